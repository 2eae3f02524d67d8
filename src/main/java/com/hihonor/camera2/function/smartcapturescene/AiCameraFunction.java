package com.hihonor.camera2.function.smartcapturescene;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.api.plugin.configuration.OptionConfiguration;
import com.hihonor.camera2.functionbase.FunctionBase;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.constant.ConstantValue;

/**
 * The AI camera switch ("ai_camera") of a camera with smart capture: the value the user picks is
 * stored as that camera's AI switch, which the scene functions read to decide whether they are
 * offered.
 */
public class AiCameraFunction extends FunctionBase {
    private static final String TAG = "AiCameraFunction";

    private static final int FRONT_CAMERA = 1;

    private static final String[] VALUES = new String[] {"on", "off"};

    public AiCameraFunction(FunctionConfiguration configuration) {
        super(null, configuration);
    }

    @Override
    public boolean isAvailable(@NonNull SilentCameraCharacteristics characteristics) {
        return CameraUtil.isSmartCaptureSupported(characteristics);
    }

    @Override
    public void init(@NonNull CameraEnvironment cameraEnvironment) {
        super.init(cameraEnvironment);
        optionConfiguration = initOptionConfiguration();
    }

    @Override
    protected OptionConfiguration initOptionConfiguration() {
        // The configuration names the camera of this switch: 1 the front camera, 2 the back one.
        final int cameraId = functionConfiguration.getSupportedCamera() == FRONT_CAMERA
                ? ConstantValue.CAMERA_FRONT_ID : ConstantValue.CAMERA_BACK_ID;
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
