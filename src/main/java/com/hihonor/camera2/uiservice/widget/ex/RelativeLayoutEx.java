/*
 * RelativeLayout whose setTouchEnabled(false) makes onInterceptTouchEvent return true, taking
 * every touch from its children.
 */
package com.hihonor.camera2.uiservice.widget.ex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class RelativeLayoutEx extends RelativeLayout implements TouchInterceptorInterface {
    private boolean touchEnabled = true;

    public RelativeLayoutEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        // The default check runs first, so enabling touch never blocks interception that the
        // superclass wants.
        return super.onInterceptTouchEvent(ev) || !touchEnabled;
    }
}
