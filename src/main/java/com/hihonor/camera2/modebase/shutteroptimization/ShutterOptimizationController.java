/*
 * Decides, for each photo capture, which shutter-feedback optimizations (preview fade-in, tips,
 * shutter-button animation) run and for how long. Preview results keep flash and hint-mode state
 * current. A capture fills a three-field parameter list, either from the camera command/data
 * channel with a six-second timeout or from a hint-mode lookup table. The exposure value in that
 * list picks a NORMAL, SHORT, MEDIUM or LONG type. Capture-process callbacks then start and stop
 * the optimizations that accept that type, and fire exposure begin/end callbacks. onImageAvailable
 * ends each capture, and deactive detaches everything.
 */
package com.hihonor.camera2.modebase.shutteroptimization;

import logging.DebugLogger;

import android.content.Context;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.os.Handler;
import android.util.Range;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.ability.HnPostCamDataInterface;
import com.hihonor.camera2.api.cameraservice.CaptureRequestBuilder;
import com.hihonor.camera2.api.cameraservice.HnCaptureCallback;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.internal.ComplexShutterFlowImpl;
import com.hihonor.camera2.api.plugin.configuration.ModeConfiguration;
import com.hihonor.camera2.api.plugin.core.CameraCaptureProcessCallback;
import com.hihonor.camera2.api.plugin.core.CaptureFailure;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.controller.CameraController3;
import com.hihonor.camera2.modebase.AbstractPhotoMode;
import com.hihonor.camera2.modebase.CaptureMode;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CollectionUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.SecurityUtil;
import com.hihonor.camera2.utils.ServiceHostCameraUtil;
import com.hihonor.camera2.utils.StringUtil;
import com.hihonor.camera2.utils.Util;

import java.io.Serializable;
import java.nio.BufferUnderflowException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import camerakeys.CaptureRequestKeys;
import camerakeys.CaptureResultKeys2;
import sound.BurstSoundUtil;

public class ShutterOptimizationController {
    private static final String TAG = ShutterOptimizationController.class.getSimpleName();

    /**
     * Current classification; it drives which optimizations getAvailableOptimizations returns and
     * whether a sound plays at capture start.
     */
    private ShutterOptimizationType shutterOptimizationType = ShutterOptimizationType.NORMAL;

    /**
     * Default bands for the exposure value in shutterParams; prepareExposureRange may replace all
     * three from camera characteristics.
     */
    private Range<Long> exposureShortRange = new Range<>(0L, 399L);

    private Range<Long> exposureMediumRange = new Range<>(400L, 799L);

    private Range<Long> exposureLongRange = new Range<>(800L, Long.MAX_VALUE);

    /**
     * False only between a non-flash capture() request and the arrival of parameters or the
     * timeout.
     */
    private boolean isGetShutterParamsReady = true;

    private Handler handler;

    private CaptureMode captureMode;

    private Context mContext;

    private boolean isTryAe = false;

    private boolean isFlashOn = false;

    /**
     * Set by the timeout so parameter data arriving later is ignored; reset by each new capture()
     * and by deactive.
     */
    private boolean isTimeOut = false;

    private String backFlashMode = "off";

    private String frontFlashMode = "off";

    private boolean isBackAutoFlashOn = false;

    private boolean isFrontAutoFlashOn = false;

    /**
     * True when this capture runs the optimizations, false when flash forced NORMAL and callbacks
     * were detached; onImageAvailable uses it to choose between stopping actions and re-attaching
     * callbacks.
     */
    private boolean isCurrentCapturingOptimization = false;

    /**
     * Comma-separated parameters split into three fields: index 0 exposure value, index 1 light
     * environment, index 2 wait-for-real-picture mark; every reader treats a size other than 3 as
     * missing.
     */
    private List<String> shutterParams;

    private Map<String, ShutterOptimizationInterface> shutterOptimizations = null;

    /**
     * Hint-mode keyed table of integer lists, built only on the first algorithm architecture,
     * otherwise null; it is only read from getShutterParamsForSH, which runs only on that
     * architecture.
     */
    private Map<Integer, List<Integer>> algorithmLinkParam =
            Util.isAlgoArch1() ? ServiceHostCameraUtil.getAlgorithmLinkParam(CameraUtil
                    .getBackCameraCharacteristics()) : null;

    /**
     * Last HINT_MODE seen in a preview result, -1 until one arrives and after deactive.
     */
    private int hintMode = -1;

    private boolean isCapturing = false;

    private ShutterExposureCallBack shutterExposureCallBack;

    /**
     * Fires six seconds after a non-flash capture() if no parameters arrived; it marks them ready
     * so waiters are released and blocks the late data via isTimeOut. It locks the same monitor as
     * the data callback so the two cannot interleave.
     */
    private Runnable timeOutRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (getLockObject()) {
                Logger.e(TAG, "Get shutter params time out.");
                isTimeOut = true;
                isGetShutterParamsReady = true;
                if (shutterParamsCallBack != null) {
                    shutterParamsCallBack.shutterParamsGetDone();
                }
            }
        }
    };

    private Map<String, ShutterExposureCallBack> shutterExposureCallBacks = new HashMap<>();

    public ShutterOptimizationController(CaptureMode captureMode) {
        this.captureMode = captureMode;
        prepareExposureRange();
        init();
    }

    /**
     * Preview listener used on the first algorithm architecture to track the scene hint that
     * getShutterParamsForSH looks up in algorithmLinkParam.
     */
    private final HnCaptureCallback previewCallbackForSH = new HnCaptureCallback(1) {
        public void onCaptureCompleted(@NonNull CameraCaptureSession session,
                                       @NonNull CaptureRequest request,
                                       @NonNull TotalCaptureResult result) {
            try {
                Integer hintModeResult = result.get(CaptureResultKeys2.HINT_MODE);
                if (hintModeResult != null) {
                    hintMode = hintModeResult.intValue();
                }
            } catch (IllegalArgumentException exception) {
                DebugLogger.logException(exception,
                        new StringBuilder("monitorSmartSceneChange get exception, detail:"), TAG);
            }
        }
    };

    /**
     * Receives the reply to the command sent by getShutterParams; data type 34 holds the
     * comma-separated shutter parameters.
     */
    private final HnPostCamDataInterface.PostCamHwDataCallback postCamHwDataCallback =
            new HnPostCamDataInterface.PostCamHwDataCallback() {
        @Override
        public void onHwPostCamData(int type, String data) {
            Logger.info(TAG, "dataType = {}, message = {}.", new Serializable[]{type, data});
            switch (type) {
                // shutter optimization params
                case 34:
                    // Empty payloads are dropped, leaving the timeout to release waiters.
                    if (StringUtil.isEmptyString(data)) {
                        break;
                    }
                    synchronized (getLockObject()) {
                        // Once the timeout has fired, waiters were already told the parameters are
                        // done, so late data must not change the type.
                        if (isTimeOut) {
                            Logger.i(TAG, "PostCamHwDataCallback is time out.");
                            break;
                        }
                        shutterParams = StringUtil.split(data, ",");
                        initshutterOptimizationType();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Drives the optimizations from the capture flow: prepare marks capturing, start launches
     * actions on the main thread, and cancel, complete or fail all end in captureFinish.
     */
    private Mode.CaptureFlow.CaptureProcessCallback captureProcessCallback =
            new CameraCaptureProcessCallback() {
        @Override
        public void onCaptureProcessCanceled() {
            Logger.d(TAG, " Shutter optimization controller onCaptureProcessCanceled");
            captureFinish();
        }

        @Override
        public void onCaptureProcessCompleted(CaptureParameter captureParam,
                                              TotalCaptureResult result) {
            Logger.d(TAG, "Shutter optimization controller onCaptureProcessCompleted");
            captureFinish();
        }

        @Override
        public void onCaptureProcessConfirmed() {
            Logger.d(TAG, " Shutter optimization controller onCaptureProcessConfirmed");
        }

        @Override
        public void onCaptureProcessFailed(CaptureFailure captureFailure) {
            Logger.d(TAG, " Shutter optimization controller onCaptureProcessFailed");
            captureFinish();
        }

        @Override
        public void onCaptureProcessPrepare() {
            Logger.d(TAG, "Shutter optimization controller onCaptureProcessPrepare");
            isCapturing = true;
            if (Util.isAlgoArch1()) {
                // This architecture has no command round trip, so the parameters are built from
                // the latest hint before the capture starts.
                getShutterParamsForSH();
            }
        }

        @Override
        public void onCaptureProcessStarted(Mode.UserEventType userEvent) {
            Logger.d(TAG, " Shutter optimization controller onCaptureProcessStarted");
            if (null == mContext) {
                return;
            }
            HandlerThreadUtil.runOnMainThread(() -> {
                // Type 14 sound is only played when the capture was classified as an optimized
                // exposure.
                if (shutterOptimizationType != ShutterOptimizationType.NORMAL) {
                    BurstSoundUtil.playSound(14, mContext);
                }
                if (null != shutterExposureCallBack) {
                    shutterExposureCallBack.onExposureBegin();
                    // Exposure end is scheduled after getExposureTime() and skipped if the capture
                    // already finished, so a short capture does not get a late end callback.
                    HandlerThreadUtil.runOnMainThreadDelay(() -> {
                        if (isCapturing) {
                            shutterExposureCallBack.onExposureEnd();
                        }
                    }, getExposureTime());
                }
                // Only optimizations accepting the current type are started; a named exposure
                // callback fires only when its key matches an available optimization.
                for (String key : getAvailableOptimizations().keySet()) {
                    shutterOptimizations.get(key).startOptimizeAction(isCapturing);

                    if (shutterExposureCallBacks.containsKey(key)) {
                        shutterExposureCallBacks.get(key).onExposureBegin();
                        HandlerThreadUtil.runOnMainThreadDelay(() -> {
                            if (isCapturing) {
                                shutterExposureCallBacks.get(key).onExposureEnd();
                            }
                        }, getExposureTime());
                    }
                }
            });
        }
    };

    /**
     * Runs on every preview result so isFlashOn and isTryAe are current when capture() reads them.
     */
    private HnCaptureCallback previewCallback = new HnCaptureCallback() {
        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session,
                                       @NonNull CaptureRequest request,
                                       @NonNull TotalCaptureResult result) {
            processCaptureTryAe(result);
            processCaptureFlash(result);
        }
    };

    /**
     * Returns the exposure value used for classification and delays. In the pro photo mode a
     * positive exposure time from the preview request wins, divided by 1000 (e.g. 500000 gives
     * 500). Otherwise field 0 of shutterParams is used, or 0 when the list is missing or not three
     * fields long.
     */
    public long getExposureTime() {
        if (captureMode instanceof AbstractPhotoMode
                && captureMode.getMode().getModeName().equals("com.hihonor.camera2.mode.prophoto.ProPhotoMode")) {
            CaptureRequestBuilder previewBuilder =
                    captureMode.getMode().getPreviewFlow().getRequestBuilder();
            if (previewBuilder != null) {
                Integer exposuretime = previewBuilder.get(CaptureRequestKeys.EXPOSURE_TIME);
                if (exposuretime != null && exposuretime > 0) {
                    long exposureTimeValueMs = exposuretime / 1000;
                    Logger.d(TAG, " Get pro photo mode exposure time:" + exposureTimeValueMs);
                    return exposureTimeValueMs;
                }
            }
        }
        if (null == shutterParams || shutterParams.size() != 3) {
            Logger.d(TAG, " Get exposure time error");
            return 0;
        }
        long exposureTime = SecurityUtil.parseLong(shutterParams.get(0));
        Logger.d(TAG, " Get exposure time:" + exposureTime);
        return exposureTime;
    }

    /**
     * Returns field 1 of shutterParams, or 0 when the list is missing or not three fields long.
     */
    public long getLightEnvironment() {
        if (null == shutterParams || shutterParams.size() != 3) {
            Logger.d(TAG, " Get picture rendering time error");
            return 0;
        }
        int result = SecurityUtil.parseInt(shutterParams.get(1));
        Logger.d(TAG, " Get light environment:" + result);
        return result;
    }

    /**
     * Replaces the default bands when the characteristics give a positive medium threshold below a
     * larger long threshold. Example: thresholds {500, 1000} give short 0..499, medium 500..999
     * and long 1000 and above; thresholds {800, 400} are rejected and the defaults stay.
     */
    private void prepareExposureRange() {
        int[] exposureThresholdArray = null;
        if (captureMode instanceof AbstractPhotoMode) {
            exposureThresholdArray = CameraUtil.getShutterOptimizationThreshold((
                    (AbstractPhotoMode) captureMode).getCameraCharacteristics());
        }
        if (null != exposureThresholdArray && exposureThresholdArray[0] > 0
                && exposureThresholdArray[1] < Long.MAX_VALUE
                && exposureThresholdArray[1] > exposureThresholdArray[0]) {
            Logger.i(TAG, new StringBuilder("Prepare exposure range medium exposure threshold:")
                    .append(exposureThresholdArray[0]).append(",long exposure threshold:")
                    .append(exposureThresholdArray[1])
                    .toString());
            exposureShortRange = new Range<>(0L, (long) exposureThresholdArray[0] - 1);
            exposureMediumRange = new Range<>((long) exposureThresholdArray[0], (long) exposureThresholdArray[1] - 1);
            exposureLongRange = new Range<>((long) exposureThresholdArray[1], Long.MAX_VALUE);
        }
    }

    // 优先使用ComplexShutterFlowImpl作为锁对象
    private Object getLockObject() {
        // Both the timeout and the data callback lock this object, so they stay serialized with
        // the capture flow when it is a ComplexShutterFlowImpl.
        Object lockObject = this;
        if (captureMode != null && captureMode.getMode() != null
                && captureMode.getMode().getCaptureFlow() instanceof ComplexShutterFlowImpl) {
            lockObject = captureMode.getMode().getCaptureFlow();
        }
        return lockObject;
    }

    /**
     * isCapturing is cleared first so pending exposure-end callbacks and the stop actions see the
     * capture as over.
     */
    private void captureFinish() {
        isCapturing = false;
        stopOptimizeAction();
    }

    /**
     * Builds shutterParams locally from the hint table. With flash on, the type is forced to
     * NORMAL and the listeners are detached until onImageAvailable re-attaches them.
     */
    private void getShutterParamsForSH() {
        if (null == shutterParams) {
            shutterParams = new ArrayList<String>();
        } else {
            // The list is reused, so clearing stops values from the previous capture leaking into
            // this one.
            shutterParams.clear();
        }
        if (isFlashOn) {
            shutterOptimizationType = ShutterOptimizationType.NORMAL;
            isCurrentCapturingOptimization = false;
            if (captureMode instanceof AbstractPhotoMode) {
                captureMode.getMode().getPreviewFlow().removeCaptureCallback(previewCallback);
                captureMode.getMode().getPreviewFlow().removeCaptureCallback(
                        previewCallbackForSH);
                captureMode.getMode().getCaptureFlow().removeCaptureProcessCallback(
                        captureProcessCallback);
            }
        } else {
            isCurrentCapturingOptimization = true;
            if (algorithmLinkParam.containsKey(hintMode)) {
                List<Integer> spacecamHint = algorithmLinkParam.get(hintMode);
                // Only the first three entries are copied. A shorter list or unknown hint leaves
                // shutterParams empty, so getExposureTime gives 0, which lands in the short band
                // with no wait mark and yields NORMAL.
                if (null != spacecamHint && spacecamHint.size() >= 3) {
                    for (int index = 0; index < 3; index++) {
                        shutterParams.add(String.valueOf(spacecamHint.get(index)));
                    }
                }
            }
            initshutterOptimizationType();
        }

    }

    /**
     * Sends command 35 on the post-camera thread; the answer comes back through
     * postCamHwDataCallback as data type 34.
     */
    private void getShutterParams() {
        handler.post(() -> {
            Logger.i(TAG, "Get shutter params.");
            CameraController3.getCommandController().sendCommand(35);
        });
    }

    private void processCaptureFlash(TotalCaptureResult result) {
        // Reset first so a result with no resolvable mode reports flash off rather than a stale
        // value.
        isFlashOn = false;
        if (!(captureMode instanceof AbstractPhotoMode)) {
            Logger.d(TAG, "ShutterAnimateOptimization captureMode illegal.");
            return;
        }
        SilentCameraCharacteristics characteristics =
                ((AbstractPhotoMode) captureMode).getCameraCharacteristics();
        if (characteristics == null) {
            Logger.d(TAG, "ShutterAnimateOptimization characteristics is null.");
            return;
        }
        String currentFlashMode =
                CameraUtil.isFrontCamera(characteristics) ? frontFlashMode : backFlashMode;
        // In auto mode the flash decision comes from the flag set for the active camera side; "on"
        // and "torch" always count as flash, any other value as off.
        if ("auto".equals(currentFlashMode)) {
            isFlashOn = CameraUtil.isFrontCamera(characteristics) ? isFrontAutoFlashOn : isBackAutoFlashOn;
        } else if ("on".equals(currentFlashMode) || "torch".equals(currentFlashMode)) {
            isFlashOn = true;
        }
    }

    private void processCaptureTryAe(TotalCaptureResult result) {
        try {
            Integer aeMode = result.get(CaptureResultKeys2.TRY_AE_MODE);
            // Any TRY_AE_MODE other than 1 sets the flag; an absent key or a read failure clears
            // it.
            if (aeMode != null && aeMode != 1) {
                isTryAe = true;
                return;
            }
            isTryAe = false;
        } catch (IllegalArgumentException e) {
            isTryAe = false;
            Logger.i(TAG, "Process capture try ae IllegalArgumentException: "
                    + CameraUtil.getExceptionMessage(e));
        } catch (BufferUnderflowException e) {
            isTryAe = false;
            Logger.i(TAG, "Process capture try ae BufferUnderflowException: "
                    + CameraUtil.getExceptionMessage(e));
        }
    }

    /**
     * Maps the exposure value to a type. Example with default bands: "600,2,-1" falls in 400..799
     * and gives MEDIUM_EXPOSURE. "200,1,-1" falls in the short band with the wait mark and gives
     * SHORT_EXPOSURE, while "200,1,0" gives NORMAL. A negative value matches no band and keeps the
     * previous type.
     */
    private void initshutterOptimizationType() {
        if (exposureShortRange.contains(getExposureTime())) {
            shutterOptimizationType =
                    isNeedWaitRealPicture() ? ShutterOptimizationType.SHORT_EXPOSURE
                            : ShutterOptimizationType.NORMAL;
        } else if (exposureMediumRange.contains(getExposureTime())) {
            shutterOptimizationType = ShutterOptimizationType.MEDIUM_EXPOSURE;
        } else if (exposureLongRange.contains(getExposureTime())) {
            shutterOptimizationType = ShutterOptimizationType.LONG_EXPOSURE;
        }
        // Whatever the band, the parameters count as ready, the pending timeout is cancelled and
        // the waiter is notified.
        isGetShutterParamsReady = true;
        HandlerThreadUtil.removeCallbacksOnMainHandler(timeOutRunnable);
        if (null != shutterParamsCallBack) {
            shutterParamsCallBack.shutterParamsGetDone();
        }
    }

    /**
     * Order matters: listeners are attached and flash modes read before prepare creates the
     * handler getShutterParams posts to, and the optimization map must exist before the three init
     * methods fill it.
     */
    private void init() {
        if (captureMode instanceof AbstractPhotoMode) {
            mContext = ((AbstractPhotoMode) captureMode).getContext();
            captureMode.getMode().getPreviewFlow().addCaptureCallback(previewCallback);
            captureMode.getMode().getCaptureFlow().addCaptureProcessCallback(
                    captureProcessCallback);
            if (Util.isAlgoArch1()) {
                captureMode.getMode().getPreviewFlow().addCaptureCallback(previewCallbackForSH);
            }
        }
        if (null != mContext) {
            // The current flash setting is read once here and then kept in step by the change
            // listener.
            backFlashMode = ActivityUtil.getUiService(mContext).getFeatureValue(
                    FeatureId.FLASH, new UiServiceInterface.OnFeatureValueChangedListener() {
                        @Override
                        public void onValueChanged(String changedValue, boolean canBePersistent) {
                            backFlashMode = changedValue;
                        }
                    });
            frontFlashMode = ActivityUtil.getUiService(mContext).getFeatureValue(
                    FeatureId.FRONT_LCD, new UiServiceInterface.OnFeatureValueChangedListener() {
                        @Override
                        public void onValueChanged(String changedValue, boolean canBePersistent) {
                            frontFlashMode = changedValue;
                        }
                    });
        }
        prepare();
        shutterOptimizations = new HashMap<>();
        initShutterPreviewFadeInAnimation();
        initShutterTipsOptimization();
        initShutterButtonAnimation();
    }

    private void initShutterButtonAnimation() {
        ShutterButtonAnimation shutterButtonAnimation = new ShutterButtonAnimation(captureMode);
        shutterButtonAnimation.init(this, mContext);
        shutterOptimizations.put("SHUTTER_SHUTTER_ANIMATION",
                shutterButtonAnimation);
    }

    private void initShutterPreviewFadeInAnimation() {
        ShutterPreviewFadeInAnimation shutterPreviewFadeInAnimation =
                new ShutterPreviewFadeInAnimation();
        shutterPreviewFadeInAnimation.init(this, mContext);
        shutterOptimizations.put("SHUTTER_PREVIEW_ANIMATION",
                shutterPreviewFadeInAnimation);
    }

    /**
     * Casts captureMode to AbstractPhotoMode without a check, so this requires a photo mode.
     */
    private void initShutterTipsOptimization() {
        ShutterTipsOptimization shutterTipsOptimization =
                new ShutterTipsOptimization(((AbstractPhotoMode) captureMode).getTipService());
        shutterTipsOptimization.init(this, mContext);
        shutterOptimizations.put("SHUTTER_TIPS_OPTIMIZATION",
                shutterTipsOptimization);
    }

    private void prepare() {
        handler = new Handler(HandlerThreadUtil.getPostCameraThreadLooper());
        CameraController3.getPostCamDataController().addPostCamDataCallback(postCamHwDataCallback);
    }

    /**
     * Passes type 15 and asks for the built-in preview animation only when the preview fade-in
     * optimization is not available for this capture.
     */
    private void playCaptureSoundAndAnimation() {
        if (captureMode instanceof AbstractPhotoMode) {
            boolean isExistPreviewFadeInOptimization =
                    getAvailableOptimizations().containsKey("SHUTTER_PREVIEW_ANIMATION");
            ((AbstractPhotoMode) captureMode).shutterOptimizationPlayCaptureSoundAndAnimation(
                    15,
                    !isExistPreviewFadeInOptimization);
        }
    }

    public ShutterOptimizationType getShutterOptimizationType() {
        return shutterOptimizationType;
    }

    public void setShutterExposureCallBack(ShutterExposureCallBack callBack) {
        this.shutterExposureCallBack = callBack;
    }

    /**
     * add ShutterExposureCallBack.
     *
     * @param name     name
     * @param callBack callBack
     */
    public void addShutterExposureCallBack(String name, ShutterExposureCallBack callBack) {
        // A second callback under an existing name replaces the first; the identity check just
        // skips re-storing the same instance.
        if (shutterExposureCallBacks.get(name) != callBack) {
            shutterExposureCallBacks.put(name, callBack);
        }
    }

    /**
     * True only when field 2 of a three-field list parses to -1.
     */
    public boolean isNeedWaitRealPicture() {
        if (null == shutterParams || shutterParams.size() != 3) {
            Logger.d(TAG, " Get wait real picture mark error");
            return false;
        }
        int waitRealMark = SecurityUtil.parseInt(shutterParams.get(2));
        Logger.d(TAG, " Wait real mark:" + waitRealMark);
        return waitRealMark == -1;
    }

    public boolean isGetShutterParamsReady() {
        return isGetShutterParamsReady;
    }

    public void setShutterParamsCallBack(ShutterParamsCallBack paramsCallBack) {
        this.shutterParamsCallBack = paramsCallBack;
    }

    /**
     * capture.
     */
    public void capture() {
        // A capture already in progress ignores further shutter presses.
        if (isCapturing) {
            Logger.i(TAG, "ShutterAnimateOptimization capturing intercept.");
            return;
        }
        Logger.i(TAG,
                new StringBuilder("ShutterAnimateOptimization capture isFlashOn:").append(
                        isFlashOn).toString());
        // On the first algorithm architecture the parameters are produced in
        // onCaptureProcessPrepare, so nothing is requested here.
        if (Util.isAlgoArch1()) {
            return;
        }
        if (!isFlashOn) {
            isGetShutterParamsReady = false;
            isCurrentCapturingOptimization = true;
            isTimeOut = false;
            getShutterParams();
            // The six-second timeout guarantees waiters are released even if no type-34 data ever
            // arrives.
            HandlerThreadUtil.runOnMainThreadDelay(timeOutRunnable, 6000L);
        } else {
            shutterOptimizationType = ShutterOptimizationType.NORMAL;
            isGetShutterParamsReady = true;
            isCurrentCapturingOptimization = false;
            // With flash on, preview and capture listeners are detached, so isFlashOn is not
            // refreshed until onImageAvailable re-attaches them.
            if (captureMode instanceof AbstractPhotoMode) {
                captureMode.getMode().getPreviewFlow().removeCaptureCallback(previewCallback);
                captureMode.getMode().getCaptureFlow().removeCaptureProcessCallback(
                        captureProcessCallback);
            }
        }
    }

    /**
     * stop optimize action.
     */
    public void stopOptimizeAction() {
        // isCapturing is read when the posted task runs on the main thread, not when it is posted.
        HandlerThreadUtil.runOnMainThread(() -> {
            for (String key : getAvailableOptimizations().keySet()) {
                shutterOptimizations.get(key).stopOptimizeAction(isCapturing);
            }
        });
    }

    /**
     * Called when the imageReader occurs imageAvailable.
     */
    public void onImageAvailable() {
        Logger.d(TAG, " Shutter optimization controller onImageAvailable, isCurrentCapturingOptimization:"
                + isCurrentCapturingOptimization);
        // A flash capture detached the listeners, so they are re-attached here; an optimized
        // capture instead has its actions stopped.
        if (!isCurrentCapturingOptimization) {
            if (captureMode instanceof AbstractPhotoMode) {
                captureMode.getMode().getPreviewFlow().addCaptureCallback(previewCallback);
                captureMode.getMode().getCaptureFlow().addCaptureProcessCallback(
                        captureProcessCallback);
                if (Util.isAlgoArch1()) {
                    captureMode.getMode().getPreviewFlow().addCaptureCallback(previewCallbackForSH);

                }
            }
        } else {
            Logger.d(TAG, " Shutter optimization controller onImageAvailable");
            stopOptimizeAction();
        }
        playCaptureSoundAndAnimation();
        // The waiter is cleared after each image, so a caller must set it again for the next
        // capture.
        shutterParamsCallBack = null;
    }

    /**
     * Tears down in place: clears the hint, detaches all listeners, cancels the timeout and
     * unregisters the data callback. It then, on the main thread, deactivates every optimization
     * and drops the map, but only when at least one optimization is available for the current
     * type.
     */
    public void deactive() {
        if (Util.isAlgoArch1()) {
            hintMode = -1;
            captureMode.getMode().getPreviewFlow().removeCaptureCallback(
                    previewCallbackForSH);
        }
        isTimeOut = false;
        captureMode.getMode().getPreviewFlow().removeCaptureCallback(previewCallback);
        captureMode.getMode().getCaptureFlow().removeCaptureProcessCallback(captureProcessCallback);
        HandlerThreadUtil.removeCallbacksOnMainHandler(timeOutRunnable);
        CameraController3.getPostCamDataController().removePostCamDataCallback(postCamHwDataCallback);
        HandlerThreadUtil.runOnMainThread(() -> {
            if (!CollectionUtil.isEmptyCollection(getAvailableOptimizations())) {
                for (ShutterOptimizationInterface shutterOptimization : shutterOptimizations.values()) {
                    shutterOptimization.deactive();
                }
                shutterOptimizations = null;
            }
        });
    }

    /**
     * Builds a new filtered map on each call, so callers see the type as it is at that moment; an
     * absent or empty registry yields an empty map.
     */
    private Map<String, ShutterOptimizationInterface> getAvailableOptimizations() {
        Map<String, ShutterOptimizationInterface> availableShutterOptimizations = new HashMap<>();
        if (CollectionUtil.isEmptyCollection(shutterOptimizations)) {
            return availableShutterOptimizations;
        }
        Logger.d(TAG, new StringBuilder("Get available optimizations, shutterOptimizationType:")
                .append(shutterOptimizationType).toString());
        for (String type : shutterOptimizations.keySet()) {
            if (shutterOptimizations.get(type) != null
                    && shutterOptimizations.get(type).isAvailable(shutterOptimizationType)) {
                availableShutterOptimizations.put(type, shutterOptimizations.get(type));
            }
        }
        return availableShutterOptimizations;
    }

    /**
     * Returns null unless the shutter-button animation is registered and available for the current
     * type.
     */
    public ModeConfiguration.ShutterButtonAnimatable getShutterButtonDrawable() {
        if (getAvailableOptimizations().get(
                "SHUTTER_SHUTTER_ANIMATION") instanceof
                ShutterButtonAnimation) {
            return ((ShutterButtonAnimation) getAvailableOptimizations().get
                    ("SHUTTER_SHUTTER_ANIMATION")).getShutterButtonDrawable();
        }
        return null;
    }

    public void setBackAutoFlashOn(boolean isAutoFlashOnBack) {
        this.isBackAutoFlashOn = isAutoFlashOnBack;
    }

    public void setFrontAutoFlashOn(boolean isAutoFlashOnFront) {
        this.isFrontAutoFlashOn = isAutoFlashOnFront;
    }

    /**
     * Receives exposure begin and, if the capture is still running after the exposure value
     * elapses, exposure end.
     */
    public abstract static class ShutterExposureCallBack {
        public abstract void onExposureBegin();

        public abstract void onExposureEnd();
    }

    public abstract static class ShutterParamsCallBack {
        public abstract void shutterParamsGetDone();
    }

    /**
     * Notified once parameters are classified or timed out; cleared in onImageAvailable.
     */
    private ShutterParamsCallBack shutterParamsCallBack;
}
