package com.ralvelor.pinmux.ss.metrics;

/**
 * The metrics are a interface for looking at the operational parameters of the code
 * 
 */
public interface IMetrics {

	void incCounter(String string);
	
	void incCounter(String string, long amount);
	
	void decCounter(String string);

	/**
	 * The type of the returned store depends on the implementation.
	 */
	Object getBackingStore();
}
