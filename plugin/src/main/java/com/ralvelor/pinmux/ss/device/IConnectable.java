/*
 * Contract for any type that can report its name.
 */
package com.ralvelor.pinmux.ss.device;

public interface IConnectable {

	public String getName();

}
