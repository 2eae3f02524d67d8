/*
 * Serves the front camera's mirror switch as an on/off setting. get answers off when the parameter
 * is disabled and on when defaults are restored; otherwise it answers the stored value, which
 * defaults to on. set stores the value when asked and always passes it to the capture flow.
 */
package com.hihonor.camera2.function.mirror;

import android.content.Context;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.UiElementInterface;
import com.hihonor.camera2.api.plugin.function.ValueSetInterface;
import com.hihonor.camera2.api.plugin.function.impl.FunctionBase;
import com.hihonor.camera2.api.plugin.function.impl.SwitchElements;
import com.hihonor.camera2.utils.CustomConfigurationUtil;

import camerakeys.CaptureRequestKeys;

/**
 * The front camera's mirror (the setting page's mirror item): on, the front camera's stills are mirrored as
 * the preview shows them. Kept as the photo mirror setting that the modes and the video flow read.
 */
public final class MirrorFunction extends FunctionBase {
    /**
     * read and persist both go through here, so they always use the same key; a fold display
     * product keeps its value under its own key.
     */
    private static String key() {
        return CustomConfigurationUtil.isFoldDispProduct() ? "fold_front_photo_mirror" : "photo_mirror";
    }

    @Override
    public String get(@NonNull ConflictParamInterface conflictParam) {
        // These checks come before the stored value is looked at, so a stored value never
        // overrides them.
        if (conflictParam.isDisabled()) {
            return "off";
        }
        if (conflictParam.isRestoreDefault()) {
            return "on";
        }
        return read("persist_forever", key(), 3, 55, "on");
    }

    @Override
    public FeatureId getFeatureId() {
        return FeatureId.MIRROR;
    }

    @Override
    public ValueSetInterface getSupportedValueSet() {
        return SwitchElements.values();
    }

    @Override
    public UiElementInterface getUiElements(@NonNull Context context) {
        return SwitchElements.of(R.string.pref_camera_mirror_title);
    }

    @Override
    public boolean isAvailable(@NonNull FunctionEnvironmentInterface env) {
        // The function is offered only while the front camera is in use.
        return env.isFrontCamera();
    }

    @Override
    public boolean set(@NonNull String value, boolean persist, boolean active, boolean restart) {
        if (persist) {
            persist("persist_forever", key(), 3, 55, value);
        }
        // Any value other than "on" sends 0, so it unmirrors. The parameter is set even when
        // persist is false, and set always reports success.
        env.getMode().getCaptureFlow().setParameter(CaptureRequestKeys.FRONT_MIRROR, "on".equals(value) ? 1 : 0);
        return true;
    }
}
