/*
 * Builds minimal JPEG byte arrays holding a single orientation entry in either byte order and
 * checks the rotation in degrees read from them, including a value that maps to no rotation and a
 * JPEG with no metadata at all.
 */
package com.hihonor.camera2.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExifUtilTest {
    /** A JPEG whose only Exif entry is the orientation, in Intel (II) or Motorola (MM) byte order. */
    private static byte[] jpegWithOrientation(int value, boolean intel) {
        byte[] tiff = intel
                ? new byte[] {'I', 'I', 0x2a, 0, 8, 0, 0, 0, 1, 0, 0x12, 0x01, 3, 0, 1, 0, 0, 0, (byte) value, 0, 0, 0, 0, 0, 0, 0}
                : new byte[] {'M', 'M', 0, 0x2a, 0, 0, 0, 8, 0, 1, 0x01, 0x12, 0, 3, 0, 0, 0, 1, 0, (byte) value, 0, 0, 0, 0, 0, 0};
        // Four marker bytes, two length bytes, a six-byte identifier, the 26-byte TIFF body and
        // two closing bytes make 40 bytes in all.
        byte[] jpeg = new byte[4 + 2 + 6 + tiff.length + 2];
        // The length field counts itself, the identifier and the body, 2 + 6 + 26 = 34, so its
        // high byte stays zero and the count fits in the low byte.
        byte[] head = {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xe1, 0, (byte) (2 + 6 + tiff.length),
            'E', 'x', 'i', 'f', 0, 0};
        System.arraycopy(head, 0, jpeg, 0, head.length);
        System.arraycopy(tiff, 0, jpeg, head.length, tiff.length);
        // The two closing bytes go last, after the copied head and body.
        jpeg[jpeg.length - 2] = (byte) 0xff;
        jpeg[jpeg.length - 1] = (byte) 0xd9;
        return jpeg;
    }

    @Test
    public void theRotationOfAPictureIsReadFromItsExifInEitherByteOrder() {
        // Orientation values 6, 8 and 3 come back as 90, 270 and 180 degrees, in whichever byte
        // order they were written.
        assertEquals(90, ExifUtil.getOrientation(jpegWithOrientation(6, true)));
        assertEquals(270, ExifUtil.getOrientation(jpegWithOrientation(8, false)));
        assertEquals(180, ExifUtil.getOrientation(jpegWithOrientation(3, true)));
        // Value 2 is expected to give 0 degrees, the same as no rotation.
        assertEquals(0, ExifUtil.getOrientation(jpegWithOrientation(2, false)));
        // A four-byte file with no metadata segment also reads as 0 rather than failing.
        assertEquals(0, ExifUtil.getOrientation(new byte[] {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9}));
    }
}
