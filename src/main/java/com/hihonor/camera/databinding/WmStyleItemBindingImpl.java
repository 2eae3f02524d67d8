/*
 * Binds the watermark style item layout: a preview picture sized and filled from one PicViewInfo,
 * a selected-border image sized and drawn from another, and a title whose text comes from the
 * preview info. Each observable it reads is registered under a local field id from 0 to 8. A
 * change to one of them, or setting a variable, ORs a bit into mDirtyFlags and asks for a rebind.
 * executeBindings then takes and clears the flags, and re-reads and re-applies a view only when a
 * mask covering that view's bits matches.
 */
package com.hihonor.camera.databinding;

import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.hihonor.camera2.api.uiservice.ViewLayoutInfo;
import com.hihonor.camera2.function.watermarkgroup.ui.WatermarkLabel;
import com.hihonor.camera2.function.watermarkgroup.ui.WatermarkStyleItemView;
import com.hihonor.camera2.ui.util.ViewBindingAdapterExt;
import com.hihonor.camera2.utils.ExternalStorageFile;
import com.hihonor.camera2.utils.File;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import viewinfo.PicViewInfo;

public class WmStyleItemBindingImpl extends WmStyleItemBinding {
    /**
     * No included layouts and no extra id map, so mapBindings locates only the tagged views.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Root view, held only so its binding tag can be cleared; no value is bound to it.
     */
    @NonNull
    private final WatermarkStyleItemView mboundView0;

    /**
     * Starts with all bits set, so nothing reads as clean before the constructor's invalidateAll.
     * Bits 0x1 through 0x100 mirror local field ids 0 to 8, while 0x400 and 0x800 mark the two
     * PicViewInfo variables and 0x1000 marks a full invalidate.
     */
    private long mDirtyFlags = -1L;

    public WmStyleItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects 4 views: index 0 is the root, 1 the selected border, 2 the preview
        // picture and 3 the title, and the private constructor's casts rely on that order.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private WmStyleItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 9 is the number of local observable slots, matching field ids 0 to 8 used by
        // updateRegistration.
        super(bindingComponent, root, 9, (HwImageView)bindings[2], (HwImageView)bindings[1], (HwTextView)bindings[3]);
        this.mboundView0 = (WatermarkStyleItemView)bindings[0];
        // The tags only served to locate views during mapBindings, so they are cleared once the
        // views are held.
        this.mboundView0.setTag(null);
        this.wmStylePrePicture.setTag(null);
        this.wmStyleSelectedBorder.setTag(null);
        this.wmStyleTitle.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so the first executeBindings fills every view.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any remaining bit, including those set by the setters, means executeBindings still
            // has work.
            if (this.mDirtyFlags != 0L)
                return true;
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1000 is part of every mask in executeBindings, so this single bit re-evaluates
            // every view.
            this.mDirtyFlags = 4096L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration, and each case maps it to the
        // handler that sets the matching dirty bit (for example slot 7 to 0x80). Slot 0 leaves the
        // switch and reaches the border height handler below it.
        switch (localFieldId) {
            default:
                return false;
            case 8:
                return onChangePrePicViewInfoViewLayoutInfo((ObservableField<ViewLayoutInfo>)object, fieldId);
            case 7:
                return onChangeBorderViewInfoViewLayoutInfoWidth((ObservableField<Integer>)object, fieldId);
            case 6:
                return onChangePrePicViewInfoViewLayoutInfoHeight((ObservableField<Integer>)object, fieldId);
            case 5:
                return onChangeBorderViewInfoImageId((ObservableField<Integer>)object, fieldId);
            case 4:
                return onChangePrePicViewInfoImageUrl((ObservableField<String>)object, fieldId);
            case 3:
                return onChangePrePicViewInfoTextContent((ObservableField<String>)object, fieldId);
            case 2:
                return onChangeBorderViewInfoViewLayoutInfo((ObservableField<ViewLayoutInfo>)object, fieldId);
            case 1:
                return onChangePrePicViewInfoViewLayoutInfoWidth((ObservableField<Integer>)object, fieldId);
            case 0:
                break;
        }
        return onChangeBorderViewInfoViewLayoutInfoHeight((ObservableField<Integer>)object, fieldId);
    }

    private boolean onChangeBorderViewInfoViewLayoutInfoHeight(ObservableField<Integer> observableField, int type) {
        // Only a whole-value notification with field id 0, which ObservableField.set sends, marks
        // the bit. Any other id returns false, so no rebind is requested.
        if (type == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangePrePicViewInfoViewLayoutInfoWidth(ObservableField<Integer> observableField, int type) {
        if (type == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * A new border ViewLayoutInfo object sets 0x4, which is in both border size masks, so width
     * and height are both re-read from the new object.
     */
    private boolean onChangeBorderViewInfoViewLayoutInfo(ObservableField<ViewLayoutInfo> observableField, int type) {
        if (type == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangePrePicViewInfoTextContent(ObservableField<String> observableField, int type) {
        if (type == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangePrePicViewInfoImageUrl(ObservableField<String> observableField, int type) {
        if (type == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeBorderViewInfoImageId(ObservableField<Integer> observableField, int type) {
        if (type == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangePrePicViewInfoViewLayoutInfoHeight(ObservableField<Integer> observableField, int type) {
        if (type == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeBorderViewInfoViewLayoutInfoWidth(ObservableField<Integer> observableField, int type) {
        if (type == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    /**
     * 0x100 is in both preview size masks, 0x1902 and 0x1940, so a replaced preview ViewLayoutInfo
     * refreshes width and height together.
     */
    private boolean onChangePrePicViewInfoViewLayoutInfo(ObservableField<ViewLayoutInfo> observableField, int type) {
        if (type == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        // The flags are copied and cleared under the lock, so a change arriving while the views
        // are being updated sets a fresh bit for the next pass rather than being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // Each variable is read once into a local, and a null info leaves every derived value at
        // its default of 0 or null.
        PicViewInfo borderViewInfo = this.mBorderViewInfo;
        PicViewInfo prePicViewInfo = this.mPrePicViewInfo;
        int borderImageId = 0;
        int prePicViewInfoViewLayoutInfoHeight = 0;
        int borderViewInfoViewLayoutInfoWidth = 0;
        int borderViewInfoViewLayoutInfoHeight = 0;
        String prePicTextContent = null;
        int prePicViewInfoViewLayoutInfoWidth = 0;
        String prePicImageUrlStr = null;
        // 0x14A5 is the union of every border bit, so no border observable is touched when only
        // preview bits are set.
        if ((dirtyFlags & 0x14A5L) != 0L) {
            if ((dirtyFlags & 0x1485L) != 0L) {
                ObservableField<ViewLayoutInfo> borderViewInfoViewLayoutInfo2 = null;
                if (borderViewInfo != null)
                    borderViewInfoViewLayoutInfo2 = borderViewInfo.getViewLayoutInfo();
                // updateRegistration moves slot 2's listener to the current ViewLayoutInfo field,
                // so an observable that was replaced stops triggering this binding.
                updateRegistration(2, borderViewInfoViewLayoutInfo2);
                ViewLayoutInfo borderViewInfoViewLayoutInfo = null;
                if (borderViewInfoViewLayoutInfo2 != null)
                    borderViewInfoViewLayoutInfo = borderViewInfoViewLayoutInfo2.get();
                // For example, a border width change sets only 0x80, which matches 0x14A5, 0x1485
                // and 0x1484 but not 0x1405, so the height is neither re-read nor reapplied.
                if ((dirtyFlags & 0x1405L) != 0L) {
                    ObservableField<Integer> borderViewInfoViewLayoutInfoHeight1 = null;
                    if (borderViewInfoViewLayoutInfo != null)
                        borderViewInfoViewLayoutInfoHeight1 = borderViewInfoViewLayoutInfo.getHeight();
                    updateRegistration(0, borderViewInfoViewLayoutInfoHeight1);
                    // safeUnbox turns a missing field or a null Integer into 0.
                    borderViewInfoViewLayoutInfoHeight = safeUnbox(borderViewInfoViewLayoutInfoHeight1 != null ? borderViewInfoViewLayoutInfoHeight1.get() : null);
                }
                if ((dirtyFlags & 0x1484L) != 0L) {
                    ObservableField<Integer> borderViewInfoViewLayoutInfoWidth1 = null;
                    if (borderViewInfoViewLayoutInfo != null)
                        borderViewInfoViewLayoutInfoWidth1 = borderViewInfoViewLayoutInfo.getWidth();
                    updateRegistration(7, borderViewInfoViewLayoutInfoWidth1);
                    borderViewInfoViewLayoutInfoWidth = safeUnbox(borderViewInfoViewLayoutInfoWidth1 != null ? borderViewInfoViewLayoutInfoWidth1.get() : null);
                }
            }
            if ((dirtyFlags & 0x1420L) != 0L) {
                ObservableField<Integer> borderViewInfoImageId = null;
                if (borderViewInfo != null)
                    borderViewInfoImageId = borderViewInfo.getImageId();
                updateRegistration(5, borderViewInfoImageId);
                // A missing id field unboxes to 0, which later skips setImageResource.
                borderImageId = safeUnbox(borderViewInfoImageId != null ? borderViewInfoImageId.get() : null);
            }
        }
        // 0x195A covers every preview slot bit plus 0x800 and 0x1000.
        if ((dirtyFlags & 0x195AL) != 0L) {
            if ((dirtyFlags & 0x1808L) != 0L) {
                ObservableField<String> prePicViewInfoTextContent = null;
                if (prePicViewInfo != null)
                    prePicViewInfoTextContent = prePicViewInfo.getTextContent();
                updateRegistration(3, prePicViewInfoTextContent);
                if (prePicViewInfoTextContent != null)
                    prePicTextContent = prePicViewInfoTextContent.get();
            }
            if ((dirtyFlags & 0x1810L) != 0L) {
                ObservableField<String> prePicViewInfoImageUrl = null;
                if (prePicViewInfo != null)
                    prePicViewInfoImageUrl = prePicViewInfo.getImageUrl();
                updateRegistration(4, prePicViewInfoImageUrl);
                if (prePicViewInfoImageUrl != null)
                    prePicImageUrlStr = prePicViewInfoImageUrl.get();
            }
            // 0x1942 covers the preview ViewLayoutInfo slot, both preview size slots, the variable
            // bit and the full invalidate.
            if ((dirtyFlags & 0x1942L) != 0L) {
                ObservableField<ViewLayoutInfo> prePicViewInfoViewLayoutInfo = null;
                if (prePicViewInfo != null)
                    prePicViewInfoViewLayoutInfo = prePicViewInfo.getViewLayoutInfo();
                updateRegistration(8, prePicViewInfoViewLayoutInfo);
                ViewLayoutInfo prePicViewInfoViewLayoutInfo1 = null;
                if (prePicViewInfoViewLayoutInfo != null)
                    prePicViewInfoViewLayoutInfo1 = prePicViewInfoViewLayoutInfo.get();
                if ((dirtyFlags & 0x1902L) != 0L) {
                    ObservableField<Integer> prePicViewInfoViewLayoutInfoWidth1 = null;
                    if (prePicViewInfoViewLayoutInfo1 != null)
                        prePicViewInfoViewLayoutInfoWidth1 = prePicViewInfoViewLayoutInfo1.getWidth();
                    updateRegistration(1, prePicViewInfoViewLayoutInfoWidth1);
                    prePicViewInfoViewLayoutInfoWidth = safeUnbox(prePicViewInfoViewLayoutInfoWidth1 != null ? prePicViewInfoViewLayoutInfoWidth1.get() : null);
                }
                if ((dirtyFlags & 0x1940L) != 0L) {
                    ObservableField<Integer> prePicViewInfoViewLayoutInfoHeight1 = null;
                    if (prePicViewInfoViewLayoutInfo1 != null)
                        prePicViewInfoViewLayoutInfoHeight1 = prePicViewInfoViewLayoutInfo1.getHeight();
                    updateRegistration(6, prePicViewInfoViewLayoutInfoHeight1);
                    prePicViewInfoViewLayoutInfoHeight = safeUnbox(prePicViewInfoViewLayoutInfoHeight1 != null ? prePicViewInfoViewLayoutInfoHeight1.get() : null);
                }
            }
        }
        // Views are written only after every value is computed, each under the same mask that
        // guarded its read, so a value is applied only when it was just recomputed.
        if ((dirtyFlags & 0x1902L) != 0L)
            ViewBindingAdapterExt.setLayoutWidth(this.wmStylePrePicture, prePicViewInfoViewLayoutInfoWidth);
        if ((dirtyFlags & 0x1940L) != 0L)
            ViewBindingAdapterExt.setLayoutHeight(this.wmStylePrePicture, prePicViewInfoViewLayoutInfoHeight);
        if ((dirtyFlags & 0x1808L) != 0L) {
            // Content descriptions are set only when the build SDK is at least 4, while the title
            // text is set in every case, and all three use the same string.
            if (getBuildSdkInt() >= 4) {
                this.wmStylePrePicture.setContentDescription(prePicTextContent);
                this.wmStyleTitle.setContentDescription(prePicTextContent);
            }
            TextViewBindingAdapter.setText(this.wmStyleTitle, prePicTextContent);
        }
        if ((dirtyFlags & 0x1810L) != 0L) {
            // Only show the preview image when the file actually exists
            if (!TextUtils.isEmpty(prePicImageUrlStr)) {
                // An empty or absent path leaves the picture showing whatever image it had before.
                ExternalStorageFile file = new File(prePicImageUrlStr);
                if (file.exists())
                    this.wmStylePrePicture.setImageURI(Uri.fromFile(file));
            }
        }
        if ((dirtyFlags & 0x1484L) != 0L)
            ViewBindingAdapterExt.setLayoutWidth(this.wmStyleSelectedBorder, borderViewInfoViewLayoutInfoWidth);
        if ((dirtyFlags & 0x1405L) != 0L)
            ViewBindingAdapterExt.setLayoutHeight(this.wmStyleSelectedBorder, borderViewInfoViewLayoutInfoHeight);
        // An id of 0, which is also what a null field unboxes to, leaves the border's current
        // drawable in place.
        if ((dirtyFlags & 0x1420L) != 0L)
            if (borderImageId != 0)
                this.wmStyleSelectedBorder.setImageResource(borderImageId);
    }

    @Override
    public void setLable(@Nullable WatermarkLabel Label) {
        this.mLable = Label;
    }

    @Override
    public void setBorderViewInfo(@Nullable PicViewInfo BorderViewInfo) {
        this.mBorderViewInfo = BorderViewInfo;
        synchronized (this) {
            // 0x400 is in every border mask, so a new border info re-registers all of its
            // observables and re-applies width, height and image on the next pass.
            this.mDirtyFlags |= 0x400L;
        }
        // 2 is the border info's variable id, the same one setVariable matches.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public void setPrePicViewInfo(@Nullable PicViewInfo PrePicViewInfo) {
        this.mPrePicViewInfo = PrePicViewInfo;
        synchronized (this) {
            // 0x800 is in every preview mask, so the text, image path and size are all re-read
            // from the new info.
            this.mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        // Ids 9, 2 and 13 select the label, the border info and the preview info. Any other id
        // returns false to signal that the variable does not belong to this layout, and a value of
        // the wrong type fails its cast with ClassCastException.
        if (9 == variableId) {
            setLable((WatermarkLabel)value);
        } else if (2 == variableId) {
            setBorderViewInfo((PicViewInfo)value);
        } else if (13 == variableId) {
            setPrePicViewInfo((PicViewInfo)value);
        } else {
            return false;
        }
        return true;
    }
}
