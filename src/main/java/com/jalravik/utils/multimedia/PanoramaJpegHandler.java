/*
 * Writes EXIF metadata into an existing JPEG file through ExifInterface: capture time, device
 * model, orientation, GPS position and, optionally, a vendor maker-note. setExifData opens the
 * file and sets each attribute in memory. addHwMnoteInfo rewrites the maker-note through a
 * platform class found by reflection, and one saveAttributes call persists everything. The
 * coordinate helpers split a signed decimal degree into an unsigned degrees/minutes/seconds
 * rational string plus a hemisphere letter.
 */
package com.jalravik.utils.multimedia;

import android.location.Location;
import android.media.ExifInterface;
import android.os.Build;
import android.text.format.DateFormat;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.ExifUtil;
import com.hihonor.camera2.utils.hwmnote.HwMnoteInfo;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Helper class for operating jpeg.
 * <br>
 *
 */
public class PanoramaJpegHandler {
    /**
     * Character encoding of the maker note.
     */
    public static final String CHARACTER_ENCODING = "ISO-8859-1";
    /**
     * Rotation_0.
     */
    public static final int ROTATION_NORMAL = 0;
    /**
     * Rotation_90.
     */
    public static final int ROTATION_90 = 90;
    /**
     * Rotation_180.
     */
    public static final int ROTATION_180 = 180;
    /**
     * Rotation_270.
     */
    public static final int ROTATION_270 = 270;

    /**
     * TAG_HWMAKERNOTE.
     */
    public static final String TAG_HWMAKERNOTE = "HwMakerNote";

    /**
     * Factor turning fractional degrees into minutes; the seconds step multiplies by a literal 60
     * instead.
     */
    private static final int TIMER_MULTIPLIER = 60;
    private static final String TAG = "PanoramaJpegHandler";

    private PanoramaJpegHandler() {
    }

    /**
     * Loads the platform maker-note helper by reflection and feeds it the file's current
     * maker-note. It overrides the capture-mode and front-camera tags from info and writes the
     * result back into exifInterface, in memory only. Reflection and encoding failures are logged
     * and leave the attribute unchanged; null arguments do nothing.
     */
    private static void addHwMnoteInfo(HwMnoteInfo info, ExifInterface exifInterface) {
        if (info != null && exifInterface != null) {
            try {
                if (!ExifUtil.isHnMnoteInterfaceAvailable()) {
                    return;
                }
                Class<?> clz = Class.forName("com.hihonor.android.media.hnmnote.HnMnoteInterfaceEx");
                Object hnMnoteInterfaceExObj = clz.newInstance();
                Method readHnMnoteMethod = clz.getMethod("readHnMnote", byte[].class);
                Field captureModeField = clz.getField("HN_MNOTE_TAG_CAPTURE_MODE");
                Field isFrontCameraField = clz.getField("HN_MNOTE_TAG_FRONT_CAMERA");
                String makerNote = exifInterface.getAttribute(TAG_HWMAKERNOTE);
                if (makerNote != null) {
                    // ISO-8859-1 maps each byte 0-255 to exactly one char and back, so the binary
                    // maker-note survives the trip through a String.
                    byte[] makerNoteBytes = makerNote.getBytes(CHARACTER_ENCODING);
                    readHnMnoteMethod.invoke(hnMnoteInterfaceExObj, new Object[]{makerNoteBytes});
                }

                Method setTagValueMethod = clz.getMethod("setTagValue", int.class, Object.class);
                setTagValueMethod.invoke(hnMnoteInterfaceExObj, captureModeField.getInt(clz),
                        info.getCaptureMode());
                setTagValueMethod.invoke(hnMnoteInterfaceExObj, isFrontCameraField.getInt(clz),
                        info.getIsFrontCamera());
                Method getHnMnoteMethod = clz.getMethod("getHnMnote");
                byte[] bytes = (byte[]) getHnMnoteMethod.invoke(hnMnoteInterfaceExObj);
                // A null result from the helper leaves the existing maker-note as it was.
                if (bytes == null) {
                    return;
                }
                String value = new String(bytes, CHARACTER_ENCODING);
                exifInterface.setAttribute(TAG_HWMAKERNOTE, value);
                return;
            } catch (ClassNotFoundException ex) {
                Logger.e(TAG, "ClassNotFoundException" + CameraUtil.getExceptionMessage(ex));
            } catch (NoSuchMethodException ex) {
                Logger.e(TAG, "NoSuchMethodException" + CameraUtil.getExceptionMessage(ex));
            } catch (IllegalAccessException ex) {
                Logger.e(TAG, "IllegalAccessException" + CameraUtil.getExceptionMessage(ex));
            } catch (UnsupportedEncodingException ex) {
                Logger.e(TAG,
                        "UnsupportedEncodingException" + CameraUtil.getExceptionMessage(ex));
            } catch (InstantiationException ex) {
                Logger.e(TAG, "InstantiationException" + CameraUtil.getExceptionMessage(ex));
            } catch (NoSuchFieldException ex) {
                Logger.e(TAG, "NoSuchFieldException" + CameraUtil.getExceptionMessage(ex));
            } catch (InvocationTargetException ex) {
                Logger.e(TAG,
                        "InvocationTargetException" + CameraUtil.getExceptionMessage(ex));
            }
            return;
        }
    }

    /**
     * Get the model.
     *
     * @return model
     */
    public static String getModel() {
        // When the build configuration hides device details, Build.UNKNOWN is written instead of
        // the real model.
        if (CustomConfigurationUtil.isBuildHide()) {
            return Build.UNKNOWN;
        }
        return Build.MODEL;
    }

    /**
     * Only positive values give N; zero and negative values give S.
     */
    private static String latitudeValueToNorS(double altitude) {
        return altitude > 0 ? "N" : "S";
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings("DM_FP_NUMBER_CTOR")
    public static String locationValueToString(double val) {
        double value = val;
        if (value < 0) {
            value = 0 - value;
        }
        // degrees
        int valInt = (int) value;
        String ret = new String();
        ret += valInt + "/1,";
        value = (value - valInt) * TIMER_MULTIPLIER;

        // minutes
        valInt = (int) value;
        ret += valInt + "/1,";
        value -= valInt;

        // seconds
        value = value * 60;
        valInt = (int) value;
        ret += valInt + "/1";

        return ret;
    }

    /**
     * Only positive values give E; zero and negative values give W.
     */
    private static String longitudeValueToEorW(double altitude) {
        return altitude > 0 ? "E" : "W";
    }

    /**
     * Set Exif data.
     *
     * @param filePath filePath
     * @param location location
     * @param rotation rotation
     */
    public static void setExifData(String filePath, Location location, int rotation) {
        // Passing null maker-note info makes the full overload skip addHwMnoteInfo.
        setExifData(filePath, location, rotation, null);
    }

    /**
     * Set Exif data.
     *
     * @param filePath filePath
     * @param location location
     * @param rotation rotation
     * @param hwMnoteInfo hwMnoteInfo
     */
    public static void setExifData(String filePath,
                                   Location location,
                                   int rotation,
                                   HwMnoteInfo hwMnoteInfo) {
        // A null path returns silently without opening any file.
        if (filePath == null) {
            return;
        }

        try {
            ExifInterface exifInterface = new ExifInterface(filePath);
            // One clock reading is formatted once and reused for all three EXIF date tags so they
            // match.
            String dateTime =
                    DateFormat.format("yyyy:MM:dd kk:mm:ss",
                            System.currentTimeMillis()).toString();
            exifInterface.setAttribute(ExifInterface.TAG_DATETIME, dateTime);
            exifInterface.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, dateTime);
            exifInterface.setAttribute(ExifInterface.TAG_DATETIME_DIGITIZED, dateTime);
            exifInterface.setAttribute(ExifInterface.TAG_MODEL, getModel());

            // Set rotation
            int rotationTag = ExifInterface.ORIENTATION_NORMAL;
            // Maps degrees to EXIF orientation codes; any other value, e.g. 45 or -90, keeps
            // ORIENTATION_NORMAL.
            switch (rotation) {
                case ROTATION_90:
                    rotationTag = ExifInterface.ORIENTATION_ROTATE_90;
                    break;
                case ROTATION_180:
                    rotationTag = ExifInterface.ORIENTATION_ROTATE_180;
                    break;
                case ROTATION_270:
                    rotationTag = ExifInterface.ORIENTATION_ROTATE_270;
                    break;
                default:
                    break;
            }
            // ExifInterface attributes are strings, so the code is written as text, e.g. 90
            // degrees becomes ORIENTATION_ROTATE_90, stored as 6.
            exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, "" + rotationTag);

            // Set location
            if (location != null) {
                // Magnitudes and hemisphere letters are written separately because
                // locationValueToString drops the sign; without a location, GPS tags already in
                // the file are left as they were.
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE,
                        locationValueToString(latitude));
                exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF,
                        latitudeValueToNorS(latitude));
                exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE,
                        locationValueToString(longitude));
                exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF,
                        longitudeValueToEorW(longitude));
            }

            if (hwMnoteInfo != null) {
                addHwMnoteInfo(hwMnoteInfo, exifInterface);
            }

            // Nothing reaches the file until this call; an IOException from opening or saving is
            // logged and not rethrown, so callers get no signal of failure.
            exifInterface.saveAttributes();
        } catch (IOException e) {
            Logger.w(TAG, "IOException, msg is " + CameraUtil.getExceptionMessage(e));
        }
    }
}
