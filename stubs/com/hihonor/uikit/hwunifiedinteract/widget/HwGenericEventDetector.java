// Stand-in for the device's UI kit input helper
// com.hihonor.uikit.hwunifiedinteract.widget.HwGenericEventDetector: turns generic motion events
// (mouse wheel, touchpad) into widget actions; here no widget listens to it, so it takes no events.

package com.hihonor.uikit.hwunifiedinteract.widget;

import android.content.Context;

public class HwGenericEventDetector {
    private final Context context;

    public HwGenericEventDetector(Context context) {
        this.context = context;
    }
}
