/*
 * Keeps a single LinearLayout, the root view, sized and positioned from the layout info that a
 * BaseUiModel stores for ViewLabel.MORE_MENU_AREA. Setting the model, or changing any of the seven
 * observable values reached through it, sets a bit in mDirtyFlags and asks for a rebind.
 * executeBindings then snapshots and clears those bits, re-reads only the values whose bits are
 * set, and moves the listeners onto the observables it reached. It then pushes width, height and
 * four margins into the view through ViewBindingAdapterExt. The label given to setViewLabel is
 * stored but never read here, because the lookup uses the MORE_MENU_AREA constant.
 */
package com.hihonor.camera.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import com.hihonor.camera2.api.uiservice.ViewLayoutInfo;

public class ModeEditHolderBindingImpl extends ModeEditHolderBinding  {

    /**
     * Both are null because the layout has no included layouts and no views looked up by id, so
     * the only bound view is the root at slot 0.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static  {
        sIncludes = null;
        sViewsWithIds = null;
    }

    /**
     * Dirty bits are 0x1 marginRight, 0x2 marginTop, 0x4 width, 0x8 height, 0x10 marginBottom,
     * 0x20 marginLeft, 0x40 the ViewLayoutInfo field, 0x100 uiModel and 0x200 full invalidation.
     * The low seven bits line up with local field ids 0 to 6. The field starts at -1 (all bits
     * set) until the constructor's invalidateAll narrows it to 0x200.
     */
    private long mDirtyFlags = -1L;

    public ModeEditHolderBindingImpl(@Nullable DataBindingComponent bindingComponent,
            @NonNull View root) {
        // mapBindings collects the bound views into a one-slot array, and slot 0 is the root
        // LinearLayout that becomes modeEditViewHolder.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    private ModeEditHolderBindingImpl(DataBindingComponent bindingComponent, View root, Object[]
            bindings) {
        // 7 is the number of observable fields this binding can listen to, matching local field
        // ids 0 to 6 in onFieldChange and updateRegistration.
        super(bindingComponent, root, 7
                , (LinearLayout) bindings[0]
                );
        // Clears the tag the layout used only to mark this view for binding.
        this.modeEditViewHolder.setTag(null);
        setRootTag(root);
        // Schedules the first pass even before a model is set; with uiModel null every value
        // unboxes to 0, so width, height and all margins are first set to 0.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // This assigns rather than ORs. 0x200 is inside every mask tested in executeBindings
            // (0x37f and 0x341 to 0x360), so the next pass recomputes and reapplies all six
            // values.
            mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including bits set by field changes that have not
            // been bound yet.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for ids this binding does not handle, so callers can tell the variable was
        // not applied.
        boolean variableSet = true;
        if (18 == variableId) {
            setViewLabel((com.hihonor.camera2.api.uiservice.ViewLabel) variable);
        }
        else if (16 == variableId) {
            setUiModel((com.hihonor.camera2.ui.model.BaseUiModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewLabel(@Nullable com.hihonor.camera2.api.uiservice.ViewLabel ViewLabel) {
        // Only stores the label: no dirty bit is set, no rebind is requested, and executeBindings
        // does not read mViewLabel.
        this.mViewLabel = ViewLabel;
    }

    @Override
    public void setUiModel(@Nullable com.hihonor.camera2.ui.model.BaseUiModel uiModel) {
        // Bit 0x100 is in every mask, so a new model, or null, re-reads all six layout values on
        // the next pass; with null they all fall back to 0.
        this.mUiModel = uiModel;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        // 16 is the same id that setVariable routes to this setter, so observers of the uiModel
        // property hear of the change.
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration in executeBindings: 0 marginRight,
        // 1 marginTop, 2 width, 3 height, 4 marginBottom, 5 marginLeft, 6 the ViewLayoutInfo
        // field. Any other id returns false and schedules no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAMarginRight((ObservableField<Integer>) object, fieldId);
            case 1 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAMarginTop((ObservableField<Integer>) object, fieldId);
            case 2 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAWidth((ObservableField<Integer>) object, fieldId);
            case 3 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAHeight((ObservableField<Integer>) object, fieldId);
            case 4 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAMarginBottom((ObservableField<Integer>) object, fieldId);
            case 5 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAMarginLeft((ObservableField<Integer>) object, fieldId);
            case 6 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelMOREMENUAREA((ObservableField<ViewLayoutInfo>) object, fieldId);
        }
        return false;
    }
    /**
     * Each handler reacts only to fieldId 0, which an ObservableField reports when its value is
     * set. It ORs its own bit into mDirtyFlags and returns true so that a rebind is scheduled.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAMarginRight(ObservableField<Integer> IntegerObservableField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAMarginTop(ObservableField<Integer> IntegerObservableField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAWidth(ObservableField<Integer> IntegerObservableField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAHeight(ObservableField<Integer> IntegerObservableField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAMarginBottom(ObservableField<Integer> IntegerObservableField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAMarginLeft(ObservableField<Integer> IntegerObservableField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x40 is part of every per-value mask, so replacing the ViewLayoutInfo object re-reads
     * all six of its fields.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelMOREMENUAREA(ObservableField<ViewLayoutInfo> ViewLayoutInfoObservableField, int fieldId) {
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
        // Snapshot and clear under the lock: a change that arrives while binding runs sets a fresh
        // bit and gets its own pass, instead of being wiped at the end.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Locals start at null or 0, so any link that is missing along uiModel → map → entry →
        // field ends up applied as 0.
        Integer uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAMarginRightGet = null;
        int uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAMarginRightGetInt0 = 0;
        Integer uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAMarginTopGet = null;
        com.hihonor.camera2.ui.model.BaseUiModel uiModel = mUiModel;
        Integer uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAWidthGet = null;
        Integer uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAHeightGet = null;
        int uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAHeightGetInt0 = 0;
        int uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAMarginTopGetInt0 = 0;
        ObservableField<ViewLayoutInfo> uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREA = null;
        ViewLayoutInfo uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAGet = null;
        androidx.databinding.ObservableField<java.lang.Integer> uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAMarginBottom = null;
        java.util.HashMap<com.hihonor.camera2.api.uiservice.ViewLabel, androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo>> uiModelViewLayoutInfoMap = null;
        Integer uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAMarginBottomGet = null;
        int uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAMarginBottomGetInt0 = 0;
        androidx.databinding.ObservableField<java.lang.Integer> uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAMarginRight = null;
        androidx.databinding.ObservableField<java.lang.Integer> uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAWidth = null;
        Integer uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAMarginLeftGet = null;
        int uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAMarginLeftGetInt0 = 0;
        int uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAWidthGetInt0 = 0;
        androidx.databinding.ObservableField<java.lang.Integer> uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAMarginTop = null;
        androidx.databinding.ObservableField<java.lang.Integer> uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAHeight = null;
        androidx.databinding.ObservableField<java.lang.Integer> uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAMarginLeft = null;

        // Entered when any observable value, the model or full invalidation is dirty; the shared
        // map lookup below feeds every per-value block.
        if ((dirtyFlags & 0x37fL) != 0) {



                // A null model leaves the map, the entry and all six values null.
                if (uiModel != null) {
                    // read uiModel.viewLayoutInfoMap
                    uiModelViewLayoutInfoMap = uiModel.getViewLayoutInfoMap();
                }


                if (uiModelViewLayoutInfoMap != null) {
                    // read uiModel.viewLayoutInfoMap.get(ViewLabel.MORE_MENU_AREA)
                    uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREA = uiModelViewLayoutInfoMap.get(com.hihonor.camera2.api.uiservice.ViewLabel.MORE_MENU_AREA);
                }
            // Registration 6 follows whatever ObservableField the map now holds. Passing null
            // drops the listener on the old one, so a removed or replaced entry stops driving this
            // view.
            updateRegistration(6, uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREA);


                if (uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREA != null) {
                    // read uiModel.viewLayoutInfoMap.get(ViewLabel.MORE_MENU_AREA).get()
                    uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAGet = uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREA.get();
                }

            // 0x341 = 0x200 | 0x100 | 0x40 | 0x1, so marginRight is re-read when it changed
            // itself, when the ViewLayoutInfo or model changed, or on full invalidation. A change
            // to marginTop alone sets only 0x2, and 0x2 & 0x341 is 0, so this block is skipped.
            if ((dirtyFlags & 0x341L) != 0) {

                if (uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAGet != null) {
                    // read uiModel.viewLayoutInfoMap.get(ViewLabel.MORE_MENU_AREA).marginRight
                    uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAMarginRight = uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAGet.getMarginRight();
                }
                // Listener slot 0 moves to the current marginRight field, or is dropped if none
                // was reached.
                updateRegistration(0, uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAMarginRight);


                // safeUnbox below turns a null Integer into 0, so a missing field gives a zero
                // margin instead of a NullPointerException.
                if (uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAMarginRight != null) {
                    // read uiModel.viewLayoutInfoMap.get(ViewLabel.MORE_MENU_AREA).marginRight.get()
                    uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAMarginRightGet = uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAMarginRight.get();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(uiModel.viewLayoutInfoMap.get(ViewLabel.MORE_MENU_AREA).marginRight.get())
                uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAMarginRightGetInt0 = androidx.databinding.ViewDataBinding.safeUnbox(uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAMarginRightGet);
            }

            // Same pattern as above, using bit 0x2 and listener slot 1 for marginTop.
            if ((dirtyFlags & 0x342L) != 0) {

                if (uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAGet != null) {
                    // read uiModel.viewLayoutInfoMap.get(ViewLabel.MORE_MENU_AREA).marginTop
                    uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAMarginTop = uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAGet.getMarginTop();
                }
                updateRegistration(1, uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAMarginTop);


                if (uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAMarginTop != null) {
                    // read uiModel.viewLayoutInfoMap.get(ViewLabel.MORE_MENU_AREA).marginTop.get()
                    uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAMarginTopGet = uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAMarginTop.get();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(uiModel.viewLayoutInfoMap.get(ViewLabel.MORE_MENU_AREA).marginTop.get())
                uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAMarginTopGetInt0 = androidx.databinding.ViewDataBinding.safeUnbox(uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAMarginTopGet);
            }

            // Same pattern using bit 0x4 and slot 2 for width.
            if ((dirtyFlags & 0x344L) != 0) {

                if (uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAGet != null) {
                    // read uiModel.viewLayoutInfoMap.get(ViewLabel.MORE_MENU_AREA).width
                    uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAWidth = uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAGet.getWidth();
                }
                updateRegistration(2, uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAWidth);


                if (uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAWidth != null) {
                    // read uiModel.viewLayoutInfoMap.get(ViewLabel.MORE_MENU_AREA).width.get()
                    uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAWidthGet = uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAWidth.get();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(uiModel.viewLayoutInfoMap.get(ViewLabel.MORE_MENU_AREA).width.get())
                uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAWidthGetInt0 = androidx.databinding.ViewDataBinding.safeUnbox(uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAWidthGet);
            }

            // Same pattern using bit 0x8 and slot 3 for height.
            if ((dirtyFlags & 0x348L) != 0) {

                if (uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAGet != null) {
                    // read uiModel.viewLayoutInfoMap.get(ViewLabel.MORE_MENU_AREA).height
                    uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAHeight = uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAGet.getHeight();
                }
                updateRegistration(3, uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAHeight);


                if (uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAHeight != null) {
                    // read uiModel.viewLayoutInfoMap.get(ViewLabel.MORE_MENU_AREA).height.get()
                    uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAHeightGet = uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAHeight.get();
                }
                // read androidx.databinding.ViewDataBinding.safeUnbox(uiModel.viewLayoutInfoMap.get(ViewLabel.MORE_MENU_AREA).height.get())
                uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAHeightGetInt0 = androidx.databinding.ViewDataBinding.safeUnbox(uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAHeightGet);
            }

            // Same pattern using bit 0x10 and slot 4 for marginBottom.
            if ((dirtyFlags & 0x350L) != 0) {

                if (uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAGet != null) {
                    // read uiModel.viewLayoutInfoMap.get(ViewLabel.MORE_MENU_AREA).marginBottom
                    uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAMarginBottom = uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAGet.getMarginBottom();
                }
                updateRegistration(4, uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAMarginBottom);


                if (uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAMarginBottom != null) {
                    // read uiModel.viewLayoutInfoMap.get(ViewLabel.MORE_MENU_AREA).marginBottom.get()
                    uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAMarginBottomGet = uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAMarginBottom.get();
                }
                // read androidx.databinding.ViewDataBinding.safeUnbox(uiModel.viewLayoutInfoMap.get(ViewLabel.MORE_MENU_AREA).marginBottom.get())
                uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAMarginBottomGetInt0 = androidx.databinding.ViewDataBinding.safeUnbox(uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAMarginBottomGet);
            }

            // Same pattern using bit 0x20 and slot 5 for marginLeft.
            if ((dirtyFlags & 0x360L) != 0) {

                if (uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAGet != null) {
                    // read uiModel.viewLayoutInfoMap.get(ViewLabel.MORE_MENU_AREA).marginLeft
                    uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAMarginLeft = uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAGet.getMarginLeft();
                }
                updateRegistration(5, uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAMarginLeft);


                if (uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAMarginLeft != null) {
                    // read uiModel.viewLayoutInfoMap.get(ViewLabel.MORE_MENU_AREA).marginLeft.get()
                    uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAMarginLeftGet = uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAMarginLeft.get();
                }
                // read androidx.databinding.ViewDataBinding.safeUnbox(uiModel.viewLayoutInfoMap.get(ViewLabel.MORE_MENU_AREA).marginLeft.get())
                uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAMarginLeftGetInt0 = androidx.databinding.ViewDataBinding.safeUnbox(uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAMarginLeftGet);
            }
        }
        // Each setter runs under the same mask that recomputed its value, so a value is only
        // pushed to the view in a pass that also re-read it. For example, if marginTop is set to
        // 12, the flags become 0x2 and only the 0x342 blocks run: setMarginTop receives 12 and the
        // other five setters are skipped.
        if ((dirtyFlags & 0x342L) != 0) {

            com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setMarginTop(this.modeEditViewHolder, uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAMarginTopGetInt0);
        }
        if ((dirtyFlags & 0x360L) != 0) {

            com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setMarginLeft(this.modeEditViewHolder, uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAMarginLeftGetInt0);
        }
        if ((dirtyFlags & 0x341L) != 0) {

            com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setMarginRight(this.modeEditViewHolder, uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAMarginRightGetInt0);
        }
        if ((dirtyFlags & 0x350L) != 0) {

            com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setMarginBottom(this.modeEditViewHolder, uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAMarginBottomGetInt0);
        }
        // Width and height follow the same rule, so a missing width or height is passed to the
        // helpers as 0, just like the margins.
        if ((dirtyFlags & 0x344L) != 0) {

            com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setLayoutWidth(this.modeEditViewHolder, uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAWidthGetInt0);
        }
        if ((dirtyFlags & 0x348L) != 0) {

            com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setLayoutHeight(this.modeEditViewHolder, uiModelViewLayoutInfoMapGetViewLabelMOREMENUAREAHeightGetInt0);
        }
    }
}
