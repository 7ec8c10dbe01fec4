/*
 * Shows switch-matrix setup code for the MCU, and a new generator rebuilds that code on every
 * updateContent call.
 */
package com.ralvelor.pinmux.ss.ui;

import com.ralvelor.pinmux.ss.switchmatrix.LPCSWM_InUseMcu;
import com.ralvelor.pinmux.ss.switchmatrix.LpcOpenSwitchMatriCodeGenerator;

public class SwmCodeViewer extends CodeViewer
{
	public SwmCodeViewer(LPCSWM_InUseMcu mcu)
	{
		super(mcu);
	}
	@Override
	protected void updateContent()
	{
		final LpcOpenSwitchMatriCodeGenerator generator = new LpcOpenSwitchMatriCodeGenerator(mcu);
		setContent(generator.getCode());
	}
}
