/*
 * Defines the steps of a session task: prepare for a session type, execute against a RealDevice,
 * then finish or cancel. Further surfaces and a ready preview surface can be passed in along the
 * way.
 */
package com.hihonor.camera2.impl.cameraservice.session;

import android.hardware.camera2.params.OutputConfiguration;
import android.util.Size;

import com.hihonor.camera2.impl.cameraservice.device.RealDevice;

import java.util.List;

import surface.SurfaceWrapper;

interface SessionTask {
    boolean execute(RealDevice device);
    boolean prepare(int sessionType);
    void cancel();
    void finish();
    OutputConfiguration getOutputConfiguration();

    /**
     * The empty default means a task that cannot take extra surfaces simply ignores them.
     */
    default void addSurface(List<SurfaceWrapper> surfaces) {

    }

    void onPreviewSurfaceReady(SurfaceWrapper surface, Size previewSize);

    void onCaptureSessionDestroy();

    void removeSurfaceFromRequest();
}
