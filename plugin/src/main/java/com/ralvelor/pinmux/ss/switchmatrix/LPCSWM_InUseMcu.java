package com.ralvelor.pinmux.ss.switchmatrix;

import com.ralvelor.pinmux.ss.UserSingleton;
import com.ralvelor.pinmux.ss.config.Part;
import com.ralvelor.pinmux.ss.device.DeviceConfiguration;
import com.ralvelor.pinmux.ss.device.MCU_SWM;
import com.ralvelor.pinmux.ss.device.Module;
import com.ralvelor.pinmux.ss.device.Pin;
import com.ralvelor.pinmux.ss.device.Shape;
import com.ralvelor.pinmux.ss.device.Signal;
import com.ralvelor.pinmux.ss.device.State;
import com.ralvelor.pinmux.ss.generators.InitializerHeader;
import com.ralvelor.pinmux.ss.generators.ReadmeGenerator;
import com.ralvelor.pinmux.ss.inmux.InputMuxConfiguration;
import com.ralvelor.pinmux.ss.iocon.IoConCodeGenFactory;
import com.ralvelor.pinmux.ss.iocon.IoConCodeGenerator;
import com.ralvelor.pinmux.ss.util.ISingletonProvider;
import com.ralvelor.pinmux.ss.util.ImplementationLoader;
import com.ralvelor.pinmux.ss.util.ZipBuilder;
import com.ralvelor.pinmux.ss.xml.ExportCustomXML;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class LPCSWM_InUseMcu extends Observable implements Observer {
	/**
	 * The single instance comes from this provider, since the constructor is private.
	 */
	private static final ISingletonProvider PROVIDER = ImplementationLoader
			.newInstance(LPCSWM_InUseMcu.class);

	/**
	 * refresh removes every observer, so observers must register again after init.
	 */
	public void init() {
		mcuDevice_SWM = new MCU_SWM();
		getTheInUsedDevice().refresh();
	}

	public MCU_SWM getMCU() {
		return mcuDevice_SWM;
	}

	public boolean isModified() {
		return modified;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}
	
	private MCU_SWM mcuDevice_SWM;
	private boolean modified = false;

	private LPCSWM_InUseMcu() {
	}

	public static LPCSWM_InUseMcu getTheInUsedDevice() {
		return (LPCSWM_InUseMcu) PROVIDER.getInstanceInternal();
	}
	
	public void notifySignalAndPinChanged(Boolean modified, Object arg) {
		setModified(modified);
		// Observable.notifyObservers does nothing unless the changed flag is set first.
		this.setChanged();

		this.notifyObservers(arg);
	}

	/**
	 * Observers are dropped before notifying, and the modified flag is reset to false.
	 */
	private void refresh() {
		this.deleteObservers();
		notifySignalAndPinChanged(false, mcuDevice_SWM);
	}

	private Message_SignalAndPin createSignalAndPin(Pin p, Signal s,
			boolean isDisable, boolean isAll, Message_MemberID whoSend) {
		Message_SignalAndPin sap = new Message_SignalAndPin();
		sap.setSignal(s);
		sap.setPin(p);
		sap.setDisable(isDisable);
		sap.setAll(isAll);
		sap.setWhoSend(whoSend);
		return sap;
	}

	/**
	 * A utility method, change the device state from UI, in order to indicate
	 * the changes to other modules as well as the modules locate in this
	 * package.
	 */
	public void changeDeviceState(Message_SignalAndPin signalAndPin) {
		Pin p = signalAndPin.getPin();
		Signal s = signalAndPin.getSignal();

		if (signalAndPin.isDisable()) {// remove signals, if the pin is left
										// without signals its special signal is re-added
			if (p.getChosenSignals().contains(s)) {
				p.removeChosenSignal(s);
				s.setInUsedPin(null);
				changeDeviceStateUpdate(true,signalAndPin);

			}

			if (p.getChosenSignals().size() == 0) {// select the specials signal
				// The pin needs at least one special signal. An empty list throws
				// IndexOutOfBoundsException.
				Signal specialSignal = p.getSpecialsignal().get(0);
				specialSignal.setInUsedPin(p);
				specialSignal.setState(State.IN_USE);
				p.addChosenSignal(specialSignal);
				p.setState(State.IN_USE);
				// create the sigAndPin
				Message_SignalAndPin sp = createSignalAndPin(p, specialSignal, false,
						false, Message_MemberID.NONE);
				// notify the pin because this check both pin and signal if those
				// have been connected, this will not impact infrastructure .
				changeDeviceStateUpdate(true,sp);

			}
		} else { // replace the signals currently chosen on the pin
			// Choosing a signal the pin already has changes nothing and sends no notification.
			if (!p.getChosenSignals().contains(signalAndPin.getSignal())) {
				List<Signal> chosenSignals = p.getChosenSignals();
				// The loop ends only if removeChosenSignal shrinks the list held in
				// chosenSignals.
				while (chosenSignals.size() > 0) {
					Signal displacedSignal = chosenSignals.get(0);
					p.removeChosenSignal(displacedSignal);

					// remember to remove the used inUsedPin;
					displacedSignal.setInUsedPin(null);
					// Each displaced signal gets its own notification, carrying the original
					// sender.
					Message_SignalAndPin sp = createSignalAndPin(p, displacedSignal, false,
							false, signalAndPin.getWhoSend());
					changeDeviceStateUpdate(true,sp);
				}
				p.addChosenSignal(s);
				s.setInUsedPin(signalAndPin.getPin());
				changeDeviceStateUpdate(true,signalAndPin);
			}
		}
	}

	/**
	 * The flag is passed on as the modified flag. Callers here always pass true.
	 */
	private void changeDeviceStateUpdate(Boolean modified, Message_SignalAndPin signalAndPin) {
		Pin p = signalAndPin.getPin();
		// With 0 chosen signals the pin is available, with 1 it is in use, and with 2 or more the
		// pin and all its signals are in conflict.
		int len = p.getChosenSignals().size();
		if (len == 0) {
			p.setState(State.AVAILABLE);
		} else if (len == 1) {
			State state = State.IN_USE;
			p.setState(state);
			p.getChosenSignals().get(0).setState(state);
		} else if (len > 1) {
			State state = State.CONFLICT;
			p.setState(state);
			for (Signal s : p.getChosenSignals()) {
				s.setState(state);
			}
		}
		
		// Module states are recomputed for the whole device after every pin change.
		moduleStateUpdate(mcuDevice_SWM);
		
		notifySignalAndPinChanged(modified, signalAndPin);
	}
	/**
	 * update the module state
	 * 
	 * @param device the device whose modules are updated
	 */
	static public void moduleStateUpdate(MCU_SWM device) {
		for (int i = 0; i < device.getModules().size(); i++) {
			// first checking if this module need to be updated.
			Module module = device.getModules().get(i);
			State state = State.AVAILABLE;
			// A module is in conflict if any in-use signal is, in use if it has any, and otherwise
			// available.
			for (int j = 0; j < module.getInUsedSignals().size(); j++) {
				if (module.getInUsedSignals().get(j).getState() == State.CONFLICT) {

					state = State.CONFLICT;
					break;
				} else {
					state = State.IN_USE;
				}
			}

			module.setState(state);
		}
	}
	
	/**
	 * The Observer which implement 2 kind of different input , one is signalAndPin, the other is
	 * the signalAndPinList, the major changes are coming from the percolate mode, 
	 * because in percolate mode one operation will produce multiple changes
	 */
	@Override
	public void update(Observable subject, Object arg) {
		// receive message from UI components to adjust devices relatedly.
		if (arg instanceof Message_SignalAndPin) {
			// Messages lacking a pin or a signal are ignored.
			if (((Message_SignalAndPin) arg).getPin() != null
					&& ((Message_SignalAndPin) arg).getSignal() != null) {
			
				changeDeviceState((Message_SignalAndPin) arg);
			}

		} else if (arg instanceof List) {
			// we are receiving a list utilities state changes, it is the result of
			// percolate. update device.
			List<Message_SignalAndPin> list = (List<Message_SignalAndPin>) arg;
			for (int j = 0; j < list.size(); j++) {
				Message_SignalAndPin sap = list.get(j);
				if (sap.getPin() != null && sap.getSignal() != null) {
					changeDeviceState(sap);
				}
			}
		}
	}
	 
	public int getInUsedPinNum() {
		int num = 0;
		for(int i=0;i<mcuDevice_SWM.getPins().size(); i++) {
			Pin p = mcuDevice_SWM.getPins().get(i);
			if(p.getChosenSignals().size()>0) {
				num ++;
			}
		}
		return num;
	}
	
	public int getConflictPinNum() {
		int num = 0;
		for(int i=0;i<mcuDevice_SWM.getPins().size(); i++) {
			Pin p = mcuDevice_SWM.getPins().get(i);
			// A pin conflicts when it has two or more chosen signals.
			if(p.getChosenSignals().size()>=2) {
				num ++;
			}
		}
		return num;
	}
	
	public Pin  getPinFromBallname(String ballname) {
		Pin toPin = null;
		
		if(mcuDevice_SWM.getShape() == Shape.GRIDSHAPE || mcuDevice_SWM.getShape() == Shape.GRIDXSHAPE) {
			for (int i = 0;  i < mcuDevice_SWM.getPins().size(); i++) {
				Pin p = mcuDevice_SWM.getPins().get(i);
				// Pins without a ball name are skipped.
				if((p.getBallname() == null) ) {//Schematic shape
					continue;
				}
				if (p.getBallname().equalsIgnoreCase(ballname)) {
					toPin = mcuDevice_SWM.getPins().get(i); 
					break;
				}
			}
		} else 	if(mcuDevice_SWM.getShape() == Shape.AROUND4SHAPE || mcuDevice_SWM.getShape() == Shape.AROUND2SHAPE) {
			// Here the ball name is a 1-based pin number, so "3" maps to index 2. Non-numeric text
			// throws NumberFormatException, and other shapes return null.
			toPin = mcuDevice_SWM.getPins().get(Integer.valueOf(ballname) - 1); 
		}
		return toPin;
	}
	
	
	public byte[] getZippedFiles(String checkedLibName) {

		ZipBuilder zipBuilder = new ZipBuilder();

		DeviceConfiguration config = UserSingleton.getInstance()
				.getDeviceConfig();
		// Stored before any generator runs, because the generators read the library name from this
		// config.
		config.setLibraryName(checkedLibName);

		Part part = config.getPart();

		// swm.c is produced only for families without IOCON registers.
		if (part.getFamily().getIoconRegisters() == null) {
			final ICodeGenerator gen = new LpcOpenSwitchMatriCodeGenerator(this);
			String swmCode = gen.getCode();
			zipBuilder.appendStringFile(LpcOpenSwitchMatriCodeGenerator.getFilename(),
					swmCode);
		}
		{
			IoConCodeGenerator ioconGenerator = new IoConCodeGenFactory().get();
			String ioconCode = ioconGenerator.getCode();
			zipBuilder.appendStringFile("iocon.c", ioconCode);
		}

		// <!--support the inmux to gen code -->
		InputMuxConfiguration inmux = UserSingleton.getInstance()
				.getInmuxConfiguration();

		if (inmux != null) {
			String inmuxCode = inmux.getCode();
			zipBuilder.appendStringFile("inmux.c", inmuxCode);
		}

		// </ --support the inmux to gen code>

		String exportFileName = getTheConfigFilename();
		String xmlFile;
		try {
			xmlFile = ExportCustomXML.exportCurrentSettingsToString(); 
		} catch (Exception e) {
			xmlFile = "Failed to export setting";
		}
		
		zipBuilder.appendStringFile(exportFileName, xmlFile);

		{
			InitializerHeader initHeader = new InitializerHeader(); 
			String initHeaderCode = initHeader.getCode();
			zipBuilder.appendStringFile(InitializerHeader.getFilename(),
					initHeaderCode);
		}
		
		{// readme.txt
			ReadmeGenerator readmeGenerator = new ReadmeGenerator();
			String readMeContent = readmeGenerator.getCode();
			zipBuilder.appendStringFile("README.txt", readMeContent);
		}

		// Close it and return the zipped bytes
		return zipBuilder.getZippedBytes();
	}

	public static String getTheConfigFilename() {
		String chipName = LPCSWM_InUseMcu.getTheInUsedDevice()
				.getMCU().getName();
		// The result is the MCU name followed by ".nxp".
		return chipName + ".nxp";
	}
}
