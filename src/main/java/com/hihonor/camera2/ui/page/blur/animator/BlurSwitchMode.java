/*
 * Animates the blur layout while the camera switches to a mode with a different preview size.
 * prepareAnimator records the current preview rect. initAnimator derives the target rect from the
 * new size's aspect ratio: when the preview grows, it scales and shifts the image view to the
 * target rect while the blur ramps up; when it shrinks or stays equal, it only ramps the blur.
 * With needContinue the set instead resumes from the view's current alpha, scale and translation,
 * and fades alpha to 1 in place of the blur. continueAnimator rebuilds and restarts the set for a
 * new target mid-flight. PHONE, FLIP, FLIP_STENTS and TAH_FULL_STENTS styles work on height and
 * the vertical axis; others use width and the horizontal axis.
 */
package com.hihonor.camera2.ui.page.blur.animator;

import format.StringFormatter;

import filterDirectory.LogMessageBuilder;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Size;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import androidx.constraintlayout.core.LogAndTextHelper;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.utils.ImageUtils;
import com.hihonor.camera2.utils.Log;
import com.hihonor.uikit.hwimageview.widget.HwImageView;

import interpolator.SmoothInterpolator;

/**
 * ui animator for blurLayout when switch mode
 */
public class BlurSwitchMode extends AnimatorBase {

    private static final String TAG = "BlurSwitchMode";

    private static final int START_BLUR_RADIUS = 1;

    private static final int END_BLUR_RADIUS = 10;

    private final View inBlurLayout;

    private final HwImageView inBlurView;

    private Bitmap mBlurBitmap;

    private Context context;

    private ValueAnimator alphaAnimator;

    private ValueAnimator scaleAnimator;

    private ValueAnimator translateAnimator;

    private ValueAnimator blurAnimator;

    private final ValueAnimator.AnimatorUpdateListener scaleUpdateListener =
            animator -> dispatchScaleUpdate(this, animator);

    private final ValueAnimator.AnimatorUpdateListener translateUpdateListener =
            animator -> dispatchTranslateUpdate(this, animator);

    private final ValueAnimator.AnimatorUpdateListener alphaUpdateListener =
            animator -> dispatchAlphaUpdate(this, animator);

    private final ValueAnimator.AnimatorUpdateListener blurUpdateListener =
            animator -> dispatchBlurUpdate(this, animator);

    /**
     * Decided in updatePreviewRect: true only when the target rect is strictly taller, or wider
     * depending on style, than the current preview rect.
     */
    private boolean isPreviewSmallToBig;

    /**
     * Stores the last needContinue so initAnimator(Size) can reuse it.
     */
    private boolean isInterruptHideAnimator;

    /**
     * Taken from BaseUiModel in updatePreviewRect for the target aspect ratio.
     */
    private Rect targetPreviewRect;

    /**
     * Captured by prepareAnimator; it must be set before any target scale or translation is
     * computed, since both divide by or subtract from it.
     */
    private Rect startPreviewRect;

    public BlurSwitchMode(View blurLayout) {
        inBlurLayout = blurLayout;
        context = blurLayout.getContext();
        inBlurView = blurLayout.findViewById(R.id.blur_image_view);
        initValueAnimator();
    }

    private void initValueAnimator() {
        // blur
        blurAnimator = ValueAnimator.ofInt(START_BLUR_RADIUS, END_BLUR_RADIUS);
        // The radius climbs in integer steps from 1 to 10.
        blurAnimator.setInterpolator(new AccelerateInterpolator());
        blurAnimator.addUpdateListener(blurUpdateListener);

        // scale
        scaleAnimator = new ValueAnimator();
        // Scale, translation and alpha get their values only when a set is built, because they
        // depend on the target rect and the view's current state.
        scaleAnimator.addUpdateListener(scaleUpdateListener);

        // translate
        translateAnimator = new ValueAnimator();
        translateAnimator.addUpdateListener(translateUpdateListener);

        // alpha
        alphaAnimator = new ValueAnimator();
        alphaAnimator.addUpdateListener(alphaUpdateListener);
    }

    private void initBigToSmallAnimator(boolean needContinue) {
        if (needContinue) {
            // Cancelling the running set first, then fading from the layout's present alpha, lets
            // an interrupted run carry on without a jump.
            if (animatorSet.isRunning()) {
                animatorSet.cancel();
            }
            // alpha
            alphaAnimator.setFloatValues(getCurrentAlphaValue(), 1f);
            animatorSet = new AnimatorSet();
            animatorSet.addListener(animatorListener);
            animatorSet.playTogether(alphaAnimator);
        } else { // 动画初始化
            animatorSet = new AnimatorSet();
            animatorSet.addListener(animatorListener);
            animatorSet.playTogether(blurAnimator);
        }
    }

    /**
     * When not continuing, scale starts at 1 and the shift at 0, so the image ends at the target
     * rect's size and centre; when continuing, alpha, scale and shift all start from the view's
     * present values.
     */
    private void initSmallToBigAnimator(boolean needContinue) {
        if (needContinue) {
            if (animatorSet.isRunning()) {
                animatorSet.cancel();
            }
            // alpha
            alphaAnimator.setFloatValues(getCurrentAlphaValue(), 1f);

            // scale
            scaleAnimator.setFloatValues(getCurrentScaleValue(), getTargetScaleValue());

            // translate
            translateAnimator.setFloatValues(getCurrentTranslateValue(), getTargetTranslation());
            animatorSet = new AnimatorSet();
            animatorSet.addListener(animatorListener);
            animatorSet.playTogether(alphaAnimator, scaleAnimator, translateAnimator);
        } else {
            // scale
            scaleAnimator.setFloatValues(1f, getTargetScaleValue());

            // translate
            translateAnimator.setFloatValues(0f, getTargetTranslation());
            animatorSet = new AnimatorSet();
            animatorSet.addListener(animatorListener);
            animatorSet.playTogether(blurAnimator, scaleAnimator, translateAnimator);
        }
    }

    private float getCurrentAlphaValue() {
        Logger.i(TAG, LogMessageBuilder.create("current alpha is ").append(inBlurLayout.getAlpha()).toString());
        return inBlurLayout.getAlpha();
    }

    private float getCurrentScaleValue() {
        Logger.i(TAG, LogMessageBuilder.create("current scaleY is ").append(inBlurView.getScaleX()).toString());
        return inBlurView.getScaleX();
    }

    private float getCurrentTranslateValue() {
        if (isPhoneOrTahFullStents()) {
            Logger.i(TAG, LogMessageBuilder.create("current translationY is ")
                    .append(inBlurLayout.getTranslationY()).toString());
            return inBlurView.getTranslationY();
        } else {
            Logger.i(TAG, LogMessageBuilder.create("current translationY is ")
                    .append(inBlurLayout.getTranslationX()).toString());
            return inBlurView.getTranslationX();
        }
    }

    private float getTargetScaleValue() {
        float targetScale;
        if (isPhoneOrTahFullStents()) {
            // Ratio of target to start size on the chosen axis; for example, a start height of
            // 1440 and a target height of 1920 give 1920 / 1440 = 1.333.
            targetScale = (float) targetPreviewRect.height() / startPreviewRect.height();
            Logger.i(TAG, LogMessageBuilder.create("target scale is ").append(targetScale).toString());
        } else {
            targetScale = (float) targetPreviewRect.width() / startPreviewRect.width();
            Logger.i(TAG, LogMessageBuilder.create("target scale is ").append(targetScale).toString());
        }
        return targetScale;
    }

    private float getTargetTranslation() {
        float targetTranslation;
        if (isPhoneOrTahFullStents()) {
            // Offset between the two rect centres; for example, start top 200 and height 1440
            // (centre 920) with target top 0 and height 1920 (centre 960) give 40.
            targetTranslation = targetPreviewRect.top + targetPreviewRect.height() * 0.5f
                    - (startPreviewRect.top + startPreviewRect.height() * 0.5f);
        } else {
            targetTranslation = targetPreviewRect.left + targetPreviewRect.width() * 0.5f
                    - (startPreviewRect.left + startPreviewRect.width() * 0.5f);
        }
        Logger.i(TAG, "target translation is " + targetTranslation);
        return targetTranslation;
    }

    /**
     * Picks the axis: these four styles compare heights and move vertically, and all others
     * compare widths and move horizontally.
     */
    private boolean isPhoneOrTahFullStents() {
        UiStyle uiStyle = BaseUiModel.from(context).getCurrentUiStyle();
        return uiStyle == UiStyle.PHONE || uiStyle == UiStyle.FLIP_STENTS ||
                uiStyle == UiStyle.FLIP || uiStyle == UiStyle.TAH_FULL_STENTS;
    }

    public static void dispatchScaleUpdate(BlurSwitchMode object, ValueAnimator animator) {
        object.onScaleUpdate(animator);
    }

    public static void dispatchTranslateUpdate(BlurSwitchMode object, ValueAnimator animator) {
        object.onTranslateUpdate(animator);
    }

    public static void dispatchAlphaUpdate(BlurSwitchMode object, ValueAnimator animator) {
        object.onAlphaUpdate(animator);
    }

    public static void dispatchBlurUpdate(BlurSwitchMode object, ValueAnimator animator) {
        object.onBlurUpdate(animator);
    }

    private void onScaleUpdate(ValueAnimator animator) {
        float scale = (float) animator.getAnimatedValue();
        Logger.i(TAG, "scale is " + scale);
        inBlurView.setScaleX(scale);
        inBlurView.setScaleY(scale);
    }

    private void onTranslateUpdate(ValueAnimator animator) {
        float translate = (float) animator.getAnimatedValue();
        Logger.i(TAG, "translate is " + translate);
        // The axis is read again from the current UI style on every frame.
        if (isPhoneOrTahFullStents()) {
            inBlurView.setTranslationY(translate);
        } else {
            inBlurView.setTranslationX(translate);
        }
    }

    private void onAlphaUpdate(ValueAnimator animator) {
        float alpha = (float) animator.getAnimatedValue();
        Logger.i(TAG, "alpha is " + alpha);
        inBlurLayout.setAlpha(alpha);
    }

    private void onBlurUpdate(ValueAnimator animator) {
        int radius = (int) animator.getAnimatedValue();
        StringFormatter.logValue("radius is ", radius, TAG);
        // mBlurBitmap must have been supplied through setBlurBitmap before the blur animator runs;
        // each frame passes it to ImageUtils.blurImage and then shows it.
        ImageUtils.blurImage(context, mBlurBitmap, mBlurBitmap, radius);
        updateBlurImage();
    }

    @Override
    public void setBlurBitmap(Bitmap blurBitmap) {
        // Unlike BlurDefault, the bitmap is not shown here; it first appears on the first blur
        // frame.
        mBlurBitmap = blurBitmap;
    }

    @Override
    protected void onAnimatorStart() {
        Logger.i(TAG, "on switch mode animation start");
        showInBlurLayout();
    }

    @Override
    protected void onAnimatorEnd() {
        Logger.i(TAG, "on switch mode animation end");
    }

    @Override
    public boolean isCanInterruptAnimator() {
        return true;
    }

    @Override
    public void prepareAnimator() {
        Logger.i(TAG, "prepare start switch mode Animator");
        // Must run before initAnimator, which measures scale and translation against this rect.
        startPreviewRect = BaseUiModel.from(context).getCurrentPreviewAreaRect();
    }

    @Override
    public void initAnimator(Size targetSize, boolean needContinue) {
        isInterruptHideAnimator = needContinue;
        // A null size leaves animatorSet and the stored rects untouched, while needContinue is
        // still recorded.
        if (targetSize != null) {
            updatePreviewRect(targetSize);
            if (isPreviewSmallToBig) {
                initSmallToBigAnimator(needContinue);
            } else {
                initBigToSmallAnimator(needContinue);
            }
            // Applied to the whole set after either builder has replaced animatorSet.
            animatorSet.setInterpolator(new SmoothInterpolator());
        }
    }

    @Override
    public void initAnimator(Size targetSize) {
        // Reuses the needContinue value from the last two-argument call, which is false before any
        // such call.
        initAnimator(targetSize, isInterruptHideAnimator);
    }

    private void updateAnimatorSet(final Size newTargetSize) {
        updatePreviewRect(newTargetSize);
        // Read before cancel, because cancelling stops alphaAnimator and the check would then be
        // false.
        boolean alphaAnimatorRunning = alphaAnimator.isRunning();
        animatorSet.cancel();
        animatorSet = new AnimatorSet();
        animatorSet.addListener(animatorListener);
        // Scale and translation restart from the view's present values toward the new target, so
        // retargeting mid-run does not jump.
        if (isPreviewSmallToBig) {
            // scale
            scaleAnimator.setFloatValues(getCurrentScaleValue(), getTargetScaleValue());

            // translation
            translateAnimator.setFloatValues(getCurrentTranslateValue(), getTargetTranslation());
            // If the alpha fade was under way it continues from the current alpha; otherwise the
            // blur ramp is played again from radius 1.
            if (alphaAnimatorRunning) {
                // alpha
                alphaAnimator.setFloatValues(getCurrentAlphaValue(), 1f);
                animatorSet.playTogether(alphaAnimator, scaleAnimator, translateAnimator);
            } else {
                animatorSet.playTogether(blurAnimator, scaleAnimator, translateAnimator);
            }

        } else {
            if (alphaAnimatorRunning) {
                // alpha
                alphaAnimator.setFloatValues(getCurrentAlphaValue(), 1f);
                animatorSet.playTogether(alphaAnimator);
            } else {
                animatorSet.playTogether(blurAnimator);
            }
        }
    }

    @Override
    public void interruptAnimator() {
        // Cancels only one child: the alpha fade when it is running, otherwise the blur ramp.
        ValueAnimator interruptAnimator = alphaAnimator.isRunning() ? alphaAnimator : blurAnimator;
        interruptAnimator.cancel();
    }

    @Override
    public void continueAnimator(Size targetSize) {
        Logger.i(TAG, "continue switch mode Animator");
        // A null size does nothing; otherwise the set is rebuilt for the new target and started
        // through startAnimator.
        if (targetSize != null) {
            updateAnimatorSet(targetSize);
            startAnimator();
        }
    }

    private void updateBlurImage() {
        Log log = Log.begin(TAG, "set blurView bitmap");
        inBlurView.setImageBitmap(mBlurBitmap);
        log.end();
    }

    private void updatePreviewRect(Size targetSize) {
        Logger.d(TAG, LogMessageBuilder.create("update next mode preview rect, size is ")
                .append(targetSize.toString()).toString());
        // Small-to-big is judged against the preview rect now in use, not startPreviewRect.
        Rect currentPreviewRect = BaseUiModel.from(context).getCurrentPreviewAreaRect();
        // 计算目标比例下的 rect。
        float aspectRatio = (float) targetSize.getWidth() / (float) targetSize.getHeight();
        // For example, a 4000x3000 size gives a ratio of 1.333, and BaseUiModel returns the
        // preview rect for that ratio.
        targetPreviewRect = BaseUiModel.from(context).getPreviewAreaRect(aspectRatio);
        Logger.i(TAG, LogMessageBuilder.create("target preview rect is ")
                .append(targetPreviewRect.toString()).toString());
        if (isPhoneOrTahFullStents()) {
            // Equal sizes give false, so an unchanged size takes the blur-only big-to-small path.
            isPreviewSmallToBig = targetPreviewRect.height() > currentPreviewRect.height();
        } else {
            isPreviewSmallToBig = targetPreviewRect.width() > currentPreviewRect.width();
        }
        LogAndTextHelper.appendAndLogValue(LogMessageBuilder.create("previewSmallToBig is "), isPreviewSmallToBig, TAG);
    }

    private void showInBlurLayout() {
        // Only a GONE layout is forced to alpha 1; a visible one keeps its alpha, so a resumed
        // fade starts where it left off.
        if (inBlurLayout.getVisibility() == View.GONE) {
            inBlurLayout.setVisibility(View.VISIBLE);
            inBlurLayout.setAlpha(1f);
        }
    }
}
