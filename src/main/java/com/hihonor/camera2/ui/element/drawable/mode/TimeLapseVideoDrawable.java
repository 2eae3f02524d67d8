/*
 * Time-lapse video shutter drawable that reuses the composite base and only adds a guard on show.
 */
package com.hihonor.camera2.ui.element.drawable.mode;

import android.content.Context;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.ui.element.drawable.layer.CompositeDrawable;
import com.hihonor.camera2.ui.element.drawable.layer.base.VideoDrawableLoading;
import com.hihonor.camera2.ui.element.drawable.unit.CountRingDrawable;
import com.hihonor.camera2.ui.element.drawable.unit.LoadingRingDrawable;

/**
 * time lapse video shutter button.
 *
 */
public class TimeLapseVideoDrawable extends CompositeDrawable {
    private static final String TAG = "TimeLapseVideoDrawable";

    /**
     * Time Lapse Video Drawable
     *
     */
    public TimeLapseVideoDrawable(Context context,
            VideoDrawableLoading innerDrawable,
            CountRingDrawable countRingDrawable,
            LoadingRingDrawable loadingRingDrawable) {
        super(context, innerDrawable, countRingDrawable, loadingRingDrawable);
    }

    @Override
    public void show() {
        // Only the loading ring is checked, so show is skipped while it runs, but a running count
        // ring alone does not block show, unlike in the slow-shutter drawable.
        if (loadingRingDrawable.isRunning()) {
            Logger.info(TAG, "slow shutter button drawable is running.");
            return;
        }

        super.show();
    }
}
