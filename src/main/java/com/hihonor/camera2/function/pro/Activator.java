/*
 * Registers one ProFunctionExtension for each pro photo, pro video and time-lapse mode. Each gets
 * a FunctionConfiguration naming its mode and an int array of feature values. Whenever
 * CameraUtil.isVASupported reports true for a mode's name, that mode's array gains an extra value.
 * The white-black photo extension and a DM reset function are added only when
 * CustomConfigurationUtil.isDmSupported() is true. Every registration shares one PluginConfig.
 */
package com.hihonor.camera2.function.pro;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.builtin.BuiltinPluginActivator;
import com.hihonor.camera2.api.builtin.BuiltinPluginRegister;
import com.hihonor.camera2.api.builtin.PluginConfig;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.api.plugin.constant.ModeType;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;

import java.util.EnumSet;

/**
 * Activator
 */
public class Activator implements BuiltinPluginActivator {

    /**
     * 注册插件
     */
    @Override
    public final void start(@NonNull BuiltinPluginRegister register) {

        // A single PluginConfig instance is passed to every registerFunction call below.
        PluginConfig pluginConfig = new PluginConfig(
                "com.hihonor.camera2.function.prophoto", "1.0.0");

        // 专业拍照
        FunctionConfiguration proConfig = FunctionConfiguration
                .newInstance()
                .setName("pro_photo_extension")
                .setSpecificSupportedMode(new String[]{"com.hihonor.camera2.mode.prophoto.ProPhotoMode"})
                .setSupportedEntryType(48)
                .setSupportedCamera(0x02);
        // The array order is kept as written. When isVASupported is true for ProPhotoMode, 7 is
        // inserted after 0 and 1, giving 0, 1, 7, 2, 3, 4, 5. Otherwise the array is 0 to 5.
        int[] proSupportFeatures;
        if (CameraUtil.isVASupported("com.hihonor.camera2.mode.prophoto.ProPhotoMode")) {
            proSupportFeatures = new int[]{
                    0, 1, 7, 2, 3, 4, 5
            };
        } else {
            proSupportFeatures = new int[]{
                    0, 1, 2, 3, 4, 5
            };
        }
        register.registerFunction(new ProFunctionExtension(proConfig, proSupportFeatures, false),
                pluginConfig);

        FunctionConfiguration proTimeLapseConfig = FunctionConfiguration
                .newInstance()
                .setName("pro_time_lapse_extension")
                .setSpecificSupportedMode(new String[]{"com.hihonor.camera2.mode.timelapse.TimeLapseProMode"})
                .setSupportedEntryType(48)
                .setSupportedCamera(0x02);
        // TimeLapseProMode always gets the fixed 0 to 5 list. Unlike the other modes, it is never
        // checked with isVASupported.
        register.registerFunction(new ProFunctionExtension(
                proTimeLapseConfig, new int[]{
                0, 1, 2, 3, 4, 5
        }, false), pluginConfig);

        FunctionConfiguration proTimeLapseLiteConfig = FunctionConfiguration
                .newInstance()
                .setName("pro_time_lapse_lite_extension")
                .setSpecificSupportedMode(new String[]{"com.hihonor.camera2.mode.timelapse.TimeLapseProLiteMode"})
                .setSupportedEntryType(48)
                .setSupportedCamera(0x02);
        // Same rule as above, keyed on the TimeLapseProLiteMode name, so the lite time-lapse mode
        // can differ from the plain one.
        int[] proLiteSupportFeatures;
        if (CameraUtil.isVASupported("com.hihonor.camera2.mode.timelapse.TimeLapseProLiteMode")) {
            proLiteSupportFeatures = new int[]{
                    0, 1, 7, 2, 3, 4, 5
            };
        } else {
            proLiteSupportFeatures = new int[]{
                    0, 1, 2, 3, 4, 5
            };
        }
        register.registerFunction(new ProFunctionExtension(
                proTimeLapseLiteConfig, proLiteSupportFeatures, false), pluginConfig);

        FunctionConfiguration proMovieTimeLapseConfig = FunctionConfiguration
                .newInstance()
                .setName("pro_movie_time_lapse_extension")
                .setSpecificSupportedMode(new String[]{"com.hihonor.camera2.mode.movie.MovieTimeLapseMode"})
                .setSupportedEntryType(48)
                .setSupportedCamera(0x02);

        // Same rule again, keyed on the MovieTimeLapseMode name.
        int[] proMovieTimeLapseSupportFeatures;
        if (CameraUtil.isVASupported("com.hihonor.camera2.mode.movie.MovieTimeLapseMode")) {
            proMovieTimeLapseSupportFeatures = new int[]{
                    0, 1, 7, 2, 3, 4, 5
            };
        } else {
            proMovieTimeLapseSupportFeatures = new int[]{
                    0, 1, 2, 3, 4, 5
            };
        }
        register.registerFunction(new ProFunctionExtension(
                proMovieTimeLapseConfig, proMovieTimeLapseSupportFeatures, false), pluginConfig);

        // 专业录像
        FunctionConfiguration proVideoConfig = FunctionConfiguration
                .newInstance()
                .setName("pro_video_extension")
                .setSpecificSupportedMode(new String[]{"com.hihonor.camera2.mode.provideo.ProVideoMode"})
                .setSupportedEntryType(48)
                .setSupportedCamera(0x02);
        // Same rule again, keyed on the ProVideoMode name.
        int[] proVideoSupportFeatures;
        if (CameraUtil.isVASupported("com.hihonor.camera2.mode.provideo.ProVideoMode")) {
            proVideoSupportFeatures = new int[]{
                    0, 1, 7, 2, 3, 4, 5
            };
        } else {
            proVideoSupportFeatures = new int[]{
                    0, 1, 2, 3, 4, 5
            };
        }
        register.registerFunction(new ProFunctionExtension(
                proVideoConfig, proVideoSupportFeatures, false), pluginConfig);

        // Both registrations inside this block depend on isDmSupported. When it is false, neither
        // the white-black extension nor the DM reset function exists.
        if (CustomConfigurationUtil.isDmSupported()) {
            FunctionConfiguration proWhiteBlackPhotoConfig = FunctionConfiguration
                    .newInstance()
                    .setName("pro_whiteblack_photo_extension")
                    .setSpecificSupportedMode(
                            new String[]{"com.hihonor.camera2.mode.prowhiteblackphoto.ProWhiteBlackPhotoMode"})
                    .setSupportedEntryType(48)
                    .setSupportedCamera(0x02);
            // This is the only extension built with true as its third argument, and it gets the
            // shorter list 0 to 4.
            register.registerFunction(new ProFunctionExtension(
                    proWhiteBlackPhotoConfig, new int[]{
                    0, 1, 2, 3, 4
            }, true), pluginConfig);

            // Unlike the pro extensions, this reset function is matched by mode type, covering
            // single and video capture. It still uses camera 0x02 and entry type 48.
            FunctionConfiguration resetFuncConfig =
                    FunctionConfiguration.newInstance()
                                         .setName("reset_dm_param_extension")
                                         .setSupportedModeTypes(
                                                 EnumSet.of(ModeType.SINGLE_CAPTURE, ModeType.VIDEO_CAPTURE))
                                         .setSupportedEntryType(48)
                                         .setSupportedCamera(0x02);
            register.registerFunction(new ResetDmParamFunction(resetFuncConfig), pluginConfig);
        }
    }
}
