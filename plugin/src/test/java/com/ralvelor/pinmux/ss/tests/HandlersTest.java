/*
 * Drives the plug-in's configuration handlers and main view inside the running framework: it loads
 * a board's saved configuration, saves it and reads it back, zips the generated files, and opens
 * the Download, Save and Load dialogs. The tests share state through AppSingleton and the in-use
 * MCU singleton. Three of them first load the LPC8xx board file with ImportCustomXML.run and
 * compare snapshots taken by currentSettings. Tests that open dialogs run on the display thread
 * and schedule timers before the blocking call. Those timers fire inside the dialog's event loop,
 * where they read its labels or press Escape.
 */
package com.ralvelor.pinmux.ss.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralvelor.pinmux.ss.AppSingleton;
import com.ralvelor.pinmux.ss.config.Board;
import com.ralvelor.pinmux.ss.handlers.DownloadConfigurationHandlerFacade;
import com.ralvelor.pinmux.ss.handlers.LoadConfigurationHandlerImpl;
import com.ralvelor.pinmux.ss.handlers.SaveConfigurationHandlerFacade;
import com.ralvelor.pinmux.ss.handlers.SaveConfigurationHandlerImpl;
import com.ralvelor.pinmux.ss.switchmatrix.LPCSWM_InUseMcu;
import com.ralvelor.pinmux.ss.view.View;
import com.ralvelor.pinmux.ss.xml.GeneratedSettingsFile;
import com.ralvelor.pinmux.ss.xml.ImportCustomXML;
import com.ralvelor.pinmux.ss.xml.ImportDeviceXML;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.swt.custom.CTabFolder;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.ISources;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

public class HandlersTest extends PluginTestBase {

    /**
     * Presses Escape once the dialog that the next call opens is up.
     */
    private static void pressEscapeSoon(final Display display) {
        // timerExec runs the Runnable on this display's thread once 1500 ms have passed and an
        // event loop dispatches it. The blocked caller's dialog loop is what dispatches it.
        display.timerExec(1500, new Runnable() {
            @Override
            public void run() {
                Event event = new Event();
                event.type = SWT.KeyDown;
                event.keyCode = SWT.ESC;
                // The same Event is posted twice, first as KeyDown and then with its type switched
                // to KeyUp, so the dialog receives a full Escape keystroke.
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
        // The context has no parent and a placeholder default variable, and the active shell is
        // its one added variable. A handler that reads the active shell from the application
        // context therefore gets the test shell.
        EvaluationContext context = new EvaluationContext(null, new Object());
        context.addVariable(ISources.ACTIVE_SHELL_NAME, shell);
        // No command and no trigger are set, and the parameter map is empty.
        return new ExecutionEvent(null, Collections.emptyMap(), null, context);
    }

    /**
     * The saved configuration of the LPC812 board, as the chooser finds it in the bundle.
     */
    private static String boardFile() throws Exception {
        // Takes the first board of the LPC8xx family. A missing family or an empty board array
        // ends in an exception here, not in a wrong file.
        Board board = AppSingleton.getInstance().getDeviceStore().getFamilyByName("LPC8xx").getBoards()[0];
        Bundle bundle = FrameworkUtil.getBundle(AppSingleton.class);
        URL url = FileLocator.find(bundle, new Path("/data/LPC8xx/" + board.getConfigFilename()), null);
        // toFileURL turns the bundle URL into a file URL, extracting the entry to disk if it sits
        // inside a jar, so the importer gets a plain filesystem path.
        return new File(FileLocator.toFileURL(url).toURI()).toString();
    }

    /**
     * Generates the settings file for the in-use MCU and decodes it as UTF-8. The result is a
     * string snapshot that the tests compare before and after a save, load or zip.
     */
    private static String currentSettings() {
        return new String(new GeneratedSettingsFile(LPCSWM_InUseMcu.getTheInUsedDevice().getMCU()).getFileContent(),
                StandardCharsets.UTF_8);
    }

    @Test
    public void savedFileLoadsBackToTheSameConfiguration() throws Exception {
        ImportCustomXML.run(boardFile());
        String saved = currentSettings();
        // The loaded board configuration assigns U0_TXD, and the reset further down must remove
        // it.
        assertTrue(saved.contains("U0_TXD"));
        File file = File.createTempFile("saved", ".nxp");
        Shell shell = new Shell(Display.getDefault());
        try {
            // The anonymous subclass adds a save method that passes the bytes and the temp path
            // straight to writeFile, so the handler's own writer produces the file, with the test
            // shell as parent.
            new SaveConfigurationHandlerImpl() {
                void save(Shell parent, byte[] bytes, String name) {
                    writeFile(parent, bytes, name);
                }
            }.save(shell, saved.getBytes(StandardCharsets.UTF_8), file.getPath());
        } finally {
            shell.dispose();
        }
        // Reimporting the bare device description resets the configuration. The U0_TXD check that
        // follows then shows the final equality comes from reading the file, not from leftover
        // state.
        ImportDeviceXML.fromXMLToDevice(AppSingleton.getInstance().getDeviceStore().getPartByName("LPC812M101FDH20").getXmlPath());
        assertFalse(currentSettings().contains("U0_TXD"));
        ImportCustomXML.run(file.getPath());
        // Round trip: the settings regenerated after loading match the saved ones exactly.
        assertEquals(saved, currentSettings());
        file.delete();
    }

    @Test
    public void downloadZipHoldsTheGeneratedFiles() throws Exception {
        ImportCustomXML.run(boardFile());
        // The argument names the library that the generated code is zipped for.
        byte[] zip = LPCSWM_InUseMcu.getTheInUsedDevice().getZippedFiles("LPCOpen");
        Map<String, String> files = new HashMap<String, String>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                // readAllBytes reads only to the end of the current entry. If an entry name
                // repeated, the map would keep only its last content.
                files.put(entry.getName(), new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        // Exactly these five names are expected, so any extra or missing entry fails the equality.
        assertEquals(new HashSet<String>(Arrays.asList("swm.c", "iocon.c", "LPC812M101FDH20.nxp", "initializer.h",
                "README.txt")), files.keySet());
        assertTrue(files.get("swm.c").contains("SwitchMatrix_Init"));
        assertTrue(files.get("swm.c").contains("PINASSIGN"));
        // The zipped settings file equals the snapshot of the current configuration, the same text
        // the save test writes.
        assertEquals(currentSettings(), files.get("LPC812M101FDH20.nxp"));
        assertTrue(files.get("initializer.h").contains("void SwitchMatrix_Init();"));
    }

    /**
     * Walks the widget tree depth first and gathers the text of every Label. Controls that are
     * neither Label nor Composite add nothing.
     */
    private static void collectLabelTexts(Control control, List<String> texts) {
        if (control instanceof Label) {
            texts.add(((Label) control).getText());
        } else if (control instanceof Composite) {
            for (Control child : ((Composite) control).getChildren()) {
                collectLabelTexts(child, texts);
            }
        }
    }

    /**
     * The library dialog of Download shows its title in the title area.
     */
    @Test
    public void downloadAsksForTheLibraryUnderItsTitle() throws Exception {
        ImportCustomXML.run(boardFile());
        final Display display = Display.getDefault();
        final Shell shell = new Shell(display);
        final List<String> texts = new ArrayList<String>();
        try {
            shell.open();
            // Fires at 1000 ms, before the Escape at 1500 ms closes the dialog, so the labels are
            // read while it is open. Every shell other than the test shell is searched.
            display.timerExec(1000, new Runnable() {
                @Override
                public void run() {
                    for (Shell open : display.getShells()) {
                        if (open != shell) {
                            collectLabelTexts(open, texts);
                        }
                    }
                }
            });
            pressEscapeSoon(display);
            // Blocks in the dialog until Escape cancels it, and a cancelled download returns null.
            assertNull(new DownloadConfigurationHandlerFacade().execute(eventFor(shell)));
            // The collected list is the failure message, so a failure shows which labels were
            // found.
            assertTrue(texts.toString(), texts.contains("Export files"));
        } finally {
            shell.dispose();
        }
    }

    @Test
    public void newGoesBackToThePackageChooser() throws Exception {
        Shell shell = new Shell(Display.getDefault());
        try {
            View view = new View();
            view.createPartControl(shell);
            // Opening a part puts a tab folder first inside the single content composite.
            view.switchToTabs(AppSingleton.getInstance().getDeviceStore().getPartByName("LPC812M101FDH20"));
            Composite content = (Composite) shell.getChildren()[0];
            assertTrue(content.getChildren()[0] instanceof CTabFolder);
            view.switchToPackageChooser();
            // The shell still has one child, so the chooser replaced the tab content instead of
            // being added beside it.
            assertEquals(1, shell.getChildren().length);
            content = (Composite) shell.getChildren()[0];
            assertTrue(content.getChildren()[0] instanceof Tree);
            // A non-empty tree shows that the chooser was filled with packages again.
            assertTrue(((Tree) content.getChildren()[0]).getItemCount() > 0);
        } finally {
            shell.dispose();
        }
    }

    @Test
    public void saveWithNoPartOpenOnlyTellsTheUser() throws Exception {
        // Sets the singleton's private MCU field to null, which is the state with no part open.
        // setAccessible is needed because the field is private.
        Field mcu = LPCSWM_InUseMcu.class.getDeclaredField("mcuDevice_SWM");
        mcu.setAccessible(true);
        mcu.set(LPCSWM_InUseMcu.getTheInUsedDevice(), null);
        Display display = Display.getDefault();
        Shell shell = new Shell(display);
        try {
            shell.open();
            // Escape closes the dialog the handler opens, which lets execute return.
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
            // The anonymous subclass reaches getFilenameString through its own choose method.
            // Escape cancels the dialog that call opens, and a cancelled choice must come back as
            // null.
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
