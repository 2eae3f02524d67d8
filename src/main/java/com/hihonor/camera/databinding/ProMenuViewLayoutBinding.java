/*
 * Declares the binding type for pro_menu_view_layout: one bound view, proMenuBarView, and one
 * bindable ViewLayoutInfo variable that a subclass sets through setViewLayoutInfo. The static
 * inflate and bind overloads all end in ViewDataBinding.inflateInternal or bind with this layout's
 * resource id, using the default component when none is given.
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

public abstract class ProMenuViewLayoutBinding extends ViewDataBinding {
  @NonNull
  public final View proMenuBarView;

  @Bindable
  protected ViewLayoutInfo mViewLayoutInfo;

  protected ProMenuViewLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View proMenuBarView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.proMenuBarView = proMenuBarView;
  }

  public abstract void setViewLayoutInfo(@Nullable ViewLayoutInfo viewLayoutInfo);

  @Nullable
  public ViewLayoutInfo getViewLayoutInfo() {
    return mViewLayoutInfo;
  }

  /**
   * Overloads without a component pass DataBindingUtil's default component to the deprecated
   * overloads below.
   */
  @NonNull
  public static ProMenuViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ProMenuViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ProMenuViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ProMenuViewLayoutBinding)ViewDataBinding.inflateInternal(inflater, R.layout.pro_menu_view_layout, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ProMenuViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the root view to a
    // container itself.
    return (ProMenuViewLayoutBinding)ViewDataBinding.inflateInternal(inflater, R.layout.pro_menu_view_layout, null, false, component);
  }

  /**
   * For a view that is already inflated from pro_menu_view_layout, rather than inflating a new
   * one.
   */
  public static ProMenuViewLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ProMenuViewLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ProMenuViewLayoutBinding)bind(component, view, R.layout.pro_menu_view_layout);
  }
}
