/*
 * A FrameLayout with the three standard view constructors and no added behavior, so it can be
 * created in code or inflated from XML.
 */
package com.hihonor.camera2.ui.element;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class IndicatorBarLayout extends FrameLayout {
    public IndicatorBarLayout(Context context) {
        super(context);
    }

    public IndicatorBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndicatorBarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
