/*
 * Holds the timing, shutter and end-method details of a light painting capture in static fields
 * filled by separate setter calls, and copies them into a capture parameter as report entries. The
 * sub-mode name is recovered from the LIGHT_PAINTING_MODE byte in the request builder. The setters
 * need to run before addReporterParameter; the fields start as null or 0 and keep their last
 * values between captures.
 */
package com.hihonor.camera2.mode.lightpainting;

import com.hihonor.camera2.api.cameraservice.CaptureRequestBuilder;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;

import camerakeys.CaptureKeys;

import shutter.ShutterTimeUtil;

public class LightPaintingReporterHelper {
    /**
     * 自动结束拍摄
     */
    public static final String AUTO_FINISH = "autoFinish";

    /**
     * 手动结束拍摄
     */
    public static final String MANUAL_FINISH = "manualFinish";

    /**
     * 手动拍摄提前结束拍摄
     */
    public static final String MANUAL_FINISH_EARLY = "manualFinishEarly";

    /**
     * Static, so one set of values is shared by all callers until a setter overwrites it.
     */
    private static String captureEndMethod;
    private static long captureStartTime;
    private static long captureEndTime;

    private static String shutterDurationTime;

    /**
     * addReporterParameter
     *
     * @param parameter parameter
     */
    public static void addReporterParameter(CaptureParameter parameter) {
        // Stays empty when there is no request builder; then no sub-mode entry is added, but the
        // recommended-time check still runs with the empty name.
        String subMode = "";
        CaptureRequestBuilder requestBuilder = parameter.getRequestBuilder();
        if (requestBuilder != null) {
            Byte mode = requestBuilder.get(CaptureKeys.LIGHT_PAINTING_MODE);
            subMode = convertLightPaintingMode(mode);
            parameter.addParameter("lightPaintSubMode", subMode);
        }
        // Example: a start of 1000 and an end of 16000 give 15000; if neither setter was called,
        // the result is 0.
        long captureTime = captureEndTime - captureStartTime;
        parameter.addParameter("lightPaintCaptureTime", Long.toString(captureTime));
        parameter.addParameter("lightPaintShutterTime", shutterDurationTime);
        // Compares the recommended shutter time for the sub-mode with the stored value as strings,
        // so any difference in text counts as not recommended.
        boolean isRecommendedTime = ShutterTimeUtil.recommendedShutterTime(subMode).equals(shutterDurationTime);
        parameter.addParameter("isRecommendedTime", isRecommendedTime ? "true" : "false");
        parameter.addParameter("lightPaintCaptureMethod", captureEndMethod);
    }

    /**
     * Inverse of the byte values chosen in LightPaintingModesEntryFunction.set; a missing key or
     * any other byte, such as 0, gives an empty name.
     */
    private static String convertLightPaintingMode(Byte paintingMode) {
        if (paintingMode == null) {
            return "";
        }
        switch (paintingMode) {
            case 2:
                return "car";
            case 3:
                return "light";
            case 4:
                return "water";
            case 5:
                return "star";
            default:
                return "";
        }
    }

    /**
     * setCaptureEndTime
     *
     * @param captureEndTime time
     */
    public static void setCaptureEndTime(long captureEndTime) {
        LightPaintingReporterHelper.captureEndTime = captureEndTime;
    }

    /**
     * setCaptureStartTime
     *
     * @param captureStartTime time
     */
    public static void setCaptureStartTime(long captureStartTime) {
        LightPaintingReporterHelper.captureStartTime = captureStartTime;
    }

    /**
     * setEndCaptureMethod
     *
     * @param captureEndMethod method
     */
    public static void setEndCaptureMethod(String captureEndMethod) {
        LightPaintingReporterHelper.captureEndMethod = captureEndMethod;
    }

    /**
     * setShutterDurationTime
     *
     * @param shutterDurationTime time
     */
    public static void setShutterDurationTime(String shutterDurationTime) {
        LightPaintingReporterHelper.shutterDurationTime = shutterDurationTime;
    }
}
