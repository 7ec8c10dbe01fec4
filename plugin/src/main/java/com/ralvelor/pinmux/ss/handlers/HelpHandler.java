/*
 * Shows the help view in the active workbench page after logging an analytics event and
 * incrementing a usage counter. If the view fails to open, the PartInitException is printed and
 * swallowed, so the command still returns null normally.
 */
package com.ralvelor.pinmux.ss.handlers;

import com.ralvelor.pinmux.ss.metrics.AnalyticsLog;
import com.ralvelor.pinmux.ss.metrics.Metrics;
import com.ralvelor.pinmux.ss.view.HelpView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class HelpHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		AnalyticsLog.getDefault().log("/toolbar/help/click");
		Metrics.getInstance().incCounter("com.ralvelor.pinmux.handlers.HelpHandler.count");

		try {
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView(HelpView.ID);
		} catch (PartInitException e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}
}
