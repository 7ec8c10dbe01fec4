/*
 * Models a register read from a 'register' XML element: its name, description, reset value and bit
 * fields sorted by lowest bit. The constructor links each BitField back to this register, so every
 * field can reach its owner once the register is built.
 */
package com.ralvelor.pinmux.ss.register;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Register {
	private static final String REGISTER = "register";
	private static final String NAME = "name";
	private static final String DESC = "desc";
	private static final String RESET = "reset";
	private static final String BITS = "bits";


	public static Register read(Element element) {
		if (!REGISTER.equals(element.getNodeName())) {
			throw new IllegalArgumentException("Element must be a 'bits' element, got "
					+ element.getNodeName());
		}		
		// parse name
		String name = element.getAttribute(NAME);
		String desc = element.getAttribute(DESC);
		String reset = element.getAttribute(RESET);
		
		// decode lets the reset attribute be hex such as "0x0000FFFF" or decimal; a malformed
		// value throws NumberFormatException.
		int resetVal = Integer.decode(reset);
		List<BitField> bitFields = new ArrayList<BitField>();
		
		// All descendant 'bits' elements are collected, each parsed by BitField.read, which throws
		// on a reversed or out-of-range bit range.
		NodeList nList = element.getElementsByTagName(BITS);
		
		for (int i = 0; i < nList.getLength(); ++i) {
			Element bitsEl = (Element) nList.item(i);
			bitFields.add(BitField.read(bitsEl));
		}
		
		Collections.sort(bitFields);
		
		// The element's name becomes the register type, and the four-argument constructor leaves
		// the register name empty.
		return new Register(name, desc, resetVal, bitFields.toArray(new BitField[0]));
	}

	private final String registerType;
	private final String desc;
	private final int reset;
	private final String registerName;
	private final BitField[] bitFields;

	public Register(String registerType,
			String desc,			
			int reset, 
			BitField[] bitFields,
			String registerName
			) {
		this.registerType = registerType;
		this.desc = desc;
		this.reset = reset;
		this.registerName = registerName;
		
		// set all sub bitfields to this register
		this.bitFields = bitFields;
		// A BitField keeps only its last owner, so passing one field to two registers makes it
		// point at the later one.
		for (BitField bf : bitFields) {
			bf.setRegister(this);
		}
	}
	
	public Register(String name, String desc, int reset, BitField[] bitFields) {
		this(name, desc, reset, bitFields, "");
	}
	
	public String getRegisterType() {
		return registerType;
	}

	public String getRegisterName() {
		return registerName;
	}
	
	public BitField[] getBitFields() {
		return bitFields;
	}

	/**
	 * @return the desc
	 */
	public String getDesc() {
		return desc;
	}

	/**
	 * @return the reset
	 */
	public int getReset() {
		return reset;
	}
}
