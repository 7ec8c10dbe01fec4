package com.ralvelor.pinmux.ss.handlers;

import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

public class LoadConfigurationHandlerImpl extends LoadConfigurationHandler {

	@Override
	protected String getFilenameString(Shell shell) {
		FileDialog fileDialog = new FileDialog(shell, 32);
		fileDialog.setText("Upload Files");
		// open() gives the chosen file's full path, or null when the dialog was cancelled.
		return fileDialog.open();
	}

	@Override
	protected void cleanUp(String filename) {
	    // Do nothing
	}
	
}
