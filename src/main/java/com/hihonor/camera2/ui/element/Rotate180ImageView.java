package com.hihonor.camera2.ui.element;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Rotate180 ImageView.
 */
public class Rotate180ImageView extends RotateImageView {
    /**
     * Rotate180 ImageView.
     *
     * @param context context.
     */
    public Rotate180ImageView(Context context) {
        super(context);
    }

    /**
     * Rotate180 ImageView.
     *
     * @param context  context.
     * @param attrs    attrs.
     */
    public Rotate180ImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Rotate180 ImageView.
     *
     * @param context  context.
     * @param attrs    attrs.
     * @param defStyle defStyle.
     */
    public Rotate180ImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Rotate180 ImageView.
     *
     * @param context  context.
     * @param attrs    attrs.
     * @param defStyle defStyle.
     * @param defStyleRes defStyleRes.
     */
    public Rotate180ImageView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    /**
     * Ignores both arguments and uses the orientation field stored by onOrientationChanged just
     * before this call. The whole view is rotated with no animation, and currentDegree is left
     * untouched.
     */
    @Override
    public void setOrientation(int orientation, boolean isAnimation) {
        int rotation = (int) getRotation();
        // Rotation is truncated to int before comparing, so 180.0 matches 180.
        if (this.orientation == rotation) {
            return;
        }

        // 90 and 270 snap to 0, because only upright and upside-down are supported here.
        if (this.orientation == 180 || this.orientation == 0) {
            setRotation(this.orientation);
        } else {
            setRotation(0);
        }
    }
}
