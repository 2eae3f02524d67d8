/*
 * Keeps the panel item's FrameLayout sized and laid out from the adapter's observable fields. The
 * view holder width and height go to setLayoutWidth and setLayoutHeight, and the orientation and
 * UI style go to PanelRecyclerViewAdapter.setRecyclerViewLayout. Changes arrive two ways, through
 * setAdapter and through listeners on four ObservableFields, and each one only sets a bit in
 * mDirtyFlags and asks for a rebind. executeBindings later takes and clears those bits, re-reads
 * and re-registers only the fields whose bits are set, and applies the matching setters.
 */
package com.hihonor.camera.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import com.hihonor.camera2.ui.container.panel.view.PanelRecyclerViewAdapter;

public class PanelItemLayoutBindingImpl extends PanelItemLayoutBinding {

    /**
     * Both stay null, so mapBindings receives no include or id tables.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // dirty flag
    private  long mDirtyFlags = -1L;

    public PanelItemLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects the single tagged view (count 1) into an array whose index 0 is the
        // root FrameLayout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private PanelItemLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 is the number of observable slots, matching the local field ids 0 to 3 that
        // updateRegistration and onFieldChange use.
        super(bindingComponent, root, 4
            , (FrameLayout) bindings[0]
        );
        // Clears the tag that mapBindings used to locate the view.
        this.functionItemHolder.setTag(null);
        // Stores this binding on the root so it can be looked up from the view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting 0x20 alone is enough, because every mask in executeBindings includes it,
                // so the next pass re-reads and re-applies all three groups.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the initial -1, means a pass is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 1 is the adapter. Any other id returns false, so the caller can tell the
        // variable is unknown here.
        if (1 == variableId) {
            setAdapter((PanelRecyclerViewAdapter) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setAdapter(@Nullable PanelRecyclerViewAdapter Adapter) {
        this.mAdapter = Adapter;
        synchronized(this) {
            // 0x10 is in all three masks, so a new adapter re-reads every field. A null adapter
            // leaves every value null, so width, height and orientation unbox to 0 and uiStyle
            // stays null.
            mDirtyFlags |= 0x10L;
        }
        // Tells observers of this binding that the adapter property changed.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration: 0 width, 1 height, 2 orientation,
        // 3 uiStyle. A true return means the slot was marked dirty.
        switch (localFieldId) {
            case 0 :
                return onChangeAdapterViewHolderWidth((ObservableField<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeAdapterViewHolderHeight((ObservableField<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeAdapterOrientation((ObservableField<java.lang.Integer>) object, fieldId);
            case 3 :
                return onChangeAdapterUiStyle((ObservableField<com.hihonor.camera2.api.uiservice.UiStyle>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeAdapterViewHolderWidth(ObservableField<java.lang.Integer> AdapterViewHolderWidth, int fieldId) {
        // Only property id 0, the whole-value change an ObservableField reports on set, marks the
        // bit. The other three handlers follow the same rule, each with its own bit.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAdapterViewHolderHeight(ObservableField<java.lang.Integer> AdapterViewHolderHeight, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAdapterOrientation(ObservableField<java.lang.Integer> AdapterOrientation, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAdapterUiStyle(ObservableField<com.hihonor.camera2.api.uiservice.UiStyle> AdapterUiStyle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshots and clears the flags under the lock, so a change made while this pass runs
        // sets fresh bits and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Integer adapterViewHolderWidthGet = null;
        java.lang.Integer adapterViewHolderHeightGet = null;
        java.lang.Integer adapterOrientationGet = null;
        com.hihonor.camera2.api.uiservice.UiStyle adapterUiStyleGet = null;
        com.hihonor.camera2.ui.container.panel.view.PanelRecyclerViewAdapter adapter = mAdapter;
        int adapterViewHolderWidthGetInt = 0;
        androidx.databinding.ObservableField<java.lang.Integer> adapterViewHolderWidth = null;
        int adapterViewHolderHeightGetInt = 0;
        int adapterOrientationGetInt = 0;
        androidx.databinding.ObservableField<java.lang.Integer> adapterViewHolderHeight = null;
        androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.UiStyle> adapterUiStyle = null;
        androidx.databinding.ObservableField<java.lang.Integer> adapterOrientation = null;

        // 0x3f covers all six bits. When nothing is dirty, no field is read.
        if ((dirtyFlags & 0x3fL) != 0) {


            // 0x31 is invalidate-all (0x20), adapter (0x10) and width (0x1). Example: a width
            // change alone gives 0x1, which passes this test but not 0x32 or 0x3c, so only the
            // width is re-read and only setLayoutWidth runs.
            if ((dirtyFlags & 0x31L) != 0) {
                    // read adapter != null ? adapter.viewHolderWidth : null
                    adapterViewHolderWidth = ((adapter) != null) ? adapter.getViewHolderWidth() : null;
                    // Re-registers slot 0 on the field just returned, so a replaced or null field
                    // no longer feeds onFieldChange.
                    updateRegistration(0, adapterViewHolderWidth);


                    // A null adapter, field or value leaves the Integer null, and safeUnbox turns
                    // that into 0.
                    if (adapterViewHolderWidth != null) {
                        // read adapter.viewHolderWidth.get()
                        adapterViewHolderWidthGet = adapterViewHolderWidth.get();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(adapter.viewHolderWidth.get())
                    adapterViewHolderWidthGetInt = androidx.databinding.ViewDataBinding.safeUnbox(adapterViewHolderWidthGet);
            }
            if ((dirtyFlags & 0x32L) != 0) {
                    // read adapter != null ? adapter.viewHolderHeight : null
                    adapterViewHolderHeight = ((adapter) != null) ? adapter.getViewHolderHeight() : null;
                    updateRegistration(1, adapterViewHolderHeight);


                    if (adapterViewHolderHeight != null) {
                        // read adapter.viewHolderHeight.get()
                        adapterViewHolderHeightGet = adapterViewHolderHeight.get();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(adapter.viewHolderHeight.get())
                    adapterViewHolderHeightGetInt = androidx.databinding.ViewDataBinding.safeUnbox(adapterViewHolderHeightGet);
            }
            // Orientation and uiStyle share the mask 0x3c because setRecyclerViewLayout needs
            // both, so a change to either re-reads both.
            if ((dirtyFlags & 0x3cL) != 0) {
                    // read adapter != null ? adapter.orientation : null
                    adapterOrientation = ((adapter) != null) ? adapter.getOrientation() : null;
                    // read adapter != null ? adapter.uiStyle : null
                    adapterUiStyle = ((adapter) != null) ? adapter.getUiStyle() : null;
                    updateRegistration(2, adapterOrientation);
                    updateRegistration(3, adapterUiStyle);


                    if (adapterOrientation != null) {
                        // read adapter.orientation.get()
                        adapterOrientationGet = adapterOrientation.get();
                    }
                    if (adapterUiStyle != null) {
                        // read adapter.uiStyle.get()
                        adapterUiStyleGet = adapterUiStyle.get();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(adapter.orientation.get())
                    adapterOrientationGetInt = androidx.databinding.ViewDataBinding.safeUnbox(adapterOrientationGet);
            }
        }
        // Setters run outside the lock using the values read above. Each test repeats its read
        // mask, so a setter runs only when its inputs were refreshed in this pass.
        if ((dirtyFlags & 0x31L) != 0) {

            com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setLayoutWidth(this.functionItemHolder, adapterViewHolderWidthGetInt);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setLayoutHeight(this.functionItemHolder, adapterViewHolderHeightGetInt);
        }
        if ((dirtyFlags & 0x3cL) != 0) {

            // When the adapter or its fields are null, a null uiStyle and orientation 0 are passed
            // through.
            com.hihonor.camera2.ui.container.panel.view.PanelRecyclerViewAdapter.setRecyclerViewLayout(this.functionItemHolder, adapterUiStyleGet, adapterOrientationGetInt);
        }
    }
    /* flag mapping
        flag 0 (0x1L): adapter.viewHolderWidth
        flag 1 (0x2L): adapter.viewHolderHeight
        flag 2 (0x4L): adapter.orientation
        flag 3 (0x8L): adapter.uiStyle
        flag 4 (0x10L): adapter
        flag 5 (0x20L): null
    flag mapping end*/
}
