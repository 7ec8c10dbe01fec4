/*
 * Process-wide holder for the selected top-level MCU name and the sub-MCUs listed under it. Each
 * sub-MCU is kept both in adding order and in a map by name. Setting a new name empties both
 * collections. The class also builds the boilerplate header and footer text for generated C source
 * files, with every line ending in CRLF.
 */
package com.ralvelor.pinmux.ss.device;

import com.ralvelor.pinmux.ss.config.JhModel;
import com.ralvelor.pinmux.ss.config.MyConfig;
import com.ralvelor.pinmux.ss.switchmatrix.LPCSWM_InUseMcu;
import com.ralvelor.pinmux.ss.util.ISingletonProvider;
import com.ralvelor.pinmux.ss.util.ImplementationLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MCU_Main {

	/**
	 * getTheInstance casts whatever this provider returns, so the provider must supply an MCU_Main
	 * or that call throws ClassCastException.
	 */
	private static final ISingletonProvider PROVIDER = ImplementationLoader
			.newInstance(MCU_Main.class);

	private String name;

	/**
	 * Keeps adding order and duplicates, which the name map below does not.
	 */
	private final List<MCU_Sub> mcus = new ArrayList<MCU_Sub>();

	/**
	 * Keyed by sub-MCU name, so a later sub-MCU with the same name replaces the earlier one here
	 * while both stay in mcus.
	 */
	private final Map<String, MCU_Sub> mcuDefinition = new HashMap<String, MCU_Sub>();

	/**
	 * Used for every line the header and footer emit, whatever platform this runs on.
	 */
	private static final String WINDOWS_NEWLINE = "\r\n"; //$NON-NLS-1$

	/**
	 * Private, so other classes cannot create one with new and must go through getTheInstance.
	 */
	private MCU_Main() {
	}

	/**
	 * Return the single instance/static singleton provider
	 * 
	 * @return MCU instance
	 */
	public static MCU_Main getTheInstance() {
		return (MCU_Main) PROVIDER.getInstanceInternal();
	}

	/**
	 * Return the MCU name
	 * 
	 * @return
	 */
	public String getName() {
		return name;
	}

	/**
	 * Set the MCU name
	 * 
	 * @param name
	 */
	public void setName(String name) {
		// Both collections are cleared even when the name is unchanged, so every sub-MCU must be
		// added again after any call.
		mcus.clear();
		mcuDefinition.clear();
		this.name = name;

	}

	/**
	 * Adds the sub-MCU to both the list and the map, then links it back, so its getParent returns
	 * this instance.
	 */
	public void addSubMCU(MCU_Sub mcu) {
		mcus.add(mcu);
		mcuDefinition.put(mcu.getName(), mcu);
		mcu.setParent(this);
	}

	/**
	 * You can have multi mcu library for one pinmux selection
	 * 
	 * @return
	 */
	public List<MCU_Sub> getMcus() {
		// Returns the live list, not a copy. Changes made through it are not reflected in the name
		// map.
		return mcus;
	}

	/**
	 * Please get the mcu instance if set the mcu name, otherwise will always
	 * return null
	 * 
	 * @param mcuName
	 * @return
	 */
	public MCU_Sub getMcu(String mcuName) {
		// Returns null unless a sub-MCU with exactly this name was added since the last setName.
		return mcuDefinition.get(mcuName);
	}

	public StringBuffer getFileHeader(String moduleName) {
		StringBuffer content = new StringBuffer();
		// get date
		String date = JhModel.getDateString();
		content.append("/*").append(WINDOWS_NEWLINE); //$NON-NLS-1$
		content.append("* @brief ").append(WINDOWS_NEWLINE); //$NON-NLS-1$
		content.append("* This file is used to config ").append(moduleName) //$NON-NLS-1$
				.append(" module.").append(WINDOWS_NEWLINE); //$NON-NLS-1$
		content.append("*").append(WINDOWS_NEWLINE); //$NON-NLS-1$
		content.append("* @note").append(WINDOWS_NEWLINE); //$NON-NLS-1$
		content.append("* Copyright(C) Acme Devices, ").append(date) //$NON-NLS-1$
				.append(WINDOWS_NEWLINE);
		content.append("* All rights reserved.").append(WINDOWS_NEWLINE); //$NON-NLS-1$
		content.append("*").append(WINDOWS_NEWLINE); //$NON-NLS-1$
		content.append("* @par").append(WINDOWS_NEWLINE); //$NON-NLS-1$
		content.append(
				"* Software that is described herein is for illustrative purposes only") //$NON-NLS-1$
				.append(WINDOWS_NEWLINE);
		content.append(
				"* which provides customers with programming information regarding the") //$NON-NLS-1$
				.append(WINDOWS_NEWLINE);
		content.append(
				"* LPC products.  This software is supplied \"AS IS\" without any warranties of") //$NON-NLS-1$
				.append(WINDOWS_NEWLINE);
		content.append(
				"* any kind, and Acme Devices and its licensor disclaim any and") //$NON-NLS-1$
				.append(WINDOWS_NEWLINE);
		content.append(
				"* all warranties, express or implied, including all implied warranties of") //$NON-NLS-1$
				.append(WINDOWS_NEWLINE);
		content.append(
				"* merchantability, fitness for a particular purpose and non-infringement of") //$NON-NLS-1$
				.append(WINDOWS_NEWLINE);
		content.append(
				"* intellectual property rights.  Acme Devices assumes no responsibility") //$NON-NLS-1$
				.append(WINDOWS_NEWLINE);
		content.append(
				"* or liability for the use of the software, conveys no license or rights under any") //$NON-NLS-1$
				.append(WINDOWS_NEWLINE);
		content.append("* patent, copyright, mask work right, or any other intellectual property rights in") //$NON-NLS-1$
				.append(WINDOWS_NEWLINE);
		content.append(
				"* or to any products. Acme Devices reserves the right to make changes") //$NON-NLS-1$
				.append(WINDOWS_NEWLINE);
		content.append(
				"* in the software without notification. Acme Devices also makes no") //$NON-NLS-1$
				.append(WINDOWS_NEWLINE);
		content.append(
				"* representation or warranty that such application will be suitable for the") //$NON-NLS-1$
				.append(WINDOWS_NEWLINE);
		content.append(
				"* specified use without further testing or modification.") //$NON-NLS-1$
				.append(WINDOWS_NEWLINE);
		content.append("*").append(WINDOWS_NEWLINE); //$NON-NLS-1$
		content.append("* @par").append(WINDOWS_NEWLINE); //$NON-NLS-1$
		content.append(
				"* Permission to use, copy, modify, and distribute this software and its") //$NON-NLS-1$
				.append(WINDOWS_NEWLINE);
		content.append(
				"* documentation is hereby granted, under Acme Devices' and its") //$NON-NLS-1$
				.append(WINDOWS_NEWLINE);
		content.append(
				"* licensor's relevant copyrights in the software, without fee, provided that it") //$NON-NLS-1$
				.append(WINDOWS_NEWLINE);
		content.append(
				"* is used in conjunction with Acme Devices microcontrollers.  This") //$NON-NLS-1$
				.append(WINDOWS_NEWLINE);
		content.append(
				"* copyright, permission, and disclaimer notice must appear in all copies of") //$NON-NLS-1$
				.append(WINDOWS_NEWLINE);
		content.append("* this code.").append(WINDOWS_NEWLINE); //$NON-NLS-1$
		content.append("*/").append(WINDOWS_NEWLINE); //$NON-NLS-1$
		// A line of four spaces separates the comment block from the include lines.
		content.append("    ").append(WINDOWS_NEWLINE); //$NON-NLS-1$
		content.append("#include \""); //$NON-NLS-1$
		// The header file name is looked up from the in-use device's MCU name. That device and its
		// MCU must already be set before this method is called.
		content.append(MyConfig
				.getChipHeader(LPCSWM_InUseMcu.getTheInUsedDevice().getMCU()
						.getName())); // the preset mcu name
		content.append("\"    /* The Peripheral Registers */") //$NON-NLS-1$
				.append(WINDOWS_NEWLINE);
		// Ends with the "type.h" include followed by one empty line, so the caller's code starts
		// after a gap.
		content.append("#include \"type.h\"").append(WINDOWS_NEWLINE).append( //$NON-NLS-1$
				WINDOWS_NEWLINE);
		return content;
	}

	/**
	 * Returns a three-line end-of-file banner, each line CRLF-terminated, for appending after the
	 * generated code.
	 */
	public StringBuffer getFileEnd() {
		StringBuffer content = new StringBuffer();
		content.append(
				" /**********************************************************************") //$NON-NLS-1$
				.append(WINDOWS_NEWLINE);
		content.append(" **                            End Of File").append( //$NON-NLS-1$
				WINDOWS_NEWLINE);
		content.append(
				" **********************************************************************/") //$NON-NLS-1$
				.append(WINDOWS_NEWLINE);
		return content;
	}

}
