package com.hihonor.camera2.function.resolution.uiservice;

import android.util.Size;

/**
 * The 4K video sizes: 3840x2160 (16:9) and 3840x1644 (21:9).
 */
public final class FourKSizes {
    public static final Size FOUR_K_SIZE_MAIN = new Size(3840, 2160);

    public static final Size FOUR_K_SIZE_OTHER = new Size(3840, 1644);

    private FourKSizes() {
    }
}
