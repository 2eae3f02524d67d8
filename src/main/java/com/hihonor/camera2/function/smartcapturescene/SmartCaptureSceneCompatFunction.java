package com.hihonor.camera2.function.smartcapturescene;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.utils.CustomConfigurationUtil;

/**
 * The smart capture scene function of a back camera that switches master AI without configuring
 * its streams again. The scene card extensions are not registered on such a product, so this
 * function also serves the cameras whose AI is of the second kind.
 */
public class SmartCaptureSceneCompatFunction extends PostProcessSceneFunction {
    @Override
    public boolean isAvailable(@NonNull FunctionEnvironmentInterface functionEnvironmentInterface) {
        boolean isAvailable = super.isAvailable(functionEnvironmentInterface);
        return isAvailable || CustomConfigurationUtil.isAi2Available(functionEnvironmentInterface.getContext(),
                functionEnvironmentInterface.getCharacteristics());
    }
}
