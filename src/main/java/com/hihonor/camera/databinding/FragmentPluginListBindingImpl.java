/*
 * Applies an HwResourceModel's maxPaddingStart and maxPaddingEnd observables as the start and end
 * margins of the plugin RecyclerView. Setters and observable callbacks only set bits in
 * mDirtyFlags and request a rebind. executeBindings takes and clears those bits under the lock,
 * registers the observables again on listener slots 0 and 1, and updates only the margin whose
 * bits are set. The constructor must look up every view before invalidateAll queues the first full
 * pass.
 */
package com.hihonor.camera.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableFloat;
import androidx.databinding.ViewDataBinding;

import com.hihonor.camera.R;
import com.hihonor.camera2.ui.util.ViewBindingAdapterExt;

public class FragmentPluginListBindingImpl extends FragmentPluginListBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots 0 and 1, passed on as swipeRefreshLayout and pluginList, are not listed here;
        // indices 2 to 9 are plain view references.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.plugin_fragment_content, 2);
        sViewsWithIds.put(R.id.copyright_layout, 3);
        sViewsWithIds.put(R.id.copyright_text, 4);
        sViewsWithIds.put(R.id.disagree_services_button, 5);
        sViewsWithIds.put(R.id.plugin_lv_list, 6);
        sViewsWithIds.put(R.id.network_disable_tips, 7);
        sViewsWithIds.put(R.id.plugin_progress_bar, 8);
        sViewsWithIds.put(R.id.empty_view, 9);
    }

    public FragmentPluginListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        // 10 is the slot array length, one past the highest index, 9.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentPluginListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // 2 is the listener slot count for the two padding observables; each cast follows the
        // parent constructor's parameter order, so each slot must hold that view type or a
        // ClassCastException is thrown.
        super(bindingComponent, root, 2
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.Button) bindings[5]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[7]
            , (android.widget.RelativeLayout) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.ProgressBar) bindings[8]
            , (com.hihonor.androidlibary.ui.view.MultiSwipeRefreshLayout) bindings[0]
            );
        this.pluginList.setTag(null);
        // Only the two views with bound slots get their tags cleared before setRootTag links this
        // binding to root.
        this.swipeRefreshLayout.setTag(null);
        setRootTag(root);
        // With no model set yet, this first pass gives pluginList margins of 0f.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns 0x8 rather than ORing it; that bit lies in both the 0xd and 0xe masks,
                // so both margins are recomputed.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a pass is still owed; the check shares the lock used by the
            // setters and callbacks.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 3 is the one setHwresource passes to notifyPropertyChanged; any other id returns
        // false without changing anything.
        if (3 == variableId) {
            setHwresource((com.hihonor.camera2.ui.model.HwResourceModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setHwresource(@Nullable com.hihonor.camera2.ui.model.HwResourceModel Hwresource) {
        this.mHwresource = Hwresource;
        synchronized(this) {
            // Bit 2 makes the next pass read both observables from the new model, or reset both
            // margins to 0f when the model is null.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots 0 and 1 match the updateRegistration calls in executeBindings; unknown slots
        // return false, so no rebind is asked for.
        switch (localFieldId) {
            case 0 :
                return onChangeHwresourceMaxPaddingStart((androidx.databinding.ObservableFloat) object, fieldId);
            case 1 :
                return onChangeHwresourceMaxPaddingEnd((androidx.databinding.ObservableFloat) object, fieldId);
        }
        return false;
    }
    private boolean onChangeHwresourceMaxPaddingStart(androidx.databinding.ObservableFloat HwresourceMaxPaddingStart, int fieldId) {
        // fieldId 0 marks the whole value as changed. For example, a new maxPaddingStart sets 0x1,
        // which passes 0xd but not 0xe, so only the start margin is redone.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeHwresourceMaxPaddingEnd(androidx.databinding.ObservableFloat HwresourceMaxPaddingEnd, int fieldId) {
        // Sets 0x2, which passes only the 0xe mask, so only the end margin is redone.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copy and clear happen together under the lock, so a change made during the update
            // sets a new bit and schedules another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.hihonor.camera2.ui.model.HwResourceModel hwresource = mHwresource;
        ObservableFloat hwresourceMaxPaddingStart = null;
        float hwresourceMaxPaddingStartOldofroot0hwresourceMaxPaddingStart = 0f;
        ObservableFloat hwresourceMaxPaddingEnd = null;
        float hwresourceMaxPaddingEndGet = 0f;

        // Example: after setHwresource, dirtyFlags is 0x4; both 0x4 & 0xd and 0x4 & 0xe are
        // nonzero, so both values are read and both margins are set.
        if ((dirtyFlags & 0xfL) != 0) {

                if ((dirtyFlags & 0xdL) != 0) {

                        // read Hwresource.maxPaddingStart
                        hwresourceMaxPaddingStart = ((hwresource != null) ? hwresource.getMaxPaddingStart() : null);
                        // Registering on every pass keeps slot 0 on the model's current
                        // observable, or on none when the model is null.
                        updateRegistration(0, hwresourceMaxPaddingStart);


                        // read Hwresource.maxPaddingStart.get()
                        hwresourceMaxPaddingStartOldofroot0hwresourceMaxPaddingStart = ((hwresourceMaxPaddingStart != null) ? hwresourceMaxPaddingStart.get() : 0f);
                }
                if ((dirtyFlags & 0xeL) != 0) {

                        // read Hwresource.maxPaddingEnd
                        hwresourceMaxPaddingEnd = ((hwresource != null) ? hwresource.getMaxPaddingEnd() : null);
                        // Slot 1 is kept on the end observable in the same way.
                        updateRegistration(1, hwresourceMaxPaddingEnd);


                        // read Hwresource.maxPaddingEnd.get()
                        if (hwresourceMaxPaddingEnd != null) {
                                hwresourceMaxPaddingEndGet = hwresourceMaxPaddingEnd.get();
                        }
                }
        }
        if ((dirtyFlags & 0xdL) != 0) {

                // A missing model or observable leaves this value at 0f.
                ViewBindingAdapterExt.setMarginStart(this.pluginList, hwresourceMaxPaddingStartOldofroot0hwresourceMaxPaddingStart);
        }
        if ((dirtyFlags & 0xeL) != 0) {

                ViewBindingAdapterExt.setMarginEnd(this.pluginList, hwresourceMaxPaddingEndGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): hwresource.maxPaddingStart
        flag 1 (0x2L): hwresource.maxPaddingEnd
        flag 2 (0x4L): hwresource
        flag 3 (0x8L): null
    flag mapping end*/
}
