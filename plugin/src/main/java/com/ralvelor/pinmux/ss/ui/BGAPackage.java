/*
 * Lays out the ball-grid package view: a two-column composite with no margins and 10 pixels
 * between columns receives the chip package drawing and a BgaWidget built for the in-use MCU. Only
 * after both are added does it build the pin-button list from that composite and refresh the pins.
 */
package com.ralvelor.pinmux.ss.ui;

import com.ralvelor.pinmux.ss.device.MCU_SWM;
import com.ralvelor.pinmux.ss.switchmatrix.LPCSWM_InUseMcu;
import com.ralvelor.pinmux.ss.widgets.BgaWidget;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class BGAPackage extends ModuleInPackage {

    public BGAPackage(Composite parent, int style) {
        super(parent, style);
    }


    @Override
    public Composite addPackageDiagram(Composite shell) {
        packageComposite = new Composite(shell, SWT.NONE);
        GridLayout layout = new GridLayout(2, false);
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        layout.horizontalSpacing = 10;
        layout.verticalSpacing = 0;
        packageComposite.setLayout(layout);
        MCU_SWM mcu = LPCSWM_InUseMcu.getTheInUsedDevice().getMCU();
        chipPackage(packageComposite);
        BgaWidget bgaWidget = new BgaWidget();
        // The widget gets this package as its controller, and buildPinButtonList runs only after
        // it has filled the composite.
        bgaWidget.create(packageComposite, mcu, this);
        buildPinButtonList(packageComposite);
        refreshPins();
        return packageComposite;
    }

}
