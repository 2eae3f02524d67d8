/*
 * Groups UI rank values by screen area into nested classes and one enum, with INVALID (-1) at top
 * level. EffectBar also carries START/END pairs that split its values into consecutive bands, and
 * SettingsMenu attaches a rank to each menu entry. The outer class has a private constructor, so
 * it cannot be instantiated from outside.
 */
package com.hihonor.camera2.utils.constant;

public class UiRankConstant {

    /**
     * INVALID has the same value, -1, as EffectBar.PERSISTENT_WITH_TOGGLE_START.
     */
    public static final int INVALID = -1;

    private UiRankConstant() {
    }

    public static class ControlBar {
        public static final int THUMB_NAIL = 0;
    }

    public static class CenterButtonArea {
        /**
         * SHUTTER_BUTTON and PRO_CIRCLE both equal Integer.MAX_VALUE, so they tie with each other
         * and exceed TIMER_BUTTON (0) and VOICE_BUTTON (1).
         */
        public static final int SHUTTER_BUTTON = Integer.MAX_VALUE;
        public static final int PRO_CIRCLE = Integer.MAX_VALUE;
        public static final int TIMER_BUTTON = 0;
        public static final int VOICE_BUTTON = 1;
    }

    public static class EffectBar {
        /**
         * AR_MUSIC and AIVIDEO_MUSIC both equal 14, and AIVIDEO_BAR, FILTER_LEVEL_BAR and
         * PANORAM_DIRECTION all equal 18.
         */
        public static final int AR_MUSIC = 14;
        public static final int AISHORTVIDEO_BAR = 3;
        public static final int ARTISTIC_BUTTON = 23;
        public static final int MORE_BUTTON = 22;
        public static final int ART_MENU = 27;
        public static final int SLOW_MOTION_FRAME_RATE = 28;
        public static final int SLOW_MOTION_TRIGGER = 29;
        public static final int FAIR_LIGHT_LEVEL_BAR = 25;
        public static final int VIDEO_BOKEH_SHAPE_LEVEL_BAR = 24;
        public static final int SOFT_FLASH_LEVEL_BAR = 30;
        public static final int MAKEUP_MENU = 26;
        /**
         * The START/END pairs form four adjacent bands: PERSISTENT_WITH_TOGGLE from -1 to 10,
         * TRANSIENT_WITH_TOGGLE from 11 to 20, TOGGLE_TYPE from 21 to 40 and TRANSIENT from 41 to
         * 60. Every other value in this class falls inside one band. For example, AR_BAR (2) sits
         * in the first band, and ZOOM_BAR (42) sits between TRANSIENT_START (41) and TRANSIENT_END
         * (60). A new constant's value alone settles which band it lands in.
         */
        public static final int TOGGLE_TYPE_START = 21;
        public static final int AIVIDEO_BAR = 18;
        public static final int AIVIDEO_MUSIC = 14;
        public static final int TOGGLE_TYPE_END = 40;
        public static final int AR_BAR = 2;
        public static final int TRANSIENT_START = 41;
        public static final int APERTURE_LEVEL_BAR = 15;
        public static final int ZOOM_BAR = 42;
        public static final int ISO_BAR = 16;
        public static final int BEAUTY_LEVEL_BAR = 13;
        public static final int TRANSIENT_END = 60;
        public static final int DEFAULT = 12;
        public static final int FILTER_LEVEL_BAR = 18;
        public static final int MF_BAR = 43;
        public static final int EFFECT_TOGGLE_BAR = 19;
        public static final int LIGHT_PAINTING = 0;
        public static final int MONOCHROME_BAR = 1;
        public static final int PANORAM_DIRECTION = 18;
        public static final int PERSISTENT_WITH_TOGGLE_END = 10;
        public static final int SHUTTER_BAR = 17;
        public static final int PERSISTENT_WITH_TOGGLE_START = -1;
        public static final int TRANSIENT_WITH_TOGGLE_START = 11;
        public static final int TRANSIENT_WITH_TOGGLE_END = 20;
    }

    public static enum SettingsMenu {
        GROUP_TITLE_GENERAL(0),
        RESOLUTION(1),
        RAW(2),
        LOCATION(3),
        PREFER_STORAGE_PATH(4),
        STATUS_BAR(5),
        COLOR_MODE(6),
        AUTO_WATERMARK(7),
        GROUP_TITLE_ADVANCE(8),
        METERING(9),
        FOCUS(10),
        AF_LIGHT(11),
        FLASH_ASSIST_FOCUS(12),
        MEIWO(13),
        SMART_ASSISTANT(14),
        SMART_COMPOSITION(15),
        SMART_ZOOM(16),
        ASSISTANT_LINE(17),
        SUDOKU(18),
        HORIZONTAL_LEVEL(19),
        MIRROR(20),
        MUTE(21),
        HIGH_QUALITY_MODE_CAPTURE(22),
        TIMER(23),
        VOICE_CAPTURE(24),
        TOUCH_CAPTURE(25),
        SMILE_CAPTURE(26),
        FRONT_GESTURE_CAPTURE(27),
        TARGET_TRACKING(28),
        MOTION_TRACKING(29),
        MOTION_DETECT(30),
        LONG_PRESS_SHUTTER(31),
        VOLUME_KEY(32),
        RAPID_CAPTURE(33),
        LOCK_SCREEN_VOLUME_DOWN_KEY(34),
        WHITE_BALANCE(35),
        ISO(36),
        IMAGE_ADJUST(37),
        OIS(38),
        VIDEO_STABILIZER(39),
        HDR_MOVIE(40),
        RESTORE_DEFAULT(41),
        VIDEO_HDR_BUTTON(42),
        VIDEO_SUGGEST(43);

        /**
         * Each rank equals its constant's declaration position, from GROUP_TITLE_GENERAL at 0 to
         * VIDEO_SUGGEST at 43, so inserting an entry mid-list without renumbering the ones after
         * it breaks that match.
         */
        private int rank;

        private SettingsMenu(int rank) {
            this.rank = rank;
        }
    }

    public static class TabBar {
        /**
         * All fifteen values are distinct; ordered by value, HI_VISION (3) comes first, then FLASH
         * (5) and VIDEO_VDR (6), with SWITCHER (25) last.
         */
        public static final int MASTER_AI = 16;
        public static final int SWITCHER = 25;
        public static final int HDR_BUTTON = 14;
        public static final int GIF = 17;
        public static final int EFFECT = 20;
        public static final int SMART_CAPTURE = 15;
        public static final int PORTRAIT_MOVIE = 13;
        public static final int FLASH = 5;
        public static final int BTN_COLOR_MODE = 19;
        public static final int VIDEO_VDR = 6;
        public static final int LCD_COMPENSATION = 10;
        public static final int HI_VISION = 3;
        public static final int LIVE = 12;
        public static final int VEDIO_HDR_BUTTON = 18;
        public static final int BEAUTY = 11;
    }
}
