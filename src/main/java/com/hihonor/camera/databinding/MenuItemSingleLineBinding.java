/*
 * Declares the views and the resource model holder for the single-line menu item layout, together
 * with static factories that either inflate that layout or attach to a view already inflated from
 * it. Subclasses store the model through setHwresource, and getHwresource reads it back. Every
 * factory ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * R.layout.menu_item_single_line, and uses the default binding component when the caller gives
 * none.
 */
package com.hihonor.camera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.hihonor.camera.R;
import com.hihonor.camera2.ui.model.HwResourceModel;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public abstract class MenuItemSingleLineBinding extends ViewDataBinding {

    /**
     * Null until setHwresource is called; subclasses read it when binding paddings.
     */
    @Bindable
    protected HwResourceModel mHwresource;

    @NonNull
    public final HwImageView arrow;
    @NonNull
    public final HwImageView ivMenuHintPointIcon;
    @NonNull
    public final HwImageView ivMenuItemIcon;
    @NonNull
    public final LinearLayout layoutMenuItemIndicator;
    @NonNull
    public final LinearLayout layoutMenuItemInfo;
    @NonNull
    public final HwTextView tvMenuItemRemark;
    @NonNull
    public final HwTextView tvMenuItemTitle;
    @NonNull
    public final HwTextView tvMenuItemValue;
    /**
     * The view arguments are stored in the final fields once, so each reference stays fixed for
     * the binding's lifetime.
     */
    protected MenuItemSingleLineBinding(Object _bindingComponent, View _root, int _localFieldCount
        , HwImageView arrow, HwImageView ivMenuHintPointIcon, HwImageView ivMenuItemIcon
        , LinearLayout layoutMenuItemIndicator, LinearLayout layoutMenuItemInfo, HwTextView tvMenuItemRemark
        , HwTextView tvMenuItemTitle, HwTextView tvMenuItemValue) {
        super(_bindingComponent, _root, _localFieldCount);
        this.arrow = arrow;
        this.ivMenuHintPointIcon = ivMenuHintPointIcon;
        this.ivMenuItemIcon = ivMenuItemIcon;
        this.layoutMenuItemIndicator = layoutMenuItemIndicator;
        this.layoutMenuItemInfo = layoutMenuItemInfo;
        this.tvMenuItemRemark = tvMenuItemRemark;
        this.tvMenuItemTitle = tvMenuItemTitle;
        this.tvMenuItemValue = tvMenuItemValue;
    }
    /**
     * Implementations store the model and schedule a rebind.
     */
    public abstract void setHwresource(@Nullable HwResourceModel Hwresource);
    @Nullable
    public HwResourceModel getHwresource() {
        return mHwresource;
    }
    @NonNull
    public static MenuItemSingleLineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates to the four-argument form using the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static MenuItemSingleLineBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses no parent and does not attach, so the caller must add the returned root view
        // itself.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static MenuItemSingleLineBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // A null root with false means no parent layout parameters are applied and the view is not
        // attached; the cast relies on this layout being bound to this class.
        return (MenuItemSingleLineBinding)ViewDataBinding.inflateInternal(inflater, R.layout.menu_item_single_line, null, false, bindingComponent);
    }
    @Deprecated
    @NonNull
    public static MenuItemSingleLineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (MenuItemSingleLineBinding)ViewDataBinding.inflateInternal(inflater, R.layout.menu_item_single_line, root, attachToRoot, bindingComponent);
    }
    /**
     * For a view already inflated from menu_item_single_line, using the default component.
     */
    public static MenuItemSingleLineBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static MenuItemSingleLineBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // The cast fails if the view came from a layout bound to a different class.
        return (MenuItemSingleLineBinding)ViewDataBinding.bind(bindingComponent, view, R.layout.menu_item_single_line);
    }
}
