package com.hihonor.camera2.function.smartzoom;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Point;
import android.view.View;

import com.hihonor.camera.R;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.ui.element.SmartFocusZoomCommonIndicator;

/**
 * The smart zoom frame over the preview: the unlocked frame at a found object fades out with the
 * touch animation, the locked frame stays shown while zooming follows the object, and the going-out
 * frame stays shown while the object leaves the view. A tap inside the frame starts or stops the
 * zooming (SmartZoomRequest).
 */
public class SmartZoomIndicator extends SmartFocusZoomCommonIndicator {
    public SmartZoomIndicator(Context context) {
        super(context);
        handler = new MainHandler(context.getMainLooper());
        focusDrawable = context.getDrawable(R.drawable.feature_device_ic_camera_capture_selectroicuta);
        Animator animator = AnimatorInflater.loadAnimator(context, R.animator.touch_focus_animation);
        if (animator instanceof AnimatorSet) {
            focusUnlockAnimation = (AnimatorSet) animator;
            focusUnlockAnimation.setInterpolator(DevkitUiUtil.getInterpolator(R.interpolator.hnca_cubic_33_00));
            initFocusedAnimation();
        }
        setVisibility(View.GONE);
    }

    /**
     * The unlocked frame at the point (the view centre for null), fading out with the animation.
     */
    public void showUnlocked(Point point) {
        isNeedSetVisibilityGoneWhenCancel = true;
        setFocusPosOnUiThread(point, R.drawable.feature_device_ic_camera_capture_selectroicuta);
        startAnimation();
    }

    /**
     * The locked frame at the point, kept shown.
     */
    public void showLocked(Point point) {
        setFocusPosOnUiThread(point, R.drawable.feature_device_ic_camera_capture_selectroicutat);
        handler.sendEmptyMessage(MSG_KEEP_LOCK);
    }

    /**
     * The unlocked frame at the point, kept shown while the object goes out of the view.
     */
    public void showGoingOut(Point point) {
        setFocusPosOnUiThread(point, R.drawable.feature_device_ic_camera_capture_selectroicuta);
        handler.sendEmptyMessage(MSG_KEEP_LOCK);
    }
}
