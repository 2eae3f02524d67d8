/*
 * Binds the OOBE privacy layout so its inner LinearLayout takes its horizontal padding from the
 * HwResourceModel's max start and end padding observables. Writers (setHwresource, the two
 * field-change handlers and invalidateAll) only record bits in mDirtyFlags and request a rebind.
 * The single reader, executeBindings, consumes the bits and pushes values to the view. Bit 0x1
 * marks the start float, 0x2 the end float, 0x4 a replaced model and 0x8 a full refresh.
 */
package com.hihonor.camera.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableFloat;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.hihonor.camera2.ui.model.HwResourceModel;

/**
 * {@link PrivacyActivityLayoutOobeBinding ViewDataBinding} implementation.
 */
public class PrivacyActivityLayoutOobeBindingImpl extends PrivacyActivityLayoutOobeBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final RelativeLayout mboundView0;

    @NonNull
    private final LinearLayout mboundView1;

    /**
     * The pending-bit set is shared by every writer and by executeBindings, and each access is
     * under the instance lock.
     */
    private long mDirtyFlags = -1L;

    public PrivacyActivityLayoutOobeBindingImpl(@Nullable DataBindingComponent bindingComponent,
                                                @NonNull View root) {
        // Looks up the root RelativeLayout at index 0 and the LinearLayout at index 1, with no
        // included layouts or extra id lookups.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private PrivacyActivityLayoutOobeBindingImpl(DataBindingComponent bindingComponent,
                                                 View root, Object[] bindings) {
        super(bindingComponent, root, 2);
        this.mboundView0 = ((RelativeLayout) bindings[0]);
        this.mboundView0.setTag(null);
        this.mboundView1 = ((LinearLayout) bindings[1]);
        this.mboundView1.setTag(null);
        this.setRootTag(root);
        // Ends construction with all bits pending, so the first rebind applies both paddings even
        // before a model is set.
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0b1000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // A value of zero means every recorded change has already been applied to the view.
            return mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = false;
        if (3 == variableId) {
            setHwresource(((HwResourceModel) variable));
            variableSet = true;
        }
        return variableSet;
    }

    @Override
    public void setHwresource(@Nullable HwResourceModel hwresource) {
        // The field is written before the bit is set, so the next executeBindings reads the new
        // model.
        this.mHwresource = hwresource;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The slot numbers here are the same ids passed to updateRegistration: 0 for the start
        // float and 1 for the end float.
        switch(localFieldId) {
            case 0 :
                return onChangeHwresourceMaxPaddingStart(((ObservableFloat) object), fieldId);
            case 1 :
                return onChangeHwresourceMaxPaddingEnd(((ObservableFloat) object), fieldId);
            default :
                break;
        }
        return false;
    }

    private boolean onChangeHwresourceMaxPaddingStart(ObservableFloat hwresourceMaxPaddingStart,
                                                      int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeHwresourceMaxPaddingEnd(ObservableFloat hwresourceMaxPaddingEnd,
                                                    int fieldId) {
        // Marks only bit 0x2, so the following pass touches end padding alone.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        float paddingStarthwresourceMaxPaddingStartGet = 0.0f;
        float paddingEndhwresourceMaxPaddingEndGet = 0.0f;
        ObservableFloat paddingStarthwresourceMaxPaddingStart = null;
        ObservableFloat paddingEndhwresourceMaxPaddingEnd = null;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        HwResourceModel hwresource = this.mHwresource;
        {
            // 0xf covers all four bits. With none set, the view is left unchanged.
            if ((dirtyFlags & 0xfL) != 0) {
                if ((dirtyFlags & 0xdL) != 0) {
                    if (hwresource != null) {
                        paddingStarthwresourceMaxPaddingStart = hwresource.getMaxPaddingStart();
                    } else {
                        paddingStarthwresourceMaxPaddingStart = null;
                    }
                    this.updateRegistration(0, paddingStarthwresourceMaxPaddingStart);
                    if (paddingStarthwresourceMaxPaddingStart != null) {
                        paddingStarthwresourceMaxPaddingStartGet = paddingStarthwresourceMaxPaddingStart.get();
                    }
                }
                // 0xe is 0x2|0x4|0x8: for a start-only change, 0x1 & 0xe is 0, so the end side
                // skips both re-registration and its view write.
                if ((dirtyFlags & 0xeL) != 0) {
                    if (hwresource != null) {
                        paddingEndhwresourceMaxPaddingEnd = hwresource.getMaxPaddingEnd();
                    } else {
                        paddingEndhwresourceMaxPaddingEnd = null;
                    }
                    // Passing a different observable swaps the listener in slot 1 to it. Passing
                    // null drops it, so an old model's end float no longer triggers rebinds.
                    this.updateRegistration(1, paddingEndhwresourceMaxPaddingEnd);
                    if (paddingEndhwresourceMaxPaddingEnd != null) {
                        paddingEndhwresourceMaxPaddingEndGet = paddingEndhwresourceMaxPaddingEnd.get();
                    }
                }
            }
        }
        if ((dirtyFlags & 0xdL) != 0) {
            ViewBindingAdapter.setPaddingStart(this.mboundView1, paddingStarthwresourceMaxPaddingStartGet);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            // When the model or its end observable is null, this writes the default 0.0f, clearing
            // the end padding.
            ViewBindingAdapter.setPaddingEnd(this.mboundView1, paddingEndhwresourceMaxPaddingEndGet);
        }
    }
}
