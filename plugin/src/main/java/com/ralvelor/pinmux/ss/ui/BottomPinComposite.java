/*
 * Fills the area of a pin on the bottom edge: the pin button goes first, then its signal labels
 * below it, centered and top-aligned. Each label is a vertical label made by a factory loaded at
 * runtime, followed by a delete button for the same pin and signal.
 */
package com.ralvelor.pinmux.ss.ui;

import com.ralvelor.pinmux.ss.device.Pin;
import com.ralvelor.pinmux.ss.device.Signal;
import com.ralvelor.pinmux.ss.util.ImplementationLoader;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

public class BottomPinComposite extends PinComposite {

    @Override
    protected void addSignalLabel(Composite p, Pin pin, Signal s, String labelText) {

        // A new factory instance is loaded for every label drawn.
        VLabelFactory factory = ImplementationLoader.newInstance(VLabelFactory.class);
        IVLabel vLabel = factory.getVLabel(p, SWT.NONE);
        vLabel.setText(labelText);
        // The wrapper is not kept here; it places its control in the same composite, right after
        // the label.
        new DeleteButtonWrapper(pin, s, p);

    }
    
    @Override
    protected void fillPinArea(Composite pinArea, Pin pin, PackageController packageController) {
        createPinButton(pinArea, pin, packageController);
        makeSignalLabels(pinArea, pin);
    }

    @Override
    protected GridData makeGridDataForSigLabs() {
        return new GridData(SWT.CENTER, SWT.TOP, false, true);
    }

}
