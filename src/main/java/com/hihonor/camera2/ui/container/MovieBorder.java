/*
 * Layout that reports its own screen rect to a Moveable refresher, so that other UI can move
 * around it. The refresher comes only through init(), since setRefresher ignores its argument.
 * Every visibility change triggers a refresh.
 */
package com.hihonor.camera2.ui.container;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.hihonor.camera2.api.uicontroller.Moveable;
import com.hihonor.camera2.commonui.DevkitUiUtil;

import java.util.List;

/**
 * Movement border enables for some UI to move
 *
 */
public class MovieBorder extends RelativeLayout implements Moveable {
    private Moveable.Refresher refresher;

    public MovieBorder(Context context) {
        super(context);
    }

    public MovieBorder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MovieBorder(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MovieBorder(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    /**
     * init
     *
     * @param refresher refresher
     */
    public void init(Refresher refresher) {
        this.refresher = refresher;
    }

    @Override
    public boolean shouldMoveOthers() {
        return true;
    }

    @Override
    public int getMovePriority() {
        return 1;
    }

    @Override
    public void moveBasedOn(List<Rect> aboveList) {
    }

    @Override
    public Rect getShownRect() {
        // Only GONE removes the rect: an INVISIBLE border still reports its screen location,
        // whereas IntelligenceSceneLayout reports a rect only while VISIBLE.
        if (this.getVisibility() == GONE) {
            return null;
        } else {
            return DevkitUiUtil.getLocationOnScreen(this);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Nothing is refreshed until init() has supplied a refresher.
        if (refresher != null) {
            refresher.refresh();
        }
    }

    @Override
    public void setRefresher(Refresher refresher) {
    }
}
