/*
 * Relays window focus changes of a RelativeLayout to one optional listener, so code holding the
 * panorama capture view can react when the window gains or loses focus without subclassing it. The
 * listener is set through setWindowFocusStatusListener; setting another replaces it, and null
 * turns forwarding off.
 */
package com.hihonor.camera2.mode.panorama.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * PanoramaCaptureView
 */
public class PanoramaCaptureView extends RelativeLayout {
    private static final String TAG = PanoramaCaptureView.class.getSimpleName();

    private OnWindowFocusStatusListenerInterface windowFocusStatusListener;

    public PanoramaCaptureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // With no listener set, focus changes only reach the superclass.
        if (windowFocusStatusListener != null) {
            windowFocusStatusListener.onWindowFocusChanged(hasWindowFocus);
        }
    }

    public void setWindowFocusStatusListener(
            OnWindowFocusStatusListenerInterface windowFocusStatusListener) {
        this.windowFocusStatusListener = windowFocusStatusListener;
    }

    /**
     * Listener for window focus changes of the capture view
     */
    public interface OnWindowFocusStatusListenerInterface {
        /**
         * Called when the window focus changes
         *
         * @param hasFocus whether the window has focus
         */
        void onWindowFocusChanged(boolean hasFocus);
    }
}
