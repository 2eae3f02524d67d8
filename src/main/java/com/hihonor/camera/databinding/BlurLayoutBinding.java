/*
 * Abstract data-binding class for the blur_layout resource. It exposes the layout's HwImageView
 * and a bindable BaseUiModel. Its static factories inflate or bind that layout, and fall back to
 * DataBindingUtil's default component when none is given. setUiModel is left to the concrete
 * binding, which turns model changes into view updates.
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

public abstract class BlurLayoutBinding extends ViewDataBinding {
  @NonNull
  public final HwImageView blurImageView;

  @Bindable
  protected BaseUiModel mUiModel;

  protected BlurLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      HwImageView blurImageView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.blurImageView = blurImageView;
  }

  public abstract void setUiModel(@Nullable BaseUiModel uiModel);

  @Nullable
  public BaseUiModel getUiModel() {
    return mUiModel;
  }

  @NonNull
  public static BlurLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload passes a null parent and false through the component overload, so the inflated
    // root is not attached anywhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static BlurLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The caller chooses the parent and whether to attach, and the default binding component is
    // used.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BlurLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<BlurLayoutBinding>inflateInternal(inflater, R.layout.blur_layout, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static BlurLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<BlurLayoutBinding>inflateInternal(inflater, R.layout.blur_layout, null, false, component);
  }

  /**
   * Wraps a view already inflated from blur_layout instead of inflating a new one.
   */
  public static BlurLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BlurLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    return (BlurLayoutBinding)bind(component, view, R.layout.blur_layout);
  }
}
