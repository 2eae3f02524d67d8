/*
 * Lets callers push a new thumbnail bitmap and ask whether the default thumbnail has already been
 * replaced.
 */
package com.hihonor.camera2.api.platform.service;

import android.graphics.Bitmap;

public interface ThumbnailExecutor {

    /**
     * 更新缩略图
     * @param bitmap  bitmap
     */
    public void updateThumbnail(Bitmap bitmap);

    /**
     * 默认缩略图是否已被替换
     */
    public boolean isDefaultThumbnailReplaced();

}
