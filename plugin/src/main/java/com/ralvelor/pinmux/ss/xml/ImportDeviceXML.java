/*
 * Builds the in-memory model of the selected microcontroller from XML resources and installs it as
 * the current device. fromXMLToDevice runs a fixed sequence on the shared MCU_SWM instance. The
 * package file gives the chip name, package shape, grid size and the pins with their per-pin
 * signals. The movable-pins file adds switch-matrix signals and assignment slots, and optional
 * IOCON and input-mux component files add register data and reset defaults. Modules and signals
 * are found or created by name, so repeated mentions across files merge into one object, and pins
 * and signals are linked in both directions. After sorting and state updates, the pins and signals
 * are frozen and wrapped in a DeviceConfiguration held by the user singleton.
 */
package com.ralvelor.pinmux.ss.xml;

import com.ralvelor.pinmux.ss.AppSingleton;
import com.ralvelor.pinmux.ss.UserSingleton;
import com.ralvelor.pinmux.ss.auth.AbstractAuthentcation;
import com.ralvelor.pinmux.ss.config.DeviceStore;
import com.ralvelor.pinmux.ss.config.Family;
import com.ralvelor.pinmux.ss.config.MyConfig;
import com.ralvelor.pinmux.ss.config.Part;
import com.ralvelor.pinmux.ss.device.DataSort;
import com.ralvelor.pinmux.ss.device.DeviceConfiguration;
import com.ralvelor.pinmux.ss.device.MCU_Main;
import com.ralvelor.pinmux.ss.device.MCU_SWM;
import com.ralvelor.pinmux.ss.device.Module;
import com.ralvelor.pinmux.ss.device.Pin;
import com.ralvelor.pinmux.ss.device.Shape;
import com.ralvelor.pinmux.ss.device.Signal;
import com.ralvelor.pinmux.ss.device.State;
import com.ralvelor.pinmux.ss.inmux.InputMux;
import com.ralvelor.pinmux.ss.inmux.InputMuxConfiguration;
import com.ralvelor.pinmux.ss.iocon.IoConRegisters;
import com.ralvelor.pinmux.ss.iocon.LPCIOCON_InUsedMCU;
import com.ralvelor.pinmux.ss.maps.SignalMapper;
import com.ralvelor.pinmux.ss.register.BitField;
import com.ralvelor.pinmux.ss.register.Register;
import com.ralvelor.pinmux.ss.switchmatrix.LPCSWM_InUseMcu;
import com.ralvelor.pinmux.ss.switchmatrix.PinenableLoader;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Generate objects for input XML files
 *
 */
public class ImportDeviceXML {

	/**
	 * Load an XML resource into a DOM document
	 * 
	 * @param xmlFile
	 *        resource path of the XML file
	 * @return the parsed document
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException
	 */
	private static Document loadDocument(String xmlFile) throws ParserConfigurationException, SAXException, IOException {

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setIgnoringElementContentWhitespace(true);
		// do not resolve external entities or DTDs
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		DocumentBuilder builder = factory.newDocumentBuilder();

		// The class loader resolves the path relative to this class's package unless it starts
		// with '/'. A missing resource yields a null stream, which DocumentBuilder.parse rejects
		// with an IllegalArgumentException.
		return builder.parse(ImportDeviceXML.class.getResourceAsStream(xmlFile));
	}

	/**
	 * Returns the text of the first Chip element anywhere under the root; a document without one
	 * fails with a NullPointerException on item(0).
	 */
	private static String findChipName(Document doc) {
		Element root = doc.getDocumentElement();// Get root node
		NodeList ChipList = root.getElementsByTagName("Chip");// Get nodelist by node
		return ChipList.item(0).getTextContent();
	}
	/**
	 * Maps the package name in the first Sharp element, ignoring case, to a layout shape and
	 * stores the grid size from the first Row and Col elements. For example, TSSOP gives
	 * AROUND2SHAPE, and BGAX gives GRIDXSHAPE plus the Rowx by Colx empty region. An unlisted
	 * package name leaves the device's shape as it was, but Row and Col are still read for every
	 * package.
	 */
	private static void findShape(Document doc, final MCU_SWM device) {
		Element root = doc.getDocumentElement();// Get root node
		NodeList packageList = root.getElementsByTagName("Sharp");// Get nodelist by node
		String packageName = packageList.item(0).getTextContent();

		if (packageName.equalsIgnoreCase("LQFP") || packageName.equalsIgnoreCase("HVQFN")) {
			device.setShape(Shape.AROUND4SHAPE);
		}
		else if (packageName.equalsIgnoreCase("TSSOP")) {
			device.setShape(Shape.AROUND2SHAPE);
		}
		else if (packageName.equalsIgnoreCase("LBGA") || packageName.equalsIgnoreCase("TFBGA")|| packageName.equalsIgnoreCase("WLCSP")) {
			device.setShape(Shape.GRIDSHAPE);
		}
		else if (packageName.equalsIgnoreCase("BGAX") || packageName.equalsIgnoreCase("TFBGAX")) {
			device.setShape(Shape.GRIDXSHAPE);
			// dimensions of the empty region in the grid
			NodeList RowxList = root.getElementsByTagName("Rowx");
			// Rowx and Colx must be plain integers, otherwise Integer.valueOf throws
			// NumberFormatException.
			int rowx = Integer.valueOf(RowxList.item(0).getTextContent());
			NodeList ColxList = root.getElementsByTagName("Colx");
			int colx = Integer.valueOf(ColxList.item(0).getTextContent());
			device.setRowx(rowx);
			device.setColx(colx);
		}
		NodeList RowList = root.getElementsByTagName("Row");
		int row = Integer.valueOf(RowList.item(0).getTextContent());
		NodeList ColList = root.getElementsByTagName("Col");
		int col = Integer.valueOf(ColList.item(0).getTextContent());

		device.setRow(row);
		device.setCol(col);
	}

	/**
	 * Fills the pin list with one null slot per position, so initalizePins can place each pin at
	 * its computed index with List.set, which throws on a list shorter than the index.
	 */
	private static void makePins(final MCU_SWM device) {
		final int number = calculateTotalPins(device);
		List<Pin> pinList = new ArrayList<Pin>(number);
		for (int i = 0; i < number; i++) {
			pinList.add(null);
		}
		device.setPins(pinList);
	}

	/**
	 * Counts package positions from grid size and shape. A full grid has row*col. A BGAX grid
	 * removes the rowx*colx hole, so 10x10 with a 4x4 hole gives 84. A four-sided package has
	 * (col+row)*2, so 12 and 12 give 48. A two-sided package has row*2. Unlisted shapes give zero
	 * and leave an empty pin list.
	 */
	private static int calculateTotalPins(final MCU_SWM device) {
		int row = device.getRow();
		int col = device.getCol();

		device.setCol(col);

		int number;
		switch (device.getShape()) {
		case GRIDSHAPE:
			number = col * row;
			break;
		case GRIDXSHAPE:
			number = col * row - device.getColx() * device.getRowx();
			break;
		case AROUND4SHAPE:
			number = (col + row) * 2;
			break;
		case AROUND2SHAPE:
			number = row * 2;
			break;
		default:
			number = 0;
		}

		return number;
	}

	/**
	 * Names the device and the main MCU after the chip only when the chip is a part in the device
	 * store that the current user is authorised for. It then builds the shape, the pin slots and
	 * the pins in that order, since each step reads what the previous one set. Any other chip name
	 * throws ParserConfigurationException, so nothing further loads.
	 */
	private static void parsePackageFile(final String xmlFile, final MCU_SWM device) throws ParserConfigurationException,
	SAXException, IOException {
		final Document doc = loadDocument(xmlFile);

		String chipName = findChipName(doc);
		final DeviceStore deviceStore = AppSingleton.getInstance().getDeviceStore();
		final Part part = deviceStore.getPartByName(chipName);

		final AbstractAuthentcation authentcation = UserSingleton.getInstance().getAuthentication();
		if(part != null && authentcation.isAuthorised(part)) {
			device.setName(chipName);
			MCU_Main.getTheInstance().setName(chipName);
			findShape(doc, device);
			makePins(device);
			initalizePins(doc, device);

		}
		else {
			throw new ParserConfigurationException("Unknown part: "+ chipName);
		}
	}

	/**
	 * Returns false only when the device name equals one of the configured names at indices 1, 2
	 * or 4 and the module is USART2 or SPI1. parseSignalList drops such signals entirely; every
	 * other combination gives true.
	 */
	protected static boolean isNotSpecificTargetUart2OrSPI1(final MCU_SWM device, final String moduleName) {
		final boolean isSpecialDevice = device.getName().equals(MyConfig.DEVICE_NAME[1]) || device.getName().equals(MyConfig.DEVICE_NAME[2])
				|| device.getName().equals(MyConfig.DEVICE_NAME[4]);
		final boolean isUART2orSPI1 = moduleName.equals("USART2") || moduleName.equals("SPI1");
		return !isSpecialDevice || !isUART2orSPI1;
	}

	/**
	 * Adds switch-matrix signals from the family's movable-pins file; an empty file name means
	 * there are none and nothing is added. The part lookup relies on parsePackageFile having set
	 * an authorised name already. The 8-bit assignment list is pre-filled before parseSignalList,
	 * so parsePinAssign8bit can set into existing slots.
	 */
	private static void parseMovablePinsFile(final MCU_SWM device) throws ParserConfigurationException, SAXException, IOException {
		final Part part = AppSingleton.getInstance().getDeviceStore().getPartByName(device.getName());
		final String xmlFile = part.getFamily().getMovableFilename();

		if(xmlFile.isEmpty()) {
			return;
		}

		final Document doc = loadDocument(xmlFile);
		initialisePinAssign8bit(device);
		parseSignalList(doc, device);

		try {
			// The loader is only constructed and the instance is not kept; a ParseException is
			// printed and loading continues.
			new PinenableLoader(doc, device);
		}
		catch (ParseException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Marks each pin that has a default (special) signal as in use, together with the first such
	 * signal, linking them both ways and recording the signal as chosen on the pin. Every slot in
	 * the pin list must hold a Pin by now; a slot that no package entry filled is still null.
	 */
	private static void setInUsePins(final MCU_SWM device) {
		for (int l = 0; l < device.getPins().size(); l++) {
			if (device.getPins().get(l).getSpecialsignal().size() != 0) {
				final Pin p = device.getPins().get(l);
				final Signal s = device.getPins().get(l).getSpecialsignal().get(0);
				s.setInUsedPin(p);
				s.setState(State.IN_USE);
				p.getChosenSignals().add(s);
				p.setState(State.IN_USE);
			}
		}
	}

	/**
	 * Replaces each module's signal list with the list DataSort returns, so later users see that
	 * order.
	 */
	private static void sortSignalsInModules(final MCU_SWM device) {
		// sort signals for each module
		for (int i = 0; i < device.getModules().size(); i++) {
			device.getModules().get(i).setSignals(DataSort.sortSignals(device.getModules().get(i).getSignals()));
		}
	}
	/**
	 * Replaces the module list itself. It runs before sortSignalsInModules, and each sort touches
	 * a different list.
	 */
	private static void sortModules(final MCU_SWM device) {
		// sort the list of modules
		device.setModules(DataSort.sortModules(device.getModules()));
	}

	/**
	 * Reads every Signal element of the movable-pins file. Name and module are required; Desc is
	 * optional and defaults to empty. Each kept signal is merged by name into its module, then
	 * given its 8-bit assignment slot and linked to pins listed by port and by name.
	 */
	private static void parseSignalList(final Document doc, final MCU_SWM device) {
		final Element root = doc.getDocumentElement();// Get root node
		final NodeList SignalList = root.getElementsByTagName("Signal");// Get nodelist by node

		for (int i = 0; i < SignalList.getLength(); i++) {
			final Element SignalNode = (Element) SignalList.item(i);
			final String signalName = SignalNode.getElementsByTagName("SignalName").item(0).getTextContent();
			final String moduleName = SignalNode.getElementsByTagName("Module").item(0).getTextContent();
			final NodeList portList = SignalNode.getElementsByTagName("Port");
			final NodeList pinList = SignalNode.getElementsByTagName("Pins");
			String desc = "";
			if (SignalNode.getElementsByTagName("Desc").item(0) != null) {
				desc = SignalNode.getElementsByTagName("Desc").item(0).getTextContent();
			}

			if (isNotSpecificTargetUart2OrSPI1(device, moduleName)) {
				final Signal signal = signalParse(device, moduleName, signalName, desc);

				parsePinAssign8bit(SignalNode, device, signal);

				parsePortList(portList, SignalNode, signal, device);

				parsePinList(pinList, SignalNode, device, signal);
			}
		}
	}

	/**
	 * Inserts 36 null slots at the front of the 8-bit assignment list; parsePinAssign8bit grows
	 * the list if an index goes past them.
	 */
	private static void initialisePinAssign8bit(final MCU_SWM device) {
		for (int i = 0; i < 36; i++) {
			device.getPinAssign8bit().add(i, null);
		}
	}
	/**
	 * Links the signal with the pin whose name matches each Pins entry, ignoring case. When
	 * several pins share a name, the last one in the list wins; a name with no pin is skipped
	 * silently.
	 */
	private static void parsePinList(final NodeList pinList, final Element SignalNode, final MCU_SWM device, final Signal signal) {
		if (pinList.getLength() != 0) {
			for (int j = 0; j < pinList.getLength(); j++) {
				final String pinName = pinList.item(j).getTextContent();
				Pin pin = null;
				for (int l = 0; l < device.getPins().size(); l++) {
					if (device.getPins().get(l).getName().equalsIgnoreCase(pinName)) {
						pin = device.getPins().get(l);
					}
				}
				if (pin != null) {
					signal.getPins().add(pin);
					pin.getSignals().add(signal);
				}
			}
		}
	}

	/**
	 * Only port P0 is recognised, and other port names add nothing. Port 0 holds every pin
	 * initalizePins created, so the signal is linked with all of them except NOT_MUX pins.
	 */
	private static void parsePortList(final NodeList portList, final Element SignalNode, final Signal signal, final MCU_SWM device) {
		if (portList.getLength() != 0) {
			for (int j = 0; j < portList.getLength(); j++) {
				final String portName = SignalNode.getElementsByTagName("Port").item(j).getTextContent();
				if (portName.equalsIgnoreCase("P0")) {
					for (int l = 0; l < device.getPort0().size(); l++) {
						final Pin pin = device.getPort0().get(l);
						if (pin.getState() != State.NOT_MUX) {
							signal.getPins().add(pin);
							pin.getSignals().add(signal);
						}
					}
				}
			}
		}
	}

	/**
	 * A signal with a PINASSIGN8BIT element gets slot register number times four plus ASSIGN;
	 * PINASSIGN8BIT 2 with ASSIGN 1 gives slot 9. The shift stored on the signal is the ASSIGN
	 * value alone. ASSIGN must be present whenever PINASSIGN8BIT is.
	 */
	private static void parsePinAssign8bit(final Element signalNode, final MCU_SWM device, final Signal signal) {
		final List<Signal> pinAssignList = device.getPinAssign8bit();
		if (signalNode.getElementsByTagName("PINASSIGN8BIT").item(0) != null) {
			final String pa8bit = signalNode.getElementsByTagName("PINASSIGN8BIT").item(0).getTextContent();
			final String assign8bit = signalNode.getElementsByTagName("ASSIGN").item(0).getTextContent();
			final int index = Integer.valueOf(pa8bit)*4+Integer.valueOf(assign8bit);

			// The list grows four nulls at a time until the slot exists; size 36 with index 41
			// ends at size 44.
			if(index >= pinAssignList.size()) {
				while(pinAssignList.size() < index+1) {
					pinAssignList.add(null);
					pinAssignList.add(null);
					pinAssignList.add(null);
					pinAssignList.add(null);
				}
			}
			// A later signal naming the same slot replaces the earlier one.
			pinAssignList.set(index,signal);
			signal.setPinAssign8bitShift(Integer.valueOf(assign8bit));
		}
	}

	/**
	 * The package file must set the name and the pins before the movable file looks up the part
	 * and pin names. Sorting waits until all signals exist. IOCON reset defaults replace each
	 * pin's default signal before setInUsePins marks it. Freezing follows all changes, and the
	 * configuration layer wraps the finished device. An exception part-way leaves the shared
	 * device partly filled.
	 */
	public static void fromXMLToDevice(final String xmlFile) throws Exception {
		// Initialise LPCSWM InUsed MCU
		LPCSWM_InUseMcu.getTheInUsedDevice().init();
		// The device comes from the in-use singleton after init, so the same instance is filled in
		// place.
		final MCU_SWM device = LPCSWM_InUseMcu.getTheInUsedDevice().getMCU();

		parsePackageFile(xmlFile, device);

		parseMovablePinsFile(device);

		sortModules(device);
		sortSignalsInModules(device);

		inmuxSupport(device);
		ioconSupport(device);
		setInUsePins(device);
		LPCSWM_InUseMcu.moduleStateUpdate(device);

		// IOCON in-use state is initialised only after pins, signals and their states are final.
		LPCIOCON_InUsedMCU.getTheInUsedDevice().init();

		buildSignalMaps(device);

		freezeConfiguration(device);

		addConfigurationLayer(device);
	}


	/**
	 * For each signal whose name starts with PIO, finds the IOCON register of the same name and
	 * resets the pin's default signal from that register's reset value. A family without IOCON
	 * registers is left alone; a PIO signal without a register throws IllegalStateException.
	 */
	private static void initResetFromIocon(final MCU_SWM device) {
		final Part part = AppSingleton.getInstance().getDeviceStore().getPartByName(device.getName());
		final IoConRegisters regs = part.getFamily().getIoconRegisters();
		if(regs == null) {
			return;
		}

		for (final Pin pin : device.getPins()) {
			for (final Signal s : pin.getSignals()) {
				if(s.getName().startsWith("PIO")) {
					final Register register = regs.getRegister(s.getName());
					if(register != null) {
						matchIoconAndPinReset(pin, register);
					}
					else {
						throw new IllegalStateException("Unable to locate the IOCON reg for pin " + pin.getName());
					}
				}
			}
		}
	}

	/**
	 * Takes the function number from the bit field starting at bit 0 of the register's reset
	 * value. If no field starts there, func stays -2 and nothing changes. Otherwise the pin's
	 * default becomes the first signal with that function number, so a reset field of 0 selects
	 * the signal added with fun0. When none matches, the pin is left with no default and
	 * setInUsePins skips it.
	 */
	private static void matchIoconAndPinReset(final Pin pin, final Register reg) {
		int func = -2;
		for (final BitField bf : reg.getBitFields()) {
			if(bf.getStartRange()== 0) {
				func = bf.extractBitField(reg.getReset());
				break;
			}
		}
		if(func>=0) {
			pin.getSpecialsignal().clear();
			// Look for the signal that matches.
			for (final Signal s : pin.getSignals()) {
				if(func == pin.getFunctionForSignal(s)) {
					pin.getSpecialsignal().add(s);
					break;
				}
			}
		}
	}

	/**
	 * Parses the family's IOCON file only once and caches the registers on the Family, so later
	 * parts of that family reuse them. With no IOCON file the family's registers stay as they are,
	 * and a null set makes initResetFromIocon return at once.
	 */
	private static void ioconSupport(final MCU_SWM device) throws ParseException {
		final Part part = AppSingleton.getInstance().getDeviceStore().getPartByName(device.getName());
		final Family family = part.getFamily();
		final String ioconXmlFile = family.getComponentFile("iocon");
		if(ioconXmlFile != null) {
			if(family.getIoconRegisters() == null) {
				final IoConXmlParser parser = new IoConXmlParser();
				final IoConRegisters regs = parser.parse(ioconXmlFile, part);
				family.setIoconRegisters(regs);
			}
		}

		// Initialise the RESET values
		initResetFromIocon(device);
	}

	/**
	 * Freezes every pin, and every signal reachable through the modules, after all parsing and
	 * state updates; signalParse adds each new signal to a module, so all parsed signals are
	 * reached.
	 */
	private static void freezeConfiguration(final MCU_SWM device) {

		for (final Pin p : device.getPins()) {
			p.freeze();
		}

		for (final Module m : device.getModules()) {
			for (final Signal s : m.getSignals()) {
				s.freeze();
			}
		}
	}

	/**
	 * Wraps the finished device in a new DeviceConfiguration and stores it on the user singleton.
	 */
	private static void addConfigurationLayer(final MCU_SWM device) {
		final DeviceConfiguration deviceConfiguration = new DeviceConfiguration(device);
		UserSingleton.getInstance().setDeviceConfig(deviceConfiguration);
	}

	/**
	 * Constructs a SignalMapper for the device; the object itself is not kept.
	 */
	private static void buildSignalMaps(final MCU_SWM device) {
		@SuppressWarnings("unused")
		final SignalMapper map = new SignalMapper(device);

	}

	/**
	 * Sets the user's input-mux configuration from the family's inmux file, or to null when the
	 * family has none. A ParseException from the mux or an IOException from the configuration is
	 * printed and leaves the configuration null.
	 */
	private static void inmuxSupport(final MCU_SWM device) {
		final Part part = AppSingleton.getInstance().getDeviceStore().getPartByName(device.getName());
		final Family family = part.getFamily();
		final String inmuxXmlFile = family.getComponentFile("inmux");
		if(inmuxXmlFile == null) {
			UserSingleton.getInstance().setInmuxConfiguration(null);
			return;
		}

		InputMux inmux = null;
		try {
			inmux = new InputMux(inmuxXmlFile, device);
		}
		catch (ParseException e) {
			e.printStackTrace();
		}

		InputMuxConfiguration inmuxConfig = null;
		if(inmux != null) {
			try {
				inmuxConfig = new InputMuxConfiguration(inmux);
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
		UserSingleton.getInstance().setInmuxConfiguration(inmuxConfig);

	}

	private static void initalizePins(final Document doc, final MCU_SWM device) {
		// INITIALISE all PINS - assign 32 ALWAYS on
		for (int i = 0; i < 32; i++) {
			device.getPinAssign1bit().add(i, null);
		}
		// Get root node
		final Element root = doc.getDocumentElement();
		// Get nodelist by node
		final NodeList pinList = root.getElementsByTagName("Pin");
		final BitSet debugPinCheck = new BitSet(48);

		for (int i = 0; i < pinList.getLength(); i++) {
			final String pinName, pinState, pinBallName, pinComment;
			int pinIndex;
			final Element PinNode = (Element) pinList.item(i);
			// Pin names lose surrounding whitespace and embedded newlines; ball names keep only
			// letters, digits and '+'.
			pinName = PinNode.getElementsByTagName("PinName").item(0).getTextContent().trim().replace("\n", "");
			pinState = PinNode.getElementsByTagName("State").item(0).getTextContent();
			pinBallName = PinNode.getElementsByTagName("BallName").item(0).getTextContent().replaceAll("[^+a-zA-Z0-9]", "");

			if (PinNode.getElementsByTagName("Comment").item(0) != null) {
				pinComment = PinNode.getElementsByTagName("Comment").item(0).getTextContent();
			}
			else {
				pinComment = "";
			}

			// Perimeter packages number balls from 1, so ball 17 goes to index 16 and is recorded
			// in debugPinCheck, which grows as needed. Grid packages convert a letter-number ball
			// name through fromStringToNum.
			switch (device.getShape()) {
			case AROUND2SHAPE:
			case AROUND4SHAPE:
				pinIndex = Integer.valueOf(pinBallName)-1;
				debugPinCheck.set(pinIndex);
				break;
			case GRIDSHAPE:
				pinIndex = ImportDeviceXML.fromStringToNum(pinBallName, device);
				break;
			case GRIDXSHAPE:
				pinIndex = ImportDeviceXML.fromStringToNum(pinBallName, device);
				break;
			default:
				throw new IllegalStateException("Unhandled device shape: " + device.getShape());
			}

			// Create a new pin instance
			final Pin pin = new Pin(device, pinIndex, pinName, pinBallName, i, pinComment);

			// Assign pin in ordered position in list
			device.getPins().set(pinIndex, pin);

			// A state other than these three leaves the pin with the state it was created with.
			if (pinState.equalsIgnoreCase("AVAILABLE")) {
				pin.setState(State.AVAILABLE);
			}
			else if (pinState.equalsIgnoreCase("NOT_MUX")) {
				pin.setState(State.NOT_MUX);
			}
			else if (pinState.equalsIgnoreCase("NOT_EXIST")) {
				pin.setState(State.NOT_EXIST);
			}

			// Only AVAILABLE pins get signals, read from child elements Signal0 to Signal9.
			// Missing numbers are skipped, so gaps are allowed, but Signal10 and beyond are never
			// read.
			if (pinState.equalsIgnoreCase("AVAILABLE")) {

				for (int j = 0; j < 10; j++) {
					final Element signalElement = (Element) PinNode.getElementsByTagName("Signal"+j).item(0);

					if (signalElement != null) {
						final String moduleName = signalElement.getElementsByTagName("Module").item(0).getTextContent();

						final String signalName = signalElement.getElementsByTagName("Signal").item(0).getTextContent().replace("\n", "");
						String funName = "";
						int functionNumber = -1;
						// Fun is optional; without it the function number stays -1.
						if (signalElement.getElementsByTagName("Fun").item(0) != null) {
							funName = signalElement.getElementsByTagName("Fun").item(0).getTextContent();
							functionNumber = parseFunction(funName);
						}

						String desc = "";
						if (signalElement.getElementsByTagName("Desc").item(0) != null) {
							final String descFromXml = signalElement.getElementsByTagName("Desc").item(0).getTextContent();
							desc = stripMultipleSpaces(descFromXml);

						}


						// Signals with the same name in the same module, ignoring case, resolve to
						// one object, so a signal listed on several pins gathers all of them.
						final Signal signal = signalParse(device, moduleName, signalName, desc);

						String pa1bit = "";
						// PINASSIGN1BIT0 gives the signal's index in the one-bit assignment list;
						// the value must be a valid index, because the list is not grown here.
						if (signalElement.getElementsByTagName("PINASSIGN1BIT0").item(0) != null) {
							pa1bit = signalElement.getElementsByTagName("PINASSIGN1BIT0").item(0).getTextContent();
							device.getPinAssign1bit().set(Integer.valueOf(pa1bit), signal);

						}

						signal.getPins().add(pin);
						pin.addSignalToPin(signal, functionNumber);

						if (j == 0) { // the first signal is the pin's default
							pin.getSpecialsignal().add(signal);
						}
					}
				}
			}
			// Every pin, whatever its state, is appended to port 0 in document order.
			device.getPort0().add(pin);
		}
	}

	/**
	 * Turns a Fun string into a function number: an empty string gives -1 and "fun3" gives 3.
	 * Anything else throws IllegalStateException, and a non-numeric suffix throws
	 * NumberFormatException.
	 */
	private static int parseFunction(final String functionStr) {
		if(functionStr.isEmpty()) {
			return -1;
		}
		if(functionStr.startsWith("fun")) {
			return Integer.parseInt(functionStr.substring(3));
		}
		else {
			throw new IllegalStateException("Malfomed function string - must be empty of fun<integer> eg \"fun2\"");
		}
	}

	/**
	 * @param moduleName
	 * @param device
	 * @return the existing module with this name, or a newly added one
	 */
	private static Module getOrCreateModule(final String moduleName, final MCU_SWM device) {
		// Module names match ignoring case; a new module is appended, so before sorting the order
		// follows first mention.
		final List<Module> moduleList = device.getModules();

		for (final Module m : moduleList) {
			if (m.getName().equalsIgnoreCase(moduleName)) {
				return m;
			}
		}

		final Module newModule = new Module(moduleName, device);
		moduleList.add(newModule);
		return newModule;
	}

	/**
	 * Finds or creates the module, then returns the signal with this name, ignoring case, or
	 * appends a new one. An existing signal keeps the description it was created with; a desc
	 * passed later is ignored.
	 */
	private static Signal signalParse(final MCU_SWM device, final String moduleName, final String signalName, final String desc) {
		final Module module = getOrCreateModule(moduleName, device);
		final List<Signal> signals = module.getSignals();

		for (final Signal s : signals) {
			if (s.getName().equalsIgnoreCase(signalName)) {
				return s;
			}
		}

		final Signal signal = new Signal(signalName, desc, module);
		module.getSignals().add(signal);
		return signal;
	}

	/**
	 * this function is used to get the pin's number from pin's name and shape type.
	 *
	 * @param s
	 *        ball name
	 * @param device
	 * @return number
	 */
	public static int fromStringToNum(String s, final MCU_SWM device) {
		// Ball names are one or two row letters followed by a one- or two-digit column. A letter
		// in second place marks a two-letter row, numbered from 20 by the second letter alone, so
		// AB is row 21. Rows skip I, O, Q, S and X, so J is row 8 and Y is row 19, in line with
		// ROW_NAMES.
		s = s.trim();
		int row;
		int col;

		if (s.charAt(1) >= 'A' && s.charAt(1) <= 'Z') {

			if (s.charAt(1) < 'I') {
				row = s.charAt(1) - 'A' + 20;
			}	// letters I, O, Q, S and X are skipped
			else if (s.charAt(1) < 'O') {
				row = s.charAt(1) - 'A' - 1 + 20;
			}
			else if (s.charAt(1) < 'Q') {
				row = s.charAt(1) - 'A' - 2 + 20;
			}
			else if (s.charAt(1) < 'S') {
				row = s.charAt(1) - 'A' - 3 + 20;
			}
			else if (s.charAt(1) < 'X') {
				row = s.charAt(1) - 'A' - 4 + 20;
			}
			else if (s.charAt(1) < 'Z') {
				row = s.charAt(1) - 'A' - 5 + 20;
			}
			else {
				row = 0;
			}

			// A digit in fourth place means a two-digit column: "AB12" gives column 11, while
			// "AB5" gives column 4.
			if (s.length() >= 4 && s.charAt(3) >= '0' && s.charAt(3) <= '9') {
				col = Integer.valueOf(s.substring(2, 4)) - 1;
			}
			else {
				col = s.charAt(2) - '1';
			}
		}
		else {
			if (s.charAt(0) < 'I') {
				row = s.charAt(0) - 'A';
			}	// letters I, O, Q, S and X are skipped
			else if (s.charAt(0) < 'O') {
				row = s.charAt(0) - 'A' - 1;
			}
			else if (s.charAt(0) < 'Q') {
				row = s.charAt(0) - 'A' - 2;
			}
			else if (s.charAt(0) < 'S') {
				row = s.charAt(0) - 'A' - 3;
			}
			else if (s.charAt(0) < 'X') {
				row = s.charAt(0) - 'A' - 4;
			}
			else if (s.charAt(0) < 'Z') {
				row = s.charAt(0) - 'A' - 5;
			}
			else {
				row = 0;
			}

			// "C5" gives row 2 and column 4; "C12" gives column 11.
			if (s.length() >= 3 && s.charAt(2) >= '0' && s.charAt(2) <= '9') {
				col = Integer.valueOf(s.substring(1, 3)) - 1;
			}
			else {
				col = s.charAt(1) - '1';
			}
		}
		// BGAX indices skip the hole. Other grids are row-major, so "C5" on a 10-column grid gives
		// 2*10+4 = 24.
		if (device.getShape() == Shape.GRIDXSHAPE) {
			return convertToBgaxPinIndex(row, col, device);
		}
		return row * device.getCol() + col;
	}

	/**
	 * Test and converts the indices of the balls of a grid with a quadrangular hole or region that is empty to an index of a list of balls, in which the index is
	 * continuous.
	 *
	 * @param row
	 *        is the row index of a ball. It starts from 0.
	 * @param col
	 *        is the column index of a ball. It starts from 0.
	 * @param device
	 *        supplies the grid and hole dimensions
	 * @return index for packages with BGAX
	 */
	public static int convertToBgaxPinIndex(final int row, final int col, final MCU_SWM device) {
		final int numRows = device.getRow();
		final int numCols = device.getCol();
		final int rowx = device.getRowx();
		final int colx = device.getColx();

		checkBGAXassumptions(numRows, numCols, rowx, colx);



		// The hole is centred; for a 10x10 grid with a 4x4 hole, the partial rows and columns run
		// from 3 to 6.
		final int firstPartialRow = numRows / 2 - (rowx / 2);
		final int lastPartialRow = numRows / 2 + (rowx / 2) - 1;
		final int firstPartialCol = numCols / 2 - (colx / 2);
		final int lastPartialCol = numCols / 2 + (colx / 2) - 1;

		// Rows above the hole are plain row-major: row 2, column 5 gives 25.
		if (row < firstPartialRow) {
			return row * numCols + col;
		}

		// Rows below the hole drop the whole hole: row 7, column 0 gives 70-16 = 54.
		if (row > lastPartialRow) {
			return row * numCols + col - rowx * colx;
		}

		// Each partial row holds numCols-colx balls. Row 3, column 7 gives 30 + 0*6 + 7 - 4 = 33,
		// just after the three balls left of the hole.
		final int firstPartialIndex = firstPartialRow * numCols;
		final int rowOffset = row - firstPartialRow;
		final int pinsPerPartialRow = (numCols - colx);
		if (col < firstPartialCol) {
			return firstPartialIndex + rowOffset * pinsPerPartialRow + col;
		}

		if (col > lastPartialCol) {
			return firstPartialIndex + rowOffset * pinsPerPartialRow + col - colx;
		}

		return -1; // the position lies inside the hole
	}

	/**
	 * Requires a square grid and a square hole with all four sizes even, so the hole sits exactly
	 * centred; a 10x10 grid with a 3x3 hole throws IllegalStateException.
	 */
	private static void checkBGAXassumptions(final int row, final int col, final int rowx, final int colx) {
		final String dimString = row+"x"+col + " - hole = " + rowx + "x" + colx;
		if(row != col) {
			throw new IllegalStateException("Number of Rows != Cols - I'd assume they were all square  Got:"+ dimString);
		}
		if(rowx != colx) {
			throw new IllegalStateException("hole  Rows != hole Cols - I'd assume they were all square  Got:"+ dimString);
		}
		if(2*(row/2) != row) {
			throw new IllegalStateException("Number of Rows is not even - failed to place the hole for the BGAX. Got " + dimString);
		}
		if(2*(col/2) != col) {
			throw new IllegalStateException("Number of cols is not even - failed to place the hole for the BGAX. Got " + dimString);
		}
		if(2*(colx/2) != colx) {
			throw new IllegalStateException("Number of colx is not even - failed to place the hole for the BGAX. Got " + dimString);
		}
		if(2*(rowx/2) != rowx) {
			throw new IllegalStateException("Number of rowx is not even - failed to place the hole for the BGAX. Got " + dimString);
		}
	}

	/**
	 * Collapses runs of two or more spaces to one, so "a   b" becomes "a b"; tabs and newlines are
	 * left as they are.
	 */
	protected static String stripMultipleSpaces(final String desc) {
		final String MULTIPLE_SPACE_PATTERN = "[ ]{2,}";
		return desc.replaceAll(MULTIPLE_SPACE_PATTERN, " ");
	}

	/**
	 * Row names of grid packages. Row starts from 0.
	 */
	public static final String[] ROW_NAMES = { "A", "B", "C", "D", "E", "F", "G", "H", "J", "K", "L", "M", "N", "P", "R", "T", "U", "V", "W", "Y",
		"Z" };

}
