/*
 * Lazily builds one shared LPCIOCON_InUsedMCU through ClassUtil.newInstance and returns that same
 * object afterwards; synchronization keeps concurrent first calls to one.
 */
package com.ralvelor.pinmux.ss.iocon;

import com.ralvelor.pinmux.ss.util.ClassUtil;
import com.ralvelor.pinmux.ss.util.ISingletonProvider;

public class LPCIOCON_InUsedMCUImpl implements ISingletonProvider {
	
	private static LPCIOCON_InUsedMCU INSTANCE;
	
	public synchronized Object getInstanceInternal() {
		if (INSTANCE == null)
			INSTANCE = (LPCIOCON_InUsedMCU) ClassUtil.newInstance(LPCIOCON_InUsedMCU.class);
		return INSTANCE;
	}

}
