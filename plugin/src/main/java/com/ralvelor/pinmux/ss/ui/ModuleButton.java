/*
 * An SWT button bound to one Module, whose name becomes its text; getModule hands that Module to
 * whatever code handles the button.
 */
package com.ralvelor.pinmux.ss.ui;

import com.ralvelor.pinmux.ss.device.Module;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class ModuleButton extends Button {

	private static final long serialVersionUID = 1L;
	private final Module module;
	
	public ModuleButton(Composite parent, int style, Module module) {
		super(parent, style);
		this.module = module;
		setText(module.getName());
	}
	
	public Module getModule()
	{
		return this.module;
	}

	/**
	 * SWT refuses subclasses of its widgets unless this check is overridden.
	 */
	@Override
	protected void checkSubclass()
	{
	}

}
