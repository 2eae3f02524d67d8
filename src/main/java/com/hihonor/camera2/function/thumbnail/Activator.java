/*
 * Registers the thumbnail view function with the builtin plugin register. The function is limited
 * to single, multi and video capture modes and is not always attached. It receives a fresh
 * UpdateLastThumbnailTask, which it uses to load the latest thumbnail.
 */
package com.hihonor.camera2.function.thumbnail;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.builtin.BuiltinPluginActivator;
import com.hihonor.camera2.api.builtin.BuiltinPluginRegister;
import com.hihonor.camera2.api.builtin.PluginConfig;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.api.plugin.constant.ModeType;

import java.util.EnumSet;

/**
 * This class provides report to register thumbnail Function.
 */
public class Activator implements BuiltinPluginActivator {
    @Override
    public final void start(@NonNull BuiltinPluginRegister register) {
        PluginConfig pluginConfig =
                new PluginConfig("com.hihonor.camera2.function.thumbnail.ThumbnailViewService", "1.0.0");
        // One task instance per start call; its cached bitmap and worker thread belong to the
        // function it is handed to below.
        final UpdateLastThumbnailTask lastThumbnailTask = new UpdateLastThumbnailTask();
        FunctionConfiguration functionConfiguration = FunctionConfiguration.newInstance()
                .setName("thumbnail_view_extension")
                .alwaysAttach(false)
                .setSupportedModeTypes(EnumSet.of(ModeType.SINGLE_CAPTURE, ModeType.VIDEO_CAPTURE, ModeType.MULTI_CAPTURE))
                .setSupportedEntryType(48);
        ThumbnailFunction thumbnailFunction = new ThumbnailFunction(functionConfiguration);
        thumbnailFunction.setLastThumbnailTask(lastThumbnailTask);
        // The function and the plugin config are registered together, so the service name and
        // version travel with this function.
        register.registerFunction(thumbnailFunction, pluginConfig);
    }
}
