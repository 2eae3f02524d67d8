package com.hihonor.camera2.commonui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A relative layout that takes part in conflicts: with a refresher, showing and hiding only
 * change whether it needs to show and let the refresher decide; without one, they change its
 * visibility at once.
 */
public abstract class ConflictableRelativeLayout extends RelativeLayout implements Conflictable {
    private boolean isNeedShow = false;
    private Refresher refresher;

    public ConflictableRelativeLayout(Context context) {
        super(context);
    }

    public ConflictableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void hide() {
        this.isNeedShow = false;
        if (refresher != null) {
            refresher.refresh();
        } else {
            setVisible(false);
        }
    }

    public void show() {
        this.isNeedShow = true;
        if (refresher != null) {
            refresher.refresh();
        } else {
            setVisible(true);
        }
    }

    @Override
    public boolean needShow() {
        return isNeedShow;
    }

    public void setNeedShow(boolean needShow) {
        this.isNeedShow = needShow;
    }

    @Override
    public void setRefresher(Refresher refresher) {
        this.refresher = refresher;
    }

    @Override
    public void setVisible(boolean isVisible) {
        setVisibility(isVisible ? VISIBLE : GONE);
    }

    @Override
    public abstract int getPriority();
}
