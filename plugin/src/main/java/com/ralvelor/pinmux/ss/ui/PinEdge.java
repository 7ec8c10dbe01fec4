package com.ralvelor.pinmux.ss.ui;

/**
 * An enum to register on which edge of the package a diagram component is
 * placed.
 * 
 */
public enum PinEdge {

  /**
   * One value for each side of a four-sided package.
   */
  TOP, BOTTOM, RIGHT, LEFT;
}
