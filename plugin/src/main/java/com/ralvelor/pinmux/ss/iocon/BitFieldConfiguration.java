package com.ralvelor.pinmux.ss.iocon;

import com.ralvelor.pinmux.ss.device.PinConfiguration;
import com.ralvelor.pinmux.ss.device.Signal;
import com.ralvelor.pinmux.ss.register.BitField;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Represents the configuration for a specific BitField in the iocon register
 *
 */
public class BitFieldConfiguration implements Observer {
	private final BitField bitField;
	private final IoConRegisterConfiguration parent;

	public BitFieldConfiguration(BitField bitField, IoConRegisterConfiguration parent) {
		this.bitField = bitField;
		this.parent = parent;
	}
	public IoConRegisterConfiguration getParent() {
		return parent;
	}
	public BitField getBitField() {
		return bitField;
	}
	/**
	 * Only the bit field named "FUNC" follows pin changes. With zero or several chosen signals,
	 * the register value is left as it is.
	 */
	protected void updateFromPin(PinConfiguration pinConfig) {
		// Update the associated register function bits if the associated pin is changed
		if (getBitField().getName().equals("FUNC"))
		{		
			List<Signal> chosenSignals = pinConfig.getUnmodifiableChosenSignals();
			// Only set the function if one signal is selected
 		 	if (chosenSignals.size() == 1)
			{
				Signal signal = chosenSignals.get(0);
				int function = pinConfig.getPin().getFunctionForSignal(signal);
				setValue(function);
			}
		}
		
	}
	/**
	 * Reads the parent's whole register value, lets the bit field place the new value into it, and
	 * stores the result back on the parent.
	 */
	protected void setValue(int newBitFieldValue) {
		int oldValue = getParent().getValue();
		int newValue = getBitField().setValue(newBitFieldValue, oldValue);
		getParent().setValue(newValue);
	}

	/**
	 * Notifications from any observable other than a PinConfiguration are ignored.
	 */
	@Override
	public void update(Observable o, Object arg) {
		if (o instanceof PinConfiguration)
			updateFromPin((PinConfiguration) o);
	}
}
