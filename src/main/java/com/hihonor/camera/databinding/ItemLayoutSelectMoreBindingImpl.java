/*
 * Binds an ItemDataSelectMore model to a three-view item layout: a RoundFrameLayout root, a
 * SelectMoreRelativeLayout inside it, and the selectMoreImage view held by the superclass. Changes
 * reach the binding by two routes. setItemDataSelectMore replaces the whole model, and
 * onFieldChange reports that one of eight ObservableFields on it changed; both only set bits in
 * mDirtyFlags and ask for a rebind. executeBindings then takes and clears those bits and rereads
 * only the fields whose bits are set. It re-registers listeners on those fields and pushes the
 * unboxed values into layout sizes, the click listener and the ItemData layout helpers. After
 * construction, every read and write of mDirtyFlags happens under synchronized(this).
 */
package com.hihonor.camera.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ItemLayoutSelectMoreBindingImpl extends ItemLayoutSelectMoreBinding  {

    /**
     * Null because this layout includes no other binding layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Null, so mapBindings collects views only through their binding tags, not through a table of
     * view ids.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    @NonNull
    private final com.hihonor.camera2.ui.gallery.view.RoundFrameLayout mboundView0;
    @NonNull
    private final com.hihonor.camera2.ui.gallery.view.SelectMoreRelativeLayout mboundView1;

    public ItemLayoutSelectMoreBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree and fills a three-slot array by binding tag, which
        // the private constructor unpacks: 0 is the root, 1 the relative layout, 2 the image
        // handed to the superclass.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemLayoutSelectMoreBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 8 is the number of observable local fields, matching ids 0 to 7 in onFieldChange and
        // updateRegistration; the third array slot becomes the superclass's selectMoreImage.
        super(bindingComponent, root, 8
            , (com.hihonor.camera2.ui.element.AntiColorImageView) bindings[2]
            );
        // init mDirtyFlags
        this.mDirtyFlags = -0x1L;
        // initialize
        this.mboundView0 = (com.hihonor.camera2.ui.gallery.view.RoundFrameLayout) bindings[0];
        // Clearing the tags after capture removes the markers mapBindings used to find these
        // views.
        this.mboundView0.setTag(null);
        this.mboundView1 = (com.hihonor.camera2.ui.gallery.view.SelectMoreRelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.selectMoreImage.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // Replaces the -1 set above with the single invalidateAll bit 0x200, which every mask in
        // executeBindings contains, so the first pass still reads and applies every value.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment, not OR: any pending field bits are dropped because 0x200 alone
                // already passes every mask.
                mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    /**
     * True between any change and the next executeBindings, which is the only place the bits are
     * cleared.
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 5 is accepted; any other id returns false and leaves the binding
        // untouched, telling the caller this layout has no such variable.
        if (5 == variableId) {
            setItemDataSelectMore((com.hihonor.camera2.ui.gallery.model.ItemDataSelectMore) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItemDataSelectMore(@Nullable com.hihonor.camera2.ui.gallery.model.ItemDataSelectMore ItemDataSelectMore) {
        // executeBindings copies this field into a local once, so one pass works on a single model
        // even if it is replaced meanwhile.
        this.mItemDataSelectMore = ItemDataSelectMore;
        synchronized(this) {
            // Flag 8 (0x100) is part of every mask, so a new model rereads all eight fields and
            // the click listener and moves the listeners onto the new model's fields.
            mDirtyFlags |= 0x100L;
        }
        // Tells observers of this binding that property 5 changed, then schedules the rebind.
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the id passed to updateRegistration in executeBindings; ids 0 to 7 each
        // map to one field and one dirty bit, 0x1 up to 0x80. Any other id returns false, so no
        // rebind is requested.
        switch (localFieldId) {
            case 0 :
                return onChangeItemDataSelectMoreMoreImageHeight((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeItemDataSelectMoreHorizontal((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeItemDataSelectMoreGalleryWidth((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 3 :
                return onChangeItemDataSelectMoreContentRatio((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 4 :
                return onChangeItemDataSelectMoreOrientation((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 5 :
                return onChangeItemDataSelectMoreViewWidth((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 6 :
                return onChangeItemDataSelectMoreMoreImageWidth((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 7 :
                return onChangeItemDataSelectMoreImageRatio((androidx.databinding.ObservableField<java.lang.Float>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemDataSelectMoreMoreImageHeight(androidx.databinding.ObservableField<java.lang.Integer> ItemDataSelectMoreMoreImageHeight, int fieldId) {
        // fieldId 0 is the whole-value notice an ObservableField sends when set; returning true
        // makes the base class schedule a rebind, and other ids are ignored. The seven handlers
        // below repeat this with bits 0x2 to 0x80.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemDataSelectMoreHorizontal(androidx.databinding.ObservableField<java.lang.Boolean> ItemDataSelectMoreHorizontal, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemDataSelectMoreGalleryWidth(androidx.databinding.ObservableField<java.lang.Integer> ItemDataSelectMoreGalleryWidth, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemDataSelectMoreContentRatio(androidx.databinding.ObservableField<java.lang.Integer> ItemDataSelectMoreContentRatio, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemDataSelectMoreOrientation(androidx.databinding.ObservableField<java.lang.Integer> ItemDataSelectMoreOrientation, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemDataSelectMoreViewWidth(androidx.databinding.ObservableField<java.lang.Integer> ItemDataSelectMoreViewWidth, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemDataSelectMoreMoreImageWidth(androidx.databinding.ObservableField<java.lang.Integer> ItemDataSelectMoreMoreImageWidth, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemDataSelectMoreImageRatio(androidx.databinding.ObservableField<java.lang.Float> ItemDataSelectMoreImageRatio, int fieldId) {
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
            // Snapshot and clear under the lock, so a field change arriving while views are being
            // updated sets its bit again and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Locals start as null, 0 or false and stay so for any group whose bit is clear; each
        // value is applied only under a mask that is a subset of the mask that computed it.
        androidx.databinding.ObservableField<java.lang.Integer> itemDataSelectMoreMoreImageHeight = null;
        android.view.View.OnClickListener itemDataSelectMoreClickListenerGoToGallery = null;
        com.hihonor.camera2.ui.gallery.model.ItemDataSelectMore itemDataSelectMore = mItemDataSelectMore;
        androidx.databinding.ObservableField<java.lang.Integer> javaLangIntegerItemDataSelectMoreViewWidth = null;
        androidx.databinding.ObservableField<java.lang.Boolean> itemDataSelectMoreHorizontal = null;
        androidx.databinding.ObservableField<java.lang.Integer> itemDataSelectMoreGalleryWidth = null;
        int itemDataSelectMoreMoreImageHeightJavaLangObjectNullCameraComHihonorCameraBindingBindingUtilSafeUnbox = 0;
        int javaLangIntegerItemDataSelectMoreViewWidthJavaLangObjectNullCameraComHihonorCameraBindingBindingUtilSafeUnbox = 0;
        int itemDataSelectMoreGalleryWidthJavaLangObjectNullCameraComHihonorCameraBindingBindingUtilSafeUnbox = 0;
        int itemDataSelectMoreContentRatioJavaLangObjectNullCameraComHihonorCameraBindingBindingUtilSafeUnbox = 0;
        androidx.databinding.ObservableField<java.lang.Integer> itemDataSelectMoreContentRatio = null;
        float itemDataSelectMoreImageRatioJavaLangObjectNullCameraComHihonorCameraBindingBindingUtilSafeUnbox = 0;
        boolean itemDataSelectMoreHorizontalJavaLangObjectNullCameraComHihonorCameraBindingBindingUtilSafeUnbox = false;
        androidx.databinding.ObservableField<java.lang.Float> itemDataSelectMoreImageRatio = null;
        java.lang.Boolean itemDataSelectMoreHorizontalJavaLangObjectNull = null;
        int itemDataSelectMoreOrientationJavaLangObjectNull = 0;
        androidx.databinding.ObservableField<java.lang.Integer> itemDataSelectMoreOrientation = null;
        androidx.databinding.ObservableField<java.lang.Integer> itemDataSelectMoreMoreImageWidth = null;
        java.lang.Float itemDataSelectMoreImageRatioJavaLangObjectNull = null;
        java.lang.Integer itemDataSelectMoreMoreImageHeightJavaLangObjectNull = null;
        java.lang.Integer itemDataSelectMoreGalleryWidthJavaLangObjectNull = null;
        java.lang.Integer itemDataSelectMoreContentRatioJavaLangObjectNull = null;
        int itemDataSelectMoreMoreImageWidthJavaLangObjectNullCameraComHihonorCameraBindingBindingUtilSafeUnbox = 0;
        java.lang.Integer itemDataSelectMoreMoreImageWidthJavaLangObjectNull = null;
        java.lang.Integer itemDataSelectMoreOrientationJavaLangObjectNull1 = null;
        java.lang.Integer javaLangIntegerItemDataSelectMoreViewWidthJavaLangObjectNull = null;

        // 0x3ff covers all ten flags; with none set, nothing is read.
        if ((dirtyFlags & 0x3ffL) != 0) {


            // 0x301 means moreImageHeight changed (flag 0), a new model (flag 8) or invalidateAll
            // (flag 9).
            if (((dirtyFlags & 0x301L) != 0)) {
                    if (itemDataSelectMore != null) {
                        // read itemDataSelectMore.moreImageHeight
                        itemDataSelectMoreMoreImageHeight = itemDataSelectMore.getMoreImageHeight();
                    }
                    // Registers the listener for local id 0 on the current field, replacing any
                    // earlier one; with a null model the null field drops the registration.
                    updateRegistration(0, itemDataSelectMoreMoreImageHeight);


                    if (itemDataSelectMoreMoreImageHeight != null) {
                        // read itemDataSelectMore.moreImageHeight.get()
                        itemDataSelectMoreMoreImageHeightJavaLangObjectNull = itemDataSelectMoreMoreImageHeight.get();
                    }
                    // safeUnbox turns a null Integer into 0, so a missing model or value yields a
                    // height of 0.
                    itemDataSelectMoreMoreImageHeightJavaLangObjectNullCameraComHihonorCameraBindingBindingUtilSafeUnbox = ViewDataBinding.safeUnbox(itemDataSelectMoreMoreImageHeightJavaLangObjectNull);
            }
            // The click listener comes from a plain getter, not an observable field, so only a new
            // model or invalidateAll refreshes it.
            if (((dirtyFlags & 0x300L) != 0)) {

                    if (itemDataSelectMore != null) {
                        // read itemDataSelectMore::clickListenerGoToGallery
                        itemDataSelectMoreClickListenerGoToGallery = itemDataSelectMore.getClickListenerGoToGallery();
                    }
            }
            // 0x39e groups five fields (bits 1 to 4 and 7) because both ItemData calls below take
            // all five, so a change to any one rereads them all. For example, if only imageRatio
            // changed, dirtyFlags is 0x80, 0x80 & 0x39e is nonzero, and this block runs; meanwhile
            // 0x80 & 0x304 is 0, so the root keeps its size.
            if (((dirtyFlags & 0x39eL) != 0)) {

                    if (itemDataSelectMore != null) {
                        // read itemDataSelectMore.horizontal
                        itemDataSelectMoreHorizontal = itemDataSelectMore.getHorizontal();
                        // read itemDataSelectMore.galleryWidth
                        itemDataSelectMoreGalleryWidth = itemDataSelectMore.getGalleryWidth();
                        // read itemDataSelectMore.contentRatio
                        itemDataSelectMoreContentRatio = itemDataSelectMore.getContentRatio();
                        // read itemDataSelectMore.orientation
                        itemDataSelectMoreOrientation = itemDataSelectMore.getOrientation();
                        // read itemDataSelectMore.imageRatio
                        itemDataSelectMoreImageRatio = itemDataSelectMore.getImageRatio();
                    }
                    // Local ids 1 to 4 and 7 match the cases in onFieldChange.
                    updateRegistration(1, itemDataSelectMoreHorizontal);
                    updateRegistration(2, itemDataSelectMoreGalleryWidth);
                    updateRegistration(3, itemDataSelectMoreContentRatio);
                    updateRegistration(4, itemDataSelectMoreOrientation);
                    updateRegistration(7, itemDataSelectMoreImageRatio);


                    if (itemDataSelectMoreHorizontal != null) {
                        // read itemDataSelectMore.horizontal.get()
                        itemDataSelectMoreHorizontalJavaLangObjectNull = itemDataSelectMoreHorizontal.get();
                    }
                    if (itemDataSelectMoreGalleryWidth != null) {
                        // read itemDataSelectMore.galleryWidth.get()
                        itemDataSelectMoreGalleryWidthJavaLangObjectNull = itemDataSelectMoreGalleryWidth.get();
                    }
                    if (itemDataSelectMoreContentRatio != null) {
                        // read itemDataSelectMore.contentRatio.get()
                        itemDataSelectMoreContentRatioJavaLangObjectNull = itemDataSelectMoreContentRatio.get();
                    }
                    if (itemDataSelectMoreOrientation != null) {
                        // read itemDataSelectMore.orientation.get()
                        itemDataSelectMoreOrientationJavaLangObjectNull1 = itemDataSelectMoreOrientation.get();
                    }
                    if (itemDataSelectMoreImageRatio != null) {
                        // read itemDataSelectMore.imageRatio.get()
                        itemDataSelectMoreImageRatioJavaLangObjectNull = itemDataSelectMoreImageRatio.get();
                    }
                    // Null values become false, 0 or 0f here.
                    itemDataSelectMoreHorizontalJavaLangObjectNullCameraComHihonorCameraBindingBindingUtilSafeUnbox = ViewDataBinding.safeUnbox(itemDataSelectMoreHorizontalJavaLangObjectNull);
                    itemDataSelectMoreGalleryWidthJavaLangObjectNullCameraComHihonorCameraBindingBindingUtilSafeUnbox = ViewDataBinding.safeUnbox(itemDataSelectMoreGalleryWidthJavaLangObjectNull);
                    itemDataSelectMoreContentRatioJavaLangObjectNullCameraComHihonorCameraBindingBindingUtilSafeUnbox = ViewDataBinding.safeUnbox(itemDataSelectMoreContentRatioJavaLangObjectNull);
                    // For orientation the boxed value is the ...Null1 local and the unboxed int
                    // lands in ...ObjectNull, the reverse of the naming used for the other fields.
                    itemDataSelectMoreOrientationJavaLangObjectNull = ViewDataBinding.safeUnbox(itemDataSelectMoreOrientationJavaLangObjectNull1);
                    itemDataSelectMoreImageRatioJavaLangObjectNullCameraComHihonorCameraBindingBindingUtilSafeUnbox = ViewDataBinding.safeUnbox(itemDataSelectMoreImageRatioJavaLangObjectNull);
            }
            // 0x320 means viewWidth (flag 5), a new model or invalidateAll.
            if (((dirtyFlags & 0x320L) != 0)) {


                    if (itemDataSelectMore != null) {
                        // read itemDataSelectMore.viewWidth
                        javaLangIntegerItemDataSelectMoreViewWidth = itemDataSelectMore.getViewWidth();
                    }
                    updateRegistration(5, javaLangIntegerItemDataSelectMoreViewWidth);


                    if (javaLangIntegerItemDataSelectMoreViewWidth != null) {
                        // read itemDataSelectMore.viewWidth.get()
                        javaLangIntegerItemDataSelectMoreViewWidthJavaLangObjectNull = javaLangIntegerItemDataSelectMoreViewWidth.get();
                    }
                    javaLangIntegerItemDataSelectMoreViewWidthJavaLangObjectNullCameraComHihonorCameraBindingBindingUtilSafeUnbox = ViewDataBinding.safeUnbox(javaLangIntegerItemDataSelectMoreViewWidthJavaLangObjectNull);
            }
            // 0x340 means moreImageWidth (flag 6), a new model or invalidateAll.
            if (((dirtyFlags & 0x340L) != 0)) {


                    if (itemDataSelectMore != null) {
                        // read itemDataSelectMore.moreImageWidth
                        itemDataSelectMoreMoreImageWidth = itemDataSelectMore.getMoreImageWidth();
                    }
                    updateRegistration(6, itemDataSelectMoreMoreImageWidth);


                    if (itemDataSelectMoreMoreImageWidth != null) {
                        // read itemDataSelectMore.moreImageWidth.get()
                        itemDataSelectMoreMoreImageWidthJavaLangObjectNull = itemDataSelectMoreMoreImageWidth.get();
                    }
                    itemDataSelectMoreMoreImageWidthJavaLangObjectNullCameraComHihonorCameraBindingBindingUtilSafeUnbox = ViewDataBinding.safeUnbox(itemDataSelectMoreMoreImageWidthJavaLangObjectNull);
            }
        }

        // 0x304 lies inside 0x39e, so galleryWidth has always been read when this runs.
        if ((dirtyFlags & 0x304L) != 0) {

            com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setLayoutWidth(this.mboundView0, itemDataSelectMoreGalleryWidthJavaLangObjectNullCameraComHihonorCameraBindingBindingUtilSafeUnbox);
            // galleryWidth sets both sides, making the root square; galleryWidth 300 gives 300 by
            // 300.
            com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setLayoutHeight(this.mboundView0, itemDataSelectMoreGalleryWidthJavaLangObjectNullCameraComHihonorCameraBindingBindingUtilSafeUnbox);
        }
        if ((dirtyFlags & 0x320L) != 0) {

            com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setLayoutWidth(this.mboundView1, javaLangIntegerItemDataSelectMoreViewWidthJavaLangObjectNullCameraComHihonorCameraBindingBindingUtilSafeUnbox);
            // viewWidth likewise sets both width and height of the inner layout.
            com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setLayoutHeight(this.mboundView1, javaLangIntegerItemDataSelectMoreViewWidthJavaLangObjectNullCameraComHihonorCameraBindingBindingUtilSafeUnbox);
        }
        if ((dirtyFlags & 0x300L) != 0) {

            // With a null model this sets a null listener.
            this.mboundView1.setOnClickListener(itemDataSelectMoreClickListenerGoToGallery);
        }
        // Same mask as the read block, so both calls always receive values read in this pass.
        if ((dirtyFlags & 0x39eL) != 0) {

            com.hihonor.camera2.ui.gallery.model.ItemData.setItemContentLayout(this.mboundView1, itemDataSelectMoreOrientationJavaLangObjectNull, itemDataSelectMoreGalleryWidthJavaLangObjectNullCameraComHihonorCameraBindingBindingUtilSafeUnbox, itemDataSelectMoreImageRatioJavaLangObjectNullCameraComHihonorCameraBindingBindingUtilSafeUnbox, itemDataSelectMoreContentRatioJavaLangObjectNullCameraComHihonorCameraBindingBindingUtilSafeUnbox, itemDataSelectMoreHorizontalJavaLangObjectNullCameraComHihonorCameraBindingBindingUtilSafeUnbox);
            com.hihonor.camera2.ui.gallery.model.ItemData.setGalleryItemHolderLayout(this.mboundView1, itemDataSelectMoreOrientationJavaLangObjectNull, itemDataSelectMoreGalleryWidthJavaLangObjectNullCameraComHihonorCameraBindingBindingUtilSafeUnbox, itemDataSelectMoreImageRatioJavaLangObjectNullCameraComHihonorCameraBindingBindingUtilSafeUnbox, itemDataSelectMoreContentRatioJavaLangObjectNullCameraComHihonorCameraBindingBindingUtilSafeUnbox, itemDataSelectMoreHorizontalJavaLangObjectNullCameraComHihonorCameraBindingBindingUtilSafeUnbox);
        }
        if ((dirtyFlags & 0x340L) != 0) {

            // Image width and height update under separate bits, so a change to moreImageWidth
            // (0x40) leaves the height as it was.
            com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setLayoutWidth(this.selectMoreImage, itemDataSelectMoreMoreImageWidthJavaLangObjectNullCameraComHihonorCameraBindingBindingUtilSafeUnbox);
        }
        if ((dirtyFlags & 0x301L) != 0) {

            // Runs on 0x301: a moreImageHeight change, a new model or invalidateAll.
            com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setLayoutHeight(this.selectMoreImage, itemDataSelectMoreMoreImageHeightJavaLangObjectNullCameraComHihonorCameraBindingBindingUtilSafeUnbox);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): itemDataSelectMore.moreImageHeight
        flag 1 (0x2L): itemDataSelectMore.horizontal
        flag 2 (0x4L): itemDataSelectMore.galleryWidth
        flag 3 (0x8L): itemDataSelectMore.contentRatio
        flag 4 (0x10L): itemDataSelectMore.orientation
        flag 5 (0x20L): itemDataSelectMore.viewWidth
        flag 6 (0x40L): itemDataSelectMore.moreImageWidth
        flag 7 (0x80L): itemDataSelectMore.imageRatio
        flag 8 (0x100L): itemDataSelectMore
        flag 9 (0x200L): invalidateAll
    flag mapping end*/
}
