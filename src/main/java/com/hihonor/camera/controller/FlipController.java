/*
 * Reacts to fold-screen display mode and fold state changes. It reports each change, notifies
 * registered listeners and, when the camera is idle, switches back to the default mode and resets
 * zoom for the new screen. Display changes enter through onScreenDisplayModeChange2 and reach
 * updateDisplayMode. That method is gated by canUpdateDisplayMode, blocks the preview, aborts
 * captures and passes a runnable to runOrDefer. Capture, mode-switch and camera-switch callbacks
 * keep isCapturing, isOnModeSwitching and isCameraSwitching up to date. While any of them is set,
 * work waits in pendingRunnables until updateOnCaptureOrModeSwitchComplete replays it. Mode-switch
 * work runs on the mode-switch looper, and UI refreshes are posted to the UI thread.
 */
package com.hihonor.camera.controller;

import android.app.Activity;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import mode.CameraMode;

import camerakeys.CaptureRequestKeys;

import com.hihonor.camera.R;
import com.hihonor.camera.controller.pluginmanager.PluginManagerInterface;
import com.hihonor.camera.controller.pluginmanager.PluginManagerInterface.CurrentModeActiveListener;
import com.hihonor.camera.controller.pluginmanager.PluginManagerInterface.CurrentModeChangedListener;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.CameraController;
import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.internal.CaptureFlowImpl;
import com.hihonor.camera2.api.internal.EmptyMode;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.TipsPlatformService;
import com.hihonor.camera2.api.platform.service.ActivityLifeCycleService;
import com.hihonor.camera2.api.platform.service.BlackScreenService;
import com.hihonor.camera2.api.platform.service.BlackScreenService.BlackScreenStateCallback;
import com.hihonor.camera2.api.platform.service.CameraSwitchService;
import com.hihonor.camera2.api.platform.service.ModeSwitchService;
import com.hihonor.camera2.api.platform.service.ModeSwitchService.ModeSwitchCallback;
import com.hihonor.camera2.api.platform.service.OneTakeVideoStateService;
import com.hihonor.camera2.api.platform.service.OpticalZoomSwitchService;
import com.hihonor.camera2.api.platform.service.UserActionBarrier;
import com.hihonor.camera2.api.platform.service.UserActionBarrier.Type;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.plugin.core.CameraCaptureProcessCallback;
import com.hihonor.camera2.api.plugin.core.CaptureFailure;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.core.Mode.CaptureFlow.PreCaptureHandler;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.controller.ArEngineController;
import com.hihonor.camera2.controller.startpreview.StartPreviewManager;
import com.hihonor.camera2.function.rearselfie.RearCamSelfieManager;
import com.hihonor.camera2.ui.deviceadapter.UiDataModel;
import com.hihonor.camera2.ui.page.CapturePreviewUtil;
import com.hihonor.camera2.ui.page.MainViewPage;
import com.hihonor.camera2.uiservice.UiServiceImpl;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.ArUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.FoldCollaborationManager;
import com.hihonor.camera2.utils.FoldScreenManager;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.ReporterWrap;
import com.hihonor.camera2.utils.SecurityUtil;
import com.hihonor.camera2.utils.constant.ConstantValue;
import com.hihonor.util.CameraSwitchHelper;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import pluginimpl.PluginManagerImpl;

public final class FlipController {
    public static final int ZERO = 0;

    private static final String TAG = "FlipController";

    /**
     * Read once when the class loads and divided by 100, so a stored 100 becomes 1.0. It is later
     * multiplied by the main lens zoom.
     */
    private static final float DEFAULT_ZOOM_VALUE = PreferencesUtil.readDefaultZoomValue() / 100f;

    private CameraService cameraService;

    private TipsPlatformService tipsService;

    private OpticalZoomSwitchService opticalZoomService;

    private ModeSwitchService modeSwitchService;

    private UserActionService userActionService;

    private PluginManagerInterface pluginManager;

    private Mode currentMode;

    /**
     * Set by onPause and cleared by onResume. While it is true, canUpdateDisplayMode rejects every
     * update.
     */
    private boolean isPaused;

    /**
     * True from capture prepare until the capture completes, is canceled or fails. It is also
     * cleared on pause and whenever the capture callback is attached again. While it is true,
     * display updates are deferred and in-flight captures are not aborted.
     */
    private volatile boolean isCapturing;

    /**
     * True between onCameraSwitchBegin and onCameraSwitchEnd, and cleared on pause. While it is
     * true, runOrDefer queues work instead of running it.
     */
    private boolean isCameraSwitching;

    private CameraController cameraController;

    private UiServiceImpl uiService;

    private Activity activity;

    /**
     * Runnables deferred by runOrDefer. Duplicates are skipped, and
     * updateOnCaptureOrModeSwitchComplete runs the list in insertion order and then clears it.
     */
    private ArrayList<Runnable> pendingRunnables = new ArrayList<>(10);

    /**
     * Inserted into the user action service just before in-flight captures are aborted for a
     * display change.
     */
    private UserActionBarrier shutterBarrier = new UserActionBarrier(Type.SHUTTER);

    /**
     * Inserted when the display changes in a story-style twins video mode. It is removed by
     * message 1 after 3000 ms, when a mode switch ends, or when the default mode switch returns 2.
     */
    private UserActionBarrier storySwitchBarrier = new UserActionBarrier(Type.STORY_SWITCH_MODE);

    /**
     * Stays -1 only until the constructor reads AppUtil. After that it holds the last accepted
     * display mode.
     */
    private int displayMode = -1;

    /**
     * Holds the display mode that was current before the latest accepted change. updateDisplayMode
     * and canUpdateDisplayMode use it to recognise transitions such as 1 to 2 or 4 to 2.
     */
    private int lastDisplayMode = -1;

    /**
     * Last accepted fold state. A bundle value of 0 is never stored here.
     */
    private int foldState = 0;

    /**
     * Changes only when a mode becomes active, so during a switch it still names the previous
     * mode. The active listener depends on this to spot a move out of an AR mode.
     */
    private String currentModeName = "";

    /**
     * Set and cleared by the black screen service callbacks, and also cleared on pause. While it
     * is true, every mode-switch runnable returns early.
     */
    private boolean isBlackScreen = false;

    /**
     * Counts registrations made by the constructor against calls to unregisterObservers. Fold
     * listeners are registered when the count is 0 before incrementing, and unregistered when a
     * decrement brings it back to 0.
     */
    private AtomicInteger registerCount = new AtomicInteger(0);

    /**
     * Set by runOrDefer whenever it queues work. It is checked and cleared first in
     * updateOnCaptureOrModeSwitchComplete, so each queued batch is replayed only once.
     */
    private volatile boolean isNeedUpdateLater;

    /**
     * Written by the settings observer from the rear selfie manager's result. The next
     * updateDisplayMode reads it and clears it.
     */
    private volatile boolean isRearCamSelfieSwitchPending = false;

    /**
     * When a switch ends, it removes the story barrier together with any pending timed removal,
     * then replays the deferred display updates.
     */
    private ModeSwitchCallback modeSwitchCallback = new ModeSwitchCallback() {
        @Override
        public void onSwitchModeBegin(@NonNull String mode, @Nullable String coreMode, @NonNull String u3dMode,
                @Nullable String u3dCoreMode) {
            Logger.d(TAG, "on switch mode begin");
            isOnModeSwitching = true;
        }

        @Override
        public void onSwitchModeEnd() {
            Logger.d(TAG, "on switch mode end");
            isOnModeSwitching = false;
            removeStorySwitchBarrier(FlipController.this, true);
            updateOnCaptureOrModeSwitchComplete(FlipController.this);
        }
    };

    /**
     * Runs on the mode-switch looper. It refreshes the available modes, switches to the default
     * mode and resets zoom. It does nothing on a black screen or while an AR mode is current.
     */
    private Runnable modeSwitchRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.d(TAG, "Mode switch runnable run");
            if (isBlackScreen) {
                return;
            }
            if (ArEngineController.isArMode(currentModeName)) {
                Logger.d(TAG, "Mode switch ar mode return");
                return;
            }

            if (pluginManager != null) {
                if (!pluginManager.getAvailableModes().isEmpty()) {
                    pluginManager.availableModesChanged();
                }
                // Checked again after the available modes are refreshed, so a black screen that
                // starts in the meantime still stops the switch.
                if (isBlackScreen) {
                    return;
                }
                CapturePreviewUtil.obtainCurrentFrameForBlur(activity, false, true);

                // The default mode comes from getDefaultModeWrapper and may be null. Only a result
                // of 2 removes the story barrier here; other results leave that to onSwitchModeEnd
                // or the timed message.
                int switchResult = pluginManager.switchMode(getDefaultModeWrapper(), true, true);
                if (switchResult == 2) {
                    removeStorySwitchBarrier(FlipController.this, true);
                }
            }

            // Runs even when pluginManager is null, because updateZoomValue relies only on
            // currentMode and the zoom service.
            updateZoomValue();

            if (CustomConfigurationUtil.isOutwardFoldProduct() || CustomConfigurationUtil.isInwardFoldProductV()) {
                refreshOnUiThread(FlipController.this);
            }
        }
    };

    /**
     * Leaves the AR mode by making the photo mode plugin current. It is skipped when the current
     * mode name already is the photo mode.
     */
    private Runnable armodeRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.d(TAG, "Mode armode runnable run");
            if (isBlackScreen) {
                return;
            }
            if (pluginManager != null && !"com.hihonor.camera2.mode.photo.PhotoMode".equals(currentModeName)) {
                CapturePreviewUtil.obtainCurrentFrameForBlur(activity, false, true);
                pluginManager.setCurrentMode(pluginManager.getModePlugin("com.hihonor.camera2.mode.photo.PhotoMode"),
                        true);
            }
        }
    };

    private Runnable armodeForceBackRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.d(TAG, "armode runnable force switch to back camera");
            if (isBlackScreen) {
                return;
            }
            // The false argument and the camera selection are handled entirely inside
            // CameraSwitchHelper.
            CameraSwitchHelper.switchCamera(activity, pluginManager, cameraController, false);
            Logger.d(TAG, "armode force switch to back camera on CameraSwitchEnd");
        }
    };

    /**
     * Handler bound to the mode-switch looper, so runnables posted here run off the UI thread.
     * Message 1 passes false because the message being handled is the timed removal itself.
     */
    private Handler modeSwitchHandler = new Handler(HandlerThreadUtil.getModeSwitchLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 1:
                    Logger.d(TAG, "remove story switch mode barrier");
                    removeStorySwitchBarrier(FlipController.this, false);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * True between onSwitchModeBegin and onSwitchModeEnd, and cleared on pause.
     */
    private boolean isOnModeSwitching = false;

    /**
     * Copy-on-write lists let each notification loop iterate safely while other threads add or
     * remove entries.
     */
    private CopyOnWriteArrayList<ScreenDisplayModeChangeListener> screenDisplayModeListeners =
            new CopyOnWriteArrayList<>();

    private CopyOnWriteArrayList<MainViewPage> mainViewPages = new CopyOnWriteArrayList<>();

    /**
     * Notified of every fold state in the bundle, before the checks that drop 0 and repeated
     * values.
     */
    private CopyOnWriteArrayList<FoldStateChangeForCollaborateListener> foldStateCollaborateListeners =
            new CopyOnWriteArrayList<>();

    /**
     * Cancels the camera service's early session destroy, then replaces any queued
     * modeSwitchRunnable with a single new post, so rapid display changes collapse into one
     * switch.
     */
    private Runnable displayModeRunnable = new Runnable() {
        @Override
        public void run() {
            if (cameraService != null) {
                cameraService.cancelDestroySessionAhead();
            }
            modeSwitchHandler.removeCallbacks(modeSwitchRunnable);
            modeSwitchHandler.post(modeSwitchRunnable);
        }
    };

    /**
     * Same replace-then-post pattern as displayModeRunnable, applied to the AR-to-photo switch.
     */
    private Runnable armodeDisplayRunnable = new Runnable() {
        @Override
        public void run() {
            modeSwitchHandler.removeCallbacks(armodeRunnable);
            modeSwitchHandler.post(armodeRunnable);
        }
    };

    private CameraSwitchService.CameraSwitchCallback cameraSwitchCallback = new CameraSwitchService.CameraSwitchCallback() {
        @Override
        public void onCameraSwitchBegin(String cameraId) {
            Logger.d(TAG, "onCameraSwitchBegin");
            isCameraSwitching = true;
        }

        @Override
        public void onCameraSwitchEnd(String cameraId) {
            Logger.d(TAG, "onCameraSwitchEnd");
            isCameraSwitching = false;
            // Replays work deferred while the camera was switching. The replay does not check
            // whether a capture or mode switch is still running.
            updateOnCaptureOrModeSwitchComplete(FlipController.this);
        }
    };

    private BlackScreenStateCallback blackScreenCallback = new BlackScreenStateCallback() {
        @Override
        public void onEnter() {
            isBlackScreen = true;
        }

        @Override
        public void onExit() {
            isBlackScreen = false;
        }
    };

    private ActivityLifeCycleService.LifeCycleCallback lifeCycleCallback = new ActivityLifeCycleService.LifeCycleCallback() {
        @Override
        public void onResume() {
            isPaused = false;
            refreshOnUiThread(FlipController.this);
        }

        // Clears all busy flags, so a capture or switch left unfinished before pause cannot block
        // display updates after resume.
        @Override
        public void onPause() {
            isCapturing = false;
            isBlackScreen = false;
            isOnModeSwitching = false;
            isCameraSwitching = false;
            isPaused = true;
            Logger.d(TAG, "release lock on pause");
        }

        // Removes queued runnables from the mode-switch looper and detaches the mode-switch
        // callback.
        @Override
        public void onDestroy() {
            if (modeSwitchService != null) {
                modeSwitchService.removeModeSwitchCallback(modeSwitchCallback);
            }
            modeSwitchHandler.removeCallbacks(armodeRunnable);
            modeSwitchHandler.removeCallbacks(armodeForceBackRunnable);
            modeSwitchHandler.removeCallbacks(modeSwitchRunnable);
        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            Logger.d(TAG, "on window focus changed.");
        }
    };

    private FoldableStateCallback foldableStateCallback = new FoldableStateCallback(this);

    private FoldDisplayStateCallback foldDisplayStateCallback = new FoldDisplayStateCallback(this);

    private OneTakeVideoStateService oneTakeVideoService;

    /**
     * Built with a Handler on the constructing thread's looper, so onChange runs there. Only a
     * prepared value of 2 is acted on. It is written to AppUtil at once, and the rear selfie
     * manager's result is kept for updateDisplayMode.
     */
    private ContentObserver displayModeObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            int displayModePrepare = Settings.Global.getInt(activity.getContentResolver(), "hn_fold_display_mode_prepare", 0);
            if (displayModePrepare != 2) {
                return;
            }
            // This check uses the cached displayMode and lastDisplayMode, not the prepared value
            // read above.
            if (!canUpdateDisplayMode()) {
                return;
            }
            AppUtil.setDisplayMode(displayModePrepare);

            isRearCamSelfieSwitchPending = RearCamSelfieManager.getInstance().handleDisplayModeChange(displayModePrepare);
        }
    };

    /**
     * Each terminal callback clears isCapturing before the replay, so runOrDefer calls made during
     * the replay are not deferred again because of the capture.
     */
    private Mode.CaptureFlow.CaptureProcessCallback captureProcessCallback = new CameraCaptureProcessCallback() {
        @Override
        public void onCapturePostProcessCompleted() {
            super.onCapturePostProcessCompleted();
            isCapturing = false;
            updateOnCaptureOrModeSwitchComplete(FlipController.this);
        }

        @Override
        public void onCaptureProcessCanceled() {
            super.onCaptureProcessCanceled();
            isCapturing = false;
            updateOnCaptureOrModeSwitchComplete(FlipController.this);
        }

        @Override
        public void onCaptureProcessFailed(CaptureFailure failure) {
            super.onCaptureProcessFailed(failure);
            isCapturing = false;
            updateOnCaptureOrModeSwitchComplete(FlipController.this);
        }

        @Override
        public void onCaptureProcessPrepare() {
            // Only sets the flag. Nothing is replayed when a capture starts.
            isCapturing = true;
        }
    };

    /**
     * A single instance that attachCaptureCallback adds to each non-empty mode's capture flow.
     */
    private final PreCaptureHandler preCaptureHandler = new DisplayModePreCaptureHandler();

    /**
     * Attaches the capture callbacks to each new mode object, which also resets isCapturing to
     * false.
     */
    private CurrentModeChangedListener currentModeChangedListener = new CurrentModeChangedListener() {
        @Override
        public void onCurrentModeChanged(@NonNull CameraMode cameraMode) {
            currentMode = cameraMode.getPlugin().getMode();
            attachCaptureCallback(FlipController.this);
        }
    };

    private CurrentModeActiveListener currentModeActiveListener = new CurrentModeActiveListener() {
        @Override
        public void onCurrentModeActive(@NonNull CameraMode cameraMode) {
            currentMode = cameraMode.getPlugin().getMode();

            // Runs before currentModeName is updated, so it compares the previous mode name with
            // the newly active photo mode.
            if (ArUtil.isArModeInTetonExpand(currentModeName) && currentMode != null
                    && "com.hihonor.camera2.mode.photo.PhotoMode".equals(currentMode.getModeName())) {
                Logger.d(TAG, "show tips from ar mode to photo mode");
                showArToPhotoTip(FlipController.this);
            }

            if (currentMode != null) {
                currentModeName = currentMode.getModeName();
                Logger.i(TAG, "currentModeName:" + currentModeName);
            }
        }
    };

    /**
     * With a null plugin manager or platform service, the matching listeners and service fields
     * stay unset. The cameraService comes from the activity's camera environment, not from
     * platformService. Each instance must later call unregisterObservers to balance the fold
     * listener and content observer registrations made here.
     */
    public FlipController(PluginManagerInterface pluginManager, PlatformService platformService,
            CameraController cameraFactory, UiServiceImpl uiService, Activity activity) {
        if (pluginManager != null) {
            this.pluginManager = pluginManager;
            pluginManager.addCurrentModeActiveListener(this.currentModeActiveListener);
            this.pluginManager.addCurrentModeChangedListener(this.currentModeChangedListener);
        }
        if (platformService != null) {
            platformService.getService(ActivityLifeCycleService.class).addCallback(this.lifeCycleCallback);

            opticalZoomService = platformService.getService(OpticalZoomSwitchService.class);
            this.cameraService = ActivityUtil.getCameraEnvironment(activity).get(CameraService.class);
            this.tipsService = platformService.getService(TipsPlatformService.class);
            BlackScreenService blackScreenService = platformService.getService(BlackScreenService.class);
            if (blackScreenService != null) {
                blackScreenService.addCallback(blackScreenCallback);
            }
            this.userActionService = platformService.getService(UserActionService.class);
            modeSwitchService = platformService.getService(ModeSwitchService.class);
            if (modeSwitchService != null) {
                modeSwitchService.addModeSwitchCallback(modeSwitchCallback);
            }
            CameraSwitchService cameraSwitchSevice = platformService.getService(CameraSwitchService.class);
            if (cameraSwitchSevice != null) {
                cameraSwitchSevice.addCameraSwitchCallback(cameraSwitchCallback);
            }

            oneTakeVideoService = platformService.getService(OneTakeVideoStateService.class);
        }

        this.cameraController = cameraFactory;
        this.uiService = uiService;
        this.activity = activity;

        // Takes a snapshot of the current state, so the first callback is compared against real
        // values rather than -1 and 0.
        displayMode = AppUtil.getDisplayMode();
        foldState = AppUtil.getFoldState();

        if (registerCount.get() == 0) {
            Logger.d(TAG, "register fold display state change listener");
            FoldScreenManager.registerFoldDisplayStateChangeListener(foldDisplayStateCallback);
            if (CustomConfigurationUtil.isInwardFoldProductH()) {
                FoldScreenManager.registerFoldableStateListener(foldableStateCallback);
            }
        }
        registerCount.getAndIncrement();
        Logger.d(TAG, "register method, register count: " + registerCount.get());

        // The prepare setting is observed only on outward-fold products, and unregisterObservers
        // checks the same condition.
        if (CustomConfigurationUtil.isOutwardFoldProduct() && this.activity != null && this.activity
                .getContentResolver() != null) {
            this.activity.getContentResolver()
                    .registerContentObserver(Settings.Global.getUriFor("hn_fold_display_mode_prepare"),
                            true, displayModeObserver);
        }
    }

    /**
     * Returns the default camera mode, or null if the plugin manager is unavailable.
     */
    CameraMode getDefaultModeWrapper() {
        // Only PluginManagerImpl exposes the default mode lookup, so any other
        // PluginManagerInterface implementation also gets null here.
        CameraMode mode;
        if (this.pluginManager != null && this.pluginManager instanceof PluginManagerImpl) {
            PluginManagerImpl impl = (PluginManagerImpl) this.pluginManager;
            mode = impl.getCameraModeOf(impl.getDefaultMode());
        } else {
            mode = null;
            Logger.e(TAG, "plugin manager is null, return.");
        }
        return mode;
    }

    /**
     * The contains check keeps a page from being added twice, so it is notified only once per fold
     * change.
     */
    public void addMainViewPage(MainViewPage mainPage) {
        if (!mainViewPages.contains(mainPage)) {
            mainViewPages.add(mainPage);
        }
    }

    public void addScreenDisplayModeListener(ScreenDisplayModeChangeListener listener) {
        if (!screenDisplayModeListeners.contains(listener)) {
            screenDisplayModeListeners.add(listener);
        }
    }

    public void unregisterObservers() {
        // Must pair with a constructor registration. On a shared count, the listeners are removed
        // only when the last holder unregisters.
        registerCount.getAndDecrement();
        Logger.d(TAG, "unregister method, register count: " + registerCount.get());
        if (registerCount.get() == 0) {
            Logger.d(TAG, "unregister fold display state change listener");
            FoldScreenManager.unRegisterFoldDisplayStateChangeListener(foldDisplayStateCallback);
            if (CustomConfigurationUtil.isInwardFoldProductH()) {
                FoldScreenManager.unregisterFoldableStateListener(foldableStateCallback);
            }
        }

        if (CustomConfigurationUtil.isOutwardFoldProduct() && this.activity != null && this.activity
                .getContentResolver() != null) {
            this.activity.getContentResolver().unregisterContentObserver(displayModeObserver);
        }
    }

    /**
     * Handles a screen display mode change.
     *
     * @param displayMode the new display mode
     */
    public void onScreenDisplayModeChange2(int displayMode) {
        Logger.info(TAG, "onScreenDisplayModeChange: displayMode from {} to {}", new Integer[] {
                this.displayMode, displayMode });
        Logger.info(TAG, "onScreenDisplayModeChange getDisplayMode" + FoldScreenManager.getDisplayMode());
        // Drops the event when the value passed in differs from the display mode FoldScreenManager
        // reports now.
        if (displayMode != FoldScreenManager.getDisplayMode()) {
            Logger.e(TAG, "the invoke displayMode value from FrameWork  is not equals it's real value");
            return;
        }
        // A repeat of the cached mode, or mode 4, is ignored. For example, 2 arriving while
        // displayMode is already 2 returns here.
        if (displayMode == this.displayMode || displayMode == 4) {
            return;
        }

        if (this.currentMode != null) {
            ReporterWrap.atDisplayModeChanged(this.currentMode.getModeName(),
                    displayMode, ConstantValue.CAMERA_BACK_ID);
        }
        // AppUtil is updated before listeners and updateDisplayMode run, so code that reads
        // AppUtil.getDisplayMode() during them sees the new mode.
        AppUtil.setDisplayMode(displayMode);

        FoldCollaborationManager.handleCollaborateStateWhenConfigurationChanged();
        if (CameraUtil.isStoryMode(currentMode) && AppUtil.isLegacyTwinsVideoModeWithFrontBackCamera(currentModeName)) {
            // Removing message 1 first restarts the 3000 ms barrier timer instead of keeping an
            // earlier deadline.
            modeSwitchHandler.removeMessages(1);
            userActionService.insertBarrier(storySwitchBarrier);
            modeSwitchHandler.sendEmptyMessageDelayed(1, 3000L);
        }

        // Encoding is stopped only while a one-take video is recording or paused.
        if (oneTakeVideoService != null && oneTakeVideoService.isVideoRecordingOrPause()) {
            oneTakeVideoService.flipStopEncode();
        } else {
            Logger.w(TAG, "one take service is null");
        }

        // Listeners are notified even when updateDisplayMode later declines to switch modes.
        for (ScreenDisplayModeChangeListener listener : screenDisplayModeListeners) {
            listener.onScreenDisplayModeChange(displayMode);
        }

        updateDisplayMode(displayMode);
    }

    /**
     * Makes the final decision for an accepted display change. Rear selfie handling or the
     * rear-state case can finish it early. Otherwise only a 1↔2 change, or any change on inward H
     * fold products, goes on to abort captures and schedule a mode switch.
     */
    private void updateDisplayMode(int displayMode) {
        // The shift must happen first, because canUpdateDisplayMode and the transition checks
        // below read both fields.
        this.lastDisplayMode = this.displayMode;
        this.displayMode = displayMode;

        // Report folding status change information.
        if (CustomConfigurationUtil.isInwardFoldProductH()) {
            ReporterWrap.atDisplayOrFoldStateChanged(this.lastDisplayMode, AppUtil.getFoldState(),
                    this.displayMode, AppUtil.getFoldState());
        }

        if (!canUpdateDisplayMode()) {
            // Cleared on rejection, so an old selfie result cannot affect the next display change.
            isRearCamSelfieSwitchPending = false;
            return;
        }

        boolean updated = false;

        if (CustomConfigurationUtil.isInwardFoldProductH()) {
            // A rear-state change only rescales the shutter button and clears the flag. The mode
            // switch below is skipped.
            if (FoldScreenManager.isRearStateChanging()) {
                Logger.d(TAG, "Rear state is changing ,ignore update mode.");
                AppUtil.runOnUiThread(() -> updateShutterButtonScale(this));
                FoldScreenManager.setRearStateChanged(false);
                updated = true;
            }
        } else {
            // If the observer already handled the prepared change and the front camera mode is
            // active, this second notification is consumed without any other action.
            if (isRearCamSelfieSwitchPending
                    && RearCamSelfieManager.getInstance().isFrontCameraMode()) {
                Logger.i(TAG, "Is change display mode, return");
                isRearCamSelfieSwitchPending = false;
                return;
            }
            updated = RearCamSelfieManager.getInstance().handleDisplayModeChange(displayMode);
            if (updated) {
                refreshOnUiThread(this);
            }
        }

        if (updated) {
            return;
        }

        // For example, lastDisplayMode 1 and displayMode 3 fail both checks and return on products
        // other than inward H.
        boolean isDisplayModeOneToTwo = lastDisplayMode == 1 && this.displayMode == 2;
        boolean isDisplayModeTwoToOne = lastDisplayMode == 2 && this.displayMode == 1;

        if (!isDisplayModeOneToTwo && !isDisplayModeTwoToOne && !CustomConfigurationUtil.isInwardFoldProductH()) {
            return;
        }

        if (isBlackScreen) {
            Logger.i(TAG, "Is power saving mode");
            return;
        }

        // In-flight captures are aborted only when nothing else is running. Otherwise the runnable
        // below is deferred by runOrDefer.
        if (cameraService != null && !isCapturing && !isOnModeSwitching && !isCameraSwitching
                && !ActivityUtil.getCameraEnvironment(activity).get(StartPreviewManager.class)
                .isStartStreamingExecuting()) {
            if (userActionService != null) {
                userActionService.insertBarrier(shutterBarrier);
            }
            // Repeating requests are blocked under the tag before captures are aborted, so a new
            // repeating request is not issued during the flip.
            currentMode.getPreviewFlow().blockSetRepeatingRequest("FLIP_CONTROLLER");
            cameraService.abortCaptures();
            Logger.d(TAG, "abortCapture");
        }

        Runnable runnable;
        if (ArUtil.isArModeInTetonExpand(currentModeName)) {
            // In the expanded AR case, a front camera still uses the normal default-mode switch. A
            // back camera switches to photo mode instead.
            if (CameraUtil.isFrontCamera(((CameraService) cameraController).getCameraCharacteristics())) {
                runnable = displayModeRunnable;
            } else {
                Logger.d(TAG, "is armode in teton expand.");
                runnable = armodeDisplayRunnable;
            }
        } else {
            runnable = displayModeRunnable;
        }

        runOrDefer(runnable);
    }

    /**
     * Shared gate for display updates. It requires resumed state, a usable camera service and
     * camera characteristics, and it excludes transitions that involve mode 4.
     */
    private boolean canUpdateDisplayMode() {
        if (isPaused) {
            Logger.d(TAG, "On pause, return.");
            return false;
        }

        Logger.d(TAG, "camera isOnModeSwitching = " + isOnModeSwitching + "isCameraSwitching = " + isCameraSwitching);
        // By operator precedence this means null OR (closed AND no switch in progress). A closed
        // camera therefore still passes while a mode or camera switch is running.
        if (cameraService == null || cameraService.isCloseState() && !isOnModeSwitching && !isCameraSwitching) {
            Logger.d(TAG, "cameraService is null or is close state, return.");
            return false;
        }

        if (!(cameraController instanceof CameraService)
                || ((CameraService) cameraController).getCameraCharacteristics() == null) {
            Logger.d(TAG, "characteristics is null, return.");
            return false;
        }

        // Rejects the case where the current mode is 4, and the step from 4 to 2. For example,
        // lastDisplayMode 4 with displayMode 2 returns false.
        final boolean isStateChangeCase = (displayMode == 4)
                || (lastDisplayMode == 4 && displayMode == 2);

        if (isStateChangeCase) {
            Logger.debug(TAG, "onScreenDisplayModeChange: {} return!", new Integer[] {
                    this.displayMode });
            return false;
        }

        return true;
    }

    /**
     * Chooses zoom in one of three ways. Aperture modes on outward-fold products use a configured
     * or stored value. Otherwise a per-mode configured default is scaled by the main lens zoom. If
     * getDefaultZoomFromConfig returns -1.0, a fallback of 2.0 for WB twins video or
     * DEFAULT_ZOOM_VALUE is used.
     */
    void updateZoomValue() {
        if (currentMode == null || (currentMode instanceof EmptyMode)) {
            Logger.e(TAG, "mode is null");
            return;
        }
        if (opticalZoomService == null) {
            return;
        }
        Logger.e(TAG, "updateZoomValue: " + currentMode.getModeName() + ", lastDisplay: " + lastDisplayMode
                + ", currentDisplayMode: " + displayMode);
        boolean isApModeOnOutward = "com.hihonor.camera2.mode.aperturephoto.AperturePhotoMode".equals(currentMode.getModeName())
                || "com.hihonor.camera2.mode.aperturewhiteblack.ApertureWhiteBlackMode".equals(currentMode.getModeName());
        if (isApModeOnOutward && CustomConfigurationUtil.isOutwardFoldProduct()) {
            if (CustomConfigurationUtil.isFoldProductWithSecondDisp()) {
                // The configured default is scaled by the main lens zoom. In the stored-preference
                // branch below, the value is applied unscaled.
                opticalZoomService.setZoomValue(CustomConfigurationUtil.getDxoZoomDefaultValue()
                        * opticalZoomService.getMainLensZoom());
            } else {
                String defaultZoom = PreferencesUtil.readString("persist_forever",
                        "aperture_default_zoom",
                        String.valueOf(CustomConfigurationUtil.getDxoZoomDefaultValue()));
                float zoom = SecurityUtil.floatValueOf(defaultZoom);

                opticalZoomService.setZoomValue(zoom);
            }
        } else {
            float defaultZoom = CameraUtil.getDefaultZoomFromConfig(
                    ((CameraService) cameraController).getCameraCharacteristics(), currentMode.getModeName());

            if (defaultZoom == -1.0f) {
                // This test fails only for aperture modes on products that are not outward-fold.
                // Those keep their current zoom.
                if (!isApModeOnOutward) {
                    if ("com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoMode".equals(currentMode.getModeName())) {
                        // default 2x zoom for the WB twins video mode
                        opticalZoomService.setZoomValue(2.0f * opticalZoomService.getMainLensZoom());
                    } else {
                        // For example, DEFAULT_ZOOM_VALUE 1.0 and main lens zoom 2.0 give
                        // setZoomValue(2.0).
                        opticalZoomService.setZoomValue(DEFAULT_ZOOM_VALUE * opticalZoomService.getMainLensZoom());
                    }
                }
                return;
            }

            opticalZoomService.setZoomValue(defaultZoom * opticalZoomService.getMainLensZoom());
        }
    }

    /**
     * Update shutter button scale for the current display.
     */
    public static void updateShutterButtonScale(FlipController fc) {
        if (fc.uiService == null) {
            Logger.e(TAG, "uiService is null");
            return;
        }
        View mButton = fc.uiService.getShutterButton();
        if (null == mButton) {
            Logger.e(TAG, "inflate shutter button failed.");
            return;
        }

        // The second-display case checks first and gets 1.1. The flip UI style gets 0.83. Any
        // other case resets both axes to 1.0.
        float flipHalfShutterRatio = 1.1f;
        float zoomRatio = 1.0f;
        if (CustomConfigurationUtil.isFoldProductWithSecondDisp()) {
            Logger.d(TAG, "on second display, scale shutter button with ratio " + flipHalfShutterRatio);
            zoomRatio = flipHalfShutterRatio;
        } else if (UiStyle.FLIP.equals(UiDataModel.getInstance().getCurrentUiStyle())) {
            flipHalfShutterRatio = 0.83f;
            zoomRatio = flipHalfShutterRatio;
        } else {
            Logger.d(TAG, "Not on second display, reset shutter button with ratio " + zoomRatio);
        }
        mButton.setScaleX(zoomRatio);
        mButton.setScaleY(zoomRatio);
    }

    /**
     * Update resolution features.
     */
    public static void updateResolutionFeatures(FlipController fc) {
        fc.uiService.updateFeature(FeatureId.PHOTO_RESOLUTION);
        fc.uiService.updateFeature(FeatureId.VIDEO_RESOLUTION);
    }

    /**
     * Notify fold state change.
     *
     * @param extra The extra bundle.
     */
    public void onFoldStateChange2(Bundle extra) {
        // The bundle's fold_state key defaults to 0 when it is missing, and 0 is then dropped
        // after the collaborate listeners are notified.
        if (extra == null) {
            Logger.e(TAG, "Bundle extra is null, return.");
            return;
        }

        int newState = extra.getInt("fold_state", 0);
        Logger.e(TAG,
                "onStateChange currentState =" + foldState + " newState =" + newState + " currentDisplayMode ="
                        + displayMode);
        for (FoldStateChangeForCollaborateListener listener : foldStateCollaborateListeners) {
            listener.onFoldStateChange(newState);
        }

        if (newState == 0 || newState == this.foldState) {
            return;
        }

        // The display mode is unchanged on both sides of this report. Only the fold state differs.
        ReporterWrap.atDisplayOrFoldStateChanged(this.displayMode, this.foldState,
                this.displayMode, newState);
        AppUtil.setFoldState(newState);

        // Main view pages are notified through FoldStateChangeListener, which MainViewPage
        // implements.
        for (FoldStateChangeListener listener : mainViewPages) {
            listener.onFoldStateChange(newState);
        }
        if (CustomConfigurationUtil.isInwardFoldProductH()) {
            // foldState still holds the old value here, which is why the assignment comes after
            // this call.
            RearCamSelfieManager.getInstance().onFoldStateChanged(foldState, newState);
        }
        foldState = newState;
        Logger.e(TAG, "fold_state = " + foldState);
    }

    public void removeMainViewPage(MainViewPage mainPage) {
        mainViewPages.remove(mainPage);
    }

    public void removeScreenDisplayModeListener(ScreenDisplayModeChangeListener listener) {
        screenDisplayModeListeners.remove(listener);
    }

    /**
     * Shutter scale and resolution features are both refreshed inside a single UI-thread task.
     */
    static void refreshOnUiThread(FlipController fc) {
        AppUtil.runOnUiThread(() -> {
            updateShutterButtonScale(fc);
            updateResolutionFeatures(fc);
        });
    }

    static void removeStorySwitchBarrier(FlipController fc, boolean needRemoveMessages) {
        // The check makes repeated removal harmless. The timed message, the mode-switch end and
        // the switch result can each reach this point.
        if (!fc.userActionService.hasBarrier(Type.STORY_SWITCH_MODE)) {
            return;
        }

        // The handler for message 1 passes false, because that message has already been delivered.
        if (needRemoveMessages) {
            fc.modeSwitchHandler.removeMessages(1);
        }
        fc.userActionService.removeBarrier(fc.storySwitchBarrier);
    }

    public void updatePreviewParameters(Mode mode) {
        if (!(mode instanceof EmptyMode)) {
            int displayModeTmp = AppUtil.getDisplayMode();
            // Only display mode 3 sets the flag byte to 1. Every other mode sends 0 to both the
            // preview and capture flows.
            boolean ap = (displayModeTmp == 3);
            mode.getPreviewFlow().setParameter(CaptureRequestKeys.DISPLAY_MODE_FLAG, (byte) (ap ? 1 : 0));
            mode.getCaptureFlow().setParameter(CaptureRequestKeys.DISPLAY_MODE_FLAG, (byte) (ap ? 1 : 0));

            // Issues one preview capture request on currentMode with a null callback.
            currentMode.getPreviewFlow().capture(null);
        }
    }

    static void attachCaptureCallback(FlipController fc) {
        Logger.d(TAG, "Attach capture callback to current mode.");
        // Reset here because the new mode's capture flow starts with no capture in progress.
        fc.isCapturing = false;

        // Track capture state so that display mode updates can be deferred.
        if (!(fc.currentMode instanceof EmptyMode) && fc.currentMode.getCaptureFlow() instanceof CaptureFlowImpl) {
            fc.currentMode.getCaptureFlow().addCaptureProcessCallback(fc.captureProcessCallback);
        }
        if (!(fc.currentMode instanceof EmptyMode)) {
            fc.currentMode.getCaptureFlow().addPreCaptureHandler(fc.preCaptureHandler);
        }
    }

    static void showArToPhotoTip(FlipController fc) {
        if (fc.tipsService != null) {
            // The toast is shown for 3000 and is skipped when the tips service is unavailable.
            fc.tipsService.showToast(fc.activity.getString(R.string.ar_mode_flip_tip_for_switch_photo_mode), 3000);
        }
    }

    /**
     * Runs the runnable on the caller's thread when idle. Otherwise it queues the runnable once
     * and sets isNeedUpdateLater so the next completion callback replays it.
     */
    public void runOrDefer(Runnable object) {
        if (object == null) {
            return;
        }
        if (!isCapturing && !isOnModeSwitching && !isCameraSwitching) {
            object.run();
        } else {
            Logger.d(TAG, "Update later." + "isCapturing =" + isCapturing + " isOnModeSwitching =" + isOnModeSwitching
                    + " isCameraSwitching = " + isCameraSwitching);
            if (!pendingRunnables.contains(object)) {
                pendingRunnables.add(object);
            }
            isNeedUpdateLater = true;
        }
    }

    /**
     * Called from capture, mode-switch and camera-switch completions. The replay does not check
     * the other busy flags, so a capture that ends during a mode switch still runs the queued
     * work.
     */
    static void updateOnCaptureOrModeSwitchComplete(FlipController fc) {
        Logger.d(TAG, "updateOnCaptureOrModeSwitchComplete isNeedUpdateLater =" + fc.isNeedUpdateLater);
        if (fc.isNeedUpdateLater) {
            fc.isNeedUpdateLater = false;
            for (Runnable runnable : fc.pendingRunnables) {
                runnable.run();
            }
            fc.pendingRunnables.clear();
        }
    }

    /**
     * Receives the raw fold state from the bundle, including 0 and repeated values.
     */
    public interface FoldStateChangeForCollaborateListener {
        void onFoldStateChange(int i);
    }

    /**
     * Receives only fold states that are new and not 0.
     */
    public interface FoldStateChangeListener {
        void onFoldStateChange(int i);
    }

    /**
     * Called after AppUtil holds the new mode, and before updateDisplayMode decides whether to
     * switch.
     */
    public interface ScreenDisplayModeChangeListener {
        void onScreenDisplayModeChange(int displayMode);
    }
}
