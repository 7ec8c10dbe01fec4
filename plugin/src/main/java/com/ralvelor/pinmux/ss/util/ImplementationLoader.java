package com.ralvelor.pinmux.ss.util;

/**
 * Creates the implementation of a type, the class named as the type plus "Impl", through the
 * type's own class loader.
 */
public class ImplementationLoader {

    private ImplementationLoader() {
    }

    public static <T> T newInstance(final Class<?> type) {
        return newInstance(type, new Class<?>[0], new Object[0]);
    }

    @SuppressWarnings("unchecked")
    public static <T> T newInstance(final Class<?> type, final Class<?>[] parameterTypes,
            final Object[] arguments) {
        String name = type.getName() + "Impl";
        try {
            Class<?> implementation = type.getClassLoader().loadClass(name);
            return (T) implementation.getConstructor(parameterTypes).newInstance(arguments);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create " + name, e);
        }
    }
}
