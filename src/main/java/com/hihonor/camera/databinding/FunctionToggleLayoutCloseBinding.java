/*
 * Declares the binding type for the function_toggle_layout_close layout: three views fixed at
 * construction and five bindable variables, whose getters return the stored fields while the
 * setters are left abstract. Every inflate and bind overload ends in
 * ViewDataBinding.inflateInternal or bind with that layout id, passing DataBindingUtil's default
 * component when none is given.
 */
package com.hihonor.camera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.MarginData;
import com.hihonor.camera2.api.uiservice.ViewLabel;
import com.hihonor.camera2.api.uiservice.ViewLayoutInfo;
import com.hihonor.camera2.ui.model.BaseUiModel;

public abstract class FunctionToggleLayoutCloseBinding extends ViewDataBinding {
  @NonNull
  public final ImageView functionBarToggleCloseBg;

  @NonNull
  public final FrameLayout functionToggleCloseHolder;

  @NonNull
  public final FrameLayout functionToggleDown;

  /**
   * These five fields are only read by the getters below; nothing in this class writes them.
   */
  @Bindable
  protected ViewLabel mViewLabel;

  @Bindable
  protected ViewLayoutInfo mViewLayoutInfo;

  @Bindable
  protected MarginData mMarginData;

  @Bindable
  protected Location mLocation;

  @Bindable
  protected BaseUiModel mUiModel;

  /**
   * _localFieldCount is passed straight to ViewDataBinding to size its observable slots, and the
   * three views are stored in final fields that never change.
   */
  protected FunctionToggleLayoutCloseBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView functionBarToggleCloseBg, FrameLayout functionToggleCloseHolder,
      FrameLayout functionToggleDown) {
    super(_bindingComponent, _root, _localFieldCount);
    this.functionBarToggleCloseBg = functionBarToggleCloseBg;
    this.functionToggleCloseHolder = functionToggleCloseHolder;
    this.functionToggleDown = functionToggleDown;
  }

  public abstract void setViewLabel(@Nullable ViewLabel viewLabel);

  @Nullable
  public ViewLabel getViewLabel() {
    return mViewLabel;
  }

  public abstract void setViewLayoutInfo(@Nullable ViewLayoutInfo viewLayoutInfo);

  @Nullable
  public ViewLayoutInfo getViewLayoutInfo() {
    return mViewLayoutInfo;
  }

  public abstract void setMarginData(@Nullable MarginData marginData);

  @Nullable
  public MarginData getMarginData() {
    return mMarginData;
  }

  public abstract void setLocation(@Nullable Location location);

  @Nullable
  public Location getLocation() {
    return mLocation;
  }

  public abstract void setUiModel(@Nullable BaseUiModel uiModel);

  @Nullable
  public BaseUiModel getUiModel() {
    return mUiModel;
  }

  @NonNull
  public static FunctionToggleLayoutCloseBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses DataBindingUtil.getDefaultComponent() and, through the overload it calls, inflates with
    // no parent and attachToRoot false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FunctionToggleLayoutCloseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FunctionToggleLayoutCloseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // inflateInternal inflates R.layout.function_toggle_layout_close and returns it typed as this
    // binding; attachToRoot decides whether the inflated view is added to root.
    return ViewDataBinding.<FunctionToggleLayoutCloseBinding>inflateInternal(inflater, R.layout.function_toggle_layout_close, root, attachToRoot, bindingComponent);
  }

  @Deprecated
  @NonNull
  public static FunctionToggleLayoutCloseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return ViewDataBinding.<FunctionToggleLayoutCloseBinding>inflateInternal(inflater, R.layout.function_toggle_layout_close, null, false, bindingComponent);
  }

  public static FunctionToggleLayoutCloseBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FunctionToggleLayoutCloseBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // Looks up or creates the binding for the view against the layout id and casts it to this
    // type.
    return (FunctionToggleLayoutCloseBinding)bind(bindingComponent, view, R.layout.function_toggle_layout_close);
  }
}
