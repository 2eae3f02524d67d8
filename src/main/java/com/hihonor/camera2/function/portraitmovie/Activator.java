/*
 * Registers the portrait-movie functions with the built-in plugin register, and does nothing when
 * CustomConfigurationUtil.isMagicLite() is true. All registrations share one PluginConfig. Two
 * PortraitMovieFunctionExtension instances are bound to PortraitMovieMode and differ only in their
 * supported-camera value. A separate reset function is matched by mode type instead of by a
 * specific mode.
 */
package com.hihonor.camera2.function.portraitmovie;

import com.hihonor.camera2.function.portraitmovie.PortraitMovieFunctionExtension;
import com.hihonor.camera2.function.portraitmovie.ResetPortraitMovieFunction;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.builtin.BuiltinPluginActivator;
import com.hihonor.camera2.api.builtin.BuiltinPluginRegister;
import com.hihonor.camera2.api.builtin.PluginConfig;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.api.plugin.constant.ModeType;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;

import java.util.EnumSet;

/**
 * PortraitMovieActivator
 */
public class Activator implements BuiltinPluginActivator {

    /**
     * 注册插件
     */
    @Override
    public final void start(@NonNull BuiltinPluginRegister register) {
        if (CustomConfigurationUtil.isMagicLite()) {
            return;
        }

        // Both the back-camera characteristics check and the custom-configuration switch must
        // pass. If either fails, nothing is registered and a single info line is logged.
        if (!CameraUtil.isPortraitMovieSupported(CameraUtil.getBackCameraCharacteristics())
            || !CustomConfigurationUtil.isPortraitMovieEnabled()) {
            Logger.i("PortraitMovie", "PortraitMovie is not supported!");
            return;
        }

        String service = "com.hihonor.camera2.function.portraitmovie.PortraitMovieService";
        PluginConfig pluginConfig = new PluginConfig(service, "1.0.0");

        // Both extensions share the same name, persist type, mode and entry type. Only the
        // setSupportedCamera argument, 2 here and 1 below, tells them apart.
        FunctionConfiguration configurationDual = FunctionConfiguration
                .newInstance()
                .setName("portrait_movie_extension")
                .setPersistType("persist_forever")
                .setSpecificSupportedMode(new String[]{"com.hihonor.camera2.mode.beauty.PortraitMovieMode"})
                .setSupportedEntryType(48)
                .setSupportedCamera(2);
        register.registerFunction(new PortraitMovieFunctionExtension(configurationDual), pluginConfig);

        FunctionConfiguration configurationDualBack = FunctionConfiguration.newInstance()
                .setName("portrait_movie_extension")
                .setPersistType("persist_forever")
                .setSpecificSupportedMode(new String[]{"com.hihonor.camera2.mode.beauty.PortraitMovieMode"})
                .setSupportedEntryType(48)
                .setSupportedCamera(1);
        register.registerFunction(new PortraitMovieFunctionExtension(configurationDualBack), pluginConfig);

        // No supported camera is set here, and the function applies to every single-capture and
        // video-capture mode type instead of PortraitMovieMode alone.
        FunctionConfiguration resetFuncConfig =
                FunctionConfiguration.newInstance()
                                     .setName("reset_portrait_movie_extension")
                                     .setSupportedModeTypes(
                                             EnumSet.of(ModeType.SINGLE_CAPTURE, ModeType.VIDEO_CAPTURE))
                                     .setSupportedEntryType(48);
        // The reset function is registered under the same PluginConfig as the extensions, so it is
        // added only when the support checks above passed.
        register.registerFunction(new ResetPortraitMovieFunction(resetFuncConfig), pluginConfig);
    }
}
