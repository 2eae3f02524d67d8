package com.hihonor.camera2.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.VectorDrawable;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.uiservice.widget.thumbnail.ThumbnailBackground;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Optional;

public class BitmapUtil {

    private static final int HEAD_BIT_LENGTH = 16;
    private static final String TAG = BitmapUtil.class.getSimpleName();
    private static final int RED = 0x00FF0000;
    private static final int GREEN = 0x0000FF00;
    private static final int BLUE = 0x000000FF;
    private static final int MAX_ALPHA = 0xFF;
    private static final float RED_RATIO = 0.3f;
    private static final float GREEN_RATIO = 0.59f;
    private static final float BLUE_RATIO = 0.11f;
    private static final int HEAD_BIT_HIGH = 5;
    private static final int HEAD_BIT_LOW = 4;
    private static final int HEAD_BIT_OFFSET = 8;
    private static final int QUALITY = 100;
    // accept png max rect, 1000 * 1000  * 4Byte/ pixel = 4M.
    private static final int MAX_LENGTH_OF_SIDE = 1000;
    private static final int BYTES_PER_PIXEL = 4;
    private static final int VALUE_2 = 2;
    private static final int SCALE_REVERSE = -1;
    private static final int BYTES_2 = 2;
    private static final int BYTES_4 = 4;
    private static final int SHIFT_DOUBLE = 16;
    private static final int SHIFT_TRIPLE = 24;
    private static final int SHIFT_SINGLE = 8;

    private BitmapUtil() {
    }

    /**
     * Calculate in sample size according to bitmap bounds and request dimension
     *
     * @param options   The BitmapFactory option
     * @param reqWidth  The request width
     * @param reqHeight The request height
     * @return The in sample size, valid value >= 1
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Returns the largest power of two that keeps the decoded size at or above the request.
        // For example, 4000x3000 with a 1000x750 request gives half sizes 2000x1500. The loop goes
        // 1, then 2, then 4, and stops because 375 < 750, so the result is 4 and the decode is
        // 1000x750.
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // A source already within the request on both sides decodes at full size, with a sample
        // size of 1.
        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / VALUE_2;
            final int halfWidth = width / VALUE_2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= VALUE_2;
            }
        }

        return inSampleSize;
    }

    /**
     * Check if the bitmap can be reused
     *
     * @param recycledBitmap The bitmap that needs to be tested
     * @param options        The options to be applied
     * @return Can be reused, returns true, otherwise false
     */
    public static boolean canReuse(Bitmap recycledBitmap, BitmapFactory.Options options) {
        boolean canReuse = false;
        if (recycledBitmap == null) {
            Logger.e(TAG, "bitmap is null!");
            return canReuse;
        }

        // The byte count is estimated from the bounds and the sample size. For example, 4000x3000
        // at inSampleSize 4 in ARGB_8888 needs 1000*750*4 = 3,000,000 bytes. Reuse is allowed when
        // the recycled bitmap's allocation is at least this large.
        int byteCount = (options.outWidth / options.inSampleSize)
                * (options.outHeight / options.inSampleSize)
                * getBytesPerPixel(recycledBitmap.getConfig());
        int allocationByteCount = recycledBitmap.getAllocationByteCount();
        Logger.i(TAG, "byteCount is " + byteCount + ", bitmap allocation size is "
                + allocationByteCount);
        if (byteCount <= allocationByteCount) {
            canReuse = true;
        }
        return canReuse;
    }

    /**
     * Convert bitmap to jpeg byte array buffer
     *
     * @param bitmap input bitmap
     * @return jpeg byte[]
     */
    public static byte[] convertBitmapToJpeg(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(CompressFormat.JPEG, 100, bos);
        return bos.toByteArray();
    }

    /**
     * Convert jpeg byte array buffer to bitmap
     *
     * @param im        jpeg byte array buffer
     * @param cropWidth crop width
     * @param cropHeight crop height
     * @param orientation orientation of output image
     * @return bitmap result
     */
    private static Bitmap convertJpegToBitmap(byte[] im, int cropWidth, int cropHeight, int orientation) {
        // The crop starts at the top-left corner and happens before the rotation. The copy is
        // mutable ARGB_8888 so that a Canvas can draw the watermark onto it.
        Bitmap bitmap = BitmapFactory.decodeByteArray(im, 0, im.length);
        Matrix matrix = new Matrix();
        matrix.postRotate(orientation);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, cropWidth, cropHeight, matrix, true);
        return bitmap.copy(Config.ARGB_8888, true);
    }

    /**
     * Create bitmap with auto watermark.
     *
     * @param jpeg Original image data.
     * @param cropWidth The crop width
     * @param cropHeight The crop height
     * @param outputOrientation The orientation of output image
     * @return The new created bitmap byte[]
     */
    public static byte[] createBrandWaterMarkBitmap(byte[] jpeg,
            int cropWidth, int cropHeight, int outputOrientation) {
        Log log = Log.begin(TAG, "createBrandWaterMarkBitmap");
        ByteArrayOutputStream jpegOutput = new ByteArrayOutputStream();
        Bitmap jpegBmp = null;
        Bitmap originWMBmp = null;
        Bitmap scaledBitmap = null;
        try {

            jpegBmp = convertJpegToBitmap(jpeg, cropWidth, cropHeight, outputOrientation);
            if (jpegBmp == null) {
                throw new CreateBitMapFailException("jpegBmp is null ");
            }

            String watermarkPath = AutoWatermarkUtil.getWatermarkPngPath();
            originWMBmp = BitmapFactory.decodeFile(watermarkPath);
            AutoWatermarkConfig config = AutoWatermarkUtil.getAutoWatermarkConfig(
                    AutoWatermarkUtil.getWatermarkCfgPath());

            if (originWMBmp == null || originWMBmp.getWidth() == 0 || config == null) {
                throw new CreateBitMapFailException("originWMBmp or config is null");
            }

            int paramA = SecurityUtil.parseInt(config.getParamA());
            int paramB = SecurityUtil.parseInt(config.getParamB());
            int paramC = SecurityUtil.parseInt(config.getParamC());
            int paramD = SecurityUtil.parseInt(config.getParamD());

            // All four parameters must be positive, because paramD and the watermark width are
            // used as divisors below.
            if (paramA <= 0 || paramB <= 0 || paramC <= 0 || paramD <= 0) {
                throw new CreateBitMapFailException("param value is illegal");
            }

            int min = MathUtil.min(jpegBmp.getWidth(), jpegBmp.getHeight());

            // The watermark width is a fraction of the image's short side, and its height keeps
            // the watermark's aspect ratio. For example, paramC 15, paramD 100 and min 3000 give a
            // width of 450. A 300x100 watermark then becomes 450x150.
            int scaledWidth = paramC * min / paramD;
            int scaledHeight = originWMBmp.getHeight() * scaledWidth / originWMBmp.getWidth();
            scaledBitmap = Bitmap.createScaledBitmap(originWMBmp, scaledWidth,
                    scaledHeight, true);
            if (scaledBitmap == null) {
                throw new CreateBitMapFailException("scaledBitmap is null ");
            }

            // The offsets are measured from the left edge and from the bottom edge, both
            // proportional to the short side. They are computed in float so that the division does
            // not truncate.
            float left = paramA * min * 1.0f / paramD;
            float top = jpegBmp.getHeight() - scaledBitmap.getHeight() - min * paramB
                    * 1.0f / paramD;

            Canvas canvas = new Canvas(jpegBmp);
            canvas.drawBitmap(scaledBitmap, left, top, null);
        } catch (OutOfMemoryError error) {
            Logger.e(TAG, "createBrandWaterMarkBitmap got an exception");
        } catch (CreateBitMapFailException e) {
            Logger.e(TAG, "create brand watermark bitmap fail: "
                    + CameraUtil.getExceptionMessage(e));
        } catch (Exception e) {
            Logger.e(TAG, "createBrandWaterMarkBitmap got an exception: "
                    + CameraUtil.getExceptionMessage(e));
        }
        // The compress call must run before recycleAbandonedBitmap, which recycles jpegBmp as
        // well.
        if (jpegBmp != null) {
            jpegBmp.compress(CompressFormat.JPEG, 100, jpegOutput);
        }
        recycleAbandonedBitmap(originWMBmp, scaledBitmap, jpegBmp);
        log.end();
        return jpegOutput.toByteArray();
    }

    /**
     * Decode the bitmap data.
     *
     * @param res dependent resources
     * @param resId The resource id
     * @param reqWidth The request width
     * @param reqHeight The request height
     * @return The bitmap that contains the data
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId,
            int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true so check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass only fills outWidth and outHeight and returns no bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * Get bitmap by drawable resource id
     *
     * @param context   The context
     * @param iconResId The resource id
     * @return The bitmap after decode
     */
    public static Bitmap getBitmap(Context context, int iconResId) {
        Drawable srcDrawable = ContextCompat.getDrawable(context, iconResId);
        // For a BitmapDrawable, the returned bitmap is the one backing the drawable, not a copy. A
        // null drawable or any other drawable type ends in IllegalArgumentException.
        if (srcDrawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) srcDrawable).getBitmap();
        } else if (srcDrawable instanceof VectorDrawable) {
            return getBitmap((VectorDrawable) srcDrawable);
        } else {
            throw new IllegalArgumentException("unsupported drawable type");
        }
    }

    /**
     * Get bitmap from Vector drawable
     *
     * @param vectorDrawable vector drawable
     * @return bitmap
     */
    public static Bitmap getBitmap(@NonNull VectorDrawable vectorDrawable) {
        // The intrinsic width and height must be positive, because createBitmap throws for zero or
        // negative sizes.
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(),
                vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        vectorDrawable.draw(canvas);
        return bitmap;
    }

    /**
     * Mirrors the image left and right
     *
     * @param srcBitmap The source picture
     * @return reverse image
     */
    public static Bitmap mirrorBitmap(Bitmap srcBitmap) {
        if (srcBitmap == null || srcBitmap.isRecycled()) {
            return null;
        }
        Matrix m = new Matrix();
        // A scale of -1 on the x axis flips the image horizontally; the y axis keeps a scale of 1.
        m.postScale(SCALE_REVERSE, 1);
        int width = srcBitmap.getWidth();
        int height = srcBitmap.getHeight();
        Bitmap bmp = Bitmap.createBitmap(srcBitmap, 0, 0, width, height, m, true);
        // The source is always recycled here, so callers must use only the returned bitmap
        // afterwards.
        recycleBitmap(srcBitmap);
        return bmp;
    }

    /**
     * ALPHA_8, null and any config not listed here count as 1 byte per pixel.
     */
    private static int getBytesPerPixel(Config config) {
        int support = 1;
        if (config == Config.ARGB_8888) {
            Logger.i(TAG, "ARGB_8888");
            support = BYTES_PER_PIXEL;
        } else if (config == Config.RGB_565) {
            Logger.i(TAG, "RGB_565");
            support = BYTES_2;
        } else if (config == Config.ARGB_4444) {
            Logger.i(TAG, "ARGB_4444");
            support = BYTES_2;
        } else if (config == Config.ALPHA_8) {
            Logger.i(TAG, "ALPHA_8");
        }
        return support;
    }

    /**
     * get a new BitmapFactory Options
     *
     * @return new options
     */
    public static BitmapFactory.Options newOptions() {
        return newOptions(null);
    }

    /**
     * get a new BitmapFactory Options
     *
     * @param inBitmap The bitmap to be reused
     * @return new options
     */
    public static BitmapFactory.Options newOptions(Bitmap inBitmap) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // The options are mutable so that the decoded bitmap can be drawn on or passed back later
        // as inBitmap.
        options.inMutable = true;
        // A recycled bitmap is never set as inBitmap; in that case the options allocate a fresh
        // bitmap.
        if (inBitmap != null && !inBitmap.isRecycled()) {
            options.inBitmap = inBitmap;
        }
        return options;
    }

    /**
     * read bitmap from cache
     *
     * @param src path of the cache file
     * @return bitmap read from cache
     */
    public static Optional<Bitmap> readBitmapFromCache(String src) {
        // The file holds a 16-byte header followed by raw ARGB_8888 pixel bytes.
        byte[] headBit = new byte[HEAD_BIT_LENGTH];
        try (InputStream fileInputStream = new FileInputStream(src);) {
            // the parameter in the read function represents offset
            int head = fileInputStream.read(headBit, 0, HEAD_BIT_LENGTH);
            if (head != HEAD_BIT_LENGTH) {
                return Optional.empty();
            }
            // Width and height are 16-bit little-endian values. Width comes from header bytes 8
            // (low) and 9 (high), and height from bytes 12 (low) and 13 (high).
            int width = (Util.byteToUnsigned(headBit[HEAD_BIT_HIGH + HEAD_BIT_LOW]) << HEAD_BIT_OFFSET)
                    + Util.byteToUnsigned(headBit[HEAD_BIT_LOW + HEAD_BIT_LOW]);
            int height = (Util.byteToUnsigned(headBit[HEAD_BIT_HIGH + HEAD_BIT_OFFSET]) << HEAD_BIT_OFFSET)
                    + Util.byteToUnsigned(headBit[HEAD_BIT_LOW + HEAD_BIT_OFFSET]);
            Logger.logD(TAG, "read cache bitmap width: " + width + ", height: " + height);
            // Capping each side at 1000 limits the pixel buffer to at most 1000*1000*4 = 4,000,000
            // bytes.
            if (!isValidBitmapSize(width, height)) {
                return Optional.empty();
            } else {
                byte[] pixel = new byte[width * height * BYTES_PER_PIXEL];
                // A single read that returns fewer bytes than expected is treated as a failed
                // cache read, not retried.
                int length = fileInputStream.read(pixel, 0, width * height * BYTES_PER_PIXEL);
                if (length != width * height * BYTES_PER_PIXEL) {
                    return Optional.empty();
                }
                Bitmap bitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
                if (bitmap == null) {
                    return Optional.empty();
                }
                ByteBuffer pixels = ByteBuffer.wrap(pixel, 0, length);
                // The bytes are copied in their stored order, so the file must hold them in the
                // bitmap's in-memory ARGB_8888 layout.
                bitmap.copyPixelsFromBuffer(pixels);
                return Optional.of(bitmap);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            Logger.w(TAG, "read bitmap from cache fail: array index outOf bounds!");
        } catch (FileNotFoundException e) {
            Logger.w(TAG, "read bitmap from cache fail: file not found!");
        } catch (IOException e) {
            Logger.w(TAG, "read bitmap from cache fail: " + CameraUtil.getExceptionMessage(e));
        }
        return Optional.empty();
    }

    private static boolean isValidBitmapSize(int width, int height) {
        return width > 0 && height > 0
                && width <= MAX_LENGTH_OF_SIDE && height <= MAX_LENGTH_OF_SIDE;
    }

    /**
     * recycle the bitmap if not null or recycled.
     *
     * @param origin the origin bitmap
     * @param scaledBitmap the scaled bitmap
     * @param newBitmap the new bitmap
     */
    private static void recycleAbandonedBitmap(Bitmap origin, Bitmap scaledBitmap, Bitmap newBitmap) {
        recycleBitmap(origin);
        recycleBitmap(scaledBitmap);
        recycleBitmap(newBitmap);
    }

    /**
     * recycle the bitmap instance if not null or recycled.
     *
     * @param bitmap the bitmap instance to be recycled
     */
    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Create a center-cropped thumbnail drawable from the source bitmap
     *
     * @param srcBitmap The source bitmap, scaled to the request size
     * @param reqWidth The request width
     * @param reqHeight The request height
     * @return The thumbnail drawable, or null if the bitmap is not usable
     */
    public static Drawable toThumbnailDrawable(Bitmap srcBitmap, int reqWidth, int reqHeight) {
        Log log = Log.begin(TAG, "toThumbnailDrawable " + reqWidth + "x" + reqHeight);
        int width;
        int height;
        // A request of 0x0 means a square of the default thumbnail size. Any other request is used
        // as given.
        if (reqWidth == 0 && reqHeight == 0) {
            int thumbnailSize = ThumbnailBackground.getThumbnailSize();
            width = thumbnailSize;
            height = width;
        } else {
            width = reqWidth;
            height = reqHeight;
        }

        String msg;
        if (srcBitmap == null) {
            msg = "toThumbnailDrawable, bitmap can not be null.";
        } else if (srcBitmap.isRecycled()) {
            msg = "toThumbnailDrawable, bitmap isRecycled.";
        } else {
            final int sourceWidth = srcBitmap.getWidth();
            final int sourceHeight = srcBitmap.getHeight();

            if (sourceWidth <= 0 || sourceHeight <= 0) {
                msg = "toThumbnailDrawable, bitmap width/height is smaller than zero.";
            } else {
                final Matrix matrix = new Matrix();
                float scale;
                float dx = 0f;
                float dy = 0f;
                // The scale comes from the short side, and the translation removes half of the
                // excess on the long side, which gives a centered square crop. Only one requested
                // dimension is used: height for landscape sources and width for portrait sources.
                if (sourceWidth >= sourceHeight) {
                    scale = (float) height / (float) sourceHeight;
                    dx = -0.5f * (sourceWidth - sourceHeight);
                } else {
                    scale = (float) width / (float) sourceWidth;
                    dy = -0.5f * (sourceHeight - sourceWidth);
                }
                // Because both calls are pre-operations, the translation applies first in source
                // pixels, then the scale. For example, a 400x300 source with a 150x150 request
                // gives scale 0.5 and dx -50, so source x 50..350 maps to 0..150.
                matrix.preScale(scale, scale);
                matrix.preTranslate(dx, dy);
                // CLAMP repeats the edge pixels wherever the drawable bounds extend past the
                // scaled image.
                final BitmapShader bitmapShader = new BitmapShader(srcBitmap,
                        Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                bitmapShader.setLocalMatrix(matrix);
                final ShapeDrawable thumbnailDrawable = new ShapeDrawable();
                thumbnailDrawable.getPaint().setShader(bitmapShader);
                // Clip it to a certain size
                thumbnailDrawable.setIntrinsicWidth(width);
                thumbnailDrawable.setIntrinsicHeight(height);
                // The trace is ended only on this path; the null returns below skip it.
                log.end();
                return thumbnailDrawable;
            }
        }
        Logger.w(TAG, msg);
        return null;
    }

    /**
     * create jpeg fail exception
     */
    private static class CreateBitMapFailException extends Exception {
        CreateBitMapFailException(String msg) {
            super(msg);
        }
    }

}
