package com.hihonor.camera2.ui.element;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.hihonor.camera2.event.GlobalChangeEvent;

/**
 * RotateAnimationView
 *
 */
public class RotateAnimationView extends Rotate180AnimationView {

    /**
     * default constructor
     *
     * @param context context
     */
    public RotateAnimationView(Context context) {
        this(context, null);
    }

    /**
     * default constructor
     *
     * @param context context
     * @param attrs attrs
     */
    public RotateAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * default constructor
     *
     * @param context   context
     * @param attrs     attrs
     * @param defStyle  defStyle
     */
    public RotateAnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Unlike the parent, all four right angles are applied. Other values such as 45 reset to 0,
     * and -1 is ignored.
     */
    @Override
    protected void setOrientation(@NonNull GlobalChangeEvent.OrientationChanged event) {
        int temp = event.getOrientationChanged();
        if (temp == -1) {
            return;
        }
        if (temp == 0 || temp==90 || temp == 180 || temp == 270) {
            setRotation(temp);
        } else {
            setRotation(0);
        }
    }
}
