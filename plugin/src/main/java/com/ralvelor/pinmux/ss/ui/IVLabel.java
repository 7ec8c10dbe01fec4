package com.ralvelor.pinmux.ss.ui;

/**
 * An interface for a label that can be placed vertically.
 *
 */
public interface IVLabel {
    /**
     * Gives a label the text it should display.
     * @param text The text string to put in the label.
     */
    public void setText(String text);

    /**
     * Retrieves the text value of the label.
     * @return The text string that was displayed in the label.
     */
    public String getText();

    /**
     * Set the layout data of the label.
     * @param layoutData The layout data to set.
     */
    public void setLayoutData(Object layoutData);
}
