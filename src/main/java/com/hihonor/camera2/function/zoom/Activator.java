/*
 * Registers every zoom extension the plugin offers. Each one is a function named "zoom_extension"
 * that uses one shared PluginConfig and one shared PreviewStateBroadcaster. Each registration gets
 * a newly built FunctionConfiguration that limits it either to mode types or to a list of mode
 * class names. It also gets a zoom type and, for some, a lossy threshold type or a zoom-type
 * listener. Several registrations depend on device checks made through CameraUtil and
 * CustomConfigurationUtil, and the last configuration is changed after it has been registered.
 */
package com.hihonor.camera2.function.zoom;

import logging.LogHelper;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.builtin.BuiltinPluginActivator;
import com.hihonor.camera2.api.builtin.BuiltinPluginRegister;
import com.hihonor.camera2.api.builtin.PluginConfig;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.api.plugin.constant.ModeType;
import com.hihonor.camera2.controller.CameraController3;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;

import java.util.EnumSet;

/**
 * ZoomExtension
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("SIC_INNER_SHOULD_BE_STATIC_ANON")
public class Activator implements BuiltinPluginActivator
{
    /**
     * All registrations happen synchronously here. The local zoomExtension is reassigned to a new
     * configuration before each registration, so later steps do not touch earlier configurations.
     */
    @Override
    public final void start(@NonNull BuiltinPluginRegister register)
    {
        // Short local aliases for enum values that several registrations below reuse.
        ZoomConstant$ZoomType APERTURE_LOSSLESS = ZoomConstant$ZoomType.APERTURE_LOSSLESS;
        ZoomConstant$ZoomType UNSUPPORTED = ZoomConstant$ZoomType.UNSUPPORTED;
        ZoomConstant$LossyThresholdType HWEXTEND = ZoomConstant$LossyThresholdType.HWEXTEND;

        // This one PluginConfig instance is passed to every registerFunction call in this method.
        PluginConfig config = new PluginConfig("com.hihonor.camera2.function.zoom.ZoomService", "1.0.0");
        // A single broadcaster instance is handed to every extension constructed in this method.
        PreviewStateBroadcaster previewStateBroadCaster = new PreviewStateBroadcaster();
        // These are the characteristics of camera id 0 from CameraController3. The mono, aperture
        // white-black, virtual aperture white-black, virtual beauty white-black and beauty
        // white-black checks below all read them.
        SilentCameraCharacteristics backChar = CameraController3.getInstance().getCameraCharacteristics(0);

        LogHelper.logBuilder.append("");

        // Base registration: single-capture, multi-capture and video-capture mode types with
        // lossy-only zoom. The mode types are set inline in the constructor argument below.
        FunctionConfiguration zoomExtension = FunctionConfiguration.newInstance()
                .setName("zoom_extension")
                .setPersistType("persist_on_awhile")
                .setSupportedCamera(2);

        // The fourth argument here is a boolean, whereas other registrations pass a
        // LossyThresholdType, so these calls select different CommonZoomExtension constructor
        // overloads.
        register.registerFunction(new CommonZoomExtension(
                        zoomExtension.setSupportedModeTypes(EnumSet.of(ModeType.SINGLE_CAPTURE, ModeType.MULTI_CAPTURE
                                , ModeType.VIDEO_CAPTURE)),
                        ZoomConstant$ZoomType.LOSSY_ONLY, previewStateBroadCaster, false),
                config);


        // The lossy-only, HWEXTEND-threshold extension for the two white-black photo modes is
        // registered only when the back characteristics report mono support.
        if (CameraUtil.isCameraMonoSupported(backChar))
        {
            zoomExtension = FunctionConfiguration.newInstance()
                    .setName("zoom_extension")
                    .setPersistType("persist_on_awhile")
                    .setSupportedEntryType(48)
                    .setSupportedCamera(2)
                    .setSpecificSupportedMode(new String[] {"com.hihonor.camera2.mode.whiteblack.WhiteBlackMode",
                            "com.hihonor.camera2.mode.prowhiteblackphoto.ProWhiteBlackPhotoMode"});
            register.registerFunction(new CommonZoomExtension(zoomExtension,
                    ZoomConstant$ZoomType.LOSSY_ONLY,previewStateBroadCaster, HWEXTEND), config);
        }

        // ProPhotoMode is registered unconditionally, with both lossy and lossless zoom and the
        // HWEXTEND threshold.
        zoomExtension = FunctionConfiguration.newInstance()
                .setName("zoom_extension")
                .setPersistType("persist_on_awhile")
                .setSupportedEntryType(48)
                .setSupportedCamera(2)
                .setSpecificSupportedMode(new String[] {"com.hihonor.camera2.mode.prophoto.ProPhotoMode"});
        register.registerFunction(new CommonZoomExtension(zoomExtension,
                ZoomConstant$ZoomType.LOSSY_AND_LOSSLESS,previewStateBroadCaster, HWEXTEND), config);

        // Read once and reused by the front-camera registration, the front dual-camera
        // registration and the final supported-camera change.
        boolean isFrontSupportZoom = CustomConfigurationUtil.isFrontCameraSupportZoom();
        zoomExtension = FunctionConfiguration.newInstance()
                .setName("zoom_extension")
                .setPersistType("persist_on_awhile")
                .setSupportedCamera(1)
                .setSupportedModeTypes(EnumSet.of(ModeType.SINGLE_CAPTURE, ModeType.MULTI_CAPTURE
                    , ModeType.VIDEO_CAPTURE));
        // If front zoom is supported the type is LOSSY_ONLY; otherwise the extension is still
        // registered, but with the UNSUPPORTED type.
        register.registerFunction(new CommonZoomExtension(zoomExtension,
                isFrontSupportZoom ? ZoomConstant$ZoomType.LOSSY_ONLY : UNSUPPORTED,
                previewStateBroadCaster, false), config);
        // The listed modes get the UNSUPPORTED type and "persist_never", and this configuration
        // sets no supported camera or entry type. The last list entry is SlowMotionMode only when
        // the slow-motion zoom check fails; otherwise that slot holds an empty string.
        zoomExtension = FunctionConfiguration.newInstance()
                .setName("zoom_extension")
                .setPersistType("persist_never")
                .setSpecificSupportedMode(new String[]{"com.hihonor.camera2.mode.aperturevideo.ApertureVideoMode",
                        "com.hihonor.camera2.mode.panorama.front.FrontPanoramaMode",
                        "com.hihonor.camera2.mode.panorama.back.BackPanoramaMode",
                        "com.hihonor.camera2.mode.panorama3d.Panorama3dMode",
                        "com.hihonor.camera2.mode.artistfliter.ArtistFliterMode",
                        "com.hihonor.camera2.mode.animoji.AnimojiVideoMode",
                        "com.hihonor.camera2.mode.animoji.AnimojiGIFMode",
                        "com.hihonor.camera2.mode.ar.AR3DAnimojiVideoMode",
                        "com.hihonor.camera2.mode.ar.AR3DAnimojiGifMode",
                        CameraUtil.isSupportZoomBySlowMotion(CameraUtil.getBackCameraCharacteristics()) ? ""
                                : "com.hihonor.camera2.mode.slowmotion.SlowMotionMode"});
        register.registerFunction(new CommonZoomExtension(zoomExtension,
                UNSUPPORTED, previewStateBroadCaster, false), config);
        // ApertureWhiteBlackMode gets its own APERTURE_LOSSLESS registration only when the
        // aperture white-black check passes.
        if (CameraUtil.isApertureWhiteBlackSupported(backChar))
        {
            zoomExtension = FunctionConfiguration.newInstance()
                    .setName("zoom_extension")
                    .setPersistType("persist_on_awhile")
                    .setSupportedEntryType(48)
                    .setSupportedCamera(2)
                    .setSpecificSupportedMode(new String[] {
                            "com.hihonor.camera2.mode.aperturewhiteblack.ApertureWhiteBlackMode"});
            register.registerFunction(new CommonZoomExtension(zoomExtension,
                    APERTURE_LOSSLESS,previewStateBroadCaster, false), config);
        }
        // When virtual aperture white-black is supported, ApertureWhiteBlackMode is added to the
        // AperturePhotoMode list. If this check and the previous one both pass, that mode appears
        // in two registrations.
        String[] aperturePhotoMode =
                CameraUtil.isVirtualApertureWhiteBlackSupported(backChar)
                        ? new String[]{"com.hihonor.camera2.mode.aperturephoto.AperturePhotoMode",
                        "com.hihonor.camera2.mode.aperturewhiteblack.ApertureWhiteBlackMode"}
                        : new String[]{"com.hihonor.camera2.mode.aperturephoto.AperturePhotoMode"};
        zoomExtension = FunctionConfiguration.newInstance()
                .setName("zoom_extension")
                .setPersistType("persist_on_awhile")
                .setSupportedEntryType(48)
                .setSupportedCamera(2)
                .setSpecificSupportedMode(aperturePhotoMode);
        // The fourth argument comes from CustomConfigurationUtil.isSupportDxo() instead of a fixed
        // false.
        register.registerFunction(new CommonZoomExtension(zoomExtension,APERTURE_LOSSLESS,
                previewStateBroadCaster, CustomConfigurationUtil.isSupportDxo()), config);

        // BeatuyWhiteBlackMode is appended to the two beauty modes only when virtual beauty
        // white-black is supported.
        String[] beautyModes =
                CameraUtil.isVirtualBeautyWhiteBlackSupported(backChar)
                        ? new String[]{"com.hihonor.camera2.mode.beauty.BeautyMode",
                        "com.hihonor.camera2.mode.beauty.SmartBeautyMode",
                        "com.hihonor.camera2.mode.beautywhiteblack.BeatuyWhiteBlackMode"}
                        : new String[]{"com.hihonor.camera2.mode.beauty.BeautyMode",
                        "com.hihonor.camera2.mode.beauty.SmartBeautyMode"};
        zoomExtension = FunctionConfiguration.newInstance()
                .setName("zoom_extension")
                .setPersistType("persist_on_awhile")
                .setSupportedEntryType(48)
                .setSupportedCamera(2)
                .setSpecificSupportedMode(beautyModes);
        // The only registration that also receives an BeautyZoomTypeListener.
        register.registerFunction(new CommonZoomExtension(zoomExtension,ZoomConstant$ZoomType.LOSSY_AND_LOSSLESS
                , previewStateBroadCaster, HWEXTEND, new BeautyZoomTypeListener()), config);
        // The front characteristics come from CameraUtil instead of CameraController3, and only
        // the dual-camera check uses them.
        SilentCameraCharacteristics frontChar = CameraUtil.getFrontCameraCharacteristics();
        if (CameraUtil.isDualCameraSupported(frontChar))
        {
            zoomExtension = FunctionConfiguration.newInstance()
                    .setName("zoom_extension")
                    .setPersistType("persist_on_awhile")
                    .setSupportedEntryType(48)
                    .setSupportedCamera(1)
                    .setSpecificSupportedMode(new String[] {"com.hihonor.camera2.mode.beauty.BeautyMode",
                            "com.hihonor.camera2.mode.beauty.SmartBeautyMode"});
            // FrontDualZoomExtension takes no lossy threshold. It gets its own listener and a type
            // chosen the same way as for the front registration above.
            register.registerFunction(new FrontDualZoomExtension(zoomExtension,
                    isFrontSupportZoom ? ZoomConstant$ZoomType.LOSSY_ONLY : UNSUPPORTED,
                    previewStateBroadCaster,new FrontDualZoomTypeListener()), config);
        }
        if (CameraUtil.isBeautyWhiteBlackSupported(backChar))
        {
            zoomExtension = FunctionConfiguration.newInstance()
                    .setName("zoom_extension")
                    .setPersistType("persist_on_awhile")
                    .setSupportedEntryType(48)
                    .setSupportedCamera(2)
                    .setSpecificSupportedMode(new String[] {
                            "com.hihonor.camera2.mode.beautywhiteblack.BeatuyWhiteBlackMode"});
            // This is the only registration that uses the COMMON threshold type. It is paired with
            // a BlackWhiteZoomTypeListener and made only when the back characteristics report
            // beauty white-black support.
            register.registerFunction(new CommonZoomExtension(zoomExtension,
                            ZoomConstant$ZoomType.LOSSY_ONLY, previewStateBroadCaster,
                            ZoomConstant$LossyThresholdType.COMMON,
                            new BlackWhiteZoomTypeListener()),
                    config);
        }

        // Twins-video modes go through TwinsVideoZoomExtension, which is given no zoom type.
        if (CameraUtil.isDualVideoSupported())
        {
            // Four twins-video mode classes, registered only when
            // CameraUtil.isDualVideoSupported() returns true; that check takes no characteristics
            // argument.
            zoomExtension = FunctionConfiguration.newInstance()
                    .setName("zoom_extension")
                    .setPersistType("persist_on_awhile")
                    .setSupportedCamera(2)
                    .setSpecificSupportedMode(new String[] {"com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoMode",
                            "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoFrontBackMode",
                            "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicMode",
                            "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicSwapMode"});
            register.registerFunction(new TwinsVideoZoomExtension(zoomExtension, previewStateBroadCaster), config);
        }

        //下一代变焦
        zoomExtension = FunctionConfiguration.newInstance()
                .setName("zoom_extension")
                .setPersistType("persist_on_awhile")
                .setSupportedModeTypes(EnumSet.of(ModeType.SINGLE_CAPTURE, ModeType.VIDEO_CAPTURE));

        // The next-generation extension covers single-capture and video-capture mode types, and
        // its configuration sets no supported camera when it is constructed.
        register.registerFunction(new NextGenerationZoomExtension(zoomExtension, previewStateBroadCaster), config);
        // The supported camera is set on this configuration object only after it has been passed
        // to NextGenerationZoomExtension, and only when front zoom is not supported; otherwise the
        // object keeps no camera setting.
        if (!isFrontSupportZoom)
        {
            zoomExtension.setSupportedCamera(2);
        }
    }
}
