/*
 * Describes one configurable setting: its option strings, the selected option and a table mapping
 * option text to numbers. getInteger turns the selection into an integer.
 */
package com.ralvelor.pinmux.ss.device;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Type {

    private String name;
    private List<String> paras = new ArrayList<String>();
    /**
     * Text of the selected option; Module_Sub.StringToNum writes "1" here when it is empty or "0".
     */
    private String inUsedPara;
    private Struct parent;
    private String description;
    private boolean comboboxEnable = true;
    /**
     * Maps option text to the number getInteger returns when comboboxEnable is true; callers fill
     * it through getTypeDefinition.
     */
    private Map<String, Integer> typeDefinition = new HashMap<String, Integer>();

    private boolean isEnable = false;

    public String getName() {
        return name;
    }

    /**
     * Renaming clears both paras and typeDefinition, so fill them after the name is set.
     */
    public void setName(String newName) {
        paras.clear();
        typeDefinition.clear();
        name = newName;
    }

    public List<String> getParas() {
        return paras;
    }


    /**
     * Replaces the list object, and a later setName clears the list that was passed in.
     */
    public void setParas(List<String> paras) {
        this.paras = paras;
    }


    public String getInUsedPara() {
        return inUsedPara;
    }


    public void setInUsedPara(String inUsedPara) {
        this.inUsedPara = inUsedPara;
    }


    public Struct getParent() {
        return parent;
    }


    public void setParent(Struct parent) {
        this.parent = parent;
    }


    public String getDescription() {
        return description;
    }


    public void setDescription(String description) {
        this.description = description;
    }


    public boolean isComboboxEnable() {
        return comboboxEnable;
    }


    public void setComboboxEnable(boolean comboboxEnable) {
        this.comboboxEnable = comboboxEnable;
    }


    public Map<String, Integer> getTypeDefinition() {
        return typeDefinition;
    }

    /**
     * With comboboxEnable true, looks up inUsedPara in typeDefinition and returns null when there
     * is no entry. Otherwise it parses inUsedPara as a decimal number, so "12" gives 12, and
     * throws NumberFormatException on other text.
     */
    public Integer getInteger() {
        if (comboboxEnable) {
            return typeDefinition.get(inUsedPara);
        } else {
            return Integer.valueOf(inUsedPara);
        }
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean isEnable) {
        this.isEnable = isEnable;
    }
}
