/*
 * Keeps a view counter-rotated to a device orientation by setting its rotation to the negative of
 * the target degree. setOrientation normalizes the degree, then either snaps the view or animates
 * it the shorter way round. A request that arrives during an animation is stored and replayed when
 * the animation ends. An optional listener hears before and after a change, and the committed
 * angle is kept apart from the requested one.
 */
package com.hihonor.camera2.ui.element;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.Interpolator;

import com.hihonor.camera2.commonui.Rotatable;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.util.RotationAnimUtil;

public class OrientationLayoutHelper implements Rotatable {
    private View view;

    private int currentDegree;

    private int targetDegree;

    /**
     * Degree requested during an animation, or -1 when none is pending; setOrientation resets it
     * on each call.
     */
    private int tempTargetDegree;

    private boolean isInAnimation;

    private Interpolator rotationInterpolator;

    private long rotationDuration;

    private RotationChangedListener rotationChangedListener;

    public OrientationLayoutHelper(Context context, View view) {
        this.view = view;
        rotationInterpolator = RotationAnimUtil.getInterpolator(context);
        rotationDuration = RotationAnimUtil.getDuration(context);
    }

    public static void dispatchRotationUpdate(OrientationLayoutHelper helper, ValueAnimator animator) {
        helper.updateRotation(animator);
    }

    /**
     * Commits targetDegree, then either chains a different queued degree through an animated
     * setOrientation or snaps the view to the target; the after-listener gets currentDegree either
     * way.
     */
    private void doOnAnimationEnd() {
        isInAnimation = false;
        currentDegree = targetDegree;
        if (tempTargetDegree != -1 && tempTargetDegree != targetDegree) {
            setOrientation(tempTargetDegree, true);
        } else {
            view.setRotation(-targetDegree);
            view.requestLayout();
        }
        if (rotationChangedListener != null) {
            rotationChangedListener.onAfterRotationChanged(currentDegree);
        }
    }

    private void doRotationAnim(int deltaDegree) {
        float startDegree = currentDegree;
        // The end value may leave 0..359, as in 270 + 90 = 360; doOnAnimationEnd later stores the
        // normalized targetDegree.
        float endDegree = currentDegree + deltaDegree;
        ValueAnimator rotationAnim = ValueAnimator.ofFloat(startDegree, endDegree);
        rotationAnim.setDuration(rotationDuration);
        rotationAnim.setInterpolator(rotationInterpolator);
        rotationAnim.addUpdateListener(animator -> dispatchRotationUpdate(this, animator));
        // do on animation end --- doOnAnimationEnd
        rotationAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                isInAnimation = false;
                if (tempTargetDegree != -1 && tempTargetDegree != targetDegree) {
                    view.setRotation(-tempTargetDegree);
                } else {
                    view.setRotation(-targetDegree);
                }
                view.requestLayout();
                if (rotationChangedListener != null) {
                    rotationChangedListener.onAfterRotationChanged(currentDegree);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                doOnAnimationEnd();
            }
        });
        isInAnimation = true;
        rotationAnim.start();
    }

    private void updateRotation(ValueAnimator animator) {
        float degree = (float) animator.getAnimatedValue();
        view.setRotation(-degree);
        view.requestLayout();
    }

    public int getCurrentDegree() {
        return currentDegree;
    }

    public int getTargetDegree() {
        return targetDegree;
    }

    @Override
    public void setOrientation(int degree, boolean animation) {
        if (view == null || degree == -1) {
            return;
        }
        int normalDegree = 0;
        // Normalizes into 0..359: -90 gives ((-90 % 360) + 360) % 360 = 270, and 450 gives 90.
        if (degree >= 0) {
            normalDegree = degree % 360;
        } else {
            normalDegree = ((degree % 360) + 360) % 360;
        }
        tempTargetDegree = -1;
        // During an animation the newest request replaces any earlier pending one and nothing else
        // changes.
        if (isInAnimation) {
            tempTargetDegree = normalDegree;
            return;
        } else {
            targetDegree = normalDegree;
        }
        // Same angle: the view snaps and the after-listener is notified, with no before-listener
        // call.
        if (currentDegree == normalDegree) {
            doOnAnimationEnd();
            return;
        }
        // delta is the clockwise turn in 0..359; above 180 the negative way is shorter, so going
        // from 0 to 270 gives delta 270, which becomes -90 and animates 0 to -90.
        int delta = normalDegree - currentDegree;
        if (delta < 0) {
            delta += 360;
        }

        if (rotationChangedListener != null) {
            rotationChangedListener.onBeforeRotationChanged(normalDegree);
        }
        if (animation && UiUtil.isViewShown(view)) {
            int rotationDegree = (delta > 180) ? delta - 360 : delta;
            doRotationAnim(rotationDegree);
        } else {
            // Without animation, or when the view is not shown, the rotation applies at once and
            // the after-listener is not called.
            view.setRotation(-targetDegree);
            currentDegree = targetDegree;
            view.requestLayout();
        }
    }

    public void setRotationChangedListener(RotationChangedListener rotationChangedListener) {
        this.rotationChangedListener = rotationChangedListener;
    }

    /**
     * 旋转角度改变监听器
     */
    public interface RotationChangedListener {
        void onAfterRotationChanged(int newDegree);

        void onBeforeRotationChanged(int newDegree);
    }
}
