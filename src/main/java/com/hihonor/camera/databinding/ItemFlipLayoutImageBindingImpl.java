/*
 * Binds an ItemData's observable fields to a three-view item: a RoundFrameLayout root, a
 * RelativeLayout content area and an HwImageView. setItemData sets a dirty bit and requests a
 * rebind. executeBindings registers eight ObservableFields under local ids 0-7, and each field's
 * change callback sets one bit. Each pass then sizes the root and content area, loads the image,
 * and attaches ItemData's gallery click listener to the root and the image. Each of these steps
 * runs only when its mask matches the pending bits.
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

public class ItemFlipLayoutImageBindingImpl extends ItemFlipLayoutImageBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    @NonNull
    private final RoundFrameLayout mboundView0;
    @NonNull
    private final RelativeLayout mboundView1;
    @NonNull
    private final HwImageView mboundView2;
    /**
     * Bits: 1 bitmap, 2 horizontal, 4 image ratio, 8 gallery width, 16 orientation, 32 path, 64
     * content ratio, 128 bitmap orientation, 256 itemData, 512 full invalidation. Guarded by this
     * object's monitor.
     */
    private long mDirtyFlags;

    public ItemFlipLayoutImageBindingImpl(@Nullable DataBindingComponent component, @NonNull View view) {
        // Three bound views, all found by their binding tags because sViewsWithIds is null.
        this(component, view, ViewDataBinding.mapBindings(component, view, 3, sIncludes, sViewsWithIds));
    }

    private ItemFlipLayoutImageBindingImpl(DataBindingComponent component, View view, Object[] objArr) {
        // 8 reserves observer slots 0-7, one for each ItemData field registered in
        // executeBindings.
        super(component, view, 8);
        this.mDirtyFlags = -1;

        this.mboundView0 = (RoundFrameLayout) objArr[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (RelativeLayout) objArr[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (HwImageView) objArr[2];
        this.mboundView2.setTag(null);
        setRootTag(view);

        // 512 is in every mask, so the first pass applies everything.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
    public boolean setVariable(int i, @Nullable Object itemData) {
        // 4 is the same id passed to notifyPropertyChanged in setItemData; any other id returns
        // false.
        if (4 == i) {
            setItemData((ItemData) itemData);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setItemData(@Nullable ItemData itemData) {
        this.mItemData = itemData;
        synchronized (this) {
            // 256 together with 512 forms the 768 mask, which is the only mask that refreshes the
            // click listener. Replacing the item is therefore the only change besides invalidation
            // that rebinds it.
            this.mDirtyFlags |= 256;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    /**
     * Only fieldId 0, the whole-value change an ObservableField reports on set, marks the field
     * dirty; the other handlers follow the same rule with their own bits.
     */
    private boolean onChangeItemDataBitmap(ObservableField<Bitmap> ObservableField, int i) {
        if (i == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeItemDataHorizontal(ObservableField<Boolean> ObservableField, int i) {
        if (i == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeItemDataImageRatio(ObservableField<Float> ObservableField, int i) {
        if (i == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 4;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeItemDataGalleryWidth(ObservableField<Integer> ObservableField, int i) {
        if (i == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 8;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeItemDataOrientation(ObservableField<Integer> ObservableField, int i) {
        if (i == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 16;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeItemDataPath(ObservableField<String> ObservableField, int i) {
        if (i == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 32;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeItemDataContentRatio(ObservableField<Integer> ObservableField, int i) {
        if (i == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 64;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeItemDataBitmapOrientation(ObservableField<Integer> ObservableField, int i) {
        if (i == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 128;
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
                return onChangeItemDataBitmap((ObservableField) obj, fieldId);
            case 1:
                return onChangeItemDataHorizontal((ObservableField) obj, fieldId);
            case 2:
                return onChangeItemDataImageRatio((ObservableField) obj, fieldId);
            case 3:
                return onChangeItemDataGalleryWidth((ObservableField) obj, fieldId);
            case 4:
                return onChangeItemDataOrientation((ObservableField) obj, fieldId);
            case 5:
                return onChangeItemDataPath((ObservableField) obj, fieldId);
            case 6:
                return onChangeItemDataContentRatio((ObservableField) obj, fieldId);
            case 7:
                return onChangeItemDataBitmapOrientation((ObservableField) obj, fieldId);
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        View.OnClickListener onClickListener = null;
        float imageRatio = 0.0f;
        int galleryWidth = 0;
        int orientation = 0;
        int contentRatio = 0;
        int bitmapOrientation = 0;
        boolean horizontal = false;
        Bitmap bitmap = null;
        long dirtyFlags = 0;
        String path = null;
        // Copying and clearing under the lock means changes during this pass set fresh bits and
        // schedule another pass.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        ItemData itemData = this.mItemData;
        // 1023 covers all ten bits, so any single change re-reads and re-registers all eight
        // fields, not only the one that fired.
        if ((1023 & dirtyFlags) != 0) {
            // A null itemData gives null fields: updateRegistration drops the old listeners,
            // safeUnbox turns every number into 0, and horizontal becomes false.
            ObservableField<Bitmap> bitmapField = itemData != null ? itemData.getBitmap() : null;
            ObservableField<Boolean> horizontalField = itemData != null ? itemData.getHorizontal() : null;
            ObservableField<Float> imageRatioField = itemData != null ? itemData.getImageRatio() : null;
            ObservableField<Integer> galleryWidthField = itemData != null ? itemData.getGalleryWidth() : null;
            ObservableField<Integer> orientationField = itemData != null ? itemData.getOrientation() : null;
            ObservableField<String> pathField = itemData != null ? itemData.getPath() : null;
            ObservableField<Integer> contentRatioField = itemData != null ? itemData.getContentRatio() : null;
            ObservableField<Integer> bitmapOrientationField = itemData != null ? itemData.getBitmapOrientation() : null;
            updateRegistration(0, bitmapField);
            updateRegistration(1, horizontalField);
            updateRegistration(2, imageRatioField);
            updateRegistration(3, galleryWidthField);
            updateRegistration(4, orientationField);
            updateRegistration(5, pathField);
            updateRegistration(6, contentRatioField);
            updateRegistration(7, bitmapOrientationField);
            bitmap = bitmapField != null ? bitmapField.get() : null;
            path = pathField != null ? pathField.get() : null;
            horizontal = ViewDataBinding.safeUnbox(horizontalField != null ? horizontalField.get() : null);
            imageRatio = ViewDataBinding.safeUnbox(imageRatioField != null ? imageRatioField.get() : null);
            galleryWidth = ViewDataBinding.safeUnbox(galleryWidthField != null ? galleryWidthField.get() : null);
            orientation = ViewDataBinding.safeUnbox(orientationField != null ? orientationField.get() : null);
            contentRatio = ViewDataBinding.safeUnbox(contentRatioField != null ? contentRatioField.get() : null);
            bitmapOrientation = ViewDataBinding.safeUnbox(bitmapOrientationField != null ? bitmapOrientationField.get() : null);
            // The listener is fetched only when the item changed or everything was invalidated; in
            // other passes the null local is never applied, because the 768 check below fails as
            // well.
            if ((768 & dirtyFlags) != 0 && itemData != null) {
                onClickListener = itemData.getClickListenerGoToGallery();
            }
        }
        if ((768 & dirtyFlags) != 0) {
            this.mboundView0.setOnClickListener(onClickListener);
            // With a null item this passes null, which removes click handling from both views.
            this.mboundView2.setOnClickListener(onClickListener);
        }
        // 862 = 512 + 256 + 64 + 16 + 8 + 4 + 2: the item, invalidation, content ratio,
        // orientation, gallery width, image ratio and horizontal. A new bitmap (flags 1) skips
        // both layout calls.
        if ((862 & dirtyFlags) != 0) {
            ItemData.setGalleryItemHolderLayout(this.mboundView0, orientation, galleryWidth, imageRatio, contentRatio, horizontal);
            ItemData.setItemContentLayout(this.mboundView1, orientation, galleryWidth, imageRatio, contentRatio, horizontal);
        }
        if ((dirtyFlags & 1023) != 0) {
            // Runs for any pending bit. Example: a gallery width change (flags 8) passes this
            // check and 862 but not 768, so the item is resized and the image reloaded while the
            // click listener stays as it was.
            ItemData.loadBitmap(this.mboundView2, bitmap, path, bitmapOrientation, orientation, galleryWidth, imageRatio, contentRatio, horizontal);
        }
    }
}
