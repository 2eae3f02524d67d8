/*
 * Builds file names and MIME types for captured media. Image names come from one lazily created
 * shared namer. It formats the capture time to the second and adds a per-second counter suffix,
 * counting JPEG and raw requests separately. Video names are formatted fresh on each call and get
 * a slow-motion prefix for any non-normal mode. When choosing an extension, the configured video
 * format overrides the recorder output format.
 */
package com.hihonor.camera2.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class MediaNameUtil {
    public static final int VIDEO_MODE_NORMAL = 0;
    public static final int VIDEO_MODE_SLOW = 1;
    public static final int VIDEO_MODE_SUPER_SLOW = 2;
    private static final String FORMAT_3GP = "3gp";
    private static final String FORMAT_MP4 = "mp4";
    private static final String VIDEO_NAME_FORMAT = "'VID'_yyyyMMdd_HHmmss";
    private static final String IMAGE_NAME_FORMAT = "'IMG'_yyyyMMdd_HHmmss";
    private static final String OUTPUT_VIDEO_3GPP = "video/3gpp";
    private static final String OUTPUT_VIDEO_MP4 = "video/mp4";
    private static final String SUFFIX_FORMAT_3GP = ".3gp";
    private static final String SUFFIX_FORMAT_MP4 = ".mp4";
    private static final String SLOW_MOTION_VIDEO_PREFIX = "SL_MO_";
    /**
     * A zero-length array used only as the monitor that guards lazy creation of sImageFileNamer
     * and every call into it. The namer updates its counters outside its own lock, so this outer
     * lock is what stops concurrent callers from getting the same suffix.
     */
    private static final byte[] FILE_NAMER_LOCK = new byte[0];
    private static ImageFileNamer sImageFileNamer;

    private MediaNameUtil() {
    }

    /**
     * The configured format wins when it is exactly "3gp" or "mp4". Only otherwise does the
     * argument decide: 2 maps to ".mp4" and every other value, including 0 or negatives, maps to
     * ".3gp".
     */
    public static String convertOutputFormatToFileExt(int mediaRecorderOutputFormat) {
        String videoFormat = CustomConfigurationUtil.getVideoFormat();
        if (videoFormat.equals(FORMAT_3GP)) {
            return SUFFIX_FORMAT_3GP;
        }
        if (videoFormat.equals(FORMAT_MP4)) {
            return SUFFIX_FORMAT_MP4;
        }
        if (mediaRecorderOutputFormat == 2) {
            return SUFFIX_FORMAT_MP4;
        }
        return SUFFIX_FORMAT_3GP;
    }

    public static String convertOutputFormatToMimeType(int mediaRecorderOutputFormat) {
        return mediaRecorderOutputFormat == 2 ? OUTPUT_VIDEO_MP4 : OUTPUT_VIDEO_3GPP;
    }

    /**
     * Only an exact ".mp4" gives the MP4 type; null, "mp4" without the dot, or any other extension
     * gives 3GPP.
     */
    public static String convertOutputFormatToMimeType(String fileExt) {
        return SUFFIX_FORMAT_MP4.equals(fileExt) ? OUTPUT_VIDEO_MP4 : OUTPUT_VIDEO_3GPP;
    }

    public static String createJpegName(long currentDate) {
        String jpegName;
        synchronized (FILE_NAMER_LOCK) {
            if (sImageFileNamer == null) {
                sImageFileNamer = new ImageFileNamer(IMAGE_NAME_FORMAT);
            }
            jpegName = sImageFileNamer.generateName(currentDate);
        }
        return jpegName;
    }

    public static String createRawImageName(long currentDate, String outputProfessionalRawformat) {
        String rawImageName;
        synchronized (FILE_NAMER_LOCK) {
            if (sImageFileNamer == null) {
                sImageFileNamer = new ImageFileNamer(IMAGE_NAME_FORMAT);
            }
            rawImageName = sImageFileNamer.generateName(currentDate, outputProfessionalRawformat);
        }
        return rawImageName;
    }

    public static String createVideoName(long dateTaken) {
        return createVideoName(dateTaken, VIDEO_MODE_NORMAL);
    }

    /**
     * A new formatter is built per call, so no SimpleDateFormat instance is shared between
     * threads. Any nonzero mode, slow or super slow, prepends SL_MO_, so "VID_..." becomes
     * "SL_MO_VID_...".
     */
    public static String createVideoName(long dateTaken, int videoMode) {
        Date date = new Date(dateTaken);
        SimpleDateFormat formatter = new SimpleDateFormat(VIDEO_NAME_FORMAT, Locale.ENGLISH);
        formatter.setTimeZone(TimeZone.getDefault());
        String result = formatter.format(date);
        return videoMode != 0 ? SLOW_MOTION_VIDEO_PREFIX + result : result;
    }

    /**
     * Remembers the last second it named and keeps a counter per image kind, so repeated captures
     * within one second get distinct names.
     */
    private static class ImageFileNamer {
        private static final int TIME_UNIT = 1000;
        private final SimpleDateFormat mFormat;
        private int mSameSecondCount;
        private long mLastDate;
        private int mSameSecondCountRaw;
        private long mLastDateRaw;

        ImageFileNamer(String format) {
            this.mFormat = new SimpleDateFormat(format, Locale.ENGLISH);
        }

        /**
         * Trace: captures at x.100 s, x.600 s and x.900 s within one second give the base name,
         * then "_1", then "_2". A capture in the next second gets no suffix and resets the counter
         * to 0. mLastDate only moves when the second changes.
         */
        public String generateName(long dateTaken) {
            Date date = new Date(dateTaken);
            String result = null;
            synchronized (mFormat) {
                mFormat.setTimeZone(TimeZone.getDefault());
                result = mFormat.format(date);
            }
            // If the last name was generated for the same second,
            // we append _1, _2, etc to the name.
            if (dateTaken / 1000 == mLastDate / 1000) {
                mSameSecondCount++;
                result += "_" + mSameSecondCount;
            } else {
                mLastDate = dateTaken;
                mSameSecondCount = 0;
            }
            return result;
        }

        /**
         * Uses the same scheme as the JPEG overload but keeps its own counter and last time. A
         * JPEG taken in the same second therefore does not raise the suffix on the raw name.
         */
        public String generateName(long dateTaken, String outputProfessionalRawformat) {
            Date date = new Date(dateTaken);
            String result = null;
            synchronized (mFormat) {
                mFormat.setTimeZone(TimeZone.getDefault());
                result = mFormat.format(date);
            }
            // If the last name was generated for the same second,
            // we append _1, _2, etc to the name.
            if (dateTaken / 1000 == mLastDateRaw / 1000) {
                mSameSecondCountRaw++;
                result += "_" + mSameSecondCountRaw;
            } else {
                mLastDateRaw = dateTaken;
                mSameSecondCountRaw = 0;
            }
            return result;
        }
    }
}
