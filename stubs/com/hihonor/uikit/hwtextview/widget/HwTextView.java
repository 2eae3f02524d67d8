// Stand-in for the device's UI kit widget com.hihonor.uikit.hwtextview.widget.HwTextView: a plain
// text view that can shrink its text to fit.

package com.hihonor.uikit.hwtextview.widget;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class HwTextView extends TextView {
    public HwTextView(Context context) {
        super(context);
    }

    public HwTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public float measureText(TextPaint paint, String text) {
        return paint.measureText(text);
    }

    /**
     * Lets the text shrink from its current size down to minSize, in steps of stepSize, both in
     * the given TypedValue unit.
     */
    public void setAutoTextInfo(int minSize, int stepSize, int unit) {
        float minPx = TypedValue.applyDimension(unit, minSize, getResources().getDisplayMetrics());
        float stepPx = TypedValue.applyDimension(unit, stepSize, getResources().getDisplayMetrics());
        float maxPx = getTextSize();
        if (stepPx > 0 && minPx < maxPx) {
            setAutoSizeTextTypeUniformWithConfiguration((int) minPx, (int) maxPx, (int) stepPx,
                    TypedValue.COMPLEX_UNIT_PX);
        }
    }
}
