package com.hihonor.camera2.utils.exif;

import com.hihonor.camera.utils.Logger;

import java.io.IOException;

/**
 * The EXIF block of a JPEG in memory, and the rotation its orientation tag asks for.
 */
public class Exif extends ExifInterface {
    private static final String TAG = "Exif";

    private static final int ORIENTATION_ROTATE_180 = 3;

    private static final int ORIENTATION_ROTATE_90 = 6;

    private static final int ORIENTATION_ROTATE_270 = 8;

    /**
     * The EXIF of the JPEG; an empty one where the data holds none or cannot be read.
     */
    public static Exif getExif(byte[] jpegData) {
        Exif exif = new Exif();
        try {
            exif.readExif(jpegData);
        } catch (IOException e) {
            Logger.w(TAG, "Failed to read EXIF data: " + Logger.getExceptionMessage(e));
        }
        return exif;
    }

    /**
     * The clockwise rotation in degrees (0, 90, 180 or 270) that shows the picture upright.
     */
    public static int getOrientation(ExifInterface exif) {
        Long orientation = exif == null ? null : exif.getTagLongValue(TAG_ORIENTATION);
        if (orientation == null) {
            return 0;
        }
        switch (orientation.intValue()) {
            case ORIENTATION_ROTATE_90:
                return 90;
            case ORIENTATION_ROTATE_180:
                return 180;
            case ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    public static int getOrientation(byte[] jpegData) {
        if (jpegData == null) {
            return 0;
        }
        return getOrientation(getExif(jpegData));
    }
}
