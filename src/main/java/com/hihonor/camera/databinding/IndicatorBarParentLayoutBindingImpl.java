/*
 * Applies a BaseUiModel's layout information for the INDICATOR_BAR location to the root
 * RelativeLayout: margins, width, height and alignment. Setting the model sets a dirty bit and
 * requests a rebind. executeBindings registers each ObservableField it reads under a local field
 * id. A change callback on any of those fields then sets the matching bit in mDirtyFlags.
 * executeBindings reads and clears the bits, refreshes only the properties whose masks include a
 * set bit, and then drives the binding of the inflated view stub, if there is one.
 */
package com.hihonor.camera.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.ViewLayoutInfo;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.util.ViewBindingAdapterExt;

import java.util.HashMap;

public class IndicatorBarParentLayoutBindingImpl extends IndicatorBarParentLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Index 1 of the mapped views array is the view stub found by this id; index 0 holds the
        // root RelativeLayout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.indicator_bar_layout_stub, 1);
    }

    /**
     * Pending changes as bits: 1 margin bottom, 2 the INDICATOR_BAR layout info field, 4 margin
     * top, 8 margin right, 16 margin left, 32 height, 64 width, 256 uiModel, 512 full
     * invalidation. Guarded by this object's monitor.
     */
    private long mDirtyFlags;

    public IndicatorBarParentLayoutBindingImpl(@Nullable DataBindingComponent component, @NonNull View view) {
        this(component, view, ViewDataBinding.mapBindings(component, view, 2, sIncludes, sViewsWithIds));
    }

    private IndicatorBarParentLayoutBindingImpl(DataBindingComponent component, View view, Object[] objArr) {
        // The 7 reserves local observer slots 0-6, one for each ObservableField registered in
        // executeBindings.
        super(component, view, 7, new ViewStubProxy((ViewStub) objArr[1]), (RelativeLayout) objArr[0]);
        this.mDirtyFlags = -1;
        // Gives the stub's inflated layout a binding tied to this one, which executeBindings later
        // runs through executeBindingsOn.
        this.indicatorBarLayoutStub.setContainingBinding(this);
        this.indicatorBarParentArea.setTag(null);
        setRootTag(view);
        // Replaces the -1 above with 512, so the first pass runs every binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 512 alone is enough, because every mask checked in executeBindings includes it.
            this.mDirtyFlags = 512;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int i, @Nullable Object obj) {
        // 16 is the same id that setUiModel announces changes under; any id other than 11 or 16 is
        // rejected with false.
        if (11 == i) {
            setLocation((Location) obj);
        } else if (16 == i) {
            setUiModel((BaseUiModel) obj);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setLocation(@Nullable Location Location) {
        // Only stores the reference: no dirty bit is set, no rebind is requested, and
        // executeBindings does not read it.
        this.mLocation = Location;
    }

    @Override
    public void setUiModel(@Nullable BaseUiModel BaseUiModel) {
        this.mUiModel = BaseUiModel;
        synchronized (this) {
            // 256 is in every mask in executeBindings, so a new model re-reads the whole chain and
            // re-registers all observers.
            this.mDirtyFlags |= 256;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    /**
     * Only fieldId 0, the whole-value change that an ObservableField reports on set, counts. Other
     * ids return false, so no rebind follows.
     */
    private boolean onChangeUiModelContainerLayoutInfoMapGetLocationINDICATORBARMarginBottom(ObservableField<Integer> ObservableField, int i) {
        if (i == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
                return true;
            }
        }
        return false;
    }

    /**
     * Bit 2 is in every property mask, because a replaced ViewLayoutInfo means all of its nested
     * fields must be read again.
     */
    private boolean onChangeUiModelContainerLayoutInfoMapGetLocationINDICATORBAR(ObservableField<ViewLayoutInfo> ObservableField, int i) {
        if (i == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeUiModelContainerLayoutInfoMapGetLocationINDICATORBARMarginTop(ObservableField<Integer> ObservableField, int i) {
        if (i == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 4;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeUiModelContainerLayoutInfoMapGetLocationINDICATORBARMarginRight(ObservableField<Integer> ObservableField, int i) {
        if (i == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 8;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeUiModelContainerLayoutInfoMapGetLocationINDICATORBARMarginLeft(ObservableField<Integer> ObservableField, int i) {
        if (i == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 16;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeUiModelContainerLayoutInfoMapGetLocationINDICATORBARHeight(ObservableField<Integer> ObservableField, int i) {
        if (i == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 32;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeUiModelContainerLayoutInfoMapGetLocationINDICATORBARWidth(ObservableField<Integer> ObservableField, int i) {
        if (i == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 64;
                return true;
            }
        }
        return false;
    }

    /**
     * The case numbers must match the local field ids passed to updateRegistration in
     * executeBindings.
     */
    @Override
    protected boolean onFieldChange(int i, Object obj, int fieldId) {
        switch (i) {
            case 0:
                return onChangeUiModelContainerLayoutInfoMapGetLocationINDICATORBARMarginBottom((ObservableField) obj, fieldId);
            case 1:
                return onChangeUiModelContainerLayoutInfoMapGetLocationINDICATORBAR((ObservableField) obj, fieldId);
            case 2:
                return onChangeUiModelContainerLayoutInfoMapGetLocationINDICATORBARMarginTop((ObservableField) obj, fieldId);
            case 3:
                return onChangeUiModelContainerLayoutInfoMapGetLocationINDICATORBARMarginRight((ObservableField) obj, fieldId);
            case 4:
                return onChangeUiModelContainerLayoutInfoMapGetLocationINDICATORBARMarginLeft((ObservableField) obj, fieldId);
            case 5:
                return onChangeUiModelContainerLayoutInfoMapGetLocationINDICATORBARHeight((ObservableField) obj, fieldId);
            case 6:
                return onChangeUiModelContainerLayoutInfoMapGetLocationINDICATORBARWidth((ObservableField) obj, fieldId);
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        // Copying and clearing the flags under the lock means changes that arrive during this pass
        // set fresh bits and schedule another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        BaseUiModel uiModel = this.mUiModel;
        ViewLayoutInfo layoutInfo = null;
        int marginBottom = 0;
        int marginTop = 0;
        int marginRight = 0;
        int marginLeft = 0;
        int height = 0;
        int width = 0;
        // 895 is every bit except 128, which nothing sets. Example: only margin top changed (flags
        // 4). This block runs, but only the inner mask 774 matches, so only margin top is re-read
        // and applied; 770 fails, so alignment is left alone.
        if ((895 & dirtyFlags) != 0) {
            // Every step tolerates null. A missing model, map, INDICATOR_BAR entry or
            // ViewLayoutInfo, or a null Integer through safeUnbox, makes the refreshed values 0.
            HashMap<Location, ObservableField<ViewLayoutInfo>> containerLayoutInfoMap = uiModel != null ? uiModel.getContainerLayoutInfoMap() : null;
            ObservableField<ViewLayoutInfo> layoutInfoField = containerLayoutInfoMap != null ? containerLayoutInfoMap.get(Location.INDICATOR_BAR) : null;
            // Re-registered on each pass so the listener follows whatever field the current model
            // maps; a null field drops the previous listener.
            updateRegistration(1, layoutInfoField);
            layoutInfo = layoutInfoField != null ? layoutInfoField.get() : null;
            // Each inner mask is 768 (model or invalidation) plus 2 (layout info replaced) plus
            // its own field's bit. For example, 771 = 512 + 256 + 2 + 1 for margin bottom.
            if ((dirtyFlags & 771) != 0) {
                ObservableField<Integer> marginBottomField = layoutInfo != null ? layoutInfo.getMarginBottom() : null;
                updateRegistration(0, marginBottomField);
                marginBottom = ViewDataBinding.safeUnbox(marginBottomField != null ? marginBottomField.get() : null);
            }
            if ((dirtyFlags & 774) != 0) {
                ObservableField<Integer> marginTopField = layoutInfo != null ? layoutInfo.getMarginTop() : null;
                updateRegistration(2, marginTopField);
                marginTop = ViewDataBinding.safeUnbox(marginTopField != null ? marginTopField.get() : null);
            }
            if ((dirtyFlags & 778) != 0) {
                ObservableField<Integer> marginRightField = layoutInfo != null ? layoutInfo.getMarginRight() : null;
                updateRegistration(3, marginRightField);
                marginRight = ViewDataBinding.safeUnbox(marginRightField != null ? marginRightField.get() : null);
            }
            if ((dirtyFlags & 786) != 0) {
                ObservableField<Integer> marginLeftField = layoutInfo != null ? layoutInfo.getMarginLeft() : null;
                updateRegistration(4, marginLeftField);
                marginLeft = ViewDataBinding.safeUnbox(marginLeftField != null ? marginLeftField.get() : null);
            }
            if ((dirtyFlags & 802) != 0) {
                ObservableField<Integer> heightField = layoutInfo != null ? layoutInfo.getHeight() : null;
                updateRegistration(5, heightField);
                height = ViewDataBinding.safeUnbox(heightField != null ? heightField.get() : null);
            }
            if ((dirtyFlags & 834) != 0) {
                ObservableField<Integer> widthField = layoutInfo != null ? layoutInfo.getWidth() : null;
                updateRegistration(6, widthField);
                width = ViewDataBinding.safeUnbox(widthField != null ? widthField.get() : null);
            }
        }
        // These masks repeat the ones above, so a value is only applied on passes where it was
        // recomputed and not while the local still holds its default 0.
        if ((dirtyFlags & 774) != 0) {
            ViewBindingAdapterExt.setMarginTop(this.indicatorBarParentArea, marginTop);
        }
        if ((dirtyFlags & 786) != 0) {
            ViewBindingAdapterExt.setMarginLeft(this.indicatorBarParentArea, marginLeft);
        }
        if ((dirtyFlags & 778) != 0) {
            ViewBindingAdapterExt.setMarginRight(this.indicatorBarParentArea, marginRight);
        }
        if ((dirtyFlags & 771) != 0) {
            ViewBindingAdapterExt.setMarginBottom(this.indicatorBarParentArea, marginBottom);
        }
        if ((dirtyFlags & 834) != 0) {
            ViewBindingAdapterExt.setLayoutWidth(this.indicatorBarParentArea, width);
        }
        if ((dirtyFlags & 802) != 0) {
            ViewBindingAdapterExt.setLayoutHeight(this.indicatorBarParentArea, height);
        }
        // Alignment depends only on the ViewLayoutInfo object and not on its nested fields, so 770
        // covers only the model, invalidation and a replaced layout info.
        if ((dirtyFlags & 770) != 0) {
            ViewLayoutInfo.align(this.indicatorBarParentArea, layoutInfo);
        }
        // A stub binding exists only after the stub is inflated; running it here keeps the nested
        // bindings in step with this pass.
        if (this.indicatorBarLayoutStub.getBinding() != null) {
            ViewDataBinding.executeBindingsOn(this.indicatorBarLayoutStub.getBinding());
        }
    }
}
