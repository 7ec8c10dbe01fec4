/*
 * Picks the IOCON code generator for the in-use part. When the part's family defines IOCON
 * registers, it returns the list-driven generator; otherwise it returns the one that reads per-pin
 * arrays from the IOCON module. Both get the same switch-matrix device and IOCON module.
 */
package com.ralvelor.pinmux.ss.iocon;

import com.ralvelor.pinmux.ss.UserSingleton;
import com.ralvelor.pinmux.ss.config.Part;
import com.ralvelor.pinmux.ss.device.DeviceConfiguration;
import com.ralvelor.pinmux.ss.device.MCU_Sub;
import com.ralvelor.pinmux.ss.device.Module_Sub;
import com.ralvelor.pinmux.ss.switchmatrix.LPCSWM_InUseMcu;

/**
 * Factory for creating IoConCodeGenerator based on whether the part family defines iocon registers
 * 
 */
public class IoConCodeGenFactory {

	public IoConCodeGenerator get() {
		LPCSWM_InUseMcu mcu = LPCSWM_InUseMcu.getTheInUsedDevice();
		DeviceConfiguration deviceConfig = UserSingleton.getInstance().getDeviceConfig();
		Part part = deviceConfig.getPart();
		MCU_Sub mcuSub = LPCIOCON_InUsedMCU.getTheInUsedDevice().getMCU();
		Module_Sub moduleSub = mcuSub.getInUsedModule();
		// The in-use module must be an LPCIOCON, or this cast throws ClassCastException.
		LPCIOCON lpcIoCon = (LPCIOCON) moduleSub;
		
		if (part.getFamily().getIoconRegisters() == null)
			return new IoConCodeGenerator(mcu, lpcIoCon);
		else
			return new CleanIoConCodeGenerator(mcu, lpcIoCon);
	}

}
