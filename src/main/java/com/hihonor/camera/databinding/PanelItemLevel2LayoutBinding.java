/*
 * Binding base for panel_item_level2_layout, exposing its LinearLayout as functionItemLevel2Holder
 * and the PanelRecyclerViewAdapter variable, with setAdapter left to the subclass. The static
 * inflate and bind overloads differ only in parent, attach flag and binding component. All of them
 * end in ViewDataBinding.inflateInternal or ViewDataBinding.bind with that layout id, using
 * DataBindingUtil.getDefaultComponent() when no component is given.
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
import com.hihonor.camera2.ui.container.panel.view.PanelRecyclerViewAdapter;

public abstract class PanelItemLevel2LayoutBinding extends ViewDataBinding {
    /**
     * This is not the root view. The subclass takes it from index 1 of the mapped views and keeps
     * the root FrameLayout private.
     */
    @NonNull
    public final LinearLayout functionItemLevel2Holder;

    /**
     * Set only through the subclass's setAdapter, which also marks it dirty. getAdapter returns it
     * as is, possibly null.
     */
    @Bindable
    protected PanelRecyclerViewAdapter mAdapter;

    protected PanelItemLevel2LayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                           LinearLayout functionItemLevel2Holder) {
        super(_bindingComponent, _root, _localFieldCount);
        this.functionItemLevel2Holder = functionItemLevel2Holder;
    }

    /**
     * Null is accepted, and the subclass then binds every value as null or 0.
     */
    public abstract void setAdapter(@Nullable PanelRecyclerViewAdapter adapter);

    @Nullable
    public PanelRecyclerViewAdapter getAdapter() {
        return mAdapter;
    }

    @NonNull
    public static PanelItemLevel2LayoutBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot,
                DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PanelItemLevel2LayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attach, so the view gets no layout params from a parent.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static PanelItemLevel2LayoutBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup root, boolean attachToRoot,
                                                       @Nullable Object bindingComponent) {
        return ViewDataBinding.<PanelItemLevel2LayoutBinding>inflateInternal(inflater,
                R.layout.panel_item_level2_layout, root, attachToRoot, bindingComponent);
    }

    @Deprecated
    @NonNull
    public static PanelItemLevel2LayoutBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable Object bindingComponent) {
        return ViewDataBinding.<PanelItemLevel2LayoutBinding>inflateInternal(inflater, R.layout.panel_item_level2_layout, null, false, bindingComponent);
    }

    public static PanelItemLevel2LayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PanelItemLevel2LayoutBinding bind(@NonNull View view,
                                                    @Nullable Object bindingComponent) {
        // The cast assumes the view was inflated from panel_item_level2_layout.
        return (PanelItemLevel2LayoutBinding) ViewDataBinding.bind(bindingComponent, view, R.layout.panel_item_level2_layout);
    }
}
