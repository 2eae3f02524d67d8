/*
 * Shows or hides a horizon-level overlay on the camera preview, based on a user switch, a stored
 * smart-assistant action, an AI switch, and horizon bits decoded from each preview capture result.
 * Capture results arrive through a capture callback, and a change in the masked horizon bits is
 * posted to a main-looper handler, which re-runs the visibility check. The view is created, added
 * and removed only inside a runnable run on the main thread, and it receives orientation-angle
 * updates while shown. init registers the smart-assistant callback, attach reads the switch and
 * installs the capture callback, and detach drops pending checks and hides the view.
 */
package com.hihonor.camera2.function.horizonlevel;

import logging.DebugLogger;
import filterDirectory.LogMessageBuilder;
import camerakeys.CaptureResultKeys2;

import android.app.Activity;
import android.content.Context;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.service.OrientationAngleService;
import com.hihonor.camera2.api.platform.service.SmartAssistantService;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.api.plugin.configuration.OptionConfiguration;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.functionbase.FunctionBase;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.ReflectClass;
import com.hihonor.camera2.utils.SmartAssistantUtil;
import com.hihonor.camera2.utils.constant.ConstantValue;

public class SmartHorizonLevelExtension extends FunctionBase {
    private static final String TAG = "SmartHorizonLevelExtens";

    /**
     * Recomputed on each visibility check from the stored smart-assistant action.
     */
    private boolean isSmartAssistantModeSwitchIn = false;

    private boolean isAiSwitchOn = false;

    /**
     * True when the feature value is "on"; while true, showHorizonLevel(true) returns early, so
     * the overlay cannot be shown.
     */
    private boolean isHorizonLevelOn;

    /**
     * Last horizon bits taken from a capture result (hint & 0x00ff0000), reset to 0 on attach;
     * 65536 (0x00010000) is the state that shows the view in smart-assistant mode.
     */
    private int horizonLevelState = 0;

    private static final int MSG_CHECK_STATE = 100;

    /**
     * Bound to the main looper, so checks posted from capture results run on the main thread.
     */
    private Handler mainHandler = new MainHandler(Looper.getMainLooper());

    private HorizonLevelView horizonLevelView;

    private SmartAssistantService smartAssistantService;

    /**
     * Chooses which result key onCaptureCompleted reads; set in onCameraOpened.
     */
    private boolean isAi2Available = false;

    /**
     * 构造函数
     *
     * @param context Context
     * @param params  FunctionConfiguration
     */
    public SmartHorizonLevelExtension(Context context, FunctionConfiguration params) {
        super(context, params);
    }

    // Entry point for the horizontal level feature value callback.
    static public void updateHorizonLevelSwitch(SmartHorizonLevelExtension smartHorizon, String value, boolean isCallback) {
        smartHorizon.handleHorizonLevelSwitch(value, isCallback);
    }

    /**
     * Reads the comparison value from a static field by reflection; if that lookup yields null
     * this returns false, so the AI-switch branch can never show the view.
     */
    private boolean isHorizonLevelState(int state) {
        Object resultObject = new ReflectClass("com.hihonor.camera2.function.smartcapturescene.SmartCaptureSceneUtil").getStaticField("HIHONOR_COMPOSITION_ASSISTANT_MODE_HORIZON");
        if (resultObject == null) {
            return false;
        } else {
            Integer integer = (Integer) resultObject;
            return (state == integer);
        }
    }

    /**
     * The flag is set before any show or hide call, because showHorizonLevel(true) checks it.
     * Switching on hides a visible overlay; switching off re-shows it when the last state is
     * 65536, without re-checking the assistant or AI switch.
     */
    private void handleHorizonLevelSwitch(final String value, boolean isCallback) {
        if ("on".equals(value)) {
            isHorizonLevelOn = true;
        } else {
            isHorizonLevelOn = false;
        }

        if (isHorizonLevelOn && (horizonLevelView != null) && (horizonLevelView.isShown())) {
            showHorizonLevel(false);
        }

        if (!isHorizonLevelOn && horizonLevelState == 65536) {
            showHorizonLevel(true);
        }
    }


    private SmartAssistantService.SmartAssistantCallback mSmartAssistantCallback = new SmartAssistantService.SmartAssistantCallback() {
        @Override
        public void onScenePositionConflict(boolean isConflict) {

        }

        // Entering auto-switch re-runs the visibility check with the last known state.
        @Override
        public void onAutoSwitchEnter(int action) {
            checkHorizonLevelVisible(horizonLevelState);
        }

        @Override
        public void onManualSwitchEixt(int action) {
            // Re-evaluates, then always requests a hide after that check.
            checkHorizonLevelVisible(horizonLevelState);
            showHorizonLevel(false);
        }
    };

    /**
     * isNeed true requests a show and false a hide; a show is dropped while the switch is on, but
     * a hide always proceeds.
     */
    private void showHorizonLevel(boolean isNeed) {
        if (isHorizonLevelOn && isNeed) {
            return;
        }

        boolean needShow = isNeed;
        Logger.d("horizonLevelView", "showHorizonLevel needShow = " + needShow);
        HandlerThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (needShow) {
                    // Created once, hidden and given a fixed id, then reused on later shows.
                    if (horizonLevelView == null) {
                        horizonLevelView = new HorizonLevelView(context, bus);
                        horizonLevelView.setVisibility(View.GONE);
                        horizonLevelView.setId(R.id.feature_horizonlevelview);
                    }
                    horizonLevelView.show();
                    uiService.addViewIn(horizonLevelView, Location.PREVIEW_AREA);
                    OrientationAngleService orientationAngleService = platformService.getService(OrientationAngleService.class);
                    if (orientationAngleService != null) {
                        // Angle updates are only wanted while the overlay is shown; the hide
                        // branch removes this callback again.
                        orientationAngleService.addOrientationAngleCallback(orientationAngleCallback);
                    }
                } else {
                    // A hide before any show does nothing, since the view was never created.
                    if (horizonLevelView != null) {
                        horizonLevelView.hide();
                        uiService.removeViewIn(horizonLevelView, Location.PREVIEW_AREA);
                        OrientationAngleService orientationAngleService = platformService.getService(OrientationAngleService.class);
                        if (orientationAngleService != null) {
                            orientationAngleService.removeOrientationAngleCallback(orientationAngleCallback);
                        }
                    }
                }
            }
        });
    }

    private OrientationAngleService.OrientationAngleCallback orientationAngleCallback = new OrientationAngleService.OrientationAngleCallback() {

        @Override
        public void onOrientationAngleChanged(int angle) {
            if (horizonLevelView != null) {
                horizonLevelView.onOrientationAngleChanged(angle);
            }
        }

        @Override
        public void onSensorDataChanged(float x, float y, float z) {

        }
    };


    private CameraCaptureSession.CaptureCallback mCaptureCallback = new CameraCaptureSession.CaptureCallback() {
        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull TotalCaptureResult result) {
            Integer hint = null;
            if (isAi2Available) {
                int[] sceneArrays = null;
                try {
                    sceneArrays = result.get(CaptureResultKeys2.SMART_SUGGEST_SCENE);
                } catch (IllegalArgumentException e) {
                    DebugLogger.logException(e, LogMessageBuilder.newBuilder("Smart suggest scene gets exception, detail:"), TAG);
                }
                // On this path a missing or empty array leaves the state untouched, and only the
                // first element is used.
                if (sceneArrays == null || sceneArrays.length == 0) {
                    Logger.w(TAG, "sceneArrays is null");
                    return;
                }
                hint = sceneArrays[0];
                Logger.d(TAG, "onCaptureCompleted: " + hint);
            } else {
                // If the key lookup throws, hint stays null and the frame is ignored.
                try {
                    hint = result.get(CaptureResultKeys2.SMART_SUGGEST_HINT);
                } catch (IllegalArgumentException e) {
                    DebugLogger.logException(e, LogMessageBuilder.newBuilder("Smart suggest hint gets exception, detail:"), TAG);
                }

            }
            if (hint != null) {
                int horizonInfo = hint & 0x00ff0000;
                if (horizonInfo != horizonLevelState) {
                    horizonLevelState = horizonInfo;
                    // The state travels boxed in msg.obj and is unboxed by MainHandler.
                    mainHandler.sendMessage(mainHandler.obtainMessage(MSG_CHECK_STATE, horizonLevelState));
                }
            }
        }
    };

    @Override
    public void attach(@NonNull Mode mode) {
        super.attach(mode);
        // Resetting to 0 makes the following check hide the view unless the reflected AI value is
        // also 0.
        horizonLevelState = 0;
        // The feature-value listener passes each new value to handleHorizonLevelSwitch.
        this.uiService.getFeatureValue(FeatureId.HORIZONTAL_LEVEL,
                (newValue, showHighlight) -> updateHorizonLevelSwitch(this, newValue, true));
        checkHorizonLevelVisible(horizonLevelState);
        mode.getPreviewFlow().addCaptureCallback(mCaptureCallback);

    }

    protected void checkHorizonLevelVisible(int state) {
        // The preference is read only when the context is an Activity; otherwise a null action
        // name goes to actionNameToStatus.
        String status = Activity.class.isInstance(context) ? PreferencesUtil.readSmartAssistantAction((Activity) context) : null;
        int actionStatus = SmartAssistantUtil.actionNameToStatus(status);
        this.isSmartAssistantModeSwitchIn = SmartAssistantUtil.isSmartActionStatus(actionStatus);

        isAiSwitchOn = CustomConfigurationUtil.isAiSwitchOn(ConstantValue.CAMERA_BACK_ID);

        Logger.d(TAG, "isSmartAssistantModeSwitchIn = " + isSmartAssistantModeSwitchIn + "state = " + state);
        // Visible when smart-assistant mode is on with state 65536, or when the AI switch is on
        // and the state matches the reflected value.
        boolean needShowView = ((isSmartAssistantModeSwitchIn) && (state == 65536))
                || ((isAiSwitchOn) && (isHorizonLevelState(state)));
        if (needShowView) {
            showHorizonLevel(true);
        } else {
            showHorizonLevel(false);
        }
    }

    @Override
    public void detach() {
        super.detach();
        // Dropping queued checks keeps a late message from showing the view again after detach.
        mainHandler.removeCallbacksAndMessages(null);
        showHorizonLevel(false);
    }

    @Override
    public void init(@NonNull CameraEnvironment cameraEnvironment) {
        super.init(cameraEnvironment);
        this.smartAssistantService = platformService.getService(SmartAssistantService.class);
        // Without this service, the auto-enter and manual-exit callbacks never arrive.
        if (this.smartAssistantService != null) {
            this.smartAssistantService.addSmartAssistantCallback(mSmartAssistantCallback);
        }
    }

    @Override
    public boolean isAvailable(@NonNull SilentCameraCharacteristics characteristics) {
        // Smart capture makes the function available at once, skipping the assistant support check
        // and the base check.
        if (CustomConfigurationUtil.isSmartCaptureEnabled()) {
            return true;
        }
        if (!SmartAssistantUtil.isSupportedSmartAssistant(characteristics)) {
            Logger.logD("SmartHorizonLevelExtension", "isAvailable, not Supported when no master AI");
            return false;
        }
        return super.isAvailable(characteristics);
    }

    @Override
    public void onCameraOpened(@NonNull SilentCameraCharacteristics characteristics) {
        super.onCameraOpened(characteristics);
        isAi2Available = CustomConfigurationUtil.isAi2Available(context, characteristics);
    }

    @Override
    protected OptionConfiguration initOptionConfiguration() {
        return null;
    }

    private final class MainHandler extends Handler {

        MainHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Other message codes and a null payload are ignored.
            if (msg.what == MSG_CHECK_STATE) {
                if (msg.obj == null) {
                    return;
                }
                int state = (int) msg.obj;
                checkHorizonLevelVisible(state);
            }
        }
    }
}
