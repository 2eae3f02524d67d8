/*
 * Declares a start task that reports an int type, can be asked whether it may be cancelled and be
 * cancelled, and answers per mode string whether it needs reactivating.
 */
package com.hihonor.camera2.impl.cameraservice.startcameratask;

public interface StartTask {

    public static final int START_TYPE_NORMAL = 0;
    public static final int START_TYPE_SERVICEHOST = 1;
    public static final int START_TYPE_SERVICEHOST_QUICK = 2;

    boolean canCancel();

    void cancel();

    int getType();

    boolean needReActive(String mode);
}
