/*
 * Glide bitmap transformation that cuts a centered square from the source, sized from the
 * requested output dimensions, and circle-crops it to that size. All instances count as equal and
 * share one disk cache key, so Glide treats them as one transformation.
 */
package com.hihonor.camera2.ui.element.materialview;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * custom crop the image
 */

class HnCosplayIconCrop extends BitmapTransformation {
    private static final float HW_COSPLAY_ICON_SCALE = 1.4125f;

    private static final int HALF_VALUE = 2;

    private static final String ID = "com.bumptech.glide.load.resource.bitmap.HwCosplayIconCrop";
    private static final byte[] ID_BYTES = ID.getBytes(Key.CHARSET);

    @Override protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The larger output side is divided by the scale and rounded up; a 113 x 113 request gives
        // an 80 px square, which from a 200 x 200 source starts at (60, 60).
        int iconSize = (int) Math.ceil(Math.max(outWidth, outHeight) / HW_COSPLAY_ICON_SCALE);
        Bitmap squareBitmap = Bitmap.createBitmap(toTransform, (toTransform.getWidth() - iconSize) / HALF_VALUE,
            (toTransform.getHeight() - iconSize) / HALF_VALUE, iconSize, iconSize);
        Bitmap circularBitmap = TransformationUtils.circleCrop(pool, squareBitmap, iconSize, iconSize);
        // The intermediate square is recycled once the circle crop has been drawn from it.
        squareBitmap.recycle();
        return circularBitmap;
    }

    @Override public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Fixed bytes give every instance the same cache key, matching equals.
        messageDigest.update(ID_BYTES);
    }

    @Override public boolean equals(Object o) {
        return o instanceof HnCosplayIconCrop;
    }

    @Override public int hashCode() {
        // A constant hash keeps equal instances hashing alike.
        return -1305489588;
    }
}
