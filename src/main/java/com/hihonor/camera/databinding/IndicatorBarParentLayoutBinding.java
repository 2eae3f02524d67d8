/*
 * Declares the binding contract for the indicator_bar_parent_layout layout. It exposes the
 * layout's RelativeLayout area and a ViewStubProxy wrapping a stub that can be inflated later. It
 * also holds two bindable variables, a Location and a BaseUiModel, whose abstract setters a
 * concrete subclass implements. The static inflate and bind overloads resolve this layout id in
 * the same way as the other bindings here. Forms without a component argument fill in
 * DataBindingUtil's default component.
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
import androidx.databinding.ViewStubProxy;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.ui.model.BaseUiModel;

public abstract class IndicatorBarParentLayoutBinding extends ViewDataBinding {
  /**
   * Wraps the view stub in the layout; code that needs the stub's content goes through this proxy,
   * which stands in for the stub until it is inflated.
   */
  @NonNull
  public final ViewStubProxy indicatorBarLayoutStub;

  /**
   * The RelativeLayout from the layout, assigned once in the constructor and never replaced.
   */
  @NonNull
  public final RelativeLayout indicatorBarParentArea;

  /**
   * Last value given to setLocation and may be null; only the subclass setter writes it.
   */
  @Bindable
  protected Location mLocation;

  /**
   * Last value given to setUiModel and may be null; the getter returns it unchanged.
   */
  @Bindable
  protected BaseUiModel mUiModel;

  protected IndicatorBarParentLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ViewStubProxy indicatorBarLayoutStub,
      RelativeLayout indicatorBarParentArea) {
    super(_bindingComponent, _root, _localFieldCount);
    this.indicatorBarLayoutStub = indicatorBarLayoutStub;
    this.indicatorBarParentArea = indicatorBarParentArea;
  }

  /**
   * Subclasses must store the value and schedule a rebind for the views that depend on it.
   */
  public abstract void setLocation(@Nullable Location location);

  @Nullable
  public Location getLocation() {
    return mLocation;
  }

  /**
   * Like setLocation, this must be implemented by the concrete binding to store the model and
   * request a rebind.
   */
  public abstract void setUiModel(@Nullable BaseUiModel uiModel);

  @Nullable
  public BaseUiModel getUiModel() {
    return mUiModel;
  }

  @NonNull
  public static IndicatorBarParentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static IndicatorBarParentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passing a null root with attachToRoot false, as the component-only overload does, yields a
   * detached tree.
   */
  @NonNull
  @Deprecated
  public static IndicatorBarParentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<IndicatorBarParentLayoutBinding>inflateInternal(inflater, R.layout.indicator_bar_parent_layout, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static IndicatorBarParentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<IndicatorBarParentLayoutBinding>inflateInternal(inflater, R.layout.indicator_bar_parent_layout, null, false, component);
  }

  /**
   * Expects a view inflated from indicator_bar_parent_layout, because the result is cast to this
   * binding type.
   */
  public static IndicatorBarParentLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static IndicatorBarParentLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    return (IndicatorBarParentLayoutBinding)bind(component, view, R.layout.indicator_bar_parent_layout);
  }
}
