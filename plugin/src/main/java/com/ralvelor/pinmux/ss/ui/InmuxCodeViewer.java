/*
 * Shows the input-mux code of the user's configuration, read from the UserSingleton, or a
 * placeholder C comment when the part has no inmux configuration.
 */
package com.ralvelor.pinmux.ss.ui;

import com.ralvelor.pinmux.ss.UserSingleton;
import com.ralvelor.pinmux.ss.inmux.InputMuxConfiguration;
import com.ralvelor.pinmux.ss.switchmatrix.LPCSWM_InUseMcu;

public class InmuxCodeViewer extends CodeViewer
{
	public InmuxCodeViewer(LPCSWM_InUseMcu mcu)
	{
		super(mcu);
	}

	@Override
	protected void updateContent()
	{
		final InputMuxConfiguration inmux = UserSingleton.getInstance().getInmuxConfiguration();
		if(inmux == null)
		{
			setContent("/* no inmux for this part */");
			return;
		}
		setContent(inmux.getCode());
	}
}
