/*
 * Restores a saved pin-mux project from an XML file. It loads the device description for the chip
 * named in the file, then replaces pin signal assignments from the Peripheral/Signals entries.
 * Next it recomputes pin, signal and module states, then loads IOCON settings, then input-mux
 * settings. Last, it forces every pin configuration to refresh. The order matters: the device must
 * be loaded before the in-use device is read, and states are derived only after all assignments
 * are made.
 */
package com.ralvelor.pinmux.ss.xml;

import com.ralvelor.pinmux.ss.AppSingleton;
import com.ralvelor.pinmux.ss.UserSingleton;
import com.ralvelor.pinmux.ss.config.DeviceStore;
import com.ralvelor.pinmux.ss.config.Part;
import com.ralvelor.pinmux.ss.device.MCU_SWM;
import com.ralvelor.pinmux.ss.device.MCU_Sub;
import com.ralvelor.pinmux.ss.device.Module;
import com.ralvelor.pinmux.ss.device.Module_Sub;
import com.ralvelor.pinmux.ss.device.Pin;
import com.ralvelor.pinmux.ss.device.PinConfiguration;
import com.ralvelor.pinmux.ss.device.Signal;
import com.ralvelor.pinmux.ss.device.State;
import com.ralvelor.pinmux.ss.device.Struct;
import com.ralvelor.pinmux.ss.device.Type;
import com.ralvelor.pinmux.ss.inmux.InputMuxConfiguration;
import com.ralvelor.pinmux.ss.iocon.IoConRegisterConfiguration;
import com.ralvelor.pinmux.ss.iocon.LPCIOCON_InUsedMCU;
import com.ralvelor.pinmux.ss.switchmatrix.LPCSWM_InUseMcu;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jface.bindings.keys.ParseException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ImportCustomXML {
	/**
	 * Throws on any parse failure. Peripheral, signal, struct and type names are matched ignoring
	 * case, and the first match wins.
	 */
	public static void run(String xmlFile) throws Exception {
		
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		dbFactory.setIgnoringElementContentWhitespace(true);
		// imported project files are user supplied, so external entities and DTDs are not resolved
		dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		dbFactory.setExpandEntityReferences(false);

		DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
		Document doc = dBuilder.parse(new File(xmlFile));

		Element root = doc.getDocumentElement();
		NodeList chipList = root.getElementsByTagName("Chip");
		// Only the first Chip element is used; if there is none, item(0) is null and this line
		// throws a NullPointerException.
		String chipName = chipList.item(0).getTextContent();
		DeviceStore deviceStore = AppSingleton.getInstance().getDeviceStore();
		Part part = deviceStore.getPartByName(chipName);
		// Must run before the in-use device is read on the next line, so that the lookups below
		// use this chip's modules and pins.
		ImportDeviceXML.fromXMLToDevice(part.getXmlPath());
		MCU_SWM device = LPCSWM_InUseMcu.getTheInUsedDevice().getMCU();


		NodeList peripheralList = root.getElementsByTagName("Peripheral");

		for(int i=0;i<peripheralList.getLength();i++){
			Element peripheralNode = (Element) peripheralList.item(i);
			Node periNameAttr = peripheralNode.getAttributes().getNamedItem("Name");
			Module module = null;
			// If no module name matches, module stays null.
			for(int m=0;m<device.getModules().size();m++){
				if(device.getModules().get(m).getName().equalsIgnoreCase(periNameAttr.getTextContent())){
					module = device.getModules().get(m);
					break;
				}
			}

			NodeList signalList = peripheralNode.getElementsByTagName("Signals");
			for(int j=0;j<signalList.getLength();j++){
				Node ballNumberAttr = signalList.item(j).getAttributes().getNamedItem("BallNumber");
				Node signalAttr = signalList.item(j).getAttributes().getNamedItem("Signal");
				Signal signal = null;
				for(int n=0;n<module.getSignals().size();n++){
					if(module.getSignals().get(n).getName().equalsIgnoreCase(signalAttr.getTextContent())){
						signal = module.getSignals().get(n);
						break;
					}
				}
				// BallNumber is parsed as an integer and used as an index into the device pin
				// list, not as a pin name.
				Pin pin = device.getPins().get(Integer.valueOf(ballNumberAttr.getTextContent()));
				// Only the pin's first chosen signal is replaced. Its back-reference is cleared
				// before removal, and the imported signal is then linked in both directions. The
				// pin must already hold at least one chosen signal.
				Signal oldSignal = pin.getChosenSignals().get(0);
				oldSignal.setInUsedPin(null);
				pin.removeChosenSignal(oldSignal);
				
				pin.addChosenSignal(signal);
				signal.setInUsedPin(pin);
				
			}
		
		}
		// A pin with one chosen signal marks it and that signal IN_USE. With two or more, the pin
		// and each of its signals become CONFLICT. A pin with none keeps its current state.
		for(int i=0;i<device.getPins().size();i++){
			Pin pin = device.getPins().get(i);
			if(pin.getChosenSignals().size()==1){
				pin.setState(State.IN_USE);
				pin.getChosenSignals().get(0).setState(State.IN_USE);
			}
			else if(pin.getChosenSignals().size()>1){
				pin.setState(State.CONFLICT);
				for(int j=0;j<pin.getChosenSignals().size();j++){
					pin.getChosenSignals().get(j).setState(State.CONFLICT);
				}
			}
		}
		// A module takes the strongest state among its signals. For example, signals {IN_USE,
		// CONFLICT, AVAILABLE} give 1 conflict and 1 in use, so the module becomes CONFLICT. With
		// no conflict or in-use signal it becomes AVAILABLE.
		for(int i=0;i<device.getModules().size();i++){
			Module m = device.getModules().get(i);
			int numOfConflict = 0;
			int numOfInUsed = 0;
			for(int signalIndex = 0;signalIndex<m.getSignals().size();signalIndex++){
				if(m.getSignals().get(signalIndex).getState()==State.CONFLICT){
					numOfConflict++;
				}
				else if(m.getSignals().get(signalIndex).getState()==State.IN_USE){
					numOfInUsed++;
				}
			}
			if(numOfConflict>0){
				m.setState(State.CONFLICT);
			}
			else if(numOfInUsed>0){
				m.setState(State.IN_USE);
			}
			else
				m.setState(State.AVAILABLE);
		}

		loadIoCon(doc);
		
		loadInmuxSetting(doc);
		
		consistencyCheck(device);

	}

	/**
	 * Legacy LPCIOCON elements take precedence and end the method early. Otherwise exactly one
	 * ioconRegisters element is loaded into the user device configuration's pin map. Zero or
	 * several such elements leave IOCON settings untouched.
	 */
	private static void loadIoCon(Document doc) throws ParseException {
		// Try old default mechanism for LPC devices where name is LPCIOCON
		NodeList ioconList = doc.getDocumentElement().getElementsByTagName("LPCIOCON");
		if (ioconList.getLength() > 0) {
			loadIoConOriginal(ioconList);
			return;
		}

		// Otherwise parse children of the ioconRegisters tag.
		ioconList = doc.getDocumentElement().getElementsByTagName("ioconRegisters");
		if (ioconList.getLength() == 1) {
			Element ioconRegParent = (Element)ioconList.item(0);
			Map<Pin, IoConRegisterConfiguration> ioconMap = UserSingleton.getInstance().getDeviceConfig().getIoconMap();
			IoConRegisterConfiguration.load(ioconRegParent, ioconMap);
		}
	}

	/**
	 * Each LPCIOCON element's Name selects a struct of the first module of the in-use IOCON
	 * device. Each nested Type's Para attribute is then stored as the in-use parameter of the
	 * matching type.
	 */
	private static void loadIoConOriginal(NodeList ioconList) {
		MCU_Sub deviceIocon = LPCIOCON_InUsedMCU.getTheInUsedDevice().getMCU();
		List<Struct> structs = deviceIocon.getModules().get(0).getStructs();
		for(int i=0;i<ioconList.getLength();i++){
			Element peripheralNode = (Element) ioconList.item(i);
			Node periNameAttr = peripheralNode.getAttributes().getNamedItem("Name");
			Struct struct = null;
			for(int m=0;m<structs.size();m++){
				if(structs.get(m).getName().equalsIgnoreCase(periNameAttr.getTextContent())){
					struct = structs.get(m);
					break;
				}
			}

			NodeList typeList = peripheralNode.getElementsByTagName("Type");
			for(int j=0;j<typeList.getLength();j++){
				Node typeNameAttr = typeList.item(j).getAttributes().getNamedItem("Name");
				Node paraAttr = typeList.item(j).getAttributes().getNamedItem("Para");
				Type t = null;
				for(int n=0;n<struct.getTypes().size();n++){
					if(struct.getTypes().get(n).getName().equalsIgnoreCase(typeNameAttr.getTextContent())){
						t = struct.getTypes().get(n);
						break;
					}
				}
				t.setInUsedPara(paraAttr.getTextContent());
			}

		}
		// The in-use module is updated once, after every parameter has been set.
		LPCIOCON_InUsedMCU.getTheInUsedDevice().getMCU().getInUsedModule().updateModule();
	}


	private static void loadInmuxSetting(Document doc) throws IOException {
		InputMuxConfiguration inmuxConfig = UserSingleton.getInstance().getInmuxConfiguration();
		if (inmuxConfig == null) {
			// this chip does not support inmux
			return;
		}

		// The exception is printed and rethrown, so run() fails instead of finishing with partial
		// input-mux settings.
		try {
			inmuxConfig.loadSettings(doc);
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Calls forceChange on every pin's configuration, so each pin is refreshed after the bulk
	 * changes above.
	 */
	private static void consistencyCheck(MCU_SWM device) {
		for(Pin p  : device.getPins()) {
			PinConfiguration pinConfig = p.getPinConfiguration();
			pinConfig.forceChange();
		}
	}
}
