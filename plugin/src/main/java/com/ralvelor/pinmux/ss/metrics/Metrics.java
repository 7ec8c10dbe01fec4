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
	private static final IMetrics IMPL = (IMetrics) ImplementationLoader.newInstance(Metrics.class);
	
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
	public void incCounter(String string) {
		IMPL.incCounter(string);
	}

	@Override
	public void incCounter(String string, long amount) {
		IMPL.incCounter(string,amount);
	}

	@Override
	public void decCounter(String string) {
		IMPL.decCounter(string);
	}

	@Override
	public Object getBackingStore(){
		return IMPL.getBackingStore();
	}
	
	
}
