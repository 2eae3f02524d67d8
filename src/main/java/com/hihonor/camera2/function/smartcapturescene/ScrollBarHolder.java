package com.hihonor.camera2.function.smartcapturescene;

import android.graphics.Rect;
import android.view.View;

import com.hihonor.camera2.api.uicontroller.Moveable;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.ui.menu.item.scrollbar.OptionImageScrollBar;

import java.util.List;

/**
 * Places the smart capture card's sky effect scroll bar among the moveable views of the screen:
 * while shown it is an area the others keep clear of. It takes the first place (priority 0) and
 * shows together with the smart assistant card.
 */
public final class ScrollBarHolder implements Moveable {
    private static final int MOVE_PRIORITY_SMART_SCROLL_BAR = 0;

    private OptionImageScrollBar scrollBar;

    private Moveable.Refresher refresher;

    public void setScrollBar(OptionImageScrollBar scrollBar) {
        this.scrollBar = scrollBar;
    }

    /**
     * Asks the move manager to place the views again, after the scroll bar was shown or hidden.
     */
    public void refresh() {
        if (refresher != null) {
            refresher.refresh();
        }
    }

    @Override
    public void moveBasedOn(List<Rect> pos) {
        // First in place: there is nothing it gives way to.
    }

    @Override
    public void setRefresher(Moveable.Refresher refresher) {
        this.refresher = refresher;
    }

    @Override
    public Rect getShownRect() {
        if (scrollBar == null || scrollBar.getVisibility() != View.VISIBLE) {
            return null;
        }
        return DevkitUiUtil.getLocationInWindow(scrollBar);
    }

    @Override
    public int getMovePriority() {
        return MOVE_PRIORITY_SMART_SCROLL_BAR;
    }

    @Override
    public boolean shouldMoveOthers() {
        return true;
    }
}
