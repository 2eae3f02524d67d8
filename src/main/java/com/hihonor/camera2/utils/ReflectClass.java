/*
 * Loads the class once in the constructor and keeps null where that fails, so every later call
 * then returns null at once. invoke finds a method by name in the class and then each superclass,
 * and passes it to call, which ReflectMethod shares. Fields and constructors come from this
 * class's own declarations, with access checks turned off. Lookup and call failures are logged and
 * answered as null, the same value a void method or a null result gives.
 */
package com.hihonor.camera2.utils;

import com.hihonor.camera.utils.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * A class reached by name, for framework and plugin classes a device may lack. Every call answers
 * null where the class, member or call is not there, and logs why.
 */
public class ReflectClass {
    private static final String TAG = "ReflectClass";

    private final String className;

    private Class<?> clazz;

    public ReflectClass(String className) {
        this.className = className;
        try {
            // Class.forName also runs the static initialiser; LinkageError covers a class whose
            // dependencies or initialiser fail, treated like a missing class.
            this.clazz = Class.forName(className);
        } catch (ClassNotFoundException | LinkageError e) {
            Logger.w(TAG, "class not found: " + className);
            this.clazz = null;
        }
    }

    public Class<?> getClazz() {
        return this.clazz;
    }

    /**
     * Calls the static method of that name whose parameters take the arguments.
     */
    public Object invokeS(String methodName, Object... args) {
        return invoke(null, methodName, args);
    }

    /**
     * Calls the method of that name, on the receiver, whose parameters take the arguments.
     */
    public Object invoke(Object receiver, String methodName, Object... args) {
        if (this.clazz == null) {
            return null;
        }
        // A null varargs array, as from passing (Object[]) null, counts as no arguments, so
        // zero-parameter methods still match.
        Object[] params = args == null ? new Object[0] : args;
        // The first match wins and the class itself is searched before its superclasses, so an
        // override is found before the method it overrides.
        Method method = findMethod(methodName, params);
        if (method == null) {
            Logger.w(TAG, "no method " + methodName + " in " + this.className);
            return null;
        }
        // Checked here because Method.invoke on an instance method with a null receiver throws
        // NullPointerException, which call does not catch.
        if (receiver == null && !Modifier.isStatic(method.getModifiers())) {
            Logger.w(TAG, methodName + " needs an instance of " + this.className);
            return null;
        }
        return call(method, receiver, params);
    }

    public Object getStaticField(String fieldName) {
        if (this.clazz == null) {
            return null;
        }
        try {
            Field field = this.clazz.getDeclaredField(fieldName);
            // getDeclaredField sees only this class, so an inherited static field gives
            // NoSuchFieldException; an instance field makes get(null) throw NullPointerException;
            // both end as null.
            field.setAccessible(true);
            return field.get(null);
        } catch (NoSuchFieldException | IllegalAccessException | NullPointerException | SecurityException e) {
            Logger.w(TAG, "getStaticField " + fieldName + ": " + Logger.getExceptionMessage(e));
            return null;
        }
    }

    public Object invokeCtor() {
        return invokeCtor(new Class[0], new Object[0]);
    }

    public Object invokeCtor(Class<?>[] parameterTypes, Object[] args) {
        if (this.clazz == null) {
            return null;
        }
        try {
            // Needs a constructor declared by this class with exactly these parameter types; an
            // exception thrown inside it is unwrapped below so its own message is logged.
            Constructor<?> constructor = this.clazz.getDeclaredConstructor(parameterTypes);
            constructor.setAccessible(true);
            return constructor.newInstance(args);
        } catch (NoSuchMethodException | InstantiationException | IllegalAccessException
                | IllegalArgumentException | SecurityException e) {
            Logger.w(TAG, "invokeCtor of " + this.className + ": " + Logger.getExceptionMessage(e));
        } catch (InvocationTargetException e) {
            Logger.w(TAG, "invokeCtor of " + this.className + ": " + Logger.getExceptionMessage(e.getCause()));
        }
        return null;
    }

    /**
     * An exception thrown by the called method arrives wrapped in InvocationTargetException, and
     * its cause is what gets logged.
     */
    static Object call(Method method, Object receiver, Object[] args) {
        try {
            method.setAccessible(true);
            return method.invoke(receiver, args);
        } catch (IllegalAccessException | IllegalArgumentException | SecurityException e) {
            Logger.w(TAG, method.getName() + ": " + Logger.getExceptionMessage(e));
        } catch (InvocationTargetException e) {
            Logger.w(TAG, method.getName() + ": " + Logger.getExceptionMessage(e.getCause()));
        }
        return null;
    }

    private Method findMethod(String methodName, Object[] args) {
        for (Class<?> type = this.clazz; type != null; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                if (method.getName().equals(methodName) && accepts(method.getParameterTypes(), args)) {
                    return method;
                }
            }
        }
        return null;
    }

    /**
     * Matches by runtime type: a primitive parameter is compared through its wrapper, and null
     * fits any reference parameter but no primitive; arguments (5, null) fit (int, String) but not
     * (int, long). No widening, so an Integer does not fit a long.
     */
    private static boolean accepts(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            Class<?> type = types[i].isPrimitive() ? box(types[i]) : types[i];
            if (args[i] == null ? types[i].isPrimitive() : !type.isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Void.class is reached only for void, which cannot be a parameter type.
     */
    private static Class<?> box(Class<?> primitive) {
        if (primitive == int.class) {
            return Integer.class;
        } else if (primitive == boolean.class) {
            return Boolean.class;
        } else if (primitive == long.class) {
            return Long.class;
        } else if (primitive == float.class) {
            return Float.class;
        } else if (primitive == double.class) {
            return Double.class;
        } else if (primitive == byte.class) {
            return Byte.class;
        } else if (primitive == short.class) {
            return Short.class;
        } else if (primitive == char.class) {
            return Character.class;
        }
        return Void.class;
    }
}
