/*
 * Declares the binding for the select-more item layout, holding that layout's AntiColorImageView
 * and a bindable ItemDataSelectMore, with the setter left to a concrete subclass. Every static
 * inflate and bind overload passes the layout resource to ViewDataBinding, using the default
 * component when none is given.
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
import com.hihonor.camera2.ui.element.AntiColorImageView;
import com.hihonor.camera2.ui.gallery.model.ItemDataSelectMore;

public abstract class ItemLayoutSelectMoreBinding extends ViewDataBinding {
    @Bindable
    protected ItemDataSelectMore mItemDataSelectMore;

    @NonNull
    public final AntiColorImageView selectMoreImage;

    protected ItemLayoutSelectMoreBinding(Object obj, View view, int i, AntiColorImageView antiColorImageView) {
        // i goes to the base class as its count of observable field slots.
        super(obj, view, i);
        this.selectMoreImage = antiColorImageView;
    }

    @Nullable
    public ItemDataSelectMore getItemDataSelectMore() {
        return this.mItemDataSelectMore;
    }

    @NonNull
    public static ItemLayoutSelectMoreBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemLayoutSelectMoreBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        return inflate(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemLayoutSelectMoreBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z, @Nullable Object obj) {
        // z decides whether the inflated view is attached to viewGroup, and the result is cast to
        // this type.
        return (ItemLayoutSelectMoreBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.item_layout_select_more, viewGroup, z, obj);
    }

    @NonNull
    @Deprecated
    public static ItemLayoutSelectMoreBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable Object obj) {
        // Inflates with no parent and without attaching.
        return (ItemLayoutSelectMoreBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.item_layout_select_more, null, false, obj);
    }

    public static ItemLayoutSelectMoreBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemLayoutSelectMoreBinding bind(@NonNull View view, @Nullable Object obj) {
        // Binds a view already inflated from this layout instead of inflating a new one.
        return (ItemLayoutSelectMoreBinding) ViewDataBinding.bind(obj, view, R.layout.item_layout_select_more);
    }

    /**
     * Abstract, so how the model is stored and whether a rebind follows depend on the subclass.
     */
    public abstract void setItemDataSelectMore(@Nullable ItemDataSelectMore itemDataSelectMore);
}
