/*
 * Declares the eight views and three bindable variables of the effect bar layout, plus static ways
 * to inflate or bind it with R.layout.effect_bar_layout. The constructor stores the view
 * references a subclass hands in. The variables are read through the getters here and set only
 * through abstract setters that subclasses implement. The overloads without a component pass
 * DataBindingUtil.getDefaultComponent() on to the deprecated overloads.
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
import com.hihonor.camera2.uiservice.container.effectbar.EffectBarLayout;
import com.hihonor.camera2.uiservice.container.effectbar.EffectBarModeTabHolder;
import com.hihonor.camera2.uiservice.container.effectbar.EffectBarPersistentViewHolder;
import com.hihonor.camera2.uiservice.container.effectbar.EffectBarTransientViewHolder;
import com.hihonor.camera2.uiservice.container.effectbar.EffectBarZoomMfHolder;

/**
 * Data binding for the effect bar layout.
 */
public abstract class EffectBarLayoutBinding extends ViewDataBinding {
    @NonNull
    public final EffectBarLayout effectBar;
    @NonNull
    public final RelativeLayout effectBarHolder;
    @NonNull
    public final EffectBarPersistentViewHolder effectBarHolderPersistentView;
    @NonNull
    public final EffectBarTransientViewHolder effectBarHolderTransientView;
    @NonNull
    public final EffectBarZoomMfHolder effectBarHolderZoomMf;
    @NonNull
    public final RelativeLayout effectBarInterHolder;
    @NonNull
    public final EffectBarModeTabHolder effectBarModeTab;
    @NonNull
    public final RelativeLayout lytZoomMfBar;
    @Bindable
    protected BaseUiModel mUiModel;
    @Bindable
    protected UserData mUserData;
    @Bindable
    protected ViewLayoutInfo mViewLayoutInfo;

    /**
     * The view arguments are stored as given in public final fields. _localFieldCount goes to the
     * base class, which uses it to size its observable slots.
     */
    protected EffectBarLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, EffectBarLayout effectBar, RelativeLayout effectBarHolder, EffectBarPersistentViewHolder effectBarHolderPersistentView, EffectBarTransientViewHolder effectBarHolderTransientView, EffectBarZoomMfHolder effectBarHolderZoomMf, RelativeLayout effectBarInterHolder, EffectBarModeTabHolder effectBarModeTab, RelativeLayout lytZoomMfBar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.effectBar = effectBar;
        this.effectBarHolder = effectBarHolder;
        this.effectBarHolderPersistentView = effectBarHolderPersistentView;
        this.effectBarHolderTransientView = effectBarHolderTransientView;
        this.effectBarHolderZoomMf = effectBarHolderZoomMf;
        this.effectBarInterHolder = effectBarInterHolder;
        this.effectBarModeTab = effectBarModeTab;
        this.lytZoomMfBar = lytZoomMfBar;
    }

    @Deprecated
    public static EffectBarLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        // The component may be null. The result of the base bind is cast to this type, so the view
        // must belong to the effect bar layout.
        return (EffectBarLayoutBinding) ViewDataBinding.bind(component, view, R.layout.effect_bar_layout);
    }

    @NonNull
    public static EffectBarLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static EffectBarLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static EffectBarLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // root may be null. With attachToRoot true the inflated views are added to root; with
        // false, root only supplies layout parameters.
        return (EffectBarLayoutBinding) ViewDataBinding.inflateInternal(inflater, R.layout.effect_bar_layout, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static EffectBarLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null parent with attachToRoot false means the new root view is not attached and gets
        // no layout parameters from a parent.
        return (EffectBarLayoutBinding) ViewDataBinding.inflateInternal(inflater, R.layout.effect_bar_layout, null, false, component);
    }

    public static EffectBarLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Each abstract setter pairs with a getter below that reads the matching protected field.
     */
    public abstract void setUiModel(@Nullable BaseUiModel uiModel);

    public abstract void setUserData(@Nullable UserData userData);

    public abstract void setViewLayoutInfo(@Nullable ViewLayoutInfo viewLayoutInfo);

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
}
