/*
 * Pin composite for the right edge: the pin area has two columns, the signal labels run
 * horizontally and are left-aligned, and each label is placed before its delete wrapper.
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

public class RightPinComposite extends BottomPinComposite {

  public RightPinComposite() {
    super();
  }


  /**
   * Plain SWT label first, then the wrapper, which reverses the base order.
   */
  @Override
  protected void addSignalLabel(Composite parent, Pin pin, Signal s,
      String labelText) {
    Label label = new Label(parent, SWT.NONE);
    label.setText(labelText);
    new DeleteButtonWrapper(pin, s, parent);
  }

  @Override
  protected RowLayout getRowLayout() {
    return new RowLayout(SWT.HORIZONTAL);
  }


  @Override
  protected GridData makeGridDataForSigLabs() {
    // Left-aligned and grabbing extra width, so the labels extend away from the chip.
    return new GridData(SWT.LEFT, SWT.CENTER, true, false);
  }

  @Override
  protected Layout makeLayout() {
    // Two columns, so the labels and the button sit side by side.
    GridLayout layout = new GridLayout(2, false);
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    return layout;
  }
}
