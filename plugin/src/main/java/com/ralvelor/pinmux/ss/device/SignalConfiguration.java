/*
 * Holds the in-use pin and state of one frozen signal and notifies Observable listeners, with no
 * argument, whenever either value changes.
 */
package com.ralvelor.pinmux.ss.device;

import java.util.Observable;

public class SignalConfiguration extends Observable {

    private Pin inUsePin;
    private State state;
    private Signal signal;

    public SignalConfiguration(Signal signal, State state, Pin inUsePin) {
        this.inUsePin = inUsePin;
        this.state = state;
        this.signal = signal;
    }

    public Pin getInUsePin() {
        return inUsePin;
    }

    /**
     * Compares by reference, so setting the same pin again sends no notification.
     */
    public void setInUsePin(Pin inUsePin) {
        if (inUsePin != this.inUsePin) {
            this.inUsePin = inUsePin;
            setChanged();
            notifyObservers();
        }
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        if (this.state != state) {
            this.state = state;
            setChanged();
            notifyObservers();
        }
    }

    public Signal getSignal() {
        return signal;
    }
}
