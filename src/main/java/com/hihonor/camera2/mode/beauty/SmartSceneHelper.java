/*
 * Watches the smart-scene hint in preview capture results and pushes matching parameters into the
 * mode's capture and preview flows. It also counts capture starts so that a multi-frame burst
 * plays one shutter sound. setMode registers the scene monitor on the preview flow, and the
 * monitor reads the camera service that init stores. Each hint updates smartSceneCapNum and
 * captureDelayTime. The sound callback copies smartSceneCapNum into captureNum when a burst begins
 * and resets its counter once captureNum frames are counted. doCleanUp drops the mode and resets
 * the scene and counter state.
 */
package com.hihonor.camera2.mode.beauty;

import com.hihonor.camera2.api.uiservice.UiServiceInterface;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.cameraservice.HnCaptureCallback;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.internal.Key;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CaptureIntervalUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.Util;

import camerakeys.CaptureKeys;
import camerakeys.CaptureResultKeys;
import camerakeys.CharacteristicKeys;

/**
 * Subclasses supply doPlaySound. The constructor is package-private, so subclasses must live in
 * this package.
 */
public abstract class SmartSceneHelper {
    protected static final String TAG = SmartSceneHelper.class.getSimpleName();
    private Mode mode = null;
    private CameraService cameraService = null;
    private CameraEnvironment cameraEnvironment = null;
    /**
     * Number of capture starts counted in the current burst, running from 1 up to captureNum.
     */
    private int captureCount = 0;
    /**
     * Burst length copied from smartSceneCapNum at a capture start when captureCount is 0.
     */
    private int captureNum = 1;
    /**
     * Frames expected for the latest hint. A value of 1 means single frame, and isOnSmartScene is
     * true only above 1.
     */
    private int smartSceneCapNum = 1;
    /**
     * Defaults to 3 unless init reads a characteristic. Hint 1 adds 4, so the default gives a
     * 7-frame burst.
     */
    private int hdrCapNumbers = 3;
    /**
     * Parameters on both flows change only when a hint differs from this value. doCleanUp resets
     * it to 0.
     */
    private int lastSceneMode = 0;
    /**
     * Written only by the front-camera ZSL branches; the else-if test reads it to pick the next
     * branch.
     */
    private boolean isEnableZsl = false;
    private int captureDelayTime = 0;

    private final HnCaptureCallback monitorSmartSceneChange = new HnCaptureCallback(1) {
        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session,
                                       @NonNull CaptureRequest request,
                                       @NonNull TotalCaptureResult result) {
            if (!isSmartSceneSupported()) {
                Logger.debug(TAG, "not support SmartScene, return monitorSmartSceneChange");
                return;
            }
            try {
                // The hint may be absent. Null means no smart scene, which resets the burst to one
                // frame and the delay to 0.
                Integer sceneModeIntegeger = result.get(CaptureResultKeys.SMART_SCENE_HINT);
                if (sceneModeIntegeger != null) {
                    int sceneMode = sceneModeIntegeger.intValue();
                    // Runs on every hinted result, even an unchanged one, so counts, delay and AE
                    // arrays follow each frame. The block below runs only on a change.
                    handleSceneMode(sceneMode, result);
                    if (lastSceneMode != sceneMode) {
                        // The capture flow gets every new hint, but the preview flow gets it only
                        // for the four values tested next.
                        mode.getCaptureFlow().setParameter(Key.SMART_SCENE_MODE, sceneMode);
                        lastSceneMode = sceneMode;
                        if (lastSceneMode == 23 || lastSceneMode == 24 || lastSceneMode == 32 || lastSceneMode == 33) {
                            mode.getPreviewFlow().setParameter(Key.SMART_SCENE_MODE, lastSceneMode);
                        }
                        // These hints write the same SCENE_CONTROL_MODE byte to both flows.
                        // Nothing here writes a different value when a later hint falls outside
                        // the list.
                        if (lastSceneMode == 2 || lastSceneMode == 22 || lastSceneMode == 11
                                || lastSceneMode == 31 || lastSceneMode == 12 || lastSceneMode == 13
                                || lastSceneMode == 17 || lastSceneMode == 41 || lastSceneMode == 42
                                || lastSceneMode == 35 ) {
                            mode.getPreviewFlow().setParameter(CaptureKeys.SCENE_CONTROL_MODE,
                                    (byte) 33);
                            mode.getCaptureFlow().setParameter(CaptureKeys.SCENE_CONTROL_MODE,
                                    (byte) 33);
                        }
                        // With a front camera and hint 14, ZSL is on only when the portrait bokeh
                        // value equals "off"; a null value gives off. Trace: front camera, hint 14
                        // with bokeh "off" sets the flag true. A next hint of 3 takes the last
                        // branch, turning ZSL off and clearing the flag. The hint after that goes
                        // through setEnableZsl.
                        if (CameraUtil.isFrontCamera(cameraService.getCameraCharacteristics())
                                && lastSceneMode == 14) {
                            String bokehValue = cameraEnvironment.get(UiServiceInterface.class)
                                    .getFeatureValue(FeatureId.PORTRAIT_BOKEH, null);
                            isEnableZsl = "off".equals(bokehValue);
                            mode.getCaptureFlow().setParameter(CaptureRequest.CONTROL_ENABLE_ZSL, isEnableZsl);
                        } else if (!CameraUtil.isFrontCamera(cameraService.getCameraCharacteristics())
                                || lastSceneMode == 14 || !isEnableZsl) {
                            // Turns ZSL off only for hint 1. isEnableZsl is left as it was, and
                            // setEnableZsl may return without writing.
                            setEnableZsl(sceneMode != 1);
                        } else {
                            isEnableZsl = false;
                            mode.getCaptureFlow().setParameter(CaptureRequest.CONTROL_ENABLE_ZSL, isEnableZsl);
                        }
                    }
                } else {
                    // not smart scene
                    smartSceneCapNum = 1;
                    captureDelayTime = 0;
                    Logger.debug(TAG, "Not SmartScene, Algo Callback hintUser is null");
                }
            } catch (IllegalArgumentException e) {
                Logger.e(TAG, "monitorSmartSceneChange get exception, detail:" + e.getMessage());
            }
        }
    };

    private HnCaptureCallback playCaptureSoundWhenMultiCapture = new HnCaptureCallback(1) {
        @Override public void onCaptureStarted(@NonNull CameraCaptureSession session,
                                        @NonNull CaptureRequest request,
                                        long timestamp,
                                        long frameNumber) {
            // Latching only at count 0 keeps a burst's length fixed even if the hint changes
            // mid-burst.
            if (captureCount == 0) {
                Logger.debug(TAG, "onCaptureStarted, smartSceneCapNum: {}", smartSceneCapNum);
                captureNum = smartSceneCapNum;
            }
            // Wraps the counter if the previous burst reached captureNum without a completion or
            // failure resetting it. The latch check above has already run, so this burst keeps the
            // previous captureNum.
            if (captureCount == captureNum) {
                captureCount = 0;
            }

            ++captureCount;
            Logger.debug(TAG, "onCaptureStarted, captureCount: {}, captureNum: {}",
                    captureCount, captureNum);
            // Only the first start of each burst plays a sound. For example, with captureNum 4,
            // starts 1 to 4 give one sound.
            if (captureCount == 1) {
                Logger.debug(TAG, "onCaptureStarted, doPlaySound");
                doPlaySound();
            }
        }

        @Override
        public void onCaptureFailed(
            @NonNull CameraCaptureSession session,
            @NonNull CaptureRequest request,
            @NonNull CaptureFailure failure) {
            // A failure resets only when the count has reached captureNum, so failures of earlier
            // frames leave the burst counting.
            if (captureCount == captureNum) {
                captureCount = 0;
            }
        }

        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session,
                                       @NonNull CaptureRequest request,
                                       @NonNull TotalCaptureResult result) {
            Logger.debug(TAG, "onCaptureCompleted, captureCount: {}", captureCount);
            // Completion of the last counted frame ends the burst so the next start re-latches
            // captureNum.
            if (captureCount == captureNum) {
                captureCount = 0;
            }
        }
    };

    SmartSceneHelper() {}

    /**
     * Example: with hdrCapNumbers 3, hint 1 gives 7 frames, hint 10 gives 5, hint 2 gives 4, and
     * every other hint gives 1 frame with delay 0. Hints 1 and 10 also forward their result's AE
     * array when present.
     */
    private void handleSceneMode(int sceneMode, @NonNull TotalCaptureResult result) {
        switch (sceneMode) {
            case 10:
                smartSceneCapNum = 5;
                captureDelayTime = CaptureIntervalUtil.getCaptureDelayTime("PhotoNightHdr");
                float[] hdrModeArray = result.get(CaptureResultKeys.NIGHT_HDR_AE_MODE);
                if (hdrModeArray != null) {
                    mode.getCaptureFlow().setParameter(Key.SMART_AE_HDR_MODE, hdrModeArray);
                }
                break;
            case 1:
                smartSceneCapNum = hdrCapNumbers + 4;
                captureDelayTime = CaptureIntervalUtil.getCaptureDelayTime("ServiceHostBeautySmartHdr");
                float[] hdrMode = result.get(CaptureResultKeys.HDR_AE_MODE);
                if (hdrMode != null) {
                    mode.getCaptureFlow().setParameter(Key.SMART_AE_HDR_MODE, hdrMode);
                }
                break;
            case 2:
                smartSceneCapNum = 4;
                captureDelayTime = CaptureIntervalUtil.getCaptureDelayTime("ServiceHostBeautyMultiDenoise");
                break;
            case 11:
            case 12:
            case 13:
            case 31:
            case 35:
            case 42:
                smartSceneCapNum = 1;
                captureDelayTime = 0;
                // This group also copies the result's AE_EXPOSURE_MODE array into
                // SMART_AE_HDR_MODE.
                setAeExposure(result);
                break;
            default:
                smartSceneCapNum = 1;
                captureDelayTime = 0;
        }
        // Listed hints forward the result's smart capture count, and leave the parameter untouched
        // when the result has none. All other hints write 0.
        if (sceneMode != 11
                && sceneMode != 31
                && sceneMode != 12
                && sceneMode != 13
                && sceneMode != 22
                && sceneMode != 17
                && sceneMode != 41
                && sceneMode != 42
                && sceneMode != 35
                && sceneMode != 15) {
            mode.getCaptureFlow().setParameter(Key.SMART_CAPTURE_COUNT, 0);
        } else {
            setSmartCaptureCount(result);
        }
    }

    private void setAeExposure(@NonNull TotalCaptureResult result) {
        float[] expMode = result.get(CaptureResultKeys.AE_EXPOSURE_MODE);
        if (expMode != null) {
            mode.getCaptureFlow().setParameter(Key.SMART_AE_HDR_MODE, expMode);
        }
    }

    private void setEnableZsl(boolean isEnable) {
        // Checks run in order: arch, then null mode or service, then ZSL support. Any failure
        // leaves the ZSL parameter unchanged.
        if (!Util.isAlgoArch1() || mode == null || cameraService == null) {
            return;
        }
        if (!Util.isSupportZsl(cameraService.getCameraCharacteristics())) {
            return;
        }
        mode.getCaptureFlow().setParameter(CaptureRequest.CONTROL_ENABLE_ZSL, isEnable);
    }

    private void setSmartCaptureCount(TotalCaptureResult result) {
        Integer smartCaptureCount = result.get(CaptureResultKeys.SMART_CAPTURE_COUNT);
        if (smartCaptureCount != null) {
            mode.getCaptureFlow().setParameter(Key.SMART_CAPTURE_COUNT, smartCaptureCount);
        }
    }

    /**
     * Leaves cameraService, hdrCapNumbers and isEnableZsl as they are. captureNum becomes 0, and
     * the next capture start re-latches it because captureCount is also 0.
     */
    void doCleanUp() {
        mode = null;
        lastSceneMode = 0;
        captureCount = 0;
        captureNum = 0;
        smartSceneCapNum = 1;
        captureDelayTime = 0;
    }

    public abstract void doPlaySound();

    /**
     * Hands out the sound callback; registering it with a session is left to the caller.
     */
    HnCaptureCallback getCaptureCallback() {
        return playCaptureSoundWhenMultiCapture;
    }

    /**
     * Holds the value CaptureIntervalUtil gave for the current hint, or 0 when there is no
     * multi-frame scene.
     */
    public int getCaptureDelayTime() {
        return captureDelayTime;
    }

    void init(CameraService srv, CameraEnvironment environment) {
        cameraService = srv;
        cameraEnvironment = environment;
        // With null characteristics or no HDR_CAPTURE_NUMBERS entry, hdrCapNumbers keeps its
        // previous value. The cast assumes the entry is an Integer.
        SilentCameraCharacteristics characteristics = cameraService.getCameraCharacteristics();
        if (characteristics != null) {
            Object hdrCapNum = characteristics.get(CharacteristicKeys.HDR_CAPTURE_NUMBERS);
            if (hdrCapNum != null) {
                hdrCapNumbers = ((Integer) hdrCapNum).intValue();
            }
            Logger.debug(TAG, "hdrCapNumbers is: {}", hdrCapNumbers);
        }

    }

    /**
     * True only after hints 1, 2 or 10, the only ones that set more than one frame.
     */
    boolean isOnSmartScene() {
        return smartSceneCapNum > 1;
    }

    boolean isSmartSceneSupported() {
        // Supported on a Qualcomm platform with a front camera, or on algo arch 1 with any camera.
        // It is evaluated and logged on every completed preview result.
        if ((CustomConfigurationUtil.isQualcommPlatform()
                && CameraUtil.isFrontCamera(cameraService.getCameraCharacteristics()))
                ||
                Util.isAlgoArch1()) {
            Logger.debug(TAG, "SmartScene Suppoted");
            return true;
        } else {
            Logger.debug(TAG, "SmartScene not Suppoted");
            return false;
        }
    }

    /**
     * A null mode is still stored, but no monitor is added. Each non-null call adds the monitor to
     * that mode's preview flow.
     */
    public void setMode(Mode mode) {
        this.mode = mode;
        if (null != mode) {
            mode.getPreviewFlow().addCaptureCallback(monitorSmartSceneChange);
        } else {
            Logger.e(TAG, "mode is null, not add CaptureCallback");
        }
    }
}
