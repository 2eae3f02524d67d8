/*
 * Wraps the user guide root view in a binding that accepts a hwresource model but applies nothing
 * from it. There are no observables to watch, so setting the model or invalidating only stores or
 * clears state, and executeBindings does no view work.
 */
package com.hihonor.camera.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.hihonor.camera2.ui.element.UserGuideLayout;
import com.hihonor.camera2.ui.model.HwResourceModel;

/**
 * {@link UserGuideBinding ViewDataBinding} implementation. No view expression reads hwresource, so
 * setting it only stores the model and nothing is rebound.
 */
public class UserGuideBindingImpl extends UserGuideBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final UserGuideLayout mboundView0;

    /**
     * Starts with all bits set; the constructor's invalidateAll narrows it to 0x2, and the first
     * executeBindings clears it.
     */
    private long mDirtyFlags = -1L;

    public UserGuideBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    private UserGuideBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, so no observable slot is ever registered and onFieldChange never has
        // a change to report.
        super(bindingComponent, root, 0);
        this.mboundView0 = (UserGuideLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // 3 is the BR id of hwresource.
        if (3 == variableId) {
            setHwresource((HwResourceModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setHwresource(@Nullable HwResourceModel hwresource) {
        // No dirty bit, property notification or rebind follows, so hasPendingBindings is
        // unaffected.
        this.mHwresource = hwresource;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing the bits is the whole pass; after it, hasPendingBindings answers false.
            mDirtyFlags = 0;
        }
    }
}
