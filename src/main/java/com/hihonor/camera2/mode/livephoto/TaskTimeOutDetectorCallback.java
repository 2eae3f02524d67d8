package com.hihonor.camera2.mode.livephoto;

/**
 * Receives the task whose detection delay ran out before it was removed.
 */
public interface TaskTimeOutDetectorCallback<T> {
    /**
     * callback when task timeout
     * @param t T
     */
    void onTimeOut(T t);
}
