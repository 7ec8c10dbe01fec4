/*
 * Declares four shape constants with no fields or behaviour.
 */
package com.ralvelor.pinmux.ss.device;

public enum Shape {

	GRIDSHAPE, GRIDXSHAPE, AROUND4SHAPE, AROUND2SHAPE;

}
