package com.ralvelor.pinmux.ss.device;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * MCU model.  Contains references to all top level concepts: package shape, signals, modules, ports, pins, definitions,
 * etc.
 */
public class MCU_SWM {
	private String name;
	private Shape shape;
	/**
	 * These grid values default to 0 until set.
	 */
	private int col = 0;
	private int row = 0;
	private int colx = 0;
	private int rowx = 0;
	private List<Pin> pins = new ArrayList<Pin>();
	/**
	 * port0 and the two pin-assign lists have no setters, so callers fill them through the live
	 * lists these getters return.
	 */
	private List<Pin> port0 = new ArrayList<Pin>();
	private List<Module> modules = new ArrayList<Module>();
	private List<Module> visibleModules = new ArrayList<Module>();
	private List<Signal> pinAssign8bit = new ArrayList<Signal>();
	private List<Signal> pinAssign1bit = new ArrayList<Signal>();
	/**
	 * Stays null until setPinToModuleMap is called.
	 */
	private Map<Pin, Set<Module>> pinToModuleMap;
	
	/**
	 * Device Name : LPC111x,LPC222X...
	 * @return name
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Shape getShape() {
		return shape;
	}

	public void setShape(Shape shape) {
		this.shape = shape;
	}

	
	public int getCol() {
		return col;
	}

	public void setCol(int col) {
		this.col = col;
	}

	public int getRow() {
		return row;
	}

	public void setRow(int row) {
		this.row = row;
	}

	public int getColx() {
		return colx;
	}

	public void setColx(int colx) {
		this.colx = colx;
	}

	public int getRowx() {
		return rowx;
	}

	public void setRowx(int rowx) {
		this.rowx = rowx;
	}

	/**
	 * Get module info, including all modules signals
	 * @return
	 */
	public List<Module> getModules() {
		return modules;
	}

	public void setModules(List<Module> modules) {
		this.modules = modules;
	}
	/**
	 * Select the "display" module, the param is part module
	 * @return
	 */
	public List<Module> getVisibleModules() {
		// these are used to showing the modules that the user has selected.
		return visibleModules;
	}

	public void setVisibleModules(List<Module> visibleModules) {
		this.visibleModules = visibleModules;
	}
	/**
	 * Get Pins info,including P0_0,P0_1...
	 * @return
	 */
	public List<Pin> getPins() {
        return pins;
    }

	public List<Pin> getPort0() {
		return port0;
	}

	public List<Signal> getPinAssign8bit() {
		return pinAssign8bit;
	}    

	public List<Signal> getPinAssign1bit() {
		return pinAssign1bit;
	}

	public void setPins(List<Pin> pinList) {
        pins = pinList;
    }
	
	/**
     * name : Module name, such as SPI module
     * 
     * return: module
     */
    public Module getModuleByName(String name) {
        // Returns the first module whose name matches exactly, or null if none does.
        for (Module m : modules) {
            if (m.getName().equals(name)) {
                return m;
            }
        }
        return null;
    }

    public List<Module> getModuleByPattern(String pattern) {
        List<Module> l = new ArrayList<Module>();
        for (Module m : modules) {
            // String.matches needs the whole name to match. "SPI" does not match "SPI0", but
            // "SPI.*" does. An invalid pattern throws PatternSyntaxException.
            if (m.getName().matches(pattern)) {
                l.add(m);
            }
        }
        return l;
    }

    public void setPinToModuleMap(Map<Pin, Set<Module>> map) {
        pinToModuleMap = map;
    }

    public Set<Module> getModulesAssociatedWithPin(Pin pin) {
        // Returns an immutable empty set, never null, when the map is unset or the pin is absent.
        if (pinToModuleMap != null && pinToModuleMap.containsKey(pin)) {
            return pinToModuleMap.get(pin);
        }
        return Collections.emptySet();
    }

    public Signal getSignalByName(String name) {
        // Searches only the signals reachable through modules, and returns null if none matches.
        for (Module m : getModules()) {
            for (Signal s : m.getSignals()) {
                // Note: Names are unique so we can always do an equals
                if (s.getName().equals(name)) {
                    return s;
                }
            }
        }
        return null;
    }
}
