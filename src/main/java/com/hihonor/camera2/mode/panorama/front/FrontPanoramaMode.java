/*
 * Runs the front-camera panorama capture mode as a plugin on top of PanoramaMode. init() builds
 * the mode implementation, the guide bar, the parameter holder and the capture view, and registers
 * the countdown callback. active() turns on the PANORAMA_MODE request key, subscribes to bus
 * events, creates a FrontPanorama algorithm and binds it to the capture flow, then picks a state
 * and starts it 600 ms later. deactive() undoes those steps in roughly reverse order, and
 * destroy() releases what init() acquired. State changes go through panoramaStateFactory, and
 * orientation and focus-loss parameter changes are routed to the current state. A static
 * initializer loads the native libraries, and support is reported only when both the configuration
 * flag and both libraries are present.
 */
package com.hihonor.camera2.mode.panorama.front;

import com.hihonor.camera.R;
import android.content.Context;
import android.hardware.camera2.TotalCaptureResult;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.StorageService;
import com.hihonor.camera2.api.platform.TipsPlatformService;
import com.hihonor.camera2.api.platform.service.CountDownService;
import com.hihonor.camera2.api.platform.service.FocusService;
import com.hihonor.camera2.api.platform.service.FullScreenPageService;
import com.hihonor.camera2.api.platform.service.ResolutionService;
import com.hihonor.camera2.api.platform.service.ThumbnailService;
import com.hihonor.camera2.api.plugin.PluginManagerController;
import com.hihonor.camera2.api.plugin.configuration.ModeConfiguration;
import com.hihonor.camera2.api.plugin.configuration.TipConfiguration;
import com.hihonor.camera2.api.plugin.constant.ModeType;
import com.hihonor.camera2.api.plugin.core.CameraCaptureProcessCallback;
import com.hihonor.camera2.api.plugin.core.CaptureFailure;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.event.CameraEvent;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.mode.panorama.PanoramaInterface;
import com.hihonor.camera2.mode.panorama.PanoramaMode;
import com.hihonor.camera2.mode.panorama.PanoramaModeRunnable;
import com.hihonor.camera2.mode.panorama.PanoramaShutterButtonAction;
import com.hihonor.camera2.mode.panorama.ParameterChangedListener;
import com.hihonor.camera2.mode.panorama.algo.front.FrontPanorama;
import com.hihonor.camera2.mode.panorama.algo.front.FrontPanoramaBeautyAlgo;
import com.hihonor.camera2.mode.panorama.algo.front.FrontPanoramaBeautyHIDLAlgo;
import com.hihonor.camera2.mode.panorama.mode.FrontPanoramaModeImp;
import com.hihonor.camera2.mode.panorama.mode.PanoramaCaptureFlowImpl;
import com.hihonor.camera2.mode.panorama.state.AbstractPanoramaState;
import com.hihonor.camera2.mode.panorama.state.PanoramaPreviewState;
import com.hihonor.camera2.mode.panorama.state.PanoramaStateChangerInterface;
import com.hihonor.camera2.mode.panorama.ui.PanoramaCaptureView;
import com.hihonor.camera2.mode.panorama.ui.front.FrontPanoramaGuideBar;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.ResDef;
import com.hihonor.camera2.utils.ResourceUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import camerakeys.CaptureKeys;
import camerakeys.CharacteristicKeys;

public class FrontPanoramaMode extends PanoramaMode implements PanoramaStateChangerInterface, ParameterChangedListener {
    /**
     * Resource names, not text; initPanoramaCaptureView() resolves them at runtime through
     * ResourceUtil.
     */
    private static final String ACCESSIBILITY_CAPTURE_STOP = "accessibility_capture_stop";

    private static final String BG_CAMERA_SHUTTERBUTTON_BACKGROUND_DR = "bg_camera_shutterbutton_background_dr";

    private static final String BG_CAMERA_SHUTTERBUTTON_CIRCLE_BACKGROUND_DR =
        "bg_camera_shutterbutton_circle_background_dr";

    private static final String CLICK_TO_CAPTURE = "click_to_capture";

    private static final long DELAYMILLIS = 600;

    /**
     * Native library names passed to Util.loadLibrary by loadFrontPanoramaLib(), in this order.
     */
    public static final String FORNT_PANORAMA_CAMERA2_SO_FROM_LIB_ARM = "jni_front_panorama_camera2";

    public static final String HW_PANO_F_SO_FROM_LIB_ARM = "HW_Pano_f";

    private static final String RESOLUTION_LINK = "x";

    private static final String TAG = "OSGI_NCAM_FrontPanoramaMode";

    /**
     * Shared by all instances. Once it is true, loadFrontPanoramaLib() returns early. While it is
     * false, every isFrontPanoramaSupported() call retries both loads.
     */
    private static boolean isFrontPanoramaLibLoaded;

    /**
     * Stop button inside panoramaCaptureView, found in initPanoramaCaptureView(); it stays null if
     * the view or the id is absent, and both uses of it check for that.
     */
    private RelativeLayout circleImageView;

    private RelativeLayout frontPanoramaGuideBarLayout;

    /**
     * Main-looper handler created by active() only when it picks the help state; deactive()
     * removes startStateRunnable from it.
     */
    private Handler startStateHandler;

    private boolean isCaptureAvailable = true;

    /**
     * Mirrors the last value written to PANORAMA_MODE: 0 off, 1 on. active() writes 1 only from 0
     * and deactive() writes 0 only from 1, so a repeated call sends no second request.
     */
    private byte isPanoramaMode = 0;

    /**
     * Keeps postPictureSize in step with later resolution changes; added in active() and removed
     * in deactive(). Only onPostChangeResolution acts, and a string ResDef cannot parse sets the
     * size to null.
     */
    private ResolutionService.ResolutionCallback resolutionCallback = new ResolutionService.ResolutionCallback() {
        public void onPostChangeResolution(String resolution, boolean isPreview) {
            postPictureSize = convertStringToSize(resolution);
        }

        public void onPreChangeResolution(String str, final boolean z) {
        }

        public void onRestartFirstPreviewArrived(final boolean z) {
        }
    };

    /**
     * Added in init() and removed in destroy(), so it outlives each active/deactive cycle. It
     * forwards countdown start and stop to the help state only when that state is current, and
     * always to panoramaInterface when it exists.
     */
    private CountDownService.CountDownCallback countDownListener = new CountDownService.CountDownCallback() {
        public void onCountDownStart(final int i) {
            if (currentState instanceof FrontPanoramaHelpState) {
                ((FrontPanoramaHelpState) currentState).onCountDownStart();
            }
            if (panoramaInterface != null) {
                panoramaInterface.onCountdownStart();
            }
        }

        public void onCountDownStop(final int i, final boolean z) {
            if (currentState instanceof FrontPanoramaHelpState) {
                ((FrontPanoramaHelpState) currentState).onCountDownStop();
            }
            if (panoramaInterface != null) {
                panoramaInterface.onCountdownEnd();
            }
        }
    };

    private boolean isCaptureProcessCallbackAdded;

    /**
     * Posted 600 ms after active() selects the help state; it starts whatever currentState holds
     * when it runs.
     */
    private Runnable startStateRunnable = new Runnable() {
        @Override
        public void run() {
            onStart();
        }
    };

    static {
        // Runs when the class is initialized, so the library flag is settled before any instance
        // exists.
        loadFrontPanoramaLib();
    }

    public FrontPanoramaMode(Context context) {
        super(context);
    }

    private void addCaptureProcessCallback() {
        // The callback is added once, on the first active() call.
        if (isCaptureProcessCallbackAdded) {
            return;
        }
        isCaptureProcessCallbackAdded = true;
        // Only a cancelled capture is handled. It shows the guide bar again, which init() hid, on
        // the main thread because it touches a view.
        this.mode.getCaptureFlow().addCaptureProcessCallback(new CameraCaptureProcessCallback() {
            public void onCapturePostProcessCanceled() {
            }

            @Override
            public void onCapturePostProcessCompleted() {
            }

            @Override
            public void onCaptureProcessCanceled() {
                Logger.d(TAG, "capture setVisibility(View.VISIBLE)");
                HandlerThreadUtil.runOnMainThread(() -> {
                    if (frontPanoramaGuideBar != null) {
                        frontPanoramaGuideBar.show();
                    }
                });
            }

            @Override
            public void onCaptureProcessCompleted(CaptureParameter captureParameter, TotalCaptureResult totalCaptureResult) {
            }

            @Override
            public void onCaptureProcessFailed(CaptureFailure captureFailure) {
            }

            @Override
            public void onCaptureProcessPrepare() {
            }

            @Override
            public void onCaptureProcessPrepareFailed() {
            }

            @Override
            public void onCaptureProcessStarted(Mode.UserEventType userEventType) {
            }
        });
    }

    private void closeImagePostProcess() {
        // Writes 0 to IMAGE_POST_PROCESS on both the preview and the capture flow, then calls
        // capture(null) on the preview flow, the same step setPanoramaModeValue() takes after
        // writing its key.
        byte b = 0;
        this.mode.getPreviewFlow().setParameter(CaptureKeys.IMAGE_POST_PROCESS, Byte.valueOf(b));
        this.mode.getCaptureFlow().setParameter(CaptureKeys.IMAGE_POST_PROCESS, Byte.valueOf(b));
        this.mode.getPreviewFlow().capture(null);
        Logger.d(TAG, "closeImagePostProcess");
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings("DM_BOXED_PRIMITIVE_FOR_PARSING")
    private static Size convertStringToSize(String colonSize) {
        ResDef d = ResDef.from(colonSize);
        if (d == null) {
            return null;
        }
        return d.getSize();
    }

    public static boolean isFrontPanoramaBeautySupport() {
        // True when either beauty path reports support, the plain algorithm or the HIDL
        // capability.
        return FrontPanoramaBeautyAlgo.isFrontPanoramaBeautySupported() || FrontPanoramaBeautyHIDLAlgo.isBeautyHidlCapabilitySupported();
    }

    public static boolean isFrontPanoramaSupported() {
        // Calling the loader again lets a failed static load be retried here. The result needs
        // both the custom configuration flag and both libraries loaded.
        loadFrontPanoramaLib();
        boolean front_panorama_supported = CustomConfigurationUtil.isFrontPanoramaSupported();
        return front_panorama_supported && isFrontPanoramaLibLoaded;
    }

    private void hideGuideBar() {
        FrontPanoramaGuideBar frontPanoramaGuideBar = this.frontPanoramaGuideBar;
        if (frontPanoramaGuideBar != null) {
            frontPanoramaGuideBar.hide();
        }
    }

    /**
     * Loads two native libraries in a fixed order. Each failure is logged and leaves the flag
     * false, so the flag is true only when both libraries load.
     */
    private static void loadFrontPanoramaLib() {
        if (isFrontPanoramaLibLoaded) {
            return;
        }
        try {
            com.hihonor.camera2.utils.Util.loadLibrary(FORNT_PANORAMA_CAMERA2_SO_FROM_LIB_ARM);
            isFrontPanoramaLibLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            isFrontPanoramaLibLoaded = false;
            Logger.i(TAG, "can't loadLibrary jni_front_panorama_camera2" + e.getMessage());
        }
        try {
            com.hihonor.camera2.utils.Util.loadLibrary(HW_PANO_F_SO_FROM_LIB_ARM);
        } catch (UnsatisfiedLinkError e2) {
            isFrontPanoramaLibLoaded = false;
            Logger.i(TAG, "can't loadLibrary HW_Pano_f" + e2.getMessage());
        }
    }

    /**
     * Static entry point that forwards to the private hideGuideBar(); like it, it does nothing
     * when the guide bar is null.
     */
    public static void hideFrontPanoramaGuideBar(FrontPanoramaMode frontPanoramaMode) {
        frontPanoramaMode.hideGuideBar();
    }

    private void registerBus() {
        Bus bus = this.bus;
        if (bus != null) {
            // Registering delivers the latest sticky event of each subscribed type right away, so
            // location, orientation and sizes are filled in at activation.
            bus.register(this);
        }
    }

    private void setPanoramaModeValue(byte panoramaMode) {
        // No-op before init() sets mode. Otherwise the value is recorded first, then written to
        // both flows. Example: active() with isPanoramaMode 0 sends 1; a second active() without
        // deactive() sends nothing.
        if (this.mode == null) {
            return;
        }
        this.isPanoramaMode = panoramaMode;
        this.mode.getPreviewFlow().setParameter(CaptureKeys.PANORAMA_MODE, Byte.valueOf(panoramaMode));
        this.mode.getCaptureFlow().setParameter(CaptureKeys.PANORAMA_MODE, Byte.valueOf(panoramaMode));
        this.mode.getPreviewFlow().capture(null);
        Logger.d(TAG, "setPanoramaModeValue value:" + isPanoramaMode);
    }

    @Override
    public void active() {
        // The superclass sets up first; every step below relies on fields it or init() prepared.
        super.active();
        if (isPanoramaMode == 0) {
            setPanoramaModeValue((byte) 1);
        }
        registerBus();
        // Recomputed on each activation from the current characteristics, so post-processing is
        // switched off only where the camera reports support.
        isPostProcessSupported = isPostProcessSupported(this.cameraCharacteristics);
        if (isPostProcessSupported) {
            closeImagePostProcess();
        }
        // Any orientation other than -1 now differs, so the first OrientationChanged event after
        // activation always notifies the parameter listeners.
        this.currentOrientation = -1;
        // A new algorithm instance per activation; the capture flow, sensor registration and
        // countdown forwarding all use this one.
        this.panoramaInterface = new FrontPanorama(this.modeContext, this);
        Mode.CaptureFlow captureFlow = this.mode.getCaptureFlow();
        if (captureFlow instanceof PanoramaCaptureFlowImpl) {
            PanoramaCaptureFlowImpl panoramaCaptureFlowImpl = (PanoramaCaptureFlowImpl) captureFlow;
            panoramaCaptureFlowImpl.setPanoramaInterface(this.panoramaInterface);
            // The capture flow gets the fresh algorithm and is marked not yet taking a picture. If
            // it is still marked as processing, completion is reported so that old capture does
            // not stay open.
            panoramaCaptureFlowImpl.setStartTakePicture(false);
            if (panoramaCaptureFlowImpl.getisInCaptureProcessing()) {
                panoramaCaptureFlowImpl.reportCaptureProcessCompleted();
            }
        }
        PlatformService platformService = this.platformService;
        if (platformService != null) {
            ResolutionService resolutionService = platformService.getService(ResolutionService.class);
            resolutionService.addResolutionCallback(this.resolutionCallback);
            // The callback hears only later changes, so the mode starts from the resolution already in force.
            postPictureSize = convertStringToSize(resolutionService.getCurrentResolution());
        }
        this.panoramaStateFactory = new FrontPanoramaStateFactory();
        // Orientation and focus-loss notifications reach onParameterChanged() from here until
        // deactive() removes the listener.
        this.frontPanoramaParameter.addParameterChangedListener(this);
        HandlerThreadUtil.runOnMainThread(new PanoramaModeRunnable(this, 1));
        PanoramaInterface panoramaInterface = this.panoramaInterface;
        // Sensor listening is paired with unRegisterSensor() in onPause(), which deactive() calls.
        if (panoramaInterface instanceof FrontPanorama) {
            ((FrontPanorama) panoramaInterface).registerSensor();
        }
        // With a preview or help state from before, or with none, the help state is chosen and
        // started 600 ms later through startStateRunnable. Any other state is kept and not
        // restarted. Unlike changeState(), the old state gets no onStop() here. Example:
        // reactivating from PanoramaPreviewState leads to FrontPanoramaHelpState, then onStart()
        // 600 ms later.
        if (this.currentState != null && (this.currentState instanceof PanoramaPreviewState || (this.currentState instanceof FrontPanoramaHelpState))) {
            this.currentState = this.panoramaStateFactory.getState(this, this.modeContext, this, FrontPanoramaHelpState.class);
            startStateHandler = new Handler(Looper.getMainLooper());
            startStateHandler.postDelayed(startStateRunnable, 600);
        }
        if (this.currentState == null) {
            this.currentState = this.panoramaStateFactory.getState(this, this.modeContext, this, FrontPanoramaHelpState.class);
            startStateHandler = new Handler(Looper.getMainLooper());
            startStateHandler.postDelayed(startStateRunnable, 600);
        }
        // Paired with removeViewIn in deactive().
        this.uiService.addViewIn(this.frontPanoramaGuideBar, Location.PREVIEW_AREA);
        addCaptureProcessCallback();
    }

    @Override
    public boolean allRequestHasBeenTaken() {
        PanoramaInterface panoramaInterface = this.panoramaInterface;
        if (panoramaInterface instanceof FrontPanorama) {
            return ((FrontPanorama) panoramaInterface).allRequestHasBeenTaken();
        }
        return false;
    }

    @Override
    public void changeState(Class cls) {
        AbstractPanoramaState state = this.panoramaStateFactory.getState(this, this.modeContext, this, cls);
        AbstractPanoramaState abstractPanoramaState = this.currentState;
        if (abstractPanoramaState == state) {
            Logger.w(TAG, "changeState same state : " + this.currentState);
            return;
        }
        if (abstractPanoramaState != null) {
            abstractPanoramaState.onStop();
        }
        Logger.i(TAG, "changeState from : " + this.currentState + " to : " + state);
        this.currentState = state;
        state.onStart();
    }

    @Override
    public void deactive() {
        // Unregistered first so no bus event reaches the mode while it is being torn down.
        Bus bus = this.bus;
        if (bus != null) {
            bus.unregister(this);
        }
        if (isPanoramaMode == 1) {
            setPanoramaModeValue((byte) 0);
        }
        // Algorithm teardown comes before onPause(), which unregisters the sensor and hides the
        // mode hint.
        this.panoramaInterface.deactive();
        onPause();
        Logger.d(TAG, "deactive currentState ==" + this.currentState);
        AbstractPanoramaState abstractPanoramaState = this.currentState;
        // The help state's own pending runnables are cleared so none fires after deactivation.
        if (abstractPanoramaState instanceof FrontPanoramaHelpState) {
            ((FrontPanoramaHelpState) abstractPanoramaState).cleanRunnable();
        }
        // Drops the delayed onStart() if it has not run yet, so no state starts after the mode is
        // left.
        startStateHandler.removeCallbacks(startStateRunnable);
        PlatformService platformService = this.platformService;
        if (platformService != null) {
            platformService.getService(ResolutionService.class).removeResolutionCallback(this.resolutionCallback);
        }
        this.frontPanoramaParameter.removeParameterChangedListener(this);
        this.uiService.removeViewIn(this.frontPanoramaGuideBar, Location.PREVIEW_AREA);
        // The superclass is torn down last, after every listener and view this class added is
        // gone.
        super.deactive();
    }

    @Override
    public void destroy() {
        PlatformService platformService = this.platformService;
        if (platformService != null) {
            platformService.getService(CountDownService.class).removeCallback(this.countDownListener);
        }
        FrontPanoramaGuideBar frontPanoramaGuideBar = this.frontPanoramaGuideBar;
        if (frontPanoramaGuideBar != null) {
            frontPanoramaGuideBar.destroy();
        }
        PanoramaInterface panoramaInterface = this.panoramaInterface;
        if (panoramaInterface != null) {
            panoramaInterface.destroy();
        }
        super.destroy();
    }

    @Override
    public Map<FeatureId, ConflictParamInterface> getFeatureConflicts(@NonNull FunctionEnvironmentInterface fei) {
        return new HashMap<>(3);
    }

    @Override
    public Mode getMode() {
        return this.mode;
    }

    @Override
    public List<FeatureId> getSupportedFeatures(@NonNull FunctionEnvironmentInterface functionEnvironmentInterface) {
        return Arrays.asList(FeatureId.EXTERNAL_CONFLICT, FeatureId.SETTING_ENTRY,
            FeatureId.OIS, FeatureId.VOLUME_KEY, FeatureId.PHOTO_RESOLUTION, FeatureId.MIRROR, FeatureId.ZOOM,
            FeatureId.FILTER_EFFECT_TOGGLE, FeatureId.BEAUTY_LEVEL, FeatureId.RAPID_CAPTURE, FeatureId.MUTE,
            FeatureId.LOCATION, FeatureId.WATER_DROP_TIMER_CAPTURE, FeatureId.VOICE_CAPTURE_MODE,
            FeatureId.TOUCH_CAPTURE, FeatureId.ABNORMAL_SDCARD, FeatureId.PREFER_STORAGE,
            FeatureId.SMILE_CAPTURE, FeatureId.FRONT_GESTURE_CAPTURE, FeatureId.ASSISTANT_LINE,
            FeatureId.HORIZONTAL_LEVEL, FeatureId.MOVE_CAPTURE_BUTTON, FeatureId.SIMPLE_PATTERN,
            FeatureId.EXTERNAL_APPLICATION, FeatureId.SMART_CAPTURE, FeatureId.WATERMARK_GROUP,
            FeatureId.TEMPLATE_WATERMARK_ENTRY);
    }

    @Override
    public void init(@NonNull CameraEnvironment cameraEnvironment, @NonNull PluginManagerController pluginManagerController) {
        super.init(cameraEnvironment, pluginManagerController);
        this.mode = new FrontPanoramaModeImp(this.context, this, this.cameraService, this.startPreviewInterface);
        this.attributes.setModeName("com.hihonor.camera2.mode.panorama.front.FrontPanoramaMode");
        this.attributes.setModeType(ModeType.SINGLE_CAPTURE);
        this.attributes.setSupportedEntryType(48);
        this.attributes.setSupportedCamera(1);
        // Both the group name and the opposite camera mode refer to the back panorama mode by its
        // class name.
        this.attributes.setStaticModeGroupName("com.hihonor.camera2.mode.panorama.back.BackPanoramaMode");
        this.attributes.setOppositeCameraMode("com.hihonor.camera2.mode.panorama.back.BackPanoramaMode");
        this.attributes.setIsShowInModeMenu(false);
        // The string id comes from this.context, but the text is read through pluginContext.
        this.attributes.setShutterButtonPreviewDescription(((Context) this.pluginContext).getString(ResourceUtil.getStringId(this.context, "click_to_capture")));
        this.attributes.setBackToModeName(getBackToModeName());
        PlatformService platformService = this.platformService;
        if (platformService != null) {
            this.storageService = platformService.getService(StorageService.class);
            this.tipService = this.platformService.getService(TipsPlatformService.class);
            this.thumbnailService = this.platformService.getService(ThumbnailService.class);
            this.fullScreenPageService = this.platformService.getService(FullScreenPageService.class);
            this.platformService.getService(CountDownService.class).addCallback(this.countDownListener);
            this.focusExecutor = this.platformService.getService(FocusService.class);
        }
        // The mode serves as its own context for the states and the algorithm.
        this.modeContext = this;
        this.panoramaShutterButtonAction = new PanoramaShutterButtonAction(this.bus);
        // The first inflation only tests the root type; the field gets a second, separate
        // inflation.
        if (LayoutInflater.from(this.context).inflate(R.layout.front_panorama_guide_layout, null, false) instanceof RelativeLayout) {
            this.frontPanoramaGuideBarLayout = (RelativeLayout) LayoutInflater.from(this.context).inflate(R.layout.front_panorama_guide_layout, null, false);
        }
        this.frontPanoramaGuideBar = (FrontPanoramaGuideBar) this.frontPanoramaGuideBarLayout.findViewById(R.id.pano_guide_bar_front);
        this.frontPanoramaParameter = new FrontPanoramaParameter();
        this.frontPanoramaParameter.init();
        FrontPanoramaGuideBar frontPanoramaGuideBar = this.frontPanoramaGuideBar;
        // The guide bar starts hidden; a cancelled capture shows it again.
        if (frontPanoramaGuideBar != null) {
            frontPanoramaGuideBar.hide();
            this.frontPanoramaGuideBar.init(this);
        }
        // Same pattern as above: one inflation to test the type and another to keep.
        if (LayoutInflater.from(this.context).inflate(R.layout.panorama_capture_custom_view, null, false) instanceof PanoramaCaptureView) {
            this.panoramaCaptureView = (PanoramaCaptureView) LayoutInflater.from(this.context).inflate(R.layout.panorama_capture_custom_view, null, false);
        }
        initPanoramaCaptureView();
        this.tipConfiguration = initTipConfiguration();
    }

    public void initPanoramaCaptureView() {
        View view = this.panoramaCaptureView;
        if (view != null) {
            this.circleImageView = (RelativeLayout) view.findViewById(R.id.panorama_circle_cancel_pano);
            if (this.circleImageView != null) {
                // The stop button is drawn at almost zero alpha, not fully transparent, and gets
                // an accessibility description and the shutter background.
                this.circleImageView.setAlpha(0.001f);
                this.circleImageView.setContentDescription(this.context.getString(ResourceUtil.getStringId(this.context, ACCESSIBILITY_CAPTURE_STOP)));
                this.circleImageView.setBackground(this.context.getDrawable(ResourceUtil.getDrawableId(this.context, BG_CAMERA_SHUTTERBUTTON_BACKGROUND_DR)));
            }
            ((ImageView) this.panoramaCaptureView.findViewById(R.id.panorama_sector_shadow)).setBackground(this.context.getDrawable(ResourceUtil.getDrawableId(this.context, BG_CAMERA_SHUTTERBUTTON_CIRCLE_BACKGROUND_DR)));
            // The capture view consumes every touch, so nothing under it reacts while it is shown.
            this.panoramaCaptureView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                @edu.umd.cs.findbugs.annotations.SuppressWarnings("SIC_INNER_SHOULD_BE_STATIC_ANON")
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });
            if (this.circleImageView != null) {
                Logger.d(TAG, "circleImageView != null");
                this.circleImageView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        Logger.d(TAG, "takePicture() start");
                        // One shutter press and release fires as soon as the finger goes down, and
                        // the rest of the gesture is consumed without acting.
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            panoramaShutterButtonAction.press("shutterButton");
                            panoramaShutterButtonAction.release("shutterButton");
                        }
                        return true;
                    }
                });
            }
        }
    }

    protected TipConfiguration initTipConfiguration() {
        // Tips for this mode are always shown, as a toast.
        return getBaseTipConfigurationBuilder().tipShowType("tip_show_always").tipToast();
    }

    public boolean isAvailable(@NonNull SilentCameraCharacteristics silentCameraCharacteristics) {
        // The characteristics are ignored; the result depends only on the configuration flag and
        // the native libraries.
        return isFrontPanoramaSupported();
    }

    public boolean isPostProcessSupported(SilentCameraCharacteristics silentCameraCharacteristics) {
        // True only when the characteristic exists and equals 1; null characteristics or a missing
        // key give false.
        if (silentCameraCharacteristics == null) {
            return false;
        }
        Byte b = silentCameraCharacteristics.get(CharacteristicKeys.IMAGE_POST_PROCESS_SUPPORTED);
        if (b != null && b.byteValue() == 1) {
            return true;
        }
        return false;
    }

    @Override
    public void onCaptureAvailable() {
        // Starts true and is set back to true here.
        this.isCaptureAvailable = true;
    }

    @Subscribe(sticky = true)
    public void onGpsLocationChanged(@NonNull GlobalChangeEvent.GpsLocationChanged gpsLocationChanged) {
        // Sticky, so the last known location arrives as soon as registerBus() runs.
        this.currentLocation = gpsLocationChanged.getLocation();
    }

    @Subscribe(sticky = true)
    public void onNavigationBarVisibilityChanged(@NonNull GlobalChangeEvent.NavigationBarVisibilityChanged navigationBarVisibilityChanged) {
        Logger.d(TAG, "onNavigationBarVisibilityChanged: " + navigationBarVisibilityChanged.getVisibility() + "statusChanged:" + navigationBarVisibilityChanged.isStatusChanged());
        // The stop button is realigned only when the bar's status actually changed, not on every
        // visibility report.
        if (!navigationBarVisibilityChanged.isStatusChanged()) {
            return;
        }
        DevkitUiUtil.alignBottomToShutterButton(this.circleImageView, true);
    }

    @Subscribe(sticky = true)
    public void onOrientationChanged(@NonNull GlobalChangeEvent.OrientationChanged orientationChanged) {
        // The parameter notification fires only on a real change. Example: after active() sets -1,
        // an event of 90 notifies and stores 90; a second event of 90 does nothing.
        this.orientationValue = orientationChanged.getOrientationChanged();
        if (this.currentOrientation != this.orientationValue) {
            this.frontPanoramaParameter.notifyParameterChanged(null, "screen_orientation_parameter");
            this.currentOrientation = this.orientationValue;
        }
    }

    @Override
    public void onParameterChanged(Class cls, @Nullable String str) {
        AbstractPanoramaState abstractPanoramaState;
        ModeConfiguration.ShutterButtonAnimatable shutterButtonAnimatable = this.panoramaCaptureDrawable;
        if (shutterButtonAnimatable != null && (shutterButtonAnimatable instanceof ModeConfiguration.PanoramaCaptureDrawable)) {
            if (isScreenPortrait()) {
                ((ModeConfiguration.PanoramaCaptureDrawable) this.panoramaCaptureDrawable).setIsNeedStartAnimation(true);
            } else {
                ((ModeConfiguration.PanoramaCaptureDrawable) this.panoramaCaptureDrawable).setIsNeedStartAnimation(false);
            }
        }
        // Orientation changes go to the int overload of onOrientationChanged with the stored
        // value; focus loss goes to the current state. Any other string, or null, only updates the
        // animation flag.
        if ("screen_orientation_parameter".equals(str)) {
            onOrientationChanged(this.orientationValue);
            Logger.d(TAG, "onParameterChanged()");
        } else if ("window_focus_lost_parameter".equals(str)) {
            abstractPanoramaState = this.currentState;
            if (abstractPanoramaState != null) {
                abstractPanoramaState.onFocusLost();
            }
            Logger.d(TAG, "onFocusLost()");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ((FrontPanorama) this.panoramaInterface).unRegisterSensor();
        this.modeContext.getTipService().hideHint(((Context) this.modeContext.getPluginContext()).getString(R.string.capture_mode_pan_front));
    }

    @Subscribe(sticky = true)
    public void onPreviewLayoutSizeChanged(@NonNull GlobalChangeEvent.PreviewLayoutSizeChanged previewLayoutSizeChanged) {
        // Sticky, like the other handlers, so the size is filled in as soon as the mode registers.
        this.previewLayoutSize = previewLayoutSizeChanged.getSize();
    }

    @Subscribe(sticky = true)
    public void onPreviewSizeChanged(@NonNull CameraEvent.PreviewSizeChanged previewSizeChanged) {
        this.previewSize = previewSizeChanged.getSize();
    }

    public void onStart() {
        // Reached through startStateRunnable; it starts whichever state is current at that moment.
        this.currentState.onStart();
    }

    @Override
    protected void showCaptureView() {
        // The stop button is aligned to the shutter button before the superclass shows the capture
        // view; the navigation bar handler makes the same call with true.
        DevkitUiUtil.alignBottomToShutterButton(this.circleImageView, false);
        super.showCaptureView();
    }
}
