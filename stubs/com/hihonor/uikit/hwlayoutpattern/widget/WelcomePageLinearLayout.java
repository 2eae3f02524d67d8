// Stand-in for the device's UI kit widget
// com.hihonor.uikit.hwlayoutpattern.widget.WelcomePageLinearLayout: the layout of a welcome page, a
// plain linear layout.

package com.hihonor.uikit.hwlayoutpattern.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class WelcomePageLinearLayout extends LinearLayout {
    public WelcomePageLinearLayout(Context context) {
        super(context);
    }

    public WelcomePageLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WelcomePageLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
