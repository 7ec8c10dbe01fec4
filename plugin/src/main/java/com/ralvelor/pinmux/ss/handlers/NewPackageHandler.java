/*
 * Returns the tool to the package chooser after the user confirms losing the current settings.
 * Analytics and the usage counter are recorded only after OK, not on cancel.
 */
package com.ralvelor.pinmux.ss.handlers;

import com.ralvelor.pinmux.ss.metrics.AnalyticsLog;
import com.ralvelor.pinmux.ss.metrics.Metrics;
import com.ralvelor.pinmux.ss.view.View;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.HandlerUtil;

public class NewPackageHandler extends AbstractHandler {
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		Shell shell = HandlerUtil.getActiveShell(event);

		MessageBox messageBox = new MessageBox(shell, SWT.ICON_WARNING | SWT.OK | SWT.CANCEL);	
		messageBox.setMessage("All current settings will be lost.\n\nContinue?");
		messageBox.setText("New chip");

		int result = messageBox.open();
		if (result == SWT.CANCEL) {
			return null;
		}

		// Logged only after confirmation, so cancelled attempts are not recorded.
		AnalyticsLog.getDefault().log("/toolbar/new/click");

		Metrics.getInstance().incCounter("com.ralvelor.pinmux.handlers.NewPackageHandler.count");

		showPackageChooser(event);

		return null;
	}

	/**
	 * Searches the active page's view references for View.ID and acts on the first match only.
	 * getView(true) creates or restores the view if needed. If no matching view is open, nothing
	 * happens.
	 */
	private void showPackageChooser(ExecutionEvent event) {
		IWorkbenchPart part = HandlerUtil.getActivePart(event);
		IViewReference[] viewRefs = part.getSite().getWorkbenchWindow().getActivePage().getViewReferences();
		for (IViewReference vr : viewRefs) {
			if (vr.getId().equals(View.ID)) {
				final View view = (View) vr.getView(true);
				view.switchToPackageChooser();
				break;
			}
		}		
	}

	@Override
	public boolean isEnabled() {
		return true; /* Activate menu option regardless of if the active part is our view or not. */
	}
}
