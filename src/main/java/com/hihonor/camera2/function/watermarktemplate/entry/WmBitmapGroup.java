/*
 * Pairs a Bitmap with a WatermarkElementRule; both stay null until set.
 */
package com.hihonor.camera2.function.watermarktemplate.entry;

import android.graphics.Bitmap;

/**
 * wm bitmap group
 */
public class WmBitmapGroup {
    private Bitmap bitmap;

    private WatermarkElementRule rule;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public WatermarkElementRule getRule() {
        return rule;
    }

    /**
     * The setters are named setWmBitmap and setWmRule, while the getters are getBitmap and
     * getRule.
     */
    public void setWmBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setWmRule(WatermarkElementRule rule) {
        this.rule = rule;
    }
}
