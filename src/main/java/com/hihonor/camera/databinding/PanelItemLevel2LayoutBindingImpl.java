/*
 * Drives two views from one PanelRecyclerViewAdapter. The root FrameLayout gets its size and
 * recycler layout, and the inner LinearLayout gets its orientation and its arrangement through
 * PanelRecyclerViewAdapter.list. setAdapter and the listeners on seven observable slots only set
 * bits in mDirtyFlags and request a rebind. executeBindings then takes and clears the bits,
 * re-reads and re-registers the adapter fields behind each dirty group, and calls only the setters
 * whose masks match. The field returned by getLinearLayoutOrientation is held in two slots, 2 and
 * 6, so setOrientation and list each track it under their own bit.
 */
package com.hihonor.camera.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import com.hihonor.camera2.ui.container.panel.view.PanelRecyclerViewAdapter;

public class PanelItemLevel2LayoutBindingImpl extends PanelItemLevel2LayoutBinding {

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
    // views
    @NonNull
    private final FrameLayout mboundView0;
    // dirty flag
    private  long mDirtyFlags = -1L;

    public PanelItemLevel2LayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 2 is the count of tagged views: index 0 is the root FrameLayout and index 1 is the
        // LinearLayout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private PanelItemLevel2LayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 7 observable slots, covering local field ids 0 to 6.
        super(bindingComponent, root, 7
            , (LinearLayout) bindings[1]
        );
        // Clears the tags that mapBindings used to locate each view.
        this.functionItemLevel2Holder.setTag(null);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view for later lookup.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x100 is part of every mask in executeBindings, so all five setters run on the
                // next pass.
                mDirtyFlags = 0x100L;
        }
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
        // Variable id 1 is the adapter. Other ids return false.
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
            // 0x80 is in every mask, so changing the adapter, even to null, re-reads all seven
            // slots. With null, every Integer unboxes to 0 and uiStyle is null.
            mDirtyFlags |= 0x80L;
        }
        // Announces the adapter property change to observers of this binding.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot ids follow the updateRegistration calls: 0 uiStyle, 1 width, 2
        // linearLayoutOrientation, 3 unitItemSize, 4 height, 5 orientation, 6
        // linearLayoutOrientation again. A true return means the bit was set.
        switch (localFieldId) {
            case 0 :
                return onChangeAdapterUiStyle((ObservableField<com.hihonor.camera2.api.uiservice.UiStyle>) object, fieldId);
            case 1 :
                return onChangeAdapterViewHolderWidth((ObservableField<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeAdapterLinearLayoutOrientation((ObservableField<java.lang.Integer>) object, fieldId);
            case 3 :
                return onChangeAdapterUnitItemSize((ObservableField<java.lang.Integer>) object, fieldId);
            case 4 :
                return onChangeAdapterViewHolderHeight((ObservableField<java.lang.Integer>) object, fieldId);
            case 5 :
                return onChangeAdapterOrientation((ObservableField<java.lang.Integer>) object, fieldId);
            case 6 :
                return onChangeAdapterLinearLayoutOrientation1((ObservableField<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeAdapterUiStyle(ObservableField<com.hihonor.camera2.api.uiservice.UiStyle> AdapterUiStyle, int fieldId) {
        // Only property id 0, the whole-value change an ObservableField reports on set, marks the
        // bit. The other six handlers follow the same rule, each with its own bit.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAdapterViewHolderWidth(ObservableField<java.lang.Integer> AdapterViewHolderWidth, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAdapterLinearLayoutOrientation(ObservableField<java.lang.Integer> AdapterLinearLayoutOrientation, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAdapterUnitItemSize(ObservableField<java.lang.Integer> AdapterUnitItemSize, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAdapterViewHolderHeight(ObservableField<java.lang.Integer> AdapterViewHolderHeight, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAdapterOrientation(ObservableField<java.lang.Integer> AdapterOrientation, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAdapterLinearLayoutOrientation1(ObservableField<java.lang.Integer> AdapterLinearLayoutOrientation, int fieldId) {
        // Second slot for the linearLayoutOrientation field. Its bit 0x40 appears only in the list
        // mask 0x1e9, while slot 2's bit 0x4 appears only in the setOrientation mask 0x184.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshots and clears under the lock, so a change during this pass sets fresh bits and
        // triggers another pass rather than being dropped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Integer adapterLinearLayoutOrientationGet = null;
        java.lang.Integer adapterLinearLayoutOrientation1Get = null;
        java.lang.Integer adapterViewHolderWidthGet = null;
        java.lang.Integer adapterUnitItemSizeGet = null;
        java.lang.Integer adapterViewHolderHeightGet = null;
        java.lang.Integer adapterOrientationGet = null;
        com.hihonor.camera2.api.uiservice.UiStyle adapterUiStyleGet = null;
        int adapterUnitItemSizeGetInt = 0;
        int adapterViewHolderWidthGetInt = 0;
        int adapterOrientationGetInt = 0;
        int adapterViewHolderHeightGetInt = 0;
        int adapterLinearLayoutOrientationGetInt = 0;
        com.hihonor.camera2.ui.container.panel.view.PanelRecyclerViewAdapter adapter = mAdapter;
        int adapterLinearLayoutOrientationGetInt1 = 0;
        androidx.databinding.ObservableField<java.lang.Integer> adapterLinearLayoutOrientation = null;
        androidx.databinding.ObservableField<java.lang.Integer> adapterLinearLayoutOrientation1 = null;
        androidx.databinding.ObservableField<java.lang.Integer> adapterUnitItemSize = null;
        androidx.databinding.ObservableField<java.lang.Integer> adapterViewHolderWidth = null;
        androidx.databinding.ObservableField<java.lang.Integer> adapterOrientation = null;
        androidx.databinding.ObservableField<java.lang.Integer> adapterViewHolderHeight = null;
        androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.UiStyle> adapterUiStyle = null;

        // 0x1ff spans all nine bits.
        if ((dirtyFlags & 0x1ffL) != 0) {


            // 0x184 is invalidate-all (0x100), adapter (0x80) and slot 2 (0x4). Example: dirty
            // bits of just 0x4 pass here but not 0x1e9, so setOrientation runs and list does not.
            if ((dirtyFlags & 0x184L) != 0) {
                    // read adapter != null ? adapter.linearLayoutOrientation : null
                    adapterLinearLayoutOrientation = ((adapter) != null) ? adapter.getLinearLayoutOrientation() : null;
                    // Registers slot 2 on the field just read, so a replaced or null field is
                    // dropped from notifications.
                    updateRegistration(2, adapterLinearLayoutOrientation);


                    // A null adapter or field leaves the Integer null, and safeUnbox turns that
                    // into 0.
                    if (adapterLinearLayoutOrientation != null) {
                        // read adapter.linearLayoutOrientation.get()
                        adapterLinearLayoutOrientationGet = adapterLinearLayoutOrientation.get();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(adapter.linearLayoutOrientation.get())
                    adapterLinearLayoutOrientationGetInt1 = androidx.databinding.ViewDataBinding.safeUnbox(adapterLinearLayoutOrientationGet);
            }
            // 0x1e9 is invalidate-all, adapter, slot 6, orientation, unitItemSize and uiStyle.
            // These four fields are read together because list takes all four. Example: a
            // unitItemSize change gives 0x8; 0x8 & 0x1e9 is nonzero, so list runs, while 0x8 &
            // 0x1a1 is 0, so setRecyclerViewLayout is skipped.
            if ((dirtyFlags & 0x1e9L) != 0) {

                    // read adapter != null ? adapter.linearLayoutOrientation : null
                    adapterLinearLayoutOrientation1 = ((adapter) != null) ? adapter.getLinearLayoutOrientation() : null;
                    // read adapter != null ? adapter.uiStyle : null
                    adapterUiStyle = ((adapter) != null) ? adapter.getUiStyle() : null;
                    // read adapter != null ? adapter.unitItemSize : null
                    adapterUnitItemSize = ((adapter) != null) ? adapter.getUnitItemSize() : null;
                    // read adapter != null ? adapter.orientation : null
                    adapterOrientation = ((adapter) != null) ? adapter.getOrientation() : null;
                    // All four registrations share one group, so a change to any of them re-reads
                    // all four.
                    updateRegistration(6, adapterLinearLayoutOrientation1);
                    updateRegistration(0, adapterUiStyle);
                    updateRegistration(3, adapterUnitItemSize);
                    updateRegistration(5, adapterOrientation);


                    if (adapterLinearLayoutOrientation1 != null) {
                        // read adapter.linearLayoutOrientation.get()
                        adapterLinearLayoutOrientation1Get = adapterLinearLayoutOrientation1.get();
                    }
                    if (adapterUiStyle != null) {
                        // read adapter.uiStyle.get()
                        adapterUiStyleGet = adapterUiStyle.get();
                    }
                    if (adapterUnitItemSize != null) {
                        // read adapter.unitItemSize.get()
                        adapterUnitItemSizeGet = adapterUnitItemSize.get();
                    }
                    if (adapterOrientation != null) {
                        // read adapter.orientation.get()
                        adapterOrientationGet = adapterOrientation.get();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(adapter.linearLayoutOrientation.get())
                    adapterLinearLayoutOrientationGetInt = androidx.databinding.ViewDataBinding.safeUnbox(adapterLinearLayoutOrientation1Get);
                    // read androidx.databinding.ViewDataBinding.safeUnbox(adapter.unitItemSize.get())
                    adapterUnitItemSizeGetInt = androidx.databinding.ViewDataBinding.safeUnbox(adapterUnitItemSizeGet);
                    // read androidx.databinding.ViewDataBinding.safeUnbox(adapter.orientation.get())
                    adapterOrientationGetInt = androidx.databinding.ViewDataBinding.safeUnbox(adapterOrientationGet);
            }
            // 0x182 is invalidate-all, adapter and width (0x2).
            if ((dirtyFlags & 0x182L) != 0) {
                    // read adapter != null ? adapter.viewHolderWidth : null
                    adapterViewHolderWidth = ((adapter) != null) ? adapter.getViewHolderWidth() : null;
                    updateRegistration(1, adapterViewHolderWidth);


                    if (adapterViewHolderWidth != null) {
                        // read adapter.viewHolderWidth.get()
                        adapterViewHolderWidthGet = adapterViewHolderWidth.get();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(adapter.viewHolderWidth.get())
                    adapterViewHolderWidthGetInt = androidx.databinding.ViewDataBinding.safeUnbox(adapterViewHolderWidthGet);
            }
            // 0x190 is invalidate-all, adapter and height (0x10).
            if ((dirtyFlags & 0x190L) != 0) {
                    // read adapter != null ? adapter.viewHolderHeight : null
                    adapterViewHolderHeight = ((adapter) != null) ? adapter.getViewHolderHeight() : null;
                    updateRegistration(4, adapterViewHolderHeight);


                    if (adapterViewHolderHeight != null) {
                        // read adapter.viewHolderHeight.get()
                        adapterViewHolderHeightGet = adapterViewHolderHeight.get();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(adapter.viewHolderHeight.get())
                    adapterViewHolderHeightGetInt = androidx.databinding.ViewDataBinding.safeUnbox(adapterViewHolderHeightGet);
            }
        }
        // Setters run outside the lock in a fixed order: the LinearLayout first, then the root's
        // size and layout.
        if ((dirtyFlags & 0x184L) != 0) {

            // Uses the value read through slot 2.
            this.functionItemLevel2Holder.setOrientation(adapterLinearLayoutOrientationGetInt1);
        }
        if ((dirtyFlags & 0x1e9L) != 0) {

            // Receives the linear layout orientation unboxed from slot 6, not from slot 2.
            com.hihonor.camera2.ui.container.panel.view.PanelRecyclerViewAdapter.list(this.functionItemLevel2Holder, adapterUiStyleGet, adapterOrientationGetInt, adapterLinearLayoutOrientationGetInt, adapterUnitItemSizeGetInt);
        }
        if ((dirtyFlags & 0x182L) != 0) {

            // Width and height apply to the root FrameLayout, not to functionItemLevel2Holder.
            com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setLayoutWidth(this.mboundView0, adapterViewHolderWidthGetInt);
        }
        if ((dirtyFlags & 0x190L) != 0) {

            com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setLayoutHeight(this.mboundView0, adapterViewHolderHeightGetInt);
        }
        // 0x1a1 is 0x100, 0x80, 0x20 and 0x1. Each of these bits is also in 0x1e9, so the uiStyle
        // and orientation passed here were always refreshed in this pass.
        if ((dirtyFlags & 0x1a1L) != 0) {

            com.hihonor.camera2.ui.container.panel.view.PanelRecyclerViewAdapter.setRecyclerViewLayout(this.mboundView0, adapterUiStyleGet, adapterOrientationGetInt);
        }
    }
    /* flag mapping
        flag 0 (0x1L): adapter.uiStyle
        flag 1 (0x2L): adapter.viewHolderWidth
        flag 2 (0x4L): adapter.linearLayoutOrientation
        flag 3 (0x8L): adapter.unitItemSize
        flag 4 (0x10L): adapter.viewHolderHeight
        flag 5 (0x20L): adapter.orientation
        flag 6 (0x40L): adapter.linearLayoutOrientation
        flag 7 (0x80L): adapter
        flag 8 (0x100L): null
    flag mapping end*/
}
