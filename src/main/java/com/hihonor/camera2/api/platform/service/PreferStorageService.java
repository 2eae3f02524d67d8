/*
 * Callback registry for a boolean storage-preference flag. Listeners join through addCallback and
 * leave through removeCallback. The implementing service reports each new value through
 * onPreferStorageChanged.
 */
package com.hihonor.camera2.api.platform.service;

/**
 * PreferStorageChangedCallback is an abstract class, so each listener must subclass it and cannot
 * be a lambda.
 */
public interface PreferStorageService {
    /**
     * PreferStorageChangedCallback.
     *
     */
    abstract class PreferStorageChangedCallback{
        /**
         * onPreferStorageChanged.
         *
         * @param needPreferStorage needPreferStorage
         */
        public abstract void onPreferStorageChanged(boolean needPreferStorage);
    }

    /**
     * addCallback.
     *
     * @param preferStorageChangedCallback preferStorageChangedCallback
     */
    void addCallback(PreferStorageChangedCallback preferStorageChangedCallback);

    /**
     * removeCallback.
     *
     * @param preferStorageChangedCallback preferStorageChangedCallback
     */
    void removeCallback(PreferStorageChangedCallback preferStorageChangedCallback);
}
