/*
 * Derives how signals can connect from each signal's inmux register and writes the results onto
 * the device's modules, pins and signals, so the device passed in is changed by construction. The
 * constructor's passes depend on one another: connection lists and per-module lookup tables come
 * first, then each module's inmuxed signals, then GPIO pin aliasing, and finally the SWM lists,
 * which read pins added during aliasing. Only signal2Signals stays in the mapper;
 * addSignalConnection can extend it later.
 */
package com.ralvelor.pinmux.ss.maps;

import com.ralvelor.pinmux.ss.device.MCU_SWM;
import com.ralvelor.pinmux.ss.device.Module;
import com.ralvelor.pinmux.ss.device.Pin;
import com.ralvelor.pinmux.ss.device.Signal;
import com.ralvelor.pinmux.ss.util.NaturalOrderComparator;
import com.ralvelor.pinmux.ss.util.SignalNameNaturalOrderComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class SignalMapper {
	
	private final MCU_SWM device;
	
	/**
	 * Each signal of every module maps to the signals its inmux register accepts as input, or to
	 * an empty list when it has no inmux register.
	 */
	private final Map<Signal,List<Signal>> signal2Signals;
	
	public SignalMapper(MCU_SWM device){
		this.device = device;
		signal2Signals = buildSignal2Signals();
		buildSignal2Module(signal2Signals);
		// Must run before the next two calls, because both read getInmuxedSignals(), which is
		// first set here.
		addInmuxSignalListToModules(); 
		makeGpioToInmuxPinAlias();
		// Runs last because a signal counts as SWM only when its pin list is non-empty, and
		// aliasing has just added pins to inmuxed signals.
		addSwmMappings();
		
	}

	/**
	 * For each GPIO module and each module m, takes the GPIO signals connectable to m; for each
	 * such signal that sits on a pin, m's inmuxed signals are added to that pin's inmux list and
	 * the pin is added to each of those signals.
	 */
	private void makeGpioToInmuxPinAlias() {
		// Matches GPIO optionally followed by one digit 0, 1 or 2.
		List<Module> gpios = device.getModuleByPattern("GPIO[012]{0,1}");
		Map<Signal, Pin> signal2PinMap = mapGpioSignalToPin(gpios);
		for(Module gpio : gpios){
			for(Module m : device.getModules()){
				List<Signal> gpioThatConnectToModule = gpio.getConnectableSignalsByFocalModule(m);
				for(Signal gpioSignal : gpioThatConnectToModule){
					Pin pin = signal2PinMap.get(gpioSignal);
					if(pin == null) continue; //GPIO not connected to a pin
					List<Signal> inmuxSignalList = pin.getInmuxSignals();
					inmuxSignalList.addAll(m.getInmuxedSignals());
					for(Signal s : m.getInmuxedSignals()){
						s.getPins().add(pin);
					}
				}
			}
		}
	}

	/**
	 * When a pin carries signals of two listed GPIO modules, the later module's setGpioSignal call
	 * overwrites the earlier one.
	 */
	private Map<Signal,Pin> mapGpioSignalToPin(List<Module> gpios){
		if(gpios.isEmpty()) return new HashMap<Signal, Pin>(0);
		
		final Map<Signal,Pin> signal2PinMap = new HashMap<Signal,Pin>();
		
		for(Module gpio : gpios){
			for(Pin p : device.getPins()){
				// only the first signal of this GPIO module on the pin is mapped
				for(Signal s : p.getSignals()){
					if(s.getParent() == gpio){
						signal2PinMap.put(s,p);
						p.setGpioSignal(s);
						break;
					}
				}
			}
		}
		return signal2PinMap;
	}

	/**
	 * First records, for every pin, the parent modules of both its own and its inmux signals; then
	 * gives each module its naturally sorted signals that have a pin, plus the union with its
	 * inmuxed signals.
	 */
	private void addSwmMappings() {
		final Map<Pin,Set<Module>> pinToModuleMap = new HashMap<>();
		for(Pin pin : device.getPins()){
			Set<Module> modulesForPin = pinToModuleMap.get(pin);
			if(modulesForPin == null){
				modulesForPin = new HashSet<>();
				pinToModuleMap.put(pin, modulesForPin);
			}
			for(Signal s : pin.getSignals()){
				modulesForPin.add(s.getParent());
			}
			for(Signal s : pin.getInmuxSignals()){
				modulesForPin.add(s.getParent());
			}
		}
		device.setPinToModuleMap(pinToModuleMap);
		
		for(Module m : device.getModules()){
			List<Signal> swmSignals = new ArrayList<>();
			for(Signal s : m.getSignals()){
				if(!s.getPins().isEmpty()) swmSignals.add(s);
			}
			sortSignalList(swmSignals);
			m.setSwmSignals(swmSignals);
			
			saveInmuxSwmUnion(m);
		}
	}

	private void sortSignalList(List<Signal> list) {
		Collections.sort(list, new SignalNameNaturalOrderComparator());
	}

	/**
	 * The HashSet collapses signals that are both inmuxed and SWM, such as an inmuxed signal that
	 * got a pin during aliasing; sorting afterwards gives the order that HashSet iteration lacks.
	 */
	private void saveInmuxSwmUnion(Module m) {
		Set<Signal> swmAndInmux = new HashSet<Signal>();
		swmAndInmux.addAll(m.getInmuxedSignals());
		swmAndInmux.addAll(m.getSwmSignals());
		List<Signal> swmInmuxList = new ArrayList<Signal>(swmAndInmux.size());
		swmInmuxList.addAll(swmAndInmux);
		sortSignalList(swmInmuxList);
		m.setSwmAndInmuxSignals(swmInmuxList);
	}

	private void addInmuxSignalListToModules() {
		for(Module m : device.getModules()){
			List<Signal> inmuxedSignals = new ArrayList<Signal>(); 
			for(Signal s : m.getSignals()){
				if(s.getInmuxReg() != null) inmuxedSignals.add(s);
			}
			sortSignalList(inmuxedSignals);
			m.setInmuxedSignals(inmuxedSignals);
		}
	}

	/**
	 * Both accumulators are keyed by the module of the connected signal, so any later module can
	 * add to them; they are applied only after all modules are visited. Example: if signal A of
	 * module X accepts B and C of module G, X's connectable modules become [G], and G gets X ->
	 * {B, C} and A -> {B, C}.
	 */
	private Map<Signal, List<Signal>> buildSignal2Signals() {
		final List<Module> modules = device.getModules();
		final Map<Signal,List<Signal>> signal2Signals = new HashMap<>();
		final Map<Module,Map<Module,Set<Signal>>> module2signals = new HashMap<>();
		//Map< PeripheralModule, Map < FocalSignal, Set< ConnectedPeripheralSignal > > >
		final Map<Module,Map<Signal,Set<Signal>>> signal2signalsGivenModule = new HashMap<>();
		for(Module m : modules){
			final Set<Module> connectableModules =  new HashSet<>();
			for(Signal s : m.getSignals()){
				List<Signal> connectedSignals = findSignalsThatCanConnectTo(s);
				signal2Signals.put(s, connectedSignals);
				for(Signal cs : connectedSignals)
					connectableModules.add(cs.getParent());
				processSignal2SignalGivenSignal(s,signal2signalsGivenModule,connectedSignals);
				processModule2SignalMapping(module2signals, m, connectedSignals);
			}
			applyConnectedModulesToModule(m,connectableModules);
		}
		// Modules that never appear as a connection target are not passed to
		// setConnectableSignalsForModule or setConnectableSignalsByFocalSignal here.
		applyConnectableSignalsToModule(module2signals);
		applySignal2signalsGivenModule(signal2signalsGivenModule);
		return signal2Signals;
	}
	
	private void applySignal2signalsGivenModule(	Map<Module, Map<Signal, Set<Signal>>> signal2signalsGivenModule) {
		for(Entry<Module, Map<Signal, Set<Signal>>> entry : signal2signalsGivenModule.entrySet()){
			final Module module = entry.getKey();
			final Map<Signal, Set<Signal>> signalMap = entry.getValue();
			module.setConnectableSignalsByFocalSignal(signalMap);
		}
	}

	private void processSignal2SignalGivenSignal(Signal focalSignal,
			Map<Module,Map<Signal,Set<Signal>>> signal2signalsGivenModule, List<Signal> connectedSignals) {
		for(Signal peripheralSignal : connectedSignals){
			final Module peripheralModule = peripheralSignal.getParent();
			Map<Signal,Set<Signal>> connectableSignalsByFocalSignal = signal2signalsGivenModule.get(peripheralModule);
			if(connectableSignalsByFocalSignal == null){
				connectableSignalsByFocalSignal = new HashMap<Signal, Set<Signal>>();
				signal2signalsGivenModule.put(peripheralModule, connectableSignalsByFocalSignal);
			}
			Set<Signal> signalSubset = connectableSignalsByFocalSignal.get(focalSignal);
			if(signalSubset == null){
				signalSubset = new HashSet<Signal>();
				connectableSignalsByFocalSignal.put(focalSignal, signalSubset);
			}
			signalSubset.add(peripheralSignal);
		}
	}

	private void applyConnectableSignalsToModule(Map<Module, Map<Module, Set<Signal>>> module2signals) {
		for(Entry<Module, Map<Module, Set<Signal>>> entry : module2signals.entrySet()){
			final Module module = entry.getKey();
			final Map<Module, Set<Signal>> moduleMap = entry.getValue();
			module.setConnectableSignalsForModule(moduleMap);
		}
	}
	
	private void applyConnectedModulesToModule(Module focalModule, Set<Module> connectableModules) {
		List<Module> connectableModulesList = new ArrayList<>(connectableModules.size());
		connectableModulesList.addAll(connectableModules);
		Collections.sort(connectableModulesList,new NaturalOrderComparator());
		List<Module> immutableConnectable = Collections.unmodifiableList(connectableModulesList);
		focalModule.setConnectableModules(immutableConnectable);
	}

	/**
	 * Same grouping as processSignal2SignalGivenSignal but keyed by focal module, so the targets
	 * of all of a module's signals merge into one set.
	 */
	private void processModule2SignalMapping(
			Map<Module, Map<Module, Set<Signal>>> module2signals, Module focalModule, List<Signal> connectedSignals) {
		for(Signal connectedSignal : connectedSignals){
			final Module connectedModule = connectedSignal.getParent();
			Map<Module, Set<Signal>> connectableSignalsForModule = module2signals.get(connectedModule);
			if(connectableSignalsForModule == null){
				connectableSignalsForModule = new HashMap<Module,Set<Signal>>();
				module2signals.put(connectedModule, connectableSignalsForModule);
			}
			
			Set<Signal> signalSet = connectableSignalsForModule.get(focalModule);
			if(signalSet == null){
				signalSet = new HashSet<Signal>();
				connectableSignalsForModule.put(focalModule, signalSet);
			}
			signalSet.add(connectedSignal);
		}
	}

	private Map<Signal,List<Module>> buildSignal2Module(Map<Signal,List<Signal>> signal2Signals){
		Map<Signal,List<Module>> signal2Modules = new HashMap<>();
		for(Entry<Signal,List<Signal>> entry : signal2Signals.entrySet()){
			Set<Module> modules = new HashSet<Module>();
			for(Signal s : entry.getValue()){
				modules.add(s.getParent());
			}
			List<Module> list = new ArrayList<>(modules.size());
			list.addAll(modules);
			signal2Modules.put(entry.getKey(),list);
		}
		return signal2Modules;
	}

	/**
	 * The base version uses only the inmux input mapping; a subclass can override this to change
	 * what buildSignal2Signals records.
	 */
	protected List<Signal> findSignalsThatCanConnectTo(Signal signal) {
		return getInmuxedSignals(signal);
	}

	protected List<Signal> getInmuxedSignals(Signal s){
		// A new list is returned even when empty, so the caller can append to it.
		if(s.getInmuxReg() == null) return new ArrayList<>(0);
		Signal[] linked = s.getInmuxReg().getInputMapping();
		ArrayList<Signal> connected = new ArrayList<>(linked.length);
		Collections.addAll(connected, linked);
		return connected;
	}
	
	/**
	 * Updates signal2Signals only; the module tables built by the constructor are left as they
	 * are, and repeating a pair appends a duplicate.
	 */
	void addSignalConnection(Signal focal, Signal signal) {
		List<Signal> signals = signal2Signals.get(focal);
		if (signals == null) {
			signals = new ArrayList<>(1);
			signal2Signals.put(focal, signals);
		}
		
		signals.add(signal);
	}
}
