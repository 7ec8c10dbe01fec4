/*
 * Keeps one content composite in the view's parent and swaps what it holds between the package
 * chooser and the tabs of a loaded device. The chooser is given this view and calls back through
 * switchToTabs or switchToTabsFromLoad; a part is imported from its device XML, a saved
 * configuration through the custom import. Each switch clears the old tabs and composite, builds a
 * fresh composite and lays out the parent again. A failed import shows an error box and keeps the
 * current content.
 */
package com.ralvelor.pinmux.ss.view;

import com.ralvelor.pinmux.ss.UserSingleton;
import com.ralvelor.pinmux.ss.config.Part;
import com.ralvelor.pinmux.ss.switchmatrix.LPCSWM_InUseMcu;
import com.ralvelor.pinmux.ss.ui.IPinmuxView;
import com.ralvelor.pinmux.ss.ui.PackageChooser;
import com.ralvelor.pinmux.ss.ui.SwmTabs;
import com.ralvelor.pinmux.ss.xml.ImportCustomXML;
import com.ralvelor.pinmux.ss.xml.ImportDeviceXML;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.ui.part.ViewPart;

/**
 * The main view: the package chooser until a part or a saved configuration is loaded, then the
 * tabs of that part.
 */
public class View extends ViewPart implements IPinmuxView {

    public static final String ID = "com.ralvelor.pinmux.ss.view";

    private Composite parent;

    private Composite content;

    private SwmTabs tabs;

    @Override
    public void createPartControl(Composite parent) {
        UserSingleton.getInstance().initColorRegistryAndFont(parent.getDisplay());
        this.parent = parent;
        switchToPackageChooser();
    }

    @Override
    public void switchToTabs(Part part) {
        try {
            ImportDeviceXML.fromXMLToDevice(part.getXmlPath());
        } catch (Exception e) {
            showError("Unable to load " + part.getName(), e);
            // Returning here keeps whatever was shown before, so a failed import does not leave an
            // empty view.
            return;
        }
        showTabs();
    }

    @Override
    public void switchToTabsFromLoad(String filename) {
        try {
            ImportCustomXML.run(filename);
        } catch (Exception e) {
            showError("Unable to load " + filename, e);
            return;
        }
        showTabs();
    }

    @Override
    public void switchToPackageChooser() {
        clear();
        content = new Composite(parent, SWT.NONE);
        content.setLayout(new FillLayout());
        new PackageChooser(this).create(content);
        // A full layout gives the newly created composite its size within the parent.
        parent.layout(true, true);
    }

    private void showTabs() {
        clear();
        content = new Composite(parent, SWT.NONE);
        content.setLayout(new FillLayout());
        // The tabs take the device the import just made current, so showTabs must run only after a
        // successful import.
        tabs = new SwmTabs(LPCSWM_InUseMcu.getTheInUsedDevice());
        tabs.create(content);
        parent.layout(true, true);
    }

    /**
     * The tabs go first, then the composite holding their widgets; nulling both makes a repeated
     * clear do nothing.
     */
    private void clear() {
        if (tabs != null) {
            tabs.dispose();
            tabs = null;
        }
        if (content != null) {
            content.dispose();
            content = null;
        }
    }

    private void showError(String message, Exception e) {
        e.printStackTrace();
        MessageBox messageBox = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.OK);
        messageBox.setText("Error");
        messageBox.setMessage(message + "\n\n" + e);
        messageBox.open();
    }

    @Override
    public void setFocus() {
        // Null until createPartControl has run.
        if (content != null) {
            content.setFocus();
        }
    }
}
