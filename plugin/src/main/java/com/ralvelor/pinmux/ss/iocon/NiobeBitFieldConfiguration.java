package com.ralvelor.pinmux.ss.iocon;

import com.ralvelor.pinmux.ss.device.PinConfiguration;
import com.ralvelor.pinmux.ss.device.Signal;
import com.ralvelor.pinmux.ss.register.BitField;

import java.util.List;

/**
 * A bit field configuration for Niobe.  This configuration has a special implementation
 * of updateFromPin for "Type A-54xxx" registers, where the values depend on whether
 * the chosen signal is analog or digital.
 *
 */
public class NiobeBitFieldConfiguration extends BitFieldConfiguration {
  /**
   * DIGIMODE value indicating digital function
   */
  private static final int DIGIMODE_DIGITAL = 1;
  /**
   * DIGIMODE value indicating analog function
   */
  private static final int DIGIMODE_ANALOG = 0;
  /**
   * FUNC value indicating analog function
   */
  private static final int ANALOG_FUNCTION = 1;
  /**
   * MODE value indicating inactive
   */
  private static final int MODE_INACTIVE = 0;
  /**
   * MODE value indicating pull-up
   */
  private static final int MODE_PULLUP = 2;

  /**
   * Create an instance of the NiobeBitFieldConfiguration class.
   *
   * @param bitField the bit field
   * @param parent the configuration for the register owning this bitFieldConfiguration
   */
  public NiobeBitFieldConfiguration(final BitField bitField, final IoConRegisterConfiguration parent) {
    super(bitField, parent);
  }

  /**
   * @see BitFieldConfiguration#updateFromPin(PinConfiguration)
   */
  @Override
  protected void updateFromPin(final PinConfiguration pinConfig) {
    // Only "Type A-54xxx" registers get signal-dependent values. Every other register type uses
    // the superclass behaviour unchanged.
    String registerType = getBitField().getRegister().getRegisterType();
    if (!"Type A-54xxx".equals(registerType)) {
      // This bit field does not have Niobe-specific functionality.  Let
      // the superclass handle this.
      super.updateFromPin(pinConfig);
      return;
    }

    List<Signal> chosenSignals = pinConfig.getUnmodifiableChosenSignals();
    // With no signal or several signals chosen, the field keeps its current value.
    if (chosenSignals.size() != 1) {
      // no signal or multiple signals chosen so we can't know what the functions should be
      return;
    }

    Signal signal = chosenSignals.get(0);

    @SuppressWarnings("unused")
		int function = pinConfig.getPin().getFunctionForSignal(signal);

    // A signal counts as analog only if its name starts with "ADC". Every other signal is treated
    // as digital.
    if (signal.getName().startsWith("ADC")) {
      analogPin(pinConfig, signal);
    } else {
      digitalPin(pinConfig, signal);
    }
  }

  /**
   * Update the IOCON field given a digital pin.
   *
   * @param pinConfig the pin configuration
   * @param signalOnPin the signal on the pin
   */
  private void digitalPin(final PinConfiguration pinConfig, final Signal signalOnPin) {
    // Sets FUNC to the pin's function number, DIGIMODE to 1 and MODE to pull-up (2). Other fields
    // are left as they are.
    String fieldName = getBitField().getName();
    if ("FUNC".equals(fieldName)) {
      int function = pinConfig.getPin().getFunctionForSignal(signalOnPin);
      setValue(function);

    }
    else if ("DIGIMODE".equals(fieldName)) {
      setValue(DIGIMODE_DIGITAL);
    }
    else if ("MODE".equals(fieldName)) {
      setValue(MODE_PULLUP);
    }
  }

  /**
   * Update the IOCON field given an analog pin.
   *
   * @param pinConfig the pin configuration
   * @param signalOnPin the signal on the pin
   */
  private void analogPin(final PinConfiguration pinConfig, final Signal signalOnPin) {
    // Sets FUNC to 0, DIGIMODE to 0 and MODE to inactive (0). Other fields are left as they are.
    String fieldName = getBitField().getName();
    if ("FUNC".equals(fieldName)) {
      setValue(0);
    }
    else if ("DIGIMODE".equals(fieldName)) {
      setValue(DIGIMODE_ANALOG);
    }
    else if ("MODE".equals(fieldName)) {
      setValue(MODE_INACTIVE);
    }
  }

}
