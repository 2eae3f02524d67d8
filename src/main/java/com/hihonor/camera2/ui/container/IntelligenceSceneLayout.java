/*
 * Parent layout of the smart-assistant area, taking part in both visibility conflicts and
 * movement. setVisible counts visibility by hider ids, so the layout becomes visible only once
 * every id that hid it has released it. Each such change, and each alpha change, posts a refresh
 * to the Moveable refresher. For movement it reports the window rect of its visible indicator-bar
 * child, or otherwise of the activity's tip holder.
 */
package com.hihonor.camera2.ui.container;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.uicontroller.Moveable;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.ui.element.OverlappedView;
import com.hihonor.camera2.ui.element.VisibleConflictable;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 智能小助手的所在的父布局
 *
 */
public class IntelligenceSceneLayout extends RelativeLayout
    implements OverlappedView, Moveable, VisibleConflictable {
    private static final String TAG = "IntelligenceSceneArea";

    private Moveable.Refresher mRefresher;
    private OverlappedView.SetVisibilityListener mSetVisibilityListener;

    /**
     * Ids of callers currently hiding this layout. While the set is non-empty, setVisible(true, …)
     * is refused.
     */
    private Set<Integer> mHideMeIds = new HashSet<>(16);

    private ViewGroup mRotatableContainer = null;

    private int mOrientation;

    public IntelligenceSceneLayout(Context context) {
        super(context, null);
    }

    public IntelligenceSceneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * IntelligenceSceneLayout Constructor
     *
     * @param context context
     * @param attrs   attrs
     * @param defStyle defStyle
     */
    public IntelligenceSceneLayout(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public IntelligenceSceneLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs);
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        refresher();
    }

    @Override
    public void setVisibility(int visibility) {
        // The listener is told after the view's visibility has changed, including changes made
        // through setVisible.
        super.setVisibility(visibility);
        Logger.d(TAG, "setVisibility, visibility=" + visibility);
        if (mSetVisibilityListener != null) {
            mSetVisibilityListener.onSetVisibility(visibility);
        }
    }

    @Override
    public boolean setVisible(boolean visible, int id) {
        Logger.d(TAG, "setVisible, visible=" + visible + "; id=" + id + "; mHideMeIds.size=" + mHideMeIds.size());
        // Example: when hidden by ids 3 and 5, setVisible(true, 3) drops 3 but 5 remains, so the
        // call returns false and the layout stays GONE. A later setVisible(true, 5) empties the
        // set and shows it. Hiding always succeeds, and hiding twice with one id needs only one
        // release.
        if (visible) {
            mHideMeIds.remove(id);
            if (mHideMeIds.size() > 0) {
                Logger.d(TAG, "setVisible failed, I am hided by mHideMeIds:" + Arrays.toString(mHideMeIds.toArray()));
                // A refused show returns before the refresh, since visibility did not change.
                return false;
            } else {
                setVisibility(VISIBLE);
            }
        } else {
            mHideMeIds.add(id);
            setVisibility(GONE);

        }
        refresher();
        return true;
    }

    @Override
    public void setOnSetVisibilityListener(OverlappedView.SetVisibilityListener listener) {
        mSetVisibilityListener = listener;
    }

    private void notifyRefresher() {
        if (mRefresher != null) {
            mRefresher.refresh();
        }
    }

    private void refresher() {
        // The refresh is posted to the view's message queue, so it runs on a later UI-thread pass
        // rather than inside the setVisible or setAlpha call.
        post(() -> notifyRefresher());
    }

    /**
     * Linear scan of the direct children only, looking for the mode indicator bar id. Returns null
     * if the bar is not a direct child.
     */
    private View getIndicatorBar() {
        View indicatorBar = null;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            if (v == null) {
                continue;
            }

            if (R.id.mode_indicator_bar == v.getId()) {
                indicatorBar = v;
                break;
            }
        }

        return indicatorBar;
    }

    private ViewGroup getRotateTipContainer() {
        // The tip holder is looked up once in the activity and cached. With a non-Activity context
        // it stays null, and the lookup repeats on each call.
        if (mRotatableContainer == null) {
            Context context = getContext();
            if (context instanceof Activity) {
                mRotatableContainer = ((Activity) context).findViewById(R.id.master_ai_tip_holder);
            }
        }
        return mRotatableContainer;
    }

    public boolean hasIndicatorBar() {
        return getIndicatorBar() != null;
    }

    @Override
    public boolean shouldMoveOthers() {
        return true;
    }

    @Override
    public int getMovePriority() {
        // Fixed move priority of 4; MovieBorder reports 1.
        return 4;
    }

    @Override
    public void setRefresher(Moveable.Refresher refresher) {
        mRefresher = refresher;
    }

    @Override
    public void moveBasedOn(List<Rect> aboveList) {
    }

    @Override
    public Rect getShownRect() {
        // Any state other than VISIBLE, including INVISIBLE, reports no rect.
        if (getVisibility() != VISIBLE) {
            return null;
        }

        View indicatorBar = getIndicatorBar();
        if (indicatorBar != null && indicatorBar.getVisibility() == VISIBLE) {
            return DevkitUiUtil.getLocationInWindow(indicatorBar);
        } else {
            return DevkitUiUtil.getLocationInWindow(getRotateTipContainer());
        }
    }

    /**
     * @param orientation orientation
     */
    public void setOrientation(int orientation) {
        mOrientation = orientation;
    }
}
