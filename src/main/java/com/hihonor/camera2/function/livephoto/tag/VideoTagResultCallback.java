/*
 * Receives getVideoTag's outcome as an integer code and a string.
 */
package com.hihonor.camera2.function.livephoto.tag;

public interface VideoTagResultCallback {
    void onResult(int resultCode, String result);
}
