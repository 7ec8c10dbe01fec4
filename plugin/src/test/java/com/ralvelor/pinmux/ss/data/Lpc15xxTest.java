/*
 * Checks the LPC15xx data from end to end with the program's own classes: the chooser tree and its
 * columns, the tabs and pin buttons of the LQFP48 part, a switch-matrix choice, an IOCON change
 * and an input-mux connection, each read back from the model, the saved XML or the generated C.
 * Tests that touch the device call load first, which imports the part's XML and makes it the
 * device in use; the switch matrix, IOCON and input-mux state then live in shared singletons, so
 * every read depends on that import. Widget tests build their controls in an SWT shell on the
 * default display.
 */
package com.ralvelor.pinmux.ss.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ralvelor.pinmux.ss.AppSingleton;
import com.ralvelor.pinmux.ss.UserSingleton;
import com.ralvelor.pinmux.ss.config.Family;
import com.ralvelor.pinmux.ss.config.Part;
import com.ralvelor.pinmux.ss.device.MCU_SWM;
import com.ralvelor.pinmux.ss.device.Pin;
import com.ralvelor.pinmux.ss.device.Signal;
import com.ralvelor.pinmux.ss.device.State;
import com.ralvelor.pinmux.ss.inmux.InputMux;
import com.ralvelor.pinmux.ss.inmux.InputMuxConfiguration;
import com.ralvelor.pinmux.ss.inmux.InputRegister;
import com.ralvelor.pinmux.ss.iocon.BitFieldConfiguration;
import com.ralvelor.pinmux.ss.iocon.IoConCodeGenFactory;
import com.ralvelor.pinmux.ss.iocon.IoConRegisterConfiguration;
import com.ralvelor.pinmux.ss.iocon.LPCIOCON_InUsedMCU;
import com.ralvelor.pinmux.ss.register.BitField;
import com.ralvelor.pinmux.ss.switchmatrix.LPCSWM_InUseMcu;
import com.ralvelor.pinmux.ss.switchmatrix.LpcOpenSwitchMatriCodeGenerator;
import com.ralvelor.pinmux.ss.switchmatrix.Message_MemberID;
import com.ralvelor.pinmux.ss.switchmatrix.Message_SignalAndPin;
import com.ralvelor.pinmux.ss.tests.PluginTestBase;
import com.ralvelor.pinmux.ss.ui.AbstractPinButton;
import com.ralvelor.pinmux.ss.ui.PackageController;
import com.ralvelor.pinmux.ss.ui.PackageTreeContentProvider;
import com.ralvelor.pinmux.ss.ui.PackageTreeLabelProviderImpl;
import com.ralvelor.pinmux.ss.ui.SwmTabs;
import com.ralvelor.pinmux.ss.ui.VLabel;
import com.ralvelor.pinmux.ss.xml.ExportCustomXML;
import com.ralvelor.pinmux.ss.xml.ImportDeviceXML;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * The LPC15xx family data as the program reads it: the chooser, the tabs of its LQFP48 part, a
 * movable function on a pin, an IOCON setting and an input-mux connection, then the register
 * values they rest on (LPC15xx user manual).
 */
public class Lpc15xxTest extends PluginTestBase {

    private static final String PART = "LPC1549JBD48";

    private static Part part() {
        // Looked up by name in the application's device store each time it is called.
        return AppSingleton.getInstance().getDeviceStore().getPartByName(PART);
    }

    private static MCU_SWM load() throws Exception {
        // The import makes this part the device in use; the returned model is read from that
        // device, so it must follow the import.
        ImportDeviceXML.fromXMLToDevice(part().getXmlPath());
        return LPCSWM_InUseMcu.getTheInUsedDevice().getMCU();
    }

    /** What a click on a signal of the pin's menu sends (AbstractPinButton.sendSelectedSignal). */
    private static void choose(Pin pin, Signal signal) {
        // Disable false asks for a connection; Lpc8xxTest sets it true to remove a signal.
        Message_SignalAndPin message = new Message_SignalAndPin();
        message.setPin(pin);
        message.setSignal(signal);
        message.setDisable(false);
        message.setAll(false);
        // The sender is marked as the ball diagram, as for a click in the package view.
        message.setWhoSend(Message_MemberID.BALL_DIAGRAM);
        LPCSWM_InUseMcu.getTheInUsedDevice().changeDeviceState(message);
    }

    private static IoConRegisterConfiguration iocon(String ball) {
        Pin pin = LPCSWM_InUseMcu.getTheInUsedDevice().getPinFromBallname(ball);
        // The IOCON map is keyed by the loaded device's Pin objects, so this only finds a register
        // after load.
        return UserSingleton.getInstance().getDeviceConfig().getIoconMap().get(pin);
    }

    private static BitFieldConfiguration field(IoConRegisterConfiguration register, String name) {
        for (BitFieldConfiguration field : register.getBitFieldConfig()) {
            if (field.getBitField().getName().equals(name)) {
                return field;
            }
        }
        // A missing field fails the test, naming the field and the register searched.
        throw new AssertionError("no field " + name + " in " + register.getName());
    }

    /** Job 1: the chooser's tree shows the family, its part and the part's columns. */
    @Test
    public void theChooserListsTheFamilyAndItsPartWithTheColumns() {
        PackageTreeContentProvider tree = new PackageTreeContentProvider();
        Family family = null;
        // The content provider's top-level elements are the families; the one whose toString is
        // LPC15xx is kept.
        for (Object element : tree.getElements(AppSingleton.getInstance().getDeviceStore())) {
            if ("LPC15xx".equals(element.toString())) {
                family = (Family) element;
            }
        }
        assertNotNull("LPC15xx is in the chooser", family);
        // The family holds exactly this part and no other.
        assertEquals(Arrays.asList(part()), Arrays.asList(tree.getChildren(family)));
        PackageTreeLabelProviderImpl labels = new PackageTreeLabelProviderImpl();
        List<String> columns = new ArrayList<String>();
        // Six columns: part name, an empty text column that carries the picture, pin count, flash,
        // RAM and core.
        for (int column = 0; column < 6; column++) {
            columns.add(labels.getColumnText(part(), column));
        }
        assertEquals(Arrays.asList(PART, "", "48", "256 kB", "36 kB", "Cortex-M3"), columns);
        Display display = Display.getDefault();
        // The colour registry and font are set up before the image is asked for.
        UserSingleton.getInstance().initColorRegistryAndFont(display);
        // A picture 60 pixels high in column 1 shows the package image was found.
        assertEquals(60, labels.getColumnImage(part(), 1).getBounds().height);
    }

    /** Job 2: the part opens the six tabs, and the package shows its 48 pins with tooltips. */
    @Test
    public void choosingThePartOpensTheTabsWithTheQuadPackage() throws Exception {
        // Makes the part the device in use, which SwmTabs reads.
        load();
        Display display = Display.getDefault();
        UserSingleton.getInstance().initColorRegistryAndFont(display);
        Shell shell = new Shell(display);
        try {
            SwmTabs tabs = new SwmTabs(LPCSWM_InUseMcu.getTheInUsedDevice());
            // create returns the tab folder it builds in the shell.
            CTabFolder folder = (CTabFolder) tabs.create(shell);
            List<String> names = new ArrayList<String>();
            for (CTabItem item : folder.getItems()) {
                names.add(item.getText());
            }
            assertEquals(Arrays.asList("Workspace", "Pin List", "Function List", "IO Config", "iocon.c", "inmux.c"), names);
            List<AbstractPinButton> pins = new ArrayList<AbstractPinButton>();
            // Pin buttons are found in the Workspace tab through the data they store on their
            // control under AbstractPinButton.ID.
            collectPinButtons(folder.getItem(0).getControl(), pins);
            // One button for each of the 48 pins.
            assertEquals(48, pins.size());
            for (AbstractPinButton pin : pins) {
                assertTrue("tooltip of pin " + pin.getPin().getBallname(),
                        pin.getButton().getToolTipText().contains("PinName:" + pin.getPin().getName()));
            }
            // The tabs are disposed inside the try, before the shell goes in finally.
            tabs.dispose();
        } finally {
            shell.dispose();
        }
    }

    /** The pin names above and below the package are vertical labels, drawn in the font they are given. */
    @Test
    public void aVerticalLabelIsDrawnInItsFont() {
        Display display = Display.getDefault();
        Shell shell = new Shell(display);
        Font large = new Font(display, "Sans", 30, SWT.NORMAL);
        try {
            // The first label keeps the shell's default font; the second gets the 30-point font
            // before its text, so its image is drawn with it.
            new VLabel(shell, SWT.NONE).setText("PIO0_24");
            VLabel label = new VLabel(shell, SWT.NONE);
            label.setFont(large);
            label.setText("PIO0_24");
            // getChildren lists controls in creation order: index 0 is the default-font label,
            // index 1 the large one.
            Control[] labels = shell.getChildren();
            // The text is rotated, so the image is as wide as the text is high.
            assertTrue(((Label) labels[1]).getImage().getBounds().width > ((Label) labels[0]).getImage().getBounds().width);
        } finally {
            shell.dispose();
            // The font belongs to the test, so it is disposed after the shell that used it.
            large.dispose();
        }
    }

    /**
     * The plain package view: a toggle button for each module, and each refresh of a pin replaces
     * its signal menu and disposes the old one.
     */
    @Test
    public void thePlainPackageHasModuleButtonsAndRenewsPinMenus() throws Exception {
        load();
        Display display = Display.getDefault();
        UserSingleton.getInstance().initColorRegistryAndFont(display);
        Shell shell = new Shell(display);
        try {
            // The controller builds the plain package view straight into the shell.
            PackageController controller = new PackageController(shell, SWT.NONE);
            List<AbstractPinButton> pins = new ArrayList<AbstractPinButton>();
            collectPinButtons(shell, pins);
            assertEquals(48, pins.size());
            Menu menu = pins.get(0).getButton().getMenu();
            assertNotNull(menu);
            // refreshPins must dispose the menu it replaces and give the button a new one.
            controller.refreshPins();
            assertTrue(menu.isDisposed());
            assertNotNull(pins.get(0).getButton().getMenu());
        } finally {
            shell.dispose();
        }
    }

    /**
     * Once the widgets of the tabs are gone and the tabs disposed, as when the view closes, the
     * switch matrix and IOCON models no longer reach them.
     */
    @Test
    public void disposedTabsNoLongerFollowTheModels() throws Exception {
        load();
        Display display = Display.getDefault();
        UserSingleton.getInstance().initColorRegistryAndFont(display);
        Shell shell = new Shell(display);
        SwmTabs tabs = new SwmTabs(LPCSWM_InUseMcu.getTheInUsedDevice());
        tabs.create(shell);
        // The shell goes first, destroying every widget of the tabs, then the tabs themselves.
        shell.dispose();
        tabs.dispose();
        // Neither model may reach a disposed widget when notified; the test passes when neither
        // call throws.
        LPCSWM_InUseMcu.getTheInUsedDevice().notifySignalAndPinChanged(true, null);
        LPCIOCON_InUsedMCU.getTheInUsedDevice().notifySignalAndPinChanged(true, null);
    }

    /** A missing input-mux file is a parse error. */
    @Test(expected = ParseException.class)
    public void aMissingInputMuxFileIsAParseError() throws Exception {
        // load runs first as the argument; the path names no file in the data, and the constructor
        // reports that as a ParseException.
        new InputMux("data/LPC15xx/none.xml", load());
    }

    private static void collectPinButtons(Control control, List<AbstractPinButton> pins) {
        // A control that carries a pin button is taken and its children are not searched; other
        // composites are searched depth first.
        if (control.getData(AbstractPinButton.ID) != null) {
            pins.add((AbstractPinButton) control.getData(AbstractPinButton.ID));
        } else if (control instanceof Composite) {
            for (Control child : ((Composite) control).getChildren()) {
                collectPinButtons(child, pins);
            }
        }
    }

    /** Job 3: U0_TXD chosen on pin 5 (PIO0_4) replaces the GPIO there and is saved with the pin. */
    @Test
    public void aMovableFunctionOnAPinIsShownAndSaved() throws Exception {
        MCU_SWM device = load();
        // Ball 5 is PIO0_4.
        Pin pin = LPCSWM_InUseMcu.getTheInUsedDevice().getPinFromBallname("5");
        Signal txd = device.getSignalByName("U0_TXD");
        choose(pin, txd);
        // The pin now has U0_TXD as its only chosen signal, so the GPIO is gone, and the signal
        // points back to the pin.
        assertEquals(Arrays.asList(txd), pin.getChosenSignals());
        assertSame(pin, txd.getInUsedPin());
        assertEquals(State.IN_USE, txd.getState());
        // The saved XML names the pin by BallNumber 4, not by its ball name 5.
        assertTrue(ExportCustomXML.exportCurrentSettingsToString().contains("<Signals BallNumber=\"4\" Signal=\"U0_TXD\"/>"));
    }

    /** Job 4: MODE set to Inactive on PIO0_4, as the IO Config tab does, uncomments its iocon.c line. */
    @Test
    public void anIoconSettingChangesIoconC() throws Exception {
        load();
        BitFieldConfiguration mode = field(iocon("5"), "MODE");
        IoConRegisterConfiguration register = mode.getParent();
        // The option is found by name; its index in the option names is what setOption takes.
        int inactive = Arrays.asList(mode.getBitField().getOptionNames()).indexOf("Inactive");
        // setOption builds a new register value from the current one, 0x30 at reset; MODE sits in
        // bits 4:3 with value 2 (Pull-up), so Inactive clears them and leaves HYS in bit 5, 0x20.
        register.setValue(mode.getBitField().setOption(inactive, register.getValue()));
        String code = new IoConCodeGenFactory().get().getCode();
        // Only the changed register becomes a live statement; PIO0_5, still at its reset 0x30,
        // stays commented out. Lines end in CRLF.
        assertTrue(code, code.contains("   LPC_IOCON->PIO[0][4] = 0x20;\r\n"));
        assertTrue(code, code.contains("/*LPC_IOCON->PIO[0][5] = 0x30; */"));
        assertTrue(code, code.contains("#include \"chip.h\"\r\n"));
        assertTrue(code, code.contains("Chip_Clock_EnablePeriphClock(SYSCTL_CLOCK_IOCON);"));
    }

    /**
     * Job 4: PINT0 connected to PIO0_6 (ModuleInPackage.makeConnectionHelper) changes inmux.c, also
     * when the part is chosen after a part of another family.
     */
    @Test
    public void anInputMuxConnectionChangesInmuxC() throws Exception {
        // Loading the first part of every other family beforehand checks that load replaces
        // whatever another family left in the shared device and input-mux state.
        for (Family family : AppSingleton.getInstance().getDeviceStore().getFamilies()) {
            if (family != part().getFamily() && family.getParts().length > 0) {
                ImportDeviceXML.fromXMLToDevice(family.getParts()[0].getXmlPath());
            }
        }
        MCU_SWM device = load();
        InputRegister pintsel0 = device.getSignalByName("PINT0").getInmuxReg();
        // The register value for a source is its index in the input mapping: PIO0_6 is entry 6.
        int value = Arrays.asList(pintsel0.getInputMapping()).indexOf(device.getSignalByName("PIO0_6"));
        InputMuxConfiguration inmux = UserSingleton.getInstance().getInmuxConfiguration();
        inmux.setInmuxRegisterValue(pintsel0, value);
        String code = inmux.getCode();
        // The written value carries a comment naming the source; PINTSEL1, never set, stays at 0,
        // which is PIO0_0.
        assertTrue(code, code.contains("LPC_INMUX->PINTSEL[0] = 6;    /* PIO0_6*/"));
        assertTrue(code, code.contains("LPC_INMUX->PINTSEL[1] = 0;    /* PIO0_0*/"));
        assertTrue(code, code.contains("#include \"chip.h\""));
    }

    /**
     * IOCON: digital pins reset to 0x30 (pull-up, hysteresis), the I2C pins to 0; every field can
     * show its reset value; with no FUNC field the reset defaults are the first signals.
     */
    @Test
    public void ioconResetValuesFollowTheUserManual() throws Exception {
        load();
        for (IoConRegisterConfiguration register : UserSingleton.getInstance().getDeviceConfig().getIoconSortedList()) {
            // PIO0_22 and PIO0_23 are the I2C pins, which reset to 0 instead of 0x30.
            boolean i2c = register.getName().equals("PIO0_22") || register.getName().equals("PIO0_23");
            assertEquals(register.getName(), i2c ? 0 : 0x30, register.getRegister().getReset());
            for (BitField field : register.getRegister().getBitFields()) {
                // Each field must map the register's current value to one of its options; a
                // negative index fails.
                assertTrue(register.getName() + " " + field.getName(), field.getOptionIndexGivenRegVal(register.getValue()) >= 0);
            }
        }
        // 30 IOCON registers in all for this part.
        assertEquals(30, UserSingleton.getInstance().getDeviceConfig().getIoconSortedList().size());
        assertEquals("Pull-up", field(iocon("1"), "MODE").getBitField().getOptions()[2].getName());
        // 0x30 splits into MODE 2, which is Pull-up, and HYS 1.
        assertEquals(2, field(iocon("1"), "MODE").getBitField().extractBitField(0x30));
        assertEquals(1, field(iocon("1"), "HYS").getBitField().extractBitField(0x30));
        assertEquals(0, field(iocon("38"), "I2CMODE").getBitField().extractBitField(0));
        // Pairs of ball name and the signal chosen on it after load, so the loop steps by 2.
        String[] defaults = { "1", "PIO0_0", "29", "SWCLK", "33", "SWDIO", "34", "RESET", "37", "PIO0_22" };
        for (int i = 0; i < defaults.length; i += 2) {
            Pin pin = LPCSWM_InUseMcu.getTheInUsedDevice().getPinFromBallname(defaults[i]);
            assertEquals(defaults[i + 1], pin.getChosenSignals().get(0).getName());
        }
    }

    /**
     * Switch matrix: U0_TXD is byte 0 of PINASSIGN0, ADC0_10 bit 10 of PINENABLE0, and RESET,
     * SWCLK and SWDIO (bits 21 to 23 of PINENABLE1) are enabled from reset.
     */
    @Test
    public void switchMatrixValuesFollowTheUserManual() throws Exception {
        MCU_SWM device = load();
        LPCSWM_InUseMcu mcu = LPCSWM_InUseMcu.getTheInUsedDevice();
        choose(mcu.getPinFromBallname("5"), device.getSignalByName("U0_TXD"));
        choose(mcu.getPinFromBallname("1"), device.getSignalByName("ADC0_10"));
        choose(mcu.getPinFromBallname("43"), device.getSignalByName("SCT0_OUT6"));
        choose(mcu.getPinFromBallname("44"), device.getSignalByName("QEI0_IDX"));
        String code = new LpcOpenSwitchMatriCodeGenerator(mcu).getCode();
        // U0_TXD on PIO0_4 puts 0x04 in byte 0; 0xff marks the other three bytes of PINASSIGN0
        // unassigned.
        assertTrue(code, code.contains("LPC_SWM->PINASSIGN[0] = 0xffffff04UL;"));
        // Byte 3 of PINASSIGN14 holds 0x19 and the rest stay unassigned.
        assertTrue(code, code.contains("LPC_SWM->PINASSIGN[14] = 0x19ffffffUL;"));
        // A fixed function is enabled by clearing its bit: ~(1 << 10) is 0xfffffbff for ADC0_10.
        assertTrue(code, code.contains("LPC_SWM->PINENABLE[0] = 0xfffffbffUL;"));
        // Clearing 0x00e00000 for bits 21 to 23 and 0x100 for bit 8 gives 0xff1ffeff.
        assertTrue(code, code.contains("LPC_SWM->PINENABLE[1] = 0xff1ffeffUL;"));
    }

    /** Input mux: PINTSEL0..7 reset to PIO0_0, and value n selects PIO0_n. */
    @Test
    public void inputMuxValuesFollowTheUserManual() throws Exception {
        MCU_SWM device = load();
        InputMuxConfiguration inmux = UserSingleton.getInstance().getInmuxConfiguration();
        // Eight PINTSEL registers, one for each pin interrupt.
        List<InputRegister> registers = inmux.getInputMux().getInputMuxRegisters();
        assertEquals(8, registers.size());
        for (int i = 0; i < 8; i++) {
            InputRegister register = registers.get(i);
            assertEquals("PINTSEL[" + i + "]", register.getRegName());
            // Each PINTn signal refers to the very register object listed here.
            assertSame(register, device.getSignalByName("PINT" + i).getInmuxReg());
            assertEquals(0, inmux.getInmuxRegisterValue(register));
            Signal[] mapping = register.getInputMapping();
            // Each mapping has 30 sources and entry n is PIO0_n, so a register value equals the
            // PIO number.
            assertEquals(30, mapping.length);
            for (int n = 0; n < mapping.length; n++) {
                assertEquals("PIO0_" + n, mapping[n].getName());
            }
        }
    }
}
