/*
 * Builds the out animation for a bubble drawable as two animator sets, one for alpha and one for
 * scale, each made from several steps produced by the parent's animation helpers and played in a
 * fixed order.
 */
package com.hihonor.camera2.ui.element.bubbleview;

import android.animation.AnimatorSet;
import android.content.Context;

public class OutAnimationDrawable extends AnimationDrawable {
    public OutAnimationDrawable(int defaultColorResId, Context mContext) {
        super(defaultColorResId, mContext);
    }

    @Override
    public AnimatorSet getAlphaAnimationSet() {
        AnimatorSet sets = new AnimatorSet();
        // playSequentially starts each step only after the one before it finishes, so the order of
        // these entries is the order they play on screen.
        sets.playSequentially(
                getAlphaAnimation(0.0f, 0.3f, 300L, 0L),
                getAlphaAnimation(0.3f, 0.6f, 200L, 600L),
                getAlphaAnimation(0.6f, 0.3f, 170L, 0L),
                getAlphaAnimation(0.3f, 0.6f, 200L, 100L),
                getAlphaAnimation(0.6f, 0.0f, 400L, 200L)
        );
        return sets;
    }

    @Override
    public AnimatorSet getScaleAnimationSet() {
        AnimatorSet sets = new AnimatorSet();
        // This chain has six steps and the alpha chain has five, so the two sets need not finish
        // at the same time.
        sets.playSequentially(
                getScaleAnimation(0.95f, 1.0f, 300L, 0L),
                getScaleAnimation(1.0f, 0.85f, 200L, 600L),
                getScaleAnimation(0.85f, 1.3f, 170L, 0L),
                getScaleAnimation(1.3f, 0.8f, 200L, 100L),
                getScaleAnimation(0.8f, 1.3f, 200L, 0L),
                getScaleAnimation(1.3f, 1.4f, 400L, 0L)
        );
        return sets;
    }

}
