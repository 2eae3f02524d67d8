/*
 * Turns capture byte arrays into thumbnail bitmaps. createThumbnailBitmap picks one of two paths
 * with isQuickThumbnail. A marked quick-thumbnail buffer has a 16-byte header carrying width and
 * height, followed by raw ARGB_8888 pixels. Any other buffer is treated as image data: it is tried
 * as a JPEG Exif thumbnail, then a sampled decode, then YUV, then a plain decode.
 * getThumbnailBitmap stores the result on CaptureData so it is built only once. Two static flags,
 * set from camera characteristics by the setters, control rotation; they stay false until a setter
 * is called.
 */
package com.hihonor.camera2.utils;

import camerakeys.CharacteristicKeys2;
import filterDirectory.LogMessageBuilder;

import android.graphics.Bitmap;
import android.util.Size;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.plugin.core.CaptureData;
import com.hihonor.camera2.utils.exif.Exif;
import com.hihonor.camera2.utils.exif.ExifInterface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class QuickThumbnailUtil {
    public static final String CACHE_DIR = "/cache/";

    public static final String THUMBNAIL_SUFFIX = ".thumbnail";

    private static final String TAG = QuickThumbnailUtil.class.getSimpleName();

    private static final byte FAKE_DATA_MARKED = 0x35;

    private static final int DATA_INDEX_ZERO = 0;

    private static final int DATA_INDEX_ONE = 1;

    private static final int DATA_INDEX_TWO = 2;

    private static final int DATA_INDEX_THREE = 3;

    private static final int DATA_INDEX_FOURTH = 4;

    private static final int DATA_INDEX_FIVE = 5;

    private static final int DATA_INDEX_SIX = 6;

    private static final int DATA_INDEX_SEVEN = 7;

    private static final int MARK_DATA_LENGTH = 4;

    private static final int DATA_LENGTH_EIGHT = 8;

    private static final int DATA_TO_UNSIGNED_INDEX = 4;

    private static final int FAKE_DATA_MARKED_LENGTH = 8;

    private static final int QUICK_THUMBNAIL_TO_UNSIGNED_ONE = 1;

    private static final int QUICK_THUMBNAIL_TO_UNSIGNED_FOUR = 4;

    private static final int QUICK_THUMBNAIL_TO_UNSIGNED_FIVE = 5;

    private static final int QUICK_THUMBNAIL_TO_UNSIGNED_HEAD_LENGTH = 8;

    private static final int QUICK_THUMBNAIL_HEAD_LENGTH = 16;

    /**
     * Written only by setYuvRotateSupported and read only through isYuvRotateSupported().
     */
    private static boolean isYuvRotate = false;

    /**
     * Written by setQuickThumbnailRotateSupported; createQuickThumbnailBitmap reads it to decide
     * whether to drop the rotation.
     */
    private static boolean isQuickThumbnailRotate = false;

    private QuickThumbnailUtil() {
    }

    /**
     * check the marked data
     */
    public static boolean checkMarkedData(byte[] data, byte marker) {
        // All four leading bytes must equal the marker. Null input or input shorter than 4 bytes
        // is rejected without indexing into it.
        if (data == null || data.length < 4 || data[0] != marker || data[1] != marker ||
            data[2] != marker || data[3] != marker) {
            return false;
        }
        return true;
    }

    /**
     * create quick thumbnail bitmap
     * @param data the byte array of the quick thumbnail
     * @param orientation rotate degree
     * @return the bitmap of the thumbnail
     */
    public static Bitmap createBitmap(byte[] data, int orientation, boolean mirrorFlip) {
        // At least one byte past the 16-byte header is required; getThumbnailSize repeats this
        // same check.
        if (data == null || data.length <= QUICK_THUMBNAIL_HEAD_LENGTH) {
            return null;
        }
        Logger.logD(TAG, "rotate orientation is " + orientation);
        Size size = getThumbnailSize(data);
        if (size == null) {
            return null;
        }
        int width = size.getWidth();
        int height = size.getHeight();
        String tag = TAG;
        Logger.logD(tag, LogMessageBuilder.create("Quick Thumbnail length: {}, width: {}, height:{}")
                .append(data.length).toString(), new Integer[]{Integer.valueOf(width), Integer.valueOf(height)});
        if (width <= 0 || height <= 0) {
            return null;
        }
        // ARGB_8888 uses 4 bytes per pixel. A 320x240 header therefore needs 307200 pixel bytes
        // after the header.
        Bitmap bitmapCreate = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (bitmapCreate == null) {
            return null;
        }
        // pixel data follows the quick thumbnail header
        ByteBuffer byteBufferWrap = ByteBuffer.wrap(Arrays.copyOfRange(data, 16, data.length));
        String logTag = TAG;
        Logger.logD(logTag, LogMessageBuilder.create("byteBuffer length: {}, bitmap size: {}").append(byteBufferWrap.remaining())
                .toString(), new Integer[]{Integer.valueOf(bitmapCreate.getByteCount())});
        // A short payload returns null instead of letting copyPixelsFromBuffer read past the end
        // of the buffer.
        if (byteBufferWrap.remaining() < bitmapCreate.getByteCount()) {
            Logger.i(logTag, "bitmap size is largger than byteBuffer length");
            return null;
        }
        bitmapCreate.copyPixelsFromBuffer(byteBufferWrap);
        Logger.logD(logTag, "mirror is " + mirrorFlip);
        // Mirroring and rotation are applied after the raw pixels have been copied into the
        // bitmap.
        return Util.rotateAndMirror(bitmapCreate, orientation, mirrorFlip);
    }

    private static Bitmap createLatestThumbnailBitmap(byte[] data, int orientation, boolean mirrorFlip, ThumbnailBitmapInfo thumbnailBitmapInfo, boolean isBurst) {
        if (data == null) {
            Logger.e(TAG, "imageData is null");
            return null;
        }
        // The Exif orientation read here drives most branches below. The caller's orientation is
        // used only on the YUV path.
        int oreintation = Exif.getOrientation(data);
        Logger.d(TAG, "isBurst:" + isBurst + ", Priority to get Burst thumbnails from Exif");
        Bitmap thumbnailBitmapFromCaptureData = getThumbnailBitmapFromCaptureData(data);
        // The sampled full-image decode is a fallback only for burst shots; non-burst shots skip
        // it.
        if (thumbnailBitmapFromCaptureData == null && isBurst) {
            Logger.d(TAG, "Thumbnails are not included in Exif, use large image compression Burst thumbnails");
            thumbnailBitmapFromCaptureData = ThumbnailBitmapCache.instance().decodeSampledBitmapFromJpegData(data, thumbnailBitmapInfo.getWidth(), thumbnailBitmapInfo.getHeight());
        }
        if (thumbnailBitmapFromCaptureData != null) {
            // When Util.isMtkPlatform() is true, the Exif thumbnail keeps only the mirror and gets
            // no rotation.
            if (Util.isMtkPlatform()) {
                return Util.rotateAndMirror(thumbnailBitmapFromCaptureData, 0, mirrorFlip);
            }
            return Util.rotateAndMirror(thumbnailBitmapFromCaptureData, oreintation, mirrorFlip);
        }
        Logger.d(TAG, "ImageData is not ThumbnailBitmap data!");
        // Outside post-view, the data is decoded directly with a 540 size argument. The Exif
        // rotation is applied only when Util.isQualcommPlatform() is true.
        if (!thumbnailBitmapInfo.isInPostViewThumbnail()) {
            if (Util.isQualcommPlatform()) {
                return Util.makeBitmap(data, 540, oreintation, mirrorFlip);
            }
            return Util.makeBitmap(data, 540, 0, mirrorFlip);
        }
        // In post-view, the data is first tried as YUV at the info's width and height. If that
        // yields null, the same 540 decode as above is used.
        Bitmap bitmapMakeYuvBitmap = Util.makeYuvBitmap(data, thumbnailBitmapInfo.getWidth(), thumbnailBitmapInfo.getHeight());
        if (bitmapMakeYuvBitmap != null) {
            return Util.rotateAndMirror(bitmapMakeYuvBitmap, orientation, mirrorFlip);
        }
        if (Util.isQualcommPlatform()) {
            return Util.makeBitmap(data, 540, oreintation, mirrorFlip);
        }
        return Util.makeBitmap(data, 540, 0, mirrorFlip);
    }

    private static Bitmap createQuickThumbnailBitmap(byte[] data, int orientation, boolean mirrorFlip, boolean isBurst) {
        // With quick-thumbnail rotation enabled, non-burst shots pass 0 degrees and burst shots
        // keep the orientation. With it disabled, the orientation is always passed through.
        if (isQuickThumbnailRotate) {
            if (isBurst) {
                return createBitmap(data, orientation, mirrorFlip);
            }
            return createBitmap(data, 0, mirrorFlip);
        }
        return createBitmap(data, orientation, mirrorFlip);
    }

    public static Bitmap createThumbnailBitmap(byte[] data, int orientation, boolean mirrorFlip, ThumbnailBitmapInfo thumbnailBitmapInfo, boolean isBurst) {
        Bitmap thumbnailBitmap;
        String tag = TAG;
        Log logBeginWithDebug = Log.beginWithDebug(tag, "createThumbnailBitmap");
        // Marked quick-thumbnail buffers go to the header parser; everything else goes to the
        // image-data path.
        if (isQuickThumbnail(data)) {
            thumbnailBitmap = createQuickThumbnailBitmap(data, orientation, mirrorFlip, isBurst);
            Logger.logD(tag, "createThumbnail end. isQuickThumbnail=true");
        } else {
            thumbnailBitmap = createLatestThumbnailBitmap(data, orientation, mirrorFlip, thumbnailBitmapInfo, isBurst);
            Logger.logD(tag, "createThumbnail end. isQuickThumbnail=false");
        }
        logBeginWithDebug.end();
        return thumbnailBitmap;
    }

    /**
     * get thumbnail bitmap
     */
    public static Bitmap getThumbnailBitmap(CaptureData captureData, int orientation, boolean mirrorFlip, ThumbnailBitmapInfo thumbnailBitmapInfo, boolean isBurst) {
        if (captureData == null) {
            return null;
        }
        // Builds the bitmap only when none is stored yet. A null result is stored as well, so a
        // failed build is retried on the next call.
        if (captureData.getThumbnailBitmap() == null) {
            Logger.logD(TAG, "thumbnail bitmap is null, create bitmap!!");
            captureData.setThumbnailBitmap(createThumbnailBitmap(captureData.getData(), orientation, mirrorFlip, thumbnailBitmapInfo, isBurst));
        }
        Logger.logD(TAG, "thumbnail bitmap already exists");
        return captureData.getThumbnailBitmap();
    }

    private static Bitmap getThumbnailBitmapFromCaptureData(byte[] imageData) {
        ExifInterface exifInterface = new ExifInterface();
        Bitmap thumbnailBitmap = null;
        try {
            // An IOException from the Exif parser is logged and gives null, which the caller
            // treats as "no Exif thumbnail".
            exifInterface.readExif(imageData);
            thumbnailBitmap = exifInterface.getThumbnailBitmap();
        } catch (IOException e) {
            Logger.e(TAG, LogMessageBuilder.create("Failed to read EXIF data").append(e.getMessage()).toString());
        }
        return thumbnailBitmap;
    }

    /**
     * get the quick thumbnail size
     * @param data the byte array of the thumbnail
     * @return the size
     */
    public static Size getThumbnailSize(byte[] data) {
        if (data == null || data.length <= QUICK_THUMBNAIL_HEAD_LENGTH) {
            return null;
        }
        // Width comes from byte 9 shifted left by 8 plus byte 8; height comes from bytes 13 and 12
        // the same way. For example, bytes 8 and 9 holding 64 and 1 give 1<<8 + 64 = 320.
        return new Size((Util.byteToUnsigned(data[9]) << 8) + Util.byteToUnsigned(data[8]),
                (Util.byteToUnsigned(data[13]) << 8) + Util.byteToUnsigned(data[12]));
    }

    /**
     * A quick thumbnail needs the four marker bytes, at least 8 bytes in total, and byte 4 equal
     * to 1.
     */
    public static boolean isQuickThumbnail(byte[] data) {
        if (!checkMarkedData(data, FAKE_DATA_MARKED)) {
            return false;
        }
        if (data.length < 8) {
            return false;
        }
        return Util.byteToUnsigned(data[4]) == 1;
    }

    public static boolean isQuickThumbnailRotateSupported() {
        return isQuickThumbnailRotate;
    }

    public static boolean isQuickThumbnailRotateSupported(SilentCameraCharacteristics silentCameraCharacteristics) {
        if (silentCameraCharacteristics != null) {
            Byte b = silentCameraCharacteristics.get(CharacteristicKeys2.QUICK_THUMBNAIL_ROTATE_SUPPORTED);
            Logger.i(TAG, "quickthumbnailRotateSupported is " + b);
            // A missing key or null characteristics means not supported.
            return b != null && b.byteValue() == 1;
        }
        Logger.e(TAG, "characteristics is null");
        return false;
    }

    /**
     * The value 53 equals FAKE_DATA_MARKED. Data counts as a real image when it lacks the
     * four-byte marker and is longer than 8 bytes.
     */
    public static boolean isRealImage(byte[] data) {
        return data != null && !checkMarkedData(data, (byte) 53) && data.length > 8;
    }

    public static boolean isYuvRotateSupported() {
        return isYuvRotate;
    }

    /**
     * Unlike the quick-thumbnail check, null characteristics or a missing key count as supported.
     */
    public static boolean isYuvRotateSupported(SilentCameraCharacteristics silentCameraCharacteristics) {
        if (silentCameraCharacteristics != null) {
            Byte b = silentCameraCharacteristics.get(CharacteristicKeys2.YUV_ROTATE_SUPPORTED);
            Logger.d(TAG, "yuvRotateSupported is " + b);
            if (b != null) {
                return b.byteValue() == 1;
            }
            return true;
        }
        return true;
    }

    public static Bitmap scaleBitmapToExpectSize(Bitmap source, int width, int height, boolean recycleSource) {
        if (source == null || source.isRecycled()) {
            Logger.i(TAG, "scaleBitmapToExpectSize. source bitmap: [" + source + "] is null or is recycled, return");
            return source;
        } else if (width <= 0 || height <= 0) {
            Logger.i(TAG, "scaleBitmapToExpectSize. target size[" + width + " x " + height + "] error. return");
            return source;
        } else {
            // The longer target side bounds the shorter bitmap side by integer division. For
            // example, 4000x3000 to 1080x720 gives scale 3000/1080=2, so the output is 2000x1500.
            int maxSide = Math.max(width, height);
            int bitmapWidth = source.getWidth();
            int bitmapHeight = source.getHeight();
            if (bitmapWidth <= 0 || bitmapHeight <= 0) {
                Logger.i(TAG, "scaleBitmapToExpectSize. bitmap size[" + bitmapWidth + " x " + bitmapHeight + "] error. return");
                return source;
            }
            Bitmap bitmapCreateScaledBitmap;
            if (bitmapWidth > bitmapHeight) {
                int scale = bitmapHeight / maxSide;
                // A source already smaller than the target gives scale 0. That is clamped to 1, so
                // the bitmap keeps its size instead of dividing by zero.
                if (scale <= 0) {
                    scale = 1;
                }
                bitmapCreateScaledBitmap = Bitmap.createScaledBitmap(source, bitmapWidth / scale, bitmapHeight / scale, false);
            } else if (bitmapWidth >= bitmapHeight) {
                bitmapCreateScaledBitmap = Bitmap.createScaledBitmap(source, maxSide, maxSide, false);
            } else {
                int scale = bitmapWidth / maxSide;
                if (scale <= 0) {
                    scale = 1;
                }
                bitmapCreateScaledBitmap = Bitmap.createScaledBitmap(source, bitmapWidth / scale, bitmapHeight / scale, false);
            }
            // The source is recycled only when a distinct bitmap came back and the caller allowed
            // it. If createScaledBitmap returned the same object, recycling it would destroy the
            // result.
            if (!source.equals(bitmapCreateScaledBitmap) && recycleSource) {
                source.recycle();
            }
            return bitmapCreateScaledBitmap;
        }
    }

    /**
     * Must be called before createThumbnailBitmap if quick-thumbnail rotation should be honoured;
     * until then the flag is false.
     */
    public static void setQuickThumbnailRotateSupported(SilentCameraCharacteristics silentCameraCharacteristics) {
        isQuickThumbnailRotate = isQuickThumbnailRotateSupported(silentCameraCharacteristics);
    }

    public static void setYuvRotateSupported(SilentCameraCharacteristics silentCameraCharacteristics) {
        isYuvRotate = isYuvRotateSupported(silentCameraCharacteristics);
    }

    /**
     * Caller-supplied target for the image-data path. Width and height feed the sampled decode and
     * the YUV conversion. The post-view flag decides whether the YUV attempt is made at all.
     */
    public static class ThumbnailBitmapInfo {
        private int height;

        private boolean isInPostViewThumbnail = false;

        private int width;

        public int getHeight() {
            return this.height;
        }

        public int getWidth() {
            return this.width;
        }

        public boolean isInPostViewThumbnail() {
            return this.isInPostViewThumbnail;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setInPostViewThumbnail(boolean isInPostViewThumbnail) {
            this.isInPostViewThumbnail = isInPostViewThumbnail;
        }

        public void setWidth(int width) {
            this.width = width;
        }
    }
}
