/*
 * Keeps watermark material settings in one static SharedPreferences file named
 * watermarkPreference. Keys are built as name|capture or name|video, plus |main or |3rd unless the
 * scene covers both main and third-party entries. init must run first: until then reads return the
 * default, writes and restore do nothing, and getCursor returns null. getCursor exports string
 * entries whose base name is in backupList as key/value rows, while restore removes every stored
 * key except the excluded ones.
 */
package com.hihonor.camera.materialservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class MaterialPreferenceUtil {
    private static final String TAG = "MaterialPreferenceUtil";
    private static final String STRING_OR = "|";
    private static final String STRING_MAIN = "main";
    private static final String STRING_3RD = "3rd";
    public static final String STRING_CAPTURE = "capture";
    public static final String STRING_VIDEO = "video";
    private static final String MATERIAL_COLUMN_KEY = "material_key";
    private static final String MATERIAL_COLUMN_VALUE = "material_value";

    /**
     * Scene bit masks: 7 is the three third-party bits 1|2|4, and 48 is main normal 16 plus main
     * secure 32, so 55 means every entry.
     */
    private static final int CAMERA_ENTRY_3RD = 7; //0000111
    private static final int CAMERA_ENTRY_MAIN = 48; //0110000
    private static final int CAMERA_ENTRY_MAIN_NORMAL = 16; //0010000
    private static final int CAMERA_ENTRY_MAIN_SECURE = 32; //0100000
    private static final int CAMERA_ENTRY_VIDEO_3RD = 1;
    private static final int CAMERA_ENTRY_PHOTO_3RD = 2;
    private static final int CAMERA_ENTRY_PHOTO_VIDEO_3RD = 4;
    private static final int MODE_TYPE_VIDEO = 2;
    private static final int MODE_TYPE_CAPTURE = 0;
    /**
     * Used by getCursor as the minimum number of |-separated parts a key must have to be exported.
     */
    private static final int KEYINFO_MAX_SIZE = 2;
    private static final String[] MATERIAL_PREFERENCE_ITEM_COLUMNS = new String[]{
            MATERIAL_COLUMN_KEY, MATERIAL_COLUMN_VALUE
    };

    private static SharedPreferences watermarkPreferences;
    /**
     * Base names kept by restore; each is matched only in its capture/main form, e.g.
     * "newTemplateId|capture|main".
     */
    private static final String[] NOT_RESTORE_SHARED_PREFERENCES_KEY = {
            "show_watermark_tip_state",
            "enter_watermark_with_new_template_id",
			"first_show_guide_view",
            "latestTemplateInfo",
            "wmQueryTimestamp",
            "newTemplateId"
    };

    private static final String PREFIX = "honor_classic_";
    /**
     * Base names that getCursor exports; init appends both names on every call.
     */
    private static List<String> backupList = new ArrayList<>(10);

    private MaterialPreferenceUtil() {
    }

    /**
     * Any modeType other than 2 gives capture. Examples for key "a": scene 48 gives
     * "a|capture|main", scene 2 gives "a|capture|3rd", and scene 55 gives "a|capture".
     */
    private static String generatePersistKey(String key, int modeType, int sceneBitField) {
        StringBuilder keyInfo = new StringBuilder(key).append(STRING_OR);
        keyInfo.append(modeType == MODE_TYPE_VIDEO ? STRING_VIDEO : STRING_CAPTURE);
        String cameraCategory = STRING_3RD;
        // keys shared by main and third-party entries carry no category suffix
        if (sceneBitField != (CAMERA_ENTRY_MAIN | CAMERA_ENTRY_3RD)) {
            if ((sceneBitField & CAMERA_ENTRY_MAIN) != 0) {
                cameraCategory = STRING_MAIN;
            }
            keyInfo.append(STRING_OR).append(cameraCategory);
        }
        return keyInfo.toString();
    }

    /**
     * A null or whitespace-only value removes the key rather than storing it. isCommit chooses a
     * synchronous commit over an asynchronous apply.
     */
    private static void writeString(String key, int modeType, int sceneBitField, String value, boolean isCommit) {
        if (watermarkPreferences == null) {
            return;
        }
        String keyInfo = generatePersistKey(key, modeType, sceneBitField);
        SharedPreferences.Editor editor = watermarkPreferences.edit();
        if (value == null || "".equals(value.trim())) {
            editor.remove(keyInfo);
        } else {
            editor.putString(keyInfo, value);
        }
        if (isCommit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    /**
     * write String
     *
     * @param key   key
     * @param value value
     */
    public static void writeString(String key, String value) {
        // Always stores under the capture/main form, so "x" is saved as "x|capture|main", applied
        // asynchronously.
        writeString(key, MODE_TYPE_CAPTURE, CAMERA_ENTRY_MAIN, value, false);
    }

    /**
     * If the key holds a non-string value, the ClassCastException is logged and the given default
     * is returned.
     */
    private static String readString(@NonNull String key, int modeType, int sceneBitField,
                                     @NonNull String defaultValue) {
        if (watermarkPreferences == null) {
            return defaultValue;
        }
        String keyInfo = generatePersistKey(key, modeType, sceneBitField);
        try {
            defaultValue = watermarkPreferences.getString(keyInfo, defaultValue);
        } catch (ClassCastException e) {
            Log.e(TAG, "readString share preference ClassCastException: " + e);
        }
        return defaultValue;
    }

    /**
     * read String
     *
     * @param key          key
     * @param defaultValue default value
     * @return value
     */
    public static String readString(@NonNull String key, @NonNull String defaultValue) {
        // Reads the same capture/main key that the two-argument writeString writes.
        return readString(key, MODE_TYPE_CAPTURE, CAMERA_ENTRY_MAIN, defaultValue);
    }

    /**
     * Unlike writeString, stores under the raw key with no mode or category suffix, with no blank
     * check, always through apply.
     */
    public static void putString(String key, String value) {
        if (watermarkPreferences == null) {
            return;
        }
        SharedPreferences.Editor editor = watermarkPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    private static Map<String, ?> getPreferencesMap() {
        // Returns an empty map before init, so callers can iterate without a null check.
        return watermarkPreferences != null ? watermarkPreferences.getAll() : new HashMap<>();
    }

    /**
     * Compares the full stored key with each excluded name after building its capture/main key.
     */
    private static boolean isNotNeedRestore(String key) {
        for (String notNeedRestoreKey : NOT_RESTORE_SHARED_PREFERENCES_KEY) {
            String sharedPreferenceKey = generatePersistKey(notNeedRestoreKey, MODE_TYPE_CAPTURE, CAMERA_ENTRY_MAIN);
            if (key.equals(sharedPreferenceKey)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isKeyNotRestorable(String key) {
        return isNotNeedRestore(key);
    }

    /**
     * Material Cursor
     * @return MaterialCursor
     */
    public static Cursor getCursor() {
        MatrixCursor cursor = new MatrixCursor(MATERIAL_PREFERENCE_ITEM_COLUMNS);
        Map<String, ?> prefsMap = getPreferencesMap();
        // When nothing is stored, the new cursor is closed and null is returned instead of an
        // empty cursor.
        if (prefsMap == null || prefsMap.isEmpty()) {
            Log.i(TAG, "MaterialPreferenceMap is null ");
            Utils.closeSilently(cursor);
            return null;
        }
        for (Map.Entry<String, ?> entry : prefsMap.entrySet()) {
            String key = entry.getKey();
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            // split takes a regex, so the pipe is escaped.
            // "honor_classic_local_default_wm|capture|main" yields three parts, and only the first
            // is checked against backupList.
            List<String> keyInfo = Arrays.asList(key.split("\\|"));
            if (keyInfo.size() < KEYINFO_MAX_SIZE) {
                Log.d(TAG, "invalid key: " + key);
                continue;
            }
            if (!backupList.contains(keyInfo.get(0))) {
                Log.i(TAG, "backupList not contains " + keyInfo.get(0));
                continue;
            }
            // Entries whose value is not a String are still exported, with a null value.
            String value = null;
            if (entry.getValue() instanceof String) {
                value = (String) entry.getValue();
            }
            Log.d(TAG, "Material backup (" + key + ", " + value + ")");
            cursor.addRow(new Object[]{key, value});
        }
        return cursor;
    }

    public static void init(@NonNull Context context) {
        // The preferences are bound once, to the first context given; later calls only extend
        // backupList.
        if (watermarkPreferences == null) {
            watermarkPreferences = context.getSharedPreferences("watermarkPreference", Context.MODE_PRIVATE);
        }
        initBackupList();
    }

    private static void initBackupList() {
        backupList.add(PREFIX + "local_default_wm");
        backupList.add(PREFIX + "local_frame_wm");
    }

    public static void restore() {
        if (watermarkPreferences == null) {
            return;
        }
        Map<String, ?> prefsMap = getPreferencesMap();
        if (prefsMap.isEmpty()) {
            return;
        }
        Set<String> keys = prefsMap.keySet();
        // Keys matched by the filter are dropped from the set before the remaining keys are
        // removed through the editor.
        keys.removeIf(MaterialPreferenceUtil::isKeyNotRestorable);
        SharedPreferences.Editor editor = watermarkPreferences.edit();
        Objects.requireNonNull(editor);
        keys.forEach(editor::remove);
        editor.apply();
    }
}
