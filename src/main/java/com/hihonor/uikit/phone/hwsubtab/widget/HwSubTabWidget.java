/*
 * Phone-package subclass of the shared uikit sub-tab widget whose only change is the key event
 * detector it builds. Its constructors pass their arguments straight to the parent.
 */
package com.hihonor.uikit.phone.hwsubtab.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.hihonor.uikit.phone.hwunifiedinteract.widget.HwKeyEventDetector;

/**
 * HwSubTabWidget viewgroup that contains second level TabBarItemView.
 */
public class HwSubTabWidget extends com.hihonor.uikit.hwsubtab.widget.HwSubTabWidget {
    public HwSubTabWidget(@NonNull Context context) {
        super(context);
    }

    public HwSubTabWidget(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwSubTabWidget(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces the parent's factory so key handling goes through the phone package's
     * HwKeyEventDetector, built from this widget's own context.
     */
    @Override
    protected HwKeyEventDetector createKeyEventDetector() {
        return new HwKeyEventDetector(getContext());
    }
}
