/*
 * Declares the binding type for function_layout: one ConstraintLayout view, functionArea, and four
 * bindable variables, Location, MarginData, BaseUiModel and ViewLabel. A subclass supplies the
 * setters, while the getters here return the stored protected fields. Every static inflate and
 * bind method passes R.layout.function_layout to the data binding base class and uses the default
 * component when none is given.
 */
package com.hihonor.camera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.MarginData;
import com.hihonor.camera2.api.uiservice.ViewLabel;
import com.hihonor.camera2.ui.model.BaseUiModel;

public abstract class FunctionLayoutBinding extends ViewDataBinding {
  @Bindable
  protected Location mLocation;

  @Bindable
  protected MarginData mMarginData;

  @Bindable
  protected BaseUiModel mUiModel;

  @Bindable
  protected ViewLabel mViewLabel;

  @NonNull
  public final ConstraintLayout functionArea;

  /**
   * _localFieldCount sizes the base class's table of observed fields; functionArea is final and is
   * set only here.
   */
  protected FunctionLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout functionArea) {
    super(_bindingComponent, _root, _localFieldCount);
    this.functionArea = functionArea;
  }

  /**
   * getLocation returns mLocation, so it reflects a value only once a subclass setter has written
   * that field.
   */
  public abstract void setLocation(@Nullable Location location);

  @Nullable
  public Location getLocation() {
    return mLocation;
  }

  public abstract void setMarginData(@Nullable MarginData marginData);

  @Nullable
  public MarginData getMarginData() {
    return mMarginData;
  }

  public abstract void setUiModel(@Nullable BaseUiModel uiModel);

  @Nullable
  public BaseUiModel getUiModel() {
    return mUiModel;
  }

  public abstract void setViewLabel(@Nullable ViewLabel viewLabel);

  @Nullable
  public ViewLabel getViewLabel() {
    return mViewLabel;
  }

  @NonNull
  public static FunctionLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Funnels into the component overload, which inflates with no parent and attachToRoot false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FunctionLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FunctionLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FunctionLayoutBinding>inflateInternal(inflater, R.layout.function_layout, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FunctionLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FunctionLayoutBinding>inflateInternal(inflater, R.layout.function_layout, null, false, component);
  }

  /**
   * The view must be the root of an inflated function_layout; the base class result is cast to
   * this type.
   */
  public static FunctionLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FunctionLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    return (FunctionLayoutBinding)bind(component, view, R.layout.function_layout);
  }
}
