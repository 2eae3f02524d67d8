/*
 * Builds and plays the phone camera-switch flip on the blur layout: a rotation about the Y axis,
 * an X and Y squeeze, a fade and a sideways slide, all played together for 400 ms each under one
 * smooth interpolator. initCameraSwitchAnimation must come first, because it stores the target
 * view that each ObjectAnimator binds to and creates the set that carries the caller's listener.
 * startCameraSwitchAnimation then moves the pivot to the centre of the preview, rebuilds only the
 * slide and starts the set.
 */
package com.hihonor.camera2.ui.page.blur.animator;

import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.page.blur.BlurAnimParameter;

import interpolator.SmoothInterpolator;

/**
 * BlurController camera switch animator(phone)
 */
public class BlurCameraSwitchPhone {

    // TAG
    private static final String TAG = "BlurCameraSwitchPhone";

    // 上下文
    private Context context;

    // 切换前后摄动画：通过水平轴上rotate实现类似翻转效果。此动画是针对于phone端开发。
    // 180--200--(-20)--0（绕y轴）方式动画
    private ObjectAnimator rotationAnimation;

    // 切换前后摄动画：透明度动画, 实现淡入淡出切换前后摄效果
    // 1--0.3--0.3--1
    private ObjectAnimator fadeAnimation;

    // 切换前后摄动画:缩放动画，Y轴1--0.8--0.8--1，X轴1--0.65--0.65--1
    private ObjectAnimator scaleAnimationY;
    private ObjectAnimator scaleAnimationX;

    // 切换前后摄动画:左右平移动画
    private ObjectAnimator translationAnimation;

    // 前后摄切换动画集合
    private AnimatorSet cameraSwitchAnimatorSet;

    /**
     * Target of every ObjectAnimator in this class; it is set in initCameraSwitchAnimation.
     */
    private View inBlurLayout;

    /**
     * init blur layout pivot
     */
    private void initBlurLayout() {
        // 重置旋转角度
        inBlurLayout.setRotationX(0);
        inBlurLayout.setRotationY(0);

        // 改变旋转中心为预览区域中心
        Rect previewRect = BaseUiModel.from(context).getPreviewAreaRect().get();
        // The pivot is the centre of the preview rectangle, e.g. left 0, right 1080, top 200,
        // bottom 1640 gives pivot (540, 920). If there is no rectangle, the previous pivot stays.
        if (previewRect != null) {
            inBlurLayout.setPivotX((previewRect.right + previewRect.left) * 0.5f);
            inBlurLayout.setPivotY((previewRect.height()) * 0.5f + previewRect.top);
        }
    }

    /**
     * set property animation
     *
     * @param animationName property animation name
     * @param start start value
     * @param first first key frame value
     * @param second second key frame value
     * @param end end value
     * @return ObjectAnimator animation
     */
    private ObjectAnimator initPropertyAnimation(String animationName, float start, float first,
        float second, float end) {
        // 以0，0.499，0.5，1为四个关键帧构造
        // 比如以translation而言,左右平移值在方向相反时应该为正负，而scale、alpha皆为正
        PropertyValuesHolder propertyValuesHolder = PropertyValuesHolder.ofKeyframe(animationName,
            Keyframe.ofFloat(.0f,
                start), Keyframe.ofFloat(.499f, first), Keyframe.ofFloat(.5f, second),
            Keyframe.ofFloat(1.0f, end));
        // 将动画属性应用于对象
        ObjectAnimator rotationObject = ObjectAnimator
            .ofPropertyValuesHolder(inBlurLayout, propertyValuesHolder);
        // 设置时长
        rotationObject.setDuration(400L);

        // The keyframes at 0.499 and 0.5 are a thousandth of the progress apart, so each value
        // jumps almost at once at the midpoint. For rotationY that is 180 to 200 in the first
        // half, then -20 to 0 in the second.
        return rotationObject;
    }

    /**
     * initTranslationAnimation
     */
    private void initTranslationAnimation() {
        // 竖屏平移位移，根据设备类型适配
        float posX = BlurAnimParameter
            .getDefaultTranslationX(inBlurLayout.getContext(), 1000,
                UiType.PHONE);

        // translationX动画，关键帧赋值，在0.5时由正向负切换
        translationAnimation = initPropertyAnimation("translationX", 0, posX, -posX, 0);
    }

    /**
     * init phone camera switch animation
     *
     * @param context context
     * @param rotationObject rotationObject
     * @param listener listener
     */
    public void initCameraSwitchAnimation(Context context, View rotationObject,
        AnimatorListenerAdapter listener) {
        Logger.i(TAG, "init phone camera switch animator");

        this.context = context;

        // Must be assigned before the animators below are built, since initPropertyAnimation binds
        // each one to inBlurLayout as it stands at that moment.
        inBlurLayout = rotationObject;

        // 初始化绕y轴旋转属性动画，关键帧为 0 0.499 0.5 1 4个关键帧赋值
        rotationAnimation = initPropertyAnimation("rotationY", 180, 200, -20, 0);

        // 切换前后摄会变小，在0.5前后缩到最小，然后在1时恢复,关键帧0 0.499 0.5 1
        scaleAnimationY = initPropertyAnimation("scaleY", 1, 0.8f, 0.8f, 1);
        // x轴方向缩得更小，保证翻转的动画效果感
        scaleAnimationX = initPropertyAnimation("scaleX", 1, 0.65f, 0.65f, 1);

        // 初始化透明属性动画，起始值为1，在0.5前后降到0.3，后恢复1
        fadeAnimation = initPropertyAnimation("alpha", 1, 0.3f, 0.3f, 1);

        // 属性动画集合
        cameraSwitchAnimatorSet = new AnimatorSet();
        // 设置非线性差补器
        cameraSwitchAnimatorSet.setInterpolator(new SmoothInterpolator());
        // 回调函数的设置
        cameraSwitchAnimatorSet.addListener(listener);
    }

    /**
     * start camera switch animator
     */
    public void startCameraSwitchAnimation() {
        Logger.i(TAG, "start camera switch animator of phone");

        // Clears any rotation left from an earlier flip and moves the pivot, so the flip turns
        // about the preview centre.
        initBlurLayout();

        // Only the slide is rebuilt on each start. Its distance comes from BlurAnimParameter for
        // the phone UI type with the 1000 shown, and it flips from posX to -posX at the midpoint.
        initTranslationAnimation();

        // The four animators from init and the new slide run together; each keeps its own 400 ms,
        // and the set's interpolator shapes them all.
        cameraSwitchAnimatorSet.playTogether(rotationAnimation, scaleAnimationY, scaleAnimationX,
            fadeAnimation, translationAnimation);

        cameraSwitchAnimatorSet.start();
    }
}
