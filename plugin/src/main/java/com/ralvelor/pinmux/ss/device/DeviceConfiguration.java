package com.ralvelor.pinmux.ss.device;

import com.ralvelor.pinmux.ss.AppSingleton;
import com.ralvelor.pinmux.ss.config.Part;
import com.ralvelor.pinmux.ss.iocon.IoConRegisterConfiguration;
import com.ralvelor.pinmux.ss.iocon.IoConRegisters;
import com.ralvelor.pinmux.ss.register.Register;
import com.ralvelor.pinmux.ss.util.NaturalOrderComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * The in-memory representation of the users device configuration and settings.
 */
public class DeviceConfiguration 
    extends Observable
    implements Observer 
{
    private final Map<Pin, PinConfiguration> pinMap;
    /**
     * Nothing in this class fills this map. It starts empty, and getSignalConfig returns null
     * until entries are added through getSignalMap.
     */
    private final Map<Signal, SignalConfiguration> signalMap = new HashMap<Signal, SignalConfiguration>();
    private final Map<Pin, IoConRegisterConfiguration> ioconMap;
    private final List<IoConRegisterConfiguration> ioconSortedList;

    public static final String ID = "com.ralvelor.device.DeviceConfiguration"; //$NON-NLS-1$
    private String libraryName = "";
    private final Part part;

    /**
     * Create the internal representations of the users device configuration and
     * use the passed in mcu to populate initial values. <br/>
     * 
     * @param mcu
     */
    public DeviceConfiguration(MCU_SWM mcu) {
        // initialize things like pinMap
        pinMap = makePinMap(mcu);
        part = AppSingleton.getInstance().getDeviceStore().getPartByName(mcu.getName());

        ioconMap = initIoCon(mcu);
        ioconSortedList = initIoConSortedList();

        init(mcu, part);
    }

    private List<IoConRegisterConfiguration> initIoConSortedList() {
        List<IoConRegisterConfiguration> values = new ArrayList<IoConRegisterConfiguration>(ioconMap.size());
        values.addAll(ioconMap.values());
        // Entries are ordered by the name of each pin's GPIO signal, compared with
        // NaturalOrderComparator.
        Collections.sort(values, new NaturalOrderComparator() {
            @Override
            public int compare(Object o1, Object o2) {
                if (o1 instanceof IoConRegisterConfiguration && o2 instanceof IoConRegisterConfiguration) {
                	return super.compare(((IoConRegisterConfiguration)o1).getPin().getGpioSignal().getName(), ((IoConRegisterConfiguration)o2).getPin().getGpioSignal().getName());
                }
                // Objects that are not IOCON configurations fall back to the base comparison.
                return super.compare(o1 ,o2);
            }
        });
        return values;
    }
    
    
    
    /**
     * Returns the part of this configuration.
     */
    public Part getPart() {
    	return part;
    }

    private void init(MCU_SWM mcu, Part part) {
    	libraryName = part.getFamily().getFirstLibrary();
    }

    private Map<Pin, IoConRegisterConfiguration> initIoCon(MCU_SWM mcu) {
    	
        IoConRegisters regs = part.getFamily().getIoconRegisters();
        // A family without IOCON registers gets an empty, read-only map, so the sorted list is
        // empty too.
        if (regs == null) {
            return Collections.unmodifiableMap(Collections.<Pin, IoConRegisterConfiguration>emptyMap());
        }
    	
        Map<Pin, IoConRegisterConfiguration> ioconMapBuilder = new HashMap<Pin, IoConRegisterConfiguration>();
        for(Pin pin: mcu.getPins()) {
        	for (Signal s : pin.getSignals()) {
	            // Only signals whose name starts with "PIO" get an IOCON entry. If such a signal
	            // has no register, construction fails.
	            if (s.getName().startsWith("PIO")) { //$NON-NLS-1$
	                Register register = regs.getRegister(s.getName());
	                if (register == null) {
	                    throw new IllegalStateException("Unable to locate the IOCON reg for pin " + pin.getName()); //$NON-NLS-1$
	                }
	                IoConRegisterConfiguration ioconConfig = new IoConRegisterConfiguration(pinMap.get(pin), register);
	                // The map is keyed by pin, so a pin with several PIO signals keeps the
	                // register of the last one.
	                ioconMapBuilder.put(pin, ioconConfig);
	            }
	        }
        }
        return Collections.unmodifiableMap(ioconMapBuilder);
    }

    private Map<Pin, PinConfiguration> makePinMap(MCU_SWM mcu) {
        Map<Pin, PinConfiguration> pinMap = new HashMap<Pin, PinConfiguration>(mcu.getPins().size());
        for (Pin pin : mcu.getPins()) {
            
            // Each pin starts from its own state and its default chosen signals.
            PinConfiguration pinConfiguration = new PinConfiguration(pin, pin.getState(),
                    pin.getDefaultChosenSignals());
            
            pinMap.put(pin,pinConfiguration);
                        
        }
        return pinMap;
    }

    /**
     * Returns the pin configuration object for the given pin, or null if
     * there is none.
     * 
     * @param pin
     */
    public PinConfiguration getPinConfig(Pin pin) {
        return pinMap.get(pin);
    }

    /**
     * Forwards the argument unchanged, so observers see the original change payload.
     */
    @Override
    public void update(Observable o, Object arg) {
        setChanged();
        notifyObservers(arg);
    }

    /**
     * Returns the signal configuration object for the given signal, or null
     * if there is none.
     * 
     * @param signal
     */
    public SignalConfiguration getSignalConfig(Signal signal) {
        return signalMap.get(signal);
    }

    /**
     * Returns the current pinMap.
     */
    public Map<Pin, PinConfiguration> getPinMap()
    {
        // Returns the live map, so callers' changes alter this configuration.
        return pinMap;
    }
    
    
    /**
     * Returns the current signalMap.
     */
    public Map<Signal, SignalConfiguration> getSignalMap() {
        return signalMap;
    }
    
    /**
     * Sets the library type to use.
     *
     * @param name the library name
     */
    public void setLibraryName(String name) {
    	// Observers are notified only on an actual change. A null name throws
    	// NullPointerException.
    	if (!name.equals(libraryName)) {
    		this.libraryName = name;
    		setChanged();
    		notifyObservers();
    	}
    }
    
    /**
     * Returns the name of the library in use.
     */
    public String getLibraryName() {
    	return libraryName;
    }

    public Map<Pin, IoConRegisterConfiguration> getIoconMap() {
        return ioconMap;
    }
    
    public List<IoConRegisterConfiguration> getIoconSortedList() {
        return ioconSortedList;
    }

}
