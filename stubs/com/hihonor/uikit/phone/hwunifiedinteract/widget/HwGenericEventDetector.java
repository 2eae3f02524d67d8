// Stand-in for the device's UI kit input helper
// com.hihonor.uikit.phone.hwunifiedinteract.widget.HwGenericEventDetector: the phone-themed
// HwGenericEventDetector.

package com.hihonor.uikit.phone.hwunifiedinteract.widget;

import android.content.Context;

public class HwGenericEventDetector extends com.hihonor.uikit.hwunifiedinteract.widget.HwGenericEventDetector {
    public HwGenericEventDetector(Context context) {
        super(context);
    }
}
