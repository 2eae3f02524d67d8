package com.hihonor.camera2.function.fairlight;

import android.view.View;

import com.hihonor.camera.R;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The bokeh spot shapes and fair light effects the portrait effect bar can offer, by value key, in
 * bar order. Each effect stands for a level the camera takes ("1" and up; "0" is none): bokeh shape
 * level 1 is the circles, "vidoebokeh_circles"; another shape level n is "vidoebokeh_shape_n", and
 * fair light level n is "fairlight_n".
 */
final class EffectCatalog {
    static final Map<String, EffectItem> BOKEH_SHAPES;

    static final Map<String, EffectItem> FAIR_LIGHTS;

    private static final String BOKEH_CIRCLES = "vidoebokeh_circles";

    private static final String BOKEH_PREFIX = "vidoebokeh_shape_";

    private static final String FAIR_LIGHT_PREFIX = "fairlight_";

    private static final int[] BOKEH_TITLES = {
        R.string.bokeh_shape_1, R.string.bokeh_shape_2, R.string.bokeh_shape_3, R.string.bokeh_shape_4,
        R.string.bokeh_shape_5, R.string.bokeh_shape_6, R.string.bokeh_shape_7, R.string.bokeh_shape_8,
        R.string.bokeh_shape_9, R.string.bokeh_shape_10, R.string.bokeh_shape_11
    };

    private static final int[] FAIR_LIGHT_TITLES = {
        R.string.fair_light_1, R.string.fair_light_2, R.string.fair_light_3, R.string.fair_light_4,
        R.string.fair_light_5, R.string.fair_light_6, R.string.fair_light_7, R.string.fair_light_8,
        R.string.fair_light_9, R.string.fair_light_10, R.string.fair_light_11, R.string.fair_light_12,
        R.string.fair_light_13
    };

    static {
        Map<String, EffectItem> shapes = new LinkedHashMap<>(BOKEH_TITLES.length);
        for (int i = 0; i < BOKEH_TITLES.length; i++) {
            String level = String.valueOf(i + 1);
            shapes.put(bokehKeyOf(level), new EffectItem(level, BOKEH_TITLES[i],
                    R.drawable.ic_portrait_light_spot, View.generateViewId()));
        }
        BOKEH_SHAPES = Collections.unmodifiableMap(shapes);
        Map<String, EffectItem> lights = new LinkedHashMap<>(FAIR_LIGHT_TITLES.length);
        for (int i = 0; i < FAIR_LIGHT_TITLES.length; i++) {
            String level = String.valueOf(i + 1);
            lights.put(FAIR_LIGHT_PREFIX + level, new EffectItem(level, FAIR_LIGHT_TITLES[i],
                    R.drawable.ic_portrait_light_spot, View.generateViewId()));
        }
        FAIR_LIGHTS = Collections.unmodifiableMap(lights);
    }

    private EffectCatalog() {
    }

    private static String bokehKeyOf(String level) {
        return "1".equals(level) ? BOKEH_CIRCLES : BOKEH_PREFIX + level;
    }

    /**
     * The key of the bokeh shape of the camera's level, or null for a level the bar does not offer.
     */
    static String bokehShapeKey(String level) {
        String key = bokehKeyOf(level == null ? "" : level.trim());
        return BOKEH_SHAPES.containsKey(key) ? key : null;
    }

    /**
     * The key of the fair light of the camera's level, or null for a level the bar does not offer.
     */
    static String fairLightKey(String level) {
        String key = FAIR_LIGHT_PREFIX + (level == null ? "" : level.trim());
        return FAIR_LIGHTS.containsKey(key) ? key : null;
    }
}
