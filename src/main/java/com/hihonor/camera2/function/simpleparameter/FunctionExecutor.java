/*
 * Extends ExecutorListener with the operations of an executor. init takes an Android Context, a
 * PluginContext, SharedPreferences and an OptionConfigurationBuilder. isAvailable and
 * onCameraOpened take camera characteristics, and apply takes a Mode. The interface also exposes
 * the option configuration and a UI preparation hook, and it declares no call order itself.
 */
package com.hihonor.camera2.function.simpleparameter;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.internal.OptionConfigurationBuilder;
import com.hihonor.camera2.api.plugin.configuration.OptionConfiguration;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.utils.PluginContext;

public interface FunctionExecutor extends ExecutorListener {
    void apply(@NonNull Mode mode);
    boolean isAvailable(@NonNull SilentCameraCharacteristics cameraCharacteristics);
    void onCameraOpened(@NonNull SilentCameraCharacteristics cameraCharacteristics);
    void init(Context context, PluginContext pluginContext, SharedPreferences sharedPreferences, OptionConfigurationBuilder builder);
    OptionConfiguration getOptionConfiguration();
    void prepareExecutorUi();
}
