/*
 * Default FullScreenView around a single View. It blocks touch, shows no preview, asks for flash
 * to be disabled, hides on pause and leaves back presses alone. Capture stays off until
 * enableCapture turns it on.
 */
package com.hihonor.camera2.api.platform;

import android.view.View;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.List;

public class SimpleFullScreenView implements FullScreenView {
    private boolean isEnableCapture = false;

    protected View fullScreenView;
    private final List<MainUiAreas> needHideAreasList;
    /**
     * 调用方的别名。谨慎外传
     */
    private String tag;

    public SimpleFullScreenView(View fullscreenView) {
        fullScreenView = fullscreenView;
        // Without an explicit list, only MAIN_UI_AREAS is hidden. Collections.singletonList is
        // immutable, so callers cannot add to the list that needHideAreas returns.
        needHideAreasList = Collections.singletonList(MainUiAreas.MAIN_UI_AREAS);
    }

    public SimpleFullScreenView(View fullScreenView, List<MainUiAreas> needHideAreasList) {
        this.fullScreenView = fullScreenView;
        // The given list is stored and returned as is, so later changes the caller makes to it
        // show through needHideAreas.
        this.needHideAreasList = needHideAreasList;
    }


    @Override
    public View getView() {
        return fullScreenView;
    }

    @Override
    public boolean canAcceptEvent() {
        return false;
    }

    @Override
    public boolean hasPreview() {
        return false;
    }

    @Override
    public boolean isEnableCapture() {
        return this.isEnableCapture;
    }

    /**
     * Returns this, so the call can be chained onto construction.
     */
    public SimpleFullScreenView enableCapture(boolean enable) {
        this.isEnableCapture = enable;
        return this;
    }

    @Override
    public boolean isNeedDisableFlash() {
        return true;
    }

    @Override
    public void onVisibilityChanged(int visibility) {

    }

    @NonNull
    @Override
    public List<MainUiAreas> needHideAreas() {
        return needHideAreasList;
    }

    @Override
    public boolean isHideOnPause() {
        return true;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return this.tag;
    }
}
