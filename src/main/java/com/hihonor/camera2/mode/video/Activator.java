/*
 * Registers the video modes with the builtin plugin register when the plugin starts. The plain
 * video mode and the bokeh video mode are always registered. A companion bokeh entry is added only
 * when bokeh video is shown in the more menu. Each mode is paired with a config naming its class
 * and version.
 */
package com.hihonor.camera2.mode.video;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.builtin.BuiltinPluginActivator;
import com.hihonor.camera2.api.builtin.BuiltinPluginRegister;
import com.hihonor.camera2.api.builtin.PluginConfig;
import com.hihonor.camera2.utils.CameraUtil;

public class Activator implements BuiltinPluginActivator {
    @Override
    public void start(@NonNull BuiltinPluginRegister register) {
        PluginConfig config1 = new PluginConfig("com.hihonor.camera2.mode.video.VideoMode", "1.0.0");
        // Each mode is built here with a null context and handed to the register with its own
        // config.
        register.registerMode(new VideoMode(null), config1);

        PluginConfig config2 = new PluginConfig("com.hihonor.camera2.mode.video.BokehVideoMode", "1.0.0");
        register.registerMode(new BokehVideoMode(null), config2);

        // 虚化录像在更多菜单显示时，需要注册单独入口
        if (CameraUtil.isBokehVideoModeInMoreMenu()) {
            PluginConfig config3 = new PluginConfig("com.hihonor.camera2.mode.video.CompanionBokehVideoMode",
                "1.0.0");
            register.registerMode(new CompanionBokehVideoMode(null), config3);
        }
    }
}
