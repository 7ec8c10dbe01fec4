/*
 * Saves the in-use MCU's pin settings as an .nxp file. When no MCU is selected, execute logs an
 * analytics event and shows a notice. Otherwise it builds a GeneratedSettingsFile from the MCU;
 * any problem text from it is shown and stops the save before a location is asked for. With no
 * problems, the user picks a path and the bytes are written, with failures reported in message
 * boxes.
 */
package com.ralvelor.pinmux.ss.handlers;

import com.ralvelor.pinmux.ss.metrics.AnalyticsLog;
import com.ralvelor.pinmux.ss.switchmatrix.LPCSWM_InUseMcu;
import com.ralvelor.pinmux.ss.xml.GeneratedSettingsFile;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;

public class SaveConfigurationHandlerImpl extends SaveConfigurationHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		Shell shell = HandlerUtil.getActiveShell(event);		
		
		// Check we're all ready to go
		if (LPCSWM_InUseMcu.getTheInUsedDevice().getMCU() == null) {
			// Records the empty-selection case under this analytics path before telling the user.
			AnalyticsLog.getDefault().log("/toolbar/saveConfig/nothingtosave");
			
			MessageBox messageBox = new MessageBox(shell,SWT.ICON_INFORMATION | SWT.OK);
			messageBox.setMessage("Nothing to export - select a package first.");
			messageBox.setText("Export xml");
			messageBox.open();		
			return null;
		}
		
		GeneratedSettingsFile settings = new GeneratedSettingsFile(LPCSWM_InUseMcu.getTheInUsedDevice().getMCU());
		// Content, default file name and problem text all come from the one settings object built
		// just above.
		byte[] fileBytes = settings.getFileContent();
		String filename = settings.getFileName();
		String problems = settings.getProblem();
		// An empty problem string means generation succeeded. Any other text is shown as is and
		// the save ends, so a configuration with problems is never written.
		if (!problems.isEmpty()) {
			MessageBox messageBox = new MessageBox(shell,SWT.ICON_INFORMATION | SWT.OK);
			messageBox.setMessage(problems);
			messageBox.setText("Save Configuration");
			messageBox.open();		
			return null;
		}
		String chosenName = askWhereToSave(shell, filename);
		// A null path means the dialog was cancelled and nothing is written.
		if (chosenName != null)
			writeFile(shell, fileBytes, chosenName);
		return null;
	}

	protected void writeFile(Shell shell, byte[] fileBytes, String chosenName) {
		BufferedOutputStream bos = null;
		try {
			FileOutputStream fos = new FileOutputStream(new File(chosenName));
			bos = new BufferedOutputStream(fos);
			bos.write(fileBytes);
		} catch (IOException e) {
			MessageBox messageBox = new MessageBox(shell,SWT.ICON_ERROR | SWT.OK);
			// The exception's message is appended so the user sees why the save failed.
			messageBox.setMessage("Failed to save configuration.\n" + e.getMessage());
			messageBox.setText("Save Configuration");
			messageBox.open();		
		} finally {
			try {
				if (bos != null) bos.close();
			} catch (IOException e) {
				MessageBox messageBox = new MessageBox(shell,SWT.ICON_ERROR | SWT.OK);
				messageBox.setMessage("Problem closing file.");
				messageBox.setText("Save Configuration");
				messageBox.open();		
			}
		}
	}
	
	/**
	 * Uses the same platform split as the zip export: *.nxp with *.* and c:\ on win32 or wpf, and
	 * * with / elsewhere. Returns the path, or null on cancel.
	 */
	private String askWhereToSave(Shell shell, String filename) {
		FileDialog dialog = new FileDialog(shell, SWT.SAVE);
        String[] filterNames = new String[] {"NXP pinmux file", "All Files (*)"};
        String[] filterExtensions = new String[] {"*.nxp", "*" };
        String filterPath = "/";
        String platform = SWT.getPlatform();
        if (platform.equals("win32") || platform.equals("wpf")) {
            filterNames = new String[] {"NXP pinmux file", "All Files (*.*)"};
            filterExtensions = new String[] {"*.nxp", "*.*"};
            filterPath = "c:\\";
        }
        dialog.setFilterNames(filterNames);
        dialog.setFilterExtensions(filterExtensions);
        dialog.setFilterPath(filterPath);
        dialog.setFileName(filename);
        return dialog.open();
	}
	
}
