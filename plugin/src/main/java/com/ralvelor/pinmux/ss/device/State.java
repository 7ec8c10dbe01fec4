/*
 * Lists the states shared by pins, signals and modules. Pins start at NOT_EXIST, while signals and
 * modules start at AVAILABLE.
 */
package com.ralvelor.pinmux.ss.device;

public enum State {
	NOT_MUX, AVAILABLE, IN_USE, CONFLICT, NOT_EXIST, FOCUS
}
