/*
 * Builds each pin of one package edge as a LeftPinComposite, stacking them in a vertical row
 * layout inside a pin bed that sits at the right of its grid cell.
 */
package com.ralvelor.pinmux.ss.ui;

import com.ralvelor.pinmux.ss.device.Pin;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Layout;

public class LeftPinEdgeComposite extends PinEdgeComposite
{

	@Override
	protected void addPin(Composite pinBed, Pin pin, PackageController packageController)
	{
		new LeftPinComposite().create(pinBed, pin, packageController);
	}

	@Override
	protected Layout makePinBedLayout(int start, int stop, int step)
	{
		RowLayout layout = new RowLayout(SWT.VERTICAL);
		// Pins are spread along the edge; fill gives them equal width and pack false gives them
		// equal size.
		layout.justify = true;
		// With no right margin, the pins reach the bed's right edge.
		layout.marginRight = 0;
		layout.fill = true;	
		layout.pack = false;
		layout.spacing = 2;
		return layout;
	}

	@Override
	protected GridData makePinBedLayoutData()
	{
		// Aligned right and filled vertically, so the pins stretch over the cell's height without
		// grabbing extra space.
		return new GridData(SWT.RIGHT, SWT.FILL, false, false);
	}

}
