/*
 * Holds the preference keys, step numbers and timing values shared by the guide classes.
 */
package com.hihonor.camera2.ui.guide;

/**
 * Constants using in Guide module
 */
public final class GuideConstant {

    public static final String DUAL_VIDEO_GUIDE = "dual_video_guide";

    public static final String GUIDE_LAST_TIME = "guide_last_time";

    public static final String GUIDE_CLICK_RECORD = "guide_click_record";

    public static final String GUIDE_COMPLETE = "guide_complete";

    public static final String GUIDE_SHOW_COUNT = "guide_show_count";

    public static final String DUAL_GUIDE_HAS_SHOWN = "dual_guide_has_shown";

    public static final String GUIDE_SHOW_OF_DORMANT = "guide_show_of_dormant";

    /**
     * Suffixed with a step number to form a per-step key; for example, step 2 gives
     * current_guide_step2.
     */
    public static final String CURRENT_GUIDE_PREFIX = "current_guide_step";

    public static final String LAST_GUIDE_INDEX = "last_guide_index";

    /**
     * 86400 * 1000 = 86,400,000 ms, one day; the three-day value, 259,200,000, still fits in an
     * int.
     */
    public static final int GUIDE_RETRY_DELAY_ONE_DAYS = 86400 * 1000;

    public static final int GUIDE_RETRY_DELAY_THREE_DAYS = 3 * 86400 * 1000;

    /**
     * Stored as LAST_GUIDE_INDEX when no step is recorded, so the next in-order step is -1 + 1 =
     * GUIDE_STEP_BEGIN.
     */
    public static final int GUIDE_STEP_NONE = -1;

    public static final int GUIDE_STEP_BEGIN = 0;

    public static final int GUIDE_STEP_1 = 1;

    public static final int GUIDE_STEP_2 = 2;

    public static final int GUIDE_STEP_3 = 3;

    public static final int GUIDE_STEP_4 = 4;

    public static final int GUIDE_STEP_5 = 5;

    public static final int GUIDE_STEP_END = 6;

    /**
     * Total count of guide shows.
     */
    public static final int GUIDE_SHOW_TOTAL_COUNT = 3;

    /**
     * Delay in milliseconds before showing the guide.
     */
    public static final int GUIDE_SHOW_DELAY = 1000;

    public static final int GUIDE_SHEET_INDICATE_RADIUS = 70;
}
