/*
 * Reads and rewrites the exif of jpeg byte arrays. Two hand-written scanners walk the jpeg markers
 * to the APP1 exif segment and then parse its TIFF directories with pack. One finds the
 * orientation entry of the first directory. The other fills deviceInfo indices 0 to 2 with pixel
 * width, pixel height and a bit set built from the description tags. The copy and update methods
 * instead use the library ExifInterface: they read an exif source, add a thumbnail, pixel
 * dimensions and maker-note data, and write the result with the jpeg. The static fields isJfif and
 * exifCompressCount are shared between calls, so getJpegExifForPost must finish its marker scan
 * before its directory parsing reads isJfif, and setCompressedThumbnail resets the counter before
 * checkExifBytes uses it.
 */
package com.hihonor.camera2.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.utils.exif.Exif;
import com.hihonor.camera2.utils.exif.ExifInterface;
import com.hihonor.camera2.utils.hwmnote.HwMnoteInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Helpers for reading and writing jpeg exif data.
 */
public class ExifUtil {
    private static final String TAG = "CameraExif";

    private static final int MARKER_VALUE_224 = 0xe0;
    /**
     * APP1 marker byte; isApp1Exif requires it before treating a segment as exif.
     */
    private static final int MARKER_VALUE_225 = 0xe1;
    private static final int PREFIX_16_BITS = 0xFF;
    /**
     * Largest size a jpeg segment's 16-bit length field can describe; thumbnails above 90% of it
     * (58981.5 bytes) are recompressed by checkExifBytes.
     */
    private static final int MAX_EXIF_SIZE = 65535;
    /**
     * Most recompressions checkExifBytes performs per thumbnail, counted in exifCompressCount.
     */
    private static final int EXIF_COMPRESS_THRESHOLD = 3;
    private static final float THUMBNAIL_RATE = 0.9f;
    /**
     * Target length in pixels of the thumbnail's longer edge; the shorter edge is scaled to keep
     * the aspect ratio.
     */
    private static final int THUMBNAIL_DEFAULT_SIZE = 400;
    /**
     * Substrings looked for in the image description tag by isAutoHighLightPicture and
     * isHighLightPicture.
     */
    private static final String AUTO_HIGH_LIGHT_EXIF = "at_auto";
    private static final String HIGH_LIGHT_EXIF = "at_manual";

    /**
     * Four bytes that must follow an APP1 length field for isApp1Exif to accept the segment.
     */
    private static final int PACK_APP_VALUE = 0x45786966;
    private static final int EXIF_TAG_IMAGE_DESCRIPTION = 0x10E;
    private static final int EXIF_TAG_DEVICE_SETTING_DESCRIPTION = 0xA40B;
    private static final int EXIF_TAG_IMAGE_WIDTH = 0xA002;
    private static final int EXIF_TAG_IMAGE_HEIGHT = 0xA003;
    private static final int LITTLE_ENDIAN_VALUE = 0x49492A00;
    /**
     * Values compared against the leading description bytes in handleImageDescription and
     * handleSettingDescription; each match sets a different bit in deviceInfo[2].
     */
    private static final int IMAGE_DEVICE_NORMAL_HDR = 0x726468;
    private static final int IMAGE_DEVICE_HDR = 0x686472;
    private static final int IMAGE_DEVICE_IPP = 0x697070;
    private static final int IMAGE_DEVICE_FST = 0x667374;
    private static final int LITTLE_VALUE_002A = 0x4D4D002A;
    private static final int PACK_OFFSET_8 = 8;
    private static final int PACK_OFFSET_6 = 6;
    private static final int PACK_OFFSET_4 = 4;
    private static final int PACK_OFFSET_2 = 2;
    private static final int PICTURE_QUALITY_90 = 90;
    private static final int PICTURE_QUALITY_45 = 45;
    private static final int LENGTH_OFFSET_12 = 12;
    private static final int LENGTH_OFFSET_8 = 8;
    private static final int LENGTH_OFFSET_4 = 4;
    private static final int LENGTH_OFFSET_3 = 3;
    private static final int LENGTH_OFFSET_2 = 2;
    private static final int POST_DATA_INDEX = 2;
    private static final int TAG_VALUE_274 = 274;
    private static final int EXIF_COUNT_12 = 12;
    private static final int EXIF_COUNT_10 = 10;
    private static final int EXIF_COUNT_8 = 8;
    private static final int EXIF_MAKER_VALUE_218 = 218;
    private static final int EXIF_MAKER_VALUE_217 = 217;
    private static final int EXIF_MAKER_VALUE_216 = 216;
    /**
     * Tags whose value is the offset of a nested directory; processExifIfd uses the same numbers
     * as literals to recurse into them.
     */
    private static final int TAG_EXIF_OFFSET = 0x8769;
    private static final int TAG_INTEROP_OFFSET = 0xA005;
    private static final int NUM_FORMATS = 12;
    /**
     * Byte size of one element for each TIFF field type code, indexed by that code; index 0 is
     * unused. For example type 3 (SHORT) is 2 bytes and type 5 (RATIONAL) is 8.
     */
    private static final int[] BYTES_PER_FORMAT = {0, 1, 1, 2, 4, 8, 1, 1, 2, 4, 8, 4, 8};

    private static final int EXIF_ORIENTATION_3 = 3;
    private static final int EXIF_ORIENTATION_6 = 6;
    private static final int EXIF_ORIENTATION_8 = 8;

    /**
     * Recompression passes done for the current thumbnail; shared by all callers, reset by
     * setCompressedThumbnail and incremented by checkExifBytes.
     */
    private static int exifCompressCount = 0;
    /**
     * Set when getJpegExifForPost meets an APP0 (0xE0) segment before the exif;
     * handleImageDescription reads it while that same call parses the directories.
     */
    private static boolean isJfif = false;

    /**
     * Holds static helpers only, so no instances are made.
     */
    private ExifUtil() {
    }

    /**
     * Adds HwMnoteInfo to exif.
     *
     * @param jpeg     The jpeg.
     * @param hwMnote  The hwMnote.
     * @return The the result.
     */
    public static byte[] addHwMnoteInfo(byte[] jpeg, HwMnoteInfo hwMnote) {
        // Missing input returns the jpeg unchanged; an IOException later instead returns null,
        // because jpgData is only assigned after writeExif succeeds.
        if (jpeg == null || hwMnote == null) {
            return jpeg;
        }
        byte[] jpgData = null;
        OutputStream os = null;
        try {
            ExifInterface exifInterface = new ExifInterface();
            exifInterface.readExif(jpeg);
            // The exif already in the jpeg is parsed first, so the maker-note update starts from
            // the existing tags.
            updateMakerNoteInfo(hwMnote, exifInterface);

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // writeExif combines the updated exif with the jpeg data into the byte stream; the
            // returned stream is closed in finally.
            os = exifInterface.writeExif(jpeg, byteArrayOutputStream);
            jpgData = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.close();
        } catch (IOException ex) {
            Logger.w(TAG, "DRTrim add hwmnote info wrong : " + CameraUtil.getExceptionMessage(ex));
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ex) {
                    Logger.w(TAG, "DRTrim close stream wrong : " + CameraUtil.getExceptionMessage(ex));
                }
            }
        }
        return jpgData;
    }

    /**
     * Recompresses the thumbnail bitmap at quality 45 while the encoded bytes exceed 90% of
     * MAX_EXIF_SIZE. The post-increment only runs when the size test passes; with the counter at
     * 0, 1 and 2 the test goes on, at 3 it stops, so at most three recompressions happen and the
     * last bytes are then returned even if still large. Each pass encodes bitMapThumb itself, not
     * the previous bytes; a failed compress returns the previous bytes.
     */
    private static byte[] checkExifBytes(byte[] thumb, Bitmap bitMapThumb) {
        if (thumb.length > MAX_EXIF_SIZE * THUMBNAIL_RATE &&
                exifCompressCount++ < EXIF_COMPRESS_THRESHOLD) {
            Logger.info(TAG, "checkExifBytes thumb.size = {}, exifCompressCount = {}",
                    thumb.length, exifCompressCount);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (!bitMapThumb.compress(Bitmap.CompressFormat.JPEG, PICTURE_QUALITY_45, out)) {
                Logger.w(TAG, "checkExifBytes: thumb compress failed!");
                return thumb;
            }
            return checkExifBytes(out.toByteArray(), bitMapThumb);
        }
        return thumb;
    }

    /**
     * Outputs the EXIF to the jpeg image.
     *
     * @param exifBuffer the EXIF buffer
     * @param jpegBuffer the Jpeg buffer
     * @return the {@link byte[]} of the final photo
     */
    public static byte[] copyJpegExif(byte[] exifBuffer, byte[] jpegBuffer) {
        // Same as the three-argument form with no maker-note data.
        return copyJpegExif(exifBuffer, jpegBuffer, null);
    }

    /**
     * Outputs the EXIF to the jpeg image.
     *
     * @param exifBuffer The EXIF buffer
     * @param jpegBuffer The Jpeg buffer
     * @param hwMnotes   The hwMnote
     * @return The {@link byte[]} of the final photo
     */
    public static byte[] copyJpegExif(byte[] exifBuffer, byte[] jpegBuffer,
                                      HwMnoteInfo hwMnotes) {
        OutputStream os = null;
        // Starts as the input so an IOException returns the jpeg unchanged; a null jpegBuffer
        // gives an empty array, since nothing is written to the stream.
        byte[] jpgData = jpegBuffer;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            ExifInterface exifInterface = new ExifInterface();
            // The exif source can be a separate buffer; its tags become the base that this method
            // extends.
            exifInterface.readExif(exifBuffer);

            if (jpegBuffer != null) {
                Bitmap bitMapThumb;
                // Decodes the full image to learn its size; a decode failure returns an empty
                // array rather than the input.
                Bitmap bitmap = BitmapFactory.decodeByteArray(jpegBuffer, 0, jpegBuffer.length);
                if (bitmap == null) {
                    Logger.e(TAG, "get bitmap is null from BitmapFactory.decodeByteArray");
                    return new byte[0];
                }
                int bitMapWidth = bitmap.getWidth();
                int bitMapHeight = bitmap.getHeight();
                int thumbWidth;
                int thumbHeight;
                if (bitMapWidth > 0 && bitMapHeight > 0) {
                    // Landscape keeps 400 wide: 4000x3000 gives 400x300. Portrait and square
                    // images take the else branch: 3000x4000 gives 300x400, 1000x1000 gives
                    // 400x400. Integer division truncates.
                    if (bitMapWidth > bitMapHeight) {
                        thumbWidth = THUMBNAIL_DEFAULT_SIZE;
                        thumbHeight = bitMapHeight * THUMBNAIL_DEFAULT_SIZE / bitMapWidth;
                    } else {
                        thumbHeight = THUMBNAIL_DEFAULT_SIZE;
                        thumbWidth = bitMapWidth * THUMBNAIL_DEFAULT_SIZE / bitMapHeight;
                    }

                    // A null result from Util.makeBitmap only skips the thumbnail; the pixel
                    // dimensions below are still set.
                    bitMapThumb = Util.makeBitmap(jpegBuffer, thumbWidth, thumbHeight, 0);
                    if (bitMapThumb != null) {
                        exifInterface.setCompressedThumbnail(bitMapThumb);
                    }
                    // Pixel dimensions come from the decoded image, overwriting any values from
                    // the exif source.
                    exifInterface.setTagValue(ExifInterface.TAG_PIXEL_X_DIMENSION, bitMapWidth);
                    exifInterface.setTagValue(ExifInterface.TAG_PIXEL_Y_DIMENSION, bitMapHeight);
                }
            }

            // Maker-note data is set before writeExif below so that it reaches the output.
            if (hwMnotes != null) {
                updateMakerNoteInfo(hwMnotes, exifInterface);
            }
            byteArrayOutputStream = new ByteArrayOutputStream();
            if (jpegBuffer != null) {
                os = exifInterface.writeExif(jpegBuffer, byteArrayOutputStream);
            }
            jpgData = byteArrayOutputStream.toByteArray();
        } catch (IOException ex) {
            Logger.w(TAG, "DRTrim get jpeg exif wrong : " + CameraUtil.getExceptionMessage(ex));
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ioException) {
                    Logger.w(TAG,
                            "DRTrim close stream wrong : " + CameraUtil.getExceptionMessage(ioException));
                }
            }
        }
        return jpgData;
    }

    /**
     * Outputs the EXIF to the jpeg image, compressing the thumbnail to fit into the exif.
     *
     * @param exifBuffer The EXIF buffer
     * @param jpegBuffer The Jpeg buffer
     * @param hwMnotes   The hwMnote
     * @return The {@link byte[]} of the final photo
     */
    public static byte[] copyJpegExifNew(byte[] exifBuffer, byte[] jpegBuffer,
                                         HwMnoteInfo hwMnotes) {
        // Follows the same steps and failure results as copyJpegExif; only the thumbnail encoding
        // differs.
        OutputStream os = null;
        byte[] jpgData = jpegBuffer;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            ExifInterface exifInterface = new ExifInterface();
            exifInterface.readExif(exifBuffer);

            if (jpegBuffer != null) {
                Bitmap bitMapThumb;
                Bitmap bitmap = BitmapFactory.decodeByteArray(jpegBuffer, 0, jpegBuffer.length);
                if (bitmap == null) {
                    Logger.e(TAG, "get bitmap is null from BitmapFactory.decodeByteArray");
                    return new byte[0];
                }
                int bitMapWidth = bitmap.getWidth();
                int bitMapHeight = bitmap.getHeight();
                int thumbWidth;
                int thumbHeight;
                if (bitMapWidth > 0 && bitMapHeight > 0) {
                    if (bitMapWidth > bitMapHeight) {
                        thumbWidth = THUMBNAIL_DEFAULT_SIZE;
                        thumbHeight = bitMapHeight * THUMBNAIL_DEFAULT_SIZE / bitMapWidth;
                    } else {
                        thumbHeight = THUMBNAIL_DEFAULT_SIZE;
                        thumbWidth = bitMapWidth * THUMBNAIL_DEFAULT_SIZE / bitMapHeight;
                    }

                    bitMapThumb = Util.makeBitmap(jpegBuffer, thumbWidth, thumbHeight, 0);
                    if (bitMapThumb != null) {
                        // Unlike copyJpegExif, the thumbnail is encoded here to jpeg bytes and
                        // shrunk by checkExifBytes before being stored, aiming to fit the exif
                        // segment size.
                        setCompressedThumbnail(exifInterface, bitMapThumb);
                    }
                    exifInterface.setTagValue(ExifInterface.TAG_PIXEL_X_DIMENSION, bitMapWidth);
                    exifInterface.setTagValue(ExifInterface.TAG_PIXEL_Y_DIMENSION, bitMapHeight);
                }
            }

            if (hwMnotes != null) {
                updateMakerNoteInfo(hwMnotes, exifInterface);
            }
            byteArrayOutputStream = new ByteArrayOutputStream();
            if (jpegBuffer != null) {
                os = exifInterface.writeExif(jpegBuffer, byteArrayOutputStream);
            }
            jpgData = byteArrayOutputStream.toByteArray();
        } catch (IOException ex) {
            Logger.w(TAG, "DRTrim get jpeg exif wrong : " + CameraUtil.getExceptionMessage(ex));
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ioException) {
                    Logger.w(TAG,
                            "DRTrim close stream wrong : " + CameraUtil.getExceptionMessage(ioException));
                }
            }
        }
        return jpgData;
    }

    // Parses the exif block into deviceInfo; always returns 0.
    private static int doJeitaExif(int length, byte[] jpeg, int[] deviceInfo,
                                                int pos) {
        // Needs more than the 8-byte TIFF header; length is 0 when no exif segment was found, so
        // nothing is parsed.
        if (length > EXIF_COUNT_8) {
            String errorMessage;
            // The first 4 bytes at pos are the TIFF header signature, either the little-endian or
            // the big-endian form; anything else is rejected.
            int exifBytesToByteOrder = pack(jpeg, pos, 4, false);
            if (exifBytesToByteOrder != 0x49492A00 && exifBytesToByteOrder != 0x4D4D002A) {
                errorMessage = "Invalid byte order";
            } else {
                boolean littleEndian = (exifBytesToByteOrder == 0x49492A00);
                // Offset of the first directory, relative to pos; it must land past the 8-byte
                // header and inside the exif data.
                int offset = pack(jpeg, pos + 4, 4, littleEndian);
                if (offset < EXIF_COUNT_8 || offset > length) {
                    errorMessage = "Invalid offset";
                } else {
                    // pos is passed as base because every directory and value offset inside the
                    // exif counts from the TIFF header.
                    processExifIfd(jpeg, pos + offset, pos, littleEndian, deviceInfo);
                    return 0;
                }
            }
            Logger.e(TAG, errorMessage);
        }
        return 0;
    }

    /**
     * Gets device information contained by jpeg post.
     *
     * @param jpeg The Jpeg buffer
     * @param deviceInfo The device information
     * @return always 0; the results are written into deviceInfo
     */
    public static int getJpegExifForPost(byte[] jpeg, int[] deviceInfo) {
        if (jpeg == null) {
            return 0;
        }
        // Cleared on each call so the static flag reflects only this jpeg when
        // handleImageDescription reads it.
        isJfif = false;
        int pos = 0;
        int length = 0;
        // Each step must find a 0xFF prefix; pos then points to the marker byte. A missing prefix
        // ends the scan with length 0, so nothing is parsed. The pos + 3 bound leaves room for the
        // marker and its 2-byte length.
        while (pos + 3 < jpeg.length && (jpeg[pos++] & PREFIX_16_BITS) == PREFIX_16_BITS) {
            int marker = jpeg[pos] & PREFIX_16_BITS;
            // Skips padding bytes.
            if (marker == PREFIX_16_BITS) {
                // pos is not advanced, so this 0xFF is read as the next prefix.
                continue;
            }
            pos++;
            // Start of image (216) and marker 1 carry no length field, so the scan moves straight
            // to the next marker.
            if (marker == 216 || marker == 1) {
                continue;
            }
            // Stops at end of image or start of scan.
            if (marker == 217 || marker == 218) {
                break;
            }
            // Segment length, big-endian, counts its own two bytes but not the marker; pos points
            // at it, so pos += length reaches the next 0xFF.
            int exifBytesToLow = pack(jpeg, pos, 2, false);
            // An APP0 segment earlier in the file marks it as JFIF, which changes how
            // handleImageDescription reads the description.
            if (marker == 224) {
                isJfif = true;
            }
            if (isInvalidLength(jpeg, pos, exifBytesToLow)) {
                Logger.e(TAG, "Invalid length");
                return 0;
            }
            // On an exif APP1 segment, pos skips the 2-byte length, 4-byte identifier and 2 zero
            // bytes to the TIFF header, and length becomes the TIFF data size: a length field of
            // 1000 gives 992 bytes.
            if (isApp1Exif(jpeg, pos, exifBytesToLow, marker)) {
                pos += 8;
                length = exifBytesToLow - 8;
                break;
            }
            pos += exifBytesToLow;
        }
        // Reached with length 0 when no exif APP1 segment was found, in which case deviceInfo is
        // left unchanged.
        return doJeitaExif(length, jpeg, deviceInfo, pos);
    }

    /**
     * Read the location information with the exif data for the photo.
     *
     * @param filePath The photo saved path.
     * @return The location information
     */
    public static Location getLocationFromPath(String filePath) {
        ExifInterface exif = new ExifInterface();
        try {
            // Returns null both when the file has no latitude and longitude and when reading
            // fails.
            exif.readExif(filePath);
            double[] latLong = exif.getLatLongAsDoubles();
            if (latLong == null) {
                return null;
            }

            // GPS_PROVIDER is only the provider label of the new Location; latLong[0] is latitude
            // and latLong[1] longitude.
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(latLong[0]);
            location.setLongitude(latLong[1]);
            Logger.i(TAG, "getExifLocation latLong != null");
            return location;
        } catch (IOException ex) {
            Logger.d(TAG, CameraUtil.getExceptionMessage(ex));
            return null;
        }
    }

    /**
     * Extracts orientation information from exif header of jpeg.
     *
     * @param jpeg The jpeg stream to extract orientation from
     * @return The rotation in degrees: 0, 90, 180 or 270
     */
    public static int getOrientation(byte[] jpeg) {
        if (jpeg == null) {
            return 0;
        }
        // Same marker walk as getJpegExifForPost, written with hex marker values, but without
        // touching isJfif.
        int pos = 0;
        int length = 0;
        while (pos + 3 < jpeg.length && (jpeg[pos++] & PREFIX_16_BITS) == PREFIX_16_BITS) {
            int marker = jpeg[pos] & PREFIX_16_BITS;
            // Skips padding bytes.
            if (marker == PREFIX_16_BITS) {
                continue;
            }
            pos++;
            if (marker == 0xd8 || marker == 1) {
                continue;
            }
            // Stops at end of image or start of scan.
            if (marker == 0xd9 || marker == 0xda) {
                break;
            }
            int exifBytesToLow = pack(jpeg, pos, 2, false);
            if (isInvalidLength(jpeg, pos, exifBytesToLow)) {
                Logger.e(TAG, "Invalid length");
                return 0;
            }
            if (isApp1Exif(jpeg, pos, exifBytesToLow, marker)) {
                pos += 8;
                length = exifBytesToLow - 8;
                break;
            }
            pos += exifBytesToLow;
        }
        return getOrientationExif(length, pos, jpeg);
    }

    /**
     * Scans only the first directory for the orientation entry, 12 bytes per entry, and returns 0
     * on any format problem or when the entry is absent.
     */
    private static int getOrientationExif(int length, int position, byte[] jpeg) {
        if (length > 8) {
            int exifBytesToLow = pack(jpeg, position, 4, false);
            if (!(exifBytesToLow == 0x49492A00 || exifBytesToLow == 0x4D4D002A)) {
                Logger.e(TAG, "Invalid byte order");
                return 0;
            }
            boolean littleEndian = (exifBytesToLow == 0x49492A00);
            // Offset of the first IFD plus its two byte entry count.
            int pos = pack(jpeg, position + 4, 4, littleEndian) + 2;
            // pos counts from the TIFF header, so pos < 10 means a directory offset below 8,
            // inside the header; offset 8 gives pos 10 and the first entry starts 10 bytes in.
            if (pos < 10 || pos > length) {
                Logger.e(TAG, "Invalid offset");
                return 0;
            }
            // position now points at the first entry and length is what remains of the exif after
            // it; the entry count sits in the two bytes just before.
            position += pos;
            length -= pos;
            int tagNum = pack(jpeg, position - 2, 2, littleEndian);
            while (true) {
                int remainingTags = tagNum - 1;
                // Stops when every entry has been checked or fewer than 12 bytes remain, so a
                // count larger than the data cannot read past the exif length.
                if (tagNum <= 0
                        || length < 12) {
                    Logger.i(TAG, "Orientation not found");
                    return 0;
                }
                int exifBytesToSet;
                // -1 means this entry is another tag; any other value, including 0 for an
                // unsupported orientation, ends the search.
                exifBytesToSet = getTagAndCheckOri(jpeg, position, littleEndian);
                if (exifBytesToSet != -1) {
                    return exifBytesToSet;
                }
                position += 12;
                length -= 12;
                tagNum = remainingTags;
            }
        }
        Logger.i(TAG, "Orientation not found");
        return 0;
    }

    /**
     * Returns the rotation in degrees matching the Exif Orientation value.
     * <b>NOTE</b>: Be aware of the difference between Exif Orientation values and Android
     * orientation values.
     *
     * @param exif The exif data
     * @return The orientation in degrees
     */
    public static int getOrientationFromExif(android.media.ExifInterface exif) {
        if (exif == null) {
            return 0;
        }

        // A missing tag reads as ORIENTATION_NORMAL; mirrored and transposed values fall to
        // default and give 0, so flips are ignored.
        int orientation = 0;
        switch (exif.getAttributeInt(android.media.ExifInterface.TAG_ORIENTATION,
                android.media.ExifInterface.ORIENTATION_NORMAL)) {
            case android.media.ExifInterface.ORIENTATION_ROTATE_90:
                orientation = 90;
                break;
            case android.media.ExifInterface.ORIENTATION_ROTATE_180:
                orientation = 180;
                break;
            case android.media.ExifInterface.ORIENTATION_ROTATE_270:
                orientation = 270;
                break;
            default:
                break;
        }
        return orientation;
    }

    /**
     * Get the photo orientation through the photo saved path, which can get the exif information
     * of the jpeg.
     *
     * @param filePath The photo saved path.
     * @return The orientation in degrees
     *
     */
    public static int getOrientationFromPath(String filePath) {
        // A file that cannot be opened leaves exif null, which getOrientationFromExif maps to 0.
        android.media.ExifInterface exif = null;
        try {
            exif = new android.media.ExifInterface(filePath);
        } catch (IOException ex) {
            Logger.e(TAG, "getOrientationFromPath io exception." + CameraUtil.getExceptionMessage(ex));
        }
        return getOrientationFromExif(exif);
    }

    /**
     * Reads the orientation from an IFD entry.
     *
     * @param jpeg jpeg
     * @param position position of the entry
     * @param littleEndian littleEndian
     * @return the rotation in degrees, or -1 if the entry is not the orientation tag
     */
    @Nullable
    private static int getTagAndCheckOri(byte[] jpeg, int position, boolean littleEndian) {
        // Reads the tag id of this entry.
        int tag = pack(jpeg, position, 2, littleEndian);
        // The orientation value is the first SHORT in the entry's 4-byte value field at position +
        // 8. Values map 1 to 0, 3 to 180, 6 to 90 and 8 to 270; the mirrored values 2, 4, 5 and 7
        // and anything else give 0.
        int orientation = 0;
        // 0x112 is the orientation tag.
        if (tag == 0x112) {
            int val = pack(jpeg, position + 8, 2, littleEndian);
            switch (val) {
                case 1:
                    break;
                case 3:
                    orientation = 180;
                    break;
                case 6:
                    orientation = 90;
                    break;
                case 8:
                    orientation = 270;
                    break;
                default:
                    Logger.i(TAG, "Unsupported orientation");
            }
        } else {
            return -1;
        }
        return orientation;
    }

    /**
     * Classifies the picture from the description tag's leading bytes and sets bits in
     * deviceInfo[2]: 2 for either HDR value, 1 for IMAGE_DEVICE_IPP, 4 for IMAGE_DEVICE_FST. Any
     * other value clears all bits, including ones set by earlier tags in the same scan. length is
     * the value's size in bytes, its count times the type width.
     */
    private static void handleImageDescription(ExifInfo info, int base, int[] deviceInfo,
                                               int length) {
        // First reads 3 bytes stored inline in the entry's value field.
        int deviceSetInfo = pack(info.getJpeg(), info.getOffset(), 3, info.isLittleEndian());
        // For values of 32 bytes or more in a non-JFIF file, the value field is read as an offset
        // from base instead, and 4 bytes are read from there.
        if (!isJfif && length >= 32) {
            int imageDeviceInfo = pack(info.getJpeg(), info.getOffset(), 4, info.isLittleEndian());
            deviceSetInfo = pack(info.getJpeg(), base + imageDeviceInfo, 4, info.isLittleEndian());
        }
        String logInfo;
        switch (deviceSetInfo) {
            case IMAGE_DEVICE_NORMAL_HDR:
            case IMAGE_DEVICE_HDR:
                deviceInfo[2] |= 2;
                logInfo = "normal hdr picture with image description tag";
                break;
            case IMAGE_DEVICE_IPP:
                deviceInfo[2] |= 1;
                logInfo = "post jpeg picture with image description tag";
                break;
            case IMAGE_DEVICE_FST:
                deviceInfo[2] |= 4;
                logInfo = "fast capture jpeg picture with image description tag";
                break;
            default:
                deviceInfo[2] = 0;
                logInfo = "normal jpeg picture with image description tag";
        }
        Logger.i(TAG, logInfo);
    }

    /**
     * Reads 3 bytes from the value field of the device setting description entry; IMAGE_DEVICE_IPP
     * sets bit 1 of deviceInfo[2], any other value clears deviceInfo[2] entirely.
     */
    private static void handleSettingDescription(byte[] jpeg, int pos, boolean littleEndian,
                                                 int[] deviceInfo) {
        String deviceInfoTip;

        int deviceSetInfo = pack(jpeg, pos, 3, littleEndian);
        if (deviceSetInfo != IMAGE_DEVICE_IPP) {
            deviceInfo[2] = 0;
            deviceInfoTip = "normal jpeg with device setting description tag";
        } else {
            deviceInfo[2] |= 1;
            deviceInfoTip = "post jpeg with device setting description tag";
        }
        Logger.i(TAG, deviceInfoTip);
    }

    /**
     * Judge param whether meets app1 exif.
     *
     * @param jpeg The jpeg data
     * @param position The position of jpeg
     * @param length The length of jpeg
     * @param marker The marker of app1 exif
     * @return True: meet; False: not meet
     */
    private static boolean isApp1Exif(byte[] jpeg, int position, int length, int marker) {
        // Accepts only an APP1 segment of at least 8 bytes whose identifier after the length field
        // equals PACK_APP_VALUE and is followed by two zero bytes; position points at the
        // segment's length field.
        boolean hasExif = (pack(jpeg, position + PACK_OFFSET_2,
               PACK_OFFSET_4, false) == PACK_APP_VALUE);
        if (marker != MARKER_VALUE_225) {
            return false;
        }
        if (length < EXIF_COUNT_8) {
            return false;
        }
        if (!hasExif) {
            return false;
        }
        return pack(jpeg, position + PACK_OFFSET_6,
                PACK_OFFSET_2, false) == 0;
    }

    /**
     * judge the picture is auto high light picture.
     *
     * @param jpegData The post jepg data.
     * @return conversion result
     */
    public static boolean isAutoHighLightPicture(byte[] jpegData) {
        if (jpegData == null) {
            Logger.w(TAG, "isAutoHighLightPicture param is null.");
            return false;
        }
        // Matches when the image description contains AUTO_HIGH_LIGHT_EXIF anywhere; an empty or
        // missing description gives false.
        Exif exif = Exif.getExif(jpegData);
        String imageDescription = exif.getTagStringValue(ExifInterface.TAG_IMAGE_DESCRIPTION);

        Logger.i(TAG, "Check auto high light Exif Image Description is " + imageDescription);
        return !TextUtils.isEmpty(imageDescription) && imageDescription.contains(AUTO_HIGH_LIGHT_EXIF);
    }

    /**
     * Judge the picture is high light picture.
     *
     * @param jpegData The post jepg data.
     * @return conversion result
     */
    public static boolean isHighLightPicture(byte[] jpegData) {
        if (jpegData == null) {
            Logger.w(TAG, "isHighLightPicture param is null.");
            return false;
        }
        // Independent of isAutoHighLightPicture: each checks its own substring, so one description
        // could satisfy both.
        Exif exif = Exif.getExif(jpegData);
        String imageDescription = exif.getTagStringValue(ExifInterface.TAG_IMAGE_DESCRIPTION);

        Logger.i(TAG, "Check high light Exif Image Description is " + imageDescription);
        return !TextUtils.isEmpty(imageDescription) &&
                imageDescription.contains(HIGH_LIGHT_EXIF);
    }

    /**
     * Judge HnMnote interface is available.
     *
     * @return HnMnote interface is available
     */
    public static boolean isHnMnoteInterfaceAvailable() {
        // Class.forName also initialises the class; a ClassNotFoundException means the helper is
        // absent and yields false.
        try {
            Class.forName("com.hihonor.android.media.hnmnote.HnMnoteInterfaceUtils");
        } catch (ClassNotFoundException ex) {
            Logger.e(TAG, "ClassNotFoundException" + CameraUtil.getExceptionMessage(ex));
            return false;
        }
        return true;
    }

    /**
     * A length under 2 cannot even cover the length field itself, and one reaching past the buffer
     * end would make the walk read out of bounds.
     */
    private static boolean isInvalidLength(byte[] jpeg, int pos, int length) {
        return (length < 2 || pos + length > jpeg.length);
    }

    /**
     * Reads length bytes at offset as an unsigned integer.
     *
     * @param bytes bytes
     * @param offset offset
     * @param length length
     * @param isLittleEndian whether the bytes are little endian
     * @return the result
     */
    private static int pack(byte[] bytes, int offset, int length,
                            boolean isLittleEndian) {
        // Builds the value by shifting in one byte at a time, starting at offset for big-endian or
        // at the last byte and walking back for little-endian. Bytes 0x12 0x34 give 0x1234
        // big-endian and 0x3412 little-endian. With length 4 a top byte of 0x80 or more yields a
        // negative int, and a length above 4 shifts early bytes out.
        int step = 1;
        if (isLittleEndian) {
            offset += length - 1;
            step = -1;
        }

        int value = 0;
        while (length-- > 0) {
            value = (value << 8) | (bytes[offset] & 0xFF);
            offset += step;
        }
        return value;
    }

    /**
     * Returns true if offset and length are all valid.
     *
     * @param jpeg jpeg
     * @param ifdStart  ifdStart
     * @param base base
     * @param littleEndian littleEndian
     * @param deviceInfo deviceInfo
     * @return the result
     */
    @SuppressWarnings("PMD.AvoidReassigningParameters")
    private static boolean processExifIfd(byte[] jpeg, int ifdStart, int base,
                                          boolean littleEndian, int[] deviceInfo) {
        // Walks one directory: a 2-byte entry count, then 12-byte entries of tag, type, count and
        // a 4-byte value or offset. Nested directories recurse with the same base and deviceInfo,
        // so results from all levels accumulate. Width and height go to deviceInfo[0] and
        // deviceInfo[1].
        int tagNum = pack(jpeg, ifdStart, 2, littleEndian);
        ifdStart += 2;
        String errorMessage;
        // Rejects directories whose entries would run past the buffer; 10 entries starting at byte
        // 102 need the buffer to hold 222 bytes.
        if (tagNum * EXIF_COUNT_12 + ifdStart > jpeg.length) {
            errorMessage = "Illegally sized directory";
        } else {
            for (int i = 0; i < tagNum; i++) {

                int tagId = pack(jpeg, ifdStart, 2, littleEndian);
                int tagType = pack(jpeg, ifdStart + 2, 2, littleEndian);
                int tagCount = pack(jpeg, ifdStart + 4, 4, littleEndian);
                if (tagType - 1 >= 12) {
                    Logger.v(TAG, "Illegal format code in EXIF dir");
                    return false;
                }
                // Value size in bytes: a LONG with count 1 is 1 * 4 = 4, a 20-character ASCII
                // string is 20 * 1 = 20.
                int typeBytesPerElement = tagCount * BYTES_PER_FORMAT[tagType];
                // Switches on tagId.
                switch (tagId) {
                    // 270 is the image description tag, the same number as
                    // EXIF_TAG_IMAGE_DESCRIPTION; its value field starts 8 bytes into the entry.
                    case 270:
                        handleImageDescription(
                                new ExifInfo(jpeg, ifdStart + 8, littleEndian),
                                base, deviceInfo, typeBytesPerElement);
                        break;
                    case EXIF_TAG_DEVICE_SETTING_DESCRIPTION:
                        handleSettingDescription(jpeg, ifdStart + 8, littleEndian, deviceInfo);
                        break;
                    case EXIF_TAG_IMAGE_WIDTH:
                        // Width and height are read inline from the value field using the value's
                        // byte size, 2 for SHORT or 4 for LONG.
                        deviceInfo[0] = pack(jpeg, ifdStart + 8,
                                        typeBytesPerElement, littleEndian);
                        break;
                    case EXIF_TAG_IMAGE_HEIGHT:
                        deviceInfo[1] = pack(jpeg, ifdStart + 8,
                                typeBytesPerElement, littleEndian);
                        break;

                    default:
                        break;
                }

                // Handles sub dir.
                ifdStart += 8;
                // 34665 and 40965 equal TAG_EXIF_OFFSET and TAG_INTEROP_OFFSET; their value is a
                // sub-directory offset from base, checked to lie within the buffer before
                // recursing. A sub-directory that fails ends only its own walk; this one
                // continues.
                if (tagId == 34665
                        || tagId == 40965) {
                    int subDirOffset = pack(jpeg, ifdStart, 4, littleEndian) + base;
                    if (subDirOffset < base || subDirOffset > jpeg.length) {
                        Logger.v(TAG, "Illegal subdirectory link");
                        return false;
                    }
                    // Both branches move past the 4-byte value field to the next entry.
                    ifdStart += 4;
                    processExifIfd(jpeg, subDirOffset, base, littleEndian, deviceInfo);
                } else {
                    ifdStart += 4;
                }
            }
            return true;
        }
        Logger.v(TAG, errorMessage);
        return false;
    }

    /**
     * Encodes the thumbnail at quality 90 first, then lets checkExifBytes shrink it; the counter
     * is reset so each thumbnail gets its own three recompressions. If the first encoding fails no
     * thumbnail is set.
     */
    private static void setCompressedThumbnail(ExifInterface exifInterface,
                                               Bitmap bitMapThumb) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        exifCompressCount = 0;
        if (!bitMapThumb.compress(Bitmap.CompressFormat.JPEG, PICTURE_QUALITY_90, out)) {
            Logger.w(TAG, "setCompressedThumbnail: thumb compress failed!");
            return;
        }
        Log thumbnail = Log.begin(TAG, "setCompressedThumbnail:Compressed Thumbnail");
        byte[] thumb = checkExifBytes(out.toByteArray(), bitMapThumb);
        thumbnail.end();
        exifInterface.setCompressedThumbnail(thumb);
    }

    /**
     * Fill the hnmnote info to exif.
     *
     * @param hwMnotes        The information captured, such as the capture mode
     * @param exifInterface   Exif
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("RCN_REDUNDANT_NULLCHECK_OF_NONNULL_VALUE")
    @SuppressWarnings("PMD.CyclomaticComplexity")
    public static void updateMakerNoteInfo(HwMnoteInfo hwMnotes,
                                          ExifInterface exifInterface) {
        // Does nothing on null input or when the maker-note helper class cannot be loaded; all
        // access goes through reflection, so this runs where that class is absent.
        if (hwMnotes == null || exifInterface == null) {
            return;
        }
        try {
            if (ExifUtil.isHnMnoteInterfaceAvailable()) {
                Class<?> className = Class.forName(
                        "com.hihonor.android.media.hnmnote.HnMnoteInterfaceEx");
                Object interfaceEx = className.newInstance();
                Method methodToReadHnMnote = className.getMethod("readHnMnote",
                        new Class[]{byte[].class});
                Method methodToSetTagValue = className.getMethod("setTagValue", new Class[]
                        {int.class, Object.class});
                Method methodToGetHnMnote = className.getMethod("getHnMnote");
                Field fieldCaptureMode = className.getField("HN_MNOTE_TAG_CAPTURE_MODE");
                Field fieldFrontCamera = className.getField("HN_MNOTE_TAG_FRONT_CAMERA");
                //Read HnMnote info from exif
                byte[] exifHnMnote = exifInterface.getHwMnote();
                // Existing maker-note bytes are loaded first so the helper object starts from the
                // exif's current note before the two tags below are set; empty or missing bytes
                // skip this step.
                if (exifHnMnote != null && exifHnMnote.length > 0) {
                    methodToReadHnMnote.invoke(interfaceEx, exifHnMnote);
                }
                //Insert value to HnMnoteInfo
                methodToSetTagValue.invoke(interfaceEx,
                        fieldCaptureMode.getInt(className), hwMnotes.getCaptureMode());
                methodToSetTagValue.invoke(interfaceEx,
                        fieldFrontCamera.getInt(className), hwMnotes.getIsFrontCamera());
                //Write HnMnote info to exif
                Object object = methodToGetHnMnote.invoke(interfaceEx);
                byte[] hnMnoteBuffer = null;
                // Only a byte[] result is written back as TAG_MAKER_NOTE; anything else leaves the
                // exif's maker note as it was.
                if (object instanceof byte[]) {
                    hnMnoteBuffer = (byte[]) object;
                }
                if (hnMnoteBuffer != null) {
                    exifInterface.setTag(
                            exifInterface.buildTag(ExifInterface.TAG_MAKER_NOTE, hnMnoteBuffer));
                }
            }
        } catch (ClassNotFoundException ex) {
            // Each reflection failure is logged and swallowed; because setTag is the last step, a
            // failure leaves the exif with its previous maker note.
            Logger.e(TAG, "ClassNotFoundException" + CameraUtil.getExceptionMessage(ex));
        } catch (NoSuchMethodException ex) {
            Logger.e(TAG, "NoSuchMethodException" + CameraUtil.getExceptionMessage(ex));
        } catch (IllegalAccessException ex) {
            Logger.e(TAG, "IllegalAccessException" + CameraUtil.getExceptionMessage(ex));
        } catch (InstantiationException ex) {
            Logger.e(TAG, "InstantiationException" + CameraUtil.getExceptionMessage(ex));
        } catch (NoSuchFieldException ex) {
            Logger.e(TAG, "NoSuchFieldException" + CameraUtil.getExceptionMessage(ex));
        } catch (InvocationTargetException ex) {
            Logger.e(TAG, "InvocationTargetException" + CameraUtil.getExceptionMessage(ex));
        }
    }

    /**
     * the class of exif information
     *
     */
    private static class ExifInfo {
        /**
         * Bundles the buffer, the description entry's value offset and the byte order for
         * handleImageDescription; the constructor overwrites these defaults.
         */
        private boolean isLittleEndian = false;
        private int offset = 0;
        private byte[] jpeg = null;

        ExifInfo(byte[] jpeg, int offset, boolean isLittleEndian) {
            this.jpeg = jpeg;
            this.offset = offset;
            this.isLittleEndian = isLittleEndian;
        }

        public byte[] getJpeg() {
            return jpeg;
        }

        public int getOffset() {
            return offset;
        }

        public boolean isLittleEndian() {
            return isLittleEndian;
        }
    }
}
