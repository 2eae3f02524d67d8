package com.hihonor.camera2.function.beauty;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.widget.LinearLayout;

import com.hihonor.camera2.api.uiservice.LayoutInfo;
import com.hihonor.camera2.api.uiservice.UiConfigInterface;
import com.hihonor.camera2.ui.menu.item.scrollbar.ScrollBarInterface;

/**
 * The beauty portrait bar of the effect bar: its beauty type tabs grow out of the centre of the
 * toggle that opened it, and its children follow the layout. The beauty portrait function that
 * fills it gives the values and the show and hide of the bar.
 */
public abstract class BeautyScrollBar extends LinearLayout implements ScrollBarInterface {
    private final Point anchorCenter = new Point();

    public BeautyScrollBar(Context context) {
        super(context);
    }

    /**
     * The screen centre of the toggle that opened the bar.
     */
    public void setAnchorCenter(Point center) {
        anchorCenter.set(center.x, center.y);
    }

    /**
     * The screen point the tabs grow from and shrink back to.
     */
    public Point getTabsStartPoint() {
        return new Point(anchorCenter);
    }

    public void onLayoutChanged(LayoutInfo layoutInfo) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof UiConfigInterface.ItemViewLayoutChangedListener) {
                ((UiConfigInterface.ItemViewLayoutChangedListener) child).onLayoutChanged(layoutInfo);
            }
        }
    }
}
