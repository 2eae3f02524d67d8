/*
 * Binds one ItemData to a rounded root frame, an inner RelativeLayout and an HwImageView. Each
 * change sets a bit in mDirtyFlags and asks for a rebind: setting the item, calling invalidateAll,
 * or one of the item's eight ObservableFields notifying. Inside synchronized(this),
 * executeBindings copies the flags and clears them. It then registers listeners on the current
 * item's fields and unboxes their values, with null giving 0, 0f or false. It runs only the apply
 * groups whose mask meets a dirty bit: the click listener, the two layout helpers, and loadBitmap.
 */
package com.hihonor.camera.databinding;

import android.graphics.Bitmap;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import com.hihonor.camera2.ui.gallery.model.ItemData;
import com.hihonor.camera2.ui.gallery.view.RoundFrameLayout;
import com.hihonor.uikit.hwimageview.widget.HwImageView;

public class ItemFlipLayoutVideoBindingImpl extends ItemFlipLayoutVideoBinding {
  /**
   * No included layouts and no id-only views, so mapBindings only gathers the three views tagged
   * for binding.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = null;
  }

  // views
  @NonNull
  private final RoundFrameLayout mboundView0;

  /**
   * These views hold indices 0, 1 and 2 of the array that mapBindings fills from the root tree.
   */
  @NonNull
  private final RelativeLayout mboundView1;

  @NonNull
  private final HwImageView mboundView2;

  // variables
  private long mDirtyFlags = -1L;

  /* flag mapping
      flag 0 (0x1L): itemFlipData.contentRatio
      flag 1 (0x2L): itemFlipData.imageRatio
      flag 2 (0x4L): itemFlipData.path
      flag 3 (0x8L): itemFlipData.bitmap
      flag 4 (0x10L): itemFlipData.horizontal
      flag 5 (0x20L): itemFlipData.orientation
      flag 6 (0x40L): itemFlipData.bitmapOrientation
      flag 7 (0x80L): itemFlipData.galleryWidth
      flag 8 (0x100L): itemFlipData
      flag 9 (0x200L): null
    flag mapping end*/

  public ItemFlipLayoutVideoBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Asks for exactly three bound views; the private constructor casts indices 0 to 2 to their
    // view types.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private ItemFlipLayoutVideoBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Reserves eight observable slots, 0 to 7, which match the updateRegistration calls and the
    // onFieldChange cases.
    super(bindingComponent, root, 8);
    this.mboundView0 = (RoundFrameLayout) bindings[0];
    // Clears the binding tags on each view once it has been captured, so they are not picked up
    // again as binding markers.
    this.mboundView0.setTag(null);
    this.mboundView1 = (RelativeLayout) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView2 = (HwImageView) bindings[2];
    this.mboundView2.setTag(null);
    setRootTag(root);
    // Sets the full-refresh flag so the first executeBindings pass applies every group, not just
    // those touched later.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Bit 9 (0x200) is included in every mask executeBindings tests (0x3ff, 0x300, 0x3b3), so it
      // forces all groups to run. It replaces any earlier bits instead of ORing, which is harmless
      // because it already covers them.
      mDirtyFlags = 0x200L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Any set bit, including the full-refresh bit, means executeBindings still has work to do.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // 8 is the id of the itemFlipData variable
    if (8 == variableId) {
      // A variable that is not an ItemData makes this cast throw ClassCastException; null passes
      // through and clears the item.
      setItemFlipData((ItemData) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setItemFlipData(@Nullable ItemData ItemFlipData) {
    // The field is stored before the dirty bit is set, so a pass started by that bit always sees
    // the new item.
    this.mItemFlipData = ItemFlipData;
    synchronized(this) {
      // Bit 8 (0x100) is part of the 0x300, 0x3b3 and 0x3ff masks, so a new item refreshes the
      // click listener, both layouts and the image.
      mDirtyFlags |= 0x100L;
    }
    // Notifies observers of bindable property 8, so bindings that use this one as a variable see
    // the change.
    notifyPropertyChanged(8);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The localFieldId is the slot given to updateRegistration in executeBindings. For example,
    // slot 3 (bitmap) reaches onChangeItemFlipDataBitmap, which sets 0x8, that is 1 << 3.
    switch (localFieldId) {
      case 0 :
        return onChangeItemFlipDataContentRatio((ObservableField<Integer>) object, fieldId);
      case 1 :
        return onChangeItemFlipDataImageRatio((ObservableField<Float>) object, fieldId);
      case 2 :
        return onChangeItemFlipDataPath((ObservableField<String>) object, fieldId);
      case 3 :
        return onChangeItemFlipDataBitmap((ObservableField<Bitmap>) object, fieldId);
      case 4 :
        return onChangeItemFlipDataHorizontal((ObservableField<Boolean>) object, fieldId);
      case 5 :
        return onChangeItemFlipDataOrientation((ObservableField<Integer>) object, fieldId);
      case 6 :
        return onChangeItemFlipDataBitmapOrientation((ObservableField<Integer>) object, fieldId);
      case 7 :
        return onChangeItemFlipDataGalleryWidth((ObservableField<Integer>) object, fieldId);
    }
    // An unknown slot returns false, so the base class schedules no rebind for it.
    return false;
  }

  private boolean onChangeItemFlipDataContentRatio(ObservableField<Integer> ItemFlipDataContentRatio,
      int fieldId) {
    // ObservableField.set reports field id 0 for a whole-value change. Returning true tells the
    // base class to request a rebind, and any other id is ignored.
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeItemFlipDataImageRatio(ObservableField<Float> ItemFlipDataImageRatio,
      int fieldId) {
    // Same pattern as the other handlers: slot 1 maps to bit 0x2.
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeItemFlipDataPath(ObservableField<String> ItemFlipDataPath, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeItemFlipDataBitmap(ObservableField<Bitmap> ItemFlipDataBitmap,
      int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeItemFlipDataHorizontal(ObservableField<Boolean> ItemFlipDataHorizontal,
      int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x10L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeItemFlipDataOrientation(ObservableField<Integer> ItemFlipDataOrientation,
      int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x20L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeItemFlipDataBitmapOrientation(
      ObservableField<Integer> ItemFlipDataBitmapOrientation, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x40L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeItemFlipDataGalleryWidth(
      ObservableField<Integer> ItemFlipDataGalleryWidth, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x80L;
      }
      return true;
    }
    return false;
  }

  /**
   * Reads the pending flags once, applies three independent groups under their own masks, and
   * leaves mDirtyFlags at zero unless a new change arrives while the pass is running.
   */
  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // The flags are taken and cleared atomically, so a change that arrives mid-pass sets a fresh
    // bit and causes another pass instead of being lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    android.view.View.OnClickListener mItemFlipDataClickListenerGoToGalleryAndroidViewViewOnClickListenerNull = null;
    // The item is read once, so a concurrent setItemFlipData cannot mix fields from two items
    // within one pass.
    ItemData itemFlipData = mItemFlipData;
    java.lang.String itemFlipDataPath = null;
    int galleryWidth = 0;
    float androidxDatabindingViewDataBindingSafeUnboxItemFlipDataImageRatio = 0f;
    boolean androidxDatabindingViewDataBindingSafeUnboxItemFlipDataHorizontal = false;
    int androidxDatabindingViewDataBindingSafeUnboxItemFlipDataOrientation = 0;
    android.graphics.Bitmap itemFlipDataBitmap = null;
    int bitmapOrientation = 0;
    int androidxDatabindingViewDataBindingSafeUnboxItemFlipDataContentRatio = 0;

    // 0x3ff covers all ten bits, so any pending change enters the read phase.
    if ((dirtyFlags & 0x3ffL) != 0) {



        // The click listener is read only when the item changed or everything was invalidated;
        // otherwise it stays null but goes unused, because the 0x300 apply block below is skipped.
        if ((dirtyFlags & 0x300L) != 0) {

                if (itemFlipData != null) {
                    // read itemFlipData.clickListenerGoToGallery
                    mItemFlipDataClickListenerGoToGalleryAndroidViewViewOnClickListenerNull = itemFlipData.getClickListenerGoToGallery();
                }
        }

                // read ObservableField<Integer> itemFlipData.contentRatio
                ObservableField<Integer> itemFlipDataContentRatio = null;
                // read itemFlipData.contentRatio.get()
                java.lang.Integer itemFlipDataContentRatioGetValue = null;
                // read ObservableField<Float> itemFlipData.imageRatio
                ObservableField<Float> itemFlipDataImageRatio = null;
                // read itemFlipData.imageRatio.get()
                java.lang.Float itemFlipDataImageRatioGetValue = null;
                // read ObservableField<String> itemFlipData.path
                ObservableField<String> itemFlipDataPath_ = null;
                // read ObservableField<Bitmap> itemFlipData.bitmap
                ObservableField<android.graphics.Bitmap> itemFlipDataBitmap_ = null;
                // read ObservableField<Boolean> itemFlipData.horizontal
                ObservableField<Boolean> itemFlipDataHorizontal = null;
                // read itemFlipData.horizontal.get()
                java.lang.Boolean itemFlipDataHorizontalGetValue = null;
                // read ObservableField<Integer> itemFlipData.orientation
                ObservableField<Integer> itemFlipDataOrientation = null;
                // read itemFlipData.orientation.get()
                java.lang.Integer itemFlipDataOrientationGetValue = null;
                // read ObservableField<Integer> itemFlipData.bitmapOrientation
                ObservableField<Integer> itemFlipDataBitmapOrientation = null;
                // read itemFlipData.bitmapOrientation.get()
                java.lang.Integer itemFlipDataBitmapOrientationGetValue = null;
                // read ObservableField<Integer> itemFlipData.galleryWidth
                ObservableField<Integer> itemFlipDataGalleryWidth = null;
                // read itemFlipData.galleryWidth.get()
                java.lang.Integer itemFlipDataGalleryWidthGetValue = null;
                // read androidx.databinding.ViewDataBinding.safeUnbox(itemFlipData.contentRatio.get())
                int itemFlipDataContentRatio1;
                // read androidx.databinding.ViewDataBinding.safeUnbox(itemFlipData.imageRatio.get())
                float itemFlipDataImageRatio1;
                // read androidx.databinding.ViewDataBinding.safeUnbox(itemFlipData.horizontal.get())
                boolean itemFlipDataHorizontal1;
                // read androidx.databinding.ViewDataBinding.safeUnbox(itemFlipData.orientation.get())
                int itemFlipDataOrientation1;
                // read androidx.databinding.ViewDataBinding.safeUnbox(itemFlipData.bitmapOrientation.get())
                int itemFlipDataBitmapOrientation1;
                // read androidx.databinding.ViewDataBinding.safeUnbox(itemFlipData.galleryWidth.get())
                int itemFlipDataGalleryWidth1;

        // A null item leaves all eight field references null, which then unbox to 0, 0f or false
        // below.
        if (itemFlipData != null) {
            // read itemFlipData.contentRatio
            itemFlipDataContentRatio = itemFlipData.getContentRatio();
            // read itemFlipData.imageRatio
            itemFlipDataImageRatio = itemFlipData.getImageRatio();
            // read itemFlipData.path
            itemFlipDataPath_ = itemFlipData.getPath();
            // read itemFlipData.bitmap
            itemFlipDataBitmap_ = itemFlipData.getBitmap();
            // read itemFlipData.horizontal
            itemFlipDataHorizontal = itemFlipData.getHorizontal();
            // read itemFlipData.orientation
            itemFlipDataOrientation = itemFlipData.getOrientation();
            // read itemFlipData.bitmapOrientation
            itemFlipDataBitmapOrientation = itemFlipData.getBitmapOrientation();
            // read itemFlipData.galleryWidth
            itemFlipDataGalleryWidth = itemFlipData.getGalleryWidth();
        }


                // Slot 0 is re-registered on each pass, so switching to a new ItemData moves the
                // listener to the new item's field. A null field makes updateRegistration drop the
                // slot's listener.
                updateRegistration(0, itemFlipDataContentRatio);


                updateRegistration(1, itemFlipDataImageRatio);


                updateRegistration(2, itemFlipDataPath_);


                updateRegistration(3, itemFlipDataBitmap_);


                updateRegistration(4, itemFlipDataHorizontal);


                updateRegistration(5, itemFlipDataOrientation);


                updateRegistration(6, itemFlipDataBitmapOrientation);


                updateRegistration(7, itemFlipDataGalleryWidth);



        // Each value is read only from a field that exists; a missing field leaves its boxed value
        // null.
        if (itemFlipDataContentRatio != null) {
            // read itemFlipData.contentRatio.get()
            itemFlipDataContentRatioGetValue = itemFlipDataContentRatio.get();
        }
        if (itemFlipDataImageRatio != null) {
            // read itemFlipData.imageRatio.get()
            itemFlipDataImageRatioGetValue = itemFlipDataImageRatio.get();
        }
        if (itemFlipDataPath_ != null) {
            // read itemFlipData.path.get()
            itemFlipDataPath = itemFlipDataPath_.get();
        }
        if (itemFlipDataBitmap_ != null) {
            // read itemFlipData.bitmap.get()
            itemFlipDataBitmap = itemFlipDataBitmap_.get();
        }
        if (itemFlipDataHorizontal != null) {
            // read itemFlipData.horizontal.get()
            itemFlipDataHorizontalGetValue = itemFlipDataHorizontal.get();
        }
        if (itemFlipDataOrientation != null) {
            // read itemFlipData.orientation.get()
            itemFlipDataOrientationGetValue = itemFlipDataOrientation.get();
        }
        if (itemFlipDataBitmapOrientation != null) {
            // read itemFlipData.bitmapOrientation.get()
            itemFlipDataBitmapOrientationGetValue = itemFlipDataBitmapOrientation.get();
        }
        if (itemFlipDataGalleryWidth != null) {
            // read itemFlipData.galleryWidth.get()
            itemFlipDataGalleryWidthGetValue = itemFlipDataGalleryWidth.get();
        }


        // safeUnbox turns a null box into 0, 0f or false. For example, a null item yields
        // orientation 0, galleryWidth 0, both ratios 0 and horizontal false, and these are then
        // handed to the layout helpers.
        itemFlipDataContentRatio1 = androidx.databinding.ViewDataBinding.safeUnbox(itemFlipDataContentRatioGetValue);
        itemFlipDataImageRatio1 = androidx.databinding.ViewDataBinding.safeUnbox(itemFlipDataImageRatioGetValue);
        itemFlipDataHorizontal1 = androidx.databinding.ViewDataBinding.safeUnbox(itemFlipDataHorizontalGetValue);
        itemFlipDataOrientation1 = androidx.databinding.ViewDataBinding.safeUnbox(itemFlipDataOrientationGetValue);
        itemFlipDataBitmapOrientation1 = androidx.databinding.ViewDataBinding.safeUnbox(itemFlipDataBitmapOrientationGetValue);
        itemFlipDataGalleryWidth1 = androidx.databinding.ViewDataBinding.safeUnbox(itemFlipDataGalleryWidthGetValue);

                // These copies are declared outside the read block, so the apply blocks below can
                // use them, with their defaults if the read block did not run.
                bitmapOrientation = itemFlipDataBitmapOrientation1;
                galleryWidth = itemFlipDataGalleryWidth1;
                    androidxDatabindingViewDataBindingSafeUnboxItemFlipDataContentRatio = itemFlipDataContentRatio1;
                    androidxDatabindingViewDataBindingSafeUnboxItemFlipDataImageRatio = itemFlipDataImageRatio1;
                    androidxDatabindingViewDataBindingSafeUnboxItemFlipDataHorizontal = itemFlipDataHorizontal1;
                    androidxDatabindingViewDataBindingSafeUnboxItemFlipDataOrientation = itemFlipDataOrientation1;
    }
    // The same listener goes on the root frame and the image view; a null item sets a null
    // listener on both.
    if ((dirtyFlags & 0x300L) != 0) {

        this.mboundView0.setOnClickListener(mItemFlipDataClickListenerGoToGalleryAndroidViewViewOnClickListenerNull);
        this.mboundView2.setOnClickListener(mItemFlipDataClickListenerGoToGalleryAndroidViewViewOnClickListenerNull);
    }
    // 0x3b3 holds bits 0, 1, 4, 5, 7, 8 and 9: both ratios, horizontal, orientation, galleryWidth,
    // the item and the full refresh. A bitmap-only change sets 0x8, and 0x8 & 0x3b3 is 0, so the
    // layouts are skipped and only loadBitmap below runs.
    if ((dirtyFlags & 0x3b3L) != 0) {

        // Both helpers get the same orientation, width, ratios and horizontal values, so the outer
        // frame and the inner content are sized from one snapshot.
        com.hihonor.camera2.ui.gallery.model.ItemData.setGalleryItemHolderLayout(this.mboundView0, androidxDatabindingViewDataBindingSafeUnboxItemFlipDataOrientation, galleryWidth, androidxDatabindingViewDataBindingSafeUnboxItemFlipDataImageRatio, androidxDatabindingViewDataBindingSafeUnboxItemFlipDataContentRatio, androidxDatabindingViewDataBindingSafeUnboxItemFlipDataHorizontal);
        com.hihonor.camera2.ui.gallery.model.ItemData.setItemContentLayout(this.mboundView1, androidxDatabindingViewDataBindingSafeUnboxItemFlipDataOrientation, galleryWidth, androidxDatabindingViewDataBindingSafeUnboxItemFlipDataImageRatio, androidxDatabindingViewDataBindingSafeUnboxItemFlipDataContentRatio, androidxDatabindingViewDataBindingSafeUnboxItemFlipDataHorizontal);
    }
    if ((dirtyFlags & 0x3ffL) != 0) {

        // Runs on any dirty bit, because path, bitmap and bitmapOrientation matter only here; it
        // gets both the bitmap and the path along with the layout values.
        com.hihonor.camera2.ui.gallery.model.ItemData.loadBitmap(this.mboundView2, itemFlipDataBitmap, itemFlipDataPath, bitmapOrientation, androidxDatabindingViewDataBindingSafeUnboxItemFlipDataOrientation, galleryWidth, androidxDatabindingViewDataBindingSafeUnboxItemFlipDataImageRatio, androidxDatabindingViewDataBindingSafeUnboxItemFlipDataContentRatio, androidxDatabindingViewDataBindingSafeUnboxItemFlipDataHorizontal);
    }
  }
}
