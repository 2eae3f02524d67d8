/*
 * Generic callback that delivers either an int error code or a result of type T.
 */
package com.hihonor.aipluginengine.vision.common;

public interface VisionCallback<T> {
    void onError(int i);

    void onResult(T t);
}
