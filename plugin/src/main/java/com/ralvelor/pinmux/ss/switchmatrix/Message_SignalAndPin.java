package com.ralvelor.pinmux.ss.switchmatrix;

import com.ralvelor.pinmux.ss.device.Pin;
import com.ralvelor.pinmux.ss.device.Signal;

/**
 * Message passed to/from Signal Ball Diagram and Tree Signal Table
 *
 */
public class Message_SignalAndPin {
    /**
     * From table: The table pass the message.
     * From ball diagram: the diagram pass the message.
     */
    private Message_MemberID whoSend = Message_MemberID.NONE;
    /**
     * From table: The checkbox of table is disabled
     * From ball diagram: No parameters mean it.
     */
    private boolean isDisable;
    /**
     * From table: This is a message sent by the 'select all'/'unselect all' button of the table
     * From ball diagram: the tab of the ball diagram is deselect and all of the signals are not used.
     * 
     * No Signal and Pin mean it 
     */
    private boolean isAll;

    /**
     * From table: The signal is selected or unselected
     * From ball diagram: The would-be signal is to be set to 'in use' and pin to be set to MUX
     */
    private Signal signal;
    /**
     * From table: No pin is set, the receiver has to find the MUXED pin that is using this signal
     * From ball diagram: set the pin to be MUX
     */
    private Pin pin;

    /**
     * Getter whoSend
     * @return the whoSend
     */
    public Message_MemberID getWhoSend() {
        // Returns NONE when no sender was set, so receivers can tell unset messages apart.
        return whoSend;
    }

    /**
     * Setter whoSend
     * @param whoSend the whoSend
     */
    public void setWhoSend(Message_MemberID whoSend) {
        this.whoSend = whoSend;
    }

    /**
     * Getter isDisable
     * @return the isDisable
     */
    public boolean isDisable() {
        return isDisable;
    }

    /**
     * Setter isDisable
     * @param isDisable the isDisable
     */
    public void setDisable(boolean isDisable) {
        // Only the table sets this flag; it stays false on ball diagram messages.
        this.isDisable = isDisable;
    }

    /**
     * Getter isAll
     * @return the isAll
     */
    public boolean isAll() {
        return isAll;
    }

    /**
     * Setter isAll
     * @param isAll the isAll
     */
    public void setAll(boolean isAll) {
        // When true, the signal and pin fields carry no meaning for the receiver.
        this.isAll = isAll;
    }

    /**
     * Getter signal
     * @return the signal
     */
    public Signal getSignal() {
        return signal;
    }

    /**
     * Setter signal
     * @param signal the signal
     */
    public void setSignal(Signal signal) {
        // The reference is stored as given, with no copy and no null check.
        this.signal = signal;
    }

    /**
     * Getter pin
     * @return the pin
     */
    public Pin getPin() {
        // Null on messages from the table, so receivers must not rely on it being set.
        return pin;
    }

    /**
     * Setter pin
     * @param pin the pin
     */
    public void setPin(Pin pin) {
        this.pin = pin;
    }

}
