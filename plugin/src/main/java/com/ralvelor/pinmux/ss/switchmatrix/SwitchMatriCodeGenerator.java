/*
 * Generates the C source text of one SwitchMatrix_Init() function from the switch matrix
 * assignments of the in-use MCU. getCode() wraps the body in the shared file header and file end,
 * writes the clock-enable line, then PINASSIGN register writes from the 8-bit assignment list and
 * PINENABLE writes from the 1-bit list. A signal counts as configured only when it is non-null and
 * reports an in-use pin. Every generated line ends in CRLF.
 */
package com.ralvelor.pinmux.ss.switchmatrix;

import com.ralvelor.pinmux.ss.device.MCU_Main;
import com.ralvelor.pinmux.ss.device.Signal;

import java.util.List;

public class SwitchMatriCodeGenerator implements ICodeGenerator {
    /**
     * CRLF is used for every emitted line, whatever the host platform.
     */
    private final String WINDOWS_NEWLINE = "\r\n";
    private final LPCSWM_InUseMcu mcu;

    private static final String FILENAME = "swm.c";
    private static final String FUNCTION_PROTOTYPE = "void SwitchMatrix_Init();";
    private static final String FILE_DESCRIPTION = "This file contains a single function void SwitchMatrix_Init(). It configures the Switch Matrix peripheral as designed in the Initializer tool.";

    public SwitchMatriCodeGenerator(LPCSWM_InUseMcu mcu) {
        this.mcu = mcu;
    }

    public static String getPrototype() {
        return FUNCTION_PROTOTYPE;
    }

    public static String getFileDescription() {
        return FILE_DESCRIPTION;
    }

    public static String getFilename() {
        return FILENAME;
    }

    @Override
    public String getCode() {
        StringBuilder content = new StringBuilder();

        content.append(MCU_Main.getTheInstance().getFileHeader("SwitchMatrix").toString());
        content.append("void SwitchMatrix_Init() ").append(WINDOWS_NEWLINE);
        content.append("{ ").append(WINDOWS_NEWLINE);
        content.append("    /* Enable SWM clock */").append(WINDOWS_NEWLINE);
        content.append("    LPC_SYSCON->SYSAHBCLKCTRL |= (1<<7").append(");").append(WINDOWS_NEWLINE).append(
                WINDOWS_NEWLINE);

        pinAssign8bit(content);

        content.append(WINDOWS_NEWLINE).append("    /* Pin Assign 1 bit Configuration */").append(WINDOWS_NEWLINE);

        pinEnableValue(0, content);

        // PINENABLE1 is written only when the 1-bit list holds more than 32 entries, so it spans a
        // second 32-bit register.
        if (mcu.getMCU().getPinAssign1bit().size() > 32) {
            pinEnableValue(1, content);
        }

        content.append("}").append(WINDOWS_NEWLINE).append(WINDOWS_NEWLINE);
        content.append(MCU_Main.getTheInstance().getFileEnd().toString());

        return content.toString();
    }

    private void pinEnableValue(int id, StringBuilder content) {
        // Starts from all ones (0xffffffff); each in-use signal clears its own bit, and all other
        // bits stay set.
        int value = -1;

        int offset = 32 * id;
        List<Signal> pinEnableBitList = mcu.getMCU().getPinAssign1bit();
        // Clamps the end so a short list is not read past its size; for id 0 with 20 entries only
        // indexes 0 to 19 are scanned.
        int end = Math.min(offset + 32, pinEnableBitList.size());

        for (int i = offset; i < end; ++i) {
            Signal s = pinEnableBitList.get(i);
            if (s != null && s.getInUsedPin() != null) {
                // Java uses only the low five bits of an int shift count, so for id 1 index 34
                // clears bit 2. Example: with only index 2 in use, value becomes 0xfffffffb and
                // the line reads PINENABLE0 = 0xfffffffbUL.
                value &= ~(1 << i);
                content.append("    /* ").append(s.getName()).append(" */").append(WINDOWS_NEWLINE);
            }
        }

        content.append("    LPC_SWM->PINENABLE").append(id).append(" = 0x").append(Integer.toHexString(value)).append(
                "UL; ").append(WINDOWS_NEWLINE);
    }

    private void pinAssign8bit(StringBuilder content) {
        content.append("    /* Pin Assign 8 bit Configuration */").append(WINDOWS_NEWLINE);

        List<Signal> pinAssignList = mcu.getMCU().getPinAssign8bit();

        boolean anyAssign8bit = false;
        // Each PINASSIGN register packs four consecutive list entries; integer division drops any
        // trailing group of fewer than four.
        for (int i = 0; i < pinAssignList.size() / 4; ++i) {
            boolean usedPINASSIGNi = false;
            for (int j = 0; j < 4; ++j) {
                Signal s = pinAssignList.get(i * 4 + j);
                if (s != null && s.getInUsedPin() != null) {
                    usedPINASSIGNi = true;
                    anyAssign8bit = true;
                    content.append("    /* ").append(s.getName()).append(" */").append(WINDOWS_NEWLINE);
                }
            }
            // A register whose four entries are all unused gets no write line at all.
            if (usedPINASSIGNi) {
                content.append("    LPC_SWM->PINASSIGN").append(Integer.toString(i)).append(" = 0x");
                for (int j = 0; j < 4; ++j) {
                    // Walks the group from last to first so the hex digits come most significant
                    // byte first, with entry i*4 in the lowest byte. Example: only entry 1 in use
                    // with pin number 0x0a gives 0xffff0affUL.
                    Signal s = pinAssignList.get(i * 4 + (3 - j));
                    int value;
                    if (s != null && s.getInUsedPin() != null) {
                        value = s.getInUsedPin().getPinAssignNo();
                    } else {
                        value = 0xff;
                    }
                    String hex = String.format("%02x", value);
                    content.append(hex);
                }
                content.append("UL; ").append(WINDOWS_NEWLINE);
            }
        }

        // With no PINASSIGN line written, a placeholder comment still marks the section.
        if (!anyAssign8bit) {
            content.append("    /* none */").append(WINDOWS_NEWLINE);
        }
    }
}
