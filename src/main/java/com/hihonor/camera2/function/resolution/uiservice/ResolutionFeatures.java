package com.hihonor.camera2.function.resolution.uiservice;

import com.hihonor.camera2.api.plugin.function.FeatureId;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The resolution features: their buttons show a plain drawable for each value, choosing one
 * shows no toast, choosing the current value again sets nothing, and they are reported by the
 * title shown.
 */
public final class ResolutionFeatures {
    public static final List<FeatureId> FEATURE_IDS = Collections.unmodifiableList(Arrays.asList(
            FeatureId.PHOTO_RESOLUTION, FeatureId.VIDEO_RESOLUTION, FeatureId.SLOW_MOTION_RESOLUTION,
            FeatureId.TWINS_VIDEO_RESOLUTION, FeatureId.AR_RESOLUTION, FeatureId.AI_TRACKING_RESOLUTION));

    private ResolutionFeatures() {
    }
}
