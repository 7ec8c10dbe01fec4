/*
 * Contract for the analytics back end: an identifier, plus four log overloads taking an action
 * path or a device.
 */
package com.ralvelor.pinmux.ss.metrics;

import com.ralvelor.pinmux.ss.device.MCU_SWM;

import java.util.Map;

/**
 * Logs metrics about the product being run
 * 
 */
public interface IAnalyticsLog {
	
	public String getId();
	
	public void log(String actionPath);
	
	public void log(String actionPath, Map<String, String> parameters);
	
	public void log(String actionPath, Map<String, String> parameters, int callCount);
	
	public void log(MCU_SWM mcu);
}
