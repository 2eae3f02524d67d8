/*
 * Resolves the method once, searching the class and then each superclass for a declaration with
 * exactly these parameter types, and keeps it for repeated calls through ReflectClass.call. A null
 * ReflectClass or an unloaded class leaves no method, and every call then answers null.
 */
package com.hihonor.camera2.utils;

import com.hihonor.camera.utils.Logger;

import java.lang.reflect.Method;

/**
 * One method of a ReflectClass, found by its name and parameter types. Calls answer null where
 * the method is not there.
 */
public class ReflectMethod {
    private static final String TAG = "ReflectMethod";

    private Method method;

    public ReflectMethod(ReflectClass reflectClass, String methodName, Class<?>... parameterTypes) {
        Class<?> clazz = reflectClass == null ? null : reflectClass.getClazz();
        for (Class<?> type = clazz; type != null && this.method == null; type = type.getSuperclass()) {
            try {
                this.method = type.getDeclaredMethod(methodName, parameterTypes);
            } catch (NoSuchMethodException | SecurityException e) {
                this.method = null;
            }
        }
        // Logs only when there was a class to search; an unloaded class was already logged when
        // its ReflectClass was built.
        if (clazz != null && this.method == null) {
            Logger.w(TAG, "no method " + methodName + " in " + clazz.getName());
        }
    }

    public Object invoke(Object receiver, Object... args) {
        if (this.method == null) {
            return null;
        }
        return ReflectClass.call(this.method, receiver, args == null ? new Object[0] : args);
    }

    public Object invokeS(Object... args) {
        return invoke(null, args);
    }
}
