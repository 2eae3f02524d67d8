/*
 * Names integer command codes for an extended camera command channel, plus two methods to send
 * them: one with a bare code and one with an Object array of arguments. The codes 0 through 35 are
 * each used exactly once and listed by name rather than by value, so a new command needs a code
 * outside that range. The argument layout for each command is not set here.
 */
package com.hihonor.camera2.ability;

public interface HnExtendCommandInterface {

    public static final int CMD_AF_TRIGGER = 10;
    public static final int CMD_BIND_CORE_BIG = 0;
    public static final int CMD_BIND_CORE_RELEASE = 1;
    public static final int CMD_CANCEL_DOWN_CAPTURE_WITH_TIME = 8;
    public static final int CMD_CANCEL_PRE_CAPTURE = 9;
    public static final int CMD_CAPTURE_TIME = 33;
    public static final int CMD_CLEAR_STARRED_FACE_INFO = 25;
    public static final int CMD_CONFIRM_DOWN_CAPTURE_WITH_DOWN_TIME = 6;
    public static final int CMD_CONFIRM_DOWN_CAPTURE_WITH_UP_TIME = 7;
    public static final int CMD_EXIT_CAMERA = 24;
    public static final int CMD_FLUSH_LIVEPHOTO = 29;
    public static final int CMD_GET_LIVE_PHOTO_TAG = 31;
    public static final int CMD_GET_NEXT_FRAME_BUFFER = 28;
    public static final int CMD_GET_SHUTTER_PARAMS = 35;
    public static final int CMD_LCD_ENHANCE_CIRCLE_CAPTURE = 16;
    public static final int CMD_LCD_ENHANCE_FULL_CAPTURE = 17;
    public static final int CMD_LCD_LIGHT_OFF = 13;
    public static final int CMD_LCD_LIGHT_ON = 12;
    public static final int CMD_LCD_NORMAL_CAPTURE = 15;
    public static final int CMD_LCD_NORMAL_PREVIEW = 14;
    public static final int CMD_LOCK_AF = 11;
    public static final int CMD_LOCK_AF_WITH_TIME = 20;
    public static final int CMD_LONG_CLICK_EVENT = 26;
    public static final int CMD_MOTORIZED_POPUP_MODE = 21;
    public static final int CMD_PRE_AE_REGION = 18;
    public static final int CMD_PRE_AF_REGION = 19;
    public static final int CMD_PRE_CAPTURE_START = 4;
    public static final int CMD_PRE_LAUNCH = 3;
    public static final int CMD_PRE_OPEN_CAMERA = 34;
    public static final int CMD_QUICK_SWITCH_MODE = 32;
    public static final int CMD_SEND_CAPTURE_REQUEST_DONE = 5;
    public static final int CMD_SET_LIVE_PHOTO_TAG_CALLBACK = 30;
    public static final int CMD_SET_PROC_LIVE_PHOTO_CALLBACK = 27;
    public static final int CMD_START_CAPTURE = 2;
    public static final int CMD_START_RECORDING = 22;
    public static final int CMD_STOP_RECORDING = 23;
    /**
     * A separate value set that shares 1 and 2 with CMD_BIND_CORE_RELEASE and CMD_START_CAPTURE,
     * so the two sets cannot be told apart by value.
     */
    public static final int PRE_REGION_STATE_CANCEL = 2;
    public static final int PRE_REGION_STATE_DOWN = 1;

    void sendCommand(int command);

    /**
     * The interface does not constrain the array's length or element types.
     */
    void sendCommandWithArgs(int command, Object[] args);
}
