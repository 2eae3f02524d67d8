/*
 * Coordinates entering and leaving rear-camera selfie on foldable devices, keeping a persisted
 * on/off flag, the display or fold state, the open camera and the active mode in step. The enter
 * and exit paths check a shared selfieProcessing flag on the caller thread and then run on the
 * mode-switch thread, where they apply the display mode, persist the new state, notify listeners
 * and switch camera or mode. On the inward-fold "H" product, requests are delayed through a
 * main-looper handler and a RearSelfieEnvController is prepared and released around them. A
 * preview callback, re-registered each time a mode becomes active, clears selfieProcessing once
 * the first restarted preview frame arrives. init must run before most other calls, because it
 * sets the environment, services, plugin manager and background handler that they use.
 */
package com.hihonor.camera2.function.rearselfie;

import camerastate.CameraModeStateHelper;

import cameramode.CameraModeContext;

import mode.CameraMode;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.hihonor.camera.R;
import com.hihonor.camera.controller.CameraActivity;
import com.hihonor.camera.controller.pluginmanager.PluginManagerInterface;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.CameraController;
import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.platform.SimpleFullScreenView;
import com.hihonor.camera2.api.platform.service.ActivityLifeCycleService;
import com.hihonor.camera2.api.platform.service.BlackScreenService;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.controller.CameraController3;
import com.hihonor.camera2.function.rearselfie.controller.RearSelfieEnvController;
import com.hihonor.camera2.function.rearselfie.controller.SightGuidanceController;
import com.hihonor.camera2.ui.container.footer.BackPhotoToFrontBeautyController;
import com.hihonor.camera2.ui.page.CapturePreviewUtil;
import com.hihonor.camera2.ui.page.blur.BlurViewAnimUtil;
import com.hihonor.camera2.ui.page.manager.AnimParams;
import com.hihonor.camera2.ui.page.manager.AnimatorAction;
import com.hihonor.camera2.ui.page.manager.SwitchModeAnimManager;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.FoldCollaborationManager;
import com.hihonor.camera2.utils.FoldScreenManager;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.ReporterWrap;
import com.hihonor.camera2.utils.constant.ConstantValue;
import com.hihonor.util.RearSelfieUiHelper;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * RearCamSelfieManager, rear camera selfie extension.
 *
 */
public final class RearCamSelfieManager {
    /**
     * Passed as the unused arg2 of the enter and exit messages sent to mainHandler.
     */
    public static final int DEFAULT_STATE = 0;

    private static final String TAG = "RearCamSelfieManager";

    /**
     * FRONT_CAMERA and BACK_CAMERA are the values given to setSupportedCamera on the super-camera
     * mode plugins in updateSuperCameraSupport.
     */
    private static final int FRONT_CAMERA = 2;

    private static final int BACK_CAMERA = 1;

    /**
     * Delay in ms carried as a Long in msg.obj. RearSelfieHandler uses it both as the transition
     * timeout and as the delay before releasing the environment controller.
     */
    private static final long DELAY_DISMISS_DURATION = 1000L;

    private static final long DELAY_SWITCH_TIME = 0L;

    /**
     * These three codes are the only messages RearSelfieHandler acts on; any other code is
     * ignored.
     */
    private static final int MSG_ENTER_CAMERA_SELFIE = 90;

    private static final int MSG_EXIT_CAMERA_SELFIE = 91;

    private static final int MSG_RESUME_LOCATION = 92;

    /**
     * Upper bound in ms passed to the blocking blur wait in waitBlurAndHideView.
     */
    private static final long LOAD_TIME_OUT = 800L;

    /**
     * Preference file shared by the extension flag, the sight-guidance bubble flag and the
     * tip-card flags read in init.
     */
    private static final String PREFERENCES_NAME_NEVER_RESTORE = "persist_never_restore";

    /**
     * Stores "on" or "off". It is written by setExtensionState and read back by init,
     * restoreExtensionState and handleErrorScene, with "off" as the default.
     */
    private static final String KEY_REAR_CAM_SELFIE_EXTENSION = "rear_cam_selfie_extension";

    private static final String PHOTO_MODE = "com.hihonor.camera2.mode.photo.PhotoMode";

    private static final String BEAUTY_MODE = "com.hihonor.camera2.mode.beauty.BeautyMode";

    private static final String VIDEO_MODE = "com.hihonor.camera2.mode.video.VideoMode";

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile RearCamSelfieManager instance;

    private FunctionEnvironmentInterface environment;

    private CameraService cameraService;

    private HandlerThread handlerThread;

    private Handler handler;

    /**
     * Only reported by isMainEntryFlagOn, which masks it to false when the environment is not the
     * main entry.
     */
    private boolean mainEntryFlag = false;

    /**
     * Recorded when entering: true only if the front camera was active then. On exit it decides
     * whether to switch back to the front camera by name.
     */
    private boolean frontCameraActive;

    /**
     * Display state applied later by restoreDisplayStateTask: 1 when entering and 2 when exiting,
     * on the inward-fold "H" product only.
     */
    private int rearDisplayState;

    /**
     * In-memory copy of the persisted extension flag. Most entry points branch on it to choose
     * between entering and exiting.
     */
    private boolean extensionOn = false;

    /**
     * Guards against overlapping transitions. It is set after the display mode is applied, and
     * cleared by the first restarted preview frame, by fold or display-mode changes and by init.
     */
    private volatile boolean selfieProcessing = false;

    private RearSelfieEnvController selfieController;

    private SightGuidanceController sightController;

    private PluginManagerInterface pluginManager;

    private SimpleFullScreenView fullScreenView;

    private CameraController cameraController;

    /**
     * Copy-on-write list, so setExtensionState iterates over a snapshot, and a callback may add or
     * remove listeners while it is being notified.
     */
    private final CopyOnWriteArrayList<RearSelfieStateCallback> stateCallbacks = new CopyOnWriteArrayList<>();

    /**
     * Built at construction on the main looper, so delayed enter/exit messages and controller
     * releases always run on the main thread.
     */
    private final Handler mainHandler = new RearSelfieHandler(Looper.getMainLooper());

    /**
     * Signals that a transition has finished: the first preview frame after a restart ends
     * processing, reports how long the enter or exit took and lets the switch-mode animation
     * finish.
     */
    private Mode.CaptureFlow.PreviewStateCallback previewStateCallback = new Mode.CaptureFlow.PreviewStateCallback() {
        @Override
        public void onRestartFirstPreviewArrived() {
            Logger.d(TAG, "onRestartFirstPreviewArrived with previewStateCallback");
            // Cleared before anything else so a new enter or exit is accepted even if the
            // reporting below throws.
            selfieProcessing = false;
            if (CameraModeStateHelper.isEnteringRearSelfie()) {
                ReporterWrap.reportRearCamSelfieEnterDuration(environment.getModeName());
                if (!CustomConfigurationUtil.isInwardFoldProductV()) {
                    // Posted to the main thread because the callback may arrive on a preview
                    // thread and the bubble is UI.
                    mainHandler.post(() -> showSightGuidanceBubble(RearCamSelfieManager.this));
                }
            }

            if (CameraModeStateHelper.isExitingRearSelfie()) {
                ReporterWrap.reportRearCamSelfieExitDuration(environment.getModeName());
            }

            // The animation manager is optional, so a missing service just skips the first-frame
            // animation step with its 200 ms duration.
            SwitchModeAnimManager switchModeAnimManager = environment.getPlatformService().getService(SwitchModeAnimManager.class);
            if (switchModeAnimManager != null) {
                switchModeAnimManager.dealAction(
                        new AnimParams().setAction(AnimatorAction.FIRST_FRAME_ARRIVE).setDuration(200L));
            }
        }
    };

    /**
     * Each newly active mode has its own preview flow, so the callback is attached again every
     * time a mode becomes active.
     */
    private final PluginManagerInterface.CurrentModeActiveListener modeActiveListener =
            (mode) -> {
                Logger.d(TAG, "onCurrentModeActive to register preview callback");
                getInstance().registerPreviewCallback(environment);
            };

    /**
     * Only leaving the black screen matters. It re-runs handleErrorScene to reconcile the
     * persisted flag with the current fold or display state.
     */
    private BlackScreenService.BlackScreenStateCallback blackScreenCallback =
            new BlackScreenService.BlackScreenStateCallback() {
                @Override
                public void onEnter() {
                }

                @Override
                public void onExit() {
                    handleErrorScene();
                }
            };

    /**
     * Posted with a delay by applyDisplayMode. removeRestoreTask, onSceneExit and a fold change to
     * state 2 cancel it before it can run.
     */
    private final Runnable restoreDisplayStateTask = new Runnable() {
        @Override
        public void run() {
            FoldScreenManager.setRearDisplayState(rearDisplayState);
        }
    };

    /**
     * get instance.
     *
     * @return RearCamSelfieManager
     */
    public static RearCamSelfieManager getInstance() {
        // Double-checked locking: the unsynchronized read skips the lock once the instance exists,
        // and the second check stops two racing threads from creating two instances.
        if (instance == null) {
            synchronized (RearCamSelfieManager.class) {
                if (instance == null) {
                    instance = new RearCamSelfieManager();
                }
            }
        }
        return instance;
    }

    /**
     * Static and given the manager explicitly so it can run from the posted lambda. It needs init
     * to have set the environment.
     */
    static void showSightGuidanceBubble(RearCamSelfieManager manager) {
        // Show the bubble unless the preference marks it as already handled
        if (!"true".equals(PreferencesUtil.readString(PREFERENCES_NAME_NEVER_RESTORE,
                "persist_sight_guidance_bubble", "false"))) {
            // A tap on the bubble marks it handled, so it is not shown again.
            Runnable listenerTime = () -> PreferencesUtil.writeString(PREFERENCES_NAME_NEVER_RESTORE,
                    "persist_sight_guidance_bubble", "true");
            String text = AppUtil.getString(R.string.sight_guaidance_bubble_text);
            // The tap runnable is passed as the bubble's listener; the last argument is left null.
            manager.environment.getUiService().showBubbleText("rear_selfie_sight_guidance_tip", text, listenerTime, null);
        }
    }

    /**
     * Runs on the background handler, so blocking for the blurred preview does not stall the
     * mode-switch thread. The black full-screen view shown by applyDisplayMode is hidden only
     * after the wait returns.
     */
    public static void waitBlurAndHideView(RearCamSelfieManager manager) {
        BlurViewAnimUtil.waitBlurPreviewClose();
        long logBegin = Logger.printBlockTimeLogBegin(TAG, "waitBlurPreviewCondition");
        // LOAD_TIME_OUT (800 ms) is passed to the blocking wait, and the time spent is logged
        // between the begin and end markers.
        BlurViewAnimUtil.waitBlurPreviewBlock(LOAD_TIME_OUT);
        Logger.printBlockTimeLogEnd(TAG, logBegin, "WAIT_BLUR_PREVIEW_TIME", "waitBlurPreview");
        manager.environment.getUiService().hideFullScreenView();
    }

    /**
     * get extension switch status.
     *
     * @return boolean
     */
    public boolean isRearSelfieAvailable() {
        // Outside the main entry, rear selfie counts as unavailable unless the fold state is 5 or
        // the product is inward-fold "V". For example, a secondary entry with fold state 3 on an
        // outward-fold product returns false even when extensionOn is true.
        if (environment != null && !environment.isEntryMain()
                && AppUtil.getFoldState() != 5
                && !CustomConfigurationUtil.isInwardFoldProductV()) {
            return false;
        }
        return extensionOn;
    }

    /**
     * is Front Camera Mode.
     *
     * @return boolean
     */
    public boolean isFrontCameraMode() {
        // Before init there is no environment, so the persisted camera id for the entry type
        // decides, defaulting to the back camera name.
        if (environment == null) {
            return CameraUtil.isFrontCamera(PreferencesUtil.readPersistCameraId(ActivityUtil.getEntryType(),
                    ConstantValue.CAMERA_BACK_NAME));
        }
        return environment.isFrontCamera();
    }

    /**
     * isMainEntryFlagOn.
     *
     * @return boolean
     */
    public boolean isMainEntryFlagOn() {
        // Outside the main entry the flag is always reported as false, whatever was set.
        if (environment != null && !environment.isEntryMain()) {
            return false;
        }
        return mainEntryFlag;
    }

    /**
     * register preview callback on the current mode's preview flow.
     *
     * @param fei env
     */
    public void registerPreviewCallback(FunctionEnvironmentInterface fei) {
        // Reads the preview flow of whichever mode is current, so it must be called again after a
        // mode change; modeActiveListener does this.
        fei.getMode().getPreviewFlow().addPreviewStateCallback(previewStateCallback);
    }

    /**
     * stop sight guidance.
     */
    public void stopSightGuidance() {
        if (sightController != null) {
            sightController.stop();
        }
    }

    /**
     * remove Restore Task.
     */
    public void removeRestoreTask() {
        // Uses handler directly, so init or getHandler must have created it first.
        handler.removeCallbacks(restoreDisplayStateTask);
    }

    /**
     * RearSelfieStateCallback.
     */
    public interface RearSelfieStateCallback {
        /**
         * onRearSelfieStateChanged.
         *
         * @param on boolean
         */
        void onRearSelfieStateChanged(boolean on);
    }

    /**
     * add State Callback.
     *
     * @param callback RearSelfieStateCallback
     */
    public void addStateCallback(RearSelfieStateCallback callback) {
        // contains check plus null check keep the list free of duplicates and nulls, so each
        // listener is notified once per change.
        if (callback != null && !stateCallbacks.contains(callback)) {
            stateCallbacks.add(callback);
        }
    }

    /**
     * remove StateCallback.
     *
     * @param callback RearSelfieStateCallback
     */
    public void removeStateCallback(RearSelfieStateCallback callback) {
        stateCallbacks.remove(callback);
    }

    /**
     * set Extension State.
     *
     * @param on boolean
     */
    public void setExtensionState(boolean on) {
        extensionOn = on;
        // Persisted before listeners run, so a listener that reads the preference already sees the
        // new value.
        PreferencesUtil.writeString(PREFERENCES_NAME_NEVER_RESTORE, KEY_REAR_CAM_SELFIE_EXTENSION, on ? "on" : "off");
        // Iterates the singleton's list, which is the same list as this one because instances are
        // only created through getInstance.
        for (RearSelfieStateCallback callback : getInstance().stateCallbacks) {
            callback.onRearSelfieStateChanged(on);
        }
        ReporterWrap.reportRearCamSelfieFunctionStatusChanged(extensionOn);
    }

    /**
     * setMainEntryFlag.
     *
     * @param mainEntry boolean
     */
    public void setMainEntryFlag(boolean mainEntry) {
        mainEntryFlag = mainEntry;
    }

    /**
     * setSightGuidanceVisible.
     *
     * @param visible boolean
     */
    public void setSightGuidanceVisible(boolean visible) {
        if (sightController != null) {
            sightController.setVisible(visible);
        }
    }

    /**
     * enter Rear Cam Selfie.
     *
     * @param entrance    int
     * @param timeoutInMs long
     */
    public synchronized void enterRearCamSelfie(int entrance, long timeoutInMs) {
        // A transition still waiting for its first preview frame makes this call a no-op rather
        // than queuing a second one.
        if (selfieProcessing) {
            Logger.d(TAG, "enterRearCamSelfie : Is rear-cam selfie processing");
            return;
        }
        // Collaboration mode is left on the calling thread, before the switch work is queued.
        if (CustomConfigurationUtil.isSupportCollaboration()
                && !FoldCollaborationManager.isExitedCollaborationMode()) {
            FoldCollaborationManager.exitCollaborationMode(true, true);
        }
        // The actual switch runs on the mode-switch thread. Only the selfieProcessing check above
        // runs under this method's lock.
        HandlerThreadUtil.runOnModeSwitchThread(() -> {
            Logger.d(TAG, "enterRearCamSelfie, entrance : " + entrance);

            CameraModeStateHelper.recordTransition(entrance, true);
            // If the fold display could not be set, the call stops here: extension state, UI and
            // camera stay unchanged and selfieProcessing stays false.
            if (!applyDisplayMode(timeoutInMs, true)) {
                return;
            }

            // Set before the camera or mode switch so that further enter or exit requests are
            // dropped until the restarted preview clears it.
            selfieProcessing = true;
            setExtensionState(true);
            RearSelfieUiHelper.updateRearSelfieUi(environment.getContext(), true);

            updateSuperCameraSupport(true);
            // True only when the front camera is active. The camera is then flipped to the back
            // camera, keeping a mode usable for rear selfie.
            if (shouldUseRearSelfie(true)) {
                // A current mode outside the rear-selfie list is replaced by BeautyMode in the
                // persisted mode; simple pattern then overrides it with PhotoMode.
                if (!CameraUtil.getRearSelfieModeList().contains(environment.getModeName())) {
                    PreferencesUtil.writePersistMode(ActivityUtil.getCameraEntryType((Activity) environment.getContext()),
                            BEAUTY_MODE, false);
                }
                if (CameraUtil.isSimplePattern()) {
                    PreferencesUtil.writePersistMode(ActivityUtil.getCameraEntryType((Activity) environment.getContext()),
                            PHOTO_MODE, false);
                }
                cameraController.switchCamera(CameraController3.getInstance().getBackCameraName(), true);
            } else {
                // Already on the back camera: the opposite-camera mode is loaded instead of a
                // plain camera switch.
                switchToOppositeCameraMode();
            }
        });
    }

    /**
     * exit Rear Cam Selfie.
     *
     * @param entrance int
     */
    public void exitRearCamSelfie(int entrance) {
        exitRearCamSelfieDelayed(entrance, 0L);
    }

    /**
     * exit Rear Cam Selfie Delayed.
     *
     * @param entrance    int
     * @param timeoutInMs long
     */
    public synchronized void exitRearCamSelfieDelayed(int entrance, long timeoutInMs) {
        // Shares the processing guard with enterRearCamSelfie, so an exit requested mid-transition
        // is dropped.
        if (selfieProcessing) {
            Logger.d(TAG, "exitRearCamSelfie : Is rear-cam selfie processing");
            return;
        }

        HandlerThreadUtil.runOnModeSwitchThread(() -> {
            Logger.d(TAG, "exitRearCamSelfie, export : " + entrance);

            CameraModeStateHelper.recordTransition(entrance, false);
            // On the inward "H" product this posts restoreDisplayStateTask after timeoutInMs, so
            // the delay also sets when the rear display state is restored.
            if (!applyDisplayMode(timeoutInMs, false)) {
                return;
            }

            selfieProcessing = true;
            setExtensionState(false);
            RearSelfieUiHelper.updateRearSelfieUi(environment.getContext(), true);
            updateSuperCameraSupport(false);

            // Switches to the front camera by name when the front camera was active at entry, or
            // on an outward-fold product in display mode 1, or on the inward "V" product.
            // Otherwise it loads the opposite-camera mode.
            if (shouldUseRearSelfie(false)) {
                cameraController.switchCamera(CameraController3.getInstance().getFrontCameraName(), true);
            } else {
                switchToOppositeCameraMode();
            }
            setSightGuidanceVisible(false);
            // Only these four entrance values clear the rear-state-changed flag; other entrances
            // leave it as it was.
            if (entrance == 6
                    || entrance == 8
                    || entrance == 11
                    || entrance == 4) {
                FoldScreenManager.setRearStateChanged(false);
            }
        });
    }

    /**
     * schedule exiting rear selfie after a delay.
     *
     * @param entrance int
     */
    public void scheduleEnterRearCamSelfie(int entrance) {
        // Builds and prepares a new environment controller, replacing any earlier one, which
        // RearSelfieHandler releases after the delay.
        selfieController = new RearSelfieEnvController(environment);
        selfieController.prepare(environment);
        // Posts MSG_EXIT_CAMERA_SELFIE with the entrance in arg1 and a 1000 ms delay in obj. The
        // handler calls exitRearCamSelfieDelayed with that timeout and releases the controller
        // 1000 ms later.
        mainHandler.sendMessage(mainHandler.obtainMessage(
                MSG_EXIT_CAMERA_SELFIE, entrance, DEFAULT_STATE, DELAY_DISMISS_DURATION));
    }

    /**
     * get Handler.
     *
     * @return Handler
     */
    public Handler getHandler() {
        // Creates the background thread on first use, so callers get a usable handler even before
        // init.
        if (handler == null) {
            startHandlerThread();
        }
        return handler;
    }

    // Lazily start the background thread for rear selfie tasks.
    private void startHandlerThread() {
        // Keyed on handlerThread, so repeated calls never start a second thread or replace the
        // handler.
        if (handlerThread == null) {
            handlerThread = new HandlerThread("RearSelfieThread");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }
    }

    /**
     * Reloads plugins for the new camera side, then picks a target mode and makes it current with
     * a forced new session.
     */
    private void switchToOppositeCameraMode() {
        int entryType = ActivityUtil.getCameraEntryType((Activity) environment.getContext());
        // extensionOn has already been updated by the caller, so its negation tells the controller
        // which direction the switch goes.
        BackPhotoToFrontBeautyController.getInstance().onSwitchCamera(entryType, !extensionOn);
        pluginManager.reloadFunctionAndMode();

        // Without a configuration the target mode cannot be resolved, so the camera side is
        // reloaded but the mode is left unchanged.
        if (environment.getModeConfiguration() == null) {
            Logger.e(TAG, "mode configuration is null");
            return;
        }

        // Fallback when no opposite mode is configured: Photo or Beauty use the persisted mode
        // (default PhotoMode), and any other mode keeps its own name. For example, VideoMode
        // without an opposite stays VideoMode, is kept if it is in the rear-selfie list, and
        // otherwise becomes BeautyMode.
        String oppositeName = environment.getModeConfiguration().getOppositeCameraMode();
        if (oppositeName == null) {
            boolean isUnnecessaryMode = PHOTO_MODE.equals(environment.getModeName())
                    || BEAUTY_MODE.equals(environment.getModeName());
            if (isUnnecessaryMode) {
                oppositeName = PreferencesUtil.readPersistMode(entryType, PHOTO_MODE);
            } else {
                oppositeName = environment.getModeName();
            }
        }

        // 自拍模式不存在时使用新的自拍模式
        if (!CameraUtil.getRearSelfieModeList().contains(oppositeName)) {
            oppositeName = BEAUTY_MODE;
        }

        // Simple pattern allows only Photo and Video, so BeautyMode chosen above becomes PhotoMode
        // at this step.
        if (CameraUtil.isSimplePattern() && !PHOTO_MODE.equals(oppositeName)
                && !VIDEO_MODE.equals(oppositeName)) {
            oppositeName = PHOTO_MODE;
        }

        // A new capture session is forced because only the mode plugin changes and the session
        // would otherwise be reused.
        cameraService.forceCreateSession();
        pluginManager.setCurrentMode(pluginManager.getModePlugin(oppositeName), true);
    }

    /**
     * Returns false only when the outward-fold display switch fails. Every other product path, and
     * the no-op branch, returns true so the transition continues.
     */
    private boolean applyDisplayMode(long timeoutInMs, boolean isEntering) {
        if (CustomConfigurationUtil.isOutwardFoldProduct()) {
            // Display mode 1 on an outward-fold product needs no change, and the blur and
            // black-screen steps are skipped as well.
            if (AppUtil.getDisplayMode() == 1) {
                return true;
            }
            // Target is 3 when entering and 2 when exiting. For example, entering from mode 2
            // calls setDisplayMode(3), which must return 3; any other return aborts the
            // transition.
            int state = isEntering ? 3 : 2;
            if (state != AppUtil.getDisplayMode()) {
                int ret = FoldScreenManager.setDisplayMode(state);
                if (ret != state) {
                    Logger.e(TAG, "setDisplayMode error, return value = " + ret);
                    return false;
                }
                // The cached display mode is updated only after the platform confirmed the new
                // value.
                AppUtil.setDisplayMode(state);
            }
            // capture the current frame for the blur transition
            CapturePreviewUtil.obtainCurrentFrameForBlur(environment.getContext(), false, false);
            // Marked before the preview restarts so the preview callback can tell an enter from an
            // exit when reporting duration.
            CameraModeStateHelper.setRearSelfieEntering(isEntering);
            // The black overlay view is inflated once and reused across transitions.
            if (fullScreenView == null) {
                fullScreenView = new SimpleFullScreenView(
                        View.inflate(environment.getContext(), R.layout.full_screen_black, null));
            }
            environment.getUiService().showFullScreenView(fullScreenView);
            // Posted to the background handler, so the view is hidden there after the blur wait
            // and not here.
            HandlerThreadUtil.runOnHandlerUnique(handler, () -> waitBlurAndHideView(this), false);
        } else if (CustomConfigurationUtil.isInwardFoldProductH()) {
            CameraModeStateHelper.setRearSelfieEntering(isEntering);
            rearDisplayState = isEntering ? 1 : 2;
            // Needs handler from init; the delayed task applies rearDisplayState after
            // timeoutInMs.
            handler.postDelayed(restoreDisplayStateTask, timeoutInMs);
        } else if (CustomConfigurationUtil.isInwardFoldProductV()) {
            CameraModeStateHelper.setRearSelfieEntering(isEntering);
        } else {
            Logger.d(TAG, "set display mode not inward or outward.");
        }
        return true;
    }

    /**
     * Entering: true only when the front camera is active, and records that in frontCameraActive.
     */
    private boolean shouldUseRearSelfie(boolean isEntering) {
        if (isEntering) {
            if (isFrontCameraMode()) {
                frontCameraActive = true;
            } else {
                frontCameraActive = false;
                return false;
            }
        }
        // Exiting uses the value recorded at entry, and also returns true on an outward-fold
        // product in display mode 1 or on the inward "V" product.
        return isEntering || (frontCameraActive
                || (CustomConfigurationUtil.isOutwardFoldProduct()
                && AppUtil.getDisplayMode() == 1)
                || CustomConfigurationUtil.isInwardFoldProductV());
    }

    /**
     * Only outward-fold products move the two super-camera modes between sides; other products
     * leave their configuration untouched.
     */
    private void updateSuperCameraSupport(boolean isEntering) {
        if (CustomConfigurationUtil.isOutwardFoldProduct()) {
            int supportedCamera = isEntering
                    ? FRONT_CAMERA
                    : BACK_CAMERA;
            // Entering gives FrontSuperNightMode FRONT_CAMERA (2) and SuperCameraMode BACK_CAMERA
            // (1); exiting swaps them. A missing plugin is skipped.
            CameraMode plugin = pluginManager.getModePlugin("com.hihonor.camera2.mode.supercamera.FrontSuperNightMode");
            if (plugin != null) {
                plugin.getConfiguration().setSupportedCamera(supportedCamera);
            }

            supportedCamera = isEntering
                    ? BACK_CAMERA
                    : FRONT_CAMERA;
            plugin = pluginManager.getModePlugin("com.hihonor.camera2.mode.supercamera.SuperCameraMode");
            if (plugin != null) {
                plugin.getConfiguration().setSupportedCamera(supportedCamera);
            }
        }
    }

    /**
     * Calls applyRearSelfieState(false) when the persisted flag is "on", which turns the extension
     * off in memory and in preferences.
     */
    private void restoreExtensionState() {
        boolean isExtensionOn = "on".equals(PreferencesUtil.readString(PREFERENCES_NAME_NEVER_RESTORE,
                KEY_REAR_CAM_SELFIE_EXTENSION, "off"));
        if (isExtensionOn) {
            applyRearSelfieState(false);
        }
    }

    /**
     * When oldState is true and the context is CameraActivity, the back camera id is persisted
     * first so the next open uses the back camera. Then the flag, super-camera support and a
     * transition with entrance 8 and the opposite direction are recorded.
     */
    private void applyRearSelfieState(boolean oldState) {
        if (oldState && environment != null && environment.getContext() instanceof CameraActivity) {
            int entryType = ActivityUtil.getCameraEntryType((Activity) environment.getContext());
            PreferencesUtil.writePersistCameraId(entryType, CameraController3.getInstance().getBackCameraName(), false);
        }
        setExtensionState(oldState);
        updateSuperCameraSupport(oldState);
        CameraModeStateHelper.recordTransition(8, !oldState);
    }

    /**
     * handle Error Scene.
     */
    public void handleErrorScene() {
        Logger.logD(TAG, "handleErrorScene");
        // On devices without rear selfie support nothing is reset.
        if (!CameraUtil.isSupportRearCamSelfie()) {
            return;
        }
        // Cleared on every supported device before the product-specific branches.
        FoldScreenManager.setRearStateChanged(false);
        // Outward fold in display mode 3 keeps its state. In any other display mode control falls
        // through to restoreExtensionState.
        if (CustomConfigurationUtil.isOutwardFoldProduct()) {
            if (AppUtil.getDisplayMode() == 3) {
                return;
            }
        } else if (CustomConfigurationUtil.isInwardFoldProductH()) {
            // Inward "H" in fold state 5 turns the extension on if it is persisted off, and stops
            // there. Other fold states fall through to restoreExtensionState.
            if (AppUtil.getFoldState() == 5) {
                if (!"on".equals(PreferencesUtil.readString(PREFERENCES_NAME_NEVER_RESTORE,
                        KEY_REAR_CAM_SELFIE_EXTENSION, "off"))) {
                    applyRearSelfieState(true);
                }
                return;
            }
        } else if (!CustomConfigurationUtil.isInwardFoldProductV()) {
            Logger.d(TAG, "handle error scene not inward or outward.");
            return;
        } else if (AppUtil.getDisplayMode() == 2) {
            // Inward "V" in display mode 2: the persisted camera and mode are rewritten, so a
            // missing CameraActivity context means there is nothing to write to.
            if (environment == null || !(environment.getContext() instanceof CameraActivity)) {
                Logger.e(TAG, "Env is null or env.getContext is not CameraActivity");
                return;
            }
            // The back camera id, mode indicator flag, entering marker and entrance 13 are written
            // whatever the extension flag says.
            PreferencesUtil.writePersistCameraId(ActivityUtil.getCameraEntryType((Activity) environment.getContext()),
                    ConstantValue.CAMERA_BACK_NAME, true);
            PreferencesUtil.writeModeShowAsIndicator(environment.getContext(), "false");
            boolean isExtensionOn = "on".equals(PreferencesUtil.readString(PREFERENCES_NAME_NEVER_RESTORE,
                    KEY_REAR_CAM_SELFIE_EXTENSION, "off"));
            String curMode = PreferencesUtil.readPersistMode(ActivityUtil.getCameraEntryType((Activity)
                    environment.getContext()), null);
            Logger.i(TAG, "handleErrorModeChange isRearCamSelfieOn: " + isExtensionOn);
            CameraModeStateHelper.setRearSelfieEntering(true);
            CameraModeStateHelper.recordTransition(13, true);
            // With the extension already on, only a mode outside the rear-selfie list is replaced
            // by BeautyMode. With it off, BeautyMode is persisted and the extension is turned on.
            if (isExtensionOn) {
                if (!CameraUtil.getRearSelfieModeList().contains(curMode)) {
                    PreferencesUtil.writePersistMode(ActivityUtil.getCameraEntryType((Activity) environment.getContext()),
                            BEAUTY_MODE, false);
                }
            } else {
                PreferencesUtil.writePersistMode(ActivityUtil.getCameraEntryType((Activity) environment.getContext()),
                        BEAUTY_MODE, false);
                applyRearSelfieState(true);
            }
            return;
        }
        // Reached by outward fold outside display mode 3, inward "H" outside fold state 5 and
        // inward "V" outside display mode 2; a persisted "on" is turned off.
        restoreExtensionState();
    }

    /**
     * on fold state changed.
     *
     * @param oldState int
     * @param newState int
     */
    public void onFoldStateChanged(int oldState, int newState) {
        // Leaving fold state 5 ends any pending transition and exits with entrance 6, but only
        // while the extension is on and the activity is not paused.
        if (oldState == 5 && newState != 5) {
            selfieProcessing = false;
            if (extensionOn
                    && !environment.getPlatformService().getService(ActivityLifeCycleService.class).isActivityPaused()) {
                exitRearCamSelfie(6);
            }
        }

        // Entering fold state 5 releases the environment controller. Coming from state 2, it also
        // clears the rear-state-changed flag.
        if (oldState != 5 && newState == 5) {
            if (selfieController != null) {
                selfieController.release(environment);
            }
            selfieProcessing = false;
            if (oldState == 2) {
                FoldScreenManager.setRearStateChanged(false);
            }
        }

        // Moving from state 1 or 3 to state 2 exits with entrance 9 and cancels any pending
        // display-state restore.
        if ((oldState == 1
                || oldState == 3)
                && newState == 2) {
            selfieProcessing = false;
            if (selfieController != null) {
                selfieController.release(environment);
            }
            if (extensionOn) {
                exitRearCamSelfie(9);
            }
            // Needs handler from init; the restore is cancelled whether or not an exit was started
            // above.
            handler.removeCallbacks(restoreDisplayStateTask);
        }
    }

    /**
     * on scene exit.
     */
    public void onSceneExit() {
        // Releases the controller before exiting. The exit itself is skipped if a transition is
        // still processing, but the restore task is cancelled either way.
        if (selfieController != null) {
            selfieController.release(environment);
        }
        exitRearCamSelfie(4);
        handler.removeCallbacks(restoreDisplayStateTask);
    }

    /**
     * on Rear Selfie Option Selected.
     *
     * @param newState int
     */
    public void onRearSelfieOptionSelected(int newState) {
        // Outward fold toggles directly from extensionOn, and entering is called with no restore
        // delay.
        if (CustomConfigurationUtil.isOutwardFoldProduct()) {
            if (extensionOn) {
                exitRearCamSelfie(newState);
            } else {
                enterRearCamSelfie(newState, 0L);
            }
        } else if (CustomConfigurationUtil.isInwardFoldProductH()) {
            // Inward "H" with the extension on goes through scheduleEnterRearCamSelfie, which
            // posts the exit message.
            if (extensionOn) {
                scheduleEnterRearCamSelfie(newState);
            } else {
                selfieController = new RearSelfieEnvController(environment);

                selfieController.prepare(environment);
                // The enter is delayed 1000 ms unless the display mode is 2, in which case it is
                // posted with 0 ms.
                int oritation = AppUtil.getDisplayMode();
                mainHandler.sendMessage(mainHandler.obtainMessage(
                        MSG_ENTER_CAMERA_SELFIE,
                        newState, DEFAULT_STATE,
                        oritation != 2
                                ? DELAY_DISMISS_DURATION
                                : DELAY_SWITCH_TIME));
            }
        } else {
            Logger.d(TAG, "handle rear selfie option not inward or outward.");
        }
    }

    /**
     * Handles a display mode change while rear selfie may be active.
     *
     * @param displayMode int
     * @return boolean
     */
    public boolean handleDisplayModeChange(int displayMode) {
        // The sight guidance only stays running in display mode 2.
        if (sightController != null && displayMode != 2) {
            sightController.stop();
        }
        Logger.logD(TAG, "isRearCamSelfieOn: " + extensionOn + " displayMode: " + displayMode);
        // With the extension off, only the inward "V" product in display mode 2 starts an enter
        // (entrance 9); true means the change was handled here.
        if (!extensionOn) {
            if (CustomConfigurationUtil.isInwardFoldProductV() && displayMode == 2) {
                enterRearCamSelfie(9, 0L);
                return true;
            }
            return false;
        }
        // Mode 2 drops the processing guard so the exit is not rejected. On the inward "V" product
        // it returns true without exiting.
        if (displayMode == 2) {
            Logger.d(TAG, "handleRearSelfie : Global button exit rear selfie");
            selfieProcessing = false;
            if (!CustomConfigurationUtil.isInwardFoldProductV()) {
                exitRearCamSelfie(5);
            }
            return true;
        } else if (displayMode == 1) {
            // Mode 1 always clears the guard and exits with entrance 6. Any other mode returns
            // false.
            Logger.d(TAG, "handleRearSelfie : Expand device exit rear selfie");
            selfieProcessing = false;
            exitRearCamSelfie(6);
            return true;
        } else {
            Logger.pass();
        }
        return false;
    }

    /**
     * try Exit Rear Selfie.
     *
     * @return boolean
     */
    public boolean tryExitRearSelfie() {
        // Returns true only when the extension was on, so callers know an exit was started.
        if (extensionOn) {
            if (CustomConfigurationUtil.isOutwardFoldProduct()) {
                exitRearCamSelfie(1);
            } else {
                scheduleEnterRearCamSelfie(1);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * init RearCamSelfieManager.
     *
     * @param environment CameraModeContext
     */
    public void init(CameraModeContext environment) {
        Logger.d(TAG, "RearCamSelfieManager init.");
        // Must run before the other calls; most of them read environment, handler or
        // pluginManager.
        this.environment = environment;

        // cameraController is set only when the camera service also implements CameraController;
        // enter and exit use it to switch cameras.
        this.cameraService = ActivityUtil.getCameraEnvironment(environment.getContext()).get(CameraService.class);
        if (cameraService instanceof CameraController) {
            cameraController = (CameraController) cameraService;
        }
        if (this.environment.getContext() instanceof CameraActivity) {
            pluginManager = ((CameraActivity) this.environment.getContext()).getPluginManager();
        }
        // The in-memory flag starts from the persisted value, defaulting to off.
        extensionOn = "on".equals(PreferencesUtil.readString(
                PREFERENCES_NAME_NEVER_RESTORE,
                KEY_REAR_CAM_SELFIE_EXTENSION,
                "off"));

        // Only the inward "H" product gets an environment controller here; it is otherwise created
        // on demand.
        if (CustomConfigurationUtil.isInwardFoldProductH()) {
            selfieController = new RearSelfieEnvController(this.environment);
        }

        // On outward-fold products the entrance setting is set to "slide_entrance" when the first
        // tip card was shown and the second was not, and the sight controller is created.
        if (CustomConfigurationUtil.isOutwardFoldProduct()) {
            if ("true".equals(PreferencesUtil.readString(
                    PREFERENCES_NAME_NEVER_RESTORE, "user_rear_selfie_tip_card_shown", "false"))
                    && "false".equals(PreferencesUtil.readString(
                    PREFERENCES_NAME_NEVER_RESTORE, "user_rear_selfie_second_tip_card_show", "false"))) {
                PreferencesUtil.writeString("persist_forever", "selfie_entrance_setting_extension", "slide_entrance");
            }
            sightController = new SightGuidanceController(this.environment);
        }

        // Starts the background handler used by applyDisplayMode, the blur wait and the restore
        // task.
        startHandlerThread();
        pluginManager.addCurrentModeActiveListener(modeActiveListener);
        // The black-screen service is optional; without it handleErrorScene is not triggered on
        // leaving the black screen.
        BlackScreenService blackScreenService = this.environment.getPlatformService().getService(BlackScreenService.class);
        if (blackScreenService != null) {
            blackScreenService.addCallback(blackScreenCallback);
        }
        // Cleared so a transition left unfinished before init cannot block the first enter or
        // exit.
        selfieProcessing = false;
        CameraModeStateHelper.recordTransition(0, false);
        CameraModeStateHelper.recordTransition(0, true);
    }

    /**
     * Inner class so it can reach mainHandler and environment. It runs delayed transitions on the
     * main thread and releases the environment controller afterwards.
     */
    private final class RearSelfieHandler extends Handler {
        RearSelfieHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            long timeOutInMs;
            switch (msg.what) {
                case MSG_ENTER_CAMERA_SELFIE:
                    // Messages without a Long delay in obj are ignored, since the delay is needed
                    // both as the timeout and for the follow-up release.
                    if (msg.obj == null) {
                        return;
                    }
                    timeOutInMs = (Long) msg.obj;
                    RearCamSelfieManager.getInstance().enterRearCamSelfie(msg.arg1, timeOutInMs);
                    // After an enter, the release is scheduled only in display mode 1. After an
                    // exit it is always scheduled.
                    if (AppUtil.getDisplayMode() == 1) {
                        mainHandler.sendEmptyMessageDelayed(MSG_RESUME_LOCATION, timeOutInMs);
                    }
                    break;

                case MSG_EXIT_CAMERA_SELFIE:
                    if (msg.obj == null) {
                        return;
                    }
                    timeOutInMs = (Long) msg.obj;
                    RearCamSelfieManager.getInstance().exitRearCamSelfieDelayed(msg.arg1, timeOutInMs);
                    // The controller is released after the same delay used as the exit timeout,
                    // 1000 ms for scheduled exits.
                    mainHandler.sendEmptyMessageDelayed(MSG_RESUME_LOCATION, timeOutInMs);
                    break;

                case MSG_RESUME_LOCATION:
                    // Releases whatever controller is current on the singleton when the message
                    // runs, which may be newer than the one prepared for this transition.
                    RearCamSelfieManager.getInstance().selfieController.release(RearCamSelfieManager.this.environment);
                    break;

                default:
                    break;
            }
        }
    }
}
