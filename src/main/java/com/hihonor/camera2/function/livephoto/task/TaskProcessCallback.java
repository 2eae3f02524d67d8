package com.hihonor.camera2.function.livephoto.task;

import livephoto.LivePhotoData;

/**
 * Provide notifications about various status changes of LivePhotoTask
 */
public interface TaskProcessCallback {
    /**
     * The live Photo task starts execution
     *
     * @param taskId        The unique ID of the task
     * @param livePhotoData The static data of the Live Photo task
     */
    void onTaskStarted(String taskId, LivePhotoData livePhotoData);

    /**
     * The live Photo task is completed
     *
     * @param taskId        The unique ID of the task
     * @param livePhotoData The static data of the Live Photo task
     */
    void onTaskFinished(String taskId, LivePhotoData livePhotoData);

    /**
     * The live Photo task stopped obtaining buffers
     *
     * @param taskId        The unique ID of the task
     * @param livePhotoData The static data of the Live Photo task
     */
    void onObtainBufferStopped(String taskId, LivePhotoData livePhotoData);

    /**
     * The live Photo task was canceled
     *
     * @param taskId        The unique ID of the task
     * @param livePhotoData The static data of the Live Photo task
     */
    void onTaskCanceled(String taskId, LivePhotoData livePhotoData);
}
