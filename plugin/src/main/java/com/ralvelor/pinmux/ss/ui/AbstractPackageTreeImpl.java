/*
 * Supplies the package tree widget and its label provider: a bordered, scrollable,
 * full-row-selection tree whose items are measured at 60 pixels high, and a fresh
 * PackageTreeLabelProviderImpl per request.
 */
package com.ralvelor.pinmux.ss.ui;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Tree;

public class AbstractPackageTreeImpl extends AbstractPackageTree
{
    public AbstractPackageTreeImpl()
    {        
    }

    protected Tree getTree(Composite parent)
    {
        Tree tree = new Tree(parent, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
        
        tree.addListener(SWT.MeasureItem, new Listener() 
        {
            public void handleEvent(Event event) 
            {
                // Each MeasureItem event sets the item height to 60 pixels and leaves the width
                // unchanged.
                event.height = 60;
            }
        });
       
        return tree;
    }
    
    
    
    protected ITableLabelProvider getTreeLabelProvider()
    {
    	return new PackageTreeLabelProviderImpl();
    }
}
