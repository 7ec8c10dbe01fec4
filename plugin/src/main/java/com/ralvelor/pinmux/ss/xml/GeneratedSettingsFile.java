/*
 * Builds a downloadable export for the selected chip, holding its file name, family, chip name and
 * content bytes. With no chip, the content is a fixed message and the names are placeholders.
 * Otherwise the part is looked up by chip name, the chip is logged to analytics, and the current
 * settings are exported as a string. If that export throws, the problem text becomes the content.
 * An empty getProblem() result means the export succeeded.
 */
package com.ralvelor.pinmux.ss.xml;

import com.ralvelor.pinmux.ss.AppSingleton;
import com.ralvelor.pinmux.ss.config.Part;
import com.ralvelor.pinmux.ss.device.MCU_SWM;
import com.ralvelor.pinmux.ss.metrics.AnalyticsLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Exports currently in-use configuration.
 */
public class GeneratedSettingsFile {

	private final String fileName;
	private final String family;
	private final String chipName;
	private final byte[] fileContent;
	/**
	 * Stays empty unless one of the two failure branches sets it.
	 */
	private String problem = "";

	public GeneratedSettingsFile(MCU_SWM mcu) {
		byte[] download;
		if (mcu == null) {
			problem = "No target selected - nothing to export.";
			download = problem.getBytes();
			fileName = "no_chip_selected.txt";
			family = "no";
			chipName = "chip";

		} else {
			chipName = mcu.getName();
			Part part = AppSingleton.getInstance().getDeviceStore().getPartByName(chipName);
			family = part.getFamily().getName();
			// A chip named ABC gives the file name ABC.nxp.
			fileName = chipName + ".nxp";
			AnalyticsLog.getDefault().log(mcu);
			try {
				download = ExportCustomXML.exportCurrentSettingsToString().getBytes();
			} catch (Exception e) {
				// The message is written as the content, so a failed export still yields a
				// non-empty byte array.
				problem = "Problem generating xml export for pinmux project.";
				download = problem.getBytes();
				Map<String, String> params = new HashMap<>(1);
				params.put("exception", e.toString());
				AnalyticsLog.getDefault().log("/ExportServiceHandler/" + family + "/" + chipName + "/problem");
			}
		}
		// Both branches set download, so the final field is assigned exactly once.
		fileContent = download;
	}


	public String getProblem() {
		return problem;
	}

	public byte[] getFileContent() {
		return fileContent;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFamily() {
		return family;
	}

	public String getChipName() {
		return chipName;
	}
}
