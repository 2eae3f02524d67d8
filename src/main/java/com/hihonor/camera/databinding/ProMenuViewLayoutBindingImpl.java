/*
 * Implements the pro_menu_view_layout binding with a single view and no observed fields. Setting
 * the ViewLayoutInfo variable or invalidating sets a dirty bit and requests a rebind.
 * executeBindings then passes the current object, possibly null, to ViewLayoutInfo.alignEx for the
 * bar view.
 */
package com.hihonor.camera.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.hihonor.camera2.api.uiservice.ViewLayoutInfo;

public class ProMenuViewLayoutBindingImpl extends ProMenuViewLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public ProMenuViewLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // One binding slot: the root view itself, which becomes proMenuBarView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private ProMenuViewLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, so no ObservableField inside ViewLayoutInfo is watched; this binding
        // reacts only to a new variable or an invalidation, and onFieldChange always returns
        // false.
        super(bindingComponent, root, 0
            , (View) bindings[0]
            );
        // Clears the binding tag on the view, which is also the root, before setRootTag re-tags
        // the root with this binding.
        this.proMenuBarView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the invalidate-all bit; the 0x3 mask in executeBindings contains it, so
                // alignEx runs on the next pass.
                mDirtyFlags = 0x2L;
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
        // 19 is the viewLayoutInfo variable id, the same id the parent binding passes through;
        // other ids are reported as not set.
        if (19 == variableId) {
            setViewLayoutInfo((ViewLayoutInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewLayoutInfo(@Nullable ViewLayoutInfo viewLayoutInfo) {
        this.mViewLayoutInfo = viewLayoutInfo;
        synchronized(this) {
            // 0x1 marks a new ViewLayoutInfo; the parent binding calls this setter whenever its
            // own object changes or it is fully invalidated.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are read and cleared under the lock, so a setter call during binding schedules
        // a fresh pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ViewLayoutInfo viewLayoutInfo = mViewLayoutInfo;
        // Either bit, a new object or a full invalidation, triggers the same single alignEx call.
        if ((dirtyFlags & 0x3L) != 0) {

            ViewLayoutInfo.alignEx(this.proMenuBarView, viewLayoutInfo);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewLayoutInfo
        flag 1 (0x2L): invalidate all
    flag mapping end*/
}
