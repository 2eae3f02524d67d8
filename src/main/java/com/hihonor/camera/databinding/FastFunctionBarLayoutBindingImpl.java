/*
 * Keeps the fast function bar's size, margins, layout direction and scale in step with a
 * ViewLayoutInfo whose properties are ObservableFields, and passes the same info to a nested fast
 * function view binding. Each setter or field callback only ORs a bit into mDirtyFlags and asks
 * for a rebind. executeBindings later takes the flags, clears them under the lock, and re-reads
 * and applies only the properties whose bits are set. Observable properties are watched through
 * slots 0 to 7, and onFieldChange routes each slot to a handler that sets that property's bit. The
 * nested binding is invalidated, given the lifecycle owner and executed together with this one.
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
import com.hihonor.camera2.api.uiservice.UserData;
import com.hihonor.camera2.api.uiservice.ViewLayoutInfo;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.util.ViewBindingAdapterExt;
import com.hihonor.camera2.uiservice.container.effectbar.EffectBarToggleHolder;
import com.hihonor.camera2.uiservice.container.effectbar.EffectBarTransientViewHolder;

public class FastFunctionBarLayoutBindingImpl extends FastFunctionBarLayoutBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    /**
     * Bits 1, 2, 4, 8, 16, 32, 64 and 128 mark marginTop, marginLeft, scale, width,
     * layoutDirection, height, marginRight and marginBottom as changed, 256 marks a new
     * ViewLayoutInfo and 2048 a full invalidate; outside the constructor it is read and written
     * only while synchronized on this.
     */
    private long mDirtyFlags;

    /**
     * Binding of the included fast_function_view_layout, taken from index 2 of the mapped views;
     * it receives the same ViewLayoutInfo and is executed at the end of this binding's pass.
     */
    @Nullable
    private final FastFunctionViewLayoutBinding mboundView0;

    static {
        // Size 5 matches the view count given to mapBindings: root holder, bar, included layout,
        // toggle holder and transient view.
        sIncludes = new IncludedLayouts(5);
        // The include sits inside the view at index 0, and its binding is stored at index 2 of the
        // mapped array.
        sIncludes.setIncludes(0, new String[]{"fast_function_view_layout"}, new int[]{2}, new int[]{R.layout.fast_function_view_layout});
        sViewsWithIds = new SparseIntArray();
        // Views that have ids but no binding expressions still get array slots, 3 and 4, so the
        // constructor can hand them to the base class.
        sViewsWithIds.put(R.id.fast_function_bar_holder_toggle_button, 3);
        sViewsWithIds.put(R.id.fast_function_bar_holder_transient_view, 4);
    }

    public FastFunctionBarLayoutBindingImpl(@Nullable DataBindingComponent dataBindingComponent, @NonNull View view) {
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 5, sIncludes, sViewsWithIds));
    }

    /**
     * Callback for slot 5: a report with property id 0 sets bit 32 so the next pass re-reads
     * height; any other id is ignored and returns false, so no rebind follows.
     */
    private boolean onChangeViewLayoutInfoHeight(ObservableField<Integer> observableField, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 32;
        }
        return true;
    }

    /**
     * Slot 4, bit 16; same pattern as the height handler.
     */
    private boolean onChangeViewLayoutInfoLayoutDirection(ObservableField<Integer> observableField, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 16;
        }
        return true;
    }

    /**
     * Slot 7, bit 128.
     */
    private boolean onChangeViewLayoutInfoMarginBottom(ObservableField<Integer> observableField, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 128;
        }
        return true;
    }

    /**
     * Slot 1, bit 2.
     */
    private boolean onChangeViewLayoutInfoMarginLeft(ObservableField<Integer> observableField, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        return true;
    }

    /**
     * Slot 6, bit 64.
     */
    private boolean onChangeViewLayoutInfoMarginRight(ObservableField<Integer> observableField, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 64;
        }
        return true;
    }

    /**
     * Slot 0, bit 1.
     */
    private boolean onChangeViewLayoutInfoMarginTop(ObservableField<Integer> observableField, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    /**
     * Slot 2, bit 4; the only handler whose field holds a Float.
     */
    private boolean onChangeViewLayoutInfoScale(ObservableField<Float> observableField, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        return true;
    }

    /**
     * Slot 3, bit 8.
     */
    private boolean onChangeViewLayoutInfoWidth(ObservableField<Integer> observableField, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 8;
        }
        return true;
    }

    /**
     * Copying and clearing the flags in one locked step means a change that arrives while views
     * are being updated sets a fresh bit and is applied on the next pass instead of being lost.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        ViewLayoutInfo viewLayoutInfo = this.mViewLayoutInfo;
        int marginTopValue;
        int marginLeftValue;
        float scaleValue;
        int widthValue;
        int layoutDirectionValue;
        int heightValue;
        int marginRightValue;
        int marginBottomValue;
        // 2559 is bits 1 through 256 plus 2048; if none of them is set, nothing is read and every
        // value keeps its default.
        if ((dirtyFlags & 2559) != 0) {
            // Each property mask is its own bit plus 256 and 2048, so the property is re-read when
            // its field changed, when a new info was set, or after invalidateAll; for marginTop
            // this gives 1 + 256 + 2048 = 2305.
            if ((dirtyFlags & 2305) != 0) {
                ObservableField<Integer> marginTop;
                if (viewLayoutInfo != null) {
                    marginTop = viewLayoutInfo.getMarginTop();
                } else {
                    marginTop = null;
                }
                // Registering in slot 0 moves the listener from the previous field to this one, or
                // drops it when marginTop is null, so later changes reach the marginTop handler.
                updateRegistration(0, marginTop);
                // A null field or a null value both unbox to 0.
                marginTopValue = ViewDataBinding.safeUnbox(marginTop != null ? marginTop.get() : null);
            } else {
                marginTopValue = 0;
            }
            if ((dirtyFlags & 2306) != 0) {
                ObservableField<Integer> marginLeft;
                if (viewLayoutInfo != null) {
                    marginLeft = viewLayoutInfo.getMarginLeft();
                } else {
                    marginLeft = null;
                }
                updateRegistration(1, marginLeft);
                marginLeftValue = ViewDataBinding.safeUnbox(marginLeft != null ? marginLeft.get() : null);
            } else {
                marginLeftValue = 0;
            }
            // Example: if only the scale field fired, dirtyFlags is 4, and 4 & 2308 is nonzero
            // while 4 & 2305 and the other property masks are zero, so only scale is re-read and
            // only the holder's scale is reapplied.
            if ((dirtyFlags & 2308) != 0) {
                ObservableField<Float> scale;
                if (viewLayoutInfo != null) {
                    scale = viewLayoutInfo.getScale();
                } else {
                    scale = null;
                }
                updateRegistration(2, scale);
                scaleValue = ViewDataBinding.safeUnbox(scale != null ? scale.get() : null);
            } else {
                scaleValue = 0.0f;
            }
            if ((dirtyFlags & 2312) != 0) {
                ObservableField<Integer> width;
                if (viewLayoutInfo != null) {
                    width = viewLayoutInfo.getWidth();
                } else {
                    width = null;
                }
                updateRegistration(3, width);
                widthValue = ViewDataBinding.safeUnbox(width != null ? width.get() : null);
            } else {
                widthValue = 0;
            }
            if ((dirtyFlags & 2320) != 0) {
                ObservableField<Integer> layoutDirection;
                if (viewLayoutInfo != null) {
                    layoutDirection = viewLayoutInfo.getLayoutDirection();
                } else {
                    layoutDirection = null;
                }
                updateRegistration(4, layoutDirection);
                layoutDirectionValue = ViewDataBinding.safeUnbox(layoutDirection != null ? layoutDirection.get() : null);
            } else {
                layoutDirectionValue = 0;
            }
            if ((dirtyFlags & 2336) != 0) {
                ObservableField<Integer> height;
                if (viewLayoutInfo != null) {
                    height = viewLayoutInfo.getHeight();
                } else {
                    height = null;
                }
                updateRegistration(5, height);
                heightValue = ViewDataBinding.safeUnbox(height != null ? height.get() : null);
            } else {
                heightValue = 0;
            }
            if ((dirtyFlags & 2368) != 0) {
                ObservableField<Integer> marginRight;
                if (viewLayoutInfo != null) {
                    marginRight = viewLayoutInfo.getMarginRight();
                } else {
                    marginRight = null;
                }
                updateRegistration(6, marginRight);
                marginRightValue = ViewDataBinding.safeUnbox(marginRight != null ? marginRight.get() : null);
            } else {
                marginRightValue = 0;
            }
            if ((dirtyFlags & 2432) != 0) {
                ObservableField<Integer> marginBottom;
                if (viewLayoutInfo != null) {
                    marginBottom = viewLayoutInfo.getMarginBottom();
                } else {
                    marginBottom = null;
                }
                updateRegistration(7, marginBottom);
                marginBottomValue = ViewDataBinding.safeUnbox(marginBottom != null ? marginBottom.get() : null);
            } else {
                marginBottomValue = 0;
            }
        } else {
            marginTopValue = 0;
            marginLeftValue = 0;
            scaleValue = 0.0f;
            widthValue = 0;
            layoutDirectionValue = 0;
            heightValue = 0;
            marginRightValue = 0;
            marginBottomValue = 0;
        }
        // Apply steps test the same masks as the reads, so a view property is written only when
        // its value was just read; with a null ViewLayoutInfo that value is 0.
        if ((dirtyFlags & 2312) != 0) {
            ViewBindingAdapterExt.setLayoutWidth(this.fastFunctionBar, widthValue);
        }
        if ((dirtyFlags & 2336) != 0) {
            ViewBindingAdapterExt.setLayoutHeight(this.fastFunctionBar, heightValue);
        }
        if ((dirtyFlags & 2432) != 0) {
            ViewBindingAdapterExt.setMarginBottom(this.fastFunctionBar, marginBottomValue);
        }
        if ((dirtyFlags & 2306) != 0) {
            ViewBindingAdapterExt.setMarginLeft(this.fastFunctionBar, marginLeftValue);
        }
        if ((dirtyFlags & 2368) != 0) {
            ViewBindingAdapterExt.setMarginRight(this.fastFunctionBar, marginRightValue);
        }
        if ((dirtyFlags & 2305) != 0) {
            ViewBindingAdapterExt.setMarginTop(this.fastFunctionBar, marginTopValue);
        }
        // setLayoutDirection needs API 17; the direction goes to both the bar and its holder.
        if ((dirtyFlags & 2320) != 0 && ViewDataBinding.getBuildSdkInt() >= 17) {
            this.fastFunctionBar.setLayoutDirection(layoutDirectionValue);
            this.fastFunctionBarHolder.setLayoutDirection(layoutDirectionValue);
        }
        // 2304 is 256 plus 2048, so alignment and the nested binding's info are refreshed only
        // when the info object was replaced or everything was invalidated, not when a single field
        // changes.
        if ((dirtyFlags & 2304) != 0) {
            ViewLayoutInfo.align(this.fastFunctionBar, viewLayoutInfo);
            this.mboundView0.setViewLayoutInfo(viewLayoutInfo);
        }
        // setScaleX and setScaleY need API 11; scale is applied to the holder, which is the root,
        // not to the bar.
        if ((dirtyFlags & 2308) != 0 && ViewDataBinding.getBuildSdkInt() >= 11) {
            this.fastFunctionBarHolder.setScaleX(scaleValue);
            this.fastFunctionBarHolder.setScaleY(scaleValue);
        }
        // Runs the nested binding's pending work on every pass, including any info just handed to
        // it above.
        ViewDataBinding.executeBindingsOn(this.mboundView0);
    }

    /**
     * Reports pending work when either this binding's flags or the nested binding's are nonzero.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        if (this.mboundView0.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs 2048, which every mask in executeBindings includes, so the
            // next pass re-reads and re-applies everything.
            this.mDirtyFlags = 2048;
        }
        this.mboundView0.invalidateAll();
        requestRebind();
    }

    /**
     * localFieldId is the slot given to updateRegistration; fieldId is the property id inside that field.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots match the updateRegistration calls in executeBindings; an unknown slot returns
        // false.
        switch (localFieldId) {
            case 0:
                return onChangeViewLayoutInfoMarginTop((ObservableField) object, fieldId);
            case 1:
                return onChangeViewLayoutInfoMarginLeft((ObservableField) object, fieldId);
            case 2:
                return onChangeViewLayoutInfoScale((ObservableField) object, fieldId);
            case 3:
                return onChangeViewLayoutInfoWidth((ObservableField) object, fieldId);
            case 4:
                return onChangeViewLayoutInfoLayoutDirection((ObservableField) object, fieldId);
            case 5:
                return onChangeViewLayoutInfoHeight((ObservableField) object, fieldId);
            case 6:
                return onChangeViewLayoutInfoMarginRight((ObservableField) object, fieldId);
            case 7:
                return onChangeViewLayoutInfoMarginBottom((ObservableField) object, fieldId);
            default:
                return false;
        }
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Gives the nested binding the same lifecycle owner as this one.
        this.mboundView0.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void setUiModel(@Nullable BaseUiModel baseUiModel) {
        // Only stores the model: no dirty bit is set, no rebind is requested, and executeBindings
        // never reads it; setUserData below behaves the same way.
        this.mUiModel = baseUiModel;
    }

    @Override
    public void setUserData(@Nullable UserData userData) {
        this.mUserData = userData;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Id 19 routes to setViewLayoutInfo, 16 to setUiModel and 17 to setUserData; any other id
        // returns false to signal the variable is not part of this layout.
        if (19 == variableId) {
            setViewLayoutInfo((ViewLayoutInfo) variable);
        } else if (16 == variableId) {
            setUiModel((BaseUiModel) variable);
        } else if (17 != variableId) {
            return false;
        } else {
            setUserData((UserData) variable);
        }
        return true;
    }

    @Override
    public void setViewLayoutInfo(@Nullable ViewLayoutInfo viewLayoutInfo) {
        this.mViewLayoutInfo = viewLayoutInfo;
        synchronized (this) {
            // Bit 256 is in every property mask, so the next pass re-reads all eight fields of the
            // new info, re-registers them and re-runs alignment.
            this.mDirtyFlags |= 256;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }

    private FastFunctionBarLayoutBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] objArr) {
        // Eight observable slots; mapped index 0, the root, becomes the holder and index 1 becomes
        // the bar.
        super(dataBindingComponent, view, 8, (RelativeLayout) objArr[1], (RelativeLayout) objArr[0], (EffectBarToggleHolder) objArr[3], (EffectBarTransientViewHolder) objArr[4]);
        // -1 is overwritten by invalidateAll at the end of the constructor.
        this.mDirtyFlags = -1;
        this.fastFunctionBar.setTag(null);
        this.fastFunctionBarHolder.setTag(null);
        this.mboundView0 = (FastFunctionViewLayoutBinding) objArr[2];
        setContainedBinding(this.mboundView0);
        // Tags the root view so this binding can be looked up from it.
        setRootTag(view);
        invalidateAll();
    }
}
