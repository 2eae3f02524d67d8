/*
 * Gives typed access to the menu_item_group_title layout, whose one referenced view is the
 * menuItemGroupTitle TextView, and to a single bindable HwResourceModel variable. Each static
 * inflate and bind method reaches ViewDataBinding with R.layout.menu_item_group_title and a
 * component that defaults to DataBindingUtil.getDefaultComponent(). MenuItemGroupTitleBindingImpl
 * implements the setter.
 */
package com.hihonor.camera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.hihonor.camera.R;
import com.hihonor.camera2.ui.model.HwResourceModel;

public abstract class MenuItemGroupTitleBinding extends ViewDataBinding {
  @NonNull
  public final TextView menuItemGroupTitle;

  @Bindable
  protected HwResourceModel mHwresource;

  protected MenuItemGroupTitleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView menuItemGroupTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.menuItemGroupTitle = menuItemGroupTitle;
  }

  /**
   * MenuItemGroupTitleBindingImpl stores the model, sets dirty bit 4 and requests a rebind, so
   * both title margins are recomputed from the new model.
   */
  public abstract void setHwresource(@Nullable HwResourceModel hwresource);

  @Nullable
  public HwResourceModel getHwresource() {
    return mHwresource;
  }

  /**
   * Null parent and no attach: the caller adds getRoot() to a view hierarchy itself.
   */
  @NonNull
  public static MenuItemGroupTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static MenuItemGroupTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MenuItemGroupTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MenuItemGroupTitleBinding>inflateInternal(inflater, R.layout.menu_item_group_title, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static MenuItemGroupTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<MenuItemGroupTitleBinding>inflateInternal(inflater, R.layout.menu_item_group_title, null, false, component);
  }

  /**
   * Expects the root of a tree inflated from R.layout.menu_item_group_title and uses the default
   * component.
   */
  public static MenuItemGroupTitleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MenuItemGroupTitleBinding bind(@NonNull View view, @Nullable Object component) {
    return (MenuItemGroupTitleBinding)bind(component, view, R.layout.menu_item_group_title);
  }
}
