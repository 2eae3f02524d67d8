/*
 * Binds the main camera screen's layout to a BaseUiModel. Observable sizes and margins in the
 * model become margin, width and height updates on ten views, and the model itself is passed to
 * two included layouts. Construction maps the view tree into 57 slots, wires the included and
 * view-stub bindings, then calls invalidateAll to schedule the first bind. Each observed
 * ObservableField then reports through onFieldChange, which sets one bit of mDirtyFlags.
 * executeBindings takes and clears those bits under the object's lock, runs only the branches
 * whose mask holds a set bit, re-registers listeners on the current observables and applies the
 * results.
 */
package com.hihonor.camera.databinding;

import android.graphics.Rect;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.ViewLabel;
import com.hihonor.camera2.api.uiservice.ViewLayoutInfo;
import com.hihonor.camera2.ui.data.ImageButtonData;
import com.hihonor.camera2.ui.data.PreviewBlackEdge;
import com.hihonor.camera2.ui.gallery.model.ItemData;
import com.hihonor.camera2.ui.gallery.model.ItemDataVideo;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.util.ViewBindingAdapterExt;

import java.util.HashMap;

/**
 * Dirty bits 0 to 39 mirror the local observable ids handled by onFieldChange. Bit 42 marks a new
 * model and bit 46 a full invalidation. Every mask in executeBindings contains 0x440000000000, so
 * either of those two bits makes every branch run.
 */
public class MainViewBindingImpl extends MainViewBinding  {

    /**
     * Describes the layouts included by the root view in slot 0. The two includes are inflated
     * into slots 11 and 12, which the private constructor casts to the indicator-bar and
     * footer-bar bindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Views located by resource id rather than by tag. None of them receives a bound value in
     * executeBindings; they are only handed to the superclass constructor.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // 57 is the total slot count and must equal the count passed to mapBindings. Slots 0 to 10
        // hold the tagged views whose tags the constructor clears, 11 and 12 the includes, and 13
        // to 56 the views listed below.
        sIncludes = new ViewDataBinding.IncludedLayouts(57);
        // The names, slot numbers and layout resources are parallel arrays: entry i of each
        // describes the same include, so their order must stay in step.
        sIncludes.setIncludes(0, 
            new String[] {"indicator_bar_parent_layout", "footer_bar_parent_layout"},
            new int[] {11, 12},
            new int[] {R.layout.indicator_bar_parent_layout,
                R.layout.footer_bar_parent_layout});
        // Each put pairs a view id with a slot from 13 to 56. A slot used twice would make one
        // view overwrite another in the bindings array.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.surface_view_leak_cover, 13);
        sViewsWithIds.put(R.id.full_black_background, 14);
        sViewsWithIds.put(R.id.blur_view, 15);
        sViewsWithIds.put(R.id.blur_view_out, 16);
        sViewsWithIds.put(R.id.head_black_background_3danimojigif, 17);
        sViewsWithIds.put(R.id.foot_black_background_3danimojigif, 18);
        sViewsWithIds.put(R.id.flip_round_out_corner_view, 19);
        sViewsWithIds.put(R.id.notch_tips, 20);
        sViewsWithIds.put(R.id.preview_top_mask, 21);
        sViewsWithIds.put(R.id.preview_bottom_mask, 22);
        sViewsWithIds.put(R.id.preview_left_mask, 23);
        sViewsWithIds.put(R.id.preview_right_mask, 24);
        sViewsWithIds.put(R.id.zoom_bottom_mask, 25);
        sViewsWithIds.put(R.id.portrait_focus_layout_stub, 26);
        sViewsWithIds.put(R.id.light_leak_mask, 27);
        sViewsWithIds.put(R.id.transitions_cover, 28);
        sViewsWithIds.put(R.id.preview_disable_cover, 29);
        sViewsWithIds.put(R.id.touchable_preview_cover, 30);
        sViewsWithIds.put(R.id.stent_layout_holder, 31);
        sViewsWithIds.put(R.id.function_area_layout_stub, 32);
        sViewsWithIds.put(R.id.camera_tip_layout_stub, 33);
        sViewsWithIds.put(R.id.pro_menu_layout_stub, 34);
        sViewsWithIds.put(R.id.tip_screen_area_stub, 35);
        sViewsWithIds.put(R.id.scrollbar_tip_holder, 36);
        sViewsWithIds.put(R.id.intelligence_scene_layout_stub, 37);
        sViewsWithIds.put(R.id.intelligence_scroll_bar_layout_container, 38);
        sViewsWithIds.put(R.id.btn_show_hint_area, 39);
        sViewsWithIds.put(R.id.btn_show_hint, 40);
        sViewsWithIds.put(R.id.btn_reset_hint, 41);
        sViewsWithIds.put(R.id.big_text_area_stub, 42);
        sViewsWithIds.put(R.id.full_page_area, 43);
        sViewsWithIds.put(R.id.more_menu_holder, 44);
        sViewsWithIds.put(R.id.second_more_menu_holder, 45);
        sViewsWithIds.put(R.id.curve_bar_layout_stub, 46);
        sViewsWithIds.put(R.id.gif_guide_layout_stub, 47);
        sViewsWithIds.put(R.id.recorder_timer_layout_stub, 48);
        sViewsWithIds.put(R.id.time_lapse_tips_stub, 49);
        sViewsWithIds.put(R.id.movie_border_layout_stub, 50);
        sViewsWithIds.put(R.id.viewstub_settings_menu, 51);
        sViewsWithIds.put(R.id.viewstub_setting_extension_menu, 52);
        sViewsWithIds.put(R.id.viewstub_setting_extension_detail_menu, 53);
        sViewsWithIds.put(R.id.viewstub_teton_flip_tip_view, 54);
        sViewsWithIds.put(R.id.full_screen_page, 55);
        sViewsWithIds.put(R.id.function_layout_holder, 56);
    }
    // included layouts
    @Nullable
    private final IndicatorBarParentLayoutBinding indicatorBarLayout;
    /**
     * Both include bindings are final and are assigned once in the private constructor.
     * invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings all forward to
     * them, so they must be non-null before invalidateAll first runs.
     */
    @Nullable
    private final FooterBarParentLayoutBinding footerBarLayout;

    /**
     * Public entry point. mapBindings walks the root's view tree and fills a 57-slot array using
     * sIncludes and sViewsWithIds, then hands that array to the private constructor.
     */
    public MainViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 57, sIncludes, sViewsWithIds));
    }
    /**
     * The arguments passed to super must follow the superclass constructor's parameter order
     * exactly. Each ViewStub slot is wrapped in a ViewStubProxy so its binding can be reached
     * after it inflates.
     */
    private MainViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 40 is the number of local observable ids this binding tracks, 0 to 39. It matches the
        // cases in onFieldChange and the updateRegistration ids in executeBindings.
        super(bindingComponent, root, 40
            , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[42])
            , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[15])
            , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[16])
            , (com.hihonor.camera2.ui.element.FunctionalImageView) bindings[41]
            , (com.hihonor.camera2.ui.element.FunctionalImageView) bindings[40]
            , (android.widget.RelativeLayout) bindings[39]
            , (android.widget.RelativeLayout) bindings[10]
            , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[33])
            , (android.widget.RelativeLayout) bindings[9]
            , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[46])
            , (com.hihonor.camera2.commonui.PreviewRoundCornerMask) bindings[19]
            , (com.hihonor.camera2.ui.element.AntiColorView) bindings[3]
            , (android.view.View) bindings[18]
            , (com.hihonor.camera2.ui.element.AntiColorView) bindings[14]
            , (android.widget.FrameLayout) bindings[43]
            , (com.hihonor.camera2.ui.page.FullScreenPage) bindings[55]
            , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[32])
            , (android.widget.RelativeLayout) bindings[56]
            , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[47])
            , (com.hihonor.camera2.ui.element.AntiColorView) bindings[2]
            , (android.view.View) bindings[17]
            , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[37])
            , (android.widget.RelativeLayout) bindings[38]
            , (com.hihonor.camera2.ui.element.AntiColorView) bindings[4]
            , (android.view.View) bindings[27]
            , (com.hihonor.camera2.ui.page.MainViewPage) bindings[0]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.FrameLayout) bindings[44]
            , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[50])
            , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[20])
            , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[26])
            , (com.hihonor.camera2.ui.container.PreviewLayout) bindings[1]
            , (com.hihonor.camera2.ui.element.AntiColorView) bindings[22]
            , (android.view.View) bindings[29]
            , (com.hihonor.camera2.ui.element.AntiColorView) bindings[23]
            , (com.hihonor.camera2.ui.element.AntiColorView) bindings[24]
            , (com.hihonor.camera2.ui.element.AntiColorView) bindings[21]
            , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[34])
            , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[48])
            , (com.hihonor.camera2.ui.element.AntiColorView) bindings[5]
            , (android.widget.RelativeLayout) bindings[36]
            , (android.widget.FrameLayout) bindings[45]
            , (android.widget.FrameLayout) bindings[31]
            , (android.view.View) bindings[13]
            , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[49])
            , (android.widget.RelativeLayout) bindings[7]
            , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[35])
            , (com.hihonor.camera2.preview.PreviewBlackCover) bindings[30]
            , (android.view.View) bindings[28]
            , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[53])
            , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[52])
            , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[51])
            , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[54])
            , (android.widget.FrameLayout) bindings[6]
            , (android.view.View) bindings[25]
            );
        // setContainingBinding lets a stub that inflates later attach its own binding to this one.
        // That is what allows executeBindings to run the stub's binding through getBinding().
        this.bigTextAreaStub.setContainingBinding(this);
        this.blurView.setContainingBinding(this);
        this.blurViewOut.setContainingBinding(this);
        // Clearing the tag frees the view's tag after mapBindings has used it to find the slot.
        // The eleven views cleared here are the ones in slots 0 to 10.
        this.bubbleTipHolder.setTag(null);
        this.cameraTipLayoutStub.setContainingBinding(this);
        this.curveBarLayoutHolder.setTag(null);
        this.curveBarLayoutStub.setContainingBinding(this);
        this.footBlackBackground.setTag(null);
        this.functionAreaLayoutStub.setContainingBinding(this);
        this.gifGuideLayoutStub.setContainingBinding(this);
        this.headBlackBackground.setTag(null);
        this.intelligenceSceneLayoutStub.setContainingBinding(this);
        this.leftBlackBackground.setTag(null);
        this.mainView.setTag(null);
        this.mainViewIntelligenceAreaHolder.setTag(null);
        // Slot 11 is the indicator-bar include. setContainedBinding ties the child binding to this
        // one so that it runs and rebinds together with its parent.
        this.indicatorBarLayout = (IndicatorBarParentLayoutBinding) bindings[11];
        setContainedBinding(this.indicatorBarLayout);
        // Slot 12 is the footer-bar include, registered the same way as slot 11.
        this.footerBarLayout = (FooterBarParentLayoutBinding) bindings[12];
        setContainedBinding(this.footerBarLayout);
        this.movieBorderLayoutStub.setContainingBinding(this);
        this.notchTips.setContainingBinding(this);
        this.portraitFocusLayoutStub.setContainingBinding(this);
        this.previewArea.setTag(null);
        this.proMenuLayoutStub.setContainingBinding(this);
        this.recorderTimerLayoutStub.setContainingBinding(this);
        this.rightBlackBackground.setTag(null);
        this.timeLapseTipsStub.setContainingBinding(this);
        this.tipAreaHolder.setTag(null);
        this.tipScreenAreaStub.setContainingBinding(this);
        this.viewstubSettingExtensionDetailMenu.setContainingBinding(this);
        this.viewstubSettingExtensionMenu.setContainingBinding(this);
        this.viewstubSettingsMenu.setContainingBinding(this);
        this.viewstubTetonFlipTipView.setContainingBinding(this);
        this.waterMarkArea.setTag(null);
        // Tags the root with this binding so that looking up the binding from the root view finds
        // this instance.
        setRootTag(root);
        // Must stay last. invalidateAll calls into indicatorBarLayout and footerBarLayout, which
        // are only assigned above, so calling it earlier would dereference null fields.
        invalidateAll();
    }

    /**
     * Schedules a full rebind of this binding and both includes.
     */
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the flags with bit 46 alone, so any pending bits are dropped. Nothing
                // is lost, because bit 46 is in every mask. For example, pending 0x1 (tip
                // marginTop) becomes 0x400000000000, and the next executeBindings still reapplies
                // tip marginTop along with every other value.
                mDirtyFlags = 0x400000000000L;
        }
        // The includes keep their own dirty state, so each must be invalidated separately before
        // requestRebind schedules the work.
        indicatorBarLayout.invalidateAll();
        footerBarLayout.invalidateAll();
        requestRebind();
    }

    /**
     * Reports true if this binding or either include has unapplied changes. The bindings of
     * inflated view stubs are not consulted here.
     */
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The read is done under the same lock that onChange methods and executeBindings use,
            // so it sees their latest writes.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (indicatorBarLayout.hasPendingBindings()) {
            return true;
        }
        if (footerBarLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Routes a variable by its numeric id to the matching setter. It returns false for any other
     * id so the caller knows this layout has no such variable. A value of the wrong type makes the
     * cast throw ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Of the six ids, only 16 (the model) marks a dirty bit and triggers a rebind; the other
        // five setters just store their value.
        if (4 == variableId) {
            setItemData((ItemData) variable);
        } else if (6 == variableId) {
            setItemDataVideo((ItemDataVideo) variable);
        } else if (16 == variableId) {
            setUiModel((BaseUiModel) variable);
        } else if (15 == variableId) {
            setSwitchType((ImageButtonData.SwitchType) variable);
        } else if (11 == variableId) {
            setLocation((Location) variable);
        } else if (18 == variableId) {
            setViewLabel((ViewLabel) variable);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Stores the value only. It sets no dirty bit and sends no notification, and executeBindings
     * never reads mItemData.
     */
    @Override
    public void setItemData(@Nullable ItemData ItemData) {
        this.mItemData = ItemData;
    }

    /**
     * Stores the value only. Nothing in executeBindings reads mItemDataVideo, so setting it
     * changes no view.
     */
    @Override
    public void setItemDataVideo(@Nullable ItemDataVideo ItemDataVideo) {
        this.mItemDataVideo = ItemDataVideo;
    }

    /**
     * Replaces the model that every computed value comes from. The old model's observables are not
     * unregistered here; updateRegistration in executeBindings swaps each listener to the new
     * model's observables.
     */
    @Override
    public void setUiModel(@Nullable BaseUiModel UiModel) {
        this.mUiModel = UiModel;
        synchronized(this) {
            // Bit 42 (0x40000000000) is in every mask. For example, with only this bit dirty,
            // executeBindings rereads every model value and reapplies every margin and size.
            mDirtyFlags |= 0x40000000000L;
        }
        // 16 is the same id that setVariable routes here, so observers of this binding learn that
        // the model property changed.
        notifyPropertyChanged(16);
        // Schedules executeBindings. Rebinding is deferred rather than immediate.
        super.requestRebind();
    }

    /**
     * Stores the value only. mSwitchType is not read in executeBindings.
     */
    @Override
    public void setSwitchType(@Nullable ImageButtonData.SwitchType SwitchType) {
        this.mSwitchType = SwitchType;
    }

    /**
     * Stores the value only. mLocation is not read in executeBindings; the Location keys used
     * there are the enum constants.
     */
    @Override
    public void setLocation(@Nullable Location Location) {
        this.mLocation = Location;
    }

    /**
     * Stores the value only. mViewLabel is not read in executeBindings; the map lookup uses
     * ViewLabel.BUBBLE_TIP_AREA directly.
     */
    @Override
    public void setViewLabel(@Nullable ViewLabel ViewLabel) {
        this.mViewLabel = ViewLabel;
    }

    /**
     * Passes the owner on to both includes so their own observers follow the same lifecycle as
     * this binding.
     */
    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        indicatorBarLayout.setLifecycleOwner(lifecycleOwner);
        footerBarLayout.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Called when an observable registered under localFieldId changes. Each id n is paired with a
     * method that sets bit 1<<n. Returning true asks the base class to schedule a rebind; false
     * means nothing changed that this binding uses.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The id-to-method pairing must match the ids given to updateRegistration in
        // executeBindings. If they differ, a change would set the wrong bit and the wrong view
        // would be updated.
        switch (localFieldId) {
            case 0 :
                return onChangeUiModelContainerLayoutInfoMapGetLocationTIPAREAMarginTop((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeUiModelContainerLayoutInfoMapGetLocationTIPAREAHeight((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeUiModelContainerLayoutInfoMapGetLocationTIPAREAMarginBottom((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 3 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelBUBBLETIPAREAWidth((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 4 :
                return onChangeUiModelContainerLayoutInfoMapGetLocationPREVIEWAREAMarginTop((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 5 :
                return onChangeUiModelContainerLayoutInfoMapGetLocationWATERMARKAREAMarginTop((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 6 :
                return onChangeUiModelContainerLayoutInfoMapGetLocationWATERMARKAREAMarginLeft((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 7 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelBUBBLETIPAREAHeight((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 8 :
                return onChangeUiModelContainerLayoutInfoMapGetLocationPREVIEWAREAMarginRight((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 9 :
                return onChangeUiModelContainerLayoutInfoMapGetLocationINTELLIGENCEAREAMarginTop((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 10 :
                return onChangeUiModelContainerLayoutInfoMapGetLocationINTELLIGENCEAREAMarginBottom((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 11 :
                return onChangeUiModelContainerLayoutInfoMapGetLocationPREVIEWAREAWidth((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 12 :
                return onChangeUiModelContainerLayoutInfoMapGetLocationPREVIEWAREA((androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo>) object, fieldId);
            case 13 :
                return onChangeUiModelContainerLayoutInfoMapGetLocationWATERMARKAREA((androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo>) object, fieldId);
            case 14 :
                return onChangeUiModelPreviewBlackEdgeFootBlackHeight((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 15 :
                return onChangeUiModelContainerLayoutInfoMapGetLocationTIPAREA((androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo>) object, fieldId);
            case 16 :
                return onChangeUiModelContainerLayoutInfoMapGetLocationINTELLIGENCEAREAHeight((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 17 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelBUBBLETIPAREAMarginRight((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 18 :
                return onChangeUiModelContainerLayoutInfoMapGetLocationWATERMARKAREAHeight((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 19 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelBUBBLETIPAREAMarginLeft((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 20 :
                return onChangeUiModelContainerLayoutInfoMapGetLocationINTELLIGENCEAREAMarginLeft((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 21 :
                return onChangeUiModelContainerLayoutInfoMapGetLocationTIPAREAWidth((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 22 :
                return onChangeUiModelContainerLayoutInfoMapGetLocationINTELLIGENCEAREA((androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo>) object, fieldId);
            case 23 :
                return onChangeUiModelContainerLayoutInfoMapGetLocationTIPAREAMarginRight((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 24 :
                return onChangeUiModelContainerLayoutInfoMapGetLocationINTELLIGENCEAREAMarginRight((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 25 :
                return onChangeUiModelContainerLayoutInfoMapGetLocationWATERMARKAREAMarginRight((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 26 :
                return onChangeUiModelPreviewBlackEdgeRightBlackWidth((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 27 :
                return onChangeUiModelContainerLayoutInfoMapGetLocationWATERMARKAREAWidth((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 28 :
                return onChangeUiModelContainerLayoutInfoMapGetLocationPREVIEWAREAMarginBottom((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 29 :
                return onChangeUiModelPreviewBlackEdgeHeadBlackHeight((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 30 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelBUBBLETIPAREAMarginBottom((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 31 :
                return onChangeUiModelContainerLayoutInfoMapGetLocationWATERMARKAREAMarginBottom((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 32 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelBUBBLETIPAREAMarginTop((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 33 :
                return onChangeUiModelContainerLayoutInfoMapGetLocationINTELLIGENCEAREAWidth((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 34 :
                return onChangeUiModelViewLayoutInfoMapGetViewLabelBUBBLETIPAREA((androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo>) object, fieldId);
            case 35 :
                return onChangeUiModelContainerLayoutInfoMapGetLocationPREVIEWAREAMarginLeft((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 36 :
                return onChangeUiModelContainerLayoutInfoMapGetLocationTIPAREAMarginLeft((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 37 :
                return onChangeUiModelFixedPreviewPlaceHolderRect((androidx.databinding.ObservableField<android.graphics.Rect>) object, fieldId);
            case 38 :
                return onChangeUiModelPreviewBlackEdgeLeftBlackWidth((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 39 :
                return onChangeUiModelContainerLayoutInfoMapGetLocationPREVIEWAREAHeight((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
        }
        // An id outside 0 to 39 means no observable here is registered under it, so no rebind is
        // requested.
        return false;
    }
    /**
     * Local id 0, bit 0x1, is the tip area's marginTop. Only fieldId 0, the id an ObservableField
     * reports from set(), marks the bit. Any other id returns false and requests no rebind.
     */
    private boolean onChangeUiModelContainerLayoutInfoMapGetLocationTIPAREAMarginTop(androidx.databinding.ObservableField<java.lang.Integer> UiModelContainerLayoutInfoMapGetLocationTIPAREAMarginTop, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local id 1, bit 0x2, is the tip area's height. It is reapplied as tipAreaHolder's layout
     * height.
     */
    private boolean onChangeUiModelContainerLayoutInfoMapGetLocationTIPAREAHeight(androidx.databinding.ObservableField<java.lang.Integer> UiModelContainerLayoutInfoMapGetLocationTIPAREAHeight, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local id 2, bit 0x4, is the tip area's marginBottom. It is reapplied to tipAreaHolder's
     * bottom margin.
     */
    private boolean onChangeUiModelContainerLayoutInfoMapGetLocationTIPAREAMarginBottom(androidx.databinding.ObservableField<java.lang.Integer> UiModelContainerLayoutInfoMapGetLocationTIPAREAMarginBottom, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local id 3, bit 0x8, is the bubble tip width. It becomes bubbleTipHolder's layout width.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelBUBBLETIPAREAWidth(androidx.databinding.ObservableField<java.lang.Integer> UiModelViewLayoutInfoMapGetViewLabelBUBBLETIPAREAWidth, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local id 4, bit 0x10, is the preview area's marginTop. It is reapplied to previewArea's top
     * margin.
     */
    private boolean onChangeUiModelContainerLayoutInfoMapGetLocationPREVIEWAREAMarginTop(androidx.databinding.ObservableField<java.lang.Integer> UiModelContainerLayoutInfoMapGetLocationPREVIEWAREAMarginTop, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local id 5, bit 0x20, is the watermark area's marginTop. It is reapplied to waterMarkArea's
     * top margin.
     */
    private boolean onChangeUiModelContainerLayoutInfoMapGetLocationWATERMARKAREAMarginTop(androidx.databinding.ObservableField<java.lang.Integer> UiModelContainerLayoutInfoMapGetLocationWATERMARKAREAMarginTop, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local id 6, bit 0x40, is the watermark area's marginLeft. It is reapplied to waterMarkArea's
     * left margin.
     */
    private boolean onChangeUiModelContainerLayoutInfoMapGetLocationWATERMARKAREAMarginLeft(androidx.databinding.ObservableField<java.lang.Integer> UiModelContainerLayoutInfoMapGetLocationWATERMARKAREAMarginLeft, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local id 7, bit 0x80, is the bubble tip height. It becomes bubbleTipHolder's layout height.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelBUBBLETIPAREAHeight(androidx.databinding.ObservableField<java.lang.Integer> UiModelViewLayoutInfoMapGetViewLabelBUBBLETIPAREAHeight, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local id 8, bit 0x100, is the preview area's marginRight. It is reapplied to previewArea's
     * right margin.
     */
    private boolean onChangeUiModelContainerLayoutInfoMapGetLocationPREVIEWAREAMarginRight(androidx.databinding.ObservableField<java.lang.Integer> UiModelContainerLayoutInfoMapGetLocationPREVIEWAREAMarginRight, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local id 9, bit 0x200, is the intelligence area's marginTop. It is reapplied to
     * mainViewIntelligenceAreaHolder's top margin.
     */
    private boolean onChangeUiModelContainerLayoutInfoMapGetLocationINTELLIGENCEAREAMarginTop(androidx.databinding.ObservableField<java.lang.Integer> UiModelContainerLayoutInfoMapGetLocationINTELLIGENCEAREAMarginTop, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local id 10, bit 0x400, is the intelligence area's marginBottom. It is reapplied to
     * mainViewIntelligenceAreaHolder's bottom margin.
     */
    private boolean onChangeUiModelContainerLayoutInfoMapGetLocationINTELLIGENCEAREAMarginBottom(androidx.databinding.ObservableField<java.lang.Integer> UiModelContainerLayoutInfoMapGetLocationINTELLIGENCEAREAMarginBottom, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local id 11, bit 0x800, is the preview area's width. It becomes previewArea's layout width.
     */
    private boolean onChangeUiModelContainerLayoutInfoMapGetLocationPREVIEWAREAWidth(androidx.databinding.ObservableField<java.lang.Integer> UiModelContainerLayoutInfoMapGetLocationPREVIEWAREAWidth, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local id 12, bit 0x1000, fires when the preview entry's ViewLayoutInfo itself is replaced.
     * Every preview mask contains 0x1000, so all six preview margins and sizes are reread and
     * their listeners moved to the new info's fields.
     */
    private boolean onChangeUiModelContainerLayoutInfoMapGetLocationPREVIEWAREA(androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> UiModelContainerLayoutInfoMapGetLocationPREVIEWAREA, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local id 13, bit 0x2000, fires when the watermark entry's ViewLayoutInfo is replaced. All
     * six watermark values are reread and re-registered.
     */
    private boolean onChangeUiModelContainerLayoutInfoMapGetLocationWATERMARKAREA(androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> UiModelContainerLayoutInfoMapGetLocationWATERMARKAREA, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local id 14, bit 0x4000, is the preview black edge's foot height. It becomes
     * footBlackBackground's layout height.
     */
    private boolean onChangeUiModelPreviewBlackEdgeFootBlackHeight(androidx.databinding.ObservableField<java.lang.Integer> UiModelPreviewBlackEdgeFootBlackHeight, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local id 15, bit 0x8000, fires when the tip entry's ViewLayoutInfo is replaced. All six tip
     * values are reread and re-registered.
     */
    private boolean onChangeUiModelContainerLayoutInfoMapGetLocationTIPAREA(androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> UiModelContainerLayoutInfoMapGetLocationTIPAREA, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local id 16, bit 0x10000, is the intelligence area's height. It becomes
     * mainViewIntelligenceAreaHolder's layout height.
     */
    private boolean onChangeUiModelContainerLayoutInfoMapGetLocationINTELLIGENCEAREAHeight(androidx.databinding.ObservableField<java.lang.Integer> UiModelContainerLayoutInfoMapGetLocationINTELLIGENCEAREAHeight, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local id 17, bit 0x20000, is the bubble tip's marginRight. It is reapplied to
     * bubbleTipHolder's right margin.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelBUBBLETIPAREAMarginRight(androidx.databinding.ObservableField<java.lang.Integer> UiModelViewLayoutInfoMapGetViewLabelBUBBLETIPAREAMarginRight, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local id 18, bit 0x40000, is the watermark area's height. It becomes waterMarkArea's layout
     * height.
     */
    private boolean onChangeUiModelContainerLayoutInfoMapGetLocationWATERMARKAREAHeight(androidx.databinding.ObservableField<java.lang.Integer> UiModelContainerLayoutInfoMapGetLocationWATERMARKAREAHeight, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local id 19, bit 0x80000, is the bubble tip's marginLeft. It is reapplied to
     * bubbleTipHolder's left margin.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelBUBBLETIPAREAMarginLeft(androidx.databinding.ObservableField<java.lang.Integer> UiModelViewLayoutInfoMapGetViewLabelBUBBLETIPAREAMarginLeft, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local id 20, bit 0x100000, is the intelligence area's marginLeft. It is reapplied to
     * mainViewIntelligenceAreaHolder's left margin.
     */
    private boolean onChangeUiModelContainerLayoutInfoMapGetLocationINTELLIGENCEAREAMarginLeft(androidx.databinding.ObservableField<java.lang.Integer> UiModelContainerLayoutInfoMapGetLocationINTELLIGENCEAREAMarginLeft, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local id 21, bit 0x200000, is the tip area's width. It becomes tipAreaHolder's layout width.
     */
    private boolean onChangeUiModelContainerLayoutInfoMapGetLocationTIPAREAWidth(androidx.databinding.ObservableField<java.lang.Integer> UiModelContainerLayoutInfoMapGetLocationTIPAREAWidth, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local id 22, bit 0x400000, fires when the intelligence entry's ViewLayoutInfo is replaced.
     * All six intelligence values are reread and re-registered.
     */
    private boolean onChangeUiModelContainerLayoutInfoMapGetLocationINTELLIGENCEAREA(androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> UiModelContainerLayoutInfoMapGetLocationINTELLIGENCEAREA, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local id 23, bit 0x800000, is the tip area's marginRight. It is reapplied to tipAreaHolder's
     * right margin.
     */
    private boolean onChangeUiModelContainerLayoutInfoMapGetLocationTIPAREAMarginRight(androidx.databinding.ObservableField<java.lang.Integer> UiModelContainerLayoutInfoMapGetLocationTIPAREAMarginRight, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local id 24, bit 0x1000000, is the intelligence area's marginRight. It is reapplied to
     * mainViewIntelligenceAreaHolder's right margin.
     */
    private boolean onChangeUiModelContainerLayoutInfoMapGetLocationINTELLIGENCEAREAMarginRight(androidx.databinding.ObservableField<java.lang.Integer> UiModelContainerLayoutInfoMapGetLocationINTELLIGENCEAREAMarginRight, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local id 25, bit 0x2000000, is the watermark area's marginRight. It is reapplied to
     * waterMarkArea's right margin.
     */
    private boolean onChangeUiModelContainerLayoutInfoMapGetLocationWATERMARKAREAMarginRight(androidx.databinding.ObservableField<java.lang.Integer> UiModelContainerLayoutInfoMapGetLocationWATERMARKAREAMarginRight, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local id 26, bit 0x4000000, is the preview black edge's right width. It becomes
     * rightBlackBackground's layout width.
     */
    private boolean onChangeUiModelPreviewBlackEdgeRightBlackWidth(androidx.databinding.ObservableField<java.lang.Integer> UiModelPreviewBlackEdgeRightBlackWidth, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local id 27, bit 0x8000000, is the watermark area's width. It becomes waterMarkArea's layout
     * width.
     */
    private boolean onChangeUiModelContainerLayoutInfoMapGetLocationWATERMARKAREAWidth(androidx.databinding.ObservableField<java.lang.Integer> UiModelContainerLayoutInfoMapGetLocationWATERMARKAREAWidth, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local id 28, bit 0x10000000, is the preview area's marginBottom. It is reapplied to
     * previewArea's bottom margin.
     */
    private boolean onChangeUiModelContainerLayoutInfoMapGetLocationPREVIEWAREAMarginBottom(androidx.databinding.ObservableField<java.lang.Integer> UiModelContainerLayoutInfoMapGetLocationPREVIEWAREAMarginBottom, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local id 29, bit 0x20000000, is the preview black edge's head height. It becomes
     * headBlackBackground's layout height.
     */
    private boolean onChangeUiModelPreviewBlackEdgeHeadBlackHeight(androidx.databinding.ObservableField<java.lang.Integer> UiModelPreviewBlackEdgeHeadBlackHeight, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local id 30, bit 0x40000000, is the bubble tip's marginBottom. It is reapplied to
     * bubbleTipHolder's bottom margin.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelBUBBLETIPAREAMarginBottom(androidx.databinding.ObservableField<java.lang.Integer> UiModelViewLayoutInfoMapGetViewLabelBUBBLETIPAREAMarginBottom, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local id 31, bit 0x80000000, is the watermark area's marginBottom. It is reapplied to
     * waterMarkArea's bottom margin.
     */
    private boolean onChangeUiModelContainerLayoutInfoMapGetLocationWATERMARKAREAMarginBottom(androidx.databinding.ObservableField<java.lang.Integer> UiModelContainerLayoutInfoMapGetLocationWATERMARKAREAMarginBottom, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local id 32, bit 0x100000000, is the bubble tip's marginTop. From here on the constants
     * exceed 32 bits, so the L suffix is required for the value to fit in the long flags.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelBUBBLETIPAREAMarginTop(androidx.databinding.ObservableField<java.lang.Integer> UiModelViewLayoutInfoMapGetViewLabelBUBBLETIPAREAMarginTop, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local id 33, bit 0x200000000, is the intelligence area's width. It becomes
     * mainViewIntelligenceAreaHolder's layout width.
     */
    private boolean onChangeUiModelContainerLayoutInfoMapGetLocationINTELLIGENCEAREAWidth(androidx.databinding.ObservableField<java.lang.Integer> UiModelContainerLayoutInfoMapGetLocationINTELLIGENCEAREAWidth, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local id 34, bit 0x400000000, fires when the bubble tip entry's ViewLayoutInfo is replaced.
     * All six bubble tip values are reread and re-registered.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelBUBBLETIPAREA(androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> UiModelViewLayoutInfoMapGetViewLabelBUBBLETIPAREA, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local id 35, bit 0x800000000, is the preview area's marginLeft. It is reapplied to
     * previewArea's left margin.
     */
    private boolean onChangeUiModelContainerLayoutInfoMapGetLocationPREVIEWAREAMarginLeft(androidx.databinding.ObservableField<java.lang.Integer> UiModelContainerLayoutInfoMapGetLocationPREVIEWAREAMarginLeft, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local id 36, bit 0x1000000000, is the tip area's marginLeft. It is reapplied to
     * tipAreaHolder's left margin.
     */
    private boolean onChangeUiModelContainerLayoutInfoMapGetLocationTIPAREAMarginLeft(androidx.databinding.ObservableField<java.lang.Integer> UiModelContainerLayoutInfoMapGetLocationTIPAREAMarginLeft, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local id 37, bit 0x2000000000, is the model's fixed preview placeholder Rect. Its top and
     * width are pushed to curveBarLayoutHolder.
     */
    private boolean onChangeUiModelFixedPreviewPlaceHolderRect(androidx.databinding.ObservableField<android.graphics.Rect> UiModelFixedPreviewPlaceHolderRect, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local id 38, bit 0x4000000000, is the preview black edge's left width. It becomes
     * leftBlackBackground's layout width.
     */
    private boolean onChangeUiModelPreviewBlackEdgeLeftBlackWidth(androidx.databinding.ObservableField<java.lang.Integer> UiModelPreviewBlackEdgeLeftBlackWidth, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local id 39, bit 0x8000000000, is the preview area's height. It becomes previewArea's layout
     * height.
     */
    private boolean onChangeUiModelContainerLayoutInfoMapGetLocationPREVIEWAREAHeight(androidx.databinding.ObservableField<java.lang.Integer> UiModelContainerLayoutInfoMapGetLocationPREVIEWAREAHeight, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000000000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs in two phases. The first reads every value whose bits are dirty from the model, moving
     * listeners to the current observables. The second applies only the dirty values to views,
     * then runs the bindings of both includes and of each inflated stub.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared in one locked step. A change that arrives while this
        // method runs sets a fresh bit and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The model is read once, so the whole pass works on one model even if setUiModel runs
        // concurrently.
        BaseUiModel uiModel = mUiModel;
        // Every value starts at 0. If the model, a map, a map entry, a ViewLayoutInfo or an inner
        // field is null, 0 is what gets applied to the view.
        int bubbleTipWidth = 0;
        int bubbleTipHeight = 0;
        int bubbleTipMarginRight = 0;
        int bubbleTipMarginLeft = 0;
        int bubbleTipMarginBottom = 0;
        int bubbleTipMarginTop = 0;
        int footBlackHeight = 0;
        int rightBlackWidth = 0;
        int headBlackHeight = 0;
        int leftBlackWidth = 0;
        int previewMarginTop = 0;
        int previewMarginRight = 0;
        int previewWidth = 0;
        int previewMarginBottom = 0;
        int previewMarginLeft = 0;
        int previewHeight = 0;
        int waterMarkMarginTop = 0;
        int waterMarkMarginLeft = 0;
        int waterMarkHeight = 0;
        int waterMarkMarginRight = 0;
        int waterMarkWidth = 0;
        int waterMarkMarginBottom = 0;
        int tipMarginTop = 0;
        int tipHeight = 0;
        int tipMarginBottom = 0;
        int tipWidth = 0;
        int tipMarginRight = 0;
        int tipMarginLeft = 0;
        int intelligenceMarginTop = 0;
        int intelligenceMarginBottom = 0;
        int intelligenceHeight = 0;
        int intelligenceMarginLeft = 0;
        int intelligenceMarginRight = 0;
        int intelligenceWidth = 0;
        int placeHolderTop = 0;
        int placeHolderWidth = 0;

        // 0x44ffffffffff covers bits 0 to 39 plus bits 42 and 46, that is, every bit that can be
        // set. The test only skips the read phase when the flags are zero.
        if ((dirtyFlags & 0x44ffffffffffL) != 0) {
            // 0x4405400a0088 is the union of the bubble tip bits 3, 7, 17, 19, 30, 32 and 34, plus
            // bits 42 and 46. Example: with only bit 32 dirty, this branch and then only the
            // marginTop branch below run, and only bubbleTipHolder's top margin is reset.
            if ((dirtyFlags & 0x4405400a0088L) != 0) {
                HashMap<ViewLabel, ObservableField<ViewLayoutInfo>> viewLayoutInfoMap = null;
                if (uiModel != null) {
                    viewLayoutInfoMap = uiModel.getViewLayoutInfoMap();
                }
                ObservableField<ViewLayoutInfo> bubbleTipField = null;
                if (viewLayoutInfoMap != null) {
                    bubbleTipField = viewLayoutInfoMap.get(ViewLabel.BUBBLE_TIP_AREA);
                }
                // Listens to the current entry under local id 34. If the map or entry is null,
                // passing null drops the listener left over from an earlier pass.
                updateRegistration(34, bubbleTipField);
                ViewLayoutInfo bubbleTipInfo = null;
                if (bubbleTipField != null) {
                    bubbleTipInfo = bubbleTipField.get();
                }
                // Each inner test combines the child's own bit with the entry bit 34 and bits 42
                // and 46. A new ViewLayoutInfo or a new model therefore forces every child value
                // to be reread.
                if ((dirtyFlags & 0x440400000008L) != 0) {
                    ObservableField<Integer> width = null;
                    if (bubbleTipInfo != null) {
                        width = bubbleTipInfo.getWidth();
                    }
                    updateRegistration(3, width);
                    // safeUnbox turns a null Integer into 0, so a missing value clears the width
                    // instead of throwing NullPointerException.
                    bubbleTipWidth = ViewDataBinding.safeUnbox(width != null ? width.get() : null);
                }
                if ((dirtyFlags & 0x440400000080L) != 0) {
                    ObservableField<Integer> height = null;
                    if (bubbleTipInfo != null) {
                        height = bubbleTipInfo.getHeight();
                    }
                    updateRegistration(7, height);
                    bubbleTipHeight = ViewDataBinding.safeUnbox(height != null ? height.get() : null);
                }
                if ((dirtyFlags & 0x440400020000L) != 0) {
                    ObservableField<Integer> marginRight = null;
                    if (bubbleTipInfo != null) {
                        marginRight = bubbleTipInfo.getMarginRight();
                    }
                    updateRegistration(17, marginRight);
                    bubbleTipMarginRight = ViewDataBinding.safeUnbox(marginRight != null ? marginRight.get() : null);
                }
                if ((dirtyFlags & 0x440400080000L) != 0) {
                    ObservableField<Integer> marginLeft = null;
                    if (bubbleTipInfo != null) {
                        marginLeft = bubbleTipInfo.getMarginLeft();
                    }
                    updateRegistration(19, marginLeft);
                    bubbleTipMarginLeft = ViewDataBinding.safeUnbox(marginLeft != null ? marginLeft.get() : null);
                }
                if ((dirtyFlags & 0x440440000000L) != 0) {
                    ObservableField<Integer> marginBottom = null;
                    if (bubbleTipInfo != null) {
                        marginBottom = bubbleTipInfo.getMarginBottom();
                    }
                    updateRegistration(30, marginBottom);
                    bubbleTipMarginBottom = ViewDataBinding.safeUnbox(marginBottom != null ? marginBottom.get() : null);
                }
                if ((dirtyFlags & 0x440500000000L) != 0) {
                    ObservableField<Integer> marginTop = null;
                    if (bubbleTipInfo != null) {
                        marginTop = bubbleTipInfo.getMarginTop();
                    }
                    updateRegistration(32, marginTop);
                    bubbleTipMarginTop = ViewDataBinding.safeUnbox(marginTop != null ? marginTop.get() : null);
                }
            }
            // 0x444024004000 selects the black-edge bits 14, 26, 29 and 38 plus bits 42 and 46.
            // These four observables come straight from PreviewBlackEdge, with no map lookup in
            // between.
            if ((dirtyFlags & 0x444024004000L) != 0) {
                PreviewBlackEdge previewBlackEdge = null;
                if (uiModel != null) {
                    previewBlackEdge = uiModel.getPreviewBlackEdge();
                }
                if ((dirtyFlags & 0x440000004000L) != 0) {
                    ObservableField<Integer> footBlackHeightField = null;
                    if (previewBlackEdge != null) {
                        footBlackHeightField = previewBlackEdge.getFootBlackHeight();
                    }
                    updateRegistration(14, footBlackHeightField);
                    footBlackHeight = ViewDataBinding.safeUnbox(footBlackHeightField != null ? footBlackHeightField.get() : null);
                }
                if ((dirtyFlags & 0x440004000000L) != 0) {
                    ObservableField<Integer> rightBlackWidthField = null;
                    if (previewBlackEdge != null) {
                        rightBlackWidthField = previewBlackEdge.getRightBlackWidth();
                    }
                    updateRegistration(26, rightBlackWidthField);
                    rightBlackWidth = ViewDataBinding.safeUnbox(rightBlackWidthField != null ? rightBlackWidthField.get() : null);
                }
                if ((dirtyFlags & 0x440020000000L) != 0) {
                    ObservableField<Integer> headBlackHeightField = null;
                    if (previewBlackEdge != null) {
                        headBlackHeightField = previewBlackEdge.getHeadBlackHeight();
                    }
                    updateRegistration(29, headBlackHeightField);
                    headBlackHeight = ViewDataBinding.safeUnbox(headBlackHeightField != null ? headBlackHeightField.get() : null);
                }
                if ((dirtyFlags & 0x444000000000L) != 0) {
                    ObservableField<Integer> leftBlackWidthField = null;
                    if (previewBlackEdge != null) {
                        leftBlackWidthField = previewBlackEdge.getLeftBlackWidth();
                    }
                    updateRegistration(38, leftBlackWidthField);
                    leftBlackWidth = ViewDataBinding.safeUnbox(leftBlackWidthField != null ? leftBlackWidthField.get() : null);
                }
            }
            // 0x449a9bf5bf77 is the union of the preview, watermark, tip and intelligence masks
            // below. One map lookup from the model then serves all four areas.
            if ((dirtyFlags & 0x449a9bf5bf77L) != 0) {
                HashMap<Location, ObservableField<ViewLayoutInfo>> containerLayoutInfoMap = null;
                if (uiModel != null) {
                    containerLayoutInfoMap = uiModel.getContainerLayoutInfoMap();
                }
                // Preview bits are 4, 8, 11, 28, 35 and 39 for the values, and 12 for the entry
                // itself.
                if ((dirtyFlags & 0x448810001910L) != 0) {
                    ObservableField<ViewLayoutInfo> previewField = null;
                    if (containerLayoutInfoMap != null) {
                        previewField = containerLayoutInfoMap.get(Location.PREVIEW_AREA);
                    }
                    updateRegistration(12, previewField);
                    ViewLayoutInfo previewInfo = null;
                    if (previewField != null) {
                        previewInfo = previewField.get();
                    }
                    // Example: if only bit 4 is dirty, then 0x440000001010 matches, marginTop is
                    // reread and re-registered under id 4, and the five other preview values keep
                    // their last applied numbers because their setters below are skipped.
                    if ((dirtyFlags & 0x440000001010L) != 0) {
                        ObservableField<Integer> marginTop = null;
                        if (previewInfo != null) {
                            marginTop = previewInfo.getMarginTop();
                        }
                        updateRegistration(4, marginTop);
                        previewMarginTop = ViewDataBinding.safeUnbox(marginTop != null ? marginTop.get() : null);
                    }
                    if ((dirtyFlags & 0x440000001100L) != 0) {
                        ObservableField<Integer> marginRight = null;
                        if (previewInfo != null) {
                            marginRight = previewInfo.getMarginRight();
                        }
                        updateRegistration(8, marginRight);
                        previewMarginRight = ViewDataBinding.safeUnbox(marginRight != null ? marginRight.get() : null);
                    }
                    if ((dirtyFlags & 0x440000001800L) != 0) {
                        ObservableField<Integer> width = null;
                        if (previewInfo != null) {
                            width = previewInfo.getWidth();
                        }
                        updateRegistration(11, width);
                        previewWidth = ViewDataBinding.safeUnbox(width != null ? width.get() : null);
                    }
                    if ((dirtyFlags & 0x440010001000L) != 0) {
                        ObservableField<Integer> marginBottom = null;
                        if (previewInfo != null) {
                            marginBottom = previewInfo.getMarginBottom();
                        }
                        updateRegistration(28, marginBottom);
                        previewMarginBottom = ViewDataBinding.safeUnbox(marginBottom != null ? marginBottom.get() : null);
                    }
                    if ((dirtyFlags & 0x440800001000L) != 0) {
                        ObservableField<Integer> marginLeft = null;
                        if (previewInfo != null) {
                            marginLeft = previewInfo.getMarginLeft();
                        }
                        updateRegistration(35, marginLeft);
                        previewMarginLeft = ViewDataBinding.safeUnbox(marginLeft != null ? marginLeft.get() : null);
                    }
                    if ((dirtyFlags & 0x448000001000L) != 0) {
                        ObservableField<Integer> height = null;
                        if (previewInfo != null) {
                            height = previewInfo.getHeight();
                        }
                        updateRegistration(39, height);
                        previewHeight = ViewDataBinding.safeUnbox(height != null ? height.get() : null);
                    }
                }
                // Watermark bits are 5, 6, 18, 25, 27 and 31 for the values, and 13 for the entry
                // itself.
                if ((dirtyFlags & 0x44008a042060L) != 0) {
                    ObservableField<ViewLayoutInfo> waterMarkField = null;
                    if (containerLayoutInfoMap != null) {
                        waterMarkField = containerLayoutInfoMap.get(Location.WATER_MARK_AREA);
                    }
                    updateRegistration(13, waterMarkField);
                    ViewLayoutInfo waterMarkInfo = null;
                    if (waterMarkField != null) {
                        waterMarkInfo = waterMarkField.get();
                    }
                    if ((dirtyFlags & 0x440000002020L) != 0) {
                        ObservableField<Integer> marginTop = null;
                        if (waterMarkInfo != null) {
                            marginTop = waterMarkInfo.getMarginTop();
                        }
                        updateRegistration(5, marginTop);
                        waterMarkMarginTop = ViewDataBinding.safeUnbox(marginTop != null ? marginTop.get() : null);
                    }
                    if ((dirtyFlags & 0x440000002040L) != 0) {
                        ObservableField<Integer> marginLeft = null;
                        if (waterMarkInfo != null) {
                            marginLeft = waterMarkInfo.getMarginLeft();
                        }
                        updateRegistration(6, marginLeft);
                        waterMarkMarginLeft = ViewDataBinding.safeUnbox(marginLeft != null ? marginLeft.get() : null);
                    }
                    if ((dirtyFlags & 0x440000042000L) != 0) {
                        ObservableField<Integer> height = null;
                        if (waterMarkInfo != null) {
                            height = waterMarkInfo.getHeight();
                        }
                        updateRegistration(18, height);
                        waterMarkHeight = ViewDataBinding.safeUnbox(height != null ? height.get() : null);
                    }
                    if ((dirtyFlags & 0x440002002000L) != 0) {
                        ObservableField<Integer> marginRight = null;
                        if (waterMarkInfo != null) {
                            marginRight = waterMarkInfo.getMarginRight();
                        }
                        updateRegistration(25, marginRight);
                        waterMarkMarginRight = ViewDataBinding.safeUnbox(marginRight != null ? marginRight.get() : null);
                    }
                    if ((dirtyFlags & 0x440008002000L) != 0) {
                        ObservableField<Integer> width = null;
                        if (waterMarkInfo != null) {
                            width = waterMarkInfo.getWidth();
                        }
                        updateRegistration(27, width);
                        waterMarkWidth = ViewDataBinding.safeUnbox(width != null ? width.get() : null);
                    }
                    if ((dirtyFlags & 0x440080002000L) != 0) {
                        ObservableField<Integer> marginBottom = null;
                        if (waterMarkInfo != null) {
                            marginBottom = waterMarkInfo.getMarginBottom();
                        }
                        updateRegistration(31, marginBottom);
                        waterMarkMarginBottom = ViewDataBinding.safeUnbox(marginBottom != null ? marginBottom.get() : null);
                    }
                }
                // Tip bits are 0, 1, 2, 21, 23 and 36 for the values, and 15 for the entry itself.
                if ((dirtyFlags & 0x441000a08007L) != 0) {
                    ObservableField<ViewLayoutInfo> tipField = null;
                    if (containerLayoutInfoMap != null) {
                        tipField = containerLayoutInfoMap.get(Location.TIP_AREA);
                    }
                    updateRegistration(15, tipField);
                    ViewLayoutInfo tipInfo = null;
                    if (tipField != null) {
                        tipInfo = tipField.get();
                    }
                    if ((dirtyFlags & 0x440000008001L) != 0) {
                        ObservableField<Integer> marginTop = null;
                        if (tipInfo != null) {
                            marginTop = tipInfo.getMarginTop();
                        }
                        updateRegistration(0, marginTop);
                        tipMarginTop = ViewDataBinding.safeUnbox(marginTop != null ? marginTop.get() : null);
                    }
                    if ((dirtyFlags & 0x440000008002L) != 0) {
                        ObservableField<Integer> height = null;
                        if (tipInfo != null) {
                            height = tipInfo.getHeight();
                        }
                        updateRegistration(1, height);
                        tipHeight = ViewDataBinding.safeUnbox(height != null ? height.get() : null);
                    }
                    if ((dirtyFlags & 0x440000008004L) != 0) {
                        ObservableField<Integer> marginBottom = null;
                        if (tipInfo != null) {
                            marginBottom = tipInfo.getMarginBottom();
                        }
                        updateRegistration(2, marginBottom);
                        tipMarginBottom = ViewDataBinding.safeUnbox(marginBottom != null ? marginBottom.get() : null);
                    }
                    if ((dirtyFlags & 0x440000208000L) != 0) {
                        ObservableField<Integer> width = null;
                        if (tipInfo != null) {
                            width = tipInfo.getWidth();
                        }
                        updateRegistration(21, width);
                        tipWidth = ViewDataBinding.safeUnbox(width != null ? width.get() : null);
                    }
                    if ((dirtyFlags & 0x440000808000L) != 0) {
                        ObservableField<Integer> marginRight = null;
                        if (tipInfo != null) {
                            marginRight = tipInfo.getMarginRight();
                        }
                        updateRegistration(23, marginRight);
                        tipMarginRight = ViewDataBinding.safeUnbox(marginRight != null ? marginRight.get() : null);
                    }
                    if ((dirtyFlags & 0x441000008000L) != 0) {
                        ObservableField<Integer> marginLeft = null;
                        if (tipInfo != null) {
                            marginLeft = tipInfo.getMarginLeft();
                        }
                        updateRegistration(36, marginLeft);
                        tipMarginLeft = ViewDataBinding.safeUnbox(marginLeft != null ? marginLeft.get() : null);
                    }
                }
                // Intelligence bits are 9, 10, 16, 20, 24 and 33 for the values, and 22 for the
                // entry itself.
                if ((dirtyFlags & 0x440201510600L) != 0) {
                    ObservableField<ViewLayoutInfo> intelligenceField = null;
                    if (containerLayoutInfoMap != null) {
                        intelligenceField = containerLayoutInfoMap.get(Location.INTELLIGENCE_AREA);
                    }
                    updateRegistration(22, intelligenceField);
                    ViewLayoutInfo intelligenceInfo = null;
                    if (intelligenceField != null) {
                        intelligenceInfo = intelligenceField.get();
                    }
                    if ((dirtyFlags & 0x440000400200L) != 0) {
                        ObservableField<Integer> marginTop = null;
                        if (intelligenceInfo != null) {
                            marginTop = intelligenceInfo.getMarginTop();
                        }
                        updateRegistration(9, marginTop);
                        intelligenceMarginTop = ViewDataBinding.safeUnbox(marginTop != null ? marginTop.get() : null);
                    }
                    if ((dirtyFlags & 0x440000400400L) != 0) {
                        ObservableField<Integer> marginBottom = null;
                        if (intelligenceInfo != null) {
                            marginBottom = intelligenceInfo.getMarginBottom();
                        }
                        updateRegistration(10, marginBottom);
                        intelligenceMarginBottom = ViewDataBinding.safeUnbox(marginBottom != null ? marginBottom.get() : null);
                    }
                    if ((dirtyFlags & 0x440000410000L) != 0) {
                        ObservableField<Integer> height = null;
                        if (intelligenceInfo != null) {
                            height = intelligenceInfo.getHeight();
                        }
                        updateRegistration(16, height);
                        intelligenceHeight = ViewDataBinding.safeUnbox(height != null ? height.get() : null);
                    }
                    if ((dirtyFlags & 0x440000500000L) != 0) {
                        ObservableField<Integer> marginLeft = null;
                        if (intelligenceInfo != null) {
                            marginLeft = intelligenceInfo.getMarginLeft();
                        }
                        updateRegistration(20, marginLeft);
                        intelligenceMarginLeft = ViewDataBinding.safeUnbox(marginLeft != null ? marginLeft.get() : null);
                    }
                    if ((dirtyFlags & 0x440001400000L) != 0) {
                        ObservableField<Integer> marginRight = null;
                        if (intelligenceInfo != null) {
                            marginRight = intelligenceInfo.getMarginRight();
                        }
                        updateRegistration(24, marginRight);
                        intelligenceMarginRight = ViewDataBinding.safeUnbox(marginRight != null ? marginRight.get() : null);
                    }
                    if ((dirtyFlags & 0x440200400000L) != 0) {
                        ObservableField<Integer> width = null;
                        if (intelligenceInfo != null) {
                            width = intelligenceInfo.getWidth();
                        }
                        updateRegistration(33, width);
                        intelligenceWidth = ViewDataBinding.safeUnbox(width != null ? width.get() : null);
                    }
                }
            }
            // Bit 37 plus bits 42 and 46 select the fixed preview placeholder. Only its top and
            // width are used; left, right and bottom are ignored.
            if ((dirtyFlags & 0x442000000000L) != 0) {
                ObservableField<Rect> fixedPreviewPlaceHolderRect = null;
                if (uiModel != null) {
                    fixedPreviewPlaceHolderRect = uiModel.getFixedPreviewPlaceHolderRect();
                }
                updateRegistration(37, fixedPreviewPlaceHolderRect);
                Rect placeHolderRect = null;
                if (fixedPreviewPlaceHolderRect != null) {
                    placeHolderRect = fixedPreviewPlaceHolderRect.get();
                }
                // A null Rect leaves both values at 0. Example: Rect(0, 120, 1080, 2000) gives a
                // top of 120 and a width of 1080 - 0 = 1080.
                if (placeHolderRect != null) {
                    placeHolderTop = placeHolderRect.top;
                    placeHolderWidth = placeHolderRect.width();
                }
            }
        }
        // Each setter test reuses the exact mask that computed its value, so a setter only runs
        // when its local value was actually read this pass and never applies a stale 0.
        if ((dirtyFlags & 0x440500000000L) != 0) {
            ViewBindingAdapterExt.setMarginTop(this.bubbleTipHolder, bubbleTipMarginTop);
        }
        if ((dirtyFlags & 0x440400080000L) != 0) {
            ViewBindingAdapterExt.setMarginLeft(this.bubbleTipHolder, bubbleTipMarginLeft);
        }
        if ((dirtyFlags & 0x440400020000L) != 0) {
            ViewBindingAdapterExt.setMarginRight(this.bubbleTipHolder, bubbleTipMarginRight);
        }
        if ((dirtyFlags & 0x440440000000L) != 0) {
            ViewBindingAdapterExt.setMarginBottom(this.bubbleTipHolder, bubbleTipMarginBottom);
        }
        if ((dirtyFlags & 0x440400000008L) != 0) {
            ViewBindingAdapterExt.setLayoutWidth(this.bubbleTipHolder, bubbleTipWidth);
        }
        if ((dirtyFlags & 0x440400000080L) != 0) {
            ViewBindingAdapterExt.setLayoutHeight(this.bubbleTipHolder, bubbleTipHeight);
        }
        // Top margin and width always update together, because both come from the same Rect and
        // share one mask.
        if ((dirtyFlags & 0x442000000000L) != 0) {
            ViewBindingAdapterExt.setMarginTop(this.curveBarLayoutHolder, placeHolderTop);
            ViewBindingAdapterExt.setLayoutWidth(this.curveBarLayoutHolder, placeHolderWidth);
        }
        if ((dirtyFlags & 0x440000004000L) != 0) {
            ViewBindingAdapterExt.setLayoutHeight(this.footBlackBackground, footBlackHeight);
        }
        if ((dirtyFlags & 0x440020000000L) != 0) {
            ViewBindingAdapterExt.setLayoutHeight(this.headBlackBackground, headBlackHeight);
        }
        if ((dirtyFlags & 0x444000000000L) != 0) {
            ViewBindingAdapterExt.setLayoutWidth(this.leftBlackBackground, leftBlackWidth);
        }
        if ((dirtyFlags & 0x440000400200L) != 0) {
            ViewBindingAdapterExt.setMarginTop(this.mainViewIntelligenceAreaHolder, intelligenceMarginTop);
        }
        if ((dirtyFlags & 0x440000500000L) != 0) {
            ViewBindingAdapterExt.setMarginLeft(this.mainViewIntelligenceAreaHolder, intelligenceMarginLeft);
        }
        if ((dirtyFlags & 0x440001400000L) != 0) {
            ViewBindingAdapterExt.setMarginRight(this.mainViewIntelligenceAreaHolder, intelligenceMarginRight);
        }
        if ((dirtyFlags & 0x440000400400L) != 0) {
            ViewBindingAdapterExt.setMarginBottom(this.mainViewIntelligenceAreaHolder, intelligenceMarginBottom);
        }
        if ((dirtyFlags & 0x440200400000L) != 0) {
            ViewBindingAdapterExt.setLayoutWidth(this.mainViewIntelligenceAreaHolder, intelligenceWidth);
        }
        if ((dirtyFlags & 0x440000410000L) != 0) {
            ViewBindingAdapterExt.setLayoutHeight(this.mainViewIntelligenceAreaHolder, intelligenceHeight);
        }
        // The includes only need the model object itself, so they are updated just on a new model
        // or a full invalidation, not on a field change.
        if ((dirtyFlags & 0x440000000000L) != 0) {
            this.indicatorBarLayout.setUiModel(uiModel);
            this.footerBarLayout.setUiModel(uiModel);
        }
        if ((dirtyFlags & 0x440000001010L) != 0) {
            ViewBindingAdapterExt.setMarginTop(this.previewArea, previewMarginTop);
        }
        if ((dirtyFlags & 0x440800001000L) != 0) {
            ViewBindingAdapterExt.setMarginLeft(this.previewArea, previewMarginLeft);
        }
        if ((dirtyFlags & 0x440000001100L) != 0) {
            ViewBindingAdapterExt.setMarginRight(this.previewArea, previewMarginRight);
        }
        if ((dirtyFlags & 0x440010001000L) != 0) {
            ViewBindingAdapterExt.setMarginBottom(this.previewArea, previewMarginBottom);
        }
        if ((dirtyFlags & 0x440000001800L) != 0) {
            ViewBindingAdapterExt.setLayoutWidth(this.previewArea, previewWidth);
        }
        if ((dirtyFlags & 0x448000001000L) != 0) {
            ViewBindingAdapterExt.setLayoutHeight(this.previewArea, previewHeight);
        }
        if ((dirtyFlags & 0x440004000000L) != 0) {
            ViewBindingAdapterExt.setLayoutWidth(this.rightBlackBackground, rightBlackWidth);
        }
        if ((dirtyFlags & 0x440000008001L) != 0) {
            ViewBindingAdapterExt.setMarginTop(this.tipAreaHolder, tipMarginTop);
        }
        if ((dirtyFlags & 0x441000008000L) != 0) {
            ViewBindingAdapterExt.setMarginLeft(this.tipAreaHolder, tipMarginLeft);
        }
        if ((dirtyFlags & 0x440000808000L) != 0) {
            ViewBindingAdapterExt.setMarginRight(this.tipAreaHolder, tipMarginRight);
        }
        if ((dirtyFlags & 0x440000008004L) != 0) {
            ViewBindingAdapterExt.setMarginBottom(this.tipAreaHolder, tipMarginBottom);
        }
        if ((dirtyFlags & 0x440000208000L) != 0) {
            ViewBindingAdapterExt.setLayoutWidth(this.tipAreaHolder, tipWidth);
        }
        if ((dirtyFlags & 0x440000008002L) != 0) {
            ViewBindingAdapterExt.setLayoutHeight(this.tipAreaHolder, tipHeight);
        }
        if ((dirtyFlags & 0x440000002020L) != 0) {
            ViewBindingAdapterExt.setMarginTop(this.waterMarkArea, waterMarkMarginTop);
        }
        if ((dirtyFlags & 0x440000002040L) != 0) {
            ViewBindingAdapterExt.setMarginLeft(this.waterMarkArea, waterMarkMarginLeft);
        }
        if ((dirtyFlags & 0x440002002000L) != 0) {
            ViewBindingAdapterExt.setMarginRight(this.waterMarkArea, waterMarkMarginRight);
        }
        if ((dirtyFlags & 0x440080002000L) != 0) {
            ViewBindingAdapterExt.setMarginBottom(this.waterMarkArea, waterMarkMarginBottom);
        }
        if ((dirtyFlags & 0x440008002000L) != 0) {
            ViewBindingAdapterExt.setLayoutWidth(this.waterMarkArea, waterMarkWidth);
        }
        if ((dirtyFlags & 0x440000042000L) != 0) {
            ViewBindingAdapterExt.setLayoutHeight(this.waterMarkArea, waterMarkHeight);
        }
        // executeBindingsOn runs each include's own pending bindings at the end of this pass,
        // after this layout's margins and sizes are set.
        executeBindingsOn(indicatorBarLayout);
        executeBindingsOn(footerBarLayout);
        // A stub's binding exists only once the stub has inflated. Until then getBinding() returns
        // null and the stub is skipped.
        if (bigTextAreaStub.getBinding() != null) {
            executeBindingsOn(bigTextAreaStub.getBinding());
        }
        if (blurView.getBinding() != null) {
            executeBindingsOn(blurView.getBinding());
        }
        if (blurViewOut.getBinding() != null) {
            executeBindingsOn(blurViewOut.getBinding());
        }
        if (cameraTipLayoutStub.getBinding() != null) {
            executeBindingsOn(cameraTipLayoutStub.getBinding());
        }
        if (curveBarLayoutStub.getBinding() != null) {
            executeBindingsOn(curveBarLayoutStub.getBinding());
        }
        if (functionAreaLayoutStub.getBinding() != null) {
            executeBindingsOn(functionAreaLayoutStub.getBinding());
        }
        if (gifGuideLayoutStub.getBinding() != null) {
            executeBindingsOn(gifGuideLayoutStub.getBinding());
        }
        if (intelligenceSceneLayoutStub.getBinding() != null) {
            executeBindingsOn(intelligenceSceneLayoutStub.getBinding());
        }
        if (movieBorderLayoutStub.getBinding() != null) {
            executeBindingsOn(movieBorderLayoutStub.getBinding());
        }
        if (notchTips.getBinding() != null) {
            executeBindingsOn(notchTips.getBinding());
        }
        if (portraitFocusLayoutStub.getBinding() != null) {
            executeBindingsOn(portraitFocusLayoutStub.getBinding());
        }
        if (proMenuLayoutStub.getBinding() != null) {
            executeBindingsOn(proMenuLayoutStub.getBinding());
        }
        if (recorderTimerLayoutStub.getBinding() != null) {
            executeBindingsOn(recorderTimerLayoutStub.getBinding());
        }
        if (timeLapseTipsStub.getBinding() != null) {
            executeBindingsOn(timeLapseTipsStub.getBinding());
        }
        if (tipScreenAreaStub.getBinding() != null) {
            executeBindingsOn(tipScreenAreaStub.getBinding());
        }
        if (viewstubSettingExtensionDetailMenu.getBinding() != null) {
            executeBindingsOn(viewstubSettingExtensionDetailMenu.getBinding());
        }
        if (viewstubSettingExtensionMenu.getBinding() != null) {
            executeBindingsOn(viewstubSettingExtensionMenu.getBinding());
        }
        if (viewstubSettingsMenu.getBinding() != null) {
            executeBindingsOn(viewstubSettingsMenu.getBinding());
        }
        if (viewstubTetonFlipTipView.getBinding() != null) {
            executeBindingsOn(viewstubTetonFlipTipView.getBinding());
        }
    }
    // dirty flag: each bit marks an observed value that has to be rebound
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
