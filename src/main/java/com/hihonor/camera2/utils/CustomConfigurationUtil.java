package com.hihonor.camera2.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.hardware.camera2.CameraCharacteristics;
import android.media.CameraProfile;
import android.os.Build;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Range;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.function.rearselfie.RearCamSelfieManager;
import com.hihonor.camera2.ui.deviceadapter.UiDataModel;
import com.hihonor.camera2.ui.page.CapturePreviewUtil;
import com.hihonor.camera2.utils.constant.ConstantValue;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import display.DisplaySizeUtil;
import featureconfig.FeatureToggle;
import camerakeys.CharacteristicKeys2;
import cameramode.CameraModeUtil;
import platform.PlatformCapability;

/**
 * Camera private properties util
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("REC_CATCH_EXCEPTION")
public class CustomConfigurationUtil {
    private static final String TAG = "OSGI_NCAM_CustomConfigurationUtil";

    /**
     * HighPixels Threshold
     */
    private static final int HIGH_PIXELS_VALUE = 800;

    private static final boolean IS_NEED_SHOW_INTELLIGENTBUTTON = false;

    private static final String HONOR_710 = "honor710";

    private static final String MRX_PRODUCT = "MRX";

    private static final String PCT_PRODUCT = "PCT";

    /**
     * Interval Threshold
     */
    private static final int SOUND_INTERVAL_THRESHOLD = 12;

    /**
     * The multi video LUT supported flag
     */
    private static final int CONFIG_MULTI_VIDEO_LUT_SUPPORTED = 1;

    /**
     * Time lapse pro default interval
     */
    private static final int TIME_LAPSE_DEFAULT_INTERVAL = 500;

    /**
     * Gps detect interval time
     */
    private static final int DEFAULT_GPS_SLEEP_TIME = 30000;

    /**
     * OverHot ISO Threshold
     */
    private static final int CUST_OVER_HOT_ISO_THRESHOLD = 300;

    /**
     * OverHot Elapsed Time threshold
     */
    private static final int CUST_OVER_HOT_ELAPSED_THRESHOLD = 120;

    /**
     * Foldable product stent state supported
     */
    private static final int FOLD_PRODUCT_STENT_STATE_SUPPORTED = 1;

    /**
     * Foldable product stent state unsupported
     */
    private static final int FOLD_PRODUCT_STENT_STATE_UNSUPPORTED = 0;

    private static final int HW_OPTB_840 = 840;

    private static final int HW_OPTB_410 = 410;

    private static final int HW_OPTB_392 = 392;

    private static final int HW_OPTA_389 = 389;

    /**
     * Default 4K video limit duration in minutes
     */
    public static final int VIDEO_4K_DEFAULT_LIMIT_DURATION = 10;

    public static final int ZOOM_DEFAULT_VALUE = 100;

    private static final String STORAGE_LOCATION_MEMORY_CARD = "memorycard";

    public static final String INWARDFOLD_SPECIAL_TAG = "0";

    public static final int HIGH_TEXT_CONTRAST_ENABLE = 1;

    private static final String LOCALE_COUNTRYSYSTEMPROP = "ro.product.locale.region";

    /**
     * Curved side display key.
     */
    private static final String CURVED_SIDE = "msc.config.curved_side_disp";

    /** Default flash lcd lightlevel for the AE mode is full screen mode */
    private static final int LCD_LIGHT_FULL_AE_LEVEL = 5;

    /** Default flash lcd lightlevel for the AE mode is circle mode */
    private static final int LCD_LIGHT_CIRCLE_AE_LEVEL = 10;

    private static final long SMOOTH_ZOOM_GEAR_NUM = 5L;

    /** The value that used to slow down the speed of changing ratio */
    private static final float SMOOTH_ZOOM_CHANGE_COEF = 0.045f;

    private static final long SMOOTH_ZOOM_CMD_DELAY = 16L;

    private static final long SMOOTH_ZOOM_CMD_DELAY_WHEN_CHANGE_CAMERA = 100L;

    private static final int BUFFER_DEFAULT_SIZE = 64;

    /** Low battery threshold info default value */
    private static final String LOW_BATTERY_INFO_DEFAULT = "2_0_30";

    private static final String GALLERY_SPECIAL_FEATURE = "msc.gallery.special_feature";

    private static final String SPECIAL_HIGH_LIGHT_LITE = "moment-capture-lite";

    private static final int VRD_FOOTER_BAR_TOP_MARGIN_DIMENS = 48;

    private static final String VRD_PRODUCT_NAME = "VRD";

    private static final float DXO_ZOOM_PROD_CUSTOM_VALUE = 1.5F;

    private static final float DXO_ZOOM_CUSTOM_VALUE = 2.0F;

    /** Range string split size */
    private static final int RANGE_DEFAULT_LENGTH = 2;

    private static final int PADDING_LEFT_INDEX = 0;

    private static final int PADDING_RIGHT_INDEX = 2;

    private static final int PADDING_BASE_LENGTH_INDEX = 3;

    private static final int VLOG_INTEGRATED_MODE_SUPPORTED = 2;

    private static final String REMEMBER_COLD_STARTMODE_ENABLE =
            "msc.camera.remember_startmode";

    private static final String HARDWARE_PROP = "ro.hardware";

    private static final String OPTB_CONFIG_KEY = "msc.config.optb";

    private static final String CHINA_REGION = "CN";

    /** The Chinese zone value. */
    private static final int CHINESE_ZONE_VALUE = 156;

    /** The curved screen inside display key. */
    private static final String CURVED_INSIDE_DISP = "msc.camera.curved_inside_disp";

    private static final int IS_LANDSCAPE_PRODUCT_UNKNOW = -1;

    private static final int IS_LANDSCAPE_PRODUCT_FALSE = 0;

    private static final int IS_LANDSCAPE_PRODUCT_TRUE = 1;

    private static final String BUILD_PRODUCT_CONFIG_KEY = "ro.build.product";

    private static final String KEEP_ZOOM_SAME = "ro.config.keep_zoom_same";

    private static final int WGR_SW = 800;

    /** Magnet value max. */
    private static final int MAGNET_DEFAULT_VALUE = 100;

    /** Take picture ignore time. */
    private static final int CAPTURE_IGNORE_TIME_DEFAULT = 500;

    /** Default value for longclik time. */
    private static final int DEFAULT_LONG_CLICK_TIME = 800;

    /**
     * Specify the resolution threshold.
     *
     * @see #getCameraResThreshold()
     */
    private static final int DEFAULT_RESOLUTION_THRESHOLD = 17;

    private static final int BEAUTY_DEFAULT_VALUE = 5;
    private static final int DEFAULT_EXPSION_VALUE = 25;
    private static final int DEFAULT_RAPID_START_TAKE = 0;
    private static final int DEFAULT_RAPID_START_ONLY = 1;
    private static final int DEFAULT_RAPID_START_OFF = 2;
    private static final String DEFAULT_THERMAL_VALUE = "0";
    private static final String VIDEO_NOCONFIG_DEFAULT_VALUE = "AUTO";

    private static final int LCD_SCREEN_BRIGHT_VALUE = 255;

    private static final String NTFS = "ntfs";

    private static final String FAT = "fat";

    private static final String NONE_SDCARD_TYPE = "none";

    private static final String UNKNOWN = "UnKnown";

    private static final int POWER_KEY_DEFAULT_VALUE = 303;

    private static final int VOLUME_UP_KEY_DEFAULT_VALUE = 161;

    private static final int VOLUME_DOWN_KEY_DEFAULT_VALUE = 224;

    private static final int SLIDE_DEFAULT_DISTANCE = 25;

    private static final long UNKNOW_TYPE = -1L;

    private static final String SPLIT_SIGNAL = ",";

    private static final int USER_TYPE_BETA = 3;

    private static final int VOICE_CAPTURE_DEFAULT_SENSITIVITY = 26;

    /**
     * methodName get boolean
     */
    private static final String METHOD_NAME_GET_BOOLEAN = "getBoolean";

    /**
     * GUARD THERMAL three
     */
    private static final int GUARD_THERMAL_VALUE3 = 3;

    /**
     * GUARD THERMAL four
     */
    private static final int GUARD_THERMAL_VALUE4 = 4;

    /** Cached taboo icons config, -1 until read. */
    private static int tabooConfig = -1;

    /**
     * Instantiates a new hw custom configuration utility.
     */
    private CustomConfigurationUtil() {
    }

    /**
     * Calculates rapid capture picture size.
     *
     * @return the picture size
     */
    public static Size getRapidCapturePictureSize() {
        Object result = getSystemProperty(
            "msc.camera.fastcapture.size", "", String.class);
        if (!(result instanceof String)) {
            return null;
        }
        String size = (String) result;
        if (size.isEmpty()) {
            return null;
        }
        // Returns null for an unset, empty or unparsable size string. Otherwise width and height
        // are copied into this package's Size.
        android.util.Size psize = SizeUtil.convertSizeStringToSize(size);
        if (psize == null) {
            return null;
        }
        int pwidth = psize.getWidth();
        int pheight = psize.getHeight();
        return new Size(pwidth, pheight);
    }

    /**
     * Calculates camera resolution limit.
     *
     * @return the resolution limit for current chip
     */
    public static int getCameraResThreshold() {
        // Defaults to 17 when the property is unset or does not read as an Integer.
        Object result = getSystemProperty("msc.camera.resolution_threshold",
                DEFAULT_RESOLUTION_THRESHOLD, Integer.class);
        if (result instanceof Integer) {
            return (Integer) result;
        } else {
            return DEFAULT_RESOLUTION_THRESHOLD;
        }
    }

    /**
     * Calculates camera resolution limit.
     *
     * @return the resolution limit for current chip
     */
    public static int getResolutionThreshold() {
        SilentCameraCharacteristics cameraChar =
                CameraUtil.getBackCameraCharacteristics();
        if (cameraChar != null) {
            Byte byValue = cameraChar
                    .get(CharacteristicKeys2.ROVERSION3_SUPPORT);
            if (byValue != null) {
                Logger.logD(TAG, "roHwcameraResolutionThreshold = " + byValue);
                // The byte is sign-extended to int. -1 means the characteristic or the back camera
                // characteristics were unavailable.
                return byValue;
            }
        }
        return -1;
    }

    /**
     * Returns the zoom remosaic value of the camera, 0 if not supported.
     */
    public static int getZoomRemosaicSupportedValue(
            SilentCameraCharacteristics characteristics) {
        if (characteristics == null) {
            return 0;
        }
        Integer result = characteristics
            .get(CharacteristicKeys2.ZOOM_ONLY_REMOSAIC_CENTER);
        // Zero and negative values are both reported as 0.
        if (result != null && result > 0) {
            return result;
        }
        return 0;
    }

    /**
     * Returns the AI resolution config.
     *
     * @return the AI resolution config, or null if not configured.
     */
    public static String getAiResolution() {
        Object object = CustomConfigurationUtil.getSystemProperty(
            "msc.camera.ai_resolution", null, String.class);
        return (object instanceof String) ? (String) object : null;
    }


    /**
     * Whether lite camera features are disabled.
     *
     * @return true if lite camera features are disabled.
     */
    public static boolean disaleLiteCameraFeature() {
        Object object =
            CustomConfigurationUtil.getSystemProperty(
                "ro.build.hn_camera2G.enable", false, Boolean.class);
        // False unless the property reads as Boolean true.
        return ((object instanceof Boolean) && ((boolean) object));
    }

    /**
     * Returns zoom default enable.
     *
     */
    public static boolean diyDefaultZoomRatio() {
        Object result = getSystemProperty(
                "hw_mc.hwcamera.zoom_default_enable", 0, Integer.class);
        if (result instanceof Integer) {
            // Only positive values enable. The default 0 does not.
            return ((Integer) result) > 0;
        }
        return false;
    }

    /**
     * Returns the sensor HDR menu config.
     *
     */
    public static int getSensorHdrEnable() {
        Object result = getSystemProperty(
                "msc.camera.hdr_menu_enable", 0, Integer.class);
        return (result instanceof Integer) ? (int) result : 0;
    }

    /**
     * Returns customer define special quick choice switch values.
     */
    public static boolean needCustSpecialQuickChoice() {
        Object result = getSystemProperty(
                "msc.camera.cust_special_quick_choice", false, Boolean.class);
        return (result instanceof Boolean) ? (Boolean) result : false;
    }

    /**
     * Returns whether show AR in main page.
     */
    public static boolean needShowArInMainPage() {
        Object result = getSystemProperty(
                "ro.config.ar_main_page", false, Boolean.class);

        return (result instanceof Boolean) ? (Boolean) result : false;
    }

    /**
     * Capture Ignore Time.
     */
    public static int getCaptureIgnoreTime() {
        Object result = getSystemProperty(
            "ro.camera.capture_ignore_time", 500, Integer.class);
        return (result instanceof Integer) ? (int) result : 500;
    }

    /**
     * Returns whether portrait bokeh is on.
     */
    public static boolean isPortraitBokehOn(int defValue, SilentCameraCharacteristics characteristics){
        // Bokeh support is always checked on the back camera, whatever characteristics are passed
        // in.
        boolean isBokenSupported = CameraUtil.isCameraPortraitBokehSupported(
                CameraUtil.getBackCameraCharacteristics());
        // Aperture-mode cameras read their own "true"/"false" preference. Other cameras fall back
        // to the on/off portrait_bokeh preference. Without either kind of support the result is
        // false.
        if (ServiceHostCameraUtil.isShBokehApertureModesSupported(characteristics)) {
            String defaultString = CameraUtil.isOnBokehDefault(characteristics) ? "true" : "false";
            String isBokenOnString = PreferencesUtil.readString("persist_forever",
                    "bokeh_portrait_aperture_toggle_state", 2, 55,
                    defaultString);
            return Boolean.parseBoolean(isBokenOnString);
        } else if (isBokenSupported) {
            // When nothing is stored, the default is "off" if defValue is 1 or if bokeh is not on
            // by default for this camera; otherwise it is "on".
            String isBokenOnString = PreferencesUtil.readString(
                    "persist_forever", "portrait_bokeh",
                    defValue, 48,
                    (defValue == 1
                            || !CameraUtil.isOnBokehDefault(characteristics))
                            ? "off" : "on");
            return "on".equals(isBokenOnString);
        }
        return false;
    }

    /**
     * Property cache shared by every getter in this class. It is read and written only while
     * holding the CustomConfigurationUtil class lock.
     */
    private static Map<String, Object> systemPropertiesMaps = new HashMap<String, Object>();

    /** use reflect get system property */
    private static ReflectClass properties;

    static {
        try {
            properties = new ReflectClass("android.os.SystemProperties");
        } catch (SecurityException e) {
            Logger.e(TAG, "Initialize mHwDeliverInfoClass failed.");
        }
        properties = new ReflectClass("android.os.SystemProperties");
    }

    /**
     * Returns system property.
     *
     * @param key the key
     * @param def the def
     * @param type the type
     *
     * @return system property
     *
     * @see #getSystemProperty(String, Object, Class, boolean)
     */
    public static synchronized Object getSystemProperty(String key, Object def, Class type) {
        // This is a cached read. It returns the value first read in this process unless a forced
        // read, or a read of the same key with a different type, has replaced the entry. The
        // method lock and the block lock inside are the same monitor, so the nested synchronized
        // is a reentrant acquire.
        return getSystemProperty(key, def, type, false);
    }

    /**
     * Returns system property with boolean flag.
     *
     * @param key the key
     * @param def the def
     * @param type the type
     * @param forceReget Add parameter to indicate whether to get system
     *            property again
     *
     * @return system property
     */
    private static Object getSystemProperty(String key, Object def,
                                            Class type, boolean forceReget) {
        // Values are cached per key only, not per key and type. An entry counts as a hit only when
        // it is non-null and its class is exactly the requested type. Asking for the same key with
        // another type re-reads the property and replaces the entry.
        Object result;
        synchronized (CustomConfigurationUtil.class) {
            result = systemPropertiesMaps.get(key);
            // A null read is stored but never counts as a hit, so a key that reads as null is
            // fetched again on every call.
            boolean hit = result != null && result.getClass() == type;
            // forceReget always re-reads and refreshes the cache entry. Callers here use it for
            // ro.build.hide and vold.sdcard_format.
            if (forceReget || !hit) {
                // Only String, Boolean and Integer are read. def must be of the same type as type,
                // or the cast in the matching branch throws ClassCastException.
                if (type == String.class) {
                    ReflectMethod getStringMethod =
                        new ReflectMethod(properties, "get",
                            String.class, String.class);
                    Object currentProperty =
                        getStringMethod.invokeS(key, (String) def);
                    result = currentProperty;
                    systemPropertiesMaps.put(key, result);
                } else if (type == Boolean.class) {
                    result = properties.invokeS("getBoolean", key, (Boolean) def);
                    systemPropertiesMaps.put(key, result);
                } else if (type == Integer.class) {
                    result = properties.invokeS("getInt", key, (Integer) def);
                    systemPropertiesMaps.put(key, result);
                } else {
                    // Any other type, Float and Long included, logs an error and returns def
                    // without touching the cache.
                    Logger.e(TAG, "getSystemProperty error key :" + key);
                    result = def;
                }
            }
        }
        return result;
    }

    /**
     * Returns the system version code without the product prefix.
     */
    public static String getSystemVersionCode() {
        String preProductVersion = "";
        Object property;
        try {
            // The patch version takes priority. Build.DISPLAY is used only when the patch version
            // is empty.
            property = getSystemProperty("mscw.hnouc.patch.version", "", String.class);
            preProductVersion = (String) property;
            if (TextUtils.isEmpty(preProductVersion)) {
                preProductVersion = Build.DISPLAY;
            }
            property = getSystemProperty("ro.config.product_version_pre", "",
                String.class);
            String realModel = Build.MODEL;
            // The prefix to strip is product_version_pre when it reads as a non-empty string, and
            // Build.MODEL otherwise.
            String model = (property instanceof String) ? (String) property : realModel;
            String mode = !TextUtils.isEmpty(model) ? model : realModel;
            return preProductVersion.replaceFirst(mode + "[\\W]*", "");
        } catch (NoClassDefFoundError e) {
            // When this error is thrown, the version resolved so far is returned with the prefix
            // not stripped.
            Logger.d(TAG, "This version has no buildEx, dont worried");
        }

        return preProductVersion;
    }

    /**
     * check product is China by System prop
     *
     * @return true : if the system china prop is CN
     *         false : else
     */
    public static boolean isChinaProductLocaleRegion() {
        // The comparison ignores case. The property is read through PropertiesUtil, not the cache
        // in this class.
        return CHINA_REGION.equalsIgnoreCase(
            PropertiesUtil.get(LOCALE_COUNTRYSYSTEMPROP, ""));
    }

    /**
     * Returns the max zoom value to show.
     *
     */
    public static int getMaxZoomValueToShow() {
        Object result = getSystemProperty(
                "msc.camera.max_show_zoom_value", 0, Integer.class);
        return (result instanceof Integer) ? (int) result : 0;
    }

    /**
     * Returns whether the max zoom value needs to be hidden.
     */
    public static boolean isNeedHideMaxZoomValue() {
        // The max zoom value is hidden only when the real watermark is not shown and a positive
        // max show value is configured.
        return !isShowRealWatermark() && getMaxZoomValueToShow() > 0;
    }

    /**
     * whether is hw magic lite or not
     *
     * @return boolean lite or not
     */
    public static boolean isMagicLite() {
        Object magicLite = getSystemProperty(
                "ro.build.magic_lite.enable", false, Boolean.class);
        return magicLite instanceof Boolean && (boolean) magicLite;
    }

    /**
     * In this version if preserve features from magic 6.0.
     *
     * @return true: feature is preserved in this version
     *         false: feature is not preserved in this version
     */
    public static boolean isFeaturePreservedInMagic6() {
        Object lite =
            getSystemProperty("ro.features_preserved_6.0", false, Boolean.class);
        return lite instanceof Boolean && (boolean) lite;
    }

    /**
     * Get HwCam.lcdDpi
     * @return the LCD density
     */
    static int getLcdDpi() {
        Object lcdDpiobj = getSystemProperty("ro.sf.lcd_density", 0, Integer.class);
        int lcdDpi = (lcdDpiobj instanceof Integer) ? (int) lcdDpiobj : 0;
        // The real density wins when it is set. The plain lcd density is its default, and 0 is the
        // last fallback.
        lcdDpiobj = getSystemProperty("ro.sf.real_lcd_density", lcdDpi, Integer.class);
        return (lcdDpiobj instanceof Integer) ? (int) lcdDpiobj : lcdDpi;
    }

    /**
     * Get HwCam.systemDpi
     * @return System Dpi configured of mobile phones
     */
    static int getSystemDpi() {
        int systemDpi = getLcdDpi();
        // persist.sys.dpi is read straight through reflection, bypassing the cache, so each call
        // sees the current value. getLcdDpi supplies the default.
        Object systemDpiobj = properties.invokeS("getInt", "persist.sys.dpi", systemDpi);
        return (systemDpiobj != null && (systemDpiobj instanceof Integer)) ? (Integer) systemDpiobj : systemDpi;
    }

    /**
     * Get HwCam.isHighPixels
     * @return High pixel product configured of mobile phones
     */
    public static boolean isHighPixels() {
        Object result = getSystemProperty(
                "msc.camera.back.pixels", HIGH_PIXELS_VALUE, Integer.class);
        // The comparison is strictly greater, so the default 800 itself returns false.
        return (result instanceof Integer) && ((int) result) > HIGH_PIXELS_VALUE;
    }

    /**
     * For auto display mode, check whether this is a product supporting
     * auto display.
     *
     */
    static boolean isAutoDisplaySupported() {
        Object result =
            getSystemProperty("ro.config.auto_display_mode", false, Boolean.class);
        return result instanceof Boolean && (boolean) result;
    }

    /**
     * Whether the product uses an immersive tint.
     *
     */
    static boolean isImmersiveProduct() {
        Object result = getSystemProperty("msc.config.tint", false, Boolean.class);
        return (result instanceof Boolean) && (boolean) result;
    }

    /**
     * Whether memory dump is enabled.
     * @return dump memory
     */
    static boolean isDumpMemoryEnabled() {
        // Read directly through reflection on every call and never cached.
        Object dumpMemory =
                properties.invokeS("getBoolean", "persist.hwcamera.dump_memory", false);
        return (dumpMemory != null && (dumpMemory instanceof Boolean)) ? (boolean) dumpMemory : false;
    }

    /**
     * Whether to check thread state.
     *
     * @return true if thread state needs to be checked
     */
    static boolean needCheckThreadState() {
        Object patrolThread = getSystemProperty(
                "ro.camera.check_thread_state", false, Boolean.class);
        return (patrolThread instanceof Boolean) && (boolean) patrolThread;
    }

    /**
     * According to property to determine whether need to reduce resolution
     *
     * @return true need to reduce resolution
     *         false no need to reduce resolution
     */
    static boolean needReduceResolution() {
        Object needReduceResolution =
            getSystemProperty("msc.camera.reduce_resolution", true, Boolean.class);
        // Defaults to true. Only a property that reads as Boolean false turns it off.
        return !(needReduceResolution instanceof Boolean)
                || (boolean) needReduceResolution;
    }

    /**
     * According to property to determine whether auto highlight is supported
     *
     * @return true if auto highlight is supported
     *         false if auto highlight is not supported
     */
    public static boolean isAutoHighLightSupported() {
        Object optb = getSystemProperty(
                "msc.config.optb", 0, Integer.class);
        // Any optb other than 392 and 410 supports it, including the default 0. A non-Integer
        // result does not.
        return (optb instanceof Integer)
                && ((int) optb != HW_OPTB_392
                && (int) optb != HW_OPTB_410);
    }

    /**
     * According to vendor and country properties to determine whether the phone is a demo version.
     *
     * @return true a demo version.
     *         false not a demo version.
     */
    public static boolean isDemoVersion() {
        Object vendor = getSystemProperty("msc.sys.vendor", "", String.class);
        Object country = getSystemProperty("msc.sys.country", "", String.class);
        boolean isVendorDemo =
            (vendor instanceof String) && "demo".equalsIgnoreCase((String) vendor);
        boolean isCountryDemo =
            (country instanceof String) && "demo".equalsIgnoreCase((String) country);
        // Either property equal to "demo", ignoring case, is enough.
        return isVendorDemo || isCountryDemo;
    }

    /**
     * According to beta property to determine whether the phone is a beta version or not.
     *
     * @return true a beta version
     *         false not a beta version
     */
    public static boolean isBetaVersion() {
        Object usertype =
                getSystemProperty("ro.logsystem.usertype", 1, Integer.class);
        // Only user type 3 counts as beta. The default 1 does not.
        return (usertype instanceof Integer) ? ((int) usertype == USER_TYPE_BETA) : false;
    }

    /**
     * Get the video format property
     *
     * @return video format property
     */
    public static String getVideoFormat() {
        Object result = getSystemProperty("msc.camera.video.format", "", String.class);
        return (result instanceof String) ? (String) result : "";
    }

    /**
     * According to sn_main_page property to determine whether the night mode
     * option can be displayed on the main shooting page.
     *
     * @return true: night mode option can be displayed on the main shooting
     *         page
     *         false: night mode option cannot be displayed on the main
     *         shooting page
     */
    public static boolean isSuperNightShowInMainPage() {
        Object needSuperNight =
            getSystemProperty("ro.config.sn_main_page", false, Boolean.class);
        return (needSuperNight instanceof Boolean) && (boolean) needSuperNight;
    }

    /**
     * According to aperture_main_page property to determine whether the
     * aperture option can be displayed on the main shooting page.
     *
     * @return true: aperture option can be displayed on the main shooting
     *         page
     *         false: aperture option cannot be displayed on the main
     *         shooting page
     */
    public static boolean isNormalApertureShowInMainPage() {
        Object neednormalAperture =
            getSystemProperty("ro.config.aperture_main_page", true, Boolean.class);
        return !(neednormalAperture instanceof Boolean) || (boolean) neednormalAperture;
    }

    /**
     * According to normal_pro_video_main_page property to determine whether the
     * pro video option can be displayed on the main shooting page.
     *
     * @return true: pro video option can be displayed on the main shooting
     *         page
     *         false: pro video option cannot be displayed on the main shooting
     *         page
     */
    public static boolean isProVideoShowInMainPage() {
        Object needPro =
            getSystemProperty("msc.camera.pro_mode_main_page", false, Boolean.class);
        return (needPro instanceof Boolean) && (boolean) needPro;
    }

    /**
     * According to normal_multicamera_main_page property to determine whether the
     * multicamera option can be displayed on the main shooting page.
     *
     * @return true: multicamera option can be displayed on the main shooting
     *         page
     *         false: multicamera option cannot be displayed on the main
     *         shooting page
     */
    public static boolean isMultiCameraShowInMainPage() {
        Object needSuperNight =
            getSystemProperty(
                "msc.camera.multicamera_mode_main_page", false, Boolean.class);
        return (needSuperNight instanceof Boolean) && (boolean) needSuperNight;
    }

    /**
     * Returns whether show doc mode in main page.
     */
    public static boolean isDocModeShowInMainPage() {
        Object needSuperNight =
            getSystemProperty(
                "msc.camera.doc_mode_main_page", false, Boolean.class);
        return (needSuperNight instanceof Boolean) && (boolean) needSuperNight;
    }

    /**
     * According to property, determine whether the ProVideo is supported
     *
     * @return true if supported
     *         False if not supported
     */
    public static boolean isProVideoSupported() {
        Object result =
            getSystemProperty("msc.camera.provideo", true, Boolean.class);
        return !(result instanceof Boolean) || (boolean) result;
    }

    /**
     * According to property, determine whether the watermark is supported
     *
     * @return true if supported
     *         False if not supported
     */
    static boolean isWatermarkSupported() {
        Object result =
            getSystemProperty("msc.camera.watermark", true, Boolean.class);
        return !(result instanceof Boolean) || (boolean) result;
    }

    /**
     * According to property, determine whether the beauty video is supported
     *
     * @return true if supported
     *         False if not supported
     */
    public static boolean isBeautyVideoSupported() {
        Object result =
            getSystemProperty("msc.camera.beautyvideo", true, Boolean.class);
        return !(result instanceof Boolean) || (boolean) result;
    }

    /**
     * According to property, determine whether the stereo video is supported
     *
     * @return true if supported
     *         False if not supported
     */
    public static boolean isStereoSupported() {
        Object result =
            getSystemProperty("ro.config.recordstereo", true, Boolean.class);
        return !(result instanceof Boolean) || (boolean) result;
    }

    /**
     * According to property, determine whether the document recognition is
     * supported
     *
     * @return true if supported
     *         False if not supported
     */
    public static boolean isDocRecogSupported() {
        Object result =
            getSystemProperty("msc.camera.documentrecognition", true, Boolean.class);
        return !(result instanceof Boolean) || (boolean) result;
    }

    /**
     * According to property, determine whether the watermark is real
     *
     * @return true if watermark is real
     *         False if not
     */
    public static boolean isShowRealWatermark() {
        // forceReget re-reads ro.build.hide on every call. A non-Boolean result counts as hidden.
        Object hide = getSystemProperty("ro.build.hide", true, Boolean.class, true);
        Object hardwareExpose =
            getSystemProperty("ro.build.hardware_expose", false,
                Boolean.class);
        boolean isHide = (hide instanceof Boolean) ? (boolean) hide : true;
        boolean isHardwareExpose =
            (hardwareExpose instanceof Boolean) && (boolean) hardwareExpose;
        // The real watermark is shown when the build is not hidden or when hardware expose is set.
        return !isHide || isHardwareExpose;
    }

    public static boolean isBuildHide() {
        Object updateHide =
                getSystemProperty("ro.config.rom_update", false,
                Boolean.class);
        // A rom_update of true returns false before ro.build.hide is read.
        if (updateHide instanceof Boolean && (boolean) updateHide) {
            return false;
        }
        // The default here is false, while isShowRealWatermark uses true. Since both reads are
        // forced, the cached entry holds whichever was read last.
        Object hide = getSystemProperty("ro.build.hide", false,
                Boolean.class, true);
        return (hide instanceof Boolean) && (boolean) hide;
    }

    public static boolean isCameraCustomMade(Context context) {
        if (context == null) {
            Logger.w(TAG, "isCameraCustomMade context == null");
            return false;
        }
        // Only the exact setting "true" enables. A missing setting or a null context gives false.
        return "true".equals(Settings.System.getString(
            context.getContentResolver(),
            "def_camera2_video_cust_1080p"));
    }

    /**
     * Whether mute ignores the volume setting.
     *
     * @return true if mute ignores the volume
     *         False if not
     */
    public static boolean isMuteIgnoreVolume(Context context) {
        if (context == null) {
            Logger.w(TAG, "isMuteIgnoreVolume context == null");
            return false;
        }
        String value = Settings.System.getString(
            context.getContentResolver(), "isMuteIgnoreVolume");
        // Only the exact setting "true" counts. A missing setting gives false.
        return "true".equals(value);
    }

    /**
     * According to property to determine whether the default flash is off
     *
     * @return true if flashoff
     *         False if flash on
     */
    public static boolean isDefaultFlashModeOff() {
        Object result = getSystemProperty(
                "msc.camera.flashoff", 1, Integer.class);
        // Only an Integer other than 1 makes flash default to on. A non-Integer result counts as
        // off.
        return !(result instanceof Integer) || (int) result == 1;
    }

    /**
     * According to property, determine whether the mute is supported
     *
     * @return true if supported
     *         False if not supported
     */
    public static boolean isMuteSupported(Context context) {
        // Without a context the answer is true, returned before any property is read.
        if (context == null) {
            Logger.w(TAG, "isMuteSupported context == null");
            return true;
        }
        Object optb =
                getSystemProperty("msc.config.optb", 0, Integer.class);
        // OPTB values 392 and 410 always disable mute, whatever the other settings say.
        if (optb instanceof Integer && ((int) optb == HW_OPTB_392
                || (int) optb == HW_OPTB_410)) {
            return false;
        }
        Object result =
            getSystemProperty("msc.camera.sound.muteable", true, Boolean.class);
        // Only a property that reads as Boolean false disables mute here. A non-Boolean result
        // moves on to the settings check.
        if (result instanceof Boolean && !(boolean) result) {
            return false;
        }
        // A missing setting counts as muteable. Only the exact string "false" disables.
        String muteable = Settings.System.getString(context.getContentResolver(),
                "hn_camera2_sound_muteable");
        return !"false".equals(muteable);
    }

    /**
     * Whether the mirror function needs to be disabled.
     *
     * @return always false
     */
    public static boolean isNeedDisableMirrorFunction(boolean isPrivateMode) {
            return false;
    }

    /**
     * According to property, determine whether the portrait video is supported
     *
     * @return true if supported
     *         False if not supported
     */
    public static boolean isPortraitMovieEnabled() {
        Object result = getSystemProperty("msc.camera.cinemaport_enable", 0, Integer.class);
        // Only positive values enable. Zero and negative values do not.
        return (result instanceof Integer) && ((int) result > 0);
    }

    /**
     * According to property, determine whether the burst capture is supported
     *
     * @return true if supported
     *         False if not supported
     */
    public static boolean isBurstCaptureSupported() {
        Object result =
            getSystemProperty("msc.camera.burstmode", true, Boolean.class);
        return !(result instanceof Boolean) || (boolean) result;
    }

    /**
     * According to property, determine whether the scan document is supported
     *
     * @return true if supported
     *         False if not supported
     */
    public static boolean isDocumentScanSupported() {
        Object result =
            getSystemProperty("msc.camera.scandocument", true, Boolean.class);
        return !(result instanceof Boolean) || (boolean) result;
    }

    /**
     * According to property, determine whether the slow motion is supported
     *
     * @return true if supported
     *         False if not supported
     */
    public static boolean isSlowMotionSupported() {
        Object result =
            getSystemProperty("msc.camera.slowmotion", true, Boolean.class);
        return !(result instanceof Boolean) || (boolean) result;
    }

    /**
     * According to property, determine whether the special flash is supported
     *
     * @return true if supported
     *         False if not supported
     */
    public static boolean isSpecialFlashSupported() {
        Object result =
            getSystemProperty("ro.camera.special_flash", true, Boolean.class);
        // When unset it reads as the default true, but a non-Boolean result reads as false. Most
        // default-true getters here treat that case as true.
        return (result instanceof Boolean) && (boolean) result;
    }

    /**
     * Gets camera storage dir property.
     *
     * @return Camera Storage dir value
     */
    public static String getStorageDir() {

        Object result =
            getSystemProperty(
                "msc.camera.directory", "/DCIM/Camera", String.class);
        return (result instanceof String) ? (String) result : "/DCIM/Camera";
    }

    /**
     * According to hardware property, determine whether this is a 960 product
     *
     * @return true if 960 product
     */
    public static boolean is960Product() {
        Object boardId =
                getSystemProperty("ro.hardware", "", String.class);
        // Exact match on the board id, unlike the prefix match in is970Product.
        return (boardId instanceof String) ? "hi3660".equals(boardId) : false;
    }

    /**
     * According to hardware property, determine whether this is a 970 product
     *
     * @return true if 970 product
     */
    public static boolean is970Product() {
        Object boardId =
                getSystemProperty("ro.hardware", "", String.class);
        // Prefix match: any board id that starts with "Honor970" counts.
        return (boardId instanceof String)
                ? ((String) boardId).startsWith("Honor970") : false;
    }

    /**
     * According to property, determine whether the AI movie is enabled
     *
     * @return true if enabled
     */
    public static boolean isAiMovieEnabled() {
        Object result = getSystemProperty("msc.camera.aimovie_enable", 0, Integer.class);
        return (result instanceof Integer) && (int) result > 0;
    }

    /**
     * If the super camera is supported
     * @return the super camera is supported
     */
    public static boolean isSupportedSuperCamera(SilentCameraCharacteristics characteristics) {
        if (characteristics == null) {
            return false;
        }
        Byte hwSuperZoomSupported =
            characteristics.get(CharacteristicKeys2.COS_SUPPRRT);
        // Only a characteristic value of exactly 1 counts as supported.
        return hwSuperZoomSupported != null && hwSuperZoomSupported.intValue() == 1;
    }

    /**
     * According to normal property, determine whether the screen brightness
     * is supported
     *
     * @return the screen brightness range
     */
    public static Range<Integer> getScreenBrightnessRange() {
        Range<Integer> range = null;
        Object brightRange =
            getSystemProperty("msc.camera.brightness_range", "", String.class);
        if (!(brightRange instanceof String)) {
            return range;
        }
        String strRange = (String) brightRange;
        // The expected form is "lower,upper". Because of the split limit of 2, any further commas
        // stay in the second token, which then fails to parse and leaves the result null. A value
        // with no comma, empty or not, also gives null.
        String[] values =  strRange.split(",", RANGE_DEFAULT_LENGTH);
        if (values.length == RANGE_DEFAULT_LENGTH) {
            try {
                int lower = Util.convertIntegerToInt(Integer.valueOf(values[0]));
                int upper = Util.convertIntegerToInt(Integer.valueOf(values[1]));
                range = new Range<>(lower, upper);
            } catch (NumberFormatException e) {
                Logger.e(TAG, "Error translating brightness_range: " + strRange
                                      + System.lineSeparator() + e.getMessage());
            }
        }
        return range;
    }

    /**
     * Whether to play capture sound in recording.
     *
     * @return true if capture sound is played in recording
     */
    public static boolean isPlayCaptureSoundInRecording() {
        Object captureSound =
            getSystemProperty("msc.config.capture_sound", false, Boolean.class);
        return (captureSound instanceof Boolean) && (boolean) captureSound;
    }

    /**
     * Whether network location is used.
     *
     * @return true if network location is used
     */
    public static boolean isNetworkLocation() {
        Object networkLocation =
            getSystemProperty(
                "msc.camera.networklocation", true, Boolean.class);
        return !(networkLocation instanceof Boolean) || (boolean) networkLocation;
    }

    /**
     * Check camera video limit duration.
     *
     * @return the 4K video limit duration in seconds, 0 if not limited
     */
    public static int getVideo4kLimitDuration() {
        // When the limit is removed, 0 (no limit) is returned before the property is read.
        if (CameraUtil.isRemoveVideo4kLimitedDuration()) {
            return 0;
        }
        Object result =
            getSystemProperty(
                "msc.camera.4k_video_limit_duration", VIDEO_4K_DEFAULT_LIMIT_DURATION,
                Integer.class);
        // The property is in minutes and the result is in seconds. Example: the default 10 gives
        // 600.
        return (result instanceof Integer) ? ((int) result * 60) : (VIDEO_4K_DEFAULT_LIMIT_DURATION * 60);
    }

    /**
     *  get the high resolution super ISO product open
     */
    public static boolean isHighResSuperIsoProduct() {
        Object result =
            getSystemProperty("msc.camera.highres_superiso_enable", 0, Integer.class);
        // Only exactly 1 enables. Other positive values do not.
        return (result instanceof Integer) && ((int) result == 1);
    }

    /**
     * get  default provideo resolution  by Cust
     */
    public static String getDefaultBackVideoResolutionValue() {
        Object result = getSystemProperty(
            "msc.camera.back_video_default_value", "AUTO", String.class);
        return (result instanceof String) ? (String) result : ("AUTO");
    }

    /**
     * get  recommend provideo resolution  by Cust
     */
    public static String getBackRecommendVideoResolutionValue() {
        Object result = getSystemProperty(
            "msc.camera.back_video_recommend_value", "AUTO", String.class);
        return (result instanceof String) ? (String) result : ("AUTO");
    }

    /**
     * get  front default provideo resolution  by Cust
     */
    public static String getDefaultFrontVideoResolutionValue() {
        Object result = getSystemProperty(
            "msc.camera.front_video_default_value", "AUTO", String.class);
        return (result instanceof String) ? (String) result : ("AUTO");
    }

    /**
     * According to property to determine whether the back sensor hdr default is open
     *
     */
    public static String getBackSensorHdrDefaultValue() {
        Object result =
            getSystemProperty("ro.camera.back_sensor_hdr_default", "off", String.class);
        return (result instanceof String) ? (String) result : "off";
    }

    /**
     * Check support picture size in wide aperture mode.
     *
     * @return Picture size.
     */
    public static String getSupportedPicSizeInWideApertureMode() {
        Object result = getSystemProperty("msc.camera.aperture.picsize", "", String.class);
        return (result instanceof String)
            ? (String) result : "";
    }

    /**
     * Get camera preview size.
     *
     * @return Preview size
     */
    static String getBackPanoramaPreviewSize() {
        Object result = getSystemProperty(
            "msc.camera.BackPanoPreSize", "", String.class);
        return (result instanceof String) ? (String) result : "";
    }

    /**
     * According to property, determine whether to limit the back video
     * snapshot size to the video size.
     *
     * @return true if the snapshot size is limited to the video size or
     *         false if not
     */
    public static boolean isBackVideoSnapshotSizeLimitToVideoSize() {
        Object endOfVideoSnapshot =
            getSystemProperty("msc.camera.BackSnapShotLimit", false, Boolean.class);
        return (endOfVideoSnapshot instanceof Boolean) && (boolean) endOfVideoSnapshot;
    }

    /**
     * Whether the max zoom dot is limited in beauty mode.
     *
     * @return true if limited.
     */
    public static boolean isBeautyModeMaxZoomDotLimit() {
        Object maxZoomDotLimit =
            getSystemProperty("msc.camera.beauty_max_3x_zoom_dot", false, Boolean.class);
        return (maxZoomDotLimit instanceof Boolean) && (boolean) maxZoomDotLimit;
    }

    /**
     * The long time light painting capture picture size.
     *
     * @return The long time light painting image size.
     */
    public static String getLightPaintingCaptureSize() {
        Object lightPaintingCaptureSize =
            getSystemProperty("msc.camera.LightPaintCapSize", "", String.class);
        return (lightPaintingCaptureSize instanceof String) ? (String) lightPaintingCaptureSize : "";
    }

    /**
     * The super night capture picture size.
     *
     * @return The super night image size.
     */
    public static String getSuperNightCaptureSize() {
        Object superNightCaptureSize =
                getSystemProperty("msc.camera.SuperNightCapSize", "", String.class);
        return (superNightCaptureSize instanceof String) ? (String) superNightCaptureSize : "";
    }

    /**
     * Check front video snapshot size special limit.
     *
     * @return true if the snapshot size can only follow video size
     */
    public static boolean isFrontVideoSnapshotSizeLimitToVideoSize() {
        Object limit =
            getSystemProperty("msc.camera.fvsnapsizelimit", true, Boolean.class);
        return !(limit instanceof Boolean) || (boolean) limit;
    }

    /**
     * According to property to determine whether to scan face direction for camera.
     *
     * @return true if support
     *         False if not support
     */
    public static boolean isAoFaceDirectionEnabled() {
        Object faceDirectionValue =
                getSystemProperty("msc.camera.swing_facedirection_enable", false, Boolean.class);
        return (faceDirectionValue instanceof Boolean) ? (boolean) faceDirectionValue : false;
    }

    /**
     * According to property, determine whether the front panorama is supported
     *
     * @return true if the front panorama is supported
     *         False if the front panorama is not supported
     */
    public static boolean isFrontPanoramaSupported() {
        Object result =
            getSystemProperty("msc.camera.front_panorama_enable", false,
                Boolean.class);
        return (result instanceof Boolean) && (boolean) result;
    }

    /**
     * Check whether the AI switch is on for the camera.
     *
     * @param cameraId the camera id
     *
     * @return true, if the AI switch is on
     */
    public static boolean isAiSwitchOn(int cameraId) {
        // The back camera id uses its own key. Every other camera id shares the front key.
        String keyAiSwitch = (cameraId == ConstantValue.CAMERA_BACK_ID) ? "key_ai_switch_back" :
                "key_ai_switch_front";
        // Null here means nothing is stored. That case falls through to the per-camera defaults
        // below.
        String aiSwitch = PreferencesUtil.readString("persist_forever", keyAiSwitch, null);
        boolean isBackSmartCapSupported =
                CameraUtil.isSmartCaptureSupported(CameraUtil.getBackCameraCharacteristics())
                && isSmartCaptureEnabled();
        boolean isFrontSmartCapSupported =
                CameraUtil.isSmartCaptureSupported(CameraUtil.getFrontCameraCharacteristics())
                && isFrontSmartCaptureEnabled();
        // A stored switch value wins over any default. The defaults below apply only when nothing
        // is stored.
        if (cameraId == ConstantValue.CAMERA_BACK_ID && isBackSmartCapSupported) {
            if (aiSwitch != null) {
                return "on".equals(aiSwitch);
            }
            // With a null app context the master AI default is null, which reads as off.
            return "on".equals(getMasterAiDefaultValue(AppUtil.getContext()));
        } else if (cameraId != ConstantValue.CAMERA_BACK_ID && isFrontSmartCapSupported) {
            if (aiSwitch != null) {
                return "on".equals(aiSwitch);
            }
            String isEnabled = PreferencesUtil.readString(
                    "persist_forever",
                    "com.hihonor.camera2.mode.smartcapturephoto.SmartCapturePhotoMode_Enable",
                    CustomConfigurationUtil.getFrontSmartCaptureDefaultValue());
            // Only an explicit "off" disables. Any other stored or default value counts as on.
            return !"off".equals(isEnabled);
        }
        return false;
    }

    /**
     * Returns the default value of front touch snapshot.
     *
     * @return the default value, empty if not configured
     */
    public static String getFrontTouchSnapshotEnabledDefault() {
        Object value =
            getSystemProperty("msc.camera.front_touch_shot", "", String.class);
        return (value instanceof String) ? (String) value : "";
    }

    /**
     * According to property, determine whether to Realfull ready.
     *
     * @return true if support Realfull
     *         False if not support Realfull
     */
    public static boolean isRealfullEnabled() {
        Object result = getSystemProperty("msc.camera.realfull_enable", 0, Integer.class);
        return (result instanceof Integer) && ((int) result > 0);
    }

    /**
     * According to property, return masterai default value.
     *
     * @param context Context
     *
     * @return Value of masterai default
     */
    public static String getMasterAiDefaultValue(Context context) {
        if (context == null) {
            Logger.w(TAG, "getMasterAiDefaultValue context == null");
            return null;
        }
        // Arch-1 algorithms default to "off", others to "on". A non-String read falls back to
        // "on", not to the computed default.
        String defaultValue = Util.isAlgoArch1() ? "off" : "on";
        Object masterAiDefaultValue = getSystemProperty("ro.camera.master_ai_default",
                defaultValue, String.class);
        return (masterAiDefaultValue instanceof String) ? (String) masterAiDefaultValue : "on";
    }

    /**
     * According to property, determine the time of live photo shooting.
     *
     * @return time of live photo shooting
     */
    public static int getLivePhotoTimeout() {
        Object value = CustomConfigurationUtil.getSystemProperty("msc.camera.live_timeout", 0, Integer.class);
        return (value instanceof Integer) ? (int) value : 0;
    }

    /**
     * DIY do blur preview before open the camera.
     *
     * @return True need to do blur preview before open the camera.
     */
    public static boolean isDoBlurPreviewBeforeOpenCamera() {
        Object result =
            getSystemProperty("msc.camera.blurPreviewBeforeOpenCamera", true, Boolean.class);
        return (result instanceof Boolean) ? (boolean) result : true;
    }

    /**
     * Whether the floating button is shown by default.
     *
     * @return true if shown by default, or false
     */
    public static boolean isFloatingButtonShownDefault() {
        Object result =
            getSystemProperty("msc.camera.floating_button", false, Boolean.class);
        return (result instanceof Boolean) && (boolean) result;
    }

    /**
     * According to property, determine the maximum recreate camera times.
     *
     * @return maximum recreate camera times
     */
    public static int getMaxRecreateTime(int defaultTimes) {
        // The caller's default serves both as the property default and as the fallback.
        Object maxRecreateTimes =
            getSystemProperty("msc.camera.maxRecreateTimes", defaultTimes, Integer.class);
        return (maxRecreateTimes instanceof Integer) ? (int) maxRecreateTimes : defaultTimes;
    }

    /**
     * Check if foldable.
     *
     * @return Whether the product is foldable.
     */
    public static boolean isFoldDispProduct() {
        return HwFoldScreenManagerEx.isFoldable();
    }

    /**
     * Check if inward fold.
     *
     * @return Whether inward fold of all types.
     */
    public static boolean isInwardFoldProduct() {
        return isInwardFoldProductH() || isInwardFoldProductV();
    }

    public static boolean isInwardFoldProductVWithRearSelfieOn() {
        return isInwardFoldProductV()
                && RearCamSelfieManager.getInstance().isRearSelfieAvailable();
    }

    public static boolean isInwardFoldProductV() {
        try {
            // The method is looked up by reflection. Any lookup or invoke failure, or a
            // non-Boolean result, reads as not vertical.
            Class<?> serviceManager = Class.forName("com.hihonor.android.fsm.HwFoldScreenManagerEx");
            Method getMethod = serviceManager.getMethod("isVerticalInwardFoldDevice");
            Object obj = getMethod.invoke(null);
            return obj instanceof Boolean ? (boolean) (Boolean) obj : false;
        } catch (ClassNotFoundException exception) {
            Logger.e(TAG, "isVerticalInwardFoldDevice, no Class");
        } catch (NoSuchMethodException exception) {
            Logger.e(TAG, "isVerticalInwardFoldDevice, no Method");
        } catch (IllegalAccessException exception) {
            Logger.e(TAG, "isVerticalInwardFoldDevice, error IllegalAccess");
        } catch (InvocationTargetException exception) {
            Logger.e(TAG, "isVerticalInwardFoldDevice, error InvocationTarget");
        }
        return false;
    }

    public static boolean isInwardFoldProductH() {
        // Vertical devices are excluded, so H and V never both hold, and isInwardFoldProduct is
        // their union.
        return HwFoldScreenManagerEx.isInwardFoldDevice() && !isInwardFoldProductV();
    }

    /**
     * Check if outward fold.
     *
     * @return Whether outward fold of all types.
     */
    public static boolean isOutwardFoldProduct() {
        // Outward means foldable but neither horizontal nor vertical inward.
        return isFoldDispProduct() && !isInwardFoldProduct();
    }

    /**
     * Check if horizontal inward fold in full display.
     *
     * @return Whether horizontal inward fold in full display.
     */
    public static boolean isInwardFoldProductWithFullDisp() {
        return isInwardFoldProductH() && AppUtil.getDisplayMode()
                == 1;
    }

    /**
     * Check if outward fold in full display.
     *
     * @return Whether outward fold in full display.
     */
    public static boolean isOutwardFoldProductWithFullDisp() {
        return isOutwardFoldProduct() && AppUtil.getDisplayMode()
                == 1;
    }

    /**
     * Check if outward fold in main display.
     *
     * @return Whether outward fold in main display.
     */
    public static boolean isOutwardFoldProductWithMainDisp() {
        return isOutwardFoldProduct() && AppUtil.getDisplayMode()
                == 2;
    }

    /**
     * Check if Foldmode full.
     *
     * @return Whether foldMode is full of all types.
     */
    public static boolean isFoldProdWithFullDisp() {
        return isFoldDispProduct() && AppUtil.getDisplayMode()
                == 1;
    }

    /**
     * Check if Folded products are rectangular and in fullscreen mode.
     *
     * @return Whether Folded products are rectangular and in fullscreen mode.
     */
    public static boolean isFoldProdRectFullDisp() {
        return isInwardFoldProductV() && AppUtil.getDisplayMode()
                == 1;
    }

    public static boolean isFoldProdSquare() {
        // Foldable and not vertical inward. This covers horizontal inward and outward folds.
        return isFoldDispProduct() && !isInwardFoldProductV();
    }

    public static boolean isFoldProdSquareFullDisp() {
        return isFoldDispProduct() && AppUtil.getDisplayMode() == 1 && !isInwardFoldProductV();
    }

    /**
     * Check if Foldmode mainscreen.
     *
     * @return Whether foldMode is mainscreen of all types.
     */
    public static boolean isFoldProductWithMainDisp() {
        return isFoldDispProduct() && AppUtil.getDisplayMode()
                == 2;
    }

    /**
     * Check if Foldmode is collaboration.
     *
     */
    public static boolean isFoldProductWithCollaborate() {
        return isFoldDispProduct() && FoldCollaborationManager.isEnteredCollaborationMode();
    }

    public static boolean isSupportCollaboration() {
        // True when any one of three holds: horizontal inward in display mode 1 outside the
        // full-stents style, outward in display mode 2, or vertical inward in display mode 1.
        return (isInwardFoldProductWithFullDisp() &&
                UiDataModel.getInstance().getCurrentUiStyle() != UiStyle.TAH_FULL_STENTS) ||
                isOutwardFoldProductWithMainDisp() ||
                (isInwardFoldProductV() &&
                AppUtil.getDisplayMode() == 1);
    }

    public static boolean isSupportRotation() {
        Object result =
                getSystemProperty("msc.camera.rotateable", true, Boolean.class);
        return !(result instanceof Boolean) || (boolean) result;
    }

    /**
     * Check if Foldmode is SecondScreen.
     *
     * @return Whether foldMode is SecondScreen of all types.
     */
    public static boolean isFoldProductWithSecondDisp() {
        return isOutwardFoldProduct() && AppUtil.getDisplayMode()
                == 3;
    }

    /**
     * Check if fold products and stent state supported.
     *
     * @return Whether fold products and stent state supported.
     */
    public static boolean isStentStateSupported() {
        return isFoldDispProduct() && isStentStateSupportedByProperty();
    }

    /**
     * @return Determines wether the product needs to display a dynamic figure on back surface camera
     */
    public static boolean isShowIntelligentButton() {
        // IS_NEED_SHOW_INTELLIGENTBUTTON is false, so this always returns false.
        return isFoldDispProduct() && IS_NEED_SHOW_INTELLIGENTBUTTON;
    }

    /**
     * Whether stent state is supported by property.
     */
    private static boolean isStentStateSupportedByProperty() {
        Object result = getSystemProperty(
                "msc.camera.stents_state", FOLD_PRODUCT_STENT_STATE_SUPPORTED, Integer.class);
        // Only an explicit 0 disables. When unset it defaults to 1, and a non-Integer result
        // counts as supported.
        return !(result instanceof Integer)
                || (int) result != FOLD_PRODUCT_STENT_STATE_UNSUPPORTED;
    }

    /**
     * According to camera characteristics to determine whether the sensor does not
     * support raw and 60fps in tele
     *
     * @return true if not supported
     *         False otherwise
     */
    public static boolean isSensorNotSupportRawAnd60fpsInTele() {
        SilentCameraCharacteristics characteristics = CameraUtil.getBackCameraCharacteristics();
        if (characteristics == null) {
            return false;
        }
        Byte hwProfessionalRawCaptureMode = characteristics
            .get(CharacteristicKeys2.PROFESS_RAW_TOPVIEW_SUPPORT);
        Logger.logD(TAG, "Is hwProfessionalRawCaptureMode support: "
            + hwProfessionalRawCaptureMode);
        // Only a value of exactly 1 returns true. A missing value or missing back characteristics
        // returns false.
        return hwProfessionalRawCaptureMode !=null && hwProfessionalRawCaptureMode == 1;
    }

    /**
     * Check if time lapse shooting mode is disabled.
     *
     */
    public static boolean isDisableTimeLapse(SilentCameraCharacteristics characteristics) {
        if (characteristics == null) {
            return false;
        }
        Byte hwTimeLapseConfig =
            characteristics.get(CharacteristicKeys2.TIME_LAPSE_CONFIG_SUPPORT);
        // Only a value of exactly 1 disables time lapse. Missing characteristics leave it enabled.
        return hwTimeLapseConfig !=null && hwTimeLapseConfig == 1;
    }

    /**
     * According to camera characteristics to determine whether auto fps is not supported.
     *
     * @return true if auto fps is not supported
     *         false otherwise
     */
    public static boolean isAutoFpsNotSupport() {
        SilentCameraCharacteristics characteristics = CameraUtil.getBackCameraCharacteristics();
        if (characteristics == null) {
            return false;
        }
        Byte hwAutoFps =
            characteristics.get(CharacteristicKeys2.HW_SENSOR_AUTO_FPS_SUPPORT);
        Logger.logD(TAG, "Is auto fps not support: " + hwAutoFps);
        // Only a value of exactly 1 returns true, meaning auto fps is not supported.
        return hwAutoFps != null && hwAutoFps == 1;
    }

    /**
     * According to property, determine whether the artist filter is reduced
     *
     * @return true if the artist filter is reduced
     *         False if not
     */
    public static boolean isReduceArtistfilterByDsl() {
        Object result =
            getSystemProperty("msc.camera.dsl.artistfilter", 1, Integer.class);
        // The default 1 and a non-Integer result both return true. Only an Integer other than 1
        // returns false.
        return !(result instanceof Integer) || (int) result == 1;
    }

    /**
     * According to property, determine whether the portrait 3dpano is removed
     *
     * @return true if the portrait 3dpano is removed
     *         False if the portrait 3dpano is not removed
     */
    public static boolean isRemovePanorama3d() {
        Object result =
            getSystemProperty("msc.camera.dsl.panorama3d", 1, Integer.class);
        // The same rule as isReduceArtistfilterByDsl: only an Integer other than 1 keeps the 3D
        // panorama.
        return !(result instanceof Integer) || (int) result == 1;
    }

    /**
     * Judge if it is Qualcomm chip platform.
     *
     * @return true, if Qualcomm platform
     */
    public static boolean isQualcommPlatform() {
        return CameraModeUtil.isQualcommPlatform();
    }

    /**
     * Judge if rememberColdStart mode is supported.
     *
     * @return true, if rememberColdStart mode is supported
     */
    public static boolean isRememberColdStartmode() {
        Object result = getSystemProperty(REMEMBER_COLD_STARTMODE_ENABLE, true, Boolean.class);
        return !(result instanceof Boolean) || (boolean) result;
    }

    /**
     * is not Optimize Vibrate.
     *
     * @return true, if Optimize Vibrate
     */
    static boolean isNeedOptimizeVibrate() {
        Object result = getSystemProperty("msc.camera.vibrator_optimize_enable", false, Boolean.class);
        return (result instanceof Boolean) ? ((boolean) result) : false;
    }

    /**
     * Judge if no net function version.
     *
     * @return true, if no net function version
     */
    public static boolean isNetFunction() {
        Object result =
            getSystemProperty("ro.hwcfg.nonetfunc", false, Boolean.class);
        return (result instanceof Boolean) ? (boolean) result : false;
    }

    /**
     * Get the LCD Light Enhance AE level in circle mode.
     *
     * @return The LCD Light Enhance level in Circle Mode.
     */
    public static int getLcdLightEnhanceCircleModeAeLevel() {
        Object result =
            getSystemProperty("msc.camera.lcdlight_enhance_circle_mode_ae_level", LCD_LIGHT_CIRCLE_AE_LEVEL, Integer.class);
        return (result instanceof Integer) ? (int) result : LCD_LIGHT_CIRCLE_AE_LEVEL;
    }

    /**
     * Get the LCD Light Enhance AE level in full screen mode.
     *
     * @return The LCD Light Enhance level in Full Screen Mode.
     */
    public static int getLcdLightEnhanceFullModeAeLevel() {
        Object result =
            getSystemProperty("msc.camera.lcdlight_enhance_full_mode_ae_level", LCD_LIGHT_FULL_AE_LEVEL, Integer.class);
        return (result instanceof Integer) ? (int) result : LCD_LIGHT_FULL_AE_LEVEL;
    }

    /**
     * Get the LCD Light Compensate brightness level
     *
     * @return The LCD Compensate brightness value.
     */
    public static int getLcdCompensateBrightValue() {
        Object result =
            getSystemProperty("msc.camera.lcd_compensate_bright", LCD_SCREEN_BRIGHT_VALUE, Integer.class);
        return (result instanceof Integer) ? (int) result : LCD_SCREEN_BRIGHT_VALUE;
    }

    /**
     * Whether UI control disappearance time is extended.
     *
     * @return true if extended
     */
    public static boolean getExtendUiControlDisappearanceTime() {
        Object result =
            getSystemProperty("msc.camera.extend_uicontrol_disappearance_time", false, Boolean.class);
        return (result instanceof Boolean) ? (boolean) result : false;
    }

    /**
     * Get the IMAX default value.
     *
     * @return the IMAX default value
     */
    public static String getIMAXDefaultValue(Context context) {
        // A null context returns null even though the value does not depend on the context.
        if (context == null) {
            Logger.w(TAG, "getIMAXDefaultValue context == null");
            return null;
        }
        Object result =
            getSystemProperty("ro.camera.imax_default", "on", String.class);
        return (result instanceof String) ? (String) result : "on";
    }

    /**
     * Get the SD card format.
     *
     * @return the SD card format
     */
    public static String getSdcardFormat() {
        // Read with forceReget, so every call sees the current property value instead of the
        // cached one.
        Object result =
            getSystemProperty("vold.sdcard_format", NONE_SDCARD_TYPE, String.class, true);
        if (!(result instanceof String)) {
            return NONE_SDCARD_TYPE;
        }
        String format = (String) result;
        // "none" is resolved by probing the volume max file size. Exactly 0 gives ntfs. Anything
        // else gives fat, including the -1 that getSdFileMaxSize returns on failure.
        if (NONE_SDCARD_TYPE.equals(format)) {
            if (getSdFileMaxSize(AppUtil.getContext()) == 0) {
                return NTFS;
            }
            format = FAT;
        }
        return format;
    }

    /**
     * get SD file max size.
     *
     * @param context Context
     */
    private static long getSdFileMaxSize(Context context) {
        if (context == null) {
            // UNKNOW_TYPE (-1) marks a size that could not be read. Every early exit and every
            // caught reflection failure returns it.
            return UNKNOW_TYPE;
        }
        String lperClassName = "android.os.storage.StorageManager";
        String mVolumeClassName = "android.os.storage.StorageVolume";
        Object service = context
            .getSystemService(Context.STORAGE_SERVICE);
        if (!(service instanceof StorageManager)) {
            return UNKNOW_TYPE;
        }
        long maxFilSize = 0L;
        StorageManager stMgr = (StorageManager) service;
        try {
            Class<?> lper = Class.forName(lperClassName);
            Method mthMethod = lper.getMethod("getVolumeList");
            Object volumes = mthMethod
                .invoke(stMgr);
            Object[] volumeList = null;
            // A result that is not an array leaves volumeList null, and the method then returns
            // UNKNOW_TYPE after the class lookups.
            if (volumes instanceof Object[]) {
                volumeList = (Object[]) volumes;
            }

            Class<?> volumeClass = Class.forName(mVolumeClassName);
            Method method =
                volumeClass.getMethod("getMaxFileSize");
            if (volumeList != null) {
                // Each iteration overwrites maxFilSize, so only the last volume's value is
                // returned. An empty volume list leaves 0L, which getSdcardFormat reports as ntfs.
                for (Object volume : volumeList) {
                    maxFilSize = (long) method
                        .invoke(volume);
                }
                return maxFilSize;
            } else {
                return UNKNOW_TYPE;
            }

        } catch (InvocationTargetException ex) {
          Logger.d(TAG,  "InvocationTargetException ex"
                        + ex.getLocalizedMessage());

        } catch (NoSuchMethodException ex) {
             Logger.d(TAG,  "NoSuchMethodException ex"
                        + ex.getLocalizedMessage());

        } catch (IllegalAccessException ex) {
                Logger.d(TAG, "IllegalAccessException ex"
                        + ex.getLocalizedMessage());

        } catch (ClassNotFoundException ex) {
             Logger.d(TAG, "ClassNotFoundException ex"
                        + ex.getLocalizedMessage());

        }
        return UNKNOW_TYPE;
    }

    /**
     * According to guard thermal node to determine whether to switch from dual to single
     * at low temperature
     * @return true, if the guard thermal level is 3 or 4
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("DMI_HARDCODED_ABSOLUTE_FILENAME")
    public static boolean isLowTempDual2Single() {
        // Reads at most BUFFER_DEFAULT_SIZE bytes from the thermal node. A missing or empty read
        // returns false.
        byte []data = FileUtil.readBytes(
            "/sys/bus/platform/drivers/honor,camcfgdev/guard_thermal", BUFFER_DEFAULT_SIZE);

        if (data == null || data.length <= 0) {
            return false;
        }

        try {
            String value = new String(data, "UTF-8");
            // The level is the number between the first '[' and the first ']'. Example: text
            // containing "[3]" yields 3 and returns true, and "[2]" returns false.
            int left = value.indexOf("[");
            int right = value.indexOf("]");

            // Returns false when ']' is missing (right is -1) or the brackets are empty, as in
            // "[]". Text that is not a plain integer, including surrounding spaces, fails parseInt
            // below and also returns false.
            if (right - left <= 1) {
                return false;
            }

            String isLowtemp =
                value.substring(left + 1, right);
            int result = Integer.parseInt(isLowtemp);
            return (result == GUARD_THERMAL_VALUE3) || (result == GUARD_THERMAL_VALUE4);
        } catch (UnsupportedEncodingException e) {
            Logger.e(TAG, "isLowTempDual2Single "
                + "UnsupportedEncodingException : " + e.getMessage());
        } catch (NumberFormatException e) {
            Logger.e(TAG, "int parse exception: "
                + e.getLocalizedMessage());
        }
        return false;
    }

    /**
     * If hall prop support.
     *
     * @return slide configurations
     */
    public static boolean isSupportSlide() {
        int slide = 1;
        Object result = getSystemProperty("msc.config.hall_prop", 0, Integer.class);
        // Only bit 0 matters. Example: 3 gives true and 2 gives false.
        return (result instanceof Integer) && (((int) result & slide) != 0);
    }


    /**
     * Get the slide change mode delay time.
     *
     * @return int slide mode delay time
     */
    public static int getSlideChangeModeDelayTime() {
        Object result =
            getSystemProperty("ro.camera.slide_delay", 0, Integer.class);
        return (result instanceof Integer) ? (int) result : 0;
    }

    /**
     * Get LowBatteryLevel
     * @return LowBatteryLevel
     */
    public static int getLowBatteryLevel() {
        // The value is underscore-separated, with the level first. Example: the default "2_0_30"
        // gives 2.
        String lowBatteryInfo = (String) getSystemProperty("msc.low_battery.power_off_control",
                LOW_BATTERY_INFO_DEFAULT, String.class);
        try {
            String[] array = lowBatteryInfo.split("_");
            // Only the first field is parsed. If it is not numeric, the error is logged and the
            // method falls back to 2, the same as the default's first field.
            return Integer.parseInt(array[0]);
        } catch (NumberFormatException e) {
            Logger.e(TAG, "Parse exception: " + CameraUtil.getExceptionMessage(e));
        }
        return 2;
    }

    /**
     * Get the camera thermal escape level.
     * @return camera escape level
     */
    public static int getCameraEscValue() {
        // Read directly on every call and not cached. A non-String result falls back to the
        // default "0".
        Object result = new ReflectMethod(properties, "get",
            String.class, String.class).invokeS(
            "sys.thermal.camera_esc_level", DEFAULT_THERMAL_VALUE);
        if (result instanceof String) {
            return SecurityUtil.parseInt((String) result);
        }
        return SecurityUtil.parseInt(DEFAULT_THERMAL_VALUE);
    }

    /**
     * get  default mode for start back camera
     */
    public static String getDefaultModeForBackCamera() {
        Object result = getSystemProperty("msc.camera.default_back_mode", null, String.class);
        return (result instanceof String) ? (String) result : null;
    }

    /**
     * get  default photo resolution for back camera
     */
    public static String getBackDefaultPhotoResolutionIndex(Context context) {
        if (context == null) {
            Logger.w(TAG, "getBackDefaultPhotoResolutionIndex context == null");
            return null;
        }
        return Settings.System.getString(context.getContentResolver(), "photo_backsize_cust");
    }

    /**
     * get  default photo resolution for front camera
     */
    public static String getFrontDefaultPhotoResolutionIndex(Context context) {
        if (context == null) {
            Logger.w(TAG, "getFrontDefaultPhotoResolutionIndex context == null");
            return null;
        }
        return Settings.System.getString(context.getContentResolver(), "photo_frontsize_cust");
    }

    /**
     * get  default photo mode for front camera
     */
    static String getDefaultPhotoModeForFrontCamera(Context context) {
        if (context == null) {
            Logger.w(TAG, "getDefaultPhotoModeForFrontCamera context == null");
            return null;
        }
        return Settings.System.getString(context.getContentResolver(), "hn_front_cam_photomode");
    }

    /**
     * get  default video mode for front camera
     */
    public static String getDefaultVideoModeForFrontCamera(Context context) {
        if (context == null) {
            Logger.w(TAG, "getDefaultVideoModeForFrontCamera context == null");
            return null;
        }
        return Settings.System.getString(context.getContentResolver(), "hn_front_cam_videomode");
    }

    /**
     * Get HwCam.isUnderWaterMode
     */
    public static boolean isUnderWaterSupported() {
        Object result =
                getSystemProperty("msc.camera.underwater_enable", false, Boolean.class);
        return (result instanceof Boolean) ? (boolean) result : false;
    }

    public static boolean isBlueToothUnderWaterSupported() {
        Object result =
                getSystemProperty("msc.camera.bluetooth_underwater_enable", 0, Integer.class);
        // Only positive values enable.
        return (result instanceof Integer) && ((int) result > 0);
    }

    /**
     * Get HwCam.isLivephoto
     */
    static boolean isLivePhotoSupported() {
        Object result =
                getSystemProperty("msc.camera.livephoto_enable", true, Boolean.class);
        return (result instanceof Boolean) ? (boolean) result : true;
    }

    /**
     * get rate count as string type
     * @return the ratio count config
     */
    public static String getRatioCount() {
        String value = "1,1,1";
        Object result = getSystemProperty("ro.camera.cos_ratio_count", value, String.class);
        // A comma-separated ratio count string, with "1,1,1" used when the property is unset.
        return (result instanceof String) ? (String) result : value;
    }

    /**
     * Get taboo icons configuation, 0 means show, 1 means do not show
     *
     * @param context the taboo icons context.
     * @return the value which configurate the icon.
     */
    public static int getTabooIconsConfig(Context context) {
        if (context == null) {
            Logger.w(TAG, "isTabooIconFlag context == null");
            return 0;
        }
        // tabooConfig is cached after the first successful parse and is never reset. A missing
        // setting or unparsable text returns 0 without caching it, so the setting is read again on
        // the next call.
        if (tabooConfig == -1) {
            String isTabooIconFlag =
                Settings.System.getString(context.getContentResolver(), "hn_camera2_tabooicon_forbidden");
            if (isTabooIconFlag == null) {
                return 0;
            }
            try {
                tabooConfig = Integer.parseInt(isTabooIconFlag);
            } catch (NumberFormatException e) {
                Logger.e(TAG, " int parse exception " + e);
                return 0;
            }
        }
        return tabooConfig;
    }

    /**
     * The supported resolution and fps config of dual video.
     * The default value is empty.
     */
    public static String getSupportedResAndFpsDual() {
        Object value = getSystemProperty(
                "msc.camera.dual.video_capbility_switch", "", String.class);
        return (value instanceof String) ? (String) value : "";
    }

    /**
     * Get if has ArModeRankCustom
     *
     * @return the ArModeRankCustom or not
     */
    public static boolean getArModeRankCustom() {
        Object result = getSystemProperty(
                "ro.config.armode_rank_custom", 0, Integer.class);
        // Only a positive value enables the custom rank.
        return (result instanceof Integer) ? (int) result > 0 : false;
    }

    /**
     * Get if has dxo support
     * @return the dxo support or not
     */
    public static boolean isSupportDxo() {
        Object result = getSystemProperty(
                "ro.config.aperture_zoom_custom", 0, Integer.class);
        int zoom_custom = (result instanceof Integer) ? (int) result : 0;
        Object prod_result =
                getSystemProperty("ro.config.aperture_zoom_prod_custom", 0, Integer.class);
        int prod_zoom_custom = (prod_result instanceof Integer) ? (int) prod_result : 0;
        // Either property being positive is enough. This matches the two branches of
        // getDxoZoomDefaultValue.
        return zoom_custom > 0 || prod_zoom_custom > 0;
    }

    public static float getDxoZoomDefaultValue() {
        float value = 1.0f;
        Object prodZoomCustom = getSystemProperty("ro.config.aperture_zoom_prod_custom", 0, Integer.class);
        Object zoomCustom = getSystemProperty("ro.config.aperture_zoom_custom", 0, Integer.class);
        int pzc = (prodZoomCustom instanceof Integer) ? (int) prodZoomCustom : 0;
        int zc = (zoomCustom instanceof Integer) ? (int) zoomCustom : 0;
        // The product-level property wins. When both properties are positive the value is 1.5, not
        // 2.0. When neither is positive it stays 1.0.
        if (pzc > 0) {
            value = DXO_ZOOM_PROD_CUSTOM_VALUE;
        } else if (zc > 0) {
            value = DXO_ZOOM_CUSTOM_VALUE;
        }
        return value;
    }

    /**
     * According to property, determine whether the Ai is supported
     *
     * @return true if the Ai is supported
     *         False if the Ai is not supported
     */
    public static boolean isAiAvailable(Context context, SilentCameraCharacteristics characteristics) {
        if (context == null || characteristics == null) {
            return false;
        }

        Byte aiSupportFlag = characteristics.get(CharacteristicKeys2.HW_SMART_CAPTURE_SUPPORTED);
        if (aiSupportFlag == null) {
            return false;
        }
        // Flag values 1 and 2 both count as supported here. isAi2Support accepts only 2.
        boolean isSmartCapSupported = aiSupportFlag.byteValue() == 1
                || aiSupportFlag.byteValue() == 2;
        boolean isSmartCapOn = CameraUtil.isFrontCamera(characteristics)
                ? isFrontSmartCaptureEnabled() : isSmartCaptureEnabled();
        // context must be an Activity. Any other Context throws ClassCastException here.
        Activity activity = (Activity) context;
        // isShowInMain is true when either of the two bits in 0x30 is set in the entry type.
        boolean isShowInMain = (ActivityUtil.getCameraEntryType(activity) & 0x30) != 0;
        boolean isSwitchOn = isAiSwitchOn(CameraUtil.getCameraId(characteristics));
        return isSmartCapOn && isSmartCapSupported && isShowInMain && isSwitchOn;
    }

    public static boolean isAiMagicSkyModeEnabled() {
        Object result = getSystemProperty("msc.camera.aivideo_sky_enable", 0, Integer.class);
        // Any non-zero value enables, negative values included.
        return (result instanceof Integer) && (int) result != 0;
    }

    public static boolean isAiProducerEnable() {
        Object result = getSystemProperty("msc.gallery.ai_producer_enable", false, Boolean.class);
        return (result instanceof Boolean) ? (boolean) result : false;
    }

    public static boolean isShadowRemoveEnable() {
        Object result =
            getSystemProperty("msc.gallery.ai_producer2_enable", false, Boolean.class);
        return (result instanceof Boolean) ? (boolean) result : false;
    }

    /**
     * @param mode camera mode name
     * @return true if master ai supported by camera
     */
    public static boolean isMiamiMasterAi(@NonNull Context context,
            @NonNull SilentCameraCharacteristics characteristics, String mode) {
        // Requires an honor710 board, photo mode, a non-front lens and master AI availability,
        // checked in that order.
        return CustomConfigurationUtil.isMiamiProduct()
                && "com.hihonor.camera2.mode.photo.PhotoMode".equals(mode)
                && characteristics.get(CameraCharacteristics.LENS_FACING) != CameraCharacteristics.LENS_FACING_FRONT
                && isMasterAiAvailable(context, characteristics);
    }

    /**
     * According to property, determine whether Miami product or other
     *
     * @return true if Miami product
     *         False if other product
     */
    public static boolean isMiamiProduct() {
        Object boardId =
                getSystemProperty(HARDWARE_PROP, "", String.class);
        // Prefix match on ro.hardware against HONOR_710.
        return (boardId instanceof String) ? ((String) boardId).startsWith(HONOR_710) : false;
    }

    /**
     * Whether one take gesture recognition is available.
     *
     * @return true if available.
     */
    public static boolean isOneTakeGestureRecognitionAvailable(Context context, SilentCameraCharacteristics characteristics) {
        if (context == null) {
            return false;
        }
        boolean isSupport = isSupportOneTakeGestureRecognition();
        boolean isCharSupport = CameraUtil.isOnetakeGestureSupported(characteristics);
        // context must be an Activity. Any other Context throws ClassCastException here.
        Activity activity = (Activity) context;
        boolean isShowInMain = (ActivityUtil.getCameraEntryType(activity) & 0x30) != 0;
        return isShowInMain && isSupport && isCharSupport;
    }

    public static boolean isOneTakeGestureRecognitionEnabled(Context context, SilentCameraCharacteristics characteristics) {
        if (context == null) {
            return false;
        }
        return isOneTakeGestureRecognitionAvailable(context, characteristics)
                && PreferencesUtil.isGestureRecognitionOn();
    }

    private static boolean isMasterAiAvailable(Context context, SilentCameraCharacteristics characteristics) {
        // context must be an Activity. isMiamiMasterAi reaches this cast only after the product,
        // mode and lens checks pass.
        Activity activity = (Activity) context;
        boolean isMain = (ActivityUtil.getCameraEntryType(activity) & 0x30) != 0;
        boolean isAiChecked = isMasterAiSwitchOn(context);
        return CameraUtil.isMasterAiSupported(characteristics) && isMain && isAiChecked;
    }

    private static boolean isMasterAiSwitchOn(Context context) {
        String masterAiChecked = PreferencesUtil.readString("persist_forever",
                "smart_assistant_extension", 2, 48, null);
        // With nothing stored, any default other than "off" becomes "on". This includes the null
        // returned when the context is missing.
        if (masterAiChecked == null) {
            String value = getMasterAiDefaultValue(context);
            masterAiChecked = "off".equals(value) ? "off" : "on";
        }
        return "on".equals(masterAiChecked);
    }

    public static boolean isAiVideoInMainPage() {
        Object result =
            getSystemProperty("msc.camera.aivideo_sky_in_main", true, Boolean.class);
        return (result instanceof Boolean) ? (boolean) result : true;
    }

    /**
     * Whether soft flash and LCD flash are both supported.
     */
    public static boolean isSupportedSoftFlashAndLcd() {
        Object result =
            getSystemProperty("ro.config.softflash_lcd_flag", 0, Integer.class);
        // Only exactly 1 counts as both being supported.
        return (result instanceof Integer) && ((int) result == 1);
    }

    public static boolean dumpSmartAssistant() {
        Object result = getSystemProperty("ro.hihonor.camera.smartcamera.dumpfile", false, Boolean.class);
        return (result instanceof Boolean) ? (boolean) result : false;
    }

    public static boolean isPctProduct() {
        return PCT_PRODUCT.equals(getBuildProduct());
    }

    public static boolean isMarxProduct() {
        return MRX_PRODUCT.equals(getBuildProduct());
    }

    /**
     * If the panel orientation prop is landscape.
     *
     * @return The value which configurate the panel.
     */
    public static boolean isLandScapeProduct() {
        // The result is cached after the first read. Only a panel orientation of exactly 90 counts
        // as landscape.
        if (isLandscapeProduct == IS_LANDSCAPE_PRODUCT_UNKNOW) {
            Object result =
                getSystemProperty("msc.panel.orientation", 0, Integer.class);
            if ((Integer) result == 90) {
                isLandscapeProduct = IS_LANDSCAPE_PRODUCT_TRUE;
            } else {
                isLandscapeProduct = IS_LANDSCAPE_PRODUCT_FALSE;
            }
        }
        return isLandscapeProduct == IS_LANDSCAPE_PRODUCT_TRUE;
    }

    /**
     * Holds -1 until isLandScapeProduct first runs. The field is static, so the answer then holds
     * for the rest of the process.
     */
    private static int isLandscapeProduct = IS_LANDSCAPE_PRODUCT_UNKNOW;

    /**
     * Whether gesture capture is supported.
     */
    public static boolean isSupportGestureCapture() {
        Object result =
            getSystemProperty("msc.camera.support_gesture_capture", true, Boolean.class);
        return !(result instanceof Boolean) || (boolean) result;
    }

    /**
     * For Honor product: opta,optb.
     *
     * @return the boolean value
     */
    public static boolean isOptaOptbBoth() {
        Object opta = getSystemProperty("msc.config.opta", 0, Integer.class);
        Object optb = getSystemProperty("msc.config.optb", 0, Integer.class);

        if ((opta instanceof Integer)
            && (optb instanceof Integer)) {
            int optaInt = (Integer) opta;
            int optbInt = (Integer) optb;
            // Both must match at the same time: opta 389 and optb 840.
            return (optaInt == HW_OPTA_389) && (optbInt
                == HW_OPTB_840);
        }
        return false;
    }

    /**
     * For Honor product: optb.
     *
     * @return the boolean value
     */
    public static boolean isChineseZone() {
        Object optb = getSystemProperty(OPTB_CONFIG_KEY, 0, Integer.class);
        // Only an optb of exactly 156 counts.
        return (optb instanceof Integer) && ((Integer) optb == CHINESE_ZONE_VALUE);
    }

    /**
     * whether is test network
     *
     * @return true if is test network
     */
    public static boolean isTestNetwork() {
        Object result =
            getSystemProperty("ro.camera.ar_dl_test_network", false, Boolean.class);
        return (result instanceof Boolean) ? (boolean) result : false;
    }

    public static String getBuildProduct() {
        Object product = getSystemProperty(BUILD_PRODUCT_CONFIG_KEY, "", String.class);
        return (product instanceof String) ? (String) product : "";
    }

    public static boolean isHdlL0jProduct() {
        return "HDL-L0J".equals(getProductName());
    }

    public static boolean isNeoOrClt() {
        String product = getBuildProduct();
        // Exact match against either of the two build product names.
        return "NEO".equals(product) || "CLT".equals(product);
    }

    public static boolean isRvlProduct() {
        // Substring match: any board name containing "RVL" counts.
        Object product = getSystemProperty("ro.product.board", UNKNOWN, String.class);
        return (product instanceof String) ? ((String) product).contains("RVL") : false;
    }

    public static boolean isDocomoProduct() {
        Object result = getSystemProperty("ro.product.custom", UNKNOWN, String.class);
        // Substring match on the custom property, so any value containing "docomo" counts.
        return (result instanceof String) ? ((String) result).contains("docomo") : false;
    }

    /**
     * Whether this is a docomo tablet.
     *
     * @return true if docomo tablet
     */
    public static boolean isDocomoTablet() {
        // Needs both a docomo custom value and a build characteristics value of exactly "tablet".
        return isDocomoProduct() && "tablet".equals(getProductType());
    }

    public static boolean isDmSupported() {
        Object result = getSystemProperty("ro.config.isDmProduct", false, Boolean.class);
        return (result instanceof Boolean) ? (boolean) result : false;
    }

    public static String getProductType() {
        Object productType = getSystemProperty("ro.build.characteristics",
                "default", String.class);
        return (productType instanceof String) ? (String) productType : "default";
    }

    private static String getProductName() {
        Object product = getSystemProperty("ro.product.name", "", String.class);
        return (product instanceof String) ? (String) product : "";
    }

    public static String getMagicVersion() {
        Object product = getSystemProperty("ro.build.version.magic", "", String.class);
        return (product instanceof String) ? (String) product : "";
    }

    /**
     * Whether full spec is forced.
     *
     * @return true if full spec is forced
     */
    public static boolean isForceFullSpec() {
        Object result = getSystemProperty(
            "msc.camera.diy.full_spec", false, Boolean.class);
        return (result instanceof Boolean) ? (boolean) result : false;
    }

    /**
     * Get videoModeConfig
     *
     * @return is support VideoMode
     */
    public static String getVideoModeConfig() {
        Object result = getSystemProperty("msc.camera.videomode_cfg", "", String.class);
        return (result instanceof String) ? (String) result : "";
    }

    /**
     * Get diyLongClickTime
     *
     * @return diyLongClickTime
     */
    public static boolean diyLongClickTime() {
        Object result = getSystemProperty(
                "ro.camera.diy.longclick.time", true, Boolean.class);
        return (result instanceof Boolean) ? (boolean) result : true;
    }

    /**
     * Get magnetValue
     *
     * @return MAGNET_DEFAULT_VALUE
     */
    public static int getMagnetValue() {
        Object result = getSystemProperty(
                "ro.camera.magnet_value", MAGNET_DEFAULT_VALUE, Integer.class);
        return (result instanceof Integer) ? (int) result : MAGNET_DEFAULT_VALUE;
    }

    /**
     * Whether HonorCamera starts when boot complete
     *
     * @return true if support start when boot complete
     */
    public static boolean isStartCameraProcessOnBoot() {
        Object result = getSystemProperty(
            "msc.camera.start_on_boot", false, Boolean.class);
        return (result instanceof Boolean) ? (boolean) result : false;
    }

    /**
     * According to property, determine whether the face beauty is supported
     *
     * @return true if the face beauty is supported
     *         False if the face beauty is not supported
     */
    public static boolean isDualVideoFrontBeautySupported() {
        Byte frontBeautySupported = CameraUtil.getFrontCameraCharacteristics().get(CharacteristicKeys2.COS_DUALVIDEO_NO_BEAUTY);
        // The key is a no-beauty flag: only value 1 turns support off, and a missing value counts
        // as supported.
        return (frontBeautySupported == null || frontBeautySupported != 1);
    }

    /**
     * Set whether the zoom ratio need to go through when switch camera
     *
     * @return true if support zoom ratio through
     */
    public static boolean isZoomThroughSupported() {
        Object result = getSystemProperty(KEEP_ZOOM_SAME, true, Boolean.class);
        // Returns false only when the property reads as Boolean false. Every other outcome keeps
        // zoom through on.
        return !((result instanceof Boolean) && !(boolean) result);
    }
    public static boolean isSupportVlogMode(){
        Object result = getSystemProperty("msc.camera.vlog", false, Boolean.class);
        return (result instanceof Boolean) ? (boolean) result : false;
    }
    public static boolean needReduceModeAndsetting() {
        Object result = getSystemProperty("ro.camera_features_reduce_9.0", true, Boolean.class);
        return !(result instanceof Boolean) || (boolean) result;
    }

    public static boolean isSmartFollowDebugOpen() {
        Object result = getSystemProperty("msc.camera.smart_follow_debug", false, Boolean.class);
        return (result instanceof Boolean) ? (boolean) result : false;
    }

    public static boolean isSupportedTargetTracking() {
        Object result = getSystemProperty("msc.camera.targettrack", false, Boolean.class);
        return (result instanceof Boolean) ? (boolean) result : false;
    }
    public static boolean isSmartFollowModeEnable(@NonNull SilentCameraCharacteristics characteristics) {
        // Guarded despite @NonNull, so a null still returns false instead of throwing.
        if (characteristics == null) {
            return false;
        }
        Object isSupportedTargetTracking = characteristics.get(
            CharacteristicKeys2.TARGET_TRACKING_SCENE_MODE_ENABLE);
        // Only a characteristic value of exactly 1 enables smart follow.
        return isSupportedTargetTracking != null && (byte) isSupportedTargetTracking == 1;
    }
    public static int getSmartFollowExpsion() {
        Object result = getSystemProperty("msc.camera.smart_follow_exposion", 25, Integer.class);
        return (result instanceof Integer) ? (int) result : 25;
    }
    public static int getVoiceCaptureSensitivity() {
        Object result = getSystemProperty("msc.camera.voice_capture_sensitivity", 26, Integer.class);
        return (result instanceof Integer) ? (int) result : 26;
    }
    public static boolean isVoiceCapture(){
        Object result = getSystemProperty("msc.camera.voicecapture_enable", true, Boolean.class);
        // Evaluated as !(Boolean) || (value && China region). A non-Boolean result returns true
        // without checking the region. A Boolean true also needs the China locale region, and a
        // Boolean false returns false.
        return !(result instanceof Boolean) || (boolean) result && isChinaProductLocaleRegion();
    }

    public static boolean isFaceFadeDisabled(){
        Object result = getSystemProperty("camera.facefade.disable", 0, Integer.class);
        // Only exactly 1 disables face fade.
        return (result instanceof Integer) && ((int) result == 1);
    }

    /**
     * According to mock property to determine whether support mock
     *
     * @return true   support mock
     */
    public static boolean testMockEnable() {
        Object result = getSystemProperty("HW.Camera.Mock", false, Boolean.class);
        return (result instanceof Boolean) ? (boolean) result : false;
    }

    public static boolean isFrontGestureRightPosition() {
        Object result =
            getSystemProperty("ro.config.small.previewpos", "left", String.class);
        // Only the exact value "right" counts. The default is "left".
        return (result instanceof String) ? "right".equals(result) : false;
    }

    public static boolean isPreviewOverlay() {
        Object result = getSystemProperty("msc.camera.preview_overlay", true, Boolean.class);
        return (result instanceof Boolean) ? (boolean) result : true;
    }

    static boolean needProcessFirstValidFrameAvailable() {
        Object result =
            getSystemProperty("msc.camera.wait_first_valid_frame", true, Boolean.class);
        return (result instanceof Boolean) ? (boolean) result : true;
    }

    /**
     * isOsgiFrameworkSupported or not.
     * if true  OSGI Framework Supported
     * @return true
     */
    public static boolean isOsgiFrameworkSupported() {
        Object result =
            getSystemProperty("msc.camera.osgiframework", true, Boolean.class);
        return !(result instanceof Boolean) || (boolean) result;
    }

    /**
     * get if the wide fov is Enabled
     *
     * @return true WideFOV is Enabled
     */
    public static boolean isTwoPicturesEnabled() {
        Object result =
            getSystemProperty("msc.gallery.wideFOV", 0, Integer.class);
        return (result instanceof Integer) && (int) result != 0;
    }

    public static boolean isSmartCaptureEnabled() {
        // The back smart capture flag. isAiAvailable and isAiSwitchOn use it for the back camera,
        // and use isFrontSmartCaptureEnabled for the front.
        Object result = getSystemProperty("msc.camera.smartshoot_enable", false, Boolean.class);
        return (result instanceof Boolean) && (boolean) result;
    }

    public static boolean isNeedHideMyFavorite() {
        Object result =
            getSystemProperty("msc.ar_hide_myfavorite", false, Boolean.class);
        return (result instanceof Boolean) ? (boolean) result : false;
    }

    public static boolean isFrontCameraSupportZoom() {
        Object result =
            getSystemProperty("msc.camera.frontzoom_enable", 0, Integer.class);
        // The property must read as an Integer. After that, either a positive value or front zoom
        // support from CameraUtil is enough.
        return (result instanceof Integer) && ((int) result > 0 || CameraUtil.isFrontZoomSupported());
    }

    public static boolean isSwingEyeGazeEnabled() {
        Object result =
            getSystemProperty("msc.camera.swing_eyegaze_enable", false, Boolean.class);
        return (result instanceof Boolean) ? (boolean) result : false;
    }

    public static boolean isVideoTrackInOneTakeMode() {
        Object result =
                getSystemProperty("msc.camera.videotrack_in_multicamera", false, Boolean.class);
        // All three must hold: the property, dual video support and single/dual switch support. A
        // non-Boolean result gives false.
        return (result instanceof Boolean) ? (boolean) result
                && CameraUtil.isDualVideoSupported() && CameraUtil.isSupportSingleDualSwitch() : false;
    }

    public static boolean isMovieModeSupported() {
        Object result =
            getSystemProperty("msc.camera.video_movie_mode", false, Boolean.class);
        return (result instanceof Boolean) ? (boolean) result : false;
    }

    static boolean isSmartZoomEnabled() {
        Object result = getSystemProperty("msc.camera.smartzoom_enable", false, Boolean.class);
        return (result instanceof Boolean) && (boolean) result;
    }

    public static boolean dumpLivePhoto() {
        Object result = getSystemProperty("msc.camera.dump_live", false, Boolean.class);
        return (result instanceof Boolean) ? (boolean) result : false;
    }

    /**
     * Whether night mode is enabled in magic lite; the settings value takes priority.
     */
    static boolean enableNightModeInMagicLite(Context context) {
        if (context == null) {
            Logger.w(TAG, "enableNightModeInMagicLite context == null");
            return false;
        }
        String value = Settings.System.getString(context.getContentResolver(), "hn_camera2_nightmode_enable");
        // Any stored setting wins over the property, and only "true" enables.
        if (value != null) {
            return "true".equals(value);
        }
        Object result = getSystemProperty("msc.camera.nightmode_enable", false, Boolean.class);
        return (result instanceof Boolean) ? (boolean) result : false;
    }

    /**
     * Get the curved side padding, scaled to the screen long side.
     *
     * @param context the context
     * @return the sum of the left and right padding
     */
    public static int getCurvedSidePadding(@NonNull Context context) {
        // CURVED_SIDE holds comma-separated integers. Fields 0 and 2 are the left and right
        // padding, and field 3 is the long side they were measured against.
        Object result = getSystemProperty(CURVED_SIDE, "", String.class);
        int padding = 0;
        if (!(result instanceof String)) {
            return 0;
        }
        String curvedSide = (String) result;
        if ("".equals(curvedSide)) {
            return 0;
        }
        String[] values = curvedSide.split(SPLIT_SIGNAL);
        try {
            // This unscaled sum stays as the result if field 3 is missing, because the
            // ArrayIndexOutOfBoundsException caught below is thrown after it is assigned. With
            // fewer than three fields, padding stays 0.
            padding = Integer.parseInt(values[PADDING_LEFT_INDEX]) + Integer.parseInt(values[PADDING_RIGHT_INDEX]);
            Point point = new Point();
            // Without a WindowManager service the unscaled sum is returned.
            if (!(context.getSystemService(Context.WINDOW_SERVICE) instanceof WindowManager)) {
                return padding;
            }
            DisplaySizeUtil.getDisplaySize(context, point);
            // The longer display dimension is used, so the result is the same in portrait and
            // landscape.
            int longSide = point.y;
            if (point.x > longSide) {
                longSide = point.x;
            }
            int baseLength = Integer.parseInt(values[PADDING_BASE_LENGTH_INDEX]);
            // Scaling is skipped when the base already equals the long side. It is also skipped
            // when the base is 0, which avoids a division by zero.
            if (longSide != baseLength && baseLength != 0) {
                float scaledLeft = Integer.parseInt(values[PADDING_LEFT_INDEX]) * longSide;
                float base = baseLength;
                // Each side is scaled and floored separately. Example: fields 10,x,12,2000 on a
                // 2400 long side give floor(10*2400/2000)=12 plus floor(2400*12/2000)=14, so 26 in
                // total.
                padding = (int) Math.floor(scaledLeft / base)
                        + (int) Math.floor(longSide * Integer.parseInt(values[PADDING_RIGHT_INDEX]) / base);
            }
        } catch (NumberFormatException e) {
            Logger.e(TAG, " int parse exception " + e);
        } catch (ArrayIndexOutOfBoundsException e) {
            Logger.d(TAG, "arrar index out of bounds");
        }
        return padding;
    }

    public static int getCurvedSideScreenWidth() {
        Object result = getSystemProperty(CURVED_SIDE, "", String.class);
        int width = 0;
        if (!(result instanceof String)) {
            return 0;
        }
        String curvedSide = (String) result;
        if ("".equals(curvedSide)) {
            return 0;
        }
        String[] values = curvedSide.split(SPLIT_SIGNAL);
        try {
            // Sum of the first three fields. Example: "10,1060,10" gives 1080. A parse failure
            // leaves width at 0, because it is assigned only after all three fields parse.
            width = Integer.parseInt(values[0]) + Integer.parseInt(values[1]) + Integer.parseInt(values[2]);
        } catch (NumberFormatException e) {
            Logger.e(TAG, "int parse exception " + e);
        }
        return width;
    }

    public static int getCustOverHotElapsedThreshold() {
        Object result = getSystemProperty("ro.overhot.elapsed", CUST_OVER_HOT_ELAPSED_THRESHOLD, Integer.class);
        return (result instanceof Integer) ? (int) result : CUST_OVER_HOT_ELAPSED_THRESHOLD;
    }

    public static int getCustOverHotIsoThreshold() {
        Object result = getSystemProperty("ro.overhot.iso", CUST_OVER_HOT_ISO_THRESHOLD, Integer.class);
        return (result instanceof Integer) ? (int) result : CUST_OVER_HOT_ISO_THRESHOLD;
    }

    public static int getDefaultBeautyLevel() {
        Object result = getSystemProperty("msc.camera.def_beauty_level", BEAUTY_DEFAULT_VALUE, Integer.class);
        return (result instanceof Integer) ? (int) result : BEAUTY_DEFAULT_VALUE;
    }

    public static String getDefaultResolutionConfiguration() {
        Object result = getSystemProperty("msc.camera.resolution_default_config", null, String.class);
        return (result instanceof String) ? (String) result : null;
    }

    public static int getFooterBarMarginTopCust() {
        // Only the VRD build product gets a top margin of 48. Every other product gets 0.
        return VRD_PRODUCT_NAME.equals(getBuildProduct()) ? VRD_FOOTER_BAR_TOP_MARGIN_DIMENS : 0;
    }

    public static int getFooterbarMarginBottomCust(@NonNull Context context) {
        // Returns 0 when the setting is missing. Any stored integer is returned as is.
        return Settings.System.getInt(context.getContentResolver(), "hn_camera2_fb_margin_bottom", 0);
    }

    private static String getFrontSmartCaptureDefaultValue() {
        Object result = getSystemProperty("ro.camera.front_ai_default", "on", String.class);
        return (result instanceof String) ? (String) result : "on";
    }

    public static int getGpsSleepTime() {
        Object result = getSystemProperty("msc.camera.gps_sleep_time", DEFAULT_GPS_SLEEP_TIME, Integer.class);
        return (result instanceof Integer) ? (int) result : DEFAULT_GPS_SLEEP_TIME;
    }

    public static int getHighTextContrastStatus(Context context) {
        if (context == null) {
            return 0;
        }
        // Returns the raw secure setting, 0 when missing or when context is null.
        // isHighTextContrastEnable compares this same setting with 1.
        return Settings.Secure.getInt(context.getContentResolver(), "high_text_contrast_enabled", 0);
    }

    /**
     * Get the jpeg quality, defaulting to the high encoding quality of the camera.
     *
     * @param cameraId the camera id
     * @return the jpeg quality
     */
    public static int getJpegQuality(int cameraId) {
        // The platform high-quality JPEG level for this camera id is used when the property is
        // unset.
        int defaultQuality = CameraProfile.getJpegEncodingQualityParameter(cameraId, CameraProfile.QUALITY_HIGH);
        Object result = getSystemProperty("msc.camera.jpeg.quality", defaultQuality, Integer.class);
        return (result instanceof Integer) ? (int) result : defaultQuality;
    }

    public static int getLongClickTime() {
        // A value from CameraUtil takes priority over the property.
        Integer longClickTime = CameraUtil.getLongClickTime();
        if (longClickTime != null) {
            return longClickTime;
        }
        Object result = getSystemProperty("ro.camera.longclick.time", DEFAULT_LONG_CLICK_TIME, Integer.class);
        return (result instanceof Integer) ? (int) result : DEFAULT_LONG_CLICK_TIME;
    }

    public static String getPortraitMode() {
        Object result = getSystemProperty("msc.camera.portrait_mode", "off", String.class);
        return (result instanceof String) ? (String) result : "off";
    }

    public static int getPowerKeyPosition() {
        Object result = getSystemProperty("msc.camera.power_pos", POWER_KEY_DEFAULT_VALUE, Integer.class);
        return (result instanceof Integer) ? (int) result : POWER_KEY_DEFAULT_VALUE;
    }

    public static int getPowerSavingDelayTime() {
        Object result = getSystemProperty("msc.camera.power_saving_delay", 0, Integer.class);
        return (result instanceof Integer) ? (int) result : 0;
    }

    public static String getProductMarketName() {
        Object result = getSystemProperty("ro.config.marketing_name", "", String.class);
        return (result instanceof String) ? (String) result : "";
    }

    public static String getProductModelName() {
        Object result = getSystemProperty("ro.product.model", "", String.class);
        return (result instanceof String) ? (String) result : "";
    }

    public static String getRapidCaptureDefaultValue() {
        Object result = getSystemProperty("ro.config.rapid_capture_default_value",
                DEFAULT_RAPID_START_ONLY, Integer.class);
        if (result instanceof Integer) {
            int value = (Integer) result;
            // 0 maps to startwithtake and 2 maps to rapidoff. The default 1, and every other
            // value, maps to startonly.
            if (value == DEFAULT_RAPID_START_TAKE) {
                return "startwithtake";
            }
            if (value == DEFAULT_RAPID_START_OFF) {
                return "rapidoff";
            }
            return "startonly";
        }
        return "startonly";
    }

    public static String getRunmode() {
        Object result = getSystemProperty("ro.runmode", "normal", String.class);
        return (result instanceof String) ? (String) result : "normal";
    }

    public static int getSlideDistance() {
        Object result = getSystemProperty("ro.camera.slide_distance", SLIDE_DEFAULT_DISTANCE, Integer.class);
        return (result instanceof Integer) ? (int) result : SLIDE_DEFAULT_DISTANCE;
    }

    public static float getSmoothZoomChangeCoef() {
        Object result = getSystemProperty("msc.camera.smooth_zoom_change_coef", SMOOTH_ZOOM_CHANGE_COEF, Float.class);
        return (result instanceof Float) ? (float) result : SMOOTH_ZOOM_CHANGE_COEF;
    }

    public static long getSmoothZoomCommandDelay() {
        Object result = getSystemProperty("msc.camera.smooth_zoom_command_delay", SMOOTH_ZOOM_CMD_DELAY, Long.class);
        return (result instanceof Long) ? (long) result : SMOOTH_ZOOM_CMD_DELAY;
    }

    public static long getSmoothZoomCommandDelayWhenChangeCamera() {
        Object result = getSystemProperty("msc.camera.smooth_zoom_command_delay_change_camera",
                SMOOTH_ZOOM_CMD_DELAY_WHEN_CHANGE_CAMERA, Long.class);
        return (result instanceof Long) ? (long) result : SMOOTH_ZOOM_CMD_DELAY_WHEN_CHANGE_CAMERA;
    }

    public static long getSmoothZoomGearNum() {
        Object result = getSystemProperty("msc.camera.smooth_zoom_gear_num", SMOOTH_ZOOM_GEAR_NUM, Long.class);
        return (result instanceof Long) ? (long) result : SMOOTH_ZOOM_GEAR_NUM;
    }

    public static int getSoundIntervalThreshold() {
        Object result = getSystemProperty("msc.camera.soundIntervalThreshold", SOUND_INTERVAL_THRESHOLD,
                Integer.class);
        return (result instanceof Integer) ? (int) result : SOUND_INTERVAL_THRESHOLD;
    }

    public static String getSupportedResAndFpsSingle() {
        Object value = getSystemProperty(
                "msc.camera.single.video_capbility_switch", "", String.class);
        return (value instanceof String) ? (String) value : "";
    }

    public static int getTimeLapseDefaultInterval() {
        SilentCameraCharacteristics characteristics = CameraUtil.getBackCameraCharacteristics();
        if (characteristics != null) {
            // The characteristic value wins. 500 is used when it is absent or the back
            // characteristics are unavailable.
            Integer interval = characteristics.get(CharacteristicKeys2.TIME_LAPSE_PRO_DEFAULT_INTERVAL);
            Logger.logD(TAG, "Time lapse pro default interval: " + interval);
            if (interval != null) {
                return interval;
            }
        }
        return TIME_LAPSE_DEFAULT_INTERVAL;
    }

    public static String getUserGuideConfig() {
        Object result = getSystemProperty("msc.camera.user_guide_config", "", String.class);
        return (result instanceof String) ? (String) result : "";
    }

    public static String getVideoFpsDefaultValue(Context context) {
        if (context == null) {
            // A null context returns null before the property is read.
            Logger.w(TAG, "getVideoFpsDefaultValue context == null");
            return null;
        }
        Object result = getSystemProperty("ro.camera.video_fps_default", "auto", String.class);
        return (result instanceof String) ? (String) result : "auto";
    }

    public static int getVideoStabOptionValue(@NonNull Context context) {
        return Settings.System.getInt(context.getContentResolver(), "hn_camera2_videosta_value", 0);
    }

    public static int getVolumeDownKeyPosition() {
        Object result = getSystemProperty("msc.camera.volume_down_pos", VOLUME_DOWN_KEY_DEFAULT_VALUE, Integer.class);
        return (result instanceof Integer) ? (int) result : VOLUME_DOWN_KEY_DEFAULT_VALUE;
    }

    public static int getVolumeUpKeyPosition() {
        Object result = getSystemProperty("msc.camera.volume_up_pos", VOLUME_UP_KEY_DEFAULT_VALUE, Integer.class);
        return (result instanceof Integer) ? (int) result : VOLUME_UP_KEY_DEFAULT_VALUE;
    }

    public static boolean is720P21to9Supported() {
        Object result = getSystemProperty("msc.camera.support_720p_21_9", false, Boolean.class);
        return (result instanceof Boolean) ? (boolean) result : false;
    }

    /**
     * Whether AI 2 is available: supported, enabled, started from main entry and switched on.
     */
    public static boolean isAi2Available(Context context, SilentCameraCharacteristics characteristics) {
        if (context == null || characteristics == null) {
            return false;
        }
        boolean isAi2Supported = isAi2Support(characteristics);
        boolean isSmartCapOn = isSmartCaptureEnabled();
        // A non-Activity context uses 16. Because 16 & 0x30 is 16, it passes the check below,
        // unlike isAiAvailable, which would throw on the cast.
        int entryType = (context instanceof Activity) ? ActivityUtil.getCameraEntryType((Activity) context) : 16;
        boolean isShowInMain = (entryType & 0x30) != 0;
        boolean isSwitchOn = isAiSwitchOn(CameraUtil.getCameraId(characteristics));
        return isSmartCapOn && isAi2Supported && isShowInMain && isSwitchOn;
    }

    private static boolean isAi2Support(SilentCameraCharacteristics characteristics) {
        if (characteristics == null) {
            return false;
        }
        Byte aiSupportFlag = characteristics.get(CharacteristicKeys2.HW_SMART_CAPTURE_SUPPORTED);
        // Only flag value 2 counts, while isAiAvailable accepts 1 or 2.
        return aiSupportFlag != null && aiSupportFlag.byteValue() == 2;
    }

    public static boolean isCurvedInsideDisplay() {
        Object result = getSystemProperty(CURVED_INSIDE_DISP, true, Boolean.class);
        return (result instanceof Boolean) ? (boolean) result : true;
    }

    public static boolean isDefaultPhotoResolutionMax(Context context) {
        if (context == null) {
            Logger.w(TAG, "isDefaultPhotoResolutionMax context == null");
            return false;
        }
        return "true".equals(Settings.System.getString(context.getContentResolver(),
                "hn_default_max_photo_resolution"));
    }

    public static boolean isDefaultStorageLocOnPhone(Context context) {
        if (context == null) {
            Logger.w(TAG, "isDefaultStorageLocOnPhone context == null");
            return false;
        }
        // Only "memorycard" selects the card. A missing or any other setting means the phone.
        return !STORAGE_LOCATION_MEMORY_CARD.equals(Settings.System.getString(context.getContentResolver(),
                "hw_default_camera_save_loc"));
    }

    public static boolean isDefaultVideoResolutionMax(Context context) {
        if (context == null) {
            Logger.w(TAG, "isDefaultVideoResolutionMax context == null");
            return false;
        }
        return "true".equals(Settings.System.getString(context.getContentResolver(),
                "hn_default_max_video_resolution"));
    }

    public static boolean isDelayTimeConfigEnabled() {
        Object result = getSystemProperty("msc.camera.capturedelay_config_enable", false, Boolean.class);
        // Magic lite forces true, whatever the property says.
        if (result instanceof Boolean) {
            return isMagicLite() || (boolean) result;
        }
        return isMagicLite();
    }

    public static boolean isExternalFlashSupported() {
        Object result = getSystemProperty("msc.camera.external_flash_enable", 0, Integer.class);
        // Only positive values enable.
        return (result instanceof Integer) && ((int) result > 0);
    }

    public static boolean isFilterEffectSupported() {
        Object result = getSystemProperty("msc.camera.filtereffect", true, Boolean.class);
        return (result instanceof Boolean) ? (boolean) result : true;
    }

    public static boolean isFrontSmartCaptureEnabled() {
        Object result = getSystemProperty("msc.camera.frontsr_enable", false, Boolean.class);
        return (result instanceof Boolean) ? (boolean) result : false;
    }

    public static boolean isHighTextContrastEnable(Context context) {
        if (context == null) {
            return false;
        }
        return Settings.Secure.getInt(context.getContentResolver(), "high_text_contrast_enabled", 0)
                == HIGH_TEXT_CONTRAST_ENABLE;
    }

    public static boolean isHonorBrand() {
        Object result = getSystemProperty("ro.product.brand", "", String.class);
        // The brand must be exactly "HONOR". When unset the default is empty, which gives false.
        return (result instanceof String) ? "HONOR".equals(result) : false;
    }

    public static boolean isHonorProduct() {
        Object result = getSystemProperty("ro.product.manufacturer", "HONOR", String.class);
        // The default is "HONOR", so an unset manufacturer counts as true, unlike isHonorBrand.
        return (result instanceof String) ? "HONOR".equals(result) : true;
    }

    public static boolean isLightLeakMaskEnabled() {
        Object result = getSystemProperty("msc.camera.light_leak_mask", 0, Integer.class);
        // Any non-zero value enables, negative values included.
        return (result instanceof Integer) && (int) result != 0;
    }

    public static boolean isLowTempToFlash() {
        // Read directly through reflection on every call and never cached, so a change during the
        // process is seen.
        Object result = properties.invokeS("getBoolean", "hw.flash.disabled.by.low_temp", false);
        return (result != null && (result instanceof Boolean)) ? (boolean) result : false;
    }

    /**
     * Whether the notch switch in magic settings is on.
     */
    public static boolean isMagicSettingNotchSwitchOn(@NonNull Context context) {
        int notchStatus = Settings.Secure.getInt(context.getContentResolver(), "display_notch_status", 0);
        Logger.d(TAG, "MAGIC Notch Switch Status: " + notchStatus);
        // Status 0, which is also the default when unset, counts as on.
        return notchStatus == 0;
    }

    public static boolean isNova() {
        return false;
    }

    public static boolean isQcomMagicLite() {
        Object result = getSystemProperty("ro.build.magic_ultra_lite", false, Boolean.class);
        return (result instanceof Boolean) ? (boolean) result : false;
    }

    public static boolean isSmallestWidthDpLargeThanWgr(Context context) {
        if (context == null) {
            return false;
        }
        // The comparison is >= 800dp, so exactly 800 counts.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= WGR_SW;
    }

    public static boolean isSmartFocusEnabled() {
        Object result = getSystemProperty("ro.camera.smart_focus_enable", false, Boolean.class);
        return (result instanceof Boolean) ? (boolean) result : false;
    }

    public static boolean isSmileCaptureSupported() {
        Object result = getSystemProperty("msc.camera.smilecapture", true, Boolean.class);
        return (result instanceof Boolean) ? (boolean) result : true;
    }

    /**
     * Whether smooth zoom is supported by the back camera, the platform and the main entry.
     */
    public static boolean isSmoothZoomSupport(Context context) {
        // Back camera characteristics must be available. The result also needs platform support, a
        // non-arch-1 algorithm and a main entry, and context must be an Activity.
        Byte smoothZoomFlag = CameraUtil.getBackCameraCharacteristics()
                .get(CharacteristicKeys2.SMOOTH_ZOOM_SUPPORT);
        boolean isCharSupported = smoothZoomFlag != null && smoothZoomFlag.intValue() == 1;
        boolean isPlatformSupported = PlatformCapability.isSmoothZoomCapable()
                && CapturePreviewUtil.isRequestQueueSizeMethodDefined();
        return isCharSupported && !Util.isAlgoArch1() && isPlatformSupported
                && ActivityUtil.isEntryMain((Activity) context);
    }

    public static boolean isStopAudioWhenSwitch2Video() {
        Object result = getSystemProperty("msc.camera.stop_audio_when_switch_2_video", false, Boolean.class);
        return (result instanceof Boolean) ? (boolean) result : false;
    }

    public static int isStoryTemplateDownloadSupported() {
        Object result = getSystemProperty("msc.camera.storytemplate_download", 0, Integer.class);
        return (result instanceof Integer) ? (int) result : 0;
    }

    public static boolean isSupportArcsoftPanorama() {
        // Both the feature toggle and the config property must allow it.
        return FeatureToggle.isEnabled("ArcsoftPanoramaSoLib") && isSupportArcsoftPanoramaByCfg();
    }

    private static boolean isSupportArcsoftPanoramaByCfg() {
        Object result = getSystemProperty("msc.camera.backpanorama.v2", true, Boolean.class);
        return (result instanceof Boolean) ? (boolean) result : true;
    }

    public static boolean isSupportHDRBrightnessIncrease() {
        // True whenever the property reads as anything other than an empty string.
        return !"".equals(getSystemProperty("ro.vendor.display.brightness_limit_type0", "", String.class));
    }

    /**
     * Whether the gallery special features contain the highlight lite feature.
     */
    public static boolean isSupportHighlightLite() {
        Object result = getSystemProperty(GALLERY_SPECIAL_FEATURE, "", String.class);
        if (result instanceof String) {
            String features = (String) result;
            if (TextUtils.isEmpty(features)) {
                return false;
            }
            // The value is a semicolon-separated list, and a feature must match exactly.
            // Surrounding spaces or different case prevent a match.
            String[] featureList = features.split(";");
            if (featureList != null && featureList.length != 0) {
                for (String feature : featureList) {
                    if (!TextUtils.isEmpty(feature) && feature.equals(SPECIAL_HIGH_LIGHT_LITE)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean isSupportMultiVideoLut() {
        Object result = getSystemProperty("msc.camera.multi_video_config", 0, Integer.class);
        // Tests bit 0 of multi_video_config. isSupportVlogIntegratedMode tests bit 1 of the same
        // property. Example: 3 enables both.
        return (result instanceof Integer)
                && (((int) result & CONFIG_MULTI_VIDEO_LUT_SUPPORTED) == CONFIG_MULTI_VIDEO_LUT_SUPPORTED);
    }

    public static boolean isSupportOneTakeGestureRecognition() {
        Object result = getSystemProperty("msc.camera.gesture_recognition", false, Boolean.class);
        return (result instanceof Boolean) ? (boolean) result : false;
    }

    public static boolean isSupportVlogIntegratedMode() {
        Object result = getSystemProperty("msc.camera.multi_video_config", 0, Integer.class);
        // Tests bit 1 (value 2) of multi_video_config. Example: 2 or 3 gives true, 1 gives false.
        return (result instanceof Integer)
                && (((int) result & VLOG_INTEGRATED_MODE_SUPPORTED) == VLOG_INTEGRATED_MODE_SUPPORTED);
    }

    public static boolean isSupportedKeepAliveTakingPhoto() {
        Object result = getSystemProperty("msc.camera.keepalive", true, Boolean.class);
        return (result instanceof Boolean) ? (boolean) result : true;
    }

    public static boolean isSupportedNormalMacro(SilentCameraCharacteristics characteristics) {
        if (characteristics == null) {
            return false;
        }
        Byte normalMacro = characteristics.get(CharacteristicKeys2.NORMAL_MACRO_SUPPORT);
        return normalMacro != null && normalMacro.intValue() == 1;
    }

    public static boolean isSupportedRapidCapture() {
        Object result = getSystemProperty("msc.camera.fastcapture", true, Boolean.class);
        return (result instanceof Boolean) ? (boolean) result : true;
    }

    public static boolean isSupportedRawSaved() {
        // Magic lite disables raw saving before the property is consulted.
        if (isMagicLite()) {
            return false;
        }
        Object result = getSystemProperty("msc.camera.rawphoto.save", true, Boolean.class);
        return (result instanceof Boolean) ? (boolean) result : true;
    }

    public static boolean isSupportedSeamlessSwitchSensorZoom(SilentCameraCharacteristics characteristics) {
        if (characteristics == null) {
            return false;
        }
        Integer seamlessSwitch = characteristics.get(CharacteristicKeys2.SEAMLESS_SWITCH_SENSOR_ZOOM_SUPPORT);
        return seamlessSwitch != null && seamlessSwitch.intValue() == 1;
    }

    public static boolean isSupportedSmartAssistant() {
        Object result = getSystemProperty("msc.camera.modesuggest_enable", false, Boolean.class);
        return (result instanceof Boolean) ? (boolean) result : false;
    }

    public static boolean isSupportedSupperNight() {
        Object result = getSystemProperty("msc.camera.suppernight", true, Boolean.class);
        return (result instanceof Boolean) ? (boolean) result : true;
    }

    public static boolean isSupportedTimeLapse() {
        Object result = getSystemProperty("msc.camera.timelapse", true, Boolean.class);
        return (result instanceof Boolean) ? (boolean) result : true;
    }

    public static boolean isSupportedTimeLapsePro(SilentCameraCharacteristics characteristics) {
        if (characteristics == null) {
            return false;
        }
        Byte timeLapsePro = characteristics.get(CharacteristicKeys2.TIME_LAPSE_PRO_SUPPORT);
        // Value 1 means the full time lapse pro. isSupportedTimeLapseProLite checks value 2 of the
        // same key.
        return timeLapsePro != null && timeLapsePro.intValue() == 1;
    }

    public static boolean isSupportedTimeLapseProLite(SilentCameraCharacteristics characteristics) {
        if (characteristics == null) {
            return false;
        }
        Byte timeLapsePro = characteristics.get(CharacteristicKeys2.TIME_LAPSE_PRO_SUPPORT);
        // Value 2 of the same key that isSupportedTimeLapsePro checks for 1.
        return timeLapsePro != null && timeLapsePro.intValue() == 2;
    }

    public static boolean isVideoStabSupported() {
        Object result = getSystemProperty("msc.camera.videostabilization", true, Boolean.class);
        return (result instanceof Boolean) ? (boolean) result : true;
    }

    public static boolean needDoBlur() {
        Object result = getSystemProperty("ro.camera.do_blur", true, Boolean.class);
        return (result instanceof Boolean) ? (boolean) result : true;
    }

    public static boolean needFadeoutAnimationForWarmStart() {
        Object result = getSystemProperty("ro.camera.warm_start_fadeout_enable", true, Boolean.class);
        return (result instanceof Boolean) ? (boolean) result : true;
    }

    public static boolean shouldDoModeSwitcherColorAnim() {
        Object result = getSystemProperty("ro.camera.do_color_anim", false, Boolean.class);
        return (result instanceof Boolean) ? (boolean) result : false;
    }

    /**
     * Empty on purpose of the call: invoking any static method forces class initialization, which
     * runs the static block and field initializers once.
     */
    public static void staticInit() {
    }
}
