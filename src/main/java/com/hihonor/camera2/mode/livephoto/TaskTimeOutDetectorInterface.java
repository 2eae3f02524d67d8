package com.hihonor.camera2.mode.livephoto;

/**
 * Adds starting and stopping the watch of a task on top of the timeout callback.
 */
public interface TaskTimeOutDetectorInterface<T> extends TaskTimeOutDetectorCallback<T> {
    /**
     * add task info to detect
     * @param t T
     */
    void addTaskDetect(T t);

    /**
     * remove task info from watching queue
     * @param t T
     */
    void removeTaskDetect(T t);
}
