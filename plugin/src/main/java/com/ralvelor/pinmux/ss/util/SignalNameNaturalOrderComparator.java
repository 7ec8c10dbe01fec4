package com.ralvelor.pinmux.ss.util;

import com.ralvelor.pinmux.ss.device.Signal;

/**
 * Orders signals by name in natural order.
 */
public class SignalNameNaturalOrderComparator extends NaturalOrderComparator {

    @Override
    public int compare(Object o1, Object o2) {
        return super.compare(((Signal) o1).getName(), ((Signal) o2).getName());
    }
}
