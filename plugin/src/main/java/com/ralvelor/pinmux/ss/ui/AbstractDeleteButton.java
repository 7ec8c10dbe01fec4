/*
 * Decides whether a signal on a pin is a non-default one: it is not when the pin is NOT_MUX or the
 * signal is the pin's first special signal.
 */
package com.ralvelor.pinmux.ss.ui;

import com.ralvelor.pinmux.ss.device.Pin;
import com.ralvelor.pinmux.ss.device.Signal;
import com.ralvelor.pinmux.ss.device.State;

public abstract class AbstractDeleteButton {

    protected boolean isNonDefaultSignal(Pin pin, Signal signal) {
        if (State.NOT_MUX == pin.getState()) {
            return false;
        }
        // Checking isEmpty first keeps get(0) from failing on a pin with no special signals.
        if (!pin.getSpecialsignal().isEmpty() && pin.getSpecialsignal().get(0).equals(signal)) {
            return false;
        }

        return true;
    }
}
