/*
 * Declares the abstract binding for the item_layout_video layout, with two bindable variables, a
 * RecyclerViewAdapter and an ItemDataVideo, plus static factories that inflate the layout or bind
 * an existing view to it. A concrete subclass implements the two setters, while the getters here
 * return the stored fields.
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
import com.hihonor.camera2.ui.gallery.model.ItemDataVideo;
import com.hihonor.camera2.ui.gallery.view.RecyclerViewAdapter;

public abstract class ItemLayoutVideoBinding extends ViewDataBinding {
  /**
   * Written only through the abstract setter, which the concrete subclass implements.
   */
  @Bindable
  protected RecyclerViewAdapter mLiteGallery;

  @Bindable
  protected ItemDataVideo mItemDataVideo;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks.
   */
  protected ItemLayoutVideoBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setLiteGallery(@Nullable RecyclerViewAdapter liteGallery);

  @Nullable
  public RecyclerViewAdapter getLiteGallery() {
    return mLiteGallery;
  }

  public abstract void setItemDataVideo(@Nullable ItemDataVideo itemDataVideo);

  @Nullable
  public ItemDataVideo getItemDataVideo() {
    return mItemDataVideo;
  }

  @NonNull
  public static ItemLayoutVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemLayoutVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemLayoutVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Each inflate path ends in inflateInternal with item_layout_video, and the result is cast to
    // this type.
    return (ItemLayoutVideoBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_layout_video, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ItemLayoutVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ItemLayoutVideoBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_layout_video, null, false, component);
  }

  /**
   * Attaches a binding to a view already inflated from item_layout_video.
   */
  public static ItemLayoutVideoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemLayoutVideoBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemLayoutVideoBinding)bind(component, view, R.layout.item_layout_video);
  }
}
