/*
 * Gives one group of modes its zoom on top of BaseZoomExtension. The range is the camera-wide
 * default ZoomBean, narrowed by the zoom type, and it feeds the bar, the bounds and the step
 * during preAttach. A zoom from the bar, a zoom key or the bound OpticalZoomSwitchService is
 * clamped to those bounds and turned into a crop region by the controller. That region is set on
 * both flows and announced on the bus. updateBaseZoomRatio must load the zoom map before
 * getCurrentModeZoomBean can return a range, and the base preAttach calls it first.
 */
package com.hihonor.camera2.function.zoom;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.platform.service.OpticalZoomSwitchService;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.api.plugin.configuration.MenuConfiguration;
import com.hihonor.camera2.api.plugin.configuration.RangeConfiguration;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.uicontroller.Location;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.ui.ZoomUtils;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;

import zoomconfig.WideFullSizeSupportChecker;

import java.util.Optional;

/**
 * The zoom function of a group of modes with one zoom type: the bar spans the camera's zoom
 * range, a lossless-only type stops at the main lens (1x), and a mode without zoom gets no range.
 * A zoom type listener may give another type while the mode and lens stay. Where the camera has
 * the next generation zoom, that function serves the modes instead.
 */
public class CommonZoomExtension extends BaseZoomExtension {
    private static final String TAG = "ZoomExtension";

    private static final String KEY_ZOOM_SEEK_BAR = "zoomSeekBar";

    private static final float MAIN_LENS_RATIO = 1.0f;

    /**
     * The registered type, used whenever there is no listener or the listener returns null; a null
     * type here gives no range at all.
     */
    private final ZoomConstant$ZoomType zoomType;

    /**
     * When true, the base preAttach asks for the normal ratio. getShowRatioByMode is not
     * overridden in this class and also returns 1.0, so showRatio is 1.0 either way.
     */
    private final boolean isApertureDefaultZoom;

    /**
     * In this class it is only written to the log in updateConfigurationPreAttach.
     */
    private final ZoomConstant$LossyThresholdType lossyThresholdType;

    /**
     * May be null: the first two constructors pass null.
     */
    private final VariableZoomTypeListener zoomTypeListener;

    CommonZoomExtension(FunctionConfiguration functionConfiguration, ZoomConstant$ZoomType zoomType,
            PreviewStateBroadcaster previewStateBroadCaster, boolean isApertureDefaultZoom) {
        // Defaults to the COMMON lossy threshold and no listener.
        this(functionConfiguration, zoomType, previewStateBroadCaster, isApertureDefaultZoom,
                ZoomConstant$LossyThresholdType.COMMON, null);
    }

    CommonZoomExtension(FunctionConfiguration functionConfiguration, ZoomConstant$ZoomType zoomType,
            PreviewStateBroadcaster previewStateBroadCaster, ZoomConstant$LossyThresholdType lossyThresholdType) {
        // Aperture default zoom is off, and there is no listener.
        this(functionConfiguration, zoomType, previewStateBroadCaster, false, lossyThresholdType, null);
    }

    CommonZoomExtension(FunctionConfiguration functionConfiguration, ZoomConstant$ZoomType zoomType,
            PreviewStateBroadcaster previewStateBroadCaster, ZoomConstant$LossyThresholdType lossyThresholdType,
            VariableZoomTypeListener zoomTypeListener) {
        this(functionConfiguration, zoomType, previewStateBroadCaster, false, lossyThresholdType, zoomTypeListener);
    }

    CommonZoomExtension(FunctionConfiguration functionConfiguration, ZoomConstant$ZoomType zoomType,
            PreviewStateBroadcaster previewStateBroadCaster, boolean isApertureDefaultZoom,
            ZoomConstant$LossyThresholdType lossyThresholdType, VariableZoomTypeListener zoomTypeListener) {
        super(functionConfiguration, previewStateBroadCaster);
        this.zoomType = zoomType;
        this.isApertureDefaultZoom = isApertureDefaultZoom;
        this.lossyThresholdType = lossyThresholdType;
        this.zoomTypeListener = zoomTypeListener;
    }

    /**
     * Served by the next generation zoom where the camera has it.
     */
    @Override
    public boolean isAvailable(@NonNull SilentCameraCharacteristics silentCameraCharacteristics) {
        // A camera reporting next generation zoom makes this function unavailable, so the two
        // never serve the same camera.
        return !CameraUtil.isNextGenerationZoomSupported(silentCameraCharacteristics);
    }

    /**
     * The zoom type of the mode: the listener's where it gives one, else the registered one.
     */
    ZoomConstant$ZoomType getZoomType() {
        // The listener is always asked by mode (true); a null from it keeps the registered type.
        ZoomConstant$ZoomType listenedType = zoomTypeListener == null ? null : zoomTypeListener.getZoomType(true);
        return listenedType == null ? zoomType : listenedType;
    }

    /**
     * The camera's zoom range under the mode's zoom type; none for a mode without zoom.
     */
    @Override
    Optional<ZoomBean> getCurrentModeZoomBean() {
        // Null until loadZoomMap has run, which makes the range empty.
        ZoomBean cameraRange = WideFullSizeSupportChecker.getDefaultZoomBean();
        ZoomConstant$ZoomType type = getZoomType();
        if (cameraRange == null || type == null || type == ZoomConstant$ZoomType.UNSUPPORTED) {
            return Optional.empty();
        }
        float max = cameraRange.getMax();
        if (type == ZoomConstant$ZoomType.APERTURE_LOSSLESS) {
            // Caps the range at the main lens without letting max fall below min. For example, a
            // camera range of 0.6 to 10 gives 0.6 to 1. A camera min of 1.0 gives 1 to 1, which
            // updateConfigurationPreAttach treats as no zoom.
            max = Math.max(cameraRange.getMin(), Math.min(max, MAIN_LENS_RATIO));
        }
        ZoomBean.Builder builder = new ZoomBean.Builder(type, characteristics);
        builder.setRange(new float[] {cameraRange.getMin(), max});
        // The bar's reference ratio is always the main lens, matching getMainLensZoom.
        builder.setShowingRatio(MAIN_LENS_RATIO);
        builder.setMids(cameraRange.getRawMids());
        return Optional.of(new ZoomBean(builder));
    }

    /**
     * The camera's zoom ranges are loaded before the ratio is taken.
     */
    @Override
    protected void updateBaseZoomRatio(boolean isNormalRatio) {
        WideFullSizeSupportChecker.loadZoomMap(characteristics, false);
        super.updateBaseZoomRatio(isNormalRatio);
    }

    @Override
    protected boolean isApertureDefaultZoom() {
        return isApertureDefaultZoom;
    }

    /**
     * The bar over the effect bar, from the mode's range; a bar value is zoomed to at once.
     */
    @Override
    protected RangeConfiguration initRangeConfiguration() {
        Optional<ZoomBean> zoomBean = getCurrentModeZoomBean();
        // With no range, the bar is fixed at 1 to 1 and its step is 0.
        float min = zoomBean.map(ZoomBean::getMin).orElse(MAIN_LENS_RATIO);
        float max = zoomBean.map(ZoomBean::getMax).orElse(MAIN_LENS_RATIO);
        // The bar's default is the main lens ratio (1.0), whatever the range.
        return getBaseRangeConfigurationBuilder().rank(42).name(KEY_ZOOM_SEEK_BAR)
                .defaultValue(String.valueOf(MAIN_LENS_RATIO))
                .seekBarMinValue(String.valueOf(min)).seekBarMaxValue(String.valueOf(max))
                .seekBarStepValue(String.valueOf(getStep(min, max)))
                .minusDescription(context.getString(R.string.accessibility_zoom_out))
                .plusDescription(context.getString(R.string.accessibility_zoom_in))
                .valueDescription(context.getString(R.string.accessibility_zoom_level))
                .optionChangeListener(new MenuConfiguration.ValueChangedListener() {
                    @Override
                    public void onValueChanged(String value, boolean isFromUser) {
                        try {
                            // The bar reports its UI value, which is converted to a real ratio
                            // through showRatio and the mode's range before zooming.
                            zoom(ZoomUtils.getRealValueFromUi(Float.parseFloat(value), showRatio,
                                    getCurrentModeZoomBean().orElse(null)));
                        } catch (NumberFormatException e) {
                            // A value that does not parse is logged and dropped, so the zoom stays
                            // where it was.
                            Logger.e(TAG, "zoom value is not a number: " + value);
                        }
                    }
                })
                .opticalZoomBar(Location.EFFECT_BAR);
    }

    /**
     * Takes the mode's range: its bounds and step, whether it zooms, and the bar's range and
     * visibility.
     */
    @Override
    protected void updateConfigurationPreAttach() {
        Optional<ZoomBean> zoomBean = getCurrentModeZoomBean();
        // Zoom needs a non-empty span: 0.6 to 1 zooms, 1 to 1 does not. The base preAttach passes
        // this straight to setZoomDisabledByMode.
        isZoomSupported = zoomBean.isPresent() && zoomBean.get().getMax() > zoomBean.get().getMin();
        cameraMinZoom = zoomBean.map(ZoomBean::getMin).orElse(MAIN_LENS_RATIO);
        cameraMaxZoom = zoomBean.map(ZoomBean::getMax).orElse(MAIN_LENS_RATIO);
        uiMinZoom = cameraMinZoom;
        // The step is the span times a resource factor. For example, 0.6 to 10 gives 9.4 times
        // that factor; an empty range gives 0.
        zoomStep = getStep(cameraMinZoom, cameraMaxZoom);
        Logger.d(TAG, "zoom type " + getZoomType() + ", lossy threshold " + lossyThresholdType + ", range "
                + cameraMinZoom + " to " + cameraMaxZoom);
        // The bar exists only once initRangeConfiguration has run. It takes the new bounds and
        // step, and is hidden for a mode without zoom.
        if (rangeConfiguration != null) {
            rangeConfiguration.update(String.valueOf(cameraMinZoom), String.valueOf(0.0f),
                    String.valueOf(cameraMaxZoom), String.valueOf(zoomStep));
            rangeConfiguration.setVisible(isZoomSupported);
            rangeConfiguration.update();
        }
    }

    /**
     * Zooms to the ratio within the mode's range, unless zooming is stopped: the controller's crop
     * region is set on the flows, sent with one preview request, and told on the bus.
     */
    @Override
    protected void zoom(float zoomRatio, boolean isSuggestSuperMacro) {
        // Any one of these conditions makes the call a logged no-op: no region is set and no event
        // is posted.
        if (!isZoomSupported || zoomController == null || zoomConflictManager.isZoomDisabledDueToRaw()
                || zoomConflictManager.isZoomDisabledByCapture() || zoomConflictManager.isZoomDisabledByMode()) {
            Logger.i(TAG, "zoom to " + zoomRatio + " not possible now");
            return;
        }
        // Clamps to the mode's bounds. For example, 12 in a 0.6 to 10 range becomes 10, and 0.3
        // becomes 0.6.
        float ratio = Math.max(cameraMinZoom, Math.min(cameraMaxZoom, zoomRatio));
        // Clears any region left from an earlier step, so applyZoomChanged cannot reuse a stale
        // one.
        zoomConflictExternal.beginZoom(ratio);
        // Holds the repeating request while both flows change their crop region; the region is
        // then sent with one capture.
        mode.getPreviewFlow().blockSetRepeatingRequest(true);
        // Must be set before getUiValue, which reads currentZoomRatio to compute the bar value
        // handed to the controller.
        currentZoomRatio = ratio;
        zoomConflictExternal.applyZoomToController(zoomController, getUiValue(), ratio);
        // applyZoomChanged takes the region the controller just produced, so the controller zooms
        // once per step. It computes a region itself only when none was stored.
        currentCropRegion = applyZoomChanged(ratio);
        mode.getPreviewFlow().blockSetRepeatingRequest(false);
        mode.getPreviewFlow().capture(null);
        if (bus != null) {
            bus.post(new GlobalChangeEvent.ZoomRatioChanged(currentCropRegion, triggerType, currentZoomRatio,
                    isSuggestSuperMacro));
        }
        // Cleared after posting, so a zoom key tag from onZoomEvent marks only this one event.
        triggerType = null;
    }

    /**
     * The zoom's service for the functions that read or set the ratio (resolution, rear selfie, scenes);
     * there is no lens to switch, so it has no switch callbacks.
     */
    @Override
    public OpticalZoomSwitchService getOpticalZoomService() {
        return opticalZoomService;
    }

    @Override
    public void preAttach(@NonNull Mode mode) {
        super.preAttach(mode);
        if (platformService != null) {
            // Bound on each preAttach so other functions reach this mode's zoom, and unbound in
            // detach before the base detach runs.
            platformService.bindExecutor(OpticalZoomSwitchService.class, opticalZoomService);
        }
    }

    @Override
    public void detach() {
        if (platformService != null) {
            platformService.unbindExecutor(OpticalZoomSwitchService.class);
        }
        super.detach();
    }

    /**
     * No lens switches here, so switch callbacks are ignored.
     */
    private final OpticalZoomSwitchService opticalZoomService = new OpticalZoomSwitchService() {
        @Override
        public void addOpticalZoomSwitchCallback(OpticalZoomSwitchCallback callback) {
        }

        @Override
        public void removeOpticalZoomSwitchCallback(OpticalZoomSwitchCallback callback) {
        }

        @Override
        public float getMainLensZoom() {
            // The main lens is always 1.0, the same ratio the bar is shown against.
            return MAIN_LENS_RATIO;
        }

        @Override
        public boolean isSupportWideAngle() {
            return CommonZoomExtension.this.isSupportWideAngle();
        }

        @Override
        public float getCurrentZoom() {
            return currentZoomRatio;
        }

        @Override
        public float getUiValue(float realValue) {
            // Takes UI and real values as the same number, unlike the bar, which converts through
            // ZoomUtils.
            return realValue;
        }

        @Override
        public void setZoomValue(float value, boolean isSuggestSuperMacro, boolean notifyChange) {
            // notifyChange is ignored: zoom posts ZoomRatioChanged whenever the bus is set.
            zoom(value, isSuggestSuperMacro);
        }

        @Override
        public void setZoomValue(float value) {
            zoom(value);
        }
    };

    /**
     * Portrait, JPEG-L, video bokeh and beauty zoom changes leave this zoom untouched.
     */
    @Override
    public void handlePortraitBlurChanged(String newValue, int id) {
    }

    @Override
    public void handlePortraitModeChanged(@NonNull String newValue, int id) {
    }

    @Override
    public void handleJpegLChanged(String newValue, int id) {
    }

    @Override
    public void handleVideoBokehChanged(String newValue, int id) {
    }

    @Override
    public void handleBokehBeautyZoomChanged(String newValue, int id) {
    }

    private static float getStep(float min, float max) {
        // The factor comes from a dimension resource, so the step scales with each mode's span.
        return (max - min) * AppUtil.getFloatValue(R.dimen.zoom_seek_bar_step_value);
    }
}
