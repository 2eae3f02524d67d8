/*
 * Declares the binding for the level-1 function-bar panel layout. It holds the panel's recycler
 * view and its holder, plus a bindable ViewLayoutInfo whose setter is left abstract. Each static
 * bind or inflate method ends in ViewDataBinding.bind or inflateInternal with the
 * function_bar_level1_panel_layout resource, and the shorter overloads fill in DataBindingUtil's
 * default component.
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
import com.hihonor.camera2.ui.container.panel.view.PanelRecyclerView;

public abstract class FunctionBarLevel1PanelLayoutBinding extends ViewDataBinding {

    @NonNull
    public final PanelRecyclerView recyclerviewFunctionBar;

    @NonNull
    public final RelativeLayout recyclerviewFunctionBarHolder;

    @Bindable
    protected ViewLayoutInfo mViewLayoutInfo;

    protected FunctionBarLevel1PanelLayoutBinding(Object _bindingComponent, View _root,
            int _localFieldCount, PanelRecyclerView recyclerviewFunctionBar,
            RelativeLayout recyclerviewFunctionBarHolder) {
        // _localFieldCount tells the base class how many observable slots a concrete binding will
        // register.
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerviewFunctionBar = recyclerviewFunctionBar;
        this.recyclerviewFunctionBarHolder = recyclerviewFunctionBarHolder;
    }

    public static FunctionBarLevel1PanelLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FunctionBarLevel1PanelLayoutBinding bind(@NonNull View view,
            @Nullable Object obj) {
        return (FunctionBarLevel1PanelLayoutBinding) ViewDataBinding.bind(obj, view,
                R.layout.function_bar_level1_panel_layout);
    }

    @NonNull
    public static FunctionBarLevel1PanelLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FunctionBarLevel1PanelLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing attachToParent as false returns the root unattached, though parent still
        // supplies its layout params.
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FunctionBarLevel1PanelLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object obj) {
        return (FunctionBarLevel1PanelLayoutBinding) ViewDataBinding.inflateInternal(inflater,
                R.layout.function_bar_level1_panel_layout, parent, attachToParent, obj);
    }

    /**
     * Passes no parent and no attaching, so the inflated root gets no layout params from a parent.
     */
    @Deprecated
    @NonNull
    public static FunctionBarLevel1PanelLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object obj) {
        return (FunctionBarLevel1PanelLayoutBinding) ViewDataBinding.inflateInternal(inflater,
                R.layout.function_bar_level1_panel_layout, null, false, obj);
    }

    public abstract void setViewLayoutInfo(@Nullable ViewLayoutInfo viewLayoutInfo);

    /**
     * Returns whatever mViewLayoutInfo holds, which is null until it is assigned.
     */
    @Nullable
    public ViewLayoutInfo getViewLayoutInfo() {
        return mViewLayoutInfo;
    }
}
