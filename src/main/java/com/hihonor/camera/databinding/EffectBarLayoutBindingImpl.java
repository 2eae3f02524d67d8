/*
 * Binds two observable sources, a UI model's user-data map and a ViewLayoutInfo, to the effect bar
 * layout's views, setting sizes, margins, padding, layout direction, alpha and scale. Setters and
 * observer callbacks only OR bits into mDirtyFlags under the object lock and ask for a rebind.
 * executeBindings later takes and clears those bits, recomputes only the values whose bits are
 * set, and applies them to the views. Each observable it reads is registered under a local field
 * id from 0 to 18, and onFieldChange turns that id back into the dirty bit with the same number.
 * The effect bar's margins come from four string-keyed user-data entries, while its size and
 * padding and the holder's margins, size, alpha and scale come from ViewLayoutInfo.
 */
package com.hihonor.camera.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.uiservice.ViewLayoutInfo;
import com.hihonor.camera2.ui.util.ViewBindingAdapterExt;

public class EffectBarLayoutBindingImpl extends EffectBarLayoutBinding  {

    /**
     * Null means the layout pulls in no other binding layouts, so mapBindings has no nested
     * bindings to create.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Views that carry no binding expression but still need a field are found by resource id and
     * placed at the array slot given here.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 3 to 7 are filled by id lookup. Slots 0 to 2 are left for the three views that
        // carry expressions, which mapBindings finds through their layout tags instead.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.lyt_zoom_mf_bar, 3);
        sViewsWithIds.put(R.id.effect_bar_holder_zoom_mf, 4);
        sViewsWithIds.put(R.id.effect_bar_mode_tab, 5);
        sViewsWithIds.put(R.id.effect_bar_holder_persistent_view, 6);
        sViewsWithIds.put(R.id.effect_bar_holder_transient_view, 7);
    }

    /**
     * Public entry point that walks the inflated tree once and hands the resulting view array to
     * the private constructor.
     */
    public EffectBarLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array length 8 covers slots 0 to 7: three tagged views plus the five id-mapped views
        // listed in the static block.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private EffectBarLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 19 is the number of observer slots the base class allocates. It matches local field ids
        // 0 to 18 used by updateRegistration and onFieldChange. The casts assume the layout's view
        // types at each slot, so a layout change that moves a view to another slot or type breaks
        // here with a ClassCastException.
        super(bindingComponent, root, 19
            , (com.hihonor.camera2.uiservice.container.effectbar.EffectBarLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[0]
            , (com.hihonor.camera2.uiservice.container.effectbar.EffectBarPersistentViewHolder) bindings[6]
            , (com.hihonor.camera2.uiservice.container.effectbar.EffectBarTransientViewHolder) bindings[7]
            , (com.hihonor.camera2.uiservice.container.effectbar.EffectBarZoomMfHolder) bindings[4]
            , (android.widget.RelativeLayout) bindings[1]
            , (com.hihonor.camera2.uiservice.container.effectbar.EffectBarModeTabHolder) bindings[5]
            , (android.widget.RelativeLayout) bindings[3]
            );
        // The tags on the three expression-bearing views only served to locate them during
        // mapping, so they are cleared before any other code can read them.
        this.effectBar.setTag(null);
        this.effectBarHolder.setTag(null);
        this.effectBarInterHolder.setTag(null);
        // Attaches this binding to the root view so it can be looked up from the view later.
        setRootTag(root);
        // Sets the full-invalidate bit so the first executeBindings pass evaluates every
        // expression, not only those whose inputs were set before.
        invalidateAll();
    }

    /**
     * Forces a full rebind. Bit 22 is part of every mask tested in executeBindings, so with only
     * that bit set every branch runs and every view property is reapplied.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment, not OR, because bit 22 already implies every other bit. Any
                // narrower pending bits are overwritten without losing work.
                mDirtyFlags = 0x400000L;
        }
        requestRebind();
    }

    /**
     * Reports whether any dirty bit is set, reading the shared word under the same lock the
     * setters and executeBindings use.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Dispatches a variable set by numeric id: 16 goes to the UI model, 19 to the layout info and
     * 17 to user data. Any other id is ignored and reported with false. A value of the wrong type
     * for a known id throws ClassCastException instead of returning false.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (16 == variableId) {
            setUiModel((com.hihonor.camera2.ui.model.BaseUiModel) variable);
        }
        else if (19 == variableId) {
            setViewLayoutInfo((com.hihonor.camera2.api.uiservice.ViewLayoutInfo) variable);
        }
        else if (17 == variableId) {
            setUserData((com.hihonor.camera2.api.uiservice.UserData) variable);
        }
        else {
            variableSet = false;
        }
            // True means the id belonged to this layout, even if the value passed was null.
            return variableSet;
    }

    /**
     * Replaces the UI model and marks bit 19. That bit appears only in the masks for the four
     * user-data margin chains, so only the effect bar's margins are recomputed.
     */
    @Override
    public void setUiModel(@Nullable com.hihonor.camera2.ui.model.BaseUiModel UiModel) {
        this.mUiModel = UiModel;
        synchronized(this) {
            // The OR keeps bits already pending from other changes that have not been bound yet.
            mDirtyFlags |= 0x80000L;
        }
        // Tells listeners observing this binding object that property 16 changed. This is separate
        // from the rebind scheduled on the next line.
        notifyPropertyChanged(16);
        super.requestRebind();
    }
    /**
     * Replaces the layout info and marks bit 20. Bit 20 is in every ViewLayoutInfo mask and in the
     * one that runs ViewLayoutInfo.align, so all geometry driven by it is recomputed.
     */
    @Override
    public void setViewLayoutInfo(@Nullable com.hihonor.camera2.api.uiservice.ViewLayoutInfo ViewLayoutInfo) {
        this.mViewLayoutInfo = ViewLayoutInfo;
        synchronized(this) {
            mDirtyFlags |= 0x100000L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }
    /**
     * Only stores the reference. Unlike the other two setters, it sets no dirty bit, sends no
     * property notification and requests no rebind.
     */
    @Override
    public void setUserData(@Nullable com.hihonor.camera2.api.uiservice.UserData UserData) {
        this.mUserData = UserData;
    }

    /**
     * Called when an observable registered under localFieldId fires. Each id routes to a handler
     * that sets the dirty bit with the same number, for example id 11 sets 0x800 (bit 11). A true
     * result means the change matters and a rebind should follow. An id outside 0 to 18 returns
     * false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeUiModelUserDataInfoMapGetUserDataTYPEEFFECTBARMARGINBOTTOM((androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.UserData>) object, fieldId);
            case 1 :
                return onChangeViewLayoutInfoMarginTop((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeUiModelUserDataInfoMapGetUserDataTYPEEFFECTBARMARGINRIGHTValue((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 3 :
                return onChangeViewLayoutInfoScale((androidx.databinding.ObservableField<java.lang.Float>) object, fieldId);
            case 4 :
                return onChangeViewLayoutInfoWidth((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 5 :
                return onChangeViewLayoutInfoAlpha((androidx.databinding.ObservableField<java.lang.Float>) object, fieldId);
            case 6 :
                return onChangeViewLayoutInfoHeight((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 7 :
                return onChangeViewLayoutInfoDiyValue((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 8 :
                return onChangeUiModelUserDataInfoMapGetUserDataTYPEEFFECTBARMARGINBOTTOMValue((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 9 :
                return onChangeUiModelUserDataInfoMapGetUserDataTYPEEFFECTBARMARGINTOP((androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.UserData>) object, fieldId);
            case 10 :
                return onChangeViewLayoutInfoMarginLeft((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 11 :
                return onChangeUiModelUserDataInfoMapGetUserDataTYPEEFFECTBARMARGINTOPValue((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 12 :
                return onChangeUiModelUserDataInfoMapGetUserDataTYPEEFFECTBARMARGINLEFT((androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.UserData>) object, fieldId);
            case 13 :
                return onChangeViewLayoutInfoPaddingBottom((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 14 :
                return onChangeViewLayoutInfoLayoutDirection((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 15 :
                return onChangeUiModelUserDataInfoMapGetUserDataTYPEEFFECTBARMARGINLEFTValue((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 16 :
                return onChangeViewLayoutInfoMarginRight((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 17 :
                return onChangeUiModelUserDataInfoMapGetUserDataTYPEEFFECTBARMARGINRIGHT((androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.UserData>) object, fieldId);
            case 18 :
                return onChangeViewLayoutInfoMarginBottom((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    /**
     * Slot 0 holds the ObservableField that wraps the bottom-margin UserData. Only fieldId 0, the
     * whole-object change an ObservableField sends when set, marks bit 0. Notifications for other
     * property ids return false and leave the flags untouched.
     */
    private boolean onChangeUiModelUserDataInfoMapGetUserDataTYPEEFFECTBARMARGINBOTTOM(androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.UserData> UiModelUserDataInfoMapGetUserDataTYPEEFFECTBARMARGINBOTTOM, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same pattern for slot 1: a whole-value change of the layout info's top margin sets bit 1
     * (0x2), which later reapplies only the holder's top margin.
     */
    private boolean onChangeViewLayoutInfoMarginTop(androidx.databinding.ObservableField<java.lang.Integer> ViewLayoutInfoMarginTop, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 2 is the inner Integer field of the right-margin UserData, as opposed to slot 17, which
     * holds the outer UserData field. Either one firing leads to the right margin being read
     * again.
     */
    private boolean onChangeUiModelUserDataInfoMapGetUserDataTYPEEFFECTBARMARGINRIGHTValue(androidx.databinding.ObservableField<java.lang.Integer> UiModelUserDataInfoMapGetUserDataTYPEEFFECTBARMARGINRIGHTValue, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewLayoutInfoScale(androidx.databinding.ObservableField<java.lang.Float> ViewLayoutInfoScale, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewLayoutInfoWidth(androidx.databinding.ObservableField<java.lang.Integer> ViewLayoutInfoWidth, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewLayoutInfoAlpha(androidx.databinding.ObservableField<java.lang.Float> ViewLayoutInfoAlpha, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewLayoutInfoHeight(androidx.databinding.ObservableField<java.lang.Integer> ViewLayoutInfoHeight, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 7 tracks the layout info value that sets both the holder's width and height, so one
     * change here resizes the holder in both directions.
     */
    private boolean onChangeViewLayoutInfoDiyValue(androidx.databinding.ObservableField<java.lang.Integer> ViewLayoutInfoDiyValue, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeUiModelUserDataInfoMapGetUserDataTYPEEFFECTBARMARGINBOTTOMValue(androidx.databinding.ObservableField<java.lang.Integer> UiModelUserDataInfoMapGetUserDataTYPEEFFECTBARMARGINBOTTOMValue, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 9 is the outer field for the top-margin entry. It fires when a different UserData
     * object is set, whereas slot 11 fires when the value inside the current UserData changes.
     */
    private boolean onChangeUiModelUserDataInfoMapGetUserDataTYPEEFFECTBARMARGINTOP(androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.UserData> UiModelUserDataInfoMapGetUserDataTYPEEFFECTBARMARGINTOP, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewLayoutInfoMarginLeft(androidx.databinding.ObservableField<java.lang.Integer> ViewLayoutInfoMarginLeft, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeUiModelUserDataInfoMapGetUserDataTYPEEFFECTBARMARGINTOPValue(androidx.databinding.ObservableField<java.lang.Integer> UiModelUserDataInfoMapGetUserDataTYPEEFFECTBARMARGINTOPValue, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeUiModelUserDataInfoMapGetUserDataTYPEEFFECTBARMARGINLEFT(androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.UserData> UiModelUserDataInfoMapGetUserDataTYPEEFFECTBARMARGINLEFT, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewLayoutInfoPaddingBottom(androidx.databinding.ObservableField<java.lang.Integer> ViewLayoutInfoPaddingBottom, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 14 sets bit 14 (0x4000). The later application of that bit is skipped entirely below
     * API 17.
     */
    private boolean onChangeViewLayoutInfoLayoutDirection(androidx.databinding.ObservableField<java.lang.Integer> ViewLayoutInfoLayoutDirection, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeUiModelUserDataInfoMapGetUserDataTYPEEFFECTBARMARGINLEFTValue(androidx.databinding.ObservableField<java.lang.Integer> UiModelUserDataInfoMapGetUserDataTYPEEFFECTBARMARGINLEFTValue, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewLayoutInfoMarginRight(androidx.databinding.ObservableField<java.lang.Integer> ViewLayoutInfoMarginRight, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeUiModelUserDataInfoMapGetUserDataTYPEEFFECTBARMARGINRIGHT(androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.UserData> UiModelUserDataInfoMapGetUserDataTYPEEFFECTBARMARGINRIGHT, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Last slot, 18, sets bit 18 (0x40000), which feeds only the holder's bottom margin.
     */
    private boolean onChangeViewLayoutInfoMarginBottom(androidx.databinding.ObservableField<java.lang.Integer> ViewLayoutInfoMarginBottom, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs the pending work in two phases. First it reads and re-registers every observable whose
     * mask matches the dirty snapshot. Then it pushes each recomputed value to its view under the
     * same mask, so a value skipped in phase one is never applied with its default. For example,
     * if only the top-margin value field fires (bit 11, 0x800), the map branch and the 0x480a00
     * branch run, and only setMarginTop on the effect bar is called.
     */
    @Override
    protected void executeBindings() {
        // The flags are copied and cleared inside the lock, so a change that arrives while this
        // method runs sets a fresh bit and triggers another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The variables are read once into locals so that one pass uses a consistent pair even if
        // a setter runs concurrently.
        com.hihonor.camera2.ui.model.BaseUiModel uiModel = mUiModel;
        com.hihonor.camera2.api.uiservice.ViewLayoutInfo viewLayoutInfo = mViewLayoutInfo;
        // Each local starts as null, 0 or 0.0f. If any link in a chain is null, the value that
        // reaches the view is that default, for example a margin of 0.
        java.util.HashMap<java.lang.String, androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.UserData>> uiModelUserDataInfoMap = null;
        androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.UserData> uiModelUserDataInfoMapGetEffectBarMarginBottom = null;
        com.hihonor.camera2.api.uiservice.UserData uiModelUserDataInfoMapGetEffectBarMarginBottomGet = null;
        androidx.databinding.ObservableField<java.lang.Integer> uiModelUserDataInfoMapGetEffectBarMarginBottomGetValue = null;
        int uiModelUserDataInfoMapGetEffectBarMarginBottomGetValueInt = 0;
        androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.UserData> uiModelUserDataInfoMapGetEffectBarMarginTop = null;
        com.hihonor.camera2.api.uiservice.UserData uiModelUserDataInfoMapGetEffectBarMarginTopGet = null;
        androidx.databinding.ObservableField<java.lang.Integer> uiModelUserDataInfoMapGetEffectBarMarginTopGetValue = null;
        int uiModelUserDataInfoMapGetEffectBarMarginTopGetValueInt = 0;
        androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.UserData> uiModelUserDataInfoMapGetEffectBarMarginLeft = null;
        com.hihonor.camera2.api.uiservice.UserData uiModelUserDataInfoMapGetEffectBarMarginLeftGet = null;
        androidx.databinding.ObservableField<java.lang.Integer> uiModelUserDataInfoMapGetEffectBarMarginLeftGetValue = null;
        int uiModelUserDataInfoMapGetEffectBarMarginLeftGetValueInt = 0;
        androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.UserData> uiModelUserDataInfoMapGetEffectBarMarginRight = null;
        com.hihonor.camera2.api.uiservice.UserData uiModelUserDataInfoMapGetEffectBarMarginRightGet = null;
        androidx.databinding.ObservableField<java.lang.Integer> uiModelUserDataInfoMapGetEffectBarMarginRightGetValue = null;
        int uiModelUserDataInfoMapGetEffectBarMarginRightGetValueInt = 0;
        androidx.databinding.ObservableField<java.lang.Integer> viewLayoutInfoMarginTop = null;
        int viewLayoutInfoMarginTopGetInt = 0;
        androidx.databinding.ObservableField<java.lang.Float> viewLayoutInfoScale = null;
        float viewLayoutInfoScaleGetFloat = 0.0f;
        androidx.databinding.ObservableField<java.lang.Integer> viewLayoutInfoWidth = null;
        int viewLayoutInfoWidthGetInt = 0;
        androidx.databinding.ObservableField<java.lang.Float> viewLayoutInfoAlpha = null;
        float viewLayoutInfoAlphaGetFloat = 0.0f;
        androidx.databinding.ObservableField<java.lang.Integer> viewLayoutInfoHeight = null;
        int viewLayoutInfoHeightGetInt = 0;
        androidx.databinding.ObservableField<java.lang.Integer> viewLayoutInfoDiyValue = null;
        int viewLayoutInfoDiyValueGetInt = 0;
        androidx.databinding.ObservableField<java.lang.Integer> viewLayoutInfoMarginLeft = null;
        int viewLayoutInfoMarginLeftGetInt = 0;
        androidx.databinding.ObservableField<java.lang.Integer> viewLayoutInfoPaddingBottom = null;
        int viewLayoutInfoPaddingBottomGetInt = 0;
        androidx.databinding.ObservableField<java.lang.Integer> viewLayoutInfoLayoutDirection = null;
        int viewLayoutInfoLayoutDirectionGetInt = 0;
        androidx.databinding.ObservableField<java.lang.Integer> viewLayoutInfoMarginRight = null;
        int viewLayoutInfoMarginRightGetInt = 0;
        androidx.databinding.ObservableField<java.lang.Integer> viewLayoutInfoMarginBottom = null;
        int viewLayoutInfoMarginBottomGetInt = 0;

        // 0x4a9b05 is the union of bits 0, 2, 8, 9, 11, 12, 15, 17, 19 and 22, every input of the
        // four user-data margins. The map is fetched only when at least one of them is dirty.
        if ((dirtyFlags & 0x4a9b05L) != 0) {

                // With no UI model the map stays null. Each margin chain below then registers
                // null, which drops its old listener, and all four margins resolve to 0.
                if (uiModel != null) {
                    // read uiModel.userDataInfoMap
                    uiModelUserDataInfoMap = uiModel.getUserDataInfoMap();
                }

                // 0x480101 is bits 0, 8, 19 and 22: the outer field, the inner value field, the UI
                // model itself, and full invalidation.
                if ((dirtyFlags & 0x480101L) != 0) {
                    if (uiModelUserDataInfoMap != null) {
                        // read uiModel.userDataInfoMap.get("effectBarMarginBottom")
                        uiModelUserDataInfoMapGetEffectBarMarginBottom = uiModelUserDataInfoMap.get("effectBarMarginBottom");
                    }
                    // Registers a listener on the map entry's field under slot 0, replacing
                    // whatever object was in that slot before. A missing key yields null, which
                    // only unregisters.
                    updateRegistration(0, uiModelUserDataInfoMapGetEffectBarMarginBottom);

                    if (uiModelUserDataInfoMapGetEffectBarMarginBottom != null) {
                        // read uiModel.userDataInfoMap.get("effectBarMarginBottom").get()
                        uiModelUserDataInfoMapGetEffectBarMarginBottomGet = uiModelUserDataInfoMapGetEffectBarMarginBottom.get();
                    }
                    // getValue is reached only when the outer field currently holds a UserData.
                    // Otherwise the inner field stays null and the margin becomes 0.
                    if (uiModelUserDataInfoMapGetEffectBarMarginBottomGet != null) {
                        // read uiModel.userDataInfoMap.get("effectBarMarginBottom").get().value
                        uiModelUserDataInfoMapGetEffectBarMarginBottomGetValue = uiModelUserDataInfoMapGetEffectBarMarginBottomGet.getValue();
                    }
                    // The inner Integer field gets its own slot (8), so a change to the margin
                    // value alone schedules a rebind without any new UserData being set.
                    updateRegistration(8, uiModelUserDataInfoMapGetEffectBarMarginBottomGetValue);

                    // read uiModel.userDataInfoMap.get("effectBarMarginBottom").get().value.get()
                    uiModelUserDataInfoMapGetEffectBarMarginBottomGetValueInt = ViewDataBinding.safeUnbox(uiModelUserDataInfoMapGetEffectBarMarginBottomGetValue != null ? uiModelUserDataInfoMapGetEffectBarMarginBottomGetValue.get() : null);
                }

                // 0x480a00 selects bits 9, 11, 19 and 22, the inputs of the top margin.
                if ((dirtyFlags & 0x480a00L) != 0) {
                    if (uiModelUserDataInfoMap != null) {
                        // read uiModel.userDataInfoMap.get("effectBarMarginTop")
                        uiModelUserDataInfoMapGetEffectBarMarginTop = uiModelUserDataInfoMap.get("effectBarMarginTop");
                    }
                    // Top margin uses slots 9 (outer) and 11 (inner). These numbers must match the
                    // cases in onFieldChange, or the wrong dirty bit would be set.
                    updateRegistration(9, uiModelUserDataInfoMapGetEffectBarMarginTop);

                    if (uiModelUserDataInfoMapGetEffectBarMarginTop != null) {
                        // read uiModel.userDataInfoMap.get("effectBarMarginTop").get()
                        uiModelUserDataInfoMapGetEffectBarMarginTopGet = uiModelUserDataInfoMapGetEffectBarMarginTop.get();
                    }
                    if (uiModelUserDataInfoMapGetEffectBarMarginTopGet != null) {
                        // read uiModel.userDataInfoMap.get("effectBarMarginTop").get().value
                        uiModelUserDataInfoMapGetEffectBarMarginTopGetValue = uiModelUserDataInfoMapGetEffectBarMarginTopGet.getValue();
                    }
                    updateRegistration(11, uiModelUserDataInfoMapGetEffectBarMarginTopGetValue);

                    // read uiModel.userDataInfoMap.get("effectBarMarginTop").get().value.get()
                    uiModelUserDataInfoMapGetEffectBarMarginTopGetValueInt = ViewDataBinding.safeUnbox(uiModelUserDataInfoMapGetEffectBarMarginTopGetValue != null ? uiModelUserDataInfoMapGetEffectBarMarginTopGetValue.get() : null);
                }

                // 0x489000 selects bits 12, 15, 19 and 22, the inputs of the left margin.
                if ((dirtyFlags & 0x489000L) != 0) {
                    if (uiModelUserDataInfoMap != null) {
                        // read uiModel.userDataInfoMap.get("effectBarMarginLeft")
                        uiModelUserDataInfoMapGetEffectBarMarginLeft = uiModelUserDataInfoMap.get("effectBarMarginLeft");
                    }
                    // Left margin uses slots 12 (outer) and 15 (inner).
                    updateRegistration(12, uiModelUserDataInfoMapGetEffectBarMarginLeft);

                    if (uiModelUserDataInfoMapGetEffectBarMarginLeft != null) {
                        // read uiModel.userDataInfoMap.get("effectBarMarginLeft").get()
                        uiModelUserDataInfoMapGetEffectBarMarginLeftGet = uiModelUserDataInfoMapGetEffectBarMarginLeft.get();
                    }
                    if (uiModelUserDataInfoMapGetEffectBarMarginLeftGet != null) {
                        // read uiModel.userDataInfoMap.get("effectBarMarginLeft").get().value
                        uiModelUserDataInfoMapGetEffectBarMarginLeftGetValue = uiModelUserDataInfoMapGetEffectBarMarginLeftGet.getValue();
                    }
                    updateRegistration(15, uiModelUserDataInfoMapGetEffectBarMarginLeftGetValue);

                    // read uiModel.userDataInfoMap.get("effectBarMarginLeft").get().value.get()
                    uiModelUserDataInfoMapGetEffectBarMarginLeftGetValueInt = ViewDataBinding.safeUnbox(uiModelUserDataInfoMapGetEffectBarMarginLeftGetValue != null ? uiModelUserDataInfoMapGetEffectBarMarginLeftGetValue.get() : null);
                }

                // 0x4a0004 selects bits 2, 17, 19 and 22, the inputs of the right margin.
                if ((dirtyFlags & 0x4a0004L) != 0) {
                    if (uiModelUserDataInfoMap != null) {
                        // read uiModel.userDataInfoMap.get("effectBarMarginRight")
                        uiModelUserDataInfoMapGetEffectBarMarginRight = uiModelUserDataInfoMap.get("effectBarMarginRight");
                    }
                    // Right margin uses slots 17 (outer) and 2 (inner). The ids are not in
                    // ascending order here, but each still pairs with the same-numbered bit.
                    updateRegistration(17, uiModelUserDataInfoMapGetEffectBarMarginRight);

                    if (uiModelUserDataInfoMapGetEffectBarMarginRight != null) {
                        // read uiModel.userDataInfoMap.get("effectBarMarginRight").get()
                        uiModelUserDataInfoMapGetEffectBarMarginRightGet = uiModelUserDataInfoMapGetEffectBarMarginRight.get();
                    }
                    if (uiModelUserDataInfoMapGetEffectBarMarginRightGet != null) {
                        // read uiModel.userDataInfoMap.get("effectBarMarginRight").get().value
                        uiModelUserDataInfoMapGetEffectBarMarginRightGetValue = uiModelUserDataInfoMapGetEffectBarMarginRightGet.getValue();
                    }
                    updateRegistration(2, uiModelUserDataInfoMapGetEffectBarMarginRightGetValue);

                    // read uiModel.userDataInfoMap.get("effectBarMarginRight").get().value.get()
                    uiModelUserDataInfoMapGetEffectBarMarginRightGetValueInt = ViewDataBinding.safeUnbox(uiModelUserDataInfoMapGetEffectBarMarginRightGetValue != null ? uiModelUserDataInfoMapGetEffectBarMarginRightGetValue.get() : null);
                }
        }
        // 0x5564fa is bits 1, 3 to 7, 10, 13, 14, 16, 18, 20 and 22, every input that comes from
        // ViewLayoutInfo.
        if ((dirtyFlags & 0x5564faL) != 0) {


                // Each ViewLayoutInfo branch tests its own field bit plus bit 20 (a new object)
                // and bit 22 (full invalidation). Here 0x500002 = 0x400000 | 0x100000 | 0x2.
                if ((dirtyFlags & 0x500002L) != 0) {
                    if (viewLayoutInfo != null) {
                        // read ViewLayoutInfo.marginTop
                        viewLayoutInfoMarginTop = viewLayoutInfo.getMarginTop();
                    }
                    // Registering on every pass keeps the listener on the field object the current
                    // ViewLayoutInfo returns. If the getter now returns a different field, the old
                    // one stops notifying this binding.
                    updateRegistration(1, viewLayoutInfoMarginTop);


                    // read ViewLayoutInfo.marginTop.get()
                    viewLayoutInfoMarginTopGetInt = ViewDataBinding.safeUnbox(viewLayoutInfoMarginTop != null ? viewLayoutInfoMarginTop.get() : null);
                }
                // Scale is unboxed as a float. A null field or null value yields 0.0f, which later
                // shrinks the holder to zero size on both axes.
                if ((dirtyFlags & 0x500008L) != 0) {
                    if (viewLayoutInfo != null) {
                        // read ViewLayoutInfo.scale
                        viewLayoutInfoScale = viewLayoutInfo.getScale();
                    }
                    updateRegistration(3, viewLayoutInfoScale);


                    // read ViewLayoutInfo.scale.get()
                    viewLayoutInfoScaleGetFloat = ViewDataBinding.safeUnbox(viewLayoutInfoScale != null ? viewLayoutInfoScale.get() : null);
                }
                if ((dirtyFlags & 0x500010L) != 0) {
                    if (viewLayoutInfo != null) {
                        // read ViewLayoutInfo.width
                        viewLayoutInfoWidth = viewLayoutInfo.getWidth();
                    }
                    updateRegistration(4, viewLayoutInfoWidth);


                    // read ViewLayoutInfo.width.get()
                    viewLayoutInfoWidthGetInt = ViewDataBinding.safeUnbox(viewLayoutInfoWidth != null ? viewLayoutInfoWidth.get() : null);
                }
                // Alpha also falls back to 0.0f when missing, which makes the holder fully
                // transparent.
                if ((dirtyFlags & 0x500020L) != 0) {
                    if (viewLayoutInfo != null) {
                        // read ViewLayoutInfo.alpha
                        viewLayoutInfoAlpha = viewLayoutInfo.getAlpha();
                    }
                    updateRegistration(5, viewLayoutInfoAlpha);


                    // read ViewLayoutInfo.alpha.get()
                    viewLayoutInfoAlphaGetFloat = ViewDataBinding.safeUnbox(viewLayoutInfoAlpha != null ? viewLayoutInfoAlpha.get() : null);
                }
                if ((dirtyFlags & 0x500040L) != 0) {
                    if (viewLayoutInfo != null) {
                        // read ViewLayoutInfo.height
                        viewLayoutInfoHeight = viewLayoutInfo.getHeight();
                    }
                    updateRegistration(6, viewLayoutInfoHeight);


                    // read ViewLayoutInfo.height.get()
                    viewLayoutInfoHeightGetInt = ViewDataBinding.safeUnbox(viewLayoutInfoHeight != null ? viewLayoutInfoHeight.get() : null);
                }
                // The value read here is later used as both width and height of the holder.
                if ((dirtyFlags & 0x500080L) != 0) {
                    if (viewLayoutInfo != null) {
                        // read ViewLayoutInfo.diyValue
                        viewLayoutInfoDiyValue = viewLayoutInfo.getDiyValue();
                    }
                    updateRegistration(7, viewLayoutInfoDiyValue);


                    // read ViewLayoutInfo.diyValue.get()
                    viewLayoutInfoDiyValueGetInt = ViewDataBinding.safeUnbox(viewLayoutInfoDiyValue != null ? viewLayoutInfoDiyValue.get() : null);
                }
                if ((dirtyFlags & 0x500400L) != 0) {
                    if (viewLayoutInfo != null) {
                        // read ViewLayoutInfo.marginLeft
                        viewLayoutInfoMarginLeft = viewLayoutInfo.getMarginLeft();
                    }
                    updateRegistration(10, viewLayoutInfoMarginLeft);


                    // read ViewLayoutInfo.marginLeft.get()
                    viewLayoutInfoMarginLeftGetInt = ViewDataBinding.safeUnbox(viewLayoutInfoMarginLeft != null ? viewLayoutInfoMarginLeft.get() : null);
                }
                if ((dirtyFlags & 0x502000L) != 0) {
                    if (viewLayoutInfo != null) {
                        // read ViewLayoutInfo.paddingBottom
                        viewLayoutInfoPaddingBottom = viewLayoutInfo.getPaddingBottom();
                    }
                    updateRegistration(13, viewLayoutInfoPaddingBottom);


                    // read ViewLayoutInfo.paddingBottom.get()
                    viewLayoutInfoPaddingBottomGetInt = ViewDataBinding.safeUnbox(viewLayoutInfoPaddingBottom != null ? viewLayoutInfoPaddingBottom.get() : null);
                }
                // Layout direction defaults to 0 when absent.
                if ((dirtyFlags & 0x504000L) != 0) {
                    if (viewLayoutInfo != null) {
                        // read ViewLayoutInfo.layoutDirection
                        viewLayoutInfoLayoutDirection = viewLayoutInfo.getLayoutDirection();
                    }
                    updateRegistration(14, viewLayoutInfoLayoutDirection);


                    // read ViewLayoutInfo.layoutDirection.get()
                    viewLayoutInfoLayoutDirectionGetInt = ViewDataBinding.safeUnbox(viewLayoutInfoLayoutDirection != null ? viewLayoutInfoLayoutDirection.get() : null);
                }
                if ((dirtyFlags & 0x510000L) != 0) {
                    if (viewLayoutInfo != null) {
                        // read ViewLayoutInfo.marginRight
                        viewLayoutInfoMarginRight = viewLayoutInfo.getMarginRight();
                    }
                    updateRegistration(16, viewLayoutInfoMarginRight);


                    // read ViewLayoutInfo.marginRight.get()
                    viewLayoutInfoMarginRightGetInt = ViewDataBinding.safeUnbox(viewLayoutInfoMarginRight != null ? viewLayoutInfoMarginRight.get() : null);
                }
                // 0x540000 = 0x400000 | 0x100000 | 0x40000, the bottom-margin field bit plus the
                // shared object and invalidate bits.
                if ((dirtyFlags & 0x540000L) != 0) {
                    if (viewLayoutInfo != null) {
                        // read ViewLayoutInfo.marginBottom
                        viewLayoutInfoMarginBottom = viewLayoutInfo.getMarginBottom();
                    }
                    updateRegistration(18, viewLayoutInfoMarginBottom);


                    // read ViewLayoutInfo.marginBottom.get()
                    viewLayoutInfoMarginBottomGetInt = ViewDataBinding.safeUnbox(viewLayoutInfoMarginBottom != null ? viewLayoutInfoMarginBottom.get() : null);
                }
        }

        // The application blocks reuse the exact masks from the read phase, so a view property is
        // touched only when its value was recomputed in this pass.
        if ((dirtyFlags & 0x500010L) != 0) {
            // api target 1

            ViewBindingAdapterExt.setLayoutWidth(this.effectBar, viewLayoutInfoWidthGetInt);
        }
        if ((dirtyFlags & 0x500040L) != 0) {
            // api target 1

            ViewBindingAdapterExt.setLayoutHeight(this.effectBar, viewLayoutInfoHeightGetInt);
        }
        // The effect bar's four margins come from the UI model's user data, while the holder's
        // margins below come from ViewLayoutInfo. The two sources are independent.
        if ((dirtyFlags & 0x480101L) != 0) {
            // api target 1

            ViewBindingAdapterExt.setMarginBottom(this.effectBar, uiModelUserDataInfoMapGetEffectBarMarginBottomGetValueInt);
        }
        if ((dirtyFlags & 0x489000L) != 0) {
            // api target 1

            ViewBindingAdapterExt.setMarginLeft(this.effectBar, uiModelUserDataInfoMapGetEffectBarMarginLeftGetValueInt);
        }
        if ((dirtyFlags & 0x4a0004L) != 0) {
            // api target 1

            ViewBindingAdapterExt.setMarginRight(this.effectBar, uiModelUserDataInfoMapGetEffectBarMarginRightGetValueInt);
        }
        if ((dirtyFlags & 0x480a00L) != 0) {
            // api target 1

            ViewBindingAdapterExt.setMarginTop(this.effectBar, uiModelUserDataInfoMapGetEffectBarMarginTopGetValueInt);
        }
        // Applies one direction value to all three tagged views together, and only on API 17 or
        // higher. On older builds these views keep their current direction.
        if ((dirtyFlags & 0x504000L) != 0) {
            // api target 17

            if (getBuildSdkInt() >= 17) {

                this.effectBar.setLayoutDirection(viewLayoutInfoLayoutDirectionGetInt);
                this.effectBarHolder.setLayoutDirection(viewLayoutInfoLayoutDirectionGetInt);
                this.effectBarInterHolder.setLayoutDirection(viewLayoutInfoLayoutDirectionGetInt);
            }
        }
        // Bottom padding goes to the effect bar through the standard data binding adapter, not the
        // project's own extension.
        if ((dirtyFlags & 0x502000L) != 0) {
            // api target 1

            ViewBindingAdapter.setPaddingBottom(this.effectBar, viewLayoutInfoPaddingBottomGetInt);
        }
        // 0x500000 contains only bits 20 and 22, so alignment runs again only when a new
        // ViewLayoutInfo object is set or everything is invalidated. Changes to individual fields
        // do not trigger it. It runs for both the effect bar and the holder.
        if ((dirtyFlags & 0x500000L) != 0) {
            // api target 1

            ViewLayoutInfo.align(this.effectBar, viewLayoutInfo);
            ViewLayoutInfo.align(this.effectBarHolder, viewLayoutInfo);
        }
        // One value sets both dimensions of the holder, so the holder is always square when this
        // runs. For example, a value of 120 gives a 120 by 120 holder.
        if ((dirtyFlags & 0x500080L) != 0) {
            // api target 1

            ViewBindingAdapterExt.setLayoutWidth(this.effectBarHolder, viewLayoutInfoDiyValueGetInt);
            ViewBindingAdapterExt.setLayoutHeight(this.effectBarHolder, viewLayoutInfoDiyValueGetInt);
        }
        // Holder margins each follow their own ViewLayoutInfo field bit, so changing one margin
        // does not reapply the other three.
        if ((dirtyFlags & 0x540000L) != 0) {
            // api target 1

            ViewBindingAdapterExt.setMarginBottom(this.effectBarHolder, viewLayoutInfoMarginBottomGetInt);
        }
        if ((dirtyFlags & 0x500400L) != 0) {
            // api target 1

            ViewBindingAdapterExt.setMarginLeft(this.effectBarHolder, viewLayoutInfoMarginLeftGetInt);
        }
        if ((dirtyFlags & 0x510000L) != 0) {
            // api target 1

            ViewBindingAdapterExt.setMarginRight(this.effectBarHolder, viewLayoutInfoMarginRightGetInt);
        }
        if ((dirtyFlags & 0x500002L) != 0) {
            // api target 1

            ViewBindingAdapterExt.setMarginTop(this.effectBarHolder, viewLayoutInfoMarginTopGetInt);
        }
        // Alpha is applied only on API 11 or higher, using the float computed above, with 0.0f
        // when the field or its value was null.
        if ((dirtyFlags & 0x500020L) != 0) {
            // api target 11

            if (getBuildSdkInt() >= 11) {

                this.effectBarHolder.setAlpha(viewLayoutInfoAlphaGetFloat);
            }
        }
        // The same scale factor goes to X and Y so the holder keeps its aspect ratio. For example,
        // 0.5 halves both its width and its height visually, without changing its layout size.
        if ((dirtyFlags & 0x500008L) != 0) {
            // api target 11

            if (getBuildSdkInt() >= 11) {

                this.effectBarHolder.setScaleX(viewLayoutInfoScaleGetFloat);
                this.effectBarHolder.setScaleY(viewLayoutInfoScaleGetFloat);
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): uiModel.userDataInfoMap.get("effectBarMarginBottom")
        flag 1 (0x2L): viewLayoutInfo.marginTop
        flag 2 (0x4L): uiModel.userDataInfoMap.get("effectBarMarginRight").get().value
        flag 3 (0x8L): viewLayoutInfo.scale
        flag 4 (0x10L): viewLayoutInfo.width
        flag 5 (0x20L): viewLayoutInfo.alpha
        flag 6 (0x40L): viewLayoutInfo.height
        flag 7 (0x80L): viewLayoutInfo.diyValue
        flag 8 (0x100L): uiModel.userDataInfoMap.get("effectBarMarginBottom").get().value
        flag 9 (0x200L): uiModel.userDataInfoMap.get("effectBarMarginTop")
        flag 10 (0x400L): viewLayoutInfo.marginLeft
        flag 11 (0x800L): uiModel.userDataInfoMap.get("effectBarMarginTop").get().value
        flag 12 (0x1000L): uiModel.userDataInfoMap.get("effectBarMarginLeft")
        flag 13 (0x2000L): viewLayoutInfo.paddingBottom
        flag 14 (0x4000L): viewLayoutInfo.layoutDirection
        flag 15 (0x8000L): uiModel.userDataInfoMap.get("effectBarMarginLeft").get().value
        flag 16 (0x10000L): viewLayoutInfo.marginRight
        flag 17 (0x20000L): uiModel.userDataInfoMap.get("effectBarMarginRight")
        flag 18 (0x40000L): viewLayoutInfo.marginBottom
        flag 19 (0x80000L): uiModel
        flag 20 (0x100000L): viewLayoutInfo
        flag 22 (0x400000L): invalidateAll
    flag mapping end*/
}
