/*
 * Static configuration: resource paths, file extensions and UI sizes, plus three parallel device
 * arrays that must stay the same length and stay aligned by index. Index helpers build paths of
 * the form DEVICE_PATH + family + "/" + file + "." + FILE_TYPE. At class load, name-keyed maps are
 * built from index 1 onward, which leaves out the placeholder entry 0.
 */
package com.ralvelor.pinmux.ss.config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MyConfig {

	/* GLOBAL STRING DECLARITAON */
    public static final String My_Date=new SimpleDateFormat("yyyy").format(new Date());
	public static final String ICONS_PATH = "/icons/";
	public static final String FILE_TYPE = "nxp"; //$NON-NLS-1$
	public static final String FILE_TYPE_TEXT = "txt"; //$NON-NLS-1$
	public static final String FILE_TYPE_C = "c"; //$NON-NLS-1$
	public static final String FILE_TYPE_H = "h"; //$NON-NLS-1$	
	public static final int SPLITPANE_DIVIDERSIZE =3;
	public static final int CONSOLE_FONT_SIZE =15;
	public static final int CONSOLE_LINES = 200;
	public static final int WIDTH = 720;
	public static final int HEIGHT = 510;	
	public static final int TABBEDPANE_NUM = 2;
	
	/* CONFIG PART  */
	public static final String SPLASH_PATH = ICONS_PATH + "nxp.png";
	public static final String DEVICE_PATH = "/data/";
	/**
	 * DATA_PATH has the same value as DEVICE_PATH; Family builds each family directory from
	 * DATA_PATH.
	 */
	public static final String DATA_PATH = "/data/"; 
	
	public static final String CHIP_SERIES_ABOUT = "ver1 2012/11/14";
	//include device name, family and movableName, if you want to add new device, you should add the record here first.
	//defaultDevice dont touch the position 0 , zero position set a null/empty DeviceName and empty DeviceFamily path, in order to create a default DeviceSelectWidgt.
	public static final int NEWDEVICENUM=5;
	/**
	 * Entry 0 is the placeholder device, and its name has surrounding spaces. Entry i of
	 * DEVICE_NAME pairs with entry i of DEVICE_FAMILY and DEVICE_MOVABLE.
	 */
	public static final String[] DEVICE_NAME={
		" LPC800 ","LPC810M021FN8","LPC811M001FDH16","LPC812M101FDH16",
		"LPC812M101FD20","LPC812M101FDH20","H2LQFP48","H2LQFP64","H2LQFP100"
	};
	public static final String[] DEVICE_FAMILY={"LPC8xx","LPC8xx","LPC8xx","LPC8xx",
		"LPC8xx","LPC8xx","LPC15xx","LPC15xx","LPC15xx"
	};
	public static final String[] DEVICE_MOVABLE={"LPC800PINASSIGN8BIT","LPC800PINASSIGN8BIT","LPC800PINASSIGN8BIT",
		"LPC800PINASSIGN8BIT","LPC800PINASSIGN8BIT","LPC800PINASSIGN8BIT","H2movableFunctions","H2movableFunctions",
		"H2movableFunctions"
	};
	


//	 */\  FUNCTIONS FOR GET THE DEVICE NAME AND FAMILY PATH BY USING THE INDEX IN SELECTFILEWIDGET /* 
	public static String getDevicePathByIndex(final int deviceIndex){
		
		// Example for index 1: DEVICE_PATH + DEVICE_FAMILY[1] + "/" + DEVICE_NAME[1] + "." +
		// FILE_TYPE. An index outside the arrays throws ArrayIndexOutOfBoundsException.
		return DEVICE_PATH+DEVICE_FAMILY[deviceIndex] + "/" +DEVICE_NAME[deviceIndex]+"."+ FILE_TYPE;
		
	}

	public static String getMovablePinPathByIndex(final int deviceIndex){
		
		return DEVICE_PATH+DEVICE_FAMILY[deviceIndex] + "/" +DEVICE_MOVABLE[deviceIndex]+"."+ FILE_TYPE;
	}
	
	/**
	 * Indices 0 and 6 stand for their whole families, since DEVICE_MOVABLE is the same for every
	 * entry of a family. A null chipName throws NullPointerException, and an unmatched prefix
	 * returns an empty string rather than null.
	 */
	public static String getMovableFromChipName(final String chipName){
		
		if(chipName.startsWith("LPC8")) {
			return getMovablePinPathByIndex(0); 
		} else if(chipName.startsWith("H2")) {
			return getMovablePinPathByIndex(6); 
		}

		return "";  // TODO don't have movables by any other name yet.
	}
	
    /**
     * These maps must be declared after the arrays: static fields initialize in textual order, and
     * building a map any earlier would read null arrays and fail class initialization.
     */
    private static final Map<String, String> DEVICE_PATHS = buildDevicePathByName();

    private static Map<String, String> buildDevicePathByName() {
        Map<String, String> devicePaths = new HashMap<String, String>();
        // Starting at 1 skips the placeholder entry, so its name is never a key.
        for (int i = 1; i < DEVICE_NAME.length; i++) {
            devicePaths.put(DEVICE_NAME[i], getDevicePathByIndex(i));
        }
        return devicePaths;
    }

    private static final Map<String, String> MOVABLE_PIN_PATHS = buildMovablePinPathByName();

    private static Map<String, String> buildMovablePinPathByName() {
        Map<String, String> movablePinPaths = new HashMap<String, String>();
        for (int i = 1; i < DEVICE_NAME.length; i++) {
            movablePinPaths.put(DEVICE_NAME[i], getMovablePinPathByIndex(i));
        }
        return movablePinPaths;
    }
	
	public static String getDevicePathByName(final String deviceName)
	{
        // Returns null for any name not in the array, including the placeholder.
        return DEVICE_PATHS.get(deviceName);
	}
	
    public static String getMovablePinPathByName(final String deviceName) {
        
        return MOVABLE_PIN_PATHS.get(deviceName);
    }

    private static final Map<String, String> CHIP_HEADER_MAP = buildHeaderFileMap();

    private static Map<String, String> buildHeaderFileMap() {
        Map<String, String> headerFiles = new HashMap<String, String>();
        for (int i = 1; i < DEVICE_NAME.length; i++) {
            // The header name is just the family plus ".h", so every device of one family maps to
            // the same header.
            headerFiles.put(DEVICE_NAME[i], DEVICE_FAMILY[i] + ".h");
        }
        return headerFiles;
    }

    public static String getChipHeader(final String chipname) {
        return CHIP_HEADER_MAP.get(chipname);
    }
	
	
	
}
