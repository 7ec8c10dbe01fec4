package com.ralvelor.pinmux.ss.auth;

import com.ralvelor.pinmux.ss.config.Part;

/**
 * AbstractAuthentcation is the base class for all the authentication mechanisms in the PinMux product.
 *
 * It is a base class to be extended in future for more advanced security management.
 *
 */
public abstract class AbstractAuthentcation {
	
	public static final String ID = "com.ralvelor.auth"; //$NON-NLS-1$
	public static final String EARLY_ACCESS_CODE = "com.ralvelor.earlyAccessCode"; //$NON-NLS-1$
	public static final String FAMILY_MODE = "com.ralvelor.familyMode"; //$NON-NLS-1$
	public static final String FAMILY_MODE_ALL_PUBLIC="all";

	public enum Level {UNKNOWN, PUBLIC, NXP, ADMIN};
	
	/**
	 * Every instance reports PUBLIC; getLevel always returns this field.
	 */
	private final Level myLevel=Level.PUBLIC; // TODO this will obviously need to be derived from elsewhere in future.
	
	/**
	 * Each subclass decides whether a given part may be shown.
	 */
	public abstract boolean isAuthorised(Part part);
	
	/**
	 * Exact, case-sensitive match on lowercase names. null, "Public" or any other text gives
	 * UNKNOWN.
	 */
	public static Level getLevelFronmString(String levelName){
		if ("public".equals(levelName)){
			return Level.PUBLIC;
		}
		if ("nxp".equals(levelName)){
			return Level.NXP;
		}
		if ("admin".equals(levelName)){
			return Level.ADMIN;
		}
		return Level.UNKNOWN;
	}
	

	public Level getLevel()
	{
		//TODO this will obviously need to be something else
		return myLevel;
	}
}
