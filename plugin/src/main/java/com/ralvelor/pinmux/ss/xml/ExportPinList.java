/*
 * Writes a fixed-width text table of the pins of the in-use chip, skipping pins whose state is
 * NOT_EXIST. A pin with chosen signals gets one row per signal, repeating the pin's ball name and
 * name, and a pin without any gets one row with blank signal and module columns. Both run
 * overloads build the whole text first and then write it, with every line ending in CRLF.
 */
package com.ralvelor.pinmux.ss.xml;

import com.ralvelor.pinmux.ss.device.Pin;
import com.ralvelor.pinmux.ss.device.Signal;
import com.ralvelor.pinmux.ss.device.State;
import com.ralvelor.pinmux.ss.switchmatrix.LPCSWM_InUseMcu;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

public class ExportPinList {
	private static final String WINDOWS_NEWLINE = "\r\n";

	/**
	 * @param filename
	 */
	public static void run(String filename) throws IOException {
		
	//get InUsed Pins
    	StringBuffer content = buildContent();
    	FileWriter fw = null;
    	
		// The catch-all rethrow still fits throws IOException, since Java rethrows the precise
		// exception type.
		try {
			fw = new FileWriter(new File(filename));
    	    fw.write(content.toString());
		} 
		catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		finally
		{
			if (fw != null)
			{
				try {
					// A failure on close is also rethrown, and if writing failed too, the close
					// exception replaces the write exception.
					fw.close();
				} catch (IOException e) {
					e.printStackTrace();
					throw e;
				}
			}
		}
	
	
}

	/**
	 * @param filename
	 */
	public static void run(File filename) throws IOException {
		
	//get InUsed Pins
    	StringBuffer content = buildContent();
    	FileWriter fw = null;
    	
		try {
			fw = new FileWriter(filename);
    	    fw.write(content.toString());
		} 
		catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		finally
		{
			if (fw != null)
			{
				try {
					fw.close();
				} catch (IOException e) {
					e.printStackTrace();
					throw e;
				}
			}
		}
	
	
}


private static StringBuffer buildContent() {
    List<Pin> pins = LPCSWM_InUseMcu.getTheInUsedDevice().getMCU().getPins();
    StringBuffer content = new StringBuffer();
    
    //Header Line
    
    content.append(WINDOWS_NEWLINE);
	content.append(formatString(0,"[PinNo.]")).append(formatString(1,"[PinName]")).append(
    formatString(2,"[Signal]")).append(formatString(3,"[Module]")).append(WINDOWS_NEWLINE);
    //end of header Line
	
    for (int i = 0; i < pins.size(); i++) {
        Pin pin = pins.get(i);	
        if(pin.getState() != State.NOT_EXIST)
        {
        		//get inused signals for current Pin
        		List<Signal> signals = pin.getChosenSignals();
        		// Each chosen signal gives its own row, so a pin with two signals appears twice.
        		if(signals.size() != 0)
        		{
        			for(int j = 0; j < signals.size(); j++){
        		 		Signal signal = signals.get(j);
        		 		
        		 		// Each data row starts with one space.
        		 		content.append(" ");
        		        content.append(formatString(0,pin.getBallname()));
        		        content.append(formatString(1,pin.getName()));
        		        content.append(formatString(2,signal.getName()));
        		        content.append(formatString(3,signal.getParent().getName()));
        		        
        		        content.append(WINDOWS_NEWLINE);
        			}
        		}
        		else
        		{
        			String pinName = pin.getName();
        			// A null pin name is replaced by a single space.
        			if (pinName == null){
        				pinName = " ";
        			}
        			
            			content.append(" ");
        	        content.append(formatString(0,pin.getBallname()));
        	        content.append(formatString(1,pinName));
        	        content.append(formatString(2,""));
        	        content.append(formatString(3,""));
        	        
        	        content.append(WINDOWS_NEWLINE);
        		}
        	}
        } // end for PINS
	return content;
}

/**
 * Pads str with spaces to 8, 24 or 12 characters for columns 0, 1 and 2; column 3 gets no padding
 * and any other column gets 10 spaces. Example: column 0 with "12" gives "12" plus 6 spaces.
 * Longer strings are not cut, because a negative count skips the loop.
 */
private static String formatString(int col, String str) {
	int count;
	StringBuffer sb = new StringBuffer();
	
    sb.append(str);
    count = 10;
    if(col == 0) count = 8 - str.length();
    else if(col == 1) count = 24 - str.length();
    else if(col == 2) count = 12 - str.length();
    else if(col == 3) count = 0;
    
    for(int i = count; i > 0; i--) 
        sb.append(" ");
    
   return sb.toString();
}

}
