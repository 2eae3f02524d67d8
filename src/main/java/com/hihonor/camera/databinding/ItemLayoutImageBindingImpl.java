/*
 * Binds one gallery item view to an ItemData model and to an adapter that handles clicks on the
 * second image. The setters and the ObservableField callbacks only set bits in mDirtyFlags and
 * request a rebind. executeBindings later takes and clears those bits, reads just the model fields
 * whose bits are set, and registers listeners on the current ObservableFields. It then pushes the
 * values into the four views through ItemData's static helpers. Clicks on the root and the first
 * image go to the model's own listener, while clicks on the second image reach
 * _internalCallbackOnClick; every access to mDirtyFlags is synchronized on this.
 */
package com.hihonor.camera.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Implements the Listener so the shared click callback object can call back into this binding.
 */
public class ItemLayoutImageBindingImpl extends ItemLayoutImageBinding implements com.hihonor.camera.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No included layouts and no id-only views, so mapBindings returns just the four tagged
        // views read in the constructor.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final com.hihonor.camera2.ui.gallery.view.RoundFrameLayout mboundView0;
    @NonNull
    private final android.widget.RelativeLayout mboundView1;
    @NonNull
    private final com.hihonor.uikit.hwimageview.widget.HwImageView mboundView2;
    @NonNull
    private final com.hihonor.uikit.hwimageview.widget.HwImageView mboundView3;
    /**
     * Created once in the constructor and never reassigned, so it only has to be attached on a
     * full rebind.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback3;

    public ItemLayoutImageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 is the number of views mapped into the bindings array, matching indexes 0 to 3 read
        // below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemLayoutImageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 10 is the number of observable field slots, matching localFieldId 0 to 9 in
        // onFieldChange and the slots passed to updateRegistration.
        super(bindingComponent, root, 10
        );
        this.mboundView0 = (com.hihonor.camera2.ui.gallery.view.RoundFrameLayout) bindings[0];
        // The tags only serve to locate views during mapping, so each is cleared once its view is
        // stored.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (com.hihonor.uikit.hwimageview.widget.HwImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (com.hihonor.uikit.hwimageview.widget.HwImageView) bindings[3];
        this.mboundView3.setTag(null);
        // Links the root view back to this binding so it can be found from the view later.
        setRootTag(root);
        // listeners
        mCallback3 = new com.hihonor.camera.generated.callback.OnClickListener(this);
        // Sets flag 12 (0x1000), which every mask in executeBindings includes, so the first pass
        // reads all fields and updates every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing: the full-refresh bit already covers any pending bits
                // it replaces.
                mDirtyFlags = 0x1000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts, including ones set by observable field changes, since each still
            // needs an executeBindings pass.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (4 == variableId) {
            setItemData((com.hihonor.camera2.ui.gallery.model.ItemData) variable);
        }
        else if (10 == variableId) {
            setLiteGallery((com.hihonor.camera2.ui.gallery.view.RecyclerViewAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItemData(@Nullable com.hihonor.camera2.ui.gallery.model.ItemData ItemData) {
        // Example: bit 0x400 falls in every model mask (0x17f9, 0x1572, 0x1404, 0x17fb, 0x1400,
        // 0x1578), so a new item reruns all field reads and view updates.
        this.mItemData = ItemData;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setLiteGallery(@Nullable com.hihonor.camera2.ui.gallery.view.RecyclerViewAdapter LiteGallery) {
        // Bit 0x800 is in none of the executeBindings masks, so this setter alone changes no view.
        // The adapter is read only when the second image is clicked.
        this.mLiteGallery = LiteGallery;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration in executeBindings. A true result
        // tells the base class that a rebind is needed; unknown slots return false.
        switch (localFieldId) {
            case 0 :
                return onChangeItemDataBitmap((androidx.databinding.ObservableField<android.graphics.Bitmap>) object, fieldId);
            case 1 :
                return onChangeItemDataLocalHalfScreen((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeItemDataUniqueId((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeItemDataHorizontal((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onChangeItemDataImageRatio((androidx.databinding.ObservableField<java.lang.Float>) object, fieldId);
            case 5 :
                return onChangeItemDataGalleryWidth((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 6 :
                return onChangeItemDataOrientation((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 7 :
                return onChangeItemDataPath((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 8 :
                return onChangeItemDataContentRatio((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 9 :
                return onChangeItemDataBitmapOrientation((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemDataBitmap(androidx.databinding.ObservableField<android.graphics.Bitmap> ItemDataBitmap
, int fieldId) {
        // Only a whole-object change (fieldId 0) marks the bit; any other field id returns false
        // and leaves mDirtyFlags untouched.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemDataLocalHalfScreen(androidx.databinding.ObservableField<java.lang.Integer> ItemDataLocalHalfScreen
, int fieldId) {
        // Example: 0x2 is only in masks 0x1572 and 0x17fb, so a localHalfScreen change rereads the
        // size fields and reruns setDeleteContentLayout, but neither layout helper nor either
        // image load.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemDataUniqueId(androidx.databinding.ObservableField<java.lang.String> ItemDataUniqueId
, int fieldId) {
        // Example: 0x4 is only in mask 0x1404 (besides 0x17ff), so a uniqueId change reloads just
        // the bitmap of the last image.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemDataHorizontal(androidx.databinding.ObservableField<java.lang.Boolean> ItemDataHorizontal
, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemDataImageRatio(androidx.databinding.ObservableField<java.lang.Float> ItemDataImageRatio
, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemDataGalleryWidth(androidx.databinding.ObservableField<java.lang.Integer> ItemDataGalleryWidth
, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemDataOrientation(androidx.databinding.ObservableField<java.lang.Integer> ItemDataOrientation
, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemDataPath(androidx.databinding.ObservableField<java.lang.String> ItemDataPath
, int fieldId) {
        // 0x80 is in the image-load masks but not in 0x1578, so a new path reloads the main image
        // without redoing either layout.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemDataContentRatio(androidx.databinding.ObservableField<java.lang.Integer> ItemDataContentRatio
, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemDataBitmapOrientation(androidx.databinding.ObservableField<java.lang.Integer> ItemDataBitmapOrientation
, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Bits are copied and cleared under the lock, so a change arriving during this pass sets
        // fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // When itemData is null every read below is skipped and the views are bound with these
        // null, 0 and false defaults.
        android.graphics.Bitmap itemDataBitmapGet = null;
        androidx.databinding.ObservableField<android.graphics.Bitmap> itemDataBitmap = null;
        com.hihonor.camera2.ui.gallery.model.ItemData itemData = mItemData;
        java.lang.Integer itemDataLocalHalfScreenGet = null;
        float itemDataImageRatioGet = 0.0f;
        java.lang.Integer itemDataGalleryWidthGet = null;
        androidx.databinding.ObservableField<java.lang.Integer> itemDataLocalHalfScreen = null;
        androidx.databinding.ObservableField<java.lang.String> itemDataUniqueId = null;
        boolean itemDataHorizontalGet = false;
        java.lang.String itemDataUniqueIdGet = null;
        androidx.databinding.ObservableField<java.lang.Float> itemDataImageRatio = null;
        int itemDataLocalHalfScreenGetInt = 0;
        java.lang.String itemDataPathGet = null;
        java.lang.Boolean itemDataHorizontalGet_0 = null;
        androidx.databinding.ObservableField<java.lang.Integer> itemDataOrientation = null;
        int itemDataGalleryWidthGetInt = 0;
        java.lang.Float itemDataImageRatioGet_0 = null;
        androidx.databinding.ObservableField<java.lang.String> itemDataPath = null;
        java.lang.Integer itemDataBitmapOrientationGet = null;
        int itemDataBitmapOrientationGetInt = 0;
        java.lang.Integer itemDataOrientationGet = null;
        int itemDataContentRatioGetInt = 0;
        androidx.databinding.ObservableField<java.lang.Integer> itemDataContentRatio = null;
        java.lang.Integer itemDataContentRatioGet = null;
        androidx.databinding.ObservableField<java.lang.Boolean> itemDataHorizontal = null;
        int itemDataOrientationGetInt = 0;
        androidx.databinding.ObservableField<java.lang.Integer> itemDataGalleryWidth = null;
        android.view.View.OnClickListener itemDataClickListenerGoToGallery = null;
        androidx.databinding.ObservableField<java.lang.Integer> itemDataBitmapOrientation = null;

        // 0x17ff is every flag except the adapter bit 0x800, so an adapter-only change skips all
        // model reads.
        if ((dirtyFlags & 0x17ffL) != 0) {
            // 0x17f9 leaves out localHalfScreen and uniqueId, the two fields the main image load
            // does not take.
            if((dirtyFlags & 0x17f9L) != 0) {

                        if (itemData != null) {
                            // read itemData.bitmap
                            itemDataBitmap = itemData.getBitmap();
                            // read itemData.horizontal
                            itemDataHorizontal = itemData.getHorizontal();
                            // read itemData.path
                            itemDataPath = itemData.getPath();
                            // read itemData.bitmapOrientation
                            itemDataBitmapOrientation = itemData.getBitmapOrientation();
                        }
                        // Putting the current ObservableField (or null) in each slot replaces the
                        // previous listener, so after a new itemData only the new item's fields
                        // trigger rebinds.
                        updateRegistration(0, itemDataBitmap);
                        updateRegistration(3, itemDataHorizontal);
                        updateRegistration(7, itemDataPath);
                        updateRegistration(9, itemDataBitmapOrientation);


                                // read itemData.bitmap.get()
                                itemDataBitmapGet = itemDataBitmap != null ? itemDataBitmap.get() : null;
                                // read itemData.horizontal.get()
                                itemDataHorizontalGet_0 = itemDataHorizontal != null ? itemDataHorizontal.get() : null;
                                // read itemData.path.get()
                                itemDataPathGet = itemDataPath != null ? itemDataPath.get() : null;
                                // read itemData.bitmapOrientation.get()
                                itemDataBitmapOrientationGet = itemDataBitmapOrientation != null ? itemDataBitmapOrientation.get() : null;
                    // safeUnbox turns a null Boolean or Integer into false or 0, so an unset field
                    // binds as false or 0 instead of throwing.
                    itemDataHorizontalGet = androidx.databinding.ViewDataBinding.safeUnbox(itemDataHorizontalGet_0);
                itemDataBitmapOrientationGetInt = androidx.databinding.ViewDataBinding.safeUnbox(itemDataBitmapOrientationGet);
            
                    }
            // 0x1572 covers localHalfScreen, imageRatio, galleryWidth, orientation, contentRatio,
            // itemData and full refresh: the inputs of setDeleteContentLayout.
            if((dirtyFlags & 0x1572L) != 0) {

                        if (itemData != null) {
                            // read itemData.localHalfScreen
                            itemDataLocalHalfScreen = itemData.getLocalHalfScreen();
                        }
                        updateRegistration(1, itemDataLocalHalfScreen);


                        // read itemData.localHalfScreen.get()
                        itemDataLocalHalfScreenGet = itemDataLocalHalfScreen != null ? itemDataLocalHalfScreen.get() : null;


                        // read androidx.databinding.ViewDataBinding.safeUnbox(itemData.localHalfScreen.get())
                        itemDataLocalHalfScreenGetInt = androidx.databinding.ViewDataBinding.safeUnbox(itemDataLocalHalfScreenGet);
            
                    }
            // 0x1404 covers uniqueId, itemData and full refresh, the only inputs of the second
            // image load.
            if((dirtyFlags & 0x1404L) != 0) {

                        if (itemData != null) {
                            // read itemData.uniqueId
                            itemDataUniqueId = itemData.getUniqueId();
                        }
                        updateRegistration(2, itemDataUniqueId);


                        // read itemData.uniqueId.get()
                        itemDataUniqueIdGet = itemDataUniqueId != null ? itemDataUniqueId.get() : null;
            
                    }
            // 0x17fb leaves out only uniqueId. These four size values feed both layouts, the main
            // image load and the delete layout, so any of those triggers this read.
            if((dirtyFlags & 0x17fbL) != 0) {

                        if (itemData != null) {
                            // read itemData.imageRatio
                            itemDataImageRatio = itemData.getImageRatio();
                            // read itemData.galleryWidth
                            itemDataGalleryWidth = itemData.getGalleryWidth();
                            // read itemData.orientation
                            itemDataOrientation = itemData.getOrientation();
                            // read itemData.contentRatio
                            itemDataContentRatio = itemData.getContentRatio();
                        }
                        updateRegistration(4, itemDataImageRatio);
                        updateRegistration(5, itemDataGalleryWidth);
                        updateRegistration(6, itemDataOrientation);
                        updateRegistration(8, itemDataContentRatio);


                                // read itemData.imageRatio.get()
                                itemDataImageRatioGet_0 = itemDataImageRatio != null ? itemDataImageRatio.get() : null;
                                // read itemData.galleryWidth.get()
                                itemDataGalleryWidthGet = itemDataGalleryWidth != null ? itemDataGalleryWidth.get() : null;
                                // read itemData.orientation.get()
                                itemDataOrientationGet = itemDataOrientation != null ? itemDataOrientation.get() : null;
                                // read itemData.contentRatio.get()
                                itemDataContentRatioGet = itemDataContentRatio != null ? itemDataContentRatio.get() : null;


                        // read androidx.databinding.ViewDataBinding.safeUnbox(itemData.imageRatio.get())
                        itemDataImageRatioGet = androidx.databinding.ViewDataBinding.safeUnbox(itemDataImageRatioGet_0);
                        // read androidx.databinding.ViewDataBinding.safeUnbox(itemData.galleryWidth.get())
                        itemDataGalleryWidthGetInt = androidx.databinding.ViewDataBinding.safeUnbox(itemDataGalleryWidthGet);
                itemDataOrientationGetInt = androidx.databinding.ViewDataBinding.safeUnbox(itemDataOrientationGet);
            itemDataContentRatioGetInt = androidx.databinding.ViewDataBinding.safeUnbox(itemDataContentRatioGet);

                    }
                // The listener is read straight from the model rather than through an
                // ObservableField. It refreshes only when itemData is replaced or on a full
                // rebind.
                if((dirtyFlags & 0x1400L) != 0) {

                                // read itemData.clickListenerGoToGallery
                                itemDataClickListenerGoToGallery = ((itemData) != null) ? itemData.getClickListenerGoToGallery() : null;
                    }
            }
        if((dirtyFlags & 0x1400L) != 0) {

            // A null itemData yields a null listener, which clears click handling on both views.
            this.mboundView0.setOnClickListener(itemDataClickListenerGoToGallery);
            this.mboundView2.setOnClickListener(itemDataClickListenerGoToGallery);
        }
        if((dirtyFlags & 0x1578L) != 0) {

                // 0x1578 covers horizontal, imageRatio, galleryWidth, orientation, contentRatio,
                // itemData and full refresh: the five values both layout helpers take.
                com.hihonor.camera2.ui.gallery.model.ItemData.setGalleryItemHolderLayout(this.mboundView0, itemDataOrientationGetInt, itemDataGalleryWidthGetInt, itemDataImageRatioGet, itemDataContentRatioGetInt, itemDataHorizontalGet);
                com.hihonor.camera2.ui.gallery.model.ItemData.setItemContentLayout(this.mboundView1, itemDataOrientationGetInt, itemDataGalleryWidthGetInt, itemDataImageRatioGet, itemDataContentRatioGetInt, itemDataHorizontalGet);
        }
        if((dirtyFlags & 0x17f9L) != 0) {

                // Uses the same mask as its read block, so the main image reloads whenever any of
                // its eight inputs or the item itself changes.
                com.hihonor.camera2.ui.gallery.model.ItemData.loadBitmap(this.mboundView2, itemDataBitmapGet, itemDataPathGet, itemDataBitmapOrientationGetInt, itemDataOrientationGetInt, itemDataGalleryWidthGetInt, itemDataImageRatioGet, itemDataContentRatioGetInt, itemDataHorizontalGet);
            }
        if((dirtyFlags & 0x1000L) != 0) {

            // mCallback3 never changes, so it is attached only on a full rebind.
            this.mboundView3.setOnClickListener(mCallback3);
        }
        if((dirtyFlags & 0x1404L) != 0) {

                // This overload takes only the uniqueId string.
                com.hihonor.camera2.ui.gallery.model.ItemData.loadBitmap(this.mboundView3, itemDataUniqueIdGet);
            }
        if((dirtyFlags & 0x1572L) != 0) {

                // Uses the same mask as the localHalfScreen read block, whose bits cover every
                // value passed here.
                com.hihonor.camera2.ui.gallery.model.ItemData.setDeleteContentLayout(this.mboundView3, itemDataOrientationGetInt, itemDataLocalHalfScreenGetInt, itemDataGalleryWidthGetInt, itemDataImageRatioGet, itemDataContentRatioGetInt);
            }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Both fields are read at click time, so the item and adapter current at the tap are used,
        // not those from the last binding pass. sourceId is unused because only one callback
        // exists.
        com.hihonor.camera2.ui.gallery.model.ItemData itemData = mItemData;
        com.hihonor.camera2.ui.gallery.view.RecyclerViewAdapter liteGallery = mLiteGallery;
        // mLiteGallery != null

        boolean liteGalleryJavaLangObjectNull = false;

            liteGalleryJavaLangObjectNull = (liteGallery) != (null);
            // With no adapter set the click does nothing; itemData is forwarded even when null.
            if (liteGalleryJavaLangObjectNull) {



                liteGallery.clickListenerDelete(callbackArg_0, itemData);
            }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): itemData.bitmap
        flag 1 (0x2L): itemData.localHalfScreen
        flag 2 (0x4L): itemData.uniqueId
        flag 3 (0x8L): itemData.horizontal
        flag 4 (0x10L): itemData.imageRatio
        flag 5 (0x20L): itemData.galleryWidth
        flag 6 (0x40L): itemData.orientation
        flag 7 (0x80L): itemData.path
        flag 8 (0x100L): itemData.contentRatio
        flag 9 (0x200L): itemData.bitmapOrientation
        flag 10 (0x400L): itemData
        flag 11 (0x800L): liteGallery
        flag 12 (0x1000L): null
    flag mapping end*/
}
