/*
 * Defines string constants that stand for feature values, plus four lookup maps from labels to
 * numeric codes: ISO, shutter, interval and keep time. Each map is a static LinkedHashMap that
 * starts empty. Its getter fills it on the first call that finds it empty, then returns that same
 * instance every time. Because the maps are LinkedHashMaps, iterating them yields the labels in
 * the order they were put in, which is the order written in each getter. Callers of the getters
 * hold the same shared map object.
 */
package com.hihonor.camera2.api.plugin.function;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 所有功能项的值枚举类
 *
 */
@SuppressWarnings("PMD.TooManyMethods")
public class FeatureValue {

    /**
     * DEFAULT_SHUTTER_MAP_SIZE
     */
    private static final int DEFAULT_SHUTTER_MAP_SIZE = 15;

    /**
     * SHUTTER_VALUE_MAP CompleteShutterValue DEFAULT_SHUTTER_MAP_SIZE
     */
    private static final Map<String, Byte> SHUTTER_VALUE_MAP = new LinkedHashMap<>(DEFAULT_SHUTTER_MAP_SIZE);

    /**
     * DEFAULT_ISO_MAP_SIZE int
     */
    private static final int DEFAULT_ISO_MAP_SIZE = 5;

    /**
     * ISO_VALUE_MAP CompleteISOValue
     */
    private static final Map<String, Byte> ISO_VALUE_MAP = new LinkedHashMap<>(DEFAULT_ISO_MAP_SIZE);

    /**
     * DEAFAULT_INTERVAL_MAP_SIZE
     */
    private static final int DEAFAULT_INTERVAL_MAP_SIZE = 6;

    /**
     * INTERVAL_VALUE_MAP
     */
    private static final Map<String, Integer> INTERVAL_VALUE_MAP = new LinkedHashMap<>(DEAFAULT_INTERVAL_MAP_SIZE);

    /**
     * DEFAULT_KEEP_TIME_MAP_SIZE
     */
    private static final int DEFAULT_KEEP_TIME_MAP_SIZE = 5;

    /**
     * KEEP_TIME_VALUE_MAP KeepTimeValue
     */
    private static final Map<String, Integer> KEEP_TIME_VALUE_MAP = new LinkedHashMap<>(DEFAULT_KEEP_TIME_MAP_SIZE);


    /**
     * The private constructor stops instances being made, so the class is used only through its
     * static members.
     */
    private FeatureValue() {
    }

    /**
     * to get VALUE_AUTO
     */
    public static final String VALUE_AUTO = "auto";

    /**
     * to get VALUE_ON
     */
    public static final String VALUE_ON = "on";

    /**
     * to get VALUE_OFF
     */
    public static final String VALUE_OFF = "off";

    /**
     * to get VALUE_MANUAL
     */
    public static final String VALUE_MANUAL = "manual";

    /**
     * to get VALUE_LIGHT_MODE
     */
    public static final String VALUE_LIGHT_MODE = "light";

    /**
     * to get VALUE_CAR_MODE
     */
    public static final String VALUE_CAR_MODE = "car";

    /**
     * to get VALUE_SINGLE_FRONT
     */
    public static final String VALUE_SINGLE_FRONT = "single_front";

    /**
     * to get VALUE_SINGLE_BACK
     */
    public static final String VALUE_SINGLE_BACK = "single_back";

    /**
     * to get VALUE_DUAL_BACK
     */
    public static final String VALUE_DUAL_BACK = "dual_back";

    /**
     * to get VALUE_COMPANION_BACK
     */
    public static final String VALUE_COMPANION_BACK = "companion_back";

    /**
     * to get VALUE_FRONT_BACK
     */
    public static final String VALUE_FRONT_BACK = "front_back";

    /**
     * to get TOGGLE_BUTTON_VALUE_AUTO TOGGLE_BUTTON_VALUE_AUTO
     */
    public static final String TOGGLE_BUTTON_VALUE_AUTO = "AUTO";

    /**
     * to get FLASH_OFF
     */
    public static final String FLASH_OFF = "off";

    /**
     * to get FLASH_SOFT_LIGHT
     */
    public static final String FLASH_SOFT_LIGHT = "soft";

    /**
     * to get FLASH_ON
     */
    public static final String FLASH_ON = "on";

    /**
     * to get FLASH_AUTO
     */
    public static final String FLASH_AUTO = "auto";

    /**
     * to get FLASH_TORCH
     */
    public static final String FLASH_TORCH = "torch";

    /**
     * to get FLASH_MODELING
     */
    public static final String FLASH_MODELING = "modeling";

    /**
     * to get DURATION_10
     */
    public static final String DURATION_10 = "10";

    /**
     * to get DURATION_20
     */
    public static final String DURATION_20 = "20";

    /**
     * to get DURATION_30
     */
    public static final String DURATION_30 = "30";

    /**
     * to get DURATION_40
     */
    public static final String DURATION_40 = "40";

    /**
     * to get DURATION_50
     */
    public static final String DURATION_50 = "50";

    /**
     * to get DURATION_60
     */
    public static final String DURATION_60 = "60";

    /**
     * to get DURATION_120
     */
    public static final String DURATION_120 = "120";

    /**
     * to get DURATION_180
     */
    public static final String DURATION_180 = "180";

    /**
     * to get DURATION_240
     */
    public static final String DURATION_240 = "240";

    /**
     * to get DURATION_300
     */
    public static final String DURATION_300 = "300";

    /**
     * to get DURATION_NO_LIMIT
     */
    public static final String DURATION_NO_LIMIT = "∞";

    /**
     * DURATION_5
     */
    public static final String DURATION_5 = "5";

    /**
     * DURATION_8
     */
    public static final String DURATION_8 = "8";

    /**
     * DURATION_B
     */
    public static final String DURATION_B = "MANUAL";

    /**
     * DURATION_1H
     */
    public static final String DURATION_1H = "1";

    /**
     * DURATION_1_5H
     */
    public static final String DURATION_1_5H = "1.5";

    /**
     * DURATION_2H
     */
    public static final String DURATION_2H = "2";

    /**
     * DURATION_2
     */
    public static final String DURATION_2 = "2";

    /**
     * DURATION_2_5H
     */
    public static final String DURATION_2_5H = "2.5";

    /**
     * DURATION_3H
     */
    public static final String DURATION_3H = "3";

    /**
     * DURATION_3_5H
     */
    public static final String DURATION_3_5H = "3.5";

    /**
     * DURATION_4H
     */
    public static final String DURATION_4H = "4";

    /**
     * DURATION_4
     */
    public static final String DURATION_4 = "4";

    /**
     * DURATION_4_5H
     */
    public static final String DURATION_4_5H = "4.5";

    /**
     * DURATION_0_5H
     */
    public static final String DURATION_0_5H = "0.5";

    /**
     * DURATION_12
     */
    public static final String DURATION_12 = "12";

    /**
     * DURATION_16
     */
    public static final String DURATION_16 = "16";

    /**
     * DURATION_24
     */
    public static final String DURATION_24 = "24";

    /**
     * DURATION_28
     */
    public static final String DURATION_28 = "28";

    /**
     * DURATION_32
     */
    public static final String DURATION_32 = "32";

    /**
     * ULTRA_MONO ULTRA_MONO
     */
    public static final String ULTRA_MONO = "mono_hd";

    /**
     * ULTRA_NORMAL ULTRA_NORMAL
     */
    public static final String ULTRA_NORMAL = "normal_hd";

    /**
     * ULTRA_FUSION ULTRA_FUSION
     */
    public static final String ULTRA_FUSION = "fusion_hd";

    /**
     * INTERVAL_15X
     */
    public static final String INTERVAL_15X = "15";

    /**
     * INTERVAL_30X
     */
    public static final String INTERVAL_30X = "30";

    /**
     * INTERVAL_60X
     */
    public static final String INTERVAL_60X = "60";

    /**
     * INTERVAL_90X
     */
    public static final String INTERVAL_90X = "90";

    /**
     * INTERVAL_120X
     */
    public static final String INTERVAL_120X = "120";

    /**
     * INTERVAL_150X
     */
    public static final String INTERVAL_150X = "150";

    /**
     * INTERVAL_240X
     */
    public static final String INTERVAL_240X = "240";

    /**
     * INTERVAL_300X
     */
    public static final String INTERVAL_300X = "300";

    /**
     * INTERVAL_450X
     */
    public static final String INTERVAL_450X = "450";

    /**
     * INTERVAL_600X
     */
    public static final String INTERVAL_600X = "600";

    /**
     * INTERVAL_750X
     */
    public static final String INTERVAL_750X = "750";

    /**
     * INTERVAL_900X
     */
    public static final String INTERVAL_900X = "900";

    /**
     * INTERVAL_1800X
     */
    public static final String INTERVAL_1800X = "1800";

    /**
     * SLOW_MOTION_720P_120FPS
     */
    public static final String SLOW_MOTION_720P_120FPS = "1280x720_120";

    /**
     * SLOW_MOTION_720P_240FPS
     */
    public static final String SLOW_MOTION_720P_240FPS = "1280x720_240";

    /**
     * SLOW_MOTION_720P_480FPS
     */
    public static final String SLOW_MOTION_720P_480FPS = "1280x720_480";

    /**
     * SLOW_MOTION_720P_960FPS
     */
    public static final String SLOW_MOTION_720P_960FPS = "1280x720_960";

    /**
     * SLOW_MOTION_720P_1920FPS
     */
    public static final String SLOW_MOTION_720P_1920FPS = "1280x720_1920";

    /**
     * SLOW_MOTION_720P_7680FPS
     */
    public static final String SLOW_MOTION_720P_7680FPS = "1280x720_7680";

    /**
     * SLOW_MOTION_1080P_120FPS
     */
    public static final String SLOW_MOTION_1080P_120FPS = "1920x1080_120";

    /**
     * SLOW_MOTION_1080P_240FPS
     */
    public static final String SLOW_MOTION_1080P_240FPS = "1920x1080_240";

    /**
     * These values are spelled-out words ("five", "ten", "fifteen"), so they never equal the digit
     * strings such as DURATION_5 ("5").
     */
    public static final String VALUE_5 = "five";
    public static final String VALUE_10 = "ten";
    public static final String VALUE_15 = "fifteen";

    /**
     * This is the plain picture-in-picture value; the swap variant below is a separate string, so
     * code must compare against both values where either one applies.
     */
    public static final String VALUE_PICTURE_IN_PICTURE = "picture_in_picture";
    /**
     * 双镜头交换
     */
    public static final String VALUE_PICTURE_IN_PICTURE_SWAP = "picture_in_picture_swap";

    /**
     * These strings repeat others in this class: "30" and "60" are also DURATION_30/60 and
     * INTERVAL_30X/60X. A bare string therefore does not show which feature it came from, and it
     * must be read together with its feature.
     */
    public static final String VALUE_30_FPS = "30";
    public static final String VALUE_60_FPS = "60";
    public static final String VALUE_24_FPS = "24";

    /**
     * Water and star are two separate mode strings, and a comparison has to use the exact
     * lowercase form.
     */
    public static final String VALUE_WATER_MODE = "water";

    public static final String VALUE_STAR_MODE = "star";

    /**
     * 非对焦场景
     */
    public static final int NON_MACRO_EXPLICIT_SCENE = 0;

    /**
     * 窄角特写场景
     */
    public static final int MAIN_LENS_MACRO_EXPLICIT_SCENE = 1;

    /**
     * 长焦特写场景
     */
    public static final int TELE_LENS_MACRO_EXPLICIT_SCENE = 2;

    /**
     * EnumFeature ONETAKE SPEED_VALUE
     */
    @Target(ElementType.PARAMETER)
    @Retention(RetentionPolicy.SOURCE)
    public @interface OneTakeSpeed {
        /**
         * ONETAKE_SPEED_SUPER_SLOW
         */
        String ONETAKE_SPEED_SUPER_SLOW = "0.25";

        /**
         * ONETAKE_SPEED_SLOW
         */
        String ONETAKE_SPEED_SLOW = "0.5";

        /**
         * ONETAKE_SPEED_NATURAL
         */
        String ONETAKE_SPEED_NATURAL = "1.0";

        /**
         * ONETAKE_SPEED_FAST
         */
        String ONETAKE_SPEED_FAST = "2.0";

        /**
         * ONETAKE_SPEED_SUPER_FAST
         */
        String ONETAKE_SPEED_SUPER_FAST = "4.0";
    }

    /**
     * @return holder of static const array(s)
     */
    public static Map<String, Byte> getIsoValueMap() {
        // The empty check makes the puts run only on the first call. Later calls skip them and
        // return the filled map. If a caller clears the map, the next call fills it again; if a
        // caller removes just one entry, that entry stays gone because the map is no longer empty.
        if (ISO_VALUE_MAP.size() == 0) {
            // The key here is the uppercase "AUTO" from TOGGLE_BUTTON_VALUE_AUTO, not VALUE_AUTO
            // ("auto"). String keys are case-sensitive, so get("auto") returns null.
            ISO_VALUE_MAP.put(TOGGLE_BUTTON_VALUE_AUTO, (byte) 0);
            // The codes do not follow position: "100" is the second entry but maps to 2, and
            // "1600" maps to 7. Look codes up by label and never work them out from an index.
            ISO_VALUE_MAP.put("100", (byte) 2);
            ISO_VALUE_MAP.put("200", (byte) 3);
            ISO_VALUE_MAP.put("400", (byte) 4);
            ISO_VALUE_MAP.put("800", (byte) 5);
            ISO_VALUE_MAP.put("1600", (byte) 7);
        }
        // The caller gets the shared static map itself, so any change it makes is seen by every
        // later caller of this getter.
        return ISO_VALUE_MAP;
    }

    /**
     * @return holder of static const array(s)
     */
    public static Map<String, Byte> getShutterValueMap() {
        // There are 13 entries. The initial capacity of 15 becomes a 16-slot table with a resize
        // threshold of 12 at the default load factor of 0.75, so the 13th put causes one resize on
        // first fill.
        if (SHUTTER_VALUE_MAP.size() == 0) {
            SHUTTER_VALUE_MAP.put(TOGGLE_BUTTON_VALUE_AUTO, (byte) 0);
            // After AUTO, the codes rise by one per entry from 14 to 25 in insertion order. The
            // n-th label after AUTO maps to 13 + n; for example "1" is the third, so it maps to
            // 16.
            SHUTTER_VALUE_MAP.put("1/4", (byte) 14);
            SHUTTER_VALUE_MAP.put("1/2", (byte) 15);
            SHUTTER_VALUE_MAP.put("1", (byte) 16);
            SHUTTER_VALUE_MAP.put("2", (byte) 17);
            SHUTTER_VALUE_MAP.put("4", (byte) 18);
            SHUTTER_VALUE_MAP.put("8", (byte) 19);
            SHUTTER_VALUE_MAP.put("12", (byte) 20);
            SHUTTER_VALUE_MAP.put("16", (byte) 21);
            SHUTTER_VALUE_MAP.put("20", (byte) 22);
            SHUTTER_VALUE_MAP.put("24", (byte) 23);
            SHUTTER_VALUE_MAP.put("28", (byte) 24);
            SHUTTER_VALUE_MAP.put("32", (byte) 25);
        }
        // Entries come back in insertion order, from AUTO through the shortest to the longest
        // label value, so an iteration can feed a selector directly.
        return SHUTTER_VALUE_MAP;
    }

    /**
     * @return holder of static const array(s)
     */
    public static Map<String, Integer> getIntervalValueMap() {
        // Every label except AUTO maps to its own number parsed as an integer; for example "450"
        // maps to 450. The keys are the same strings as the INTERVAL_*X constants, so those
        // constants can be used for lookup.
        if (INTERVAL_VALUE_MAP.size() == 0) {
            // AUTO maps to 0, a value no other label here uses, so a result of 0 marks the
            // automatic choice.
            INTERVAL_VALUE_MAP.put(TOGGLE_BUTTON_VALUE_AUTO, 0);
            INTERVAL_VALUE_MAP.put("15", 15);
            INTERVAL_VALUE_MAP.put("30", 30);
            INTERVAL_VALUE_MAP.put("60", 60);
            INTERVAL_VALUE_MAP.put("90", 90);
            INTERVAL_VALUE_MAP.put("120", 120);
            INTERVAL_VALUE_MAP.put("150", 150);
            INTERVAL_VALUE_MAP.put("240", 240);
            INTERVAL_VALUE_MAP.put("300", 300);
            INTERVAL_VALUE_MAP.put("450", 450);
            INTERVAL_VALUE_MAP.put("600", 600);
            INTERVAL_VALUE_MAP.put("750", 750);
            INTERVAL_VALUE_MAP.put("900", 900);
            INTERVAL_VALUE_MAP.put("1800", 1800);
        }
        // This returns the shared insertion-ordered map of 14 entries, with AUTO first.
        return INTERVAL_VALUE_MAP;
    }

    /**
     * getKeepTimeValueMap
     *
     * @return holder of static const array(s)
     */
    public static Map<String, Integer> getKeepTimeValueMap() {
        // The keys match the DURATION_* strings, including DURATION_5 and DURATION_8. Each numeric
        // label maps to its own integer; for example "120" maps to 120.
        if (KEEP_TIME_VALUE_MAP.size() == 0) {
            // DURATION_NO_LIMIT ("∞") is put first and maps to 0, so it comes first when
            // iterating, and 0 is the code for no limit rather than for a zero duration.
            KEEP_TIME_VALUE_MAP.put(DURATION_NO_LIMIT, 0);
            KEEP_TIME_VALUE_MAP.put("5", 5);
            KEEP_TIME_VALUE_MAP.put("8", 8);
            KEEP_TIME_VALUE_MAP.put("10", 10);
            KEEP_TIME_VALUE_MAP.put("20", 20);
            KEEP_TIME_VALUE_MAP.put("30", 30);
            KEEP_TIME_VALUE_MAP.put("40", 40);
            KEEP_TIME_VALUE_MAP.put("50", 50);
            KEEP_TIME_VALUE_MAP.put("60", 60);
            KEEP_TIME_VALUE_MAP.put("120", 120);
            KEEP_TIME_VALUE_MAP.put("180", 180);
            KEEP_TIME_VALUE_MAP.put("240", 240);
            KEEP_TIME_VALUE_MAP.put("300", 300);
        }
        // As with the other getters, the caller receives the single shared instance and not a
        // copy.
        return KEEP_TIME_VALUE_MAP;
    }
}
