/*
 * Right edge of a quad package: each pin becomes a RightPinComposite, and the inherited row layout
 * is reused with no left margin, so the pins sit against the chip body.
 */
package com.ralvelor.pinmux.ss.ui;

import com.ralvelor.pinmux.ss.device.Pin;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Layout;

/**
 * @description this class represents the right side of a quad package
 * 
 */
public class RightPinEdgeComposite extends LeftPinEdgeComposite {

  public RightPinEdgeComposite() {
  }


  @Override
  protected void addPin(Composite pinBed, Pin pin,PackageController packageController) {
    new RightPinComposite().create(pinBed, pin,packageController);
  }

  @Override
  protected Layout makePinBedLayout(int start, int stop, int step) {
    // The cast needs the inherited layout to be a RowLayout.
    RowLayout layout = (RowLayout) super.makePinBedLayout(start, stop, step);
    layout.marginLeft = 0;
    return layout;
  }

  @Override
  protected GridData makePinBedLayoutData() {
    // Left-aligned and filling vertically, so the row hugs the chip body and spans the full height
    // of the cell.
    return new GridData(SWT.LEFT, SWT.FILL, false, false);
  }
}
