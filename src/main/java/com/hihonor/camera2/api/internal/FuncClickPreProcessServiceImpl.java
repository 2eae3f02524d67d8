/*
 * Keeps one pre-click callback per feature in a concurrent map, read back as a read-only view, and
 * runs a given callback with a promise that lets the click go on.
 */
package com.hihonor.camera2.api.internal;

import com.hihonor.camera2.api.platform.service.FuncClickPreProcessService;
import com.hihonor.camera2.api.plugin.function.FeatureId;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps, per feature, the callback that must run before the feature's bar is shown on a click.
 */
public class FuncClickPreProcessServiceImpl implements FuncClickPreProcessService {
    private final Map<FeatureId, FuncClickPreProcessCallback> callbacks = new ConcurrentHashMap<>();

    @Override
    public void onFuncClickPreProcess(FuncClickPreProcessCallback callback, PreProcessPromise promise) {
        // With no callback there is nothing to wait for, so the promise is completed at once.
        if (callback == null) {
            promise.onPreProcessDone();
            return;
        }
        callback.onFuncClickPreProcess(promise);
    }

    @Override
    public void addFuncClickPreProcessCallback(FeatureId feature, FuncClickPreProcessCallback callback) {
        if (feature != null && callback != null) {
            callbacks.put(feature, callback);
        }
    }

    @Override
    public void removeFuncClickPreProcessCallback(FeatureId feature, FuncClickPreProcessCallback callback) {
        if (feature != null) {
            // Two-argument remove only drops the entry while it still maps to this callback, so
            // removing an old callback leaves a newer one in place.
            callbacks.remove(feature, callback);
        }
    }

    @Override
    public Map<FeatureId, FuncClickPreProcessCallback> getFuncClickPreProcessCallbacks() {
        return Collections.unmodifiableMap(callbacks);
    }
}
