/*
 * Abstract binding for the lite gallery layout, holding the holder RelativeLayout and the
 * RecyclerView that a subclass passes in, plus two bindable variables whose setters the subclass
 * supplies. Every static inflate and bind overload ends in ViewDataBinding's inflateInternal or
 * bind for the lite_gallery_layout resource, using DataBindingUtil's default component when none
 * is given.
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
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.uiservice.ViewLabel;
import com.hihonor.camera2.ui.model.BaseUiModel;

/**
 * LiteGallery layout
 */
public abstract class LiteGalleryLayoutBinding extends ViewDataBinding {

    @NonNull
    public final RelativeLayout liteGalleryHolder;

    @NonNull
    public final RecyclerView recyclerview;

    /**
     * These fields are returned by the getters; only subclass setters assign them.
     */
    @Bindable
    protected BaseUiModel mUiModel;

    @Bindable
    protected ViewLabel mViewLabel;


    /**
     * _localFieldCount goes straight to ViewDataBinding as the number of observable fields the
     * subclass will watch.
     */
    protected LiteGalleryLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                    RelativeLayout liteGalleryHolder, RecyclerView recyclerview) {
        super(_bindingComponent, _root, _localFieldCount);
        this.liteGalleryHolder = liteGalleryHolder;
        this.recyclerview = recyclerview;
    }

    public abstract void setUiModel(@Nullable BaseUiModel uiModel);

    @Nullable
    public BaseUiModel getUiModel() {
        return mUiModel;
    }

    public abstract void setViewLabel(@Nullable ViewLabel viewLabel);

    @Nullable
    public ViewLabel getViewLabel() {
        return mViewLabel;
    }

    @NonNull
    public static LiteGalleryLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // The non-deprecated overloads only add DataBindingUtil's default component and delegate
        // to the deprecated ones.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LiteGalleryLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static LiteGalleryLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
        @Nullable Object component) {
        return ViewDataBinding.<LiteGalleryLayoutBinding>inflateInternal(inflater, R.layout.lite_gallery_layout, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static LiteGalleryLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With a null parent and attachToRoot false, the layout is inflated detached, and the
        // returned root must be added to a parent by the caller.
        return ViewDataBinding.<LiteGalleryLayoutBinding>inflateInternal(inflater, R.layout.lite_gallery_layout, null, false, component);
    }

    public static LiteGalleryLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LiteGalleryLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        // bind builds the binding for the given view and layout id, and the cast narrows the
        // result to this type.
        return (LiteGalleryLayoutBinding)bind(component, view, R.layout.lite_gallery_layout);
    }
}
