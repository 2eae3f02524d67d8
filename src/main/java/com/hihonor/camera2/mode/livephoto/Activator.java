package com.hihonor.camera2.mode.livephoto;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.builtin.BuiltinPluginActivator;
import com.hihonor.camera2.api.builtin.BuiltinPluginRegister;
import com.hihonor.camera2.api.builtin.PluginConfig;
import com.hihonor.camera2.utils.CameraUtil;

/**
 * Plugin activator of {@link LivePhotoMode}
 */
public class Activator implements BuiltinPluginActivator {

    /**
     * Registers the best moment mode when both cameras support it, else the live photo mode.
     *
     * @param register receiving register interface
     */
    @Override
    public void start(@NonNull BuiltinPluginRegister register) {
        PluginConfig config = new PluginConfig("com.hihonor.camera2.mode.livephoto.LivePhotoMode", "1.0.0");
        // Best moment mode needs support reported by both the back and the front camera. Either
        // way, the mode is registered under the LivePhotoMode config.
        register.registerMode(CameraUtil.isLivePhotoBestMomentSupported(CameraUtil.getBackCameraCharacteristics())
                && CameraUtil.isLivePhotoBestMomentSupported(CameraUtil.getFrontCameraCharacteristics())
                ? new BestMomentMode(null) : new LivePhotoMode(null), config);
    }
}
