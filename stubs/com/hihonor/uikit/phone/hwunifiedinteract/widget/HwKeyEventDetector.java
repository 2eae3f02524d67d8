// Stand-in for the device's UI kit input helper
// com.hihonor.uikit.phone.hwunifiedinteract.widget.HwKeyEventDetector: the phone-themed
// HwKeyEventDetector.

package com.hihonor.uikit.phone.hwunifiedinteract.widget;

import android.content.Context;

public class HwKeyEventDetector extends com.hihonor.uikit.hwunifiedinteract.widget.HwKeyEventDetector {
    public HwKeyEventDetector(Context context) {
        super(context);
    }
}
