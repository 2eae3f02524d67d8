/*
 * Binds the single-line menu item layout to a resource model and applies the model's two
 * observable float values as the start and end padding of the root LinearLayout. The constructor
 * maps nine views and marks everything dirty. Setting the model, or a change in either observed
 * float, sets a bit in mDirtyFlags and requests a rebind. executeBindings takes and clears those
 * bits under the object lock, re-reads only the affected floats, moves its listeners onto the
 * current floats, and sets the end padding before the start padding.
 */
package com.hihonor.camera.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.R;

public class MenuItemSingleLineBindingImpl extends MenuItemSingleLineBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to bindings slots 1 through 8; slot 0 is the root LinearLayout, which is
        // not in this map.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.iv_menu_item_icon, 1);
        sViewsWithIds.put(R.id.layout_menu_item_info, 2);
        sViewsWithIds.put(R.id.tv_menu_item_title, 3);
        sViewsWithIds.put(R.id.iv_menu_hint_point_icon, 4);
        sViewsWithIds.put(R.id.tv_menu_item_remark, 5);
        sViewsWithIds.put(R.id.tv_menu_item_value, 6);
        sViewsWithIds.put(R.id.layout_menu_item_indicator, 7);
        sViewsWithIds.put(R.id.arrow, 8);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public MenuItemSingleLineBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 is the bindings array size, covering slots 0 through 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private MenuItemSingleLineBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 observable local fields, matching registration slots 0 and 1; the views follow the
        // base constructor's parameter order, not slot order.
        super(bindingComponent, root, 2
            , (com.hihonor.uikit.phone.hwimageview.widget.HwImageView) bindings[8]
            , (com.hihonor.uikit.phone.hwimageview.widget.HwImageView) bindings[4]
            , (com.hihonor.uikit.phone.hwimageview.widget.HwImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[2]
            , (com.hihonor.uikit.phone.hwtextview.widget.HwTextView) bindings[5]
            , (com.hihonor.uikit.phone.hwtextview.widget.HwTextView) bindings[3]
            , (com.hihonor.uikit.phone.hwtextview.widget.HwTextView) bindings[6]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the mask to 0x8, which passes both the 0xd and 0xe tests, so the first pass sets
        // both paddings, to 0.0f without a model.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites any pending bits, since 0x8 alone selects both padding branches.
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
        // Only variable id 3 is handled; other ids return false and change nothing.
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
            // 0x4 falls within both 0xd and 0xe, so a new or null model refreshes both paddings.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The switch keys are the slots passed to updateRegistration in executeBindings.
        switch (localFieldId) {
            case 0 :
                return onChangeHwresourceMaxPaddingStart((androidx.databinding.ObservableFloat) object, fieldId);
            case 1 :
                return onChangeHwresourceMaxPaddingEnd((androidx.databinding.ObservableFloat) object, fieldId);
        }
        return false;
    }
    private boolean onChangeHwresourceMaxPaddingStart(androidx.databinding.ObservableFloat HwresourceMaxPaddingStart, int fieldId) {
        // Only fieldId 0 marks this padding dirty and returns true, which makes the base class
        // request a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeHwresourceMaxPaddingEnd(androidx.databinding.ObservableFloat HwresourceMaxPaddingEnd, int fieldId) {
        // Same rule for the end float, setting bit 0x2.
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
            // Reading and clearing together under the lock keeps bits set after this point for the
            // next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        float hwresourceMaxPaddingStartHwresourceGet = 0.0f;
        androidx.databinding.ObservableFloat hwresourceMaxPaddingStart = null;
        androidx.databinding.ObservableFloat hwresourceMaxPaddingEnd = null;
        com.hihonor.camera2.ui.model.HwResourceModel hwresource = mHwresource;
        float hwresourceMaxPaddingEndHwresourceGet = 0.0f;

        // 0xf is all four flag bits; with none set, both reads are skipped.
        if ((dirtyFlags & 0xfL) != 0) {
            // 0xd is 0x1|0x4|0x8. After setHwresource the mask is 0x4: 0x4 & 0xd and 0x4 & 0xe are
            // both nonzero, so both floats are re-read.
            if ((dirtyFlags & 0xdL) != 0) {
                if (hwresource != null) {
                    // read hwresource.maxPaddingStart
                    hwresourceMaxPaddingStart = hwresource.getMaxPaddingStart();
                }
                // Runs even with a null float, so a float from a replaced model stops triggering
                // rebinds.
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
                updateRegistration(1, hwresourceMaxPaddingEnd);

                if (hwresourceMaxPaddingEnd != null) {
                    // read hwresource.maxPaddingEnd.get()
                    hwresourceMaxPaddingEndHwresourceGet = hwresourceMaxPaddingEnd.get();
                }
            }
        }
        if ((dirtyFlags & 0xeL) != 0) {
            // Padding is set on the root layout; end is applied first here, and the two calls
            // touch different sides.
            androidx.databinding.adapters.ViewBindingAdapter.setPaddingEnd(this.mboundView0, hwresourceMaxPaddingEndHwresourceGet);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            androidx.databinding.adapters.ViewBindingAdapter.setPaddingStart(this.mboundView0, hwresourceMaxPaddingStartHwresourceGet);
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
