/*
 * Loads a saved settings file into the tool's view after the user confirms that current settings
 * will be discarded. Subclasses decide how the filename is obtained and what cleanup follows a
 * load. On OK, execute calls uploadFile, which records metrics and analytics for the file, hands
 * the filename to the active View, then calls cleanUp.
 */
package com.ralvelor.pinmux.ss.handlers;

import com.ralvelor.pinmux.ss.metrics.AnalyticsLog;
import com.ralvelor.pinmux.ss.metrics.Metrics;
import com.ralvelor.pinmux.ss.view.View;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.HandlerUtil;

public abstract  class LoadConfigurationHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		Shell shell = HandlerUtil.getActiveShell(event);

		// Warn the user about losing the current settings.
		MessageBox messageBox = new MessageBox(shell, SWT.ICON_WARNING | SWT.OK | SWT.CANCEL);
		messageBox.setMessage("All current settings will be lost.\n\nContinue?");
		messageBox.setText("New chip");

		// Logged before the user answers, so cancelled attempts are counted here, while the click
		// counter below counts only confirmed ones.
		AnalyticsLog.getDefault().log("/toolbar/loadconfig/click");

		int result = messageBox.open();
		if (result == SWT.CANCEL) {
			return null;
		}

		Metrics.getInstance().incCounter("com.ralvelor.pinmux.handlers.LoadConfigurationHandler.clickcount");
		uploadFile(shell, event);

		return null;
	}

	abstract protected String getFilenameString(Shell shell);

	private void uploadFile(final Shell shell, ExecutionEvent event) {
		final String filename = getFilenameString(shell);
		// A null or empty name means the user backed out of choosing a file, so nothing is loaded
		// and cleanUp is not called.
		if (filename == null || filename.isEmpty()) {
			AnalyticsLog.getDefault().log("/toolbar/loadconfig/cancelledupload");
			return;
		}

		File loadedFile = new File(filename);
		// File.length returns 0 for a path that does not exist, so both the byte counter and the
		// logged size can be zero.
		long length = loadedFile.length();

		Metrics.getInstance().incCounter("com.ralvelor.pinmux.handlers.LoadConfigurationHandler.uploadedbytes", length);
		Metrics.getInstance().incCounter("com.ralvelor.pinmux.handlers.LoadConfigurationHandler.uploadcompletecount");

		Map<String, String> params = new HashMap<String, String>(2);
		params.put("filename", filename);
		params.put("size", Long.toString(length));
		AnalyticsLog.getDefault().log("/toolbar/loadconfig/uploaded", params);

		showLoadXmlToView(event, filename);

		// Runs even when the active part was not the View and nothing was loaded.
		cleanUp(filename);
	}

	abstract protected void cleanUp(String filename);

	@Override
	public boolean isEnabled() {
		return true;
	}

	private void showLoadXmlToView(ExecutionEvent event, String filename) {
		IWorkbenchPart part = HandlerUtil.getActivePart(event);
		// Any other kind of active part is ignored without notice.
		if (part instanceof View) {
			((View) part).switchToTabsFromLoad(filename);
		}
	}

}
