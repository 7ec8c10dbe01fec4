/*
 * Shows one device pin as an SWT CLabel in a package diagram, and gives it a color, text, tooltip
 * and right-click signal menu taken from a Pin. updateFromPin is the refresh path: it rebuilds the
 * menu, then recolors the button, then rewrites its label text, then its tooltip. Checking or
 * unchecking a signal in the menu calls sendSelectedSignal, which applies Message_SignalAndPin
 * records to the in-use device and then asks the PackageController to refresh all pins. The button
 * keeps this wrapper as widget data under ID, and disposing the button clears the wrapper's
 * references. Subclasses define how a named visual style is drawn.
 */
package com.ralvelor.pinmux.ss.ui;

import com.ralvelor.pinmux.ss.UserSingleton;
import com.ralvelor.pinmux.ss.device.Module;
import com.ralvelor.pinmux.ss.device.Pin;
import com.ralvelor.pinmux.ss.device.Signal;
import com.ralvelor.pinmux.ss.device.State;
import com.ralvelor.pinmux.ss.switchmatrix.LPCSWM_InUseMcu;
import com.ralvelor.pinmux.ss.switchmatrix.Message_MemberID;
import com.ralvelor.pinmux.ss.switchmatrix.Message_SignalAndPin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public abstract class AbstractPinButton {
    /**
     * Style values for the constructor; they choose the border, the text the constructor writes
     * and whether updatePinLabel writes to the button or to pinLabel.
     */
    public static final int RECTANGULAR = 0;
    public static final int ROUND = 1;
    private Pin pin;
    private PackageController controller;
    protected CLabel button;
    /**
     * Key under which the constructor stores this wrapper as data on the CLabel, so code holding
     * only the widget can get back to it.
     */
    public static final String ID = "com.ralvelor.pinmux.ui.pinbutton";
    protected int style;
    private Label pinLabel = null;

    /**
     * Set by disableMenu(); once true, initMenu returns at once, so later refreshes never install
     * a menu again.
     */
    private boolean disableMenu = false;

    public AbstractPinButton(Composite parent, int style, Pin pin, PackageController controller) {
        this.style = style;
        int buttonStyle;
        // RECTANGULAR and ROUND get the same bordered style. Any other style value gets SWT.NONE,
        // which means a plain label with no border.
        switch (style) {
        case RECTANGULAR:
            buttonStyle = SWT.BORDER | SWT.SHADOW_OUT | SWT.CENTER;
            break;
        case ROUND:
            buttonStyle = SWT.BORDER | SWT.SHADOW_OUT | SWT.CENTER;
            break;
        default:
            buttonStyle = SWT.NONE;
        }
        button = new CLabel(parent, buttonStyle);
        this.pin = pin;
        this.controller = controller;
        // RECTANGULAR shows the 1-based pin number, so id 0 shows "1". ROUND only gets the tiny font
        // here, because its text is written later by updateBgaPinLabel.
        if (style == RECTANGULAR) {
            String pinNumber = Integer.toString(pin.getId() + 1);
            button.setText(pinNumber);
        } else if (style == ROUND) {
            button.setFont(UserSingleton.getInstance().getTinyFont());
        }

        GridData gridData = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
        button.setLayoutData(gridData);

        // Runs before any menu or tooltip exists, so a new button starts in its state color; the
        // pin must already have a parent, because updateColor reads its visible modules.
        updateColor();

        // Ties the wrapper's lifetime to the widget: when SWT disposes the label, dispose() drops
        // the pin, controller and label references and the menu.
        button.addDisposeListener(new DisposeListener() {

            private static final long serialVersionUID = 1L;

            @Override
            public void widgetDisposed(DisposeEvent e) {
                dispose();

            }

        });

        button.setData(ID, this);
    }

    /**
     * isDisable true asks the device to remove the signal from the pin, false to assign it; isAll
     * is passed through unchanged, and the sender is always marked as the ball diagram.
     */
    private Message_SignalAndPin createSignalAndPin(Pin p, Signal s, boolean isDisable, boolean isAll) {
        Message_SignalAndPin sap = new Message_SignalAndPin();
        sap.setSignal(s);
        sap.setPin(p);
        sap.setDisable(isDisable);
        sap.setAll(isAll);
        sap.setWhoSend(Message_MemberID.BALL_DIAGRAM);
        return sap;
    }

    /**
     * notify the device state to be changed(add a signal or remove a signal)
     * 
     * @param signalAndPins
     *            set before send. including add or remove info.
     */
    private void notifySignalAndPinChanged(List<Message_SignalAndPin> signalAndPins) {
        // Records lacking a pin or a signal are skipped; the single refresh runs after the whole
        // list, even when nothing was sent.
        for (Message_SignalAndPin sap : signalAndPins) {
            if (sap.getPin() != null && sap.getSignal() != null) {
                LPCSWM_InUseMcu.getTheInUsedDevice().changeDeviceState(sap);
            }
        }
        controller.refreshPins();
    }

    /**
     * Update info about what signals have been selected in context menu popup.
     * Mark chosen signals in GUI.
     */
    protected void initMenu() {
        if (disableMenu) {
            return;
        }
        // Each call builds a new menu from the pin's current state and installs it on the button,
        // disposing the menu it replaces.
        if (button.getMenu() != null) {
            button.getMenu().dispose();
        }
        Menu menu = new Menu(button);
        button.setMenu(menu);
        List<Signal> signals = pin.getSignals();

        int countOfSignals = signals.size();
        if (countOfSignals > 0) {
            for (int m = 0; m < pin.getSignals().size(); m++) {
                Signal signal = signals.get(m);
                SelectionListener selectionListener = new SelectionListener() {
                    private static final long serialVersionUID = 1L;

                    @Override
                    public void widgetDefaultSelected(SelectionEvent e) {
                        // ignore this
                    }

                    @Override
                    public void widgetSelected(SelectionEvent e) {
                        // selected call sendSelectedSignal
                        Object source = e.getSource();
                        if (!(source instanceof MenuItem)) {
                            return;
                        }
                        MenuItem item = (MenuItem) source;
                        // The check state read here is the state after the click, so a check means
                        // assign and an uncheck means remove.
                        boolean selected = item.getSelection();
                        sendSelectedSignal(signal, selected);
                    }
                };
                // An item appears when the pin is IN_USE, the signal has no in-use pin and its
                // module is visible, or when the signal is already chosen on this pin or is one of
                // its special signals; chosen signals appear checked.
                if ((((pin.getState() == State.IN_USE) && (signal.getInUsedPin() == null)) && (pin.getParent()
                        .getVisibleModules().contains(signal.getParent())))
                        || (pin.getChosenSignals().contains(signal)) || (pin.getSpecialsignal().contains(signal))) {

                    MenuItem menuItem = new MenuItem(menu, SWT.CHECK);
                    menuItem.setText(signal.getName());
                    menuItem.addSelectionListener(selectionListener);
                    if (pin.getChosenSignals().contains(signal)) {
                        menuItem.setSelection(true);
                    }
                }
            }

        }

    }

    /**
     * Selecting a signal that sits on another pin sends two records in order, for example remove
     * from pin 5 then assign to this pin 9, so the old pin is released before the new assignment;
     * unselecting sends one remove record for this pin.
     */
    public void sendSelectedSignal(Signal signal, boolean selected) {
        List<Message_SignalAndPin> list = new ArrayList<Message_SignalAndPin>();
        if (selected) {
            if (signal.getInUsedPin() != null) {
                list.add(createSignalAndPin(signal.getInUsedPin(), signal, true, false));
            }
            list.add(createSignalAndPin(pin, signal, false, false));
        } else {
            list.add(createSignalAndPin(pin, signal, true, false));
        }
        notifySignalAndPinChanged(list);
    }

    public Pin getPin() {
        return pin;
    }

    /**
     * Only swaps the reference; the button keeps showing the old pin until updateFromPin runs.
     */
    public void setPin(Pin pin) {
        this.pin = pin;
    }

    /**
     * Change color of pin regarding its state. A pin carrying a signal of the
     * first visible module gets the focus color.
     */
    public void updateColor() {

        // Only the first visible module counts for focus. With visible modules [A, B] and a chosen
        // signal of B, doFocus stays false and the state colors below apply.
        List<Module> visibleModules = pin.getParent().getVisibleModules();
        if (visibleModules != null && !visibleModules.isEmpty()) {
            boolean doFocus = false;
            for (Signal s : pin.getChosenSignals()) {
                doFocus |= pin.getParent().getVisibleModules().get(0).getSignals().contains(s);
            }
            if (doFocus) {
                button.setBackground(UserSingleton.getInstance().getColorRegistry()
                        .get(ColorMap.FOCUS_COLOR.colorId.toString()));
                // Focus overrides the state, so the state switch and its visual styles are
                // skipped.
                return;
            }
        }

        // NOT_MUX, NOT_EXIST and FOCUS clear the background; AVAILABLE and CONFLICT take a
        // registry color without a visual style; IN_USE leaves the background alone and picks a
        // style by whether the pin is default.
        switch (pin.getState()) {
        case NOT_MUX:
            button.setBackground((Color) null);
            setVisualStyle("pinNotMux");
            break;
        case AVAILABLE:
            button.setBackground(UserSingleton.getInstance().getColorRegistry()
                    .get(ColorMap.AVAILABLE_COLOR.colorId.toString()));
            break;
        case IN_USE:
            if (pin.isDefault()) {
                setVisualStyle("pinInUseDefault");
            } else {
                setVisualStyle("pinInUseNonDefault");
            }
            break;
        case CONFLICT:
            button.setBackground(UserSingleton.getInstance().getColorRegistry()
                    .get(ColorMap.CONFLICT_COLOR.colorId.toString()));
            break;
        case NOT_EXIST:
            button.setBackground((Color) null);
            break;
        case FOCUS:
            button.setBackground((Color) null);
            setVisualStyle("pinFocus");
            break;
        default:
            break;
        }

    }

    /**
     * The menu is rebuilt first, so it matches the current chosen signals before the color and
     * texts are redrawn.
     */
    public void updateFromPin() {
        initMenu();
        updateColor();
        updatePinLabel();
        updateTooltipString();
    }

    protected void updateTooltipString() {
        // Receive chosen signals string information
        String chosenSignals = "";
        // With no chosen signals the line shows the pin's own name for NOT_MUX and "NULL"
        // otherwise; with signals A and B it reads "A. B. ".
        if (pin.getChosenSignals().size() == 0) {
            if (pin.getState().equals(State.NOT_MUX)) {
                chosenSignals = pin.getName();
            } else {
                chosenSignals = "NULL";
            }
        }
        for (int j = 0; j < pin.getChosenSignals().size(); j++) {
            chosenSignals += pin.getChosenSignals().get(j).getName();
            chosenSignals += ".";
            chosenSignals += " ";
        }

        // Five lines: parent name, ball name, pin name, chosen signals and state; the same text is
        // copied to pinLabel when one is set.
        StringBuffer tooltip = new StringBuffer();
        tooltip.append(pin.getParent().getName());
        tooltip.append('\n');
        tooltip.append("No. ");
        tooltip.append(pin.getBallname());
        tooltip.append('\n');
        tooltip.append("PinName:");
        tooltip.append(pin.getName());
        tooltip.append('\n');
        tooltip.append("Chosen:");
        tooltip.append(chosenSignals);
        tooltip.append('\n');
        tooltip.append("State:");
        tooltip.append(pin.getState());
        button.setToolTipText(tooltip.toString());
        if (pinLabel != null) {
            pinLabel.setToolTipText(tooltip.toString());
        }
    }

    public void setPinLabel(Label pinLabel) {
        this.pinLabel = pinLabel;
    }

    private void updatePinLabel() {
        // ROUND writes the text onto the button itself. Other styles write it to pinLabel and do
        // nothing when none is set.
        if (style == ROUND) {
            updateBgaPinLabel();
        } else {
            updateRegularPinLabel();
        }
    }

    private void updateRegularPinLabel() {
        if (pinLabel == null) {
            return;
        }
        String name;
        switch (pin.getState()) {
        case NOT_MUX:
            pinLabel.setText(pin.getName());
            break;
        case AVAILABLE:
        case CONFLICT:
        case NOT_EXIST:
            pinLabel.setText("    ");
            break;
        case IN_USE:
            // Only the first chosen signal's name is shown, even when more are chosen.
            name = pin.getChosenSignals().get(0).getName();
            pinLabel.setText(name);
            break;
        default:
            break;
        }

    }

    private void updateBgaPinLabel() {
        String moduleName = "";
        String name;
        switch (pin.getState()) {
        case NOT_MUX:
            button.setText(pin.getName());
            break;
        case AVAILABLE:
        case CONFLICT:
        case NOT_EXIST:
            button.setText("    ");
            break;
        case IN_USE:
            // The module name of the signal lets splitPinName put the module prefix on its own
            // line.
            name = pin.getChosenSignals().get(0).getName();
            moduleName = pin.getChosenSignals().get(0).getParent().getName();
            button.setText(splitPinName(name, moduleName));
            break;
        default:
            break;
        }

    }

    /**
     * Breaks a signal name into several lines so it fits into a round pin
     * button.
     */
    private String splitPinName(String name, String moduleName) {
        String splitName = "";
        if (name.startsWith(moduleName)) {
            String secondPart = name.substring(moduleName.length());
            // The length check keeps substring(1) from running on an empty remainder when the name
            // equals the module name; skipping the first character keeps a leading separator with
            // the module part.
            if ((secondPart.length() > 0) && (secondPart.substring(1).contains("_"))) {
                String[] broken = secondPart.substring(1).split("_", 2);
                splitName = moduleName + "\n" + secondPart.substring(0, 1) + broken[0] + "_\n" + broken[1];
            } else {
                splitName = moduleName + "\n" + secondPart;
            }
        } else if (name.contains("/")) {
            String[] broken = name.split("/", 2);
            splitName = broken[0] + "/\n" + broken[1];
        } else if (name.contains("_")) {
            String[] broken = name.split("_", 3);
            splitName = broken[0] + "_\n" + broken[1];
            if (broken.length == 3) {
                splitName = splitName + "_\n" + broken[2];
            }
        } else {
            splitName = name;
        }
        return splitName;
    }

    /**
     * Called from the button's dispose listener; it disposes only the menu, and any later call
     * that reads pin or controller on this wrapper would fail.
     */
    public void dispose() {
        pin = null;
        controller = null;
        pinLabel = null;
        Menu menu = button.getMenu();
        if (menu != null && !menu.isDisposed()) {
            menu.dispose();
        }
    }

    /**
     * Removes the current menu from the button and blocks initMenu from building a new one.
     */
    public void disableMenu() {
        button.setMenu(null);
        disableMenu = true;
    }

    /**
     * set style of pin.
     * 
     * @param style
     *            string containing CSS field style name (pinNotMux,
     *            pinInUseDefault, pinInUseNonDefault, pinFocus)
     */
    public abstract void setVisualStyle(String style);

    /**
     * Replaces the GridData the constructor set on the button.
     */
    public void setLayoutData(Object gd) {
        button.setLayoutData(gd);
    }

    /**
     * return pin button. May be needed for custom actions over it
     * 
     * @return the pin button control
     */
    public Control getButton() {
        return button;
    }

}
