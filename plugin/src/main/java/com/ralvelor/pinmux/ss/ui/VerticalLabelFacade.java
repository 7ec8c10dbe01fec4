package com.ralvelor.pinmux.ss.ui;

import com.ralvelor.pinmux.ss.util.ImplementationLoader;

import org.eclipse.swt.widgets.Composite;

/**
 * <p>
 * A Label that renders its text along the vertical axis.
 * </p>
 */
public abstract class VerticalLabelFacade extends Composite {

    // platform-specific implementation, loaded when the class is initialised
    private static final VerticalLabelFacade IMPL = ImplementationLoader.newInstance(VerticalLabelFacade.class);

    /**
     * Constructs a new instance of this class given its parent and a style value describing its behavior and
     * appearance.
     *
     * @param parent a composite control which will be the parent of the new instance
     * @param style the style of control to construct
     */
    public VerticalLabelFacade(Composite parent, int style) {
        // Adds nothing beyond Composite. Text handling lives in subclasses that implement setText
        // and getText.
        super(parent, style);
    }

    /**
     * @see ImplementationLoader
     */
    public abstract void setText(String text);

    /**
     * @see ImplementationLoader
     */
    public abstract String getText();

}
