package com.hihonor.camera.materialservice.report;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.android.app.HiEventEx;
import com.hihonor.android.app.HiViewEx;
import com.hihonor.camera.materialservice.MaterialUtils;

/**
 * material reporter
 */
public class MaterialReporter {
    private static final String TAG = "MaterialReporter";
    private static final String KEY_APK_VERSION = "PVERSIONID";
    private static final String KEY_ERROR_CODE = "code";
    private static final String KEY_ERROR_MSG = "msg";

    public static final String APK_VERSION = getApkVersion(MaterialUtils.getContext());
    private static final String VERSION_NAME = "9.0.0.0";

    private MaterialReporter() {
    }

    private static String getApkVersion(@NonNull Context context) {
        // A null context or a failed package lookup both yield VERSION_NAME rather than throwing.
        if (context == null) {
            return VERSION_NAME;
        }
        PackageManager packageManager = context.getPackageManager();
        String versionName = VERSION_NAME;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = (packageInfo == null) ? VERSION_NAME : packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException exception) {
            Log.e(TAG, "package name not found!");
        }
        return versionName;
    }

    /**
     * Plain event carrying only the APK version, with no code or message fields.
     */
    public static void report(int eventID) {
        Log.v(TAG, "report eventID:" + eventID);
        HiEventEx event = new HiEventEx(eventID);
        event.putString(KEY_APK_VERSION, APK_VERSION);
        report(event);
    }

    /**
     * report error message
     *
     * @param eventID event ID
     * @param code error code
     * @param eventMsg error message
     */
    private static void report(int eventID, int code, @NonNull String eventMsg) {
        Log.v(TAG, "report eventID:" + eventID + " code=" + code + ", eventMsg:" + eventMsg);
        // Error events carry three fields: the APK version, the numeric code and the message.
        HiEventEx event = new HiEventEx(eventID);
        event.putString(KEY_APK_VERSION, APK_VERSION);
        event.putInt(KEY_ERROR_CODE, code);
        event.putString(KEY_ERROR_MSG, eventMsg);
        report(event);
    }

    /**
     * report EventID and eventMsg
     *
     * @param eventID eventID of hiViewEvent
     * @param eventMsg eventMsg which want to report
     */
    private static void report(int eventID, @Nullable String eventMsg) {
        Log.v(TAG, "report eventID:" + eventID + " eventMsg:" + eventMsg);
        // UE events use the content form with the raw message and no APK version field. eventMsg
        // may be null here.
        try {
            HiViewEx.report(HiViewEx.byContent(
                    eventID, MaterialUtils.getContext(), eventMsg));
        } catch (NoClassDefFoundError | NullPointerException throwable) {
            Log.d(TAG, "Only MAGIC11 version has HiEvent api," + " do not worried");
        }
    }

    private static void report(HiEventEx event) {
        // Only NoClassDefFoundError and NullPointerException are caught. Where the HiView classes
        // are absent, reporting becomes a logged no-op. Other exceptions still reach the caller.
        try {
            HiViewEx.report(event);
        } catch (NoClassDefFoundError | NullPointerException throwable) {
            Log.d(TAG, "Only MAGIC11 version has HiEvent api");
        }
    }

    /**
     * report reportCategoryQueryFailed
     *
     * @param code code
     * @param eventMsg eventMsg
     */
    public static void reportCategoryQueryFailed(int code, @NonNull String eventMsg) {
        // All failure reporters below share the three-field error form and differ only in event
        // id.
        report(ReporterEvent.EVENT_ID_CATEGORY_QUERY_FAIL, code, eventMsg);
    }

    /**
     * report reportMaterialQueryFailed
     *
     * @param code code
     * @param eventMsg eventMsg
     */
    public static void reportMaterialQueryFailed(int code, @NonNull String eventMsg) {
        report(ReporterEvent.EVENT_ID_MATERIAL_QUERY_FAIL, code, eventMsg);
    }

    /**
     * report reportMaterialDetailQueryFailed
     *
     * @param code code
     * @param eventMsg eventMsg
     */
    public static void reportMaterialDetailQueryFailed(int code, @NonNull String eventMsg) {
        report(ReporterEvent.EVENT_ID_MATERIAL_DETAIL_QUERY_FAIL, code, eventMsg);
    }

    /**
     * report reportMaterialDownloadFailed
     *
     * @param code code
     * @param eventMsg eventMsg
     */
    public static void reportMaterialDownloadFailed(int code, @NonNull String eventMsg) {
        report(ReporterEvent.EVENT_ID_MATERIAL_DOWNLOAD_FAIL, code, eventMsg);
    }

    /**
     * reportCopyFileFailed report copy file failed
     *
     * @param code code
     * @param eventMsg eventMsg
     */
    public static void reportCopyFileFailed(int code, @NonNull String eventMsg) {
        report(ReporterEvent.EVENT_ID_COPY_FILE_FAIL, code, eventMsg);
    }

    /**
     * reportUnzipFileFailed report unzip file failed
     *
     * @param code code
     * @param eventMsg eventMsg
     */
    public static void reportUnzipFileFailed(int code, @NonNull String eventMsg) {
        report(ReporterEvent.EVENT_ID_UNZIP_FILE_FAIL, code, eventMsg);
    }

    /**
     * reportWMFileParseFailed report watermark file parse failed
     *
     * @param code code
     * @param eventMsg eventMsg
     */
    public static void reportWMFileParseFailed(int code, @NonNull String eventMsg) {
        report(ReporterEvent.EVENT_ID_PARSE_WM_FILE_FAIL, code, eventMsg);
    }

    /**
     * report category data size
     *
     * @param eventMsg eventMsg
     */
    public static void reportCategoryQueryResult(@NonNull String eventMsg) {
        // The query-result reporters use the content form, so no APK version or error code is
        // attached.
        report(ReporterEvent.UE_EVENT_ID_CATEGORY_QUERY, eventMsg);
    }

    /**
     * report material list data size
     *
     * @param eventMsg eventMsg
     */
    public static void reportMaterialListQueryResult(@NonNull String eventMsg) {
        report(ReporterEvent.UE_EVENT_ID_MATERIAL_LIST_QUERY, eventMsg);
    }

    /**
     * report material detail data exist status
     *
     * @param eventMsg eventMsg
     */
    public static void reportMaterialDetailQueryResult(@NonNull String eventMsg) {
        report(ReporterEvent.UE_EVENT_ID_MATERIAL_DETAIL_QUERY, eventMsg);
    }
}
