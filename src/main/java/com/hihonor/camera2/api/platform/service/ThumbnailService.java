/*
 * Adds to ThumbnailExecutor a post-thumbnail callback setter whose default body ignores the
 * callback.
 */
package com.hihonor.camera2.api.platform.service;

import com.hihonor.camera2.ability.HnPostStorageInterface;

public interface ThumbnailService extends ThumbnailExecutor {

    default void setPostThumbnailCallback(HnPostStorageInterface.PostThumbnailCallback callback) {}
}
