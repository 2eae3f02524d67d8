/*
 * Plays the camera-switch flip for non-phone layouts, where the flip axis and the slide direction
 * follow the device orientation. initCameraSwitchAnimation stores the target view, builds the
 * shared fade and four scale animators, and creates four AnimatorSets that all carry the caller's
 * listener. startTahFullOrPadCameraSwitchAnimation moves the pivot to the preview centre and
 * derives a preview size. startCameraSwitch then picks a slide distance based on the aspect ratio
 * or a default one. The orientation selects rotation about Y (0 and 180) or about X (90 and 270),
 * and a fresh rotation and translation join the matching set before it starts.
 */
package com.hihonor.camera2.ui.page.blur.animator;

import uiinfo.UiInfoProvider;

import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Rect;
import android.util.Size;
import android.view.View;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.model.UiInfo;
import com.hihonor.camera2.ui.page.blur.BlurAnimParameter;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.RotationUtil;
import com.hihonor.camera2.utils.SizeUtil;

import interpolator.SmoothInterpolator;

/**
 * BlurController camera switch animator(TahFull Or Pad)
 */
public class BlurCameraSwitchTahFullOrPad {

    // TAG
    private static final String TAG = "BlurCameraSwitchTahFullOrPad";

    // 上下文
    private Context context;

    // 水平方向平移+缩放+透明度组合动画:旋转角度为0度和180度
    private AnimatorSet verticalAnimationSet;

    // 竖直方向平移+缩放+透明度组合动画:旋转角度为90度和270度
    private AnimatorSet horizontalAnimationSet;

    // 其他预览比例下,旋转角度为0度和180度
    private AnimatorSet defaultVerticalAnimationSet;

    // 其他预览比例下,旋转角度为90度和270度
    private AnimatorSet defaultHorizontalAnimationSet;

    // Y轴缩放动画：此缩放动画和X轴交替切换生效,纵
    private ObjectAnimator verticalScaleAnimY;

    // 纵
    private ObjectAnimator verticalScaleAnimX;

    // 横
    private ObjectAnimator horizontalScaleAnimX;

    // 横
    private ObjectAnimator horizontalScaleAnimY;

    // 透明度动画：贯穿四个组合动画始终,1到0.3再到1的过程
    private ObjectAnimator alphaAnimation;

    /**
     * Target of every ObjectAnimator here. It must be set before initAlphaAnimation and
     * initScaleAnimation run, since each animator binds to it when built.
     */
    private View inBlurLayout;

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
        // Four keyframes with 0.499 and 0.5 a thousandth apart make the value jump almost at once
        // at the midpoint. For rotationY 180, 195, -15, 0, the first half turns 180 to 195 and the
        // second turns -15 to 0. Every animator lasts 400 ms whatever duration the callers
        // compute.
        PropertyValuesHolder propertyValuesHolder = PropertyValuesHolder.ofKeyframe(animationName,
            Keyframe.ofFloat(.0f,
                start), Keyframe.ofFloat(.499f, first), Keyframe.ofFloat(.5f, second),
            Keyframe.ofFloat(1.0f, end));
        // 将动画属性应用于对象
        ObjectAnimator rotationObject = ObjectAnimator
            .ofPropertyValuesHolder(inBlurLayout, propertyValuesHolder);
        // 设置时长
        rotationObject.setDuration(400L);

        return rotationObject;
    }

    /**
     * init AlphaAnimation
     */
    private void initAlphaAnimation() {
        // 透明度动画：贯穿四个组合动画始终,1到0.3再到1的过程
        alphaAnimation = initPropertyAnimation("alpha", 1, 0.3f, 0.3f, 1);
    }

    /**
     * init ScaleAnimation
     */
    private void initScaleAnimation() {
        // The vertical pair squeezes X deeper (0.65) than Y (0.8) to go with a flip about Y. The
        // horizontal pair swaps the axes, so the deeper squeeze falls on Y for a flip about X.
        // These four and the fade are built once and shared by every set.
        verticalScaleAnimY = initPropertyAnimation("scaleY", 1, 0.8f, 0.8f, 1);
        verticalScaleAnimX = initPropertyAnimation("scaleX", 1, 0.65f, 0.65f, 1);
        horizontalScaleAnimX = initPropertyAnimation("scaleX", 1, 0.8f, 0.8f, 1);
        horizontalScaleAnimY = initPropertyAnimation("scaleY", 1, 0.65f, 0.65f, 1);
    }

    /**
     * init AnimationSet
     *
     * @param listener listener
     */
    private void initAnimationSet(AnimatorListenerAdapter listener) {
        // Each of the four sets gets the same interpolator and the same listener, so whichever one
        // starts reports its start and end back to the owner.
        horizontalAnimationSet = new AnimatorSet();
        // 设置非线性差补器
        horizontalAnimationSet.setInterpolator(new SmoothInterpolator());
        // 回调函数的设置
        horizontalAnimationSet.addListener(listener);

        verticalAnimationSet = new AnimatorSet();
        // 设置非线性差补器
        verticalAnimationSet.setInterpolator(new SmoothInterpolator());
        // 回调函数的设置
        verticalAnimationSet.addListener(listener);

        defaultHorizontalAnimationSet = new AnimatorSet();
        // 设置非线性差补器
        defaultHorizontalAnimationSet.setInterpolator(new SmoothInterpolator());
        // 回调函数的设置
        defaultHorizontalAnimationSet.addListener(listener);

        defaultVerticalAnimationSet = new AnimatorSet();
        // 设置非线性差补器
        defaultVerticalAnimationSet.setInterpolator(new SmoothInterpolator());
        // 回调函数的设置
        defaultVerticalAnimationSet.addListener(listener);
    }

    /**
     * init tahFull or pad camera switch animation
     *
     * @param context context
     * @param rotationObject rotationObject
     * @param listener listener
     */
    public void initCameraSwitchAnimation(Context context, View rotationObject,
        AnimatorListenerAdapter listener) {
        Logger.i(TAG, "init tahFull or pad camera switch animator");

        this.context = context;
        // Assigned before the helpers below, because they create animators bound to inBlurLayout.
        inBlurLayout = rotationObject;
        // 透明度动画初始化
        initAlphaAnimation();
        // 初始化缩放属性动画
        initScaleAnimation();
        // 角度位移属性动画有四个，分开处理
        initAnimationSet(listener);
    }

    // 根据方向和预览比例选择动画
    private void startCameraSwitch(Size previewSize, UiType uiType) {
        // Only 0, 90, 180 and 270 lead to an animation. Any other value falls to the default case
        // of both switches, no set starts, and the listener gets neither start nor end.
        int orientationChanged = RotationUtil.getStickerOrientationEvent(ActivityUtil.getBus(context))
            .getOrientationChanged();
        // && binds tighter than ||, so the 1:1 case applies only to LAND_PAD at 0 or 180 degrees,
        // or to TAH_FULL at 90 or 270. For example, TAH_FULL at 90 with a square preview uses
        // ratio 1.0 and a flip about X.
        if (uiType == UiType.LAND_PAD && orientationChanged % 180 == 0
            && SizeUtil.isRatio1To1(previewSize) || uiType == UiType.TAH_FULL && orientationChanged
            % 180 != 0
            && SizeUtil.isRatio1To1(previewSize)) {
            startCameraSwitchAnim(1.0f, uiType,
                orientationChanged);
        } else if (orientationChanged % 180 == 0 && SizeUtil
            .isRatio4To3(previewSize)) {
            // The remaining ratio cases need orientation 0 or 180. At 90 or 270, any preview that
            // is not 1:1 falls through to startCameraSwitchAnimOther. For example, a 4:3 preview
            // at 0 degrees passes 1.3333334 (4/3).
            startCameraSwitchAnim(1.3333334f, uiType,
                orientationChanged);
        } else if (orientationChanged % 180 == 0 && SizeUtil
            .isRatio16To9(previewSize)) {
            startCameraSwitchAnim(1.7777778f, uiType,
                orientationChanged);
        } else if (orientationChanged % 180 == 0 && SizeUtil
            .isRatio21To9(previewSize)) {
            startCameraSwitchAnim(2.3333333f, uiType,
                orientationChanged);
        } else if (orientationChanged % 180 == 0 && SizeUtil
            .isRatio16To11(previewSize)) {
            startCameraSwitchAnim(1.4545455f, uiType,
                orientationChanged);
        } else {
            // No known ratio matched, so default distances from BlurAnimParameter are used and the
            // default sets play.
            startCameraSwitchAnimOther(uiType, orientationChanged);
        }
    }

    /**
     * start camera switch animation
     *
     * @param ratio ratio
     * @param uiType uiType
     * @param orientationChanged orientationChanged
     */
    private void startCameraSwitchAnim(float ratio, UiType uiType, int orientationChanged) {
        // This duration only goes to BlurAnimParameter to find the slide distance; the animators
        // keep their fixed 400 ms.
        int duration = 750;
        // tah or pad适配
        if (uiType == UiType.TAH_FULL) {
            duration = 800;
        }
        // Both axes are reset, because one orientation rotates about Y and another about X. A
        // leftover angle on the other axis would otherwise combine with the new flip.
        inBlurLayout.setRotationY(0);
        inBlurLayout.setRotationX(0);

        // 0度和180度绕Y轴旋转
        // 90度和270度绕X轴旋转
        switch (orientationChanged) {
            case 0:
                startCameraSwitchAnim0(ratio, duration);
                break;
            case 90:
                startCameraSwitchAnim90(ratio, duration);
                break;
            case 180:
                startCameraSwitchAnim180(ratio, duration);
                break;
            case 270:
                startCameraSwitchAnim270(ratio, duration);
                break;
            default:
                break;
        }
    }

    /**
     * start camera switch animation
     *
     * @param ratio ratio
     * @param duration duration
     */
    private void startCameraSwitchAnim0(float ratio, int duration) {
        // 水平面平移
        float posX = BlurAnimParameter.getTranslationX(context, ratio, duration, UiType.TAH_FULL);

        // 平移属性动画，关键帧0 .499 .5 1，对应值为0，posX，-posX，0
        ObjectAnimator translationObject = initPropertyAnimation("translationX", 0, posX, -posX, 0);
        // Paired with the slide above: the first half turns past 180 while sliding to posX, and
        // the second half turns from -15 while sliding from -posX back to 0.
        ObjectAnimator rotation0Object = initPropertyAnimation("rotationY", 180, 195, -15, 0);
        // playTogether adds to this set, and the shared scale and fade animators are passed in
        // again on each switch together with the newly built rotation and slide.
        verticalAnimationSet
            .playTogether(rotation0Object, verticalScaleAnimY, verticalScaleAnimX,
                alphaAnimation,
                translationObject);
        verticalAnimationSet.start();
    }

    /**
     * start camera switch animation
     *
     * @param ratio ratio
     * @param duration duration
     */
    private void startCameraSwitchAnim180(float ratio, int duration) {
        // 水平面平移
        float posX = BlurAnimParameter.getTranslationX(context, ratio, duration, UiType.TAH_FULL);

        // 平移属性动画，关键帧0 .499 .5 1，对应值为0，-posX，posX，0
        ObjectAnimator translationObject = initPropertyAnimation("translationX", 0, -posX, posX, 0);
        // Mirror of the 0-degree case: the rotation goes the other way (165, then 15) and the
        // slide starts toward -posX.
        ObjectAnimator rotation180Object = initPropertyAnimation("rotationY", 180, 165, 15, 0);
        verticalAnimationSet
            .playTogether(rotation180Object, verticalScaleAnimY, verticalScaleAnimX,
                alphaAnimation,
                translationObject);
        verticalAnimationSet.start();
    }

    /**
     * start camera switch animation
     *
     * @param ratio ratio
     * @param duration duration
     */
    private void startCameraSwitchAnim270(float ratio, int duration) {
        // 竖直方向平移
        float posY = BlurAnimParameter.getTranslationY(context, ratio, duration, UiType.TAH_FULL);

        // 平移属性动画，关键帧0 .499 .5 1，对应值为0，posY，-posY，0
        ObjectAnimator translationObject = initPropertyAnimation("translationY", 0, posY, -posY, 0);
        // At 270 degrees the flip is about X, with a vertical slide to posY first. It uses the
        // horizontal scale pair, whose deeper squeeze is on Y.
        ObjectAnimator rotation270Object = initPropertyAnimation("rotationX", 180, 165, 15, 0);
        horizontalAnimationSet
            .playTogether(rotation270Object, horizontalScaleAnimY, horizontalScaleAnimX,
                alphaAnimation,
                translationObject);

        horizontalAnimationSet.start();
    }

    /**
     * start camera switch animation
     *
     * @param ratio ratio
     * @param duration duration
     */
    private void startCameraSwitchAnim90(float ratio, int duration) {
        // 竖直方向平移
        float posY = BlurAnimParameter.getTranslationY(context, ratio, duration, UiType.TAH_FULL);

        // 平移属性动画，关键帧0 .499 .5 1，对应值为0，-posY，posY，0
        ObjectAnimator translationObject = initPropertyAnimation("translationY", 0, -posY, posY, 0);
        // Mirror of the 270-degree case: the rotation about X overshoots to 195 first and the
        // slide starts toward -posY.
        ObjectAnimator rotation90Object = initPropertyAnimation("rotationX", 180, 195, -15, 0);
        horizontalAnimationSet
            .playTogether(rotation90Object, horizontalScaleAnimY, horizontalScaleAnimX,
                alphaAnimation,
                translationObject);

        horizontalAnimationSet.start();
    }

    /**
     * start camera switch animation
     *
     * @param uiType uiType
     * @param orientationChanged orientationChanged
     */
    private void startCameraSwitchAnimOther(UiType uiType, int orientationChanged) {
        // tah动画时长适配
        int duration = 750;
        // Same rule as in startCameraSwitchAnim: 800 for TAH_FULL and 750 otherwise, used only for
        // the default distance lookup.
        if (uiType == UiType.TAH_FULL) {
            duration = 800;
        }
        inBlurLayout.setRotationY(0);
        inBlurLayout.setRotationX(0);

        // 0度和180度绕Y轴旋转
        // 90度和270度绕X轴旋转
        switch (orientationChanged) {
            case 0:
                startCameraSwitchAnimOther0(duration);
                break;
            case 90:
                startCameraSwitchAnimOther90(duration);
                break;
            case 180:
                startCameraSwitchAnimOther180(duration);
                break;
            case 270:
                startCameraSwitchAnimOther270(duration);
                break;
            default:
                break;
        }
    }

    /**
     * start camera switch animation
     *
     * @param duration duration
     */
    private void startCameraSwitchAnimOther0(int duration) {
        // 水平面默认平移距离
        float posX = BlurAnimParameter.getDefaultTranslationX(context, duration, UiType.TAH_FULL);

        // 平移属性动画，关键帧0 .499 .5 1，对应值为0，posX，-posX，0
        ObjectAnimator translationObject = initPropertyAnimation("translationX", 0, posX, -posX, 0);
        // Same shape as startCameraSwitchAnim0, but it uses the default distance and the default
        // vertical set.
        ObjectAnimator rotation0Object = initPropertyAnimation("rotationY", 180, 195, -15, 0);
        defaultVerticalAnimationSet
            .playTogether(rotation0Object, verticalScaleAnimY, verticalScaleAnimX,
                alphaAnimation,
                translationObject);
        defaultVerticalAnimationSet.start();
    }

    /**
     * start camera switch animation
     *
     * @param duration duration
     */
    private void startCameraSwitchAnimOther180(int duration) {
        // 水平面默认平移距离
        float posX = BlurAnimParameter.getDefaultTranslationX(context, duration, UiType.TAH_FULL);

        // 平移属性动画，关键帧0 .499 .5 1，对应值为0，-posX，posX，0
        ObjectAnimator translationObject = initPropertyAnimation("translationX", 0, -posX, posX, 0);
        // Mirror of the default 0-degree case, with both rotation and slide signs reversed.
        ObjectAnimator rotation180Object = initPropertyAnimation("rotationY", 180, 165, 15, 0);
        defaultVerticalAnimationSet
            .playTogether(rotation180Object, verticalScaleAnimY, verticalScaleAnimX,
                alphaAnimation,
                translationObject);
        defaultVerticalAnimationSet.start();
    }

    /**
     * start camera switch animation
     *
     * @param duration duration
     */
    private void startCameraSwitchAnimOther270(int duration) {
        // 竖直方向默认平移距离
        float posY = BlurAnimParameter.getDefaultTranslationY(context, duration, UiType.TAH_FULL);

        // 平移属性动画，关键帧0 .499 .5 1，对应值为0，posY，-posY，0
        ObjectAnimator translationObject = initPropertyAnimation("translationY", 0, posY, -posY, 0);
        // Default-distance version of the 270-degree flip about X, played in the default
        // horizontal set.
        ObjectAnimator rotation270Object = initPropertyAnimation("rotationX", 180, 165, 15, 0);
        defaultHorizontalAnimationSet
            .playTogether(rotation270Object, horizontalScaleAnimY, horizontalScaleAnimX,
                alphaAnimation,
                translationObject);

        defaultHorizontalAnimationSet.start();
    }

    /**
     * start camera switch animation
     *
     * @param duration duration
     */
    private void startCameraSwitchAnimOther90(int duration) {
        // 竖直方向默认平移距离
        float posY = BlurAnimParameter.getDefaultTranslationY(context, duration, UiType.TAH_FULL);

        // 平移属性动画，关键帧0 .499 .5 1，对应值为0，-posY，posY，0
        ObjectAnimator translationObject = initPropertyAnimation("translationY", 0, -posY, posY, 0);
        // Mirror of the default 270-degree case: rotation to 195 first and slide toward -posY
        // first.
        ObjectAnimator rotation90Object = initPropertyAnimation("rotationX", 180, 195, -15, 0);
        defaultHorizontalAnimationSet
            .playTogether(rotation90Object, horizontalScaleAnimY, horizontalScaleAnimX,
                alphaAnimation,
                translationObject);

        defaultHorizontalAnimationSet.start();
    }

    /**
     * start TahFull or Pad camera switch animation
     */
    public void startTahFullOrPadCameraSwitchAnimation() {
        Logger.i(TAG, "start camera switch animator of tahFull or pad");

        // The pivot is the centre of the preview, e.g. left 0, top 100, right 1600, bottom 1300
        // gives (800, 700). The rectangle is used with no null check.
        Rect previewRect = BaseUiModel.from(context).getPreviewAreaRect().get();
        inBlurLayout.setPivotX((previewRect.right + previewRect.left) * 0.5f);
        inBlurLayout.setPivotY((previewRect.top + previewRect.bottom) * 0.5f);
        UiInfo uiInfo = UiInfoProvider.getUiInfo(context);
        // For TAH_FULL the width and height are swapped before the ratio checks, e.g. a 1200 by
        // 1600 rectangle becomes Size(1600, 1200). Other UI types keep the rectangle's own width
        // and height.
        Size previewSize = uiInfo.uiType == UiType.TAH_FULL ?
            new Size(previewRect.height(), previewRect.width())
            : new Size(previewRect.width(), previewRect.height());
        startCameraSwitch(previewSize, uiInfo.uiType);
    }
}
