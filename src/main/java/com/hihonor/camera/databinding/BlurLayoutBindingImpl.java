/*
 * Concrete binding for blur_layout that records, in a bit mask, which parts of the model changed,
 * then copies the BaseUiModel's blur layout info onto the image view through
 * ViewBindingAdapterExt. The info holds width, height and four margins. setUiModel and the
 * per-field change handlers set bits in mDirtyFlags and request a rebind. executeBindings takes
 * and clears the mask, re-reads only the observable fields whose bits are set, re-registers
 * listeners on them and calls only the matching view setters.
 */
package com.hihonor.camera.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class BlurLayoutBindingImpl extends BlurLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * With no included layouts and no id-only views, mapBindings collects the two tagged views
     * into slots 0 and 1.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final com.hihonor.camera2.ui.element.AntiColorRelativeLayout mboundView0;

    public BlurLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private BlurLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 7 is the number of observable slots this binding can listen to, matching cases 0 to
        // 6 in onFieldChange.
        super(bindingComponent, root, 7
            , (com.hihonor.uikit.hwimageview.widget.HwImageView) bindings[1]
            );
        // The tags used to find the views are cleared. setRootTag then ties the root view to this
        // binding so it can be found again later.
        this.blurImageView.setTag(null);
        this.mboundView0 = (com.hihonor.camera2.ui.element.AntiColorRelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first pass applies the whole model.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x100 is flag 8, which has no model path of its own. Every mask tested in
                // executeBindings includes it, so setting it alone makes all six setters run.
                // Assigning rather than OR-ing drops other pending bits, which is harmless because
                // the full pass covers them. It also replaces the all-ones initial value during
                // construction.
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means executeBindings still has work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Only variable id 16, the same id sent by notifyPropertyChanged in setUiModel, is
            // handled. Any other id returns false to signal that nothing was set.
            if (16 == variableId) {
                setUiModel((com.hihonor.camera2.ui.model.BaseUiModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setUiModel(@Nullable com.hihonor.camera2.ui.model.BaseUiModel UiModel) {
        this.mUiModel = UiModel;
        synchronized(this) {
            // Flag 7 (0x80) is in every mask, so all six values are re-read from the new model. A
            // null model leaves them all at 0, and those zeros are still applied to the view.
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration: 0 marginTop, 1 width, 2
        // marginBottom, 3 the blurLayoutInfo holder, 4 height, 5 marginLeft, 6 marginRight.
        // Returning true tells the base class that a rebind is needed; unknown slots return false.
        switch (localFieldId) {
            case 0 :
                return onChangeUiModelBlurLayoutInfoMarginTop((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeUiModelBlurLayoutInfoWidth((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeUiModelBlurLayoutInfoMarginBottom((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 3 :
                return onChangeUiModelBlurLayoutInfo((androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo>) object, fieldId);
            case 4 :
                return onChangeUiModelBlurLayoutInfoHeight((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 5 :
                return onChangeUiModelBlurLayoutInfoMarginLeft((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 6 :
                return onChangeUiModelBlurLayoutInfoMarginRight((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeUiModelBlurLayoutInfoMarginTop(androidx.databinding.ObservableField<java.lang.Integer> UiModelBlurLayoutInfoMarginTop, int fieldId) {
        // fieldId 0 is the whole-value change an ObservableField reports, and other property ids
        // are ignored. Flag 0 (0x1) is contained only in masks 0x1ff and 0x189, so only marginTop
        // is re-read and applied.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeUiModelBlurLayoutInfoWidth(androidx.databinding.ObservableField<java.lang.Integer> UiModelBlurLayoutInfoWidth, int fieldId) {
        // Flag 1 (0x2) selects only the width branch, whose mask is 0x18a.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeUiModelBlurLayoutInfoMarginBottom(androidx.databinding.ObservableField<java.lang.Integer> UiModelBlurLayoutInfoMarginBottom, int fieldId) {
        // Flag 2 (0x4) selects only the marginBottom branch, whose mask is 0x18c.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeUiModelBlurLayoutInfo(androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> UiModelBlurLayoutInfo, int fieldId) {
        // Flag 3 (0x8) is in every per-field mask. Replacing the whole ViewLayoutInfo therefore
        // re-reads all six values and moves each listener onto the new info's fields.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeUiModelBlurLayoutInfoHeight(androidx.databinding.ObservableField<java.lang.Integer> UiModelBlurLayoutInfoHeight, int fieldId) {
        // Flag 4 (0x10) selects only the height branch, whose mask is 0x198.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeUiModelBlurLayoutInfoMarginLeft(androidx.databinding.ObservableField<java.lang.Integer> UiModelBlurLayoutInfoMarginLeft, int fieldId) {
        // Flag 5 (0x20) selects only the marginLeft branch, whose mask is 0x1a8.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeUiModelBlurLayoutInfoMarginRight(androidx.databinding.ObservableField<java.lang.Integer> UiModelBlurLayoutInfoMarginRight, int fieldId) {
        // Flag 6 (0x40) selects only the marginRight branch, whose mask is 0x1c8.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The mask is taken and cleared under the lock. A change that arrives during this pass
            // sets fresh bits and asks for another rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each value starts at 0, and 0 is what a setter receives when the model, the info or the
        // field is null.
        int uiModelBlurLayoutInfoMarginTopGet = 0;
        com.hihonor.camera2.api.uiservice.ViewLayoutInfo uiModelBlurLayoutInfoGet = null;
        androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> uiModelBlurLayoutInfo = null;
        com.hihonor.camera2.ui.model.BaseUiModel uiModel = mUiModel;
        androidx.databinding.ObservableField<java.lang.Integer> uiModelBlurLayoutInfoHeight = null;
        androidx.databinding.ObservableField<java.lang.Integer> uiModelBlurLayoutInfoWidth = null;
        int uiModelBlurLayoutInfoHeightGet = 0;
        int uiModelBlurLayoutInfoMarginBottomGet = 0;
        int uiModelBlurLayoutInfoWidthGet = 0;
        androidx.databinding.ObservableField<java.lang.Integer> uiModelBlurLayoutInfoMarginBottom = null;
        androidx.databinding.ObservableField<java.lang.Integer> uiModelBlurLayoutInfoMarginTop = null;
        androidx.databinding.ObservableField<java.lang.Integer> uiModelBlurLayoutInfoMarginLeft = null;
        androidx.databinding.ObservableField<java.lang.Integer> uiModelBlurLayoutInfoMarginRight = null;
        int uiModelBlurLayoutInfoMarginLeftGet = 0;
        int uiModelBlurLayoutInfoMarginRightGet = 0;

        // 0x1ff covers flags 0 to 8, so any dirty bit enters this block. The outer info is always
        // re-read and its listener re-registered, because the inner fields can only be reached
        // through it.
        if ((dirtyFlags & 0x1ffL) != 0) {



                if (uiModel != null) {
                    // read uiModel.blurLayoutInfo
                    uiModelBlurLayoutInfo = uiModel.getBlurLayoutInfo();
                }
                // updateRegistration moves slot 3's listener onto the current field, or removes it
                // when the field is null, so later set calls on that field reach onFieldChange.
                updateRegistration(3, uiModelBlurLayoutInfo);


                if (uiModelBlurLayoutInfo != null) {
                    // read uiModel.blurLayoutInfo.get()
                    uiModelBlurLayoutInfoGet = uiModelBlurLayoutInfo.get();
                }


                // Example: after a marginTop change, dirtyFlags is 0x1. 0x1 & 0x189 is nonzero,
                // while 0x1 & 0x18a, 0x18c, 0x198, 0x1a8 and 0x1c8 are all 0, so only this read
                // and the final setMarginTop run.
                if ((dirtyFlags & 0x189L) != 0) {

                        if (uiModelBlurLayoutInfoGet != null) {
                            // read uiModel.blurLayoutInfo.get().marginTop
                            uiModelBlurLayoutInfoMarginTop = uiModelBlurLayoutInfoGet.getMarginTop();
                        }
                        // Registering again on every pass keeps slot 0 tied to the marginTop field
                        // of the info object currently held.
                        updateRegistration(0, uiModelBlurLayoutInfoMarginTop);


                        // safeUnbox turns a null Integer into 0.
                        if (uiModelBlurLayoutInfoMarginTop != null) {
                            // read uiModel.blurLayoutInfo.get().marginTop.get()
                            uiModelBlurLayoutInfoMarginTopGet = ViewDataBinding.safeUnbox(uiModelBlurLayoutInfoMarginTop.get());
                        }
                }
                if ((dirtyFlags & 0x18aL) != 0) {

                        if (uiModelBlurLayoutInfoGet != null) {
                            // read uiModel.blurLayoutInfo.get().width
                            uiModelBlurLayoutInfoWidth = uiModelBlurLayoutInfoGet.getWidth();
                        }
                        updateRegistration(1, uiModelBlurLayoutInfoWidth);


                        if (uiModelBlurLayoutInfoWidth != null) {
                            // read uiModel.blurLayoutInfo.get().width.get()
                            uiModelBlurLayoutInfoWidthGet = ViewDataBinding.safeUnbox(uiModelBlurLayoutInfoWidth.get());
                        }
                }
                if ((dirtyFlags & 0x18cL) != 0) {

                        if (uiModelBlurLayoutInfoGet != null) {
                            // read uiModel.blurLayoutInfo.get().marginBottom
                            uiModelBlurLayoutInfoMarginBottom = uiModelBlurLayoutInfoGet.getMarginBottom();
                        }
                        updateRegistration(2, uiModelBlurLayoutInfoMarginBottom);


                        if (uiModelBlurLayoutInfoMarginBottom != null) {
                            // read uiModel.blurLayoutInfo.get().marginBottom.get()
                            uiModelBlurLayoutInfoMarginBottomGet = ViewDataBinding.safeUnbox(uiModelBlurLayoutInfoMarginBottom.get());
                        }
                }
                if ((dirtyFlags & 0x198L) != 0) {

                        if (uiModelBlurLayoutInfoGet != null) {
                            // read uiModel.blurLayoutInfo.get().height
                            uiModelBlurLayoutInfoHeight = uiModelBlurLayoutInfoGet.getHeight();
                        }
                        updateRegistration(4, uiModelBlurLayoutInfoHeight);


                        if (uiModelBlurLayoutInfoHeight != null) {
                            // read uiModel.blurLayoutInfo.get().height.get()
                            uiModelBlurLayoutInfoHeightGet = ViewDataBinding.safeUnbox(uiModelBlurLayoutInfoHeight.get());
                        }
                }
                if ((dirtyFlags & 0x1a8L) != 0) {

                        if (uiModelBlurLayoutInfoGet != null) {
                            // read uiModel.blurLayoutInfo.get().marginLeft
                            uiModelBlurLayoutInfoMarginLeft = uiModelBlurLayoutInfoGet.getMarginLeft();
                        }
                        updateRegistration(5, uiModelBlurLayoutInfoMarginLeft);


                        if (uiModelBlurLayoutInfoMarginLeft != null) {
                            // read uiModel.blurLayoutInfo.get().marginLeft.get()
                            uiModelBlurLayoutInfoMarginLeftGet = ViewDataBinding.safeUnbox(uiModelBlurLayoutInfoMarginLeft.get());
                        }
                }
                if ((dirtyFlags & 0x1c8L) != 0) {

                        if (uiModelBlurLayoutInfoGet != null) {
                            // read uiModel.blurLayoutInfo.get().marginRight
                            uiModelBlurLayoutInfoMarginRight = uiModelBlurLayoutInfoGet.getMarginRight();
                        }
                        updateRegistration(6, uiModelBlurLayoutInfoMarginRight);


                        if (uiModelBlurLayoutInfoMarginRight != null) {
                            // read uiModel.blurLayoutInfo.get().marginRight.get()
                            uiModelBlurLayoutInfoMarginRightGet = ViewDataBinding.safeUnbox(uiModelBlurLayoutInfoMarginRight.get());
                        }
                }
        }
        // Each setter uses the same mask as its read above, so a view property is changed only
        // when its value was re-read in this pass.
        if ((dirtyFlags & 0x18aL) != 0) {

            com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setLayoutWidth(this.blurImageView, uiModelBlurLayoutInfoWidthGet);
        }
        if ((dirtyFlags & 0x198L) != 0) {

            com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setLayoutHeight(this.blurImageView, uiModelBlurLayoutInfoHeightGet);
        }
        if ((dirtyFlags & 0x18cL) != 0) {

            com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setMarginBottom(this.blurImageView, uiModelBlurLayoutInfoMarginBottomGet);
        }
        if ((dirtyFlags & 0x1a8L) != 0) {

            com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setMarginLeft(this.blurImageView, uiModelBlurLayoutInfoMarginLeftGet);
        }
        if ((dirtyFlags & 0x1c8L) != 0) {

            com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setMarginRight(this.blurImageView, uiModelBlurLayoutInfoMarginRightGet);
        }
        // marginTop is read first but applied last. Each setter touches a separate layout
        // property, so this order does not change the result.
        if ((dirtyFlags & 0x189L) != 0) {

            com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setMarginTop(this.blurImageView, uiModelBlurLayoutInfoMarginTopGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): uiModel.blurLayoutInfo.get().marginTop
        flag 1 (0x2L): uiModel.blurLayoutInfo.get().width
        flag 2 (0x4L): uiModel.blurLayoutInfo.get().marginBottom
        flag 3 (0x8L): uiModel.blurLayoutInfo
        flag 4 (0x10L): uiModel.blurLayoutInfo.get().height
        flag 5 (0x20L): uiModel.blurLayoutInfo.get().marginLeft
        flag 6 (0x40L): uiModel.blurLayoutInfo.get().marginRight
        flag 7 (0x80L): uiModel
        flag 8 (0x100L): null
    flag mapping end*/
}
