/*
 * Shows the shared help data's text in a browser and refreshes it each time that data notifies its
 * observers; the view registers when its control is built and unregisters on dispose.
 */
package com.ralvelor.pinmux.ss.view;

import com.ralvelor.pinmux.ss.UserSingleton;
import com.ralvelor.pinmux.ss.help.HelpData;

import java.util.Observable;
import java.util.Observer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

/**
 * Shows the help text of the current screen.
 */
public class HelpView extends ViewPart implements Observer {

    public static final String ID = "com.ralvelor.pinmux.ss.helpview";

    private Browser browser;

    private HelpData helpData;

    @Override
    public void createPartControl(Composite parent) {
        browser = new Browser(parent, SWT.NONE);
        helpData = UserSingleton.getInstance().getHelpData();
        // The same helpData object is kept so that dispose removes the observer from the object it
        // was added to.
        helpData.addObserver(this);
        browser.setText(helpData.getHelpText());
    }

    @Override
    public void update(Observable o, Object arg) {
        // Notifications that arrive once the browser is disposed are skipped.
        if (!browser.isDisposed()) {
            browser.setText(helpData.getHelpText());
        }
    }

    @Override
    public void setFocus() {
        browser.setFocus();
    }

    @Override
    public void dispose() {
        helpData.deleteObserver(this);
        super.dispose();
    }
}
