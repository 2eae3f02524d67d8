/*
 * Static helpers that read the camera Activity's launching Intent to classify how the camera was
 * started and what an external caller asked for, plus small window, thread, receiver, vibration
 * and file-output utilities. Most intent queries go through getActivityAction and
 * getActivityExtras, then switch on the action string to decide which extras apply, such as the
 * output Uri, duration and size limits, crop and video quality. Launch-source state lives in
 * static fields shared by all callers: parsShortcutAction and parseStoreShowAction set the
 * shortcut and store-show flags, onPause clears them, and setEntryType stores the entry type and
 * derives the report type from it. The write helpers open streams through the ContentResolver or
 * app-private files, and they catch I/O failures, returning null or false.
 */
package com.hihonor.camera2.utils;

import bundle.BundleArgs;

import capturesession.CaptureSessionManager;

import debuglog.BooleanLogger;

import logging.LogFormatter;

import uidefault.DefaultUiService;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.ParcelFileDescriptor;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.hihonor.camera.controller.PluginStateManager;
import com.hihonor.camera.controller.ControllerLogger;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.BusController;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.utils.constant.ConstantValue;
import com.hihonor.camera2.utils.radar.CameraBusinessRadar;
import com.hihonor.camera2.utils.radar.CameraDftReporter;
import com.hihonor.secure.android.common.intent.SafeIntent;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;

public class ActivityUtil {
    /**
     * Compared against the startFrom extra in isFromCyberVerse; a bundle without that extra does
     * not match.
     */
    private static final String CYBER_VERSE_TAG = "CyberVerse";

    /**
     * Returns the value last stored by setEntryType, which is 0 (the int default) until the first
     * call; it is not read from the current intent.
     */
    public static int getEntryType() {
        return entryType;
    }

    private static final String TAG = ActivityUtil.class.getSimpleName();

    /**
     * Extra key whose presence, not its value, is checked in isCalledFromSmartAssistantInterface.
     */
    private static final String START_FROM = "startFrom";

    /**
     * Extra key read by getRapidCameraType and overwritten with an empty string by
     * updateBundleAfterRapidCamera.
     */
    private static final String RAPID_CAPTURE = "rapid_capture";

    /**
     * Boolean extra read by shouldSaveOutput for the image-capture style actions.
     */
    private static final String SAVE_OUTPUT = "save_output";

    // 2 times the actual number of threads
    private static final int THREAD_MULTIPLE = 2;

    /**
     * actions launched from the store show.
     */
    private static final Set<String> STORE_SHOW_ACTIONS = Collections
            .unmodifiableSet(new HashSet<>(Arrays.asList(
            // 前摄美颜
            "com.hihonor.camera.store.show.FRONT_BEAUTY",
            // 后摄大光圈
            "com.hihonor.camera.store.show.BACK_APERTURE",
            // 后摄黑白
            "com.hihonor.camera.store.show.BACK_WHITE_BLACK",
            // 后摄美颜
            "com.hihonor.camera.store.show.BACK_BEAUTY",
            // 后摄变焦
            "com.hihonor.camera.store.show.ZOOM_EXTENSION",
            // 色彩
            "com.hihonor.camera.store.show.COLOR_MODE_EXTENSION",
            // 后摄HDR
            "com.hihonor.camera.store.show.BACK_HDR",
            // 后摄动态照片
            "com.hihonor.camera.store.show.BACK_LIVE_PHOTO",
            // 后摄3D全景
            "com.hihonor.camera.store.show.BACK_PANORAMA3D",
            // 后摄全景
            "com.hihonor.camera.store.show.BACK_PANORAMA",
            // 后摄文档识别
            "com.hihonor.camera.store.show.BACK_DOCUMENT_RECOGNITION",
            // 设置页
            "com.hihonor.camera.store.show.SETTING_PAGE",
            // 后摄动态贴纸
            "com.hihonor.camera.store.show.BACK_DYNAMIC_STICKER",
            // 后摄艺术滤镜
            "com.hihonor.camera.store.show.BACK_ARTIST_FLITER",
            // 夜景
            "com.hihonor.camera.store.show.NIGHT_SCENE",
            "com.hihonor.camera.store.show.SUPER_CAMERA_SCENE",
            // 前摄超级夜景
            "com.hihonor.camera.store.show.FRONT_SUPER_NIGHT_SCENE",
            // 前摄录像
            "com.hihonor.camera.store.show.FRONT_RECORD",
            // 后摄录像
            "com.hihonor.camera.store.show.BACK_RECORD",
            // 后摄专业
            "com.hihonor.camera.store.show.BACK_PRO_PHOTO",
            // 后摄延时摄影
            "com.hihonor.camera.store.show.BACK_TIME_LAPSE",
            // 后摄光绘
            "com.hihonor.camera.store.show.BACK_LIGHT_PAINTING",
            // 后摄超高像素
            "com.hihonor.camera.store.show.BACK_ULTRA_HIGH_PIXEL",
            // 后摄水下
            "com.hihonor.camera.store.show.BACK_UNDER_WATER",
            // 超级慢动作
            "com.hihonor.camera.store.show.SUPER_SLOW_ACTION",
            // AI运镜
            "com.hihonor.camera.store.show.AI_TRACKING",
            // 超级微距
            "com.hihonor.camera.store.show.SUPER_MACRO",
            // 电影模式
            "com.hihonor.camera.store.show.MOVIE_MODE",
            // 故事模式
            "com.hihonor.camera.store.show.STORY_MODE",
            "com.hihonor.camera.store.show.WBTWINS_VIDEO",
            // 人像跟踪
            "com.hihonor.camera.store.show.TRACK_VIDEO",
            // 默认后摄
            "com.hihonor.camera.store.show.DEFAULT_BACK",
            // 慢动作
            "com.hihonor.camera.store.show.SLOW_MOTION",
            // 超级夜景视频
            "com.hihonor.camera.store.show.SUPERNIGHT_VIDEO",
            // 交错HDR视频
            "com.hihonor.camera.store.show.STAGGER_HDR_VIDEO",
            // PRO视频
            "com.hihonor.camera.store.show.PRO_VIDEO",
            "com.hihonor.camera.store.show.LIVE_PHOTO_EXTENSION",
            // 高光瞬间
            "com.hihonor.camera.store.show.HIGH_LIGHT_MOMENT",
            "com.hihonor.camera.store.show.FLIP_FULL_SCREEN"
            )));

    /**
     * Membership in this immutable set sets isFromShortcut in parsShortcutAction and is the first
     * gate in dealShortCut. Besides the shortcut actions, it holds three freedom-creation mode
     * identifiers.
     */
    private static final Set<String> SHORTCUT_ACTIONS = Collections
            .unmodifiableSet(new HashSet<>(Arrays.asList(
            // 前摄美颜
            "com.hihonor.camera.shortcut.FRONT_BEAUTY",
            // 后摄录像
            "com.hihonor.camera.shortcut.BACK_VIDEO",
            // 后摄大光圈
            "com.hihonor.camera.shortcut.BACK_APERTURE",
            "com.hihonor.camera.shortcut.WBTWINS_VIDEO_FRONT_BACK",
            // 后摄动态照片
            "com.hihonor.camera.shortcut.BACK_LIVE_PHOTO",
            // 后摄黑白
            "com.hihonor.camera.shortcut.BACK_WHITE_BLACK",
            // 后摄全景
            "com.hihonor.camera.shortcut.BACK_PANORAMA",
            // 后摄专业
            "com.hihonor.camera.shortcut.BACK_PRO_PHOTO",
            // 故事模式
            "com.hihonor.camera.shortcut.STORY_MODE",
            // 自由创作
            "com.hihonor.camera2.mode.freedomcreation.FreedomCreationMode",
            // 自由创作
            "com.hihonor.camera2.mode.superslowmotion.FreedomCreationSlowMotion",
            // 自由创作
            "com.hihonor.camera2.mode.timelapse.FreedomCreationTimeLapse"
            )));

    /**
     * In simple pattern, any action outside ConstantValue.SIMPLE_PATTERN_SHORTCUTS is redirected
     * to the beauty mode identifier; outside simple pattern the action passes through unchanged,
     * null included.
     */
    public static String adjustActionForShortCut(String action) {
        // Example: in simple pattern, an action not on the allowed list yields the beauty mode
        // string, while an allowed action is returned as is.
        if (CameraUtil.isSimplePattern() && !ConstantValue.SIMPLE_PATTERN_SHORTCUTS.contains(action)) {
            return "com.hihonor.camera2.mode.beauty.BeautyMode";
        } else {
            return action;
        }
    }

    /**
     * Maps a Surface rotation constant to the degree value that getRotation returns.
     */
    private static final SparseIntArray ORIENTATIONS = new SparseIntArray();
    static {
        // The four entries follow (90 - displayDegrees) mod 360: 0 gives 90, 90 gives 0, 180 gives
        // 270 and 270 gives 180.
        ORIENTATIONS.append(Surface.ROTATION_0, 90);
        ORIENTATIONS.append(Surface.ROTATION_90, 0);
        ORIENTATIONS.append(Surface.ROTATION_180, 270);
        ORIENTATIONS.append(Surface.ROTATION_270, 180);
    }

    /**
     * Set by parsShortcutAction from the intent action, cleared by onPause, and read by
     * isCalledFromShortcut and dealShortCut.
     */
    private static boolean isFromShortcut = false;
    /**
     * Set by parseStoreShowAction, cleared by onPause, and read by isCalledFromStoreShow.
     */
    private static boolean isFromStoreShow = false;
    /**
     * Starts true and is ANDed last in isShowDialogFromShortCutsHnVoice, so setting it to false
     * suppresses that dialog whatever the launch source.
     */
    private static boolean isShowDialogFromShortCutsHnVoice = true;
    /**
     * Changed only through setFromBotV2, which logs each new value.
     */
    private static boolean sIsFromBot2 = false;
    /**
     * Changed only through setFromAndroidVoiceAssist, which logs each new value.
     */
    private static boolean sIsFromAndroidVoiceAssist = false;
    /**
     * Written by setSecureCameraActivityOnResumed; the class itself never resets it.
     */
    private static boolean isSecureCameraActivityOnResumed = false;
    /**
     * Holds one of the codes that getCameraEntryType returns (1 video, 2 photo, 4 photo and video,
     * 16 normal, 32 secure) once setEntryType has run.
     */
    private static int entryType;
    /**
     * Starts at NORMAL (1) and is recomputed on every setEntryType call; the public int setter can
     * override it until the next setEntryType.
     */
    private static int entryTpyeForReport = EntryTypeReport.NORMAL.getValue();

    /**
     * detail the entry type for report.
     */
    public enum EntryTypeReport {
        /**
         * The private setEntryTpyeForReport chooses only NORMAL, SECURE or THIRDPARTY; SHORTCUT
         * and VOICEASSISTANT values reach the field only through the public int setter.
         */
        NORMAL(1), SECURE(2), SHORTCUT(3), VOICEASSISTANT(4), THIRDPARTY(5);
        private int value;

        EntryTypeReport(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Navigation bar visibility change listener.
     */
    public interface NavigationBarVisibilityListener {
        /**
         * notify the navigation bar visibility is changed.
         *
         * @param visibility visibility
         */
        void onNavigationBarVisibilityChanged(int visibility);
    }

    /**
     * Private constructor, because every member is static.
     */
    private ActivityUtil() {}

    /**
     * Holds a single listener; setNavigationBarVisibilityListener replaces it, and null turns
     * notifications off.
     */
    private static NavigationBarVisibilityListener navigationBarVisibilityListener;

    /**
     * send message to ui thread.
     *
     * @param activity Activity
     * @param handler Handler
     * @param command command
     */
    public static void runOnUiThread(Activity activity, Handler handler, Runnable command) {
        // Does nothing when the activity or command is null, because the main thread is found
        // through the activity's main looper.
        if (activity == null || command == null) {
            return;
        }
        // On the main thread the command runs at once and synchronously, before this method
        // returns.
        if (Thread.currentThread() == activity.getMainLooper().getThread()) {
            command.run();
        } else {
            // Off the main thread, a null handler means the command is dropped after logging;
            // nothing else runs it.
            if (handler == null) {
                Logger.d(TAG, "runOnUiThread: handler == null");
                return;
            }
            // The command runs on whichever looper this handler is bound to.
            handler.post(command);
        }
    }

    /**
     * post a delayed message to ui thread.
     *
     * @param activity Activity
     * @param handler Handler
     * @param delayMillis delay in milliseconds
     * @param command command
     */
    public static void postDelayOnUiThread(Activity activity, Handler handler, long delayMillis, Runnable command) {
        // Unlike runOnUiThread, this never runs the command inline; even on the main thread it is
        // queued with the delay.
        if (activity == null || command == null) {
            return;
        }
        if (handler == null) {
            Logger.d(TAG, "runOnUiThread: handler == null");
            return;
        }
        // A delay of zero or less still goes through the handler queue rather than running
        // immediately.
        handler.postDelayed(command, delayMillis);
    }

    /**
     * Set visibilities of the views with the given ids to the given visibility.
     */
    public static void applyViewsVisibility(@NonNull int[] layers, Activity activity, int visibility) {
        applyVisibility(layers, activity, visibility);
    }

    /**
     * Views whose id is missing from the activity's current layout are skipped, so one bad id does
     * not stop the rest from being updated.
     */
    private static void applyVisibility(@NonNull int[] layers, Activity activity, int visibility) {
        for (int layer : layers) {
            View viewInLayer = activity.findViewById(layer);
            if (viewInLayer == null) {
                continue;
            }
            viewInLayer.setVisibility(visibility);
        }
    }

    /**
     * log the handler threads whose message queue is not idle.
     */
    public static void checkThreadInfo() {
        // The whole scan is skipped unless the custom configuration asks for thread-state checks.
        if (!CustomConfigurationUtil.needCheckThreadState()) {
            return;
        }
        Logger.d(TAG, "check Thread info");
        ThreadGroup threadGroup = Thread.currentThread().getThreadGroup();
        // activeCount is only an estimate, and enumerate silently drops threads that do not fit in
        // the array, so the array is sized at twice the count.
        int threadCount = threadGroup.activeCount() * THREAD_MULTIPLE;
        Thread[] threads = new Thread[threadCount];
        threadGroup.enumerate(threads);
        // The loop covers the whole array, including slots that enumerate left null; a null slot
        // fails instanceof and is skipped.
        for (int index = 0; index < threadCount; index++) {
            Thread thread = threads[index];
            // Only HandlerThreads are checked; a queue that still holds pending messages is logged
            // by thread name.
            if (thread instanceof HandlerThread && !((HandlerThread) thread).getLooper().getQueue().isIdle()) {
                Logger.d(TAG, " ThreadName\uff1a" + thread.getName() + " is not Idle");
            }
        }
    }

    /**
     * check device is in multi window.
     *
     * @param activity Activity
     * @return true in multi window mode, false not
     */
    public static boolean isInMultiWindow(Activity activity) {
        // isInMultiWindowMode() is invoked by reflection
        Object method = new ReflectClass("android.app.Activity").invoke(activity, "isInMultiWindowMode");
        // The reflective result counts only when it equals Boolean.TRUE, so a null result from a
        // failed invoke yields false.
        return Objects.equals(method, Boolean.TRUE);
    }

    /**
     * set handle rapid camera value to empty after using it.
     *
     * @param context Context
     */
    public static void updateBundleAfterRapidCamera(Context context) {
        // Only an Activity carries a launching intent, so other contexts are ignored.
        if (!(context instanceof Activity)) {
            return;
        }
        String activityAction = getActivityAction((Activity)context);
        // Uses the same still-image action gate as getRapidCameraType; writing an empty string
        // makes isHandleRapid return false on later reads, because TextUtils.isEmpty treats "" as
        // empty.
        if (!MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA_SECURE.equals(activityAction) &&
                !MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA.equals(activityAction)) {
            return;
        }
        ((Activity)context).getIntent().putExtra(RAPID_CAPTURE, "");
    }

    /**
     * is need handle rapid camera.
     *
     * @param context Context
     * @return true is from rapid camera, false not
     */
    public static boolean isHandleRapid(Context context) {
        // getRapidCameraType may return null when the extra is absent, and TextUtils.isEmpty
        // treats null the same as an empty string.
        String rapidCameraType = getRapidCameraType(context);
        return !TextUtils.isEmpty(rapidCameraType);
    }

    public static boolean isHandleRapidCapture(Context context) {
        String rapidCameraType = getRapidCameraType(context);
        // The literal is compared first, so a null type gives false instead of throwing.
        return "startwithtake".equals(rapidCameraType);
    }

    /**
     * get delay rapid start param.
     *
     * @param context Context
     * @return true if rapid camera only starts
     */
    public static boolean isHandleRapidStart(Context context) {
        String rapidCameraType = getRapidCameraType(context);
        // Same null-safe comparison as isHandleRapidCapture, for the start-only variant.
        return "startonly".equals(rapidCameraType);
    }

    /**
     * check is 3rdApp camera.
     *
     * @param activity Activity
     * @return true 3rdApp camera, false
     */
    public static boolean is3rdCamera(Activity activity) {
        // True only for the video-capture code 1 and the image-and-video code 4; the photo-capture
        // code 2 returns false here.
        int entryType = getCameraEntryType(activity);
        return (entryType == 1) || (entryType == 4);
    }

    /**
     * check activity is neither finishing nor destroyed.
     *
     * @param activity Activity
     * @return true active
     */
    public static boolean isActivityActive(Activity activity) {
        // A null activity is treated as inactive instead of throwing.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * check main camera normal entry.
     *
     * @param activity Activity
     * @return true normal entry
     */
    public static boolean isEntryMainNormal(Activity activity) {
        int entry = getCameraEntryType(activity);
        // getCameraEntryType returns only 1, 2, 4, 16 or 32, so testing bit 0x10 is the same as
        // testing entry == 16.
        return ((entry & 0x10) != 0);
    }

    /**
     * check it is cyber verse entry.
     *
     * @param activity Activity
     * @return true cyber verse mode
     */
    public static boolean isFromCyberVerse(Activity activity) {
        BundleArgs safeBundle = getActivityExtras(activity);
        // getActivityExtras returns null only for a null activity, so this check guards that case
        // alone.
        if (safeBundle != null) {
            return CYBER_VERSE_TAG.equals(safeBundle.getStartFrom());
        }
        return false;
    }

    /**
     * Check main camera entry, normal or secure.
     *
     * @param activity Activity
     * @return true main entry
     */
    public static boolean isEntryMain(Activity activity) {
        int entry = getCameraEntryType(activity);
        // With the codes limited to 1, 2, 4, 16 and 32, this is true exactly for the normal (16)
        // and secure (32) entries.
        return ((entry & 0x10) != 0) || ((entry & 0x20) != 0);
    }

    /**
     * check is voiceAssistant lanuch camera.
     */
    private static boolean dealHnVoices(@NonNull SafeIntent intent) {
        // The intent must first pass the camera-scheme deep-link test in
        // isCalledFromHwVoiceAssistant.
        if (!isCalledFromHwVoiceAssistant(intent)) {
            return false;
        }
        String modeName = PluginStateManager.getInstance().getCurrentModeName();
        // True only when a mode is current and it is outside
        // ConstantValue.SIMPLE_PATTERN_MODE_LIST; an empty mode name gives false.
        return !StringUtil.isEmptyString(modeName) && !ConstantValue.SIMPLE_PATTERN_MODE_LIST.contains(modeName);
    }

    /**
     * check is shortCut lanuch camera.
     */
    private static boolean dealShortCut(@NonNull SafeIntent intent) {
        // All three conditions must hold: the action is in SHORTCUT_ACTIONS, the static
        // isFromShortcut flag is set, and the action is outside the simple-pattern shortcut list.
        if (!isShortCut(intent.getAction())) {
            return false;
        }
        // The flag comes from parsShortcutAction, so if that has not run since the last onPause, a
        // shortcut action alone is not enough.
        if (!isCalledFromShortcut()) {
            return false;
        }
        return !StringUtil.isEmptyString(intent.getAction()) &&
               !ConstantValue.SIMPLE_PATTERN_SHORTCUTS.contains(intent.getAction());
    }

    /**
     * check whether the dialog should be shown when launched from a shortcut or the voice assistant.
     */
    public static boolean isShowDialogFromShortCutsHnVoice(SafeIntent safeIntent) {
        if (safeIntent == null) {
            return false;
        }
        // Example: a shortcut launch passing dealShortCut while the flag is still true gives true;
        // after setIsShowDialogFromShortCutsHnVoice(false) the result is false whatever the
        // source.
        return (dealShortCut(safeIntent) || dealHnVoices(safeIntent)) && isShowDialogFromShortCutsHnVoice;
    }

    /**
     * Sets the final gate read by isShowDialogFromShortCutsHnVoice; the class never resets it on
     * its own.
     */
    public static void setIsShowDialogFromShortCutsHnVoice(boolean isShowDialogFromShortCutsHnVoice) {
        ActivityUtil.isShowDialogFromShortCutsHnVoice = isShowDialogFromShortCutsHnVoice;
    }

    /**
     * check is called from shortcut.
     *
     * @return from shortcut
     */
    public static boolean isCalledFromShortcut() {
        return isFromShortcut;
    }

    /**
     * check is called from storeShow.
     *
     * @return from storeShow
     */
    public static boolean isCalledFromStoreShow() {
        return isFromStoreShow;
    }

    public static boolean isFromBotV2() {
        return sIsFromBot2;
    }

    public static void setFromBotV2(boolean sIsFromBot2) {
        // Logs the new value before storing it.
        BooleanLogger.logBoolean("setFromBotV2 : ", sIsFromBot2, TAG);
        ActivityUtil.sIsFromBot2 = sIsFromBot2;
    }

    public static boolean isFromAndroidVoiceAssist() {
        return sIsFromAndroidVoiceAssist;
    }

    public static void setFromAndroidVoiceAssist(boolean sIsFromAndroidVoiceAssist) {
        // Logs the new value before storing it.
        BooleanLogger.logBoolean("setFromAndroidVoiceAssist : ", sIsFromAndroidVoiceAssist, TAG);
        ActivityUtil.sIsFromAndroidVoiceAssist = sIsFromAndroidVoiceAssist;
    }

    public static boolean isEntryTypeMain() {
        // Reads the stored entryType from setEntryType rather than the activity intent, so the
        // result can differ from isEntryMain if the intent has changed since then.
        return entryType == 16 || entryType == 32;
    }

    /**
     * set entry type and update the entry type for report.
     *
     * @param entryType entry type
     */
    public static void setEntryType(int entryType) {
        // The order matters: the field is stored first because both the main-entry flag sent to
        // CaptureSessionManager and the derived report type read it.
        LogFormatter.logInt("setEntryType: ", entryType, TAG);
        ActivityUtil.entryType = entryType;
        CaptureSessionManager.getInstance().setMainEntry(isEntryTypeMain());
        // Recomputing here overwrites any value set earlier through setEntryTpyeForReport(int).
        setEntryTpyeForReport();
    }

    public static boolean isSecureCamera(Activity activity) {
        // Only the secure still-image camera action maps to 32 in getCameraEntryType.
        return getCameraEntryType(activity) == 32;
    }

    /**
     * is secure camera activity onResumed.
     *
     * @return if onResumed
     */
    public static boolean isSecureCameraActivityOnResumed() {
        return isSecureCameraActivityOnResumed;
    }

    /**
     * check is CalledFromBotInSecureLock.
     *
     * @param context context
     * @param safeIntent safeIntent
     * @return true/ false
     */
    public static boolean isCalledFromBotAndSecureLock(Context context, SafeIntent safeIntent) {
        // Both conditions must hold: a locked secure keyguard and a camera-scheme deep link; the
        // result is logged each call.
        boolean result = isKeyguardSecureLock(context) && isCalledFromHwVoiceAssistant(safeIntent);
        BooleanLogger.logBoolean("isCalledFromBotInSecureLock = ", result, TAG);
        return result;
    }

    /**
     * Checks in order non-empty action, non-empty data string and non-empty scheme, and returns
     * false at the first one missing, logging which one.
     */
    public static boolean isCalledFromHwVoiceAssistant(SafeIntent safeIntent) {
        if (safeIntent == null) {
            return false;
        }
        String action = safeIntent.getAction();
        if (TextUtils.isEmpty(action)) {
            Logger.e(TAG, "action is null");
            return false;
        }
        Logger.i(TAG, "action is " + action);
        String data = safeIntent.getDataString();
        if (TextUtils.isEmpty(data)) {
            Logger.e(TAG, "data is null");
            return false;
        }
        Logger.i(TAG, "data is " + data);
        String scheme = safeIntent.getScheme();
        if (TextUtils.isEmpty(scheme)) {
            Logger.e(TAG, "scheme is null");
            return false;
        }
        Logger.i(TAG, "scheme is " + scheme);
        // Any action value is accepted; the scheme decides, and the comparison ignores case, so
        // "CAMERA" and "camera" both match.
        if ("camera".equalsIgnoreCase(scheme)) {
            Logger.i(TAG, "DeepLink data safeIntent");
            return true;
        }
        return false;
    }

    public static boolean isCalledFromSmartAssistantInterface(SafeIntent safeIntent) {
        if (safeIntent == null) {
            return false;
        }
        String action = safeIntent.getAction();
        // Only the plain still-image and video camera actions qualify; the secure and capture
        // actions do not.
        boolean isMatchAction = MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA.equals(action) ||
                                MediaStore.INTENT_ACTION_VIDEO_CAMERA.equals(action);
        // The intent must also lack a startFrom extra, and the configuration must report a
        // non-Chinese zone.
        return isMatchAction && !intentHasExtraString(safeIntent, START_FROM) &&
                !CustomConfigurationUtil.isChineseZone();
    }

    private static boolean isShortCut(String action) {
        return SHORTCUT_ACTIONS.contains(action);
    }

    private static boolean intentHasExtraString(SafeIntent safeIntent, String extra) {
        // Wraps the extras in BundleArgs and counts a key only when its string value is non-null.
        BundleArgs safeBundle = new BundleArgs(safeIntent.getExtras());
        return safeBundle.getString(extra) != null;
    }

    /**
     * show system ui.
     *
     * @param activity Activity
     * @param visible true visible
     */
    public static void showSystemUi(Activity activity, boolean visible) {
        if (activity == null) {
            Logger.w(TAG, "Show system ui: param is null.");
            return;
        }

        // The three flags that together hide the status and navigation bars with immersive
        // behaviour.
        int hideFlags = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        // The layout flags are always ORed in, so content keeps its full-screen layout whichever
        // way the bars go.
        int oldVisible = activity.getWindow().getDecorView().getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

        if (visible) {
            // Showing is a no-op unless all three hide flags are set; the early return also skips
            // the listener and the log.
            if ((oldVisible & hideFlags) != hideFlags) {
                return;
            }
            // XOR is safe only because the check above proved all three bits are set, so it clears
            // exactly those bits; for example, IMMERSIVE, FULLSCREEN and HIDE_NAVIGATION all set
            // turns into all three cleared.
            oldVisible = oldVisible ^ hideFlags;
        } else {
            // Hiding ORs the flags in, so calling it again while hidden changes nothing but still
            // notifies the listener.
            oldVisible = oldVisible | hideFlags;
        }

        activity.getWindow().getDecorView().setSystemUiVisibility(oldVisible);
        // The field is read into a local once, so a concurrent setter cannot swap it between the
        // null check and the call.
        NavigationBarVisibilityListener listener = ActivityUtil.navigationBarVisibilityListener;
        if (listener != null) {
            listener.onNavigationBarVisibilityChanged(visible ? View.VISIBLE : View.INVISIBLE);
        }
        Logger.v(TAG, "FLOW showSystemUi : " + visible);
    }

    /**
     * set visibility for views.
     *
     * @param activity Activity
     * @param visibility visibility
     * @param viewIds views
     */
    public static void setViewsVisibility(Activity activity, int visibility, int... viewIds) {
        // Visibility changes are handed to HandlerThreadUtil.runOnMainThread, so callers may
        // invoke this from any thread.
        HandlerThreadUtil.runOnMainThread(() -> applyViewsVisibility(viewIds, activity, visibility));
    }

    /**
     * get default display size.
     *
     * @param activity Activity
     * @return display size
     */
    @NonNull
    public static Size getDefaultDisplaySize(Activity activity) {
        // A null activity yields a 0 by 0 size rather than null, as the @NonNull return promises.
        if (activity == null) {
            Logger.w(TAG, "Show system ui: param is null.");
            return new Size(0, 0);
        }

        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // Display.getSize fills the Point with the size of the default display.
        display.getSize(size);

        return new Size(size.x, size.y);
    }

    /**
     * set navigation bar visibility change listener.
     *
     * @param listener listener
     */
    public static void setNavigationBarVisibilityListener(NavigationBarVisibilityListener listener) {
        // A later call replaces the earlier listener, and null stops showSystemUi from notifying.
        ActivityUtil.navigationBarVisibilityListener = listener;
    }

    /**
     * set secure camera activity onResumed.
     *
     * @param isOnResumed if onResumed
     */
    public static void setSecureCameraActivityOnResumed(boolean isOnResumed) {
        ActivityUtil.isSecureCameraActivityOnResumed = isOnResumed;
    }

    /**
     * get the right display orientation.
     *
     * @return display rotation
     */
    public static int getDisplayRotation(Context context) {
        return 0;
    }

    /**
     * set immersive product navigation bar.
     *
     * @param activity Activity
     * @return true set success. false set fail
     */
    public static boolean setImmersiveProductNavigationBar(Activity activity) {
        if (activity == null) {
            return false;
        }
        // Returns false without touching the window unless the product is configured as immersive.
        if (!CustomConfigurationUtil.isImmersiveProduct()) {
            return false;
        }
        // The translucent flags are cleared so that the system bars can draw their own
        // backgrounds, enabled on the next line.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        try {
            // Lays content out under the status and navigation bars; a SecurityException here is
            // only logged and the rest still runs.
            activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        } catch (SecurityException e) {
            Logger.d(TAG, "setImmersiveProductNavigationBar SecurityException");
        }
        // Disables the contrast scrim and sets color 0 (fully transparent) so the content shows
        // through the navigation bar.
        activity.getWindow().setNavigationBarContrastEnforced(false);
        activity.getWindow().setNavigationBarColor(0);
        return true;
    }

    /**
     * set intent of the activity.
     */
    public synchronized static void setIntent(Activity activity, Intent intent) {
        // Synchronized on the class like getActivityAction and getActivityExtras, so swapping the
        // intent cannot interleave with those reads; a null activity is ignored.
        if (activity != null) {
            activity.setIntent(intent);
        }
    }

    /**
     * check activity window has is window focus.
     *
     * @param context context
     * @return has focus
     */
    public static boolean hasWindowFocus(Context context) {
        if (context == null) {
            Logger.e(TAG, "context is null");
            return false;
        }
        // Only an Activity can report window focus; other contexts and null give false.
        if (context instanceof Activity) {
            return ((Activity)context).hasWindowFocus();
        }
        return false;
    }

    /**
     * get Video Bit Rate From third parder application.
     *
     * @param context Context
     * @return videoBitRateFromThird
     */
    public static int getVideoBitRateFromThird(Context context) {
        // Applies only to an Activity on a tablet product; every other case returns 0.
        if (context instanceof Activity && AppUtil.isTabletProduct()) {
            String activityAction = getActivityAction((Activity)context);
            if (activityAction == null) {
                return 0;
            }
            BundleArgs safeBundle = getActivityExtras((Activity)context);
            if (safeBundle == null) {
                return 0;
            }
            // Only ACTION_VIDEO_CAPTURE reads the bitrate extra, and values of 0 or below fall
            // through to 0.
            if (activityAction.equals(MediaStore.ACTION_VIDEO_CAPTURE)) {
                int videoBitRateFromThird = safeBundle.getInt("thirdlauncher.intent.extra.bitrate");
                if (videoBitRateFromThird > 0) {
                    return videoBitRateFromThird;
                }
            }
        }
        return 0;
    }

    /**
     * get Camera EntryType.
     * 1: video, 2: photo, 4: photo and video, 16: normal, 32: secure.
     *
     * @param activity Activity
     * @return entryType
     */
    public static int getCameraEntryType(Activity activity) {
        // Classifies the launch purely by intent action, with the startFrom extra consulted only
        // for image capture.
        String activityAction = getActivityAction(activity);
        if (activityAction == null) {
            // No activity, intent or action is treated as a normal launch (16).
            return 16;
        }
        BundleArgs safeBundle = getActivityExtras(activity);
        switch (activityAction) {
            case MediaStore.ACTION_IMAGE_CAPTURE:
            case MediaStore.ACTION_IMAGE_CAPTURE_SECURE:
                String param = null;
                if (safeBundle != null) {
                    param = safeBundle.getStartFrom();
                    ControllerLogger.log("startFrom=", param, TAG);
                }

                // An image-capture request marked as coming from a watch sets the watch flag in
                // AppUtil and is treated as a normal launch (16) instead of photo (2).
                if ("start_from_watch".equals(param)) {
                    AppUtil.setFromWatchFlag(true);
                    return 16;
                } else {
                    return 2;
                }
            case "com.hihonor.media.action.IMAGE_AND_VIDEO_CAPTURE":
                return 4;
            // Only the secure still-image camera action yields 32; the secure image and video
            // capture actions map to 2 and 1.
            case MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA_SECURE:
                return 32;
            case MediaStore.ACTION_VIDEO_CAPTURE:
            case "com.hihonor.media.action.VIDEO_CAPTURE_SECURE":
                return 1;
            // Any other action, including the plain still-image and video camera actions and the
            // shortcut actions, counts as normal (16).
            default:
                return 16;
        }
    }

    /**
     * check is external capture intent.
     *
     * @param activity Activity
     * @return is external capture
     */
    public static boolean isExternalCaptureIntent(Activity activity) {
        // True when the action is any of the image, video or combined capture requests, checked in
        // that order; each check re-reads the action.
        if (isPhotoCaptureIntent(activity)) {
            return true;
        }

        if (isVideoCaptureIntent(activity)) {
            return true;
        }
        if (isImageAndVideoCaptureIntent(activity)) {
            return true;
        }
        return false;
    }

    /**
     * Matches both the plain and the secure image-capture action.
     */
    private static boolean isPhotoCaptureIntent(Activity activity) {
        String action = getActivityAction(activity);
        return MediaStore.ACTION_IMAGE_CAPTURE.equals(action)
                || MediaStore.ACTION_IMAGE_CAPTURE_SECURE.equals(action);
    }

    /**
     * Matches the standard video-capture action and the secure video-capture action string.
     */
    private static boolean isVideoCaptureIntent(Activity activity) {
        String action = getActivityAction(activity);
        return MediaStore.ACTION_VIDEO_CAPTURE.equals(action) ||
               "com.hihonor.media.action.VIDEO_CAPTURE_SECURE".equals(action);
    }

    private static boolean isImageAndVideoCaptureIntent(Activity activity) {
        String action = getActivityAction(activity);
        return "com.hihonor.media.action.IMAGE_AND_VIDEO_CAPTURE".equals(action);
    }

    /**
     * get Extra Output.
     *
     * @param activity Activity
     * @return uri
     */
    public static Uri getExtraOutput(Activity activity) {
        String activityAction = getActivityAction(activity);
        if (activityAction == null) {
            return null;
        }
        // getActivityExtras returns null only for a null activity, and that case has already
        // returned through the action check.
        BundleArgs safeBundle = getActivityExtras(activity);
        if (safeBundle != null) {
            // Every capture-style action, photo or video, returns the output extra; other actions
            // return null.
            switch (activityAction) {
                case MediaStore.ACTION_IMAGE_CAPTURE:
                case MediaStore.ACTION_IMAGE_CAPTURE_SECURE:
                case "com.hihonor.media.action.IMAGE_AND_VIDEO_CAPTURE":
                case MediaStore.ACTION_VIDEO_CAPTURE:
                case "com.hihonor.media.action.VIDEO_CAPTURE_SECURE":
                    return (Uri)safeBundle.getOutput();
                default:
                    return null;
            }
        }
        return null;
    }

    /**
     * check photo shot mode.
     *
     * @param activity Activity
     * @return true should save output
     */
    public static boolean shouldSaveOutput(Activity activity) {
        // Returns false unless the action is a capture request listed below and the save_output
        // boolean extra is set.
        String activityAction = getActivityAction(activity);
        if (activityAction == null) {
            return false;
        }
        BundleArgs safeBundle = getActivityExtras(activity);
        if (safeBundle != null) {
            // ACTION_VIDEO_CAPTURE is not among these cases, so it always yields false here.
            switch (activityAction) {
                case MediaStore.ACTION_IMAGE_CAPTURE:
                case MediaStore.ACTION_IMAGE_CAPTURE_SECURE:
                case "com.hihonor.media.action.IMAGE_AND_VIDEO_CAPTURE":
                case "com.hihonor.media.action.VIDEO_CAPTURE_SECURE":
                    return safeBundle.getBoolean(SAVE_OUTPUT);
                default:
                    return false;
            }
        }
        return false;
    }

    /**
     * get max video duration, unit is second.
     *
     * @param activity Activity
     * @return Maximum Duration
     */
    public static int getMaxVideoDurationLimit(Activity activity) {
        // Duration limit in seconds for video-capable capture requests; 0 means no limit was given
        // or the action does not apply.
        String activityAction = getActivityAction(activity);
        if (activityAction == null) {
            return 0;
        }
        BundleArgs safeBundle = getActivityExtras(activity);
        if (safeBundle != null) {
            // Only the combined image-and-video and the standard video-capture actions read
            // EXTRA_DURATION_LIMIT.
            switch (activityAction) {
                case "com.hihonor.media.action.IMAGE_AND_VIDEO_CAPTURE":
                case MediaStore.ACTION_VIDEO_CAPTURE:
                    return safeBundle.getInt(MediaStore.EXTRA_DURATION_LIMIT);
                default:
                    return 0;
            }
        }
        return 0;
    }

    /**
     * Get max file size in bytes of the recorded video in video mode.
     *
     * @param activity Activity
     * @return Maximum File Size
     */
    public static long getMaxFileSizeLimit(Activity activity) {
        // Size limit in bytes, read the same way as the duration limit; 0 is returned for other
        // actions or a null intent action.
        String activityAction = getActivityAction(activity);
        if (activityAction == null) {
            return 0;
        }
        BundleArgs safeBundle = getActivityExtras(activity);
        if (safeBundle != null) {
            switch (activityAction) {
                case "com.hihonor.media.action.IMAGE_AND_VIDEO_CAPTURE":
                case MediaStore.ACTION_VIDEO_CAPTURE:
                    return safeBundle.getLong(MediaStore.EXTRA_SIZE_LIMIT);
                default:
                    return 0;
            }
        }
        return 0;
    }

    /**
     * Getting video quality
     * Video quality: 1:Normal; 0:Low;
     * normal to 1
     *
     * @param activity Activity
     * @return return video quality
     */
    public synchronized static int getVideoQuality(@NonNull Activity activity) {
        // Returns -1 when the action is missing or is not a video-capable capture request, which
        // needReduceResolution treats as a reason to reduce.
        String activityAction = getActivityAction(activity);
        if (activityAction == null) {
            return -1;
        }
        BundleArgs safeBundle = getActivityExtras(activity);
        if (safeBundle != null) {
            switch (activityAction) {
                case MediaStore.ACTION_VIDEO_CAPTURE:
                case "com.hihonor.media.action.IMAGE_AND_VIDEO_CAPTURE":
                    // Re-wraps the activity's intent so that the private overload can read the
                    // extras through SafeIntent.
                    return getVideoQuality(new SafeIntent(activity.getIntent()));
                default:
                    return -1;
            }
        }
        return -1;
    }

    private static int getVideoQuality(SafeIntent safeIntent) {
        // -1 means the caller did not send EXTRA_VIDEO_QUALITY at all.
        int videoQuality = -1;
        if (safeIntent.hasExtra(MediaStore.EXTRA_VIDEO_QUALITY)) {
            int quality = safeIntent.getIntExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
            // Any positive quality maps to 1 and zero or negative maps to 0; for example 3 gives 1
            // and -2 gives 0.
            videoQuality = (quality > 0) ? 1 : 0;

            // A requested quality of 4 is kept as 4 instead of being folded to 1.
            if (quality == 4) {
                videoQuality = 4;
            }
            // 仅平板做优先级视频质量处理
            if (AppUtil.isTabletProduct()) {
                int priorityVideoQuality = safeIntent.getIntExtra("thirdlauncher.intent.extra.videoQuality", 0);
                // On tablets, a priority value of 4, 5 or 6 overrides everything above; for
                // example base quality 1 with priority 5 returns 5, while priority 0 logs and
                // keeps the base value.
                if (priorityVideoQuality == 4) {
                    return 4;
                } else if (priorityVideoQuality == 5) {
                    return 5;
                } else if (priorityVideoQuality == 6) {
                    return 6;
                } else {
                    LogFormatter.logInt("priorityVideoQuality=", priorityVideoQuality, TAG);
                }
            }
        }
        return videoQuality;
    }

    /**
     * the necessary condition to reduce video resolution.
     *
     * @param isReducedResolutionUri if reduced resolution uri
     * @param activity Activity
     * @return need reduce
     */
    public static boolean needReduceResolution(Activity activity, boolean isReducedResolutionUri) {
        // A quality of -1 (no quality extra, or not a video capture request) counts the same as a
        // reduced-resolution Uri.
        isReducedResolutionUri = isReducedResolutionUri || -1 == ActivityUtil.getVideoQuality(activity);
        // Requires the configuration switch; then internal launches always reduce, and external
        // capture reduces only when the flag above is true. Example: external video capture with
        // EXTRA_VIDEO_QUALITY 1 and a non-reduced Uri gives false.
        return CustomConfigurationUtil.needReduceResolution()
               && (!ActivityUtil.isExternalCaptureIntent(activity) || isReducedResolutionUri);
    }

    /**
     * Returns "" for a non-Activity context, a non-still-image action or a missing bundle, but it
     * can return null when the bundle lacks the rapid_capture extra.
     */
    public static String getRapidCameraType(Context context) {
        if (!(context instanceof Activity)) {
            return "";
        }
        String activityAction = getActivityAction((Activity)context);
        // Rapid capture is honoured only for the plain and secure still-image camera actions.
        if (!MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA_SECURE.equals(activityAction) &&
                !MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA.equals(activityAction)) {
            return "";
        }
        BundleArgs safeBundle = getActivityExtras((Activity)context);
        if (safeBundle == null) {
            Logger.e(TAG, "isHandleRapidCapture safeBundle:context is null");
            return "";
        }

        return safeBundle.getString(RAPID_CAPTURE);
    }

    /**
     * register Receiver.
     *
     * @param context Context
     * @param receiver BroadcastReceiver
     * @param intentFilter IntentFilter
     * @param flags register flags
     */
    public static void registerReceiver(@NonNull Context context, @NonNull BroadcastReceiver receiver,
            @NonNull IntentFilter intentFilter, int flags) {
        // Passes the flags straight to Context.registerReceiver and logs the receiver's class
        // name.
        context.registerReceiver(receiver, intentFilter, flags);
        Logger.d(TAG, "registerReceiver " + receiver.getClass().getName());
    }

    /**
     * register Receiver.
     *
     * @param context Context
     * @param receiver BroadcastReceiver
     * @param intentFilter IntentFilter
     * @param broadcastPermission broadcast Permission
     * @param scheduler Handler
     * @param flags register flags
     */
    public static void registerReceiver(@NonNull Context context, BroadcastReceiver receiver,
            IntentFilter intentFilter, String broadcastPermission, Handler scheduler, int flags) {
        // Same as the shorter overload, but also forwards a required broadcast permission and the
        // handler that onReceive runs on.
        context.registerReceiver(receiver, intentFilter, broadcastPermission, scheduler, flags);
        Logger.logD(TAG, "registerReceiver " + receiver.getClass().getName());
    }

    /**
     * unregister Receiver.
     *
     * @param context Context
     * @param receiver BroadcastReceiver
     */
    public static void unregisterReceiver(@NonNull Context context, @NonNull BroadcastReceiver receiver) {
        // Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so a double unregister is logged instead of crashing.
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            Logger.e(TAG, "unregisterReceiver got IllegalArgumentException");
        }
        Logger.logD(TAG, "unregisterReceiver " + receiver.getClass().getName());
    }

    /**
     * get Crop value.
     *
     * @param activity Activity
     * @return Crop value
     */
    public static String getCropValue(Activity activity) {
        // Returns the crop string for the image-capture style actions, and null for others or when
        // it is absent.
        String activityAction = getActivityAction(activity);
        if (activityAction == null) {
            return null;
        }
        BundleArgs safeBundle = getActivityExtras(activity);
        if (safeBundle != null) {
            switch (activityAction) {
                case MediaStore.ACTION_IMAGE_CAPTURE:
                case MediaStore.ACTION_IMAGE_CAPTURE_SECURE:
                case "com.hihonor.media.action.IMAGE_AND_VIDEO_CAPTURE":
                case "com.hihonor.media.action.VIDEO_CAPTURE_SECURE":
                    return safeBundle.getString("crop");
                default:
                    return null;
            }
        }
        return null;
    }

    /**
     * get Rotation.
     *
     * @param activity Activity
     * @return Rotation
     */
    public static int getRotation(Activity activity) {
        // Without an activity, returns 90, the same value that ROTATION_0 maps to.
        if (activity == null) {
            Logger.w(TAG, "Get rotation: param is null.");
            return 90;
        }
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        // The default display rotation is always one of the four keys in ORIENTATIONS, so the
        // lookup finds an entry.
        return ORIENTATIONS.get(rotation);
    }

    /**
     * Compares the current thread with the activity's main looper thread; a null activity gives
     * false.
     */
    public static boolean isInUiThread(Activity activity) {
        if (activity == null) {
            return false;
        }
        return Thread.currentThread() == activity.getMainLooper().getThread();
    }

    /**
     * send message to ui thread.
     *
     * @param activity Activity
     * @param command command
     */
    public static void runOnUiThread(Activity activity, Runnable command) {
        // Both null arguments are ignored silently, with nothing logged.
        if (activity == null || command == null) {
            return;
        }
        if (Thread.currentThread() == activity.getMainLooper().getThread()) {
            command.run();
        } else {
            // Activity.runOnUiThread posts the command to the main thread's queue when called from
            // another thread.
            activity.runOnUiThread(command);
        }
    }

    /**
     * Synchronized with setIntent and getActivityExtras on the class lock, so the action is read
     * from a consistent intent; it returns null for a null activity or intent.
     */
    private static synchronized String getActivityAction(Activity activity) {
        if (activity == null) {
            Logger.e(TAG, "getActivityAction:context is null");
            return null;
        }
        Intent intent = activity.getIntent();
        if (intent == null) {
            return null;
        }

        // The action is read through SafeIntent rather than directly from the Intent.
        SafeIntent safeIntent = new SafeIntent(intent);
        return safeIntent.getAction();
    }

    /**
     * Returns null only for a null activity; otherwise it builds a new BundleArgs on each call, so
     * callers' null checks matter only in the null-activity case.
     */
    public static synchronized BundleArgs getActivityExtras(Activity activity) {
        if (activity == null) {
            Logger.e(TAG, "getActivityExtras:context is null");
            return null;
        }
        SafeIntent safeIntent = new SafeIntent(activity.getIntent());
        return new BundleArgs(safeIntent.getExtras());
    }

    /**
     * Logs every key and value of the bundle at debug level between start and end markers.
     */
    public static void printBundle(@NonNull BundleArgs safeBundle) {
        Logger.debug(TAG, "start print bundle");
        Set<String> keySet = safeBundle.keySet();
        Iterator<String> it = keySet.iterator();
        while (it.hasNext()) {
            String key = it.next();
            Logger.debug(TAG, key + " : " + safeBundle.get(key));
        }
        Logger.debug(TAG, "end print bundle");
    }

    /**
     * vibrate.
     *
     * @param context context
     * @param milliseconds vibrator Milliseconds
     */
    public static void vibrate(Context context, long milliseconds) {
        // A null context is logged and ignored; a device without a vibrator service does nothing.
        if (context == null) {
            Logger.w(TAG, "Vibrate: param is null.");
            return;
        }

        Vibrator vibe = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibe != null) {
            // One-shot vibration of the given length at the device's default amplitude.
            VibrationEffect vibrationEffect = VibrationEffect.createOneShot(milliseconds,
                    VibrationEffect.DEFAULT_AMPLITUDE);
            vibe.vibrate(vibrationEffect);
        }
    }

    /**
     * check device have an vibrator.
     *
     * @param context Context
     * @return true device have an vibrator, false do not have a vibrator
     */
    public static boolean hasVibratorHardware(Context context) {
        // False for a null context or a missing vibrator service; otherwise the result of
        // Vibrator.hasVibrator.
        if (context == null) {
            Logger.w(TAG, "hasVibrator: context is null.");
            return false;
        }

        Vibrator vibe = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibe != null) {
            return vibe.hasVibrator();
        }
        return false;
    }

    /**
     * check system function permissions are allowed.
     *
     * @param context Context
     * @param permission permission name
     * @return true/false
     */
    public static boolean hasPermission(Context context, String[] permission) {
        if (context == null) {
            return false;
        }
        // A null or empty list yields false, not true.
        if (permission == null || permission.length == 0) {
            return false;
        }
        // Every listed permission must be granted; the first one denied returns false.
        for (String permissionName: permission) {
            if (context.checkSelfPermission(permissionName) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static UiServiceInterface getUiService(Context context) {
        CameraEnvironment environment = ActivityUtil.getCameraEnvironment(context);
        // Asks the camera environment for the service; when the context is not a BusController or
        // has no environment, the DefaultUiService singleton is returned instead.
        if (environment != null) return environment.get(UiServiceInterface.class);
        return DefaultUiService.getInstance();
    }

    public static CameraEnvironment getCameraEnvironment(Context context) {
        // Only a BusController context can supply an environment; any other context, or a null
        // environment, is logged and returned as null.
        CameraEnvironment environment = context instanceof BusController ? ((BusController) context).getCameraEnvironment() : null;
        if (environment == null) {
            Logger.w(TAG, "getCameraEnvironment returns null, context=" + context);
        }
        return environment;
    }

    public static Bus getBus(@NonNull Context context) {
        // Same lookup as getCameraEnvironment but for the Bus, and callers must handle a null
        // return.
        Bus bus = context instanceof BusController ? ((BusController) context).getBus() : null;
        if (bus == null) {
            Logger.w(TAG, "getBus returns null, context=" + context);
        }
        return bus;
    }

    private static void setEntryTpyeForReport() {
        EntryTypeReport report;
        // Example: entry type 1, 2 or 4 gives THIRDPARTY (5), 32 gives SECURE (2), and 16 or any
        // other value, including the initial 0, gives NORMAL (1).
        if (entryType == 1 || entryType == 2 || entryType == 4) {
            report = EntryTypeReport.THIRDPARTY;
        } else if (entryType == 32) {
            report = EntryTypeReport.SECURE;
        } else {
            report = EntryTypeReport.NORMAL;
        }
        entryTpyeForReport = report.getValue();
    }

    /**
     * Overrides the derived report type until the next setEntryType call recomputes it.
     */
    public static void setEntryTpyeForReport(int type) {
        entryTpyeForReport = type;
    }

    public static int getEntryTpyeForReport() {
        return entryTpyeForReport;
    }

    /**
     * check the keyguard is locked with a secure lock.
     *
     * @param context context
     * @return true locked and secure
     */
    public static boolean isKeyguardSecureLock(Context context) {
        // True only when the keyguard is both currently locked and protected by a secure lock.
        if (context == null) {
            Logger.w(TAG, "Is keyguard secure lock: param is null.");
            return false;
        }
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager.isKeyguardLocked() && keyguardManager.isKeyguardSecure();
    }

    /**
     * this is deleteTempFile, delete capture uri.
     *
     * @param context Context
     * @param fileName fileName
     */
    public static void deleteTempFile(Context context, String fileName) {
        if (context == null) {
            return;
        }
        // getFileStreamPath resolves the name inside the app's private files directory.
        java.io.File tempFile = context.getFileStreamPath(fileName);
        if (tempFile == null) {
            Logger.e(TAG, "Can not get the temp file path.");
            return;
        }
        // The path is rewrapped in the package's File type before deleting; a failed delete,
        // including for a missing file, is only logged.
        File filePath = new File(tempFile.getPath());
        if (!filePath.delete()) {
            Logger.e(TAG, "delete file failure.");
        }
    }

    public static void parsShortcutAction(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        // A null action is not in the set, so it clears the flag; this runs on each intent, and
        // onPause also clears the flag.
        isFromShortcut = SHORTCUT_ACTIONS.contains(action);
    }

    /**
     * this is parse store show to activity.
     *
     * @param intent intent
     */
    public static void parseStoreShowAction(SafeIntent intent) {
        if (intent == null) {
            return;
        }
        if (intent.getAction() == null) {
            return;
        }
        String action = intent.getAction();
        // Overwrites the flag on each non-null action, so a later non-store intent resets it to
        // false.
        isFromStoreShow = STORE_SHOW_ACTIONS.contains(action);
    }

    /**
     * pause.
     */
    public static void onPause() {
        // Both launch-source flags are cleared so that the next intent must set them again through
        // parsShortcutAction and parseStoreShowAction.
        isFromShortcut = false;
        isFromStoreShow = false;
    }

    /**
     * True only for the three freedom-creation shortcut actions; the action is logged on every
     * call.
     */
    public static boolean isStartFromMusic(Activity activity) {
        String action = getActivityAction(activity);
        Logger.d(TAG, "isStartFromMusic: " + action);
        return "com.hihonor.camera.shortcut.FREEDOM_CREATION_FAST".equals(action) ||
                "com.hihonor.camera.shortcut.FREEDOM_CREATION".equals(action) ||
                "com.hihonor.camera.shortcut.FREEDOM_CREATION_SLOW".equals(action);
    }

    /**
     * open output stream by uri.
     *
     * @param activity activity
     * @param uri uri
     * @return OutputStream
     */
    public static OutputStream openOutputStream(Activity activity, Uri uri) {
        if (activity == null || uri == null) {
            Logger.w(TAG, "Open output stream: param is null.");
            return null;
        }

        try {
            // Mode "wt" opens the target for writing and truncates existing content, so a reused
            // Uri does not keep stale bytes.
            return activity.getContentResolver().openOutputStream(uri, "wt");
        } catch (FileNotFoundException | SecurityException e) {
            Logger.e(TAG, "openOutputStream fail: uri is invalid");
            // A missing target or a denied grant is reported to the DFT reporter and the business
            // radar, and null is returned instead of throwing.
            CameraDftReporter.reportSavePictureFailedEvent(null,uri.getPath(),
                1, CameraUtil.getExceptionMessage(e));
            CameraBusinessRadar.saveRadarWithLog("100", "1101",
                65, "openOutputStream fail: uri is invalid");
            return null;
        }
    }

    /**
     * open file descriptor by uri.
     *
     * @param context context
     * @param uri uri
     * @param mode mode
     * @return ParcelFileDescriptor
     */
    public static ParcelFileDescriptor openFileDescriptor(Context context, Uri uri, String mode) {
        // Null context, Uri or mode each yield null after a warning.
        if (context == null) {
            Logger.w(TAG, "Open file desc: context is null.");
            return null;
        }
        if (uri == null || mode == null) {
            Logger.w(TAG, "Open file desc: param is null.");
            return null;
        }
        try {
            // FileNotFoundException from the resolver is turned into a null return.
            return context.getContentResolver().openFileDescriptor(uri, mode);
        } catch (FileNotFoundException e) {
            Logger.e(TAG, "Invalid file descriptor.");
            return null;
        }
    }

    /**
     * write data to temp file.
     *
     * @param context context
     * @param data data
     * @param filename filename
     * @return Uri
     */
    public static Uri writeDataToTempFile(Context context, byte[] data, String filename) {
        if (context == null) {
            return null;
        }
        if (data == null || filename == null) {
            Logger.e(TAG, "File name or data is invalid.");
            return null;
        }
        java.io.FileOutputStream out = null;
        try {
            // The file is resolved in the app-private files directory, the same place
            // openFileOutput writes to.
            java.io.File tempFile = context.getFileStreamPath(filename);
            File filePath = new File(tempFile.getPath());
            // Any earlier file with this name is deleted first; when none exists the delete fails
            // and is logged, but the write still goes ahead.
            if (!filePath.delete()) {
                Logger.e(TAG, "delete file failure.");
            }
            // MODE_PRIVATE creates or truncates the file so that only this app can read it.
            out = context.openFileOutput(filename, Context.MODE_PRIVATE);
            out.write(data);
            // The returned file Uri points at the path just written; the finally block closes the
            // stream first.
            return Uri.fromFile(filePath);
        } catch (IOException e) {
            // Any IOException while opening or writing yields null, and the stream is still closed
            // in finally.
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Logger.e(TAG, "writeDataToTempFile output stream close exception:" +
                        CameraUtil.getExceptionMessage(e));
                }
            }
        }
    }

    /**
     * write data to uri.
     *
     * @param activity activity
     * @param data data
     * @param uri uri
     * @return true/false
     */
    public static boolean writeDataToUri(Activity activity, byte[] data, Uri uri) {
        if (data == null || uri == null) {
            return false;
        }
        // openOutputStream handles a null activity and reports open failures, so null here means
        // nothing was written.
        OutputStream output = openOutputStream(activity, uri);
        if (output == null) {
            return false;
        }
        try {
            // The whole array goes out in one write; on IOException the failure is reported and
            // false is returned after the stream is closed.
            output.write(data);
        } catch (IOException e) {
            Logger.e(TAG, "outputStream write fail");
            CameraDftReporter.reportSavePictureFailedEvent(null,uri.getPath(),
                1, CameraUtil.getExceptionMessage(e));
            CameraBusinessRadar.saveRadarWithLog("100", "1101",
                65, "outputStream write fail: outputStream write fail");
            return false;
        } finally {
            // Close runs on both the success and the failure path; a close failure is only logged.
            try {
                output.close();
            } catch (IOException e) {
                Logger.e(TAG,"writeDataToUri output stream close exception:" + CameraUtil.getExceptionMessage(e));
            }
        }
        // True once the write succeeded, even if the close afterwards threw.
        return true;
    }
}
