/*
 * Forwards command execution and enablement to a LoadConfigurationHandler subclass, which
 * ImplementationLoader creates when this facade is constructed.
 */
package com.ralvelor.pinmux.ss.handlers;

import com.ralvelor.pinmux.ss.util.ImplementationLoader;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class LoadConfigurationHandlerFacade extends AbstractHandler {

	private final LoadConfigurationHandler IMPL =
			ImplementationLoader.newInstance(LoadConfigurationHandler.class);

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		return IMPL.execute(event);
	}

	@Override
	public boolean isEnabled() {
		return IMPL.isEnabled();
	}

}
