/*
 * Forwards execute to a SaveConfigurationHandler subclass created by ImplementationLoader. Unlike
 * the other facades, isEnabled returns true without asking the implementation.
 */
package com.ralvelor.pinmux.ss.handlers;

import com.ralvelor.pinmux.ss.util.ImplementationLoader;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class SaveConfigurationHandlerFacade extends AbstractHandler {

	private final SaveConfigurationHandler IMPL =
			ImplementationLoader.newInstance(SaveConfigurationHandler.class);
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		return IMPL.execute(event);
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

}
