/*
 * Abstract data-binding class for the blur_layout_out resource. It has the same shape as the
 * blur_layout binding but exposes its own image view, blurImageViewOut, alongside a bindable
 * BaseUiModel. The static factories inflate or bind blur_layout_out and fall back to
 * DataBindingUtil's default component when none is given. setUiModel is implemented by the
 * concrete binding, which applies model changes to the view.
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
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.uikit.hwimageview.widget.HwImageView;

public abstract class BlurLayoutOutBinding extends ViewDataBinding {
  @NonNull
  public final HwImageView blurImageViewOut;

  @Bindable
  protected BaseUiModel mUiModel;

  protected BlurLayoutOutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      HwImageView blurImageViewOut) {
    super(_bindingComponent, _root, _localFieldCount);
    this.blurImageViewOut = blurImageViewOut;
  }

  public abstract void setUiModel(@Nullable BaseUiModel uiModel);

  @Nullable
  public BaseUiModel getUiModel() {
    return mUiModel;
  }

  @NonNull
  public static BlurLayoutOutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates through the component overload with a null parent and false, so the root is not
    // attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static BlurLayoutOutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The caller chooses the parent and whether to attach, and the default binding component is
    // used.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BlurLayoutOutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<BlurLayoutOutBinding>inflateInternal(inflater, R.layout.blur_layout_out, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static BlurLayoutOutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<BlurLayoutOutBinding>inflateInternal(inflater, R.layout.blur_layout_out, null, false, component);
  }

  /**
   * Wraps a view already inflated from blur_layout_out rather than creating a new one.
   */
  public static BlurLayoutOutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BlurLayoutOutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on blur_layout_out producing a BlurLayoutOutBinding subclass.
    return (BlurLayoutOutBinding)bind(component, view, R.layout.blur_layout_out);
  }
}
