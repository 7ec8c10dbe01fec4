/*
 * Builds the editable IOCON settings for each in-use port 0 pin and packs the chosen settings into
 * an int register value. ioconInitial reads the pin list from the switch-matrix device singleton.
 * For each in-use pin it creates a Struct holding per-field Type objects whose selectable entries
 * map to bit masks; pins whose name contains "Open Drain" get the I2C layout, the rest the
 * standard layout. The eight arrays are indexed by port 0 pin position and left null for pins not
 * in use, and a null MODE slot is what marks the I2C layout later. getRegVal ORs a pin's field
 * masks with a fixed bit 7 and the pin's function number, and getResetVal gives the matching start
 * value.
 */
package com.ralvelor.pinmux.ss.iocon;

import com.ralvelor.pinmux.ss.device.MCU_Sub;
import com.ralvelor.pinmux.ss.device.Module_Sub;
import com.ralvelor.pinmux.ss.device.Pin;
import com.ralvelor.pinmux.ss.device.PinConfiguration;
import com.ralvelor.pinmux.ss.device.Signal;
import com.ralvelor.pinmux.ss.device.State;
import com.ralvelor.pinmux.ss.device.Struct;
import com.ralvelor.pinmux.ss.device.Type;
import com.ralvelor.pinmux.ss.switchmatrix.LPCSWM_InUseMcu;

import java.util.List;

public class LPCIOCON extends Module_Sub {
	
	/**
	 * Shared two-entry list for on/off fields; in each use entry 0 maps to 0 and entry 1 to that
	 * field's single bit. The same strings serve as display entries and as typeDefinition keys, so
	 * their text, leading spaces included, must match.
	 */
	private final String[] enableDisableParas = {"  Disable","  Enable"};
	
	/**
	 * Per-pin arrays sized to port 0 and indexed by pin position; a slot stays null when its pin
	 * is not in use or, for the typeA_ and typeB_ arrays, when the pin has the other layout, while
	 * the type_ arrays are filled for both layouts.
	 */
	private Struct[] ioconPin_s;
	private Type[] typeA_mode_s;
	private Type[] typeA_hys_s;
	private Type[] type_inv_s;
	private Type[] typeA_od_s;
	private Type[] type_smode_s;
	private Type[] type_clkdiv_s;
	private Type[] typeB_i2cmode_s;
	
	/**
	 * Must run after the switch-matrix device has its MCU, since the pin count and pins come from
	 * it, and before getRegVal or getResetVal, which read the arrays filled here. Structs are
	 * added to getStructs from the highest pin index down, so that list is in descending pin
	 * order.
	 */
	public void ioconInitial (MCU_Sub device, final String name, final String registerName, int AHBCLKCTRLNum) {
		device.addModule(this);
		setName(name);
		setRegisterName(registerName);
		setAHBCLKCTRLNum(AHBCLKCTRLNum);
		
		int pinCount = LPCSWM_InUseMcu.getTheInUsedDevice().getMCU().getPort0().size();
		
		ioconPin_s = new Struct[pinCount];
		typeA_mode_s = new Type[pinCount];
		typeA_hys_s = new Type[pinCount];
		type_inv_s = new Type[pinCount];
		typeA_od_s = new Type[pinCount];
		type_smode_s = new Type[pinCount];
		type_clkdiv_s = new Type[pinCount];
		typeB_i2cmode_s = new Type[pinCount];
		
		for (int i = pinCount - 1; i >= 0; --i) {
			Pin p = LPCSWM_InUseMcu.getTheInUsedDevice().getMCU().getPort0().get(i);
			String gpioName = "";
			// The GPIO name is the last signal whose name matches the PIOn_m pattern; with no
			// match it stays empty and the Struct gets an empty name.
			for (Signal signal : p.getSignals()) {
				if (signal.getName().matches("PIO\\d+_\\d+")) gpioName = signal.getName();
			}
			if (p.getState().equals(State.IN_USE)) {
				ioconPin_s[i] = new Struct();
				type_inv_s[i] = new Type();
				type_smode_s[i] = new Type();
				type_clkdiv_s[i] = new Type();
				// Only the Type slots for the chosen layout are created, so a standard pin's
				// I2CMODE slot and an I2C-layout pin's MODE, HYS and OD slots stay null.
				if (p.getName().contains("Open Drain")) {
					typeB_i2cmode_s[i] = new Type();
					ioconTypeBStructInitial(i, gpioName, p);
				} else {
					typeA_mode_s[i] = new Type();
					typeA_hys_s[i] = new Type();
					typeA_od_s[i] = new Type();
					ioconTypeAStructInitial(i, gpioName, p);
				}
			}
		}		
	
		// Slot 0 is null when pin 0 is not in use, and then no struct is opened.
		if (ioconPin_s[0] != null) {
			ioconPin_s[0].setOpen(true);
		}
	}
	
	/**
	 * Wires the standard-layout Struct to this module and its six Types, fills each Type's choices
	 * and their bit masks, then selects defaults; the Types sit under the Struct in the order
	 * MODE, HYS, INV, OD, S_MODE, CLK_DIV.
	 */
	private void ioconTypeAStructInitial(final int index, final String name, final Pin p) {
		final Struct ioconPin = ioconPin_s[index];
		final Type typeA_mode = typeA_mode_s[index];
		final Type typeA_hys = typeA_hys_s[index];
		final Type typeA_inv = type_inv_s[index];
		final Type typeA_od = typeA_od_s[index];
		final Type typeA_smode = type_smode_s[index];
		final Type typeA_clkdiv = type_clkdiv_s[index];
		
		ioconPin.setName(name);
		ioconPin.setObject(p);
		ioconPin.setEnable(true);
		ioconPin.setParent(this);
		getStructs().add(ioconPin);
		
		typeA_mode.setParent(ioconPin);
		typeA_hys.setParent(ioconPin);
		typeA_inv.setParent(ioconPin);
		typeA_od.setParent(ioconPin);
		typeA_smode.setParent(ioconPin);
		typeA_clkdiv.setParent(ioconPin);
		ioconPin.getTypes().add(typeA_mode);
		ioconPin.getTypes().add(typeA_hys);
		ioconPin.getTypes().add(typeA_inv);
		ioconPin.getTypes().add(typeA_od);
		ioconPin.getTypes().add(typeA_smode);
		ioconPin.getTypes().add(typeA_clkdiv);
		
		Type typeTemp = typeA_mode;
		typeTemp.setName("MODE");
		typeTemp.setDescription(" On-chip resistor control");
		typeTemp.setComboboxEnable(true);
		typeTemp.setEnable(true);
		String[] modeParas = {"  Inactive","  Pull_down_resistor","  Pull_up_resistor","  Repeater_mode"};
		for (final String element : modeParas) {
			typeTemp.getParas().add(element);
		}
		// MODE values step by 8 = 1 << 3, so the choice index sits in bits 3-4; for example
		// Pull_up_resistor is 2 << 3 = 16.
		typeTemp.getTypeDefinition().put(modeParas[0], 0);
		typeTemp.getTypeDefinition().put(modeParas[1], 8);
		typeTemp.getTypeDefinition().put(modeParas[2], 16);		
		typeTemp.getTypeDefinition().put(modeParas[3], 24);
		
		typeTemp = typeA_hys;
		typeTemp.setName("HYS");
		typeTemp.setDescription(" Hysteresis");
		typeTemp.setComboboxEnable(true);
		typeTemp.setEnable(true);
		typeTemp.getParas().add(enableDisableParas[0]);
		typeTemp.getParas().add(enableDisableParas[1]);
		typeTemp.getTypeDefinition().put(enableDisableParas[0], 0);
		// Enable sets bit 5 (32).
		typeTemp.getTypeDefinition().put(enableDisableParas[1], 32);
		
		typeTemp = typeA_inv;
		typeTemp.setName("INV");
		typeTemp.setDescription(" Invert input");
		typeTemp.setComboboxEnable(true);
		typeTemp.setEnable(true);
		typeTemp.getParas().add(enableDisableParas[0]);
		typeTemp.getParas().add(enableDisableParas[1]);
		typeTemp.getTypeDefinition().put(enableDisableParas[0], 0);
		// Enable sets bit 6 (64).
		typeTemp.getTypeDefinition().put(enableDisableParas[1], 64);
		
		typeTemp = typeA_od;
		typeTemp.setName("OD");
		typeTemp.setDescription(" Open-drain mode");
		typeTemp.setComboboxEnable(true);
		typeTemp.setEnable(true);
		typeTemp.getParas().add(enableDisableParas[0]);
		typeTemp.getParas().add(enableDisableParas[1]);
		typeTemp.getTypeDefinition().put(enableDisableParas[0], 0);
		// Enable sets bit 10 (1024).
		typeTemp.getTypeDefinition().put(enableDisableParas[1], 1024);
		
		typeTemp = typeA_smode;
		typeTemp.setName("S_MODE");
		typeTemp.setDescription(" Digtal filter sample mode");
		typeTemp.setComboboxEnable(true);
		typeTemp.setEnable(true);
		String[] filterModeParas = {"  Bypass_input_filter","  1_clock_cycle","  2_clock_cycle","  3_clock_cycle"};
		for (final String element : filterModeParas) {
			typeTemp.getParas().add(element);
		}
		// S_MODE steps by 2048 = 1 << 11, using bits 11-12; 3_clock_cycle is 3 << 11 = 6144.
		typeTemp.getTypeDefinition().put(filterModeParas[0], 0);
		typeTemp.getTypeDefinition().put(filterModeParas[1], 2048);
		typeTemp.getTypeDefinition().put(filterModeParas[2], 4096);		
		typeTemp.getTypeDefinition().put(filterModeParas[3], 6144);
		
		typeTemp = typeA_clkdiv;
		typeTemp.setName("CLK_DIV");
		typeTemp.setDescription(" Clock divider for input filter");
		typeTemp.setComboboxEnable(true);
		typeTemp.setEnable(true);
		String[] clkDivParas = {"  CLKDIV0","  CLKDIV1","  CLKDIV2","  CLKDIV3","  CLKDIV4","  CLKDIV5","  CLKDIV6"};
		for (final String element : clkDivParas) {
			typeTemp.getParas().add(element);
		}
		// CLK_DIV steps by 8192 = 1 << 13, so bits 13-15 hold the divider index; CLKDIV6 is 6 <<
		// 13 = 49152.
		typeTemp.getTypeDefinition().put(clkDivParas[0], 0);
		typeTemp.getTypeDefinition().put(clkDivParas[1], 8192);
		typeTemp.getTypeDefinition().put(clkDivParas[2], 16384);
		typeTemp.getTypeDefinition().put(clkDivParas[3], 24576);
		typeTemp.getTypeDefinition().put(clkDivParas[4], 32768);
		typeTemp.getTypeDefinition().put(clkDivParas[5], 40960);
		typeTemp.getTypeDefinition().put(clkDivParas[6], 49152);
		
		// MODE starts at entry 2, Pull_up_resistor (16), and every other field at entry 0, which
		// maps to 0; this matches getResetVal's 0x80 | 16 for this layout.
		typeA_mode.setInUsedPara(typeA_mode.getParas().get(2));
		typeA_hys.setInUsedPara(typeA_hys.getParas().get(0));
		typeA_inv.setInUsedPara(typeA_inv.getParas().get(0));
		typeA_od.setInUsedPara(typeA_od.getParas().get(0));
		typeA_smode.setInUsedPara(typeA_smode.getParas().get(0));
		typeA_clkdiv.setInUsedPara(typeA_clkdiv.getParas().get(0));
		
	}
	
	/**
	 * Same wiring as the standard layout but with four Types, INV, I2CMODE, S_MODE and CLK_DIV,
	 * and no MODE, HYS or OD; INV, S_MODE and CLK_DIV use the same masks as the standard layout.
	 */
	private void ioconTypeBStructInitial(final int index, final String name, final Pin p) {
		final Struct ioconPin = ioconPin_s[index];
		final Type typeB_i2cmode = typeB_i2cmode_s[index];
		final Type typeB_inv = type_inv_s[index];
		final Type typeB_smode = type_smode_s[index];
		final Type typeB_clkdiv = type_clkdiv_s[index];
		
		ioconPin.setName(name);
		ioconPin.setObject(p);
		ioconPin.setEnable(true);
		ioconPin.setParent(this);
		getStructs().add(ioconPin);
		
		typeB_inv.setParent(ioconPin);
		typeB_i2cmode.setParent(ioconPin);
		typeB_smode.setParent(ioconPin);
		typeB_clkdiv.setParent(ioconPin);
		ioconPin.getTypes().add(typeB_inv);
		ioconPin.getTypes().add(typeB_i2cmode);
		ioconPin.getTypes().add(typeB_smode);
		ioconPin.getTypes().add(typeB_clkdiv);
		
		Type typeTemp = typeB_inv;
		typeTemp.setName("INV");
		typeTemp.setDescription(" Invert input");
		typeTemp.setComboboxEnable(true);
		typeTemp.setEnable(true);
		typeTemp.getParas().add(enableDisableParas[0]);
		typeTemp.getParas().add(enableDisableParas[1]);
		typeTemp.getTypeDefinition().put(enableDisableParas[0], 0);
		typeTemp.getTypeDefinition().put(enableDisableParas[1], 64);
		
		typeTemp = typeB_i2cmode;
		typeTemp.setName("I2CMODE");
		typeTemp.setDescription(" Select I2C mode");
		typeTemp.setComboboxEnable(true);
		typeTemp.setEnable(true);
		String[] i2cModeParas = {"  Standard/Fast","  Standard","  Fast"};
		for (final String element : i2cModeParas) {
			typeTemp.getParas().add(element);
		}
		// I2CMODE steps by 256 = 1 << 8, using bits 8-9; Fast is 2 << 8 = 512.
		typeTemp.getTypeDefinition().put(i2cModeParas[0], 0);
		typeTemp.getTypeDefinition().put(i2cModeParas[1], 256);
		typeTemp.getTypeDefinition().put(i2cModeParas[2], 512);
		
		typeTemp = typeB_smode;
		typeTemp.setName("S_MODE");
		typeTemp.setDescription(" Digtal filter sample mode");
		typeTemp.setComboboxEnable(true);
		typeTemp.setEnable(true);
		String[] filterModeParas = {"  Bypass_input_filter","  1_clock_cycle","  2_clock_cycle","  3_clock_cycle"};
		for (final String element : filterModeParas) {
			typeTemp.getParas().add(element);
		}
		typeTemp.getTypeDefinition().put(filterModeParas[0], 0);
		typeTemp.getTypeDefinition().put(filterModeParas[1], 2048);
		typeTemp.getTypeDefinition().put(filterModeParas[2], 4096);		
		typeTemp.getTypeDefinition().put(filterModeParas[3], 6144);
		
		typeTemp = typeB_clkdiv;
		typeTemp.setName("CLK_DIV");
		typeTemp.setDescription(" Clock divider for input filter");
		typeTemp.setComboboxEnable(true);
		typeTemp.setEnable(true);
		String[] clkDivParas = {"  CLKDIV0","  CLKDIV1","  CLKDIV2","  CLKDIV3","  CLKDIV4","  CLKDIV5","  CLKDIV6"};
		for (final String element : clkDivParas) {
			typeTemp.getParas().add(element);
		}
		typeTemp.getTypeDefinition().put(clkDivParas[0], 0);
		typeTemp.getTypeDefinition().put(clkDivParas[1], 8192);
		typeTemp.getTypeDefinition().put(clkDivParas[2], 16384);
		typeTemp.getTypeDefinition().put(clkDivParas[3], 24576);
		typeTemp.getTypeDefinition().put(clkDivParas[4], 32768);
		typeTemp.getTypeDefinition().put(clkDivParas[5], 40960);
		typeTemp.getTypeDefinition().put(clkDivParas[6], 49152);
		
		// All four fields start at entry 0, each mapped to 0, which matches getResetVal's 0x80 for
		// this layout.
		typeB_inv.setInUsedPara(typeB_inv.getParas().get(0));
		typeB_i2cmode.setInUsedPara(typeB_i2cmode.getParas().get(0));
		typeB_smode.setInUsedPara(typeB_smode.getParas().get(0));
		typeB_clkdiv.setInUsedPara(typeB_clkdiv.getParas().get(0));
		
	}

	@Override
	public void updateModule() {
	}
	
	
	/**
	 * The six fields and bit 7 occupy separate bits, so OR acts as a sum; every Type slot at index
	 * must be filled, which holds only for an in-use standard-layout pin.
	 */
	private int combineTypeAFields(final int index) {
		int tmp = typeA_mode_s[index].getInteger();
		tmp |= typeA_hys_s[index].getInteger();
		tmp |= type_inv_s[index].getInteger();
		// on bit 7, add the unspecified bits as 1
		tmp |= 0x80;
		tmp |= typeA_od_s[index].getInteger();
		tmp |= type_smode_s[index].getInteger();
		tmp |= type_clkdiv_s[index].getInteger();
		return tmp;
	 }
	
	/**
	 * I2C-layout counterpart with INV, I2CMODE, S_MODE, CLK_DIV and bit 7; bits 0-2 stay free for
	 * the function number ORed in by getRegVal.
	 */
	private int combineTypeBFields(final int index) {
		int tmp = type_inv_s[index].getInteger();
		tmp |= typeB_i2cmode_s[index].getInteger();
		 // on bit 7, add the unspecified bits as 1
		tmp |= 0x80;
		tmp |= type_smode_s[index].getInteger();
		tmp |= type_clkdiv_s[index].getInteger();
		return tmp;
	 }
	
	/**
	 * searches for a signal for the pin indicated by the argument and
	 * returns the function bits for that signal
	 * 
	 * @param pinNum
	 *            zero indexed pin number of the pin to find the function bits for
	 * @return the 3 bits indicating function bits for the signal on the indicated pin
	 */
	private int getFunctionBitsForPin(final int pinNum) {
		// pinNum is the same port 0 position used as the array index in ioconInitial.
		Pin pin = LPCSWM_InUseMcu.getTheInUsedDevice().getMCU().getPort0().get(pinNum);
		PinConfiguration pinConfig = pin.getPinConfiguration();
		final List<Signal> chosenSignals = pinConfig.getUnmodifiableChosenSignals();
		// Only a single chosen signal decides the function; none or several give 0, as does a
		// signal the pin has no function for (-1).
		if (chosenSignals.size() == 1) {
			Signal signal = chosenSignals.get(0);
			final int function = pin.getFunctionForSignal(signal);
			if (function == -1) { return 0; }
			// The mask keeps bits 0-2, so any value outside 0-7 fails: 9 & 7 = 1, not 9, and
			// throws.
			if ((function & 7) != function) { throw new IllegalStateException(
					"Function number can only be 3 bits wide (0-7)"); }
			return function;
		}
		return 0;		
	}
	
	
	/**
	 * Chooses the layout by whether a MODE Type exists at pinIndex, then ORs the function number
	 * into bits 0-2. Example: field values of 16 for MODE and 0 for the rest, plus function 1,
	 * give 0x80 | 16 | 1 = 0x91.
	 */
	public int getRegVal(final int pinIndex) {
		int reg;
		if (typeA_mode_s[pinIndex] != null) {
			reg = combineTypeAFields(pinIndex);
		} else {
			reg = combineTypeBFields(pinIndex);
		}
		reg |= getFunctionBitsForPin(pinIndex);
		return reg;
	}
	
	/**
	 * Start value per layout without function bits: standard pins 0x90 (bit 7 plus MODE 16),
	 * I2C-layout pins 0x80; slots for pins not in use also take the 0x80 branch, since their MODE
	 * slot is null.
	 */
	public int getResetVal(final int pinIndex) {
		int resetValue;
		if (typeA_mode_s[pinIndex] != null) {
			resetValue = (0x80 | 16);
		} else {
			resetValue = 0x80;
		}
		return resetValue;
	}
	
	/**
	 * Returns the field itself, not a copy, with null slots for pins not in use.
	 */
	public Struct[] getIoconPin_s() {
		return ioconPin_s;
	}
}
