/*
 * Declares the binding contract for the function_toggle_view_layout layout. It exposes one bound
 * view and one bindable ViewLayoutInfo that drives that view's size, margins, alpha, direction and
 * alignment. The concrete subclass implements setViewLayoutInfo and does the actual binding. Every
 * inflate overload ends in inflateInternal with this layout id, and bind resolves an already
 * inflated view. The single-argument inflate and bind forms fill in DataBindingUtil's default
 * component.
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
import com.hihonor.camera2.api.uiservice.ViewLayoutInfo;

public abstract class FunctionToggleViewLayoutBinding extends ViewDataBinding {
  /**
   * The one view from the layout that the binding writes layout values to; the constructor assigns
   * it and it is never replaced.
   */
  @NonNull
  public final View functionToggleView;

  /**
   * Holds the last value passed to setViewLayoutInfo and may be null; only the subclass setter
   * writes it.
   */
  @Bindable
  protected ViewLayoutInfo mViewLayoutInfo;

  protected FunctionToggleViewLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View functionToggleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.functionToggleView = functionToggleView;
  }

  /**
   * Subclasses must store the value, mark the binding dirty and request a rebind so the view picks
   * up the new values.
   */
  public abstract void setViewLayoutInfo(@Nullable ViewLayoutInfo viewLayoutInfo);

  @Nullable
  public ViewLayoutInfo getViewLayoutInfo() {
    return mViewLayoutInfo;
  }

  @NonNull
  public static FunctionToggleViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FunctionToggleViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passing null as the root with attachToRoot false, as the two-argument form does, returns an
   * unattached view tree whose layout params the caller must supply when adding it.
   */
  @NonNull
  @Deprecated
  public static FunctionToggleViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FunctionToggleViewLayoutBinding>inflateInternal(inflater, R.layout.function_toggle_view_layout, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FunctionToggleViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FunctionToggleViewLayoutBinding>inflateInternal(inflater, R.layout.function_toggle_view_layout, null, false, component);
  }

  public static FunctionToggleViewLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast assumes the view was inflated from function_toggle_view_layout; bind returns the
   * binding registered for that layout id.
   */
  @Deprecated
  public static FunctionToggleViewLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    return (FunctionToggleViewLayoutBinding)bind(component, view, R.layout.function_toggle_view_layout);
  }
}
