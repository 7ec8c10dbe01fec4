package com.ralvelor.pinmux.ss.ui;

import com.ralvelor.pinmux.ss.device.Pin;
import com.ralvelor.pinmux.ss.device.Signal;
import com.ralvelor.pinmux.ss.util.ImplementationLoader;

import org.eclipse.swt.widgets.Composite;

/**
 * Wraps the delete operation button of a signal on a synthesized pin.
 *
 */
public class DeleteButtonWrapper {
	private final AbstractDeleteButton IMPL;

	public DeleteButtonWrapper(Pin pin, Signal signal, Composite parent) {
		// The concrete class is chosen at run time. The type array must match the constructor's
		// parameter order: Pin, Signal, Composite.
		IMPL = ImplementationLoader.newInstance(
				AbstractDeleteButton.class,
				new Class[]{Pin.class, Signal.class, Composite.class}, new Object[]{pin,signal,parent});
	
	}

}
