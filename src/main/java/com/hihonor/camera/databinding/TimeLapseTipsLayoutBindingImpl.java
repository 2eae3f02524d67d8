/*
 * Sizes and positions the time-lapse tips container from the ui model's tab bar rectangle: the
 * container's height becomes the rectangle's height and its top margin the rectangle's top.
 * setUiModel and changes to the observed rectangle field set dirty bits and request a rebind.
 * executeBindings then snapshots and clears those bits, re-reads model, field and rectangle,
 * re-registers the field in observer slot 0, and applies both values. All three flags lead to the
 * same single recalculation.
 */
package com.hihonor.camera.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TimeLapseTipsLayoutBindingImpl extends TimeLapseTipsLayoutBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Id-tagged views take slots 5 to 7. Slot 0 is the root, slot 1 the tips container and
        // slots 2 to 4 three inner rows, which is why mapBindings is given 8 entries.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.hihonor.camera.R.id.text_interval, 5);
        sViewsWithIds.put(com.hihonor.camera.R.id.text_record_duration, 6);
        sViewsWithIds.put(com.hihonor.camera.R.id.text_real_duration, 7);
    }
    @NonNull
    private final com.hihonor.camera2.ui.menu.list.TimeLapseTipsView mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView2;
    @NonNull
    private final android.widget.LinearLayout mboundView3;
    @NonNull
    private final android.widget.LinearLayout mboundView4;

    public TimeLapseTipsLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private TimeLapseTipsLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot is reserved, for the tab bar rectangle field. Slot 7
        // (text_real_duration) is passed before slot 6 because the base constructor takes the
        // real-duration view second.
        super(bindingComponent, root, 1
            , (android.view.View) bindings[5]
            , (android.view.View) bindings[7]
            , (android.view.View) bindings[6]
            , (android.widget.LinearLayout) bindings[1]
            );
        this.mboundView0 = (com.hihonor.camera2.ui.menu.list.TimeLapseTipsView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.LinearLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        // After mapping, the tags on the root, the inner rows and the container are cleared, so
        // the views keep no binding tag.
        this.timeLapseTipsLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the invalidate-all bit. executeBindings tests mask 0x7, so this bit alone
                // forces a full recalculation.
                mDirtyFlags = 0x4L;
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
        // Id 16 is the uiModel variable, the same id setUiModel reports through
        // notifyPropertyChanged. Any other id is rejected with false.
        if (16 == variableId) {
            setUiModel((com.hihonor.camera2.ui.model.BaseUiModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setUiModel(@Nullable com.hihonor.camera2.ui.model.BaseUiModel UiModel) {
        this.mUiModel = UiModel;
        synchronized(this) {
            // 0x2 marks the model itself as changed, which forces the rectangle field to be read
            // again from the new model.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the only observed field; it is registered in executeBindings.
                return onChangeUiModelTabBarRect((androidx.databinding.ObservableField<android.graphics.Rect>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeUiModelTabBarRect(androidx.databinding.ObservableField<android.graphics.Rect> UiModelTabBarRect, int fieldId) {
        // Field id 0 is the whole-value change an ObservableField reports on set. Only that id
        // sets flag 0x1 and returns true, so a rebind is scheduled.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are copied and cleared under the lock, so changes arriving during the pass set
            // fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.hihonor.camera2.ui.model.BaseUiModel uiModel = mUiModel;
        android.graphics.Rect uiModelTabBarRectGet = null;
        int uiModelTabBarRectGetTop = 0;
        int uiModelTabBarRectGetBottomUiModelTabBarRectGetTop = 0;
        androidx.databinding.ObservableField<android.graphics.Rect> uiModelTabBarRect = null;

        if ((dirtyFlags & 0x7L) != 0) {
                if (uiModel != null) {
                    // read uiModel.tabBarRect
                    uiModelTabBarRect = uiModel.getTabBarRect();
                }
                // Registering here, even with null, moves the listener to the current model's
                // field. A null model or field leaves slot 0 unobserved.
                updateRegistration(0, uiModelTabBarRect);

                if (uiModelTabBarRect != null) {
                    // read uiModel.tabBarRect.get()
                    uiModelTabBarRectGet = uiModelTabBarRect.get();
                }

                // A missing model, field or rectangle leaves both values at 0, giving the
                // container zero height and zero top margin. Example: top 120 and bottom 300 give
                // height 180 and margin 120.
                if (uiModelTabBarRectGet != null) {
                    // read uiModel.tabBarRect.get().top
                    uiModelTabBarRectGetTop = uiModelTabBarRectGet.top;
                    // read uiModel.tabBarRect.get().bottom - uiModel.tabBarRect.get().top
                    uiModelTabBarRectGetBottomUiModelTabBarRectGetTop = uiModelTabBarRectGet.height();
                }
        }
        // Both setters run together because every flag feeds both values.
        if ((dirtyFlags & 0x7L) != 0) {
                com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setLayoutHeight(this.timeLapseTipsLayout, uiModelTabBarRectGetBottomUiModelTabBarRectGetTop);
                com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setMarginTop(this.timeLapseTipsLayout, uiModelTabBarRectGetTop);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): uiModel.tabBarRect
        flag 1 (0x2L): uiModel
        flag 2 (0x4L): invalidate all
    flag mapping end*/
}
