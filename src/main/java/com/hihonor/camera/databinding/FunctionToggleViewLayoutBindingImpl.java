/*
 * Keeps functionToggleView in step with a ViewLayoutInfo whose eight properties are
 * ObservableFields. A 10-bit dirty mask records what changed: bits 0–7 are the eight fields, bit 8
 * is a replaced ViewLayoutInfo, and bit 9 is a full invalidation. Setters and field-change
 * callbacks only set bits and request a rebind. executeBindings later takes and clears the mask
 * under the object lock. It then re-reads only the affected fields and re-registers listeners on
 * them. Next it pushes the values to the view through ViewBindingAdapterExt and the View setters.
 * Last, when the whole object changed, it calls ViewLayoutInfo.align.
 */
package com.hihonor.camera.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import com.hihonor.camera2.api.uiservice.ViewLayoutInfo;

public class FunctionToggleViewLayoutBindingImpl extends FunctionToggleViewLayoutBinding {

  /**
   * Null because the layout has no included layouts and no id-only views, so mapBindings collects
   * just the one bound view.
   */
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = null;

  /**
   * Starts with every bit set so nothing counts as clean before the constructor's invalidateAll
   * narrows it to bit 9. Reads and writes are guarded by synchronized(this) because field changes
   * can arrive off the binding thread.
   */
  private long mDirtyFlags = -1L;

  public FunctionToggleViewLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // The count of 1 matches the single view that bindings[0] supplies to the super constructor.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
  }

  private FunctionToggleViewLayoutBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // 8 reserves one listener slot per ObservableField, numbered 0–7 to match both the
    // updateRegistration calls and the onFieldChange switch.
    super(bindingComponent, root, 8
        , (android.view.View) bindings[0]);
    // Clears the view's binding tag once it has been read by mapBindings, so the view no longer
    // carries layout markers.
    this.functionToggleView.setTag(null);
    setRootTag(root);
    // Forces a first full pass, so the view gets every value even if setViewLayoutInfo is never
    // called.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Bit 9 alone is enough for a full pass, because every mask in executeBindings includes
      // 0x200.
      mDirtyFlags = 512L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Any dirty bit, including bit 9 from invalidateAll, counts as pending.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // 19 is the variable id this binding answers to, the same id setViewLayoutInfo reports in
    // notifyPropertyChanged; any other id is rejected with false so the caller knows nothing was
    // set.
    if (19 == variableId) {
      setViewLayoutInfo((com.hihonor.camera2.api.uiservice.ViewLayoutInfo) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewLayoutInfo(@Nullable ViewLayoutInfo ViewLayoutInfo) {
    // The field is assigned before the dirty bit is set, so a rebind that sees bit 8 reads the new
    // object.
    this.mViewLayoutInfo = ViewLayoutInfo;
    synchronized(this) {
      mDirtyFlags |= 0x100L;
    }
    // Bit 8 then makes the next pass re-read all eight fields and call align.
    notifyPropertyChanged(19);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId is the slot given to updateRegistration, so the cast for each case must match
    // the field type registered in that slot; an unknown slot returns false.
    switch (localFieldId) {
      case 0 :
        return onChangeViewLayoutInfoMarginTop((ObservableField<java.lang.Integer>) object, fieldId);
      case 1 :
        return onChangeViewLayoutInfoMarginLeft((ObservableField<java.lang.Integer>) object, fieldId);
      case 2 :
        return onChangeViewLayoutInfoWidth((ObservableField<java.lang.Integer>) object, fieldId);
      case 3 :
        return onChangeViewLayoutInfoAlpha((ObservableField<java.lang.Float>) object, fieldId);
      case 4 :
        return onChangeViewLayoutInfoLayoutDirection((ObservableField<java.lang.Integer>) object, fieldId);
      case 5 :
        return onChangeViewLayoutInfoHeight((ObservableField<java.lang.Integer>) object, fieldId);
      case 6 :
        return onChangeViewLayoutInfoMarginRight((ObservableField<java.lang.Integer>) object, fieldId);
      case 7 :
        return onChangeViewLayoutInfoMarginBottom((ObservableField<java.lang.Integer>) object, fieldId);
    }
    return false;
  }

  private boolean onChangeViewLayoutInfoMarginTop(ObservableField<java.lang.Integer> ViewLayoutInfoMarginTop,
      int fieldId) {
    // Only fieldId 0 marks the slot dirty; any other id returns false and leaves the mask
    // untouched. The same rule holds in all eight handlers below, each differing only in its bit.
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeViewLayoutInfoMarginLeft(ObservableField<java.lang.Integer> ViewLayoutInfoMarginLeft,
      int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeViewLayoutInfoWidth(ObservableField<java.lang.Integer> ViewLayoutInfoWidth,
      int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeViewLayoutInfoAlpha(ObservableField<java.lang.Float> ViewLayoutInfoAlpha,
      int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeViewLayoutInfoLayoutDirection(
      ObservableField<java.lang.Integer> ViewLayoutInfoLayoutDirection, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x10L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeViewLayoutInfoHeight(ObservableField<java.lang.Integer> ViewLayoutInfoHeight,
      int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x20L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeViewLayoutInfoMarginRight(
      ObservableField<java.lang.Integer> ViewLayoutInfoMarginRight, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x40L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeViewLayoutInfoMarginBottom(
      ObservableField<java.lang.Integer> ViewLayoutInfoMarginBottom, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x80L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copying and zeroing under the lock means a change that arrives during this pass sets fresh
      // bits and triggers another pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    int viewLayoutInfoMarginTop = 0;
    com.hihonor.camera2.api.uiservice.ViewLayoutInfo viewLayoutInfo = mViewLayoutInfo;
    int viewLayoutInfoMarginLeft = 0;
    int viewLayoutInfoWidth = 0;
    int viewLayoutInfoHeight = 0;
    androidx.databinding.ObservableField<java.lang.Integer> viewLayoutInfoMarginTopGet = null;
    androidx.databinding.ObservableField<java.lang.Integer> viewLayoutInfoMarginLeftGet = null;
    int viewLayoutInfoMarginRight = 0;
    float viewLayoutInfoAlpha = 0f;
    int viewLayoutInfoMarginBottom = 0;
    androidx.databinding.ObservableField<java.lang.Integer> viewLayoutInfoMarginBottomGet = null;
    androidx.databinding.ObservableField<java.lang.Integer> viewLayoutInfoWidthGet = null;
    int viewLayoutInfoLayoutDirection = 0;
    androidx.databinding.ObservableField<java.lang.Float> viewLayoutInfoAlphaGet = null;
    androidx.databinding.ObservableField<java.lang.Integer> viewLayoutInfoLayoutDirectionGet = null;
    androidx.databinding.ObservableField<java.lang.Integer> viewLayoutInfoHeightGet = null;
    androidx.databinding.ObservableField<java.lang.Integer> viewLayoutInfoMarginRightGet = null;

    // 0x3ff covers all ten bits, so a clean mask skips every read.
    if ((dirtyFlags & 0x3ffL) != 0) {


      // Each mask is the field's own bit plus 0x300. For example, a marginLeft change sets 0x2:
      // here 0x2 & 0x301 is 0, so marginTop is skipped. Only the 0x302 block re-reads it,
      // setMarginLeft runs, and align is skipped because 0x2 & 0x300 is 0.
      if ((dirtyFlags & 0x301L) != 0) {
        if (viewLayoutInfo != null) {
          // read viewLayoutInfo.marginTop
          viewLayoutInfoMarginTopGet = viewLayoutInfo.getMarginTop();
        }
        // Moves slot 0's listener to the current field, so changes come in through onFieldChange
        // with localFieldId 0. When viewLayoutInfo is null the argument is null and the slot is
        // left without a field.
        updateRegistration(0, viewLayoutInfoMarginTopGet);


        // A null field, or a null ViewLayoutInfo, leaves the default of 0; safeUnbox also yields 0
        // for a null Integer. The same rule covers each field below, with 0f for alpha.
        if (viewLayoutInfoMarginTopGet != null) {
          // read viewLayoutInfo.marginTop.get()
          viewLayoutInfoMarginTop = safeUnbox(viewLayoutInfoMarginTopGet.get());
        }
      }
      if ((dirtyFlags & 0x302L) != 0) {
        if (viewLayoutInfo != null) {
          // read viewLayoutInfo.marginLeft
          viewLayoutInfoMarginLeftGet = viewLayoutInfo.getMarginLeft();
        }
        updateRegistration(1, viewLayoutInfoMarginLeftGet);


        if (viewLayoutInfoMarginLeftGet != null) {
          // read viewLayoutInfo.marginLeft.get()
          viewLayoutInfoMarginLeft = safeUnbox(viewLayoutInfoMarginLeftGet.get());
        }
      }
      if ((dirtyFlags & 0x304L) != 0) {
        if (viewLayoutInfo != null) {
          // read viewLayoutInfo.width
          viewLayoutInfoWidthGet = viewLayoutInfo.getWidth();
        }
        updateRegistration(2, viewLayoutInfoWidthGet);


        if (viewLayoutInfoWidthGet != null) {
          // read viewLayoutInfo.width.get()
          viewLayoutInfoWidth = safeUnbox(viewLayoutInfoWidthGet.get());
        }
      }
      if ((dirtyFlags & 0x308L) != 0) {
        if (viewLayoutInfo != null) {
          // read viewLayoutInfo.alpha
          viewLayoutInfoAlphaGet = viewLayoutInfo.getAlpha();
        }
        updateRegistration(3, viewLayoutInfoAlphaGet);


        if (viewLayoutInfoAlphaGet != null) {
          // read viewLayoutInfo.alpha.get()
          viewLayoutInfoAlpha = safeUnbox(viewLayoutInfoAlphaGet.get());
        }
      }
      if ((dirtyFlags & 0x310L) != 0) {
        if (viewLayoutInfo != null) {
          // read viewLayoutInfo.layoutDirection
          viewLayoutInfoLayoutDirectionGet = viewLayoutInfo.getLayoutDirection();
        }
        updateRegistration(4, viewLayoutInfoLayoutDirectionGet);


        if (viewLayoutInfoLayoutDirectionGet != null) {
          // read viewLayoutInfo.layoutDirection.get()
          viewLayoutInfoLayoutDirection = safeUnbox(viewLayoutInfoLayoutDirectionGet.get());
        }
      }
      if ((dirtyFlags & 0x320L) != 0) {
        if (viewLayoutInfo != null) {
          // read viewLayoutInfo.height
          viewLayoutInfoHeightGet = viewLayoutInfo.getHeight();
        }
        updateRegistration(5, viewLayoutInfoHeightGet);


        if (viewLayoutInfoHeightGet != null) {
          // read viewLayoutInfo.height.get()
          viewLayoutInfoHeight = safeUnbox(viewLayoutInfoHeightGet.get());
        }
      }
      if ((dirtyFlags & 0x340L) != 0) {
        if (viewLayoutInfo != null) {
          // read viewLayoutInfo.marginRight
          viewLayoutInfoMarginRightGet = viewLayoutInfo.getMarginRight();
        }
        updateRegistration(6, viewLayoutInfoMarginRightGet);


        if (viewLayoutInfoMarginRightGet != null) {
          // read viewLayoutInfo.marginRight.get()
          viewLayoutInfoMarginRight = safeUnbox(viewLayoutInfoMarginRightGet.get());
        }
      }
      if ((dirtyFlags & 0x380L) != 0) {
        if (viewLayoutInfo != null) {
          // read viewLayoutInfo.marginBottom
          viewLayoutInfoMarginBottomGet = viewLayoutInfo.getMarginBottom();
        }
        updateRegistration(7, viewLayoutInfoMarginBottomGet);


        if (viewLayoutInfoMarginBottomGet != null) {
          // read viewLayoutInfo.marginBottom.get()
          viewLayoutInfoMarginBottom = safeUnbox(viewLayoutInfoMarginBottomGet.get());
        }
      }
    }
    // The apply step reuses the same masks as the read step, so a value is written only when it
    // was also freshly read in this pass.
    if ((dirtyFlags & 0x304L) != 0) {

      com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setLayoutWidth(this.functionToggleView, viewLayoutInfoWidth);
    }
    if ((dirtyFlags & 0x320L) != 0) {

      com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setLayoutHeight(this.functionToggleView, viewLayoutInfoHeight);
    }
    if ((dirtyFlags & 0x380L) != 0) {

      com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setMarginBottom(this.functionToggleView, viewLayoutInfoMarginBottom);
    }
    if ((dirtyFlags & 0x302L) != 0) {

      com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setMarginLeft(this.functionToggleView, viewLayoutInfoMarginLeft);
    }
    if ((dirtyFlags & 0x340L) != 0) {

      com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setMarginRight(this.functionToggleView, viewLayoutInfoMarginRight);
    }
    if ((dirtyFlags & 0x301L) != 0) {

      com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setMarginTop(this.functionToggleView, viewLayoutInfoMarginTop);
    }
    if ((dirtyFlags & 0x308L) != 0) {

        // setAlpha is applied only on SDK 11 or later, so on older levels the alpha value is read
        // but never written.
        if (getBuildSdkInt() >= 11) {

            this.functionToggleView.setAlpha(viewLayoutInfoAlpha);
        }
    }
    if ((dirtyFlags & 0x310L) != 0) {

        // setLayoutDirection exists only from SDK 17, so below that level the direction is not
        // applied.
        if (getBuildSdkInt() >= 17) {

            this.functionToggleView.setLayoutDirection(viewLayoutInfoLayoutDirection);
        }
    }
    // Runs last, after all size, margin, alpha and direction writes of this pass. It runs only on
    // a new ViewLayoutInfo or a full invalidation, never on a single field change, and it can
    // receive a null viewLayoutInfo.
    if ((dirtyFlags & 0x300L) != 0) {

      com.hihonor.camera2.api.uiservice.ViewLayoutInfo.align(this.functionToggleView, viewLayoutInfo);
    }
  }
  /* flag mapping
      flag 0 (0x1L): viewLayoutInfo.marginTop
      flag 1 (0x2L): viewLayoutInfo.marginLeft
      flag 2 (0x4L): viewLayoutInfo.width
      flag 3 (0x8L): viewLayoutInfo.alpha
      flag 4 (0x10L): viewLayoutInfo.layoutDirection
      flag 5 (0x20L): viewLayoutInfo.height
      flag 6 (0x40L): viewLayoutInfo.marginRight
      flag 7 (0x80L): viewLayoutInfo.marginBottom
      flag 8 (0x100L): viewLayoutInfo
      flag 9 (0x200L): null
    flag mapping end*/
}
