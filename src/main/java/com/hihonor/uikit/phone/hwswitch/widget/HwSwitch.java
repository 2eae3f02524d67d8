/*
 * Phone-package subclass of the shared uikit switch that adds no behaviour; each constructor
 * passes its arguments straight to the parent.
 */
package com.hihonor.uikit.phone.hwswitch.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

/**
 * The custom switch
 */
public class HwSwitch extends com.hihonor.uikit.hwswitch.widget.HwSwitch {

    public HwSwitch(@NonNull Context context) {
        super(context);
    }

    public HwSwitch(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwSwitch(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
