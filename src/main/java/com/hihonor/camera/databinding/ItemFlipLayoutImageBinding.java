/*
 * Declares the bindable itemData variable for the item_flip_layout_image layout, along with the
 * static entry points that create its binding. The inflate overloads go through
 * ViewDataBinding.inflateInternal, passing the boolean on as the attach-to-parent choice. bind
 * wraps a view that is already inflated. Each overload without a component uses DataBindingUtil's
 * default component and casts the result to this type.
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

public abstract class ItemFlipLayoutImageBinding extends ViewDataBinding {
    @Bindable
    protected ItemData mItemData;

    protected ItemFlipLayoutImageBinding(Object obj, View view, int i) {
        super(obj, view, i);
    }

    /**
     * ItemFlipLayoutImageBindingImpl implements this by storing the item, setting a dirty bit and
     * requesting a rebind.
     */
    public abstract void setItemData(@Nullable ItemData ItemData);

    @Nullable
    public ItemData getItemData() {
        return this.mItemData;
    }

    @NonNull
    public static ItemFlipLayoutImageBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup layoutParams, boolean z) {
        return inflate(layoutInflater, layoutParams, z, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemFlipLayoutImageBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup layoutParams, boolean z, @Nullable Object obj) {
        return (ItemFlipLayoutImageBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.item_flip_layout_image, layoutParams, z, obj);
    }

    @NonNull
    public static ItemFlipLayoutImageBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemFlipLayoutImageBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable Object obj) {
        // Inflates with no parent and never attaches the view.
        return (ItemFlipLayoutImageBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.item_flip_layout_image, null, false, obj);
    }

    public static ItemFlipLayoutImageBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemFlipLayoutImageBinding bind(@NonNull View view, @Nullable Object obj) {
        return (ItemFlipLayoutImageBinding) ViewDataBinding.bind(obj, view, R.layout.item_flip_layout_image);
    }
}
