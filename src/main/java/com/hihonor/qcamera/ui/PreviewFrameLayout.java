package com.hihonor.qcamera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The kids camera's preview frame: once laid out for the preview it keeps the preview's 4:3
 * shape, as wide as it may be and as tall as that width gives (or the other way round when the
 * room is wider than 4:3), so the picture is not stretched.
 */
public class PreviewFrameLayout extends FrameLayout {
    private static final double ASPECT_RATIO = 4.0 / 3.0;

    private boolean isAspectKept;

    public PreviewFrameLayout(Context context) {
        super(context);
    }

    public PreviewFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * From now on the frame keeps the preview's 4:3 shape.
     */
    public void initLayout() {
        isAspectKept = true;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (!isAspectKept || width == 0 || height == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int longSide = Math.max(width, height);
        int shortSide = Math.min(width, height);
        if (longSide > shortSide * ASPECT_RATIO) {
            longSide = (int) Math.round(shortSide * ASPECT_RATIO);
        } else {
            shortSide = (int) Math.round(longSide / ASPECT_RATIO);
        }
        int frameWidth = width >= height ? longSide : shortSide;
        int frameHeight = width >= height ? shortSide : longSide;
        super.onMeasure(MeasureSpec.makeMeasureSpec(frameWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(frameHeight, MeasureSpec.EXACTLY));
    }
}
