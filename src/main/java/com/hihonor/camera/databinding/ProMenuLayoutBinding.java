/*
 * Binding base for the pro menu layout that exposes its two views with ids and a bindable
 * ViewLayoutInfo variable. The static inflate and bind methods resolve layout pro_menu_layout and
 * return the binding for it. Callers supply the layout info through setViewLayoutInfo, which a
 * subclass implements.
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
import com.hihonor.camera2.api.uiservice.ViewLayoutInfo;
import com.hihonor.camera2.ui.container.ProMenuLayout;

public abstract class ProMenuLayoutBinding extends ViewDataBinding {

    /**
     * Set once in the constructor and never reassigned. Both view fields come from the inflated
     * layout.
     */
    @NonNull
    public final RelativeLayout proMenuBarHolder;

    @NonNull
    public final ProMenuLayout proMenuLayout;

    /**
     * Read back by getViewLayoutInfo. It stays null until a subclass's setViewLayoutInfo stores a
     * value.
     */
    @Bindable
    protected ViewLayoutInfo mViewLayoutInfo;

    /**
     * _localFieldCount is the number of observable slots the subclass listens on and is passed
     * straight to ViewDataBinding.
     */
    protected ProMenuLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, RelativeLayout proMenuBarHolder, ProMenuLayout proMenuLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.proMenuBarHolder = proMenuBarHolder;
        this.proMenuLayout = proMenuLayout;
    }

    public abstract void setViewLayoutInfo(@Nullable ViewLayoutInfo viewLayoutInfo);

    @Nullable
    public ViewLayoutInfo getViewLayoutInfo() {
        return mViewLayoutInfo;
    }

    @NonNull
    public static ProMenuLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Forwards with the default component and no parent, so the result is not attached to any
        // root.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ProMenuLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ProMenuLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The generic argument fixes the return type, so no explicit cast is needed, unlike in
        // bind.
        return ViewDataBinding.<ProMenuLayoutBinding>inflateInternal(inflater, R.layout.pro_menu_layout, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static ProMenuLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ProMenuLayoutBinding>inflateInternal(inflater, R.layout.pro_menu_layout, null, false, component);
    }

    public static ProMenuLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ProMenuLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds an already inflated view of the pro_menu_layout layout rather than inflating a new
        // one.
        return (ProMenuLayoutBinding)bind(component, view, R.layout.pro_menu_layout);
    }
}
