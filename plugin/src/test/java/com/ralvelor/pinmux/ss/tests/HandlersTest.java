package com.ralvelor.pinmux.ss.tests;

import static org.junit.Assert.assertNull;

import com.ralvelor.pinmux.ss.handlers.LoadConfigurationHandlerImpl;
import com.ralvelor.pinmux.ss.handlers.SaveConfigurationHandlerFacade;
import com.ralvelor.pinmux.ss.switchmatrix.LPCSWM_InUseMcu;

import java.lang.reflect.Field;
import java.util.Collections;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.expressions.EvaluationContext;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.ISources;
import org.junit.Test;

public class HandlersTest extends PluginTestBase {

    /**
     * Presses Escape once the dialog that the next call opens is up.
     */
    private static void pressEscapeSoon(final Display display) {
        display.timerExec(1500, new Runnable() {
            @Override
            public void run() {
                Event event = new Event();
                event.type = SWT.KeyDown;
                event.keyCode = SWT.ESC;
                display.post(event);
                event.type = SWT.KeyUp;
                display.post(event);
            }
        });
    }

    /**
     * An event whose active shell is the given one, as the toolbar hands it to a handler.
     */
    private static ExecutionEvent eventFor(Shell shell) {
        EvaluationContext context = new EvaluationContext(null, new Object());
        context.addVariable(ISources.ACTIVE_SHELL_NAME, shell);
        return new ExecutionEvent(null, Collections.emptyMap(), null, context);
    }

    @Test
    public void saveWithNoPartOpenOnlyTellsTheUser() throws Exception {
        Field mcu = LPCSWM_InUseMcu.class.getDeclaredField("mcuDevice_SWM");
        mcu.setAccessible(true);
        mcu.set(LPCSWM_InUseMcu.getTheInUsedDevice(), null);
        Display display = Display.getDefault();
        Shell shell = new Shell(display);
        try {
            shell.open();
            pressEscapeSoon(display);
            assertNull(new SaveConfigurationHandlerFacade().execute(eventFor(shell)));
        } finally {
            shell.dispose();
        }
    }

    @Test
    public void cancelledLoadDialogGivesNoFile() {
        Display display = Display.getDefault();
        Shell shell = new Shell(display);
        try {
            shell.open();
            pressEscapeSoon(display);
            assertNull(new LoadConfigurationHandlerImpl() {
                String choose(Shell parent) {
                    return getFilenameString(parent);
                }
            }.choose(shell));
        } finally {
            shell.dispose();
        }
    }
}
