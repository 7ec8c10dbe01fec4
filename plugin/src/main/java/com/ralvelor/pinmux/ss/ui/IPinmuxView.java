package com.ralvelor.pinmux.ss.ui;

import com.ralvelor.pinmux.ss.config.Part;

/**
 * Implemented by a view that represents the Pinmux SS
 */
public interface IPinmuxView {
    /**
     * Shows the tabs for the given part; switchToPackageChooser goes back to the package chooser.
     */
    public void switchToTabs(Part part);

    public void switchToPackageChooser();

    /**
     * Used when loading an existing file to switch to the correct tab
     * @param filename Loading filename
     */
    public void switchToTabsFromLoad(String filename);
}
