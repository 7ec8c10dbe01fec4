package com.ralvelor.pinmux.ss.handlers;

import com.ralvelor.pinmux.ss.switchmatrix.LPCSWM_InUseMcu;

import org.eclipse.core.commands.AbstractHandler;

/**
 * Base class for download handlers. Subclasses supply execute(), and the command is always
 * enabled.
 */
public abstract class DownloadConfigurationHandler extends AbstractHandler {

	@Override
	public boolean isEnabled() {
		return true;
	}	

	/**
	 * Get the download filename, derived from the name of the MCU in use.
	 * 
	 * @return The MCU name with a ".zip" extension.
	 */
	protected String getFilename() { 
		String chipName = LPCSWM_InUseMcu.getTheInUsedDevice().getMCU().getName();
		return chipName + ".zip";
	}
	
}
