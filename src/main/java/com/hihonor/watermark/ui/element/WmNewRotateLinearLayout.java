package com.hihonor.watermark.ui.element;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.hihonor.watermark.ui.baseview.WmRotatable;

/**
 * A linear layout that turns to the device orientation. A degree of 90 shows the layout turned by
 * 270, so that it stays upright; a change turns it the shorter way round at 180 degrees a second.
 */
public class WmNewRotateLinearLayout extends LinearLayout implements WmRotatable {
    private static final int DEGREES_PER_SECOND = 180;

    private int currentDegree;

    private int targetDegree;

    public WmNewRotateLinearLayout(Context context) {
        super(context);
    }

    public WmNewRotateLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrentDegree(int currentDegree) {
        this.currentDegree = normalize(currentDegree);
    }

    public void setTargetDegree(int targetDegree) {
        this.targetDegree = normalize(targetDegree);
    }

    @Override
    public void setOrientation(int orientation, boolean animation) {
        int degree = normalize(orientation);
        if (degree == targetDegree) {
            return;
        }
        targetDegree = degree;
        // The shorter way: from 0 to 270 is -90.
        int delta = targetDegree - currentDegree;
        if (delta > 180) {
            delta -= 360;
        } else if (delta < -180) {
            delta += 360;
        }
        float rotation = (360 - currentDegree) % 360 - delta;
        animate().cancel();
        if (animation) {
            setRotation((360 - currentDegree) % 360);
            animate().rotation(rotation).setDuration(Math.abs(delta) * 1000L / DEGREES_PER_SECOND)
                    .withEndAction(() -> setRotation((360 - targetDegree) % 360)).start();
        } else {
            setRotation((360 - targetDegree) % 360);
        }
        currentDegree = targetDegree;
    }

    private static int normalize(int degree) {
        return degree >= 0 ? degree % 360 : (degree % 360 + 360) % 360;
    }
}
