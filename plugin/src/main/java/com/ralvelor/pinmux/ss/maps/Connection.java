/*
 * Holds one fixed pairing of a source Signal to a sink Signal; both are set by the constructor and
 * are only read afterwards.
 */
package com.ralvelor.pinmux.ss.maps;

import com.ralvelor.pinmux.ss.device.Signal;

public class Connection {
	private final Signal source;
	private final Signal sink;
	
	public Connection(Signal source, Signal sink) {
		super();
		this.source = source;
		this.sink = sink;
	}
	
	public Signal getSink() {
		return sink;
	}
	public Signal getSource() {
		return source;
	}
	

}
