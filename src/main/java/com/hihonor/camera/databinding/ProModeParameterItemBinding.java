/*
 * Declares the typed binding for the pro_mode_parameter_item layout. It keeps final references to
 * the icon holder, the icon image and the tip title and message text views, plus the bound
 * HwResourceModel. The static inflate and bind methods create or attach a binding for that layout,
 * and the overloads without a component fill in DataBindingUtil's default component. A concrete
 * subclass implements setHwresource and decides how the model reaches the views.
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
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public abstract class ProModeParameterItemBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout proModeParameterIconHolder;

  @NonNull
  public final HwImageView proModeParameterIconImageview;

  @NonNull
  public final HwTextView proModeParameterTipMsg;

  @NonNull
  public final HwTextView proModeParameterTipTitle;

  @Bindable
  protected HwResourceModel mHwresource;

  /**
   * _localFieldCount tells the base class how many observable slots the subclass will register;
   * the view arguments arrive already resolved from the inflated layout.
   */
  protected ProModeParameterItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout proModeParameterIconHolder, HwImageView proModeParameterIconImageview,
      HwTextView proModeParameterTipMsg, HwTextView proModeParameterTipTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.proModeParameterIconHolder = proModeParameterIconHolder;
    this.proModeParameterIconImageview = proModeParameterIconImageview;
    this.proModeParameterTipMsg = proModeParameterTipMsg;
    this.proModeParameterTipTitle = proModeParameterTipTitle;
  }

  public abstract void setHwresource(@Nullable HwResourceModel hwresource);

  @Nullable
  public HwResourceModel getHwresource() {
    return mHwresource;
  }

  @NonNull
  public static ProModeParameterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ProModeParameterItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  @SuppressWarnings("unchecked")
  public static ProModeParameterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the fixed layout resource; root supplies layout params and, when attachToRoot is
    // true, becomes the parent of the new view.
    return ViewDataBinding.<ProModeParameterItemBinding>inflateInternal(inflater, R.layout.pro_mode_parameter_item, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  @SuppressWarnings("unchecked")
  public static ProModeParameterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ProModeParameterItemBinding>inflateInternal(inflater, R.layout.pro_mode_parameter_item, null, false, component);
  }

  public static ProModeParameterItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @SuppressWarnings("unchecked")
  public static ProModeParameterItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Attaches a binding to a view that is already inflated; the cast assumes the view came from
    // this same layout.
    return (ProModeParameterItemBinding)bind(component, view, R.layout.pro_mode_parameter_item);
  }
}
