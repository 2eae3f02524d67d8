/*
 * Mirrors semi-planar YUV 4:2:0 frames in memory, and converts YUV frames to bitmaps by way of an
 * in-memory JPEG.
 */
package com.hihonor.camera2.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.ByteArrayOutputStream;

/**
 * 图片处理工具类
 */
public class YuvUtil {
    /**
     * Byte width of one interleaved chroma pair.
     */
    private static final int OFFSET = 2;

    private static final int MULTIPLE_2 = 2;

    private static final int DEFAULT_QUALITY = 80;

    private YuvUtil() {
    }

    private static void copyLine(byte[] dst, byte[] src, int dstOffset, int srcOffset, int length) {
        for (int i = 0; i < length; i++) {
            dst[dstOffset + i] = src[srcOffset + i];
        }
    }

    /**
     * Expects a width*height luma plane followed by height/2 rows of width bytes of interleaved
     * chroma pairs, and returns a new array of the same length; null or empty input gives an empty
     * array. Rotation 90 or 270 flips each row left to right, and any other value flips the rows
     * top to bottom.
     */
    public static byte[] mirror(byte[] src, int width, int height, int rotation) {
        if (src == null || src.length == 0) {
            return new byte[0];
        }
        byte[] dst = new byte[src.length];
        int srcOffset = width * height;
        if (rotation == 90 || rotation == 270) {
            // mirror horizontally: reverse each Y row, then reverse the UV pairs of each chroma row
            int dstOffset = width - 1;
            int srcUVOffset = srcOffset;
            // Starts at the last pair of the first chroma row, and pairs move whole so their two
            // bytes keep their order; with width 4, chroma bytes 0-1 land at bytes 2-3.
            int dstUVOffset = srcOffset + width - OFFSET;
            int srcIndex = 0;
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    dst[dstOffset - x] = src[srcIndex + x];
                }
                srcIndex += width;
                dstOffset += width;
            }

            for (int y = 0; y < height / MULTIPLE_2; y++) {
                for (int x = 0; x < width / MULTIPLE_2; x++) {
                    final int srcOffsetOffset = x * MULTIPLE_2;
                    final int dstUVOffsetOffset = dstUVOffset - srcOffsetOffset;
                    final int srcUVOffsetOffset = srcUVOffset + srcOffsetOffset;
                    dst[dstUVOffsetOffset] = src[srcUVOffsetOffset];
                    dst[dstUVOffsetOffset + 1] = src[srcUVOffsetOffset + 1];
                }
                srcUVOffset += width;
                dstUVOffset += width;
            }
        } else {
            // mirror vertically: copy Y rows and chroma rows in reverse order
            int srcIndex = 0;
            // With height 4, source row 0 goes to row 3 and row 3 to row 0; the chroma rows are
            // reversed the same way from the last chroma row.
            int dstIndex = (height - 1) * width;
            int srcUVOffset = srcOffset;
            int dstUVOffset = srcUVOffset + ((height / MULTIPLE_2) - 1) * width;
            for (int y = 0; y < height; y++) {
                copyLine(dst, src, dstIndex, srcIndex, width);
                srcIndex += width;
                dstIndex -= width;
            }

            for (int y = 0; y < height / MULTIPLE_2; y++) {
                copyLine(dst, src, dstUVOffset, srcUVOffset, width);
                srcUVOffset += width;
                dstUVOffset -= width;
            }
        }
        return dst;
    }

    /**
     * A null area encodes the whole frame. The crop is compressed to JPEG at quality 80 and
     * decoded at full size into ARGB_8888, so the result carries JPEG loss and is null if decoding
     * fails.
     */
    public static Bitmap yuvToBitmap(byte[] data, int width, int height, int format, Rect area) {
        YuvImage yuvImage = new YuvImage(data, format, width, height, null);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Rect rect = area != null ? area : new Rect(0, 0, width, height);
        yuvImage.compressToJpeg(rect, DEFAULT_QUALITY, baos);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.size(), options);
        FileUtil.closeSilently(baos);
        return bitmap;
    }

}
