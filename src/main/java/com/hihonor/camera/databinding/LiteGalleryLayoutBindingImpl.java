/*
 * Keeps the lite gallery holder view's size, margins, alpha and visibility in step with the layout
 * info a BaseUiModel stores under ViewLabel.LITE_GALLERY. Setting the model, or a change in any
 * observed ObservableField, sets a bit in mDirtyFlags and asks for a rebind. executeBindings later
 * takes and clears those bits and walks the chain from the model to its map, then to the
 * ObservableField holding a ViewLayoutInfo, then to each per-property ObservableField. On the way
 * it re-registers a listener on every link it reads, and it pushes to the view only the properties
 * whose bits were set. Registration slots 0–7 match bits 0x1–0x80, 0x200 marks a new model and
 * 0x400 a full invalidation.
 */
package com.hihonor.camera.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.uiservice.ViewLabel;
import com.hihonor.camera2.ui.model.BaseUiModel;

/**
 * Concrete binding whose root is the RelativeLayout holder and whose only other mapped view is the
 * RecyclerView.
 */
public class LiteGalleryLayoutBindingImpl extends LiteGalleryLayoutBinding {

    /**
     * Null because the layout has no included bound sub-layouts for mapBindings to resolve.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps the recycler view's id to slot 1 of the array mapBindings returns; slot 0 is the
        // root, which gives the two slots requested below.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.recyclerview, 1);
    }

    public LiteGalleryLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root view and returns an array of 2 views indexed as above, which
        // the private constructor casts in that order.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private LiteGalleryLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 8 is the number of observable slots this binding can register, one for each localFieldId
        // 0–7 handled in onFieldChange.
        super(bindingComponent, root, 8
            , (android.widget.RelativeLayout) bindings[0]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            );
        // Clears the tag data binding used to find the root holder view, so the view no longer
        // carries it.
        this.liteGalleryHolder.setTag(null);
        // Associates the root view with this binding so the binding can be looked up from that
        // view later.
        setRootTag(root);
        // Schedules a first executeBindings so the holder gets its values, or the zero defaults,
        // before any model is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Replaces all bits with 0x400 alone; every read and apply mask below includes 0x400, so
        // this one bit makes the next pass recompute and reapply every property.
        synchronized(this) {
                mDirtyFlags = 0x400L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // The lock matters because listener callbacks and setters write the flags; any nonzero
        // bit, such as 0x400 right after construction, counts as pending.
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
        // Id 18 is routed to setViewLabel and 16 to setUiModel; any other id returns false, so a
        // caller setting variables generically learns this binding does not declare it.
        if (18 == variableId) {
            setViewLabel((ViewLabel) variable);
        }
        else if (16 == variableId) {
            setUiModel((BaseUiModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewLabel(@Nullable ViewLabel ViewLabel) {
        // Only stores the label: it sets no dirty bit and requests no rebind, and executeBindings
        // looks up the fixed ViewLabel.LITE_GALLERY key.
        this.mViewLabel = ViewLabel;
    }
    @Override
    public void setUiModel(@Nullable com.hihonor.camera2.ui.model.BaseUiModel UiModel) {
        this.mUiModel = UiModel;
        synchronized(this) {
            // 0x200 is inside every read mask, so a new model, including null, makes the next pass
            // re-walk the whole chain and re-register all eight slots.
            mDirtyFlags |= 0x200L;
        }
        // Tells observers of this binding that property 16 changed, the same id setVariable routes
        // here.
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: slot 1 is the ViewLayoutInfo
        // holder and slots 0 and 2–7 are its single properties; returning true makes the base
        // class request a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelLITEGALLERYMarginLeft((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelLITEGALLERY((androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo>) object, fieldId);
            case 2 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelLITEGALLERYMarginTop((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 3 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelLITEGALLERYAlpha((androidx.databinding.ObservableField<java.lang.Float>) object, fieldId);
            case 4 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelLITEGALLERYVisible((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 5 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelLITEGALLERYMarginRight((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 6 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelLITEGALLERYWidth((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 7 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelLITEGALLERYHeight((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
        }
        // An unknown slot causes no rebind.
        return false;
    }
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelLITEGALLERYMarginLeft(androidx.databinding.ObservableField<java.lang.Integer> UiModelViewLayoutInfoMapGetViewLabelLITEGALLERYMarginLeft, int fieldId) {
        // ObservableField reports a set with fieldId 0; any other id is ignored and returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x1 falls only within the 0x6ff and 0x603 masks, so a new left margin
                    // re-reads and reapplies just that margin.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelLITEGALLERY(androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> UiModelViewLayoutInfoMapGetViewLabelLITEGALLERY, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x2 is in every inner mask, so a new ViewLayoutInfo in the holder makes
                    // all seven properties be re-read from it and moves all seven listeners to its
                    // fields.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelLITEGALLERYMarginTop(androidx.databinding.ObservableField<java.lang.Integer> UiModelViewLayoutInfoMapGetViewLabelLITEGALLERYMarginTop, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x4 matches only the 0x606 block, the top margin.
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelLITEGALLERYAlpha(androidx.databinding.ObservableField<java.lang.Float> UiModelViewLayoutInfoMapGetViewLabelLITEGALLERYAlpha, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x8 matches only the 0x60a block, the alpha.
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelLITEGALLERYVisible(androidx.databinding.ObservableField<java.lang.Integer> UiModelViewLayoutInfoMapGetViewLabelLITEGALLERYVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x10 matches only the 0x612 block, the visibility.
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelLITEGALLERYMarginRight(androidx.databinding.ObservableField<java.lang.Integer> UiModelViewLayoutInfoMapGetViewLabelLITEGALLERYMarginRight, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x20 matches only the 0x622 block, the right margin.
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelLITEGALLERYWidth(androidx.databinding.ObservableField<java.lang.Integer> UiModelViewLayoutInfoMapGetViewLabelLITEGALLERYWidth, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x40 matches only the 0x642 block, the width.
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelLITEGALLERYHeight(androidx.databinding.ObservableField<java.lang.Integer> UiModelViewLayoutInfoMapGetViewLabelLITEGALLERYHeight, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x80 matches only the 0x682 block, the height.
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock; a bit set by a listener while this pass runs lands in
        // the cleared field and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Defaults for a broken chain: if the model, map entry, ViewLayoutInfo or a field is null,
        // each int stays 0 and the alpha stays 0f. The holder then gets zero size and margins,
        // alpha 0 and visibility 0 (View.VISIBLE).
        int androidXDatabindingViewDataBindingSafeUnboxUiModelViewLayoutInfoMapGetViewLabelLITEGALLERYMarginLeftViewLayoutInfoMarginLeft = 0;
        int androidXDatabindingViewDataBindingSafeUnboxUiModelViewLayoutInfoMapGetViewLabelLITEGALLERYVisibleViewLayoutInfoVisible = 0;
        com.hihonor.camera2.api.uiservice.ViewLayoutInfo UiModelViewLayoutInfoMapGetViewLabelLITEGALLERY = null;
        float androidXDatabindingViewDataBindingSafeUnboxUiModelViewLayoutInfoMapGetViewLabelLITEGALLERYAlphaViewLayoutInfoAlpha = 0f;
        java.lang.Integer uiModelViewLayoutInfoMapGetViewLabelLITEGALLERYMarginRightGet = 0;
        int androidXDatabindingViewDataBindingSafeUnboxUiModelViewLayoutInfoMapGetViewLabelLITEGALLERYMarginRightGet = 0;
        java.lang.Integer uiModelViewLayoutInfoMapGetViewLabelLITEGALLERYHeightGet = 0;
        java.lang.Integer uiModelViewLayoutInfoMapGetViewLabelLITEGALLERYMarginTopGet = 0;
        java.lang.Integer uiModelViewLayoutInfoMapGetViewLabelLITEGALLERYWidthGet = 0;
        int androidXDatabindingViewDataBindingSafeUnboxUiModelViewLayoutInfoMapGetViewLabelLITEGALLERYMarginTopViewLayoutInfoMarginTop = 0;
        // Reads the model once, so the whole pass works on one object even if mUiModel is replaced
        // meanwhile.
        com.hihonor.camera2.ui.model.BaseUiModel uiModel = mUiModel;
        java.lang.Integer uiModelViewLayoutInfoMapGetViewLabelLITEGALLERYVisibleGet = 0;
        androidx.databinding.ObservableField<java.lang.Integer> UiModelViewLayoutInfoMapGetViewLabelLITEGALLERYMarginLeft = null;
        int androidXDatabindingViewDataBindingSafeUnboxUiModelViewLayoutInfoMapGetViewLabelLITEGALLERYWidthViewLayoutInfoWidth = 0;
        androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> UiModelViewLayoutInfoMapGetViewLabelLITEGALLERY1 = null;
        java.lang.Integer uiModelViewLayoutInfoMapGetViewLabelLITEGALLERYMarginLeftGet = 0;
        java.lang.Float uiModelViewLayoutInfoMapGetViewLabelLITEGALLERYAlphaGet = null;
        int androidXDatabindingViewDataBindingSafeUnboxUiModelViewLayoutInfoMapGetViewLabelLITEGALLERYHeightViewLayoutInfoHeight = 0;
        androidx.databinding.ObservableField<java.lang.Float> UiModelViewLayoutInfoMapGetViewLabelLITEGALLERYAlpha = null;
        androidx.databinding.ObservableField<java.lang.Integer> UiModelViewLayoutInfoMapGetViewLabelLITEGALLERYHeight = null;
        androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> UiModelViewLayoutInfoMapGetViewLabelLITEGALLERY2 = null;
        androidx.databinding.ObservableField<java.lang.Integer> UiModelViewLayoutInfoMapGetViewLabelLITEGALLERYWidth = null;
        androidx.databinding.ObservableField<java.lang.Integer> UiModelViewLayoutInfoMapGetViewLabelLITEGALLERYVisible = null;
        androidx.databinding.ObservableField<java.lang.Integer> UiModelViewLayoutInfoMapGetViewLabelLITEGALLERYMarginRight = null;
        androidx.databinding.ObservableField<java.lang.Integer> UiModelViewLayoutInfoMapGetViewLabelLITEGALLERYMarginTop = null;

        // 0x6ff is the union of every bit in use (0x100 is never set), so any pending change
        // enters here; the map and holder are re-read each time because every inner block needs
        // the current ViewLayoutInfo.
        if ((dirtyFlags & 0x6ffL) != 0) {


                java.util.HashMap<com.hihonor.camera2.api.uiservice.ViewLabel, androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo>> UiModelViewLayoutInfoMap = null;
                if (uiModel != null) {
                    // read UiModel.viewLayoutInfoMap
                    UiModelViewLayoutInfoMap = uiModel.getViewLayoutInfoMap();
                }


                // A map with no LITE_GALLERY entry yields null, which clears slot 1 below and
                // leaves every property at its default.
                if (UiModelViewLayoutInfoMap != null) {
                    // read UiModel.viewLayoutInfoMap.get(ViewLabelLITEGALLERY)
                    UiModelViewLayoutInfoMapGetViewLabelLITEGALLERY1 = UiModelViewLayoutInfoMap.get(com.hihonor.camera2.api.uiservice.ViewLabel.LITE_GALLERY);
                    UiModelViewLayoutInfoMapGetViewLabelLITEGALLERY2 = UiModelViewLayoutInfoMapGetViewLabelLITEGALLERY1;
                }
                // Listens on the holder so that replacing its ViewLayoutInfo raises bit 0x2;
                // registering null drops any earlier listener on this slot.
                updateRegistration(1, UiModelViewLayoutInfoMapGetViewLabelLITEGALLERY2);


                if (UiModelViewLayoutInfoMapGetViewLabelLITEGALLERY2 != null) {
                    // read UiModel.viewLayoutInfoMap.get(ViewLabelLITEGALLERY).get()
                    UiModelViewLayoutInfoMapGetViewLabelLITEGALLERY = UiModelViewLayoutInfoMapGetViewLabelLITEGALLERY2.get();
                }
                // 0x603 is left margin 0x1, holder 0x2, model 0x200 and invalidateAll 0x400, which
                // are the only changes that can alter the left margin.
                if ((dirtyFlags & 0x603L) != 0) {


                    if (UiModelViewLayoutInfoMapGetViewLabelLITEGALLERY != null) {
                        // read UiModel.viewLayoutInfoMap.get(ViewLabelLITEGALLERY).marginLeft
                        UiModelViewLayoutInfoMapGetViewLabelLITEGALLERYMarginLeft = UiModelViewLayoutInfoMapGetViewLabelLITEGALLERY.getMarginLeft();
                    }
                    // Registering against whatever field object is current moves the listener off
                    // a field from an old ViewLayoutInfo, so only the live field raises bit 0x1.
                    updateRegistration(0, UiModelViewLayoutInfoMapGetViewLabelLITEGALLERYMarginLeft);


                    if (UiModelViewLayoutInfoMapGetViewLabelLITEGALLERYMarginLeft != null) {
                        // read UiModel.viewLayoutInfoMap.get(ViewLabelLITEGALLERY).marginLeft.get()
                        uiModelViewLayoutInfoMapGetViewLabelLITEGALLERYMarginLeftGet = UiModelViewLayoutInfoMapGetViewLabelLITEGALLERYMarginLeft.get();
                    }
                    // safeUnbox turns a null Integer into 0 instead of throwing on unboxing.
                    androidXDatabindingViewDataBindingSafeUnboxUiModelViewLayoutInfoMapGetViewLabelLITEGALLERYMarginLeftViewLayoutInfoMarginLeft = androidx.databinding.ViewDataBinding.safeUnbox(uiModelViewLayoutInfoMapGetViewLabelLITEGALLERYMarginLeftGet);
                }
                // Example: setting marginTop to 40 raises only 0x4; that passes 0x6ff and 0x606
                // but none of the other masks, so setMarginTop(40) is the only view call in the
                // pass.
                if ((dirtyFlags & 0x606L) != 0) {


                    if (UiModelViewLayoutInfoMapGetViewLabelLITEGALLERY != null) {
                        // read UiModel.viewLayoutInfoMap.get(ViewLabelLITEGALLERY).marginTop
                        UiModelViewLayoutInfoMapGetViewLabelLITEGALLERYMarginTop = UiModelViewLayoutInfoMapGetViewLabelLITEGALLERY.getMarginTop();
                    }
                    updateRegistration(2, UiModelViewLayoutInfoMapGetViewLabelLITEGALLERYMarginTop);


                    if (UiModelViewLayoutInfoMapGetViewLabelLITEGALLERYMarginTop != null) {
                        // read UiModel.viewLayoutInfoMap.get(ViewLabelLITEGALLERY).marginTop.get()
                        uiModelViewLayoutInfoMapGetViewLabelLITEGALLERYMarginTopGet = UiModelViewLayoutInfoMapGetViewLabelLITEGALLERYMarginTop.get();
                    }
                    androidXDatabindingViewDataBindingSafeUnboxUiModelViewLayoutInfoMapGetViewLabelLITEGALLERYMarginTopViewLayoutInfoMarginTop = androidx.databinding.ViewDataBinding.safeUnbox(uiModelViewLayoutInfoMapGetViewLabelLITEGALLERYMarginTopGet);
                }
                // The Float local starts as null rather than 0, so a missing alpha still unboxes
                // to 0f here.
                if ((dirtyFlags & 0x60aL) != 0) {


                    if (UiModelViewLayoutInfoMapGetViewLabelLITEGALLERY != null) {
                        // read UiModel.viewLayoutInfoMap.get(ViewLabelLITEGALLERY).alpha
                        UiModelViewLayoutInfoMapGetViewLabelLITEGALLERYAlpha = UiModelViewLayoutInfoMapGetViewLabelLITEGALLERY.getAlpha();
                    }
                    updateRegistration(3, UiModelViewLayoutInfoMapGetViewLabelLITEGALLERYAlpha);


                    if (UiModelViewLayoutInfoMapGetViewLabelLITEGALLERYAlpha != null) {
                        // read UiModel.viewLayoutInfoMap.get(ViewLabelLITEGALLERY).alpha.get()
                        uiModelViewLayoutInfoMapGetViewLabelLITEGALLERYAlphaGet = UiModelViewLayoutInfoMapGetViewLabelLITEGALLERYAlpha.get();
                    }
                    androidXDatabindingViewDataBindingSafeUnboxUiModelViewLayoutInfoMapGetViewLabelLITEGALLERYAlphaViewLayoutInfoAlpha = androidx.databinding.ViewDataBinding.safeUnbox(uiModelViewLayoutInfoMapGetViewLabelLITEGALLERYAlphaGet);
                }
                // The unboxed value goes straight to setVisibility, so the model's field is
                // expected to hold one of View's visibility constants.
                if ((dirtyFlags & 0x612L) != 0) {


                    if (UiModelViewLayoutInfoMapGetViewLabelLITEGALLERY != null) {
                        // read UiModel.viewLayoutInfoMap.get(ViewLabelLITEGALLERY).visible
                        UiModelViewLayoutInfoMapGetViewLabelLITEGALLERYVisible = UiModelViewLayoutInfoMapGetViewLabelLITEGALLERY.getVisible();
                    }
                    updateRegistration(4, UiModelViewLayoutInfoMapGetViewLabelLITEGALLERYVisible);


                    if (UiModelViewLayoutInfoMapGetViewLabelLITEGALLERYVisible != null) {
                        // read UiModel.viewLayoutInfoMap.get(ViewLabelLITEGALLERY).visible.get()
                        uiModelViewLayoutInfoMapGetViewLabelLITEGALLERYVisibleGet = UiModelViewLayoutInfoMapGetViewLabelLITEGALLERYVisible.get();
                    }
                    androidXDatabindingViewDataBindingSafeUnboxUiModelViewLayoutInfoMapGetViewLabelLITEGALLERYVisibleViewLayoutInfoVisible = androidx.databinding.ViewDataBinding.safeUnbox(uiModelViewLayoutInfoMapGetViewLabelLITEGALLERYVisibleGet);
                }
                // Same pattern for the right margin, driven by bits 0x20 and 0x2 plus the model
                // and invalidate bits.
                if ((dirtyFlags & 0x622L) != 0) {


                    if (UiModelViewLayoutInfoMapGetViewLabelLITEGALLERY != null) {
                        // read UiModel.viewLayoutInfoMap.get(ViewLabelLITEGALLERY).marginRight
                        UiModelViewLayoutInfoMapGetViewLabelLITEGALLERYMarginRight = UiModelViewLayoutInfoMapGetViewLabelLITEGALLERY.getMarginRight();
                    }
                    updateRegistration(5, UiModelViewLayoutInfoMapGetViewLabelLITEGALLERYMarginRight);


                    if (UiModelViewLayoutInfoMapGetViewLabelLITEGALLERYMarginRight != null) {
                        // read UiModel.viewLayoutInfoMap.get(ViewLabelLITEGALLERY).marginRight.get()
                        uiModelViewLayoutInfoMapGetViewLabelLITEGALLERYMarginRightGet = UiModelViewLayoutInfoMapGetViewLabelLITEGALLERYMarginRight.get();
                    }
                    androidXDatabindingViewDataBindingSafeUnboxUiModelViewLayoutInfoMapGetViewLabelLITEGALLERYMarginRightGet = androidx.databinding.ViewDataBinding.safeUnbox(uiModelViewLayoutInfoMapGetViewLabelLITEGALLERYMarginRightGet);
                }
                // The width uses bit 0x40; this is the same mask its apply step uses below.
                if ((dirtyFlags & 0x642L) != 0) {


                    if (UiModelViewLayoutInfoMapGetViewLabelLITEGALLERY != null) {
                        // read UiModel.viewLayoutInfoMap.get(ViewLabelLITEGALLERY).width
                        UiModelViewLayoutInfoMapGetViewLabelLITEGALLERYWidth = UiModelViewLayoutInfoMapGetViewLabelLITEGALLERY.getWidth();
                    }
                    updateRegistration(6, UiModelViewLayoutInfoMapGetViewLabelLITEGALLERYWidth);


                    if (UiModelViewLayoutInfoMapGetViewLabelLITEGALLERYWidth != null) {
                        // read UiModel.viewLayoutInfoMap.get(ViewLabelLITEGALLERY).width.get()
                        uiModelViewLayoutInfoMapGetViewLabelLITEGALLERYWidthGet = UiModelViewLayoutInfoMapGetViewLabelLITEGALLERYWidth.get();
                    }
                    androidXDatabindingViewDataBindingSafeUnboxUiModelViewLayoutInfoMapGetViewLabelLITEGALLERYWidthViewLayoutInfoWidth = androidx.databinding.ViewDataBinding.safeUnbox(uiModelViewLayoutInfoMapGetViewLabelLITEGALLERYWidthGet);
                }
                // The height uses bit 0x80, again matching its apply mask.
                if ((dirtyFlags & 0x682L) != 0) {


                    if (UiModelViewLayoutInfoMapGetViewLabelLITEGALLERY != null) {
                        // read UiModel.viewLayoutInfoMap.get(ViewLabelLITEGALLERY).height
                        UiModelViewLayoutInfoMapGetViewLabelLITEGALLERYHeight = UiModelViewLayoutInfoMapGetViewLabelLITEGALLERY.getHeight();
                    }
                    updateRegistration(7, UiModelViewLayoutInfoMapGetViewLabelLITEGALLERYHeight);


                    if (UiModelViewLayoutInfoMapGetViewLabelLITEGALLERYHeight != null) {
                        // read UiModel.viewLayoutInfoMap.get(ViewLabelLITEGALLERY).height.get()
                        uiModelViewLayoutInfoMapGetViewLabelLITEGALLERYHeightGet = UiModelViewLayoutInfoMapGetViewLabelLITEGALLERYHeight.get();
                    }
                    androidXDatabindingViewDataBindingSafeUnboxUiModelViewLayoutInfoMapGetViewLabelLITEGALLERYHeightViewLayoutInfoHeight = androidx.databinding.ViewDataBinding.safeUnbox(uiModelViewLayoutInfoMapGetViewLabelLITEGALLERYHeightGet);
                }
        }
        // Each apply block uses the same mask as its read block, so a setter runs only when its
        // value was recomputed in this pass; otherwise it would write the local's 0 default over
        // the view's current value.
        if ((dirtyFlags & 0x642L) != 0) {

            com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setLayoutWidth(this.liteGalleryHolder, androidXDatabindingViewDataBindingSafeUnboxUiModelViewLayoutInfoMapGetViewLabelLITEGALLERYWidthViewLayoutInfoWidth);
        }
        if ((dirtyFlags & 0x682L) != 0) {

            com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setLayoutHeight(this.liteGalleryHolder, androidXDatabindingViewDataBindingSafeUnboxUiModelViewLayoutInfoMapGetViewLabelLITEGALLERYHeightViewLayoutInfoHeight);
        }
        if ((dirtyFlags & 0x603L) != 0) {

            com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setMarginLeft(this.liteGalleryHolder, androidXDatabindingViewDataBindingSafeUnboxUiModelViewLayoutInfoMapGetViewLabelLITEGALLERYMarginLeftViewLayoutInfoMarginLeft);
        }
        if ((dirtyFlags & 0x622L) != 0) {

            com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setMarginRight(this.liteGalleryHolder, androidXDatabindingViewDataBindingSafeUnboxUiModelViewLayoutInfoMapGetViewLabelLITEGALLERYMarginRightGet);
        }
        if ((dirtyFlags & 0x606L) != 0) {

            com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setMarginTop(this.liteGalleryHolder, androidXDatabindingViewDataBindingSafeUnboxUiModelViewLayoutInfoMapGetViewLabelLITEGALLERYMarginTopViewLayoutInfoMarginTop);
        }
        if ((dirtyFlags & 0x60aL) != 0) {
            // View.setAlpha exists from API 11, so on older builds the alpha is read but never
            // applied.
            if(getBuildSdkInt() >= 11) {
                // api target 11

                this.liteGalleryHolder.setAlpha(androidXDatabindingViewDataBindingSafeUnboxUiModelViewLayoutInfoMapGetViewLabelLITEGALLERYAlphaViewLayoutInfoAlpha);
            }
        }
        if ((dirtyFlags & 0x612L) != 0) {

            // A broken chain leaves this at 0, which shows the holder rather than hiding it.
            this.liteGalleryHolder.setVisibility(androidXDatabindingViewDataBindingSafeUnboxUiModelViewLayoutInfoMapGetViewLabelLITEGALLERYVisibleViewLayoutInfoVisible);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): uiModel.viewLayoutInfoMap.get(ViewLabel.LITE_GALLERY).marginLeft
        flag 1 (0x2L): uiModel.viewLayoutInfoMap.get(ViewLabel.LITE_GALLERY)
        flag 2 (0x4L): uiModel.viewLayoutInfoMap.get(ViewLabel.LITE_GALLERY).marginTop
        flag 3 (0x8L): uiModel.viewLayoutInfoMap.get(ViewLabel.LITE_GALLERY).alpha
        flag 4 (0x10L): uiModel.viewLayoutInfoMap.get(ViewLabel.LITE_GALLERY).visible
        flag 5 (0x20L): uiModel.viewLayoutInfoMap.get(ViewLabel.LITE_GALLERY).marginRight
        flag 6 (0x40L): uiModel.viewLayoutInfoMap.get(ViewLabel.LITE_GALLERY).width
        flag 7 (0x80L): uiModel.viewLayoutInfoMap.get(ViewLabel.LITE_GALLERY).height
        flag 9 (0x200L): uiModel
        flag 10 (0x400L): invalidateAll
    flag mapping end*/
}
