/*
 * Parses an input-mux XML file and merges it into the given device model, then builds the list of
 * input-mux registers. The constructor runs fixed steps in order. It loads the document and checks
 * its root through the parent class. It adds modules the device lacks, then adds signals missing
 * from those modules. It reads every signal_map into an array indexed by value, and finally links
 * an InputRegister to a signal of each named peripheral. Later steps look up modules and signals
 * by name, so they depend on the earlier additions. Unknown names are printed and skipped, while
 * bad or duplicate signal maps raise ParseException.
 */
package com.ralvelor.pinmux.ss.inmux;

import com.ralvelor.pinmux.ss.device.MCU_SWM;
import com.ralvelor.pinmux.ss.device.Module;
import com.ralvelor.pinmux.ss.device.Signal;
import com.ralvelor.pinmux.ss.xml.XmlParser;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class InputMux extends XmlParser {

	
	private final static String ROOT_NAME = "input_mux_data";

	private final static String SIGNAL_MAP = "signal_map";
	private final static String SIGNAL_MAP_NAME = "name";
	private final static String SIGNAL_MAP_VALUE = "value";
	private final static String SIGNAL_MAP_SIGNAL = "signal";
	
	private final static String INMUX = "inmux";
	private final static String INMUX_PERIPHERAL = "peripheral";
	private final static String INMUX_REG = "inmux_reg";
	private final static String INMUX_RESET = "reset";
	private final static String INMUX_REG_NAME = "name";
	private final static String INMUX_REG_SIGNAL = "signal";
	private final static String INMUX_REG_SIGNAL_MAP = "signal_map";
	
	private final static String SIGNAL = "signal";
	private final static String SIGNAL_NAME = "name";
	private final static String SIGNAL_MODULE = "module";
	private final static String SIGNAL_DESC = "description";
	
	private final static String MODULE = "module";
	private final static String MODULE_NAME = "name";
	
	private final static String INMUX_BASE_STRUCT = "baseStruct";
	private final static String DEFAULT_INMUX_BASE_STRUCT = "LPC_INMUX";

	
	/**
	 * Caches peripheral lookups by name, including names the device did not know, which are stored
	 * as null.
	 */
	private final Map<String, Module> peripheralMap = new HashMap<String, Module>();
	/**
	 * Registers in the order their inmux_reg elements appear in the document; the generated code
	 * follows this order.
	 */
	private final List<InputRegister> inputMuxRegisters = new ArrayList<InputRegister>();
	private final MCU_SWM device;
	
	
	public InputMux(String filename, MCU_SWM device) throws ParseException     {
		this.device = device;
		final Document document = loadDocument(filename);
		checkRoot(document, filename, ROOT_NAME);
		loadAdditionalModuleDetails(document);
		loadAdditionalSignalDetails(document);
		// Signal maps must be complete before registers are built, since each register takes its
		// array from this map by name.
		Map<String, Signal[]> signalMaps = loadSignalMaps(document);
		addInmuxRegsToPeripherals(document, signalMaps);
	}

	/**
	 * A module name is trimmed before lookup. An existing module is left unchanged and only
	 * reported; otherwise a new Module is created and appended to the device's module list.
	 */
	private void loadAdditionalModuleDetails(Document document) {
		NodeList nList = document.getElementsByTagName(MODULE);		 
		for (int i=0; i<nList.getLength(); i++) {
			Node nNode = nList.item(i);
			if (nNode.getNodeType() == Node.ELEMENT_NODE) {
				final Element element = (Element) nNode;
				final String moduleName = element.getAttribute(MODULE_NAME).trim();
				Module module = device.getModuleByName(moduleName);
				if (module != null) {
					String msg = "Module already present when loading addtional module:  "+moduleName;
					System.out.println(msg);
				}
				else {
					module = new Module(moduleName, device);
					device.getModules().add(module);
				}
			}
		}
	}
	
	/**
	 * The module name is trimmed but the signal name is used as written. A signal whose module is
	 * unknown is reported and dropped. This must run after loadAdditionalModuleDetails so that
	 * modules added there can receive signals.
	 */
	private void loadAdditionalSignalDetails(Document document) {
		NodeList nList = document.getElementsByTagName(SIGNAL);		 
		for (int i=0; i<nList.getLength(); i++) {
			Node nNode = nList.item(i);
			if (nNode.getNodeType() == Node.ELEMENT_NODE) {
				final Element element = (Element) nNode;
				final String name = element.getAttribute(SIGNAL_NAME);
				final String moduleName = element.getAttribute(SIGNAL_MODULE).trim();
				final String description = element.getAttribute(SIGNAL_DESC);
				Module module = device.getModuleByName(moduleName);
				if (module==null) {
					System.out.println("Missing module: "+moduleName);
				}
				else {
					Signal signal = module.getSignalByName(name);
					if (signal==null) { // Currently not looking to replace module not update any signal details 
						signal = new Signal(name, description, module);
						module.getSignals().add(signal);
					}
				}
			}
		}
	}
	
	private void addInmuxRegsToPeripherals( Document document,  Map<String, Signal[]> signalMaps) {
		// getElementsByTagName returns matching elements at any depth, in document order.
		NodeList nList = document.getElementsByTagName(INMUX);		 
		for (int i=0; i<nList.getLength(); i++) {
			Node nNode = nList.item(i);
			if (nNode.getNodeType() == Node.ELEMENT_NODE) {
				Element element = (Element) nNode;
				String peripheralName = element.getAttribute(INMUX_PERIPHERAL );
				final Module peripheral = getPeripheralByName(peripheralName);
				// An inmux element naming a peripheral the device lacks is skipped.
				if (peripheral != null) {
					addInmuxRegToSignals(element, signalMaps, peripheral);
				}
			}
		}
	}
	
	
	/**
	 * The device is asked only once per name, because a missing peripheral is cached as null. The
	 * message is still printed on every call for that name.
	 */
	private Module getPeripheralByName(String peripheralName) {
		if (peripheralMap.containsKey(peripheralName)==false) {
			final Module peripheral = device.getModuleByName(peripheralName);
			peripheralMap.put(peripheralName, peripheral);
		}
		Module m = peripheralMap.get(peripheralName);
		if (m==null) {
			System.out.println("Unable to locate peripheral named "+peripheralName);
		}
		return m;
	}

	private void addInmuxRegToSignals(Element elementIn, Map<String, Signal[]> signalMaps,
			final Module peripheral) {
		// Searches only below this inmux element, so each register is attached to the peripheral
		// named by its own enclosing element.
		NodeList nList = elementIn.getElementsByTagName(INMUX_REG);		 
		for (int i=0; i<nList.getLength(); i++) {
			Node nNode = nList.item(i);
			if (nNode.getNodeType() == Node.ELEMENT_NODE) {
				Element element = (Element) nNode;
				final InputRegister inputRegister = buildInputRegister(element, signalMaps);
	
				// A register whose signal is unknown still gets a placeholder signal on the
				// peripheral, linked to the register, and is still added to inputMuxRegisters.
				Signal signal = peripheral.getSignalByName(inputRegister.getSignalName());
				if (signal != null) {
					signal.setInmuxReg(inputRegister);
				}
				else {
					signal = new Signal(inputRegister.getSignalName(), "(no description found)", peripheral);
					signal.setInmuxReg(inputRegister);
					peripheral.getSignals().add(signal);
					System.out.println("Missing signal spec: "+inputRegister.getSignalName());
				}
				inputMuxRegisters.add(inputRegister);
			}
		}
	}
	
	/**
	 * DOM getAttribute returns an empty string for a missing attribute, so an absent baseStruct
	 * falls back to the default struct name.
	 */
	private InputRegister buildInputRegister(Element element,
			Map<String, Signal[]> signalMaps) {
		final String regName = element.getAttribute(INMUX_REG_NAME);
		final String signalName = element.getAttribute(INMUX_REG_SIGNAL);
		final String signalMapName = element.getAttribute(INMUX_REG_SIGNAL_MAP);
		final String resetString = element.getAttribute(INMUX_RESET);
		String baseStruct = element.getAttribute(INMUX_BASE_STRUCT);
		if (baseStruct.isEmpty()) {
			baseStruct = DEFAULT_INMUX_BASE_STRUCT;
		}
		final Signal[] elements = signalMaps.get(signalMapName);
		return new InputRegister(regName, signalName, elements, resetString, baseStruct);
	}

	/**
	 * Keys are trimmed map names. The array is built before the duplicate check, so a bad value
	 * inside a duplicated map is reported first as a value error.
	 */
	private Map<String, Signal[]> loadSignalMaps( Document document) throws ParseException {
		Map<String, Signal[]> signalMap = new HashMap<String, Signal[]>();
		NodeList nList = document.getElementsByTagName(SIGNAL_MAP);		 
		for (int i=0; i<nList.getLength(); i++) {
			Node nNode = nList.item(i);
			if (nNode.getNodeType() == Node.ELEMENT_NODE) {
				Element element = (Element) nNode;
				final String name = element.getAttribute(SIGNAL_MAP_NAME).trim();
				Signal[] ioElements = buildIoElementArray(element);
				if (signalMap.containsKey(name)) {
					throw new ParseException("Duplicated signal map name detected: "+name, 0);
				}
				signalMap.put(name, ioElements);
			}
		}
		return signalMap;
	}
	
	/**
	 * The array has one slot per element descendant, and each value must fall in 0 to count-1. For
	 * example, three elements with values 2, 0 and 1 fill slots 2, 0 and 1. A repeated value
	 * overwrites the earlier slot and leaves another slot null. An unknown signal name also leaves
	 * its slot null.
	 */
	private Signal[] buildIoElementArray(Element element) throws ParseException {
		final NodeList nodeList = element.getElementsByTagName("element");
		final Signal[] ioElements = new Signal[nodeList.getLength()];
		final int maxIndexValue = nodeList.getLength() -1;
		for (int i=0; i<=maxIndexValue; i++) {
			final Element e = (Element) nodeList.item(i);
			final int index = getSignalValue(e, maxIndexValue);
			final String signalName = e.getAttribute(SIGNAL_MAP_SIGNAL).trim();
			final Signal io = device.getSignalByName(signalName);
			if (io==null) {
				System.out.println("Missing signal for inmuxing: "+signalName) ;
			}
			ioElements[index] = io;
		}
		return ioElements;
	}
	
	/**
	 * Accepts only plain decimal through parseInt, unlike reset values, which use Integer.decode.
	 * With max 2, a value of "3" or "-1" throws, and so does a non-number.
	 */
	private int getSignalValue(Element e, int max) throws ParseException {
		final String valueString = e.getAttribute(SIGNAL_MAP_VALUE);
		int value;
		try {
			value = Integer.parseInt(valueString);
		} catch (NumberFormatException ex ) {
			throw new ParseException("Invalid signal map value - expected an integer and got"+valueString, 0);
		}
		if (value<0 || value >max) {
			throw new ParseException("Invalid signal map value - expected an integer in range ["+0+", "+max+"] but got "+value+" in "+e.toString(),0);
		}
		return value;
	}
	
	/**
	 * Returns the internal list itself, which InputMuxConfiguration reads when it builds its
	 * settings and code.
	 */
	public List<InputRegister>  getInputMuxRegisters() {
		return this.inputMuxRegisters;
	}

	public MCU_SWM getDevice() {
		return device;
	}
}
