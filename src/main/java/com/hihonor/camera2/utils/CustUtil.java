/*
 * Reads two boolean system properties through CustomConfigurationUtil, each with a default of
 * false.
 */
package com.hihonor.camera2.utils;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("REC_CATCH_EXCEPTION")
public class CustUtil {

    public static boolean isTimeLapseShowVideoTime() {
        Object performanceMode = CustomConfigurationUtil.getSystemProperty("msc.camera.timelapse1_show_videotime", Boolean.valueOf(false), Boolean.class);
        // The instanceof check turns a null or non-Boolean result into false instead of failing on
        // the cast or unboxing.
        if(performanceMode instanceof Boolean){
            return (boolean) performanceMode;
        }
        return false;
    }

    public static boolean isHorizonLevelViewPerformanceMode() {
        Object performanceMode = CustomConfigurationUtil.getSystemProperty("msc.camera.horizonLevel_performancemode", Boolean.valueOf(false), Boolean.class);
        if(performanceMode instanceof Boolean){
            return (boolean) performanceMode;
        }
        return false;
    }

}
