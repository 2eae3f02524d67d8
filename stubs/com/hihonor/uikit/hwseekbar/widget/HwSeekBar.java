// Stand-in for the device's UI kit widget com.hihonor.uikit.hwseekbar.widget.HwSeekBar: a plain
// seek bar; its generic motion detector is made by a factory that subclasses override.

package com.hihonor.uikit.hwseekbar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.hihonor.uikit.hwunifiedinteract.widget.HwGenericEventDetector;

public class HwSeekBar extends SeekBar {
    public HwSeekBar(Context context) {
        super(context);
    }

    public HwSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected HwGenericEventDetector createGenericEventDetector() {
        return new HwGenericEventDetector(getContext());
    }
}
