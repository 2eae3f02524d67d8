/*
 * A TextureView that fits itself to the ratio set through setRatio, read as width over height:
 * onMeasure keeps the spec side that limits the fit and derives the other; a ratio below
 * ConstantValue.RATIO_THRESHOLDS from zero leaves the spec sizes as they are.
 */
package com.hihonor.camera2.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

import com.hihonor.camera2.utils.constant.ConstantValue;

/**
 * The type Collaborate texture view.
 */
public class CollaborateTextureView extends TextureView {
    private float ratio;

    /**
     * Instantiates a new Collaborate texture view.
     *
     * @param context context
     * @param attrs   attrs
     */
    public CollaborateTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets ratio.
     *
     * @param ratio ratio
     */
    public final void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);

        if (!(Math.abs(ratio - 0.0f) < ConstantValue.RATIO_THRESHOLDS)) {
            if (width < height * ratio) {
                height = (int) (width / ratio);
            } else {
                // Height is the limiting side here, e.g. 1920 by 1080 at 4/3: 1920 >= 1440, so
                // width becomes 1440.
                width = (int) (height * ratio);
            }
        }

        // Replaces the size that super.onMeasure stored.
        setMeasuredDimension(width, height);
    }
}
