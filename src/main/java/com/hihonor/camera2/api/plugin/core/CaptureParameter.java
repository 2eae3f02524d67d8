/*
 * Holds the settings for one capture as an ordered map of string keys to string values, plus the
 * camera type, mode type, request builder, shutter event type, a click-down flag and an opaque
 * extra object. Values go in through addParameter and addAllParameter. Both drop entries whose
 * value is null, empty or the literal text null, or whose key is empty, and both rewrite values
 * stored under KEY_CM. The many string constants are key names and value names that callers put
 * into or compare with that map. The map methods, getParameter and toString share this instance's
 * lock, while the other fields are set and read without it.
 */
package com.hihonor.camera2.api.plugin.core;

import com.hihonor.camera2.api.cameraservice.CaptureRequestBuilder;
import com.hihonor.camera2.api.plugin.constant.ModeType;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 拍照参数
 */
public class CaptureParameter {

    /**
     * Values meant for the shutter event type; setShutterEventType does not check its argument
     * against them.
     */
    public static final String EVENT_TYPE_VIEW_CLICKED     = "click";

    public static final String EVENT_TYPE_VIEW_LONG_CLICKED = "longclick";

    public static final String KEY_ISO = "iso";

    public static final String KEY_OIS = "ois";

    public static final String KEY_AE_TRIGGER= "sendAeTrigger";

    public static final String KEY_WHITEBALANCE = "whiteBalance";

    public static final String KEY_BRIGHTNESS = "brightness";

    public static final String KEY_CONTRAST = "contrast";

    public static final String KEY_SATURATION = "saturation";

    public static final String KEY_EV = "ev";

    public static final String KEY_SIZE = "size";

    public static final String KEY_SCENE = "scene";

    public static final String KEY_PREVIEW_RATIO = "previewRatio";

    public static final String KEY_VIDEOFORMAT = "videoFormat";

    public static final String KEY_VIDEOCODEC = "videoCodec";

    public static final String KEY_VIDEO_ID = "videoId";

    public static final String KEY_FILTER = "filter";

    public static final String KEY_FILTER_LEVEL = "filterLevel";

    public static final String KEY_FILTER_RECOMMEND_TYPE = "filter_recommend";

    public static final String KEY_FLASH = "flash";

    public static final String KEY_TIME = "time";

    public static final String KEY_TIMER = "timer";

    public static final String KEY_RECORDING_TIME = "recordingTime";

    public static final String KEY_LCD = "lcd";

    public static final String KEY_EXPOSURETIME = "exposureTime";

    public static final String KEY_APERTURE_VALUE = "apertureValue";

    public static final String KEY_ZOOM_RATIO = "zoomRatio";

    public static final String KEY_CIRCLE_LCD = "cirLcd";

    public static final String KEY_EXPOSURECONDITION = "exposureCondition";

    public static final String KEY_APERTURE = "aperture";

    public static final String KEY_AUTOEXPOSURELOCK = "autoExposureLock";

    public static final String KEY_AUTOWHITEBALANCELOCK = "autoWhiteBalanceLock";

    public static final String KEY_FOCUSMODE = "focusMode";

    public static final String KEY_FOCUS_DISTANCE = "focusDistance";

    public static final String KEY_TRACKING = "tracking";

    public static final String KEY_CONTINUOUSFOCUSLOCK = "continuousFocusLock";

    public static final String  KEY_FOCUSASSISTFLASH = "focusAssistFlash";

    public static final String KEY_METERINGMODE = "meteringMode";

    /**
     * 区分 点测光之前是选择在 自动上  还是 独立测光上
     */
    public static final String KEY_METERINGSEPARATE = "meteringSeparate";

    /**
     * 色彩模式
     */
    public static final String KEY_COLOR_MODE = "colorMode";

    public static final String KEY_TRIGGER = "trigger";

    public static final String KEY_TAF_TIMES = "touchFocusTimes";

    public static final String KEY_RAW = "raw";

    public static final String KEY_BINNING = "binning";

    public static final String KEY_AUTOSHOOTING = "autoShooting";

    /**
     * 动态照片
     */
    public static final String KEY_LIVE_PHOTO = "livePhoto";

    /**
     * 是否 是动态照片
     */
    public static final String KEY_IS_LIVE_PHOTO = "isLivePhoto";

    /**
     * 动态照片 禁用原因
     */
    public static final String KEY_LIVE_PHOTO_DISABLED_REASON = "disabledReason";

    public static final String KEY_BEAUTY = "beauty";

    public static final String KEY_BEAUTY_BLUR = "beautyBlur";

    public static final String KEY_BEAUTY_TYPE = "beauty_type";

    public static final String KEY_BEAUTY_LEVEL = "beauty_level";

    public static final String KEY_PORTRAIT_BOKEN = "portraitBoken";

    public static final String KEY_THINFACE = "thinface";

    public static final String KEY_THINBODY = "thinbody";

    public static final String KEY_MEIWO = "meiwo";

    public static final String KEY_MALE_MAKEUP = "maleMakeup";

    public static final String KEY_FAIR_LIGHT_TYPE = "fairlight";

    public static final String KEY_SMARTZOOM = "smartzoom";

    public static final String KEY_SKINQUL = "skinqul";

    public static final String KEY_SKINCOLOR = "skincolor";

    public static final String KEY_TIME_LAPSE_INTERVAL = "timeLapseInterval";

    public static final String KEY_TIME_LAPSE_DURATION = "timeLapseDuration";

    public static final String KEY_IMAGE_STYLE = "image_style";

    public static final String KEY_HDR_VIDEO = "hdrVideo";

    public static final String KEY_MIRROR = "mirror";

    public static final String KEY_REFERENCELINE = "referenceLine";

    public static final String KEY_HORIZONLEVEL = "horizonLevel";

    public static final String KEY_LOCATION = "location";

    public static final String LIGHT_PAINT_SUB_MODE = "lightPaintSubMode";

    public static final String KEY_LIGHT_PAINT_SHUTTER_TIME = "lightPaintShutterTime";

    public static final String KEY_MOTION_DETECT = "motion-detect";

    public static final String KEY_MOVING_STATE_RATIO = "movingStateRatio";

    public static final String KEY_FACE_COUNT = "faceCount";

    public static final String KEY_ORIENTATION = "orientation";

    public static final String ORIENTATION_LANDSCAPE = "landscape";

    public static final String ORIENTATION_PORTRAIT = "portrait";

    public static final String KEY_FOLD_STATE = "foldState";

    public static final String KEY_STOP_RECORD_TYPE = "stopType";

    public static final String KEY_INTERVAL = "interval";

    public static final String KEY_HDR_LIGHT_SHADOW = "HDR";

    public static final String KEY_DISPLAY_MODE = "displayMode";

    public static final String KEY_STENT_ASPECT = "stentAspect";

    public static final String KEY_LONGEST_STENTS_ASPECT = "longestStentAspect";

    public static final String KEY_EVENT_GAMEKEY = "key-event-gamekey";

    public static final String KEY_FACE_ORIENTATION_PHOTO = "faceOrientationPhoto";

    public static final String KEY_BURST_COUNT = "burstCount";

    public static final String KEY_TWO_PICTURE = "twoPictures";

    public static final String KEY_SCENE_RECOGNITION = "sceneRecognition";

    public static final String KEY_SCENE_IS_DOCUMENT_RECOG = "isDocumentRecog";

    public static final String KEY_TIME_JPEG_NAME = "timeJpegName";

    public static final String KEY_LOCATION_JPEG_NAME = "locJpegName";

    public static final String KEY_LOCATION_WATERMARK_STR = "locWMStr";

    public static final String KEY_TIME_WATERMARK_STR = "timeWMStr";

    public static final String KEY_WM = "wm";

    public static final String KEY_LOCATION_WATERMARK = "locWM";

    public static final String KEY_TIME_WATERMARK = "timeWM";

    public static final String KEY_LENS_INFO_WATERMARK = "lensWM";

    public final static String KEY_LOGO_WATERMARK = "logoWM";

    public static final String KEY_FRAME_WATERMARK = "frameWM";

    public static final String KEY_AUTO_WATERMARK = "autoWM";

    public static final String KEY_AUTO_ADD_WATERMARK = "autoAddWM";

    /**
     * 水印模板
     */
    public static final String KEY_WATERMARK_TEMPLATE = "WmTemplate";

    /**
     * 水印类型
     */
    public static final String KEY_WATERMARK_TYPE = "WmType";

    public static final String KEY_LIGHT_PAINT_CAPTURE_TIME = "lightPaintCaptureTime";

    /**
     * 慢动作播放倍数
     */
    public static final String KEY_SLOW_MOTION_TIMES = "slow_motion_times";

    public static final String KEY_SLOW_MOTION_CHECK_VIEW_SIZE = "viewsize";

    public static final String KEY_MACRO_EXPLICIT_SWITCH = "macroExplicitSwitch";

    public static final String KEY_MACRO_EXPLICIT_SCENE = "macroExplicitScene";

    public static final String KEY_MAGIC_SKY_EFFECT = "magicSkyEffect";

    public static final String KEY_SMARTTRASNMIRROR = "AIsmart_transmirror";

    public static final String KEY_AI_SPEED = "AIspeed";

    public static final String KEY_AI_MUSIC = "AImusic";

    public static final String KEY_AI_EFFECT = "AIeffect";

    public static final String KEY_AI_MOVIE_MODE = "AIMovie_Mode";

    public static final String KEY_FREEDOM_CREATION_SPEEED = "freedomCreationSpeed";

    public static final String KEY_FREEDOM_CREATION_MUSIC_STATE = "freedomCreationMusicState";

    public static final String KEY_PIP_STATUS = "PipStatus";

    public static final String KEY_AR_MODE = "ARMode";

    public static final String KEY_AR_CAPTURE_MATERIAL = "ARMaterial";

    public static final String KEY_SWING_FACE_DIRECTION = "swingFaceDirection";

    public static final String KEY_COSPLAY_TYPE = "cosplay-type";

    public static final String KEY_COSPLAY_MUTE_MUSIC = "cosplay-mute";

    public static final String KEY_COSPLAY_CAPTURE_ARGESTURE = "argesture-gesture";

    public static final String KEY_VIDEO_BOKEH_SHAPE_TYPE = "light_spot";

    /**
     * 值为模式全名，存入时只保留最后一段
     */
    public static final String KEY_CM = "cm";

    /**
     * Set only through setRequestBuilder, so it stays null after either constructor until that
     * call.
     */
    private CaptureRequestBuilder requestBuilder;

    /**
     * Stays 0 when the no-argument constructor is used, because that constructor assigns nothing.
     */
    private int cameraType;

    /**
     * A LinkedHashMap keeps keys in first-insertion order, so toString lists them in that order.
     * Putting an existing key again changes its value without moving it. A capacity of 100 at the
     * default load factor holds up to 75 entries before rehashing.
     */
    private Map<String, String> captureParameters = new LinkedHashMap<>(INIT_CAPACITY_OF_HASH_MAP);

    /**
     * Starts false and changes only through setClickDownCapture.
     */
    private boolean isClickDownCapture = false;

    /**
     * Null until setShutterEventType is called.
     */
    private String shutterEventType;

    /**
     * Null after the no-argument constructor until setModeType is called.
     */
    private ModeType modeType;

    /**
     * Opaque payload; this class only stores it and hands it back.
     */
    private Object extraObject;

    /**
     * This is declared below the map initializer that uses it, which is legal because it is a
     * compile-time constant and is already set when any instance is built.
     */
    private static final int INIT_CAPACITY_OF_HASH_MAP = 100;

    /**
     * Only the starting size of the builder in toString; the builder grows past it when there are
     * more entries.
     */
    private static final int DEFAULT_CAPACITY = 10;

    public static final String FOLD_ANGLE = "foldAngle";

    public static final String TRIGGER_MODE_RAPID_CAPTURE = "rapidCapture";

    public static final String KEY_PHOTO_NAME = "photoName";

    public static final String KEY_VIDEO_FPS = "video_fps";

    public static final String TRIGGER_MODE_BUFFERED_COMMAND = "bufferedCommand";

    public static final String TRIGGER_MODE_VOICE_REC = "voiceRecognition";

    public static final String TRIGGER_MODE_SLIDE_CAPTURE = "slideCapture";

    public static final String TRIGGER_MODE_VOLUME_KEY = "volumeKey";

    public static final String TRIGGER_MODE_HEADSETHOOK = "headsethook";

    public static final String TRIGGER_MODE_BLUETOOTH = "bluetooth";

    public static final String TRIGGER_MODE_PLAY_ANSWER_KEY = "playAnswerKey";

    public static final String TRIGGER_MODE_VOICE_LEVEL = "voiceLevel";

    public static final String TRIGGER_MODE_FRONT_GESTURE = "gesture";

    public static final String TRIGGER_MODE_FINGER_PRINT = "fingerprint";

    public static final String TRIGGER_MODE_TOUCH = "touch";

    public static final String TRIGGER_MODE_TOUCH_SCREEN = "touchScreen";

    public static final String TRIGGER_MODE_SMILE = "smile";

    public static final String KEY_MSDP_FLAT_STATUS = "msdpFlatStatus";

    public static final String KEY_IS_ONE_TAKE_GESTURE_SWITCH_STATUS = "gestureSwitchStatus";

    public static final String KEY_IS_ONE_TAKE_GESTURE_USED = "isGestureUsed";

    public static final String TRIGGER_MODE_BUTTON = "shutterButton";

    public static final String TRIGGER_MODE_ONETAKE_GESTURE = "onetakeGesture";

    public static final String KEY_LIGHT_PAINT_CAPTURE_METHOD = "lightPaintCaptureMethod";

    public static final String LIGHT_PAINTING_MODE_WATER = "water";

    public static final String LIGHT_PAINTING_MODE_STAR = "star";

    public static final String LIGHT_PAINTING_MODE_CAR = "car";

    public static final String LIGHT_PAINTING_MODE_LIGHT = "light";

    public static final String OCR_FRAME_ZOOM_IN = "zoomIn";

    public static final String OCR_FRAME_ZOOM_OUT = "zoomOut";

    public static final String KEY_MODE_NAME = "modeName";

    public static final String KEY_PORTRAIT_STYLE = "PORTRAIT_STYLE";

    public static final String KEY_MASTER_MODE = "masterMode";


    public static final String KEY_IS_RECOMMEND_LIGHT_PAINT_SHUTTER_TIME = "isRecommendedTime";

    /**
     * 滤镜
     */
    public static final String FILTER_ORIGINAL = "Original";

    public static final String FILTER_DAWN = "Dawn";

    public static final String FILTER_BLUE = "Blue";

    public static final String FILTER_VALENCIA = "Valencia";

    public static final String FILTER_HALO = "Halo";

    public static final String FILTER_NOSTALGIA = "Nostalgia";

    public static final String FILTER_ND = "ND";

    public static final String FILTER_SENTIMENTAL = "Sentimental";

    public static final String FILTER_MONO = "Mono";

    public static final String FILTER_IMAPCT = "Impact";

    public static final String ARTIST_FILTER_CAPTURE_EFFECT = "artistfiltereffect";

    public static final String HIGH_QUALITY_MODE_CAPTURE = "highqualitymode";

    public static final String AWB_AUTO = "auto";

    public static final String AWB_INCANDESCENT = "incandescent";

    public static final String AWB_FLUORESCENT = "fluorescent";

    public static final String AWB_CLOUDY = "cloudy-daylight";

    public static final String AWB_DAYLIGHT = "daylight";

    public static final String AE_TRIGGER_LCD = "LcdController";

    public static final String ZOOM_TRIGGER_TYPE_SINGLE_FINGER = "singleFinger";

    public static final String ZOOM_TRIGGER_TYPE_FINGER = "twoFinger";

    public static final String ZOOM_TRIGGER_TYPE_QUICK_CHOICE = "quickChoice";

    /**
     * Same text as TRIGGER_MODE_VOLUME_KEY, so the value alone does not tell a volume-key zoom
     * from a volume-key trigger; the key it is stored under has to.
     */
    public static final String ZOOM_TRIGGER_TYPE_VOLUME = "volumeKey";

    public static final String ZOOM_TRIGGER_TYPE_SCROLLBAR = "bar";

    public static final String METERING_MODE_SPOT = "spot";

    public static final String METERING_MODE_MATRIX = "matrix";

    public static final String METERING_MODE_CENTERWEIGHTED = "center-weighted";

    /**
     * Same text as AWB_AUTO, so the key decides whether auto refers to focus or white balance.
     */
    public static final String FOCUS_MODE_AUTO = "auto";

    public static final String FOCUS_MODE_MANUAL = "manual";

    public static final String FOCUS_MODE_CONTINUOUS = "continuous-picture";

    public static final String KEY_BOKEH_STATUS = "bokehStatus";

    public static final String KEY_BOKEH_VIDEO_APERTURE_VALUE = "bokehVideoApertureValue";

    /**
     * @param requestBuilder requestBuilder
     */
    public void setRequestBuilder(CaptureRequestBuilder requestBuilder) {
        // Stored as given with no null check, so getRequestBuilder returns null again if null is
        // passed.
        this.requestBuilder = requestBuilder;
    }

    public CaptureRequestBuilder getRequestBuilder() {
        return requestBuilder;
    }

    /**
     * Leaves requestBuilder, shutterEventType and extraObject null and the parameter map empty.
     */
    public CaptureParameter(int cameraType, ModeType modeType) {
        this.cameraType = cameraType;
        this.modeType = modeType;
    }

    /**
     * 验证parameter value 是否有效。
     * 某些模式拍照时，会有false、0等有效值，因此只需要检查字符串null、空字符串。
     * @param value 入参字符串
     * @return 无效返回true
     */
    private boolean isValueInvalid(String value) {
        // Tested first so that the isEmpty and equals calls below never see null.
        if (value == null) {
            return true;
        }
        // Only an exact lowercase null is rejected: "Null" and a single space are both stored,
        // because isEmpty checks for zero length only.
        return (value.isEmpty() || "null".equals(value));
    }

    /**
     * Only values under KEY_CM are rewritten, and all other keys pass through unchanged. Callers
     * reach this only after isValueInvalid, so value is never null here.
     */
    private String preHandleParameterValue(String key, String value) {
        if (KEY_CM.equals(key)) {
            return simplifyModeName(value);
        }
        return value;
    }

    /**
     * Public and static, so it is also used outside the add methods. It keeps the text after the
     * last dot, for example "a.b.Photo" has its last dot at 3 with length 9, and 3 lies between 0
     * and 8, so the result is "Photo".
     */
    public static String simplifyModeName(String value) {
        if (value == null) {
            // Only direct callers can get this empty result, because the add methods have already
            // filtered out null values.
            return "";
        }
        int index = value.lastIndexOf('.');
        // Index above 0 keeps ".Photo" unchanged, so a leading dot never leaves the full name.
        // Index below length minus 1 keeps "a.b." unchanged, so the result is never empty. With no
        // dot the index is -1 and the value is returned as is.
        if (index > 0 && index < value.length() - 1) {
            return value.substring(index + 1);
        }
        return value;
    }

    /**
     * 拍照参数添加所有元素并排除非法参数。
     * @param parameters 现存的参数
     */
    public synchronized void addAllParameter(Map<String, String> parameters) {
        // A null or empty map returns at once and leaves the stored parameters untouched.
        if (parameters == null || parameters.isEmpty()) {
            return;
        }
        // Accepted entries are gathered into a HashMap first and then merged in one putAll. New
        // keys from a single call therefore enter the ordered map in HashMap iteration order, not
        // in the caller's map order.
        Map<String, String> validValues = new HashMap<>();
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // The value is checked before the key. An entry with a null key and a null value is
            // skipped without error, but a null key with a usable value throws
            // NullPointerException from isEmpty.
            if (isValueInvalid(value) || key.isEmpty()) {
                // continue
            } else {
                validValues.put(key, preHandleParameterValue(key, value));
            }
        }
        // Existing keys take the new values and keep their original position, and keys that are
        // not in the argument keep their current values.
        captureParameters.putAll(validValues);
    }

    /**
     * 拍照参数添加元素并抛弃非法参数。
     * @param key 参数的key
     * @param value 参数的value
     */
    public synchronized void addParameter(String key, String value) {
        // A rejected value does not remove an earlier one. For example, after adding iso as 100,
        // adding iso as an empty string still leaves 100 stored.
        if (isValueInvalid(value) || key.isEmpty()) {
            return;
        }
        // Replaces any value already stored under this key, keeping that key's position in the
        // order.
        captureParameters.put(key, preHandleParameterValue(key, value));
    }

    public void setExtraObject(Object extraObject) {
        this.extraObject = extraObject;
    }

    public Object getExtraObject() {
        return extraObject;
    }

    public int getCameraType() {
        return cameraType;
    }

    public void setCameraType(int cameraType) {
        this.cameraType = cameraType;
    }

    public ModeType getModeType() {
        return modeType;
    }

    public void setModeType(ModeType modeType) {
        this.modeType = modeType;
    }

    /**
     * @return the map of capture parameters
     */
    public synchronized Map<String, String> getCaptureParameters() {
        // Returns the stored map itself, not a copy, and the lock covers only fetching the
        // reference. Callers that iterate or change the result while others may be adding should
        // hold this object's lock, as toString does.
        return captureParameters;
    }

    public boolean isClickDownCapture() {
        return isClickDownCapture;
    }

    /**
     * Returns this instance so the call can be chained.
     */
    public CaptureParameter setClickDownCapture(boolean clickDownCapture) {
        isClickDownCapture = clickDownCapture;
        return this;
    }

    public String getShutterEventType() {
        return shutterEventType;
    }

    public void setShutterEventType(String shutterEventType) {
        this.shutterEventType = shutterEventType;
    }

    /**
     * The add methods never store null, so null here means the key was never added through them.
     */
    public synchronized String getParameter(String key) {
        return captureParameters.get(key);
    }

    /**
     * Leaves cameraType at 0 and modeType null, unlike the two-argument constructor.
     */
    public CaptureParameter() {}

    @Override
    public synchronized String toString() {
        // An empty map gives an empty string rather than "{}".
        if (captureParameters.isEmpty()) {
            return "";
        }
        // Keys and values are appended without escaping, so a value that contains a colon or comma
        // cannot be told apart in the output.
        StringBuilder toString = new StringBuilder(DEFAULT_CAPACITY);
        toString.append("{");
        for (Map.Entry<String, String> entry : captureParameters.entrySet()) {
            toString.append(entry.getKey());
            toString.append(":");
            toString.append(entry.getValue());
            toString.append(",");
        }
        // Replaces the trailing comma with the closing brace. For example "{iso:100,ev:0," becomes
        // "{iso:100,ev:0}". The empty check above guarantees at least one comma to replace.
        toString.setCharAt(toString.length() - 1, '}');
        return toString.toString();
    }

}
