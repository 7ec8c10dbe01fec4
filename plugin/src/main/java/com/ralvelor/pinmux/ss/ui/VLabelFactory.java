package com.ralvelor.pinmux.ss.ui;

import org.eclipse.swt.widgets.Composite;

/**
 * Abstract factory, so callers can obtain an IVLabel without naming a concrete class.
 */
public abstract class VLabelFactory {

    /**
     * Builds a label under the given parent, using the given SWT style.
     */
    public abstract IVLabel getVLabel(Composite parent, int style);
}
