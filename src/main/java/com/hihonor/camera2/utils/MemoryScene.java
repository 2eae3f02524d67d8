/*
 * Sends memory-release hints and a keep-alive signal for the camera to a platform service whose
 * reportData method is found by reflection when the class loads; if that lookup fails, every
 * report becomes a no-op. setCameraStartFlag or setCameraSwitchFlag must be called first to arm
 * onSessionCreate. onSessionCreate then reads a scene-to-size table from the camera
 * characteristics once, picks a scene from the persisted mode, reports it and arms isPreviewStart.
 * onPreviewStart then reports the start-capture scene once a frame shows converged exposure and
 * settled focus, and onSwitchModeBegin reports on mode changes. All of these share the static
 * sceneMap and flags.
 */
package com.hihonor.camera2.utils;

import logging.DebugLogger;

import filterDirectory.LogMessageBuilder;

import android.app.Activity;
import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureResult;

import com.hihonor.camera.controller.ControllerLogger;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;

import camerakeys.CharacteristicKeys;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;

public class MemoryScene {
    private static final String TAG = "MemoryScene";
    /**
     * Event id passed with every release report; the scene constants below are only keys into
     * sceneMap and are never sent themselves.
     */
    private static final int MEMORY_RELEASE_EVENT_ID = 0x00000BBA;
    private static final int MEMORY_RELEASE_SCENE_START_PHOTO = 0x00000000;
    private static final int MEMORY_RELEASE_SCENE_START_CAPTURE = 0x00000002;
    private static final int MEMORY_RELEASE_SCENE_SWITCH_TO_VIDEO = 0x00000003;
    private static final int MEMORY_RELEASE_SCENE_SWITCH_TO_4KVIDEO = 0x00000004;
    private static final int MEMORY_RELEASE_SCENE_START_VIDEO = 0x00000005;
    private static final int MEMORY_RELEASE_SCENE_START_4KVIDEO = 0x00000006;
    private static final int MEMORY_RELEASE_SCENE_OPEN_CAMERA = 0x00000007;
    private static final int MEMORY_RELEASE_SCENE_SWITCH_TO_PHOTO = 0x00000001;
    /**
     * Keeps the low 16 bits of a mapped value before sending, e.g. 0x00012000 & 0xFFFF gives
     * 0x2000, which is 8192.
     */
    private static final int BIT_MASK = 0x0000FFFF;
    /**
     * The characteristics array is read as pairs, so the loop advances two entries at a time.
     */
    private static final int STEP = 2;
    /**
     * Vendor persist-mode values that getVideoResPersistType turns into preference persistence
     * names.
     */
    private static final int PERSIST_NEVER_RESTORE = 0x00000000;
    private static final int PERSIST_ON_AWHILE = 0x00000002;
    private static final int PERSIST_TILL_EXIT = 0x00000003;
    private static final int PERSIST_NEVER = 0x00000004;
    private static final int KEEP_ALIVE_WHEN_EXIT_CAMERA_EVENT_ID = 0x00000BEF;
    public static final String START_SERVICE = "true";
    public static final String STOP_SERVICE = "false";
    /**
     * Filled at most once by initSceneMap; while it is empty, no release report is sent from any
     * path.
     */
    private static HashMap<Integer, Integer> sceneMap = new HashMap<>();
    /**
     * Set before the read, so a failed or null read is not retried and the map stays empty for the
     * life of the process.
     */
    private static boolean hasInit = false;
    /**
     * Armed by onSessionCreate and cleared by onPreviewStart, so the start-capture scene is
     * reported once per armed session.
     */
    private static boolean isPreviewStart;
    /**
     * Stays null if the static lookup threw; both report methods check it before invoking.
     */
    private static Method reportDataMethod;
    /**
     * Last keep-alive state sent; used to drop repeated requests for the same state.
     */
    private static boolean isKeepCamAlive = false;
    /**
     * Set when a keep-alive start is reported and subtracted on stop to log how long the service
     * ran.
     */
    private static long exitCameraWhenCaptureStartTime = 0;

    static {
        try {
            // Resolved once at class load; either exception leaves reportDataMethod null rather
            // than failing class initialisation.
            Class<?> iAwareSdkClass = Class.forName("com.hihonor.android.iaware.IAwareSdkEx");
            reportDataMethod = iAwareSdkClass.getDeclaredMethod("reportData", int.class, String.class);
        } catch (ClassNotFoundException e) {
            LogMessageBuilder.logException(new StringBuilder(), "ClassNotFoundException: ", e, TAG);
        } catch (NoSuchMethodException e) {
            LogMessageBuilder.logException(new StringBuilder(), "NoSuchMethodException: ", e, TAG);
        }
    }

    /**
     * Set by the public setters and cleared by onSessionCreate after it reports; guarded by the
     * class lock.
     */
    private static boolean isCameraOpen;
    private static boolean isCameraSwitch;

    private MemoryScene() {
    }

    /**
     * A null characteristics object, a missing key or an unlisted value all yield
     * "persist_forever"; for example, a mode of 2 yields "persist_on_awhile".
     */
    private static String getVideoResPersistType(SilentCameraCharacteristics characteristics) {
        if (characteristics == null) {
            return "persist_forever";
        }
        Integer persistMode = characteristics.get(CharacteristicKeys.VIDEO_RESOLUTION_PERSIST_MODE);
        if (persistMode == null) {
            return "persist_forever";
        } else {
            switch (persistMode) {
                case PERSIST_NEVER_RESTORE:
                    return "persist_never_restore";
                case PERSIST_ON_AWHILE:
                    return "persist_on_awhile";
                case PERSIST_TILL_EXIT:
                    return "persist_till_exit";
                case PERSIST_NEVER:
                    return "persist_never";
                default:
                    return "persist_forever";
            }
        }
    }

    private static void initSceneMap(CameraCharacteristics characteristics) {
        hasInit = true;
        int[] ints = null;
        try {
            // A key the device does not support can make get throw IllegalArgumentException; that
            // is caught below and leaves the map empty.
            ints = characteristics.get(CharacteristicKeys.MEMORY_RELEASE_SCENES);
            Logger.d(TAG, "get result : " + Arrays.toString(ints));
        } catch (IllegalArgumentException e) {
            DebugLogger.logException(e, LogMessageBuilder.newBuilder("init scene map exception : "), TAG);
            return;
        }
        if (ints == null) {
            return;
        }
        // The array holds pairs of scene id and release size.
        for (int i = 0; i < ints.length - 1; i += STEP) {
            // A repeated scene id keeps the size from its later pair.
            sceneMap.put(ints[i], ints[i + 1]);
        }
    }

    /**
     * Does nothing until onSessionCreate has armed isPreviewStart; frames whose states do not
     * match keep it armed for the next result.
     */
    public static synchronized void onPreviewStart(CaptureResult result) {
        if (result == null || sceneMap.isEmpty()) {
            return;
        }
        if (!isPreviewStart) {
            return;
        }
        // Both states are checked for null before the unboxing below, which would otherwise throw
        // NullPointerException.
        if (result.get(CaptureResult.CONTROL_AE_STATE) == null
                || result.get(CaptureResult.CONTROL_AF_STATE) == null) {
            return;
        }
        int aeResult = result.get(CaptureResult.CONTROL_AE_STATE);
        int afResult = result.get(CaptureResult.CONTROL_AF_STATE);
        if (aeResult == CaptureResult.CONTROL_AE_STATE_CONVERGED
                && (afResult == CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED
                || afResult == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED)) {
            Logger.d(TAG, "onPreviewStart IAwareSdkEx.reportDataMethod");
            if (sceneMap.get(MEMORY_RELEASE_SCENE_START_CAPTURE) != null) {
                reportReleaseMem(sceneMap.get(MEMORY_RELEASE_SCENE_START_CAPTURE) & BIT_MASK);
                Logger.d(TAG, "onPreviewStart size =" + sceneMap.get(MEMORY_RELEASE_SCENE_START_CAPTURE).toString());
            }
            // Cleared even when the table has no start-capture entry, so later frames stop being
            // examined.
            isPreviewStart = false;
        }
    }

    /**
     * Acts only after a start or switch flag is set; with null characteristics and no earlier
     * init, the map stays empty.
     */
    public static synchronized void onSessionCreate(CameraCharacteristics characteristics) {
        if (isCameraOpen || isCameraSwitch) {
            Logger.d(TAG, "onSessionCreate");
            if (characteristics != null && !hasInit) {
                initSceneMap(characteristics);
            }
            if (sceneMap.isEmpty()) {
                // Returning here leaves the flags set, so a later call with characteristics can
                // still initialise the table and report.
                return;
            }
            String defaultMode = "com.hihonor.camera2.mode.photo.PhotoMode";
            // Falls back to the photo mode name when no mode has been persisted.
            String curMode = PreferencesUtil.readPersistMode(48, defaultMode);
            switch (curMode) {
                case "com.hihonor.camera2.mode.photo.PhotoMode":
                    openWithPhotoMode();
                    break;
                case "com.hihonor.camera2.mode.video.VideoMode":
                    openWithVideoMode(characteristics);
                    break;
                default:
                    openWithOtherMode();
            }
            // Flags are consumed here so the next session needs a new setter call; arming
            // isPreviewStart lets the next settled preview frame report the start-capture scene.
            isCameraOpen = false;
            isCameraSwitch = false;
            isPreviewStart = true;
        }
    }

    /**
     * Acts only for a main-entry Activity and only after onSessionCreate has filled the table;
     * modes other than photo and video report nothing.
     */
    public static void onSwitchModeBegin(String curMode, SilentCameraCharacteristics characteristics, Context context) {
        if (!(context instanceof Activity) || !ActivityUtil.isEntryMain((Activity) context)) {
            return;
        }
        if (sceneMap.isEmpty()) {
            return;
        }
        if ("com.hihonor.camera2.mode.photo.PhotoMode".equals(curMode)) {
            onSwitchPhotoMode();
        } else if ("com.hihonor.camera2.mode.video.VideoMode".equals(curMode)) {
            onSwitchVideoMode(characteristics);
        } else {
            Logger.pass();
        }
    }

    private static void onSwitchPhotoMode() {
        if (sceneMap.get(MEMORY_RELEASE_SCENE_SWITCH_TO_PHOTO) != null) {
            reportReleaseMem(sceneMap.get(MEMORY_RELEASE_SCENE_SWITCH_TO_PHOTO) & BIT_MASK);
            Logger.d(TAG, "onSwitchPhotoMode size =" + sceneMap.get(MEMORY_RELEASE_SCENE_SWITCH_TO_PHOTO));
        }
    }

    /**
     * Picks the 4K switch scene when the saved resolution contains "3840", else the ordinary video
     * scene; a missing entry for the chosen scene returns with no fallback.
     */
    private static void onSwitchVideoMode(SilentCameraCharacteristics characteristics) {
        String persistType = getVideoResPersistType(characteristics);
        // The persist type selects where the resolution preference is read from; with no saved
        // value the result is null and the non-4K branch is taken.
        String persistRes = PreferencesUtil.readString(persistType, "video_resolution_extension", 3, 48, null);
        ControllerLogger.log("onSwitchVideoMode persistResolution = ", persistRes, TAG);
        if (persistRes != null && persistRes.contains("3840")) {
            if (sceneMap.get(MEMORY_RELEASE_SCENE_SWITCH_TO_4KVIDEO) == null) {
                return;
            }
            reportReleaseMem(sceneMap.get(MEMORY_RELEASE_SCENE_SWITCH_TO_4KVIDEO) & BIT_MASK);
            Logger.d(TAG,
                    LogMessageBuilder
                            .newBuilder("onSwitch4KVideoMode size =")
                            .append(sceneMap.get(MEMORY_RELEASE_SCENE_SWITCH_TO_4KVIDEO))
                            .toString());
        } else {
            if (sceneMap.get(MEMORY_RELEASE_SCENE_SWITCH_TO_VIDEO) == null) {
                return;
            }
            reportReleaseMem(sceneMap.get(MEMORY_RELEASE_SCENE_SWITCH_TO_VIDEO) & BIT_MASK);
            Logger.d(TAG, LogMessageBuilder.newBuilder("onSwitchVideoMode size =").append(sceneMap.get(MEMORY_RELEASE_SCENE_SWITCH_TO_VIDEO)).toString());
        }
    }

    /**
     * Used for any persisted mode other than photo or video.
     */
    private static void openWithOtherMode() {
        if (sceneMap.get(MEMORY_RELEASE_SCENE_OPEN_CAMERA) != null) {
            reportReleaseMem(sceneMap.get(MEMORY_RELEASE_SCENE_OPEN_CAMERA) & BIT_MASK);
            Logger.d(TAG, LogMessageBuilder.newBuilder("openWithOtherMode size=").append(sceneMap.get(MEMORY_RELEASE_SCENE_OPEN_CAMERA)).toString());
        }
    }

    private static void openWithPhotoMode() {
        if (sceneMap.get(MEMORY_RELEASE_SCENE_START_PHOTO) != null) {
            reportReleaseMem(sceneMap.get(MEMORY_RELEASE_SCENE_START_PHOTO) & BIT_MASK);
            Logger.d(TAG, LogMessageBuilder.newBuilder("openWithPhotoMode size=").append(sceneMap.get(MEMORY_RELEASE_SCENE_START_PHOTO)).toString());
        }
    }

    /**
     * Same resolution test as onSwitchVideoMode, but chooses between the open-camera 4K and video
     * scenes.
     */
    private static void openWithVideoMode(CameraCharacteristics characteristics) {
        String persistType = getVideoResPersistType(new SilentCameraCharacteristics(characteristics));
        String persistRes = PreferencesUtil.readString(persistType, "video_resolution_extension", 3, 48, null);
        ControllerLogger.log("openWithVideoMode persistResolution = ", persistRes, TAG);
        if (persistRes != null && persistRes.contains("3840")) {
            if (sceneMap.get(MEMORY_RELEASE_SCENE_START_4KVIDEO) == null) {
                return;
            }
            reportReleaseMem(sceneMap.get(MEMORY_RELEASE_SCENE_START_4KVIDEO) & BIT_MASK);
            Logger.d(TAG, LogMessageBuilder
                    .newBuilder("openWith4kVideoMode size=")
                    .append(sceneMap.get(MEMORY_RELEASE_SCENE_START_4KVIDEO)).toString());
        } else {
            if (sceneMap.get(MEMORY_RELEASE_SCENE_START_VIDEO) == null) {
                return;
            }
            reportReleaseMem(sceneMap.get(MEMORY_RELEASE_SCENE_START_VIDEO) & BIT_MASK);
            Logger.d(TAG, LogMessageBuilder.newBuilder("openWithVideoMode size=").append(sceneMap.get(MEMORY_RELEASE_SCENE_START_VIDEO)).toString());
        }
    }

    /**
     * "true" requests start and any other value, null included, requests stop; a request matching
     * the current state is dropped, so two "true" calls send one report.
     */
    public static void reportKeepAliveWhenExit(String isStartService) {
        if (!CustomConfigurationUtil.isSupportedKeepAliveTakingPhoto()) {
            return;
        }
        boolean isKeepService = START_SERVICE.equals(isStartService);
        if (isKeepService == isKeepCamAlive) {
            Logger.logD(TAG, "return when isStartService equals isKeepCamAlive");
            return;
        }
        // State is updated before sending and reset to false if reflection fails, so a later
        // "true" is sent again; with no method found, the state still changes.
        isKeepCamAlive = isKeepService;
        try {
            if (reportDataMethod != null) {
                reportDataMethod.invoke(null, KEEP_ALIVE_WHEN_EXIT_CAMERA_EVENT_ID, isStartService);
            }
        } catch (IllegalAccessException e) {
            LogMessageBuilder.logException(new StringBuilder(), "IllegalAccessException: ", e, TAG);
            isKeepCamAlive = false;
        } catch (InvocationTargetException e) {
            LogMessageBuilder.logException(new StringBuilder(), "InvocationTargetException: ", e, TAG);
            isKeepCamAlive = false;
        }
        // Timing runs whether or not the report succeeded: a start records the time and a stop
        // logs the elapsed milliseconds.
        boolean isStartService1 = START_SERVICE.equals(isStartService);
        long currentMillis = System.currentTimeMillis();
        if (isStartService1) {
            exitCameraWhenCaptureStartTime = currentMillis;
        } else {
            Logger.i("MemoryScene",
                    "Stop storage daemon service, service duration = " + (currentMillis - exitCameraWhenCaptureStartTime)
                            + "ms");
        }
    }

    /**
     * The masked size is sent as a decimal string, e.g. 8192 becomes "8192"; reflection failures
     * are logged and swallowed.
     */
    private static void reportReleaseMem(int scene) {
        try {
            if (reportDataMethod != null) {
                reportDataMethod.invoke(null, MEMORY_RELEASE_EVENT_ID, Integer.toString(scene));
            }
        } catch (IllegalAccessException e) {
            LogMessageBuilder.logException(new StringBuilder(), "IllegalAccessException: ", e, TAG);
        } catch (InvocationTargetException e) {
            LogMessageBuilder.logException(new StringBuilder(), "InvocationTargetException: ", e, TAG);
        }
    }

    /**
     * Synchronized with onSessionCreate, which reads and clears this flag.
     */
    public static synchronized void setCameraStartFlag() {
        Logger.d(TAG, "setCameraStartFlag");
        isCameraOpen = true;
    }

    public static synchronized void setCameraSwitchFlag() {
        Logger.d(TAG, "setCameraSwitchFlag");
        isCameraSwitch = true;
    }
}
