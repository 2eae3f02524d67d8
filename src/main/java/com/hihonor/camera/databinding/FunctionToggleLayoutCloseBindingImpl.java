/*
 * Keeps the views of a close-toggle layout in step with three bound inputs: a UI model that
 * supplies color info and preview-area layout info, a margin set, and a view layout info. Three of
 * the five setters and every observable callback OR bits into one shared dirty mask under the
 * object's lock and then request a rebind. executeBindings later takes a snapshot of that mask and
 * clears it. It re-reads the inputs whose masks meet the snapshot, re-points listeners at the
 * current observables, and pushes the results into the views. Each margin applied to the holder is
 * the layout info's margin plus the matching side of the margin data.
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
 * Bound view fields come from the superclass constructor. Inputs are read in executeBindings, and
 * each observable it touches is tracked in one of 18 listener slots, ids 0 to 17.
 */
public class FunctionToggleLayoutCloseBindingImpl extends FunctionToggleLayoutCloseBinding {

    /**
     * Null means the layout has no included sub-layouts, so mapBindings has none to resolve.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;

    /**
     * Null means no views are looked up by id alone; mapBindings finds all four bound views
     * through their tags.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    /**
     * The view stored at index 2 of the mapped binding array. executeBindings passes it to
     * ViewLayoutInfo.setImageScr together with the current layout info.
     */
    @NonNull
    private final com.hihonor.camera2.ui.element.FunctionalImageView mboundView2;

    /**
     * Each bit records one input that must be re-read: local listener slot n uses bit 1 << n, and
     * setters and invalidateAll use the higher bits. It starts with every bit set, and the
     * constructor's invalidateAll narrows it to the invalidate-all bit.
     */
    private long mDirtyFlags = -1L;

    /**
     * create
     *
     * @param bindingComponent DataBindingComponent
     * @param root root
     */
    public FunctionToggleLayoutCloseBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
        @NonNull View root) {
        // mapBindings walks the root view and fills an array of 4 slots with the bound views. The
        // private constructor then hands out those slots.
        this(bindingComponent, root,
                mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private FunctionToggleLayoutCloseBindingImpl(androidx.databinding.DataBindingComponent bindingComponent,
        View root, Object[] bindings) {
        // The 18 is the count of local observable slots. It must match the ids that
        // updateRegistration and onFieldChange use (0 to 17); a new observed field needs this
        // count raised and a new case. Three views from the array go to the superclass fields.
        super(bindingComponent, root, 18
            , (android.widget.ImageView) bindings[3]
            , (android.widget.FrameLayout) bindings[0]
            , (android.widget.FrameLayout) bindings[1]
            );
        // Clears the tags that mapBindings used to find these views, so they no longer read as
        // binding markers.
        this.functionBarToggleCloseBg.setTag(null);
        this.functionToggleCloseHolder.setTag(null);
        this.functionToggleDown.setTag(null);
        // Index 2 is the one slot not passed to the superclass, so it is kept here.
        this.mboundView2 = (com.hihonor.camera2.ui.element.FunctionalImageView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first executeBindings applies every input, even ones still
        // null. Null inputs unbox to 0, false or null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces rather than ORs the mask. Bit 23 is part of every mask tested in
                // executeBindings, so one bit forces a full pass.
                mDirtyFlags = 0x800000L;
        }
        // Schedules executeBindings; the dirty bits must be set first or the pass would find
        // nothing to do.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means executeBindings has work left; the lock keeps the read consistent
            // with setters writing on other threads.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Routes a variable id to its typed setter. The cast throws ClassCastException if the
        // value has the wrong type for that id.
        boolean variableSet = true;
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
        else if (19 == variableId) {
            setViewLayoutInfo((com.hihonor.camera2.api.uiservice.ViewLayoutInfo) variable);
        }
        else {
            // Returning false tells the caller this binding has no variable with that id.
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * setUiModel
     *
     * @param uiModel BaseUiModel
     */
    @Override
    public void setUiModel(@Nullable com.hihonor.camera2.ui.model.BaseUiModel uiModel) {
        // The field is assigned before the dirty bit is set, so a rebind that sees bit 18 reads
        // the new model.
        this.mUiModel = uiModel;
        synchronized(this) {
            // Bit 18 (0x40000) lies only in mask 0x84830a, so a new UI model re-reads the color
            // info and preview-area chain but no margin or size values.
            mDirtyFlags |= 0x40000L;
        }
        // Uses the same id (16) that setVariable maps to this setter, so observers of the binding
        // learn the UI model changed.
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    /**
     * setLocation
     *
     * @param location Location
     */
    @Override
    public void setLocation(@Nullable com.hihonor.camera2.api.uiservice.Location location) {
        this.mLocation = location;
    }

    /**
     * setMarginData
     *
     * @param marginData MarginData
     */
    @Override
    public void setMarginData(@Nullable com.hihonor.camera2.api.uiservice.MarginData marginData) {
        this.mMarginData = marginData;
        synchronized(this) {
            // Bit 20 (0x100000) is in every margin mask (0xd20001, 0xd00084, 0xd00c00, 0xd12000)
            // and in 0xd00000. A new margin set therefore recomputes all four summed margins and
            // calls setMarginEx.
            mDirtyFlags |= 0x100000L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    /**
     * setViewLabel
     *
     * @param viewLabel ViewLabel
     */
    @Override
    public void setViewLabel(@Nullable com.hihonor.camera2.api.uiservice.ViewLabel viewLabel) {
        this.mViewLabel = viewLabel;
    }

    /**
     * setViewLayoutInfo
     *
     * @param viewLayoutInfo ViewLayoutInfo
     */
    @Override
    public void setViewLayoutInfo(@Nullable com.hihonor.camera2.api.uiservice.ViewLayoutInfo viewLayoutInfo) {
        this.mViewLayoutInfo = viewLayoutInfo;
        synchronized(this) {
            // Bit 22 (0x400000) is in every layout mask, so a new layout info recomputes size,
            // alpha, direction and margins, and reruns align, setImageScr and setMarginEx.
            mDirtyFlags |= 0x400000L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number passed to updateRegistration in executeBindings. For
        // example, slot 3 holds the viewColorInfoMap entry, so a change there lands in case 3 and
        // sets bit 0x8. Each handler sets bit 1 << localFieldId.
        switch (localFieldId) {
            case 0 :
                return onChangeMarginDataBottom((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeUiModelViewColorInfoMapGetViewLabelFUNCTIONTOGGLECLOSEAntiColor((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeViewLayoutInfoMarginTop((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 3 :
                return onChangeUiModelViewColorInfoMapGetViewLabelFUNCTIONTOGGLECLOSE((androidx.databinding.ObservableField<com.hihonor.camera2.ui.deviceadapter.ViewColorInfo>) object, fieldId);
            case 4 :
                return onChangeViewLayoutInfoWidth((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 5 :
                return onChangeViewLayoutInfoAlpha((androidx.databinding.ObservableField<java.lang.Float>) object, fieldId);
            case 6 :
                return onChangeViewLayoutInfoHeight((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 7 :
                return onChangeMarginDataTop((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 8 :
                return onChangeUiModelContainerLayoutInfoMapGetLocationPREVIEWAREA((androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo>) object, fieldId);
            case 9 :
                return onChangeUiModelViewColorInfoMapGetViewLabelFUNCTIONTOGGLECLOSEOrientation((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 10 :
                return onChangeMarginDataLeft((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 11 :
                return onChangeViewLayoutInfoMarginLeft((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 12 :
                return onChangeViewLayoutInfoDiyFloatValue((androidx.databinding.ObservableField<java.lang.Float>) object, fieldId);
            case 13 :
                return onChangeMarginDataRight((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 14 :
                return onChangeViewLayoutInfoLayoutDirection((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 15 :
                return onChangeUiModelViewColorInfoMapGetViewLabelFUNCTIONTOGGLECLOSEUiStyle((androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.UiStyle>) object, fieldId);
            case 16 :
                return onChangeViewLayoutInfoMarginRight((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 17 :
                return onChangeViewLayoutInfoMarginBottom((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
        }
        // An unknown slot reports no change, so no rebind is requested.
        return false;
    }
    private boolean onChangeMarginDataBottom(androidx.databinding.ObservableField<java.lang.Integer> MarginDataBottom, int fieldId) {
        // fieldId 0 is the id an ObservableField reports when its whole value is replaced; other
        // ids are ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            // True makes the base class request a rebind. The bit set above is what lets
            // executeBindings refresh only the bottom margin.
            return true;
        }
        // Returning false leaves the mask unchanged and requests no rebind.
        return false;
    }
    private boolean onChangeUiModelViewColorInfoMapGetViewLabelFUNCTIONTOGGLECLOSEAntiColor(androidx.databinding.ObservableField<java.lang.Boolean> UiModelViewColorInfoMapGetViewLabelFUNCTIONTOGGLECLOSEAntiColor, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewLayoutInfoMarginTop(androidx.databinding.ObservableField<java.lang.Integer> ViewLayoutInfoMarginTop, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeUiModelViewColorInfoMapGetViewLabelFUNCTIONTOGGLECLOSE(androidx.databinding.ObservableField<com.hihonor.camera2.ui.deviceadapter.ViewColorInfo> UiModelViewColorInfoMapGetViewLabelFUNCTIONTOGGLECLOSE, int fieldId) {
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
    private boolean onChangeMarginDataTop(androidx.databinding.ObservableField<java.lang.Integer> MarginDataTop, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 8 tracks the preview-area layout entry. Its bit (0x100) is in mask 0x84830a, so a
     * change re-runs the color info and preview-area chain and setAntiColor.
     */
    private boolean onChangeUiModelContainerLayoutInfoMapGetLocationPREVIEWAREA(androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> UiModelContainerLayoutInfoMapGetLocationPREVIEWAREA, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeUiModelViewColorInfoMapGetViewLabelFUNCTIONTOGGLECLOSEOrientation(androidx.databinding.ObservableField<java.lang.Integer> UiModelViewColorInfoMapGetViewLabelFUNCTIONTOGGLECLOSEOrientation, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMarginDataLeft(androidx.databinding.ObservableField<java.lang.Integer> MarginDataLeft, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewLayoutInfoMarginLeft(androidx.databinding.ObservableField<java.lang.Integer> ViewLayoutInfoMarginLeft, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewLayoutInfoDiyFloatValue(androidx.databinding.ObservableField<java.lang.Float> ViewLayoutInfoDiyFloatValue, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMarginDataRight(androidx.databinding.ObservableField<java.lang.Integer> MarginDataRight, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewLayoutInfoLayoutDirection(androidx.databinding.ObservableField<java.lang.Integer> ViewLayoutInfoLayoutDirection, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeUiModelViewColorInfoMapGetViewLabelFUNCTIONTOGGLECLOSEUiStyle(androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.UiStyle> UiModelViewColorInfoMapGetViewLabelFUNCTIONTOGGLECLOSEUiStyle, int fieldId) {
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
    /**
     * Bit 0x20000 lies in the bottom mask 0xd20001, so only the bottom margin sum is recomputed
     * and reapplied.
     */
    private boolean onChangeViewLayoutInfoMarginBottom(androidx.databinding.ObservableField<java.lang.Integer> ViewLayoutInfoMarginBottom, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear happen under one lock. A change arriving during the pass sets a
            // fresh bit and schedules another pass, so it is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads fields once into locals so the whole pass works on one consistent set of inputs,
        // even if a setter runs meanwhile.
        BaseUiModel uiModel = mUiModel;
        MarginData marginData = mMarginData;
        ViewLayoutInfo viewLayoutInfo = mViewLayoutInfo;
        // Defaults used when any link in the chain is null: a null layout entry, a null style,
        // false for anti-color and 0 for orientation.
        ViewLayoutInfo uiModelContainerLayoutInfoMapGetLocationPREVIEWAREAGet = null;
        UiStyle uiModelViewColorInfoMapGetViewLabelFUNCTIONTOGGLECLOSEUiStyleGet = null;
        boolean uiModelViewColorInfoMapGetViewLabelFUNCTIONTOGGLECLOSEAntiColorGet = false;
        int uiModelViewColorInfoMapGetViewLabelFUNCTIONTOGGLECLOSEOrientationGet = 0;

        // 0x84830a covers bits 1, 3, 8, 9, 11, 15, 18 and 23. Any of them re-walks the whole color
        // info and preview-area chain, since later links depend on earlier ones.
        if ((dirtyFlags & 0x84830aL) != 0) {
                HashMap<ViewLabel, ObservableField<ViewColorInfo>> uiModelViewColorInfoMap = null;
                HashMap<Location, ObservableField<ViewLayoutInfo>> uiModelContainerLayoutInfoMap = null;
                ObservableField<ViewColorInfo> uiModelViewColorInfoMapGetViewLabelFUNCTIONTOGGLECLOSE = null;
                ObservableField<ViewLayoutInfo> uiModelContainerLayoutInfoMapGetLocationPREVIEWAREA = null;
                ViewColorInfo uiModelViewColorInfoMapGetViewLabelFUNCTIONTOGGLECLOSEGet = null;
                ObservableField<Boolean> uiModelViewColorInfoMapGetViewLabelFUNCTIONTOGGLECLOSEAntiColor = null;
                ObservableField<Integer> uiModelViewColorInfoMapGetViewLabelFUNCTIONTOGGLECLOSEOrientation = null;
                ObservableField<UiStyle> uiModelViewColorInfoMapGetViewLabelFUNCTIONTOGGLECLOSEUiStyle = null;

                // A null UI model leaves both maps null, so every later lookup is skipped and the
                // defaults stand.
                if (uiModel != null) {
                    // read uiModel.viewColorInfoMap
                    uiModelViewColorInfoMap = uiModel.getViewColorInfoMap();
                    // read uiModel.containerLayoutInfoMap
                    uiModelContainerLayoutInfoMap = uiModel.getContainerLayoutInfoMap();
                }

                if (uiModelViewColorInfoMap != null) {
                    // read uiModel.viewColorInfoMap.get(ViewLabel.FUNCTION_TOGGLE_CLOSE)
                    uiModelViewColorInfoMapGetViewLabelFUNCTIONTOGGLECLOSE = uiModelViewColorInfoMap.get(ViewLabel.FUNCTION_TOGGLE_CLOSE);
                }
                // Re-points slot 3 at the current map entry. Passing null drops the old listener,
                // so a replaced entry no longer triggers rebinds.
                updateRegistration(3, uiModelViewColorInfoMapGetViewLabelFUNCTIONTOGGLECLOSE);
                if (uiModelContainerLayoutInfoMap != null) {
                    // read uiModel.containerLayoutInfoMap.get(Location.PREVIEW_AREA)
                    uiModelContainerLayoutInfoMapGetLocationPREVIEWAREA = uiModelContainerLayoutInfoMap.get(Location.PREVIEW_AREA);
                }
                // Slot 8 follows the preview-area entry. Its value is read below and passed whole
                // to setAntiColor.
                updateRegistration(8, uiModelContainerLayoutInfoMapGetLocationPREVIEWAREA);

                if (uiModelViewColorInfoMapGetViewLabelFUNCTIONTOGGLECLOSE != null) {
                    uiModelViewColorInfoMapGetViewLabelFUNCTIONTOGGLECLOSEGet = uiModelViewColorInfoMapGetViewLabelFUNCTIONTOGGLECLOSE.get();
                }
                if (uiModelContainerLayoutInfoMapGetLocationPREVIEWAREA != null) {
                    uiModelContainerLayoutInfoMapGetLocationPREVIEWAREAGet = uiModelContainerLayoutInfoMapGetLocationPREVIEWAREA.get();
                }

                // Only a present ViewColorInfo yields the three inner observables; otherwise they
                // stay null and their slots are cleared below.
                if (uiModelViewColorInfoMapGetViewLabelFUNCTIONTOGGLECLOSEGet != null) {
                    // read uiModel.viewColorInfoMap.get(ViewLabel.FUNCTION_TOGGLE_CLOSE).antiColor
                    uiModelViewColorInfoMapGetViewLabelFUNCTIONTOGGLECLOSEAntiColor = uiModelViewColorInfoMapGetViewLabelFUNCTIONTOGGLECLOSEGet.getAntiColor();
                    // read uiModel.viewColorInfoMap.get(ViewLabel.FUNCTION_TOGGLE_CLOSE).orientation
                    uiModelViewColorInfoMapGetViewLabelFUNCTIONTOGGLECLOSEOrientation = uiModelViewColorInfoMapGetViewLabelFUNCTIONTOGGLECLOSEGet.getOrientation();
                    // read uiModel.viewColorInfoMap.get(ViewLabel.FUNCTION_TOGGLE_CLOSE).uiStyle
                    uiModelViewColorInfoMapGetViewLabelFUNCTIONTOGGLECLOSEUiStyle = uiModelViewColorInfoMapGetViewLabelFUNCTIONTOGGLECLOSEGet.getUiStyle();
                }
                // Registration happens even when the observable is null, which removes any
                // listener left from an earlier color info.
                updateRegistration(1, uiModelViewColorInfoMapGetViewLabelFUNCTIONTOGGLECLOSEAntiColor);
                updateRegistration(9, uiModelViewColorInfoMapGetViewLabelFUNCTIONTOGGLECLOSEOrientation);
                updateRegistration(15, uiModelViewColorInfoMapGetViewLabelFUNCTIONTOGGLECLOSEUiStyle);

                Boolean antiColorValue = uiModelViewColorInfoMapGetViewLabelFUNCTIONTOGGLECLOSEAntiColor != null
                        ? uiModelViewColorInfoMapGetViewLabelFUNCTIONTOGGLECLOSEAntiColor.get() : null;
                Integer orientationValue = uiModelViewColorInfoMapGetViewLabelFUNCTIONTOGGLECLOSEOrientation != null
                        ? uiModelViewColorInfoMapGetViewLabelFUNCTIONTOGGLECLOSEOrientation.get() : null;
                uiModelViewColorInfoMapGetViewLabelFUNCTIONTOGGLECLOSEUiStyleGet = uiModelViewColorInfoMapGetViewLabelFUNCTIONTOGGLECLOSEUiStyle != null
                        ? uiModelViewColorInfoMapGetViewLabelFUNCTIONTOGGLECLOSEUiStyle.get() : null;
                // safeUnbox turns a null Boolean into false and a null Integer into 0, so a
                // missing color info gives anti-color false and orientation 0.
                uiModelViewColorInfoMapGetViewLabelFUNCTIONTOGGLECLOSEAntiColorGet = ViewDataBinding.safeUnbox(antiColorValue);
                uiModelViewColorInfoMapGetViewLabelFUNCTIONTOGGLECLOSEOrientationGet = ViewDataBinding.safeUnbox(orientationValue);
        }

        // Zero defaults stand for any side whose mask is not dirty; that side's final sum is then
        // not applied either.
        int marginDataBottomGet = 0;
        int marginDataTopGet = 0;
        int marginDataLeftGet = 0;
        int marginDataRightGet = 0;

        // 0xd32c85 is the union of the four side masks below, so the whole margin block is skipped
        // when no side needs work.
        if ((dirtyFlags & 0xd32c85L) != 0) {
            if ((dirtyFlags & 0xd20001L) != 0) {
                ObservableField<Integer> marginDataBottom = null;
                if (marginData != null) {
                    // read marginData.bottom
                    marginDataBottom = marginData.getBottom();
                }
                // Slot 0 follows marginData.bottom. A new bottom value sets bit 0x1, which falls
                // inside 0xd20001.
                updateRegistration(0, marginDataBottom);
                marginDataBottomGet = ViewDataBinding.safeUnbox(marginDataBottom != null ? marginDataBottom.get() : null);
            }
            // 0xd00084 is the same mask used for the top sum and setMarginTop below, so
            // marginDataTopGet is filled whenever the sum needs it.
            if ((dirtyFlags & 0xd00084L) != 0) {
                ObservableField<Integer> marginDataTop = null;
                if (marginData != null) {
                    // read marginData.top
                    marginDataTop = marginData.getTop();
                }
                updateRegistration(7, marginDataTop);
                marginDataTopGet = ViewDataBinding.safeUnbox(marginDataTop != null ? marginDataTop.get() : null);
            }
            // Left margin data feeds the start margin. Its mask 0xd00c00 matches the left sum and
            // setMarginStart.
            if ((dirtyFlags & 0xd00c00L) != 0) {
                ObservableField<Integer> marginDataLeft = null;
                if (marginData != null) {
                    // read marginData.left
                    marginDataLeft = marginData.getLeft();
                }
                updateRegistration(10, marginDataLeft);
                marginDataLeftGet = ViewDataBinding.safeUnbox(marginDataLeft != null ? marginDataLeft.get() : null);
            }
            // Right margin data feeds the end margin. Its mask 0xd12000 matches the right sum and
            // setMarginEnd.
            if ((dirtyFlags & 0xd12000L) != 0) {
                ObservableField<Integer> marginDataRight = null;
                if (marginData != null) {
                    // read marginData.right
                    marginDataRight = marginData.getRight();
                }
                updateRegistration(13, marginDataRight);
                marginDataRightGet = ViewDataBinding.safeUnbox(marginDataRight != null ? marginDataRight.get() : null);
            }
        }

        // Defaults of 0 apply when viewLayoutInfo or a given field is null; a null alpha therefore
        // becomes 0f for a view it is applied to.
        float viewLayoutInfoDiyFloatValueGet = 0;
        int marginDataAdditionViewLayoutInfoMarginBottom = 0;
        int marginDataAdditionViewLayoutInfoMarginRight = 0;
        int viewLayoutInfoWidthGet = 0;
        int viewLayoutInfoHeightGet = 0;
        int marginDataAdditionViewLayoutInfoMarginLeft = 0;
        float viewLayoutInfoAlphaGet = 0;
        int marginDataAdditionViewLayoutInfoMarginTop = 0;
        int viewLayoutInfoLayoutDirectionGet = 0;

        // 0xd37cf5 is the union of every mask in this block. The block runs after the margin block
        // because the four sums use the margin values read there.
        if ((dirtyFlags & 0xd37cf5L) != 0) {
            if ((dirtyFlags & 0xd00084L) != 0) {
                ObservableField<Integer> viewLayoutInfoMarginTop = null;
                if (viewLayoutInfo != null) {
                    // read viewLayoutInfo.marginTop
                    viewLayoutInfoMarginTop = viewLayoutInfo.getMarginTop();
                }
                // Example: layout marginTop 12 and margin data top 8 give 20, which setMarginTop
                // applies below. If either side is null it counts as 0.
                updateRegistration(2, viewLayoutInfoMarginTop);
                // read viewLayoutInfo.marginTop.get() + marginData.top.get()
                marginDataAdditionViewLayoutInfoMarginTop = ViewDataBinding.safeUnbox(viewLayoutInfoMarginTop != null
                        ? viewLayoutInfoMarginTop.get() : null) + marginDataTopGet;
            }
            // 0xc00010 is width (bit 4), viewLayoutInfo (22) or invalidate-all (23); a margin
            // change alone leaves width untouched.
            if ((dirtyFlags & 0xc00010L) != 0) {
                ObservableField<Integer> viewLayoutInfoWidth = null;
                if (viewLayoutInfo != null) {
                    // read viewLayoutInfo.width
                    viewLayoutInfoWidth = viewLayoutInfo.getWidth();
                }
                updateRegistration(4, viewLayoutInfoWidth);
                viewLayoutInfoWidthGet = ViewDataBinding.safeUnbox(viewLayoutInfoWidth != null ? viewLayoutInfoWidth.get() : null);
            }
            if ((dirtyFlags & 0xc00020L) != 0) {
                ObservableField<Float> viewLayoutInfoAlpha = null;
                if (viewLayoutInfo != null) {
                    // read viewLayoutInfo.alpha
                    viewLayoutInfoAlpha = viewLayoutInfo.getAlpha();
                }
                updateRegistration(5, viewLayoutInfoAlpha);
                viewLayoutInfoAlphaGet = ViewDataBinding.safeUnbox(viewLayoutInfoAlpha != null ? viewLayoutInfoAlpha.get() : null);
            }
            if ((dirtyFlags & 0xc00040L) != 0) {
                ObservableField<Integer> viewLayoutInfoHeight = null;
                if (viewLayoutInfo != null) {
                    // read viewLayoutInfo.height
                    viewLayoutInfoHeight = viewLayoutInfo.getHeight();
                }
                updateRegistration(6, viewLayoutInfoHeight);
                viewLayoutInfoHeightGet = ViewDataBinding.safeUnbox(viewLayoutInfoHeight != null ? viewLayoutInfoHeight.get() : null);
            }
            if ((dirtyFlags & 0xd00c00L) != 0) {
                ObservableField<Integer> viewLayoutInfoMarginLeft = null;
                if (viewLayoutInfo != null) {
                    // read viewLayoutInfo.marginLeft
                    viewLayoutInfoMarginLeft = viewLayoutInfo.getMarginLeft();
                }
                // The left sum becomes the start margin. This slot's bit, 0x800, is in both
                // 0xd00c00 and 0x84830a, so a change there also re-runs the color chain.
                updateRegistration(11, viewLayoutInfoMarginLeft);
                // read viewLayoutInfo.marginLeft.get() + marginData.left.get()
                marginDataAdditionViewLayoutInfoMarginLeft = ViewDataBinding.safeUnbox(viewLayoutInfoMarginLeft != null
                        ? viewLayoutInfoMarginLeft.get() : null) + marginDataLeftGet;
            }
            // diyFloatValue is read here but is applied to the background view's alpha below, not
            // to the holder.
            if ((dirtyFlags & 0xc01000L) != 0) {
                ObservableField<Float> viewLayoutInfoDiyFloatValue = null;
                if (viewLayoutInfo != null) {
                    // read viewLayoutInfo.diyFloatValue
                    viewLayoutInfoDiyFloatValue = viewLayoutInfo.getDiyFloatValue();
                }
                updateRegistration(12, viewLayoutInfoDiyFloatValue);
                viewLayoutInfoDiyFloatValueGet = ViewDataBinding.safeUnbox(viewLayoutInfoDiyFloatValue != null
                        ? viewLayoutInfoDiyFloatValue.get() : null);
            }
            // The layout direction read here is applied to two views below, the holder and the
            // down view.
            if ((dirtyFlags & 0xc04000L) != 0) {
                ObservableField<Integer> viewLayoutInfoLayoutDirection = null;
                if (viewLayoutInfo != null) {
                    // read viewLayoutInfo.layoutDirection
                    viewLayoutInfoLayoutDirection = viewLayoutInfo.getLayoutDirection();
                }
                updateRegistration(14, viewLayoutInfoLayoutDirection);
                viewLayoutInfoLayoutDirectionGet = ViewDataBinding.safeUnbox(viewLayoutInfoLayoutDirection != null
                        ? viewLayoutInfoLayoutDirection.get() : null);
            }
            if ((dirtyFlags & 0xd12000L) != 0) {
                ObservableField<Integer> viewLayoutInfoMarginRight = null;
                if (viewLayoutInfo != null) {
                    // read viewLayoutInfo.marginRight
                    viewLayoutInfoMarginRight = viewLayoutInfo.getMarginRight();
                }
                updateRegistration(16, viewLayoutInfoMarginRight);
                // read viewLayoutInfo.marginRight.get() + marginData.right.get()
                marginDataAdditionViewLayoutInfoMarginRight = ViewDataBinding.safeUnbox(viewLayoutInfoMarginRight != null
                        ? viewLayoutInfoMarginRight.get() : null) + marginDataRightGet;
            }
            // Slot 17 follows the layout's bottom margin. The sum with margin data bottom goes to
            // setMarginBottom.
            if ((dirtyFlags & 0xd20001L) != 0) {
                ObservableField<Integer> viewLayoutInfoMarginBottom = null;
                if (viewLayoutInfo != null) {
                    // read viewLayoutInfo.marginBottom
                    viewLayoutInfoMarginBottom = viewLayoutInfo.getMarginBottom();
                }
                updateRegistration(17, viewLayoutInfoMarginBottom);
                // read viewLayoutInfo.marginBottom.get() + marginData.bottom.get()
                marginDataAdditionViewLayoutInfoMarginBottom = ViewDataBinding.safeUnbox(viewLayoutInfoMarginBottom != null
                        ? viewLayoutInfoMarginBottom.get() : null) + marginDataBottomGet;
            }
        }
        // batch finished
        if ((dirtyFlags & 0xc01000L) != 0 && getBuildSdkInt() >= 11) {
            // Guarded by both the diyFloatValue mask and SDK level 11 or higher. Below that level
            // the background keeps its current alpha.
            this.functionBarToggleCloseBg.setAlpha(viewLayoutInfoDiyFloatValueGet);
        }
        if ((dirtyFlags & 0x84830aL) != 0) {
            // Reapplied whenever the color chain mask is dirty. It takes the style, orientation,
            // anti-color flag and preview-area layout, all defaulted when the chain was broken.
            PanelRecyclerViewAdapter.setAntiColor(this.functionBarToggleCloseBg, uiModelViewColorInfoMapGetViewLabelFUNCTIONTOGGLECLOSEUiStyleGet, uiModelViewColorInfoMapGetViewLabelFUNCTIONTOGGLECLOSEOrientationGet, uiModelViewColorInfoMapGetViewLabelFUNCTIONTOGGLECLOSEAntiColorGet, uiModelContainerLayoutInfoMapGetLocationPREVIEWAREAGet);
        }
        if ((dirtyFlags & 0xc00010L) != 0) {
            // Width and height are applied to the holder on separate masks, so a width change
            // alone does not reset the height.
            ViewBindingAdapterExt.setLayoutWidth(this.functionToggleCloseHolder, viewLayoutInfoWidthGet);
        }
        if ((dirtyFlags & 0xc00040L) != 0) {
            ViewBindingAdapterExt.setLayoutHeight(this.functionToggleCloseHolder, viewLayoutInfoHeightGet);
        }
        if ((dirtyFlags & 0xd20001L) != 0) {
            // Applies the bottom sum from above, for example layout 10 plus margin data 6 gives
            // 16.
            ViewBindingAdapterExt.setMarginBottom(this.functionToggleCloseHolder, marginDataAdditionViewLayoutInfoMarginBottom);
        }
        if ((dirtyFlags & 0xd00c00L) != 0) {
            // The left sums go to the start edge and the right sums to the end edge, so the sides
            // swap in right-to-left layout.
            ViewBindingAdapterExt.setMarginStart(this.functionToggleCloseHolder, marginDataAdditionViewLayoutInfoMarginLeft);
        }
        if ((dirtyFlags & 0xd12000L) != 0) {
            ViewBindingAdapterExt.setMarginEnd(this.functionToggleCloseHolder, marginDataAdditionViewLayoutInfoMarginRight);
        }
        if ((dirtyFlags & 0xd00084L) != 0) {
            ViewBindingAdapterExt.setMarginTop(this.functionToggleCloseHolder, marginDataAdditionViewLayoutInfoMarginTop);
        }
        if ((dirtyFlags & 0xc00020L) != 0 && getBuildSdkInt() >= 11) {
            // The holder's alpha comes from viewLayoutInfo.alpha, separate from the background
            // alpha set from diyFloatValue.
            this.functionToggleCloseHolder.setAlpha(viewLayoutInfoAlphaGet);
        }
        if ((dirtyFlags & 0xc04000L) != 0 && getBuildSdkInt() >= 17) {
            // Needs SDK 17 or higher. Both views get the same direction so the holder and the down
            // view stay consistent.
            this.functionToggleCloseHolder.setLayoutDirection(viewLayoutInfoLayoutDirectionGet);
            this.functionToggleDown.setLayoutDirection(viewLayoutInfoLayoutDirectionGet);
        }
        if ((dirtyFlags & 0xc00000L) != 0) {
            // 0xc00000 means viewLayoutInfo was replaced or everything was invalidated. Alignment
            // and the image are not refreshed when only a nested field of the layout info changes.
            ViewLayoutInfo.align(this.functionToggleCloseHolder, viewLayoutInfo);
            ViewLayoutInfo.setImageScr(mboundView2, viewLayoutInfo);
        }
        if ((dirtyFlags & 0xd00000L) != 0) {
            // Runs on a new margin set, a new layout info or invalidate-all, after the per-side
            // margins above have been set.
            ViewBindingAdapterExt.setMarginEx(this.functionToggleCloseHolder, viewLayoutInfo, marginData);
        }
    }
    /* flag mapping
        flag 0 (0x1L): marginData.bottom
        flag 1 (0x2L): uiModel.viewColorInfoMap.get(ViewLabel.FUNCTION_TOGGLE_CLOSE).antiColor
        flag 2 (0x4L): viewLayoutInfo.marginTop
        flag 3 (0x8L): uiModel.viewColorInfoMap.get(ViewLabel.FUNCTION_TOGGLE_CLOSE)
        flag 4 (0x10L): viewLayoutInfo.width
        flag 5 (0x20L): viewLayoutInfo.alpha
        flag 6 (0x40L): viewLayoutInfo.height
        flag 7 (0x80L): marginData.top
        flag 8 (0x100L): uiModel.containerLayoutInfoMap.get(Location.PREVIEW_AREA)
        flag 9 (0x200L): uiModel.viewColorInfoMap.get(ViewLabel.FUNCTION_TOGGLE_CLOSE).orientation
        flag 10 (0x400L): marginData.left
        flag 11 (0x800L): viewLayoutInfo.marginLeft
        flag 12 (0x1000L): viewLayoutInfo.diyFloatValue
        flag 13 (0x2000L): marginData.right
        flag 14 (0x4000L): viewLayoutInfo.layoutDirection
        flag 15 (0x8000L): uiModel.viewColorInfoMap.get(ViewLabel.FUNCTION_TOGGLE_CLOSE).uiStyle
        flag 16 (0x10000L): viewLayoutInfo.marginRight
        flag 17 (0x20000L): viewLayoutInfo.marginBottom
        flag 18 (0x40000L): uiModel
        flag 20 (0x100000L): marginData
        flag 22 (0x400000L): viewLayoutInfo
        flag 23 (0x800000L): invalidate all
    flag mapping end*/
}
