package com.hihonor.camera2.ui.page.blur.animator;

import filterDirectory.LogMessageBuilder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.graphics.Bitmap;
import android.util.Size;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.ui.page.blur.listener.AnimatorStateListener;

/**
 * Base animator class
 */
public class AnimatorBase {

    private static final String TAG = "AnimatorBase";

    /**
     * animation set
     */
    protected AnimatorSet animatorSet = new AnimatorSet();

    /**
     * animator listener
     */
    protected AnimatorStateListener animatorStateListener;

    /**
     * add animation listener
     */
    protected final AnimatorListenerAdapter animatorListener = new AnimatorListenerAdapter() {
        // Subclasses attach this adapter to their own animator sets, so the subclass hooks and the
        // external listener fire whichever set runs. The hook runs before the external listener is
        // told.
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            Logger.i(TAG, "on animation end");
            onAnimatorEnd();

            // A listener is optional; while it is null the callback is skipped.
            if (animatorStateListener != null) {
                animatorStateListener.onAnimationEnd();
            }
        }

        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            Logger.i(TAG, "on animation start");
            onAnimatorStart();

            if (animatorStateListener != null) {
                animatorStateListener.onAnimationStart();
            }
        }
    };

    /**
     * initAnimator
     *
     * @param previewSize previewSize
     */
    public void initAnimator(Size previewSize) {
        // previewSize must not be null, since toString is called on it.
        Logger.i(TAG, LogMessageBuilder.create("init animator preview size is ")
            .append(previewSize.toString()).toString());
    }

    /**
     * initAnimator
     *
     * @param previewSize previewSize
     * @param interruptAnimator interruptAnimator
     */
    public void initAnimator(Size previewSize, boolean interruptAnimator) {
        Logger.i(TAG, LogMessageBuilder.create("init animator preview size is ")
            .append(previewSize.toString()).append(" , interruptAnimator is ")
            .append(interruptAnimator).toString());
    }

    /**
     * continueAnimator
     *
     * @param previewSize previewSize
     */
    public void continueAnimator(Size previewSize) {
        Logger.i(TAG, "continue animator");
    }

    /**
     * init animator, do some init preparation for animator, like init animator state.
     */
    public void initAnimator() {
        Logger.i(TAG, "init animator");
    }

    /**
     * prepare animator, maybe init some state or view
     */
    public void prepareAnimator() {
        Logger.i(TAG, "prepare animator");
    }

    /**
     * setAnimatorDuration
     *
     * @param duration duration
     */
    public void setAnimatorDuration(long duration) {
        Logger.i(TAG, "set animator duration is " + duration);
        // Only affects animatorSet. A subclass that starts its own sets is not changed by this
        // value.
        animatorSet.setDuration(duration);
    }

    /**
     * setAnimatorListener
     *
     * @param animatorStateListener animatorStateListener
     */
    public void setAnimatorListener(AnimatorStateListener animatorStateListener) {
        // Passing null clears the listener; every callback site checks for null.
        this.animatorStateListener = animatorStateListener;
    }

    /**
     * set blur bitmap
     *
     * @param bitmap bitmap
     */
    public void setBlurBitmap(Bitmap bitmap) {
        Logger.i(TAG, "set blur bitmap");
    }

    /**
     * start animator
     */
    public void startAnimator() {
        Logger.i(TAG, "start animator");

        // Notified before the set is started, ahead of any start callback from it.
        if (animatorStateListener != null) {
            animatorStateListener.onBeforeAnimationStart();
        }
        // start the animation set
        animatorSet.start();
    }

    /**
     * interrupt animator
     */
    public void interruptAnimator() {
        Logger.i(TAG, "interrupt animator");
    }

    /**
     * onAnimator Start
     */
    protected void onAnimatorStart() {
        Logger.i(TAG, "on animation start");
    }

    /**
     * onAnimator End
     */
    protected void onAnimatorEnd() {
        Logger.i(TAG, "on animation end");
    }

    /**
     * if can interrupt animator
     *
     * @return boolean
     */
    public boolean isCanInterruptAnimator() {
        // By default the animation cannot be interrupted; subclasses override this to allow it.
        return false;
    }
}
