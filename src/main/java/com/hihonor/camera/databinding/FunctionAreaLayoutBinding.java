/*
 * Declares the binding surface of function_area_layout: one FunctionAreaMotionLayout reference and
 * five bindable variables (Location, MarginData, BaseUiModel, UserData, ViewLabel). Each variable
 * has an abstract setter for a subclass to implement and a getter that returns the stored field.
 * The inflate and bind overloads without a component forward to the overloads taking
 * DataBindingUtil.getDefaultComponent(), and those create or attach the binding through
 * ViewDataBinding.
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
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.MarginData;
import com.hihonor.camera2.api.uiservice.UserData;
import com.hihonor.camera2.api.uiservice.ViewLabel;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.uiservice.FunctionAreaMotionLayout;

public abstract class FunctionAreaLayoutBinding extends ViewDataBinding {

    /**
     * Final and assigned once in the constructor from the subclass's lookup.
     */
    @NonNull
    public final FunctionAreaMotionLayout functionArea;

    /**
     * Written by the subclass setters and returned unchanged by the getters below.
     */
    @Bindable
    protected Location mLocation;

    @Bindable
    protected MarginData mMarginData;

    @Bindable
    protected BaseUiModel mUiModel;

    @Bindable
    protected UserData mUserData;

    @Bindable
    protected ViewLabel mViewLabel;

    /**
     * _localFieldCount is the number of observable listener slots the subclass uses.
     */
    protected FunctionAreaLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
        FunctionAreaMotionLayout functionArea) {
        super(_bindingComponent, _root, _localFieldCount);
        this.functionArea = functionArea;
    }

    @NonNull
    public static FunctionAreaLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FunctionAreaLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // With a null parent and attach set to false, the caller must add the returned root to a
        // container itself.
        return ViewDataBinding.inflateInternal(inflater, R.layout.function_area_layout, null, false, component);
    }

    @NonNull
    public static FunctionAreaLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup viewGroup, boolean isAttachedViewGroup) {
        return inflate(inflater, viewGroup, isAttachedViewGroup, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FunctionAreaLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup viewGroup, boolean isAttachedViewGroup, @Nullable Object component) {
        // When isAttachedViewGroup is true, the root is added to viewGroup; when it is false,
        // viewGroup only supplies layout parameters.
        return (FunctionAreaLayoutBinding)ViewDataBinding.inflateInternal(
            inflater,
            R.layout.function_area_layout,
            viewGroup,
            isAttachedViewGroup,
            component
        );
    }

    public static FunctionAreaLayoutBinding bind(@NonNull View view) {
        // Binds an existing view from function_area_layout instead of inflating a new one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FunctionAreaLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        return (FunctionAreaLayoutBinding)ViewDataBinding.bind(component, view, R.layout.function_area_layout);
    }

    /**
     * Each getter returns its m-field, so an implementation that skips storing the value there
     * leaves the getter returning the old one.
     */
    public abstract void setLocation(@Nullable Location location);

    public abstract void setMarginData(@Nullable MarginData marginData);

    public abstract void setUiModel(@Nullable BaseUiModel uiModel);

    public abstract void setUserData(@Nullable UserData userData);

    public abstract void setViewLabel(@Nullable ViewLabel viewLabel);

    @Nullable
    public Location getLocation() {
        return mLocation;
    }

    @Nullable
    public MarginData getMarginData() {
        return mMarginData;
    }

    @Nullable
    public BaseUiModel getUiModel() {
        return mUiModel;
    }

    @Nullable
    public UserData getUserData() {
        return mUserData;
    }

    @Nullable
    public ViewLabel getViewLabel() {
        return mViewLabel;
    }
}
