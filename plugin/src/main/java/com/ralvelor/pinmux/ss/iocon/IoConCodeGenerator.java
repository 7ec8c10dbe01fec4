/*
 * Renders the IOCON initialisation C source by filling a file template with the year, a chip
 * header, the target name, the library name and a body built from part-family code snippets.
 * getCode drives the whole run: it first refreshes the part and the snippet set, then builds the
 * per-pin snippet template that getPIO reuses for each pin line. Subclasses change only how pin
 * lines are gathered, by overriding appendPinIo. The static helpers expose the C prototype, the
 * description and the file name.
 */
package com.ralvelor.pinmux.ss.iocon;

import com.ralvelor.pinmux.ss.AppSingleton;
import com.ralvelor.pinmux.ss.UserSingleton;
import com.ralvelor.pinmux.ss.config.CodeGenTemplates;
import com.ralvelor.pinmux.ss.config.NullCodeGenTemplates;
import com.ralvelor.pinmux.ss.config.Part;
import com.ralvelor.pinmux.ss.device.DeviceConfiguration;
import com.ralvelor.pinmux.ss.inmux.TemplateRegistry;
import com.ralvelor.pinmux.ss.switchmatrix.ICodeGenerator;
import com.ralvelor.pinmux.ss.switchmatrix.LPCSWM_InUseMcu;

import java.io.IOException;
import java.util.Calendar;

import org.stringtemplate.v4.ST;

/**
 * Represents the IOcon.c code generator used by the tool
 * 
 * 
 */
public class IoConCodeGenerator implements ICodeGenerator {

	private final LPCSWM_InUseMcu mcu;

	private final String WINDOWS_NEWLINE = "\r\n";
	protected Character REGULAR_NEWLINE = '\n';
	private static final String IOCON_C_TEMPLATE = "com.ralvelor.template.iocon_c";
	private static final String IOCON_C_TEMPLATE_PATH = "/template/iocon.c";
	private static final String FILENAME = "iocon.c";

	/**
	 * Loaded once when the class is initialised and shared by all instances.
	 */
	private static final String template = getTemplate();

	private CodeGenTemplates codeGenTemplates;
	private Part part;
	private final LPCIOCON lpcIoCon;
	/**
	 * Snippet template for one pin line; it is only created in getCode, so getPIO works only after
	 * that.
	 */
	private ST pio;
	private static final String FUNCTION_PROTOTYPE = "void IOCON_Init();";
	private static final String FILE_DESCRIPTION = "This file contains a single function IOCON_Init(). It configures the IOCON peripheral as designed in the Initializer tool.";

	public IoConCodeGenerator(LPCSWM_InUseMcu mcu, LPCIOCON lpcIoCon) {
		this.mcu = mcu;
		this.lpcIoCon = lpcIoCon;
	}

	@Override
	public String getCode() {
		// Must run first, because the snippet templates, the chip header and the body all read the
		// codeGenTemplates and part set here.
		refreshCodeGenSettings();
		pio = new ST(codeGenTemplates.getTemplate("LPC_IOCON"), codeGenTemplates.getDelimiterStart(),
				codeGenTemplates.getDelimiterStop());
		ST stringTemplate = new ST(template);
		Calendar now = Calendar.getInstance();
		int year = now.get(Calendar.YEAR);
		stringTemplate.add("year", Integer.toString(year));
		stringTemplate.add("chipHeader", getChipHeader());

		stringTemplate.add("target", mcu.getMCU().getName());
		stringTemplate.add("library", codeGenTemplates.getLibraryName());

		stringTemplate.add("body", getBody());

		String generatedCodeLocalEncoding = stringTemplate.render();
		// Generated files use Windows style newlines
		return generatedCodeLocalEncoding.replace("\n", WINDOWS_NEWLINE);
	}

	private Object getChipHeader() {
		ST chipHeader = new ST(codeGenTemplates.getTemplate("CHIP_HEADER"), codeGenTemplates.getDelimiterStart(),
				codeGenTemplates.getDelimiterStop());
		chipHeader.add("family", part.getFamily().getName());
		return chipHeader.render();
	}

	private void refreshCodeGenSettings() {
		// The part is looked up by the in-use MCU's name on every call, so a device change takes
		// effect on the next generation.
		part = AppSingleton.getInstance().getDeviceStore().getPartByName(mcu.getMCU().getName());
		DeviceConfiguration config = UserSingleton.getInstance().getDeviceConfig();
		// Without a device configuration, the snippets come from NullCodeGenTemplates; otherwise
		// the family picks them by the configured library name.
		if (config != null) {
			String library = config.getLibraryName();
			codeGenTemplates = part.getFamily().getCodeGenSettings(library);
		} else
			codeGenTemplates = new NullCodeGenTemplates();
	}

	private String getBody() {
		StringBuilder content = new StringBuilder();
		content.append("    /* Enable IOCON clock */").append(REGULAR_NEWLINE);
		content.append("    ").append(codeGenTemplates.getTemplate("ENABLE_IOCON_CLOCK")).append(REGULAR_NEWLINE)
				.append(REGULAR_NEWLINE);
		content.append("    /* Pin I/O Configuration */").append(REGULAR_NEWLINE);
		appendPinIo(content);
		return content.toString();
	}

	protected void appendPinIo(StringBuilder content) {
		int pinCount = LPCSWM_InUseMcu.getTheInUsedDevice().getMCU().getPort0().size();
		for (int i = 0; i < pinCount; i++) {
			if (lpcIoCon.getIoconPin_s()[i] != null) {
				int reg = lpcIoCon.getRegVal(i);
				int resetValue = lpcIoCon.getResetVal(i);
				if (reg == resetValue) {
					content.append("    /*");
				} else {
					content.append("    ");
				}
				int port = lpcIoCon.getIoconPin_s()[i].getPort();
				int subPort = lpcIoCon.getIoconPin_s()[i].getSubPort();
				content.append(getPIO(port, subPort, reg));
				if (reg == resetValue) {
					content.append(" */");
				}

				content.append(REGULAR_NEWLINE);
			}
		}
	}

	protected String getPIO(int port, int pin, int value) {
		// Attributes are removed first because adding an ST attribute again appends to it as a
		// list instead of replacing it. The value is written in lower-case hex, e.g. 432 becomes
		// "0x1b0".
		pio.remove("port");
		pio.remove("pin");
		pio.remove("value");
		pio.add("port", port);
		pio.add("pin", pin);
		pio.add("value", "0x" + Integer.toHexString(value));
		return pio.render();
	}

	/**
	 * If the file cannot be read, the stack trace is printed. When the registry then has no
	 * template, the returned text is an error message, so generation still produces output
	 * containing that message.
	 */
	private static String getTemplate() {
		TemplateRegistry templateRegistry = AppSingleton.getInstance().getTemplateRegistry();
		try {
			templateRegistry.addTemplateFileIfAbsent(IOCON_C_TEMPLATE, IOCON_C_TEMPLATE_PATH);
		} catch (IOException e) {
			e.printStackTrace();
		}
		String template = templateRegistry.getTemplate(IOCON_C_TEMPLATE);
		if (template == null) {
			template = "Failed to load template id " + IOCON_C_TEMPLATE + " from " + IOCON_C_TEMPLATE_PATH;
		}
		return template;
	}

	public static String getPrototype() {
		return FUNCTION_PROTOTYPE;
	}

	public static String getFileDescription() {
		return FILE_DESCRIPTION;
	}

	public static String getFilename() {
		return FILENAME;
	}
}
