/*
 * Sizes and places the preview placeholder view from the Rect held in the model's fixed preview
 * placeholder ObservableField, and forwards pending bindings to any layout the indicator bar
 * ViewStub inflates. setUiModel sets bit 0x2, and a set on the observed Rect field sets 0x1.
 * executeBindings clears the bits, re-registers slot 0 on the current field and writes the Rect's
 * top, width and height to the placeholder.
 */
package com.hihonor.camera.databinding;

import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewStubProxy;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.ui.model.BaseUiModel;

public class MainViewBaseBindingImpl extends MainViewBaseBinding {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new android.util.SparseIntArray();
    // These are indices 2–4 in the mapBindings array; 0 is the root and 1 the placeholder, which
    // makes the five slots requested below.
    sViewsWithIds.put(R.id.footer_bar_parent_area, 2);
    sViewsWithIds.put(R.id.indicator_bar_parent, 3);
    sViewsWithIds.put(R.id.indicator_bar_layout_stub, 4);
  }

  /**
   * The Constructor.
   *
   * @param bindingComponent The Data Binding Component.
   * @param root The Root.
   */
  public MainViewBaseBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private MainViewBaseBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // There is one observable slot, for the Rect field; the raw ViewStub is wrapped so that it can
    // be inflated later.
    super(bindingComponent, root, 1
        , (android.widget.RelativeLayout) bindings[2]
        , new ViewStubProxy((ViewStub) bindings[4])
        , (android.widget.LinearLayout) bindings[3]
        , (android.widget.LinearLayout) bindings[0]
        , (android.widget.RelativeLayout) bindings[1]
        );
    // Links the stub's proxy to this binding so a layout inflated from it is bound as part of this
    // one.
    this.indicatorBarLayoutStub.setContainingBinding(this);
    this.mainViewBase.setTag(null);
    this.mainViewBasePreviewPlaceHolder.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x8 lies inside the 0xb mask, so a full invalidation reads and applies the Rect again.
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
    // Id 16 goes to setUiModel and 11 to setLocation; any other id returns false.
    if (16 == variableId) {
      setUiModel((BaseUiModel) variable);
    }
    else if (11 == variableId) {
      setLocation((com.hihonor.camera2.api.uiservice.Location) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  @Override
  public void setLocation(@Nullable Location Location) {
    // Only stores the location: it sets no dirty bit, requests no rebind, and executeBindings does
    // not read it.
    this.mLocation = Location;
  }
  @Override
  public void setUiModel(@Nullable BaseUiModel UiModel) {
    this.mUiModel = UiModel;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(16);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeUiModelFixedPreviewPlaceHolderRect((androidx.databinding.ObservableField<android.graphics.Rect>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeUiModelFixedPreviewPlaceHolderRect(androidx.databinding.ObservableField<android.graphics.Rect> UiModelFixedPreviewPlaceHolderRect, int fieldId) {
    // fieldId 0 is what ObservableField reports on set; it raises bit 0x1, which the 0xb mask
    // covers.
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
    int uiModelFixedPreviewPlaceHolderRectHeight = 0;
    android.graphics.Rect uiModelFixedPreviewPlaceHolderRectGet = null;
    int uiModelFixedPreviewPlaceHolderRectWidth = 0;
    androidx.databinding.ObservableField<android.graphics.Rect> uiModelFixedPreviewPlaceHolderRect = null;
    // Snapshot and clear under the lock so that changes arriving mid-pass schedule another pass.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    com.hihonor.camera2.ui.model.BaseUiModel uiModel = mUiModel;
    int uiModelFixedPreviewPlaceHolderRectTop = 0;

    if ((dirtyFlags & 0xbL) != 0) {


      if (uiModel != null) {
        // read uiModel.fixedPreviewPlaceHolderRect
        uiModelFixedPreviewPlaceHolderRect = uiModel.getFixedPreviewPlaceHolderRect();
      }
      // A null model leaves the field null, and registering null drops the listener on a previous
      // model's field.
      updateRegistration(0, uiModelFixedPreviewPlaceHolderRect);


      if (uiModelFixedPreviewPlaceHolderRect != null) {
        // read uiModel.fixedPreviewPlaceHolderRect.get()
        uiModelFixedPreviewPlaceHolderRectGet = uiModelFixedPreviewPlaceHolderRect.get();
      }


      // Example: Rect(0, 120, 1080, 2040) gives top 120, width 1080 and height 1920; a null Rect
      // leaves all three at 0.
      if (uiModelFixedPreviewPlaceHolderRectGet != null) {
        // read uiModel.fixedPreviewPlaceHolderRect.get().width()
        uiModelFixedPreviewPlaceHolderRectWidth = uiModelFixedPreviewPlaceHolderRectGet.width();
        // read uiModel.fixedPreviewPlaceHolderRect.get().top
        uiModelFixedPreviewPlaceHolderRectTop = uiModelFixedPreviewPlaceHolderRectGet.top;
        // read uiModel.fixedPreviewPlaceHolderRect.get().height()
        uiModelFixedPreviewPlaceHolderRectHeight = uiModelFixedPreviewPlaceHolderRectGet.height();
      }
    }
    if ((dirtyFlags & 0xbL) != 0) {

      com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setMarginTop(this.mainViewBasePreviewPlaceHolder, uiModelFixedPreviewPlaceHolderRectTop);
      com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setLayoutWidth(this.mainViewBasePreviewPlaceHolder, uiModelFixedPreviewPlaceHolderRectWidth);
      com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setLayoutHeight(this.mainViewBasePreviewPlaceHolder, uiModelFixedPreviewPlaceHolderRectHeight);
    }
    // getBinding stays null until the stub is inflated, so only then are the child's pending
    // bindings run here.
    if (indicatorBarLayoutStub.getBinding() != null) {
      executeBindingsOn(indicatorBarLayoutStub.getBinding());
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): uiModel.fixedPreviewPlaceHolderRect
      flag 1 (0x2L): uiModel
      flag 2 (0x4L): invalidateAll
  flag mapping end*/
}
