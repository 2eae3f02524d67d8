/*
 * Root relative layout for the camera screen that passes touch events through unchanged, except
 * that a Resources.NotFoundException thrown during dispatch is logged and swallowed.
 */
package com.hihonor.camera2.ui.container;

import filterDirectory.LogMessageBuilder;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.hihonor.camera.utils.Logger;

public class CameraMainView extends RelativeLayout {

    private static final String TAG = CameraMainView.class.getSimpleName();

    public CameraMainView(Context context) {
        super(context);
    }

    public CameraMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Stays false if dispatch throws, so a failed dispatch reports the event as unconsumed
        // instead of propagating the exception.
        boolean result = false;
        try {
            result = super.dispatchTouchEvent(event);
        } catch (Resources.NotFoundException notFoundException) {
            Logger.e(TAG, Logger.Domain.MISC, LogMessageBuilder.newBuilder("DispatchTouchEvent exception: ")
                  .append(notFoundException.getMessage()).toString());
        }
        return result;
    }

    /**
     * This override and onTouchEvent add nothing to the RelativeLayout behaviour.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
