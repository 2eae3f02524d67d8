/*
 * Keeps the root LinearLayout's start and end padding in step with the maxPaddingStart and
 * maxPaddingEnd ObservableFloat values of the HwResourceModel. Setting the model, or a change in
 * either observable, sets a bit in mDirtyFlags and requests a rebind. executeBindings then takes
 * and clears those bits under the lock, re-registers listeners on the current observables in slots
 * 0 and 1, and updates only the padding whose bits are set. A null model or observable leaves the
 * value at 0.0f, so that padding becomes zero.
 */
package com.hihonor.camera.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.hihonor.camera.R;
import com.hihonor.camera2.ui.model.HwResourceModel;

public class SwitchStyleDoubleLineLayoutBindingImpl extends SwitchStyleDoubleLineLayoutBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Maps each view id to its slot in the bindings array that mapBindings fills, and slot 0 is
    // left for the root, which is why the array has six entries.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.menu_switch_style_img, 1);
    sViewsWithIds.put(R.id.menu_switch_style_layout, 2);
    sViewsWithIds.put(R.id.menu_switch_style_title, 3);
    sViewsWithIds.put(R.id.menu_switch_style_remark, 4);
    sViewsWithIds.put(R.id.menu_switch_style_switch, 5);
  }

  @NonNull
  private final LinearLayout mboundView0;

  /**
   * The bit layout follows the flag mapping at the end of the class, and the constructor's call to
   * invalidateAll replaces this all-ones start value with 0x8.
   */
  private long mDirtyFlags = -1L;

  public SwitchStyleDoubleLineLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private SwitchStyleDoubleLineLayoutBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // There are two local field slots: slot 0 holds the maxPaddingStart observable and slot 1 the
    // maxPaddingEnd one, matching updateRegistration and onFieldChange.
    super(bindingComponent, root, 2
        , (com.hihonor.uikit.phone.hwimageview.widget.HwImageView) bindings[1]
        , (android.widget.LinearLayout) bindings[2]
        , (com.hihonor.uikit.phone.hwtextview.widget.HwTextView) bindings[4]
        , (com.hihonor.uikit.phone.hwswitch.widget.HwSwitch) bindings[5]
        , (com.hihonor.uikit.phone.hwtextview.widget.HwTextView) bindings[3]
        );
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Marks everything dirty so that the first executeBindings applies both paddings.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x8 is the catch-all bit and lies inside both the 0xd and 0xe masks, so it forces both
        // padding paths.
        mDirtyFlags = 0x8L;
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
    // Id 3 is the hwresource property, the same id setHwresource passes to notifyPropertyChanged,
    // and any other id returns false to report that nothing was set.
    if (3 == variableId) {
      setHwresource((com.hihonor.camera2.ui.model.HwResourceModel) variable);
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
      // 0x4 & 0xd and 0x4 & 0xe are both non-zero, so a new model refreshes the start and end
      // padding and re-registers both observables.
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(3);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId is the slot given to updateRegistration, and returning true tells the base
    // class that a rebind is needed.
    switch (localFieldId) {
      case 0 :
        return onChangeHwresourceMaxPaddingStart((androidx.databinding.ObservableFloat) object, fieldId);
      case 1 :
        return onChangeHwresourceMaxPaddingEnd((androidx.databinding.ObservableFloat) object, fieldId);
    }
    return false;
  }
  private boolean onChangeHwresourceMaxPaddingStart(androidx.databinding.ObservableFloat HwresourceMaxPaddingStart, int fieldId) {
    // 0 means the whole observable changed
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeHwresourceMaxPaddingEnd(androidx.databinding.ObservableFloat HwresourceMaxPaddingEnd, int fieldId) {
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
      // Because the flags are read and cleared inside the lock, a change that arrives during this
      // pass sets fresh bits for the next pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    float hwresourceMaxPaddingStartGet = 0.0f;
    androidx.databinding.ObservableFloat hwresourceMaxPaddingStart = null;
    float hwresourceMaxPaddingEndGet = 0.0f;
    androidx.databinding.ObservableFloat hwresourceMaxPaddingEnd = null;
    com.hihonor.camera2.ui.model.HwResourceModel hwresource = mHwresource;

    if ((dirtyFlags & 0xfL) != 0) {



        // For example, if only maxPaddingStart changed, dirtyFlags is 0x1: 0x1 & 0xd is 1, so this
        // block runs, while 0x1 & 0xe is 0, so the end block is skipped.
        if ((dirtyFlags & 0xdL) != 0) {
            if (hwresource != null) {
                // read hwresource.maxPaddingStart
                hwresourceMaxPaddingStart = hwresource.getMaxPaddingStart();
            }
            // Re-registering with the current observable moves the listener when the model or its
            // ObservableFloat is replaced, and passing null drops the registration for slot 0.
            updateRegistration(0, hwresourceMaxPaddingStart);


            if (hwresourceMaxPaddingStart != null) {
                // read hwresource.maxPaddingStart.get()
                hwresourceMaxPaddingStartGet = hwresourceMaxPaddingStart.get();
            }
        }
        if ((dirtyFlags & 0xeL) != 0) {
            if (hwresource != null) {
                // read hwresource.maxPaddingEnd
                hwresourceMaxPaddingEnd = hwresource.getMaxPaddingEnd();
            }
            updateRegistration(1, hwresourceMaxPaddingEnd);


            if (hwresourceMaxPaddingEnd != null) {
                // read hwresource.maxPaddingEnd.get()
                hwresourceMaxPaddingEndGet = hwresourceMaxPaddingEnd.get();
            }
        }
    }
    if ((dirtyFlags & 0xeL) != 0) {

        ViewBindingAdapter.setPaddingEnd(this.mboundView0, hwresourceMaxPaddingEndGet);
    }
    if ((dirtyFlags & 0xdL) != 0) {

        ViewBindingAdapter.setPaddingStart(this.mboundView0, hwresourceMaxPaddingStartGet);
    }
  }
  /* flag mapping
        flag 0 (0x1L): hwresource.maxPaddingStart
        flag 1 (0x2L): hwresource.maxPaddingEnd
        flag 2 (0x4L): hwresource
        flag 3 (0x8L): null
    flag mapping end*/
}
