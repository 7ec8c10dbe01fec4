/*
 * Eagerly created, process-wide holder that gives every caller the same DeviceStore and
 * TemplateRegistry. The store is built once, during class initialization, by DeviceStoreFactory
 * searching the DATA_ROOT directory. A ParseException there becomes an IllegalStateException, so
 * class initialization fails and getInstance can never be reached.
 */
package com.ralvelor.pinmux.ss;

import com.ralvelor.pinmux.ss.config.DeviceStore;
import com.ralvelor.pinmux.ss.inmux.TemplateRegistry;
import com.ralvelor.pinmux.ss.xml.DeviceStoreFactory;

import java.text.ParseException;

public class AppSingleton {
	
    private static final AppSingleton INSTANCE=new AppSingleton();
    private static final String EARLY_ACCESS_XML="/data/early-access.xml";
    private static final String INVENTORY_XML="/data/inventory.xml";
    private static final String DATA_ROOT="data";
    private static final DeviceStore deviceStore;
    private static final TemplateRegistry templateReg=new TemplateRegistry();
    
    static
    {
        try {
            deviceStore = new DeviceStoreFactory().makeDeviceStoreFromSearch(DATA_ROOT);
        } catch (ParseException e) {
            throw new IllegalStateException();
        }
    }
    
    private AppSingleton(){
        // private constructor - use getInstance
    }

    public DeviceStore getDeviceStore() {
        
        return deviceStore;
    }

    public static AppSingleton getInstance() {
        
        return INSTANCE;
    }

    public TemplateRegistry getTemplateRegistry() {
        return templateReg;
    }
    
    
}
