// Stand-in for the device's UI kit widget com.hihonor.uikit.hwbutton.widget.HwButton: a plain
// button with no styling of its own.

package com.hihonor.uikit.hwbutton.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class HwButton extends Button {
    public HwButton(Context context) {
        super(context);
    }

    public HwButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The colour of the kit's waiting icon; this stand-in shows no waiting icon. */
    public void setWaitIconColor(int color) {
    }
}
