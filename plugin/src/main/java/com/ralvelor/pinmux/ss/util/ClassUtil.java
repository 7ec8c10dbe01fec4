package com.ralvelor.pinmux.ss.util;

import java.lang.reflect.Constructor;

public class ClassUtil {

    private ClassUtil() {
    }

    /**
     * Creates an instance through the class's no-argument constructor, even a private one.
     */
    public static Object newInstance(final Class<?> type) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create " + type.getName(), e);
        }
    }
}
