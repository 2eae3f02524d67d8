/*
 * Declares the public face of the binding for the setting_menu_group_title layout: the title
 * TextView, its divider view, and the bindable HwResourceModel that a subclass applies to them.
 * Every inflate overload ends in inflateInternal with that layout id, and both bind overloads cast
 * the result of the base bind for the same id. Overloads that take no component pass
 * DataBindingUtil.getDefaultComponent().
 */
package com.hihonor.camera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.hihonor.camera.R;
import com.hihonor.camera2.ui.model.HwResourceModel;

public abstract class SettingMenuGroupTitleBinding extends ViewDataBinding {
    @NonNull
    public final TextView listMenuItemGroupTitle;
    @NonNull
    public final View listMenuItemGroupTitleDivided;
    /**
     * Written only by the subclass's setHwresource, which also marks the binding dirty;
     * getHwresource reads it back unchanged.
     */
    @Bindable
    protected HwResourceModel mHwresource;

    /**
     * _localFieldCount is the number of observable slots the subclass may register. Both views
     * arrive already located by the subclass constructor.
     */
    protected SettingMenuGroupTitleBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView listMenuItemGroupTitle, View listMenuItemGroupTitleDivided) {
        super(_bindingComponent, _root, _localFieldCount);
        this.listMenuItemGroupTitle = listMenuItemGroupTitle;
        this.listMenuItemGroupTitleDivided = listMenuItemGroupTitleDivided;
    }

    @NonNull
    public static SettingMenuGroupTitleBinding inflate(@NonNull LayoutInflater inflater) {
        // Creates a view with no parent and no attachment, through the component overload below.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static SettingMenuGroupTitleBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static SettingMenuGroupTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // The type argument fixes the return type. When root is given and attachToRoot is false,
        // root only supplies layout parameters.
        return ViewDataBinding.<SettingMenuGroupTitleBinding>inflateInternal(inflater, R.layout.setting_menu_group_title, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static SettingMenuGroupTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<SettingMenuGroupTitleBinding>inflateInternal(inflater, R.layout.setting_menu_group_title, null, false, component);
    }

    public static SettingMenuGroupTitleBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static SettingMenuGroupTitleBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast relies on the view having been inflated from setting_menu_group_title.
        return (SettingMenuGroupTitleBinding)bind(component, view, R.layout.setting_menu_group_title);
    }

    /**
     * Abstract so the subclass can set its dirty bit and request a rebind along with storing the
     * model.
     */
    public abstract void setHwresource(@Nullable HwResourceModel hwresource);

    @Nullable
    public HwResourceModel getHwresource() {
        return mHwresource;
    }
}
