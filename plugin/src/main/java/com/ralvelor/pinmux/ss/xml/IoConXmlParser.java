/*
 * Reads an IOCON description from a classpath resource and checks that its root is iocon with a
 * family attribute matching the part. It collects register definitions keyed by register type.
 * Each register-to-pin element names a register type and lists pinrange and pin children. Every
 * pin named there gets its own Register copy carrying the element's register name template and a
 * reset value. The result maps pin names to these registers, and a pin name appearing twice
 * anywhere throws IllegalStateException.
 */
package com.ralvelor.pinmux.ss.xml;

import com.ralvelor.pinmux.ss.config.Family;
import com.ralvelor.pinmux.ss.config.Part;
import com.ralvelor.pinmux.ss.iocon.IoConRegisters;
import com.ralvelor.pinmux.ss.register.Register;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class IoConXmlParser extends XmlParser {
	private static final String ROOT_NAME = "iocon";

	private static final String REGISTER = "register";
	private static final String NAME = "name";


	private static final String REG2PIN = "register-to-pin";

	private static final String LPCOPEN_REG_NAME_TEMPLATE = "registerNameTemplate";
	private static final String PIN_NAME_TEMPLATE = "pinNameTemplate";
	private static final String PIN_RANGE = "pinrange";
	private static final String PORT = "port";
	private static final String START = "start";
	private static final String END = "end";
	private static final String RESET = "reset";
	private static final String INDIVIDUAL_PIN = "pin";

	/**
	 * Placeholders in a pin name template, each replaced wherever it occurs.
	 */
	private static final String PORT_TEMPLATE_TOKEN = "$port$";
	private static final String RANGE_TEMPLATE_TOKEN = "$range$";

	/*
	 * Pin name template used when a register-to-pin element has no pinNameTemplate attribute.
	 */
	private static final String DEFAULT_PIN_NAME_TEMPLATE = "PIO" + PORT_TEMPLATE_TOKEN + "_" + RANGE_TEMPLATE_TOKEN;

	public IoConRegisters parse(String filename, Part part) throws ParseException {
		Document document = loadDocument(filename);
		Family family = part.getFamily();
		checkRoot(document, filename, ROOT_NAME, family);

		Map<String, Register> registerMap = getRegisters(document.getDocumentElement());
		return parseRegister2Pin(document, registerMap);
	}

	private IoConRegisters parseRegister2Pin(Document document, Map<String, Register> registerMap) {
		Map<String, Register> pinToRegMap = new HashMap<>();
		NodeList nList = document.getDocumentElement().getElementsByTagName(REG2PIN);
		for (int i = 0; i < nList.getLength(); i++) {
			Element reg2pinEl = (Element) nList.item(i);
		
			// Selects the register definition by type; an unknown type gives null from the map
			// lookup.
			String registerType = reg2pinEl.getAttribute(NAME);

			String registerNameTemplate = reg2pinEl.getAttribute(LPCOPEN_REG_NAME_TEMPLATE);
			String pinNameTemplate = reg2pinEl.getAttribute(PIN_NAME_TEMPLATE);
			if (pinNameTemplate.isEmpty()) {
				pinNameTemplate =  DEFAULT_PIN_NAME_TEMPLATE;
			}
			
			Register register = registerMap.get(registerType);
			// Ranges are added before individual pins, both into one map, so a pin listed in a
			// range and again as a pin element is reported as a duplicate.
			parsePinRanges(reg2pinEl, register, pinToRegMap, registerNameTemplate, pinNameTemplate);
			parsePin(reg2pinEl, register, pinToRegMap, registerNameTemplate, pinNameTemplate);				
		}
		return new IoConRegisters(pinToRegMap);
	}

	/**
	 * Each pin element must have a name attribute. Its optional reset attribute is read with
	 * Integer.decode, so 0x30 is hex and 010 is octal. Without it the register's default reset is
	 * used.
	 */
	private void parsePin(Element reg2pinEl, Register register, Map<String, Register> pinToRegMap, String registerNameTemplate, String pinNameTemplate) {
		NodeList nList = reg2pinEl.getElementsByTagName(INDIVIDUAL_PIN);
		for (int i = 0; i < nList.getLength(); i++) {
			Element pinElement = (Element) nList.item(i);
			String pin = pinElement.getAttribute(NAME);
			if (pin.isEmpty()) {
				throw new IllegalStateException("Missing name attribute found in <pin> element, expected <pin name='something'/>.");
			}
			
			int resetValue;
			String resetValueString =pinElement.getAttribute(RESET); 
			if (resetValueString.isEmpty()) {
				resetValue = register.getReset();
			} else {
				resetValue = Integer.decode(resetValueString);
			}

			Register registerForThisPin = new Register(register.getRegisterType(), register.getDesc(), 
					resetValue, register.getBitFields(), registerNameTemplate);
			
			
			// Map.put returns the earlier value, so non-null means this pin name was already
			// mapped.
			Register oldValue = pinToRegMap.put(pin, registerForThisPin);
			if (oldValue != null) {
				throw new IllegalStateException("duplicate entries in iocon.xml for pin " + pin);
			}
		}
	}

	/**
	 * The port is the first character of the port attribute. The start attribute is required,
	 * since Integer.decode on an empty string throws NumberFormatException. The end attribute
	 * defaults to start and is inclusive. For example, port 1, start 0, end 2 with the default
	 * template yields PIO1_0, PIO1_1 and PIO1_2.
	 */
	private void parsePinRanges(Element reg2pinEl, Register register, Map<String, Register> pinToRegMap, String registerNameTemplate, String pinNameTemplate) {
		NodeList nList = reg2pinEl.getElementsByTagName(PIN_RANGE);
		for (int i = 0; i < nList.getLength(); i++) {
			Element pinrange = (Element) nList.item(i);

			char port;
			if (pinrange.getAttribute(PORT).isEmpty()) {
				port = '\0';
			} else {
				port = pinrange.getAttribute(PORT).charAt(0);
			}
			int start = Integer.decode(pinrange.getAttribute(START));
			String endStr = pinrange.getAttribute(END);
			int end;
			if(endStr.isEmpty()) {
				end = start;
			} else {
				end = Integer.decode(endStr);
			}

			// add all named pins in the range
			for (int rangeValue = start; rangeValue <= end; rangeValue++) {
				String pin = getPin(port, rangeValue, pinNameTemplate);
				Register oldValue;
				// The reset attribute belongs to the pinrange element, so every pin in the range
				// gets the same value.
				String resetValueString = pinrange.getAttribute(RESET);
				if (resetValueString.isEmpty()) {
					// Each range pin gets its own Register copy carrying registerNameTemplate, with
					// the shared reset value or its own when a reset attribute is given.
					oldValue = pinToRegMap.put(pin, new Register(register.getRegisterType(), register.getDesc(),
							register.getReset(), register.getBitFields(), registerNameTemplate));
				} else {
					int resetValue = Integer.decode(resetValueString);
					Register resetOverrideRegister = new Register(register.getRegisterType(),register.getDesc(), 
							resetValue, register.getBitFields(), registerNameTemplate);
					oldValue = pinToRegMap.put(pin, resetOverrideRegister);
				}
				if (oldValue != null) {
					throw new IllegalStateException("duplicate entries in iocon.xml for pin " + pin);
				}
			}
		}
	}

	/**
	 * Replaces every occurrence of each token. For example, the template PIO$port$_$range$ with
	 * port '0' and 7 gives PIO0_7.
	 */
	private String getPin(char port, int rangeValue, String pinNameTemplate) {
		String name = pinNameTemplate;
		name = name.replace(PORT_TEMPLATE_TOKEN, String.valueOf(port));
		name = name.replace(RANGE_TEMPLATE_TOKEN, String.valueOf(rangeValue));
		return name;
	}


	/**
	 * Get the register definitions parsed and mapped using register type.
	 */
	private Map<String, Register> getRegisters(Element element) {
		// Each register element is read by Register.read; a later register with the same type
		// replaces an earlier one.
		Map<String, Register> registerMap = new HashMap<>();
		NodeList nList = element.getElementsByTagName(REGISTER);
		for (int i = 0; i < nList.getLength(); i++) {
			Element registerEl = (Element) nList.item(i);
			Register reg = Register.read(registerEl);
			registerMap.put(reg.getRegisterType(), reg);
		}
		return registerMap;
	}
}
