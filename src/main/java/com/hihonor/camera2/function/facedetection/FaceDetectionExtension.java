/*
 * Shows the camera's detected faces and acts on them for the mode this function is attached to.
 * init builds the single FaceAeShow and binds the face detection and smile executors once, so it
 * must run before attach. Each attach configures that FaceAeShow for the mode and camera and then
 * subscribes to the event bus and to the preview results. Each completed preview result is handed
 * to FaceAeShow, while the executors only swap its callbacks. detach undoes attach in reverse and
 * marks FaceAeShow detached, and destroy unbinds the executors.
 */
package com.hihonor.camera2.function.facedetection;

import android.content.Context;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.Face;
import android.media.AudioManager;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.HnCaptureCallback;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.service.FaceDetectionService;
import com.hihonor.camera2.api.platform.service.FocusService;
import com.hihonor.camera2.api.platform.service.SmileFaceService;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.function.eyedetection.EyeDetectionSupportUtil;
import com.hihonor.camera2.functionbase.FunctionBase;
import com.hihonor.camera2.utils.Coordinate;
import com.hihonor.camera2.utils.CameraUtil;

import org.greenrobot.eventbus.Subscribe;

/**
 * Face detection of a mode: each preview result's faces go to FaceAeShow, which shows the face
 * indicator, focuses and meters on the biggest face and tells the listeners of the face detection
 * and smile services. Subclasses add the vendor face parameters of their modes through the hooks.
 */
public class FaceDetectionExtension extends FunctionBase {
    private static final String TAG = "FaceDetectionExtension";

    /**
     * The name of the mode this function is attached to.
     */
    protected String modeName;

    private final boolean isFacialRelated;

    private final boolean isNeedShowFace;

    private final EyeDetectionSupportUtil eyeDetectionSupportUtil = new EyeDetectionSupportUtil();

    private FaceAeShow faceAeShow;

    private CameraEnvironment cameraEnvironment;

    /**
     * getSourceType() is called while this field is initialised, before a subclass constructor
     * body runs, so an override must not read subclass fields.
     */
    private final HnCaptureCallback captureCallback = new HnCaptureCallback(getSourceType()) {
        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
                @NonNull TotalCaptureResult result) {
            super.onCaptureCompleted(session, request, result);
            // Results that arrive after detach has started are dropped, so no face work or
            // indicator update happens for a mode that is leaving.
            if (faceAeShow != null && !isDetach) {
                faceAeShow.dealFaceFrame(result);
            }
        }
    };

    /**
     * FaceAeShow holds one face detection callback, so adding one replaces any earlier one; calls
     * made before init find no FaceAeShow and are ignored.
     */
    private final FaceDetectionService faceDetectionExecutor = new FaceDetectionService() {
        @Override
        public void addFaceDetectionChangedCallback(FaceDetectionChangedCallback callback) {
            if (faceAeShow != null) {
                faceAeShow.setFaceDetectionChangedCallback(callback);
            }
        }

        @Override
        public void removeFaceDetectionChangedCallback(FaceDetectionChangedCallback callback) {
            // Clears only when the same callback object is still set, so removing a stale listener
            // cannot drop a newer one.
            if (faceAeShow != null && faceAeShow.getFaceDetectionChangedCallback() == callback) {
                faceAeShow.setFaceDetectionChangedCallback(null);
            }
        }
    };

    private final SmileFaceService smileFaceExecutor = new SmileFaceService() {
        @Override
        public void addSmileFaceCallback(SmileFaceCallback callback) {
            if (faceAeShow != null) {
                faceAeShow.setSmileFaceCallback(callback);
            }
        }

        // Same single-callback rule as the face detection executor, applied to the smile callback.
        @Override
        public void removeSmileFaceCallback(SmileFaceCallback callback) {
            if (faceAeShow != null && faceAeShow.getSmileFaceCallback() == callback) {
                faceAeShow.setSmileFaceCallback(null);
            }
        }
    };

    /**
     * @param isFacialRelated whether the mode focuses and meters on the faces it finds
     */
    public FaceDetectionExtension(Context context, FunctionConfiguration functionConfiguration,
            boolean isFacialRelated) {
        this(context, functionConfiguration, isFacialRelated, true);
    }

    /**
     * @param isFacialRelated whether the mode focuses and meters on the faces it finds
     * @param isNeedShowFace whether the face indicator is shown
     */
    public FaceDetectionExtension(Context context, FunctionConfiguration functionConfiguration,
            boolean isFacialRelated, boolean isNeedShowFace) {
        super(context, functionConfiguration);
        this.isFacialRelated = isFacialRelated;
        this.isNeedShowFace = isNeedShowFace;
    }

    @Override
    public void init(@NonNull CameraEnvironment cameraEnvironment) {
        super.init(cameraEnvironment);
        this.cameraEnvironment = cameraEnvironment;
        // FaceAeShow is created once per init and reused across attaches; attach dereferences it
        // without a check, so attach before init fails.
        faceAeShow = new FaceAeShow(eyeDetectionSupportUtil, TAG, this, context);
        if (platformService != null) {
            platformService.bindExecutor(FaceDetectionService.class, faceDetectionExecutor);
            platformService.bindExecutor(SmileFaceService.class, smileFaceExecutor);
        }
    }

    @Override
    public void preAttach(@NonNull Mode mode) {
        super.preAttach(mode);
        modeName = mode.getModeName();
    }

    @Override
    public void attach(@NonNull Mode mode) {
        super.attach(mode);
        modeName = mode.getModeName();
        // The facing is worked out once per attach and shared by the eye detection helper and
        // FaceAeShow.
        boolean isFrontCamera = CameraUtil.isFrontCamera(cameraService.getCameraCharacteristics());
        eyeDetectionSupportUtil.setSupportMode(modeName);
        eyeDetectionSupportUtil.setCameraState(isFrontCamera);
        if (cameraService.getCameraCharacteristics() != null) {
            eyeDetectionSupportUtil.setCharacteristics(cameraService.getCameraCharacteristics());
        }
        // Clears the detached mark first so results from the preview callback added at the end of
        // attach are handled again.
        faceAeShow.setDetach(false);
        faceAeShow.setMode(mode);
        faceAeShow.setPlatformService(platformService);
        faceAeShow.setUiService(uiService);
        faceAeShow.setMainPageView();
        // Each collaborator may be null when its source is missing, and FaceAeShow gets null
        // rather than an exception.
        faceAeShow.setFocusService(platformService == null ? null : platformService.getService(FocusService.class));
        faceAeShow.setmCoordinateCalculator(cameraEnvironment == null ? null : cameraEnvironment.get(Coordinate.class));
        faceAeShow.setAudioManager(context == null ? null : context.getSystemService(AudioManager.class));
        faceAeShow.setFrontCamera(isFrontCamera);
        faceAeShow.setNeedShowFace(isNeedShowFace);
        faceAeShow.setNeedToFocus(isFacialRelated);
        // Detection is switched on for every attach, whatever isFacialRelated says; that flag
        // decides only whether FaceAeShow focuses on faces.
        faceAeShow.setNeedFaceDetection(true);
        if (bus != null) {
            // OrientationChanged is sticky, so registering here delivers the last orientation at
            // once.
            bus.register(this);
        }
        // Added last, so the first result handled already sees the fully configured FaceAeShow.
        mode.getPreviewFlow().addCaptureCallback(captureCallback);
        Logger.d(TAG, "attach " + modeName);
    }

    @Override
    public void detach() {
        // The mode is read before super.detach, so the callback is removed from the same preview
        // flow it was added to.
        Mode attachedMode = mode;
        super.detach();
        attachedMode.getPreviewFlow().removeCaptureCallback(captureCallback);
        if (bus != null) {
            bus.unregister(this);
        }
        if (faceAeShow != null) {
            // Marked detached before detection is stopped, so a result already in flight is
            // dropped instead of redrawing the indicator being hidden.
            faceAeShow.setDetach(true);
            faceAeShow.setNeedFaceDetection(false);
            faceAeShow.exitFaceDetecting();
            faceAeShow.hideIndicator();
        }
        // Lets subclasses drop the face parameters they kept for the mode.
        resetFaceInfo();
        eyeDetectionSupportUtil.resetSupporMode();
    }

    @Override
    public void destroy() {
        // Executors are unbound before the base class tears down, so no caller reaches a face
        // detection function that is being destroyed.
        if (platformService != null) {
            platformService.unbindExecutor(FaceDetectionService.class);
            platformService.unbindExecutor(SmileFaceService.class);
        }
        super.destroy();
    }

    /**
     * The display orientation, for the spoken face positions.
     */
    @Subscribe(sticky = true)
    public void onOrientationChanged(@NonNull GlobalChangeEvent.OrientationChanged orientationChanged) {
        // -1 carries no orientation and is ignored, keeping the last one set.
        if (orientationChanged.getOrientationChanged() == -1 || faceAeShow == null) {
            return;
        }
        faceAeShow.setOrientation(orientationChanged.getOrientationChanged());
    }

    /**
     * Called for the biggest face of a result; modes with vendor face parameters keep it here.
     */
    protected void initFaceInfo(@NonNull Face face, @NonNull CaptureResult camResult) {
    }

    /**
     * Called when the faces are lost.
     */
    protected void resetFaceInfo() {
    }

    /**
     * Called after the faces of a result are handled, to send the kept face parameters.
     */
    protected void setRegionFaceParameter() {
    }

    /**
     * The source of the preview results this function listens to.
     */
    protected int getSourceType() {
        // 0 by default; a subclass returns the source of its own preview results.
        return 0;
    }
}
