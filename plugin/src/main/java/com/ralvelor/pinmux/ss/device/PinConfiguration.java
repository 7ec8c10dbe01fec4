/*
 * Keeps the chosen signals and state for one pin within a device configuration and reports each
 * actual change to Observable listeners. Pin creates it with a copy of the pin's own list and
 * state, then sends its frozen-mode calls here.
 */
package com.ralvelor.pinmux.ss.device;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;

public class PinConfiguration extends Observable {

    private final List<Signal> chosenSignals = new ArrayList<Signal>();
    /**
     * Live read-only view of chosenSignals, created once so every getter call returns the same
     * object.
     */
    private final List<Signal> unmodifiableChosenSignals = Collections.unmodifiableList(chosenSignals);
    private State _state = State.NOT_EXIST;
    private final Pin pin;

    public PinConfiguration(Pin pin, State state, List<Signal> chosenSignals) {
        this.pin = pin;
        this.chosenSignals.addAll(chosenSignals);
        _state = state;
    }

    public Pin getPin() {
        return pin;
    }

    /**
     * Notifies only when the state actually changes, passing the new State as the argument.
     */
    public void setState(State state) {
        if (_state != state) {
            _state = state;
            setChanged();
            notifyObservers(state);
        }
    }

    /**
     * Notifies with a null argument even though nothing changed.
     */
    public void forceChange() {
        setChanged();
        notifyObservers();
    }

    public State getState() {
        return _state;
    }

    /**
     * An already chosen signal is ignored without notice. contains compares by identity because
     * Signal does not override equals.
     */
    public void addChosenSignal(Signal signal) {
        if (!chosenSignals.contains(signal)) {
            chosenSignals.add(signal);
            setChanged();
            notifyObservers(signal);
        }
    }

    /**
     * A signal that is not present throws IllegalStateException instead of being ignored.
     */
    public void removeChosenSignal(Signal signal) {
        if (chosenSignals.contains(signal)) {
            chosenSignals.remove(signal);
            setChanged();
            notifyObservers(signal);
        } else {
            throw new IllegalStateException("Unable to remove signal " + signal + " from pin " + pin);
        }
    }

    public List<Signal> getUnmodifiableChosenSignals() {
        return unmodifiableChosenSignals;
    }
}
