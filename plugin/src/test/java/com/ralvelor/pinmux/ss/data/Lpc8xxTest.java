/*
 * Runs the LPC8xx data through the chooser tree and the tabs built in an SWT shell. Clicks and tab
 * changes are made by sending Selection events to the widgets' listeners, and the chooser reports
 * its choice to a view that only records it in chosen. Pin changes go through the switch-matrix
 * device's change message and IOCON changes through the in-use IOCON model, and the results are
 * read from the Pin List table and the swm.c and iocon.c text. Each test that builds widgets
 * disposes its shell in a finally block.
 */
package com.ralvelor.pinmux.ss.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ralvelor.pinmux.ss.AppSingleton;
import com.ralvelor.pinmux.ss.UserSingleton;
import com.ralvelor.pinmux.ss.config.Part;
import com.ralvelor.pinmux.ss.device.DataSort;
import com.ralvelor.pinmux.ss.device.Pin;
import com.ralvelor.pinmux.ss.device.Signal;
import com.ralvelor.pinmux.ss.device.Struct;
import com.ralvelor.pinmux.ss.device.Type;
import com.ralvelor.pinmux.ss.iocon.IoConCodeGenFactory;
import com.ralvelor.pinmux.ss.iocon.LPCIOCON_InUsedMCU;
import com.ralvelor.pinmux.ss.switchmatrix.LPCSWM_InUseMcu;
import com.ralvelor.pinmux.ss.switchmatrix.LpcOpenSwitchMatriCodeGenerator;
import com.ralvelor.pinmux.ss.switchmatrix.Message_SignalAndPin;
import com.ralvelor.pinmux.ss.tests.PluginTestBase;
import com.ralvelor.pinmux.ss.ui.IPinmuxView;
import com.ralvelor.pinmux.ss.ui.PackageChooser;
import com.ralvelor.pinmux.ss.ui.SwmTabs;
import com.ralvelor.pinmux.ss.xml.ImportCustomXML;
import com.ralvelor.pinmux.ss.xml.ImportDeviceXML;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.Test;

/**
 * The LPC8xx family data (plugin/data/LPC8xx) as the program uses it: the chooser, the tabs of each
 * part, switch-matrix assignments, IOCON settings and the board's saved configuration.
 */
public class Lpc8xxTest extends PluginTestBase {

    private static final String LPC812 = "LPC812M101FDH20";

    /**
     * Tab indices in the order asserted by choosingEachPartOpensItsTabs: Workspace 0, Pin List 1,
     * Function List 2, swm.c 3, IO Config 4, iocon.c 5.
     */
    private static final int TAB_PIN_LIST = 1;
    private static final int TAB_SWM_C = 3;
    private static final int TAB_IOCON_C = 5;

    /**
     * What the chooser hands to its view: the part or the board's file.
     */
    private final Object[] chosen = new Object[1];

    private IPinmuxView recordingView() {
        // The view only records what it is handed in chosen[0], a Part or a file name, and ignores
        // a switch back to the chooser.
        return new IPinmuxView() {
            @Override
            public void switchToTabs(Part part) {
                chosen[0] = part;
            }

            @Override
            public void switchToPackageChooser() {
            }

            @Override
            public void switchToTabsFromLoad(String filename) {
                chosen[0] = filename;
            }
        };
    }

    private static Shell shell() {
        Display display = Display.getDefault();
        // Colours and font are set up before any chooser or tabs are built in the shell; callers
        // dispose the shell.
        UserSingleton.getInstance().initColorRegistryAndFont(display);
        return new Shell(display);
    }

    /**
     * Opens the chooser in the shell and clicks the LPC8xx family, which opens it.
     */
    private static TreeItem family(Shell shell, IPinmuxView view) {
        Tree tree = (Tree) new PackageChooser(view).create(shell);
        for (TreeItem item : tree.getItems()) {
            // Column 0 holds the family or part name.
            if (item.getText(0).equals("LPC8xx")) {
                click(item);
                return item;
            }
        }
        throw new AssertionError("no LPC8xx family in the chooser");
    }

    private static void click(TreeItem item) {
        Event event = new Event();
        event.item = item;
        // notifyListeners calls the tree's Selection listeners directly with the item set, as a
        // click would, without needing the shell on screen.
        item.getParent().notifyListeners(SWT.Selection, event);
    }

    private static Part load(String name) throws Exception {
        Part part = AppSingleton.getInstance().getDeviceStore().getPartByName(name);
        // Makes the part the device in use for mcu() and the tabs.
        ImportDeviceXML.fromXMLToDevice(part.getXmlPath());
        return part;
    }

    private static LPCSWM_InUseMcu mcu() {
        return LPCSWM_InUseMcu.getTheInUsedDevice();
    }

    private static CTabFolder tabs(Shell shell) {
        // A fresh SwmTabs on the current device; its folder lives until the shell or the caller
        // disposes it.
        return (CTabFolder) new SwmTabs(mcu()).create(shell);
    }

    /**
     * Selects the tab as a click does (its listener refreshes a code viewer) and returns its text.
     */
    private static String show(CTabFolder folder, int index) {
        // setSelection sends no Selection event, so the event is sent by hand to let the tab's
        // listener refresh its code viewer.
        folder.setSelection(index);
        Event event = new Event();
        event.item = folder.getItem(index);
        folder.notifyListeners(SWT.Selection, event);
        // The tab's code is the first Text widget under its control.
        return find(folder.getItem(index).getControl(), Text.class).getText();
    }

    private static <T extends Control> T find(Control control, Class<T> type) {
        // Depth-first search returning the first match in child order, or null when none matches.
        if (type.isInstance(control)) {
            return type.cast(control);
        }
        if (control instanceof Composite) {
            for (Control child : ((Composite) control).getChildren()) {
                T found = find(child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The signal shown in the Pin List row of the pin at this index.
     */
    private static String pinListSignal(CTabFolder folder, int pinIndex) {
        // Column 1 of the pin's row holds the signal name; trim drops surrounding spaces.
        return find(folder.getItem(TAB_PIN_LIST).getControl(), Table.class).getItem(pinIndex).getText(1).trim();
    }

    /**
     * The message a pin button (connect) or the pin's delete button (remove) sends.
     */
    private static void send(int pinIndex, String signalName, boolean remove) {
        Message_SignalAndPin message = new Message_SignalAndPin();
        // The pin is taken by its index in the device's pin list, not by ball name.
        message.setPin(mcu().getMCU().getPins().get(pinIndex));
        message.setSignal(mcu().getMCU().getSignalByName(signalName));
        // True removes the signal from the pin, false connects it.
        message.setDisable(remove);
        mcu().changeDeviceState(message);
    }

    /**
     * Sets an IOCON field as the IO Config tab's editor does.
     */
    private static void setIocon(String register, String field, int option) {
        // The register is found by struct name and the field by type name within the in-use IOCON
        // module.
        for (Struct struct : LPCIOCON_InUsedMCU.getTheInUsedDevice().getMCU().getInUsedModule().getStructs()) {
            if (struct.getName().equals(register)) {
                for (Type type : struct.getTypes()) {
                    if (type.getName().equals(field)) {
                        // option indexes the field's parameters in their stored order.
                        type.setInUsedPara(type.getParas().get(option));
                        // The module is updated before the notify so listeners see the new
                        // register value.
                        type.getParent().getParent().updateModule();
                        LPCIOCON_InUsedMCU.getTheInUsedDevice().notifySignalAndPinChanged(true, type);
                        return;
                    }
                }
            }
        }
        throw new AssertionError("no field " + field + " in " + register);
    }

    private static List<String> row(TreeItem item) {
        List<String> texts = new ArrayList<String>();
        for (int column = 0; column < 6; column++) {
            texts.add(item.getText(column));
        }
        return texts;
    }

    @Test
    public void chooserListsThePartsWithTheirColumnsAndTheBoard() {
        IPinmuxView view = recordingView();
        Shell shell = shell();
        try {
            TreeItem[] children = family(shell, view).getItems();
            // Two parts and the evaluation board.
            assertEquals(3, children.length);
            assertEquals(Arrays.asList("LPC810M021FN8", "", "8", "4 kB", "1 kB", "Cortex-M0+"), row(children[0]));
            assertEquals(Arrays.asList(LPC812, "", "20", "16 kB", "4 kB", "Cortex-M0+"), row(children[1]));
            assertEquals("LPC812 evaluation board", children[2].getText(0));
            for (TreeItem child : children) {
                // Each row's picture column holds an image 60 pixels high.
                assertEquals("the package or board picture is found", 60, child.getImage(1).getBounds().height);
            }
        } finally {
            shell.dispose();
        }
    }

    /**
     * Only the 20-pin part has the third USART and the second SPI.
     */
    @Test
    public void choosingEachPartOpensItsTabs() throws Exception {
        IPinmuxView view = recordingView();
        Shell shell = shell();
        try {
            TreeItem family = family(shell, view);
            // Only the first two rows are parts; the third is the board, whose click hands over a
            // file name.
            for (int i = 0; i < 2; i++) {
                click(family.getItem(i));
                Part part = (Part) chosen[0];
                // The test imports the part itself, as View.switchToTabs does with what the
                // chooser hands over.
                ImportDeviceXML.fromXMLToDevice(part.getXmlPath());
                CTabFolder folder = tabs(shell);
                try {
                    List<String> titles = new ArrayList<String>();
                    for (int t = 0; t < folder.getItemCount(); t++) {
                        titles.add(folder.getItem(t).getText());
                    }
                    assertEquals(Arrays.asList("Workspace", "Pin List", "Function List", "swm.c", "IO Config", "iocon.c"),
                            titles);
                    // The part's pin count string must match the loaded device's pins.
                    assertEquals(Integer.parseInt(part.getNumberOfPins()), mcu().getMCU().getPins().size());
                    // The peripheral names come from the first CCombo in the Workspace tab.
                    List<String> peripherals = Arrays.asList(find(folder.getItem(0).getControl(), CCombo.class).getItems());
                    assertTrue(peripherals.containsAll(Arrays.asList("USART0", "USART1", "SPI0", "I2C", "SCT", "ACMP")));
                    // USART2 is present exactly when the part is the LPC812, and so is SPI1 below.
                    assertEquals(part.getName().equals(LPC812), peripherals.contains("USART2"));
                    assertEquals(part.getName().equals(LPC812), peripherals.contains("SPI1"));
                    assertTrue(show(folder, TAB_SWM_C).contains("SwitchMatrix_Init"));
                    assertTrue(show(folder, TAB_IOCON_C).contains("IOCON_Init"));
                } finally {
                    // Each folder is disposed before the next part, leaving one folder in the
                    // shell.
                    folder.dispose();
                }
            }
        } finally {
            shell.dispose();
        }
    }

    @Test
    public void movableFunctionShowsOnThePinAndDeleteRestoresTheDefault() throws Exception {
        load(LPC812);
        Shell shell = shell();
        try {
            CTabFolder folder = tabs(shell);
            Pin pin = mcu().getMCU().getPins().get(4);
            // Pin index 4 is PIO0_4, as its default shows below.
            send(4, "U0_TXD", false);
            assertEquals("U0_TXD", pinListSignal(folder, 4));
            // U0_TXD is byte 0 of PINASSIGN0, so 0x04 there and 0xff in the unassigned bytes.
            assertTrue(show(folder, TAB_SWM_C).contains("LPC_SWM->PINASSIGN[0] = 0xffffff04UL;"));
            send(4, "U0_TXD", true);
            // Removing the only signal returns the pin to its default function.
            assertTrue(pin.isDefault());
            assertEquals("PIO0_4", pinListSignal(folder, 4));
            String swm = show(folder, TAB_SWM_C);
            assertFalse(swm.contains("PINASSIGN[0]"));
            // With nothing assigned the generator writes a none comment instead of register lines.
            assertTrue(swm.contains("/* none */"));
        } finally {
            shell.dispose();
        }
    }

    @Test
    public void ioconSettingChangesIoconC() throws Exception {
        load(LPC812);
        Shell shell = shell();
        try {
            CTabFolder folder = tabs(shell);
            // PIO0_0 at its reset 0x90 is written commented out.
            assertTrue(show(folder, TAB_IOCON_C).contains("/*LPC_IOCON->PIO0[IOCON_PIO0] = 0x90; */"));
            // HYS option 1 sets bit 5: 0x90 | 0x20 is 0xb0, now a live statement.
            setIocon("PIO0_0", "HYS", 1);
            assertTrue(show(folder, TAB_IOCON_C).contains("    LPC_IOCON->PIO0[IOCON_PIO0] = 0xb0;"));
        } finally {
            shell.dispose();
        }
    }

    @Test
    public void choosingTheBoardLoadsItsConfiguration() throws Exception {
        IPinmuxView view = recordingView();
        Shell shell = shell();
        try {
            // Row 2 is the board; its click hands the view a file name, not a part.
            click(family(shell, view).getItem(2));
            assertNotNull(chosen[0]);
            // Loading the board file also loads its part.
            ImportCustomXML.run((String) chosen[0]);
            CTabFolder folder = tabs(shell);
            assertEquals(LPC812, mcu().getMCU().getName());
            assertEquals("U0_TXD", pinListSignal(folder, 4));
            assertEquals("U0_RXD", pinListSignal(folder, 18));
            assertEquals("I2C_SCL", pinListSignal(folder, 7));
            assertEquals("I2C_SDA", pinListSignal(folder, 8));
            String swm = show(folder, TAB_SWM_C);
            // Byte 0 is U0_TXD on PIO0_4 and byte 1 is U0_RXD with 0x00, so the pin in row 18 is
            // PIO0_0.
            assertTrue(swm.contains("LPC_SWM->PINASSIGN[0] = 0xffff0004UL;"));
            // Byte 3 of PINASSIGN7 is 0x0a, PIO0_10, for I2C_SDA; I2C_SCL in PINASSIGN8 byte 0 is
            // 0x0b, PIO0_11.
            assertTrue(swm.contains("LPC_SWM->PINASSIGN[7] = 0x0affffffUL;"));
            assertTrue(swm.contains("LPC_SWM->PINASSIGN[8] = 0xffffff0bUL;"));
            // The board file also sets HYS on PIO0_0, giving 0xb0.
            assertTrue(show(folder, TAB_IOCON_C).contains("    LPC_IOCON->PIO0[IOCON_PIO0] = 0xb0;"));
        } finally {
            shell.dispose();
        }
    }

    /**
     * PINASSIGN0 byte 1 is U0_RXD and PINASSIGN8 byte 0 is I2C_SCL; PINENABLE0 resets to 0x1B3 in
     * its used bits (SWCLK, SWDIO and RESET enabled), bit 3 is SWDIO and bit 7 is CLKIN.
     */
    @Test
    public void switchMatrixRegistersFollowTheUserManualLayout() throws Exception {
        load(LPC812);
        // The reset low byte 0xb3 leaves bits 2, 3 and 6 clear, the three functions enabled at
        // reset.
        assertTrue(new LpcOpenSwitchMatriCodeGenerator(mcu()).getCode().contains("LPC_SWM->PINENABLE0 = 0xffffffb3UL;"));
        send(6, "U0_RXD", false);
        send(7, "I2C_SCL", false);
        // CLKIN clears bit 7 and SWDIO's bit 3 becomes set: 0xb3 + 0x08 - 0x80 = 0x3b, so on this
        // pin CLKIN displaces SWDIO.
        send(11, "CLKIN", false);
        String code = new LpcOpenSwitchMatriCodeGenerator(mcu()).getCode();
        // U0_RXD in byte 1 is 0x02, so pin index 6 is PIO0_2.
        assertTrue(code.contains("LPC_SWM->PINASSIGN[0] = 0xffff02ffUL;"));
        // I2C_SCL at pin index 7 is 0x0b, PIO0_11, as in the board file.
        assertTrue(code.contains("LPC_SWM->PINASSIGN[8] = 0xffffff0bUL;"));
        assertTrue(code.contains("LPC_SWM->PINENABLE0 = 0xffffff3bUL;"));
    }

    /**
     * Signals sort by their letters, then by their number; a '+' in a name is no obstacle.
     */
    @Test
    public void signalsSortByLettersThenNumber() {
        Signal p10 = new Signal("P0_10", "", null);
        Signal plus = new Signal("ACMP_I+", "", null);
        Signal p2 = new Signal("P0_2", "", null);
        // Plain string order would put P0_10 before P0_2; here the number decides, and ACMP_I+
        // leads by its letters.
        assertEquals(Arrays.asList(plus, p2, p10), DataSort.sortSignals(Arrays.asList(p10, plus, p2)));
    }

    /**
     * The true open-drain pins PIO0_10 and PIO0_11 have the I2C layout: reset 0x80, I2CMODE in bits
     * 9:8; the others reset to 0x90 (pull-up).
     */
    @Test
    public void openDrainPinsHaveTheI2cIoconLayout() throws Exception {
        load(LPC812);
        String code = new IoConCodeGenFactory().get().getCode();
        // Ordinary pins reset to 0x90 with pull-up, the open-drain PIO0_10 and PIO0_11 to 0x80.
        assertTrue(code.contains("/*LPC_IOCON->PIO0[IOCON_PIO9] = 0x90; */"));
        assertTrue(code.contains("/*LPC_IOCON->PIO0[IOCON_PIO10] = 0x80; */"));
        assertTrue(code.contains("/*LPC_IOCON->PIO0[IOCON_PIO11] = 0x80; */"));
        // I2CMODE option 2 in bits 9:8 adds 2 << 8 = 0x200 to 0x80, giving 0x280.
        setIocon("PIO0_10", "I2CMODE", 2);
        assertTrue(new IoConCodeGenFactory().get().getCode().contains("    LPC_IOCON->PIO0[IOCON_PIO10] = 0x280;"));
    }
}
