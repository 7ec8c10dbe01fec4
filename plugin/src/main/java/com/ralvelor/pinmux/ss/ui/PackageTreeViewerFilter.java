/*
 * Filters the device tree by the authorisation that UserSingleton holds: each part is shown only
 * if authorised, and each family only if at least one of its parts is authorised.
 */
package com.ralvelor.pinmux.ss.ui;

import com.ralvelor.pinmux.ss.UserSingleton;
import com.ralvelor.pinmux.ss.auth.AbstractAuthentcation;
import com.ralvelor.pinmux.ss.config.Family;
import com.ralvelor.pinmux.ss.config.Part;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Hides parts the current user is not authorised for,
 * and families that have no authorised part.
 */
public class PackageTreeViewerFilter extends ViewerFilter {

    private static final long serialVersionUID = 1L;

    public PackageTreeViewerFilter() {
        super();
    }

    @Override
    public boolean select(Viewer viewer, Object parentElement, Object element) {
        if (element instanceof Part) {
        	AbstractAuthentcation auth = UserSingleton.getInstance().getAuthentication();
        	return auth.isAuthorised((Part)element);
        } else if (element instanceof Family) {
            Family f = (Family) element;
            // Stops at the first authorised part. A family with no parts is hidden, even if it has
            // boards.
            for (Part p : f.getParts()) {
            	AbstractAuthentcation auth = UserSingleton.getInstance().getAuthentication();
            	if (auth.isAuthorised(p))
            		return true;
            }
            return false;
        } else {
        	// Don't block Boards
            return true;
        }
    }
}
