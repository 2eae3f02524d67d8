/*
 * Binds a HwResourceModel to the group title TextView inside a LinearLayout root. It passes the
 * model's maxPaddingStart and maxPaddingEnd floats to ViewBindingAdapterExt.setMarginStart and
 * setMarginEnd. Each float has its own observable slot (0 for start, 1 for end), so a change to
 * one reruns only its own branch of executeBindings. Setters and callbacks set dirty bits and
 * request a rebind; executeBindings clears those bits under the lock, then reads, re-registers and
 * applies the values.
 */
package com.hihonor.camera.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.hihonor.camera.R;

public class SettingMenuGroupTitleBindingImpl extends SettingMenuGroupTitleBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 2 of the bindings array, the divider, is located by view id. Slots 0 and 1 (the
        // root and the title) are located by tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.list_menu_item_group_title_divided, 2);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * All bits are set until the constructor's invalidateAll replaces them with 0x8.
     */
    private long mDirtyFlags = -1L;

    public SettingMenuGroupTitleBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private SettingMenuGroupTitleBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observable slots: slot 0 for maxPaddingStart and slot 1 for maxPaddingEnd.
        super(bindingComponent, root, 2
            , (android.widget.TextView) bindings[1]
            , (android.view.View) bindings[2]
            );
        // Only the views located by tag have their tags cleared; the divider, located by id, keeps
        // its own.
        this.listMenuItemGroupTitle.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the "null" bit. It belongs to both masks 0xd and 0xe, so the next pass
                // rebinds both margins.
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
            // 0x4 also belongs to both masks, because a new model means both observables must be
            // fetched again.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot that was passed to updateRegistration, and it decides which
        // dirty bit the change sets.
        switch (localFieldId) {
            case 0 :
                return onChangeHwresourceMaxPaddingStart((androidx.databinding.ObservableFloat) object, fieldId);
            case 1 :
                return onChangeHwresourceMaxPaddingEnd((androidx.databinding.ObservableFloat) object, fieldId);
        }
        return false;
    }
    private boolean onChangeHwresourceMaxPaddingStart(androidx.databinding.ObservableFloat HwresourceMaxPaddingStart, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeHwresourceMaxPaddingEnd(androidx.databinding.ObservableFloat HwresourceMaxPaddingEnd, int fieldId) {
        // Bit 0x2 is outside the 0xd mask, so a change to the end value alone leaves the start
        // margin untouched.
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        float hwresourceMaxPaddingStartGet = 0.0f;
        androidx.databinding.ObservableFloat hwresourceMaxPaddingEnd = null;
        androidx.databinding.ObservableFloat hwresourceMaxPaddingStart = null;
        float hwresourceMaxPaddingEndGet = 0.0f;
        com.hihonor.camera2.ui.model.HwResourceModel hwresource = mHwresource;

        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd is 0x1 | 0x4 | 0x8. For example, if maxPaddingEnd changes, the flags are 0x2 and
            // 0x2 & 0xd is 0, so this start branch is skipped; 0x2 & 0xe is 0x2, so the end branch
            // runs.
            if ((dirtyFlags & 0xdL) != 0) {

                if (hwresource != null) {
                    // read hwresource.maxPaddingStart
                    hwresourceMaxPaddingStart = hwresource.getMaxPaddingStart();
                }
                // Registering slot 0 moves the start listener to the current model's observable. A
                // null model leaves it null, and the margin falls back to 0.0f.
                updateRegistration(0, hwresourceMaxPaddingStart);


                if (hwresourceMaxPaddingStart != null) {
                    // read hwresource.maxPaddingStart.get()
                    hwresourceMaxPaddingStartGet = hwresourceMaxPaddingStart.get();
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
                    hwresourceMaxPaddingEndGet = hwresourceMaxPaddingEnd.get();
                }
            }
        }
        // The writes use the same masks as the reads, so each margin is set only when its value
        // was recomputed above. Otherwise the default 0.0f would overwrite a valid margin.
        if ((dirtyFlags & 0xeL) != 0) {

            com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setMarginEnd(this.listMenuItemGroupTitle, hwresourceMaxPaddingEndGet);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setMarginStart(this.listMenuItemGroupTitle, hwresourceMaxPaddingStartGet);
        }
    }
    /* flag mapping
        flag 0 (0x1L): hwresource.maxPaddingStart
        flag 1 (0x2L): hwresource.maxPaddingEnd
        flag 2 (0x4L): hwresource
        flag 3 (0x8L): null
    flag mapping end*/
}
