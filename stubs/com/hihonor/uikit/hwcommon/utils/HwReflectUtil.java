package com.hihonor.uikit.hwcommon.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/*
 * Stand-in for the UI kit's reflection helper, which no registry serves: only the members this
 * program calls.
 */
public final class HwReflectUtil {
    /**
     * The named method of the named class, or null when either is missing.
     */
    public static Method getMethod(String methodName, Class<?>[] parameterTypes, String className) {
        try {
            return Class.forName(className).getMethod(methodName, parameterTypes);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            return null;
        }
    }

    /**
     * The method's result, or null when it cannot be called.
     */
    public static Object invokeMethod(Object target, Method method, Object[] args) {
        if (method == null) {
            return null;
        }
        try {
            return method.invoke(target, args);
        } catch (IllegalAccessException | InvocationTargetException | IllegalArgumentException e) {
            return null;
        }
    }

    public static Object callMethod(Object target, String methodName, Class<?>[] parameterTypes, Object[] args,
            String className) {
        return invokeMethod(target, getMethod(methodName, parameterTypes, className), args);
    }
}
