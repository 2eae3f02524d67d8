/*
 * Tracks a Mode's preview results and capture starts. On the normalized service host architecture,
 * read once per instance, setMode registers previewCallback, which copies the AI scene (photo mode
 * only) and the hint value from each completed result into parameters on both the preview and
 * capture flows; otherwise the subclass's getPreviewCallback is registered. The capture callback
 * counts non-preview capture starts against the camera service's capture number so that
 * doPlaySound runs once per burst. init must supply the camera service before captures start, and
 * doCleanUp undoes setMode.
 */
package com.hihonor.camera2.modebase;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.cameraservice.HnCaptureCallback;
import com.hihonor.camera2.api.internal.Key;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.utils.ServiceHostCameraUtil;

import metadata.CaptureModeFlags;
import camerakeys.CaptureRequestKeys;
import camerakeys.CaptureResultKeys2;

/**
 * Normal Service Host Scene Helper
 */
public abstract class NormalServiceHostSceneHelper {
    protected static final String TAG = "NormalServiceHostSceneHelper";
    private Mode mode = null;
    /**
     * The last scene written, so parameters are rewritten only when the scene changes. doCleanUp
     * resets it to 0 on the normalized architecture.
     */
    private int mCurrentScene = 0;
    private CameraService cameraService;
    /**
     * captureCount counts the capture starts in the current burst. captureNum is the burst size,
     * read from the camera service when a burst begins.
     */
    private int captureCount = 0;
    private int captureNum = 1;
    private boolean isNormalizedSHArch = ServiceHostCameraUtil.isNormalizedSHArchSupported();
    private final HnCaptureCallback previewCallback = new HnCaptureCallback(
            1) {
        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session,
                @NonNull CaptureRequest request, @NonNull TotalCaptureResult result) {
            // A lookup or write that throws IllegalArgumentException is only logged. A throw
            // inside setAiValue also skips setHintValue for that result.
            try {
                setAiValue(result);
                setHintValue(result);
            } catch (IllegalArgumentException e) {
                Logger.e(TAG, "monitorSmartSceneChange get exception, detail:" + e.getMessage());
            }
        }
    };

    private void setAiValue(CaptureResult captureResult) {
        // Scene tracking applies only while the mode is the photo mode, matched by its class name.
        if (mode.getModeName().equals("com.hihonor.camera2.mode.photo.PhotoMode")) {
            Integer currentScene = captureResult.get(CaptureResultKeys2.AI_SCENE);
            if (currentScene == null) {
                return;
            }
            // Keeps only the low 8 bits, so 0x1205 becomes 0x05.
            int tempCurrentScene = currentScene & 0xFF;
            if (mCurrentScene != tempCurrentScene) {
                mCurrentScene = tempCurrentScene;
                mode.getPreviewFlow().setParameter(CaptureRequestKeys.SCENE_MODE, mCurrentScene);
                mode.getCaptureFlow().setParameter(CaptureRequestKeys.SCENE_MODE, mCurrentScene);
            }
        }
    }

    private void setHintValue(CaptureResult captureResult) {
        // Unlike the scene value, every non-null hint is written to all four parameters on each
        // result, changed or not.
        Integer smartSceneMode = captureResult.get(CaptureResultKeys2.HINT_USER_VALUE);
        if (smartSceneMode == null) {
            Logger.e(TAG, "hint user value is null");
            return;
        }

        mode.getCaptureFlow().setParameter(Key.SMART_SCENE_MODE, smartSceneMode);
        mode.getPreviewFlow().setParameter(Key.SMART_SCENE_MODE, smartSceneMode);
        mode.getCaptureFlow().setParameter(CaptureModeFlags.CAPTURE_MODE_FLAG, smartSceneMode);
        mode.getPreviewFlow().setParameter(CaptureModeFlags.CAPTURE_MODE_FLAG, smartSceneMode);

        Logger.logD(TAG, "set hintMode value" + smartSceneMode);
    }

    /**
     * Used instead of previewCallback when the normalized architecture is off. doCleanUp calls it
     * again to remove the registered callback.
     */
    public abstract CameraCaptureSession.CaptureCallback getPreviewCallback();

    /**
     * do play sound
     */
    public abstract void doPlaySound();

    private HnCaptureCallback playCaptureSoundWhenMultiCapture = new HnCaptureCallback() {
        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session,
                @NonNull CaptureRequest request, @NonNull TotalCaptureResult result) {
            Logger.logD(TAG, "onCaptureProcessCompleted ...");
            // Completion and failure reset the counter only once the whole burst has been seen,
            // which readies the next burst.
            if (captureCount == cameraService.getCaptureNumber()) {
                captureCount = 0;
            }
        }

        @Override
        public void onCaptureFailed(@NonNull CameraCaptureSession session,
                @NonNull CaptureRequest request, @NonNull CaptureFailure failure) {
            if (captureCount == cameraService.getCaptureNumber()) {
                captureCount = 0;
            }
        }

        @Override
        public void onCaptureStarted(@NonNull CameraCaptureSession session,
                @NonNull CaptureRequest request, long timestamp, long frameNumber) {
            // Preview-intent frames do not count as captures.
            if (request.get(CaptureRequest.CONTROL_CAPTURE_INTENT)
                    == CaptureRequest.CONTROL_CAPTURE_INTENT_PREVIEW) {
                return;
            }
            // The burst size is read only at the first frame of a burst. With a size of 3, the
            // starts count 1, 2, 3 and only the first plays a sound. A fourth start finds 3 == 3,
            // resets, counts 1 and plays again.
            if (captureCount == 0) {
                captureNum = cameraService.getCaptureNumber();
            }
            if (captureCount == captureNum) {
                captureCount = 0;
            }
            captureCount++;
            if (captureCount == 1) {
                doPlaySound();
            }
        }
    };

    HnCaptureCallback getCaptureCallback() {
        return playCaptureSoundWhenMultiCapture;
    }

    /**
     * Set init
     *
     * @param cameraService camera service
     */
    public void init(CameraService cameraService) {
        this.cameraService = cameraService;
    }

    /**
     * Set mode
     *
     * @param mode mode
     */
    public void setMode(Mode mode) {
        this.mode = mode;
        // With a null mode nothing is registered, and doCleanUp later has nothing of its own to
        // remove.
        if (mode != null) {
            mode.getPreviewFlow().addCaptureCallback(
                    isNormalizedSHArch ? previewCallback:getPreviewCallback());
        } else {
            Logger.e(TAG, "mode is null, not add CaptureCallback");
        }
    }

    /**
     * On the normalized architecture the preview callback is removed, and the mode and scene are
     * reset. Otherwise removal only matches if getPreviewCallback() returns the same
     * instance it returned in setMode().
     */
    public void doCleanUp() {
        if (isNormalizedSHArch) {
            if (mode != null) {
                mode.getPreviewFlow().removeCaptureCallback(previewCallback);
            }
            mode = null;
            // With the scene back at 0, the next mode's first AI scene result is written even if
            // it matches the last scene of the previous mode.
            mCurrentScene = 0;
        } else {
            mode.getPreviewFlow().removeCaptureCallback(getPreviewCallback());
        }
    }
}
