/*
 * Limits a radar report per issue name to one per day, keeping the last report time and an
 * occurrence count in a private SharedPreferences file.
 */
package com.hihonor.camera2.utils.radar;

import logging.LogFormatter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 雷达上报频率控制
 */
public class RadarFrequencyController {

    public static final String RADAR_CONTROLLER_SP = "radar_controller_sp";

    public static final String DATE_TIME_PREFIX = "date_time_";

    public static final String OCCUR_TIMES_PREFIX = "occur_times";

    /**
     * 86,400,000 milliseconds, the minimum gap between two reports of one issue.
     */
    public static final long DAY_TO_MS = 60 * 60 * 24 * 1000;

    private RadarFrequencyController() {
    }

    /**
     * Returns -1 for missing input or when the last report was under a day ago, counting this
     * call; otherwise stores the current time, resets the count to 0 and returns the calls since
     * the last report including this one. Example: the first call sees stored time 0 and returns
     * 1; two calls within the day store 1 and 2; the next call after a day returns 3.
     */
    public static int checkRadarReadyByCase(Context context, String issueName) {
        if (context == null || TextUtils.isEmpty(issueName)) {
            return -1;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(RADAR_CONTROLLER_SP, Context.MODE_PRIVATE);
        String dateTime = LogFormatter.buildKey(DATE_TIME_PREFIX, issueName);
        String occurTimes = LogFormatter.buildKey(OCCUR_TIMES_PREFIX, issueName);
        if (sharedPreferences == null) {
            return -1;
        }
        long curtime = System.currentTimeMillis();
        long oldTime = sharedPreferences.getLong(dateTime, 0L);
        int times = sharedPreferences.getInt(occurTimes, 0) + 1;

        if (curtime - oldTime < DAY_TO_MS) {
            sharedPreferences.edit().putInt(occurTimes, times).commit();
            return -1;
        }
        sharedPreferences.edit().putLong(dateTime, curtime).commit();
        sharedPreferences.edit().putInt(occurTimes, 0).commit();
        return times;
    }
}
