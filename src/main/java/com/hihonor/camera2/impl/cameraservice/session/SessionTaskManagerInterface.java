/*
 * Defines the public entry point for session setup. It creates a session with mode flags and a
 * session type, finishes or clears the current task, and forwards added, preview, close-up and
 * removed surfaces. It also exposes the shared output configuration and high-speed video settings.
 */
package com.hihonor.camera2.impl.cameraservice.session;

import android.hardware.camera2.params.OutputConfiguration;
import android.util.Size;

import java.util.List;

import camerasession.CameraSession.SessionCallback;
import surface.SurfaceWrapper;

public interface SessionTaskManagerInterface {
    void createSession(SessionCallback sessionCallback, boolean isHighSpeedVideo, boolean needPreviewMirror, boolean isLogicMulti, int sessionType);
    void finishCurrentSessionTask();
    void cleanSessionTask();
    void addSurface(List<SurfaceWrapper> tmpSurfaces);

    void onPreviewSurfaceReady(SurfaceWrapper newSurface, Size previewSize);
    OutputConfiguration getOutputConfiguration();

    void onCaptureSessionDestroy();

    void preGetExchangeSurfaceInfo();

    void onModeActive(String cameraId);

    void setHighSpeedPreStartVideo(boolean enable);

    void setHwHighSpeedVideoFps(boolean featureEnable);

    boolean shouldAddPreviewSurfaceSilently();

    void addCloseUpSurface(SurfaceWrapper surface, Size sensorSizeAVATAR);

    void removeSurfaceFromRequest();
}
