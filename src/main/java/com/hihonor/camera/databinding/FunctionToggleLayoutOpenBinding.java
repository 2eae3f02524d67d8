/*
 * Binds the function_toggle_layout_open layout to four child views and five bindable values:
 * location, margins, UI model, label and layout info. The static inflate and bind methods build an
 * instance through ViewDataBinding, using the default binding component unless a component is
 * passed. The object they return is a concrete subclass that supplies the setters. The getters
 * only read the protected fields. Views are fixed at construction, while values may be set in any
 * order and may be null.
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
import com.hihonor.camera2.ui.element.FunctionalImageView;
import com.hihonor.camera2.ui.model.BaseUiModel;

/**
 * Abstract, so the object returned by inflate or bind is a subclass that implements the five
 * setters.
 */
public abstract class FunctionToggleLayoutOpenBinding extends ViewDataBinding {
  @NonNull
  public final ImageView functionBarToggleOpenBg;

  @NonNull
  public final FunctionalImageView functionToggle;

  @NonNull
  public final FrameLayout functionToggleOpenHolder;

  @NonNull
  public final FrameLayout functionToggleUp;

  @Bindable
  protected Location mLocation;

  @Bindable
  protected MarginData mMarginData;

  @Bindable
  protected BaseUiModel mUiModel;

  @Bindable
  protected ViewLabel mViewLabel;

  @Bindable
  protected ViewLayoutInfo mViewLayoutInfo;

  /**
   * Hands the binding component, root view and number of observed local fields to ViewDataBinding,
   * then keeps the four child views, which are final and never reassigned.
   */
  protected FunctionToggleLayoutOpenBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView functionBarToggleOpenBg, FunctionalImageView functionToggle,
      FrameLayout functionToggleOpenHolder, FrameLayout functionToggleUp) {
    super(_bindingComponent, _root, _localFieldCount);
    this.functionBarToggleOpenBg = functionBarToggleOpenBg;
    this.functionToggle = functionToggle;
    this.functionToggleOpenHolder = functionToggleOpenHolder;
    this.functionToggleUp = functionToggleUp;
  }

  public abstract void setLocation(@Nullable Location location);

  @Nullable
  public Location getLocation() {
    // Returns the field as last written; it stays null until something assigns it.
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

  public abstract void setViewLayoutInfo(@Nullable ViewLayoutInfo viewLayoutInfo);

  @Nullable
  public ViewLayoutInfo getViewLayoutInfo() {
    return mViewLayoutInfo;
  }

  @NonNull
  public static FunctionToggleLayoutOpenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component; per LayoutInflater, root only supplies layout parameters unless
    // attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FunctionToggleLayoutOpenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FunctionToggleLayoutOpenBinding>inflateInternal(inflater, R.layout.function_toggle_layout_open, root, attachToRoot, component);
  }

  @NonNull
  public static FunctionToggleLayoutOpenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FunctionToggleLayoutOpenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the root view to a
    // hierarchy and may lose parent-derived layout parameters.
    return ViewDataBinding.<FunctionToggleLayoutOpenBinding>inflateInternal(inflater, R.layout.function_toggle_layout_open, null, false, component);
  }

  /**
   * Expects a view already inflated from function_toggle_layout_open, such as one created by a
   * plain LayoutInflater.
   */
  public static FunctionToggleLayoutOpenBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FunctionToggleLayoutOpenBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast is needed because the inherited bind returns the base binding type; the layout id
    // selects which binding is created for the view.
    return (FunctionToggleLayoutOpenBinding)bind(component, view, R.layout.function_toggle_layout_open);
  }
}
