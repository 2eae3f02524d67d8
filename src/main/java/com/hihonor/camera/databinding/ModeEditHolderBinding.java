/*
 * Declares the single LinearLayout view and the two bindable variables, a UI model and a view
 * label, for the mode edit holder layout, plus static factories that inflate the layout or attach
 * to a view already inflated from it. Subclasses implement both setters, and the getters return
 * whatever was last stored, or null. Every factory ends in ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with R.layout.mode_edit_holder, using the default component when none is
 * given.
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
import com.hihonor.camera2.api.uiservice.ViewLabel;
import com.hihonor.camera2.ui.model.BaseUiModel;

public abstract class ModeEditHolderBinding extends ViewDataBinding {

    /**
     * Null until setUiModel stores a value.
     */
    @Bindable
    protected BaseUiModel mUiModel;

    /**
     * Null until setViewLabel stores a value.
     */
    @Bindable
    protected ViewLabel mViewLabel;

    @NonNull
    public final LinearLayout modeEditViewHolder;
    protected ModeEditHolderBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout modeEditViewHolder) {
        // _localFieldCount is passed on to the base class, which uses it to size its
        // observable-field registrations.
        super(_bindingComponent, _root, _localFieldCount);
        this.modeEditViewHolder = modeEditViewHolder;
    }
    public abstract void setUiModel(@Nullable BaseUiModel UiModel);
    @Nullable
    public BaseUiModel getUiModel() {
        return mUiModel;
    }
    public abstract void setViewLabel(@Nullable ViewLabel ViewLabel);
    @Nullable
    public ViewLabel getViewLabel() {
        return mViewLabel;
    }
    @NonNull
    public static ModeEditHolderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component with the given parent and attach choice.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ModeEditHolderBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attach, so the caller adds the returned root view itself.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ModeEditHolderBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // The cast relies on mode_edit_holder being bound to this class.
        return (ModeEditHolderBinding)ViewDataBinding.inflateInternal(inflater, R.layout.mode_edit_holder, null, false, bindingComponent);
    }
    @Deprecated
    @NonNull
    public static ModeEditHolderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (ModeEditHolderBinding)ViewDataBinding.inflateInternal(inflater, R.layout.mode_edit_holder, root, attachToRoot, bindingComponent);
    }
    public static ModeEditHolderBinding bind(@NonNull View view) {
        // For a view already inflated from mode_edit_holder; fails with a cast error for views
        // from another layout.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ModeEditHolderBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        return (ModeEditHolderBinding)ViewDataBinding.bind(bindingComponent, view, R.layout.mode_edit_holder);
    }
}
