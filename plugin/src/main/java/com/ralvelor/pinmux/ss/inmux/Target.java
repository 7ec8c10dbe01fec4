/*
 * Its constructor accepts two strings but stores nothing, and the class has no other members.
 */
package com.ralvelor.pinmux.ss.inmux;

public class Target {

	public Target(String packageDescFile, String moveableFunctions) {
	}

}
