/*
 * Presents a title view's left or top margin as one offset, chosen by arrangement orientation, so
 * that drag, rollback and slide logic written for one axis can move the title along either axis.
 * Reads and writes go through the view's MarginLayoutParams. The animations drive the marginStart
 * and marginTop setters by property name, through the inherited modeSwitcherAnimation.
 */
package com.hihonor.camera2.ui.container.modeswitch.view.switcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.ui.container.modeswitch.api.AnimationEndCallback;

/**
 * 根据排列方向刷新模式标题的 marginStart 或 marginTop 值
 */
public class MarginStartRefresher extends UiRefresher {
    private static final String TAG = "MarginStartRefresher";

    private boolean isHorizontal = false;

    public MarginStartRefresher(View view) {
        super(view);
    }

    /**
     * Returns 0 when the view is missing, so callers see a zero offset; the setters below do not
     * check for a missing view.
     */
    public int getMarginStart() {
        if (layoutModeTitle == null) {
            Logger.e(TAG,"getModeTitlePosition: view is null!");
            return 0;
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) layoutModeTitle.getLayoutParams();
        return layoutParams.leftMargin;
    }

    public int getMarginTop() {
        if (layoutModeTitle == null) {
            Logger.e(TAG,"getModeTitlePosition: view is null!");
            return 0;
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) layoutModeTitle.getLayoutParams();
        return layoutParams.topMargin;
    }

    public void setMarginStart(int marginStart) {
        Logger.debug(TAG, "setMarginStart {}", marginStart);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) layoutModeTitle.getLayoutParams();
        layoutParams.leftMargin = marginStart;
        // Reassigning the params requests a new layout; changing the field alone would not move
        // the view.
        layoutModeTitle.setLayoutParams(layoutParams);
    }

    public void setMarginTop(int marginTop) {
        Logger.debug(TAG, "setMarginTop {}", marginTop);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) layoutModeTitle.getLayoutParams();
        layoutParams.topMargin = marginTop;
        layoutModeTitle.setLayoutParams(layoutParams);
    }

    /**
     * Selects which margin the offset methods and the animations use. Changing the axis does not
     * clear the margin on the old axis; a finished rollback does.
     */
    public void setArrangedOrientation(boolean isHorizontal) {
        this.isHorizontal = isHorizontal;
    }

    @Override
    public int getOffsetX() {
        return isHorizontal ? getMarginStart() : getMarginTop();
    }

    @Override
    public void setOffsetX(float offset) {
        if (isHorizontal) {
            setMarginStart((int) offset);
        } else {
            setMarginTop((int) offset);
        }
    }

    @Override
    public void startRollbackAnimation(float from, float to) {
        // ObjectAnimator turns "marginStart" into a call to setMarginStart(int), so each property
        // name must match a setter in this class.
        modeSwitcherAnimation.startRollAnimation(from, to, this, isHorizontal ? "marginStart" : "marginTop",
            new AnimatorListenerAdapter() {
                // Reset the margin of the other axis
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Zeroing the other axis stops a margin left over from the previous
                    // orientation from keeping the title displaced.
                    if (isHorizontal) {
                        setMarginTop(0);
                    } else {
                        setMarginStart(0);
                    }
                }
            });
    }

    @Override
    public void startSlideAnimation(@NonNull TextView fromView, @NonNull TextView toView,
                                    @NonNull AnimationEndCallback callback, float from, float to) {
        // The animation runs from the current margin to from minus to: with a current margin of
        // 40, from 300 and to 100, it animates from 40 to 200.
        float startOffset = getOffsetX();
        float offsetDelta = from - to;
        ObjectAnimator objectAnimator =
                ObjectAnimator.ofInt(this, isHorizontal ? "marginStart" : "marginTop",
                        (int) startOffset, (int) offsetDelta);
        modeSwitcherAnimation.startSlideAnimation(objectAnimator, fromView, toView, callback);
    }

    @Override
    public void stopAnimation() {
        modeSwitcherAnimation.stopAnimations();
    }
}
