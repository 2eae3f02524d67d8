/*
 * Writes capture metadata into the EXIF block of an existing image file through ExifInterface: the
 * current local time in three date tags, the device model, an orientation code, optional GPS
 * coordinates and a maker note. writeExif opens the file, sets each tag, hands the maker note to
 * writeHnMnote, and then calls saveAttributes once, so all changes go out in a single rewrite. The
 * maker-note step reaches a platform class by reflection. Any reflective failure there is logged
 * and skipped, and the other tags are still saved. toGpsRational builds the degree/minute/second
 * strings that the GPS tags need.
 */
package R;

import android.location.Location;
import android.media.ExifInterface;
import android.os.Build;
import android.text.format.DateFormat;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.ExifUtil;
import com.hihonor.camera2.utils.hwmnote.HwMnoteInfo;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 把信息写入exif里面
 *
 */
public final class ExifWriter {
    /**
     * Converts a decimal coordinate to the EXIF rational triple "d/1,m/1,s/1". The sign is
     * dropped, and each part is truncated to a whole number. For example, -12.5 gives degree 12,
     * then 0.5*60 = 30 gives minute 30, then 0*60 gives second 0, so the result is
     * "12/1,30/1,0/1".
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("DM_FP_NUMBER_CTOR")
    public static String toGpsRational(double coordinate) {
        double currentValue = coordinate;
        // The sign is removed because the hemisphere is written separately in the GPS REF tags.
        if (coordinate < 0) {
            currentValue = 0 - coordinate;
        }
        int degree = (int) currentValue;
        currentValue = (currentValue - degree) * 60.0;
        int minute = (int) currentValue;
        currentValue = (currentValue - minute) * 60.0;
        int second = (int) currentValue;
        return degree + "/1," + minute + "/1," + second + "/1";
    }

    /**
     * 把exif相关的信息保存到文件里面
     *
     * @param filepath 文件路径
     * @param loc GPS定位
     * @param orientation 方向
     * @param mnote mnote
     */
    public static void writeExif(String filepath, Location loc, int orientation,
                                 HwMnoteInfo mnote) {
        // A null path returns before any file is opened, so nothing is written.
        if (filepath == null) {
            return;
        }
        try {
            ExifInterface exif = new ExifInterface(filepath);
            long currentTimeLong = System.currentTimeMillis();
            // The same timestamp string goes into all three date tags, so they always agree. The
            // pattern puts colons in the date part, as the EXIF date layout expects.
            String currentTimeString = DateFormat.format(
                    "yyyy:MM:dd kk:mm:ss", currentTimeLong).toString();
            exif.setAttribute(ExifInterface.TAG_DATETIME, currentTimeString);
            exif.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, currentTimeString);
            exif.setAttribute(ExifInterface.TAG_DATETIME_DIGITIZED, currentTimeString);
            // When isBuildHide is true, the literal "unknown" is written in place of the real
            // model name.
            exif.setAttribute(ExifInterface.TAG_MODEL, CustomConfigurationUtil.isBuildHide()
                    ? "unknown" : Build.MODEL);
            int orientationExif;
            // Only the exact values 90, 180 and 270 map to a rotation code. Any other value, such
            // as 0, 360, -90 or 45, is written as ORIENTATION_NORMAL.
            switch (orientation) {
                case 90:
                    orientationExif = ExifInterface.ORIENTATION_ROTATE_90;
                    break;
                case 180:
                    orientationExif = ExifInterface.ORIENTATION_ROTATE_180;
                    break;
                case 270:
                    orientationExif = ExifInterface.ORIENTATION_ROTATE_270;
                    break;
                default:
                    orientationExif = ExifInterface.ORIENTATION_NORMAL;
            }
            // The code is appended to "" because setAttribute takes only String values.
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientationExif + "");

            if (loc != null) {
                double latitude = loc.getLatitude();
                double longitude = loc.getLongitude();
                String degreeLatitude = toGpsRational(latitude);
                String degreeLongitude = toGpsRational(longitude);
                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, degreeLatitude);
                // The tests are strictly greater than zero, so a latitude of exactly 0 is tagged
                // "S", and a longitude of 0 is tagged "W".
                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF,
                        latitude > 0 ? "N" : "S");
                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, degreeLongitude);
                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF,
                        longitude > 0 ? "E" : "W");
            }
            // The maker note must be set before saveAttributes, or it would not be part of the
            // saved file.
            writeHnMnote(mnote, exif);
            exif.saveAttributes();
        } catch (IOException e) {
            Logger.e("b", "IOException, msg is " + e.getMessage());
        }
    }

    /**
     * Uses reflection to load a maker-note helper class, feed it the file's existing maker note,
     * set the capture-mode and front-camera tags from mnote, and write the serialized bytes back
     * into the ExifInterface. Saving is left to the caller.
     */
    private static void writeHnMnote(HwMnoteInfo mnote, ExifInterface exif) {
        try {
            // When ExifUtil reports that the helper interface is unavailable, the method returns
            // before any reflection, and the maker note is left as it is.
            if (!ExifUtil.isHnMnoteInterfaceAvailable()) {
                return;
            }
            Class hnMnoteInterfaceClass = Class.forName(
                    "com.hihonor.android.media.hnmnote.HnMnoteInterfaceEx");
            Object hnMnoteInterfaceObj = hnMnoteInterfaceClass.newInstance();
            Method readHnMnoteMethod = hnMnoteInterfaceClass.getMethod("readHnMnote",
                    byte[].class);
            // The tag ids are public static int fields. getInt ignores its receiver argument for
            // static fields, so passing the Class object works.
            Field tagCaptureMode = hnMnoteInterfaceClass.getField("HN_MNOTE_TAG_CAPTURE_MODE");

            Field tagFrontCameraField = hnMnoteInterfaceClass.getField(
                    "HN_MNOTE_TAG_FRONT_CAMERA");
            String hnMnote = exif.getAttribute("HwMakerNote");
            // ISO-8859-1 maps each character 0–255 to exactly one byte and back. This lets binary
            // maker-note data round-trip through the String attribute unchanged.
            if (hnMnote != null) {
                readHnMnoteMethod.invoke(hnMnoteInterfaceObj,
                        hnMnote.getBytes("ISO-8859-1"));
            }

            Method setTagValueMethod = hnMnoteInterfaceClass.getMethod("setTagValue", int.class,
                    Object.class);
            // mnote must not be null here. A NullPointerException is not among the caught
            // exceptions, so it would escape through writeExif.
            setTagValueMethod.invoke(hnMnoteInterfaceObj, tagCaptureMode.getInt(
                    hnMnoteInterfaceClass), mnote.getCaptureMode());
            setTagValueMethod.invoke(hnMnoteInterfaceObj, tagFrontCameraField.getInt(
                    hnMnoteInterfaceClass), mnote.getIsFrontCamera());

            Method getHnMnoteMethod = hnMnoteInterfaceClass.getMethod("getHnMnote");
            byte[] mnoteBytes = (byte[]) getHnMnoteMethod.invoke(hnMnoteInterfaceObj);
            // When the helper returns null, the attribute keeps whatever value it had before.
            if (mnoteBytes != null) {
                String mnoteString = new String(mnoteBytes, "ISO-8859-1");
                exif.setAttribute("HwMakerNote", mnoteString);
            }
        } catch (ClassNotFoundException e) {
            Logger.e("b", "ClassNotFoundException" + e.getMessage());
        } catch (NoSuchMethodException e) {
            Logger.e("b", "NoSuchMethodException" + e.getMessage());
        } catch (IllegalAccessException e) {
            Logger.e("b", "IllegalAccessException" + e.getMessage());
        } catch (UnsupportedEncodingException e) {
            Logger.e("b",
                    "UnsupportedEncodingException" + e.getMessage());
        } catch (InstantiationException e) {
            Logger.e("b", "InstantiationException" + e.getMessage());
        } catch (NoSuchFieldException e) {
            Logger.e("b", "NoSuchFieldException" + e.getMessage());
        } catch (InvocationTargetException e) {
            Logger.e("b",
                    "InvocationTargetException" + e.getMessage());
        }
    }
}
