package com.hihonor.camera2.api.plugin.mode;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;

import java.util.List;
import java.util.Map;

/**
 * DynamicModeGroup
 */
public interface DynamicModeGroup {
    /**
     * process mode list.
     *
     * @param modes mode list.
     * @return mode list.
     */
    @NonNull
    List<FeatureId> processFeatures(List<FeatureId> modes);

    /**
     * create ModeEntry.
     *
     * @param features mode list.
     * @return ModeEntry.
     */
    @Nullable
    ModeEntry createGroupEntry(@NonNull List<ModeEntry> features);

    /**
     * set mode config
     *
     * @param modeConfig modeConfig
     */
    default void setModeConfig(@NonNull ModeConfig modeConfig) {}

    /**
     * get mode config
     *
     * @return modeConfig
     */
    @NonNull
    ModeConfig getCurrent();

    /**
     * group init.
     */
    void init(Context context);

    /**
     * Must not return null, per the annotation; implementers have no default and must supply a
     * name.
     */
    @NonNull
    String getName();

    /**
     * No-op by default, so groups that do not need camera characteristics can ignore camera
     * opening.
     */
    default void onCameraOpened(@NonNull SilentCameraCharacteristics characteristics) {}

    /**
     * ConflictParamInterface is used without a type argument here, so the rawtypes warning is
     * suppressed on this declaration.
     */
    @SuppressWarnings("rawtypes")
    Map<FeatureId, ConflictParamInterface> processFeatureConflicts(String modeName,
            Map<FeatureId, ConflictParamInterface> interfaces);
}
