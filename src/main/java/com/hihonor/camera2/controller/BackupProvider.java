/*
 * Serves the camera's settings to a backup agent and takes them back on restore. The agent first
 * calls call() to get the protocol version and the two item URIs. It then reads settings through
 * query() and writes them back one row at a time through insert(), and finally calls call() again
 * to collect that process's success and failure counts. Key/value preferences travel on
 * preference_items and are filtered against an allow-list of keys. Material preferences travel on
 * material_preference_items as a cursor taken whole from the material store. The allow-list, the
 * set of rejected legacy keys and the per-process restore tallies are static and filled on first
 * use.
 */
package com.hihonor.camera2.controller;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.controller.ControllerLogger;
import com.hihonor.camera.materialservice.IMaterialSyncManager;
import com.hihonor.camera.materialservice.MaterialPreferenceUtil;
import com.hihonor.camera.materialservice.MaterialServiceManager;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.FileUtil;
import com.hihonor.camera2.utils.Log;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import logutil.CountLogger;

/**
 * 备份恢复服务提供者，实现备份数据的读写，并统计恢复结果
 */
public class BackupProvider extends ContentProvider {
    /**
     * Column order of the preference cursor; appendBackupRows adds each row as full stored key
     * first, then value.
     */
    private static final String[] cursorColumns = {
            "key",
            "value"
    };

    /**
     * Shortened names of the video modes; query appends each one to the beauty_extension_video_
     * prefix, making one allowed backup key per mode.
     */
    private static final ArrayList<String> videoModeNames = new ArrayList<>(Arrays.asList(
            CaptureParameter.simplifyModeName("com.hihonor.camera2.mode.video.VideoMode"),
            CaptureParameter.simplifyModeName("com.hihonor.camera2.mode.videotrack.VideoTrackMode")
    ));

    /**
     * Shortened names of the photo modes whose beauty setting is backed up; each one becomes a
     * beauty_extension_photo_ key in the allow-list.
     */
    private static final ArrayList<String> photoModeNames = new ArrayList<>(Arrays.asList(
            CaptureParameter.simplifyModeName("com.hihonor.camera2.mode.photo.PhotoMode"),
            CaptureParameter.simplifyModeName("com.hihonor.camera2.mode.ultrahighpixel.UltraHighPixelMode"),
            CaptureParameter.simplifyModeName("com.hihonor.camera2.mode.supercamera.FrontSuperNightMode"),
            CaptureParameter.simplifyModeName("com.hihonor.camera2.mode.beauty.BeautyMode"),
            CaptureParameter.simplifyModeName("com.hihonor.camera2.mode.supernight.SuperNightMode"),
            CaptureParameter.simplifyModeName("com.hihonor.camera2.mode.beautywhiteblack.BeatuyWhiteBlackMode")
    ));

    /**
     * Allow-list of short setting names whose values are backed up. It stays empty until the first
     * preference_items query fills it, and it is compared against the second '|' part of each
     * stored key.
     */
    private static ArrayList backupKeys = new ArrayList(10);
    /**
     * Legacy keys that insert drops during restore, filled on the first insert. A restored key
     * equal to one of these is neither written nor counted.
     */
    private static HashSet oldFieldKeys = new HashSet(10);
    /**
     * Restore tallies keyed by the calling process ID. The first insert creates the map, each
     * caller gets its own entry, and the entry is removed when that caller reports
     * backup_recover_complete.
     */
    private static SparseArray<BackupResult> recoverResults = null;
    /**
     * Maps the two content URIs to code 1 (preference items) and code 2 (material preference
     * items); any other URI yields NO_MATCH, which query and insert treat as unknown.
     */
    private UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Counters for one caller's restore: successCount grows for each row written, failCount for
     * each row missing its key or value. Rejected legacy keys and unknown URIs add to neither.
     */
    static final class BackupResult {
        int failCount = 0;
        int successCount = 0;
    }

    /**
     * Registers both URI routes at construction, so query and insert can switch on the match code.
     */
    public BackupProvider() {
        uriMatcher.addURI("com.hihonor.camera.backupprovider",
                "preference_items", 1);
        uriMatcher.addURI("com.hihonor.camera.backupprovider",
                "material_preference_items", 2);
    }

    /**
     * Adds every preference of the given scope that passes the filter to the cursor; the full key
     * goes in the first column, the value in the second. Only persist_forever and
     * persist_never_restore are read, and any other scope or a null map adds nothing. For example,
     * persist_forever|mute_extension is added because mute_extension is allowed, while a key that
     * splits into one part is logged and skipped.
     */
    private static void appendBackupRows(MatrixCursor cursor, String scope) {
        Map preferences;
        if ("persist_forever".equals(scope)) {
            preferences = PreferencesUtil.getPreferencesMap();
        } else if ("persist_never_restore".equals(scope)) {
            preferences = PreferencesUtil.getNoRestorePreferencesMap();
        } else {
            return;
        }
        if (preferences == null) {
            return;
        }
        for (Map.Entry entry : (Set<Map.Entry>) preferences.entrySet()) {
            // Non-string keys cannot be split, so they are skipped silently.
            if (!(entry.getKey() instanceof String)) {
                continue;
            }
            String fullKey = (String) entry.getKey();
            List<String> keyParts = StringUtil.split(fullKey, "|");
            if (keyParts == null) {
                continue;
            }
            if (keyParts.size() < 2) {
                ControllerLogger.log("invalid key: ", fullKey, "BackupProvider");
                continue;
            }
            // Both the scope prefix and the allow-listed name must match. Keys with further '|'
            // parts after the name still pass if their first two parts match.
            if (!scope.equals(keyParts.get(0)) || !backupKeys.contains(keyParts.get(1))) {
                continue;
            }
            // A non-string value is exported as a null value rather than skipped, so the row still
            // carries its key.
            String value = null;
            if (entry.getValue() instanceof String) {
                value = (String) entry.getValue();
            }
            Logger.d("BackupProvider", "backup (" + fullKey + ", " + value + ")");
            cursor.addRow(new Object[]{fullKey, value});
        }
    }

    /**
     * Only logs the row count and then defers to ContentProvider's default bulk insert, which
     * calls insert once per row and returns how many rows were inserted.
     */
    @Override
    public final int bulkInsert(Uri uri, ContentValues[] values) {
        CountLogger.logCount(new StringBuilder("bulkInsert, count: "), values.length, "BackupProvider");
        return super.bulkInsert(uri, values);
    }

    /**
     * Handles the three steps of the backup protocol, chosen by method. Any other method falls
     * through and returns null.
     */
    @Override
    @Nullable
    public final Bundle call(@NonNull String method, String arg, Bundle extras) {
        super.call(method, arg, extras);
        Logger.d("BackupProvider", "call: " + method);
        switch (method) {
            // Announces protocol version 2 and both URIs, which are listed both as URIs to read
            // and as URIs whose rows need counting.
            case "backup_query":
                Log log = Log.begin("BackupProvider", "backupQuery");

                ArrayList uriList = new ArrayList(10);
                uriList.add("content://com.hihonor.camera.backupprovider/preference_items");
                uriList.add("content://com.hihonor.camera.backupprovider/material_preference_items");
                Bundle queryBundle = new Bundle();
                queryBundle.putInt("version", 2);
                queryBundle.putStringArrayList("uri_list", uriList);
                queryBundle.putStringArrayList("uri_list_need_count", uriList);

                log.end();
                return queryBundle;
            // Restore is permitted only when the backup's version is 2 or less, and a missing
            // version is read as 2. For example, version 3 gives permit false and an empty URI
            // list. A null extras bundle returns an empty bundle with no permit flag.
            case "backup_recover_start":
                log = Log.begin("BackupProvider", "backupRecoverStart");

                Bundle result;
                if (extras == null) {
                    Logger.d("BackupProvider", "backupRecoverStart, extras is null");
                    result = new Bundle();
                } else {
                    result = new Bundle();
                    ArrayList<String> uris = new ArrayList(10);
                    int version = extras.getInt("version", 2);
                    boolean permit = version <= 2;
                    if (permit) {
                        uris.add("content://com.hihonor.camera.backupprovider/preference_items");
                        uris.add("content://com.hihonor.camera.backupprovider/material_preference_items");
                    }
                    result.putBoolean("permit", permit);
                    result.putStringArrayList("uri_list", uris);
                }

                log.end();
                return result;
            // Reports this caller's tallies and then deletes its entry, so a later restore by the
            // same process starts from zero. Without an entry, both counts are reported as 0.
            case "backup_recover_complete":
                log = Log.begin("BackupProvider", "backupRecoverComplete");

                // Index 0 holds the failure count, index 1 the success count.
                int[] count_arr = new int[2];
                if (recoverResults != null) {
                    BackupResult recoverResult = recoverResults.get(Binder.getCallingPid());
                    if (recoverResult != null) {
                        count_arr[0] = recoverResult.failCount;
                        count_arr[1] = recoverResult.successCount;
                        recoverResults.delete(Binder.getCallingPid());
                    } else {
                        Logger.d("BackupProvider", "recovery complete while the result is null");
                    }
                } else {
                    Logger.d("BackupProvider", "recovery complete while the result map is null");
                }
                Bundle countBundle = new Bundle();
                countBundle.putInt("fail_count", count_arr[0]);
                countBundle.putInt("success_count", count_arr[1]);
                PreferencesUtil.updatePreferencesKeyValue();

                // Restore is finished at this point. The following steps adjust settings that
                // depend on restored values before the counts are returned.
                Logger.i("BackupProvider", "reset version_name");
                PreferencesUtil.writeString("persist_never_restore",
                        "version_name", "");

                // If the restored guidance state is done, welcome_page is also marked done, so a
                // completed guide carries over to the welcome page.
                String user_guidance = PreferencesUtil.readString("persist_never_restore",
                        "user_guidance", null);
                if ("done".equals(user_guidance)) {
                    String welcome = "done";
                    PreferencesUtil.writeString("persist_never_restore",
                            "welcome_page", welcome);
                }
                // Only on devices that support starred face tracking: the restored on/off value,
                // defaulting to off, is handed to AppUtil. Face info is refreshed only when the
                // value is on while the flag still reads 0.
                if (CameraUtil.isStarredFaceTrackSupported()) {
                    String starredFaceTrackValue = PreferencesUtil.readString("persist_forever",
                            "starred_face_track_extension", "off");
                    AppUtil.setStarredFaceTrackFlag(starredFaceTrackValue);
                    int starredFaceFlag = AppUtil.getStarredFaceFlag();
                    Logger.i("BackupProvider",
                            "recoverStarredFaceInfo starredFaceTrackValue:" + starredFaceTrackValue
                                    + ", starredFaceFlag:"
                                    + starredFaceFlag);
                    if ("on".equals(starredFaceTrackValue) && starredFaceFlag == 0) {
                        AppUtil.refreshStarredFaceInfo();
                    }
                }
                // Lets the material sync manager, when one exists, react to the finished restore.
                IMaterialSyncManager iMaterialSyncManager = MaterialServiceManager.getInstance().getSyncManager();
                if (iMaterialSyncManager != null) {
                    iMaterialSyncManager.onBackupRecoverComplete();
                }

                log.end();
                return countBundle;
            default:
                Logger.pass();
        }
        return null;
    }

    /**
     * Deleting is not part of this backup flow; nothing is removed and zero rows are reported.
     */
    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    @Nullable
    public final String getType(Uri uri) {
        return null;
    }

    /**
     * Restores one row. It initializes both preference stores from the provider context, fills the
     * legacy-key set on first use and makes sure this caller has a tally. Code 1 rows carry key
     * and value, and code 2 rows carry material_key and material_value. A written row returns the
     * same URI; a rejected row returns null.
     */
    @Override
    @Nullable
    public final Uri insert(@NonNull Uri uri, @NonNull ContentValues values) {
        Context ctx = getContext();
        PreferencesUtil.init(ctx);
        MaterialPreferenceUtil.init(ctx);

        if (oldFieldKeys.size() == 0) {
            Log log = Log.begin("BackupProvider", "initOldFiledList");
            oldFieldKeys.add("assistant_line_only_grid_extension");
            oldFieldKeys.add("colormode_extension");
            oldFieldKeys.add("lcd_extension");
            oldFieldKeys.add("long_press_extension");
            oldFieldKeys.add("meiwo_settings_key");
            oldFieldKeys.add("beauty_me_register_state");
            oldFieldKeys.add("voice_capture_shortcut_key");
            oldFieldKeys.add("voice_capture_key");
            oldFieldKeys.add("portrait_aperture");
            oldFieldKeys.add("document_recognition_auto_detecor");
            log.end();
        }
        // Tallies are keyed by calling process, so restores from different processes are counted
        // apart; the entry lives until backup_recover_complete removes it.
        if (recoverResults == null) {
            recoverResults = new SparseArray();
        }
        if (recoverResults.get(Binder.getCallingPid()) == null) {
            BackupResult result = new BackupResult();
            recoverResults.put(Binder.getCallingPid(), result);
        }
        BackupResult result = recoverResults.get(Binder.getCallingPid());
        if (result == null) {
            return null;
        }
        switch (uriMatcher.match(uri)) {
            case 1:
                String key = values.getAsString("key");
                String value = values.getAsString("value");
                if (key != null && value != null) {
                    boolean isNewKey = true;

                    // A key equal to any legacy key marks the row as obsolete.
                    for (Object obj : oldFieldKeys) {
                        String oldKey = (String) obj;
                        if (oldKey.equals(key)) {
                            isNewKey = false;
                            break;
                        }
                    }

                    if (isNewKey) {
                        Logger.d("BackupProvider", "insert (" + key + ", " + value + ")");
                        // Only rows that reach a store write add to successCount.
                        PreferencesUtil.writeString(key, value);
                        result.successCount = result.successCount + 1;
                        return uri;
                    } else {
                        // Legacy keys return null but leave both counters unchanged, so they
                        // appear neither as a success nor as a failure.
                        Logger.d("BackupProvider", "eliminate old field, key = " + key + ", value=" + value);
                        return null;
                    }
                } else {
                    // A row whose key or value is missing counts as a failure.
                    result.failCount = result.failCount + 1;
                    Logger.d("BackupProvider", "invalid (key, value), key=" + key + ", value=" + value);
                    return null;
                }
            case 2:
                key = values.getAsString("material_key");
                value = values.getAsString("material_value");
                if (key != null && value != null) {
                    Logger.d("BackupProvider", "insert (" + key + ", " + value + ")");
                    MaterialPreferenceUtil.putString(key, value);
                    result.successCount = result.successCount + 1;
                    return uri;
                }
                result.failCount = result.failCount + 1;
                Logger.d("BackupProvider", "invalid (key, value), key=" + key + ", value=" + value);
                // Leaves the switch after counting the failure and reaches the shared null return.
                break;
            default:
                // An unknown URI is only logged; the tally entry made above stays with both counts
                // unchanged.
                Logger.d("BackupProvider", "insert, uri not match: " + uri);
        }
        return null;
    }

    @Override
    public final boolean onCreate() {
        Logger.d("BackupProvider", "BackupProvider onCreate");
        return false;
    }

    @Override
    @Nullable
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        Log log = Log.begin("BackupProvider", "query");

        switch (uriMatcher.match(uri)) {
            default:
                log.end();
                return null;
            case 1:
                // The allow-list is built once per process, on the first preference query, and
                // later queries reuse it. The per-mode beauty keys are generated from the photo
                // and video mode lists.
                if (backupKeys.size() == 0) {
                    Log log2 = Log.begin("BackupProvider", "initBackupList");
                    backupKeys.add("assistant_line_extension");
                    backupKeys.add("move_capture_extension");
                    backupKeys.add("two_pictures_extension");
                    backupKeys.add("flashassistfocus_extension");
                    backupKeys.add("single_capture_flash_extension");
                    backupKeys.add("single_capture_front_soft_flash_extension");
                    backupKeys.add("video_flash_extension");
                    backupKeys.add("video_front_soft_flash_extension");
                    backupKeys.add("horizon_level_extension");
                    backupKeys.add("photo_volume_key_extension");
                    backupKeys.add("video_volume_key_extension");
                    backupKeys.add("raider_lcd_extension");
                    backupKeys.add("mute_extension");
                    backupKeys.add("rawphoto_extension");
                    backupKeys.add("photo_mirror");
                    backupKeys.add("video_suggest_extension");
                    backupKeys.add("fold_front_photo_mirror");
                    backupKeys.add("video_stabilization");
                    backupKeys.add("auto_watermark");
                    backupKeys.add("frame_auto_watermark");
                    backupKeys.add("watermark_item");
                    backupKeys.add("watermark_frame_item");
                    backupKeys.add("frame_watermark");
                    backupKeys.add("frame_watermark_has_used");
                    backupKeys.add("watermark_switch");
                    backupKeys.add("storage_location_extension");
                    backupKeys.add("timer_capture_extension");
                    backupKeys.add("touch_capture_extension");
                    backupKeys.add("voice_capture_mode_key");
                    backupKeys.add("artistic_effect");
                    for (String item : photoModeNames) {
                        backupKeys.add("beauty_extension_photo_" + item);
                    }
                    Iterator<String> mode = videoModeNames.iterator();
                    for (; mode.hasNext(); ) {
                        backupKeys.add("beauty_extension_video_" + mode.next());
                    }
                    backupKeys.add("dual_beauty_extension");
                    backupKeys.add("beauty_extension_movie_video");
                    backupKeys.add("motion_detection_extension");
                    backupKeys.add("smart_assistant_extension");
                    backupKeys.add("movie_smart_assistant_extension");
                    backupKeys.add("composition_raw_resolution");
                    backupKeys.add("ultra_photo_extension");
                    backupKeys.add("onetake_gesture_recognition_extension");
                    backupKeys.add("magic_moment_capture_extension");
                    backupKeys.add("magic_moment_split_capture_extension");
                    backupKeys.add("magic_moment_lite_capture_extension");
                    backupKeys.add("bokeh_portrait_aperture_toggle_state");
                    backupKeys.add("bokeh_portrait_aperture_extension");
                    backupKeys.add("auto_track_extension");
                    backupKeys.add("starred_face_track_extension");
                    backupKeys.add("filter_recommend_extension");
                    backupKeys.add("auto_high_light_function_name");
                    backupKeys.add("logo_watermark");
                    backupKeys.add("mode_custom_more_menu_name");
                    backupKeys.add("mode_custom_indicator_bar_name");
                    backupKeys.add("male_makeup");
                    backupKeys.add("beauty_data");
                    backupKeys.add("makeup_data");
                    backupKeys.add("hdr_light_shadow_photo_function_name");
                    backupKeys.add("hdr_light_shadow_beauty_function_name");
                    backupKeys.add("photo_template_wm_extension");
                    backupKeys.add("video_template_wm_extension");

                    log2.end();
                }
                // The store is initialized before its maps are read, since onCreate does no setup.
                PreferencesUtil.init(getContext());
                Log log2 = Log.begin("BackupProvider", "getPreferenceItemsCursor");
                MatrixCursor matrixCursor = new MatrixCursor(cursorColumns);
                // Rows from persist_forever come first, then rows from persist_never_restore.
                appendBackupRows(matrixCursor, "persist_forever");
                appendBackupRows(matrixCursor, "persist_never_restore");
                Logger.i("BackupProvider", "getPreferenceItemsCursor");
                log2.end();

                Logger.d("BackupProvider", "cursor count: " + matrixCursor.getCount());
                log.end();
                // An empty result is closed and null is returned, so the agent gets no cursor
                // instead of an empty one.
                if (matrixCursor.getCount() == 0) {
                    FileUtil.closeSilently(matrixCursor);
                    break;
                }
                cursor = matrixCursor;
                break;
            case 2:
                MaterialPreferenceUtil.init(getContext());
                // The material store supplies its own cursor, which is returned as is; its columns
                // come from MaterialPreferenceUtil, not from cursorColumns.
                Cursor cursor3 = MaterialPreferenceUtil.getCursor();
                if (cursor3 == null) {
                    Logger.d("BackupProvider", "query material cursor is null");
                    return null;
                }
                Logger.d("BackupProvider", "cursor count: " + cursor3.getCount());
                log.end();
                if (cursor3.getCount() == 0) {
                    FileUtil.closeSilently(cursor3);
                } else {
                    cursor = cursor3;
                }
                return cursor;
        }
        return cursor;
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
