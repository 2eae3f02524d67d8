/*
 * Select item that marks selection by showing or hiding a ring image, and does not recolor its
 * icon. initView finds the ring view. The two sizing methods then give the icon and the ring the
 * same square size, and switch the ring drawable between its default and flip variants. There is
 * no enabled state, so only selection gates vibration.
 */
package com.hihonor.camera2.ui.element.selectitemview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.hihonor.camera.R;
import com.hihonor.camera2.utils.VibrateUtil;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

@SuppressLint("ViewConstructor")
public class CircleSelectItemView extends AbstractSelectItemView
    implements SelectInterface, VibratorInterface {
  /**
   * Ring image that is visible only while the item is selected.
   */
  private HwImageView circleView;
  protected boolean isSelected;

  public CircleSelectItemView(Context context) {
    this(context, null);
  }

  public CircleSelectItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void doVibrator() {
    // Tapping the item that is already selected gives no click feedback.
    if (isSelected) {
      return;
    }
    VibrateUtil.doClick();
  }

  @Override
  protected void initView() {
    super.initView();

    circleView = findViewById(R.id.progress_view);
  }

  @Override
  protected void setDefaultItemViewParams() {
    super.setDefaultItemViewParams();

    // Icon and ring get the same square size here, and the flip method below keeps them matched at
    // the flip size.
    ViewGroup.LayoutParams params = itemImageView.getLayoutParams();
    params.width = params.height = BACKGROUND_LAYOUT_SIZE;
    itemImageView.setLayoutParams(params);

    params = circleView.getLayoutParams();
    params.width = params.height = BACKGROUND_LAYOUT_SIZE;
    circleView.setLayoutParams(params);

    circleView.setImageResource(R.drawable.select_item_view_progress_circle);
  }

  @Override
  protected void setFlipItemViewParams() {
    super.setFlipItemViewParams();

    ViewGroup.LayoutParams params = itemImageView.getLayoutParams();
    params.width = params.height = FLIP_BACKGROUND_LAYOUT_SIZE;
    itemImageView.setLayoutParams(params);

    params = circleView.getLayoutParams();
    params.width = params.height = FLIP_BACKGROUND_LAYOUT_SIZE;
    circleView.setLayoutParams(params);

    circleView.setImageResource(R.drawable.flip_select_item_view_progress_circle);
  }

  @Override
  public AbstractSelectItemView setImageDrawable(int resId) {
    // Loads the resource through the inherited context and sets it on the icon unchanged, then
    // returns this so calls can be chained.
    Drawable drawable = ContextCompat.getDrawable(context, resId);
    itemImageView.setImageDrawable(drawable);
    return this;
  }

  @Override
  public void setSelectStatus(boolean isSelect) {
    this.isSelected = isSelect;
    // Uses GONE rather than INVISIBLE, so a hidden ring takes no layout space.
    circleView.setVisibility(isSelect ? VISIBLE : View.GONE);
  }
}
