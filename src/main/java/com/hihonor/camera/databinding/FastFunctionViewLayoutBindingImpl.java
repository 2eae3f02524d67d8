/*
 * Applies a ViewLayoutInfo to the single fastFunctionBarView by calling ViewLayoutInfo.alignEx
 * whenever a new info is set or the binding is invalidated. It registers no observable fields, so
 * changes inside the same info object do not re-run alignment; only setViewLayoutInfo or
 * invalidateAll do. The parent bar binding passes its info down and executes this binding at the
 * end of its own pass.
 */
package com.hihonor.camera.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.hihonor.camera2.api.uiservice.ViewLayoutInfo;

public class FastFunctionViewLayoutBindingImpl extends FastFunctionViewLayoutBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Bit 1 marks a new ViewLayoutInfo and bit 2 a full invalidate; mask 3 tests for either.
     */
    private long mDirtyFlags;

    public FastFunctionViewLayoutBindingImpl(@Nullable DataBindingComponent dataBindingComponent, @NonNull View view) {
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 1, sIncludes, sViewsWithIds));
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        ViewLayoutInfo viewLayoutInfo = this.mViewLayoutInfo;
        if ((dirtyFlags & 3) != 0) {
            // alignEx receives viewLayoutInfo even when it is null, so null handling is left to
            // alignEx.
            ViewLayoutInfo.alignEx(this.fastFunctionBarView, viewLayoutInfo);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No slots are ever registered, so there is never a field change to handle.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only id 19, routed to setViewLayoutInfo, belongs to this layout; other ids return false.
        if (19 != variableId) {
            return false;
        }
        setViewLayoutInfo((ViewLayoutInfo) variable);
        return true;
    }

    @Override
    public void setViewLayoutInfo(@Nullable ViewLayoutInfo viewLayoutInfo) {
        this.mViewLayoutInfo = viewLayoutInfo;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }

    private FastFunctionViewLayoutBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] objArr) {
        super(dataBindingComponent, view, 0, (View) objArr[0]);
        // -1 is overwritten by invalidateAll, leaving bit 2 set so the first pass aligns the view.
        this.mDirtyFlags = -1;
        this.fastFunctionBarView.setTag(null);
        setRootTag(view);
        invalidateAll();
    }
}
