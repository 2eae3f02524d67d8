/*
 * Binds the template preview picture layout. It maps the root card layout and three id-tagged
 * views into one binding: a LinearLayout container, an image view and a text view. No variables or
 * expressions are bound, so a bind pass only clears dirty state. The constructor maps the views,
 * clears the root's tag, attaches itself to the root and invalidates, which schedules a first,
 * empty pass.
 */
package com.hihonor.camera.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TemplatePreviewPictureLayoutBindingImpl extends TemplatePreviewPictureLayoutBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Values here are indexes into the array mapBindings fills. Slot 0 is the root, so the ids
        // take 1 to 3 and the array needs 4 entries.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.hihonor.camera.R.id.preview_pic_layout, 1);
        sViewsWithIds.put(com.hihonor.camera.R.id.preview_pic, 2);
        sViewsWithIds.put(com.hihonor.camera.R.id.template_desc, 3);
    }
    @NonNull
    private final com.hihonor.uikit.phone.hnlistcardlayout.widget.HnListCardLayout mboundView0;

    public TemplatePreviewPictureLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private TemplatePreviewPictureLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No observable fields are tracked (count 0). Views reach the base in the order image,
        // container, text, which is slots 2, 1, 3 rather than slot order.
        super(bindingComponent, root, 0
            , (com.hihonor.uikit.phone.hwimageview.widget.HwImageView) bindings[2]
            , (android.widget.LinearLayout) bindings[1]
            , (com.hihonor.uikit.phone.hwtextview.widget.HwTextView) bindings[3]
            );
        this.mboundView0 = (com.hihonor.uikit.phone.hnlistcardlayout.widget.HnListCardLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag and means invalidate all. Any nonzero value makes
                // hasPendingBindings report true.
                mDirtyFlags = 0x1L;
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
        // Returns true for every id while storing nothing, since this binding has no variable
        // fields.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing is bound, so the pass only clears the flags, after which hasPendingBindings
            // reports false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
