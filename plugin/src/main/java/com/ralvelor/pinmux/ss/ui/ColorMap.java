package com.ralvelor.pinmux.ss.ui;

/**
 * Enumeration mapping UI roles to color IDs.
 */
public enum ColorMap {
	// color map for background color
	BACKGROUND_COLOR(ColorId.WHITE),
	// color map for another background color
	BACKGROUND_COLOR2(ColorId.WHITE),
	// color map for NOTMUX pin boxes
	NOTMUX_COLOR(ColorId.GRAY),
	// color map for conflicting pin boxes
	CONFLICT_COLOR(ColorId.RED),
	// color map for the focused pin boxes
	FOCUS_COLOR(ColorId.ORANGE),
	// color map for available pin boxes
	AVAILABLE_COLOR(ColorId.DARK_GREEN),
	// color map for in use pin boxes
	INUSE_COLOR(ColorId.LIGHTER_GREEN)
	;

	/**
	 * The ID of the color used for this role.
	 */
	public final ColorId colorId;

	/**
	 * Constructor.
	 *
	 * @param color The color ID.
	 */
	ColorMap(ColorId color)
	{
		// Several roles can share one ID: both background roles use WHITE, so changing one role's
		// ID leaves the other unchanged.
		colorId = color;
	}
}
