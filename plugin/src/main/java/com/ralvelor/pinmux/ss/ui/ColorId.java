package com.ralvelor.pinmux.ss.ui;

/**
 * Enumeration of color constants.
 */
public enum ColorId {
    /**
     * Roles refer to these identifiers through ColorMap.colorId.
     */
    RED, WHITE, GRAY, BLUE, GREEN, ORANGE, LIGHT_GRAY,
    DARK_GREEN, LIGHTER_GREEN, VERY_LIGHT_GRAY
}
