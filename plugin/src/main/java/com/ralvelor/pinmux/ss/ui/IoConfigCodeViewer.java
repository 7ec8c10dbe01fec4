/*
 * Shows IOCON code built by a generator from IoConCodeGenFactory, or an error text when the in-use
 * IOCON device has no module in use. The constructor observes the IOCON device it is given, while
 * dispose removes the observer from the device returned by getTheInUsedDevice.
 */
package com.ralvelor.pinmux.ss.ui;

import com.ralvelor.pinmux.ss.device.MCU_Sub;
import com.ralvelor.pinmux.ss.device.Module_Sub;
import com.ralvelor.pinmux.ss.iocon.IoConCodeGenFactory;
import com.ralvelor.pinmux.ss.iocon.IoConCodeGenerator;
import com.ralvelor.pinmux.ss.iocon.LPCIOCON_InUsedMCU;
import com.ralvelor.pinmux.ss.switchmatrix.LPCSWM_InUseMcu;

public class IoConfigCodeViewer extends CodeViewer
{
	public IoConfigCodeViewer(LPCSWM_InUseMcu mcu, LPCIOCON_InUsedMCU ioMcu)
	{
		super(mcu);
		ioMcu.addObserver(this);
	}
	
	@Override
	protected void updateContent()
	{
		String code;
		MCU_Sub mcuSub = LPCIOCON_InUsedMCU.getTheInUsedDevice().getMCU();
		Module_Sub moduleSub = mcuSub.getInUsedModule();
		// A missing module yields a readable message in the viewer instead of generated code.
		if (moduleSub == null)
			code = "ioConMcuInUse.getInUsedModule() returned null";
		else
		{
			IoConCodeGenerator generator = (new IoConCodeGenFactory()).get();
			code = generator.getCode();
		}
		setContent(code);
	}

	/**
	 * Also stops observing the IOCON device.
	 */
	@Override
	public void dispose()
	{
		LPCIOCON_InUsedMCU.getTheInUsedDevice().deleteObserver(this);
		super.dispose();
	}
}
