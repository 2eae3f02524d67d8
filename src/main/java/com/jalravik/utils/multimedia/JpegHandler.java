/*
 * Stamps EXIF metadata onto an image file already saved at a path. setExifData opens it with
 * ExifInterface, sets timestamps, model, orientation and optional GPS tags, then optional exposure
 * fields from a MakerNoteBuilder and maker-note tags from an HwMnoteInfo, and persists all of it
 * with a single saveAttributes at the end. The GPS helpers turn signed decimal degrees into a
 * degrees/minutes/seconds string plus a hemisphere letter, while the maker-note step edits the
 * HwMakerNote attribute through reflection.
 */
package com.jalravik.utils.multimedia;

import uiinfo.UiInfoProvider;
import filterDirectory.LogMessageBuilder;

import android.location.Location;
import android.media.ExifInterface;
import android.os.Build;
import android.text.format.DateFormat;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.function.externalflash.MakerNoteBuilder;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.ExifUtil;
import com.hihonor.camera2.utils.hwmnote.HwMnoteInfo;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class JpegHandler {
   public static final String CHARACTER_ENCODING = "ISO-8859-1";
   private static final String EXIFTAG_APERTURE = "FNumber";
   public static final int ROTATION_180 = 180;
   public static final int ROTATION_270 = 270;
   public static final int ROTATION_90 = 90;
   public static final int ROTATION_NORMAL = 0;
   private static final String TAG = "JpegHandler";
   private static final String TAG_APERTURE_NUMBER = "1.8";
   private static final String TAG_APERTURE_NUMBER_AE = "1.9";
   private static final int TAG_EXPOSURE_MODE_AUTO = 2;
   public static final String TAG_HWMAKERNOTE = "HwMakerNote";
   private static final int TIMER_MULTIPLIER = 60;

   private JpegHandler() {
   }

   // Writes capture mode and camera facing into the maker note through the platform's reflective API.
   private static void addHwMnoteInfo(HwMnoteInfo info, ExifInterface exif) {
      if (info == null || exif == null) {
         return;
      }

      // Each catch fills these two, so one log line after the try covers every listed failure; the
      // success path returns before reaching it.
      Exception exception;
      String exceptionName;
      try {
         // Nothing is touched when the maker-note interface is reported unavailable, so the
         // reflective lookups run only where it is expected to exist.
         if (!ExifUtil.isHnMnoteInterfaceAvailable()) {
            return;
         }

         Class<?> mnoteClass = Class.forName("com.hihonor.android.media.hnmnote.HnMnoteInterfaceEx");
         Object mnote = mnoteClass.newInstance();
         Method readMethod = mnoteClass.getMethod("readHnMnote", byte[].class);
         Field captureModeField = mnoteClass.getField("HN_MNOTE_TAG_CAPTURE_MODE");
         Field frontCameraField = mnoteClass.getField("HN_MNOTE_TAG_FRONT_CAMERA");
         // Any existing note is read into the new instance before the two tags are set. ISO-8859-1
         // maps each char to one byte and back, so the binary note survives being stored as a
         // String attribute.
         String makerNote = exif.getAttribute("HwMakerNote");
         if (makerNote != null) {
            readMethod.invoke(mnote, new Object[]{makerNote.getBytes("ISO-8859-1")});
         }

         Method setTagMethod = mnoteClass.getMethod("setTagValue", Integer.TYPE, Object.class);
         // The tag ids are static fields, so the object passed to getInt is ignored.
         setTagMethod.invoke(mnote, captureModeField.getInt(mnoteClass), info.getCaptureMode());
         setTagMethod.invoke(mnote, frontCameraField.getInt(mnoteClass), info.getIsFrontCamera());
         Object result = mnoteClass.getMethod("getHnMnote").invoke(mnote);
         // Only a byte[] result is written back; any other return leaves the attribute unchanged.
         if (result instanceof byte[]) {
            byte[] noteBytes = (byte[]) result;
            exif.setAttribute("HwMakerNote", new String(noteBytes, "ISO-8859-1"));
         }
         return;
      } catch (ClassNotFoundException e) {
         exception = e;
         exceptionName = "ClassNotFoundException";
      } catch (NoSuchMethodException e) {
         exception = e;
         exceptionName = "NoSuchMethodException";
      } catch (IllegalAccessException e) {
         exception = e;
         exceptionName = "IllegalAccessException";
      } catch (UnsupportedEncodingException e) {
         exception = e;
         exceptionName = "UnsupportedEncodingException";
      } catch (InstantiationException e) {
         exception = e;
         exceptionName = "InstantiationException";
      } catch (NoSuchFieldException e) {
         exception = e;
         exceptionName = "NoSuchFieldException";
      } catch (InvocationTargetException e) {
         exception = e;
         exceptionName = "InvocationTargetException";
      }

      Logger.e(TAG, new StringBuilder().append(exceptionName).append(exception.getMessage()).toString());
   }

   /**
    * Gives "1.9" for two listed build product codes and "1.8" for everything else, including a
    * null product, since equals is called on the literals.
    */
   public static String getApertureNumber() {
      String buildProduct = CustomConfigurationUtil.getBuildProduct();
      return "ELS".equals(buildProduct) || "ANA".equals(buildProduct) ? "1.9" : "1.8";
   }

   /**
    * Reports "unknown" instead of the device model on builds configured as hidden.
    */
   public static String getModel() {
      return CustomConfigurationUtil.isBuildHide() ? "unknown" : Build.MODEL;
   }

   /**
    * Only strictly positive values give N, so a latitude of exactly 0 is labelled S.
    */
   private static String latitudeValueToNorS(double value) {
      return value > 0.0D ? "N" : "S";
   }

   /**
    * Uses the absolute value because the sign travels in the separate reference tag, and truncates
    * each part rather than rounding. For 37.7749: degrees 37, the remainder 0.7749 times 60 is
    * 46.494 so minutes 46, then 0.494 times 60 is 29.64 so seconds 29, giving parts 37, 46 and 29
    * with the suffixes "/1,", "/1," and "/1".
    */
   @edu.umd.cs.findbugs.annotations.SuppressWarnings("DM_FP_NUMBER_CTOR")
   public static String locationValueToString(double value) {
      double absValue = value;
      if (value < 0.0D) {
         absValue = -value;
      }

      value = (double)((int)absValue);
      String result = UiInfoProvider.format("", (int)value, "/1,");
      absValue = (absValue - value) * 60.0D;
      int minutes = (int)absValue;
      result = UiInfoProvider.format(UiInfoProvider.format(result, minutes, "/1,"), (int)((absValue - (double)minutes) * 60.0D), "/1");
      return result;
   }

   private static String longitudeValueToEorW(double value) {
      return value > 0.0D ? "E" : "W";
   }

   /**
    * FNumber comes from the build product rather than the builder, and ExposureMode is always the
    * fixed string "2".
    */
   private static void setCustomNoteInfo(ExifInterface exif, MakerNoteBuilder noteBuilder) {
      exif.setAttribute("Flash", noteBuilder.getFlash());
      exif.setAttribute("ISOSpeedRatings", noteBuilder.getIsoSpeedRatings());
      exif.setAttribute("MeteringMode", noteBuilder.getMeteringMode());
      exif.setAttribute("WhiteBalance", noteBuilder.getWhiteBalance());
      exif.setAttribute("ExposureBiasValue", noteBuilder.getExposureBiasValue());
      exif.setAttribute("FNumber", getApertureNumber());
      exif.setAttribute("ExposureTime", noteBuilder.getExposureTime());
      exif.setAttribute("ExposureMode", "2");
   }

   /**
    * Writes only the basic and GPS tags, skipping both maker-note steps.
    */
   public static void setExifData(String path, Location location, int rotation) {
      setExifData(path, location, rotation, (HwMnoteInfo)null, (MakerNoteBuilder)null);
   }

   /**
    * Nothing reaches the file until the final saveAttributes; an IOException from opening or
    * saving is only logged, so callers get no failure signal. A null path returns before anything
    * happens.
    */
   public static void setExifData(String path, Location location, int rotation, HwMnoteInfo info, MakerNoteBuilder noteBuilder) {
      if (path == null) {
         return;
      }

      try {
         ExifInterface exif = new ExifInterface(path);
         // The current clock time is held in one string, so all three date tags match.
         String dateTime = DateFormat.format("yyyy:MM:dd kk:mm:ss", System.currentTimeMillis()).toString();
         exif.setAttribute("DateTime", dateTime);
         exif.setAttribute("DateTimeOriginal", dateTime);
         exif.setAttribute("DateTimeDigitized", dateTime);
         exif.setAttribute("Model", getModel());

         // Map rotation degrees to EXIF orientation values
         int orientation = 1;
         // Any other rotation, such as -90 or 360, keeps orientation 1.
         if (rotation == 90) {
            orientation = 6;
         } else if (rotation == 180) {
            orientation = 3;
         } else if (rotation == 270) {
            orientation = 8;
         }
         exif.setAttribute("Orientation", "" + orientation);

         if (location != null) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            exif.setAttribute("GPSLatitude", locationValueToString(latitude));
            exif.setAttribute("GPSLatitudeRef", latitudeValueToNorS(latitude));
            exif.setAttribute("GPSLongitude", locationValueToString(longitude));
            exif.setAttribute("GPSLongitudeRef", longitudeValueToEorW(longitude));
         }

         if (noteBuilder != null) {
            setCustomNoteInfo(exif, noteBuilder);
         }

         // Runs after the other setters, so it reads back the maker note currently held by this
         // ExifInterface and its change is included in the single save below.
         if (info != null) {
            addHwMnoteInfo(info, exif);
         }

         exif.saveAttributes();
      } catch (IOException e) {
         Logger.w(TAG, LogMessageBuilder.create("IOException, msg is ").append(e.getMessage()).toString());
      }
   }
}
