package com.hihonor.camera2.function.zoom;

import android.graphics.Rect;
import android.hardware.camera2.CaptureRequest;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.TipsPlatformService;
import com.hihonor.camera2.api.platform.service.FocusService;
import com.hihonor.camera2.api.platform.service.MenuConfigurationService;
import com.hihonor.camera2.api.platform.service.TouchEventService;
import com.hihonor.camera2.utils.PluginContext;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.uicontroller.ZoomChoice;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.event.CameraKeyEvent;
import com.hihonor.camera2.function.zoom.controller.CameraIdZoomController;
import com.hihonor.camera2.function.zoom.controller.ZoomControllerFactory;
import com.hihonor.camera2.function.zoom.controller.ZoomControllerInterface;
import com.hihonor.camera2.functionbase.FunctionBase;
import com.hihonor.camera2.ui.ZoomUtils;
import com.hihonor.camera2.ui.element.SeekBarController;
import com.hihonor.camera2.utils.CameraSceneModeUtil;
import com.hihonor.camera2.utils.CameraUtil;

import org.greenrobot.eventbus.Subscribe;

import zoomconfig.WideFullSizeSupportChecker;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

/**
 * The zoom function's frame: the camera, mode and zoom state (ratio, crop region, range, step),
 * the zoom controller of the mode, and the conflicts that stop zooming. A mode's preAttach loads
 * the ratio the bar shows, builds the bar, makes the controller and sets the range; zooming goes
 * through the controller to a crop region set on the preview and capture flows.
 */
public abstract class BaseZoomExtension extends FunctionBase implements ZoomInternalInterface, ZoomExternalInterface {
    /**
     * Whether the zoom value is kept as persisted; cleared when JPEG-L places the value itself.
     */
    static boolean isNeedPersist = true;

    private static final String TAG = "BaseZoomExtension";

    private static final int MSG_SHOW_CAF_INDICATOR = 1;

    private static final String TRIGGER_ZOOM_KEY = "zoomKey";

    private static final List<String> AUTO_WIDE_CHANGE_MODES = Arrays.asList(
            "com.hihonor.camera2.mode.photo.PhotoMode",
            "com.hihonor.camera2.mode.beauty.BeautyMode",
            "com.hihonor.camera2.mode.video.VideoMode");

    protected final PreviewStateBroadcaster previewStateBroadCaster;

    protected final ZoomPersister persister;

    protected final ZoomConflictManager zoomConflictManager = new ZoomConflictManager();

    protected final ZoomConflictExternal zoomConflictExternal = new ZoomConflictExternal();

    protected String currentModeName = "";

    protected SilentCameraCharacteristics characteristics;

    protected ZoomControllerInterface zoomController;

    protected float showRatio = 1.0f;

    protected float currentZoomRatio = 1.0f;

    protected float defaultZoomValue = 1.0f;

    protected float cameraMinZoom = 1.0f;

    protected float cameraMaxZoom = 1.0f;

    protected float uiMinZoom = 1.0f;

    protected float zoomStep;

    protected float targetAnimZoom;

    protected Rect currentCropRegion;

    protected boolean isZoomSupported;

    protected boolean isZoomRecommendOpen = true;

    protected boolean isFlowPrepareing;

    protected boolean isFlowCapturing;

    protected int zoomRangeType;

    protected int unSupportToastRes;

    protected String triggerType;

    protected TipsPlatformService tipService;

    protected FocusService focusService;

    /**
     * Message 1 shows the continuous focus indicator again, a while after the last zoom change.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper(), message -> {
        if (message.what == MSG_SHOW_CAF_INDICATOR && focusService != null) {
            focusService.showCafIndicator(true);
        }
        return true;
    });

    /**
     * A pinch on the preview zooms through the bar: the change of the fingers' spread slides it, and the pinch is
     * one action of the bar.
     */
    private final ZoomScaleGestureDetector scaleGestureDetector =
            new ZoomScaleGestureDetector(new ZoomScaleGestureDetector.OnScaleGestureListener() {
                @Override
                public boolean onScale(ZoomScaleGestureDetector scaleDetector) {
                    getZoomBar().ifPresent(bar -> bar.slideBy(scaleDetector.getScaleFactor()));
                    return true;
                }

                @Override
                public boolean onScaleBegin(ZoomScaleGestureDetector scaleDetector) {
                    getZoomBar().ifPresent(SeekBarController::setOneActionStart);
                    doActionStart();
                    return true;
                }

                @Override
                public void onScaleEnd(ZoomScaleGestureDetector scaleDetector) {
                    getZoomBar().ifPresent(SeekBarController::setOneActionStop);
                    doActionStop();
                }
            });

    /**
     * The screen's touches go to the pinch detector while the function is attached.
     */
    private final TouchEventService.TouchListener pinchListener = new TouchEventService.TouchListener() {
        @Override
        public void dispatchTouchEvent(MotionEvent event) {
            scaleGestureDetector.onTouchEvent(event);
        }
    };

    protected BaseZoomExtension(FunctionConfiguration functionConfiguration, PreviewStateBroadcaster previewStateBroadCaster) {
        super(null, functionConfiguration);
        this.previewStateBroadCaster = previewStateBroadCaster;
        this.persister = new ZoomPersister(functionConfiguration);
    }

    @Override
    public void init(@NonNull CameraEnvironment environment) {
        super.init(environment);
        if (platformService != null) {
            tipService = platformService.getService(TipsPlatformService.class);
            focusService = platformService.getService(FocusService.class);
        }
    }

    @Override
    public void onCameraOpened(@NonNull SilentCameraCharacteristics silentCameraCharacteristics) {
        super.onCameraOpened(silentCameraCharacteristics);
        characteristics = silentCameraCharacteristics;
    }

    /**
     * Takes the new mode's name and the opened camera, the ratio the bar shows, the bar (built
     * once), the controller and the mode's range, then lets the subclass adjust the ratio for a
     * back wide start.
     */
    @Override
    public void preAttach(@NonNull Mode mode) {
        super.preAttach(mode);
        currentModeName = mode.getModeName();
        SilentCameraCharacteristics cameraCharacteristics = cameraService.getCameraCharacteristics();
        if (cameraCharacteristics != null) {
            characteristics = cameraCharacteristics;
        }
        updateBaseZoomRatio(isApertureDefaultZoom());
        if (rangeConfiguration == null && WideFullSizeSupportChecker.getDefaultZoomBean() != null) {
            rangeConfiguration = initRangeConfiguration();
        }
        updateZoomController(mode, cameraService, isCurrentRawOpen(), false);
        updateConfigurationPreAttach();
        zoomConflictManager.setZoomDisabledByMode(!isZoomSupported);
        resetCurrentZoomRatioForBackWide(currentZoomRatio);
    }

    @Override
    public void attach(@NonNull Mode mode) {
        super.attach(mode);
        if (bus != null) {
            bus.register(this);
        }
        platformService.getService(TouchEventService.class).addListener(pinchListener);
    }

    @Override
    public void detach() {
        if (bus != null) {
            bus.unregister(this);
        }
        platformService.getService(TouchEventService.class).removeListener(pinchListener);
        handler.removeMessages(MSG_SHOW_CAF_INDICATOR);
        super.detach();
    }

    /**
     * A zoom key press moves the ratio one step up or down within the camera's range. The
     * function is on the bus while attached.
     */
    @Subscribe(sticky = true)
    public void onZoomEvent(@NonNull CameraKeyEvent.ZoomEvent zoomEvent) {
        // a key's release only ends its steps
        if (isDetach || !isZoomSupported || zoomController == null || !zoomEvent.isOnKeyDown()) {
            return;
        }
        float step = zoomStep > 0.0f ? zoomStep : 0.1f;
        float ratio = zoomEvent.isZoomUp() ? currentZoomRatio + step : currentZoomRatio - step;
        ratio = Math.max(cameraMinZoom, Math.min(cameraMaxZoom, ratio));
        triggerType = TRIGGER_ZOOM_KEY;
        zoom(ratio);
    }

    /**
     * The bar that the zoom's range was drawn as, once the screen drew it.
     */
    private Optional<SeekBarController> getZoomBar() {
        return Optional.ofNullable(rangeConfiguration).map(range -> range.getView())
                .filter(view -> view instanceof SeekBarController).map(view -> (SeekBarController) view);
    }

    /**
     * Whether the mode can go below the main lens to the back wide angle value.
     */
    public boolean isSupportWideAngle() {
        return WideFullSizeSupportChecker.getIsWideAngleEnable() && getBackWideZoomValue() < showRatio;
    }

    /**
     * Whether the mode widens the front camera's view by itself for groups and landscape selfies:
     * the photo, beauty and video modes.
     */
    protected boolean isAutoWideChangeSupportedMode(String modeName) {
        return AUTO_WIDE_CHANGE_MODES.contains(modeName);
    }

    /**
     * The zoom value as the bar shows it.
     */
    protected float getUiValue() {
        return ZoomUtils.getUiValueFromReal(currentZoomRatio, showRatio, getCurrentModeZoomBean().orElse(null));
    }

    /**
     * Sets the crop region the controller gave for the ratio (or the one computed now) on the
     * preview and capture flows, and returns it.
     */
    protected Rect applyZoomChanged(float zoomRatio) {
        Rect region = zoomConflictExternal.takeControllerRegion();
        if (region == null && zoomController != null) {
            region = zoomController.zoom(zoomRatio, getUiValue(), cameraMaxZoom, cameraMinZoom);
        }
        if (region != null) {
            mode.getPreviewFlow().setParameter(CaptureRequest.SCALER_CROP_REGION, region);
            mode.getCaptureFlow().setParameter(CaptureRequest.SCALER_CROP_REGION, region);
        }
        return region;
    }

    /**
     * Logs when the ratio goes above the largest ratio of the mode's range, where the super zoom
     * function takes over.
     */
    protected void checkEnterSuperZoom(float zoomRatio) {
        Optional<ZoomBean> zoomBean = getCurrentModeZoomBean();
        if (zoomBean.isPresent() && zoomRatio > zoomBean.get().getMax()) {
            Logger.d(TAG, "zoom ratio " + zoomRatio + " above the range of " + currentModeName);
        }
    }

    /**
     * A value is moved onto the nearest quick choice when the mode only allows the quick choices.
     */
    protected float checkForOnlyQuickChoice(float uiValue, ZoomBean zoomBean) {
        if (!isOnlySupportQuickZoomChoiceSelected() || rangeConfiguration == null || zoomBean == null) {
            return uiValue;
        }
        List<ZoomChoice> choices = rangeConfiguration.getChoiceRatio();
        if (choices == null || choices.isEmpty()) {
            return uiValue;
        }
        float nearest = uiValue;
        float distance = Float.MAX_VALUE;
        for (ZoomChoice choice : choices) {
            float value = choice.getZoomValue();
            if (value > 0.0f && Math.abs(value - uiValue) < distance) {
                distance = Math.abs(value - uiValue);
                nearest = value;
            }
        }
        return nearest;
    }

    @Override
    public boolean isCurrentRawOpen() {
        return uiService != null && "on".equals(uiService.getFeatureValue(FeatureId.RAW, null));
    }

    @Override
    public boolean isSuperResolutionOpen() {
        return uiService != null && "on".equals(uiService.getFeatureValue(FeatureId.SUPER_RESOLUTION, null));
    }

    @Override
    public void showZoomUnSupportToastIfNeeded() {
        if (unSupportToastRes != 0 && tipService != null && context != null) {
            tipService.showToast(context.getString(unSupportToastRes), 3000);
        }
    }

    @Override
    public ZoomControllerInterface getCurrentZoomController() {
        return zoomController;
    }

    @Override
    public float getShowRatio() {
        return showRatio;
    }

    @Override
    public SilentCameraCharacteristics getCameraCharacteristics() {
        return characteristics;
    }

    @Override
    public UiServiceInterface getUiService() {
        return uiService;
    }

    @Override
    public MenuConfigurationService getMenuConfigurationService() {
        return menuConfigurationService;
    }

    @Override
    public ZoomControllerInterface updateZoomController(boolean needNotifyExitMode, boolean isModeChanging) {
        updateZoomController(mode, cameraService, isCurrentRawOpen(), !isModeChanging);
        return zoomController;
    }

    /**
     * Applies the current ratio again when forced or when the crop region is not set yet.
     */
    @Override
    public void updateZoomConfiguration(boolean forceParameter) {
        if ((forceParameter || currentCropRegion == null) && isZoomSupported && zoomController != null) {
            zoom(currentZoomRatio);
        }
    }

    /**
     * The zoom mode id of a mode: its scene mode id.
     */
    Integer processCurrentModeZoomTypeId(String modeName) {
        return CameraSceneModeUtil.getSceneModeMap().get(modeName);
    }

    /**
     * The range of the current mode.
     */
    abstract Optional<ZoomBean> getCurrentModeZoomBean();

    /**
     * Takes the ratio the bar shows: 1 (the normal lens) or the mode's own, and the default
     * zoom within the mode.
     */
    protected void updateBaseZoomRatio(boolean isNormalRatio) {
        showRatio = isNormalRatio ? 1.0f : getShowRatioByMode();
        defaultZoomValue = getValidZoomInCurrentMode(showRatio);
    }

    /**
     * Makes the mode's zoom controller; RAW open without RAW zoom disables zooming.
     */
    protected void updateZoomController(@NonNull Mode mode, @NonNull CameraService cameraService, boolean isRawOpen,
            boolean needUpdateRange) {
        zoomController = ZoomControllerFactory.create(mode, isRawOpen, persister, context, getShowRatioByMode());
        if (zoomController instanceof CameraIdZoomController) {
            ((CameraIdZoomController) zoomController).setCharacteristics(characteristics);
        }
        zoomConflictManager.setZoomDisabledDueToRaw(isRawOpen && !CameraUtil.isRawSupportZoom(characteristics));
    }

    /**
     * Sets the mode's range before it attaches.
     */
    protected void updateConfigurationPreAttach() {
    }

    protected float getShowRatioByMode() {
        return 1.0f;
    }

    protected float getValidZoomInCurrentMode(float zoom) {
        return zoom;
    }

    protected float getRealMinValue(float value) {
        return value;
    }

    protected float getInitZoomValue() {
        return defaultZoomValue;
    }

    protected float getBackWideZoomValue() {
        return defaultZoomValue;
    }

    protected boolean isApertureDefaultZoom() {
        return false;
    }

    protected boolean isOnlySupportQuickZoomChoiceSelected() {
        return false;
    }

    protected void resetCurrentZoomRatioForBackWide(float zoomRatio) {
    }

    /**
     * The zoom bar's drag began.
     */
    protected void doActionStart() {
    }

    /**
     * The zoom bar's drag ended.
     */
    protected void doActionStop() {
    }

    protected void zoom(float zoomRatio) {
        zoom(zoomRatio, false);
    }

    protected abstract void zoom(float zoomRatio, boolean isSuggestSuperMacro);

    /**
     * What stops zooming: RAW open on a camera that cannot zoom RAW, a capture flow that turned
     * zoom off while it prepared, or a mode without zoom.
     */
    protected final class ZoomConflictManager {
        private boolean isDisabledDueToRaw;

        private boolean isDisabledByMode;

        public boolean isZoomDisabledDueToRaw() {
            return isDisabledDueToRaw;
        }

        public boolean isZoomDisabledByCapture() {
            return isFlowPrepareing && !isZoomSupported;
        }

        public boolean isZoomDisabledByMode() {
            return isDisabledByMode;
        }

        void setZoomDisabledDueToRaw(boolean isDisabled) {
            isDisabledDueToRaw = isDisabled;
        }

        void setZoomDisabledByMode(boolean isDisabled) {
            isDisabledByMode = isDisabled;
        }
    }

    /**
     * One zoom step as the outside sees it: its start, the ratio handed to the controller (whose
     * crop region applyZoomChanged then sets) and the beauty mode's zoom tip.
     */
    protected final class ZoomConflictExternal {
        private Rect controllerRegion;

        public void beginZoom(float zoomRatio) {
            controllerRegion = null;
            Logger.d(TAG, "begin zoom to " + zoomRatio);
        }

        public void applyZoomToController(ZoomControllerInterface controller, float uiValue, float zoomRatio) {
            if (controller != null) {
                controllerRegion = controller.zoom(zoomRatio, uiValue, cameraMaxZoom, cameraMinZoom);
            }
        }

        /**
         * In the beauty mode with portrait on, a zoom past the range's largest ratio is told with
         * the unsupported zoom toast.
         */
        public void showBeautyZoomTip(float zoomRatio, PluginContext pluginContext, TipsPlatformService tipsService,
                boolean isPortraitOpened) {
            if (!isPortraitOpened || tipsService == null || zoomRatio <= cameraMaxZoom) {
                return;
            }
            showZoomUnSupportToastIfNeeded();
        }

        Rect takeControllerRegion() {
            Rect region = controllerRegion;
            controllerRegion = null;
            return region;
        }
    }
}
