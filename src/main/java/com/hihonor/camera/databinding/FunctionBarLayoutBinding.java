/*
 * Declares the binding type for R.layout.function_bar_layout. It keeps the RelativeLayout and
 * FrameLayout found in that layout along with four bindable variables. Its static inflate and bind
 * methods all end in ViewDataBinding.inflateInternal or ViewDataBinding.bind, using the default
 * binding component unless one is passed in. The setters are abstract, so a subclass decides how
 * each variable marks views for rebinding, while the getters just return the stored fields.
 */
package com.hihonor.camera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.UserData;
import com.hihonor.camera2.api.uiservice.ViewLayoutInfo;
import com.hihonor.camera2.ui.model.BaseUiModel;

public abstract class FunctionBarLayoutBinding extends ViewDataBinding {

    @NonNull
    public final RelativeLayout functionBar;

    @NonNull
    public final FrameLayout functionBarView;

    @Bindable
    protected Location mLocation;

    @Bindable
    protected UserData mUserData;

    @Bindable
    protected ViewLayoutInfo mViewLayoutInfo;

    @Bindable
    protected BaseUiModel mUiModel;

    /**
     * localFieldCount is the number of observable slots the subclass will register. The two views
     * come from the subclass's mapped bindings.
     */
    protected FunctionBarLayoutBinding(Object bindingComponent, View rootView, int localFieldCount, RelativeLayout functionBar, FrameLayout functionBarView) {
        super(bindingComponent, rootView, localFieldCount);
        this.functionBar = functionBar;
        this.functionBarView = functionBarView;
    }

    @NonNull
    public static FunctionBarLayoutBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Inflates with no parent and without attaching.
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FunctionBarLayoutBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToViewGroup) {
        return inflate(layoutInflater, viewGroup, attachToViewGroup, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FunctionBarLayoutBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToViewGroup, @Nullable Object bindingComponent) {
        // inflateInternal returns the binding tied to the layout, and the cast expects that
        // binding to be a FunctionBarLayoutBinding.
        return (FunctionBarLayoutBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.function_bar_layout, viewGroup, attachToViewGroup, bindingComponent);
    }

    @Deprecated
    @NonNull
    public static FunctionBarLayoutBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable Object bindingComponent) {
        return (FunctionBarLayoutBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.function_bar_layout, null, false, bindingComponent);
    }

    public static FunctionBarLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FunctionBarLayoutBinding bind(@NonNull View rootView, @Nullable Object bindingComponent) {
        // Binds to a view already inflated from function_bar_layout instead of inflating a new
        // one.
        return (FunctionBarLayoutBinding) ViewDataBinding.bind(bindingComponent, rootView, R.layout.function_bar_layout);
    }

    public abstract void setLocation(@Nullable Location mLocation);

    @Nullable
    public Location getLocation() {
        return mLocation;
    }

    public abstract void setViewLayoutInfo(@Nullable ViewLayoutInfo mViewLayoutInfo);

    @Nullable
    public ViewLayoutInfo getViewLayoutInfo() {
        return mViewLayoutInfo;
    }

    public abstract void setUiModel(@Nullable BaseUiModel mUiModel);

    @Nullable
    public BaseUiModel getUiModel() {
        return mUiModel;
    }

    public abstract void setUserData(@Nullable UserData mUserData);

    @Nullable
    public UserData getUserData() {
        return mUserData;
    }
}
