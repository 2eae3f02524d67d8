/*
 * Keeps the latest NV21 camera frame and turns it into small bitmaps for the camera-switch and
 * mode-switch animations, using one lazily created RenderScript context that the blur and
 * YUV-to-RGB intrinsics share. makeYuvImage must run first: it stores the frame and the
 * front-camera flag. generateBitmap then compresses that frame to a low-quality JPEG, decodes it
 * subsampled, trims 3:2 or 16:9 frames to 4:3, rotates it for the camera in use and caches the
 * result, blurred or not. The yuvToBitmap methods convert frames through RenderScript instead.
 * Other methods read and write cached bitmap files and draw black edge lines onto a bitmap.
 */
package com.hihonor.camera2.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSInvalidStateException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.storageservice.StorageQuickThumbnailManager;

import edu.umd.cs.findbugs.annotations.SuppressWarnings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Optional;

public class ImageUtils {
    private static final String TAG = "ImageUtils";

    /**
     * Radius used by the one-argument blurImage; it equals MAX_RADIUS, the top of the accepted
     * range.
     */
    private static final int BLUR_FACTOR = 25;
    private static final int MAX_RADIUS = 25;
    private static final int SCALE_REVERSE = -1;
    private static final int BLUR_JPEG_QUALITY = 20;
    /**
     * Fraction of the width trimmed from each side to turn 3:2 into 4:3: (3/2 - 4/3) / 2 / (3/2) =
     * 1/18.
     */
    private static final double RATIO_3TO2_4TO3_DIFF = 0.0555555559694767;
    /**
     * Same trim for 16:9: (16/9 - 4/3) / 2 / (16/9) = 1/8.
     */
    private static final double RATIO_16TO9_4TO3_DIFF = 0.125;

    /**
     * Created once by initImageUtils and reused by every RenderScript call here; nothing in this
     * class destroys it.
     */
    private static RenderScript renderScript = null;
    private static volatile ScriptIntrinsicYuvToRGB yuvToRgbIntrinsic = null;
    private static ScriptIntrinsicBlur theIntrinsic = null;
    private static Bitmap modeSwitchBitmap = null;
    private static Bitmap cameraSwitchBitmap = null;
    /**
     * Last frame stored by makeYuvImage, read by generateBitmap through yuvToSubsamplingBitmap.
     */
    private static YuvImage yuvImage;
    /**
     * Set together with yuvImage; rotateBitmap reads it, so every rotation follows the camera of
     * the last stored frame.
     */
    private static boolean isFrontCamera = false;

    private ImageUtils() {
    }

    /**
     * blur pic
     *
     * @param context context
     * @param input input bitmap
     * @param output output bitmap
     * @param blurRadius blur radius
     * @return output output bitmap
     */
    public static synchronized Bitmap blurImage(Context context, Bitmap input, Bitmap output,
                                                int blurRadius) {
        // The method is synchronized on the class, so calls that set the radius and input of the
        // shared theIntrinsic run one at a time. Any null argument or a radius outside 1..25
        // returns null and leaves output untouched.
        if (context == null) {
            Logger.w(TAG, "blurImage parameters context is null");
            return null;
        }
        if (input == null || output == null) {
            Logger.w(TAG, "blurImage parameters input or output is null");
            return null;
        }
        // Blur radius range (0<r<=25)
        if (blurRadius <= 0 || blurRadius > MAX_RADIUS) {
            Logger.w(TAG, "blurImage() parameter is incorrect: " + blurRadius);
            return null;
        }
        // Ensures renderScript exists before the intrinsic is created with it.
        initImageUtils(context);

        if (theIntrinsic == null) {
            theIntrinsic = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        }

        // The input is copied into its own allocation, so input and output may be the same bitmap,
        // as in the one-argument overload. The output allocation uses the input's type, so output
        // must match input in size and config for copyTo to succeed.
        Allocation tmpIn =
                Allocation.createFromBitmap(renderScript, input,
                        Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        Allocation tmpOut = Allocation.createTyped(renderScript, tmpIn.getType());

        theIntrinsic.setRadius(blurRadius);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        tmpOut.copyTo(output);

        // Failures to free the temporary allocations are only logged; the blurred output is still
        // returned.
        try {
            tmpIn.destroy();
        } catch (RSInvalidStateException e) {
            Logger.w(TAG, "destroy tmpIn failed");
        }
        try {
            tmpOut.destroy();
        } catch (RSInvalidStateException e) {
            Logger.w(TAG, "destroy tmpOut failed");
        }
        return output;
    }

    /**
     * blur pic
     *
     * @param bitmap bitmap
     * @return blur bitmap
     */
    public static Bitmap blurImage(Bitmap bitmap) {
        Log log = Log.begin(TAG, "blurImage");
        if (null == bitmap) {
            return null;
        }
        // Blurs a mutable ARGB_8888 copy and leaves the caller's bitmap unchanged. If the blur
        // call returns null, for example when there is no app context, the unblurred copy is still
        // returned.
        Bitmap bitmapBight = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        blurImage(AppUtil.getContext(), bitmapBight, bitmapBight, BLUR_FACTOR);
        log.end();
        return bitmapBight;
    }

    /**
     * generateBitmap
     *
     * @param sampleSize sampleSize
     */
    public static void generateBitmap(int sampleSize) {
        Log log = Log.begin(TAG, "generateBitmap " + sampleSize);
        // Null when no frame has been stored; resizeBitmap, rotateBitmap and blurImage all pass a
        // null through, so the chosen cached bitmap then becomes null.
        Bitmap srcBitmap = yuvToSubsamplingBitmap(sampleSize);

        if (CameraUtil.isWide3to2Supported() || CameraUtil.isWideSixteenToNineSupported()) {
            srcBitmap = resizeBitmap(srcBitmap);
        }

        // A sample size of 5 fills the blurred camera-switch bitmap and 10 fills the unblurred
        // mode-switch bitmap. Any other size decodes the frame and then discards it.
        switch (sampleSize) {
            case 5:
                cameraSwitchBitmap = blurImage(rotateBitmap(srcBitmap));
                break;
            case 10:
                modeSwitchBitmap = rotateBitmap(srcBitmap);
                break;
            default:
                break;
        }
        log.end();
    }

    /**
     * generateModeSwitchBitmap
     *
     * @param srcBitmap srcBitmap
     * @param context context
     */
    public static void generateModeSwitchBitmap(Bitmap srcBitmap, Context context) {
        Bitmap newBitmap = srcBitmap;
        // A null source keeps the previously cached mode-switch bitmap.
        if (null == srcBitmap) {
            Logger.w(TAG, "Generate mode switch bitmap, srcBitmap is null.");
            return;
        }
        UiServiceInterface uiService = ActivityUtil.getUiService(context);
        // Only the LAND_PAD UI rotates the image, by 270 degrees with filtering; every other UI
        // type stores the source bitmap itself.
        if (null != uiService && uiService.getUiType() == UiType.LAND_PAD) {
            Matrix matrix = new Matrix();
            matrix.postRotate(270);
            newBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(),
                    srcBitmap.getHeight(), matrix, true);
        }
        modeSwitchBitmap = newBitmap;
    }

    public static Bitmap getCameraSwitchBitmap() {
        return cameraSwitchBitmap;
    }

    public static Bitmap getModeSwitchBitmap() {
        return modeSwitchBitmap;
    }

    /**
     * blur pic
     *
     * @return blur bitmap
     */
    public static Bitmap getModeSwitchBlurBitmap() {
        // Blurs a fresh copy on each call; the cached bitmap stays sharp. Returns null if none is
        // cached.
        return blurImage(modeSwitchBitmap);
    }

    public static YuvImage getYuvImage() {
        return yuvImage;
    }

    /**
     * init image
     *
     * @param context context
     */
    public static synchronized void initImageUtils(Context context) {
        Context appContext;

        // A null context does nothing, so renderScript may stay null. Both blur and conversion
        // check the context before they get here.
        if (null == context) {
            return;
        }
        // Prefers the application context, so the long-lived static RenderScript does not refer to
        // a short-lived Activity.
        appContext = context.getApplicationContext();
        if (null == appContext) {
            appContext = context;
        }
        if (renderScript == null) {
            renderScript = RenderScript.create(appContext);
        }
    }

    /**
     * makeYuvImage
     *
     * @param data yuv data
     * @param width width
     * @param height height
     * @param isJpegFront isJpegFront
     * @return yuvImage
     */
    public static synchronized YuvImage makeYuvImage(byte[] data, int width, int height,
            boolean isJpegFront) {
        // Null data returns null and keeps the previous frame and front-camera flag.
        if (null == data) {
            return null;
        }
        isFrontCamera = isJpegFront;

        // Null strides mean the NV21 rows are taken as tightly packed, width bytes per row.
        yuvImage = new YuvImage(data, ImageFormat.NV21, width, height, null);
        return yuvImage;
    }

    /**
     * read bitmap
     *
     * @param name file name
     * @return bitmap
     */
    public static Bitmap readBitmapFile(String name) {
        Bitmap bitmap = null;
        // Returns null for an empty name, a missing app context, a missing file, or a failed cache
        // read.
        if (name == null || name.isEmpty() || AppUtil.getContext() == null) {
            return bitmap;
        }
        File bitmapFile = new File(CameraUtil.getBitmapDir(AppUtil.getContext()), name);
        if (bitmapFile.exists()) {
            bitmap = BitmapUtil.readBitmapFromCache(bitmapFile.getPath()).orElse(null);
        }
        return bitmap;
    }

    private static Bitmap resizeBitmap(Bitmap originBitmap) {
        if (originBitmap == null) {
            return null;
        }
        double percent = 0;
        float ratio = (float) originBitmap.getWidth() / (float) originBitmap.getHeight();
        // Ratios within 0.04 of 3:2 or 16:9 are cropped. For example, 3000x2000 gives 1.5, startX
        // = ceil(3000 * 0.0556) = 167 and width 3000 - 334 = 2666, about 4:3 of 2000. A 1920x1080
        // frame gives startX 240 and width 1440. Any other ratio returns the original bitmap.
        if (Math.abs(ratio - 1.5F) < 0.04) {
            percent = RATIO_3TO2_4TO3_DIFF;
        } else if (Math.abs(ratio - 16.0F / 9.0F) < 0.04) {
            percent = RATIO_16TO9_4TO3_DIFF;
        } else {
            return originBitmap;
        }
        int startX = (int) Math.ceil(originBitmap.getWidth() * percent);
        int restoreWidth = originBitmap.getWidth() - startX * 2;
        return Bitmap.createBitmap(originBitmap, startX, 0, restoreWidth, originBitmap.getHeight());
    }

    private static Bitmap rotateBitmap(Bitmap bitmap) {
        Bitmap rotateBitmap;
        Log log = Log.begin(TAG, Logger.Domain.MISC, "Rotate bitmap");
        if (null == bitmap) {
            Logger.d(TAG, "rotateBitmap: bitmap is null");
            return null;
        }
        Matrix matrix = new Matrix();
        // Front frames are mirrored vertically first (postScale applies before postRotate), then
        // turned 270 degrees unless the fold product has a square full display. Back frames use
        // setRotate, which replaces the matrix: 180 on a fold display product with a square full
        // display, otherwise 90.
        if (isFrontCamera) {
            matrix.postScale(1, SCALE_REVERSE);
            if (!CustomConfigurationUtil.isFoldProdSquareFullDisp()) {
                matrix.postRotate(270);
            }
        } else {
            // fold device.first screen is square full
            if (CustomConfigurationUtil.isFoldDispProduct()
                    && CustomConfigurationUtil.isFoldProdSquareFullDisp()) {
                matrix.setRotate(180);
            } else {
                matrix.setRotate(90);
            }
        }
        try {
            rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                    matrix, true);
        } catch (IllegalArgumentException exception) {
            Logger.d(TAG, "Bitmap can not rotate" + exception.getMessage());
            return null;
        }
        log.end();
        return rotateBitmap;
    }

    /**
     * save bitmap
     *
     * @param bitmap bitmap
     * @param name file name
     */
    public static void saveBitmapFile(Bitmap bitmap, String name) {
        Log log = Log.begin(TAG, "saveBitmapFile");

        if (AppUtil.getContext() == null || bitmap == null) {
            log.end();
            return;
        }
        File bitmapFile = new File(CameraUtil.getBitmapDir(AppUtil.getContext()), name);
        try {
            if (!bitmapFile.exists()) {
                // A failed createNewFile is only logged; the write is still attempted on the path.
                if (!bitmapFile.createNewFile()) {
                    Logger.e(TAG, "create thumbnail bitmap file failed");
                }
            }
            StorageQuickThumbnailManager.write(bitmap, bitmapFile.getPath());
        } catch (IOException el) {
            Logger.w(TAG, "save bitmap file fail: " + el.getMessage());
        }
        log.end();
    }

    /**
     * setBitmapBackground
     *
     * @param bitmap bitmap
     * @param context context
     * @return bitmap
     */
    public static Optional<Bitmap> setBitmapBackground(Bitmap bitmap, Context context) {
        if (bitmap == null || context == null) {
            return Optional.empty();
        }
        // Draws in place on the passed bitmap, so it must be mutable; Canvas rejects immutable
        // bitmaps.
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(AppUtil.dpToPixel(3));
        paint.setColor(AppUtil.getColor(R.color.colorBlack));

        // Each line is 3dp thick and centred half its width from the edge, so its whole stroke
        // lies inside the top and bottom rows. Lines are drawn only for the PHONE UI type;
        // otherwise the bitmap comes back unchanged.
        float linePosition = (float) AppUtil.dpToPixel(3) / 2f;
        UiServiceInterface uiService = ActivityUtil.getUiService(context);
        if (null != uiService && uiService.getUiType() == UiType.PHONE) {
            canvas.drawLine(0, linePosition, bitmap.getWidth(), linePosition, paint);
            canvas.drawLine(0, bitmap.getHeight() - linePosition, bitmap.getWidth(),
                    bitmap.getHeight() - linePosition, paint);
        }
        return Optional.of(bitmap);
    }

    public static void setModeSwitchBitmap(Bitmap modeSwitchBitmap) {
        ImageUtils.modeSwitchBitmap = modeSwitchBitmap;
    }

    @SuppressWarnings("LI_LAZY_INIT_STATIC")
    public static Bitmap yuvToBitmap(Context context, YuvImage mYuvImage) {
        Log log = Log.begin(TAG, "yuvToBitmap");

        Bitmap bitmap = yuvToBitmapWithoutRotate(context, mYuvImage);

        log.end();
        // The rotation uses isFrontCamera from the last makeYuvImage call, not from the passed
        // image.
        return rotateBitmap(bitmap);
    }

    @SuppressWarnings("LI_LAZY_INIT_STATIC")
    public static Bitmap yuvToBitmapWithoutRotate(Context context, YuvImage mYuvImage) {
        Bitmap outBitmap;
        if ((null == context) || (null == mYuvImage)) {
            return null;
        }
        if (mYuvImage.getYuvData() == null) {
            return null;
        }
        // Allocates an ARGB_8888 bitmap matching the frame size; this is the layout the
        // three-argument overload copies into.
        outBitmap = Bitmap.createBitmap(mYuvImage.getWidth(), mYuvImage.getHeight(),
                Bitmap.Config.ARGB_8888, false);

        return yuvToBitmapWithoutRotate(context, mYuvImage, outBitmap);
    }

    public static Bitmap yuvToBitmapWithoutRotate(Context context, YuvImage mYuvImage,
            Bitmap outBitmap) {
        Allocation in;
        Allocation out;
        if (null == context || null == mYuvImage) {
            return null;
        }

        // A YuvImage built from null data would have no bytes to convert, so it returns null.
        byte[] byte2Data = mYuvImage.getYuvData();
        if (byte2Data == null) {
            return null;
        }
        initImageUtils(context);
        // Created lazily once and reused on later calls; it needs renderScript, which
        // initImageUtils sets up just before.
        if (yuvToRgbIntrinsic == null) {
            yuvToRgbIntrinsic = ScriptIntrinsicYuvToRGB.create(renderScript,
                    Element.U8_4(renderScript));
        }

        // Create the input allocation.
        Type.Builder yuvType =
                new Type.Builder(renderScript, Element.U8(renderScript)).setX(byte2Data.length);
        in = Allocation.createTyped(renderScript, yuvType.create(), Allocation.USAGE_SCRIPT);

        // Create the output allocation.
        Type.Builder rgbaType =
                new Type.Builder(renderScript, Element.RGBA_8888(renderScript))
                        .setX(mYuvImage.getWidth()).setY(mYuvImage.getHeight());
        out = Allocation.createTyped(renderScript, rgbaType.create(), Allocation.USAGE_SCRIPT);
        // Set the NV21 data into the Renderscript in .
        in.copyFrom(byte2Data);
        yuvToRgbIntrinsic.setInput(in);
        // Run the RenderScript intrinsic.
        yuvToRgbIntrinsic.forEach(out);
        out.copyTo(outBitmap);

        // Freeing the allocations can fail without affecting the result; such failures are only
        // logged.
        try {
            in.destroy();
        } catch (RSInvalidStateException e) {
            Logger.w(TAG, "destroy in failed");
        }
        try {
            out.destroy();
        } catch (RSInvalidStateException e) {
            Logger.w(TAG, "destroy out failed");
        }
        return outBitmap;
    }

    @SuppressWarnings("RCN_REDUNDANT_NULLCHECK_OF_NONNULL_VALUE")
    private static Bitmap yuvToSubsamplingBitmap(int sampleSize) {
        Log log = Log.begin(TAG, "yuvToSubsamplingBitmap: sampleSize = " + sampleSize);
        // Only the frame stored by makeYuvImage is used; without one this returns null.
        if (yuvImage == null) {
            Logger.d(TAG, "yuvToSubsamplingBitmap: image is null");
            return null;
        }
        Bitmap bitmap = null;
        ByteArrayOutputStream stream = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        // inSampleSize shrinks the decoded image by about that factor per side, keeping the
        // animation bitmaps small and cheap to blur.
        options.inSampleSize = sampleSize;
        try {
            stream = new ByteArrayOutputStream();
            Log compressLog = Log.begin(TAG, "compressToJpeg");
            // The whole frame is compressed at quality 20, which is enough for the low-detail
            // switch images.
            yuvImage.compressToJpeg(
                    new Rect(0, 0, yuvImage.getWidth(), yuvImage.getHeight()),
                    BLUR_JPEG_QUALITY, stream);
            compressLog.end();
            byte[] byteArray = stream.toByteArray();
            if (byteArray == null) {
                return null;
            }
            Log decodeLog = Log.begin(TAG, "decodeByArray");
            // decodeByteArray returns null on undecodable data, and this method then returns null.
            bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, options);
            decodeLog.end();
            stream.flush();
            log.end();
        } catch (IOException ex) {
            Logger.w(TAG, "close stream fail: " + ex.getMessage());
            return null;
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException ex) {
                Logger.w(TAG, "close stream fail: " + ex.getMessage());
            }
        }
        return bitmap;
    }
}
