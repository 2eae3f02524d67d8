/*
 * Gathers process-wide static helpers for a camera app: resource lookups, unit conversions, device
 * and system queries, and checks that sort camera modes by their fully qualified class names. Most
 * helpers read one shared Context. initialize or setContext stores it and release clears it. Calls
 * made before initialize or after release fall back to a null, zero or false result where a null
 * check exists, and throw otherwise. Several values are computed once and cached in static fields,
 * while others are plain flags that other code sets and later reads back. Vendor framework
 * features and hidden platform methods are reached through reflection, and reflection failures are
 * logged and turned into defaults.
 */
package com.hihonor.camera2.utils;

import featureconfig.FeatureToggle;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.UserHandle;
import android.os.UserManager;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.app.GtaPkgNameConstant;
import com.hihonor.android.app.pluginmanager.PluginUpdateManager;
import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.pc.HwPCManagerEx;
import com.hihonor.android.provider.SettingsEx;
import com.hihonor.android.util.HwPCUtilsEx;
import com.hihonor.android.util.NoExtAPIException;
import com.hihonor.android.view.DisplayDecoRegionEx;
import com.hihonor.android.view.WindowManagerEx;
import com.hihonor.camera.R;
import com.hihonor.camera.controller.CameraActivity;
import com.hihonor.camera.controller.ControllerLogger;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.plugin.function.ValueSetTipInterface;
import com.hihonor.camera2.api.uiservice.LayoutInfo;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.controller.CameraController3;
import com.hihonor.camera2.ui.container.footer.SwitchControlBar;
import com.hihonor.camera2.ui.element.ShutterButton;
import com.hihonor.camera2.ui.menu.item.scrollbar.ScrollBarToggle;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.uiservice.FeatureUiConfig;
import com.hihonor.camera2.uiservice.renderer.RadioMenuHolder;
import com.hihonor.camera2.utils.constant.ConstantValue;

import dalvik.system.BaseDexClassLoader;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

/**
 * Only the private constructor is non-static. The mutable static fields are shared with no
 * locking, except that the trace list and trace flag methods are synchronized on the class.
 */
public class AppUtil {
    /**
     * Display mode values that setDisplayMode stores and that other methods here compare as
     * literals, for example 3 in getElementScaleRatio and 2 or 4 in isDisplayMain.
     */
    public static final int DISP_COLLABORATE = 4;
    public static final int DISP_ERROR = 0;
    public static final int DISP_FULL = 1;
    public static final int DISP_MAIN = 2;
    public static final int DISP_SECOND = 3;
    public static final int ENTER_REAR_DISPLAY_STATE = 1;
    public static final int EXIT_REAR_DISPLAY_STATE = 2;
    /**
     * Fold states as held in foldState. getSimplifiedFoldState folds HALF_FOLDED into EXPAND, and
     * TENT and CALENDAR into FOLDED.
     */
    public static final int FOLD_STATE_CALENDAR = 7;
    public static final int FOLD_STATE_EXPAND = 1;
    public static final int FOLD_STATE_FOLDED = 2;
    public static final int FOLD_STATE_HALF_FOLDED = 3;
    public static final int FOLD_STATE_REAR = 5;
    public static final int FOLD_STATE_TENT = 6;
    public static final int FOLD_STATE_UNKNOWN = 0;
    public static final int GESTURE_NAVIGATION_OPEN = 1;
    public static final int INVALID_ORIENTATION = -1;
    public static final int INVALID_PADDING = -1;
    /**
     * Arguments for lockFoldDeviceState. RESET (-1) cancels a lock. Once COLLABORATE (14) is
     * locked, only RESET is accepted until the lock is cancelled.
     */
    public static final int LOCK_FOLD_STATE_COLLABORATE = 14;
    public static final int LOCK_FOLD_STATE_FULL = 2;
    public static final int LOCK_FOLD_STATE_MAIN = 4;
    public static final int LOCK_FOLD_STATE_RESET = -1;
    private static final String APP_MARKET_APP_DETAIL_ACTION = "com.hihonor.appmarket.intent.action.AppDetail";
    private static final String APP_MARKET_PACKAGE_NAME = "com.hihonor.appmarket";
    private static final String APP_PACKAGENAME = "APP_PACKAGENAME";
    /**
     * Divisors that turn byte counts into gigabytes (2^30) and megabytes (2^20).
     */
    private static final double BYTE_TO_GB_UNIT = 1073741824.0d;
    private static final int BYTE_TO_MB_UNIT = 1048576;
    private static final int DATA_LOC = 5;
    private static final double DELTA_RATIO = 0.05d;
    private static final int DISPLAY_INDICATOR_DEFAULT = 0;
    private static final int DISPLAY_INDICATOR_HIDE = 0;
    private static final double DOUBLE_DEVIATION = 0.05d;
    private static final String FOLD_MANAGER_CLASS = "com.hihonor.android.fsm.HwFoldScreenManagerEx";
    private static final String GET_DISP_MODE_METHOD = "getDisplayMode";
    private static final String HN_CHINA_PRODUCT_PATH = "/product_h/region_comm/china/app/HnCamera2";
    private static final String HN_OVERSEA_PRODUCT_PATH = "/product_h/region_comm/oversea/app/HnCamera2";
    private static final String HN_PRODUCT_PATH = "/system/priv-app/HnCamera2";
    private static final String HONOR_SCREENREADER_PKGNAME = "com.bjbyhd.screenreader_hihonor";
    private static final String HONOR_SCREENREADER_SERVICENAME = "com.bjbyhd.screenreader_hihonor.ScreenReaderService";
    private static final int INPUT_MAX_LEN = 1024;
    private static final String KEY_DISPLAY_INDICATOR = "display_indicator";
    private static final String KEY_SECURE_GESTURE_NAVIGATION = "secure_gesture_navigation";
    private static final String LEGACY_PRODUCT_PATH = "/system/priv-app/HnCamera2.legacy";
    private static final String LEICA_PRODUCT_H_PRODUCT_PATH = "/product_h/app/HnCamera2";
    private static final String LEICA_PRODUCT_PATH = "/product/app/HnCamera2";
    private static final String LOCAL_MATERIAL_STITCH_PATH = "/camera/preset_plugin/";
    private static final String LOCAL_MATERIAL_VERSION_PATH = "/data/hn_init/version/";
    /**
     * Number of heap megabytes that hasFreeMemoryForBurst must strictly exceed.
     */
    private static final int LOW_MEMORY = 50;
    private static final int MIN_LENGTH = 10;
    private static final String MODENAME_SPLIT_STRING = "\\.";
    private static final String NAME_FOLD_SCREEN_MANAGER_EX = "com.hihonor.android.fsm.FoldScreenManagerEx";
    private static final int NEED_TRACE_LIST_MAX_SIZE = 1000;
    private static final String NOTICE_GALLERY_REGISTER_FACE_INFO = "notice_gallery_register_face_info";
    private static final int PREF_DEFAULT_VALUE = -1;
    private static final String PRESET_PLUGIN_CHINA_PATH = "/data/hn_init/version/region_comm/china/camera/preset_plugin/";
    private static final String PRESET_PLUGIN_CUST_DISABLED = "/cust_spec/camera/preset_plugin/CosplayMode/materialDisabled/";
    private static final String PRESET_PLUGIN_OVERSEA_PATH = "/data/hn_init/version/region_comm/oversea/camera/preset_plugin/";
    private static final String PRESET_PLUGIN_VERSION_PATH = "/data/hn_init/version/camera/preset_plugin/";
    /**
     * Gigabyte threshold for is2GRamProduct: any total below 2.5 GB counts as a 2 GB product.
     */
    private static final double RAM_2G = 2.5d;
    private static final int RANDOMRANGE = 10000;
    private static final double RATIO_18_AND_9 = 0.5d;
    private static final String REFLECT_WATER_DELEGATE = "com.hihonor.watermark.WatermarkDelegate";
    private static final String REFLECT_WATER_DELEGATE_METHOD = "isWatermarkSupport";
    private static final int SCREEN_DISPLAY_INFO_ARY_LEN = 6;
    private static final int SECURE_GESTURE_NAVIGATION_DEFAULT = 0;
    private static final String STARRED_FACE_FLAG = "RFFlag";
    private static final String STARRED_FACE_TRACK_FLAG = "RFTrackFlag";
    private static final String TAG;
    private static final String TALKBACK_PKGNAME = "com.google.android.marvin.talkback";
    private static final String TALKBACK_SERVICENAME = "com.google.android.marvin.talkback.TalkBackService";
    /**
     * Initial value of totalMem. getTotalMem treats any value within 0.05 of it as not yet read.
     */
    private static final double TOTAL_MEM_STUB = 100.0d;
    /**
     * Sentinel for galleryApkName, so that a resolved null can be told apart from a name that was
     * never resolved.
     */
    private static final String UNINITIALIZED_PKG_NAME = "uninitialized package name placeholder";
    private static final String UNLOCKED_KEYGUARD_ACTION = "com.android.internal.policy.impl.PhoneWindowManager.UNLOCKED_KEYGUARD";
    private static final String WINDOW_MANAGER_CLASS_PATH = "com.hihonor.android.view.WindowManagerEx";
    private static List<ArModeInfo> arModeList = new ArrayList<>(10);
    /**
     * Filled with the AR mode names on the first isArModeInMainPage call that passes the feature
     * check.
     */
    private static List<String> arModesList = new ArrayList<>(10);
    /**
     * Holds a copy of the array given to setSuperSlowMotionRamStatus. isSuperSlowMotionDisable
     * reads indices 1 and 5 of it.
     */
    private static int[] superSlowMotionRamStatus = null;
    /**
     * Media ids collected by addNeedTraceList and drained by getNeedTraceList. Both methods are
     * synchronized on the class.
     */
    private static List<Long> needTraceList = new ArrayList<>(10);
    /**
     * Grows across getPluginMarketAllModes calls, and each mode name is added to it at most once.
     */
    private static List<String> pluginMarketAllModes = new ArrayList<>(10);
    private static final Uri GALLERY_PROVIDER_URI = Uri.parse("content://com.hihonor.gallery.provider");
    /**
     * Handler bound to the main looper. It is used to post work from other threads and to remove
     * such posts.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    /**
     * Mode names that isTailorMode always reports as tailored, whatever the configuration.
     */
    private static final String[] REDUCE_MODE_PLUGIN = {"com.hihonor.camera2.mode.objectrecognition.ObjectRecognitionMode"};
    /**
     * Screen reader component built from the vendor's lower-case name. isInScreenReadMode checks
     * it alongside the TalkBack and Honor readers.
     */
    private static final String SCREENREADER_PKGNAME = "com.bjbyhd.screenreader_" + GtaPkgNameConstant.GTA_PRODUCT_VENDOR_LOWER;
    private static final String SCREENREADER_SERVICENAME = ("com.bjbyhd.screenreader_" + GtaPkgNameConstant.GTA_PRODUCT_VENDOR_LOWER + ".ScreenReaderService");
    /**
     * Read once at class load. When true, toBaseDimension returns dimensions unchanged.
     */
    private static boolean isAutoDisplaySupported = CustomConfigurationUtil.isAutoDisplaySupported();
    private static boolean isCurrentBackFrontTwinsVideoMode = false;
    private static boolean isFromWatch = false;
    private static boolean isStoreShowSupport = false;
    /**
     * Result of the reflective hidden-space lookup, kept as an Object. Null means the lookup has
     * not run or has failed, so isPrivateUser tries again on each call until a value is stored.
     */
    private static Object privateUserObject = null;
    private static boolean isMirrorDialogShow = false;
    private static boolean isSysLocationEnable = true;
    private static boolean isHasMusic = false;
    /**
     * Shared Context that most helpers use. initialize or setContext sets it, and release clears
     * it.
     */
    private static Context context;
    /**
     * Themed wrapper built lazily by getThemeContext. It is volatile so that a wrapper published
     * by one thread is visible to the others.
     */
    private static volatile Context themedContext = null;
    /**
     * Last decoration region seen, either by the insets listener or by
     * getDisplayDecoRegion(Context).
     */
    private static Rect displayDecoRegion;
    private static boolean isColdStart = false;
    private static boolean isInSecurityCamera = false;
    private static boolean isInSecurityCameraClickMoreMenuMode = false;
    /**
     * Millisecond time at which security camera mode was last entered. securityCameraString joins
     * this time with a random number.
     */
    private static Long securityCameraStartTime = 0L;
    private static String securityCameraString = null;
    private static boolean isLocationEnable = true;
    /**
     * Cached by getGalleryName. It ends up null when neither gallery package is installed, and
     * that null is kept.
     */
    private static String galleryApkName = UNINITIALIZED_PKG_NAME;
    private static boolean isNeedTrace = false;
    private static boolean isFromBot = false;
    /**
     * Set only through setDisplayMode, which rewrites DISP_COLLABORATE before saving, so this
     * field never holds 4.
     */
    private static int displayMode;
    private static int foldState;
    private static boolean isActivityRunning = false;
    private static boolean isNeedUpdateAndStoreThumbnail = true;
    /**
     * Last state passed successfully to the fold screen manager. It starts at 0, so a first
     * lockFoldDeviceState(0) call is skipped.
     */
    private static int lockedFoldDeviceState;
    private static String previewModeName = "";
    /**
     * Holds gigabytes once getTotalMem has read the real value.
     */
    private static double totalMem = TOTAL_MEM_STUB;
    /**
     * Screen density taken in initialize. It stays 0 until then, and the dp conversions assert
     * against that.
     */
    private static float displayDensity = 0.0f;
    /**
     * Bluetooth profile ids read by reflection in the static initializer and passed to
     * doesClassMatch by isBlueToothBonded.
     */
    private static int profileHeadset;
    private static int profileA2Dp;
    /**
     * Set from outside through setScreenWidth and setScreenHeight. They stay 0 until then, so
     * getCurrentSmallPreviewHeight returns 0 and checkMargin computes with a zero height.
     */
    private static int screenWidth = 0;
    private static int screenHeight = 0;
    /**
     * Cached status bar height. A value of 0 means not yet read, so a real height of 0 is looked
     * up again on every call.
     */
    private static int statusBarHeight = 0;
    /**
     * Cached by getCurrentProcessName after the first lookup that succeeds.
     */
    private static String currentProcessName = null;
    private static String imei = "";
    private static String wifimac = "";
    /**
     * BluetoothClass.doesClassMatch, obtained by reflection in the static initializer. It stays
     * null if that lookup failed.
     */
    private static Method doesClassMatch = null;
    /**
     * Both are read once at class load, and toBaseDimension scales by their ratio.
     */
    private static int lcdDpi = CustomConfigurationUtil.getLcdDpi();
    private static int systemDpi = CustomConfigurationUtil.getSystemDpi();
    private static String rapidServiceTimeString = "";
    private static String defaultArMaterialValue = "";
    private static String arModeGroupName = "";

    private AppUtil() {
    }

    static {
        TAG = "AppUtil";
        // Times the static initialization with a Log begin/end pair.
        Log log = Log.begin("AppUtil", "AppUtil static init1");
        // Starts as the IllegalAccessException message. Every other catch branch replaces it, and
        // the IllegalAccessException branch keeps it.
        String message = "Illegal Access:PROFILE_HEADSET, PROFILE_A2DP";
        // The labeled block lets the success path jump past the shared error logging with break
        // mainBlock.
        mainBlock: {
            String tag;
            try {
                // Looks up the hidden doesClassMatch method and the two profile constants. The
                // class object is passed to Field.get as the receiver, which is ignored for static
                // fields.
                Class klass = Class.forName("android.bluetooth.BluetoothClass");
                doesClassMatch = klass.getDeclaredMethod("doesClassMatch", Integer.TYPE);
                profileHeadset = ((Integer) klass.getDeclaredField("PROFILE_HEADSET").get(klass)).intValue();
                profileA2Dp = ((Integer) klass.getDeclaredField("PROFILE_A2DP").get(klass)).intValue();
                break mainBlock;
            } catch (ClassNotFoundException e) {
                tag = TAG;
                message = "Class not found:BluetoothClass";
            } catch (NoSuchMethodException e) {
                tag = TAG;
                message = "No such Method:doesClassMatch";
            } catch (NoSuchFieldException e) {
                tag = TAG;
                message = "No such field:PROFILE_HEADSET, PROFILE_A2DP";
            } catch (IllegalAccessException e) {
                tag = TAG;
            }
            // Reached only after a caught exception. The catch branch that ran has set tag.
            Logger.e(tag, message);
        }
        // Ends the timing on both the success path and the failure path.
        log.end();
    }

    /**
     * Cancels pending posts of this runnable on the main handler. Only posts made through
     * MAIN_HANDLER, as in runOnUiThread, are affected.
     */
    public static void removeRunnable(Runnable runnable) {
        if (runnable != null) {
            MAIN_HANDLER.removeCallbacks(runnable);
        }
    }

    /**
     * On the main thread the runnable runs synchronously, before this call returns. On any other
     * thread it is queued on the main looper and runs later.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (runnable == null) {
            Logger.w(TAG, "Run on UI thread: param is null.");
            return;
        }
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            // The post is not tracked here, but removeRunnable can still cancel it before it runs.
            MAIN_HANDLER.post(runnable);
        }
    }

    /**
     * Sends a stop broadcast that only receivers holding the given permission get. It does nothing
     * before initialize.
     */
    public static void stopFmRadioPlay() {
        if (context != null) {
            Intent intent = new Intent("com.hihonor.android.FMRadio.fmradioservicecommand.stop");
            context.sendBroadcast(intent, "com.android.hihonor.permission.OUTSIDE_STOP_FM");
        }
    }

    /**
     * With a null listener, focus loss is not reported back.
     */
    public static void requestAudioFocus() {
        // Copies the field to a local, so a concurrent release cannot null it between the check
        // and the use. It requests transient focus on the music stream.
        Context currentContext = context;
        if (currentContext != null) {
            ((AudioManager) currentContext.getSystemService(Context.AUDIO_SERVICE)).requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

    /**
     * Abandons focus with a null listener, matching the null listener that requestAudioFocus
     * registers.
     */
    public static void abandonAudioFocus() {
        Context currentContext = context;
        if (currentContext != null) {
            ((AudioManager) currentContext.getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(null);
        }
    }

    /**
     * Does not reset themedContext, statusBarHeight or other caches built from an earlier context.
     */
    public static void setContext(Context context) {
        AppUtil.context = context;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Builds the themed context on the first call and returns that same instance afterwards, so
     * context must already be set. LeicaTheme is used when CustomConfigurationUtil.isDmSupported
     * is true. Otherwise the named vendor theme is tried, and Theme.Holo.Light if that name
     * resolves to no id.
     */
    public static Context getThemeContext() {
        if (themedContext == null) {
            int themeId;
            if (CustomConfigurationUtil.isDmSupported()) {
                themeId = R.style.LeicaTheme;
            } else {
                // getIdentifier returns 0 for an unknown resource name, and the check below relies
                // on that.
                themeId = context.getResources().getIdentifier("androidhnext:style/Theme.Magic.dark.Emphasize", null, null);
                if (themeId <= 0) {
                    Logger.logD(TAG, "no supported androidhwext Theme");
                    themeId = context.getResources().getIdentifier("android:style/Theme.Holo.Light", null, null);
                }
            }
            Logger.logD(TAG, "current Theme id : " + themeId);
            // With a non-positive id the raw context is cached instead, so the theme lookup is
            // never retried.
            if (themeId > 0) {
                themedContext = new ContextThemeWrapper(context, themeId);
            } else {
                themedContext = context;
            }
        }
        return themedContext;
    }

    /**
     * context is not checked, so this throws NullPointerException before initialize or after
     * release.
     */
    public static Context getApplicationContext() {
        return context.getApplicationContext();
    }

    /**
     * A null argument is ignored, which leaves any previous context and density in place. Density
     * is read only here, and dpToPixel and pixelToDp need it to be nonzero.
     */
    public static void initialize(Context context) {
        if (context != null) {
            setContext(context);
            displayDensity = context.getResources().getDisplayMetrics().density;
            Logger.logD(TAG, "initialize displayDensity=" + displayDensity);
        }
    }

    /**
     * Returns the cached name when there is one, and otherwise scans the running app processes for
     * this pid. When no entry matches, it returns null and caches nothing, so the scan repeats on
     * the next call.
     */
    public static String getCurrentProcessName() {
        String processName = currentProcessName;
        if (processName != null) {
            return processName;
        }
        Log log = Log.beginWithDebug(TAG, "getCurrentProcessName");
        int myPid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null && activityManager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : activityManager.getRunningAppProcesses()) {
                // Caches the name before returning, so later calls skip the system query.
                if (processInfo.pid == myPid) {
                    currentProcessName = processInfo.processName;
                    log.endWithDebug();
                    return currentProcessName;
                }
            }
        }
        log.endWithDebug();
        return null;
    }

    /**
     * Logs memory and version. Both memory values are 0 when context is null.
     */
    public static void printDebugInfo() {
        Logger.logD(TAG, "printDebugInfo totalMem=" + getTotalMem() + ",getAvailableMem=" + getAvailableMem() + ",versionName=" + getVersionName());
    }

    public static void setMirrorDialogShow(boolean isShow) {
        isMirrorDialogShow = isShow;
    }

    /**
     * Example: a total of 2.0 GB gives 2.0 − 2.5 < 0, so true, and 3.7 GB gives false. With no
     * context, getTotalMem returns 0, which also gives true.
     */
    public static boolean is2GRamProduct() {
        return getTotalMem() - RAM_2G < 0.0d;
    }

    /**
     * Available heap in MB is max minus allocated plus the free part of allocated. Example: max
     * 512, total 300, free 40 gives 512 − 300 + 40 = 252 > 50, so true. The result must exceed 50,
     * so exactly 50 gives false.
     */
    public static boolean hasFreeMemoryForBurst() {
        int maxMemory = (int) Runtime.getRuntime().maxMemory() / BYTE_TO_MB_UNIT;
        int totalMemory = (int) Runtime.getRuntime().totalMemory() / BYTE_TO_MB_UNIT;
        int freeMemory = (int) Runtime.getRuntime().freeMemory() / BYTE_TO_MB_UNIT;
        int availableMemory = maxMemory - totalMemory + freeMemory;
        boolean hasFreeMemory = availableMemory > LOW_MEMORY;
        Logger.logD(TAG, "maxMemory=" + maxMemory + "M,totalMemory=" + totalMemory + "M,freeMemory=" + freeMemory + "M"
                + ",availableMemory=" + availableMemory + ",hasFreeMemory=" + hasFreeMemory);
        return hasFreeMemory;
    }

    /**
     * Returns 0 without caching when context is null. The memory service's totalMem is in bytes
     * and is divided by 2^30, so 8,589,934,592 bytes becomes 8.0.
     */
    private static double getTotalMem() {
        Context currentContext = context;
        if (currentContext == null) {
            return 0.0d;
        }
        // totalMem still holds the stub value until it has been read once
        if (Math.abs(totalMem - 100.0d) < 0.05d) {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            ((ActivityManager) currentContext.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
            Logger.logD(TAG, "total memory : " + memoryInfo.totalMem);
            totalMem = ((double) memoryInfo.totalMem) / BYTE_TO_GB_UNIT;
        }
        return totalMem;
    }

    /**
     * Queries the memory service on every call with no caching and returns available memory in
     * gigabytes.
     */
    private static double getAvailableMem() {
        Context currentContext = context;
        if (currentContext == null) {
            return 0.0d;
        }
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) currentContext.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        return ((double) memoryInfo.availMem) / BYTE_TO_GB_UNIT;
    }

    /**
     * Clears only the context. Cached values such as themedContext, displayDensity,
     * statusBarHeight and currentProcessName keep their old values.
     */
    public static void release() {
        context = null;
    }

    public static String getImei() {
        return imei;
    }

    public static String getWifiMac() {
        return wifimac;
    }

    public static void setMaterialHasMusic(boolean hasMusic) {
        isHasMusic = hasMusic;
    }

    public static boolean getHasMusic() {
        return isHasMusic;
    }

    /**
     * Gets the current user id from UserHandle.myUserId by reflection and fetches that user's
     * extended info from the vendor UserManagerEx. The result of isHwHiddenSpace is stored in
     * privateUserObject. Any reflection failure is logged and leaves the field as it was, so it
     * stays null after a first failure.
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("REC_CATCH_EXCEPTION")
    private static void initPrivateUserStatus() {
        try {
            UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
            int userId = ((Integer) UserHandle.class.getMethod("myUserId", new Class[0]).invoke(null, new Object[0])).intValue();
            Class<?> userInfoExClass = Class.forName("com.hihonor.android.content.pm.UserInfoEx");
            Class<?> userManagerExClass = Class.forName("com.hihonor.android.os.UserManagerEx");
            Object userInfo = userManagerExClass.getDeclaredMethod("getUserInfoEx", UserManager.class, Integer.TYPE).invoke(null, userManager, Integer.valueOf(userId));
            privateUserObject = userManagerExClass.getDeclaredMethod("isHwHiddenSpace", userInfoExClass).invoke(null, userInfo);
        } catch (ClassNotFoundException | IllegalAccessException | NoSuchMethodException | IllegalArgumentException | InvocationTargetException | SecurityException e) {
            Logger.e(TAG, "initPrivateUserStatus reflection error " + CameraUtil.getExceptionMessage(e));
        }
    }

    /**
     * Loads the status lazily. A missing or non-Boolean result counts as not private. Only a
     * non-null value stops the retries, so a lookup that keeps failing runs again on every call.
     */
    public static boolean isPrivateUser() {
        if (privateUserObject == null) {
            initPrivateUserStatus();
        }
        Object userObject = privateUserObject;
        if (userObject == null || !(userObject instanceof Boolean)) {
            Logger.e(TAG, "isHwHiddenSpace method is not supported");
            return false;
        }
        return ((Boolean) userObject).booleanValue();
    }

    public static boolean isBackFrontTwinsVideoMode() {
        return isCurrentBackFrontTwinsVideoMode;
    }

    public static void setBackFrontTwinsVideoMode(boolean isBackFrontTwinsVideoMode) {
        isCurrentBackFrontTwinsVideoMode = isBackFrontTwinsVideoMode;
    }

    /**
     * The accessibility master switch must read exactly 1. Then the enabled services list is
     * searched for any of three screen reader components. Matching is a substring test on the
     * flattened package/class name, so the list's separator is never parsed.
     */
    public static boolean isInScreenReadMode() {
        if (Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0) != 1) {
            return false;
        }
        String enabledServices = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (enabledServices == null) {
            return false;
        }
        ComponentName talkBackName = new ComponentName("com.google.android.marvin.talkback", "com.google.android.marvin.talkback.TalkBackService");
        ComponentName vendorReaderName = new ComponentName(SCREENREADER_PKGNAME, SCREENREADER_SERVICENAME);
        ComponentName honorReaderName = new ComponentName(HONOR_SCREENREADER_PKGNAME, HONOR_SCREENREADER_SERVICENAME);
        boolean containsTalkBack = enabledServices.contains(talkBackName.flattenToString());
        boolean containsVendorReader = enabledServices.contains(vendorReaderName.flattenToString());
        boolean containsHonorReader = enabledServices.contains(honorReaderName.flattenToString());
        if (!containsTalkBack && !containsVendorReader && !containsHonorReader) {
            return false;
        }
        return true;
    }

    public static boolean isColdStart() {
        return isColdStart;
    }

    public static void setColdStart(boolean coldStart) {
        isColdStart = coldStart;
    }

    public static boolean isActivityRunning() {
        return isActivityRunning;
    }

    public static void setIsActivityRunning(boolean activityRunning) {
        isActivityRunning = activityRunning;
    }

    /**
     * True only on an outward fold product with phone UI whose current display mode differs from
     * lastDisplayMode.
     */
    public static boolean isNeedUpdateItemMargin(int lastDisplayMode, UiType uiType) {
        if (!CustomConfigurationUtil.isOutwardFoldProduct() || uiType != UiType.PHONE || lastDisplayMode == getDisplayMode()) {
            return false;
        }
        return true;
    }

    /**
     * Parses the trailing numeric id of the uri. If the uri has no last segment or it cannot be
     * parsed, id stays -1 and nothing is added. A null uri is ignored, and duplicate ids are kept.
     */
    public static synchronized void addNeedTraceList(Uri uri) {
        if (uri != null) {
            long id = -1;
            try {
                id = ContentUris.parseId(uri);
            } catch (NumberFormatException e) {
                Logger.e(TAG, "Number Format Exception");
            } catch (UnsupportedOperationException e) {
                Logger.e(TAG, "UnsupportedOperationException Exception");
            }
            if (id != -1) {
                // Once the size passes 1000, each add first drops the oldest id, so the list
                // settles at 1001 entries.
                if (needTraceList.size() > 1000) {
                    Logger.logD(TAG, "addNeedTraceList, list is full");
                    needTraceList.remove(0);
                }
                needTraceList.add(Long.valueOf(id));
            }
        }
    }

    /**
     * Takes a snapshot and empties the shared list in one synchronized step, so each id is handed
     * out once. A second call right after returns an empty list.
     */
    public static synchronized List<Long> getNeedTraceList() {
        ArrayList<Long> list = new ArrayList<>(10);
        list.addAll(needTraceList);
        needTraceList.clear();
        return list;
    }

    /**
     * A null context or a missing telephony service gives false.
     */
    public static boolean isSmsCapable(Context context) {
        if (context == null) {
            Logger.w(TAG, "Is SMS capable: param is null.");
            return false;
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return false;
        }
        return telephonyManager.isSmsCapable();
    }

    public static void setSysLocationEnable(boolean sysLocationEnable) {
        isSysLocationEnable = sysLocationEnable;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static void setScreenWidth(int width) {
        screenWidth = width;
    }

    public static void setScreenHeight(int height) {
        screenHeight = height;
    }

    public static int getCurrentSmallPreviewHeight() {
        // 4:3 preview by default, 3:2 when a wide ratio is supported
        int previewHeight = (int) (getScreenWidth() * 1.3333334f);
        // Example: a screen width of 1080 gives 1440 for 4:3, or 1620 when 3:2 or 16:9 support is
        // reported. The float product is truncated toward zero.
        return CameraUtil.isWide3to2Supported() || CameraUtil.isWideSixteenToNineSupported()
                ? (int) (getScreenWidth() * 1.5f) : previewHeight;
    }

    /**
     * Reads the platform status_bar_height dimension once and caches it. With no context it
     * returns 0 without caching. If the resource is missing, getDimensionPixelSize logs and yields
     * 0, and the lookup repeats next time.
     */
    public static int getStatusBarHeight() {
        int height = statusBarHeight;
        if (height > 0) {
            return height;
        }
        Context currentContext = context;
        if (currentContext == null) {
            return 0;
        }
        statusBarHeight = getDimensionPixelSize(currentContext.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        return statusBarHeight;
    }

    /**
     * Returns 4, the value of View.INVISIBLE, on DISP_SECOND or when gesture navigation is active.
     * Otherwise it returns 0, the value of View.VISIBLE.
     */
    public static int getNavigationBarVisibilityForFoldProduct() {
        if (getDisplayMode() == 3) {
            return 4;
        }
        return getGestureStatus() == 1 ? 4 : 0;
    }

    /**
     * Returns GESTURE_NAVIGATION_OPEN (1) only when secure_gesture_navigation is 1 and
     * display_indicator is 0. A missing setting reads as 0, so a missing gesture setting gives 0.
     * getContext is used without a null check.
     */
    public static int getGestureStatus() {
        if (Settings.Secure.getInt(getContext().getContentResolver(), "secure_gesture_navigation", 0) == 1 && Settings.Secure.getInt(getContext().getContentResolver(), "display_indicator", 0) == 0) {
            return 1;
        }
        return 0;
    }

    /**
     * Fold-display products on DISP_SECOND always report 1. Every other case defers to
     * getGestureStatus.
     */
    public static int getNavigationStatus() {
        if (CustomConfigurationUtil.isFoldDispProduct() && getDisplayMode() == 3) {
            return 1;
        }
        return getGestureStatus();
    }

    public static String getPreviewModeName() {
        return previewModeName;
    }

    public static void setPreviewModeName(String modeName) {
        previewModeName = modeName;
    }

    public static boolean isInSecurityCamera() {
        return isInSecurityCamera;
    }

    /**
     * Walks each active modem slot, takes that slot's active subscription if it has one, and asks
     * a per-subscription TelephonyManager for its call state. Returns true at the first slot that
     * matches. Empty slots are skipped, and no match, missing services or no context give false.
     */
    private static boolean checkCallState(int callState) {
        Context currentContext = context;
        if (currentContext == null) {
            return false;
        }
        SubscriptionManager subscriptionManager = currentContext.getSystemService(SubscriptionManager.class);
        TelephonyManager telephonyManager = context.getSystemService(TelephonyManager.class);
        if (subscriptionManager == null || telephonyManager == null) {
            return false;
        }
        int activeModemCount = telephonyManager.getActiveModemCount();
        for (int slotIndex = 0; slotIndex < activeModemCount; slotIndex++) {
            SubscriptionInfo activeSubscriptionInfoForSimSlotIndex = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(slotIndex);
            if (activeSubscriptionInfoForSimSlotIndex != null) {
                TelephonyManager createForSubscriptionId = telephonyManager.createForSubscriptionId(activeSubscriptionInfoForSimSlotIndex.getSubscriptionId());
                if (createForSubscriptionId != null && createForSubscriptionId.getCallStateForSubscription() == callState) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reports idle (true) when there is no context or no telecom service. Otherwise idle means
     * TelecomManager says no call is in progress, which is a different source from the one
     * isCalling and isCalledRinging use.
     */
    public static boolean isCallIdle() {
        Context currentContext = context;
        if (currentContext == null) {
            return true;
        }
        TelecomManager telecomManager = currentContext.getSystemService(TelecomManager.class);
        if (telecomManager == null || !telecomManager.isInCall()) {
            return true;
        }
        return false;
    }

    /**
     * Checks for state 2, the value of TelephonyManager.CALL_STATE_OFFHOOK, on any active
     * subscription.
     */
    public static boolean isCalling() {
        return checkCallState(2);
    }

    /**
     * Same scan as isCalling but for state 1, the value of TelephonyManager.CALL_STATE_RINGING.
     */
    public static boolean isCalledRinging() {
        return checkCallState(1);
    }

    /**
     * Only an Activity context that ActivityUtil reports as active can give true. View.isShown
     * also requires every ancestor to be visible and attached.
     */
    public static boolean isTargetViewShown(Context context, int viewId) {
        View targetView;
        if (!(context instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) context;
        if (!ActivityUtil.isActivityActive(activity) || (targetView = activity.findViewById(viewId)) == null || !targetView.isShown()) {
            return false;
        }
        return true;
    }

    /**
     * Entering records the start time, builds a session string, and clears the captured ids held
     * through DataBaseUtil. Example: time 123456 and random 42 give "12345642". The random part is
     * not padded, so its length varies. Leaving only clears the flag, and the time and string keep
     * their last values.
     */
    public static void setSecurityCameraStatus(boolean inSecurityCamera) {
        isInSecurityCamera = inSecurityCamera;
        if (inSecurityCamera) {
            long currentTimeMillis = System.currentTimeMillis();
            securityCameraStartTime = Long.valueOf(currentTimeMillis);
            securityCameraString = String.valueOf(currentTimeMillis) + String.valueOf(new SecureRandom().nextInt(10000));
            DataBaseUtil.clearSecurityCameraCapturedIds();
        }
        Logger.logD(TAG, "setIsInSecurityCamera: " + inSecurityCamera + "sSecurityCameraTime: " + securityCameraString);
    }

    public static void setSecurityCameraMoreMenuClick(boolean isClickMoreMenu) {
        isInSecurityCameraClickMoreMenuMode = isClickMoreMenu;
    }

    public static boolean isInSecurityCameraClickMoreMenuMode() {
        return isInSecurityCameraClickMoreMenuMode;
    }

    public static Long getSecurityCameraStartTime() {
        return securityCameraStartTime;
    }

    public static String getSecurityCameraString() {
        return securityCameraString;
    }

    public static boolean isLocationEnable() {
        return isLocationEnable;
    }

    public static void setLocationEnable(boolean locationEnable) {
        isLocationEnable = locationEnable;
    }

    public static boolean isSysLocationEnable() {
        return isSysLocationEnable;
    }

    /**
     * A null location is invalid. Otherwise a location is invalid only when it has no provider and
     * sits exactly at latitude and longitude 0. A fix with no provider elsewhere, or a fix at 0,0
     * with a provider, passes.
     */
    public static boolean isLocationInvalid(android.location.Location location) {
        if (location == null) {
            return true;
        }
        boolean isZeroCoordinate = location.getLatitude() == 0.0d && location.getLongitude() == 0.0d;
        return location.getProvider() == null && isZeroCoordinate;
    }

    /**
     * Mutual containsAll compares the lists as sets, so repeats are ignored and [1,1,2] equals
     * [1,2,2]. If either list is null the result is false, even when both are null.
     */
    public static boolean isListEqualIgnoreOrder(List<Integer> first, List<Integer> second) {
        return first != null && second != null && first.containsAll(second) && second.containsAll(first);
    }

    /**
     * Returns the literal text "null" when the package is not found. gotoThemeManager appends this
     * result to its theme URI.
     */
    private static String getVersionName() {
        String versionName = "null";
        try {
            return getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return versionName;
        }
    }

    /**
     * Decodes the resource into a new bitmap on every call. Returns null without a context or when
     * decoding fails.
     */
    public static Bitmap getBitMapById(int resId) {
        Context currentContext = context;
        if (currentContext == null) {
            return null;
        }
        return BitmapFactory.decodeResource(currentContext.getResources(), resId);
    }

    /**
     * A missing resource logs and yields 0, the same value as a missing context, so callers cannot
     * tell the two cases apart.
     */
    public static int getDimensionPixelSize(int resId) {
        Context currentContext = context;
        if (currentContext == null) {
            return 0;
        }
        Resources resources = currentContext.getResources();
        try {
            return resources.getDimensionPixelSize(resId);
        } catch (Resources.NotFoundException e) {
            Logger.e(TAG, "get dimens size error, some dimens is not found!!!");
            return 0;
        }
    }

    /**
     * Reads a string resource and parses it with SecurityUtil.parseFloat. context is not checked
     * here.
     */
    public static float getFloatValue(int resId) {
        return SecurityUtil.parseFloat(context.getResources().getString(resId));
    }

    /**
     * Resolves once. It prefers com.hihonor.photos, then com.android.gallery3d, and otherwise
     * null, and stores the answer. A stored null is not the placeholder, so later calls return
     * null without checking again, even if a gallery is installed later.
     */
    @Nullable
    public static String getGalleryName() {
        if (!UNINITIALIZED_PKG_NAME.equals(galleryApkName)) {
            return galleryApkName;
        }
        String packageName = "com.hihonor.photos";
        if (!isAppInstalled(packageName)) {
            packageName = "com.android.gallery3d";
            if (!isAppInstalled(packageName)) {
                packageName = null;
            }
        }
        galleryApkName = packageName;
        return galleryApkName;
    }

    /**
     * Counts a package as installed only when it exists and is enabled, so a disabled package
     * gives false. Needs the shared context.
     */
    public static boolean isAppInstalled(String packageName) {
        if (packageName == null) {
            return false;
        }
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getPackageInfo(packageName, 0).applicationInfo;
            Logger.logD(TAG, "check " + packageName + ": " + applicationInfo.enabled);
            return applicationInfo.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns NetworkInfo.isAvailable for the active network. No active network, no service or a
     * null context gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo networkInfo;
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                networkInfo = connectivityManager.getActiveNetworkInfo();
            } else {
                networkInfo = null;
            }
            if (networkInfo != null) {
                return networkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * Logs and returns null when context is missing.
     */
    public static String getString(int resId) {
        Context currentContext = context;
        if (currentContext != null) {
            return currentContext.getResources().getString(resId);
        }
        Logger.e(TAG, "getString context is null");
        return null;
    }

    /**
     * Delegates to the CameraController3 singleton with the shared context and logs the answer.
     */
    public static boolean isAutoPopupCamera() {
        boolean isAutoPopupCamera = CameraController3.getInstance().isAutoPopupCamera(context);
        Logger.logD(TAG, "initAutoPopupCamera: isAutoPopupCamera = {}", Boolean.valueOf(isAutoPopupCamera));
        return isAutoPopupCamera;
    }

    public static Drawable getDrawable(int resId) {
        Context currentContext = context;
        if (currentContext == null) {
            return null;
        }
        return currentContext.getResources().getDrawable(resId, null);
    }

    /**
     * context is not checked, so this throws before initialize. The color is resolved against the
     * shared context's theme.
     */
    public static int getColor(int resId) {
        return context.getColor(resId);
    }

    /**
     * ViewConfiguration.get needs the shared context to be set.
     */
    public static int getScaledTouchSlop() {
        return ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Multiplies by the density cached in initialize and rounds half up. Example: density 2.75 and
     * 10 dp give 27.5, which rounds to 28. The assert guards against use before initialize.
     */
    public static int dpToPixel(float dp) {
        AssertUtil.assertTrue(displayDensity != 0.0f);
        return Math.round(displayDensity * dp);
    }

    /**
     * Integer version with the same rounding: 3 dp at density 2.75 gives 8.25, which rounds to 8.
     */
    public static int dpToPixel(int dp) {
        AssertUtil.assertTrue(displayDensity != 0.0f);
        return Math.round(((float) dp) * displayDensity);
    }

    /**
     * Inverse conversion: 100 px at density 2.75 gives 36.36…, which rounds to 36.
     */
    public static int pixelToDp(int pixel) {
        AssertUtil.assertTrue(displayDensity != 0.0f);
        return Math.round(((float) pixel) / displayDensity);
    }

    /**
     * Unlike isAppInstalled, a disabled package counts as installed, and the caller's context is
     * used instead of the shared one.
     */
    public static boolean appInstalled(Context context, String packageName) {
        if (context == null || packageName == null) {
            Logger.e(TAG, "appInstalled: paramaters are null.");
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Tests bit 0 of ApplicationInfo.flags, which is FLAG_SYSTEM. A null or empty name, a missing
     * context, a missing package manager or an unknown package gives false.
     */
    public static boolean isSystemApplication(String packageName) {
        if (packageName == null || packageName.isEmpty()) {
            return false;
        }
        Context currentContext = context;
        if (currentContext == null) {
            return false;
        }
        PackageManager packageManager = currentContext.getPackageManager();
        if (packageManager == null) {
            return false;
        }
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            if (applicationInfo != null) {
                return (applicationInfo.flags & 1) > 0;
            }
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.w(TAG, "package " + packageName + " not found");
            return false;
        }
    }

    /**
     * Opens the market's detail page for packageName only when the market package is installed and
     * enabled; otherwise nothing happens. With isChineseZoneOnly set, devices outside the Chinese
     * zone only log a warning. The target package travels in a Bundle under APP_PACKAGENAME, and a
     * missing activity is logged.
     */
    public static void goToAppMarket(Context context, String packageName, boolean isChineseZoneOnly) {
        if (context == null || packageName == null) {
            Logger.e(TAG, "goToAppMarket: paramaters are null.");
        } else if (!isChineseZoneOnly || CustomConfigurationUtil.isChineseZone()) {
            boolean isAppInstalled = isAppInstalled(APP_MARKET_PACKAGE_NAME);
            if (isAppInstalled) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(APP_MARKET_APP_DETAIL_ACTION);
                    intent.setPackage(APP_MARKET_PACKAGE_NAME);
                    Bundle bundle = new Bundle();
                    bundle.putString(APP_PACKAGENAME, packageName);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Logger.e(TAG, "no appmarket");
                }
            }
        } else {
            Logger.w(TAG, "goToAppMarket: not chinese zone");
        }
    }

    /**
     * DISP_COLLABORATE (4) is never stored. It becomes DISP_FULL (1) when isInwardFoldProductH is
     * true and DISP_MAIN (2) otherwise. The comparison uses the raw mode, so a repeated 4 is
     * corrected and logged again each time, while other repeated values are ignored silently.
     */
    public static void setDisplayMode(int mode) {
        if (mode != displayMode) {
            if (mode == 4) {
                int correctedMode = 2;
                if (CustomConfigurationUtil.isInwardFoldProductH()) {
                    correctedMode = 1;
                }
                displayMode = correctedMode;
                Logger.logD(TAG, "Correction of display mode, setDisplayMode {} from " + mode + "to " + displayMode);
                return;
            }
            Logger.logD(TAG, "setDisplayMode: " + mode);
            displayMode = mode;
        }
    }

    /**
     * Stores the state only when it changes and logs each change.
     */
    public static void setFoldState(int state) {
        if (state != foldState) {
            Logger.logD(TAG, "setFoldState: " + state);
            foldState = state;
        }
    }

    public static int getFoldState() {
        return foldState;
    }

    /**
     * Example: HALF_FOLDED (3) maps to 1 and TENT (6) maps to 2. REAR (5), UNKNOWN (0) and any
     * other value pass through unchanged.
     */
    public static int getSimplifiedFoldState() {
        int state = foldState;
        if (state == 1 || state == 3) {
            return 1;
        }
        if (state == 2 || state == 6 || state == 7) {
            return 2;
        }
        return state;
    }

    public static int getDisplayMode() {
        return displayMode;
    }

    /**
     * Tests only whether the config_showNavigationBar resource id exists; its boolean value is not
     * read. getDimensionPixelSize here is not wrapped, so a missing navigation_bar_height would
     * throw.
     */
    public static int getNavigationBarHeight(Context context) {
        if (context == null) {
            Logger.w(TAG, "Get navigation bar height: param is null.");
            return 0;
        } else if (context.getResources().getIdentifier("config_showNavigationBar", "bool", "android") != 0) {
            int identifier = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            int dimensionPixelSize = context.getResources().getDimensionPixelSize(identifier);
            Logger.logD(TAG, "getNavigationBarHeight() = " + dimensionPixelSize);
            return dimensionPixelSize;
        } else {
            Logger.logD(TAG, "getNavigationBarHeight() = 0");
            return 0;
        }
    }

    /**
     * Reads this app's package info with signatures. getApplicationContext throws before
     * initialize, so the null check covers only a null application context.
     */
    public static PackageInfo getApplicationPackageInfo() {
        try {
            Context applicationContext = getApplicationContext();
            if (applicationContext == null) {
                return null;
            }
            return applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(),
                    PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(TAG, "getApplicationPackageInfo exception: " + CameraUtil.getExceptionMessage(e));
            return null;
        }
    }

    /**
     * Compares the configured product type with "tablet". A null type gives false.
     */
    public static boolean isTabletProduct() {
        return "tablet".equals(CustomConfigurationUtil.getProductType());
    }

    /**
     * Looks up isInWiredDisplay by reflection and treats a missing method, a failure or a
     * non-Boolean result as false. True is also returned when HwPCManagerEx.isInWindowsCastMode
     * reports true.
     */
    public static boolean isSystemProjection() {
        boolean isInWiredDisplay;
        try {
            Object result = HwPCUtilsEx.class.getMethod("isInWiredDisplay").invoke(null);
            if (result instanceof Boolean) {
                isInWiredDisplay = (Boolean) result;
            } else {
                isInWiredDisplay = false;
            }
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
            isInWiredDisplay = false;
        }
        return isInWiredDisplay || HwPCManagerEx.isInWindowsCastMode();
    }

    /**
     * Skips a request equal to the current lock. While COLLABORATE (14) is locked, everything
     * except RESET (-1) is ignored. RESET calls cancelLockFoldDeviceState, and other states call
     * lockFoldDeviceState with the value. lockedFoldDeviceState changes only after the reflective
     * call succeeds, so after a failure the old state remains and a repeat request is tried again.
     */
    public static void lockFoldDeviceState(int state) {
        int lockedState = lockedFoldDeviceState;
        if (state != lockedState && (lockedState != LOCK_FOLD_STATE_COLLABORATE || state == -1)) {
            try {
                Logger.i(TAG, "lockFoldDeviceState: " + state + ", displayMode: " + HwFoldScreenManagerEx.getDisplayMode());
                Class<?> cls = Class.forName("com.hihonor.android.fsm.FoldScreenManagerEx");
                if (state == -1) {
                    cls.getMethod("cancelLockFoldDeviceState", new Class[0]).invoke(cls, new Object[0]);
                } else {
                    cls.getMethod("lockFoldDeviceState", Integer.TYPE).invoke(cls, Integer.valueOf(state));
                }
                lockedFoldDeviceState = state;
            } catch (NoSuchMethodException | ClassNotFoundException | IllegalAccessException | InvocationTargetException e) {
                Logger.e(TAG, "lockHalfFoldState got an exception: " + CameraUtil.getExceptionMessage(e));
            }
        }
    }

    /**
     * Asks AudioSystem.isSourceActive, through reflection, about sources 1, 7 and 6, and reports
     * unavailable if any of them is active. If any of the answers is not a Boolean, input is
     * assumed to be available.
     */
    public static boolean isAudioInputDeviceAvailable() {
        ReflectClass reflectClass = new ReflectClass("android.media.AudioSystem");
        ReflectMethod reflectMethod = new ReflectMethod(reflectClass, "isSourceActive", Integer.TYPE);
        Object micState = reflectMethod.invokeS(1);
        Object voipState = reflectMethod.invokeS(7);
        Object recognitionState = reflectMethod.invokeS(6);
        if (!(micState instanceof Boolean) || !(voipState instanceof Boolean) || !(recognitionState instanceof Boolean)) {
            return true;
        }
        boolean isMicActive = ((Boolean) micState).booleanValue();
        boolean isVoipActive = ((Boolean) voipState).booleanValue();
        boolean isRecognitionActive = ((Boolean) recognitionState).booleanValue();
        if (isMicActive || isVoipActive || isRecognitionActive) {
            Logger.w(TAG, "audio input state:isMicActive = " + isMicActive + ",isVoipActive = " + isVoipActive + ",isRecognitionActive = " + isRecognitionActive);
            return false;
        }
        return true;
    }

    /**
     * Picks /product/app when ControllerLogger.exists reports it, and otherwise returns the
     * product_h path without checking that it exists.
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("DMI_HARDCODED_ABSOLUTE_FILENAME")
    public static String getProductPath() {
        if (ControllerLogger.exists(LEICA_PRODUCT_PATH)) {
            Logger.logD(TAG, "getProductPath = " + LEICA_PRODUCT_PATH);
            return "/product/app/HnCamera2";
        }
        Logger.logD(TAG, "getProductPath = " + LEICA_PRODUCT_H_PRODUCT_PATH);
        return "/product_h/app/HnCamera2";
    }

    /**
     * True when the legacy install directory exists.
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("DMI_HARDCODED_ABSOLUTE_FILENAME")
    public static boolean isLegacyVersion() {
        return ControllerLogger.exists(LEGACY_PRODUCT_PATH);
    }

    /**
     * Returns the not-supported string resource id when none of the four checked install paths
     * exists, and -1 when at least one does. LEICA_PRODUCT_PATH is not among the four.
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("DMI_HARDCODED_ABSOLUTE_FILENAME")
    public static int appSupport() {
        if (!ControllerLogger.exists(LEGACY_PRODUCT_PATH) && !ControllerLogger.exists(LEICA_PRODUCT_H_PRODUCT_PATH)
                && !ControllerLogger.exists(HN_CHINA_PRODUCT_PATH)
                && !ControllerLogger.exists(HN_OVERSEA_PRODUCT_PATH)) {
            return R.string.HW_camera_not_support;
        }
        return -1;
    }

    /**
     * True for BeautyMode when Util.isAlgoArch2 holds and for PhotoMode when Util.isAlgoArch1
     * holds. Every other mode, or the other pairing, gives false.
     */
    public static boolean isGlRenderMode(String modeName) {
        if (("com.hihonor.camera2.mode.beauty.BeautyMode".equals(modeName) && Util.isAlgoArch2()) || ("com.hihonor.camera2.mode.photo.PhotoMode".equals(modeName) && Util.isAlgoArch1())) {
            return true;
        }
        return false;
    }

    /**
     * Installs a decor-view listener that records each non-null decoration region in
     * displayDecoRegion and returns the insets unchanged, so children still receive them. It
     * replaces any insets listener the decor view already had.
     */
    public static void setApplyWindowInsetsListener(CameraActivity cameraActivity) {
        cameraActivity.getWindow().getDecorView().setOnApplyWindowInsetsListener((view, windowInsets) -> {
            DisplayDecoRegionEx decoRegionEx = WindowManagerEx.LayoutParamsEx.getDisplayDecoRegion(windowInsets);
            if (decoRegionEx != null) {
                Rect decoRegion = decoRegionEx.getDecoRegion();
                Logger.logD(TAG, "decoRegion = " + decoRegion);
                displayDecoRegion = decoRegion;
            }
            return windowInsets;
        });
    }

    /**
     * Reads the insets of the current window metrics directly. For a null context or when no
     * region is available, it returns a new empty Rect and leaves the cache alone. Otherwise the
     * region is both cached and returned.
     */
    public static Rect getDisplayDecoRegion(Context context) {
        if (context == null) {
            return new Rect();
        }
        DisplayDecoRegionEx decoRegionEx = WindowManagerEx.LayoutParamsEx.getDisplayDecoRegion(((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getCurrentWindowMetrics().getWindowInsets());
        if (decoRegionEx == null) {
            Logger.e(TAG, "displayDecoRegionEx is null, which means windowInsets is null ,please check!");
            return new Rect();
        }
        Rect decoRegion = decoRegionEx.getDecoRegion();
        displayDecoRegion = decoRegion;
        return decoRegion;
    }

    /**
     * Uses the shared context, so before initialize this returns an empty Rect.
     */
    public static Rect getDisplayDecoRegion() {
        return getDisplayDecoRegion(context);
    }

    /**
     * False without a context or audio service; otherwise the answer of
     * AudioManager.isBluetoothA2dpOn.
     */
    public static boolean isBluetoothA2dpOn() {
        Context currentContext = context;
        if (currentContext == null) {
            return false;
        }
        AudioManager audioManager = (AudioManager) currentContext.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null || !audioManager.isBluetoothA2dpOn()) {
            return false;
        }
        return true;
    }

    /**
     * Needs a default adapter and the BLUETOOTH_CONNECT permission. Then it returns true at the
     * first bonded device whose class matches the headset or A2DP profile through the reflected
     * doesClassMatch. Devices with no class, or whose reflective check throws, are skipped.
     */
    public static boolean isBlueToothBonded() {
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        if (defaultAdapter == null) {
            return false;
        }
        if (!PermissionUtil.hasPermission(context, Manifest.permission.BLUETOOTH_CONNECT)) {
            Logger.logD(TAG, "BLUETOOTH_CONNECT is false");
            return false;
        }
        Set<BluetoothDevice> bondedDevices = defaultAdapter.getBondedDevices();
        if (bondedDevices == null) {
            return false;
        }
        for (BluetoothDevice bluetoothDevice : bondedDevices) {
            BluetoothClass bluetoothClass = bluetoothDevice.getBluetoothClass();
            if (bluetoothClass != null) {
                try {
                    boolean isHeadset = ((Boolean) doesClassMatch.invoke(bluetoothClass, Integer.valueOf(profileHeadset))).booleanValue();
                    boolean isA2dp = ((Boolean) doesClassMatch.invoke(bluetoothClass, Integer.valueOf(profileA2Dp))).booleanValue();
                    if (isHeadset || isA2dp) {
                        return true;
                    }
                } catch (IllegalAccessException e) {
                    Logger.e(TAG, "IllegalAccessException");
                } catch (InvocationTargetException e) {
                    Logger.e(TAG, "InvocationTargetException");
                }
            }
        }
        return false;
    }

    /**
     * Checks sources 7, 3, 6 and 2 in that order through the reflective isSourceActive and stops
     * at the first true. A null or non-Boolean answer counts as inactive. So unknown results lean
     * toward not occupied here, the opposite of isAudioInputDeviceAvailable.
     */
    public static boolean isAudioOccupied() {
        ReflectMethod reflectMethod = new ReflectMethod(new ReflectClass("android.media.AudioSystem"), "isSourceActive", Integer.TYPE);
        Object voipState = reflectMethod.invokeS(7);
        if (voipState != null && (voipState instanceof Boolean) && ((Boolean) voipState).booleanValue()) {
            return true;
        }
        Object state3 = reflectMethod.invokeS(3);
        if (state3 != null && (state3 instanceof Boolean) && ((Boolean) state3).booleanValue()) {
            return true;
        }
        Object recognitionState = reflectMethod.invokeS(6);
        if (recognitionState != null && (recognitionState instanceof Boolean) && ((Boolean) recognitionState).booleanValue()) {
            return true;
        }
        Object state2 = reflectMethod.invokeS(2);
        if (state2 == null || !(state2 instanceof Boolean) || !((Boolean) state2).booleanValue()) {
            return false;
        }
        return true;
    }

    /**
     * Queries the audio parameter key and accepts only the exact string "true". Any other reply,
     * including null, or any exception means unsupported.
     */
    public static boolean isAudioNoiseReductionSupported() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return false;
        }
        try {
            return Objects.equals(audioManager.getParameters("audio_capability#record_noise_reduction_support"), "true");
        } catch (IllegalArgumentException e) {
            Logger.d(TAG, "isSupportAudioNoiseReduction IllegalArgumentException: " + e.getLocalizedMessage());
        } catch (Exception e) {
            Logger.d(TAG, "isSupportAudioNoiseReduction Exception: " + e.getLocalizedMessage());
        }
        return false;
    }

    public static boolean isStoreShowSupport() {
        return isStoreShowSupport;
    }

    /**
     * Matches only WBTwinsVideoMode. WBTwinsVideoFrontBackMode and the other twins modes are not
     * included.
     */
    public static boolean isDualBackVideoMode(String modeName) {
        return "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoMode".equals(modeName);
    }

    /**
     * Returns false at once when CameraUtil.isSlowMotion2Support is false for the back camera. A
     * missing array, or one shorter than 10, also gives false. Types 0, 16, 32, 64, 128 and 256
     * are disabled when index 5 is 0, types 4 and 8 when index 1 is 0, and any other type stays
     * enabled. Example: type 8 with ramStatus[1] = 0 gives true.
     */
    public static boolean isSuperSlowMotionDisable(int slowMotionType) {
        String message;
        boolean isDisabled = false;
        Logger.logD(TAG, "isSuperSlowMotionDisable: " + slowMotionType);
        if (!CameraUtil.isSlowMotion2Support(CameraUtil.getBackCameraCharacteristics())) {
            return false;
        }
        int[] ramStatus = superSlowMotionRamStatus;
        if (ramStatus == null || ramStatus.length < 10) {
            message = "isSuperSlowMotionDisable: null!";
        } else {
            if (slowMotionType == 0 || slowMotionType == 16 || slowMotionType == 32 || slowMotionType == 64
                    || slowMotionType == 128 || slowMotionType == 256) {
                if (ramStatus[5] == 0) {
                    isDisabled = true;
                }
            } else if (slowMotionType == 4 || slowMotionType == 8) {
                if (ramStatus[1] == 0) {
                    isDisabled = true;
                }
            }
            message = "isSuperSlowMotionDisable: " + isDisabled;
        }
        Logger.logD(TAG, message);
        return isDisabled;
    }

    /**
     * Stores a copy, so later changes to the caller's array do not affect the stored status. Null
     * clears it.
     */
    public static void setSuperSlowMotionRamStatus(int[] ramStatus) {
        if (ramStatus != null) {
            ramStatus = ramStatus.clone();
        }
        superSlowMotionRamStatus = ramStatus;
    }

    /**
     * The arguments come as volume then stream, the reverse of AudioManager.setStreamVolume's
     * order. FLAG_REMOVE_SOUND_AND_VIBRATE is applied to the change.
     */
    public static void setVolumeToChannel(int volume, int streamType) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            Logger.w(TAG, "setVolumeToChannel: Can not get the audio service.");
        } else {
            audioManager.setStreamVolume(streamType, volume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        }
    }

    /**
     * No null checks, so both the shared context and the audio service must be present.
     */
    public static int getVolumeFromChannel(int streamType) {
        return ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(streamType);
    }

    /**
     * The data URI is the theme_activity_uri string with this app's version name appended, which
     * is "null" when the package lookup fails.
     */
    public static void gotoThemeManager(@NonNull Context context) {
        Intent intent = new Intent();
        intent.setData(Uri.parse(context.getString(R.string.theme_activity_uri) + getVersionName()));
        intent.setAction(Intent.ACTION_VIEW);
        // FLAG_ACTIVITY_NEW_TASK is needed when the context is not an activity. The launch is
        // reported only if the activity started.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage("com.hihonor.android.thememanager");
        try {
            context.startActivity(intent);
            ReporterWrap.reportThemeManagerStart();
        } catch (ActivityNotFoundException e) {
            Logger.e(TAG, "Exception caught, The theme app not found");
        }
    }

    /**
     * Applies the layer type to the activity's main_view through the vendor
     * WindowManagerEx.setWindowSurfaceParam, called with a null receiver as a static method. A
     * context that is not an Activity, including null, only logs. Each kind of reflection failure
     * is logged and otherwise ignored.
     */
    public static void setHdrLayerType(Context context, int layerType) {
        Logger.logD(TAG, "Set HDR layer type - " + layerType);
        if (!(context instanceof Activity)) {
            Logger.e(TAG, "Context is null or not instance of Activity");
            return;
        }
        try {
            Class.forName("com.hihonor.android.view.WindowManagerEx").getMethod("setWindowSurfaceParam", View.class, Integer.TYPE).invoke(null, ((Activity) context).findViewById(R.id.main_view), Integer.valueOf(layerType));
        } catch (ClassNotFoundException e) {
            Logger.e(TAG, "No class name is com.hihonor.android.view.WindowManagerEx");
        } catch (NoSuchMethodException e) {
            Logger.e(TAG, "No method name is setWindowSurfaceParam");
        } catch (IllegalAccessException e) {
            Logger.e(TAG, "Illegal access error");
        } catch (InvocationTargetException e) {
            Logger.e(TAG, "Invocation target error");
        }
    }

    /**
     * Sorts the list in place, ascending by each holder's display order for the given location,
     * and returns the same list. Example: orders 3, 1, 2 become 1, 2, 3. The sort is stable, so
     * holders with equal order keep their relative order. The comparator subtracts orders, so they
     * must be small enough not to overflow.
     */
    public static List<RadioMenuHolder> sortByFeatureRank(@NonNull List<RadioMenuHolder> list, Location location) {
        Collections.sort(list, (first, second) -> FeatureUiConfig.getDisplayOrder(location, first.getFeatureId())
                - FeatureUiConfig.getDisplayOrder(location, second.getFeatureId()));
        return list;
    }

    /**
     * Covers both split-screen and both picture-in-picture WBTwinsVideo modes plus
     * CompanionVideoMode.
     */
    public static boolean isTwinsVideoMode(String modeName) {
        return isTwinsVideoModeWithSplitScreen(modeName) || isTwinsVideoModeWithPicInPic(modeName) || "com.hihonor.camera2.mode.dualvideo.CompanionVideoMode".equals(modeName);
    }

    /**
     * The same set as isTwinsVideoMode, without CompanionVideoMode.
     */
    public static boolean isLegacyTwinsVideoMode(String modeName) {
        return isTwinsVideoModeWithSplitScreen(modeName) || isTwinsVideoModeWithPicInPic(modeName);
    }

    /**
     * Split-screen group: WBTwinsVideoMode and WBTwinsVideoFrontBackMode.
     */
    public static boolean isTwinsVideoModeWithSplitScreen(String modeName) {
        return "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoMode".equals(modeName) || "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoFrontBackMode".equals(modeName);
    }

    /**
     * Picture-in-picture group: the PicInPic mode and its Swap variant.
     */
    public static boolean isTwinsVideoModeWithPicInPic(String modeName) {
        return "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicMode".equals(modeName) || "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicSwapMode".equals(modeName);
    }

    /**
     * FrontBack plus both picture-in-picture variants. CompanionVideoMode is excluded.
     */
    public static boolean isLegacyTwinsVideoModeWithFrontBackCamera(String modeName) {
        return "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoFrontBackMode".equals(modeName) || isTwinsVideoModeWithPicInPic(modeName);
    }

    /**
     * The legacy front-and-back set plus CompanionVideoMode.
     */
    public static boolean isTwinsVideoModeWithFrontBackCamera(String modeName) {
        return "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoFrontBackMode".equals(modeName) || "com.hihonor.camera2.mode.dualvideo.CompanionVideoMode".equals(modeName) || isTwinsVideoModeWithPicInPic(modeName);
    }

    /**
     * Includes the non-swap picture-in-picture mode, both split-screen modes and
     * CompanionVideoMode. PicInPicSwapMode is the one twins mode left out.
     */
    public static boolean isTwinsVideoModeWithBayerZoomCamera(String modeName) {
        return "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicMode".equals(modeName) || isTwinsVideoModeWithSplitScreen(modeName) || "com.hihonor.camera2.mode.dualvideo.CompanionVideoMode".equals(modeName);
    }

    /**
     * Every twins mode plus SingleVideoMode and OneTakeSlowMode.
     */
    public static boolean isMultiCameraMode(String modeName) {
        return isTwinsVideoMode(modeName) || "com.hihonor.camera2.mode.video.SingleVideoMode".equals(modeName) || "com.hihonor.camera2.mode.dualvideo.OneTakeSlowMode".equals(modeName);
    }

    public static int getSystemDpi() {
        return systemDpi;
    }

    /**
     * When auto display is off and the densities differ, this scales by lcdDpi/systemDpi with
     * integer math, multiplying first. Example: 100 at lcd 480 and system 400 gives 48000 / 400 =
     * 120. The division truncates toward zero.
     */
    public static int toBaseDimension(int dimension) {
        if (isAutoDisplaySupported) {
            return dimension;
        }
        int currentLcdDpi = lcdDpi;
        int currentSystemDpi = systemDpi;
        if (currentLcdDpi != currentSystemDpi) {
            return (dimension * currentLcdDpi) / currentSystemDpi;
        }
        return dimension;
    }

    /**
     * On products that are not outward fold, only a TextView changes: its size becomes textSize
     * pixels, and any other view is left alone. On outward fold products, the ratio from
     * getElementScaleRatio multiplies a positive textSize, or scales the whole view when textSize
     * is 0 or less. The positive-size branch casts to TextView, so a positive size must go with a
     * TextView.
     */
    public static void setElementScale(View view, int textSize) {
        if (view != null) {
            if (!CustomConfigurationUtil.isOutwardFoldProduct()) {
                if (view instanceof TextView) {
                    ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) textSize);
                }
                return;
            }
            float elementScaleRatio = getElementScaleRatio(view);
            if (textSize > 0) {
                ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((float) textSize) * elementScaleRatio);
            } else {
                view.setScaleX(elementScaleRatio);
                view.setScaleY(elementScaleRatio);
            }
        }
    }

    /**
     * Acts only for a ScrollBarToggle on the effect bar, scaling its circle_btn child. Other
     * locations and views are ignored, and a missing child reaches setElementScale as null, which
     * it ignores.
     */
    public static void setElementScale(View view, int textSize, Location location) {
        if (location == Location.EFFECT_BAR && (view instanceof ScrollBarToggle)) {
            setElementScale(view.findViewById(R.id.circle_btn), textSize);
        }
    }

    /**
     * Scales only on DISP_SECOND (3): 1.1 for the shutter button and switch control bar, and 1.2
     * for any other view. Every other display mode gives 1.0. Example: textSize 40 on the
     * secondary display becomes 48 px.
     */
    public static float getElementScaleRatio(View view) {
        if (getDisplayMode() != 3) {
            return 1.0f;
        }
        if ((view instanceof ShutterButton) || (view instanceof SwitchControlBar)) {
            return 1.1f;
        }
        return 1.2f;
    }

    /**
     * Returns INVALID_PADDING (-1) on products that are not outward fold. On outward fold products
     * it returns the padding only on DISP_SECOND and 0 otherwise.
     */
    public static int getRightPaddingOfLayout(int padding) {
        if (CustomConfigurationUtil.isOutwardFoldProduct()) {
            if (getDisplayMode() == 3) {
                return padding;
            }
            return 0;
        }
        return INVALID_PADDING;
    }

    /**
     * Writes width and height into the existing layout params and assigns them back, which
     * requests a layout pass. A view without params is left alone. Orientation applies only to a
     * LinearLayout and is skipped for INVALID_ORIENTATION (-1).
     */
    public static void updateLayout(View view, int width, int height, int orientation) {
        if (view != null && view.getLayoutParams() != null) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            view.setLayoutParams(layoutParams);
            if ((view instanceof LinearLayout) && orientation != -1) {
                ((LinearLayout) view).setOrientation(orientation);
            }
        }
    }

    /**
     * A missing resource logs and gives 0. getApplicationContext needs the shared context to be
     * set.
     */
    public static int getInteger(int resId) {
        try {
            return getApplicationContext().getResources().getInteger(resId);
        } catch (Resources.NotFoundException e) {
            Logger.e(TAG, "get integer values error, some integer res is not found!!!");
            return 0;
        }
    }

    /**
     * Joins elements with commas and no spaces. A null list, or one with fewer than two elements,
     * gives an empty string. Example: [9, 3, 4] gives "3,4".
     */
    public static String getListString(List<Integer> list) {
        StringBuilder builder = new StringBuilder("");
        if (list != null && list.size() > 1) {
            int size = list.size();
            // the first element is left out of the joined string
            for (int index = 1; index < size; index++) {
                if (index == list.size() - 1) {
                    builder.append(list.get(index));
                } else {
                    builder.append(list.get(index));
                    builder.append(",");
                }
            }
            return builder.toString();
        }
        return builder.toString();
    }

    /**
     * Picks a tip by priority. First comes a special tip keyed by a non-empty value. Next comes a
     * message built from the tip flags whenever the flag list is non-null. Last comes the first
     * element of the common tip. A non-null flag list that is empty or unrecognised gives null and
     * never reaches the common tip.
     */
    public static String getValueSetRemark(ValueSetTipInterface valueSetTipInterface, String value) {
        if (valueSetTipInterface == null) {
            return null;
        }
        if (!TextUtils.isEmpty(value) && valueSetTipInterface.getSpecialTip() != null && valueSetTipInterface.getSpecialTip().get(value) != null) {
            return valueSetTipInterface.getSpecialTip().get(value);
        }
        if (valueSetTipInterface.getTipFlags() != null) {
            return getRemarkStringByFlag(valueSetTipInterface.getTipFlags());
        }
        if (valueSetTipInterface.getCommonTip() == null) {
            Logger.pass();
            return null;
        }
        return valueSetTipInterface.getCommonTip().first;
    }

    /**
     * Collects labels for the recognised flags in a fixed order (effect, beauty, bokeh, aiVideo)
     * whatever the list order, then formats them into a one-, two- or three-condition string. With
     * all four flags present only the first three labels are used. Formatting uses Locale.ROOT.
     */
    private static String getRemarkStringByFlag(List<String> list) {
        Logger.i(TAG, "getRemarkStringByFlag:" + list);
        if (context == null || list == null || list.isEmpty()) {
            return null;
        }
        LinkedList linkedList = new LinkedList();
        if (list.contains("effect")) {
            linkedList.add(context.getString(R.string.capture_mode_filter_effect));
        }
        if (list.contains("beauty")) {
            linkedList.add(context.getString(R.string.beauty_level_title));
        }
        if (list.contains("bokeh")) {
            linkedList.add(context.getString(R.string.ai_cinema_effect_bokeh));
        }
        if (list.contains("aiVideo")) {
            linkedList.add(context.getString(R.string.smart_video));
        }
        int size = linkedList.size();
        if (size == 0) {
            return null;
        }
        if (size == 1) {
            return String.format(Locale.ROOT, context.getString(R.string.disable_when_one_condition), linkedList.get(0));
        }
        if (size != 2) {
            return String.format(Locale.ROOT, context.getString(R.string.disable_when_any_three_condition), linkedList.get(0), linkedList.get(1), linkedList.get(2));
        }
        return String.format(Locale.ROOT, context.getString(R.string.disable_when_any_two_condition), linkedList.get(0), linkedList.get(1));
    }

    /**
     * Reads a system setting, which is null when it has not been set.
     */
    private static String getCustomArMaterialPathSim(Context context) {
        return Settings.System.getString(context.getContentResolver(), "hn_camera_custom_ar_material_path_sim");
    }

    public static String getVersionPluginPath() {
        return PRESET_PLUGIN_VERSION_PATH;
    }

    public static String getRegionVersionPluginPath() {
        return CustomConfigurationUtil.isChineseZone() ? PRESET_PLUGIN_CHINA_PATH : PRESET_PLUGIN_OVERSEA_PATH;
    }

    /**
     * Builds the local material path around the setting's value; for example, a value of abc gives
     * /data/hn_init/version/abc/camera/preset_plugin/. An empty or absent setting gives null. The
     * setting is read twice, once for the check and once to build the path.
     */
    public static String getCountryPluginPath(Context context) {
        if (context == null) {
            Logger.w(TAG, "Get country plugin path: param is null.");
            return null;
        } else if (StringUtil.isEmptyString(getCustomArMaterialPathSim(context))) {
            return null;
        } else {
            return LOCAL_MATERIAL_VERSION_PATH + getCustomArMaterialPathSim(context) + LOCAL_MATERIAL_STITCH_PATH;
        }
    }

    public static boolean enableNightModeInMagicLite() {
        return CustomConfigurationUtil.enableNightModeInMagicLite(getContext());
    }

    /**
     * Returns false when the product does not show AR on the main page. Otherwise it fills
     * arModesList on first use and checks the name against it.
     */
    public static boolean isArModeInMainPage(String modeName) {
        if (!CustomConfigurationUtil.needShowArInMainPage()) {
            return false;
        }
        if (arModesList.isEmpty()) {
            arModesList.add("com.hihonor.camera2.mode.ar.AR3DObjectPhotoMode");
            arModesList.add("com.hihonor.camera2.mode.ar.AR3DObjectVideoMode");
            arModesList.add("com.hihonor.camera2.mode.ar.ARCartoonPhotoMode");
            arModesList.add("com.hihonor.camera2.mode.ar.ARCartoonVideoMode");
            arModesList.add("com.hihonor.camera2.mode.cosplayphoto.CosplayPhotoMode");
            arModesList.add("com.hihonor.camera2.mode.cosplayvideo.CosplayVideoMode");
            arModesList.add("com.hihonor.camera2.mode.backgroundphoto.BackgroundPhotoMode");
            arModesList.add("com.hihonor.camera2.mode.backgroundvideo.BackgroundVideoMode");
            arModesList.add("com.hihonor.camera2.mode.cosplayphoto.CosplayGIFMode");
            arModesList.add("com.hihonor.camera2.mode.animoji.AnimojiPhotoMode");
            arModesList.add("com.hihonor.camera2.mode.animoji.AnimojiVideoMode");
            arModesList.add("com.hihonor.camera2.mode.animoji.AnimojiGIFMode");
            arModesList.add("com.hihonor.camera2.mode.ar.AR3DAnimojiPhotoMode");
            arModesList.add("com.hihonor.camera2.mode.ar.AR3DAnimojiVideoMode");
            arModesList.add("com.hihonor.camera2.mode.ar.AR3DAnimojiGifMode");
        }
        return arModesList.contains(modeName);
    }

    /**
     * Video and GIF forms of both animoji families. The photo forms are excluded.
     */
    public static boolean isArAnimojiMode(String modeName) {
        return "com.hihonor.camera2.mode.ar.AR3DAnimojiVideoMode".equals(modeName) || "com.hihonor.camera2.mode.ar.AR3DAnimojiGifMode".equals(modeName) || "com.hihonor.camera2.mode.animoji.AnimojiVideoMode".equals(modeName) || "com.hihonor.camera2.mode.animoji.AnimojiGIFMode".equals(modeName);
    }

    public static String getCustDisablePluginPath() {
        return PRESET_PLUGIN_CUST_DISABLED;
    }

    /**
     * Appends each of six modes once its split APK exists and its feature check passes, and
     * returns the shared list itself rather than a copy. Modes already present are skipped and
     * nothing is ever removed, so a mode stays listed even if its check later fails.
     */
    public static List<String> getPluginMarketAllModes() {
        if (isNeedAddMarketPlugin("com.hihonor.camera2.mode.voicephoto.VoicePhotoMode", CustomConfigurationUtil.isFeaturePreservedInMagic6())) {
            pluginMarketAllModes.add("com.hihonor.camera2.mode.voicephoto.VoicePhotoMode");
        }
        if (isNeedAddMarketPlugin("com.hihonor.camera2.mode.documentrecognition.DocumentRecognitionMode", CustomConfigurationUtil.isDocRecogSupported())) {
            pluginMarketAllModes.add("com.hihonor.camera2.mode.documentrecognition.DocumentRecognitionMode");
        }
        if (isNeedAddMarketPlugin("com.hihonor.camera2.mode.documentrecognition.DocumentationMode", CameraUtil.isDocumentationSupported())) {
            pluginMarketAllModes.add("com.hihonor.camera2.mode.documentrecognition.DocumentationMode");
        }
        if (isNeedAddMarketPlugin("com.hihonor.camera2.mode.panorama3d.Panorama3dMode", FyuseSdkUtils.isFyuseSdkSupported(getApplicationContext()))) {
            pluginMarketAllModes.add("com.hihonor.camera2.mode.panorama3d.Panorama3dMode");
        }
        if (isNeedAddMarketPlugin("com.hihonor.camera2.mode.watermark.WaterMarkMode", isWaterMarkResAndConfigSupported())) {
            pluginMarketAllModes.add("com.hihonor.camera2.mode.watermark.WaterMarkMode");
        }
        // The ternary inverts the condition: FoodMode qualifies only when the back camera supports
        // neither the smart assistant nor smart capture.
        if (isNeedAddMarketPlugin("com.hihonor.camera2.mode.food.FoodMode", (SmartAssistantUtil.isSupportedSmartAssistant(CameraUtil.getBackCameraCharacteristics()) || CameraUtil.isCameraSupportSmartCapture(CameraUtil.getBackCameraCharacteristics(), ConstantValue.CAMERA_BACK_ID)) ? false : true)) {
            pluginMarketAllModes.add("com.hihonor.camera2.mode.food.FoodMode");
        }
        return pluginMarketAllModes;
    }

    /**
     * Checks list membership first, then the split APK, then the support flag that the caller has
     * already evaluated.
     */
    private static boolean isNeedAddMarketPlugin(String modeName, boolean isSupported) {
        return !pluginMarketAllModes.contains(modeName) && isSplitApkFileExist(modeName) && isSupported;
    }

    /**
     * A null name logs and returns false. A name in REDUCE_MODE_PLUGIN returns true whatever the
     * configuration. FoodMode is tailored when the back camera supports the smart assistant or
     * smart capture and full spec is not forced. Panorama3dMode is tailored when its removal is
     * configured.
     */
    public static boolean isTailorMode(String modeName) {
        if (modeName == null) {
            Logger.e(TAG, "isTailorMode: modeName is null!");
            return false;
        }
        if (Arrays.asList(REDUCE_MODE_PLUGIN).contains(modeName)) {
            Logger.logD(TAG, "reduce plugin name : " + modeName);
            return true;
        }
        if (CustomConfigurationUtil.needReduceModeAndsetting() && Arrays.asList(REDUCE_MODE_PLUGIN).contains(modeName)) {
            Logger.logD(TAG, "reduce plugin name : " + modeName);
            return true;
        }
        if ("com.hihonor.camera2.mode.food.FoodMode".equals(modeName)
                && (SmartAssistantUtil.isSupportedSmartAssistant(CameraUtil.getBackCameraCharacteristics())
                || CameraUtil.isCameraSupportSmartCapture(CameraUtil.getBackCameraCharacteristics(), ConstantValue.CAMERA_BACK_ID))
                && !CustomConfigurationUtil.isForceFullSpec()) {
            Logger.logD(TAG, "new feature reduce plugin name : " + modeName + " , when Master AI supported .");
            return true;
        }
        return CustomConfigurationUtil.isRemovePanorama3d() && "com.hihonor.camera2.mode.panorama3d.Panorama3dMode".equals(modeName);
    }

    /**
     * Reads the RFFlag global setting. The result is 1 both when the setting is unset and when
     * context is missing.
     */
    public static int getStarredFaceFlag() {
        if (context == null) {
            return 1;
        }
        Logger.logD(TAG, "getStarredFaceFlag");
        return Settings.Global.getInt(context.getContentResolver(), "RFFlag", 1);
    }

    /**
     * Calls the gallery provider's notice method with no argument or extras. The returned Bundle
     * is ignored.
     */
    public static void refreshStarredFaceInfo() {
        if (context != null) {
            Logger.logD(TAG, "refreshStarredFaceInfo");
            context.getContentResolver().call(GALLERY_PROVIDER_URI, "notice_gallery_register_face_info", (String) null, (Bundle) null);
        }
    }

    /**
     * Writes the value to the RFTrackFlag global setting as a string. Without a context it does
     * nothing.
     */
    public static void setStarredFaceTrackFlag(String value) {
        if (context != null) {
            Logger.logD(TAG, "setStarredFaceTrackFlag value:" + value);
            Settings.Global.putString(context.getContentResolver(), "RFTrackFlag", value);
        }
    }

    /**
     * Adjusts a margin so that an element of the given size does not partly overlap the preview
     * edge plus one tab bar item width. This applies only when UiUtil.isTahFullStents holds, the
     * preview ratio is full-screen and the orientation is 0 or 180. Only a partial overlap,
     * strictly between 0 and size, is corrected. No overlap, or an overlap of size or more,
     * returns the margin unchanged.
     */
    public static int checkMargin(Context context, boolean isReverse, int margin, int size, int extraMargin) {
        int currentOrientation = BaseUiModel.from(context).getCurrentOrientation();
        if (UiUtil.isTahFullStents(context) && FullscreenSizeUtil.isFullScreenRatio(context, BaseUiModel.from(context).getPreviewRatio()) && currentOrientation % 180 == 0) {
            Rect currentPreviewAreaRect = BaseUiModel.from(context).getCurrentPreviewAreaRect();
            int dimensionPixelSize = getDimensionPixelSize(R.dimen.tab_bar_item_width);
            // Orientation 180 example, not reversed: preview top 200, item width 100, margin 250
            // and size 120 give an overlap of 300 − 250 = 50. That lies inside (0, 120), so the
            // result is 250 + 50 + extraMargin.
            if (currentOrientation != 0) {
                int previewTop = currentPreviewAreaRect.top + dimensionPixelSize;
                int overlap;
                // Reversed, the overlap is measured against screenHeight, so setScreenHeight must
                // already have run, and the overlap is subtracted from the margin instead of
                // added.
                if (isReverse) {
                    overlap = (previewTop - screenHeight) + margin + size;
                } else {
                    overlap = previewTop - margin;
                }
                if (overlap > 0 && overlap < size) {
                    if (isReverse) {
                        return margin - overlap - extraMargin;
                    }
                    return margin + overlap + extraMargin;
                }
            } else {
                // Orientation 0 example, not reversed: item width 100, margin 40, size 120 and
                // preview bottom 200 give an overlap of 100 + 40 + 120 − 200 = 60, so the result
                // is 40 − 60 − extraMargin. Reversed, the overlap screenHeight − bottom + width −
                // margin is added instead.
                int overlap;
                if (!isReverse) {
                    overlap = dimensionPixelSize + margin + size - currentPreviewAreaRect.bottom;
                } else {
                    overlap = screenHeight - currentPreviewAreaRect.bottom + dimensionPixelSize - margin;
                }
                if (overlap > 0 && overlap < size) {
                    if (isReverse) {
                        return margin + overlap + extraMargin;
                    }
                    return (margin - overlap) - extraMargin;
                }
            }
        }
        return margin;
    }

    public static void setFromWatchFlag(boolean fromWatch) {
        isFromWatch = fromWatch;
    }

    /**
     * Requires the watermark config flag, then calls WatermarkDelegate.isWatermarkSupport through
     * reflection. A null or non-Boolean answer counts as unsupported.
     */
    public static boolean isWaterMarkResAndConfigSupported() {
        Object obj;
        if (CustomConfigurationUtil.isWatermarkSupported() && (obj = new ReflectClass(REFLECT_WATER_DELEGATE).invokeS(REFLECT_WATER_DELEGATE_METHOD)) != null && (obj instanceof Boolean) && ((Boolean) obj).booleanValue()) {
            return true;
        }
        return false;
    }

    /**
     * Synchronized with setIsNeedTrace, so each read sees the latest write.
     */
    public static synchronized boolean isNeedTrace() {
        return isNeedTrace;
    }

    public static synchronized void setIsNeedTrace(boolean needTrace) {
        isNeedTrace = needTrace;
    }

    /**
     * Logs the flag on every read.
     */
    public static boolean isFromBot() {
        Logger.logD(TAG, "isFromBot = " + isFromBot);
        return isFromBot;
    }

    public static void setIsFromBot(boolean fromBot) {
        isFromBot = fromBot;
        Logger.logD(TAG, "setIsFromBot = " + isFromBot);
    }

    public static void setIsStoreShowSupport(boolean storeShowSupport) {
        isStoreShowSupport = storeShowSupport;
    }

    /**
     * VideoMode always qualifies, and other modes defer to CameraUtil.isModeSupportMagicMoment.
     */
    public static boolean isModeSupportMagicMomentAlgo(String modeName) {
        if ("com.hihonor.camera2.mode.video.VideoMode".equals(modeName) || CameraUtil.isModeSupportMagicMoment(modeName)) {
            return true;
        }
        return false;
    }

    /**
     * Accepts VideoMode, SuperNightVideoMode, StaggerHdrMode and any mode that
     * CameraUtil.isBokehVideoMode accepts.
     */
    public static boolean isModeSupportMagicMomentLiteAlgo(String modeName) {
        if (!"com.hihonor.camera2.mode.video.VideoMode".equals(modeName) && !"com.hihonor.camera2.mode.supernight.SuperNightVideoMode".equals(modeName) && !"com.hihonor.camera2.mode.staggerhdr.StaggerHdrMode".equals(modeName) && !CameraUtil.isBokehVideoMode(modeName)) {
            return false;
        }
        return true;
    }

    /**
     * Only VideoMode qualifies, a narrower set than isModeSupportMagicMomentAlgo.
     */
    public static boolean isModeSupportMagicMomentCapture(String modeName) {
        return "com.hihonor.camera2.mode.video.VideoMode".equals(modeName);
    }

    public static String getRapidServiceTimeString() {
        return rapidServiceTimeString;
    }

    public static void setRapidServiceTimeString(String timeString) {
        rapidServiceTimeString = timeString;
    }

    /**
     * A null or empty name logs and gives false without asking FeatureToggle.
     */
    public static boolean isSplitApkFileExist(String modeName) {
        if (!TextUtils.isEmpty(modeName)) {
            return FeatureToggle.isSplitApkExist(modeName);
        }
        Logger.logD(TAG, "isSplitApkFileExist mode name : " + modeName);
        return false;
    }

    /**
     * Six items when live photo is supported, when time-lapse pro lite is supported on the back
     * camera, or on an outward fold product with a main display. Five otherwise. The checks stop
     * at the first true.
     */
    public static int getTabBarItemCount() {
        if (CameraUtil.isLivePhotoFunctionSupported(CameraUtil.getBackCameraCharacteristics())) {
            return 6;
        }
        if (CustomConfigurationUtil.isSupportedTimeLapseProLite(CameraUtil.getBackCameraCharacteristics())) {
            return 6;
        }
        if (CustomConfigurationUtil.isOutwardFoldProductWithMainDisp()) {
            return 6;
        }
        return 5;
    }

    /**
     * Function bar when CameraUtil.isHdrLightShadowSupported is true for the back camera
     * characteristics, and tab bar otherwise.
     */
    public static Location getLivePhotoFunctionLocation() {
        if (CameraUtil.isHdrLightShadowSupported(CameraUtil.getBackCameraCharacteristics(), 0)) {
            return Location.FUNCTION_BAR;
        }
        return Location.TAB_BAR;
    }

    /**
     * True for tablets that are not landscape products and whose full-screen ratio equals 1.6
     * within Util.floatEqual's tolerance.
     */
    public static boolean isPortraitTab16To10Product(Context context) {
        if (!CustomConfigurationUtil.isLandScapeProduct() && isTabletProduct() && Util.floatEqual((float) FullscreenSizeUtil.getFullscreenRatio(context), 1.6f)) {
            return true;
        }
        return false;
    }

    /**
     * Probes PluginUpdateManager by asking for its instance, and a missing class or an unsupported
     * vendor API means false. Security camera mode and no online plugin support return false
     * before the probe. getApplicationContext throws before initialize.
     */
    public static boolean isCameraPluginSupport() {
        Context applicationContext = getApplicationContext();
        if (applicationContext != null && !isInSecurityCamera() && ArUtil.isPluginOnlineSupported()) {
            try {
                PluginUpdateManager.getInstance(applicationContext);
                return true;
            } catch (NoClassDefFoundError | NoExtAPIException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * DISP_MAIN or DISP_COLLABORATE count as main. setDisplayMode never stores 4, so in practice
     * only 2 matches.
     */
    public static boolean isDisplayMain() {
        boolean isMain;
        if (getDisplayMode() == 2 || getDisplayMode() == 4) {
            isMain = true;
        } else {
            isMain = false;
        }
        Logger.logD(TAG, "isDisplayMain: " + isMain);
        return isMain;
    }

    /**
     * Asks the app's BaseDexClassLoader to resolve the native library name. A null or blank path
     * means the library is absent. Any other loader type, or a missing context, logs and gives
     * false.
     */
    public static boolean isLibraryExisted(String libraryName) {
        Context currentContext = getContext();
        if (currentContext == null) {
            Logger.e(TAG, "isLibExisted " + libraryName + " failed, context has not initialized");
            return false;
        } else if (currentContext.getClassLoader() instanceof BaseDexClassLoader) {
            String libraryPath = ((BaseDexClassLoader) currentContext.getClassLoader()).findLibrary(libraryName);
            return libraryPath != null && libraryPath.trim().length() > 0;
        } else {
            Logger.e(TAG, "isLibExisted " + libraryName + " failed, class loader error " + currentContext.getClassLoader());
            return false;
        }
    }

    /**
     * Dismisses the keyguard only when ActivityUtil reports entry type 32.
     */
    public static void openSecurityKeyGuardIfNeed(Activity activity) {
        Logger.logD(TAG, "openSecurityKeyGuardIfNeed");
        if (ActivityUtil.getCameraEntryType(activity) == 32) {
            openSecurityKeyGuard(activity);
        }
    }

    /**
     * Asks for dismissal only when the keyguard is secured. The request has no callback, so its
     * outcome is not observed here.
     */
    public static void openSecurityKeyGuard(Activity activity) {
        Logger.logD(TAG, "openSecurityKeyGuard");
        if (getContext() == null || activity == null) {
            Logger.w(TAG, "Open security keygurad: param is null.");
            return;
        }
        KeyguardManager keyguardManager = (KeyguardManager) getContext().getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager.isKeyguardSecure()) {
            Logger.i(TAG, "unLockedKeyGuard enter.");
            keyguardManager.requestDismissKeyguard(activity, null);
        }
    }

    /**
     * A right-to-left foot bar applies only when UiUtil.isPhoneUiType or UiUtil.isTahFullStents
     * holds. A null context gives false.
     */
    public static boolean isFootBarLayoutDirectionRtl(Context context) {
        if (context == null) {
            return false;
        }
        if (!isLayoutDirectionRtl() || (!UiUtil.isPhoneUiType(context) && !UiUtil.isTahFullStents(context))) {
            return false;
        }
        return true;
    }

    /**
     * Uses the shared context's configuration, so this throws before initialize.
     */
    public static boolean isLayoutDirectionRtl() {
        if (context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            return true;
        }
        return false;
    }

    /**
     * Every product except those for which isInwardFoldProductV is true shows the beauty dialog.
     */
    public static boolean isProductShowBeautyDialog() {
        if (CustomConfigurationUtil.isInwardFoldProductV()) {
            return false;
        }
        return true;
    }

    /**
     * Right-to-left and below-to-above placements count as reversed.
     */
    public static boolean isProMenuReverseItem(LayoutInfo.ElementLocation location) {
        return location == LayoutInfo.ElementLocation.RIGHT_TO_LEFT
                || location == LayoutInfo.ElementLocation.BELOW_TO_ABOVE;
    }

    public static boolean isProMenuVerticalLayout(LayoutInfo layoutInfo) {
        return layoutInfo != null && !layoutInfo.isChildItemViewIsHorizontalLayout();
    }

    /**
     * Reads the screen reader setting for the current user as reported by ActivityManagerEx. A
     * null resolver, or any value other than 1, gives false.
     */
    public static boolean isScreenReaderEnabled(ContentResolver contentResolver) {
        if (contentResolver == null || SettingsEx.Secure.getIntForUser(contentResolver, "accessibility_screenreader_enabled", 0, ActivityManagerEx.getCurrentUser()) != 1) {
            return false;
        }
        return true;
    }

    /**
     * Uses the same adapter and permission gate as isBlueToothBonded, but picks out devices by
     * name through isGimbalDevice. A device whose name is null does not match.
     */
    public static boolean isGimbalDeviceBonded() {
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        if (defaultAdapter == null) {
            return false;
        }
        if (!PermissionUtil.hasPermission(context, Manifest.permission.BLUETOOTH_CONNECT)) {
            Logger.logD(TAG, "GimbalDeviceBond BLUETOOTH_CONNECT is false");
            return false;
        }
        Set<BluetoothDevice> bondedDevices = defaultAdapter.getBondedDevices();
        if (bondedDevices != null && bondedDevices.size() > 0) {
            Iterator<BluetoothDevice> it = bondedDevices.iterator();
            while (it.hasNext()) {
                if (isGimbalDevice(it.next().getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Case-sensitive prefix test: "OM 5" matches and "om5" does not.
     */
    public static boolean isGimbalDevice(String deviceName) {
        return deviceName != null && deviceName.startsWith("OM");
    }

    // True when value is just below 10 (within 0.05) while the other value is already above 10
    public static boolean isInCriticalRange(float value, float otherValue) {
        // Example: 9.96 with 12 gives true because 9.96 + 0.05 ≥ 10, while 9.94 gives false, and
        // any otherValue of 10 or less gives false.
        return value < 10.0f && value + 0.05f >= 10.0f && otherValue > 10.0f;
    }

    /**
     * Calls BluetoothAdapter.getConnectionState through reflection and counts 2, the value of
     * BluetoothAdapter.STATE_CONNECTED, as connected. A missing adapter or any reflection failure
     * gives false.
     */
    public static boolean isBlueToothDeviceConnected() {
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        boolean isConnected = false;
        if (defaultAdapter == null) {
            return false;
        }
        try {
            Method declaredMethod = BluetoothAdapter.class.getDeclaredMethod("getConnectionState", new Class[0]);
            declaredMethod.setAccessible(true);
            if (((Integer) declaredMethod.invoke(defaultAdapter, new Object[0])).intValue() == 2) {
                isConnected = true;
            }
            return isConnected;
        } catch (NoSuchMethodException e) {
            Logger.e(TAG, "Get bluetooth state NoSuchMethodException: " + CameraUtil.getExceptionMessage(e));
        } catch (IllegalAccessException e) {
            Logger.e(TAG, "Get bluetooth state IllegalAccessException: " + CameraUtil.getExceptionMessage(e));
        } catch (InvocationTargetException e) {
            Logger.e(TAG, "Get bluetooth state InvocationTargetException: " + CameraUtil.getExceptionMessage(e));
        }
        return false;
    }

    /**
     * Looks up the uid by the fixed package name com.hihonor.camera rather than by this context's
     * package name.
     */
    public static int getUid() {
        String message;
        Context applicationContext = getApplicationContext();
        if (applicationContext == null) {
            message = "getUid: appContext is null!";
        } else {
            PackageManager packageManager = applicationContext.getPackageManager();
            if (packageManager == null) {
                message = "getUid: packageManager is null!";
            } else {
                ApplicationInfo applicationInfo = null;
                try {
                    // Any failure along the way logs and returns 0.
                    applicationInfo = packageManager.getApplicationInfo("com.hihonor.camera",
                            PackageManager.GET_META_DATA);
                } catch (PackageManager.NameNotFoundException e) {
                    Logger.e(TAG, "getUid: NameNotFoundException " + CameraUtil.getExceptionMessage(e));
                }
                if (applicationInfo != null) {
                    int uid = applicationInfo.uid;
                    Logger.logD(TAG, "getUid: " + uid);
                    return uid;
                }
                message = "getUid: applicationInfo is null!";
            }
        }
        Logger.e(TAG, message);
        return 0;
    }

    /**
     * Starts as true and stays so until setIsNeedUpdateAndStoreThumbnail changes it.
     */
    public static boolean isNeedUpdateAndStoreThumbnail() {
        return isNeedUpdateAndStoreThumbnail;
    }

    public static void setIsNeedUpdateAndStoreThumbnail(boolean needUpdateAndStoreThumbnail) {
        isNeedUpdateAndStoreThumbnail = needUpdateAndStoreThumbnail;
    }
}
