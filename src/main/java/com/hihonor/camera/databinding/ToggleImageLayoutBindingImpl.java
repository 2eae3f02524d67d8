/*
 * Feeds two included style-item bindings from the watermark ui model. For both the default and the
 * frame style, it looks up the TEMPLATE and TEMPLATE_SELECTED_BORDER entries in the model's
 * per-style maps and observes each entry's ObservableField. It then passes the current PicViewInfo
 * values to the child's setPrePicViewInfo and setBorderViewInfo. Setters and field-change
 * callbacks set dirty bits; executeBindings reads and clears them, recomputes only the branches
 * whose masks match, then runs the children's pending bindings. Invalidation, pending-work checks
 * and the lifecycle owner are forwarded to both children so the three bindings act together.
 */
package com.hihonor.camera.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import viewinfo.PicViewInfo;

public class ToggleImageLayoutBindingImpl extends ToggleImageLayoutBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The root view (slot 0) contains two includes of wm_style_item, placed in slots 1 and 2.
        // No views are found by id, so the mapped array has 3 entries.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, 
            new String[] {"wm_style_item", "wm_style_item"},
            new int[] {1, 2},
            new int[] {com.hihonor.camera.R.layout.wm_style_item,
                com.hihonor.camera.R.layout.wm_style_item});
        sViewsWithIds = null;
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ToggleImageLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ToggleImageLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Six observable slots match the cases in onFieldChange: slots 0 and 2 watch the child
        // bindings, and slots 1, 3, 4 and 5 the four map entries.
        super(bindingComponent, root, 6
            , (com.hihonor.camera.databinding.WmStyleItemBinding) bindings[1]
            , (com.hihonor.camera.databinding.WmStyleItemBinding) bindings[2]
            );
        // Registers both children as contained bindings, so their rebind requests go through this
        // binding.
        setContainedBinding(this.defaultStyle);
        setContainedBinding(this.frameStyle);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x100 is invalidate all. It is in every mask executeBindings tests, so all four
                // child values are recomputed.
                mDirtyFlags = 0x100L;
        }
        // Children are invalidated too, since they bind their own views from their own state.
        defaultStyle.invalidateAll();
        frameStyle.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in either child counts, so a caller checking this binding also sees the
        // children's state.
        if (defaultStyle.hasPendingBindings()) {
            return true;
        }
        if (frameStyle.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 9 is the label and 16 the ui model; any other id returns false.
        if (9 == variableId) {
            setLable((com.hihonor.camera2.function.watermarkgroup.ui.WatermarkLabel) variable);
        }
        else if (16 == variableId) {
            setUiModel((com.hihonor.camera2.ui.model.WatermarkUiModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLable(@Nullable com.hihonor.camera2.function.watermarkgroup.ui.WatermarkLabel Lable) {
        // Only the field is stored: no dirty bit is set and no rebind is requested.
        // executeBindings uses fixed label constants, not this value.
        this.mLable = Lable;
    }

    @Override
    public void setUiModel(@Nullable com.hihonor.camera2.ui.model.WatermarkUiModel UiModel) {
        this.mUiModel = UiModel;
        synchronized(this) {
            // 0x80 marks the model as changed. It appears in every value mask, so a new model
            // refreshes all four map lookups.
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // Children receive the same owner, so they follow the same lifecycle as this binding.
        super.setLifecycleOwner(lifecycleOwner);
        defaultStyle.setLifecycleOwner(lifecycleOwner);
        frameStyle.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots 0 and 2 set bits 0x1 and 0x4 for the child bindings. Those bits are in none of
        // executeBindings' masks, so they only keep hasPendingBindings true until the next pass
        // clears them.
        switch (localFieldId) {
            case 0 :
                return onChangeFrameStyle((com.hihonor.camera.databinding.WmStyleItemBinding) object, fieldId);
            case 1 :
                return onChangeUiModelDefaultStyleViewInfoGetLableTEMPLATE((androidx.databinding.ObservableField<PicViewInfo>) object, fieldId);
            case 2 :
                return onChangeDefaultStyle((com.hihonor.camera.databinding.WmStyleItemBinding) object, fieldId);
            case 3 :
                return onChangeUiModelFrameStyleViewInfoGetLableTEMPLATE((androidx.databinding.ObservableField<PicViewInfo>) object, fieldId);
            case 4 :
                return onChangeUiModelFrameStyleViewInfoGetLableTEMPLATESELECTEDBORDER((androidx.databinding.ObservableField<PicViewInfo>) object, fieldId);
            case 5 :
                return onChangeUiModelDefaultStyleViewInfoGetLableTEMPLATESELECTEDBORDER((androidx.databinding.ObservableField<PicViewInfo>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeFrameStyle(com.hihonor.camera.databinding.WmStyleItemBinding FrameStyle, int fieldId) {
        // Field id 0 is a whole-object change; other property ids are ignored and return false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeUiModelDefaultStyleViewInfoGetLableTEMPLATE(androidx.databinding.ObservableField<PicViewInfo> UiModelDefaultStyleViewInfoGetLABLETEMPLATE, int fieldId) {
        // A change to the default TEMPLATE entry sets bit 0x2, which selects only the
        // default-style preview picture branch.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDefaultStyle(com.hihonor.camera.databinding.WmStyleItemBinding DefaultStyle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeUiModelFrameStyleViewInfoGetLableTEMPLATE(androidx.databinding.ObservableField<PicViewInfo> UiModelFrameStyleViewInfoGetLABLETEMPLATE, int fieldId) {
        // A change to the frame TEMPLATE entry sets bit 0x8, which refreshes only the frame-style
        // preview picture.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeUiModelFrameStyleViewInfoGetLableTEMPLATESELECTEDBORDER(androidx.databinding.ObservableField<PicViewInfo> UiModelFrameStyleViewInfoGetLABLETEMPLATESELECTEDBORDER, int fieldId) {
        // A change to the frame border entry sets bit 0x10, which refreshes only frameStyle's
        // border info.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeUiModelDefaultStyleViewInfoGetLableTEMPLATESELECTEDBORDER(androidx.databinding.ObservableField<PicViewInfo> UiModelDefaultStyleViewInfoGetLABLETEMPLATESELECTEDBORDER, int fieldId) {
        // A change to the default border entry sets bit 0x20, which refreshes only defaultStyle's
        // border info.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock; changes made during the pass set new bits for the
            // next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The map keys are these two fixed label constants, not the mLable field.
        com.hihonor.camera2.function.watermarkgroup.ui.WatermarkLabel LABLETEMPLATESELECTEDBORDER = com.hihonor.camera2.function.watermarkgroup.ui.WatermarkLabel.TEMPLATE_SELECTED_BORDER;
        com.hihonor.camera2.ui.model.WatermarkUiModel uiModel = mUiModel;
        com.hihonor.camera2.function.watermarkgroup.ui.WatermarkLabel LABLETEMPLATE = com.hihonor.camera2.function.watermarkgroup.ui.WatermarkLabel.TEMPLATE;
        java.util.HashMap<com.hihonor.camera2.function.watermarkgroup.ui.WatermarkLabel, androidx.databinding.ObservableField<PicViewInfo>> uiModelDefaultStyleViewInfo = null;
        PicViewInfo uiModelDefaultStyleViewInfoGetLableTEMPLATEGet = null;
        PicViewInfo uiModelFrameStyleViewInfoGetLableTEMPLATEGet = null;
        java.util.HashMap<com.hihonor.camera2.function.watermarkgroup.ui.WatermarkLabel, androidx.databinding.ObservableField<PicViewInfo>> uiModelFrameStyleViewInfo1 = null;
        PicViewInfo uiModelFrameStyleViewInfoGetLABLETEMPLATESELECTEDBORDERGet = null;
        androidx.databinding.ObservableField<PicViewInfo> uiModelFrameStyleViewInfoGetLableTEMPLATEGetLABLETEMPLATESELECTEDBORDER = null;
        PicViewInfo uiModelDefaultStyleViewInfoGetLableTEMPLATESELECTEDBORDERGet = null;
        androidx.databinding.ObservableField<PicViewInfo> uiModelDefaultStyleViewInfoGetLableTEMPLATE = null;
        androidx.databinding.ObservableField<PicViewInfo> uiModelDefaultStyleViewInfoGetLableTEMPLATESELECTEDBORDER1 = null;
        androidx.databinding.ObservableField<PicViewInfo> uiModelFrameStyleViewInfoGetLableTEMPLATE = null;

        // 0x1ba is the union of all value bits (0x2, 0x8, 0x10, 0x20, 0x80, 0x100). The
        // child-binding bits 0x1 and 0x4 do not enter it.
        if ((dirtyFlags & 0x1baL) != 0) {
                // 0x1a2 covers the default-style branch: its two entries plus the model and
                // invalidate-all bits.
                if ((dirtyFlags & 0x1a2L) != 0) {

                        if (uiModel != null) {
                            // read uiModel.defaultStyleViewInfo
                            uiModelDefaultStyleViewInfo = uiModel.getDefaultStyleViewInfo();
                        }
                    // Example: a set on the default TEMPLATE field gives 0x2. That matches 0x1a2
                    // and 0x182 but not 0x1a0 or 0x198, so below only setPrePicViewInfo on
                    // defaultStyle runs.
                    if ((dirtyFlags & 0x182L) != 0) {

                        if (uiModelDefaultStyleViewInfo != null) {
                            // read uiModel.defaultStyleViewInfo[TEMPLATE]
                            uiModelDefaultStyleViewInfoGetLableTEMPLATE = uiModelDefaultStyleViewInfo.get(LABLETEMPLATE);
                        }
                        // Registration tracks whichever field is currently in the map. A missing
                        // map or key yields null, which drops the observer in slot 1 and passes
                        // null to the child.
                        updateRegistration(1, uiModelDefaultStyleViewInfoGetLableTEMPLATE);

                        if (uiModelDefaultStyleViewInfoGetLableTEMPLATE != null) {
                            // read uiModel.defaultStyleViewInfo[TEMPLATE].get()
                            uiModelDefaultStyleViewInfoGetLableTEMPLATEGet = uiModelDefaultStyleViewInfoGetLableTEMPLATE.get();
                        }
                    }
                    if ((dirtyFlags & 0x1a0L) != 0) {

                        if (uiModelDefaultStyleViewInfo != null) {
                            // read uiModel.defaultStyleViewInfo[TEMPLATE_SELECTED_BORDER]
                            uiModelDefaultStyleViewInfoGetLableTEMPLATESELECTEDBORDER1 = uiModelDefaultStyleViewInfo.get(LABLETEMPLATESELECTEDBORDER);
                        }
                        // Slot 5 observes the default border entry in the same way, with null
                        // clearing it.
                        updateRegistration(5, uiModelDefaultStyleViewInfoGetLableTEMPLATESELECTEDBORDER1);

                        if (uiModelDefaultStyleViewInfoGetLableTEMPLATESELECTEDBORDER1 != null) {
                            // read uiModel.defaultStyleViewInfo[TEMPLATE_SELECTED_BORDER].get()
                            uiModelDefaultStyleViewInfoGetLableTEMPLATESELECTEDBORDERGet = uiModelDefaultStyleViewInfoGetLableTEMPLATESELECTEDBORDER1.get();
                        }
                    }
                }
                // 0x198 covers the frame-style branch: entries 0x8 and 0x10 plus the model and
                // invalidate-all bits.
                if ((dirtyFlags & 0x198L) != 0) {

                        if (uiModel != null) {
                            // read uiModel.frameStyleViewInfo
                            uiModelFrameStyleViewInfo1 = uiModel.getFrameStyleViewInfo();
                        }
                    if ((dirtyFlags & 0x188L) != 0) {

                        if (uiModelFrameStyleViewInfo1 != null) {
                            // read uiModel.frameStyleViewInfo[TEMPLATE]
                            uiModelFrameStyleViewInfoGetLableTEMPLATE = uiModelFrameStyleViewInfo1.get(LABLETEMPLATE);
                        }
                        // Slot 3 observes the frame TEMPLATE entry; null unregisters it.
                        updateRegistration(3, uiModelFrameStyleViewInfoGetLableTEMPLATE);

                        if (uiModelFrameStyleViewInfoGetLableTEMPLATE != null) {
                            // read uiModel.frameStyleViewInfo[TEMPLATE].get()
                            uiModelFrameStyleViewInfoGetLableTEMPLATEGet = uiModelFrameStyleViewInfoGetLableTEMPLATE.get();
                        }
                    }
                    if ((dirtyFlags & 0x190L) != 0) {

                        if (uiModelFrameStyleViewInfo1 != null) {
                            // read uiModel.frameStyleViewInfo[TEMPLATE_SELECTED_BORDER]
                            uiModelFrameStyleViewInfoGetLableTEMPLATEGetLABLETEMPLATESELECTEDBORDER = uiModelFrameStyleViewInfo1.get(LABLETEMPLATESELECTEDBORDER);
                        }
                        // Slot 4 observes the frame border entry; null unregisters it.
                        updateRegistration(4, uiModelFrameStyleViewInfoGetLableTEMPLATEGetLABLETEMPLATESELECTEDBORDER);

                        if (uiModelFrameStyleViewInfoGetLableTEMPLATEGetLABLETEMPLATESELECTEDBORDER != null) {
                            // read uiModel.frameStyleViewInfo[TEMPLATE_SELECTED_BORDER].get()
                            uiModelFrameStyleViewInfoGetLABLETEMPLATESELECTEDBORDERGet = uiModelFrameStyleViewInfoGetLableTEMPLATEGetLABLETEMPLATESELECTEDBORDER.get();
                        }
                    }
                }
        }
        // Each child setter uses the same mask as the read that produced its value, so a value is
        // passed only when it was recomputed in this pass.
        if ((dirtyFlags & 0x1a0L) != 0) {
                this.defaultStyle.setBorderViewInfo(uiModelDefaultStyleViewInfoGetLableTEMPLATESELECTEDBORDERGet);
        }
        if ((dirtyFlags & 0x182L) != 0) {
                this.defaultStyle.setPrePicViewInfo(uiModelDefaultStyleViewInfoGetLableTEMPLATEGet);
        }
        if ((dirtyFlags & 0x190L) != 0) {
                this.frameStyle.setBorderViewInfo(uiModelFrameStyleViewInfoGetLABLETEMPLATESELECTEDBORDERGet);
        }
        if ((dirtyFlags & 0x188L) != 0) {
                this.frameStyle.setPrePicViewInfo(uiModelFrameStyleViewInfoGetLableTEMPLATEGet);
        }
        // Children run after receiving their new values, so their views reflect them in this same
        // pass.
        executeBindingsOn(defaultStyle);
        executeBindingsOn(frameStyle);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): frameStyle
        flag 1 (0x2L): uiModel.defaultStyleViewInfo[TEMPLATE]
        flag 2 (0x4L): defaultStyle
        flag 3 (0x8L): uiModel.frameStyleViewInfo[TEMPLATE]
        flag 4 (0x10L): uiModel.frameStyleViewInfo[TEMPLATE_SELECTED_BORDER]
        flag 5 (0x20L): uiModel.defaultStyleViewInfo[TEMPLATE_SELECTED_BORDER]
        flag 7 (0x80L): uiModel
        flag 8 (0x100L): invalidate all
    flag mapping end*/
}
