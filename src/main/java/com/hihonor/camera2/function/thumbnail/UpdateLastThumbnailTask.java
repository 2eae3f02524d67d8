/*
 * Fetches the latest media thumbnail on one lazily created background thread and passes it to a
 * caller's callback. A bitmap fetched but not yet delivered is cached in lastThumbnail. A later
 * call reuses it instead of querying again.
 */
package com.hihonor.camera2.function.thumbnail;

import thumbnail.ThumbnailUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * This class provides thumbnail service.
 */
public final class UpdateLastThumbnailTask {
    /**
     * defaultIndex
     */
    public static final int INVALID_POSITION = 0;

    /**
     * Holds a fetched thumbnail until a callback consumes it; cleared after each delivery.
     */
    private Bitmap lastThumbnail;
    private ExecutorService executor;

    /**
     * OnThumbnailCallback
     */
    public interface OnThumbnailCallback {
        /**
         * onThumbnail
         * @param thumbnail thumbnail
         */
        void onThumbnail(Bitmap thumbnail);
    }

    /**
     * Loads the latest thumbnail on a worker thread and hands it to the callback.
     *
     * @param context context
     * @param thumbnailViewCallback callback that receives the thumbnail
     */
    public final void requireThumbnail(final Context context,
                                       final OnThumbnailCallback thumbnailViewCallback) {
        // The single-thread executor is created on first use and reused, so requests run one at a
        // time in submission order.
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }

        executor.execute(() -> {
            int initIndex = INVALID_POSITION;
            // update bitmap on the worker thread
            Log executeLog;
            Log stepLog;

            executeLog = Log.begin("UpdateLastThumbnailTask",
                    "requireThumbnail.execute");
            // A query happens only when nothing is cached. A call with a null callback fetches and
            // keeps the bitmap for the next call.
            if (lastThumbnail == null) {
                final Bundle bundle = ActivityUtil.getCameraEnvironment(context).get(Bundle.class);

                stepLog = Log.begin("UpdateLastThumbnailTask", "ThumbnailUtils.getLatestThumbnail");
                lastThumbnail = ThumbnailUtils.getLatestThumbnail(context.getContentResolver(), context, bundle);
                stepLog.end();
            }

            if (thumbnailViewCallback != null) {
                stepLog = Log.begin("UpdateLastThumbnailTask", "onThumbnail");
                // The callback runs on the worker thread, not the main thread, and may receive
                // null if the query found nothing.
                thumbnailViewCallback.onThumbnail(lastThumbnail);
                stepLog.end();
                // Cleared after delivery so the next request queries again for a newer thumbnail.
                lastThumbnail = null;
            }
            executeLog.end();
        });
    }
}
