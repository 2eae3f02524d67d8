package shutter;

import android.hardware.camera2.TotalCaptureResult;
import android.view.View;

import captureflow.CaptureFlowUtil;

import com.hihonor.camera.controller.pluginmanager.PluginManagerInterface;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.platform.TipsPlatformService;
import com.hihonor.camera2.api.platform.service.FocusService;
import com.hihonor.camera2.api.platform.service.MenuConfigurationService;
import com.hihonor.camera2.api.platform.service.MotionDetectService;
import com.hihonor.camera2.api.plugin.ModePlugin;
import com.hihonor.camera2.api.plugin.configuration.ModeConfiguration;
import com.hihonor.camera2.api.plugin.core.CameraCaptureProcessCallback;
import com.hihonor.camera2.api.plugin.core.CaptureFailure;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.controller.startpreview.StartPreviewManager;
import com.hihonor.camera2.ui.element.ShutterButton;

import mode.CameraMode;

/**
 * Turns the shutter button's presses into captures of the current mode: a click (or a long
 * click, which the mode may take for a burst or a recording) hands the mode a capture parameter
 * with the event type, the trigger and the orientation, while the camera session is available.
 */
public class ShutterController implements ShutterButton.OnStateChangedListener {
    private static final String TAG = "ShutterController";

    private static final String BURST_MODE = "com.hihonor.camera2.mode.burst.BurstMode";

    private static final String PHOTO_MODE = "com.hihonor.camera2.mode.photo.PhotoMode";

    private ShutterControllerConfig config;

    private FocusService focusService;

    private TipsPlatformService tipService;

    private MotionDetectService motionDetectService;

    private MenuConfigurationService menuConfigurationService;

    private UiServiceInterface uiService;

    private volatile boolean isSessionAvailable;

    private volatile int orientation;

    /**
     * The mode a long press left for a burst, which the release goes back to.
     */
    private volatile CameraMode modeBeforeBurst;

    /**
     * The trigger of a long press whose burst waits for the burst mode's session.
     */
    private volatile String burstTrigger;

    /**
     * The shutter acts on the button of its config from now on.
     */
    public void setConfig(ShutterControllerConfig config) {
        this.config = config;
        if (config != null && config.shutterButton != null) {
            config.shutterButton.setOnStateChangedListener(this);
        }
        startPendingBurst();
    }

    public void setFocusService(FocusService focusService) {
        this.focusService = focusService;
    }

    public void setTipService(TipsPlatformService tipService) {
        this.tipService = tipService;
    }

    public void setMotionDetectService(MotionDetectService motionDetectService) {
        this.motionDetectService = motionDetectService;
    }

    public void setMenuConfigurationService(MenuConfigurationService menuConfigurationService) {
        this.menuConfigurationService = menuConfigurationService;
    }

    public void setUiService(UiServiceInterface uiService) {
        this.uiService = uiService;
    }

    public void setSessionAvailable(boolean isAvailable) {
        this.isSessionAvailable = isAvailable;
        startPendingBurst();
    }

    public void onOrientationChanged(int orientation) {
        this.orientation = orientation;
    }

    /**
     * The camera goes away with the activity: no capture until the session is available again.
     */
    public void onPause() {
        isSessionAvailable = false;
    }

    @Override
    public void onClick(String trigger) {
        capture(trigger, CaptureParameter.EVENT_TYPE_VIEW_CLICKED);
    }

    /**
     * A long press in Photo on a camera that has the burst mode switches to it (not kept as the mode) and bursts
     * there once its session is available; elsewhere the mode takes the long click.
     */
    @Override
    public boolean onLongClick(String trigger, View view) {
        ShutterControllerConfig current = config;
        CameraMode mode = current == null ? null : current.getMode();
        CameraMode burst = current == null || current.pluginManager == null ? null
                : current.pluginManager.getModePlugin(BURST_MODE);
        if (mode == null || !PHOTO_MODE.equals(mode.getName()) || current.startPreviewManager == null
                || burst == null || !current.pluginManager.isModeAvailable(burst)) {
            return capture(trigger, CaptureParameter.EVENT_TYPE_VIEW_LONG_CLICKED);
        }
        modeBeforeBurst = mode;
        burstTrigger = trigger;
        current.startPreviewManager.setCurrentMode(null, burst, true);
        return true;
    }

    private synchronized void startPendingBurst() {
        String trigger = burstTrigger;
        ShutterControllerConfig current = config;
        CameraMode mode = current == null ? null : current.getMode();
        if (trigger != null && isSessionAvailable && mode != null && BURST_MODE.equals(mode.getName())) {
            burstTrigger = null;
            capture(trigger, CaptureParameter.EVENT_TYPE_VIEW_LONG_CLICKED);
        }
    }

    @Override
    public void onTouchDown(String trigger) {
        Logger.d(TAG, "onTouchDown " + trigger);
    }

    @Override
    public void onCancelled() {
        Logger.d(TAG, "onCancelled");
    }

    /**
     * The finger lifted from a long press: a burst that started stops, and the mode it left comes back.
     */
    @Override
    public void onInterrupted() {
        Logger.d(TAG, "onInterrupted");
        CameraMode back = modeBeforeBurst;
        ShutterControllerConfig current = config;
        if (back == null || current == null) {
            return;
        }
        modeBeforeBurst = null;
        boolean isPending;
        synchronized (this) {
            isPending = burstTrigger != null;
            burstTrigger = null;
        }
        if (isPending) {
            current.startPreviewManager.setCurrentMode(null, back, true);
            return;
        }
        // the burst's capture ends (its last frames saved) before its mode goes
        Mode.CaptureFlow flow = CaptureFlowUtil.getCaptureFlow(current.getMode());
        CameraCaptureProcessCallback callback = new CameraCaptureProcessCallback() {
            @Override
            public void onCaptureProcessCompleted(CaptureParameter parameter, TotalCaptureResult result) {
                onCaptureProcessFailed(null);
            }

            @Override
            public void onCaptureProcessFailed(CaptureFailure failure) {
                flow.removeCaptureProcessCallback(this);
                current.startPreviewManager.setCurrentMode(null, back, true);
            }
        };
        flow.addCaptureProcessCallback(callback);
        if (!capture(null, CaptureParameter.EVENT_TYPE_VIEW_LONG_CLICKED)) {
            callback.onCaptureProcessFailed(null);
        }
    }

    private boolean capture(String trigger, String eventType) {
        ShutterControllerConfig currentConfig = config;
        CameraMode mode = currentConfig == null ? null : currentConfig.getMode();
        if (mode == null || mode.getModePlugin() == null) {
            Logger.w(TAG, "no mode to capture, " + eventType + " ignored");
            return false;
        }
        if (!isSessionAvailable) {
            Logger.w(TAG, "camera session unavailable, " + eventType + " ignored");
            return false;
        }
        ModePlugin plugin = mode.getModePlugin();
        CaptureParameter parameter = new CaptureParameter();
        ModeConfiguration modeConfiguration = mode.getModeConfiguration();
        if (modeConfiguration != null) {
            parameter.setModeType(modeConfiguration.getModeType());
        }
        parameter.setShutterEventType(eventType);
        if (trigger != null) {
            parameter.addParameter(CaptureParameter.KEY_TRIGGER, trigger);
        }
        parameter.addParameter(CaptureParameter.KEY_ORIENTATION, orientation % 180 == 0
                ? CaptureParameter.ORIENTATION_PORTRAIT : CaptureParameter.ORIENTATION_LANDSCAPE);
        boolean isCaptured = plugin.capture(parameter);
        Logger.i(TAG, eventType + " capture of " + mode.getName() + ": " + isCaptured);
        return isCaptured;
    }

    /**
     * What the shutter acts on: the button, the plugin manager, the current mode with its camera's
     * characteristics and function environment, and the start preview manager.
     */
    public static class ShutterControllerConfig {
        private ShutterButton shutterButton;

        private PluginManagerInterface pluginManager;

        private SilentCameraCharacteristics cameraCharacteristics;

        private CameraMode mode;

        private FunctionEnvironmentInterface functionEnvironment;

        private StartPreviewManager startPreviewManager;

        public void setShutterButton(ShutterButton shutterButton) {
            this.shutterButton = shutterButton;
        }

        public void setPluginManager(PluginManagerInterface pluginManager) {
            this.pluginManager = pluginManager;
        }

        public void setCameraCharacteristics(SilentCameraCharacteristics cameraCharacteristics) {
            this.cameraCharacteristics = cameraCharacteristics;
        }

        public void setMode(CameraMode mode) {
            this.mode = mode;
        }

        public CameraMode getMode() {
            return mode;
        }

        public void setFunctionEnvironment(FunctionEnvironmentInterface functionEnvironment) {
            this.functionEnvironment = functionEnvironment;
        }

        public void setStartPreviewManager(StartPreviewManager startPreviewManager) {
            this.startPreviewManager = startPreviewManager;
        }
    }
}
