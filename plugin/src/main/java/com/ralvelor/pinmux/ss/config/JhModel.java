/*
 * Returns the current year as four digits, formatted fresh from the clock on every call.
 */
package com.ralvelor.pinmux.ss.config;

import java.text.SimpleDateFormat;
import java.util.Date;

public class JhModel {
	
	 public static String getDateString()
	    {
		    SimpleDateFormat format = new SimpleDateFormat("yyyy"); 
		    Date date = new Date(); 
		    return format.format(date);
	    }
	 
	
	
	
}
