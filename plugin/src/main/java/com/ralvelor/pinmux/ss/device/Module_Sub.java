/*
 * Holds a configurable module as a list of Struct entries, plus mode data and generated C code
 * text. setCodeC wraps a code body between a header and a footer fetched from the MCU_Main
 * singleton. getCodeC runs updateModule before handing back the stored buffer. StringToNum turns a
 * Type's selected parameter text into an int, defaulting to 1.
 */
package com.ralvelor.pinmux.ss.device;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Module_Sub {

    private String name;


    private String registerName;

    private int AHBCLKCTRLNum;
    private List<Struct> structs = new ArrayList<Struct>();
    private List<Struct> visibleStructs = new ArrayList<Struct>();
    private MCU_Sub parent;
    private String description;
    /**
     * Null until setCodeC runs, so getCodeC returns null before that.
     */
    private StringBuffer codeC;
    private boolean isOpen = false;
    private int modeNum;
    /**
     * modeDefinition and modesList are returned directly by their getters and filled by callers;
     * this class never writes to them itself.
     */
    private Map<String, Object> modeDefinition = new HashMap<String, Object>();
    private List<Object> modesList = new ArrayList<Object>();
    private Object inUsedMode;

    public String getName() {
        return name;
    }

    /**
     * Renaming clears structs, so set the name before adding structs.
     */
    public void setName(String newName) {
        structs.clear();
        name = newName;
    }


    public String getRegisterName() {
        return registerName;
    }


    public void setRegisterName(String registerName) {
        this.registerName = registerName;
    }


    public List<Struct> getStructs() {
        return structs;
    }


    public List<Struct> getVisibleStructs() {
        return visibleStructs;
    }

    public void setVisibleStructs(List<Struct> visibleStructs) {
        this.visibleStructs = visibleStructs;
    }


    public MCU_Sub getParent() {
        return parent;
    }


    public void setParent(MCU_Sub parent) {
        this.parent = parent;
    }


    public String getDescription() {
        return description;
    }


    public void setDescription(String description) {
        this.description = description;
    }


    public int getAHBCLKCTRLNum() {
        return AHBCLKCTRLNum;
    }


    public void setAHBCLKCTRLNum(int aHBCLKCTRLNum) {
        AHBCLKCTRLNum = aHBCLKCTRLNum;
    }


    public boolean isOpen() {
        return isOpen;
    }


    public void setOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }


    public int getModeNum() {
        return modeNum;
    }


    public void setModeNum(int modeNum) {
        this.modeNum = modeNum;
    }


    public Map<String, Object> getModeDefinition() {
        return modeDefinition;
    }


    public List<Object> getModesList() {
        return modesList;
    }


    public Object getInUsedMode() {
        return inUsedMode;
    }


    public void setInUsedMode(Object inUsedMode) {
        this.inUsedMode = inUsedMode;
    }


    /**
     * The header is built from the current name, so setName must run before this. The stored
     * buffer is a new one, not the argument.
     */
    public void setCodeC(StringBuffer codeC) {

        StringBuffer cc = new StringBuffer();
        cc.append(MCU_Main.getTheInstance().getFileHeader(name).toString());
        cc.append(codeC);
        cc.append(MCU_Main.getTheInstance().getFileEnd().toString());

        this.codeC = cc;

    }


    /**
     * updateModule runs before the buffer is returned, so any change it makes to codeC is visible
     * to the caller.
     */
    public StringBuffer getCodeC() {

        updateModule();
        return codeC;
    }


    public void updateModule() {
    }

    /**
     * Empty or "0" parameter text yields 1 and writes "1" back into the type. Other text is
     * parsed, so "4" gives 4, and non-numeric text throws NumberFormatException.
     */
    public int StringToNum(Type type) {


        int para = 1;
        if (!type.getInUsedPara().isEmpty() && !type.getInUsedPara().equalsIgnoreCase("0")) {
            para = Integer.valueOf(type.getInUsedPara());
        } else type.setInUsedPara("1");
        return para;
    }

}
