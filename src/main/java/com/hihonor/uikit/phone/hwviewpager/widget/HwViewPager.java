/*
 * Phone-package subclass of the shared uikit view pager whose only change is the detector it
 * builds for generic motion events. Its constructors pass their arguments straight to the parent.
 */
package com.hihonor.uikit.phone.hwviewpager.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.hihonor.uikit.phone.hwunifiedinteract.widget.HwGenericEventDetector;

/**
 * The HwViewPager that has delegate for phone module
 */
public class HwViewPager extends com.hihonor.uikit.hwviewpager.widget.HwViewPager {
    public HwViewPager(@NonNull Context context) {
        super(context);
    }

    public HwViewPager(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces the parent's factory so the pager uses the phone package's HwGenericEventDetector,
     * built from this view's own context.
     */
    @Override
    protected HwGenericEventDetector createGenericEventDetector() {
        return new HwGenericEventDetector(getContext());
    }
}
