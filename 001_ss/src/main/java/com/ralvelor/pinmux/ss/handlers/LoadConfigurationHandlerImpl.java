package com.ralvelor.pinmux.ss.handlers;

import java.io.File;

import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

public class LoadConfigurationHandlerImpl extends LoadConfigurationHandler {

	@Override
	protected String getFilenameString(Shell shell) {
		FileDialog fileDialog = new FileDialog(shell, 32);
		fileDialog.setText("Upload Files");
		fileDialog.open();
		// The path is joined from the dialog's folder and file name with the platform separator,
		// not taken from open()'s return value.
		String filename = fileDialog.getFileName();
		String filterPath = fileDialog.getFilterPath();
		String combined = filterPath + File.separator + filename;
		return combined;
	}

	@Override
	protected void cleanUp(String filename) {
	    // Do nothing
	}
	
}
