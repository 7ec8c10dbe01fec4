/*
 * Creates each IVLabel as a new VLabel wrapping a Label under the parent.
 */
package com.ralvelor.pinmux.ss.ui;

import org.eclipse.swt.widgets.Composite;

public class VLabelFactoryImpl extends VLabelFactory
{
	@Override
	public IVLabel getVLabel(Composite parent, int style)
	{
		return new VLabel(parent, style);
	}
}
