/*
 * Reports camera lifecycle events to a system service through a reportData method looked up by
 * reflection at class load; when that lookup fails, every report is silently skipped.
 * Memory-release values come from a size array read once from camera characteristics: index 1 is
 * sent at camera start, index 2 once preview has converged, and index 3 on switching to video. The
 * start path needs setCameraStartFlag, then onCameraStart, then onPreviewStart, and each step arms
 * the next through static flags. Other calls send flash-hibernation events, or mark the calling
 * thread as VIP and later reset it around user mode switches.
 */
package com.hihonor.camera2.utils;

import camerakeys.CharacteristicKeys2;

import filterDirectory.LogMessageBuilder;

import logging.DebugLogger;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureResult;

import com.hihonor.android.iawareperf.UniPerfEx;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.camerafactory.CameraServiceFactory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Locale;

/**
 * This class is the util class for camera scene.
 */
public final class CameraScene {
    private static final String TAG = "Camera_Scene";

    private static final int HIBERNATE_OTHER_APPS_TIME = 3000;

    private static final int LEFT_SHIFT = 16;

    private static final int BIT_MASK = 65535;

    private static final int FLASH_HIBERNATION_EVENT_ID = 3001;

    private static final int MEMORY_RELEASE_EVENT_ID = 3002;

    private static final int VIP_THREAD_SET_EVENT_ID = 3006;

    private static final int VIP_THREAD_RESET_EVENT_ID = 3007;

    private static final int STOP_HIBERNATION = -1;

    private static final String VIP_PACKAGE_NAME = "com.hihonor.camera";

    private static final String VIP_THREAD_FORMAT = "pid:%d;tid:%d;uid:%d;";

    private static final int SECOND_VALUE = 2;

    private static final int SWITCH_TO_VIDEO_INDEX = 3;

    private static final int ABILITY_MIN_LENGTH = 3;

    private static final int ABILITY_MAX_LENGTH = 4;

    private static final int UNIPERF_EVENT_APP_START = 4099;

    private static int uid;

    private static boolean isCameraStart;

    private static boolean isPreviewStart;

    private static boolean isInUserSwitchingMode;

    private static boolean hasInit;

    /**
     * Stays null when the class or method is absent, in which case reportData does nothing.
     */
    private static Method reportDataMethod = null;

    /**
     * Memory-release values per stage. This is null until initSize finds one, and it is left null
     * when scene memory support is present.
     */
    private static int[] size;

    static {
        try {
            Class<?> cls = Class.forName("com.hihonor.android.iaware.IAwareSdkEx");
            reportDataMethod = cls.getDeclaredMethod("reportData", int.class, String.class);
        } catch (ClassNotFoundException e) {
            LogMessageBuilder.appendAndLog(new StringBuilder(), "ClassNotFoundException: ", e, TAG);
        } catch (NoSuchMethodException e) {
            LogMessageBuilder.appendAndLog(new StringBuilder(), "NoSuchMethodException: ", e, TAG);
        }
    }

    private CameraScene() {
    }

    /**
     * Called when the camera starts; reports the memory release value once.
     *
     * @param characteristics characteristics
     */
    public static synchronized void onCameraStart(CameraCharacteristics characteristics) {
        // Acts only once per setCameraStartFlag call, since the flag is cleared at the end of this
        // method.
        if (!isCameraStart) {
            return;
        }
        Logger.d(TAG, "onCameraStart");
        // hasInit makes initSize run at most once per process, even if it found nothing, so a
        // later call with other characteristics does not re-read the keys.
        if (characteristics != null && !hasInit) {
            initSize(characteristics);
        }
        // ABILITY_MIN_LENGTH - 2 is index 1, and the length check keeps the read in range.
        boolean protection = size != null && size.length >= ABILITY_MIN_LENGTH && size[ABILITY_MIN_LENGTH - 2] > 0;
        if (protection) {
            // & binds tighter than |, so the low 16 bits of size[1] get bit 16 set. For size[1] =
            // 200, the string sent is "65736" (200 | 65536).
            reportData(MEMORY_RELEASE_EVENT_ID, Integer.toString(size[ABILITY_MIN_LENGTH - 2] & BIT_MASK | 1 << LEFT_SHIFT));
        }
        isCameraStart = false;
        // Arms onPreviewStart so it reports once the first converged result arrives.
        isPreviewStart = true;
    }

    private static synchronized void initSize(CameraCharacteristics characteristics) {
        hasInit = true;
        // hasInit is set before this return, so a device that reports scene memory support never
        // gets a size array.
        if (getSceneMemorySupport(characteristics) != null) {
            // return when scene memory support exists.
            return;
        }
        size = getNewMemorySupport(characteristics);
        if (size == null) {
            // while new-memory API does not exist, go to old
            try {
                size = characteristics.get(CharacteristicKeys2.MEMORY_RELEASE_SIZE);
                Logger.d(TAG, "get size : " + Arrays.toString(size));
            } catch (IllegalArgumentException exp) {
                Logger.e(TAG, "exception : " + exp.getMessage());
            }
        }
    }

    /**
     * Preview started
     */
    public static synchronized void onPreviewStart(CaptureResult result) {
        if (result == null) {
            return;
        }
        if (!isPreviewStart) {
            return;
        }
        // The keys return boxed Integers, so both are null-checked before unboxing below.
        if (result.get(CaptureResult.CONTROL_AE_STATE) == null ||
                result.get(CaptureResult.CONTROL_AF_STATE) == null) {
            return;
        }
        int aeState = result.get(CaptureResult.CONTROL_AE_STATE);
        int afState = result.get(CaptureResult.CONTROL_AF_STATE);
        // Reports only when AE has converged and AF is locked or passively focused. Any other
        // result leaves isPreviewStart set, so a later frame can try again.
        if (aeState == CaptureResult.CONTROL_AE_STATE_CONVERGED && (afState
                == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED || afState
                == CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED)) {
            Logger.d(TAG, "onPreviewStart IAwareSdkEx.reportDataMethod");
            // Reads index 2 here (ABILITY_MIN_LENGTH - 1), unlike the start report, and sends it
            // without the bit-16 flag.
            boolean protection = size != null && size.length >= ABILITY_MIN_LENGTH && size[ABILITY_MIN_LENGTH - 1] > 0;
            if (protection) {
                reportData(MEMORY_RELEASE_EVENT_ID,
                        Integer.toString(size[ABILITY_MIN_LENGTH - 1] & BIT_MASK));
            }
            // Cleared only after a matching frame, so at most one report follows each
            // onCameraStart.
            isPreviewStart = false;
        }
    }

    /**
     * set VIP thread.
     * @param enable true represents thread is VIP thread.
     */
    public static void setVipThread(boolean enable) {
        Logger.d(TAG, "setVipThread " + enable);
        int pid = android.os.Process.myPid();
        int tid = android.os.Process.myTid();
        int uid = getUid();
        reportData(enable ? VIP_THREAD_SET_EVENT_ID : VIP_THREAD_RESET_EVENT_ID,
                    String.format(Locale.ENGLISH, VIP_THREAD_FORMAT, pid, tid, uid));
    }

    private static int getUid() {
        // Only a nonzero uid is cached. After a null context, a null package manager or a lookup
        // failure, 0 is returned and the lookup is retried on the next call.
        if (uid != 0) {
            return uid;
        }
        try {
            Context context = AppUtil.getApplicationContext();
            if (context == null) {
                return uid;
            }
            PackageManager pm = context.getPackageManager();
            if (pm == null) {
                return uid;
            }
            ApplicationInfo info = pm.getApplicationInfo(VIP_PACKAGE_NAME, PackageManager.GET_ACTIVITIES);
            if (info != null) {
                uid = info.uid;
                Logger.debug(TAG, "get uid from system: {}", uid);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(TAG, "setVipThread NameNotFoundException: " + e.getMessage());
        }
        return uid;
    }

    /**
     * Marks the start of a user mode switch.
     */
    public static void onUserSwitchModeBegin() {
        Logger.d(TAG, "onUserSwitchModeBegin");
        if (!Util.isAlgoArch1()) {
            setVipThread(true);
        }
        isInUserSwitchingMode = true;
    }

    public static void onUserSwitchModeEnd() {
        Logger.d(TAG, "onUserSwitchModeEnd");
        // Guards against an end without a begin, and makes repeated end calls no-ops.
        if (!isInUserSwitchingMode) {
            return;
        }
        if (!Util.isAlgoArch1()) {
            setVipThread(false);
        }
        isInUserSwitchingMode = false;
    }

    /**
     * Exit camera
     */
    public static void onCameraExit() {
        Logger.d(TAG, "onCameraExit");
        reportData(FLASH_HIBERNATION_EVENT_ID,
                Integer.toString(STOP_HIBERNATION));
    }

    public static void onCaptureStart() {
        Logger.d(TAG, "onCaptureStart");
        reportData(FLASH_HIBERNATION_EVENT_ID,
                Integer.toString(HIBERNATE_OTHER_APPS_TIME));
    }

    /**
     * Enter review state
     */
    public static void onReviewStart() {
        Logger.d(TAG, "onReviewStart");
        reportData(FLASH_HIBERNATION_EVENT_ID,
                Integer.toString(HIBERNATE_OTHER_APPS_TIME));
    }

    /**
     * Called when switching to video mode.
     */
    public static void onSwitchVideoMode() {
        Logger.d(TAG, "onSwitchVideoMode");
        if (!AppUtil.isLegacyVersion()) {
            UniPerfEx.getInstance()
                .uniPerfEvent(UNIPERF_EVENT_APP_START, "", new int[0]);
        }
        reportData(FLASH_HIBERNATION_EVENT_ID,
                Integer.toString(HIBERNATE_OTHER_APPS_TIME));
        Logger.d(TAG, "report hibernate event");
        // Index 3 requires the array to hold exactly four values, so a three-value array skips
        // this report.
        boolean protection = size != null && size.length == ABILITY_MAX_LENGTH && size[SWITCH_TO_VIDEO_INDEX] > 0;
        if (protection) {
            reportData(MEMORY_RELEASE_EVENT_ID,
                    Integer.toString(size[SWITCH_TO_VIDEO_INDEX] & BIT_MASK));
            Logger.d(TAG, "report memory release event");
        }
    }

    /**
     * Exit camera state
     */
    public static void onCameraStateExit() {
        CameraServiceFactory.createHwExtendCommand().sendCommandWithArgs(24, null);
    }

    private static void reportData(int eventId, String parma) {
        try {
            // A failed lookup in the static block leaves the method null, making every report a
            // no-op.
            if (reportDataMethod != null) {
                reportDataMethod.invoke(null, eventId, parma);
            }
        } catch (IllegalAccessException e) {
            LogMessageBuilder.appendAndLog(new StringBuilder(), "IllegalAccessException: ", e, TAG);
        } catch (InvocationTargetException e) {
            LogMessageBuilder.appendAndLog(new StringBuilder(), "InvocationTargetException: ", e, TAG);
        }
    }

    private static int[] getSceneMemorySupport(CameraCharacteristics cameraCharacteristics) {
        int[] result = null;
        try {
            result = cameraCharacteristics.get(CharacteristicKeys2.SCENE_MEMORY_SUPPORT);
            Logger.d(TAG, "get result : " + Arrays.toString(result));
        } catch (IllegalArgumentException exp) {
            DebugLogger.logException(exp, new StringBuilder("get size exception : "), TAG);
        }
        return result;
    }

    private static int[] getNewMemorySupport(CameraCharacteristics cameraCharacteristics) {
        int[] result = null;
        try {
            result = cameraCharacteristics.get(CharacteristicKeys2.NEW_MEMORY_SUPPORT);
            Logger.d(TAG, "get result : " + Arrays.toString(result));
        } catch (IllegalArgumentException exp) {
            DebugLogger.logException(exp, new StringBuilder("get size exception : "), TAG);
        }
        return result;
    }

    public static synchronized void setCameraStartFlag() {
        Logger.d(TAG, "setCameraStartFlag");
        isCameraStart = true;
    }
}
