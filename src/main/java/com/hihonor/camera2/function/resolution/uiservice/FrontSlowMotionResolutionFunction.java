package com.hihonor.camera2.function.resolution.uiservice;

import android.content.Context;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.UiElementInterface;
import com.hihonor.camera2.api.plugin.function.ValueSetInterface;
import com.hihonor.camera2.api.plugin.function.impl.FunctionBase;
import com.hihonor.camera2.api.plugin.function.impl.ValueSet;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.SecurityUtil;
import com.hihonor.camera2.utils.SizeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The slow motion resolution of the front camera: offers the sizes the front camera records at
 * the slow motion frame rate, keeps the choice per camera and entry under the same key the
 * high-speed preview reads, and hands a new size to the camera service.
 */
public class FrontSlowMotionResolutionFunction extends FunctionBase {
    private static final String TAG = FrontSlowMotionResolutionFunction.class.getSimpleName();

    private static final String KEY = "high_speed_video_resolution_extension";

    private static final String XML = "persist_on_awhile";

    private String currentValue;

    /**
     * The slow motion frame rate stored for the mode, or the front camera's default one when none
     * is stored.
     */
    private static int getFps() {
        int fps = SecurityUtil.parseInt(PreferencesUtil.readString(XML,
                "high_speed_slow_motion_fps", ""));
        return fps > 0 ? fps : SecurityUtil.parseInt(CameraUtil.getDefaultFrontSlowMotionFps());
    }

    /**
     * The front camera's high-speed sizes at the slow motion frame rate; the default front size
     * alone when the camera lists none.
     */
    private List<String> getSupports() {
        List<String> sizes = EffectResolutionProvider.getSlowMotionResolutions(env.getCharacteristics(), getFps());
        if (sizes.isEmpty()) {
            sizes = new ArrayList<>(1);
            sizes.add(CameraUtil.getDefaultFrontSlowMotionSize());
        }
        return sizes;
    }

    @Override
    public void detach(boolean isModeChange) {
        super.detach(isModeChange);
        currentValue = null;
    }

    @NonNull
    @Override
    public FeatureId getFeatureId() {
        return FeatureId.SLOW_MOTION_RESOLUTION;
    }

    @Override
    public boolean isAvailable(@NonNull FunctionEnvironmentInterface environment) {
        return environment.isFrontCamera() && CameraUtil.isFrontSlowMotionSupport();
    }

    @Nullable
    @Override
    public ValueSetInterface getSupportedValueSet() {
        return new ValueSet().setValues(getSupports());
    }

    @Nullable
    @Override
    public UiElementInterface getUiElements(@NonNull Context context) {
        return SizeUiElements.of(R.string.slow_motion_resolution, getSupports());
    }

    /**
     * The stored size while the camera offers it and the conflicts allow it; else the front
     * default when allowed, else the first size allowed.
     */
    @Nullable
    @Override
    public String get(@NonNull ConflictParamInterface conflictParam) {
        List<String> supports = getSupports();
        ValueSetInterface limited = conflictParam.getLimitedValueSet(true);
        if (limited != null && limited.getValues() != null && !limited.getValues().isEmpty()) {
            supports.retainAll(limited.getValues());
        }
        String stored = read(XML, KEY, true, true, null);
        if (stored != null && supports.contains(stored)) {
            return stored;
        }
        String defaultSize = CameraUtil.getDefaultFrontSlowMotionSize();
        if (supports.isEmpty() || supports.contains(defaultSize)) {
            return defaultSize;
        }
        return supports.get(0);
    }

    /**
     * Stores the size when asked to, and gives a size other than the one in use to the camera
     * service, which builds the next session with it.
     */
    @Override
    public boolean set(@NonNull String value, boolean isPersist, boolean isFromUser, boolean needRestart) {
        Size size = SizeUtil.convertSizeStringToSize(value);
        if (size == null) {
            Logger.w(TAG, "set: not a size " + value);
            return false;
        }
        if (isPersist) {
            persist(XML, KEY, true, true, value);
        }
        if (Objects.equals(value, currentValue)) {
            return true;
        }
        currentValue = value;
        CameraEnvironment cameraEnvironment = ActivityUtil.getCameraEnvironment(env.getContext());
        CameraService cameraService = cameraEnvironment == null ? null : cameraEnvironment.get(CameraService.class);
        if (cameraService != null) {
            cameraService.setPreviewSize(size);
            cameraService.setVideoSize(size);
        }
        Logger.d(TAG, "set front slow motion resolution " + value);
        return true;
    }
}
