/*
 * Gives typed access to the views of the menu_item_radio layout and to a single bindable
 * HwResourceModel variable. The views are a radio button, title, subtitle and second-title text
 * views, and a divider line. Each static inflate and bind method reaches ViewDataBinding with
 * R.layout.menu_item_radio and a component that defaults to DataBindingUtil.getDefaultComponent().
 * A concrete subclass implements the abstract setter, and the view fields are final and set once
 * in the constructor.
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
import com.hihonor.uikit.phone.hwradiobutton.widget.HwRadioButton;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public abstract class MenuItemRadioBinding extends ViewDataBinding {
  @NonNull
  public final View lineDivider;

  @NonNull
  public final HwRadioButton menuItemRadioButton;

  @NonNull
  public final HwTextView menuItemRadioSecondtitle;

  @NonNull
  public final HwTextView menuItemRadioSubtitle;

  @NonNull
  public final HwTextView menuItemRadioTitle;

  @Bindable
  protected HwResourceModel mHwresource;

  /**
   * Three of the five view parameters share the HwTextView type, so a subclass passing them in
   * another order still compiles but wires title, subtitle and second title to the wrong fields.
   */
  protected MenuItemRadioBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View lineDivider, HwRadioButton menuItemRadioButton, HwTextView menuItemRadioSecondtitle,
      HwTextView menuItemRadioSubtitle, HwTextView menuItemRadioTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.lineDivider = lineDivider;
    this.menuItemRadioButton = menuItemRadioButton;
    this.menuItemRadioSecondtitle = menuItemRadioSecondtitle;
    this.menuItemRadioSubtitle = menuItemRadioSubtitle;
    this.menuItemRadioTitle = menuItemRadioTitle;
  }

  /**
   * Abstract; an implementation is expected to store the model and request a rebind, as
   * MenuItemGroupTitleBindingImpl does for its own setter.
   */
  public abstract void setHwresource(@Nullable HwResourceModel hwresource);

  /**
   * Returns the stored model with no binding work; may be null.
   */
  @Nullable
  public HwResourceModel getHwresource() {
    return mHwresource;
  }

  /**
   * Null parent and no attach: the caller must add getRoot() to a view hierarchy itself.
   */
  @NonNull
  public static MenuItemRadioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The inflated tree joins root only when attachToRoot is true and root is non-null; otherwise
   * root at most supplies layout params.
   */
  @NonNull
  public static MenuItemRadioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MenuItemRadioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MenuItemRadioBinding>inflateInternal(inflater, R.layout.menu_item_radio, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static MenuItemRadioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<MenuItemRadioBinding>inflateInternal(inflater, R.layout.menu_item_radio, null, false, component);
  }

  /**
   * Expects the root of a tree inflated from R.layout.menu_item_radio and uses the default
   * component.
   */
  public static MenuItemRadioBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MenuItemRadioBinding bind(@NonNull View view, @Nullable Object component) {
    return (MenuItemRadioBinding)bind(component, view, R.layout.menu_item_radio);
  }
}
