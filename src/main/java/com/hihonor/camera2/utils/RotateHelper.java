/*
 * Drives a view's rotation toward a target degree, either at once or through a 333 ms integer
 * ValueAnimator. Each animation frame goes through applyAnimatedDegree and setViewRotation.
 * setViewRotation stores the value in currentDegree and passes it to the OnSetRotationListener
 * through HandlerThreadUtil.runOnMainThread. setRotation maps the incoming degree, cancels any
 * running animation, and then picks start and end values that take the shorter way round. Because
 * currentDegree keeps raw values such as -90 or 360, setRotation normalizes it before starting the
 * next animation.
 */
package com.hihonor.camera2.utils;

import filterDirectory.LogMessageBuilder;

import android.animation.Animator;
import android.animation.ValueAnimator;

import com.hihonor.camera.utils.Logger;

public class RotateHelper {
    private static final String TAG = RotateHelper.class.getSimpleName();

    private static final long ROTATE_DURING_TIME_MS = 333;
    private static final int UNINITED_DEGREE = -1;

    private final ValueAnimator degreeAnimator;

    private final OnSetRotationListener onSetRotationDelegate;

    /**
     * Last degree handed to setViewRotation, kept raw so the next animation starts where the
     * previous one stopped. It is -1 until the first call.
     */
    private int currentDegree = UNINITED_DEGREE;

    public RotateHelper(OnSetRotationListener onSetRotation) {
        this.onSetRotationDelegate = onSetRotation;
        degreeAnimator = new ValueAnimator();
        degreeAnimator.setDuration(ROTATE_DURING_TIME_MS);
        degreeAnimator.addUpdateListener(this::onDegreeAnimationUpdate);
    }

    /**
     * Reached only when neither wrap-around branch applies. For a turn from 0 to 180 it moves
     * currentDegree to 360, so the animation runs 360 to 180. A target of 360 from 180 becomes 0,
     * so the animation runs 180 to 0.
     */
    private int getTargetDegreeWhenRotate180(int degree) {
        if (degree == 180 && currentDegree == 0) {
            currentDegree = 360;
        } else if (degree == 360 && currentDegree == 180) {
            degree = 0;
        }
        return degree;
    }

    private void onDegreeAnimationUpdate(ValueAnimator valueAnimator) {
        applyAnimatedDegree(valueAnimator);
    }

    private void applyAnimatedDegree(ValueAnimator animation) {
        Object value = animation.getAnimatedValue();
        if (value instanceof Integer) {
            setViewRotation((Integer) value);
        }
    }

    private void setViewRotation(final int degree) {
        currentDegree = degree;
        // Negative animated values from the shortest-path case are wrapped before reaching the
        // listener: -90 arrives as 270. A value of 360 is passed on unchanged.
        final int degrees = degree < 0 ? degree + 360 : degree;
        HandlerThreadUtil.runOnMainThread(() -> {
            this.onSetRotationDelegate.setRotation(degrees);
        });
    }

    /**
     * add animator listener
     *
     * @param listener animator listener.
     */
    public void addAnimationListener(ValueAnimator.AnimatorListener listener) {
        if (listener != null && degreeAnimator != null) {
            degreeAnimator.addListener(listener);
        }
    }

    /**
     * add animator listener.
     *
     * @param listener animator listener
     */
    public void addAnimatorListener(Animator.AnimatorListener listener) {
        if (degreeAnimator != null && listener != null) {
            degreeAnimator.addListener(listener);
        }
    }

    /**
     * remove listener.
     *
     * @param listener animator listener.
     */
    public void removeAnimatorListener(Animator.AnimatorListener listener) {
        if (degreeAnimator != null && listener != null) {
            degreeAnimator.removeListener(listener);
        }
    }

    /**
     * set Rotation
     *
     * @param degree targetDegree
     * @param needAnim need animation
     */
    public void setRotation(int degree, boolean needAnim) {
        // 90 and 270 are swapped before anything else, so the view turns opposite to the reported
        // degree. Other values pass through unchanged and are only logged.
        if (degree == 90) {
            degree = 270;
        } else if (degree == 270) {
            degree = 90;
        } else {
            Logger.logD(TAG, Logger.Domain.RPT, "Current degree is " + degree);
        }

        // A running animation is cancelled so its remaining frames cannot overwrite the new
        // target.
        if (degreeAnimator.isRunning()) {
            Logger.logD(TAG, "setRotation cancel anim");
            degreeAnimator.cancel();
        }
        // Without animation the mapped degree is applied at once, even when it equals
        // currentDegree.
        if (!needAnim) {
            Logger.logD(TAG, LogMessageBuilder.create("setRotation ")
                    .append(currentDegree).append("=>").append(degree)
                    .toString());
            setViewRotation(degree);
            return;
        }
        if (degree == currentDegree) {
            return;
        }
        // A stored 360 or -360 counts as 0 before the distances are compared.
        if (Math.abs(currentDegree) == 360) {
            currentDegree = 0;
        }

        int finalDegree;

        // Shortest path: from 270 to 0 the gap is 270, so the end becomes 360 and the view turns
        // 90. From 0 to 270 the end becomes -90, which setViewRotation shows as 270.
        if (currentDegree - degree > 180) {
            finalDegree = 360 + degree;
        } else if (degree - currentDegree > 180) {
            finalDegree = degree - 360;
        } else {
            finalDegree = getTargetDegreeWhenRotate180(degree);
        }

        Logger.logD(TAG, Logger.Domain.GUI,
                LogMessageBuilder.create("setRotation anim ")
                        .append(currentDegree).append("=>").append(finalDegree)
                        .toString());

        degreeAnimator.setIntValues(currentDegree, finalDegree);
        degreeAnimator.start();
    }

    public interface OnSetRotationListener {
        void setRotation(int rotation);
    }
}
