/*
 * Binds the switch_style_layout resource to three final view fields, an icon image, a switch and a
 * title text. One nullable HwResourceModel property is exposed through an abstract setter and a
 * getter that reads the protected field. A concrete subclass passes the views to the constructor
 * and implements the setter. The static inflate and bind methods create or attach a binding for
 * this single layout, and the shorter overloads pass DataBindingUtil's default component.
 */
package com.hihonor.camera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

public abstract class SwitchStyleLayoutBinding extends ViewDataBinding {
  @NonNull
  public final HwImageView ivMenuItemIcon;

  @NonNull
  public final HwSwitch menuSwitchStyleSwitch;

  @NonNull
  public final HwTextView tvMenuItemTitle;

  @Bindable
  protected HwResourceModel mHwresource;

  /**
   * The views come by position in alphabetical field order: icon, then switch, then title.
   */
  protected SwitchStyleLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      HwImageView ivMenuItemIcon, HwSwitch menuSwitchStyleSwitch, HwTextView tvMenuItemTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivMenuItemIcon = ivMenuItemIcon;
    this.menuSwitchStyleSwitch = menuSwitchStyleSwitch;
    this.tvMenuItemTitle = tvMenuItemTitle;
  }

  /**
   * An implementing class stores the model here, and getHwresource only returns mHwresource.
   */
  public abstract void setHwresource(@Nullable HwResourceModel hwresource);

  @Nullable
  public HwResourceModel getHwresource() {
    return mHwresource;
  }

  @NonNull
  public static SwitchStyleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SwitchStyleLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SwitchStyleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.switch_style_layout; a non-null root supplies layout params, and
    // attachToRoot decides whether the view is added to it.
    return ViewDataBinding.<SwitchStyleLayoutBinding>inflateInternal(inflater, R.layout.switch_style_layout, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static SwitchStyleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SwitchStyleLayoutBinding>inflateInternal(inflater, R.layout.switch_style_layout, null, false, component);
  }

  public static SwitchStyleLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SwitchStyleLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view having been inflated from switch_style_layout, since the base
    // bind is keyed only by that layout id.
    return (SwitchStyleLayoutBinding)bind(component, view, R.layout.switch_style_layout);
  }
}
