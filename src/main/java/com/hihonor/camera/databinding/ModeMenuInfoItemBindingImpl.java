/*
 * Concrete binding for the mode info item. It resolves the root and an inner LinearLayout plus
 * three views with ids, and keeps the inner layout's start and end margins in step with the
 * maxPaddingStart and maxPaddingEnd ObservableFloats on an HwResourceModel. Setting the model, or
 * a change in either float, sets bits in mDirtyFlags and requests a rebind. executeBindings
 * snapshots the bits, re-reads only the affected floats, moves their listeners and applies them
 * through ViewBindingAdapterExt. The icon, title and description views are exposed but not written
 * here.
 */
package com.hihonor.camera.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.hihonor.camera.R;

public class ModeMenuInfoItemBindingImpl extends ModeMenuInfoItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static  {
        sIncludes = null;
        // Maps view ids to slots in the bindings array. Slots 0 and 1 hold the two LinearLayouts
        // without ids, which is why mapBindings is given 5 slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.mode_icon, 2);
        sViewsWithIds.put(R.id.mode_title, 3);
        sViewsWithIds.put(R.id.mode_desc, 4);
    }

    private long mDirtyFlags = -1L;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final LinearLayout mboundView1;

    public ModeMenuInfoItemBindingImpl(@Nullable DataBindingComponent bindingComponent,
            @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ModeMenuInfoItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[]
            bindings) {
        // Two local fields: slot 0 listens to maxPaddingStart and slot 1 to maxPaddingEnd.
        super(bindingComponent, root, 2
                , (com.hihonor.uikit.phone.hwtextview.widget.HwTextView) bindings[4]
                , (com.hihonor.uikit.phone.hwimageview.widget.HwImageView) bindings[2]
                , (com.hihonor.uikit.phone.hwtextview.widget.HwTextView) bindings[3]
                );
        // The root and inner layouts have no ids, so they are kept privately and their marker tags
        // are cleared after lookup.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x8 is the full-invalidation bit. It lies in both masks 0xd and 0xe, so the next
            // pass applies both margins.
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
        // Only id 3 is routed to setHwresource; any other id returns false.
        if (3 == variableId) {
            setHwresource((com.hihonor.camera2.ui.model.HwResourceModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setHwresource(@Nullable com.hihonor.camera2.ui.model.HwResourceModel hwresource) {
        this.mHwresource = hwresource;
        synchronized(this) {
            // 0x4 is in both masks, so a new model, or null, re-reads both paddings; with null
            // both margins become 0.0f.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId matches the slot passed to updateRegistration; any other id returns false
        // and causes no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeHwresourceMaxPaddingStart((androidx.databinding.ObservableFloat) object, fieldId);
            case 1 :
                return onChangeHwresourceMaxPaddingEnd((androidx.databinding.ObservableFloat) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0, which ObservableFloat reports when its value is set, marks bit 0x1; the
     * handler below does the same for maxPaddingEnd with bit 0x2.
     */
    private boolean onChangeHwresourceMaxPaddingStart(androidx.databinding.ObservableFloat HwResourceModelObservableFloat, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeHwresourceMaxPaddingEnd(androidx.databinding.ObservableFloat HwResourceModelObservableFloat, int fieldId) {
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
        // Snapshot and clear under the lock, so a change that arrives during binding triggers its
        // own later pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These 0.0f defaults are what the margins receive when the model or either float is null.
        float hwresourceMaxPaddingStartGet = 0.0f;
        float hwresourceMaxPaddingEndGet = 0.0f;
        androidx.databinding.ObservableFloat hwresourceMaxPaddingStart = null;
        com.hihonor.camera2.ui.model.HwResourceModel hwresource = mHwresource;
        androidx.databinding.ObservableFloat hwresourceMaxPaddingEnd = null;

        // 0xf covers all four bits. Each inner mask adds its own field bit to the model and
        // invalidation bits: 0xd = 0x8|0x4|0x1 and 0xe = 0x8|0x4|0x2.
        if ((dirtyFlags & 0xfL) != 0) {


            if ((dirtyFlags & 0xdL) != 0) {

                if (hwresource != null) {
                    // read hwresource.maxPaddingStart
                    hwresourceMaxPaddingStart = hwresource.getMaxPaddingStart();
                }
                // Moves listener slot 0 onto the current ObservableFloat, or drops it when there
                // is none; slot 1 below does the same for the end padding.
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
        // For example, if maxPaddingEnd is set to 16f, the flags become 0x2. Since 0x2 & 0xd is 0,
        // only setMarginEnd runs, with 16f, and the start margin is left as it was.
        if ((dirtyFlags & 0xdL) != 0) {

            // Both margins go to the inner layout mboundView1, not to the root.
            com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setMarginStart(this.mboundView1, hwresourceMaxPaddingStartGet);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setMarginEnd(this.mboundView1, hwresourceMaxPaddingEndGet);
        }
    }
    /* flag mapping
        flag 0 (0x1L): hwresource.maxPaddingStart
        flag 1 (0x2L): hwresource.maxPaddingEnd
        flag 2 (0x4L): hwresource
        flag 3 (0x8L): null
    flag mapping end*/
}
