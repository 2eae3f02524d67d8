/*
 * Contract for a ranked filter with prepare and destroy hooks and an int-to-int pre-preview draw
 * step.
 */
package com.hihonor.camera2.function.twinsvideo.filter;

import android.content.Context;

public interface MultiVideoTextureFilter {
    public static final int RANK_DEFAULT = 0;

    int getRank();

    void onDestroy();

    int onPrePreviewDraw(int i);

    void onPrepared(Context context);
}
