/*
 * Wraps a possibly null CameraCharacteristics and makes its lookups quiet: every accessor returns
 * null when nothing is wrapped. get caches non-null values per key in a concurrent map. When a key
 * is rejected with IllegalArgumentException, it logs the error and returns null. The key lists
 * pass straight through without caching. isCapabilitySupported reads a key through the same cache
 * and treats a Byte or Integer equal to 1 as supported.
 */
package com.hihonor.camera2.api.cameraservice;

import filterDirectory.LogMessageBuilder;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SilentCameraCharacteristics {
    private static final int DEFAULT_HAS_MAP_CAPACITY = 10;
    private static final String TAG = "SilentCameraCharacteristics";
    /**
     * Only getKey fills this map, and only with non-null values, so a key whose lookup gave null
     * is read from the characteristics again on every call.
     */
    private Map bufferedKeyMap = new ConcurrentHashMap(DEFAULT_HAS_MAP_CAPACITY);
    private CameraCharacteristics innerServiceHostCharacteristics;

    public SilentCameraCharacteristics(CameraCharacteristics serviceHostCharacteristics) {
        this.innerServiceHostCharacteristics = serviceHostCharacteristics;
    }

    /**
     * The raw map only ever pairs a key with the value read for that same key, so the unchecked
     * cast back to T matches. A cache hit never touches the characteristics object.
     */
    private <T> T getKey(CameraCharacteristics.Key<T> key, CameraCharacteristics charateristics) {
        T t = (T) this.bufferedKeyMap.get(key);
        if (t == null) {
            try {
                t = charateristics.get(key);
            } catch (IllegalArgumentException e) {
                Log.d(TAG, LogMessageBuilder.start("IllegalArgumentException : ").append(e.getLocalizedMessage()).toString());
                t = null;
            }
            if (t != null) {
                this.bufferedKeyMap.put(key, t);
            }
        }
        return t;
    }

    public <T> T get(CameraCharacteristics.Key<T> key) {
        CameraCharacteristics cameraCharacteristics = this.innerServiceHostCharacteristics;
        if (cameraCharacteristics != null) {
            return getKey(key, cameraCharacteristics);
        }
        return null;
    }

    public List<CaptureRequest.Key<?>> getAvailableCaptureRequestKeys() {
        CameraCharacteristics cameraCharacteristics = this.innerServiceHostCharacteristics;
        if (cameraCharacteristics != null) {
            return cameraCharacteristics.getAvailableCaptureRequestKeys();
        }
        return null;
    }

    public List<CaptureResult.Key<?>> getAvailableCaptureResultKeys() {
        CameraCharacteristics cameraCharacteristics = this.innerServiceHostCharacteristics;
        if (cameraCharacteristics != null) {
            return cameraCharacteristics.getAvailableCaptureResultKeys();
        }
        return null;
    }

    public CameraCharacteristics getCharacteristics() {
        CameraCharacteristics cameraCharacteristics = this.innerServiceHostCharacteristics;
        if (cameraCharacteristics != null) {
            return cameraCharacteristics;
        }
        return null;
    }

    public List<CameraCharacteristics.Key<?>> getKeys() {
        CameraCharacteristics cameraCharacteristics = this.innerServiceHostCharacteristics;
        if (cameraCharacteristics != null) {
            return cameraCharacteristics.getKeys();
        }
        return null;
    }

    /**
     * For example, a Byte 1 or Integer 1 gives true, while an Integer 2, a Boolean, an array or a
     * missing key gives false.
     */
    public <T> boolean isCapabilitySupported(CameraCharacteristics.Key<T> key) {
        T value = get(key);
        if (value instanceof Byte) {
            return ((Byte) value).byteValue() == 1;
        }
        if (value instanceof Integer) {
            return ((Integer) value).intValue() == 1;
        }
        return false;
    }
}
