/*
 * Lazily builds one shared UserSingleton through ClassUtil.newInstance and returns it;
 * synchronization stops concurrent first calls from building two.
 */
package com.ralvelor.pinmux.ss;

import com.ralvelor.pinmux.ss.util.ClassUtil;
import com.ralvelor.pinmux.ss.util.ISingletonProvider;

public class UserSingletonImpl implements ISingletonProvider {
	
	private static UserSingleton INSTANCE;
	
	public synchronized Object getInstanceInternal() {
		if (INSTANCE == null)
			INSTANCE = (UserSingleton) ClassUtil.newInstance(UserSingleton.class);
		return INSTANCE;
	}

}
