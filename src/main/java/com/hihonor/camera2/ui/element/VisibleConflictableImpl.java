/*
 * Lets several callers hide one view independently. Hiding always succeeds and records the
 * caller's id; showing removes that id and makes the view VISIBLE only when no other id is still
 * recorded.
 */
package com.hihonor.camera2.ui.element;

import android.view.View;

import com.hihonor.camera.utils.Logger;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * real logic for VisibleConflictable
 */

public class VisibleConflictableImpl implements VisibleConflictable {
    private static final String TAG = "OSGI_NCAM_VisibleConflictableImpl";
    private final View mView;
    /**
     * Chosen per instance; false, the default, hides with GONE, and true hides with INVISIBLE.
     */
    private boolean isSetInvisibleWhenHidden = false;
    private Set<Integer> mHideMeIds = new HashSet<>(16);

    public VisibleConflictableImpl(View view) {
        mView = view;
    }

    public VisibleConflictableImpl(View view, boolean isSetInvisibleWhenHidden) {
        mView = view;
        this.isSetInvisibleWhenHidden = isSetInvisibleWhenHidden;
    }

    @Override
    public boolean setVisible(boolean bShow, int hideInfoId) {
        Logger.d(TAG, "setVisible, visible=" + bShow + "; id=" + hideInfoId + "; mHideMeIds.size=" + mHideMeIds.size() + "; mView=" + mView);
        if (null == mView) {
            Logger.d(TAG, "view is null, just return");
            return false;
        }
        // For example, ids 1 and 2 hide the view; showing with 1 returns false, and showing with 2
        // then makes it visible. Showing with an id that was never recorded still shows the view
        // once the set is empty.
        if (!bShow) {

            mHideMeIds.add(hideInfoId);
            mView.setVisibility(isSetInvisibleWhenHidden ? View.INVISIBLE : View.GONE);

            return true;
        } else {
            mHideMeIds.remove(hideInfoId);
            if (mHideMeIds.size() > 0) {
                Logger.d(TAG, "setVisible failed, I am hided by mHideMeIds:" + Arrays.toString(mHideMeIds.toArray()));
                return false;
            } else {
                mView.setVisibility(View.VISIBLE);
                return true;
            }
        }
    }
}
