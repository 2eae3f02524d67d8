/*
 * Declares the binding type for the no-photos-or-videos layout. It holds one public ImageView
 * reference and the bindable HwResourceModel variable with its getter and abstract setter. Its
 * static inflate and bind factories all resolve to R.layout.no_photos_or_videos_layout and cast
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
public abstract class NoPhotosOrVideosLayoutBinding extends ViewDataBinding {

    /**
     * The only view this type exposes; the subclass keeps the layout's other bound views in
     * private fields.
     */
    @NonNull
    public final android.widget.ImageView allPhotos;
    @Bindable
    protected com.hihonor.camera2.ui.model.HwResourceModel mHwresource;

    /**
     * Stores the view and passes _localFieldCount, the number of observable slots the subclass
     * will register, on to ViewDataBinding.
     */
    protected NoPhotosOrVideosLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView allPhotos
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.allPhotos = allPhotos;
    }

    @Nullable
    public com.hihonor.camera2.ui.model.HwResourceModel getHwresource() {
        return mHwresource;
    }

    public abstract void setHwresource(@Nullable com.hihonor.camera2.ui.model.HwResourceModel Hwresource);
    @NonNull
    public static NoPhotosOrVideosLayoutBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // The non-deprecated overloads use DataBindingUtil's default component; the one-argument
        // form inflates with a null parent and does not attach.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static NoPhotosOrVideosLayoutBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static NoPhotosOrVideosLayoutBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        return (NoPhotosOrVideosLayoutBinding)ViewDataBinding.inflateInternal(inflater, R.layout.no_photos_or_videos_layout, null, false, component);
    }
    @Deprecated
    @NonNull
    public static NoPhotosOrVideosLayoutBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (NoPhotosOrVideosLayoutBinding)ViewDataBinding.inflateInternal(inflater, R.layout.no_photos_or_videos_layout, root, attachToRoot, component);
    }
    public static NoPhotosOrVideosLayoutBinding bind(@NonNull View view) {
        // Builds the binding for a view that is already inflated instead of inflating a new one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static NoPhotosOrVideosLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        return (NoPhotosOrVideosLayoutBinding)bind(component, view, R.layout.no_photos_or_videos_layout);
    }
}
