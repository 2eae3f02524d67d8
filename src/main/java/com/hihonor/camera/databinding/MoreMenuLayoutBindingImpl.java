/*
 * Connects the more-menu layout to a BaseUiModel. It sizes moreMenuItemBar from the height of the
 * model's observable tab-bar rectangle and offsets its top from the container rectangle the model
 * returns. setUiModel and changes to the ObservableField from getTabBarRect set bits in
 * mDirtyFlags and request a rebind. executeBindings reads and clears those bits under the lock and
 * recomputes only the values whose mask matches. Location and style are stored for the getters but
 * set no bits, so executeBindings never reads them.
 */
package com.hihonor.camera.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.UiStyle;

@SuppressWarnings("unused")
public class MoreMenuLayoutBindingImpl extends MoreMenuLayoutBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots 2 to 10 are located by view id; slots 0 and 1 (moreMenu and moreMenuItemBar) come
        // from binding tags, which the constructor then clears.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.more_menu_bubble_tip, 2);
        sViewsWithIds.put(R.id.btn_more_menu_download, 3);
        sViewsWithIds.put(R.id.btn_more_menu_edit, 4);
        sViewsWithIds.put(R.id.btn_more_menu_info, 5);
        sViewsWithIds.put(R.id.lyt_more_menu_recycler_view, 6);
        sViewsWithIds.put(R.id.more_menu_viewpager, 7);
        sViewsWithIds.put(R.id.more_menu_viewpager_points, 8);
        sViewsWithIds.put(R.id.more_menu_empty_tip_holder, 9);
        sViewsWithIds.put(R.id.more_menu_empty_tip, 10);
    }

    public MoreMenuLayoutBindingImpl(@Nullable DataBindingComponent setup, @NonNull View root) {
        this(setup, root, ViewDataBinding.mapBindings(setup, root, 11, sIncludes, sViewsWithIds));
    }
    private MoreMenuLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot is enough, since only the tab-bar ObservableField is registered, in
        // slot 0.
        super(bindingComponent, root, 1
            , (com.hihonor.camera2.ui.element.RotateImageView) bindings[3]
            , (com.hihonor.camera2.ui.element.RotateImageView) bindings[4]
            , (com.hihonor.camera2.ui.element.RotateImageView) bindings[5]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.view.View) bindings[2]
            , (com.hihonor.camera2.commonui.RotateTextView) bindings[10]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[1]
            , (com.hihonor.uikit.phone.hwviewpager.widget.HwViewPager) bindings[7]
            , (com.hihonor.uikit.phone.hwdotspageindicator.widget.HwDotsPageIndicator) bindings[8]
            );
        this.moreMenu.setTag(null);
        this.moreMenuItemBar.setTag(null);
        setRootTag(root);
        // Replaces the all-ones starting value of mDirtyFlags with the invalidate-all bit 0x10 and
        // schedules the first bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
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
    @SuppressWarnings("unchecked")
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Three variable ids are accepted and routed to their setters; any other id returns false.
        if (11 == variableId) {
            setLocation((com.hihonor.camera2.api.uiservice.Location) variable);
        }
        else if (16 == variableId) {
            setUiModel((com.hihonor.camera2.ui.model.BaseUiModel) variable);
        }
        else if (14 == variableId) {
            setStyle((com.hihonor.camera2.api.uiservice.UiStyle) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setLocation(@Nullable com.hihonor.camera2.api.uiservice.Location Location) {
        // Stores the value only. No dirty bit, notification or rebind follows, and executeBindings
        // does not read mLocation.
        this.mLocation = Location;
    }

    @Override
    public void setStyle(@Nullable com.hihonor.camera2.api.uiservice.UiStyle Style) {
        // Like setLocation, this stores the value only and triggers no rebind.
        this.mStyle = Style;
    }

    @Override
    public void setUiModel(@Nullable com.hihonor.camera2.ui.model.BaseUiModel UiModel) {
        this.mUiModel = UiModel;
        synchronized(this) {
            // Bit 0x4 lies in both masks in executeBindings, so a new model recomputes the height
            // and the top margin and re-registers the tab-bar observable.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 only ever holds the ObservableField<Rect> registered in executeBindings,
                // which the unchecked cast relies on.
                return onChangeUiModelTabBarRect((androidx.databinding.ObservableField<android.graphics.Rect>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeUiModelTabBarRect(androidx.databinding.ObservableField<android.graphics.Rect> UiModelTabBarRect, int fieldId) {
        // Only field id 0 sets bit 0x1; returning true lets the base class schedule a rebind.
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.hihonor.camera2.ui.model.BaseUiModel uiModel = mUiModel;
        int uiModelTabBarRectHeight = 0;
        int uiModelContainerRectTop = 0;
        android.graphics.Rect uiModelContainerRect = null;
        androidx.databinding.ObservableField<android.graphics.Rect> uiModelTabBarRect = null;
        android.graphics.Rect uiModelTabBarRectGet = null;

        // 0x15 covers the tab-bar bit, the model bit and invalidate-all. Example: the rect changes
        // from (0,100,1080,250) to (0,100,1080,300), leaving only 0x1. Since 0x1 & 0x15 is
        // non-zero, the height is re-read as 300 - 100 = 200.
        if ((dirtyFlags & 0x15L) != 0) {



                if (uiModel != null) {
                    // read uiModel.tabBarRect
                    uiModelTabBarRect = uiModel.getTabBarRect();
                }
                // Moves the slot-0 listener to the model's current observable, or removes it when
                // the model or observable is null.
                updateRegistration(0, uiModelTabBarRect);


                if (uiModelTabBarRect != null) {
                    // read uiModel.tabBarRect.get()
                    uiModelTabBarRectGet = uiModelTabBarRect.get();
                }


                // A null model, observable or rectangle leaves the height at its default 0.
                if (uiModelTabBarRectGet != null) {
                    // read uiModel.tabBarRect.get().height()
                    uiModelTabBarRectHeight = uiModelTabBarRectGet.height();
                }
        }
        // 0x14 omits the tab-bar bit, so in the example above 0x1 & 0x14 is 0 and getContainerRect
        // is not called again. The container rectangle is not observed; it is refreshed only when
        // the model is set or everything is invalidated.
        if ((dirtyFlags & 0x14L) != 0) {

                if (uiModel != null) {
                    // read uiModel.getContainerRect(com.hihonor.camera2.api.uiservice.UiStyle.PHONE,com.hihonor.camera2.api.uiservice.Location.TAB_BAR,0)
                    uiModelContainerRect = uiModel.getContainerRect(UiStyle.PHONE, Location.TAB_BAR, 0);
                }


                if (uiModelContainerRect != null) {
                    // read uiModel.getContainerRect(com.hihonor.camera2.api.uiservice.UiStyle.PHONE,com.hihonor.camera2.api.uiservice.Location.TAB_BAR,0).top
                    uiModelContainerRectTop = uiModelContainerRect.top;
                }
        }
        if ((dirtyFlags & 0x15L) != 0) {

            // The setter runs under the same mask as the read, so a height left at 0 by a null
            // model is still passed on.
            com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setLayoutHeight(this.moreMenuItemBar, uiModelTabBarRectHeight);
        }
        if ((dirtyFlags & 0x14L) != 0) {

            // A null model or container rectangle passes a top value of 0.
            com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setMarginTop(this.moreMenuItemBar, uiModelContainerRectTop);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): uiModel.tabBarRect
        flag 2 (0x4L): uiModel
        flag 4 (0x10L): invalidate all
    flag mapping end*/
}
