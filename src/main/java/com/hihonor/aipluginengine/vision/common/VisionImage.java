/*
 * Wraps an image for vision processing, held either as a Bitmap or as NV21 bytes or a ByteBuffer
 * described by VisionImageMetadata. The static factories build a Bitmap-backed instance from a
 * Bitmap, a content Uri or a camera Image. For an Image, JPEG data is decoded directly, while
 * YUV_420_888 planes are repacked into one NV21 array, rotated when asked, and converted through
 * ImageUtils2. getBitmap returns the stored bitmap first; otherwise it decodes NV21 data from
 * bytes, or else from buffer, when the metadata allows.
 */
package com.hihonor.aipluginengine.vision.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.media.Image;
import android.net.Uri;

import androidx.annotation.Keep;

import com.hihonor.aipluginengine.pdk.utils.log.RunLog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class VisionImage {
    /**
     * Takes priority in getBitmap; bytes and buffer are consulted only when it is null.
     */
    private Bitmap bitmap;
    /**
     * getBitmap drains it: after one successful decode its position sits at the limit, so later
     * calls find nothing remaining.
     */
    private ByteBuffer buffer;
    private byte[] bytes;
    private VisionImageMetadata metadata;

    @Keep
    public VisionImage() {
    }

    /**
     * Sets only the bitmap and leaves the NV21 fields and metadata null, so getBitmap always
     * returns this bitmap.
     */
    private VisionImage(Bitmap bitmap2) {
        bitmap = bitmap2;
        buffer = null;
        bytes = null;
        metadata = null;
    }

    /**
     * Stores the reference it is given and throws VisionRuntimeException for null.
     */
    @Keep
    public static VisionImage fromBitmap(Bitmap bitmap2) {
        if (bitmap2 != null) {
            return new VisionImage(bitmap2);
        }
        throw new VisionRuntimeException("bitmap is null");
    }

    /**
     * Opens the Uri through the ContentResolver and decodes it, closing the stream on every path
     * and only logging a failed close. FileNotFoundException becomes VisionRuntimeException, and
     * any other Throwable is rethrown. A stream that does not decode still yields an instance,
     * holding a null bitmap.
     */
    @Keep
    public static VisionImage fromFilePath(Context context, Uri uri) {
        if (context == null || uri == null) {
            throw new VisionRuntimeException("context or uri is null");
        }
        InputStream inputStream = null;
        Bitmap bitmap2 = null;
        try {
            inputStream = context.getContentResolver().openInputStream(uri);
            bitmap2 = BitmapFactory.decodeStream(inputStream);
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    RunLog.d("VisionImage", "close bitmap stream failed!");
                }
            }
        } catch (FileNotFoundException e2) {
            RunLog.d("VisionImage", "file not found");
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e3) {
                    RunLog.d("VisionImage", "close bitmap stream failed!");
                }
            }
            throw new VisionRuntimeException("file not found");
        } catch (Throwable th) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e4) {
                    RunLog.d("VisionImage", "close bitmap stream failed!");
                }
            }
            throw th;
        }
        return new VisionImage(bitmap2);
    }

    /**
     * Only JPEG and YUV_420_888 are accepted, and anything else throws. rotation is in degrees and
     * is applied only on the YUV path: 0, 180 and 270 have their own branches, and every other
     * value, 90 included, takes the final branch.
     */
    @Keep
    public static VisionImage fromMediaImage(Image image, int rotation) {
        if (image == null) {
            throw new VisionRuntimeException("image is null");
        }
        Bitmap bitmap2;
        if (image.getFormat() == ImageFormat.JPEG) {
            // For JPEG, plane 0 holds the whole compressed stream, so its full capacity is copied
            // and decoded.
            ByteBuffer jpegBuffer = image.getPlanes()[0].getBuffer();
            int capacity = jpegBuffer.capacity();
            byte[] jpegBytes = new byte[capacity];
            jpegBuffer.get(jpegBytes);
            bitmap2 = BitmapFactory.decodeByteArray(jpegBytes, 0, capacity, null);
        } else {
            if (image.getFormat() != ImageFormat.YUV_420_888) {
                throw new VisionRuntimeException("image format only support JPEG and YUV_420_888");
            }
            // Repack the cropped planes into a single NV21 (Y plane followed by interleaved V/U) buffer
            Rect cropRect = image.getCropRect();
            int format = image.getFormat();
            int cropWidth = cropRect.width();
            int cropHeight = cropRect.height();
            Image.Plane[] planes = image.getPlanes();
            // getBitsPerPixel gives 12 for YUV_420_888, so a 640x480 crop needs 12*307200/8 =
            // 460800 bytes: 307200 of luma followed by 153600 of interleaved chroma.
            ImageUtils2.YuvBuffer yuvBuffer = ImageUtils2.YuvBuffer.allocate(ImageFormat.getBitsPerPixel(format) * (cropWidth * cropHeight) / 8);
            // Scratch space for one strided chroma row, sized from plane 0's row stride.
            byte[] rowBytes = new byte[planes[0].getRowStride()];
            int outputOffset = 0;
            int uOffset = 0;
            // After each luma row these are reset so V lands on even and U on odd positions after
            // the luma block; for a 4x2 crop, luma ends at 8, giving vOffset 8 and uOffset 9.
            int vOffset = 0;
            for (int planeIndex = 0; planeIndex < planes.length; planeIndex++) {
                ByteBuffer planeBuffer = planes[planeIndex].getBuffer();
                int rowStride = planes[planeIndex].getRowStride();
                int pixelStride = planes[planeIndex].getPixelStride();
                // Chroma planes are subsampled by two in both directions
                int shift;
                if (planeIndex == 0) {
                    shift = 0;
                } else {
                    shift = 1;
                }
                int planeWidth = cropRect.width() >> shift;
                int planeHeight = cropRect.height() >> shift;
                // Positions the plane at the crop's top-left. For chroma, with left 10 and top 20,
                // that is 10*rowStride + 5*pixelStride.
                int rowStart = (cropRect.top >> shift) * rowStride;
                ((Buffer) planeBuffer).position((cropRect.left >> shift) * pixelStride + rowStart);
                for (int row = 0; row < planeHeight; row++) {
                    // Integer division turns 12 bits into 1 byte per sample.
                    int bytesPerPixel = ImageFormat.getBitsPerPixel(format) / 8;
                    int length;
                    // Packed luma rows are copied straight into the output in one bulk get.
                    if (planeIndex == 0 && pixelStride == bytesPerPixel) {
                        length = bytesPerPixel * planeWidth;
                        planeBuffer.get(yuvBuffer.getData(), outputOffset, length);
                        outputOffset += length;
                        uOffset = outputOffset + 1;
                        vOffset = outputOffset;
                    } else {
                        // Reaches only the first byte of the last sample, so it never reads past
                        // the row; planeWidth 320 with pixelStride 2 gives 1 + 319*2 = 639 bytes.
                        length = bytesPerPixel + (planeWidth - 1) * pixelStride;
                        planeBuffer.get(rowBytes, 0, length);
                        // Plane 1 fills the odd (U) slots and plane 2 the even (V) slots, stepping
                        // by 2 to interleave them.
                        if (planeIndex == 1) {
                            for (int column = 0; column < planeWidth; column++) {
                                yuvBuffer.getData()[uOffset] = rowBytes[column * pixelStride];
                                uOffset += 2;
                            }
                        }
                        if (planeIndex == 2) {
                            for (int column = 0; column < planeWidth; column++) {
                                yuvBuffer.getData()[vOffset] = rowBytes[column * pixelStride];
                                vOffset += 2;
                            }
                        }
                    }
                    // Skips the rest of the stride to reach the next row; this is not done after
                    // the last row, so the position never moves beyond the rows that were copied.
                    if (row < planeHeight - 1) {
                        ((Buffer) planeBuffer).position(planeBuffer.position() + rowStride - length);
                    }
                }
            }
            byte[] yuvBytes = yuvBuffer.getData();
            // The conversions below use the full image size rather than the crop size.
            int imageWidth = image.getWidth();
            int imageHeight = image.getHeight();
            // An empty array gives a null bitmap instead of a conversion.
            if (yuvBytes.length == 0) {
                bitmap2 = null;
            } else if (rotation == 0) {
                bitmap2 = ImageUtils2.YuvConverter.toBitmap(yuvBytes, imageWidth, imageHeight);
            } else if (rotation == 180) {
                // Rotate the NV21 frame by 180 degrees: luma bytes and V/U byte pairs in reverse order
                byte[] rotated = new byte[yuvBytes.length];
                // Reverses the luma bytes, then reverses the chroma pairs while keeping V before
                // U. With 4x2, frameSize is 8 and uvSize is 4, so output bytes 8..11 come from
                // source bytes 10, 11, 8 and 9.
                int frameSize = imageWidth * imageHeight;
                for (int i = 0; i < frameSize; i++) {
                    rotated[i] = yuvBytes[frameSize - 1 - i];
                }
                int uvSize = frameSize / 2;
                for (int i = 0; i < uvSize; i += 2) {
                    rotated[frameSize + i] = yuvBytes[frameSize + uvSize - 2 - i];
                    rotated[frameSize + i + 1] = yuvBytes[frameSize + uvSize - 1 - i];
                }
                bitmap2 = ImageUtils2.YuvConverter.toBitmap(rotated, imageWidth, imageHeight);
            } else if (rotation == 270) {
                // Rotate the NV21 frame by 270 degrees clockwise: each source column, from the
                // right one to the left one and read from top to bottom, becomes one output row.
                byte[] rotated = new byte[yuvBytes.length];
                // With 4x2, output luma begins 3, 7, 2, 6, taken from source columns 3 and then 2.
                // Width and height swap for the result.
                int frameSize = imageWidth * imageHeight;
                int index = 0;
                for (int x = imageWidth - 1; x >= 0; x--) {
                    for (int y = 0; y < imageHeight; y++) {
                        rotated[index] = yuvBytes[imageWidth * y + x];
                        index++;
                    }
                }
                int uvIndex = 0;
                // A chroma row is imageWidth bytes wide, made of width/2 V/U pairs, so a pair at
                // chroma row y and byte column x lies at frameSize + imageWidth*y + x. Pair
                // columns are taken from right to left.
                for (int x = imageWidth - 2; x >= 0; x -= 2) {
                    for (int y = 0; y < imageHeight / 2; y++) {
                        int target = frameSize + uvIndex;
                        int source = imageWidth * y + frameSize + x;
                        rotated[target] = yuvBytes[source];
                        rotated[target + 1] = yuvBytes[source + 1];
                        uvIndex += 2;
                    }
                }
                bitmap2 = ImageUtils2.YuvConverter.toBitmap(rotated, imageHeight, imageWidth);
            } else {
                // Rotate the NV21 frame by 90 degrees clockwise
                byte[] rotated = new byte[yuvBytes.length];
                // Each source column, from left to right and read bottom up, becomes one output
                // row; with 4x2, output luma begins 4, 0, 5, 1.
                int frameSize = imageWidth * imageHeight;
                int index = 0;
                for (int x = 0; x < imageWidth; x++) {
                    for (int y = imageHeight - 1; y >= 0; y--) {
                        rotated[index] = yuvBytes[imageWidth * y + x];
                        index++;
                    }
                }
                int uvIndex = 0;
                // Chroma pair columns go from left to right, and the pre-decrement walks chroma
                // rows from height/2 - 1 down to 0.
                for (int x = 0; x < imageWidth; x += 2) {
                    int y = imageHeight / 2;
                    while (--y >= 0) {
                        int target = frameSize + uvIndex;
                        int source = imageWidth * y + frameSize + x;
                        rotated[target] = yuvBytes[source];
                        rotated[target + 1] = yuvBytes[source + 1];
                        uvIndex += 2;
                    }
                }
                bitmap2 = ImageUtils2.YuvConverter.toBitmap(rotated, imageHeight, imageWidth);
            }
        }
        return new VisionImage(bitmap2);
    }

    /**
     * Returns 200 when no bitmap is held; otherwise it replaces the bitmap with a mutable copy in
     * the requested config and returns 0. NV21 data is left untouched.
     */
    @Keep
    public int convertBitmapConfig(Bitmap.Config config) {
        Bitmap bitmap2 = bitmap;
        if (bitmap2 == null) {
            return 200;
        }
        bitmap = bitmap2.copy(config, true);
        return 0;
    }

    /**
     * The NV21 path needs metadata with nonzero width and height and format 17, which is
     * ImageFormat.NV21; bytes are preferred over buffer.
     */
    @Keep
    public Bitmap getBitmap() {
        Bitmap bitmap2 = bitmap;
        if (bitmap2 != null) {
            return bitmap2;
        }
        VisionImageMetadata visionImageMetadata = metadata;
        boolean isLegal = visionImageMetadata != null && (visionImageMetadata.getHeight() != 0) && (metadata.getWidth() != 0);
        if (!isLegal || metadata.getFormat() != 17) {
            return null;
        }
        byte[] bArr = bytes;
        if (bArr != null && bArr.length != 0) {
            return ImageUtils2.Nv21Decoder.decode(metadata.getWidth(), metadata.getHeight(), bytes);
        }
        ByteBuffer byteBuffer = buffer;
        if (byteBuffer == null || byteBuffer.remaining() == 0) {
            return null;
        }
        // Copies everything remaining in buffer and advances its position to the limit.
        byte[] bArr2 = new byte[buffer.remaining()];
        buffer.get(bArr2);
        return ImageUtils2.Nv21Decoder.decode(metadata.getWidth(), metadata.getHeight(), bArr2);
    }

    @Keep
    public VisionImageMetadata getMetadata() {
        return metadata;
    }

    /**
     * A non-null value here overrides any NV21 data in getBitmap.
     */
    @Keep
    public void setBitmap(Bitmap bitmap2) {
        bitmap = bitmap2;
    }

    /**
     * Consulted only when no bitmap is set.
     */
    @Keep
    public void setMetadata(VisionImageMetadata visionImageMetadata) {
        metadata = visionImageMetadata;
    }
}
