/*
 * Keeps a panel's PanelRecyclerView and its FrameLayout holder in step with one ViewLayoutInfo,
 * whose size, margins, alpha and layout direction are each an ObservableField. Each of those eight
 * fields owns one bit of mDirtyFlags, a new ViewLayoutInfo sets 0x100 and invalidateAll sets
 * 0x200. Setters and change callbacks only set bits and ask for a rebind, which later runs
 * executeBindings. That pass takes and clears the bits under the instance lock, then re-reads and
 * re-registers each affected field, unboxes it and writes it to the views. Width, height and
 * direction go to both views; margins, alpha and alignment go to the holder alone.
 */
package com.hihonor.camera.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class FunctionBarLevel2PanelLayoutBindingImpl extends FunctionBarLevel2PanelLayoutBinding  {

    /**
     * Both are null because this layout has no included layouts and no views collected by id
     * alone, and mapBindings accepts null for each.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public FunctionBarLevel2PanelLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects the layout's bound views into an array of length 2, which the
        // private constructor reads by index: slot 0 is the FrameLayout holder and slot 1 the
        // PanelRecyclerView.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private FunctionBarLevel2PanelLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 8 is the number of observable slots, one per ViewLayoutInfo field; indices 0 to 7 are
        // the localFieldIds used by updateRegistration and onFieldChange, so adding a watched
        // field means raising this count.
        super(bindingComponent, root, 8
            , (com.hihonor.camera2.ui.container.panel.view.PanelRecyclerView) bindings[1]
            , (android.widget.FrameLayout) bindings[0]
            );
        // Clears the tags mapBindings used to locate the two views, so they carry no leftover
        // binding tag.
        this.recyclerviewFunctionBarLevel2.setTag(null);
        this.recyclerviewFunctionBarLevel2Holder.setTag(null);
        setRootTag(root);
        // Runs last, after both view fields are assigned, because the pass it schedules writes to
        // them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigned rather than OR-ed: bit 0x200 is part of every mask tested in
                // executeBindings, so it alone makes the next pass rebind every property.
                mDirtyFlags = 0x200L;
        }
        // Schedules executeBindings instead of running it at once, so several changes made
        // together are applied in one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any pending bit means a pass is still owed; executeBindings sets the flags back to 0
            // when it takes them.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 19 is the id this class also passes to notifyPropertyChanged for viewLayoutInfo. Any
        // other id returns false, so the caller learns the variable is not part of this layout. A
        // wrong object type for id 19 fails the cast with a ClassCastException.
        if (19 == variableId) {
            setViewLayoutInfo((com.hihonor.camera2.api.uiservice.ViewLayoutInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewLayoutInfo(@Nullable com.hihonor.camera2.api.uiservice.ViewLayoutInfo ViewLayoutInfo) {
        // The field is written before the bit is set, so the pass this bit triggers reads the new
        // object.
        this.mViewLayoutInfo = ViewLayoutInfo;
        synchronized(this) {
            // Bit 0x100 is inside every mask in executeBindings, so a new object, or null, causes
            // all eight fields to be re-read and their listeners moved from the old object's
            // fields to the new ones.
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration in executeBindings: 0 marginTop, 1
        // marginLeft, 2 width, 3 alpha, 4 layoutDirection, 5 height, 6 marginRight, 7
        // marginBottom. A true result tells the base class to request a rebind; an unknown slot
        // returns false and nothing happens.
        switch (localFieldId) {
            case 0 :
                return onChangeViewLayoutInfoMarginTop((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeViewLayoutInfoMarginLeft((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeViewLayoutInfoWidth((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 3 :
                return onChangeViewLayoutInfoAlpha((androidx.databinding.ObservableField<java.lang.Float>) object, fieldId);
            case 4 :
                return onChangeViewLayoutInfoLayoutDirection((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 5 :
                return onChangeViewLayoutInfoHeight((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 6 :
                return onChangeViewLayoutInfoMarginRight((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 7 :
                return onChangeViewLayoutInfoMarginBottom((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewLayoutInfoMarginTop(androidx.databinding.ObservableField<java.lang.Integer> ViewLayoutInfoMarginTop, int fieldId) {
        // fieldId 0 is the whole-value change an ObservableField reports when it is set; any other
        // id is ignored. For example, setting marginTop to 12 sets bit 0x1, and the next pass
        // reads 12 and applies it as the holder's top margin only.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewLayoutInfoMarginLeft(androidx.databinding.ObservableField<java.lang.Integer> ViewLayoutInfoMarginLeft, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewLayoutInfoWidth(androidx.databinding.ObservableField<java.lang.Integer> ViewLayoutInfoWidth, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    // Bit 0x4 feeds the 0x304 mask, which sets the width of both the recycler view
                    // and its holder to the same value.
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewLayoutInfoAlpha(androidx.databinding.ObservableField<java.lang.Float> ViewLayoutInfoAlpha, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    // Bit 0x8 drives only the holder's alpha; this binding sets no alpha on the
                    // recycler view itself.
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewLayoutInfoLayoutDirection(androidx.databinding.ObservableField<java.lang.Integer> ViewLayoutInfoLayoutDirection, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    // Bit 0x10 feeds the layout direction of both views, applied only on API 17
                    // and above.
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewLayoutInfoHeight(androidx.databinding.ObservableField<java.lang.Integer> ViewLayoutInfoHeight, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewLayoutInfoMarginRight(androidx.databinding.ObservableField<java.lang.Integer> ViewLayoutInfoMarginRight, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x40L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewLayoutInfoMarginBottom(androidx.databinding.ObservableField<java.lang.Integer> ViewLayoutInfoMarginBottom, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x80L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared in one locked step, so a change that lands while this
        // pass runs sets a fresh bit and gets a later pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once into a local so the whole pass works on one object even if setViewLayoutInfo
        // swaps it meanwhile.
        com.hihonor.camera2.api.uiservice.ViewLayoutInfo viewLayoutInfo = mViewLayoutInfo;
        // Each field has three locals: the ObservableField, its boxed value and its unboxed value.
        // They keep these defaults when their branch is skipped, but each view write is gated by
        // the same mask, so a default is never written for an untouched property.
        androidx.databinding.ObservableField<java.lang.Integer> viewLayoutInfoMarginTop = null;
        java.lang.Integer viewLayoutInfoMarginTopGet = null;
        int viewLayoutInfoMarginTopJavaLangInteg = 0;
        androidx.databinding.ObservableField<java.lang.Integer> viewLayoutInfoMarginLeft = null;
        java.lang.Integer viewLayoutInfoMarginLeftGet = null;
        int viewLayoutInfoMarginLeftJavaLangInte = 0;
        androidx.databinding.ObservableField<java.lang.Integer> viewLayoutInfoWidth = null;
        java.lang.Integer viewLayoutInfoWidthGet = null;
        int viewLayoutInfoWidthValue = 0;
        androidx.databinding.ObservableField<java.lang.Float> viewLayoutInfoAlpha = null;
        java.lang.Float viewLayoutInfoAlphaGet = null;
        float viewLayoutInfoAlphaValue = 0f;
        androidx.databinding.ObservableField<java.lang.Integer> viewLayoutInfoLayoutDirection = null;
        java.lang.Integer viewLayoutInfoLayoutDirectionGe = null;
        int viewLayoutInfoLayoutDirectionValue = 0;
        androidx.databinding.ObservableField<java.lang.Integer> viewLayoutInfoHeight = null;
        java.lang.Integer viewLayoutInfoHeightGet = null;
        int viewLayoutInfoHeightValue = 0;
        androidx.databinding.ObservableField<java.lang.Integer> viewLayoutInfoMarginRight = null;
        java.lang.Integer viewLayoutInfoMarginRightGet = null;
        int viewLayoutInfoMarginRightJavaLangInt = 0;
        androidx.databinding.ObservableField<java.lang.Integer> viewLayoutInfoMarginBottom = null;
        java.lang.Integer viewLayoutInfoMarginBottomGet = null;
        int viewLayoutInfoMarginBottomJavaLangIn = 0;

        // 0x3ff covers all ten bits; with none set, nothing is read or written.
        if ((dirtyFlags & 0x3ffL) != 0) {

            // 0x301 is marginTop's own bit plus 0x100 (new object) and 0x200 (invalidateAll).
            // After setViewLayoutInfo the flags are 0x100, so this branch and every other one
            // runs, while a lone marginTop change (0x1) runs only this one.
            if ((dirtyFlags & 0x301L) != 0) {

                // With a null ViewLayoutInfo the field stays null, slot 0's registration is
                // dropped, and safeUnbox turns the missing value into 0, so the holder's top
                // margin becomes 0.
                if (viewLayoutInfo != null) {
                    // read viewLayoutInfo.marginTop
                    viewLayoutInfoMarginTop = viewLayoutInfo.getMarginTop();
                }
                // Points slot 0's listener at the current field, replacing whatever field it
                // watched before, so only the current object's marginTop triggers onFieldChange.
                updateRegistration(0, viewLayoutInfoMarginTop);

                if (viewLayoutInfoMarginTop != null) {
                    // read viewLayoutInfo.marginTop.get()
                    viewLayoutInfoMarginTopGet = viewLayoutInfoMarginTop.get();
                }

                // read androidx.databinding.ViewDataBinding.safeUnbox(viewLayoutInfo.marginTop.get())
                viewLayoutInfoMarginTopJavaLangInteg = androidx.databinding.ViewDataBinding.safeUnbox(viewLayoutInfoMarginTopGet);
            }
            // Same read, register and unbox sequence as marginTop, for marginLeft in slot 1.
            if ((dirtyFlags & 0x302L) != 0) {

                if (viewLayoutInfo != null) {
                    // read viewLayoutInfo.marginLeft
                    viewLayoutInfoMarginLeft = viewLayoutInfo.getMarginLeft();
                }
                updateRegistration(1, viewLayoutInfoMarginLeft);

                if (viewLayoutInfoMarginLeft != null) {
                    // read viewLayoutInfo.marginLeft.get()
                    viewLayoutInfoMarginLeftGet = viewLayoutInfoMarginLeft.get();
                }

                // read androidx.databinding.ViewDataBinding.safeUnbox(viewLayoutInfo.marginLeft.get())
                viewLayoutInfoMarginLeftJavaLangInte = androidx.databinding.ViewDataBinding.safeUnbox(viewLayoutInfoMarginLeftGet);
            }
            if ((dirtyFlags & 0x304L) != 0) {

                if (viewLayoutInfo != null) {
                    // read viewLayoutInfo.width
                    viewLayoutInfoWidth = viewLayoutInfo.getWidth();
                }
                updateRegistration(2, viewLayoutInfoWidth);

                if (viewLayoutInfoWidth != null) {
                    // read viewLayoutInfo.width.get()
                    viewLayoutInfoWidthGet = viewLayoutInfoWidth.get();
                }

                // read androidx.databinding.ViewDataBinding.safeUnbox(viewLayoutInfo.width.get())
                viewLayoutInfoWidthValue = androidx.databinding.ViewDataBinding.safeUnbox(viewLayoutInfoWidthGet);
            }
            if ((dirtyFlags & 0x308L) != 0) {

                if (viewLayoutInfo != null) {
                    // read viewLayoutInfo.alpha
                    viewLayoutInfoAlpha = viewLayoutInfo.getAlpha();
                }
                // Alpha unboxes to 0f when the object, the field or its value is null, which makes
                // the holder fully transparent.
                updateRegistration(3, viewLayoutInfoAlpha);

                if (viewLayoutInfoAlpha != null) {
                    // read viewLayoutInfo.alpha.get()
                    viewLayoutInfoAlphaGet = viewLayoutInfoAlpha.get();
                }

                // read androidx.databinding.ViewDataBinding.safeUnbox(viewLayoutInfo.alpha.get())
                viewLayoutInfoAlphaValue = androidx.databinding.ViewDataBinding.safeUnbox(viewLayoutInfoAlphaGet);
            }
            if ((dirtyFlags & 0x310L) != 0) {

                if (viewLayoutInfo != null) {
                    // read viewLayoutInfo.layoutDirection
                    viewLayoutInfoLayoutDirection = viewLayoutInfo.getLayoutDirection();
                }
                // Layout direction unboxes to 0 on null, the same value as
                // View.LAYOUT_DIRECTION_LTR.
                updateRegistration(4, viewLayoutInfoLayoutDirection);

                if (viewLayoutInfoLayoutDirection != null) {
                    // read viewLayoutInfo.layoutDirection.get()
                    viewLayoutInfoLayoutDirectionGe = viewLayoutInfoLayoutDirection.get();
                }

                // read androidx.databinding.ViewDataBinding.safeUnbox(viewLayoutInfo.layoutDirection.get())
                viewLayoutInfoLayoutDirectionValue = androidx.databinding.ViewDataBinding.safeUnbox(viewLayoutInfoLayoutDirectionGe);
            }
            if ((dirtyFlags & 0x320L) != 0) {

                if (viewLayoutInfo != null) {
                    // read viewLayoutInfo.height
                    viewLayoutInfoHeight = viewLayoutInfo.getHeight();
                }
                updateRegistration(5, viewLayoutInfoHeight);

                if (viewLayoutInfoHeight != null) {
                    // read viewLayoutInfo.height.get()
                    viewLayoutInfoHeightGet = viewLayoutInfoHeight.get();
                }

                // read androidx.databinding.ViewDataBinding.safeUnbox(viewLayoutInfo.height.get())
                viewLayoutInfoHeightValue = androidx.databinding.ViewDataBinding.safeUnbox(viewLayoutInfoHeightGet);
            }
            if ((dirtyFlags & 0x340L) != 0) {

                if (viewLayoutInfo != null) {
                    // read viewLayoutInfo.marginRight
                    viewLayoutInfoMarginRight = viewLayoutInfo.getMarginRight();
                }
                updateRegistration(6, viewLayoutInfoMarginRight);

                if (viewLayoutInfoMarginRight != null) {
                    // read viewLayoutInfo.marginRight.get()
                    viewLayoutInfoMarginRightGet = viewLayoutInfoMarginRight.get();
                }

                // read androidx.databinding.ViewDataBinding.safeUnbox(viewLayoutInfo.marginRight.get())
                viewLayoutInfoMarginRightJavaLangInt = androidx.databinding.ViewDataBinding.safeUnbox(viewLayoutInfoMarginRightGet);
            }
            if ((dirtyFlags & 0x380L) != 0) {

                if (viewLayoutInfo != null) {
                    // read viewLayoutInfo.marginBottom
                    viewLayoutInfoMarginBottom = viewLayoutInfo.getMarginBottom();
                }
                updateRegistration(7, viewLayoutInfoMarginBottom);

                if (viewLayoutInfoMarginBottom != null) {
                    // read viewLayoutInfo.marginBottom.get()
                    viewLayoutInfoMarginBottomGet = viewLayoutInfoMarginBottom.get();
                }

                // read androidx.databinding.ViewDataBinding.safeUnbox(viewLayoutInfo.marginBottom.get())
                viewLayoutInfoMarginBottomJavaLangIn = androidx.databinding.ViewDataBinding.safeUnbox(viewLayoutInfoMarginBottomGet);
            }
        }
        // Width and height go to both views through ViewBindingAdapterExt, with the same value for
        // each.
        if ((dirtyFlags & 0x304L) != 0) {
            // api target 1

            com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setLayoutWidth(this.recyclerviewFunctionBarLevel2, viewLayoutInfoWidthValue);
            com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setLayoutWidth(this.recyclerviewFunctionBarLevel2Holder, viewLayoutInfoWidthValue);
        }
        if ((dirtyFlags & 0x320L) != 0) {
            // api target 1

            com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setLayoutHeight(this.recyclerviewFunctionBarLevel2, viewLayoutInfoHeightValue);
            com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setLayoutHeight(this.recyclerviewFunctionBarLevel2Holder, viewLayoutInfoHeightValue);
        }
        // setLayoutDirection exists only from API 17, so on older builds both views keep their
        // current direction.
        if ((dirtyFlags & 0x310L) != 0) {
            // api target 17

            if(getBuildSdkInt() >= 17) { this.recyclerviewFunctionBarLevel2.setLayoutDirection(viewLayoutInfoLayoutDirectionValue);
            }
            if(getBuildSdkInt() >= 17) { this.recyclerviewFunctionBarLevel2Holder.setLayoutDirection(viewLayoutInfoLayoutDirectionValue);
            }
        }
        // Margins change only the holder; the recycler view gets no margin from this binding.
        if ((dirtyFlags & 0x380L) != 0) {
            // api target 1

            com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setMarginBottom(this.recyclerviewFunctionBarLevel2Holder, viewLayoutInfoMarginBottomJavaLangIn);
        }
        if ((dirtyFlags & 0x302L) != 0) {
            // api target 1

            com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setMarginLeft(this.recyclerviewFunctionBarLevel2Holder, viewLayoutInfoMarginLeftJavaLangInte);
        }
        if ((dirtyFlags & 0x340L) != 0) {
            // api target 1

            com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setMarginRight(this.recyclerviewFunctionBarLevel2Holder, viewLayoutInfoMarginRightJavaLangInt);
        }
        if ((dirtyFlags & 0x301L) != 0) {
            // api target 1

            com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setMarginTop(this.recyclerviewFunctionBarLevel2Holder, viewLayoutInfoMarginTopJavaLangInteg);
        }
        // setAlpha needs API 11; below that the holder keeps its current alpha.
        if ((dirtyFlags & 0x308L) != 0) {
            // api target 11

            if(getBuildSdkInt() >= 11) { this.recyclerviewFunctionBarLevel2Holder.setAlpha(viewLayoutInfoAlphaValue);
            }
        }
        // align runs only for 0x100 or 0x200, meaning a new or null ViewLayoutInfo or
        // invalidateAll, and not when a single field changes. It runs after this pass's size and
        // margin writes and receives the object even when it is null.
        if ((dirtyFlags & 0x300L) != 0) {
            // api target 1

            com.hihonor.camera2.api.uiservice.ViewLayoutInfo.align(this.recyclerviewFunctionBarLevel2Holder, viewLayoutInfo);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewLayoutInfo.marginTop
        flag 1 (0x2L): viewLayoutInfo.marginLeft
        flag 2 (0x4L): viewLayoutInfo.width
        flag 3 (0x8L): viewLayoutInfo.alpha
        flag 4 (0x10L): viewLayoutInfo.layoutDirection
        flag 5 (0x20L): viewLayoutInfo.height
        flag 6 (0x40L): viewLayoutInfo.marginRight
        flag 7 (0x80L): viewLayoutInfo.marginBottom
        flag 8 (0x100L): viewLayoutInfo
        flag 9 (0x200L): null
    flag mapping end*/
}
