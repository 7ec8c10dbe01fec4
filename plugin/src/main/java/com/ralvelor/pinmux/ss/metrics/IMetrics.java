package com.ralvelor.pinmux.ss.metrics;

/**
 * The metrics are a interface for looking at the operational parameters of the code
 * 
 */
public interface IMetrics {

	void incCounter(String counterName);
	
	void incCounter(String counterName, long amount);
	
	void decCounter(String counterName);

	/**
	 * The type of the returned store depends on the implementation.
	 */
	Object getBackingStore();
}
