/*
 * Mutable pair of a mode's display title and icon, one for each cell in the more-modes grid. The
 * title also identifies the mode in the adapter's click and long-press callbacks.
 */
package com.hihonor.camera2.ui.container.modeswitch.view.more;

import android.graphics.drawable.Drawable;

/**
 * every item component in the more mode menu
 *
 */
public class MoreMenuItem {
    private String modeTitle;
    private Drawable drawable;

    public MoreMenuItem(String modeTitle, Drawable drawable) {
        this.modeTitle = modeTitle;
        this.drawable = drawable;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public String getModeTitle() {
        return modeTitle;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public void setModeTitle(String modeTitle) {
        this.modeTitle = modeTitle;
    }
}
