/*
 * Shows the opening device picker. create sets the help text, builds the tree through an
 * ImplementationLoader-supplied AbstractPackageTree, and gives it a click listener. The listener
 * acts on the clicked item's data. A Family is toggled open or shut, and a Part is logged and
 * passed to view.switchToTabs. A Board is logged, its bundled configuration file is resolved to a
 * local path, and that path goes to view.switchToTabsFromLoad. create stores treeView and the
 * listener reads it, so create must run before any click is handled.
 */
package com.ralvelor.pinmux.ss.ui;

import com.ralvelor.pinmux.ss.UserSingleton;
import com.ralvelor.pinmux.ss.config.Board;
import com.ralvelor.pinmux.ss.config.Family;
import com.ralvelor.pinmux.ss.config.Part;
import com.ralvelor.pinmux.ss.help.HelpData;
import com.ralvelor.pinmux.ss.metrics.AnalyticsLog;
import com.ralvelor.pinmux.ss.util.ImplementationLoader;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TreeItem;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * The initial view on the UI asks you to choose a package
 */
public class PackageChooser {

    /**
     * the main UI instance
     */
    private final IPinmuxView view;

    /**
     * The tree view
     */
    private TreeViewer treeView = null;

    public static final String PACKAGES_IMAGE_ROOT = "icons/packages/h60/";

    public static final String BOARD_IMAGE_ROOT = "icons/boards/h60/";

    public PackageChooser(IPinmuxView view) {
        this.view = view;
    }

    /**
     * Set up the GUI
     * 
     * @param gparent the parent element
     * @return the TreeView embedded within a composite
     */
    public Composite create(Composite gparent) {
        setHelp();

        //create the GUI bits
        AbstractPackageTree packageTree = ImplementationLoader.newInstance(AbstractPackageTree.class);
        // The viewer is kept in a field because the listener reads and changes its expanded state
        // on every family click.
        treeView = packageTree.createTreeView(gparent, getSelectionHandler());

        return treeView.getTree();
    }

    /**
     * set up the help message
     */

    private void setHelp() {
        // The text goes into the shared HelpData held by UserSingleton rather than into a widget
        // created here.
        HelpData helpData = UserSingleton.getInstance().getHelpData();
        helpData
                .setHelpText("The <b>LPC Initialization Tool</b> from NXP makes it easy for you to create a pin configuration for your target. It generates source code which you can add to your projects."
                        + "<br/><br/>To get started click on a package name or upload a previously downloaded <code>.nxp</code> configuration file.");
    }

    /**
     * @return the selection handler of the main tree
     */
    protected Listener getSelectionHandler() {

        return new Listener() {
            private static final long serialVersionUID = 1L;

            @Override
            public void handleEvent(Event e) {
                // An event whose item is not a TreeItem leaves selected null, so none of the
                // branches below runs.
                Object selected = null;
                if (e.item instanceof TreeItem) {
                    selected = ((TreeItem) e.item).getData();
                }
                if (selected instanceof Family) {

                    // A click toggles a family: collapse all levels if it is open, otherwise open only
                    // its direct parts and boards.
                    if (treeView.getExpandedState(selected)) {
                        treeView.collapseToLevel(selected, TreeViewer.ALL_LEVELS); // remove children
                    } else {
                        treeView.expandToLevel(selected, 1); // and now add just 1 level of children
                    }

                } else if (selected instanceof Part) {
                    Part part = (Part) selected;
                    // The logged path has the form /packageChooser/chose/<family name>/<part
                    // name>.
                    AnalyticsLog.getDefault().log("/packageChooser/chose/" + part.getFamily().getName() + "/" + part.getName());
                    view.switchToTabs(part);
                } else if (selected instanceof Board) {
                    final Board board = (Board) selected;
                    AnalyticsLog.getDefault().log("/packageChooser/chose/" + board.getFamily().getName() + "/" + board.getName());

                    // Resolve the bundled configuration file to an absolute path via FileLocator

                    String filename = "/data/" + board.getFamily() + "/" + board.getConfigFilename();
                    // The lookup path is "/data/", then the Family's string form (not getName, as
                    // in the log line), then "/" and the board's config filename. It is searched
                    // inside the bundle that holds this class.
                    final Bundle bundle = FrameworkUtil.getBundle(PackageChooser.class);
                    // FileLocator.find returns null rather than throwing when the entry is absent.
                    final URL url = FileLocator.find(bundle, new Path(filename), null);
                    URL fileUrl = null;
                    File configFile = null;

                    try {
                        // A missing entry is turned into an IOException so that it shares the
                        // error dialog below.
                        if (url == null) {
                            throw new IOException("No " + filename + " in the bundle");
                        }
                        // toFileURL gives a file: URL, extracting the entry to a local cache when
                        // the bundle is packed, so a plain File can be built from it.
                        fileUrl = FileLocator.toFileURL(url);
                        configFile = new File(fileUrl.toURI());
                    } catch (final IOException ex) {
                        ex.printStackTrace();
                        // Both failure paths show the same message on the active shell and return,
                        // so no switch to the tabs happens.
                        MessageBox mb = new MessageBox(e.widget.getDisplay().getActiveShell());
                        mb.setMessage("Missing configuration file for board");
                        mb.open();
                        return;
                    } catch (URISyntaxException uriEx) {
                        uriEx.printStackTrace();
                        MessageBox mb = new MessageBox(e.widget.getDisplay().getActiveShell());
                        mb.setMessage("Missing configuration file for board");
                        mb.open();
                        return;
                    }

                    String xmlPath = configFile.toString();

                    // The view receives an absolute file path, not the Board object.
                    view.switchToTabsFromLoad(xmlPath);
                }
            }
        };
    }

}
