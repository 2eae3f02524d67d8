/*
 * Implements the gesture-capture setting. When it is on, the camera is asked to detect hand
 * gestures and each preview result is checked for a detection, which starts an on-screen countdown
 * and then a single capture. set() writes the enable flag to both the preview and capture flows
 * and adds or removes the preview callback. The callback throttles detections with two timestamps
 * and posts work to the main handler. GestureViewController, created lazily, runs the countdown,
 * whose outcome enters through the package-private onCountDownCancelled and sendCaptureCmd; detach
 * releases it and removes the callback.
 */
package com.hihonor.camera2.function.frontgesturecapture;

import android.app.Activity;
import android.content.Context;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.ability.servicehost.GlobalSessionCamera;
import com.hihonor.camera2.api.cameraservice.HnCaptureCallback;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.internal.CaptureFlowImpl;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.plugin.configuration.ModeConfiguration;
import com.hihonor.camera2.api.plugin.constant.ModeType;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.UiElementInterface;
import com.hihonor.camera2.api.plugin.function.ValueSetInterface;
import com.hihonor.camera2.api.plugin.function.impl.FixedUiElements;
import com.hihonor.camera2.api.plugin.function.impl.FunctionBase;
import com.hihonor.camera2.api.plugin.function.impl.UiElement;
import com.hihonor.camera2.api.plugin.function.impl.ValueSet;
import com.hihonor.camera2.function.rearselfie.RearCamSelfieManager;
import com.hihonor.camera2.ui.element.ShutterButton;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.Util;

import uiinfo.UiInfoProvider;
import camerakeys.CaptureRequestKeys;
import camerakeys.CaptureResultKeys2;
import camerakeys.CharacteristicKeys2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FrontGestureCaptureFunction extends FunctionBase {
    private static final String TAG = FrontGestureCaptureFunction.class.getSimpleName();
    /**
     * Minimum milliseconds between two countdown starts, measured from lastStartCountDownTime.
     */
    private static final long START_TO_START_INTERVAL = 3300;
    /**
     * Milliseconds after a cancelled countdown during which new detections are ignored.
     */
    private static final long CANCEL_TO_START_INTERVAL = 500;
    /**
     * Only these mode class names may use the function when GlobalSessionCamera supports the photo
     * mode (see isAvailable).
     */
    private static final List<String> SUPPORTED_MODE_IN_SERVICE_HOSTS =
            Arrays.asList("com.hihonor.camera2.mode.photo.PhotoMode", "com.hihonor.camera2.mode.beauty.BeautyMode",
                    "com.hihonor.camera2.mode.filtereffect.FilterEffectMode");
    /**
     * Countdown and capture work is posted here so it runs on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Timestamps from System.currentTimeMillis(); zero means no recent start or cancel.
     */
    private long lastStartCountDownTime = 0;
    private long lastCancelCountDownTime = 0;

    GestureViewController gestureViewController;

    /**
     * The constructor argument is 1 or 0 depending on whether GlobalSessionCamera supports the
     * photo mode.
     */
    private HnCaptureCallback mCaptureCallback = new HnCaptureCallback(GlobalSessionCamera.isModeSupported(
            "com.hihonor.camera2.mode.photo.PhotoMode", true) ? 1 : 0) {
        @Override
        public final void onCaptureCompleted(@NonNull CameraCaptureSession session,
                @NonNull CaptureRequest request, @NonNull TotalCaptureResult result) {
            // Throttle example: a detection at t=0 starts a countdown, and results are dropped
            // until t=3300. If that countdown is cancelled at t=1000, lastStart resets to 0 and
            // detections resume from t=1500.
            if (System.currentTimeMillis() - lastStartCountDownTime < START_TO_START_INTERVAL) {
                return;
            }
            if (System.currentTimeMillis() - lastCancelCountDownTime < CANCEL_TO_START_INTERVAL) {
                return;
            }
            // Also skips while capture is unavailable or while a CaptureFlowImpl is still
            // processing a capture.
            if (!env.isCaptureAvailable()) {
                return;
            }
            Mode.CaptureFlow captureFlow = env.getMode().getCaptureFlow();
            if (captureFlow instanceof CaptureFlowImpl) {
                if (((CaptureFlowImpl) captureFlow).isInCaptureProcessing()) {
                    return;
                }
            }
            Byte captureResult = result.get(CaptureResultKeys2.GESTURE_DETECT_RESULT);
            // Any non-zero detection byte counts, but only while the activity window has focus.
            // The start time is recorded before posting, so later results inside the same window
            // are throttled.
            if (captureResult != null && captureResult != 0 && ActivityUtil.hasWindowFocus(env.getContext())) {
                Logger.d(TAG, "gesture detected, start count down");
                lastStartCountDownTime = System.currentTimeMillis();
                mainHandler.post(() -> startCountDown());
            }
        }
    };

    @Override
    public FeatureId getFeatureId() {
        return FeatureId.FRONT_GESTURE_CAPTURE;
    }

    @Override
    @Nullable
    public String get(@NonNull ConflictParamInterface conflictParam) {
        // Disabled or restore-default conflicts force "off". Otherwise the stored value is read,
        // with "on" passed as the last argument to read.
        if (conflictParam.isDisabled() || conflictParam.isRestoreDefault()) {
            return "off";
        }
        return read("persist_forever", "front_gesture_capture_extension", false, true, "on");
    }

    @Override
    public boolean isAvailable(@NonNull FunctionEnvironmentInterface env) {
        Byte support = env.getCharacteristics().get(CharacteristicKeys2.GESTURE_CAPTURE_SUPPORTED);
        // Outside the China locale region, the custom configuration must also allow gesture
        // capture.
        if (!CustomConfigurationUtil.isChinaProductLocaleRegion() && !CustomConfigurationUtil
                .isSupportGestureCapture()) {
            return false;
        }
        // The current camera must report the capability byte as exactly 1.
        if (support == null || support != 1) {
            return false;
        }
        // Rear-camera selfie availability skips the front-camera, entry and mode checks below.
        if (RearCamSelfieManager.getInstance().isRearSelfieAvailable()) {
            return true;
        }
        if (!env.isFrontCamera()) {
            return false;
        }
        // On algorithm architecture 1, an activity that was not entered from the main entry is
        // excluded.
        if ((env.getContext() instanceof Activity) && Util.isAlgoArch1()
                && !ActivityUtil.isEntryMain((Activity) env.getContext())) {
            return false;
        }
        // When the photo mode is supported in the global session, only the listed modes qualify
        // and a null mode name fails.
        if (GlobalSessionCamera.isModeSupported("com.hihonor.camera2.mode.photo.PhotoMode", true)) {
            String modeName = env.getModeName();
            return modeName != null && SUPPORTED_MODE_IN_SERVICE_HOSTS.contains(modeName);
        }
        return true;
    }


    @Override
    public boolean isDeviceSupport(@NonNull FunctionEnvironmentInterface env) {
        if (!CustomConfigurationUtil.isChinaProductLocaleRegion() && !CustomConfigurationUtil
                .isSupportGestureCapture()) {
            return false;
        }
        // Device support holds if the front camera, or failing that the back camera, reports the
        // capability as 1; missing characteristics count as no.
        SilentCameraCharacteristics frontCameraCharacteristics = CameraUtil.getFrontCameraCharacteristics();
        if (frontCameraCharacteristics != null) {
            Byte support1 = frontCameraCharacteristics.get(CharacteristicKeys2.GESTURE_CAPTURE_SUPPORTED);
            if (support1 != null && support1 == 1) {
                return true;
            }
        }
        SilentCameraCharacteristics backCameraCharacteristics = CameraUtil.getBackCameraCharacteristics();
        if (backCameraCharacteristics != null) {
            Byte support2 = backCameraCharacteristics.get(CharacteristicKeys2.GESTURE_CAPTURE_SUPPORTED);
            return support2 != null && support2 == 1;
        }
        return false;
    }

    @Override
    public boolean isOnlyPersist(boolean isRestart, FunctionEnvironmentInterface env) {
        // True only on a non-restart call with a non-front camera and no rear selfie available.
        return !isRestart && (!env.isFrontCamera()) && !RearCamSelfieManager
                .getInstance().isRearSelfieAvailable();
    }

    @Override
    @Nullable
    public ValueSetInterface getSupportedValueSet() {
        return new ValueSet()
                .setValues(Arrays.asList("on", "off"));
    }

    @Override
    @Nullable
    public UiElementInterface getUiElements(@NonNull Context context) {
        return new FixedUiElements().add(new UiElement().setValue("on").setTitleId(R.string.menu_on))
                .add(new UiElement().setValue("off").setTitleId(R.string.menu_off))
                .setIconId(R.drawable.camera_icsvg_hncamera_setting_gesture_photo)
                .setTitleId(R.string.pref_camera_shootmode_entry_gesture)
                .setRemarkId(R.string.gesture_capture_remark)
                .setViewId(R.id.feature_frontgesture);
    }

    @Override
    public boolean set(@NonNull String status, boolean isRestart, boolean fromConflict, boolean isNeedPersist) {
        // The value is persisted only on restart. The later steps are skipped when the base class
        // marks the status as persist-only.
        if (isRestart) {
            persist("persist_forever", "front_gesture_capture_extension", false, true, status);
        }
        if (isOnlyPersistStatus) {
            Logger.d(TAG, "front gesture capture is only persist status");
            return true;
        }
        boolean on = "on".equals(status);
        // The same flag goes to the preview and capture flows so both request streams agree.
        env.getMode().getPreviewFlow().setParameter(CaptureRequestKeys.GESTURE_CAPTURE_ENABLED, (byte) (on ? 1 : 0));
        env.getMode().getCaptureFlow().setParameter(CaptureRequestKeys.GESTURE_CAPTURE_ENABLED, (byte) (on ? 1 : 0));
        UiInfoProvider.update(env, null);
        // Front cameras also notify the UserActionService callback to set or unset the notch tip.
        if (CameraUtil.isFrontCamera(env.getCharacteristics())) {
            Object callback = env.getPlatformService().getService(UserActionService.class);
            if (callback instanceof UserActionService.ActionCallback) {
                ((UserActionService.ActionCallback) callback).onAction(
                        on ? UserActionService.UserAction.ACTION_SET_NOTCH_TIP
                                : UserActionService.UserAction.ACTION_UNSET_NOTCH_TIP,
                        4);
            }
        }
        // Registering the callback is what lets detections reach onCaptureCompleted.
        if (on) {
            env.getMode().getPreviewFlow().addCaptureCallback(mCaptureCallback);
        } else {
            env.getMode().getPreviewFlow().removeCaptureCallback(mCaptureCallback);
        }
        return true;
    }

    @Override
    public void detach(boolean isRestart) {
        super.detach(isRestart);
        if (gestureViewController != null) {
            gestureViewController.release();
        }
        // Removing the callback here stops detections from starting countdowns after detach.
        env.getMode().getPreviewFlow().removeCaptureCallback(mCaptureCallback);
    }

    private void doSendCaptureCmd() {
        Logger.d(TAG, "do sendCaptureCmd");
        Mode.CaptureFlow captureFlow = env.getMode().getCaptureFlow();
        List<Mode.CaptureFlow.PreCaptureHandler> preCaptureHandlers = captureFlow.getPreCaptureHandlers();
        List<Mode.CaptureFlow.PreCaptureHandler> mPreCaptureHandlers = new ArrayList<>();
        // The front panorama mode gets two DebugLog bus posts, with codes 0 and 1, instead of a
        // capture.
        if (env.getModeName().equals("com.hihonor.camera2.mode.panorama.front.FrontPanoramaMode")) {
            busevent.DebugLog.post(0, "gesture", env.getBus());
            busevent.DebugLog.post(1, "gesture", env.getBus());
        } else {
            // With a null handler list, nothing is captured.
            if (preCaptureHandlers != null) {
                Logger.d(TAG, "sendCaptureCmd preCaptureHandlers size=" + preCaptureHandlers.size());
                for (Mode.CaptureFlow.PreCaptureHandler item : preCaptureHandlers) {
                    // Handlers of rank 3 are left out of this capture; the rest are copied in
                    // order.
                    if (item.getRank() != 3) {
                        mPreCaptureHandlers.add(item);
                    }
                }
                CaptureParameter parameter =
                        new CaptureParameter(CameraUtil.getCurrentCameraType(env.getCharacteristics()),
                                ModeType.SINGLE_CAPTURE);
                // Marks the capture as gesture-triggered.
                parameter.addParameter("trigger", "gesture");
                Mode mode = env.getMode();
                mode.capture(mPreCaptureHandlers, parameter);
                View view1 = env.getUiService().getShutterButton();
                ShutterButton shutterButton = null;
                if (view1 instanceof ShutterButton) {
                    shutterButton = (ShutterButton) view1;
                }
                // Runs the shutter's automatic animation when its drawable supports it.
                if (shutterButton != null && shutterButton.getDrawable()
                        instanceof ModeConfiguration.ShutterButtonAnimatable) {
                    ((ModeConfiguration.ShutterButtonAnimatable) shutterButton.getDrawable())
                            .startAutoAnimation();
                }
            }
        }
    }

    private void startCountDown() {
        // The controller is created on first use and reused afterwards.
        if (gestureViewController == null) {
            gestureViewController = new GestureViewController(env.getContext(), this);
        }
        gestureViewController.startCountDown();
    }

    final void onCountDownCancelled() {
        Logger.d(TAG, "onCountDownCancelled");
        // Recording the cancel time opens the 500 ms gap, and zeroing the start time lifts the
        // 3300 ms gate.
        lastCancelCountDownTime = System.currentTimeMillis();
        lastStartCountDownTime = 0;
    }

    final void sendCaptureCmd() {
        Logger.d(TAG, "sendCaptureCmd");
        // Posting moves the capture to the main thread, whatever thread the caller is on.
        mainHandler.post(() -> doSendCaptureCmd());
    }
}
