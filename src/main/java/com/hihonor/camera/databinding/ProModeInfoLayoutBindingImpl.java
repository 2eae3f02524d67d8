/*
 * Binds a HwResourceModel to the pro-mode info layout, whose root is a ProModeTipsView, by
 * applying the model's defaultPaddingStart float as the start margin of btnProModeInfoBack.
 * Setting the model and the float's change callback only set bits in mDirtyFlags and request a
 * rebind. executeBindings later takes and clears those bits under the same lock and pushes the
 * value to the view. The constructor ends with invalidateAll, so the first bind is always queued.
 */
package com.hihonor.camera.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableFloat;
import androidx.databinding.ViewDataBinding;

import com.hihonor.camera.R;
import com.hihonor.camera2.commonui.CustomFlingListView;
import com.hihonor.camera2.function.pro.ProModeTipsView;
import com.hihonor.camera2.ui.element.OrientationLinearLayout;
import com.hihonor.camera2.ui.model.HwResourceModel;
import com.hihonor.camera2.ui.util.ViewBindingAdapterExt;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class ProModeInfoLayoutBindingImpl extends ProModeInfoLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that have an id but no binding expression get fixed slots 2 to 5 in the six-slot
        // view array; slot 0 is the root and slot 1 the back button, whose tags the constructor
        // clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.pro_mode_info_orientation_layout, 2);
        sViewsWithIds.put(R.id.layout_pro_mode_info_title, 3);
        sViewsWithIds.put(R.id.btn_pro_mode_info_title, 4);
        sViewsWithIds.put(R.id.pro_mode_info_list, 5);
    }
    @NonNull
    private final ProModeTipsView mboundView0;
    /**
     * Bit set of pending work: 0x1 means the observed padding float changed, 0x2 a new model was
     * set, and 0x4 everything must be rebound. Starting at -1 keeps every bit set until the
     * constructor narrows it to 0x4.
     */
    private long mDirtyFlags = -1L;

    public ProModeInfoLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ProModeInfoLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves one observable slot, index 0, which holds the padding float; each cast
        // assumes the layout puts that view type at that index, otherwise a ClassCastException is
        // thrown.
        super(bindingComponent, root, 1
            , (HwImageView) bindings[1]
            , (HwTextView) bindings[4]
            , (LinearLayout) bindings[3]
            , (CustomFlingListView) bindings[5]
            , (OrientationLinearLayout) bindings[2]
            );
        this.btnProModeInfoBack.setTag(null);
        this.mboundView0 = (ProModeTipsView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Only variable id 3 is applied; any other id returns false, and a value that is not a
        // HwResourceModel fails the cast.
        if (3 == variableId) {
            setHwresource((HwResourceModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setHwresource(@Nullable HwResourceModel Hwresource) {
        this.mHwresource = Hwresource;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Listeners hear of the new model before the rebind is queued; a null model is accepted
        // and later binds a zero margin.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only observable registered here, so any other slot reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeHwresourceDefaultPaddingStart((ObservableFloat) object, fieldId);
        }
        return false;
    }
    private boolean onChangeHwresourceDefaultPaddingStart(ObservableFloat HwresourceDefaultPaddingStart, int fieldId) {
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
            // Taking and clearing the bits together under the lock means a change that arrives
            // while views are being updated sets fresh bits for the next pass instead of being
            // lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        HwResourceModel Hwresource = mHwresource;
        ObservableFloat hwresourceDefaultPaddingStartObservable = null;
        float hwresourceDefaultPaddingStart = 0f;

        if ((dirtyFlags & 0x7L) != 0) {


                if (Hwresource != null) {
                    // read hwresource.defaultPaddingStart
                    hwresourceDefaultPaddingStartObservable = Hwresource.getDefaultPaddingStart();
                }
                // Re-registering slot 0 on each pass moves the listener to the current model's
                // float; when there is none it is given null, so a replaced model's float no
                // longer marks this binding dirty.
                updateRegistration(0, hwresourceDefaultPaddingStartObservable);
                if (hwresourceDefaultPaddingStartObservable != null) {
                    hwresourceDefaultPaddingStart = hwresourceDefaultPaddingStartObservable.get();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Example: a model whose defaultPaddingStart holds 24f gives a 24f start margin, while
            // a null model or null observable leaves the 0f default.
            ViewBindingAdapterExt.setMarginStart(this.btnProModeInfoBack, hwresourceDefaultPaddingStart);
        }
    }
    /* flag mapping
        flag 0 (0x1L): hwresource.defaultPaddingStart
        flag 1 (0x2L): hwresource
        flag 2 (0x4L): null
    flag mapping end*/
}
