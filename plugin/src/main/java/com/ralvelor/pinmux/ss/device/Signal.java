/*
 * Represents one module signal, the pins it can use, and its current pin and state. Like Pin, it
 * is filled during set-up and then frozen. freeze makes pins read-only, and failIfFrozen blocks
 * changes to the comment, the shift and the input register. State and in-use pin then move to a
 * SignalConfiguration held in the current DeviceConfiguration, created on first use from the
 * values held before freezing.
 */
package com.ralvelor.pinmux.ss.device;

import com.ralvelor.pinmux.ss.UserSingleton;
import com.ralvelor.pinmux.ss.inmux.InputRegister;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Signal implements IConnectable {

    private final String name;
    private String comment;
    /**
     * Returned directly and filled by callers before freeze; afterwards it is a read-only view.
     */
    private List<Pin> pins = new ArrayList<Pin>();
    private Pin inUsedPin;
    private final Module parent;
    private State state = State.AVAILABLE;
    private final String description;
    /**
     * Starts at 0xFF until setPinAssign8bitShift is called.
     */
    private int pinAssign8bitShift = 0xFF;
    private InputRegister inmuxReg = null;
    private boolean frozen = false;

    public Signal(String signalName, String desc, Module parent) {
        name = signalName;
        description = desc;
        this.parent = parent;
    }

    public String getName() {
        return name;
    }

    public List<Pin> getPins() {
        return pins;
    }


    public Pin getInUsedPin() {
        if (frozen) {
            return getSignalConfiguration().getInUsePin();
        }
        return inUsedPin;
    }


    /**
     * Passing null also resets the state to AVAILABLE, in both frozen and unfrozen mode, before
     * the pin is stored.
     */
    public void setInUsedPin(Pin inUsedPin) {
        if (inUsedPin == null) {
            setState(State.AVAILABLE);
        }
        if (frozen) {
            getSignalConfiguration().setInUsePin(inUsedPin);
        } else {
            this.inUsedPin = inUsedPin;
        }
    }


    public Module getParent() {
        return parent;
    }



    public String getComment() {
        return comment;
    }


    public void setComment(String comment) {
        failIfFrozen();
        this.comment = comment;
    }


    /**
     * Once frozen, the state is read from the signal configuration, where setState writes it.
     */
    public State getState() {
        if (frozen) {
            return getSignalConfiguration().getState();
        }
        return state;
    }


    public void setState(State state) {
        if (frozen) {
            getSignalConfiguration().setState(state);
        } else {
            this.state = state;
        }
    }


    public String getDescription() {
        return description;
    }


    public int getPinAssign8bitShift() {
        return pinAssign8bitShift;
    }


    public void setPinAssign8bitShift(int pinAssign8bitShift) {
        failIfFrozen();
        this.pinAssign8bitShift = pinAssign8bitShift;
    }


    public void setInmuxReg(InputRegister inmuxReg) {
        failIfFrozen();
        this.inmuxReg = inmuxReg;
    }


    public InputRegister getInmuxReg() {
        return inmuxReg;
    }

    /**
     * Formats as parent name, colon, signal name, dash, description, using (null parent) when
     * there is no parent.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (parent == null) {
            sb.append("(null parent)");
        } else {
            sb.append(parent.getName());
        }
        sb.append(": ");
        sb.append(name);
        sb.append(" - ");
        sb.append(description);
        return sb.toString();
    }

    /**
     * Guards set-up data; setComment, setPinAssign8bitShift and setInmuxReg call it first.
     */
    public void failIfFrozen() {
        if (frozen) {
            throw new IllegalStateException("Operation not permitted as signal is frozen.");
        }
    }

    /**
     * After this, getState, setState, getInUsedPin and setInUsedPin go through
     * getSignalConfiguration.
     */
    public void freeze() {
        frozen = true;

        if (pins instanceof ArrayList) {
            ((ArrayList<Pin>) pins).trimToSize();
        }

        pins = Collections.unmodifiableList(pins);
    }

    /**
     * A missing configuration is created from the signal's pre-freeze state and pin and stored in
     * the device's signal map. Throws IllegalStateException when UserSingleton has no
     * DeviceConfiguration.
     */
    public SignalConfiguration getSignalConfiguration() {
        DeviceConfiguration deviceConfig = UserSingleton.getInstance().getDeviceConfig();
        if (deviceConfig == null) {
            throw new IllegalStateException("No DeviceConfiguration found");
        }
        SignalConfiguration sigConfig = deviceConfig.getSignalConfig(this);
        if (sigConfig == null) {
            sigConfig = new SignalConfiguration(this, state, inUsedPin);
            deviceConfig.getSignalMap().put(this, sigConfig);
        }
        return sigConfig;
    }
}
