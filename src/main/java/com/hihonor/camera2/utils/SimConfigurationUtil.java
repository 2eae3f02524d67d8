/*
 * Resolves a per-region camera AR material path and stores it once in the system setting
 * hw_camera_custom_ar_material_path_sim. getCustomSimContryPath is the entry point, and it does
 * nothing when that setting already holds a value. Otherwise parseCustomArMaterialPathSim reads
 * the hw_camera_custom_ar_material_path setting and picks the entry that matches the MCC taken
 * from getOpKey, or falls back to the configuration value fetched by getCfgValue. Both getCfgValue
 * and getOpKey call a configuration policy class through reflection and turn each caught
 * reflective failure into a logged null.
 */
package com.hihonor.camera2.utils;

import android.content.Context;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SimConfigurationUtil {
    public static final int MCC_LENGTH = 3;
    public static final String SPLIT_COLON = ":";
    public static final String SPLIT_SEMICOLON = ";";
    private static final String TAG = "SimConfigurationUtil";

    private SimConfigurationUtil() {
    }

    /**
     * Looks up the static getValue method by class name on every call and invokes it with a null
     * receiver. Each of the four caught reflective failures is logged and returns null, so callers
     * must handle null as well as a result that is not a String.
     */
    public static Object getCfgValue(String aKey, @NonNull Class<?> clazz) {
        Object object;
        Method method;
        Object objectValue = null;
        try {
            method = Class.forName("com.hihonor.android.cust.HwCfgFilePolicy").getDeclaredMethod("getValue", String.class, clazz.getClass());
            object = method.invoke(null, aKey, clazz);
        } catch (ClassNotFoundException e) {
            Logger.e(TAG, "getValue ClassNotFoundException");
            return objectValue;
        } catch (NoSuchMethodException e) {
            Logger.e(TAG, "getValue NoSuchMethodException");
            return objectValue;
        } catch (InvocationTargetException e) {
            Logger.d(TAG, "InvocationTargetException: " + e.toString());
            return objectValue;
        } catch (IllegalAccessException e) {
            Logger.d(TAG, "IllegalAccessException: " + e.toString());
            return objectValue;
        }
        objectValue = object;
        return objectValue;
    }

    private static String getCustomArMaterialPathSim(Context context) {
        return Settings.System.getString(context.getContentResolver(), "hw_camera_custom_ar_material_path_sim");
    }

    public static String getOpKey() {
        Object object;
        Method method;
        String objectValue = null;
        try {
            method = Class.forName("com.hihonor.android.cust.HwCfgFilePolicy").getDeclaredMethod("getOpKey", int.class);
            object = method.invoke(null, new Object[0]);
        } catch (ClassNotFoundException e) {
            Logger.e(TAG, "getValue ClassNotFoundException");
            return objectValue;
        } catch (NoSuchMethodException e) {
            Logger.e(TAG, "getValue NoSuchMethodException");
            return objectValue;
        } catch (InvocationTargetException e) {
            Logger.d(TAG, "InvocationTargetException: " + e.toString());
            return objectValue;
        } catch (IllegalAccessException e) {
            Logger.d(TAG, "IllegalAccessException: " + e.toString());
            return objectValue;
        } catch (IllegalArgumentException e) {
            Logger.d(TAG, "IllegalArgumentException: " + e.toString());
            return objectValue;
        }
        // A result that is not a String, including null, leaves the return value null.
        if (object instanceof String) {
            Logger.v(TAG, "getOpKey = " + ((String) object));
            objectValue = (String) object;
        }
        return objectValue;
    }

    private static String parseCustomArMaterialPathSim(Context context) {
        String cfgPath;
        String materialPath = Settings.System.getString(context.getContentResolver(), "hw_camera_custom_ar_material_path");
        // An empty or absent setting means there is no per-MCC list, so the single configured
        // value is used instead. An empty configured value also yields null.
        if (StringUtil.isEmptyString(materialPath)) {
            try {
                Object cfgValue = getCfgValue("hw_camera_custom_ar_material_path", String.class);
                if (cfgValue instanceof String) {
                    cfgPath = (String) cfgValue;
                } else {
                    cfgPath = null;
                }
                if (!StringUtil.isEmptyString(cfgPath)) {
                    return cfgPath;
                }
                return null;
            } catch (Exception e) {
                Logger.d(TAG, "Exception: " + CameraUtil.getExceptionMessage(e));
                return null;
            }
        } else {
            // The setting is a ';'-separated list of entries, and the last ':'-separated field of
            // an entry is the path. Example: "460:/a;310:/b" with op key "46001" gives MCC "460",
            // matches the first entry and returns "/a".
            String[] entries = materialPath.split(SPLIT_SEMICOLON);
            if (entries.length == 0) {
                return null;
            }
            String opKey = getOpKey();
            // A null key, or one of three characters or fewer, skips matching and returns null.
            if (opKey != null && opKey.length() > 3) {
                // The first three characters of the operator key are the MCC
                String mcc = opKey.substring(0, 3);
                for (String entry : entries) {
                    // contains() matches the MCC anywhere in the entry, and the first matching
                    // entry wins.
                    if (!StringUtil.isEmptyString(entry) && entry.contains(mcc)) {
                        String[] parts = entry.split(":");
                        if (parts.length == 0) {
                            return null;
                        }
                        return parts[parts.length - 1];
                    }
                }
            }
            return null;
        }
    }

    public static void getCustomSimContryPath(Context context) {
        String path;
        if (context == null) {
            Logger.w(TAG, "getCustomARMaterialPath context == null");
            return;
        }
        // An existing stored value is never overwritten, so the lookup keeps running only until a
        // path has been saved once.
        if (!StringUtil.isEmptyString(getCustomArMaterialPathSim(context))) {
            return;
        }
        String parsedPath = parseCustomArMaterialPathSim(context);
        if (StringUtil.isEmptyString(parsedPath)) {
            return;
        } else {
            path = parsedPath;
        }
        // Only a non-empty parsed path reaches this write.
        Settings.System.putString(context.getContentResolver(), "hw_camera_custom_ar_material_path_sim", path);
    }
}
