/*
 * Declares the callbacks a surface component uses to reach session-side work. They cover reporting
 * preview size and surface changes, adding surfaces, and creating, withholding or destroying the
 * capture session. They also read the current session and the camera dependency. The interface
 * fixes no call order, so that order is left to implementations.
 */
package com.hihonor.camera2.impl.cameraservice.surface;

import android.hardware.camera2.CameraCaptureSession;
import android.util.Size;

import com.hihonor.camera2.api.cameraservice.CameraDependencyInterface;
import com.hihonor.camera2.api.cameraservice.HnCallback;

import java.util.List;

import surface.SurfaceWrapper;

public interface SurfaceCallback {
    void cancelDestroyCaptureSessionAhead();

    void onPreviewSurfaceSizeChanged(Size size);

    void onPreviewSizeChanged();

    void setSessionState(boolean sessionAvailble);

    boolean isSessionAvailable();

    void addSurface(List<SurfaceWrapper> surfaceWrapperList);

    boolean needCreateSessionLater();

    /**
     * Takes the session state callback plus two positional booleans, so callers must keep
     * dualRealStateChanged before betterSession.
     */
    void doCreateSession(HnCallback.HnCaptureSessionStateCallback sessionStateCallback, boolean dualRealStateChanged, boolean betterSession);

    void onSurfaceChangedSuccess(Size size);

    /**
     * Paired with noCreateSessionWithoutConfigured: both take the same callback type and differ
     * only in name, so the choice between them rests on the caller's own state.
     */
    void noCreateSessionWithConfigured(HnCallback.HnCaptureSessionStateCallback sessionStateCallback);

    void noCreateSessionWithoutConfigured(HnCallback.HnCaptureSessionStateCallback sessionStateCallback);

    void removeSharingSurface();

    void onCustSurfaceExchangeException();

    void destroySessionBeforeModeSwitch();

    CameraDependencyInterface getCameraDependency();

    void onWideSurfaceAdd();

    void destroyCaptureSession();

    void onPreviewSurfaceReady();

    void destroyCaptureSessionAhead();

    CameraCaptureSession getCaptureSession();

    boolean shouldAddPreviewSurfaceSilently();

    void preGetExchangeSurfaceInfo();
}
