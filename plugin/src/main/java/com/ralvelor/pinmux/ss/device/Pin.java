/*
 * Describes one pin: its fixed identity, the signals that may be routed to it with their fixed
 * function numbers, and the signals currently chosen for it. Set-up code adds signals and then
 * calls freeze, which makes the signal list, the special signal list and the function map
 * read-only. After freeze, chosen-signal and state changes go to a PinConfiguration held by the
 * DeviceConfiguration from UserSingleton. That configuration is created on first use from the
 * pin's own state and chosen signals, so the selection lives in whichever DeviceConfiguration is
 * current.
 */
package com.ralvelor.pinmux.ss.device;

import com.ralvelor.pinmux.ss.UserSingleton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Pin implements IConnectable {


    final private MCU_SWM parent;
    final private int id;
    final private String name;
    final private String ballname;
    /**
     * Holds the value from correctPinAssignNumber, so it can differ from the constructor argument.
     */
    final private int pinAssignNo;
    final private String comment;

    /**
     * Replaced by a read-only view in freeze. isDefault compares its first entry with the chosen
     * signal.
     */
    private List<Signal> specialsignal = new ArrayList<Signal>();
    private List<Signal> signals = new ArrayList<Signal>();
    /**
     * Holds the pre-freeze selection. After freeze it only seeds new PinConfiguration objects, and
     * getChosenSignals no longer returns it.
     */
    private final List<Signal> chosenSignals = new ArrayList<Signal>();
    /**
     * Maps signal names, not objects, to fixed function numbers. Signals added with -1 get no
     * entry.
     */
    private Map<String, Integer> fixedFunctionNumberBySignalName = new HashMap<String, Integer>();
    private final List<Signal> inmuxSignals = new ArrayList<Signal>();
    private Signal gpioSignal = null;
    /**
     * setState writes this field only while the pin is not frozen; after freeze setState writes to
     * the PinConfiguration instead.
     */
    private State state = State.NOT_EXIST;
    private final Map<Signal, String> signalAndFunRel = new HashMap<Signal, String>();
    /**
     * Set once by freeze and never cleared.
     */
    private boolean frozen = false;


    public Pin(MCU_SWM parent, int id, String name, String ballname, int pinAssignNo, String comment) {
        this.parent = parent;
        this.id = id;
        this.name = name;
        this.ballname = ballname;
        // Runs after name is assigned because correctPinAssignNumber reads that field.
        this.pinAssignNo = correctPinAssignNumber(pinAssignNo);
        this.comment = comment;
    }

    /**
     * Finds PIO<port>_<sub> anywhere in the name and returns port * 32 + sub, so PIO1_5 gives 37.
     * A name without that pattern keeps the given number. Digit strings too large for int make
     * parseInt throw NumberFormatException.
     */
    private int correctPinAssignNumber(int pinAssignNo) {
        Pattern pioPattern = Pattern.compile("PIO([0-9]+)_([0-9]+).*");
        Matcher matcher = pioPattern.matcher(name);
        if (!matcher.find()) {
            return pinAssignNo;
        }
        String portStr = matcher.group(1);
        String subPortStr = matcher.group(2);
        int port = Integer.parseInt(portStr);
        int subPort = Integer.parseInt(subPortStr);
        return (port * 32) + subPort;
    }

    public MCU_SWM getParent() {
        return parent;
    }


    public int getId() {
        return id;
    }


    public String getName() {
        return name;
    }


    public String getBallname() {
        return ballname;
    }


    public List<Signal> getSignals() {
        return signals;
    }


    /**
     * function is either -1 for a signal with no fixed function or a number of 0 or more. Values
     * below -1 are rejected before anything changes.
     */
    public void addSignalToPin(Signal signal, int function) {


        if (function < -1) {
            throw new IllegalArgumentException(
                    "function has to be an integer >= 0 or -1 to indicate not a fixed pin."
            );
        }
        // The signal is added before the duplicate checks, so one that fails them still stays in
        // signals. After freeze this add throws UnsupportedOperationException because the list is
        // read-only.
        signals.add(signal);
        if (function == -1) {
            return;
        }


        // Rejects a function number already held by any signal on this pin, for example adding
        // func 2 when another signal already has 2.
        for (Integer i : fixedFunctionNumberBySignalName.values()) {
            if (i.intValue() != function) {
                continue;
            }
            throw new IllegalStateException(
                    new StringBuilder("Duplicate function number for pin ")
                            .append(getBallname())
                            .append(signal.getName())
                            .append(". Tried to add signal ")
                            .append(signal.getName())
                            .append(" with func ")
                            .append(function)
                            .append(" when there was already a signal using that function on this pin.")
                            .toString()
            );
        }

        // put overwrites the old entry before the exception is thrown, so a repeated signal name
        // leaves the new function number recorded.
        Integer oldNumber = fixedFunctionNumberBySignalName.put(signal.getName(), function);
        if (oldNumber != null) {
            throw new IllegalStateException(
                    new StringBuilder("Duplicate signal named ")
                            .append(signal.getName())
                            .append(" detected on pin ")
                            .append(ballname)
                            .append(". Old function number ='")
                            .append(oldNumber)
                            .append("'. New function number='")
                            .append(function)
                            .append("'")
                            .toString()
            );
        }
    }


    /**
     * Looks up by signal name, so any signal with the same name gets the same number. A result of
     * -1 means no fixed function.
     */
    public int getFunctionForSignal(Signal signal) {
        Integer func = fixedFunctionNumberBySignalName.get(signal.getName());
        if (func == null) {
            return -1;
        }
        return func.intValue();
    }


    /**
     * After freeze this returns the configuration's read-only view, so callers must change the
     * selection through addChosenSignal and removeChosenSignal. Before freeze it returns the live
     * internal list.
     */
    public List<Signal> getChosenSignals() {
        if (frozen) {
            return getPinConfiguration().getUnmodifiableChosenSignals();
        }
        return chosenSignals;
    }


    /**
     * Always reads the pin's own pre-freeze list, never the configuration, wrapped read-only.
     */
    public List<Signal> getDefaultChosenSignals() {
        return Collections.unmodifiableList(chosenSignals);
    }


    public boolean isFrozen() {
        return frozen;
    }


    public List<Signal> getSpecialsignal() {
        return specialsignal;
    }


    public State getState() {
        return state;
    }


    public void setState(State state) {
        if (frozen) {
            getPinConfiguration().setState(state);
        } else {
            this.state = state;
        }
    }


    public String getComment() {
        return comment;
    }


    public int getPinAssignNo() {
        return pinAssignNo;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Pin ");
        sb.append(getBallname());
        return sb.toString();
    }


    public List<Signal> getInmuxSignals() {
        return inmuxSignals;
    }


    public void setGpioSignal(Signal gpioSignal) {
        this.gpioSignal = gpioSignal;
    }


    public Signal getGpioSignal() {
        return gpioSignal;
    }


    /**
     * True only when exactly one signal is chosen and it is the same object as the first special
     * signal. With no special signals it is false.
     */
    public boolean isDefault() {
        boolean isDefault = false;
        if (specialsignal.size() != 0 && getChosenSignals().size() == 1
                && specialsignal.get(0) == getChosenSignals().get(0))
            isDefault = true;
        return isDefault;
    }

    /**
     * Synchronized, so two threads asking this pin at the same time don't both create one. A new
     * configuration copies the pin's current state and chosenSignals. Throws IllegalStateException
     * when UserSingleton has no DeviceConfiguration.
     */
    public synchronized PinConfiguration getPinConfiguration() {
        DeviceConfiguration deviceConfig = UserSingleton.getInstance().getDeviceConfig();
        if (deviceConfig == null) {
            throw new IllegalStateException("No DeviceConfiguration found");
        }
        PinConfiguration pinConfiguration = deviceConfig.getPinConfig(this);
        if (pinConfiguration == null) {
            pinConfiguration = new PinConfiguration(this, state, chosenSignals);
            if ("3".equals(ballname)) {
                System.err.println(new StringBuilder()
                                .append("created new config for pin3 ")
                                .append("pin hash=")
                                .append(this.hashCode())
                                .append(" ")
                                .append("deviceConfig hash=")
                                .append(deviceConfig.hashCode())
                                .toString()
                );
            }
            // Stored in the device configuration's pin map, keyed by this pin.
            deviceConfig.getPinMap().put(this, pinConfiguration);
        }
        return pinConfiguration;
    }


    /**
     * Call once set-up is done. Afterwards signals, specialsignal and the function map reject
     * changes, and chosen signals and state go through getPinConfiguration. Spare list capacity is
     * trimmed first because the lists can no longer grow.
     */
    public void freeze() {
        frozen = true;
        if (signals instanceof ArrayList) {
            ((ArrayList<Signal>) signals).trimToSize();
        }
        if (specialsignal instanceof ArrayList) {
            ((ArrayList<Signal>) specialsignal).trimToSize();
        }

        signals = Collections.unmodifiableList(signals);
        specialsignal = Collections.unmodifiableList(specialsignal);
        fixedFunctionNumberBySignalName = Collections.unmodifiableMap(fixedFunctionNumberBySignalName);
    }

    /**
     * Before freeze, duplicates are allowed. After freeze, the configuration ignores a signal that
     * is already chosen.
     */
    public void addChosenSignal(Signal signal) {
        if (frozen) {
            getPinConfiguration().addChosenSignal(signal);
        } else {
            chosenSignals.add(signal);
        }
    }

    /**
     * Before freeze, a missing signal is ignored. After freeze, the configuration throws
     * IllegalStateException for it.
     */
    public void removeChosenSignal(Signal signal) {
        if (frozen) {
            getPinConfiguration().removeChosenSignal(signal);
        } else {
            chosenSignals.remove(signal);
        }
    }

}
