/*
 * Wrapper around one opened camera device. It covers opening with a platform state callback plus a
 * separate failure callback, and creating capture sessions from plain surfaces, output
 * configurations, surface wrappers, session configurations or constrained high-speed setups. It
 * also submits repeating, burst and single requests, builds preview and capture requests,
 * optionally scoped to physical camera ids, and closes or resets the session and device. Many
 * methods can throw `CameraAccessException`, so callers must handle it when creating sessions or
 * requests.
 */
package com.hihonor.camera2.impl.cameraservice.device;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.OutputConfiguration;
import android.os.Handler;
import android.view.Surface;

import surface.SurfaceWrapper;

import com.hihonor.camera2.api.cameraservice.CaptureRequestBuilder;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.impl.cameraservice.session.SessionConfigurationWrapper;

import java.util.List;
import java.util.Set;

/**
 * RealDevice
 */

public interface RealDevice {
    boolean isMtkDual();

    /**
     * Default no-op setters let implementations ignore mode id and name if they do not need them.
     */
    default void setModeId(Integer modeId) {}

    default void setModeName(String modeName) {}

    String getId();

    SilentCameraCharacteristics getCameraCharacteristics();

    /**
     * Besides the platform state callback, failures are reported through `OpenCallback.onFailure`
     * with the exception.
     */
    void openCamera(String cameraId, CameraDevice.StateCallback stateCallback,
                    Handler handler, OpenCallback openCallback);

    CameraCaptureSession getCaptureSession();

    void createCaptureSession(List<Surface> surfaces, CameraCaptureSession.StateCallback callback, Handler handler)
            throws CameraAccessException;

    void createCaptureSessionByOutputConfigurations(List<OutputConfiguration> outputConfigurations,
                                                    CameraCaptureSession.StateCallback callback,
                                                    Handler handler) throws CameraAccessException;

    void createCaptureSessionBySurfaceWrap(List<SurfaceWrapper> surfaces,
                                           CameraCaptureSession.StateCallback callback, Handler handler);

    void createConstrainedHighSpeedCaptureSession(List<Surface> surfaces,
                                                  CameraCaptureSession.StateCallback callback,
                                                  Handler handler) throws CameraAccessException;

    /**
     * The default body of this overload does nothing and does not delegate to the three-argument
     * version, so an implementation must override it for a session to be created with a session
     * configuration.
     */
    default void createConstrainedHighSpeedCaptureSession(List<Surface> surfaces,
                                                  CameraCaptureSession.StateCallback callback,
                                                  Handler handler, SessionConfigurationWrapper sessionConfig)
             throws CameraAccessException {}

    /**
     * Submissions return an `int` result and come in two forms, a built platform request or the
     * wrapper builder.
     */
    int setRepeatingRequest(CaptureRequest request,
                            CameraCaptureSession.CaptureCallback captureCallback);
    
    int setRepeatingRequest(CaptureRequestBuilder captureRequestBuilder,
                            CameraCaptureSession.CaptureCallback captureCallback);
    
    int setSecondaryRepeatingRequest(CaptureRequest request, CameraCaptureSession.CaptureCallback captureCallback);

    int previewFlowCapture(CaptureRequest request, CameraCaptureSession.CaptureCallback captureCallback);

    int setRepeatingBurst(List<CaptureRequest> captureRequests,
                          CameraCaptureSession.CaptureCallback captureCallback);

    CaptureRequestBuilder initPreviewRequest(int cameraDevice) throws CameraAccessException;

    /**
     * Overloads taking a set of physical camera ids build requests aimed at those physical
     * cameras; the others take only the device template value.
     */
    CaptureRequestBuilder initPreviewRequest(int cameraDevice, Set<String> physicalIds) throws CameraAccessException;

    int capture(CaptureRequest request, CameraCaptureSession.CaptureCallback captureCallback);

    int capture(CaptureRequestBuilder captureBuilder,
                CameraCaptureSession.CaptureCallback captureCallback);

    int captureBurst(List<CaptureRequest> captureRequests,
                     CameraCaptureSession.CaptureCallback captureCallback);

    CaptureRequestBuilder initCaptureRequest(int cameraDevice) throws CameraAccessException;

    CaptureRequestBuilder initCaptureRequest(int cameraDevice, Set<String> physicalIds) throws CameraAccessException;

    /**
     * Returns the platform `CaptureRequest.Builder` directly, while `initPreviewRequest` and
     * `initCaptureRequest` return the wrapper builder type.
     */
    CaptureRequest.Builder createCaptureRequest(int cameraDevice) throws CameraAccessException;

    CaptureRequest.Builder createCaptureRequest(int cameraDevice, Set<String> physicalIds) throws
            CameraAccessException;

    void close();

    void abortCaptures();

    void closeSession();

    /**
     * Default bodies are no-ops, so the reason-taking close and recreate calls do nothing unless
     * overridden; the no-argument `closeSession` has no default.
     */
    default void closeSession(String reason) {}

    default void recreateSession(String reason) {}

    void stopRepeating();

    void createCaptureSessionBySessionConfiguration(List<OutputConfiguration> outputConfigurations,
                                                    CameraCaptureSession.StateCallback callback,
                                                    Handler handler, SessionConfigurationWrapper sessionConfig)
                                                    throws CameraAccessException;

    boolean isSessionAvailable();

    void setNeedChangeSessionType(boolean needChangeSessionType);

    void resetCaptureSession();

    void destroyCaptureSession();

    /**
     * Redirects output to the given surface and configuration for the supplied request;
     * `exitCollaborate` undoes it, optionally restoring the original input surface.
     */
    void collaborateSurface(Surface outputSurface, OutputConfiguration outputConfig, CaptureRequestBuilder captureRequest);

    void exitCollaborate(CaptureRequestBuilder captureRequest, boolean resumeOriInputSurface);

    /**
     * Expands a first request into the list used by a constrained high-speed session and may throw
     * `CameraAccessException`.
     */
    List<CaptureRequest> createHighSpeedRequestList(CaptureRequest firstCaptureRequest) throws
            CameraAccessException;
}
