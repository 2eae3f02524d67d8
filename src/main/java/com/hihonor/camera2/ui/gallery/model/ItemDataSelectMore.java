/*
 * Defines an item of type SELECT_MORE with a fixed title and id, plus observable width and height
 * for its image. Because ItemData maps no collection for that type, this override chooses the
 * image or video collection from the mime-type prefix, so a click opens the gallery only after
 * setMimeType gave an image/ or video/ type.
 */
package com.hihonor.camera2.ui.gallery.model;

import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.databinding.ObservableField;

import com.hihonor.camera.utils.Logger;

public class ItemDataSelectMore extends ItemData {
    public static final String TITLE = "ItemDataSelectMore.jpg";
    private static final String TAG = ItemDataSelectMore.class.getSimpleName();
    private static final String UNIQUE_ID = "ItemDataSelectMore";
    private final ObservableField<Integer> moreImageWidth = new ObservableField<>(0);
    private final ObservableField<Integer> moreImageHeight = new ObservableField<>(0);

    /**
     * The fixed id is never empty, so navigateToGallery uses it directly and does not fall back to
     * the title.
     */
    public ItemDataSelectMore() {
        setType(SELECT_MORE);
        setTitle(TITLE);
        setUniqueId(UNIQUE_ID);
    }

    public ObservableField<Integer> getMoreImageHeight() {
        return moreImageHeight;
    }

    public ObservableField<Integer> getMoreImageWidth() {
        return moreImageWidth;
    }

    @Override
    protected Uri getPictureUri() {
        Uri pictureUri = null;
        // An empty or null mime type returns null before the prefix tests, so startsWith is never
        // called on null.
        if (TextUtils.isEmpty(mimeType)) {
            return null;
        }
        if (mimeType.startsWith(IMAGE)) {
            pictureUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else if (mimeType.startsWith(VIDEO)) {
            pictureUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else {
            Logger.d(TAG, "getPictureUri: Ignore this case.");
        }
        return pictureUri;
    }

    public void setMoreImageWidth(int width) {
        moreImageWidth.set(width);
    }

    public void setMoreImageHeight(int height) {
        moreImageHeight.set(height);
    }
}
