/*
 * Exports the in-use MCU's generated code as a zip file the user places. execute stops with an
 * information box when no MCU is selected. Otherwise it looks up the part by the MCU's name and
 * offers that family's code-generation libraries in a dialog. It then asks for a save path through
 * a platform-specific file dialog and writes the zipped bytes for the chosen library. Write and
 * close errors are shown in message boxes rather than thrown.
 */
package com.ralvelor.pinmux.ss.handlers;

import com.ralvelor.pinmux.ss.AppSingleton;
import com.ralvelor.pinmux.ss.config.Part;
import com.ralvelor.pinmux.ss.switchmatrix.LPCSWM_InUseMcu;
import com.ralvelor.pinmux.ss.ui.OptionsDialog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;

public class DownloadConfigurationHandlerImpl extends DownloadConfigurationHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		Shell shell = HandlerUtil.getActiveShell(event);
		
		// Check we're all ready to go
		if (LPCSWM_InUseMcu.getTheInUsedDevice().getMCU() == null) {
			MessageBox messageBox = new MessageBox(shell,SWT.ICON_INFORMATION | SWT.OK);
			messageBox.setMessage("Nothing to download - select a package first.");
			messageBox.setText("Download");
			messageBox.open();		
			return null;
		}
		
		// The part is looked up in the device store by the in-use MCU's name; its family supplies
		// the library names offered in the dialog.
		Part part = AppSingleton.getInstance().getDeviceStore().getPartByName(LPCSWM_InUseMcu.getTheInUsedDevice().getMCU().getName());
		String[] libraries = part.getFamily().getCodeGenLibraries().toArray(new String[0]);
		OptionsDialog dialog = new OptionsDialog(shell, "Export files", "Choose the libaray the configuration should use", libraries);
		// Only OK continues; anything else is treated as cancel and nothing is exported.
		if (dialog.open() != Window.OK)
			return null;		
		// The picked library name is passed later to getZippedFiles, so it decides which code goes
		// into the archive.
		String library = dialog.getOption();
		
		String chipName = LPCSWM_InUseMcu.getTheInUsedDevice().getMCU().getName();
		// The suggested name is the chip name plus .zip; a chip named X is offered as X.zip.
		String filename = chipName + ".zip";
		String chosenFilename = askWhereToSave(shell, filename);
		// A null path means the save dialog was cancelled, so nothing is zipped or written.
		if (chosenFilename != null) {
			// Get the file
			byte[] dataToWrite = LPCSWM_InUseMcu.getTheInUsedDevice().getZippedFiles(library);
			writeFile(shell, dataToWrite, chosenFilename);
		}
		return null;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}	
	
	/**
	 * Builds a save dialog with a zip filter plus a catch-all. On win32 or wpf the catch-all is
	 * *.* and the start folder is c:\, and elsewhere it is * and /. Returns the chosen path, or
	 * null on cancel.
	 */
	private String askWhereToSave(Shell shell, String filename) {
		FileDialog dialog = new FileDialog(shell, SWT.SAVE);
        String[] filterNames = new String[] {"Zip file", "All Files (*)"};
        String[] filterExtensions = new String[] {"*.zip", "*" };
        String filterPath = "/";
        String platform = SWT.getPlatform();
        if (platform.equals("win32") || platform.equals("wpf")) {
            filterNames = new String[] {"Zip file", "All Files (*.*)"};
            filterExtensions = new String[] {"*.zip", "*.*"};
            filterPath = "c:\\";
        }
        dialog.setFilterNames(filterNames);
        dialog.setFilterExtensions(filterExtensions);
        dialog.setFilterPath(filterPath);
        dialog.setFileName(filename);
        return dialog.open();
	}
	
	protected void writeFile(Shell shell, byte[] fileBytes, String chosenName) {
		// Declared outside the try so finally can close it. If opening the file fails, bos stays
		// null and only the failure box is shown.
		BufferedOutputStream bos = null;
		try {
			FileOutputStream fos = new FileOutputStream(new File(chosenName));
			bos = new BufferedOutputStream(fos);
			bos.write(fileBytes);
		} catch (IOException e) {
			MessageBox messageBox = new MessageBox(shell,SWT.ICON_ERROR | SWT.OK);
			messageBox.setMessage("Failed to export files.");
			messageBox.setText("Export files");
			messageBox.open();		
		} finally {
			try {
				if (bos != null) bos.close();
			} catch (IOException e) {
				MessageBox messageBox = new MessageBox(shell,SWT.ICON_ERROR | SWT.OK);
				messageBox.setMessage("Problem closing file.");
				messageBox.setText("Export files");
				messageBox.open();		
			}
		}
	}
	
}
