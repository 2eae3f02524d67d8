/*
 * Declares the typed view references and bindable variables for the more-menu layout, together
 * with the static factories that build a binding for it. The constructor only stores the eleven
 * views a subclass passes in. setLocation, setStyle and setUiModel are abstract, so how a variable
 * reaches the views is decided by the subclass, while the getters here just return the stored
 * fields. Every inflate overload ends in ViewDataBinding.inflateInternal with
 * R.layout.more_menu_layout, and every bind overload ends in ViewDataBinding.bind, each casting
 * the result to this type.
 */
package com.hihonor.camera.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.hihonor.camera.R;

@SuppressWarnings("unused")
public abstract class MoreMenuLayoutBinding extends ViewDataBinding {

    /**
     * Each view field is final and assigned once in the constructor, so it refers to the same view
     * for the life of the binding.
     */
    @NonNull
    public final com.hihonor.camera2.ui.element.RotateImageView btnMoreMenuDownload;
    @NonNull
    public final com.hihonor.camera2.ui.element.RotateImageView btnMoreMenuEdit;
    @NonNull
    public final com.hihonor.camera2.ui.element.RotateImageView btnMoreMenuInfo;
    @NonNull
    public final android.widget.RelativeLayout lytMoreMenuRecyclerView;
    @NonNull
    public final android.widget.RelativeLayout moreMenu;
    @NonNull
    public final android.view.View moreMenuBubbleTip;
    @NonNull
    public final com.hihonor.camera2.commonui.RotateTextView moreMenuEmptyTip;
    @NonNull
    public final android.widget.RelativeLayout moreMenuEmptyTipHolder;
    @NonNull
    public final android.widget.LinearLayout moreMenuItemBar;
    @NonNull
    public final com.hihonor.uikit.phone.hwviewpager.widget.HwViewPager moreMenuViewpager;
    @NonNull
    public final com.hihonor.uikit.phone.hwdotspageindicator.widget.HwDotsPageIndicator moreMenuViewpagerPoints;
    @Bindable
    protected com.hihonor.camera2.api.uiservice.Location mLocation;
    @Bindable
    protected com.hihonor.camera2.api.uiservice.UiStyle mStyle;
    @Bindable
    protected com.hihonor.camera2.ui.model.BaseUiModel mUiModel;

    /**
     * _localFieldCount goes straight to ViewDataBinding and sets how many observable slots the
     * subclass may register. The view arguments arrive in the same order as the fields above.
     */
    protected MoreMenuLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.hihonor.camera2.ui.element.RotateImageView btnMoreMenuDownload
        , com.hihonor.camera2.ui.element.RotateImageView btnMoreMenuEdit
        , com.hihonor.camera2.ui.element.RotateImageView btnMoreMenuInfo
        , android.widget.RelativeLayout lytMoreMenuRecyclerView
        , android.widget.RelativeLayout moreMenu
        , android.view.View moreMenuBubbleTip
        , com.hihonor.camera2.commonui.RotateTextView moreMenuEmptyTip
        , android.widget.RelativeLayout moreMenuEmptyTipHolder
        , android.widget.LinearLayout moreMenuItemBar
        , com.hihonor.uikit.phone.hwviewpager.widget.HwViewPager moreMenuViewpager
        , com.hihonor.uikit.phone.hwdotspageindicator.widget.HwDotsPageIndicator moreMenuViewpagerPoints
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnMoreMenuDownload = btnMoreMenuDownload;
        this.btnMoreMenuEdit = btnMoreMenuEdit;
        this.btnMoreMenuInfo = btnMoreMenuInfo;
        this.lytMoreMenuRecyclerView = lytMoreMenuRecyclerView;
        this.moreMenu = moreMenu;
        this.moreMenuBubbleTip = moreMenuBubbleTip;
        this.moreMenuEmptyTip = moreMenuEmptyTip;
        this.moreMenuEmptyTipHolder = moreMenuEmptyTipHolder;
        this.moreMenuItemBar = moreMenuItemBar;
        this.moreMenuViewpager = moreMenuViewpager;
        this.moreMenuViewpagerPoints = moreMenuViewpagerPoints;
    }

    @Nullable
    public com.hihonor.camera2.api.uiservice.Location getLocation() {
        return mLocation;
    }

    public abstract void setLocation(@Nullable com.hihonor.camera2.api.uiservice.Location Location);
    @Nullable
    public com.hihonor.camera2.api.uiservice.UiStyle getStyle() {
        return mStyle;
    }

    public abstract void setStyle(@Nullable com.hihonor.camera2.api.uiservice.UiStyle Style);
    @Nullable
    public com.hihonor.camera2.ui.model.BaseUiModel getUiModel() {
        return mUiModel;
    }

    public abstract void setUiModel(@Nullable com.hihonor.camera2.ui.model.BaseUiModel UiModel);
    @NonNull
    public static MoreMenuLayoutBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Delegates to the four-argument overload, using DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static MoreMenuLayoutBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        // Delegates with the default component to the overload that inflates with a null parent
        // and attachToRoot false, so no parent layout params are applied to the root.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static MoreMenuLayoutBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        return (MoreMenuLayoutBinding)ViewDataBinding.inflateInternal(inflater, R.layout.more_menu_layout, null, false, component);
    }
    @Deprecated
    @NonNull
    public static MoreMenuLayoutBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The layout id fixes which binding class inflateInternal builds, and the result is cast
        // to this abstract type.
        return (MoreMenuLayoutBinding)ViewDataBinding.inflateInternal(inflater, R.layout.more_menu_layout, root, attachToRoot, component);
    }
    public static MoreMenuLayoutBinding bind(@NonNull View view) {
        // Wraps a view that is already inflated instead of inflating a new one, again using the
        // default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static MoreMenuLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        // R.layout.more_menu_layout tells ViewDataBinding.bind which binding class to construct
        // for the given view.
        return (MoreMenuLayoutBinding)bind(component, view, R.layout.more_menu_layout);
    }
}
