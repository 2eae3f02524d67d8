package com.hihonor.camera2.controller;

import android.view.MotionEvent;
import android.view.View;

/**
 * The touch listener of an area (the preview, the fast function bar): its ranked listeners get the
 * events first; an event none of them takes is kept from the views below when the area intercepts.
 */
public class TouchInterceptListener extends TouchEventManager {
    private final boolean isIntercepting;

    public TouchInterceptListener(boolean isIntercepting) {
        this.isIntercepting = isIntercepting;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return super.onTouch(view, event) || isIntercepting;
    }
}
