package com.ralvelor.pinmux.ss.widgets;

import com.ralvelor.pinmux.ss.UserSingleton;
import com.ralvelor.pinmux.ss.device.Module;
import com.ralvelor.pinmux.ss.device.Pin;
import com.ralvelor.pinmux.ss.device.Signal;
import com.ralvelor.pinmux.ss.device.SignalConfiguration;
import com.ralvelor.pinmux.ss.inmux.InputMuxConfiguration;
import com.ralvelor.pinmux.ss.inmux.InputRegister;
import com.ralvelor.pinmux.ss.metrics.AnalyticsLog;
import com.ralvelor.pinmux.ss.ui.ColorMap;
import com.ralvelor.pinmux.ss.ui.ModuleInPackage;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * Builds and maintains the SWT view of one module's pin-mux signals: a title row, a left pin bed,
 * a bordered inner box of signal names, and a right pin bed. Signals are split at
 * calculateNumLeftSignals(), and index i into getSignalsToShow() addresses the same signal in
 * connectionLabels, innerLabels and signalButton. Each signal's SignalConfiguration is observed; a
 * change rewrites that signal's connection label and lays the page out again, and the observers
 * are removed when the container is disposed. Pressing a button sends its signal to
 * ModuleInPackage, which drives the highlight, enable and disable methods here. Subclasses change
 * the split and replace sections by overriding the protected builders.
 */
public class ModuleComposite implements Observer {

	private final Composite container;
	protected final Module module;
	protected Label[] connectionLabels;
	protected Label[] innerLabels;
	protected CLabel[] signalButton;
	protected final Module focalModule; // the module that the whole page shows pins/signals for.
	protected InputMuxConfiguration inmuxConfig;

	protected ModuleInPackage moduleInPackage;

	private static final String BUTTON_ID = "com.ralvelor.bid";
	private static final int COMPOSITE_STYLE = SWT.NONE;
	private final Color highlighted = UserSingleton.getInstance().getColorRegistry()
			.get(ColorMap.FOCUS_COLOR.colorId.toString());
	private final Color disabled = UserSingleton.getInstance().getColorRegistry()
			.get(ColorMap.NOTMUX_COLOR.colorId.toString());
	private final Color enableColor = UserSingleton.getInstance().getColorRegistry()
			.get(ColorMap.INUSE_COLOR.colorId.toString());

	// ========================== SWT stuff
	public ModuleComposite(Composite parent, Module module, ModuleInPackage moduleInPackage) {
		this.module = module;

		this.moduleInPackage = moduleInPackage;
		this.focalModule = moduleInPackage.getFocalModule();

		this.inmuxConfig = UserSingleton.getInstance().getInmuxConfiguration();
		// The arrays must be sized before createModuleComposite, because the builders store
		// widgets in them by signal index.
		connectionLabels = new Label[getSignalsToShow().size()];
		innerLabels = new Label[getSignalsToShow().size()];
		signalButton = new CLabel[getSignalsToShow().size()];

		container = createModuleComposite(parent);
		// Observers are registered only after the labels exist, because update writes into
		// connectionLabels.
		addSignalListeners();
		// Without this, a later configuration change would call setText on disposed labels, and
		// SWT throws for disposed widgets.
		container.addDisposeListener(new DisposeListener() {
			private static final long serialVersionUID = 3312114846851691109L;
			public void widgetDisposed(DisposeEvent event) {
				removeSignalListeners();
			}
		});
	}

	private void addSignalListeners() {
		for (Signal s : getSignalsToShow()) {
			s.getSignalConfiguration().addObserver(this);
		}
	}

	private void removeSignalListeners() {
		for (Signal s : getSignalsToShow()) {
			s.getSignalConfiguration().deleteObserver(this);
		}
	}

	protected Composite createModuleComposite(Composite parent) {
		// the row starts with a module composite which holds peripheral name, so it can scroll.
		// rows within this can contain configurable pins and signals (with pins and togglable pins) and summary information about the peripheral.
		Composite outer = createOuter(parent);

		fillTitleRow(outer);
		// Children are created in order, left bed, inner box, right bed, so GridLayout puts them
		// in consecutive cells of one row.
		int numLeftSignals = calculateNumLeftSignals();

		createLeftPinButtons(outer, numLeftSignals);

		createInnerSection(outer, numLeftSignals);

		createRightPinButtons(outer, numLeftSignals);

		return outer;
	}

	protected void createRightPinButtons(Composite outer, int numLeftSignals) {
		// ================== Right side signals and buttons
		Composite pinBed = new Composite(outer, COMPOSITE_STYLE);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.horizontalSpacing = 0;
		pinBed.setLayout(layout);
		GridData pinBedGd = new GridData();
		pinBedGd.grabExcessHorizontalSpace = true;
		pinBed.setLayoutData(pinBedGd);

		List<Signal> signals = getSignalsToShow();
		// Right-side signals start where the left ones end. For 5 signals with 2 on the left, this
		// loop handles indices 2 to 4.
		for (int i = numLeftSignals; i < signals.size(); i++) {
			// The button is created before the label so that, in the two-column bed, it sits next
			// to the inner box.
			makeConnectionButton(pinBed, i);
			makeConnectionLabel(pinBed, i, signals, SWT.LEFT);
			// Reads connectionLabels[i], so it must run after makeConnectionLabel for the same i.
			makeButtonSizeMatchLabel(i);
		}

	}

	protected String getSignalConnectionLabelText(Signal signal) {

		// Identity test: only the focal module's own view shows connection text, and every other
		// module gets empty strings.
		if (focalModule != module) {
			return ""; // Never show labels except in the focal module.
		}
		InputRegister inmuxReg = signal.getInmuxReg();

		// A signal with an input-mux register is described by its mux source, even if it also has
		// a pin.
		if (inmuxReg != null) {
			return getInmuxedConnectionName(inmuxReg);
		} else {
			if (signal.getInUsedPin() != null) {
				Pin pin = signal.getInUsedPin();
				return "Pin " + pin.getBallname();
			} else {
				// could list all possible pins...
				if (signal.getPins() == null || signal.getPins().isEmpty()) {
					// Returned when the signal has a null or empty pin list, so no pin can ever be
					// chosen for it.
					return "unconfigurable";
				} else {
					return " "; // Assume you didn't find a pin because the hardware isn't
								// configured yet.
				}
			}
		}
	}

	private String getInmuxedConnectionName(InputRegister inmuxReg) {
		// The register's current value selects which source signal is connected.
		int value = inmuxConfig.getInmuxRegisterValue(inmuxReg);
		Signal connected = inmuxReg.getConnectedSignal(value);
		// In the case of GPIO, list Pin number, since GPIO is a weird peripheral
		if (connected.getParent() != null && connected.getParent().getName().equals("GPIO")) {
			String pinName = connected.getPins().get(0).getBallname();
			return "Pin " + pinName;
		}

		return connected.getName();
	}

	protected void createLeftPinButtons(Composite outer, int numLeftSignals) {
		// ================= Left side pins and buttons
		Composite pinBed = new Composite(outer, COMPOSITE_STYLE);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.horizontalSpacing = 0;
		pinBed.setLayout(layout);
		GridData pinBedGd = new GridData();
		pinBedGd.grabExcessHorizontalSpace = true;
		pinBedGd.horizontalAlignment = SWT.RIGHT;
		pinBed.setLayoutData(pinBedGd);

		List<Signal> signals = getSignalsToShow();
		// On the left the label comes first and the button second, so the buttons stay next to the
		// inner box on both sides.
		for (int i = 0; i < numLeftSignals; i++) {
			makeConnectionLabel(pinBed, i, signals, SWT.END);
			makeConnectionButton(pinBed, i);
			makeButtonSizeMatchLabel(i);
		}

	}

	private void makeButtonSizeMatchLabel(int i) {
		// Makes the button a square two pixels smaller than the label's preferred height; for
		// example, a 17-pixel label gives a 15x15 button.
		Point labelSize = connectionLabels[i].computeSize(SWT.DEFAULT, SWT.DEFAULT);
		GridData gd = new GridData();
		gd.heightHint = labelSize.y - 2;
		gd.widthHint = labelSize.y - 2;
		signalButton[i].setLayoutData(gd);
	}

	protected CLabel makeConnectionButton(Composite pinBed, int i) {
		// connected button
		signalButton[i] = new CLabel(pinBed, SWT.BORDER | SWT.SHADOW_OUT);
		// The boxed index is read back in the listeners to find the signal in getSignalsToShow().
		signalButton[i].setData(BUTTON_ID, i); // so the button that was clicked can be figured out in the callback.
		enableButton(signalButton[i]);
		// A CLabel sends no selection events, so clicks are caught through mouseDown.
		signalButton[i].addMouseListener(clabelMouseListener);
		return signalButton[i];
	}

	protected void makeConnectionLabel(Composite pinBed, int i, List<Signal> signals, int labelGdHorizontalAlignment) {
		makeConnectionLabel(pinBed,i, signals, labelGdHorizontalAlignment, SWT.NONE);
	}

	/**
	 * TODO: sync API to makeSelectorLabel
	 * 
	 * @param pinBed
	 * @param i
	 * @param signals
	 * @param labelGdHorizontalAlignment - sets horizontalAlignment in layout data
	 * @param labelStyle - passed to label constructor
	 */
	protected Label makeConnectionLabel(Composite pinBed, int i, List<Signal> signals, int labelGdHorizontalAlignment, int labelStyle) {
		// Stores the label at the signal's index so that updateConnectionLabel and
		// makeButtonSizeMatchLabel can find it later.
		Label label = new Label(pinBed, labelStyle);
		connectionLabels[i] = label;
		String connectedString = getSignalConnectionLabelText(signals.get(i));
		connectionLabels[i].setText(connectedString);

		connectionLabels[i].setToolTipText("A signal connected to " + signals.get(i).getName());
		GridData gdLabel = new GridData();
		gdLabel.horizontalAlignment = labelGdHorizontalAlignment;
		connectionLabels[i].setLayoutData(gdLabel);
		return connectionLabels[i];
	}

	private final SelectionListener buttonSelectionListener = new SelectionListener() {

		private static final long serialVersionUID = -956185565251214044L;

		@Override
		public void widgetSelected(SelectionEvent e) {
			// Expects a Button source that carries a BUTTON_ID index. A missing index throws.
			Button button = (Button) e.getSource();
			Integer id = (Integer) button.getData(BUTTON_ID);
			if (id == null) {
				throw new IllegalStateException("No button id found");
			}
			moduleInPackage.updateButtonsGivenSelectedSignal(getSignalsToShow().get(id));
		}

		@Override
		public void widgetDefaultSelected(SelectionEvent e) {

		}
	};

	private final MouseListener clabelMouseListener = new MouseListener() {

		@Override
		public void mouseUp(MouseEvent e) {

		}

		@Override
		public void mouseDown(MouseEvent e) {
			// Selection happens on mouse down. The other mouse callbacks do nothing.
			CLabel button = (CLabel) e.getSource();
			Integer id = (Integer) button.getData(BUTTON_ID);
			if (id == null) {
				throw new IllegalStateException("No button id found");
			}
			moduleInPackage.updateButtonsGivenSelectedSignal(getSignalsToShow().get(id));
		}

		@Override
		public void mouseDoubleClick(MouseEvent e) {

		}
	};

	protected void createInnerSection(Composite outer, int numLeftSignals) {
		// =============================== Inner section
		Composite box = new Composite(outer, SWT.BORDER);
		setInnerBackgroundColor(box);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 5;
		layout.verticalSpacing = 1;
		box.setLayout(layout);
		GridData gd = new GridData();
		gd.horizontalAlignment = SWT.FILL;
		gd.verticalAlignment = SWT.FILL;
		gd.grabExcessVerticalSpace = true;
		box.setLayoutData(gd);

		addLeftLabels(box, numLeftSignals);
		addRightLabels(box, numLeftSignals);

	}

	/**
	 * Used for the box, both panels and each name label, so they all share one background.
	 * Subclasses can override it to change that colour.
	 */
	protected void setInnerBackgroundColor(Control box) {
		box.setBackground(highlighted);
	}

	protected void addLeftLabels(Composite box, int numLeftSignals) {
		// This is the area inside the box
		Composite leftLabels = new Composite(box, SWT.NONE);
		setInnerBackgroundColor(leftLabels);
		// A vertical RowLayout with justify spreads the left names evenly over the box height, and
		// pack=false gives them equal sizes.
		RowLayout layout = new RowLayout();
		layout.wrap = false;
		layout.pack = false;
		layout.justify = true;
		layout.type = SWT.VERTICAL;
		layout.marginWidth = 0;
		layout.marginLeft = 0;
		layout.marginRight = 0;
		layout.marginHeight = 4;
		leftLabels.setLayout(layout);
		leftLabels.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, true));
		// ========= left side labels
		List<Signal> signals = getSignalsToShow();
		for (int i = 0; i < numLeftSignals; i++) {
			innerLabels[i] = new Label(leftLabels, SWT.NONE);
			innerLabels[i].setText(contractName(signals.get(i).getName()));
			setInnerBackgroundColor(innerLabels[i]);
			innerLabels[i].setToolTipText(getTooltipForSignal(signals.get(i)));
		}
	}

	protected String getTooltipForSignal(Signal signal) {
		return signal.getDescription();
	}

	protected void addRightLabels(Composite box, int numLeftSignals) {
		// === right side labels
		Composite rightLabels = new Composite(box, SWT.NONE);
		setInnerBackgroundColor(rightLabels);
		// use a single column, so we don't think about layout
		GridLayout layoutR = new GridLayout(1, false);
		layoutR.marginWidth = 0;
		layoutR.marginHeight = 4;
		layoutR.horizontalSpacing = 0;
		rightLabels.setLayout(layoutR);
		GridData gdR = new GridData();
		gdR.horizontalAlignment = SWT.RIGHT;
		gdR.grabExcessHorizontalSpace = true;
		rightLabels.setLayoutData(gdR);
		List<Signal> signals = getSignalsToShow();
		for (int i = numLeftSignals; i < signals.size(); i++) {
			innerLabels[i] = new Label(rightLabels, SWT.NONE);
			innerLabels[i].setText(contractName(signals.get(i).getName()));
			setInnerBackgroundColor(innerLabels[i]);
			innerLabels[i].setToolTipText(getTooltipForSignal(signals.get(i)));
			GridData gd = new GridData();
			gd.horizontalAlignment = SWT.RIGHT;
			innerLabels[i].setLayoutData(gd);
		}
	}

	protected List<Signal> getSignalsToShow() {
		return module.getSwmAndInmuxSignals();
	}

	/**
	 * Integer division puts the extra signal on the right: 5 signals give 2 left and 3 right, and
	 * 1 signal gives 0 left.
	 */
	protected int calculateNumLeftSignals() {
		int totalSigs = getSignalsToShow().size();
		return totalSigs / 2;
	}

	protected Composite createOuter(Composite parent) {
		// extra space on edges, middle wraps.
		int numColumns = 3;
		return createOuter(parent, numColumns);
	}

	protected Composite createOuter(Composite parent, int numColumns) {
		Composite outer = new Composite(parent, COMPOSITE_STYLE);
		GridLayout layout = new GridLayout(numColumns, false);
		// Zero spacing makes the pin beds touch the inner box.
		layout.horizontalSpacing = 0;
		outer.setLayout(layout);
		GridData gd = new GridData(SWT.FILL, SWT.TOP, true, true);
		outer.setLayoutData(gd);
		return outer;
	}

	protected void fillTitleRow(Composite outer) {
		// ModuleInPackage adds its title widgets first, then this row adds the label, the combo
		// menu and a filler label to the same grid.
		moduleInPackage.showChipTitle(outer);

		// Focal peripheral: [select module combo]
		Label focal = new Label(outer, SWT.NONE);
		focal.setText("Focal peripheral: ");
		GridData gd = new GridData();
		gd.horizontalAlignment = SWT.RIGHT;
		gd.grabExcessHorizontalSpace = true;
		focal.setLayoutData(gd);
		moduleInPackage.makeModuleComboMenu(outer);

		// empty column for now.
		new Label(outer, SWT.NONE);
	}

	protected String contractName(String name) {
		// Removes the module-name prefix and its underscore. With module "UART", "UART_TXD"
		// becomes "TXD", and names without the prefix are returned unchanged.
		if (name.startsWith(module.getName() + "_")) {
			return name.substring(module.getName().length() + 1);
		}
		return name;
	}

	public Composite getComposite() {
		return container;
	}

	public void updateConnectionLabel(Signal signal) {
		int id = getSignalIndex(signal);
		// A signal that is not in this view is logged to analytics and then rejected.
		if (id == -1) {
			AnalyticsLog.getDefault().log("/exception/com.ralvelor.pinmux.ss.widgets.ModuleComposite.updateConnecitonLabel/"
					+ "signalNotFound/" + signal.getName());
			throw new IllegalStateException("Signal not found when looking up id " + signal.getName());
		}
		String newLabel = getSignalConnectionLabelText(signal);
		connectionLabels[id].setText(newLabel);

		// The layout passes go from the label's own bed up to the whole package composite, so
		// changes in label width reach the outer grid.
		connectionLabels[id].getParent().layout(); // Not sure exactly which widgets need refreshing, but I suspect the
												// outer layout needs to be refreshed to make ">>" line up with the
												// buttons.
		moduleInPackage.makeSidesEqualWidth();
		container.layout();
		moduleInPackage.getPackageComposite().layout();
	}

	private int getSignalIndex(Signal signal) {
		List<Signal> signals = getSignalsToShow();
		for (int i = 0; i < signals.size(); i++) {
			// Identity comparison, so a duplicated signal would always resolve to its first index.
			if (signals.get(i) == signal) {
				// Signals are unique, so fast object identity comparison.
				return i;
			}
		}
		return -1;
	}

	@SuppressWarnings("unused")
	private boolean isConnectable(Signal querySignal, Signal selectedSignal) { // TODOTESTME
		Signal[] connectable = selectedSignal.getInmuxReg().getInputMapping();
		for (Signal s : connectable) {
			if (s.equals(querySignal)) {
				return true;
			}
		}
		return false;
	}

	public Module getModule() {
		return module;
	}

	/**
	 * Resets every button to the enabled colour and state. The signal argument is not consulted.
	 */
	public void unhighlightSignal(Signal signal) {
		List<Signal> signals = getSignalsToShow();
		for (int i = 0; i < signals.size(); i++) {
			enableButton(signalButton[i]);
		}
	}

	/**
	 * Only colours change here. The enabled state of the buttons is left as it was.
	 */
	public void highlightSignal(Signal signal) {
		List<Signal> signals = getSignalsToShow();
		// Other modules' signals are ignored, so the buttons keep their current colours.
		if (!signals.contains(signal)) {
			return; // Don't bother highlighting buttons if the signal isn't on your module.
		}
		for (int i = 0; i < signals.size(); i++) {
			Signal pinSignal = signals.get(i);
			
			if (pinSignal==signal) { 
				signalButton[i].setBackground(highlighted);
			} else {
				signalButton[i].setBackground(disabled);
			}
		}
	}
	
	public void disableAll() { // TODOTESTME
		for (CLabel b:signalButton) {
			disableButton(b);
		}
	}
	
	public void enableAll() { // TODOTESTME
		for (CLabel b:signalButton) {
			enableButton(b);
		}
	}

	private void enableButton(CLabel b) {
		b.setBackground(enableColor);
		b.setEnabled(true);
	}

	private void disableButton(CLabel b) {
		b.setBackground(disabled);
		b.setEnabled(false);
	}

	/**
	 * Only signals without an input-mux register are affected; the inmux signals keep their
	 * current state.
	 */
	public void disableNonInmx() {
		List<Signal> signals = getSignalsToShow();
		for (int i = 0; i < signals.size(); i++) {
			Signal pinSignal = signals.get(i);
			if (pinSignal.getInmuxReg() == null) {
				disableButton(signalButton[i]);
			}
		}
	}
	public void enableNonInmx() {
		List<Signal> signals = getSignalsToShow();
		for (int i = 0; i < signals.size(); i++) {
			Signal pinSignal = signals.get(i);
			if (pinSignal.getInmuxReg() == null) {
				enableButton(signalButton[i]);
			}
		}
	}

	/**
	 * Enables the signals which can be connected to pin, disabling the rest, so the user can not choose a signal which has no chance of being connected to pin.
	 * @param pin
	 */
	public void enableOnlySignalsConnectableToPin(Pin pin) {
		List<Signal> signals = getSignalsToShow();
		for (int i = 0; i < signals.size(); i++) {
			Signal signal = signals.get(i);
			// Membership is tested against the signal's own list of possible pins.
			if (signal.getPins().contains(pin))  { // TODOTESTME
				enableButton(signalButton[i]);
			} else {
				disableButton(signalButton[i]);
			}
		}
	}
	

	/**
	 * Ignores other observables and the argument. The changed signal's connection label is
	 * rewritten, which throws if that signal is not shown in this view.
	 */
	@Override
	public void update(Observable o, Object arg) {
		if (o instanceof SignalConfiguration) {
			SignalConfiguration sc = (SignalConfiguration) o;

			Signal signal = sc.getSignal();
			updateConnectionLabel(signal);
		}
	}

}
