/*
 * Declares the binding type for the toggle image layout. It holds two included style-item
 * bindings, one for the default style and one for the frame style, and two @Bindable inputs: a
 * watermark label and a watermark ui model. The subclass implements both setters. The static
 * inflate and bind helpers resolve to the deprecated overloads that name the toggle_image_layout
 * resource, with the short forms supplying DataBindingUtil's default component.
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
import com.hihonor.camera2.function.watermarkgroup.ui.WatermarkLabel;
import com.hihonor.camera2.ui.model.WatermarkUiModel;

public abstract class ToggleImageLayoutBinding extends ViewDataBinding {
  @NonNull
  public final WmStyleItemBinding defaultStyle;

  @NonNull
  public final WmStyleItemBinding frameStyle;

  @Bindable
  protected WatermarkLabel mLable;

  @Bindable
  protected WatermarkUiModel mUiModel;

  /**
   * Stores the two child bindings the subclass created. _localFieldCount sets how many observable
   * slots the base class tracks.
   */
  protected ToggleImageLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      WmStyleItemBinding defaultStyle, WmStyleItemBinding frameStyle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.defaultStyle = defaultStyle;
    this.frameStyle = frameStyle;
  }

  /**
   * Implemented by the subclass; the one in this document only stores the label and schedules no
   * rebind.
   */
  public abstract void setLable(@Nullable WatermarkLabel lable);

  @Nullable
  public WatermarkLabel getLable() {
    return mLable;
  }

  /**
   * Implemented by the subclass, which also marks the model dirty and requests a rebind.
   */
  public abstract void setUiModel(@Nullable WatermarkUiModel uiModel);

  @Nullable
  public WatermarkUiModel getUiModel() {
    return mUiModel;
  }

  @NonNull
  public static ToggleImageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters and the caller must add the
    // view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ToggleImageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no container layout parameters.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static ToggleImageLayoutBinding bind(@NonNull View view) {
    // Binds a view already inflated from this layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ToggleImageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ToggleImageLayoutBinding>inflateInternal(inflater, R.layout.toggle_image_layout, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ToggleImageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ToggleImageLayoutBinding>inflateInternal(inflater, R.layout.toggle_image_layout, null, false, component);
  }

  @Deprecated
  public static ToggleImageLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects the binding the library creates; the result is cast to this type.
    return (ToggleImageLayoutBinding)bind(component, view, R.layout.toggle_image_layout);
  }
}
