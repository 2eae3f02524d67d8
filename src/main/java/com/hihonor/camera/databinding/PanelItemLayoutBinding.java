/*
 * Holds the FrameLayout of the panel_item_layout resource and the PanelRecyclerViewAdapter
 * variable that drives it. setAdapter is left to a subclass, which records the change and
 * schedules a rebind. Every static inflate and bind overload ends in
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with that layout id. The overloads that
 * take no component fill in DataBindingUtil.getDefaultComponent().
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
import com.hihonor.camera2.ui.container.panel.view.PanelRecyclerViewAdapter;

public abstract class PanelItemLayoutBinding extends ViewDataBinding {
    /**
     * The subclass constructor supplies this from index 0 of the mapped views, which is the
     * layout's root. It is never reassigned.
     */
    @NonNull
    public final FrameLayout functionItemHolder;

    @Bindable
    protected PanelRecyclerViewAdapter mAdapter;

    protected PanelItemLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                     FrameLayout functionItemHolder) {
        super(_bindingComponent, _root, _localFieldCount);
        this.functionItemHolder = functionItemHolder;
    }

    /**
     * Implementations must store the adapter in mAdapter and mark it dirty, so the next pass
     * re-reads its observable fields. Null is accepted.
     */
    public abstract void setAdapter(@Nullable PanelRecyclerViewAdapter adapter);

    @Nullable
    public PanelRecyclerViewAdapter getAdapter() {
        return mAdapter;
    }

    @NonNull
    public static PanelItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot,
                DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PanelItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attach, so the new view gets no layout params from a
        // parent.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static PanelItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup root, boolean attachToRoot,
                                                 @Nullable Object bindingComponent) {
        return ViewDataBinding.<PanelItemLayoutBinding>inflateInternal(inflater, R.layout.panel_item_layout,
                root, attachToRoot, bindingComponent);
    }

    @Deprecated
    @NonNull
    public static PanelItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable Object bindingComponent) {
        return ViewDataBinding.<PanelItemLayoutBinding>inflateInternal(inflater, R.layout.panel_item_layout, null, false, bindingComponent);
    }

    /**
     * Binds an already inflated view. The cast assumes the view came from panel_item_layout.
     */
    public static PanelItemLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PanelItemLayoutBinding bind(@NonNull View view,
                                              @Nullable Object bindingComponent) {
        return (PanelItemLayoutBinding) ViewDataBinding.bind(bindingComponent, view, R.layout.panel_item_layout);
    }
}
