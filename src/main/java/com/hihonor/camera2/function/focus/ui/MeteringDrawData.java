/*
 * Carries a metering drawable for drawing, together with the alpha it had when it was set.
 */
package com.hihonor.camera2.function.focus.ui;

import android.graphics.drawable.Drawable;

/**
 * Drawing data for the metering indicator.
 */
public class MeteringDrawData {
    private int alpha;

    private Drawable drawableMetering;

    public int getAlpha() {
        return alpha;
    }

    public Drawable getDrawableMetering() {
        return drawableMetering;
    }

    public void setDrawableMetering(Drawable drawableMetering) {
        this.drawableMetering = drawableMetering;

        Drawable drawable = drawableMetering;
        // Alpha is copied once, so later changes to the drawable's alpha show only after it is set
        // again.
        this.alpha = drawable.getAlpha();
    }
}
