/*
 * Reports camera business faults to a platform logging class reached by reflection, and keeps
 * recent key messages to attach to each report. The static initializer looks up that class, two of
 * its msg overloads and an instance, then builds the shared header from the package and version
 * name. Callers buffer context with appendKeyMsg and raise reports through the saveRadarWithLog
 * overloads. Those overloads start one background handler thread on first use and post the work
 * there, so reportNeedLog runs on that thread in posting order. A frequency check may drop any
 * report, and if reflection failed, reports are only logged as unsupported.
 */
package com.hihonor.camera2.utils.radar;

import logging.LogFormatter;

import filterDirectory.LogMessageBuilder;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.utils.AppUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 相机业务异常告警
 */
public class CameraBusinessRadar {

    /**
     * Messages appended with this bug type are added to the body of every report, whatever that
     * report's own type and scene.
     */
    public static final String CAMERA_BUG_TYPE_COMMON = "bug_type_common";

    /**
     * 功能性异常
     */
    public static final String CAMERA_BUG_TYPE_FUNCTION = "100";

    /**
     * 性能异常
     */
    public static final String CAMERA_BUG_TYPE_PERFORMANCE = "104";

    /**
     * 稳定性异常
     */
    public static final String CAMERA_BUG_TYPE_STABILITY = "103";
    /**
     * These are the report levels passed as the only argument of reportNeedLog; the code also uses
     * the literals 65 and 66, which equal these.
     */
    public static final int CAMERA_RADAR_LEVEL_A = 65;
    public static final int CAMERA_RADAR_LEVEL_B = 66;
    /**
     * reportNeedLog joins a scene id and a sub-scene id with an underscore, as in 1108_SS2003, to
     * form the key for the frequency check.
     */
    public static final String CAMERA_SCENE_TYPE_CAPTURE_NO_RESPONSE = "1108";
    public static final String CAMERA_SCENE_TYPE_COMMON = "scene_type_common";
    public static final String CAMERA_SCENE_TYPE_ON_ERROR = "1104";
    public static final String CAMERA_SCENE_TYPE_PERFORMANCE = "1103";
    public static final String CAMERA_SCENE_TYPE_SAVE_PIC_FAIL = "1101";
    public static final String CAMERA_SUB_SCENE_TYPE_CAMERA_DISCONNECT = "SS2005";
    public static final String CAMERA_SUB_SCENE_TYPE_CAMERA_ERROR = "SS2006";
    public static final String CAMERA_SUB_SCENE_TYPE_CAPTURE_CALL_FAIL = "SS2007";
    public static final String CAMERA_SUB_SCENE_TYPE_CAPTURE_SESSION_ABORT = "SS2010";
    public static final String CAMERA_SUB_SCENE_TYPE_CAPTURE_SESSION_FAIL = "SS2009";
    public static final String CAMERA_SUB_SCENE_TYPE_CAPTURE_SESSION_HANG = "SS2011";
    public static final String CAMERA_SUB_SCENE_TYPE_FOCUS_HANG = "SS2003";
    public static final String CAMERA_SUB_SCENE_TYPE_HAL_SNAPSHOT_NUM_ERR = "SS2004";
    public static final String CAMERA_SUB_SCENE_TYPE_RESAVE_PIC_FAIL = "SS2012";
    public static final String CAMERA_SUB_SCENE_TYPE_SAVE_RAW_FAIL = "SS2013";
    public static final String CAMERA_SUB_SCENE_TYPE_STORAGE_ACCESS_ERR = "SS2002";
    public static final String CAMERA_SUB_SCENE_TYPE_STORAGE_DIR_ERR = "SS2001";
    /**
     * 拍照超时时间
     */
    public static final long CAPTURE_WAIT_TIMEOUT = 20000;
    private static final String CATEGORY = "camera";
    /**
     * These are the class and method names looked up by reflection; if the class is absent, the
     * lookups fail and reporting turns off.
     */
    private static final String CLAZZ_NAME = "android.util.HwLogException";
    private static final int EVENT_CODE = 4;
    /**
     * 自动对焦超时时间
     */
    public static final long FOCUS_WAIT_TIMEOUT = 10000;
    private static final int KEY_MSG_CODE = 16;
    private static final int LOG_MASK = 23;
    /**
     * 预拍照HandlerTask超时时间
     */
    public static final long PRE_CAPTURE_HANDLER_TIMEOUT = 2000;
    private static final String RADAR_METHOD_NAME = "msg";
    /**
     * 拍摄到显示时间
     */
    public static final long SHOT_TO_SEE_TIME = 1000;
    /**
     * 首次预览超时时间
     */
    public static final long SHOW_FIRST_PREVIEW_TIME = 4000;
    /**
     * 开始录像超时时间
     */
    public static final long START_RECORDING_TIME = 2000;
    /**
     * 停止录像超时时间
     */
    public static final long STOP_RECORDING_TIME = 1200;
    /**
     * 切换镜头超时时间
     */
    public static final long SWITCH_CAMERA_TIME = 1500;
    private static final int SYSTEM_CODE = 2;
    private static final String TAG = "CameraBusinessRadar";
    /**
     * Created once by init and never replaced; every saveRadarWithLog overload posts its report
     * here.
     */
    private static Handler cameraBusinessRadarHandler = null;
    /**
     * One buffer is shared by all callers; its own locking covers appends from any thread and
     * dumps on the handler thread.
     */
    private static CameraBusinessRadarMsgBuffer cameraBusinessRadarMsgBuffer = new CameraBusinessRadarMsgBuffer();
    private static boolean isInit = false;
    /**
     * Stays null if any reflective step fails, because it is assigned last, and null disables both
     * buffering and reporting.
     */
    private static Object logExceptionObject = null;
    /**
     * Starts as the package line and the version label; the static initializer appends the version
     * name and a line separator, and reportNeedLog puts it at the front of every report header.
     */
    private static String head = LogMessageBuilder.builderOf("Package: com.hihonor.camera")
            .append(System.lineSeparator()).append("APK version: ").toString();
    private static Method saveRadarWithLogMethod;
    private static Method saveRadarWithoutLogMethod;

    static {
        String versionName = null;

        try {
            Class<?> logExceptionClass = Class.forName(CLAZZ_NAME);
            saveRadarWithLogMethod = logExceptionClass.getDeclaredMethod(RADAR_METHOD_NAME, String.class,
                    Integer.TYPE, Integer.TYPE, String.class, String.class);
            saveRadarWithoutLogMethod = logExceptionClass
                    .getDeclaredMethod(RADAR_METHOD_NAME, String.class, Integer.TYPE, String.class,
                            String.class);
            // The instance is created only after both methods are found, so any failed lookup
            // leaves it null and the null checks elsewhere cover partial failures too.
            logExceptionObject = logExceptionClass.getConstructor(new Class[0]).newInstance(new Object[0]);
        } catch (NoSuchMethodException e) {
            LogMessageBuilder.logError(new StringBuilder(),
                    "NoSuchMethodException android.util.HwLogException Not supported~: ", e, TAG);
        } catch (InstantiationException e) {
            LogMessageBuilder.logError(new StringBuilder(),
                    "InstantiationException android.util.HwLogException Not supported~: ", e, TAG);
        } catch (IllegalAccessException e) {
            LogMessageBuilder.logError(new StringBuilder(),
                    "IllegalAccessException android.util.HwLogException Not supported~: ", e, TAG);
        } catch (InvocationTargetException e) {
            LogMessageBuilder.logError(new StringBuilder(),
                    "InvocationTargetException android.util.HwLogException Not supported~: ", e,
                    TAG);
        } catch (ClassNotFoundException e) {
            LogMessageBuilder.logError(new StringBuilder(),
                    "ClassNotFoundException android.util.HwLogException Not supported~: ", e, TAG);
        }

        // The version is looked up once, at class load, through AppUtil's context; if the package
        // is not found, versionName stays null and StringBuilder writes the text null into the
        // header.
        try {
            versionName = AppUtil.getContext().getPackageManager()
                    .getPackageInfo("com.hihonor.camera", 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(TAG, LogMessageBuilder.builderOf("NameNotFoundException: ")
                    .append(e.getMessage()).toString());
        }
        // The header ends with the version name and a line separator, so the Bug type line added
        // in reportNeedLog starts on a new line.
        String currentHead = head;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(currentHead);
        stringBuilder.append(versionName);
        head = stringBuilder.toString();
        String versionHead = head;
        StringBuilder stringBuilder2 = new StringBuilder();
        stringBuilder2.append(versionHead);
        stringBuilder2.append(System.lineSeparator());
        head = stringBuilder2.toString();
    }

    private CameraBusinessRadar() {
    }

    /**
     * 增加雷达相关内容
     *
     * @param bugType  告警类型
     * @param sceneId  场景ID
     * @param keyMsgId 信息
     */
    public static void appendKeyMsg(String bugType, String sceneId, String keyMsgId) {
        // Messages are dropped with a warning when reflection failed, since no report could carry
        // them.
        if (logExceptionObject == null || saveRadarWithoutLogMethod == null) {
            Logger.w(TAG, "HwLogException not support");
        } else {
            cameraBusinessRadarMsgBuffer.appendMsg(bugType, sceneId, keyMsgId);
        }
    }

    /**
     * Builds the report body from a base message, which is bugKey:keyMsgId, or whichever of the
     * two is not null. With bugKey SS2003 and keyMsgId null the base is SS2003, and with both null
     * it is null.
     */
    private static String getDumpMsgBufferString(String bugType, String bugId, String bugKey,
            String keyMsgId) {
        String baseMsg;
        if (bugKey != null) {
            baseMsg = keyMsgId == null ? bugKey : LogMessageBuilder.join(bugKey, ":", keyMsgId);
        } else {
            baseMsg = keyMsgId;
        }
        // bugId carries the scene id, so buffered entries are matched on bug type and scene id.
        return cameraBusinessRadarMsgBuffer.dumpMsgBuffer(bugType, bugId, baseMsg);
    }

    /**
     * Starts the handler thread at most once; the null check under the class lock stops a second
     * thread when two callers both find isInit false.
     */
    private static synchronized void init() {
        synchronized (CameraBusinessRadar.class) {
            if (cameraBusinessRadarHandler == null) {
                HandlerThread handlerThread = new HandlerThread("CameraBusinessRadarHandler", 10);
                // The thread must be started before getLooper, which waits until the thread's
                // looper exists.
                handlerThread.start();
                cameraBusinessRadarHandler = new Handler(handlerThread.getLooper());
                isInit = true;
            }
        }
    }

    /**
     * Runs on the handler thread; only is the level, forwarded unchanged to the reflective call.
     */
    private static void reportNeedLog(String bugType, String sceneId, String bugKey, int only,
            String keyMsgId) {
        String warnMsg;
        Logger.v(TAG,
                "reportNeedLog:(scene id)" + sceneId + " (sub scene id)" + bugKey + ":" + keyMsgId);
        if (logExceptionObject != null && saveRadarWithLogMethod != null) {
            String sceneIdTemp;
            if (bugKey != null) {
                sceneIdTemp = LogMessageBuilder.join(sceneId, "_", bugKey);
            } else {
                sceneIdTemp = sceneId;
            }
            // A negative result drops the report, while zero or more lets it through, and that
            // number goes into the header as Ignored Times. For scene 1108 and sub-scene SS2003
            // the key is 1108_SS2003; with no sub-scene it is the scene id alone.
            int checkRadarReadyByCase = RadarFrequencyController
                    .checkRadarReadyByCase(AppUtil.getContext(), sceneIdTemp);
            if (checkRadarReadyByCase >= 0) {
                // The header is the shared head, then Bug type: and the bug type, a line
                // separator, Scene def: and the scene id, a line separator, then Ignored Times:
                // and the count.
                String radarHead =
                        LogMessageBuilder.builderOf(LogMessageBuilder.join(LogMessageBuilder
                                        .builderOf(
                                                LogMessageBuilder.join(head, "Bug type: ", bugType))
                                        .append(System.lineSeparator()).toString(), "Scene def:",
                                sceneId)).append(System.lineSeparator()).toString() + "Ignored Times:"
                                + checkRadarReadyByCase;
                String dumpMsgBufferString =
                        getDumpMsgBufferString(bugType, sceneId, bugKey, keyMsgId);
                // Both invocation failures caught below are logged, and the report is dropped.
                try {
                    saveRadarWithLogMethod
                            .invoke(logExceptionObject, CATEGORY, Integer.valueOf(only),
                                    Integer.valueOf(LOG_MASK), radarHead, dumpMsgBufferString);
                    return;
                } catch (InvocationTargetException e) {
                    LogMessageBuilder.logError(new StringBuilder(),
                            "InvocationTargetException HwLogException got exception: ", e, TAG);
                    return;
                } catch (IllegalAccessException e) {
                    LogMessageBuilder.logError(new StringBuilder(),
                            "IllegalAccessException HwLogException got exception: ", e, TAG);
                    return;
                }
            } else {
                warnMsg = LogFormatter.format("Ignore this radar request ", sceneIdTemp);
                Logger.w(TAG, warnMsg);
                return;
            }
        } else {
            warnMsg = "HwLogException not support";
        }
        Logger.w(TAG, warnMsg);
    }

    /**
     * 雷达上报内部存储错误
     */
    public static void saveInternalStorageErrRadar(long maxStorageSpace, String keyMsgId) {
        // Only the codes -4 and -3 are reported, as the directory and access sub-scenes; any other
        // value is logged as an error and nothing is sent.
        String subSceneId;
        if (maxStorageSpace == -4) {
            subSceneId = CAMERA_SUB_SCENE_TYPE_STORAGE_DIR_ERR;
        } else if (maxStorageSpace != -3) {
            Logger.e(TAG, "reportInternalStorageErrRadar get *NO* crital error: " + maxStorageSpace);
            return;
        } else {
            subSceneId = CAMERA_SUB_SCENE_TYPE_STORAGE_ACCESS_ERR;
        }
        // Each storage fault is sent twice: once as a capture-no-response event through
        // CameraDftReporter, and once as a stability radar at level 65 under scene 1108.
        CameraDftReporter.reportCaptureNoResponseEvent(
                CaptureNoResponseReasonMap.getReportFailReason(subSceneId), keyMsgId);
        saveRadarWithLog(CAMERA_BUG_TYPE_STABILITY, CAMERA_SCENE_TYPE_CAPTURE_NO_RESPONSE, subSceneId, 65,
                keyMsgId);
    }

    /**
     * Reports without a sub-scene at the caller's level; the first call starts the handler thread,
     * and the report itself runs later on that thread.
     */
    public static void saveRadarWithLog(String bugType, String sceneId, int Level, String keyMsgId) {
        if (!isInit) {
            init();
        }
        cameraBusinessRadarHandler
                .post(() -> reportNeedLog(bugType, sceneId, null, Level, keyMsgId));

    }

    /**
     * Same as the overload above, but with the level fixed at 66.
     */
    public static void saveRadarWithLog(String bugType, String sceneId, String keyMsgId) {
        if (!isInit) {
            init();
        }
        cameraBusinessRadarHandler.post(new Runnable() {
            @Override
            public void run() {
                reportNeedLog(bugType, sceneId, null, 66, keyMsgId);
            }
        });
    }

    /**
     * The general form: subSceneId is joined to the scene id to form the frequency key, and it is
     * put in front of keyMsgId in the body.
     */
    public static void saveRadarWithLog(String bugType, String sceneId, String subSceneId, int only,
            String keyMsgId) {
        if (!isInit) {
            init();
        }
        cameraBusinessRadarHandler.post(new Runnable() {
            @Override
            public void run() {
                reportNeedLog(bugType, sceneId, subSceneId, only, keyMsgId);
            }
        });

    }

    /**
     * When run, this Runnable files a level-65 report with the values fixed at construction; for
     * scene 1108 it also sends the capture-no-response event, as saveInternalStorageErrRadar does.
     */
    public static class TimeoutRadarCallback implements Runnable {
        String radarBody;
        String radarBug;
        String radarSceneId;
        String radarSubSceneId;

        public TimeoutRadarCallback(String bug, String sceneId, String subSceneId, String body) {
            radarBug = bug;
            radarSceneId = sceneId;
            radarSubSceneId = subSceneId;
            radarBody = body;
        }

        @Override
        public void run() {
            CameraBusinessRadar.saveRadarWithLog(radarBug, radarSceneId, radarSubSceneId, 65,
                    radarBody);
            // 1108 is CAMERA_SCENE_TYPE_CAPTURE_NO_RESPONSE; other scenes send only the radar
            // report.
            if ("1108".equals(radarSceneId)) {
                CameraDftReporter.reportCaptureNoResponseEvent(
                        CaptureNoResponseReasonMap.getReportFailReason(radarSubSceneId), radarBody);
            }
        }
    }
}
