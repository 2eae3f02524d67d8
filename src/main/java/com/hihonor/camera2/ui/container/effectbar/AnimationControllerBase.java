package com.hihonor.camera2.ui.container.effectbar;

import android.animation.Animator;
import android.animation.ValueAnimator;

import com.hihonor.camera2.api.plugin.function.FeatureId;

/**
 * The effect bar's animations as a function's bar follows them: listeners of a feature's show
 * (type 0) and hide (type 1) animators, and of each frame of its scroll bar and of the fast
 * function bar.
 */
public interface AnimationControllerBase {
    void addAnimatorListener(FeatureId featureId, int type, Animator.AnimatorListener listener);

    void removeAnimatorListener(FeatureId featureId, int type, Animator.AnimatorListener listener);

    void addScrollBarAnimatorUpdateListener(FeatureId featureId, ValueAnimator.AnimatorUpdateListener listener);

    void removeScrollBarAnimatorUpdateListener(FeatureId featureId, ValueAnimator.AnimatorUpdateListener listener);

    void addFastFunctionBarAnimatorUpdateListener(FeatureId featureId, ValueAnimator.AnimatorUpdateListener listener);

    void removeFastFunctionBarAnimatorUpdateListener(FeatureId featureId,
            ValueAnimator.AnimatorUpdateListener listener);
}
