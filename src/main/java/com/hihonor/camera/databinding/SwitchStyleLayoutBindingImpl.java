/*
 * Keeps the start and end padding of a LinearLayout row in step with two ObservableFloat values
 * read from an HwResourceModel, and exposes the row's icon, title and switch views. Setting the
 * model, or a change to either observable, sets bits in mDirtyFlags and requests a rebind.
 * executeBindings then takes those bits, reads only the values they cover, re-registers listeners
 * on the current observables and applies the paddings. All flag reads and writes happen under the
 * instance lock, so changes made while binding land in the next pass.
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

public class SwitchStyleLayoutBindingImpl extends SwitchStyleLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each child view id to its slot in the bindings array; slot 0 is left for the root, so
     * the three ids use slots 1 to 3 and mapBindings is asked for 4 slots.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.iv_menu_item_icon, 1);
        sViewsWithIds.put(R.id.tv_menu_item_title, 2);
        sViewsWithIds.put(R.id.menu_switch_style_switch, 3);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    public SwitchStyleLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree and fills a 4-element array using the id table
        // above; the private constructor then casts each slot to its view type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private SwitchStyleLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 2 gives two listener slots, 0 for maxPaddingStart and 1 for
        // maxPaddingEnd, which match the indexes used by updateRegistration and onFieldChange.
        super(bindingComponent, root, 2
            , (com.hihonor.uikit.phone.hwimageview.widget.HwImageView) bindings[1]
            , (com.hihonor.uikit.phone.hwswitch.widget.HwSwitch) bindings[3]
            , (com.hihonor.uikit.phone.hwtextview.widget.HwTextView) bindings[2]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // The root is the only view that receives bound values, so its tag is cleared once
        // mapBindings has found it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment replaces any pending bits with 0x8 alone; 0x8 is part of both
                // masks in executeBindings (0xd and 0xe), so the next pass recomputes both
                // paddings.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit counts, including the all-ones value the field starts with.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 3 is accepted, and it must be an HwResourceModel or null; any other id
        // leaves the binding unchanged and returns false.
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
            // Bit 0x4 is covered by both masks 0xd and 0xe, so a new model re-reads and
            // re-registers both padding observables on the next pass.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration: 0 for the start observable, 1 for
        // the end observable; any other slot returns false and marks nothing dirty.
        switch (localFieldId) {
            case 0 :
                return onChangeHwresourceMaxPaddingStart(((androidx.databinding.ObservableFloat) object), fieldId);
            case 1 :
                return onChangeHwresourceMaxPaddingEnd(((androidx.databinding.ObservableFloat) object), fieldId);
        }
        return false;
    }
    private boolean onChangeHwresourceMaxPaddingStart(androidx.databinding.ObservableFloat HwresourceMaxPaddingStart, int fieldId) {
        // Only a change reported with fieldId 0 sets bit 0x1; other field ids return false and
        // cause no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeHwresourceMaxPaddingEnd(androidx.databinding.ObservableFloat HwresourceMaxPaddingEnd, int fieldId) {
        // Same rule as the start handler, but it sets bit 0x2 so that only the end padding is
        // refreshed.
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
            // Copying and clearing the flags in one locked step means a change that arrives during
            // this pass sets fresh bits and is picked up by the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.hihonor.camera2.ui.model.HwResourceModel hwresource = mHwresource;
        androidx.databinding.ObservableFloat hwresourceMaxPaddingEnd = null;
        androidx.databinding.ObservableFloat hwresourceMaxPaddingStart = null;
        float hwresourceMaxPaddingEnd_androidxDatabindingObservableFieldsGetFloat1 = 0f;
        float hwresourceMaxPaddingStart_androidxDatabindingObservableFieldsGetFloat0 = 0f;

        if ((dirtyFlags & 0xfL) != 0) {
            // 0xd is 0x1 | 0x4 | 0x8, so the start padding is refreshed when its observable
            // changes, the model is replaced or everything is invalidated.
            if ((dirtyFlags & 0xdL) != 0) {
                if (hwresource != null) {
                    // read Hwresource.maxPaddingStart
                    hwresourceMaxPaddingStart = hwresource.getMaxPaddingStart();
                }
                // Registering null when the model or its observable is absent drops the listener
                // on slot 0, and the padding value stays at 0f.
                updateRegistration(0, hwresourceMaxPaddingStart);

                if (hwresourceMaxPaddingStart != null) {
                    // read Hwresource.maxPaddingStart.get()
                    hwresourceMaxPaddingStart_androidxDatabindingObservableFieldsGetFloat0 = hwresourceMaxPaddingStart.get();
                }
            }
            if ((dirtyFlags & 0xeL) != 0) {
                if (hwresource != null) {
                    // read Hwresource.maxPaddingEnd
                    hwresourceMaxPaddingEnd = hwresource.getMaxPaddingEnd();
                }
                updateRegistration(1, hwresourceMaxPaddingEnd);

                if (hwresourceMaxPaddingEnd != null) {
                    // read Hwresource.maxPaddingEnd.get()
                    hwresourceMaxPaddingEnd_androidxDatabindingObservableFieldsGetFloat1 = hwresourceMaxPaddingEnd.get();
                }
            }
        }
        // Example: a change to maxPaddingEnd alone sets 0x2; 0x2 & 0xd is 0, so the start branch
        // is skipped, while 0x2 & 0xe is nonzero, so only setPaddingEnd runs.
        if ((dirtyFlags & 0xeL) != 0) {
            androidx.databinding.adapters.ViewBindingAdapter.setPaddingEnd(this.mboundView0, hwresourceMaxPaddingEnd_androidxDatabindingObservableFieldsGetFloat1);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            androidx.databinding.adapters.ViewBindingAdapter.setPaddingStart(this.mboundView0, hwresourceMaxPaddingStart_androidxDatabindingObservableFieldsGetFloat0);
        }
    }
    // dirty flag bits: 0x1 maxPaddingStart, 0x2 maxPaddingEnd, 0x4 hwresource, 0x8 full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
