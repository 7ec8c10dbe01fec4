package com.ralvelor.pinmux.ss.config;

import com.ralvelor.pinmux.ss.auth.AbstractAuthentcation.Level;

/**
 * Represents one evaluation board. Naming is slightly unhappy: perhaps
 * Board should be "BasicBoard" and QuickStartBoard should be just "Board",
 * with the former being generally accessible and the latter being for
 * special-case stuff.
 *
 */
public class Board {

    /**
     * Immutable after construction. equals is not overridden, so Family.addBoard detects
     * duplicates by identity only.
     */
    private final String name;
    private final String config;
    private final String image;
    private final Level visLevel;
    private final Family family;

    public Board(final String name, final String config, final String image,
			final Level visLevel, final Family family) {

		this.name = name;
		this.config = config;
		this.image = image;
		this.visLevel = visLevel;
		this.family = family;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the config
	 */
	public String getConfigFilename() {
		return config;
	}

	/**
	 * @return the image
	 */
	public String getImage() {
		return image;
	}

	/**
	 * @return the visiblity
	 */
	public Level getVisiblity() {
		return visLevel;
	}

	/**
	 * @return the family
	 */
	public Family getFamily() {
		return family;
	}

	/**
	 * List and combo widgets show a board by its name.
	 */
	@Override
	public String toString() {
	    // used for the GUI; note that this method is somewhat ill-defined.
	    return getName();
	}

}
