/*
 * Builds the right-hand column of module blocks by mirroring the base block. Each signal row puts
 * the button before the label, and the vertical module name goes into the last grid column. The
 * base constructor calls these overrides, so they run before this class's constructor body.
 */
package com.ralvelor.pinmux.ss.widgets;

import com.ralvelor.pinmux.ss.device.Module;
import com.ralvelor.pinmux.ss.device.Signal;
import com.ralvelor.pinmux.ss.ui.ModuleInPackage;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/* some of these classes are code for the Left side view.  These
 * should be consolidated.
 */
public class RightSideModuleBlock extends SideModuleBlock {

	public RightSideModuleBlock(Composite parent,
			List<Module> modules,
			ModuleInPackage moduleInPackage) {

		super(parent,
			  modules,
			  moduleInPackage);
	}

	/**
	 * The first signal's row is completed before the module name is added. The name spans one row
	 * per signal, so it sits in the third column. Later rows then flow into the first two columns
	 * beside it.
	 */
	protected void addModuleToComposite(Module m, Composite gridComposite, int mid)
	{
		List<Signal> signalsToShow = m.getConnectableSignalsByFocalModule
			(moduleInPackage.getFocalModule());
		
		moduleButtons.put(m.getName(), new CLabel[signalsToShow.size()]);
		
		// A module with no signals to show adds no widgets, only an empty button array.
		if (signalsToShow.isEmpty())
			return;
		
		addSignalToGrid(signalsToShow.get(0), gridComposite, 0, mid, SWT.LEFT);
		addModuleName(m, gridComposite);
		for (int i = 1; i < signalsToShow.size(); i++)
			addSignalToGrid(signalsToShow.get(i), gridComposite, i, mid, SWT.LEFT);
	}
	
	/**
	 * Adds the button first and the label second, the reverse of the base order, so buttons face
	 * the outer edge.
	 */
	protected void addSignalToGrid(Signal s, Composite gridComposite, int signalIndex, int mid, int alignment)
	{
		addButton(gridComposite, s, signalIndex, mid);
		addSignalLabel(gridComposite, s, alignment);
	}
		
	protected Composite createGrid(Composite parent)
	{
		Composite grid = super.createGrid(parent);
		
		// Replaces the base left alignment so the grid hugs the right side of its parent.
		GridData gd = new GridData(SWT.RIGHT, SWT.TOP, true, false);
		grid.setLayoutData(gd);
		
		return grid;
	}


}
