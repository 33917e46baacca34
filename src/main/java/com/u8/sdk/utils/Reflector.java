package com.u8.sdk.utils;

import java.lang.reflect.Method;

/**
 * Calls into classes that may be absent: Reflector.on(class).method(name, types).callStatic(args).
 */
public class Reflector {
    private final Class<?> type;
    private Method method;

    private Reflector(Class<?> type) {
        this.type = type;
    }

    public static boolean hasClass(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static Reflector on(String name) throws ClassNotFoundException {
        return new Reflector(Class.forName(name));
    }

    /**
     * Selects the public method name(parameterTypes).
     */
    public Reflector method(String name, Class<?>... parameterTypes) throws NoSuchMethodException {
        method = type.getMethod(name, parameterTypes);
        return this;
    }

    /**
     * Calls the selected method as a static method and returns its result.
     */
    public Object callStatic(Object... args) throws ReflectiveOperationException {
        return method.invoke(null, args);
    }
}
