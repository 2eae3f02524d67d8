/*
 * Switches between the GIF variant of an AR capture mode and its ordinary photo or video modes
 * when the user toggles the GIF control. A static map keys each GIF mode to the modes it can be
 * entered from. get reports on while the current mode is a key, and set walks the same map to pick
 * the target mode. The instance remembers the cosplay mode the user left, so turning GIF off can
 * return there instead of the first listed mode.
 */
package com.hihonor.camera2.mode.argifmode;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.TipsPlatformService;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.UiElementInterface;
import com.hihonor.camera2.api.plugin.function.ValueSetInterface;
import com.hihonor.camera2.api.plugin.function.impl.FixedUiElements;
import com.hihonor.camera2.api.plugin.function.impl.FunctionBase;
import com.hihonor.camera2.api.plugin.function.impl.UiElement;
import com.hihonor.camera2.api.plugin.function.impl.ValueSet;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.ArUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.PreferencesUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Gif Entry Function
 */
public class ARGifEntryFunction extends FunctionBase {
    private static final String TAG = ARGifEntryFunction.class.getSimpleName();

    /**
     * AR_GIF Modes Map
     */
    private static final HashMap<String, List<String>> AR_GIF_MODES_MAP = new HashMap<>();

    // for static Map init
    static {
        // No mode appears in more than one list, so any current mode matches at most one entry and
        // the HashMap iteration order never changes what set picks. The first list element is the
        // default target when GIF is turned off.
        AR_GIF_MODES_MAP.put("com.hihonor.camera2.mode.cosplayphoto.CosplayGIFMode",
                Arrays.asList("com.hihonor.camera2.mode.cosplayphoto.CosplayPhotoMode",
                        "com.hihonor.camera2.mode.cosplayvideo.CosplayVideoMode",
                        "com.hihonor.camera2.mode.backgroundphoto.BackgroundPhotoMode",
                        "com.hihonor.camera2.mode.backgroundvideo.BackgroundVideoMode"));
        AR_GIF_MODES_MAP.put("com.hihonor.camera2.mode.animoji.AnimojiGIFMode",
                Collections.singletonList("com.hihonor.camera2.mode.animoji.AnimojiVideoMode"));
        AR_GIF_MODES_MAP.put("com.hihonor.camera2.mode.ar.AR3DAnimojiGifMode",
                Collections.singletonList("com.hihonor.camera2.mode.ar.AR3DAnimojiVideoMode"));
    }

    /**
     * Non-GIF cosplay mode that was current when CosplayGIFMode was last entered. It is kept after
     * use, so later exits from CosplayGIFMode return there until another entry overwrites it.
     */
    private String lastCosplayMode = null;

    @Override
    @Nullable
    public String get(@NonNull ConflictParamInterface conflict) {
        // Reads the mode from the attached env field, not from the conflict, so the value follows
        // the live mode: on inside any of the three GIF modes, off elsewhere.
        return AR_GIF_MODES_MAP.keySet().contains(env.getModeName()) ? "on" : "off";
    }

    @Override
    @NonNull
    public FeatureId getFeatureId() {
        return FeatureId.GIF_ENTRY;
    }

    @Override
    @Nullable
    public ValueSetInterface getSupportedValueSet() {
        return new ValueSet().setValues(Arrays.asList("off", "on"));
    }

    @Override
    @Nullable
    public UiElementInterface getUiElements(@NonNull Context context) {
        return new FixedUiElements()
                .add(new UiElement()
                        .setValue("off")
                        .setIconId(R.drawable.ic_camera_gif_svg)
                        .setAnimationPath("ar_gif_out.json")
                        .setDescId(R.string.closed_gif_mode))
                .add(new UiElement()
                        .setValue("on")
                        .setIconId(R.drawable.ic_camera_gif_svg_active)
                        .setAnimationPath("ar_gif_in.json")
                        .setDescId(R.string.opened_gif_mode))
                .setViewId(R.id.feature_argif);
    }

    @Override
    public boolean isAvailable(@NonNull FunctionEnvironmentInterface env) {
        Context context = env.getContext();
        // The entry check needs an Activity, so any other context makes the feature unavailable
        // before the AR and camera checks run.
        if (!(context instanceof Activity)) {
            return false;
        }

        return ArUtil.isGifEnabled()
                && CameraUtil.isGifSupported(env.getCharacteristics())
                && ActivityUtil.isEntryMain((Activity) context);
    }

    @Override
    public boolean set(@NonNull String value, boolean setDefault, boolean fromUser, boolean internalCall) {
        // Only user toggles can switch modes; every other call changes nothing, and all paths
        // return true.
        if (fromUser) {
            boolean argifDisplayed = "on".equals(value);
            String currentModeName = env.getModeName();
            String switchToMode = null;
            // Example: from CosplayVideoMode with on, the loop finds it in the cosplay list and
            // picks CosplayGIFMode. From AnimojiGIFMode with off, it picks AnimojiVideoMode, the
            // only entry in that list.
            for (Map.Entry<String, List<String>> entry : AR_GIF_MODES_MAP.entrySet()) {
                if (argifDisplayed) {
                    // cosplay->cosplay_gif
                    if (entry.getValue().contains(currentModeName)) {
                        switchToMode = entry.getKey();
                    }
                } else {
                    // cosplay_gif->cosplay
                    if (entry.getKey().equals(currentModeName)) {
                        switchToMode = entry.getValue().get(0);
                    }
                }
            }
            // Entering the cosplay GIF mode records the mode being left. Leaving it replaces the
            // list default, CosplayPhotoMode, with the recorded mode when there is one, so video
            // to GIF and back lands on CosplayVideoMode.
            if ("com.hihonor.camera2.mode.cosplayphoto.CosplayGIFMode".equals(switchToMode)) {
                lastCosplayMode = currentModeName;
            } else if ("com.hihonor.camera2.mode.cosplayphoto.CosplayGIFMode".equals(currentModeName)) {
                if (lastCosplayMode != null) {
                    switchToMode = lastCosplayMode;
                } else {
                    Logger.e(TAG, "no need to update cosplay mode");
                }
            } else {
                Logger.e(TAG, "no need to update cosplay mode");
            }
            // A null target means the current mode has no GIF pairing for the requested value, so
            // there is no switch, no persistence and no toast.
            if (switchToMode != null) {
                // mode switch
                env.setCurrentMode(switchToMode);
                PreferencesUtil.persistModeGroupState(switchToMode, env.getContext(), false);

                if (argifDisplayed) {
                    // Records the mode that was left, only on the way into a GIF mode.
                    AppUtil.setPreviewModeName(currentModeName);
                    env.getPlatformService().getService(TipsPlatformService.class).showToast(env.getContext().getString(R.string.opened_gif_mode), "gif_mode_toast", 3000);
                } else {
                    env.getPlatformService().getService(TipsPlatformService.class).showToast(env.getContext().getString(R.string.closed_gif_mode), "gif_mode_toast", 3000);
                }
            }
        }
        return true;
    }
}
