/*
 * Binds a toggle control's views to layout, margin and colour data held in observable fields.
 * Setters and per-field change callbacks only OR bits into one dirty mask and ask for a rebind.
 * The framework later calls executeBindings, which snapshots and clears that mask, re-reads only
 * the values whose bits are set, and pushes them onto the views. Margins are the sum of a
 * ViewLayoutInfo margin and a MarginData margin, so a change to either side dirties the same view
 * property. The close-toggle colour state and the preview area's layout info are read out of maps
 * on the ui model and handed to a panel adapter helper that styles the background image.
 */
package com.hihonor.camera.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.MarginData;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.api.uiservice.ViewLabel;
import com.hihonor.camera2.api.uiservice.ViewLayoutInfo;
import com.hihonor.camera2.ui.container.panel.view.PanelRecyclerViewAdapter;
import com.hihonor.camera2.ui.deviceadapter.ViewColorInfo;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.util.ViewBindingAdapterExt;

import java.util.HashMap;

/**
 * Owns four views: a background ImageView, a FunctionalImageView toggle and two FrameLayouts. They
 * are filled from the five bindable variables that setVariable accepts.
 */
public class FunctionToggleLayoutOpenBindingImpl extends FunctionToggleLayoutOpenBinding {

    /**
     * Both tables stay null because the layout has no included layouts and no views that are
     * looked up only by id. mapBindings therefore fills the bindings array purely from the tagged
     * views.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    /**
     * One bit per tracked value, laid out in the flag mapping at the end of the class. Bits 0–18
     * match the nineteen observable slots, bits 19–23 the five variables, and bit 24 forces a full
     * rebind. Guarded by this object's monitor because setters and field callbacks may run on
     * threads other than the one running executeBindings. The initial -1 is overwritten by
     * invalidateAll in the constructor.
     */
    private long mDirtyFlags = -1L;

    public FunctionToggleLayoutOpenBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 4 is the number of views mapBindings collects into the array that the private
        // constructor then casts by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private FunctionToggleLayoutOpenBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 19 is the number of observable slots, localFieldId 0 to 18, that updateRegistration and
        // onFieldChange use below. The array indexes fix which view each binding field refers to,
        // so they must match the order mapBindings assigned.
        super(bindingComponent, root, 19
                , (android.widget.ImageView) bindings[2]
                , (com.hihonor.camera2.ui.element.FunctionalImageView) bindings[3]
                , (android.widget.FrameLayout) bindings[0]
                , (android.widget.FrameLayout) bindings[1]
        );
        // Clearing the view tags removes the layout markers used to find the views. This keeps
        // them from being mistaken for unbound views later.
        this.functionBarToggleOpenBg.setTag(null);
        this.functionToggle.setTag(null);
        this.functionToggleOpenHolder.setTag(null);
        this.functionToggleUp.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first executeBindings applies every value even if no
        // setter is ever called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces rather than ORs the mask with bit 24 alone. Every guard in
                // executeBindings includes that bit, so each branch runs and every view property
                // is reapplied.
                mDirtyFlags = 0x1000000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit, including a lone variable bit, means executeBindings still has work
            // to do.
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
            // Id 16 here is a variable id, a separate numbering from the localFieldId 16 used by
            // onFieldChange.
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
        else if (19 == variableId) {
            setViewLayoutInfo((com.hihonor.camera2.api.uiservice.ViewLayoutInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setUiModel(@Nullable com.hihonor.camera2.ui.model.BaseUiModel UiModel) {
        // The field is written before the dirty bit is set, so a rebind triggered by the bit
        // always reads the new model. Bit 19 is part of the colour mask only, so a new model
        // re-reads the two map lookups but none of the margin or size values.
        this.mUiModel = UiModel;
        synchronized(this) {
            mDirtyFlags |= 0x80000L;
        }
        // Notifies observers of this binding that the uiModel property changed, then schedules the
        // rebind through the base class.
        notifyPropertyChanged(16);
        super.requestRebind();
    }
    public void setLocation(@Nullable com.hihonor.camera2.api.uiservice.Location Location) {
        // Only stores the reference. No dirty bit or rebind request follows, so setting it by
        // itself schedules no binding pass.
        this.mLocation = Location;
    }
    public void setMarginData(@Nullable com.hihonor.camera2.api.uiservice.MarginData MarginData) {
        // Bit 21 appears in the four margin masks, so a new MarginData recomputes every summed
        // margin but leaves width, height, alpha and direction alone.
        this.mMarginData = MarginData;
        synchronized(this) {
            mDirtyFlags |= 0x200000L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }
    public void setViewLabel(@Nullable com.hihonor.camera2.api.uiservice.ViewLabel ViewLabel) {
        // Like setLocation, this only stores the reference and schedules nothing.
        this.mViewLabel = ViewLabel;
    }
    public void setViewLayoutInfo(@Nullable com.hihonor.camera2.api.uiservice.ViewLayoutInfo ViewLayoutInfo) {
        this.mViewLayoutInfo = ViewLayoutInfo;
        synchronized(this) {
            // Bit 23 appears in every layout mask, so a new ViewLayoutInfo re-reads all of its
            // fields. It also reruns setImageScr and align, which no single field change triggers.
            mDirtyFlags |= 0x800000L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeMarginDataBottom((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeUiModelViewColorInfoMapGetViewLabelFUNCTIONTOGGLECLOSERefresh((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeUiModelViewColorInfoMapGetViewLabelFUNCTIONTOGGLECLOSEAntiColor((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeViewLayoutInfoMarginTop((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 4 :
                return onChangeUiModelViewColorInfoMapGetViewLabelFUNCTIONTOGGLECLOSE((androidx.databinding.ObservableField<com.hihonor.camera2.ui.deviceadapter.ViewColorInfo>) object, fieldId);
            case 5 :
                return onChangeViewLayoutInfoWidth((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 6 :
                return onChangeViewLayoutInfoAlpha((androidx.databinding.ObservableField<java.lang.Float>) object, fieldId);
            case 7 :
                return onChangeViewLayoutInfoHeight((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 8 :
                return onChangeMarginDataTop((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 9 :
                return onChangeUiModelContainerLayoutInfoMapGetLocationPREVIEWAREA((androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo>) object, fieldId);
            case 10 :
                return onChangeUiModelViewColorInfoMapGetViewLabelFUNCTIONTOGGLECLOSEOrientation((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 11 :
                return onChangeMarginDataLeft((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 12 :
                return onChangeViewLayoutInfoMarginLeft((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 13 :
                return onChangeViewLayoutInfoDiyFloatValue((androidx.databinding.ObservableField<java.lang.Float>) object, fieldId);
            case 14 :
                return onChangeMarginDataRight((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 15 :
                return onChangeViewLayoutInfoLayoutDirection((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 16 :
                return onChangeUiModelViewColorInfoMapGetViewLabelFUNCTIONTOGGLECLOSEUiStyle((androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.UiStyle>) object, fieldId);
            case 17 :
                return onChangeViewLayoutInfoMarginRight((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 18 :
                return onChangeViewLayoutInfoMarginBottom((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMarginDataBottom(androidx.databinding.ObservableField<java.lang.Integer> MarginDataBottom, int fieldId) {
        // fieldId 0 is what an ObservableField reports when its value is replaced. Any other
        // property id is ignored, so no bit is set and false is returned.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeUiModelViewColorInfoMapGetViewLabelFUNCTIONTOGGLECLOSERefresh(androidx.databinding.ObservableField<java.lang.Integer> UiModelViewColorInfoMapGetViewLabelFUNCTIONTOGGLECLOSERefresh, int fieldId) {
        // Refresh value of the close-toggle colour info. It is one of the inputs to the background
        // helper, so it sits inside the colour mask.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeUiModelViewColorInfoMapGetViewLabelFUNCTIONTOGGLECLOSEAntiColor(androidx.databinding.ObservableField<java.lang.Boolean> UiModelViewColorInfoMapGetViewLabelFUNCTIONTOGGLECLOSEAntiColor, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewLayoutInfoMarginTop(androidx.databinding.ObservableField<java.lang.Integer> ViewLayoutInfoMarginTop, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeUiModelViewColorInfoMapGetViewLabelFUNCTIONTOGGLECLOSE(androidx.databinding.ObservableField<com.hihonor.camera2.ui.deviceadapter.ViewColorInfo> UiModelViewColorInfoMapGetViewLabelFUNCTIONTOGGLECLOSE, int fieldId) {
        // Slot 4 watches the colour info entry itself. If the map field is pointed at a new
        // ViewColorInfo, its four inner fields must be re-registered, which the colour branch does
        // on the next pass.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewLayoutInfoWidth(androidx.databinding.ObservableField<java.lang.Integer> ViewLayoutInfoWidth, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewLayoutInfoAlpha(androidx.databinding.ObservableField<java.lang.Float> ViewLayoutInfoAlpha, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewLayoutInfoHeight(androidx.databinding.ObservableField<java.lang.Integer> ViewLayoutInfoHeight, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMarginDataTop(androidx.databinding.ObservableField<java.lang.Integer> MarginDataTop, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeUiModelContainerLayoutInfoMapGetLocationPREVIEWAREA(androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> UiModelContainerLayoutInfoMapGetLocationPREVIEWAREA, int fieldId) {
        // Preview area layout info comes from the container map keyed by Location.PREVIEW_AREA and
        // is passed whole to the background helper.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeUiModelViewColorInfoMapGetViewLabelFUNCTIONTOGGLECLOSEOrientation(androidx.databinding.ObservableField<java.lang.Integer> UiModelViewColorInfoMapGetViewLabelFUNCTIONTOGGLECLOSEOrientation, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMarginDataLeft(androidx.databinding.ObservableField<java.lang.Integer> MarginDataLeft, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewLayoutInfoMarginLeft(androidx.databinding.ObservableField<java.lang.Integer> ViewLayoutInfoMarginLeft, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewLayoutInfoDiyFloatValue(androidx.databinding.ObservableField<java.lang.Float> ViewLayoutInfoDiyFloatValue, int fieldId) {
        // Custom float value is used only as the background image's alpha, under mask 0x1802000.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMarginDataRight(androidx.databinding.ObservableField<java.lang.Integer> MarginDataRight, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewLayoutInfoLayoutDirection(androidx.databinding.ObservableField<java.lang.Integer> ViewLayoutInfoLayoutDirection, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeUiModelViewColorInfoMapGetViewLabelFUNCTIONTOGGLECLOSEUiStyle(androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.UiStyle> UiModelViewColorInfoMapGetViewLabelFUNCTIONTOGGLECLOSEUiStyle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewLayoutInfoMarginRight(androidx.databinding.ObservableField<java.lang.Integer> ViewLayoutInfoMarginRight, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewLayoutInfoMarginBottom(androidx.databinding.ObservableField<java.lang.Integer> ViewLayoutInfoMarginBottom, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The mask is copied and zeroed under the lock before any value is read. A change arriving
        // mid-pass sets fresh bits and triggers another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        BaseUiModel uiModel = mUiModel;
        MarginData marginData = mMarginData;
        ViewLayoutInfo viewLayoutInfo = mViewLayoutInfo;

        // Each local keeps its default when its branch is skipped. This is harmless because every
        // view update below is guarded by the same mask that computed its value.
        ViewLayoutInfo previewLayoutInfo = null;
        UiStyle toggleCloseUiStyle = null;
        int toggleCloseRefresh = 0;
        boolean toggleCloseAntiColor = false;
        int toggleCloseOrientation = 0;

        // colour state of the close toggle and the preview area layout
        if ((dirtyFlags & 0x1090616L) != 0) {
            // Mask 0x1090616 covers bit 24, the uiModel bit 19 and slots 1, 2, 4, 9, 10 and 16.
            // Any change to the model, the colour entry, its four inner fields or the preview
            // entry recomputes the whole set passed to the helper.
            HashMap<ViewLabel, ObservableField<ViewColorInfo>> viewColorInfoMap = null;
            HashMap<Location, ObservableField<ViewLayoutInfo>> containerLayoutInfoMap = null;
            // A null model leaves both maps null, which cascades to null fields, null
            // registrations and unboxed defaults of 0 and false.
            if (uiModel != null) {
                viewColorInfoMap = uiModel.getViewColorInfoMap();
                containerLayoutInfoMap = uiModel.getContainerLayoutInfoMap();
            }
            ObservableField<ViewColorInfo> toggleCloseColorInfoField = viewColorInfoMap != null
                    ? viewColorInfoMap.get(ViewLabel.FUNCTION_TOGGLE_CLOSE) : null;
            // Registering the map entry in slot 4 replaces any earlier observable in that slot.
            // Passing null drops the listener, so a missing entry stops stale callbacks.
            updateRegistration(4, toggleCloseColorInfoField);
            ObservableField<ViewLayoutInfo> previewLayoutInfoField = containerLayoutInfoMap != null
                    ? containerLayoutInfoMap.get(Location.PREVIEW_AREA) : null;
            updateRegistration(9, previewLayoutInfoField);
            ViewColorInfo toggleCloseColorInfo = toggleCloseColorInfoField != null ? toggleCloseColorInfoField.get() : null;
            previewLayoutInfo = previewLayoutInfoField != null ? previewLayoutInfoField.get() : null;

            ObservableField<Integer> refreshField = null;
            ObservableField<Boolean> antiColorField = null;
            ObservableField<Integer> orientationField = null;
            ObservableField<UiStyle> uiStyleField = null;
            if (toggleCloseColorInfo != null) {
                refreshField = toggleCloseColorInfo.getRefresh();
                antiColorField = toggleCloseColorInfo.getAntiColor();
                orientationField = toggleCloseColorInfo.getOrientation();
                uiStyleField = toggleCloseColorInfo.getUiStyle();
            }
            // The four inner fields are registered even when null. This detaches listeners left
            // from a previous colour info object whose fields may no longer be shown.
            updateRegistration(1, refreshField);
            updateRegistration(2, antiColorField);
            updateRegistration(10, orientationField);
            updateRegistration(16, uiStyleField);
            Integer refreshValue = refreshField != null ? refreshField.get() : null;
            Boolean antiColorValue = antiColorField != null ? antiColorField.get() : null;
            Integer orientationValue = orientationField != null ? orientationField.get() : null;
            toggleCloseUiStyle = uiStyleField != null ? uiStyleField.get() : null;
            // safeUnbox turns a null Integer or Boolean into 0 or false, so missing colour info
            // yields refresh 0, orientation 0 and antiColor false rather than a
            // NullPointerException.
            toggleCloseRefresh = ViewDataBinding.safeUnbox(refreshValue);
            toggleCloseAntiColor = ViewDataBinding.safeUnbox(antiColorValue);
            toggleCloseOrientation = ViewDataBinding.safeUnbox(orientationValue);
        }

        int marginDataBottom = 0;
        int marginDataTop = 0;
        int marginDataLeft = 0;
        int marginDataRight = 0;

        // extra margins added on top of the layout margins
        if ((dirtyFlags & 0x1a65909L) != 0) {
            // Each side's mask pairs one MarginData slot with the matching layout slot. Bottom is
            // slots 0 and 18, top 8 and 3, left 11 and 12, right 14 and 17, plus bits 21, 23 and
            // 24.
            if ((dirtyFlags & 0x1a40001L) != 0) {
                ObservableField<Integer> bottomField = marginData != null ? marginData.getBottom() : null;
                updateRegistration(0, bottomField);
                // A null MarginData or a null field unboxes to 0, so the layout margin alone is
                // applied.
                marginDataBottom = ViewDataBinding.safeUnbox(bottomField != null ? bottomField.get() : null);
            }
            if ((dirtyFlags & 0x1a00108L) != 0) {
                ObservableField<Integer> topField = marginData != null ? marginData.getTop() : null;
                updateRegistration(8, topField);
                marginDataTop = ViewDataBinding.safeUnbox(topField != null ? topField.get() : null);
            }
            if ((dirtyFlags & 0x1a01800L) != 0) {
                ObservableField<Integer> leftField = marginData != null ? marginData.getLeft() : null;
                updateRegistration(11, leftField);
                marginDataLeft = ViewDataBinding.safeUnbox(leftField != null ? leftField.get() : null);
            }
            if ((dirtyFlags & 0x1a24000L) != 0) {
                ObservableField<Integer> rightField = marginData != null ? marginData.getRight() : null;
                updateRegistration(14, rightField);
                marginDataRight = ViewDataBinding.safeUnbox(rightField != null ? rightField.get() : null);
            }
        }

        int holderMarginTop = 0;
        int holderWidth = 0;
        float holderAlpha = 0.0F;
        int holderHeight = 0;
        int holderMarginStart = 0;
        float diyFloatValue = 0.0F;
        int layoutDirection = 0;
        int holderMarginEnd = 0;
        int holderMarginBottom = 0;

        // Mask 0x1a6f9e9 adds the width, height, alpha, custom float and direction slots to the
        // margin mask, so this block runs for any layout-related change.
        if ((dirtyFlags & 0x1a6f9e9L) != 0) {
            if ((dirtyFlags & 0x1a00108L) != 0) {
                ObservableField<Integer> marginTopField = viewLayoutInfo != null ? viewLayoutInfo.getMarginTop() : null;
                updateRegistration(3, marginTopField);
                // Example: a layout marginTop of 10 and a MarginData top of 4 give a holder top
                // margin of 14. If MarginData is null the result is 10, and if both are null it is
                // 0.
                holderMarginTop = ViewDataBinding.safeUnbox(marginTopField != null ? marginTopField.get() : null) + marginDataTop;
            }
            // Width, height, alpha, custom float and direction masks omit the MarginData bit 21.
            // Replacing MarginData therefore leaves these values and their views untouched.
            if ((dirtyFlags & 0x1800020L) != 0) {
                ObservableField<Integer> widthField = viewLayoutInfo != null ? viewLayoutInfo.getWidth() : null;
                updateRegistration(5, widthField);
                holderWidth = ViewDataBinding.safeUnbox(widthField != null ? widthField.get() : null);
            }
            if ((dirtyFlags & 0x1800040L) != 0) {
                ObservableField<Float> alphaField = viewLayoutInfo != null ? viewLayoutInfo.getAlpha() : null;
                updateRegistration(6, alphaField);
                holderAlpha = ViewDataBinding.safeUnbox(alphaField != null ? alphaField.get() : null);
            }
            if ((dirtyFlags & 0x1800080L) != 0) {
                ObservableField<Integer> heightField = viewLayoutInfo != null ? viewLayoutInfo.getHeight() : null;
                updateRegistration(7, heightField);
                holderHeight = ViewDataBinding.safeUnbox(heightField != null ? heightField.get() : null);
            }
            if ((dirtyFlags & 0x1a01800L) != 0) {
                ObservableField<Integer> marginLeftField = viewLayoutInfo != null ? viewLayoutInfo.getMarginLeft() : null;
                updateRegistration(12, marginLeftField);
                // The left margin is summed here but applied through setMarginStart below, so in a
                // right-to-left layout it lands on the right edge.
                holderMarginStart = ViewDataBinding.safeUnbox(marginLeftField != null ? marginLeftField.get() : null) + marginDataLeft;
            }
            if ((dirtyFlags & 0x1802000L) != 0) {
                ObservableField<Float> diyFloatValueField = viewLayoutInfo != null ? viewLayoutInfo.getDiyFloatValue() : null;
                updateRegistration(13, diyFloatValueField);
                diyFloatValue = ViewDataBinding.safeUnbox(diyFloatValueField != null ? diyFloatValueField.get() : null);
            }
            if ((dirtyFlags & 0x1808000L) != 0) {
                ObservableField<Integer> layoutDirectionField = viewLayoutInfo != null ? viewLayoutInfo.getLayoutDirection() : null;
                updateRegistration(15, layoutDirectionField);
                layoutDirection = ViewDataBinding.safeUnbox(layoutDirectionField != null ? layoutDirectionField.get() : null);
            }
            if ((dirtyFlags & 0x1a24000L) != 0) {
                ObservableField<Integer> marginRightField = viewLayoutInfo != null ? viewLayoutInfo.getMarginRight() : null;
                updateRegistration(17, marginRightField);
                // Likewise the right margin sum is applied as the end margin.
                holderMarginEnd = ViewDataBinding.safeUnbox(marginRightField != null ? marginRightField.get() : null) + marginDataRight;
            }
            if ((dirtyFlags & 0x1a40001L) != 0) {
                ObservableField<Integer> marginBottomField = viewLayoutInfo != null ? viewLayoutInfo.getMarginBottom() : null;
                updateRegistration(18, marginBottomField);
                holderMarginBottom = ViewDataBinding.safeUnbox(marginBottomField != null ? marginBottomField.get() : null) + marginDataBottom;
            }
        }

        // the background alpha follows the layout info's custom float value
        if ((dirtyFlags & 0x1802000L) != 0 && getBuildSdkInt() >= 11) {
            this.functionBarToggleOpenBg.setAlpha(diyFloatValue);
        }
        if ((dirtyFlags & 0x1090616L) != 0) {
            // Runs on the same mask as the colour branch, so the helper always gets a consistent
            // set of values read in this pass. It receives the close-toggle style, orientation,
            // anti-colour flag, refresh value and preview area layout together.
            PanelRecyclerViewAdapter.setOpenOrCloseBtnBg(this.functionBarToggleOpenBg, toggleCloseUiStyle,
                    toggleCloseOrientation, toggleCloseAntiColor, previewLayoutInfo, toggleCloseRefresh);
        }
        // Guarded only by bits 23 and 24, so the image and alignment are reapplied on a new
        // ViewLayoutInfo or a full invalidate. Changing one of its inner fields does not rerun
        // them.
        if ((dirtyFlags & 0x1800000L) != 0) {
            ViewLayoutInfo.setImageScr(this.functionToggle, viewLayoutInfo);
            ViewLayoutInfo.align(this.functionToggleOpenHolder, viewLayoutInfo);
        }
        if ((dirtyFlags & 0x1800020L) != 0) {
            // Width and height go to the holder FrameLayout through the layout-param helpers, each
            // guarded by its own slot plus bits 23 and 24.
            ViewBindingAdapterExt.setLayoutWidth(this.functionToggleOpenHolder, holderWidth);
        }
        if ((dirtyFlags & 0x1800080L) != 0) {
            ViewBindingAdapterExt.setLayoutHeight(this.functionToggleOpenHolder, holderHeight);
        }
        if ((dirtyFlags & 0x1a40001L) != 0) {
            // Each margin setter uses the same paired mask that produced its sum. A change on
            // either the MarginData side or the layout side reapplies exactly that edge.
            ViewBindingAdapterExt.setMarginBottom(this.functionToggleOpenHolder, holderMarginBottom);
        }
        if ((dirtyFlags & 0x1a01800L) != 0) {
            ViewBindingAdapterExt.setMarginStart(this.functionToggleOpenHolder, holderMarginStart);
        }
        if ((dirtyFlags & 0x1a24000L) != 0) {
            ViewBindingAdapterExt.setMarginEnd(this.functionToggleOpenHolder, holderMarginEnd);
        }
        if ((dirtyFlags & 0x1a00108L) != 0) {
            ViewBindingAdapterExt.setMarginTop(this.functionToggleOpenHolder, holderMarginTop);
        }
        // Holder alpha comes from the layout info's alpha field. The background's alpha comes from
        // the custom float value, so the two views can fade independently.
        if ((dirtyFlags & 0x1800040L) != 0 && getBuildSdkInt() >= 11) {
            this.functionToggleOpenHolder.setAlpha(holderAlpha);
        }
        // setLayoutDirection needs API 17. Both the holder and the toggle-up layout receive the
        // same direction so their children mirror together.
        if ((dirtyFlags & 0x1808000L) != 0 && getBuildSdkInt() >= 17) {
            this.functionToggleOpenHolder.setLayoutDirection(layoutDirection);
            this.functionToggleUp.setLayoutDirection(layoutDirection);
        }
    }
    /* flag mapping
        flag 0 (0x1L): marginData.bottom
        flag 1 (0x2L): uiModel.viewColorInfoMap.get(ViewLabel.FUNCTION_TOGGLE_CLOSE)!!.refresh
        flag 2 (0x4L): uiModel.viewColorInfoMap.get(ViewLabel.FUNCTION_TOGGLE_CLOSE)!!.antiColor
        flag 3 (0x8L): viewLayoutInfo.marginTop
        flag 4 (0x10L): uiModel.viewColorInfoMap.get(ViewLabel.FUNCTION_TOGGLE_CLOSE)
        flag 5 (0x20L): viewLayoutInfo.width
        flag 6 (0x40L): viewLayoutInfo.alpha
        flag 7 (0x80L): viewLayoutInfo.height
        flag 8 (0x100L): marginData.top
        flag 9 (0x200L): uiModel.containerLayoutInfoMap.get(Location.PREVIEW_AREA)!!
        flag 10 (0x400L): uiModel.viewColorInfoMap.get(ViewLabel.FUNCTION_TOGGLE_CLOSE)!!.orientation
        flag 11 (0x800L): marginData.left
        flag 12 (0x1000L): viewLayoutInfo.marginLeft
        flag 13 (0x2000L): viewLayoutInfo.diyFloatValue
        flag 14 (0x4000L): marginData.right
        flag 15 (0x8000L): viewLayoutInfo.layoutDirection
        flag 16 (0x10000L): uiModel.viewColorInfoMap.get(ViewLabel.FUNCTION_TOGGLE_CLOSE)!!.uiStyle
        flag 17 (0x20000L): viewLayoutInfo.marginRight
        flag 18 (0x40000L): viewLayoutInfo.marginBottom
        flag 19 (0x80000L): uiModel
        flag 20 (0x100000L): location
        flag 21 (0x200000L): marginData
        flag 22 (0x400000L): viewLabel
        flag 23 (0x800000L): viewLayoutInfo
        flag 24 (0x1000000L): null
    flag mapping end*/
}
