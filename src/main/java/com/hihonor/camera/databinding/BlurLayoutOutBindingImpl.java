/*
 * Binds a BaseUiModel's blur layout info to the width, height and four margins of one image view
 * inside a root layout. setUiModel or invalidateAll sets bits in mDirtyFlags and asks for a
 * rebind. Changes in the nested observable fields reach onFieldChange, which sends each local
 * field id to a handler that sets that field's own bit. executeBindings then takes and clears the
 * bits, walks from uiModel to blurLayoutInfo to each size or margin field, re-registers listeners
 * on what it found, and pushes into the view, through ViewBindingAdapterExt, only the values whose
 * masks match. Every read and write of mDirtyFlags happens inside a block synchronized on this
 * instance.
 */
package com.hihonor.camera.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.hihonor.camera2.ui.model.BaseUiModel;

public class BlurLayoutOutBindingImpl extends BlurLayoutOutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final com.hihonor.camera2.ui.element.AntiColorRelativeLayout mboundView0;
    /**
     * Bit set of pending work: bits 0x1 to 0x40 are the observable fields, 0x80 is uiModel and
     * 0x100 is a full rebind. The constructor's invalidateAll assigns 0x100 over this all-ones
     * start value rather than merging with it, so after construction only 0x100 is pending.
     */
    private long mDirtyFlags = -1L;

    static {
        // Both are null because this layout has no included layouts and no id-only views to map,
        // so mapBindings fills only the bound slots.
        sIncludes = null;
        sViewsWithIds = null;
    }

    public BlurLayoutOutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 2 sizes the bindings array: slot 0 holds the root layout and slot 1 the image
        // view, the two indices the private constructor reads.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private BlurLayoutOutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 7 is the number of local observable slots. It must match ids 0 to 6, which
        // updateRegistration and onFieldChange both use.
        super(bindingComponent, root, 7
                , (com.hihonor.uikit.hwimageview.widget.HwImageView) bindings[1]
        );
        this.blurImageViewOut.setTag(null);
        this.mboundView0 = (com.hihonor.camera2.ui.element.AntiColorRelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Ending the constructor with invalidateAll makes the first executeBindings push every
        // value. If no uiModel has been set by then, all six pushed values are 0.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment is enough because every mask in executeBindings includes 0x100.
            // Each field is therefore recomputed and every setter runs.
            mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit, even a lone 0x80 or 0x100, counts as pending; only executeBindings
            // resets the flags to 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only id 16 is accepted, the same id setUiModel announces through notifyPropertyChanged.
        // Any other id returns false, so a caller can tell that the variable does not belong to
        // this layout. For id 16, a value that is not a BaseUiModel throws ClassCastException from
        // the cast.
        if (16 == variableId) {
            setUiModel((BaseUiModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setUiModel(@Nullable BaseUiModel UiModel) {
        // The model is stored before bit 0x80 is set. Null is accepted and leads to every bound
        // value being 0 on the next pass.
        this.mUiModel = UiModel;
        synchronized (this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(16);
        // notifyPropertyChanged only informs property listeners; this rebind request is what gets
        // executeBindings to run.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration in executeBindings, so each case
        // must keep the number of its registration: 0 marginTop, 1 width, 2 marginBottom, 3
        // blurLayoutInfo itself, 4 height, 5 marginLeft, 6 marginRight. Returning true makes the
        // base class schedule a rebind; unknown slots return false.
        switch (localFieldId) {
            case 0:
                return onChangeUiModelBlurLayoutInfoMarginTop((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 1:
                return onChangeUiModelBlurLayoutInfoWidth((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 2:
                return onChangeUiModelBlurLayoutInfoMarginBottom((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 3:
                return onChangeUiModelBlurLayoutInfo((androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo>) object, fieldId);
            case 4:
                return onChangeUiModelBlurLayoutInfoHeight((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 5:
                return onChangeUiModelBlurLayoutInfoMarginLeft((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 6:
                return onChangeUiModelBlurLayoutInfoMarginRight((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeUiModelBlurLayoutInfoMarginTop(androidx.databinding.ObservableField<java.lang.Integer> UiModelBlurLayoutInfoMarginTop
            , int fieldId) {
        // Only field id 0 marks the slot dirty. Any other id leaves the flags alone and returns
        // false, so no rebind follows. The handlers below repeat this with their own bits.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeUiModelBlurLayoutInfoWidth(androidx.databinding.ObservableField<java.lang.Integer> UiModelBlurLayoutInfoWidth
            , int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeUiModelBlurLayoutInfoMarginBottom(androidx.databinding.ObservableField<java.lang.Integer> UiModelBlurLayoutInfoMarginBottom
            , int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeUiModelBlurLayoutInfo(androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> UiModelBlurLayoutInfo
            , int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                // Bit 0x8 is part of every per-value mask. Replacing the ViewLayoutInfo therefore
                // re-reads and re-registers all six nested fields and reapplies all six values.
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeUiModelBlurLayoutInfoHeight(androidx.databinding.ObservableField<java.lang.Integer> UiModelBlurLayoutInfoHeight
            , int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeUiModelBlurLayoutInfoMarginLeft(androidx.databinding.ObservableField<java.lang.Integer> UiModelBlurLayoutInfoMarginLeft
            , int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeUiModelBlurLayoutInfoMarginRight(androidx.databinding.ObservableField<java.lang.Integer> UiModelBlurLayoutInfoMarginRight
            , int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed in one locked step. A change that arrives while this
        // method runs sets fresh bits, which a later pass picks up instead of losing them.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int uiModelBlurLayoutInfoWidthValue = 0;

        // Reading mUiModel once means the whole pass works from a single model, even if setUiModel
        // runs meanwhile.
        com.hihonor.camera2.ui.model.BaseUiModel uiModel = mUiModel;
        int uiModelBlurLayoutInfoMarginTopValue = 0;
        androidx.databinding.ObservableField<java.lang.Integer> uiModelBlurLayoutInfoMarginTop = null;
        androidx.databinding.ObservableField<java.lang.Integer> uiModelBlurLayoutInfoWidth = null;
        androidx.databinding.ObservableField<java.lang.Integer> uiModelBlurLayoutInfoMarginBottom = null;
        int uiModelBlurLayoutInfoMarginBottomValue = 0;
        int uiModelBlurLayoutInfoHeightValue = 0;
        int uiModelBlurLayoutInfoMarginLeftValue = 0;
        int uiModelBlurLayoutInfoMarginRightValue = 0;
        androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> uiModelBlurLayoutInfo = null;
        androidx.databinding.ObservableField<java.lang.Integer> uiModelBlurLayoutInfoHeight = null;
        androidx.databinding.ObservableField<java.lang.Integer> uiModelBlurLayoutInfoMarginLeft = null;
        androidx.databinding.ObservableField<java.lang.Integer> uiModelBlurLayoutInfoMarginRight = null;
        com.hihonor.camera2.api.uiservice.ViewLayoutInfo uiModelBlurLayoutInfoGet = null;
        java.lang.Integer uiModelBlurLayoutInfoMarginTopGet = null;
        java.lang.Integer uiModelBlurLayoutInfoWidthGet = null;
        java.lang.Integer uiModelBlurLayoutInfoMarginBottomGet = null;
        java.lang.Integer uiModelBlurLayoutInfoHeightGet = null;
        java.lang.Integer uiModelBlurLayoutInfoMarginLeftGet = null;
        java.lang.Integer uiModelBlurLayoutInfoMarginRightGet = null;

        // 0x1ff covers all nine bits, so any pending work re-reads blurLayoutInfo. A null uiModel
        // leaves it null, and then every nested read below is skipped.
        if ((dirtyFlags & 0x1ffL) != 0) {

                if (uiModel != null) {
                    // read uiModel.blurLayoutInfo
                    uiModelBlurLayoutInfo = uiModel.getBlurLayoutInfo();
                }
            // Registering slot 3 on every pass moves the listener to the current container.
            // Passing null drops the earlier listener, so an old container no longer triggers
            // rebinds.
            updateRegistration(3, uiModelBlurLayoutInfo);


            // get() may return null. In that case every nested ObservableField stays null, and
            // each slot from 0 to 6 is registered with null.
            if (uiModelBlurLayoutInfo != null) {
                // read uiModel.blurLayoutInfo.get()
                uiModelBlurLayoutInfoGet = uiModelBlurLayoutInfo.get();
            }


                // Mask 0x189 is marginTop's own bit 0x1 plus 0x8, 0x80 and 0x100. Top is
                // recomputed when its field, the container, the model or everything changes. The
                // other blocks follow the same rule: 0x18a width, 0x18c marginBottom, 0x198
                // height, 0x1a8 marginLeft, 0x1c8 marginRight.
                if ((dirtyFlags & 0x189L) != 0) {

                        if (uiModelBlurLayoutInfoGet != null) {
                            // read uiModel.blurLayoutInfo.get().marginTop
                            uiModelBlurLayoutInfoMarginTop = uiModelBlurLayoutInfoGet.getMarginTop();
                        }
                    updateRegistration(0, uiModelBlurLayoutInfoMarginTop);


                        // safeUnbox below turns a missing model, container, field or null Integer
                        // into 0. The view therefore receives 0 instead of the pass failing on a
                        // null.
                        if (uiModelBlurLayoutInfoMarginTop != null) {
                            // read uiModel.blurLayoutInfo.get().marginTop.get()
                            uiModelBlurLayoutInfoMarginTopGet = uiModelBlurLayoutInfoMarginTop.get();
                        }


                        // read ViewDataBinding.safeUnbox(uiModel.blurLayoutInfo.get().marginTop.get())
                        uiModelBlurLayoutInfoMarginTopValue = androidx.databinding.ViewDataBinding.safeUnbox(uiModelBlurLayoutInfoMarginTopGet);
                }
                // Example: if only the width field fires, dirtyFlags is 0x2. 0x18a & 0x2 is
                // nonzero, so this block runs, while 0x189, 0x18c, 0x198, 0x1a8 and 0x1c8 each AND
                // with 0x2 to zero. Width is the only value read, and setLayoutWidth is the only
                // setter called.
                if ((dirtyFlags & 0x18aL) != 0) {

                        if (uiModelBlurLayoutInfoGet != null) {
                            // read uiModel.blurLayoutInfo.get().width
                            uiModelBlurLayoutInfoWidth = uiModelBlurLayoutInfoGet.getWidth();
                        }
                    updateRegistration(1, uiModelBlurLayoutInfoWidth);


                        if (uiModelBlurLayoutInfoWidth != null) {
                            // read uiModel.blurLayoutInfo.get().width.get()
                            uiModelBlurLayoutInfoWidthGet = uiModelBlurLayoutInfoWidth.get();
                        }


                        // read ViewDataBinding.safeUnbox(uiModel.blurLayoutInfo.get().width.get())
                        uiModelBlurLayoutInfoWidthValue = androidx.databinding.ViewDataBinding.safeUnbox(uiModelBlurLayoutInfoWidthGet);
                }
                if ((dirtyFlags & 0x18cL) != 0) {

                        if (uiModelBlurLayoutInfoGet != null) {
                            // read uiModel.blurLayoutInfo.get().marginBottom
                            uiModelBlurLayoutInfoMarginBottom = uiModelBlurLayoutInfoGet.getMarginBottom();
                        }
                    updateRegistration(2, uiModelBlurLayoutInfoMarginBottom);


                        if (uiModelBlurLayoutInfoMarginBottom != null) {
                            // read uiModel.blurLayoutInfo.get().marginBottom.get()
                            uiModelBlurLayoutInfoMarginBottomGet = uiModelBlurLayoutInfoMarginBottom.get();
                        }


                        // read ViewDataBinding.safeUnbox(uiModel.blurLayoutInfo.get().marginBottom.get())
                        uiModelBlurLayoutInfoMarginBottomValue = androidx.databinding.ViewDataBinding.safeUnbox(uiModelBlurLayoutInfoMarginBottomGet);
                }
                if ((dirtyFlags & 0x198L) != 0) {

                        if (uiModelBlurLayoutInfoGet != null) {
                            // read uiModel.blurLayoutInfo.get().height
                            uiModelBlurLayoutInfoHeight = uiModelBlurLayoutInfoGet.getHeight();
                        }
                    updateRegistration(4, uiModelBlurLayoutInfoHeight);


                        if (uiModelBlurLayoutInfoHeight != null) {
                            // read uiModel.blurLayoutInfo.get().height.get()
                            uiModelBlurLayoutInfoHeightGet = uiModelBlurLayoutInfoHeight.get();
                        }


                        // read ViewDataBinding.safeUnbox(uiModel.blurLayoutInfo.get().height.get())
                        uiModelBlurLayoutInfoHeightValue = androidx.databinding.ViewDataBinding.safeUnbox(uiModelBlurLayoutInfoHeightGet);
                }
                if ((dirtyFlags & 0x1a8L) != 0) {

                        if (uiModelBlurLayoutInfoGet != null) {
                            // read uiModel.blurLayoutInfo.get().marginLeft
                            uiModelBlurLayoutInfoMarginLeft = uiModelBlurLayoutInfoGet.getMarginLeft();
                        }
                    updateRegistration(5, uiModelBlurLayoutInfoMarginLeft);


                        if (uiModelBlurLayoutInfoMarginLeft != null) {
                            // read uiModel.blurLayoutInfo.get().marginLeft.get()
                            uiModelBlurLayoutInfoMarginLeftGet = uiModelBlurLayoutInfoMarginLeft.get();
                        }


                        // read ViewDataBinding.safeUnbox(uiModel.blurLayoutInfo.get().marginLeft.get())
                        uiModelBlurLayoutInfoMarginLeftValue = androidx.databinding.ViewDataBinding.safeUnbox(uiModelBlurLayoutInfoMarginLeftGet);
                }
                if ((dirtyFlags & 0x1c8L) != 0) {

                        if (uiModelBlurLayoutInfoGet != null) {
                            // read uiModel.blurLayoutInfo.get().marginRight
                            uiModelBlurLayoutInfoMarginRight = uiModelBlurLayoutInfoGet.getMarginRight();
                        }
                    updateRegistration(6, uiModelBlurLayoutInfoMarginRight);


                        if (uiModelBlurLayoutInfoMarginRight != null) {
                            // read uiModel.blurLayoutInfo.get().marginRight.get()
                            uiModelBlurLayoutInfoMarginRightGet = uiModelBlurLayoutInfoMarginRight.get();
                        }


                        // read ViewDataBinding.safeUnbox(uiModel.blurLayoutInfo.get().marginRight.get())
                        uiModelBlurLayoutInfoMarginRightValue = androidx.databinding.ViewDataBinding.safeUnbox(uiModelBlurLayoutInfoMarginRightGet);
                }
        }
        // Each setter uses the same mask as its read block, so a value is applied exactly when it
        // was recomputed. With a null uiModel and bit 0x80 or 0x100 set, all six setters still run
        // with 0.
        if ((dirtyFlags & 0x18aL) != 0) {

            com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setLayoutWidth(this.blurImageViewOut, uiModelBlurLayoutInfoWidthValue);
        }
        if ((dirtyFlags & 0x198L) != 0) {

            com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setLayoutHeight(this.blurImageViewOut, uiModelBlurLayoutInfoHeightValue);
        }
        if ((dirtyFlags & 0x18cL) != 0) {

            com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setMarginBottom(this.blurImageViewOut, uiModelBlurLayoutInfoMarginBottomValue);
        }
        if ((dirtyFlags & 0x1a8L) != 0) {

            com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setMarginLeft(this.blurImageViewOut, uiModelBlurLayoutInfoMarginLeftValue);
        }
        if ((dirtyFlags & 0x1c8L) != 0) {

            com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setMarginRight(this.blurImageViewOut, uiModelBlurLayoutInfoMarginRightValue);
        }
        if ((dirtyFlags & 0x189L) != 0) {

            com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setMarginTop(this.blurImageViewOut, uiModelBlurLayoutInfoMarginTopValue);
        }
    }
    /* flag mapping
        flag 0 (0x1L): uiModel.blurLayoutInfo.get().marginTop.get()
        flag 1 (0x2L): uiModel.blurLayoutInfo.get().width.get()
        flag 2 (0x4L): uiModel.blurLayoutInfo.get().marginBottom.get()
        flag 3 (0x8L): uiModel.blurLayoutInfo.get()
        flag 4 (0x10L): uiModel.blurLayoutInfo.get().height.get()
        flag 5 (0x20L): uiModel.blurLayoutInfo.get().marginLeft.get()
        flag 6 (0x40L): uiModel.blurLayoutInfo.get().marginRight.get()
        flag 7 (0x80L): uiModel
        flag 8 (0x100L): invalidate all
    flag mapping end*/
}
