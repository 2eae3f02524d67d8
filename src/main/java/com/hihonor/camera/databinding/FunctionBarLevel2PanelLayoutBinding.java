/*
 * Declares the binding for the function_bar_level2_panel_layout layout: it exposes the panel
 * RecyclerView and its FrameLayout holder and keeps a bindable layout-info value. The static
 * inflate and bind helpers all resolve to ViewDataBinding.inflateInternal or ViewDataBinding.bind
 * with that layout id, and use the default DataBindingComponent when none is passed; a concrete
 * subclass must implement setViewLayoutInfo.
 */
package com.hihonor.camera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.uiservice.ViewLayoutInfo;
import com.hihonor.camera2.ui.container.panel.view.PanelRecyclerView;

public abstract class FunctionBarLevel2PanelLayoutBinding extends ViewDataBinding {

    /**
     * Read by getViewLayoutInfo; only subclasses, through setViewLayoutInfo, assign it.
     */
    @Bindable
    protected ViewLayoutInfo mViewLayoutInfo;
    @NonNull
    public final PanelRecyclerView recyclerviewFunctionBarLevel2;
    @NonNull
    public final FrameLayout recyclerviewFunctionBarLevel2Holder;

    /**
     * i is the number of observable field slots passed on to ViewDataBinding; the two views are
     * stored as given.
     */
    protected FunctionBarLevel2PanelLayoutBinding(Object baseData, View root, int i, PanelRecyclerView panelRecyclerView, FrameLayout frameLayout) {
        super(baseData, root, i);
        this.recyclerviewFunctionBarLevel2 = panelRecyclerView;
        this.recyclerviewFunctionBarLevel2Holder = frameLayout;
    }

    @NonNull
    public static FunctionBarLevel2PanelLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FunctionBarLevel2PanelLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, boolean attachToParent) {
        return inflate(inflater, container, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FunctionBarLevel2PanelLayoutBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup container, boolean attachToParent, @Nullable Object dataBindingComponent) {
        // The cast assumes the layout's registered binding class is this type or a subclass of it.
        return (FunctionBarLevel2PanelLayoutBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.function_bar_level2_panel_layout, container, attachToParent, dataBindingComponent);
    }

    public static FunctionBarLevel2PanelLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FunctionBarLevel2PanelLayoutBinding bind(@NonNull View view, @Nullable Object dataBindingComponent) {
        // Binds a view already inflated from this layout instead of inflating a new one.
        return (FunctionBarLevel2PanelLayoutBinding) ViewDataBinding.bind(dataBindingComponent, view, R.layout.function_bar_level2_panel_layout);
    }

    @Deprecated
    @NonNull
    public static FunctionBarLevel2PanelLayoutBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable Object dataBindingComponent) {
        // Inflates with no parent and does not attach, so the caller must add the root view
        // itself.
        return (FunctionBarLevel2PanelLayoutBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.function_bar_level2_panel_layout, null, false, dataBindingComponent);
    }

    @Nullable
    public ViewLayoutInfo getViewLayoutInfo() {
        return this.mViewLayoutInfo;
    }

    public abstract void setViewLayoutInfo(@Nullable ViewLayoutInfo viewLayoutInfo);
}
