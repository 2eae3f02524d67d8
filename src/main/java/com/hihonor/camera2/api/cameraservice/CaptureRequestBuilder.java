/*
 * Wraps one or more camera2 CaptureRequest.Builder objects, with slot 0 as the main builder and
 * slot 1 as an optional second one. Most calls act only on slot 0. SurfaceWrapper targets whose
 * type is not 0 go to slot 1 when that slot exists and is non-null. build(int) and set(int, ...)
 * let a caller pick slot 1 explicitly. Most public methods are synchronized on the instance, so
 * those calls do not interleave with each other.
 */
package com.hihonor.camera2.api.cameraservice;

import android.hardware.camera2.CaptureRequest;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import androidx.annotation.NonNull;

import surface.SurfaceWrapper;

import java.io.File;
import java.nio.charset.StandardCharsets;

import camerakeys.CaptureRequestKeys;

public class CaptureRequestBuilder {
    /**
     * These are slot selectors, but build(int) and set(int, ...) only tell 0 from non-zero, so
     * DEFAULT, SECOND and DUAL all pick slot 1 there.
     */
    public static final int DEFAULT = -1;
    public static final int DUAL = 2;
    public static final int FIRST = 0;
    public static final int SECOND = 1;
    private static final String TAG = CaptureRequestBuilder.class.getSimpleName();
    /**
     * The array reference never changes and its length is fixed by the constructor, but setBuilder
     * can replace the builder in any existing slot.
     */
    private final CaptureRequest.Builder[] builders;

    public CaptureRequestBuilder(CaptureRequest.Builder[] builders) {
        if (builders == null || builders.length <= 0) {
            throw new IllegalArgumentException("CaptureRequestBuilder wrong constructor");
        }
        // This is a shallow copy, so later changes to the caller's array do not reach this one,
        // while the builder objects themselves stay shared.
        this.builders = builders.clone();
    }

    /**
     * Keeps the text between the last separator and the last dot. For example, "/a/IMG_1.jpg"
     * gives "IMG_1". It returns "" for an empty path, when either mark is missing or sits at
     * index 0, or when the last dot comes before the last separator.
     */
    private String jpegPath2Name(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String name = "";
        int separatorIndex = path.lastIndexOf(File.separator);
        int dotIndex = path.lastIndexOf(".");
        if (separatorIndex > 0 && dotIndex > separatorIndex) {
            name = path.substring(separatorIndex + 1, dotIndex);
        }
        return name;
    }

    /**
     * It does nothing; get calls it inside its catch block, where the exception is otherwise
     * dropped.
     */
    private void pass() {
    }

    public synchronized void addTarget(Surface target) {
        String tag = TAG;
        Log.d(tag, "addTarget : " + target);
        this.builders[0].addTarget(target);
    }

    /**
     * A wrapper whose type is not 0 falls back to slot 0 when slot 1 is absent or null; for
     * example, a type-1 wrapper on a one-slot instance is added to slot 0.
     */
    public synchronized void addTarget(@NonNull SurfaceWrapper outputTarget) {
        if (outputTarget.getType() == 0) {
            String tag = TAG;
            Log.d(tag, "device addTarget 0: " + outputTarget.getSurface());
            this.builders[0].addTarget(outputTarget.getSurface());
        } else {
            String tag = TAG;
            Log.d(tag, "device addTarget 1: " + outputTarget.getSurface());
            CaptureRequest.Builder[] builderArray = this.builders;
            if (builderArray.length <= 1 || builderArray[1] == null) {
                Log.d(tag, "device addTarget 1(0): " + outputTarget.getSurface());
                this.builders[0].addTarget(outputTarget.getSurface());
            } else {
                this.builders[1].addTarget(outputTarget.getSurface());
            }
        }
    }

    public synchronized CaptureRequest build() {
        return this.builders[0].build();
    }

    /**
     * Target 0 builds slot 0, and any other target builds slot 1 when there are at least two
     * slots. Otherwise it logs and returns null, so build(1) on a one-slot instance gives null.
     */
    public synchronized CaptureRequest build(int target) {
        if (this.builders != null && (target == 0 || this.builders.length > 1)) {
            return this.builders[target == 0 ? 0 : 1].build();
        }
        Log.e(TAG, "builder error: " + this.builders);
        return null;
    }

    /**
     * An IllegalArgumentException from the builder is dropped and gives null, so a null result
     * means the key is either unset or rejected.
     */
    public synchronized <T> T get(CaptureRequest.Key<T> key) {
        T t;
        try {
            t = this.builders[0].get(key);
        } catch (IllegalArgumentException e) {
            pass();
            t = null;
        }
        return t;
    }

    /**
     * It reads a per-physical-camera value from slot 0 without the catch used above, so any
     * exception from the builder reaches the caller.
     */
    public synchronized <T> T get(CaptureRequest.Key<T> key, String cameraId) {
        return this.builders[0].getPhysicalCameraKey(key, cameraId);
    }

    /**
     * Decodes the JPEG_FILE_NAME bytes as UTF-8 and returns null when the key is unset. A value
     * containing a separator is cut to its base name, so "/a/IMG_1.jpg" becomes "IMG_1", while a
     * value without one keeps its extension. It calls the raw builder's get, so a rejected key
     * throws here rather than giving null.
     */
    public String getJpegFileName() {
        byte[] jpegNameInfo = getRequestBuilder().get(CaptureRequestKeys.JPEG_FILE_NAME);
        String jpegFileName = null;
        if (jpegNameInfo != null) {
            jpegFileName = new String(jpegNameInfo, StandardCharsets.UTF_8);
            if (jpegFileName.contains(File.separator)) {
                jpegFileName = jpegPath2Name(jpegFileName);
            }
        }
        return jpegFileName;
    }

    public synchronized CaptureRequest.Builder getRequestBuilder() {
        return this.builders[0];
    }

    public synchronized void removeTarget(Surface target) {
        String tag = TAG;
        Log.d(tag, "removeTarget : " + target);
        this.builders[0].removeTarget(target);
    }

    /**
     * This uses the same routing as the wrapper form of addTarget, so a surface leaves the slot it
     * was added to as long as slot 1 has not been replaced in between. A null wrapper only logs an
     * error.
     */
    public synchronized void removeTarget(@NonNull SurfaceWrapper outputTarget) {
        String tag = TAG;
        Log.d(tag, "removeTarget : " + outputTarget);
        if (outputTarget == null) {
            Log.e(tag, "removeTarget: outputTarget is null!");
        } else if (outputTarget.getType() == 0) {
            this.builders[0].removeTarget(outputTarget.getSurface());
        } else {
            CaptureRequest.Builder[] builderArray = this.builders;
            if (builderArray.length <= 1 || builderArray[1] == null) {
                builderArray[0].removeTarget(outputTarget.getSurface());
            } else {
                builderArray[1].removeTarget(outputTarget.getSurface());
            }
        }
    }

    /**
     * Any non-zero target writes to slot 1, so the instance needs at least two slots and a
     * non-null second builder.
     */
    public synchronized <T> void set(int target, CaptureRequest.Key<T> key, T value) {
        if (target == 0) {
            this.builders[0].set(key, value);
        } else {
            this.builders[1].set(key, value);
        }
    }

    public synchronized <T> void set(CaptureRequest.Key<T> key, T value) {
        this.builders[0].set(key, value);
    }

    /**
     * It sets the value for one physical camera id, and only on slot 0.
     */
    public synchronized <T> void set(CaptureRequest.Key<T> key, T value, String cameraId) {
        this.builders[0].setPhysicalCameraKey(key, value, cameraId);
    }

    /**
     * A target at or past the array length is ignored, so a one-slot instance can never gain a
     * second builder, and a negative target throws. A null builder is accepted; when slot 1 is
     * null, type-1 targets fall back to slot 0.
     */
    public void setBuilder(int target, CaptureRequest.Builder builder) {
        CaptureRequest.Builder[] builderArray = this.builders;
        if (builderArray != null && target < builderArray.length) {
            builderArray[target] = builder;
        }
    }

    /**
     * Only slot 0 gets the tag, and a null slot 0, which setBuilder(0, null) can produce, is
     * skipped.
     */
    public void setTag(Object object) {
        CaptureRequest.Builder builder = this.builders[0];
        if (builder != null) {
            builder.setTag(object);
        }
    }
}
