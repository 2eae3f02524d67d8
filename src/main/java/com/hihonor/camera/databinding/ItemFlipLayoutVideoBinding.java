/*
 * Declares the binding for the item_flip_layout_video layout, which exposes one ItemData variable
 * to views. The static inflate and bind factories fill in the default binding component when none
 * is given, then delegate to ViewDataBinding to inflate or attach the layout and return it as this
 * type. The setter is abstract, so a concrete subclass must store the item and schedule the
 * rebind.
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

public abstract class ItemFlipLayoutVideoBinding extends ViewDataBinding {
  /**
   * Holds the item last passed to setItemFlipData; subclasses read it when they rebind, and null
   * is allowed.
   */
  @Bindable
  protected ItemData mItemFlipData;

  protected ItemFlipLayoutVideoBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * Implementations must store the value in mItemFlipData, then mark it dirty so the next binding
   * pass reapplies it.
   */
  public abstract void setItemFlipData(@Nullable ItemData itemFlipData);

  @Nullable
  public ItemData getItemFlipData() {
    return mItemFlipData;
  }

  @NonNull
  public static ItemFlipLayoutVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default component, so any binding adapters registered there apply to
    // this layout.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemFlipLayoutVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemFlipLayoutVideoBinding>inflateInternal(inflater, R.layout.item_flip_layout_video, root, attachToRoot, component);
  }

  @NonNull
  public static ItemFlipLayoutVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemFlipLayoutVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attach, so the caller must add the returned root view to a
    // hierarchy itself.
    return ViewDataBinding.<ItemFlipLayoutVideoBinding>inflateInternal(inflater, R.layout.item_flip_layout_video, null, false, component);
  }

  public static ItemFlipLayoutVideoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemFlipLayoutVideoBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast fails with ClassCastException if the view was not inflated from
    // item_flip_layout_video.
    return (ItemFlipLayoutVideoBinding)bind(component, view, R.layout.item_flip_layout_video);
  }
}
