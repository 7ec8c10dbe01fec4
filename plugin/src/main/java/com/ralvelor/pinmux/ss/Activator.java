/*
 * Holds the running plug-in in a static field from bundle start until stop, so getDefault can hand
 * it to other code, and writes informational status entries to the plug-in log tagged with
 * PLUGIN_ID.
 */
package com.ralvelor.pinmux.ss;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The plug-in class: its bundle holds the data, templates and icons.
 */
public class Activator extends AbstractUIPlugin {

    public static final String PLUGIN_ID = "com.ralvelor.pinmux.ss";

    private static Activator plugin;

    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);
        // Assigned only after super.start completes, so getDefault gives null before start and
        // again after stop.
        plugin = this;
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        plugin = null;
        super.stop(context);
    }

    public static Activator getDefault() {
        return plugin;
    }

    public void log(String message) {
        getLog().log(new Status(IStatus.INFO, PLUGIN_ID, message));
    }
}
