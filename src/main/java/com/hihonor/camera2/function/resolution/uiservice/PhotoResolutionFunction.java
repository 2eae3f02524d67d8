/*
 * Implements the photo resolution feature for a camera mode: it works out which capture sizes the
 * mode offers, which one is current and which is the default, and it applies a chosen size to the
 * capture pipeline. After attach, the supports controller calls the characteristics updater, which
 * rebuilds captureSupports, the special sizes (super, group photo, common), currentValue and
 * defaultValue, and returns the value to use. get and getConflictParams answer the UI service from
 * that shared state, and set substitutes the super size where needed, notifies configuration
 * changes, manages the thumbnail surface and hands the size to a PhotoResolutionRequest created on
 * first use. Capture callbacks on the preview flow track remosaic and MFNR flags from capture
 * results, and pre-capture handlers copy those flags into each capture request. detach removes the
 * callbacks and handlers by re-evaluating the same predicates that attach used.
 */
package com.hihonor.camera2.function.resolution.uiservice;

import android.app.Activity;
import android.content.Context;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.media.ImageReader;
import android.text.TextUtils;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.R;
import com.hihonor.camera.controller.ControllerLogger;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.cameraservice.HnCaptureCallback;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.core.Promise;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.FunctionInterface;
import com.hihonor.camera2.api.plugin.function.UiElementInterface;
import com.hihonor.camera2.api.plugin.function.ValueSetInterface;
import com.hihonor.camera2.api.plugin.function.impl.ConflictParam;
import com.hihonor.camera2.api.plugin.function.impl.FixedUiElements;
import com.hihonor.camera2.api.plugin.function.impl.FunctionBase;
import com.hihonor.camera2.api.plugin.function.impl.UiElement;
import com.hihonor.camera2.api.plugin.function.impl.ValueSet;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.controller.CameraController3;
import com.hihonor.camera2.impl.cameraservice.utils.CameraDeviceUtil;
import com.hihonor.camera2.ui.deviceadapter.UiDataModel;
import com.hihonor.camera2.ui.page.CapturePreviewUtil;
import com.hihonor.camera2.uiservice.UiServiceImpl;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.CameraMtkUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CollectionUtil;
import com.hihonor.camera2.utils.FullscreenSizeUtil;
import com.hihonor.camera2.utils.ResDef;
import com.hihonor.camera2.utils.ServiceHostCameraUtil;
import com.hihonor.camera2.utils.SizeUtil;
import com.hihonor.camera2.utils.Util;
import com.hihonor.camera2.utils.constant.ConstantValue;
import com.hihonor.util.ThumbnailSurfaceUtil;

import captureconfig.CapabilityUtil;
import captureconfig.CaptureConfigBuilder;
import captureconfig.CaptureSizeFilter;
import captureconfig.ModeCaptureConfig;
import captureconfig.ResolutionCaptureHelper;

import camerakeys.CaptureRequestKeys;
import camerakeys.CaptureResultKeys2;

import uiinfo.UiInfoProvider;
import logging.DebugLog;
import helpers.StringFormatter;
import logging.DebugLogger;
import filterDirectory.LogMessageBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * All fields below are per-instance state shared by the updater, set, get and the capture
 * callbacks, so a change to one path can alter what the others read.
 */
public class PhotoResolutionFunction extends FunctionBase {

    private static final String TAG = PhotoResolutionFunction.class.getSimpleName();

    /**
     * Set on the CaptureConfigBuilder in getDefaultValue after reset, so the helper looks up the
     * value under this prefix rather than whatever prefix the builder held before.
     */
    private static final String DEFAULT_VALUE_PREFIX = "default_value_prefix";

    /**
     * Ratios checked by isResolutionRatioExceptNeverPersist; a resolution with a ratio in this
     * list is not persisted forever when the resolution threshold is below the constant used
     * there.
     */
    private static final List<Float> NEVER_PERSIST_RATIO_LIST = Arrays.asList(
            1.25F);

    /**
     * Stays null until the supports updater or the persist-only path in attach fills it; its order
     * matters, because filterSpecialResolution, updateCurrentValue and the full-screen lookup in
     * get each take the first match.
     */
    private List<ResDef> captureSupports;

    /**
     * Resolution string last chosen by the updater, updateCurrentValue or set; read by the MFNR
     * thumbnail, RAW and bokeh listeners and by the super-resolution checks.
     */
    private String currentValue;
    /**
     * Can be null when the mode config has no CaptureConfigBuilder; get returns it as is in simple
     * pattern or on restore-default.
     */
    private String defaultValue;
    /**
     * Created lazily by set and cast to PhotoResolutionRequest elsewhere, so until the first set
     * call the thumbnail update and feature listener do nothing.
     */
    private FunctionInterface.RequestInterface request;

    /**
     * Built once on the first non-persist attach and kept across later attaches.
     */
    private PhotoResolutionSupportsController supportsController;
    /**
     * Filled in attach from the back camera candidates if still null, but filterSpecialResolution
     * clears it on every supports update and sets it again only in ProPhotoMode.
     */
    private Size superResolution;
    /**
     * Only set in BeautyMode by filterSpecialResolution; it is the larger size of the first
     * same-ratio pair.
     */
    private Size groupPhotoResolution;
    /**
     * The later size of the first same-ratio pair found by filterSpecialResolution; get and set
     * swap between it and superResolution.
     */
    private Size commonResolution = null;
    private CameraService cameraService;

    // 0: remosaic capture off
    // 1: remosaic capture on
    private int isRemosaicEnable = 1;

    /**
     * 0 or 1. Written by updateMfnrStatus from capture results and forced to 1 by the MFNR
     * pre-capture handler in SuperMacroMode; the handler never sets it back to 0.
     */
    private int isMfnrEnable = 0;

    /**
     * Preview capture callback that turns process mode 5 into remosaic on; any other mode, or no
     * PROCESS_MODE key in the result, turns it off, so the flag follows the latest preview frame.
     */
    private final HnCaptureCallback updateRemosaicStatus =
            new HnCaptureCallback(1) {
                @Override
                public void onCaptureCompleted(
                        @NonNull CameraCaptureSession session,
                        @NonNull CaptureRequest request,
                        @NonNull TotalCaptureResult result) {
                    // A null result value falls to the else branch, so a result without
                    // PROCESS_MODE switches remosaic off.
                    Integer mode = result.get(CaptureResultKeys2.PROCESS_MODE);
                    if ((mode != null) && (mode == 5)) {
                        isRemosaicEnable = 1;
                    } else {
                        isRemosaicEnable = 0;
                    }
                }
            };

    /**
     * Preview capture callback that sets the MFNR flag to 1 for process modes 9 or 41 and to 0
     * otherwise, then applies it to later preview requests and refreshes the UI info after each
     * completed frame.
     */
    private final HnCaptureCallback updateMfnrStatus =
            new HnCaptureCallback(1) {
                @Override
                public void onCaptureCompleted(
                        @NonNull CameraCaptureSession session,
                        @NonNull CaptureRequest request,
                        @NonNull TotalCaptureResult result) {
                    Integer mode = result.get(CaptureResultKeys2.PROCESS_MODE);
                    if (mode != null
                            && (mode == 9
                                    || mode == 41)) {
                        isMfnrEnable = 1;
                    } else {
                        isMfnrEnable = 0;
                    }
                    // Both MFNR keys go on the preview flow here; the capture flow copy is written
                    // separately by setMfnrParameterBeforeCapture just before a shot.
                    env.getMode()
                            .getPreviewFlow()
                            .setParameter(
                                    CaptureRequestKeys.MFNR_ENABLE, Integer.valueOf(isMfnrEnable));
                    env.getMode()
                            .getPreviewFlow()
                            .setParameter(
                                    CaptureRequestKeys.MFNR_ENABLE_CAPTURE,
                                    Integer.valueOf(isMfnrEnable));
                    UiInfoProvider.refresh(env, null);
                }
            };

    /**
     * Sets THUMBNAIL_SIZE on both flows, then keeps the existing thumbnail reader if its aspect
     * ratio matches the resolution's and otherwise swaps the thumbnail surface. For example, for
     * 4000x3000 (about 1.333) a 1440x1080 reader differs by 0 and is kept, while a 1920x1080
     * reader differs by about 0.444, so it is removed and a new surface is added. When no reader
     * exists yet, the surface is added directly.
     */
    private void addThumbnailSurface(String resolution) {
        // An unparsable or null resolution leaves the thumbnail size and surface untouched.
        final ResDef resDef = ResDef.from(resolution);
        if (resDef == null) {
            return;
        }
        Size previewSize = resDef.getSize();
        Size thumbSize = ThumbnailSurfaceUtil.createThumbnailSize(previewSize, cameraService);
        env.getMode()
                .getCaptureFlow()
                .setParameter(
                        CaptureRequestKeys.THUMBNAIL_SIZE,
                        new int[]{thumbSize.getWidth(), thumbSize.getHeight()});
        env.getMode()
                .getPreviewFlow()
                .setParameter(
                        CaptureRequestKeys.THUMBNAIL_SIZE,
                        new int[]{thumbSize.getWidth(), thumbSize.getHeight()});
        ImageReader thumbnailImageReader = cameraService.getThumbnailImageReader();
        if (thumbnailImageReader != null) {
            // Widths are cast to double before dividing so the ratio is not cut to an integer; the
            // 0.01 tolerance absorbs rounding between sizes of the same nominal aspect.
            double previewRatio = ((double) previewSize.getWidth()) / previewSize.getHeight();
            double thumbnailSizeRatio =
                    ((double) thumbnailImageReader.getWidth())
                            / thumbnailImageReader.getHeight();
            if (Math.abs(previewRatio - thumbnailSizeRatio) < 0.01f) {
                return;
            }
            cameraService.removeThumbnailSurface(
                    env.getMode().getCaptureFlow().getRequestBuilder());
        }
        Logger.d(TAG, "Set resolution add thumbnail surface.");
        ThumbnailSurfaceUtil.addSurface(thumbSize, cameraService);
    }

    /**
     * Clears the three special sizes, then in ProPhotoMode or BeautyMode finds the first pair (i
     * before j) in captureSupports with the same aspect ratio. The earlier entry becomes
     * superResolution (ProPhoto) or groupPhotoResolution (Beauty) and the later one becomes
     * commonResolution. For example, with [8000x6000, 4000x3000, 4000x2250], i=0 and j=1 are both
     * 4:3, so the result is 8000x6000 and 4000x3000. With no pair, or in other modes, all three
     * stay null.
     */
    private void filterSpecialResolution() {
        superResolution = null;
        groupPhotoResolution = null;
        commonResolution = null;
        String modeName = env.getModeName();
        if (captureSupports != null
                && ("com.hihonor.camera2.mode.prophoto.ProPhotoMode".equals(modeName)
                        || "com.hihonor.camera2.mode.beauty.BeautyMode".equals(modeName))) {
            // The outer loop stops one before the end because the last entry has no later partner;
            // lists of zero or one entry skip the loop.
            for (int supportIndex = 0, size = captureSupports.size() - 1; supportIndex < size;
                    supportIndex++) {
                Size currentSize = captureSupports.get(supportIndex).getSize();
                for (int j = supportIndex + 1, subSize = captureSupports.size(); j < subSize; j++) {
                    Size tempSize = captureSupports.get(j).getSize();
                    if (SizeUtil.isSameRatio(tempSize, currentSize)) {
                        if ("com.hihonor.camera2.mode.prophoto.ProPhotoMode".equals(modeName)) {
                            superResolution = currentSize;
                        } else {
                            groupPhotoResolution = currentSize;
                        }
                        commonResolution = tempSize;
                        // Returns at the first match, so only the earliest pair in list order
                        // counts even if more same-ratio pairs exist.
                        return;
                    } else {
                        continue;
                    }
                }
            }
        }
    }

    /**
     * BeautyMode with portrait style and a non-FLIP UI style prefers the first 1.25-ratio size, if
     * one exists. The two UltraHighPixel modes take their default from a PhotoMode config instead
     * of the passed one. Otherwise the builder of the config is reset and given
     * DEFAULT_VALUE_PREFIX, which changes that shared builder, so both callers read currentValue
     * from the same config before calling this. It returns null when the config has no builder.
     */
    private String getDefaultValue(
            SilentCameraCharacteristics cameraCharacteristics,
            ResolutionCaptureHelper helper,
            ModeCaptureConfig config,
            String modeName) {
        if ("com.hihonor.camera2.mode.beauty.BeautyMode".equals(modeName)) {
            if (CameraUtil.isPortraitStyleSupported(cameraCharacteristics)
                    && (UiDataModel.getInstance().getCurrentUiStyle() != UiStyle.FLIP)) {
                List<String> specifiedRatioResolution =
                        SizeUtil.getSpecifiedRatioResolution(
                                SizeUtil.convertResListToStrings(captureSupports),
                                1.25F);
                if (!specifiedRatioResolution.isEmpty()) {
                    return specifiedRatioResolution.get(0);
                }
            }
        }
        if ("com.hihonor.camera2.mode.ultrahighpixel.UltraHighPixelFusionMode".equals(modeName)
                || "com.hihonor.camera2.mode.ultrahighpixel.UltraHighPixelMonoMode".equals(modeName)) {
            config = ModeCaptureConfig.create(env.getContext(), cameraCharacteristics,
                    "com.hihonor.camera2.mode.photo.PhotoMode");
        }
        @Nullable
        CaptureConfigBuilder builder = config.getCaptureConfigBuilder();
        if (builder == null) {
            return null;
        }
        builder.reset();
        builder.setPrefix(DEFAULT_VALUE_PREFIX);
        return helper.getCurrentValue(config, captureSupports, cameraCharacteristics);
    }

    /**
     * Returns the text after the specific-resolution prefix, or null when specialInfo is null or
     * has another prefix; a specialInfo equal to the prefix alone gives an empty string, which
     * callers reject with TextUtils.isEmpty.
     */
    private String getSpecificResolution(@NonNull ConflictParamInterface param) {
        String specialInfo = param.specialInfo();
        if (specialInfo != null
                && specialInfo.startsWith("special_info_specific_resolution_")) {
            return specialInfo.substring("special_info_specific_resolution_".length());
        }
        return null;
    }

    /**
     * The comparison is by reference: the given characteristics are kept only when they are the
     * very object the controller holds for the front wide-angle or wide-angle camera, or when the
     * mode is BeautyMode; any other case falls back to the back camera characteristics.
     */
    private SilentCameraCharacteristics getStandCharacteristics(
            SilentCameraCharacteristics cameraCharacteristics) {
        return (cameraCharacteristics
                        == CameraController3.getInstance()
                                .getCameraCharacteristics(
                                        CameraController3.getInstance().getFrontWideAngleId()))
                || (cameraCharacteristics
                        == CameraController3.getInstance()
                                .getCameraCharacteristics(
                                        CameraController3.getInstance().getWideAngleId()))
                || "com.hihonor.camera2.mode.beauty.BeautyMode".equals(env.getModeName())
                ? cameraCharacteristics
                : CameraUtil.getBackCameraCharacteristics();
    }

    /**
     * BeautyMode keeps its own name so its config (and group photo filtering) applies; every other
     * mode is looked up as "StandPhotoMode".
     */
    @NonNull
    private String getStandNormalPhotoModeName() {
        String modeName = env.getModeName();
        switch (modeName) {
            case "com.hihonor.camera2.mode.beauty.BeautyMode":
                modeName = env.getModeName();
                break;
            default:
                modeName = "StandPhotoMode";
                break;
        }
        return modeName;
    }

    private boolean isBackRemosaicSupported() {
        return "com.hihonor.camera2.mode.ultrahighpixel.UltraHighPixelMode".equals(env.getModeName())
                && CameraUtil.isSensorRemosaicSupported(env.getCharacteristics());
    }

    /**
     * Photo, Beauty, high-pixel and watermark service-host modes use the general MTK MFNR check,
     * SuperMacroMode uses the macro variant, and all others report false. attach, detach and set
     * all call this, so removal in detach matches registration in attach only while the mode name
     * and characteristics give the same answer.
     */
    private boolean isMtkMfnrSupported() {

        if ("com.hihonor.camera2.mode.photo.PhotoMode".equals(env.getModeName())
                || "com.hihonor.camera2.mode.beauty.BeautyMode".equals(env.getModeName())
                || CameraUtil.isHighPixelSuported(env.getModeName())
                || ServiceHostCameraUtil.isWaterMarkModeSHSupported(env.getModeName())) {
            return CameraMtkUtil.isMtkMfnrSupported(env.getCharacteristics());
        }
        if ("com.hihonor.camera2.mode.supermacro.SuperMacroMode".equals(env.getModeName())) {
            return CameraMtkUtil.isMacroMtkMfnrSupported(env.getCharacteristics());
        }
        return false;
    }

    /**
     * True only in Photo or Beauty mode when the characteristics report soft remosaic or front
     * sensor remosaic support.
     */
    private boolean isMtkSoftRemosaicSupported() {
        return ("com.hihonor.camera2.mode.photo.PhotoMode".equals(env.getModeName())
                        || "com.hihonor.camera2.mode.beauty.BeautyMode".equals(env.getModeName()))
                && (CameraUtil.isSoftRemosaicSupported(env.getCharacteristics())
                        || CameraMtkUtil.isFrontSensorRemosaicSupported(env.getCharacteristics()));
    }

    /**
     * Also covers WaterMarkMode, but requires both soft remosaic support and the Qualcomm platform
     * check.
     */
    private boolean isQcomSoftRemosaicSupport() {
        return ("com.hihonor.camera2.mode.photo.PhotoMode".equals(env.getModeName())
                        || "com.hihonor.camera2.mode.beauty.BeautyMode".equals(env.getModeName())
                        || "com.hihonor.camera2.mode.watermark.WaterMarkMode".equals(env.getModeName()))
                && CameraUtil.isSoftRemosaicSupported(env.getCharacteristics())
                && Util.isQualcommPlatform();
    }

    private boolean isQuickThumbSupported() {
        return CameraDeviceUtil.isQuickThumbnailWithPreviewSupported(
                cameraService.getCameraCharacteristics());
    }

    /**
     * False only when the resolution threshold is below the constant and the resolution's ratio is
     * in NEVER_PERSIST_RATIO_LIST; every other case allows persisting.
     */
    private boolean isResolutionRatioExceptNeverPersist(@NonNull String resolution) {
        return !(CameraUtil.getResolutionThreshold() < 0.08333337306976318)
                        || !SizeUtil.containResolutionRatio(NEVER_PERSIST_RATIO_LIST, resolution);
    }

    /**
     * Asks the UI service for the current PHOTO_RESOLUTION conflict params and checks their
     * specialInfo for the specific-resolution prefix.
     */
    private boolean isSpecificResolutionUsed() {
        return isSpecificResolutionUsed(
                env.getUiService().getConflictParams(FeatureId.PHOTO_RESOLUTION, null));
    }

    private boolean isSpecificResolutionUsed(@NonNull ConflictParamInterface param) {
        String specialInfo = param.specialInfo();
        return specialInfo != null
                && specialInfo.startsWith("special_info_specific_resolution_");
    }

    /**
     * Only ProPhotoMode and ProWhiteBlackPhotoMode can swap to the super size, and only when the
     * resolution is the super or common size.
     */
    private boolean isSuperResolutionAvailable(String resolution) {
        return ("com.hihonor.camera2.mode.prophoto.ProPhotoMode".equals(env.getModeName())
                        || "com.hihonor.camera2.mode.prowhiteblackphoto.ProWhiteBlackPhotoMode".equals(env.getModeName()))
                && isSuperResolutionRatio(resolution);
    }

    /**
     * Both special sizes must be known; an unparsable resolution gives a null size and so false.
     */
    private boolean isSuperResolutionRatio(String resolution) {
        if (superResolution == null || commonResolution == null) {
            return false;
        }
        Size targetSize = SizeUtil.convertSizeStringToSize(resolution);
        return targetSize != null
                && (targetSize.equals(superResolution) || targetSize.equals(commonResolution));
    }

    /**
     * The new value is not used; an active change only makes the UI service refresh this feature's
     * UI.
     */
    private void onFeatureChanged(String value, boolean isFeatureActive) {
        if (isFeatureActive) {
            env.getUiService().updateUi(this, false);
        }
    }

    /**
     * A null size is allowed: the log line is skipped, and a null size never equals one of the
     * constant sizes. "current_super_resolution" is sent only for the listed large sizes, and 20M
     * and 24M count only when PhotoResolutionRequest accepts the size. "config_40m_3to2" is
     * always sent, either "on" or "off".
     */
    private void notifyResolutionConfigurationChanged(Size size) {
        if (size != null) {
            Logger.d(
                    TAG,
                    LogMessageBuilder.start("notifyResolutionConfigurationChanged, size: ")
                            .append(size.getWidth())
                            .append(" x ")
                            .append(size.getHeight())
                            .toString());
        }
        if ((PhotoResolutionRequest.isSupportedSize(size, env.getCharacteristics())
                        && SizeUtil.is20mResolution(size))
                || (PhotoResolutionRequest.isSupportedSize(size, env.getCharacteristics())
                        && SizeUtil.is24mResolution(size))
                || SizeUtil.is40mResolution(size)
                || SizeUtil.is50mResolution(size)
                || ConstantValue.CAMERA_RESOLUTION_48M.equals(size)
                || ConstantValue.CAMERA_RESOLUTION_64M.equals(size)
                || ConstantValue.CAMERA_RESOLUTION_108M.equals(size)
                || ConstantValue.CAMERA_RESOLUTION_108M_2.equals(size)
                || ConstantValue.CAMERA_RESOLUTION_160M.equals(size)
                || ConstantValue.CAMERA_RESOLUTION_200M.equals(size)
                || ConstantValue.CAMERA_RESOLUTION_200M_1.equals(size)
                || ConstantValue.CAMERA_RESOLUTION_48_8M.equals(size)) {
            // The value sent is the photo file size text derived from the size, not the size
            // itself.
            notifyConfigurationChanged(
                    false,
                    true,
                    "current_super_resolution",
                    SizeUtil.getPhotoFileSize(SizeUtil.convertSizeToString(size)));
        }
        // Sent on every call, so switching away from the 40M 3:2 size clears the flag with "off".
        notifyConfigurationChanged(
                false,
                true,
                "config_40m_3to2",
                ConstantValue.CAMERA_RESOLUTION_3TO2_40M.equals(size)
                        ? "on"
                        : "off");
    }

    /**
     * ProPhotoMode follows COMPOSITION_RAW_RESOLUTION and BeautyMode follows GROUP_PHOTO through a
     * listener passed to getFeatureValue that forwards to onFeatureChanged; other modes register
     * nothing.
     */
    private void registerFeatureChangeCallback() {
        FeatureId featureId;
        if ("com.hihonor.camera2.mode.prophoto.ProPhotoMode".equals(env.getModeName())) {
            featureId = FeatureId.COMPOSITION_RAW_RESOLUTION;
        } else if ("com.hihonor.camera2.mode.beauty.BeautyMode".equals(env.getModeName())) {
            featureId = FeatureId.GROUP_PHOTO;
        } else {
            return;
        }
        env.getUiService()
                .getFeatureValue(
                        featureId,
                        new UiServiceInterface.OnFeatureValueChangedListener() {
                            @Override
                            public void onValueChanged(String newValue, boolean active) {
                                onFeatureChanged(newValue, active);
                            }
                        });
    }

    /**
     * Only UiServiceImpl accepts the list; any other UI service drops it without notice.
     */
    private void setNormalPhotoSupportedResolution(List<String> resList) {
        UiServiceInterface uiService = env.getUiService();
        if (uiService instanceof UiServiceImpl) {
            ((UiServiceImpl) uiService).setSupportedResolutions(resList);
        }
    }

    /**
     * Persist-only path: always uses the back camera and the "StandPhotoMode" config whatever the
     * active mode is, and computes the default as for PhotoMode, then tags the recommended entry.
     */
    private void updateCaptureSupportWhenIsOnlyPersistStatus() {
        SilentCameraCharacteristics cameraCharacteristics =
                CameraUtil.getBackCameraCharacteristics();
        ResolutionCaptureHelper helper =
                new ResolutionCaptureHelper(env.getContext(), cameraCharacteristics);
        ModeCaptureConfig config =
                ModeCaptureConfig.create(
                        env.getContext(), cameraCharacteristics, "StandPhotoMode");
        captureSupports = helper.getCaptureSupports(config, cameraCharacteristics);
        // currentValue is read before getDefaultValue because that call resets and re-prefixes the
        // same config's builder.
        currentValue = helper.getCurrentValue(config, captureSupports, cameraCharacteristics);
        defaultValue = getDefaultValue(cameraCharacteristics, helper, config,
                "com.hihonor.camera2.mode.photo.PhotoMode");
        androidx.appcompat.widget.LogAndDimensionHelper.appendAndLog(
                LogMessageBuilder.start("update, current resolution: ")
                        .append(currentValue)
                        .append(" defaultValue resolution: "),
                defaultValue,
                TAG);
        updateSupportsForRecommendIfNeed();
    }

    /**
     * Overrides the helper's current value for special cases, checked in order. ProPhotoMode on a
     * back camera takes an allowed super-resolution size when SUPER_RESOLUTION is on and JPEG zoom
     * is supported, or the default when RAW is on without RAW zoom. Other cases take the group
     * photo size when GROUP_PHOTO is on in BeautyMode, or else the first entry in currentResList
     * whose ratio matches the specific resolution. If none applies, currentValue is left as it
     * was.
     */
    private void updateCurrentValue(
            SilentCameraCharacteristics cameraCharacteristics, List<ResDef> currentResList) {
        UiServiceInterface uiService = env.getUiService();
        if ("com.hihonor.camera2.mode.prophoto.ProPhotoMode".equals(env.getModeName()) && !env.isFrontCamera()) {
            if (CameraUtil.isJpeglSupportZoom(cameraCharacteristics)
                    && "on".equals(
                            uiService.getFeatureValue(FeatureId.SUPER_RESOLUTION, null))) {
                // The loop does not break, so the last entry of captureSupports found in the
                // allowed sizes wins; if none is allowed, currentValue stays unchanged.
                ArrayList<Size> filterSizes = ResolutionCaptureHelper.getAllowedSizes();
                for (ResDef resDef : captureSupports) {
                    if (filterSizes.contains(resDef.getSize())) {
                        currentValue = SizeUtil.convertSizeToString(resDef.getSize());
                    }
                }
                return;
            } else if (!CameraUtil.isRawSupportZoom(cameraCharacteristics)
                    && "on".equals(
                            uiService.getFeatureValue(FeatureId.RAW, null))) {
                currentValue = defaultValue;
                return;
            }
        } else {
            if ("com.hihonor.camera2.mode.beauty.BeautyMode".equals(env.getModeName())
                    && groupPhotoResolution != null
                    && "on".equals(
                            uiService.getFeatureValue(FeatureId.GROUP_PHOTO, null))) {
                currentValue = SizeUtil.convertSizeToString(groupPhotoResolution);
                return;
            } else if (isSpecificResolutionUsed()) {
                String specificResolution =
                        getSpecificResolution(
                                env.getUiService()
                                        .getConflictParams(FeatureId.PHOTO_RESOLUTION, null));
                if (TextUtils.isEmpty(specificResolution)) {
                    return;
                }
                // Matches by ratio, not exact size: a specific size of 4000x3000 (ratio about
                // 1.333) picks the first 4:3 entry in the list, which may be a different size such
                // as 8000x6000 if it comes first.
                List<String> list =
                        SizeUtil.getSpecifiedRatioResolution(
                                SizeUtil.convertResListToStrings(currentResList),
                                (float)
                                        SizeUtil.convertSizeToRatio(
                                                SizeUtil.convertSizeStringToSize(
                                                        specificResolution)));
                // No same-ratio entry leaves currentValue as the helper computed it.
                if (list.isEmpty()) {
                    return;
                }
                currentValue = list.get(0);
                return;
            }
        }
        Logger.pass();
    }

    /**
     * Builds the list published to the UI service as the normal photo resolutions, using the stand
     * characteristics and stand mode name; captureSupports is not touched. In BeautyMode with
     * group photo sizes, those sizes are subtracted first so group-only sizes are not listed.
     */
    private void updateNormalPhotoSupportedResolution(
            SilentCameraCharacteristics cameraCharacteristics) {
        List<String> fileRes;
        SilentCameraCharacteristics standCharacteristics =
                getStandCharacteristics(cameraCharacteristics);
        ResolutionCaptureHelper helper =
                new ResolutionCaptureHelper(env.getContext(), standCharacteristics);
        String modeName = getStandNormalPhotoModeName();
        List<ResDef> supports =
                helper.getCaptureSupports(
                        ModeCaptureConfig.create(env.getContext(), standCharacteristics, modeName),
                        standCharacteristics);
        if ("com.hihonor.camera2.mode.beauty.BeautyMode".equals(modeName)) {
            List<Size> groupPhotoResList =
                    CameraUtil.getGroupPhotoResolution(standCharacteristics);
            if (!CollectionUtil.isEmptyCollection(groupPhotoResList)) {
                List<Size> numberRes = new LinkedList<>();
                for (ResDef resDef : supports) {
                    numberRes.add(resDef.getSize());
                }
                fileRes =
                        SizeUtil.convertSizesToStrings(
                                CollectionUtil.subtraction(numberRes, groupPhotoResList));
                setNormalPhotoSupportedResolution(fileRes);
                return;
            }
        }
        fileRes = SizeUtil.convertResListToStrings(supports);
        setNormalPhotoSupportedResolution(fileRes);
    }

    /**
     * Tags the entry equal to defaultValue with the "recommend" attribute. It is skipped for an
     * empty list, when SizeUtil says no recommendation is needed, and in ProPhoto or
     * UltraHighPixel mode with a default aspect ratio code of 1 or 2 and at most two supports;
     * because of operator precedence, that last case needs all three conditions together.
     */
    private void updateSupportsForRecommendIfNeed() {
        if (CollectionUtil.isEmptyCollection(captureSupports)) {
            return;
        }
        if ((CameraUtil.getDefaultAspectRatio().byteValue() == 1
                        || CameraUtil.getDefaultAspectRatio().byteValue() == 2)
                        && ("com.hihonor.camera2.mode.prophoto.ProPhotoMode".equals(env.getModeName())
                                        || "com.hihonor.camera2.mode.ultrahighpixel.UltraHighPixelMode".equals(
                                                env.getModeName()))
                                && captureSupports.size() <= 2
                || !SizeUtil.needShowRecommendResolution(captureSupports)) {
            return;
        }
        for (ResDef resDef : captureSupports) {
            String resolution = resDef.toString();
            if (defaultValue != null && defaultValue.equals(resolution)) {
                // toString is read again after addAttribute, so defaultValue, and currentValue
                // when it matched the default, take whatever string the tagged entry now gives; a
                // later equals check against the old string would no longer match.
                resDef.addAttribute("recommend");
                if (defaultValue.equals(currentValue)) {
                    currentValue = resDef.toString();
                }
                defaultValue = resDef.toString();
                androidx.appcompat.widget.LogAndDimensionHelper.appendAndLog(
                        LogMessageBuilder.start("update supports for recommend, currentValue: ")
                                .append(currentValue)
                                .append(" defaultValue: "),
                        defaultValue,
                        TAG);
            }
        }
    }

    /**
     * Only runs on devices with wide 3:2 or 16:9 support, after set has created the request, and
     * when currentValue parses as a resolution.
     */
    private void updateThumbnailSizeIfNeed() {
        if (!CameraUtil.isWide3to2Supported()
                && !CameraUtil.isWideSixteenToNineSupported()) {
            return;
        }
        if (request != null) {
            ResDef resDef = ResDef.from(currentValue);
            if (resDef != null) {
                ((PhotoResolutionRequest) request).updateThumbnailSize(
                        resDef.getSize(), env);
            }
        }
    }

    @Override
    public void attach(@NonNull FunctionEnvironmentInterface env) {
        // super.attach must come first: the methods called below read env.
        super.attach(env);
        cameraService = StringFormatter.getService(env, CameraService.class);
        // In persist-only state only the lists and values are computed; no supports controller,
        // capture callbacks, pre-capture handlers or feature listener are set up, and set only
        // persists.
        if (isOnlyPersistStatus) {
            updateNormalPhotoSupportedResolution(CameraUtil.getBackCameraCharacteristics());
            updateCaptureSupportWhenIsOnlyPersistStatus();
            return;
        }
        if (supportsController == null) {
            supportsController = new PhotoResolutionSupportsController();
        }
        // Picks the first candidate, in the helper's candidate order, that the back camera can
        // capture; with no back camera characteristics or no match it stays null.
        if (superResolution == null) {
            int supportLevel = CapabilityUtil.supportLevel;
            SilentCameraCharacteristics backCameraCharacteristics =
                    CameraUtil.getBackCameraCharacteristics();
            Optional<Size> optional = Optional.empty();
            if (backCameraCharacteristics != null) {
                List<Size> captureSupportsList =
                        CameraUtil.getCaptureSupportsList(backCameraCharacteristics);
                ArrayList<Size> candidates =
                        ResolutionCaptureHelper.getSuperResolutionCandidates(backCameraCharacteristics);
                CaptureSizeFilter.sortSizes(captureSupportsList);
                // first candidate that the back camera can capture
                for (Size size : candidates) {
                    if (captureSupportsList.contains(size)) {
                        optional = Optional.ofNullable(size);
                        break;
                    }
                }
            }
            superResolution = optional.orElse(null);
        }
        // The controller calls updateSupportsOnCharacteristicsChanged, which fills captureSupports
        // and the values that get, set and the UI element list rely on.
        supportsController.attach(env, updateSupportsOnCharacteristicsChanged);
        // Soft remosaic: the preview callback tracks the flag from results and the pre-capture
        // handler copies it into each capture request.
        if (isMtkSoftRemosaicSupported() || isQcomSoftRemosaicSupport()) {
            env.getMode().getPreviewFlow().addCaptureCallback(updateRemosaicStatus);
            env.getMode()
                    .getCaptureFlow()
                    .addPreCaptureHandler(setRemosaicParameterBeforeCapture);
        }
        // Back sensor remosaic in UltraHighPixelMode: without the high-pixel algorithm nothing
        // tracks results, so the flag is fixed at 1 before the handler is added.
        if (isBackRemosaicSupported()) {
            if (CameraUtil.isHighPixelAlgoSupported()) {
                env.getMode().getPreviewFlow().addCaptureCallback(updateRemosaicStatus);
            } else {
                isRemosaicEnable = 1;
            }
            env.getMode()
                    .getCaptureFlow()
                    .addPreCaptureHandler(setRemosaicParameterBeforeCapture);
        }
        if (isMtkMfnrSupported()) {
            // Under the normalized service-host architecture no preview callback updates the MFNR
            // flag, so the handler writes its last value (0 at start, or 1 in SuperMacroMode).
            if (!ServiceHostCameraUtil.isNormalizedSHArchSupported()) {
                env.getMode().getPreviewFlow().addCaptureCallback(updateMfnrStatus);
            }
            env.getMode().getCaptureFlow().addPreCaptureHandler(setMfnrParameterBeforeCapture);
        }
        registerFeatureChangeCallback();
    }

    @Override
    public void detach(boolean clear) {
        // Each block mirrors a block in attach and removes what it added, re-checking the same
        // predicates.
        super.detach(clear);
        if (isMtkSoftRemosaicSupported() || isQcomSoftRemosaicSupport()) {
            env.getMode().getPreviewFlow().removeCaptureCallback(updateRemosaicStatus);
            env.getMode()
                    .getCaptureFlow()
                    .removePreCaptureHandler(setRemosaicParameterBeforeCapture);
        }
        if (isBackRemosaicSupported()) {
            if (CameraUtil.isHighPixelAlgoSupported()) {
                env.getMode().getPreviewFlow().removeCaptureCallback(updateRemosaicStatus);
            }
            env.getMode()
                    .getCaptureFlow()
                    .removePreCaptureHandler(setRemosaicParameterBeforeCapture);
        }
        if (isMtkMfnrSupported()) {
            Logger.d(TAG, "detach remove thumbnail image reader.");
            if (!ServiceHostCameraUtil.isNormalizedSHArchSupported()) {
                env.getMode().getPreviewFlow().removeCaptureCallback(updateMfnrStatus);
            }
            env.getMode().getCaptureFlow().removePreCaptureHandler(setMfnrParameterBeforeCapture);
            // Without quick thumbnail support, set may have added a thumbnail surface for MFNR, so
            // it is removed from the capture request builder here.
            if (!isQuickThumbSupported()) {
                cameraService.removeThumbnailSurface(
                        env.getMode().getCaptureFlow().getRequestBuilder());
            }
        }
    }

    /**
     * Resolves the value for a conflict param, checked in priority order. Simple pattern and
     * restore-default give defaultValue. Full-screen asks for the first support shown full screen;
     * with none, the checks go on. The persist request gives the helper's stored value for the
     * mode. ProPhotoMode and BeautyMode then handle super, common, group and specific sizes, and
     * anything left gets the same helper lookup as the persist case.
     */
    @Override
    @Nullable
    public String get(@NonNull ConflictParamInterface param) {
        if (CameraUtil.isSimplePattern()) {
            return defaultValue;
        }
        if (param.isRestoreDefault()) {
            androidx.appcompat.widget.LogAndDimensionHelper.appendAndLog(
                    LogMessageBuilder.start("use default resolution:"), defaultValue, TAG);
            return defaultValue;
        }
        if ("special_info_full_screen_resolution".equals(param.specialInfo())) {
            // Uses the list order, so the first entry that FullscreenSizeUtil reports as full
            // screen wins.
            for (ResDef resDef : captureSupports) {
                if (FullscreenSizeUtil.isShownAsFullScreen(env.getContext(), resDef.getSize())) {
                    return resDef.toString();
                }
            }
        }
        if ("special_info_persist_resolution".equals(param.specialInfo())) {
            return new ResolutionCaptureHelper(
                            env.getContext(),
                            env.getCharacteristics())
                    .getCurrentValue(
                            ModeCaptureConfig.create(
                                    env.getContext(), env.getCharacteristics(), env.getModeName()),
                            captureSupports,
                            env.getCharacteristics());
        }
        String specialInfo = param.specialInfo();
        if ("com.hihonor.camera2.mode.prophoto.ProPhotoMode".equals(env.getModeName())) {
            if ("special_info_super_resolution_on".equals(specialInfo)
                    && superResolution != null) {
                String resolution = SizeUtil.convertSizeToString(superResolution);
                ControllerLogger.log("use super resolution:", resolution, TAG);
                return resolution;
            }
            // Turning super resolution off falls back to commonResolution only when the current
            // value is the super or common size; any other size keeps the helper's value.
            if ("special_info_super_resolution_off".equals(specialInfo)
                    && commonResolution != null
                    && isSuperResolutionRatio(currentValue)) {
                String resolution = SizeUtil.convertSizeToString(commonResolution);
                ControllerLogger.log("use commonResolution resolution:", resolution, TAG);
                return resolution;
            }
        } else if ("com.hihonor.camera2.mode.beauty.BeautyMode".equals(env.getModeName())) {
            if ("special_info_group_photo_on".equals(specialInfo) && groupPhotoResolution != null) {
                String resolution = SizeUtil.convertSizeToString(groupPhotoResolution);
                Logger.d(
                        TAG,
                        LogMessageBuilder.start("use super group resolution:")
                                .append(groupPhotoResolution)
                                .toString());
                return resolution;
            }
            // A specific resolution is returned as given, without checking it against
            // captureSupports; an empty suffix falls through to the helper lookup.
            if (isSpecificResolutionUsed(param)) {
                String resolution = getSpecificResolution(param);
                if (!TextUtils.isEmpty(resolution)) {
                    UiInfoProvider.logInfo(
                            "use specific resolution:", resolution, TAG);
                    return resolution;
                }
            }
        }
        Logger.pass();
        return new ResolutionCaptureHelper(
                        env.getContext(),
                        env.getCharacteristics())
                .getCurrentValue(
                        ModeCaptureConfig.create(
                                env.getContext(), env.getCharacteristics(), env.getModeName()),
                        captureSupports,
                        env.getCharacteristics());
    }

    /**
     * Only ProPhotoMode yields conflicts. When JPGL is disabled, or the target is a supported size
     * outside the super/common pair while no super size exists, the "super" composition value is
     * disabled and SUPER_RESOLUTION is hidden and restored to default. A supported target that is
     * the super or common size passes the super size string to COMPOSITION_RAW_RESOLUTION. An
     * empty map is returned as null.
     */
    @Override
    @Nullable
    public Map<FeatureId, ConflictParamInterface> getConflictParams(@NonNull String targetValue) {
        Map<FeatureId, ConflictParamInterface> map = new HashMap<>(16);
        if ("com.hihonor.camera2.mode.prophoto.ProPhotoMode".equals(env.getModeName())) {
            if (CameraUtil.isJpglDisable()) {
                map.put(
                        FeatureId.COMPOSITION_RAW_RESOLUTION,
                        new ConflictParam()
                                .setDisabledValueSet(
                                        new ValueSet()
                                                .setValues(
                                                        Arrays.asList("super")))
                                .specialInfo("no"));
                map.put(
                        FeatureId.SUPER_RESOLUTION,
                        new ConflictParam().hide().restoreDefault());
            } else if (CapabilityUtil.isSupported(targetValue)) {
                if (isSuperResolutionRatio(targetValue)) {
                    // Not null here, because isSuperResolutionRatio returned true only with
                    // superResolution set.
                    String superString = SizeUtil.convertSizeToString(superResolution);
                    map.put(
                            FeatureId.COMPOSITION_RAW_RESOLUTION,
                            new ConflictParam().specialInfo(superString));
                } else {
                    if (superResolution == null) {
                        map.put(
                                FeatureId.COMPOSITION_RAW_RESOLUTION,
                                new ConflictParam()
                                        .setDisabledValueSet(
                                                new ValueSet()
                                                        .setValues(
                                                                Arrays.asList(
                                                                        "super")))
                                        .specialInfo("no"));
                        map.put(
                                FeatureId.SUPER_RESOLUTION,
                                new ConflictParam().hide().restoreDefault());
                    } else {
                        Logger.pass();
                    }
                }
            } else {
                Logger.pass();
            }
        }
        if (map.size() != 0) {
            return map;
        }
        return null;
    }

    @Override
    public FeatureId getFeatureId() {
        return FeatureId.PHOTO_RESOLUTION;
    }

    @Override
    @Nullable
    public ValueSetInterface getSupportedValueSet() {
        // Built fresh from captureSupports on each call, in list order, so recommend tagging shows
        // in the strings.
        return new ValueSet()
                .setValues(SizeUtil.convertResListToStrings(captureSupports));
    }

    @Override
    @Nullable
    public UiElementInterface getUiElements(@NonNull Context context) {
        // One UiElement per supported resolution is added in captureSupports order after the fixed
        // view, icon, title and category ids.
        FixedUiElements element = new FixedUiElements();
        element.setViewId(R.id.feature_photo_resolution)
                .setIconId(R.drawable.camera_icsvg_hncamera_setting_resolution_photo)
                .setTitleId(R.string.photo_resolution)
                .setCategoryId(R.string.photo_resolution);
        element.setNameId(R.string.photo_resolution_title);
        List<String> numberRes = SizeUtil.convertResListToStrings(captureSupports);
        for (String res : numberRes) {
            element.add(new UiElement().setValue(res));
        }
        return element;
    }

    /**
     * Applies a resolution. In persist-only state it only persists when allowed and reports true.
     * Otherwise it decides whether to persist, may swap in the super size, notifies the
     * configuration change, asks for RAW and bokeh values through featureValueChanged, adds or
     * removes the thumbnail surface, and returns the request's result. For example, in
     * ProPhotoMode with super 8000x6000, common 4000x3000, a capture request for 4000x3000 and
     * persisted super_resolution "on", the request receives 8000x6000.
     */
    @Override
    public boolean set(
            @NonNull String value,
            boolean updateListeners,
            boolean requestCapture,
            boolean resetStates) {
        String resolution = value;
        // Persisting needs updateListeners and a ratio not excluded by the never-persist rule.
        boolean isPersistForever = updateListeners && isResolutionRatioExceptNeverPersist(value);
        // Stored before any substitution; it is replaced by the substituted size below only when
        // the value is persisted.
        currentValue = value;
        if (request == null) {
            request = new PhotoResolutionRequest();
        }
        // Grabs the current frame for blur before the resolution changes.
        CapturePreviewUtil.obtainCurrentFrameForBlur(env.getContext(), false, false);
        if (isOnlyPersistStatus) {
            if (isPersistForever) {
                ((PhotoResolutionRequest) request).persistResolution(env.getContext(), value);
            }
            return true;
        }
        boolean isNeedPersistValue = isPersistForever;
        if (isNeedPersistValue) {
            // A single supported size is not persisted, nor are up to two sizes in ProPhoto or
            // UltraHighPixel mode with a default aspect ratio code of 1 or 2, the same case
            // updateSupportsForRecommendIfNeed skips.
            isNeedPersistValue = captureSupports.size() > 1;
            if ((CameraUtil.getDefaultAspectRatio().byteValue() == 1
                            || CameraUtil.getDefaultAspectRatio().byteValue() == 2)
                    && ("com.hihonor.camera2.mode.prophoto.ProPhotoMode".equals(env.getModeName())
                            || "com.hihonor.camera2.mode.ultrahighpixel.UltraHighPixelMode".equals(env.getModeName()))
                    && captureSupports.size() <= 2) {
                isNeedPersistValue = false;
            }
        }
        if (requestCapture && isSuperResolutionAvailable(value)) {
            // Reads the persisted super_resolution and composition_raw_resolution values, with
            // "off" and "normal" as fallbacks.
            String superFlag =
                    read(
                            "persist_forever",
                            "super_resolution",
                            false,
                            true,
                            "off");
            String rawResolutionFlag =
                    read(
                            "persist_forever",
                            "composition_raw_resolution",
                            false,
                            true,
                            "normal");
            boolean isProWhiteBlackPhotoMode =
                    "raw".equals(rawResolutionFlag)
                            && "com.hihonor.camera2.mode.prowhiteblackphoto.ProWhiteBlackPhotoMode".equals(env.getModeName());
            boolean isSuperModeEnable = "on".equals(superFlag);
            // ProWhiteBlackPhotoMode with RAW composition keeps the requested size even when super
            // mode is on.
            if (isSuperModeEnable && !isProWhiteBlackPhotoMode) {
                resolution = SizeUtil.convertSizeToString(superResolution);
            }
        }
        notifyResolutionConfigurationChanged(SizeUtil.convertSizeStringToSize(resolution));
        if (isNeedPersistValue) {
            currentValue = resolution;
        }
        if (CameraUtil.isResolutionNeedChangedForRaw()) {
            env.getUiService()
                    .getFeatureValue(FeatureId.RAW, featureValueChanged);
        }
        if (ServiceHostCameraUtil.isResolutionNeedChangeForBokeh(env.getCharacteristics())) {
            env.getUiService()
                    .getFeatureValue(FeatureId.PORTRAIT_BOKEH, featureValueChanged);
        }
        // MFNR without quick thumbnails needs a thumbnail surface matching the new size; in every
        // other case any thumbnail surface is removed.
        if (isMtkMfnrSupported() && !isQuickThumbSupported()) {
            addThumbnailSurface(resolution);
        } else {
            cameraService.removeThumbnailSurface(
                    env.getMode().getCaptureFlow().getRequestBuilder());
        }
        // Receives the possibly substituted resolution, not the caller's value.
        return request.set(env, resolution, isNeedPersistValue, requestCapture, resetStates);
    }

    /**
     * Used for RAW and portrait bokeh value changes: when active, it re-applies currentValue
     * through the request without persisting, capturing or resetting states; the new value itself
     * is only logged. It does nothing before set has created a request or when currentValue does
     * not parse.
     */
    private final UiServiceInterface.OnFeatureValueChangedListener featureValueChanged =
            (new UiServiceInterface.OnFeatureValueChangedListener() {
                public final void onValueChanged(String newValue, boolean active) {
                    if (active) {
                        String resolution = currentValue;
                        boolean isFeatureOpened = "on".equals(newValue);
                        if (request != null && ResDef.from(resolution) != null) {
                            if (request
                                    instanceof
                                    PhotoResolutionRequest) {
                                DebugLogger.logValue(
                                        "featureValueChanged isOpened = ",
                                        isFeatureOpened,
                                        TAG);
                                request.set(
                                        env, resolution, false, false, false);
                            }
                        }
                    }
                }
            });

    /**
     * Pre-capture handler that writes the remosaic flag into the capture request, using the
     * Qualcomm key on that platform and the MTK key otherwise. It writes only when the context is
     * an Activity that isEntryMain accepts.
     */
    private final Mode.CaptureFlow.PreCaptureHandler setRemosaicParameterBeforeCapture =
            (new Mode.CaptureFlow.PreCaptureHandler() {
                public final int getRank() {
                    return 115;
                }

                public final void handle(
                        @NonNull CaptureParameter params, @NonNull Promise promise) {
                    DebugLog.logValue(
                            LogMessageBuilder.start("isRemosaicEnable = "),
                            isRemosaicEnable,
                            TAG);
                    if (env.getContext() instanceof Activity) {
                        if (ActivityUtil.isEntryMain((Activity) env.getContext())) {
                            if (Util.isQualcommPlatform()) {
                                env.getMode()
                                        .getCaptureFlow()
                                        .setParameter(
                                                CaptureRequestKeys.REMOSAIC_ENABLE_QCOM,
                                                Integer.valueOf(isRemosaicEnable));
                            } else {
                                env.getMode()
                                        .getCaptureFlow()
                                        .setParameter(
                                                CaptureRequestKeys.REMOSAIC_ENABLE_MTK,
                                                Integer.valueOf(isRemosaicEnable));
                            }
                        }
                    }
                    // done is called on every path, including when nothing was written, so the
                    // capture does not wait on this handler.
                    promise.done();
                }
            });

    /**
     * Pre-capture handler that writes the MFNR flag to both MFNR keys on the capture flow; in
     * SuperMacroMode with macro MFNR support it first forces the flag to 1.
     */
    private final Mode.CaptureFlow.PreCaptureHandler setMfnrParameterBeforeCapture =
            (new Mode.CaptureFlow.PreCaptureHandler() {
                public final int getRank() {
                    return 115;
                }

                public final void handle(
                        @NonNull CaptureParameter params, @NonNull Promise promise) {
                    if (CameraMtkUtil.isMacroMtkMfnrSupported(
                                    env.getCharacteristics())
                            && "com.hihonor.camera2.mode.supermacro.SuperMacroMode".equals(env.getModeName())) {
                        isMfnrEnable = 1;
                    }
                    env.getMode()
                            .getCaptureFlow()
                            .setParameter(CaptureRequestKeys.MFNR_ENABLE, Integer.valueOf(isMfnrEnable));
                    env.getMode()
                            .getCaptureFlow()
                            .setParameter(
                                    CaptureRequestKeys.MFNR_ENABLE_CAPTURE, Integer.valueOf(isMfnrEnable));
                    promise.done();
                }
            });

    /**
     * Run by the supports controller when characteristics change; the order matters. The normal
     * list is published, supports are rebuilt, and special sizes are found before currentValue.
     * The default is computed after currentValue because it resets the config's builder, recommend
     * tagging needs the default, and the thumbnail and 40M 3:2 notify use the new currentValue.
     * updateCurrentValue runs last because it reads the special sizes and default. The returned
     * string is the resolution the controller applies.
     */
    private final PhotoResolutionSupportsController.IsupportsUpdater
            updateSupportsOnCharacteristicsChanged =
                    new PhotoResolutionSupportsController.IsupportsUpdater() {
                        public String update(
                                SilentCameraCharacteristics cameraCharacteristics) {
                            updateNormalPhotoSupportedResolution(cameraCharacteristics);
                            ResolutionCaptureHelper helper =
                                    new ResolutionCaptureHelper(
                                            env.getContext(), cameraCharacteristics);
                            ModeCaptureConfig config =
                                    ModeCaptureConfig.create(
                                            env.getContext(),
                                            cameraCharacteristics,
                                            env.getModeName());
                            captureSupports =
                                    helper.getCaptureSupports(config, cameraCharacteristics);
                            filterSpecialResolution();
                            currentValue =
                                    helper.getCurrentValue(
                                            config, captureSupports, cameraCharacteristics);
                            defaultValue =
                                    getDefaultValue(
                                            cameraCharacteristics,
                                            helper,
                                            config,
                                            env.getModeName());
                            updateSupportsForRecommendIfNeed();
                            updateThumbnailSizeIfNeed();
                            // Only the exact 40M 3:2 size triggers a notify here; other sizes
                            // leave the previously sent config_40m_3to2 value until set is called.
                            if (CameraUtil.isWide3to2Supported()
                                    && ConstantValue.CAMERA_RESOLUTION_3TO2_40M.equals(
                                            SizeUtil.convertSizeStringToSize(currentValue))) {
                                notifyResolutionConfigurationChanged(
                                        SizeUtil.convertSizeStringToSize(currentValue));
                            }
                            updateCurrentValue(cameraCharacteristics, captureSupports);
                            Logger.info(
                                    TAG,
                                    "update, currentRes:{} defaultRes:{} superRes:{} groupRes:{} commonRes:{}",
                                    new Object[]{
                                        currentValue,
                                        defaultValue,
                                        superResolution,
                                        groupPhotoResolution,
                                        commonResolution
                                    });
                            return currentValue;
                        }
                    };
}
