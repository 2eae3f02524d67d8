/*
 * Recognizes a fast horizontal swipe in a raw touch stream and hands its velocity to a listener.
 * ACTION_DOWN keeps a copy of the event and starts a VelocityTracker. Each ACTION_MOVE feeds the
 * tracker and tests distance and elapsed time against that copy. ACTION_UP or ACTION_CANCEL
 * releases the tracker. When the listener accepts a slide, a cancel event goes to the camera
 * activity and true is returned.
 */
package com.hihonor.camera2.ui.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import androidx.annotation.NonNull;

import com.hihonor.camera.controller.CameraActivity;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;

public class SlideGestureDetector {
    private static final String TAG = "SlideGestureDetector";

    /**
     * Computed once at class load from the configured slide distance in dp, then compared with raw
     * pixel offsets.
     */
    private static final int SLIDE_THRESHOLD = AppUtil.dpToPixel(CustomConfigurationUtil.getSlideDistance());

    /**
     * Passed to computeCurrentVelocity as its unit, so the velocities come out in pixels per
     * second.
     */
    private static final int DELAY_TIME = 1000;

    private Context mContext;

    private MotionEvent mCurrentDownEvent;

    private VelocityTracker velocityTracker = null;

    private final OnSlideGestureListener mOnSlideGestureListener;

    public interface OnSlideGestureListener {
        boolean onSlide(float velocityX, float velocityY);
    }

    public SlideGestureDetector(Context context, OnSlideGestureListener onSlideGestureListener) {
        mContext = context;
        mOnSlideGestureListener = onSlideGestureListener;
    }

    public boolean onTouchEvent(@NonNull MotionEvent motionEvent) {
        int action = motionEvent.getActionMasked() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (mCurrentDownEvent != null) {
                    mCurrentDownEvent.recycle();
                }
                // A copy is kept because the framework may reuse the event it passes in; the
                // previous copy is recycled first.
                mCurrentDownEvent = MotionEvent.obtain(motionEvent);
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                } else {
                    velocityTracker.clear();
                }
                velocityTracker.addMovement(motionEvent);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A MOVE with no earlier DOWN, or one after UP or CANCEL, is ignored; a non-null
                // tracker also means mCurrentDownEvent is set.
                if (velocityTracker == null) {
                    break;
                }
                // Example: with a 100 px threshold, DOWN at x=50 and MOVE at x=160 after 300 ms
                // gives 110 > 100 and 300 < 500, so the listener is asked.
                velocityTracker.addMovement(motionEvent);
                // horizontal distance beyond the threshold within 500 ms triggers a slide.
                if (Math.abs(motionEvent.getX() - mCurrentDownEvent.getX()) > SLIDE_THRESHOLD
                        && motionEvent.getEventTime() - mCurrentDownEvent.getEventTime() < 500) {
                    velocityTracker.computeCurrentVelocity(DELAY_TIME);
                    // once the slide is consumed, send ACTION_CANCEL to the activity.
                    if (mOnSlideGestureListener.onSlide(velocityTracker.getXVelocity(), velocityTracker.getYVelocity())) {
                        MotionEvent cancelEvent = MotionEvent.obtain(motionEvent);
                        cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                        if (mContext instanceof CameraActivity) {
                            ((CameraActivity) mContext).dispatchTouchEvent(cancelEvent);
                        }
                        // The copy is owned here, so it is recycled right after dispatch.
                        cancelEvent.recycle();
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }
}
