package com.hihonor.camera2.impl.cameraservice.utils;

import com.hihonor.camera.utils.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Reaches a class of the device's framework by name, where the device has it: its static methods
 * (SystemProperties.get, a manager's getInstance), a method of one of its objects and its value.
 * On a device without the class, or where the call fails, every answer is null.
 */
public class ReflectionHelper {
    private static final String TAG = "ReflectionHelper";

    private final Class<?> clazz;

    /**
     * The method last reached through invokeStatic, which invoke calls again on an object.
     */
    private String lastMethodName;

    public ReflectionHelper(String className) {
        Class<?> found;
        try {
            found = Class.forName(className);
        } catch (ClassNotFoundException | LinkageError e) {
            Logger.d(TAG, "no class " + className);
            found = null;
        }
        this.clazz = found;
    }

    /**
     * A system property, read through the class's static get(String).
     */
    public Object get(String key) {
        return invokeStatic("get", key);
    }

    public Object invokeStatic(String methodName, Object... args) {
        lastMethodName = methodName;
        return call(null, methodName, args);
    }

    /**
     * The method reached last by invokeStatic, called on the given object.
     */
    public Object invoke(Object target, Object... args) {
        if (target == null || lastMethodName == null) {
            return null;
        }
        return call(target, lastMethodName, args);
    }

    /**
     * The class's static value field, where it has one.
     */
    public Object getValue() {
        if (clazz == null) {
            return null;
        }
        try {
            Field field = clazz.getDeclaredField("value");
            if (!Modifier.isStatic(field.getModifiers())) {
                return null;
            }
            field.setAccessible(true);
            return field.get(null);
        } catch (NoSuchFieldException | IllegalAccessException | SecurityException e) {
            return null;
        }
    }

    private Object call(Object target, String methodName, Object[] args) {
        Class<?> owner = target != null ? target.getClass() : clazz;
        if (owner == null) {
            return null;
        }
        int count = args == null ? 0 : args.length;
        for (Method method : owner.getMethods()) {
            if (!method.getName().equals(methodName) || method.getParameterCount() != count
                    || (target == null) != Modifier.isStatic(method.getModifiers())) {
                continue;
            }
            try {
                return method.invoke(target, args);
            } catch (IllegalAccessException | IllegalArgumentException e) {
                continue;
            } catch (InvocationTargetException e) {
                Logger.w(TAG, methodName + " failed: " + e.getCause());
                return null;
            }
        }
        return null;
    }
}
