/*
 * Base select item with a progress ring. initView finds the ring. Both sizing methods size it
 * together with the background, and it is recolored whenever selection changes. Progress values go
 * straight to the ring.
 */
package com.hihonor.camera2.ui.element.selectitemview;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.hihonor.camera.R;
import com.hihonor.camera2.commonui.DevkitUiUtil;

@SuppressLint("ViewConstructor")
public class ProgressSelectItemView extends BaseSelectItemView
    implements ProgressInterface {
  /**
   * Length in milliseconds of the resetProgress animation.
   */
  private final long RESET_ANIMATOR_DURATION = 150L;
  private ProgressBarView progressBarView;

  public ProgressSelectItemView(Context context) {
    this(context, null);
  }

  public ProgressSelectItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void initView() {
    super.initView();
    progressBarView = findViewById(R.id.progress_view);
  }

  @Override
  public void resetProgress(int targetValue) {
    // Starts from the ring's current value, so a reset from 80 to 0 counts down through integer
    // frames. Each call builds and starts its own animator.
    ValueAnimator valueAnimator =
        ValueAnimator.ofInt(progressBarView.getProgress(), targetValue);
    valueAnimator.setDuration(RESET_ANIMATOR_DURATION);
    valueAnimator.setInterpolator(
        DevkitUiUtil.getInterpolator(R.anim.cubic_bezier_interpolator_type_33_33));
    valueAnimator.addUpdateListener(
        animation -> this.setProgress((int)animation.getAnimatedValue()));
    valueAnimator.start();
  }

  @Override
  protected void setDefaultItemViewParams() {
    super.setDefaultItemViewParams();

    ViewGroup.LayoutParams params = progressBarView.getLayoutParams();
    params.width = params.height = BACKGROUND_LAYOUT_SIZE;
    progressBarView.setLayoutParams(params);
  }

  @Override
  protected void setFlipItemViewParams() {
    super.setFlipItemViewParams();

    ViewGroup.LayoutParams params = progressBarView.getLayoutParams();
    params.width = params.height = FLIP_BACKGROUND_LAYOUT_SIZE;
    progressBarView.setLayoutParams(params);
  }

  @Override
  public void setProgress(int progress) {
    progressBarView.setProgress(progress);
  }

  @Override
  public void setSelectStatus(boolean isSelect) {
    // The superclass call recolors the icon first, and then the ring color follows the same flag.
    super.setSelectStatus(isSelect);
    progressBarView.setSelected(isSelect);
  }
}
