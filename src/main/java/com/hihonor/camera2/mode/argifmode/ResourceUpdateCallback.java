/*
 * Single-method callback that receives a string when a resource changes.
 */
package com.hihonor.camera2.mode.argifmode;

@FunctionalInterface
public interface ResourceUpdateCallback {

    /**
     * Process ResourceUpdate Callback
     */
    void onResourceChanged(String ext);
}
