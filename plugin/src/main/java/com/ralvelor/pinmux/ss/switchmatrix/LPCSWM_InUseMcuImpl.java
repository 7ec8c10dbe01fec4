/*
 * Hands out one LPCSWM_InUseMcu kept in a static field, creating it through ClassUtil.newInstance
 * on the first request; later calls return that same object.
 */
package com.ralvelor.pinmux.ss.switchmatrix;

import com.ralvelor.pinmux.ss.util.ClassUtil;
import com.ralvelor.pinmux.ss.util.ISingletonProvider;

public class LPCSWM_InUseMcuImpl implements ISingletonProvider
{
	private static LPCSWM_InUseMcu INSTANCE = null;
	
	@Override
	synchronized public Object getInstanceInternal()
	{
		if(INSTANCE == null)
			INSTANCE = (LPCSWM_InUseMcu)ClassUtil.newInstance(LPCSWM_InUseMcu.class);
		
		return INSTANCE;
	}
}
