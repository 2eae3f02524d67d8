/*
 * A FullScreenView for the saving cover backed by an empty plain View with fixed answers: it takes
 * no events, has no preview, disables capture, keeps flash as is, hides on pause and returns true
 * for back presses. needHideAreas asks the main UI to hide everything except the shutter button.
 */
package com.hihonor.camera2.commonui;

import android.content.Context;
import android.view.View;

import com.hihonor.camera2.api.platform.FullScreenView;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存遮挡层
 *
 */
public class SavingFullscreenView implements FullScreenView {
    private static final int LIST_SIZE = 1;
    private final View mEmptyView;

    public SavingFullscreenView(Context context) {
        mEmptyView = new View(context);
    }

    @Override
    public boolean canAcceptEvent() {
        return false;
    }

    @Override
    public View getView() {
        return mEmptyView;
    }

    @Override
    public boolean hasPreview() {
        return false;
    }

    @Override
    public boolean isEnableCapture() {
        return false;
    }

    @Override
    public boolean isHideOnPause() {
        return true;
    }

    @Override
    public boolean isNeedDisableFlash() {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public List<FullScreenView.MainUiAreas> needHideAreas() {
        // A new one-item list is built on every call, so callers may change it freely.
        List<MainUiAreas> hidenViews = new ArrayList<>(LIST_SIZE);
        hidenViews.add(MainUiAreas.MAIN_UI_AREAS_EXCEPT_SHUTTER_BUTTON);
        return hidenViews;
    }

    @Override
    public void onVisibilityChanged(int newVisibility) {
    }
}
