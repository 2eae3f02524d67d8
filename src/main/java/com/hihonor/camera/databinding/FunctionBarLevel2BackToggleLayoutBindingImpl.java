/*
 * Keeps the views of a back-toggle layout in step with observable state held by a UI model and a
 * layout-info object. Setters and field-change callbacks only OR bits into a shared dirty mask and
 * ask for a rebind. executeBindings later takes and clears that mask, moves listeners onto
 * whichever ObservableField instances are current, reads their values, and writes to the views
 * only the groups whose bits were set. All reads and writes of the mask happen under the object's
 * monitor, so changes raised during a pass are kept for the next one.
 */
package com.hihonor.camera.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.api.uiservice.ViewLabel;
import com.hihonor.camera2.api.uiservice.ViewLayoutInfo;
import com.hihonor.camera2.ui.container.panel.view.PanelRecyclerViewAdapter;
import com.hihonor.camera2.ui.deviceadapter.ViewColorInfo;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.util.ViewBindingAdapterExt;
import com.hihonor.camera2.uiservice.container.FunctionFrameLayout;

import java.util.HashMap;

/**
 * Dirty-bit layout: bits 0 to 13 mirror observed field slots 0 to 13 (slot 5, the preview area, is
 * 32), bit 14 (16384) marks a new UI model, bit 17 (131072) a new layout-info object and bit 18
 * (262144) a full invalidation; bits 15 and 16 are never set in this class.
 */
public class FunctionBarLevel2BackToggleLayoutBindingImpl extends FunctionBarLevel2BackToggleLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Inner image with no view id, reached only through binding slot 3; executeBindings rotates it
     * by the layout-info orientation.
     */
    @NonNull
    private final ImageView mboundView3;

    /**
     * Starts with every bit set, so hasPendingBindings reports true before the first pass runs.
     */
    private long mDirtyFlags = -1L;

    static {
        // No included layouts and no id-only views, so every view comes from the tagged slots that
        // mapBindings fills.
        sIncludes = null;
        sViewsWithIds = null;
    }

    public FunctionBarLevel2BackToggleLayoutBindingImpl(@Nullable DataBindingComponent component, @NonNull View view) {
        // mapBindings gathers the tagged views into an array of 4 slots; the private constructor
        // depends on that slot order.
        this(component, view, ViewDataBinding.mapBindings(component, view, 4, sIncludes, sViewsWithIds));
    }

    private FunctionBarLevel2BackToggleLayoutBindingImpl(DataBindingComponent component, View view, Object[] bindings) {
        // 14 is the number of observable field slots (local ids 0 to 13) the base class tracks;
        // slot 0 is the root holder, slot 1 the clickable frame, slot 2 the background image.
        super(component, view, 14, (FrameLayout) bindings[1], (ImageView) bindings[2], (FunctionFrameLayout) bindings[0]);
        // Binding tags are cleared once the views are mapped, and setRootTag then ties the root
        // view to this binding.
        this.functionBarLevel2BackToggle.setTag(null);
        this.functionBarLevel2BackToggleBg.setTag(null);
        this.functionBarLevel2BackToggleHolder.setTag(null);
        this.mboundView3 = (ImageView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(view);
        // Schedules the first full pass, so every view gets its initial values.
        invalidateAll();
    }

    /**
     * No child bindings are held, so only this object's own mask decides the answer.
     */
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigns instead of ORing: pending bits are replaced by bit 18 alone, and since every
            // mask in executeBindings includes bit 18, every group is recomputed and written.
            this.mDirtyFlags = 262144;
        }
        requestRebind();
    }

    /**
     * localFieldId is the slot given to updateRegistration; each handler sets bit 2^id. Returning
     * true makes the base class schedule a rebind, while an unknown slot returns false and nothing
     * happens.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewLayoutInfoMarginTop((ObservableField<Integer>) ((ObservableField) object), fieldId);
            case 1:
                return onChangeViewLayoutInfoWidth((ObservableField<Integer>) ((ObservableField) object), fieldId);
            case 2:
                return onChangeViewLayoutInfoAlpha((ObservableField<Float>) ((ObservableField) object), fieldId);
            case 3:
                return onChangeUiModelViewColorInfoMapGetViewLabelFUNCTIONLEVEL2BACKTOGGLE((ObservableField<ViewColorInfo>) ((ObservableField) object), fieldId);
            case 4:
                return onChangeViewLayoutInfoHeight((ObservableField<Integer>) ((ObservableField) object), fieldId);
            case 5:
                return onChangeUiModelContainerLayoutInfoMapGetLocationPREVIEWAREA((ObservableField<ViewLayoutInfo>) ((ObservableField) object), fieldId);
            case 6:
                return onChangeViewLayoutInfoMarginLeft((ObservableField<Integer>) ((ObservableField) object), fieldId);
            case 7:
                return onChangeUiModelViewColorInfoMapGetViewLabelFUNCTIONLEVEL2BACKTOGGLEUiStyle((ObservableField<UiStyle>) ((ObservableField) object), fieldId);
            case 8:
                return onChangeUiModelViewOnClickListenerMapGetViewLabelFUNCTIONLEVEL2BACKTOGGLE((ObservableField<View.OnClickListener>) ((ObservableField) object), fieldId);
            case 9:
                return onChangeUiModelViewColorInfoMapGetViewLabelFUNCTIONLEVEL2BACKTOGGLEAntiColor((ObservableField<Boolean>) ((ObservableField) object), fieldId);
            case 10:
                return onChangeViewLayoutInfoLayoutDirection((ObservableField<Integer>) ((ObservableField) object), fieldId);
            case 11:
                return onChangeUiModelViewColorInfoMapGetViewLabelFUNCTIONLEVEL2BACKTOGGLEOrientation((ObservableField<Integer>) ((ObservableField) object), fieldId);
            case 12:
                return onChangeViewLayoutInfoMarginRight((ObservableField<Integer>) ((ObservableField) object), fieldId);
            case 13:
                return onChangeViewLayoutInfoMarginBottom((ObservableField<Integer>) ((ObservableField) object), fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeViewLayoutInfoMarginTop(ObservableField<Integer> field, int fieldId) {
        // fieldId 0 is the whole-object change an ObservableField raises on set; any other
        // property id is ignored and triggers no rebind.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    private boolean onChangeViewLayoutInfoWidth(ObservableField<Integer> field, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        return true;
    }

    private boolean onChangeViewLayoutInfoAlpha(ObservableField<Float> field, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        return true;
    }

    /**
     * Slot 3 (bit 8) is the colour-info field itself; replacing it re-reads and re-registers its
     * style, anti-colour and orientation fields.
     */
    private boolean onChangeUiModelViewColorInfoMapGetViewLabelFUNCTIONLEVEL2BACKTOGGLE(ObservableField<ViewColorInfo> field, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 8;
        }
        return true;
    }

    private boolean onChangeViewLayoutInfoHeight(ObservableField<Integer> field, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 16;
        }
        return true;
    }

    /**
     * Slot 5 (bit 32) sits in the colour mask 281256, so a new preview-area layout recolours the
     * background rather than moving the holder.
     */
    private boolean onChangeUiModelContainerLayoutInfoMapGetLocationPREVIEWAREA(ObservableField<ViewLayoutInfo> field, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 32;
        }
        return true;
    }

    private boolean onChangeViewLayoutInfoMarginLeft(ObservableField<Integer> field, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 64;
        }
        return true;
    }

    private boolean onChangeUiModelViewColorInfoMapGetViewLabelFUNCTIONLEVEL2BACKTOGGLEUiStyle(ObservableField<UiStyle> field, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 128;
        }
        return true;
    }

    /**
     * Slot 8 (bit 256) belongs only to the click mask 278784, so a new listener skips the colour
     * lookup.
     */
    private boolean onChangeUiModelViewOnClickListenerMapGetViewLabelFUNCTIONLEVEL2BACKTOGGLE(ObservableField<View.OnClickListener> field, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 256;
        }
        return true;
    }

    private boolean onChangeUiModelViewColorInfoMapGetViewLabelFUNCTIONLEVEL2BACKTOGGLEAntiColor(ObservableField<Boolean> field, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 512;
        }
        return true;
    }

    private boolean onChangeViewLayoutInfoLayoutDirection(ObservableField<Integer> field, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1024;
        }
        return true;
    }

    /**
     * This orientation belongs to the colour info and feeds setAntiColor; it is not the value used
     * to rotate mboundView3.
     */
    private boolean onChangeUiModelViewColorInfoMapGetViewLabelFUNCTIONLEVEL2BACKTOGGLEOrientation(ObservableField<Integer> field, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 2048;
        }
        return true;
    }

    private boolean onChangeViewLayoutInfoMarginRight(ObservableField<Integer> field, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 4096;
        }
        return true;
    }

    private boolean onChangeViewLayoutInfoMarginBottom(ObservableField<Integer> field, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 8192;
        }
        return true;
    }

    /**
     * Ids 16, 11, 18 and 19 select the UI model, location, view label and layout info; any other
     * id returns false, and a value of the wrong type fails its cast.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (16 == variableId) {
            setUiModel((BaseUiModel) variable);
            return true;
        } else if (11 == variableId) {
            setLocation((Location) variable);
            return true;
        } else if (18 == variableId) {
            setViewLabel((ViewLabel) variable);
            return true;
        } else if (19 != variableId) {
            return false;
        } else {
            setViewLayoutInfo((ViewLayoutInfo) variable);
            return true;
        }
    }

    /**
     * Bit 16384 is in both the colour and click masks, so a new model re-reads its colour and
     * listener maps; notifyPropertyChanged(16) tells listeners of this binding's own uiModel
     * property.
     */
    @Override
    public void setUiModel(@Nullable BaseUiModel uiModel) {
        this.mUiModel = uiModel;
        synchronized (this) {
            this.mDirtyFlags |= 16384;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    /**
     * Stores only: no dirty bit, no rebind, and executeBindings never reads mLocation; the
     * preview-area entry is always looked up under Location.PREVIEW_AREA.
     */
    @Override
    public void setLocation(@Nullable Location location) {
        this.mLocation = location;
    }

    /**
     * Stores only; colours and the click listener are always looked up under
     * ViewLabel.FUNCTION_LEVEL2_BACK_TOGGLE, not under this value.
     */
    @Override
    public void setViewLabel(@Nullable ViewLabel viewLabel) {
        this.mViewLabel = viewLabel;
    }

    /**
     * 131072 is part of every layout mask (393216 = 131072 | 262144), so a new layout-info object
     * recomputes every size, margin, alpha, direction, alignment and rotation.
     */
    @Override
    public void setViewLayoutInfo(@Nullable ViewLayoutInfo viewLayoutInfo) {
        this.mViewLayoutInfo = viewLayoutInfo;
        synchronized (this) {
            this.mDirtyFlags |= 131072;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }

    /**
     * Runs in two halves: first it computes values for each group whose mask meets the snapshot,
     * then it writes to the views under the same masks. Each missing link (no model, map entry or
     * field) yields null, which becomes 0, false or null.
     */
    protected void executeBindings() {
        long dirtyFlags;
        // Taking the snapshot and clearing it under one lock means a change that arrives while
        // binding sets fresh bits and schedules another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        BaseUiModel baseUiModel = this.mUiModel;
        ViewLayoutInfo viewLayoutInfo = this.mViewLayoutInfo;
        ViewLayoutInfo previewAreaLayoutInfo;
        UiStyle uiStyle;
        boolean antiColor;
        int colorOrientation;
        View.OnClickListener onClickListener;
        // 281512 is the colour mask ORed with the click mask: bits 18 and 14 plus slots 3, 5, 7,
        // 8, 9 and 11.
        if ((281512 & dirtyFlags) != 0) {
            // 281256 is 281512 without bit 256, so a change to the click listener alone skips the
            // colour work.
            if ((dirtyFlags & 281256) != 0) {
                HashMap<ViewLabel, ObservableField<ViewColorInfo>> viewColorInfoMap;
                HashMap<Location, ObservableField<ViewLayoutInfo>> containerLayoutInfoMap;
                if (baseUiModel != null) {
                    viewColorInfoMap = baseUiModel.getViewColorInfoMap();
                    containerLayoutInfoMap = baseUiModel.getContainerLayoutInfoMap();
                } else {
                    containerLayoutInfoMap = null;
                    viewColorInfoMap = null;
                }
                ObservableField<ViewColorInfo> viewColorInfoField;
                if (viewColorInfoMap != null) {
                    viewColorInfoField = viewColorInfoMap.get(ViewLabel.FUNCTION_LEVEL2_BACK_TOGGLE);
                } else {
                    viewColorInfoField = null;
                }
                // updateRegistration moves slot 3's listener to the current field, dropping the
                // old one; with null the slot is left unobserved.
                updateRegistration(3, viewColorInfoField);
                ObservableField<ViewLayoutInfo> previewAreaField;
                if (containerLayoutInfoMap != null) {
                    previewAreaField = containerLayoutInfoMap.get(Location.PREVIEW_AREA);
                } else {
                    previewAreaField = null;
                }
                updateRegistration(5, previewAreaField);
                ViewColorInfo viewColorInfo;
                if (viewColorInfoField != null) {
                    viewColorInfo = viewColorInfoField.get();
                } else {
                    viewColorInfo = null;
                }
                previewAreaLayoutInfo = previewAreaField != null ? previewAreaField.get() : null;
                ObservableField<UiStyle> uiStyleField;
                ObservableField<Integer> orientationField;
                ObservableField<Boolean> antiColorField;
                // The inner fields get their own slots, so editing the style, anti-colour or
                // orientation inside the same ViewColorInfo still triggers a pass.
                if (viewColorInfo != null) {
                    uiStyleField = viewColorInfo.getUiStyle();
                    antiColorField = viewColorInfo.getAntiColor();
                    orientationField = viewColorInfo.getOrientation();
                } else {
                    orientationField = null;
                    antiColorField = null;
                    uiStyleField = null;
                }
                updateRegistration(7, uiStyleField);
                updateRegistration(9, antiColorField);
                updateRegistration(11, orientationField);
                uiStyle = uiStyleField != null ? uiStyleField.get() : null;
                Boolean antiColorValue = antiColorField != null ? antiColorField.get() : null;
                Integer orientationValue = orientationField != null ? orientationField.get() : null;
                // safeUnbox turns a null Boolean into false and a null Integer into 0.
                antiColor = ViewDataBinding.safeUnbox(antiColorValue);
                colorOrientation = ViewDataBinding.safeUnbox(orientationValue);
            } else {
                colorOrientation = 0;
                antiColor = false;
                previewAreaLayoutInfo = null;
                uiStyle = null;
            }
            // 278784 = 262144 | 16384 | 256: a full invalidation, a new model or a new listener
            // field.
            if ((dirtyFlags & 278784) != 0) {
                HashMap<ViewLabel, ObservableField<View.OnClickListener>> viewOnClickListenerMap;
                if (baseUiModel != null) {
                    viewOnClickListenerMap = baseUiModel.getViewOnClickListenerMap();
                } else {
                    viewOnClickListenerMap = null;
                }
                ObservableField<View.OnClickListener> onClickListenerField;
                if (viewOnClickListenerMap != null) {
                    onClickListenerField = viewOnClickListenerMap.get(ViewLabel.FUNCTION_LEVEL2_BACK_TOGGLE);
                } else {
                    onClickListenerField = null;
                }
                updateRegistration(8, onClickListenerField);
                if (onClickListenerField != null) {
                    onClickListener = onClickListenerField.get();
                } else {
                    onClickListener = null;
                }
            } else {
                onClickListener = null;
            }
        } else {
            colorOrientation = 0;
            antiColor = false;
            onClickListener = null;
            previewAreaLayoutInfo = null;
            uiStyle = null;
        }
        int marginTop;
        int height;
        int marginLeft;
        int marginBottom;
        int layoutOrientation;
        float alpha;
        int width;
        int marginRight;
        int layoutDirection;
        // 406615 is 393216 plus the bits of slots 0, 1, 2, 4, 6, 10, 12 and 13, so it matches any
        // layout change.
        if ((dirtyFlags & 406615) != 0) {
            // Each property mask is 393216 plus its own bit: marginTop is 393216 + 1. If only the
            // margin-left field fires (bit 64), only 393280 matches; the other values stay 0, but
            // their setters below are skipped as well.
            if ((dirtyFlags & 393217) != 0) {
                ObservableField<Integer> marginTopField;
                if (viewLayoutInfo != null) {
                    marginTopField = viewLayoutInfo.getMarginTop();
                } else {
                    marginTopField = null;
                }
                updateRegistration(0, marginTopField);
                marginTop = ViewDataBinding.safeUnbox(marginTopField != null ? marginTopField.get() : null);
            } else {
                marginTop = 0;
            }
            if ((dirtyFlags & 393218) != 0) {
                ObservableField<Integer> widthField;
                if (viewLayoutInfo != null) {
                    widthField = viewLayoutInfo.getWidth();
                } else {
                    widthField = null;
                }
                updateRegistration(1, widthField);
                width = ViewDataBinding.safeUnbox(widthField != null ? widthField.get() : null);
            } else {
                width = 0;
            }
            if ((dirtyFlags & 393220) != 0) {
                ObservableField<Float> alphaField;
                if (viewLayoutInfo != null) {
                    alphaField = viewLayoutInfo.getAlpha();
                } else {
                    alphaField = null;
                }
                updateRegistration(2, alphaField);
                alpha = ViewDataBinding.safeUnbox(alphaField != null ? alphaField.get() : null);
            } else {
                alpha = 0.0f;
            }
            if ((dirtyFlags & 393232) != 0) {
                ObservableField<Integer> heightField;
                if (viewLayoutInfo != null) {
                    heightField = viewLayoutInfo.getHeight();
                } else {
                    heightField = null;
                }
                updateRegistration(4, heightField);
                height = ViewDataBinding.safeUnbox(heightField != null ? heightField.get() : null);
            } else {
                height = 0;
            }
            if ((dirtyFlags & 393280) != 0) {
                ObservableField<Integer> marginLeftField;
                if (viewLayoutInfo != null) {
                    marginLeftField = viewLayoutInfo.getMarginLeft();
                } else {
                    marginLeftField = null;
                }
                updateRegistration(6, marginLeftField);
                marginLeft = ViewDataBinding.safeUnbox(marginLeftField != null ? marginLeftField.get() : null);
            } else {
                marginLeft = 0;
            }
            // Orientation is read directly and has no observed slot, so changing it reaches the
            // views only when the layout-info object is set again or everything is invalidated.
            if ((dirtyFlags & 393216) != 0 && viewLayoutInfo != null) {
                layoutOrientation = viewLayoutInfo.getOrientation();
            } else {
                layoutOrientation = 0;
            }
            if ((dirtyFlags & 394240) != 0) {
                ObservableField<Integer> layoutDirectionField;
                if (viewLayoutInfo != null) {
                    layoutDirectionField = viewLayoutInfo.getLayoutDirection();
                } else {
                    layoutDirectionField = null;
                }
                updateRegistration(10, layoutDirectionField);
                layoutDirection = ViewDataBinding.safeUnbox(layoutDirectionField != null ? layoutDirectionField.get() : null);
            } else {
                layoutDirection = 0;
            }
            if ((dirtyFlags & 397312) != 0) {
                ObservableField<Integer> marginRightField;
                if (viewLayoutInfo != null) {
                    marginRightField = viewLayoutInfo.getMarginRight();
                } else {
                    marginRightField = null;
                }
                updateRegistration(12, marginRightField);
                marginRight = ViewDataBinding.safeUnbox(marginRightField != null ? marginRightField.get() : null);
            } else {
                marginRight = 0;
            }
            if ((dirtyFlags & 401408) != 0) {
                ObservableField<Integer> marginBottomField;
                if (viewLayoutInfo != null) {
                    marginBottomField = viewLayoutInfo.getMarginBottom();
                } else {
                    marginBottomField = null;
                }
                updateRegistration(13, marginBottomField);
                marginBottom = ViewDataBinding.safeUnbox(marginBottomField != null ? marginBottomField.get() : null);
            } else {
                marginBottom = 0;
            }
        } else {
            alpha = 0.0f;
            marginBottom = 0;
            layoutDirection = 0;
            height = 0;
            marginLeft = 0;
            marginRight = 0;
            width = 0;
            marginTop = 0;
            layoutOrientation = 0;
        }
        // Writes use the same masks as the computations above, so each view is touched only when
        // its own inputs changed.
        if ((dirtyFlags & 278784) != 0) {
            this.functionBarLevel2BackToggle.setOnClickListener(onClickListener);
        }
        if ((dirtyFlags & 281256) != 0) {
            // The background gets the style, colour orientation, anti-colour flag and preview-area
            // layout in one call, so a change to any one of them reapplies all four.
            PanelRecyclerViewAdapter.setAntiColor(this.functionBarLevel2BackToggleBg, uiStyle, colorOrientation, antiColor, previewAreaLayoutInfo);
        }
        if ((dirtyFlags & 393218) != 0) {
            ViewBindingAdapterExt.setLayoutWidth(this.functionBarLevel2BackToggleHolder, width);
        }
        if ((dirtyFlags & 393232) != 0) {
            ViewBindingAdapterExt.setLayoutHeight(this.functionBarLevel2BackToggleHolder, height);
        }
        if ((dirtyFlags & 401408) != 0) {
            ViewBindingAdapterExt.setMarginBottom(this.functionBarLevel2BackToggleHolder, marginBottom);
        }
        if ((dirtyFlags & 393280) != 0) {
            ViewBindingAdapterExt.setMarginLeft(this.functionBarLevel2BackToggleHolder, marginLeft);
        }
        if ((dirtyFlags & 397312) != 0) {
            ViewBindingAdapterExt.setMarginRight(this.functionBarLevel2BackToggleHolder, marginRight);
        }
        if ((dirtyFlags & 393217) != 0) {
            ViewBindingAdapterExt.setMarginTop(this.functionBarLevel2BackToggleHolder, marginTop);
        }
        // View.setAlpha needs API 11; on older builds the alpha is computed but not applied.
        if ((dirtyFlags & 393220) != 0 && ViewDataBinding.getBuildSdkInt() >= 11) {
            this.functionBarLevel2BackToggleHolder.setAlpha(alpha);
        }
        // View.setLayoutDirection needs API 17; on older builds the direction is not applied.
        if ((dirtyFlags & 394240) != 0 && ViewDataBinding.getBuildSdkInt() >= 17) {
            this.functionBarLevel2BackToggleHolder.setLayoutDirection(layoutDirection);
        }
        if ((dirtyFlags & 393216) != 0) {
            // Alignment and rotation run only when bit 17 or 18 is set; setRotation takes degrees,
            // so an orientation of 90 turns the inner image a quarter turn.
            ViewLayoutInfo.align(this.functionBarLevel2BackToggleHolder, viewLayoutInfo);
            if (ViewDataBinding.getBuildSdkInt() >= 11) {
                this.mboundView3.setRotation(layoutOrientation);
            }
        }
    }
}
