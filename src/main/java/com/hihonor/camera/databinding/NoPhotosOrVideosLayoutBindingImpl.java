/*
 * Connects the no-photos-or-videos layout to a HwResourceModel. Two ObservableFloat values, from
 * getMaxPaddingStart and getMaxPaddingEnd, feed ViewBindingAdapterExt margin setters on the image
 * and two text views. setHwresource and changes to either observable set bits in mDirtyFlags and
 * request a rebind. executeBindings snapshots and clears the bits under the lock and refreshes the
 * start and end values independently, so a change to one observable does not re-read the other.
 */
package com.hihonor.camera.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

@SuppressWarnings("unused")
public class NoPhotosOrVideosLayoutBindingImpl extends NoPhotosOrVideosLayoutBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * With no id table, all four views, slots 0 to 3, are located through their binding tags.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;

    /**
     * These three views are not exposed by the base class, so they are kept here for
     * executeBindings to pass margins to.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;

    public NoPhotosOrVideosLayoutBindingImpl(@Nullable DataBindingComponent setup, @NonNull View root) {
        this(setup, root, ViewDataBinding.mapBindings(setup, root, 4, sIncludes, sViewsWithIds));
    }
    private NoPhotosOrVideosLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observable slots: slot 0 for maxPaddingStart and slot 1 for maxPaddingEnd.
        super(bindingComponent, root, 2
            , (android.widget.ImageView) bindings[1]
            );
        // Clears the binding tags of all four views once mapping is done.
        this.allPhotos.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        // Sets only the invalidate-all bit 0x8, which matches both inner masks, and schedules the
        // first bind.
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
    @SuppressWarnings("unchecked")
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 3, the id setHwresource notifies with, is accepted; other ids return false.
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
            // Bit 0x4 lies in both 0xd and 0xe, so a new model refreshes both margin values and
            // moves both listeners.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The slot numbers match the updateRegistration calls in executeBindings; a change in
        // either observable marks only its own bit.
        switch (localFieldId) {
            case 0 :
                return onChangeHwresourceMaxPaddingStart((androidx.databinding.ObservableFloat) object, fieldId);
            case 1 :
                return onChangeHwresourceMaxPaddingEnd((androidx.databinding.ObservableFloat) object, fieldId);
        }
        return false;
    }
    private boolean onChangeHwresourceMaxPaddingStart(androidx.databinding.ObservableFloat HwresourceMaxPaddingStart, int fieldId) {
        // Only field id 0 marks bit 0x1; returning true makes the base class schedule a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeHwresourceMaxPaddingEnd(androidx.databinding.ObservableFloat HwresourceMaxPaddingEnd, int fieldId) {
        // The same rule applies to the end value, which marks bit 0x2.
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
        androidx.databinding.ObservableFloat hwresourceMaxPaddingEnd = null;
        float hwresourceMaxPaddingStartGet = 0.0f;
        com.hihonor.camera2.ui.model.HwResourceModel hwresource = mHwresource;
        androidx.databinding.ObservableFloat hwresourceMaxPaddingStart = null;
        float hwresourceMaxPaddingEndGet = 0.0f;

        // 0xf is the union of all four bits, so this outer test skips the block only when nothing
        // is dirty.
        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd = 0x8 | 0x4 | 0x1. Example: only maxPaddingEnd changed, leaving 0x2. Since 0x2 &
            // 0xd is 0, the start observable is neither re-read nor re-registered, while 0x2 & 0xe
            // is 0x2 and the end path runs.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (hwresource != null) {
                        // read hwresource.maxPaddingStart
                        hwresourceMaxPaddingStart = hwresource.getMaxPaddingStart();
                    }
                    // Re-points slot 0 at the current observable, or drops it when the model or
                    // observable is null.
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
                    // Slot 1 is updated the same way for the end observable.
                    updateRegistration(1, hwresourceMaxPaddingEnd);


                    if (hwresourceMaxPaddingEnd != null) {
                        // read hwresource.maxPaddingEnd.get()
                        hwresourceMaxPaddingEndGet = hwresourceMaxPaddingEnd.get();
                    }
            }
        }
        // The start value goes to all three views; with a null model or observable, each one
        // receives 0.0f.
        if ((dirtyFlags & 0xdL) != 0) {

            com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setMarginStart(this.allPhotos, hwresourceMaxPaddingStartGet);
            com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setMarginStart(this.mboundView2, hwresourceMaxPaddingStartGet);
            com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setMarginStart(this.mboundView3, hwresourceMaxPaddingStartGet);
        }
        // Only the two text views receive the end value; allPhotos is given a start value alone.
        if ((dirtyFlags & 0xeL) != 0) {

            com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setMarginEnd(this.mboundView2, hwresourceMaxPaddingEndGet);
            com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setMarginEnd(this.mboundView3, hwresourceMaxPaddingEndGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): hwresource.maxPaddingStart
        flag 1 (0x2L): hwresource.maxPaddingEnd
        flag 2 (0x4L): hwresource
        flag 3 (0x8L): invalidate all
    flag mapping end*/
}
