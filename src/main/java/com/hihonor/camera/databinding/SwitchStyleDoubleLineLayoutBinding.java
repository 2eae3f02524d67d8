/*
 * Binds the switch_style_double_line_layout resource, turning an image, a linear layout, a remark
 * text, a switch and a title text into final public fields. One nullable HwResourceModel property
 * is exposed through an abstract setter and a plain getter. SwitchStyleDoubleLineLayoutBindingImpl
 * implements that setter, and the static inflate and bind methods create or attach a binding for
 * this single layout.
 */
package com.hihonor.camera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.hihonor.camera.R;
import com.hihonor.camera2.ui.model.HwResourceModel;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public abstract class SwitchStyleDoubleLineLayoutBinding extends ViewDataBinding {
  @NonNull
  public final HwImageView menuSwitchStyleImg;

  @NonNull
  public final LinearLayout menuSwitchStyleLayout;

  @NonNull
  public final HwTextView menuSwitchStyleRemark;

  @NonNull
  public final HwSwitch menuSwitchStyleSwitch;

  @NonNull
  public final HwTextView menuSwitchStyleTitle;

  /**
   * Written by setHwresource in the implementation, which also marks the binding dirty, while
   * getHwresource returns it unchanged.
   */
  @Bindable
  protected HwResourceModel mHwresource;

  /**
   * The five views arrive in alphabetical field order, which differs from the slot numbers the
   * implementation assigns, so its casts from the bindings array must follow this parameter list
   * rather than the array indices.
   */
  protected SwitchStyleDoubleLineLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, HwImageView menuSwitchStyleImg, LinearLayout menuSwitchStyleLayout,
      HwTextView menuSwitchStyleRemark, HwSwitch menuSwitchStyleSwitch,
      HwTextView menuSwitchStyleTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.menuSwitchStyleImg = menuSwitchStyleImg;
    this.menuSwitchStyleLayout = menuSwitchStyleLayout;
    this.menuSwitchStyleRemark = menuSwitchStyleRemark;
    this.menuSwitchStyleSwitch = menuSwitchStyleSwitch;
    this.menuSwitchStyleTitle = menuSwitchStyleTitle;
  }

  public abstract void setHwresource(@Nullable HwResourceModel hwresource);

  @Nullable
  public HwResourceModel getHwresource() {
    return mHwresource;
  }

  /**
   * Uses DataBindingUtil's default component, and every overload ends in inflateInternal with
   * R.layout.switch_style_double_line_layout.
   */
  @NonNull
  public static SwitchStyleDoubleLineLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SwitchStyleDoubleLineLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SwitchStyleDoubleLineLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When root is non-null, its layout params apply to the inflated view, and attachToRoot
    // decides whether the view is also added to root.
    return ViewDataBinding.<SwitchStyleDoubleLineLayoutBinding>inflateInternal(inflater, R.layout.switch_style_double_line_layout, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static SwitchStyleDoubleLineLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SwitchStyleDoubleLineLayoutBinding>inflateInternal(inflater, R.layout.switch_style_double_line_layout, null, false, component);
  }

  public static SwitchStyleDoubleLineLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SwitchStyleDoubleLineLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view was inflated from switch_style_double_line_layout, since
    // ViewDataBinding.bind is keyed only by that layout id.
    return (SwitchStyleDoubleLineLayoutBinding)bind(component, view, R.layout.switch_style_double_line_layout);
  }
}
