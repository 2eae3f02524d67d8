/*
 * Connects pro-mode camera events to an option factory and a ProFunctionListener, both supplied
 * through init. Every callback dereferences them, so init must run before anything is attached.
 * Preview capture results keep the exposure-time, ISO and aperture remarks in step with live
 * values while those options are in AUTO. Pre- and post-capture handlers and a focus-state
 * callback forward their events to the listener. The attach, add and remove methods put these
 * callbacks on a Mode's preview and capture flows and on a FocusService.
 */
package com.hihonor.camera2.function.pro;

import filterDirectory.LogMessageBuilder;

import android.graphics.Point;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.util.Size;

import androidx.annotation.NonNull;

import com.hihonor.camera.controller.ControllerLogger;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.HnCaptureCallback;
import com.hihonor.camera2.api.platform.service.FocusService;
import com.hihonor.camera2.api.plugin.configuration.OptionConfiguration;
import com.hihonor.camera2.api.plugin.core.CaptureData;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.core.Promise;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.controller.CameraController3;
import com.hihonor.camera2.ui.menu.list.ToggleGroupLayout;
import com.hihonor.camera2.uiservice.UiServiceImpl;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.SizeUtil;

import camerakeys.CaptureResultKeys2;
import captureconfig.ResolutionCaptureHelper;

/**
 * 保存相关capture callback 包括:
 * 实现当前快门对应曝光时长显示
 */
public class ProCallbackManager {

    private static final String TAG = "ProCallbackManager";

    /**
     * Nanoseconds per second. SENSOR_EXPOSURE_TIME is reported in nanoseconds.
     */
    private static final int TIME_RATIO = 1000000000;
    /**
     * Added before the int cast so the shutter denominator rounds to the nearest whole number
     * instead of truncating.
     */
    private static final double DOUBLE_HALF = 0.5;

    /**
     * Position of the displayed index in each ISO range entry, after the low bound at 0 and the
     * high bound at 1.
     */
    private static final int ISO_NAME_INDEX = 2;

    /**
     * Assigned only by init, and read by every callback below without a null check.
     */
    private CameraControllerLog proOptionfactory;

    private ProFunctionListener proFunctionListener;

    /**
     * Physical id of the preview camera that last triggered a full aperture-option update. The
     * empty value makes the next result trigger one.
     */
    private String lastCameraPhysicalId = "";

    // 快门曝光时长监听
    private HnCaptureCallback exposureTimeCallback = new HnCaptureCallback() {
        @Override
        public void onCaptureCompleted(
                @NonNull CameraCaptureSession session,
                @NonNull CaptureRequest request,
                @NonNull TotalCaptureResult result) {
            super.onCaptureCompleted(session, request, result);
            OptionConfiguration exposureTimeConfig = proOptionfactory.getExposureTimeOption();
            if (exposureTimeConfig == null) {
                Logger.w(TAG, "Exposure time option configuration is null");
                return;
            }
            // The remark follows the live exposure only while the option value is AUTO. A manually
            // chosen value leaves the remark untouched.
            if (!"AUTO".equals(exposureTimeConfig.getValue())) {
                return;
            }
            Long exposureTime = result.get(CaptureResult.SENSOR_EXPOSURE_TIME);
            if (exposureTime != null) {
                int predictExposureTime = (int) exposureTime.longValue();
                // Comparing the formatted text skips the update when the displayed shutter value
                // would not change, even if the raw nanoseconds differ.
                if (reducingExposureTime(predictExposureTime).equals(exposureTimeConfig.getRemark())) {
                    return;
                }
                proOptionfactory.updateExposureTimeRemark(reducingExposureTime(predictExposureTime));
            }
        }
    };

    // Iso监听
    private HnCaptureCallback isoCallback = new HnCaptureCallback() {
        @Override
        public void onCaptureCompleted(
                @NonNull CameraCaptureSession session,
                @NonNull CaptureRequest request,
                @NonNull TotalCaptureResult result) {
            super.onCaptureCompleted(session, request, result);

            OptionConfiguration isoConfig = proOptionfactory.getIsoOption();

            // 自动iSO模式
            if (!"AUTO".equals(isoConfig.getValue())) {
                return;
            }

            Integer iso = result.get(CaptureResultKeys2.SENSOR_ISO);
            if (iso != null) {
                int predictIso = iso.intValue();

                // The first range whose inclusive bounds contain the ISO wins, and the loop then
                // stops. For example, an entry {100, 200, 4} matches ISO 150, and
                // updateIsoRemark(4) runs only if the remark is not already "4".
                for (int[] value : ScreenOffTask.getIsoRanges()) {
                    if (predictIso >= value[0] && predictIso <= value[1]) {
                        int index = value[ISO_NAME_INDEX];
                        String isoName = null;
                        try {
                            isoName = Integer.toString(index);
                        } catch (Exception e) {
                            Logger.e(TAG, "showIsoName to integer wrong.");
                        }

                        if (isoName != null) {
                            if (!isoName.equals(isoConfig.getRemark())) {
                                proOptionfactory.updateIsoRemark(index);
                            }
                        }
                        break;
                    }
                }
            }
        }
    };

    private final HnCaptureCallback apertureCallback = new HnCaptureCallback() {
        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session,
                                       @NonNull CaptureRequest request,
                                       @NonNull TotalCaptureResult result) {
            super.onCaptureCompleted(session, request, result);

            // Both the physical preview camera id and the aperture must be present in the result,
            // otherwise the frame is ignored.
            Byte abPreviewCamId = CameraUtil.getPreviewCameraPhysicalId(result);
            Float aper = result.get(CaptureResult.LENS_APERTURE);
            if (abPreviewCamId == null || aper == null) {
                return;
            }

            String previewCamId = abPreviewCamId.toString();

            String backMainCameraId = CameraController3.getInstance().getBackMainId();
            boolean isMainId = previewCamId.equals(backMainCameraId);

            // On a change of physical camera, including the first result after
            // addApertureCallback, the whole aperture option is rebuilt with the new aperture and
            // main-camera flag. The remark logic is skipped for that frame.
            if (!previewCamId.equals(lastCameraPhysicalId)) {
                proOptionfactory.updateApertureOption(String.valueOf(aper), isMainId);
                lastCameraPhysicalId = previewCamId;
                return;
            }

            // For the same camera, only the back main camera in AUTO aperture mode keeps its
            // remark in step with each frame. Other cameras keep the option set at the switch.
            if (isMainId) {
                OptionConfiguration apertureConfig = proOptionfactory.getApertureOption();
                if (apertureConfig == null) {
                    return;
                }
                if ("AUTO".equals(apertureConfig.getValue())) {
                    if (!apertureConfig.getRemark().equals((String.valueOf(aper)))) {
                        proOptionfactory.updateApertureRemark(String.valueOf(aper));
                    }
                }
            }
        }
    };

    private Mode.CaptureFlow.PreCaptureHandler preCaptureHandler = new Mode.CaptureFlow.PreCaptureHandler() {
        @Override
        public int getRank() {
            // Both capture handlers report rank 55 to their capture-flow pipelines.
            return 55;
        }

        @Override
        public void handle(
                @NonNull CaptureParameter captureData,
                @NonNull Promise promise) {
            // The promise completes right after the listener returns, so the listener's work must
            // be synchronous to finish before the flow moves on.
            proFunctionListener.onEnterPreCapture(captureData);
            promise.done();
        }
    };

    private Mode.CaptureFlow.PostCaptureHandler captureHandler = new Mode.CaptureFlow.PostCaptureHandler() {
        @Override
        public int getRank() {
            return 55;
        }

        @Override
        public void handle(
                @NonNull CaptureData captureData,
                @NonNull Promise promise) {
            proFunctionListener.onEnterPostCapture();
            promise.done();
        }
    };

    /**
     * Only metering-separate changes, focus-mode changes and manual focus distance are acted on.
     * The other events are empty, and onFocused returns false.
     */
    private FocusService.FocusStateCallback focusStateCallback = new FocusService.FocusStateCallback() {
        @Override
        public void onStart(Point point, boolean afSuspended) {

        }

        @Override
        public boolean onFocused(boolean cancel, boolean rsToTemplate) {
            return false;
        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onEnterMeteringSeparate(boolean entering) {
            proFunctionListener.onEnterMeteringSeparate(entering);
        }

        @Override
        public void onUnLocked() {

        }

        @Override
        public void onFocusModeChanged(FocusService.FocusMode focusMode) {
            // Cached so getCurrentFocusMode can answer without querying the focus service.
            currentFocusMode = focusMode;
        }

        @Override
        public void onManualFocusDistanceChanged(float distance) {
            proFunctionListener.onManualFocusDistanceChanged(distance);
        }
    };

    /**
     * Null until the focus service first reports a focus-mode change after addFocusCallback.
     */
    private FocusService.FocusMode currentFocusMode;

    /**
     * A null option factory leaves both fields unset, and callbacks attached later would then
     * fail. The listener itself is stored without a null check.
     */
    void init(CameraControllerLog optionFactory,
              ProFunctionListener functionListener) {
        if (optionFactory == null) {
            Logger.i(TAG, "proOptionConfigurationFactory= null");
            return;
        }

        proOptionfactory = optionFactory;
        proFunctionListener = functionListener;
    }

    /**
     * Registers the exposure and ISO preview callbacks and the two capture handlers. The aperture
     * callback is added separately through addApertureCallback.
     */
    void asyncThreadAttach(Mode mode) {
        mode.getPreviewFlow().addCaptureCallback(exposureTimeCallback);
        mode.getPreviewFlow().addCaptureCallback(isoCallback);

        mode.getCaptureFlow().addPreCaptureHandler(preCaptureHandler);
        mode.getCaptureFlow().addPostCaptureHandler(captureHandler);
    }

    private String reducingExposureTime(int realExposureTime) {
        String notation;
        // At or below one second the value becomes a reciprocal: 8,000,000 ns gives 1e9 / 8e6 +
        // 0.5 = 125.5, shown as "1/125". Above one second it is whole seconds by integer division:
        // 2,000,000,000 gives "2", and 1,900,000,000 gives "1".
        if (realExposureTime > TIME_RATIO) {
            // 通过当前曝光时间与1s比较的结果来加不同的前缀
            notation = "";
            return LogMessageBuilder.newBuilder(notation).append(realExposureTime / TIME_RATIO).toString();
        } else {
            notation = "1/";
            int denominator = (int) (TIME_RATIO / (float) realExposureTime + DOUBLE_HALF);
            String exposureNotation = Integer.toString(denominator);
            return LogMessageBuilder.newBuilder(notation).append(exposureNotation).toString();
        }
    }

    //向uiservice注册外部控制前后需监听的option value.
    void addExternalConflictCallback(UiServiceInterface uiServiceInterface,
                                     UiServiceInterface.OnFeatureValueChangedListener resolutionChangeListener,
                                     Mode mode) {
        if (uiServiceInterface != null) {
            if ("com.hihonor.camera2.mode.timelapse.TimeLapseProMode".equals(mode.getModeName())) {
                UiServiceImpl uiservice2 = ((UiServiceImpl) uiServiceInterface);
            }

            ((UiServiceImpl) uiServiceInterface).getContainerManager().setConfirmResetListener(confirmResetListener);

            // Each photo resolution value is parsed to a Size, and unparsable values are ignored.
            // The high-resolution state is true only when the size is in the helper's
            // high-resolution set.
            uiServiceInterface.getFeatureValue(FeatureId.PHOTO_RESOLUTION, (value, animate) -> {
                Size currentSize = SizeUtil.convertSizeStringToSize(value);
                if (currentSize == null) {
                    return;
                }
                boolean contains = ResolutionCaptureHelper.getHighResolutionSizes().contains(currentSize);
                // On products where isHighResSuperIsoProduct is true, the high-resolution state is
                // always reported as false.
                if (CustomConfigurationUtil.isHighResSuperIsoProduct()) {
                    contains = false;
                }
                proOptionfactory.updateHighResolutionState(contains);
            });

            uiServiceInterface.getFeatureValue(FeatureId.VIDEO_RESOLUTION, (value, animate) -> {
                ControllerLogger.log("video resolution changed, value: ", value, TAG);
                // Video resolution changes are passed on unchanged for the listener to adjust ISO.
                proFunctionListener.updateIsoOnVideoResolution(value);
            });
        }

        // The call registers the supplied listener and also returns the current interval, which
        // seeds the time-lapse controller at once.
        if (uiServiceInterface != null && ProParameters.supportsTimeLapseInterval(mode)) {
            String value = uiServiceInterface.getFeatureValue(FeatureId.TIME_LAPSE_INTERVAL, resolutionChangeListener);
            proOptionfactory.getTimeLapseController().setInterval(value);
        }
    }

    /**
     * A checked auto button resets every parameter through the listener. An unchecked one leaves
     * the auto state through the option factory.
     */
    private final ToggleGroupLayout.AutoBtnStateChangedListener autoBtnStateChangedListener = isChecked -> {
        if (isChecked) {
            proFunctionListener.resetAllParameter();
        } else {
            proOptionfactory.exitAutoState();
        }
    };

    private final ResetHintManager.ConfirmResetListener confirmResetListener =
            new ResetHintManager.ConfirmResetListener() {
                @Override
                public void onConfirmed() {
                    proFunctionListener.resetAllParameter();
                }
            };

    void detach(UiServiceInterface uiServiceInterface, Mode mode) {
        if (uiServiceInterface != null && uiServiceInterface instanceof UiServiceImpl && mode != null) {

            String modeName = mode.getModeName();
            if ("com.hihonor.camera2.mode.timelapse.TimeLapseProMode".equals(modeName)) {
                UiServiceImpl uiservice2 = (UiServiceImpl) uiServiceInterface;
            }
        }
    }

    /**
     * Pair each add with removeFocusCallback on the same service, using the same callback
     * instance.
     */
    void addFocusCallback(FocusService service) {
        service.addStateCallback(focusStateCallback);
    }

    void removeFocusCallback(FocusService focusService) {
        focusService.removeStateCallback(focusStateCallback);
    }

    void addApertureCallback(Mode mode) {
        // Clearing the remembered id makes the first result after attaching rebuild the aperture
        // option.
        lastCameraPhysicalId = "";
        if (mode != null) {
            mode.getPreviewFlow().addCaptureCallback(apertureCallback);
        }
    }

    FocusService.FocusMode getCurrentFocusMode() {
        return currentFocusMode;
    }
}
