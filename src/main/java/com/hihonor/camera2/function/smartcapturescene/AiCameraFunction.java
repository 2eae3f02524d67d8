package com.hihonor.camera2.function.smartcapturescene;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.api.plugin.configuration.OptionConfiguration;
import com.hihonor.camera2.functionbase.FunctionBase;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.PreferencesUtil;

/**
 * The AI camera switch ("ai_camera") of a camera with smart capture: the value the user picks is
 * stored as that camera's AI switch, which the scene functions read to decide whether they are
 * offered.
 */
public class AiCameraFunction extends FunctionBase {
    private static final String TAG = "AiCameraFunction";

    private static final String[] VALUES = new String[] {"on", "off"};

    public AiCameraFunction(FunctionConfiguration configuration) {
        super(null, configuration);
    }

    @Override
    public boolean isAvailable(@NonNull SilentCameraCharacteristics characteristics) {
        return CameraUtil.isSmartCaptureSupported(characteristics);
    }

    @Override
    protected OptionConfiguration initOptionConfiguration() {
        final int cameraId = CameraUtil.getCameraId(cameraService == null ? null
                : cameraService.getCameraCharacteristics());
        return getBaseOptionConfigurationBuilder()
                .title(functionConfiguration.getName())
                .defaultValue(CustomConfigurationUtil.isAiSwitchOn(cameraId) ? VALUES[0] : VALUES[1])
                .options(VALUES, VALUES, new Drawable[VALUES.length])
                .optionChangeListener((value, byUi) -> {
                    Logger.d(TAG, "ai switch of camera " + cameraId + ": " + value);
                    PreferencesUtil.setAiSwitchOn(cameraId, value);
                })
                .scrollBar(OptionConfiguration.Type.SWITCH_ITEM);
    }
}
