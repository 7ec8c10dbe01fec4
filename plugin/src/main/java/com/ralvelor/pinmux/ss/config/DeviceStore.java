package com.ralvelor.pinmux.ss.config;

import com.ralvelor.pinmux.ss.xml.CodeGenSettingsParser;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * DeviceStore holds information about all known devices and families.
 *
 */
public class DeviceStore {

	/*
	 * At the moment, all Families on a class-level. This is not yet fully implemented in
	 * the UI code, which still assumes the presence of exactly one Family. 
	 */
    private final List<Family> families = new ArrayList<Family>();

    /*
     * All parts known in this application
     */
	private final List<Part> parts = new ArrayList<Part>();
	
	/**
	 * The list is re-sorted by sortIndex after every add; the sort is stable, so equal indices
	 * keep insertion order. The family is already in the list when codeGeneration.xml is parsed,
	 * so a ParseException leaves it added.
	 */
	public void addFamily(final Family family) throws ParseException {
		
	    families.add(family);

	    Collections.sort(families, new Comparator<Family>() {
	        @Override
	        public int compare(Family o1, Family o2) {
	            return Double.compare(o1.getSortIndex(),o2.getSortIndex());
	        }
	    });	    
		loadCodeGenTemplates(family);
		
	}
	private void loadCodeGenTemplates(final Family family) throws ParseException {

		
		// For example, family "LPC8xx" reads "/data/LPC8xx/codeGeneration.xml".
		String pathToCodeGen =MyConfig.DATA_PATH + family.getName()+ "/" + "codeGeneration.xml";
		CodeGenSettingsParser parser = new CodeGenSettingsParser();
        parser.parse(pathToCodeGen,family);
	}
	/**
	 * The part must carry a family. The family skips duplicates, but this list does not.
	 */
	public void addPart(final Part part) {
	    final Family family = part.getFamily();
	    family.addPart(part);
		parts.add(part);
	}
	
	public int getNumParts()
	{
		return parts.size();
	}
	
	public Part getPart(final int i)
	{
		return parts.get(i);
	}

    /**
     * Linear search that returns the first exact name match, or null if none matches.
     */
    public Part getPartByName(final String chipName) {
        for(Part p: parts) {
            if(p.getName().equals(chipName)) { 
                return p;
            }
        }
        return null;
    }
    

    /**
     * A null or empty name returns null without searching.
     */
    public Family getFamilyByName(final String name) {
        if(null == name || name.isEmpty()) {
            return null;
        }
        for(Family f: families) {
            if(f.getName().equals(name)) {
                return f;
            }
        }
        return null;
    }
    
    /**
     * Returns a new array in sortIndex order; changing it does not affect the store.
     */
    public Family[] getFamilies() {
        return families.toArray(new Family[families.size()]);
    }

	
	
}
