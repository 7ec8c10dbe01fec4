package com.ralvelor.pinmux.ss.widgets;

import com.ralvelor.pinmux.ss.device.Pin;
import com.ralvelor.pinmux.ss.ui.AbstractPinButton;
import com.ralvelor.pinmux.ss.ui.PackageController;
import com.ralvelor.pinmux.ss.util.ImplementationLoader;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class Ball {

	private final String name;
	private final Pin pin;

	public Ball(String name, Pin pin) {
		this.name = name;
		this.pin = pin;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the 48x48 wrapper composite, not the button. The wrapper and the button control
	 * each get a 48x48 GridData of their own.
	 */
	public Composite create(Composite parent, PackageController controller) {
		GridData gridData = new GridData(48, 48); // width, height
		// One composite so it could have multiple buttons and individual labels.
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(1, true));
		composite.setLayoutData(gridData);

		// The argument array must match the constructor signature in type and order. ROUND is boxed
		// to Integer to fit the Integer.class slot.
		AbstractPinButton button = ImplementationLoader.newInstance(
				AbstractPinButton.class, new Class[] { Composite.class, Integer.class, Pin.class, PackageController.class },
				new Object[] { composite, AbstractPinButton.ROUND, pin, controller});
		button.getButton().setLayoutData(new GridData(48, 48));
		return composite;
	}

}
