/*
 * Declares a manager that initialises a task per mode, reports its type, and receives
 * mode-deactivate and camera-closed notices.
 */
package com.hihonor.camera2.impl.cameraservice.startcameratask;

public interface StartTaskManagerInterface {

    void initTask(String mode, boolean cameraReopen);

    int getTaskType();

    boolean needReActive(String mode);

    void onModeDeActive();

    void onCameraClosed();
}
