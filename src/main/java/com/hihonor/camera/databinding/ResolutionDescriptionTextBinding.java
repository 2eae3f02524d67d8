/*
 * Declares the typed binding for the resolution_description_text layout; it exposes no view fields
 * and holds only the bound HwResourceModel. Its static inflate and bind methods create or attach a
 * binding for that layout, and the short overloads use DataBindingUtil's default component. A
 * subclass supplies setHwresource and the binding logic.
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
import com.hihonor.camera2.ui.model.HwResourceModel;

public abstract class ResolutionDescriptionTextBinding extends ViewDataBinding {
  @Bindable
  protected HwResourceModel mHwresource;

  /**
   * _localFieldCount is the number of observable slots the subclass will register.
   */
  protected ResolutionDescriptionTextBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setHwresource(@Nullable HwResourceModel hwresource);

  @Nullable
  public HwResourceModel getHwresource() {
    return mHwresource;
  }

  @NonNull
  public static ResolutionDescriptionTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ResolutionDescriptionTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  @SuppressWarnings("unchecked")
  public static ResolutionDescriptionTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ResolutionDescriptionTextBinding>inflateInternal(inflater, R.layout.resolution_description_text, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  @SuppressWarnings("unchecked")
  public static ResolutionDescriptionTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the caller must add the returned root view to a hierarchy
    // itself.
    return ViewDataBinding.<ResolutionDescriptionTextBinding>inflateInternal(inflater, R.layout.resolution_description_text, null, false, component);
  }

  public static ResolutionDescriptionTextBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @SuppressWarnings("unchecked")
  public static ResolutionDescriptionTextBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view was inflated from this same layout.
    return (ResolutionDescriptionTextBinding)bind(component, view, R.layout.resolution_description_text);
  }
}
