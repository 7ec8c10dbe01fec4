/*
 * Static front for the analytics back end: ImplementationLoader creates one IAnalyticsLog when the
 * class initialises, getDefault returns that object, and every instance method forwards its
 * arguments to it.
 */
package com.ralvelor.pinmux.ss.metrics;

import com.ralvelor.pinmux.ss.device.MCU_SWM;
import com.ralvelor.pinmux.ss.util.ImplementationLoader;

import java.util.Map;

/**
 * Logs metrics about the product being run
 * 
 */
public class AnalyticsLog {
	
	private static final IAnalyticsLog IMPL = ImplementationLoader.newInstance(AnalyticsLog.class);
	
	public static IAnalyticsLog getDefault(){
		return IMPL;
	}
	
	public String getId() {
		return IMPL.getId();
	}
	
	public void log(String actionPath) {
		IMPL.log(actionPath);
	}
	
	public void log(String actionPath, Map<String, String> parameters) {
		IMPL.log(actionPath, parameters);
	}
	
	public void log(String actionPath, Map<String, String> parameters, int callCount) {
		IMPL.log(actionPath, parameters, callCount);
	}
	
	public void log(MCU_SWM mcu) {
		IMPL.log(mcu);
	}
}
