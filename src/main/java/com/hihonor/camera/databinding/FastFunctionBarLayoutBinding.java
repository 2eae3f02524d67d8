/*
 * Declares the typed binding for the fast function bar layout. It holds four view references
 * filled in when the layout is bound, plus three bindable variables (a UI model, user data and
 * layout info) that a concrete subclass stores and applies. Every static bind and inflate overload
 * ends in ViewDataBinding.bind or inflateInternal with R.layout.fast_function_bar_layout. The
 * shorter overloads only add DataBindingUtil's default component. Callers read the variables
 * through the getters and write them through the abstract setters, so the subclass decides whether
 * a write schedules a rebind.
 */
package com.hihonor.camera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.uiservice.UserData;
import com.hihonor.camera2.api.uiservice.ViewLayoutInfo;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.uiservice.container.effectbar.EffectBarToggleHolder;
import com.hihonor.camera2.uiservice.container.effectbar.EffectBarTransientViewHolder;

public abstract class FastFunctionBarLayoutBinding extends ViewDataBinding {
    @NonNull
    public final RelativeLayout fastFunctionBar;

    @NonNull
    public final RelativeLayout fastFunctionBarHolder;

    @NonNull
    public final EffectBarToggleHolder fastFunctionBarHolderToggleButton;

    @NonNull
    public final EffectBarTransientViewHolder fastFunctionBarHolderTransientView;

    @Bindable
    protected BaseUiModel mUiModel;

    @Bindable
    protected UserData mUserData;

    @Bindable
    protected ViewLayoutInfo mViewLayoutInfo;

    /**
     * The int argument goes straight to ViewDataBinding as the number of observable slots the
     * subclass may register; the four views come from the array the subclass maps from the layout.
     */
    protected FastFunctionBarLayoutBinding(Object obj, View view, int i, RelativeLayout fastFunctionBar, RelativeLayout fastFunctionBarHolder, EffectBarToggleHolder fastFunctionBarHolderToggleButton, EffectBarTransientViewHolder fastFunctionBarHolderTransientView) {
        super(obj, view, i);
        this.fastFunctionBar = fastFunctionBar;
        this.fastFunctionBarHolder = fastFunctionBarHolder;
        this.fastFunctionBarHolderToggleButton = fastFunctionBarHolderToggleButton;
        this.fastFunctionBarHolderTransientView = fastFunctionBarHolderTransientView;
    }

    /**
     * Binds an already inflated view using the default component; the cast in the two-argument
     * overload expects the root of fast_function_bar_layout.
     */
    public static FastFunctionBarLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FastFunctionBarLayoutBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FastFunctionBarLayoutBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        return inflate(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }

    @Nullable
    public BaseUiModel getUiModel() {
        return this.mUiModel;
    }

    @Nullable
    public UserData getUserData() {
        return this.mUserData;
    }

    @Nullable
    public ViewLayoutInfo getViewLayoutInfo() {
        return this.mViewLayoutInfo;
    }

    /**
     * The setters are abstract so the concrete binding chooses whether a new value marks state
     * dirty; the getters above only read the stored field.
     */
    public abstract void setUiModel(@Nullable BaseUiModel baseUiModel);

    public abstract void setUserData(@Nullable UserData userData);

    public abstract void setViewLayoutInfo(@Nullable ViewLayoutInfo viewLayoutInfo);

    @Deprecated
    public static FastFunctionBarLayoutBinding bind(@NonNull View view, @Nullable Object obj) {
        return (FastFunctionBarLayoutBinding) ViewDataBinding.bind(obj, view, R.layout.fast_function_bar_layout);
    }

    @Deprecated
    @NonNull
    public static FastFunctionBarLayoutBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable Object obj) {
        // Inflates with no parent and without attaching, so the caller must add the returned root
        // to a hierarchy itself.
        return (FastFunctionBarLayoutBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.fast_function_bar_layout, null, false, obj);
    }

    @Deprecated
    @NonNull
    public static FastFunctionBarLayoutBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z, @Nullable Object obj) {
        return (FastFunctionBarLayoutBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.fast_function_bar_layout, viewGroup, z, obj);
    }
}
