/*
 * Holds tags in a TreeMap keyed by IFD and tag number, plus an optional thumbnail JPEG; reading
 * fills this state and writing serialises it. readExif walks JPEG segments to the first APP1 with
 * the Exif header, and parseTiff and parseIfd read IFD0, the Exif, GPS and interoperability IFDs
 * it points to, and IFD1 with the thumbnail. writeExif builds a fresh big-endian TIFF through
 * buildTiff, puts it in a new APP1 right after SOI, then copies the other segments and data,
 * dropping any old Exif APP1. Pointer and thumbnail entries read from their expected IFDs are not
 * kept as tags; buildTiff computes them afresh.
 */
package com.hihonor.camera2.utils.exif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Reads the EXIF block of a JPEG, lets its tags and thumbnail be changed, and writes a JPEG with
 * the changed block. A tag is named by an int that holds its IFD and its tag number.
 */
public class ExifInterface {
    /**
     * Indexes that form the upper 16 bits of a tag key; they are never written to the file.
     */
    static final int IFD_0 = 0;
    static final int IFD_1 = 1;
    static final int IFD_EXIF = 2;
    static final int IFD_GPS = 3;
    static final int IFD_INTEROPERABILITY = 4;

    /**
     * For example TAG_ORIENTATION is 0x00000112 and TAG_MAKER_NOTE is 0x0002927C.
     */
    public static final int TAG_IMAGE_DESCRIPTION = defineTag(IFD_0, 0x010E);
    public static final int TAG_ORIENTATION = defineTag(IFD_0, 0x0112);
    public static final int TAG_MAKER_NOTE = defineTag(IFD_EXIF, 0x927C);
    public static final int TAG_PIXEL_X_DIMENSION = defineTag(IFD_EXIF, 0xA002);
    public static final int TAG_PIXEL_Y_DIMENSION = defineTag(IFD_EXIF, 0xA003);

    private static final int TAG_GPS_LATITUDE_REF = defineTag(IFD_GPS, 0x0001);
    private static final int TAG_GPS_LATITUDE = defineTag(IFD_GPS, 0x0002);
    private static final int TAG_GPS_LONGITUDE_REF = defineTag(IFD_GPS, 0x0003);
    private static final int TAG_GPS_LONGITUDE = defineTag(IFD_GPS, 0x0004);

    /**
     * parseIfd follows or reads these entries instead of storing them, and buildTiff writes fresh
     * ones.
     */
    private static final int POINTER_EXIF_IFD = 0x8769;
    private static final int POINTER_GPS_IFD = 0x8825;
    private static final int POINTER_INTEROPERABILITY_IFD = 0xA005;
    private static final int THUMBNAIL_OFFSET = 0x0201;
    private static final int THUMBNAIL_LENGTH = 0x0202;

    private static final int MARKER_PREFIX = 0xFF;
    private static final int MARKER_SOI = 0xD8;
    private static final int MARKER_SOS = 0xDA;
    private static final int MARKER_EOI = 0xD9;
    private static final int MARKER_APP1 = 0xE1;
    private static final byte[] EXIF_HEADER = {'E', 'x', 'i', 'f', 0, 0};
    private static final int TIFF_HEADER_SIZE = 8;
    private static final int IFD_ENTRY_SIZE = 12;
    /**
     * The length field counts itself, so the whole Exif APP1 payload plus those two bytes must fit
     * in 65535.
     */
    private static final int MAX_SEGMENT_LENGTH = 0xFFFF;
    private static final int THUMBNAIL_QUALITY = 90;

    /**
     * Sorted by key, so tagsOf lists each IFD's tags in tag-number order; a second tag with the
     * same IFD and number replaces the first.
     */
    private final Map<Integer, ExifTag> tags = new TreeMap<>();

    private byte[] thumbnail;

    /**
     * tagId must fit in 16 bits; IFD_GPS and 0x0002 give 0x00030002, which buildTag splits back
     * with >>> 16 and & 0xFFFF.
     */
    private static int defineTag(int ifd, int tagId) {
        return (ifd << 16) | tagId;
    }

    public void readExif(String path) throws IOException {
        readExif(Files.readAllBytes(Paths.get(path)));
    }

    /**
     * Takes the tags and thumbnail of the JPEG's EXIF block, in place of those held so far. A
     * JPEG without EXIF leaves nothing held.
     */
    public void readExif(byte[] jpeg) throws IOException {
        // Cleared before any check, so a read that throws never mixes in an earlier JPEG's tags,
        // though it may keep those parsed before the error.
        this.tags.clear();
        this.thumbnail = null;
        if (jpeg == null || jpeg.length < 4 || (jpeg[0] & 0xFF) != MARKER_PREFIX || (jpeg[1] & 0xFF) != MARKER_SOI) {
            throw new IOException("Not a JPEG");
        }
        // Each segment is FF, a marker and a big-endian length that counts its own two bytes but
        // not the marker; FF E1 00 10 at pos 2 spans 18 bytes, so the next marker is read at 20.
        int pos = 2;
        while (pos + 4 <= jpeg.length) {
            if ((jpeg[pos] & 0xFF) != MARKER_PREFIX) {
                throw new IOException("Bad JPEG segment");
            }
            int marker = jpeg[pos + 1] & 0xFF;
            // FF FF is fill before a marker, so the scan moves one byte and tries again.
            if (marker == MARKER_PREFIX) {
                pos++;
                continue;
            }
            // Entropy-coded data follows SOS and has no segment structure, so an Exif block placed
            // after it is never found.
            if (marker == MARKER_SOS || marker == MARKER_EOI) {
                return;
            }
            int length = ((jpeg[pos + 2] & 0xFF) << 8) | (jpeg[pos + 3] & 0xFF);
            if (length < 2 || pos + 2 + length > jpeg.length) {
                throw new IOException("Bad JPEG segment length");
            }
            // Only the first APP1 with the Exif header is parsed; other APP1 segments are skipped.
            if (marker == MARKER_APP1 && isExifSegment(jpeg, pos + 4, length - 2)) {
                // Sliced so TIFF offsets, which count from the byte-order mark, index the buffer
                // directly.
                parseTiff(ByteBuffer.wrap(jpeg, pos + 4 + EXIF_HEADER.length, length - 2 - EXIF_HEADER.length).slice());
                return;
            }
            pos += 2 + length;
        }
    }

    /**
     * Writes the JPEG with the EXIF block held here in place of its own.
     */
    public OutputStream writeExif(byte[] jpeg, OutputStream out) throws IOException {
        if (jpeg == null || jpeg.length < 2 || (jpeg[0] & 0xFF) != MARKER_PREFIX || (jpeg[1] & 0xFF) != MARKER_SOI) {
            throw new IOException("Not a JPEG");
        }
        // The TIFF is built first so its size is known before the length field; the 2 in
        // segmentLength counts the length bytes.
        byte[] tiff = buildTiff();
        int segmentLength = 2 + EXIF_HEADER.length + tiff.length;
        if (segmentLength > MAX_SEGMENT_LENGTH) {
            throw new IOException("EXIF block too large: " + segmentLength);
        }
        // The new Exif APP1 comes straight after SOI, ahead of all of the input's own segments.
        out.write(MARKER_PREFIX);
        out.write(MARKER_SOI);
        out.write(MARKER_PREFIX);
        out.write(MARKER_APP1);
        out.write((segmentLength >> 8) & 0xFF);
        out.write(segmentLength & 0xFF);
        out.write(EXIF_HEADER);
        out.write(tiff);
        int pos = 2;
        // A non-FF byte, a bad length or too few bytes ends the loop rather than throwing;
        // everything from that point is copied after the loop.
        while (pos + 4 <= jpeg.length && (jpeg[pos] & 0xFF) == MARKER_PREFIX) {
            int marker = jpeg[pos + 1] & 0xFF;
            if (marker == MARKER_SOS || marker == MARKER_EOI) {
                break;
            }
            int length = ((jpeg[pos + 2] & 0xFF) << 8) | (jpeg[pos + 3] & 0xFF);
            if (length < 2 || pos + 2 + length > jpeg.length) {
                break;
            }
            if (!(marker == MARKER_APP1 && isExifSegment(jpeg, pos + 4, length - 2))) {
                out.write(jpeg, pos, 2 + length);
            }
            pos += 2 + length;
        }
        // Copies SOS, the scan data and EOI, or the unparsed remainder where the loop stopped
        // early.
        out.write(jpeg, pos, jpeg.length - pos);
        out.flush();
        return out;
    }

    /**
     * The bitmap is encoded as a JPEG at THUMBNAIL_QUALITY, and that JPEG then receives this
     * object's Exif block.
     */
    public OutputStream writeExif(Bitmap bitmap, OutputStream out) throws IOException {
        return writeExif(compress(bitmap), out);
    }

    /**
     * Creates or truncates the file; the stream is closed even when writing throws.
     */
    public void writeExif(Bitmap bitmap, String path) throws IOException {
        byte[] jpeg = compress(bitmap);
        try (OutputStream out = new FileOutputStream(path)) {
            writeExif(jpeg, out);
        }
    }

    public void removeCompressedThumbnail() {
        this.thumbnail = null;
    }

    public boolean setCompressedThumbnail(byte[] jpegThumbnail) {
        // Keeps a copy so later changes to the caller's array do not reach the written block; null
        // removes the thumbnail.
        this.thumbnail = jpegThumbnail == null ? null : jpegThumbnail.clone();
        return true;
    }

    /**
     * False where the bitmap is null or compression fails, and the earlier thumbnail is then left
     * in place.
     */
    public boolean setCompressedThumbnail(Bitmap bitmap) {
        try {
            return setCompressedThumbnail(compress(bitmap));
        } catch (IOException e) {
            return false;
        }
    }

    public Bitmap getThumbnailBitmap() {
        if (this.thumbnail == null) {
            return null;
        }
        return BitmapFactory.decodeByteArray(this.thumbnail, 0, this.thumbnail.length);
    }

    /**
     * Byte arrays are read as ASCII; for numbers and rationals only the first component counts, so
     * long[] {6} gives "6".
     */
    public String getTagStringValue(int tag) {
        ExifTag exifTag = this.tags.get(tag);
        if (exifTag == null) {
            return null;
        }
        Object value = exifTag.getValue();
        if (value instanceof String) {
            return (String) value;
        }
        if (value instanceof byte[]) {
            return new String((byte[]) value, StandardCharsets.US_ASCII);
        }
        if (value instanceof long[] && ((long[]) value).length > 0) {
            return String.valueOf(((long[]) value)[0]);
        }
        if (value instanceof Rational[] && ((Rational[]) value).length > 0) {
            return ((Rational[]) value)[0].toString();
        }
        return null;
    }

    /**
     * Only long[] values, as read for SHORT, LONG and SLONG, give a number: their first component.
     */
    Long getTagLongValue(int tag) {
        ExifTag exifTag = this.tags.get(tag);
        if (exifTag != null && exifTag.getValue() instanceof long[] && ((long[]) exifTag.getValue()).length > 0) {
            return ((long[]) exifTag.getValue())[0];
        }
        return null;
    }

    /**
     * Sets a tag this class names; the value must suit the tag's type.
     */
    public boolean setTagValue(int tag, Object value) {
        // Fails where convert rejects the value for the tag's type, such as a String for
        // TAG_ORIENTATION; on success any tag with the same key is replaced.
        ExifTag exifTag = buildTag(tag, value);
        if (exifTag == null) {
            return false;
        }
        setTag(exifTag);
        return true;
    }

    /**
     * A key typeOf does not list is built as TYPE_LONG; the IFD and tag number come from the key's
     * two halves.
     */
    public ExifTag buildTag(int tag, Object value) {
        short type = typeOf(tag);
        Object converted = convert(type, value);
        if (converted == null) {
            return null;
        }
        return new ExifTag(tag >>> 16, tag & 0xFFFF, type, converted);
    }

    public ExifTag setTag(ExifTag tag) {
        if (tag == null) {
            return null;
        }
        return this.tags.put(defineTag(tag.getIfd(), tag.getTagId()), tag);
    }

    /**
     * The maker note, which holds the device's own capture information; null without one.
     */
    public byte[] getHwMnote() {
        ExifTag makerNote = this.tags.get(TAG_MAKER_NOTE);
        // The held array itself is returned, so changing it changes the tag.
        return makerNote != null && makerNote.getValue() instanceof byte[] ? (byte[]) makerNote.getValue() : null;
    }

    /**
     * Latitude and longitude in degrees (south and west negative); null without GPS tags.
     */
    public double[] getLatLongAsDoubles() {
        // Each coordinate needs both its value tag and its reference tag.
        Double latitude = toDegrees(this.tags.get(TAG_GPS_LATITUDE), getTagStringValue(TAG_GPS_LATITUDE_REF));
        Double longitude = toDegrees(this.tags.get(TAG_GPS_LONGITUDE), getTagStringValue(TAG_GPS_LONGITUDE_REF));
        if (latitude == null || longitude == null) {
            return null;
        }
        return new double[] {latitude, longitude};
    }

    /**
     * Degrees plus minutes over 60 plus seconds over 3600: parts worth 39, 54 and 27 give 39.9075,
     * negated where ref starts with S or W. A zero denominator gives null instead of an infinite
     * value.
     */
    private static Double toDegrees(ExifTag tag, String ref) {
        if (tag == null || !(tag.getValue() instanceof Rational[]) || ((Rational[]) tag.getValue()).length < 3 || ref == null) {
            return null;
        }
        Rational[] dms = (Rational[]) tag.getValue();
        for (Rational part : dms) {
            if (part.getDenominator() == 0) {
                return null;
            }
        }
        double degrees = dms[0].toDouble() + dms[1].toDouble() / 60.0 + dms[2].toDouble() / 3600.0;
        return ref.startsWith("S") || ref.startsWith("W") ? -degrees : degrees;
    }

    /**
     * Any key not listed here, the pixel dimension tags included, falls to TYPE_LONG.
     */
    private static short typeOf(int tag) {
        if (tag == TAG_IMAGE_DESCRIPTION) {
            return ExifTag.TYPE_ASCII;
        }
        if (tag == TAG_ORIENTATION) {
            return ExifTag.TYPE_SHORT;
        }
        if (tag == TAG_MAKER_NOTE) {
            return ExifTag.TYPE_UNDEFINED;
        }
        return ExifTag.TYPE_LONG;
    }

    /**
     * A Number becomes a one-element long[]; arrays are copied so the caller cannot change a
     * stored tag later; any other value gives null, which makes setTagValue answer false.
     */
    private static Object convert(short type, Object value) {
        if (value == null) {
            return null;
        }
        switch (type) {
            case ExifTag.TYPE_ASCII:
                return value instanceof String ? value : null;
            case ExifTag.TYPE_UNDEFINED:
                return value instanceof byte[] ? ((byte[]) value).clone() : null;
            default:
                if (value instanceof Number) {
                    return new long[] {((Number) value).longValue()};
                }
                if (value instanceof long[]) {
                    return ((long[]) value).clone();
                }
                if (value instanceof int[]) {
                    int[] ints = (int[]) value;
                    long[] longs = new long[ints.length];
                    for (int i = 0; i < ints.length; i++) {
                        longs[i] = ints[i];
                    }
                    return longs;
                }
                return null;
        }
    }

    private static boolean isExifSegment(byte[] data, int offset, int length) {
        if (length < EXIF_HEADER.length) {
            return false;
        }
        for (int i = 0; i < EXIF_HEADER.length; i++) {
            if (data[offset + i] != EXIF_HEADER[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Every Bitmap written here, as main image or thumbnail, is encoded as JPEG at quality 90.
     */
    private static byte[] compress(Bitmap bitmap) throws IOException {
        if (bitmap == null) {
            throw new IOException("No bitmap");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!bitmap.compress(Bitmap.CompressFormat.JPEG, THUMBNAIL_QUALITY, out)) {
            throw new IOException("Bitmap compress failed");
        }
        return out.toByteArray();
    }

    // ------------------------------------------------------------------------------ reading

    private void parseTiff(ByteBuffer tiff) throws IOException {
        // The header is two byte-order bytes, a 16-bit marker this code does not read, and IFD0's
        // 32-bit offset.
        if (tiff.remaining() < TIFF_HEADER_SIZE) {
            throw new IOException("Short TIFF header");
        }
        // Read before the order is set, which works because each mark is the same byte twice; the
        // order chosen governs every later getShort and getInt.
        short byteOrder = tiff.getShort(0);
        if (byteOrder == 0x4949) {
            tiff.order(ByteOrder.LITTLE_ENDIAN);
        } else if (byteOrder == 0x4D4D) {
            tiff.order(ByteOrder.BIG_ENDIAN);
        } else {
            throw new IOException("Bad TIFF byte order");
        }
        // IFD0 answers its next-IFD offset, which locates IFD1 and the thumbnail; IFD1's own next
        // offset is ignored.
        int ifd1Offset = parseIfd(tiff, (int) (tiff.getInt(4) & 0xFFFFFFFFL), IFD_0);
        if (ifd1Offset > 0) {
            parseIfd(tiff, ifd1Offset, IFD_1);
        }
    }

    /**
     * Parses one IFD and those it points to; answers the offset of the next IFD (0 for none).
     */
    private int parseIfd(ByteBuffer tiff, int offset, int ifd) throws IOException {
        // A bad offset loses this IFD and leaves the rest; each pointer is followed only from its
        // own parent IFD, so the recursion cannot loop.
        if (offset < TIFF_HEADER_SIZE || offset + 2 > tiff.limit()) {
            return 0;
        }
        int count = tiff.getShort(offset) & 0xFFFF;
        // Held locally and applied after the loop, since either entry may come first.
        int thumbnailOffset = -1;
        int thumbnailLength = -1;
        for (int i = 0; i < count; i++) {
            // Each 12-byte entry holds tag, type, component count, then either the value itself or
            // its offset.
            int entry = offset + 2 + i * IFD_ENTRY_SIZE;
            if (entry + IFD_ENTRY_SIZE > tiff.limit()) {
                throw new IOException("Truncated IFD");
            }
            int tagId = tiff.getShort(entry) & 0xFFFF;
            short type = tiff.getShort(entry + 2);
            int components = tiff.getInt(entry + 4);
            // Computed in long so a huge component count cannot overflow; a value of four bytes or
            // less sits inline at entry + 8, a longer one at the offset stored there.
            long size = (long) ExifTag.componentSize(type) * components;
            int valueOffset = size <= 4 ? entry + 8 : tiff.getInt(entry + 8);
            // An entry whose data would fall outside the TIFF, or with a negative count or offset,
            // is skipped, not fatal.
            if (components < 0 || valueOffset < 0 || valueOffset + size > tiff.limit()) {
                continue;
            }
            // The target IFD's own next-IFD offset is discarded.
            if (tagId == POINTER_EXIF_IFD && ifd == IFD_0) {
                parseIfd(tiff, tiff.getInt(valueOffset), IFD_EXIF);
            } else if (tagId == POINTER_GPS_IFD && ifd == IFD_0) {
                parseIfd(tiff, tiff.getInt(valueOffset), IFD_GPS);
            } else if (tagId == POINTER_INTEROPERABILITY_IFD && ifd == IFD_EXIF) {
                parseIfd(tiff, tiff.getInt(valueOffset), IFD_INTEROPERABILITY);
            } else if (ifd == IFD_1 && tagId == THUMBNAIL_OFFSET) {
                thumbnailOffset = (int) readInteger(tiff, type, valueOffset);
            } else if (ifd == IFD_1 && tagId == THUMBNAIL_LENGTH) {
                thumbnailLength = (int) readInteger(tiff, type, valueOffset);
            } else {
                Object value = readValue(tiff, type, components, valueOffset);
                if (value != null) {
                    this.tags.put(defineTag(ifd, tagId), new ExifTag(ifd, tagId, type, value));
                }
            }
        }
        // Kept only when both entries held positive values and the bytes fit inside the TIFF.
        if (thumbnailOffset > 0 && thumbnailLength > 0 && thumbnailOffset + thumbnailLength <= tiff.limit()) {
            this.thumbnail = new byte[thumbnailLength];
            ByteBuffer source = tiff.duplicate();
            source.position(thumbnailOffset);
            source.get(this.thumbnail);
        }
        // The four bytes after the last entry hold the next IFD's offset; 0 where the IFD is cut
        // short.
        int next = offset + 2 + count * IFD_ENTRY_SIZE;
        return next + 4 <= tiff.limit() ? tiff.getInt(next) : 0;
    }

    private static long readInteger(ByteBuffer tiff, short type, int offset) {
        // SHORT is masked to 0..65535 and other types are read as unsigned 32-bit.
        return type == ExifTag.TYPE_SHORT ? tiff.getShort(offset) & 0xFFFF : tiff.getInt(offset) & 0xFFFFFFFFL;
    }

    private static Object readValue(ByteBuffer tiff, short type, int components, int offset) {
        switch (type) {
            case ExifTag.TYPE_ASCII: {
                // Cut at the first NUL: "Camera" plus NUL with count 7 gives "Camera"; text
                // without a NUL keeps all its bytes.
                byte[] bytes = new byte[components];
                for (int i = 0; i < components; i++) {
                    bytes[i] = tiff.get(offset + i);
                }
                int end = 0;
                while (end < bytes.length && bytes[end] != 0) {
                    end++;
                }
                return new String(bytes, 0, end, StandardCharsets.US_ASCII);
            }
            case ExifTag.TYPE_BYTE:
            case ExifTag.TYPE_UNDEFINED: {
                byte[] bytes = new byte[components];
                for (int i = 0; i < components; i++) {
                    bytes[i] = tiff.get(offset + i);
                }
                return bytes;
            }
            case ExifTag.TYPE_SHORT:
            case ExifTag.TYPE_LONG:
            case ExifTag.TYPE_SLONG: {
                long[] values = new long[components];
                for (int i = 0; i < components; i++) {
                    int at = offset + i * ExifTag.componentSize(type);
                    // SLONG keeps its sign from getInt; SHORT and LONG go through readInteger
                    // unsigned.
                    values[i] = type == ExifTag.TYPE_SLONG ? tiff.getInt(at) : readInteger(tiff, type, at);
                }
                return values;
            }
            case ExifTag.TYPE_RATIONAL:
            case ExifTag.TYPE_SRATIONAL: {
                Rational[] values = new Rational[components];
                for (int i = 0; i < components; i++) {
                    int at = offset + i * 8;
                    // Each rational is 8 bytes, numerator then denominator, read signed for
                    // SRATIONAL and unsigned for RATIONAL.
                    long numerator = type == ExifTag.TYPE_SRATIONAL ? tiff.getInt(at) : tiff.getInt(at) & 0xFFFFFFFFL;
                    long denominator = type == ExifTag.TYPE_SRATIONAL ? tiff.getInt(at + 4)
                            : tiff.getInt(at + 4) & 0xFFFFFFFFL;
                    values[i] = new Rational(numerator, denominator);
                }
                return values;
            }
            default:
                return null;
        }
    }

    // ------------------------------------------------------------------------------ writing

    private byte[] buildTiff() {
        // File order is header, IFD0, Exif, GPS, interoperability, IFD1, then thumbnail bytes,
        // each IFD followed by its own out-of-line data. All sizes are known before any entry is
        // written, so every offset is fixed up front. An Exif IFD is written for interoperability
        // tags alone, since only it points to them.
        List<ExifTag> ifd0 = tagsOf(IFD_0);
        List<ExifTag> exif = tagsOf(IFD_EXIF);
        List<ExifTag> gps = tagsOf(IFD_GPS);
        List<ExifTag> interop = tagsOf(IFD_INTEROPERABILITY);
        List<ExifTag> ifd1 = tagsOf(IFD_1);
        boolean hasThumbnail = this.thumbnail != null && this.thumbnail.length > 0;
        boolean hasInterop = !interop.isEmpty();
        boolean hasExif = !exif.isEmpty() || hasInterop;
        boolean hasGps = !gps.isEmpty();

        // The extra entries are the pointers added below: up to two in IFD0, one in Exif, and
        // offset and length in IFD1. IFD1 exists only with a thumbnail, so IFD1 tags without one
        // are dropped.
        int ifd0Size = ifdSize(ifd0, (hasExif ? 1 : 0) + (hasGps ? 1 : 0));
        int exifSize = hasExif ? ifdSize(exif, hasInterop ? 1 : 0) : 0;
        int gpsSize = hasGps ? ifdSize(gps, 0) : 0;
        int interopSize = hasInterop ? ifdSize(interop, 0) : 0;
        int ifd1Size = hasThumbnail ? ifdSize(ifd1, 2) : 0;
        int ifd0Offset = TIFF_HEADER_SIZE;
        int exifOffset = ifd0Offset + ifd0Size;
        int gpsOffset = exifOffset + exifSize;
        int interopOffset = gpsOffset + gpsSize;
        int ifd1Offset = interopOffset + interopSize;
        int thumbnailOffset = ifd1Offset + ifd1Size;
        // IFD0 with only one SHORT orientation tag is 2 + 12 + 4 = 18 bytes, so total is 8 + 18 =
        // 26.
        int total = thumbnailOffset + (hasThumbnail ? this.thumbnail.length : 0);

        ByteBuffer out = ByteBuffer.allocate(total).order(ByteOrder.BIG_ENDIAN);
        // Always written big-endian, MM then 42 then IFD0 at offset 8, whatever order the source
        // JPEG used.
        out.putShort((short) 0x4D4D).putShort((short) 0x002A).putInt(ifd0Offset);
        List<ExifTag> ifd0Entries = new ArrayList<>(ifd0);
        if (hasExif) {
            ifd0Entries.add(new ExifTag(IFD_0, POINTER_EXIF_IFD, ExifTag.TYPE_LONG, new long[] {exifOffset}));
        }
        if (hasGps) {
            ifd0Entries.add(new ExifTag(IFD_0, POINTER_GPS_IFD, ExifTag.TYPE_LONG, new long[] {gpsOffset}));
        }
        // IFD0 links to IFD1 only when a thumbnail is written; 0 ends the chain.
        writeIfd(out, ifd0Offset, ifd0Entries, hasThumbnail ? ifd1Offset : 0);
        if (hasExif) {
            List<ExifTag> exifEntries = new ArrayList<>(exif);
            if (hasInterop) {
                exifEntries.add(new ExifTag(IFD_EXIF, POINTER_INTEROPERABILITY_IFD, ExifTag.TYPE_LONG,
                        new long[] {interopOffset}));
            }
            writeIfd(out, exifOffset, exifEntries, 0);
        }
        if (hasGps) {
            writeIfd(out, gpsOffset, gps, 0);
        }
        if (hasInterop) {
            writeIfd(out, interopOffset, interop, 0);
        }
        if (hasThumbnail) {
            List<ExifTag> ifd1Entries = new ArrayList<>(ifd1);
            ifd1Entries.add(new ExifTag(IFD_1, THUMBNAIL_OFFSET, ExifTag.TYPE_LONG, new long[] {thumbnailOffset}));
            ifd1Entries.add(new ExifTag(IFD_1, THUMBNAIL_LENGTH, ExifTag.TYPE_LONG,
                    new long[] {this.thumbnail.length}));
            writeIfd(out, ifd1Offset, ifd1Entries, 0);
            // The thumbnail goes last, at the offset recorded in the THUMBNAIL_OFFSET entry.
            out.position(thumbnailOffset);
            out.put(this.thumbnail);
        }
        return out.array();
    }

    private List<ExifTag> tagsOf(int ifd) {
        List<ExifTag> result = new ArrayList<>();
        for (ExifTag tag : this.tags.values()) {
            if (tag.getIfd() == ifd) {
                result.add(tag);
            }
        }
        return result;
    }

    private static int ifdSize(List<ExifTag> entries, int extraEntries) {
        // 2 bytes of count, 12 per entry, 4 for the next offset, plus each value longer than four
        // bytes; 3 entries, one of them 20 bytes of data, give 2 + 36 + 4 + 20 = 62.
        int size = 2 + (entries.size() + extraEntries) * IFD_ENTRY_SIZE + 4;
        for (ExifTag tag : entries) {
            size += dataSize(tag);
        }
        return size;
    }

    private static int dataSize(ExifTag tag) {
        int size = ExifTag.componentSize(tag.getType()) * tag.getComponentCount();
        // Values of up to four bytes sit in the entry; longer ones after the IFD, at even offsets.
        return size <= 4 ? 0 : size + (size & 1);
    }

    private static void writeIfd(ByteBuffer out, int offset, List<ExifTag> entries, int nextIfdOffset) {
        // TIFF wants entries in ascending tag order; sorting also slots the added pointers among
        // the rest, and it reorders the caller's list.
        entries.sort((a, b) -> Integer.compare(a.getTagId(), b.getTagId()));
        out.position(offset);
        out.putShort((short) entries.size());
        // Out-of-line data starts after the next-IFD offset and each value is padded to even
        // length, as dataSize counts, so the layout matches ifdSize.
        int dataOffset = offset + 2 + entries.size() * IFD_ENTRY_SIZE + 4;
        for (int i = 0; i < entries.size(); i++) {
            ExifTag tag = entries.get(i);
            int entry = offset + 2 + i * IFD_ENTRY_SIZE;
            out.putShort(entry, (short) tag.getTagId());
            out.putShort(entry + 2, tag.getType());
            out.putInt(entry + 4, tag.getComponentCount());
            int size = ExifTag.componentSize(tag.getType()) * tag.getComponentCount();
            int valueAt = entry + 8;
            // A value of four bytes or less goes into the entry's value field itself,
            // left-aligned.
            if (size > 4) {
                out.putInt(entry + 8, dataOffset);
                valueAt = dataOffset;
                dataOffset += size + (size & 1);
            }
            writeValue(out, valueAt, tag);
        }
        out.putInt(offset + 2 + entries.size() * IFD_ENTRY_SIZE, nextIfdOffset);
    }

    private static void writeValue(ByteBuffer out, int at, ExifTag tag) {
        Object value = tag.getValue();
        if (value instanceof String) {
            byte[] bytes = ((String) value).getBytes(StandardCharsets.US_ASCII);
            for (int i = 0; i < bytes.length; i++) {
                out.put(at + i, bytes[i]);
            }
            // The NUL after the text is written too, so a string's reserved space must count that
            // byte.
            out.put(at + bytes.length, (byte) 0);
        } else if (value instanceof byte[]) {
            byte[] bytes = (byte[]) value;
            for (int i = 0; i < bytes.length; i++) {
                out.put(at + i, bytes[i]);
            }
        } else if (value instanceof long[]) {
            long[] values = (long[]) value;
            for (int i = 0; i < values.length; i++) {
                if (tag.getType() == ExifTag.TYPE_SHORT) {
                    // SHORT values are cut to 16 bits, others to 32; LONG values above 2^31 - 1
                    // keep their unsigned bits.
                    out.putShort(at + i * 2, (short) values[i]);
                } else {
                    out.putInt(at + i * 4, (int) values[i]);
                }
            }
        } else if (value instanceof Rational[]) {
            Rational[] values = (Rational[]) value;
            for (int i = 0; i < values.length; i++) {
                // Each half is written as its low 32 bits, in the layout readValue reads back.
                out.putInt(at + i * 8, (int) values[i].getNumerator());
                out.putInt(at + i * 8 + 4, (int) values[i].getDenominator());
            }
        }
    }
}
