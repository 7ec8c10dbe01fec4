/*
 * Gives each new workbench window an ApplicationWorkbenchWindowAdvisor and opens the first window
 * in the perspective named by PERSPECTIVE_ID.
 */
package com.ralvelor.pinmux.ss;

import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

public class ApplicationWorkbenchAdvisor extends WorkbenchAdvisor {

    /**
     * Must equal the ID of a perspective registered with the workbench.
     */
    private static final String PERSPECTIVE_ID = "com.ralvelor.pinmux.ss.Perspective";

    @Override
    public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
        return new ApplicationWorkbenchWindowAdvisor(configurer);
    }

    @Override
    public String getInitialWindowPerspectiveId() {
        return PERSPECTIVE_ID;
    }
}
