/*
 * Shows the chip package with a chosen focal peripheral in the middle, its connectable peripherals
 * split to the left and right, and lets the user wire signals and pins by clicking two buttons in
 * turn. fillModuleComposite builds either the help screen (chip title, peripheral combo,
 * instructions) or the focal layout; the combo listener and switchToHelp dispose the inner
 * children and call it again. Pin clicks and signal clicks drive a small state machine held in
 * highlightedSignal and highlightedPin: the first click highlights, a repeat click un-highlights,
 * and a compatible second click connects. A connection is made either by sending the signal to the
 * pin button or by writing an input-mux register in the user's InputMuxConfiguration. While a pin
 * is highlighted, the combo names of the modules tied to that pin carry a "*" prefix.
 */
package com.ralvelor.pinmux.ss.ui;

import com.ralvelor.pinmux.ss.UserSingleton;
import com.ralvelor.pinmux.ss.device.MCU_SWM;
import com.ralvelor.pinmux.ss.device.Module;
import com.ralvelor.pinmux.ss.device.Pin;
import com.ralvelor.pinmux.ss.device.Signal;
import com.ralvelor.pinmux.ss.inmux.InputMuxConfiguration;
import com.ralvelor.pinmux.ss.metrics.AnalyticsLog;
import com.ralvelor.pinmux.ss.switchmatrix.LPCSWM_InUseMcu;
import com.ralvelor.pinmux.ss.util.ImplementationLoader;
import com.ralvelor.pinmux.ss.util.NaturalOrderComparator;
import com.ralvelor.pinmux.ss.widgets.ModuleComposite;
import com.ralvelor.pinmux.ss.widgets.RightSideModuleBlock;
import com.ralvelor.pinmux.ss.widgets.RowWiseModuleComposite;
import com.ralvelor.pinmux.ss.widgets.SideModuleBlock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Widget;

/**
 * The click handlers keep at most one of highlightedSignal and highlightedPin set, so each click
 * is read as the first or the second end of a connection.
 */
public class ModuleInPackage extends PackageController {

	protected Module focalModule; // module register view drawn in center
	protected ModuleComposite focalModuleComposite;
	protected Composite moduleComposite;
	protected Group moduleGroup;
	protected String[] moduleNames;
	protected CCombo moduleCombo;
	/**
	 * Null when no signal button is highlighted; set by highlightSignal and cleared by
	 * unhighlightSignal or by a focal-module change.
	 */
	protected Signal highlightedSignal = null;
	protected AbstractPinButton highlightedPin = null; // not signal button
	/**
	 * The map is allocated by makeModuleCombo with one slot per shown module.
	 */
	private Map<Module, Button> allModuleButtons;

	private SideModuleBlock leftSideModules;
	private RightSideModuleBlock rightSideModules;
	/**
	 * Built once, lazily, by buildModulesToShow; index i here matches index i of moduleNames and
	 * of the combo items.
	 */
	private List<Module> modules;

	protected boolean isDisposingInnerParts = false;

	public ModuleInPackage(Composite parent, int style) {
		super(parent, style);
	}

	/**
	 * Uses a three-column grid so that the left block, the focal module and the right block sit
	 * side by side; the composite is also kept in the moduleComposite field.
	 */
	protected Composite createModuleComposite(Composite chipComposite) {
		Composite moduleComposite = new Composite(chipComposite, SWT.BORDER);

		GridLayout modulelayout = new GridLayout(3, false);
		moduleComposite.setLayout(modulelayout);
		GridData moduleCompositeGridData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		moduleComposite.setLayoutData(moduleCompositeGridData);
		this.moduleComposite = moduleComposite;
		return moduleComposite;
	}

	/**
	 * Spans all three columns of the outer grid and has three columns of its own; the outer
	 * composite, not the inner one, is stored in moduleComposite.
	 */
	protected Composite innerModuleWrapper(Composite moduleComposite) {
		Composite innerModuleComposite = new Composite(moduleComposite, SWT.NONE);
		GridLayout modulelayout = new GridLayout(3, false);
		innerModuleComposite.setLayout(modulelayout);
		GridData moduleCompositeGridData = new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1);
		innerModuleComposite.setLayoutData(moduleCompositeGridData);

		this.moduleComposite = moduleComposite;
		return innerModuleComposite;
	}

	/**
	 * Keeps only the MCU modules that have switch-matrix or input-mux signals; a null list and an
	 * empty list are both skipped.
	 */
	protected List<Module> buildModulesToShow() {
		List<Module> swmInmuxModules = new ArrayList<Module>();
		for (Module m : LPCSWM_InUseMcu.getTheInUsedDevice().getMCU().getModules()) {
			if ((m.getSwmAndInmuxSignals() != null) && !m.getSwmAndInmuxSignals().isEmpty()) {
				swmInmuxModules.add(m);
			}
		}
		// The names are copied after sorting, so moduleNames stays in the same order as the
		// returned list and the combo index can be used to look up the module.
		Collections.sort(swmInmuxModules, new NaturalOrderComparator());
		moduleNames = new String[swmInmuxModules.size()];
		for (int i = 0; i < moduleNames.length; i++) {
			moduleNames[i] = swmInmuxModules.get(i).getName();
		}
		return swmInmuxModules;
	}

	public Control showChipTitle(Composite parent) {
		String name = LPCSWM_InUseMcu.getTheInUsedDevice().getMCU().getName();
		CLabel label = new CLabel(parent, SWT.CENTER);
		label.setText(name);
		label.setFont(UserSingleton.getInstance().getTitleFont());

		GridData gd = new GridData();
		// Spans the three grid columns so that the title takes a full row above the combo.
		gd.horizontalSpan = 3;
		gd.grabExcessHorizontalSpace = true;
		gd.horizontalAlignment = SWT.FILL;
		label.setLayoutData(gd);

		return label;
	}

	@Override
	protected void fillModuleComposite(Composite moduleComposite) {
		// Modules are computed only on the first fill; later refills reuse the same list and the
		// starred names.
		if (modules == null) {
			modules = buildModulesToShow();
		}

		if (focalModule == null) {
			showChipTitle(innerModuleComposite);
			makeModuleCombo();
			showHelp(innerModuleComposite);
		} else {

			List<Module> connectableModules = focalModule.getConnectableModules();

			// The left side gets the extra module when the count is odd: with 5 connectable
			// modules rightCount = 2 and leftCount = 3, so the left gets subList(0,3) and the
			// right gets subList(3,5).
			int rightCount = connectableModules.size() / 2;
			int leftCount = connectableModules.size() - rightCount;

			// debug listener that reports resize events; it is not attached to any widget
			Listener resizeListener = new Listener() {
				private static final long serialVersionUID = 1L;

				@Override
				public void handleEvent(Event event) {
					Widget widget = event.widget;
					System.out.println("resize event from " + widget);
					if (widget instanceof Composite) {
						Composite c = (Composite) widget;
						Point size = c.computeSize(SWT.DEFAULT, SWT.DEFAULT);
						System.out.println("  size=" + size);
					}

				}
			};

			leftSideModules = new SideModuleBlock(innerModuleComposite,
					connectableModules.subList(0, leftCount), this);

			focalModuleComposite = new RowWiseModuleComposite(innerModuleComposite, focalModule, this);
			focalModuleComposite.getComposite().layout();

			rightSideModules = new RightSideModuleBlock(innerModuleComposite,
					connectableModules.subList(leftCount, rightCount + leftCount), this);

			// The pin buttons stay highlighted across a focal change, but the new focal composite
			// and side blocks start fully enabled and need restyling.
			if (highlightedPin != null) {
				// For updating the highlighted pin
				AbstractPinButton reHighlight = highlightedPin;
				// Cleared first so that updateButtonsGivenSelectedPin takes its "nothing
				// highlighted" branch and highlights the pin again; if the field still held the
				// same button, the call would take the toggle-off branch and un-highlight it.
				highlightedPin = null;
				updateButtonsGivenSelectedPin(reHighlight);
			}
		}

		updateScrolledCompositeSize();

		// Re-applies the "*" markers on the combo names for a pin that is still highlighted,
		// including on the help screen where no focal module is drawn.
		if (highlightedPin != null) {
			highlightModuleButtonsGivenPin(highlightedPin.getPin());
		}
	}

	public CCombo makeModuleComboMenu(Composite comboContainer) {
		moduleCombo = new CCombo(comboContainer, SWT.READ_ONLY | SWT.BORDER | SWT.FLAT);
		moduleCombo.setItems(moduleNames);
		GridData gd = new GridData();
		gd.horizontalAlignment = SWT.FILL;
		moduleCombo.setLayoutData(gd);
		// Finds the focal module's position in modules, which matches its position in moduleNames;
		// when focalModule is null, nothing is selected.
		int index = 0;
		for (Module m : modules) {
			if (m == focalModule) {
				moduleCombo.select(index);
				break;
			}
			index++;
		}
		moduleCombo.setVisibleItemCount(15);
		moduleCombo.addSelectionListener(new SelectionListener() {
			private static final long serialVersionUID = 1L;

			@Override
			public void widgetSelected(SelectionEvent e) {
				CCombo combo = (CCombo) e.widget;
				int index = combo.getSelectionIndex();
				// The selection index maps straight into modules because the combo items were set
				// from the parallel moduleNames array.
				Module m = modules.get(index);
				AnalyticsLog.getDefault().log("/view/tabs/package/" + m.getName());
				focalModule = m;
				// Pin colors are reset only if a signal had restyled them; a highlighted pin is
				// kept and highlighted again during the refill.
				if (highlightedSignal != null) {
					defaultEnablementAllPins();
				}
				highlightedSignal = null;

				// All children are disposed before the refill because fillModuleComposite adds new
				// widgets to innerModuleComposite and does not remove the old ones.
				for (Control c : innerModuleComposite.getChildren()) {
					c.dispose();
				}
				fillModuleComposite(innerModuleComposite);
				scrolledComposite.layout(false, true);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		return moduleCombo;
	}

	/**
	 * Does the same teardown as a combo selection but with no focal module, so the refill shows
	 * the title, combo and help text.
	 */
	public void switchToHelp() {
		focalModule = null;
		if (highlightedSignal != null) {
			defaultEnablementAllPins();
		}
		highlightedSignal = null;

		for (Control c : innerModuleComposite.getChildren()) {
			c.dispose();
		}
		fillModuleComposite(innerModuleComposite);
	}

	private void makeModuleCombo() {
		allModuleButtons = new HashMap<Module, Button>(modules.size());

		Composite comboContainer = new Composite(innerModuleComposite, SWT.NONE);
		// Two columns hold the "Focal peripheral" label and the combo on one row.
		GridLayout gl = new GridLayout(2, false);
		comboContainer.setLayout(gl);
		GridData gdContainer = new GridData();
		gdContainer.grabExcessHorizontalSpace = true;
		gdContainer.horizontalSpan = 3;
		comboContainer.setLayoutData(gdContainer);

		Label label = new Label(comboContainer, SWT.NONE);
		label.setText("Focal peripheral");
		GridData gdL = new GridData();
		gdL.horizontalSpan = 1;
		gdL.horizontalAlignment = SWT.LEFT;

		makeModuleComboMenu(comboContainer);
	}

	/**
	 * Sets the scrolled composite's minimum to the package's preferred size, so that scrolling
	 * follows the content after widgets are added or removed; it is called after each rebuild and
	 * each connection.
	 */
	protected void updateScrolledCompositeSize() {
		Point newSize = packageComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		scrolledComposite.setMinSize(newSize);
	}

	/**
	 * Lays out both side blocks first, then the parent of the inner composite and its descendants,
	 * and last the package composite; it needs a focal layout, because the side blocks exist only
	 * after one is built.
	 */
	public void makeSidesEqualWidth() {
		rightSideModules.getComposite().layout();
		leftSideModules.getComposite().layout();
		innerModuleComposite.getParent().layout(true, true);
		packageComposite.layout();
	}

	protected void showHelp(Composite parent) {
		focalModule = null;
		HtmlBlockFactory factory = ImplementationLoader.newInstance(HtmlBlockFactory.class);
		Label help = new Label(parent, SWT.LEFT | SWT.WRAP);
		help.setText(
				"1) Select a focal peripheral above\n" + //
						"* The focal peripheral will be highlighted and shown in the center of the package.\n" + //
						"* If it can be connected to other peripherals these will be shown around the edge.\n\n" + //
						"2) Choose one end of a connection\n" + //
						"* Green buttons indicate connectable elements - clicking on one will highlight it.\n" + //
						"* The pins and signal buttons will update their color to show if they can be connected to the highlighted item.\n" + //
						"* To un-highlight the element click on it again.\n\n" + //
						"3) Choose the other end of the connection\n" + //
						"* Click on a second green button.     \n" + 
						"* The label next to the focal peripheral's signal will be updated to show you the link.");

		GridData gd = new GridData();
		// The help label is sized from the chip width, 100 pixels less in height than in width.
		gd.widthHint = this.chipWidth;
		gd.heightHint = this.chipWidth - 100;
		help.setLayoutData(gd);
	}

	/**
	 * Entry point for signal button clicks: with a pin highlighted the click finishes a
	 * pin-to-signal connection; otherwise it goes through the signal-to-signal state machine.
	 */
	public void updateButtonsGivenSelectedSignal(Signal signal) {
		if (highlightedPin == null) {
			updateButtonsGivenInmuxedSelectedSignal(signal);
		} else {
			connectSignalToHighlightedPin(signal);
		}

	}

	/**
	 * Callers must have a highlighted pin; the pin highlight is cleared afterwards whether or not
	 * the signal could be routed to that pin.
	 */
	private void connectSignalToHighlightedPin(Signal signal) { // signal buttons
		if (highlightedPin == null) {
			throw new NullPointerException("the highlightedPin is null - no pin to connect to");
		} else {
			Pin pin = highlightedPin.getPin();
			// A signal the pin can carry directly goes to the pin button, while an input-mux
			// signal is wired through the pin's GPIO signal and an input-mux register write.
			if (pin.getSignals().contains(signal)) {
				highlightedPin.sendSelectedSignal(signal, true);
			} else if (pin.getInmuxSignals().contains(signal)) {
				makeConnection(pin.getGpioSignal(), signal); // connect through the pin's GPIO signal
			}
		}
		unhighlightPin();
		focalModuleComposite.updateConnectionLabel(signal);
		updateScrolledCompositeSize();
	}

	/**
	 * Mirrors connectSignalToHighlightedSignal for a pin click made while a signal is highlighted,
	 * and clears the signal highlight at the end.
	 */
	private void connectPinToHighlightedSignal(AbstractPinButton pinButton) { // pin buttons
		if (highlightedSignal == null) {
			throw new NullPointerException("the highlightedSignal is null - no signal to connect to");
		}
		Pin pin = pinButton.getPin();
		Signal signal = highlightedSignal;
		if (pin.getSignals().contains(signal)) {
			pinButton.sendSelectedSignal(signal, true);
		} else if (pin.getInmuxSignals().contains(signal)) {
			makeConnection(pin.getGpioSignal(), signal); // connect through the pin's GPIO signal
		}
		unhighlightSignal();
		focalModuleComposite.updateConnectionLabel(signal);
		updateScrolledCompositeSize();
	}

	/**
	 * Pins that can carry the signal show pinInUseDefault or pinInUseNonDefault according to the
	 * pin's isDefault flag; all other pins show pinNotMux, as do all pins when the signal has
	 * none.
	 */
	private void updatePinButtonsGivenSelectedSignal(Signal signal) {

		List<Pin> pinsForSignal = signal.getPins();
		if (pinsForSignal.isEmpty()) {
			disableAllPins();
		} else {
			for (AbstractPinButton pb : allPinButtons) {
				if (pinsForSignal.contains(pb.getPin())) {
					if (pb.getPin().isDefault()) {
						pb.setVisualStyle("pinInUseDefault");
					} else {
						pb.setVisualStyle("pinInUseNonDefault");
					}
				} else {
					pb.setVisualStyle("pinNotMux");
				}
			}
		}
	}

	/**
	 * Same signal clicked again turns it off, a first click highlights it, and a second different
	 * click either connects the two or moves the highlight to the new signal; only the last two
	 * cases reach the resize below.
	 */
	private void updateButtonsGivenInmuxedSelectedSignal(Signal signal) {
		if (highlightedSignal == signal) {
			unhighlightSignal();
			return;
		} else if (highlightedSignal == null) {
			highlightSignal(signal);
			return;
		} else {
			if (isConnectable(highlightedSignal, signal)) {
				makeConnection(highlightedSignal, signal);
				unhighlightSignal();
			} else {
				unhighlightSignal();
				highlightSignal(signal);
			}
		}
		updateScrolledCompositeSize();
	}

	/**
	 * Whichever of the two signals belongs to the focal module owns the input-mux register that
	 * gets written; when signal1 is not in the focal module, signal2 is taken as the focal one.
	 */
	private void makeConnection(Signal signal1, Signal signal2) {
		if (signal1.getParent() == focalModule) {
			makeConnectionHelper(signal1, signal2);
			focalModuleComposite.updateConnectionLabel(signal1);
		} else {
			makeConnectionHelper(signal2, signal1);
			focalModuleComposite.updateConnectionLabel(signal2);
		}
	}

	/**
	 * The register value is the position of the peripheral signal in the focal signal's input
	 * mapping, matched by identity: with a mapping of [A, B, C] and peripheral signal C, id
	 * becomes 2 and 2 is written. A signal that is not in the mapping throws instead of writing
	 * anything.
	 */
	private void makeConnectionHelper(Signal focalSignal, Signal peripheralSignal) {
		Signal[] possible = focalSignal.getInmuxReg().getInputMapping();
		int id = -1;
		for (int i = 0; i < possible.length; i++) {
			if (peripheralSignal == possible[i]) {
				id = i;
				break;
			}
		}
		if (id == -1) {
			throw new IllegalStateException(
					"Signals not connectable: focal=" + focalSignal.getName() + " other=" + peripheralSignal.getName());
		}

		InputMuxConfiguration inmuxConfig = UserSingleton.getInstance().getInmuxConfiguration();
		inmuxConfig.setInmuxRegisterValue(focalSignal.getInmuxReg(), id);

	}

	/**
	 * Exactly one of the two signals must belong to the focal module, and they must come from
	 * different modules: two focal signals, or two side-module signals, are never paired.
	 */
	private boolean isConnectable(Signal signal1, Signal signal2) {
		if ((signal1.getParent() != signal2.getParent()) && ((signal1.getParent() == focalModule) ^ (signal2.getParent() == focalModule))) {
			return true;
		}
		return false;
	}

	private void highlightSignal(Signal signal) {
		leftSideModules.highlightSignal(signal);
		rightSideModules.highlightSignal(signal);
		focalModuleComposite.highlightSignal(signal);
		highlightedSignal = signal;

		// A side-module signal can only pair with a focal input-mux signal, so every pin is greyed
		// out and the other side buttons and the focal composite's non-input-mux signals are
		// disabled.
		if (signal.getParent() != focalModule) {
			disableAllPins();
			disableUnconnectableSignalButtons(signal);
		}
		if (signal.getParent() == focalModule) {
			updatePinButtonsGivenSelectedSignal(signal);
			// A focal signal with no input-mux register has no mapping for makeConnectionHelper to
			// write, so both side blocks are disabled and only pins remain as targets.
			if (signal.getInmuxReg() == null) {
				leftSideModules.disableAll();
				rightSideModules.disableAll();
			}
		}

	}

	protected void disableAllPins() {
		for (AbstractPinButton b : allPinButtons) {
			b.setVisualStyle("pinNotMux");
		}
	}

	/**
	 * Leaves the excluded button's style alone so that highlightPin can give it the focus style.
	 */
	protected void disableAllPinsExcept(AbstractPinButton excludePb) {
		for (AbstractPinButton b : allPinButtons) {
			if (b != excludePb) {
				b.setVisualStyle("pinNotMux");
			}
		}
	}

	private void disableUnconnectableSignalButtons(Signal signal) {
		// don't disable things in the focal peripheral
		if (signal.getParent() != focalModule) {
			leftSideModules.disableAllBut(signal);
			rightSideModules.disableAllBut(signal);
			focalModuleComposite.disableNonInmx();
		}
	}

	private void enableUnconnectableSignalButtons(Signal signal) {
		// don't enable things in the focal peripheral
		if (signal.getParent() != focalModule) {
			leftSideModules.enableAll();
			rightSideModules.enableAll();
			focalModuleComposite.enableNonInmx();
		}
	}

	/**
	 * Returns each pin to the color its own state gives, undoing any highlight styling.
	 */
	protected void defaultEnablementAllPins() {
		for (AbstractPinButton b : allPinButtons) {
			b.updateColor();
		}
	}

	/**
	 * Requires a highlighted signal: the old value is captured before the field is cleared,
	 * because the blocks and enableUnconnectableSignalButtons still need it.
	 */
	private void unhighlightSignal() {
		Signal signal = highlightedSignal;
		leftSideModules.unhighlightSignal(signal);
		rightSideModules.unhighlightSignal(signal);
		focalModuleComposite.unhighlightSignal(signal);
		highlightedSignal = null;
		defaultEnablementAllPins();
		enableUnconnectableSignalButtons(signal);
	}

	public Module getFocalModule() {
		return focalModule;
	}

	@Override
	protected void addSelectionListenersToAllPinButtons() {
		// remove the selection listeners and menus of the pin buttons and react to mouse clicks instead
		for (AbstractPinButton pb : allPinButtons) {
			Listener[] existing = pb.getButton().getListeners(SWT.Selection);
			for (Listener l : existing) {
				pb.getButton().removeListener(SWT.Selection, l);
			}
			pb.disableMenu();

			pb.getButton().addMouseListener(new MouseListener() {

				@Override
				public void mouseUp(MouseEvent e) {

				}

				@Override
				public void mouseDown(MouseEvent e) {
					AbstractPinButton clickedButton = (AbstractPinButton) e.widget.getData(AbstractPinButton.ID);
					updateButtonsGivenSelectedPin(clickedButton);
				}

				@Override
				public void mouseDoubleClick(MouseEvent e) {

				}
			});

		}
	}

	/**
	 * With a signal highlighted, the pin click completes a connection. Otherwise it highlights the
	 * pin, or toggles it off when the same pin is clicked again, or moves the highlight to another
	 * pin. The focalModule checks are needed because the side blocks and the focal composite exist
	 * only when a focal module is shown.
	 */
	protected void updateButtonsGivenSelectedPin(AbstractPinButton pinButton) {
		if (highlightedSignal == null) {
			if (highlightedPin == null) {
				highlightPin(pinButton);
				if (focalModule != null) {
					leftSideModules.disableAll();
					rightSideModules.disableAll();
					focalModuleComposite.enableOnlySignalsConnectableToPin(pinButton.getPin());
				}
			} else { // highlightedPin != null && highlightedSignal == null
				if (highlightedPin == pinButton) {
					unhighlightPin();
					if (focalModule != null) {
						focalModuleComposite.enableAll();
						leftSideModules.enableAll();
						rightSideModules.enableAll();
					}
				} else {
					highlightPin(pinButton);
					if (focalModule != null) {
						focalModuleComposite.enableOnlySignalsConnectableToPin(pinButton.getPin());
						leftSideModules.disableAll();
						rightSideModules.disableAll();
					}
				}
			}
		} else { // highlightedSignal != null
			connectPinToHighlightedSignal(pinButton);
		}
	}

	/**
	 * Recomputes the "*" prefix for every combo entry: modules tied to the pin gain it and all
	 * others lose it, so moving from one pin to another needs no separate un-marking. For example
	 * "UART0" becomes "*UART0". The items are replaced only on a change, and the old selection
	 * index is restored afterwards.
	 */
	private void highlightModuleButtonsGivenPin(Pin pin) {
		MCU_SWM device = LPCSWM_InUseMcu.getTheInUsedDevice().getMCU();
		Set<Module> associatedModules = device.getModulesAssociatedWithPin(pin);
		int i = 0;
		boolean change = false;
		for (Module m : modules) {
			if (associatedModules.contains(m)) {
				if (moduleNames[i].charAt(0) != '*') {
					moduleNames[i] = "*" + moduleNames[i];
					change = true;
				}
			} else {
				if (moduleNames[i].charAt(0) == '*') {
					moduleNames[i] = moduleNames[i].substring(1);
					change = true;
				}
			}
			i++;
		}
		if (change) {
			int oldSel = moduleCombo.getSelectionIndex();
			moduleCombo.setItems(moduleNames);
			moduleCombo.select(oldSel);
		}

	}

	/**
	 * Strips the prefix only from the given pin's modules; this is enough because
	 * highlightModuleButtonsGivenPin leaves only that pin's modules starred.
	 */
	private void unhighlightModuleButtonsGivenPin(Pin pin) {
		MCU_SWM device = LPCSWM_InUseMcu.getTheInUsedDevice().getMCU();
		Set<Module> associatedModules = device.getModulesAssociatedWithPin(pin);
		int i = 0;
		boolean change = false;
		for (Module m : modules) {
			if (associatedModules.contains(m)) {
				if (moduleNames[i].charAt(0) == '*') {
					moduleNames[i] = moduleNames[i].substring(1);
					change = true;
				}
			}
			i++;
		}
		if (change) {
			int oldSel = moduleCombo.getSelectionIndex();
			moduleCombo.setItems(moduleNames);
			moduleCombo.select(oldSel);
		}
	}

	/**
	 * Other pins are greyed before the field is set, so the chosen button ends with pinFocus; the
	 * redraw repaints it right away.
	 */
	protected void highlightPin(AbstractPinButton pinButton) {
		disableAllPinsExcept(pinButton);
		highlightedPin = pinButton;
		pinButton.setVisualStyle("pinFocus");
		pinButton.getButton().redraw();

		highlightModuleButtonsGivenPin(pinButton.getPin());
	}

	/**
	 * Requires a highlighted pin; colors are restored before the field is cleared, and the saved
	 * button is used to un-star its modules.
	 */
	protected void unhighlightPin() {
		AbstractPinButton oldHighlighted = highlightedPin;
		defaultEnablementAllPins();
		highlightedPin = null;
		unhighlightModuleButtonsGivenPin(oldHighlighted.getPin());
		if (focalModule != null) {
			leftSideModules.enableAll();
			rightSideModules.enableAll();
			focalModuleComposite.enableAll();
		}

	}

}
