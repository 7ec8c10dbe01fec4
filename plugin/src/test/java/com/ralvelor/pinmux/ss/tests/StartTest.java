/*
 * Starts the whole application on the test thread, as the platform launcher would, and checks the
 * window it opens. A helper thread polls until the workbench runs and a display exists on that
 * thread, then queues CloseWorkbench on it. That runnable records the views, hides the help view,
 * reshows it through the Help command and closes the workbench, which lets Application.start
 * return. The parts array is written on the UI thread and read on that same thread after start
 * returns.
 */
package com.ralvelor.pinmux.ss.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ralvelor.pinmux.ss.Application;
import com.ralvelor.pinmux.ss.UserSingleton;
import com.ralvelor.pinmux.ss.auth.AbstractAuthentcation;
import com.ralvelor.pinmux.ss.view.HelpView;
import com.ralvelor.pinmux.ss.view.View;

import java.util.Collections;
import java.util.Map;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

public class StartTest extends PluginTestBase {

    /**
     * Starts the application as Equinox does, looks at the window once it is open, then closes it.
     */
    @Test
    public void applicationOpensTheChooserAndTheHelpViewAndHelpRevealsIt() throws Exception {
        // Registers a context in the framework's service registry as well as passing one to start,
        // so code that looks the context up as a service finds one.
        FrameworkUtil.getBundle(getClass()).getBundleContext().registerService(IApplicationContext.class,
                new TestApplicationContext(), null);
        // Family mode comes from this system property. The finally block clears it so later tests
        // do not inherit LPC8xx.
        System.setProperty(AbstractAuthentcation.FAMILY_MODE, "LPC8xx");
        final Thread uiThread = Thread.currentThread();
        // Slots: the main view, the help view at startup, and the help view after the Help
        // command.
        final Object[] parts = new Object[3];
        final CloseWorkbench closeWorkbench = new CloseWorkbench(parts);
        Thread closer = new Thread(new Runnable() {
            @Override
            public void run() {
                // Polls every half second. isWorkbenchRunning turns true only once the workbench
                // exists, and findDisplay returns null until a display is created on the UI
                // thread.
                while (!PlatformUI.isWorkbenchRunning() || Display.findDisplay(uiThread) == null) {
                    sleep();
                }
                // One more half second gives the window time to open before it is closed.
                sleep();
                // asyncExec queues CloseWorkbench on the UI thread, inside the workbench's event
                // loop, because workbench and widget calls must run there.
                Display.findDisplay(uiThread).asyncExec(closeWorkbench);
            }
        });
        closer.start();
        try {
            // Blocks running the workbench until CloseWorkbench closes it, and a normal close
            // returns EXIT_OK.
            assertEquals(IApplication.EXIT_OK, new Application().start(new TestApplicationContext()));
        } finally {
            System.clearProperty(AbstractAuthentcation.FAMILY_MODE);
        }
        assertNotNull(parts[0]);
        assertNotNull(parts[1]);
        assertNotNull("the Help command shows the help view again", parts[2]);
        // By the time start returns, UserSingleton holds the help text and the family mode taken
        // from the property.
        assertTrue(UserSingleton.getInstance().getHelpData().getHelpText().contains("package name"));
        assertEquals("LPC8xx", UserSingleton.getInstance().getFamilyMode());
    }

    private static void sleep() {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            // Turns an interrupt into an unchecked exception, since Runnable.run cannot throw
            // InterruptedException.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Notes the two views of the open window, hides the help view and runs the Help command, notes
     * the help view again, then closes the workbench.
     */
    private static class CloseWorkbench implements Runnable {

        private final Object[] parts;

        CloseWorkbench(Object[] parts) {
            this.parts = parts;
        }

        @Override
        public void run() {
            IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
            parts[0] = page.findView(View.ID);
            parts[1] = page.findView(HelpView.ID);
            // The help view is hidden first, so a non-null parts[2] can only come from the Help
            // command reopening it.
            page.hideView((IViewPart) parts[1]);
            try {
                // Runs the command by id with no triggering event. Any failure is rethrown
                // unchecked on the UI thread.
                PlatformUI.getWorkbench().getService(IHandlerService.class)
                        .executeCommand("com.ralvelor.pinmux.ss.commands.help", null);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            parts[2] = page.findView(HelpView.ID);
            // Closing the workbench ends its event loop, so Application.start can return.
            PlatformUI.getWorkbench().close();
        }
    }

    /**
     * Minimal context: the application arguments are an empty string array, every branding getter
     * returns null, and applicationRunning and setResult do nothing.
     */
    private static class TestApplicationContext implements IApplicationContext {

        @Override
        public Map<String, Object> getArguments() {
            return Collections.<String, Object>singletonMap(IApplicationContext.APPLICATION_ARGS, new String[0]);
        }

        @Override
        public void applicationRunning() {
        }

        @Override
        public String getBrandingApplication() {
            return null;
        }

        @Override
        public String getBrandingName() {
            return null;
        }

        @Override
        public String getBrandingDescription() {
            return null;
        }

        @Override
        public String getBrandingId() {
            return null;
        }

        @Override
        public String getBrandingProperty(String key) {
            return null;
        }

        @Override
        public Bundle getBrandingBundle() {
            return null;
        }

        @Override
        public void setResult(Object result, IApplication application) {
        }
    }
}
