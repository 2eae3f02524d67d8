/*
 * Declares the typed handle for privacy_activity_layout, which exposes no view fields and one
 * bindable variable, mHwresource. The abstract setter leaves change tracking to a concrete
 * subclass. The static inflate and bind factories all resolve to ViewDataBinding with the same
 * layout resource id.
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

public abstract class PrivacyActivityLayoutBinding extends ViewDataBinding {

  /**
   * The data bind variable.
   */
  @Bindable
  protected HwResourceModel mHwresource;

  /**
   * _localFieldCount sizes the base class's table of observable registrations and is chosen by the
   * subclass.
   */
  protected PrivacyActivityLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setHwresource(@Nullable HwResourceModel Hwresource);

  /**
   * Returns the mHwresource field, which only subclass code assigns.
   */
  @Nullable
  public HwResourceModel getHwresource() {
    return mHwresource;
  }

  @NonNull
  public static PrivacyActivityLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static PrivacyActivityLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PrivacyActivityLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, the inflated tree comes back unattached, and root, if given,
    // only supplies layout parameters.
    return ViewDataBinding.<PrivacyActivityLayoutBinding>inflateInternal(inflater, R.layout.privacy_activity_layout, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static PrivacyActivityLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the root's layout parameters are not resolved until it is added to a
    // container.
    return ViewDataBinding.<PrivacyActivityLayoutBinding>inflateInternal(inflater, R.layout.privacy_activity_layout, null, false, component);
  }

  public static PrivacyActivityLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PrivacyActivityLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of an inflated privacy_activity_layout; the result is cast to this
    // type.
    return (PrivacyActivityLayoutBinding)bind(component, view, R.layout.privacy_activity_layout);
  }
}
