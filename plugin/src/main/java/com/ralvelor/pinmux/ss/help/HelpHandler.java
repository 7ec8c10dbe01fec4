/*
 * Eclipse command handler that is always enabled; executing it only prints a line to standard
 * output and returns null.
 */
package com.ralvelor.pinmux.ss.help;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class HelpHandler extends AbstractHandler {
	
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		System.out.println("Help!");
		return null;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}
	
	
}
