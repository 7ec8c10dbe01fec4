/*
 * Lays out one edge's run of pins, from startPin to endPin inclusive and counting up or down, in a
 * justified horizontal row. Each pin is looked up on the MCU and handed to addPin. Subclasses
 * override the layout, the layout data and addPin to suit their edge.
 */
package com.ralvelor.pinmux.ss.ui;

import com.ralvelor.pinmux.ss.device.Pin;
import com.ralvelor.pinmux.ss.switchmatrix.LPCSWM_InUseMcu;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Layout;

/**
 * @description This class represent a set of pins in the same side of the
 *              package. It is used really as a wrapper for all the pins
 * @see BottomPinComposite
 * 
 */
public class PinEdgeComposite {

  public PinEdgeComposite() {
  }

  Composite create(Composite parent, int startPin, int endPin,
      LPCSWM_InUseMcu mcu, PackageController packageController) {
    // The step sets the direction; for example, start 48 and end 37 give a step of -1.
    int step;
    if (startPin < endPin) {
      step = 1;
    } else {
      step = -1;
    }
    Composite pinBed = new Composite(parent, SWT.NONE);
    pinBed.setLayout(makePinBedLayout(startPin, endPin, step));
    pinBed.setLayoutData(makePinBedLayoutData());
    // Stopping at endPin + step makes endPin inclusive, so 48 down to 37 visits 12 pins, and equal
    // start and end visit exactly one.
    for (int i = startPin; i != endPin + step; i += step) {
      // Pins are found by a ball name equal to the pin number in decimal.
      Pin pin = mcu.getPinFromBallname(Integer.toString(i));
      addPin(pinBed, pin, packageController);
    }
    return pinBed;
  }

  protected GridData makePinBedLayoutData() {
    return new GridData(SWT.FILL, SWT.BOTTOM, false, false);
  }

  protected Layout makePinBedLayout(int start, int stop, int step) {
    RowLayout layout = new RowLayout(SWT.HORIZONTAL);
    layout.justify = true;
    layout.marginBottom = 0;
    layout.spacing = 2;
    layout.fill = true;
    return layout;
  }

  protected void addPin(Composite pinBed, Pin pin,
      PackageController packageController) {
    new PinComposite().create(pinBed, pin, packageController);
  }
}
