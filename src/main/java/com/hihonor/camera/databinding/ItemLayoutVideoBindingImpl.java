/*
 * Binds one gallery video item to six views: a rounded root frame, a container for the playback
 * surface, and four image views used as thumbnail, delete, play and pause. Setters and
 * observable-field callbacks only OR bits into mDirtyFlags under the instance lock and ask for a
 * rebind. executeBindings later takes and clears those bits, re-reads only the fields whose bits
 * are set, re-registers listeners on them, and pushes the values through static helpers on
 * ItemData and ItemDataVideo. Field ids 0 to 9 match bits 0x1 to 0x200; 0x400 marks a new item,
 * 0x800 a new adapter, 0x1000 a full invalidation. The adapter is not read during binding, only
 * when the delete view is clicked.
 */
package com.hihonor.camera.databinding;

import android.graphics.Bitmap;
import android.view.SurfaceHolder;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import com.hihonor.camera2.ui.gallery.model.ItemData;
import com.hihonor.camera2.ui.gallery.model.ItemDataVideo;

/**
 * Acts as the listener behind mCallback1, so clicks on the delete view come back into
 * _internalCallbackOnClick.
 */
public class ItemLayoutVideoBindingImpl extends ItemLayoutVideoBinding implements com.hihonor.camera.generated.callback.OnClickListener.Listener {

    /**
     * Both null, so mapBindings resolves only the six tagged views and no included layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final com.hihonor.camera2.ui.gallery.view.RoundFrameLayout mboundView0;
    /**
     * Container passed to getSurfaceView, updateSurface and setItemContentLayout.
     */
    @NonNull
    private final android.widget.RelativeLayout mboundView1;
    /**
     * Thumbnail: gets the item bitmap through loadBitmap and a state update with selector 3.
     */
    @NonNull
    private final com.hihonor.uikit.hwimageview.widget.HwImageView mboundView2;
    /**
     * Delete view: gets mCallback1, an image loaded from the unique id, and the delete layout.
     */
    @NonNull
    private final com.hihonor.uikit.hwimageview.widget.HwImageView mboundView3;
    /**
     * Play view: play listener, state update with selector 1, and button params.
     */
    @NonNull
    private final com.hihonor.uikit.hwimageview.widget.HwImageView mboundView4;
    /**
     * Pause view: pause listener, state update with selector 2, and button params.
     */
    @NonNull
    private final com.hihonor.uikit.hwimageview.widget.HwImageView mboundView5;
    // listeners
    @Nullable
    private final View.OnClickListener mCallback1;

    /**
     * mapBindings collects the root's 6 views into an array indexed 0 to 5, in the order the
     * private constructor casts them.
     */
    public ItemLayoutVideoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    /**
     * The 10 passed to super is the number of observable slots, one per local field id 0 to 9 used
     * by updateRegistration and onFieldChange. invalidateAll runs last so the pending first pass
     * sees every view and mCallback1 already assigned.
     */
    private ItemLayoutVideoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 10
            );
        this.mboundView0 = (com.hihonor.camera2.ui.gallery.view.RoundFrameLayout) bindings[0];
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
        setRootTag(root);
        // listeners
        mCallback1 = new com.hihonor.camera.generated.callback.OnClickListener(this);
        invalidateAll();
    }

    /**
     * Replaces the flags with 0x1000 instead of OR-ing. Every mask in executeBindings includes
     * 0x1000, so the next pass recomputes and reapplies everything, including the delete listener,
     * which only this bit attaches.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1000L;
        }
        requestRebind();
    }

    /**
     * True while any bit is set, including the all-ones start value and the adapter bit 0x800,
     * which executeBindings clears without changing any view.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes a change from the observable registered under localFieldId to the handler for its
     * bit; an unknown id returns false, so no rebind follows. The casts depend on executeBindings
     * registering each field type under the same id.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItemDataVideoImageRatio((androidx.databinding.ObservableField<java.lang.Float>) object, fieldId);
            case 1 :
                return onChangeItemDataVideoBitmap((androidx.databinding.ObservableField<android.graphics.Bitmap>) object, fieldId);
            case 2 :
                return onChangeItemDataVideoOrientation((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 3 :
                return onChangeItemDataVideoVideoState((androidx.databinding.ObservableField<com.hihonor.camera2.ui.gallery.model.ItemDataVideo.VideoState>) object, fieldId);
            case 4 :
                return onChangeItemDataVideoGalleryWidth((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 5 :
                return onChangeItemDataVideoContentRatio((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 6 :
                return onChangeItemDataVideoSurfaceVisable((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 7 :
                return onChangeItemDataVideoHorizontal((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 8 :
                return onChangeItemDataVideoLocalHalfScreen((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 9 :
                return onChangeItemDataVideoUniqueId((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Reacts only to a whole-field change reported as BR._all, as ObservableField.set reports it;
     * any other field id returns false and sets no bit. The handlers below follow the same rule.
     */
    private boolean onChangeItemDataVideoImageRatio(androidx.databinding.ObservableField<java.lang.Float> ItemDataVideoImageRatio, int fieldId) {
        if (fieldId == com.hihonor.camera.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2 reloads the thumbnail but not the layouts, because 0x14b5 leaves it out.
     */
    private boolean onChangeItemDataVideoBitmap(androidx.databinding.ObservableField<android.graphics.Bitmap> ItemDataVideoBitmap, int fieldId) {
        if (fieldId == com.hihonor.camera.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4: orientation feeds every layout helper, so each layout mask, 0x1504 included,
     * contains it.
     */
    private boolean onChangeItemDataVideoOrientation(androidx.databinding.ObservableField<java.lang.Integer> ItemDataVideoOrientation, int fieldId) {
        if (fieldId == com.hihonor.camera.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8 drives only the three updateImageViews calls, through mask 0x1408.
     */
    private boolean onChangeItemDataVideoVideoState(androidx.databinding.ObservableField<com.hihonor.camera2.ui.gallery.model.ItemDataVideo.VideoState> ItemDataVideoVideoState, int fieldId) {
        if (fieldId == com.hihonor.camera.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemDataVideoGalleryWidth(androidx.databinding.ObservableField<java.lang.Integer> ItemDataVideoGalleryWidth, int fieldId) {
        if (fieldId == com.hihonor.camera.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemDataVideoContentRatio(androidx.databinding.ObservableField<java.lang.Integer> ItemDataVideoContentRatio, int fieldId) {
        if (fieldId == com.hihonor.camera.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x40 appears only in mask 0x1440, so a visibility change runs updateSurface and skips
     * every layout helper.
     */
    private boolean onChangeItemDataVideoSurfaceVisable(androidx.databinding.ObservableField<java.lang.Integer> ItemDataVideoSurfaceVisable, int fieldId) {
        if (fieldId == com.hihonor.camera.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x80 reruns holder, content and thumbnail layout, but not the delete or button layout,
     * whose masks 0x1535 and 0x1504 leave it out.
     */
    private boolean onChangeItemDataVideoHorizontal(androidx.databinding.ObservableField<java.lang.Boolean> ItemDataVideoHorizontal, int fieldId) {
        if (fieldId == com.hihonor.camera.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x100 reaches only the delete layout and the button params.
     */
    private boolean onChangeItemDataVideoLocalHalfScreen(androidx.databinding.ObservableField<java.lang.Integer> ItemDataVideoLocalHalfScreen, int fieldId) {
        if (fieldId == com.hihonor.camera.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x200 only reloads the delete view's image from the id, through mask 0x1600.
     */
    private boolean onChangeItemDataVideoUniqueId(androidx.databinding.ObservableField<java.lang.String> ItemDataVideoUniqueId, int fieldId) {
        if (fieldId == com.hihonor.camera.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    /**
     * Variable id 6 selects the item and 10 the adapter, the same ids the setters pass to
     * notifyPropertyChanged. Any other id returns false and changes nothing; an object of the
     * wrong type for a known id fails in the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (6 == variableId) {
            setItemDataVideo((com.hihonor.camera2.ui.gallery.model.ItemDataVideo) variable);
        }
        else if (10 == variableId) {
            setLiteGallery((com.hihonor.camera2.ui.gallery.view.RecyclerViewAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x400 is in every mask except 0x1000 alone, so the next pass re-reads all ten fields of
     * the new item and moves the registrations off the old one. With null, registrations are
     * dropped and the views get zeros, false and null listeners.
     */
    @Override
    public void setItemDataVideo(@Nullable com.hihonor.camera2.ui.gallery.model.ItemDataVideo ItemDataVideo) {
        this.mItemDataVideo = ItemDataVideo;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    /**
     * Bit 0x800 lies outside 0x17ff, so a new adapter causes a pass that touches no view.
     */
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
    protected void executeBindings() {
        // Taking and clearing under the setters' lock keeps bits set during this pass for the next
        // one instead of losing them.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The item is read once so the whole pass uses one instance, even if setItemDataVideo runs
        // meanwhile.
        ItemDataVideo itemDataVideo = mItemDataVideo;
        View.OnClickListener itemDataVideoClickListenerGoToGallery = null;
        View.OnClickListener itemDataVideoClickListenerPause = null;
        View.OnClickListener itemDataVideoClickListenerPlay = null;
        SurfaceHolder.Callback itemDataVideoSurfaceViewHolderCallback = null;
        ItemDataVideo.VideoState itemDataVideoVideoStateGet = null;
        Bitmap itemDataVideoBitmapGet = null;
        String itemDataVideoUniqueIdGet = null;
        int itemDataVideoOrientationGetUnbox = 0;
        int itemDataVideoGalleryWidthGetUnbox = 0;
        float itemDataVideoImageRatioGetUnbox = 0.0F;
        int itemDataVideoContentRatioGetUnbox = 0;
        boolean itemDataVideoHorizontalGetUnbox = false;
        int itemDataVideoSurfaceVisableGetUnbox = 0;
        int itemDataVideoLocalHalfScreenGetUnbox = 0;

        // 0x17ff is every bit except the adapter's 0x800 and gates all reads from the item.
        if ((dirtyFlags & 0x17ffL) != 0) {
            // 0x15b7 is the union of the masks whose helpers need ratio, orientation, width or
            // content ratio. A bitmap-only change (0x2) still re-reads all four, because
            // loadBitmap takes them.
            if ((dirtyFlags & 0x15b7L) != 0) {
                ObservableField<Float> itemDataVideoImageRatio = null;
                ObservableField<Integer> itemDataVideoOrientation = null;
                ObservableField<Integer> itemDataVideoGalleryWidth = null;
                ObservableField<Integer> itemDataVideoContentRatio = null;
                if (itemDataVideo != null) {
                    itemDataVideoImageRatio = itemDataVideo.getImageRatio();
                    itemDataVideoOrientation = itemDataVideo.getOrientation();
                    itemDataVideoGalleryWidth = itemDataVideo.getGalleryWidth();
                    itemDataVideoContentRatio = itemDataVideo.getContentRatio();
                }
                // Registration under ids 0, 2, 4 and 5 links later changes to the matching
                // onFieldChange cases; a null field drops the old registration for that id.
                updateRegistration(0, itemDataVideoImageRatio);
                updateRegistration(2, itemDataVideoOrientation);
                updateRegistration(4, itemDataVideoGalleryWidth);
                updateRegistration(5, itemDataVideoContentRatio);
                Float itemDataVideoImageRatioGet = itemDataVideoImageRatio != null ? itemDataVideoImageRatio.get() : null;
                Integer itemDataVideoOrientationGet = itemDataVideoOrientation != null ? itemDataVideoOrientation.get() : null;
                Integer itemDataVideoGalleryWidthGet = itemDataVideoGalleryWidth != null ? itemDataVideoGalleryWidth.get() : null;
                Integer itemDataVideoContentRatioGet = itemDataVideoContentRatio != null ? itemDataVideoContentRatio.get() : null;
                // safeUnbox turns a null item or null value into 0 or 0.0f, so helpers never get
                // null numbers.
                itemDataVideoImageRatioGetUnbox = ViewDataBinding.safeUnbox(itemDataVideoImageRatioGet);
                itemDataVideoOrientationGetUnbox = ViewDataBinding.safeUnbox(itemDataVideoOrientationGet);
                itemDataVideoGalleryWidthGetUnbox = ViewDataBinding.safeUnbox(itemDataVideoGalleryWidthGet);
                itemDataVideoContentRatioGetUnbox = ViewDataBinding.safeUnbox(itemDataVideoContentRatioGet);
            }
            // Listeners and the surface callback are plain getters, not observed, so they refresh
            // only on a new item or a full invalidation.
            if ((dirtyFlags & 0x1400L) != 0 && itemDataVideo != null) {
                itemDataVideoClickListenerGoToGallery = itemDataVideo.getClickListenerGoToGallery();
                itemDataVideoClickListenerPause = itemDataVideo.getClickListenerPause();
                itemDataVideoSurfaceViewHolderCallback = itemDataVideo.getSurfaceViewHolderCallback();
                itemDataVideoClickListenerPlay = itemDataVideo.getClickListenerPlay();
            }
            // 0x14b7 covers both the layout mask 0x14b5 and the thumbnail mask; the bitmap stays
            // null and horizontal false when missing.
            if ((dirtyFlags & 0x14b7L) != 0) {
                ObservableField<Bitmap> itemDataVideoBitmap = null;
                ObservableField<Boolean> itemDataVideoHorizontal = null;
                if (itemDataVideo != null) {
                    itemDataVideoBitmap = itemDataVideo.getBitmap();
                    itemDataVideoHorizontal = itemDataVideo.getHorizontal();
                }
                updateRegistration(1, itemDataVideoBitmap);
                updateRegistration(7, itemDataVideoHorizontal);
                if (itemDataVideoBitmap != null) {
                    itemDataVideoBitmapGet = itemDataVideoBitmap.get();
                }
                itemDataVideoHorizontalGetUnbox = ViewDataBinding.safeUnbox(itemDataVideoHorizontal != null ? itemDataVideoHorizontal.get() : null);
            }
            // The state stays null when the item or its field is null, and updateImageViews then
            // receives null.
            if ((dirtyFlags & 0x1408L) != 0) {
                ObservableField<ItemDataVideo.VideoState> itemDataVideoVideoState = null;
                if (itemDataVideo != null) {
                    itemDataVideoVideoState = itemDataVideo.getVideoState();
                }
                updateRegistration(3, itemDataVideoVideoState);
                if (itemDataVideoVideoState != null) {
                    itemDataVideoVideoStateGet = itemDataVideoVideoState.get();
                }
            }
            if ((dirtyFlags & 0x1440L) != 0) {
                ObservableField<Integer> itemDataVideoSurfaceVisable = null;
                if (itemDataVideo != null) {
                    itemDataVideoSurfaceVisable = itemDataVideo.getSurfaceVisable();
                }
                updateRegistration(6, itemDataVideoSurfaceVisable);
                itemDataVideoSurfaceVisableGetUnbox = ViewDataBinding.safeUnbox(itemDataVideoSurfaceVisable != null ? itemDataVideoSurfaceVisable.get() : null);
            }
            // 0x1535 contains 0x1504, so both helpers that use localHalfScreen see a fresh value;
            // outside these masks it stays 0 and goes unused.
            if ((dirtyFlags & 0x1535L) != 0) {
                ObservableField<Integer> itemDataVideoLocalHalfScreen = null;
                if (itemDataVideo != null) {
                    itemDataVideoLocalHalfScreen = itemDataVideo.getLocalHalfScreen();
                }
                updateRegistration(8, itemDataVideoLocalHalfScreen);
                itemDataVideoLocalHalfScreenGetUnbox = ViewDataBinding.safeUnbox(itemDataVideoLocalHalfScreen != null ? itemDataVideoLocalHalfScreen.get() : null);
            }
            if ((dirtyFlags & 0x1600L) != 0) {
                ObservableField<String> itemDataVideoUniqueId = null;
                if (itemDataVideo != null) {
                    itemDataVideoUniqueId = itemDataVideo.getUniqueId();
                }
                updateRegistration(9, itemDataVideoUniqueId);
                if (itemDataVideoUniqueId != null) {
                    itemDataVideoUniqueIdGet = itemDataVideoUniqueId.get();
                }
            }
        }

        // Click and surface wiring reruns only for bits 0x400 or 0x1000.
        if ((dirtyFlags & 0x1400L) != 0) {
            this.mboundView0.setOnClickListener(itemDataVideoClickListenerGoToGallery);
            ItemDataVideo.getSurfaceView(this.mboundView1, itemDataVideoSurfaceViewHolderCallback);
            this.mboundView4.setOnClickListener(itemDataVideoClickListenerPlay);
            this.mboundView5.setOnClickListener(itemDataVideoClickListenerPause);
        }
        // Example: a horizontal change (0x80) reruns both layouts; a bitmap change (0x2) does not.
        if ((dirtyFlags & 0x14b5L) != 0) {
            ItemData.setGalleryItemHolderLayout(this.mboundView0, itemDataVideoOrientationGetUnbox, itemDataVideoGalleryWidthGetUnbox, itemDataVideoImageRatioGetUnbox, itemDataVideoContentRatioGetUnbox, itemDataVideoHorizontalGetUnbox);
            ItemData.setItemContentLayout(this.mboundView1, itemDataVideoOrientationGetUnbox, itemDataVideoGalleryWidthGetUnbox, itemDataVideoImageRatioGetUnbox, itemDataVideoContentRatioGetUnbox, itemDataVideoHorizontalGetUnbox);
        }
        if ((dirtyFlags & 0x1440L) != 0) {
            ItemDataVideo.updateSurface(this.mboundView1, itemDataVideoSurfaceVisableGetUnbox);
        }
        if ((dirtyFlags & 0x14b7L) != 0) {
            // Passes null and 0 for the two middle arguments and the same layout inputs as the
            // calls above.
            ItemData.loadBitmap(this.mboundView2, itemDataVideoBitmapGet, null, 0, itemDataVideoOrientationGetUnbox, itemDataVideoGalleryWidthGetUnbox, itemDataVideoImageRatioGetUnbox, itemDataVideoContentRatioGetUnbox, itemDataVideoHorizontalGetUnbox);
        }
        if ((dirtyFlags & 0x1408L) != 0) {
            // The same state goes to thumbnail, play and pause, each with its own selector value.
            ItemDataVideo.updateImageViews(this.mboundView2, itemDataVideoVideoStateGet, 3);
            ItemDataVideo.updateImageViews(this.mboundView4, itemDataVideoVideoStateGet, 1);
            ItemDataVideo.updateImageViews(this.mboundView5, itemDataVideoVideoStateGet, 2);
        }
        // No other path sets or clears this listener, so after the constructor's invalidation it
        // stays attached.
        if ((dirtyFlags & 0x1000L) != 0) {
            this.mboundView3.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x1600L) != 0) {
            ItemData.loadBitmap(this.mboundView3, itemDataVideoUniqueIdGet);
        }
        if ((dirtyFlags & 0x1535L) != 0) {
            ItemData.setDeleteContentLayout(this.mboundView3, itemDataVideoOrientationGetUnbox, itemDataVideoLocalHalfScreenGetUnbox, itemDataVideoGalleryWidthGetUnbox, itemDataVideoImageRatioGetUnbox, itemDataVideoContentRatioGetUnbox);
        }
        if ((dirtyFlags & 0x1504L) != 0) {
            ItemDataVideo.setButtonParams(this.mboundView4, itemDataVideoOrientationGetUnbox, itemDataVideoLocalHalfScreenGetUnbox);
            ItemDataVideo.setButtonParams(this.mboundView5, itemDataVideoOrientationGetUnbox, itemDataVideoLocalHalfScreenGetUnbox);
        }
    }
    // delete button click on mboundView3
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // itemDataVideo
        com.hihonor.camera2.ui.gallery.model.ItemDataVideo itemDataVideo = mItemDataVideo;
        // liteGallery != null
        boolean liteGalleryJavaLangObjectNull = false;
        // liteGallery
        com.hihonor.camera2.ui.gallery.view.RecyclerViewAdapter liteGallery = mLiteGallery;



        // The adapter is read at click time, so it may be set after binding; without one the click
        // does nothing. sourceId is ignored, and only the delete view carries mCallback1.
        liteGalleryJavaLangObjectNull = (liteGallery) != (null);
        if (liteGalleryJavaLangObjectNull) {



            // Passes the clicked view and the item current at click time, which may be null.
            liteGallery.clickListenerDelete(callbackArg_0, itemDataVideo);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): itemDataVideo.imageRatio
        flag 1 (0x2L): itemDataVideo.bitmap
        flag 2 (0x4L): itemDataVideo.orientation
        flag 3 (0x8L): itemDataVideo.videoState
        flag 4 (0x10L): itemDataVideo.galleryWidth
        flag 5 (0x20L): itemDataVideo.contentRatio
        flag 6 (0x40L): itemDataVideo.surfaceVisable
        flag 7 (0x80L): itemDataVideo.horizontal
        flag 8 (0x100L): itemDataVideo.localHalfScreen
        flag 9 (0x200L): itemDataVideo.uniqueId
        flag 10 (0x400L): itemDataVideo
        flag 11 (0x800L): liteGallery
        flag 12 (0x1000L): null
    flag mapping end*/
}
