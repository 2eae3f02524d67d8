/*
 * Keeps one TextView's size, margins, alpha, layout direction and alignment in step with a
 * ViewLayoutInfo object. Setting the variable, or a change in any of its eight observable fields,
 * ORs a bit into mDirtyFlags and asks for a rebind. executeBindings later takes and clears those
 * bits under the instance lock, re-reads only the fields whose bits are set, and pushes those
 * values onto the view. Bits 0x100 (new variable) and 0x200 (full invalidation) are part of every
 * field mask, so either one forces every field to be re-read and re-applied.
 */
package com.hihonor.camera.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FunctionToggleButtonLayoutBindingImpl extends FunctionToggleButtonLayoutBinding  {

    /**
     * Both static tables stay null because the layout has no included layouts and no extra views
     * with ids, so mapBindings is asked for a one-slot array.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public FunctionToggleButtonLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Finds the bound view once through mapBindings, asking for an array of length 1, and
        // hands that array to the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private FunctionToggleButtonLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 8 is the number of local observable slots, one for each ViewLayoutInfo field watched in
        // onFieldChange; slot 0 of the array is cast to TextView and becomes functionToggleButton.
        super(bindingComponent, root, 8
            , (android.widget.TextView) bindings[0]
            );
        // The view's tag is cleared before setRootTag stores this binding on the root.
        // invalidateAll then marks everything dirty, so the first executeBindings applies every
        // value.
        this.functionToggleButton.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x200 alone is enough: every field mask in
                // executeBindings includes it. During construction this also replaces the all-ones
                // start value of mDirtyFlags.
                mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, whether from a field, the variable or full invalidation, means
            // executeBindings still has work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 19 is the only variable id this binding accepts; any other id leaves the binding
        // unchanged and returns false, so the caller can tell the id was not used.
        if (19 == variableId) {
            setViewLayoutInfo((com.hihonor.camera2.api.uiservice.ViewLayoutInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewLayoutInfo(@Nullable com.hihonor.camera2.api.uiservice.ViewLayoutInfo ViewLayoutInfo) {
        // The field is written before the flag so the rebind sees the new object. Bit 0x100 makes
        // the next executeBindings re-read all eight fields and re-register listeners on the new
        // object's fields.
        this.mViewLayoutInfo = ViewLayoutInfo;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        // Notifies observers of this binding that variable 19 changed, then schedules the rebind.
        notifyPropertyChanged(19);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration in executeBindings, so the case
        // numbers must match those calls: 0 marginTop, 1 marginLeft, 2 width, 3 alpha, 4
        // layoutDirection, 5 height, 6 marginRight, 7 marginBottom. Unknown slots return false.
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
        // ObservableField reports a value change with property id 0, so only that id marks the
        // field dirty, and returning true tells the base binding a rebind is needed. For example,
        // a marginTop change sets 0x1, and executeBindings then re-reads only marginTop and calls
        // only setMarginTop.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewLayoutInfoMarginLeft(androidx.databinding.ObservableField<java.lang.Integer> ViewLayoutInfoMarginLeft, int fieldId) {
        // Same pattern with bit 0x2. Each handler owns one distinct bit, so several changes can
        // pile up in mDirtyFlags and still be applied separately.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewLayoutInfoWidth(androidx.databinding.ObservableField<java.lang.Integer> ViewLayoutInfoWidth, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewLayoutInfoAlpha(androidx.databinding.ObservableField<java.lang.Float> ViewLayoutInfoAlpha, int fieldId) {
        // Alpha uses bit 0x8 and is the only field held as a Float rather than an Integer.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewLayoutInfoLayoutDirection(androidx.databinding.ObservableField<java.lang.Integer> ViewLayoutInfoLayoutDirection, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewLayoutInfoHeight(androidx.databinding.ObservableField<java.lang.Integer> ViewLayoutInfoHeight, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewLayoutInfoMarginRight(androidx.databinding.ObservableField<java.lang.Integer> ViewLayoutInfoMarginRight, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewLayoutInfoMarginBottom(androidx.databinding.ObservableField<java.lang.Integer> ViewLayoutInfoMarginBottom, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags in one locked step. A change that arrives while this method
        // runs sets fresh bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once into a local so every step below works on the same object, even if
        // setViewLayoutInfo replaces it meanwhile.
        com.hihonor.camera2.api.uiservice.ViewLayoutInfo viewLayoutInfo = mViewLayoutInfo;
        // These zero defaults are what get applied when the variable or a field is null, since
        // safeUnbox turns a null wrapper into 0 or 0.0f.
        int viewLayoutInfoMarginTopGet = 0;
        int viewLayoutInfoMarginLeftGet = 0;
        int viewLayoutInfoWidthGet = 0;
        int viewLayoutInfoHeightGet = 0;
        int viewLayoutInfoMarginRightGet = 0;
        int viewLayoutInfoMarginBottomGet = 0;
        float viewLayoutInfoAlphaGet = 0.0f;
        int viewLayoutInfoLayoutDirectionGet = 0;
        androidx.databinding.ObservableField<java.lang.Integer> viewLayoutInfoWidth = null;
        androidx.databinding.ObservableField<java.lang.Float> viewLayoutInfoAlpha = null;
        androidx.databinding.ObservableField<java.lang.Integer> viewLayoutInfoMarginLeft = null;
        androidx.databinding.ObservableField<java.lang.Integer> viewLayoutInfoLayoutDirection = null;
        java.lang.Integer viewLayoutInfoMarginTopGetJavaLangIntegerViewLayoutInfoMarginTopGet = null;
        java.lang.Integer viewLayoutInfoHeightGetJavaLangInteger = null;
        androidx.databinding.ObservableField<java.lang.Integer> viewLayoutInfoHeight = null;
        java.lang.Integer viewLayoutInfoWidthGetJavaLangInteger3 = null;
        androidx.databinding.ObservableField<java.lang.Integer> viewLayoutInfoMarginTop = null;
        java.lang.Integer viewLayoutInfoMarginBottomGetJavaLangIntegerViewLayoutInfoMarginBottomGet = null;
        java.lang.Integer viewLayoutInfoLayoutDirectionGetJavaLangInteger2 = null;
        androidx.databinding.ObservableField<java.lang.Integer> viewLayoutInfoMarginBottom = null;
        androidx.databinding.ObservableField<java.lang.Integer> viewLayoutInfoMarginRight = null;
        java.lang.Float viewLayoutInfoAlphaGetJavaLangFloat1 = null;
        java.lang.Integer viewLayoutInfoMarginRightGetJavaLangInteger = null;
        java.lang.Integer viewLayoutInfoMarginLeftGetJavaLangInteger3 = null;

        // 0x3ff covers all ten bits; when no bit is set, nothing is read.
        if ((dirtyFlags & 0x3ffL) != 0) {


            // Each mask is one field bit plus 0x300. For example, flags 0x100 give 0x100 & 0x301
            // != 0, so a new ViewLayoutInfo re-reads marginTop even though that field's own bit
            // 0x1 is clear.
            if ((dirtyFlags & 0x301L) != 0) {

                    if (viewLayoutInfo != null) {
                        // read viewLayoutInfo.marginTop
                        viewLayoutInfoMarginTop = viewLayoutInfo.getMarginTop();
                    }
                    // Called even when the field is null. Registering slot 0 against the current
                    // ObservableField moves the listener off any earlier object's field, and null
                    // drops it, so later changes reach onFieldChange case 0.
                    updateRegistration(0, viewLayoutInfoMarginTop);


                    if (viewLayoutInfoMarginTop != null) {
                        // read viewLayoutInfo.marginTop.get()
                        viewLayoutInfoMarginTopGetJavaLangIntegerViewLayoutInfoMarginTopGet = viewLayoutInfoMarginTop.get();
                    }


                    // read safeUnbox(viewLayoutInfo.marginTop.get())
                    viewLayoutInfoMarginTopGet = androidx.databinding.ViewDataBinding.safeUnbox(viewLayoutInfoMarginTopGetJavaLangIntegerViewLayoutInfoMarginTopGet);
            }
            if ((dirtyFlags & 0x302L) != 0) {

                    if (viewLayoutInfo != null) {
                        // read viewLayoutInfo.marginLeft
                        viewLayoutInfoMarginLeft = viewLayoutInfo.getMarginLeft();
                    }
                    updateRegistration(1, viewLayoutInfoMarginLeft);


                    if (viewLayoutInfoMarginLeft != null) {
                        // read viewLayoutInfo.marginLeft.get()
                        viewLayoutInfoMarginLeftGetJavaLangInteger3 = viewLayoutInfoMarginLeft.get();
                    }


                    // read safeUnbox(viewLayoutInfo.marginLeft.get())
                    viewLayoutInfoMarginLeftGet = androidx.databinding.ViewDataBinding.safeUnbox(viewLayoutInfoMarginLeftGetJavaLangInteger3);
            }
            if ((dirtyFlags & 0x304L) != 0) {

                    if (viewLayoutInfo != null) {
                        // read viewLayoutInfo.width
                        viewLayoutInfoWidth = viewLayoutInfo.getWidth();
                    }
                    updateRegistration(2, viewLayoutInfoWidth);


                    if (viewLayoutInfoWidth != null) {
                        // read viewLayoutInfo.width.get()
                        viewLayoutInfoWidthGetJavaLangInteger3 = viewLayoutInfoWidth.get();
                    }


                    // read safeUnbox(viewLayoutInfo.width.get())
                    viewLayoutInfoWidthGet = androidx.databinding.ViewDataBinding.safeUnbox(viewLayoutInfoWidthGetJavaLangInteger3);
            }
            if ((dirtyFlags & 0x308L) != 0) {

                    if (viewLayoutInfo != null) {
                        // read viewLayoutInfo.alpha
                        viewLayoutInfoAlpha = viewLayoutInfo.getAlpha();
                    }
                    updateRegistration(3, viewLayoutInfoAlpha);


                    if (viewLayoutInfoAlpha != null) {
                        // read viewLayoutInfo.alpha.get()
                        viewLayoutInfoAlphaGetJavaLangFloat1 = viewLayoutInfoAlpha.get();
                    }


                    // read safeUnbox(viewLayoutInfo.alpha.get())
                    viewLayoutInfoAlphaGet = androidx.databinding.ViewDataBinding.safeUnbox(viewLayoutInfoAlphaGetJavaLangFloat1);
            }
            if ((dirtyFlags & 0x310L) != 0) {

                    if (viewLayoutInfo != null) {
                        // read viewLayoutInfo.layoutDirection
                        viewLayoutInfoLayoutDirection = viewLayoutInfo.getLayoutDirection();
                    }
                    updateRegistration(4, viewLayoutInfoLayoutDirection);


                    if (viewLayoutInfoLayoutDirection != null) {
                        // read viewLayoutInfo.layoutDirection.get()
                        viewLayoutInfoLayoutDirectionGetJavaLangInteger2 = viewLayoutInfoLayoutDirection.get();
                    }


                    // read safeUnbox(viewLayoutInfo.layoutDirection.get())
                    viewLayoutInfoLayoutDirectionGet = androidx.databinding.ViewDataBinding.safeUnbox(viewLayoutInfoLayoutDirectionGetJavaLangInteger2);
            }
            if ((dirtyFlags & 0x320L) != 0) {

                    if (viewLayoutInfo != null) {
                        // read viewLayoutInfo.height
                        viewLayoutInfoHeight = viewLayoutInfo.getHeight();
                    }
                    updateRegistration(5, viewLayoutInfoHeight);


                    if (viewLayoutInfoHeight != null) {
                        // read viewLayoutInfo.height.get()
                        viewLayoutInfoHeightGetJavaLangInteger = viewLayoutInfoHeight.get();
                    }


                    // read safeUnbox(viewLayoutInfo.height.get())
                    viewLayoutInfoHeightGet = androidx.databinding.ViewDataBinding.safeUnbox(viewLayoutInfoHeightGetJavaLangInteger);
            }
            if ((dirtyFlags & 0x340L) != 0) {

                    if (viewLayoutInfo != null) {
                        // read viewLayoutInfo.marginRight
                        viewLayoutInfoMarginRight = viewLayoutInfo.getMarginRight();
                    }
                    updateRegistration(6, viewLayoutInfoMarginRight);


                    if (viewLayoutInfoMarginRight != null) {
                        // read viewLayoutInfo.marginRight.get()
                        viewLayoutInfoMarginRightGetJavaLangInteger = viewLayoutInfoMarginRight.get();
                    }


                    // read safeUnbox(viewLayoutInfo.marginRight.get())
                    viewLayoutInfoMarginRightGet = androidx.databinding.ViewDataBinding.safeUnbox(viewLayoutInfoMarginRightGetJavaLangInteger);
            }
            if ((dirtyFlags & 0x380L) != 0) {

                    if (viewLayoutInfo != null) {
                        // read viewLayoutInfo.marginBottom
                        viewLayoutInfoMarginBottom = viewLayoutInfo.getMarginBottom();
                    }
                    updateRegistration(7, viewLayoutInfoMarginBottom);


                    if (viewLayoutInfoMarginBottom != null) {
                        // read viewLayoutInfo.marginBottom.get()
                        viewLayoutInfoMarginBottomGetJavaLangIntegerViewLayoutInfoMarginBottomGet = viewLayoutInfoMarginBottom.get();
                    }


                    // read safeUnbox(viewLayoutInfo.marginBottom.get())
                    viewLayoutInfoMarginBottomGet = androidx.databinding.ViewDataBinding.safeUnbox(viewLayoutInfoMarginBottomGetJavaLangIntegerViewLayoutInfoMarginBottomGet);
            }
        }

        // Values are applied only after all reads, each under the same mask used to read it, so a
        // view property is touched only when its own field or the whole variable changed.
        if ((dirtyFlags & 0x304L) != 0) {

            com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setLayoutWidth(this.functionToggleButton, viewLayoutInfoWidthGet);
        }
        if ((dirtyFlags & 0x320L) != 0) {

            com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setLayoutHeight(this.functionToggleButton, viewLayoutInfoHeightGet);
        }
        if ((dirtyFlags & 0x380L) != 0) {

            com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setMarginBottom(this.functionToggleButton, viewLayoutInfoMarginBottomGet);
        }
        if ((dirtyFlags & 0x302L) != 0) {

            com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setMarginLeft(this.functionToggleButton, viewLayoutInfoMarginLeftGet);
        }
        if ((dirtyFlags & 0x340L) != 0) {

            com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setMarginRight(this.functionToggleButton, viewLayoutInfoMarginRightGet);
        }
        if ((dirtyFlags & 0x301L) != 0) {

            com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setMarginTop(this.functionToggleButton, viewLayoutInfoMarginTopGet);
        }
        if ((dirtyFlags & 0x308L) != 0) {

            // setAlpha is called only at API 11 or later; on older builds the value that was read
            // is dropped.
            if (getBuildSdkInt() >= 11) {

                this.functionToggleButton.setAlpha(viewLayoutInfoAlphaGet);
            }
        }
        if ((dirtyFlags & 0x310L) != 0) {

            // setLayoutDirection needs API 17; below that, the direction is not applied.
            if (getBuildSdkInt() >= 17) {

                this.functionToggleButton.setLayoutDirection(viewLayoutInfoLayoutDirectionGet);
            }
        }
        // align runs only for 0x100 or 0x200, meaning a new variable or a full invalidation, never
        // for a single field change. It comes last, after size, margins, alpha and direction are
        // set, and it still receives null when the variable is null.
        if ((dirtyFlags & 0x300L) != 0) {

            com.hihonor.camera2.api.uiservice.ViewLayoutInfo.align(this.functionToggleButton, viewLayoutInfo);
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
