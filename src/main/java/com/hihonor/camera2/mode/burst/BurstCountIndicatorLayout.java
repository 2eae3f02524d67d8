/*
 * Relative layout for the burst count indicator that joins conflict handling with a fixed priority
 * of 1 and always asks to be shown.
 */
package com.hihonor.camera2.mode.burst;

import android.content.Context;

import com.hihonor.camera2.commonui.ConflictableRelativeLayout;

/**
 * Layout of the burst count indicator.
 */
public class BurstCountIndicatorLayout extends ConflictableRelativeLayout {
    public BurstCountIndicatorLayout(Context context) {
        super(context);
    }

    @Override
    public int getPriority() {
        return 1;
    }

    @Override
    public boolean needShow() {
        return true;
    }
}
