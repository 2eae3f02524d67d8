/*
 * Binds a HwResourceModel to the page title layout by passing the model's defaultPaddingStart
 * float to ViewBindingAdapterExt.setMarginStart for the back image view. Dirty bits come from
 * setHwresource, from the ObservableFloat listener in slot 0, or from invalidateAll, and each
 * source requests a rebind. executeBindings takes and clears the bits under the lock before it
 * reads and applies the value. A null model or a null observable applies 0.0f.
 */
package com.hihonor.camera.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.hihonor.camera.R;

public class SettingMenuPageTitleBindingImpl extends SettingMenuPageTitleBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Only the title text view is located by id, into slot 2. The root (slot 0) and the back
        // image (slot 1) are located by tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_menu_title, 2);
    }
    /**
     * All bits are set until the constructor's invalidateAll replaces them with 0x4.
     */
    private long mDirtyFlags = -1L;

    public SettingMenuPageTitleBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private SettingMenuPageTitleBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The root view in bindings[0] becomes settingMenuTitle. The 1 is the single observable
        // slot, used for defaultPaddingStart.
        super(bindingComponent, root, 1
            , (com.hihonor.uikit.phone.hwimageview.widget.HwImageView) bindings[1]
            , (com.hihonor.camera2.ui.menu.list.SettingMenuPageTitle) bindings[0]
            , (com.hihonor.uikit.phone.hwtextview.widget.HwTextView) bindings[2]
            );
        // Only views located by tag have their tags cleared; tvMenuTitle keeps its own.
        this.ivMenuBack.setTag(null);
        this.settingMenuTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Variable id 3 is the only one accepted; any other id returns false and changes nothing.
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
            // Bit 0x2 means a new model, so its observable must be fetched and registered again.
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
        // Any other fieldId returns false, so it sets no bit and causes no rebind.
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
            dirtyFlags = mDirtyFlags;
            // Clearing inside the lock means a change that arrives during this pass sets a new
            // bit, and the next pass handles it.
            mDirtyFlags = 0;
        }
        float hwresourceDefaultPaddingStartGet = 0.0f;
        androidx.databinding.ObservableFloat hwresourceDefaultPaddingStart = null;
        com.hihonor.camera2.ui.model.HwResourceModel hwresource = mHwresource;

        if ((dirtyFlags & 0x7L) != 0) {



                if (hwresource != null) {
                    // read hwresource.defaultPaddingStart
                    hwresourceDefaultPaddingStart = hwresource.getDefaultPaddingStart();
                }
                // Registering slot 0 moves the listener to this model's observable, so later
                // updates to it reach onFieldChange; passing null unregisters it.
                updateRegistration(0, hwresourceDefaultPaddingStart);


                if (hwresourceDefaultPaddingStart != null) {
                    // read hwresource.defaultPaddingStart.get()
                    hwresourceDefaultPaddingStartGet = hwresourceDefaultPaddingStart.get();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // For example, after invalidateAll the flags are 0x4 and 0x4 & 0x7 is non-zero, so the
            // margin is applied even when the model is null, which gives 0.0f.
            com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setMarginStart(this.ivMenuBack, hwresourceDefaultPaddingStartGet);
        }
    }
    /* flag mapping
        flag 0 (0x1L): hwresource.defaultPaddingStart
        flag 1 (0x2L): hwresource
        flag 2 (0x4L): null
    flag mapping end*/
}
