package com.hihonor.camera2.function.watermarktemplate.colorful;

import android.graphics.Bitmap;

import com.hihonor.camera2.function.watermarktemplate.entry.ColorfulWatermarkItem;

import java.util.List;

/**
 * Strategy that builds a colorful watermark item from a bitmap.
 *
 */
public interface ColorGenerateStrategy {
    /**
     * To get the colorful watermark item
     *
     * @param bitmap the bitmap
     * @param filter the filter
     * @param colors the colors list
     * @return the colorful watermark item
     */
    ColorfulWatermarkItem getColorfulWmItem(Bitmap bitmap, String filter, List<?> colors);
}
