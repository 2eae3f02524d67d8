/*
 * Registers the focus functions of a plugin when start is called. Each is built from a
 * FunctionConfiguration that gives a name, the modes it applies to (by mode type, by a list of
 * mode class names, or both) and a never persist type. Most registrations wrap the configuration
 * in a FocusFunction together with an ExposureAssist or MeteringAssist and two boolean flags,
 * while the animoji and AR modes get a plain FunctionBase instead. All of these share one
 * PluginConfig. A volume focus extension is added under its own PluginConfig only when the custom
 * configuration does not ask for reduced modes and settings.
 */
package com.hihonor.camera2.function.focus;

import support.MeteringAssist;
import support.ExposureAssist;
import support.FocusFunction;
import support.VolumeFocusExtension;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.builtin.BuiltinPluginActivator;
import com.hihonor.camera2.api.builtin.BuiltinPluginRegister;
import com.hihonor.camera2.api.builtin.PluginConfig;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.api.plugin.constant.ModeType;
import com.hihonor.camera2.functionbase.FunctionBase;
import com.hihonor.camera2.utils.CustomConfigurationUtil;

import java.util.EnumSet;

/**
 * focus plugin activator
 */
public class Activator implements BuiltinPluginActivator {

    /**
     * Passed to setPersistType on every configuration built in start, including the volume focus
     * one.
     */
    private static final String PERSIST_NEVER = "persist_never";

    private static final String NAME_FOCUS_TAF = "focus_extension_without_taf";

    private static final String NAME_FOCUS_VIDEO = "focus_extension_with_exposure_video";

    private static final String NAME_FOCUS_PHOTO = "focus_extension_with_exposure";

    private static final String NAME_VOLUME_FOCUS = "volume_focus_extension";

    private static final String NAME_FOCUS_NO_VIDEO = "focus_extension_without_exposure_video";

    private static final String NAME_AE_LOCK_ONLY = "focus_extension_support_ae_lock_only";

    /**
     * Used by two configurations with different first flags. One pairs VIDEO_CAPTURE with the
     * night, light painting, panorama and super camera list. The other is limited to HdrMode.
     */
    private static final String NAME_FOCUS_WITHOUT_ASSIST = "focus_extension_without_assist";

    private static final String NAME_NO_FOCUS = "no_focus_extension";

    private static final String NAME_AE_PRECAPTURE_ONLY = "focus_extension_with_ae_precapture";

    @Override
    public final void start(@NonNull BuiltinPluginRegister register) {
        // Shared by every registration in start except the volume focus extension, which gets its
        // own plugin id.
        PluginConfig photoPluginConfig = new PluginConfig("com.hihonor.camera2.function.focus", "1.0.0");

        // The single-capture configuration is selected by mode type alone, with no list of
        // specific mode classes.
        FunctionConfiguration configuration = FunctionConfiguration
                .newInstance()
                .setName(NAME_FOCUS_PHOTO)
                .setSupportedModeTypes(EnumSet.of(ModeType.SINGLE_CAPTURE))
                .setPersistType(PERSIST_NEVER);

        // This is the only ExposureAssist constructed with true. Its flags are true then false,
        // matching the HdrMode and pro photo registrations.
        register.registerFunction(
                new FocusFunction(configuration, new ExposureAssist(true),
                        true, false), photoPluginConfig);

        // Sets both a VIDEO_CAPTURE mode type and an explicit list of mode class names, so this
        // configuration carries two selectors at once.
        FunctionConfiguration woAssistConfig = FunctionConfiguration.newInstance()
                .setName(NAME_FOCUS_WITHOUT_ASSIST)
                .setSupportedModeTypes(EnumSet.of(ModeType.VIDEO_CAPTURE))
                .setSpecificSupportedMode(new String[]{
                        "com.hihonor.camera2.mode.supernight.SuperNightMode",
                        "com.hihonor.camera2.mode.supernight.SmartSuperNightMode",
                        "com.hihonor.camera2.mode.lightpainting.LightPaintingMode",
                        "com.hihonor.camera2.mode.lightpainting.SmartLightPaintingMode",
                        "com.hihonor.camera2.mode.panorama.back.BackPanoramaMode",
                        "com.hihonor.camera2.mode.panorama.front.FrontPanoramaMode",
                        "com.hihonor.camera2.mode.panorama3d.Panorama3dMode",
                        "com.hihonor.camera2.mode.supercamera.SuperCameraMode",
                })
                .setPersistType(PERSIST_NEVER);
        // Same constructor arguments as the noVideoConfig registration: MeteringAssist(false) with
        // both flags false.
        register.registerFunction(
                new FocusFunction(woAssistConfig, new MeteringAssist(false),
                        false, false), photoPluginConfig);

        // Has no mode type, only the listed WBTwinsVideo and CompanionVideo mode classes.
        FunctionConfiguration tafConfig = FunctionConfiguration.newInstance()
                .setName(NAME_FOCUS_TAF)
                .setSpecificSupportedMode(new String[]{
                        "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoMode",
                        "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoFrontBackMode",
                        "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicMode",
                        "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicSwapMode",
                        "com.hihonor.camera2.mode.dualvideo.CompanionVideoMode",
                })
                .setPersistType(PERSIST_NEVER);
        // ExposureAssist(false) with flags false then true. The exposureConfig registration below
        // is built with exactly the same arguments, so the two differ only in name and mode list.
        register.registerFunction(new FocusFunction(tafConfig, new ExposureAssist(false),
                false, true), photoPluginConfig);

        // With no mode type set, this configuration names its modes only through this class-name
        // list, so an added video mode needs its full class name here.
        FunctionConfiguration exposureConfig = FunctionConfiguration.newInstance()
                .setName(NAME_FOCUS_VIDEO)
                .setSpecificSupportedMode(new String[]{
                        "com.hihonor.camera2.mode.video.VideoMode",
                        "com.hihonor.camera2.mode.video.SingleVideoMode",
                        "com.hihonor.camera2.mode.aperturevideo.ApertureVideoMode",
                        "com.hihonor.camera2.mode.beautyvideo.BeautyVideoMode",
                        "com.hihonor.camera2.mode.timelapse.TimeLapseMode",
                        "com.hihonor.camera2.mode.slowmotion.SlowMotionMode",
                        "com.hihonor.camera2.mode.superslowmotion.SuperSlowMotionMode",
                        "com.hihonor.camera2.mode.superstabilizer.SuperStabilizerMode",
                        "com.hihonor.camera2.mode.movie.MovieMode",
                        "com.hihonor.camera2.mode.movie.MovieSlowMotionMode",
                        "com.hihonor.camera2.mode.movie.MovieBokehBeautyMode",
                        "com.hihonor.camera2.mode.dualvideo.OneTakeSlowMode",
                        "com.hihonor.camera2.mode.staggerhdr.StaggerHdrMode",
                        "com.hihonor.camera2.mode.video.BokehVideoMode",
                        "com.hihonor.camera2.mode.video.CompanionBokehVideoMode",
                })
                .setPersistType(PERSIST_NEVER);
        // Registered under NAME_FOCUS_VIDEO with the same plugin config as the TAF registration
        // above.
        register.registerFunction(new FocusFunction(exposureConfig, new ExposureAssist(false),
                false, true), photoPluginConfig);

        // The time-lapse pro and movie time-lapse modes get a MeteringAssist here, unlike
        // TimeLapseMode, which is in the exposureConfig list above.
        FunctionConfiguration noVideoConfig = FunctionConfiguration.newInstance()
                .setName(NAME_FOCUS_NO_VIDEO)
                .setSpecificSupportedMode(new String[]{
                        "com.hihonor.camera2.mode.timelapse.TimeLapseProMode",
                        "com.hihonor.camera2.mode.timelapse.TimeLapseProLiteMode",
                        "com.hihonor.camera2.mode.movie.MovieTimeLapseMode"
                })
                .setPersistType(PERSIST_NEVER);

        register.registerFunction(new FocusFunction(noVideoConfig, new MeteringAssist(false),
                false, false), photoPluginConfig);

        // Registered as a bare FunctionBase rather than a FocusFunction. These modes get
        // a function under this name without the calculator used by the other registrations.
        FunctionConfiguration noFocusConfig = FunctionConfiguration.newInstance()
                .setName(NAME_NO_FOCUS)
                .setSupportedModeTypes(EnumSet.of(ModeType.VIDEO_CAPTURE))
                .setSpecificSupportedMode(new String[]{
                        "com.hihonor.camera2.mode.animoji.AnimojiPhotoMode",
                        "com.hihonor.camera2.mode.animoji.AnimojiGIFMode",
                        "com.hihonor.camera2.mode.animoji.AnimojiVideoMode",
                        "com.hihonor.camera2.mode.ar.AR3DAnimojiPhotoMode",
                        "com.hihonor.camera2.mode.ar.AR3DAnimojiVideoMode",
                        "com.hihonor.camera2.mode.ar.AR3DAnimojiGifMode"
                })
                .setPersistType(PERSIST_NEVER);

        // No assist object or flags are passed for the animoji and AR modes, unlike the
        // FocusFunction registrations around it.
        register.registerFunction(new FunctionBase(null, noFocusConfig), photoPluginConfig);

        // A second configuration under NAME_FOCUS_WITHOUT_ASSIST, limited to HdrMode and with no
        // mode type.
        FunctionConfiguration noAssistConfig = FunctionConfiguration.newInstance()
                .setName(NAME_FOCUS_WITHOUT_ASSIST)
                .setSpecificSupportedMode(new String[]{
                        "com.hihonor.camera2.mode.hdr.HdrMode",
                })
                .setPersistType(PERSIST_NEVER);

        // Unlike the earlier registration under the same name, the first flag is true here.
        register.registerFunction(new FocusFunction(noAssistConfig, new MeteringAssist(false),
                true, false), photoPluginConfig);

        FunctionConfiguration aeLockOnlyConfig = FunctionConfiguration.newInstance()
                .setName(NAME_AE_LOCK_ONLY)
                .setSpecificSupportedMode(new String[]{
                        "com.hihonor.camera2.mode.videotrack.VideoTrackMode"
                })
                .setPersistType(PERSIST_NEVER);

        // Uses the two-argument FocusFunction constructor, so no flag values are given for
        // VideoTrackMode.
        register.registerFunction(new FocusFunction(aeLockOnlyConfig,
                new ExposureAssist(false)), photoPluginConfig);

        FunctionConfiguration aePrecapOnlyConfig = FunctionConfiguration.newInstance()
                .setName(NAME_AE_PRECAPTURE_ONLY)
                .setSpecificSupportedMode(new String[]{
                        "com.hihonor.camera2.mode.prophoto.ProPhotoMode",
                        "com.hihonor.camera2.mode.prowhiteblackphoto.ProWhiteBlackPhotoMode",
                })
                .setPersistType(PERSIST_NEVER);

        // The only MeteringAssist built with true. Every other MeteringAssist here receives false.
        register.registerFunction(new FocusFunction(aePrecapOnlyConfig,
                new MeteringAssist(true), true, false), photoPluginConfig);

        // Read once per start call. When it returns true, the volume focus extension is never
        // registered and only the focus functions above exist.
        boolean isNeedReduceMode = CustomConfigurationUtil.needReduceModeAndsetting();
        if (!isNeedReduceMode) {
            // A separate plugin id from the focus registrations, used only for the volume focus
            // extension.
            PluginConfig zoomPluginConfig = new PluginConfig("com.hihonor.camera2.function.volumefocus", "1.0.0");

            // Covers both single capture and video capture mode types, with no specific mode list.
            FunctionConfiguration configuration2 = FunctionConfiguration.newInstance()
                    .setName(NAME_VOLUME_FOCUS)
                    .setSupportedModeTypes(EnumSet.of(ModeType.SINGLE_CAPTURE, ModeType.VIDEO_CAPTURE))
                    .setPersistType(PERSIST_NEVER);
            register.registerFunction(new VolumeFocusExtension(
                    configuration2), zoomPluginConfig);
        }
    }
}
