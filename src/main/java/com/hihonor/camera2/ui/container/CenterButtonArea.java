/*
 * Drives the camera's shutter button as the current mode changes and as captures run, keeping its
 * drawable, animation, accessibility text, enabled state and click listener in step with the
 * capture flow. onCurrentModeChanged is the entry point: it adjusts the pre-capture handler, then
 * on the UI thread runs updateShutterButton with the previous mode, which configures the
 * ShutterController and registers the capture callback. The capture callback starts the capture
 * animation through doShutterAnimation and restores the preview state when a capture completes,
 * fails or is canceled. When a mode needs a shutter lock, the real listener is swapped for a no-op
 * one and restored later, either by a delayed runnable or by the end-of-capture callbacks. Bus
 * subscriptions and the MDM and lifecycle callbacks registered in the constructor feed
 * orientation, preview size, session availability, video policy and first-resume state into this
 * flow.
 */
package com.hihonor.camera2.ui.container;

import mode.CameraMode;

import modeutil.LayoutParamsFactory;

import android.app.Activity;
import android.content.Context;
import android.hardware.camera2.TotalCaptureResult;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.core.LogAndTextHelper;

import captureflow.CaptureFlowUtil;

import com.hihonor.camera.R;
import com.hihonor.camera.controller.PluginStateManager;
import com.hihonor.camera.controller.pluginmanager.PluginManagerInterface;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.CameraController;
import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.internal.VideoFlow;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.TipsPlatformService;
import com.hihonor.camera2.api.platform.service.ActivityLifeCycleService;
import com.hihonor.camera2.api.platform.service.FocusService;
import com.hihonor.camera2.api.platform.service.MdmPolicyService;
import com.hihonor.camera2.api.platform.service.MenuConfigurationService;
import com.hihonor.camera2.api.platform.service.MotionDetectService;
import com.hihonor.camera2.api.platform.service.OneTakeVideoStateService;
import com.hihonor.camera2.api.platform.service.ResolutionService;
import com.hihonor.camera2.api.plugin.configuration.ModeConfiguration;
import com.hihonor.camera2.api.plugin.core.CameraCaptureProcessCallback;
import com.hihonor.camera2.api.plugin.core.CaptureFailure;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.core.Promise;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.uiservice.DrawableModeType;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.controller.ShutterLockHelper;
import com.hihonor.camera2.controller.startpreview.StartPreviewManager;
import com.hihonor.camera2.event.CameraEvent;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.ui.container.footer.FooterBar;
import com.hihonor.camera2.ui.element.ShutterButton;
import com.hihonor.camera2.ui.page.manager.AnimParams;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CollectionUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.Log;
import com.hihonor.camera2.utils.MdmUtil;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.SizeUtil;
import com.hihonor.camera2.utils.Util;
import com.hihonor.util.BusUtil;

import java.util.ArrayList;
import java.util.List;

import filterDirectory.LogMessageBuilder;

import shutter.ShutterController;

import org.greenrobot.eventbus.Subscribe;

/**
 * Listens for mode switches from the plugin manager; the constructor registers it on the bus, and
 * setItem must supply the footer bar and plugin manager before a mode change so that the shutter
 * controller config receives a non-null plugin manager.
 */
public class CenterButtonArea implements PluginManagerInterface.CurrentModeChangedListener {
    private static final int FIFTEEN_HUNDRED = 1500;
    private static final String TAG = CenterButtonArea.class.getSimpleName();
    /**
     * No-op listener installed while the shutter is locked: long clicks return false and every
     * other event is dropped, so presses during the lock window reach neither the
     * ShutterController nor the capture flow.
     */
    private static ShutterButton.OnStateChangedListener stateChangeListen = new ShutterButton.OnStateChangedListener() {
        @Override // com.hihonor.camera2.ui.element.ShutterButton.OnStateChangedListener
        public boolean onLongClick(String tag, View view) {
            return false;
        }

        @Override // com.hihonor.camera2.ui.element.ShutterButton.OnStateChangedListener
        public void onClick(String tag) {
        }

        @Override // com.hihonor.camera2.ui.element.ShutterButton.OnStateChangedListener
        public void onInterrupted() {
        }

        @Override // com.hihonor.camera2.ui.element.ShutterButton.OnStateChangedListener
        public void onTouchDown(String tag) {
        }

        @Override // com.hihonor.camera2.ui.element.ShutterButton.OnStateChangedListener
        public void onCancelled() {
        }
    };
    private final CameraController cameraController;
    private CameraMode currentMode;
    /**
     * Width divided by height of the last preview size, computed in double arithmetic, e.g.
     * 1920x1080 gives about 1.778.
     */
    private double curRatio;
    private FooterBar footerBar;
    private final Context mContext;
    private ResolutionService mResolutionService;
    private MdmPolicyService mdmPolicyService;
    private MenuConfigurationService menuConfigurationService;
    private MotionDetectService motionDetectService;
    private OneTakeVideoStateService oneTakeVideoStateService;
    private final FocusService focusService;
    private Size previewSize;
    private PluginManagerInterface pluginManager;
    private ShutterButton shutterButton;
    private TipsPlatformService tipService;
    /**
     * Set true on each activity resume and cleared by the first mode update that has a previous
     * mode, so the first update after a resume sets the drawable directly instead of animating a
     * switch.
     */
    private boolean isFirstStartCamera = false;
    /**
     * Views whose press state mirrors the shutter: the press listener set in updateShutterButton
     * forwards onPressed to each entry that implements OnPressChangedListener, and removeOldViews
     * takes entries out of both this list and the footer bar.
     */
    private List<View> addedViews = new ArrayList(10);
    /**
     * Bound to the main looper, so every runnable posted here, including the shutter unlock and
     * the end-of-capture UI resets, runs on the UI thread in posting order.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True from capture prepare until completed, failed, finished or canceled;
     * onCaptureProcessPrepareFailed reads it to decide whether the UI still needs a cancel reset.
     */
    private boolean isInCaptureProcessing = false;
    private MdmPolicyService.MdmPolicyCallback mdmPolicyCallback = new MdmPolicyService.MdmPolicyCallback() {
        @Override // com.hihonor.camera2.api.platform.service.MdmPolicyService.MdmPolicyCallback
        public void onVideoPolicyChanged(boolean isDisabled) {
            String str = CenterButtonArea.TAG;
            LogAndTextHelper.appendAndLog(LogMessageBuilder.create("mdm video policy update shutter button enable: "), !isDisabled, str);
            CenterButtonArea.this.shutterButton.setEnabled(ShutterButton.EnableUser.MDM, !isDisabled);
        }
    };
    /**
     * Restores the real ShutterController listener after the lock window that doShutterAnimation
     * opens; the end-of-capture callbacks remove any pending copy of it and restore the listener
     * themselves, so it does not fire after the capture has ended.
     */
    private Runnable enableShutterButtonRunnable = new Runnable() {
        @Override // java.lang.Runnable
        public void run() {
            CenterButtonArea.this.shutterButton.setOnStateChangedListener(CenterButtonArea.this.shutterController);
        }
    };

    private MenuConfigurationService.MenuConfigurationListener triggerModeListener = new MenuConfigurationService.MenuConfigurationListener() {
        @Override // com.hihonor.camera2.api.platform.service.MenuConfigurationService.MenuConfigurationListener
        public void onConfigurationChanged(int mode, @NonNull String key, @NonNull String value) {
            Logger.i(CenterButtonArea.TAG, "trigger mode change. value = " + value);
            // Registered for the super slow motion trigger key only: switching to the auto trigger
            // adds the recording-state handler to the current mode's capture flow, and the manual
            // trigger removes it; other values, or no current mode yet, change nothing.
            if ("trigger_auto".equals(value) && CenterButtonArea.this.currentMode != null) {
                Mode.CaptureFlow flow = CaptureFlowUtil.getCaptureFlow(CenterButtonArea.this.currentMode);
                flow.addPreCaptureHandler(CenterButtonArea.this.recordCheckStatusPreCaptureHandle);
            }
            if ("trigger_manual".equals(value) && CenterButtonArea.this.currentMode != null) {
                Mode.CaptureFlow flow2 = CaptureFlowUtil.getCaptureFlow(CenterButtonArea.this.currentMode);
                flow2.removePreCaptureHandler(CenterButtonArea.this.recordCheckStatusPreCaptureHandle);
            }
        }

        @Override // com.hihonor.camera2.api.platform.service.MenuConfigurationService.MenuConfigurationListener
        public void onStoredConfigurationChanged(int mode, @NonNull String key, @NonNull String value) {
        }
    };

    /**
     * Pre-capture step used only in super slow motion with the auto trigger: it shows the
     * capturing description and switches the button to its recording look before the capture
     * proceeds.
     */
    private Mode.CaptureFlow.PreCaptureHandler recordCheckStatusPreCaptureHandle = new Mode.CaptureFlow.PreCaptureHandler() {
        @Override
        public int getRank() {
            // Rank reported to the capture flow for ordering this handler among the other
            // pre-capture handlers.
            return 37;
        }

        @Override
        public void handle(@NonNull CaptureParameter parameter, @NonNull Promise promise) {
            // Reads currentMode without a null check, so this handler must only be attached while
            // a mode is current; onCurrentModeChanged and triggerModeListener attach it only then.
            String description = CenterButtonArea.this.currentMode.getModeConfiguration().getShutterButtonCapturingDescription();
            CenterButtonArea.this.shutterButton.setContentDescription(description);
            // While the one-take encoder is running the button already shows recording, so the
            // status switch is skipped; the switch is posted to the UI thread because the handler
            // can be called from another thread.
            if (!CenterButtonArea.this.oneTakeVideoStateService.isEnCoderEncoding()) {
                ActivityUtil.runOnUiThread((Activity) CenterButtonArea.this.mContext,
                        () -> CenterButtonArea.this.shutterButton.switchButtonStatus(true));
            }
            // The promise is resolved on every path, including when the status switch is skipped,
            // so the capture flow always continues past this handler.
            promise.done();
        }
    };
    private FunctionEnvironmentInterface functionEnvironment;
    /**
     * Receives the real shutter clicks; it is configured per mode in initShutterController and
     * swapped out for stateChangeListen during a shutter lock.
     */
    private ShutterController shutterController = new ShutterController();
    /**
     * Registered on each new mode's capture flow in updateShutterButton; it moves the button
     * between preview and capturing states as the capture progresses.
     */
    private CameraCaptureProcessCallback callback = new CameraCaptureProcessCallback() {
        @Override // com.hihonor.camera2.api.plugin.core.CameraCaptureProcessCallback
        public void onCaptureProcessPrepare() {
            // Marks the start of a capture so that a later prepare failure is not treated as a
            // cancel.
            CenterButtonArea.this.isInCaptureProcessing = true;
        }

        @Override // com.hihonor.camera2.api.plugin.core.CameraCaptureProcessCallback
        public void onCaptureProcessPrepareFailed() {
            // A prepare failure is routed to the cancel path only when no capture is marked in
            // progress, which resets the animation, description and listener; with a capture in
            // progress the flag is left set and nothing is reset here.
            if (!CenterButtonArea.this.isInCaptureProcessing) {
                onCaptureProcessCanceled();
            }
        }

        @Override // com.hihonor.camera2.api.plugin.core.CameraCaptureProcessCallback
        public void onCaptureProcessStarted(Mode.UserEventType type) {
            // Front super slow motion support skips the capture start animation entirely, as does
            // a running one-take encoder below.
            if (CameraUtil.isFrontSuperSlowSupported(CenterButtonArea.this.functionEnvironment)) {
                return;
            }
            if (CenterButtonArea.this.oneTakeVideoStateService.isEnCoderEncoding()) {
                Logger.i(CenterButtonArea.TAG, "In one take recording");
            } else {
                CenterButtonArea.this.doShutterAnimation();
            }
        }

        @Override // com.hihonor.camera2.api.plugin.core.CameraCaptureProcessCallback
        public void onCaptureProcessCompleted(CaptureParameter parameter, TotalCaptureResult result) {
            // The flag is cleared at once on the calling thread, while the button work is posted
            // to the main handler, because the button must be touched on the UI thread.
            CenterButtonArea.this.isInCaptureProcessing = false;
            final ModeConfiguration modeConfiguration = CenterButtonArea.this.currentMode.getModeConfiguration();
            CenterButtonArea.this.handler.post(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    // Drops a pending delayed unlock first, so the listener is restored here once
                    // instead of also by the timer after this capture has ended.
                    CenterButtonArea.this.handler.removeCallbacks(CenterButtonArea.this.enableShutterButtonRunnable);
                    String isSaveResume = PreferencesUtil.readInSaveResumeState();
                    Logger.d(CenterButtonArea.TAG, "capture complete in Save-Resume state is " + isSaveResume);
                    // Only the exact string "false" ends the capture animation; any other
                    // Save-Resume value, including null, leaves the button unchanged.
                    if ("false".equals(isSaveResume)) {
                        CenterButtonArea.this.shutterButton.animateCaptureEnd();
                        CenterButtonArea.this.shutterButton.setContentDescription(modeConfiguration.getShutterButtonPreviewDescription());
                        // Modes that need the shutter lock had their listener swapped to the no-op
                        // one in doShutterAnimation, so the real controller is put back here.
                        if (ShutterLockHelper.isShutterLockNeeded(CenterButtonArea.this.currentMode)) {
                            CenterButtonArea.this.shutterButton.setOnStateChangedListener(CenterButtonArea.this.shutterController);
                        }
                    }
                }
            });
        }

        @Override // com.hihonor.camera2.api.plugin.core.CameraCaptureProcessCallback
        public void onCaptureProcessFailed(final CaptureFailure failure) {
            // Unlike completion, the failure path restores the description and listener whatever
            // the Save-Resume state is.
            CenterButtonArea.this.isInCaptureProcessing = false;
            final ModeConfiguration modeConfiguration = CenterButtonArea.this.currentMode.getModeConfiguration();
            CenterButtonArea.this.handler.post(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    Logger.d(CenterButtonArea.TAG, "capture fail");
                    CenterButtonArea.this.handler.removeCallbacks(CenterButtonArea.this.enableShutterButtonRunnable);
                    // The reset animation runs only for a non-null failure whose reason is not 10;
                    // for a null failure or reason 10 the button keeps its current animation
                    // state, while the description and listener are still restored.
                    if (failure != null && failure.getReason() != 10) {
                        CenterButtonArea.this.shutterButton.animateCaptureReset();
                    }
                    CenterButtonArea.this.shutterButton.setContentDescription(modeConfiguration.getShutterButtonPreviewDescription());
                    if (ShutterLockHelper.isShutterLockNeeded(CenterButtonArea.this.currentMode)) {
                        CenterButtonArea.this.shutterButton.setOnStateChangedListener(CenterButtonArea.this.shutterController);
                    }
                }
            });
        }

        @Override // com.hihonor.camera2.api.plugin.core.CameraCaptureProcessCallback
        public void onCaptureProcessFinished() {
            CenterButtonArea.this.isInCaptureProcessing = false;
        }

        @Override // com.hihonor.camera2.api.plugin.core.CameraCaptureProcessCallback
        public void onCaptureProcessCanceled() {
            // Also reached from onCaptureProcessPrepareFailed when no capture was in progress, so
            // it must work even if capture start never ran.
            CenterButtonArea.this.isInCaptureProcessing = false;
            final ModeConfiguration modeConfiguration = CenterButtonArea.this.currentMode.getModeConfiguration();
            CenterButtonArea.this.handler.post(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    CenterButtonArea.this.handler.removeCallbacks(CenterButtonArea.this.enableShutterButtonRunnable);
                    // Stops the video counting animation rather than ending a photo capture, then
                    // returns the button to its preview description and listener.
                    CenterButtonArea.this.shutterButton.animateStopVideoCounting();
                    CenterButtonArea.this.shutterButton.setContentDescription(modeConfiguration.getShutterButtonPreviewDescription());
                    if (ShutterLockHelper.isShutterLockNeeded(CenterButtonArea.this.currentMode)) {
                        CenterButtonArea.this.shutterButton.setOnStateChangedListener(CenterButtonArea.this.shutterController);
                    }
                }
            });
        }
    };
    /**
     * Only onResume has an effect: it re-arms isFirstStartCamera so that the first mode update
     * after a resume sets the drawable directly.
     */
    private ActivityLifeCycleService.LifeCycleCallback lifeCycleCallback = new ActivityLifeCycleService.LifeCycleCallback() {
        @Override // com.hihonor.camera2.api.platform.service.ActivityLifeCycleService.LifeCycleCallback
        public void onWindowFocusChanged(boolean hasFocus) {
        }

        @Override // com.hihonor.camera2.api.platform.service.ActivityLifeCycleService.LifeCycleCallback
        public void onResume() {
            CenterButtonArea.this.isFirstStartCamera = true;
        }

        @Override // com.hihonor.camera2.api.platform.service.ActivityLifeCycleService.LifeCycleCallback
        public void onPause() {
        }

        @Override // com.hihonor.camera2.api.platform.service.ActivityLifeCycleService.LifeCycleCallback
        public void onDestroy() {
        }
    };
    /**
     * Both drawables are created once in the constructor and swapped in by
     * shutterButtonReplacement, depending on whether the current PhotoMode resolution counts as
     * ultra resolution.
     */
    private ModeConfiguration.ShutterButtonAnimatable livePhotoShutterDrawable;
    private ModeConfiguration.ShutterButtonAnimatable photoShutterDrawable;

    /**
     * Resolves platform services, registers with the bus and the MDM and lifecycle callbacks, and
     * finds the shutter view when the context is an Activity; with another context the shutter
     * stays null and the UI paths that check it do nothing.
     */
    public CenterButtonArea(@NonNull Context context, @NonNull Bus bus, @NonNull CameraController controller, @NonNull PlatformService platformService, @NonNull FunctionEnvironmentInterface scope) {
        this.mContext = context;
        this.cameraController = controller;
        this.mResolutionService = platformService.getService(ResolutionService.class);
        this.focusService = platformService.getService(FocusService.class);
        this.tipService = platformService.getService(TipsPlatformService.class);
        this.motionDetectService = platformService.getService(MotionDetectService.class);
        this.menuConfigurationService = platformService.getService(MenuConfigurationService.class);
        this.oneTakeVideoStateService = platformService.getService(OneTakeVideoStateService.class);
        // Registration enables the @Subscribe methods below, which receive orientation, preview
        // size and camera service availability events.
        bus.register(this);
        if (context instanceof Activity) {
            this.shutterButton = (ShutterButton) ((Activity) context).findViewById(R.id.shutter_button);
            // On this algorithm architecture with click-down capture supported, the shutter starts
            // disabled under the MDM enable user; it becomes enabled again when a mode update or
            // an MDM policy callback sets that user's state.
            if (Util.isAlgoArch1() && CameraUtil.isClickDownCaptureSupported(scope.getCharacteristics())) {
                ShutterButton shutterButton = this.shutterButton;
                if (shutterButton != null) {
                    shutterButton.setEnabled(ShutterButton.EnableUser.MDM, false);
                }
            }
        }
        this.mdmPolicyService = platformService.getService(MdmPolicyService.class);
        this.mdmPolicyService.addMdmPolicyCallback(this.mdmPolicyCallback);
        this.functionEnvironment = scope;
        // The UI service comes from the camera environment of the context, not from
        // platformService, and is used only here to build the two shutter drawables.
        UiServiceInterface uiService = ActivityUtil.getCameraEnvironment(context).get(UiServiceInterface.class);
        this.livePhotoShutterDrawable = uiService.createAnimateDrawable(DrawableModeType.MODE_LIVEPHOTO);
        this.photoShutterDrawable = uiService.createAnimateDrawable(DrawableModeType.MODE_CAPTURE);
        platformService.getService(ActivityLifeCycleService.class).addCallback(this.lifeCycleCallback);
    }

    /**
     * Pushes the shared services into the controller on every call, but builds a new per-mode
     * config only when the camera controller is a CameraService, because the characteristics come
     * from that type; otherwise the controller keeps its previous config.
     */
    private void initShutterController(CameraMode mode) {
        this.shutterController.setFocusService(this.focusService);
        this.shutterController.setTipService(this.tipService);
        this.shutterController.setMotionDetectService(this.motionDetectService);
        this.shutterController.setMenuConfigurationService(this.menuConfigurationService);
        CameraController cameraController = this.cameraController;
        if (cameraController instanceof CameraService) {
            ShutterController.ShutterControllerConfig config = new ShutterController.ShutterControllerConfig();
            config.setShutterButton(this.shutterButton);
            config.setPluginManager(this.pluginManager);
            config.setCameraCharacteristics(((CameraService) this.cameraController).getCameraCharacteristics());
            config.setMode(mode);
            config.setFunctionEnvironment(this.functionEnvironment);
            config.setStartPreviewManager(ActivityUtil.getCameraEnvironment(this.mContext).get(StartPreviewManager.class));
            this.shutterController.setConfig(config);
        }
    }

    /**
     * Removes from the footer bar, and forgets, each tracked view that is not in the new content
     * list, so views kept across the change stay attached.
     */
    private void removeOldViews(List<View> newAddedContent) {
        List<View> oldViews = CollectionUtil.subtraction(this.addedViews, newAddedContent);
        for (View viewItem : oldViews) {
            this.footerBar.removeView(viewItem);
        }
        this.addedViews.removeAll(oldViews);
    }

    /**
     * Hands the switch animation parameters to the button; does nothing when no shutter view was
     * found.
     */
    private void runDealShutterButtonAction(AnimParams params, CameraMode mode) {
        ShutterButton shutterButton = this.shutterButton;
        if (shutterButton != null) {
            shutterButton.dealAction(params, mode);
        }
    }

    private void setNullListener() {
        this.shutterButton.setOnStateChangedListener(stateChangeListen);
    }

    /**
     * Decides whether a mode switch plays the shutter switch animation, e.g. PhotoMode to
     * BurstMode, BurstMode to PhotoMode, SuperNightMode to itself or SuperCameraMode to itself
     * give false, LivePhotoMode to itself gives false only when best-moment live photo is
     * supported, and PhotoMode to PhotoMode gives true.
     */
    private boolean shouldAnimateSwitchMode(String lastModeName, String currentModeName) {
        boolean bypassPhotoModeAnimate = "com.hihonor.camera2.mode.burst.BurstMode".equals(currentModeName);
        boolean bypassBurstModeAnimate = "com.hihonor.camera2.mode.burst.BurstMode".equals(lastModeName) && "com.hihonor.camera2.mode.photo.PhotoMode".equals(currentModeName);
        boolean bypassLivePhotoModeAnimate = CameraUtil.isLivePhotoBestMomentSupported() && "com.hihonor.camera2.mode.livephoto.LivePhotoMode".equals(lastModeName) && "com.hihonor.camera2.mode.livephoto.LivePhotoMode".equals(currentModeName);
        boolean bypassSuperNightMode = "com.hihonor.camera2.mode.supernight.SuperNightMode".equals(currentModeName) && currentModeName.equals(lastModeName);
        boolean bypassSuperPhotographMode = "com.hihonor.camera2.mode.supercamera.SuperCameraMode".equals(currentModeName) && currentModeName.equals(lastModeName);
        // Any one bypass condition suppresses the animation; the result is true only when none
        // applies.
        boolean shouldAnimate = (bypassPhotoModeAnimate || bypassBurstModeAnimate || bypassLivePhotoModeAnimate || bypassSuperNightMode || bypassSuperPhotographMode) ? false : true;
        return shouldAnimate;
    }

    /**
     * Only when isMiamiProduct is true and the mode is PhotoMode, the drawable follows the current
     * resolution: an ultra resolution uses the live photo drawable and any other resolution uses
     * the photo drawable.
     */
    private void shutterButtonReplacement(ModeConfiguration modeConfiguration) {
        if (CustomConfigurationUtil.isMiamiProduct()) {
            if ("com.hihonor.camera2.mode.photo.PhotoMode".equals(modeConfiguration.getName())) {
                String resolution = this.mResolutionService.getCurrentResolution();
                Size size = SizeUtil.convertSizeStringToSize(resolution);
                if (SizeUtil.isUltraResolution(size)) {
                    this.shutterButton.setDrawable(this.livePhotoShutterDrawable);
                } else {
                    this.shutterButton.setDrawable(this.photoShutterDrawable);
                }
            }
        }
    }

    /**
     * Uses lastMode, the mode before the switch, to choose between a direct drawable set and a
     * switch animation, then rewires the controller, the press forwarding and the capture callback
     * for the new mode; returns null and does nothing when no shutter view exists.
     */
    private View updateShutterButton(CameraMode lastMode, CameraMode modePluginWrap) {
        final ModeConfiguration modeConfiguration = modePluginWrap.getModeConfiguration();
        if (this.shutterButton == null) {
            Logger.d(TAG, "the shutter button is null");
            return null;
        }
        // Drawable, description and MDM updates run only when the Save-Resume state is the string
        // "false"; the controller, listener and capture callback wiring below happens in every
        // state.
        String isSaveResume = PreferencesUtil.readInSaveResumeState();
        Logger.d(TAG, "in Save-Resume state is " + isSaveResume);
        if ("false".equals(isSaveResume)) {
            HandlerThreadUtil.runOnMainThread(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    CenterButtonArea.this.shutterButton.setContentDescription(modeConfiguration.getShutterButtonPreviewDescription());
                    if (!CenterButtonArea.this.oneTakeVideoStateService.isEnCoderEncoding()) {
                        CameraMode cameraMode = lastMode;
                        if (cameraMode != null) {
                            // The first update after a resume sets the drawable with no animation
                            // and consumes the flag, so later switches can animate.
                            if (CenterButtonArea.this.isFirstStartCamera) {
                                Logger.d(CenterButtonArea.TAG, "isFirstStartCamera is true");
                                CenterButtonArea.this.shutterButton.setDrawable(modeConfiguration.getShutterButtonDrawable());
                                CenterButtonArea.this.isFirstStartCamera = false;
                            } else if (CenterButtonArea.this.shouldAnimateSwitchMode(cameraMode.getModeConfiguration().getName(), modeConfiguration.getName())) {
                                CenterButtonArea.this.shutterButton.animateSwitchMode(modePluginWrap);
                            } else {
                                Logger.pass();
                            }
                        } else {
                            Logger.d(CenterButtonArea.TAG, "LastMode is null.");
                            CenterButtonArea.this.shutterButton.setDrawable(modeConfiguration.getShutterButtonDrawable());
                        }
                        // Runs after the drawable choice so that, for PhotoMode where
                        // isMiamiProduct applies, the resolution-specific drawable replaces the
                        // one just set.
                        CenterButtonArea.this.shutterButtonReplacement(modeConfiguration);
                    }
                    // The MDM enable state is refreshed for every new mode, even while the
                    // one-take encoder is running, so a mode disabled by policy always turns the
                    // shutter off.
                    boolean isModeDisabled = MdmUtil.isModeDisabled(modePluginWrap.getModeConfiguration().getName());
                    CenterButtonArea.this.shutterButton.setEnabled(ShutterButton.EnableUser.MDM, !isModeDisabled);
                }
            });
        }
        // Must run before the capture callback is registered so that the controller already holds
        // the new mode's config when the new mode's captures start.
        initShutterController(modePluginWrap);
        // Replaces any earlier press listener, so only the views in addedViews at press time
        // follow the shutter's pressed state.
        this.shutterButton.setOnPressChangedListener(new ShutterButton.OnPressChangedListener() {
            @Override // com.hihonor.camera2.ui.element.ShutterButton.OnPressChangedListener
            public void onPressed(boolean pressed) {
                for (View view : CenterButtonArea.this.addedViews) {
                    if (view instanceof ShutterButton.OnPressChangedListener) {
                        ((ShutterButton.OnPressChangedListener) view).onPressed(pressed);
                    }
                }
            }
        });
        // Hooks this class into the new mode's capture lifecycle so the capture start and end
        // callbacks above drive the button.
        modePluginWrap.getModePlugin().getMode().getCaptureFlow().addCaptureProcessCallback(this.callback);
        return this.shutterButton;
    }

    /**
     * Runs the mode-switch animation with external parameters; it does nothing unless the
     * Save-Resume state is "false" and the one-take encoder is idle.
     */
    public void dealShutterButtonAction(final AnimParams params, CameraMode lastMode, final CameraMode currentMode) {
        Logger.i(TAG, "deal shutter button animator action");
        if (!"false".equals(PreferencesUtil.readInSaveResumeState())) {
            return;
        }
        if (this.oneTakeVideoStateService.isEnCoderEncoding()) {
            return;
        }
        // With no previous mode nothing animates: the drawable is set directly unless the button
        // reports that it changes its drawable after function attach, in which case it is left to
        // the button.
        if (lastMode == null) {
            if (!this.shutterButton.isChangeDrawableAfterFunctionAttach(currentMode)) {
                this.shutterButton.setDrawable(currentMode.getModeConfiguration().getShutterButtonDrawable());
                return;
            }
            return;
        }
        // Uses the same bypass rules as updateShutterButton, then posts to the main thread because
        // dealAction touches the view.
        if (shouldAnimateSwitchMode(lastMode.getModeConfiguration().getName(), currentMode.getModeConfiguration().getName())) {
            HandlerThreadUtil.runOnMainThread(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    CenterButtonArea.this.runDealShutterButtonAction(params, currentMode);
                }
            });
        }
    }

    /**
     * Starts the capture animation; does nothing without a shutter view or a current mode, or when
     * the mode has no shutter drawable.
     */
    public void doShutterAnimation() {
        CameraMode cameraMode;
        ShutterButton shutterButton = this.shutterButton;
        if (shutterButton == null || this.handler == null || (cameraMode = this.currentMode) == null) {
            return;
        }
        final ModeConfiguration modeConfiguration = cameraMode.getModeConfiguration();
        if (modeConfiguration.getShutterButtonDrawable() != null) {
            this.handler.post(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    Logger.d(CenterButtonArea.TAG, "capture start" + this);
                    CenterButtonArea.this.shutterButton.setContentDescription(modeConfiguration.getShutterButtonCapturingDescription());
                    CenterButtonArea.this.shutterButton.animateCaptureStart();
                    if (ShutterLockHelper.isShutterLockNeeded(CenterButtonArea.this.currentMode)) {
                        // Ignore shutter presses until the listener is restored after the delay
                        CenterButtonArea.this.setNullListener();
                        // Uses the same value as FIFTEEN_HUNDRED: 1500 ms after the start of the
                        // capture animation the real listener is restored, unless an
                        // end-of-capture callback has already removed this runnable and restored
                        // it.
                        CenterButtonArea.this.handler.postDelayed(CenterButtonArea.this.enableShutterButtonRunnable, 1500L);
                    }
                }
            });
        }
    }

    @Override // com.hihonor.camera.controller.pluginmanager.PluginManagerInterface.CurrentModeChangedListener
    public void onCurrentModeChanged(@NonNull final CameraMode currentMode) {
        // The capture flow of the incoming mode is updated on the calling thread before any UI
        // work, so the pre-capture handler set is correct before the first capture in this mode.
        Mode.CaptureFlow flow = CaptureFlowUtil.getCaptureFlow(currentMode);
        ShutterButton shutterButton = this.shutterButton;
        if (shutterButton != null) {
            shutterButton.setCurrentMode(currentMode);
        }
        // Entering super slow motion listens for trigger changes and attaches the handler at once
        // if the flow is already in auto trigger; any other mode detaches it from its own flow.
        if (LayoutParamsFactory.isMode(currentMode, "com.hihonor.camera2.mode.superslowmotion.SuperSlowMotionMode")) {
            this.menuConfigurationService.addMenuConfigurationListener(this.triggerModeListener, new String[]{"super_slow_motion_trigger"});
            if ((flow instanceof VideoFlow) && ((VideoFlow) flow).isAutoTriggerMode()) {
                flow.addPreCaptureHandler(this.recordCheckStatusPreCaptureHandle);
            }
        } else {
            flow.removePreCaptureHandler(this.recordCheckStatusPreCaptureHandle);
        }
        // Without an Activity there is no UI thread to post to, so only the capture flow changes
        // above take effect.
        if (!(this.mContext instanceof Activity)) {
            return;
        }
        ActivityUtil.runOnUiThread((Activity) this.mContext, new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                Log log = Log.begin(CenterButtonArea.TAG, "centerButton onCurrentModeChanged");
                // Passes the stored mode before it is overwritten below, so updateShutterButton
                // sees the real previous mode; swapping these two lines would make every switch
                // look like a same-mode switch.
                CenterButtonArea.this.updateShutterButton(CenterButtonArea.this.currentMode, currentMode);
                CenterButtonArea.this.removeOldViews(null);
                CenterButtonArea.this.currentMode = currentMode;
                // Mode-changed listeners on the bus are notified and the plugin state is refreshed
                // only after currentMode points to the new mode.
                BusUtil.notifyModeChanged(CenterButtonArea.this.functionEnvironment.getBus());
                PluginStateManager.getInstance().refreshState();
                log.end();
            }
        });
    }

    @Subscribe(sticky = true)
    public void onOrientationChanged(@NonNull GlobalChangeEvent.OrientationChanged event) {
        this.shutterController.onOrientationChanged(event.getOrientationChanged());
    }

    /**
     * Clears every runnable queued on the main handler, including a pending shutter unlock and
     * posted end-of-capture resets, before pausing the controller.
     */
    public void onPause() {
        Handler handler = this.handler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        this.shutterController.onPause();
    }

    @Subscribe(sticky = true)
    public void onPreviewSizeChanged(@NonNull CameraEvent.PreviewSizeChanged event) {
        this.previewSize = event.getSize();
        Size size = this.previewSize;
        // Width is cast to double before the division, so it is not integer division, e.g.
        // 4000x3000 gives 1.3333; a zero height yields Infinity, or NaN when both sides are zero.
        this.curRatio = (double) size.getWidth() / size.getHeight();
    }

    @Subscribe(sticky = true)
    public void onSessionAvailable(@NonNull CameraEvent.CameraServiceAvailable event) {
        // Forwards camera service availability to the controller.
        this.shutterController.setSessionAvailable(event.isAvailable());
    }

    /**
     * Ends the capture animation directly on the calling thread, not through the main handler,
     * with no null check on the shutter view.
     */
    public void onVideoStopped() {
        Logger.d(TAG, "onVideoStopped");
        this.shutterButton.animateCaptureEnd();
    }

    /**
     * Must run before onCurrentModeChanged: the plugin manager goes into the controller config and
     * the footer bar is used by removeOldViews.
     */
    public void setItem(FooterBar footerBar, PluginManagerInterface pluginManager) {
        this.pluginManager = pluginManager;
        this.footerBar = footerBar;
    }

    /**
     * Passes the UI service to the controller.
     */
    public void setUiService(UiServiceInterface param) {
        ShutterController shutterController = this.shutterController;
        if (shutterController != null) {
            shutterController.setUiService(param);
        }
    }

    /**
     * Stops a recording by replaying the tag as a shutter click on the controller, the same path a
     * real button click takes.
     */
    public void stopRecording(String tag) {
        this.shutterController.onClick(tag);
    }
}
