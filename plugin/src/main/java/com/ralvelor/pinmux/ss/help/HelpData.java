/*
 * Holds a help text and notifies its observers only when setHelpText is given a value different
 * from the current one.
 */
package com.ralvelor.pinmux.ss.help;

import java.util.Observable;

public class HelpData extends Observable {
	
	private String helpText = "";

	public static final String ID="com.ralvelor.pinmux.ss.helpdata";
	
	public void setHelpText(String helpText) {
		if (this.helpText.equals(helpText)==false) {
			this.helpText = helpText;
			setChanged();
			notifyObservers();
		}
		
	}

	public String getHelpText() {
		return helpText;
	}

}
