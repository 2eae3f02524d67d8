/*
 * Builds diagnostic fault events and sends them. Each public report method puts its arguments into
 * a new JSONObject under fixed keys, cuts strings to 16, 64 or 128 characters through
 * getAvailableInfo, and passes the object with an event number to dftReport. dftReport writes the
 * JSON to the verbose log, then sends it through HiViewEx, ignoring NoClassDefFoundError where
 * that API class cannot be loaded. Shared state is APK_VERSION, read once when the class
 * initializes, and a StorageService that setStorageService installs and
 * reportSavePictureFailedEvent reads. The recording-timeout overloads narrow a plugin to its mode
 * and a mode to a name, and report only when the delay passes a threshold for the given status.
 */
package com.hihonor.camera2.utils.radar;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.hihonor.android.app.HiViewEx;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.StorageService;
import com.hihonor.camera2.api.plugin.ModePlugin;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.storageservice.StorageUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraDftReporter {
    private static final String TAG = "CameraDftReporter";

    /**
     * Length caps passed to getAvailableInfo; a longer string is cut to its first 16, 64 or 128
     * characters before it goes into the JSON.
     */
    public static final int DFT_REPORT_INFO_MAX_LENGTH_16 = 16;

    public static final int DFT_REPORT_INFO_MAX_LENGTH_64 = 64;


    public static final int DFT_REPORT_INFO_MAX_LENGTH_128 = 128;


    /**
     * Joins two values inside one DETAIL string, e.g. camera id 1 and detail "x" become "1, x";
     * the separator counts toward the 128-character cap.
     */
    public static final String REPORT_MSG_SPLIT = ", ";

    /**
     * APK版本号
     */
    public static final String EVENT_INFO_KEY_APK_VERSION = "APK_VERSION";

    /**
     * CameraOpen、SavePicture、DownloadedCameraModeInstallFail事件下的详细信息
     */
    public static final String EVENT_INFO_KEY_DETAIL = "DETAIL";

    /**
     * 错误码
     */
    public static final String EVENT_INFO_KEY_ERROR_CODE = "ERRORCODE";


    /**
     * SavePicture事件下的拍照的图片名（例：IMG_xx）
     */
    public static final String EVENT_INFO_KEY_PICTURE_NAME = "PICTURENAME";

    public static final String EVENT_INFO_KEY_MODENAME = "MODENAME";

    public static final String EVENT_INFO_KEY_TYPE = "TYPE";
    /**
     * Camera ID
     */
    public static final String EVENT_INFO_KEY_CAME_ID = "CAMERAID";

    /**
     * 拍照希望的存储位置
     */
    public static final String EVENT_INFO_KEY_PREFER_STORAGE_POS = "PREFERSTORAGEPOS";

    /**
     * 拍照存储路径
     */
    public static final String EVENT_INFO_KEY_STORAGE_PATH = "STORAGEPATH";

    /**
     * 事件号
     */
    public static final int EVENT_ID_CAMERA_OPEN_FAILED = 907012001;

    public static final int EVENT_ID_SAVE_PICTURE_FAILED = 907012002;

    public static final int EVENT_ID_CAMERA_ERROR = 907012003;

    public static final int EVENT_ID_DOWNLOADED_CAMERA_MODE_INSTALL_FAIL = 907012010;

    public static final String E907012010_PLUGIN_FILENAME = "PLUGIN_FILENAME";
    public static final String E907012010_PLUGIN_INSTALL_PATH = "PLUGIN_INSTALL_PATH";

    public static final int CAMERA_PROCESS_TYPE_SHOT_TO_SEE = 0;

    public static final int CAMERA_PROCESS_TYPE_QUICK_TO_KILLED = 1;

    public static final short E907012002_PICTURE_TYPE_REALPICTURE = 1;
    public static final short E907012002_PICTURE_TYPE_DNG = 2;

    /**
     * 事件词
     */
    public static final String EVENT_INFO_KEY_STATUS = "STATUS";

    public static final String EVENT_INFO_KEY_STATUS_START = "start";

    public static final String EVENT_INFO_KEY_STATUS_STOP = "stop";


    public static final String EVENT_INFO_KEY_DELAYTIME = "DELAYTIME";

    /**
     * 非正常场景名
     */
    public static final String EXTRA_INFO_KEY_ABNORMAL_SCENE = "ABNORMAL_SCENE";

    /**
     * 非正常场景的附带信息
     */
    public static final String EVENT_INFO_KEY_EXTRA_INFO = "EXTRA_INFO";

    public static final String E907012007_ABNORMAL_SCENE_SHOW_FIRST_PREVIEW = "show_1st_preview";

    public static final int EVENT_ID_SWITCH_CAMERA_TIMEOUT = 907012008;

    public static final String EVENT_INFO_KEY_CURRENT_CAMERA_ID = "CURRENT_CAMERAID";

    public static final int EVENT_ID_START_OR_STOP_RECORDING_TIMEOUT = 907012009;

    public static final int EVENT_ID_CAPTURE_NO_RESPONSE = 907012105;

    public static final int EVENT_ID_SAVE_VIDEO_FAIL = 907012106;

    public static final int EVENT_ID_SHOT_TO_SEE_TIMEOUT = 907012108;

    public static final int EVENT_ID_CAMERA_ABNORMAL_PERFORMANCE = 907012107;

    public static final int EVENT_ID_CAMERA_CHECK_FILE_FAIL = 907012109;


    // 存储未响应点位的错误码
    public static final String EVENT_INFO_KEY_FAIL_REASON = "FAIL_REASON";

    public static final int E907012003_ERROR_CODE_CAMERA_CHARACTERISTICS_ERROR = 1002;

    public static final int E907012003_ERROR_CODE_DISCONNECTED = 1001;

    public static final String E907012005_FAIL_REASON_STORAGE_DIR_ERR = "storage_dir_err";

    public static final String E907012005_FAIL_REASON_STORAGE_ACCESS_ERR = "storage_acc_err";

    public static final String E907012005_FAIL_REASON_FOCUS_HANG = "focus_hang";

    public static final String E907012005_FAIL_REASON_HAL_SNAPSHOT_NUM_ERR = "snapshot_num_err";

    public static final String E907012005_FAIL_REASON_CAPTURE_CALL_FAIL = "cpt_call_fail";

    public static final String E907012005_FAIL_REASON_CAPTURE_SESSION_FAIL = "cpt_sess_fail";

    public static final String E907012005_FAIL_REASON_CAPTURE_SESSION_ABORT = "cpt_sess_abt";

    public static final String E907012005_FAIL_REASON_CAPTURE_SESSION_HANG = "cpt_sess_hang";

    public static final String EVENT_INFO_KEY_DURATION = "DURATION";

    public static final String EVENT_INFO_KEY_SCENE_MODE_NUMB = "SCENE_MODE_NUMB";

    public static final String EVENT_INFO_KEY_JPEG_FILE_ID = "JPEG_FILE_ID";

    public static final String E907012006_FAIL_REASON_NO_TMP_VIDEO_FILE = "no_vdo_tmp_file";

    public static final String E907012006_FAIL_REASON_RENAME_VIDEO_FILE_FAIL = "rename_vdo_fail";


    private static final String VERSION_NAME = "8.0.0.1";

    /**
     * Computed once during class initialization, so the package lookup runs on the first call into
     * a report method, not on every report; a null versionName ends up as an empty APK_VERSION
     * field because getAvailableInfo maps null to "".
     */
    public static final String APK_VERSION = getApkVersion(AppUtil.getApplicationContext());

    /**
     * Null until setStorageService is called; while null, reportSavePictureFailedEvent reports
     * preferred storage position 0.
     */
    private static StorageService storageService;

    /**
     * 记录上报事件日志
     *
     * @param eventId 事件号
     * @param msg     事件信息
     */
    private static void dftLogReportEvent(int eventId, String msg) {
        // Logs every event at verbose level with its numeric id and JSON text before any send is
        // tried.
        Logger.v(TAG, "Dft logger. report type: " + eventId + ", msg: " + msg);
    }

    /**
     * 埋点上报
     *
     * @param eventId 事件号
     */
    private static void dftReport(int eventId, JSONObject jsonObject) {
        dftLogReportEvent(eventId, jsonObject.toString());
        try {
            // Only NoClassDefFoundError is caught; any exception thrown by byJson or report
            // propagates to the caller of the public report method.
            HiViewEx.report(HiViewEx.byJson(eventId, jsonObject));
        } catch (NoClassDefFoundError dummy) {
            Logger.d(TAG, "Only MAGIC version has HiEvent api, do not worried");
        }
    }

    /**
     * 获取APK版本号
     *
     * @param context Context
     * @return APK版本号
     */
    public static String getApkVersion(@NonNull Context context) {
        // Looks up this app's own package with flags 0 and returns its versionName, or
        // VERSION_NAME when the package is not found; a null versionName is returned as is.
        PackageManager pm = context.getPackageManager();
        String version;
        try {
            PackageInfo packInfo = pm.getPackageInfo(context.getPackageName(), 0);
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = VERSION_NAME;
            Log.e(TAG, "package name not found!");
        }
        return version;
    }

    /**
     * Returns "" for null, the first retainCount characters when the string is longer, and the
     * string itself otherwise; for example ("abcdef", 4) gives "abcd" and ("abc", 4) gives "abc".
     * It never returns null.
     */
    private static String getAvailableInfo(String info, int retainCount) {
        String availableInfo = "";
        if (info == null) {
            return availableInfo;
        }
        int infoLen = info.length();
        if (infoLen > retainCount) {
            availableInfo = info.substring(0, retainCount);
        } else {
            availableInfo = info;
        }
        return availableInfo;
    }

    /**
     * Skips the put when the object is null or the key is null or empty; a JSONException from put
     * is logged at debug level and that key is left out, so the report is still sent with the
     * other fields.
     */
    private static <E> void putInJsonObject(JSONObject jsonObject, String key, E value) {
        if (jsonObject == null || TextUtils.isEmpty(key)) {
            return;
        }
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            Log.d(TAG, "putInJsonObject. key: " + key + ", value: " + value);
        }
    }

    /**
     * The scene is cut to 16 characters, so E907012007_ABNORMAL_SCENE_SHOW_FIRST_PREVIEW, exactly
     * 16 long, fits whole; extra info keeps up to 128.
     */
    public static void reportAbnormalPerformanceEvent(String abnormalScene, String extraInfo) {
        JSONObject reportJson = new JSONObject();
        putInJsonObject(reportJson, EXTRA_INFO_KEY_ABNORMAL_SCENE, getAvailableInfo(abnormalScene,
                DFT_REPORT_INFO_MAX_LENGTH_16));
        putInJsonObject(reportJson, EVENT_INFO_KEY_EXTRA_INFO, getAvailableInfo(extraInfo,
                DFT_REPORT_INFO_MAX_LENGTH_128));
        dftReport(EVENT_ID_CAMERA_ABNORMAL_PERFORMANCE, reportJson);
    }

    /**
     * DETAIL is the camera id and the detail joined by REPORT_MSG_SPLIT and cut to 128 characters;
     * a null detail becomes the text "null" through string concatenation, e.g. "0, null".
     */
    public static void reportCameraErrorEvent(int cameraId, int errorCode, String errorDetail) {
        JSONObject reportJson = new JSONObject();
        putInJsonObject(reportJson, EVENT_INFO_KEY_APK_VERSION, getAvailableInfo(APK_VERSION,
                DFT_REPORT_INFO_MAX_LENGTH_64));
        putInJsonObject(reportJson, EVENT_INFO_KEY_DETAIL,
                getAvailableInfo((cameraId + REPORT_MSG_SPLIT + errorDetail), DFT_REPORT_INFO_MAX_LENGTH_128));
        // CAMERAID carries a front-camera flag, 1 when CameraUtil.isFrontCamera accepts the id and
        // 0 otherwise, not the id itself.
        putInJsonObject(reportJson, EVENT_INFO_KEY_CAME_ID, CameraUtil.isFrontCamera(String.valueOf(cameraId)) ? 1 : 0);
        putInJsonObject(reportJson, EVENT_INFO_KEY_ERROR_CODE, errorCode);
        dftReport(EVENT_ID_CAMERA_ERROR, reportJson);
    }

    /**
     * Same layout as the camera error event without ERRORCODE; DETAIL starts with the open attempt
     * count, e.g. count 3 and message "busy" give "3, busy".
     */
    public static void reportCameraOpenFailedEvent(int cameraId, int cameraOpenCount, String exceptionMessage) {
        JSONObject reportJson = new JSONObject();
        putInJsonObject(reportJson, EVENT_INFO_KEY_APK_VERSION, getAvailableInfo(APK_VERSION,
                DFT_REPORT_INFO_MAX_LENGTH_64));
        putInJsonObject(reportJson, EVENT_INFO_KEY_DETAIL,
                getAvailableInfo((cameraOpenCount + REPORT_MSG_SPLIT + exceptionMessage), DFT_REPORT_INFO_MAX_LENGTH_128));
        putInJsonObject(reportJson, EVENT_INFO_KEY_CAME_ID, CameraUtil.isFrontCamera(String.valueOf(cameraId)) ? 1 : 0);
        dftReport(EVENT_ID_CAMERA_OPEN_FAILED, reportJson);
    }

    /**
     * Numeric fields go in uncut; only the JPEG file id is cut to 128 characters. The event number
     * is EVENT_ID_SHOT_TO_SEE_TIMEOUT whatever type holds.
     */
    public static void reportCameraProcessDurationEvent(long duration, int sceneModeNumb,int currentCameraId,String jpegFileId,int type) {
        JSONObject reportJson = new JSONObject();
        putInJsonObject(reportJson, EVENT_INFO_KEY_DURATION, duration);
        putInJsonObject(reportJson, EVENT_INFO_KEY_TYPE, type);
        putInJsonObject(reportJson, EVENT_INFO_KEY_SCENE_MODE_NUMB, sceneModeNumb);
        putInJsonObject(reportJson, EVENT_INFO_KEY_CURRENT_CAMERA_ID, currentCameraId);
        putInJsonObject(reportJson, EVENT_INFO_KEY_JPEG_FILE_ID, getAvailableInfo(jpegFileId,
                DFT_REPORT_INFO_MAX_LENGTH_128));
        dftReport(EVENT_ID_SHOT_TO_SEE_TIMEOUT, reportJson);
    }

    /**
     * FAIL_REASON keeps at most 16 characters, which every E907012005_FAIL_REASON_ value fits;
     * extra info keeps up to 128.
     */
    public static void reportCaptureNoResponseEvent(String failReason, String extraInfo) {
        JSONObject reportJson = new JSONObject();
        putInJsonObject(reportJson, EVENT_INFO_KEY_FAIL_REASON, getAvailableInfo(failReason,
                DFT_REPORT_INFO_MAX_LENGTH_16));
        putInJsonObject(reportJson, EVENT_INFO_KEY_EXTRA_INFO, getAvailableInfo(extraInfo,
                DFT_REPORT_INFO_MAX_LENGTH_128));
        dftReport(EVENT_ID_CAPTURE_NO_RESPONSE, reportJson);
    }

    /**
     * IMAGE_NAME and CHECKTIME are literal keys here rather than class constants; the name is cut
     * to 128 characters.
     */
    public static void reportCheckFileEvent(String imageName, int checktime) {
        JSONObject reportJson = new JSONObject();
        putInJsonObject(reportJson, "IMAGE_NAME", getAvailableInfo(imageName,
                DFT_REPORT_INFO_MAX_LENGTH_128));
        putInJsonObject(reportJson, "CHECKTIME", checktime);
        dftReport(EVENT_ID_CAMERA_CHECK_FILE_FAIL, reportJson);
    }


    /**
     * File name and install path are each cut to 64 characters, the detail to 128.
     */
    public static void reportDownloadedCameraModeInstallFailEvent(String pluginFileName,
                                                                  String pluginInstallPath, String installDetail) {
        JSONObject reportJson = new JSONObject();
        putInJsonObject(reportJson, E907012010_PLUGIN_FILENAME, getAvailableInfo(pluginFileName,
                DFT_REPORT_INFO_MAX_LENGTH_64));

        putInJsonObject(reportJson, E907012010_PLUGIN_INSTALL_PATH, getAvailableInfo(pluginInstallPath,
                DFT_REPORT_INFO_MAX_LENGTH_64));

        putInJsonObject(reportJson, EVENT_INFO_KEY_DETAIL, getAvailableInfo(installDetail,
                DFT_REPORT_INFO_MAX_LENGTH_128));
        dftReport(EVENT_ID_DOWNLOADED_CAMERA_MODE_INSTALL_FAIL, reportJson);
    }

    public static void reportSavePictureFailedEvent(String fileName, String storagePath,
                                                    int type, String failDetail) {
        // Stays 0 when no StorageService is set; becomes 1 only when the service's preferred path
        // is one StorageUtil.isInternalStoragePath rejects.
        int preferStorageValue = 0;
        if (storageService != null) {
            String cameraPreferStoragePath = storageService.getCameraPreferStoragePath();
            if (!StorageUtil.isInternalStoragePath(cameraPreferStoragePath)) {
                // 内置存储，设置为0，其他为 sd
                preferStorageValue = 1;
            }
        }
        JSONObject reportJson = new JSONObject();
        putInJsonObject(reportJson, EVENT_INFO_KEY_APK_VERSION, getAvailableInfo(APK_VERSION,
                DFT_REPORT_INFO_MAX_LENGTH_64));
        putInJsonObject(reportJson, EVENT_INFO_KEY_DETAIL, getAvailableInfo(failDetail,
                DFT_REPORT_INFO_MAX_LENGTH_128));
        putInJsonObject(reportJson, EVENT_INFO_KEY_PICTURE_NAME, getAvailableInfo(fileName,
                DFT_REPORT_INFO_MAX_LENGTH_64));
        putInJsonObject(reportJson, EVENT_INFO_KEY_PREFER_STORAGE_POS, preferStorageValue);
        putInJsonObject(reportJson, EVENT_INFO_KEY_STORAGE_PATH, getAvailableInfo(storagePath,
                DFT_REPORT_INFO_MAX_LENGTH_64));
        putInJsonObject(reportJson, EVENT_INFO_KEY_TYPE, type);
        dftReport(EVENT_ID_SAVE_PICTURE_FAILED, reportJson);
    }

    /**
     * Same shape as reportCaptureNoResponseEvent but sent under EVENT_ID_SAVE_VIDEO_FAIL; the two
     * E907012006_FAIL_REASON_ values, 15 characters each, fit the 16-character cap whole.
     */
    public static void reportSaveVideoFailEvent(String failReason, String extraInfo) {
        JSONObject reportJson = new JSONObject();
        putInJsonObject(reportJson, EVENT_INFO_KEY_FAIL_REASON, getAvailableInfo(failReason,
                DFT_REPORT_INFO_MAX_LENGTH_16));
        putInJsonObject(reportJson, EVENT_INFO_KEY_EXTRA_INFO, getAvailableInfo(extraInfo,
                DFT_REPORT_INFO_MAX_LENGTH_128));
        dftReport(EVENT_ID_SAVE_VIDEO_FAIL, reportJson);
    }

    /**
     * A null plugin or a plugin whose getMode returns null ends here with no report, unlike the
     * Mode overload, which still reports under the name "null".
     */
    public static void reportStartOrStopRecordingTimeoutEvent(ModePlugin modePlugin, long duration, String status) {
        if (modePlugin == null || modePlugin.getMode() == null) {
            return;
        }
        reportStartOrStopRecordingTimeoutEvent(modePlugin.getMode(), duration, status);
    }

    /**
     * The report name is worked out before the threshold check, so it is computed even when
     * nothing is sent.
     */
    public static void reportStartOrStopRecordingTimeoutEvent(Mode mode, long duration, String status) {
        String modeName = returnReportModeName(mode);
        reportStartOrStopRecordingTimeoutEvent(modeName, duration, status);
    }

    public static void reportStartOrStopRecordingTimeoutEvent(String modeName, long duration, String status) {
        // Only the exact status strings "start" and "stop" can report: start when duration is
        // above 2000, stop when above 1200. For example stop with 1500 is sent, start with 1500 is
        // not, and start with exactly 2000 is not; any other status, null included, is never sent.
        if ((EVENT_INFO_KEY_STATUS_START.equals(status) && duration > 2000)
                || (EVENT_INFO_KEY_STATUS_STOP.equals(status) && duration > 1200)) {
            // Every caller's name, including one already produced by returnReportModeName, passes
            // through CaptureParameter.simplifyModeName before being cut to 128 characters.
            String healthyModeName = CaptureParameter.simplifyModeName(modeName);
            JSONObject reportJson = new JSONObject();
            putInJsonObject(reportJson, EVENT_INFO_KEY_MODENAME,
                    getAvailableInfo(healthyModeName, DFT_REPORT_INFO_MAX_LENGTH_128));
            putInJsonObject(reportJson, EVENT_INFO_KEY_STATUS, getAvailableInfo(status, DFT_REPORT_INFO_MAX_LENGTH_128));
            putInJsonObject(reportJson, EVENT_INFO_KEY_DELAYTIME, duration);
            dftReport(EVENT_ID_START_OR_STOP_RECORDING_TIMEOUT, reportJson);
        }
    }

    /**
     * The camera id goes in as a plain number; the info string is cut to 128 characters under
     * DETAIL.
     */
    public static void reportSwitchCameraTimeoutEvent(int currentCameraId, String info) {
        JSONObject reportJson = new JSONObject();
        putInJsonObject(reportJson, EVENT_INFO_KEY_CURRENT_CAMERA_ID, currentCameraId);
        putInJsonObject(reportJson, EVENT_INFO_KEY_DETAIL, getAvailableInfo(info, DFT_REPORT_INFO_MAX_LENGTH_128));
        dftReport(EVENT_ID_SWITCH_CAMERA_TIMEOUT, reportJson);
    }

    /**
     * Checks run in order, so a mode that both the vlog and story checks accept is reported as
     * VlogMode; a null mode or mode name gives the literal "null", and the multi-camera check uses
     * the raw mode name.
     */
    private static String returnReportModeName(Mode mode){
        if (mode == null || mode.getModeName() == null) {
            return "null";
        }
        if(CameraUtil.isVlogMode(mode)) {
            return "VlogMode";
        }
        if (CameraUtil.isStoryMode(mode)){
            return "StoryMode";
        }
        if (AppUtil.isMultiCameraMode(mode.getModeName())){
            return "MultiVideoMode";
        }
        return CaptureParameter.simplifyModeName(mode.getModeName());
    }

    /**
     * Replaces any earlier service; passing null sets the preferred storage value back to 0.
     */
    public static void setStorageService(StorageService iStorageService) {
        storageService = iStorageService;
    }
}
