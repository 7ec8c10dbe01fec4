/*
 * Generates the switch-matrix C source for the device held by the given LPCSWM_InUseMcu. getCode
 * looks up the part and its library-specific snippet templates, then fills the shared
 * StringTemplate file template with the year, chip header, target, library and a generated body,
 * and converts line endings to CRLF. The body names each signal that has a pin, emits a PINASSIGN
 * statement for each group of four 8-bit assignable signals with at least one in use, then writes
 * PINENABLE words built from the 1-bit signal list. The file template is loaded once for the class
 * and shared by all instances.
 */
package com.ralvelor.pinmux.ss.switchmatrix;

import com.ralvelor.pinmux.ss.AppSingleton;
import com.ralvelor.pinmux.ss.UserSingleton;
import com.ralvelor.pinmux.ss.config.CodeGenTemplates;
import com.ralvelor.pinmux.ss.config.Part;
import com.ralvelor.pinmux.ss.device.DeviceConfiguration;
import com.ralvelor.pinmux.ss.device.Signal;
import com.ralvelor.pinmux.ss.inmux.TemplateRegistry;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;

import org.stringtemplate.v4.ST;

public class LpcOpenSwitchMatriCodeGenerator implements ICodeGenerator {

	private final LPCSWM_InUseMcu mcu;
	private final String WINDOWS_NEWLINE = "\r\n";
	private final Character REGULAR_NEWLINE = '\n';
	private static final String SWM_C_TEMPLATE = "com.ralvelor.template.swm_c";
	private static final String SWM_C_TEMPLATE_PATH = "/template/lpcopen_swm.c";
	private static final String FILENAME = "swm.c";
	/**
	 * Static initialisers run in textual order, so the template id and path constants above are
	 * set before this loads; a failed load leaves an error message as the template text rather
	 * than throwing.
	 */
	private static final String template = getTemplate();

	private static final String FUNCTION_PROTOTYPE = "void SwitchMatrix_Init();";
	private static final String FILE_DESCRIPTION = "This file contains a single function void SwitchMatrix_Init()"
			+ ". It configures the Switch Matrix peripheral as designed in the Initializer tool.";

	private CodeGenTemplates codeGenTemplates;
	private Part part;

	public LpcOpenSwitchMatriCodeGenerator(LPCSWM_InUseMcu mcu) {
		this.mcu = mcu;
	}

	@Override
	public String getCode() {
		// This must run first, because getChipHeader and getBody read part and codeGenTemplates,
		// which stay null until it sets them.
		refreshCodeGenSettings();

		ST stringTemplate = new ST(template);

		// add year
		Calendar now = Calendar.getInstance();
		final int year = now.get(Calendar.YEAR);
		stringTemplate.add("year", Integer.toString(year));

		stringTemplate.add("chipHeader", getChipHeader());
		stringTemplate.add("target", mcu.getMCU().getName());
		stringTemplate.add("library", codeGenTemplates.getLibraryName());

		stringTemplate.add("body", getBody());

		String generatedCodeLocalEncoding = stringTemplate.render();
		// Every LF in the rendered text becomes CRLF, so the template and snippets should use
		// plain LF line endings.
		return generatedCodeLocalEncoding.replace("\n", WINDOWS_NEWLINE);
	}

	private Object getChipHeader() {
		ST chipHeader = new ST(codeGenTemplates.getTemplate("CHIP_HEADER"),
				codeGenTemplates.getDelimiterStart(),
				codeGenTemplates.getDelimiterStop());
		chipHeader.add("family", part.getFamily().getName());
		return chipHeader.render();
	}

	private void refreshCodeGenSettings() {

		part = AppSingleton.getInstance().getDeviceStore().getPartByName(mcu.getMCU().getName());
		DeviceConfiguration config = UserSingleton.getInstance()
				.getDeviceConfig();
		String library = config.getLibraryName();
		codeGenTemplates = part.getFamily().getCodeGenSettings(library);
	}

	private String getBody() {
		StringBuilder content = new StringBuilder();
		content.append("    /* Enable the clock to the Switch Matrix */").append(REGULAR_NEWLINE);
		content.append("    ").append(codeGenTemplates.getTemplate("ENABLE_SWM_CLOCK")).append(REGULAR_NEWLINE)
				.append(REGULAR_NEWLINE);
		pinAssign8bit(content, codeGenTemplates);
		content.append(REGULAR_NEWLINE).append("    /* Pin Assign 1 bit Configuration */").append(REGULAR_NEWLINE);
		pinEnableValue(0, content, codeGenTemplates);

		// A second PINENABLE word is written only when there are more than 32 one-bit signals.
		if (mcu.getMCU().getPinAssign1bit().size() > 32) {
			pinEnableValue(1, content, codeGenTemplates);
		}

		return content.toString();
	}

	private void pinEnableValue(int id, StringBuilder content, CodeGenTemplates codeGenTemplates) {

		// The value starts with all bits set and clears one bit for each 1-bit signal that has a
		// pin; with signals 0 and 3 in use it is 0xfffffff6.
		int value = 0xFFFFFFFF;
		int offset = (32 * id);
		List<Signal> pinEnableBitList = mcu.getMCU().getPinAssign1bit();
		int end = Math.min(offset + 32, pinEnableBitList.size());
		for (int i = offset; i < end; i++) {
			Signal s = pinEnableBitList.get(i);
			if (s != null && s.getInUsedPin() != null) {
				// i counts from offset, but Java masks an int shift count to its low five bits, so
				// for id 1 the signal at index 33 clears bit 1.
				value &= ~(1 << i);
				content.append("    /* ").append(s.getName()).append(" */").append(REGULAR_NEWLINE);
			}
		}
		ST pinEnable = new ST(codeGenTemplates.getTemplate("LPC_SWM->PINENABLE"), codeGenTemplates.getDelimiterStart(),
				codeGenTemplates.getDelimiterStop());
		pinEnable.add("index", id);
		pinEnable.add("value", "0x" + Integer.toHexString(value) + "UL");
		content.append("    ");
		content.append(pinEnable.render());
		content.append(REGULAR_NEWLINE);
	}

	private void pinAssign8bit(StringBuilder content, CodeGenTemplates codeGenTemplates) {
		content.append("    /* Pin Assign 8 bit Configuration */").append(REGULAR_NEWLINE);
		List<Signal> pinAssignList = mcu.getMCU().getPinAssign8bit();

		boolean notUsedAny = true;
		// Four signal slots make up one 32-bit PINASSIGN register; slots past the last full group
		// of four are never visited.
		for (int i = 0; i < (pinAssignList.size() / 4); i++) {
			boolean usedPINASSIGNi = false;
			for (int j = 0; j < 4; j++) {
				Signal s = pinAssignList.get((i * 4) + j);
				if (s != null && s.getInUsedPin() != null) {
					usedPINASSIGNi = true;
					notUsedAny = false;
					content.append("    /* ").append(s.getName()).append(" */").append(REGULAR_NEWLINE);
				}
			}
			if (usedPINASSIGNi) {
				ST pinAssignTemplate = new ST(codeGenTemplates.getTemplate("LPC_SWM->PINASSIGN"),
						codeGenTemplates.getDelimiterStart(), codeGenTemplates.getDelimiterStop());
				pinAssignTemplate.add("index", i);
				pinAssignTemplate.add("value", buildPinAssignValueString(pinAssignList, i));
				content.append("    ");
				content.append(pinAssignTemplate.render()).append(REGULAR_NEWLINE);
			}
		}

		// A placeholder comment is emitted when no 8-bit assignable signal has a pin.
		if (notUsedAny) {
			content.append("    /* none */").append(REGULAR_NEWLINE);
		}
	}

	private String buildPinAssignValueString(List<Signal> pinAssignList, int i) {
		StringBuilder content = new StringBuilder();
		content.append("0x");
		for (int j = 0; j < 4; j++) {
			// Bytes are written from slot 3 down to slot 0, so slot 0 lands in the least
			// significant byte; with only slot 0 in use on pin number 0x0a the result is
			// "0xffffff0aUL", and unused slots stay 0xff.
			Signal s = pinAssignList.get((i * 4) + (3 - j));
			int value = 0xFF;
			if (s != null && s.getInUsedPin() != null) {
				value = s.getInUsedPin().getPinAssignNo();
			}
			String hex = String.format("%02x", value);
			content.append(hex);
		}
		content.append("UL");
		return content.toString();
	}

	private static String getTemplate() {
		TemplateRegistry templateRegistry = AppSingleton.getInstance()
				.getTemplateRegistry();
		try {
			templateRegistry.addTemplateFileIfAbsent(SWM_C_TEMPLATE,
					SWM_C_TEMPLATE_PATH);
		} catch (IOException e) {
			e.printStackTrace();
		}
		String template = templateRegistry.getTemplate(SWM_C_TEMPLATE);
		if (template == null) {
			template = "Failed to load template id " + SWM_C_TEMPLATE
					+ " from " + SWM_C_TEMPLATE_PATH;
		}
		return template;
	}

	static public String getPrototype() {
		return FUNCTION_PROTOTYPE;
	}

	static public String getFileDescription() {
		return FILE_DESCRIPTION;
	}

	static public String getFilename() {
		return FILENAME;
	}

}
