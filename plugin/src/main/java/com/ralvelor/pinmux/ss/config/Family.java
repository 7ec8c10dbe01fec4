/*
 * Describes one device family. It holds the family name, a data directory derived from that name
 * under MyConfig.DATA_PATH, an optional movable-function file path and a sort index. It also holds
 * code generation libraries keyed by library name (remembering the first one added), component XML
 * files keyed by component name, IOCON registers, and lists of parts and boards. Parts and boards
 * are checked for duplicates with equals and keep their insertion order; their getters return
 * fresh arrays.
 */
package com.ralvelor.pinmux.ss.config;

import com.ralvelor.pinmux.ss.iocon.IoConRegisters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Family {

	private final String name;
    private final String movableFilename;
    private final HashMap<String, CodeGenTemplates> codeGenLibraries = new HashMap<String, CodeGenTemplates>(
            1);
    private String firstLibrary = null;
    private String password = "";

    private final Map<String, String> componentxml = new HashMap<String, String>();

    private final String familyPath;

    private IoConRegisters ioconRegisters = null;

    private final double sortIndex;

    final private List<Part> parts = new ArrayList<Part>();

    final private List<Board> boards = new ArrayList<Board>();

    /**
     * movableFilename must not be null because isEmpty is called on it. With name "X" and movable
     * "m.xml", familyPath is DATA_PATH + "X/" and the movable path is that directory plus "m.xml";
     * an empty movable name stays empty rather than becoming the directory path.
     */
    public Family(final String name, final String movableFilename, double sortIndex) {
        this.name = name;
        this.sortIndex=sortIndex;
        this.familyPath = MyConfig.DATA_PATH + name + "/";
        if (!movableFilename.isEmpty()) {
            this.movableFilename = familyPath + movableFilename;
        } else {
            this.movableFilename = "";
        }
    }

    public double getSortIndex()
    {
        return sortIndex;
    }
    
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the familyPath
	 */
	public String getFamilyPath() {
		return familyPath;
	}

	/**
	 * @return the movableFilename
	 */
	public String getMovableFilename() {
		return movableFilename;
	}

	public void addCodeGenSettings(
			final CodeGenTemplates codeGenSettings) {
        // firstLibrary is set only by the first call, and later calls never change it, even when
        // they replace that library's entry.
        if (this.firstLibrary == null) {
            this.firstLibrary = codeGenSettings.getLibraryName();
        }
		// A second library with the same name replaces the earlier one in the map.
		this.codeGenLibraries.put(codeGenSettings.getLibraryName(),
				codeGenSettings);

	}

	public CodeGenTemplates getCodeGenSettings(
			final String library) {
		return this.codeGenLibraries.get(library);
	}

    /**
     * The unmodifiable set wraps the live keySet, so callers see libraries added later but cannot
     * remove any.
     */
    public Set<String> getCodeGenLibraries() {
        return Collections.unmodifiableSet(codeGenLibraries.keySet());
    }

    public String getFirstLibrary() {
        return firstLibrary;
    }

    public void addComponentXml(final String componentName, final String file) {
        componentxml.put(componentName, file);
    }

    public String getComponentFile(final String componentName) {
        return componentxml.get(componentName);
    }

    public IoConRegisters getIoconRegisters() {
        return ioconRegisters;
    }

    public void setIoconRegisters(IoConRegisters ioconRegisters) {
        this.ioconRegisters = ioconRegisters;
    }

    public void addPart(final Part part) {
        // contains uses Part.equals and scans the whole list, so each add costs linear time.
        if (!parts.contains(part)) {
            parts.add(part);
        }
    }

    public void addBoard(final Board board) {
        if (!boards.contains(board)) {
            boards.add(board);
        }
    }

    /**
     * Returns a new array on each call; changing the array does not affect the family's list.
     */
    public Board[] getBoards() {
        return boards.toArray(new Board[boards.size()]);
    }

    public Part[] getParts() {
        return parts.toArray(new Part[parts.size()]);
    }

    /**
     * @return the password
     */
    public String getPassword() {
        return password;
    }

    /**
     * @param password the password to set
     */
    public void setPassword(final String password) {
        this.password = password;
    }

    @Override
    public String toString() {
        return getName();
    }

}
