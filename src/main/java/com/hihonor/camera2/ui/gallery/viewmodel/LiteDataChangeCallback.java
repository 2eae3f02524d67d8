/*
 * Declares callbacks for changes to a gallery item list: full refresh from stored rows, deletion
 * by id, new items or thumbnails with a HEIF flag, and item refresh.
 */
package com.hihonor.camera2.ui.gallery.viewmodel;

import com.hihonor.camera2.ui.gallery.model.ItemData;
import com.hihonor.camera2.ui.gallery.repository.LiteItemDataDB;

import java.util.List;

public interface LiteDataChangeCallback {
    void onLiteDataListRefresh(List<LiteItemDataDB> dataList);

    void onLiteDataDelete(String id);

    void onNewLiteDataArrive(ItemData data, boolean isHeif);

    /**
     * Batch form of the single-item overload above, with one HEIF flag for the whole list.
     */
    void onNewLiteDataArrive(List<ItemData> data, boolean isHeif);

    void onThumbnailArrive(ItemData data, boolean isHeif);

    void queryMoreData();

    void refreshItemData(List<ItemData> list);
}
