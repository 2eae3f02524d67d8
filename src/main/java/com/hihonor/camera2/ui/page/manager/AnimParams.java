/*
 * Mutable bundle of settings for one blur animation request, handed to
 * BlurStatusManager.dealAction and then kept by the current blur state. Each setter returns the
 * same instance, so callers chain them, as in new
 * AnimParams().setAction(AnimatorAction.FIRST_FRAME_ARRIVE).setDuration(200). Fields that are
 * never set keep their defaults: action DEFAULT, zero duration and delay, null size, bitmap and
 * listener, and a false timing flag.
 */
package com.hihonor.camera2.ui.page.manager;

import android.graphics.Bitmap;
import android.util.Size;

import com.hihonor.camera2.ui.page.blur.listener.BlurShowingListener;

/**
 * @brief Parameters of animation
 */
public class AnimParams {
    /**
     * Animation type
     */
    private AnimatorAction mAction = AnimatorAction.DEFAULT;

    /**
     * Animation duration
     */
    private long mDuration;

    /**
     * Preview size
     */
    private Size mPreviewSize;

    /**
     * Blurred bitmap
     */
    private Bitmap mBlurBitmap;

    private int mControlBarVisibility;

    private int mImageResource;

    private BlurShowingListener mListener;

    /**
     * When true, BlurStatusManager.blurPreview schedules an automatic FIRST_FRAME_ARRIVE unblur
     * 5000 ms after the blur starts.
     */
    private boolean mIsTimingUnBlur;

    /**
     * Delay in milliseconds. Any nonzero value makes dealAction post the request to the main
     * handler, even when it is called on the main thread.
     */
    private int mDelay;

    public AnimatorAction getAction() {
        return mAction;
    }

    public int getControlBarVisibility() {
        return mControlBarVisibility;
    }

    public long getDuration() {
        return mDuration;
    }

    public Bitmap getBlurBitmap() {
        return mBlurBitmap;
    }

    public Size getPreviewSize() {
        return mPreviewSize;
    }

    public int getImageResource() {
        return mImageResource;
    }

    public BlurShowingListener getListener() {
        return mListener;
    }

    public boolean isTimingUnBlur() {
        return mIsTimingUnBlur;
    }

    /**
     * A zero duration makes the manager's direct first-frame hide call onHideBlurWithoutAnimation
     * instead of the start and end callbacks.
     */
    public AnimParams setDuration(long duration) {
        mDuration = duration;
        return this;
    }

    /**
     * The object is mutated in place. startModeSwitchAnimator rewrites the action of the params
     * already held by the current state.
     */
    public AnimParams setAction(AnimatorAction action) {
        mAction = action;
        return this;
    }

    public AnimParams setControlBarVisibility(int visibility) {
        mControlBarVisibility = visibility;
        return this;
    }

    public AnimParams setPreviewSize(Size previewSize) {
        mPreviewSize = previewSize;
        return this;
    }

    public AnimParams setImageResource(int imageResource) {
        mImageResource = imageResource;
        return this;
    }

    public AnimParams setListener(BlurShowingListener listener) {
        mListener = listener;
        return this;
    }

    public AnimParams setTimingUnBlur(boolean timingUnBlur) {
        this.mIsTimingUnBlur = timingUnBlur;
        return this;
    }

    public AnimParams setBlurBitmap(Bitmap blurBitmap) {
        mBlurBitmap = blurBitmap;
        return this;
    }

    public AnimParams setDelay(int delay) {
        this.mDelay = delay;
        return this;
    }

    public int getDelay() {
        return mDelay;
    }
}
