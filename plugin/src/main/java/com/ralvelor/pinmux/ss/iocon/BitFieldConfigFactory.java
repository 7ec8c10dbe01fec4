package com.ralvelor.pinmux.ss.iocon;

import com.ralvelor.pinmux.ss.register.BitField;

/**
 * Factory for generating a bit field configuration based on the register bit field
 * and its parent configuration obtained from the device config
 *
 */
public class BitFieldConfigFactory {

	private final static BitFieldConfigFactory INSTANCE = new BitFieldConfigFactory();

	private BitFieldConfigFactory()
	{
		
	}
	
	public static BitFieldConfigFactory getInstance()
	{
		return INSTANCE;
	}
	
	public BitFieldConfiguration getBitFieldConfiguration(BitField bitField,
			IoConRegisterConfiguration ioConRegConfig) {
		String registerType = ioConRegConfig.getRegister().getRegisterType();
		// Only a register type exactly equal to "Type A-54xxx" gets the Niobe variant. Every other
		// type, including a null type, gets the plain configuration.
		if ("Type A-54xxx".equals(registerType))
			return new NiobeBitFieldConfiguration(bitField, ioConRegConfig);

		return new BitFieldConfiguration(bitField, ioConRegConfig);
	}
}
