package com.ralvelor.pinmux.ss.switchmatrix;

import com.ralvelor.pinmux.ss.device.MCU_SWM;
import com.ralvelor.pinmux.ss.device.Signal;
import com.ralvelor.pinmux.ss.xml.XmlParser;

import java.text.ParseException;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads and validates the contents of an XML file to set the initial configuration for the Pin Enable values. The
 * signals named in the file are looked up in the given MCU_SWM and placed into its Pin Assign 1 bit list.
 * 
 */
public class PinenableLoader extends XmlParser {

    private MCU_SWM device;

    // XML tags and attributes
    private static final String SWMPINENABLE = "SWMPINENABLE";
    private static final String PINENABLE = "PINENABLE";
    private static final String PE_ID = "id";
    private static final String BIT = "BIT";
    private static final String BIT_NO = "no";

    /**
     * Only this constructor checks that the root element is SWMPINENABLE before reading.
     */
    public PinenableLoader(String filename, MCU_SWM device) throws ParseException {
        this.device = device;
        Document document = loadDocument(filename);
        checkRoot(document, filename, SWMPINENABLE);
        loadPinEnableRegisterAssignments(document);
    }

    /**
     * 
     * @param document An XML document that contains SWM (switch matrix) PINENABLE tags.
     * 
     * @param device Used to establish the list of SWM signals used in this MCU
     * 
     * @throws ParseException When an error is encountered
     */
    public PinenableLoader(Document document, MCU_SWM device) throws ParseException {
        // No root check here; PINENABLE tags anywhere in the document are read.
        this.device = device;
        loadPinEnableRegisterAssignments(document);
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////
    // private methods, starting with loadAssignments and working down
    // ///////////////////////////////////////////////////////////////////////////////////////////

    private void loadPinEnableRegisterAssignments(Document document) throws ParseException {

        NodeList nList = document.getElementsByTagName(PINENABLE); // loop over all PINENABLE tags
        for (int i = 0; i < nList.getLength(); i++) {
            Node nNode = nList.item(i);
            if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                Element element = (Element) nNode;
                processPeTag(element);
            }
        }
    }

    private void processPeTag(Element element) throws ParseException {
        // there are 2 separate PINENABLE elements, id=0 or id=1
        // id 0 => PINENABLE0 corresponding bit in pinEnableBit is index 0-31
        // id 1 => PINENABLE1 corresponding bit in pinEnableBit is index 32-63

        String pinEnableIdString = element.getAttribute(PE_ID).trim();
        // Integer.decode also accepts hex such as "0x1"; an empty or non-numeric id throws
        // NumberFormatException, not ParseException.
        Integer id = Integer.decode(pinEnableIdString);
        if (id != 0 && id != 1) {
            throw new ParseException("Invalid PINENABLE attribute id=" + pinEnableIdString, 0);
        }

        // loop over all BIT tags in this PINENABLE group
        NodeList nList = element.getElementsByTagName(BIT);
        // getElementsByTagName returns every descendant BIT element in document order, nested ones
        // included.
        for (int i = 0; i < nList.getLength(); i++) {
            Node nNode = nList.item(i);
            if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                Element bitElement = (Element) nNode;
                processBitTag(bitElement, id);
            }
        }
    }

    private void processBitTag(Element bitElement, Integer id) throws ParseException {
        String bitNumberString = bitElement.getAttribute(BIT_NO);
        String signalName = bitElement.getAttribute("signal");

        // Bad or empty text throws NumberFormatException before the range check runs.
        Integer bitNumber = Integer.decode(bitNumberString);
        if (null == bitNumber || bitNumber < 0 || bitNumber > 31) {
            throw new ParseException("Invalid BIT attribute no=" + bitNumberString, 0);
        }

        // Names not found in the device are skipped without an error.
        Signal signal = device.getSignalByName(signalName.trim());
        if (null != signal) {
            List<Signal> pinEnable = device.getPinAssign1bit();
            // PINENABLE1 bits follow the 32 PINENABLE0 bits; for example, id 1 and bit 5 give
            // index 37.
            int listIndex = id * 32 + bitNumber;

            // in case the list does not have 64 entries for Pin Assign 1 Bit,
            // then add null entries until it does
            if (id == 1 && pinEnable.size() < 64) {
                // Padding is done only for id 1, so for id 0 the list must already hold bitNumber
                // + 1 entries or set throws IndexOutOfBoundsException.
                while (pinEnable.size() < 64) {
                    pinEnable.add(null);
                }
            }

            // A later BIT with the same id and number replaces the earlier signal.
            pinEnable.set(listIndex, signal);
        }
    }
}
