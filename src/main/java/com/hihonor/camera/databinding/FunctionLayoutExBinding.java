/*
 * Declares the binding type for function_layout_ex, with the same shape as the function_layout
 * binding: one ConstraintLayout named functionArea and four bindable variables, Location,
 * MarginData, BaseUiModel and ViewLabel. Their setters are left to a subclass, and each getter
 * returns its protected field. The inflate and bind methods all resolve to
 * R.layout.function_layout_ex through the data binding base class, substituting the default
 * component when the caller gives none.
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

public abstract class FunctionLayoutExBinding extends ViewDataBinding {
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
   * The count passed to the base class sets how many observable fields a subclass can register;
   * functionArea cannot be reassigned after this.
   */
  protected FunctionLayoutExBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout functionArea) {
    super(_bindingComponent, _root, _localFieldCount);
    this.functionArea = functionArea;
  }

  /**
   * Until a subclass setter stores a value, getLocation and the other getters return null.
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
  public static FunctionLayoutExBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and with attachToRoot false, through the overload that takes a
    // component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FunctionLayoutExBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FunctionLayoutExBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FunctionLayoutExBinding>inflateInternal(inflater, R.layout.function_layout_ex, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FunctionLayoutExBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FunctionLayoutExBinding>inflateInternal(inflater, R.layout.function_layout_ex, null, false, component);
  }

  /**
   * Only the root view of an inflated function_layout_ex fits here; the result is cast to this
   * type.
   */
  public static FunctionLayoutExBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FunctionLayoutExBinding bind(@NonNull View view, @Nullable Object component) {
    return (FunctionLayoutExBinding)bind(component, view, R.layout.function_layout_ex);
  }
}
