/*
 * Keeps the start and end padding of the inner LinearLayout in step with the max padding floats of
 * an HwResourceModel. Setting the model, a change in either observed float, or invalidateAll each
 * sets a bit in mDirtyFlags and requests a rebind. executeBindings then takes and clears those
 * bits, re-registers listeners on the current observables and updates only the padding sides whose
 * bits are set. The bits are 0x1 for a start change, 0x2 for an end change, 0x4 for a new model
 * and 0x8 for a full invalidate.
 */
package com.hihonor.camera.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableFloat;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.hihonor.camera2.ui.model.HwResourceModel;

/**
 * {@link PrivacyActivityLayoutBinding ViewDataBinding} implementation.
 */
public class PrivacyActivityLayoutBindingImpl extends PrivacyActivityLayoutBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final RelativeLayout mboundView0;

    @NonNull
    private final LinearLayout mboundView1;

    /**
     * Guarded by this object's lock. The constructor's call to invalidateAll overwrites the -1
     * start value with 0x8.
     */
    private long mDirtyFlags = -1L;

    public PrivacyActivityLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings finds the layout's two bound views: slot 0 holds the root RelativeLayout and
        // slot 1 the LinearLayout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private PrivacyActivityLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 reserves two observable slots, matching the listener ids 0 and 1 used in
        // executeBindings and onFieldChange.
        super(bindingComponent, root, 2);
        this.mboundView0 = ((RelativeLayout) bindings[0]);
        this.mboundView0.setTag(null);
        this.mboundView1 = ((LinearLayout) bindings[1]);
        this.mboundView1.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 lies inside both masks 0xd and 0xe, so the next pass rewrites both paddings.
            mDirtyFlags = 0b1000L;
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
        boolean variableSet = false;
        // Only variable id 3 is accepted. Any other id changes nothing and returns false.
        if (3 == variableId) {
            setHwresource(((HwResourceModel) variable));
            variableSet = true;
        }
        return variableSet;
    }

    @Override
    public void setHwresource(@Nullable HwResourceModel hwresource) {
        this.mHwresource = hwresource;
        synchronized (this) {
            // 0x4 also falls in both masks, so a new model, even null, refreshes both sides.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch(localFieldId) {
            case 0 :
                return onChangeHwresourceMaxPaddingStart(((ObservableFloat) object), fieldId);
            case 1 :
                return onChangeHwresourceMaxPaddingEnd(((ObservableFloat) object), fieldId);
            default :
                break;
        }
        return false;
    }

    private boolean onChangeHwresourceMaxPaddingStart(ObservableFloat hwresourceMaxPaddingStart,
        int fieldId) {
        // An ObservableFloat reports a new value with field id 0. Other ids return false, which
        // schedules no rebind.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeHwresourceMaxPaddingEnd(ObservableFloat hwresourceMaxPaddingEnd,
        int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        float paddingStarthwresourceMaxPaddingStartGet = 0.0f;
        float paddingEndhwresourceMaxPaddingEndGet = 0.0f;
        ObservableFloat paddingStarthwresourceMaxPaddingStart = null;
        ObservableFloat paddingEndhwresourceMaxPaddingEnd = null;
        synchronized (this) {
            // The flags are copied and cleared under the lock, so changes arriving during this
            // pass set fresh bits for a later pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        HwResourceModel hwresource = this.mHwresource;
        {
            if ((dirtyFlags & 0xfL) != 0) {
                // 0xd is 0x1|0x4|0x8, so an end-only change (0x2 & 0xd == 0) skips the start side.
                if ((dirtyFlags & 0xdL) != 0) {
                    if (hwresource != null) {
                        paddingStarthwresourceMaxPaddingStart = hwresource.getMaxPaddingStart();
                    } else {
                        paddingStarthwresourceMaxPaddingStart = null;
                    }
                    // Moves listener slot 0 to the current start observable. With a null model the
                    // slot is cleared and the value stays 0.0f, so start padding becomes zero.
                    this.updateRegistration(0, paddingStarthwresourceMaxPaddingStart);
                    if (paddingStarthwresourceMaxPaddingStart != null) {
                        paddingStarthwresourceMaxPaddingStartGet = paddingStarthwresourceMaxPaddingStart.get();
                    }
                }
                if ((dirtyFlags & 0xeL) != 0) {
                    if (hwresource != null) {
                        paddingEndhwresourceMaxPaddingEnd = hwresource.getMaxPaddingEnd();
                    } else {
                        paddingEndhwresourceMaxPaddingEnd = null;
                    }
                    this.updateRegistration(1, paddingEndhwresourceMaxPaddingEnd);
                    if (paddingEndhwresourceMaxPaddingEnd != null) {
                        paddingEndhwresourceMaxPaddingEndGet = paddingEndhwresourceMaxPaddingEnd.get();
                    }
                }
            }
        }
        // For example, flags 0x1: 0x1 & 0xd is 1, so start is set, while 0x1 & 0xe is 0, so end
        // padding keeps its old value.
        if ((dirtyFlags & 0xdL) != 0) {
            ViewBindingAdapter.setPaddingStart(this.mboundView1, paddingStarthwresourceMaxPaddingStartGet);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            ViewBindingAdapter.setPaddingEnd(this.mboundView1, paddingEndhwresourceMaxPaddingEndGet);
        }
    }
}
