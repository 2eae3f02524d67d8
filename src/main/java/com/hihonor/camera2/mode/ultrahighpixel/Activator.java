/*
 * Registers three ultra-high-pixel capture modes and a switcher function with the builtin plugin
 * register, each mode paired with a PluginConfig holding its class name and the shared version.
 */
package com.hihonor.camera2.mode.ultrahighpixel;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.builtin.BuiltinPluginActivator;
import com.hihonor.camera2.api.builtin.BuiltinPluginRegister;
import com.hihonor.camera2.api.builtin.PluginConfig;
import com.hihonor.camera2.utils.CameraUtil;

public class Activator implements BuiltinPluginActivator {
  /**
   * Shared by all three mode configs.
   */
  private static final String VERSION = "1.0.0";

  @Override
  public void start(@NonNull BuiltinPluginRegister register) {
    // If neither the back nor the front camera reports ultra-resolution support, nothing is
    // registered, not even the switcher function.
    if (!CameraUtil.isBackCameraSupportUltraResolution()
        && !CameraUtil.isFrontCameraSupportUltraResolution()) {
      return;
    }
    PluginConfig config =
        new PluginConfig(
            "com.hihonor.camera2.mode.ultrahighpixel.UltraHighPixelMode", VERSION);
    register.registerMode(new UltraHighPixelMode(null), config);

    PluginConfig config1 =
        new PluginConfig(
            "com.hihonor.camera2.mode.ultrahighpixel.UltraHighPixelFusionMode", VERSION);
    register.registerMode(new UltraHighPixelFusionMode(null), config1);

    PluginConfig config2 =
        new PluginConfig(
            "com.hihonor.camera2.mode.ultrahighpixel.UltraHighPixelMonoMode", VERSION);
    register.registerMode(new UltraHighPixelMonoMode(null), config2);

    // Unlike the modes, the function is registered without a PluginConfig.
    register.registerFunction(new UltraSwitcherFunction());
  }
}
