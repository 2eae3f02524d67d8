/*
 * Phone-package subclass of the shared uikit progress bar that adds no behaviour of its own. Each
 * constructor passes its arguments straight to the parent, and the RemoteView annotation lets
 * RemoteViews layouts inflate it.
 */
package com.hihonor.uikit.phone.hwprogressbar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;

/**
 * The custom progress bar
 */
@RemoteViews.RemoteView
public class HwProgressBar extends com.hihonor.uikit.hwprogressbar.widget.HwProgressBar {

    public HwProgressBar(@NonNull Context context) {
        super(context);
    }

    public HwProgressBar(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwProgressBar(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
