package com.hihonor.camera2.ui.element.recordingview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * Video view that always measures as a square whose side is the smaller of the offered width and
 * height.
 */
public class GifVideoView extends VideoView {
    public GifVideoView(Context context) {
        super(context);
    }

    public GifVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int min = Math.min(width, height);
        // The surface buffer gets the same square size, so the video renders at the measured size.
        // For example, 1080 by 1920 gives 1080 by 1080.
        getHolder().setFixedSize(min, min);
        setMeasuredDimension(min, min);
    }
}
