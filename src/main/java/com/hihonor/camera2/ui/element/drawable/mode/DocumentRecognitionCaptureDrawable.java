package com.hihonor.camera2.ui.element.drawable.mode;

import android.content.Context;

import com.hihonor.camera2.ui.element.drawable.layer.LoadingDrawableUnStop;
import com.hihonor.camera2.ui.element.drawable.layer.base.VideoDrawableUnStop;
import com.hihonor.camera2.ui.element.drawable.unit.LoadingRingDrawable;

/**
 * Document Recognition Capture Drawable class.
 */
public class DocumentRecognitionCaptureDrawable extends LoadingDrawableUnStop {

    /**
     * Constructor of documentRecognitionCaptureDrawable
     *
     * @param context context
     * @param videoDrawable videoDrawable
     * @param countRingDrawable countRingDrawable
     */
    public DocumentRecognitionCaptureDrawable(Context context, VideoDrawableUnStop videoDrawable,
                                              LoadingRingDrawable countRingDrawable) {
        // Adds no behaviour; all drawing and animation comes from LoadingDrawableUnStop.
        super(context, videoDrawable, countRingDrawable);
    }
}
