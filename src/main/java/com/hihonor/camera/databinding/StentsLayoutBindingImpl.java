/*
 * Keeps the views of one layout in step with a BaseUiModel. It finds the views once, watches every
 * observable value the layout reads, and pushes changed values onto the views in batches. The
 * shared state is the 64-bit mask mDirtyFlags: setUiModel, invalidateAll and the per-field change
 * handlers set bits in it under the object's lock, and executeBindings takes and clears the mask,
 * then re-reads and re-applies only the values whose guard masks hit a set bit. Local field id N
 * maps to dirty bit 1L << N, bit 55 marks a new model and bit 59 a full refresh, and both of those
 * sit in every guard. While reading, each observable is re-registered with updateRegistration, so
 * later changes come back through onFieldChange.
 */
package com.hihonor.camera.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.ViewLabel;
import com.hihonor.camera2.api.uiservice.ViewLayoutInfo;
import com.hihonor.camera2.ui.data.ImageButtonData;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.util.ViewBindingAdapterExt;

import java.util.HashMap;

/**
 * Drives five buttons (split screen, horizontal and vertical screen switch, flip full screen, flip
 * switch vertical) and the lite gallery holder. Each button gets size, margins, visibility, image
 * state and a click listener from the model. The gallery holder gets size, margins, alpha and
 * visibility, and the four fading-edge views share one length value.
 */
public class StentsLayoutBindingImpl extends StentsLayoutBinding  {

    /**
     * Null because the layout binds no included layouts, so mapBindings has nothing to resolve
     * through includes.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view resource ids to slots 11 to 27 of the bindings array. These are views the layout
     * names by id but feeds no bound values; mapBindings fills those slots by id lookup.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers here must stay below the 28 slots requested in the public constructor, or
        // mapBindings would index past its array.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.empty_view, 11);
        sViewsWithIds.put(R.id.tip_empty_image_view, 12);
        sViewsWithIds.put(R.id.tip_empty_text_view, 13);
        sViewsWithIds.put(R.id.recycleview_layout, 14);
        sViewsWithIds.put(R.id.recyclerview_lite_gallery, 15);
        // The surface edge views come in sets of three per side (gasket, edge, mask), in top,
        // bottom, left, right order, filling slots 16 to 27.
        sViewsWithIds.put(R.id.surface_edge_top_gasket, 16);
        sViewsWithIds.put(R.id.surface_edge_top, 17);
        sViewsWithIds.put(R.id.surface_edge_top_mask, 18);
        sViewsWithIds.put(R.id.surface_edge_bottom_gasket, 19);
        sViewsWithIds.put(R.id.surface_edge_bottom, 20);
        sViewsWithIds.put(R.id.surface_edge_bottom_mask, 21);
        sViewsWithIds.put(R.id.surface_edge_left_gasket, 22);
        sViewsWithIds.put(R.id.surface_edge_left, 23);
        sViewsWithIds.put(R.id.surface_edge_left_mask, 24);
        sViewsWithIds.put(R.id.surface_edge_right_gasket, 25);
        sViewsWithIds.put(R.id.surface_edge_right, 26);
        sViewsWithIds.put(R.id.surface_edge_right_mask, 27);
    }

    /**
     * mapBindings walks the view tree under root and returns a 28-element array, slots 0 to 27,
     * which the private constructor casts into the typed view fields of the superclass. Slots 0 to
     * 10 are the views not listed in sViewsWithIds.
     */
    public StentsLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }
    /**
     * The 55 passed to super is the number of local observable slots. It matches the cases 0 to 54
     * in onFieldChange and the ids given to updateRegistration in executeBindings; raising a slot
     * id past 54 needs this count raised too.
     */
    private StentsLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 55
            , (android.widget.RelativeLayout) bindings[11]
            , (com.hihonor.camera2.ui.element.RotateImageView) bindings[10]
            , (com.hihonor.camera2.ui.element.AntiColorImageView) bindings[9]
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.FrameLayout) bindings[4]
            , (android.widget.FrameLayout) bindings[5]
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[1]
            , (com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView) bindings[15]
            , (android.widget.RelativeLayout) bindings[14]
            , (android.widget.RelativeLayout) bindings[0]
            , (com.hihonor.camera2.ui.element.RotateImageView) bindings[6]
            , (com.hihonor.camera2.ui.element.RotateImageView) bindings[7]
            , (com.hihonor.camera2.ui.element.RotateImageView) bindings[8]
            , (com.hihonor.camera2.ui.element.AntiColorView) bindings[20]
            , (com.hihonor.camera2.ui.element.AntiColorView) bindings[19]
            , (com.hihonor.camera2.ui.element.AntiColorView) bindings[21]
            , (com.hihonor.camera2.ui.element.AntiColorView) bindings[23]
            , (com.hihonor.camera2.ui.element.AntiColorView) bindings[22]
            , (com.hihonor.camera2.ui.element.AntiColorView) bindings[24]
            , (com.hihonor.camera2.ui.element.AntiColorView) bindings[26]
            , (com.hihonor.camera2.ui.element.AntiColorView) bindings[25]
            , (com.hihonor.camera2.ui.element.AntiColorView) bindings[27]
            , (com.hihonor.camera2.ui.element.AntiColorView) bindings[17]
            , (com.hihonor.camera2.ui.element.AntiColorView) bindings[16]
            , (com.hihonor.camera2.ui.element.AntiColorView) bindings[18]
            , (com.hihonor.camera2.ui.element.AntiColorImageView) bindings[12]
            , (com.hihonor.camera2.ui.element.AntiColorTextView) bindings[13]
            );
        // The eleven views that receive bound values have their tags cleared once mapping is done,
        // so later code may use the tag slot freely.
        this.flipFullScreenButton.setTag(null);
        this.flipStentsSwitchVertical.setTag(null);
        this.liteGalleryFadingEdgeBottom.setTag(null);
        this.liteGalleryFadingEdgeLeft.setTag(null);
        this.liteGalleryFadingEdgeRight.setTag(null);
        this.liteGalleryFadingEdgeTop.setTag(null);
        this.liteGalleryHolder.setTag(null);
        this.stentsButtonArea.setTag(null);
        this.stentsSplitScreen.setTag(null);
        this.stentsSwitchScreenHorizontal.setTag(null);
        this.stentsSwitchScreenVertical.setTag(null);
        // Stores this binding on the root view so the binding can be looked up again from that
        // view.
        setRootTag(root);
        // Runs last, after every view field is assigned, so the first executeBindings finds all
        // views in place; it sets bit 59 and schedules that first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x800000000000000L;
        }
        // The rebind is requested after the lock is released; by then the bit is already stored
        // for executeBindings to see.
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
        if (16 == variableId) {
            setUiModel((BaseUiModel) variable);
        }
        else if (15 == variableId) {
            setSwitchType((ImageButtonData.SwitchType) variable);
        }
        else if (11 == variableId) {
            setLocation((Location) variable);
        }
        else if (18 == variableId) {
            setViewLabel((ViewLabel) variable);
        }
        else {
            // Unknown ids return false so the caller can tell this layout has no such variable.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLocation(@Nullable Location Location) {
        this.mLocation = Location;
    }
    @Override
    public void setSwitchType(@Nullable ImageButtonData.SwitchType SwitchType) {
        this.mSwitchType = SwitchType;
    }
    @Override
    public void setUiModel(@Nullable BaseUiModel UiModel) {
        this.mUiModel = UiModel;
        synchronized(this) {
            mDirtyFlags |= 0x80000000000000L;
        }
        // Tells listeners on this binding that variable 16 changed, the same id setVariable routes
        // to setUiModel.
        notifyPropertyChanged(16);
        super.requestRebind();
    }
    @Override
    public void setViewLabel(@Nullable ViewLabel viewLabel) {
        this.mViewLabel = viewLabel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelSWITCHSCREENHORIZONTALMarginTop((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeUiModelImageButtonDataHashMapGetViewLabelSWITCHSCREENVERTICALCurrentResource((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeUiModelImageButtonDataHashMapGetViewLabelSPLITSCREENCurrentResource((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 3 :
                return onChangeUiModelImageButtonDataHashMapGetViewLabelFLIPFULLSCREENAlpha((androidx.databinding.ObservableField<java.lang.Float>) object, fieldId);
            case 4 :
                return onChangeUiModelImageButtonDataHashMapGetViewLabelFLIPSWITCHSCREENVERTICALIsOn((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 5 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelSPLITSCREENWidth((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 6 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelFLIPSWITCHSCREENVERTICALVisible((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 7 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelFLIPFULLSCREENMarginTop((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 8 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelLITEGALLERYWidth((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 9 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelSPLITSCREENMarginTop((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 10 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelLITEGALLERY((androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo>) object, fieldId);
            case 11 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelSWITCHSCREENVERTICALMarginRight((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 12 :
                return onChangeUiModelImageButtonDataHashMapGetViewLabelSWITCHSCREENVERTICALIsOn((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 13 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelSWITCHSCREENVERTICALVisible((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 14 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelFLIPFULLSCREENMarginRight((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 15 :
                return onChangeUiModelImageButtonDataHashMapGetViewLabelSWITCHSCREENHORIZONTALCurrentResource((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 16 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelSWITCHSCREENVERTICALMarginLeft((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 17 :
                return onChangeUiModelImageButtonDataHashMapGetViewLabelSPLITSCREENIsOn((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 18 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelFLIPFULLSCREENVisible((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 19 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelSWITCHSCREENVERTICAL((androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo>) object, fieldId);
            case 20 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelSWITCHSCREENHORIZONTALHeight((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 21 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelLITEGALLERYAlpha((androidx.databinding.ObservableField<java.lang.Float>) object, fieldId);
            case 22 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelSPLITSCREEN((androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo>) object, fieldId);
            case 23 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelSWITCHSCREENHORIZONTALVisible((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 24 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelSWITCHSCREENHORIZONTAL((androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo>) object, fieldId);
            case 25 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelFLIPSWITCHSCREENVERTICALWidth((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 26 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelFLIPFULLSCREENMarginLeft((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 27 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelSWITCHSCREENVERTICALHeight((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 28 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelFLIPFULLSCREENHeight((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 29 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelLITEGALLERYHeight((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 30 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelLITEGALLERYMarginTop((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 31 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelSPLITSCREENMarginLeft((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 32 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelSPLITSCREENVisible((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 33 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelSPLITSCREENHeight((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 34 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelFLIPSWITCHSCREENVERTICALHeight((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 35 :
                return onChangeUiModelImageButtonDataHashMap((androidx.databinding.ObservableField<java.util.HashMap<com.hihonor.camera2.api.uiservice.ViewLabel, com.hihonor.camera2.ui.data.ImageButtonData>>) object, fieldId);
            case 36 :
                return onChangeUiModelImageButtonDataHashMapGetViewLabelSWITCHSCREENHORIZONTALIsOn((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 37 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelSWITCHSCREENHORIZONTALWidth((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 38 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelLITEGALLERYMarginLeft((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 39 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelFLIPSWITCHSCREENVERTICAL((androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo>) object, fieldId);
            case 40 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelFLIPSWITCHSCREENVERTICALMarginLeft((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 41 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelFLIPSWITCHSCREENVERTICALMarginRight((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 42 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelFLIPSWITCHSCREENVERTICALMarginTop((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 43 :
                return onChangeUiModelGalleryFadingEdgeLength((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 44 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelSWITCHSCREENVERTICALMarginTop((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 45 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelSWITCHSCREENVERTICALWidth((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 46 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelSWITCHSCREENHORIZONTALMarginRight((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 47 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelSWITCHSCREENHORIZONTALMarginLeft((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 48 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelFLIPFULLSCREENWidth((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 49 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelFLIPFULLSCREEN((androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo>) object, fieldId);
            case 50 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelSPLITSCREENMarginRight((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 51 :
                return onChangeUiModelImageButtonDataHashMapGetViewLabelFLIPFULLSCREENIsOn((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 52 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelLITEGALLERYVisible((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 53 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelLITEGALLERYMarginRight((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 54 :
                return onChangeUiModelImageButtonDataHashMapGetViewLabelFLIPSWITCHSCREENVERTICALCurrentResource((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
        }
        // Reached only for ids outside 0 to 54, which no registration in this class uses.
        return false;
    }
    /**
     * fieldId 0 is what an ObservableField reports when set() replaces its value; any other id
     * returns false and schedules nothing. The field argument is never read, since executeBindings
     * fetches the value again from the model. A hit sets bit 0 (0x1), which only re-reads
     * SWITCH_SCREEN_HORIZONTAL marginTop and reapplies it to stentsSwitchScreenHorizontal.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelSWITCHSCREENHORIZONTALMarginTop(androidx.databinding.ObservableField<java.lang.Integer> UiModelViewLayoutInfoMapGetViewLabelSWITCHSCREENHORIZONTALMarginTop, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 1 (0x2) marks the SWITCH_SCREEN_VERTICAL current resource. executeBindings re-reads both
     * that resource and the button's isOn value and calls ImageButtonData.setImage on
     * stentsSwitchScreenVertical, because setImage takes the two together.
     */
    private boolean onChangeUiModelImageButtonDataHashMapGetViewLabelSWITCHSCREENVERTICALCurrentResource(androidx.databinding.ObservableField<java.lang.Integer> UiModelImageButtonDataHashMapGetViewLabelSWITCHSCREENVERTICALCurrentResource, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 2 (0x4) marks the SPLIT_SCREEN current resource. The resource and isOn of that button
     * are re-read and stentsSplitScreen is redrawn through setImage; its size, margins and
     * listener are left alone.
     */
    private boolean onChangeUiModelImageButtonDataHashMapGetViewLabelSPLITSCREENCurrentResource(androidx.databinding.ObservableField<java.lang.Integer> UiModelImageButtonDataHashMapGetViewLabelSPLITSCREENCurrentResource, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 3 (0x8) marks the alpha held in the FLIP_FULL_SCREEN button data, not in its layout
     * info. Only the setAlpha call on flipFullScreenButton is redone, and only when the SDK level
     * is 11 or higher.
     */
    private boolean onChangeUiModelImageButtonDataHashMapGetViewLabelFLIPFULLSCREENAlpha(androidx.databinding.ObservableField<java.lang.Float> UiModelImageButtonDataHashMapGetViewLabelFLIPFULLSCREENAlpha, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 4 (0x10) marks the FLIP_SWITCH_SCREEN_VERTICAL isOn value. isOn and the current resource
     * are re-read, and setImage runs on flipStentsSwitchVertical.
     */
    private boolean onChangeUiModelImageButtonDataHashMapGetViewLabelFLIPSWITCHSCREENVERTICALIsOn(androidx.databinding.ObservableField<java.lang.Boolean> UiModelImageButtonDataHashMapGetViewLabelFLIPSWITCHSCREENVERTICALIsOn, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 5 (0x20) marks the SPLIT_SCREEN layout width; the pass re-reads it and calls
     * setLayoutWidth on stentsSplitScreen, nothing else.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelSPLITSCREENWidth(androidx.databinding.ObservableField<java.lang.Integer> UiModelViewLayoutInfoMapGetViewLabelSPLITSCREENWidth, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 6 (0x40) marks the FLIP_SWITCH_SCREEN_VERTICAL visible value, which goes straight to
     * setVisibility on flipStentsSwitchVertical.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelFLIPSWITCHSCREENVERTICALVisible(androidx.databinding.ObservableField<java.lang.Integer> UiModelViewLayoutInfoMapGetViewLabelFLIPSWITCHSCREENVERTICALVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 7 (0x80) marks the FLIP_FULL_SCREEN marginTop; only the top margin of
     * flipFullScreenButton is reapplied.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelFLIPFULLSCREENMarginTop(androidx.databinding.ObservableField<java.lang.Integer> UiModelViewLayoutInfoMapGetViewLabelFLIPFULLSCREENMarginTop, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 8 (0x100) marks the LITE_GALLERY width; only setLayoutWidth on liteGalleryHolder runs.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelLITEGALLERYWidth(androidx.databinding.ObservableField<java.lang.Integer> UiModelViewLayoutInfoMapGetViewLabelLITEGALLERYWidth, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 9 (0x200) marks the SPLIT_SCREEN marginTop; only the top margin of stentsSplitScreen is
     * reapplied.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelSPLITSCREENMarginTop(androidx.databinding.ObservableField<java.lang.Integer> UiModelViewLayoutInfoMapGetViewLabelSPLITSCREENMarginTop, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 10 (0x400) means a new ViewLayoutInfo was set for LITE_GALLERY. All seven gallery values
     * are re-read from it, and each property slot is re-registered on the new object's fields, so
     * later edits to those fields still reach this binding.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelLITEGALLERY(androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> UiModelViewLayoutInfoMapGetViewLabelLITEGALLERY, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 11 (0x800) marks the SWITCH_SCREEN_VERTICAL marginRight; only the right margin of
     * stentsSwitchScreenVertical is reapplied.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelSWITCHSCREENVERTICALMarginRight(androidx.databinding.ObservableField<java.lang.Integer> UiModelViewLayoutInfoMapGetViewLabelSWITCHSCREENVERTICALMarginRight, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 12 (0x1000) marks the SWITCH_SCREEN_VERTICAL isOn value; it shares its setImage call
     * with bit 1, so the resource is re-read as well.
     */
    private boolean onChangeUiModelImageButtonDataHashMapGetViewLabelSWITCHSCREENVERTICALIsOn(androidx.databinding.ObservableField<java.lang.Boolean> UiModelImageButtonDataHashMapGetViewLabelSWITCHSCREENVERTICALIsOn, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 13 (0x2000) marks the SWITCH_SCREEN_VERTICAL visible value, passed to setVisibility on
     * stentsSwitchScreenVertical.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelSWITCHSCREENVERTICALVisible(androidx.databinding.ObservableField<java.lang.Integer> UiModelViewLayoutInfoMapGetViewLabelSWITCHSCREENVERTICALVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 14 (0x4000) marks the FLIP_FULL_SCREEN marginRight; only the right margin of
     * flipFullScreenButton is reapplied.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelFLIPFULLSCREENMarginRight(androidx.databinding.ObservableField<java.lang.Integer> UiModelViewLayoutInfoMapGetViewLabelFLIPFULLSCREENMarginRight, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 15 (0x8000) marks the SWITCH_SCREEN_HORIZONTAL current resource; it shares its setImage
     * call on stentsSwitchScreenHorizontal with bit 36.
     */
    private boolean onChangeUiModelImageButtonDataHashMapGetViewLabelSWITCHSCREENHORIZONTALCurrentResource(androidx.databinding.ObservableField<java.lang.Integer> UiModelImageButtonDataHashMapGetViewLabelSWITCHSCREENHORIZONTALCurrentResource, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 16 (0x10000) marks the SWITCH_SCREEN_VERTICAL marginLeft; only the left margin of
     * stentsSwitchScreenVertical is reapplied.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelSWITCHSCREENVERTICALMarginLeft(androidx.databinding.ObservableField<java.lang.Integer> UiModelViewLayoutInfoMapGetViewLabelSWITCHSCREENVERTICALMarginLeft, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 17 (0x20000) marks the SPLIT_SCREEN isOn value; it shares its setImage call on
     * stentsSplitScreen with bit 2.
     */
    private boolean onChangeUiModelImageButtonDataHashMapGetViewLabelSPLITSCREENIsOn(androidx.databinding.ObservableField<java.lang.Boolean> UiModelImageButtonDataHashMapGetViewLabelSPLITSCREENIsOn, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 18 (0x40000) marks the FLIP_FULL_SCREEN visible value, passed to setVisibility on
     * flipFullScreenButton.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelFLIPFULLSCREENVisible(androidx.databinding.ObservableField<java.lang.Integer> UiModelViewLayoutInfoMapGetViewLabelFLIPFULLSCREENVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 19 (0x80000) means a new ViewLayoutInfo for SWITCH_SCREEN_VERTICAL. All six of its
     * values are re-read and their slots moved onto the new object's fields.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelSWITCHSCREENVERTICAL(androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> UiModelViewLayoutInfoMapGetViewLabelSWITCHSCREENVERTICAL, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 20 (0x100000) marks the SWITCH_SCREEN_HORIZONTAL height; only setLayoutHeight on
     * stentsSwitchScreenHorizontal runs.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelSWITCHSCREENHORIZONTALHeight(androidx.databinding.ObservableField<java.lang.Integer> UiModelViewLayoutInfoMapGetViewLabelSWITCHSCREENHORIZONTALHeight, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 21 (0x200000) marks the LITE_GALLERY alpha, applied to liteGalleryHolder only at SDK
     * level 11 or higher.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelLITEGALLERYAlpha(androidx.databinding.ObservableField<java.lang.Float> UiModelViewLayoutInfoMapGetViewLabelLITEGALLERYAlpha, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 22 (0x400000) means a new ViewLayoutInfo for SPLIT_SCREEN. All six of its values are
     * re-read and re-registered against the new object.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelSPLITSCREEN(androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> UiModelViewLayoutInfoMapGetViewLabelSPLITSCREEN, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 23 (0x800000) marks the SWITCH_SCREEN_HORIZONTAL visible value, passed to setVisibility
     * on stentsSwitchScreenHorizontal.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelSWITCHSCREENHORIZONTALVisible(androidx.databinding.ObservableField<java.lang.Integer> UiModelViewLayoutInfoMapGetViewLabelSWITCHSCREENHORIZONTALVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 24 (0x1000000) means a new ViewLayoutInfo for SWITCH_SCREEN_HORIZONTAL. All six of its
     * values are re-read and re-registered against the new object.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelSWITCHSCREENHORIZONTAL(androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> UiModelViewLayoutInfoMapGetViewLabelSWITCHSCREENHORIZONTAL, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 25 (0x2000000) marks the FLIP_SWITCH_SCREEN_VERTICAL width; only setLayoutWidth on
     * flipStentsSwitchVertical runs.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelFLIPSWITCHSCREENVERTICALWidth(androidx.databinding.ObservableField<java.lang.Integer> UiModelViewLayoutInfoMapGetViewLabelFLIPSWITCHSCREENVERTICALWidth, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 26 (0x4000000) marks the FLIP_FULL_SCREEN marginLeft; only the left margin of
     * flipFullScreenButton is reapplied.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelFLIPFULLSCREENMarginLeft(androidx.databinding.ObservableField<java.lang.Integer> UiModelViewLayoutInfoMapGetViewLabelFLIPFULLSCREENMarginLeft, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 27 (0x8000000) marks the SWITCH_SCREEN_VERTICAL height; only setLayoutHeight on
     * stentsSwitchScreenVertical runs.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelSWITCHSCREENVERTICALHeight(androidx.databinding.ObservableField<java.lang.Integer> UiModelViewLayoutInfoMapGetViewLabelSWITCHSCREENVERTICALHeight, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 28 (0x10000000) marks the FLIP_FULL_SCREEN height; only setLayoutHeight on
     * flipFullScreenButton runs.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelFLIPFULLSCREENHeight(androidx.databinding.ObservableField<java.lang.Integer> UiModelViewLayoutInfoMapGetViewLabelFLIPFULLSCREENHeight, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 29 (0x20000000) marks the LITE_GALLERY height; only setLayoutHeight on liteGalleryHolder
     * runs.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelLITEGALLERYHeight(androidx.databinding.ObservableField<java.lang.Integer> UiModelViewLayoutInfoMapGetViewLabelLITEGALLERYHeight, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 30 (0x40000000) marks the LITE_GALLERY marginTop; only the top margin of
     * liteGalleryHolder is reapplied.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelLITEGALLERYMarginTop(androidx.databinding.ObservableField<java.lang.Integer> UiModelViewLayoutInfoMapGetViewLabelLITEGALLERYMarginTop, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 31 (0x80000000) marks the SPLIT_SCREEN marginLeft. It is the first bit above 32 bits'
     * sign position, which is why every mask here is a long literal.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelSPLITSCREENMarginLeft(androidx.databinding.ObservableField<java.lang.Integer> UiModelViewLayoutInfoMapGetViewLabelSPLITSCREENMarginLeft, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 32 (0x100000000) marks the SPLIT_SCREEN visible value, passed to setVisibility on
     * stentsSplitScreen.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelSPLITSCREENVisible(androidx.databinding.ObservableField<java.lang.Integer> UiModelViewLayoutInfoMapGetViewLabelSPLITSCREENVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 33 (0x200000000) marks the SPLIT_SCREEN height; only setLayoutHeight on
     * stentsSplitScreen runs.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelSPLITSCREENHeight(androidx.databinding.ObservableField<java.lang.Integer> UiModelViewLayoutInfoMapGetViewLabelSPLITSCREENHeight, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 34 (0x400000000) marks the FLIP_SWITCH_SCREEN_VERTICAL height; only setLayoutHeight on
     * flipStentsSwitchVertical runs.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelFLIPSWITCHSCREENVERTICALHeight(androidx.databinding.ObservableField<java.lang.Integer> UiModelViewLayoutInfoMapGetViewLabelFLIPSWITCHSCREENVERTICALHeight, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 35 (0x800000000) means the whole button-data HashMap was replaced by set(). Every
     * button's image state, the flip full screen alpha and resources, and all five click listeners
     * are re-read, and every button slot is re-registered.
     */
    private boolean onChangeUiModelImageButtonDataHashMap(androidx.databinding.ObservableField<java.util.HashMap<com.hihonor.camera2.api.uiservice.ViewLabel, com.hihonor.camera2.ui.data.ImageButtonData>> uiModelImageButtonDataHashMap, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 36 (0x1000000000) marks the SWITCH_SCREEN_HORIZONTAL isOn value; it shares its setImage
     * call with bit 15.
     */
    private boolean onChangeUiModelImageButtonDataHashMapGetViewLabelSWITCHSCREENHORIZONTALIsOn(androidx.databinding.ObservableField<java.lang.Boolean> UiModelImageButtonDataHashMapGetViewLabelSWITCHSCREENHORIZONTALIsOn, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 37 (0x2000000000) marks the SWITCH_SCREEN_HORIZONTAL width; only setLayoutWidth on
     * stentsSwitchScreenHorizontal runs.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelSWITCHSCREENHORIZONTALWidth(androidx.databinding.ObservableField<java.lang.Integer> UiModelViewLayoutInfoMapGetViewLabelSWITCHSCREENHORIZONTALWidth, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 38 (0x4000000000) marks the LITE_GALLERY marginLeft; only the left margin of
     * liteGalleryHolder is reapplied.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelLITEGALLERYMarginLeft(androidx.databinding.ObservableField<java.lang.Integer> UiModelViewLayoutInfoMapGetViewLabelLITEGALLERYMarginLeft, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 39 (0x8000000000) means a new ViewLayoutInfo for FLIP_SWITCH_SCREEN_VERTICAL. All six of
     * its values are re-read and re-registered against the new object.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelFLIPSWITCHSCREENVERTICAL(androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> UiModelViewLayoutInfoMapGetViewLabelFLIPSWITCHSCREENVERTICAL, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 40 (0x10000000000) marks the FLIP_SWITCH_SCREEN_VERTICAL marginLeft; only the left
     * margin of flipStentsSwitchVertical is reapplied.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelFLIPSWITCHSCREENVERTICALMarginLeft(androidx.databinding.ObservableField<java.lang.Integer> UiModelViewLayoutInfoMapGetViewLabelFLIPSWITCHSCREENVERTICALMarginLeft, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 41 (0x20000000000) marks the FLIP_SWITCH_SCREEN_VERTICAL marginRight; only the right
     * margin of flipStentsSwitchVertical is reapplied.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelFLIPSWITCHSCREENVERTICALMarginRight(androidx.databinding.ObservableField<java.lang.Integer> UiModelViewLayoutInfoMapGetViewLabelFLIPSWITCHSCREENVERTICALMarginRight, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 42 (0x40000000000) marks the FLIP_SWITCH_SCREEN_VERTICAL marginTop; only the top margin
     * of flipStentsSwitchVertical is reapplied.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelFLIPSWITCHSCREENVERTICALMarginTop(androidx.databinding.ObservableField<java.lang.Integer> UiModelViewLayoutInfoMapGetViewLabelFLIPSWITCHSCREENVERTICALMarginTop, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 43 (0x80000000000) marks the model's fading edge length, which resizes all four
     * fading-edge views at once.
     */
    private boolean onChangeUiModelGalleryFadingEdgeLength(androidx.databinding.ObservableField<java.lang.Integer> uiModelGalleryFadingEdgeLength, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 44 (0x100000000000) marks the SWITCH_SCREEN_VERTICAL marginTop; only the top margin of
     * stentsSwitchScreenVertical is reapplied.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelSWITCHSCREENVERTICALMarginTop(androidx.databinding.ObservableField<java.lang.Integer> UiModelViewLayoutInfoMapGetViewLabelSWITCHSCREENVERTICALMarginTop, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 45 (0x200000000000) marks the SWITCH_SCREEN_VERTICAL width; only setLayoutWidth on
     * stentsSwitchScreenVertical runs.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelSWITCHSCREENVERTICALWidth(androidx.databinding.ObservableField<java.lang.Integer> UiModelViewLayoutInfoMapGetViewLabelSWITCHSCREENVERTICALWidth, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 46 (0x400000000000) marks the SWITCH_SCREEN_HORIZONTAL marginRight; only the right
     * margin of stentsSwitchScreenHorizontal is reapplied.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelSWITCHSCREENHORIZONTALMarginRight(androidx.databinding.ObservableField<java.lang.Integer> UiModelViewLayoutInfoMapGetViewLabelSWITCHSCREENHORIZONTALMarginRight, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 47 (0x800000000000) marks the SWITCH_SCREEN_HORIZONTAL marginLeft; only the left margin
     * of stentsSwitchScreenHorizontal is reapplied.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelSWITCHSCREENHORIZONTALMarginLeft(androidx.databinding.ObservableField<java.lang.Integer> UiModelViewLayoutInfoMapGetViewLabelSWITCHSCREENHORIZONTALMarginLeft, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 48 (0x1000000000000) marks the FLIP_FULL_SCREEN width; only setLayoutWidth on
     * flipFullScreenButton runs.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelFLIPFULLSCREENWidth(androidx.databinding.ObservableField<java.lang.Integer> UiModelViewLayoutInfoMapGetViewLabelFLIPFULLSCREENWidth, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 49 (0x2000000000000) means a new ViewLayoutInfo for FLIP_FULL_SCREEN. All six of its
     * values are re-read and re-registered against the new object.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelFLIPFULLSCREEN(androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> UiModelViewLayoutInfoMapGetViewLabelFLIPFULLSCREEN, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 50 (0x4000000000000) marks the SPLIT_SCREEN marginRight; only the right margin of
     * stentsSplitScreen is reapplied.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelSPLITSCREENMarginRight(androidx.databinding.ObservableField<java.lang.Integer> UiModelViewLayoutInfoMapGetViewLabelSPLITSCREENMarginRight, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 51 (0x8000000000000) marks the FLIP_FULL_SCREEN isOn value. It re-reads isOn and the
     * button resources array and calls ImageButtonData.setButton, not setImage, on
     * flipFullScreenButton.
     */
    private boolean onChangeUiModelImageButtonDataHashMapGetViewLabelFLIPFULLSCREENIsOn(androidx.databinding.ObservableField<java.lang.Boolean> UiModelImageButtonDataHashMapGetViewLabelFLIPFULLSCREENIsOn, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 52 (0x10000000000000) marks the LITE_GALLERY visible value, passed to setVisibility on
     * liteGalleryHolder.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelLITEGALLERYVisible(androidx.databinding.ObservableField<java.lang.Integer> UiModelViewLayoutInfoMapGetViewLabelLITEGALLERYVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 53 (0x20000000000000) marks the LITE_GALLERY marginRight; only the right margin of
     * liteGalleryHolder is reapplied.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelLITEGALLERYMarginRight(androidx.databinding.ObservableField<java.lang.Integer> UiModelViewLayoutInfoMapGetViewLabelLITEGALLERYMarginRight, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 54 (0x40000000000000) marks the FLIP_SWITCH_SCREEN_VERTICAL current resource, the
     * highest field slot. It shares its setImage call on flipStentsSwitchVertical with bit 4.
     */
    private boolean onChangeUiModelImageButtonDataHashMapGetViewLabelFLIPSWITCHSCREENVERTICALCurrentResource(androidx.databinding.ObservableField<java.lang.Integer> UiModelImageButtonDataHashMapGetViewLabelFLIPSWITCHSCREENVERTICALCurrentResource, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40000000000000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The lock covers only taking and clearing the mask. A change arriving during the rest of
        // the pass sets a fresh bit and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once so the whole pass works from one model even if setUiModel runs meanwhile.
        BaseUiModel uiModel = mUiModel;

        // values read from the image button data
        int splitScreenImageResource = 0;
        boolean splitScreenIsOn = false;
        // Click listeners stay null unless bit 35, 55 or 59 is set; their apply guard uses the
        // same three bits, so a null listener reaches a view only when the map or its entry is
        // missing.
        View.OnClickListener splitScreenClickListener = null;
        int switchScreenHorizontalImageResource = 0;
        boolean switchScreenHorizontalIsOn = false;
        View.OnClickListener switchScreenHorizontalClickListener = null;
        int switchScreenVerticalImageResource = 0;
        boolean switchScreenVerticalIsOn = false;
        View.OnClickListener switchScreenVerticalClickListener = null;
        float flipFullScreenAlpha = 0.0F;
        // Plain array taken from the flip full screen button data; it has no observable slot of
        // its own and is refreshed only together with that button's isOn value.
        int[] flipFullScreenButtonResources = null;
        boolean flipFullScreenIsOn = false;
        View.OnClickListener flipFullScreenClickListener = null;
        boolean flipSwitchVerticalIsOn = false;
        int flipSwitchVerticalImageResource = 0;
        View.OnClickListener flipSwitchVerticalClickListener = null;

        // One length feeds four views: the height of the top and bottom fading edges and the width
        // of the left and right ones.
        int galleryFadingEdgeLength = 0;

        // values read from the view layout info
        int liteGalleryWidth = 0;
        // Each layout group below holds the six ints of one label's ViewLayoutInfo; the lite
        // gallery group has alpha as a seventh value.
        float liteGalleryAlpha = 0.0F;
        int liteGalleryHeight = 0;
        int liteGalleryMarginTop = 0;
        int liteGalleryMarginLeft = 0;
        int liteGalleryVisible = 0;
        int liteGalleryMarginRight = 0;

        int switchVerticalMarginRight = 0;
        int switchVerticalVisible = 0;
        int switchVerticalMarginLeft = 0;
        int switchVerticalHeight = 0;
        int switchVerticalMarginTop = 0;
        int switchVerticalWidth = 0;

        int splitScreenWidth = 0;
        int splitScreenMarginTop = 0;
        int splitScreenMarginLeft = 0;
        int splitScreenVisible = 0;
        int splitScreenHeight = 0;
        int splitScreenMarginRight = 0;

        int switchHorizontalMarginTop = 0;
        int switchHorizontalHeight = 0;
        int switchHorizontalVisible = 0;
        int switchHorizontalWidth = 0;
        int switchHorizontalMarginRight = 0;
        int switchHorizontalMarginLeft = 0;

        int flipSwitchVerticalVisible = 0;
        int flipSwitchVerticalWidth = 0;
        int flipSwitchVerticalHeight = 0;
        int flipSwitchVerticalMarginLeft = 0;
        int flipSwitchVerticalMarginRight = 0;
        int flipSwitchVerticalMarginTop = 0;

        int flipFullScreenMarginTop = 0;
        int flipFullScreenMarginRight = 0;
        int flipFullScreenVisible = 0;
        int flipFullScreenMarginLeft = 0;
        int flipFullScreenHeight = 0;
        int flipFullScreenWidth = 0;

        // Bits 0 to 55 and bit 59. With an empty mask nothing is read, and every apply guard below
        // fails too, so no view is touched.
        if ((dirtyFlags & 0x8ffffffffffffffL) != 0) {
            // Collects every button-data bit: 1 to 4, 12, 15, 17, 35, 36, 51 and 54, plus 55 and
            // 59. The map is fetched only when one of them is set.
            if ((dirtyFlags & 0x8c800180002901eL) != 0) {
                ObservableField<HashMap<ViewLabel, ImageButtonData>> uiModelImageButtonDataHashMap = null;
                if (uiModel != null) {
                    uiModelImageButtonDataHashMap = uiModel.getImageButtonDataHashMap();
                }
                // Registers the map's field in slot 35 so that replacing the HashMap with set()
                // comes back as bit 35. Changing the HashMap in place sends no notification; only
                // set() on the field does.
                updateRegistration(35, uiModelImageButtonDataHashMap);
                HashMap<ViewLabel, ImageButtonData> imageButtonDataMap = null;
                if (uiModelImageButtonDataHashMap != null) {
                    imageButtonDataMap = uiModelImageButtonDataHashMap.get();
                }

                // Split screen guard: bits 2 and 17 plus 35, 55 and 59. Example: set() on that
                // button's isOn field sets 0x20000, which passes the guards above and this one.
                // Both resource and isOn are re-read for setImage, while the listener guard fails,
                // so the view keeps its listener.
                if ((dirtyFlags & 0x880000800020004L) != 0) {
                    ImageButtonData buttonData = imageButtonDataMap != null ? imageButtonDataMap.get(ViewLabel.SPLIT_SCREEN) : null;
                    ObservableField<Integer> currentResource = null;
                    ObservableField<Boolean> isOn = null;
                    if (buttonData != null) {
                        currentResource = buttonData.getCurrentResource();
                        isOn = buttonData.isOn();
                    }
                    // Re-registering every pass moves the slots onto the fields of whatever
                    // ImageButtonData the map now holds; with no entry, null is passed and the
                    // slot is cleared.
                    updateRegistration(2, currentResource);
                    updateRegistration(17, isOn);
                    // safeUnbox turns a null Integer or Boolean into 0 or false, so a missing
                    // entry draws with resource 0 and off.
                    splitScreenImageResource = safeUnbox(currentResource != null ? currentResource.get() : null);
                    splitScreenIsOn = safeUnbox(isOn != null ? isOn.get() : null);
                    // The listener is a plain getter with no observable slot, so it is read only
                    // on a map, model or full refresh, never on a resource or isOn change.
                    if ((dirtyFlags & 0x880000800000000L) != 0 && buttonData != null) {
                        splitScreenClickListener = buttonData.getOnClickListener();
                    }
                }
                // Switch screen horizontal guard: bits 15 and 36 plus 35, 55 and 59.
                if ((dirtyFlags & 0x880001800008000L) != 0) {
                    ImageButtonData buttonData = imageButtonDataMap != null ? imageButtonDataMap.get(ViewLabel.SWITCH_SCREEN_HORIZONTAL) : null;
                    ObservableField<Integer> currentResource = null;
                    ObservableField<Boolean> isOn = null;
                    if (buttonData != null) {
                        currentResource = buttonData.getCurrentResource();
                        isOn = buttonData.isOn();
                    }
                    updateRegistration(15, currentResource);
                    updateRegistration(36, isOn);
                    switchScreenHorizontalImageResource = safeUnbox(currentResource != null ? currentResource.get() : null);
                    switchScreenHorizontalIsOn = safeUnbox(isOn != null ? isOn.get() : null);
                    if ((dirtyFlags & 0x880000800000000L) != 0 && buttonData != null) {
                        switchScreenHorizontalClickListener = buttonData.getOnClickListener();
                    }
                }
                // Switch screen vertical guard: bits 1 and 12 plus 35, 55 and 59.
                if ((dirtyFlags & 0x880000800001002L) != 0) {
                    ImageButtonData buttonData = imageButtonDataMap != null ? imageButtonDataMap.get(ViewLabel.SWITCH_SCREEN_VERTICAL) : null;
                    ObservableField<Integer> currentResource = null;
                    ObservableField<Boolean> isOn = null;
                    if (buttonData != null) {
                        currentResource = buttonData.getCurrentResource();
                        isOn = buttonData.isOn();
                    }
                    updateRegistration(1, currentResource);
                    updateRegistration(12, isOn);
                    switchScreenVerticalImageResource = safeUnbox(currentResource != null ? currentResource.get() : null);
                    switchScreenVerticalIsOn = safeUnbox(isOn != null ? isOn.get() : null);
                    if ((dirtyFlags & 0x880000800000000L) != 0 && buttonData != null) {
                        switchScreenVerticalClickListener = buttonData.getOnClickListener();
                    }
                }
                // The union of the alpha guard (bit 3) and the button guard (bit 51); the map
                // lookup is done once and shared by the three blocks below.
                if ((dirtyFlags & 0x888000800000008L) != 0) {
                    ImageButtonData buttonData = imageButtonDataMap != null ? imageButtonDataMap.get(ViewLabel.FLIP_FULL_SCREEN) : null;
                    if ((dirtyFlags & 0x880000800000008L) != 0) {
                        ObservableField<Float> alpha = buttonData != null ? buttonData.getAlpha() : null;
                        updateRegistration(3, alpha);
                        flipFullScreenAlpha = safeUnbox(alpha != null ? alpha.get() : null);
                    }
                    // getButtonResources is read only here, so the array handed to setButton is
                    // refreshed by bits 51, 35, 55 or 59 and not by an alpha change.
                    if ((dirtyFlags & 0x888000800000000L) != 0) {
                        ObservableField<Boolean> isOn = null;
                        if (buttonData != null) {
                            flipFullScreenButtonResources = buttonData.getButtonResources();
                            isOn = buttonData.isOn();
                        }
                        updateRegistration(51, isOn);
                        flipFullScreenIsOn = safeUnbox(isOn != null ? isOn.get() : null);
                    }
                    if ((dirtyFlags & 0x880000800000000L) != 0 && buttonData != null) {
                        flipFullScreenClickListener = buttonData.getOnClickListener();
                    }
                }
                // Flip switch vertical guard: bits 4 and 54 plus 35, 55 and 59; it draws through
                // setImage like the other image buttons.
                if ((dirtyFlags & 0x8c0000800000010L) != 0) {
                    ImageButtonData buttonData = imageButtonDataMap != null ? imageButtonDataMap.get(ViewLabel.FLIP_SWITCH_SCREEN_VERTICAL) : null;
                    ObservableField<Boolean> isOn = null;
                    ObservableField<Integer> currentResource = null;
                    if (buttonData != null) {
                        isOn = buttonData.isOn();
                        currentResource = buttonData.getCurrentResource();
                    }
                    updateRegistration(4, isOn);
                    updateRegistration(54, currentResource);
                    flipSwitchVerticalIsOn = safeUnbox(isOn != null ? isOn.get() : null);
                    flipSwitchVerticalImageResource = safeUnbox(currentResource != null ? currentResource.get() : null);
                    if ((dirtyFlags & 0x880000800000000L) != 0 && buttonData != null) {
                        flipSwitchVerticalClickListener = buttonData.getOnClickListener();
                    }
                }
            }
            // Bit 43 plus 55 and 59; the model's field is registered in slot 43.
            if ((dirtyFlags & 0x880080000000000L) != 0) {
                ObservableField<Integer> uiModelGalleryFadingEdgeLength = null;
                if (uiModel != null) {
                    uiModelGalleryFadingEdgeLength = uiModel.getGalleryFadingEdgeLength();
                }
                updateRegistration(43, uiModelGalleryFadingEdgeLength);
                galleryFadingEdgeLength = safeUnbox(uiModelGalleryFadingEdgeLength != null ? uiModelGalleryFadingEdgeLength.get() : null);
            }
            // The union of all layout bits. The layout map is a plain HashMap with no registration
            // of its own; only the ObservableField<ViewLayoutInfo> under each label is observed.
            if ((dirtyFlags & 0x8b7f7e7fffd6fe1L) != 0) {
                HashMap<ViewLabel, ObservableField<ViewLayoutInfo>> viewLayoutInfoMap = null;
                if (uiModel != null) {
                    viewLayoutInfoMap = uiModel.getViewLayoutInfoMap();
                }

                // Lite gallery guard: container slot 10 plus its seven property slots. A container
                // change re-reads all seven values, because a new ViewLayoutInfo brings new
                // property fields that must be registered.
                if ((dirtyFlags & 0x8b0004060200500L) != 0) {
                    ObservableField<ViewLayoutInfo> layoutField = viewLayoutInfoMap != null ? viewLayoutInfoMap.get(ViewLabel.LITE_GALLERY) : null;
                    updateRegistration(10, layoutField);
                    // With no entry or a null ViewLayoutInfo, every property below reads as 0, so
                    // the holder gets zero size, zero margins, alpha 0 and visibility 0
                    // (View.VISIBLE).
                    ViewLayoutInfo info = layoutField != null ? layoutField.get() : null;
                    // Guard is bits 8 and 10 plus 55 and 59. Example: set(720) on the gallery
                    // width field sets 0x100, so only this block and
                    // setLayoutWidth(liteGalleryHolder, 720) run among the gallery steps.
                    if ((dirtyFlags & 0x880000000000500L) != 0) {
                        ObservableField<Integer> width = info != null ? info.getWidth() : null;
                        updateRegistration(8, width);
                        liteGalleryWidth = safeUnbox(width != null ? width.get() : null);
                    }
                    if ((dirtyFlags & 0x880000000200400L) != 0) {
                        ObservableField<Float> alpha = info != null ? info.getAlpha() : null;
                        updateRegistration(21, alpha);
                        liteGalleryAlpha = safeUnbox(alpha != null ? alpha.get() : null);
                    }
                    if ((dirtyFlags & 0x880000020000400L) != 0) {
                        ObservableField<Integer> height = info != null ? info.getHeight() : null;
                        updateRegistration(29, height);
                        liteGalleryHeight = safeUnbox(height != null ? height.get() : null);
                    }
                    if ((dirtyFlags & 0x880000040000400L) != 0) {
                        ObservableField<Integer> marginTop = info != null ? info.getMarginTop() : null;
                        updateRegistration(30, marginTop);
                        liteGalleryMarginTop = safeUnbox(marginTop != null ? marginTop.get() : null);
                    }
                    if ((dirtyFlags & 0x880004000000400L) != 0) {
                        ObservableField<Integer> marginLeft = info != null ? info.getMarginLeft() : null;
                        updateRegistration(38, marginLeft);
                        liteGalleryMarginLeft = safeUnbox(marginLeft != null ? marginLeft.get() : null);
                    }
                    if ((dirtyFlags & 0x890000000000400L) != 0) {
                        ObservableField<Integer> visible = info != null ? info.getVisible() : null;
                        updateRegistration(52, visible);
                        liteGalleryVisible = safeUnbox(visible != null ? visible.get() : null);
                    }
                    if ((dirtyFlags & 0x8a0000000000400L) != 0) {
                        ObservableField<Integer> marginRight = info != null ? info.getMarginRight() : null;
                        updateRegistration(53, marginRight);
                        liteGalleryMarginRight = safeUnbox(marginRight != null ? marginRight.get() : null);
                    }
                }
                // Switch screen vertical layout: container slot 19 plus six property slots; each
                // sub-guard pairs one property bit with bit 19.
                if ((dirtyFlags & 0x880300008092800L) != 0) {
                    ObservableField<ViewLayoutInfo> layoutField = viewLayoutInfoMap != null ? viewLayoutInfoMap.get(ViewLabel.SWITCH_SCREEN_VERTICAL) : null;
                    updateRegistration(19, layoutField);
                    ViewLayoutInfo info = layoutField != null ? layoutField.get() : null;
                    // Guard is bits 11 and 19 plus 55 and 59; the same pattern holds for the five
                    // blocks after it with bits 13, 16, 27, 44 and 45.
                    if ((dirtyFlags & 0x880000000080800L) != 0) {
                        ObservableField<Integer> marginRight = info != null ? info.getMarginRight() : null;
                        updateRegistration(11, marginRight);
                        switchVerticalMarginRight = safeUnbox(marginRight != null ? marginRight.get() : null);
                    }
                    if ((dirtyFlags & 0x880000000082000L) != 0) {
                        ObservableField<Integer> visible = info != null ? info.getVisible() : null;
                        updateRegistration(13, visible);
                        switchVerticalVisible = safeUnbox(visible != null ? visible.get() : null);
                    }
                    if ((dirtyFlags & 0x880000000090000L) != 0) {
                        ObservableField<Integer> marginLeft = info != null ? info.getMarginLeft() : null;
                        updateRegistration(16, marginLeft);
                        switchVerticalMarginLeft = safeUnbox(marginLeft != null ? marginLeft.get() : null);
                    }
                    if ((dirtyFlags & 0x880000008080000L) != 0) {
                        ObservableField<Integer> height = info != null ? info.getHeight() : null;
                        updateRegistration(27, height);
                        switchVerticalHeight = safeUnbox(height != null ? height.get() : null);
                    }
                    if ((dirtyFlags & 0x880100000080000L) != 0) {
                        ObservableField<Integer> marginTop = info != null ? info.getMarginTop() : null;
                        updateRegistration(44, marginTop);
                        switchVerticalMarginTop = safeUnbox(marginTop != null ? marginTop.get() : null);
                    }
                    if ((dirtyFlags & 0x880200000080000L) != 0) {
                        ObservableField<Integer> width = info != null ? info.getWidth() : null;
                        updateRegistration(45, width);
                        switchVerticalWidth = safeUnbox(width != null ? width.get() : null);
                    }
                }
                // Split screen layout: container slot 22 plus property slots 5, 9, 31, 32, 33 and
                // 50.
                if ((dirtyFlags & 0x884000380400220L) != 0) {
                    ObservableField<ViewLayoutInfo> layoutField = viewLayoutInfoMap != null ? viewLayoutInfoMap.get(ViewLabel.SPLIT_SCREEN) : null;
                    updateRegistration(22, layoutField);
                    ViewLayoutInfo info = layoutField != null ? layoutField.get() : null;
                    if ((dirtyFlags & 0x880000000400020L) != 0) {
                        ObservableField<Integer> width = info != null ? info.getWidth() : null;
                        updateRegistration(5, width);
                        splitScreenWidth = safeUnbox(width != null ? width.get() : null);
                    }
                    if ((dirtyFlags & 0x880000000400200L) != 0) {
                        ObservableField<Integer> marginTop = info != null ? info.getMarginTop() : null;
                        updateRegistration(9, marginTop);
                        splitScreenMarginTop = safeUnbox(marginTop != null ? marginTop.get() : null);
                    }
                    if ((dirtyFlags & 0x880000080400000L) != 0) {
                        ObservableField<Integer> marginLeft = info != null ? info.getMarginLeft() : null;
                        updateRegistration(31, marginLeft);
                        splitScreenMarginLeft = safeUnbox(marginLeft != null ? marginLeft.get() : null);
                    }
                    if ((dirtyFlags & 0x880000100400000L) != 0) {
                        ObservableField<Integer> visible = info != null ? info.getVisible() : null;
                        updateRegistration(32, visible);
                        splitScreenVisible = safeUnbox(visible != null ? visible.get() : null);
                    }
                    if ((dirtyFlags & 0x880000200400000L) != 0) {
                        ObservableField<Integer> height = info != null ? info.getHeight() : null;
                        updateRegistration(33, height);
                        splitScreenHeight = safeUnbox(height != null ? height.get() : null);
                    }
                    if ((dirtyFlags & 0x884000000400000L) != 0) {
                        ObservableField<Integer> marginRight = info != null ? info.getMarginRight() : null;
                        updateRegistration(50, marginRight);
                        splitScreenMarginRight = safeUnbox(marginRight != null ? marginRight.get() : null);
                    }
                }
                // Switch screen horizontal layout: container slot 24 plus property slots 0, 20,
                // 23, 37, 46 and 47.
                if ((dirtyFlags & 0x880c02001900001L) != 0) {
                    ObservableField<ViewLayoutInfo> layoutField = viewLayoutInfoMap != null ? viewLayoutInfoMap.get(ViewLabel.SWITCH_SCREEN_HORIZONTAL) : null;
                    updateRegistration(24, layoutField);
                    ViewLayoutInfo info = layoutField != null ? layoutField.get() : null;
                    // Bit 0 shares this guard with container bit 24, so a new ViewLayoutInfo for
                    // the label also refreshes the top margin.
                    if ((dirtyFlags & 0x880000001000001L) != 0) {
                        ObservableField<Integer> marginTop = info != null ? info.getMarginTop() : null;
                        updateRegistration(0, marginTop);
                        switchHorizontalMarginTop = safeUnbox(marginTop != null ? marginTop.get() : null);
                    }
                    if ((dirtyFlags & 0x880000001100000L) != 0) {
                        ObservableField<Integer> height = info != null ? info.getHeight() : null;
                        updateRegistration(20, height);
                        switchHorizontalHeight = safeUnbox(height != null ? height.get() : null);
                    }
                    if ((dirtyFlags & 0x880000001800000L) != 0) {
                        ObservableField<Integer> visible = info != null ? info.getVisible() : null;
                        updateRegistration(23, visible);
                        switchHorizontalVisible = safeUnbox(visible != null ? visible.get() : null);
                    }
                    if ((dirtyFlags & 0x880002001000000L) != 0) {
                        ObservableField<Integer> width = info != null ? info.getWidth() : null;
                        updateRegistration(37, width);
                        switchHorizontalWidth = safeUnbox(width != null ? width.get() : null);
                    }
                    if ((dirtyFlags & 0x880400001000000L) != 0) {
                        ObservableField<Integer> marginRight = info != null ? info.getMarginRight() : null;
                        updateRegistration(46, marginRight);
                        switchHorizontalMarginRight = safeUnbox(marginRight != null ? marginRight.get() : null);
                    }
                    if ((dirtyFlags & 0x880800001000000L) != 0) {
                        ObservableField<Integer> marginLeft = info != null ? info.getMarginLeft() : null;
                        updateRegistration(47, marginLeft);
                        switchHorizontalMarginLeft = safeUnbox(marginLeft != null ? marginLeft.get() : null);
                    }
                }
                // Flip switch vertical layout: container slot 39 plus property slots 6, 25, 34,
                // 40, 41 and 42.
                if ((dirtyFlags & 0x880078402000040L) != 0) {
                    ObservableField<ViewLayoutInfo> layoutField = viewLayoutInfoMap != null ? viewLayoutInfoMap.get(ViewLabel.FLIP_SWITCH_SCREEN_VERTICAL) : null;
                    updateRegistration(39, layoutField);
                    ViewLayoutInfo info = layoutField != null ? layoutField.get() : null;
                    if ((dirtyFlags & 0x880008000000040L) != 0) {
                        ObservableField<Integer> visible = info != null ? info.getVisible() : null;
                        updateRegistration(6, visible);
                        flipSwitchVerticalVisible = safeUnbox(visible != null ? visible.get() : null);
                    }
                    if ((dirtyFlags & 0x880008002000000L) != 0) {
                        ObservableField<Integer> width = info != null ? info.getWidth() : null;
                        updateRegistration(25, width);
                        flipSwitchVerticalWidth = safeUnbox(width != null ? width.get() : null);
                    }
                    if ((dirtyFlags & 0x880008400000000L) != 0) {
                        ObservableField<Integer> height = info != null ? info.getHeight() : null;
                        updateRegistration(34, height);
                        flipSwitchVerticalHeight = safeUnbox(height != null ? height.get() : null);
                    }
                    if ((dirtyFlags & 0x880018000000000L) != 0) {
                        ObservableField<Integer> marginLeft = info != null ? info.getMarginLeft() : null;
                        updateRegistration(40, marginLeft);
                        flipSwitchVerticalMarginLeft = safeUnbox(marginLeft != null ? marginLeft.get() : null);
                    }
                    if ((dirtyFlags & 0x880028000000000L) != 0) {
                        ObservableField<Integer> marginRight = info != null ? info.getMarginRight() : null;
                        updateRegistration(41, marginRight);
                        flipSwitchVerticalMarginRight = safeUnbox(marginRight != null ? marginRight.get() : null);
                    }
                    if ((dirtyFlags & 0x880048000000000L) != 0) {
                        ObservableField<Integer> marginTop = info != null ? info.getMarginTop() : null;
                        updateRegistration(42, marginTop);
                        flipSwitchVerticalMarginTop = safeUnbox(marginTop != null ? marginTop.get() : null);
                    }
                }
                // Flip full screen layout: container slot 49 plus property slots 7, 14, 18, 26, 28
                // and 48.
                if ((dirtyFlags & 0x883000014044080L) != 0) {
                    ObservableField<ViewLayoutInfo> layoutField = viewLayoutInfoMap != null ? viewLayoutInfoMap.get(ViewLabel.FLIP_FULL_SCREEN) : null;
                    updateRegistration(49, layoutField);
                    ViewLayoutInfo info = layoutField != null ? layoutField.get() : null;
                    if ((dirtyFlags & 0x882000000000080L) != 0) {
                        ObservableField<Integer> marginTop = info != null ? info.getMarginTop() : null;
                        updateRegistration(7, marginTop);
                        flipFullScreenMarginTop = safeUnbox(marginTop != null ? marginTop.get() : null);
                    }
                    if ((dirtyFlags & 0x882000000004000L) != 0) {
                        ObservableField<Integer> marginRight = info != null ? info.getMarginRight() : null;
                        updateRegistration(14, marginRight);
                        flipFullScreenMarginRight = safeUnbox(marginRight != null ? marginRight.get() : null);
                    }
                    if ((dirtyFlags & 0x882000000040000L) != 0) {
                        ObservableField<Integer> visible = info != null ? info.getVisible() : null;
                        updateRegistration(18, visible);
                        flipFullScreenVisible = safeUnbox(visible != null ? visible.get() : null);
                    }
                    if ((dirtyFlags & 0x882000004000000L) != 0) {
                        ObservableField<Integer> marginLeft = info != null ? info.getMarginLeft() : null;
                        updateRegistration(26, marginLeft);
                        flipFullScreenMarginLeft = safeUnbox(marginLeft != null ? marginLeft.get() : null);
                    }
                    if ((dirtyFlags & 0x882000010000000L) != 0) {
                        ObservableField<Integer> height = info != null ? info.getHeight() : null;
                        updateRegistration(28, height);
                        flipFullScreenHeight = safeUnbox(height != null ? height.get() : null);
                    }
                    if ((dirtyFlags & 0x883000000000000L) != 0) {
                        ObservableField<Integer> width = info != null ? info.getWidth() : null;
                        updateRegistration(48, width);
                        flipFullScreenWidth = safeUnbox(width != null ? width.get() : null);
                    }
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x883000000000000L) != 0) {
            // Apply phase: each call reuses the read guard of its value. For example, width 0 is
            // pushed to flipFullScreenButton only if bit 48, 49, 55 or 59 was set and the width
            // was re-read in that pass.
            ViewBindingAdapterExt.setLayoutWidth(this.flipFullScreenButton, flipFullScreenWidth);
        }
        // Height of flipFullScreenButton, guarded by bits 28 and 49 plus 55 and 59, the same bits
        // that read it.
        if ((dirtyFlags & 0x882000010000000L) != 0) {
            ViewBindingAdapterExt.setLayoutHeight(this.flipFullScreenButton, flipFullScreenHeight);
        }
        if ((dirtyFlags & 0x882000004000000L) != 0) {
            ViewBindingAdapterExt.setMarginLeft(this.flipFullScreenButton, flipFullScreenMarginLeft);
        }
        if ((dirtyFlags & 0x882000000004000L) != 0) {
            ViewBindingAdapterExt.setMarginRight(this.flipFullScreenButton, flipFullScreenMarginRight);
        }
        if ((dirtyFlags & 0x882000000000080L) != 0) {
            ViewBindingAdapterExt.setMarginTop(this.flipFullScreenButton, flipFullScreenMarginTop);
        }
        // All five listeners are replaced together under bits 35, 55 and 59. A button with no map
        // entry gets a null listener, which clears whatever listener it had.
        if ((dirtyFlags & 0x880000800000000L) != 0) {
            this.flipFullScreenButton.setOnClickListener(flipFullScreenClickListener);
            this.flipStentsSwitchVertical.setOnClickListener(flipSwitchVerticalClickListener);
            this.stentsSplitScreen.setOnClickListener(splitScreenClickListener);
            this.stentsSwitchScreenHorizontal.setOnClickListener(switchScreenHorizontalClickListener);
            this.stentsSwitchScreenVertical.setOnClickListener(switchScreenVerticalClickListener);
        }
        // View.setAlpha needs SDK level 11, so the call is skipped below it and the view keeps its
        // old alpha.
        if ((dirtyFlags & 0x880000800000008L) != 0 && getBuildSdkInt() >= 11) {
            this.flipFullScreenButton.setAlpha(flipFullScreenAlpha);
        }
        if ((dirtyFlags & 0x882000000040000L) != 0) {
            // The int from the model goes straight to setVisibility, so the model must hold
            // View.VISIBLE, INVISIBLE or GONE; a missing value gives 0, which is VISIBLE.
            this.flipFullScreenButton.setVisibility(flipFullScreenVisible);
        }
        if ((dirtyFlags & 0x888000800000000L) != 0) {
            // Uses the resources array and isOn; the array can be null when the button data is
            // missing, and it is handed on as is.
            ImageButtonData.setButton(this.flipFullScreenButton, flipFullScreenButtonResources, flipFullScreenIsOn);
        }
        // Size, margins and visibility of flipStentsSwitchVertical follow, each under the read
        // guard of its value and so each tied to container bit 39.
        if ((dirtyFlags & 0x880008002000000L) != 0) {
            ViewBindingAdapterExt.setLayoutWidth(this.flipStentsSwitchVertical, flipSwitchVerticalWidth);
        }
        if ((dirtyFlags & 0x880008400000000L) != 0) {
            ViewBindingAdapterExt.setLayoutHeight(this.flipStentsSwitchVertical, flipSwitchVerticalHeight);
        }
        if ((dirtyFlags & 0x880018000000000L) != 0) {
            ViewBindingAdapterExt.setMarginLeft(this.flipStentsSwitchVertical, flipSwitchVerticalMarginLeft);
        }
        if ((dirtyFlags & 0x880048000000000L) != 0) {
            ViewBindingAdapterExt.setMarginTop(this.flipStentsSwitchVertical, flipSwitchVerticalMarginTop);
        }
        if ((dirtyFlags & 0x880028000000000L) != 0) {
            ViewBindingAdapterExt.setMarginRight(this.flipStentsSwitchVertical, flipSwitchVerticalMarginRight);
        }
        if ((dirtyFlags & 0x880008000000040L) != 0) {
            this.flipStentsSwitchVertical.setVisibility(flipSwitchVerticalVisible);
        }
        if ((dirtyFlags & 0x8c0000800000010L) != 0) {
            // Resource and isOn are applied together, so a change to either bit 4 or bit 54
            // redraws the image with both current values.
            ImageButtonData.setImage(this.flipStentsSwitchVertical, flipSwitchVerticalImageResource, flipSwitchVerticalIsOn);
        }
        // Example: a fading edge length of 48 makes the top and bottom edges 48 high and the left
        // and right edges 48 wide.
        if ((dirtyFlags & 0x880080000000000L) != 0) {
            ViewBindingAdapterExt.setLayoutHeight(this.liteGalleryFadingEdgeBottom, galleryFadingEdgeLength);
            ViewBindingAdapterExt.setLayoutWidth(this.liteGalleryFadingEdgeLeft, galleryFadingEdgeLength);
            ViewBindingAdapterExt.setLayoutWidth(this.liteGalleryFadingEdgeRight, galleryFadingEdgeLength);
            ViewBindingAdapterExt.setLayoutHeight(this.liteGalleryFadingEdgeTop, galleryFadingEdgeLength);
        }
        // The gallery holder's width, height, margins, alpha and visibility follow, each tied to
        // container bit 10 so a new ViewLayoutInfo refreshes all of them.
        if ((dirtyFlags & 0x880000000000500L) != 0) {
            ViewBindingAdapterExt.setLayoutWidth(this.liteGalleryHolder, liteGalleryWidth);
        }
        if ((dirtyFlags & 0x880000020000400L) != 0) {
            ViewBindingAdapterExt.setLayoutHeight(this.liteGalleryHolder, liteGalleryHeight);
        }
        if ((dirtyFlags & 0x880004000000400L) != 0) {
            ViewBindingAdapterExt.setMarginLeft(this.liteGalleryHolder, liteGalleryMarginLeft);
        }
        if ((dirtyFlags & 0x8a0000000000400L) != 0) {
            ViewBindingAdapterExt.setMarginRight(this.liteGalleryHolder, liteGalleryMarginRight);
        }
        if ((dirtyFlags & 0x880000040000400L) != 0) {
            ViewBindingAdapterExt.setMarginTop(this.liteGalleryHolder, liteGalleryMarginTop);
        }
        // Same SDK level 11 check as the flip full screen alpha; below it the holder keeps its
        // alpha.
        if ((dirtyFlags & 0x880000000200400L) != 0 && getBuildSdkInt() >= 11) {
            this.liteGalleryHolder.setAlpha(liteGalleryAlpha);
        }
        if ((dirtyFlags & 0x890000000000400L) != 0) {
            this.liteGalleryHolder.setVisibility(liteGalleryVisible);
        }
        // stentsSplitScreen layout values follow, each tied to container bit 22.
        if ((dirtyFlags & 0x880000000400020L) != 0) {
            ViewBindingAdapterExt.setLayoutWidth(this.stentsSplitScreen, splitScreenWidth);
        }
        if ((dirtyFlags & 0x880000200400000L) != 0) {
            ViewBindingAdapterExt.setLayoutHeight(this.stentsSplitScreen, splitScreenHeight);
        }
        if ((dirtyFlags & 0x880000080400000L) != 0) {
            ViewBindingAdapterExt.setMarginLeft(this.stentsSplitScreen, splitScreenMarginLeft);
        }
        if ((dirtyFlags & 0x884000000400000L) != 0) {
            ViewBindingAdapterExt.setMarginRight(this.stentsSplitScreen, splitScreenMarginRight);
        }
        if ((dirtyFlags & 0x880000000400200L) != 0) {
            ViewBindingAdapterExt.setMarginTop(this.stentsSplitScreen, splitScreenMarginTop);
        }
        if ((dirtyFlags & 0x880000100400000L) != 0) {
            this.stentsSplitScreen.setVisibility(splitScreenVisible);
        }
        // Drawn from the split screen button data, not its layout info; the guard carries bits 2
        // and 17.
        if ((dirtyFlags & 0x880000800020004L) != 0) {
            ImageButtonData.setImage(this.stentsSplitScreen, splitScreenImageResource, splitScreenIsOn);
        }
        // stentsSwitchScreenHorizontal layout values follow, each tied to container bit 24.
        if ((dirtyFlags & 0x880002001000000L) != 0) {
            ViewBindingAdapterExt.setLayoutWidth(this.stentsSwitchScreenHorizontal, switchHorizontalWidth);
        }
        if ((dirtyFlags & 0x880000001100000L) != 0) {
            ViewBindingAdapterExt.setLayoutHeight(this.stentsSwitchScreenHorizontal, switchHorizontalHeight);
        }
        if ((dirtyFlags & 0x880800001000000L) != 0) {
            ViewBindingAdapterExt.setMarginLeft(this.stentsSwitchScreenHorizontal, switchHorizontalMarginLeft);
        }
        if ((dirtyFlags & 0x880400001000000L) != 0) {
            ViewBindingAdapterExt.setMarginRight(this.stentsSwitchScreenHorizontal, switchHorizontalMarginRight);
        }
        if ((dirtyFlags & 0x880000001000001L) != 0) {
            ViewBindingAdapterExt.setMarginTop(this.stentsSwitchScreenHorizontal, switchHorizontalMarginTop);
        }
        if ((dirtyFlags & 0x880000001800000L) != 0) {
            this.stentsSwitchScreenHorizontal.setVisibility(switchHorizontalVisible);
        }
        // Resource and state for stentsSwitchScreenHorizontal, from bits 15 and 36.
        if ((dirtyFlags & 0x880001800008000L) != 0) {
            ImageButtonData.setImage(this.stentsSwitchScreenHorizontal, switchScreenHorizontalImageResource, switchScreenHorizontalIsOn);
        }
        // stentsSwitchScreenVertical layout values follow, each tied to container bit 19.
        if ((dirtyFlags & 0x880200000080000L) != 0) {
            ViewBindingAdapterExt.setLayoutWidth(this.stentsSwitchScreenVertical, switchVerticalWidth);
        }
        if ((dirtyFlags & 0x880000008080000L) != 0) {
            ViewBindingAdapterExt.setLayoutHeight(this.stentsSwitchScreenVertical, switchVerticalHeight);
        }
        if ((dirtyFlags & 0x880000000090000L) != 0) {
            ViewBindingAdapterExt.setMarginLeft(this.stentsSwitchScreenVertical, switchVerticalMarginLeft);
        }
        if ((dirtyFlags & 0x880000000080800L) != 0) {
            ViewBindingAdapterExt.setMarginRight(this.stentsSwitchScreenVertical, switchVerticalMarginRight);
        }
        if ((dirtyFlags & 0x880100000080000L) != 0) {
            ViewBindingAdapterExt.setMarginTop(this.stentsSwitchScreenVertical, switchVerticalMarginTop);
        }
        if ((dirtyFlags & 0x880000000082000L) != 0) {
            this.stentsSwitchScreenVertical.setVisibility(switchVerticalVisible);
        }
        // Last step, from bits 1 and 12. Moving steps around is harmless because each one reads
        // only locals filled in the read phase.
        if ((dirtyFlags & 0x880000800001002L) != 0) {
            ImageButtonData.setImage(this.stentsSwitchScreenVertical, switchScreenVerticalImageResource, switchScreenVerticalIsOn);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): uiModel.viewLayoutInfoMap.get(ViewLabel.SWITCH_SCREEN_HORIZONTAL).marginTop
        flag 1 (0x2L): uiModel.imageButtonDataHashMap.get(ViewLabel.SWITCH_SCREEN_VERTICAL).currentResource
        flag 2 (0x4L): uiModel.imageButtonDataHashMap.get(ViewLabel.SPLIT_SCREEN).currentResource
        flag 3 (0x8L): uiModel.imageButtonDataHashMap.get(ViewLabel.FLIP_FULL_SCREEN).alpha
        flag 4 (0x10L): uiModel.imageButtonDataHashMap.get(ViewLabel.FLIP_SWITCH_SCREEN_VERTICAL).isOn()
        flag 5 (0x20L): uiModel.viewLayoutInfoMap.get(ViewLabel.SPLIT_SCREEN).width
        flag 6 (0x40L): uiModel.viewLayoutInfoMap.get(ViewLabel.FLIP_SWITCH_SCREEN_VERTICAL).visible
        flag 7 (0x80L): uiModel.viewLayoutInfoMap.get(ViewLabel.FLIP_FULL_SCREEN).marginTop
        flag 8 (0x100L): uiModel.viewLayoutInfoMap.get(ViewLabel.LITE_GALLERY).width
        flag 9 (0x200L): uiModel.viewLayoutInfoMap.get(ViewLabel.SPLIT_SCREEN).marginTop
        flag 10 (0x400L): uiModel.viewLayoutInfoMap.get(ViewLabel.LITE_GALLERY)
        flag 11 (0x800L): uiModel.viewLayoutInfoMap.get(ViewLabel.SWITCH_SCREEN_VERTICAL).marginRight
        flag 12 (0x1000L): uiModel.imageButtonDataHashMap.get(ViewLabel.SWITCH_SCREEN_VERTICAL).isOn()
        flag 13 (0x2000L): uiModel.viewLayoutInfoMap.get(ViewLabel.SWITCH_SCREEN_VERTICAL).visible
        flag 14 (0x4000L): uiModel.viewLayoutInfoMap.get(ViewLabel.FLIP_FULL_SCREEN).marginRight
        flag 15 (0x8000L): uiModel.imageButtonDataHashMap.get(ViewLabel.SWITCH_SCREEN_HORIZONTAL).currentResource
        flag 16 (0x10000L): uiModel.viewLayoutInfoMap.get(ViewLabel.SWITCH_SCREEN_VERTICAL).marginLeft
        flag 17 (0x20000L): uiModel.imageButtonDataHashMap.get(ViewLabel.SPLIT_SCREEN).isOn()
        flag 18 (0x40000L): uiModel.viewLayoutInfoMap.get(ViewLabel.FLIP_FULL_SCREEN).visible
        flag 19 (0x80000L): uiModel.viewLayoutInfoMap.get(ViewLabel.SWITCH_SCREEN_VERTICAL)
        flag 20 (0x100000L): uiModel.viewLayoutInfoMap.get(ViewLabel.SWITCH_SCREEN_HORIZONTAL).height
        flag 21 (0x200000L): uiModel.viewLayoutInfoMap.get(ViewLabel.LITE_GALLERY).alpha
        flag 22 (0x400000L): uiModel.viewLayoutInfoMap.get(ViewLabel.SPLIT_SCREEN)
        flag 23 (0x800000L): uiModel.viewLayoutInfoMap.get(ViewLabel.SWITCH_SCREEN_HORIZONTAL).visible
        flag 24 (0x1000000L): uiModel.viewLayoutInfoMap.get(ViewLabel.SWITCH_SCREEN_HORIZONTAL)
        flag 25 (0x2000000L): uiModel.viewLayoutInfoMap.get(ViewLabel.FLIP_SWITCH_SCREEN_VERTICAL).width
        flag 26 (0x4000000L): uiModel.viewLayoutInfoMap.get(ViewLabel.FLIP_FULL_SCREEN).marginLeft
        flag 27 (0x8000000L): uiModel.viewLayoutInfoMap.get(ViewLabel.SWITCH_SCREEN_VERTICAL).height
        flag 28 (0x10000000L): uiModel.viewLayoutInfoMap.get(ViewLabel.FLIP_FULL_SCREEN).height
        flag 29 (0x20000000L): uiModel.viewLayoutInfoMap.get(ViewLabel.LITE_GALLERY).height
        flag 30 (0x40000000L): uiModel.viewLayoutInfoMap.get(ViewLabel.LITE_GALLERY).marginTop
        flag 31 (0x80000000L): uiModel.viewLayoutInfoMap.get(ViewLabel.SPLIT_SCREEN).marginLeft
        flag 32 (0x100000000L): uiModel.viewLayoutInfoMap.get(ViewLabel.SPLIT_SCREEN).visible
        flag 33 (0x200000000L): uiModel.viewLayoutInfoMap.get(ViewLabel.SPLIT_SCREEN).height
        flag 34 (0x400000000L): uiModel.viewLayoutInfoMap.get(ViewLabel.FLIP_SWITCH_SCREEN_VERTICAL).height
        flag 35 (0x800000000L): uiModel.imageButtonDataHashMap
        flag 36 (0x1000000000L): uiModel.imageButtonDataHashMap.get(ViewLabel.SWITCH_SCREEN_HORIZONTAL).isOn()
        flag 37 (0x2000000000L): uiModel.viewLayoutInfoMap.get(ViewLabel.SWITCH_SCREEN_HORIZONTAL).width
        flag 38 (0x4000000000L): uiModel.viewLayoutInfoMap.get(ViewLabel.LITE_GALLERY).marginLeft
        flag 39 (0x8000000000L): uiModel.viewLayoutInfoMap.get(ViewLabel.FLIP_SWITCH_SCREEN_VERTICAL)
        flag 40 (0x10000000000L): uiModel.viewLayoutInfoMap.get(ViewLabel.FLIP_SWITCH_SCREEN_VERTICAL).marginLeft
        flag 41 (0x20000000000L): uiModel.viewLayoutInfoMap.get(ViewLabel.FLIP_SWITCH_SCREEN_VERTICAL).marginRight
        flag 42 (0x40000000000L): uiModel.viewLayoutInfoMap.get(ViewLabel.FLIP_SWITCH_SCREEN_VERTICAL).marginTop
        flag 43 (0x80000000000L): uiModel.galleryFadingEdgeLength
        flag 44 (0x100000000000L): uiModel.viewLayoutInfoMap.get(ViewLabel.SWITCH_SCREEN_VERTICAL).marginTop
        flag 45 (0x200000000000L): uiModel.viewLayoutInfoMap.get(ViewLabel.SWITCH_SCREEN_VERTICAL).width
        flag 46 (0x400000000000L): uiModel.viewLayoutInfoMap.get(ViewLabel.SWITCH_SCREEN_HORIZONTAL).marginRight
        flag 47 (0x800000000000L): uiModel.viewLayoutInfoMap.get(ViewLabel.SWITCH_SCREEN_HORIZONTAL).marginLeft
        flag 48 (0x1000000000000L): uiModel.viewLayoutInfoMap.get(ViewLabel.FLIP_FULL_SCREEN).width
        flag 49 (0x2000000000000L): uiModel.viewLayoutInfoMap.get(ViewLabel.FLIP_FULL_SCREEN)
        flag 50 (0x4000000000000L): uiModel.viewLayoutInfoMap.get(ViewLabel.SPLIT_SCREEN).marginRight
        flag 51 (0x8000000000000L): uiModel.imageButtonDataHashMap.get(ViewLabel.FLIP_FULL_SCREEN).isOn()
        flag 52 (0x10000000000000L): uiModel.viewLayoutInfoMap.get(ViewLabel.LITE_GALLERY).visible
        flag 53 (0x20000000000000L): uiModel.viewLayoutInfoMap.get(ViewLabel.LITE_GALLERY).marginRight
        flag 54 (0x40000000000000L): uiModel.imageButtonDataHashMap.get(ViewLabel.FLIP_SWITCH_SCREEN_VERTICAL).currentResource
        flag 55 (0x80000000000000L): uiModel
        flag 59 (0x800000000000000L): invalidateAll
    flag mapping end*/
}
