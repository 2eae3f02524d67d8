/*
 * Declares the binding for the item_layout_image layout, which exposes two variables to views: an
 * ItemData and a RecyclerViewAdapter held as liteGallery. The static inflate and bind factories
 * fill in the default binding component when none is given, then delegate to ViewDataBinding to
 * inflate or attach the layout and return it as this type. Both setters are abstract, so a
 * concrete subclass must store each value and schedule the rebind that applies it.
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
import com.hihonor.camera2.ui.gallery.model.ItemData;
import com.hihonor.camera2.ui.gallery.view.RecyclerViewAdapter;

public abstract class ItemLayoutImageBinding extends ViewDataBinding {
  /**
   * Set through setItemData, and may be null; a subclass reads it during its binding pass.
   */
  @Bindable
  protected ItemData mItemData;

  /**
   * The adapter given to setLiteGallery, kept beside the item so views in this layout can bind to
   * it.
   */
  @Bindable
  protected RecyclerViewAdapter mLiteGallery;

  protected ItemLayoutImageBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * Implementations must store the value in mItemData and mark it dirty so the next pass reapplies
   * it.
   */
  public abstract void setItemData(@Nullable ItemData itemData);

  @Nullable
  public ItemData getItemData() {
    return mItemData;
  }

  /**
   * Implementations must store the value in mLiteGallery and mark it dirty, as with the item
   * setter.
   */
  public abstract void setLiteGallery(@Nullable RecyclerViewAdapter liteGallery);

  @Nullable
  public RecyclerViewAdapter getLiteGallery() {
    return mLiteGallery;
  }

  @NonNull
  public static ItemLayoutImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemLayoutImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passes the given component, which may be null, to the layout inflation along with the parent
    // and attach choice.
    return ViewDataBinding.<ItemLayoutImageBinding>inflateInternal(inflater, R.layout.item_layout_image, root, attachToRoot, component);
  }

  @NonNull
  public static ItemLayoutImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemLayoutImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attach, so the caller must add the returned root view to a
    // hierarchy.
    return ViewDataBinding.<ItemLayoutImageBinding>inflateInternal(inflater, R.layout.item_layout_image, null, false, component);
  }

  public static ItemLayoutImageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemLayoutImageBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast fails with ClassCastException if the view was not inflated from item_layout_image.
    return (ItemLayoutImageBinding)bind(component, view, R.layout.item_layout_image);
  }
}
