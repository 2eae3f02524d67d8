package com.hihonor.camera2.function.resolution.uiservice;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.UiElementInterface;
import com.hihonor.camera2.api.plugin.function.ValueSetInterface;
import com.hihonor.camera2.api.plugin.function.impl.FunctionBase;
import com.hihonor.camera2.api.plugin.function.impl.RangeUiElement;
import com.hihonor.camera2.api.plugin.function.impl.UiElement;
import com.hihonor.camera2.api.plugin.function.impl.ValueSet;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.SecurityUtil;

import camerakeys.CaptureRequestKeys;

/**
 * The beauty level of front slow motion: a 0 to 10 level, starting at the configured default,
 * sent to both the preview and the capture request of the slow motion modes on the front camera.
 */
public class FrontBeautySlowMotionUiFunction extends FunctionBase {
    private static final String TAG = FrontBeautySlowMotionUiFunction.class.getSimpleName();

    private static final int MIN_LEVEL = 0;

    private static final int MAX_LEVEL = 10;

    private String currentValue;

    @Override
    public void detach(boolean isModeChange) {
        super.detach(isModeChange);
        currentValue = null;
    }

    @NonNull
    @Override
    public FeatureId getFeatureId() {
        return FeatureId.BEAUTY_LEVEL;
    }

    /**
     * Only slow motion modes on the front camera, and only where the front camera has beauty super
     * slow motion.
     */
    @Override
    public boolean isAvailable(@NonNull FunctionEnvironmentInterface environment) {
        String modeName = environment.getModeName();
        return environment.isFrontCamera() && modeName != null && modeName.contains("SlowMotion")
                && CameraUtil.isFrontBeautySuperSlowMotionAvailable();
    }

    @Nullable
    @Override
    public ValueSetInterface getSupportedValueSet() {
        return new ValueSet().setMinValue(MIN_LEVEL).setMaxValue(MAX_LEVEL);
    }

    @Nullable
    @Override
    public UiElementInterface getUiElements(@NonNull Context context) {
        return ((UiElement) new RangeUiElement().setMinValue(MIN_LEVEL).setMaxValue(MAX_LEVEL).setStep(1))
                .setNameId(R.string.beauty_level_title)
                .setTitleId(R.string.beauty_level_title);
    }

    @Nullable
    @Override
    public String get(@NonNull ConflictParamInterface conflictParam) {
        return currentValue == null ? String.valueOf(CustomConfigurationUtil.getDefaultBeautyLevel()) : currentValue;
    }

    /**
     * A level is clamped to 0..10 and sent to both flows, so preview and recording agree; the
     * preview request is issued again to carry it.
     */
    @Override
    public boolean set(@NonNull String value, boolean isPersist, boolean isFromUser, boolean needRestart) {
        int level = Math.max(MIN_LEVEL, Math.min(MAX_LEVEL, Math.round(SecurityUtil.parseFloat(value))));
        currentValue = String.valueOf(level);
        Mode mode = env.getMode();
        mode.getPreviewFlow().setParameter(CaptureRequestKeys.BEAUTY_LEVEL, level);
        mode.getCaptureFlow().setParameter(CaptureRequestKeys.BEAUTY_LEVEL, level);
        mode.getPreviewFlow().capture(null);
        Logger.d(TAG, "set front slow motion beauty level " + level);
        return true;
    }
}
