/*
 * A BaseSelectItemView whose doVibrator hook calls VibrateUtil.doClick. The one-argument
 * constructor passes null attributes to the two-argument one.
 */
package com.hihonor.camera2.ui.element.selectitemview;

import android.content.Context;
import android.util.AttributeSet;

import com.hihonor.camera2.utils.VibrateUtil;

public class ToggleSelectItemView extends BaseSelectItemView {
    public ToggleSelectItemView(Context context) {
        this(context, null);
    }

    public ToggleSelectItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void doVibrator() {
        VibrateUtil.doClick();
    }
}
