/*
 * Binds a HwResourceModel to the parameter item layout by applying its maxPaddingStart and
 * maxPaddingEnd floats as the start and end margins of the inner LinearLayout held in slot 1.
 * Setting the model and each observable's change callback only set bits in mDirtyFlags and queue a
 * rebind. executeBindings then snapshots and clears those bits, re-reads only the floats whose
 * masks are hit, and updates only the matching margins. The constructor fills the view array,
 * clears the tags of the two bound layouts and ends with invalidateAll to queue the first bind.
 */
package com.hihonor.camera.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableFloat;
import androidx.databinding.ViewDataBinding;

import com.hihonor.camera.R;
import com.hihonor.camera2.ui.model.HwResourceModel;
import com.hihonor.camera2.ui.util.ViewBindingAdapterExt;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class ProModeParameterItemBindingImpl extends ProModeParameterItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Views that have only an id sit in slots 2 to 5; slot 0 is the root and slot 1 is the
        // layout whose margins are bound.
        sViewsWithIds.put(R.id.pro_mode_parameter_icon_holder, 2);
        sViewsWithIds.put(R.id.pro_mode_parameter_icon_imageview, 3);
        sViewsWithIds.put(R.id.pro_mode_parameter_tip_title, 4);
        sViewsWithIds.put(R.id.pro_mode_parameter_tip_msg, 5);
    }
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final LinearLayout mboundView1;
    /**
     * Bits: 0x1 means maxPaddingStart changed, 0x2 maxPaddingEnd changed, 0x4 a new model was set,
     * and 0x8 a full rebind is due; -1 keeps everything dirty until the constructor sets 0x8.
     */
    private long mDirtyFlags = -1L;

    public ProModeParameterItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ProModeParameterItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observable slots are reserved, 0 for maxPaddingStart and 1 for maxPaddingEnd,
        // matching the cases in onFieldChange.
        super(bindingComponent, root, 2
            , (LinearLayout) bindings[2]
            , (HwImageView) bindings[3]
            , (HwTextView) bindings[5]
            , (HwTextView) bindings[4]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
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
        // Only variable id 3 is applied; other ids return false.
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
        // Only a change reported with fieldId 0 is recorded; true signals that a bit was set.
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        HwResourceModel Hwresource = mHwresource;
        float hwresourceMaxPaddingStart = 0f;
        float hwresourceMaxPaddingEnd = 0f;

        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd is 0x1|0x4|0x8, so the start value is re-read when it changed, when the model
            // was replaced, or on a full rebind, but not when only the end value changed. Example:
            // dirtyFlags 0x2 fails this test and passes the 0xe test below, so only the end value
            // is refreshed.
            if ((dirtyFlags & 0xdL) != 0) {
                    ObservableFloat hwresourceMaxPaddingStartObservable = null;

                    if (Hwresource != null) {
                        // read hwresource.maxPaddingStart
                        hwresourceMaxPaddingStartObservable = Hwresource.getMaxPaddingStart();
                    }
                    // Re-registering moves the slot 0 listener to the current model's float, or
                    // drops it when the model or its observable is null.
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
        // Each margin mask repeats its read mask, so a margin is never set from the 0f default
        // merely because its value was skipped; a null model does produce 0f margins.
        if ((dirtyFlags & 0xdL) != 0) {

            ViewBindingAdapterExt.setMarginStart(this.mboundView1, hwresourceMaxPaddingStart);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            ViewBindingAdapterExt.setMarginEnd(this.mboundView1, hwresourceMaxPaddingEnd);
        }
    }
    /* flag mapping
        flag 0 (0x1L): hwresource.maxPaddingStart
        flag 1 (0x2L): hwresource.maxPaddingEnd
        flag 2 (0x4L): hwresource
        flag 3 (0x8L): null
    flag mapping end*/
}
