/*
 * Module view that puts every signal on the left side: counting all of them as left signals leaves
 * the right loops empty, and the inherited vertical module label takes the place of the right
 * signal names.
 */
package com.ralvelor.pinmux.ss.widgets;

import com.ralvelor.pinmux.ss.device.Module;
import com.ralvelor.pinmux.ss.ui.ModuleInPackage;

import org.eclipse.swt.widgets.Composite;

public class RightModuleComposite extends SideModuleComposite {

	public RightModuleComposite(Composite parent, Module module, ModuleInPackage focalModule) {
		super(parent, module, focalModule);
	}

	@Override
	protected void createRightPinButtons(Composite outer, int numLeftSignals) {
		// no pin buttons on the right side
	}

	@Override
	protected void addRightLabels(Composite box, int numLeftSignals) {
		createVerticalModuleLabel(box);
	}
	@Override
	protected int calculateNumLeftSignals() {
		return getSignalsToShow().size();
	}
}
