/*
 * LinearLayout that hands every touch event to an optional listener before normal dispatch, and
 * that can be told to intercept all touches. The listener's return value does not stop dispatch.
 * With touch disabled, onInterceptTouchEvent returns true, so the children stop receiving events
 * and the layout's own onTouchEvent gets them.
 */
package com.hihonor.camera2.uiservice.widget.ex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class LinearLayoutEx extends LinearLayout implements TouchInterceptorInterface {

    private boolean touchEnabled = true;
    private View.OnTouchListener mTouchListener;

    public LinearLayoutEx(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setTouchListener(View.OnTouchListener touchListener) {
        this.mTouchListener = touchListener;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        if (mTouchListener != null) {
            mTouchListener.onTouch(this, event);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public final void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev) || !touchEnabled;
    }
}
