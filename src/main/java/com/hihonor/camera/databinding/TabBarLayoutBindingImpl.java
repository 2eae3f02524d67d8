/*
 * Applies a ViewLayoutInfo to the tab bar: nine observable fields drive lytTabBar's width, height
 * and margins and tabBarHolder's alpha, layout direction and scale, and replacing the whole object
 * also realigns lytTabBar. Each observable owns one listener slot and one dirty bit (0x1 to
 * 0x100); replacing the object sets 0x200 and invalidateAll sets 0x400. executeBindings tests each
 * property against its own bit OR 0x600, re-reads only what is dirty, re-registers listeners and
 * applies the results. Flag access is done under the instance lock.
 */
package com.hihonor.camera.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.hihonor.camera.R;

public class TabBarLayoutBindingImpl extends TabBarLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only two ids are listed: lytTabBar in slot 1 and the root in slot 0 carry bound values, so
     * mapBindings finds them without an id entry.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.lyt_tab_bar_items, 2);
        sViewsWithIds.put(R.id.lyt_tab_bar_flash_options, 3);
    }

    public TabBarLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private TabBarLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 9 gives listener slots 0 to 8, one for each observable of
        // ViewLayoutInfo, and these match the updateRegistration indexes in executeBindings.
        super(bindingComponent, root, 9
            , (com.hihonor.camera2.uiservice.widget.ex.RelativeLayoutEx) bindings[1]
            , (com.hihonor.camera2.uiservice.widget.ex.LinearLayoutEx) bindings[3]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[0]
            );
        // Both views that receive bound values have their tags cleared after mapping.
        this.lytTabBar.setTag(null);
        this.tabBarHolder.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting 0x400 alone makes every mask in executeBindings match, including the
                // 0x600 test that runs align, so the first pass applies every property.
                mDirtyFlags = 0x400L;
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
        // Variable id 19 is the only one accepted; any other id returns false and changes nothing.
        if (19 == variableId) {
            setViewLayoutInfo((com.hihonor.camera2.api.uiservice.ViewLayoutInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewLayoutInfo(@Nullable com.hihonor.camera2.api.uiservice.ViewLayoutInfo ViewLayoutInfo) {
        this.mViewLayoutInfo = ViewLayoutInfo;
        synchronized(this) {
            // 0x200 is part of every property mask (each mask includes 0x600), so a new
            // ViewLayoutInfo re-reads all nine fields, re-registers all nine listeners and calls
            // align.
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot-to-property order is marginTop, marginLeft, scale, width, alpha, layoutDirection,
        // height, marginRight, marginBottom; it must stay the same as the updateRegistration
        // indexes in executeBindings and the bits set by each handler.
        switch (localFieldId) {
            case 0 :
                return onChangeViewLayoutInfoMarginTop(((androidx.databinding.ObservableField<java.lang.Integer>) object), fieldId);
            case 1 :
                return onChangeViewLayoutInfoMarginLeft(((androidx.databinding.ObservableField<java.lang.Integer>) object), fieldId);
            case 2 :
                return onChangeViewLayoutInfoScale(((androidx.databinding.ObservableField<java.lang.Float>) object), fieldId);
            case 3 :
                return onChangeViewLayoutInfoWidth(((androidx.databinding.ObservableField<java.lang.Integer>) object), fieldId);
            case 4 :
                return onChangeViewLayoutInfoAlpha(((androidx.databinding.ObservableField<java.lang.Float>) object), fieldId);
            case 5 :
                return onChangeViewLayoutInfoLayoutDirection(((androidx.databinding.ObservableField<java.lang.Integer>) object), fieldId);
            case 6 :
                return onChangeViewLayoutInfoHeight(((androidx.databinding.ObservableField<java.lang.Integer>) object), fieldId);
            case 7 :
                return onChangeViewLayoutInfoMarginRight(((androidx.databinding.ObservableField<java.lang.Integer>) object), fieldId);
            case 8 :
                return onChangeViewLayoutInfoMarginBottom(((androidx.databinding.ObservableField<java.lang.Integer>) object), fieldId);
        }
        return false;
    }
    private boolean onChangeViewLayoutInfoMarginTop(androidx.databinding.ObservableField<java.lang.Integer> ViewLayoutInfoMarginTop, int fieldId) {
        // Each handler follows the same rule: only fieldId 0 sets its bit and returns true; other
        // ids return false, so no rebind is triggered.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewLayoutInfoMarginLeft(androidx.databinding.ObservableField<java.lang.Integer> ViewLayoutInfoMarginLeft, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x2 is matched only by the 0x602 mask, so a change to marginLeft alone
                    // re-reads that one field and calls only setMarginLeft.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewLayoutInfoScale(androidx.databinding.ObservableField<java.lang.Float> ViewLayoutInfoScale, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Scale uses bit 0x4; the 0x604 branch applies it to both scale axes of the
                    // holder.
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewLayoutInfoWidth(androidx.databinding.ObservableField<java.lang.Integer> ViewLayoutInfoWidth, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewLayoutInfoAlpha(androidx.databinding.ObservableField<java.lang.Float> ViewLayoutInfoAlpha, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Alpha uses bit 0x10 and affects only tabBarHolder, not lytTabBar.
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewLayoutInfoLayoutDirection(androidx.databinding.ObservableField<java.lang.Integer> ViewLayoutInfoLayoutDirection, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Layout direction uses bit 0x20 and is applied to tabBarHolder.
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
    private boolean onChangeViewLayoutInfoMarginRight(androidx.databinding.ObservableField<java.lang.Integer> ViewLayoutInfoMarginRight, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewLayoutInfoMarginBottom(androidx.databinding.ObservableField<java.lang.Integer> ViewLayoutInfoMarginBottom, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // marginBottom uses the highest field bit, 0x100, which is why its mask is
                    // 0x700.
                    mDirtyFlags |= 0x100L;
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
            // The snapshot and reset happen together under the lock, so a field change that
            // arrives during this pass sets new bits for the following pass.
            mDirtyFlags = 0;
        }
        com.hihonor.camera2.api.uiservice.ViewLayoutInfo viewLayoutInfo = mViewLayoutInfo;
        java.lang.Integer viewLayoutInfoMarginTopJavaLangIntegerGet = null;
        androidx.databinding.ObservableField<java.lang.Integer> viewLayoutInfoMarginTop = null;
        androidx.databinding.ObservableField<java.lang.Integer> viewLayoutInfoMarginLeft = null;
        androidx.databinding.ObservableField<java.lang.Float> viewLayoutInfoScale = null;
        float viewLayoutInfoScaleJavaLangFloatGet = 0f;
        androidx.databinding.ObservableField<java.lang.Integer> viewLayoutInfoMarginBottom = null;
        int viewLayoutInfoMarginLeftJavaLangIntegerGetInt0 = 0;
        java.lang.Integer viewLayoutInfoWidthJavaLangIntegerGet = null;
        java.lang.Float viewLayoutInfoAlphaJavaLangFloatGet = null;
        int viewLayoutInfoLayoutDirectionJavaLangIntegerGetInt = 0;
        int viewLayoutInfoHeightJavaLangIntegerGetInt = 0;
        int viewLayoutInfoMarginRightJavaLangIntegerGetInt = 0;
        androidx.databinding.ObservableField<java.lang.Integer> viewLayoutInfoMarginRight = null;
        int viewLayoutInfoMarginBottomJavaLangIntegerGetInt = 0;
        java.lang.Integer viewLayoutInfoHeightJavaLangIntegerGet = null;
        java.lang.Integer viewLayoutInfoLayoutDirectionJavaLangIntegerGet = null;
        androidx.databinding.ObservableField<java.lang.Float> viewLayoutInfoAlpha = null;
        int viewLayoutInfoWidthJavaLangIntegerGetInt = 0;
        java.lang.Integer viewLayoutInfoMarginBottomJavaLangIntegerGet = null;
        java.lang.Integer viewLayoutInfoMarginLeftJavaLangIntegerGet = null;
        int viewLayoutInfoMarginTopJavaLangIntegerGetInt0 = 0;
        java.lang.Float viewLayoutInfoScaleJavaLangFloatGet1 = null;
        java.lang.Integer viewLayoutInfoMarginRightJavaLangIntegerGet = null;
        androidx.databinding.ObservableField<java.lang.Integer> viewLayoutInfoWidth = null;
        androidx.databinding.ObservableField<java.lang.Integer> viewLayoutInfoHeight = null;
        androidx.databinding.ObservableField<java.lang.Integer> viewLayoutInfoLayoutDirection = null;
        float viewLayoutInfoAlphaJavaLangFloatGetFloat0 = 0f;

        // 0x7ff covers all eleven bits: nine fields, the object and the full rebind.
        if ((dirtyFlags & 0x7ffL) != 0) {
            if ((dirtyFlags & 0x601L) != 0) {
                if (viewLayoutInfo != null) {
                    // read viewLayoutInfo.marginTop
                    viewLayoutInfoMarginTop = viewLayoutInfo.getMarginTop();
                }
                // With a null viewLayoutInfo or a null observable, null is registered here, which
                // releases any listener left on slot 0 from a previous object.
                updateRegistration(0, viewLayoutInfoMarginTop);

                if (viewLayoutInfoMarginTop != null) {
                    // read viewLayoutInfo.marginTop.get()
                    viewLayoutInfoMarginTopJavaLangIntegerGet = viewLayoutInfoMarginTop.get();
                }

                // read ViewDataBinding.safeUnbox(viewLayoutInfo.marginTop.get())
                viewLayoutInfoMarginTopJavaLangIntegerGetInt0 = androidx.databinding.ViewDataBinding.safeUnbox(viewLayoutInfoMarginTopJavaLangIntegerGet);
            }
            if ((dirtyFlags & 0x602L) != 0) {
                if (viewLayoutInfo != null) {
                    // read viewLayoutInfo.marginLeft
                    viewLayoutInfoMarginLeft = viewLayoutInfo.getMarginLeft();
                }
                updateRegistration(1, viewLayoutInfoMarginLeft);

                if (viewLayoutInfoMarginLeft != null) {
                    // read viewLayoutInfo.marginLeft.get()
                    viewLayoutInfoMarginLeftJavaLangIntegerGet = viewLayoutInfoMarginLeft.get();
                }

                // read ViewDataBinding.safeUnbox(viewLayoutInfo.marginLeft.get())
                viewLayoutInfoMarginLeftJavaLangIntegerGetInt0 = androidx.databinding.ViewDataBinding.safeUnbox(viewLayoutInfoMarginLeftJavaLangIntegerGet);
            }
            if ((dirtyFlags & 0x604L) != 0) {
                if (viewLayoutInfo != null) {
                    // read viewLayoutInfo.scale
                    viewLayoutInfoScale = viewLayoutInfo.getScale();
                }
                updateRegistration(2, viewLayoutInfoScale);

                if (viewLayoutInfoScale != null) {
                    // read viewLayoutInfo.scale.get()
                    viewLayoutInfoScaleJavaLangFloatGet1 = viewLayoutInfoScale.get();
                }

                // read ViewDataBinding.safeUnbox(viewLayoutInfo.scale.get())
                viewLayoutInfoScaleJavaLangFloatGet = androidx.databinding.ViewDataBinding.safeUnbox(viewLayoutInfoScaleJavaLangFloatGet1);
            }
            if ((dirtyFlags & 0x608L) != 0) {
                if (viewLayoutInfo != null) {
                    // read viewLayoutInfo.width
                    viewLayoutInfoWidth = viewLayoutInfo.getWidth();
                }
                updateRegistration(3, viewLayoutInfoWidth);

                if (viewLayoutInfoWidth != null) {
                    // read viewLayoutInfo.width.get()
                    viewLayoutInfoWidthJavaLangIntegerGet = viewLayoutInfoWidth.get();
                }

                // read ViewDataBinding.safeUnbox(viewLayoutInfo.width.get())
                viewLayoutInfoWidthJavaLangIntegerGetInt = androidx.databinding.ViewDataBinding.safeUnbox(viewLayoutInfoWidthJavaLangIntegerGet);
            }
            if ((dirtyFlags & 0x610L) != 0) {
                if (viewLayoutInfo != null) {
                    // read viewLayoutInfo.alpha
                    viewLayoutInfoAlpha = viewLayoutInfo.getAlpha();
                }
                updateRegistration(4, viewLayoutInfoAlpha);

                if (viewLayoutInfoAlpha != null) {
                    // read viewLayoutInfo.alpha.get()
                    viewLayoutInfoAlphaJavaLangFloatGet = viewLayoutInfoAlpha.get();
                }

                // read ViewDataBinding.safeUnbox(viewLayoutInfo.alpha.get())
                viewLayoutInfoAlphaJavaLangFloatGetFloat0 = androidx.databinding.ViewDataBinding.safeUnbox(viewLayoutInfoAlphaJavaLangFloatGet);
            }
            if ((dirtyFlags & 0x620L) != 0) {
                if (viewLayoutInfo != null) {
                    // read viewLayoutInfo.layoutDirection
                    viewLayoutInfoLayoutDirection = viewLayoutInfo.getLayoutDirection();
                }
                updateRegistration(5, viewLayoutInfoLayoutDirection);

                if (viewLayoutInfoLayoutDirection != null) {
                    // read viewLayoutInfo.layoutDirection.get()
                    viewLayoutInfoLayoutDirectionJavaLangIntegerGet = viewLayoutInfoLayoutDirection.get();
                }

                // read ViewDataBinding.safeUnbox(viewLayoutInfo.layoutDirection.get())
                viewLayoutInfoLayoutDirectionJavaLangIntegerGetInt = androidx.databinding.ViewDataBinding.safeUnbox(viewLayoutInfoLayoutDirectionJavaLangIntegerGet);
            }
            if ((dirtyFlags & 0x640L) != 0) {
                if (viewLayoutInfo != null) {
                    // read viewLayoutInfo.height
                    viewLayoutInfoHeight = viewLayoutInfo.getHeight();
                }
                updateRegistration(6, viewLayoutInfoHeight);

                if (viewLayoutInfoHeight != null) {
                    // read viewLayoutInfo.height.get()
                    viewLayoutInfoHeightJavaLangIntegerGet = viewLayoutInfoHeight.get();
                }

                // read ViewDataBinding.safeUnbox(viewLayoutInfo.height.get())
                viewLayoutInfoHeightJavaLangIntegerGetInt = androidx.databinding.ViewDataBinding.safeUnbox(viewLayoutInfoHeightJavaLangIntegerGet);
            }
            if ((dirtyFlags & 0x680L) != 0) {
                if (viewLayoutInfo != null) {
                    // read viewLayoutInfo.marginRight
                    viewLayoutInfoMarginRight = viewLayoutInfo.getMarginRight();
                }
                updateRegistration(7, viewLayoutInfoMarginRight);

                if (viewLayoutInfoMarginRight != null) {
                    // read viewLayoutInfo.marginRight.get()
                    viewLayoutInfoMarginRightJavaLangIntegerGet = viewLayoutInfoMarginRight.get();
                }

                // read ViewDataBinding.safeUnbox(viewLayoutInfo.marginRight.get())
                viewLayoutInfoMarginRightJavaLangIntegerGetInt = androidx.databinding.ViewDataBinding.safeUnbox(viewLayoutInfoMarginRightJavaLangIntegerGet);
            }
            if ((dirtyFlags & 0x700L) != 0) {
                if (viewLayoutInfo != null) {
                    // read viewLayoutInfo.marginBottom
                    viewLayoutInfoMarginBottom = viewLayoutInfo.getMarginBottom();
                }
                updateRegistration(8, viewLayoutInfoMarginBottom);

                if (viewLayoutInfoMarginBottom != null) {
                    // read viewLayoutInfo.marginBottom.get()
                    viewLayoutInfoMarginBottomJavaLangIntegerGet = viewLayoutInfoMarginBottom.get();
                }

                // read ViewDataBinding.safeUnbox(viewLayoutInfo.marginBottom.get())
                viewLayoutInfoMarginBottomJavaLangIntegerGetInt = androidx.databinding.ViewDataBinding.safeUnbox(viewLayoutInfoMarginBottomJavaLangIntegerGet);
            }
        }
        // The apply steps reuse the read masks, so a view setter runs only when its value was
        // re-read in this pass.
        if ((dirtyFlags & 0x608L) != 0) {
            com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setLayoutWidth(this.lytTabBar, viewLayoutInfoWidthJavaLangIntegerGetInt);
        }
        if ((dirtyFlags & 0x640L) != 0) {
            com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setLayoutHeight(this.lytTabBar, viewLayoutInfoHeightJavaLangIntegerGetInt);
        }
        if ((dirtyFlags & 0x700L) != 0) {
            com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setMarginBottom(this.lytTabBar, viewLayoutInfoMarginBottomJavaLangIntegerGetInt);
        }
        if ((dirtyFlags & 0x602L) != 0) {
            com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setMarginLeft(this.lytTabBar, viewLayoutInfoMarginLeftJavaLangIntegerGetInt0);
        }
        if ((dirtyFlags & 0x680L) != 0) {
            com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setMarginRight(this.lytTabBar, viewLayoutInfoMarginRightJavaLangIntegerGetInt);
        }
        if ((dirtyFlags & 0x601L) != 0) {
            com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setMarginTop(this.lytTabBar, viewLayoutInfoMarginTopJavaLangIntegerGetInt0);
        }
        // Mask 0x600 contains no field bits, so align runs only when the whole object is replaced
        // or everything is invalidated, not when a single field changes; it receives the current
        // reference, which may be null.
        if ((dirtyFlags & 0x600L) != 0) {
            com.hihonor.camera2.api.uiservice.ViewLayoutInfo.align(this.lytTabBar, viewLayoutInfo);
        }
        if ((dirtyFlags & 0x610L) != 0) {
            // View.setAlpha exists from API 11, so on older SDKs the alpha is not applied.
            if(getBuildSdkInt() >= 11) {

                    this.tabBarHolder.setAlpha(viewLayoutInfoAlphaJavaLangFloatGetFloat0);
            }
        }
        if ((dirtyFlags & 0x620L) != 0) {
            // View.setLayoutDirection exists from API 17; below that the direction is not applied.
            if(getBuildSdkInt() >= 17) {

                    this.tabBarHolder.setLayoutDirection(viewLayoutInfoLayoutDirectionJavaLangIntegerGetInt);
            }
        }
        if ((dirtyFlags & 0x604L) != 0) {
            if(getBuildSdkInt() >= 11) {

                    // The same value is used for X and Y, so the holder always scales uniformly.
                    this.tabBarHolder.setScaleX(viewLayoutInfoScaleJavaLangFloatGet);
                    this.tabBarHolder.setScaleY(viewLayoutInfoScaleJavaLangFloatGet);
            }
        }
    }
    // dirty flag bits: 0x1-0x100 observable fields of viewLayoutInfo, 0x200 viewLayoutInfo, 0x400 full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
