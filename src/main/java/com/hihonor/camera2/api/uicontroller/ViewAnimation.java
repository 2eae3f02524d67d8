package com.hihonor.camera2.api.uicontroller;

import android.view.View;

/**
 * ViewAnimation
 */
public abstract class ViewAnimation {

    /**
     * start
     *
     * @param view view
     * @param animationRunnable animationRunnable
     */
    public abstract void start(View view, Runnable animationRunnable);

    /**
     * stop
     */
    public abstract void stop();
}
