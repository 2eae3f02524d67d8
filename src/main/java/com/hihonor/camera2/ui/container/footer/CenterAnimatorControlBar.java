/*
 * An ImageView that plays the footer center transition between shutter and record. Both methods
 * set the given drawables as a layered background, then tell each drawable that implements
 * FooterCenterAnimatable to animate in one direction.
 */
package com.hihonor.camera2.ui.container.footer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.hihonor.camera2.api.plugin.configuration.ModeConfiguration;

public class CenterAnimatorControlBar extends ImageView {
    public CenterAnimatorControlBar(Context context) {
        super(context);
    }

    public CenterAnimatorControlBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CenterAnimatorControlBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CenterAnimatorControlBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void animateShutterToRecord(Drawable[] drawables) {
        // Array order is layer order, with the first drawable at the bottom. Drawables that are
        // not animatable are still shown but stay static.
        setBackground(new LayerDrawable(drawables));
        for (Drawable drawable : drawables) {
            if (drawable instanceof ModeConfiguration.FooterCenterAnimatable) {
                ((ModeConfiguration.FooterCenterAnimatable) drawable).animateSelfToOther();
            }
        }
    }

    public void animateRecordToShutter(Drawable[] drawables) {
        setBackground(new LayerDrawable(drawables));
        // Differs from animateShutterToRecord only in direction, calling animateOtherToSelf
        // instead of animateSelfToOther.
        for (Drawable drawable : drawables) {
            if (drawable instanceof ModeConfiguration.FooterCenterAnimatable) {
                ((ModeConfiguration.FooterCenterAnimatable) drawable).animateOtherToSelf();
            }
        }
    }
}
