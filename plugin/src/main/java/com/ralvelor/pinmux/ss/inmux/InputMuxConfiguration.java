/*
 * Holds the chosen value for each input-mux register of an InputMux and turns those choices into C
 * source. Each value starts at its register's reset value. It can be changed through
 * setInmuxRegisterValue or loadSettings and is written to XML by saveSettings. Any change sets a
 * dirty flag, and getCode renders again only when that flag is set. Rendering fills a
 * StringTemplate with the current year, a chip header from the part family's code-gen templates,
 * the device name and one assignment line per register, then turns every newline into CRLF.
 */
package com.ralvelor.pinmux.ss.inmux;

import com.ralvelor.pinmux.ss.AppSingleton;
import com.ralvelor.pinmux.ss.UserSingleton;
import com.ralvelor.pinmux.ss.config.CodeGenTemplates;
import com.ralvelor.pinmux.ss.config.NullCodeGenTemplates;
import com.ralvelor.pinmux.ss.config.Part;
import com.ralvelor.pinmux.ss.device.DeviceConfiguration;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.stringtemplate.v4.ST;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class InputMuxConfiguration {
	
	private final static String VALUE_XMLTAG = "value";
	private final static String NAME_XMLTAG = "name";
	private final static String INMUX_REGISTER_XMLTAG = "inmuxRegister";
	private final static String INMUX_XMLTAG = "InmuxConfiguration";
	
	private final InputMux inputMux;
	/**
	 * Keys are the InputRegister instances themselves. InputRegister does not override equals or
	 * hashCode, so only the same objects held by inputMux will match.
	 */
	private Map<InputRegister, Integer> selectedValues;

	private final static String INMUX_C_TEMPLATE = "inmux_c_template";
	private final static String INMUX_C_TEMPLATE_PATH = "/template/inmux.c";
	static private final String FILENAME = "inmux.c";
	private final static String WINDOWS_NEWLINE="\r\n";
	
	private final static String FUNCTION_PROTOTYPE = "void InputMux_Init();";
	
	private final static String FILE_DESCRIPTION = "This file contains a single function InputMux_Init(). It configures the "+
			"INMUX peripheral as designed in the Initializer tool.";

	 private final String template;
	 private boolean isDirty;
	 private String generatedCode = "";
	
	/**
	 * The settings store must exist before regenerateCode, because getBody reads a value for every
	 * register. The template must be loaded first as well.
	 */
	public InputMuxConfiguration(InputMux inputMux) throws IOException {
		this.inputMux = inputMux;
		buildSettingsStore();
		template = loadTemplate();
		regenerateCode();
		isDirty = true; // Forces regeneration on the next getCode().
	}

	/**
	 * The registry reads the template file only once per id, and later instances reuse the cached
	 * text. Without a registry, this method throws IllegalStateException.
	 */
	private String loadTemplate() throws IOException {
		final TemplateRegistry templateRegistry = AppSingleton.getInstance().getTemplateRegistry();
		if (templateRegistry==null) {
			throw new IllegalStateException("No template registry accessable - needed for code generation.");
		}
		templateRegistry.addTemplateFileIfAbsent(INMUX_C_TEMPLATE,INMUX_C_TEMPLATE_PATH);
		return templateRegistry.getTemplate(INMUX_C_TEMPLATE);
	}
	
	private void buildSettingsStore() {
		final List<InputRegister> registers = inputMux.getInputMuxRegisters();
		selectedValues = new HashMap<>(registers.size());
		for (InputRegister r : registers) {
			selectedValues.put(r, r.getResetValue());
		}
	}
	
	public InputMux getInputMux() {
		return inputMux;
	}

	private void regenerateCode() {
		// The attribute names year, chipHeader, target and body must match the placeholders used
		// in the inmux.c template.
		final ST stringTemplate = new ST(template);
		Calendar now = Calendar.getInstance();
		int year = now.get(Calendar.YEAR);
		stringTemplate.add("year", Integer.toString(year));	
		stringTemplate.add("chipHeader", getChipHeader());
		stringTemplate.add("target", inputMux.getDevice().getName());
		stringTemplate.add("body", getBody());

		final String generatedCodeLocalEncoding  = stringTemplate.render();
		// For example, a line break between "a" and "b" becomes "a\r\nb".
		this.generatedCode = generatedCodeLocalEncoding.replace("\n", WINDOWS_NEWLINE);
		isDirty = false;
	}
	
	public String getCode() {
		if (isDirty) {
			regenerateCode();
		}
		return generatedCode;
	}

	/**
	 * The chip header template comes from the part family's settings for the configured library.
	 * With no device configuration, it falls back to NullCodeGenTemplates. The template's own
	 * delimiters are passed to ST instead of the defaults.
	 */
	private String getChipHeader() {
		Part part = AppSingleton.getInstance().getDeviceStore().getPartByName (inputMux.getDevice().getName());
		CodeGenTemplates codeGenTemplates;
		DeviceConfiguration config = UserSingleton.getInstance().getDeviceConfig();
		if (config!=null) {
			String library = config.getLibraryName();
			codeGenTemplates = part.getFamily().getCodeGenSettings(library);
		}
		else {
			codeGenTemplates = new NullCodeGenTemplates();
		}
		final ST chipHeader = new ST(codeGenTemplates.getTemplate("CHIP_HEADER"),
					codeGenTemplates.getDelimiterStart(),
					codeGenTemplates.getDelimiterStop() );
		chipHeader.add("family", part.getFamily().getName());
		return chipHeader.render();
	}

	/**
	 * Lines follow the register list order, not the map order. A register with base struct
	 * LPC_INMUX, name PINTSEL[0] and value 2 produces the assignment followed by a comment holding
	 * the name of signal 2 in its mapping. A value at or past the mapping length uses the
	 * NO_CONNECTION placeholder, whose name is a single space.
	 */
	protected String getBody() {
	    //LPC_INMUX->PINTSEL[0] = 2;
		StringBuilder sb = new StringBuilder(); 
		for (InputRegister r : inputMux.getInputMuxRegisters()) {
			Integer value = selectedValues.get(r);
			sb.append(r.getBaseStruct());
			sb.append("->");
			sb.append(r.getRegName());
			sb.append(" = ");
			sb.append(value);
			sb.append(";    /* ");
			sb.append(r.getConnectedSignal(value).getName());
			sb.append("*/");
			sb.append("\n");
		}	
		return sb.toString();
	}

	/**
	 * Only registers taken from the InputMux at construction are known; any other register throws
	 * IllegalStateException.
	 */
	public int getInmuxRegisterValue(InputRegister register){
		if ( selectedValues.containsKey(register)) {
			return selectedValues.get(register);
		}
		else {
			throw new IllegalStateException("Unable to find inmux register value in inputMuxConfiguration.");
		}
	}
	
	/**
	 * The value is stored without a range check. A negative value will make getConnectedSignal
	 * throw when the code is next rendered, so callers must keep it non-negative.
	 */
	public void setInmuxRegisterValue(InputRegister register, int value) {
		if ( selectedValues.containsKey(register)) {
			selectedValues.put(register, value);
			isDirty = true;
		} else {
			throw new IllegalStateException("Can only set value for a previously registered register. Got "+register.getRegName()+" but it is not in the map");
		}
	}
	
	
	/**
	 * Elements follow HashMap iteration order, not the register order. The returned element is not
	 * attached to doc, so the caller must append it.
	 */
	public Element saveSettings(Document doc) {
		// Save to the given document	
		Element inmux = doc.createElement(INMUX_XMLTAG);
		for (Map.Entry<InputRegister, Integer> e : selectedValues.entrySet()) {
			Element inmuxRegElement = doc.createElement(INMUX_REGISTER_XMLTAG);
			inmuxRegElement.setAttribute(NAME_XMLTAG, e.getKey().getRegName());
			inmuxRegElement.setAttribute(VALUE_XMLTAG, e.getValue().toString());
			inmux.appendChild(inmuxRegElement);
		}
		return inmux;
	}

	
	/**
	 * There must be exactly one InmuxConfiguration element under the root. Registers missing from
	 * the file keep their current values. Entries applied before a bad name or value stay applied,
	 * and the code is generated anew.
	 */
	public void loadSettings(Document doc) throws IOException {
		
		// getElementsByTagName searches all descendants of the root, so an InmuxConfiguration
		// element nested at any depth counts toward the single one required.
		Element root = doc.getDocumentElement();
		//<inmuxRegister name="PINTSEL[0]" value="4" />
		NodeList nodeList = root.getElementsByTagName(INMUX_XMLTAG);
		
		if (nodeList.getLength() != 1) {
			throw new IOException("Unable to load Inmux configuration - number of InmuxConfiguration elements not 1");
		}
		
		final Element topElement = checkedElement(nodeList.item(0));
		
		final NodeList regNodes =  topElement.getElementsByTagName(INMUX_REGISTER_XMLTAG);
		for (int i=0; i < regNodes.getLength(); i++) {
			final Element e = checkedElement(regNodes.item(i));
			
			final String regName = e.getAttribute(NAME_XMLTAG);
			final String  valString = e.getAttribute(VALUE_XMLTAG);
			if (regName.isEmpty() || valString.isEmpty()) {
				throw new IOException("Missing attributes");
			}
			final Integer value;
			try {
				// Integer.decode also accepts hex and octal forms, so "0x1F" gives 31 and "010"
				// gives 8.
				value = Integer.decode(valString);
			} catch (NumberFormatException ex) {
				throw new IOException("Bad register value: '"+valString+"'");
			}
			
			boolean found = false;
			// A linear scan by register name; the first register with an equal name receives the
			// value.
			for(InputRegister reg: selectedValues.keySet()) {
				if (reg.getRegName().equals(regName)) {
					found = true;
					selectedValues.put(reg, value);
					isDirty = true;
					break;
				}
			}
			if (found==false) {
				throw new IOException("Bad register name: '"+regName+"'");
			}
		}
		isDirty = true;
	}


	/**
	 * Rejects null as well as text or other non-element nodes, reporting them as IOException.
	 */
	private Element checkedElement(Node node) throws IOException {
		if (node==null ||node.getNodeType() != Node.ELEMENT_NODE){
			throw new IOException("Unexpected node: "+node);
		}
		else {
			return (Element)node;
		}
		
	}
	
	/**
	 * Static values used by the rest of the generator to declare and describe the generated
	 * inmux.c file.
	 */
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
