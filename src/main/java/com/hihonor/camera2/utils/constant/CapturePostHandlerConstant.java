/*
 * Gathers integer constants named after capture post-handler steps, and the private constructor
 * keeps the class from being instantiated outside itself.
 */
package com.hihonor.camera2.utils.constant;

public class CapturePostHandlerConstant {
    /**
     * Constants are declared out of numeric order, so their position in the list says nothing
     * about their relative values.
     */
    public static final int SAVE_IMAGE = 33;
    public static final int MIRROR_TIP = 34;
    public static final int CAPTURE_WEAR = 55;
    public static final int DOCUMENT_RECOGNITION = 65;
    /**
     * LAST is 100, the largest value here; the rest are all distinct and run from 20 (BURST_COUNT)
     * up to 80 (PREPARE_STROAGE_MESSAGE).
     */
    public static final int LAST = 100;
    public static final int STORE_VIDEO = 25;
    public static final int UPDATE_REMAINING_STORAGE_SPACE = 45;
    public static final int BURST_COUNT = 20;
    public static final int SHOW_THUMB_UNDER_WATER = 30;
    public static final int OBJECT_RECOGNITION = 70;
    public static final int UPDATE_THUMBNAIL = 38;
    public static final int SHOW_REVIEW_DATA = 35;
    public static final int POST_PROCESS_SAVE_IMAGE = 40;
    public static final int POST_PROCESS_SAVE_BRURST_IMAGE = 37;
    public static final int SAVE_RAW = 36;
    public static final int STOP_TARGETTRACKING = 50;
    public static final int PREPARE_STROAGE_MESSAGE = 80;

    private CapturePostHandlerConstant() {
    }
}
