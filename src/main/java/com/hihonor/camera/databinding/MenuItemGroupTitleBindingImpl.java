/*
 * Keeps the title TextView's start and end margins in step with two ObservableFloat values taken
 * from the bound HwResourceModel. Three paths feed changes in: setHwresource replacing the model,
 * invalidateAll forcing a full pass, and onFieldChange reporting that one of the two registered
 * observables changed. Each path sets a bit in mDirtyFlags and leads to a rebind. executeBindings
 * then takes and clears the bits under the object's lock, re-registers the observables for the
 * dirty parts and applies only the margins whose bits are set.
 */
package com.hihonor.camera.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableFloat;
import androidx.databinding.ViewDataBinding;

import com.hihonor.camera2.ui.model.HwResourceModel;
import com.hihonor.camera2.ui.util.ViewBindingAdapterExt;

public class MenuItemGroupTitleBindingImpl extends MenuItemGroupTitleBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final RelativeLayout mboundView0;
    /**
     * Guarded by this. Bit 1 marks a start-observable change, 2 an end-observable change, 4 a new
     * model and 8 a full invalidation. Mask 13 (1|4|8) selects work on the start margin, and 14
     * (2|4|8) selects work on the end margin.
     */
    private long mDirtyFlags;

    public MenuItemGroupTitleBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a two-slot array, index 0 the root RelativeLayout and index 1 the
        // title TextView, which the private constructor unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private MenuItemGroupTitleBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 passed up is the count of local observable fields, matching ids 0 and 1 in
        // onFieldChange.
        super(bindingComponent, root, 2, (TextView) bindings[1]);
        this.mDirtyFlags = -1;
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag((Object) null);
        this.menuItemGroupTitle.setTag((Object) null);
        // Records this binding on root, then invalidateAll schedules a first pass. With no model
        // set, that pass gives dirty 8, finds a null model, and applies 0.0f to both margins.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigned rather than ORed in; bit 8 lies in both masks 13 and 14, so every margin is
            // recomputed.
            this.mDirtyFlags = 8;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only id 3 is accepted, the same id setHwresource notifies. Any other id returns false,
        // meaning the variable was not applied.
        if (3 != variableId) {
            return false;
        }
        setHwresource((HwResourceModel) variable);
        return true;
    }

    @Override
    public void setHwresource(@Nullable HwResourceModel hwresource) {
        this.mHwresource = hwresource;
        synchronized (this) {
            // Bit 4 falls in both masks, so a new model refreshes both registrations and both
            // margins.
            this.mDirtyFlags |= 4;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeHwresourceMaxPaddingStart((ObservableFloat) object, fieldId);
            case 1:
                return onChangeHwresourceMaxPaddingEnd((ObservableFloat) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeHwresourceMaxPaddingStart(ObservableFloat hwresourceMaxPaddingStart, int fieldId) {
        // Property id 0 is what an ObservableFloat reports when its value is set. Any other id is
        // ignored, and returning false requests no rebind.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    private boolean onChangeHwresourceMaxPaddingEnd(ObservableFloat hwresourceMaxPaddingEnd, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        ObservableFloat hwresourceMaxPaddingStart;
        ObservableFloat hwresourceMaxPaddingEnd;
        float maxPaddingStart;
        float maxPaddingEnd;
        synchronized (this) {
            // Reading and clearing under the lock means a change that arrives during this pass
            // sets fresh bits and is handled by a later pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        HwResourceModel hwresource = this.mHwresource;
        if ((15 & dirtyFlags) != 0) {
            if ((dirtyFlags & 13) != 0) {
                if (hwresource != null) {
                    hwresourceMaxPaddingStart = hwresource.getMaxPaddingStart();
                } else {
                    hwresourceMaxPaddingStart = null;
                }
                // Points local field 0 at the model's current start observable. Passing null drops
                // the old listener, so a replaced or cleared model stops triggering rebinds.
                updateRegistration(0, hwresourceMaxPaddingStart);
                if (hwresourceMaxPaddingStart != null) {
                    maxPaddingStart = hwresourceMaxPaddingStart.get();
                } else {
                    maxPaddingStart = 0.0f;
                }
            } else {
                maxPaddingStart = 0.0f;
            }
            if ((dirtyFlags & 14) != 0) {
                if (hwresource != null) {
                    hwresourceMaxPaddingEnd = hwresource.getMaxPaddingEnd();
                } else {
                    hwresourceMaxPaddingEnd = null;
                }
                // Same as above for local field 1 and the end observable.
                updateRegistration(1, hwresourceMaxPaddingEnd);
                if (hwresourceMaxPaddingEnd != null) {
                    maxPaddingEnd = hwresourceMaxPaddingEnd.get();
                } else {
                    maxPaddingEnd = 0.0f;
                }
            } else {
                maxPaddingEnd = 0.0f;
            }
        } else {
            maxPaddingEnd = 0.0f;
            maxPaddingStart = 0.0f;
        }
        // Example: dirty 2 (only the end observable changed) gives 2 & 13 = 0, so the start margin
        // is left as it was, while 2 & 14 = 2 applies the end margin.
        if ((dirtyFlags & 13) != 0) {
            ViewBindingAdapterExt.setMarginStart(this.menuItemGroupTitle, maxPaddingStart);
        }
        if ((dirtyFlags & 14) != 0) {
            ViewBindingAdapterExt.setMarginEnd(this.menuItemGroupTitle, maxPaddingEnd);
        }
    }
}
