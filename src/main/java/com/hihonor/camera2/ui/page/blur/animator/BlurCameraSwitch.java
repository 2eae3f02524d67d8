/*
 * Runs the blur flip shown while switching between the front and rear cameras, handing the motion
 * to a phone variant or a non-phone variant chosen by UiUtil.isPhoneUiType. initAnimator must run
 * before startAnimator, because it builds the chosen variant's animators and gives them the
 * inherited animatorListener. That listener routes the variant set's start and end back into
 * onAnimatorStart and onAnimatorEnd here, and then on to the state listener. setBlurBitmap fills
 * the image view inside the layout that the animation moves.
 */
package com.hihonor.camera2.ui.page.blur.animator;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.ui.page.blur.listener.AnimatorStateListener;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.utils.Log;
import com.hihonor.uikit.hwimageview.widget.HwImageView;

/**
 * Blur animator for switching between front and rear cameras
 */
public class BlurCameraSwitch extends AnimatorBase {

    // TAG
    private static final String TAG = "BlurCameraSwitch";

    // 切换前后摄BlurController间动画
    private final BlurCameraSwitchPhone cameraSwitchBlurPhone = new BlurCameraSwitchPhone();

    private final BlurCameraSwitchTahFullOrPad cameraSwitchBlurTahFullOrPad =
        new BlurCameraSwitchTahFullOrPad();

    // 模糊背景图
    private final View inBlurLayout;

    private final View fullBlackBackground;

    private final Context context;

    private final HwImageView inBlurView;

    /**
     * init
     *
     * @param inBlurLayout inBlurLayout
     * @param fullBlackBackground fullBlackBackground
     */
    public BlurCameraSwitch(View inBlurLayout, View fullBlackBackground) {
        this.inBlurLayout = inBlurLayout;
        this.fullBlackBackground = fullBlackBackground;
        this.context = inBlurLayout.getContext();
        // Looked up once here, so inBlurLayout must already contain R.id.blur_image_view;
        // setBlurBitmap writes into this view.
        this.inBlurView = inBlurLayout.findViewById(R.id.blur_image_view);
    }

    @Override
    public void initAnimator() {
        // startAnimator makes the same phone check, so both calls must get the same answer;
        // otherwise the variant that starts still has null animators.
        if (UiUtil.isPhoneUiType(context)) {
            // 切前后摄
            cameraSwitchBlurPhone.initCameraSwitchAnimation(context, inBlurLayout,
                animatorListener);
        } else {
            cameraSwitchBlurTahFullOrPad.initCameraSwitchAnimation(context, inBlurLayout,
                animatorListener);
        }
    }

    @Override
    protected void onAnimatorEnd() {
        Logger.i(TAG, "on switch camera blur animation end");
        // 隐藏背景图
        if (fullBlackBackground != null && fullBlackBackground.getVisibility() == View.VISIBLE) {
            fullBlackBackground.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onAnimatorStart() {
        Logger.i(TAG, "on switch camera blur animation start");
        // 显示背景图
        fullBlackBackground.setVisibility(View.VISIBLE);
        inBlurLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void setBlurBitmap(Bitmap bitmap) {
        Log timer = Log.begin(TAG, "set switch camera blur bitmap");
        // 设置模糊图片
        inBlurView.setImageBitmap(bitmap);
        timer.end();
    }

    /**
     * Replaces the base start: the inherited animatorSet is never started here, so
     * setAnimatorDuration on it does not time this flip. Only the variant's own set runs, and its
     * listener drives the start and end callbacks.
     */
    @Override
    public void startAnimator() {
        if (animatorStateListener != null) {
            animatorStateListener.onBeforeAnimationStart();
        }
        if (UiUtil.isPhoneUiType(context)) {
            cameraSwitchBlurPhone.startCameraSwitchAnimation();
        } else {
            cameraSwitchBlurTahFullOrPad.startTahFullOrPadCameraSwitchAnimation();
        }
    }
}
