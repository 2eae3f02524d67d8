/*
 * Converts camera YUV frames to ARGB bitmaps with the RenderScript YUV-to-RGB intrinsic, caching
 * one static bitmap and a lazily created RenderScript context. createBitmap rotates the frame by
 * 90 degrees first, so the cached bitmap is height by width. It is reused while the frame size
 * stays the same and recreated when the size changes. Every call returns the shared cached bitmap,
 * so a conversion overwrites pixels earlier callers still hold until recycleSmallPreviewBitmap
 * drops it.
 */
package com.hihonor.camera2.mode.panorama.algo.back;

import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.RotationUtil;

/**
 * yuv image utils.
 */
public class YuvUtils {
    private static final String TAG = "YuvUtils";
    /**
     * Frame size the cached bitmap was made for, in camera orientation, compared on each call to
     * detect a size change.
     */
    private static int currentWidth;
    private static int currentHeight;
    private static Bitmap smallPreviewBitmap;

    private static RenderScript renderScriptYuvToRgb;

    private YuvUtils() {
    }

    /**
     * create bitmap.
     *
     * @param currentData   camera data
     * @param cameraWidth   camera width
     * @param cameraHeight  camera height
     * @return Bitmap
     */
    public static synchronized Bitmap createBitmap(byte[] currentData, int cameraWidth, int cameraHeight) {
        if (smallPreviewBitmap == null) {
            // rotate 90°, so width and height are swapped.
            smallPreviewBitmap = Bitmap.createBitmap(cameraHeight, cameraWidth, Bitmap.Config.ARGB_8888);
            currentWidth = cameraWidth;
            currentHeight = cameraHeight;
        } else {
            if (currentHeight != cameraHeight || currentWidth != cameraWidth) {
                // ratio changes, reCreate bitmap
                smallPreviewBitmap = Bitmap.createBitmap(cameraHeight, cameraWidth, Bitmap.Config.ARGB_8888);
                currentWidth = cameraWidth;
                currentHeight = cameraHeight;
            }
        }

        // rotate yuv by 90 degrees
        byte[] rotatedData = RotationUtil.rotateYuv(currentData, cameraWidth, cameraHeight, 90);

        // Width and height are passed swapped to match the rotated frame; a 1280x720 frame fills a
        // 720x1280 bitmap.
        yuvToRgb(rotatedData, cameraHeight, cameraWidth, smallPreviewBitmap);

        // Callers get the cached instance, not a copy; the next call rewrites the same pixels.
        return smallPreviewBitmap;
    }

    /**
     * create bitmap for landscape product.
     *
     * @param currentData   camera data
     * @param cameraWidth   camera width
     * @param cameraHeight  camera height
     * @return Bitmap
     */
    private static synchronized Bitmap createBitmapForLandscapeProduct(byte[] currentData, int cameraWidth,
                                                                       int cameraHeight) {
        // Same caching as createBitmap but without the swap, so the bitmap stays cameraWidth by
        // cameraHeight.
        if (smallPreviewBitmap == null) {
            smallPreviewBitmap = Bitmap.createBitmap(cameraWidth, cameraHeight, Bitmap.Config.ARGB_8888);
            currentWidth = cameraWidth;
            currentHeight = cameraHeight;
        } else {
            if (currentHeight != cameraHeight || currentWidth != cameraWidth) {
                smallPreviewBitmap = Bitmap.createBitmap(cameraWidth, cameraHeight, Bitmap.Config.ARGB_8888);
                currentWidth = cameraWidth;
                currentHeight = cameraHeight;
            }
        }

        byte[] rotatedData = RotationUtil.rotateYuv(currentData, cameraHeight, cameraWidth, 0);

        yuvToRgb(rotatedData, cameraWidth, cameraHeight, smallPreviewBitmap);

        return smallPreviewBitmap;
    }

    /**
     * Whether the small BitMap has been released.
     *
     * @return true BitMap is released
     */
    public static synchronized boolean isSmallPreviewImageRecycled() {
        // A null bitmap also counts as released, so this is true before the first createBitmap
        // call.
        return smallPreviewBitmap == null || smallPreviewBitmap.isRecycled();
    }

    /**
     * Clear preview small image.
     */
    public static synchronized void recycleSmallPreviewBitmap() {
        if (smallPreviewBitmap != null && !smallPreviewBitmap.isRecycled()) {
            Logger.d(TAG, "recycleBitmap, recycle smallPreviewBitmap");
            smallPreviewBitmap.recycle();
            // Clearing the field makes the next createBitmap allocate a fresh bitmap instead of
            // writing into a recycled one.
            smallPreviewBitmap = null;
        }
    }

    /**
     * yuv to rgb.
     *
     * @param data yuv data
     * @param tw image width
     * @param th image height
     * @param bmpImage save rgb
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("LI_LAZY_INIT_STATIC")
    public static void yuvToRgb(byte[] data, int tw, int th, Bitmap bmpImage) {
        // The context is created on first use and kept for every later conversion.
        if (renderScriptYuvToRgb == null) {
            renderScriptYuvToRgb = RenderScript.create(AppUtil.getContext());
        }

        // A new intrinsic and two allocations are built on every call; only the context is cached.
        ScriptIntrinsicYuvToRGB yuvToRgbScript = ScriptIntrinsicYuvToRGB.
                create(renderScriptYuvToRgb, Element.U8_4(renderScriptYuvToRgb));
        // The input is a one-dimensional U8 allocation sized to the whole byte buffer.
        Type.Builder yuvType = new Type.Builder(renderScriptYuvToRgb, Element.U8(renderScriptYuvToRgb))
                .setX(data.length);
        Allocation inAlloction = Allocation.createTyped(renderScriptYuvToRgb, yuvType.create(), Allocation
                .USAGE_SCRIPT);

        // The output is tw by th RGBA pixels, which must match the bitmap's size for the final
        // copyTo to succeed.
        Type.Builder rgbType = new Type.Builder(renderScriptYuvToRgb, Element.RGBA_8888(renderScriptYuvToRgb))
                .setX(tw).setY(th);
        Allocation outAlloction = Allocation.createTyped(renderScriptYuvToRgb, rgbType.create(), Allocation
                .USAGE_SCRIPT);

        inAlloction.copyFrom(data);

        yuvToRgbScript.setInput(inAlloction);
        yuvToRgbScript.forEach(outAlloction);

        outAlloction.copyTo(bmpImage);
    }
}
