/*
 * PinComposite variant that puts a delete button before each signal's label. The grid therefore
 * has two columns, one for the button and one for the text, with no margins, and signal labels
 * align right while grabbing spare horizontal width.
 */
package com.ralvelor.pinmux.ss.ui;

import com.ralvelor.pinmux.ss.device.Pin;
import com.ralvelor.pinmux.ss.device.Signal;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;

public class LeftPinComposite extends PinComposite {

	@Override
	protected void addSignalLabel(Composite parent, Pin pin, Signal s, String labelText) {
		new DeleteButtonWrapper(pin, s, parent);
		Label label = new Label(parent, SWT.NONE);
		label.setText(labelText);
	}

	@Override
	protected Layout makeLayout() {
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		return layout;
	}

	@Override
	protected RowLayout getRowLayout()
	{
		// Rows here run horizontally, side by side.
		return new RowLayout(SWT.HORIZONTAL);
	}
	
	@Override
	protected GridData makeGridDataForSigLabs()
	{
		return new GridData(SWT.RIGHT, SWT.CENTER, true, false);
	}

}
