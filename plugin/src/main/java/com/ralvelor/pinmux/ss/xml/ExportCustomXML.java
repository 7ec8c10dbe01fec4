/*
 * Serializes the current pin mux design as a pretty-printed XML document under an MCUDesign root:
 * the chip name, each peripheral that has at least one signal with an assigned pin, the IOCON
 * settings and the input mux settings. The two run overloads write it to a file and
 * exportCurrentSettingsToString returns it, all through create, which reads global state from
 * LPCSWM_InUseMcu, LPCIOCON_InUsedMCU and UserSingleton. IOCON output takes one of two forms: the
 * register map when the device config holds one, else the older struct and type elements.
 */
package com.ralvelor.pinmux.ss.xml;

import com.ralvelor.pinmux.ss.UserSingleton;
import com.ralvelor.pinmux.ss.device.MCU_SWM;
import com.ralvelor.pinmux.ss.device.MCU_Sub;
import com.ralvelor.pinmux.ss.device.Pin;
import com.ralvelor.pinmux.ss.device.Struct;
import com.ralvelor.pinmux.ss.device.Type;
import com.ralvelor.pinmux.ss.inmux.InputMuxConfiguration;
import com.ralvelor.pinmux.ss.iocon.IoConRegisterConfiguration;
import com.ralvelor.pinmux.ss.iocon.LPCIOCON_InUsedMCU;
import com.ralvelor.pinmux.ss.switchmatrix.LPCSWM_InUseMcu;

import java.io.File;
import java.io.FileWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.bootstrap.DOMImplementationRegistry;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSOutput;
import org.w3c.dom.ls.LSSerializer;

public class ExportCustomXML{
	
public static void run(String xmlFile) throws Exception{
		
	// Try-with-resources closes the file even when create throws; FileWriter overwrites any
	// existing file.
	try (FileWriter fw = new FileWriter(xmlFile)) {
    create(fw);	
	}
}

public static void run(File xmlFile) throws Exception{
		
	try (FileWriter fw = new FileWriter(xmlFile)) {
    create(fw);	
	}
}

/**
 * Builds the same XML as the run methods, but keeps it in memory.
 */
public static String exportCurrentSettingsToString() throws Exception
{
	StringWriter stringWriter = new StringWriter();
	create(stringWriter);
	return stringWriter.toString();
}

private static void create(Writer writer) throws Exception
{
	//get InUsed Pins
		MCU_SWM device = LPCSWM_InUseMcu.getTheInUsedDevice().getMCU();
		String ChipName = device.getName();
		
		//create the xml document.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setIgnoringElementContentWhitespace(true);
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document doc = builder.newDocument();
        doc.setXmlVersion("1.0");

        //create the root element 
        Element MCUDesign = doc.createElement("MCUDesign");
        Element Chip = doc.createElement("Chip");
        Chip.appendChild(doc.createTextNode(ChipName));
        MCUDesign.appendChild(Chip);
        
		//get pins from modules
		for(int i = 0; i < device.getModules().size(); i++){
			Element Peripheral = doc.createElement("Peripheral");
			Peripheral.setAttribute("Name", device.getModules().get(i).getName());  
			// A Peripheral element is added only when at least one of its signals has a pin, so
			// modules with no assigned signal are left out.
			boolean hasChanged = false;
			for(int j = 0; j < device.getModules().get(i).getSignals().size(); j++){
				// Signals without an in-use pin are skipped; BallNumber is the pin id turned into
				// text, e.g. Signal="TXD" BallNumber="12".
				if(device.getModules().get(i).getSignals().get(j).getInUsedPin() != null){
					Element signalElement = doc.createElement("Signals");
					signalElement.setAttribute("Signal", 
							       device.getModules().get(i).getSignals().get(j).getName()); 
					signalElement.setAttribute("BallNumber", 
							       device.getModules().get(i).getSignals().get(j).
							       getInUsedPin().getId() + ""); 
					Peripheral.appendChild(signalElement);
					hasChanged = true;
				}
			}
			if(hasChanged) MCUDesign.appendChild(Peripheral);
		}
		// IOCON and input mux elements follow all Peripheral elements, so the output order is
		// Chip, Peripherals, IOCON, then input mux.
		saveIocon(doc, MCUDesign);
	    saveInmux(doc, MCUDesign);
		
        //append main element.
        doc.appendChild(MCUDesign);
        
        // save the document
        DOMImplementationRegistry registry = DOMImplementationRegistry.newInstance();
        // Asks for a DOM Load and Save implementation, whose serializer supports the
        // format-pretty-print option set below.
        DOMImplementationLS domImplLS     = (DOMImplementationLS) registry.getDOMImplementation("LS");
        LSSerializer serializer           = domImplLS.createLSSerializer();
        serializer.getDomConfig().setParameter("format-pretty-print", true);
        LSOutput out                      = domImplLS.createLSOutput();
        // Output goes to the caller's writer, which create does not close; the run methods close
        // theirs.
        out.setCharacterStream(writer);
        serializer.write(doc, out);// Print document on to the output-stream
}

/**
 * Save the IoConfigurations 
 * Depending on existence of new map structure - save these instead
 * @param doc
 * @param mCUDesign
 */
private static void saveIocon(Document doc, Element mCUDesign) 
{
	Map<Pin, IoConRegisterConfiguration> ioconMap = UserSingleton.getInstance().getDeviceConfig().getIoconMap(); 
	// An empty register map makes the older IOCON format the fallback.
	if (ioconMap.isEmpty())
	{
		// no IoCon map: save the old data
		saveOldIoCon(doc, mCUDesign);
	}
	else
	{
		// Save the map
		saveNewIocon(doc, mCUDesign, ioconMap);
	}
}


/**
 * Save the new ioConRegisters
 * @param doc
 * @param mCUDesign
 * @param ioconMap
 */
private static void saveNewIocon(Document doc, Element mCUDesign, Map<Pin, IoConRegisterConfiguration> ioconMap) 
{
	// One ioconRegisters element holds every register configuration and is appended once after the
	// loop.
	Element parent = doc.createElement("ioconRegisters");
	for(IoConRegisterConfiguration reg: ioconMap.values())
	{
		reg.save(parent);
		
	}
	mCUDesign.appendChild(parent);
	
}

/**
 * @param doc
 * @param mcuDesign
 */
private static void saveOldIoCon(Document doc, Element mcuDesign) 
{

	MCU_Sub device_iocon = LPCIOCON_InUsedMCU.getTheInUsedDevice().getMCU();
	// Only the first module's structs are written; List.get(0) throws IndexOutOfBoundsException if
	// there are no modules.
	List<Struct> sl = device_iocon.getModules().get(0).getStructs();
	
	//get InUsed configuration
	for(int i = 0; i < sl.size(); i++){
		Element ioconElement = doc.createElement("LPCIOCON");
		ioconElement.setAttribute("Name", sl.get(i).getName());  
		boolean hasChanged = false;
		for(int j = 0; j < sl.get(i).getTypes().size(); j++){
			
			Type t = sl.get(i).getTypes().get(j);
			// Null types are skipped, and an LPCIOCON element is added only when at least one type
			// was written.
			if(t != null){
				Element typeElement = doc.createElement("Type");
				typeElement.setAttribute("Name", t.getName()); 
				typeElement.setAttribute("Para", t.getInUsedPara()); 
				ioconElement.appendChild(typeElement);
				hasChanged = true;
			}
		}
		if(hasChanged) mcuDesign.appendChild(ioconElement);
	}

}


/**
 * @param doc
 * @param mcuDesign
 */
private static void saveInmux(Document doc, Element mcuDesign) 
{
	
	InputMuxConfiguration inmuxConfig = UserSingleton.getInstance().getInmuxConfiguration();
	// Without an input mux configuration no element is added and the rest of the document is
	// unaffected.
	if (inmuxConfig == null)
	{
		return;
	}
	Element inmuxElement = inmuxConfig.saveSettings(doc);
	mcuDesign.appendChild(inmuxElement);
	
}
				

// end class
}
