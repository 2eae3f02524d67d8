/*
 * Draws a two-part clapper board icon into an offscreen bitmap and animates the upper piece
 * opening and closing by changing its angle. Every angle change goes through setRotation, which
 * repaints the bitmap via updateBitmap, while animator update listeners call invalidateSelf so the
 * new bitmap gets shown. animateOtherToSelf and animateSelfToOther build fresh enter and exit
 * animators and start them in AnimatorSets, cancelling earlier ones on exit; start and stop run an
 * extra rotation chosen by the configuration's zoom type. getAnimateDrawable makes a copy carrying
 * the current angle, ratio, configuration and the dependency's rotateDegree.
 */
package com.hihonor.camera2.ui.element.drawable.unit.video;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Property;
import android.view.View;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.plugin.configuration.ModeConfiguration;
import com.hihonor.camera2.ui.element.DrawableConstantValues;
import com.hihonor.camera2.ui.element.drawable.configuration.CircleDrawableConfiguration;
import com.hihonor.camera2.ui.element.drawable.unit.CircleDrawable;
import com.hihonor.camera2.utils.AppUtil;

public class ClapperBoardDrawable extends CircleDrawable implements ModeConfiguration.FooterCenterAnimatable {

  /**
   * Widest opening angle in degrees, reached by the start animation for zoom types other than 0
   * and 2.
   */
  private static final float MAX_ROTATION = 40.4f;
  /**
   * Peak angle of the enter animation before it settles back to NORMAL_ROTATION.
   */
  private static final float MAX_ROTATION_17 = 17.0f;
  private static final float MIN_ROTATION = 0.0f;
  /**
   * Resting angle: reset sets it, the enter animation ends on it, and zoom type 2 animates to it.
   */
  private static final float NORMAL_ROTATION = 14.0f;
  /**
   * Fixed bitmap size in pixels; this and the offsets below are converted from dp once, when the
   * class loads.
   */
  private static final int BOUND_WIDTH = AppUtil.dpToPixel(35.5f);
  private static final int BOUND_HEIGHT = AppUtil.dpToPixel(35.5f);

  private static final int CLAPPER_BOARD_UP_LEFT = AppUtil.dpToPixel(7.75f);
  private static final int CLAPPER_BOARD_DOWN_TOP = AppUtil.dpToPixel(16f);
  private static final int CLAPPER_BOARD_DOWN_LEFT = AppUtil.dpToPixel(7.75f);
  /**
   * Point around which the upper piece turns, in bitmap coordinates before rotateDegree is
   * applied.
   */
  private static final int ROTATION_PIVOT_X = AppUtil.dpToPixel(8.8f);
  private static final int ROTATION_PIVOT_Y = AppUtil.dpToPixel(16.7f);
  private Drawable clapperBoardDown;
  private Drawable clapperBoardUp;
  /**
   * Current opening angle of the upper piece in degrees, where 0 is closed; boxed because
   * rotationProperty works in Float.
   */
  private Float rotation = 0.0f;
  /**
   * Reused by the enter, exit and start paths, each replacing the previous animator; isRunning
   * checks only this one.
   */
  private ValueAnimator rotationAnimation;
  private ValueAnimator zoomExpandAnimator;
  private ValueAnimator rotationAnimation2;
  /**
   * Kept so animateSelfToOther can cancel an enter animation still in flight.
   */
  private AnimatorSet recordToShutterSet;
  /**
   * Kept so stopRotationAnimator cancels the two-step enter rotation together with
   * rotationAnimation.
   */
  private AnimatorSet recordToShutterRotationSet;
  private Canvas canvas;
  /**
   * Extra rotation in degrees applied to the whole picture around the bitmap centre.
   */
  private int rotateDegree = 0;

  /**
   * Every animator here targets this drawable, so get reading the enclosing field and set going
   * through setRotation act on the same object; set repaints the bitmap on each frame.
   */
  private Property<ClapperBoardDrawable, Float> rotationProperty =
      new Property<ClapperBoardDrawable, Float>(Float.class, "rotation") {
        @Override
        public Float get(ClapperBoardDrawable object) {
          return rotation;
        }

        @Override
        public void set(@NonNull ClapperBoardDrawable object, Float value) {
          object.setRotation(value);
        }
      };

  public ClapperBoardDrawable(Context context, int id) {
    this(context, id, 0);
  }

  /**
   * Loads both pieces at their intrinsic size and gives them the current layout direction; the
   * final updateBitmap returns early while no bitmap exists.
   */
  public ClapperBoardDrawable(Context context, int id, int rotateDegree) {
    super(context, id, new CircleDrawableConfiguration());
    clapperBoardDown = context.getDrawable(R.drawable.ic_movie_mode_clapper_board_down);
    clapperBoardDown.setBounds(
        0, 0, clapperBoardDown.getIntrinsicWidth(), clapperBoardDown.getIntrinsicHeight());
    clapperBoardUp = context.getDrawable(R.drawable.ic_movie_mode_clapper_board_up);
    clapperBoardUp.setBounds(
        0, 0, clapperBoardUp.getIntrinsicWidth(), clapperBoardUp.getIntrinsicHeight());
    int layoutDirection = AppUtil.isLayoutDirectionRtl() ? View.LAYOUT_DIRECTION_RTL
        : View.LAYOUT_DIRECTION_LTR;
    clapperBoardDown.setLayoutDirection(layoutDirection);
    clapperBoardUp.setLayoutDirection(layoutDirection);
    this.rotateDegree = rotateDegree;
    updateBitmap();
  }

  /**
   * rotation核心逻辑.
   */
  private void updateBitmap() {
    // Returns until initBitmap has created both the bitmap and its canvas.
    if (bitmap == null) {
      return;
    }
    // The canvas persists between redraws, so the outer save/restore keeps the whole-picture
    // rotation from building up frame after frame.
    canvas.save();
    canvas.rotate(rotateDegree, rect.centerX(), rect.centerY());
    // Erases the previous frame; CLEAR mode wipes pixels instead of blending transparent over
    // them.
    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    canvas.save();
    // The lower piece never moves: it sits at a fixed offset inside its own save/restore so that
    // offset does not reach the upper piece.
    canvas.translate(CLAPPER_BOARD_DOWN_LEFT, CLAPPER_BOARD_DOWN_TOP);
    clapperBoardDown.draw(canvas);
    canvas.restore();
    canvas.save();
    // RTL: the pivot shifts right by the upper piece's width and the turn is rotation minus 180
    // degrees, laying the piece out from the opposite side before the final offset.
    if (AppUtil.isLayoutDirectionRtl()) {
      canvas.translate(
          ROTATION_PIVOT_X + clapperBoardUp.getIntrinsicWidth(), ROTATION_PIVOT_Y);
      canvas.rotate(-(180f - rotation));
      canvas.translate(ROTATION_PIVOT_X - CLAPPER_BOARD_UP_LEFT, 0);
    } else {
      // LTR: move to the pivot, turn counterclockwise by rotation, then shift so the piece's
      // lower-left corner lands on (CLAPPER_BOARD_UP_LEFT, ROTATION_PIVOT_Y) at angle 0; at 14
      // degrees the piece is lifted 14 degrees about the pivot.
      canvas.translate(ROTATION_PIVOT_X, ROTATION_PIVOT_Y);
      canvas.rotate(-rotation);
      canvas.translate(CLAPPER_BOARD_UP_LEFT - ROTATION_PIVOT_X,
          -clapperBoardUp.getIntrinsicHeight());
    }
    clapperBoardUp.draw(canvas);
    canvas.restore();
    canvas.restore();
  }

  /**
   * 从其他预览模式过渡到视频预览模式时，快门按钮动画.
   */
  @Override
  public void animateOtherToSelf() {
    // Starts closed; the field is set directly, so the bitmap changes only when the rotation
    // animators push values through setRotation.
    rotation = MIN_ROTATION;
    // All animators must exist before initValuesSetRecordToShutter, which plays them.
    initAnimateRecordToShutterZoom();
    initAnimateRecordToShutterAlpha();
    initAnimateRecordToShutterExpandZoom();
    initAnimateRecordToShutterRotation();
    initAnimateRecordToShutterRotation2();
    initValuesSetRecordToShutter();
  }

  private void initAnimateRecordToShutterZoom() {
    // Enter shrink: ratio 1.0 to 0.95 over 200 ms, reusing the inherited zoomAnimator field.
    zoomAnimator =
        ObjectAnimator.ofPropertyValuesHolder(
            this, PropertyValuesHolder.ofFloat(ratioProperty, 1.0f, 0.95f));
    zoomAnimator.setDuration(200L);
    zoomAnimator.setInterpolator(DrawableConstantValues.standardInterporlator);
    zoomAnimator.setStartDelay(0);
    zoomAnimator.addUpdateListener(this::invalidateForRecordToShutterZoom);
  }

  private void initAnimateRecordToShutterAlpha() {
    // Fades in from 0 to 255 between 50 and 100 ms.
    fadeAnimator =
        ObjectAnimator.ofPropertyValuesHolder(
            this, PropertyValuesHolder.ofInt(alphaProperty, 0, 255));
    fadeAnimator.setDuration(50L);
    fadeAnimator.setInterpolator(DrawableConstantValues.sharpInterpolator);
    fadeAnimator.setStartDelay(50L);
    fadeAnimator.addUpdateListener(this::invalidateForRecordToShutterAlpha);
  }

  private void initAnimateRecordToShutterRotation() {
    // Opens the upper piece from 0 to 17 degrees between 50 and 200 ms.
    rotationAnimation =
        ObjectAnimator.ofPropertyValuesHolder(
            this, PropertyValuesHolder.ofFloat(
                rotationProperty, MIN_ROTATION, MAX_ROTATION_17));
    rotationAnimation.setDuration(150L);
    rotationAnimation.setInterpolator(DrawableConstantValues.standardInterporlator);
    rotationAnimation.setStartDelay(50L);
    rotationAnimation.addUpdateListener(this::invalidateForRecordToShutterRotation);
  }

  private void initAnimateRecordToShutterExpandZoom() {
    // Grows back from 0.95 to 1.0; the animator set orders it after the shrink.
    zoomExpandAnimator =
        ObjectAnimator.ofPropertyValuesHolder(
            this, PropertyValuesHolder.ofFloat(ratioProperty, 0.95f, 1.0f));
    zoomExpandAnimator.setDuration(100L);
    zoomExpandAnimator.setInterpolator(DrawableConstantValues.standardInterporlator);
    zoomExpandAnimator.setStartDelay(0);
    zoomExpandAnimator.addUpdateListener(this::invalidateForRecordToShutterExpandZoom);
  }

  private void initAnimateRecordToShutterRotation2() {
    // Settles from 17 back to the resting 14 degrees once the first rotation ends.
    rotationAnimation2 =
        ObjectAnimator.ofPropertyValuesHolder(
            this,
            PropertyValuesHolder.ofFloat(
                rotationProperty, MAX_ROTATION_17, NORMAL_ROTATION));
    rotationAnimation2.setDuration(100L);
    rotationAnimation2.setInterpolator(DrawableConstantValues.standardInterporlator);
    rotationAnimation2.setStartDelay(0);
    rotationAnimation2.addUpdateListener(this::invalidateForRecordToShutterRotation2);
  }

  private void initValuesSetRecordToShutter() {
    AnimatorSet animatorSet = new AnimatorSet();
    // Timeline: shrink 0–200 ms with the fade at 50–100 ms, then expand 200–300 ms.
    animatorSet
        .play(zoomAnimator)
        .with(fadeAnimator)
        .before(zoomExpandAnimator);
    recordToShutterSet = animatorSet;
    animatorSet.start();
    // Rotation runs in a second set started at the same moment: open 50–200 ms, settle 200–300 ms,
    // ending at NORMAL_ROTATION.
    AnimatorSet animatorSet2 = new AnimatorSet();
    animatorSet2.play(rotationAnimation)
        .before(rotationAnimation2);
    recordToShutterRotationSet = animatorSet2;
    animatorSet2.start();
  }

  private void invalidateForRecordToShutterAlpha(ValueAnimator animation) {
    invalidateSelf();
  }


  /**
   * 从视频预览模式过渡到其他预览模式时，快门按钮动画.
   */
  @Override
  public void animateSelfToOther() {
    // Stops an enter animation first so it cannot keep writing ratio, alpha or angle while the
    // exit runs.
    if (recordToShutterSet != null) {
      recordToShutterSet.cancel();
    }
    stopRotationAnimator();
    initAnimateShutterToRecordZoom();
    initAnimateShutterToRecordAlpha();
    initAnimateShutterToRecordRotation();
    initValuesSetShutterToRecord();
  }

  private void initAnimateShutterToRecordZoom() {
    // Starts from the current ratio so an interrupted enter continues from where it stopped; for
    // example 0.97 goes to 1.0 over 100 ms.
    zoomAnimator =
        ObjectAnimator.ofPropertyValuesHolder(
            this, PropertyValuesHolder.ofFloat(ratioProperty, ratio, 1.0f));
    zoomAnimator.setDuration(100L);
    zoomAnimator.setInterpolator(DrawableConstantValues.sharpInterpolator);
    zoomAnimator.setStartDelay(0);
    zoomAnimator.addUpdateListener(this::invalidateForShutterToRecordZoom);
  }

  private void initAnimateShutterToRecordAlpha() {
    fadeAnimator =
        ObjectAnimator.ofPropertyValuesHolder(
            this, PropertyValuesHolder.ofInt(alphaProperty, 255, 0));
    fadeAnimator.setDuration(50L);
    fadeAnimator.setInterpolator(DrawableConstantValues.standardInterporlator);
    fadeAnimator.setStartDelay(50L);
    fadeAnimator.addUpdateListener(this::invalidateForShutterToRecordAlpha);
  }

  private void initAnimateShutterToRecordRotation() {
    // Reads rotation after the earlier animators were cancelled, so the piece closes from its
    // current angle to 0 in 50 ms.
    rotationAnimation =
        ObjectAnimator.ofPropertyValuesHolder(
            this,
            PropertyValuesHolder.ofFloat(rotationProperty, rotation, MIN_ROTATION));
    rotationAnimation.setDuration(50L);
    rotationAnimation.setInterpolator(DrawableConstantValues.sharpInterpolator);
    rotationAnimation.setStartDelay(0);
    rotationAnimation.addUpdateListener(this::invalidateForShutterToRecordRotation);
  }

  private void initValuesSetShutterToRecord() {
    AnimatorSet animatorSet = new AnimatorSet();
    // All three start together; the fade still waits its own 50 ms, so everything finishes by 100
    // ms.
    animatorSet.play(zoomAnimator).with(rotationAnimation).with(fadeAnimator);
    animatorSet.start();
  }

  private void invalidateForRecordToShutterZoom(ValueAnimator animation) {
    invalidateSelf();
  }

  private void invalidateForRecordToShutterRotation(ValueAnimator animation) {
    invalidateSelf();
  }

  private void invalidateForRecordToShutterExpandZoom(ValueAnimator animation) {
    invalidateSelf();
  }

  private void invalidateForRecordToShutterRotation2(ValueAnimator animation) {
    invalidateSelf();
  }

  private void invalidateForShutterToRecordAlpha(ValueAnimator animation) {
    invalidateSelf();
  }

  private void invalidateForShutterToRecordZoom(ValueAnimator animation) {
    invalidateSelf();
  }

  private void invalidateForShutterToRecordRotation(ValueAnimator animation) {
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
    // The copy shares this configuration object, takes the current angle and ratio, starts opaque
    // for a self-to-other transition and transparent otherwise, and takes rotateDegree from the
    // dependency, replacing the value passed to the constructor.
    ClapperBoardDrawable animateDrawable = new ClapperBoardDrawable(cameraContext, resId,
        rotateDegree);
    animateDrawable.configuration = configuration;
    animateDrawable.rotation = rotation;
    animateDrawable.ratio = ratio;
    animateDrawable.setAlpha(dependency.isSelfToOther ? 255 : 0);
    animateDrawable.rotateDegree = dependency.rotateDegree;
    return animateDrawable;
  }


  @Override
  protected void initBitmap() {
    // Bitmap size is fixed regardless of the drawable's bounds; rect matches it, the canvas keeps
    // drawing into it, and the first frame is painted at once.
    bitmap = Bitmap.createBitmap(BOUND_WIDTH, BOUND_HEIGHT, Bitmap.Config.ARGB_8888);
    rect.set(new RectF(0, 0, (float) bitmap.getWidth(), (float) bitmap.getHeight()));
    canvas = new Canvas(bitmap);
    updateBitmap();
  }

  @Override
  public boolean isRunning() {
    // Also reports running while rotationAnimation is active, since that animator is started here
    // and not by the superclass.
    return super.isRunning() || rotationAnimation != null && rotationAnimation.isRunning();
  }

  /**
   * 重置所有动画到 IDLE 状态的 DRAWABLE.
   */
  @Override
  public void reset() {
    // Cancel first so a running animator cannot overwrite the resting angle set next.
    stopRotationAnimator();
    setRotation(NORMAL_ROTATION);
    super.reset();
  }

  /**
   * Each call repaints the whole bitmap; showing it is left to invalidateSelf in the animator
   * listeners or to other callers.
   */
  public void setRotation(Float value) {
    rotation = value;
    updateBitmap();
  }


  /**
   * 使 DRAWABLE 播放动画.
   */
  @Override
  public void start() {
    // Empty drawables neither start nor stop anything.
    if (isEmpty) {
      return;
    }
    // Zoom type 0 skips the rotation; any other type runs it alongside the superclass animation.
    if (configuration.getZoomType() != 0) {
      startRotationAnimator();
    }
    super.start();
  }

  private void startRotationAnimator() {
    // Cancel first so only one animator drives the angle.
    stopRotationAnimator();
    initStartRotationAnimator();
    rotationAnimation.start();
  }

  private void initStartRotationAnimator() {
    // Zoom type 2 moves to 14 degrees in 200 ms; any other non-zero type opens to 40.4 degrees in
    // 125 ms, both starting from the current angle, for example 14 to 40.4.
    float rotationMax = configuration.getZoomType() == 2 ? NORMAL_ROTATION : MAX_ROTATION;
    long duration = configuration.getZoomType() == 2 ? 200 : 125;
    rotationAnimation =
        ObjectAnimator.ofPropertyValuesHolder(
            this,
            PropertyValuesHolder.ofFloat(rotationProperty, rotation, rotationMax));
    rotationAnimation.setDuration(duration);
    rotationAnimation.setInterpolator(DrawableConstantValues.sharpInterpolator);
    rotationAnimation.setStartDelay(configuration.getZoomDelay());
    // Only the main zoom invalidates per frame; otherwise the bitmap still updates through
    // setRotation, but repainting relies on other invalidation.
    if (configuration.isMainZoom()) {
      rotationAnimation.addUpdateListener(this::invalidateForStartRotation);
    }
  }

  private void invalidateForStartRotation(ValueAnimator animation) {
    invalidateSelf();
  }

  private void stopRotationAnimator() {
    // Null checks cover calls before any animation was built; cancelling leaves rotation at its
    // current value.
    if (rotationAnimation != null) {
      rotationAnimation.cancel();
    }
    if (recordToShutterRotationSet != null) {
      recordToShutterRotationSet.cancel();
    }
  }

  /**
   * 使 DRAWABLE 停止播放动画.
   */
  @Override
  public void stop() {
    if (isEmpty) {
      return;
    }
    // Rotation is cancelled before the superclass stops its own animators.
    stopRotationAnimator();
    super.stop();
  }
}
