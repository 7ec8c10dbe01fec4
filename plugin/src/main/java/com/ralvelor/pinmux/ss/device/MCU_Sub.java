/*
 * A named sub-MCU that holds its modules both in adding order and in a map by name. It links each
 * added module back to itself and tracks one in-use module, which stays null until set.
 */
package com.ralvelor.pinmux.ss.device;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * MCU partname model.
 */
public class MCU_Sub {
	private String name;
	private MCU_Main parent;

	private List<Module_Sub> modules = new ArrayList<Module_Sub>();

	private Map<String, Module_Sub> moduleDefinition = new HashMap<String, Module_Sub>();

	private Module_Sub inUsedModule = null;

	public MCU_Sub(String name) {
		modules.clear();
		moduleDefinition.clear();
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public MCU_Main getParent() {
		return parent;
	}

	public void setParent(MCU_Main mcu) {
		this.parent = mcu;
	}

	/**
	 * A module whose name repeats an earlier one replaces it in the name map but stays in the list
	 * as well. The module's parent is set to this sub-MCU.
	 */
	public void addModule(Module_Sub module) {
		modules.add(module);
		moduleDefinition.put(module.getName(), module);
		module.setParent(this);
	}

	public List<Module_Sub> getModules() {

		return modules;
	}

	public Module_Sub getModule(String moduleName) {

		return moduleDefinition.get(moduleName);
	}

	public Module_Sub getInUsedModule() {
		return inUsedModule;
	}

	public void setInUsedModule(Module_Sub inUsedModule) {
		this.inUsedModule = inUsedModule;
	}

}
