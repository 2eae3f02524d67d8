/*
 * Connects the mode-menu information page layout to a HwResourceModel. The constructor maps the
 * layout's views into typed fields and schedules a first bind. setHwresource, or a change to the
 * ObservableFloat from getDefaultPaddingStart, sets bits in mDirtyFlags and requests a rebind.
 * executeBindings then reads and clears those bits, re-subscribes to the current observable and
 * hands its value to ViewBindingAdapterExt.setMarginStart for btnModeMenuInformationBack.
 */
package com.hihonor.camera.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.hihonor.camera.R;

@SuppressWarnings("unused")
public class ModeMenuInfoPageBindingImpl extends ModeMenuInfoPageBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps view ids to slots in the bindings array that mapBindings fills. Slots 0 and 1 are
        // absent because those views are found through their binding tags, which the constructor
        // clears.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.mode_info_orientation_layout, 2);
        sViewsWithIds.put(R.id.mode_info_title, 3);
        sViewsWithIds.put(R.id.btn_mode_menu_information_title, 4);
        sViewsWithIds.put(R.id.mode_menu_information_list, 5);
    }

    public ModeMenuInfoPageBindingImpl(@Nullable DataBindingComponent setup, @NonNull View root) {
        this(setup, root, ViewDataBinding.mapBindings(setup, root, 6, sIncludes, sViewsWithIds));
    }
    private ModeMenuInfoPageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable slots this binding watches; only slot 0, the padding
        // ObservableFloat, is ever registered in executeBindings.
        super(bindingComponent, root, 1
            , (com.hihonor.uikit.phone.hwimageview.widget.HwImageView) bindings[1]
            , (com.hihonor.uikit.phone.hwtextview.widget.HwTextView) bindings[4]
            , (com.hihonor.camera2.ui.container.modeswitch.view.modeinfo.ModeMenuInfoPage) bindings[0]
            , (com.hihonor.camera2.ui.element.OrientationLinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (com.hihonor.camera2.commonui.CustomFlingListView) bindings[5]
            );
        this.btnModeMenuInformationBack.setTag(null);
        this.layoutModeMenuInformation.setTag(null);
        setRootTag(root);
        // Replaces the all-ones starting value of mDirtyFlags with just the invalidate-all bit and
        // schedules the first bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than OR-ing is enough, because bit 0x4 alone already matches
                // the 0x7 mask in executeBindings.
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
    @SuppressWarnings("unchecked")
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 3, the same id setHwresource passes to notifyPropertyChanged, is
        // accepted; any other id returns false and the value is dropped.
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
            // Marks bit 0x2 before the rebind so the next pass re-reads the new model and moves
            // the slot-0 listener to its padding observable.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeHwresourceDefaultPaddingStart((androidx.databinding.ObservableFloat) object, fieldId);
        }
        return false;
    }
    private boolean onChangeHwresourceDefaultPaddingStart(androidx.databinding.ObservableFloat HwresourceDefaultPaddingStart, int fieldId) {
        // Only field id 0 marks bit 0x1; returning true lets the base class schedule a rebind, and
        // other ids are ignored.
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
            // Snapshot and clear under the lock, so bits set by another thread after this point
            // survive for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.hihonor.camera2.ui.model.HwResourceModel hwresource = mHwresource;
        float hwresourceDefaultPaddingStart = 0.0f;
        androidx.databinding.ObservableFloat hwresourceDefaultPaddingStart1 = null;

        // Any of the three bits re-runs the read. For example, a lone setHwresource call leaves
        // 0x2, and 0x2 & 0x7 is non-zero.
        if ((dirtyFlags & 0x7L) != 0) {



                if (hwresource != null) {
                    // read hwresource.defaultPaddingStart
                    hwresourceDefaultPaddingStart1 = hwresource.getDefaultPaddingStart();
                }
                // Moves the slot-0 listener to the current observable, or removes it when the
                // model or its observable is null.
                updateRegistration(0, hwresourceDefaultPaddingStart1);


                if (hwresourceDefaultPaddingStart1 != null) {
                    // read hwresource.defaultPaddingStart.get()
                    hwresourceDefaultPaddingStart = hwresourceDefaultPaddingStart1.get();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // With a null model or observable, the default 0.0f is what gets passed.
            com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setMarginStart(this.btnModeMenuInformationBack, hwresourceDefaultPaddingStart);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): hwresource.defaultPaddingStart
        flag 1 (0x2L): hwresource
        flag 2 (0x4L): invalidate all
    flag mapping end*/
}
