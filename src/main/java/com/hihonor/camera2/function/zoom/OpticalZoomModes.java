package com.hihonor.camera2.function.zoom;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The modes whose zoom range takes the optical zoom stop as its first mid when optical zoom is
 * enabled: the beauty modes the zoom extension adds the optical stop to.
 */
final class OpticalZoomModes {
    private static final List<String> MODE_NAMES = Collections.unmodifiableList(Arrays.asList(
            "com.hihonor.camera2.mode.beauty.BeautyMode",
            "com.hihonor.camera2.mode.beautywhiteblack.BeatuyWhiteBlackMode"));

    private OpticalZoomModes() {
    }

    static List<String> getModeNames() {
        return MODE_NAMES;
    }
}
