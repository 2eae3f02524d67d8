package com.hihonor.camera2.ui.gallery.uitls;

import android.text.TextUtils;

import com.hihonor.camera2.ui.gallery.repository.LiteItemDataDB;

/**
 * Checks a media store item before the lite gallery shows it.
 */
public final class LiteDataCheck {
    private static final String IMAGE = "image/";
    private static final String VIDEO = "video/";

    private LiteDataCheck() {
    }

    /**
     * An item can be shown when it has an id, a file path, a photo or video mime type and a size.
     */
    public static boolean checkItemData(LiteItemDataDB itemData) {
        if (itemData == null || TextUtils.isEmpty(itemData.getUniqueId()) || TextUtils.isEmpty(itemData.getData())) {
            return false;
        }
        String mimeType = itemData.getMimeType();
        if (mimeType == null || !(mimeType.startsWith(IMAGE) || mimeType.startsWith(VIDEO))) {
            return false;
        }
        return itemData.getWidth() > 0 && itemData.getHeight() > 0;
    }
}
