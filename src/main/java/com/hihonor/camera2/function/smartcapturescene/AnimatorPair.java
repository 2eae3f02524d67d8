package com.hihonor.camera2.function.smartcapturescene;

import android.animation.ValueAnimator;

/**
 * The show and hide animators of one icon change of the smart capture card.
 */
public final class AnimatorPair {
    private ValueAnimator valueAnimatorShow;

    private ValueAnimator valueAnimatorHide;

    public ValueAnimator getValueAnimatorShow() {
        return valueAnimatorShow;
    }

    void setValueAnimatorShow(ValueAnimator valueAnimatorShow) {
        this.valueAnimatorShow = valueAnimatorShow;
    }

    public ValueAnimator getVauleAnimatorHide() {
        return valueAnimatorHide;
    }

    void setValueAnimatorHide(ValueAnimator valueAnimatorHide) {
        this.valueAnimatorHide = valueAnimatorHide;
    }
}
