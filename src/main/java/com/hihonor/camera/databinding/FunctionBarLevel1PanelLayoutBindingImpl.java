/*
 * Binds a ViewLayoutInfo's observable fields for size, margins, alpha, gravity and layout
 * direction onto a panel recycler view and its RelativeLayout holder. Setting the variable, or a
 * change in any observed field, sets a bit in mDirtyFlags and asks for a rebind. executeBindings
 * then takes and clears those bits under the lock, re-reads and re-registers only the dirty
 * fields, and pushes the unboxed values to the two views. Bits 0–8 track the nine fields and match
 * the local field ids used by onFieldChange and updateRegistration. Bit 9 (0x200) marks the whole
 * ViewLayoutInfo as replaced and bit 10 (0x400) is set by invalidateAll; either one forces every
 * field to be re-read. mDirtyFlags is shared between change listeners and the binding pass, so
 * every access to it is made inside synchronized(this).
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

import com.hihonor.camera2.api.uiservice.ViewLayoutInfo;
import com.hihonor.camera2.ui.container.panel.view.PanelRecyclerView;
import com.hihonor.camera2.ui.util.ViewBindingAdapterExt;

public class FunctionBarLevel1PanelLayoutBindingImpl extends FunctionBarLevel1PanelLayoutBinding  {

    /**
     * Both tables are null, so mapBindings finds no included layouts and no extra views by id,
     * only the tagged bound views.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public FunctionBarLevel1PanelLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects 2 views from root: index 0 is the RelativeLayout holder and index 1
        // is the PanelRecyclerView, which matches the casts in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private FunctionBarLevel1PanelLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 9 is the number of local observable slots, one for each ViewLayoutInfo field that
        // executeBindings registers under ids 0–8.
        super(bindingComponent, root, 9
            , (PanelRecyclerView) bindings[1]
            , (RelativeLayout) bindings[0]
            );
        // Clearing the tags removes the markers mapBindings used to find these views; setRootTag
        // then links the root view back to this binding.
        this.recyclerviewFunctionBar.setTag(null);
        this.recyclerviewFunctionBarHolder.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first pass applies every value, even while no
        // ViewLayoutInfo has been set and all values fall back to 0.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs. Bit 10 alone is enough, because every field test
                // mask in executeBindings includes 0x600, so 0x400 triggers all nine reads and the
                // align call.
                mDirtyFlags = 0x400L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from any change until the next executeBindings, which zeroes mDirtyFlags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 19 is the only variable id this binding accepts, the same id passed to
        // notifyPropertyChanged. Any other id returns false and leaves state unchanged. A value
        // that is not a ViewLayoutInfo fails the cast with ClassCastException.
        if (19 == variableId) {
            setViewLayoutInfo((ViewLayoutInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewLayoutInfo(@Nullable ViewLayoutInfo ViewLayoutInfo) {
        // The field is written before the dirty bit is set, so the rebind reads the new object.
        // Bit 9 matches every field mask, so all nine fields are re-read and their listeners move
        // to the new object's ObservableFields.
        this.mViewLayoutInfo = ViewLayoutInfo;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration in executeBindings, and each case
        // sets bit 1 << id. Unknown ids return false, which requests no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewLayoutInfoMarginTop((ObservableField<Integer>) object, fieldId);
            case 1 :
                return onChangeViewLayoutInfoMarginLeft((ObservableField<Integer>) object, fieldId);
            case 2 :
                return onChangeViewLayoutInfoWidth((ObservableField<Integer>) object, fieldId);
            case 3 :
                return onChangeViewLayoutInfoAlpha((ObservableField<Float>) object, fieldId);
            case 4 :
                return onChangeViewLayoutInfoLayoutDirection((ObservableField<Integer>) object, fieldId);
            case 5 :
                return onChangeViewLayoutInfoHeight((ObservableField<Integer>) object, fieldId);
            case 6 :
                return onChangeViewLayoutInfoMarginRight((ObservableField<Integer>) object, fieldId);
            case 7 :
                return onChangeViewLayoutInfoMarginBottom((ObservableField<Integer>) object, fieldId);
            case 8 :
                return onChangeViewLayoutInfoGravity((ObservableField<Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewLayoutInfoMarginTop(ObservableField<Integer> ViewLayoutInfoMarginTop, int fieldId) {
        // Only fieldId 0, the id ObservableField reports when its value is set, marks the field
        // dirty. Returning true tells the base class to schedule a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewLayoutInfoMarginLeft(ObservableField<Integer> ViewLayoutInfoMarginLeft, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewLayoutInfoWidth(ObservableField<Integer> ViewLayoutInfoWidth, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewLayoutInfoAlpha(ObservableField<Float> ViewLayoutInfoAlpha, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewLayoutInfoLayoutDirection(ObservableField<Integer> ViewLayoutInfoLayoutDirection, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewLayoutInfoHeight(ObservableField<Integer> ViewLayoutInfoHeight, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewLayoutInfoMarginRight(ObservableField<Integer> ViewLayoutInfoMarginRight, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewLayoutInfoMarginBottom(ObservableField<Integer> ViewLayoutInfoMarginBottom, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Gravity is slot 8, so a change sets 0x100, and only the recycler view's gravity is updated
     * in the next pass.
     */
    private boolean onChangeViewLayoutInfoGravity(ObservableField<Integer> ViewLayoutInfoGravity, int fieldId) {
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
        // The flags are copied and cleared in one locked step. A change that arrives during the
        // pass sets fresh bits and schedules another pass, so it is not lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Every field starts as a null ObservableField, a null boxed value and a 0 primitive. A
        // null ViewLayoutInfo or a null field therefore ends as 0 on the views.
        ObservableField<Integer> viewLayoutInfoMarginTop = null;
        java.lang.Integer viewLayoutInfoMarginTopGet = null;
        int viewLayoutInfoMarginTopGetUnboxViewLayoutInfoMarginTop = 0;
        ObservableField<Integer> viewLayoutInfoMarginLeft = null;
        java.lang.Integer viewLayoutInfoMarginLeftGet = null;
        int viewLayoutInfoMarginLeftGetUnboxViewLayoutInfoMarginLeft = 0;
        ObservableField<Integer> viewLayoutInfoWidth = null;
        java.lang.Integer viewLayoutInfoWidthGet = null;
        int viewLayoutInfoWidthGetUnboxViewLayoutInfoWidth = 0;
        ObservableField<Float> viewLayoutInfoAlpha = null;
        java.lang.Float viewLayoutInfoAlphaGet = null;
        float viewLayoutInfoAlphaGetUnboxViewLayoutInfoAlphaDefaultAlpha = 0f;
        ObservableField<Integer> viewLayoutInfoLayoutDirection = null;
        java.lang.Integer viewLayoutInfoLayoutDirectionGet = null;
        int viewLayoutInfoLayoutDirectionGetUnboxViewLayoutInfoLayoutDirection = 0;
        ObservableField<Integer> viewLayoutInfoHeight = null;
        java.lang.Integer viewLayoutInfoHeightGet = null;
        int viewLayoutInfoHeightGetUnboxViewLayoutInfoHeight = 0;
        ObservableField<Integer> viewLayoutInfoMarginRight = null;
        java.lang.Integer viewLayoutInfoMarginRightGet = null;
        int viewLayoutInfoMarginRightGetUnboxViewLayoutInfoMarginRight = 0;
        ObservableField<Integer> viewLayoutInfoMarginBottom = null;
        java.lang.Integer viewLayoutInfoMarginBottomGet = null;
        int viewLayoutInfoMarginBottomGetUnboxViewLayoutInfoMarginBottom = 0;
        ObservableField<Integer> viewLayoutInfoGravity = null;
        java.lang.Integer viewLayoutInfoGravityGet = null;
        int viewLayoutInfoGravityGetUnboxViewLayoutInfoGravityDefaultGravity = 0;
        ViewLayoutInfo viewLayoutInfo = mViewLayoutInfo;

        // 0x7ff covers bits 0–10, so all reads are skipped when nothing is dirty.
        if ((dirtyFlags & 0x7ffL) != 0) {
            // Each mask joins the field's own bit with 0x600, the bits for a replaced variable or
            // invalidateAll. Example: a marginTop change alone leaves dirtyFlags at 0x1. Since 0x1
            // & 0x601 is not 0, marginTop is re-read, while 0x1 & 0x602 is 0, so marginLeft is
            // skipped.
            if ((dirtyFlags & 0x601L) != 0) {
                if (viewLayoutInfo != null) {
                    // read viewLayoutInfo.marginTop
                    viewLayoutInfoMarginTop = viewLayoutInfo.getMarginTop();
                }
                // This moves the slot 0 listener to the current ObservableField, or drops it when
                // the field is null, so later set calls reach onFieldChange case 0. It runs even
                // for null so a replaced object's old field stops notifying.
                updateRegistration(0, viewLayoutInfoMarginTop);
                if (viewLayoutInfoMarginTop != null) {
                    viewLayoutInfoMarginTopGet = viewLayoutInfoMarginTop.get();
                }
                // safeUnbox turns a null Integer into 0, so a missing marginTop sets a top margin
                // of 0.
                viewLayoutInfoMarginTopGetUnboxViewLayoutInfoMarginTop = androidx.databinding.ViewDataBinding.safeUnbox(viewLayoutInfoMarginTopGet);
            }
            if ((dirtyFlags & 0x602L) != 0) {
                if (viewLayoutInfo != null) {
                    // read viewLayoutInfo.marginLeft
                    viewLayoutInfoMarginLeft = viewLayoutInfo.getMarginLeft();
                }
                updateRegistration(1, viewLayoutInfoMarginLeft);
                if (viewLayoutInfoMarginLeft != null) {
                    viewLayoutInfoMarginLeftGet = viewLayoutInfoMarginLeft.get();
                }
                viewLayoutInfoMarginLeftGetUnboxViewLayoutInfoMarginLeft = androidx.databinding.ViewDataBinding.safeUnbox(viewLayoutInfoMarginLeftGet);
            }
            if ((dirtyFlags & 0x604L) != 0) {
                if (viewLayoutInfo != null) {
                    // read viewLayoutInfo.width
                    viewLayoutInfoWidth = viewLayoutInfo.getWidth();
                }
                updateRegistration(2, viewLayoutInfoWidth);
                if (viewLayoutInfoWidth != null) {
                    viewLayoutInfoWidthGet = viewLayoutInfoWidth.get();
                }
                viewLayoutInfoWidthGetUnboxViewLayoutInfoWidth = androidx.databinding.ViewDataBinding.safeUnbox(viewLayoutInfoWidthGet);
            }
            if ((dirtyFlags & 0x608L) != 0) {
                if (viewLayoutInfo != null) {
                    // read viewLayoutInfo.alpha
                    viewLayoutInfoAlpha = viewLayoutInfo.getAlpha();
                }
                updateRegistration(3, viewLayoutInfoAlpha);
                if (viewLayoutInfoAlpha != null) {
                    viewLayoutInfoAlphaGet = viewLayoutInfoAlpha.get();
                }
                // A null alpha unboxes to 0f, which makes the holder fully transparent once it is
                // applied below.
                viewLayoutInfoAlphaGetUnboxViewLayoutInfoAlphaDefaultAlpha = androidx.databinding.ViewDataBinding.safeUnbox(viewLayoutInfoAlphaGet);
            }
            if ((dirtyFlags & 0x610L) != 0) {
                if (viewLayoutInfo != null) {
                    // read viewLayoutInfo.layoutDirection
                    viewLayoutInfoLayoutDirection = viewLayoutInfo.getLayoutDirection();
                }
                updateRegistration(4, viewLayoutInfoLayoutDirection);
                if (viewLayoutInfoLayoutDirection != null) {
                    viewLayoutInfoLayoutDirectionGet = viewLayoutInfoLayoutDirection.get();
                }
                viewLayoutInfoLayoutDirectionGetUnboxViewLayoutInfoLayoutDirection = androidx.databinding.ViewDataBinding.safeUnbox(viewLayoutInfoLayoutDirectionGet);
            }
            if ((dirtyFlags & 0x620L) != 0) {
                if (viewLayoutInfo != null) {
                    // read viewLayoutInfo.height
                    viewLayoutInfoHeight = viewLayoutInfo.getHeight();
                }
                updateRegistration(5, viewLayoutInfoHeight);
                if (viewLayoutInfoHeight != null) {
                    viewLayoutInfoHeightGet = viewLayoutInfoHeight.get();
                }
                viewLayoutInfoHeightGetUnboxViewLayoutInfoHeight = androidx.databinding.ViewDataBinding.safeUnbox(viewLayoutInfoHeightGet);
            }
            if ((dirtyFlags & 0x640L) != 0) {
                if (viewLayoutInfo != null) {
                    // read viewLayoutInfo.marginRight
                    viewLayoutInfoMarginRight = viewLayoutInfo.getMarginRight();
                }
                updateRegistration(6, viewLayoutInfoMarginRight);
                if (viewLayoutInfoMarginRight != null) {
                    viewLayoutInfoMarginRightGet = viewLayoutInfoMarginRight.get();
                }
                viewLayoutInfoMarginRightGetUnboxViewLayoutInfoMarginRight = androidx.databinding.ViewDataBinding.safeUnbox(viewLayoutInfoMarginRightGet);
            }
            if ((dirtyFlags & 0x680L) != 0) {
                if (viewLayoutInfo != null) {
                    // read viewLayoutInfo.marginBottom
                    viewLayoutInfoMarginBottom = viewLayoutInfo.getMarginBottom();
                }
                updateRegistration(7, viewLayoutInfoMarginBottom);
                if (viewLayoutInfoMarginBottom != null) {
                    viewLayoutInfoMarginBottomGet = viewLayoutInfoMarginBottom.get();
                }
                viewLayoutInfoMarginBottomGetUnboxViewLayoutInfoMarginBottom = androidx.databinding.ViewDataBinding.safeUnbox(viewLayoutInfoMarginBottomGet);
            }
            if ((dirtyFlags & 0x700L) != 0) {
                if (viewLayoutInfo != null) {
                    // read viewLayoutInfo.gravity
                    viewLayoutInfoGravity = viewLayoutInfo.getGravity();
                }
                updateRegistration(8, viewLayoutInfoGravity);
                if (viewLayoutInfoGravity != null) {
                    viewLayoutInfoGravityGet = viewLayoutInfoGravity.get();
                }
                viewLayoutInfoGravityGetUnboxViewLayoutInfoGravityDefaultGravity = androidx.databinding.ViewDataBinding.safeUnbox(viewLayoutInfoGravityGet);
            }
        }
        // Views are written only for dirty fields. Width and height go to both views; margins and
        // alpha go only to the holder; gravity goes only to the recycler view.
        if ((dirtyFlags & 0x604L) != 0) {
            ViewBindingAdapterExt.setLayoutWidth(this.recyclerviewFunctionBar, viewLayoutInfoWidthGetUnboxViewLayoutInfoWidth);
            ViewBindingAdapterExt.setLayoutWidth(this.recyclerviewFunctionBarHolder, viewLayoutInfoWidthGetUnboxViewLayoutInfoWidth);
        }
        if ((dirtyFlags & 0x620L) != 0) {
            ViewBindingAdapterExt.setLayoutHeight(this.recyclerviewFunctionBar, viewLayoutInfoHeightGetUnboxViewLayoutInfoHeight);
            ViewBindingAdapterExt.setLayoutHeight(this.recyclerviewFunctionBarHolder, viewLayoutInfoHeightGetUnboxViewLayoutInfoHeight);
        }
        if ((dirtyFlags & 0x700L) != 0) {
            ViewLayoutInfo.layoutGravity(this.recyclerviewFunctionBar, viewLayoutInfoGravityGetUnboxViewLayoutInfoGravityDefaultGravity);
        }
        if ((dirtyFlags & 0x610L) != 0) {
            // View.setLayoutDirection exists from API 17; on older builds the direction is not
            // applied.
            if (getBuildSdkInt() >= 17) {
                this.recyclerviewFunctionBar.setLayoutDirection(viewLayoutInfoLayoutDirectionGetUnboxViewLayoutInfoLayoutDirection);
                this.recyclerviewFunctionBarHolder.setLayoutDirection(viewLayoutInfoLayoutDirectionGetUnboxViewLayoutInfoLayoutDirection);
            }
        }
        if ((dirtyFlags & 0x680L) != 0) {
            ViewBindingAdapterExt.setMarginBottom(this.recyclerviewFunctionBarHolder, viewLayoutInfoMarginBottomGetUnboxViewLayoutInfoMarginBottom);
        }
        if ((dirtyFlags & 0x602L) != 0) {
            ViewBindingAdapterExt.setMarginLeft(this.recyclerviewFunctionBarHolder, viewLayoutInfoMarginLeftGetUnboxViewLayoutInfoMarginLeft);
        }
        if ((dirtyFlags & 0x640L) != 0) {
            ViewBindingAdapterExt.setMarginRight(this.recyclerviewFunctionBarHolder, viewLayoutInfoMarginRightGetUnboxViewLayoutInfoMarginRight);
        }
        if ((dirtyFlags & 0x601L) != 0) {
            ViewBindingAdapterExt.setMarginTop(this.recyclerviewFunctionBarHolder, viewLayoutInfoMarginTopGetUnboxViewLayoutInfoMarginTop);
        }
        if ((dirtyFlags & 0x608L) != 0) {
            // View.setAlpha exists from API 11; on older builds alpha is not applied.
            if (getBuildSdkInt() >= 11) {
                this.recyclerviewFunctionBarHolder.setAlpha(viewLayoutInfoAlphaGetUnboxViewLayoutInfoAlphaDefaultAlpha);
            }
        }
        // align receives the whole ViewLayoutInfo, possibly null, and only when it was replaced or
        // everything was invalidated (bits 9 or 10). Changes to single fields never trigger it.
        if ((dirtyFlags & 0x600L) != 0) {
            ViewLayoutInfo.align(this.recyclerviewFunctionBarHolder, viewLayoutInfo);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewLayoutInfo.marginTop
        flag 1 (0x2L): viewLayoutInfo.marginLeft
        flag 2 (0x4L): viewLayoutInfo.width
        flag 3 (0x8L): viewLayoutInfo.alpha
        flag 4 (0x10L): viewLayoutInfo.layoutDirection
        flag 5 (0x20L): viewLayoutInfo.height
        flag 6 (0x40L): viewLayoutInfo.marginRight
        flag 7 (0x80L): viewLayoutInfo.marginBottom
        flag 8 (0x100L): viewLayoutInfo.gravity
        flag 9 (0x200L): viewLayoutInfo
        flag 10 (0x400L): null
    flag mapping end*/
}
