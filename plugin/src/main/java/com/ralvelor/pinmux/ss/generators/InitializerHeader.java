/*
 * Builds the C header text that declares the generated initialization functions. The template
 * string is loaded once, through the shared template registry, when the class is initialized. Each
 * getCode call renders a fresh StringTemplate with the current year and a prototype list built
 * from the user's device configuration. It then turns every line feed into CRLF. The static
 * filename and description getters let other generators, such as the readme, list this output
 * without rendering it.
 */
package com.ralvelor.pinmux.ss.generators;

import com.ralvelor.pinmux.ss.AppSingleton;
import com.ralvelor.pinmux.ss.UserSingleton;
import com.ralvelor.pinmux.ss.config.Part;
import com.ralvelor.pinmux.ss.device.DeviceConfiguration;
import com.ralvelor.pinmux.ss.inmux.InputMuxConfiguration;
import com.ralvelor.pinmux.ss.inmux.TemplateRegistry;
import com.ralvelor.pinmux.ss.iocon.IoConCodeGenerator;
import com.ralvelor.pinmux.ss.switchmatrix.ICodeGenerator;
import com.ralvelor.pinmux.ss.switchmatrix.LpcOpenSwitchMatriCodeGenerator;

import java.io.IOException;
import java.util.Calendar;

import org.stringtemplate.v4.ST;

public class InitializerHeader implements ICodeGenerator {
	private static final String WINDOWS_NEWLINE = "\r\n";
	/**
	 * Separator placed after each prototype; these line feeds are later turned into CRLF by
	 * generateCode, along with the template's own line breaks.
	 */
	protected Character REGULAR_NEWLINE = '\n';
	private static final String TEMPLATE_ID = "com.ralvelor.template.initilizer_h";
	private static final String TEMPLATE_PATH = "/template/initializer.h";
	private static final String FILENAME = "initializer.h";
	/**
	 * Set during class initialization, so calling any static method of this class, even
	 * getFilename from another generator, triggers the registry lookup.
	 */
	private static final String template = getTemplate();
	private static final String FUNCTION_PROTOTYPE = "";
	private static final String FILE_DESCRIPTION = "This header file contains function prototypes for all the initialization functions created by the Initialization Tool.";

	/**
	 * Registers the template resource under TEMPLATE_ID only if it is absent, then reads it back.
	 * An IOException is printed and ignored. If the registry still returns null, an error message
	 * takes the template's place, so later rendering outputs that text instead of throwing here.
	 */
	private static String getTemplate() {
		TemplateRegistry	templateRegistry = AppSingleton.getInstance().getTemplateRegistry();
		String template;

		try {
			templateRegistry.addTemplateFileIfAbsent(TEMPLATE_ID, TEMPLATE_PATH);
		} catch (IOException e) {
			e.printStackTrace();
		}

		template = templateRegistry.getTemplate(TEMPLATE_ID);

		if (template == null) {
			template = "Failed to load template id " + TEMPLATE_ID + " from "
					+ TEMPLATE_PATH;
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

	private String generatedCode = null;

	@Override
	public String getCode() {
		// Because nothing is cached between calls, the year and prototypes always reflect the
		// configuration at the time of each call.
		generatedCode = generateCode(); // This will generate the code whether
										// it is needed or not. Can we stop this
										// and generate it on demand?
		return generatedCode;
	}

	/**
	 * The template must refer to the attributes named "year" and "prototypes"; these are the only
	 * two values supplied.
	 */
	private String generateCode() {
		ST stringTemplate = new ST(template);

		// Add year of code generation to the template.
		Calendar now = Calendar.getInstance();
		int year = now.get(Calendar.YEAR);
		stringTemplate.add("year", Integer.toString(year));
		
		String prototypes = getPrototypes();
		stringTemplate.add("prototypes", prototypes);

		String generatedCodeLocalEncoding = stringTemplate.render();
		// Converts line feeds from both the template and the prototype list, so the header gets
		// CRLF line endings.
		return generatedCodeLocalEncoding.replace("\n", WINDOWS_NEWLINE);
	}
	
	/**
	 * Prototypes are appended in a fixed order, each followed by a line feed. The switch matrix
	 * prototype is added only when the part's family reports no IOCON registers (null). The IOCON
	 * prototype is always added. The input mux prototype is added only when the user has an input
	 * mux configuration. For example, a family with IOCON registers and no input mux configuration
	 * gives one line. The device configuration and its part must be non-null.
	 */
	private String getPrototypes() {
		StringBuilder sb = new StringBuilder();
		
		DeviceConfiguration config = UserSingleton.getInstance().getDeviceConfig();
		Part part = config.getPart();
		
		// Get prototype for pinmux if family does not have a separate ioconfig.
		if (part.getFamily().getIoconRegisters() == null) {
			sb.append(LpcOpenSwitchMatriCodeGenerator.getPrototype());
			sb.append(REGULAR_NEWLINE);
		}

		sb.append(IoConCodeGenerator.getPrototype());
		sb.append(REGULAR_NEWLINE);

		InputMuxConfiguration inmux = UserSingleton.getInstance().getInmuxConfiguration();
		if (inmux != null) {
			sb.append(InputMuxConfiguration.getPrototype());
			sb.append(REGULAR_NEWLINE);
		}

		return sb.toString();
	}
}
