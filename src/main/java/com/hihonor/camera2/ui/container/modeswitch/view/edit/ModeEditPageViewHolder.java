/*
 * A plain LinearLayout for the mode drawer that receives notch margins through NotchCompatible but
 * ignores them, so its layout never changes.
 */
package com.hihonor.camera2.ui.container.modeswitch.view.edit;

import android.content.Context;
import android.widget.LinearLayout;

import com.hihonor.camera2.commonui.NotchCompatible;

/**
 * 多功能抽屉的布局
 *
 */
public class ModeEditPageViewHolder extends LinearLayout implements NotchCompatible {

    public ModeEditPageViewHolder(Context context) {
        super(context);
    }

    @Override
    public void adaptLayoutForNotch(int notchMargin) {

    }
}
