/*
 * Produces the README text that describes the generated zip bundle. The template is loaded once at
 * class initialization from the shared registry. Each getCode call fills in a creation timestamp,
 * the generated function names, and a list of bundled files with their descriptions, then converts
 * line feeds to CRLF. Which functions and files are listed depends on two things: whether the
 * part's family has IOCON registers, and whether an input mux configuration exists. These are the
 * same conditions the header generator uses, so both outputs cover the same set of functions.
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
import com.ralvelor.pinmux.ss.switchmatrix.LPCSWM_InUseMcu;
import com.ralvelor.pinmux.ss.switchmatrix.LpcOpenSwitchMatriCodeGenerator;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.stringtemplate.v4.ST;

public class ReadmeGenerator implements ICodeGenerator {
	private static final String WINDOWS_NEWLINE = "\r\n";
	/**
	 * Line separator used for the function names and file entries; generateCode converts it to
	 * CRLF.
	 */
	protected Character REGULAR_NEWLINE = '\n';
	private static final String TEMPLATE_ID = "com.ralvelor.template.readme_txt";
	private static final String TEMPLATE_PATH = "/template/README.txt";
	private static final String template = getTemplate();
	private static final String FUNCTION_PROTOTYPE = "";
	private static final String FILE_DESCRIPTION = "This file describes the content of the zip bundle.";

	/**
	 * An IOException while registering is printed and ignored. A missing template is replaced by
	 * an error message string, so generation still yields text.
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

	private String generatedCode = null;

	@Override
	public String getCode() {
		generatedCode = generateCode(); // This will generate the code whether
										// it is needed or not. Can we stop this
										// and generate it on demand?
		return generatedCode;
	}

	private String generateCode() {
		ST stringTemplate = new ST(template);

		// Add date of creation to the template.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss z");
		String dateString = sdf.format(new Date());
		stringTemplate.add("date", dateString);
		
		String prototypes = getPrototypes();
		stringTemplate.add("prototypes", prototypes);
		
		String files = getFilesAndDescriptions();
		stringTemplate.add("files", files);
		

		// The width of 80 applies only to template expressions that use StringTemplate's wrap
		// option; other text is not reflowed.
		String generatedCodeLocalEncoding = stringTemplate.render(80);
		return generatedCodeLocalEncoding.replace("\n", WINDOWS_NEWLINE);
	}

	
	/**
	 * Entries are written in a fixed order: the initializer header, then the switch matrix file
	 * only when the family has no IOCON registers, then the IOCON file, then the input mux file
	 * only when an input mux configuration exists, and finally the saved settings file. A family
	 * with IOCON registers and no input mux configuration therefore gives three entries.
	 */
	private String getFilesAndDescriptions() {
		StringBuilder sb = new StringBuilder();

		DeviceConfiguration config = UserSingleton.getInstance().getDeviceConfig();
		Part part = config.getPart();

		addFileInfo(sb, InitializerHeader.getFilename(), InitializerHeader.getFileDescription());
		
		// Describe the pinmux file if family does not have a separate ioconfig.
		if (part.getFamily().getIoconRegisters() == null) {
			addFileInfo(sb, LpcOpenSwitchMatriCodeGenerator.getFilename(), LpcOpenSwitchMatriCodeGenerator.getFileDescription());
		}

		addFileInfo(sb, IoConCodeGenerator.getFilename(), IoConCodeGenerator.getFileDescription());

		InputMuxConfiguration inmux = UserSingleton.getInstance().getInmuxConfiguration();
		if (inmux != null) {
			addFileInfo(sb, InputMuxConfiguration.getFilename(), InputMuxConfiguration.getFileDescription());
		}
		addFileInfo(sb, LPCSWM_InUseMcu.getTheConfigFilename(), "The xml settings file which can be loaded back into the Initialization and Pinmux tool.");

		return sb.toString();
	}

	/**
	 * Each entry is the filename framed by "==", then its description, then a blank line that
	 * separates it from the next entry.
	 */
	private void addFileInfo(StringBuilder sb, String filename, String description) {
		sb.append("== ");
		sb.append(filename);
		sb.append(" ==");
		sb.append(REGULAR_NEWLINE);
		sb.append(description);
		sb.append(REGULAR_NEWLINE);
		sb.append(REGULAR_NEWLINE);
	}
	
	
	/**
	 * Uses the same inclusion rules as the header's prototype list, but strips every "void " so
	 * only function names and parameters remain. For example, a prototype "void foo(void)" would
	 * become "foo(void)"; "(void)" has no trailing space, so it is kept.
	 */
	private String getPrototypes() {
		StringBuilder sb = new StringBuilder();
		
		DeviceConfiguration config = UserSingleton.getInstance().getDeviceConfig();
		Part part = config.getPart();
		
		// Get prototype for pinmux if family does not have a separate ioconfig.
		if (part.getFamily().getIoconRegisters() == null) {
			sb.append(LpcOpenSwitchMatriCodeGenerator.getPrototype().replace("void ", ""));
			sb.append(REGULAR_NEWLINE);
		}

		sb.append(IoConCodeGenerator.getPrototype().replace("void ", ""));
		sb.append(REGULAR_NEWLINE);

		InputMuxConfiguration inmux = UserSingleton.getInstance().getInmuxConfiguration();
		if (inmux != null) {
			sb.append(InputMuxConfiguration.getPrototype().replace("void ", ""));
			sb.append(REGULAR_NEWLINE);
		}
		

		return sb.toString();
	}
}
