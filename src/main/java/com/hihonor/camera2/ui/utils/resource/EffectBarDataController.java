/*
 * Process-wide hub that sends effect bar resource events (downloading, download result, deletion,
 * disabling, leaving edit mode) to callbacks registered per feature id. getInstance creates the
 * single instance lazily. Callers add and remove their callback by feature id, and each notify
 * method passes the item index to every registered callback.
 */
package com.hihonor.camera2.ui.utils.resource;

import android.content.Context;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.utils.StringUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** EffectBarDataController */
public class EffectBarDataController {
    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile EffectBarDataController singleton;
    private static final String TAG = EffectBarDataController.class.getSimpleName();

    /**
     * Holds one callback per feature id. A ConcurrentHashMap lets the dispatch loops run while
     * callbacks are added or removed without a ConcurrentModificationException, and it rejects
     * null callbacks with an exception.
     */
    private Map<String, ResourceChangeCallback> resourceChangeCallbacks;

    /**
     * The context is not stored.
     */
    private EffectBarDataController(Context context) {
        resourceChangeCallbacks = new ConcurrentHashMap<>();
    }

    /**
     * Return a singleton instance
     *
     * @param context context
     * @return EffectBarDataController
     */
    public static EffectBarDataController getInstance(Context context) {
        // Only the first call's context reaches the constructor; later calls return the same
        // instance whatever context they pass.
        if (singleton == null) {
            synchronized (EffectBarDataController.class) {
                if (singleton == null) {
                    singleton = new EffectBarDataController(context);
                }
            }
        }
        return singleton;
    }

    /**
     * addResourceChangeCallback
     *
     * @param resourceChangeCallback resourceChangeCallback
     * @param featureId featureId
     */
    public void addResourceChangeCallback(
            ResourceChangeCallback resourceChangeCallback, String featureId) {
        // Empty ids are ignored; registering again with the same id replaces the earlier callback.
        if (StringUtil.isEmptyString(featureId)) {
            return;
        }
        resourceChangeCallbacks.put(featureId, resourceChangeCallback);
    }

    /** On Exit Edit Mode */
    public void onExitEditMode() {
        // Callbacks run in the map's iteration order, which is not tied to registration order.
        for (Map.Entry<String, ResourceChangeCallback> entry :
                resourceChangeCallbacks.entrySet()) {
            entry.getValue().onExitEditMode();
        }
    }

    /**
     * onItemDeleted
     *
     * @param index index
     */
    public void onItemDeleted(int index) {
        Logger.d(TAG, "onItemDeleted position:" + index);
        for (Map.Entry<String, ResourceChangeCallback> entry :
                resourceChangeCallbacks.entrySet()) {
            // The index is passed through unchanged; for example, onItemDeleted(3) calls
            // onItemDeleted(3) on every callback.
            entry.getValue().onItemDeleted(index);
        }
    }

    /**
     * onItemDeletedCompleted
     *
     * @param index index
     */
    public void onItemDeletedCompleted(int index) {
        Logger.d(TAG, "onItemDeleted position:" + index);
        for (Map.Entry<String, ResourceChangeCallback> entry :
                resourceChangeCallbacks.entrySet()) {
            entry.getValue().onItemDeletedCompleted(index);
        }
    }

    /**
     * onItemDownloadCompleted
     *
     * @param index index
     */
    public void onItemDownloadCompleted(int index) {
        Logger.d(TAG, "onItemDownloadCompleted position:" + index);
        for (Map.Entry<String, ResourceChangeCallback> entry :
                resourceChangeCallbacks.entrySet()) {
            entry.getValue().onItemDownloadCompleted(index);
        }
    }

    /**
     * onItemDownloadFailed
     *
     * @param index index
     */
    public void onItemDownloadFailed(int index) {
        Logger.d(TAG, "onItemDownloadFailed position:" + index);
        for (Map.Entry<String, ResourceChangeCallback> entry :
                resourceChangeCallbacks.entrySet()) {
            entry.getValue().onItemDownloadFailed(index);
        }
    }

    /**
     * onItemDownloading
     *
     * @param index index
     */
    public void onItemDownloading(int index) {
        Logger.d(TAG, "onItemDownloading position:" + index);
        for (Map.Entry<String, ResourceChangeCallback> entry :
                resourceChangeCallbacks.entrySet()) {
            entry.getValue().onItemDownloading(index);
        }
    }

    /**
     * onResourceDisable
     *
     * @param index index
     */
    public void onResourceDisable(int index) {
        for (Map.Entry<String, ResourceChangeCallback> entry :
                resourceChangeCallbacks.entrySet()) {
            entry.getValue().onResourceDisable(index);
        }
    }

    /**
     * removeResourceChangeCallback
     *
     * @param featureId featureId
     */
    public void removeResourceChangeCallback(@NonNull String featureId) {
        // Empty ids are ignored, and removing an id that was never added has no effect.
        if (StringUtil.isEmptyString(featureId)) {
            return;
        }
        resourceChangeCallbacks.remove(featureId);
    }
}
