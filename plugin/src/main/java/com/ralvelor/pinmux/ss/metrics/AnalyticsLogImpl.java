/*
 * Receives analytics log calls for action paths, parameter maps, call counts or an MCU and
 * discards every one; getId returns a fixed string.
 */
package com.ralvelor.pinmux.ss.metrics;

import com.ralvelor.pinmux.ss.device.MCU_SWM;

import java.util.Map;

/**
 * No-operation implementation.
 * TODO: implement a meaningful implementation.
 */
public class AnalyticsLogImpl implements IAnalyticsLog
{
	public String getId() { return "me"; }
	@Override
	public void log(String actionPath) {}
	public void log(String actionPath, Map<String, String> parameters) {}
	public void log(String actionPath, Map<String, String> parameters, int callCount) {}
	public void log(MCU_SWM mcu) {}
}
