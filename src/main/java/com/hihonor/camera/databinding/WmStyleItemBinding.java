/*
 * Exposes the three views of the wm_style_item layout and the three bindable variables that feed
 * them, plus static factories that inflate or bind that layout. The overloads without a component
 * pass DataBindingUtil's default component to the ones that take one, and those hand the layout id
 * to ViewDataBinding to build the concrete binding. Getters read the protected fields directly,
 * while setting them is left to subclasses, which decide whether a rebind follows.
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
import com.hihonor.camera2.function.watermarkgroup.ui.WatermarkLabel;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import viewinfo.PicViewInfo;

public abstract class WmStyleItemBinding extends ViewDataBinding {
    /**
     * Source of the selected-border image's width, height and drawable id, read by the concrete
     * binding on each rebind.
     */
    @Bindable
    protected PicViewInfo mBorderViewInfo;

    @Bindable
    protected WatermarkLabel mLable;

    /**
     * Source of the preview picture's size and image path, and of the title's text.
     */
    @Bindable
    protected PicViewInfo mPrePicViewInfo;

    @NonNull
    public final HwImageView wmStylePrePicture;

    @NonNull
    public final HwImageView wmStyleSelectedBorder;

    @NonNull
    public final HwTextView wmStyleTitle;

    /**
     * The views arrive already located in the inflated hierarchy, and _localFieldCount sizes the
     * table of observables the binding may listen to.
     */
    protected WmStyleItemBinding(Object _bindingComponent, View _root, int _localFieldCount, HwImageView wmStylePrePicture, HwImageView wmStyleSelectedBorder, HwTextView wmStyleTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.wmStylePrePicture = wmStylePrePicture;
        this.wmStyleSelectedBorder = wmStyleSelectedBorder;
        this.wmStyleTitle = wmStyleTitle;
    }

    @NonNull
    public static WmStyleItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static WmStyleItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent, so the root is not attached and gets no layout params from a
        // container.
        return ViewDataBinding.<WmStyleItemBinding>inflateInternal(inflater, R.layout.wm_style_item, null, false, component);
    }

    @Deprecated
    @NonNull
    public static WmStyleItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<WmStyleItemBinding>inflateInternal(inflater, R.layout.wm_style_item, root, attachToRoot, component);
    }

    @NonNull
    public static WmStyleItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Binds a view already inflated from wm_style_item, using the default component.
     */
    public static WmStyleItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static WmStyleItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id is passed along with the view, and the result is cast to this type.
        return (WmStyleItemBinding)ViewDataBinding.bind(component, view, R.layout.wm_style_item);
    }

    @Nullable
    public PicViewInfo getBorderViewInfo() {
        return this.mBorderViewInfo;
    }

    @Nullable
    public WatermarkLabel getLable() {
        return this.mLable;
    }

    @Nullable
    public PicViewInfo getPrePicViewInfo() {
        return this.mPrePicViewInfo;
    }

    /**
     * Each implementation stores the value and chooses whether a dirty bit and a rebind follow.
     */
    public abstract void setBorderViewInfo(@Nullable PicViewInfo paramPicViewInfo);

    public abstract void setLable(@Nullable WatermarkLabel paramWatermarkLabel);

    public abstract void setPrePicViewInfo(@Nullable PicViewInfo paramPicViewInfo);
}
