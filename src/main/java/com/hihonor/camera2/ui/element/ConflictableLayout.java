/*
 * An abstract LinearLayout that carries a requested-visibility flag and a priority, as required by
 * Conflictable. show and hide record the request. If a Refresher is set, they ask it to refresh;
 * otherwise they set visibility directly, using GONE when hidden. Subclasses supply getPriority.
 */
package com.hihonor.camera2.ui.element;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.hihonor.camera2.commonui.Conflictable;

/**
 * 具有冲突属性的布局，可以控制是否显示，以及优先级
 *
 */
public abstract class ConflictableLayout extends LinearLayout implements Conflictable {
    /**
     * Requested visibility, which can differ from the actual visibility when a refresher decides.
     */
    private boolean isNeedShow = false;

    /**
     * When set, show and hide hand the actual visibility change to it instead of calling
     * setVisible.
     */
    private Refresher refresher;

    public ConflictableLayout(Context context) {
        super(context);
    }

    public ConflictableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConflictableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ConflictableLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 控制是否显示
     */
    public void hide() {
        this.isNeedShow = false;
        // With a refresher, visibility is not changed here; only the flag and the refresh happen.
        if (refresher != null) {
            refresher.refresh();
        } else {
            setVisible(false);
        }
    }

    /**
     * 返回是否需要显示
     *
     * @return UI元素属性isNeedShow
     */
    public boolean needShow() {
        return isNeedShow;
    }

    /**
     * Changes only the flag, without any refresh or visibility change.
     */
    public void setNeedShow(boolean needShow) {
        this.isNeedShow = needShow;
    }

    public void setRefresher(Refresher refresher) {
        this.refresher = refresher;
    }

    public void setVisible(boolean isVisible) {
        // GONE means a hidden layout takes no space in its parent.
        setVisibility(isVisible ? VISIBLE : GONE);
    }

    /**
     * 控制是否显示
     */
    public void show() {
        this.isNeedShow = true;
        if (refresher != null) {
            refresher.refresh();
        } else {
            setVisible(true);
        }
    }

    /**
     * 返回优先级
     *
     * @return UI元素优先级
     */
    public abstract int getPriority();
}
