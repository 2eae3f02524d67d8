/*
 * An abstract View counterpart of ConflictableLayout, with a requested-visibility flag and a
 * priority. show and hide only update the flag and log. They call the Refresher only when the
 * caller asks and one is set, and they never change visibility themselves. setVisible hides with
 * INVISIBLE.
 */
package com.hihonor.camera2.ui.element;

import android.content.Context;
import android.view.View;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.commonui.Conflictable;

/**
 * 具有冲突属性的View，可以控制是否显示，以及优先级
 *
 */
public abstract class ConflictableView extends View implements Conflictable {
    private static final String TAG = "ConflictableView";

    /**
     * Requested visibility, read through needShow.
     */
    private boolean isNeedShow = false;

    private Refresher refresher;

    /**
     * 构造函数
     *
     * @param context context
     */
    public ConflictableView(Context context) {
        super(context);
    }

    /**
     * 返回优先级
     *
     * @return UI元素优先级
     */
    public abstract int getPriority();

    /**
     * 控制是否显示
     *
     * @param hasRefresher 是否刷新
     */
    public void hide(boolean hasRefresher) {
        Logger.d(TAG, Logger.Domain.GUI, "hide " + this.getClass().getSimpleName() + ", needFresh=" + hasRefresher);
        this.isNeedShow = false;
        // Without the flag or a refresher, only isNeedShow changes and the view stays as it is.
        if (hasRefresher && refresher != null) {
            refresher.refresh();
        }
    }

    /**
     * 返回是否需要显示
     *
     * @return 是否需要显示
     */
    public boolean needShow() {
        return isNeedShow;
    }

    public void setRefresher(Refresher refresher) {
        this.refresher = refresher;
    }

    public void setVisible(boolean isVisible) {
        // INVISIBLE keeps the view's layout space, unlike the GONE used by ConflictableLayout.
        setVisibility(isVisible ? VISIBLE : INVISIBLE);
    }

    /**
     * 控制是否显示
     *
     * @param hasRefresher 是否刷新
     */
    public void show(boolean hasRefresher) {
        Logger.d(TAG, Logger.Domain.GUI, "show " + this.getClass().getSimpleName() + ", needFresh=" + hasRefresher);
        this.isNeedShow = true;
        // As in hide, the refresh happens only when requested and a refresher is present.
        if (hasRefresher && refresher != null) {
            refresher.refresh();
        }
    }
}
