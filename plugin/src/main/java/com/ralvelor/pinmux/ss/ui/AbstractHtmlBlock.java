/*
 * Declares an empty class that holds no fields, state or methods.
 */
package com.ralvelor.pinmux.ss.ui;

public class AbstractHtmlBlock {

}
