/*
 * Holds the single IOCON device as a process-wide instance reached through getTheInUsedDevice, and
 * relays edits to its observers. init builds a sub-device with one IOCON module, selects that
 * module and registers the device with the main MCU. It then clears all observers and announces
 * the device with the modified flag false. Later Type changes reaching update are re-sent with the
 * flag true.
 */
package com.ralvelor.pinmux.ss.iocon;

import com.ralvelor.pinmux.ss.device.MCU_Main;
import com.ralvelor.pinmux.ss.device.MCU_Sub;
import com.ralvelor.pinmux.ss.device.Module_Sub;
import com.ralvelor.pinmux.ss.device.Type;
import com.ralvelor.pinmux.ss.util.ISingletonProvider;
import com.ralvelor.pinmux.ss.util.ImplementationLoader;

import java.util.Observable;
import java.util.Observer;

public class LPCIOCON_InUsedMCU extends Observable implements Observer {

	/**
	 * The provider supplies the instance getTheInUsedDevice returns; the private constructor keeps
	 * other classes from building one directly.
	 */
	private static final ISingletonProvider PROVIDER = ImplementationLoader.newInstance(LPCIOCON_InUsedMCU.class);
	private MCU_Sub mcuDevice;
	private boolean modified = false;
	private Module_Sub inUsedModule;

	private LPCIOCON_InUsedMCU() {

	}

	public MCU_Sub getMCU() {
		return mcuDevice;
	}

	public boolean isModified() {
		return modified;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	public static LPCIOCON_InUsedMCU getTheInUsedDevice() {
		return (LPCIOCON_InUsedMCU) PROVIDER.getInstanceInternal();
	}
	
	public Module_Sub getInUsedModule() {
		return inUsedModule;
	}

	public void setInUsedModule(Module_Sub inUsedModule) {
		this.inUsedModule = inUsedModule;
	}
	
	public void notifySignalAndPinChanged(Boolean modified, Object arg) {
		setModified(modified);
		// Observable sends nothing unless setChanged comes before notifyObservers.
		setChanged();
		notifyObservers(arg);
	}
	
	public void init() {
		mcuDevice = new MCU_Sub("LPCIOCON");
		LPCIOCON iocon = new LPCIOCON();
		iocon.ioconInitial(mcuDevice, "IOCON", "IOCON", 18);
		// ioconInitial added the new LPCIOCON to mcuDevice just above, and it becomes the device's
		// in-use module.
		getMCU().setInUsedModule(mcuDevice.getModules().get(0));
		MCU_Main.getTheInstance().addSubMCU(mcuDevice);
		
		LPCIOCON_InUsedMCU instance = LPCIOCON_InUsedMCU.getTheInUsedDevice();
		instance.deleteObservers();
		instance.notifySignalAndPinChanged(false, mcuDevice);
		
	}

	@Override
	public void update(Observable o, Object arg) {
		// Only Type arguments are forwarded; other notices are ignored.
		if (arg instanceof Type) {
			this.notifySignalAndPinChanged(true, arg);
		}
	}
	
	
}
