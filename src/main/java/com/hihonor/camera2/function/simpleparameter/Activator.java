/*
 * Registers the camera functions of this package with the built-in plugin registry. Each
 * registration joins a parameter object with a FunctionConfiguration and files it under a
 * PluginConfig for its feature group. The parameter object is most often a ParameterValuePair that
 * links a camera characteristic key to a capture-request key and value. The FunctionConfiguration
 * names the function and picks its modes by class name or by ModeType. Several features come as an
 * on entry for a few named modes plus an off entry for broad mode types. Portrait and front dual
 * entries depend on camera characteristics read from CameraUtil, so the set of registered names
 * can vary by device.
 */
package com.hihonor.camera2.function.simpleparameter;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.builtin.BuiltinPluginActivator;
import com.hihonor.camera2.api.builtin.BuiltinPluginRegister;
import com.hihonor.camera2.api.builtin.PluginConfig;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.api.plugin.constant.ModeType;
import com.hihonor.camera2.functionbase.FunctionBase;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;

import java.util.EnumSet;

import parameters.CaptureSessionParameter;
import parameters.DualBothPortraitMode;
import parameters.DualPrimaryPortraitMode;
import parameters.FunctionRegistration;
import parameters.MonoModeSwitch;
import parameters.ParameterValuePair;

import camerakeys.CaptureRequestKeys;
import camerakeys.CharacteristicKeys;

/**
 * This class is mainly used to register plugins
 *
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("SIC_INNER_SHOULD_BE_STATIC_ANON")
public class Activator implements BuiltinPluginActivator {
    /**
     * All registrations run in one pass, using only the given registry and the characteristics
     * fetched inside the method. Nothing is stored on the Activator, so a second call to start
     * would simply make the registerFunction calls again.
     */
    @Override
    public final void start(@NonNull BuiltinPluginRegister registry) {
        // The name string only feeds the PluginConfig below. Each feature group in this method
        // repeats the same pattern: a name string, a PluginConfig with version 1.0.0, then one or
        // more FunctionConfiguration objects passed to registerFunction.
        String promode = "com.hihonor.camera2.function.simpleparameter.Promode";

        PluginConfig proPluginConfig =
                new PluginConfig(promode, "1.0.0");


        // set_pro_on names five modes by fully qualified class name and sets no mode types, so any
        // other mode is outside it. Every configuration in this method uses the persist type
        // persist_never.
        FunctionConfiguration proConfiguration =
                FunctionConfiguration.newInstance()
                        .setName("set_pro_on")
                        .setSpecificSupportedMode(new String[]{"com.hihonor.camera2.mode.prophoto.ProPhotoMode",
                                                               "com.hihonor.camera2.mode.provideo.ProVideoMode",
                                                               "com.hihonor.camera2.mode.prowhiteblackphoto.ProWhiteBlackPhotoMode",
                                                               "com.hihonor.camera2.mode.timelapse.TimeLapseProLiteMode",
                                                               "com.hihonor.camera2.mode.movie.MovieTimeLapseMode"})
                        .setPersistType("persist_never");
        // The three-argument pair ties the request key PRO_MODE and byte 1 to the characteristic
        // key PRO_MODE_SUPPORTED. Every vendor request value in this method is cast to byte,
        // except the SCENE_MODE values, which are ints.
        registry.registerFunction(
                new FunctionRegistration(
                        new ParameterValuePair<>(
                                CharacteristicKeys.PRO_MODE_SUPPORTED,
                                CaptureRequestKeys.PRO_MODE, (byte) 1),
                        proConfiguration),
                proPluginConfig);


        // Sensormode holds every dual-camera and portrait registration up to set_dual_mode_ignore,
        // including set_dual_for_mono_mode, and all of them share this single
        // sensormodePluginConfig instance.
        String sensormode = "com.hihonor.camera2.function.simpleparameter.Sensormode";

        PluginConfig sensormodePluginConfig =
                new PluginConfig(sensormode, "1.0.0");

        // The name set_dual_both_or_first is registered twice under the same config. This entry
        // names PhotoMode by class and passes true to DualCameraModeParameter. The next entry
        // covers the SINGLE_CAPTURE and MULTI_CAPTURE types and passes false.
        FunctionConfiguration config0 =
                FunctionConfiguration.newInstance()
                        .setName("set_dual_both_or_first")
                        .setSpecificSupportedMode(new String[]{"com.hihonor.camera2.mode.photo.PhotoMode"})
                        .setPersistType("persist_never");
        registry.registerFunction(
                new FunctionRegistration(
                        new DualCameraModeParameter(true),
                        config0),
                sensormodePluginConfig);

        FunctionConfiguration config0_0 =
                FunctionConfiguration.newInstance()
                        .setName("set_dual_both_or_first")
                        .setSupportedModeTypes(EnumSet.of(
                                ModeType.SINGLE_CAPTURE,
                                ModeType.MULTI_CAPTURE))
                        .setPersistType("persist_never");

        registry.registerFunction(
                new FunctionRegistration(
                        new DualCameraModeParameter(false),
                        config0_0),
                sensormodePluginConfig);

        // set_dual_first names eighteen modes by class and also adds the VIDEO_CAPTURE type. It is
        // the only configuration in this method that sets both a class list and mode types.
        FunctionConfiguration config1 =
                FunctionConfiguration.newInstance()
                        .setName("set_dual_first")
                        .setSpecificSupportedMode(new String[]{
                                "com.hihonor.camera2.mode.supercamera.SuperCameraMode",
                                "com.hihonor.camera2.mode.supernight.SuperNightMode",
                                "com.hihonor.camera2.mode.supernight.SmartSuperNightMode",
                                "com.hihonor.camera2.mode.lightpainting.LightPaintingMode",
                                "com.hihonor.camera2.mode.lightpainting.SmartLightPaintingMode",
                                "com.hihonor.camera2.mode.panorama.back.BackPanoramaMode",
                                "com.hihonor.camera2.mode.panorama3d.Panorama3dMode",
                                "com.hihonor.camera2.mode.artistfliter.ArtistFliterMode",
                                "com.hihonor.camera2.mode.cosplayphoto.CosplayPhotoMode",
                                "com.hihonor.camera2.mode.backgroundphoto.BackgroundPhotoMode",
                                "com.hihonor.camera2.mode.argesture.ARGesturePhotoMode",
                                "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoMode",
                                "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoFrontBackMode",
                                "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicMode",
                                "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicSwapMode",
                                "com.hihonor.camera2.mode.ar.AR3DObjectPhotoMode",
                                "com.hihonor.camera2.mode.ar.ARCartoonPhotoMode",
                                "com.hihonor.camera2.mode.supercamera.FrontSuperNightMode"
                        })
                        .setSupportedModeTypes(EnumSet.of(ModeType.VIDEO_CAPTURE))
                        .setPersistType("persist_never");
        // Writes DUAL_CAMERA_MODE byte 0, keyed on AVAILABLE_DUAL_CAMERA_MODES.
        // set_dual_primary_for_all_front writes the same key and value, while set_dual_both below
        // writes 3.
        registry.registerFunction(
                new FunctionRegistration(
                        new ParameterValuePair<>(
                                CharacteristicKeys.AVAILABLE_DUAL_CAMERA_MODES,
                                CaptureRequestKeys.DUAL_CAMERA_MODE, (byte) 0),
                        config1),
                sensormodePluginConfig);

        // Besides its five aperture and black-and-white modes, set_dual_both also calls
        // setSupportedCamera(2), the same argument the two back-portrait entries in the next block
        // use.
        FunctionConfiguration config2 =
                FunctionConfiguration.newInstance()
                        .setName("set_dual_both")
                        .setSpecificSupportedMode(new String[]{
                                "com.hihonor.camera2.mode.aperturephoto.AperturePhotoMode",
                                "com.hihonor.camera2.mode.aperturephoto.SmartAperturePhotoMode",
                                "com.hihonor.camera2.mode.aperturewhiteblack.ApertureWhiteBlackMode",
                                "com.hihonor.camera2.mode.aperturevideo.ApertureVideoMode",
                                "com.hihonor.camera2.mode.beautywhiteblack.BeatuyWhiteBlackMode"
                        })
                        .setPersistType("persist_never")
                        .setSupportedCamera(2);
        // Uses the same characteristic and request keys as set_dual_first and differs only in the
        // byte value 3 and in its configuration.
        registry.registerFunction(
                new FunctionRegistration(
                        new ParameterValuePair<>(
                                CharacteristicKeys.AVAILABLE_DUAL_CAMERA_MODES,
                                CaptureRequestKeys.DUAL_CAMERA_MODE, (byte) 3),
                        config2),
                sensormodePluginConfig);

        {
            // Front and back characteristics are fetched once and shared by the three conditional
            // registrations in this block. The braces keep both locals scoped to it.
            SilentCameraCharacteristics backlensinfo = CameraUtil.getBackCameraCharacteristics();
            SilentCameraCharacteristics frontlensinfo = CameraUtil.getFrontCameraCharacteristics();

            // The front portrait entry is registered only when the front characteristics report
            // both portrait mode and dual camera support. Otherwise the name
            // set_dual_primary_for_protrait_front is not registered in this run.
            if (CameraUtil.isCameraPortraitModeSupported(frontlensinfo)
                    && CameraUtil.isDualCameraSupported(frontlensinfo)) {
                // Targets the same two beauty modes as the back entries below, but with
                // setSupportedCamera(1). set_dual_primary_for_all_front also passes 1, and it too
                // sits under a front-lens check.
                FunctionConfiguration config6 =
                        FunctionConfiguration.newInstance()
                            .setName("set_dual_primary_for_protrait_front")
                            .setSpecificSupportedMode(new String[]{
                                    "com.hihonor.camera2.mode.beauty.BeautyMode",
                                    "com.hihonor.camera2.mode.beauty.SmartBeautyMode"
                            })
                            .setPersistType("persist_never")
                            .setSupportedCamera(1);
                registry.registerFunction(
                        new FunctionRegistration(new DualPrimaryPortraitMode(),
                            config6),
                        sensormodePluginConfig);
            }

            // The back checks need both portrait and dual support on the back characteristics.
            // When both pass, exactly one of the two names below is registered, picked by the
            // inner test.
            if (CameraUtil.isCameraPortraitModeSupported(backlensinfo)
                    && CameraUtil.isDualCameraSupported(backlensinfo)) {
                // Dual-both wins when aperture levels are supported or primary single reprocess is
                // not. Example: aperture level false and reprocess true gives false || false, so
                // the else branch registers DualPrimaryPortraitMode as
                // set_dual_for_protrait_back_dual_primary.
                if (CameraUtil.isCameraPortraitApertureLevelSupported(backlensinfo)
                        || !CameraUtil.isDualCameraPrimarySingleReprocessSupported(backlensinfo)) {
                    FunctionConfiguration config7 =
                            FunctionConfiguration.newInstance()
                                    .setName("set_dual_for_back_portrait_mode_dual_both")
                                    .setSpecificSupportedMode(new String[]{
                                            "com.hihonor.camera2.mode.beauty.BeautyMode",
                                            "com.hihonor.camera2.mode.beauty.SmartBeautyMode"
                                    })
                                    .setPersistType("persist_never")
                                    .setSupportedCamera(2);
                    // Both branches target BeautyMode and SmartBeautyMode with camera 2 and differ
                    // in name and parameter class: DualBothPortraitMode here,
                    // DualPrimaryPortraitMode in the else branch.
                    registry.registerFunction(
                            new FunctionRegistration(new DualBothPortraitMode(),
                                    config7),
                            sensormodePluginConfig);
                } else {
                    FunctionConfiguration config8 =
                            FunctionConfiguration.newInstance()
                                    .setName("set_dual_for_protrait_back_dual_primary")
                                    .setSpecificSupportedMode(new String[]{
                                            "com.hihonor.camera2.mode.beauty.BeautyMode",
                                            "com.hihonor.camera2.mode.beauty.SmartBeautyMode"
                                    })
                                    .setPersistType("persist_never")
                                    .setSupportedCamera(2);
                    registry.registerFunction(
                            new FunctionRegistration(new DualPrimaryPortraitMode(),
                                    config8),
                            sensormodePluginConfig);
                }
            }

            // This check is separate from the portrait checks, so front dual support alone is
            // enough. A front lens reporting both portrait and dual gets
            // set_dual_primary_for_protrait_front and this entry as well.
            if (CameraUtil.isDualCameraSupported(frontlensinfo)) {
                // Covers all three mode types for camera 1 and writes the same DUAL_CAMERA_MODE
                // value 0 that set_dual_first uses.
                FunctionConfiguration config9 =
                        FunctionConfiguration.newInstance()
                                .setName("set_dual_primary_for_all_front")
                                .setSupportedModeTypes(EnumSet.of(
                                        ModeType.SINGLE_CAPTURE,
                                        ModeType.MULTI_CAPTURE,
                                        ModeType.VIDEO_CAPTURE))
                                .setPersistType("persist_never")
                                .setSupportedCamera(1);
                registry.registerFunction(
                        new FunctionRegistration(
                                new ParameterValuePair<>(
                                        CharacteristicKeys.AVAILABLE_DUAL_CAMERA_MODES,
                                        CaptureRequestKeys.DUAL_CAMERA_MODE, (byte) 0),
                                config9),
                        sensormodePluginConfig);
            }

        }

        // This entry targets the mono modes but is filed under the Sensormode plugin. Its
        // MonoModeSwitch arguments (true, false, false) differ from both Monomode entries later.
        FunctionConfiguration config11 =
                FunctionConfiguration.newInstance()
                        .setName("set_dual_for_mono_mode")
                        .setSpecificSupportedMode(new String[]{
                                "com.hihonor.camera2.mode.whiteblack.WhiteBlackMode",
                                "com.hihonor.camera2.mode.prowhiteblackphoto.ProWhiteBlackPhotoMode"
                        })
                        .setPersistType("persist_never");
        registry.registerFunction(
                new FunctionRegistration(
                        new MonoModeSwitch(true, false, false),
                        config11),
                sensormodePluginConfig);

        // Registers a FunctionBase with a null first argument instead of a FunctionRegistration,
        // so BurstMode gets the name set_dual_mode_ignore with no parameter object.
        // set_mono_mode_ignore and the PhotoMode set_food_mode_on entry follow the same pattern.
        FunctionConfiguration config10 =
                FunctionConfiguration.newInstance()
                        .setName("set_dual_mode_ignore")
                        .setSpecificSupportedMode(new String[]{"com.hihonor.camera2.mode.burst.BurstMode"})
                        .setPersistType("persist_never");
        registry.registerFunction(
                new FunctionBase(null, config10),
                sensormodePluginConfig);


        {
            // Raw ParameterValuePair type, here and in the later locals. SCENE_MODE is an Integer
            // key, so its values are ints.
            ParameterValuePair parameter = new ParameterValuePair<>(
                    CameraCharacteristics.CONTROL_AVAILABLE_SCENE_MODES,
                    CaptureRequestKeys.SCENE_MODE,
                    33);

            // Each scene-mode block builds its own PluginConfig with the same name and version.
            // The three scene registrations therefore use two separate but identical PluginConfig
            // instances.
            String scenemode = "com.hihonor.camera2.function.simpleparameter.Scenemode";

            PluginConfig scenemodePluginConfig =
                    new PluginConfig(scenemode, "1.0.0");

            // set_scene_mode_smart sends SCENE_MODE 33 to eight named modes. It is keyed on the
            // standard Android CONTROL_AVAILABLE_SCENE_MODES characteristic rather than a
            // CharacteristicKeys constant.
            FunctionConfiguration configuration =
                    FunctionConfiguration.newInstance()
                            .setName("set_scene_mode_smart")
                            .setSpecificSupportedMode(new String[]{
                                    "com.hihonor.camera2.mode.photo.PhotoMode",
                                    "com.hihonor.camera2.mode.ultrahighpixel.UltraHighPixelMode",
                                    "com.hihonor.camera2.mode.beauty.SmartBeautyMode",
                                    "com.hihonor.camera2.mode.supernight.SmartSuperNightMode",
                                    "com.hihonor.camera2.mode.aperturephoto.SmartAperturePhotoMode",
                                    "com.hihonor.camera2.mode.lightpainting.SmartLightPaintingMode",
                                    "com.hihonor.camera2.mode.ultrahighpixel.UltraHighPixelFusionMode",
                                    "com.hihonor.camera2.mode.watermark.WaterMarkMode",
                            })
                            .setPersistType("persist_never");
            registry.registerFunction(
                    new FunctionRegistration(
                            parameter, configuration),
                    scenemodePluginConfig);
        }

        {
            // The HDR pair uses the same characteristic and request keys as the smart block, with
            // the int value 34, and is limited to HdrMode below.
            ParameterValuePair parameter = new ParameterValuePair<>(
                    CameraCharacteristics.CONTROL_AVAILABLE_SCENE_MODES,
                    CaptureRequestKeys.SCENE_MODE,
                    34);

            // This two-argument pair has no characteristic key, unlike the pairs above, and sends
            // SCENE_MODE 0.
            ParameterValuePair parameter2 = new ParameterValuePair<>(
                    CaptureRequestKeys.SCENE_MODE,
                    0);

            String scenemode = "com.hihonor.camera2.function.simpleparameter.Scenemode";

            PluginConfig scenemodePluginConfig =
                    new PluginConfig(scenemode, "1.0.0");

            FunctionConfiguration configuration =
                    FunctionConfiguration.newInstance()
                            .setName("set_scene_mode_hdr")
                            .setSpecificSupportedMode(new String[]{"com.hihonor.camera2.mode.hdr.HdrMode"})
                            .setPersistType("persist_never");
            registry.registerFunction(
                    new FunctionRegistration(
                            parameter, configuration),
                    scenemodePluginConfig);

            // set_scene_mode_disable spans all three mode types, making it the broad counterpart
            // to the mode-specific smart and HDR entries.
            FunctionConfiguration configuration2 =
                    FunctionConfiguration.newInstance().setName("set_scene_mode_disable")
                            .setSupportedModeTypes(EnumSet.of(
                                    ModeType.SINGLE_CAPTURE,
                                    ModeType.MULTI_CAPTURE,
                                    ModeType.VIDEO_CAPTURE))
                            .setPersistType("persist_never");
            registry.registerFunction(
                    new FunctionRegistration(parameter2, configuration2),
                    scenemodePluginConfig);
        }

        // Monomode holds the on and off switches for the two mono modes, plus an ignore entry for
        // BurstMode.
        String monomode = "com.hihonor.camera2.function.simpleparameter.Monomode";

        PluginConfig monomodePluginConfig =
                new PluginConfig(monomode, "1.0.0");


        FunctionConfiguration config4 =
                FunctionConfiguration.newInstance()
                        .setName("set_mono_mode_on")
                        .setSpecificSupportedMode(new String[]{
                                "com.hihonor.camera2.mode.whiteblack.WhiteBlackMode",
                                "com.hihonor.camera2.mode.prowhiteblackphoto.ProWhiteBlackPhotoMode"
                        })
                        .setPersistType("persist_never");
        // The on and off registrations differ only in the last MonoModeSwitch argument. It is true
        // for the two mono modes named above and false in the off entry, which covers every mode
        // type.
        registry.registerFunction(
                new FunctionRegistration(
                        new MonoModeSwitch(false, true, true),
                        config4),
                monomodePluginConfig);

        FunctionConfiguration config4_0 =
                FunctionConfiguration.newInstance()
                        .setName("set_mono_mode_off")
                        .setSupportedModeTypes(EnumSet.of(
                                ModeType.SINGLE_CAPTURE,
                                ModeType.MULTI_CAPTURE,
                                ModeType.VIDEO_CAPTURE))
                        .setPersistType("persist_never");
        // The off entry lists SINGLE_CAPTURE, MULTI_CAPTURE and VIDEO_CAPTURE, so it is reached by
        // mode type rather than by class name.
        registry.registerFunction(
                new FunctionRegistration(
                        new MonoModeSwitch(false, true, false),
                        config4_0),
                monomodePluginConfig);


        FunctionConfiguration config5 =
                FunctionConfiguration.newInstance()
                        .setName("set_mono_mode_ignore")
                        .setSpecificSupportedMode(new String[]{"com.hihonor.camera2.mode.burst.BurstMode"})
                        .setPersistType("persist_never");
        registry.registerFunction(
                new FunctionBase(null, config5),
                monomodePluginConfig);


        // Burst, refocus and best each build an ON and an OFF pair that share the characteristic
        // key and its compared byte 1. The two pairs differ only in the request value, 1 or 0.
        String burstmode = "com.hihonor.camera2.function.simpleparameter.Burstmode";

        // This is the five-argument form: the characteristic key and its byte, the request key and
        // its byte, then a flag. The flag is true for the burst, refocus, aperture and food pairs
        // and false for the best pairs and the two JPEG quality pairs.
        ParameterValuePair parameterON = new ParameterValuePair<>(
                CharacteristicKeys.BURST_MODE_SUPPORTED,
                (byte) 1,
                CaptureRequestKeys.BURST_MODE,
                (byte) 1,
                true);
        ParameterValuePair parameterOFF = new ParameterValuePair<>(
                CharacteristicKeys.BURST_MODE_SUPPORTED,
                (byte) 1,
                CaptureRequestKeys.BURST_MODE,
                (byte) 0,
                true);

        PluginConfig burstmodePluginConfig =
                new PluginConfig(burstmode, "1.0.0");

        // set_burst_mode_on applies only to BurstMode, named by class.
        FunctionConfiguration config28_1 =
                FunctionConfiguration.newInstance()
                        .setName("set_burst_mode_on")
                        .setPersistType("persist_never")
                        .setSpecificSupportedMode(new String[]{"com.hihonor.camera2.mode.burst.BurstMode"});
        registry.registerFunction(
                new FunctionRegistration(
                        parameterON, config28_1),
                burstmodePluginConfig);

        // set_burst_mode_off lists SINGLE_CAPTURE and VIDEO_CAPTURE but not MULTI_CAPTURE, while
        // refocus off lists all three types.
        FunctionConfiguration config28_2 =
                FunctionConfiguration.newInstance().setName("set_burst_mode_off")
                        .setSupportedModeTypes(
                                EnumSet.of(
                                        ModeType.SINGLE_CAPTURE,
                                        ModeType.VIDEO_CAPTURE))
                        .setPersistType("persist_never");
        registry.registerFunction(
                new FunctionRegistration(
                        parameterOFF, config28_2),
                burstmodePluginConfig);

        String refocusmode = "com.hihonor.camera2.function.simpleparameter.Refocusmode";
        // The refocus pairs mirror the burst pairs, with REFOCUS_MODE_SUPPORTED compared to 1 and
        // REFOCUS_MODE set to 1 or 0.
        ParameterValuePair parameterON2 = new ParameterValuePair<>(
                CharacteristicKeys.REFOCUS_MODE_SUPPORTED,
                (byte) 1,
                CaptureRequestKeys.REFOCUS_MODE,
                (byte) 1,
                true);
        ParameterValuePair parameterOFF2 = new ParameterValuePair<>(
                CharacteristicKeys.REFOCUS_MODE_SUPPORTED,
                (byte) 1,
                CaptureRequestKeys.REFOCUS_MODE,
                (byte) 0,
                true);

        PluginConfig refocusmodePluginConfig =
                new PluginConfig(refocusmode, "1.0.0");

        // Refocus on targets RefocusMode only. Refocus off, below, covers all three mode types.
        FunctionConfiguration config34_1 =
                FunctionConfiguration.newInstance()
                        .setName("set_refocus_mode_on")
                        .setPersistType("persist_never")
                        .setSpecificSupportedMode(new String[]{"com.hihonor.camera2.mode.refocus.RefocusMode"});
        registry.registerFunction(
                new FunctionRegistration(
                        parameterON2, config34_1),
                refocusmodePluginConfig);

        FunctionConfiguration config34_2 =
                FunctionConfiguration.newInstance().setName("set_refocus_mode_off")
                        .setSupportedModeTypes(
                                EnumSet.of(
                                        ModeType.MULTI_CAPTURE,
                                        ModeType.VIDEO_CAPTURE,
                                        ModeType.SINGLE_CAPTURE))
                        .setPersistType("persist_never");
        registry.registerFunction(
                new FunctionRegistration(
                        parameterOFF2, config34_2),
                refocusmodePluginConfig);


        String bestmode = "com.hihonor.camera2.function.simpleparameter.Bestmode";
        // Keyed on CharacteristicKeys.BEST_MODE_SUPPORTED. The trailing flag is false
        // here, whereas the burst and refocus pairs pass true.
        ParameterValuePair parameterON3 = new ParameterValuePair<>(
                CharacteristicKeys.BEST_MODE_SUPPORTED,
                (byte) 1,
                CaptureRequestKeys.BEST_MODE,
                (byte) 1,
                false);
        // Differs from parameterON3 only in the BEST_MODE value 0.
        ParameterValuePair parameterOFF3 = new ParameterValuePair<>(
                CharacteristicKeys.BEST_MODE_SUPPORTED,
                (byte) 1,
                CaptureRequestKeys.BEST_MODE,
                (byte) 0,
                false);

        PluginConfig bestmodePluginConfig =
                new PluginConfig(bestmode, "1.0.0");

        // set_best_mode_on targets the same BurstMode as set_burst_mode_on, but under the separate
        // Bestmode plugin config.
        FunctionConfiguration config31_1 =
                FunctionConfiguration.newInstance()
                        .setName("set_best_mode_on")
                        .setPersistType("persist_never")
                        .setSpecificSupportedMode(new String[]{"com.hihonor.camera2.mode.burst.BurstMode"});
        registry.registerFunction(
                new FunctionRegistration(
                        parameterON3, config31_1),
                bestmodePluginConfig);


        // Best off uses the same two mode types as burst off, SINGLE_CAPTURE and VIDEO_CAPTURE.
        FunctionConfiguration config31_2 =
                FunctionConfiguration.newInstance().setName("set_best_mode_off")
                        .setSupportedModeTypes(
                                EnumSet.of(
                                        ModeType.SINGLE_CAPTURE,
                                        ModeType.VIDEO_CAPTURE))
                        .setPersistType("persist_never");
        registry.registerFunction(
                new FunctionRegistration(
                        parameterOFF3, config31_2),
                bestmodePluginConfig);


        // JPEG_QUALITY and JPEG_THUMBNAIL_QUALITY are standard Android request keys, and this pair
        // is built with null for both the characteristic key and its value. The int from
        // getJpegQuality(0) is cast to byte, which leaves values up to 127 unchanged and so covers
        // Android's 1 to 100 quality range.
        ParameterValuePair parameter_jpegQuality = new ParameterValuePair<Byte>(null, null, CaptureRequest.JPEG_QUALITY,
                (byte)CustomConfigurationUtil.getJpegQuality(0), false);

        // Thumbnail quality is fixed at 70, inside the same 1 to 100 range.
        ParameterValuePair parameter_jpegThumbnailQuality = new ParameterValuePair<Byte>(null, null, CaptureRequest.JPEG_THUMBNAIL_QUALITY,
                (byte)70, false);

        // This two-argument pair sets the vendor key PhysicalFrontBackTwinsDevice to 1 with no
        // characteristic key. It is registered below for all three mode types.
        ParameterValuePair parameter_hwcameraflag = new ParameterValuePair<Byte>(
                CaptureRequestKeys.PhysicalFrontBackTwinsDevice,
                (byte) 1);

        // JPEG quality, thumbnail quality and the camera flag each get their own PluginConfig and
        // one registration apiece.
        String jpegQualityMode = "com.hihonor.camera2.function.simpleparameter.JpegQuality";
        PluginConfig jpegQualityConfig = new PluginConfig(jpegQualityMode, "1.0.0");

        // JPEG quality is limited to SINGLE_CAPTURE, while thumbnail quality and the camera flag
        // below cover all three mode types.
        FunctionConfiguration jpegQualityFunction =
                FunctionConfiguration.newInstance().setName("set_photo_jpeg_quality")
                        .setSupportedModeTypes(EnumSet.of(ModeType.SINGLE_CAPTURE))
                        .setPersistType("persist_never");
        registry.registerFunction(
                new FunctionRegistration(
                        parameter_jpegQuality, jpegQualityFunction),
                jpegQualityConfig);

        String thumbnailQualityMode = "com.hihonor.camera2.function.simpleparameter.ThumbnailQuality";
        PluginConfig thumbnailQualityConfig = new PluginConfig(thumbnailQualityMode, "1.0.0");

        FunctionConfiguration thumbnailQualityFunction =
                FunctionConfiguration.newInstance().setName("set_photo_thumbnail_quality")
                        .setSupportedModeTypes(EnumSet.of(ModeType.SINGLE_CAPTURE,
                                ModeType.MULTI_CAPTURE, ModeType.VIDEO_CAPTURE))
                        .setPersistType("persist_never");
        registry.registerFunction(
                new FunctionRegistration(
                        parameter_jpegThumbnailQuality, thumbnailQualityFunction),
                thumbnailQualityConfig);


        String hwflagmode = "com.hihonor.camera2.function.simpleparameter.HwCameraFlag";
        PluginConfig hwflagConfig = new PluginConfig(hwflagmode, "1.0.0");
        FunctionConfiguration hwflagFunction =
                FunctionConfiguration.newInstance().setName("set_hwcamera_flag")
                        .setSupportedModeTypes(EnumSet.of(ModeType.SINGLE_CAPTURE,
                                ModeType.MULTI_CAPTURE, ModeType.VIDEO_CAPTURE))
                        .setPersistType("persist_never");
        registry.registerFunction(
                new FunctionRegistration(
                        parameter_hwcameraflag, hwflagFunction),
                hwflagConfig);

        // The aperture pair is keyed on CharacteristicKeys.APERTURE_MODE_SUPPORTED with value 1 and
        // writes APERTURE_MODE = 1.
        ParameterValuePair parameter3 = new ParameterValuePair<>(
                CharacteristicKeys.APERTURE_MODE_SUPPORTED,
                (byte) 1,
                CaptureRequestKeys.APERTURE_MODE,
                (byte) 1,
                true);
        // The food pairs follow the burst pattern: FOOD_MODE_SUPPORTED compared to 1, FOOD_MODE
        // set to 1 in parameter6 and 0 in parameter7, with the flag true.
        ParameterValuePair parameter6 = new ParameterValuePair<>(
                CharacteristicKeys.FOOD_MODE_SUPPORTED,
                (byte) 1,
                CaptureRequestKeys.FOOD_MODE,
                (byte) 1,
                true);
        ParameterValuePair parameter7 = new ParameterValuePair<>(
                CharacteristicKeys.FOOD_MODE_SUPPORTED,
                (byte) 1,
                CaptureRequestKeys.FOOD_MODE,
                (byte) 0,
                true);

        String aperturemode = "com.hihonor.camera2.function.simpleparameter.ApertureMode";

        PluginConfig aperturePluginConfig =
                new PluginConfig(aperturemode, "1.0.0");

        // set_aperture_mode uses parameter3 for the two aperture photo modes and
        // ApertureVideoMode.
        FunctionConfiguration config22 =
                FunctionConfiguration.newInstance()
                        .setName("set_aperture_mode")
                        .setSpecificSupportedMode(new String[]{
                                "com.hihonor.camera2.mode.aperturephoto.AperturePhotoMode",
                                "com.hihonor.camera2.mode.aperturephoto.SmartAperturePhotoMode",
                                "com.hihonor.camera2.mode.aperturevideo.ApertureVideoMode"
                        })
                        .setPersistType("persist_never");
        registry.registerFunction(
                new FunctionRegistration(
                        parameter3, config22),
                aperturePluginConfig);

        String foodmode = "com.hihonor.camera2.function.simpleparameter.FoodMode";

        PluginConfig FoodPluginConfig =
                new PluginConfig(foodmode, "1.0.0");

        // set_food_mode_on is registered twice under FoodPluginConfig. This entry carries the
        // FOOD_MODE 1 pair for FoodMode, and the next is a parameterless FunctionBase for
        // PhotoMode.
        FunctionConfiguration foodConfig =
                FunctionConfiguration.newInstance()
                        .setName("set_food_mode_on")
                        .setSpecificSupportedMode(new String[]{
                                "com.hihonor.camera2.mode.food.FoodMode"
                        })
                        .setPersistType("persist_never");
        registry.registerFunction(
                new FunctionRegistration(
                        parameter6, foodConfig),
                FoodPluginConfig);

        FunctionConfiguration config33_1 =
                FunctionConfiguration.newInstance()
                        .setName("set_food_mode_on")
                        .setSpecificSupportedMode(new String[]{"com.hihonor.camera2.mode.photo.PhotoMode"})
                        .setPersistType("persist_never");
        registry.registerFunction(
                new FunctionBase(null, config33_1),
                FoodPluginConfig);

        // Food off covers SINGLE_CAPTURE and VIDEO_CAPTURE, like burst off and best off, and
        // writes FOOD_MODE 0 through parameter7.
        FunctionConfiguration config33_2 =
                FunctionConfiguration.newInstance()
                        .setName("set_food_mode_off")
                        .setSupportedModeTypes(
                                EnumSet.of(
                                        ModeType.SINGLE_CAPTURE,
                                        ModeType.VIDEO_CAPTURE))
                        .setPersistType("persist_never");
        registry.registerFunction(
                new FunctionRegistration(
                        parameter7, config33_2),
                FoodPluginConfig);


        // The plugin name ends in CaptureSessionParameter. Its registration uses a
        // CaptureSessionParameter instance instead of a pair and applies to all three mode types.
        String vipmode = "com.hihonor.camera2.function.simpleparameter.CaptureSessionParameter";

        PluginConfig vipmodePluginConfig =
                new PluginConfig(vipmode, "1.0.0");

        FunctionConfiguration config2020 =
                FunctionConfiguration.newInstance()
                        .setName("set_capture_session_parameter")
                        .setSupportedModeTypes(EnumSet.of(
                                ModeType.SINGLE_CAPTURE,
                                ModeType.MULTI_CAPTURE,
                                ModeType.VIDEO_CAPTURE))
                        .setPersistType("persist_never");
        registry.registerFunction(
                new FunctionRegistration(
                        new CaptureSessionParameter(), config2020),
                vipmodePluginConfig);


    }
}
