/*
 * Declares the binding contract for the texture video item layout: two bindable slots, the item
 * model and the adapter, with abstract setters and direct getters, plus static factories. Each
 * inflate or bind overload without a component delegates to the one that takes a component,
 * supplying DataBindingUtil's default component, and those call ViewDataBinding with
 * R.layout.item_layout_video_texture.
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
import com.hihonor.camera2.ui.gallery.model.ItemDataVideoTexture;
import com.hihonor.camera2.ui.gallery.view.RecyclerViewAdapter;

public abstract class ItemLayoutVideoTextureBinding extends ViewDataBinding {

    @Bindable
    protected ItemDataVideoTexture mItemDataVideoTexture;

    @Bindable
    protected RecyclerViewAdapter mLiteGallery;

    /**
     * _localFieldCount is the number of observable slots the concrete binding uses; it passes
     * through unchanged.
     */
    protected ItemLayoutVideoTextureBinding(Object _bindingComponent, View _root,
        int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static ItemLayoutVideoTextureBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemLayoutVideoTextureBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Binds a view that was already inflated instead of inflating a new one.
     */
    public static ItemLayoutVideoTextureBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemLayoutVideoTextureBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (ItemLayoutVideoTextureBinding) ViewDataBinding.inflateInternal(inflater,
            R.layout.item_layout_video_texture, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static ItemLayoutVideoTextureBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // With no parent and no attachment, parent layout params are not applied to the root.
        return (ItemLayoutVideoTextureBinding) ViewDataBinding.inflateInternal(inflater,
            R.layout.item_layout_video_texture, null, false, component);
    }

    @Deprecated
    public static ItemLayoutVideoTextureBinding bind(@NonNull View view,
        @Nullable Object component) {
        // The cast assumes the view was inflated from this layout.
        return (ItemLayoutVideoTextureBinding) ViewDataBinding.bind(component, view,
            R.layout.item_layout_video_texture);
    }

    /**
     * The getter below returns mItemDataVideoTexture as stored, so callers read back whatever a
     * setter placed there.
     */
    public abstract void setItemDataVideoTexture(
        @Nullable ItemDataVideoTexture itemDataVideoTexture);

    @Nullable
    public ItemDataVideoTexture getItemDataVideoTexture() {
        return mItemDataVideoTexture;
    }

    public abstract void setLiteGallery(@Nullable RecyclerViewAdapter liteGallery);

    @Nullable
    public RecyclerViewAdapter getLiteGallery() {
        return mLiteGallery;
    }
}
