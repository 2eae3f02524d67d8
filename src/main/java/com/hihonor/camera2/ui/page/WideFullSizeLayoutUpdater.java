package com.hihonor.camera2.ui.page;

import android.content.Context;
import android.util.Size;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.function.zoom.controller.ZoomCaptureSizePredictor;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.model.DynamicPreviewPlaceHolderUpdater;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.constant.ConstantValue;

import org.greenrobot.eventbus.Subscribe;

import zoomconfig.WideFullSizeSupportChecker;
import zoomratio.ZoomRatioThresholds;

/**
 * Tracks whether the capture is in wide full size, from two sources: the zoom ratio
 * (isZoomWideFullSize) and the HAL capture size (isHalWideFullSize). It drives the placeholder and
 * the layout animations through PreviewLayoutExecutor. Events only arrive after init has
 * registered this object on the bus.
 */
public class WideFullSizeLayoutUpdater {
    private static final String TAG = WideFullSizeLayoutUpdater.class.getSimpleName();

    /**
     * Whether the last HAL capture size matches the wide sensor ratio.
     */
    private boolean isHalWideFullSize = false;
    /**
     * 是否为宽大底。通过onZoomRatioChanged监听设置。
     */
    private boolean isZoomWideFullSize = false;
    private Size savedCaptureSize = null;
    private Mode modeImpl;
    private boolean needCheckWideFullSizeSupported;
    private boolean isWideFullSizeSupportedInMode;
    private Context context;
    private CameraService cameraService;
    private PreviewLayoutExecutor previewLayoutExecutor;
    private DynamicPreviewPlaceHolderUpdater dynamicPreviewPlaceHolderUpdater;

    /**
     * @param currentCaptureSize 当前截图分辨率
     * @return true:该分辨率为固定比例，非动态分辨率，false:该分辨率为动态分辨率。
     */
    private boolean isFixedSize(Size currentCaptureSize) {
        // A null size counts as fixed, so callers skip all dynamic handling for it.
        if (currentCaptureSize == null) {
            return true;
        }
        Size wideSensorSize = CameraUtil.getWideSensorSize();
        if (wideSensorSize == null) {
            return true;
        }
        // A size is dynamic only if its ratio is near 4:3 or near the wide sensor ratio. With a
        // 3:2 wide sensor (1.5), a 4000x3000 capture (1.333) is dynamic, but 1920x1080 (1.778) is
        // fixed.
        float wideSensorRatio = ((float) wideSensorSize.getWidth()) / wideSensorSize.getHeight();
        float captureRatio = ((float) currentCaptureSize.getWidth()) / currentCaptureSize.getHeight();
        boolean is4t3Ratio = Math.abs(4f / 3f - captureRatio) < ConstantValue.RATIO_THRESHOLDS;
        boolean isWideRatio = Math.abs(wideSensorRatio - captureRatio) < 0.05f;
        return !is4t3Ratio && !isWideRatio;
    }

    /**
     * init size
     *
     * @param initContext context
     */
    public void init(Context initContext) {
        context = initContext;
        // Registration happens only when wide 3:2 or 16:9 is supported. Otherwise no events are
        // delivered, and cameraService and the placeholder updater stay null.
        if (CameraUtil.isWide3to2Supported() || CameraUtil.isWideSixteenToNineSupported()) {
            // init for listeners
            BaseUiModel baseUiModel = BaseUiModel.from(context);
            dynamicPreviewPlaceHolderUpdater = baseUiModel.getDynamicPreviewPlaceHolderUpdater();
            // Applies a size that setCurrentCaptureSize recorded before init ran.
            if (dynamicPreviewPlaceHolderUpdater != null && savedCaptureSize != null) {
                dynamicPreviewPlaceHolderUpdater.setCurrentResolution(savedCaptureSize);
            }
            CameraEnvironment cameraEnvironment = ActivityUtil.getCameraEnvironment(context);
            if (cameraEnvironment != null) {
                this.cameraService = cameraEnvironment.get(CameraService.class);
            }
            Bus bus = ActivityUtil.getBus(context);
            if (bus != null) {
                bus.register(this);
            }
        }
    }

    /**
     * if preview will be cropped with current capture size
     *
     * @param currentCaptureSizeRatio aspect ratio of exist capture size
     * @return isPreviewCropped
     */
    public boolean isPreviewCropped(float currentCaptureSizeRatio) {
        // Cropping uses a looser 0.1 ratio tolerance than the 0.05 used elsewhere. It never
        // applies while zoom is in the wide full size range.
        return isWideFullSizeSupportedInMode
                && !isZoomWideFullSize
                && Math.abs(CameraUtil.getWideSensorRatio() - currentCaptureSizeRatio) < 0.1f;
    }

    /**
     * @return if the current capture is WideFullSize
     */
    public boolean isWideFullSize() {
        // 宽大底标识为 isZoomWideFullSize
        Logger.d(TAG, "isWideFullSize=" + isZoomWideFullSize);
        return isZoomWideFullSize;
    }

    /**
     * Updates the placeholder and starts the layout animations when the HAL capture size
     * or its wide full size status changes.
     *
     * @param halSurfaceChanged Event with size info
     */
    @Subscribe(sticky = true)
    public void onHalSurfaceChanged(@NonNull GlobalChangeEvent.HalSurfaceChanged halSurfaceChanged) {
        // The sticky subscription delivers the last posted size as soon as init registers.
        // onZoomRatioChanged also replays it directly.
        Size halCaptureSize = halSurfaceChanged.getSize();
        Logger.d(TAG, "onHalSurfaceChanged width = " + halCaptureSize.getWidth() + " height = "
                + halCaptureSize.getHeight());
        // Both the new size and the saved size must be dynamic. After a fixed size is saved, HAL
        // changes are ignored until setCurrentCaptureSize or a zoom prediction replaces
        // savedCaptureSize.
        if (isFixedSize(halCaptureSize) || (savedCaptureSize != null && isFixedSize(savedCaptureSize))) {
            Logger.i(TAG, "onHalSurfaceChanged ignored, size is not dynamic.");
            return;
        }
        Size wideSensorSize = CameraUtil.getWideSensorSize();
        if (wideSensorSize == null) {
            return;
        }
        float wideSensorRatio = ((float) wideSensorSize.getWidth()) / wideSensorSize.getHeight();
        float halCaptureRatio = ((float) halCaptureSize.getWidth()) / halCaptureSize.getHeight();
        // Uses the same 0.05 tolerance as isFixedSize, so a size counts as wide here exactly when
        // isFixedSize treats it as wide.
        boolean isWideRatio = Math.abs(wideSensorRatio - halCaptureRatio) < 0.05f;
        // Here we triggered the animation just because the capture size changed even if
        // the fullsize status did not change.
        if (isHalWideFullSize == isWideRatio && halCaptureSize.equals(savedCaptureSize)) {
            // both size and wide_full_size status is the same, do nothing and return
            return;
        }
        // update values
        isHalWideFullSize = isWideRatio;
        // State is updated before the callbacks, so a replayed event with the same size and status
        // returns early.
        savedCaptureSize = halCaptureSize;
        if (dynamicPreviewPlaceHolderUpdater != null) {
            dynamicPreviewPlaceHolderUpdater.setWideSensorPreview(isWideRatio);
            dynamicPreviewPlaceHolderUpdater.setCurrentResolution(halCaptureSize);
        }
        // start animations if capture size changed
        if (isHalWideFullSize) {
            // Only the wide case refreshes the layout first and enables the background animation.
            previewLayoutExecutor.updatePreviewLayout();
            previewLayoutExecutor.startBackgroundAndHolderAnimation(halCaptureSize, true, true);
        } else {
            previewLayoutExecutor.startBackgroundAndHolderAnimation(halCaptureSize, false, false);
        }
    }

    @Subscribe(sticky = true)
    public void onZoomRatioChanged(@NonNull GlobalChangeEvent.ZoomRatioChanged zoomRatioChanged) {
        // setMode sets this flag. Support is checked on the first zoom event after a mode change,
        // and that check needs cameraService to be set.
        if (needCheckWideFullSizeSupported) {
            boolean isFrontCamera = CameraUtil.isFrontCamera(cameraService.getCameraCharacteristics());
            isWideFullSizeSupportedInMode = WideFullSizeSupportChecker.isSupported(modeImpl, isFrontCamera);
            Logger.d(TAG, "check supports, isWideFullSizeSupportedInMode=" + isWideFullSizeSupportedInMode);
            // check only once after the mode is set
            needCheckWideFullSizeSupported = false;
            // When support is dropped, the zoom flag is cleared so that isWideFullSize and
            // isPreviewCropped report false.
            if (!isWideFullSizeSupportedInMode) {
                isZoomWideFullSize = false;
                if (dynamicPreviewPlaceHolderUpdater != null) {
                    dynamicPreviewPlaceHolderUpdater.setWideSensorPreview(false);
                }
            }
        }
        if (!isWideFullSizeSupportedInMode) {
            return;
        }
        float ratio = zoomRatioChanged.getRatio();
        boolean isInWideFullSize;
        // Smart assistant macro counts as wide full size whatever the ratio is.
        if (ZoomRatioThresholds.isWideFullSizeRatio(ratio) || zoomRatioChanged.isSmartAssistantMacro()) {
            // zoom within the wide full size range, set wide full size
            isInWideFullSize = true;
        } else {
            // otherwise it's not WideFullSize
            isInWideFullSize = false;
        }
        // Only a change of wide full size status goes on to trigger layout work.
        if (isInWideFullSize == isZoomWideFullSize) {
            return;
        }
        isZoomWideFullSize = isInWideFullSize;
        Logger.d(TAG, "onZoomRatioChanged isWideFullSize=" + isZoomWideFullSize);
        if (!isInWideFullSize) {
            // On leaving wide full size, the capture size is predicted so the layout can animate
            // before HAL reports the new surface. If the prediction is null, no animation runs,
            // but the flag has already changed.
            boolean isFrontCamera = CameraUtil.isFrontCamera(cameraService.getCameraCharacteristics());
            Size predictedCaptureSize = ZoomCaptureSizePredictor
                    .predictCaptureSize(context, modeImpl, isFrontCamera, ratio);
            Logger.d(TAG, "onZoomRatioChanged start animation, predictedCaptureSize=" + predictedCaptureSize);
            if (predictedCaptureSize != null) {
                previewLayoutExecutor.updatePreviewLayout();
                savedCaptureSize = predictedCaptureSize;
                if (dynamicPreviewPlaceHolderUpdater != null) {
                    dynamicPreviewPlaceHolderUpdater.setWideSensorPreview(false);
                    dynamicPreviewPlaceHolderUpdater.setCurrentResolution(predictedCaptureSize);
                }
                previewLayoutExecutor.startBackgroundAndHolderAnimation(predictedCaptureSize, false, true);
            }
        } else {
            // re-run onHalSurfaceChanged with the sticky event since the
            // wide full size status changed
            GlobalChangeEvent.HalSurfaceChanged halSurfaceChanged =
                    ActivityUtil.getBus(context).getStickyEvent(GlobalChangeEvent.HalSurfaceChanged.class);
            // The replayed event passes through the same change check, so nothing animates if both
            // size and status match the saved ones.
            if (halSurfaceChanged != null) {
                onHalSurfaceChanged(halSurfaceChanged);
            }
        }
    }


    /**
     * record current capture size
     *
     * @param size captureSize
     */
    public void setCurrentCaptureSize(Size size) {
        // A null size is ignored. A fixed size forces the wide preview off, while a dynamic size
        // leaves the wide flag as the events set it.
        if (size != null) {
            savedCaptureSize = size;
            Logger.d(TAG, "setCurrentCaptureSize " + size);
            if (dynamicPreviewPlaceHolderUpdater != null) {
                if (isFixedSize(size)) {
                    dynamicPreviewPlaceHolderUpdater.setWideSensorPreview(false);
                }
                dynamicPreviewPlaceHolderUpdater.setCurrentResolution(size);
            }
        }
    }

    public void setMode(Mode mode) {
        if (mode == null) {
            return;
        }
        Logger.d(TAG, "setMode " + mode.getModeName());
        modeImpl = mode;
        // Forces the support check to run again on the next zoom event.
        needCheckWideFullSizeSupported = true;
    }

    /**
     * set implementation for UI updated
     *
     * @param previewLayoutExecutor preview layout executor
     */
    public void setPreviewLayoutExecutor(PreviewLayoutExecutor previewLayoutExecutor) {
        this.previewLayoutExecutor = previewLayoutExecutor;
    }

    /**
     * callback for different UI update
     */
    public interface PreviewLayoutExecutor {

        /**
         * update the preview layout
         */
        void updatePreviewLayout();

        /**
         * start bg and holder animation
         *
         * @param size           target size
         * @param enableBg       enable background animation or not
         * @param enableAnimator enable holder animator or not
         */
        void startBackgroundAndHolderAnimation(Size size, boolean enableBg, boolean enableAnimator);
    }

}
