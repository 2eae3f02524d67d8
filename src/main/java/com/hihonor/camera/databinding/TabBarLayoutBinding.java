/*
 * Declares the tab bar layout binding: four public view references for the bar, its items, its
 * flash options and the holder, plus a bindable ViewLayoutInfo. Every inflate overload ends in
 * inflateInternal with R.layout.tab_bar_layout, and every bind overload ends in
 * ViewDataBinding.bind with the same layout. A concrete subclass must implement setViewLayoutInfo
 * to store the value and schedule a rebind.
 */
package com.hihonor.camera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.uiservice.ViewLayoutInfo;
import com.hihonor.camera2.uiservice.widget.ex.LinearLayoutEx;
import com.hihonor.camera2.uiservice.widget.ex.RelativeLayoutEx;

public abstract class TabBarLayoutBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayoutEx lytTabBar;

  @NonNull
  public final LinearLayoutEx lytTabBarFlashOptions;

  @NonNull
  public final RelativeLayout lytTabBarItems;

  @NonNull
  public final RelativeLayout tabBarHolder;

  /**
   * Read by the subclass's executeBindings; null is allowed and leads to default values being
   * applied.
   */
  @Bindable
  protected ViewLayoutInfo mViewLayoutInfo;

  protected TabBarLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayoutEx lytTabBar, LinearLayoutEx lytTabBarFlashOptions,
      RelativeLayout lytTabBarItems, RelativeLayout tabBarHolder) {
    super(_bindingComponent, _root, _localFieldCount);
    this.lytTabBar = lytTabBar;
    this.lytTabBarFlashOptions = lytTabBarFlashOptions;
    this.lytTabBarItems = lytTabBarItems;
    this.tabBarHolder = tabBarHolder;
  }

  /**
   * Implementations are expected to store the value in mViewLayoutInfo and request a rebind.
   */
  public abstract void setViewLayoutInfo(@Nullable ViewLayoutInfo viewLayoutInfo);

  @Nullable
  public ViewLayoutInfo getViewLayoutInfo() {
    return mViewLayoutInfo;
  }

  @NonNull
  public static TabBarLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the process-wide default DataBindingComponent, which may be null.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static TabBarLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TabBarLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passing attachToRoot true adds the inflated tree to root; with a null root the result stays
    // unattached.
    return ViewDataBinding.<TabBarLayoutBinding>inflateInternal(inflater, R.layout.tab_bar_layout, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static TabBarLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching.
    return ViewDataBinding.<TabBarLayoutBinding>inflateInternal(inflater, R.layout.tab_bar_layout, null, false, component);
  }

  public static TabBarLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TabBarLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the result of binding an already inflated view against tab_bar_layout to this type.
    return (TabBarLayoutBinding)bind(component, view, R.layout.tab_bar_layout);
  }
}
