/*
 * Counter increments and decrements are accepted and ignored, and getBackingStore returns null, so
 * no metric state is kept here.
 */
package com.ralvelor.pinmux.ss.metrics;

/**
 * No-operation implementation.
 * TODO: implement a meaningful implementation.
 */
public class MetricsImpl implements IMetrics
{
	public void incCounter(String counterName) {}
	
	public void incCounter(String counterName, long increment) {}
	
	public void decCounter(String counterName) {}
        
        public Object getBackingStore() { return null; }
}
