package com.hihonor.camera2.utils.exif;

/**
 * One EXIF entry: where it lives (its IFD), its tag number, its TIFF type and its value. The
 * value is a String for ASCII, a byte[] for BYTE and UNDEFINED, a long[] for the integer types
 * and a Rational[] for the rational types.
 */
public class ExifTag {
    static final short TYPE_BYTE = 1;
    static final short TYPE_ASCII = 2;
    static final short TYPE_SHORT = 3;
    static final short TYPE_LONG = 4;
    static final short TYPE_RATIONAL = 5;
    static final short TYPE_UNDEFINED = 7;
    static final short TYPE_SLONG = 9;
    static final short TYPE_SRATIONAL = 10;

    private final int ifd;

    private final int tagId;

    private final short type;

    private final Object value;

    ExifTag(int ifd, int tagId, short type, Object value) {
        this.ifd = ifd;
        this.tagId = tagId;
        this.type = type;
        this.value = value;
    }

    int getIfd() {
        return this.ifd;
    }

    int getTagId() {
        return this.tagId;
    }

    short getType() {
        return this.type;
    }

    Object getValue() {
        return this.value;
    }

    /**
     * The number of components the value has in the file.
     */
    int getComponentCount() {
        if (this.value instanceof String) {
            // ASCII values end with a NUL.
            return ((String) this.value).getBytes(java.nio.charset.StandardCharsets.US_ASCII).length + 1;
        }
        if (this.value instanceof byte[]) {
            return ((byte[]) this.value).length;
        }
        if (this.value instanceof long[]) {
            return ((long[]) this.value).length;
        }
        if (this.value instanceof Rational[]) {
            return ((Rational[]) this.value).length;
        }
        return 0;
    }

    static int componentSize(short type) {
        switch (type) {
            case TYPE_SHORT:
                return 2;
            case TYPE_LONG:
            case TYPE_SLONG:
                return 4;
            case TYPE_RATIONAL:
            case TYPE_SRATIONAL:
                return 8;
            default:
                return 1;
        }
    }
}
