/*
 * Typed handle for the footer_bar_parent_layout layout. It keeps final references to the footView
 * child and the footerBarParentArea RelativeLayout, and two bindable variables, location and
 * uiModel, whose setters implementing classes provide. Every static inflate and bind overload ends
 * in ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * R.layout.footer_bar_parent_layout. When the caller passes no component, DataBindingUtil's
 * default component is used, so callers get a concrete binding without naming the implementing
 * class.
 */
package com.hihonor.camera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.ui.model.BaseUiModel;

public abstract class FooterBarParentLayoutBinding extends ViewDataBinding {
  @NonNull
  public final View footView;

  @NonNull
  public final RelativeLayout footerBarParentArea;

  /**
   * Bindable state: each getter returns whatever the matching setter last stored, and null until a
   * setter has been called.
   */
  @Bindable
  protected Location mLocation;

  @Bindable
  protected BaseUiModel mUiModel;

  protected FooterBarParentLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View footView, RelativeLayout footerBarParentArea) {
    super(_bindingComponent, _root, _localFieldCount);
    this.footView = footView;
    this.footerBarParentArea = footerBarParentArea;
  }

  @Nullable
  public Location getLocation() {
    return mLocation;
  }

  public abstract void setLocation(@Nullable Location location);

  @Nullable
  public BaseUiModel getUiModel() {
    return mUiModel;
  }

  public abstract void setUiModel(@Nullable BaseUiModel uiModel);

  @NonNull
  public static FooterBarParentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FooterBarParentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FooterBarParentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return ViewDataBinding.<FooterBarParentLayoutBinding>inflateInternal(inflater, R.layout.footer_bar_parent_layout, root, attachToRoot, bindingComponent);
  }

  @NonNull
  @Deprecated
  public static FooterBarParentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Inflates with no parent and attachToRoot false, so the returned root is detached and the
    // caller must add it to a view group itself.
    return ViewDataBinding.<FooterBarParentLayoutBinding>inflateInternal(inflater, R.layout.footer_bar_parent_layout, null, false, bindingComponent);
  }

  public static FooterBarParentLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FooterBarParentLayoutBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // ViewDataBinding.bind maps the given, already inflated view by this layout id, so the view
    // must be the root of footer_bar_parent_layout.
    return (FooterBarParentLayoutBinding)bind(bindingComponent, view, R.layout.footer_bar_parent_layout);
  }
}
