/*
 * Reports camera open and preview start/end events through a system logging class that is reached
 * only by reflection, so the app still loads where that class is absent. The static block resolves
 * the logging method and the matching int constant for each event name once, at class load, and
 * sets sIsInitBool only if every lookup succeeds. reportPerformanceRadar then turns an event name
 * into its constant through the parallel names/fields arrays and invokes the method with that
 * constant and the report text. Any lookup failure is logged once and leaves reporting disabled.
 */
package com.hihonor.camera2.utils;

import android.text.TextUtils;

import com.hihonor.camera.utils.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reports camera performance radar events through android.util.Jlog, accessed by reflection.
 */
public class TempCameraPerformanceRadar {
    public static final String JLID_CAMERA_OPENCAMERA_BEGIN = "JLID_CAMERA_OPENCAMERA_BEGIN";
    public static final String JLID_CAMERA_OPENCAMERA_END = "JLID_CAMERA_OPENCAMERA_END";
    public static final String JLID_CAMERA_STARTPREVIEW_BEGIN = "JLID_CAMERA_STARTPREVIEW_BEGIN";
    public static final String JLID_CAMERA_STARTPREVIEW_END = "JLID_CAMERA_STARTPREVIEW_END";

    /**
     * Parallel to fields: fields[i] holds the JlogConstants field for names[i], so both arrays
     * must keep the same order.
     */
    private static String[] names = { JLID_CAMERA_OPENCAMERA_BEGIN,
        JLID_CAMERA_OPENCAMERA_END,
        JLID_CAMERA_STARTPREVIEW_BEGIN,
        JLID_CAMERA_STARTPREVIEW_END
    };

    private static final String TAG = "TempCameraPerformanceRadar";

    private static final String JLOG_CLAZZ_NAME = "android.util.Jlog";

    private static final String JLOG_CONSTANTS_CLAZZ_NAME = "android.util.JlogConstants";

    private static final String RADAR_METHOD_NAME = "d";

    private static Method sLogMethod;

    /**
     * Sized from names and filled in the static block.
     */
    private static Field[] fields = new Field[names.length];

    /**
     * Becomes true only after the method and all four constant fields have been resolved.
     */
    private static boolean sIsInitBool = false;

    /**
     * First gate checked by reportPerformanceRadar, ahead of sIsInitBool.
     */
    private static boolean isReport = false;

    static {
        try {
            Class<?> jlogClaz = Class.forName(JLOG_CLAZZ_NAME);
            // Resolves a static method taking (int, String), which is why it is invoked with a
            // null receiver.
            sLogMethod = jlogClaz.getDeclaredMethod(RADAR_METHOD_NAME, int.class, String.class);
            Class<?> jlogConstantsClaz = Class.forName(JLOG_CONSTANTS_CLAZZ_NAME);
            for (int i = 0; i < names.length; i++) {
                fields[i] = jlogConstantsClaz.getDeclaredField(names[i]);
            }
            // Only reached when no field lookup threw; a missing field jumps to a catch and leaves
            // this false, even if earlier fields were filled.
            sIsInitBool = true;
            isReport = false;
        } catch (NoSuchMethodException e) {
            Logger.e(TAG, "NoSuchMethodException android.util.JLog Not supported~:" + e);
            sIsInitBool = false;
        } catch (ClassNotFoundException e) {
            Logger.e(TAG, "ClassNotFoundException android.util.JLog Not supported~:" + e);
            sIsInitBool = false;
        } catch (NoSuchFieldException e) {
            Logger.e(TAG, "NoSuchFieldException android.util.JLogConstants Not supported~:" + e);
            sIsInitBool = false;
        }
    }

    private TempCameraPerformanceRadar() {

    }

    /**
     * Looks up the JlogConstants field for the given event name.
     *
     * @param name name.
     * @return Field, or null if the name is unknown.
     */
    private static Field getFieldByName(String name) {
        // Linear match against names. A name outside the four constants, such as "FOO", yields
        // null, and the caller then skips reporting. The caller has already rejected an empty or
        // null name.
        for (int i = 0; i < fields.length; i++) {
            if (name.equals(names[i])) {
                return fields[i];
            }
        }
        return null;
    }

    /**
     * Reports a performance radar event when reporting is enabled and Jlog is available.
     *
     * @param type type.
     * @param report report info.
     */
    public static void reportPerformanceRadar(String type, String report) {
        if (!isReport) {
            return;
        }
        if (!sIsInitBool) {
            return;
        }
        if(TextUtils.isEmpty(type) || TextUtils.isEmpty(report)) {
            return;
        }
        try {
            Field field = getFieldByName(type);
            if (field != null) {
                // getInt(null) reads the static int constant. Exceptions from the reflective calls
                // are caught and logged, so a failed report never propagates to the caller.
                sLogMethod.invoke(null, field.getInt(null), report);
                Logger.i(TAG, " : " + type + " , " + report);
            }
        } catch (IllegalAccessException e) {
            Logger.e(TAG, "IllegalAccessException when reportPerformanceRadar:" + e);
        } catch (InvocationTargetException e) {
            Logger.e(TAG, "InvocationTargetException when reportPerformanceRadar:" + e);
        } catch (IllegalArgumentException e) {
            Logger.e(TAG, "IllegalArgumentException when reportPerformanceRadar:" + e);
        }
    }

}
