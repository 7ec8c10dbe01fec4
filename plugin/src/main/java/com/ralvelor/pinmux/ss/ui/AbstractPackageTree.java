/*
 * Builds a JFace TreeViewer listing the devices of the application's DeviceStore in six columns.
 * Subclasses supply the SWT Tree and the label provider; the filter and content provider have
 * defaults that subclasses may override. createTreeView wires these together, adds the caller's
 * selection listener and sets the store as input, so the content provider decides which nodes
 * appear.
 */
package com.ralvelor.pinmux.ss.ui;

import com.ralvelor.pinmux.ss.AppSingleton;
import com.ralvelor.pinmux.ss.config.DeviceStore;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;

public abstract class AbstractPackageTree {
    protected static final String PACKAGES_IMAGE_ROOT = "icons/packages/h60/";
    protected static final String BOARD_IMAGE_ROOT = "icons/boards/h60/";

    /**
     * Abstract function
     * @param parent
     * @return new Tree object
     */
    protected abstract Tree getTree(Composite parent);
    
    /**
     * Abstract function
     * @return new ITableLabelProvider object
     */
    protected abstract ITableLabelProvider getTreeLabelProvider();
    
    /**
     * @return new ViewerFilter object
     */
    protected ViewerFilter getViewerFilter() {
        // Each call returns a new filter, so every viewer built here gets its own instance.
        return new PackageTreeViewerFilter();
    }

    /**
     * @return new ITreeContentProvider object
     */
    protected ITreeContentProvider getContentProvider() {
        return new PackageTreeContentProvider();
    }
    
    /**
     * Init a tree view
     * @param gparent
     * @param selectionListener
     * @return new Initialized TreeViewer
     */
    public TreeViewer createTreeView(Composite gparent, Listener selectionListener) {

        // Columns are added to the raw Tree before the viewer wraps it, so the label provider can
        // fill them by index.
        Tree tree = getTree(gparent);
        configureTreeColumns(tree);

        TreeViewer treeView = new TreeViewer(tree);
        treeView.setContentProvider(getContentProvider());
        treeView.setLabelProvider(getTreeLabelProvider());

        treeView.addFilter(getViewerFilter());

        // Display.getCurrent() returns null off the UI thread, so this method must run on the SWT
        // UI thread.
        tree.setCursor(Display.getCurrent().getSystemCursor(SWT.CURSOR_HAND));
        // The listener receives raw SWT selection events from the tree, not JFace
        // selection-changed events.
        tree.addListener(SWT.Selection, selectionListener);

        DeviceStore deviceStore = AppSingleton.getInstance().getDeviceStore();
        // Setting the input makes the content provider read the store; the filter set above is
        // already in place at that point.
        treeView.setInput(deviceStore);
        // All nodes start collapsed, so only the top level of the tree shows at first.
        treeView.collapseAll();
        return treeView;
    }

    /**
     * Add 6 tree columns: "Part | Package | Pins | Flash | SRAM | Core"
     * @param tree
     */
    protected void configureTreeColumns(Tree tree) {

        // Column headers and grid lines are switched on here, so the caption of each column is
        // visible to the user.
        tree.setHeaderVisible(true);
        tree.setLinesVisible(true);

        TreeColumn treeColumn1 = new TreeColumn(tree, SWT.LEFT);
        treeColumn1.setText("Part");
        // Widths are in pixels; the wider first column holds the part name.
        treeColumn1.setWidth(220);
        treeColumn1.setAlignment(SWT.LEFT);

        TreeColumn treeColumn2 = new TreeColumn(tree, SWT.LEFT);
        treeColumn2.setText("Package");
        treeColumn2.setWidth(105);
        treeColumn2.setAlignment(SWT.LEFT);
        
        TreeColumn treeColumn3 = new TreeColumn(tree, SWT.LEFT);
        treeColumn3.setText("Pins");
        treeColumn3.setWidth(30);
        treeColumn3.setAlignment(SWT.LEFT);

        TreeColumn treeColumn4 = new TreeColumn(tree, SWT.LEFT);
        treeColumn4.setText("Flash");
        treeColumn4.setWidth(100);
        treeColumn4.setAlignment(SWT.LEFT);

        TreeColumn treeColumn5 = new TreeColumn(tree, SWT.LEFT);
        treeColumn5.setText("SRAM");
        treeColumn5.setWidth(100);
        treeColumn5.setAlignment(SWT.LEFT);

        TreeColumn treeColumn6 = new TreeColumn(tree, SWT.LEFT);
        treeColumn6.setText("Core");
        treeColumn6.setWidth(100);
        treeColumn6.setAlignment(SWT.LEFT);
    }
}
