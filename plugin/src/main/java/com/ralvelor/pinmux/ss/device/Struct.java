/*
 * Groups a list of Type entries under a named item of a Module_Sub. Also derives port and sub-port
 * numbers from names that end in a PIO pattern.
 */
package com.ralvelor.pinmux.ss.device;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Struct {

    private String name;

    private List<Type> types = new ArrayList<Type>();
    private Module_Sub parent;
    private Object object;
    private String description;
    private boolean isOpen = false;
    private boolean isEnable = false;
    /**
     * Anchored with $, so only names ending in PIO<port>_<sub> match. X_PIO2_11 gives port 2 and
     * sub-port 11, while PIO2_11_X matches nothing.
     */
    private final static Pattern pioPattern = Pattern.compile("PIO([0-9]+)_([0-9]+)$");

    /**
     * port and subPort stay 0 until setName is first called, and are -1 when the name has no PIO
     * suffix.
     */
    private int port;
    private int subPort;

    public String getName() {
        return name;
    }

    private void parsePIO(String newName) {
        Matcher matcher = pioPattern.matcher(newName);
        if (matcher.find()) {
            String portStr = matcher.group(1);
            String subPortStr = matcher.group(2);
            port = Integer.parseInt(portStr);
            subPort = Integer.parseInt(subPortStr);
        } else {
            port = -1;
            subPort = -1;
        }
    }


    public int getPort() {
        return port;
    }


    public int getSubPort() {
        return subPort;
    }

    /**
     * Renaming clears types and recomputes port and sub-port, so add types after the name is set.
     * A null name throws NullPointerException in the matcher.
     */
    public void setName(String newName) {
        types.clear();
        name = newName;
        parsePIO(name);
    }


    public List<Type> getTypes() {
        return types;
    }


    /**
     * Replaces the list object, and a later setName clears whatever list was passed in.
     */
    public void setTypes(List<Type> types) {
        this.types = types;
    }


    public Module_Sub getParent() {
        return parent;
    }


    public void setParent(Module_Sub parent) {
        this.parent = parent;
    }


    public Object getObject() {
        return object;
    }


    public void setObject(Object object) {
        this.object = object;
    }


    public String getDescription() {
        return description;
    }


    public void setDescription(String description) {
        this.description = description;
    }


    public boolean isOpen() {
        return isOpen;
    }


    public void setOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean isEnable) {
        this.isEnable = isEnable;
    }

}
