/*
 * Binds a radio-button menu item layout to a resource model and applies the model's two observable
 * float values as the start and end padding of the inner LinearLayout. Setting the model, or a
 * change in either observed float, sets a bit in mDirtyFlags and requests a rebind.
 * executeBindings then takes and clears those bits under the object lock, re-reads only the
 * paddings the bits affect, and moves its change listeners onto the current floats. The
 * constructor maps seven views from the root and calls invalidateAll, so the first pass applies
 * both paddings.
 */
package com.hihonor.camera.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.R;

public class MenuItemRadioBindingImpl extends MenuItemRadioBinding  {

    /**
     * No included layouts, so mapBindings receives null for them.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots in the bindings array; slots 0 and 1 are not listed here and hold
        // the two LinearLayouts read in the constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.menu_item_radio_title, 2);
        sViewsWithIds.put(R.id.menu_item_radio_subtitle, 3);
        sViewsWithIds.put(R.id.menu_item_radio_secondtitle, 4);
        sViewsWithIds.put(R.id.menu_item_radio_button, 5);
        sViewsWithIds.put(R.id.line_divider, 6);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    public MenuItemRadioBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is the bindings array size, covering slots 0 through 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private MenuItemRadioBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 is the number of observable local fields, matching registration slots 0 and 1 used in
        // executeBindings and onFieldChange.
        super(bindingComponent, root, 2
            , (android.view.View) bindings[6]
            , (com.hihonor.uikit.phone.hwradiobutton.widget.HwRadioButton) bindings[5]
            , (com.hihonor.uikit.phone.hwtextview.widget.HwTextView) bindings[4]
            , (com.hihonor.uikit.phone.hwtextview.widget.HwTextView) bindings[3]
            , (com.hihonor.uikit.phone.hwtextview.widget.HwTextView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial mask with 0x8 and schedules a pass; 0x8 passes both the
        // 0xd and 0xe tests, so both paddings are set, to 0.0f if no model is bound yet.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x8 alone already selects both padding
                // branches.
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
        // Only variable id 3 is accepted; any other id leaves state unchanged and returns false.
        if (3 == variableId) {
            setHwresource((com.hihonor.camera2.ui.model.HwResourceModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setHwresource(@Nullable com.hihonor.camera2.ui.model.HwResourceModel Hwresource) {
        this.mHwresource = Hwresource;
        synchronized(this) {
            // 0x4 lies inside both 0xd and 0xe, so replacing the model, even with null, refreshes
            // both paddings.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 for the start float, 1 for the
        // end float.
        switch (localFieldId) {
            case 0 :
                return onChangeHwresourceMaxPaddingStart((androidx.databinding.ObservableFloat) object, fieldId);
            case 1 :
                return onChangeHwresourceMaxPaddingEnd((androidx.databinding.ObservableFloat) object, fieldId);
        }
        return false;
    }
    private boolean onChangeHwresourceMaxPaddingStart(androidx.databinding.ObservableFloat HwresourceMaxPaddingStart, int fieldId) {
        // Only fieldId 0 marks the start padding dirty; returning true tells the base class a
        // rebind is needed, and any other id returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeHwresourceMaxPaddingEnd(androidx.databinding.ObservableFloat HwresourceMaxPaddingEnd, int fieldId) {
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
            // Swapping under the lock means a change arriving after this point sets fresh bits for
            // a later pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Defaults of 0.0f are applied when the model or its float is null.
        float hwresourceMaxPaddingStartHwresourceGet = 0.0f;
        androidx.databinding.ObservableFloat hwresourceMaxPaddingStart = null;
        androidx.databinding.ObservableFloat hwresourceMaxPaddingEnd = null;
        com.hihonor.camera2.ui.model.HwResourceModel hwresource = mHwresource;
        float hwresourceMaxPaddingEndHwresourceGet = 0.0f;

        if ((dirtyFlags & 0xfL) != 0) {
            // 0xd is 0x1|0x4|0x8: start float changed, model replaced, or full invalidation. If
            // only the end float changed, the mask is 0x2, so 0x2 & 0xd is 0 and this branch is
            // skipped, while 0x2 & 0xe is 2 and the end padding is reapplied.
            if ((dirtyFlags & 0xdL) != 0) {
                if (hwresource != null) {
                    // read hwresource.maxPaddingStart
                    hwresourceMaxPaddingStart = hwresource.getMaxPaddingStart();
                }
                // Runs even when the float is null, which moves slot 0's listener off any float
                // from a previously bound model.
                updateRegistration(0, hwresourceMaxPaddingStart);

                if (hwresourceMaxPaddingStart != null) {
                    // read hwresource.maxPaddingStart.get()
                    hwresourceMaxPaddingStartHwresourceGet = hwresourceMaxPaddingStart.get();
                }
            }
            if ((dirtyFlags & 0xeL) != 0) {
                if (hwresource != null) {
                    // read hwresource.maxPaddingEnd
                    hwresourceMaxPaddingEnd = hwresource.getMaxPaddingEnd();
                }
                // Same as slot 0, for the end float in slot 1.
                updateRegistration(1, hwresourceMaxPaddingEnd);

                if (hwresourceMaxPaddingEnd != null) {
                    // read hwresource.maxPaddingEnd.get()
                    hwresourceMaxPaddingEndHwresourceGet = hwresourceMaxPaddingEnd.get();
                }
            }
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // Padding goes on the inner layout mboundView1, not on the root mboundView0.
            androidx.databinding.adapters.ViewBindingAdapter.setPaddingStart(this.mboundView1, hwresourceMaxPaddingStartHwresourceGet);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            androidx.databinding.adapters.ViewBindingAdapter.setPaddingEnd(this.mboundView1, hwresourceMaxPaddingEndHwresourceGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): hwresource.maxPaddingStart
        flag 1 (0x2L): hwresource.maxPaddingEnd
        flag 2 (0x4L): hwresource
        flag 3 (0x8L): null
    flag mapping end*/
}
