/*
 * Module view that puts every signal on the right side: it reports zero left signals, creates no
 * left pin bed, and uses the inherited vertical module label in place of the left signal names.
 */
package com.ralvelor.pinmux.ss.widgets;

import com.ralvelor.pinmux.ss.device.Module;
import com.ralvelor.pinmux.ss.ui.ModuleInPackage;

import org.eclipse.swt.widgets.Composite;

public class LeftModuleComposite extends SideModuleComposite {

	public LeftModuleComposite(Composite parent, Module module, ModuleInPackage focalModule) {
		super(parent, module, focalModule);
	}

	@Override
	protected void createLeftPinButtons(Composite outer, int numLeftSignals) {
		// no pin buttons on the left side
	}
	
	@Override
	protected void addLeftLabels(Composite box, int numLeftSignals) {
		createVerticalModuleLabel(box);
	}
	@Override
	protected int calculateNumLeftSignals() {
		return 0;
	}
}
