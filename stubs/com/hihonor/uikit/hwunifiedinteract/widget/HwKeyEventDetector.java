// Stand-in for the device's UI kit input helper
// com.hihonor.uikit.hwunifiedinteract.widget.HwKeyEventDetector: turns key events into widget
// actions; here no widget listens to it, so it takes no events.

package com.hihonor.uikit.hwunifiedinteract.widget;

import android.content.Context;

public class HwKeyEventDetector {
    private final Context context;

    public HwKeyEventDetector(Context context) {
        this.context = context;
    }
}
