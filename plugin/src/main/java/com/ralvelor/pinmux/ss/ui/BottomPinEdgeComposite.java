/*
 * Builds the bottom edge of the package: each pin is drawn by a BottomPinComposite, and the pin
 * bed reuses the parent's row layout with the top margin set to zero, filling horizontally and
 * aligned to the top.
 */
package com.ralvelor.pinmux.ss.ui;

import com.ralvelor.pinmux.ss.device.Pin;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Layout;

public class BottomPinEdgeComposite extends PinEdgeComposite {

    public BottomPinEdgeComposite() {
    }


    @Override
    protected void addPin(Composite pinBed, Pin pin, PackageController packageController) {
        new BottomPinComposite().create(pinBed, pin, packageController);
    }

    @Override
    protected Layout makePinBedLayout(int start, int stop, int step) {
        // The cast requires the parent class to return a RowLayout from this method.
        RowLayout layout = (RowLayout) super.makePinBedLayout(start, stop, step);
        layout.marginTop = 0;
        return layout;
    }

    @Override
    protected GridData makePinBedLayoutData() {
        return new GridData(SWT.FILL, SWT.TOP, false, false);
    }

}
