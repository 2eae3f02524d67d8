/*
 * Declares the typed handle for the panel_item_unit_layout layout. It holds three view references
 * fixed at construction and five bindable variables, whose getters return the stored fields. The
 * setters are abstract, so each concrete subclass decides whether assigning a variable marks state
 * dirty and schedules a rebind. In PanelItemUnitLayoutBindingImpl, item data, UI model and adapter
 * do, while location and user data are only stored. Instances come from the static inflate or bind
 * factories, which all resolve to ViewDataBinding with the same layout resource id.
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
import com.hihonor.camera2.api.uiservice.UserData;
import com.hihonor.camera2.ui.container.panel.model.PanelItemData;
import com.hihonor.camera2.ui.container.panel.view.PanelRecyclerViewAdapter;
import com.hihonor.camera2.ui.element.AntiColorTextView;
import com.hihonor.camera2.ui.model.BaseUiModel;

/**
 * Subclasses pass the three views to the constructor in title, unit holder, view holder order. The
 * fields are final and are never reassigned afterwards.
 */
public abstract class PanelItemUnitLayoutBinding extends ViewDataBinding {

  /**
   * The data bound {@code View}'s.
   */
  @NonNull
  public final AntiColorTextView functionItemTitle;

  /**
   * The data bound {@code View}'s.
   */
  @NonNull
  public final RelativeLayout functionItemUnitHolder;

  /**
   * The data bound {@code View}'s.
   */
  @NonNull
  public final RelativeLayout functionItemViewHolder;

  /**
   * The data bind variable.
   */
  @Bindable
  protected PanelRecyclerViewAdapter mAdapter;

  /**
   * The data bind variable.
   */
  @Bindable
  protected PanelItemData mItemData;

  /**
   * The data bind variable.
   */
  @Bindable
  protected Location mLocation;

  /**
   * The data bind variable.
   */
  @Bindable
  protected BaseUiModel mUiModel;

  /**
   * The data bind variable.
   */
  @Bindable
  protected UserData mUserData;

  /**
   * _localFieldCount sizes the base class's table of observable registrations. The subclass passes
   * one slot per observed local field id it uses.
   */
  protected PanelItemUnitLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AntiColorTextView functionItemTitle,
      RelativeLayout functionItemUnitHolder,
      RelativeLayout functionItemViewHolder) {
    super(_bindingComponent, _root, _localFieldCount);
    this.functionItemTitle = functionItemTitle;
    this.functionItemUnitHolder = functionItemUnitHolder;
    this.functionItemViewHolder = functionItemViewHolder;
  }

  /**
   * Whether assigning a location triggers a rebind is up to the implementation;
   * PanelItemUnitLayoutBindingImpl only stores it.
   */
  public abstract void setLocation(@Nullable Location location);

  public abstract void setItemData(@Nullable PanelItemData itemData);

  public abstract void setUiModel(@Nullable BaseUiModel uiModel);

  public abstract void setAdapter(@Nullable PanelRecyclerViewAdapter adapter);

  public abstract void setUserData(@Nullable UserData userData);

  /**
   * Returns whatever the last setLocation call stored, or null if none has run.
   */
  @Nullable
  public Location getLocation() {
    return mLocation;
  }

  @Nullable
  public PanelItemData getItemData() {
    return mItemData;
  }

  @Nullable
  public BaseUiModel getUiModel() {
    return mUiModel;
  }

  @Nullable
  public PanelRecyclerViewAdapter getAdapter() {
    return mAdapter;
  }

  @Nullable
  public UserData getUserData() {
    return mUserData;
  }

  @NonNull
  public static PanelItemUnitLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the application-wide default binding component; the four-argument overload does the
    // actual inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static PanelItemUnitLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PanelItemUnitLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.panel_item_unit_layout and adds it to root only when attachToRoot is true.
    // The type argument gives the result its static type.
    return ViewDataBinding.<PanelItemUnitLayoutBinding>inflateInternal(inflater, R.layout.panel_item_unit_layout, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static PanelItemUnitLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent, the root's layout parameters are not resolved against any container
    // until it is added to one.
    return ViewDataBinding.<PanelItemUnitLayoutBinding>inflateInternal(inflater, R.layout.panel_item_unit_layout, null, false, component);
  }

  public static PanelItemUnitLayoutBinding bind(@NonNull View view) {
    // view must be the root of an inflated panel_item_unit_layout; the default component is
    // supplied here.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PanelItemUnitLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // Delegates to ViewDataBinding.bind with the layout id and casts the result to this type.
    return (PanelItemUnitLayoutBinding)bind(component, view, R.layout.panel_item_unit_layout);
  }
}
