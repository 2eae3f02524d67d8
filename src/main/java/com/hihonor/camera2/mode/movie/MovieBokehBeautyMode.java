/*
 * Defines a bokeh and beauty recording variant of MovieMode that keeps the parent's behavior but
 * narrows what the user can change. getSupportedFeatures lists the features it offers.
 * getFeatureConflicts limits flash, resolution and frame rate and turns off both HDR features.
 * init runs the parent setup first and then renames the mode and hides it from the mode menu.
 * getSupportTakePicture reports that it cannot take photos.
 */
package com.hihonor.camera2.mode.movie;

import android.content.Context;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.plugin.PluginManagerController;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.impl.ConflictParam;
import com.hihonor.camera2.api.plugin.function.impl.ValueSet;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.Util;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Movie bokeh beauty mode class
 */
public class MovieBokehBeautyMode extends MovieMode {
    private static final String TAG = "MovieBokehBeautyMode";

    /**
     * Passes the context straight to MovieMode; Activator supplies null here.
     */
    public MovieBokehBeautyMode(Context context) {
        super(context);
    }

    /**
     * Return features that this mode supports
     *
     * @param environment environment
     * @return list of features
     */
    @Override
    public List<FeatureId> getSupportedFeatures(@NonNull FunctionEnvironmentInterface environment) {
        // Arrays.asList returns a fixed-size list in which the two conditional entries become null
        // when the mode lacks magic moment or the camera lacks log support, so the list can
        // contain null elements.
        return Arrays.asList(FeatureId.OIS, FeatureId.FLASH, FeatureId.EXTERNAL_CONFLICT,
            FeatureId.ZOOM, FeatureId.MUTE, FeatureId.SETTING_ENTRY, FeatureId.VOLUME_KEY,
            FeatureId.VIDEO_RESOLUTION, FeatureId.VIDEO_ENCODE, FeatureId.VIDEO_HDR_TEN,
            FeatureId.RAPID_CAPTURE, FeatureId.LOCATION, FeatureId.ABNORMAL_SDCARD,
            FeatureId.SMART_ZOOM, FeatureId.PREFER_STORAGE, FeatureId.VIDEO_STABILIZER,
            FeatureId.MOVIE_SCENE_DETECT, FeatureId.MOVIE_MASTER_AI, FeatureId.VIDEO_FPS,
            FeatureId.ASSISTANT_LINE, FeatureId.HORIZONTAL_LEVEL,
            FeatureId.WATER_DROP_TIMER_CAPTURE, FeatureId.MOVE_CAPTURE_BUTTON,
            FeatureId.MOVIE_MODE_LUT_EFFECT_FILTER, FeatureId.MOVIE_MODE_SLOW_MOTION,
            FeatureId.MOVIE_MODE_TIME_LAPSE, FeatureId.MOVIE_BEAUTY_LEVEL, FeatureId.MOVIE_BOKEH,
            FeatureId.HDR_VIVID,
            (CameraUtil.isModeSupportMagicMoment(environment.getModeName()))
                    ? FeatureId.VIDEO_MAGIC_MOMENT: null,
            (CameraUtil.isMovieLogSupported(environment.getCharacteristics()))
                    ? FeatureId.VIDEO_LOG: null,
            FeatureId.COLLABORATION, FeatureId.SIMPLE_PATTERN, FeatureId.EXTERNAL_APPLICATION,
            FeatureId.WATERMARK_GROUP, FeatureId.AUDIO_NOISE_REDUCTION,
            FeatureId.TEMPLATE_WATERMARK_ENTRY);
    }

    /**
     * get feature conflicts
     *
     * @param environment environment
     * @return map of features
     */
    @Override
    public Map<FeatureId, ConflictParamInterface> getFeatureConflicts(
            @NonNull FunctionEnvironmentInterface environment) {
        // A new map is built on each call, so entries added for one environment never carry over
        // to another.
        Map<FeatureId, ConflictParamInterface> conflicts = new HashMap<>();
        List<String> flashValues = Arrays.asList("off", "torch");
        // On outward-fold products the flash limit is written into the map by
        // Util.updateConflictParamForFoldProduct using the same off and torch values; otherwise a
        // plain limited set is stored directly.
        if (CustomConfigurationUtil.isOutwardFoldProduct()) {
            Util.updateConflictParamForFoldProduct(FeatureId.FLASH, conflicts, flashValues, false);
        } else {
            ConflictParam flashConflictParam = new ConflictParam()
                        .setLimitedValueSet(new ValueSet().setValues(flashValues));
            conflicts.put(FeatureId.FLASH, flashConflictParam);
        }

        // Example: when the camera supports 16:9 in movie mode, the user can pick 2520x1080 or
        // 1920x1080; otherwise only 2520x1080 remains.
        if (CameraUtil.isSupport16to9InMovieMode(environment.getCharacteristics())) {
            conflicts.put(FeatureId.VIDEO_RESOLUTION, new ConflictParam().setLimitedValueSet(
                    new ValueSet().setValues(Arrays.asList("2520x1080", "1920x1080"))));
        } else {
            conflicts.put(FeatureId.VIDEO_RESOLUTION, new ConflictParam().setLimitedValueSet(
                    new ValueSet().setValues(Arrays.asList("2520x1080"))));
        }
        // Frame rate is pinned to the single string value "24".
        conflicts.put(FeatureId.VIDEO_FPS, new ConflictParam().setLimitedValueSet(
                new ValueSet().setValues(Arrays.asList("24"))));
        // HDR10 and HDR Vivid are disabled outright rather than restricted to a set of values.
        conflicts.put(FeatureId.VIDEO_HDR_TEN, new ConflictParam().disable());
        conflicts.put(FeatureId.HDR_VIVID, new ConflictParam().disable());
        return conflicts;
    }

    @Override
    public void init(
            @NonNull CameraEnvironment environment, @NonNull PluginManagerController controller) {
        // Runs after super.init, so the name and menu flag set here replace whatever the parent
        // wrote into attributes.
        super.init(environment, controller);
        attributes.setModeName("com.hihonor.camera2.mode.movie.MovieBokehBeautyMode");
        attributes.setIsShowInModeMenu(false);
    }

    /**
     * Returns false in place of the parent's answer, so this mode reports that picture taking is
     * not supported.
     */
    @Override
    protected boolean getSupportTakePicture() {
        return false;
    }
}
