/*
 * Lazily builds one shared MCU_Main through ClassUtil.newInstance and returns it; synchronization
 * stops concurrent first calls from building two.
 */
package com.ralvelor.pinmux.ss.device;

import com.ralvelor.pinmux.ss.util.ClassUtil;
import com.ralvelor.pinmux.ss.util.ISingletonProvider;

public class MCU_MainImpl implements ISingletonProvider {
	
	private static MCU_Main INSTANCE;
	
	public synchronized Object getInstanceInternal() {
		if (INSTANCE == null)
			INSTANCE = (MCU_Main) ClassUtil.newInstance(MCU_Main.class);
		return INSTANCE;
	}

}
