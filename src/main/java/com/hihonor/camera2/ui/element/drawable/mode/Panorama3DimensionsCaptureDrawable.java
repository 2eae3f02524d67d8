/*
 * Loading shutter drawable for 3D panorama capture that moves the parent's show step from show to
 * startLoading.
 */
package com.hihonor.camera2.ui.element.drawable.mode;

import android.content.Context;

import com.hihonor.camera2.ui.element.drawable.layer.LoadingDrawableUnStop;
import com.hihonor.camera2.ui.element.drawable.layer.base.VideoDrawableUnStop;
import com.hihonor.camera2.ui.element.drawable.unit.LoadingRingDrawable;

/**
 * 3D panorama capture drawable
 */
public class Panorama3DimensionsCaptureDrawable extends LoadingDrawableUnStop {
    /**
     * Constructor of Panorama3DimensionsCaptureDrawable
     *
     * @param context context
     * @param videoDrawable VideoDrawableUnStop
     * @param countRingDrawable LoadingRingDrawable
     */
    public Panorama3DimensionsCaptureDrawable(Context context, VideoDrawableUnStop videoDrawable,
                                              LoadingRingDrawable countRingDrawable) {
        super(context, videoDrawable, countRingDrawable);
    }

    @Override
    public void startLoading() {
        // This is the only path in this class that reaches the parent's show, since show itself is
        // overridden to cancel.
        super.show();
    }

    @Override
    public void show() {
        // A plain show request is treated as a cancel, so the parent's show runs only once loading
        // starts.
        onCancel();
    }
}
