/*
 * Phone-package subclass of the shared uikit seek bar whose only change is the detector it builds
 * for generic motion events. Its constructors pass their arguments straight to the parent.
 */
package com.hihonor.uikit.phone.hwseekbar.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.hihonor.uikit.phone.hwunifiedinteract.widget.HwGenericEventDetector;

/**
 * HwSeekBar is a phone theme seekbar
 */
public class HwSeekBar extends com.hihonor.uikit.hwseekbar.widget.HwSeekBar {

    public HwSeekBar(@NonNull Context context) {
        super(context);
    }

    public HwSeekBar(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwSeekBar(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces the parent's factory so this seek bar uses the phone package's
     * HwGenericEventDetector, built from the same context the view was created with.
     */
    @Override
    protected HwGenericEventDetector createGenericEventDetector() {
        return new HwGenericEventDetector(getContext());
    }
}
