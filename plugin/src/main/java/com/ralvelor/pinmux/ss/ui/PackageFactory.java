/*
 * Chooses the PackageController subclass for the in-use MCU's package shape: both grid shapes get
 * BGAPackage, four-sided gets QuadPackage and two-sided gets DilPackage.
 */
package com.ralvelor.pinmux.ss.ui;

import com.ralvelor.pinmux.ss.device.MCU_SWM;
import com.ralvelor.pinmux.ss.switchmatrix.LPCSWM_InUseMcu;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class PackageFactory {

	PackageController getPackageController(Composite composite) {
		MCU_SWM device = LPCSWM_InUseMcu.getTheInUsedDevice().getMCU();
		switch (device.getShape()) {
		case GRIDSHAPE:
		case GRIDXSHAPE:
			return new BGAPackage(composite, SWT.NONE);
		case AROUND4SHAPE:
			return new QuadPackage(composite, SWT.NONE);
		case AROUND2SHAPE:
			return new DilPackage(composite, SWT.NONE);
		default:
			// Any other shape yields null, with no controller built.
			return null;
		}
	}
}
