/*
 * Holds the live value of one pin's IOCON register, starting from the register's reset value. Each
 * bit field gets a configuration object that observes the pin configuration and writes its bits
 * back into this value through setValue, so pin changes flow into the register. The pin's PIO
 * signal name supplies the port and sub-port used in code generation, and it is the name under
 * which the value is saved as XML.
 */
package com.ralvelor.pinmux.ss.iocon;

import com.ralvelor.pinmux.ss.device.Pin;
import com.ralvelor.pinmux.ss.device.PinConfiguration;
import com.ralvelor.pinmux.ss.device.Signal;
import com.ralvelor.pinmux.ss.register.BitField;
import com.ralvelor.pinmux.ss.register.Register;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.bindings.keys.ParseException;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Represents the iocon register configuration data. It is dependent on the pin and bit fields configuration
 *  and bit field configurations initialized with their parents.
 *
 */
public class IoConRegisterConfiguration {
	/**
	 * Captures the port and pin numbers at the end of a name such as PIO1_7, giving 1 and 7;
	 * find() does not anchor the start of the name.
	 */
	private static final Pattern PIOX_Y_PATTERN = Pattern.compile("PIO([0-9]+)_([0-9]+)$");
	
	public static final String PARENT_TAG = "ioconRegisters";
	private static final String PIN_TAG = "pin";
	private static final String VALUE_TAG = "value";
	private static final String IO_CON_REG = "iocon_reg";
	private final Register register;
	private final PinConfiguration pinConfig;
	private final BitFieldConfiguration[] bitFieldConfig;
	private final String gpioName;
	private int value;
	private int port;
	private int subPort;

	public IoConRegisterConfiguration(PinConfiguration pinConfig, Register register)
	{
		this.pinConfig = pinConfig;
		this.register = register;
		// Starts from the register's reset value, which bit field updates later modify.
		setValue(register.getReset());
		this.bitFieldConfig = buildBitFieldConfig();
		this.gpioName = getGpioName(pinConfig.getPin());
		parsePIO(this.gpioName);
	}

	public String getName() {
		return gpioName;
	}

	/**
	 * Returns the first signal whose name starts with PIO, or an empty string, which parsePIO
	 * turns into port and sub-port -1.
	 */
	private String getGpioName(Pin pin) {
		for (Signal s : pin.getSignals()) {
			if (s.getName().startsWith("PIO"))
				return s.getName();
		}
		return "";
	}
	
	private BitFieldConfiguration[] buildBitFieldConfig() {
		BitField[] bitFields = register.getBitFields();
		List<BitFieldConfiguration> bitFieldConfigs = new ArrayList<BitFieldConfiguration>(bitFields.length);
		for(BitField bf:bitFields)
		{
			BitFieldConfiguration bfc = BitFieldConfigFactory.getInstance().getBitFieldConfiguration(bf,this);
			bitFieldConfigs.add(bfc);
			// Each bit field configuration observes the pin configuration, so a change of chosen
			// signal can rewrite its bits in this register.
			pinConfig.addObserver(bfc);
		}
		
		return bitFieldConfigs.toArray(new BitFieldConfiguration[bitFieldConfigs.size()]);
	}

	private void parsePIO(String name) {
		Matcher matcher = PIOX_Y_PATTERN.matcher(name);
		if (matcher.find()) {
			String portStr = matcher.group(1);
			String subPortStr = matcher.group(2);
			port = Integer.parseInt(portStr);
			subPort = Integer.parseInt(subPortStr);
		} else {
			// Names without a PIOx_y suffix give -1 for both numbers.
			port = -1;
			subPort = -1;
		}
	}

	public int getPort()
	{
		return port;
	}

	public int getSubPort()
	{
		return subPort;
	}

	public Register getRegister() {
		return register;
	}

	public Pin getPin() {
		return pinConfig.getPin();
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public BitFieldConfiguration[] getBitFieldConfig() {
		return bitFieldConfig;
	}

	public void save(Element parent) {
		Element element = parent.getOwnerDocument().createElement(IO_CON_REG);
		element.setAttribute(PIN_TAG, this.getName());
		// %h prints the hash of the boxed Integer, which equals the value, as lower-case hex; for
		// example, 48 is saved as 0x30, and Integer.decode reads it back.
		element.setAttribute(VALUE_TAG, String.format("0x%h", getValue()));

		parent.appendChild(element);
	}

	/**
	 * Applies each saved iocon_reg element to the matching configuration already in the map and
	 * returns whether any element was found. An empty pin attribute, or a name that matches no
	 * pin's GPIO signal, throws ParseException.
	 */
	public static boolean load(Element parent, Map<Pin, IoConRegisterConfiguration> ioconMap) throws ParseException {
		boolean loadedAny = false;
		NodeList ioConRegs = parent.getElementsByTagName(IO_CON_REG);

		for (int i = 0; i < ioConRegs.getLength(); i++) {
			Element reg = (Element) ioConRegs.item(i);

			String pinName = reg.getAttribute(PIN_TAG);
			String valueString = reg.getAttribute(VALUE_TAG);
			int value = Integer.decode(valueString);

			if (pinName.isEmpty())
				throw new ParseException("Missing attribute - pin");

			Pin pin = getMatchingPin(pinName, ioconMap);
			if (pin == null)
				throw new ParseException("No pin found matching " + pinName + " in device.");

			IoConRegisterConfiguration config = ioconMap.get(pin);
			config.setValue(value);
			loadedAny = true;

		}

		return loadedAny;
	}

	/**
	 * Linear search over the map's pins that compares the saved name with each pin's GPIO signal
	 * name; pins without a GPIO signal are skipped.
	 */
	private static Pin getMatchingPin(String name, Map<Pin, IoConRegisterConfiguration> ioconMap) {

		for (Pin p : ioconMap.keySet()) {
			Signal gpio = p.getGpioSignal();
			if (gpio != null && name.equals(gpio.getName()))
				return p;
		}

		return null;
	}

}
