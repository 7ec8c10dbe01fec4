package com.ralvelor.pinmux.ss.metrics;

import com.ralvelor.pinmux.ss.util.ImplementationLoader;

/**
 * The metrics are a interface for looking at the operational parameters of the code
 * The available data stores depend on the active implementation
 * @see {@link IMetrics}
 * 
 */
public class Metrics implements IMetrics {
	
	/**
	 * Resolved once at class initialisation. Each method below simply forwards to it.
	 */
	private static final IMetrics IMPL = ImplementationLoader.newInstance(Metrics.class);
	
	/**
	 * @return the global metrics reference
	 */
	public static IMetrics getInstance(){
		return IMPL;
	}
	
	/**
	 * Private, so callers must go through getInstance(), which returns the loaded implementation.
	 */
	private Metrics(){}

	@Override
	public void incCounter(String counterName) {
		IMPL.incCounter(counterName);
	}

	@Override
	public void incCounter(String counterName, long amount) {
		IMPL.incCounter(counterName,amount);
	}

	@Override
	public void decCounter(String counterName) {
		IMPL.decCounter(counterName);
	}

	@Override
	public Object getBackingStore(){
		return IMPL.getBackingStore();
	}
	
	
}
