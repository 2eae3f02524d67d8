/*
 * Registers the super night plugins with the given register. A video night mode is registered
 * first, then one or two photo night modes chosen by Util.isAlgoArch1(), then two exposure
 * functions for ISO and shutter. Each mode is constructed with a null Context.
 */
package com.hihonor.camera2.mode.supernight;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.builtin.BuiltinPluginActivator;
import com.hihonor.camera2.api.builtin.BuiltinPluginRegister;
import com.hihonor.camera2.api.builtin.PluginConfig;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FeatureValue;
import com.hihonor.camera2.modebase.AbstractPhotoMode;
import com.hihonor.camera2.utils.Util;
import com.hihonor.camera2.utils.constant.ConstantValue;

/***
 * 生成本地插件.<br>
 */
public class Activator implements BuiltinPluginActivator {
    private static final String TAG = "BuiltinPluginActivator";

    public void start(@NonNull BuiltinPluginRegister register) {

        // 1. 注册 视频超级夜景 模式
        PluginConfig superNightVideoModeConfig =
            new PluginConfig("com.hihonor.camera2.mode.supernight.SuperNightVideoMode", "1.0.0");
        final SuperNightVideoMode superNightVideoMode = new SuperNightVideoMode(null);
        register.registerMode(superNightVideoMode, superNightVideoModeConfig);

        // 2. 注册 超级夜景 模式
        AbstractPhotoMode superNightMode;
        PluginConfig superNightModeConfig;
        // 判断软硬件平台来加载不同超级夜景模式的插件
        if (Util.isAlgoArch1()) {
            superNightModeConfig = new PluginConfig("com.hihonor.camera2.mode.supernight.SuperNightMode", "1.0.0");
            // PostSuperNightMode goes in under the SuperNightMode class name in its config, and
            // its init also sets its mode name to that same string.
            superNightMode = new PostSuperNightMode(null);
        } else {
            final PluginConfig oldSuperNightModeConfig =
                new PluginConfig("com.hihonor.camera2.mode.supernight.SuperNightMode", "1.0.0");
            final SuperNightMode oldSuperNightMode = new SuperNightMode(null);
            // The old mode is registered inside this branch because the shared superNightMode
            // variable below can carry only one mode.
            register.registerMode(oldSuperNightMode, oldSuperNightModeConfig);

            superNightModeConfig = new PluginConfig("com.hihonor.camera2.mode.supernight.SmartSuperNightMode", "1.0.0");
            superNightMode = new SmartSuperNightMode(null);
        }
        register.registerMode(superNightMode, superNightModeConfig);

        // 3. the super night ISO and shutter that the night modes read
        register.registerFunction(new SuperNightExposureFunction(FeatureId.SUPER_NIGHT_ISO,
            ConstantValue.CONFIG_SUPER_NIGHT_ISO, FeatureValue.getIsoValueMap()));
        register.registerFunction(new SuperNightExposureFunction(FeatureId.SUPER_NIGHT_SHUTTER,
            ConstantValue.CONFIG_SUPER_NIGHT_SHUTTER, FeatureValue.getShutterValueMap()));
    }
}
