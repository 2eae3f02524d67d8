package com.hihonor.camera2.ui.gallery.repository;

import android.content.Context;
import android.graphics.Bitmap;

import com.hihonor.camera2.ui.gallery.model.ItemData;

import java.util.List;

/**
 * The lite gallery's access to the camera's media in the media store: batches of the newest
 * items, one item by its uri, deleting items, and the last thumbnail. Results come back through
 * the callbacks below.
 */
public interface LiteGalleryRepository {
    void deleteLiteItem(Context applicationContext, String curDataPath,
            LiteGalleryOperationCallback<LiteItemDataDB> callback);

    void deleteLiteItemToRecycler(Context applicationContext, ItemData itemData, LiteGalleryDeleteCallback callback);

    void queryLiteBatchAsync(Context applicationContext, LiteGalleryOperationCallback<List<LiteItemDataDB>> callback);

    void queryLiteBatchNoSplitAsync(Context applicationContext, List<String> thumbnails, long currentTime,
            LiteGalleryOperationCallback<List<LiteItemDataDB>> callback);

    void queryLiteItem(Context applicationContext, String changeId, String strUri, long entrySecureCameraTime,
            LiteGalleryOperationCallback<String> callback);

    void queryLiteItemAsync(Context applicationContext, String changeId, String strUri, long entrySecureCameraTime,
            LiteGalleryOperationCallback<LiteItemDataDB> callback);

    void queryLiteMoreAsync(Context applicationContext, long entrySecureCameraTime, int offset,
            LiteGalleryOperationCallback<List<LiteItemDataDB>> callback);

    void requireThumbnail(Context applicationContext, OnThumbnailCallback callback);

    /**
     * Results of a query: a part of them while the query runs, all of them at its end, an error,
     * or nothing found.
     */
    interface LiteGalleryOperationCallback<T> {
        void onProgress(T data);

        void onComplete(T data);

        void onError(String msg);

        void onNotFind(String msg);
    }

    /**
     * Result of moving an item to the recycle bin.
     */
    interface LiteGalleryDeleteCallback {
        void onResult(boolean success);

        void onError(String msg);
    }

    /**
     * The last thumbnail, once it is ready.
     */
    interface OnThumbnailCallback {
        void onThumbnail(Bitmap bitmap);
    }
}
