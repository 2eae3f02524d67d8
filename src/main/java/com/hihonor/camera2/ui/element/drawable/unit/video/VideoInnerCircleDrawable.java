/*
 * Shutter-centre circle that animates its size ratio and alpha when the footer switches into or
 * out of this mode. Each transition first reads a scale factor from
 * Util.getShutterBtnAnimateFactor and multiplies every ratio keyframe by it, then rebuilds the
 * inherited zoomAnimator and fadeAnimator and plays them in an AnimatorSet. getAnimateDrawable
 * makes a copy sharing the configuration and ratio, with alpha set by transition direction.
 */
package com.hihonor.camera2.ui.element.drawable.unit.video;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.hihonor.camera2.api.plugin.configuration.ModeConfiguration;
import com.hihonor.camera2.ui.element.DrawableConstantValues;
import com.hihonor.camera2.ui.element.drawable.configuration.CircleDrawableConfiguration;
import com.hihonor.camera2.ui.element.drawable.unit.CircleDrawable;
import com.hihonor.camera2.utils.Util;

public class VideoInnerCircleDrawable extends CircleDrawable implements
    ModeConfiguration.FooterCenterAnimatable {

  /**
   * Ratio multiplier refreshed at the start of each transition; it stays 1.0 until the first one.
   */
  private float factor = 1.0f;
  private ValueAnimator zoomExpandAnimator;

  public VideoInnerCircleDrawable(Context context, int id) {
    super(context, id);
  }

  public VideoInnerCircleDrawable(Context context, int id,
      CircleDrawableConfiguration configuration) {
    super(context, id, configuration);
  }

  /**
   * 从其他预览模式过渡到视频预览模式时，快门按钮动画.
   */
  @Override
  public void animateOtherToSelf() {
    // Read before the animators are built because every ratio keyframe uses it.
    factor = Util.getShutterBtnAnimateFactor();
    initAnimateRecordToShutterAlpha();
    initAnimateRecordToShutterZoom();
    initAnimateRecordToShutterExpandZoom();
    initValuesSetRecordToShutter();
  }

  private void initAnimateRecordToShutterZoom() {
    // With factor 1, the ratio shrinks from 1.2 to 0.95 over 200 ms; a larger factor scales both
    // ends.
    zoomAnimator =
        ObjectAnimator.ofPropertyValuesHolder(
            this, PropertyValuesHolder.ofFloat(ratioProperty, 1.2f * factor, 0.95f * factor));
    zoomAnimator.setDuration(200L);
    zoomAnimator.setInterpolator(DrawableConstantValues.standardInterporlator);
    zoomAnimator.setStartDelay(0);
    zoomAnimator.addUpdateListener(this::invalidateForRecordToShutterZoom);
  }

  private void initAnimateRecordToShutterAlpha() {
    fadeAnimator =
        ObjectAnimator.ofPropertyValuesHolder(
            this, PropertyValuesHolder.ofInt(alphaProperty, 0, 255));
    fadeAnimator.setDuration(50L);
    fadeAnimator.setInterpolator(DrawableConstantValues.sharpInterpolator);
    fadeAnimator.setStartDelay(50L);
    fadeAnimator.addUpdateListener(this::invalidateForRecordToShutterAlpha);
  }

  private void initAnimateRecordToShutterExpandZoom() {
    // Grows from 0.95 to 1.0 times factor once the shrink has finished.
    zoomExpandAnimator =
        ObjectAnimator.ofPropertyValuesHolder(
            this, PropertyValuesHolder.ofFloat(
                ratioProperty, 0.95f * factor, 1.0f * factor));
    zoomExpandAnimator.setDuration(100L);
    zoomExpandAnimator.setInterpolator(DrawableConstantValues.standardInterporlator);
    zoomExpandAnimator.setStartDelay(0);
    zoomExpandAnimator.addUpdateListener(this::invalidateForRecordToShutterExpandZoom);
  }

  private void initValuesSetRecordToShutter() {
    AnimatorSet animatorSet = new AnimatorSet();
    // The fade runs 50–100 ms inside the 200 ms shrink; the expand follows and ends at 300 ms.
    animatorSet.play(zoomAnimator)
        .with(fadeAnimator)
        .before(zoomExpandAnimator);
    animatorSet.start();
  }

  private void invalidateForRecordToShutterAlpha(ValueAnimator animation) {
    invalidateSelf();
  }


  /**
   * 从视频预览模式过渡到其他预览模式时，快门按钮动画.
   */
  @Override
  public void animateSelfToOther() {
    // Refreshed again so the exit keyframes use the current factor.
    factor = Util.getShutterBtnAnimateFactor();
    initAnimateShutterToRecordZoom();
    initAnimateShutterToRecordAlpha();
    initValuesSetShutterToRecord();
  }

  private void initAnimateShutterToRecordZoom() {
    // Starts from the current ratio times factor; with factor 1 and ratio 0.97, it goes to 1.0 in
    // 100 ms.
    zoomAnimator =
        ObjectAnimator.ofPropertyValuesHolder(
            this, PropertyValuesHolder.ofFloat(
                ratioProperty, ratio * factor, 1.0f * factor));
    zoomAnimator.setDuration(100L);
    zoomAnimator.setInterpolator(DrawableConstantValues.sharpInterpolator);
    zoomAnimator.setStartDelay(0);
    zoomAnimator.addUpdateListener(this::invalidateForShutterToRecordZoom);
  }

  private void initAnimateShutterToRecordAlpha() {
    fadeAnimator =
        ObjectAnimator.ofPropertyValuesHolder(
            this,
            PropertyValuesHolder.ofInt(alphaProperty, 255, 0));
    fadeAnimator.setDuration(50L);
    fadeAnimator.setInterpolator(DrawableConstantValues.sharpInterpolator);
    fadeAnimator.setStartDelay(50L);
    fadeAnimator.addUpdateListener(animation -> invalidateSelf());
  }

  private void initValuesSetShutterToRecord() {
    AnimatorSet animatorSet = new AnimatorSet();
    // Unlike the enter path, the fade waits for the zoom: it starts when the zoom ends plus its
    // own 50 ms delay, about 150–200 ms.
    animatorSet.play(zoomAnimator).before(fadeAnimator);
    animatorSet.start();
  }

  private void invalidateForShutterToRecordZoom(ValueAnimator animation) {
    invalidateSelf();
  }

  private void invalidateForRecordToShutterZoom(ValueAnimator animation) {
    invalidateSelf();
  }

  private void invalidateForRecordToShutterExpandZoom(ValueAnimator animation) {
    invalidateSelf();
  }

  @Override
  public Drawable getAnimateDrawable() {
    return getAnimateDrawable(new AnimatableDependency());
  }

  /**
   * 拷贝 CircleDrawableConfiguration 中的属性到动画DRAWABLE.
   */
  @Override
  public Drawable getAnimateDrawable(AnimatableDependency dependency) {
    // Built with the default configuration, then switched to share this one; factor is not copied,
    // so the copy uses 1.0 until its own transition reads it.
    VideoInnerCircleDrawable animateDrawable = new VideoInnerCircleDrawable(cameraContext, resId);
    animateDrawable.configuration = configuration;
    animateDrawable.ratio = ratio;
    // Opaque for a self-to-other transition, transparent otherwise.
    animateDrawable.setAlpha(dependency.isSelfToOther ? 255 : 0);
    return animateDrawable;
  }
}
