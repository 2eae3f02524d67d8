/*
 * The panorama photo mode decides whether a shutter press may start, then sends the capture down a
 * front-camera or back-camera path depending on which capture flow the mode currently holds.
 * capture() checks the help state, the back guide bar and free storage, then registers itself with
 * the flow. When the flow calls onPreCaptureHandlersFinished, realDoCapture picks the path. The
 * panorama engine later reports stop, finish or cancel through the listener methods, which swap
 * full-screen views on the main thread, drive the shutter drawable's loading animation and forward
 * each event to currentState. The same object serves as the context from which states and views
 * read services, sizes and orientation.
 */
package com.hihonor.camera2.mode.panorama;

import com.hihonor.camera.R;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.ImageFormat;
import android.location.Location;
import android.util.Size;
import android.view.View;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.internal.Key;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.FullScreenView;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.StorageService;
import com.hihonor.camera2.api.platform.TipsPlatformService;
import com.hihonor.camera2.api.platform.UiController;
import com.hihonor.camera2.api.platform.service.FocusService;
import com.hihonor.camera2.api.platform.service.FullScreenPageService;
import com.hihonor.camera2.api.platform.service.ThumbnailService;
import com.hihonor.camera2.api.plugin.PluginManagerController;
import com.hihonor.camera2.api.plugin.configuration.Configuration;
import com.hihonor.camera2.api.plugin.configuration.ModeConfiguration;
import com.hihonor.camera2.api.plugin.configuration.TipConfiguration;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.core.Mode.CaptureFlow;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.impl.ConflictParam;
import com.hihonor.camera2.api.uiservice.DrawableModeType;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.commonui.SavingFullscreenView;
import com.hihonor.camera2.mode.panorama.front.FrontPanoramaHelpState;
import com.hihonor.camera2.mode.panorama.front.FrontPanoramaParameter;
import com.hihonor.camera2.mode.panorama.mode.BackPanoramaCaptureFlowImpl;
import com.hihonor.camera2.mode.panorama.mode.FrontPanoramaCaptureFlowImpl;
import com.hihonor.camera2.mode.panorama.mode.PanoramaCaptureFlowImpl;
import com.hihonor.camera2.mode.panorama.state.AbstractPanoramaState;
import com.hihonor.camera2.mode.panorama.state.PanoramaCapturingState;
import com.hihonor.camera2.mode.panorama.state.PanoramaStateFactory;
import com.hihonor.camera2.mode.panorama.ui.PanoramaCaptureView;
import com.hihonor.camera2.mode.panorama.ui.back.BackPanoramaGuideBar;
import com.hihonor.camera2.mode.panorama.ui.front.FrontPanoramaGuideBar;
import com.hihonor.camera2.modebase.AbstractPhotoMode;
import com.hihonor.camera2.modebase.CaptureMode;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.Log;
import com.hihonor.camera2.utils.PluginContext;
import com.hihonor.camera2.utils.ResourceUtil;
import com.hihonor.camera2.utils.radar.CameraBusinessRadar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全景接口实现类
 *
 */
public class PanoramaMode extends AbstractPhotoMode
        implements PanoramaEventListenerInterface, PanoramaModeContextInterface
        , PanoramaCaptureFlowImpl.PreCaptureHandlersFinishedCallback
        , PanoramaCaptureFlowImpl.ShowCaptureCallback {
    /**
     * tag
     */
    private static final String TAG = PanoramaMode.class.getSimpleName();

    /**
     * backPanoramaGuideBar
     */
    protected BackPanoramaGuideBar backPanoramaGuideBar;

    /**
     * currentLocation
     */
    protected Location currentLocation;

    /**
     * modeContext
     */
    protected PanoramaModeContextInterface modeContext;

    /**
     * panoramaCaptureDrawable
     */
    protected ModeConfiguration.ShutterButtonAnimatable panoramaCaptureDrawable;

    /**
     * panoramaCaptureView
     */
    protected PanoramaCaptureView panoramaCaptureView;

    /**
     * panoramaInterface
     */
    protected PanoramaInterface panoramaInterface;

    /**
     * panoramaShutterButtonAction
     */
    protected PanoramaShutterButtonAction panoramaShutterButtonAction;

    /**
     * panoramaStateFactory
     */
    protected PanoramaStateFactory panoramaStateFactory;

    /**
     * storageService
     */
    protected StorageService storageService;

    /**
     * thumbnailService
     */
    protected ThumbnailService thumbnailService;

    /**
     * tipService
     */
    protected TipsPlatformService tipService;

    /**
     * isPostProcessSupported
     */
    protected boolean isPostProcessSupported = false;

    /**
     * currentState
     */
    protected AbstractPanoramaState currentState;

    /**
     * currentOrientation
     */
    protected int currentOrientation = -1;

    /**
     * focusExecutor
     */
    protected FocusService focusExecutor;

    /**
     * frontPanoramaGuideBar
     */
    protected FrontPanoramaGuideBar frontPanoramaGuideBar;

    /**
     * frontPanoramaParameter
     */
    protected FrontPanoramaParameter frontPanoramaParameter;

    /**
     * orientationValue
     */
    protected int orientationValue = 0;

    /**
     * postPictureSize
     */
    protected Size postPictureSize;

    /**
     * previewLayoutSize
     */
    protected Size previewLayoutSize;

    /**
     * previewSize
     */
    protected Size previewSize;

    /**
     * isSaveImageState
     */
    private boolean isSaveImageState = false;

    /**
     * isFullScreenPageOn
     */
    private boolean isFullScreenPageOn = false;

    /**
     * Full screen page service.
     */
    protected FullScreenPageService fullScreenPageService;

    /**
     * Instantiates a new panorama mode.
     *
     * @param modeContext The mode context.
     */
    public PanoramaMode(Context modeContext) {
        // Only passes the context to the parent; every service, view, state and size field starts
        // null, and init() sets only the shutter drawable.
        super(modeContext);
    }

    /**
     * Static nested runnable holding an explicit mode reference; onPanoramaCanceled posts it so
     * the shutter drawable is reset on the main thread.
     */
    private static class PanoramaCaptureRunnable implements Runnable {
        private PanoramaMode mPanoramaMode;

        private PanoramaCaptureRunnable(PanoramaMode panoramaMode) {
            this.mPanoramaMode = panoramaMode;
        }

        @Override
        public void run() {
            mPanoramaMode.resetDrawable();
        }
    }

    /**
     * Same pattern as the capture runnable, but it hides the full-screen view; hideFullScreenView
     * posts it to the main thread.
     */
    private static class PanoramaModeRunnable implements Runnable {
        private PanoramaMode mPanoramaMode;

        private PanoramaModeRunnable(PanoramaMode panoramaMode) {
            this.mPanoramaMode = panoramaMode;
        }

        @Override
        public void run() {
            mPanoramaMode.hideFullScreenViewOnUi();
        }
    }

    /**
     * Back-camera path: asks the current state to start and shows the full-screen capture view
     * only when the state accepts. It returns true in every case, even when currentState is null
     * or refuses, so onPreCaptureHandlersFinished always reports success for back flows.
     */
    private boolean backPanoramRealDoCapture() {
        boolean isRet = false;
        Logger.d(TAG, "currentState != null before");
        if (null != currentState) {
            Logger.d(TAG, "currentState != null");
            isRet = currentState.onCapture();
        }
        Logger.d(TAG, "BackPanoramaCaptureFlowImpl showCaptureView isRet == " + isRet);
        // Example: if onCapture returns false, no capture view appears, yet the method still
        // returns true.
        if (isRet) {
            showCaptureView();
        }
        return true;
    }

    /**
     * Front-camera path, with the guide bar always shown first on the main thread. In portrait,
     * this mode registers as the show-capture callback so the flow can call onShowCapture later,
     * starts the state and returns true. In landscape, it hides the start hint, runs a normal
     * capture and returns false.
     */
    private boolean frontPanoramRealDoCapture() {
        Logger.d(TAG, "capture setVisibility(View.VISIBLE)");
        HandlerThreadUtil.runOnMainThread(() -> showFrontGuideBarView());
        CaptureFlow captureFlow = super.mode.getCaptureFlow();
        // Only orientation 0 or 180 counts as portrait; 90 or 270 takes the landscape branch.
        if (isScreenPortrait()) {
            Logger.d(TAG, "isScreenPortrait showCaptureView");
            if (captureFlow instanceof PanoramaCaptureFlowImpl) {
                ((PanoramaCaptureFlowImpl) captureFlow).setShowCaptureViewCallback(this);
            }
            if (currentState != null) {
                currentState.onCapture();
            }
            return true;
        } else {
            Logger.d(TAG, "do not showCaptureView");
            tipService.hideHint(modeContext.getPluginContext().getString(R.string.panorama_start_tip));
            // With no post picture size, landscape triggers no capture at all and still returns
            // false.
            if ((captureFlow instanceof PanoramaCaptureFlowImpl) && postPictureSize != null) {
                ((PanoramaCaptureFlowImpl) captureFlow).doNormalCapture();
            }
            return false;
        }
    }

    /**
     * resetCaptureDrawable
     *
     * @param panoramaMode mode
     */
    public static void resetCaptureDrawable(PanoramaMode panoramaMode) {
        // These static helpers exist so code that holds a mode reference can reach the private UI
        // methods; each simply delegates.
        panoramaMode.resetDrawable();
    }

    /**
     * hideFullScreenViewOnMain
     *
     * @param panoramaMode mode
     */
    public static void hideFullScreenViewOnMain(PanoramaMode panoramaMode) {
        panoramaMode.hideFullScreenViewOnUi();
    }

    private void hideFullScreenView() {
        // Posting keeps the UI controller call on the main thread whatever thread reports the
        // panorama event.
        HandlerThreadUtil.runOnMainThread(new PanoramaModeRunnable(this));
    }

    /**
     * showFrontGuideBar
     *
     * @param panoramaMode mode
     */
    public static void showFrontGuideBar(PanoramaMode panoramaMode) {
        panoramaMode.showFrontGuideBarView();
    }

    private void showFrontGuideBarView() {
        // The guide bar may be unassigned, so showing it is skipped rather than throwing.
        if (frontPanoramaGuideBar != null) {
            frontPanoramaGuideBar.show();
        }
    }

    /**
     * hideFullScreenViewOnUi
     */
    private void hideFullScreenViewOnUi() {
        uiController.hideFullScreenView();
    }

    private void resetDrawable() {
        // Unlike capture(), there is no null check here, so init() must already have created the
        // drawable.
        panoramaCaptureDrawable.reset();
    }

    /**
     * Prepares and starts the algorithm. A front flow, which must also be a
     * PanoramaCaptureFlowImpl, is switched to YUV_420_888 output and, when known, to the post
     * picture size. A back flow is only logged. The result is whatever panoramaInterface.onCapture
     * returns.
     */
    public boolean algoStart() {
        CaptureFlow captureFlow = super.mode.getCaptureFlow();
        if (captureFlow instanceof FrontPanoramaCaptureFlowImpl
                && captureFlow instanceof PanoramaCaptureFlowImpl) {
            Log log = Log.begin(TAG, "algoStart");
            ((PanoramaCaptureFlowImpl) captureFlow).setImageFormat(ImageFormat.YUV_420_888);
            if (postPictureSize != null) {
                captureFlow.setParameter(Key.CONTROL_SIZE, postPictureSize);
                log.end();
            }
        } else if (captureFlow instanceof BackPanoramaCaptureFlowImpl) {
            Logger.i(TAG, "algoStart BackPanoramaCaptureFlowImpl");
        }
        // Puts the panel buttons into a conflict state before the algorithm runs;
        // onPanoramaFinished later calls the two-argument overload.
        ActivityUtil.getUiService(getContext()).getPanelController().
                setButtonConflict(true, false, true);
        return panoramaInterface.onCapture();
    }

    public void algoStop() {
        panoramaInterface.closeAlgo();
    }

    public boolean allRequestHasBeenTaken() {
        // No outstanding requests are tracked, so this always reports that all have been taken.
        return true;
    }

    @Override
    public boolean capture(@NonNull CaptureParameter captureParameter) {
        if (currentState instanceof FrontPanoramaHelpState) {
            if (panoramaCaptureDrawable != null) {
                panoramaCaptureDrawable.reset();
            }
            return true;
        }
        CaptureFlow captureFlow = super.mode.getCaptureFlow();
        // For back flows the guide bar must be non-null and visible before a capture may start.
        if (captureFlow instanceof BackPanoramaCaptureFlowImpl && !backPanoramaGuideBar.isShown()) {
            if (panoramaCaptureDrawable != null) {
                panoramaCaptureDrawable.reset();
            }
            return true;
        }
        long availableSize = storageService.getAvailableSpace(storageService.getCameraPreferStoragePath());
        // 104857600 bytes is 100 × 1024 × 1024, i.e. 100 MiB. Because the test is <=, exactly 100
        // MiB free is also rejected.
        if (availableSize <= 104857600L) {
            if (null != tipService) {
                // Shows the not-enough-space tip for 3000 ms, and only when the tip service is
                // present.
                tipService.show(tipConfiguration,
                        pluginContext.getString(ResourceUtil.getStringId(context, "toast_phone_not_enough_space")),
                        3000);
            }
            // This records a radar entry only when the reported space is negative; low but
            // positive space produces just the tip.
            reportInternalStorageErr(availableSize, "capture raw chk storage fail.");
            if (panoramaCaptureDrawable != null) {
                panoramaCaptureDrawable.reset();
            }
            return true;
        }
        CaptureFlow captureFlowLate = super.mode.getCaptureFlow();
        // Registering here makes the flow call onPreCaptureHandlersFinished after its pre-capture
        // handlers run, which is where the front or back capture actually begins.
        if (captureFlowLate instanceof PanoramaCaptureFlowImpl) {
            Logger.d(TAG, "capture");
            ((PanoramaCaptureFlowImpl) captureFlowLate).setPreCaptureHandlersFinishedback(this);
        }
        return super.capture(captureParameter);
    }

    @Override
    public BackPanoramaGuideBar getBackPanoramaGuideBar() {
        return backPanoramaGuideBar;
    }

    @Override
    public Configuration getConfiguration() {
        // Adds this mode's attributes, which carry the panorama shutter drawable set in init(),
        // plus the tip configuration to the parent's configuration.
        Configuration configuration = super.getConfiguration();
        configuration.add(attributes);
        configuration.add(tipConfiguration);
        return configuration;
    }

    @Override
    public Context getContext() {
        return this.context;
    }

    @Override
    public AbstractPanoramaState getCurrentState() {
        return currentState;
    }

    /**
     * Returns an empty map unless the custom configuration asks to disable mirroring for the
     * current camera side. In that case mirror is disabled with the front-mirror-disabled string
     * resource as its message.
     */
    public Map<FeatureId, ConflictParamInterface> getFeatureConflicts(@NonNull FunctionEnvironmentInterface environment) {
        Map<FeatureId, ConflictParamInterface> result = new HashMap<>(16);
        boolean isNeedDisable = CustomConfigurationUtil.isNeedDisableMirrorFunction(environment.isFrontCamera());
        if (isNeedDisable) {
            ConflictParamInterface mirrorItem;
            mirrorItem = new ConflictParam()
                    .disable(ResourceUtil.getStringId(getContext(), CameraUtil.getFrontMirrorDisabledStringName()));
            result.put(FeatureId.MIRROR, mirrorItem);
        }
        return result;
    }

    @Override
    public FrontPanoramaGuideBar getFrontPanoramaGuideBar() {
        return frontPanoramaGuideBar;
    }

    @Override
    public FrontPanoramaParameter getFrontPanoramaParameter() {
        return frontPanoramaParameter;
    }

    @Override
    public boolean getFullScreenPageOn() {
        return isFullScreenPageOn;
    }

    @Override
    public Location getGpsLocation() {
        return currentLocation;
    }

    @Override
    public Mode getMode() {
        return super.mode;
    }

    @Override
    public int getOrientation() {
        // Returns orientationValue, not currentOrientation; isScreenPortrait and the front path
        // rely on this value.
        return orientationValue;
    }

    @Override
    public PlatformService getPlatformService() {
        return platformService;
    }

    @Override
    public PluginContext getPluginContext() {
        return pluginContext;
    }

    @Override
    public Size getPostPictureSize() {
        return postPictureSize;
    }

    @Override
    public SharedPreferences getPreferences() {
        return preferences;
    }

    @Override
    public Size getPreviewLayoutSize() {
        return previewLayoutSize;
    }

    @Override
    public Size getPreviewSize() {
        return previewSize;
    }

    @Override
    public StorageService getStorageService() {
        return storageService;
    }

    public List<FeatureId> getSupportedFeatures(@NonNull FunctionEnvironmentInterface environment) {
        // Fixed feature set for every environment; Arrays.asList gives a fixed-size list, so
        // callers cannot add or remove entries.
        return Arrays.asList(
                FeatureId.EXTERNAL_CONFLICT,
                FeatureId.SETTING_ENTRY,
                FeatureId.OIS,
                FeatureId.VOLUME_KEY,
                FeatureId.PHOTO_RESOLUTION,
                FeatureId.MIRROR,
                FeatureId.ZOOM,
                FeatureId.FILTER_EFFECT_TOGGLE,
                FeatureId.RAPID_CAPTURE,
                FeatureId.MUTE,
                FeatureId.LOCATION,
                FeatureId.ABNORMAL_SDCARD,
                FeatureId.PREFER_STORAGE,
                FeatureId.SIMPLE_PATTERN,
                FeatureId.EXTERNAL_APPLICATION,
                FeatureId.SMART_CAPTURE,
                FeatureId.WATERMARK_GROUP,
                FeatureId.TEMPLATE_WATERMARK_ENTRY
        );
    }

    @Override
    public ThumbnailService getThumbnailService() {
        return thumbnailService;
    }

    @Override
    public TipConfiguration getTipConfiguration() {
        return tipConfiguration;
    }

    @Override
    public TipsPlatformService getTipService() {
        return this.tipService;
    }

    @Override
    public UiController getUiController() {
        return uiController;
    }

    @Override
    public void init(@NonNull CameraEnvironment environment, @NonNull PluginManagerController pluginManagerController) {
        // The parent init must run first because it provides attributes. The panorama animated
        // drawable is then created from the UI service and installed as the shutter drawable.
        // Methods that use panoramaCaptureDrawable without a null check depend on this.
        super.init(environment, pluginManagerController);
        panoramaCaptureDrawable = environment.get(UiServiceInterface.class)
                .createAnimateDrawable(DrawableModeType.MODE_PANORAMA_CAPTURE);
        attributes.setShutterButtonDrawable(panoramaCaptureDrawable);
    }

    /**
     * isScreenPortrait
     *
     * @return boolean
     */
    protected boolean isScreenPortrait() {
        // Any value other than 0 or 180, including the initial 0 default's siblings 90 and 270, is
        // treated as landscape.
        return getOrientation() == 0 || getOrientation() == 180;
    }

    @Override
    public boolean onBackPressed() {
        boolean isRet = false;
        CaptureFlow captureFlow = super.mode.getCaptureFlow();
        if (currentState instanceof PanoramaCapturingState
                && captureFlow instanceof PanoramaCaptureFlowImpl) {
            Logger.d(TAG, "onBackPressed PanoramaCapturingState");
            ((PanoramaCaptureFlowImpl) captureFlow).cancelShowCaptureForBackpress(true);
        }
        Logger.d(TAG, "onBackPressed");
        if (null != currentState) {
            isRet = currentState.onInterrupt(true);
        }
        Logger.d(TAG, "isRet == " + isRet);
        return isRet || super.onBackPressed();
    }

    @Override
    public void onCaptureAvailable() {}

    public void onInterrupt() {
        panoramaInterface.onInterrupt();
    }

    public void onOrientationChanged(int orientation) {
        panoramaInterface.onOrientationChanged(orientation);
    }

    @Override
    public void onPanoramaCanceled() {
        CaptureFlow captureFlow = super.mode.getCaptureFlow();
        if (captureFlow instanceof PanoramaCaptureFlowImpl) {
            PanoramaCaptureFlowImpl captureFlowImpl = (PanoramaCaptureFlowImpl) captureFlow;
            captureFlowImpl.reportCaptureProcessCancelled();
            Logger.d(TAG, "onPanoramaCanceled reportCaptureProcessCancelled");
            captureFlowImpl.setStartTakePicture(false);
        }
        currentState.onPanoramaCanceled();
        hideFullScreenView();
        if (focusExecutor != null) {
            focusExecutor.showCafIndicator(true);
        }
        isSaveImageState = false;
        if (modeContext.getContext() instanceof Activity) {
            HandlerThreadUtil.runOnMainThread(new PanoramaCaptureRunnable(this));
        }
    }

    @Override
    public void onPanoramaFinished() {
        CaptureFlow captureFlow = super.mode.getCaptureFlow();
        if (captureFlow instanceof PanoramaCaptureFlowImpl) {
            PanoramaCaptureFlowImpl captureFlowImpl = (PanoramaCaptureFlowImpl) captureFlow;
            captureFlowImpl.reportCaptureProcessCompleted();
            Logger.d(TAG, "onPanoramaFinished reportCaptureProcessCompleted");
            captureFlowImpl.setStartTakePicture(false);
        }
        hideFullScreenView();
        if (focusExecutor != null) {
            focusExecutor.showCafIndicator(true);
        }
        currentState.onPanoramaFinished();
        isSaveImageState = false;
        if (modeContext.getContext() instanceof Activity) {
            HandlerThreadUtil.runOnMainThread(() -> panoramaCaptureDrawable.completeLoading());
        }
        ActivityUtil.getUiService(getContext()).getPanelController().setButtonConflict(CameraUtil.isSimplePattern(), false);
    }

    @Override
    public void onPanoramaStopped() {
        isSaveImageState = true;
        if (modeContext.getContext() instanceof Activity) {
            HandlerThreadUtil.runOnMainThread(() -> {
                if (backPanoramaGuideBar != null) {
                    backPanoramaGuideBar.setVisibility(View.INVISIBLE);
                }
            });
        }
        if (focusExecutor != null) {
            focusExecutor.showCafIndicator(false);
        }
        HandlerThreadUtil.runOnMainThread(() -> {
            // Hiding before showing makes the saving view replace the capture view rather than
            // stack with it.
            this.uiController.hideFullScreenView();
            this.uiController.showFullScreenView(new SavingFullscreenView(this.context));
            this.panoramaCaptureDrawable.startLoading();
        });
        currentState.onPanoramaStopped();
    }

    public void onPause() {
        // Pause interrupts with false, unlike back press, which passes true; the state interprets
        // the flag.
        if (currentState != null) {
            currentState.onInterrupt(false);
        }
    }

    @Override
    public boolean onPreCaptureHandlersFinished() {
        boolean isDoCapture = realDoCapture();
        CaptureFlow captureFlow = super.mode.getCaptureFlow();
        if (captureFlow instanceof PanoramaCaptureFlowImpl) {
            ((PanoramaCaptureFlowImpl) captureFlow).setStartFrontPanoramaAlgoConditionOpen();
        }
        return isDoCapture;
    }

    @Override
    public void onShowCapture() {
        // Reached from the flow in portrait front capture after frontPanoramRealDoCapture
        // registered this callback.
        showCaptureView();
    }

    @Override
    public void onStopCapture() {
        if (currentState != null) {
            currentState.onCapture();
        }
    }

    /**
     * real do capture
     *
     * @return boolean
     */
    public boolean realDoCapture() {
        // Chooses the path by the flow's concrete type; a flow that is neither front nor back
        // yields false and nothing is captured.
        boolean isDoCapture = false;
        if (super.mode.getCaptureFlow() instanceof FrontPanoramaCaptureFlowImpl) {
            // 前景点击拍摄逻辑
            isDoCapture = frontPanoramRealDoCapture();
        } else if (super.mode.getCaptureFlow() instanceof BackPanoramaCaptureFlowImpl) {
            // 后景点击拍摄逻辑
            isDoCapture = backPanoramRealDoCapture();
        }
        return isDoCapture;
    }

    /**
     * showCaptureView
     */
    protected void showCaptureView() {
        // Wraps panoramaCaptureView as a full-screen view. It accepts events, keeps the preview,
        // disables flash, allows capture, hides all main UI except the shutter and is hidden on
        // pause.
        HandlerThreadUtil.runOnMainThread(() -> uiController.showFullScreenView(new FullScreenView() {
            @Override
            public boolean canAcceptEvent() {
                return true;
            }

            @Override
            public View getView() {
                return panoramaCaptureView;
            }

            @Override
            public boolean isHideOnPause() {
                return true;
            }

            @Override
            public boolean hasPreview() {
                return true;
            }

            @Override
            public boolean isNeedDisableFlash() {
                return true;
            }

            @Override
            public boolean isEnableCapture() {
                return true;
            }

            @Override
            public List<MainUiAreas> needHideAreas() {
                // Capacity 10 for a list that receives a single entry.
                List<MainUiAreas> areas = new ArrayList<>(10);
                areas.add(MainUiAreas.MAIN_UI_AREAS_EXCEPT_SHUTTER_BUTTON);
                return areas;
            }

            @Override
            public boolean onBackPressed() {
                Logger.d(TAG, "showCaptureView onBackPressed");
                return currentState.onInterrupt(true);
            }

            @Override
            public void onVisibilityChanged(int visibility) {
            }
        }));
    }

    /**
     * report Storage Info
     *
     * @param storageSpace storageSpace
     * @param logInfo      logInfo
     */
    private void reportInternalStorageErr(long storageSpace, String logInfo) {
        // Only negative values are recorded. For example, 50 MiB free triggers the tip in
        // capture() but no radar record.
        if (storageSpace < 0) {
            CameraBusinessRadar.saveInternalStorageErrRadar(storageSpace, logInfo);
        }
    }

}
