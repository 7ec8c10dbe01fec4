/*
 * Specializes the module composite for a two-column side view. It has no title row and keeps the
 * default background. It shows only the signals connectable to the current focal module, and it
 * can add a vertical module-name label ending in an underscore.
 */
package com.ralvelor.pinmux.ss.widgets;

import com.ralvelor.pinmux.ss.device.Module;
import com.ralvelor.pinmux.ss.device.Signal;
import com.ralvelor.pinmux.ss.ui.IVLabel;
import com.ralvelor.pinmux.ss.ui.ModuleInPackage;
import com.ralvelor.pinmux.ss.ui.VLabelFactory;
import com.ralvelor.pinmux.ss.util.ImplementationLoader;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class SideModuleComposite extends ModuleComposite {
	
	public SideModuleComposite(Composite parent, Module module, ModuleInPackage moduleInPackage) {
		super(parent, module, moduleInPackage);
	}
	
	@Override
	protected Composite createOuter(Composite parent) {
		return createOuter(parent, 2);
	}

	@Override
	protected void fillTitleRow(Composite outer) {
	}

	
	protected void createVerticalModuleLabel(Composite box) {
		VLabelFactory factory = ImplementationLoader.newInstance(VLabelFactory.class);
		IVLabel moduleNameLabel = factory.getVLabel(box, SWT.NULL);

		// The trailing underscore makes the name read as the prefix of the signal names next to
		// it.
		moduleNameLabel.setText(module.getName() + "_");
		
		GridData gd =  new GridData(SWT.CENTER, SWT.CENTER, false, false);
		gd.widthHint = 18;
		moduleNameLabel.setLayoutData(gd);
	}
	
	/**
	 * The list is filtered by the inherited focal module, so it changes whenever the focal module
	 * changes.
	 */
	@Override
	protected List<Signal> getSignalsToShow() {
		return module.getConnectableSignalsByFocalModule(focalModule);
	}
	
	@Override
	protected void setInnerBackgroundColor(Control box) {
		// Side composites keep the default background
	}

}
