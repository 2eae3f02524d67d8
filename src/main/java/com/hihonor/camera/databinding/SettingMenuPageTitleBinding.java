/*
 * Declares the public face of the binding for the setting_menu_page_title layout: a back
 * HwImageView, the SettingMenuPageTitle root, the title HwTextView, and the bindable
 * HwResourceModel that a subclass applies. Every inflate overload ends in inflateInternal with
 * that layout id, and the bind overloads cast the result of the base bind for the same id.
 * Overloads that take no component use DataBindingUtil.getDefaultComponent().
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
import com.hihonor.camera2.ui.menu.list.SettingMenuPageTitle;
import com.hihonor.camera2.ui.model.HwResourceModel;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public abstract class SettingMenuPageTitleBinding extends ViewDataBinding {
    @NonNull
    public final HwImageView ivMenuBack;
    /**
     * Holds the layout's root view, since the subclass passes bindings[0] here.
     */
    @NonNull
    public final SettingMenuPageTitle settingMenuTitle;
    @NonNull
    public final HwTextView tvMenuTitle;
    /**
     * Set only through the subclass's setHwresource, which also requests a rebind; getHwresource
     * returns it unchanged.
     */
    @Bindable
    protected HwResourceModel mHwresource;

    /**
     * The three views arrive already found in the inflated hierarchy, and _localFieldCount sets
     * the number of observable slots.
     */
    protected SettingMenuPageTitleBinding(Object _bindingComponent, View _root, int _localFieldCount,
            HwImageView ivMenuBack, SettingMenuPageTitle settingMenuTitle, HwTextView tvMenuTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivMenuBack = ivMenuBack;
        this.settingMenuTitle = settingMenuTitle;
        this.tvMenuTitle = tvMenuTitle;
    }

    @NonNull
    public static SettingMenuPageTitleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static SettingMenuPageTitleBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Passing the default component makes this overload behave the same as the deprecated one
        // that takes an explicit component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static SettingMenuPageTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<SettingMenuPageTitleBinding>inflateInternal(inflater, R.layout.setting_menu_page_title, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static SettingMenuPageTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<SettingMenuPageTitleBinding>inflateInternal(inflater, R.layout.setting_menu_page_title, null, false, component);
    }

    public static SettingMenuPageTitleBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static SettingMenuPageTitleBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast is valid only for a view inflated from setting_menu_page_title.
        return (SettingMenuPageTitleBinding)bind(component, view, R.layout.setting_menu_page_title);
    }

    public abstract void setHwresource(@Nullable HwResourceModel hwresource);

    @Nullable
    public HwResourceModel getHwresource() {
        return mHwresource;
    }
}
