/*
 * Abstract binding for the function_toggle_button_layout layout: it holds the layout's TextView
 * and a ViewLayoutInfo variable whose setter a subclass implements. Each inflate and bind overload
 * that takes no component passes DataBindingUtil's default component to one that does, which hands
 * the layout id to ViewDataBinding.
 */
package com.hihonor.camera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.uiservice.ViewLayoutInfo;

public abstract class FunctionToggleButtonLayoutBinding extends ViewDataBinding {

  @NonNull
  public final TextView functionToggleButton;

  /**
   * Written only through the abstract setter; the getter returns it as stored, and it may be null.
   */
  @Bindable
  protected ViewLayoutInfo mViewLayoutInfo;

  protected FunctionToggleButtonLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView functionToggleButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.functionToggleButton = functionToggleButton;
  }

  /**
   * Implementations store the object and schedule the rebind that applies it to
   * functionToggleButton.
   */
  public abstract void setViewLayoutInfo(@Nullable ViewLayoutInfo viewLayoutInfo);

  @Nullable
  public ViewLayoutInfo getViewLayoutInfo() {
    return mViewLayoutInfo;
  }

  @NonNull
  public static FunctionToggleButtonLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component goes to the four-argument overload, so the layout id is used in one
    // place.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FunctionToggleButtonLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FunctionToggleButtonLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout id into root, attaching it only when attachToRoot is
    // true, and returns the binding for the new view.
    return ViewDataBinding.<FunctionToggleButtonLayoutBinding>inflateInternal(inflater, R.layout.function_toggle_button_layout, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FunctionToggleButtonLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller adds binding.getRoot() to a
    // parent itself.
    return ViewDataBinding.<FunctionToggleButtonLayoutBinding>inflateInternal(inflater, R.layout.function_toggle_button_layout, null, false, component);
  }

  public static FunctionToggleButtonLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FunctionToggleButtonLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Builds the binding from a view that already exists, expected to come from this layout id,
    // and casts the result to this type.
    return (FunctionToggleButtonLayoutBinding)bind(component, view, R.layout.function_toggle_button_layout);
  }
}
