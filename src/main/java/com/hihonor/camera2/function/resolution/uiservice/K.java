package com.hihonor.camera2.function.resolution.uiservice;

import android.util.Size;

/**
 * The video sizes named by letter: A is the 1080p (16:9) size, the one a vlog template records at
 * when it names no size of its own.
 */
public final class K {
    public static final Size A = new Size(1920, 1080);

    private K() {
    }
}
