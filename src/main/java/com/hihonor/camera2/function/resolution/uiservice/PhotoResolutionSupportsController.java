/*
 * Keeps the photo resolution support list matched to the physical camera that is feeding preview.
 * attach stores the environment and an updater, picks a starting zoom range type from the mode and
 * zoom level, and has the updater rebuild supports from the matching camera's characteristics. It
 * then watches preview capture results. When the reported physical id maps to a different zoom
 * range type, supports are rebuilt, the returned size is pushed into the capture and preview
 * requests, and the UI is notified. Mode switch callbacks pause that handling, and changes in the
 * HAL surface size are posted to the bus.
 */
package com.hihonor.camera2.function.resolution.uiservice;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.HnCaptureCallback;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.ModeSwitchService;
import com.hihonor.camera2.api.platform.service.OpticalZoomSwitchService;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.controller.CameraController3;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.impl.cameraservice.utils.CameraDeviceUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.SizeUtil;

import camerakeys.CaptureRequestKeys;
import camerakeys.CaptureResultKeys2;

import zoomconfig.WideFullSizeSupportChecker;

public class PhotoResolutionSupportsController {

    private static final String TAG = "PhotoResolutionSupportsController";

    /**
     * Rebuilds supports from the characteristics it is given; the capture callback parses the
     * returned string as a size. Set by attach.
     */
    private IsupportsUpdater isupportsUpdater;

    /**
     * Zoom range type whose characteristics last fed the updater. It is written by
     * updateByZoomRangeType and by attach for super macro mode, and it is compared against each
     * preview result to detect a change of lens.
     */
    private int currentZoomRangeType;

    /**
     * Last surface size posted to the bus; it starts null, so the first valid size a result
     * reports is always posted.
     */
    private Size currentSurfaceSize = null;

    /**
     * Callers supply the rebuild step; this class only decides which camera characteristics to
     * pass to it.
     */
    interface IsupportsUpdater {
        String update(SilentCameraCharacteristics cameraCharacteristics);

    }

    private FunctionEnvironmentInterface environmentInterface;

    private UserActionService.ActionCallback userActionCallBack;

    /**
     * True between the begin and end callbacks of a mode switch.
     */
    private boolean isModeSwitching = false;

    private ModeSwitchService modeSwitchService;

    /**
     * Registered on the preview flow by attach and run for each completed preview capture. For
     * that reason logging is limited to id changes, or to once a second when the id stays the
     * same.
     */
    private final HnCaptureCallback physicalIdCaptureCallback = new HnCaptureCallback() {
        private long minLogIntervalMs = 1000;
        private long lastLogTimeMs = 0;
        private byte lastPhysicalId = -1;
        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session,
                @NonNull CaptureRequest request, @NonNull TotalCaptureResult result) {
            // While a mode switch is in progress the physical id handling is skipped, but the
            // surface size check below still runs.
            if (isModeSwitching) {
                Logger.i(TAG, "Do not process physical id when switching mode.");
            } else {
                // Null when the result carries no preview physical id; the zoom range type is then
                // left unchanged.
                Byte physicalId = CameraUtil.getPreviewCameraPhysicalId(result);
                if (physicalId != null) {
                    // Log only when the physical id changes or the log interval has passed
                    if (physicalId != lastPhysicalId || System.currentTimeMillis() - lastLogTimeMs > minLogIntervalMs) {
                        Logger.i(TAG, "physicalId=" + physicalId);
                        lastPhysicalId = physicalId;
                        lastLogTimeMs = System.currentTimeMillis();
                    }
                    // Maps the physical camera id to a zoom range type; only a change from
                    // currentZoomRangeType triggers the rebuild below.
                    int zoomRangeType = WideFullSizeSupportChecker.getZoomRangeType(physicalId.toString());
                    if (currentZoomRangeType != zoomRangeType) {
                        // The old type is kept because updateByZoomRangeType overwrites
                        // currentZoomRangeType, while the UI decision below depends on the range
                        // type being left.
                        int zoomRangeTypeTemp = currentZoomRangeType;
                        boolean isFrontWide = WideFullSizeSupportChecker.isSameCameraId(physicalId.toString(), CameraController3.getInstance().getFrontWideAngleId());
                        // Rebuilds supports for the new range type; for type 1, isFrontWide picks
                        // between the front wide angle characteristics and the back wide angle
                        // characteristics.
                        Size size = SizeUtil.convertSizeStringToSize(updateByZoomRangeType(environmentInterface, zoomRangeType,
                                isupportsUpdater, isFrontWide));
                        // When no size comes back, the request parameters stay as they are, but
                        // the UI notification below still runs.
                        if (size != null) {
                            // Capture and preview both get the same width and height pair, and the
                            // preview flow is then asked to restart if its surface changed.
                            environmentInterface.getMode().getCaptureFlow().setParameter(
                                    CaptureRequestKeys.RESOLUTION_SIZE,
                                    new int[]{size.getWidth(), size.getHeight()});
                            environmentInterface.getMode().getPreviewFlow().setParameter(
                                    CaptureRequestKeys.RESOLUTION_SIZE,
                                    new int[]{size.getWidth(), size.getHeight()});
                            environmentInterface.getMode().getPreviewFlow().restartIfSurfaceChanged();
                        }
                        // With JPEG-L zoom support, the UI is told to apply the value only when
                        // super resolution is on and the checker accepts the previous range type.
                        // Without that support, the flag is just whether super resolution is on.
                        // Example: with super resolution off, both paths give false.
                        boolean isApplyValue = false;
                        boolean isSuperResolutionsOpen = "on".equals(environmentInterface.getUiService().getFeatureValue(FeatureId.SUPER_RESOLUTION, null));
                        boolean isJpegLSupport = CameraUtil.isJpeglSupportZoom(CameraUtil.getBackCameraCharacteristics());
                        if (isJpegLSupport) {
                            if (isSuperResolutionsOpen) {
                                isApplyValue = WideFullSizeSupportChecker.shouldApplyValue(zoomRangeTypeTemp);
                            }
                            Logger.d(TAG, "isApplyValue=" + isApplyValue + ",zoomRangeType=" + zoomRangeTypeTemp + ",currentZoomRangeType=" + zoomRangeType
                                    + ",superResolutionsOpen=" + isSuperResolutionsOpen);
                        }
                        environmentInterface.getUiService().notifyDataChanged(FeatureId.PHOTO_RESOLUTION,
                                isJpegLSupport ? isApplyValue : isSuperResolutionsOpen);
                    }
                }
            }
            // Runs for every result, including during a mode switch, whenever either wide aspect
            // option is supported.
            if (CameraUtil.isWide3to2Supported() || CameraUtil.isWideSixteenToNineSupported()) {
                processSurfaceChanged(result);
            }
        }
    };

    /**
     * Stores the environment and updater that the capture callback reads later, then rebuilds
     * supports once. Super macro mode with a super macro camera only rebuilds by mode type and
     * registers no callbacks.
     */
    public void attach(
            @NonNull FunctionEnvironmentInterface environmentInterface,
            @NonNull IsupportsUpdater isupportsUpdater
    ) {
        PlatformService platformService = environmentInterface.getPlatformService();
        UserActionService userActionService = platformService.getService(UserActionService.class);
        // Only the first attach stores this; later calls do not replace it.
        if (userActionCallBack == null && userActionService instanceof UserActionService.ActionCallback) {
            userActionCallBack = (UserActionService.ActionCallback) userActionService;
        }
        this.environmentInterface = environmentInterface;
        this.isupportsUpdater = isupportsUpdater;
        if (CameraController3.getInstance().getSuperMacroId() != null &&
                "com.hihonor.camera2.mode.supermacro.SuperMacroMode".equals(environmentInterface.getModeConfiguration().getName())) {
            updateByModeType();
        } else {
            // The default of 1 survives only for super macro mode without a super macro camera,
            // where currentZoomRangeType is also set to 1.
            int zoomRangeType = 1;
            if ("com.hihonor.camera2.mode.supermacro.SuperMacroMode".equals(environmentInterface.getModeConfiguration().getName())) {
                currentZoomRangeType = 1;
            } else {
                float zoom = environmentInterface.getPlatformService()
                        .getService(OpticalZoomSwitchService.class).getCurrentZoom();
                zoomRangeType = 0;
                // A zoom of zero or less, or at or above the wide angle maximum, leaves type 0. A
                // zoom in between gives 0 when the main-range check holds and 1 otherwise.
                // Example: a zoom of 0 gives type 0.
                if (zoom > 0 && zoom < WideFullSizeSupportChecker.getWideAngleMaxZoom()) {
                    zoomRangeType = CameraUtil.isUseZoomRangeTypeMain(environmentInterface.getCharacteristics()) ? 0 : 1;
                }
            }
            boolean isFrontCamera = CameraUtil.isFrontCamera(environmentInterface.getCharacteristics());
            // The front camera flag is passed as isFrontWide, so a front camera at type 1 uses the
            // front wide angle characteristics.
            updateByZoomRangeType(environmentInterface, zoomRangeType, isupportsUpdater, isFrontCamera);
            // Result handling starts only after the initial rebuild has set currentZoomRangeType,
            // so the first result is compared against that value.
            environmentInterface.getMode().getPreviewFlow().addCaptureCallback(physicalIdCaptureCallback);
            // Registers the mode switch listener once, because addModeSwitchCallback returns early
            // after modeSwitchService is set.
            addModeSwitchCallback();
        }
    }

    /**
     * The listener sets isModeSwitching around each switch. If the platform service or the mode
     * switch service is missing, nothing is stored, so a later attach tries again.
     */
    private void addModeSwitchCallback() {
        if (modeSwitchService != null) {
            return;
        }
        PlatformService platformService = environmentInterface.getPlatformService();
        if (platformService != null) {
            modeSwitchService = platformService.getService(ModeSwitchService.class);
            if (modeSwitchService != null) {
                modeSwitchService.addModeSwitchCallback(new ModeSwitchService.ModeSwitchCallback() {
                    @Override
                    public void onSwitchModeBegin(@NonNull String fromModeName, @Nullable String fromSubMode, @NonNull String toModeName, @Nullable String toSubMode) {
                        isModeSwitching = true;
                        Logger.d(TAG, "onSwitchModeBegin isModeSwitching = " + isModeSwitching);
                    }

                    @Override
                    public void onSwitchModeEnd() {
                        isModeSwitching = false;
                        Logger.d(TAG, "onSwitchModeEnd isModeSwitching = " + isModeSwitching);
                    }
                });
            }
        }
    }

    /**
     * Reads the HAL surface size as a width and height pair. Arrays shorter than two are ignored,
     * and an event is posted only when the size differs from the last one posted.
     */
    private void processSurfaceChanged(TotalCaptureResult result) {
        int[] dstSurfaceSize = result.get(CaptureResultKeys2.SURFACE_SIZE);
        if (dstSurfaceSize != null && dstSurfaceSize.length > 1) {
            Size newDstSurfaceSize = new Size(dstSurfaceSize[0], dstSurfaceSize[1]);
            if (!newDstSurfaceSize.equals(currentSurfaceSize)) {
                currentSurfaceSize = newDstSurfaceSize;
                environmentInterface.getBus().post(new GlobalChangeEvent.HalSurfaceChanged(currentSurfaceSize));
            }
        }
    }

    /**
     * Used for super macro mode and does nothing until attach has stored both the environment and
     * the updater. A back camera that supports zoom switching is rebuilt from
     * getCameraCharacteristics(7), and anything else from the current characteristics; the
     * returned string is discarded.
     */
    private void updateByModeType() {
        if (environmentInterface == null || isupportsUpdater == null) {
            return;
        }
        if (!environmentInterface.isFrontCamera() &&
                PhotoResolutionRequest.isSupportZoomSwitch(environmentInterface)) {
            isupportsUpdater.update(CameraController3.getInstance().getCameraCharacteristics(7));
        } else {
            isupportsUpdater.update(environmentInterface.getCharacteristics());
        }
    }

    /**
     * Records the new range type first, then chooses whose characteristics feed the updater and
     * returns its result. Branches are tried in order, so the pro photo case is reached only when
     * the type 1 and type 2 branches did not match.
     */
    private String updateByZoomRangeType(FunctionEnvironmentInterface environmentInterface,
            int zoomRangeType, IsupportsUpdater isupportsUpdater, boolean isFrontWide) {
        Logger.d(TAG, "updateByZoomRangeType " + zoomRangeType);
        currentZoomRangeType = zoomRangeType;
        boolean isMainCamera = CameraUtil.isUseZoomRangeTypeMain(environmentInterface.getCharacteristics());
        // Type 1 applies to a back camera, or to a front camera when front zoom is configured, and
        // only with zoom switch support or the main-range check. Example: a front camera at type 1
        // without front zoom configured falls through to the later branches.
        if (zoomRangeType == 1
                && (CustomConfigurationUtil.isFrontCameraSupportZoom() || !environmentInterface.isFrontCamera())
                && (PhotoResolutionRequest.isSupportZoomSwitch(environmentInterface) || isMainCamera)) {
            SilentCameraCharacteristics characteristics = CameraController3.getInstance().getCameraCharacteristics(CameraController3.getInstance().getFrontWideAngleId());
            if (!isFrontWide) {
                characteristics =CameraController3.getInstance().getCameraCharacteristics(CameraController3.getInstance().getWideAngleId());
            }
            // When the chosen wide angle characteristics are missing, the current camera's
            // characteristics are used instead.
            if (characteristics == null) {
                characteristics = environmentInterface.getCharacteristics();
            }
            return isupportsUpdater.update(characteristics);
        } else if (zoomRangeType == 2 && !"com.hihonor.camera2.mode.documentrecognition.DocumentRecognitionMode".equals(environmentInterface.getMode().getModeName())) {
            SilentCameraCharacteristics characteristics = CameraController3.getInstance().getCameraCharacteristics(CameraController3.getInstance().getPhysicalTeleId());
            if (characteristics == null) {
                characteristics = environmentInterface.getCharacteristics();
            }
            return isupportsUpdater.update(characteristics);
        } else if ((zoomRangeType == 3 && !environmentInterface.isFrontCamera() && isMainCamera)
                || ("com.hihonor.camera2.mode.prophoto.ProPhotoMode".equals(environmentInterface.getModeName())
                && (!PreferencesUtil.isJpeglOpened() || !CameraDeviceUtil.isSceneSupportedByPhysicalCamera(65))
                && CameraUtil.getCameraIdForJpegL() != -1)) {
            return isupportsUpdater.update(CameraController3.getInstance().getCameraCharacteristics(CameraController3.getInstance().getPhysicalBackCameraId()));
        } else {
            // Every remaining case rebuilds from the current camera's characteristics.
            return isupportsUpdater.update(environmentInterface.getCharacteristics());
        }
    }
}
