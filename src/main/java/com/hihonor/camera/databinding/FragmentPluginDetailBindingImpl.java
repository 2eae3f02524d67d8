/*
 * Binds the plugin detail layout to an HwResourceModel so that its maxPaddingStart and
 * maxPaddingEnd observables set the start and end margins of three content views. Setting the
 * model, a change in either ObservableFloat, or invalidateAll only sets a bit in mDirtyFlags and
 * requests a rebind. executeBindings later takes and clears those bits under the object lock,
 * re-reads just the affected values and reapplies them. Listener slots 0 and 1 are registered
 * again on each pass, so onFieldChange can tell which observable fired.
 */
package com.hihonor.camera.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableFloat;
import androidx.databinding.ViewDataBinding;

import com.hihonor.camera.R;
import com.hihonor.camera2.ui.util.ViewBindingAdapterExt;

public class FragmentPluginDetailBindingImpl extends FragmentPluginDetailBinding  {

    /**
     * sViewsWithIds:视图 ID(android:id) 到绑定数组下标的映射
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Indices 0 to 3 are not listed here; the constructor reads those slots for the root,
     * mboundView3 and two views passed to the parent, and clears their tags.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.progress_bar_layout, 4);
        sViewsWithIds.put(R.id.progress_bar, 5);
        sViewsWithIds.put(R.id.detail_view, 6);
        sViewsWithIds.put(R.id.plugin_detail_icon, 7);
        sViewsWithIds.put(R.id.plugin_detail_title, 8);
        sViewsWithIds.put(R.id.plugin_detail_file_info, 9);
        sViewsWithIds.put(R.id.plugin_rat, 10);
        sViewsWithIds.put(R.id.plugin_download_container, 11);
        sViewsWithIds.put(R.id.cancel_download_container, 12);
        sViewsWithIds.put(R.id.cancel_download_button, 13);
        sViewsWithIds.put(R.id.download_progress_bar, 14);
        sViewsWithIds.put(R.id.download_button, 15);
        sViewsWithIds.put(R.id.plugin_content_scroll, 16);
        sViewsWithIds.put(R.id.introduction_title, 17);
        sViewsWithIds.put(R.id.plugin_detail_introduce, 18);
    }

    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView3;
    /**
     * Bit 0 marks a maxPaddingStart change, bit 1 a maxPaddingEnd change, bit 2 a new model and
     * bit 3 a full refresh; the all-ones start value is overwritten by the invalidateAll call in
     * the constructor.
     */
    private long mDirtyFlags = -1L;

    public FragmentPluginDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        // 19 is the slot array length, one past the highest index, 18, in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }

    /**
     * DataBinding 通过 mapBindings 查找视图，按下标传给父类
     */
    private FragmentPluginDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // 2 is the number of observable listener slots, matching ids 0 and 1 in updateRegistration
        // and onFieldChange. Each slot is cast to the type the parent constructor takes at that
        // position, so a slot holding another view type fails here with ClassCastException.
        super(bindingComponent, root, 2
                ,(android.widget.ImageView) bindings[13]
                , (android.widget.LinearLayout) bindings[12]
                , (android.widget.RelativeLayout) bindings[6]
                , (android.widget.Button) bindings[15]
                , (android.widget.ProgressBar) bindings[14]
                , (android.widget.TextView) bindings[17]
                , (androidx.recyclerview.widget.RecyclerView) bindings[2]
                , (android.widget.ScrollView) bindings[16]
                , (android.widget.RelativeLayout) bindings[1]
                , (android.widget.TextView) bindings[9]
                , (android.widget.ImageView) bindings[7]
                , (android.widget.TextView) bindings[18]
                , (android.widget.TextView) bindings[8]
                , (android.widget.RelativeLayout) bindings[11]
                , (android.widget.RatingBar) bindings[10]
                , (android.widget.ProgressBar) bindings[5]
                , (android.widget.RelativeLayout) bindings[4]
                );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (android.widget.LinearLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.pictureList.setTag(null);
        this.pluginDescription.setTag(null);
        setRootTag(root);
        // Queues the first full pass; with no model set yet, both margins come out as 0f.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts as pending, including one from an observable change; the read
            // uses the same lock as the setters.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing, because 0x8 alone lies in both the 0xd and 0xe masks,
                // so every value is re-read anyway.
                mDirtyFlags = 8;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 3 is the id setHwresource passes to notifyPropertyChanged; any other id returns false
        // and changes nothing, and an id-3 value that is not an HwResourceModel throws
        // ClassCastException.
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
            // Bit 2 makes the next pass read both observables from the new model and register them
            // again, or reset both margins to 0f when the model is null.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the maxPaddingStart observable and slot 1 is maxPaddingEnd, as registered in
        // executeBindings; true asks for a rebind, and unknown slots give false.
        switch (localFieldId) {
            case 0 :
                return onChangeHwresourceMaxPaddingStart((androidx.databinding.ObservableFloat) object, fieldId);
            case 1 :
                return onChangeHwresourceMaxPaddingEnd((androidx.databinding.ObservableFloat) object, fieldId);
        }
        return false;
    }
    private boolean onChangeHwresourceMaxPaddingStart(androidx.databinding.ObservableFloat HwresourceMaxPaddingStart, int fieldId) {
        // fieldId 0 means the whole value changed; bit 0x1 passes the 0xd mask but not 0xe, so
        // only the start margins are redone.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeHwresourceMaxPaddingEnd(androidx.databinding.ObservableFloat HwresourceMaxPaddingEnd, int fieldId) {
        // Bit 0x2 passes 0xe but not 0xd, so only the end margins are redone.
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
            // mDirtyFlags的值在executeBindings()调用后被重置为0L，不会在多次调用中保持不变
            dirtyFlags = mDirtyFlags;
            // Copying and zeroing together under the lock means a change that arrives while the
            // views are updated sets a fresh bit and schedules another pass instead of being lost.
            mDirtyFlags = 0;
        }
        // 解析数据(从ObservableFloat 中解开)
        com.hihonor.camera2.ui.model.HwResourceModel hwresource = mHwresource;
        ObservableFloat hwresourceMaxPaddingStart = null;
        float hwresourceMaxPaddingStartOldofroot0hwresourceMaxPaddingStart = 0f;
        ObservableFloat hwresourceMaxPaddingEnd = null;
        float hwresourceMaxPaddingEndGet = 0f;
        // 0xd covers bits 0, 2 and 3, and 0xe covers bits 1, 2 and 3, so a new model or a full
        // refresh reads both values while an observable change reads only its own. Example:
        // dirtyFlags 0x2 gives 0x2 & 0xd = 0, so the start block is skipped.
        if ((dirtyFlags & 0xfL) != 0) {
            if ((dirtyFlags & 0xdL) != 0) {
                // read Hwresource.maxPaddingStart
                hwresourceMaxPaddingStart = ((hwresource != null) ? hwresource.getMaxPaddingStart() : null);
                // Registering on every pass moves slot 0 to whichever ObservableFloat the current
                // model returns, or to none when the model is null.
                updateRegistration(0, hwresourceMaxPaddingStart);
                // read Hwresource.maxPaddingStart.get()
                hwresourceMaxPaddingStartOldofroot0hwresourceMaxPaddingStart = ((hwresourceMaxPaddingStart != null) ? hwresourceMaxPaddingStart.get() : 0f);
            }
            if ((dirtyFlags & 0xeL) != 0) {
                // read Hwresource.maxPaddingEnd
                hwresourceMaxPaddingEnd = ((hwresource != null) ? hwresource.getMaxPaddingEnd() : null);
                updateRegistration(1, hwresourceMaxPaddingEnd);
                // read Hwresource.maxPaddingEnd.get()
                if (hwresourceMaxPaddingEnd != null) {
                    // Without a model or observable, the end value stays at its 0f default.
                    hwresourceMaxPaddingEndGet = hwresourceMaxPaddingEnd.get();
                }
            }
        }
        // 将 maxPaddingStart / maxPaddingEnd 作为外边距应用到内容视图
        if ((dirtyFlags & 0xdL) != 0) {
            // All three views take the same start value, and the end block below does the same
            // with the end value.
            ViewBindingAdapterExt.setMarginStart(this.mboundView3, hwresourceMaxPaddingStartOldofroot0hwresourceMaxPaddingStart);
            ViewBindingAdapterExt.setMarginStart(this.pictureList, hwresourceMaxPaddingStartOldofroot0hwresourceMaxPaddingStart);
            ViewBindingAdapterExt.setMarginStart(this.pluginDescription, hwresourceMaxPaddingStartOldofroot0hwresourceMaxPaddingStart);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            ViewBindingAdapterExt.setMarginEnd(this.mboundView3, hwresourceMaxPaddingEndGet);
            ViewBindingAdapterExt.setMarginEnd(this.pictureList, hwresourceMaxPaddingEndGet);
            ViewBindingAdapterExt.setMarginEnd(this.pluginDescription, hwresourceMaxPaddingEndGet);
        }
    }
}
