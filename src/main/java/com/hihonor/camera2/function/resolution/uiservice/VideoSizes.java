package com.hihonor.camera2.function.resolution.uiservice;

import android.util.Size;

/**
 * Shared video sizes: SIZE_1080P is the 1080p (16:9) size, the one a vlog template records at
 * when it names no size of its own.
 */
public final class VideoSizes {
    public static final Size SIZE_1080P = new Size(1920, 1080);

    private VideoSizes() {
    }
}
