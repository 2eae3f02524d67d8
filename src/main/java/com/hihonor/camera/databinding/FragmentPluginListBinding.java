/*
 * Declares the typed view references and the HwResourceModel variable for the fragment_plugin_list
 * layout, and offers static inflate and bind entry points that return a concrete binding. Each
 * overload without a component argument forwards to the one taking
 * DataBindingUtil.getDefaultComponent(), and the component-taking overloads do the work through
 * ViewDataBinding. A subclass fills the final view fields once through the constructor and
 * implements setHwresource, which stores the mHwresource value that getHwresource returns.
 */
package com.hihonor.camera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.androidlibary.ui.view.MultiSwipeRefreshLayout;
import com.hihonor.camera.R;
import com.hihonor.camera2.ui.model.HwResourceModel;

/**
 * Each view field is final and is assigned once in the constructor from the subclass's lookup
 * slots.
 */
public abstract class FragmentPluginListBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout copyrightLayout;

    @NonNull
    public final TextView copyrightText;

    @NonNull
    public final Button disagreeServicesButton;

    @NonNull
    public final TextView emptyView;

    @NonNull
    public final TextView networkDisableTips;

    @NonNull
    public final RelativeLayout pluginFragmentContent;

    @NonNull
    public final RecyclerView pluginList;

    @NonNull
    public final LinearLayout pluginLvList;

    @NonNull
    public final ProgressBar pluginProgressBar;

    @NonNull
    public final MultiSwipeRefreshLayout swipeRefreshLayout;

    /**
     * Written by the subclass setHwresource and read back unchanged by getHwresource.
     */
    @Bindable
    protected HwResourceModel mHwresource;

    /**
     * _localFieldCount is the number of observable listener slots the subclass uses; the view
     * arguments must arrive in this parameter order.
     */
    protected FragmentPluginListBinding(Object _bindingComponent, View _root, int _localFieldCount,
        LinearLayout copyrightLayout, TextView copyrightText, Button disagreeServicesButton,
        TextView emptyView, TextView networkDisableTips, RelativeLayout pluginFragmentContent,
        RecyclerView pluginList, LinearLayout pluginLvList, ProgressBar pluginProgressBar,
        MultiSwipeRefreshLayout swipeRefreshLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.copyrightLayout = copyrightLayout;
        this.copyrightText = copyrightText;
        this.disagreeServicesButton = disagreeServicesButton;
        this.emptyView = emptyView;
        this.networkDisableTips = networkDisableTips;
        this.pluginFragmentContent = pluginFragmentContent;
        this.pluginList = pluginList;
        this.pluginLvList = pluginLvList;
        this.pluginProgressBar = pluginProgressBar;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    @NonNull
    public static FragmentPluginListBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, using the default component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentPluginListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // With a null parent and attach set to false, the returned root is detached, and the
        // caller must add it to a container itself.
        return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_plugin_list, null, false, component);
    }

    @NonNull
    public static FragmentPluginListBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup viewGroup, boolean isAttachedViewGroup) {
        return inflate(inflater, viewGroup, isAttachedViewGroup, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentPluginListBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup viewGroup, boolean isAttachedViewGroup, @Nullable Object component) {
        // When isAttachedViewGroup is true, the inflated root is added to viewGroup; when it is
        // false, viewGroup only supplies layout parameters.
        return (FragmentPluginListBinding)ViewDataBinding.inflateInternal(
            inflater,
            R.layout.fragment_plugin_list,
            viewGroup,
            isAttachedViewGroup,
            component
        );
    }

    public static FragmentPluginListBinding bind(@NonNull View view) {
        // Binds an already inflated view instead of inflating a new one; the view must come from
        // fragment_plugin_list.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentPluginListBinding bind(@NonNull View view, @Nullable Object component) {
        return (FragmentPluginListBinding)ViewDataBinding.bind(component, view, R.layout.fragment_plugin_list);
    }

    /**
     * getHwresource returns mHwresource, so an implementation has to store the model there for the
     * getter to see it.
     */
    public abstract void setHwresource(@Nullable HwResourceModel hwresource);

    @Nullable
    public HwResourceModel getHwresource() {
        return mHwresource;
    }
}
