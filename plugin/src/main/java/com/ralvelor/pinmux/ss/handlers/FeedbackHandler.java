/*
 * Opens the feedback dialog from the toolbar command. Before the dialog opens, it increments a
 * usage counter and logs an analytics event. The dialog's result is ignored, and the command
 * always returns null. Its isEnabled method always returns true.
 */
package com.ralvelor.pinmux.ss.handlers;

import com.ralvelor.pinmux.ss.metrics.AnalyticsLog;
import com.ralvelor.pinmux.ss.metrics.Metrics;
import com.ralvelor.pinmux.ss.ui.FeedbackDialog;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;

public class FeedbackHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		Shell shell = HandlerUtil.getActiveShell(event);

		Metrics.getInstance().incCounter("com.ralvelor.pinmux.handlers.FeedbackHandler.count");

		AnalyticsLog.getDefault().log("/toolbar/feedback/click");

		FeedbackDialog dialog = new FeedbackDialog(shell);
		dialog.open();

		return null;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}
}
