/*
 * Binds one root ConstraintLayout that holds fourteen included child layouts, and forwards layout
 * data from a shared UI model into each child. Setting the model or a view label sets bits in a
 * dirty mask and asks for a rebind. Changes inside the model arrive through registered
 * ObservableField listeners, which set their own bits through onFieldChange. executeBindings then
 * takes and clears the mask, walks only the lookup chains whose bits are set, re-registers
 * listeners on the fields it finds, pushes the results into the child bindings, and finally runs
 * the children's own pending bindings.
 */
package com.hihonor.camera.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.R;

/**
 * Local field slot n, from 0 to 29, owns dirty bit 1L<<n. Bit 30 marks a new model, bit 33 marks a
 * new view label, and bit 34 marks the full refresh that invalidateAll requests. Every branch in
 * executeBindings tests a mask built from these bits. Adding a watched field therefore means
 * giving it a free slot, a case in onFieldChange, a handler that sets that slot's bit, and a mask
 * entry in both the compute branch and the matching push branch.
 */
public class FunctionLayoutExBindingImpl extends FunctionLayoutExBinding {

    /**
     * The includes table: slot 0 is the root view that contains the includes, and slots 1 to 14
     * receive the child bindings. The layout names, the index array and the layout resource ids
     * are parallel arrays, so they must stay aligned position by position. If they drift, a layout
     * lands in a slot the private constructor casts to the wrong binding type.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Null because no view other than the root has to be located by id; the root comes back on its
     * own in bindings[0].
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // 15 matches the bindings array length that the public constructor asks mapBindings for:
        // one root slot plus fourteen include slots.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(15);
        // The second array gives each layout's position in the bindings array. For example,
        // function_toggle_layout_close is eleventh in the name list, so it gets index 11 and lands
        // in bindings[11]. The private constructor then casts bindings[11] to
        // FunctionToggleLayoutCloseBinding and stores it in mboundView010.
        sIncludes.setIncludes(0,
            new String[] {"function_toggle_view_layout", "function_test_tip_layout", "function_bar_bg_layout", "pro_menu_layout", "fast_function_bar_layout", "tab_bar_layout", "function_bar_layout", "function_bar_level1_panel_layout", "function_bar_level2_panel_layout", "effect_bar_layout", "function_toggle_layout_close", "function_toggle_button_layout", "function_toggle_layout_open", "function_bar_level2_back_toggle_layout"},
            new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14},
            new int[] {R.layout.function_toggle_view_layout, R.layout.function_test_tip_layout, R.layout.function_bar_bg_layout, R.layout.pro_menu_layout, R.layout.fast_function_bar_layout, R.layout.tab_bar_layout, R.layout.function_bar_layout, R.layout.function_bar_level1_panel_layout, R.layout.function_bar_level2_panel_layout, R.layout.effect_bar_layout, R.layout.function_toggle_layout_close, R.layout.function_toggle_button_layout, R.layout.function_toggle_layout_open, R.layout.function_bar_level2_back_toggle_layout});
        sViewsWithIds = null;
    }
    /**
     * Child binding taken from bindings[1] for function_toggle_view_layout. In executeBindings it
     * receives only the FUNCTION_TOGGLE_VIEW start layout info, never the model itself.
     */
    @Nullable
    private final com.hihonor.camera.databinding.FunctionToggleViewLayoutBinding mboundView0;
    /**
     * Child binding taken from bindings[2] for function_test_tip_layout. It receives the model
     * reference and the FUNCTION_TEST_TIP_VIEW start layout info.
     */
    @Nullable
    private final com.hihonor.camera.databinding.FunctionTestTipLayoutBinding mboundView01;
    /**
     * Child binding taken from bindings[11] for function_toggle_layout_close. It receives the
     * model, the typeButton start margin, the view label and the FUNCTION_TOGGLE_CLOSE start
     * layout info.
     */
    @Nullable
    private final com.hihonor.camera.databinding.FunctionToggleLayoutCloseBinding mboundView010;
    /**
     * Child binding taken from bindings[12] for function_toggle_button_layout. It receives only
     * the FUNCTION_TOGGLE_BUTTON start layout info.
     */
    @Nullable
    private final com.hihonor.camera.databinding.FunctionToggleButtonLayoutBinding mboundView011;
    /**
     * Child binding taken from bindings[13] for function_toggle_layout_open. It receives the
     * model, the typeButton start margin, the view label and the FUNCTION_TOGGLE_OPEN start layout
     * info.
     */
    @Nullable
    private final com.hihonor.camera.databinding.FunctionToggleLayoutOpenBinding mboundView012;
    /**
     * Child binding taken from bindings[14] for function_bar_level2_back_toggle_layout. It
     * receives the model, the view label and the FUNCTION_LEVEL2_BACK_TOGGLE start layout info,
     * but no margin.
     */
    @Nullable
    private final com.hihonor.camera.databinding.FunctionBarLevel2BackToggleLayoutBinding mboundView013;
    /**
     * Child binding taken from bindings[3] for function_bar_bg_layout. It receives the model, the
     * view label and the FUNCTION_BAR_BG start layout info.
     */
    @Nullable
    private final com.hihonor.camera.databinding.FunctionBarBgLayoutBinding mboundView02;
    /**
     * Child binding taken from bindings[4] for pro_menu_layout. It receives only the PRO_MENU_BAR
     * container start layout info.
     */
    @Nullable
    private final com.hihonor.camera.databinding.ProMenuLayoutBinding mboundView03;
    /**
     * Child binding taken from bindings[5] for fast_function_bar_layout. It receives the model and
     * the FAST_FUNCTION_BAR container start layout info.
     */
    @Nullable
    private final com.hihonor.camera.databinding.FastFunctionBarLayoutBinding mboundView04;
    /**
     * Child binding taken from bindings[6] for tab_bar_layout. It receives only the TAB_BAR
     * container start layout info.
     */
    @Nullable
    private final com.hihonor.camera.databinding.TabBarLayoutBinding mboundView05;
    /**
     * Child binding taken from bindings[7] for function_bar_layout. It receives the model and the
     * FUNCTION_BAR container start layout info.
     */
    @Nullable
    private final com.hihonor.camera.databinding.FunctionBarLayoutBinding mboundView06;
    /**
     * Child binding taken from bindings[8] for function_bar_level1_panel_layout. It receives only
     * the FUNCTION_LEVEL1_PANEL start layout info.
     */
    @Nullable
    private final com.hihonor.camera.databinding.FunctionBarLevel1PanelLayoutBinding mboundView07;
    /**
     * Child binding taken from bindings[9] for function_bar_level2_panel_layout. It receives only
     * the FUNCTION_LEVEL2_PANEL start layout info.
     */
    @Nullable
    private final com.hihonor.camera.databinding.FunctionBarLevel2PanelLayoutBinding mboundView08;
    /**
     * Child binding taken from bindings[10] for effect_bar_layout. It receives the model and the
     * EFFECT_BAR container start layout info.
     */
    @Nullable
    private final com.hihonor.camera.databinding.EffectBarLayoutBinding mboundView09;

    /**
     * root is the inflated layout view. mapBindings scans it with the includes table into a
     * 15-entry array of the root view and the fourteen child bindings, and the private constructor
     * unpacks that array.
     */
    public FunctionLayoutExBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    /**
     * 30 is the number of observable slots this binding can watch. It matches cases 0 to 29 in
     * onFieldChange and the ids passed to updateRegistration in executeBindings. bindings[0]
     * becomes the functionArea root.
     */
    private FunctionLayoutExBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 30
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            );
        // Clears the tag that mapBindings read to find this root view.
        this.functionArea.setTag(null);
        // Each child is cast from the slot the includes table gave its layout, then handed to
        // setContainedBinding, which ties it to this parent binding. The casts rely on sIncludes:
        // a mismatched index throws ClassCastException at construction.
        this.mboundView0 = (com.hihonor.camera.databinding.FunctionToggleViewLayoutBinding) bindings[1];
        setContainedBinding(this.mboundView0);
        this.mboundView01 = (com.hihonor.camera.databinding.FunctionTestTipLayoutBinding) bindings[2];
        setContainedBinding(this.mboundView01);
        this.mboundView010 = (com.hihonor.camera.databinding.FunctionToggleLayoutCloseBinding) bindings[11];
        setContainedBinding(this.mboundView010);
        this.mboundView011 = (com.hihonor.camera.databinding.FunctionToggleButtonLayoutBinding) bindings[12];
        setContainedBinding(this.mboundView011);
        this.mboundView012 = (com.hihonor.camera.databinding.FunctionToggleLayoutOpenBinding) bindings[13];
        setContainedBinding(this.mboundView012);
        this.mboundView013 = (com.hihonor.camera.databinding.FunctionBarLevel2BackToggleLayoutBinding) bindings[14];
        setContainedBinding(this.mboundView013);
        this.mboundView02 = (com.hihonor.camera.databinding.FunctionBarBgLayoutBinding) bindings[3];
        setContainedBinding(this.mboundView02);
        this.mboundView03 = (com.hihonor.camera.databinding.ProMenuLayoutBinding) bindings[4];
        setContainedBinding(this.mboundView03);
        this.mboundView04 = (com.hihonor.camera.databinding.FastFunctionBarLayoutBinding) bindings[5];
        setContainedBinding(this.mboundView04);
        this.mboundView05 = (com.hihonor.camera.databinding.TabBarLayoutBinding) bindings[6];
        setContainedBinding(this.mboundView05);
        this.mboundView06 = (com.hihonor.camera.databinding.FunctionBarLayoutBinding) bindings[7];
        setContainedBinding(this.mboundView06);
        this.mboundView07 = (com.hihonor.camera.databinding.FunctionBarLevel1PanelLayoutBinding) bindings[8];
        setContainedBinding(this.mboundView07);
        this.mboundView08 = (com.hihonor.camera.databinding.FunctionBarLevel2PanelLayoutBinding) bindings[9];
        setContainedBinding(this.mboundView08);
        this.mboundView09 = (com.hihonor.camera.databinding.EffectBarLayoutBinding) bindings[10];
        setContainedBinding(this.mboundView09);
        // Associates the root view with this binding so the view can later be mapped back to it.
        setRootTag(root);
        // Runs only after all fourteen final child fields are assigned. invalidateAll calls into
        // every child, so an earlier call would dereference a null field. It also replaces the
        // all-ones initial mask with the full-refresh bit.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Plain assignment, not OR: any pending bits are replaced by bit 34 alone. That is enough
        // because every branch mask in executeBindings includes 0x400000000, so the next pass
        // recomputes and re-registers everything.
        synchronized(this) {
                mDirtyFlags = 0x400000000L;
        }
        // Every child is invalidated too, so each redraws its own bindings and not only the values
        // this parent pushes into it.
        mboundView0.invalidateAll();
        mboundView01.invalidateAll();
        mboundView02.invalidateAll();
        mboundView03.invalidateAll();
        mboundView04.invalidateAll();
        mboundView05.invalidateAll();
        mboundView06.invalidateAll();
        mboundView07.invalidateAll();
        mboundView08.invalidateAll();
        mboundView09.invalidateAll();
        mboundView010.invalidateAll();
        mboundView011.invalidateAll();
        mboundView012.invalidateAll();
        mboundView013.invalidateAll();
        // Requested after the flag write, so the scheduled pass is guaranteed to see bit 34.
        requestRebind();
    }

    /**
     * Returns true as soon as this binding has any dirty bit or any child reports pending work.
     * Children are checked in a fixed order and the scan stops at the first true. With mDirtyFlags
     * at 0 and all fourteen children idle, it returns false.
     */
    @Override
    public boolean hasPendingBindings() {
        // The flag read is locked because the setters, the onFieldChange handlers and
        // executeBindings all read or write mDirtyFlags under this same monitor.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView0.hasPendingBindings()) {
            return true;
        }
        if (mboundView01.hasPendingBindings()) {
            return true;
        }
        if (mboundView02.hasPendingBindings()) {
            return true;
        }
        if (mboundView03.hasPendingBindings()) {
            return true;
        }
        if (mboundView04.hasPendingBindings()) {
            return true;
        }
        if (mboundView05.hasPendingBindings()) {
            return true;
        }
        if (mboundView06.hasPendingBindings()) {
            return true;
        }
        if (mboundView07.hasPendingBindings()) {
            return true;
        }
        if (mboundView08.hasPendingBindings()) {
            return true;
        }
        if (mboundView09.hasPendingBindings()) {
            return true;
        }
        if (mboundView010.hasPendingBindings()) {
            return true;
        }
        if (mboundView011.hasPendingBindings()) {
            return true;
        }
        if (mboundView012.hasPendingBindings()) {
            return true;
        }
        if (mboundView013.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Routes a variable id to its typed setter and reports whether the id belongs to this layout.
     * An unknown id returns false and changes nothing. A known id given a value of the wrong class
     * throws ClassCastException from the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 16 routes to the model, 11 to location, 12 to margin data and 18 to the view label. The
        // model and label setters pass the same 16 and 18 to notifyPropertyChanged.
        if (16 == variableId) {
            setUiModel((com.hihonor.camera2.ui.model.BaseUiModel) variable);
        }
        else if (11 == variableId) {
            setLocation((com.hihonor.camera2.api.uiservice.Location) variable);
        }
        else if (12 == variableId) {
            setMarginData((com.hihonor.camera2.api.uiservice.MarginData) variable);
        }
        else if (18 == variableId) {
            setViewLabel((com.hihonor.camera2.api.uiservice.ViewLabel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the model, sets bit 30, notifies property listeners under id 16, then asks for a
     * rebind. Every branch mask except 0x600000000 contains bit 30, so a new model makes the next
     * pass reread all three maps and re-register all thirty slots against its fields. A null model
     * sends null layout info and a null model to the children.
     */
    public void setUiModel(@Nullable com.hihonor.camera2.ui.model.BaseUiModel UiModel) {
        this.mUiModel = UiModel;
        synchronized(this) {
            // Locked so this OR cannot interleave with executeBindings swapping the mask to zero
            // under the same monitor; otherwise the bit could be lost.
            mDirtyFlags |= 0x40000000L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }
    public void setLocation(@Nullable com.hihonor.camera2.api.uiservice.Location Location) {
        this.mLocation = Location;
    }
    public void setMarginData(@Nullable com.hihonor.camera2.api.uiservice.MarginData MarginData) {
        this.mMarginData = MarginData;
    }
    /**
     * Stores the label and sets bit 33. Only the 0x600000000 push tests that bit, so a new label
     * goes to mboundView010, mboundView012, mboundView013 and mboundView02 without any map being
     * reread.
     */
    public void setViewLabel(@Nullable com.hihonor.camera2.api.uiservice.ViewLabel ViewLabel) {
        this.mViewLabel = ViewLabel;
        synchronized(this) {
            mDirtyFlags |= 0x200000000L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    /**
     * Hands the owner to the base class and then to each of the fourteen children, so they all
     * observe under the same owner; a null owner is forwarded the same way.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        mboundView0.setLifecycleOwner(lifecycleOwner);
        mboundView01.setLifecycleOwner(lifecycleOwner);
        mboundView02.setLifecycleOwner(lifecycleOwner);
        mboundView03.setLifecycleOwner(lifecycleOwner);
        mboundView04.setLifecycleOwner(lifecycleOwner);
        mboundView05.setLifecycleOwner(lifecycleOwner);
        mboundView06.setLifecycleOwner(lifecycleOwner);
        mboundView07.setLifecycleOwner(lifecycleOwner);
        mboundView08.setLifecycleOwner(lifecycleOwner);
        mboundView09.setLifecycleOwner(lifecycleOwner);
        mboundView010.setLifecycleOwner(lifecycleOwner);
        mboundView011.setLifecycleOwner(lifecycleOwner);
        mboundView012.setLifecycleOwner(lifecycleOwner);
        mboundView013.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Called when a registered observable fires. localFieldId is the slot number given to
     * updateRegistration, and each case casts the object back to the field type held in that slot.
     * The handler's boolean result is returned, so true means this binding recorded the change in
     * its dirty mask.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Slot n always reaches the handler that sets bit 1L<<n. For example, case 13 goes to
            // the FUNCTION_TOGGLE_CLOSE start handler, which sets 0x2000.
            case 0 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLECLOSE((androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo>) object, fieldId);
            case 1 :
                return onChangeUiModelContainerLayoutInfoMapGetLocationFASTFUNCTIONBAR((androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo>) object, fieldId);
            case 2 :
                // Slots 2 and 25 are the only two that watch MarginData fields; every other slot
                // watches a ViewLayoutInfo field.
                return onChangeUiModelMarginDataInfoMapGetMarginDataTYPEBUTTONMarginDataStart((androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.MarginData>) object, fieldId);
            case 3 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL2BACKTOGGLEStartViewLayoutInfo((androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo>) object, fieldId);
            case 4 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL2PANEL((androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo>) object, fieldId);
            case 5 :
                return onChangeUiModelContainerLayoutInfoMapGetLocationPROMENUBARStartViewLayoutInfo((androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo>) object, fieldId);
            case 6 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEBUTTON((androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo>) object, fieldId);
            case 7 :
                return onChangeUiModelContainerLayoutInfoMapGetLocationEFFECTBAR((androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo>) object, fieldId);
            case 8 :
                return onChangeUiModelContainerLayoutInfoMapGetLocationFUNCTIONBAR((androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo>) object, fieldId);
            case 9 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEVIEW((androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo>) object, fieldId);
            case 10 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEOPENStartViewLayoutInfo((androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo>) object, fieldId);
            case 11 :
                return onChangeUiModelContainerLayoutInfoMapGetLocationFASTFUNCTIONBARStartViewLayoutInfo((androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo>) object, fieldId);
            case 12 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONBARBG((androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo>) object, fieldId);
            case 13 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLECLOSEStartViewLayoutInfo((androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo>) object, fieldId);
            case 14 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL2BACKTOGGLE((androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo>) object, fieldId);
            case 15 :
                return onChangeUiModelContainerLayoutInfoMapGetLocationFUNCTIONBARStartViewLayoutInfo((androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo>) object, fieldId);
            case 16 :
                return onChangeUiModelContainerLayoutInfoMapGetLocationEFFECTBARStartViewLayoutInfo((androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo>) object, fieldId);
            case 17 :
                return onChangeUiModelContainerLayoutInfoMapGetLocationPROMENUBAR((androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo>) object, fieldId);
            case 18 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONTESTTIPVIEW((androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo>) object, fieldId);
            case 19 :
                return onChangeUiModelContainerLayoutInfoMapGetLocationTABBARStartViewLayoutInfo((androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo>) object, fieldId);
            case 20 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL2PANELStartViewLayoutInfo((androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo>) object, fieldId);
            case 21 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL1PANELStartViewLayoutInfo((androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo>) object, fieldId);
            case 22 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEBUTTONStartViewLayoutInfo((androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo>) object, fieldId);
            case 23 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONTESTTIPVIEWStartViewLayoutInfo((androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo>) object, fieldId);
            case 24 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONBARBGStartViewLayoutInfo((androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo>) object, fieldId);
            case 25 :
                return onChangeUiModelMarginDataInfoMapGetMarginDataTYPEBUTTON((androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.MarginData>) object, fieldId);
            case 26 :
                return onChangeUiModelContainerLayoutInfoMapGetLocationTABBAR((androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo>) object, fieldId);
            case 27 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEVIEWStartViewLayoutInfo((androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo>) object, fieldId);
            case 28 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEOPEN((androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo>) object, fieldId);
            case 29 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL1PANEL((androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo>) object, fieldId);
        }
        // A slot number with no case is ignored and reported as unhandled.
        return false;
    }
    /**
     * Only fieldId 0, the whole-value notification an ObservableField sends from set, sets bit 0x1
     * and returns true. Any other property id returns false and leaves the mask alone. Bit 0x1
     * reruns the FUNCTION_TOGGLE_CLOSE chain under mask 0x440002001 and repushes mboundView010.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLECLOSE(androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> UiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLECLOSE, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 1 watches the outer FAST_FUNCTION_BAR field. Its bit 0x2 is tested by 0x440000802,
     * which rereads that chain and repushes mboundView04.
     */
    private boolean onChangeUiModelContainerLayoutInfoMapGetLocationFASTFUNCTIONBAR(androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> UiModelContainerLayoutInfoMapGetLocationFASTFUNCTIONBAR, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 2 watches the inner marginDataStart field of the typeButton entry. Bit 0x4 falls in
     * 0x442000004, so both mboundView010 and mboundView012 get the new start margin.
     */
    private boolean onChangeUiModelMarginDataInfoMapGetMarginDataTYPEBUTTONMarginDataStart(androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.MarginData> UiModelMarginDataInfoMapGetMarginDataTYPEBUTTONMarginDataStart, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 3 watches the inner start field of FUNCTION_LEVEL2_BACK_TOGGLE. Bit 0x8 is in
     * 0x440004008, which feeds mboundView013.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL2BACKTOGGLEStartViewLayoutInfo(androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> UiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL2BACKTOGGLEStartViewLayoutInfo, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 4 watches the outer FUNCTION_LEVEL2_PANEL field. Bit 0x10 belongs to 0x440100010, the
     * chain that ends at mboundView08.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL2PANEL(androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> UiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL2PANEL, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 5 watches the inner start field of PRO_MENU_BAR; here the inner slot number is lower
     * than its outer slot 17. Bit 0x20 lies in 0x440020020, which feeds mboundView03.
     */
    private boolean onChangeUiModelContainerLayoutInfoMapGetLocationPROMENUBARStartViewLayoutInfo(androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> UiModelContainerLayoutInfoMapGetLocationPROMENUBARStartViewLayoutInfo, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 6 watches the outer FUNCTION_TOGGLE_BUTTON field. Bit 0x40 is in 0x440400040 and ends
     * at mboundView011.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEBUTTON(androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> UiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEBUTTON, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 7 watches the outer EFFECT_BAR field. Bit 0x80 sits in 0x440010080, which repushes
     * mboundView09.
     */
    private boolean onChangeUiModelContainerLayoutInfoMapGetLocationEFFECTBAR(androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> UiModelContainerLayoutInfoMapGetLocationEFFECTBAR, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 8 watches the outer FUNCTION_BAR field. Bit 0x100 is tested by 0x440008100, feeding
     * mboundView06.
     */
    private boolean onChangeUiModelContainerLayoutInfoMapGetLocationFUNCTIONBAR(androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> UiModelContainerLayoutInfoMapGetLocationFUNCTIONBAR, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 9 watches the outer FUNCTION_TOGGLE_VIEW field. Bit 0x200 falls in 0x448000200, the
     * only mask that updates mboundView0.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEVIEW(androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> UiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEVIEW, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 10 watches the inner start field of FUNCTION_TOGGLE_OPEN. Bit 0x400 is in 0x450000400,
     * which feeds mboundView012.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEOPENStartViewLayoutInfo(androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> UiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEOPENStartViewLayoutInfo, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 11 watches the inner start field of FAST_FUNCTION_BAR. For example, setting that field
     * gives 0x800 & 0x440000802 != 0, so the chain reruns and mboundView04 gets the new value.
     */
    private boolean onChangeUiModelContainerLayoutInfoMapGetLocationFASTFUNCTIONBARStartViewLayoutInfo(androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> UiModelContainerLayoutInfoMapGetLocationFASTFUNCTIONBARStartViewLayoutInfo, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 12 watches the outer FUNCTION_BAR_BG field. Bit 0x1000 is in 0x441001000, feeding
     * mboundView02.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONBARBG(androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> UiModelViewLayoutInfoMapGetViewLabelFUNCTIONBARBG, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 13 watches the inner start field of FUNCTION_TOGGLE_CLOSE. Bit 0x2000 pairs with bit
     * 0x1 in mask 0x440002001 for mboundView010.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLECLOSEStartViewLayoutInfo(androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> UiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLECLOSEStartViewLayoutInfo, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 14 watches the outer FUNCTION_LEVEL2_BACK_TOGGLE field. Bit 0x4000 shares mask
     * 0x440004008 with slot 3, ending at mboundView013.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL2BACKTOGGLE(androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> UiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL2BACKTOGGLE, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 15 watches the inner start field of FUNCTION_BAR. Bit 0x8000 pairs with 0x100 in
     * 0x440008100 for mboundView06.
     */
    private boolean onChangeUiModelContainerLayoutInfoMapGetLocationFUNCTIONBARStartViewLayoutInfo(androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> UiModelContainerLayoutInfoMapGetLocationFUNCTIONBARStartViewLayoutInfo, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 16 watches the inner start field of EFFECT_BAR. Bit 0x10000 pairs with 0x80 in
     * 0x440010080 for mboundView09.
     */
    private boolean onChangeUiModelContainerLayoutInfoMapGetLocationEFFECTBARStartViewLayoutInfo(androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> UiModelContainerLayoutInfoMapGetLocationEFFECTBARStartViewLayoutInfo, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 17 watches the outer PRO_MENU_BAR field. Bit 0x20000 pairs with 0x20 in 0x440020020 for
     * mboundView03.
     */
    private boolean onChangeUiModelContainerLayoutInfoMapGetLocationPROMENUBAR(androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> UiModelContainerLayoutInfoMapGetLocationPROMENUBAR, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 18 watches the outer FUNCTION_TEST_TIP_VIEW field. Bit 0x40000 is in 0x440840000, which
     * feeds mboundView01.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONTESTTIPVIEW(androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> UiModelViewLayoutInfoMapGetViewLabelFUNCTIONTESTTIPVIEW, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 19 watches the inner start field of TAB_BAR. Bit 0x80000 is in 0x444080000, the mask
     * for mboundView05.
     */
    private boolean onChangeUiModelContainerLayoutInfoMapGetLocationTABBARStartViewLayoutInfo(androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> UiModelContainerLayoutInfoMapGetLocationTABBARStartViewLayoutInfo, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 20 watches the inner start field of FUNCTION_LEVEL2_PANEL. Bit 0x100000 pairs with 0x10
     * for mboundView08.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL2PANELStartViewLayoutInfo(androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> UiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL2PANELStartViewLayoutInfo, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 21 watches the inner start field of FUNCTION_LEVEL1_PANEL. Bit 0x200000 is in
     * 0x460200000, which feeds mboundView07.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL1PANELStartViewLayoutInfo(androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> UiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL1PANELStartViewLayoutInfo, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 22 watches the inner start field of FUNCTION_TOGGLE_BUTTON. Bit 0x400000 pairs with
     * 0x40 for mboundView011.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEBUTTONStartViewLayoutInfo(androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> UiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEBUTTONStartViewLayoutInfo, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 23 watches the inner start field of FUNCTION_TEST_TIP_VIEW. Bit 0x800000 pairs with
     * 0x40000 in 0x440840000 for mboundView01.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONTESTTIPVIEWStartViewLayoutInfo(androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> UiModelViewLayoutInfoMapGetViewLabelFUNCTIONTESTTIPVIEWStartViewLayoutInfo, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 24 watches the inner start field of FUNCTION_BAR_BG. Bit 0x1000000 pairs with 0x1000 in
     * 0x441001000 for mboundView02.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONBARBGStartViewLayoutInfo(androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> UiModelViewLayoutInfoMapGetViewLabelFUNCTIONBARBGStartViewLayoutInfo, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 25 watches the outer MarginData field stored under typeButton. Replacing it sets
     * 0x2000000, which reruns the margin chain so slot 2 is moved onto the new value's start
     * field.
     */
    private boolean onChangeUiModelMarginDataInfoMapGetMarginDataTYPEBUTTON(androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.MarginData> UiModelMarginDataInfoMapGetMarginDataTYPEBUTTON, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 26 watches the outer TAB_BAR field. Bit 0x4000000 pairs with 0x80000 in 0x444080000 for
     * mboundView05.
     */
    private boolean onChangeUiModelContainerLayoutInfoMapGetLocationTABBAR(androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> UiModelContainerLayoutInfoMapGetLocationTABBAR, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 27 watches the inner start field of FUNCTION_TOGGLE_VIEW. Bit 0x8000000 pairs with
     * 0x200 in 0x448000200 for mboundView0.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEVIEWStartViewLayoutInfo(androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> UiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEVIEWStartViewLayoutInfo, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 28 watches the outer FUNCTION_TOGGLE_OPEN field. Bit 0x10000000 pairs with 0x400 in
     * 0x450000400 for mboundView012.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEOPEN(androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> UiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEOPEN, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 29 watches the outer FUNCTION_LEVEL1_PANEL field. Bit 0x20000000 pairs with 0x200000 in
     * 0x460200000 for mboundView07.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL1PANEL(androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> UiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL1PANEL, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Applies every pending change in one pass. It snapshots and clears the mask, recomputes only
     * the values whose masks meet the snapshot, pushes each into its child under that same mask,
     * and then runs each child's own bindings.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and zeroing the mask in one locked step means a change arriving during this pass
        // sets a fresh bit for the next pass, instead of being erased by a reset that comes after
        // it.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Both fields are read once, so every branch in this pass works from the same model and
        // label even if a setter runs meanwhile.
        com.hihonor.camera2.ui.model.BaseUiModel uiModel = mUiModel;
        com.hihonor.camera2.api.uiservice.ViewLabel viewLabel = mViewLabel;
        // Each value starts as null and is computed under exactly the mask that later pushes it. A
        // null left by a skipped branch therefore never reaches a child; only a chain that
        // actually ran and broke on a missing link sends null.
        com.hihonor.camera2.api.uiservice.MarginData uiModelMarginDataInfoMapGetMarginDataTYPEBUTTONMarginDataStartValue = null;
        com.hihonor.camera2.api.uiservice.ViewLayoutInfo uiModelContainerLayoutInfoMapGetLocationFASTFUNCTIONBARStartViewLayoutInfoValue = null;
        com.hihonor.camera2.api.uiservice.ViewLayoutInfo uiModelContainerLayoutInfoMapGetLocationEFFECTBARStartViewLayoutInfoValue = null;
        com.hihonor.camera2.api.uiservice.ViewLayoutInfo uiModelContainerLayoutInfoMapGetLocationFUNCTIONBARStartViewLayoutInfoValue = null;
        com.hihonor.camera2.api.uiservice.ViewLayoutInfo uiModelContainerLayoutInfoMapGetLocationPROMENUBARStartViewLayoutInfoValue = null;
        com.hihonor.camera2.api.uiservice.ViewLayoutInfo uiModelContainerLayoutInfoMapGetLocationTABBARStartViewLayoutInfoValue = null;
        com.hihonor.camera2.api.uiservice.ViewLayoutInfo uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLECLOSEStartViewLayoutInfoValue = null;
        com.hihonor.camera2.api.uiservice.ViewLayoutInfo uiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL2PANELStartViewLayoutInfoValue = null;
        com.hihonor.camera2.api.uiservice.ViewLayoutInfo uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEBUTTONStartViewLayoutInfoValue = null;
        com.hihonor.camera2.api.uiservice.ViewLayoutInfo uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEVIEWStartViewLayoutInfoValue = null;
        com.hihonor.camera2.api.uiservice.ViewLayoutInfo uiModelViewLayoutInfoMapGetViewLabelFUNCTIONBARBGStartViewLayoutInfoValue = null;
        com.hihonor.camera2.api.uiservice.ViewLayoutInfo uiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL2BACKTOGGLEStartViewLayoutInfoValue = null;
        com.hihonor.camera2.api.uiservice.ViewLayoutInfo uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTESTTIPVIEWStartViewLayoutInfoValue = null;
        com.hihonor.camera2.api.uiservice.ViewLayoutInfo uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEOPENStartViewLayoutInfoValue = null;
        com.hihonor.camera2.api.uiservice.ViewLayoutInfo uiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL1PANELStartViewLayoutInfoValue = null;

        // 0x47fffffffL covers bits 0 to 30 plus bit 34. A pass caused only by setViewLabel, bit
        // 33, skips every model read below and goes straight to the label push.
        if ((dirtyFlags & 0x47fffffffL) != 0) {


            // Bits 2 and 25 are the two margin slots. The added bits 30 and 34 make this block
            // also run after a new model or a full refresh.
            if ((dirtyFlags & 0x442000004L) != 0) {
                    java.util.HashMap<String, androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.MarginData>> uiModelMarginDataInfoMap = null;
                    androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.MarginData> uiModelMarginDataInfoMapGetMarginDataTYPEBUTTON = null;
                    com.hihonor.camera2.api.uiservice.MarginData uiModelMarginDataInfoMapGetMarginDataTYPEBUTTONValue = null;
                    androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.MarginData> uiModelMarginDataInfoMapGetMarginDataTYPEBUTTONMarginDataStart = null;

                    // A null model leaves the map null, and every later step in this chain then
                    // stays null.
                    if (uiModel != null) {
                        // read uiModel.marginDataInfoMap
                        uiModelMarginDataInfoMap = uiModel.getMarginDataInfoMap();
                    }


                    // The map is keyed by the string typeButton. A missing key yields null, and
                    // that null is what gets registered in slot 25.
                    if (uiModelMarginDataInfoMap != null) {
                        // read uiModel.marginDataInfoMap.get(typeButton)
                        uiModelMarginDataInfoMapGetMarginDataTYPEBUTTON = uiModelMarginDataInfoMap.get("typeButton");
                    }
                    // The outer field is registered before its value is read, so a later set on it
                    // sets 0x2000000 and reruns this block. Passing null drops whatever slot 25
                    // watched before.
                    updateRegistration(25, uiModelMarginDataInfoMapGetMarginDataTYPEBUTTON);


                    if (uiModelMarginDataInfoMapGetMarginDataTYPEBUTTON != null) {
                        // read uiModel.marginDataInfoMap.get(typeButton).get()
                        uiModelMarginDataInfoMapGetMarginDataTYPEBUTTONValue = uiModelMarginDataInfoMapGetMarginDataTYPEBUTTON.get();
                    }


                    // marginDataStart is itself an ObservableField, so it needs a second listener
                    // slot of its own.
                    if (uiModelMarginDataInfoMapGetMarginDataTYPEBUTTONValue != null) {
                        // read uiModel.marginDataInfoMap.get(typeButton).get().marginDataStart
                        uiModelMarginDataInfoMapGetMarginDataTYPEBUTTONMarginDataStart = uiModelMarginDataInfoMapGetMarginDataTYPEBUTTONValue.getMarginDataStart();
                    }
                    // Slot 2 follows the inner field of the current outer value. A change to just
                    // the start margin sets 0x4 without disturbing slot 25.
                    updateRegistration(2, uiModelMarginDataInfoMapGetMarginDataTYPEBUTTONMarginDataStart);


                    // Unwraps the start margin that mboundView010 and mboundView012 receive later
                    // under the same mask.
                    if (uiModelMarginDataInfoMapGetMarginDataTYPEBUTTONMarginDataStart != null) {
                        // read uiModel.marginDataInfoMap.get(typeButton).get().marginDataStart.get()
                        uiModelMarginDataInfoMapGetMarginDataTYPEBUTTONMarginDataStartValue = uiModelMarginDataInfoMapGetMarginDataTYPEBUTTONMarginDataStart.get();
                    }
            }
            // This mask lists the ten container slots plus bits 30 and 34. The Location-keyed map
            // is fetched once here and shared by the five lookups below.
            if ((dirtyFlags & 0x4440b89a2L) != 0) {
                    java.util.HashMap<com.hihonor.camera2.api.uiservice.Location, androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo>> uiModelContainerLayoutInfoMap = null;

                    if (uiModel != null) {
                        // read uiModel.containerLayoutInfoMap
                        uiModelContainerLayoutInfoMap = uiModel.getContainerLayoutInfoMap();
                    }

                // Worked example: the FAST_FUNCTION_BAR field's start info is set to a new object.
                // Slot 11 fires, onFieldChange sets 0x800, 0x800 & 0x440000802 is nonzero, so this
                // chain reruns and mboundView04 receives the new value.
                if ((dirtyFlags & 0x440000802L) != 0) {
                        androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> uiModelContainerLayoutInfoMapGetLocationFASTFUNCTIONBAR = null;
                        com.hihonor.camera2.api.uiservice.ViewLayoutInfo uiModelContainerLayoutInfoMapGetLocationFASTFUNCTIONBARValue = null;
                        androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> uiModelContainerLayoutInfoMapGetLocationFASTFUNCTIONBARStartViewLayoutInfo = null;

                        if (uiModelContainerLayoutInfoMap != null) {
                            // read uiModel.containerLayoutInfoMap.get(Location.FAST_FUNCTION_BAR)
                            uiModelContainerLayoutInfoMapGetLocationFASTFUNCTIONBAR = uiModelContainerLayoutInfoMap.get(com.hihonor.camera2.api.uiservice.Location.FAST_FUNCTION_BAR);
                        }
                        // The outer field goes in slot 1 and its start field in slot 11. Both
                        // numbers must match the handlers, whose bits 0x2 and 0x800 make up this
                        // branch's mask.
                        updateRegistration(1, uiModelContainerLayoutInfoMapGetLocationFASTFUNCTIONBAR);


                        if (uiModelContainerLayoutInfoMapGetLocationFASTFUNCTIONBAR != null) {
                            // read uiModel.containerLayoutInfoMap.get(Location.FAST_FUNCTION_BAR).get()
                            uiModelContainerLayoutInfoMapGetLocationFASTFUNCTIONBARValue = uiModelContainerLayoutInfoMapGetLocationFASTFUNCTIONBAR.get();
                        }


                        if (uiModelContainerLayoutInfoMapGetLocationFASTFUNCTIONBARValue != null) {
                            // read uiModel.containerLayoutInfoMap.get(Location.FAST_FUNCTION_BAR).get().startViewLayoutInfo
                            uiModelContainerLayoutInfoMapGetLocationFASTFUNCTIONBARStartViewLayoutInfo = uiModelContainerLayoutInfoMapGetLocationFASTFUNCTIONBARValue.getStartViewLayoutInfo();
                        }
                        // Re-registering on each run moves the listener from the previous start
                        // field to the current one, so an outer value swapped in earlier is
                        // followed from now on.
                        updateRegistration(11, uiModelContainerLayoutInfoMapGetLocationFASTFUNCTIONBARStartViewLayoutInfo);


                        if (uiModelContainerLayoutInfoMapGetLocationFASTFUNCTIONBARStartViewLayoutInfo != null) {
                            // read uiModel.containerLayoutInfoMap.get(Location.FAST_FUNCTION_BAR).get().startViewLayoutInfo.get()
                            uiModelContainerLayoutInfoMapGetLocationFASTFUNCTIONBARStartViewLayoutInfoValue = uiModelContainerLayoutInfoMapGetLocationFASTFUNCTIONBARStartViewLayoutInfo.get();
                        }
                }
                // EFFECT_BAR chain: slots 7 and 16, bits 0x80 and 0x10000, ending in mboundView09.
                if ((dirtyFlags & 0x440010080L) != 0) {
                        androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> uiModelContainerLayoutInfoMapGetLocationEFFECTBAR = null;
                        com.hihonor.camera2.api.uiservice.ViewLayoutInfo uiModelContainerLayoutInfoMapGetLocationEFFECTBARValue = null;
                        androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> uiModelContainerLayoutInfoMapGetLocationEFFECTBARStartViewLayoutInfo = null;

                        if (uiModelContainerLayoutInfoMap != null) {
                            // read uiModel.containerLayoutInfoMap.get(Location.EFFECT_BAR)
                            uiModelContainerLayoutInfoMapGetLocationEFFECTBAR = uiModelContainerLayoutInfoMap.get(com.hihonor.camera2.api.uiservice.Location.EFFECT_BAR);
                        }
                        updateRegistration(7, uiModelContainerLayoutInfoMapGetLocationEFFECTBAR);


                        if (uiModelContainerLayoutInfoMapGetLocationEFFECTBAR != null) {
                            // read uiModel.containerLayoutInfoMap.get(Location.EFFECT_BAR).get()
                            uiModelContainerLayoutInfoMapGetLocationEFFECTBARValue = uiModelContainerLayoutInfoMapGetLocationEFFECTBAR.get();
                        }


                        if (uiModelContainerLayoutInfoMapGetLocationEFFECTBARValue != null) {
                            // read uiModel.containerLayoutInfoMap.get(Location.EFFECT_BAR).get().startViewLayoutInfo
                            uiModelContainerLayoutInfoMapGetLocationEFFECTBARStartViewLayoutInfo = uiModelContainerLayoutInfoMapGetLocationEFFECTBARValue.getStartViewLayoutInfo();
                        }
                        updateRegistration(16, uiModelContainerLayoutInfoMapGetLocationEFFECTBARStartViewLayoutInfo);


                        if (uiModelContainerLayoutInfoMapGetLocationEFFECTBARStartViewLayoutInfo != null) {
                            // read uiModel.containerLayoutInfoMap.get(Location.EFFECT_BAR).get().startViewLayoutInfo.get()
                            uiModelContainerLayoutInfoMapGetLocationEFFECTBARStartViewLayoutInfoValue = uiModelContainerLayoutInfoMapGetLocationEFFECTBARStartViewLayoutInfo.get();
                        }
                }
                // FUNCTION_BAR chain: slots 8 and 15, bits 0x100 and 0x8000, ending in
                // mboundView06.
                if ((dirtyFlags & 0x440008100L) != 0) {
                        androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> uiModelContainerLayoutInfoMapGetLocationFUNCTIONBAR = null;
                        com.hihonor.camera2.api.uiservice.ViewLayoutInfo uiModelContainerLayoutInfoMapGetLocationFUNCTIONBARValue = null;
                        androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> uiModelContainerLayoutInfoMapGetLocationFUNCTIONBARStartViewLayoutInfo = null;

                        if (uiModelContainerLayoutInfoMap != null) {
                            // read uiModel.containerLayoutInfoMap.get(Location.FUNCTION_BAR)
                            uiModelContainerLayoutInfoMapGetLocationFUNCTIONBAR = uiModelContainerLayoutInfoMap.get(com.hihonor.camera2.api.uiservice.Location.FUNCTION_BAR);
                        }
                        updateRegistration(8, uiModelContainerLayoutInfoMapGetLocationFUNCTIONBAR);


                        if (uiModelContainerLayoutInfoMapGetLocationFUNCTIONBAR != null) {
                            // read uiModel.containerLayoutInfoMap.get(Location.FUNCTION_BAR).get()
                            uiModelContainerLayoutInfoMapGetLocationFUNCTIONBARValue = uiModelContainerLayoutInfoMapGetLocationFUNCTIONBAR.get();
                        }


                        if (uiModelContainerLayoutInfoMapGetLocationFUNCTIONBARValue != null) {
                            // read uiModel.containerLayoutInfoMap.get(Location.FUNCTION_BAR).get().startViewLayoutInfo
                            uiModelContainerLayoutInfoMapGetLocationFUNCTIONBARStartViewLayoutInfo = uiModelContainerLayoutInfoMapGetLocationFUNCTIONBARValue.getStartViewLayoutInfo();
                        }
                        updateRegistration(15, uiModelContainerLayoutInfoMapGetLocationFUNCTIONBARStartViewLayoutInfo);


                        if (uiModelContainerLayoutInfoMapGetLocationFUNCTIONBARStartViewLayoutInfo != null) {
                            // read uiModel.containerLayoutInfoMap.get(Location.FUNCTION_BAR).get().startViewLayoutInfo.get()
                            uiModelContainerLayoutInfoMapGetLocationFUNCTIONBARStartViewLayoutInfoValue = uiModelContainerLayoutInfoMapGetLocationFUNCTIONBARStartViewLayoutInfo.get();
                        }
                }
                // PRO_MENU_BAR chain: outer slot 17 and inner slot 5, bits 0x20000 and 0x20,
                // ending in mboundView03.
                if ((dirtyFlags & 0x440020020L) != 0) {
                        androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> uiModelContainerLayoutInfoMapGetLocationPROMENUBAR = null;
                        com.hihonor.camera2.api.uiservice.ViewLayoutInfo uiModelContainerLayoutInfoMapGetLocationPROMENUBARValue = null;
                        androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> uiModelContainerLayoutInfoMapGetLocationPROMENUBARStartViewLayoutInfo = null;

                        if (uiModelContainerLayoutInfoMap != null) {
                            // read uiModel.containerLayoutInfoMap.get(Location.PRO_MENU_BAR)
                            uiModelContainerLayoutInfoMapGetLocationPROMENUBAR = uiModelContainerLayoutInfoMap.get(com.hihonor.camera2.api.uiservice.Location.PRO_MENU_BAR);
                        }
                        updateRegistration(17, uiModelContainerLayoutInfoMapGetLocationPROMENUBAR);


                        if (uiModelContainerLayoutInfoMapGetLocationPROMENUBAR != null) {
                            // read uiModel.containerLayoutInfoMap.get(Location.PRO_MENU_BAR).get()
                            uiModelContainerLayoutInfoMapGetLocationPROMENUBARValue = uiModelContainerLayoutInfoMapGetLocationPROMENUBAR.get();
                        }


                        if (uiModelContainerLayoutInfoMapGetLocationPROMENUBARValue != null) {
                            // read uiModel.containerLayoutInfoMap.get(Location.PRO_MENU_BAR).get().startViewLayoutInfo
                            uiModelContainerLayoutInfoMapGetLocationPROMENUBARStartViewLayoutInfo = uiModelContainerLayoutInfoMapGetLocationPROMENUBARValue.getStartViewLayoutInfo();
                        }
                        updateRegistration(5, uiModelContainerLayoutInfoMapGetLocationPROMENUBARStartViewLayoutInfo);


                        if (uiModelContainerLayoutInfoMapGetLocationPROMENUBARStartViewLayoutInfo != null) {
                            // read uiModel.containerLayoutInfoMap.get(Location.PRO_MENU_BAR).get().startViewLayoutInfo.get()
                            uiModelContainerLayoutInfoMapGetLocationPROMENUBARStartViewLayoutInfoValue = uiModelContainerLayoutInfoMapGetLocationPROMENUBARStartViewLayoutInfo.get();
                        }
                }
                // TAB_BAR chain: outer slot 26 and inner slot 19, bits 0x4000000 and 0x80000,
                // ending in mboundView05.
                if ((dirtyFlags & 0x444080000L) != 0) {
                        androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> uiModelContainerLayoutInfoMapGetLocationTABBAR = null;
                        com.hihonor.camera2.api.uiservice.ViewLayoutInfo uiModelContainerLayoutInfoMapGetLocationTABBARValue = null;
                        androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> uiModelContainerLayoutInfoMapGetLocationTABBARStartViewLayoutInfo = null;

                        if (uiModelContainerLayoutInfoMap != null) {
                            // read uiModel.containerLayoutInfoMap.get(Location.TAB_BAR)
                            uiModelContainerLayoutInfoMapGetLocationTABBAR = uiModelContainerLayoutInfoMap.get(com.hihonor.camera2.api.uiservice.Location.TAB_BAR);
                        }
                        updateRegistration(26, uiModelContainerLayoutInfoMapGetLocationTABBAR);


                        if (uiModelContainerLayoutInfoMapGetLocationTABBAR != null) {
                            // read uiModel.containerLayoutInfoMap.get(Location.TAB_BAR).get()
                            uiModelContainerLayoutInfoMapGetLocationTABBARValue = uiModelContainerLayoutInfoMapGetLocationTABBAR.get();
                        }


                        if (uiModelContainerLayoutInfoMapGetLocationTABBARValue != null) {
                            // read uiModel.containerLayoutInfoMap.get(Location.TAB_BAR).get().startViewLayoutInfo
                            uiModelContainerLayoutInfoMapGetLocationTABBARStartViewLayoutInfo = uiModelContainerLayoutInfoMapGetLocationTABBARValue.getStartViewLayoutInfo();
                        }
                        updateRegistration(19, uiModelContainerLayoutInfoMapGetLocationTABBARStartViewLayoutInfo);


                        if (uiModelContainerLayoutInfoMapGetLocationTABBARStartViewLayoutInfo != null) {
                            // read uiModel.containerLayoutInfoMap.get(Location.TAB_BAR).get().startViewLayoutInfo.get()
                            uiModelContainerLayoutInfoMapGetLocationTABBARStartViewLayoutInfoValue = uiModelContainerLayoutInfoMapGetLocationTABBARStartViewLayoutInfo.get();
                        }
                }
            }
            // This mask covers eighteen slots, two for each of nine ViewLabel entries, plus bits
            // 30 and 34. The label-keyed map is fetched once for all nine chains.
            if ((dirtyFlags & 0x479f47659L) != 0) {
                    java.util.HashMap<com.hihonor.camera2.api.uiservice.ViewLabel, androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo>> uiModelViewLayoutInfoMap = null;

                    if (uiModel != null) {
                        // read uiModel.viewLayoutInfoMap
                        uiModelViewLayoutInfoMap = uiModel.getViewLayoutInfoMap();
                    }

                // FUNCTION_TOGGLE_CLOSE chain: outer slot 0 and inner slot 13, bits 0x1 and
                // 0x2000, ending in mboundView010.
                if ((dirtyFlags & 0x440002001L) != 0) {
                        androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLECLOSE = null;
                        com.hihonor.camera2.api.uiservice.ViewLayoutInfo uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLECLOSEValue = null;
                        androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLECLOSEStartViewLayoutInfo = null;

                        if (uiModelViewLayoutInfoMap != null) {
                            // read uiModel.viewLayoutInfoMap.get(ViewLabel.FUNCTION_TOGGLE_CLOSE)
                            uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLECLOSE = uiModelViewLayoutInfoMap.get(com.hihonor.camera2.api.uiservice.ViewLabel.FUNCTION_TOGGLE_CLOSE);
                        }
                        // A missing FUNCTION_TOGGLE_CLOSE entry registers null here and leaves the
                        // rest of the chain null, so mboundView010 is sent null layout info.
                        updateRegistration(0, uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLECLOSE);


                        if (uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLECLOSE != null) {
                            // read uiModel.viewLayoutInfoMap.get(ViewLabel.FUNCTION_TOGGLE_CLOSE).get()
                            uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLECLOSEValue = uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLECLOSE.get();
                        }


                        if (uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLECLOSEValue != null) {
                            // read uiModel.viewLayoutInfoMap.get(ViewLabel.FUNCTION_TOGGLE_CLOSE).get().startViewLayoutInfo
                            uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLECLOSEStartViewLayoutInfo = uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLECLOSEValue.getStartViewLayoutInfo();
                        }
                        updateRegistration(13, uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLECLOSEStartViewLayoutInfo);


                        if (uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLECLOSEStartViewLayoutInfo != null) {
                            // read uiModel.viewLayoutInfoMap.get(ViewLabel.FUNCTION_TOGGLE_CLOSE).get().startViewLayoutInfo.get()
                            uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLECLOSEStartViewLayoutInfoValue = uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLECLOSEStartViewLayoutInfo.get();
                        }
                }
                // FUNCTION_LEVEL2_PANEL chain: slots 4 and 20, bits 0x10 and 0x100000, ending in
                // mboundView08.
                if ((dirtyFlags & 0x440100010L) != 0) {
                        androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> uiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL2PANEL = null;
                        com.hihonor.camera2.api.uiservice.ViewLayoutInfo uiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL2PANELValue = null;
                        androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> uiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL2PANELStartViewLayoutInfo = null;

                        if (uiModelViewLayoutInfoMap != null) {
                            // read uiModel.viewLayoutInfoMap.get(ViewLabel.FUNCTION_LEVEL2_PANEL)
                            uiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL2PANEL = uiModelViewLayoutInfoMap.get(com.hihonor.camera2.api.uiservice.ViewLabel.FUNCTION_LEVEL2_PANEL);
                        }
                        updateRegistration(4, uiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL2PANEL);


                        if (uiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL2PANEL != null) {
                            // read uiModel.viewLayoutInfoMap.get(ViewLabel.FUNCTION_LEVEL2_PANEL).get()
                            uiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL2PANELValue = uiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL2PANEL.get();
                        }


                        if (uiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL2PANELValue != null) {
                            // read uiModel.viewLayoutInfoMap.get(ViewLabel.FUNCTION_LEVEL2_PANEL).get().startViewLayoutInfo
                            uiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL2PANELStartViewLayoutInfo = uiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL2PANELValue.getStartViewLayoutInfo();
                        }
                        updateRegistration(20, uiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL2PANELStartViewLayoutInfo);


                        if (uiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL2PANELStartViewLayoutInfo != null) {
                            // read uiModel.viewLayoutInfoMap.get(ViewLabel.FUNCTION_LEVEL2_PANEL).get().startViewLayoutInfo.get()
                            uiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL2PANELStartViewLayoutInfoValue = uiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL2PANELStartViewLayoutInfo.get();
                        }
                }
                // FUNCTION_TOGGLE_BUTTON chain: slots 6 and 22, bits 0x40 and 0x400000, ending in
                // mboundView011.
                if ((dirtyFlags & 0x440400040L) != 0) {
                        androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEBUTTON = null;
                        com.hihonor.camera2.api.uiservice.ViewLayoutInfo uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEBUTTONValue = null;
                        androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEBUTTONStartViewLayoutInfo = null;

                        if (uiModelViewLayoutInfoMap != null) {
                            // read uiModel.viewLayoutInfoMap.get(ViewLabel.FUNCTION_TOGGLE_BUTTON)
                            uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEBUTTON = uiModelViewLayoutInfoMap.get(com.hihonor.camera2.api.uiservice.ViewLabel.FUNCTION_TOGGLE_BUTTON);
                        }
                        updateRegistration(6, uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEBUTTON);


                        if (uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEBUTTON != null) {
                            // read uiModel.viewLayoutInfoMap.get(ViewLabel.FUNCTION_TOGGLE_BUTTON).get()
                            uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEBUTTONValue = uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEBUTTON.get();
                        }


                        if (uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEBUTTONValue != null) {
                            // read uiModel.viewLayoutInfoMap.get(ViewLabel.FUNCTION_TOGGLE_BUTTON).get().startViewLayoutInfo
                            uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEBUTTONStartViewLayoutInfo = uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEBUTTONValue.getStartViewLayoutInfo();
                        }
                        updateRegistration(22, uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEBUTTONStartViewLayoutInfo);


                        if (uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEBUTTONStartViewLayoutInfo != null) {
                            // read uiModel.viewLayoutInfoMap.get(ViewLabel.FUNCTION_TOGGLE_BUTTON).get().startViewLayoutInfo.get()
                            uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEBUTTONStartViewLayoutInfoValue = uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEBUTTONStartViewLayoutInfo.get();
                        }
                }
                // FUNCTION_TOGGLE_VIEW chain: slots 9 and 27, bits 0x200 and 0x8000000, ending in
                // mboundView0.
                if ((dirtyFlags & 0x448000200L) != 0) {
                        androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEVIEW = null;
                        com.hihonor.camera2.api.uiservice.ViewLayoutInfo uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEVIEWValue = null;
                        androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEVIEWStartViewLayoutInfo = null;

                        if (uiModelViewLayoutInfoMap != null) {
                            // read uiModel.viewLayoutInfoMap.get(ViewLabel.FUNCTION_TOGGLE_VIEW)
                            uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEVIEW = uiModelViewLayoutInfoMap.get(com.hihonor.camera2.api.uiservice.ViewLabel.FUNCTION_TOGGLE_VIEW);
                        }
                        updateRegistration(9, uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEVIEW);


                        if (uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEVIEW != null) {
                            // read uiModel.viewLayoutInfoMap.get(ViewLabel.FUNCTION_TOGGLE_VIEW).get()
                            uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEVIEWValue = uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEVIEW.get();
                        }


                        if (uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEVIEWValue != null) {
                            // read uiModel.viewLayoutInfoMap.get(ViewLabel.FUNCTION_TOGGLE_VIEW).get().startViewLayoutInfo
                            uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEVIEWStartViewLayoutInfo = uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEVIEWValue.getStartViewLayoutInfo();
                        }
                        updateRegistration(27, uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEVIEWStartViewLayoutInfo);


                        if (uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEVIEWStartViewLayoutInfo != null) {
                            // read uiModel.viewLayoutInfoMap.get(ViewLabel.FUNCTION_TOGGLE_VIEW).get().startViewLayoutInfo.get()
                            uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEVIEWStartViewLayoutInfoValue = uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEVIEWStartViewLayoutInfo.get();
                        }
                }
                // FUNCTION_BAR_BG chain: slots 12 and 24, bits 0x1000 and 0x1000000, ending in
                // mboundView02.
                if ((dirtyFlags & 0x441001000L) != 0) {
                        androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> uiModelViewLayoutInfoMapGetViewLabelFUNCTIONBARBG = null;
                        com.hihonor.camera2.api.uiservice.ViewLayoutInfo uiModelViewLayoutInfoMapGetViewLabelFUNCTIONBARBGValue = null;
                        androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> uiModelViewLayoutInfoMapGetViewLabelFUNCTIONBARBGStartViewLayoutInfo = null;

                        if (uiModelViewLayoutInfoMap != null) {
                            // read uiModel.viewLayoutInfoMap.get(ViewLabel.FUNCTION_BAR_BG)
                            uiModelViewLayoutInfoMapGetViewLabelFUNCTIONBARBG = uiModelViewLayoutInfoMap.get(com.hihonor.camera2.api.uiservice.ViewLabel.FUNCTION_BAR_BG);
                        }
                        updateRegistration(12, uiModelViewLayoutInfoMapGetViewLabelFUNCTIONBARBG);


                        if (uiModelViewLayoutInfoMapGetViewLabelFUNCTIONBARBG != null) {
                            // read uiModel.viewLayoutInfoMap.get(ViewLabel.FUNCTION_BAR_BG).get()
                            uiModelViewLayoutInfoMapGetViewLabelFUNCTIONBARBGValue = uiModelViewLayoutInfoMapGetViewLabelFUNCTIONBARBG.get();
                        }


                        if (uiModelViewLayoutInfoMapGetViewLabelFUNCTIONBARBGValue != null) {
                            // read uiModel.viewLayoutInfoMap.get(ViewLabel.FUNCTION_BAR_BG).get().startViewLayoutInfo
                            uiModelViewLayoutInfoMapGetViewLabelFUNCTIONBARBGStartViewLayoutInfo = uiModelViewLayoutInfoMapGetViewLabelFUNCTIONBARBGValue.getStartViewLayoutInfo();
                        }
                        updateRegistration(24, uiModelViewLayoutInfoMapGetViewLabelFUNCTIONBARBGStartViewLayoutInfo);


                        if (uiModelViewLayoutInfoMapGetViewLabelFUNCTIONBARBGStartViewLayoutInfo != null) {
                            // read uiModel.viewLayoutInfoMap.get(ViewLabel.FUNCTION_BAR_BG).get().startViewLayoutInfo.get()
                            uiModelViewLayoutInfoMapGetViewLabelFUNCTIONBARBGStartViewLayoutInfoValue = uiModelViewLayoutInfoMapGetViewLabelFUNCTIONBARBGStartViewLayoutInfo.get();
                        }
                }
                // FUNCTION_LEVEL2_BACK_TOGGLE chain: outer slot 14 and inner slot 3, bits 0x4000
                // and 0x8, ending in mboundView013.
                if ((dirtyFlags & 0x440004008L) != 0) {
                        androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> uiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL2BACKTOGGLE = null;
                        com.hihonor.camera2.api.uiservice.ViewLayoutInfo uiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL2BACKTOGGLEValue = null;
                        androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> uiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL2BACKTOGGLEStartViewLayoutInfo = null;

                        if (uiModelViewLayoutInfoMap != null) {
                            // read uiModel.viewLayoutInfoMap.get(ViewLabel.FUNCTION_LEVEL2_BACK_TOGGLE)
                            uiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL2BACKTOGGLE = uiModelViewLayoutInfoMap.get(com.hihonor.camera2.api.uiservice.ViewLabel.FUNCTION_LEVEL2_BACK_TOGGLE);
                        }
                        updateRegistration(14, uiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL2BACKTOGGLE);


                        if (uiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL2BACKTOGGLE != null) {
                            // read uiModel.viewLayoutInfoMap.get(ViewLabel.FUNCTION_LEVEL2_BACK_TOGGLE).get()
                            uiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL2BACKTOGGLEValue = uiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL2BACKTOGGLE.get();
                        }


                        if (uiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL2BACKTOGGLEValue != null) {
                            // read uiModel.viewLayoutInfoMap.get(ViewLabel.FUNCTION_LEVEL2_BACK_TOGGLE).get().startViewLayoutInfo
                            uiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL2BACKTOGGLEStartViewLayoutInfo = uiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL2BACKTOGGLEValue.getStartViewLayoutInfo();
                        }
                        updateRegistration(3, uiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL2BACKTOGGLEStartViewLayoutInfo);


                        if (uiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL2BACKTOGGLEStartViewLayoutInfo != null) {
                            // read uiModel.viewLayoutInfoMap.get(ViewLabel.FUNCTION_LEVEL2_BACK_TOGGLE).get().startViewLayoutInfo.get()
                            uiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL2BACKTOGGLEStartViewLayoutInfoValue = uiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL2BACKTOGGLEStartViewLayoutInfo.get();
                        }
                }
                // FUNCTION_TEST_TIP_VIEW chain: slots 18 and 23, bits 0x40000 and 0x800000, ending
                // in mboundView01.
                if ((dirtyFlags & 0x440840000L) != 0) {
                        androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTESTTIPVIEW = null;
                        com.hihonor.camera2.api.uiservice.ViewLayoutInfo uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTESTTIPVIEWValue = null;
                        androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTESTTIPVIEWStartViewLayoutInfo = null;

                        if (uiModelViewLayoutInfoMap != null) {
                            // read uiModel.viewLayoutInfoMap.get(ViewLabel.FUNCTION_TEST_TIP_VIEW)
                            uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTESTTIPVIEW = uiModelViewLayoutInfoMap.get(com.hihonor.camera2.api.uiservice.ViewLabel.FUNCTION_TEST_TIP_VIEW);
                        }
                        updateRegistration(18, uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTESTTIPVIEW);


                        if (uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTESTTIPVIEW != null) {
                            // read uiModel.viewLayoutInfoMap.get(ViewLabel.FUNCTION_TEST_TIP_VIEW).get()
                            uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTESTTIPVIEWValue = uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTESTTIPVIEW.get();
                        }


                        if (uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTESTTIPVIEWValue != null) {
                            // read uiModel.viewLayoutInfoMap.get(ViewLabel.FUNCTION_TEST_TIP_VIEW).get().startViewLayoutInfo
                            uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTESTTIPVIEWStartViewLayoutInfo = uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTESTTIPVIEWValue.getStartViewLayoutInfo();
                        }
                        updateRegistration(23, uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTESTTIPVIEWStartViewLayoutInfo);


                        if (uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTESTTIPVIEWStartViewLayoutInfo != null) {
                            // read uiModel.viewLayoutInfoMap.get(ViewLabel.FUNCTION_TEST_TIP_VIEW).get().startViewLayoutInfo.get()
                            uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTESTTIPVIEWStartViewLayoutInfoValue = uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTESTTIPVIEWStartViewLayoutInfo.get();
                        }
                }
                // FUNCTION_TOGGLE_OPEN chain: outer slot 28 and inner slot 10, bits 0x10000000 and
                // 0x400, ending in mboundView012.
                if ((dirtyFlags & 0x450000400L) != 0) {
                        androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEOPEN = null;
                        com.hihonor.camera2.api.uiservice.ViewLayoutInfo uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEOPENValue = null;
                        androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEOPENStartViewLayoutInfo = null;

                        if (uiModelViewLayoutInfoMap != null) {
                            // read uiModel.viewLayoutInfoMap.get(ViewLabel.FUNCTION_TOGGLE_OPEN)
                            uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEOPEN = uiModelViewLayoutInfoMap.get(com.hihonor.camera2.api.uiservice.ViewLabel.FUNCTION_TOGGLE_OPEN);
                        }
                        updateRegistration(28, uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEOPEN);


                        if (uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEOPEN != null) {
                            // read uiModel.viewLayoutInfoMap.get(ViewLabel.FUNCTION_TOGGLE_OPEN).get()
                            uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEOPENValue = uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEOPEN.get();
                        }


                        if (uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEOPENValue != null) {
                            // read uiModel.viewLayoutInfoMap.get(ViewLabel.FUNCTION_TOGGLE_OPEN).get().startViewLayoutInfo
                            uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEOPENStartViewLayoutInfo = uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEOPENValue.getStartViewLayoutInfo();
                        }
                        updateRegistration(10, uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEOPENStartViewLayoutInfo);


                        if (uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEOPENStartViewLayoutInfo != null) {
                            // read uiModel.viewLayoutInfoMap.get(ViewLabel.FUNCTION_TOGGLE_OPEN).get().startViewLayoutInfo.get()
                            uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEOPENStartViewLayoutInfoValue = uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEOPENStartViewLayoutInfo.get();
                        }
                }
                // FUNCTION_LEVEL1_PANEL chain: outer slot 29 and inner slot 21, bits 0x20000000
                // and 0x200000, ending in mboundView07.
                if ((dirtyFlags & 0x460200000L) != 0) {
                        androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> uiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL1PANEL = null;
                        com.hihonor.camera2.api.uiservice.ViewLayoutInfo uiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL1PANELValue = null;
                        androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> uiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL1PANELStartViewLayoutInfo = null;

                        if (uiModelViewLayoutInfoMap != null) {
                            // read uiModel.viewLayoutInfoMap.get(ViewLabel.FUNCTION_LEVEL1_PANEL)
                            uiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL1PANEL = uiModelViewLayoutInfoMap.get(com.hihonor.camera2.api.uiservice.ViewLabel.FUNCTION_LEVEL1_PANEL);
                        }
                        updateRegistration(29, uiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL1PANEL);


                        if (uiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL1PANEL != null) {
                            // read uiModel.viewLayoutInfoMap.get(ViewLabel.FUNCTION_LEVEL1_PANEL).get()
                            uiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL1PANELValue = uiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL1PANEL.get();
                        }


                        if (uiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL1PANELValue != null) {
                            // read uiModel.viewLayoutInfoMap.get(ViewLabel.FUNCTION_LEVEL1_PANEL).get().startViewLayoutInfo
                            uiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL1PANELStartViewLayoutInfo = uiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL1PANELValue.getStartViewLayoutInfo();
                        }
                        updateRegistration(21, uiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL1PANELStartViewLayoutInfo);


                        if (uiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL1PANELStartViewLayoutInfo != null) {
                            // read uiModel.viewLayoutInfoMap.get(ViewLabel.FUNCTION_LEVEL1_PANEL).get().startViewLayoutInfo.get()
                            uiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL1PANELStartViewLayoutInfoValue = uiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL1PANELStartViewLayoutInfo.get();
                        }
                }
            }
        }
        // Pushes the FUNCTION_TOGGLE_VIEW start info. Bit 9 or bit 27 alone, with no model change,
        // is enough to trigger this push.
        if ((dirtyFlags & 0x448000200L) != 0) {

            this.mboundView0.setViewLayoutInfo(uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEVIEWStartViewLayoutInfoValue);
        }
        // 0x440000000 is bits 30 and 34 only. The model reference is resent to these eight
        // children after setUiModel or invalidateAll, not after a change inside the model.
        // mboundView011, mboundView03, mboundView05, mboundView07 and mboundView08 are not given
        // it.
        if ((dirtyFlags & 0x440000000L) != 0) {

            this.mboundView01.setUiModel(uiModel);
            this.mboundView010.setUiModel(uiModel);
            this.mboundView012.setUiModel(uiModel);
            this.mboundView013.setUiModel(uiModel);
            this.mboundView02.setUiModel(uiModel);
            this.mboundView04.setUiModel(uiModel);
            this.mboundView06.setUiModel(uiModel);
            this.mboundView09.setUiModel(uiModel);
        }
        // Pushes FUNCTION_TEST_TIP_VIEW start info to mboundView01 when slot 18 or 23 fired, or on
        // a model change or full refresh.
        if ((dirtyFlags & 0x440840000L) != 0) {

            this.mboundView01.setViewLayoutInfo(uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTESTTIPVIEWStartViewLayoutInfoValue);
        }
        // The close and open toggle layouts receive the same start margin value taken from the
        // typeButton entry.
        if ((dirtyFlags & 0x442000004L) != 0) {

            this.mboundView010.setMarginData(uiModelMarginDataInfoMapGetMarginDataTYPEBUTTONMarginDataStartValue);
            this.mboundView012.setMarginData(uiModelMarginDataInfoMapGetMarginDataTYPEBUTTONMarginDataStartValue);
        }
        // 0x600000000 is bits 33 and 34 only. A new model alone does not resend the label, and a
        // label change touches none of the layout-info pushes.
        if ((dirtyFlags & 0x600000000L) != 0) {

            this.mboundView010.setViewLabel(viewLabel);
            this.mboundView012.setViewLabel(viewLabel);
            this.mboundView013.setViewLabel(viewLabel);
            this.mboundView02.setViewLabel(viewLabel);
        }
        // Pushes FUNCTION_TOGGLE_CLOSE start info to mboundView010 under the same mask that
        // computed it.
        if ((dirtyFlags & 0x440002001L) != 0) {

            this.mboundView010.setViewLayoutInfo(uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLECLOSEStartViewLayoutInfoValue);
        }
        // mboundView011 gets nothing but this value, so FUNCTION_TOGGLE_BUTTON start info is its
        // only input from this binding.
        if ((dirtyFlags & 0x440400040L) != 0) {

            this.mboundView011.setViewLayoutInfo(uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEBUTTONStartViewLayoutInfoValue);
        }
        // Pushes FUNCTION_TOGGLE_OPEN start info to mboundView012.
        if ((dirtyFlags & 0x450000400L) != 0) {

            this.mboundView012.setViewLayoutInfo(uiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEOPENStartViewLayoutInfoValue);
        }
        // Pushes FUNCTION_LEVEL2_BACK_TOGGLE start info to mboundView013.
        if ((dirtyFlags & 0x440004008L) != 0) {

            this.mboundView013.setViewLayoutInfo(uiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL2BACKTOGGLEStartViewLayoutInfoValue);
        }
        // Pushes FUNCTION_BAR_BG start info to mboundView02.
        if ((dirtyFlags & 0x441001000L) != 0) {

            this.mboundView02.setViewLayoutInfo(uiModelViewLayoutInfoMapGetViewLabelFUNCTIONBARBGStartViewLayoutInfoValue);
        }
        // Pushes the PRO_MENU_BAR container start info, mboundView03's only input.
        if ((dirtyFlags & 0x440020020L) != 0) {

            this.mboundView03.setViewLayoutInfo(uiModelContainerLayoutInfoMapGetLocationPROMENUBARStartViewLayoutInfoValue);
        }
        // Pushes the FAST_FUNCTION_BAR container start info to mboundView04.
        if ((dirtyFlags & 0x440000802L) != 0) {

            this.mboundView04.setViewLayoutInfo(uiModelContainerLayoutInfoMapGetLocationFASTFUNCTIONBARStartViewLayoutInfoValue);
        }
        // Pushes the TAB_BAR container start info, mboundView05's only input.
        if ((dirtyFlags & 0x444080000L) != 0) {

            this.mboundView05.setViewLayoutInfo(uiModelContainerLayoutInfoMapGetLocationTABBARStartViewLayoutInfoValue);
        }
        // Pushes the FUNCTION_BAR container start info to mboundView06.
        if ((dirtyFlags & 0x440008100L) != 0) {

            this.mboundView06.setViewLayoutInfo(uiModelContainerLayoutInfoMapGetLocationFUNCTIONBARStartViewLayoutInfoValue);
        }
        // Pushes FUNCTION_LEVEL1_PANEL start info, mboundView07's only input.
        if ((dirtyFlags & 0x460200000L) != 0) {

            this.mboundView07.setViewLayoutInfo(uiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL1PANELStartViewLayoutInfoValue);
        }
        // Pushes FUNCTION_LEVEL2_PANEL start info, mboundView08's only input.
        if ((dirtyFlags & 0x440100010L) != 0) {

            this.mboundView08.setViewLayoutInfo(uiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL2PANELStartViewLayoutInfoValue);
        }
        // Pushes the EFFECT_BAR container start info to mboundView09.
        if ((dirtyFlags & 0x440010080L) != 0) {

            this.mboundView09.setViewLayoutInfo(uiModelContainerLayoutInfoMapGetLocationEFFECTBARStartViewLayoutInfoValue);
        }
        // Children run only after all their inputs from this pass are set. Each therefore applies
        // the new values now, inside this pass, rather than waiting for a separate scheduled
        // rebind.
        androidx.databinding.ViewDataBinding.executeBindingsOn(mboundView0);
        androidx.databinding.ViewDataBinding.executeBindingsOn(mboundView01);
        androidx.databinding.ViewDataBinding.executeBindingsOn(mboundView02);
        androidx.databinding.ViewDataBinding.executeBindingsOn(mboundView03);
        androidx.databinding.ViewDataBinding.executeBindingsOn(mboundView04);
        androidx.databinding.ViewDataBinding.executeBindingsOn(mboundView05);
        androidx.databinding.ViewDataBinding.executeBindingsOn(mboundView06);
        androidx.databinding.ViewDataBinding.executeBindingsOn(mboundView07);
        androidx.databinding.ViewDataBinding.executeBindingsOn(mboundView08);
        androidx.databinding.ViewDataBinding.executeBindingsOn(mboundView09);
        androidx.databinding.ViewDataBinding.executeBindingsOn(mboundView010);
        androidx.databinding.ViewDataBinding.executeBindingsOn(mboundView011);
        androidx.databinding.ViewDataBinding.executeBindingsOn(mboundView012);
        androidx.databinding.ViewDataBinding.executeBindingsOn(mboundView013);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): uiModel.viewLayoutInfoMap.get(ViewLabel.FUNCTION_TOGGLE_CLOSE)
        flag 1 (0x2L): uiModel.containerLayoutInfoMap.get(Location.FAST_FUNCTION_BAR)
        flag 2 (0x4L): uiModel.marginDataInfoMap.get(typeButton).get().marginDataStart
        flag 3 (0x8L): uiModel.viewLayoutInfoMap.get(ViewLabel.FUNCTION_LEVEL2_BACK_TOGGLE).get().startViewLayoutInfo
        flag 4 (0x10L): uiModel.viewLayoutInfoMap.get(ViewLabel.FUNCTION_LEVEL2_PANEL)
        flag 5 (0x20L): uiModel.containerLayoutInfoMap.get(Location.PRO_MENU_BAR).get().startViewLayoutInfo
        flag 6 (0x40L): uiModel.viewLayoutInfoMap.get(ViewLabel.FUNCTION_TOGGLE_BUTTON)
        flag 7 (0x80L): uiModel.containerLayoutInfoMap.get(Location.EFFECT_BAR)
        flag 8 (0x100L): uiModel.containerLayoutInfoMap.get(Location.FUNCTION_BAR)
        flag 9 (0x200L): uiModel.viewLayoutInfoMap.get(ViewLabel.FUNCTION_TOGGLE_VIEW)
        flag 10 (0x400L): uiModel.viewLayoutInfoMap.get(ViewLabel.FUNCTION_TOGGLE_OPEN).get().startViewLayoutInfo
        flag 11 (0x800L): uiModel.containerLayoutInfoMap.get(Location.FAST_FUNCTION_BAR).get().startViewLayoutInfo
        flag 12 (0x1000L): uiModel.viewLayoutInfoMap.get(ViewLabel.FUNCTION_BAR_BG)
        flag 13 (0x2000L): uiModel.viewLayoutInfoMap.get(ViewLabel.FUNCTION_TOGGLE_CLOSE).get().startViewLayoutInfo
        flag 14 (0x4000L): uiModel.viewLayoutInfoMap.get(ViewLabel.FUNCTION_LEVEL2_BACK_TOGGLE)
        flag 15 (0x8000L): uiModel.containerLayoutInfoMap.get(Location.FUNCTION_BAR).get().startViewLayoutInfo
        flag 16 (0x10000L): uiModel.containerLayoutInfoMap.get(Location.EFFECT_BAR).get().startViewLayoutInfo
        flag 17 (0x20000L): uiModel.containerLayoutInfoMap.get(Location.PRO_MENU_BAR)
        flag 18 (0x40000L): uiModel.viewLayoutInfoMap.get(ViewLabel.FUNCTION_TEST_TIP_VIEW)
        flag 19 (0x80000L): uiModel.containerLayoutInfoMap.get(Location.TAB_BAR).get().startViewLayoutInfo
        flag 20 (0x100000L): uiModel.viewLayoutInfoMap.get(ViewLabel.FUNCTION_LEVEL2_PANEL).get().startViewLayoutInfo
        flag 21 (0x200000L): uiModel.viewLayoutInfoMap.get(ViewLabel.FUNCTION_LEVEL1_PANEL).get().startViewLayoutInfo
        flag 22 (0x400000L): uiModel.viewLayoutInfoMap.get(ViewLabel.FUNCTION_TOGGLE_BUTTON).get().startViewLayoutInfo
        flag 23 (0x800000L): uiModel.viewLayoutInfoMap.get(ViewLabel.FUNCTION_TEST_TIP_VIEW).get().startViewLayoutInfo
        flag 24 (0x1000000L): uiModel.viewLayoutInfoMap.get(ViewLabel.FUNCTION_BAR_BG).get().startViewLayoutInfo
        flag 25 (0x2000000L): uiModel.marginDataInfoMap.get(typeButton)
        flag 26 (0x4000000L): uiModel.containerLayoutInfoMap.get(Location.TAB_BAR)
        flag 27 (0x8000000L): uiModel.viewLayoutInfoMap.get(ViewLabel.FUNCTION_TOGGLE_VIEW).get().startViewLayoutInfo
        flag 28 (0x10000000L): uiModel.viewLayoutInfoMap.get(ViewLabel.FUNCTION_TOGGLE_OPEN)
        flag 29 (0x20000000L): uiModel.viewLayoutInfoMap.get(ViewLabel.FUNCTION_LEVEL1_PANEL)
        flag 30 (0x40000000L): uiModel
        flag 31 (0x80000000L): location
        flag 32 (0x100000000L): marginData
        flag 33 (0x200000000L): viewLabel
        flag 34 (0x400000000L): null
    flag mapping end*/
}
