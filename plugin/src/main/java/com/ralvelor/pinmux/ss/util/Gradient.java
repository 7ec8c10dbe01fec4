package com.ralvelor.pinmux.ss.util;

import org.eclipse.swt.graphics.Color;

/**
 * Colours and percentage stops of a gradient background, as CLabel.setBackground takes them.
 */
public class Gradient {

    private final Color[] colors;
    private final int[] stops;

    public Gradient(final Color[] colors, final int[] stops) {
        this.colors = colors;
        this.stops = stops;
    }

    public Color[] getColors() {
        return colors;
    }

    public int[] getStops() {
        return stops;
    }
}
