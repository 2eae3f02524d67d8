/*
 * Reads Android system properties by reflection on android.os.SystemProperties. Each getter looks
 * up the matching static method, makes it accessible through setAccessible, and invokes it with
 * the key and the caller's default. Any failure along that path is logged and the caller's default
 * is returned, so callers never see an exception. getFloat has no typed platform getter here, so
 * it reads the property as text and parses it.
 */
package com.hihonor.camera2.utils;

import filterDirectory.LogMessageBuilder;

import com.hihonor.camera.utils.Logger;

import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedAction;

public class PropertiesUtil {
    private static final String TAG = PropertiesUtil.class.getSimpleName();

    /**
     * Resolved with Class.forName on every call; no Class or Method object is cached between
     * calls.
     */
    private static final String SYSTEM_PROPERTIES_CLASS_NAME = "android.os.SystemProperties";

    private PropertiesUtil() {
    }

    /**
     * get SystemProperties's String-Object
     * @return String
     */
    public static String get(final String key, final String defaultValue) {
        // Starting from the default means any exception below leaves the caller's default as the
        // result.
        String value = defaultValue;
        try {
            Class clas = Class.forName(SYSTEM_PROPERTIES_CLASS_NAME);
            Method method = clas.getDeclaredMethod("get", new Class[]{String.class, String.class});
            setAccessible(method, true);
            // The receiver is null because the target is a static method. The platform returns the
            // passed default when the key is unset.
            Object object = method.invoke(null, new Object[]{key, defaultValue});
            // The instanceof test also rejects a null result, so value keeps the default in that
            // case.
            if (object instanceof String) {
                value = (String) object;
            }

        } catch (Exception e) {
            Logger.e(TAG, "Properties.get exception");
        }
        return value;
    }

    /**
     * get SystemProperties's Boolean-Object
     * @return boolean
     */
    public static boolean getBoolean(final String key, final boolean defaultValue) {
        boolean value = defaultValue;
        try {
            Class clas = Class.forName(SYSTEM_PROPERTIES_CLASS_NAME);
            Method method = clas.getDeclaredMethod("getBoolean",
                    new Class[]{String.class, boolean.class});
            setAccessible(method, true);

            Object object = method.invoke(null, new Object[]{key, defaultValue});
            if (object instanceof Boolean) {
                // A Boolean result is unboxed here; any other result type keeps the default.
                value = (boolean) object;
            }

        } catch (Exception e) {
            Logger.e(TAG, "Properties.getBoolean exception");
        }
        return value;
    }

    /**
     * get SystemProperties's Float-Object
     * @return float
     */
    public static float getFloat(final String key, final float defaultValue) {
        float value = defaultValue;
        try {
            Class clas = Class.forName(SYSTEM_PROPERTIES_CLASS_NAME);
            Method method = clas.getDeclaredMethod("get", new Class[]{String.class, String.class});
            setAccessible(method, true);

            // The default goes in as text, so an unset key returns, for example, "1.5", which
            // parses back to 1.5f. A value that is not a number makes parseFloat throw
            // NumberFormatException, which the catch turns into the default.
            Object object = method.invoke(null, new Object[]{key, String.valueOf(defaultValue)});
            if (object instanceof String) {
                value = Float.parseFloat((String) object);
            }
        } catch (Exception e) {
            Logger.e(TAG, "Properties.getFloat exception");
        }
        return value;
    }

    /**
     * get SystemProperties's int-Object
     * @return int
     */
    public static int getInt(final String key, final int defaultValue) {
        int value = defaultValue;
        try {
            Class clas = Class.forName(SYSTEM_PROPERTIES_CLASS_NAME);
            Method method = clas.getDeclaredMethod("getInt", new Class[]{String.class, int.class});
            setAccessible(method, true);

            Object object = method.invoke(null, new Object[]{key, defaultValue});
            // The result is not type-checked. A null or non-Integer result throws during the cast
            // or unboxing, and the catch returns the default.
            value = (int) object;
        } catch (Exception e) {
            Logger.e(TAG, "Properties.getInt exception");
        }
        return value;
    }

    /**
     * Runs Method.setAccessible inside AccessController.doPrivileged. A SecurityException is only
     * logged, so the later invoke may fail and fall into the caller's catch, which returns the
     * default.
     */
    private static void setAccessible(Method method, boolean accessible) {
        AccessController.doPrivileged(new PrivilegedAction() {
            public Object run() {
                try {
                    method.setAccessible(accessible);
                } catch (SecurityException e) {
                    Logger.e(PropertiesUtil.TAG,
                        LogMessageBuilder.create("setAccessible Error").append(e.getMessage()).toString());
                }
                return null;
            }
        });
    }
}
