/*
 * Select item that tints its icon from two flags, enabled and selected, and swaps its background
 * between a default and a dark drawable. setEnableStatus and setSelectStatus each store their flag
 * and then recolor the current icon. onPreviewChanged stores the preview flag and reruns
 * updateAntiColor. initView must run before the sizing methods, because they resize the
 * backgroundLayout that initView looks up.
 */
package com.hihonor.camera2.ui.element.selectitemview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.hihonor.camera.R;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.utils.VibrateUtil;

@SuppressLint("ViewConstructor")
public class BaseSelectItemView extends AbstractSelectItemView
    implements SelectItemPreviewChangedListener, EnableInterface,
               SelectInterface, VibratorInterface {
  protected LinearLayout backgroundLayout;
  protected boolean isEnabled = true;
  protected boolean isSelected = false;

  /**
   * Set only by onPreviewChanged; while it is true, updateAntiColor picks the default background.
   */
  private boolean inPreviewArea;

  public BaseSelectItemView(Context context) {
    this(context, null);
  }

  public BaseSelectItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Disabled takes precedence over selected: a disabled item gets the disable color whether or not
   * it is selected, and an enabled one gets the activated color when selected and the card color
   * otherwise.
   */
  private @ColorRes int getImageDrawableColor() {
    if (!isEnabled) {
      return R.color.custom_select_item_view_disable;
    } else {
      return isSelected ? R.color.magic_camera_activated : R.color.magic_camera_card_bg;
    }
  }

  @Override
  public void doVibrator() {
    // No click feedback for a disabled item, or for tapping the item that is already selected.
    if (!isEnabled || isSelected) {
      return;
    }
    VibrateUtil.doClick();
  }

  @Override
  protected void initView() {
    super.initView();

    backgroundLayout = findViewById(R.id.item_background);
  }

  @Override
  public void onPreviewChanged(boolean inPreviewArea) {
    this.inPreviewArea = inPreviewArea;
    updateAntiColor();
  }

  @Override
  protected void setDefaultItemViewParams() {
    super.setDefaultItemViewParams();

    ViewGroup.LayoutParams params = backgroundLayout.getLayoutParams();
    params.width = params.height = BACKGROUND_LAYOUT_SIZE;
    backgroundLayout.setLayoutParams(params);
  }

  @Override
  public void setEnableStatus(boolean isEnable) {
    this.isEnabled = isEnable;

    // Recolors whatever drawable itemImageView holds now, using the color for the current pair of
    // flags.
    Drawable drawable =
        changeDrawableColor(itemImageView.getDrawable(), getImageDrawableColor());
    itemImageView.setImageDrawable(drawable);
  }

  @Override
  protected void setFlipItemViewParams() {
    super.setFlipItemViewParams();

    ViewGroup.LayoutParams params = backgroundLayout.getLayoutParams();
    params.width = params.height = FLIP_BACKGROUND_LAYOUT_SIZE;
    backgroundLayout.setLayoutParams(params);
  }

  @Override
  public void setSelectStatus(boolean isSelect) {
    this.isSelected = isSelect;

    Drawable drawable =
        changeDrawableColor(itemImageView.getDrawable(), getImageDrawableColor());
    itemImageView.setImageDrawable(drawable);
  }

  @Override
  public void updateAntiColor() {
    // Returns early, skipping the superclass update too, while backgroundLayout has not been found
    // yet.
    if (backgroundLayout == null) {
      return;
    }

    Drawable background = null;
    // Default background when the inherited anti-background flag is set under the flip stents UI
    // style, or when the item is in the preview area; the dark one otherwise.
    if ((this.isAntiBackground && UiUtil.isFlipStentsUiStyle(getContext()))
        || inPreviewArea) {
      background = ContextCompat.getDrawable(context, R.drawable.select_item_view_default_bg);
    } else {
      background = ContextCompat.getDrawable(context, R.drawable.select_item_view_dark_bg);
    }
    backgroundLayout.setBackground(background);
    super.updateAntiColor();
  }
}
