/*
 * Binds a HwResourceModel to a layout whose only view is a TextView, keeping that view's start
 * padding equal to the model's maxPaddingStart value. The setter and the observable callback only
 * set bits in mDirtyFlags and request a rebind. executeBindings later takes and clears those bits
 * under the lock, reads the model, moves the listener to the current ObservableFloat and applies
 * the padding. A null model or a null observable gives padding 0.0f.
 */
package com.hihonor.camera.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ResolutionDescriptionTitleBindingImpl extends ResolutionDescriptionTitleBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final android.widget.TextView mboundView0;
    /**
     * Bit set of stale inputs, as listed in the flag mapping at the end. It starts as -1 (all
     * bits) and the constructor's invalidateAll narrows it to 0x4.
     */
    private long mDirtyFlags = -1L;

    public ResolutionDescriptionTitleBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects the layout's single view (count 1, no includes, no id lookups) into
        // the array that the private constructor reads.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private ResolutionDescriptionTitleBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable slots, matching the single slot 0 passed to
        // updateRegistration in executeBindings.
        super(bindingComponent, root, 1
            );
        this.mboundView0 = (android.widget.TextView) bindings[0];
        // Clears the tag that mapBindings used to find the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x4 is the "null" bit, and both 0x7 masks in
                // executeBindings include it, so the next pass rebinds everything.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 3 is handled, by setHwresource. Any other id changes nothing and
        // returns false so the caller knows it was not set.
        if (3 == variableId) {
            setHwresource((com.hihonor.camera2.ui.model.HwResourceModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setHwresource(@Nullable com.hihonor.camera2.ui.model.HwResourceModel Hwresource) {
        this.mHwresource = Hwresource;
        synchronized(this) {
            // Bit 0x2 marks the model itself as replaced, so executeBindings must fetch its
            // maxPaddingStart observable again.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the ObservableFloat registered in executeBindings. No other slot is
                // registered, so any other id returns false.
                return onChangeHwresourceMaxPaddingStart((androidx.databinding.ObservableFloat) object, fieldId);
        }
        return false;
    }
    private boolean onChangeHwresourceMaxPaddingStart(androidx.databinding.ObservableFloat HwresourceMaxPaddingStart, int fieldId) {
        // Only fieldId 0 marks the value dirty. Returning true is what makes the base class
        // request a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a change that arrives during this pass
            // sets fresh bits and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        float hwresourceMaxPaddingStartGet = 0.0f;
        androidx.databinding.ObservableFloat hwresourceMaxPaddingStart = null;
        com.hihonor.camera2.ui.model.HwResourceModel hwresource = mHwresource;

        if ((dirtyFlags & 0x7L) != 0) {



                if (hwresource != null) {
                    // read hwresource.maxPaddingStart
                    hwresourceMaxPaddingStart = hwresource.getMaxPaddingStart();
                }
                // Re-registering on every pass moves the listener from the previous model's
                // observable to the current one; passing null drops it.
                updateRegistration(0, hwresourceMaxPaddingStart);


                if (hwresourceMaxPaddingStart != null) {
                    // read hwresource.maxPaddingStart.get()
                    hwresourceMaxPaddingStartGet = hwresourceMaxPaddingStart.get();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Any of the three bits reaches this write. For example, after setHwresource(null) the
            // flags are 0x2, 0x2 & 0x7 is non-zero, and the start padding is reset to 0.0f.
            androidx.databinding.adapters.ViewBindingAdapter.setPaddingStart(this.mboundView0, hwresourceMaxPaddingStartGet);
        }
    }
    /* flag mapping
        flag 0 (0x1L): hwresource.maxPaddingStart
        flag 1 (0x2L): hwresource
        flag 2 (0x4L): null
    flag mapping end*/
}
