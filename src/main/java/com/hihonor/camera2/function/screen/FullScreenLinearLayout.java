/*
 * A LinearLayout that joins notch adaptation as a NotchCompatible view but ignores the margin it
 * is given, so its layout stays unchanged on notched screens.
 */
package com.hihonor.camera2.function.screen;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.hihonor.camera2.commonui.NotchCompatible;

/**
 * FullScreenLinearLayout
 *
 */
public class FullScreenLinearLayout extends LinearLayout implements NotchCompatible {
    /**
     * FullScreenLinearLayout
     *
     * @param context context
     * @param attrs attrs
     */
    public FullScreenLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void adaptLayoutForNotch(int marginLeft) {
        // no implementation
    }
}
