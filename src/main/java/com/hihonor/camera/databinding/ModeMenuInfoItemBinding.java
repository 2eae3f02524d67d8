/*
 * Abstract binding for the mode_menu_info_item layout. It holds the title, description and icon
 * views plus the hwresource model variable. Its static inflate and bind helpers create or attach a
 * concrete binding through the data binding library, using the default DataBindingComponent unless
 * one is passed.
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
import com.hihonor.camera2.ui.model.HwResourceModel;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public abstract class ModeMenuInfoItemBinding extends ViewDataBinding {

    /**
     * Written by the subclass setter and read back by getHwresource; it is null until a model is
     * set.
     */
    @Bindable
    protected HwResourceModel mHwresource;
    @NonNull
    public final HwTextView modeDesc;
    @NonNull
    public final HwImageView modeIcon;
    @NonNull
    public final HwTextView modeTitle;

    /**
     * _localFieldCount is the number of observables the subclass may listen to; the three views
     * arrive already resolved from the layout.
     */
    protected ModeMenuInfoItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
        HwTextView modeDesc, HwImageView modeIcon, HwTextView modeTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.modeDesc = modeDesc;
        this.modeIcon = modeIcon;
        this.modeTitle = modeTitle;
    }

    /**
     * The subclass stores the model here and schedules a rebind of the views that depend on it.
     */
    public abstract void setHwresource(@Nullable HwResourceModel hwresource);

    @Nullable
    public HwResourceModel getHwresource() {
        return mHwresource;
    }

    /**
     * These convenience overloads pass the default component to the deprecated forms below, which
     * do the actual inflation.
     */
    @NonNull
    public static ModeMenuInfoItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable
            ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ModeMenuInfoItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ModeMenuInfoItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable
            ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot false, a non-null root only supplies layout params and the new view is
        // not added to it.
        return ViewDataBinding.inflateInternal(inflater, R.layout.mode_menu_info_item, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static ModeMenuInfoItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.mode_menu_info_item, null, false, component);
    }

    /**
     * For a view already inflated from mode_menu_info_item; the layout id selects which binding
     * class is created for it.
     */
    public static ModeMenuInfoItemBinding bind(@NonNull View root) {
        return bind(root, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ModeMenuInfoItemBinding bind(@NonNull View root,
            @Nullable Object component) {
        return ViewDataBinding.bind(component, root, R.layout.mode_menu_info_item);
    }
}
