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
	protected void addPin(Composite pinBed, Pin pin, PackageController packageCtrl)
	{
		PinComposite rpc = new LeftPinComposite();
		rpc.create(pinBed, pin, packageCtrl);
	}

	@Override
	protected Layout makePinBedLayout(int dummy1, int dummy2, int dummy3)
	{
		RowLayout rl = new RowLayout(SWT.VERTICAL);
		// Pins are spread along the edge; fill gives them equal width and pack false gives them
		// equal size.
		rl.justify = true;
		rl.marginRight = 0;
		rl.fill = true;	
		rl.pack = false;
		rl.spacing = 2;
		return rl;
	}

	@Override
	protected GridData makePinBedLayoutData()
	{
		GridData gd = new GridData(SWT.RIGHT, SWT.FILL, false, false);
		return gd;
	}

}
