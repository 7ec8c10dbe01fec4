/*
 * Builds a three-column grid with one block per module. Each block is a vertical module name
 * spanning its signal rows, plus a label and a clickable button for each connectable signal. The
 * buttons are recorded per module and per signal. A button remembers its module index and signal
 * index, so a click can be traced back to a Signal and passed to the package view. The package
 * view then drives the public highlight, enable and disable methods to recolor the buttons.
 */
package com.ralvelor.pinmux.ss.widgets;

import com.ralvelor.pinmux.ss.UserSingleton;
import com.ralvelor.pinmux.ss.device.Module;
import com.ralvelor.pinmux.ss.device.Signal;
import com.ralvelor.pinmux.ss.ui.ColorId;
import com.ralvelor.pinmux.ss.ui.ColorMap;
import com.ralvelor.pinmux.ss.ui.IVLabel;
import com.ralvelor.pinmux.ss.ui.ModuleInPackage;
import com.ralvelor.pinmux.ss.ui.VLabelFactory;
import com.ralvelor.pinmux.ss.util.ImplementationLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class SideModuleBlock {

	/**
	 * These keys store the indices on each button with setData, and the mouse listener reads them
	 * back.
	 */
	private static final String BUTTON_ID = "com.ralvelor.bid";
	private static final String MODULE_ID = "com.ralvelor.mid";
	protected ModuleInPackage moduleInPackage;
	/**
	 * Maps each module name to its buttons, by signal position.
	 */
	protected Map<String, CLabel[]> moduleButtons = new HashMap<String, CLabel[]>();
	/**
	 * Maps each Signal to its button, for highlighting and enabling.
	 */
	protected Map<Signal, CLabel> signalButtons = new HashMap<Signal, CLabel>();
	private final Composite gridComposite;
	private final Color highlighted = UserSingleton.getInstance().getColorRegistry().
		get(ColorMap.FOCUS_COLOR.colorId.toString());

	private final Color disabled = UserSingleton.getInstance().getColorRegistry().
		get(ColorMap.NOTMUX_COLOR.colorId.toString());
	private final Color enableColor = UserSingleton.getInstance().getColorRegistry().
		get(ColorMap.INUSE_COLOR.colorId.toString());

	private final MouseListener mouseListener = new MouseListener() {
		
		@Override
		public void mouseUp(MouseEvent e) {
			// Intentionally left blank
		}
		
		@Override
		public void mouseDown(MouseEvent e) {
			// Turns a press on a button back into its Signal, using the indices stored on that
			// button in addButton.
			CLabel button = (CLabel)e.getSource();
			Integer id = (Integer)button.getData(BUTTON_ID);
			Integer mid = (Integer)button.getData(MODULE_ID);
			Signal s = getSignal(mid, id);
			moduleInPackage.updateButtonsGivenSelectedSignal(s);
		}
		
		@Override
		public void mouseDoubleClick(MouseEvent e) {
			// Intentionally left blank
		}
	};
	private final List<Module> modules;
	

	public SideModuleBlock(Composite parent,
			List<Module> modules,
			ModuleInPackage moduleInPackage) {
		
		this.moduleInPackage = moduleInPackage;
		this.modules = modules;
		this.gridComposite = createGrid(parent);

		boolean firstRow = true;
		// Modules named "GPIO" are skipped. The index passed on still counts them, because
		// getSignal looks modules up in the full list.
		for (int mid = 0; mid < modules.size(); mid++) {
			if (!modules.get(mid).getName().equals("GPIO")) {
				// A separator goes only between shown modules, never before the first one.
				if (!firstRow) {
					addSeparator(gridComposite);
				} else {
					firstRow = false;
				}
				addModuleToComposite(modules.get(mid), gridComposite, mid);
			}
		}
	}

	public Composite getComposite() {
		return gridComposite;
	}

	private void addSeparator(Composite gridComposite) {
		createSeparatorLabel(gridComposite);
	}

	private void createSeparatorLabel(Composite gridComposite) {
		Label separator = new Label(gridComposite, SWT.NULL);

		separator.setBackground(UserSingleton.getInstance().getColorRegistry().
				get(ColorId.VERY_LIGHT_GRAY.toString()));
		GridData gd = new GridData();
		gd.grabExcessHorizontalSpace = true;
		gd.grabExcessVerticalSpace = true;
		gd.horizontalAlignment = GridData.FILL;
		gd.verticalAlignment = GridData.FILL;
		// A span of three fills a whole grid row.
		gd.horizontalSpan = 3;
		separator.setLayoutData(gd);
	}

	/**
	 * Rebuilds the signal list for the current focal module and indexes into it. This matches the
	 * button only while that list keeps the order it had when the buttons were made.
	 */
	private Signal getSignal(Integer mid, Integer id) {
		if (id == null)
			throw new IllegalStateException("No button id found");
		if (mid == null)
			throw new IllegalStateException("No module id found");
		
		Module module = modules.get(mid);
		List<Signal> signals = module.getConnectableSignalsByFocalModule(
				moduleInPackage.getFocalModule());

		return signals.get(id);
	}
	
	protected void addModuleToComposite(Module m, Composite gridComposite, int mid)
	{
		addModuleName(m, gridComposite);
		
		List<Signal> signalsToShow = m.getConnectableSignalsByFocalModule
			(moduleInPackage.getFocalModule());

		// The array must be registered before any addButton call, because addButton looks it up by
		// the signal's parent module name.
		moduleButtons.put(m.getName(), new CLabel[signalsToShow.size()]);
		
		for (int i = 0; i < signalsToShow.size(); i++)
			addSignalToGrid(signalsToShow.get(i), gridComposite, i, mid, SWT.RIGHT);
	}
	
	protected void addSignalToGrid(Signal s, Composite gridComposite, int signalIndex, int mid, int alignment)
	{
		addSignalLabel(gridComposite, s, alignment);
		addButton(gridComposite, s, signalIndex, mid);
	}

	protected void addSignalLabel(Composite gridComposite, Signal s,
			int alignment) {
		Label label = new Label(gridComposite, alignment);
		label.setText(contractedName(s));
		label.setToolTipText(getTooltipForSignal(s));
		GridData gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.verticalAlignment = GridData.CENTER;
		gd.grabExcessHorizontalSpace = true;
		gd.grabExcessVerticalSpace = true;
		label.setLayoutData(gd);
	}

	protected void addButton(Composite gridComposite, Signal s, int signalIndex,
			int mid) {

		CLabel button = new CLabel(gridComposite, SWT.BORDER | SWT.SHADOW_OUT);

		
		button.setData(BUTTON_ID, signalIndex);
		button.setData(MODULE_ID, mid);
		GridData buttonGd = new GridData();
		buttonGd.widthHint = 16;
		buttonGd.heightHint = 16;
		buttonGd.verticalAlignment = GridData.CENTER;
		button.setLayoutData(buttonGd);

		enableButton(button);
		
		button.addMouseListener(mouseListener);
	
		signalButtons.put(s, button);
		CLabel[] buttons = moduleButtons.get(s.getParent().getName());
		
		buttons[signalIndex] = button;
	}
	
	private void enableButton(CLabel b)
	{
		b.setBackground(enableColor);
		b.setEnabled(true);
	}
	
	private void disableButton(CLabel b)
	{
		b.setBackground(disabled);
		b.setEnabled(false);
	}

	protected void addModuleName(Module m, Composite gridComposite) {
		VLabelFactory factory = ImplementationLoader.newInstance(VLabelFactory.class);
		IVLabel moduleNameLabel = factory.getVLabel(gridComposite, SWT.NULL);

		moduleNameLabel.setText(m.getName());
		
		GridData gd =  new GridData(SWT.CENTER, SWT.CENTER, false, false);
		gd.minimumWidth = 16;
		// The name spans one row per signal, so it fills its column for the whole block.
		gd.verticalSpan = m.getConnectableSignalsByFocalModule(moduleInPackage.getFocalModule()).size();
		moduleNameLabel.setLayoutData(gd);
	}

	protected Composite createGrid(Composite parent) {
		Composite grid = new Composite(parent, SWT.NONE);

		// The three columns hold the module name, the signal label and the button.
		GridLayout layout = new GridLayout(3, false);
		layout.verticalSpacing = 2;
		layout.horizontalSpacing = 2;
		layout.marginTop = 4;
		layout.marginBottom = 0;
		grid.setLayout(layout);

		GridData gd = new GridData(SWT.LEFT, SWT.TOP, true, false);
		grid.setLayoutData(gd);

		return grid;
	}

	protected String contractedName(Signal signal) {
		String name = signal.getName();
		Module module = signal.getParent();
		// Strips the module prefix. For example, signal "UART0_TX" in module "UART0" shows as
		// "TX".
		if (name.startsWith(module.getName() + "_")) {
			return name.substring(module.getName().length() + 1);
		}
		return name;
	}

	protected String getTooltipForSignal(Signal signal) {
		return signal.getDescription();
	}

	/**
	 * Ignores its argument and re-enables every module's buttons.
	 */
	public void unhighlightSignal(Signal signal)
	{		
		for(CLabel[] buttons: moduleButtons.values())
		 {		
			for(CLabel b: buttons)
			{
				enableButton(b);
			}
		}
	}

	/**
	 * An unknown signal leaves all colors unchanged. Otherwise only backgrounds change: the other
	 * buttons look disabled but stay enabled.
	 */
	public void highlightSignal(Signal signal) {
		CLabel buttonToHighlight = signalButtons.get(signal);

		if (buttonToHighlight == null)
			return;
		
		for(CLabel b: signalButtons.values())
		{
			if (b == buttonToHighlight) {
				b.setBackground(highlighted);
			} else {
				b.setBackground(disabled);
			}
		}
	}

	public void disableAllBut(Signal signal)
	{
		// HashMap accepts a null key, so disableAll passes null, gets no excluded button, and
		// disables every button.
		CLabel excluded = signalButtons.get(signal);
		
		for(CLabel b: signalButtons.values())
		{
			if (b != excluded) {
				disableButton(b);
			}
		}
	}
	
	public void disableAll()
	{
		disableAllBut(null);
	}

	public void enableAll() {
		for(CLabel b: signalButtons.values())
		{
			enableButton(b);
		}
	}


}
