package com.hihonor.camera2.utils;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.hardware.Camera;
import android.provider.MediaStore;

import com.hihonor.camera.utils.Logger;

/**
 * A class for checking if certain API is available.
 *
 */
public class ApiHelper {
    private static final String TAG = "ApiHelper";

    /**
     * Assigned once in the static block at the end of the class. Static initializers run in source
     * order, so the fields below are already set by then.
     */
    private static final boolean IS_FACE_DETECTION;

    /**
     * Evaluated once at class load. getDeclaredMethod sees only methods declared on
     * DevicePolicyManager itself, not inherited ones.
     */
    public static final boolean IS_GET_CAMERA_DISABLED = hasMethod(DevicePolicyManager.class,
            "getCameraDisabled", new Class[]{ComponentName.class});

    /**
     * False when either the class or the field is absent. Each miss logs an error during class
     * initialization.
     */
    public static final boolean IS_MEDIA_COLUMNS_HW_IMAGE_REFOCUS = hasField(
            "com.hihonor.android.provider.MediaStoreEx$MediaColumns",
            "HW_IMAGE_REFOCUS"
    );

    public static final boolean IS_MEDIA_COLUMNS_HW_RECTIFY_OFFSET = hasField(
            "com.hihonor.android.provider.MediaStoreEx$MediaColumns",
            "HW_RECTIFY_OFFSET"
    );

    public static final boolean IS_Q_VERSION_MEDIA_COLUMNS_IS_PENDING = hasField(
            "android.provider.MediaStore$MediaColumns",
            "IS_PENDING");

    private ApiHelper() {
    }

    /**
     * Gets the value of the specified Integer field in a class
     * @param classObj Class of the field
     * @param fieldName Field name
     * @param instance The instance whose field is to be accessed
     * @param defaultValue Default value that will be returned if failed to get the field value
     * @return The value of the field will be returned if get successful; otherwise, the default value
     * will be returned
     */
    public static int getIntFieldIfExists(Class<?> classObj, String fieldName, Class<?> instance, int defaultValue) {
        // A null class or field name returns the default with a warning, before any reflection.
        if (classObj == null || fieldName == null) {
            Logger.w(TAG, "Get int field: param is null.");
            return defaultValue;
        }

        try {
            // Only fields declared directly on classObj are found. For a static field, getInt
            // ignores the instance argument. Exceptions other than the two caught, such as
            // IllegalArgumentException, propagate.
            return classObj.getDeclaredField(fieldName).getInt(instance);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            return defaultValue;
        }
    }

    /**
     * Only a missing class or field is turned into false. Other reflection exceptions reach the
     * caller.
     */
    private static boolean hasField(String fullClassName, String fieldName) {
        try {
            Class<?> classObj = Class.forName(fullClassName);
            classObj.getDeclaredField(fieldName);
            return true;
        } catch (ClassNotFoundException | NoSuchFieldException e) {
            Logger.e(TAG, "Check if the field exists in the class fail: " + fullClassName + " " + fieldName);
            return false;
        }
    }
    /**
     * image hdr field
     * @return true or false
     */
    public static boolean hasHdrColumns() {
        // Checked on every call, not cached, so each miss logs again.
        try {
            MediaStore.Images.ImageColumns.class.getDeclaredField("IS_HDR");
            return true;
        } catch (NoSuchFieldException e) {
            Logger.e(TAG, "Do not have IMAGES_COLUMNS_IS_HDR");
            return false;
        }
    }

    /**
     * No null check. It is only called with class literals from this class.
     */
    private static boolean hasMethod(Class<?> classObj, String methodName, Class<?>... parameterTypes) {
        try {
            classObj.getDeclaredMethod(methodName, parameterTypes);
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    /**
     * Check if the method exists in the class
     * @param fullClassName Full class name of the class
     * @param methodName Method name
     * @param parameterTypes Parameter class objects
     * @return True if the method exists; false otherwise
     */
    public static boolean hasMethod(String fullClassName, String methodName, Class<?>... parameterTypes) {
        if (fullClassName == null || methodName == null) {
            Logger.w(TAG, "Has method: param is null.");
            return false;
        }

        try {
            Class<?> classObj = Class.forName(fullClassName);
            classObj.getDeclaredMethod(methodName, parameterTypes);
            return true;
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalArgumentException | SecurityException e) {
            Logger.e(TAG, "Check if the method exists in the class fail: " + fullClassName + " " + methodName);
            return false;
        }
    }

    static {
        // The && short-circuits, so the remaining lookups are skipped after the first missing
        // method. If the listener interface cannot be loaded, the value stays false.
        boolean supported = false;
        try {
            supported = hasMethod(Camera.class, "setFaceDetectionListener", Class.forName
                    ("android.hardware.Camera$FaceDetectionListener")) &&
                    hasMethod(Camera.class, "startFaceDetection") &&
                    hasMethod(Camera.class, "stopFaceDetection") &&
                    hasMethod(Camera.Parameters.class, "getMaxNumDetectedFaces");
        } catch (ClassNotFoundException e) {
            Logger.e(TAG, "Class not found: Camera$FaceDetectionListener.");
        }
        // Every path reaches this single assignment, which the blank final field requires.
        IS_FACE_DETECTION = supported;

    }
}
