/*
 * Declares the binding type for function_test_tip_layout: one FrameLayout, functionTestTipHolder,
 * and three bindable variables, BaseUiModel, UserData and ViewLayoutInfo. Their setters are
 * abstract so a subclass can apply them to the views, and the getters return the protected fields.
 * The inflate and bind methods pass R.layout.function_test_tip_layout to the data binding base
 * class, using the default component when the caller supplies none.
 */
package com.hihonor.camera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.uiservice.UserData;
import com.hihonor.camera2.api.uiservice.ViewLayoutInfo;
import com.hihonor.camera2.ui.model.BaseUiModel;

public abstract class FunctionTestTipLayoutBinding extends ViewDataBinding {
  @Bindable
  protected BaseUiModel mUiModel;

  @Bindable
  protected UserData mUserData;

  @Bindable
  protected ViewLayoutInfo mViewLayoutInfo;

  @NonNull
  public final FrameLayout functionTestTipHolder;

  /**
   * _localFieldCount tells the base class how many observable fields can be registered; the holder
   * view is fixed once stored.
   */
  protected FunctionTestTipLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout functionTestTipHolder) {
    super(_bindingComponent, _root, _localFieldCount);
    this.functionTestTipHolder = functionTestTipHolder;
  }

  public abstract void setUiModel(@Nullable BaseUiModel uiModel);

  @Nullable
  public BaseUiModel getUiModel() {
    return mUiModel;
  }

  public abstract void setUserData(@Nullable UserData userData);

  @Nullable
  public UserData getUserData() {
    return mUserData;
  }

  /**
   * getViewLayoutInfo returns only what a subclass setter stored in mViewLayoutInfo, and null
   * before that.
   */
  public abstract void setViewLayoutInfo(@Nullable ViewLayoutInfo viewLayoutInfo);

  @Nullable
  public ViewLayoutInfo getViewLayoutInfo() {
    return mViewLayoutInfo;
  }

  @NonNull
  public static FunctionTestTipLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Goes through the component overload, so the view is inflated with no parent and is not
    // attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FunctionTestTipLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FunctionTestTipLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FunctionTestTipLayoutBinding>inflateInternal(inflater, R.layout.function_test_tip_layout, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FunctionTestTipLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FunctionTestTipLayoutBinding>inflateInternal(inflater, R.layout.function_test_tip_layout, null, false, component);
  }

  /**
   * The view must be the root of an inflated function_test_tip_layout; the base class result is
   * cast to this type.
   */
  public static FunctionTestTipLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FunctionTestTipLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    return (FunctionTestTipLayoutBinding)bind(component, view, R.layout.function_test_tip_layout);
  }
}
