package com.ralvelor.pinmux.ss.ui;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog to get user's feedback from the Pinmux SS. Shows a feedback form of
 * the getbarometer.com service.
 *
 */
public class FeedbackDialog extends Dialog {
    /**
	 * Version ID for serialization.
	 */
	private static final long serialVersionUID = 1L;

	/**
     * Construct an instance of this class.
     *
     * @param parentShell reference to the shell that is to be the dialog's
     * parent.
     */
    public FeedbackDialog(Shell parentShell) {
        super(parentShell);
    }

    @Override
    public void create() {
        super.create();
    }

    /**
     * Utility function to create a layout with no margins or spacing.
     *
     * @return the grid layout
     */
    private GridLayout skinnyGrid() {
        // Zero margins and spacing let the browser fill the dialog edge to edge.
        GridLayout layout = new GridLayout();
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        layout.verticalSpacing = 0;
        layout.horizontalSpacing = 0;
        return layout;
    }

    /**
     * Utility function to create a borderless composite that fills all the
     * space it is given.
     *
     * @param parent The parent composite.
     * @return A composite with no spaces and margins.
     */
    private Composite makeNoBorder(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(skinnyGrid());
        composite.setLayoutData(new GridData(GridData.FILL_BOTH));
        applyDialogFont(composite);
        return composite;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = makeNoBorder(parent);

        // SWT throws SWTError here if no native browser is available.
        Browser browser = new Browser(area, SWT.NONE);
        // The form is loaded from a remote service, so it needs network access to show anything.
        browser
            .setUrl("http://getbarometer.com/system/feedback_form/FEEDBACK_FORM_ID");
        browser.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        
        return area;
    }

    @Override
    protected Control createButtonBar(Composite parent) {
    	// no button bar
    	return null;
    }

    @Override
    protected boolean isResizable() {
        return true;
    }

    @Override
    protected Point getInitialSize() {
        // Initial size in pixels; the user can resize it because isResizable returns true.
        return new Point(550, 445);
    }
}
