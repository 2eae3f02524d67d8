/*
 * Round-trips EXIF data through ExifInterface and Exif using JPEG bytes built in memory. One test
 * writes tags, a maker note and a thumbnail into a JPEG that has no EXIF, then reads them back. It
 * also checks that rewriting gives the same bytes and measures what removing the thumbnail saves.
 * The other test builds a little-endian TIFF block by hand to check signed GPS degrees.
 */
package com.hihonor.camera2.utils.exif;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ExifInterfaceTest {
    /** SOI, an APP0 segment, a scan and EOI: a JPEG without EXIF. */
    private static final byte[] PLAIN_JPEG = {
        (byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 0, 4, 'J', 'F',
        (byte) 0xFF, (byte) 0xDA, 0, 2, 5, 6, 7, (byte) 0xFF, (byte) 0xD9
    };

    @Test
    public void writtenTagsThumbnailAndMakerNoteReadBack() throws Exception {
        ExifInterface exif = new ExifInterface();
        exif.readExif(PLAIN_JPEG);
        // Orientation value 6 is the EXIF code for a 90 degree rotation, which getOrientation
        // reports below.
        exif.setTagValue(ExifInterface.TAG_ORIENTATION, (short) 6);
        exif.setTagValue(ExifInterface.TAG_IMAGE_DESCRIPTION, "ipp");
        exif.setTagValue(ExifInterface.TAG_PIXEL_X_DIMENSION, 4000);
        exif.setTag(exif.buildTag(ExifInterface.TAG_MAKER_NOTE, new byte[] {1, 2, 3, 4, 5}));
        byte[] thumbnail = {(byte) 0xFF, (byte) 0xD8, 9, 9, (byte) 0xFF, (byte) 0xD9};
        exif.setCompressedThumbnail(thumbnail);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        exif.writeExif(PLAIN_JPEG, out);

        byte[] written = out.toByteArray();
        Exif read = Exif.getExif(written);
        assertEquals("ipp", read.getTagStringValue(ExifInterface.TAG_IMAGE_DESCRIPTION));
        assertEquals("4000", read.getTagStringValue(ExifInterface.TAG_PIXEL_X_DIMENSION));
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5}, read.getHwMnote());
        assertEquals(90, Exif.getOrientation(written));

        // the APP0 segment and the scan stay; writing again gives the same bytes
        ByteArrayOutputStream again = new ByteArrayOutputStream();
        read.writeExif(written, again);
        assertArrayEquals(written, again.toByteArray());

        read.removeCompressedThumbnail();
        ByteArrayOutputStream smaller = new ByteArrayOutputStream();
        read.writeExif(written, smaller);
        // Removing the thumbnail drops its bytes plus the thumbnail IFD: a 2-byte entry count, two
        // 12-byte entries and a 4-byte next-IFD offset.
        assertEquals(written.length - thumbnail.length - 2 - 2 * 12 - 4, smaller.size());
    }

    @Test
    public void littleEndianGpsGivesSignedDegrees() throws Exception {
        ByteBuffer tiff = ByteBuffer.allocate(200).order(ByteOrder.LITTLE_ENDIAN);
        // "II" marks little-endian and IFD0 starts at 8. With one entry IFD0 spans 2 + 12 + 4 = 18
        // bytes, so the GPS IFD that its 0x8825 LONG entry points to starts at 26.
        tiff.put((byte) 'I').put((byte) 'I').putShort((short) 42).putInt(8);
        // IFD0: one entry, the GPS pointer
        tiff.putShort((short) 1).putShort((short) 0x8825).putShort((short) 4).putInt(1).putInt(26).putInt(0);
        // GPS IFD at 26: latitude ref/value, longitude ref/value; values from 80
        tiff.position(26);
        // Four 12-byte entries give 26 + 2 + 48 + 4 = 80, where the rationals begin. Latitude
        // fills 80..103 and longitude 104..127, so 128 bytes are copied out.
        tiff.putShort((short) 4);
        tiff.putShort((short) 1).putShort((short) 2).putInt(2).put((byte) 'S').put((byte) 0).putShort((short) 0);
        tiff.putShort((short) 2).putShort((short) 5).putInt(3).putInt(80);
        tiff.putShort((short) 3).putShort((short) 2).putInt(2).put((byte) 'E').put((byte) 0).putShort((short) 0);
        tiff.putShort((short) 4).putShort((short) 5).putInt(3).putInt(104);
        tiff.putInt(0);
        tiff.position(80);
        // Latitude 30/1, 30/1, 0/1 is 30 + 30/60 = 30.5 degrees, made negative by the "S"
        // reference.
        tiff.putInt(30).putInt(1).putInt(30).putInt(1).putInt(0).putInt(1);
        // Longitude 120/1, 15/1, 36/1 is 120 + 15/60 + 36/3600 = 120.26 degrees, positive for "E".
        tiff.putInt(120).putInt(1).putInt(15).putInt(1).putInt(36).putInt(1);
        byte[] tiffBytes = new byte[128];
        tiff.position(0);
        tiff.get(tiffBytes);

        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        jpeg.write(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE1});
        // The APP1 length counts its own two bytes, the six-byte "Exif\0\0" header and the
        // 128-byte TIFF block.
        int length = 2 + 6 + tiffBytes.length;
        jpeg.write(length >> 8);
        jpeg.write(length & 0xFF);
        jpeg.write(new byte[] {'E', 'x', 'i', 'f', 0, 0});
        jpeg.write(tiffBytes);
        jpeg.write(new byte[] {(byte) 0xFF, (byte) 0xD9});

        double[] latLong = Exif.getExif(jpeg.toByteArray()).getLatLongAsDoubles();
        assertEquals(-30.5, latLong[0], 1e-9);
        assertEquals(120.26, latLong[1], 1e-9);
        assertNull(Exif.getExif(PLAIN_JPEG).getLatLongAsDoubles());
    }
}
