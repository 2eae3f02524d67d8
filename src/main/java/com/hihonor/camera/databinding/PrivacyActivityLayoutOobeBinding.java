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
import com.hihonor.camera2.ui.model.HwResourceModel;

/**
 * PrivacyActivityLayoutOobeBinding ViewDataBinding
 */
public abstract class PrivacyActivityLayoutOobeBinding extends ViewDataBinding {
    /**
     * Privacy hwresource model
     */
    @Bindable
    protected HwResourceModel mHwresource;

    /**
     * @param component component
     * @param view view
     * @param localFieldCount localFieldCount
     */
    protected PrivacyActivityLayoutOobeBinding(Object component, View view, int localFieldCount) {
        // localFieldCount is the number of observable slots the subclass may register.
        super(component, view, localFieldCount);
    }

    /**
     * bind
     *
     * @param view view
     * @return PrivacyActivityLayoutOobeBinding
     */
    public static PrivacyActivityLayoutOobeBinding bind(@NonNull View view) {
        // Uses the default DataBindingComponent held by DataBindingUtil.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * bind
     *
     * @param view      view
     * @param component component
     * @return PrivacyActivityLayoutOobeBinding
     */
    @Deprecated
    public static PrivacyActivityLayoutOobeBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id selects the generated binding created for the view. The cast assumes this
        // layout yields this type.
        return (PrivacyActivityLayoutOobeBinding) bind(component, view, R.layout.privacy_activity_layout_oobe);
    }

    /**
     * inflate
     *
     * @param inflater inflater
     * @return PrivacyActivityLayoutOobeBinding
     */
    @NonNull
    public static PrivacyActivityLayoutOobeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * inflate
     *
     * @param inflater  inflater
     * @param root      root
     * @param attachToRoot attachToRoot
     * @return PrivacyActivityLayoutOobeBinding
     */
    @NonNull
    public static PrivacyActivityLayoutOobeBinding inflate(@NonNull LayoutInflater inflater,
                                                           @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * inflate
     *
     * @param inflater     inflater
     * @param root         root
     * @param attachToRoot attachToRoot
     * @param component    component
     * @return PrivacyActivityLayoutOobeBinding
     */
    @Deprecated
    @NonNull
    public static PrivacyActivityLayoutOobeBinding inflate(@NonNull LayoutInflater inflater,
                                                           @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates privacy_activity_layout_oobe and returns the binding the library creates for
        // it.
        return ((PrivacyActivityLayoutOobeBinding) inflateInternal(inflater, R.layout.privacy_activity_layout_oobe,
                root, attachToRoot, component));
    }

    /**
     * inflate
     *
     * @param inflater  inflater
     * @param component component
     * @return PrivacyActivityLayoutOobeBinding
     */
    @Deprecated
    @NonNull
    public static PrivacyActivityLayoutOobeBinding inflate(@NonNull LayoutInflater inflater,
                                                           @Nullable Object component) {
        // With a null root and attachToRoot false, the view comes back detached and gets no layout
        // params from a parent.
        return ((PrivacyActivityLayoutOobeBinding) inflateInternal(inflater,
                R.layout.privacy_activity_layout_oobe, null, false, component));
    }

    /**
     * Implementations store the model, mark it dirty and schedule a rebind. The paddings are read
     * from it on the next pass.
     */
    public abstract void setHwresource(@Nullable HwResourceModel hwresource);

    @Nullable
    public HwResourceModel getHwresource() {
        // Returns the last model set, or null if none has been set.
        return mHwresource;
    }
}
