/*
 * Binds the function-area screen region: a FunctionAreaMotionLayout root with fourteen included
 * sub-layouts, each with its own child binding. Callers supply a BaseUiModel and a ViewLabel. The
 * UI model's user-data, margin-data, container-layout and view-layout maps are read and their
 * ObservableField entries are observed, so replacing a value marks one bit in mDirtyFlags and
 * schedules a rebind. executeBindings then reloads only the entries whose bits are set and applies
 * margins to the root. It pushes layout info, the model, the label and the button margin into the
 * matching children, then runs every child's pending bindings in the same pass.
 */
package com.hihonor.camera.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableField;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.MarginData;
import com.hihonor.camera2.api.uiservice.UserData;
import com.hihonor.camera2.api.uiservice.ViewLabel;
import com.hihonor.camera2.api.uiservice.ViewLayoutInfo;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.util.ViewBindingAdapterExt;
import com.hihonor.camera2.uiservice.FunctionAreaMotionLayout;

import java.util.HashMap;

/**
 * Owns the fourteen child bindings for the layouts included under the root, and forwards
 * lifecycle, invalidation and pending-binding checks to each of them in turn.
 */
public class FunctionAreaLayoutBindingImpl extends FunctionAreaLayoutBinding  {

    /**
     * Describes the layouts included inside view slot 0 (the root) and which slot of the
     * mapBindings result each one's binding lands in.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Null because no plain views besides the root need their own field, so mapBindings fills only
     * slot 0 and the fourteen include slots.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // 15 covers the root plus fourteen includes and must equal the slot count passed to
        // mapBindings in the public constructor.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(15);
        // The name list, slot list and layout-id list are matched by position. For example, the
        // fourth entry, pro_menu_layout, goes to slot 4, which the private constructor casts to
        // ProMenuLayoutBinding; reordering one list without the others gives a ClassCastException
        // at construction.
        sIncludes.setIncludes(0, 
            new String[] {"function_toggle_view_layout", "function_test_tip_layout", "function_bar_bg_layout", "pro_menu_layout", "fast_function_bar_layout", "tab_bar_layout", "function_bar_layout", "function_bar_level1_panel_layout", "function_bar_level2_panel_layout", "effect_bar_layout", "function_toggle_layout_close", "function_toggle_button_layout", "function_toggle_layout_open", "function_bar_level2_back_toggle_layout"},
            new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14},
            new int[] {R.layout.function_toggle_view_layout, R.layout.function_test_tip_layout, R.layout.function_bar_bg_layout,
                R.layout.pro_menu_layout, R.layout.fast_function_bar_layout, R.layout.tab_bar_layout, R.layout.function_bar_layout,
                R.layout.function_bar_level1_panel_layout, R.layout.function_bar_level2_panel_layout, R.layout.effect_bar_layout,
                R.layout.function_toggle_layout_close, R.layout.function_toggle_button_layout, R.layout.function_toggle_layout_open,
                R.layout.function_bar_level2_back_toggle_layout});
        sViewsWithIds = null;
    }
    // included layout bindings
    @Nullable
    private final FunctionToggleViewLayoutBinding functionToggleViewBinding;
    /**
     * Each child-binding field is assigned once from its mapBindings slot and is then dereferenced
     * without a null check by invalidateAll, hasPendingBindings, setLifecycleOwner and
     * executeBindings, so every included layout must actually be present in the inflated view.
     */
    @Nullable
    private final FunctionTestTipLayoutBinding functionTestTipBinding;
    @Nullable
    private final FunctionToggleLayoutCloseBinding functionToggleLayoutCloseBinding;
    @Nullable
    private final FunctionToggleButtonLayoutBinding functionToggleButtonBinding;
    @Nullable
    private final FunctionToggleLayoutOpenBinding functionToggleLayoutOpenBinding;
    @Nullable
    private final FunctionBarLevel2BackToggleLayoutBinding functionBarLevel2BackToggleBinding;
    @Nullable
    private final FunctionBarBgLayoutBinding functionBarBgBinding;
    @Nullable
    private final ProMenuLayoutBinding proMenuBinding;
    @Nullable
    private final FastFunctionBarLayoutBinding fastFunctionBarBinding;
    @Nullable
    private final TabBarLayoutBinding tabBarBinding;
    @Nullable
    private final FunctionBarLayoutBinding functionBarBinding;
    @Nullable
    private final FunctionBarLevel1PanelLayoutBinding functionBarLevel1PanelBinding;
    @Nullable
    private final FunctionBarLevel2PanelLayoutBinding functionBarLevel2PanelBinding;
    @Nullable
    private final EffectBarLayoutBinding effectBarBinding;

    /**
     * mapBindings walks the inflated root once and returns a 15-element array: slot 0 is the root
     * view and slots 1 to 14 hold the include bindings described by sIncludes.
     */
    public FunctionAreaLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    /**
     * Takes the mapped slot array and keeps each include binding in its typed final field; slot 0
     * becomes the functionArea view held by the superclass.
     */
    private FunctionAreaLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 19 is the number of observable slots this binding tracks, the local field ids 0 to 18
        // used by updateRegistration and dispatched in onFieldChange.
        super(bindingComponent, root, 19
            , (FunctionAreaMotionLayout) bindings[0]
            );
        // Clears the layout tag on the root that mapBindings used to locate it, leaving the tag
        // free once mapping is done.
        this.functionArea.setTag(null);
        this.functionToggleViewBinding = (FunctionToggleViewLayoutBinding) bindings[1];
        // Registering each child as contained makes this binding its parent, so a child's rebind
        // request is routed through this binding rather than scheduled on its own.
        setContainedBinding(this.functionToggleViewBinding);
        this.functionTestTipBinding = (FunctionTestTipLayoutBinding) bindings[2];
        setContainedBinding(this.functionTestTipBinding);
        // Slots 11 to 14 are assigned before slots 3 to 10; the order does not matter because each
        // slot is independent, but every field must be set before invalidateAll at the end
        // dereferences it.
        this.functionToggleLayoutCloseBinding = (FunctionToggleLayoutCloseBinding) bindings[11];
        setContainedBinding(this.functionToggleLayoutCloseBinding);
        this.functionToggleButtonBinding = (FunctionToggleButtonLayoutBinding) bindings[12];
        setContainedBinding(this.functionToggleButtonBinding);
        this.functionToggleLayoutOpenBinding = (FunctionToggleLayoutOpenBinding) bindings[13];
        setContainedBinding(this.functionToggleLayoutOpenBinding);
        this.functionBarLevel2BackToggleBinding = (FunctionBarLevel2BackToggleLayoutBinding) bindings[14];
        setContainedBinding(this.functionBarLevel2BackToggleBinding);
        this.functionBarBgBinding = (FunctionBarBgLayoutBinding) bindings[3];
        setContainedBinding(this.functionBarBgBinding);
        this.proMenuBinding = (ProMenuLayoutBinding) bindings[4];
        setContainedBinding(this.proMenuBinding);
        this.fastFunctionBarBinding = (FastFunctionBarLayoutBinding) bindings[5];
        setContainedBinding(this.fastFunctionBarBinding);
        this.tabBarBinding = (TabBarLayoutBinding) bindings[6];
        setContainedBinding(this.tabBarBinding);
        this.functionBarBinding = (FunctionBarLayoutBinding) bindings[7];
        setContainedBinding(this.functionBarBinding);
        this.functionBarLevel1PanelBinding = (FunctionBarLevel1PanelLayoutBinding) bindings[8];
        setContainedBinding(this.functionBarLevel1PanelBinding);
        this.functionBarLevel2PanelBinding = (FunctionBarLevel2PanelLayoutBinding) bindings[9];
        setContainedBinding(this.functionBarLevel2PanelBinding);
        this.effectBarBinding = (EffectBarLayoutBinding) bindings[10];
        setContainedBinding(this.effectBarBinding);
        // Tags the root with this binding so the binding can later be looked up from the view.
        setRootTag(root);
        // Called last because it touches every child field. It also replaces the all-ones initial
        // flag value with the single full-refresh bit.
        invalidateAll();
    }

    /**
     * Sets mDirtyFlags to exactly 0x1000000 rather than OR-ing it in. Every mask tested in
     * executeBindings contains that bit, so the next pass reloads every map entry and re-pushes
     * every value.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1000000L;
        }
        // Each child is invalidated as well, so the children recompute their own expressions and
        // do not just receive new inputs from here.
        functionToggleViewBinding.invalidateAll();
        functionTestTipBinding.invalidateAll();
        functionBarBgBinding.invalidateAll();
        proMenuBinding.invalidateAll();
        fastFunctionBarBinding.invalidateAll();
        tabBarBinding.invalidateAll();
        functionBarBinding.invalidateAll();
        functionBarLevel1PanelBinding.invalidateAll();
        functionBarLevel2PanelBinding.invalidateAll();
        effectBarBinding.invalidateAll();
        functionToggleLayoutCloseBinding.invalidateAll();
        functionToggleButtonBinding.invalidateAll();
        functionToggleLayoutOpenBinding.invalidateAll();
        functionBarLevel2BackToggleBinding.invalidateAll();
        // Only schedules executeBindings; nothing is applied to views until that scheduled pass or
        // an explicit executePendingBindings.
        requestRebind();
    }

    /**
     * Reports true if this binding has any dirty bit or if any child still has work, since
     * executeBindings runs each child's pending bindings too.
     */
    @Override
    public boolean hasPendingBindings() {
        // Reads mDirtyFlags under the same lock the setters and change callbacks use when they
        // write it.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Child checks run outside the lock and stop at the first child that reports pending work;
        // the order among them has no effect on the result.
        if (functionToggleViewBinding.hasPendingBindings()) {
            return true;
        }
        if (functionTestTipBinding.hasPendingBindings()) {
            return true;
        }
        if (functionBarBgBinding.hasPendingBindings()) {
            return true;
        }
        if (proMenuBinding.hasPendingBindings()) {
            return true;
        }
        if (fastFunctionBarBinding.hasPendingBindings()) {
            return true;
        }
        if (tabBarBinding.hasPendingBindings()) {
            return true;
        }
        if (functionBarBinding.hasPendingBindings()) {
            return true;
        }
        if (functionBarLevel1PanelBinding.hasPendingBindings()) {
            return true;
        }
        if (functionBarLevel2PanelBinding.hasPendingBindings()) {
            return true;
        }
        if (effectBarBinding.hasPendingBindings()) {
            return true;
        }
        if (functionToggleLayoutCloseBinding.hasPendingBindings()) {
            return true;
        }
        if (functionToggleButtonBinding.hasPendingBindings()) {
            return true;
        }
        if (functionToggleLayoutOpenBinding.hasPendingBindings()) {
            return true;
        }
        if (functionBarLevel2BackToggleBinding.hasPendingBindings()) {
            return true;
        }
        // False only when this binding's flags are zero and all fourteen children report nothing
        // pending.
        return false;
    }

    /**
     * Routes a variable id to its typed setter. The ids match those passed to
     * notifyPropertyChanged, for example 16 for the UI model and 18 for the view label.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (16 == variableId) {
            // The cast fails with ClassCastException if the object passed for this id is not a
            // BaseUiModel; a null value passes through as null.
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
        else if (17 == variableId) {
            setUserData((com.hihonor.camera2.api.uiservice.UserData) variable);
        }
        else {
            // An unknown id leaves every field untouched and returns false so the caller can tell
            // the variable does not belong to this layout.
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Setting the model raises bit 0x80000, which appears in every mask that reads a map from
     * uiModel. Replacing the model therefore re-reads every tracked entry and moves each observer
     * registration onto the new model's fields.
     */
    @Override
    public void setUiModel(@Nullable com.hihonor.camera2.ui.model.BaseUiModel UiModel) {
        this.mUiModel = UiModel;
        synchronized(this) {
            mDirtyFlags |= 0x80000L;
        }
        // Notifies observers of this binding that property 16 changed before the rebind is
        // scheduled.
        notifyPropertyChanged(16);
        super.requestRebind();
    }
    /**
     * Only stores the value: no dirty bit is set and executeBindings takes the button margin from
     * the UI model's margin map instead of this field.
     */
    @Override
    public void setMarginData(@Nullable com.hihonor.camera2.api.uiservice.MarginData MarginData) {
        this.mMarginData = MarginData;
    }
    /**
     * Raises bit 0x400000, which only the mask 0x1400000 tests. A label change therefore just
     * re-pushes the label to four children and triggers no map lookups.
     */
    @Override
    public void setViewLabel(@Nullable com.hihonor.camera2.api.uiservice.ViewLabel ViewLabel) {
        this.mViewLabel = ViewLabel;
        synchronized(this) {
            mDirtyFlags |= 0x400000L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }
    /**
     * Only stores the value; executeBindings reads user data through the UI model's user-data map,
     * not this field.
     */
    @Override
    public void setUserData(@Nullable com.hihonor.camera2.api.uiservice.UserData UserData) {
        this.mUserData = UserData;
    }
    /**
     * Only stores the value; executeBindings looks up container entries by fixed Location keys,
     * not this field.
     */
    @Override
    public void setLocation(@Nullable com.hihonor.camera2.api.uiservice.Location Location) {
        this.mLocation = Location;
    }

    /**
     * Applies the owner to this binding first and then to each of the fourteen children, so any
     * lifecycle-aware expressions inside the children observe under the same owner.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        functionToggleViewBinding.setLifecycleOwner(lifecycleOwner);
        functionTestTipBinding.setLifecycleOwner(lifecycleOwner);
        functionBarBgBinding.setLifecycleOwner(lifecycleOwner);
        proMenuBinding.setLifecycleOwner(lifecycleOwner);
        fastFunctionBarBinding.setLifecycleOwner(lifecycleOwner);
        tabBarBinding.setLifecycleOwner(lifecycleOwner);
        functionBarBinding.setLifecycleOwner(lifecycleOwner);
        functionBarLevel1PanelBinding.setLifecycleOwner(lifecycleOwner);
        functionBarLevel2PanelBinding.setLifecycleOwner(lifecycleOwner);
        effectBarBinding.setLifecycleOwner(lifecycleOwner);
        functionToggleLayoutCloseBinding.setLifecycleOwner(lifecycleOwner);
        functionToggleButtonBinding.setLifecycleOwner(lifecycleOwner);
        functionToggleLayoutOpenBinding.setLifecycleOwner(lifecycleOwner);
        functionBarLevel2BackToggleBinding.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * localFieldId is the slot number passed to updateRegistration in executeBindings; for
     * example, slot 15 is the button-margin field from the margin-data map. Returning true tells
     * the framework a rebind is needed.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLECLOSE((androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo>) object, fieldId);
            case 1 :
                return onChangeUiModelContainerLayoutInfoMapGetLocationFASTFUNCTIONBAR((androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo>) object, fieldId);
            case 2 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL2PANEL((androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo>) object, fieldId);
            case 3 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEBUTTON((androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo>) object, fieldId);
            case 4 :
                return onChangeUiModelUserDataInfoMapGetUserDataTYPEFUNCTIONAREAMARGINBOTTOMValue((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 5 :
                return onChangeUiModelContainerLayoutInfoMapGetLocationEFFECTBAR((androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo>) object, fieldId);
            case 6 :
                return onChangeUiModelContainerLayoutInfoMapGetLocationFUNCTIONBAR((androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo>) object, fieldId);
            case 7 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEVIEW((androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo>) object, fieldId);
            case 8 :
                return onChangeUiModelUserDataInfoMapGetUserDataTYPEFUNCTIONAREAMARGINBOTTOM((androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.UserData>) object, fieldId);
            case 9 :
                return onChangeUiModelUserDataInfoMapGetUserDataTYPEFUNCTIONAREAMARGINTOP((androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.UserData>) object, fieldId);
            case 10 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONBARBG((androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo>) object, fieldId);
            case 11 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL2BACKTOGGLE((androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo>) object, fieldId);
            case 12 :
                return onChangeUiModelUserDataInfoMapGetUserDataTYPEFUNCTIONAREAMARGINTOPValue((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 13 :
                return onChangeUiModelContainerLayoutInfoMapGetLocationPROMENUBAR((androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo>) object, fieldId);
            case 14 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONTESTTIPVIEW((androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo>) object, fieldId);
            case 15 :
                return onChangeUiModelMarginDataInfoMapGetMarginDataTYPEBUTTON((androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.MarginData>) object, fieldId);
            case 16 :
                return onChangeUiModelContainerLayoutInfoMapGetLocationTABBAR((androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo>) object, fieldId);
            case 17 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEOPEN((androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo>) object, fieldId);
            case 18 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL1PANEL((androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo>) object, fieldId);
        }
        // A slot outside 0 to 18 is not tracked here, so the change is ignored and no rebind is
        // requested.
        return false;
    }
    /**
     * fieldId 0 is what an ObservableField reports when its whole value is replaced. Only that
     * case sets bit 0x1, which the view-layout mask 0x10e4c8d and the close-toggle mask 0x1080001
     * pick up, so only the close toggle's layout info is reloaded.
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
     * Bit 0x2 passes the container mask 0x1092062 and then 0x1080002, so only the fast function
     * bar's layout info is reloaded and pushed.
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
     * Bit 0x4 leads to reloading only the level-2 panel entry, via masks 0x10e4c8d and 0x1080004.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL2PANEL(androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> UiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL2PANEL, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8 leads to reloading only the toggle-button entry, via masks 0x10e4c8d and 0x1080008.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEBUTTON(androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> UiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEBUTTON, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Fires for the Integer held inside the bottom-margin UserData (slot 4). Bit 0x10 makes
     * executeBindings re-walk the whole chain from the map key down to the unboxed value before
     * applying the bottom margin.
     */
    private boolean onChangeUiModelUserDataInfoMapGetUserDataTYPEFUNCTIONAREAMARGINBOTTOMValue(androidx.databinding.ObservableField<java.lang.Integer> UiModelUserDataInfoMapGetUserDataTYPEFUNCTIONAREAMARGINBOTTOMValue, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x20 leads to reloading only the effect bar's container entry, via mask 0x1080020.
     */
    private boolean onChangeUiModelContainerLayoutInfoMapGetLocationEFFECTBAR(androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> UiModelContainerLayoutInfoMapGetLocationEFFECTBAR, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x40 leads to reloading only the function bar's container entry, via mask 0x1080040.
     */
    private boolean onChangeUiModelContainerLayoutInfoMapGetLocationFUNCTIONBAR(androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> UiModelContainerLayoutInfoMapGetLocationFUNCTIONBAR, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x80 leads to reloading only the toggle-view entry, via mask 0x1080080.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEVIEW(androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> UiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEVIEW, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Fires when the outer bottom-margin field gets a new UserData (slot 8). Bit 0x100 shares mask
     * 0x1080110 with the inner value, so the new UserData's Integer field is registered at slot 4
     * in place of the old one.
     */
    private boolean onChangeUiModelUserDataInfoMapGetUserDataTYPEFUNCTIONAREAMARGINBOTTOM(androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.UserData> UiModelUserDataInfoMapGetUserDataTYPEFUNCTIONAREAMARGINBOTTOM, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Outer top-margin field (slot 9); bit 0x200 shares mask 0x1081200 with the inner value, so
     * slot 12 is re-registered on the new UserData's Integer.
     */
    private boolean onChangeUiModelUserDataInfoMapGetUserDataTYPEFUNCTIONAREAMARGINTOP(androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.UserData> UiModelUserDataInfoMapGetUserDataTYPEFUNCTIONAREAMARGINTOP, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x400 leads to reloading only the bar-background entry, via mask 0x1080400.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONBARBG(androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> UiModelViewLayoutInfoMapGetViewLabelFUNCTIONBARBG, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x800 leads to reloading only the level-2 back-toggle entry, via mask 0x1080800.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL2BACKTOGGLE(androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> UiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL2BACKTOGGLE, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    /**
     * Integer inside the top-margin UserData (slot 12). Bit 0x1000 leads to re-unboxing the value
     * and applying the top margin to the root.
     */
    private boolean onChangeUiModelUserDataInfoMapGetUserDataTYPEFUNCTIONAREAMARGINTOPValue(androidx.databinding.ObservableField<java.lang.Integer> UiModelUserDataInfoMapGetUserDataTYPEFUNCTIONAREAMARGINTOPValue, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2000 leads to reloading only the pro menu bar's container entry, via mask 0x1082000.
     */
    private boolean onChangeUiModelContainerLayoutInfoMapGetLocationPROMENUBAR(androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> UiModelContainerLayoutInfoMapGetLocationPROMENUBAR, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4000 leads to reloading only the test-tip entry, via mask 0x1084000.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONTESTTIPVIEW(androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> UiModelViewLayoutInfoMapGetViewLabelFUNCTIONTESTTIPVIEW, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8000 passes mask 0x1088000, which re-reads the button margin and pushes the same value
     * to both the close and open toggle bindings.
     */
    private boolean onChangeUiModelMarginDataInfoMapGetMarginDataTYPEBUTTON(androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.MarginData> UiModelMarginDataInfoMapGetMarginDataTYPEBUTTON, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x10000 leads to reloading only the tab bar's container entry, via mask 0x1090000.
     */
    private boolean onChangeUiModelContainerLayoutInfoMapGetLocationTABBAR(androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> UiModelContainerLayoutInfoMapGetLocationTABBAR, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x20000 leads to reloading only the open-toggle entry, via mask 0x10a0000.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEOPEN(androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> UiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEOPEN, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x40000 leads to reloading only the level-1 panel entry, via mask 0x10c0000.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL1PANEL(androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> UiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL1PANEL, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs in two phases: first reload the observed values whose bits are dirty and re-register
     * their observers, then push only those values into the root and the children, and finally run
     * every child's bindings.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared in one locked step, so a change that arrives while this
        // method runs sets fresh bits and triggers another pass instead of being wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The model and label are read once into locals so the whole pass works from one
        // consistent pair even if a setter runs concurrently.
        BaseUiModel uiModel = mUiModel;
        ViewLabel viewLabel = mViewLabel;
        // These defaults (0 and null) reach a view only when the matching mask passes, so views
        // whose inputs did not change are never reset to them.
        int marginTop = 0;
        int marginBottom = 0;
        MarginData buttonMarginData = null;
        ViewLayoutInfo fastFunctionBarInfo = null;
        ViewLayoutInfo effectBarInfo = null;
        ViewLayoutInfo functionBarInfo = null;
        ViewLayoutInfo proMenuBarInfo = null;
        ViewLayoutInfo tabBarInfo = null;
        ViewLayoutInfo toggleCloseInfo = null;
        ViewLayoutInfo level2PanelInfo = null;
        ViewLayoutInfo toggleButtonInfo = null;
        ViewLayoutInfo toggleViewInfo = null;
        ViewLayoutInfo barBgInfo = null;
        ViewLayoutInfo level2BackToggleInfo = null;
        ViewLayoutInfo testTipViewInfo = null;
        ViewLayoutInfo toggleOpenInfo = null;
        ViewLayoutInfo level1PanelInfo = null;

        // 0x10fffff covers local bits 0x1 to 0x40000, the model bit 0x80000 and the full-refresh
        // bit; the label bit is left out because a label change needs no map lookup.
        if ((dirtyFlags & 0x10fffffL) != 0) {
            // 0x1081310 is full refresh, model, and the four margin bits 0x10, 0x100, 0x200 and
            // 0x1000, so the user-data map is fetched only when a margin input may have changed.
            if ((dirtyFlags & 0x1081310L) != 0) {
                HashMap<String, ObservableField<UserData>> userDataInfoMap = null;
                // With a null model every lookup below yields null. Passing null to
                // updateRegistration drops the old observer for that slot, and each margin becomes
                // 0.
                if (uiModel != null) {
                    userDataInfoMap = uiModel.getUserDataInfoMap();
                }
                if ((dirtyFlags & 0x1080110L) != 0) {
                    ObservableField<UserData> marginBottomField = (userDataInfoMap != null) ? userDataInfoMap.get("functionAreaMarginBottom") : null;
                    // The outer field is observed at slot 8 and the inner Integer at slot 4, so
                    // replacing either one dirties bits that this same block tests.
                    updateRegistration(8, marginBottomField);
                    UserData marginBottomData = (marginBottomField != null) ? marginBottomField.get() : null;
                    ObservableField<Integer> marginBottomValue = (marginBottomData != null) ? marginBottomData.getValue() : null;
                    updateRegistration(4, marginBottomValue);
                    // safeUnbox turns a missing key, empty field or null Integer into 0. Example:
                    // if only the slot-4 Integer changes, dirtyFlags is 0x10, which passes
                    // 0x10fffff, 0x1081310 and 0x1080110 but not 0x1081200, so only the bottom
                    // margin is recomputed and applied.
                    marginBottom = safeUnbox((marginBottomValue != null) ? marginBottomValue.get() : null);
                }
                if ((dirtyFlags & 0x1081200L) != 0) {
                    // Same two-level walk as the bottom margin, using slots 9 and 12 and the
                    // top-margin key.
                    ObservableField<UserData> marginTopField = (userDataInfoMap != null) ? userDataInfoMap.get("functionAreaMarginTop") : null;
                    updateRegistration(9, marginTopField);
                    UserData marginTopData = (marginTopField != null) ? marginTopField.get() : null;
                    ObservableField<Integer> marginTopValue = (marginTopData != null) ? marginTopData.getValue() : null;
                    updateRegistration(12, marginTopValue);
                    marginTop = safeUnbox((marginTopValue != null) ? marginTopValue.get() : null);
                }
            }
            if ((dirtyFlags & 0x1088000L) != 0) {
                HashMap<String, ObservableField<MarginData>> marginDataInfoMap = null;
                if (uiModel != null) {
                    marginDataInfoMap = uiModel.getMarginDataInfoMap();
                }
                // A missing key leaves buttonMarginData null, and null is then pushed to both
                // toggles when this mask passes.
                ObservableField<MarginData> buttonMarginField = (marginDataInfoMap != null) ? marginDataInfoMap.get("typeButton") : null;
                updateRegistration(15, buttonMarginField);
                if (buttonMarginField != null) {
                    buttonMarginData = buttonMarginField.get();
                }
            }
            // 0x1092062 is full refresh, model, and the five container bits 0x2, 0x20, 0x40,
            // 0x2000 and 0x10000; the map is fetched only if one of them is set.
            if ((dirtyFlags & 0x1092062L) != 0) {
                HashMap<Location, ObservableField<ViewLayoutInfo>> containerLayoutInfoMap = null;
                if (uiModel != null) {
                    containerLayoutInfoMap = uiModel.getContainerLayoutInfoMap();
                }
                if ((dirtyFlags & 0x1080002L) != 0) {
                    // Each entry is gated by its own bit plus the model and full-refresh bits, so
                    // a change to one container re-reads and re-registers only that container's
                    // field.
                    ObservableField<ViewLayoutInfo> field = (containerLayoutInfoMap != null) ? containerLayoutInfoMap.get(Location.FAST_FUNCTION_BAR) : null;
                    updateRegistration(1, field);
                    if (field != null) {
                        fastFunctionBarInfo = field.get();
                    }
                }
                if ((dirtyFlags & 0x1080020L) != 0) {
                    ObservableField<ViewLayoutInfo> field = (containerLayoutInfoMap != null) ? containerLayoutInfoMap.get(Location.EFFECT_BAR) : null;
                    updateRegistration(5, field);
                    if (field != null) {
                        effectBarInfo = field.get();
                    }
                }
                if ((dirtyFlags & 0x1080040L) != 0) {
                    ObservableField<ViewLayoutInfo> field = (containerLayoutInfoMap != null) ? containerLayoutInfoMap.get(Location.FUNCTION_BAR) : null;
                    updateRegistration(6, field);
                    if (field != null) {
                        functionBarInfo = field.get();
                    }
                }
                if ((dirtyFlags & 0x1082000L) != 0) {
                    ObservableField<ViewLayoutInfo> field = (containerLayoutInfoMap != null) ? containerLayoutInfoMap.get(Location.PRO_MENU_BAR) : null;
                    updateRegistration(13, field);
                    if (field != null) {
                        proMenuBarInfo = field.get();
                    }
                }
                if ((dirtyFlags & 0x1090000L) != 0) {
                    ObservableField<ViewLayoutInfo> field = (containerLayoutInfoMap != null) ? containerLayoutInfoMap.get(Location.TAB_BAR) : null;
                    updateRegistration(16, field);
                    if (field != null) {
                        tabBarInfo = field.get();
                    }
                }
            }
            // 0x10e4c8d is full refresh, model, and the nine view-label bits 0x1, 0x4, 0x8, 0x80,
            // 0x400, 0x800, 0x4000, 0x20000 and 0x40000.
            if ((dirtyFlags & 0x10e4c8dL) != 0) {
                HashMap<ViewLabel, ObservableField<ViewLayoutInfo>> viewLayoutInfoMap = null;
                if (uiModel != null) {
                    viewLayoutInfoMap = uiModel.getViewLayoutInfoMap();
                }
                if ((dirtyFlags & 0x1080001L) != 0) {
                    // Re-registering slot 0 on the field currently in the map means a field
                    // swapped into the map by a new model is the one observed from now on.
                    ObservableField<ViewLayoutInfo> field = (viewLayoutInfoMap != null) ? viewLayoutInfoMap.get(ViewLabel.FUNCTION_TOGGLE_CLOSE) : null;
                    updateRegistration(0, field);
                    if (field != null) {
                        toggleCloseInfo = field.get();
                    }
                }
                if ((dirtyFlags & 0x1080004L) != 0) {
                    ObservableField<ViewLayoutInfo> field = (viewLayoutInfoMap != null) ? viewLayoutInfoMap.get(ViewLabel.FUNCTION_LEVEL2_PANEL) : null;
                    updateRegistration(2, field);
                    if (field != null) {
                        level2PanelInfo = field.get();
                    }
                }
                if ((dirtyFlags & 0x1080008L) != 0) {
                    ObservableField<ViewLayoutInfo> field = (viewLayoutInfoMap != null) ? viewLayoutInfoMap.get(ViewLabel.FUNCTION_TOGGLE_BUTTON) : null;
                    updateRegistration(3, field);
                    if (field != null) {
                        toggleButtonInfo = field.get();
                    }
                }
                if ((dirtyFlags & 0x1080080L) != 0) {
                    ObservableField<ViewLayoutInfo> field = (viewLayoutInfoMap != null) ? viewLayoutInfoMap.get(ViewLabel.FUNCTION_TOGGLE_VIEW) : null;
                    updateRegistration(7, field);
                    if (field != null) {
                        toggleViewInfo = field.get();
                    }
                }
                if ((dirtyFlags & 0x1080400L) != 0) {
                    ObservableField<ViewLayoutInfo> field = (viewLayoutInfoMap != null) ? viewLayoutInfoMap.get(ViewLabel.FUNCTION_BAR_BG) : null;
                    updateRegistration(10, field);
                    if (field != null) {
                        barBgInfo = field.get();
                    }
                }
                if ((dirtyFlags & 0x1080800L) != 0) {
                    ObservableField<ViewLayoutInfo> field = (viewLayoutInfoMap != null) ? viewLayoutInfoMap.get(ViewLabel.FUNCTION_LEVEL2_BACK_TOGGLE) : null;
                    updateRegistration(11, field);
                    if (field != null) {
                        level2BackToggleInfo = field.get();
                    }
                }
                if ((dirtyFlags & 0x1084000L) != 0) {
                    ObservableField<ViewLayoutInfo> field = (viewLayoutInfoMap != null) ? viewLayoutInfoMap.get(ViewLabel.FUNCTION_TEST_TIP_VIEW) : null;
                    updateRegistration(14, field);
                    if (field != null) {
                        testTipViewInfo = field.get();
                    }
                }
                // The open-toggle and level-1 panel entries use the higher bits 0x20000 and
                // 0x40000, so their masks read 0x10a0000 and 0x10c0000 rather than following the
                // 0x10800xx pattern.
                if ((dirtyFlags & 0x10a0000L) != 0) {
                    ObservableField<ViewLayoutInfo> field = (viewLayoutInfoMap != null) ? viewLayoutInfoMap.get(ViewLabel.FUNCTION_TOGGLE_OPEN) : null;
                    updateRegistration(17, field);
                    if (field != null) {
                        toggleOpenInfo = field.get();
                    }
                }
                if ((dirtyFlags & 0x10c0000L) != 0) {
                    ObservableField<ViewLayoutInfo> field = (viewLayoutInfoMap != null) ? viewLayoutInfoMap.get(ViewLabel.FUNCTION_LEVEL1_PANEL) : null;
                    updateRegistration(18, field);
                    if (field != null) {
                        level1PanelInfo = field.get();
                    }
                }
            }
        }

        // Every push below is guarded by the same mask that computed its value above, so a push
        // only happens when its value was freshly loaded in this pass.
        if ((dirtyFlags & 0x1080110L) != 0) {
            ViewBindingAdapterExt.setMarginBottom(this.functionArea, marginBottom);
        }
        if ((dirtyFlags & 0x1081200L) != 0) {
            ViewBindingAdapterExt.setMarginTop(this.functionArea, marginTop);
        }
        if ((dirtyFlags & 0x1080080L) != 0) {
            functionToggleViewBinding.setViewLayoutInfo(toggleViewInfo);
        }
        // Only eight of the fourteen children receive the model; the pro menu, tab bar, both
        // panels, toggle view and toggle button get only their layout info from here.
        if ((dirtyFlags & 0x1080000L) != 0) {
            functionTestTipBinding.setUiModel(uiModel);
            functionToggleLayoutCloseBinding.setUiModel(uiModel);
            functionToggleLayoutOpenBinding.setUiModel(uiModel);
            functionBarLevel2BackToggleBinding.setUiModel(uiModel);
            functionBarBgBinding.setUiModel(uiModel);
            fastFunctionBarBinding.setUiModel(uiModel);
            functionBarBinding.setUiModel(uiModel);
            effectBarBinding.setUiModel(uiModel);
        }
        if ((dirtyFlags & 0x1084000L) != 0) {
            functionTestTipBinding.setViewLayoutInfo(testTipViewInfo);
        }
        // Both toggle bindings receive the same button margin object from the model's map.
        if ((dirtyFlags & 0x1088000L) != 0) {
            functionToggleLayoutCloseBinding.setMarginData(buttonMarginData);
            functionToggleLayoutOpenBinding.setMarginData(buttonMarginData);
        }
        // Pushed when the label bit 0x400000 or the full-refresh bit is set; a model change alone
        // does not re-push the label.
        if ((dirtyFlags & 0x1400000L) != 0) {
            functionToggleLayoutCloseBinding.setViewLabel(viewLabel);
            functionToggleLayoutOpenBinding.setViewLabel(viewLabel);
            functionBarLevel2BackToggleBinding.setViewLabel(viewLabel);
            functionBarBgBinding.setViewLabel(viewLabel);
        }
        if ((dirtyFlags & 0x1080001L) != 0) {
            functionToggleLayoutCloseBinding.setViewLayoutInfo(toggleCloseInfo);
        }
        if ((dirtyFlags & 0x1080008L) != 0) {
            functionToggleButtonBinding.setViewLayoutInfo(toggleButtonInfo);
        }
        if ((dirtyFlags & 0x10a0000L) != 0) {
            functionToggleLayoutOpenBinding.setViewLayoutInfo(toggleOpenInfo);
        }
        if ((dirtyFlags & 0x1080800L) != 0) {
            functionBarLevel2BackToggleBinding.setViewLayoutInfo(level2BackToggleInfo);
        }
        if ((dirtyFlags & 0x1080400L) != 0) {
            functionBarBgBinding.setViewLayoutInfo(barBgInfo);
        }
        if ((dirtyFlags & 0x1082000L) != 0) {
            proMenuBinding.setViewLayoutInfo(proMenuBarInfo);
        }
        if ((dirtyFlags & 0x1080002L) != 0) {
            fastFunctionBarBinding.setViewLayoutInfo(fastFunctionBarInfo);
        }
        if ((dirtyFlags & 0x1090000L) != 0) {
            tabBarBinding.setViewLayoutInfo(tabBarInfo);
        }
        if ((dirtyFlags & 0x1080040L) != 0) {
            functionBarBinding.setViewLayoutInfo(functionBarInfo);
        }
        if ((dirtyFlags & 0x10c0000L) != 0) {
            functionBarLevel1PanelBinding.setViewLayoutInfo(level1PanelInfo);
        }
        if ((dirtyFlags & 0x1080004L) != 0) {
            functionBarLevel2PanelBinding.setViewLayoutInfo(level2PanelInfo);
        }
        if ((dirtyFlags & 0x1080020L) != 0) {
            effectBarBinding.setViewLayoutInfo(effectBarInfo);
        }
        // Runs each child's pending bindings now, after all inputs have been set, so the whole
        // function area updates in one pass; the children's executions are not left to separate
        // scheduled passes.
        executeBindingsOn(functionToggleViewBinding);
        executeBindingsOn(functionTestTipBinding);
        executeBindingsOn(functionBarBgBinding);
        executeBindingsOn(proMenuBinding);
        executeBindingsOn(fastFunctionBarBinding);
        executeBindingsOn(tabBarBinding);
        executeBindingsOn(functionBarBinding);
        executeBindingsOn(functionBarLevel1PanelBinding);
        executeBindingsOn(functionBarLevel2PanelBinding);
        executeBindingsOn(effectBarBinding);
        executeBindingsOn(functionToggleLayoutCloseBinding);
        executeBindingsOn(functionToggleButtonBinding);
        executeBindingsOn(functionToggleLayoutOpenBinding);
        executeBindingsOn(functionBarLevel2BackToggleBinding);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
