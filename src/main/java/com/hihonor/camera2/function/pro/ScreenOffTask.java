package com.hihonor.camera2.function.pro;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The pro mode's fixed scales: the shutter values it offers with their exposure times, and the ISO
 * stops a measured ISO is shown as.
 */
final class ScreenOffTask {
    /**
     * Shutter names, shortest first, as the menu shows them ("1/125" or whole seconds "2").
     */
    private static final String[] SHUTTER_NAMES = {
        "1/4000", "1/3200", "1/2500", "1/2000", "1/1600", "1/1250", "1/1000", "1/800", "1/640", "1/500",
        "1/400", "1/320", "1/250", "1/200", "1/160", "1/125", "1/100", "1/80", "1/60", "1/50", "1/40",
        "1/30", "1/25", "1/20", "1/15", "1/10", "1/8", "1/6", "1/4", "1/3", "1/2", "1", "2", "4", "8",
        "15", "30"
    };

    /**
     * ISO stops; a measured ISO is shown as the stop nearest to it on a logarithmic scale.
     */
    private static final int[] ISO_STOPS = {50, 100, 200, 400, 800, 1600, 3200, 6400, 12800, 25600, 51200, 102400};

    private static final LinkedHashMap<String, Integer> EXPOSURE_TIME_MAP = new LinkedHashMap<>();

    private static final List<int[]> ISO_RANGES;

    static {
        for (String name : SHUTTER_NAMES) {
            // Exposure times in microseconds: "1/125" is 8000, "2" is 2000000.
            int microseconds = name.startsWith("1/")
                    ? Math.round(1000000f / Integer.parseInt(name.substring(2)))
                    : Integer.parseInt(name) * 1000000;
            EXPOSURE_TIME_MAP.put(name, microseconds);
        }
        List<int[]> ranges = new ArrayList<>(ISO_STOPS.length);
        int lower = 0;
        for (int i = 0; i < ISO_STOPS.length; i++) {
            int upper = i + 1 < ISO_STOPS.length
                    ? (int) Math.sqrt((double) ISO_STOPS[i] * ISO_STOPS[i + 1]) - 1 : Integer.MAX_VALUE;
            ranges.add(new int[]{lower, upper, ISO_STOPS[i]});
            lower = upper + 1;
        }
        ISO_RANGES = Collections.unmodifiableList(ranges);
    }

    private ScreenOffTask() {
    }

    /**
     * Shutter name to exposure time in microseconds, in the order the menu offers them. Callers
     * share this map and must not change it.
     */
    static LinkedHashMap<String, Integer> getExposureTimeMap() {
        return EXPOSURE_TIME_MAP;
    }

    /**
     * Each entry is {min, max, stop}; the ranges touch and cover every ISO from 0 up.
     */
    static List<int[]> getIsoRanges() {
        return ISO_RANGES;
    }

    /**
     * The ISO stops offered between min and max, both included.
     */
    static List<Integer> getIsoStops(int min, int max) {
        List<Integer> stops = new ArrayList<>(ISO_STOPS.length);
        for (int stop : ISO_STOPS) {
            if (stop >= min && stop <= max) {
                stops.add(stop);
            }
        }
        return stops;
    }
}
