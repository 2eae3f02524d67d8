/*
 * Declares the binding surface of function_bar_bg_layout: an AntiColorImageView and its
 * FrameLayout holder, plus four bindable variables (Location, BaseUiModel, ViewLabel,
 * ViewLayoutInfo). Each variable has an abstract setter left to a subclass and a getter returning
 * the stored field. The inflate and bind overloads without a component forward to those taking
 * DataBindingUtil.getDefaultComponent(), which build or attach the binding through
 * ViewDataBinding.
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
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.ViewLabel;
import com.hihonor.camera2.api.uiservice.ViewLayoutInfo;
import com.hihonor.camera2.ui.element.AntiColorImageView;
import com.hihonor.camera2.ui.model.BaseUiModel;

public abstract class FunctionBarBgLayoutBinding extends ViewDataBinding {

    /**
     * Both view fields are final and set once in the constructor.
     */
    @NonNull
    public final AntiColorImageView functionBarBg;

    @NonNull
    public final FrameLayout functionBarBgHolder;

    /**
     * Written by the subclass setters and read back by the getters below.
     */
    @Bindable
    protected Location mLocation;

    @Bindable
    protected BaseUiModel mUiModel;

    @Bindable
    protected ViewLabel mViewLabel;

    @Bindable
    protected ViewLayoutInfo mViewLayoutInfo;

    /**
     * _localFieldCount is the number of observable listener slots the subclass uses; the two views
     * must arrive in this order.
     */
    protected FunctionBarBgLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
        AntiColorImageView functionBarBg, FrameLayout functionBarBgHolder) {
        super(_bindingComponent, _root, _localFieldCount);
        this.functionBarBg = functionBarBg;
        this.functionBarBgHolder = functionBarBgHolder;
    }

    @NonNull
    public static FunctionBarBgLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FunctionBarBgLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // With a null parent and attach set to false, the returned root is detached until the
        // caller adds it somewhere.
        return ViewDataBinding.inflateInternal(inflater, R.layout.function_bar_bg_layout, null, false, component);
    }

    @NonNull
    public static FunctionBarBgLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup viewGroup, boolean isAttachedViewGroup) {
        return inflate(inflater, viewGroup, isAttachedViewGroup, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FunctionBarBgLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup viewGroup, boolean isAttachedViewGroup, @Nullable Object component) {
        // When isAttachedViewGroup is true, the root is added to viewGroup; when it is false,
        // viewGroup only supplies layout parameters.
        return (FunctionBarBgLayoutBinding)ViewDataBinding.inflateInternal(
            inflater,
            R.layout.function_bar_bg_layout,
            viewGroup,
            isAttachedViewGroup,
            component
        );
    }

    public static FunctionBarBgLayoutBinding bind(@NonNull View view) {
        // Binds an existing view from function_bar_bg_layout instead of inflating a new one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FunctionBarBgLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        return (FunctionBarBgLayoutBinding)ViewDataBinding.bind(component, view, R.layout.function_bar_bg_layout);
    }

    /**
     * Each getter reads its m-field, so an implementation must store the value there for the
     * getter to return it.
     */
    public abstract void setLocation(@Nullable Location location);

    public abstract void setUiModel(@Nullable BaseUiModel uiModel);

    public abstract void setViewLabel(@Nullable ViewLabel viewLabel);

    public abstract void setViewLayoutInfo(@Nullable ViewLayoutInfo viewLayoutInfo);

    @Nullable
    public Location getLocation() {
        return mLocation;
    }

    @Nullable
    public BaseUiModel getUiModel() {
        return mUiModel;
    }

    @Nullable
    public ViewLabel getViewLabel() {
        return mViewLabel;
    }

    @Nullable
    public ViewLayoutInfo getViewLayoutInfo() {
        return mViewLayoutInfo;
    }
}
