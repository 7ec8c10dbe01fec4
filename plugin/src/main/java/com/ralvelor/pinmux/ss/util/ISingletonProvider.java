package com.ralvelor.pinmux.ss.util;

/**
 * Hands out the single instance of a class whose constructor is private.
 */
public interface ISingletonProvider {

    Object getInstanceInternal();
}
