/*
 * Device-level contract for preparing, opening, switching and closing cameras and for driving the
 * capture session. It offers repeating, burst and single capture submissions, and it exposes the
 * current `RealDevice`, the capture session and condition variables for transitions and
 * thumbnails.
 */
package com.hihonor.camera2.impl.cameraservice.device;

import android.app.Activity;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.OutputConfiguration;
import android.os.ConditionVariable;
import android.view.Surface;

import com.hihonor.camera2.api.cameraservice.CaptureRequestBuilder;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;

import java.util.List;

public interface DeviceFactoryInterface {

    SilentCameraCharacteristics prepareCamera();

    boolean openCamera(Activity activity);

    /**
     * One of two `switchCamera` overloads; the other takes an output type and flags for closing
     * all cameras and reconfiguring.
     */
    boolean switchCamera(int cameraType, boolean betweenIsp, String forceGlId);

    void onDestroy();

    void closeCameraAsync();

    void onException(Exception e, String extMsg, boolean isTransferExcep);

    SilentCameraCharacteristics getCharacteristics();

    /**
     * Request submissions return an `int`, and overloads accept either the wrapper builder or a
     * built platform `CaptureRequest`.
     */
    int setRepeatingRequest(CaptureRequestBuilder captureRequestBuilder,
                            CameraCaptureSession.CaptureCallback captureCallback);

    int setSecondaryRepeatingRequest(CaptureRequest request, CameraCaptureSession.CaptureCallback captureCallback);

    int setRepeatingRequest(CaptureRequest request,
                            CameraCaptureSession.CaptureCallback captureCallback);

    int previewFlowCapture(CaptureRequest request, CameraCaptureSession.CaptureCallback captureCallback);

    int setRepeatingBurst(List<CaptureRequest> captureRequests,
                          CameraCaptureSession.CaptureCallback captureCallback);

    CaptureRequestBuilder initPreviewRequest(int cameraDevice);

    int capture(CaptureRequest request,
                CameraCaptureSession.CaptureCallback captureCallback);

    int capture(CaptureRequestBuilder captureBuilder,
                CameraCaptureSession.CaptureCallback captureCallback);

    int captureBurst(List<CaptureRequest> captureRequests,
                     CameraCaptureSession.CaptureCallback captureCallback);

    CaptureRequestBuilder initCaptureRequest(int cameraDevice);

    void abortCaptures();

    /**
     * Default bodies do nothing, so implementations that do not override them ignore close and
     * recreate requests.
     */
    default void closeSession(String reason) {}

    default void recreateSession(String reason) {}

    boolean isSessionAvailable();

    boolean isClosingCamera();

    /**
     * Paired with `closeCameraAsync` and `isClosingCamera` for callers that must block until an
     * asynchronous close finishes.
     */
    void waitCloseCameraDone();

    boolean switchPhyCameraForTwins(String cameraId);

    void switchCameraDevice(String cameraId, boolean openPhyCamera);

    RealDevice getCameraDevice();

    boolean switchCamera(String forceGlId, int outType, boolean betweenIsp, boolean allCameraClose,
                         boolean reConfigConfigs);

    void stopRepeating();

    void collaborateSurface(Surface surface, OutputConfiguration outputConfig, CaptureRequestBuilder captureRequest);

    void exitCollaborate(CaptureRequestBuilder captureRequest, boolean resumeOriInputSurface);

    /**
     * Condition variables let a thread block until a camera transition or a thumbnail arrives and
     * another thread opens them.
     */
    ConditionVariable getTransitionCondition();

    ConditionVariable getThumbnailArrivedCondition();

    CameraCaptureSession getCaptureSession();

    void resetCaptureSession();

    void destroyCaptureSession();

    void setNeedChangeSessionType(boolean needChangeSessionType);

    /**
     * May throw `CameraAccessException` while expanding the first request into a high-speed
     * request list.
     */
    List<CaptureRequest> createHighSpeedRequestList(CaptureRequest firstCaptureRequest) throws
            CameraAccessException;
}
