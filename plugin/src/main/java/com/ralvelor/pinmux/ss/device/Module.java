/*
 * Holds a module's signals along with connectivity tables that outside code computes and passes in
 * through setters. Most setters store the given map or list object as is. The exception is
 * setConnectableSignalsForModule, which copies each set into a list sorted by name. The lookup
 * getters return those stored objects, or an empty collection when nothing was stored for the key.
 * getInUsedSignals reads each signal's getState at call time, so its result follows whatever that
 * method reports at that moment.
 */
package com.ralvelor.pinmux.ss.device;

import com.ralvelor.pinmux.ss.util.SignalNameNaturalOrderComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Module {

    private final String name;
    /**
     * Keyed by signal object, and Signal does not override equals, so a lookup matches only the
     * same instance. Stays null until setConnectableSignalsByFocalSignal is called.
     */
    private Map<Signal, Set<Signal>> connectableSignalsByFocalSignal;
    /**
     * Filled only by setConnectableSignalsForModule, which stores sorted lists rather than the
     * sets it receives.
     */
    private Map<Module, List<Signal>> connectableSignalsForModule;
    /**
     * Stays null until setConnectableModules runs, and the getter returns the stored list itself.
     */
    private List<Module> connectableModules;

    /**
     * inmuxedSignals, swmSignals and swmAndInmuxSignals stay null until their setters run, so
     * their getters return null before that rather than an empty list.
     */
    private List<Signal> inmuxedSignals;

    private List<Signal> swmSignals;
    private List<Signal> swmAndInmuxSignals;

    /**
     * Starts empty. setSignals replaces the list object, and getSignals returns it directly, so
     * callers share it.
     */
    private List<Signal> signals = new ArrayList<>();
    private final MCU_SWM parent;
    private boolean isOpen = false;
    private State state = State.AVAILABLE;

    public Module(String moduleName, MCU_SWM parent) {
        name = moduleName;
        this.parent = parent;
    }

    public String getName() {
        return name;
    }

    public void setName(String newName) {
    }


    public List<Signal> getSignals() {
        return signals;
    }


    public void setSignals(List<Signal> signals) {
        this.signals = signals;
    }


    public MCU_SWM getParent() {
        return parent;
    }


    public boolean isOpen() {
        return isOpen;
    }


    public void setOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }


    /**
     * Collects signals whose state is IN_USE or CONFLICT, keeping the order of signals, and builds
     * a fresh list on each call.
     */
    public List<Signal> getInUsedSignals() {
        List<Signal> inUsedSignals = new ArrayList<>();
        for (int i = 0; i < signals.size(); i++) {
            if (signals.get(i).getState() == State.IN_USE
                    || signals.get(i).getState() == State.CONFLICT)
                inUsedSignals.add(signals.get(i));
        }
        return inUsedSignals;
    }


    public State getState() {
        return state;
    }


    public void setState(State state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return getName();
    }

    /**
     * Linear scan that returns the first signal whose name equals signalName exactly, or null when
     * none does (including when signalName is null).
     */
    public Signal getSignalByName(String signalName) {
        Signal signal = null;
        for (Signal thisSignal : signals) {
            if (thisSignal.getName().equals(signalName)) {
                signal = thisSignal;
                break;
            }
        }

        return signal;
    }

    /**
     * Returns the stored set for the focal signal, or an immutable empty set when the map is unset
     * or has no entry for it.
     */
    public Set<Signal> getConnectableSignalsByFocalSignal(Signal focalSignal) {
        if (connectableSignalsByFocalSignal != null && connectableSignalsByFocalSignal.containsKey(focalSignal)) {
            return connectableSignalsByFocalSignal.get(focalSignal);
        } else {
            return Collections.emptySet();
        }
    }

    public void setConnectableSignalsByFocalSignal(Map<Signal, Set<Signal>> map) {
        connectableSignalsByFocalSignal = map;
    }

    /**
     * Rebuilds the map from scratch, so earlier entries are dropped. Each set is copied into a
     * list sorted by SignalNameNaturalOrderComparator, so later reads get a fixed order rather
     * than the set's iteration order. A null set value throws NullPointerException at size().
     */
    public void setConnectableSignalsForModule(Map<Module, Set<Signal>> signalsForModule) {
        connectableSignalsForModule = new HashMap<Module, List<Signal>>(signalsForModule.size());
        for (Module m : signalsForModule.keySet()) {
            Set<Signal> signalSet = signalsForModule.get(m);
            List<Signal> signalList = new ArrayList<Signal>(signalSet.size());
            signalList.addAll(signalSet);
            sortSignalList(signalList);
            connectableSignalsForModule.put(m, signalList);
        }
    }

    private void sortSignalList(List<Signal> list) {
        Collections.sort(list, new SignalNameNaturalOrderComparator());
    }

    /**
     * Reads the sorted lists built by setConnectableSignalsForModule. Returns an immutable empty
     * list when that setter has not run or the module has no entry.
     */
    public List<Signal> getConnectableSignalsByFocalModule(Module focalModule) {
        if (connectableSignalsForModule != null && connectableSignalsForModule.containsKey(focalModule)) {
            return connectableSignalsForModule.get(focalModule);
        } else {
            return Collections.emptyList();
        }
    }

    public List<Module> getConnectableModules() {
        return connectableModules;
    }

    public void setConnectableModules(List<Module> connectableModules) {
        this.connectableModules = connectableModules;
    }


    public void setInmuxedSignals(List<Signal> inmuxedSignals) {
        this.inmuxedSignals = inmuxedSignals;
    }


    public List<Signal> getInmuxedSignals() {
        return inmuxedSignals;
    }


    public void setSwmSignals(List<Signal> swmSignals) {
        this.swmSignals = swmSignals;
    }


    public List<Signal> getSwmSignals() {
        return swmSignals;
    }


    public void setSwmAndInmuxSignals(List<Signal> swmAndInmuxSignals) {
        this.swmAndInmuxSignals = swmAndInmuxSignals;
    }

    public List<Signal> getSwmAndInmuxSignals() {
        return swmAndInmuxSignals;
    }

}
