/*
 * Models one bit field of a 32-bit register. read parses a 'bits' XML element and its 'enum'
 * option elements into a field whose range, mask and sorted options are fixed at construction. The
 * instance methods then read and write that field inside whole register values through the
 * precomputed mask. Only the owning register is set later, by the Register constructor. Fields
 * order by their lowest bit, so a register can list them from bit 0 upward.
 */
package com.ralvelor.pinmux.ss.register;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class BitField implements Comparable<BitField>{
	private static final String NAME = "name";
	private static final String DESC = "desc";
	private static final String BITS = "bits";
	private static final String RANGE = "range";
	private static final String ENUM = "enum";
	private static final String VALUE = "value";

	public static BitField read(Element element) {

		if (!BITS.equals(element.getNodeName())) {
			throw new IllegalArgumentException("Element must be a 'bits' element, got "
					+ element.getNodeName());
		}		
		String range = element.getAttribute(RANGE);
		int startRange;
		int endRange;
		// A range "hi:lo" puts the higher bit first, so "7:4" yields start 4 and end 7; written as
		// "4:7" the constructor rejects it because start would exceed end.
		int splitPoint = range.indexOf(':');
		if (splitPoint == -1) {
			// bit range like '0'
			startRange = endRange = Integer.parseInt(range);
		} else {
			startRange = Integer.parseInt(range.substring(splitPoint + 1)); //part after the colon
			endRange = Integer.parseInt(range.substring(0, splitPoint)); //part before the colon
		}
		String name = element.getAttribute(NAME);
		String desc = element.getAttribute(DESC);
		List<EnumOption> options = new ArrayList<EnumOption>();
		
		// getElementsByTagName matches every descendant 'enum' element, not only direct children.
		NodeList nList = element.getElementsByTagName(ENUM);
		for (int i  = 0; i < nList.getLength(); ++i) {
			Element enumEl = (Element)nList.item(i);
			String elName = enumEl.getAttribute(NAME);
			String elDesc = enumEl.getAttribute(DESC);
			String elValue = enumEl.getAttribute(VALUE);
			// decode accepts decimal, "0x" hex and leading-zero octal text, so "0x3" and "3" give
			// the same option value.
			int iValue = Integer.decode(elValue);
			options.add(new EnumOption(iValue, elName, elDesc));
		}
		// Options are sorted before the array is built, so the indexes returned by
		// getOptionIndexGivenRegVal and taken by setOption refer to this sorted order.
		Collections.sort(options);
		return new BitField(startRange, endRange, name, desc, options.toArray(new EnumOption[0]));
	}
	
	private final int startRange;
	private final int endRange;
	private final int mask;
	private final String name;
	private final String desc;
	private final EnumOption[] options;
	private final String[] optionNames;
	private Register register;

	public BitField(int startRange, int endRange, String name, String desc,
			EnumOption[] options) {
		if (startRange > endRange) {
			throw new IllegalArgumentException(
					"Start range has to be smaller or equal to end range. Got start:"+startRange+" endRange="+endRange);
		}
		if (startRange > 31 || startRange < 0) {
			throw new IndexOutOfBoundsException("Start range must be in [0,31], got "+ startRange);
		}
		if (endRange > 31 || endRange < 0) {
			throw new IndexOutOfBoundsException("End range must be in [0,31], got "+ endRange);
		}
		if (options == null) {
			throw new NullPointerException("Options has to be non null");
		}
		
		this.startRange = startRange;
		this.endRange = endRange;
		this.name = name;
		this.desc = desc;
		this.options = options;
		
		// Create mask for bitfield 
		//  -1    ==    1111111...111111111111111111111111111
		this.mask = makeMask(startRange, endRange);
		this.optionNames = extractOptionNames();
	}
	
	private String[] extractOptionNames() {
		String[] optionNames = new String[options.length];
		for (int i = 0; i < options.length; ++i) {
			optionNames[i] = options[i].getName();
		}
		return optionNames;
	}

	private int makeMask(int startRange, int endRange) {
		// The left shift clears the bits below startRange and the unsigned right shift clears the
		// bits above endRange; for start 4 and end 7 that is 0xFFFFFFF0 & 0x000000FF = 0x000000F0.
		return (( ((-1) << startRange & ((-1) >>> (31 - endRange)))));
	}

	/**
	 * @return the options
	 */
	public EnumOption[] getOptions() {
		return options;
	}
	
	/**
	 * For a given register value will return the index which is equal to the
	 * bits in the range. Or -1 if no such option exists
	 */
	public int getOptionIndexGivenRegVal(int regValue) {
		int extractedValue = extractBitField(regValue);
		// A field value that no option lists gives -1, so callers must check the result before
		// indexing options.
		for (int i = 0; i < options.length; ++i) {
			if (options[i].getValue() == extractedValue) {
				return i;
			}
		}
		return -1;
	}
	
	public int extractBitField(int regValue) {
		// The unsigned shift keeps a field that includes bit 31 non-negative; with mask 0xF0,
		// register value 0x1A5 gives 0xA0 >>> 4 = 0xA.
		return (mask & regValue) >>> startRange;
	}
	
	public int setOption(int i, int oldRegValue) {
		int value = options[i].getValue();
		return setValue(value, oldRegValue);
	}

	public int setValue(int value, int oldRegValue) {
		// Mask out old value from register and add new
		int shiftedVal = value << getStartRange();
		// Bits of value wider than the field are cut off by the mask instead of spilling into
		// neighbouring fields: writing 0x1F to bits 7:4 of 0x00 gives 0xF0.
		return (oldRegValue & ~mask) | (shiftedVal & mask);
	}

	/**
	 * @return the startRange
	 */
	public int getStartRange() {
		return startRange;
	}

	/**
	 * @return the endRange
	 */
	public int getEndRange() {
		return endRange;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * @return the desc
	 */
	public String getDesc() {
		return desc;
	}

	@Override
	public int compareTo(BitField o) {
		// This uses start range and compares that to the other fields
		// as result they are sorted with the lowest start bits first
		return getStartRange() - o.getStartRange();
	}

	public Register getRegister() {
		return register;
	}

	public void setRegister(Register register) {
		this.register = register;
	}

	public String[] getOptionNames() {
		return optionNames;
	}
}
