/*
 * Binds one gallery video item layout to an item model and an adapter. Six views come from the
 * inflated layout, and ten observable fields of the item are watched; each change sets one bit in
 * mDirtyFlags. Setters and onFieldChange only set bits and request a rebind. Later,
 * executeBindings snapshots and clears the bits, then pushes only the affected values into the
 * views through static helpers on the item model classes. A click on mboundView3 goes through
 * mCallback2 to _internalCallbackOnClick, which forwards it to the adapter, and every read or
 * write of mDirtyFlags is done under the instance lock.
 */
package com.hihonor.camera.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Implementing the generated callback Listener lets mCallback2 route clicks back into
 * _internalCallbackOnClick on this instance.
 */
public class ItemLayoutVideoTextureBindingImpl extends ItemLayoutVideoTextureBinding implements com.hihonor.camera.generated.callback.OnClickListener.Listener {

    /**
     * Both tables are null, so the layout has no included layouts and no id-only views, and
     * mapBindings finds the six views by their binding tags alone.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    /**
     * The bound views are indexed 0 to 5 by their slot in the bindings array; mboundView0 is the
     * root holder and gets the gallery click and holder layout.
     */
    @NonNull
    private final com.hihonor.camera2.ui.gallery.view.RoundFrameLayout mboundView0;
    @NonNull
    private final android.widget.RelativeLayout mboundView1;
    @NonNull
    private final com.hihonor.uikit.hwimageview.widget.HwImageView mboundView2;
    @NonNull
    private final com.hihonor.uikit.hwimageview.widget.HwImageView mboundView3;
    @NonNull
    private final com.hihonor.uikit.hwimageview.widget.HwImageView mboundView4;
    @NonNull
    private final com.hihonor.uikit.hwimageview.widget.HwImageView mboundView5;
    /**
     * This is a single listener created once in the constructor; it is attached to mboundView3
     * only when the full-invalidate bit 0x1000 is set.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback2;

    public ItemLayoutVideoTextureBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings scans root for the 6 tagged views and returns them in an array whose slots
        // match the casts in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ItemLayoutVideoTextureBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 10 is the count of local observable fields, matching the ids 0 to 9 used by
        // updateRegistration and switched on in onFieldChange.
        super(bindingComponent, root, 10
            );
        this.mboundView0 = (com.hihonor.camera2.ui.gallery.view.RoundFrameLayout) bindings[0];
        // Clearing the tag that mapBindings used to find each view keeps the binding tags from
        // staying on the views after setup.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (com.hihonor.uikit.hwimageview.widget.HwImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (com.hihonor.uikit.hwimageview.widget.HwImageView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (com.hihonor.uikit.hwimageview.widget.HwImageView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (com.hihonor.uikit.hwimageview.widget.HwImageView) bindings[5];
        this.mboundView5.setTag(null);
        // Links the binding to its root view so later lookups of the binding for that root return
        // this instance.
        setRootTag(root);
        // The listener must exist before invalidateAll, because the first executeBindings attaches
        // it to mboundView3.
        mCallback2 = new com.hihonor.camera.generated.callback.OnClickListener(this);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1000L;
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
        if (7 == variableId) {
            setItemDataVideoTexture((com.hihonor.camera2.ui.gallery.model.ItemDataVideoTexture) variable);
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
    public void setItemDataVideoTexture(@Nullable com.hihonor.camera2.ui.gallery.model.ItemDataVideoTexture ItemDataVideoTexture) {
        this.mItemDataVideoTexture = ItemDataVideoTexture;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    @Override
    public void setLiteGallery(@Nullable com.hihonor.camera2.ui.gallery.view.RecyclerViewAdapter LiteGallery) {
        this.mLiteGallery = LiteGallery;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItemDataVideoTextureBitmap((androidx.databinding.ObservableField<android.graphics.Bitmap>) object, fieldId);
            case 1 :
                return onChangeItemDataVideoTextureSurfaceVisable((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeItemDataVideoTextureUniqueId((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeItemDataVideoTextureImageRatio((androidx.databinding.ObservableField<java.lang.Float>) object, fieldId);
            case 4 :
                return onChangeItemDataVideoTextureLocalHalfScreen((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 5 :
                return onChangeItemDataVideoTextureGalleryWidth((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 6 :
                return onChangeItemDataVideoTextureContentRatio((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 7 :
                return onChangeItemDataVideoTextureHorizontal((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 8 :
                return onChangeItemDataVideoTextureVideoState((androidx.databinding.ObservableField<com.hihonor.camera2.ui.gallery.model.ItemDataVideo.VideoState>) object, fieldId);
            case 9 :
                return onChangeItemDataVideoTextureOrientation((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    /**
     * fieldId 0 is what an ObservableField reports when its value is set. Other ids are ignored
     * and return false, so no rebind follows; bit 0x1 reaches only the view-2 image load.
     */
    private boolean onChangeItemDataVideoTextureBitmap(androidx.databinding.ObservableField<android.graphics.Bitmap> ItemDataVideoTextureBitmap, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2 is matched only by mask 0x1402, so a visibility change re-runs just updateSurface on
     * mboundView1.
     */
    private boolean onChangeItemDataVideoTextureSurfaceVisable(androidx.databinding.ObservableField<java.lang.Integer> ItemDataVideoTextureSurfaceVisable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4 is matched only by mask 0x1404, so a new id reloads only the image on mboundView3.
     */
    private boolean onChangeItemDataVideoTextureUniqueId(androidx.databinding.ObservableField<java.lang.String> ItemDataVideoTextureUniqueId, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8 reaches the holder and content layouts, the view-2 image and the delete layout, but
     * not the button params (mask 0x1610 lacks it).
     */
    private boolean onChangeItemDataVideoTextureImageRatio(androidx.databinding.ObservableField<java.lang.Float> ItemDataVideoTextureImageRatio, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x10 reaches the delete layout and both button params. Through mask 0x16f9 it also
     * forces the four size and orientation values to be re-read.
     */
    private boolean onChangeItemDataVideoTextureLocalHalfScreen(androidx.databinding.ObservableField<java.lang.Integer> ItemDataVideoTextureLocalHalfScreen, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x20 reaches the same view updates as imageRatio.
     */
    private boolean onChangeItemDataVideoTextureGalleryWidth(androidx.databinding.ObservableField<java.lang.Integer> ItemDataVideoTextureGalleryWidth, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x40 reaches the same view updates as imageRatio.
     */
    private boolean onChangeItemDataVideoTextureContentRatio(androidx.databinding.ObservableField<java.lang.Integer> ItemDataVideoTextureContentRatio, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x80 reaches the two layouts and the view-2 image, but not the delete layout or buttons
     * (mask 0x1678 lacks it).
     */
    private boolean onChangeItemDataVideoTextureHorizontal(androidx.databinding.ObservableField<java.lang.Boolean> ItemDataVideoTextureHorizontal, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x100 is matched only by mask 0x1500, so a state change re-runs only the three
     * updateImageViews calls.
     */
    private boolean onChangeItemDataVideoTextureVideoState(androidx.databinding.ObservableField<com.hihonor.camera2.ui.gallery.model.ItemDataVideo.VideoState> ItemDataVideoTextureVideoState, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x200 is in every layout-related mask, so an orientation change re-runs layouts, the
     * view-2 image, the delete layout and the button params.
     */
    private boolean onChangeItemDataVideoTextureOrientation(androidx.databinding.ObservableField<java.lang.Integer> ItemDataVideoTextureOrientation, int fieldId) {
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.hihonor.camera2.ui.gallery.model.ItemDataVideoTexture itemDataVideoTexture = mItemDataVideoTexture;
        com.hihonor.camera2.ui.gallery.model.ItemDataVideo.VideoState itemDataVideoTextureVideoStateGet = null;
        android.graphics.Bitmap itemDataVideoTextureBitmapGet = null;
        int surfaceVisableGet;
        int localHalfScreenGet;
        android.view.TextureView.SurfaceTextureListener itemDataVideoTextureTextureListener;
        android.view.View.OnClickListener itemDataVideoTextureClickListenerPlay;
        java.lang.String itemDataVideoTextureUniqueIdGet;
        android.view.View.OnClickListener itemDataVideoTextureClickListenerGoToGallery;
        android.view.View.OnClickListener itemDataVideoTextureClickListenerPause;
        int orientationGet;
        int galleryWidthGet;
        float imageRatioGet;
        int contentRatioGet;
        boolean horizontalGet;

        // 0x17ff covers every bit except the adapter bit 0x800. When only that bit is set, all
        // reads are skipped, and no view mask below matches either.
        if ((dirtyFlags & 0x17ffL) != 0) {
            // 0x16e9 is bitmap, imageRatio, galleryWidth, contentRatio, horizontal, orientation,
            // item and full invalidate, which is the mask of the view-2 loadBitmap call that
            // consumes the bitmap and horizontal values.
            if ((dirtyFlags & 0x16e9L) != 0) {
                androidx.databinding.ObservableField<android.graphics.Bitmap> itemDataVideoTextureBitmap;
                androidx.databinding.ObservableField<java.lang.Boolean> itemDataVideoTextureHorizontal;
                if (itemDataVideoTexture != null) {
                    // read itemDataVideoTexture.bitmap
                    itemDataVideoTextureBitmap = itemDataVideoTexture.getBitmap();
                    // read itemDataVideoTexture.horizontal
                    itemDataVideoTextureHorizontal = itemDataVideoTexture.getHorizontal();
                } else {
                    itemDataVideoTextureBitmap = null;
                    itemDataVideoTextureHorizontal = null;
                }
                // Moves the observer for each local field id onto the current observable. A null
                // observable drops the old observer, so a null item leaves these fields unwatched.
                updateRegistration(0, itemDataVideoTextureBitmap);
                updateRegistration(7, itemDataVideoTextureHorizontal);
                itemDataVideoTextureBitmapGet = itemDataVideoTextureBitmap != null ? itemDataVideoTextureBitmap.get() : null;
                // safeUnbox turns a null Boolean into false, so a missing item or value reads as
                // not horizontal.
                horizontalGet = safeUnbox(itemDataVideoTextureHorizontal != null ? itemDataVideoTextureHorizontal.get() : null);
            } else {
                // These defaults never reach a view: every apply block that uses horizontal or the
                // bitmap tests a subset of 0x16e9, so it runs only when the branch above ran.
                horizontalGet = false;
                itemDataVideoTextureBitmapGet = null;
            }
            if ((dirtyFlags & 0x1402L) != 0) {
                androidx.databinding.ObservableField<java.lang.Integer> itemDataVideoTextureSurfaceVisable;
                if (itemDataVideoTexture != null) {
                    // read itemDataVideoTexture.surfaceVisable
                    itemDataVideoTextureSurfaceVisable = itemDataVideoTexture.getSurfaceVisable();
                } else {
                    itemDataVideoTextureSurfaceVisable = null;
                }
                updateRegistration(1, itemDataVideoTextureSurfaceVisable);
                // A null observable or a null value both give 0.
                surfaceVisableGet = safeUnbox(itemDataVideoTextureSurfaceVisable != null ? itemDataVideoTextureSurfaceVisable.get() : null);
            } else {
                surfaceVisableGet = 0;
            }
            if ((dirtyFlags & 0x1404L) != 0) {
                androidx.databinding.ObservableField<java.lang.String> itemDataVideoTextureUniqueId;
                if (itemDataVideoTexture != null) {
                    // read itemDataVideoTexture.uniqueId
                    itemDataVideoTextureUniqueId = itemDataVideoTexture.getUniqueId();
                } else {
                    itemDataVideoTextureUniqueId = null;
                }
                updateRegistration(2, itemDataVideoTextureUniqueId);
                if (itemDataVideoTextureUniqueId != null) {
                    itemDataVideoTextureUniqueIdGet = itemDataVideoTextureUniqueId.get();
                } else {
                    itemDataVideoTextureUniqueIdGet = null;
                }
            } else {
                itemDataVideoTextureUniqueIdGet = null;
            }
            // Listeners are fetched only with a non-null item. Otherwise they stay null, so the
            // apply step clears the old click listeners and hands getTextureView a null listener.
            if ((dirtyFlags & 0x1400L) != 0 && itemDataVideoTexture != null) {
                itemDataVideoTextureClickListenerGoToGallery = itemDataVideoTexture.getClickListenerGoToGallery();
                itemDataVideoTextureClickListenerPause = itemDataVideoTexture.getClickListenerPause();
                itemDataVideoTextureTextureListener = itemDataVideoTexture.getTextureListener();
                itemDataVideoTextureClickListenerPlay = itemDataVideoTexture.getClickListenerPlay();
            } else {
                itemDataVideoTextureClickListenerGoToGallery = null;
                itemDataVideoTextureClickListenerPause = null;
                itemDataVideoTextureTextureListener = null;
                itemDataVideoTextureClickListenerPlay = null;
            }
            // 0x16f9 is the union of every apply mask that passes orientation or size values
            // (0x16e8, 0x16e9, 0x1678, 0x1610), so these four values are fresh whenever any of
            // those helpers runs.
            if ((dirtyFlags & 0x16f9L) != 0) {
                androidx.databinding.ObservableField<java.lang.Float> itemDataVideoTextureImageRatio;
                androidx.databinding.ObservableField<java.lang.Integer> itemDataVideoTextureGalleryWidth;
                androidx.databinding.ObservableField<java.lang.Integer> itemDataVideoTextureContentRatio;
                androidx.databinding.ObservableField<java.lang.Integer> itemDataVideoTextureOrientation;
                if (itemDataVideoTexture != null) {
                    itemDataVideoTextureImageRatio = itemDataVideoTexture.getImageRatio();
                    itemDataVideoTextureGalleryWidth = itemDataVideoTexture.getGalleryWidth();
                    itemDataVideoTextureContentRatio = itemDataVideoTexture.getContentRatio();
                    itemDataVideoTextureOrientation = itemDataVideoTexture.getOrientation();
                } else {
                    itemDataVideoTextureOrientation = null;
                    itemDataVideoTextureGalleryWidth = null;
                    itemDataVideoTextureContentRatio = null;
                    itemDataVideoTextureImageRatio = null;
                }
                updateRegistration(3, itemDataVideoTextureImageRatio);
                updateRegistration(5, itemDataVideoTextureGalleryWidth);
                updateRegistration(6, itemDataVideoTextureContentRatio);
                updateRegistration(9, itemDataVideoTextureOrientation);
                // Each boxed value is pulled out first and then safeUnboxed below, so a missing
                // observable or a null value both become 0 or 0.0f.
                java.lang.Float localImageRatio = itemDataVideoTextureImageRatio != null ? itemDataVideoTextureImageRatio.get() : null;
                java.lang.Integer localGalleryWidth = itemDataVideoTextureGalleryWidth != null ? itemDataVideoTextureGalleryWidth.get() : null;
                java.lang.Integer localContentRatio = itemDataVideoTextureContentRatio != null ? itemDataVideoTextureContentRatio.get() : null;
                java.lang.Integer localOrientation = itemDataVideoTextureOrientation != null ? itemDataVideoTextureOrientation.get() : null;
                imageRatioGet = safeUnbox(localImageRatio);
                galleryWidthGet = safeUnbox(localGalleryWidth);
                contentRatioGet = safeUnbox(localContentRatio);
                orientationGet = safeUnbox(localOrientation);
            } else {
                orientationGet = 0;
                imageRatioGet = 0.0f;
                galleryWidthGet = 0;
                contentRatioGet = 0;
            }
            // 0x1678 is the union of the delete-layout mask and the button-param mask 0x1610, the
            // only consumers of localHalfScreen.
            if ((dirtyFlags & 0x1678L) != 0) {
                androidx.databinding.ObservableField<java.lang.Integer> itemDataVideoTextureLocalHalfScreen;
                if (itemDataVideoTexture != null) {
                    // read itemDataVideoTexture.localHalfScreen
                    itemDataVideoTextureLocalHalfScreen = itemDataVideoTexture.getLocalHalfScreen();
                } else {
                    itemDataVideoTextureLocalHalfScreen = null;
                }
                updateRegistration(4, itemDataVideoTextureLocalHalfScreen);
                localHalfScreenGet = safeUnbox(itemDataVideoTextureLocalHalfScreen != null ? itemDataVideoTextureLocalHalfScreen.get() : null);
            } else {
                localHalfScreenGet = 0;
            }
            if ((dirtyFlags & 0x1500L) != 0) {
                androidx.databinding.ObservableField<com.hihonor.camera2.ui.gallery.model.ItemDataVideo.VideoState> itemDataVideoTextureVideoState;
                if (itemDataVideoTexture != null) {
                    // read itemDataVideoTexture.videoState
                    itemDataVideoTextureVideoState = itemDataVideoTexture.getVideoState();
                } else {
                    itemDataVideoTextureVideoState = null;
                }
                updateRegistration(8, itemDataVideoTextureVideoState);
                // With no observable, the state stays at its initial null and is passed as null to
                // updateImageViews.
                if (itemDataVideoTextureVideoState != null) {
                    itemDataVideoTextureVideoStateGet = itemDataVideoTextureVideoState.get();
                }
            }
        } else {
            // This branch is reached only when no bit other than 0x800 is set; no apply block
            // below matches then, so these values go unused.
            itemDataVideoTextureClickListenerGoToGallery = null;
            itemDataVideoTextureTextureListener = null;
            itemDataVideoTextureClickListenerPlay = null;
            itemDataVideoTextureClickListenerPause = null;
            itemDataVideoTextureVideoStateGet = null;
            itemDataVideoTextureUniqueIdGet = null;
            orientationGet = 0;
            localHalfScreenGet = 0;
            surfaceVisableGet = 0;
            contentRatioGet = 0;
            imageRatioGet = 0.0f;
            galleryWidthGet = 0;
            horizontalGet = false;
        }
        // Each apply block runs only when its mask matches. For example, if only galleryWidth
        // (0x20) changed, the 0x16e8, 0x16e9 and 0x1678 blocks run, while 0x1400, 0x1402, 0x1404,
        // 0x1500, 0x1000 and 0x1610 are skipped.
        if ((dirtyFlags & 0x1400L) != 0) {
            this.mboundView0.setOnClickListener(itemDataVideoTextureClickListenerGoToGallery);
            com.hihonor.camera2.ui.gallery.model.ItemDataVideoTexture.getTextureView(this.mboundView1, itemDataVideoTextureTextureListener);
            this.mboundView4.setOnClickListener(itemDataVideoTextureClickListenerPlay);
            this.mboundView5.setOnClickListener(itemDataVideoTextureClickListenerPause);
        }
        if ((dirtyFlags & 0x16e8L) != 0) {
            // The holder and the content container get the same orientation, width, ratio and
            // horizontal values, so they are laid out together.
            com.hihonor.camera2.ui.gallery.model.ItemData.setGalleryItemHolderLayout(this.mboundView0, orientationGet, galleryWidthGet, imageRatioGet, contentRatioGet, horizontalGet);
            com.hihonor.camera2.ui.gallery.model.ItemData.setItemContentLayout(this.mboundView1, orientationGet, galleryWidthGet, imageRatioGet, contentRatioGet, horizontalGet);
        }
        if ((dirtyFlags & 0x1402L) != 0) {
            com.hihonor.camera2.ui.gallery.model.ItemDataVideoTexture.updateSurface(this.mboundView1, surfaceVisableGet);
        }
        if ((dirtyFlags & 0x16e9L) != 0) {
            // This loadBitmap overload gets the bitmap plus the same layout values; its third and
            // fourth arguments are fixed at null and 0.
            com.hihonor.camera2.ui.gallery.model.ItemData.loadBitmap(this.mboundView2, itemDataVideoTextureBitmapGet, null, 0, orientationGet, galleryWidthGet, imageRatioGet, contentRatioGet, horizontalGet);
        }
        if ((dirtyFlags & 0x1500L) != 0) {
            // The same video state goes to mboundView2, mboundView4 and mboundView5, each with its
            // own integer selector.
            com.hihonor.camera2.ui.gallery.model.ItemDataVideo.updateImageViews(this.mboundView2, itemDataVideoTextureVideoStateGet, 3);
            com.hihonor.camera2.ui.gallery.model.ItemDataVideo.updateImageViews(this.mboundView4, itemDataVideoTextureVideoStateGet, 1);
            com.hihonor.camera2.ui.gallery.model.ItemDataVideo.updateImageViews(this.mboundView5, itemDataVideoTextureVideoStateGet, 2);
        }
        if ((dirtyFlags & 0x1000L) != 0) {
            // mCallback2 never changes after construction, so it is attached only on a full
            // invalidate.
            this.mboundView3.setOnClickListener(mCallback2);
        }
        if ((dirtyFlags & 0x1404L) != 0) {
            // mboundView3's image is loaded from the unique id string, which may be null when the
            // item or its value is missing.
            com.hihonor.camera2.ui.gallery.model.ItemData.loadBitmap(this.mboundView3, itemDataVideoTextureUniqueIdGet);
        }
        if ((dirtyFlags & 0x1678L) != 0) {
            com.hihonor.camera2.ui.gallery.model.ItemData.setDeleteContentLayout(this.mboundView3, orientationGet, localHalfScreenGet, galleryWidthGet, imageRatioGet, contentRatioGet);
        }
        if ((dirtyFlags & 0x1610L) != 0) {
            // The two buttons get identical parameters from orientation and localHalfScreen.
            com.hihonor.camera2.ui.gallery.model.ItemDataVideo.setButtonParams(this.mboundView4, orientationGet, localHalfScreenGet);
            com.hihonor.camera2.ui.gallery.model.ItemDataVideo.setButtonParams(this.mboundView5, orientationGet, localHalfScreenGet);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {

        com.hihonor.camera2.ui.gallery.model.ItemDataVideoTexture itemDataVideoTexture = mItemDataVideoTexture;
        com.hihonor.camera2.ui.gallery.view.RecyclerViewAdapter liteGallery = mLiteGallery;
        // liteGallery != null
        boolean liteGalleryJavaLangObjectNull = false;

        liteGalleryJavaLangObjectNull = (liteGallery) != (null);
        if (liteGalleryJavaLangObjectNull) {

            liteGallery.clickListenerDelete(callbackArg_0, itemDataVideoTexture);
        }
    }
    /**
     * The all-ones start value is replaced by 0x1000 when the constructor calls invalidateAll,
     * before the first bind. The flag mapping below lists what each bit stands for.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (longdata 0x1L): itemDataVideoTexture.bitmap
        flag 1 (longdata 0x2L): itemDataVideoTexture.surfaceVisable
        flag 2 (longdata 0x4L): itemDataVideoTexture.uniqueId
        flag 3 (longdata 0x8L): itemDataVideoTexture.imageRatio
        flag 4 (longdata 0x10L): itemDataVideoTexture.localHalfScreen
        flag 5 (longdata 0x20L): itemDataVideoTexture.galleryWidth
        flag 6 (longdata 0x40L): itemDataVideoTexture.contentRatio
        flag 7 (longdata 0x80L): itemDataVideoTexture.horizontal
        flag 8 (longdata 0x100L): itemDataVideoTexture.videoState
        flag 9 (longdata 0x200L): itemDataVideoTexture.orientation
        flag 10 (longdata 0x400L): itemDataVideoTexture
        flag 11 (longdata 0x800L): liteGallery
        flag 12 (longdata 0x1000L): null
    flag mapping end*/
}
