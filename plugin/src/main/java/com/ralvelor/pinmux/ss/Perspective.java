/*
 * Builds the initial workbench layout. The editor area is hidden, the main View sits in a left
 * folder and cannot be closed, and a right folder holding HelpView is split off from the main
 * View.
 */
package com.ralvelor.pinmux.ss;

import com.ralvelor.pinmux.ss.view.HelpView;
import com.ralvelor.pinmux.ss.view.View;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.IViewLayout;

public class Perspective implements IPerspectiveFactory {

	@Override
	public void createInitialLayout(IPageLayout layout) {
		String editorArea = layout.getEditorArea();

        layout.setEditorAreaVisible(false);
        layout.setFixed(false);

        IFolderLayout topLeft = layout.createFolder(
                "topLeft",
                IPageLayout.LEFT,
                (float) 1.00,
                editorArea);
        topLeft.addView(View.ID);

        // Makes it so the user cannot close the top left view
        IViewLayout vLayout;
        vLayout = layout.getViewLayout(View.ID);
        vLayout.setCloseable(false);

        // This folder uses View.ID as its reference part, so it must be created after View is
        // added. The part on the left keeps the given ratio, so the main View keeps 70 percent of
        // the width and HelpView gets 30 percent.
        IFolderLayout topRight = layout.createFolder(
                "topRight",
                IPageLayout.RIGHT,
                (float) .70,
                View.ID);

        topRight.addView(HelpView.ID);
	}

}
