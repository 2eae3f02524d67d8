/*
 * Defines the base binding type for the level-2 back toggle layout. It holds three views from that
 * layout: a FrameLayout, an ImageView background and a FunctionFrameLayout holder. It also
 * declares four bindable variables whose setters are abstract and whose getters return the
 * protected fields a concrete subclass assigns. Static inflate and bind methods inflate or attach
 * the function_bar_level2_back_toggle_layout resource and cast the result to this type.
 */
package com.hihonor.camera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.ViewLabel;
import com.hihonor.camera2.api.uiservice.ViewLayoutInfo;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.uiservice.container.FunctionFrameLayout;

public abstract class FunctionBarLevel2BackToggleLayoutBinding extends ViewDataBinding {

    @NonNull
    public final FrameLayout functionBarLevel2BackToggle;
    @NonNull
    public final ImageView functionBarLevel2BackToggleBg;
    @NonNull
    public final FunctionFrameLayout functionBarLevel2BackToggleHolder;
    @Bindable
    protected Location mLocation;
    @Bindable
    protected BaseUiModel mUiModel;
    @Bindable
    protected ViewLayoutInfo mViewLayoutInfo;
    @Bindable
    protected ViewLabel mViewLabel;

    /**
     * The base constructor runs first with the count of observable slots the subclass will
     * register, then the three view references are stored once.
     */
    protected FunctionBarLevel2BackToggleLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
        , FrameLayout functionBarLevel2BackToggle
        , ImageView functionBarLevel2BackToggleBg
        , FunctionFrameLayout functionBarLevel2BackToggleHolder
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.functionBarLevel2BackToggle = functionBarLevel2BackToggle;
        this.functionBarLevel2BackToggleBg = functionBarLevel2BackToggleBg;
        this.functionBarLevel2BackToggleHolder = functionBarLevel2BackToggleHolder;
    }
    public abstract void setLocation(@Nullable Location Location);
    @Nullable
    public Location getLocation() {
        return mLocation;
    }
    public abstract void setUiModel(@Nullable BaseUiModel UiModel);
    @Nullable
    public BaseUiModel getUiModel() {
        return mUiModel;
    }
    public abstract void setViewLayoutInfo(@Nullable ViewLayoutInfo ViewLayoutInfo);
    @Nullable
    public ViewLayoutInfo getViewLayoutInfo() {
        return mViewLayoutInfo;
    }
    public abstract void setViewLabel(@Nullable ViewLabel ViewLabel);
    @Nullable
    public ViewLabel getViewLabel() {
        return mViewLabel;
    }
    @NonNull
    public static FunctionBarLevel2BackToggleLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent; the view is attached to root only when
        // attachToRoot is true.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FunctionBarLevel2BackToggleLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and does not attach, so the caller must add the root view to a
        // hierarchy.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FunctionBarLevel2BackToggleLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // The cast relies on the layout resource resolving to a subclass of this binding type.
        return (FunctionBarLevel2BackToggleLayoutBinding)ViewDataBinding.inflateInternal(inflater, R.layout.function_bar_level2_back_toggle_layout, null, false, component);
    }
    @NonNull
    @Deprecated
    public static FunctionBarLevel2BackToggleLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (FunctionBarLevel2BackToggleLayoutBinding)ViewDataBinding.inflateInternal(inflater, R.layout.function_bar_level2_back_toggle_layout, root, attachToRoot, component);
    }
    /**
     * Binds to a view already inflated from this layout, using the default DataBindingComponent.
     */
    public static FunctionBarLevel2BackToggleLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FunctionBarLevel2BackToggleLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        // ViewDataBinding.bind looks up the binding class for the layout id, and the cast narrows
        // the result to this type.
        return (FunctionBarLevel2BackToggleLayoutBinding)ViewDataBinding.bind(component, view, R.layout.function_bar_level2_back_toggle_layout);
    }
}
