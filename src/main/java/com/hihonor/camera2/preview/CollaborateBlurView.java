/*
 * An ImageView that measures itself to a width-over-height ratio given by setRatio, shrinking one
 * side of the spec size so the other side fills its space; a ratio within
 * ConstantValue.RATIO_THRESHOLDS of zero, including the default, keeps both spec sizes.
 */
package com.hihonor.camera2.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.hihonor.camera2.utils.constant.ConstantValue;

/**
 * The type Collaborate blur view.
 */
public class CollaborateBlurView extends ImageView {
    private float ratio;

    /**
     * Instantiates a new Collaborate blur view.
     *
     * @param context context
     * @param attrs   attrs
     */
    public CollaborateBlurView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets ratio.
     *
     * @param ratio ratio
     */
    public final void setRatio(float ratio) {
        this.ratio = ratio;
        // Asks for a new layout so onMeasure reapplies the new ratio.
        requestLayout();
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);

        if (!(Math.abs(ratio - 0.0f) < ConstantValue.RATIO_THRESHOLDS)) {
            // Width is the limiting side here, e.g. 1080 by 1920 at ratio 0.75: 1080 < 1440, so
            // height becomes 1080 / 0.75 = 1440.
            if (width < height * ratio) {
                height = (int) (width / ratio);
            } else {
                width = (int) (height * ratio);
            }
        }

        setMeasuredDimension(width, height);
    }
}
