package com.hihonor.camera2.utils.constant;

import android.graphics.Color;
import android.util.Size;
import com.hihonor.android.app.GtaPkgNameConstant;
import com.hihonor.camera2.controller.CameraController3;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The annotation only silences the static-analysis report about public static mutable collections,
 * which the List fields trigger; at run time the lists stay writable through set, and the
 * ArrayList-backed one also through add and remove, so any caller's change is seen by all other
 * callers.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("MS_MUTABLE_COLLECTION")
public class ConstantValue {

    /**
     * The bare value 5000 also appears in TIMING_DURATION_DEFAULT, OVERHOT_TIME_MS and the shorter
     * branch of TIME_OF_SHOW_TO_DISMISS, but the fields are independent, so changing this one
     * leaves those unchanged.
     */
    public static final int DELAY_TIME = 5000;

    // Camera position for front camera
    public static final int DEVICE_MODE_FACING = 1 << 0;
    // Camera channel for bayer camera
    public static final int DEVICE_MODE_BAYER = 1 << 1;
    // Camera channel for dual camera
    public static final int DEVICE_MODE_DUAL = 1 << 2;
    // Camera channel for BACK_MTK_VICE_CAMERA
    public static final int DEVICE_MODE_BACK_MTK_VICE = 1 << 5;
    // Camera position for wide-angle camera in rear camera.
    public static final int DEVICE_MODE_BACK_IN_WIDE = 1 << 6;
    // When switching the wide-angle camera from the back camera,
    // the camera is ready to be brought to the front.
    public static final int DEVICE_MODE_BACK_READY_IN_WIDE = 1 << 3;
    // When switching the wide-angle camera from the back camera,
    // the camera is ready to be brought in front of the wide-angle camera.
    public static final int DEVICE_MODE_BACK_READY_OUT_WIDE = 1 << 1 | 1 << 3;
    // Camera position for super wide-angle camera in rear camera.
    public static final int DEVICE_MODE_BACK_ULTRA = 1 << 13;
    // Camera position fo aperture adjust
    public static final int DEVICE_MODE_APERTURE = 1 << 20;
    // Camera position for beauty camear
    public static final int DEVICE_MODE_BEAUTY = 1 << 17;

    // cyberFocus starred face tip
    public static final String CYBER_FOCUS_STARRED_FACE_TIP = "cyber_focus_starred_face";
    /**
     * Three stored values of one assistant-line setting. ASSISTANT_LINE_CLOSE is the text "off",
     * identical to OFF, VALUE_OFF and VALUE_SOFT_FLASH_OFF, so a string holding "off" does not
     * show which of these constants produced it.
     */
    public static final String ASSISTANT_LINE_GRID = "nine_part";
    /**
     * Shares the "nine_" start with ASSISTANT_LINE_GRID, so a prefix test would accept both
     * values; telling the grid and golden variants apart needs a full equals comparison.
     */
    public static final String ASSISTANT_LINE_GOLDEN = "nine_golden_part";
    /**
     * Same text as OFF and VALUE_OFF.
     */
    public static final String ASSISTANT_LINE_CLOSE = "off";

    /**
     * The left and right spiral values differ only in their first word; each is matched by its
     * whole text, so the two must stay different strings.
     */
    public static final String ASSISTANT_LINE_HELIX_LEFT = "left_circumgyratetion";
    public static final String ASSISTANT_LINE_HELIX_RIGHT = "right_circumgyratetion";
    /**
     * General extension name for the assistant line; the grid-only name below starts with the same
     * "assistant_line_" text, yet the two strings are not equal, so a lookup under one never finds
     * an entry made under the other.
     */
    public static final String ASSISTANT_LINE_EXTENSION_NAME = "assistant_line_extension";
    public static final String ASSISTANT_LINE_ONLY_GRID_EXTENSION = "assistant_line_only_grid_extension";

    // framework event broadcast type with related suffix
    public static final int BROADCAST_TYPE_WITH_SUFFIX = 0;
    /**
     * framework event broadcast type without suffix
     */
    public static final int BROADCAST_TYPE_WITHOUT_SUFFIX = 1;

    /**
     * Intent action string; the platform matches actions by exact, case-sensitive text, so it has
     * to equal the action declared by whatever filter is meant to receive it.
     */
    public static final String ACTION_VIDEO_CAPTURE_SECURE = "com.hihonor.media.action.VIDEO_CAPTURE_SECURE";

    /**
     * sky mode class name
     */
    public static final String AIMAGICSKYMODE_PLUGIN = "AiMagicSkyMode";
    /**
     * back camera enum name
     */
    public static final String CAMERA_BACK_STRING_NAME = "back";
    /**
     * front camera enum name
     */
    public static final String CAMERA_FRONT_STRING_NAME = "front";

    /**
     * request code of selecting music
     */
    public static final int ACTIVITY_REQUEST_SELECT_MUSIC = 1004;
    /**
     * With ACTIVITY_REQUEST_SELECT_MUSIC at 1004, the ACTIVITY_REQUEST_ codes run 1000 to 1004
     * with no gap and no repeat, so a result handler can switch on them; REQUEST_CODE_FOR_ uses
     * the separate range 101 to 104, and a new code should avoid both ranges to keep results
     * apart.
     */
    public static final int ACTIVITY_REQUEST_INVOKE_API1_CAMERA = 1001;
    /**
     * Lowest of the 1000 to 1004 request codes.
     */
    public static final int ACTIVITY_REQUEST_CROP = 1000;
    public static final int ACTIVITY_REQUEST_FYUSE = 1002;
    /**
     * 1003, the code just below the music selection request.
     */
    public static final int ACTIVITY_REQUEST_COSPLAY_SELECT_SINGLE_IMGAE = 1003;

    /**
     * 5, half of MODE_SWITCH_REDUCED_MAGNIFICATION (10); the two are separate fields, so tuning
     * one does not move the other.
     */
    public static final int CAMERA_SWITCH_REDUCED_MAGNIFICATION = 5;
    // magic sky extension name
    public static final String AIMAGICSKY_EXTENSION_NAME = "aimagicsky_extension";
    // af track extension name
    public static final String AF_TRACK_EXTENSION_NAME = "af_track_extension";
    /**
     * aperture mode
     */
    public static final int APERTURE_MODE = 2;
    /**
     * Key for the aperture default zoom; like the other keys it is compared by its full text.
     */
    public static final String APERTURE_DEFAULT_ZOOM = "aperture_default_zoom";
    public static final String AI_CAMERA_NAME = "ai_camera";
    /**
     * rear wide placeholder
     */
    public static final int BACK_MAIN = 0;
    /**
     * rear telephoto critical value
     */
    public static final float BACK_TELE_CRITICAL = 10.0f;
    /**
     * rear long focal tolerance
     */
    public static final float BACK_TELE_TOLERANT_GAP = 0.05f;
    /**
     * background color of the capture animation
     */
    public static final int CAPTURE_ANIMATION_BACKGROUND_COLOR = Color.BLACK;
    /**
     * On the 0 to 1 float alpha scale used by ALPHA_ENABLED (1.0) and ALPHA_DISABLED (0.3), 0.001
     * is one thousandth of full opacity, close to invisible but not exactly 0.
     */
    public static final float CAVV_SHUTTER_BUTTON_ALPHA = 0.001F;

    /**
     * Declared with an L suffix, so arithmetic with it is done in long and does not wrap when
     * combined with large long time values.
     */
    public static final long CLICK_INTERVAL_TIME = 1000L;
    /**
     * No unit is given here: CONNECT_TIME_OUT, READ_TIME_OUT and WRITE_TIME_OUT are each 5, and
     * the caller that passes them decides whether that means seconds or milliseconds.
     */
    public static final int CONNECT_TIME_OUT = 5;
    /**
     * return code of image cropping failure
     */
    public static final int CROP_IMAGE_ORIENTATION_INVALID = -1;
    /**
     * return code of image cropping horizontally
     */
    public static final int CROP_IMAGE_ORIENTATION_PARALLEL = 0;
    /**
     * return code of image cropping vertically
     */
    public static final int CROP_IMAGE_ORIENTATION_UNPARALLEL = 1;
    /**
     * temporary file of gallery cropping function
     */
    public static final String CROP_TEMP_FILENAME = "crop-temp";
    /**
     * customize maximum file attachable size for MMS
     */
    public static final long CUSTOM_MAX_MMS_FILE_SIZE = 260000L;
    /**
     * customize to show title drop budge from MMS
     */
    public static final int CUSTOM_TITLE_MMS_FILE_SIZE = 30 * 1000;

    /**
     * milliseconds in one day
     */
    public static final int DAY_MILLSECONDS = 24 * 60 * 60 * 1000;
    /**
     * Radix 10; for example Integer.parseInt("42", DECIMAL_BASE) returns 42. DEFAULT_LIST_CAPACITY
     * and NUMBER_TEN also hold 10 but are unrelated fields.
     */
    public static final int DECIMAL_BASE = 10;
    /**
     * list default capacity
     */
    public static final int DEFAULT_LIST_CAPACITY = 10;
    /**
     * Default count of 3 for freedom creation music.
     */
    public static final int DEFAULT_FREEDOM_CREATION_MUSIC_SIZE = 3;
    /**
     * map default capacity
     */
    public static final int DEFAULT_MAP_CAPACITY = 16;
    /**
     * Default run-mode text; compared as a string, so a value with different case such as "Normal"
     * would not equal it.
     */
    public static final String DEFAULT_RUNMODE = "normal";
    /**
     * string builder default capacity
     */
    public static final int DEFAULT_STRING_BUILDER_CAPACITY = 16;
    /**
     * A count held as text, equal to VALUE_STR_0; Integer.parseInt(DEFAULT_VLOG_TIPS_COUNT) gives
     * 0.
     */
    public static final String DEFAULT_VLOG_TIPS_COUNT = "0";
    /**
     * Zoom factor 1.0, the multiplicative identity, inside the 0 to 100 range given by
     * MIN_ZOOM_VALUE and MAX_ZOOM_VALUE.
     */
    public static final float DEFAULT_ZOOM_VALUE = 1.0f;
    /**
     * Delay value 5 with no unit attached; it matches CONNECT_TIME_OUT in number only.
     */
    public static final int DELAY_TIME_HANDLE_TRACK_VIDEO = 5;
    /**
     * the type of device that brand is ascend
     */
    public static final int DELIVER_BRAND_ASCEND = 0;
    /**
     * the type of device that brand is honner
     */
    public static final int DELIVER_BRAND_HONNER = 1;

    /**
     * aspect ratio 4:3
     */
    public static final double ASPECT_RATIO_4_3 = 3.0 / 4.0;
    /**
     * Tolerance for ASPECT_RATIO_4_3, which evaluates to 3.0 / 4.0 = 0.75. Tested as an absolute
     * difference, ratios from 0.65 to 0.85 pass: 2/3 (0.667) is accepted while 9/16 (0.5625) is
     * not.
     */
    public static final double ASPECT_RATIO_TOLERANCE = 0.1;

    /**
     * 0.001, a hundred times tighter than ASPECT_RATIO_TOLERANCE; with it 0.75 and 0.7505 match
     * but 0.75 and 0.752 do not.
     */
    public static final double ASPECT_TOLERANCE = 0.001;
    /**
     * aperture level prefix
     */
    public static final String APERTURE_LEVEL_PREFIX = "f";
    /**
     * Function name for automatic highlight; its picture code is AUTO_HIGH_LIGHT_PICTURE below.
     */
    public static final String AUTO_HIGH_LIGHT_FUNCTION_NAME = "auto_high_light_function_name";
    /**
     * Picture code 2; HIGH_LIGHT_PICTURE is 1 and NOT_HIGHLIGHT_PICTURE is 0, so the three
     * highlight cases are distinct values of one field.
     */
    public static final int AUTO_HIGH_LIGHT_PICTURE = 2;

    // plugin extension
    public static final String ANIMOJI_GIFEXTENSION_NAME = "animoji_gif_extension";
    /**
     * Differs from ANIMOJI_GIFEXTENSION_NAME only in "video" versus "gif"; the AR_3DANIMOJI_ pair
     * below repeats the pattern with an "ar_3d" prefix, so all four names are distinct.
     */
    public static final String ANIMOJI_VIDEO_EXTENSION_NAME = "animoji_video_extension";
    /**
     * Fully qualified class name held as text; the compiler does not check it against any class,
     * so moving or renaming that class leaves this string unchanged until edited by hand.
     */
    public static final String AI_TRACKING_MODE = "com.hihonor.camera2.mode.smartfollow.SmartFollowMode";

    /**
     * AR 3D animoji GIF extension; differs from ANIMOJI_GIFEXTENSION_NAME by its "ar_3d" prefix.
     */
    public static final String AR_3DANIMOJI_GIFEXTENSION_NAME = "ar_3danimoji_gif_extension";
    public static final String AR_3DANIMOJI_VIDEO_EXTENSION_NAME = "ar_3danimoji_video_extension";
    /**
     * AR 3D object photo and video extension names differ only in their "photo" or "video" word.
     */
    public static final String AR_3DOBJECT_PHOTO_EXTENSION_NAME = "ar_3dobject_photo_extension";
    public static final String AR_3DOBJECT_VIDEO_EXTENSION_NAME = "ar_3dobject_video_extension";
    /**
     * Contains "front_soft_flash", as does SINGLE_CAPTURE_FRONT_SOFT_FLASH_EXTENSION_NAME, but the
     * two strings are not equal and name separate extensions.
     */
    public static final String AR_CAPTURE_FLASH_EXTENSION_NAME = "ar_capture_front_soft_flash_extension";

    /**
     * 16, a value also held by DEFAULT_MAP_CAPACITY, DEFAULT_STRING_BUILDER_CAPACITY and
     * NUMBER_SIXTEEN; they are separate fields, so resizing the icon leaves those unchanged.
     */
    public static final int AUTO_HIGH_LIGHT_ICON_SIZE = 16;

    // add sound noise Extension
    public static final String AUDIO_NOISE_REDUCTION_EXTENSION_NAME = "audio_noise_reduction_extension_name";
    // arcsoft panorama native libraries
    public static final String ARCSOFT_PANORAMA_ALGO_FROM_LIB_ARM = "arcsoft_panorama";
    /**
     * Native library name without the "lib" prefix or ".so" suffix; System.loadLibrary maps a name
     * like this to lib<name>.so, so the file on the device must carry that form.
     */
    public static final String ARCSOFT_PANORAMA_BASE_FROM_LIB_ARM = "mpbase";
    /**
     * Same form as the library name above; loading order between dependent native libraries is set
     * by whatever code loads them, not here.
     */
    public static final String ARCSOFT_PANORAMA_JNI_FROM_LIB_ARM = "panorama";
    /**
     * Name of back hdr swicth
     */
    public static final String BACK_HDR_NAME = "back_hdr";


    public static final String ARTIST_FLITER_EXTENSION_NAME = "artist_fliter_extension";
    /**
     * Capture size 1024 against the 720 of ARTIST_INPUT_PREVIEW_SURFACE_SIZE, a factor of about
     * 1.42.
     */
    public static final int ARTIST_DEFAULT_CAPTURE_SIZE = 1024;
    /**
     * Preview surface size of 720; the same number appears as the height in
     * VIDEO_SIZE_RATIO_1280_720.
     */
    public static final int ARTIST_INPUT_PREVIEW_SURFACE_SIZE = 720;
    /**
     * Same text as the platform's ACCESS_COARSE_LOCATION permission name; FINE_LOCATION_PERMISSION
     * further down holds the fine-location one.
     */
    public static final String COARSE_LOCATION_PERMISSION = "android.permission.ACCESS_COARSE_LOCATION";

    /**
     * Event code 1 for closing the camera; STOP_RECORDING_EVENT is 2, so the two events stay
     * distinct when carried in one field.
     */
    public static final int CLOSE_CAMERA_EVENT = 1;
    /**
     * Reason code 1 for high temperature. Reason codes reuse the event numbers
     * (STOP_RECORDING_REASON_VIDEO_READ_BACK is 2, like STOP_RECORDING_EVENT), so a reason only
     * has meaning read together with its event.
     */
    public static final int CLOSE_CAMERA_REASON_HIGH_TEMP = 1;
    /**
     * Length 2 for the close-camera tag value.
     */
    public static final int CLOSE_CAMERA_TAG_VALUE_LENGTH = 2;
    /**
     * Extension name for the circular screen fill light.
     */
    public static final String CIRCLE_LCD_EXTENSION_NAME = "circle_lcd_extension";
    /**
     * 500 with no unit, equal to SLIDE_ELAPSED_THRESHOLD, STORE_SHOW_DELAY and
     * UNBLUR_RESTART_PREVIEW_NOT_FROM_USER_TIME_DEFAULT; an Android animator given this duration
     * reads it as milliseconds.
     */
    public static final int CIRCLE_FILL_LIGHT_ANIMATE_DURATION = 500;

    /**
     * Float form of a full turn, so angle arithmetic stays fractional: 90 / 360 in int arithmetic
     * is 0, while 90 / CIRCLE_DEGREE_ALL is 0.25.
     */
    public static final float CIRCLE_DEGREE_ALL = 360.0F;
    /**
     * Int full turn; adding it to a negative angle brings it back into 0 to 359, for example -90 +
     * 360 = 270.
     */
    public static final int CIRCLE_DEGREE_ALL_INT = 360;
    /**
     * Half turn; the int degree constants 90, 180 and 270 repeat DISPLAY_ORIENTATION_ and
     * ORIENTATION_ values but are separate fields.
     */
    public static final int CIRCLE_DEGREE_INT_180 = 180;
    public static final int CIRCLE_DEGREE_INT_270 = 270;
    public static final int CIRCLE_DEGREE_INT_90 = 90;

    /**
     * Extension name for AI video beauty; the matching level key is AIVIDEO_BEAUTY_LEVEL.
     */
    public static final String AIVIDEO_BEAUTY_EXTENSION_NAME = "aivideo_beauty_extension";
    /**
     * Suffix starting with an underscore, like APERTURE_CONFIG_NAME, ISO_CONFIG_NAME,
     * EV_CONFIG_NAME, EXPOSURE_TIME_CONFIG_NAME, METERING_CONFIG_NAME, WB_CONFIG_NAME and
     * FOLD_CONFIG_NAME; joined to a base such as CAMERA_BACK_STRING_NAME it gives "back_af", so
     * the base needs no trailing separator.
     */
    public static final String AF_CONFIG_NAME = "_af";
    /**
     * Parameter name in upper case with underscores; its default value, 1, is the constant on the
     * next line.
     */
    public static final String AUDIO_NAME_AUDIO_RECORD_MODE = "AUDIO_RECORD_MODE";
    public static final int AUDIO_VALUE_AUDIO_RECORD_MODE_DEFAULT = 1;
    /**
     * Output-mode parameter for audio recording; it shares the "AUDIO_RECORD_" start with
     * AUDIO_NAME_AUDIO_RECORD_MODE but is a separate parameter.
     */
    public static final String AUDIO_NAME_AUDIO_RECORD_OUT_MODE = "AUDIO_RECORD_OUT_MODE";
    /**
     * Dual-video audio parameter. Its values 1 front, 2 back, 3 front plus back and 4 back plus
     * back are distinct codes rather than bit flags: 3 happens to equal 1 + 2, but back plus back
     * is 4, not 2 | 2.
     */
    public static final String AUDIO_NAME_DUAL_VIDEO_MODE = "DUAL_VIDEO_MODE";
    // audio mode value:back only
    public static final int AUDIO_VALUE_DUAL_VIDEO_MODE_BACK = 2;
    // audio mode value:back + back
    public static final int AUDIO_VALUE_DUAL_VIDEO_MODE_DUAL_BACK = 4;
    // audio mode value:front only
    public static final int AUDIO_VALUE_DUAL_VIDEO_MODE_FRONT = 1;
    // audio mode value:front+back
    public static final int AUDIO_VALUE_DUAL_VIDEO_MODE_FRONT_BACK = 3;
    /**
     * Suffix in the same underscore-led family as AF_CONFIG_NAME; "back" + "_aperture" gives
     * "back_aperture".
     */
    public static final String APERTURE_CONFIG_NAME = "_aperture";
    /**
     * Key for beauty data; MAKEUP_DATA is the companion key for makeup.
     */
    public static final String BEAUTY_DATA = "beauty_data";
    /**
     * Level key for AI video beauty; differs from the extension name
     * AIVIDEO_BEAUTY_EXTENSION_NAME.
     */
    public static final String AIVIDEO_BEAUTY_LEVEL = "aivideo_level";
    /**
     * Dotted configuration name, unlike the underscore keys around it; it is read by exact text
     * like the others.
     */
    public static final String AIVIDEO_ONLINE_MATERIAL_CONFIGURATION = "msc.camera.aivideo_online_effect_enable";
    // camera config items name
    public static final String AI_SWITCHABLE_NIGHT = "ai_switchable_night_key";
    /**
     * Speed key for AI video; the extension with the same feature is AIVIDEO_SPEED_EXTENSION_NAME.
     */
    public static final String AIVIDEO_SPEED_NAME = "aivideo_speed";
    /**
     * color mode extension name
     */
    public static final String COLOR_MODE_EXTENSION_NAME = "colormode_extension";

    /**
     * Adds "_extension" to AIVIDEO_SPEED_NAME's text, so the key and the extension name never
     * collide.
     */
    public static final String AIVIDEO_SPEED_EXTENSION_NAME = "aivideo_speed_extension";
    // artistic effect: name
    public static final String ARTISTIC_EFFECT_NAME = "artistic_effect";
    /**
     * First-version resolution extension. AIVIDEO_RESOLUTION_EXTENSION_NAME_V2 appends "_v2", and
     * the PHOTO_, VIDEO_ and TIME_LAPSE_ variants prepend a mode word, each also with a "_fold"
     * form.
     */
    public static final String AIVIDEO_RESOLUTION_EXTENSION_NAME = "aivideo_resolution_extension";

    /**
     * 0.3 of full opacity; disabled text uses the lighter dimming 0.6 (ALPHA_DISABLED_TEXT, also
     * TEXT_ALPHA_DISABLED), and enabled items use ALPHA_ENABLED 1.0.
     */
    public static final float ALPHA_DISABLED = 0.3f;
    /**
     * Same 0.6 as TEXT_ALPHA_DISABLED; the two fields are independent, so changing one leaves text
     * drawn with the other unchanged.
     */
    public static final float ALPHA_DISABLED_TEXT = 0.6f;

    /**
     * Full opacity on the 0 to 1 scale; Drawable alpha instead runs 0 to 255 (see
     * DRAWABLE_DEFAULT_ALPHA).
     */
    public static final float ALPHA_ENABLED = 1.0f;
    /**
     * Function name for A/B testing.
     */
    public static final String AB_TEST_FUNCTION_NAME = "ab_test_function";

    public static final int ANIMATION_SPEED = 90000;

    // ai video resolution extension name, second version
    public static final String AIVIDEO_RESOLUTION_EXTENSION_NAME_V2 = "aivideo_resolution_extension_v2";
    // The value set for rest: only testing material can access
    public static final int AIVIDEO_TEST_MATERIAL = 1;
    // The value set for aivideo official material white list
    public static final int AIVIDEO_ONLINE_MATERIAL = 2;
    // The value set for aivideo official material effective:disable
    public static final int AIVIDEO_ONLINE_MATERIAL_DISABLE = 0;

    /**
     * Auto-track extension name; AUTO_TRACK_FUNCTION_NAME and AUTO_TRACK_SWITCH_STATUS are
     * different strings for the same feature.
     */
    public static final String AUTO_TRACK_EXTENSION_NAME = "auto_track_extension";

    public static final String AUTO_TRACK_FUNCTION_NAME = "auto_track_function_name";
    /**
     * Status key in camelCase, like MOTION_TRACK_SWITCH_STATUS and
     * STARRED_FACE_TRACK_SWITCH_STATUS, unlike the snake_case keys elsewhere; it is matched by
     * exact text.
     */
    public static final String AUTO_TRACK_SWITCH_STATUS = "autoTrackStatus";

    /**
     * 0.99, just under DEFAULT_ZOOM_VALUE 1.0; a zoom that drifted to 0.995 lies above it while
     * 0.98 lies below, so this 0.01 gap decides on which side of the switch point a value falls.
     */
    public static final float AUTO_SWITCH_TO_WIDE_ANGLE_VALUE = 0.99f;

    public static final int AVAILABLE_SNAPSHOT_NUM_LIMITED = 0;
    /**
     * Direction code -2 for a face turned away.
     */
    public static final int AO_FACE_DIRECTION_AWAY = -2;
    /**
     * Switch name for HDR in beauty video; differs from VIDEO_HDR_NAME, BACK_HDR_NAME and
     * FRONT_HDR_NAME.
     */
    public static final String BEAUTY_VIDEO_HDR_NAME = "beauty_video_hdr";

    /**
     * Extension name for bokeh video; the aperture value and toggle keys for it come further down.
     */
    public static final String BOKEH_VIDEO_EXTENSION = "bokeh_video_extension";
    /**
     * Ruler spacing 0.74 as a float fraction.
     */
    public static final float BOKEH_VIDEO_RULER_SPACE_WIDTH = 0.74F;

    /**
     * Upper-case brand text; String.equals is case-sensitive, so text that may arrive in other
     * case needs equalsIgnoreCase.
     */
    public static final String BRAND_NAME_HONOR = "HONOR";

    /**
     * Extension name for the mode-switch button.
     */
    public static final String BUTTON_MODE_SWITCH_EXTENSION_NAME = "button_mode_switch_extension_name";

    /**
     * The text "camera", also the value of VOICE_ASSISTANT_CAMERA_DEEPLINK_DATA_SCHEME; the two
     * fields are independent, so the channel and the deeplink scheme can diverge if one is edited.
     */
    public static final String CAMERA_CHANNEL_FOR_LENS = "camera";
    /**
     * camera start type: cold
     */
    public static final String CAMERA_COLD_START_TYPE = "Cold";
    /**
     * camera start type: hard
     */
    public static final String CAMERA_HARD_START_TYPE = "Hard";

    /**
     * camera start type: hot
     */
    public static final String CAMERA_HOT_START_TYPE = "Hot";
    /**
     * Register-state key for beauty me.
     */
    public static final String BEAUTY_ME_REGISTER_STATE = "beauty_me_register_state";

    /**
     * Second-version beauty effect extension; BEAUTY_EFFECT_EXTENSION_NAME_V2_FOLD appends "_fold"
     * to the same text.
     */
    public static final String BEAUTY_EFFECT_EXTENSION_NAME_V2 = "beauty_effect_extension_v2";
    /**
     * Hint-view name for beauty mode.
     */
    public static final String BEAUTY_MODE_HINTVIEW_NAME = "beauty_mode_hint_view";
    /**
     * Beauty extension for 3D panorama; unlike most names it puts "extension" before the feature
     * word.
     */
    public static final String BEAUTY_3D_PANORAMO_EXTENSION_NAME = "beauty_extension_3d_panoramo";

    /**
     * Beauty extension for photo; BEAUTY_VIDEO_EXTENSION_NAME and
     * MOVIE_BEAUTY_VIDEO_EXTENSION_NAME follow the same "beauty_extension_" start.
     */
    public static final String BEAUTY_PHOTO_EXTENSION_NAME = "beauty_extension_photo";
    /**
     * 9; the other fair-light mode codes are FAIR_LIGHT_MODE 6 and FAIR_LIGHT_V2_OR_FOTO_MODE 12,
     * so the three are distinct.
     */
    public static final int BEAUTY_FAIR_LIGHT_MODE = 9;
    /**
     * Resolution extension for beauty.
     */
    public static final String BEAUTY_RESOLUTION_EXTENSION_NAME = "beauty_resolution_extension";
    /**
     * stream restart value for EIS v3
     */
    public static final int BEAUTY_RESTART_STREAM_EIS_V3 = 1;
    /**
     * Makeup extension for beauty.
     */
    public static final String BEAUTY_MAKEUP_EXTENSION_NAME = "beauty_makeup_extension";

    /**
     * stream restart value for EIS v2
     */
    public static final int BEAUTY_RESTART_STREAM_EIS_V2 = 2;

    /**
     * Video form of the beauty extension; the movie variant is MOVIE_BEAUTY_VIDEO_EXTENSION_NAME.
     */
    public static final String BEAUTY_VIDEO_EXTENSION_NAME = "beauty_extension_video";

    /**
     * Tip key for the best moment entry.
     */
    public static final String BEST_MOMENT_ENTRY_TIPS = "bestmoment_entry_tips";
    /**
     * Fold variant of BEAUTY_EFFECT_EXTENSION_NAME_V2, with "_fold" appended.
     */
    public static final String BEAUTY_EFFECT_EXTENSION_NAME_V2_FOLD = "beauty_effect_extension_v2_fold";
    /**
     * Extension name for best moment.
     */
    public static final String BEST_MOMENT_EXTENSION_NAME = "best_moment_extension_name";


    /**
     * Directory name with a leading dot, which by convention hides it from default file listings.
     */
    public static final String BEST_PHOTO_TEMP_DIR_NAME = ".burst";
    // frame duration in nanoseconds at 24 fps, rounded
    public static final long BEST_MOMENT_SENSOR_FRAME_DURATION = 41666667L;
    /**
     * 400 as a long; with L omitted it would be an int and widened on assignment to long.
     */
    public static final long BIG_TEXT_ANIMATION_DURATION = 400L;
    // closeup orientation
    public static final String CLOSEUP_ORIENTATION_PARALLEL = "closeup_orientation_parallel";
    /**
     * Pair with CLOSEUP_ORIENTATION_PARALLEL; they differ only in the "un" prefix, so a contains
     * test on "parallel" would accept both.
     */
    public static final String CLOSEUP_ORIENTATION_UNPARALLEL = "closeup_orientation_unparallel";
    /**
     * Key for the camera-to-gallery mode; CAMERA_TO_GALLERY_TIME is its time counterpart.
     */
    public static final String CAMERA_TO_GALLERY_MODE = "camera_to_gallery_mode";
    /**
     * Field name says collaboration, but the stored text starts with "coordination"; lookups must
     * use the text.
     */
    public static final String COLLABORATION_CREATE_MODE = "coordination_create_mode";
    /**
     * 40M 3:2 configuration name; the matching size is CAMERA_RESOLUTION_3TO2_40M, 7680 by 5184,
     * whose ratio 1.4815 is within RATIO_3TO2_TOLERANCE 0.1 of 1.5.
     */
    public static final String CONFIG_40M_3TO2_NAME = "config_40m_3to2";

    /**
     * Configuration key for aperture adjustment.
     */
    public static final String CONFIG_ADJUST_APERTURE = "adjust_aperture";
    /**
     * Configuration key for AI shaping.
     */
    public static final String CONFIG_AISHAPING = "aishaping";

    /**
     * Key text keeps the letters "restroe"; lookups must use the text as written.
     */
    public static final String CONFIGURATION_RESTORE_EXPOSURE = "configuration_restroe_exposure";

    /**
     * Name for raw composition resolution.
     */
    public static final String COMPOSITION_RAW_RESOLUTION_NAME = "composition_raw_resolution";

    /**
     * Key text "back_panorama_orientation" even though the field name says horizontal.
     */
    public static final String CONFIG_BACK_PANORAMA_HORIZONTAL = "back_panorama_orientation";
    /**
     * Key for the product display mode.
     */
    public static final String CAMERA_PRODUCT_DISPLAY_MODE = "camera_product_display_mode";

    /**
     * Time key of the camera-to-gallery pair.
     */
    public static final String CAMERA_TO_GALLERY_TIME = "camera_to_gallery_time";
    /**
     * Key for camera water privacy.
     */
    public static final String CAMERA_WATER_PRIVACY = "camera_water_privacy";

    /**
     * 2 for 4K 30 snapshot support; the 60 fps capture flow flag below is 1.
     */
    public static final int CAMERA_VIDEO_4K_30_SNAPSHOT_SUPPORTED = 2;
    /**
     * 1 for 60 fps capture flow support.
     */
    public static final int CAMERA_VIDEO_60_FPS_CATPURE_FLOW_SUPPORTED = 1;
    /**
     * 1 for hot switching to wide zoom.
     */
    public static final int CAMERA_MTK_SWITCH_ZOOM_WIDE_HOT = 1;

    // super night video support levels
    public static final int CAMERA_SUPERNIGHT_VIDEO_HARDWARE_SUPPORTED = 1;
    /**
     * Super night video levels run 1 to 5; higher numbers add support, from hardware only (1)
     * through 24 fps (2), 24 and 30 fps (3), 16:9 and 21:9 1080p at 24 fps (4) to 1080p and 4K at
     * 24 fps (5).
     */
    public static final int CAMERA_SUPERNIGHT_VIDEO_SOFTWAR_24FPS_SUPPORTED = 2;
    public static final int CAMERA_SUPERNIGHT_VIDEO_SOFTWARE_24FPS_AND_30FPS_SUPPORTED = 3;
    public static final int CAMERA_SUPERNIGHT_VIDEO_SOFTWARE_24FPS_16TO9_AND_21TO9_1080P_SUPPORTED = 4;
    /**
     * The top level, 5.
     */
    public static final int CAMERA_SUPERNIGHT_VIDEO_24FPS_1080P_AND_4K_SUPPORTED = 5;

    /**
     * set values for distinguishing compile version to full version and other config versions
     */
    public static final int COMPILE_PRODUCT_3G = 3;
    /**
     * set values for distinguishing compile version to full version and other config versions
     */
    public static final int COMPILE_PRODUCT_1G = 1;
    /**
     * set values for distinguishing compile version to full version and other config versions
     */
    public static final int COMPILE_PRODUCT_2G = 2;
    /**
     * 0 for the full version, alongside COMPILE_PRODUCT_1G, 2G and 3G as 1, 2 and 3.
     */
    public static final int COMPILE_PRODUCT_FULL = 0;

    /**
     * Collaboration recommendation key for beauty; the photo counterpart is
     * COLLABORATE_PHOTO_RECOMMEND_KEY.
     */
    public static final String COLLABORATE_BEAUTY_RECOMMEND_KEY = "collaborate_beauty_recommend_key";
    public static final String COLLABORATE_MORE_MENU_KEY = "collaborate_more_menu_key";
    /**
     * Offset 350 for collaboration.
     */
    public static final int COLLABORATE_OFFSET = 350;

    /**
     * Preview ratio key for collaboration.
     */
    public static final String COLLABORATE_PREVIEW_RATIO = "collaborate_preview_ratio";
    public static final String COLLABORATE_RECOMMEND_EXTENSION_NAME = "collaborate_recommend_extension";

    /**
     * Second-version color mode extension; COLOR_MODE_EXTENSION_NAME holds the first and the
     * PHOTO_ and VIDEO_ variants prefix a mode word.
     */
    public static final String COLOR_MODE_EXTENSION_NAME_V2 = "colormode_extension_v2";

    /**
     * Configuration key for the AI switch; KEY_AI_SWITCH_FRONT and KEY_AI_SWITCH_BACK split it by
     * camera side.
     */
    public static final String CONFIG_AI_SWITCH = "config_ai_switch";

    /**
     * Text "disabled_mirror", unlike the "photo_mirror" key of CONFIG_PHOTO_MIRROR.
     */
    public static final String CONFIG_DISABLED_MIRROR = "disabled_mirror";
    /**
     * Configuration key for the fair light value.
     */
    public static final String CONFIG_FAIR_LIGHT = "fair_light_value";
    public static final String CONFIG_LIGHT_PAINTING_MENU = "light_painting_menu";
    public static final String CONFIG_MAGIC_SKY_MENU = "magic_sky_menu";

    /**
     * Effect key for the artist filter.
     */
    public static final String CONFIG_ARTISTFILTER_EFFECT = "artistfilter_effect";
    /**
     * Key text "location_permission", distinct from LOCATION_GLOBAL_SETTING ("camera_location").
     */
    public static final String CONFIG_LOCATION_PERMISSION = "location_permission";
    /**
     * OIS stabilization and video stabilization keys are separate strings.
     */
    public static final String CONFIG_OIS_STABILIZATION = "ois_stabilization";
    public static final String CONFIG_VIDEO_STABILIZATION = "video_stabilization";

    /**
     * AR gesture photo extension; the video one below differs only in that word.
     */
    public static final String ARGESTURE_PHOTO_EXTENSION_NAME = "argesture_photo_extension";
    public static final String ARGESTURE_VIDEO_EXTENSION_NAME = "argesture_video_extension";

    /**
     * Short class names, not fully qualified ones: "PhotoMode" is the last part of
     * MODE_NAME_NORMAL_PHOTO, and "VideoMode" of MODE_NAME_NORMAL_VIDEO, so comparing them with a
     * MODE_NAME_ value needs that last segment rather than equals on the whole name.
     */
    public static final String CUST_FORNT_PHOTO_MODE = "PhotoMode";
    /**
     * "PortraitMode" as the default front-camera mode, in the same short-name form.
     */
    public static final String CUST_FRONT_CAMERA_DEFAULT_MODE = "PortraitMode";
    public static final String CUST_FORNT_VIDEO_MODE = "VideoMode";
    /**
     * Key for the custom view function value.
     */
    public static final String CUSTOM_VIEW_FUNCTION_VALUE = "cust_view_fun_value";
    /**
     * Key for the current super resolution.
     */
    public static final String CURRENT_SUPER_RESOLUTION = "current_super_resolution";

    /**
     * Mirror keys for photo; CONFIG_PHOTO_MIRROR_FOLD has its own text starting with
     * "fold_front_", not a suffix on this one.
     */
    public static final String CONFIG_PHOTO_MIRROR = "photo_mirror";
    /**
     * Fold variant of the photo mirror key; PHOTO_MIRROR_DEFAULT_VALUE gives "on" as the default
     * value.
     */
    public static final String CONFIG_PHOTO_MIRROR_FOLD = "fold_front_photo_mirror";
    /**
     * Auto watermark key; CONFIG_FRAME_AUTO_WATER_MARK prepends "frame_".
     */
    public static final String CONFIG_AUTO_WATER_MARK = "auto_watermark";
    public static final String CONFIG_FRAME_AUTO_WATER_MARK = "frame_auto_watermark";
    /**
     * Logo watermark key.
     */
    public static final String CONFIG_LOGO_WATER_MARK = "logo_watermark";
    /**
     * The four image-adjust keys (brightness, compensation, contrast, saturation) share the
     * "image_adjust_" start and differ in the last word.
     */
    public static final String CONFIG_IMAGE_ADJUST_BRIGHTNESS = "image_adjust_brightness";
    public static final String CONFIG_IMAGE_ADJUST_COMPENSATION = "image_adjust_compensation";
    /**
     * Watermark item key; CONFIG_WATER_MARK_FRAME_ITEM is the frame version.
     */
    public static final String CONFIG_WATER_MARK_ITEM = "watermark_item";
    public static final String CONFIG_IMAGE_ADJUST_CONTRAST = "image_adjust_contrast";
    public static final String CONFIG_IMAGE_ADJUST_SATURATION = "image_adjust_saturation";
    /**
     * Duration key for light painting.
     */
    public static final String CONFIG_LIGHT_PAINTING_DURATION = "light_painting_duration";
    /**
     * Template key for story; CONFIG_VLOG_TEMPLATE is the vlog counterpart.
     */
    public static final String CONFIG_STORY_TEMPLATE = "story_template";

    /**
     * Time-lapse duration and interval keys; the movie variants prepend "movie_".
     */
    public static final String CONFIG_TIME_LAPSE_DURATION = "time_lapse_duration";
    public static final String CONFIG_MOVIE_TIME_LAPSE_DURATION = "movie_time_lapse_duration";
    public static final String CONFIG_MOVIE_TIME_LAPSE_INTERVAL = "movie_time_lapse_interval";
    /**
     * Mirror key for the watermark.
     */
    public static final String CONFIG_WATERMARK_MIRROR = "watermark_mirror";
    public static final String CONFIG_WATER_MARK_FRAME_ITEM = "watermark_frame_item";
    /**
     * Field named style, but the key text is "frame_watermark".
     */
    public static final String CONFIG_WATER_MARK_STYLE = "frame_watermark";
    /**
     * On/off key for the watermark.
     */
    public static final String CONFIG_WATER_MARK_SWITCH = "watermark_switch";
    /**
     * Key text "super_high_iso".
     */
    public static final String CONFIG_HIGH_ISO = "super_high_iso";
    /**
     * Intelligence scene key; KEY_INTELLIGENCE_SCENE_RECOMMENDED marks its recommendation.
     */
    public static final String CONFIG_INTELLIGENCE_SCENE = "intelligence_scene";

    /**
     * Portrait aperture key.
     */
    public static final String CONFIG_PORTRAIT_APERTURE = "portrait_aperture";
    /**
     * Portrait bokeh key, with text ending in "_on".
     */
    public static final String CONFIG_PORTRAIT_BOKEH = "portrait_bokeh_on";
    /**
     * Unlike its neighbors, the stored text is the field name itself in upper case; it is matched
     * case-sensitively.
     */
    public static final String CONFIG_PORTRAIT_BOKEH_BEAUTY_MODE_3X_ZOOM = "CONFIG_PORTRAIT_BOKEH_BEAUTY_MODE_3X_ZOOM";
    /**
     * Portrait recommendation key.
     */
    public static final String CONFIG_PORTRAIT_RECOMMEND = "portrait_recommend";

    /**
     * Smart capture scene key; KEY_SMART_CAPTURE_SCENE_RECOMMENDED marks its recommendation.
     */
    public static final String CONFIG_SMART_CAPTURE_SCENE = "smart_capture_scene";
    /**
     * Bokeh shape key for fair light; the "_sub_fold" variant below is a separate key.
     */
    public static final String CONFIG_FAIR_LIGHT_BOKEH_SHAPE = "fair_light_bokeh_shape";
    public static final String CONFIG_FAIR_LIGHT_BOKEH_SHAPE_SUB_FOLD = "fair_light_bokeh_shape_sub_fold";


    /**
     * Stored text "AIsmart_transmirror" does not resemble the field name, so searching for the key
     * must use the text.
     */
    public static final String CONFIG_SMART_ZOOM = "AIsmart_transmirror";

    /**
     * Beauty slider keys smooth and skincolor; thinbody and thinface follow below.
     */
    public static final String CONFIG_SMOOTH = "smooth";
    public static final String CONFIG_SKINCOLOR = "skincolor";

    /**
     * Super night ISO and shutter keys.
     */
    public static final String CONFIG_SUPER_NIGHT_ISO = "super_night_iso";
    public static final String CONFIG_SUPER_NIGHT_SHUTTER = "super_night_shutter";

    /**
     * Body-thinning key.
     */
    public static final String CONFIG_THINBODY = "thinbody";

    public static final String CONFIG_THINFACE = "thinface";
    /**
     * Interval key for time lapse.
     */
    public static final String CONFIG_TIME_LAPSE_INTERVAL = "time_lapse_interval";
    /**
     * Manual parameter key for time lapse; TIME_LAPSE_MANUAL_PARAMETER_TOGGLE is a different
     * string for its toggle.
     */
    public static final String CONFIG_TIME_LAPSE_MANUAL_PARAMETER = "time_lapse_manual_parameter";

    /**
     * Bokeh shape key for video.
     */
    public static final String CONFIG_VIDEO_BOKEH_SHAPE = "video_bokeh_shape";
    /**
     * Text "vlog_music", the same as TOAST_KEY_VLOG_MUSIC; the two fields are independent, and if
     * both end up in one key space they refer to the same entry.
     */
    public static final String CONFIG_VLOG_MUSIC = "vlog_music";
    /**
     * Template key for vlog.
     */
    public static final String CONFIG_VLOG_TEMPLATE = "vlog_template";
    /**
     * Voice capture key; the shortcut variant appends "_shortcut".
     */
    public static final String CONFIG_VOICE_CAPTURE = "voice_capture";
    public static final String CONFIG_VOICE_CAPTURE_SHORTCUT = "voice_capture_shortcut";

    /**
     * Collaboration recommendation key for photo.
     */
    public static final String COLLABORATE_PHOTO_RECOMMEND_KEY = "collaborate_photo_recommend_key";

    // keys of address information
    public static final String ADDRESS_INFO_KEY_COORDINATE = "Coordinate";
    /**
     * Address keys use camelCase for "subLocality" and a capital C for "Coordinate"; they are
     * matched case-sensitively.
     */
    public static final String ADDRESS_INFO_KEY_LOCALITY = "locality";
    public static final String ADDRESS_INFO_KEY_SUBLOCALITY = "subLocality";

    /**
     * Key for the date on which the plugin market privacy statement was agreed.
     */
    public static final String AGREE_PLUGIN_MARKET_PRIVACY_STATEMENT_DATE = "agree_plugin_market_privacy_statement_date";
    /**
     * Key for the complete menu configuration.
     */
    public static final String ALL_MENU_CONFIGURATION = "all_menu_configuration";

    /**
     * Bit 15 (32768). Across this class the single-bit DEVICE_MODE_ flags occupy bits 0 to 7 and
     * 12 to 20, each bit once, leaving bits 8 to 11 free; DEVICE_MODE_BACK_READY_OUT_WIDE is the
     * union 2 | 8 = 10 of bits 1 and 3, so a mode with only DEVICE_MODE_BAYER set also gives a
     * nonzero result for mode & DEVICE_MODE_BACK_READY_OUT_WIDE, and checking for both bits needs
     * (mode & 10) == 10.
     */
    public static final int DEVICE_MODE_PHYSICAL_MAIN = 1 << 15;

    /**
     * The four-letter text "null", not a Java null reference; MODE_NAME_NULL holds the same text,
     * and a field set to this string is not caught by a == null test.
     */
    public static final String DEVICE_TYPE_NULL = "null";

    /**
     * Device type for volume keys.
     */
    public static final String DEVICE_TYPE_VOLUMEKEY = "volumekey";

    /**
     * Device type for external devices.
     */
    public static final String DEVICE_TYPE_EXTERNAL = "external";

    /**
     * Orientation values 0, 90, 180, 270 and 360 repeat the ORIENTATION_ and CIRCLE_DEGREE_
     * values; they are separate fields that happen to match.
     */
    public static final int DISPLAY_ORIENTATION_0 = 0;

    public static final int DISPLAY_ORIENTATION_90 = 90;

    public static final int DISPLAY_ORIENTATION_180 = 180;

    public static final int DISPLAY_ORIENTATION_270 = 270;

    /**
     * 360 is one full turn, which reduces to 0 under % 360.
     */
    public static final int DISPLAY_ORIENTATION_360 = 360;

    /**
     * Device type for waterproof use.
     */
    public static final String DEVICE_TYPE_WATERPROOF = "waterproof";

    /**
     * Scale 1.1, so a 100-pixel drag shadow is drawn at 110 pixels.
     */
    public static final float DRAG_SHADOW_MAGNIFICATION = 1.1f;

    /**
     * Radius in dp; the pixel size is dp times display density, e.g. 13 dp at density 3.0 is 39
     * pixels.
     */
    public static final float FRONT_CAMERA_RADIUS_DP = 13.0f;

    /**
     * Fast title function name flag
     */
    public static final boolean IS_FAST_FUNCTION_SHOW_TITLE = false;

    /**
     * Source types for a request: more menu, effect bar, screen display, flow and zoom event are
     * distinct strings.
     */
    public static final String FROM_TYPE_MORE_MENU = "MoreMenu";

    public static final String FROM_TYPE_EFFECT_BAR = "EffectBarLayout";

    /**
     * Text "cameraId", the same as FORCE_TOUCH_CAMERA_ID; both keys refer to the same extra when
     * used on one intent.
     */
    public static final String EXTRA_KEY_CAMERA_ID = "cameraId";

    public static final String FROM_TYPE_SCREEN_DISPLAY = "screenDisplay";

    public static final String FROM_TYPE_FLOW = "flow";

    /**
     * Entry type strings launcher, mode switch and lock screen; ENTER_TYPE_THUMBNAIL and
     * ENTER_TYPE_LITE_GALLERY below are ints with the same name prefix.
     */
    public static final String ENTER_TYPE_LAUNCHER = "launcher";

    public static final String ENTER_TYPE_MODE_SWITCH = "modeswitch";

    public static final String ENTER_TYPE_LOCKSCREEN = "lockscreen";

    /**
     * Source text for zoom events.
     */
    public static final String FROM_ZOOM_EVENT = "zoomEvent";

    /**
     * Device mode bit flags
     */
    public static final int DEVICE_MODE_FRONT_ULTRA = 1 << 12;

    /**
     * Bit 14 (16384), between DEVICE_MODE_BACK_ULTRA at bit 13 and DEVICE_MODE_PHYSICAL_MAIN at
     * bit 15.
     */
    public static final int DEVICE_MODE_FRONT_PORTRAIT = 1 << 14;

    /**
     * Bit 19 (524288).
     */
    public static final int DEVICE_MODE_SUPERNIGHT_VIDEO = 1 << 19;

    /**
     * Bit 16 (65536).
     */
    public static final int DEVICE_MODE_MOVIE_VIDEO = 1 << 16;

    /**
     * Bit 4 (16), filling the gap between DEVICE_MODE_BACK_READY_IN_WIDE at bit 3 and
     * DEVICE_MODE_BACK_MTK_VICE at bit 5.
     */
    public static final int DEVICE_MODE_TWINS_VIDEO_SHOULD_SWITCH_BUT_KEEP_ID = 1 << 4;

    /**
     * Bit 7 (128), the highest of the low group; bits 8 to 11 are unused by these flags.
     */
    public static final int DEVICE_MODE_TWINS_VIDEO_SWITCH_FACING = 1 << 7;

    /**
     * Bit 18 (262144).
     */
    public static final int DEVICE_MODE_FOLD_PRODUCT = 1 << 18;

    /**
     * The FPS_ values from 120 to 7680 are 30 times a power of two: 480 = 30 × 16.
     */
    public static final int FPS_480 = 480;

    /**
     * 240 = 30 × 8; also PLATFORM_HIGHEST_VIDEO_240FPS.
     */
    public static final int FPS_240 = 240;

    /**
     * 120 = 30 × 4; also HW_HIGHSPEED_120FPS, PLATFORM_HIGHEST_VIDEO_120FPS and
     * MOVIE_SLOW_MOTION_DEFAULT_FPS.
     */
    public static final int FPS_120 = 120;

    /**
     * 960 = 30 × 32.
     */
    public static final int FPS_960 = 960;

    /**
     * 7680 = 30 × 256, the largest frame rate here.
     */
    public static final int FPS_7680 = 7680;

    /**
     * 3840 = 30 × 128; the same number is the width in VIDEO_SIZE_4K, but they are unrelated
     * fields.
     */
    public static final int FPS_3840 = 3840;

    /**
     * 1920 = 30 × 64, equal to SLOW_MOTION_FPS_1920.
     */
    public static final int FPS_1920 = 1920;

    /**
     * 60, equal to HW_HIGHSPEED_60FPS.
     */
    public static final int FPS_60 = 60;

    /**
     * 30, the base for the multiples above.
     */
    public static final int FPS_30 = 30;

    /**
     * The default frame rate equals FPS_30; they are separate fields.
     */
    public static final int FPS_DEFAULT = 30;

    /**
     * Indexes of the fps values with and without beauty
     */
    public static final int INDEX_OF_DUAL_BEAUTY_FPS_WITH_BEAUTY = 0;
    /**
     * Indexes into one six-slot array: 0 to 2 with beauty and 3 to 5 without, in the order dual,
     * single, slow motion, so the without-beauty index is the with-beauty index plus 3 (1 + 3 = 4
     * for single video).
     */
    public static final int INDEX_OF_SINGLE_VIDEO_FPS_WITH_BEAUTY = 1;
    public static final int INDEX_OF_SLOW_MOTION_FPS_WITH_BEAUTY = 2;
    public static final int INDEX_OF_DUAL_BEAUTY_FPS_WITHOUT_BEAUTY = 3;
    public static final int INDEX_OF_SINGLE_VIDEO_FPS_WITHOUT_BEAUTY = 4;
    public static final int INDEX_OF_SLOW_MOTION_FPS_WITHOUT_BEAUTY = 5;

    /**
     * Int entry types 0 for thumbnail and 1 for lite gallery, unlike the String ENTER_TYPE_ values
     * above.
     */
    public static final int ENTER_TYPE_THUMBNAIL = 0;

    public static final int ENTER_TYPE_LITE_GALLERY = 1;

    /**
     * Panel item growth limits: up to 6.6% taller and 3.8% wider.
     */
    public static final float DUAL_VIDEO_PANEL_ITEM_Y_MAX_SCALE = 1.066f;

    public static final float DUAL_VIDEO_PANEL_ITEM_X_MAX_SCALE = 1.038f;

    /**
     * Front-camera cutout padding and height in dp, converted to pixels by multiplying by display
     * density.
     */
    public static final float FRONT_CAMERA_TOP_PADDING_DP = 7.66f;

    public static final float FRONT_CAMERA_LEFT_PADDING_DP = 17.0f;

    public static final float FRONT_CAMERA_NOTCH_AERA_HEIGHT = 36.33f;

    /**
     * Full-screen thresholds: 0.1 for fold products, 0.19 in portrait and 0.16 in landscape.
     */
    public static final float FULL_SCREEN_THRESHOLDS_FOLD_PRODUCT = 0.1f;

    public static final float FULL_SCREEN_THRESHOLDS = 0.19f;

    public static final float FULL_SCREEN_THRESHOLDS_LANDSCAPE = 0.16f;

    /**
     * Match floating-point error range
     */
    public static final float FULL_SCREEN_RATIO_MATCH_TOLERANCE = 0.05f;

    /**
     * 0.00001 as a float; FLOAT_EPSILON holds the same magnitude as a double.
     */
    public static final float FLOAT_EPSILON_TOLERANCE = 0.00001f;

    public static final int HIGH_PIXELS_THRESHOLD = 7990272;

    /**
     * -1.0 marks an invalid float, outside the non-negative range of sizes and ratios here.
     */
    public static final float INVALID_FLOAT_VALUE = -1.0f;

    /**
     * -1 marks an invalid burst photo size.
     */
    public static final int INVALID_BURST_PHOTO_SIZE = -1;

    /**
     * 15 * 60 * 1000 = 900,000 ms (15 minutes); the product is computed in int and then widened to
     * long, which is exact here since it is far below the int limit.
     */
    public static final long KEEP_ON_AWHILE_TIME_MS = 15 * 60 * 1000;

    /**
     * Same 900,000 ms as KEEP_ON_AWHILE_TIME_MS, as a separate field.
     */
    public static final long KEEP_ON_OVERHOT_TIME_MS = 15 * 60 * 1000;

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day; still inside int before widening, and equal to
     * DAY_MILLSECONDS.
     */
    public static final long KEEP_ON_ONE_DAY_TIME_MS = 24 * 60 * 60 * 1000;

    /**
     * Default burst count of 100.
     */
    public static final int HW_BURST_DEFAULT_COUNT = 100;

    /**
     * High-speed frame rates 60, 90 and 120.
     */
    public static final int HW_HIGHSPEED_60FPS = 60;

    public static final int HW_HIGHSPEED_90FPS = 90;

    public static final int HW_HIGHSPEED_120FPS = 120;

    /**
     * key value of ISO config
     */
    public static final String ISO_CONFIG_NAME = "_iso";
    /**
     * Suffix "_fold" in the underscore-led family with ISO_CONFIG_NAME.
     */
    public static final String FOLD_CONFIG_NAME = "_fold";

    /**
     * key value of EV config
     */
    public static final String EV_CONFIG_NAME = "_exposure_value";

    /**
     * key value of Exposure Time config
     */
    public static final String EXPOSURE_TIME_CONFIG_NAME = "_exposure_time";

    /**
     * Float 1000, so dividing milliseconds gives fractions: 2500 / DURATION_SECOND = 2.5, while
     * 2500 / MILLISECONDS_IN_SECOND in int arithmetic gives 2.
     */
    public static final float DURATION_SECOND = 1000.0f;

    /**
     * Gallery package name.
     */
    public static final String GALLERY_PACKAGE_NAME = "com.android.gallery3d";

    /**
     * Source text for a merged gallery album.
     */
    public static final String GALLERY_START_BY_HWCAMERA = "local-merge-camera-album";

    public static final String GALLERY_V_FLIP_ACTION = "com.hihonor.gallery.action.VIEW_PHOTO_IN_VERTICALFOLDED_FROM_HWCAMERA";

    public static final String GALLERY_VIEW_PHOTO_ACTION = "com.hihonor.gallery.action.VIEW_PHOTO_FROM_HWCAMERA";

    /**
     * Same text as PACKAGE_NAME.
     */
    public static final String HWCAMERA_PACKAGE_NAME = "com.hihonor.camera";

    /**
     * Package name with ".fileprovider" appended; FileProvider.getUriForFile resolves only an
     * authority declared for the provider in the manifest, so both must agree.
     */
    public static final String FILE_PROVIDER_AUTHORITY = "com.hihonor.camera.fileprovider";

    /**
     * Fully qualified activity class name as text; not checked by the compiler.
     */
    public static final String HWCAMERA_MAIN_ACTIVITY_NAME = "com.hihonor.camera.controller.CameraActivity";

    /**
     * Action string for combined image and video capture.
     */
    public static final String IMAGE_VIDEO_CAPTURE_ACTION = "com.hihonor.media.action.IMAGE_AND_VIDEO_CAPTURE";

    /**
     * Same text as the platform's external images content URI; ContentUris.withAppendedId with an
     * id of 42 gives that URI followed by "/42".
     */
    public static final String IMAGE_BASE_URI = "content://media/external/images/media";

    /**
     * File suffix with its dot, like PHOTO_FORMAT_SUFFIXAL ".jpg" and TMP_SUFFIXAL ".tmp", so it
     * is appended directly to a base name.
     */
    public static final String FILE_FORMAT_MP4 = ".mp4";

    /**
     * Suffix ".tag", with the dot included.
     */
    public static final String DUMP_PHOTO_TMP_SUFFIXAL = ".tag";

    /**
     * View controller tag for gestures.
     */
    public static final String GESTURE_VIEW_CONTROLLER_TAG = "gestureViewControllerTag";

    /**
     * Image column name for refocus.
     */
    public static final String IMAGE_COLUMN_HW_IMAGE_REFOCUS = "hw_image_refocus";


    /**
     * "DocScan" differs from DOC_SCAN_MODE_NAME "DOC_SCAN"; the two fields are not
     * interchangeable.
     */
    public static final String DOC_SCAN = "DocScan";

    /**
     * Same text as the platform's ACCESS_FINE_LOCATION permission name.
     */
    public static final String FINE_LOCATION_PERMISSION = "android.permission.ACCESS_FINE_LOCATION";

    /**
     * Dynamic group names for vlog and story; STATIC_GROUP_NAME_STORY is a full mode class name
     * instead.
     */
    public static final String DYNAMIC_GROUP_NAME_VLOG = "DynamicVlogModeGroup";

    public static final String DYNAMIC_GROUP_NAME_STORY = "DynamicStoryModeGroup";

    /**
     * Filter type texts: normal effect, color mode, AI color and none.
     */
    public static final String FILTER_NORMAL_EFFCET = "filter_normal_effcet";

    public static final String FILTER_COLOR_MODE = "filter_color_mode";

    public static final String FILTER_AI_COLOR = "filter_ai_color";

    public static final String FILTER_NULL = "filter_null";

    /**
     * Filter recommendation service dialog key.
     */
    public static final String FILTER_RECOMMEND_SERVICE_DIALOG = "filter_recommend_service";
    /**
     * Mode name for document scanning; the extras below use the keys "scanMode", "channel" and
     * "blurFileUri".
     */
    public static final String DOC_SCAN_MODE_NAME = "DOC_SCAN";
    public static final String DOCSCAN_ACTION = "com.hihonor.docscan.action.DETECT";
    public static final String DOC_SCAN_MODE_NAME_KEY = "scanMode";
    public static final String DOC_SCAN_CHANNEL_KEY = "channel";
    public static final String DOC_SCAN_BLUR_URI_KEY = "blurFileUri";
    /**
     * Label "lens" for document scanning.
     */
    public static final String DOC_SCAN_LABEL = "lens";
    /**
     * "isSecureCamera" in camelCase, distinct from KEY_IS_SECURE_CAMERA "is-secure-camera", so an
     * extra written under one key is not found under the other.
     */
    public static final String IS_SECURE_CAMERA_TAG_FOR_LENS = "isSecureCamera";
    public static final String IS_SHOW_BEAUTYBARFOR3_DPARA = "is_show_beautybarfor3DPARA";
    /**
     * Ends with an underscore, meant as a prefix completed by a mode name; for example +
     * "PhotoMode" gives "is_beauty_opened_in_PhotoMode".
     */
    public static final String IS_BEAUTY_OPENED_IN_MODE = "is_beauty_opened_in_";
    /**
     * Three different texts for the rapid-start flag: "isStartingFromRapid" here, "is_from_rapid"
     * below and "is_starting_from_rapid" in KEY_IS_STARTING_FROM_RAPID; a value must be read with
     * the key it was written under.
     */
    public static final String IS_STARTING_FROM_RAPID = "isStartingFromRapid";
    public static final String IS_FROM_RAPID = "is_from_rapid";
    /**
     * camelCase flag key for a starred face.
     */
    public static final String IS_STARRED_FACE = "isStarredFace";
    /**
     * Key for capture size.
     */
    public static final String KEY_CAPTURE_SIZE = "capture_size";
    /**
     * HDR light-shadow function names for beauty and photo.
     */
    public static final String HDR_LIGHT_SHADOW_BEAUTY_FUNCTION_NAME = "hdr_light_shadow_beauty_function_name";
    public static final String HDR_LIGHT_SHADOW_PHOTO_FUNCTION_NAME = "hdr_light_shadow_photo_function_name";
    /**
     * Flash extension for HDR.
     */
    public static final String HDR_FLASH_EXTENSION_NAME = "hdr_flash_extension";
    /**
     * Highlight portrait function name and snapshot hint view name.
     */
    public static final String HIGH_LIGHT_PORTRAIT_FUNCTION_NAME = "high_light_portrait_function_name";
    public static final String HIGH_LIGHT_SNAPSHOT_HINTVIEW_NAME = "high_light_snapshot_hintview_name";
    /**
     * Key codes 702, 706, 717, 724 and 725 are all distinct and sit outside the ranges of the
     * other int codes here.
     */
    public static final int KEYCODE_VIDEO_NEXT = 706;
    public static final int KEYCODE_CAMERA_AWAKE = 717;
    public static final int KEYCODE_GAMEKEY = 702;
    public static final int KEYCODE_BLE_DOUBLE_CLICK = 724;
    public static final int KEYCODE_BLE_TRIPLE_CLICK = 725;
    /**
     * Extension name for face detection.
     */
    public static final String FACE_DETECTION_EXTENSION_NAME = "face_detection_extension";
    /**
     * Extension name for ISO.
     */
    public static final String ISO_EXTENSION_NAME = "iso_extension";
    /**
     * Focus-with-exposure extension; the video variant appends "_video".
     */
    public static final String FOCUS_EXTENSION_WITH_EXPOSURE_NAME = "focus_extension_with_exposure";
    public static final String FOCUS_EXTENSION_WITH_EXPOSURE_VIDEO_NAME = "focus_extension_with_exposure_video";
    /**
     * Extension name that disables flash.
     */
    public static final String DISABLE_FLASH_EXTENSION_NAME = "disable_flash_extension";
    /**
     * Text spells "mdoe"; the name is matched by its exact text.
     */
    public static final String HIGH_QUALITY_MODE_CAPTURE_EXTENSION_NAME = "high_quality_mdoe_capture_extension";
    /**
     * Effect extension; EFFECT_EXTENSION_NAME_V2 appends "_v2".
     */
    public static final String EFFECT_EXTENSION_NAME = "effect_extension";
    public static final String EFFECT_EXTENSION_NAME_V2 = "effect_extension_v2";
    /**
     * Filter recommendation extension.
     */
    public static final String FILTER_RECOMMEND_EXTENSION_NAME = "filter_recommend_extension";
    /**
     * Horizon level extension.
     */
    public static final String HORIZON_LEVEL_EXTENSION_NAME = "horizon_level_extension";
    /**
     * Text "mode", the same as FORCE_TOUCH_MODE; on one intent both refer to the same extra.
     */
    public static final String EXTRA_KEY_MODE = "mode";
    public static final String EXTRA_KEY_LINE = "key_line";
    /**
     * Default value key.
     */
    public static final String EXTRA_DEFAULT_VALUE = "default_value";



    /**
     * Same text as MULTI_CAMERA_GESTURE_EXTENSION_NAME; both fields address one extension.
     */
    public static final String FRONT_GESTURE_CAPTURE_EXTENSION_NAME = "front_gesture_capture_extension";

    /**
     * Field name says video fps extension, but the text is "high_speed_slow_motion_fps".
     */
    public static final String HIGH_SPEED_VIDEO_FPS_EXTENSION_NAME = "high_speed_slow_motion_fps";
    /**
     * Default resolution for back-camera high-speed video.
     */
    public static final String HIGH_SPEED_VIDEO_BACK_DEFAULT_RESOLUTION = "high_speed_video_back_default_resolution";
    /**
     * Resolution extension for high-speed video.
     */
    public static final String HIGH_SPEED_VIDEO_RESOLUTION_EXTENSION_NAME = "high_speed_video_resolution_extension";

    /**
     * HDR Vivid extension text spelled "extention"; MOVIE_HDR_VIVID_EXTENTION_NAME uses the same
     * spelling with a "movie_" prefix.
     */
    public static final String HDR_VIVID_EXTENTION_NAME = "hdr_vivid_extention";
    /**
     * Text keeps "detecor"; lookups must use it as written.
     */
    public static final String DOCUMENT_RECOGNITION_AUTO_DETECTOR = "document_recognition_auto_detecor";

    /**
     * Flash-assisted focus extension.
     */
    public static final String FLASH_ASSIST_FOCUS_EXTENSION_NAME = "flashassistfocus_extension";
    /**
     * Front HDR switch name; BACK_HDR_NAME is its back counterpart.
     */
    public static final String FRONT_HDR_NAME = "front_hdr";
    /**
     * Effect low version flag key.
     */
    public static final String EFFECT_LOW_VERSION_FLAG = "effect_low_version_flag";
    /**
     * Effect use count key.
     */
    public static final String EFFECT_USE_COUNT = "effect_use_count";
    /**
     * Key to force LUT off.
     */
    public static final String FORCE_CLOSE_LUT = "force_close_lut";

    /**
     * Image style name key.
     */
    public static final String IMAGE_STYLE_NAME = "image_style_name";

    /**
     * Layer numbers 0, 5, 6 and 7; values 1 to 4 are not used by these four constants.
     */
    public static final int EXTENSION_SDR_LAYER = 0;

    public static final int EXTENSION_SDR_HOLD_ON_TYPE0_LAYER = 5;

    public static final int EXTENSION_SDR_HOLD_ON_TYPE1_LAYER = 6;

    public static final int EXTENSION_SDR_HOLD_ON_TYPE2_LAYER = 7;

    /**
     * 4 and, below, 8 are bits 2 and 3, while BEAUTY_RESTART_STREAM_EIS_V3 and V2 are 1 and 2; the
     * four are distinct powers of two, so they can be combined into one mask without overlap, e.g.
     * 1 | 4 = 5.
     */
    public static final int EFFECT_RESTART_STREAM_EIS_V3 = 0x00000004;

    /**
     * Bit 3 (8).
     */
    public static final int EFFECT_RESTART_STREAM_EIS_V2 = 0x00000008;
    /**
     * Same text as HIGHLIGHT_PORTRAIT_BEAUTY_VALUE_EXTENSION_NAME, so the select-position and
     * beauty-value fields address one extension.
     */
    public static final String HIGHLIGHT_PORTRAIT_SELECT_POSITION_EXTENSION_NAME = "beauty_highlight_portrait_extension";
    /**
     * Bokeh value extension for highlight portrait.
     */
    public static final String HIGHLIGHT_PORTRAIT_BOKEH_VALUE_EXTENSION_NAME = "bokeh_highlight_portrait_extension";
    public static final String HIGHLIGHT_PORTRAIT_BEAUTY_VALUE_EXTENSION_NAME = "beauty_highlight_portrait_extension";

    /**
     * Toggle state keys for highlight portrait bokeh and beauty; unlike their value names they end
     * in "_toggle_state".
     */
    public static final String HIGHLIGHT_PORTRAIT_BOKEH_STATE_EXTENSION_NAME = "bokeh_highlight_portrait_toggle_state";
    public static final String HIGHLIGHT_PORTRAIT_BEAUTY_STATE_EXTENSION_NAME = "beauty_highlight_portrait_toggle_state";
    /**
     * AF track extension for highlight.
     */
    public static final String HIGHLIGHT_AF_TRACK_EXTENSION_NAME = "highlight_af_track_extension";

    /**
     * Function name for IMAX.
     */
    public static final String IMAX_FUNCTION_NAME = "imax_function";
    /**
     * Dual beauty extension.
     */
    public static final String DUAL_BEAUTY_EXTENSION_NAME = "dual_beauty_extension";

    /**
     * 0xFF = 255, the fully opaque end of Drawable.setAlpha's 0 to 255 range, in contrast to the 0
     * to 1 float ALPHA_ values.
     */
    public static final int DRAWABLE_DEFAULT_ALPHA = 0xFF;
    /**
     * 3e-6, about three times smaller than FLOAT_EPSILON_TOLERANCE (1e-5).
     */
    public static final float FLOAT_EPSILON_EX = 3e-6f;
    /**
     * 0.05, a much wider tolerance than the epsilon above.
     */
    public static final float FLOAT_EPSILON_AI_MACRO = 0.05f;
    /**
     * Headset plugin key; the hint key below spells "PLUGIIN" in its field name, while its text is
     * "headset_plugin_hint".
     */
    public static final String HEADSET_PLUGIN_KEY = "headset_plugin";
    public static final String HEADSET_PLUGIIN_HINT_KEY = "headset_plugin_hint";

    public static final String INFINITY_STR = "\u221e";
    /**
     * Prefix "x" for interval labels.
     */
    public static final String INTERVAL_PREFIX = "x";
    public static final String FORCE_TOUCH_MODE = "mode";
    public static final String FORCE_TOUCH_CAMERA_ID = "cameraId";
    /**
     * Pending flag key.
     */
    public static final String IS_PENDING = "is_pending";

    /**
     * Field name says torch, but the text is "force_touch_tag".
     */
    public static final String FORCE_TORCH_TAG = "force_touch_tag";

    /**
     * Fair light mode codes 6 and 12; BEAUTY_FAIR_LIGHT_MODE is 9.
     */
    public static final int FAIR_LIGHT_MODE = 6;
    public static final int FAIR_LIGHT_V2_OR_FOTO_MODE = 12;

    /**
     * -1 sentinels for a resource id, sequence id and best-moment JPEG position; each lies outside
     * the non-negative range of valid values.
     */
    public static final int INVALID_RESOURCE_ID = -1;

    public static final int INVALID_SEQUENCE_ID = -1;

    public static final int INVALID_BEST_MOMENT_JPEG_POSITION = -1;

    /**
     * 0.00001 as a double; FLOAT_EPSILON_TOLERANCE is the float form.
     */
    public static final double FLOAT_EPSILON = 0.000010;

    /**
     * 15 for disabling flash and 5 for finishing the camera on a call; with battery values
     * compared against them, the 5 threshold is reached only after the 15 one.
     */
    public static final int DISABLE_FLASH_BATTERY_VALUE = 15;

    public static final int FINISH_CAMERA_ON_CALLING_BATTERY_VALUE = 5;

    /**
     * HDR-related constant
     */
    public static final int HDR_TYPE_NOT_HDR = 0;

    /**
     * 4 HDR preview frames.
     */
    public static final int HDR_PREVIEW_NUM = 4;

    /**
     * Tag text "IS_HDR".
     */
    public static final String HDR_TAG = "IS_HDR";
    /**
     * HDR types 0 none, 1 normal, 2 JPEG.
     */
    public static final int HDR_TYPE_NORMAL_HDR = 1;
    public static final int HDR_TYPE_JPEG_HDR = 2;

    /**
     * Disable 0 and enable 1; the theme color flag is also 1, and NOVA_THEME_COLOR_FLAG is 3.
     */
    public static final int HIHONOR_MODE_DISABLE = 0;
    public static final int HIHONOR_MODE_ENABLE = 1;
    public static final int HIHONOR_THEME_COLOR_FLAG = 1;

    /**
     * Highlight function name; its picture code is HIGH_LIGHT_PICTURE 1.
     */
    public static final String HIGH_LIGHT_FUNCTION_NAME = "high_light_function_name";
    public static final int HIGH_LIGHT_PICTURE = 1;
    /**
     * Text "hand_exit".
     */
    public static final String HAND_EXIT = "hand_exit";

    /**
     * Time and count keys for the automatic highlight dialog.
     */
    public static final String KEY_AUTO_HIGH_LIGHT_DIALOG_TIME = "key_auto_high_light_dialog_time";

    public static final String KEY_AUTO_HIGH_LIGHT_DIALOG_COUNT = "key_auto_high_light_dialog_count";

    /**
     * Suffix "_GROUP" in upper case, appended to a base name.
     */
    public static final String GROUP_PHOTO_SUFFIX = "_GROUP";

    /**
     * Tip-shown key for group photos.
     */
    public static final String GROUP_PHOTO_TIP_SHOWN = "group_photo_tip_shown";

    /**
     * -10, negative so it never matches a real byte count of 0 or more; UNAVAILABLE, PREPARING,
     * UNKNOWN_SIZE and UNWRITEABLE use -1 to -4.
     */
    public static final int INSUFFICIENT_STORAGE_SPACE = -10;

    /**
     * Image type flags 0, 1, 2 and 4 are distinct bits after the empty 0, so they combine by OR:
     * IPP | HDR = 3 and all three = 7.
     */
    public static final int IMAGE_TYPE_FLAG_OF_NULL = 0;
    public static final int IMAGE_TYPE_FLAG_OF_IPP = 1;
    public static final int IMAGE_TYPE_FLAG_OF_HDR = 2;
    public static final int IMAGE_TYPE_FLAG_OF_FST = 4;

    /**
     * Key for gesture recognition not being supported while recording.
     */
    public static final String GESTURE_RECOGNITION_RECORD_NOT_SUPPORT_KEY = "gesture_recognition_recording_not_support";

    /**
     * constant value for hw seekbar
     */
    public static final int HWSEEKBAR_VALUE_STRING2INT = 1;
    /**
     * Seekbar value kinds 1, 2 and 3 for string-to-int, int-to-int and float-to-float.
     */
    public static final int HWSEEKBAR_VALUE_INT2INT = 2;
    public static final int HWSEEKBAR_VALUE_FLOAT2FLOAT = 3;
    /**
     * Full-screen info, capture and count keys.
     */
    public static final String FULL_SCREEN_INFO = "full_screen_info";
    public static final String FULL_SCREEN_DISPLAY_CAPTURE = "full_screen_display_capture";
    public static final String FULL_SCREEN_DISPLAY_COUNT = "full_screen_display_count";

    /**
     * Full-screen view names, each in CamelCase ending "View".
     */
    public static final String FULLSCREEN_VIEW_MAIN = "MainView";
    public static final String FULLSCREEN_VIEW_MODE = "ModeView";
    public static final String FULLSCREEN_VIEW_SETTINGS = "SettingsView";
    public static final String FULLSCREEN_VIEW_DETAIL_EXTENSION_SETTINGS = "DetailSettingsView";
    public static final String FULLSCREEN_VIEW_PAGE_EXTENSION_SETTINGS = "PageSettingsView";

    /**
     * Gesture recognition time of 3.
     */
    public static final int GESTURE_RECOGNITION_TIME = 3;

    /**
     * Group photo function name, change flag and tag.
     */
    public static final String GROUP_PHOTO_FUNCTION_NAME = "group_photo_function_name";
    public static final String GROUP_PHOTO_FUNCTION_CHANGE = "group_photo_function_change";

    public static final String GROUP_PHOTO_FUNCTION_TAG = "group_photo_function_tag";

    /**
     * Panorama native library names without prefix or suffix.
     */
    public static final String FORNT_PANORAMA_CAMERA2_SO_FROM_LIB_ARM = "jni_front_panorama_camera2";
    public static final String HW_PANO_F_SO_FROM_LIB_ARM = "HW_Pano_f";

    /**
     * Identification of mode for long focal length large aperture
     */
    public static final int EXTENDED_APERTURE_MODE = 0x00000004;

    /**
     * Identification of mode for video resolution up
     */
    public static final int EXTENDED_VIDEO_MODE_RESOLUTION_SUPPORTED = 0x0000001;

    /*
     * Whether west algo support long focal length with large aperture
     */
    public static final int EXTENDED_WESTALGO_APERTURE_MODE = 0x00000008;

    /**
     * Collaboration status key.
     */
    public static final String KEY_COLLABORATE_STATUS = "collaboratestatus";
    /**
     * AI switch keys for front and back.
     */
    public static final String KEY_AI_SWITCH_FRONT = "key_ai_switch_front";
    public static final String KEY_AI_SWITCH_BACK = "key_ai_switch_back";

    /**
     * Key text starts "aperture_mode" even though the field name spells "APERUTRE".
     */
    public static final String KEY_APERUTRE_STATE = "aperture_mode_state";
    /**
     * Mode state keys for beauty, AR group and cosplay type.
     */
    public static final String KEY_BEAUTY_STATE = "beauty_mode_state";
    public static final String KEY_AR_GROUP_TYPE_STATE = "ar_group_state";
    public static final String KEY_COSPLAY_MODE_TYPE_STATE = "cosplay_mode_type";

    /**
     * Count keys with hyphens, unlike the underscore keys around them.
     */
    public static final String KEY_COUNT_VLOG_MUSIC_VIEW = "vlog-music-view-count";

    public static final String KEY_COUNT_GESTURE_RECOGNITION = "gesture-recognition-count";

    /**
     * Algorithm name for vlog gesture detection.
     */
    public static final String GESTURE_DETECT_ALGO_NAME = "vlogGestureDetect";

    /**
     * Guide name for gesture scaling.
     */
    public static final String GESTURE_SCALE_GUIDE_NAME = "gesture_scale_guide";


    /**
     * Frame watermark used flag.
     */
    public static final String FRAME_WATER_MARK_HAS_USED = "frame_watermark_has_used";

    /**
     * Freedom creation music name and download data keys.
     */
    public static final String FREEDOM_CREATION_MUSIC_NAME = "freedom_creation_music";
    public static final String FREEDOM_CREATION_DOWN_LOAD_MUSIC_DATAS = "freedom_download_music_datas";

    /**
     * Freedom creation zoom and speed keys.
     */
    public static final String FREEDOM_CREATION_ZOOM = "freedom_creation_zoom";
    public static final String FREEDOM_CREATION_SPEED_NAME = "freedom_creation_speed";

    /**
     * Local download index key.
     */
    public static final String FREEDOM_CREATION_LOCAL_DOWNLOAD_INDEX = "freedom_creation_local_download_index";
    /**
     * Speeds held as text, each double the one before: 0.25, 0.5, 1.0, 2, 4. Float.parseFloat
     * gives the number, but the text form varies: Float.toString(2f) is "2.0", which does not
     * equal FREEDOM_CREATION_SPEED_FAST.
     */
    public static final String FREEDOM_CREATION_SPEED_SUPER_SLOW = "0.25";

    /**
     * 0.5, double the super slow speed.
     */
    public static final String FREEDOM_CREATION_SPEED_SLOW = "0.5";

    /**
     * "1.0" with a decimal part, unlike "2" and "4".
     */
    public static final String FREEDOM_CREATION_SPEED_NORMAL = "1.0";

    /**
     * "2", without a decimal part.
     */
    public static final String FREEDOM_CREATION_SPEED_FAST = "2";

    /**
     * "4", the fastest speed.
     */
    public static final String FREEDOM_CREATION_SPEED_SUPER_FAST = "4";
    /**
     * Music pause and playing state keys.
     */
    public static final String FREEDOM_CREATION_MUSIC_PAUSE_STATE = "freedom_creation_music_pause_state";
    public static final String FREEDOM_CREATION_MUSIC_PLAYING = "freedom_creation_music_playing";

    /**
     * Default durations of 300 and, for slow motion, 120.
     */
    public static final int FREEDOM_CREATION_DEFUALT_VIDEO_DURATION = 300;
    public static final int FREEDOM_CREATION_SLOW_DEFUALT_VIDEO_DURATION = 120;

    /**
     * 0x14 is 20 in decimal.
     */
    public static final int FYUSE_FILE_TAG = 0x14;

    /**
     * Key for the closeup orientation switch being shown.
     */
    public static final String KEY_CLOSEUP_SWITCH_ORIENTATION_SHOWN = "key_closeup_switch_orientation_shown";

    /**
     * Tip and tip-shown keys for the intelligent move capture button.
     */
    public static final String INTELLIGENT_MOVE_CAPTURE_BUTTON_TIP = "intelligent_move_capture_button_tip";
    public static final String INTELLIGENT_MOVE_CAPTURE_BUTTON_TIP_SHOWN = "intelligent_move_capture_button_tip_shown";

    public static final String HONOR_LENS_PACKAGE = "com.hihonor.lens";
    public static final String HONOR_LENS_LITE_ACT_CLASS = "com.hihonor.lens.activity.HonorLensActivity";
    public static final String HONOR_LENS_LITE_SECURE_ACTION = "lens.security.action.START_APP_SECURE";
    /**
     * Secure-start action string.
     */
    public static final String HIVISION_SECURE_ACTION = "android.security.action.START_APP_SECURE";
    public static final String HONOR_LENS_FULL_MAIN_PAGE_URI = "hn://com.hihonor.lens/main";

    /**
     * One-character, zero-width direction marks under the Unicode bidirectional algorithm;
     * prefixing text with the left-to-right mark keeps, for example, POSITIVE_SYMBOL before a
     * number in a right-to-left layout.
     */
    public static final String FORCE_LTR_CHARACTER = "\u200E";
    public static final String FORCE_RTL_CHARACTER = "\u200F";

    /**
     * Absolute font paths under /system/fonts.
     */
    public static final String FONT_DROID_SANS_CHINESELIM = "/system/fonts/slim.ttf";
    public static final String FONT_ROBOTO_REGULAR = "/system/fonts/Roboto-Regular.ttf";

    /**
     * Guide animation key for flip rotation.
     */
    public static final String FLIP_ROTATE_GUIDE_ANIMATION = "flip_rotate_guide_animation";

    /**
     * Initialization flags for shortcuts and smart assistant.
     */
    public static final String KEY_SHORTCUT_INITIALIZED = "shortcut_initialized";
    public static final String KEY_SMARTASSISTANT_INITIALIZED = "smartassistant_initialized";

    /**
     * The saved frame size for previewing.
     */
    public static final String KEY_SURFACEVIEW_SIZE = "surfaceview_size";

    /**
     * State keys for twins video, movie video, ultra, panorama and short video groups.
     */
    public static final String KEY_TWINS_VIDEO_STATE = "twins_video_state";
    public static final String KEY_MOVIE_VIDEO_GROUP_TYPE_STATE = "movie_video_group_state";
    public static final String KEY_ULTRA_GROUP_TYPE_STATE = "ultra_group_state";
    public static final String KEY_PANORAMA_GROUP_TYPE_STATE = "panorama_group_state";
    public static final String KEY_SHORT_VIDEO_GROUP_TYPE_STATE = "short_video_group_state";
    /**
     * State keys for slow motion and the pro modes.
     */
    public static final String KEY_SLOWMOTION_VIDEO_STATE = "slowmotion_video_state";
    public static final String KEY_PRO_PHOTO_STATE = "pro_photo_state";
    public static final String KEY_PRO_VIDEO_STATE = "pro_video_state";
    public static final String KEY_PRO_STATE = "pro_mode_state";
    public static final String KEY_PRO_BLACK_WHITE_STATE = "pro_black_white_state";
    /**
     * Monochrome state key.
     */
    public static final String KEY_MONOCHROME_STATE = "monochrome_state";
    /**
     * Key for enabling slide mode switching.
     */
    public static final String KEY_ENABLE_SLIDE_SWITCH_MODE = "enable_slide_switch_mode";
    /**
     * Drag-down mode keys for pro photo, pro video and pro white-black.
     */
    public static final String KEY_PRO_PHOTO_DRAG_DOWN_MODE = "key_pro_photo_drag_down_mode";
    public static final String KEY_PRO_VIDEO_DRAG_DOWN_MODE = "key_pro_video_drag_down_mode";
    public static final String KEY_PRO_WHITEBLACK_DRAG_DOWN_MODE = "key_pro_whiteblack_drag_down_mode";
    /**
     * Tip key for showing the tracking view.
     */
    public static final String KEY_TIP_FOR_SHOW_TRACKING_VIEW = "tip_for_show_tracking_view";
    /**
     * Key for the last frozen orientation.
     */
    public static final String LAST_FREEZED_ORIENTATION = "last_freezed_orientation";
    /**
     * Key for the camera id last used in vlog mode.
     */
    public static final String LAST_VLOG_MODE_CAMERA_ID = "last_vlog_camera_id";
    /**
     * Hyphenated start-time key.
     */
    public static final String KEY_START_TAKEN_TIME = "start-taken-time";
    /**
     * Hyphenated secure camera keys; KEY_SECURITY_CAMERA_CAPTURED_IDS uses underscores instead.
     */
    public static final String KEY_IS_SECURE_CAMERA = "is-secure-camera";
    public static final String KEY_IS_SECURE_CAMERA_ALBUM = "is-secure-camera-album";
    /**
     * Key for the ids captured by the security camera.
     */
    public static final String KEY_SECURITY_CAMERA_CAPTURED_IDS = "security_camera_captured_ids";
    /**
     * Slide marks from story and vlog.
     */
    public static final String MARK_SLIDE_FROM_STORY = "mark_slide_from_story";
    public static final String MARK_SLIDE_FROM_VLOG = "mark_slide_from_vlog";
    /**
     * Highlight keys: opened by user and bubble time.
     */
    public static final String KEY_IS_HIGH_LIGHT_OPEN_BY_USER = "key_is_high_light_open_by_user";
    public static final String KEY_SHOW_HIGH_LIGHT_BUBBLE_TIME = "key_show_high_light_bubble_time";

    /**
     * Explicit key for main macro; TELE_MACRO_EXPLICIT_KEY is the tele counterpart.
     */
    public static final String MAIN_MACRO_EXPLICIT_KEY = "main_macro_explicit_key";
    /**
     * Base version text "MAGIC".
     */
    public static final String MAGIC_BASE_VERSION = "MAGIC";

    /**
     * The key of version name.
     */
    public static final String KEY_VERSION_NAME = "version_name";

    /**
     * The key of reporting the count of microfilm view.
     */
    public static final String KEY_REPORT_COUNT_MICROFILM_VIEW = "microfilm-view-report-count";

    /**
     * The key value for showing microfilm view.
     */
    public static final String KEY_IS_FIRST_STORY_ENTRY_VIEW = "is-first-microfilm-view";
    /**
     * Vlog variant of KEY_IS_FIRST_STORY_ENTRY_VIEW, with "-vlog" appended.
     */
    public static final String KEY_IS_FIRST_STORY_ENTRY_VIEW_VLOG = "is-first-microfilm-view-vlog";
    /**
     * Key for the last integrated story mode.
     */
    public static final String KEY_LAST_STORY_INTEGRATED_MODE = "last_story_integrated_mode";

    //for vlog mode
    public static final String KEY_IS_FIRST_SWITCH_MODE_VIEW_VLOG = "is-first-switch-mode-view-vlog";



    /**
     * "is_starting_from_rapid", one of three rapid-start key texts alongside
     * IS_STARTING_FROM_RAPID and IS_FROM_RAPID.
     */
    public static final String KEY_IS_STARTING_FROM_RAPID = "is_starting_from_rapid";

    /**
     * Mode switcher sizes run from MODESWITCHER_MIX_SIZE 13 up to 15 in steps of
     * MODESWITCHER_SIZE_INTERVAL 1, that is 13, 14 and 15.
     */
    public static final int MODESWITCHER_MAX_SIZE = 15;
    /**
     * Step of 1 between 13 and 15.
     */
    public static final int MODESWITCHER_SIZE_INTERVAL = 1;
    /**
     * Lower bound 13.
     */
    public static final int MODESWITCHER_MIX_SIZE = 13;

    /**
     * Disclaimer confirmation key.
     */
    public static final String KEY_DISCLAIMER_CONFIRMED_NEW = "disclaimer_confirmed_new";

    /**
     * Recommendation keys for smart capture scene and intelligence scene.
     */
    public static final String KEY_SMART_CAPTURE_SCENE_RECOMMENDED = "smart_capture_scene_recommended";
    public static final String KEY_INTELLIGENCE_SCENE_RECOMMENDED = "intelligence_scene_recommended";


    /** milliseconds equals one second */
    public static final int MILLISECONDS_IN_SECOND = 1000;

    /** 1 Second = 1000 Milliseconds = 1,000,000 Microseconds */
    public static final long MICRO_TO_MILLI = 1000;

    /**
     * First-show keys mix hyphens and underscores: this one uses underscores, the next several use
     * hyphens, and KEY_IS_FIRST_AUTO_CAPTURE_SUCCESS carries a "key_" prefix in its text.
     */
    public static final String KEY_IS_FIRST_VIDEO_SUGGEST_TIP = "is_first_video_suggest_tip";
    /**
     * First-show keys for camera change, lens change, zoom, dual view, capture in video, noise
     * reduction, dynamic speed and picture-in-picture.
     */
    public static final String KEY_IS_FIRST_CHANGE_CAMERA_VIEW = "is-first-change-camera-view";
    public static final String KEY_IS_FIRST_CHANGE_CAMERA_LENS_VIEW = "is-first-change-camera-lens-view";
    public static final String KEY_IS_FIRST_ZOOM = "is-first-zoom";
    public static final String KEY_IS_FIRST_DUAL_VIEW = "is-first-dual-view";
    public static final String KEY_IS_FIRST_CAPTURE_IN_VIDEO_VIEW = "is-first-capture-in-video-view";
    public static final String KEY_IS_FIRST_AUDIO_NOISE_REDUCTION_VIEW = "is-first-audio-noise-reduction-view";
    public static final String KEY_IS_FIRST_DYNAMIC_RECORD_SPEED_VIEW = "is-first-dynamic-record-speed-view";
    public static final String KEY_IS_FIRST_PIC_IN_PIC_VIEW = "is-first-pic-in-pic-view";
    /**
     * Key for the first auto capture success.
     */
    public static final String KEY_IS_FIRST_AUTO_CAPTURE_SUCCESS = "key_is_first_auto_capture_success";

    /**
     * The rank of photo mode.
     */
    public static final String KEY_IS_MODE_RANK_PERSIST = "is_mode_rank_persist";

    /**
     * Magic moment capture tip key; the tip-shown variant below appends "_shown".
     */
    public static final String MAGIC_MOMENT_CAPTURE_TIP = "magic_moment_capture_tip";
    public static final String MAGIC_MOMENT_LITE_SWITCH_STATUS = "magicMomentLiteStatus"; // magic moment lite 开关

    /**
     * camelCase status key; MAGIC_MOMENT_SWITCH_STATUS is all lowercase "magicmomentstatus".
     */
    public static final String MAGIC_MOMENT_CAPTURE_SWITCH_STATUS = "magicMomentCaptureStatus";
    public static final String MAGIC_MOMENT_CAPTURE_TIP_SHOWN = "magic_moment_capture_tip_shown";
    /**
     * Lowercase status key.
     */
    public static final String MAGIC_MOMENT_SWITCH_STATUS = "magicmomentstatus";
    /**
     * Field name starts "MAGIC" but the text is "display_notch_status".
     */
    public static final String MAGIC_DISPLAY_NOTCH_STATUS = "display_notch_status";
    /**
     * The default local video name of Camera.
     */
    public static final String LOCAL_USER_GUIDE_LOCATION =
            "user_guide_location.mp4";

    /**
     * Guide video file names, each ending in ".mp4", the text of FILE_FORMAT_MP4.
     */
    public static final String LOCAL_USER_GUIDE_VLOG_MODE =
            "user_guide_vlog_mode.mp4";
    public static final String LOCAL_USER_GUIDE_REAR_SELFIE_FLIP =
            "user_guide_rear_selfie_flip.mp4";
    /**
     * Smart assistant guide in phone, pad and tah variants.
     */
    public static final String LOCAL_USER_GUIDE_SMART_ASSISTANT_PHONE =
            "user_guide_smart_assistant_phone.mp4";
    public static final String LOCAL_USER_GUIDE_SMART_ASSISTANT_PAD =
            "user_guide_smart_assistant_pad.mp4";
    public static final String LOCAL_USER_GUIDE_SMART_ASSISTANT_TAH =
            "user_guide_smart_assistant_tah.mp4";
    /**
     * Movie mode guide in phone and tah variants.
     */
    public static final String LOCAL_USER_GUIDE_MOVIE_MODE_PHONE =
            "user_guide_movie_mode_phone.mp4";
    public static final String LOCAL_USER_GUIDE_MOVIE_MODE_TAH =
            "user_guide_movie_mode_tah.mp4";

    //VLOG TEMPLATES
    public static final String LOCAL_VLOG_TEMPLATES_DIR = "/product_h/etc/camera/vlogtemplate";
    /**
     * Absolute directory for story templates, next to the vlog one.
     */
    public static final String LOCAL_STORY_TEMPLATES_DIR = "/product_h/etc/camera/storytemplate";
    /**
     * Absolute directory for vlog music.
     */
    public static final String LOCAL_VLOG_MUSIC_DIR = "/product_h/etc/autoeditres/music";

    /**
     * Nested under LOCAL_VLOG_TEMPLATES_DIR: that path + "/guide/video" gives this one, and +
     * "/guide/frame" the next, so moving the template directory means editing all three.
     */
    public static final String LOCAL_VLOG_GESTURE_GUIDE_VIDEO_DIR = "/product_h/etc/camera/vlogtemplate/guide/video";
    public static final String LOCAL_VLOG_GESTURE_GUIDE_FRAME_DIR = "/product_h/etc/camera/vlogtemplate/guide/frame";
    /**
     * Side margins in dp: 30 for landscape pad, 40 for the other pad layout.
     */
    public static final int MARGIN_DP_TO_SIDE_EDGE_IN_LANDSCAPE_PAD = 30;
    public static final int MARGIN_DP_TO_SIDE_EDGE_IN_WAGNER_PAD = 40;
    /**
     * Minimum top margin of 1 when the main view is rotated.
     */
    public static final int MIN_TOP_MARGIN_WHEN_MAIN_VIEW_ROTATED = 1;

    /**
     * Zoom range 0 to 100, with DEFAULT_ZOOM_VALUE 1.0 inside it.
     */
    public static final float MIN_ZOOM_VALUE = 0f;
    public static final float MAX_ZOOM_VALUE = 100f;

    /**
     * Last template watermark extensions for photo and video.
     */
    public static final String LAST_PHOTO_TEMPLATE_WM_EXTENSION_NAME = "last_photo_template_wm_extension";

    public static final String LAST_VIDEO_TEMPLATE_WM_EXTENSION_NAME = "last_video_template_wm_extension";

    /**
     * LCD extension name; CIRCLE_LCD_EXTENSION_NAME and RAIDER_LCD_EXTENSION_NAME are separate
     * ones.
     */
    public static final String LCD_EXTENSION_NAME = "lcd_extension";
    /**
     * Bubble text key for log.
     */
    public static final String LOG_BUBBLE_TEXT_KEY = "log_bubble_text_key";
    /**
     * Long press extension.
     */
    public static final String LONG_PRESS_EXTENSION_NAME = "long_press_extension";
    /**
     * Visibility keys for lite document and lite voice modes.
     */
    public static final String LITE_DOCUMENT_MODE_VISIBILITY = "lite_document_mode_visibility";
    public static final String LITE_VOICE_MODE_VISIBILITY = "lite_voice_mode_visibility";
    /**
     * Split button tip shown time, click and shown count keys.
     */
    public static final String KEY_STENTS_SPLIT_BUTTON_TIP_SHOWN_TIME
            = "key_stents_split_button_tip_shown_time";
    public static final String KEY_STENTS_SPLIT_BUTTON_HAS_CLICK
            = "key_stents_split_button_has_click";
    public static final String KEY_STENTS_SPLIT_BUTTON_TIP_SHOWN_COUNT
            = "key_stents_split_button_tip_shown_count";
    /**
     * Field names say entrance, but the texts say "setting"; the date and times keys differ only
     * in their last word.
     */
    public static final String KEY_REAR_SELFIE_ENTRANCE_DIALOG_SHOW_DATE = "key_rear_selfie_setting_dialog_show_date";
    public static final String KEY_REAR_SELFIE_ENTRANCE_DIALOG_SHOW_TIMES = "key_rear_selfie_setting_dialog_show_times";
    /**
     * Field names say "BUTTLE" and "BUBBLE", while both texts say "bubble".
     */
    public static final String LUT_BUTTLE_TEXT_KEY = "lut_bubble_text_key";
    public static final String LUT_MOVIE_BUBBLE_TEXT_KEY = "lut_movie_bubble_text_key";
    /**
     * Light painting effect extension, with a "_fold" variant below.
     */
    public static final String LIGHT_PAINTING_EFFECT_EXTENSION_NAME_V2 = "light_painting_effect_extension_v2";
    public static final String LIGHT_PAINTING_EFFECT_EXTENSION_NAME_V2_FOLD = "light_painting_effect_extension_v2_fold";
    /**
     * Flash extension for light painting.
     */
    public static final String LIGHT_PAINTING_FLASH_EXTENSION_NAME = "light_painting_flash_extension";
    /**
     * Live photo extension.
     */
    public static final String LIVEPHOTO_EXTENSION_NAME = "livephoto_extension";
    /**
     * Magic moment extensions for capture, lite capture and split capture.
     */
    public static final String MAGIC_MOMENT_CAPTURE_EXTENSION_NAME = "magic_moment_capture_extension";
    public static final String MAGIC_MOMENT_LITE_CAPTURE_EXTENSION_NAME = "magic_moment_lite_capture_extension";
    public static final String MAGIC_MOMENT_SPLIT_CAPTURE_EXTENSION_NAME = "magic_moment_split_capture_extension";
    /**
     * Male makeup function name.
     */
    public static final String MALE_MAKEUP_FUNCTION_NAME = "male_makeup";
    /**
     * Key text "meiwo_settings_key".
     */
    public static final String MEIWO_SWITCH_KEY = "meiwo_settings_key";
    /**
     * MDM extension.
     */
    public static final String MDM_EXTENSION_NAME = "mdm_extension";
    /**
     * Location extension.
     */
    public static final String LOCATION_EXTENSION_NAME = "location_extension";
    /**
     * Suffix "_metering" in the underscore-led family with AF_CONFIG_NAME.
     */
    public static final String METERING_CONFIG_NAME = "_metering";

    /**
     * Makeup data key, companion to BEAUTY_DATA.
     */
    public static final String MAKEUP_DATA = "makeup_data";
    /**
     * On and off photo suggestion tip keys.
     */
    public static final String KEY_IS_FIRST_ON_PHOTO_SUGGEST_TIP = "is_first_on_photo_suggest_tip";
    public static final String KEY_IS_FIRST_OFF_PHOTO_SUGGEST_TIP = "is_first_off_photo_suggest_tip";
    /**
     * 9 per page; dividing items by 9 and rounding up gives the page count, e.g. 20 items need 3
     * pages.
     */
    public static final int MAX_COUNT_PER_PAGE = 9;
    /**
     * Unknown lowBattery status
     */
    public static final int LOW_BATTERY_UNKNOW = -1;

    /**
     * Unknown lowTemp status
     */
    public static final int LOW_TEMP_UNKNOW = -1;

    /**
     * lowBattery is false, not low battery.
     */
    public static final int LOW_BATTERY_FALSE = 0;

    /**
     * lowBattery is true, low battery.
     */
    public static final int LOW_BATTERY_TRUE = 1;

    /**
     * lowTemp is false, not low temperature.
     */
    public static final int LOW_TEMP_FALSE = 0;

    /**
     * lowTemp is true, low temperature.
     */
    public static final int LOW_TEMP_TRUE = 1;

    /**
     * Whether the low battery dialog has been shown.
     */
    public static final String LOW_BATTERY_DIALOG_HAS_SHOW = "low_battery_dialog_has_show";

    /**
     * Lens types 0 normal, 1 wide, 2 macro, 3 tele. ZOOM_RANGE_TYPE_ uses a different order (1
     * wide, 2 tele, 3 main), so the number 3 means tele as a lens type but main as a zoom range
     * type and the two families cannot be swapped.
     */
    public static final int LENS_TYPE_NORMAL = 0;
    public static final int LENS_TYPE_WIDE = 1;
    public static final int LENS_TYPE_MACRO = 2;
    /**
     * Tele is 3 here but 2 in ZOOM_RANGE_TYPE_TELE.
     */
    public static final int LENS_TYPE_TELE = 3;


    /**
     * Up to 10 gesture recognition hints.
     */
    public static final int MAX_GESTURE_RECOGNITION_HINT_COUNT = 10;

    /**
     * Each LOW_STORAGE_ value is multiplied out in int and then widened to long: 50 * 1024 * 1024
     * = 52,428,800 bytes here. That stays exact up to 2047 MiB; a factor of 2048 or more would
     * overflow int before the widening (2048 * 1024 * 1024 gives -2,147,483,648), so a larger
     * threshold needs a long literal such as 2048L.
     */
    public static final long LOW_STORAGE_SAVE_PICTURE = 50 * 1024 * 1024; //50M
    /**
     * 125,829,120 bytes for video, above the 104,857,600 of LOW_STORAGE_THRESHOLD for other modes.
     */
    public static final long LOW_STORAGE_VIDEO_THRESHOLD = 120 * 1024 * 1024; //120M

    /**
     * 104,857,600 bytes.
     */
    public static final long LOW_STORAGE_THRESHOLD = 100 * 1024 * 1024; //100M other mode
    /**
     * 3,145,728 bytes, the smallest threshold here.
     */
    public static final long LOW_STORAGE_THRESHOLD_OVER = 3 * 1024 * 1024;//3M

    /**
     * 157,286,400 bytes, the same as LOW_STORAGE_BURST_20_THRESHOLD but a separate field.
     */
    public static final long LOW_STORAGE_TOAST_THRESHOLD = 150 * 1024 * 1024; //150M 保存失败最小空间阈值

    /**
     * Burst thresholds: 94,371,840 bytes in general, 262,144,000 for the first 100 photos and
     * 157,286,400 for the first 20.
     */
    public static final long LOW_STORAGE_BURST_THRESHOLD = 90 * 1024 * 1024; //90M BURST
    public static final long LOW_STORAGE_BURST_100_THRESHOLD = 250 * 1024 * 1024; //250M BURST first 100 photo
    public static final long LOW_STORAGE_BURST_20_THRESHOLD = 150 * 1024 * 1024; //150M BURST first 20 photo

    /**
     * 255.0, the top of the 0 to 255 brightness scale, held as a float.
     */
    public static final float LCD_SCREEN_BRIGHT_DEFAULT_VALUE = 255.0f;

    /**
     * Location setting name; its values are LOCATION_ON 1, LOCATION_OFF 0 and
     * LOCATION_NO_PERMISSION -1.
     */
    public static final String LOCATION_GLOBAL_SETTING = "camera_location";
    /**
     * Location settings for on.
     */
    public static final int LOCATION_ON = 1;
    /**
     * Location settings for off.
     */
    public static final int LOCATION_OFF = 0;
    /**
     * Location settings for permission denied.
     */
    public static final int LOCATION_NO_PERMISSION = -1;

    /**
     * Mode names are fully qualified class names held as text; the compiler does not check them,
     * so a moved or renamed mode class needs the matching string edited by hand.
     */
    public static final String MODE_NAME_HDR_PHOTO = "com.hihonor.camera2.mode.hdr.HdrMode";
    public static final String MODE_NAME_COMPANION_VIDEO = "com.hihonor.camera2.mode.dualvideo.CompanionVideoMode";
    /**
     * Same text as MODE_NAME_DEFAULT_FRONT; both fields name one mode.
     */
    public static final String MODE_NAME_BEAUTY = "com.hihonor.camera2.mode.beauty.BeautyMode";

    /**
     * Bokeh companion video mode, in the video package.
     */
    public static final String MODE_NAME_COMPANION_BOKEH_VIDEO = "com.hihonor.camera2.mode.video.CompanionBokehVideoMode";
    public static final String MODE_NAME_BEAUTY_VIDEO = "com.hihonor.camera2.mode.beautyvideo.BeautyVideoMode";
    public static final String MODE_NAME_FOOD = "com.hihonor.camera2.mode.food.FoodMode";
    public static final String MODE_NAME_ANIMOJI_GIF_MODE = "com.hihonor.camera2.mode.animoji.AnimojiGIFMode";
    public static final String MODE_NAME_ANIMOJI_PHOTO_MODE = "com.hihonor.camera2.mode.animoji.AnimojiPhotoMode";
    public static final String MODE_NAME_ANIMOJI_VIDEO_MODE = "com.hihonor.camera2.mode.animoji.AnimojiVideoMode";
    public static final String MODE_NAME_LIGHTPAINTING = "com.hihonor.camera2.mode.lightpainting.LightPaintingMode";
    /**
     * Freedom creation modes: the slow and time-lapse ones below end in "SlowMotion" and
     * "TimeLapse" rather than MODE_SUFFIX "Mode".
     */
    public static final String MODE_NAME_FREEDOM_CREATION = "com.hihonor.camera2.mode.freedomcreation.FreedomCreationMode";
    /**
     * A short path with no sub-package before the class name.
     */
    public static final String MODE_NAME_EDIT = "com.hihonor.camera2.mode.EditMode";
    /**
     * Lives in the superslowmotion package and does not end in "Mode".
     */
    public static final String MODE_NAME_FREEDOM_CREATION_SLOW_MODE = "com.hihonor.camera2.mode.superslowmotion.FreedomCreationSlowMotion";
    public static final String MODE_NAME_FREEDOM_CREATION_TIME_LAPSE = "com.hihonor.camera2.mode.timelapse.FreedomCreationTimeLapse";
    /**
     * Back and front panorama in separate sub-packages.
     */
    public static final String MODE_NAME_BACK_PANORAMA = "com.hihonor.camera2.mode.panorama.back.BackPanoramaMode";
    public static final String MODE_NAME_FRONT_PANORAMA = "com.hihonor.camera2.mode.panorama.front.FrontPanoramaMode";
    /**
     * Document recognition; MODE_NAME_DOCUMENTATION and MODE_NAME_SMART_DOCUMENT_RECOGNITION share
     * its package.
     */
    public static final String MODE_NAME_DOCUMENT_RECOGNITION = "com.hihonor.camera2.mode.documentrecognition.DocumentRecognitionMode";

    /**
     * Artist filter mode.
     */
    public static final String MODE_NAME_ARTIST_FLITER = "com.hihonor.camera2.mode.artistfliter.ArtistFliterMode";
    /**
     * Download mode, in the more package beside MODE_NAME_MORE.
     */
    public static final String MODE_NAME_DOWNLOAD = "com.hihonor.camera2.mode.more.DownloadMode";

    /**
     * The class's simple name matches AIMAGICSKYMODE_PLUGIN.
     */
    public static final String MODE_NAME_AIMAGICSKY_MODE = "com.hihonor.camera2.mode.aimagicsky.AiMagicSkyMode";
    /**
     * AR modes share one package and differ in class name.
     */
    public static final String MODE_NAME_AR_3DANIMOJI_PHOTO_MODE = "com.hihonor.camera2.mode.ar.AR3DAnimojiPhotoMode";
    public static final String MODE_NAME_AR_3DANIMOJI_VIDEO_MODE = "com.hihonor.camera2.mode.ar.AR3DAnimojiVideoMode";
    public static final String MODE_NAME_AR_3DANIMOJI_GIF_MODE = "com.hihonor.camera2.mode.ar.AR3DAnimojiGifMode";
    public static final String MODE_NAME_AR_3DOBJECT_PHOTO_MODE = "com.hihonor.camera2.mode.ar.AR3DObjectPhotoMode";
    public static final String MODE_NAME_AR_3DOBJECT_VIDEO_MODE = "com.hihonor.camera2.mode.ar.AR3DObjectVideoMode";
    public static final String MODE_NAME_AR_CARTOON_PHOTO_MODE = "com.hihonor.camera2.mode.ar.ARCartoonPhotoMode";
    public static final String MODE_NAME_AR_CARTOON_VIDEO_MODE = "com.hihonor.camera2.mode.ar.ARCartoonVideoMode";

    /**
     * AR gesture video and photo modes.
     */
    public static final String MODE_NAME_ARGESTURE_VIDEO_MODE = "com.hihonor.camera2.mode.argesture.ARGestureVideoMode";
    public static final String MODE_NAME_ARGESTURE_PHOTO_MODE = "com.hihonor.camera2.mode.argesture.ARGesturePhotoMode";

    /**
     * Front super night, in the supercamera package with the SUPER_CAMERA_ modes.
     */
    public static final String MODE_NAME_FRONTSUPERNIGHT="com.hihonor.camera2.mode.supercamera.FrontSuperNightMode";

    /**
     * Bokeh video mode.
     */
    public static final String MODE_NAME_BOKEH_VIDEO = "com.hihonor.camera2.mode.video.BokehVideoMode";
    /**
     * Front sub portrait bokeh, in the beauty package.
     */
    public static final String MODE_NAME_FRONT_SUB_PORTRAIT_BOKEH="com.hihonor.camera2.mode.beauty.FrontSubPortraitBokehMode";

    /**
     * "cosplay.CosplayPhotoMode", while MODE_NAME_COSPLAY_PHOTO_MODE is
     * "cosplayphoto.CosplayPhotoMode": same simple name in different packages, so comparing only
     * the last segment cannot tell them apart.
     */
    public static final String MODE_NAME_COSPLAY_PHOTO = "com.hihonor.camera2.mode.cosplay.CosplayPhotoMode";
    public static final String MODE_NAME_COSPLAY_VIDEO_MODE = "com.hihonor.camera2.mode.cosplayvideo.CosplayVideoMode";
    /**
     * Same text as MODE_NAME_HW_ARLENS.
     */
    public static final String MODE_NAME_COSPLAY_PHOTO_MODE = "com.hihonor.camera2.mode.cosplayphoto.CosplayPhotoMode";
    public static final String MODE_NAME_COSPLAY_GIF_MODE = "com.hihonor.camera2.mode.cosplayphoto.CosplayGIFMode";
    public static final String MODE_NAME_DOCUMENTATION = "com.hihonor.camera2.mode.documentrecognition.DocumentationMode";

    /**
     * Same text as MODE_NAME_COSPLAY_PHOTO_MODE, so both fields name one mode.
     */
    public static final String MODE_NAME_HW_ARLENS = "com.hihonor.camera2.mode.cosplayphoto.CosplayPhotoMode";

    /**
     * The class name is spelled "BeatuyWhiteBlackMode"; the string must match the class as
     * spelled.
     */
    public static final String MODE_NAME_BEAUTY_WHITEBLACK = "com.hihonor.camera2.mode.beautywhiteblack.BeatuyWhiteBlackMode";
    public static final String MODE_NAME_APERTURE_WHITEBLACK = "com.hihonor.camera2.mode.aperturewhiteblack.ApertureWhiteBlackMode";
    /**
     * Background photo and video modes.
     */
    public static final String MODE_NAME_BACKGROUND_PHOTO_MODE = "com.hihonor.camera2.mode.backgroundphoto.BackgroundPhotoMode";
    public static final String MODE_NAME_BACKGROUND_VIDEO_MODE = "com.hihonor.camera2.mode.backgroundvideo.BackgroundVideoMode";
    /**
     * Filter effect video and photo modes in separate packages.
     */
    public static final String MODE_NAME_FILTER_EFFECT_VIDEO = "com.hihonor.camera2.mode.filtereffectvideo.FilterEffectVideoMode";
    public static final String MODE_NAME_FILTER_EFFECT = "com.hihonor.camera2.mode.filtereffect.FilterEffectMode";

    /**
     * Light painting variants car and light, with star, water and smart further down.
     */
    public static final String MODE_NAME_LIGHTPAINTING_CAR = "com.hihonor.camera2.mode.lightpainting.LightPaintingCarMode";
    public static final String MODE_NAME_LIGHTPAINTING_LIGHT = "com.hihonor.camera2.mode.lightpainting.LightPaintingLightMode";

    /**
     * Same text as MODE_NAME_BEAUTY.
     */
    public static final String MODE_NAME_DEFAULT_FRONT = "com.hihonor.camera2.mode.beauty.BeautyMode";
    /**
     * Same text as MODE_NAME_NORMAL_PHOTO.
     */
    public static final String MODE_NAME_DEFAULT_BACK = "com.hihonor.camera2.mode.photo.PhotoMode";
    /**
     * Short library-choice labels, not package-qualified class names.
     */
    public static final String MODE_NAME_BACK_PANORAMA_MORPHO = "MorphoPanoramaSoLib";
    public static final String MODE_NAME_BACK_PANORAMA_ARCSOFT = "ArcsoftPanoramaSoLib";

    /**
     * Minimum effective JPEG length
     */
    public static final int MIN_JPEG_LENGTH = 8;

    /**
     * mode swtich item background blur animation bitmap
     */
    public static final String MODE_BLUR_ANIMATION_BITMAP = "modeBlurAnimation.bitmap";

    /**
     * mode edit page tag
     */
    public static final String MODE_EDIT_PAGE_TAG = "modeEditPageTag";

    //AIMAGICSKY 模式识别标识
    public static final String MATERIAL_WUYUN_AIMAGICSKY_MODE = "wuyun";
    /**
     * Material ids for magic sky, all lowercase.
     */
    public static final String MATERIAL_BODYSHAEP_AIMAGICSKY_MODE = "bodyshape";
    public static final String MATERIAL_OKGESTURE_AIMAGICSKY_MODE = "okgesture";
    public static final String MATERIAL_HADNSRAINBOW_AIMAGICSKY_MODE = "handsrainbow";
    public static final String MATERIAL_NIGHTSKY_AIMAGICSKY_MODE = "nightsky";
    public static final String MATERIAL_SWITCHSKY_AIMAGICSKY_MODE = "switchsky";
    public static final String MATERIAL_PINKCAT_AIMAGICSKY_MODE = "pinkcat";
    /**
     * Material id "bigv".
     */
    public static final String MATERIAL_BIGV_AIMAGICSKY_MODE = "bigv";
    //动态下载更多模式名称
    public static final String MATERIAL_MORE_AIMAGICSKY_MODE = "100_more";
    /**
     * Whether the gesture guide is shown for the first time.
     */
    public static final String KEY_IS_FIRST_GESTURE_GUIDE = "is-first-gesture-guide";
    /**
     * mode switcher custom indicator bar sp name
     */
    public static final String MODE_CUSTOM_INDICATOR_BAR_NAME = "mode_custom_indicator_bar_name";
    /**
     * mode switcher custom more menu sp name
     */
    public static final String MODE_CUSTOM_MORE_MENU_NAME = "mode_custom_more_menu_name";

  /**
   * The text "null", as in DEVICE_TYPE_NULL; a String holding it is not a null reference.
   */
  public static final String MODE_NAME_NULL = "null";
  /**
   * Portrait movie and smart beauty modes, in the beauty package.
   */
  public static final String MODE_NAME_PORTRAIT_MOVIE =
      "com.hihonor.camera2.mode.beauty.PortraitMovieMode";
  public static final String MODE_NAME_SMART_BEAUTY =
      "com.hihonor.camera2.mode.beauty.SmartBeautyMode";
  /**
   * Pro photo and pro video modes.
   */
  public static final String MODE_NAME_PRO_PHOTO_MODE =
      "com.hihonor.camera2.mode.prophoto.ProPhotoMode";
  public static final String MODE_NAME_PRO_VIDEO_MODE =
      "com.hihonor.camera2.mode.provideo.ProVideoMode";
  /**
   * Time-lapse modes: normal, pro and pro lite.
   */
  public static final String MODE_NAME_TIME_LAPSE =
      "com.hihonor.camera2.mode.timelapse.TimeLapseMode";
  public static final String MODE_NAME_TIME_LAPSE_PRO =
      "com.hihonor.camera2.mode.timelapse.TimeLapseProMode";
  public static final String MODE_NAME_TIME_LAPSE_PRO_LITE =
      "com.hihonor.camera2.mode.timelapse.TimeLapseProLiteMode";

  /**
   * Super night modes: smart, post, plain and video.
   */
  public static final String MODE_NAME_SMART_SUPERNIGHT =
      "com.hihonor.camera2.mode.supernight.SmartSuperNightMode";
  public static final String MODE_NAME_POST_SUPERNIGHT =
      "com.hihonor.camera2.mode.supernight.PostSuperNightMode";
  public static final String MODE_NAME_SUPERNIGHT =
      "com.hihonor.camera2.mode.supernight.SuperNightMode";
  public static final String MODE_NAME_SUPERNIGHT_VIDEO =
      "com.hihonor.camera2.mode.supernight.SuperNightVideoMode";
  /**
   * Refocus mode.
   */
  public static final String MODE_NAME_REFOCUS = "com.hihonor.camera2.mode.refocus.RefocusMode";
  /**
   * 3D panorama mode.
   */
  public static final String MODE_NAME_PANORAMA_3D =
      "com.hihonor.camera2.mode.panorama3d.Panorama3dMode";

  /**
   * Placeholder mode without a sub-package.
   */
  public static final String MODE_NAME_MODE_PLACE_HOLDER =
      "com.hihonor.camera2.mode.PlaceHolderMode";

  /**
   * More mode, beside the download mode in the more package.
   */
  public static final String MODE_NAME_MORE = "com.hihonor.camera2.mode.more.MoreMode";

  /**
   * Light painting star, water and smart modes.
   */
  public static final String MODE_NAME_LIGHTPAINTING_STAR =
      "com.hihonor.camera2.mode.lightpainting.LightPaintingStarMode";
  public static final String MODE_NAME_LIGHTPAINTING_WATER =
      "com.hihonor.camera2.mode.lightpainting.LightPaintingWaterMode";
  public static final String MODE_NAME_SMART_LIGHTPAINTING =
      "com.hihonor.camera2.mode.lightpainting.SmartLightPaintingMode";
  /**
   * Live photo mode.
   */
  public static final String MODE_NAME_LIVE_PHOTO =
      "com.hihonor.camera2.mode.livephoto.LivePhotoMode";
  /**
   * Makeup mode.
   */
  public static final String MODE_NAME_MAKE_UP = "com.hihonor.camera2.mode.makeup.MakeUpMode";
  /**
   * The normal photo mode; MODE_NAME_PHOTO_CAPTURE_IMG starts with the same text, so
   * startsWith(MODE_NAME_NORMAL_PHOTO) is true for both and only equals separates them.
   */
  public static final String MODE_NAME_NORMAL_PHOTO = "com.hihonor.camera2.mode.photo.PhotoMode";
  /**
   * Same text as STATIC_GROUP_NAME_STORY and the one entry of SHOW_VIEWS_AFTER_POST_PROCESS_MODES.
   */
  public static final String MODE_NAME_STORY_MODE = "com.hihonor.camera2.mode.story.StoryMode";
  /**
   * Vlog mode.
   */
  public static final String MODE_NAME_VLOG_MODE = "com.hihonor.camera2.mode.vlog.VlogMode";
  /**
   * Voice photo mode.
   */
  public static final String MODE_NAME_VOICE_PHOTO =
      "com.hihonor.camera2.mode.voicephoto.VoicePhotoMode";

  /**
   * MODE_NAME_NORMAL_PHOTO followed by ".CaptureImg", so it does not end in MODE_SUFFIX.
   */
  public static final String MODE_NAME_PHOTO_CAPTURE_IMG =
      "com.hihonor.camera2.mode.photo.PhotoMode.CaptureImg";

  /**
   * Movie modes: time lapse, slow motion, bokeh beauty and plain; all four are listed in
   * MODES_FOR_LANDSCAPE_DISPLAY.
   */
  public static final String MODE_NAME_MOVIE_TIME_LAPSE_VIDEO =
      "com.hihonor.camera2.mode.movie.MovieTimeLapseMode";
  public static final String MODE_NAME_MOVIE_SLOW_MOTION_VIDEO =
      "com.hihonor.camera2.mode.movie.MovieSlowMotionMode";
  public static final String MODE_NAME_MOVIE_BOKEH_BEAUTY_VIDEO =
      "com.hihonor.camera2.mode.movie.MovieBokehBeautyMode";
  public static final String MODE_NAME_MOVIE_VIDEO = "com.hihonor.camera2.mode.movie.MovieMode";

  /**
   * Story front super slow motion.
   */
  public static final String MODE_NAME_STORY_FRONT_SUPER_SLOW_MOTION =
      "com.hihonor.camera2.mode.superslowmotion.StoryFrontSuperSlowMotionMode";
  /**
   * Stagger HDR video.
   */
  public static final String MODE_NAME_STAGGER_HDR_VIDEO =
      "com.hihonor.camera2.mode.staggerhdr.StaggerHdrMode";

  /**
   * Slow motion and super slow motion in separate packages.
   */
  public static final String MODE_NAME_SLOW_MOTION =
      "com.hihonor.camera2.mode.slowmotion.SlowMotionMode";
  public static final String MODE_NAME_SUPER_SLOW_MOTION =
      "com.hihonor.camera2.mode.superslowmotion.SuperSlowMotionMode";

  /**
   * Burst mode.
   */
  public static final String MODE_NAME_NORMAL_BURST = "com.hihonor.camera2.mode.burst.BurstMode";
  /**
   * Field says normal slow video, but the class is OneTakeSlowMode in the dualvideo package.
   */
  public static final String MODE_NAME_NORMAL_SLOW_VIDEO =
      "com.hihonor.camera2.mode.dualvideo.OneTakeSlowMode";
  /**
   * Normal video, one of the entries of SIMPLE_PATTERN_MODE_LIST and VIDEO_SUPPORT_WATERMARK_LIST.
   */
  public static final String MODE_NAME_NORMAL_VIDEO = "com.hihonor.camera2.mode.video.VideoMode";
  /**
   * Single video mode.
   */
  public static final String MODE_NAME_SINGLE_VIDEO =
      "com.hihonor.camera2.mode.video.SingleVideoMode";

  /**
   * Watermark mode, the first entry of PHOTO_UNSUPPORTED_WATERMARK_LIST.
   */
  public static final String MODE_NAME_WATER_MARK =
      "com.hihonor.camera2.mode.watermark.WaterMarkMode";

  /**
   * Smart document recognition.
   */
  public static final String MODE_NAME_SMART_DOCUMENT_RECOGNITION =
      "com.hihonor.camera2.mode.documentrecognition.SmartDocumentRecognitionMode";
  /**
   * Object recognition.
   */
  public static final String MODE_NAME_OBJECTRECOGNITION =
      "com.hihonor.camera2.mode.objectrecognition.ObjectRecognitionMode";
  /**
   * Super macro.
   */
  public static final String MODE_NAME_SUPER_MACRO =
      "com.hihonor.camera2.mode.supermacro.SuperMacroMode";
  /**
   * Wide aperture photo and video in separate packages, plus the smart photo variant.
   */
  public static final String MODE_NAME_WIDE_APERTURE_PHOTO =
      "com.hihonor.camera2.mode.aperturephoto.AperturePhotoMode";
  public static final String MODE_NAME_WIDE_APERTURE_VIDEO =
      "com.hihonor.camera2.mode.aperturevideo.ApertureVideoMode";
  public static final String MODE_NAME_SMART_WIDE_APERTURE_PHOTO =
      "com.hihonor.camera2.mode.aperturephoto.SmartAperturePhotoMode";
  /**
   * Underwater burst, plain and recording modes.
   */
  public static final String MODE_NAME_UNDER_WATER_BURST_MODE =
      "com.hihonor.camera2.mode.underwater.UnderWaterBurstMode";
  public static final String MODE_NAME_UNDER_WATER_MODE =
      "com.hihonor.camera2.mode.underwater.UnderWaterMode";
  public static final String MODE_NAME_UNDER_WATER_RECORDING_MODE =
      "com.hihonor.camera2.mode.underwater.UnderWaterRecordingMode";
  /**
   * Super stabilizer.
   */
  public static final String MODE_NAME_SUPER_STABILIZER =
      "com.hihonor.camera2.mode.superstabilizer.SuperStabilizerMode";
  /**
   * Smart capture photo; the "_Enable" variant below appends to this text.
   */
  public static final String MODE_NAME_SMART_CAPTURE_PHOTO =
      "com.hihonor.camera2.mode.smartcapturephoto.SmartCapturePhotoMode";
  /**
   * MODE_NAME_SMART_CAPTURE_PHOTO + "_Enable"; it shares the prefix, so startsWith matches both.
   */
  public static final String MODE_NAME_SMART_CAPTURE_PHOTO_ENABLE =
      "com.hihonor.camera2.mode.smartcapturephoto.SmartCapturePhotoMode_Enable";
  /**
   * White-black mode.
   */
  public static final String MODE_NAME_WHITE_BLACK =
      "com.hihonor.camera2.mode.whiteblack.WhiteBlackMode";
  /**
   * Twins video modes: plain, front-back, picture-in-picture and its swapped form.
   */
  public static final String MODE_NAME_WBTWINS_VIDEO =
      "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoMode";
  public static final String MODE_NAME_WBTWINS_VIDEO_FRONT_BACK =
      "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoFrontBackMode";
  public static final String MODE_NAME_WBTWINS_VIDEO_PICINPIC =
      "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicMode";
  public static final String MODE_NAME_WBTWINS_VIDEO_PICINPIC_SWAP =
      "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicSwapMode";
  /**
   * Pro white-black photo.
   */
  public static final String MODE_NAME_PRO_WHITEBLACK_PHOTO_MODE =
      "com.hihonor.camera2.mode.prowhiteblackphoto.ProWhiteBlackPhotoMode";
  /**
   * Super camera modes: plain, night, backlight, water and others.
   */
  public static final String MODE_NAME_SUPER_CAMERA =
      "com.hihonor.camera2.mode.supercamera.SuperCameraMode";
  /**
   * Video track mode.
   */
  public static final String MODE_NAME_VIDEO_TRACK_MODE =
      "com.hihonor.camera2.mode.videotrack.VideoTrackMode";
  public static final String MODE_NAME_SUPER_CAMERA_NIGHT =
      "com.hihonor.camera2.mode.supercamera.SuperCameraNightMode";
  public static final String MODE_NAME_SUPER_CAMERA_BACKLIGHT =
      "com.hihonor.camera2.mode.supercamera.SuperCameraBacklightMode";
  public static final String MODE_NAME_SUPER_CAMERA_WATER =
      "com.hihonor.camera2.mode.supercamera.SuperCameraWaterMode";
  public static final String MODE_NAME_SUPER_CAMERA_OTHERS =
      "com.hihonor.camera2.mode.supercamera.SuperCameraOtherMode";
  /**
   * Ultra high pixel modes: plain, fusion and mono.
   */
  public static final String MODE_NAME_ULTRA_HIGH_PIXEL =
      "com.hihonor.camera2.mode.ultrahighpixel.UltraHighPixelMode";
  public static final String MODE_NAME_ULTRA_HIGH_PIXEL_FUSION =
      "com.hihonor.camera2.mode.ultrahighpixel.UltraHighPixelFusionMode";
  public static final String MODE_NAME_ULTRA_HIGH_PIXEL_MONO =
      "com.hihonor.camera2.mode.ultrahighpixel.UltraHighPixelMonoMode";
  /**
   * Most mode class names end in "Mode", but not all: MODE_NAME_PHOTO_CAPTURE_IMG and
   * MODE_NAME_FREEDOM_CREATION_SLOW_MODE do not, so stripping this suffix cannot be applied
   * blindly.
   */
  public static final String MODE_SUFFIX = "Mode";
  /**
   * "on" and "off", the same texts as VALUE_ON and VALUE_OFF.
   */
  public static final String ON = "on";
  public static final String OFF = "off";
  /**
   * Key for the panel arrow animation being shown.
   */
  public static final String PANEL_ARROW_ANIMATION_SHOWN = "panel_arrow_animation_shown";

  /**
   * Same text as HWCAMERA_PACKAGE_NAME.
   */
  public static final String PACKAGE_NAME = "com.hihonor.camera";
  /**
   * Extra key "packageName".
   */
  public static final String PACKAGE_NAME_KEY = "packageName";

  /** PARAMS OF SHARED PREFERENCES. */
  public static final String PLUGIN_MARKET_SHARED_PREFERENCES =
      "plugin_market_shared_preferences";
  // Record if user has agreed the privacy statement
  public static final String PLUGIN_MARKET_PRIVACY_STATEMENT_AGREE_STATUS =
      "plugin_market_privacy_statement_agree_status";

  /**
   * Named small numbers; NUMBER_TWO and NUMBER_DOUBLE both hold 2.
   */
  public static final int NUMBER_ZERO = 0;
  public static final int NUMBER_ONE = 1;
  public static final int NUMBER_TWO = 2;
  /**
   * 2, the same as NUMBER_TWO.
   */
  public static final int NUMBER_DOUBLE = 2;
  public static final int NUMBER_THREE = 3;
  public static final int NUMBER_FOUR = 4;
  public static final int NUMBER_FIVE = 5;
  public static final int NUMBER_SIX = 6;
  public static final int NUMBER_SEVEN = 7;
  public static final int NUMBER_EIGHT = 8;
  public static final int NUMBER_NINE = 9;
  public static final int NUMBER_TEN = 10;
  /**
   * 15 and 16 skip 11 to 14.
   */
  public static final int NUMBER_FIFTEEN = 15;
  public static final int NUMBER_SIXTEEN = 16;
  /**
   * Paint stroke width 2.
   */
  public static final int PAINT_STROKE_WIDTH = 2;
  /**
   * Picture-in-picture width 80.
   */
  public static final int PICTURE_IN_PICTURE_WIDTH = 80;
  /**
   * Start-time key for super camera bubble tips.
   */
  public static final String PREF_SUPER_CAMERA_BUBBLE_TIPS_START_TIME =
      "super_camera_bubble_tips_start_time";

  /**
   * Key for restoring without pause.
   */
  public static final String PERSIST_KEY_RESTORE_WITHOUT_PAUSE = "restore_without_pause";

  public static final String NULL_STRING = "";
  /**
   * -1 for unknown orientation, outside the 0 to 360 set of valid ones.
   */
  public static final int ORIENTATION_UNKNOWN = -1;
  public static final int ORIENTATION_0 = 0;
  public static final int ORIENTATION_90 = 90;
  public static final int ORIENTATION_180 = 180;
  public static final int ORIENTATION_270 = 270;
  public static final int ORIENTATION_360 = 360;
  /**
   * -2 as a long, negative like UNAVAILABLE -1, UNKNOWN_SIZE -3 and UNWRITEABLE -4, so none of
   * them equals a real size.
   */
  public static final long PREPARING = -2;
  /**
   * Two coordinates per 2D point; a quadrilateral of 4 points therefore needs 8 numbers.
   */
  public static final int POINT_2D = 2;
  /**
   * 4 corners per quadrilateral.
   */
  public static final int QUADRILATERAL_POINT_NUMBER = 4;
  /**
   * Sign texts "+" and "-", and sign multipliers 1 and -1: value * NEGATIVE_VALUE_SIGN flips its
   * sign.
   */
  public static final String POSITIVE_SYMBOL = "+";
  public static final String NEGATIVE_SYMBOL = "-";
  public static final int POSITIVE_VALUE_SIGN = 1;
  public static final int NEGATIVE_VALUE_SIGN = -1;
  /**
   * Mode switcher padding of 2 for pads.
   */
  public static final int MODE_SWITCHER_PADDING_FOR_PAD = 2;
  /**
   * Plugin visibility values "visible" and "gone".
   */
  public static final String MODE_PLUGIN_VISIBLE = "visible";
  public static final String MODE_PLUGIN_GONE = "gone";
  /**
   * Index 0 into the plugin list.
   */
  public static final int PLUGIN_LIST_INDEX = 0;
  /**
   * Monochrome extension.
   */
  public static final String MONOCHROME_EXTENSION_NAME = "monochrome_extension_name";

  /**
   * LCD extension named "raider".
   */
  public static final String RAIDER_LCD_EXTENSION_NAME = "raider_lcd_extension";
  /**
   * Same text as FRONT_GESTURE_CAPTURE_EXTENSION_NAME.
   */
  public static final String MULTI_CAMERA_GESTURE_EXTENSION_NAME =
      "front_gesture_capture_extension";

  /**
   * Portrait style, bokeh and mode names.
   */
  public static final String PORTRAIT_STYLE_NAME = "portrait_style_name";
  public static final String PORTRAIT_BOKEH_NAME = "portrait_bokeh";
  public static final String PORTRAIT_MODE_NAME = "portrait_mode";
  /**
   * Pro photo extension; the EV variant appends "_exposure_value", the text of EV_CONFIG_NAME.
   */
  public static final String PRO_PHOTO_EXTENSION_NAME = "pro_photo_extension";
  public static final String PRO_PHOTO_EXTENSION_EV_NAME = "pro_photo_extension_exposure_value";
  /**
   * Resolution and fps extensions for pro and movie video.
   */
  public static final String PRO_VIDEO_RESOLUTION_EXTENSION_NAME = "pro_video_resolution_extension";
  public static final String MOVIE_VIDEO_RESOLUTION_EXTENSION_NAME = "movie_video_resolution_extension";
  public static final String MOVIE_VIDEO_FPS_EXTENSION_NAME = "movie_video_fps_extension";
  public static final String PRO_VIDEO_FPS_EXTENSION_NAME = "pro_video_fps_extension";
  /**
   * Pro video, time lapse, white-black photo and LUT extensions.
   */
  public static final String PRO_VIDEO_EXTENSION_NAME = "pro_video_extension";
  public static final String PRO_TIME_LAPSE_EXTENSION_NAME = "pro_time_lapse_extension";
  public static final String PRO_TIME_LAPSE_LITE_EXTENSION_NAME = "pro_time_lapse_lite_extension";
  public static final String PRO_WB_PHOTO_EXTENSION_NAME = "pro_whiteblack_photo_extension";
  public static final String PRO_VIDEO_LUT_EXTENSION_NAME = "pro_video_lut_extension";
  /**
   * Portrait blur scene mode name.
   */
  public static final String PORTRAIT_BLUR_MODE_NAME = "portrait_blur_scene_mode";

  /**
   * Movie LUT effect title key.
   */
  public static final String MOVIE_MODE_LUT_EFFECT_TITLE = "movie_mode_lut_effect_title";

  /**
   * Pro LUT effect value key.
   */
  public static final String PRO_MODE_LUT_EFFECT_VALUE = "pro_mode_lut_effect_value";
  /**
   * Pro movie time-lapse extension.
   */
  public static final String PRO_MOVIE_TIME_LAPSE_EXTENSION_NAME =
      "pro_movie_time_lapse_extension";
  /**
   * Portrait movie extension.
   */
  public static final String PORTRAIT_MOVIE_EXTENSION_NAME = "portrait_movie_extension";
  /**
   * Movie slow motion and time lapse extensions.
   */
  public static final String MOVIE_MODE_SLOW_MOTION_EXTENSION_NAME =
      "movie_mode_slow_motion_extension";
  public static final String MOVIE_MODE_TIME_LAPSE_EXTENSION_NAME =
      "movie_mode_time_lapse_extension";
  /**
   * 120, the same as FPS_120 and HW_HIGHSPEED_120FPS.
   */
  public static final int MOVIE_SLOW_MOTION_DEFAULT_FPS = 120;

  /**
   * Movie bokeh beauty fps extension.
   */
  public static final String MOVIE_BOKEH_BEAUTY_VIDEO_FPS_EXTENSION_NAME =
      "movie_bokeh_beauty_video_fps_extension";
  /**
   * Text "beauty_extension_movie_video", in the "beauty_extension_" family.
   */
  public static final String MOVIE_BEAUTY_VIDEO_EXTENSION_NAME =
      "beauty_extension_movie_video";
  /**
   * Text ends "ten_format" even though the field name says HDR video.
   */
  public static final String MOVIE_HDR_VIDEO_EXTENSION_NAME =
      "movie_hdr_ten_format";
  /**
   * Movie HDR Vivid extension, spelled "extention" like HDR_VIVID_EXTENTION_NAME.
   */
  public static final String MOVIE_HDR_VIVID_EXTENTION_NAME =
      "movie_hdr_vivid_extention";
  /**
   * Movie log extension.
   */
  public static final String MOVIE_MODE_VIDEO_LOG_EXTENSION_NAME =
      "movie_mode_video_log_extension";
      /**
       * Movie LUT effect extension; MOVIE_EFFECT_LUT_EXTENSION_FROM_AI appends "_from_ai" to this
       * text.
       */
      public static final String MOVIE_EFFECT_LUT_EXTENSION_NAME =
          "movie_effect_lut_extension";
  public static final String MOVIE_EFFECT_LUT_EXTENSION_FROM_AI =
          "movie_effect_lut_extension_from_ai";
  /**
   * Movie smart assistant extension and its current action key.
   */
  public static final String MOVIE_SMART_EXTENSION_NAME =
      "movie_smart_assistant_extension";
  public static final String MOVIE_SMART_EXTENSION_CURRENT_ACTION_NAME =
      "movie_smart_extension_action_name";
  /**
   * Multi-video LUT filter name.
   */
  public static final String MULTI_VIDEO_LUT_FILTER_NAME = "multi_video_lut_filter";

  /**
   * One-take gesture recognition hint name and extension.
   */
  public static final String ONETAKE_GESTURE_RECOGNITION_HINTVIEW_NAME =
      "onetake_gesture_recognition";
  public static final String ONETAKE_GESTURE_RECOGNITION_EXTENSION_NAME =
      "onetake_gesture_recognition_extension";
  /**
   * Thumbnail extensions for normal and multi capture.
   */
  public static final String NORMAL_THUMBNAIL_EXTENSION_NAME =
      "normal_thumbnail_view_extension";
  public static final String MULTI_CAPTURE_THUMBNAIL_EXTENSION_NAME =
      "multi_capture_thumbnail_view_extension";

  /**
   * Resolution and fps extensions for normal video.
   */
  public static final String NORMAL_VIDEO_RESOLUTION_EXTENSION_NAME =
      "normal_video_resolution_extension";
  public static final String NORMAL_VIDEO_FPS_EXTENSION_NAME = "normal_video_fps_extension";
  /**
   * Mute extension and disabled-mute name.
   */
  public static final String MUTE_EXTENSION_NAME = "mute_extension";
  public static final String MUTE_DISABLED_NAME = "disabled_mute";
  /**
   * No-flash extension.
   */
  public static final String NONE_FLASH_EXTENSION_NAME = "none_flash_extension";
  /**
   * Flash extension named "renrirel".
   */
  public static final String RENRIREL_FLASH_EXTENSION_NAME = "renrirel_flash_extension";

  /**
   * Photo resolution for quick start.
   */
  public static final String QUICK_START_PHOTO_RESOLUTION = "quick_start_photo_resolution";
  /**
   * Default "on", the same text as ON.
   */
  public static final String PHOTO_MIRROR_DEFAULT_VALUE = "on";
  /**
   * Volume key extension for photo; VIDEO_VOLUME_KEY_EXTENSION_NAME is the video one.
   */
  public static final String PHOTO_VOLUME_KEY_EXTENSION_NAME = "photo_volume_key_extension";
  /**
   * Photo effect extension, with a "_fold" variant below.
   */
  public static final String PHOTO_EFFECT_EXTENSION_NAME_V2 = "photo_effect_extension_v2";
  /**
   * Photo resolution extension.
   */
  public static final String PHOTO_RESOLUTION_EXTENSION_NAME = "photo_resolution_extension";
  public static final String PHOTO_EFFECT_EXTENSION_NAME_V2_FOLD =
      "photo_effect_extension_v2_fold";
  /**
   * Photo color mode extension and fold variant.
   */
  public static final String PHOTO_COLOR_MODE_EXTENSION_NAME_V2 =
      "photo_colormode_extension_v2";
  public static final String PHOTO_COLOR_MODE_EXTENSION_NAME_V2_FOLD =
      "photo_colormode_extension_v2_fold";
  /**
   * Photo AI video resolution extension and fold variant.
   */
  public static final String PHOTO_AIVIDEO_RESOLUTION_EXTENSION_NAME_V2 =
      "photo_aivideo_resolution_extension_v2";
  public static final String PHOTO_AIVIDEO_RESOLUTION_EXTENSION_NAME_V2_FOLD =
      "photo_aivideo_resolution_extension_v2_fold";
  /**
   * Photo template watermark extension.
   */
  public static final String PHOTO_TEMPLATE_WM_EXTENSION_NAME = "photo_template_wm_extension";
  /**
   * 3D panorama extension.
   */
  public static final String PANORAMA3D_EXTENSION_NAME = "panorama3d_extension";
  /**
   * Move capture extension.
   */
  public static final String MOVE_CAPTURE_EXTENSION_NAME = "move_capture_extension";
  /**
   * Motion detection extension.
   */
  public static final String MOTION_DETECTION_EXTENSION_NAME = "motion_detection_extension";
  /**
   * ".jpg" with its dot.
   */
  public static final String PHOTO_FORMAT_SUFFIXAL = ".jpg";

  /**
   * Panorama native library names without prefix or suffix.
   */
  public static final String MORPHO_MEMORY_ALLOCATOR_FROM_LIB_ARM = "morpho_memory_allocator";
  public static final String MORPHO_PANORAMA_GP_FROM_LIB_ARM = "morpho_panorama_gp";

  /**
   * Primary refocus 1.
   */
  public static final int PRIMARY_REFOCUS = 1;

  /**
   * 1000 as an int, equal to MILLISECONDS_IN_SECOND.
   */
  public static final int NUMBER_THOUSAND = 1000;
  /**
   * 1,000,000 nanoseconds per millisecond as a long; integer division truncates, so
   * BEST_MOMENT_SENSOR_FRAME_DURATION 41,666,667 / NANO_TO_MILLI gives 41, not 41.67.
   */
  public static final long NANO_TO_MILLI = 1000000;
  /**
   * 1000 nanoseconds per microsecond.
   */
  public static final long NANO_TO_MICRO = 1000L;
  /**
   * Picture-in-picture function name.
   */
  public static final String PICTURE_IN_PICTURE_FUNCTION_NAME = "pip_function";
  // OVERHOT state check time interval
  public static final int OVERHOT_INTERVAL_MS = 1000;
  // OVERHOT popup 5 second countdown
  public static final int OVERHOT_COUNTDOWN_TIMES = 5;
  // OVERHOT state delay 5 seconds, check the real time battery temperature
  public static final int OVERHOT_TIME_MS = 5000;
  // OVERHOT popup 5 second countdown timeout, camera automatically exit
  public static final int OVERHOT_CAMERA_EXIT = 1;

  /**
   * Rapid start values: off, start with take and start only.
   */
  public static final String RAPID_START_OFF = "rapidoff";
  public static final String RAPID_START_TAKE = "startwithtake";
  public static final String RAPID_START_ONLY = "startonly";
  /**
   * Key for the close-rapid prompt count.
   */
  public static final String RAPID_PROMPT_COUNT = "prompt_close_rapid";

  // Do not highlight picture
  public static final int NOT_HIGHLIGHT_PICTURE = 0;

  /**
   * 0.01 for both the preview ratio threshold and the field named thousandths; tested as an
   * absolute difference, 1.777 and 1.786 match while 1.777 and 1.8 do not.
   */
  public static final float PREVIEW_RATIO_THRESHOLD = 0.01f;
  /**
   * Same 0.01 as PREVIEW_RATIO_THRESHOLD, as a separate field.
   */
  public static final float PREVIEW_RATIO_THOUSANDTHS = 0.01f;
  /** Judging whether it is a rear 3:2 screen ratio */
  public static final float PREVIEW_RATIO_3_TO_2_THRESHOLD = 0.05f;

  /**
   * Navigation bar status 0 show and 1 hide.
   */
  public static final int NAVIGATION_BAR_STATUS_SHOW = 0;
  public static final int NAVIGATION_BAR_STATUS_HIDE = 1;

  /**
   * Extra keys for showing tips and updating the scroll bar.
   */
  public static final String NEED_TO_SHOW_TIPS = "needShowTips";

  public static final String NEED_UPDATE_SCROLL_BAR = "needUpdateScrollBar";

  /**
   * Capture counts: 4 for multi denoise and 5 for night HDR; HDR_PREVIEW_NUM is also 4.
   */
  public static final int MULTIDENOISE_CAPTURE_NUMBERS = 4;
  public static final int NIGHT_HDR_FRAME_NUM = 5;

  /**
   * 24 fps, the rate behind BEST_MOMENT_SENSOR_FRAME_DURATION: 1,000,000,000 ns / 24 =
   * 41,666,666.67, rounded to 41,666,667.
   */
  public static final int PLATFORM_BEST_MOMENT_24FPS = 24;
  /**
   * Platform top video rates 120 and 240.
   */
  public static final int PLATFORM_HIGHEST_VIDEO_120FPS = 120;
  public static final int PLATFORM_HIGHEST_VIDEO_240FPS = 240;

  /**
   * More-menu span count 3, in general and for phones.
   */
  public static final int MORE_MENU_SPAN_COUNT = 3;
  public static final int MORE_MENU_SPAN_COUNT_PHONE = 3;

  // NOVA theme
  public static final int NOVA_THEME_COLOR_FLAG = 3;
  /**
   * camelCase motion track status key.
   */
  public static final String MOTION_TRACK_SWITCH_STATUS = "motionTrackStatus";

  /**
   * Panel item growth up to 14.2% (scale 1.142), snapping within 0.75; movie panel items grow 8.4%
   * wide and 7.4% high.
   */
  public static final float PANEL_ITEM_MAX_SCALE = 1.142f;
  public static final float PANEL_ITEM_ADSORPTION_RANGE = 0.75f;
  public static final float MOVIE_PANEL_ITEM_X_MAX_SCALE = 1.084f;

  public static final float MOVIE_PANEL_ITEM_Y_MAX_SCALE = 1.074f;

  /**
   * Ratios as floats: 16:10 is 1.6 and 16:11 is 1.4545455. With RATIO_16TO11_TOLERANCE 0.03 as an
   * absolute difference, 1.4245 to 1.4845 match 16:11, so 3:2 (1.5) falls outside while 7680 by
   * 5184 (1.4815) falls inside.
   */
  public static final float RATIO_16_TO_10 = 1.6f;
  public static final float RATIO_16_TO_11 = 1.4545455f;
  /**
   * 0.03 around RATIO_16_TO_11.
   */
  public static final float RATIO_16TO11_TOLERANCE = 0.03f;

  // Movement levels
  public static final int MOVEMENT_STATE_STILL = 0;
  /**
   * Movement states rise 0 still, 1 slow, 2 normal, 3 fast, so a larger number means faster
   * movement.
   */
  public static final int MOVEMENT_STATE_SLOW_MOVING = 1;
  public static final int MOVEMENT_STATE_NORMAL_MOVING = 2;
  public static final int MOVEMENT_STATE_FAST_MOVING = 3;
  /**
   * 10, double CAMERA_SWITCH_REDUCED_MAGNIFICATION.
   */
  public static final int MODE_SWITCH_REDUCED_MAGNIFICATION = 10;

  /**
   * Photos package name.
   */
  public static final String PHOTOS_PACKAGE_NAME = "com.hihonor.photos";


    /**
     * 16f / 9f = 1.7777778, computed in float so it is not truncated.
     */
    public static final float RATIO_16_TO_9 = 16f / 9f;
    /**
     * 3f / 4f = 0.75, the reciprocal of RATIO_4_TO_3; the same proportion in the other direction.
     */
    public static final float RATIO_3_TO_4 = 3f / 4f;

    /**
     * Scale factors 1.0, 1.2 and, for the footer bar, 1.1.
     */
    public static final float RATIO_ORIGIN_ALL = 1f;
    public static final float RATIO_OUTWARD_SECOND_ALL = 1.2f;

    public static final float RATIO_OUTWARD_SECOND_FOOTER_BAR = 1.1f;

    /**
     * 1.0, also the ratio of the 540 by 540 THUMBNAIL_ size.
     */
    public static final float RATIO_1_TO_1 = 1f / 1f;
    /**
     * 4f / 3f = 1.3333334, also equal to RATIO_AUTO_FOCUS_AREA (1024 / 768).
     */
    public static final float RATIO_4_TO_3 = 4f / 3f;
    /**
     * 5f / 4f = 1.25.
     */
    public static final float RATIO_5_TO_4 = 5f / 4f;
    /**
     * 19.2 / 9 = 2.1333334, written as a literal.
     */
    public static final float RATIO_19_2_TO_9 = 2.1333334f;
    /**
     * Tolerance 0.1 around 2.1333 covers 2.0333 to 2.2333, which takes in 19:9 (2.111), 19.3
     * (2.144), 19.4 (2.156), 19.5 (2.167) and 19.8 (2.2).
     */
    public static final float RATIO_19_2_TO_9_THOUSANDTHS = 0.1f;
    /**
     * 17.2 / 9 = 1.9111112.
     */
    public static final float RATIO_17_2_TO_9 = 1.9111112f;
    /**
     * 2.0 for 18:9.
     */
    public static final float RATIO_18_TO_9 = 2.0f;
    /**
     * 0.09 around 2.0 covers 1.91 to 2.09: 17.2:9 (1.9111), 18.2:9 (2.0222) and 18.7:9 (2.0778)
     * match, 19:9 (2.111) does not.
     */
    public static final float RATIO_18TO9_TOLERANCE = 0.09f;
    /**
     * 18.2 / 9 = 2.0222223.
     */
    public static final float RATIO_18_2_TO_9 = 2.0222223f;
    /**
     * 19f / 9f = 2.111111.
     */
    public static final float RATIO_19_TO_9 = 19f / 9f;
    /**
     * 3f / 2f = 1.5.
     */
    public static final float RATIO_3_TO_2 = 3f / 2f;
    /**
     * 0.1 around 1.5 covers 1.4 to 1.6: 16:11 (1.4545) is inside and 16:10 (1.6) sits on the edge,
     * so strict or non-strict comparison decides it.
     */
    public static final float RATIO_3TO2_TOLERANCE = 0.1f;
    /**
     * 21f / 9f = 2.3333333.
     */
    public static final float RATIO_21_TO_9 = 21f / 9f;
    /**
     * Only 0.0001 wide: 3840 / 1644 (2.3358) and 2560 / 1080 (2.3704) both lie outside it, while
     * RATIO_21TO9_TOLERANCE 0.05 accepts them.
     */
    public static final float RATIO_21_TO_9_THOUSANDTHS = 0.0001f;
    /**
     * 2560 / 1080 = 2.3703704.
     */
    public static final float RATIO_21_TO_9_2560_1080 = 2560f / 1080f;
    /**
     * 3840 / 1644 = 2.3357664, the ratio of VIDEO_SIZE_21TO9_4K.
     */
    public static final float RATIO_21_TO_9_3840_1644 = 3840f / 1644f;
    /**
     * 21 / 9 = 2.3333, which also equals 1680 / 720.
     */
    public static final float RATIO_21_TO_9_1680_720 = 21f / 9f;
    public static final float RATIO_8_TO_7 = 1.1267606f;
    /**
     * 2f / 3f = 0.6666667, the reciprocal of RATIO_3_TO_2.
     */
    public static final float RATIO_2TO3 = 2f / 3f;
    /**
     * 1f / 15f = 0.06666667.
     */
    public static final float RATIO_AUTO_FOCUS_DISTANCE = 1f / 15f;
    /**
     * 1024f / 768f = 1.3333334.
     */
    public static final float RATIO_AUTO_FOCUS_AREA = 1024f / 768f;
    /**
     * 0.1 around RATIO_8_TO_7 (1.1268) covers 1.0268 to 1.2268, which includes 176:144 (1.2222)
     * but not 1:1.
     */
    public static final float RATIO_TRI_8TO7_TOLERANCE = 0.1f;
    /**
     * 0.1 around 25:9 (2.7778) covers 2.6778 to 2.8778.
     */
    public static final float RATIO_TRI_25TO9_TOLERANCE = 0.1f;
    /**
     * 176f / 144f = 1.2222222.
     */
    public static final float RATIO_176_TO_144 = 176f / 144f;
    // 25:9
    public static final float RATIO_25_TO_9 = 25f / 9f;
    /**
     * 19.3 / 9 = 2.1444445.
     */
    public static final float RATIO_19_3_TO_9 = 2.1444445f;
    /**
     * 0.05 around 2.1444 covers 2.0944 to 2.1944: 19:9, 19.2, 19.4 and 19.5 ratios match, 19.8
     * (2.2) does not.
     */
    public static final float RATIO_19_3_TO_9_THOUSANDTHS = 0.05f;
    /**
     * 19.4 / 9 = 2.1555555.
     */
    public static final float RATIO_19_4_TO_9 = 2.1555555f;
    /**
     * 39f / 18f = 2.1666667, the same as 19.5 / 9.
     */
    public static final float RATIO_19_5_TO_9 = 39f / 18f;
    /**
     * About 19.8 / 9 (2.2).
     */
    public static final float RATIO_19_8_TO_9 = 2.1999998f;
    /**
     * 18.7f / 9f = 2.0777779.
     */
    public static final float RATIO_18_7_TO_9 = 18.7f / 9f;
    /**
     * 21.2 / 9 = 2.3555555.
     */
    public static final float RATIO_21_2_TO_9 = 2.3555555f;
    /**
     * 0.05 around 21:9 covers 2.2833 to 2.3833, which takes in 2.3358, 2.3556 and 2.3704 but not
     * 25:9.
     */
    public static final float RATIO_21TO9_TOLERANCE = 0.05f;
    /**
     * 0.5, half.
     */
    public static final float RATIO_HALF = 0.5f;
    /**
     * 0.01 despite the name; RATIO_FIVE_THOUSANDTHS is 0.005, half of it.
     */
    public static final float RATIO_THOUSANDTHS = 0.01f;
    public static final float RATIO_FIVE_THOUSANDTHS = 0.005f;
    /**
     * Thumbnail-to-shutter ratio 0.83 for flip.
     */
    public static final float RATIO_FLIP_THUMBNAIL_SHUTTERBTN = 0.83f;

    /**
     * Foot bar cut ratio 0.6.
     */
    public static final float RATIO_RLI_FOOTBAR_CUT_RATIO = 0.6f;
    /**
     * 0.04 as a double; 4 / RATIO_THRES_UNIT gives the same 0.04, the form RATIO_THRESHOLDS is
     * computed in (its source value divided by 100.0, so 5 becomes 0.05).
     */
    public static final double RATIO_THRESHOLDS_TAH = 0.04;
    /**
     * 100.0 as a double, so dividing an int by it yields a fraction: 4 / 100.0 = 0.04, while 4 /
     * 100 = 0.
     */
    public static final double RATIO_THRES_UNIT = 100.0;

    /**
     * 0.01 match tolerance, equal to PREVIEW_RATIO_THRESHOLD.
     */
    public static final float RATIO_MATCH_TOLERANCE = 0.01f;

    /**
     * 0.05, equal to RATIO_21TO9_TOLERANCE.
     */
    public static final float RATIO_THOUSANDTHS_COMMON = 0.05f;

    /**
     * Zoom delta 0.1 for video mode in screen-reader mode.
     */
    public static final float SCREENREADMODE_VIDEOMODE_ZOOM_DELTA = 0.1f;

    /**
     * Round angle range 0 to 360.
     */
    public static final int ROUND_ANGLE_MAX = 360;

    public static final int ROUND_ANGLE_MIN = 0;

    /**
     * 60 seconds per minute; 150 seconds / 60 = 2 in int arithmetic.
     */
    public static final int SECONDS_IN_MINUTE = 60;

    /**
     * Read timeout 5 with no unit, like CONNECT_TIME_OUT.
     */
    public static final int READ_TIME_OUT = 5;

    /**
     * Status texts "enter" and "exit".
     */
    public static final String STATUS_ENTER = "enter";

    public static final String STATUS_EXIT = "exit";

    /**
     * 2 for width and height, 4 per group.
     */
    public static final int SPLIT_GUAD_SUPPORTS_WIDTH_HEIGHT = 2;
    public static final int SPLIT_GUAD_SUPPORTS_GROUP = 4;
    /**
     * Activity simple name, not fully qualified.
     */
    public static final String SECURITY_CAMERA_ACTIVITY = "SecureCameraActivity";
    /**
     * Launcher time key for the security camera.
     */
    public static final String SECURITY_CAMERA_LAUNCHER_TIME = "security_camera_launcher_time";

    /**
     * Text "start".
     */
    public static final String START = "start";

    /**
     * Setting states "show" and "hide"; "hide" is also TOAST_KEY_HIDE.
     */
    public static final String SETTING_STATE_SHOWN = "show";
    public static final String SETTING_STATE_HIDE = "hide";

    /**
     * Rear-camera selfie extension, with a flip variant below.
     */
    public static final String REAR_CAM_SELFIE_EXTENSION_NAME = "rear_cam_selfie_extension";
    public static final String REAR_CAM_SELFIE_FLIP_EXTENSION_NAME = "rear_cam_selfie_flip_extension";
    /**
     * Sight guidance tip for rear selfie.
     */
    public static final String REAR_SELFIE_SIGHT_GUIDANCE_TIP = "rear_selfie_sight_guidance_tip";
    /**
     * Start-from-watch and start-from keys.
     */
    public static final String START_FROM_WATCH = "start_from_watch";

    public static final String START_FROM = "start_from";
    /**
     * Screen display switching key and guide view key.
     */
    public static final String SCREEN_DISPLAY_SWITCHING_KEY = "screen_display_switching_key";
    public static final String SCREEN_DISPLAY_SWITCHING_GUIDE_VIEW_KEY = "screen_display_switching_guide_view_key";

    /**
     * Special info to disable AI color.
     */
    public static final String SPECIAL_INFO_DISABLE_AI_COLOR = "SpecialInfoDisableAiColor";

    /**
     * Same text as MODE_NAME_STORY_MODE.
     */
    public static final String STATIC_GROUP_NAME_STORY = "com.hihonor.camera2.mode.story.StoryMode";

    /**
     * Simple class name "DocumentRecognitionMode", the last segment of
     * MODE_NAME_DOCUMENT_RECOGNITION.
     */
    public static final String SPLIT_NAME_DOCUMENT_RECOGNITION = "DocumentRecognitionMode";

    /**
     * AR gesture model split names 970, 980 and 990.
     */
    public static final String SPLIT_NAME_ARGESTURE_MODEL970 = "ARGestureModel970";

    public static final String SPLIT_NAME_ARGESTURE_MODEL980 = "ARGestureModel980";

    public static final String SPLIT_NAME_ARGESTURE_MODEL990 = "ARGestureModel990";

    /**
     * ";" as separator; String.split takes a regex, and ";" has no special meaning there, so
     * "a;b".split(SPLIT_STRING) gives ["a", "b"].
     */
    public static final String SPLIT_STRING = ";";

    /**
     * Text "StandPhotoMode".
     */
    public static final String STAND_NORMAL_PHOTO = "StandPhotoMode";

    // zoom UI maximum, minimum ratio settings
    public static final int SEEKBAR_MIN_MAX_UI_NONE = 0;
    /**
     * Seekbar end styles: 0 none, 1 drawable, 2 text.
     */
    public static final int SEEKBAR_MIN_MAX_UI_DRAWABLE = 1;
    public static final int SEEKBAR_MIN_MAX_UI_TEXT = 2;

    /**
     * Animation phases 0 start, 1 repeat, 2 end.
     */
    public static final int SEEKBAR_ANIMATION_START = 0;
    public static final int SEEKBAR_ANIMATION_REPEAT = 1;
    public static final int SEEKBAR_ANIMATION_END = 2;

    /**
     * Shutter events 0 press, 1 release, 2 cancel; SWITCH_FACING_PRESS is also 2, so a value of 2
     * needs its family to be known.
     */
    public static final int SHUTTER_BUTTON_PRESS = 0;
    public static final int SHUTTER_BUTTON_RELEASE = 1;
    public static final int SHUTTER_BUTTON_CANCEL = 2;

    // ARGB shadow color and radius
    public static final int SHADOW_1_COLOR = -1728053248;
    /**
     * The three shadow layers share one color and radius 2; they are separate fields, so changing
     * the look of all layers means editing each.
     */
    public static final int SHADOW_1_RADIUS = 2;
    public static final int SHADOW_2_COLOR = -1728053248;
    public static final int SHADOW_2_RADIUS = 2;
    public static final int SHADOW_3_COLOR = -1728053248;
    public static final int SHADOW_3_RADIUS = 2;

    // file type for split, start
    public static final String SPECIAL_FILE_TYPE_FOR_GALLERY = "special_file_type";

    /** special file persist resolution. */
    public static final String SPECIAL_INFO_PERSIST_RESOLUTION = "special_info_persist_resolution";

    /** special file full screen resolution. */
    public static final String SPECIAL_INFO_FULL_SCREEN_RESOLUTION = "special_info_full_screen_resolution";

    /**
     * Special info on and off texts.
     */
    public static final String SPECIAL_INFO_TURN_ON = "special_info_turn_on";

    public static final String SPECIAL_INFO_TURN_OFF = "special_info_turn_off";

    /**
     * Group photo special info.
     */
    public static final String SPECIAL_INFO_GROUP_PHOTO_ON = "special_info_group_photo_on";

    /**
     * Ends with an underscore, as a prefix for a resolution appended after it.
     */
    public static final String SPECIAL_INFO_SPECIFIC_RESOLUTION = "special_info_specific_resolution_";

    /**
     * Super resolution on and off texts.
     */
    public static final String SPECIAL_INFO_SR_ON = "special_info_super_resolution_on";

    public static final String SPECIAL_INFO_SR_OFF = "special_info_super_resolution_off";
    // file type for split, end

    public static final String RESTORE_WHEN_EXIT = "restore_when_exit";
    /**
     * Key for restoring the menu configuration.
     */
    public static final String RESTORE_MENU_CONFIGURATION = "restore_menu_configuration";
    /**
     * Start recording time key.
     */
    public static final String START_RECORDING_TIME = "start_recording_time";
    /**
     * 500 for the slide elapsed threshold.
     */
    public static final int SLIDE_ELAPSED_THRESHOLD = 500;
    /**
     * Slide entrance key.
     */
    public static final String SLIDE_ENTRANCE = "slide_entrance";
    /**
     * 0 for a successful save; the storage failure code INSUFFICIENT_STORAGE_SPACE is -10.
     */
    public static final int SAVE_PICTURE_SUCCESS = 0;

    // sh algo default frame
    public static final byte SH_ALGO_DEFAULT_FRAME_NUM = 1;

    /**
     * Night shot versions 1 and 2.
     */
    public static final int SIT_NIGHT_SHOT_VERSION_ONE = 1;
    public static final int SIT_NIGHT_SHOT_VERSION_TWO = 2;
    /**
     * Manual exit counts as text "1" and "2"; "1" is also VALUE_STR_1.
     */
    public static final String SMART_ASSISTANT_MANUAL_EXIT_COUNT_ONE = "1";
    public static final String SMART_ASSISTANT_MANUAL_EXIT_COUNT_TWO = "2";
    /**
     * Byte flags 1 open and 0 close.
     */
    public static final byte SIMPLE_PATTERN_OPEN = 0x1;
    public static final byte SIMPLE_PATTERN_CLOSE = 0x0;
    /**
     * RCS video bit rate key.
     */
    public static final String RCS_VIDEO_BIT_RATE = "rcs_video_bit_rate";
    /**
     * Gimbal states 0 connecting, 1 connected, 2 disconnected, 3 connect failed.
     */
    public static final int REPORT_GIMBAL_CONNECTING = 0;
    public static final int REPORT_GIMBAL_CONNECTED = 1;
    public static final int REPORT_GIMBAL_DISCONNECTED = 2;
    public static final int REPORT_GIMBAL_CONNECT_FAILED = 3;
    /**
     * Text "click_to_capture".
     */
    public static final String RES_CLICK_TO_CAPTURE = "click_to_capture";
    /**
     * Smart capture types 1 and 2.
     */
    public static final int SMART_CAPTURE_TYPE_1 = 1;
    public static final int SMART_CAPTURE_TYPE_2 = 2;
    /**
     * Smile threshold 50.
     */
    public static final int SMILE_AUTO_CAPTURE_THRESHOLD = 50;
    /**
     * Smile capture extension.
     */
    public static final String SMILE_CAPTURE_EXTENSION_NAME = "smile_capture_extension";
    /**
     * Secure camera extra.
     */
    public static final String SECURE_CAMERA_EXTRA = "secure_camera";

    /**
     * Simple pattern flag and finish flag keys.
     */
    public static final String SIMPLE_PATTERN_FLAG = "simplepatternflag";
    public static final String SIMPLE_PATTERN_FINISH_FLAG = "simple_pattern_finish_flag";

    /**
     * Smart assistant extension.
     */
    public static final String SMART_ASSISTANT_EXTENSION_NAME = "smart_assistant_extension";
    /**
     * Same texts as the platform's still-image and video camera intent actions.
     */
    public static final String SMARTASSISTANT_ACTION_IMAGE = "android.media.action.STILL_IMAGE_CAMERA";
    public static final String SMARTASSISTANT_ACTION_VIDEO = "android.media.action.VIDEO_CAMERA";
    /**
     * Smart assistant extras; "PHOTO" and "PORTRAIT" are also the voice assistant mode texts.
     */
    public static final String SMARTASSISTANT_EXTRAS_BEAUTY = "AIRBRUSHED";
    public static final String SMARTASSISTANT_EXTRAS_PHOTO = "PHOTO";
    public static final String SMARTASSISTANT_EXTRAS_PORTRAIT = "PORTRAIT";
    public static final String SMARTASSISTANT_EXTRAS_VIDEO = "VIDEO";

    /**
     * Single video resolution and fps extensions.
     */
    public static final String SINGLE_VIDEO_RESOLUTION_EXTENSION_NAME = "single_video_resolution_extension";
    public static final String SINGLE_VIDEO_FPS_EXTENSION_NAME = "single_video_fps_extension";
    /**
     * Front soft flash and flash extensions for single capture.
     */
    public static final String SINGLE_CAPTURE_FRONT_SOFT_FLASH_EXTENSION_NAME = "single_capture_front_soft_flash_extension";
    public static final String SINGLE_CAPTURE_FLASH_EXTENSION_NAME = "single_capture_flash_extension";
    /**
     * Selfie entrance setting extension.
     */
    public static final String SELFIE_ENTRANCE_SETTING_EXTENSION_NAME = "selfie_entrance_setting_extension";
    /**
     * Smart composition, focus and zoom extensions; SMART_ZOOM_ENABLE_NAME is a separate enable
     * key.
     */
    public static final String SMART_COMPOSITION_EXTENSION_NAME = "smart_composition_extension";
    public static final String SMART_FOCUS_EXTENSION_NAME = "smart_focus_extension";
    public static final String SMART_ZOOM_ENABLE_NAME = "smart_zoom_enable";
    public static final String SMART_ZOOM_EXTENSION_NAME = "smart_zoom_extension";
    /**
     * Stereo extension.
     */
    public static final String STEREO_EXTENSION_NAME = "stereo_extension";
    /**
     * Storage location extension.
     */
    public static final String STORAGE_LOCATION_EXTENSION_NAME = "storage_location_extension";
    /**
     * Raw photo extension.
     */
    public static final String RAWPHOTO_EXTENSION_NAME = "rawphoto_extension";

    /**
     * Slow motion name.
     */
    public static final String SLOW_MOTION_NAME = "slow_motion";
    /**
     * 1920, equal to FPS_1920.
     */
    public static final int SLOW_MOTION_FPS_1920 = 1920;
    /**
     * Slow motion factors double from 4 to 256; each FPS_ value from 120 to 7680 is 30 times one
     * of them, e.g. 960 = 30 × 32.
     */
    public static final int SLOW_MOTION_TIMES_4 = 4;
    public static final int SLOW_MOTION_TIMES_8 = 8;
    public static final int SLOW_MOTION_TIMES_16 = 16;
    public static final int SLOW_MOTION_TIMES_32 = 32;
    public static final int SLOW_MOTION_TIMES_64 = 64;
    public static final int SLOW_MOTION_TIMES_128 = 128;
    public static final int SLOW_MOTION_TIMES_256 = 256;
    /**
     * Text forms of the factors: Integer.toString(SLOW_MOTION_TIMES_4) equals SLOW_MOTION_4X, and
     * so on up to 256.
     */
    public static final String SLOW_MOTION_4X = "4";
    public static final String SLOW_MOTION_8X = "8";
    public static final String SLOW_MOTION_16X = "16";
    public static final String SLOW_MOTION_32X = "32";
    public static final String SLOW_MOTION_64X = "64";
    public static final String SLOW_MOTION_128X = "128";
    public static final String SLOW_MOTION_256X = "256";

    /**
     * Value 4 for 4K resolution.
     */
    public static final int RESOLUTION_4K_4 = 4;

    /**
     * Key text for the super slow motion introduction.
     */
    public static final String SHOW_SUPER_SLOE_MOTION_INTRODUCTION = "super_slow_motion_introduction";
    /**
     * Gesture recognition hint flag.
     */
    public static final String SHOULD_GESTURE_RECOGNITION_HINT_SHOW = "should_gesture_recognition_hint_show";

    /**
     * Thumbnail flag 1.
     */
    public static final int SHOT2SEE_THUMBNAIL = 1;

    /**
     * Stop recording event 2 and reason 2.
     */
    public static final int STOP_RECORDING_EVENT = 2;
    public static final int STOP_RECORDING_REASON_VIDEO_READ_BACK = 2;

    /**
     * Rectify offset tag.
     */
    public static final String RECTIFY_TAG = "hw_rectify_offset";

    /**
     * Request codes 101 to 104, separate from the 1000 to 1004 ACTIVITY_REQUEST_ range.
     */
    public static final int REQUEST_CODE_FOR_OPEN_GALLERY = 101;
    public static final int REQUEST_CODE_FOR_VIDEO_EDITOR = 102;
    public static final int REQUEST_CODE_FOR_VLOG_VIDEO_EDITOR = 103;
    public static final int REQUEST_CODE_FOR_OPEN_DOCSCAN = 104;
    /**
     * Scene extra info keys; device type uses the short text "DType".
     */
    public static final String SCENE_EXTINFO_CAMERA_SCENE = "scene";
    public static final String SCENE_EXTINFO_DEVICE_TYPE = "DType";
    public static final String SCENE_EXTINFO_YG = "YG";
    public static final String SCENE_EXTINFO_PORITRAIT = "POR";
    public static final String SCENE_EXTINFO_HIGHLIGHT_MOMENT_CAPTURE = "MC";

    /**
     * Scene detection types 1 preview and 2 closeup view.
     */
    public static final int SCENE_VT_PREVIEW_DETECT = 1;
    public static final int SCENE_VT_CLOSEUP_VIEW_DETECT = 2;

    /**
     * Text "sensorHDR".
     */
    public static final String SENSOR_HDR = "sensorHDR";

    /**
     * Up to 3 showings of the starred face dialog.
     */
    public static final int STARRED_FACE_DIALOG_MAX_SHOW_TIMES = 3;
    public static final String STARRED_FACE_DIALOG_SHOW_TIMES = "starred_face_dialog_show_times";
    /**
     * 1 means false and 0 means true here, the reverse of VALUE_SUPPORTED 1 and VALUE_UNSUPPORTED
     * 0.
     */
    public static final int STARRED_FACE_FLAG_FALSE = 1;
    public static final int STARRED_FACE_FLAG_TURE = 0;
    /**
     * Starred face track extension and camelCase status key.
     */
    public static final String STARRED_FACE_TRACK_EXTENSION_NAME = "starred_face_track_extension";
    public static final String STARRED_FACE_TRACK_SWITCH_STATUS = "starredFaceTrackStatus";

    /**
     * Split and horizontal switch button tip keys, each with a "_shown" variant.
     */
    public static final String STENTS_SPLIT_BUTTON_TIP = "stents_split_button_tip";
    public static final String STENTS_SPLIT_BUTTON_TIP_SHOWN = "stents_split_button_tip_shown";
    public static final String STENTS_SWITCH_HORI_BUTTON_TIP = "stents_switch_hori_button_tip";
    public static final String STENTS_SWITCH_HORI_BUTTON_TIP_SHOWN = "stents_switch_hori_button_tip_shown";

    /**
     * Gallery access action.
     */
    public static final String START_GALLERY_MAIN_ACTION = "com.hihonor.gallery.action.ACCESS_HWGALLERY";

    // shortcut actions
    public static final String SHORTCUT_ACTION_BACK_APERTURE = "com.hihonor.camera.shortcut.BACK_APERTURE";
    /**
     * Shortcut actions share one prefix and end in an upper-case feature name;
     * SIMPLE_PATTERN_SHORTCUTS lists two of them by value.
     */
    public static final String SHORTCUT_ACTION_BACK_LIVE_PHOTO = "com.hihonor.camera.shortcut.BACK_LIVE_PHOTO";
    public static final String SHORTCUT_ACTION_BACK_PANORAMA = "com.hihonor.camera.shortcut.BACK_PANORAMA";
    public static final String SHORTCUT_ACTION_BACK_PRO_PHOTO = "com.hihonor.camera.shortcut.BACK_PRO_PHOTO";
    public static final String SHORTCUT_ACTION_BACK_VIDEO = "com.hihonor.camera.shortcut.BACK_VIDEO";
    public static final String SHORTCUT_ACTION_BACK_WHITE_BLACK = "com.hihonor.camera.shortcut.BACK_WHITE_BLACK";
    public static final String SHORTCUT_ACTION_FREEDOM_CREATION_FAST_MODE = "com.hihonor.camera.shortcut.FREEDOM_CREATION_FAST";
    public static final String SHORTCUT_ACTION_FREEDOM_CREATION_MODE = "com.hihonor.camera.shortcut.FREEDOM_CREATION";
    public static final String SHORTCUT_ACTION_FREEDOM_CREATION_SLOW_MODE = "com.hihonor.camera.shortcut.FREEDOM_CREATION_SLOW";
    /**
     * Front beauty shortcut, also listed in SIMPLE_PATTERN_SHORTCUTS.
     */
    public static final String SHORTCUT_ACTION_FRONT_BEAUTY = "com.hihonor.camera.shortcut.FRONT_BEAUTY";
    public static final String SHORTCUT_ACTION_STORY_MODE = "com.hihonor.camera.shortcut.STORY_MODE";
    public static final String SHORTCUT_ACTION_WBTWINS_VIDEO_FRONT_BACK = "com.hihonor.camera.shortcut.WBTWINS_VIDEO_FRONT_BACK";

    // store show actions
    public static final String STORE_SHOW_ACTION_AI_TRACKING = "com.hihonor.camera.store.show.AI_TRACKING";
    /**
     * Store show actions share one prefix and end in an upper-case feature name.
     */
    public static final String STORE_SHOW_ACTION_BACK_APERTURE = "com.hihonor.camera.store.show.BACK_APERTURE";
    public static final String STORE_SHOW_ACTION_BACK_ARTIST_FLITER = "com.hihonor.camera.store.show.BACK_ARTIST_FLITER";
    public static final String STORE_SHOW_ACTION_BACK_BEAUTY = "com.hihonor.camera.store.show.BACK_BEAUTY";
    public static final String STORE_SHOW_ACTION_BACK_DOCUMENT_RECOGNITION = "com.hihonor.camera.store.show.BACK_DOCUMENT_RECOGNITION";
    public static final String STORE_SHOW_ACTION_BACK_DYNAMIC_STICKER = "com.hihonor.camera.store.show.BACK_DYNAMIC_STICKER";
    public static final String STORE_SHOW_ACTION_BACK_HDR = "com.hihonor.camera.store.show.BACK_HDR";
    public static final String STORE_SHOW_ACTION_BACK_LIGHT_PAINTING = "com.hihonor.camera.store.show.BACK_LIGHT_PAINTING";
    public static final String STORE_SHOW_ACTION_BACK_LIVE_PHOTO = "com.hihonor.camera.store.show.BACK_LIVE_PHOTO";
    public static final String STORE_SHOW_ACTION_BACK_PANORAMA = "com.hihonor.camera.store.show.BACK_PANORAMA";
    public static final String STORE_SHOW_ACTION_BACK_PANORAMA3D = "com.hihonor.camera.store.show.BACK_PANORAMA3D";
    public static final String STORE_SHOW_ACTION_BACK_PRO_PHOTO = "com.hihonor.camera.store.show.BACK_PRO_PHOTO";
    public static final String STORE_SHOW_ACTION_BACK_RECORD = "com.hihonor.camera.store.show.BACK_RECORD";
    public static final String STORE_SHOW_ACTION_BACK_TIME_LAPSE = "com.hihonor.camera.store.show.BACK_TIME_LAPSE";
    public static final String STORE_SHOW_ACTION_BACK_ULTRA_HIGH_PIXEL = "com.hihonor.camera.store.show.BACK_ULTRA_HIGH_PIXEL";
    public static final String STORE_SHOW_ACTION_BACK_UNDER_WATER = "com.hihonor.camera.store.show.BACK_UNDER_WATER";
    public static final String STORE_SHOW_ACTION_BACK_WHITE_BLACK = "com.hihonor.camera.store.show.BACK_WHITE_BLACK";
    public static final String STORE_SHOW_ACTION_COLOR_MODE_EXTENSION = "com.hihonor.camera.store.show.COLOR_MODE_EXTENSION";
    public static final String STORE_SHOW_ACTION_DEFAULT_BACK = "com.hihonor.camera.store.show.DEFAULT_BACK";
    public static final String STORE_SHOW_ACTION_FLIP_FULL_SCREEN = "com.hihonor.camera.store.show.FLIP_FULL_SCREEN";
    public static final String STORE_SHOW_ACTION_FRONT_BEAUTY = "com.hihonor.camera.store.show.FRONT_BEAUTY";
    public static final String STORE_SHOW_ACTION_FRONT_RECORD = "com.hihonor.camera.store.show.FRONT_RECORD";
    public static final String STORE_SHOW_ACTION_FRONT_SUPER_NIGHT_SCENE = "com.hihonor.camera.store.show.FRONT_SUPER_NIGHT_SCENE";
    public static final String STORE_SHOW_ACTION_HIGH_LIGHT_MOMENT = "com.hihonor.camera.store.show.HIGH_LIGHT_MOMENT";
    public static final String STORE_SHOW_ACTION_LIVE_PHOTO_EXTENSION = "com.hihonor.camera.store.show.LIVE_PHOTO_EXTENSION";
    public static final String STORE_SHOW_ACTION_MOVIE_MODE = "com.hihonor.camera.store.show.MOVIE_MODE";
    public static final String STORE_SHOW_ACTION_NIGHT_SCENE = "com.hihonor.camera.store.show.NIGHT_SCENE";
    public static final String STORE_SHOW_ACTION_PRO_VIDEO = "com.hihonor.camera.store.show.PRO_VIDEO";
    public static final String STORE_SHOW_ACTION_SETTING_PAGE = "com.hihonor.camera.store.show.SETTING_PAGE";
    public static final String STORE_SHOW_ACTION_SLOW_MOTION = "com.hihonor.camera.store.show.SLOW_MOTION";
    public static final String STORE_SHOW_ACTION_STAGGER_HDR_VIDEO = "com.hihonor.camera.store.show.STAGGER_HDR_VIDEO";
    public static final String STORE_SHOW_ACTION_STORY_MODE = "com.hihonor.camera.store.show.STORY_MODE";
    public static final String STORE_SHOW_ACTION_SUPERNIGHT_VIDEO = "com.hihonor.camera.store.show.SUPERNIGHT_VIDEO";
    public static final String STORE_SHOW_ACTION_SUPER_CAMERA_SCENE = "com.hihonor.camera.store.show.SUPER_CAMERA_SCENE";

    /**
     * "3840x1644": splitting on "x" gives 3840 and 1644, whose ratio 2.3358 is
     * RATIO_21_TO_9_3840_1644; appending VIDEO_SIZE_60FPS_SUFFIX gives the text of
     * VIDEO_SIZE_21TO9_4K_60.
     */
    public static final String VIDEO_SIZE_21TO9_4K = "3840x1644";
    /**
     * track radio 21:9
     */
    public static final int VIDEO_QUALITY_ARRAYS_21_TO_9_4K = 17;
    /**
     * Index 16, shared by VIDEO_QUALITY_ARRAYS_19_2_TO_9 and VIDEO_QUALITY_ARRAYS_19_8_TO_9, so
     * the three ratios select one array slot.
     */
    public static final int VIDEO_QUALITY_ARRAYS_20_TO_9 = 16;
    /**
     * 18:9
     */
    public static final int VIDEO_QUALITY_ARRAYS_18_TO_9 = 10;
    /**
     * Index 16 again.
     */
    public static final int VIDEO_QUALITY_ARRAYS_19_2_TO_9 = 16;
    /**
     * -1 as a long.
     */
    public static final long UNAVAILABLE = -1L;
    /**
     * 500 delay for store show.
     */
    public static final int STORE_SHOW_DELAY = 500;
    /**
     * save thumbnail
     */
    public static final int THUMBNAIL_WIDTH = 540;
    /**
     * Thumbnail 540 by 540, ratio 1.0.
     */
    public static final int THUMBNAIL_HEIGHT = 540;

    /**
     * User guidance keys: dialog, general and pro camera; the pro one stores "pro_photo_guidance".
     */
    public static final String USER_GUIDANCE_DIALOG = "user_guidance_dialog";
    /**
     * wide zoom prompt
     */
    public static final String USER_WIDE_ZOOM_TIP_SHOWN = "wide_zoom_tip_shown";
    public static final String USER_GUIDANCE = "user_guidance";
    public static final String USER_PRO_CAMERA_GUIDANCE = "pro_photo_guidance";

    /**
     * -1 for a value not yet set.
     */
    public static final int UN_INIT_VALUE = -1;

    /**
     * Torch states -1 disabled, 0 closed, 1 opened.
     */
    public static final int TORCH_LED_DISABLE = -1;
    /**
     * Small system dpi
     */
    public static final int SYSTEM_SMALL_DPI = 480;
    /**
     * Large system dpi
     */
    public static final int SYSTEM_BIG_DPI = 640;

    /**
     * *********************************** Constant used in generic module code start *********************************
     */
    public static final long UNKNOWN_SIZE = -3;
    /**
     * -4, below UNKNOWN_SIZE -3 and PREPARING -2, so each status is a distinct negative long.
     */
    public static final long UNWRITEABLE = -4;

    /**
     * ".tmp" with its dot.
     */
    public static final String TMP_SUFFIXAL = ".tmp";

    /**
     * Torch closed 0 and opened 1.
     */
    public static final int TORCH_LED_CLOSED = 0;
    public static final int TORCH_LED_OPENED = 1;

    /**
     * 0.6, equal to ALPHA_DISABLED_TEXT.
     */
    public static final float TEXT_ALPHA_DISABLED = 0.6f;

    /**
     * Intent extra keys for video quality and bit rate from a third-party launcher.
     */
    public static final String THIRDLAUNCHER_VIDEOQUALITY = "thirdlauncher.intent.extra.videoQuality";
    public static final String THIRDLAUNCHER_BITRATE = "thirdlauncher.intent.extra.bitrate";

    /************************************* Constant used in generic module code end ************************************/


    /******** VALUE STR Start*************/
    public static final String VALUE_STR_0_DOT_0 = "0.0";
    /**
     * Number texts "0" and "1"; VALUE_STR_0_DOT_0 is "0.0", which Float.parseFloat reads as the
     * same 0 but String.equals does not.
     */
    public static final String VALUE_STR_0 = "0";
    public static final String VALUE_STR_1 = "1";


    /******** VALUE STR End*************/


    public static final int VALUE_SUPPORTED = 1;
    /**
     * 1 supported and 0 unsupported.
     */
    public static final int VALUE_UNSUPPORTED = 0;
    /**
     * 3 and 1 as named ints.
     */
    public static final int VALUE_3 = 3;
    /**
     * 48.0 initial size; the zoom sizes 28 and 14 differ by a factor of 2.
     */
    public static final float VIDEO_DRAWABLE_INITIAL_SIZE = 48.0f;
    public static final int VIDEO_DRAWABLE_ZOOM_SIZE_28 = 28;
    public static final int VIDEO_DRAWABLE_ZOOM_SIZE_14 = 14;
    public static final int VALUE_1 = 1;

    /**
     * -2, distinct from INVALID_SEQUENCE_ID -1.
     */
    public static final int UNCERTAIN_SEQUENCE_ID = -2;
    /**
     * Exit text for timeout.
     */
    public static final String TIME_OUT_EXIT = "Time_out_exit";

    /**
     * Video Recording Status
     */
    public static final int VIDEO_RECORD_STATE_IDLE = 0;
    /**
     * Recording states 0 idle, 1 start, 2 pause, 3 resume.
     */
    public static final int VIDEO_RECORD_STATE_START = 1;
    public static final int VIDEO_RECORD_STATE_PAUSE = 2;
    public static final int VIDEO_RECORD_STATE_RESUME = 3;

    /**
     * "30" as text, while VIDEO_SIZE_30FPS_SUFFIX holds 30 as an int and VIDEO_SIZE_30_FPS_SUFFIX
     * holds "_30".
     */
    public static final String VALUE_30 = "30";

    // if restart video bluring
    public static final int UNBLUR_DELAY_TIME_FIRST_START = 15;
    /**
     * Unblur delay values 15 and 16 for first start; UNBLUR_DELAY_TIME_DEFAULT is 0.
     */
    public static final int UNBLUR_DELAY_FIRST_VALID_FRAME_SUPPORTED = 16;
    //the video effects of the restart preview from the user
    public static final int UNBLUR_RESTART_PREVIEW_FROM_USER_TIME_DEFAULT = 200;
    //the video effects of the restart preview NOT from the user
    public static final int UNBLUR_RESTART_PREVIEW_NOT_FROM_USER_TIME_DEFAULT = 500;
    /**
     * 0, no delay by default.
     */
    public static final int UNBLUR_DELAY_TIME_DEFAULT = 0;

    /**
     * Tip dialog and mirror tip keys.
     */
    public static final String USER_TWO_PIC_TIP_DIALOG_SHOWN = "user_two_pic_tip_dialog_shown";
    public static final String USER_MIRROR_TIP_SHOWN = "user_mirror_shown";

    /**
     * PORTRAIT STYLE
     */
    public static final String USER_PORTRAIT_STYLE_TIP_SHOWN = "user_portrait_style_tip_shown";
    /**
     * Portrait style bubble key and a 5:4 flag key.
     */
    public static final String USER_PORTRAIT_STYLE_BUBBLE_SHOWN = "user_portrait_style_bubble_shown";
    public static final String USER_PORTRAIT_STYLE_YG_NEED_FORCE_5TO4 = "user_portrait_style_yg_need_force_5to4";

    /**
     * beauty tips
     */
    public static final String USER_BEAUTY_BUBBLE_SHOWN = "user_beauty_bubble_shown";
    /**
     * Beauty focus tip, dialog select value and dialog shown keys.
     */
    public static final String USER_BEAUTY_FOCUS_TIP_SHOWN = "user_beauty_focus_tip_shown";
    public static final String USER_BEAUTY_TIP_DIALOG_SELECT_VALUE = "beauty_tip_dialog_select_value";
    public static final String USER_BEAUTY_TIP_DIALOG_SHOWN = "user_beauty_tip_dialog_shown";

    /**
     * Highlight tip card key.
     */
    public static final String USER_HIGH_LIGHT_TIP_CARD_SHOWN = "user_high_light_tip_card_shown";

    /**
     * rear selfie tips
     */
    public static final String USER_REAR_SELFIE_SECOND_TIP_CARD_SHOW = "user_rear_selfie_second_tip_card_show";
    /**
     * Rear selfie tip card and top bar keys.
     */
    public static final String USER_REAR_SELFIE_TIP_CARD_SHOWN = "user_rear_selfie_tip_card_shown";
    public static final String USER_REAR_SELFIE_TOP_BAR_BUTTON = "user_rear_selfie_top_bar_button";

    /**
     * preferred state of video scene detection
     */
    public static final String USER_PREFER_STATE_VIDEO_SCENE_DETECT = "user_prefer_state_video_scene_detect";
    /**
     * Field says video SHDR scene detection, but the text is "user_prefer_state_hdr_scene".
     */
    public static final String USER_PREFER_STATE_VIDEO_SHDR_SCENE_DETECT = "user_prefer_state_hdr_scene";

    /**
     * Closeup on and off values.
     */
    public static final String VALUE_CLOSEUP_ON = "closeup_on";
    public static final String VALUE_CLOSEUP_OFF = "closeup_off";
    /**
     * "on" and "off", the same as ON and OFF.
     */
    public static final String VALUE_ON = "on";
    public static final String VALUE_OFF = "off";
    /**
     * Manual and auto values.
     */
    public static final String VALUE_MANUAL = "manual";
    public static final String VALUE_AUTO = "auto";
    /**
     * "AUTO" in upper case; String.equals distinguishes it from VALUE_AUTO "auto", while
     * equalsIgnoreCase treats them as equal.
     */
    public static final String VALUE_AUTO_UPPER = "AUTO";
    /**
     * Text "half_on".
     */
    public static final String VALUE_HALF_ON = "half_on";
    /**
     * Move capture values standard and intelligent.
     */
    public static final String VALUE_MOVE_CAPTURE_STANDARD = "standard";
    public static final String VALUE_MOVE_CAPTURE_INTELLIGENT = "intelligent";
    /**
     * Text "done".
     */
    public static final String VALUE_DONE = "done";
    /**
     * No permission value.
     */
    public static final String VALUE_NO_PERMISSION = "no_permission";
    /**
     * "torch", the same as VALUE_SOFT_FLASH_ON.
     */
    public static final String VALUE_ALWAYS_ON = "torch";
    /**
     * Text "soft".
     */
    public static final String VALUE_SOFT_LIGHT = "soft";
    /**
     * Boolean texts; Boolean.parseBoolean(VALUE_TRUE) gives true, and any text other than "true"
     * in any case gives false.
     */
    public static final String VALUE_TRUE = "true";
    public static final String VALUE_FALSE = "false";
    /**
     * Soft flash values "off", "torch" and "auto", each the same text as VALUE_OFF,
     * VALUE_ALWAYS_ON and VALUE_AUTO.
     */
    public static final String VALUE_SOFT_FLASH_OFF = "off";
    public static final String VALUE_SOFT_FLASH_ON = "torch";
    public static final String VALUE_SOFT_FLASH_AUTO = "auto";
    /**
     * Text "3".
     */
    public static final String VALUE_END_3 = "3";
    /**
     * Text "unknow".
     */
    public static final String VALUE_VERSION_NAME_UNKNOW = "unknow";

    /**
     * 250 for the dynamic effect.
     */
    public static final long VIDEO_DYNAMIC_EFFECT_TIME = 250;

    /**
     * Switch mode choices 1 now, 2 cancel, 3 later.
     */
    public static final int SWITCH_MODE_NOW = 1;
    public static final int SWITCH_MODE_CANCEL = 2;
    public static final int SWITCH_MODE_LATER = 3;

    /**
     * "default", the same text as TOAST_KEY_DEFAULT.
     */
    public static final String VALUE_DEFAULT = "default";

    /**
     * "_" as a join piece: "a" + UNDER_LINE_STRING + "b" gives "a_b".
     */
    public static final String UNDER_LINE_STRING = "_";

    /**
     * Algorithm name for auto track.
     */
    public static final String THERMAL_ESC_ALGO_NAME_AUTO_TRACK = "CyberFocus";

    /**
     * aivideo
     */
    public static final String VIDEO_AIVIDEO_RESOLUTION_EXTENSION_NAME_V2 = "video_aivideo_resolution_extension_v2";
    /**
     * Fold variant of VIDEO_AIVIDEO_RESOLUTION_EXTENSION_NAME_V2.
     */
    public static final String VIDEO_AIVIDEO_RESOLUTION_EXTENSION_NAME_V2_FOLD = "video_aivideo_resolution_extension_v2_fold";

    /**
     * Super stabilizer entry function.
     */
    public static final String SUPER_STABILIZER_ENTRY_FUNCTION = "super_stabilizer_entry_function";

    /**
     * Same text as the platform's external video content URI.
     */
    public static final String VIDEO_BASE_URI = "content://media/external/video/media";
    /**
     * Quality indexes 12 for 18.3:9 and 14 for 1080p 21:9; together with the others the indexes
     * run 10 to 18, with 16 used three times.
     */
    public static final int VIDEO_QUALITY_ARRAYS_18_3_TO_9 = 12;
    public static final int VIDEO_QUALITY_ARRAYS_1080P_21_TO_9 = 14;

    /**
     * Bokeh aperture value and toggle-state extensions for portrait and movie.
     */
    public static final String VALUE_BOKEH_PORTRAIT_APERTURE_EXTENSION_NAME = "bokeh_portrait_aperture_extension";
    public static final String TOGGLE_STATE_BOKEH_PORTRAIT_APERTURE_EXTENSION_NAME = "bokeh_portrait_aperture_toggle_state";
    public static final String VALUE_BOKEH_MOVIE_APERTURE_EXTENSION_NAME = "bokeh_movie_aperture_extension";
    public static final String TOGGLE_STATE_BOKEH_MOVIE_APERTURE_EXTENSION_NAME = "bokeh_movie_aperture_toggle_state";

    /**
     * Twins video resolution extension.
     */
    public static final String TWINS_VIDEO_RESOLUTION_EXTENSION_NAME = "twins_video_resolution_extension";
    /**
     * Tag prefix; joined with TAG_UI it gives "OSGI_NCAM_UI_".
     */
    public static final String TAG_PREFIX = "OSGI_NCAM_";
    public static final String TAG_UI = "UI_";

    /**
     * live photo tags
     */
    public static final String TAG_LIVE_PHOTO_VERSION = "v2_f";
    /**
     * Live photo tag text.
     */
    public static final String TAG_LIVE_PHOTO_VIDEO_INFO = "LIVE_";

    /**
     * Twins video extension, touch capture extension and twins zoom function.
     */
    public static final String TWINS_VIDEO_EXTENSION_NAME = "twins_video_extension";
    public static final String TOUCH_CAPTURE_EXTENSION_NAME = "touch_capture_extension";
    public static final String TWINS_VIDEO_ZOOM_FUNCTION = "twins_video_zoom_function";
    /**
     * Bokeh aperture value extension for video and companion video.
     */
    public static final String VALUE_BOKEH_APERTURE_EXTENSION_NAME = "bokeh_video_value_bokeh_aperture";
    public static final String VALUE_COMPANION_BOKEH_APERTURE_EXTENSION_NAME = "companion_bokeh_video_value_bokeh_aperture";

    /**
     * Bokeh aperture toggle state for video.
     */
    public static final String TOGGLE_STATE_BOKEH_APERTURE_EXTENSION_NAME = "bokeh_video_toggle_state_bokeh_aperture";
    /**
     * 1080, the height in "1920x1080" and the number in VIDEO_SIZE_RECOMMEND_SUFFIX "x1080".
     */
    public static final int VIDEO_SIZE_1080P = 1080;

    /**
     * Toast keys: all TOAST_KEY_ texts differ from each other, but not all end in "_toast".
     */
    public static final String TOAST_KEY_BEAUTY_ARTISTIC = "beauty_artistic_toast";
    public static final String TOAST_KEY_SMART_ZOOM = "smart_zoom_toast";
    public static final String TOAST_KEY_FRONT_HDR = "front_hdr_toast";
    public static final String TOAST_KEY_BACK_HDR = "back_hdr_toast";
    public static final String TOAST_KEY_AUTO_HIGH_LIGHT = "auto_high_light_toast";
    /**
     * Text "portrait_boken_toast".
     */
    public static final String TOAST_KEY_PORTRAIT_BOKEH = "portrait_boken_toast";
    public static final String TOAST_KEY_SUPER_STABILIZER = "super_stabilizer_toast";
    public static final String TOAST_KEY_GIF_MODE = "gif_mode_toast";
    public static final String TOAST_KEY_HIGH_LIGHT = "high_light_toast";
    public static final String TOAST_KEY_MULTIPLE_SHOTS = "multiple_shots_toast";
    public static final String TOAST_KEY_FEATURE_SWITCH = "feature_switch_toast";
    public static final String TOAST_KEY_LIVE_PHOTO = "live_photo_toast";
    public static final String TOAST_KEY_SMART_CAPTURE = "smart_capture_toast";
    public static final String TOAST_KEY_SMART_FOCUS = "smart_focus_toast";
    public static final String TOAST_KEY_RESOLUTION = "resolution_toast";
    public static final String TOAST_KEY_AI_TRACKING = "ai_tracking_toast";
    public static final String TOAST_KEY_PANORAMA3D = "panorama3d_toast";
    /**
     * No "_toast" suffix here, as with several other toast keys.
     */
    public static final String TOAST_KEY_MOVIE_SLOWMOTION = "movie_slow_motion";
    public static final String TOAST_KEY_SUPERNIGHT_VIDEO = "supernight_video";
    public static final String TOAST_KEY_ULTRA_FUSION = "ultra_fusion";
    public static final String TOAST_KEY_VIDEO_TRACK = "video_track_toast";
    public static final String TOAST_KEY_VIDEO_MASTER_AI = "video_master_ai_toast";
    public static final String TOAST_KEY_AUDIO_NOISE_REDUCTION = "audio_noise_reduction";
    public static final String TOAST_KEY_VIDEO_HDR = "video_hdr_toast";
    public static final String TOAST_KEY_VIDEO_AUTO_HDR = "video_auto_hdr_toast";
    public static final String TOAST_KEY_MOVIE_TIME_LAPSE = "movie_time_lapse";
    public static final String TOAST_KEY_DYNAMIC_RECORD_SPEED = "dynamic_record_speed";
    public static final String TOAST_KEY_PRO_PARAM_UNLOCKABLE = "pro_param_unlockable";
    public static final String TOAST_KEY_PRO_PARAM_LOCKED_OR_UNLOCKED = "pro_param_locked_unlocked";
    /**
     * "vlog_music", the same text as CONFIG_VLOG_MUSIC.
     */
    public static final String TOAST_KEY_VLOG_MUSIC = "vlog_music";
    public static final String TOAST_KEY_HIGH_LIGHT_PORTRAIT = "high_light_portrait_toast";
    public static final String TOAST_KEY_DUAL_VIDEO_PIP = "dual_video_pip";
    public static final String TOAST_KEY_FLASH = "flash";
    public static final String TOAST_KEY_IMAX_IN_MOVIE = "imax_in_movie";
    public static final String TOAST_KEY_VIDEO_TRACK_SHOW_TRACK_VIEW = "video_track_show_track_view";
    public static final String TOAST_KEY_ONETAKE_GESTURE_RECOGNITION = "onetake_gesture_recognition_toast";
    public static final String TOAST_KEY_FAIR_LIGHT_CLOSER_FURTHER = "fair_light_closer_further_toast";
    public static final String TOAST_KEY_VIDEO_PLAY_MACRO_BLOCK_OVERLOAD = "video_play_macro_block_overload";
    public static final String TOAST_KEY_AUTO_TRACK_TRACK_LOCKED = "auto_track_track_locked";
    /**
     * "default", the same text as VALUE_DEFAULT.
     */
    public static final String TOAST_KEY_DEFAULT = "default";

    /**
     * Collaboration and magic sky toast keys.
     */
    public static final String TOAST_KEY_COLLABORATION = "collaboration_toast";
    public static final String TOAST_KEY_AIMAGICSKY = "magicsky";

    /**
     * Toast counts from 0 up to 3.
     */
    public static final int TOAST_SHOW_TIMES_DEFAULT = 0;
    public static final int TOAST_SHOW_TIMES_MAX = 3;

    /**
     * Durations 3000 and 5000; as Android toast or animation durations these are milliseconds.
     */
    public static final int TIP_TOAST_COMMON_DURATION = 3000;
    public static final int TIP_TOAST_LONG_DURATION = 5 * 1000;
    /**
     * "hide", the same text as SETTING_STATE_HIDE.
     */
    public static final String TOAST_KEY_HIDE = "hide";

    /**
     * tips image animation type
     */
    public static final int TIPS_IMAGE_TYPE_GESTURE = 0;

    /**
     * tips 类型配置
     */
    public static final int TIPS_TOAST = 0;
    /**
     * TIPS_TEXT and TIPS_TOAST_IN_PREVIEW_AREA share the value 1, so a tips value of 1 does not
     * tell them apart.
     */
    public static final int TIPS_TEXT = 1;
    /**
     * 1, the same as TIPS_TEXT.
     */
    public static final int TIPS_TOAST_IN_PREVIEW_AREA = 1;
    /**
     * Tips types 2 to 7 are distinct.
     */
    public static final int TIPS_TOAST_IN_LITE_GALLERY = 2;
    public static final int TIPS_TEXT_VIEW = 3;
    public static final int TIPS_TEXT_WITH_IMAGE = 4;
    public static final int TIPS_TOAST_WITH_VIEW = 5;
    public static final int TIPS_IMAGE_VIEW = 6;
    public static final int TIPS_TEXT_WITH_ANIMATION = 7;



    // tablet
    public static final int TAB_BAR_ITEM_COUNT_SIX = 6;
    /**
     * Tab bar counts 6 and 5, and 6 and 7 for full tah.
     */
    public static final int TAB_BAR_ITEM_COUNT_FIVE = 5;
    public static final int TAHFULL_TAB_BAR_ITEM_COUNT = 6;
    public static final int TAHFULL_TAB_BAR_ITEM_COUNT_SEVEN = 7;

    /**
     * 5000 default timing.
     */
    public static final int TIMING_DURATION_DEFAULT = 5000;

    // time units
    public static final int TIME_UNIT_S = 0;
    /**
     * Time units 0 seconds and 1 milliseconds.
     */
    public static final int TIME_UNIT_MS = 1;

    // thread priorities
    public static final int THREAD_PRIORITY_FOR_QUICK_THUMBNAIL = -10;
    /**
     * Linux-style priorities run from -20, the highest, to 19; -10 for the quick thumbnail sits
     * above the default 0.
     */
    public static final int THREAD_PRIORITY_MAX = -20;

    // taboo flags
    public static final int TABOO_DOG_FLAG = 1;
    /**
     * Taboo flags 1 and 2 are separate bits, so both together are 3.
     */
    public static final int TABOO_CAT_FLAG = 2;

    // theme
    public static final String THEME_PACKAGE_NAME = "com.hihonor.android.thememanager";

    /**
     * Spot shape mode 7.
     */
    public static final int VIDEO_BOKEH_SPOT_SHAPE_MODE = 7;

    // tile
    public static final String TILE_ENTRANCE = "tile_entrance";

    /**
     * Switch press and release codes 2 to 5; SWITCH_FACING_PRESS 2 equals SHUTTER_BUTTON_CANCEL.
     */
    public static final int SWITCH_FACING_PRESS = 2;
    public static final int SWITCH_FACING_RELEASE = 3;
    public static final int SWITCH_MODE_PRESS = 4;
    public static final int SWITCH_MODE_RELEASE = 5;

    /**
     * Ultra value key.
     */
    public static final String ULTRA_VALUE_KEY = "ultra_value";

    /**
     * Video flash, raider LCD and front soft flash extensions.
     */
    public static final String VIDEO_FLASH_EXTENSION_NAME = "video_flash_extension";
    public static final String VIDEO_RAIDER_LCD_EXTENSION_NAME = "video_raider_lcd_extension";
    public static final String VIDEO_FRONT_SOFT_FLASH_EXTENSION_NAME = "video_front_soft_flash_extension";
    /**
     * Video effect and color mode extensions with "_fold" variants.
     */
    public static final String VIDEO_EFFECT_EXTENSION_NAME_V2 = "video_effect_extension_v2";
    public static final String VIDEO_EFFECT_EXTENSION_NAME_V2_FOLD = "video_effect_extension_v2_fold";
    public static final String VIDEO_COLOR_MODE_EXTENSION_NAME_V2 = "video_colormode_extension_v2";
    public static final String VIDEO_COLOR_MODE_EXTENSION_NAME_V2_FOLD = "video_colormode_extension_v2_fold";
    /**
     * Time-lapse AI video resolution and effect extensions with "_fold" variants.
     */
    public static final String TIME_LAPSE_AIVIDEO_RESOLUTION_EXTENSION_NAME_V2 = "time_lapse_aivideo_resolution_extension_v2";
    public static final String TIME_LAPSE_AIVIDEO_RESOLUTION_EXTENSION_NAME_V2_FOLD = "time_lapse_aivideo_resolution_extension_v2_fold";
    public static final String TIME_LAPSE_EFFECT_EXTENSION_NAME_V2 = "time_lapse_effect_extension_v2";
    public static final String TIME_LAPSE_EFFECT_EXTENSION_NAME_V2_FOLD = "time_lapse_effect_extension_v2_fold";
    /**
     * Video fps extension.
     */
    public static final String VIDEO_FPS_EXTENSION_NAME = "video_fps_extension";

    /**
     * Video encode extension.
     */
    public static final String VIDEO_ENCODE_EXTENSION_NAME = "video_encode_extension";

    /**
     * Video resolution extension.
     */
    public static final String VIDEO_RESOLUTION_EXTENSION_NAME = "video_resolution_extension";

    // Log
    public static final String VIDEO_LOG_EXTENSION_NAME = "video_log_extension";

    //HDR VIDEO
    public static final String VIDEO_HDR_NAME = "video_hdr";

    /**
     * Video format extension.
     */
    public static final String VIDEO_FORMAT_EXTENSION_NAME = "video_format_extension";

    /**
     * Quality indexes 11, 13, 15, 16 and 18; 16 is shared with VIDEO_QUALITY_ARRAYS_20_TO_9 and
     * 19_2_TO_9.
     */
    public static final int VIDEO_QUALITY_ARRAYS_720P_18_TO_9 = 11;
    public static final int VIDEO_QUALITY_ARRAYS_720P_21_TO_9 = 13;
    public static final int VIDEO_QUALITY_ARRAYS_19_5_TO_9 = 15;
    public static final int VIDEO_QUALITY_ARRAYS_19_8_TO_9 = 16;
    public static final int VIDEO_QUALITY_ARRAYS_19_3_TO_9 = 18;

    /**
     * Two pictures extension.
     */
    public static final String TWO_PICTURES_EXTENSION_NAME = "two_pictures_extension";

    /**
     * Ultra photo fusion, super resolution and ultra photo names.
     */
    public static final String ULTRA_PHOTO_FUSION_EXTENSION_NAME = "ultra_photo_fusion_extension";
    public static final String SUPER_RESOLUTION_JPEGL_NAME = "super_resolution_jpegl";
    public static final String SUPER_RESOLUTION_NAME = "super_resolution";
    public static final String ULTRA_PHOTO_EXTENSION_NAME = "ultra_photo_extension";

    /**
     * camelCase super night video status key.
     */
    public static final String SUPER_NIGHT_VIDEO_STATUS = "superNightVideoStatus";

    /**
     * Super slow motion resolution extension.
     */
    public static final String SUPER_SLOW_MOTION_RESOLUTION_EXTENSION_NAME = "super_slow_motion_resolution_extension";

    /**
     * Text "super_slow_motion_fps".
     */
    public static final String SUPER_SLOW_VIDEO_FPS_EXTENSION_NAME = "super_slow_motion_fps";

    //Super slow motion guidance
    public static final String SUPER_SLOW_MOTION_GUIDANCE = "super_slow_guidance";

    //Super slow motion trigger
    public static final String SUPER_SLOW_MOTION_TRIGGER = "super_slow_motion_trigger";
    /**
     * Trigger values auto and manual.
     */
    public static final String SUPER_SLOW_MOTION_TRIGGER_AUTO = "trigger_auto";
    public static final String SUPER_SLOW_MOTION_TRIGGER_MANUAL = "trigger_manual";

    /**
     * Time-lapse duration and interval function names.
     */
    public static final String TIME_LAPSE_DURATION_NAME = "time_lapse_duration_function";

    public static final String TIME_LAPSE_INTERVAL_NAME = "time_lapse_interval_function";

    /**
     * Pro time-lapse menu.
     */
    public static final String TIME_LAPSE_PRO_MENU_NAME = "time_lapse_pro_menu";

    /**
     * Manual parameter toggle for time lapse.
     */
    public static final String TIME_LAPSE_MANUAL_PARAMETER_TOGGLE = "time_lapse_manual_parameter_toggle";

    /**
     * Further store show actions with the same prefix as those above.
     */
    public static final String STORE_SHOW_ACTION_ZOOM_EXTENSION = "com.hihonor.camera.store.show.ZOOM_EXTENSION";

    public static final String STORE_SHOW_ACTION_TRACK_VIDEO = "com.hihonor.camera.store.show.TRACK_VIDEO";

    public static final String STORE_SHOW_ACTION_WBTWINS_VIDEO = "com.hihonor.camera.store.show.WBTWINS_VIDEO";

    public static final String STORE_SHOW_ACTION_SUPER_MACRO = "com.hihonor.camera.store.show.SUPER_MACRO";

    public static final String STORE_SHOW_ACTION_SUPER_SLOW_ACTION = "com.hihonor.camera.store.show.SUPER_SLOW_ACTION";

    /**
     * Demo recording duration 120.
     */
    public static final int TRACK_VIDEO_DEMO_RECORD_DURATION = 120;

    /**
     * Target tracking extensions for photo and video.
     */
    public static final String TARGET_TRACKING_EXTENSION_PHOTO_NAME = "target_tracking_extension_photo";
    public static final String TARGET_TRACKING_EXTENSION_VIDEO_NAME = "target_tracking_extension_video";

    //USER GIF TIP
    public static final String USER_GIF_GUIDANCE = "user_gif_guidance";
    /**
     * Story mode template type key "type".
     */
    public static final String STORY_MODE_TEMPLATE_TYPE = "type";
    //USER GPS TIP
    public static final String USER_GPS_GUIDANCE = "user_gps_guidance";
    /**
     * Story segment status and parameter keys.
     */
    public static final String STORY_MODE_SEGMENT_STATUS = "status";
    public static final String STORY_MODE_SEGMENT_PARA = "para";

    /**
     * Explicit key for tele macro.
     */
    public static final String TELE_MACRO_EXPLICIT_KEY = "tele_macro_explicit_key";

    /**
     * Text "timer_capture_extension".
     */
    public static final String TIMER_EXTENSION_NAME = "timer_capture_extension";

    /**
     * Ultra AI switcher status key.
     */
    public static final String ULTRA_AI_SWITCHER_STATUS = "ultra_ai_switcher_status";
    /**
     * Underwater recording resolution extension.
     */
    public static final String UNDER_WATER_RECORDING_RESOLUTION_EXTENSION_NAME = "under_water_recording_resolution_extension";

    /**
     * Story demo mute music key.
     */
    public static final String STROYDEMO_MUSIC_STATUS = "story_mutemusic";
    /**
     * Source type "Story".
     */
    public static final String UISERVICE_FROM_TYPE_STORY = "Story";


    /**
     * Temperature states: -1 over cold, 0 normal, 1 over hot, 2 over hot with 4K disabled.
     */
    public static final int TEMPERATURE_NORMAL = 0;
    public static final int TEMPERATURE_OVER_COLD = -1;
    public static final int TEMPERATURE_OVER_HOT = 1;
    public static final int TEMPERATURE_OVER_HOT_DISABLE_4K = 2;


    /**
     * Underwater burst thumbnail extension.
     */
    public static final String UNDER_WATER_BURST_THUMB_EXTENSION_NAME = "under_water_burst_extension";

    /**
     * Burst and finish texts for underwater.
     */
    public static final String UNDER_WATER_BURST = "burst";
    public static final String UNDER_WATER_BURST_FINISH = "finish";


    /**
     * APK_SUFFIX 是apk后缀
     */
    public static final String APK_SUFFIX = "-master.apk";

    /**
     * VLOGDEMO_MUSIC_STATUS Vlog demo背景音乐显示状态，背景音乐是否是静音
     */
    public static final String VLOGDEMO_MUSIC_STATUS = "vlog_mutemusic";

    /**
     * VLOG_VIDEO_SAVE_FINSHED vlog视频保存完成
     */
    public static final String VLOG_VIDEO_SAVE_FINSHED = "vlog_video_save_finshed";

    /**
     * VIDEO_TEMPLATE_WM_EXTENSION_NAME 视频模板Watermark
     */
    public static final String VIDEO_TEMPLATE_WM_EXTENSION_NAME = "video_template_wm_extension";

    /**
     * VIDEO_SUGGEST_EXTENSION_NAME 视频画面建议
     */
    public static final String VIDEO_SUGGEST_EXTENSION_NAME = "video_suggest_extension";

    /**
     * VIDEO_TRACK_SHARED_PREFERENCES 视频跟拍SharedPreferences
     */
    public static final String VIDEO_TRACK_SHARED_PREFERENCES = "video_track_shared_preferences";

    /**
     * VIDEO_TRACK_INTRODUCTION_NAME 视频跟拍说明弹窗
     */
    public static final String VIDEO_TRACK_INTRODUCTION_NAME = "video_track_introduction";

    /**
     * VIDEO_SIZE_RATIO_2160_1064 2160x1064的视频分辨率
     */
    public static final String VIDEO_SIZE_RATIO_2160_1064 = "2160x1064";

    /**
     * VIDEO_SIZE_RATIO_2160_1080 画幅比2.0:1的视频分辨率
     */
    public static final String VIDEO_SIZE_RATIO_2160_1080 = "2160x1080";

    /**
     * VIDEO_SIZE_RATIO_2240_1080 2240x1080的视频分辨率
     */
    public static final String VIDEO_SIZE_RATIO_2240_1080 = "2240x1080";

    /**
     * VIDEO_SIZE_RATIO_2520_1080 画幅比21:9的视频分辨率
     */
    public static final String VIDEO_SIZE_RATIO_2520_1080 = "2520x1080";

    /**
     * VIDEO_SIZE_RATIO_2520_1080_60 画幅比21:9的视频分辨率 60FPS
     */
    public static final String VIDEO_SIZE_RATIO_2520_1080_60 = "2520x1080_60";

    /**
     * VIDEO_SIZE_21TO9_4K_60 画幅比21:9的视频分辨率 4K 60FPS
     */
    public static final String VIDEO_SIZE_21TO9_4K_60 = "3840x1644_60";

    /**
     * VIDEO_SIZE_RATIO_2560_1080 画幅比21:9的视频分辨率
     */
    public static final String VIDEO_SIZE_RATIO_2560_1080 = "2560x1080";

    /**
     * VIDEO_SIZE_RATIO_2880_1440 画幅比2.0:1的视频分辨率
     */
    public static final String VIDEO_SIZE_RATIO_2880_1440 = "2880x1440";

    /**
     * VIDEO_SIZE_RATIO_1280_720 画幅比16：9的视频分辨率
     */
    public static final String VIDEO_SIZE_RATIO_1280_720 = "1280x720";

    /**
     * VIDEO_SIZE_RATIO_1920_1080 画幅比16：9的视频分辨率
     */
    public static final String VIDEO_SIZE_RATIO_1920_1080 = "1920x1080";

    /**
     * VIDEO_SIZE_RATIO_1440_720 画幅比2：1 的视频分辨率
     */
    public static final String VIDEO_SIZE_RATIO_1440_720 = "1440x720";

    /**
     * VIDEO_SIZE_RATIO_1920_1080_60 画幅比16：9的视频分辨率 60fps
     */
    public static final String VIDEO_SIZE_RATIO_1920_1080_60 = "1920x1080_60";

    /**
     * VIDEO_SIZE_RATIO_1680_720 画幅比21：9 的视频分辨率
     */
    public static final String VIDEO_SIZE_RATIO_1680_720 = "1680x720";

    /**
     * VIDEO_SIZE_RATIO_1712_720 1712x720的视频分辨率
     */
    public static final String VIDEO_SIZE_RATIO_1712_720 = "1712x720";

    /**
     * VIDEO_SIZE_RATIO_1920_920 1920x920的视频分辨率
     */
    public static final String VIDEO_SIZE_RATIO_1920_920 = "1920x920";

    /**
     * VIDEO_SIZE_RECOMMEND_SUFFIX 分辨率x1080推荐
     */
    public static final String VIDEO_SIZE_RECOMMEND_SUFFIX = "x1080";

    /**
     * VIDEO_SIZE_30FPS_SUFFIX 分辨率30帧
     */
    public static final int VIDEO_SIZE_30FPS_SUFFIX = 30;

    /**
     * VIDEO_SIZE_60FPS_SUFFIX 分辨率60帧
     */
    public static final String VIDEO_SIZE_60FPS_SUFFIX = "_60";

    /**
     * VIDEO_SIZE_30_FPS_SUFFIX 分辨率30帧后缀
     */
    public static final String VIDEO_SIZE_30_FPS_SUFFIX = "_30";

    /**
     * VIDEO_SIZE_90FPS_SUFFIX 分辨率90帧
     */
    public static final String VIDEO_SIZE_90FPS_SUFFIX = "_90";

    /**
     * VIDEO_SIZE_AUTO_FPS_SUFFIX 自动帧率后缀
     */
    public static final String VIDEO_SIZE_AUTO_FPS_SUFFIX = "_0";

    /**
     * VIDEO_SIZE_4K 视频4K分辨率
     */
    public static final String VIDEO_SIZE_4K = "3840x2160";

    /**
     * VIDEO_SIZE_4K_60 视频4K60
     */
    public static final String VIDEO_SIZE_4K_60 = "3840x2160_60";

    /**
     * VIDEO_VOLUME_KEY_EXTENSION_NAME 音量键设置
     */
    public static final String VIDEO_VOLUME_KEY_EXTENSION_NAME = "video_volume_key_extension";

    /**
     * CAMERA_BACK_NAME 后置主摄相机
     */
    public static String CAMERA_BACK_NAME = CameraController3.getInstance().getBackCameraName();

    /**
     * CAMERA_FRONT_NAME
     */
    public static String CAMERA_FRONT_NAME = CameraController3.getInstance().getFrontCameraName();

    /**
     * CAMERA_BACK_ID
     */
    public static int CAMERA_BACK_ID = CameraController3.getInstance().getBackCameraId();

    /**
     * MTK_CAMERA_BACK_LOGICAL_ID mtk后置逻辑相机id
     */
    public static String MTK_CAMERA_BACK_LOGICAL_ID = CameraController3.getInstance().getLogicalBackCameraId();

    /**
     * CAMERA_BACK_PHYSICAL_ID 后置物理相机id
     */
    public static String CAMERA_BACK_PHYSICAL_ID = CameraController3.getInstance().getPhysicalBackCameraId();

    /**
     * CAMERA_FRONT_ID
     */
    public static int CAMERA_FRONT_ID = CameraController3.getInstance().getFrontCameraId();

    /**
     * RATIO_THRESHOLDS 分辨率比例阈值
     */
    public static final double RATIO_THRESHOLDS = CustomConfigurationUtil.getCameraResThreshold() / 100.0;

    /**
     * VIDEO_SMART_ASSISTANT_EXTENSION_NAME 智能助手
     */
    public static final String VIDEO_SMART_ASSISTANT_EXTENSION_NAME = "video_smart_assistant_extension";

    /**
     * 后处理结束后显示视图的模式
     */
    public static final List<String> SHOW_VIEWS_AFTER_POST_PROCESS_MODES = Arrays.asList(
            "com.hihonor.camera2.mode.story.StoryMode");

    /**
     * TIME_OF_SHOW_TO_DISMISS UI界面在自动隐藏之前的最少显示时间间隔。
     */
    public static final int TIME_OF_SHOW_TO_DISMISS = CustomConfigurationUtil.getExtendUiControlDisappearanceTime()
            ? 60000 : 5000;

    /**
     * VOLUME_KEY_APERTURE_ZOOM 音量按键-光圈
     */
    public static final String VOLUME_KEY_APERTURE_ZOOM = "aperture_zoom";

    /**
     * VOLUME_KEY_SHUTTER 音量按键-拍照
     */
    public static final String VOLUME_KEY_SHUTTER = "shutter";

    /**
     * VOLUME_KEY_ZOOM 音量按键-变焦
     */
    public static final String VOLUME_KEY_ZOOM = "zoom";

    /**
     * VOLUME_KEY_FOCUS 音量按键-聚焦
     */
    public static final String VOLUME_KEY_FOCUS = "focus";

    /**
     * VOICE_CAPTURE_EXTENSION_NAME 声控拍照
     */
    public static final String VOICE_CAPTURE_EXTENSION_NAME = "voice_capture_extension";

    /**
     * VOICE_CAPTURE_SHORTCUT_KEY 声控拍照快捷方式
     */
    public static final String VOICE_CAPTURE_SHORTCUT_KEY = "voice_capture_shortcut_key";

    /**
     * VOICE_ASSISTANT_CAMERA_DEEPLINK_DATA_SCHEME 语音助手拉起相机的deeplink scheme
     */
    public static final String VOICE_ASSISTANT_CAMERA_DEEPLINK_DATA_SCHEME = "camera";

    /**
     * VOICE_ASSISTANT_CAMERA_DEVICE_BACK 语音助手指定后置相机
     */
    public static final String VOICE_ASSISTANT_CAMERA_DEVICE_BACK = "BACK";

    /**
     * VOICE_ASSISTANT_CAMERA_DEVICE_FRONT 语音助手指定前置相机
     */
    public static final String VOICE_ASSISTANT_CAMERA_DEVICE_FRONT = "FRONT";

    /**
     * VOICE_ASSISTANT_CAPTURE_FLAG 语音助手拍照标志
     */
    public static final String VOICE_ASSISTANT_CAPTURE_FLAG = "voice_assistant_capture_flag";

    /**
     * VOICE_ASSISTANT_CAPTURE_INTENT 语音助手拍照意图
     */
    public static final String VOICE_ASSISTANT_CAPTURE_INTENT = "voice_assistant_capture_intent";

    /**
     * VOICE_ASSISTANT_CAPTURE_MODE_FRONT_PORTRAIT 语音助手-前置人像
     */
    public static final String VOICE_ASSISTANT_CAPTURE_MODE_FRONT_PORTRAIT = "FRONT_PORTRAIT";

    /**
     * VOICE_ASSISTANT_CAPTURE_MODE_PHOTO 语音助手-拍照
     */
    public static final String VOICE_ASSISTANT_CAPTURE_MODE_PHOTO = "PHOTO";

    /**
     * VOICE_ASSISTANT_CAPTURE_MODE_PORTRAIT 语音助手-人像
     */
    public static final String VOICE_ASSISTANT_CAPTURE_MODE_PORTRAIT = "PORTRAIT";

    /**
     * VOICE_ASSISTANT_CAPTURE_MODE_SLOW_MOTION 语音助手-慢动作
     */
    public static final String VOICE_ASSISTANT_CAPTURE_MODE_SLOW_MOTION = "SLOW_MOTION";

    /**
     * VOICE_ASSISTANT_CAPTURE_MODE_SUPER_NIGHT 语音助手-超级夜景
     */
    public static final String VOICE_ASSISTANT_CAPTURE_MODE_SUPER_NIGHT = "SUPER_NIGHT";

    /**
     * VOICE_ASSISTANT_CAPTURE_MODE_VIDEO 语音助手-录像
     */
    public static final String VOICE_ASSISTANT_CAPTURE_MODE_VIDEO = "VIDEO";

    /**
     * VIEW_TAG_MODE_INTRODUCE 视图标签 模式说明
     */
    public static final String VIEW_TAG_MODE_INTRODUCE = "view_tag_mode_introduce";

    /**
     * VIEW_ANCHOR_CHANGE_DUAL_VIEW_TIP 视图锚定 切换双视显示提示
     */
    public static final String VIEW_ANCHOR_CHANGE_DUAL_VIEW_TIP = "anchor_change_dual_view_tip";

    /**
     * VIEW_AUTO_HIGH_LIGHT_BUBBLE_TEXT 视图自动高亮气泡文本
     */
    public static final String VIEW_AUTO_HIGH_LIGHT_BUBBLE_TEXT = "view_auto_high_light_bubble_text";

    /**
     * VIEW_HIGH_LIGHT_BUBBLE_TEXT 视图高亮气泡文本
     */
    public static final String VIEW_HIGH_LIGHT_BUBBLE_TEXT = "view_high_light_bubble_text";

    /**
     * VIEW_TAG_INTELLIGENCE_SCENE_ICON 视图标签 智能场景图标
     */
    public static final String VIEW_TAG_INTELLIGENCE_SCENE_ICON = "view_tag_intelligence_scene_icon";

    /**
     * VIEW_TAG_INTELLIGENCE_SCENE_TIPS 视图标签 智能场景 提示
     */
    public static final String VIEW_TAG_INTELLIGENCE_SCENE_TIPS = "view_tag_intelligence_scene_tips";

    /**
     * VIEW_BEST_MOMENT_ICON 最佳时刻图标
     */
    public static final String VIEW_BEST_MOMENT_ICON = "view_best_moment_icon";

    /**
     * VIEW_TAG_INTELLIGENCE_SMART_ASSISTANT_TIPS 视图标签 智能助手 提示
     */
    public static final String VIEW_TAG_INTELLIGENCE_SMART_ASSISTANT_TIPS = "view_tag_intelligence_smart_assistant_tips";

    /**
     * VIEW_TAG_INTELLIGENCE_SMART_ASSISTANT_COMPOSITION_TIP 视图标签 智能助手 构图提示
     */
    public static final String VIEW_TAG_INTELLIGENCE_SMART_ASSISTANT_COMPOSITION_TIP =
            "view_tag_intelligence_smart_assistant_composition_tip";

    /**
     * VIEW_TAG_RESOLUTION_DESCRIPTION 分辨率描述
     */
    public static final String VIEW_TAG_RESOLUTION_DESCRIPTION = "resolution_description";

    /**
     * VIEW_SUPER_RESOLUTION_ICON 超级分辨率图标
     */
    public static final String VIEW_SUPER_RESOLUTION_ICON = "view_tag_super_resolution_icon";

    /**
     * VIEW_TAG_EXPOSURE_TIP 视图标签 曝光提示
     */
    public static final String VIEW_TAG_EXPOSURE_TIP = "view_tag_exposure_tip";

    /**
     * VIEW_NEED_TO_SHOW_WHEN_CHANGE_EV 切换曝光补偿时需要显示的视图
     */
    public static final String VIEW_NEED_TO_SHOW_WHEN_CHANGE_EV = "view_need_to_show_when_change_ev";

    /**
     * ZOOM_EXTENSION_NAME 变焦
     */
    public static final String ZOOM_EXTENSION_NAME = "zoom_extension";

    /**
     * ZOOM_DEVIATION 变焦值比较的误差
     */
    public static final float ZOOM_DEVIATION = 0.01F;

    /**
     * ZOOM_RANGE_TYPE_NORMAL
     */
    public static final int ZOOM_RANGE_TYPE_NORMAL = 0;

    /**
     * ZOOM_RANGE_TYPE_WIDE
     */
    public static final int ZOOM_RANGE_TYPE_WIDE = 1;

    /**
     * ZOOM_RANGE_TYPE_TELE
     */
    public static final int ZOOM_RANGE_TYPE_TELE = 2;

    /**
     * ZOOM_RANGE_TYPE_MAIN
     */
    public static final int ZOOM_RANGE_TYPE_MAIN = 3;

    /**
     * ZOOM_VALUE_NORMALIZE_SCALE ZOOM值的放大倍率
     */
    public static final int ZOOM_VALUE_NORMALIZE_SCALE = 2;

    /**
     * VIEW_NEED_TO_SHOW_WHEN_SWITCH_ZOOM 切换变焦时需要显示的视图
     */
    public static final String VIEW_NEED_TO_SHOW_WHEN_SWITCH_ZOOM = "view_need_to_show_when_switch_zoom";

    /**
     * VIDEO_SUPPORT_WATERMARK_LIST 视频界面支持的水印模式
     */
    public static final List<String> VIDEO_SUPPORT_WATERMARK_LIST = Arrays.asList(
            "com.hihonor.camera2.mode.video.VideoMode", "com.hihonor.camera2.mode.movie.MovieMode",
            "com.hihonor.camera2.mode.provideo.ProVideoMode",
            "com.hihonor.camera2.mode.supernight.SuperNightVideoMode",
            "com.hihonor.camera2.mode.timelapse.TimeLapseProLiteMode",
            "com.hihonor.camera2.mode.movie.MovieTimeLapseMode");

    /**
     * PHOTO_UNSUPPORTED_WATERMARK_LIST
     */
    public static final List<String> PHOTO_UNSUPPORTED_WATERMARK_LIST = Arrays.asList(
            "com.hihonor.camera2.mode.watermark.WaterMarkMode", "com.hihonor.camera2.mode.panorama.back.BackPanoramaMode",
            "com.hihonor.camera2.mode.panorama.front.FrontPanoramaMode");

    /**
     * VIEW_ANCHOR_PIC_IN_PIC_VIEW_TIP 视图锚定 画中画引导提示
     */
    public static final String VIEW_ANCHOR_PIC_IN_PIC_VIEW_TIP = "anchor_pic_in_pic_view_tip";

    /**
     * VIEW_ANCHOR_STORY_ENTRY_VIEW_TIP 视图锚定 故事模式入口提示
     */
    public static final String VIEW_ANCHOR_STORY_ENTRY_VIEW_TIP = "anchor_story_entry_view_tip";

    /**
     * VIEW_ANCHOR_LOOK_CAMERA_TIP 视图锚点看相机处提示
     */
    public static final String VIEW_ANCHOR_LOOK_CAMERA_TIP = "look_camera";

    /**
     * VIEW_ANCHOR_MORE_MENU_TIP 更多菜单提示
     */
    public static final String VIEW_ANCHOR_MORE_MENU_TIP = "more_menu_tip";

    /**
     * VIEW_ANCHOR_RIGHT_TOGGLE 视图锚定 右侧开关
     */
    public static final String VIEW_ANCHOR_RIGHT_TOGGLE = "anchor_right_toggle";

    /**
     * VIEW_ANCHOR_SLOW_MOTION_DETECT_FRAME 视图锚定 慢动作检测框
     */
    public static final String VIEW_ANCHOR_SLOW_MOTION_DETECT_FRAME = "anchor_slow_motion_detect";

    /**
     * VIEW_ANCHOR_BESTMOMENT_ENTRY_TIP 视图锚定最佳时刻入口提示
     */
    public static final String VIEW_ANCHOR_BESTMOMENT_ENTRY_TIP = "anchor_best_moment_entry_tip";

    /**
     * VIEW_ANCHOR_GESTURE_GUIDE_TIP 视图锚定手势指导提示
     */
    public static final String VIEW_ANCHOR_GESTURE_GUIDE_TIP = "anchor_gesture_guide_tip";

    /**
     * VIEW_ANCHOR_CLOSE_VLOG_MUSIC_TIP 视图锚定关闭vlog背景音乐提示
     */
    public static final String VIEW_ANCHOR_CLOSE_VLOG_MUSIC_TIP = "anchor_close_vlog_music_tip";

    /**
     * VIEW_ANCHOR_SIDE_CAPTURE_BUTTON_TIP 视图锚定侧边拍照按键提示
     */
    public static final String VIEW_ANCHOR_SIDE_CAPTURE_BUTTON_TIP = "anchor_side_capture_button_tip";

    /**
     * VIEW_ANCHOR_VIDEO_SUGGEST_VIEW_TIP 视频画面建议提示
     */
    public static final String VIEW_ANCHOR_VIDEO_SUGGEST_VIEW_TIP = "anchor_video_suggest_view_tip";

    /**
     * VIEW_ANCHOR_DYNAMIC_RECORD_SPEED_VIEW_TIP 动态录像速度提示
     */
    public static final String VIEW_ANCHOR_DYNAMIC_RECORD_SPEED_VIEW_TIP = "anchor_dynamic_record_speed_view_tip";

    /**
     * VIEW_ANCHOR_PHOTO_SUGGEST_VIEW_TIP 拍照画面建议提示
     */
    public static final String VIEW_ANCHOR_PHOTO_SUGGEST_VIEW_TIP = "anchor_photo_suggest_view_tip";

    /**
     * VIEW_ANCHOR_CHANGE_CAMERA_LENS_VIEW_TIP 多镜切换位置提示，功能新曝光位
     */
    public static final String VIEW_ANCHOR_CHANGE_CAMERA_LENS_VIEW_TIP = "anchor_change_camera_lens_view_tip";

    /**
     * VIEW_ANCHOR_VIDEO_TRACK_VIEW_TIP 视频跟拍新曝光位
     */
    public static final String VIEW_ANCHOR_VIDEO_TRACK_VIEW_TIP = "anchor_video_track_view_tip";

    /**
     * VIEW_ANCHOR_AUDIO_NOISE_REDUCTION_VIEW_TIP 音频降噪入口提示
     */
    public static final String VIEW_ANCHOR_AUDIO_NOISE_REDUCTION_VIEW_TIP = "anchor_audio_noise_reduction_view_tip";

    /**
     * VIEW_ANCHOR_PORTRAIT_STYLE_CLICK_TO_ENABLE 点击去开启引导提示
     */
    public static final String VIEW_ANCHOR_PORTRAIT_STYLE_CLICK_TO_ENABLE = "view_anchor_portrait_style_click_to_enable";

    /**
     * VIEW_TAG_STORY_CLIPS 故事片段进度视图
     */
    public static final String VIEW_TAG_STORY_CLIPS = "story_clips_progress_view";

    /**
     * WIDE_ANGEL WIDE_ANGEL
     */
    public static final int WIDE_ANGEL = 1;

    /**
     * WIDE_VIEW_WIDTH
     */
    public static final int WIDE_VIEW_WIDTH = 1088;

    /**
     * WIDE_VIEW_HEIGHT
     */
    public static final int WIDE_VIEW_HEIGHT = 1080;

    /**
     * 默认闪光灯支持列表
     */
    public static final List<String> FLASH_VALUES_DEFAULT = Arrays.asList("auto", "off", "on", "torch");

    /**
     * FLASH_FRONT_SOFT_VALUES_DEFAULT
     */
    public static final List<String> FLASH_FRONT_SOFT_VALUES_DEFAULT = Arrays.asList("auto", "off", "torch");

    /**
     * AUTO_WATER_MARK_VALUES_DEFAULT
     */
    public static final List<String> AUTO_WATER_MARK_VALUES_DEFAULT = Arrays.asList("on", "off");

    /**
     * WATERMARK_TYPE_TIME
     */
    public static final int WATERMARK_TYPE_TIME = 1;

    /**
     * WATERMARK_TYPE_LOCATION
     */
    public static final int WATERMARK_TYPE_LOCATION = 2;

    /**
     * WATERMARK_STYLE_DEFAULT
     */
    public static final String WATERMARK_STYLE_DEFAULT = "default";

    /**
     * WATERMARK_STYLE_FRAME
     */
    public static final String WATERMARK_STYLE_FRAME = "frame";

    /**
     * WB_CONFIG_NAME 白平衡配置名后缀
     */
    public static final String WB_CONFIG_NAME = "_wb";

    /**
     * WHITE_BALANCE_EXTENSION_NAME 白平衡
     */
    public static final String WHITE_BALANCE_EXTENSION_NAME = "white_balance_extension";

    /**
     * CAMERA_RESOLUTION_20M 2000万
     */
    public static final Size CAMERA_RESOLUTION_20M = new Size(5120, 3840);

    /**
     * CAMERA_RESOLUTION_24M 2400万
     */
    public static final Size CAMERA_RESOLUTION_24M = new Size(5632, 4224);

    /**
     * CAMERA_RESOLUTION_32M 3200万
     */
    public static final Size CAMERA_RESOLUTION_32M = new Size(6528, 4896);

    /**
     * CAMERA_RESOLUTION_40M 4000万
     */
    public static final Size CAMERA_RESOLUTION_40M = new Size(7296, 5472);

    /**
     * CAMERA_RESOLUTION_50M 5000万
     */
    public static final Size CAMERA_RESOLUTION_50M = new Size(8192, 6144);

    /**
     * CAMERA_RESOLUTION_50M_1 5000万
     */
    public static final Size CAMERA_RESOLUTION_50M_1 = new Size(8160, 6112);

    /**
     * CAMERA_RESOLUTION_50M_2 5000万
     */
    public static final Size CAMERA_RESOLUTION_50M_2 = new Size(8160, 6120);

    /**
     * CAMERA_RESOLUTION_54M 5400万
     */
    public static final Size CAMERA_RESOLUTION_54M = new Size(8768, 6144);

    /**
     * CAMERA_RESOLUTION_64M 6400万
     */
    public static final Size CAMERA_RESOLUTION_64M = new Size(9216, 6912);

    /**
     * CAMERA_RESOLUTION_108M 10800万
     */
    public static final Size CAMERA_RESOLUTION_108M = new Size(11712, 8784);

    /**
     * CAMERA_RESOLUTION_108M_2 10800万
     */
    public static final Size CAMERA_RESOLUTION_108M_2 = new Size(12000, 9000);

    /**
     * CAMERA_RESOLUTION_160M 16000万
     */
    public static final Size CAMERA_RESOLUTION_160M = new Size(14592, 10944);

    /**
     * CAMERA_RESOLUTION_200M 20000万
     */
    public static final Size CAMERA_RESOLUTION_200M = new Size(16256, 12192);

    /**
     * CAMERA_RESOLUTION_200M_1 20000万
     */
    public static final Size CAMERA_RESOLUTION_200M_1 = new Size(16384, 12288);

    /**
     * CAMERA_RESOLUTION_3TO2_40M 4000万 3:2分辨率
     */
    public static final Size CAMERA_RESOLUTION_3TO2_40M = new Size(7680, 5184);

    /**
     * CAMERA_RESOLUTION_47M 4700万
     */
    public static final Size CAMERA_RESOLUTION_47M = new Size(7936, 5952);

    /**
     * CAMERA_RESOLUTION_48M 4800万
     */
    public static final Size CAMERA_RESOLUTION_48M = new Size(8000, 6000);

    /**
     * CAMERA_RESOLUTION_48_8M 4880万
     */
    public static final Size CAMERA_RESOLUTION_48_8M = new Size(8064, 6048);

    /**
     * HIDE_FOOT_BG_MODES_IN_FULL_SCREEN_PREVIEW 在全屏预览中隐藏bottom响应区背景的模式ModeName
     */
    public static final List<String> HIDE_FOOT_BG_MODES_IN_FULL_SCREEN_PREVIEW = new ArrayList<>(Arrays.asList(
            "com.hihonor.camera2.mode.hdr.HdrMode", "com.hihonor.camera2.mode.timelapse.TimeLapseProMode",
            "com.hihonor.camera2.mode.timelapse.TimeLapseMode",
            "com.hihonor.camera2.mode.documentrecognition.DocumentRecognitionMode",
            "com.hihonor.camera2.mode.food.FoodMode",
            "com.hihonor.camera2.mode.objectrecognition.ObjectRecognitionMode",
            "com.hihonor.camera2.mode.refocus.RefocusMode", "com.hihonor.camera2.mode.voicephoto.VoicePhotoMode",
            "com.hihonor.camera2.mode.documentrecognition.DocumentationMode"));

    /**
     * WAIT_SURFACE_AVAILABLE_TIME 等待surface可用的时间
     */
    public static final int WAIT_SURFACE_AVAILABLE_TIME = 35;

    /**
     * WAIT_IMAGE_CALLBACK_DELAY 等待图像回调的延迟
     */
    public static final int WAIT_IMAGE_CALLBACK_DELAY = 150;

    /**
     * WATERMARK_PAGE_TAG 水印页面标签
     */
    public static final String WATERMARK_PAGE_TAG = "waterMarkPageTag";

    /**
     * ORIENTATION_LIST
     */
    public static final List<Integer> ORIENTATION_LIST = Arrays.asList(0, 90, 180, 270);

    /**
     * HIVISION_PACKAGE
     */
    public static final String HIVISION_PACKAGE = "com." + GtaPkgNameConstant.GTA_PRODUCT_VENDOR_LOWER + ".scanner";

    /**
     * HIVISION_ACT_CLASS
     */
    public static final String HIVISION_ACT_CLASS = "com." + GtaPkgNameConstant.GTA_PRODUCT_VENDOR_LOWER
            + ".scanner.view.ScannerActivity";

    /**
     * WRITE_TIME_OUT
     */
    public static final int WRITE_TIME_OUT = 5;

    /**
     * VIEW_ANCHOR_CLOSEUP_SWITCH_ORIENTATION 视图锚定 特写切换方向提示
     */
    public static final String VIEW_ANCHOR_CLOSEUP_SWITCH_ORIENTATION = "anchor_closeup_switch_orientation";

    /**
     * VIEW_SWITCH_CONTROL_BAR_SLIDE_TIP 切换底栏滑动提示
     */
    public static final String VIEW_SWITCH_CONTROL_BAR_SLIDE_TIP = "switch_control_bar_slide_tip";

    /**
     *  VIEW_TAG_GESTURE_MATERIAL_GUIDE 手势素材引导提示
     */
    public static final String VIEW_TAG_GESTURE_MATERIAL_GUIDE = "view_tag_material_guide";

    /**
     * VIEW_ANCHOR_PRO_LOCK_TIP 视图锚定专业模式锁定提示
     */
    public static final String VIEW_ANCHOR_PRO_LOCK_TIP = "anchor_pro_lock";

    /**
     * VIEW_ANCHOR_COLLABORATE 视图锚定协作引导提示
     */
    public static final String VIEW_ANCHOR_COLLABORATE = "anchor_collaborate";

    /**
     * VIEW_ANCHOR_SWITCH_MODE_VIEW_TIP 切换模式view效果
     */
    public static final String VIEW_ANCHOR_SWITCH_MODE_VIEW_TIP = "anchor_switch_mode_view_tip";

    /**
     * VIEW_ANCHOR_LUT_MOVIE_BUBBLE_TEXT 专业视频LUT新曝光位
     */
    public static final String VIEW_ANCHOR_LUT_MOVIE_BUBBLE_TEXT = "anchor_lut_movie";

    /**
     * VIEW_ANCHOR_LUT_BUBBLE_TEXT_PRO 专业模式LUT气泡文本
     */
    public static final String VIEW_ANCHOR_LUT_BUBBLE_TEXT_PRO = "anchor_lut_pro";

    /**
     * VIEW_ANCHOR_LOG_BUBBLE_TEXT_PRO 专业模式LOG气泡文本
     */
    public static final String VIEW_ANCHOR_LOG_BUBBLE_TEXT_PRO = "anchor_log_pro";

    /**
     * VIEW_NEED_TO_SHOW_WHEN_SLIDE_HORIZONTAL_BAR 滑动水平条时需要显示的视图
     */
    public static final String VIEW_NEED_TO_SHOW_WHEN_SLIDE_HORIZONTAL_BAR = "view_need_to_show_when_slide_horizontal_bar";

    /**
     * VIEW_NEED_TO_SHOW_WHEN_SLIDE_PROMENU_BAR 滑动PRO菜单条时需要显示的视图
     */
    public static final String VIEW_NEED_TO_SHOW_WHEN_SLIDE_PROMENU_BAR = "view_need_to_show_when_slide_promenu_bar";

    /**
     * WELCOME_PAGE 欢迎页面
     */
    public static final String WELCOME_PAGE = "welcome_page";

    /**
     * DEFAULT_APERTURE_VALUE_LIST 默认的光圈值
     */
    public static final List<String> DEFAULT_APERTURE_VALUE_LIST = Arrays.asList("0.95", "1.2", "1.4", "2.0", "2.4",
            "2.8", "3.2", "3.5", "4.0", "4.5", "5.6", "6.3", "7.1", "8.0", "11", "13", "16");

    /**
     * VIEW_TAG_INTELLIGENCE_SMART_ASSISTANT_INDICATORBAR Indicatorbar 点、线
     */
    public static final String VIEW_TAG_INTELLIGENCE_SMART_ASSISTANT_INDICATORBAR = "view_tag_intelligence_smart_assistant_indicatorbar";

    /**
     * VIEW_TAG_VIDEO_SUGGEST_INDICATORBAR
     */
    public static final String VIEW_TAG_VIDEO_SUGGEST_INDICATORBAR = "view_tag_video_suggest_indicatorbar";

    /**
     * MODES_FOR_LANDSCAPE_DISPLAY 需横屏显示的模式
     */
    public static final List<String> MODES_FOR_LANDSCAPE_DISPLAY = Arrays.asList(
            "com.hihonor.camera2.mode.movie.MovieMode", "com.hihonor.camera2.mode.movie.MovieSlowMotionMode",
            "com.hihonor.camera2.mode.movie.MovieBokehBeautyMode",
            "com.hihonor.camera2.mode.movie.MovieTimeLapseMode");

    /**
     * VIEW_TAG_INTELLIGENCE_SMART_ASSISTANT_SCROLL_BAR 智能助手滚动条
     */
    public static final String VIEW_TAG_INTELLIGENCE_SMART_ASSISTANT_SCROLL_BAR = "view_tag_intelligence_smart_assistant_scroll_bar";

    /**
     * SIMPLE_PATTERN_MODE_LIST 简易模式支持的模式
     */
    public static final List<String> SIMPLE_PATTERN_MODE_LIST = Arrays.asList(
            "com.hihonor.camera2.mode.photo.PhotoMode", "com.hihonor.camera2.mode.video.VideoMode");

    /**
     * REAR_CAM_SELFIE_MODE_LIST
     */
    public static final List<String> REAR_CAM_SELFIE_MODE_LIST = Arrays.asList(
            "com.hihonor.camera2.mode.photo.PhotoMode", "com.hihonor.camera2.mode.video.VideoMode",
            "com.hihonor.camera2.mode.beauty.BeautyMode", "com.hihonor.camera2.mode.supercamera.FrontSuperNightMode",
            "com.hihonor.camera2.mode.supercamera.SuperCameraMode");

    /**
     * REAR_CAM_SELFIE_MODE_LIST_IN_FLIP
     */
    public static final List<String> REAR_CAM_SELFIE_MODE_LIST_IN_FLIP = Arrays.asList(
            "com.hihonor.camera2.mode.photo.PhotoMode", "com.hihonor.camera2.mode.video.VideoMode",
            "com.hihonor.camera2.mode.beauty.BeautyMode");

    /**
     * SIMPLE_PATTERN下转为普通视频的其他视频模式
     */
    public static final List<String> SIMPLE_PATTERN_OTHER_VIDEO_TO_NORMAL_VIDEO_LIST = Arrays.asList(
            "com.hihonor.camera2.mode.video.BokehVideoMode", "com.hihonor.camera2.mode.supernight.SuperNightVideoMode");

    /**
     * SIMPLE_PATTERN_SHORTCUTS
     */
    public static final List<String> SIMPLE_PATTERN_SHORTCUTS = Arrays.asList(
            "com.hihonor.camera.shortcut.FRONT_BEAUTY", "com.hihonor.camera.shortcut.BACK_VIDEO");
    /**
     * PRO_SUB_MODE_JPEGL
     */
    public static int PRO_SUB_MODE_JPEGL = 1;


    /**
     * 触发类的静态初始化
     */
    public static void staticInit() {
    }

    /**
     * Private, so no code outside the class can create an instance; every member is static, and
     * the class is reached by name or set up early through staticInit().
     */
    private ConstantValue() {
    }
}
