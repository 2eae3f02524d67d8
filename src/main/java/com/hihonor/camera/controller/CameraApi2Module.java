/*
 * Sets up the activity's camera stack in createModule and then drives it through the calls the
 * activity forwards: resume, pause, destroy, input and results. A resume only asks the engine to
 * open the camera. The mode runs when the engine's openCameraSuccess event reaches onDeviceEvent,
 * which calls resumeMode on the UI thread, or resumeModeOnSwitchedCamera on the mode switch thread
 * after a camera switch. The volatile flags carry this state between the activity's thread and the
 * engine's callbacks. The preview, touch, container and full-screen calls forward to uiController,
 * which is an empty controller until setUiController supplies the screen's own.
 */
package com.hihonor.camera.controller;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Size;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.hihonor.camera.R;
import com.hihonor.camera.controller.pluginmanager.PluginFactory;
import com.hihonor.camera.controller.pluginmanager.PluginLoaderStatusListener;
import com.hihonor.camera.controller.pluginmanager.PluginManagerInterface;
import com.hihonor.camera.databinding.MainViewBinding;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.CameraController;
import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.camerafactory.CameraServiceFactory;
import com.hihonor.camera2.api.internal.ApiServices;
import com.hihonor.camera2.api.internal.EmptyUIController;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.FullScreenView;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.UiController;
import com.hihonor.camera2.api.platform.service.ActivityLifeCycleService;
import com.hihonor.camera2.api.platform.service.ArRecorderService;
import com.hihonor.camera2.api.platform.service.AudioRecordStatusService;
import com.hihonor.camera2.api.platform.service.AudioStatusService;
import com.hihonor.camera2.api.platform.service.BlurStatusService;
import com.hihonor.camera2.api.platform.service.CameraAppStateService;
import com.hihonor.camera2.api.platform.service.CameraDeviceService;
import com.hihonor.camera2.api.platform.service.CameraSwitchService;
import com.hihonor.camera2.api.platform.service.CountDownService;
import com.hihonor.camera2.api.platform.service.FullScreenPageService;
import com.hihonor.camera2.api.platform.service.GimbalSdkService;
import com.hihonor.camera2.api.platform.service.GlRenderService;
import com.hihonor.camera2.api.platform.service.JpegPreprocessBarrierService;
import com.hihonor.camera2.api.platform.service.JpegProcessService;
import com.hihonor.camera2.api.platform.service.LowBatteryService;
import com.hihonor.camera2.api.platform.service.LowTempService;
import com.hihonor.camera2.api.platform.service.ModeIndicatorService;
import com.hihonor.camera2.api.platform.service.ModeSwitchService;
import com.hihonor.camera2.api.platform.service.MovementDetectionService;
import com.hihonor.camera2.api.platform.service.OneTakeVideoRecordService;
import com.hihonor.camera2.api.platform.service.OneTakeVideoStateService;
import com.hihonor.camera2.api.platform.service.OrientationAngleService;
import com.hihonor.camera2.api.platform.service.OverlayDrawerService;
import com.hihonor.camera2.api.platform.service.PermissionService;
import com.hihonor.camera2.api.platform.service.RawService;
import com.hihonor.camera2.api.platform.service.ResolutionService;
import com.hihonor.camera2.api.platform.service.SmartAssistantService;
import com.hihonor.camera2.api.platform.service.TouchEventService;
import com.hihonor.camera2.api.platform.service.TwinsVideoStatusService;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.platform.service.VideoRecordService;
import com.hihonor.camera2.api.platform.service.ZoomBarStatusService;
import com.hihonor.camera2.api.plugin.PluginManagerController;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.uicontroller.MoveManagerInterface;
import com.hihonor.camera2.api.uicontroller.PreviewChangedAnimatorUpdateListener;
import com.hihonor.camera2.api.uicontroller.RecorderTimerInterface;
import com.hihonor.camera2.api.uicontroller.TouchEventRank;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.controller.OverTemperatureController;
import com.hihonor.camera2.controller.startpreview.StartPreviewManager;
import com.hihonor.camera2.event.CameraEvent;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.ui.UiModelManager;
import com.hihonor.camera2.ui.container.PreviewLayout;
import com.hihonor.camera2.ui.container.modeswitch.receiver.GalleryInOutReceiver;
import com.hihonor.camera2.ui.guide.DualVideoGuideService;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.page.FullScreenPage;
import com.hihonor.camera2.ui.page.MainViewPage;
import com.hihonor.camera2.ui.page.PageSwitcher;
import com.hihonor.camera2.uiservice.UiServiceImpl;
import com.hihonor.camera2.uiservice.container.effectbar.EffectBarAnimationController;
import com.hihonor.camera2.uiservice.filter.FunctionConflictFilter;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.Coordinate;
import com.hihonor.camera2.utils.CoordinateCalculator;
import com.hihonor.camera2.function.externalflash.ExternalFlashManager;
import com.hihonor.camera2.function.rearselfie.RearCamSelfieManager;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.Util;
import com.hihonor.camera2.utils.constant.ConstantValue;
import com.hihonor.gallery.app.ICameraInteractService;

import java.util.List;

import cameramode.CameraModeContext;
import environment.CameraEnvironment2;
import gimbalsdk.GimbalSdk;
import mode.CameraMode;
import modeindicator.BarrierModeIndicatorService;
import platform.ArRecorderServiceImpl;
import platform.AudioRecordStatusServiceImpl;
import platform.AudioStatusServiceImpl;
import platform.BlurStatusServiceImpl;
import platform.CameraDeviceServiceImpl;
import platform.CameraSwitchServiceImpl;
import platform.CountDownServiceImpl;
import platform.FullScreenPageServiceImpl;
import platform.JpegPreprocessBarrierServiceImpl;
import platform.JpegProcessServiceImpl;
import platform.LowBatteryServiceImpl;
import platform.LowTempServiceImpl;
import platform.MovementDetectionServiceImpl;
import platform.OneTakeVideoRecordServiceImpl;
import platform.OneTakeVideoStateServiceImpl;
import platform.OrientationAngleServiceImpl;
import platform.OverlayDrawerServiceImpl;
import platform.PermissionServiceImpl;
import platform.RawServiceImpl;
import platform.ResolutionServiceImpl;
import platform.SmartAssistantServiceImpl;
import platform.TouchEventServiceImpl;
import platform.TwinsVideoStatusServiceImpl;
import platform.VideoRecordServiceImpl;
import platform.ZoomBarStatusServiceImpl;
import pluginimpl.PluginManagerImpl;
import useraction.UserActionServiceImpl;

/**
 * The camera module of CameraActivity: it builds what the screen runs on (the bus, the platform
 * service with the services the program provides, the camera environment and the plugin manager,
 * which runs every built-in plugin's Activator) and leads them through the activity's life cycle.
 *
 * A staged creation (welcome page or user guide first) builds all that but restores no mode until
 * resumeModuleInStage. The camera engine, made at creation, opens the camera while the screen is
 * resumed; the screen's UI hands its controller over with setUiController.
 */
public class CameraApi2Module implements CameraPluginManager, UiController, PluginManagerController {
    /**
     * The tag of this module's gallery connection logs (see GalleryConnection).
     */
    static final int INIT_FLAG = 0;

    private static final String TAG = "CameraApi2Module";

    private static final String GALLERY_PACKAGE = "com.hihonor.photos";

    /**
     * Static, so getGalleryInteractService can answer without a module reference;
     * onActivityDestroy clears it when the connection is let go.
     */
    static volatile ICameraInteractService galleryInteractService;

    private final CameraActivity activity;

    /**
     * The bus, the services and the environment exist from construction, so createModule only has
     * to wire them together.
     */
    private final Bus bus = new Bus();

    private final PlatformServiceImpl platformService = new PlatformServiceImpl();

    private final UserActionServiceImpl userActionService = new UserActionServiceImpl();

    private final CameraEnvironment2 environment = new CameraEnvironment2();

    private final ActivityLifeCycleServiceImpl lifeCycleService = new ActivityLifeCycleServiceImpl();

    private final TouchEventServiceImpl touchEventService = new TouchEventServiceImpl();

    private final CameraDeviceServiceImpl cameraDeviceService = new CameraDeviceServiceImpl();

    private final CameraSwitchServiceImpl cameraSwitchService = new CameraSwitchServiceImpl();

    private final ResolutionServiceImpl captureResolutionService = new ResolutionServiceImpl();

    private final LowTempServiceImpl lowTempService = new LowTempServiceImpl();

    /**
     * This needs the activity, so it is built in the constructor rather than at the field.
     */
    private final PermissionServiceImpl permissionService;

    private PluginFactory pluginFactory;

    private PluginManagerImpl pluginManager;

    private OverTemperatureController overTemperatureController;

    private CameraService cameraService;

    private CameraController cameraController;

    private CameraDependency cameraDependency;

    private FlipController flipController;

    private GalleryConnection galleryConnection;

    /**
     * Never null: setUiController falls back to the empty controller, so the forwarding methods
     * need no null checks.
     */
    private UiController uiController = EmptyUIController.getInstance();

    private UiServiceImpl uiService;

    private MainViewPage mainViewPage;

    /**
     * Guards createModule against a second build and onDestroyTasks against a second teardown;
     * onResumeTasks also reads it.
     */
    private boolean isCreated = false;

    /**
     * True while a staged creation waits for resumeModuleInStage; onResumeTasks does nothing while
     * it is set.
     */
    private boolean isStaged = false;

    /**
     * Read on the engine's event path and on the mode switch thread as well as the UI thread,
     * hence volatile.
     */
    private volatile boolean isResumed = false;

    /**
     * Set by each resume and cleared when resumeMode runs the mode or when the screen pauses; it
     * also tells onPauseTasks whether the mode actually ran.
     */
    private volatile boolean isModeResumePending;

    /**
     * Set when resumeMode runs the mode, and cleared by the first preview frame after that.
     */
    private volatile boolean isFirstFrameDrawPending;

    /**
     * Set by switchCameraBegin so that the next openCameraSuccess takes the switched-camera path.
     */
    private volatile boolean isCameraSwitchPending;

    /**
     * Consumed by the next resume.
     */
    private boolean isShowFlipTipOnResume = false;

    private final PreviewResolutionCallback resolutionCallback = new PreviewResolutionCallback();

    private final RenderCollaborationCallback renderCollaborationCallback = new RenderCollaborationCallback();

    private ResolutionService resolutionService;

    private GlRenderService glRenderService;

    public CameraApi2Module(CameraActivity activity) {
        this.activity = activity;
        this.permissionService = new PermissionServiceImpl(activity);
    }

    public static ICameraInteractService getGalleryInteractService() {
        return galleryInteractService;
    }

    public void setOverTemperatureController(OverTemperatureController overTemperatureController) {
        this.overTemperatureController = overTemperatureController;
    }

    public OverTemperatureController getOverTemperatureController() {
        return overTemperatureController;
    }

    /**
     * Build the module and start its mode at the next resume.
     *
     * @return whether the module was built
     */
    public boolean createModule(Bundle savedInstanceState, boolean isSecureCamera) {
        return createModule(savedInstanceState, isSecureCamera, false, true);
    }

    /**
     * Build the module; in stage (welcome page or user guide first), its mode waits for
     * resumeModuleInStage.
     *
     * @return whether the module was built
     */
    public boolean createModuleInStage(Bundle savedInstanceState, boolean isSecureCamera, boolean isColdStart) {
        return createModule(savedInstanceState, isSecureCamera, true, isColdStart);
    }

    private boolean createModule(Bundle savedInstanceState, boolean isSecureCamera, boolean isInStage,
            boolean isColdStart) {
        // A second call returns true without rebuilding anything, so its arguments are ignored.
        if (isCreated) {
            return true;
        }
        // These entries are set before the plugin factory is given the environment, so plugins
        // find them from the start.
        environment.set(Context.class, activity);
        environment.set(Bus.class, bus);
        environment.set(PlatformService.class, platformService);
        environment.set(UiController.class, this);
        // For the secure camera this is a marked copy of the saved state; otherwise it is the
        // saved state unchanged, possibly null.
        environment.set(Bundle.class, withSecureSession(savedInstanceState, isSecureCamera));
        // the functions persist their values in the camera's preferences file (PreferencesUtil's)
        environment.set(SharedPreferences.class, activity.getSharedPreferences("preferences", Context.MODE_PRIVATE));
        environment.set(UiModelManager.class, new UiModelManager(activity));
        environment.set(Coordinate.class,
                new CoordinateCalculator(bus, activity, ActivityUtil.getDisplayRotation(activity)));
        // Everything bound here is in place before the plugin factory receives the platform
        // service. The overlay drawer, the full screen page service and the flip controller are
        // bound later, in createUi.
        platformService.bindService(ActivityLifeCycleService.class, lifeCycleService);
        platformService.bindService(CameraAppStateService.class, new CameraAppStateServiceImpl());
        platformService.bindService(UserActionService.class, userActionService);
        platformService.bindService(ModeIndicatorService.class, new BarrierModeIndicatorService());
        platformService.bindService(BlurStatusService.class, new BlurStatusServiceImpl());
        platformService.bindService(OneTakeVideoStateService.class, new OneTakeVideoStateServiceImpl());
        platformService.bindService(OneTakeVideoRecordService.class, new OneTakeVideoRecordServiceImpl());
        platformService.bindService(TouchEventService.class, touchEventService);
        // The module serves as the UI controller both here and in the environment; its calls reach
        // whichever controller setUiController last set.
        platformService.bindService(UiController.class, this);
        platformService.bindService(CameraDeviceService.class, cameraDeviceService);
        platformService.bindService(CameraSwitchService.class, cameraSwitchService);
        platformService.bindService(ResolutionService.class, captureResolutionService);
        platformService.bindService(LowBatteryService.class, new LowBatteryServiceImpl());
        platformService.bindService(LowTempService.class, lowTempService);
        platformService.bindService(CountDownService.class, new CountDownServiceImpl());
        platformService.bindService(RawService.class, new RawServiceImpl());
        platformService.bindService(JpegProcessService.class, new JpegProcessServiceImpl());
        platformService.bindService(JpegPreprocessBarrierService.class, new JpegPreprocessBarrierServiceImpl());
        platformService.bindService(OrientationAngleService.class, new OrientationAngleServiceImpl(activity));
        platformService.bindService(VideoRecordService.class, new VideoRecordServiceImpl());
        platformService.bindService(AudioStatusService.class, new AudioStatusServiceImpl());
        platformService.bindService(MovementDetectionService.class, new MovementDetectionServiceImpl());
        platformService.bindService(SmartAssistantService.class, new SmartAssistantServiceImpl());
        platformService.bindService(TwinsVideoStatusService.class, new TwinsVideoStatusServiceImpl());
        platformService.bindService(ZoomBarStatusService.class, new ZoomBarStatusServiceImpl(platformService));
        platformService.bindService(AudioRecordStatusService.class, new AudioRecordStatusServiceImpl());
        platformService.bindService(PermissionService.class, permissionService);
        // the gimbal's SDK, which story mode registers with while it runs
        platformService.bindService(GimbalSdkService.class, new GimbalSdk(activity));
        DualVideoGuideService dualVideoGuideService = new DualVideoGuideService();
        // The guide's life-cycle callback is registered before any resume, so it hears the first
        // onResume.
        lifeCycleService.addCallback(dualVideoGuideService.getLifeCycleCallback());
        platformService.bindService(DualVideoGuideService.class, dualVideoGuideService);
        ApiServices.bind(platformService);

        pluginFactory = new PluginFactory(bus, platformService, environment, this,
                ActivityUtil.getCameraEntryType(activity));
        // A manager of any other type throws ClassCastException here.
        pluginManager = (PluginManagerImpl) pluginFactory.getManager();
        // the first listener: the mode's preview flow hears the first frame before the screen's listeners work
        pluginManager.addCurrentModeChangedListener(mode -> {
            // Only a resume that is still waiting for its first frame adds the callback; mode
            // changes at other times add nothing.
            if (isFirstFrameDrawPending) {
                mode.getModePlugin().getMode().getPreviewFlow().addPreviewStateCallback(firstFrameCallback);
            }
        });
        // The mode switch service comes from the plugin manager, so it can only be bound once the
        // manager exists.
        platformService.bindService(ModeSwitchService.class, pluginManager.getModeSwitchService());
        platformService.bindService(ArRecorderService.class, new ArRecorderServiceImpl(platformService, pluginManager));
        cameraDependency = new CameraDependency(activity, pluginManager, environment);
        // The engine reports device events through onDeviceEvent, and cameraDependency gives it
        // the activity, the plugin manager and the environment.
        CameraController controller = CameraServiceFactory.createInstance(activity, this::onDeviceEvent,
                cameraDependency);
        // Only an engine that is also a CameraService is bound. Otherwise cameraService and
        // cameraController stay null: onResumeTasks opens nothing, and isCaptureAvailable answers
        // false.
        if (controller instanceof CameraService) {
            bindCameraService((CameraService) controller);
        }
        // The listener is set before the factory's onCreate call below, which begins the plugins'
        // loading.
        pluginFactory.setPluginLoaderStatusListener(new PluginLoaderStatusListener() {
            @Override
            public void onBuiltinPluginsLoaded() {
                Logger.i(TAG, "built-in plugins loaded");
            }

            @Override
            public void onAllPluginsLoaded() {
                // The launch of a third-party app names its camera and mode only once the modes
                // are there.
                activity.handleThirdCameraIntent();
            }
        });
        // A staged creation loads only what the welcome page or user guide needs;
        // resumeModuleInStage later makes the after-guide call.
        if (isInStage) {
            pluginFactory.onCreateInUserGuide(isColdStart);
        } else {
            pluginFactory.onCreateAfterUserGuide(isColdStart);
        }
        // The secure camera does not bind the gallery service, so galleryInteractService stays as
        // it was.
        if (!isSecureCamera) {
            bindGalleryService();
        }
        // This is set only after every step above has run; if a step throws, the module stays
        // uncreated and a later call builds it again.
        isCreated = true;
        isStaged = isInStage;
        // A staged creation leaves the UI to resumeModuleInStage.
        if (!isInStage) {
            createUi();
        }
        return true;
    }

    /**
     * The main screen: its page, the page switcher, the UI service bound to them and the plugin
     * manager, which the environment then offers to every plugin.
     */
    private void createUi() {
        // The UI is built once, so a repeated resumeModuleInStage does not rebuild it.
        if (uiService != null) {
            return;
        }
        uiService = new UiServiceImpl(activity, bus, platformService, new FunctionConflictFilter());
        environment.set(UiServiceInterface.class, uiService);
        // the main view's binding gives its containers (the preview, the tip area, ...) their places from the UI model
        MainViewBinding mainView = DataBindingUtil.setContentView(activity, R.layout.main_view);
        mainView.setUiModel(BaseUiModel.from(activity));
        mainViewPage = activity.findViewById(R.id.main_view);
        // The preview area must be a PreviewLayout, or this cast throws ClassCastException.
        bindPreviewSurface(((PreviewLayout) activity.findViewById(R.id.preview_area)).previewView());
        // the indicators (focus, metering, faces) draw on the overlay over the preview
        OverlayDrawerServiceImpl overlayDrawer = new OverlayDrawerServiceImpl(activity);
        // cameraController is null here when the engine was not a CameraService.
        overlayDrawer.initDrawSurfaceView(activity, cameraController, View.generateViewId());
        platformService.bindService(OverlayDrawerService.class, overlayDrawer);
        FullScreenPage fullScreenPage = activity.findViewById(R.id.full_screen_page);
        PageSwitcher pageSwitcher = new PageSwitcher(mainViewPage, bus);
        // the full screen page (the review, the pages that functions show) is a page of the switcher: it
        // takes the back key while it shows
        if (fullScreenPage != null) {
            pageSwitcher.addPage(fullScreenPage);
        }
        FullScreenPageServiceImpl fullScreenPageService = new FullScreenPageServiceImpl();
        // The full screen page service learns of page switches as a listener of the switcher.
        pageSwitcher.addListener(fullScreenPageService);
        platformService.bindService(FullScreenPageService.class, fullScreenPageService);
        mainViewPage.setPageSwitcher(pageSwitcher);
        CameraModeContext functionEnvironment = new CameraModeContext(activity, bus, platformService, uiService,
                environment, pluginManager, this);
        // The function environment is set before initFunctionPlugins, so the function plugins can
        // find it in the environment.
        uiService.setFunctionEnvironment(functionEnvironment);
        environment.set(FunctionEnvironmentInterface.class, functionEnvironment);
        environment.set(CameraModeContext.class, functionEnvironment);
        // the paired external flash links with the environment, which a staged start makes only here
        if (CustomConfigurationUtil.isExternalFlashSupported()) {
            ExternalFlashManager.getInstance().setFunctionEnvironment(functionEnvironment);
        }
        environment.set(EffectBarAnimationController.class, new EffectBarAnimationController());
        GalleryInOutReceiver galleryInOutReceiver = new GalleryInOutReceiver(activity, platformService);
        galleryInOutReceiver.initial();
        pluginManager.setGalleryInOutReceiver(galleryInOutReceiver);
        mainViewPage.setUiService(uiService);
        mainViewPage.init(pluginManager, cameraController, bus, platformService);
        // Function plugins are initialised after the main page knows the plugin manager, the
        // camera controller and the bus.
        pluginManager.initFunctionPlugins();
        uiService.bind(mainViewPage, pageSwitcher, fullScreenPage, mainViewPage, pluginManager, galleryInOutReceiver);
        // A controller set through setOverTemperatureController only after this point is never
        // initialised here.
        if (overTemperatureController != null) {
            overTemperatureController.initController(pluginManager, platformService, uiService);
        }
        mainViewPage.preInitMainLayoutAsyncTask();
        mainViewPage.initMainLayout();
        // The null check keeps a second createUi from making a second flip controller; only fold
        // products get one.
        if (flipController == null && CustomConfigurationUtil.isFoldDispProduct()) {
            flipController = new FlipController(pluginManager, platformService, cameraController, uiService, activity);
            flipController.addMainViewPage(mainViewPage);
            flipController.addScreenDisplayModeListener(mainViewPage);
            platformService.bindService(FlipController.class, flipController);
        }
        if (CameraUtil.isSupportRearCamSelfie()) {
            RearCamSelfieManager.getInstance().init(functionEnvironment);
        }
        // The factory hears of the finished UI only after every UI service and page above is
        // bound.
        pluginFactory.onUiCreated();
    }

    /**
     * The preview view's surface goes to the camera engine, which starts the mode's preview on it; the
     * environment offers the view (its size and blur bitmap).
     */
    private void bindPreviewSurface(View preview) {
        // Any other view is logged and skipped, so the engine never receives a surface.
        if (!(preview instanceof SurfaceView)) {
            Logger.e(TAG, "no preview surface view");
            return;
        }
        environment.set(SurfaceView.class, (SurfaceView) preview);
        ((SurfaceView) preview).getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(@NonNull SurfaceHolder holder) {
                // The engine may already have been released by onDestroyTasks while the surface
                // still reports, hence the null checks.
                if (cameraController != null) {
                    cameraController.onSurfaceAvailable(holder);
                }
            }

            @Override
            public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
                if (cameraController != null) {
                    cameraController.onSurfaceChanged(width, height);
                }
            }

            @Override
            public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
                if (cameraController != null) {
                    cameraController.onSurfaceDestroyed();
                }
            }
        });
    }

    /**
     * The staged creation ends: the module runs like one created directly.
     */
    public void resumeModuleInStage(boolean isColdStart) {
        // Called before any creation, the factory is still null; only the staged flag is cleared.
        if (pluginFactory != null) {
            pluginFactory.onCreateAfterUserGuide(isColdStart);
        }
        // Clearing the flag first lets the next onResumeTasks run the module.
        isStaged = false;
        if (isCreated) {
            // Without a prior creation no UI is built here; a later createModule then builds it,
            // because the staged flag is now clear.
            createUi();
        }
    }

    /**
     * Bind the camera engine: the environment offers it, the plugin manager opens its modes on it
     * and the start preview manager starts their previews.
     *
     * @param service the camera service
     */
    public void bindCameraService(CameraService service) {
        cameraService = service;
        environment.set(CameraService.class, service);
        // A service that is not a CameraController leaves cameraController null, and every surface
        // and open call then skips the engine.
        CameraController controller = service instanceof CameraController ? (CameraController) service : null;
        cameraController = controller;
        // If called before the plugin manager exists, only the service and the environment entry
        // are set.
        if (pluginManager != null) {
            pluginManager.bindActivity(activity.getClass().getName(), controller);
            StartPreviewManager startPreviewManager = new StartPreviewManager(service, pluginManager, platformService);
            startPreviewManager.setActivity(activity);
            environment.set(StartPreviewManager.class, startPreviewManager);
        }
    }

    /**
     * The screen's UI takes over the UI controller's work.
     *
     * @param controller the UI's controller
     */
    public void setUiController(UiController controller) {
        // Null restores the empty controller.
        uiController = controller == null ? EmptyUIController.getInstance() : controller;
    }

    public FlipController getFlipController() {
        return flipController;
    }

    /**
     * The camera devices' events are logged; a closing or lost device, a camera switch and a new
     * capture size reach the services that tell the flows and the screen; a prepared camera's
     * characteristics and a new preview size are told on the bus.
     */
    private void onDeviceEvent(String event, Object[] args) {
        Logger.i(TAG, "device event " + event);
        // The first argument, or null when there is none.
        Object arg = args == null || args.length == 0 ? null : args[0];
        switch (event) {
            case "beforeCloseCamera":
            case "onDisconnected":
            case "onError":
                // Closing, disconnection and errors all count as the camera closing for the
                // services that listen.
                cameraDeviceService.onCloseCamera();
                break;
            case "switchCameraBegin":
                // The flag is set before the switch service is told, so the open that follows is
                // taken as the switched camera's.
                isCameraSwitchPending = true;
                cameraSwitchService.onCameraSwitchBegin(arg instanceof String ? (String) arg : null);
                break;
            case "switchCameraEnd":
                cameraSwitchService.onCameraSwitchEnd(arg instanceof String ? (String) arg : null);
                break;
            case "setCaptureSize":
                captureResolutionService.onCaptureSizeChanged(arg instanceof Size ? (Size) arg : null);
                break;
            case "openCameraSuccess":
                // Example: a switch from rear to front sets the flag at switchCameraBegin, so the
                // front camera's openCameraSuccess goes to the mode switch thread instead of
                // calling resumeMode directly.
                if (isCameraSwitchPending) {
                    // after the mode switch thread's work: a twins mode's activation reopens the camera on its device
                    HandlerThreadUtil.runOnModeSwitchThread(this::resumeModeOnSwitchedCamera, true);
                } else {
                    activity.runOnUiThread(this::resumeMode);
                }
                break;
            case "prepareCamera":
                // args[1] is read without a length check, so this event needs at least two
                // arguments of these types, or the cast throws.
                activity.runOnUiThread(() -> bus.post(new CameraEvent.CameraCharacteristicsChanged(
                        (SilentCameraCharacteristics) arg, (String) args[1])));
                break;
            case "setPreviewSize":
                activity.runOnUiThread(() -> bus.post(new CameraEvent.PreviewSizeChanged((Size) arg)));
                break;
            case "sessionAvailable":
                // A null or non-Boolean argument counts as false.
                activity.runOnUiThread(() -> bus.post(new CameraEvent.CameraServiceAvailable(Boolean.TRUE.equals(arg))));
                break;
            default:
                break;
        }
    }

    /**
     * The secure camera starts a session of its own: the bundle that the gallery's intent is built from
     * marks it and names its start, and the photos saved in it are counted as its own.
     */
    private static Bundle withSecureSession(Bundle savedInstanceState, boolean isSecureCamera) {
        // The security status is recorded for both kinds of start, so leaving the secure camera
        // resets it.
        AppUtil.setSecurityCameraStatus(isSecureCamera);
        if (!isSecureCamera) {
            return savedInstanceState;
        }
        // The saved state is copied, not modified, so the caller's bundle keeps no secure marks.
        Bundle extras = savedInstanceState == null ? new Bundle() : new Bundle(savedInstanceState);
        extras.putBoolean(ConstantValue.KEY_IS_SECURE_CAMERA, true);
        extras.putLong(ConstantValue.KEY_START_TAKEN_TIME, AppUtil.getSecurityCameraStartTime());
        return extras;
    }

    private void bindGalleryService() {
        // The intent names the service by its descriptor and is limited to the gallery package.
        Intent intent = new Intent(ICameraInteractService.DESCRIPTOR);
        intent.setPackage(GALLERY_PACKAGE);
        galleryConnection = new GalleryConnection();
        try {
            // When the bind returns false, the connection is still released and then dropped, so
            // onActivityDestroy unbinds nothing.
            if (!activity.bindService(intent, galleryConnection, Context.BIND_AUTO_CREATE)) {
                Logger.i(TAG, "no gallery service to bind");
                activity.unbindService(galleryConnection);
                galleryConnection = null;
            }
        } catch (SecurityException | IllegalArgumentException e) {
            Logger.e(TAG, "bind gallery service failed: " + e.getMessage());
            galleryConnection = null;
        }
    }

    @Override
    public void onStartTasks() {
        Logger.d(TAG, "onStartTasks");
    }

    /**
     * The current mode runs again, the persisted one on the first resume; a staged module waits.
     */
    @Override
    public void onResumeTasks() {
        // A resume before creation or while staged also leaves isResumed false, so the matching
        // onPauseTasks returns early too.
        if (!isCreated || isStaged) {
            Logger.i(TAG, "module not ready to resume");
            return;
        }
        isResumed = true;
        // The low temperature state is read again at each resume, since it may have changed while
        // the screen was paused.
        lowTempService.onLowTempChanged(Util.isLowTemp());
        lifeCycleService.onResume();
        if (uiService != null) {
            uiService.onResume();
        }
        // the mode runs once the camera is open: its flows build their requests on the opened device
        isModeResumePending = true;
        // A failed open is only logged; the mode stays pending until the next pause clears it.
        if (cameraController != null && !cameraController.openCamera(activity)) {
            Logger.e(TAG, "open camera failed");
        }
        if (isShowFlipTipOnResume) {
            // The tip is asked for only once, and here it is only logged.
            isShowFlipTipOnResume = false;
            Logger.d(TAG, "show flip tip on resume");
        }
    }

    /**
     * The current mode (the persisted one on the first resume) runs on the camera opened by the resume.
     */
    private void resumeMode() {
        // A late openCameraSuccess after a pause (isResumed false), or a second one after the mode
        // already ran (pending false), does nothing.
        if (!isModeResumePending || !isResumed) {
            return;
        }
        // Clearing the flag first means a repeated success event cannot run the mode twice.
        isModeResumePending = false;
        // the mode's activation in the resume starts the preview; the mode's listeners add the first frame's callback
        isFirstFrameDrawPending = true;
        pluginFactory.onResume();
        // Callbacks are added only once the modes' functions may have bound their services; a
        // service still missing is looked up again on the next resume.
        addApplicationCallbacks();
    }

    /**
     * The other camera is open: the current mode runs again on it, and the plugin manager hears that the
     * switch ended (the modes that camera can run).
     */
    private void resumeModeOnSwitchedCamera() {
        // Cleared first, so later opens take the plain resume path.
        isCameraSwitchPending = false;
        if (!isResumed) {
            return;
        }
        // A switch that finished while the resume still waited for its open runs the plain resume
        // on the UI thread instead of pausing a mode that never started.
        if (isModeResumePending) {
            activity.runOnUiThread(this::resumeMode);
            return;
        }
        // Pausing and then resuming runs the current mode again on the newly opened camera.
        pluginFactory.onPause();
        pluginFactory.onResume();
        pluginManager.onCameraSwitchEnd();
    }

    /**
     * The first preview frame after a resume reaches the screen: the activity ends its start (timing,
     * battery).
     */
    private final Mode.CaptureFlow.PreviewStateCallback firstFrameCallback = new Mode.CaptureFlow.PreviewStateCallback() {
        @Override
        public void onRestartFirstPreviewArrived() {
            // Only the first restart frame after resumeMode reaches the activity; later restarts
            // are ignored until the next resume sets the flag.
            if (isFirstFrameDrawPending) {
                isFirstFrameDrawPending = false;
                activity.runOnUiThread(activity::onFirstFrameDraw);
            }
        }
    };

    /**
     * The application hears of resolution changes and of render work for the other screen, once
     * the modes' functions have bound those services.
     */
    private void addApplicationCallbacks() {
        // The services are looked up lazily because functions bind them after creation; a callback
        // is added only once per service.
        if (resolutionService == null) {
            resolutionService = platformService.getService(ResolutionService.class);
            if (resolutionService != null) {
                resolutionService.addResolutionCallback(resolutionCallback);
            }
        }
        if (glRenderService == null) {
            glRenderService = platformService.getService(GlRenderService.class);
            if (glRenderService != null) {
                glRenderService.addCollaborateRenderServiceCallback(renderCollaborationCallback);
            }
        }
    }

    @Override
    public void onPauseTasks() {
        // Only a resume that actually ran is matched; unbalanced or early pauses return here.
        if (!isResumed) {
            return;
        }
        isResumed = false;
        // Example: a pause that arrives before openCameraSuccess finds the flag still true, so the
        // never-started mode is not paused, and clearing the flag makes a late success event do
        // nothing.
        if (!isModeResumePending) {
            pluginFactory.onPause();
        }
        isModeResumePending = false;
        lifeCycleService.onPause();
        if (uiService != null) {
            uiService.onPause();
        }
        if (cameraController != null) {
            // The camera closes asynchronously, so the call returns before the device is released.
            cameraController.closeCameraAsync();
        }
    }

    @Override
    public void onStopTasks() {
        Logger.d(TAG, "onStopTasks");
    }

    @Override
    public void onDestroyTasks() {
        if (!isCreated) {
            return;
        }
        // Cleared first, so a second call returns at once.
        isCreated = false;
        if (uiService != null) {
            uiService.onDestroy();
        }
        // The application callbacks are removed and their references dropped before the plugins
        // are destroyed, so the next creation adds them again.
        if (resolutionService != null) {
            resolutionService.removeResolutionCallback(resolutionCallback);
            resolutionService = null;
        }
        if (glRenderService != null) {
            glRenderService.removeCollaborateRenderServiceCallback(renderCollaborationCallback);
            glRenderService = null;
        }
        // Plugins go first, then the life-cycle callbacks hear onDestroy and are cleared, then the
        // engine and its dependency are released.
        pluginFactory.onDestroy();
        lifeCycleService.onDestroy();
        if (cameraController != null) {
            cameraController.onDestroy();
            cameraController = null;
        }
        if (cameraDependency != null) {
            cameraDependency.release();
            cameraDependency = null;
        }
        if (flipController != null) {
            // The flip controller is unbound before its observers go, so no service lookup finds a
            // controller being torn down.
            platformService.unbindService(FlipController.class);
            flipController.unregisterObservers();
            flipController = null;
        }
    }

    /**
     * The activity ends: the gallery connection is let go.
     */
    public void onActivityDestroy() {
        // Only a connection whose bind succeeded is still held, so only that one is unbound.
        if (galleryConnection != null) {
            activity.unbindService(galleryConnection);
            galleryConnection = null;
            galleryInteractService = null;
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        lifeCycleService.onWindowFocusChanged(hasFocus);
    }

    /**
     * Touches go to the screen's views.
     */
    public boolean handleTouchEvent(MotionEvent event) {
        // The touch service sees each event first; one it does not consume goes to the activity's
        // normal dispatch.
        if (touchEventService.dispatchTouchEvent(event)) {
            return true;
        }
        return activity.superDispatchTouchEvent(event);
    }

    /**
     * A new launch intent names the camera and mode to start in, as at creation.
     */
    public void handleNewIntent(Intent intent) {
        activity.handleCurrentIntent();
        // While not resumed, only the activity reads the intent; the mode is restored only on a
        // running screen.
        if (isResumed && pluginManager != null) {
            pluginManager.restoreMode();
        }
    }

    /**
     * The current mode takes Back first; the user guide lets the activity take it.
     */
    public boolean handleBackPressed(boolean isUserGuideShowing) {
        // With no plugin manager there is no mode to take the key, so Back goes to the activity.
        if (isUserGuideShowing || pluginManager == null) {
            return false;
        }
        // the screen's pages (the review page, menus) take the back key before the mode
        if (uiService != null && uiService.onBackPressed()) {
            return true;
        }
        CameraMode mode = pluginManager.getCurrentMode();
        // With no current mode the activity handles Back.
        return mode != null && mode.getModePlugin().onBackPressed();
    }

    public void onActivityResultTasks(int requestCode, int resultCode, Intent data) {
        // The permission service hears the request code first, then the life-cycle callbacks, and
        // the UI service last.
        permissionService.onActivityResult(requestCode);
        lifeCycleService.onActivityResult(requestCode, resultCode, data);
        if (uiService != null) {
            uiService.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Keys are handled by the functions that listen on the user action service; none is taken here.
     */
    public boolean handleKeyDown(int keyCode, KeyEvent event, UserActionService.KeyEventFrom from) {
        return handleKey(event, from);
    }

    public boolean handleKeyUp(int keyCode, KeyEvent event, UserActionService.KeyEventFrom from) {
        return handleKey(event, from);
    }

    /**
     * Hands a key to the key callbacks of the user action service (the shutter, zoom and mode keys);
     * the callbacks say nothing back, so the activity's own handling still runs.
     */
    private boolean handleKey(KeyEvent event, UserActionService.KeyEventFrom from) {
        userActionService.onKeyEvent(event, from);
        // The result is always false, so the activity's own key handling runs after the callbacks.
        return false;
    }

    public void handlePermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger.d(TAG, "permissions result " + requestCode);
        permissionService.onPermissionsResult(requestCode, permissions, grantResults);
    }

    public void notifyUserInteraction() {
        Logger.d(TAG, "user interaction");
    }

    public void handleConfigurationChanged(Configuration newConfig) {
        // A configuration change refreshes the available modes only while the screen is resumed.
        if (pluginManager != null && isResumed) {
            pluginManager.availableModesChanged();
        }
    }

    public void setShowFlipTipOnResume(boolean isShowFlipTip) {
        isShowFlipTipOnResume = isShowFlipTip;
    }

    @Override
    public Bus getBus() {
        return bus;
    }

    @Override
    public CameraEnvironment getCameraEnvironment() {
        return environment;
    }

    public CameraEnvironment getEnvironmentManager() {
        return environment;
    }

    /**
     * The function environment of the current mode, which its context offers in the environment.
     */
    @Override
    public FunctionEnvironmentInterface getFunctionEnvironment() {
        // Null until createUi sets the entry; a staged module answers null until
        // resumeModuleInStage.
        return environment.get(FunctionEnvironmentInterface.class);
    }

    @Override
    public PluginManagerInterface getPluginManager() {
        return pluginManager;
    }

    @Override
    public int setCurrentModeGroup(String modeGroup) {
        // The group's stored mode is looked up first; with no plugin manager the overload answers
        // FAILED.
        return setCurrentModeGroup(modeGroup, pluginManager == null ? null : pluginManager.getGroupStateMode(modeGroup));
    }

    /**
     * The named mode of the group starts, or the group's own mode where none is named.
     */
    @Override
    public int setCurrentModeGroup(String modeGroup, String mode) {
        if (pluginManager == null) {
            return PluginManagerImpl.FAILED;
        }
        // Example: ("portrait", null) looks up the plugin named "portrait"; with a named mode, the
        // mode's own plugin is used and the group name is ignored.
        CameraMode cameraMode = pluginManager.getModePlugin(mode != null ? mode : modeGroup);
        // Passes the plugin manager's result code straight back to the caller.
        return pluginManager.setCurrentMode(cameraMode, true, true);
    }

    @Override
    public void addPreviewTouchListener(View.OnTouchListener previewTouchListener) {
        // This and the calls that follow forward unchanged to the current UI controller.
        uiController.addPreviewTouchListener(previewTouchListener);
    }

    @Override
    public void addPreviewTouchListener(View.OnTouchListener previewTouchListener, TouchEventRank rank) {
        uiController.addPreviewTouchListener(previewTouchListener, rank);
    }

    @Override
    public void removePreviewTouchListener(View.OnTouchListener previewTouchListener) {
        uiController.removePreviewTouchListener(previewTouchListener);
    }

    @Override
    public void addMainPageTouchListener(View.OnTouchListener mainPageTouchListener) {
        uiController.addMainPageTouchListener(mainPageTouchListener);
    }

    @Override
    public void removeMainPageTouchListener(View.OnTouchListener mainPageTouchListener) {
        uiController.removeMainPageTouchListener(mainPageTouchListener);
    }

    @Override
    public void addFastFunctionBarTouchListener(View.OnTouchListener fullFunctionBarTouchListener) {
        uiController.addFastFunctionBarTouchListener(fullFunctionBarTouchListener);
    }

    @Override
    public void addFastFunctionBarTouchListener(View.OnTouchListener fullFunctionBarTouchListener,
            TouchEventRank rank) {
        uiController.addFastFunctionBarTouchListener(fullFunctionBarTouchListener, rank);
    }

    @Override
    public void removeFastFunctionBarTouchListener(View.OnTouchListener fullFunctionBarTouchListener) {
        uiController.removeFastFunctionBarTouchListener(fullFunctionBarTouchListener);
    }

    @Override
    public Point getReachablePos(MotionEvent event) {
        return uiController.getReachablePos(event);
    }

    @Override
    public void addPreviewChangedAnimatorUpdateListener(PreviewChangedAnimatorUpdateListener listener) {
        uiController.addPreviewChangedAnimatorUpdateListener(listener);
    }

    @Override
    public void removePreviewChangedAnimatorUpdateListener(PreviewChangedAnimatorUpdateListener listener) {
        uiController.removePreviewChangedAnimatorUpdateListener(listener);
    }

    @Override
    public void showPreviewAnimation() {
        uiController.showPreviewAnimation();
    }

    @Override
    public void setUnReachableArea(Rect rect) {
        uiController.setUnReachableArea(rect);
    }

    @Override
    public void clearUnReachableAreas() {
        uiController.clearUnReachableAreas();
    }

    @Override
    public View getTipBottomView() {
        return uiController.getTipBottomView();
    }

    @Override
    public ImageView getShutterButton() {
        return uiController.getShutterButton();
    }

    @Override
    public void enterOtherApp() {
        uiController.enterOtherApp();
    }

    @Override
    public MoveManagerInterface getMoveManager() {
        return uiController.getMoveManager();
    }

    @Override
    public RecorderTimerInterface getRecorderTimer() {
        return uiController.getRecorderTimer();
    }

    @Override
    public void showContainer(Location location, String hint) {
        uiController.showContainer(location, hint);
    }

    @Override
    public void hideContainer(Location location, String hint) {
        uiController.hideContainer(location, hint);
    }

    @Override
    public @NonNull List<View> getOverlappedViewsIn(Location location, Rect rect) {
        return uiController.getOverlappedViewsIn(location, rect);
    }

    @Override
    public void showFullScreenView(@NonNull FullScreenView fullScreenView) {
        uiController.showFullScreenView(fullScreenView);
    }

    @Override
    public void hideFullScreenView() {
        uiController.hideFullScreenView();
    }

    @Override
    public boolean isCaptureAvailable() {
        // Capture is available only when the screen's UI allows it and an engine service is bound.
        return uiController.isCaptureAvailable() && cameraService != null;
    }
}
