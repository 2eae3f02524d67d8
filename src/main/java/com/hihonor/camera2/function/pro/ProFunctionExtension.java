/*
 * Drives the professional capture controls for photo, video and time-lapse modes. It reads sensor
 * ranges from camera characteristics into a CameraControllerLog option manager and
 * ProParameterState, and turns option changes (focus, exposure time, metering, white balance,
 * aperture, locks) into request parameters on the mode's preview and capture flows. Call order
 * matters: init fetches platform services, onCameraOpened reads characteristics, preAttach and
 * prepareFunctionUi build options, views and tips, attach registers executors, the event bus and
 * capture callbacks, and detach undoes that work. A preview capture callback tracks lens focus
 * distance and the physical camera id, and reapplies characteristics on the mode switch thread
 * when the id changes. Exposure time, video fps and time-lapse interval are cross-checked, and on
 * a conflict one side is forced back to AUTO.
 */
package com.hihonor.camera2.function.pro;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Range;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.controller.ControllerLogger;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.HnCaptureCallback;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.internal.VideoFlow;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.TipsPlatformService;
import com.hihonor.camera2.api.platform.service.FocusService;
import com.hihonor.camera2.api.platform.service.MeteringService;
import com.hihonor.camera2.api.platform.service.ProFunctionExecutor;
import com.hihonor.camera2.api.platform.service.ProFunctionService;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.platform.service.ZoomService;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.api.plugin.configuration.MenuConfiguration;
import com.hihonor.camera2.api.plugin.configuration.OptionConfiguration;
import com.hihonor.camera2.api.plugin.configuration.TipConfiguration;
import com.hihonor.camera2.api.plugin.core.CameraCaptureProcessCallback;
import com.hihonor.camera2.api.plugin.core.CaptureFailure;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FeatureValue;
import com.hihonor.camera2.api.plugin.function.impl.ConflictParam;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.OnUiTypeChangedCallback;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.controller.CameraController3;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.function.externalflash.ExternalFlashManager;
import com.hihonor.camera2.functionbase.FunctionBase;
import com.hihonor.camera2.ui.UiModelManager;
import com.hihonor.camera2.ui.element.ShutterButton;
import com.hihonor.camera2.ui.element.drawable.mode.ProPhotoDrawable;
import com.hihonor.camera2.ui.model.HwResourceModel;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.Log;
import com.hihonor.camera2.utils.PreferencesUtil;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

import camerakeys.CaptureRequestKeys;
import camerakeys.CharacteristicKeys2;

/**
 * Suppresses the listed FindBugs warnings for the whole class; it has no effect at runtime.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings({"URF_UNREAD_FIELD",
    "UWF_UNWRITTEN_FIELD",
    "NP_UNWRITTEN_FIELD",
    "SIC_INNER_SHOULD_BE_STATIC_ANON",
    "UWF_FIELD_NOT_INITIALIZED_IN_CONSTRUCTOR"
})
public final class ProFunctionExtension extends FunctionBase implements ProFunctionListener, OnUiTypeChangedCallback {

    private static final String TAG = "ProFunctionExtension";
    // AUTO is the value compared against exposure time, interval and aperture option values. AF_S,
    // AF_C and MF are the focus option values that setAfMode and the focus executor map to focus
    // modes.
    private static final String AUTO = "AUTO";
    private static final String AF_S = "AF-S";
    private static final String AF_C = "AF-C";
    private static final String MF = "MF";

    // Shared lookup from exposure time option strings to integers. Callers divide a value by 1E06F
    // (1,000,000) for the shutter drawable and compare it with 33333 and 16666, which are
    // 1,000,000/30 and 1,000,000/60 rounded down. Any non-AUTO exposure value looked up here must
    // be a key, because the Integer is unboxed directly.
    private static final LinkedHashMap<String, Integer> exposureTimeMap = ScreenOffTask.getExposureTimeMap();
    // Owns the menu options (exposure time, AWB, focus, ISO, aperture) and their views. Almost
    // every change handler in this class routes through it.
    private final CameraControllerLog proOptionManager = new CameraControllerLog();

    private final ProCallbackManager proCallbackManager = new ProCallbackManager();
    private int[] awbModes;
    private int[] wbRanges;
    private byte[] meteringRanges;
    private boolean autoWhiteBalanceLock;
    private boolean autoExposureLock;
    private boolean continuousFocusLock;
    private float[] apertureRanges;
    // Reassigned from proOptionManager.createParameterState in readExposureCharacteristics. It
    // holds the interval, metering value, video resolution and exposure hint support that other
    // methods read.
    private ProParameterState proParameterState = new ProParameterState();
    private Range<Integer> evRange;
    private int[] exposureTimeRange;
    // Holds the white balance ranges from the previous characteristics read. attach and
    // applyCameraCharacteristics pass it to updateWbRange and then advance it to wbRanges.
    private int[] previousWbRanges;
    private ProExposureTip exposureTip = new ProExposureTip();
    private int[] modeIds;

    // resolveExposureConflict clears this flag when it forces exposure time to AUTO, so the next
    // exposureTimeValueChanged does not record exposure time as the last change. That method then
    // sets the flag back to true.
    private boolean resetIntervalFlag = true;
    // Records whether exposure time or interval changed last. resolveExposureConflict keeps that
    // one and resets the other on a conflict.
    private UpdateParameterType updateParameterType = UpdateParameterType.DEFAULT;
    private TipsPlatformService tipsService;
    private ImageView shutterCircleView;
    private ProModeTipsView proModeTipsView;
    private ImageView exposureTipView;
    private ProShutterButtonCircleDrawable shutterCircleDrawable;
    private String focusMode;
    // Physical camera id last seen in preview results. attach sets it to -1, so the first reported
    // id always triggers a characteristics reload.
    private int physicalCameraId;
    // Latest LENS_FOCUS_DISTANCE from preview results; setAfLock freezes focus at this distance.
    private float lensFocusDistance;
    // Only "30" selects the 33333 exposure bound. Any other value, including "60", selects 16666,
    // and "auto" also disables the exposure time option.
    private String videoFps = "30";
    private FocusService focusService;
    private MeteringService meteringService;
    // Passed to applyPresetParams and prepareUi. When true, prepareFunctionUi builds no tip
    // configuration.
    private boolean usePresetParams = true;
    private Handler handler;
    // Holds LENS_INFO_MINIMUM_FOCUS_DISTANCE in diopters, the nearest focus the lens allows.
    // Manual focus values scale it down linearly.
    private float minFocusDistance;
    private String lastVideoFps = "30";
    // Manual focus slider position on a 0 to 1000 scale. 0 gives minFocusDistance and 1000 gives
    // zero diopters, which focusValueChanged replaces with 0.000001f.
    private int manualFocusValue;
    private ZoomService zoomService;
    private UserActionService userActionService;
    private UserActionService.ActionCallback actionCallback;
    private ProFunctionService.StateCallback stateCallback;
    // Set by prepareFunctionUi and cleared by destroy. preAttach builds the option configuration
    // only while this is true.
    private boolean isUiPrepared = false;
    // True while a photo with a non-AUTO exposure is in progress; onBackPressed returns true
    // instead of the default while it stays set.
    private boolean isManualExposureCapturing = false;
    private ShutterButton shutterButton;
    private ProPhotoDrawable proPhotoDrawable;
    private int[] isoRanges;

    // Registered in attach through getFeatureValue for VIDEO_FPS, so later fps changes reach
    // onVideoFpsChanged.
    private UiServiceInterface.OnFeatureValueChangedListener videoFpsCallback = (value, animate) -> onVideoFpsChanged(this, value);

    /**
     * Capture callback to read lens focus distance
     */
    private HnCaptureCallback captureCallback = new HnCaptureCallback() {
        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session,
                                       @NonNull CaptureRequest request,
                                       @NonNull TotalCaptureResult result) {
            // Runs for every completed preview frame once attach has added this callback. A null
            // focus distance keeps the previous value.
            Float lensDistance = result.get(CaptureResult.LENS_FOCUS_DISTANCE);
            if (lensDistance != null) {
                lensFocusDistance = lensDistance;
            }

            // Checks on every frame whether the preview has moved to another physical camera.
            processPhysicalCameraId(result);
        }
    };

    // These two fields are package-private, so classes in this package, such as the
    // DeferAfCallback that attach gives this instance, can reach them. While deferAfChange is
    // true, afValueChanged only stores the value here. pendingAfValue starts as the literal string
    // "null", not a null reference.
    boolean deferAfChange = false;
    String pendingAfValue = "null";

    // Bound as the ProFunctionService executor in attach. It reports the current focus option as a
    // ProFocusMode, or null when focusMode is unset or holds any other string.
    private ProFunctionExecutor focusModeExecutor = new ProFunctionExecutor() {
        @Override
        public ProFunctionService.ProFocusMode getFocusMode() {
            if (AF_S.equals(focusMode)) {
                return ProFunctionService.ProFocusMode.AF_S;
            } else if (AF_C.equals(focusMode)) {
                return ProFunctionService.ProFocusMode.AF_C;
            } else if (MF.equals(focusMode)) {
                return ProFunctionService.ProFocusMode.MF;
            } else {
                return null;
            }
        }
    };

    // Posted to the handler in attach; attaches the callback manager's async work to the current
    // mode from the handler thread.
    private Runnable hintRunnable = () -> attachAsyncThread(this);

    // Posted in attach only when exposure hints are supported. It adds the exposure tip's hint
    // callback to the preview flow.
    private Runnable shutterRunnable = () -> addExposureHintCallback(this);

    // Passed to addExternalConflictCallback in attach. Interval changes arriving here count as
    // user changes, so on a conflict the interval is kept and exposure time is forced to AUTO.
    private UiServiceInterface.OnFeatureValueChangedListener conflictCallback = (value, animate) -> onIntervalValueChanged(this, value, true);

    // Keeps lock, recording and option state in step with each capture. Cancel, failure and
    // completion all release the AE, AF and AWB locks, but completion clears the manual exposure
    // flag only in time-lapse mode.
    private Mode.CaptureFlow.CaptureProcessCallback captureProcessCallback = new CameraCaptureProcessCallback() {
        @Override
        public void onCaptureProcessCanceled() {
            isManualExposureCapturing = false;
            exposureTip.setVideoRecording(false);
            resetLocks();
        }

        @Override
        public void onCaptureProcessCompleted(CaptureParameter captureParameter, TotalCaptureResult result) {
            resetLocks();
            if (ProParameters.isTimeLapseMode(mode)) {
                isManualExposureCapturing = false;
                exposureTip.setVideoRecording(false);
            }
            updateVideoOptionState(ProFunctionExtension.this, true);
        }

        @Override
        public void onCaptureProcessFailed(CaptureFailure captureFailure) {
            isManualExposureCapturing = false;
            exposureTip.setVideoRecording(false);
            resetLocks();
            updateVideoOptionState(ProFunctionExtension.this, true);
        }

        @Override
        public void onCaptureProcessPrepare() {
            // Before the shot, shows the shutter drawable with the chosen exposure time in
            // seconds; a map value of 500000 becomes 0.5. An AUTO value leaves the drawable
            // untouched.
            cacheShutterViews();
            if (proOptionManager.getExposureTimeOption() != null) {
                String value = proOptionManager.getExposureTimeOption().getValue();
                ControllerLogger.log("onCaptureProcessPrepare: ", value, TAG);
                if (proPhotoDrawable != null && value != null) {
                    if (!AUTO.equals(value)) {
                        proPhotoDrawable.setCurrentExposureTime(exposureTimeMap.get(value) / 1E06F);
                        proPhotoDrawable.show();
                    }
                }
            }
        }

        @Override
        public void onCaptureProcessStarted(Mode.UserEventType userEventType) {
            // Passes false so the video option state is refreshed for a capture in progress;
            // completion and failure pass true.
            updateVideoOptionState(ProFunctionExtension.this, false);
        }
    };

    public ProFunctionExtension(@NonNull FunctionConfiguration functionConfiguration,
                                @NonNull int[] modeIds,
                                boolean usePresetParams) {
        super(null, functionConfiguration);
        // clone copies the caller's array, so later changes to that array do not affect
        // hasTrackingCapability.
        this.modeIds = modeIds.clone();
        this.usePresetParams = usePresetParams;
    }

    // Looks up the shutter button and its drawable on first need. proPhotoDrawable stays null
    // unless the button is a ShutterButton whose current drawable is a ProPhotoDrawable, and each
    // caller checks for null before using it.
    private void cacheShutterViews() {
        if (shutterButton == null) {
            ImageView shutterButtonView = uiController.getShutterButton();
            if (shutterButtonView instanceof ShutterButton) {
                shutterButton = (ShutterButton) shutterButtonView;
            }
        }
        if (shutterButton == null) {
            return;
        }
        Drawable drawable = shutterButton.getDrawable();
        if (drawable instanceof ProPhotoDrawable) {
            proPhotoDrawable = (ProPhotoDrawable) drawable;
        }
    }

    // Linear scan of the constructor's mode ids; true only when 7 is among them. This flag gates
    // the aperture option and callbacks, the aperture tip item and the aperture range read from
    // the back main camera.
    private boolean hasTrackingCapability() {
        for (int modeId : modeIds) {
            if (modeId == 7) {
                return true;
            }
        }
        return false;
    }

    // Notifies the platform state callback first. Any mode other than AF_C disables target
    // tracking, and passing null for AF_C lifts that conflict.
    private void applyFocusModeConflict(ProFunctionService.ProFocusMode mode) {
        if (stateCallback != null) {
            stateCallback.onFocusModeChanged(mode);
        }

        if (!mode.equals(ProFunctionService.ProFocusMode.AF_C)) {
            uiService.setConflictParam(FeatureId.TARGET_TRACKING, new ConflictParam().disable(), FeatureId.PRO_AF_MODE);
        } else {
            uiService.setConflictParam(FeatureId.TARGET_TRACKING, null, FeatureId.PRO_AF_MODE);
        }
    }

    // Runs after an exposure time or time-lapse interval change. Nothing happens when uiService or
    // the exposure option is missing, or when either value is AUTO.
    private void resolveExposureConflict(String curVideoFrameIntervalValue, UpdateParameterType updateParameterType) {
        if (uiService == null) {
            Logger.e(TAG, "uiservice is null");
            return;
        }
        MenuConfiguration menuConfiguration = proOptionManager.getExposureTimeOption();
        if (menuConfiguration == null) {
            Logger.w(TAG, "Exposure option is null, no conflict return.");
            return;
        }
        String exposureTimeValue = menuConfiguration.getValue();
        if (AUTO.equals(exposureTimeValue) || AUTO.equals(curVideoFrameIntervalValue)) {
            Logger.d(TAG, "Exposure time or interval is auto, no conflict return.");
            return;
        }

        int curVideoIntervalSecond = FeatureValue.getIntervalValueMap().get(curVideoFrameIntervalValue);
        // Scales the interval seconds to a per-frame budget on the exposure map's scale. For an
        // interval of 2 seconds this gives 2*1000*1000/30 = 66666, so any exposure whose map value
        // is 66666 or more conflicts.
        int intervalNanoSecond = curVideoIntervalSecond * 1000 * 1000 / 30;
        int exposureTimeNanoSecond = exposureTimeMap.get(exposureTimeValue);
        boolean conflict = intervalNanoSecond <= exposureTimeNanoSecond;

        if (!conflict) {
            return;
        }
        Logger.d(TAG, String.format(Locale.ENGLISH, "Conflict solve, interval value %s conflict with exposure " +
                "time %s", curVideoFrameIntervalValue, exposureTimeValue));
        // The parameter changed last wins. After an exposure change the interval becomes AUTO;
        // otherwise exposure time becomes AUTO and resetIntervalFlag is cleared for the next
        // exposureTimeValueChanged.
        if (updateParameterType == UpdateParameterType.EXPOSURE_TIME) {
            uiService.setFeatureValue(FeatureId.TIME_LAPSE_INTERVAL, AUTO);
            Logger.d(TAG, "Force set interval value auto");
        } else {
            menuConfiguration.changeValue(AUTO);
            resetIntervalFlag = false;
            Logger.d(TAG, "Force set exposure time value auto");
        }
    }

    // Releases the AE, AF and AWB locks on the flows, then resets the option manager's lock state.
    // The AF part only acts while focusMode is AF_C.
    private void resetLocks() {
        setAeLock(false);
        setAfLock(false);
        setAwbLock(false);
        proOptionManager.resetLockState();
    }

    // Reapplies the video exposure limit after attach or an fps change. The lower bound stays the
    // sensor minimum, and the upper bound is 33333 for "30" fps and 16666 otherwise. At "30" fps,
    // a value mapping to 40000 is reset to AUTO. At "auto" fps the option is disabled and always
    // reset to AUTO.
    private void updateVideoExposureConfig() {
        Logger.d(TAG, "Update pro video exposure time configuration.");
        if (proOptionManager == null) {
            Logger.d(TAG, "Pro option manager is null.");
            return;
        }
        MenuConfiguration menuConfiguration = proOptionManager.getExposureTimeOption();
        if (menuConfiguration == null) {
            Logger.e(TAG, "Exposure time option configuration is null.");
            return;
        }
        if ("auto".equals(videoFps)) {
            menuConfiguration.setEnable(false, true);
        } else {
            menuConfiguration.setEnable(true, false);
        }

        if (exposureTimeRange == null) {
            Logger.e(TAG, "Exposure time range is null.");
            return;
        }

        int videoFpsNumeric = "30".equals(videoFps) ? 33333 : 16666;
        int[] exposureTimeUpdateRange = {exposureTimeRange[0], videoFpsNumeric};
        proOptionManager.updateExposureTimeRange(exposureTimeUpdateRange, context);

        String exposureTimeValue = menuConfiguration.getValue();
        // AUTO counts as 0, so it never exceeds the bound.
        int exposureTimeNanoSecond = AUTO.equals(exposureTimeValue) ? 0 : exposureTimeMap.get(exposureTimeValue);

        if (exposureTimeNanoSecond > videoFpsNumeric || "auto".equals(videoFps)) {
            Logger.d(TAG, "Current exposure time exceeds range bounds, reset to auto.");
            menuConfiguration.changeValue(AUTO);
        } else {
            menuConfiguration.changeValue(exposureTimeValue);
        }

        menuConfiguration.update();
    }

    /**
     * Add exposure hint callback
     *
     * @param extension the pro function extension
     */
    public static void addExposureHintCallback(ProFunctionExtension extension) {
        // Runs from shutterRunnable on the handler thread; nothing is added while mode is null.
        if (extension.mode != null) {
            HnCaptureCallback exposureHintCallback = extension.exposureTip.getExposureHintCallback();
            extension.mode.getPreviewFlow().addCaptureCallback(exposureHintCallback);
        }
    }

    /**
     * Handles a video fps change; a change to 24 fps only records the value.
     *
     * @param extension the pro function extension
     * @param videoFps  videoFps
     */
    public static void onVideoFpsChanged(ProFunctionExtension extension, String videoFps) {
        // A change to "24" only records lastVideoFps and leaves videoFps untouched. For 30, then
        // 24, then 60, the change to 60 updates videoFps and the exposure configuration.
        if ("24".equals(videoFps)) {
            extension.lastVideoFps = videoFps;
            return;
        }
        extension.lastVideoFps = videoFps;

        // A null value is ignored, and an unchanged value does not reconfigure the exposure
        // option.
        if (videoFps != null && !videoFps.equals(extension.videoFps)) {
            Logger.d(TAG, "Video fps value changed, last value: " + extension.videoFps + ", new value: " + videoFps);
            extension.videoFps = videoFps;
            extension.updateVideoExposureConfig();
        }
    }

    /**
     * Reset exposure hint
     *
     * @param extension the pro function extension
     */
    public static void resetExposureHint(ProFunctionExtension extension) {
        // Zeroes the drawable's exposure time. onEnterPreCapture runs this on the main thread when
        // exposure time is AUTO.
        if (extension.shutterButton != null && extension.proPhotoDrawable != null) {
            extension.proPhotoDrawable.setCurrentExposureTime(0);
        }
    }

    /**
     * Interval value changed
     *
     * @param extension the pro function extension
     * @param value     value
     * @param fromUser  true to mark the interval as the last updated parameter
     */
    public static void onIntervalValueChanged(ProFunctionExtension extension, String value, boolean fromUser) {
        // Calls that are not from the user keep whichever parameter type was recorded last, so
        // they do not change which side wins a conflict.
        if (fromUser) {
            extension.updateParameterType = UpdateParameterType.INTERVAL;
        }
        extension.proParameterState.setIntervalValue(value);
        extension.resolveExposureConflict(value, extension.updateParameterType);
    }

    /**
     * Show  exposure hint
     *
     * @param extension the pro function extension
     */
    public static void showExposureHint(ProFunctionExtension extension, String exposureTimeValue) {
        // Needs both the exposure option and the shutter circle view from prepareFunctionUi. It
        // shows the circle view, then starts the drawable with the time in seconds for any
        // non-AUTO value.
        if (extension.proOptionManager.getExposureTimeOption() != null) {
            if (extension.shutterCircleView != null) {
                extension.shutterCircleView.setVisibility(View.VISIBLE);
                extension.cacheShutterViews();
                if (extension.proPhotoDrawable != null && exposureTimeValue != null) {
                    if (!AUTO.equals(exposureTimeValue)) {
                        extension.proPhotoDrawable.setCurrentExposureTime(
                                exposureTimeMap.get(exposureTimeValue) / 1E06F);
                        extension.proPhotoDrawable.start();
                    }
                }
            }
        }
    }

    /**
     * Apply characteristics
     *
     * @param extension                  the pro function extension
     * @param silentCameraCharacteristics silent camera characteristics
     */
    public static void applyCameraCharacteristics(ProFunctionExtension extension,
                                                  SilentCameraCharacteristics silentCameraCharacteristics) {
        // Runs on the mode switch thread when the preview's physical camera changes. Focus limits
        // are read first. In MF, the stored slider value is reapplied against the new
        // minFocusDistance: a value of 250 with a minimum of 8 gives 8*0.75 = 6.
        extension.readFocusCharacteristics(silentCameraCharacteristics);
        if (FocusService.FocusMode.MF.equals(extension.focusService.getFocusMode())) {
            float focusDistance = extension.minFocusDistance * (1 - extension.manualFocusValue / 1000.0f);
            extension.focusService.setFocusDistance(focusDistance);
        }
        boolean noAutoFocus = !CameraUtil.isCameraAutoFocusSupported(silentCameraCharacteristics);
        extension.proOptionManager.setAutoFocusUnsupported(noAutoFocus);
        // When RAW is on for this mode, exposure ranges and options are not re-read.
        if (!PreferencesUtil.isRawOpened(extension.mode.getModeName())) {
            extension.readExposureCharacteristics(silentCameraCharacteristics);
            extension.proOptionManager.applyPresetParams(extension.usePresetParams,
                    ProParameters.isVideoMode(extension.mode));
            // Reapplies the AWB option's current value with false, whereas preAttach applies the
            // persisted value with true.
            String defaultAwbValue = extension.proOptionManager.getAwbOption().getValue();
            extension.proOptionManager.applyAwbValue(defaultAwbValue, false);
            extension.proOptionManager.updateOptions(extension.context);
            if (extension.wbRanges == null) {
                Logger.e(TAG, "wbRange is null");
            } else {
                // readExposureCharacteristics has just copied the old wbRanges into
                // previousWbRanges, so the update receives the ranges from before this read.
                // previousWbRanges then catches up to the new ranges.
                extension.proOptionManager.updateWbRange(extension.previousWbRanges);
                extension.previousWbRanges = extension.wbRanges;
            }
        }
    }

    /**
     * Attach async thread
     *
     * @param extension the pro function extension
     */
    public static void attachAsyncThread(ProFunctionExtension extension) {
        extension.proCallbackManager.asyncThreadAttach(extension.mode);
    }

    /**
     * Reloads the characteristics when the preview's physical camera changes.
     *
     * @param result totalCaptureResult
     */
    void processPhysicalCameraId(TotalCaptureResult result) {
        // Reloads only when an id is reported, differs from the stored one, and a mode is
        // attached. The Byte is unboxed for the comparison with the int field.
        Byte qCamId = CameraUtil.getPreviewCameraPhysicalId(result);
        if (qCamId != null && qCamId != physicalCameraId && mode != null) {
            String id = String.valueOf(qCamId);
            SilentCameraCharacteristics characteristics = CameraController3
                    .getInstance().getCameraCharacteristics(id);
            if (characteristics != null) {
                Logger.d(TAG, "processPhysicalId " + physicalCameraId + " => " + qCamId);
                HandlerThreadUtil.runOnModeSwitchThread(() -> applyCameraCharacteristics(this, characteristics));
                // The stored id advances only when characteristics were found, so a failed lookup
                // is retried on the next frame.
                physicalCameraId = qCamId;
            }
        }
    }

    // Refreshes option state only when the mode name equals the ProVideoMode class name, and needs
    // mode to be set.
    static void updateVideoOptionState(ProFunctionExtension extension, boolean isCaptureFinished) {
        String proVideoMode = "com.hihonor.camera2.mode.provideo.ProVideoMode";
        if (extension.mode.getModeName().equals(proVideoMode)) {
            extension.proOptionManager.refreshOptionState(0, null, isCaptureFinished);
        }
    }

    // Saves the current wbRanges as previous before overwriting it, then reads exposure, metering,
    // AWB, WB and EV ranges. In video modes the maximum exposure is capped by fps: a sensor range
    // of {100, 1000000} at "30" fps becomes {100, 33333}. A null input keeps the old parameter
    // state but still stores hint support as 0.
    private void readExposureCharacteristics(SilentCameraCharacteristics silentCharacteristics) {
        previousWbRanges = wbRanges;
        Byte exposureHintSupported = null;
        if (silentCharacteristics != null) {
            exposureTimeRange = silentCharacteristics.get(CharacteristicKeys2.EXPOSURE_TIME_RANGE);
            meteringRanges = silentCharacteristics.get(CharacteristicKeys2.METERING_RANGES);
            awbModes = silentCharacteristics.get(CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES);
            wbRanges = silentCharacteristics
                    .get(CharacteristicKeys2.WB_RANGES);
            evRange = CameraUtil.getEvRange(silentCharacteristics);
            Logger.d(TAG, "Silent camera characteristics, exposureTimeRange: " + Arrays.toString(exposureTimeRange)
                    + " meteringRanges: " + Arrays.toString(meteringRanges) + " awbRanges: " + Arrays.toString(awbModes)
                    + " wbRanges: " + Arrays.toString(wbRanges) + " evRange: " + evRange);
            exposureHintSupported = silentCharacteristics
                    .get(CharacteristicKeys2.EXPOSURE_HINT_SUPPORTED);
            int[] currentExposureTimeRange = exposureTimeRange;
            if (ProParameters.isVideoMode(mode)) {
                int maxExposureTime = "30".equals(videoFps) ? 33333 : 16666;
                // exposureTimeRange is indexed here, so video modes need EXPOSURE_TIME_RANGE to be
                // present.
                currentExposureTimeRange = new int[]{exposureTimeRange[0], maxExposureTime};
            }
            proParameterState = proOptionManager.createParameterState(
                    currentExposureTimeRange, evRange, meteringRanges, wbRanges, awbModes);
        }

        if (exposureHintSupported == null) {
            Logger.e(TAG, "exposureHintSupported is null");
            // Missing hint support is stored as 0, which stops attach from enabling
            // EXPOSURE_HINT_ENABLE.
            proParameterState.setExposureHintSupported((byte) 0);
        } else {
            proParameterState.setExposureHintSupported(exposureHintSupported);
        }

        readIsoCharacteristics(silentCharacteristics);

        // Aperture ranges come from the back main camera, whichever characteristics were passed
        // in.
        if (hasTrackingCapability()) {
            SilentCameraCharacteristics cc = CameraUtil.getBackMainCameraCharacteristics();
            apertureRanges = cc.get(CameraCharacteristics.LENS_INFO_AVAILABLE_APERTURES);
            Logger.i(TAG, "back main camera characteristics, apertureRanges: " +
                    Arrays.toString(apertureRanges));
            proOptionManager.setApertureRanges(apertureRanges);
        }
        Logger.d(TAG, "exposureHintSupported: " + exposureHintSupported);
    }

    // ISO_RANGE must have at least a minimum and a maximum entry; otherwise the option manager's
    // ISO ranges are left unchanged. CUSTOM_ISO_SUPPORTED equal to 1 sets the last setIsoRanges
    // argument to true.
    private void readIsoCharacteristics(SilentCameraCharacteristics cc) {
        if (cc == null) {
            return;
        }

        isoRanges = cc.get(CharacteristicKeys2.ISO_RANGE);
        Logger.d(TAG, "Silent camera characteristics, iso range: " + Arrays.toString(isoRanges));
        if (isoRanges != null && isoRanges.length >= 2) {
            Logger.e(TAG, "iso min value: " + isoRanges[0] + " max value: " + isoRanges[1]);
            int[] isoManualRanges = cc.get(CharacteristicKeys2.ISO_MANUAL_RANGE);
            RotateTargetListener.updateIsoParameters(cc, proParameterState.getIsoParameters());
            Byte isoHighSupport = cc.get(CharacteristicKeys2.CUSTOM_ISO_SUPPORTED);
            Logger.d(TAG, "Report ProModeCustomIsoSupported is " + isoHighSupport);
            boolean isIsoV2seperate = false;
            if (isoHighSupport != null && isoHighSupport == 1) {
                isIsoV2seperate = true;
            }
            proOptionManager.setIsoRanges(isoRanges, isoManualRanges, isIsoV2seperate);
        } else {
            Logger.e(TAG, "iso not supported");
        }
    }

    // A missing minimum focus distance keeps the previously read value, which starts at 0.
    private void readFocusCharacteristics(SilentCameraCharacteristics cc) {
        if (cc == null) {
            return;
        }

        Float minFocusDist = cc.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE);
        if (minFocusDist != null) {
            minFocusDistance = minFocusDist;
        }
        Logger.d(TAG, "Min focus distance: " + minFocusDistance);
    }

    // While deferAfChange is set, the value is only parked in pendingAfValue. Otherwise the option
    // and the camera focus mode are updated at once, without an MF lock.
    @Override
    public void afValueChanged(String value) {
        ControllerLogger.log("af,onOptionChanged:", value, TAG);
        if (deferAfChange) {
            pendingAfValue = value;
        } else {
            proOptionManager.updateAfValue(value);
            setAfMode(value, false);
        }
    }

    // Prepares a newly attached mode. Presets and WB ranges come first, then the executor,
    // handler, event bus and capture callbacks. physicalCameraId is reset to -1 so the first
    // preview result reloads characteristics for the active physical camera.
    @Override
    public void attach(@NonNull Mode mode) {
        isDetach = false;
        super.attach(mode);
        proOptionManager.applyPresetParams(usePresetParams, ProParameters.isVideoMode(this.mode));
        if (wbRanges == null) {
            Logger.e(TAG, "wbRange is null");
        } else {
            proOptionManager.updateWbRange(previousWbRanges);
            previousWbRanges = wbRanges;
        }
        Logger.d(TAG, "ProFunctionExtension attach");

        platformService.bindExecutor(ProFunctionService.class, focusModeExecutor);

        handler = new Handler(HandlerThreadUtil.getLooper());

        bus.register(this);

        physicalCameraId = -1;
        mode.getPreviewFlow().addCaptureCallback(captureCallback);
        mode.getCaptureFlow().addCaptureCallback(new DeferAfCallback(this));

        // Hint support comes from the last readExposureCharacteristics. A value of 1 enables the
        // key on both flows, sends one preview request to apply it, and posts shutterRunnable.
        byte exposureHintSupport = proParameterState.getExposureHintSupported();
        if (exposureHintSupport == 1) {
            mode.getPreviewFlow().setParameter(CaptureRequestKeys.EXPOSURE_HINT_ENABLE, (byte) 1);
            mode.getCaptureFlow().setParameter(CaptureRequestKeys.EXPOSURE_HINT_ENABLE, (byte) 1);
            mode.getPreviewFlow().capture(null);
            exposureTip.setExposureHintGone(context);
            handler.post(shutterRunnable);
        } else {
            Logger.d(TAG, "exposure hint supported: false");
        }
        proOptionManager.prepareOptions();

        proCallbackManager.addFocusCallback(focusService);

        proOptionManager.updateOptionViews();

        if (hasTrackingCapability()) {
            proOptionManager.attachApertureOption();
            proCallbackManager.addApertureCallback(mode);
        }
        // hintRunnable is posted after the option views and aperture callbacks are set up.
        handler.post(hintRunnable);

        mode.getCaptureFlow().addCaptureProcessCallback(captureProcessCallback);

        proCallbackManager.addExternalConflictCallback(uiService, conflictCallback, mode);

        // Each attach starts with all locks released and no manual exposure capture in progress.
        resetLocks();
        isManualExposureCapturing = false;

        exposureTip.setVideoRecording(false);

        ImageView shutterButton = uiController.getShutterButton();
        if (shutterButton instanceof ShutterButton) {
            this.shutterButton = (ShutterButton) shutterButton;
        }

        exposureTip.attach(userActionService);

        // In video modes, the current VIDEO_FPS is read while videoFpsCallback is registered, and
        // the exposure bound for that fps is applied.
        if (uiService != null) {
            if (ProParameters.isVideoMode(mode)) {
                videoFps = uiService.getFeatureValue(FeatureId.VIDEO_FPS, videoFpsCallback);
                updateVideoExposureConfig();
            }
            uiService.addViewIn(exposureTipView, Location.TIP_AREA);
            uiService.addUiTypeCallback(this);
        }
    }

    @Override
    public void destroy() {
        // Releases the option manager and clears isUiPrepared, so a later preAttach builds no
        // options until prepareFunctionUi runs again.
        super.destroy();
        proOptionManager.release();
        isUiPrepared = false;
    }

    @Override
    public void detach() {
        // Reverses attach. handler, shutterCircleView and uiService are used without null checks,
        // so attach and prepareFunctionUi must have run first.
        Logger.d(TAG, "detach");
        isDetach = true;
        bus.unregister(this);
        if (mode != null) {
            mode.getPreviewFlow().removeCaptureCallback(captureCallback);
        }
        proCallbackManager.removeFocusCallback(focusService);

        handler.removeCallbacks(hintRunnable);
        handler.removeCallbacks(shutterRunnable);
        // Clears every pending task on this handler, including the two runnables removed above.
        handler.removeCallbacksAndMessages(null);

        proCallbackManager.detach(uiService, mode);

        // Focus returns to Auto and metering to touch point before the locks are released.
        focusService.setFocusMode(FocusService.FocusMode.Auto, FocusService.ExitType.MANUAL_SET, null);
        meteringService.setMeteringMode(MeteringService.MeteringMode.TOUCH_POINT);

        resetLocks();

        shutterCircleView.setVisibility(View.GONE);
        if (shutterCircleDrawable != null) {
            shutterCircleDrawable.stop();
        }

        platformService.unbindExecutor(ProFunctionService.class);

        this.exposureTip.detach(this.userActionService, this.context);
        // Resets the flag so the next session starts with exposure changes counting as user
        // changes.
        resetIntervalFlag = true;
        uiService.removeViewIn(exposureTipView, Location.TIP_AREA);
        uiService.removeUiTypeCallback(this);
        super.detach();
    }

    // Applies a new exposure time, then records exposure as the last change unless
    // resolveExposureConflict has just forced it to AUTO. In that case the flag is skipped once
    // and updateParameterType is kept. In time-lapse mode the value is then checked against the
    // stored interval.
    @Override
    public void exposureTimeValueChanged(String value) {
        ControllerLogger.log("exposureTime,onOptionChanged:", value, TAG);
        proOptionManager.prepareExposureTimeChange();

        setExposureTime(value);
        proOptionManager.updateExposureTimeValue(value);
        proOptionManager.updateExposureState(false);

        if (resetIntervalFlag) {
            updateParameterType = UpdateParameterType.EXPOSURE_TIME;
        }
        resetIntervalFlag = true;

        if (ProParameters.isTimeLapseMode(mode)) {
            String curVideoFrameIntervalValue = proParameterState.getIntervalValue();
            resolveExposureConflict(curVideoFrameIntervalValue, updateParameterType);
        }
    }

    @Override
    public void focusValueChanged(String value) {
        try {
            Logger.d(TAG, "mf value: " + value);
            // Maps the slider string to a focus distance: "250" with minFocusDistance 10 gives
            // 10*(1-0.25) = 7.5. The float is truncated, so "250.9" also gives 250, and an
            // unchanged integer returns early. Unparseable text is logged and ignored.
            int newManualFocusValue = (int) Float.parseFloat(value);
            if (newManualFocusValue == manualFocusValue) {
                return;
            }
            manualFocusValue = newManualFocusValue;
            float focusDistance = minFocusDistance * (1 - newManualFocusValue / 1000.0f);
            // The formula gives 0 at 1000, so 0.000001f is sent instead; setAfMode sends the same
            // value for a locked MF.
            if (manualFocusValue == 1000) {
                focusDistance = 0.000001f;
            }
            Logger.d(TAG, "af,manual value changed:" + focusDistance);
            focusService.setFocusDistance(focusDistance);
        } catch (NumberFormatException e) {
            Logger.e("ProFunctionExtension", " float parse exception " + e.getMessage());
        }
    }

    @Override
    public void init(@NonNull CameraEnvironment environment) {
        // Fetches the platform services. The state and action callbacks are kept only if the
        // services implement those interfaces, so both can stay null.
        super.init(environment);
        Logger.d(TAG, "ProFunctionExtension init");
        focusService = platformService.getService(FocusService.class);
        meteringService = platformService.getService(MeteringService.class);
        ProFunctionService proService = platformService.getService(ProFunctionService.class);
        if (proService instanceof ProFunctionService.StateCallback) {
            stateCallback = (ProFunctionService.StateCallback) proService;
        }

        zoomService = platformService.getService(ZoomService.class);
        UserActionService userService = platformService
                .getService(UserActionService.class);
        if (userService instanceof UserActionService.ActionCallback) {
            actionCallback = (UserActionService.ActionCallback) userService;
        }

        userActionService = userService;

        tipsService = platformService.getService(TipsPlatformService.class);
        proCallbackManager.init(proOptionManager, this);
    }

    @Override
    protected OptionConfiguration initOptionConfiguration() {
        // Returns the cached configuration when there is one, and null when the manager has no
        // options. Otherwise it initializes the parameter state with the mode ids before building
        // a new configuration.
        if (optionConfiguration != null) {
            Logger.d("ProFunctionExtension", "initOptionConfiguration : optionConfiguration already inited");
            return optionConfiguration;
        }

        if (!proOptionManager.hasOptions()) {
            Logger.w(TAG, "initOptionConfiguration : option config is null");
            return null;
        }

        proParameterState.initialize(context);
        proParameterState.setModeIds(modeIds);
        return proOptionManager.buildOptionConfiguration();
    }

    @Override
    protected TipConfiguration initTipConfiguration() {
        // The two time-lapse function names get no tip configuration. Others inflate the info
        // view, bind it to the resource model, and fill it with metering types plus an aperture
        // item when tracking capability is present.
        if ("pro_time_lapse_lite_extension".equals(functionConfiguration.getName())
                || "pro_movie_time_lapse_extension".equals(functionConfiguration.getName())) {
            return null;
        }

        proModeTipsView = (ProModeTipsView) View.inflate(context, R.layout.pro_mode_info_layout, null);
        String[] values = proParameterState.getMeteringState().getMeteringValues();

        UiModelManager.getInstance(context).bindModel(proModeTipsView, HwResourceModel.class);
        proModeTipsView.setMeteringTypes(values);

        if (hasTrackingCapability()) {
            proModeTipsView.addApertureItem();
        }

        return getBaseTipConfigurationBuilder()
                .tipHint(proModeTipsView);
    }

    @Override
    public boolean isAvailable(@NonNull SilentCameraCharacteristics silentCameraCharacteristics) {
        // Only PRO_MODE_SUPPORTED is read from the argument. The other checks use ranges stored by
        // earlier characteristics reads, so this returns false until those reads, such as the one
        // in onCameraOpened, have filled them.
        Byte videoMode = silentCameraCharacteristics.get(CharacteristicKeys2.PRO_MODE_SUPPORTED);
        boolean isoRangeEmpty = isoRanges == null || exposureTimeRange == null || meteringRanges == null;
        boolean awbEmpty = evRange == null || awbModes == null || wbRanges == null;
        return !isoRangeEmpty && !awbEmpty && videoMode != null && videoMode == 1;
    }

    @Override
    public boolean onBackPressed() {
        // Returns true, consuming the back press, while a manual exposure capture is still marked.
        // In time-lapse mode, or while the external flash is active, the flag and locks are
        // cleared first, so the press falls through to the default handling.
        if (ProParameters.isTimeLapseMode(mode) && this.isManualExposureCapturing) {
            this.isManualExposureCapturing = false;
            exposureTip.setVideoRecording(false);
            resetLocks();
        }

        if (context instanceof Activity && ExternalFlashManager.getInstance().isActive((Activity) context)
                && this.isManualExposureCapturing) {
            this.isManualExposureCapturing = false;
            exposureTip.setVideoRecording(false);
            resetLocks();
        }

        return this.isManualExposureCapturing ? true : super.onBackPressed();
    }

    @Override
    public void onCameraOpened(@NonNull SilentCameraCharacteristics silentCameraCharacteristics) {
        // Caches the exposure, ISO and focus ranges that isAvailable, attach and the option
        // manager read later.
        super.onCameraOpened(silentCameraCharacteristics);
        Logger.d(TAG, "onCameraOpened");

        Log log = Log.begin("ProFunctionExtension", "initCapability");
        readExposureCharacteristics(silentCameraCharacteristics);
        readFocusCharacteristics(silentCameraCharacteristics);
        log.end();

        boolean isNoAutoFocus = !CameraUtil.isCameraAutoFocusSupported(silentCameraCharacteristics);
        proOptionManager.setAutoFocusUnsupported(isNoAutoFocus);
    }

    @Override
    public void onEnterMeteringSeparate(boolean activated) {
        // Leaving separate metering restores the focus mode and the stored metering value, then
        // sends that metering value again.
        if (activated) {
            proOptionManager.enterMeteringSeparate();
        } else {
            String meteringValue = proParameterState.getMeteringValue();
            proOptionManager.exitMeteringSeparate(focusMode, meteringValue);
            setMeteringSensorValue(meteringValue);
        }
    }

    @Override
    public void onEnterPostCapture() {
        isManualExposureCapturing = false;
        exposureTip.setVideoRecording(false);
    }

    @Override
    public void onEnterPreCapture(@NonNull CaptureParameter captureParameter) {
        // Passes the three lock states as "true" or "false" strings, plus the tip's exposure
        // state, to the capture. Video flows only mark recording. For photos, a manual exposure
        // sets the capture flag and shows the hint on the main thread, while AUTO resets the
        // drawable.
        int exposureCondition = exposureTip.getExposureState();
        captureParameter.addParameter("autoExposureLock", String.valueOf(autoExposureLock));
        captureParameter.addParameter("autoWhiteBalanceLock", String.valueOf(autoWhiteBalanceLock));
        captureParameter.addParameter("continuousFocusLock", String.valueOf(continuousFocusLock));
        captureParameter.addParameter("exposureCondition", String.valueOf(exposureCondition));

        boolean isVideo = mode != null && mode.getCaptureFlow() instanceof VideoFlow;
        if (isVideo) {
            exposureTip.setVideoRecording(true);
        } else {
            MenuConfiguration menuConfiguration = proOptionManager.getExposureTimeOption();
            if (menuConfiguration != null) {
                String exposureTimeValue = menuConfiguration.getValue();
                if (AUTO.equals(exposureTimeValue)) {
                    HandlerThreadUtil.runOnMainThread(() -> resetExposureHint(this));
                } else {
                    isManualExposureCapturing = true;
                    HandlerThreadUtil.runOnMainThread(() -> showExposureHint(this, exposureTimeValue));
                }
            } else {
                Logger.w(TAG, "Exposure time option configuration is null");
            }
        }
        // Time-lapse mode also marks recording and hides the exposure hint, even when the capture
        // flow is not a video flow.
        if (ProParameters.isTimeLapseMode(this.mode)) {
            exposureTip.setVideoRecording(true);
            exposureTip.setExposureHintGone(context);
        }
    }

    // Sticky subscription, so the most recent event is delivered as soon as attach registers with
    // the bus.
    @Subscribe(sticky = true)
    public void onFullScreenNarrowEvent(@NonNull GlobalChangeEvent.FullScreenNarrowEvent event) {
        exposureTip.setExposureTipTranslationX(event);
    }

    @Override
    public void onManualFocusDistanceChanged(float focusDistance) {
        // Inverse of focusValueChanged, applied only in MF. A distance of 7.5 with
        // minFocusDistance 10 gives (1-0.75)*1000 = 250, which is stored so a following slider
        // value of 250 is ignored.
        if (MF.equals(focusMode)) {
            manualFocusValue = (int) ((1 - focusDistance / minFocusDistance) * 1000);
            Logger.e(TAG, "on focus distance changed: " + focusDistance + " => " + manualFocusValue);
            proOptionManager.setManualFocusValue(manualFocusValue);
        }
    }

    @Override
    public void onUiType(UiType newType, boolean isLaunchingCamera) {
        // Rebinds the tip view's adapter on each UI type change, provided a tip view exists.
        if (proModeTipsView != null) {
            proModeTipsView.bindAdapter();
        }
    }

    @Override
    public void preAttach(@NonNull Mode mode) {
        // Builds the option set only while no option configuration exists. If the UI was already
        // prepared, the option configuration is built here as well. The AWB option's persisted
        // value is applied with true on every preAttach.
        super.preAttach(mode);
        Log log = Log.begin(TAG, "initOptionConfigurationUsedInPreAttach");
        if (optionConfiguration != null) {
            Logger.d("LiteOS_Camera ProFunctionExtension", "initOptionConfigurationUsedInPreAttach : optionConfiguration already inited");
        } else {
            proOptionManager.setup(this,
                    menuConfigurationService,
                    this.mode, this, uiService);
            proOptionManager.setFunctionName(functionConfiguration.getName());
            proOptionManager.initOptions();
            if (hasTrackingCapability()) {
                proOptionManager.initApertureOption();
            }
            Logger.d(TAG, "isInitParams:" + isUiPrepared);
            if (isUiPrepared) {
                optionConfiguration = initOptionConfiguration();
            }
        }
        log.end();
        MenuConfiguration configuration = proOptionManager.getAwbOption();
        proOptionManager.applyAwbValue(configuration.getPersistedValue(), true);
    }

    @Override
    public void prepareFunctionUi() {
        // Creates the exposure tip button and a hidden, centered shutter circle view, and prepares
        // the option views. It then marks the UI prepared before building the tip and option
        // configurations.
        super.prepareFunctionUi();
        exposureTipView = exposureTip.initExposureTipButton(context, actionCallback, uiService, this);

        shutterCircleView = new ImageView(context);
        shutterCircleDrawable = new ProShutterButtonCircleDrawable(context,
                pluginContext, zoomService, shutterCircleView);
        shutterCircleView.setImageDrawable(shutterCircleDrawable);
        RelativeLayout.LayoutParams params = new RelativeLayout
                .LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        shutterCircleView.setLayoutParams(params);
        shutterCircleView.setVisibility(View.GONE);
        proOptionManager.prepareUi(context, pluginContext,
                ProParameters.isVideoMode(mode), usePresetParams);
        isUiPrepared = true;
        if (!usePresetParams) {
            tipConfiguration = initTipConfiguration();
        }

        optionConfiguration = initOptionConfiguration();
    }

    @Override
    public void resetAllParameter() {
        // Restores defaults: locks released, options reset, the first metering value, exposure
        // AUTO, AF-C without lock, and EV "0".
        resetLocks();
        String[] values = proParameterState.getMeteringState().getMeteringValues();

        proOptionManager.resetOptions();
        setMeteringSensorValue(values[0]);
        setExposureTime(AUTO);
        setAfMode(AF_C, false);

        ProParameters.setEvValue(mode, "0");
    }

    @Override
    public void setAeLock(boolean isLock) {
        // Records the AE lock for onEnterPreCapture, then sends it on both flows with one preview
        // request to apply it. With no mode, only the field changes.
        autoExposureLock = isLock;
        Mode mode = this.mode;
        if (mode != null) {
            mode.getPreviewFlow().setParameter(CaptureRequest.CONTROL_AE_LOCK, isLock);
            mode.getCaptureFlow().setParameter(CaptureRequest.CONTROL_AE_LOCK, isLock);
            mode.getPreviewFlow().capture(null);
        }
    }

    @Override
    public void setAfLock(boolean isLock) {
        // Acts only in AF_C. Locking switches to MF at the last preview focus distance, and its
        // exit listener runs onAfLockExit on the UI thread, which needs context to be an Activity.
        // Unlocking returns to AF_C.
        if (!AF_C.equals(focusMode)) {
            return;
        }

        if (isLock) {
            // lock to manual focus
            focusService.setFocusMode(FocusService.FocusMode.MF,
                    FocusService.ExitType.TOUCH_OR_CAPTURE,
                    new FocusService.OnExitListener() {
                        @Override
                        public void onExit() {
                            ActivityUtil.runOnUiThread((Activity) context, new Runnable() {
                                @Override
                                public void run() {
                                    proOptionManager.onAfLockExit();
                                }
                            });
                        }
                    });
            focusService.setFocusDistance(lensFocusDistance);
        } else {
            // restore lock state
            if (proCallbackManager.getCurrentFocusMode() != FocusService.FocusMode.MF
                    || continuousFocusLock) {
                // manual focus that was not set by the lock stays as it is
                focusService.setFocusMode(FocusService.FocusMode.AF_C,
                        FocusService.ExitType.MANUAL_SET, null);
            }

        }
        // Updated last, so the unlock branch above still sees whether a lock was set.
        continuousFocusLock = isLock;
    }

    @Override
    public void setAfMode(String afMode, boolean isLock) {
        // Writes the AF_MODE byte to both flows (1 for AF-S, 2 for AF-C, 3 for MF) and sends one
        // preview request. It then sets the focus service mode and the tracking conflict.
        // focusMode is recorded even for unknown strings, which the switch ignores.
        if (mode == null || TextUtils.isEmpty(afMode)) {
            return;
        }
        if (!TextUtils.isEmpty(afMode)) {
            if (AF_S.equals(afMode)) {
                mode.getCaptureFlow().setParameter(CaptureRequestKeys.AF_MODE, (byte) 1);
                mode.getPreviewFlow().setParameter(CaptureRequestKeys.AF_MODE, (byte) 1);
                mode.getPreviewFlow().capture(null);
            } else if (AF_C.equals(afMode)) {
                mode.getCaptureFlow().setParameter(CaptureRequestKeys.AF_MODE, (byte) 2);
                mode.getPreviewFlow().setParameter(CaptureRequestKeys.AF_MODE, (byte) 2);
                mode.getPreviewFlow().capture(null);
            } else if (MF.equals(afMode)) {
                mode.getCaptureFlow().setParameter(CaptureRequestKeys.AF_MODE, (byte) 3);
                mode.getPreviewFlow().setParameter(CaptureRequestKeys.AF_MODE, (byte) 3);
                mode.getPreviewFlow().capture(null);
            } else {
                Logger.d("ProOptionConfigurationFactory", "setAfMode: Ignore this case.");
            }
        }

        focusMode = afMode;
        Logger.d(TAG, "pro setAfMode value: " + afMode);
        switch (afMode) {
            case AF_C:
                focusService.setFocusMode(FocusService.FocusMode.AF_C, FocusService.ExitType.MANUAL_SET, null);
                applyFocusModeConflict(ProFunctionService.ProFocusMode.AF_C);
                break;
            case AF_S:
                focusService.setFocusMode(FocusService.FocusMode.AF_S, FocusService.ExitType.MANUAL_SET, null);
                applyFocusModeConflict(ProFunctionService.ProFocusMode.AF_S);
                break;
            case MF:
                applyFocusModeConflict(ProFunctionService.ProFocusMode.MF);
                focusService.setFocusMode(FocusService.FocusMode.MF, FocusService.ExitType.MANUAL_SET, null);
                // A locked MF also pushes focus to 0.000001f.
                if (isLock) {
                    focusService.setFocusDistance(0.000001f);
                }
                break;
            default:
                Logger.d("ProFunctionExtension", "setAfMode: Ignore this case.");
                break;
        }
    }

    @Override
    public void setApertureParameter(String value) {
        // AUTO is sent as aperture 0.0f; any other value must parse as a float, so "1.8" becomes
        // 1.8f.
        if (mode == null || value == null) {
            Logger.w(TAG, "mode or value is null, set aperture parameter failed.");
            return;
        }

        float defaultValue = 0.0f;
        if (!AUTO.equals(value)) {
            defaultValue = Float.parseFloat(value);
        }

        mode.getPreviewFlow().setParameter(CaptureRequest.LENS_APERTURE, defaultValue);
        mode.getCaptureFlow().setParameter(CaptureRequest.LENS_APERTURE, defaultValue);
        mode.getPreviewFlow().capture(null);
    }

    @Override
    public void setAwbLock(boolean isLock) {
        // As with setAeLock, the field is updated even when no mode is attached.
        autoWhiteBalanceLock = isLock;
        if (mode == null) {
            return;
        }
        mode.getPreviewFlow().setParameter(CaptureRequest.CONTROL_AWB_LOCK, isLock);
        mode.getCaptureFlow().setParameter(CaptureRequest.CONTROL_AWB_LOCK, isLock);
        mode.getPreviewFlow().capture(null);
    }

    @Override
    public void setExposureTime(String value) {
        // Sends the argument through ProParameters, but the drawable is updated from the option's
        // current value rather than the argument. AUTO gives 0 seconds; otherwise the map value is
        // divided by 1,000,000.
        if (mode == null) {
            return;
        }
        ProParameters.setExposureTime(mode, value);
        cacheShutterViews();
        if (proOptionManager.getExposureTimeOption() != null) {
            String exposureTimeValue = proOptionManager.getExposureTimeOption().getValue();
            if (proPhotoDrawable != null) {
                boolean isAuto = AUTO.equals(exposureTimeValue);
                float time = isAuto ? 0 : (exposureTimeMap.get(exposureTimeValue) / 1E06F);
                proPhotoDrawable.setCurrentExposureTime(time);
            }
        }
    }

    @Override
    public void setMeteringSensorValue(String value) {
        // Stores the value, parses it as a byte and sends it. Metering value 2 also switches the
        // metering service to CENTER, and any other value to TOUCH_POINT. The value is stored in
        // the state before it is parsed.
        if (mode == null || proParameterState == null) {
            return;
        }
        proParameterState.setMeteringValue(value);
        byte meteringValue = Byte.parseByte(value);
        Logger.d(TAG, "meteringRequest realMeteringValue: " + meteringValue);
        ProParameters.setMeteringMode(meteringValue, mode);

        if (meteringValue == 2) {
            meteringService.setMeteringMode(MeteringService.MeteringMode.CENTER);
        } else {
            meteringService.setMeteringMode(MeteringService.MeteringMode.TOUCH_POINT);
        }
    }

    @Override
    public void showTips(int resId, String param) {
        // Shows the string through the tips service and, in screen reader mode, also announces it
        // from the shutter button. Nothing happens without a tips service.
        if (tipsService != null) {
            tipsService.showToast(
                    context.getResources().getString(resId), param, 3000);
            // screen reader mode
            if (AppUtil.isInScreenReadMode() && uiController != null) {
                View shutterButton = uiController.getShutterButton();
                if (shutterButton != null) {
                    shutterButton.announceForAccessibility(context.getResources().getString(resId));
                }
            }
        }
    }

    @Override
    public void updateIsoOnVideoResolution(String value) {
        // The resolution is stored in every mode, but ISO ranges are re-read only in video modes.
        // The lookup uses the stored physical camera id, which is -1 until a preview result
        // reports one. Option views refresh on the main thread.
        proParameterState.setVideoResolution(value);
        if (!ProParameters.isVideoMode(mode)) {
            return;
        }
        SilentCameraCharacteristics cc = CameraController3.getInstance()
                .getCameraCharacteristics(String.valueOf(physicalCameraId));
        readIsoCharacteristics(cc);

        HandlerThreadUtil.runOnMainThread(proOptionManager::updateOptionViews);
    }

    // Records which parameter changed last; DEFAULT until the first exposure time or interval
    // change.
    private enum UpdateParameterType {
        DEFAULT, EXPOSURE_TIME, INTERVAL
    }

}
