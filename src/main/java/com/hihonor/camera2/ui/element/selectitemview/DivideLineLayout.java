/*
 * Layout whose margins follow the device orientation, taken from sticky orientation events on a
 * bus obtained from its context. It registers on attach and unregisters on detach. When a change
 * arrives while it is registered, it fades out, applies the new margins while hidden, and fades
 * back in. When it is not registered, it applies the margins at once.
 */
package com.hihonor.camera2.ui.element.selectitemview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.BusController;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.utils.AppUtil;

import org.greenrobot.eventbus.Subscribe;

@SuppressLint("ViewConstructor")
public class DivideLineLayout extends RelativeLayout {
  /**
   * Drives this view's alpha; the hide-end callback set in the constructor reapplies the margins
   * for the stored orientation.
   */
  private final GradientRotateAnimation animation = new GradientRotateAnimation();

  private Bus bus;
  /**
   * Last orientation in degrees, starting at 0, so a first event of 0 or 360 counts as no change.
   */
  private int orientation;
  private boolean isBusRegistered;

  public DivideLineLayout(Context context) {
    super(context);
    animation.setAnimationView(this);
    animation.setOnHideAnimationEndRunnable(() -> {
      setDivideLineParam(orientation);
    });
  }

  /**
   * Builds fresh wrap-content params on each call, replacing earlier margins. setMargins takes
   * left, top, right, bottom, and 90 and 270 mirror each other between left and right. Any other
   * value takes the last branch.
   */
  private void setDivideLineParam(int orientation) {
    LinearLayout.LayoutParams params =
        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                      ViewGroup.LayoutParams.WRAP_CONTENT);
    if (orientation == 270) {
      params.setMargins(
          AppUtil.getDimensionPixelSize(R.dimen.custom_divide_line_top_distance),
          AppUtil.getDimensionPixelSize(R.dimen.custom_divide_line_start_distance),
          AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_xsmall),
          0);
    } else if (orientation == 90) {
      params.setMargins(
          AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_xsmall),
          AppUtil.getDimensionPixelSize(R.dimen.custom_divide_line_start_distance),
          AppUtil.getDimensionPixelSize(R.dimen.custom_divide_line_top_distance),
          0);
    } else if (orientation == 180) {
      params.setMargins(
          0,
          AppUtil.getDimensionPixelSize(R.dimen.custom_divide_line_bottom_distance),
          AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_small),
          0);
    } else {
      params.setMargins(
          0,
          0,
          AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_small),
          0);
    }
    setLayoutParams(params);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // The flag stops a second attach from registering twice; the bus is looked up once and kept.
    if (!isBusRegistered) {
      if (bus == null && getContext() instanceof BusController) {
        bus = ((BusController)getContext()).getBus();
      }
      if (bus != null) {
        bus.register(this);
        isBusRegistered = true;
      }
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Clears the flag so that a later attach registers again.
    if (bus == null && getContext() instanceof BusController) {
      bus = ((BusController)getContext()).getBus();
    }
    if (bus != null) {
      bus.unregister(this);
      isBusRegistered = false;
    }
  }

  /**
   * Sticky, so the latest event also arrives on registration. If the bus delivers it inside
   * register, isBusRegistered is still false, and the margins are set without the fade.
   */
  @Subscribe(sticky = true)
  public void onOrientationChanged(@NonNull GlobalChangeEvent.OrientationChanged event) {
    int orientationChanged = event.getOrientationChanged();
    if (orientationChanged == -1) {
      return;
    }
    // Example: 450 becomes 90; a negative value keeps its sign and falls to the last margin
    // branch.
    orientationChanged = orientationChanged % 360;
    if (orientationChanged == orientation) {
      return;
    }
    orientation = orientationChanged;
    if (!isBusRegistered) {
      setDivideLineParam(orientationChanged);
    } else {
      animation.startAnimation();
    }
  }
}
