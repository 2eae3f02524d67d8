/*
 * Binds a layout whose root RelativeLayout holds a ProMenuLayout and an included
 * pro_menu_view_layout to one ViewLayoutInfo variable, whose nine ObservableField values drive
 * alpha, scale, layout direction, size and margins. Setting the variable, or a change in any
 * observed field, sets a bit in mDirtyFlags and requests a rebind. executeBindings then takes and
 * clears those bits, re-reads and re-registers only the dirty fields, and applies them to the
 * views. It passes the same ViewLayoutInfo to the included binding and runs that binding last.
 * invalidateAll, hasPendingBindings and setLifecycleOwner also reach the included binding, so the
 * two behave as one unit.
 */
package com.hihonor.camera.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.uiservice.ViewLayoutInfo;
import com.hihonor.camera2.ui.container.ProMenuLayout;
import com.hihonor.camera2.ui.util.ViewBindingAdapterExt;

public class ProMenuLayoutBindingImpl extends ProMenuLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Sized for the three bound objects this binding maps; the root (index 0) includes
        // pro_menu_view_layout, whose binding lands in slot 2 of the bindings array.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, 
            new String[] {"pro_menu_view_layout"},
            new int[] {2},
            new int[] {R.layout.pro_menu_view_layout});
        // No views are looked up by plain id; every bound object comes from the layout's binding
        // tags.
        sViewsWithIds = null;
    }
    /**
     * Binding of the included layout, read from bindings[2]; this class forwards invalidation,
     * lifecycle owner, the ViewLayoutInfo and execution to it.
     */
    @Nullable
    private final ProMenuViewLayoutBinding mboundView2;

    public ProMenuLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree and returns a three-slot array: the root
        // RelativeLayout, the ProMenuLayout and the included binding.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ProMenuLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Nine local field slots, one per ObservableField of ViewLayoutInfo, matching ids 0 to 8
        // in onFieldChange and updateRegistration.
        super(bindingComponent, root, 9
            , (RelativeLayout) bindings[0]
            , (ProMenuLayout) bindings[1]
            );
        this.mboundView2 = (ProMenuViewLayoutBinding) bindings[2];
        // Registers the included binding as a child, so its rebind requests go through this
        // binding.
        setContainedBinding(this.mboundView2);
        // Clears the binding tags the inflater left on these views now that they are mapped.
        this.proMenuBarHolder.setTag(null);
        this.proMenuLayout.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first executeBindings applies every value.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing because 0x400 alone is enough: every mask in
                // executeBindings from 0x601 to 0x700 contains 0x400, so each read and each view
                // update runs.
                mDirtyFlags = 0x400L;
        }
        // The included binding keeps its own dirty flags, so it must be invalidated separately.
        mboundView2.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Bindings are pending if either this binding or the included one still has dirty flags.
        if (mboundView2.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 19 is the id of the viewLayoutInfo variable, the same id the included binding accepts;
        // any other id returns false to tell the caller it was not handled.
        if (19 == variableId) {
            setViewLayoutInfo((ViewLayoutInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewLayoutInfo(@Nullable ViewLayoutInfo viewLayoutInfo) {
        this.mViewLayoutInfo = viewLayoutInfo;
        synchronized(this) {
            // 0x200 marks the whole object as replaced; every per-field mask also contains 0x200,
            // so all nine fields are re-read and re-registered against the new object.
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        mboundView2.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration in executeBindings; slot n sets
        // dirty bit 1 << n, from 0x1 for marginTop to 0x100 for marginBottom.
        switch (localFieldId) {
            case 0 :
                return onChangeViewLayoutInfoMarginTop((ObservableField) object, fieldId);
            case 1 :
                return onChangeViewLayoutInfoMarginLeft((ObservableField) object, fieldId);
            case 2 :
                return onChangeViewLayoutInfoScale((ObservableField) object, fieldId);
            case 3 :
                return onChangeViewLayoutInfoWidth((ObservableField) object, fieldId);
            case 4 :
                return onChangeViewLayoutInfoAlpha((ObservableField) object, fieldId);
            case 5 :
                return onChangeViewLayoutInfoLayoutDirection((ObservableField) object, fieldId);
            case 6 :
                return onChangeViewLayoutInfoHeight((ObservableField) object, fieldId);
            case 7 :
                return onChangeViewLayoutInfoMarginRight((ObservableField) object, fieldId);
            case 8 :
                return onChangeViewLayoutInfoMarginBottom((ObservableField) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewLayoutInfoMarginTop(ObservableField<Integer> viewLayoutInfoMarginTop, int fieldId) {
        // Only fieldId 0, which an ObservableField reports when its value is set, marks margin top
        // dirty; returning true asks the framework to schedule a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewLayoutInfoMarginLeft(ObservableField<Integer> viewLayoutInfoMarginLeft, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewLayoutInfoScale(ObservableField<Float> viewLayoutInfoScale, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewLayoutInfoWidth(ObservableField<Integer> viewLayoutInfoWidth, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewLayoutInfoAlpha(ObservableField<Float> viewLayoutInfoAlpha, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewLayoutInfoLayoutDirection(ObservableField<Integer> viewLayoutInfoLayoutDirection, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewLayoutInfoHeight(ObservableField<Integer> viewLayoutInfoHeight, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewLayoutInfoMarginRight(ObservableField<Integer> viewLayoutInfoMarginRight, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewLayoutInfoMarginBottom(ObservableField<Integer> viewLayoutInfoMarginBottom, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Taking and clearing the flags under the lock means a change that arrives during binding
        // sets fresh bits and schedules another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults stay in place for fields that are not dirty, whose values are then not
        // applied, and for a null ViewLayoutInfo or field, since safeUnbox turns null into 0.
        int viewLayoutInfoMarginTopGet = 0;
        int viewLayoutInfoHeightGet = 0;
        float viewLayoutInfoAlphaGet = 0;
        int viewLayoutInfoMarginBottomGet = 0;
        int viewLayoutInfoLayoutDirectionGet = 0;
        ObservableField<Integer> viewLayoutInfoMarginTop = null;
        int viewLayoutInfoMarginLeftGet = 0;
        int viewLayoutInfoWidthGet = 0;
        ObservableField<Float> viewLayoutInfoScale = null;
        int viewLayoutInfoMarginRightGet = 0;
        ObservableField<Float> viewLayoutInfoAlpha = null;
        float viewLayoutInfoScaleGet = 0;
        ObservableField<Integer> viewLayoutInfoMarginBottom = null;
        ObservableField<Integer> viewLayoutInfoLayoutDirection = null;
        ObservableField<Integer> viewLayoutInfoMarginLeft = null;
        ViewLayoutInfo viewLayoutInfo = mViewLayoutInfo;
        ObservableField<Integer> viewLayoutInfoWidth = null;
        ObservableField<Integer> viewLayoutInfoHeight = null;
        ObservableField<Integer> viewLayoutInfoMarginRight = null;

        // 0x7ff is the union of all eleven flag bits, so this skips all reads when nothing is
        // dirty.
        if ((dirtyFlags & 0x7ffL) != 0) {


            // Mask 0x601 is the marginTop bit plus the whole-object and invalidate-all bits.
            // Example: if only marginLeft changed, dirtyFlags is 0x2; 0x2 & 0x601 is 0, so this
            // block is skipped, while 0x2 & 0x602 is 0x2, so only the marginLeft block runs.
            if ((dirtyFlags & 0x601L) != 0) {
                    // read viewLayoutInfo != null ? viewLayoutInfo.marginTop : null
                    viewLayoutInfoMarginTop = (viewLayoutInfo != null) ? viewLayoutInfo.getMarginTop() : null;

                    // Moves the slot 0 listener to the current marginTop field, so a field left
                    // behind by a replaced ViewLayoutInfo stops triggering rebinds; a null field
                    // leaves the slot unregistered.
                    updateRegistration(0, viewLayoutInfoMarginTop);


                    // read viewLayoutInfo.marginTop.get()
                    viewLayoutInfoMarginTopGet = ViewDataBinding.safeUnbox((viewLayoutInfoMarginTop != null) ? viewLayoutInfoMarginTop.get() : null);
            }
            if ((dirtyFlags & 0x602L) != 0) {
                    // read viewLayoutInfo != null ? viewLayoutInfo.marginLeft : null
                    viewLayoutInfoMarginLeft = (viewLayoutInfo != null) ? viewLayoutInfo.getMarginLeft() : null;

                    // Same pattern as marginTop, on slot 1; a null field or object reads as 0.
                    updateRegistration(1, viewLayoutInfoMarginLeft);


                    // read viewLayoutInfo.marginLeft.get()
                    viewLayoutInfoMarginLeftGet = ViewDataBinding.safeUnbox((viewLayoutInfoMarginLeft != null) ? viewLayoutInfoMarginLeft.get() : null);
            }
            if ((dirtyFlags & 0x604L) != 0) {
                    // read viewLayoutInfo != null ? viewLayoutInfo.scale : null
                    viewLayoutInfoScale = (viewLayoutInfo != null) ? viewLayoutInfo.getScale() : null;

                    // Slot 2 watches scale, which unboxes to 0f when absent.
                    updateRegistration(2, viewLayoutInfoScale);


                    // read viewLayoutInfo.scale.get()
                    viewLayoutInfoScaleGet = ViewDataBinding.safeUnbox((viewLayoutInfoScale != null) ? viewLayoutInfoScale.get() : null);
            }
            if ((dirtyFlags & 0x608L) != 0) {
                    // read viewLayoutInfo != null ? viewLayoutInfo.width : null
                    viewLayoutInfoWidth = (viewLayoutInfo != null) ? viewLayoutInfo.getWidth() : null;

                    updateRegistration(3, viewLayoutInfoWidth);


                    // read viewLayoutInfo.width.get()
                    viewLayoutInfoWidthGet = ViewDataBinding.safeUnbox((viewLayoutInfoWidth != null) ? viewLayoutInfoWidth.get() : null);
            }
            if ((dirtyFlags & 0x610L) != 0) {
                    // read viewLayoutInfo != null ? viewLayoutInfo.alpha : null
                    viewLayoutInfoAlpha = (viewLayoutInfo != null) ? viewLayoutInfo.getAlpha() : null;

                    updateRegistration(4, viewLayoutInfoAlpha);


                    // read viewLayoutInfo.alpha.get()
                    viewLayoutInfoAlphaGet = ViewDataBinding.safeUnbox((viewLayoutInfoAlpha != null) ? viewLayoutInfoAlpha.get() : null);
            }
            // Layout direction read here feeds both views below, under the API 17 guard.
            if ((dirtyFlags & 0x620L) != 0) {


                    // read viewLayoutInfo != null ? viewLayoutInfo.layoutDirection : null
                    viewLayoutInfoLayoutDirection = (viewLayoutInfo != null) ? viewLayoutInfo.getLayoutDirection() : null;

                    updateRegistration(5, viewLayoutInfoLayoutDirection);


                    // read viewLayoutInfo.layoutDirection.get()
                    viewLayoutInfoLayoutDirectionGet = ViewDataBinding.safeUnbox((viewLayoutInfoLayoutDirection != null) ? viewLayoutInfoLayoutDirection.get() : null);
            }
            if ((dirtyFlags & 0x640L) != 0) {
                    // read viewLayoutInfo != null ? viewLayoutInfo.height : null
                    viewLayoutInfoHeight = (viewLayoutInfo != null) ? viewLayoutInfo.getHeight() : null;

                    updateRegistration(6, viewLayoutInfoHeight);


                    // read viewLayoutInfo.height.get()
                    viewLayoutInfoHeightGet = ViewDataBinding.safeUnbox((viewLayoutInfoHeight != null) ? viewLayoutInfoHeight.get() : null);
            }
            if ((dirtyFlags & 0x680L) != 0) {
                    // read viewLayoutInfo != null ? viewLayoutInfo.marginRight : null
                    viewLayoutInfoMarginRight = (viewLayoutInfo != null) ? viewLayoutInfo.getMarginRight() : null;

                    updateRegistration(7, viewLayoutInfoMarginRight);


                    // read viewLayoutInfo.marginRight.get()
                    viewLayoutInfoMarginRightGet = ViewDataBinding.safeUnbox((viewLayoutInfoMarginRight != null) ? viewLayoutInfoMarginRight.get() : null);
            }
            if ((dirtyFlags & 0x700L) != 0) {
                    // read viewLayoutInfo != null ? viewLayoutInfo.marginBottom : null
                    viewLayoutInfoMarginBottom = (viewLayoutInfo != null) ? viewLayoutInfo.getMarginBottom() : null;

                    updateRegistration(8, viewLayoutInfoMarginBottom);


                    // read viewLayoutInfo.marginBottom.get()
                    viewLayoutInfoMarginBottomGet = ViewDataBinding.safeUnbox((viewLayoutInfoMarginBottom != null) ? viewLayoutInfoMarginBottom.get() : null);
            }
        }
        // Only a new ViewLayoutInfo or a full invalidation reaches here; the included binding and
        // align both receive the object as it is, which may be null.
        if ((dirtyFlags & 0x600L) != 0) {

            this.mboundView2.setViewLayoutInfo(viewLayoutInfo);
            ViewLayoutInfo.align(this.proMenuLayout, viewLayoutInfo);
        }
        if ((dirtyFlags & 0x610L) != 0) {

            // View alpha needs API 11, hence the check on the build SDK level.
            if (getBuildSdkInt() >= 11) {

                // Alpha is applied only to the holder, which also fades the ProMenuLayout inside
                // it.
                this.proMenuBarHolder.setAlpha(viewLayoutInfoAlphaGet);
            }
        }
        if ((dirtyFlags & 0x620L) != 0) {

            // setLayoutDirection needs API 17; on older levels the value is read but not applied.
            if (getBuildSdkInt() >= 17) {

                this.proMenuBarHolder.setLayoutDirection(viewLayoutInfoLayoutDirectionGet);
                this.proMenuLayout.setLayoutDirection(viewLayoutInfoLayoutDirectionGet);
            }
        }
        if ((dirtyFlags & 0x604L) != 0) {

            // Scale is applied to both axes of both views, so the ProMenuLayout is scaled again
            // inside the already scaled holder.
            if (getBuildSdkInt() >= 11) {

                this.proMenuBarHolder.setScaleX(viewLayoutInfoScaleGet);
                this.proMenuBarHolder.setScaleY(viewLayoutInfoScaleGet);
                this.proMenuLayout.setScaleX(viewLayoutInfoScaleGet);
                this.proMenuLayout.setScaleY(viewLayoutInfoScaleGet);
            }
        }
        if ((dirtyFlags & 0x608L) != 0) {

            // Size and margins are applied only to the ProMenuLayout; each setter runs just when
            // its own bit or a whole-object bit is dirty, and gets 0 for a missing value.
            ViewBindingAdapterExt.setLayoutWidth(this.proMenuLayout, viewLayoutInfoWidthGet);
        }
        if ((dirtyFlags & 0x640L) != 0) {

            ViewBindingAdapterExt.setLayoutHeight(this.proMenuLayout, viewLayoutInfoHeightGet);
        }
        if ((dirtyFlags & 0x700L) != 0) {

            ViewBindingAdapterExt.setMarginBottom(this.proMenuLayout, viewLayoutInfoMarginBottomGet);
        }
        if ((dirtyFlags & 0x602L) != 0) {

            ViewBindingAdapterExt.setMarginLeft(this.proMenuLayout, viewLayoutInfoMarginLeftGet);
        }
        if ((dirtyFlags & 0x680L) != 0) {

            ViewBindingAdapterExt.setMarginRight(this.proMenuLayout, viewLayoutInfoMarginRightGet);
        }
        if ((dirtyFlags & 0x601L) != 0) {

            ViewBindingAdapterExt.setMarginTop(this.proMenuLayout, viewLayoutInfoMarginTopGet);
        }
        executeBindingsOn(mboundView2);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewLayoutInfo.marginTop
        flag 1 (0x2L): viewLayoutInfo.marginLeft
        flag 2 (0x4L): viewLayoutInfo.scale
        flag 3 (0x8L): viewLayoutInfo.width
        flag 4 (0x10L): viewLayoutInfo.alpha
        flag 5 (0x20L): viewLayoutInfo.layoutDirection
        flag 6 (0x40L): viewLayoutInfo.height
        flag 7 (0x80L): viewLayoutInfo.marginRight
        flag 8 (0x100L): viewLayoutInfo.marginBottom
        flag 9 (0x200L): viewLayoutInfo
        flag 10 (0x400L): invalidate all
    flag mapping end*/
}
