package com.ralvelor.pinmux.ss.iocon;

import com.ralvelor.pinmux.ss.register.Register;

import java.util.Map;

/**
 * Holds the IO con registers, looked up by pin name
 * 
 */
public class IoConRegisters {

	private final Map<String, Register> registers;

	public IoConRegisters(Map<String, Register> registersByPinName) {
		this.registers = registersByPinName;
	}

	/**
	 * Returns null for a pin name that has no register.
	 */
	public Register getRegister(String pinName)
	{
		return registers.get(pinName);
	}
	
}
