/*
 * Describes one input-mux register: its name, the base struct used in generated code, the signal
 * it drives, its reset value, and the array mapping each selectable value to a source signal.
 */
package com.ralvelor.pinmux.ss.inmux;

import com.ralvelor.pinmux.ss.device.Signal;

public class InputRegister {

	private final int resetValue;
	private final Signal[] elements;
	private final String regName;
	private final String signalName;
	private final String baseStruct;
	private static final Signal NO_CONNECTION = new Signal(" ", "No signal connected to the input mux - will be low", null);
	
	public InputRegister(String regName, String signalName, Signal[] elements,
			String reset, String baseStruct) {
		this.regName = regName;
		this.elements = elements;
		this.signalName = signalName;
		this.resetValue = parseResetString(reset);
		this.baseStruct = baseStruct;
	}


	/**
	 * A missing or empty reset gives 0, and Integer.decode turns "0x3" into 3. Any other
	 * non-numeric text throws NumberFormatException from the constructor.
	 */
	private int parseResetString(String reset) {
		if (reset == null || reset.isEmpty() ) {
			return 0;
		}
		return Integer.decode(reset);
	}
	
	public String getSignalName() {
		return signalName;
	}

	public int getResetValue() {
		return resetValue;
	}


	public String getRegName() {
		return regName;
	}


	public Signal[] getInputMapping() {
		return elements;
	}
	
	/**
	 * With four mapped elements, id 4 or more returns the shared NO_CONNECTION signal. A slot left
	 * null by the signal map lookup returns null.
	 */
	public Signal getConnectedSignal(int id ) {
		if (id < 0) {
			throw new IllegalArgumentException("Got a negative signal id for the input mux register "
					+ this.regName + " - passed id value = " + id);
		}
		if (id>=elements.length) {
			return NO_CONNECTION;
		}
		return elements[id];
	}


	public String getBaseStruct() {
		return baseStruct;
	}

}
