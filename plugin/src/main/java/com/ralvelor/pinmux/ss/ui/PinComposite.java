/*
 * Builds the widgets for one pin in the package diagram: a composite of signal labels plus a
 * fixed-size pin button, and keeps the labels in step with the pin's configuration. create stores
 * the pin, builds the pin area from the layout factories, fills it with labels and then the
 * button, and only then registers as an observer of the pin configuration. When that configuration
 * reports a Signal, update disposes the old labels, rebuilds them from the pin's state and asks
 * the button to refresh. Subclasses override the protected factories to arrange labels and button
 * differently.
 */
package com.ralvelor.pinmux.ss.ui;

import com.ralvelor.pinmux.ss.device.Pin;
import com.ralvelor.pinmux.ss.device.Signal;
import com.ralvelor.pinmux.ss.device.State;
import com.ralvelor.pinmux.ss.util.ImplementationLoader;

import java.util.Observable;
import java.util.Observer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

/**
 * @description this class represent the presentation of a pin in the package
 *              diagram.
 * 
 */
public class PinComposite implements Observer {
  /**
   * Set by create and read by fillSignalDesc, so create must run before any update arrives.
   */
  protected Pin pin;
  /**
   * Created in makeSignalLabels; its children are disposed and rebuilt on each Signal
   * notification.
   */
  protected Composite signalDescription = null;
  /**
   * Set by createPinButton; update calls updateFromPin on it after the labels are rebuilt.
   */
  private AbstractPinButton button;

  /**
   * Each label comes after a DeleteButtonWrapper for the same pin and signal, so the children come
   * in pairs; s is null whenever the label does not stand for a chosen signal. The label class is
   * picked at run time through ImplementationLoader.
   */
  protected void addSignalLabel(Composite parent, Pin pin, Signal s,
      String labelText) {
    new DeleteButtonWrapper(pin, s, parent);
    VLabelFactory factory = ImplementationLoader.newInstance(VLabelFactory.class);
    IVLabel label = factory.getVLabel(parent, SWT.NONE);
    label.setText(labelText);
  }

  /**
   * Returns the given parent, not the new pin area. The observer is registered last, after the
   * label composite and button exist, so update never finds them null.
   */
  public Composite create(Composite parent, Pin pin,
      PackageController packageController) {
    this.pin = pin;

    Composite pinArea = createPinArea(parent);

    fillPinArea(pinArea, pin, packageController);

    pin.getPinConfiguration().addObserver(this);
    return parent;
  }

  protected Composite createPinArea(Composite parent) {
    Composite pinArea = new Composite(parent, SWT.NONE);
    pinArea.setLayout(makeLayout());
    return pinArea;
  }

  protected AbstractPinButton createPinButton(Composite parent, Pin pin,
     PackageController packageController) {
    // The argument types and values are passed as matching parallel arrays, so they must stay in
    // the same order if the constructor changes.
    button = ImplementationLoader.newInstance(
         AbstractPinButton.class,
         new Class[] { Composite.class, Integer.class, Pin.class, PackageController.class},
         new Object[] { parent, Integer.valueOf(AbstractPinButton.RECTANGULAR), pin, packageController});
    // The button is centred in its cell at a fixed 28 by 28 size.
    GridData gd = new GridData(SWT.CENTER, SWT.CENTER, false, false);
    gd.widthHint = 28;
    gd.heightHint = 28;
    button.setLayoutData(gd);
    return button;
  }

  /**
   * Labels are created before the button, so in the base one-column layout they sit above it.
   */
  protected void fillPinArea(Composite pinArea, Pin pin, PackageController packageController) {
    makeSignalLabels(pinArea, pin);
    createPinButton(pinArea, pin, packageController);
  }

  /**
   * NOT_MUX shows the pin's own name; AVAILABLE, CONFLICT and NOT_EXIST show a placeholder text;
   * IN_USE adds one pair per chosen signal, for example two pairs for two signals; any other state
   * adds nothing.
   */
  private void fillSignalDesc() {
    switch (pin.getState()) {
      case NOT_MUX:
        addSignalLabel(signalDescription, pin, null, pin.getName());
        break;
      case AVAILABLE:
        addSignalLabel(signalDescription, pin, null, "?????");
        break;
      case IN_USE:
        for (Signal s : pin.getChosenSignals()) {
          addSignalLabel(signalDescription, pin, s, s.getName());
        }
        break;
      case CONFLICT:
        addSignalLabel(signalDescription, pin, null, "?????");
        break;
      case NOT_EXIST:
        addSignalLabel(signalDescription, pin, null, "?????");
        break;
      default:
        break;
    }
    // The parent is laid out again because the number and size of labels may have changed.
    signalDescription.getParent().layout();
  }

  protected RowLayout getRowLayout() {
    return new RowLayout(SWT.VERTICAL);
  }

  /**
   * Bottom-aligned and grabbing extra height, so the labels settle right above the button.
   */
  protected GridData makeGridDataForSigLabs() {
    return new GridData(SWT.CENTER, SWT.BOTTOM, false, true);
  }

  protected Layout makeLayout() {
    GridLayout layout = new GridLayout(1, false);
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    return layout;
  }

  protected void makeSignalLabels(Composite parent, Pin pin) {
    signalDescription = new Composite(parent, SWT.NONE);
    signalDescription.setLayout(getRowLayout());
    signalDescription.setLayoutData(makeGridDataForSigLabs());
    fillSignalDesc();
  }

  /**
   * Disposes every child, delete wrappers included, so that refilling does not stack new labels on
   * old ones.
   */
  private void removeOldLabels() {
    for (Control c : signalDescription.getChildren()) {
      c.dispose();
    }
  }

  @Override
  public void update(Observable o, Object arg) {

    // Notifications with any other argument are ignored.
    if (arg instanceof Signal) {
      removeOldLabels();
      fillSignalDesc();
      button.updateFromPin();
    }

  }
}
