/*
 * Turns JPEG bytes into a downsampled bitmap and keeps a single bitmap that later decodes can
 * reuse as their target memory. Each call validates the input, decodes only the bounds, derives
 * inSampleSize from the required size, and drops the cached bitmap when BitmapUtil says it cannot
 * serve these options. It then decodes with inBitmap set to the cached bitmap if one is still
 * live. The first bitmap decoded without a cached one becomes the cache. Because the one instance
 * is shared, every caller works against the same cached bitmap.
 */
package com.hihonor.camera2.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.hihonor.camera.controller.ControllerLogger;
import com.hihonor.camera.utils.Logger;

public class ThumbnailBitmapCache {
    private static final String TAG = "OSGI_NCAM_ThumbnailBitmapCache";

    private static final int INVALID_SIZE_NUM = -1;

    /**
     * Reusable decode target kept between calls; replaced only when none is held, and recycled
     * when BitmapUtil rejects it.
     */
    private Bitmap cachedBitmap = null;

    /**
     * Holder idiom: the instance is created when the holder class is first initialized, on the
     * first call here.
     */
    public static ThumbnailBitmapCache instance() {
        return ThumbnailBitmapCacheHolder.instance;
    }

    private static class ThumbnailBitmapCacheHolder {
        private static ThumbnailBitmapCache instance = new ThumbnailBitmapCache();
    }

    /**
     * Rejects null or empty data and a zero required width or height. Negative sizes pass this
     * check.
     */
    private boolean checkJpegData(byte[] jpegData, int requireWidth, int requireHeight) {
        if (jpegData == null || jpegData.length == 0) {
            Logger.e(TAG, "jpeg data is invalid");
            return false;
        }

        Logger.i(TAG, "requireWidth is " + requireWidth + ", requireHeight is " + requireHeight);
        if (requireWidth == 0 || requireHeight == 0) {
            Logger.e(TAG, "requireWidth or requireHeight is invalid");
            return false;
        }
        return true;
    }

    /**
     * Decodes a sampled bitmap from JPEG data, reusing the cached bitmap when possible.
     *
     * @param jpegData JPEG data.
     * @param requireWidth required width used to compute inSampleSize.
     * @param requireHeight required height used to compute inSampleSize.
     * @return Bitmap, or null if decoding fails
     */
    public Bitmap decodeSampledBitmapFromJpegData(byte[] jpegData, int requireWidth,
            int requireHeight) {
        if (!checkJpegData(jpegData, requireWidth, requireHeight)) {
            return null;
        }
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: it fills outWidth and outHeight without allocating pixels. Both stay
        // -1 if the bytes cannot be decoded, which the next check catches.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, options);

        if (options.outWidth == INVALID_SIZE_NUM || options.outHeight == INVALID_SIZE_NUM) {
            Logger.e(TAG, "jpeg width or height is invalid!");
            return null;
        }
        // Calculate inSampleSize
        options.inSampleSize = BitmapUtil.calculateInSampleSize(options, requireWidth, requireHeight);

        ControllerLogger.appendAndLog(new StringBuilder("outWidth is ").append(options.outWidth)
                        .append(", outHeight is ").append(options.outHeight)
                        .append(", inSampleSize is "),
                options.inSampleSize, TAG);
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;

        // The cached bitmap is recycled and cleared before the real decode, so a bitmap that
        // cannot be reused is never passed as inBitmap.
        if (!BitmapUtil.canReuse(cachedBitmap, options)) {
            Logger.v(TAG, "cannot reuse Thumbnail Bitmap!!!");
            BitmapUtil.recycleBitmap(cachedBitmap);
            cachedBitmap = null;
        }

        try {
            // Bitmap reuse through inBitmap requires a mutable decode.
            options.inMutable = true;
            if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
                options.inBitmap = cachedBitmap;
                Logger.i(TAG, "resuse Thumbnail Bitmap, apply inBitmap");
            }
            Bitmap currentBitmap = BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length,
                    options);
            // If a cached bitmap was applied, the decode wrote into its memory and the cache is
            // left unchanged. Otherwise the new bitmap becomes the cache for the next call.
            if (currentBitmap != null) {
                if (cachedBitmap != null) {
                    Logger.i(TAG, "decode bitmap success , new bitmap is  " + currentBitmap.toString() + " , " +
                            "new bitmap size : " + currentBitmap.getByteCount() +
                            ", new bitmap allocation size: " + currentBitmap.getAllocationByteCount() +
                            ", resued bitmap is " + cachedBitmap.toString() + " , " +
                            "reused bitmap size : " + cachedBitmap.getByteCount() +
                            ", reused bitmap allocation size: " + cachedBitmap.getAllocationByteCount());
                }  else {
                    cachedBitmap = currentBitmap;
                }
            }
            return currentBitmap;
        } catch (OutOfMemoryError error) {
            Logger.e(TAG, "decodeBitmap , Got oom exception ");
        }
        return null;
    }
}
