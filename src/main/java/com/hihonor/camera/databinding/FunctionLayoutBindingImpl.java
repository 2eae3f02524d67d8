/*
 * Binds a root ConstraintLayout that includes fourteen child layouts to a BaseUiModel and a
 * ViewLabel, and gives each child the ViewLayoutInfo it should use; two children also get a
 * MarginData. The constructor receives the child bindings from mapBindings and stores them.
 * setUiModel, setViewLabel or a change in any of thirty observed ObservableFields sets bits in
 * mDirtyFlags and asks for a rebind. executeBindings then takes and clears those bits, walks the
 * model's maps only for the dirty parts, re-registers listeners on the fields it reads, pushes the
 * results into the children and runs their bindings at once. The field ids passed to
 * updateRegistration, the cases of onFieldChange and the masks in executeBindings must stay in
 * step.
 */
package com.hihonor.camera.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.MarginData;
import com.hihonor.camera2.api.uiservice.ViewLabel;
import com.hihonor.camera2.api.uiservice.ViewLayoutInfo;
import com.hihonor.camera2.ui.model.BaseUiModel;

import java.util.HashMap;

/**
 * An Impl class implementing DataBinding Layout class.
 */
public class FunctionLayoutBindingImpl extends FunctionLayoutBinding {
    /**
     * Describes the fourteen included layouts under view index 0, the root, placed at binding
     * slots 1 to 14; with the root that makes the 15 slots mapBindings fills.
     */
    @Nullable
    private static final IncludedLayouts sIncludes;
    /**
     * Null because, apart from the root and the includes, no view of this layout is collected by
     * id.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * One bit per input: bits 0 to 29 mirror the cases of onFieldChange, bit 30 the UI model, bit
     * 33 the view label and bit 34 a full invalidation. It starts with all bits set, and the
     * constructor's invalidateAll then replaces that with bit 34 alone; every later read and write
     * happens under synchronized (this).
     */
    private long mDirtyFlags = -1L;
    /**
     * Child binding taken from bindings[1], the function_toggle_view_layout include; the numeric
     * suffixes of these fields do not follow slot order, so check the constructor's casts when an
     * include is added or moved.
     */
    @Nullable
    private final FunctionToggleViewLayoutBinding mboundView0;
    @Nullable
    private final FunctionTestTipLayoutBinding mboundView01;
    /**
     * mboundView010 to mboundView013 come from slots 11 to 14 (toggle close, toggle button, toggle
     * open, level-2 back toggle), while mboundView02 to mboundView09 come from slots 3 to 10.
     */
    @Nullable
    private final FunctionToggleLayoutCloseBinding mboundView010;
    @Nullable
    private final FunctionToggleButtonLayoutBinding mboundView011;
    @Nullable
    private final FunctionToggleLayoutOpenBinding mboundView012;
    @Nullable
    private final FunctionBarLevel2BackToggleLayoutBinding mboundView013;
    @Nullable
    private final FunctionBarBgLayoutBinding mboundView02;
    @Nullable
    private final ProMenuLayoutBinding mboundView03;
    @Nullable
    private final FastFunctionBarLayoutBinding mboundView04;
    @Nullable
    private final TabBarLayoutBinding mboundView05;
    @Nullable
    private final FunctionBarLayoutBinding mboundView06;
    @Nullable
    private final FunctionBarLevel1PanelLayoutBinding mboundView07;
    @Nullable
    private final FunctionBarLevel2PanelLayoutBinding mboundView08;
    @Nullable
    private final EffectBarLayoutBinding mboundView09;

    static {
        // Fifteen slots: the root ConstraintLayout at index 0 plus one per include.
        sIncludes = new IncludedLayouts(15);
        // The three arrays are parallel: the i-th name goes to the i-th slot index and is inflated
        // from the i-th resource, so an entry added to one array must go at the same position in
        // the other two.
        sIncludes.setIncludes(0, new String[]{
                "function_toggle_view_layout", "function_test_tip_layout",
                "function_bar_bg_layout", "pro_menu_layout", "fast_function_bar_layout",
                "tab_bar_layout", "function_bar_layout", "function_bar_level1_panel_layout",
                "function_bar_level2_panel_layout", "effect_bar_layout", "function_toggle_layout_close",
                "function_toggle_button_layout", "function_toggle_layout_open", "function_bar_level2_back_toggle_layout"
        }, new int[]{1, 2, 3, 4, 5,
                6, 7, 8, 9, 10, 11, 12, 13, 14}, new int[]{R.layout.function_toggle_view_layout,
                R.layout.function_test_tip_layout,
                R.layout.function_bar_bg_layout,
                R.layout.pro_menu_layout,
                R.layout.fast_function_bar_layout,
                R.layout.tab_bar_layout,
                R.layout.function_bar_layout,
                R.layout.function_bar_level1_panel_layout,
                R.layout.function_bar_level2_panel_layout,
                R.layout.effect_bar_layout,
                R.layout.function_toggle_layout_close,
                R.layout.function_toggle_button_layout,
                R.layout.function_toggle_layout_open,
                R.layout.function_bar_level2_back_toggle_layout});
        sViewsWithIds = null;
    }


    /**
     * Builds the binding for an already inflated root view; mapBindings walks the view tree and
     * returns the 15 objects described by sIncludes, which the private constructor unpacks.
     */
    public FunctionLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent,
            @NonNull View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 15, sIncludes, sViewsWithIds));
    }

    /**
     * bindings has the root at slot 0 and the include bindings at slots 1 to 14; each cast below
     * must match the layout placed at that slot in sIncludes, or it throws ClassCastException.
     */
    private FunctionLayoutBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        // 30 is the number of local field ids updateRegistration may use here, matching cases 0 to
        // 29 of onFieldChange; bindings[0] is the root exposed as functionArea.
        super(bindingComponent, root, 30, (ConstraintLayout) bindings[0]);
        // Clears the root view's tag now that mapBindings has used it; setRootTag below then
        // associates this binding with the root.
        this.functionArea.setTag(null);
        this.mboundView0 = (FunctionToggleViewLayoutBinding) bindings[1];
        // setContainedBinding ties each child to this binding, so a rebind the child asks for goes
        // through this parent; every child assignment is followed by it.
        this.setContainedBinding(this.mboundView0);
        this.mboundView01 = (FunctionTestTipLayoutBinding) bindings[2];
        this.setContainedBinding(this.mboundView01);
        this.mboundView010 = (FunctionToggleLayoutCloseBinding) bindings[11];
        this.setContainedBinding(this.mboundView010);
        this.mboundView011 = (FunctionToggleButtonLayoutBinding) bindings[12];
        this.setContainedBinding(this.mboundView011);
        this.mboundView012 = (FunctionToggleLayoutOpenBinding) bindings[13];
        this.setContainedBinding(this.mboundView012);
        this.mboundView013 = (FunctionBarLevel2BackToggleLayoutBinding) bindings[14];
        this.setContainedBinding(this.mboundView013);
        this.mboundView02 = (FunctionBarBgLayoutBinding) bindings[3];
        this.setContainedBinding(this.mboundView02);
        this.mboundView03 = (ProMenuLayoutBinding) bindings[4];
        this.setContainedBinding(this.mboundView03);
        this.mboundView04 = (FastFunctionBarLayoutBinding) bindings[5];
        this.setContainedBinding(this.mboundView04);
        this.mboundView05 = (TabBarLayoutBinding) bindings[6];
        this.setContainedBinding(this.mboundView05);
        this.mboundView06 = (FunctionBarLayoutBinding) bindings[7];
        this.setContainedBinding(this.mboundView06);
        this.mboundView07 = (FunctionBarLevel1PanelLayoutBinding) bindings[8];
        this.setContainedBinding(this.mboundView07);
        this.mboundView08 = (FunctionBarLevel2PanelLayoutBinding) bindings[9];
        this.setContainedBinding(this.mboundView08);
        this.mboundView09 = (EffectBarLayoutBinding) bindings[10];
        this.setContainedBinding(this.mboundView09);
        this.setRootTag(root);
        // Must come last: invalidateAll dereferences every child field, which are all assigned
        // only at this point, and then requests the first binding pass.
        this.invalidateAll();
    }

    /**
     * Called by the base class when a field registered through updateRegistration reports a
     * change, with localFieldId being the id used at registration. Case n hands off to a helper
     * that sets dirty bit n, and a true result makes the base class request a rebind. Ids outside
     * 0 to 29 return false, so nothing is rebound.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return this.onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLECLOSE((ObservableField) object, fieldId);
            case 1:
                return this.onChangeUiModelContainerLayoutInfoMapGetLocationFASTFUNCTIONBAR((ObservableField) object, fieldId);
            case 2:
                return this.onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL2PANEL((ObservableField) object, fieldId);
            case 3:
                return this.onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEOPENEndViewLayoutInfo((ObservableField) object, fieldId);
            case 4:
                return this.onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLECLOSEEndViewLayoutInfo((ObservableField) object, fieldId);
            case 5:
                return this.onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEBUTTON((ObservableField) object, fieldId);
            case 6:
                return this.onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEBUTTONEndViewLayoutInfo((ObservableField) object, fieldId);
            case 7:
                return this.onChangeUiModelContainerLayoutInfoMapGetLocationEFFECTBAR((ObservableField) object, fieldId);
            case 8:
                return this.onChangeUiModelContainerLayoutInfoMapGetLocationFUNCTIONBAR((ObservableField) object, fieldId);
            case 9:
                return this.onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL1PANELEndViewLayoutInfo((ObservableField) object, fieldId);
            case 10:
                return this.onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEVIEW((ObservableField) object, fieldId);
            case 11:
                return this.onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL2PANELEndViewLayoutInfo((ObservableField) object, fieldId);
            case 12:
                return this.onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONBARBGEndViewLayoutInfo((ObservableField) object, fieldId);
            case 13:
                return this.onChangeUiModelContainerLayoutInfoMapGetLocationFASTFUNCTIONBAREndViewLayoutInfo((ObservableField) object, fieldId);
            case 14:
                return this.onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONBARBG((ObservableField) object, fieldId);
            case 15:
                return this.onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONTESTTIPVIEWEndViewLayoutInfo((ObservableField) object, fieldId);
            case 16:
                return this.onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL2BACKTOGGLE((ObservableField) object, fieldId);
            case 17:
                return this.onChangeUiModelMarginDataInfoMapGetMarginDataTYPEBUTTONMarginDataEnd((ObservableField) object, fieldId);
            case 18:
                return this.onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL2BACKTOGGLEEndViewLayoutInfo((ObservableField) object, fieldId);
            case 19:
                return this.onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEVIEWEndViewLayoutInfo((ObservableField) object, fieldId);
            case 20:
                return this.onChangeUiModelContainerLayoutInfoMapGetLocationEFFECTBAREndViewLayoutInfo((ObservableField) object, fieldId);
            case 21:
                return this.onChangeUiModelContainerLayoutInfoMapGetLocationPROMENUBAR((ObservableField) object, fieldId);
            case 22:
                return this.onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONTESTTIPVIEW((ObservableField) object, fieldId);
            case 23:
                return this.onChangeUiModelContainerLayoutInfoMapGetLocationTABBAREndViewLayoutInfo((ObservableField) object, fieldId);
            case 24:
                return this.onChangeUiModelContainerLayoutInfoMapGetLocationPROMENUBAREndViewLayoutInfo((ObservableField) object, fieldId);
            case 25:
                return this.onChangeUiModelContainerLayoutInfoMapGetLocationFUNCTIONBAREndViewLayoutInfo((ObservableField) object, fieldId);
            case 26:
                return this.onChangeUiModelMarginDataInfoMapGetMarginDataTYPEBUTTON((ObservableField) object, fieldId);
            case 27:
                return this.onChangeUiModelContainerLayoutInfoMapGetLocationTABBAR((ObservableField) object, fieldId);
            case 28:
                return this.onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEOPEN((ObservableField) object, fieldId);
            case 29:
                return this.onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL1PANEL((ObservableField) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * Id 0, the outer FUNCTION_TOGGLE_CLOSE field of the view layout map. Only fieldId 0, which
     * ObservableField reports when its whole value is set, counts; any other id returns false and
     * marks nothing. Bit 0 lies in mask 0x440000011, so the next pass re-reads both the outer and
     * the end field, because a new outer value can carry a different end field, and updates
     * mboundView010.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLECLOSE(
            ObservableField<ViewLayoutInfo> observableField, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Bit 1 (value 2): the outer Location.FAST_FUNCTION_BAR field of the container map; mask
     * 0x440002002 includes it, so the fast function bar section reruns and mboundView04 is
     * updated.
     */
    private boolean onChangeUiModelContainerLayoutInfoMapGetLocationFASTFUNCTIONBAR(
            ObservableField<ViewLayoutInfo> observableField, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2L;
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Bit 2 (value 4): outer FUNCTION_LEVEL2_PANEL field; reruns the 0x440000804 section that
     * feeds mboundView08.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL2PANEL(
            ObservableField<ViewLayoutInfo> observableField, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 4L;
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Bit 3 (value 8): the end field reached through FUNCTION_TOGGLE_OPEN; the whole 0x450000008
     * section runs again, outer read included, and mboundView012 is updated.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEOPENEndViewLayoutInfo(
            ObservableField<ViewLayoutInfo> observableField, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 8L;
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Bit 4 (value 16): end field under FUNCTION_TOGGLE_CLOSE, sharing mask 0x440000011 with bit 0
     * and feeding mboundView010.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLECLOSEEndViewLayoutInfo(
            ObservableField<ViewLayoutInfo> observableField, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 16L;
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Bit 5 (value 32): outer FUNCTION_TOGGLE_BUTTON field; mask 0x440000060, child mboundView011.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEBUTTON(
            ObservableField<ViewLayoutInfo> observableField, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 32L;
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Bit 6 (value 64): end field under FUNCTION_TOGGLE_BUTTON, same section and child as bit 5.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEBUTTONEndViewLayoutInfo(
            ObservableField<ViewLayoutInfo> observableField, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 64L;
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Bit 7 (value 128): outer Location.EFFECT_BAR field; mask 0x440100080, child mboundView09.
     */
    private boolean onChangeUiModelContainerLayoutInfoMapGetLocationEFFECTBAR(
            ObservableField<ViewLayoutInfo> observableField, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 128L;
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Bit 8 (value 256): outer Location.FUNCTION_BAR field; mask 0x442000100, child mboundView06.
     */
    private boolean onChangeUiModelContainerLayoutInfoMapGetLocationFUNCTIONBAR(
            ObservableField<ViewLayoutInfo> observableField, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 256L;
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Bit 9 (value 512): end field under FUNCTION_LEVEL1_PANEL; mask 0x460000200, child
     * mboundView07.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL1PANELEndViewLayoutInfo(
            ObservableField<ViewLayoutInfo> observableField, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 512L;
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Bit 10 (value 1024): outer FUNCTION_TOGGLE_VIEW field; mask 0x440080400, child mboundView0.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEVIEW(
            ObservableField<ViewLayoutInfo> observableField, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1024L;
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Bit 11 (value 2048): end field under FUNCTION_LEVEL2_PANEL, paired with bit 2 for
     * mboundView08.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL2PANELEndViewLayoutInfo(
            ObservableField<ViewLayoutInfo> observableField, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2048L;
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Bit 12 (value 4096): end field under FUNCTION_BAR_BG; mask 0x440005000, child mboundView02.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONBARBGEndViewLayoutInfo(
            ObservableField<ViewLayoutInfo> observableField, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 4096L;
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Bit 13 (value 8192): end field under Location.FAST_FUNCTION_BAR, paired with bit 1 for
     * mboundView04.
     */
    private boolean onChangeUiModelContainerLayoutInfoMapGetLocationFASTFUNCTIONBAREndViewLayoutInfo(
            ObservableField<ViewLayoutInfo> observableField, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 8192L;
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Bit 14 (value 16384): outer FUNCTION_BAR_BG field, paired with bit 12 for mboundView02.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONBARBG(
            ObservableField<ViewLayoutInfo> observableField, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 16384L;
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Bit 15 (value 32768): end field under FUNCTION_TEST_TIP_VIEW; mask 0x440408000, child
     * mboundView01.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONTESTTIPVIEWEndViewLayoutInfo(
            ObservableField<ViewLayoutInfo> observableField, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 32768L;
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Bit 16 (value 65536): outer FUNCTION_LEVEL2_BACK_TOGGLE field; mask 0x440050000, child
     * mboundView013.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL2BACKTOGGLE(
            ObservableField<ViewLayoutInfo> observableField, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 65536L;
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Bit 17 (value 131072): end field of the typeButton MarginData; mask 0x444020000, so both
     * mboundView010 and mboundView012 get the new margin.
     */
    private boolean onChangeUiModelMarginDataInfoMapGetMarginDataTYPEBUTTONMarginDataEnd(
            ObservableField<MarginData> observableField, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 131072L;
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Bit 18 (value 262144): end field under FUNCTION_LEVEL2_BACK_TOGGLE, paired with bit 16 for
     * mboundView013.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL2BACKTOGGLEEndViewLayoutInfo(
            ObservableField<ViewLayoutInfo> observableField, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 262144L;
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Bit 19 (value 524288): end field under FUNCTION_TOGGLE_VIEW, paired with bit 10 for
     * mboundView0.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEVIEWEndViewLayoutInfo(
            ObservableField<ViewLayoutInfo> observableField, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 524288L;
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Bit 20 (value 1048576): end field under Location.EFFECT_BAR, paired with bit 7 for
     * mboundView09.
     */
    private boolean onChangeUiModelContainerLayoutInfoMapGetLocationEFFECTBAREndViewLayoutInfo(
            ObservableField<ViewLayoutInfo> observableField, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1048576L;
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Bit 21 (value 2097152): outer Location.PRO_MENU_BAR field; mask 0x441200000, child
     * mboundView03.
     */
    private boolean onChangeUiModelContainerLayoutInfoMapGetLocationPROMENUBAR(
            ObservableField<ViewLayoutInfo> observableField, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2097152L;
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Bit 22 (value 4194304): outer FUNCTION_TEST_TIP_VIEW field, paired with bit 15 for
     * mboundView01.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONTESTTIPVIEW(
            ObservableField<ViewLayoutInfo> observableField, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 4194304L;
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Bit 23 (value 8388608): end field under Location.TAB_BAR; mask 0x448800000, child
     * mboundView05.
     */
    private boolean onChangeUiModelContainerLayoutInfoMapGetLocationTABBAREndViewLayoutInfo(
            ObservableField<ViewLayoutInfo> observableField, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 8388608L;
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Bit 24 (value 16777216): end field under Location.PRO_MENU_BAR, paired with bit 21 for
     * mboundView03.
     */
    private boolean onChangeUiModelContainerLayoutInfoMapGetLocationPROMENUBAREndViewLayoutInfo(
            ObservableField<ViewLayoutInfo> observableField, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 16777216L;
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Bit 25 (value 33554432): end field under Location.FUNCTION_BAR, paired with bit 8 for
     * mboundView06.
     */
    private boolean onChangeUiModelContainerLayoutInfoMapGetLocationFUNCTIONBAREndViewLayoutInfo(
            ObservableField<ViewLayoutInfo> observableField, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 33554432L;
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Bit 26 (value 67108864): the outer typeButton entry of the margin data map, paired with bit
     * 17.
     */
    private boolean onChangeUiModelMarginDataInfoMapGetMarginDataTYPEBUTTON(
            ObservableField<MarginData> observableField, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 67108864L;
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Bit 27 (value 134217728): outer Location.TAB_BAR field, paired with bit 23 for mboundView05.
     */
    private boolean onChangeUiModelContainerLayoutInfoMapGetLocationTABBAR(
            ObservableField<ViewLayoutInfo> observableField, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 134217728L;
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Bit 28 (value 268435456): outer FUNCTION_TOGGLE_OPEN field, paired with bit 3 for
     * mboundView012.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONTOGGLEOPEN(
            ObservableField<ViewLayoutInfo> observableField, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 268435456L;
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Bit 29 (value 536870912): outer FUNCTION_LEVEL1_PANEL field, paired with bit 9 for
     * mboundView07.
     */
    private boolean onChangeUiModelViewLayoutInfoMapGetViewLabelFUNCTIONLEVEL1PANEL(
            ObservableField<ViewLayoutInfo> observableField, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 536870912L;
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Replaces the flags with bit 34 rather than ORing it in; every mask in executeBindings
     * contains that bit (0x400000000 & 0x47fffffffL is non-zero), so the next pass recomputes
     * every value. Each child is then marked fully dirty and a rebind is requested.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 17179869184L;
        }

        this.mboundView0.invalidateAll();
        this.mboundView01.invalidateAll();
        this.mboundView02.invalidateAll();
        this.mboundView03.invalidateAll();
        this.mboundView04.invalidateAll();
        this.mboundView05.invalidateAll();
        this.mboundView06.invalidateAll();
        this.mboundView07.invalidateAll();
        this.mboundView08.invalidateAll();
        this.mboundView09.invalidateAll();
        this.mboundView010.invalidateAll();
        this.mboundView011.invalidateAll();
        this.mboundView012.invalidateAll();
        this.mboundView013.invalidateAll();
        this.requestRebind();
    }

    /**
     * True if this binding has dirty bits or any of the fourteen children still has work; the
     * checks stop at the first child that reports pending work.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }

        if (this.mboundView0.hasPendingBindings()) {
            return true;
        } else if (this.mboundView01.hasPendingBindings()) {
            return true;
        } else if (this.mboundView02.hasPendingBindings()) {
            return true;
        } else if (this.mboundView03.hasPendingBindings()) {
            return true;
        } else if (this.mboundView04.hasPendingBindings()) {
            return true;
        } else if (this.mboundView05.hasPendingBindings()) {
            return true;
        } else if (this.mboundView06.hasPendingBindings()) {
            return true;
        } else if (this.mboundView07.hasPendingBindings()) {
            return true;
        } else if (this.mboundView08.hasPendingBindings()) {
            return true;
        } else if (this.mboundView09.hasPendingBindings()) {
            return true;
        } else if (this.mboundView010.hasPendingBindings()) {
            return true;
        } else if (this.mboundView011.hasPendingBindings()) {
            return true;
        } else if (this.mboundView012.hasPendingBindings()) {
            return true;
        } else {
            return this.mboundView013.hasPendingBindings();
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Takes the bits and resets them under the lock, so a change arriving while this pass runs
        // sets a fresh bit and leads to another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        // Reads the variables once. A null uiModel leaves every map null, and each lookup below
        // then ends with null being pushed to its child.
        BaseUiModel uiModel = this.mUiModel;
        ViewLabel viewLabel = this.mViewLabel;
        // Bits 33 (view label) and 34 (full invalidation). After setViewLabel alone, dirtyFlags is
        // 0x200000000, which is non-zero here but zero against 0x47fffffffL, so only the label is
        // pushed.
        long viewLabelFlags = dirtyFlags & 0x600000000L;

        // A value stays null when its section's mask is clear, but the matching push below tests
        // the same mask, so those nulls never reach a child.
        ViewLayoutInfo toggleCloseInfo = null;
        ViewLayoutInfo level1PanelInfo = null;
        ViewLayoutInfo level2PanelInfo = null;
        ViewLayoutInfo toggleButtonInfo = null;
        ViewLayoutInfo toggleViewInfo = null;
        ViewLayoutInfo functionBarBgInfo = null;
        ViewLayoutInfo level2BackToggleInfo = null;
        ViewLayoutInfo testTipViewInfo = null;
        ViewLayoutInfo toggleOpenInfo = null;
        ViewLayoutInfo tabBarInfo = null;
        MarginData buttonMarginData = null;
        ViewLayoutInfo fastfunctionBarInfo = null;
        ViewLayoutInfo effectBarInfo = null;
        ViewLayoutInfo proMenuInfo = null;
        ViewLayoutInfo functionBarInfo = null;

        // 0x47fffffffL covers bits 0 to 30 and 34: a changed observed field, a new UI model or a
        // full invalidation means at least one lookup must run.
        if ((0x47fffffffL & dirtyFlags) != 0L) {
            // Bits 17, 26, 30 and 34: the margin end field, the typeButton margin field, the model
            // or a full invalidation.
            if ((dirtyFlags & 0x444020000L) != 0L) {
                HashMap<String, ObservableField<MarginData>> marginDataMap;
                if (uiModel != null) {
                    marginDataMap = uiModel.getMarginDataInfoMap();
                } else {
                    marginDataMap = null;
                }

                ObservableField<MarginData> marginDataInfoMapGetValue0 = null;
                if (marginDataMap != null) {
                    marginDataInfoMapGetValue0 = marginDataMap.get("typeButton");
                }

                // Registering at id 26 replaces the listener from the previous pass; registering
                // null, when the map or entry is missing, drops it, so only the field read now
                // keeps setting bit 26.
                this.updateRegistration(26, marginDataInfoMapGetValue0);
                MarginData marginDataInfoMapGetValueMarginData = null;
                if (marginDataInfoMapGetValue0 != null) {
                    marginDataInfoMapGetValueMarginData = marginDataInfoMapGetValue0.get();
                }
                ObservableField<MarginData> marginDataInfoMapGetValueMarginDataEnd = null;
                if (marginDataInfoMapGetValueMarginData != null) {
                    marginDataInfoMapGetValueMarginDataEnd = marginDataInfoMapGetValueMarginData.getMarginDataEnd();
                }
                // The end field belongs to the current MarginData, so it is registered again at id
                // 17 whenever the outer value may have changed.
                this.updateRegistration(17, marginDataInfoMapGetValueMarginDataEnd);
                if (marginDataInfoMapGetValueMarginDataEnd != null) {
                    buttonMarginData = marginDataInfoMapGetValueMarginDataEnd.get();
                }
            }

            // Bits of the five container entries (outer and end field of each) plus 30 and 34; the
            // map is fetched once and shared by the five sections below.
            if ((0x44bb02182L & dirtyFlags) != 0L) {
                HashMap<Location, ObservableField<ViewLayoutInfo>> containerInfoMap;
                if (uiModel != null) {
                    containerInfoMap = uiModel.getContainerLayoutInfoMap();
                } else {
                    containerInfoMap = null;
                }

                // Two-step read used by every section: the map entry is an ObservableField holding
                // a ViewLayoutInfo, whose getEndViewLayoutInfo is itself an ObservableField. Both
                // are registered, here at ids 1 and 13, so a change at either level reruns the
                // section.
                if ((dirtyFlags & 0x440002002L) != 0L) {
                    ObservableField<ViewLayoutInfo> fastfunctionBarField = null;
                    if (containerInfoMap != null) {
                        fastfunctionBarField = containerInfoMap.get(Location.FAST_FUNCTION_BAR);
                    }
                    this.updateRegistration(1, fastfunctionBarField);
                    ViewLayoutInfo fastfunctionBarContainer = null;
                    if (fastfunctionBarField != null) {
                        fastfunctionBarContainer = fastfunctionBarField.get();
                    }
                    ObservableField<ViewLayoutInfo> fastfunctionBarInfoEnd = null;
                    if (fastfunctionBarContainer != null) {
                        fastfunctionBarInfoEnd = fastfunctionBarContainer.getEndViewLayoutInfo();
                    }
                    this.updateRegistration(13, fastfunctionBarInfoEnd);
                    if (fastfunctionBarInfoEnd != null) {
                        fastfunctionBarInfo = fastfunctionBarInfoEnd.get();
                    }
                }

                // Effect bar: outer id 7, end id 20, result for mboundView09.
                if ((dirtyFlags & 0x440100080L) != 0L) {
                    ObservableField<ViewLayoutInfo> effectBarField = null;
                    if (containerInfoMap != null) {
                        effectBarField = containerInfoMap.get(Location.EFFECT_BAR);
                    }
                    this.updateRegistration(7, effectBarField);
                    ViewLayoutInfo effectBarContainer = null;
                    if (effectBarField != null) {
                        effectBarContainer = effectBarField.get();
                    }
                    ObservableField<ViewLayoutInfo> effectBarInfoEnd = null;
                    if (effectBarContainer != null) {
                        effectBarInfoEnd = effectBarContainer.getEndViewLayoutInfo();
                    }
                    this.updateRegistration(20, effectBarInfoEnd);
                    if (effectBarInfoEnd != null) {
                        effectBarInfo = effectBarInfoEnd.get();
                    }
                }

                // Function bar: outer id 8, end id 25, result for mboundView06.
                if ((dirtyFlags & 0x442000100L) != 0L) {
                    ObservableField<ViewLayoutInfo> functionBarField = null;
                    if (containerInfoMap != null) {
                        functionBarField = containerInfoMap.get(Location.FUNCTION_BAR);
                    }
                    this.updateRegistration(8, functionBarField);
                    ViewLayoutInfo functionBarContainer = null;
                    if (functionBarField != null) {
                        functionBarContainer = functionBarField.get();
                    }
                    ObservableField<ViewLayoutInfo> functionBarInfoEnd = null;
                    if (functionBarContainer != null) {
                        functionBarInfoEnd = functionBarContainer.getEndViewLayoutInfo();
                    }
                    this.updateRegistration(25, functionBarInfoEnd);
                    if (functionBarInfoEnd != null) {
                        functionBarInfo = functionBarInfoEnd.get();
                    }
                }

                // Pro menu bar: outer id 21, end id 24, result for mboundView03.
                if ((dirtyFlags & 0x441200000L) != 0L) {
                    ObservableField<ViewLayoutInfo> proMenuField = null;
                    if (containerInfoMap != null) {
                        proMenuField = containerInfoMap.get(Location.PRO_MENU_BAR);
                    }
                    this.updateRegistration(21, proMenuField);
                    ViewLayoutInfo proMenuContainer = null;
                    if (proMenuField != null) {
                        proMenuContainer = proMenuField.get();
                    }
                    ObservableField<ViewLayoutInfo> proMenuInfoEnd = null;
                    if (proMenuContainer != null) {
                        proMenuInfoEnd = proMenuContainer.getEndViewLayoutInfo();
                    }
                    this.updateRegistration(24, proMenuInfoEnd);
                    if (proMenuInfoEnd != null) {
                        proMenuInfo = proMenuInfoEnd.get();
                    }
                }

                // Tab bar: outer id 27, end id 23, result for mboundView05.
                if ((dirtyFlags & 0x448800000L) != 0L) {
                    ObservableField<ViewLayoutInfo> tabBarField = null;
                    if (containerInfoMap != null) {
                        tabBarField = containerInfoMap.get(Location.TAB_BAR);
                    }
                    this.updateRegistration(27, tabBarField);
                    ViewLayoutInfo tabBarContainer = null;
                    if (tabBarField != null) {
                        tabBarContainer = tabBarField.get();
                    }
                    ObservableField<ViewLayoutInfo> tabBarInfoEnd = null;
                    if (tabBarContainer != null) {
                        tabBarInfoEnd = tabBarContainer.getEndViewLayoutInfo();
                    }
                    this.updateRegistration(23, tabBarInfoEnd);
                    if (tabBarInfoEnd != null) {
                        tabBarInfo = tabBarInfoEnd.get();
                    }
                }
            }

            // Bits of the nine view-label entries plus 30 and 34; each section below reads the
            // view layout map with one ViewLabel constant.
            if ((dirtyFlags & 0x4704dde7dL) != 0L) {
                HashMap<ViewLabel, ObservableField<ViewLayoutInfo>> viewLayoutInfoMap;
                if (uiModel != null) {
                    viewLayoutInfoMap = uiModel.getViewLayoutInfoMap();
                } else {
                    viewLayoutInfoMap = null;
                }

                // Toggle close: outer id 0, end id 4, result for mboundView010.
                if ((dirtyFlags & 0x440000011L) != 0L) {
                    ObservableField<ViewLayoutInfo> toggleCloseField = null;
                    if (viewLayoutInfoMap != null) {
                        toggleCloseField = viewLayoutInfoMap.get(ViewLabel.FUNCTION_TOGGLE_CLOSE);
                    }
                    this.updateRegistration(0, toggleCloseField);
                    ViewLayoutInfo toggleCloseContainer = null;
                    if (toggleCloseField != null) {
                        toggleCloseContainer = toggleCloseField.get();
                    }
                    ObservableField<ViewLayoutInfo> toggleCloseViewLayoutInfoEnd = null;
                    if (toggleCloseContainer != null) {
                        toggleCloseViewLayoutInfoEnd = toggleCloseContainer.getEndViewLayoutInfo();
                    }
                    this.updateRegistration(4, toggleCloseViewLayoutInfoEnd);
                    if (toggleCloseViewLayoutInfoEnd != null) {
                        toggleCloseInfo = toggleCloseViewLayoutInfoEnd.get();
                    }
                }

                // Level-2 panel: outer id 2, end id 11, result for mboundView08.
                if ((dirtyFlags & 0x440000804L) != 0L) {
                    ObservableField<ViewLayoutInfo> level2PanelField = null;
                    if (viewLayoutInfoMap != null) {
                        level2PanelField = viewLayoutInfoMap.get(ViewLabel.FUNCTION_LEVEL2_PANEL);
                    }
                    this.updateRegistration(2, level2PanelField);
                    ViewLayoutInfo level2PanelContainer = null;
                    if (level2PanelField != null) {
                        level2PanelContainer = level2PanelField.get();
                    }
                    ObservableField<ViewLayoutInfo> level2PanelInfoEnd = null;
                    if (level2PanelContainer != null) {
                        level2PanelInfoEnd = level2PanelContainer.getEndViewLayoutInfo();
                    }
                    this.updateRegistration(11, level2PanelInfoEnd);
                    if (level2PanelInfoEnd != null) {
                        level2PanelInfo = level2PanelInfoEnd.get();
                    }
                }

                // Toggle button: outer id 5, end id 6, result for mboundView011.
                if ((dirtyFlags & 0x440000060L) != 0L) {
                    ObservableField<ViewLayoutInfo> toggleButtonField = null;
                    if (viewLayoutInfoMap != null) {
                        toggleButtonField = viewLayoutInfoMap.get(ViewLabel.FUNCTION_TOGGLE_BUTTON);
                    }
                    this.updateRegistration(5, toggleButtonField);
                    ViewLayoutInfo toggleButtonContainer = null;
                    if (toggleButtonField != null) {
                        toggleButtonContainer = toggleButtonField.get();
                    }
                    ObservableField<ViewLayoutInfo> toggleButtonInfoEnd = null;
                    if (toggleButtonContainer != null) {
                        toggleButtonInfoEnd = toggleButtonContainer.getEndViewLayoutInfo();
                    }
                    this.updateRegistration(6, toggleButtonInfoEnd);
                    if (toggleButtonInfoEnd != null) {
                        toggleButtonInfo = toggleButtonInfoEnd.get();
                    }
                }

                // Toggle view: outer id 10, end id 19, result for mboundView0.
                if ((dirtyFlags & 0x440080400L) != 0L) {
                    ObservableField<ViewLayoutInfo> toggleViewField = null;
                    if (viewLayoutInfoMap != null) {
                        toggleViewField = viewLayoutInfoMap.get(ViewLabel.FUNCTION_TOGGLE_VIEW);
                    }
                    this.updateRegistration(10, toggleViewField);
                    ViewLayoutInfo toggleViewContainer = null;
                    if (toggleViewField != null) {
                        toggleViewContainer = toggleViewField.get();
                    }
                    ObservableField<ViewLayoutInfo> toggleViewInfoEnd = null;
                    if (toggleViewContainer != null) {
                        toggleViewInfoEnd = toggleViewContainer.getEndViewLayoutInfo();
                    }
                    this.updateRegistration(19, toggleViewInfoEnd);
                    if (toggleViewInfoEnd != null) {
                        toggleViewInfo = toggleViewInfoEnd.get();
                    }
                }

                // Function bar background: outer id 14, end id 12, result for mboundView02.
                if ((dirtyFlags & 0x440005000L) != 0L) {
                    ObservableField<ViewLayoutInfo> functionBarBgField = null;
                    if (viewLayoutInfoMap != null) {
                        functionBarBgField = viewLayoutInfoMap.get(ViewLabel.FUNCTION_BAR_BG);
                    }
                    this.updateRegistration(14, functionBarBgField);
                    ViewLayoutInfo functionBarBgContainer = null;
                    if (functionBarBgField != null) {
                        functionBarBgContainer = functionBarBgField.get();
                    }
                    ObservableField<ViewLayoutInfo> functionBarBgInfoEnd = null;
                    if (functionBarBgContainer != null) {
                        functionBarBgInfoEnd = functionBarBgContainer.getEndViewLayoutInfo();
                    }
                    this.updateRegistration(12, functionBarBgInfoEnd);
                    if (functionBarBgInfoEnd != null) {
                        functionBarBgInfo = functionBarBgInfoEnd.get();
                    }
                }

                // Level-2 back toggle: outer id 16, end id 18, result for mboundView013.
                if ((dirtyFlags & 0x440050000L) != 0L) {
                    ObservableField<ViewLayoutInfo> level2BackField = null;
                    if (viewLayoutInfoMap != null) {
                        level2BackField = viewLayoutInfoMap.get(ViewLabel.FUNCTION_LEVEL2_BACK_TOGGLE);
                    }
                    this.updateRegistration(16, level2BackField);
                    ViewLayoutInfo level2BackContainer = null;
                    if (level2BackField != null) {
                        level2BackContainer = level2BackField.get();
                    }
                    ObservableField<ViewLayoutInfo> level2BackInfoEnd = null;
                    if (level2BackContainer != null) {
                        level2BackInfoEnd = level2BackContainer.getEndViewLayoutInfo();
                    }
                    this.updateRegistration(18, level2BackInfoEnd);
                    if (level2BackInfoEnd != null) {
                        level2BackToggleInfo = level2BackInfoEnd.get();
                    }
                }

                // Test tip view: outer id 22, end id 15, result for mboundView01.
                if ((dirtyFlags & 0x440408000L) != 0L) {
                    ObservableField<ViewLayoutInfo> testTipField = null;
                    if (viewLayoutInfoMap != null) {
                        testTipField = viewLayoutInfoMap.get(ViewLabel.FUNCTION_TEST_TIP_VIEW);
                    }
                    this.updateRegistration(22, testTipField);
                    ViewLayoutInfo testTipContainer = null;
                    if (testTipField != null) {
                        testTipContainer = testTipField.get();
                    }
                    ObservableField<ViewLayoutInfo> testTipInfoEnd = null;
                    if (testTipContainer != null) {
                        testTipInfoEnd = testTipContainer.getEndViewLayoutInfo();
                    }
                    this.updateRegistration(15, testTipInfoEnd);
                    if (testTipInfoEnd != null) {
                        testTipViewInfo = testTipInfoEnd.get();
                    }
                }

                // Toggle open: outer id 28, end id 3, result for mboundView012.
                if ((dirtyFlags & 0x450000008L) != 0L) {
                    ObservableField<ViewLayoutInfo> toggleOpenField = null;
                    if (viewLayoutInfoMap != null) {
                        toggleOpenField = viewLayoutInfoMap.get(ViewLabel.FUNCTION_TOGGLE_OPEN);
                    }
                    this.updateRegistration(28, toggleOpenField);
                    ViewLayoutInfo toggleOpenContainer = null;
                    if (toggleOpenField != null) {
                        toggleOpenContainer = toggleOpenField.get();
                    }
                    ObservableField<ViewLayoutInfo> toggleOpenInfoEnd = null;
                    if (toggleOpenContainer != null) {
                        toggleOpenInfoEnd = toggleOpenContainer.getEndViewLayoutInfo();
                    }
                    this.updateRegistration(3, toggleOpenInfoEnd);
                    if (toggleOpenInfoEnd != null) {
                        toggleOpenInfo = toggleOpenInfoEnd.get();
                    }
                }

                // Level-1 panel: outer id 29, end id 9, result for mboundView07.
                if ((dirtyFlags & 0x460000200L) != 0L) {
                    ObservableField<ViewLayoutInfo> level1PanelField = null;
                    if (viewLayoutInfoMap != null) {
                        level1PanelField = viewLayoutInfoMap.get(ViewLabel.FUNCTION_LEVEL1_PANEL);
                    }
                    this.updateRegistration(29, level1PanelField);
                    ViewLayoutInfo level1PanelContainer = null;
                    if (level1PanelField != null) {
                        level1PanelContainer = level1PanelField.get();
                    }
                    ObservableField<ViewLayoutInfo> level1PanelInfoEnd = null;
                    if (level1PanelContainer != null) {
                        level1PanelInfoEnd = level1PanelContainer.getEndViewLayoutInfo();
                    }
                    this.updateRegistration(9, level1PanelInfoEnd);
                    if (level1PanelInfoEnd != null) {
                        level1PanelInfo = level1PanelInfoEnd.get();
                    }
                }
            }
        }

        // Each push below tests the same mask as the section that computed its value, so a child
        // is updated only when its input may have changed.
        if ((dirtyFlags & 0x440080400L) != 0L) {
            this.mboundView0.setViewLayoutInfo(toggleViewInfo);
        }

        // Bits 30 and 34: a new model, or a full invalidation, goes to eight children;
        // mboundView0, 03, 05, 07, 08 and 011 get only their layout info.
        if ((dirtyFlags & 0x440000000L) != 0L) {
            this.mboundView01.setUiModel(uiModel);
            this.mboundView010.setUiModel(uiModel);
            this.mboundView012.setUiModel(uiModel);
            this.mboundView013.setUiModel(uiModel);
            this.mboundView02.setUiModel(uiModel);
            this.mboundView04.setUiModel(uiModel);
            this.mboundView06.setUiModel(uiModel);
            this.mboundView09.setUiModel(uiModel);
        }

        if ((dirtyFlags & 0x440408000L) != 0L) {
            this.mboundView01.setViewLayoutInfo(testTipViewInfo);
        }

        // The same typeButton end margin goes to both the toggle close and toggle open children.
        if ((dirtyFlags & 0x444020000L) != 0L) {
            this.mboundView010.setMarginData(buttonMarginData);
            this.mboundView012.setMarginData(buttonMarginData);
        }

        // The label is not looked up in any map; it is passed as it is to four children.
        if (viewLabelFlags != 0L) {
            this.mboundView010.setViewLabel(viewLabel);
            this.mboundView012.setViewLabel(viewLabel);
            this.mboundView013.setViewLabel(viewLabel);
            this.mboundView02.setViewLabel(viewLabel);
        }

        if ((dirtyFlags & 0x440000011L) != 0L) {
            this.mboundView010.setViewLayoutInfo(toggleCloseInfo);
        }

        if ((dirtyFlags & 0x440000060L) != 0L) {
            this.mboundView011.setViewLayoutInfo(toggleButtonInfo);
        }

        if ((dirtyFlags & 0x450000008L) != 0L) {
            this.mboundView012.setViewLayoutInfo(toggleOpenInfo);
        }

        if ((dirtyFlags & 0x440050000L) != 0L) {
            this.mboundView013.setViewLayoutInfo(level2BackToggleInfo);
        }

        if ((dirtyFlags & 0x440005000L) != 0L) {
            this.mboundView02.setViewLayoutInfo(functionBarBgInfo);
        }

        if ((dirtyFlags & 0x441200000L) != 0L) {
            this.mboundView03.setViewLayoutInfo(proMenuInfo);
        }

        if ((dirtyFlags & 0x440002002L) != 0L) {
            this.mboundView04.setViewLayoutInfo(fastfunctionBarInfo);
        }

        if ((dirtyFlags & 0x448800000L) != 0L) {
            this.mboundView05.setViewLayoutInfo(tabBarInfo);
        }

        if ((dirtyFlags & 0x442000100L) != 0L) {
            this.mboundView06.setViewLayoutInfo(functionBarInfo);
        }

        if ((dirtyFlags & 0x460000200L) != 0L) {
            this.mboundView07.setViewLayoutInfo(level1PanelInfo);
        }

        if ((dirtyFlags & 0x440000804L) != 0L) {
            this.mboundView08.setViewLayoutInfo(level2PanelInfo);
        }

        if ((dirtyFlags & 0x440100080L) != 0L) {
            this.mboundView09.setViewLayoutInfo(effectBarInfo);
        }

        // Runs each child's pending bindings now, after its variables were set above, so the whole
        // tree is up to date when this method returns.
        executeBindingsOn(this.mboundView0);
        executeBindingsOn(this.mboundView01);
        executeBindingsOn(this.mboundView02);
        executeBindingsOn(this.mboundView03);
        executeBindingsOn(this.mboundView04);
        executeBindingsOn(this.mboundView05);
        executeBindingsOn(this.mboundView06);
        executeBindingsOn(this.mboundView07);
        executeBindingsOn(this.mboundView08);
        executeBindingsOn(this.mboundView09);
        executeBindingsOn(this.mboundView010);
        executeBindingsOn(this.mboundView011);
        executeBindingsOn(this.mboundView012);
        executeBindingsOn(this.mboundView013);
    }

    /**
     * Routes a variable id to its setter: 16 the UI model, 11 the location, 12 the margin data, 18
     * the view label. Any other id returns false and changes nothing, and a value of the wrong
     * type throws ClassCastException at the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        boolean hasSet = true;
        if (16 == variableId) {
            this.setUiModel((BaseUiModel) value);
        } else if (11 == variableId) {
            this.setLocation((Location) value);
        } else if (12 == variableId) {
            this.setMarginData((MarginData) value);
        } else if (18 == variableId) {
            this.setViewLabel((ViewLabel) value);
        } else {
            hasSet = false;
        }

        return hasSet;
    }

    /**
     * Sets bit 30, which every lookup mask includes, so the next pass re-reads all three maps of
     * the new model and moves every registration onto its fields; 16 is the same id setVariable
     * uses.
     */
    @Override
    public void setUiModel(@Nullable BaseUiModel uiModel) {
        this.mUiModel = uiModel;
        synchronized (this) {
            this.mDirtyFlags |= 1073741824L;
        }

        this.notifyPropertyChanged(16);
        super.requestRebind();
    }

    /**
     * Only stores the value; unlike setUiModel it sets no dirty bit and requests no rebind.
     */
    @Override
    public void setLocation(@Nullable Location location) {
        this.mLocation = location;
    }

    /**
     * Only stores the value; the margin pushed to children in executeBindings comes from the
     * model's typeButton entry, not from this variable.
     */
    @Override
    public void setMarginData(@Nullable MarginData marginData) {
        this.mMarginData = marginData;
    }

    /**
     * Sets bit 33, which only the viewLabelFlags test in executeBindings picks up, so a label
     * change reaches four children without redoing any map lookup.
     */
    @Override
    public void setViewLabel(@Nullable ViewLabel viewLabel) {
        this.mViewLabel = viewLabel;
        synchronized (this) {
            this.mDirtyFlags |= 8589934592L;
        }

        this.notifyPropertyChanged(18);
        super.requestRebind();
    }

    /**
     * After the base class takes the owner, it is forwarded to all fourteen children, so the
     * nested bindings share this binding's lifecycle owner.
     */
    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.mboundView0.setLifecycleOwner(lifecycleOwner);
        this.mboundView01.setLifecycleOwner(lifecycleOwner);
        this.mboundView02.setLifecycleOwner(lifecycleOwner);
        this.mboundView03.setLifecycleOwner(lifecycleOwner);
        this.mboundView04.setLifecycleOwner(lifecycleOwner);
        this.mboundView05.setLifecycleOwner(lifecycleOwner);
        this.mboundView06.setLifecycleOwner(lifecycleOwner);
        this.mboundView07.setLifecycleOwner(lifecycleOwner);
        this.mboundView08.setLifecycleOwner(lifecycleOwner);
        this.mboundView09.setLifecycleOwner(lifecycleOwner);
        this.mboundView010.setLifecycleOwner(lifecycleOwner);
        this.mboundView011.setLifecycleOwner(lifecycleOwner);
        this.mboundView012.setLifecycleOwner(lifecycleOwner);
        this.mboundView013.setLifecycleOwner(lifecycleOwner);
    }
}
