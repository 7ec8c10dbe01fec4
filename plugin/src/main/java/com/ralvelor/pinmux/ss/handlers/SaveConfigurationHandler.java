/*
 * Base for save handlers that supplies the save filename, which is the in-use MCU name plus a
 * fixed extension. It is always enabled.
 */
package com.ralvelor.pinmux.ss.handlers;

import com.ralvelor.pinmux.ss.switchmatrix.LPCSWM_InUseMcu;

import org.eclipse.core.commands.AbstractHandler;

public abstract class SaveConfigurationHandler extends AbstractHandler {

	protected String getFilename() {
		String chipName = LPCSWM_InUseMcu.getTheInUsedDevice().getMCU().getName();
		return chipName + ".nxp";
	}

	@Override
	public boolean isEnabled() {
		return true;
	}
}
