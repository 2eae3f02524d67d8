/*
 * Declares the typed binding for fast_function_view_layout, exposing one view,
 * fastFunctionBarView, and one bindable ViewLayoutInfo variable. The variable is read through
 * getViewLayoutInfo and written through an abstract setter that the concrete class uses to
 * schedule a rebind. Static overloads without a component argument pass DataBindingUtil's default
 * component to those that call ViewDataBinding.bind or inflateInternal with this layout id. The
 * fast function bar binding holds one of these for its included layout and passes its own
 * ViewLayoutInfo down to it.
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
import com.hihonor.camera2.api.uiservice.ViewLayoutInfo;

public abstract class FastFunctionViewLayoutBinding extends ViewDataBinding {
    @NonNull
    public final View fastFunctionBarView;

    @Bindable
    protected ViewLayoutInfo mViewLayoutInfo;

    /**
     * i is the observable slot count, which the concrete class passes as 0.
     */
    protected FastFunctionViewLayoutBinding(Object obj, View view, int i, View fastFunctionBarView) {
        super(obj, view, i);
        this.fastFunctionBarView = fastFunctionBarView;
    }

    public static FastFunctionViewLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FastFunctionViewLayoutBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FastFunctionViewLayoutBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        return inflate(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }

    @Nullable
    public ViewLayoutInfo getViewLayoutInfo() {
        return this.mViewLayoutInfo;
    }

    public abstract void setViewLayoutInfo(@Nullable ViewLayoutInfo viewLayoutInfo);

    @Deprecated
    public static FastFunctionViewLayoutBinding bind(@NonNull View view, @Nullable Object obj) {
        return (FastFunctionViewLayoutBinding) ViewDataBinding.bind(obj, view, R.layout.fast_function_view_layout);
    }

    @Deprecated
    @NonNull
    public static FastFunctionViewLayoutBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable Object obj) {
        return (FastFunctionViewLayoutBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.fast_function_view_layout, null, false, obj);
    }

    @Deprecated
    @NonNull
    public static FastFunctionViewLayoutBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z, @Nullable Object obj) {
        // viewGroup supplies layout parameters, and z decides whether the root is attached to it,
        // as in LayoutInflater.
        return (FastFunctionViewLayoutBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.fast_function_view_layout, viewGroup, z, obj);
    }
}
