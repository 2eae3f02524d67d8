/*
 * Binds a HwResourceModel to the resolution description layout, whose root is a single TextView,
 * by applying the model's maxPaddingStart and maxPaddingEnd floats as the text view's start and
 * end padding. Setting the model and each observable's change callback only set bits in
 * mDirtyFlags and request a rebind. executeBindings snapshots and clears those bits, then re-reads
 * and re-applies only the side whose mask is hit. The constructor ends with invalidateAll, so a
 * first full bind is always queued.
 */
package com.hihonor.camera.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableFloat;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.hihonor.camera2.ui.model.HwResourceModel;

public class ResolutionDescriptionTextBindingImpl extends ResolutionDescriptionTextBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // With no includes and no id-only views, mapBindings needs only the single root slot.
        sViewsWithIds = null;
    }
    @NonNull
    private final TextView mboundView0;
    /**
     * Bits: 0x1 means start padding changed, 0x2 end padding changed, 0x4 a new model was set, and
     * 0x8 a full rebind is due; -1 stays until the constructor sets 0x8.
     */
    private long mDirtyFlags = -1L;

    public ResolutionDescriptionTextBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private ResolutionDescriptionTextBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observable slots are reserved, 0 for maxPaddingStart and 1 for maxPaddingEnd, and
        // there are no view fields to pass up.
        super(bindingComponent, root, 2
            );
        this.mboundView0 = (TextView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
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
        // Only variable id 3 is handled; any other id returns false, and a value of another type
        // fails the cast.
        if (3 == variableId) {
            setHwresource((HwResourceModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setHwresource(@Nullable HwResourceModel Hwresource) {
        this.mHwresource = Hwresource;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeHwresourceMaxPaddingStart((ObservableFloat) object, fieldId);
            case 1 :
                return onChangeHwresourceMaxPaddingEnd((ObservableFloat) object, fieldId);
        }
        return false;
    }
    private boolean onChangeHwresourceMaxPaddingStart(ObservableFloat HwresourceMaxPaddingStart, int fieldId) {
        // Only fieldId 0 marks the start padding dirty; any other id is ignored.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeHwresourceMaxPaddingEnd(ObservableFloat HwresourceMaxPaddingEnd, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the bits under one lock keeps a change that arrives during the
            // view update for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        HwResourceModel Hwresource = mHwresource;
        float hwresourceMaxPaddingStart = 0f;
        float hwresourceMaxPaddingEnd = 0f;

        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd skips the start read when only the end float changed; for example, dirtyFlags
            // 0x1 passes here and fails the 0xe test below.
            if ((dirtyFlags & 0xdL) != 0) {
                    ObservableFloat hwresourceMaxPaddingStartObservable = null;

                    if (Hwresource != null) {
                        // read hwresource.maxPaddingStart
                        hwresourceMaxPaddingStartObservable = Hwresource.getMaxPaddingStart();
                    }
                    // Keeps the slot 0 listener on the current model's float, or drops it when
                    // there is none, so changes to a replaced model stop marking this binding
                    // dirty.
                    updateRegistration(0, hwresourceMaxPaddingStartObservable);
                    if (hwresourceMaxPaddingStartObservable != null) {
                        hwresourceMaxPaddingStart = hwresourceMaxPaddingStartObservable.get();
                    }
            }

            if ((dirtyFlags & 0xeL) != 0) {
                    ObservableFloat hwresourceMaxPaddingEndObservable = null;

                    if (Hwresource != null) {
                        // read hwresource.maxPaddingEnd
                        hwresourceMaxPaddingEndObservable = Hwresource.getMaxPaddingEnd();
                    }
                    updateRegistration(1, hwresourceMaxPaddingEndObservable);
                    if (hwresourceMaxPaddingEndObservable != null) {
                        hwresourceMaxPaddingEnd = hwresourceMaxPaddingEndObservable.get();
                    }
            }
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // Example: a maxPaddingStart holding 16f gives the text view 16f of start padding;
            // with a null model, both paddings are set to 0f on a full bind.
            ViewBindingAdapter.setPaddingStart(this.mboundView0, hwresourceMaxPaddingStart);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            ViewBindingAdapter.setPaddingEnd(this.mboundView0, hwresourceMaxPaddingEnd);
        }
    }
    /* flag mapping
        flag 0 (0x1L): hwresource.maxPaddingStart
        flag 1 (0x2L): hwresource.maxPaddingEnd
        flag 2 (0x4L): hwresource
        flag 3 (0x8L): null
    flag mapping end*/
}
