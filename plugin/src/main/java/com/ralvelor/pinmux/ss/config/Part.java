/*
 * Holds one part's description: its name, visibility level, button label and family are fixed when
 * it is built, while package image, pin count, SRAM, flash and core are plain strings that can be
 * set later. getXmlPath joins the family and name into the path of the part's XML data file.
 */
package com.ralvelor.pinmux.ss.config;

import com.ralvelor.pinmux.ss.auth.AbstractAuthentcation;

public class Part {

	private final String name;
	private final AbstractAuthentcation.Level visibility;
	private final String buttonLabel;
	private final Family family;

	/**
	 * Unlike the other descriptive strings, this starts as null rather than empty until
	 * setPackageImage is called.
	 */
	private String packageImage;
	private String numberOfPins = "";
	private String sram = "";
	private String flash = "";
	private String core = "";
	
	public Part(String name, AbstractAuthentcation.Level visibility, String buttonLabel, Family family) {
		this.name = name;
		this.visibility = visibility;
		this.buttonLabel = buttonLabel;
		this.family = family;
	}

	public String getName() {
		return name;
	}
	
	public AbstractAuthentcation.Level getVisiblity() {
		return visibility;
	}
	
	public String getButtonLabel() {
		return buttonLabel;
	}
	
	public Family getFamily() {
		return family;
	}
	
	/**
	 * Needs a non-null family. For example, family "F1" and name "P2" give DATA_PATH followed by
	 * "F1/P2.xml".
	 */
	public String getXmlPath() {
		return new StringBuilder(MyConfig.DATA_PATH).append(getFamily().getName()).append("/").append(name).append(".xml").toString();
		
	}
	
	@Override
	public String toString() {
		return name;
	}

	public String getPackageImage() {
		return packageImage;
	}

	public void setPackageImage(String packageImage) {
		this.packageImage = packageImage;
	}

	public String getNumberOfPins() {
		return numberOfPins;
	}

	public void setNumberOfPins(String numberOfPins) {
		this.numberOfPins = numberOfPins;
	}

	public String getSram() {
		return sram;
	}

	public void setSram(String sram) {
		this.sram = sram;
	}

	public String getFlash() {
		return flash;
	}

	public void setFlash(String flash) {
		this.flash = flash;
	}

	public String getCore() {
		return core;
	}

	public void setCore(String core) {
		this.core = core;
	}
	
}
