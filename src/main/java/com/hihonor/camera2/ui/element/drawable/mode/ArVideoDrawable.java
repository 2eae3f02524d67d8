/*
 * Video-style loading shutter drawable that changes only start. Unless the inherited type is 1,
 * start shows the inner drawable before running the parent's start.
 */
package com.hihonor.camera2.ui.element.drawable.mode;

import android.content.Context;

import com.hihonor.camera2.ui.element.drawable.layer.LoadingDrawable;
import com.hihonor.camera2.ui.element.drawable.layer.base.VideoDrawableLoading;
import com.hihonor.camera2.ui.element.drawable.unit.LoadingRingDrawable;

/**
 * ARVideoDrawable
 */
public class ArVideoDrawable extends LoadingDrawable {
    /**
     * Constructor of ARVideoDrawable
     *
     * @param context context
     * @param videoDrawableUnStop        VideoDrawableLoading
     * @param countRingDrawable LoadingRingDrawable
     */
    public ArVideoDrawable(Context context, VideoDrawableLoading videoDrawableUnStop,
                           LoadingRingDrawable countRingDrawable) {
        super(context, videoDrawableUnStop, countRingDrawable);
    }

    @Override
    public void start() {
        if (type != 1) {
            // Done before super.start so the parent's start runs with the inner drawable already
            // shown.
            baseInnerDrawable.show();
        }
        super.start();
    }
}
