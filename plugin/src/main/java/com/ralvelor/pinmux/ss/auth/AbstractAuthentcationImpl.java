/*
 * Decides which parts the user may see from the user's family mode. The level it reports is fixed
 * at PUBLIC. A part is authorised when the mode is the all-public value or equals the name of the
 * part's family.
 */
package com.ralvelor.pinmux.ss.auth;

import com.ralvelor.pinmux.ss.UserSingleton;
import com.ralvelor.pinmux.ss.config.Part;

public class AbstractAuthentcationImpl extends AbstractAuthentcation {
	
	public static final String FAMILY_MODE = "com.ralvelor.familyMode";
	public static final String FAMILY_MODE_ALL_PUBLIC = "all";
	
	private final Level myLevel = Level.PUBLIC;
	
	@Override
	public Level getLevel() {
		return myLevel;
	}
	
	@Override
	public boolean isAuthorised(Part part) {
		String familyFilter = UserSingleton.getInstance().getFamilyMode();
		return isAuthorised(part, familyFilter);
	}

	private boolean isAuthorised(Part part, String familyFilter) {
		// Matching is exact and case-sensitive. Mode "all" admits every part, and any other mode
		// admits only parts whose family name equals it.
		if (familyFilter.equals(FAMILY_MODE_ALL_PUBLIC))
			return true;
		else {
			boolean familyMatched = part.getFamily().getName().equals(familyFilter);
			return familyMatched;
		}
	}

}
