package com.hihonor.camera2.function.smartcapturescene;

import android.content.Context;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.controller.CameraActivity;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.UiElementInterface;
import com.hihonor.camera2.api.plugin.function.ValueSetInterface;
import com.hihonor.camera2.api.plugin.function.impl.FixedUiElements;
import com.hihonor.camera2.api.plugin.function.impl.FunctionBase;
import com.hihonor.camera2.api.plugin.function.impl.UiElement;
import com.hihonor.camera2.api.plugin.function.impl.ValueSet;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.constant.ConstantValue;

import java.util.Arrays;

/**
 * The AI camera switch ("ai_camera", the smart capture entry's chip) of a camera with smart capture, in the
 * modes its configuration names: its value is that camera's AI switch, which the scene functions read to
 * decide whether they are offered, and a pick on the chip stores it and runs the current mode again with it.
 */
public class AiCameraFunction extends FunctionBase {
    private static final int FRONT_CAMERA = 1;

    private final FunctionConfiguration configuration;

    private final int cameraId;

    public AiCameraFunction(FunctionConfiguration configuration) {
        this.configuration = configuration;
        // The configuration names the camera of this switch: 1 the front camera, 2 the back one.
        cameraId = configuration.getSupportedCamera() == FRONT_CAMERA
                ? ConstantValue.CAMERA_FRONT_ID : ConstantValue.CAMERA_BACK_ID;
    }

    @Override
    public FeatureId getFeatureId() {
        return FeatureId.SMART_CAPTURE_ENTRY;
    }

    @Override
    public ValueSetInterface getSupportedValueSet() {
        return new ValueSet().setValues(Arrays.asList("on", "off"));
    }

    @Override
    public String get(@NonNull ConflictParamInterface conflictParam) {
        return CustomConfigurationUtil.isAiSwitchOn(cameraId) ? "on" : "off";
    }

    @Override
    public boolean set(@NonNull String value, boolean persist, boolean active, boolean restart) {
        PreferencesUtil.setAiSwitchOn(cameraId, value);
        if (persist) {
            // the scene functions read the switch when the mode attaches them: the current mode runs again
            HandlerThreadUtil.runOnModeSwitchThread(
                    ((CameraActivity) env.getContext()).getPluginManager()::reloadFunctionAndMode);
        }
        return true;
    }

    @Override
    public UiElementInterface getUiElements(@NonNull Context context) {
        return new FixedUiElements()
                .add(new UiElement().setValue("on").setTitleId(R.string.pop_item_on))
                .add(new UiElement().setValue("off").setTitleId(R.string.function_off_title))
                .setIconId(R.drawable.ic_ai_camera_wideangle).setTitleId(R.string.setting_menu_smart_capture);
    }

    @Override
    public boolean isAvailable(@NonNull FunctionEnvironmentInterface env) {
        return env.isFrontCamera() == (cameraId == ConstantValue.CAMERA_FRONT_ID)
                && Arrays.asList(configuration.getSpecificSupportedMode()).contains(env.getModeName())
                && CameraUtil.isSmartCaptureSupported(env.getCharacteristics());
    }
}
