/*
 * Exposes selected camera settings to other apps as a content provider. A query reads one key
 * named by the path, or several keys named by the projection, and update writes the String values
 * of a ContentValues. Each external key is translated through a lazily built static map into a
 * persist mode, preference key, category and code for PreferencesUtil, and a few keys get special
 * handling on read or write. onCreate only sets the app context and schedules preference and
 * constant initialisation on background executors, and reads and writes each call
 * PreferencesUtil.init before using it.
 */
package com.hihonor.camera2.controller;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.ArrayMap;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.Log;
import com.hihonor.camera2.utils.PermissionUtil;
import com.hihonor.camera2.utils.PreferencesUtil;

import java.util.Iterator;

/**
 * The type Preference provider.
 */
public class PreferenceProvider extends ContentProvider {
    /**
     * The constant INIT_GUARD.
     */
    public static final int INIT_GUARD = 0;

    private static final String TAG = "PreferenceProvider";

    /**
     * Authority used by every URI pattern registered in the constructor.
     */
    private static final String PREFERENCE_AUTHORITY = "com.hihonor.camera.preferenceprovider";

    private static final String PERSIST_FOREVER = "persist_forever";

    private static final String PERSIST_ON_AWHILE = "persist_on_awhile";

    private static final String PERSIST_NEVER_RESTORE = "persist_never_restore";

    private static final String KEY_RECORD_LOCATION = "camera_location";

    /**
     * Maps paths to codes: 2 for the bare quickcamera path, whose keys come from the projection,
     * and 1 for quickcamera/<key> or current_mode, whose key is the last path segment.
     */
    private UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Static and shared by all instances; it is filled once by initKeyMap under the class lock and
     * only read afterwards.
     */
    private static final ArrayMap<String, PreferenceKeySpec> keyMap = new ArrayMap<>();

    /**
     * Storage coordinates for one external key, passed unchanged to the PreferencesUtil read and
     * write calls.
     */
    private static final class PreferenceKeySpec {
        String persistMode;

        String prefKey;

        int category;

        int code;

        PreferenceKeySpec(int category, int code, String persistMode, String prefKey) {
            this.persistMode = persistMode;
            this.prefKey = prefKey;
            this.category = category;
            this.code = code;
        }

        /**
         * Shorthand used by most entries, which fills in category 3 and code 55.
         */
        PreferenceKeySpec(String persistMode, String prefKey) {
            this.persistMode = persistMode;
            this.prefKey = prefKey;
            this.category = 3;
            this.code = 55;
        }
    }

    /**
     * Instantiates a new Preference provider.
     */
    public PreferenceProvider() {
        uriMatcher.addURI(PREFERENCE_AUTHORITY, "quickcamera", 2);
        uriMatcher.addURI(PREFERENCE_AUTHORITY, "quickcamera/*", 1);
        uriMatcher.addURI(PREFERENCE_AUTHORITY, "current_mode", 1);
    }

    /**
     * init menu item keymapping.
     */
    private static synchronized void initKeyMap() {
        // The size check makes repeated calls cheap and keeps the map from being filled a second
        // time.
        if (keyMap.size() == 0) {
            Log log = Log.begin(TAG, "initMenuItemKeyMap");
            keyMap.put("mute_switch", new PreferenceKeySpec(PERSIST_FOREVER, "mute_extension"));
            keyMap.put("camera_id", new PreferenceKeySpec(3,
                48, PERSIST_ON_AWHILE, "cameraid"));
            keyMap.put("gps_switch", new PreferenceKeySpec(PERSIST_FOREVER, "location_extension"));
            keyMap.put("flash_mode",
                new PreferenceKeySpec(2, 55,
                    PERSIST_FOREVER, "single_capture_flash_extension"));
            keyMap.put("storage_location",
                new PreferenceKeySpec(PERSIST_FOREVER, "storage_location_extension"));
            keyMap.put("front_flash_level",
                new PreferenceKeySpec(PERSIST_FOREVER, "front_flash_level"));
            keyMap.put("modes_icon_id",
                new PreferenceKeySpec(PERSIST_NEVER_RESTORE, "modes_icon_id"));
            keyMap.put("modes_title_id",
                new PreferenceKeySpec(PERSIST_NEVER_RESTORE, "modes_title_id"));
            keyMap.put("modes_name", new PreferenceKeySpec(PERSIST_NEVER_RESTORE, "modes_name"));
            keyMap.put("reset_default_mode",
                new PreferenceKeySpec(PERSIST_ON_AWHILE, "reset_default_mode"));
            // current_mode uses the same coordinates as camera_id, but readValue replaces its
            // stored value with the result of PreferencesUtil.readPersistMode.
            keyMap.put("current_mode", new PreferenceKeySpec(3,
                48, PERSIST_ON_AWHILE, "mode_name"));
            log.end();
        }
    }

    /**
     * readValue.
     *
     * @param key the key
     * @return the string
     */
    private String readValue(String key) {
        initKeyMap();
        PreferencesUtil.init(getContext());
        String mappedKey = key;
        // gps_switch_gallery shares the storage of gps_switch, but further down its read first
        // checks the location permission.
        if ("gps_switch_gallery".equals(key)) {
            mappedKey = "gps_switch";
        }
        PreferenceKeySpec spec = keyMap.get(mappedKey);
        // An unknown key yields an empty string rather than null, so the query cursor still has
        // one column and one row.
        if (spec == null) {
            Logger.d(TAG, "getData wrong input : " + key);
            return "";
        }
        String value = PreferencesUtil.readString(spec.persistMode, spec.prefKey, spec.category,
            spec.code, null);
        // Mute reads as on when the ringer is silent or on vibrate even if the stored value is
        // off, and always as off when the device does not support mute; for example, a stored off
        // with a vibrating ringer gives on.
        if ("mute_switch".equals(key)) {
            if (CustomConfigurationUtil.isMuteSupported(getContext())) {
                AudioManager audio = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                int ringerMode = audio.getRingerMode();
                boolean isRingerModeMuted = (ringerMode == AudioManager.RINGER_MODE_SILENT
                    || ringerMode == AudioManager.RINGER_MODE_VIBRATE);
                if (isRingerModeMuted || "on".equals(value)) {
                    return "on";
                } else {
                    return "off";
                }
            } else {
                return "off";
            }
        } else if ("gps_switch_gallery".equals(key)) {
            // Without coarse location permission, the global record-location setting is set to -1
            // and the literal no_permission is returned instead of the stored value.
            if (!PermissionUtil.hasPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
                Settings.Global.putInt(getContext().getContentResolver(), KEY_RECORD_LOCATION, -1);
                return "no_permission";
            } else {
                return value;
            }
        } else if ("current_mode".equals(key)) {
            // current_mode and the modes_* keys come from dedicated PreferencesUtil readers that
            // replace the value read through the spec; the photo-mode class name is the default
            // passed for current_mode.
            value = PreferencesUtil.readPersistMode(48,
                "com.hihonor.camera2.mode.photo.PhotoMode");
        } else if ("modes_icon_id".equals(key) || "modes_title_id".equals(key)
            || "modes_name".equals(key)) {
            value = PreferencesUtil.readPersistModesInfo(48, key);
        }
        return value;
    }

    @Override
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("SIC_INNER_SHOULD_BE_STATIC_ANON")
    public final boolean onCreate() {
        Logger.d(TAG, "PreferenceProvider is Created");
        // The context is set at once, while the heavier initialisation goes to two different
        // executors so onCreate returns without waiting for it.
        AppUtil.setContext(getContext());
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new PreferenceInitTask());
        HandlerThreadUtil.SINGLE_THREAD_EXECUTOR.execute(new ConstantInitTask());
        return false;
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection,
        String[] selectionArgs, String sortOrder) {
        if (uri == null) {
            return null;
        }
        int uriFlag = uriMatcher.match(uri);

        switch (uriFlag) {
            case 1:
                // For quickcamera/mute_switch the key is mute_switch; for the current_mode path
                // the key is current_mode itself.
                String key = uri.getLastPathSegment();
                String value = readValue(key);
                Logger.d(TAG, "query single key: " + key + ":" + value);
                // Single-column cursor named after the key, with exactly one row holding its
                // value.
                MatrixCursor cursor = new MatrixCursor(new String[]{key});
                cursor.addRow(new String[]{value});
                return cursor;
            case 2:
                // Each projection entry is treated as a key, and the cursor gets one row whose
                // columns follow projection order; for example, the projection {camera_id,
                // flash_mode} gives one row holding those two values.
                if (projection != null) {
                    MatrixCursor mMatrixCursor = new MatrixCursor(projection);
                    String[] values = new String[projection.length];
                    StringBuffer sb = new StringBuffer(16);
                    for (int i = 0; i < projection.length; i++) {
                        values[i] = readValue(projection[i]);
                        sb.append(projection[i]);
                        sb.append(":");
                        sb.append(values[i]);
                        sb.append("__");
                    }
                    Logger.d(TAG, "query multi keys: " + sb.toString());
                    mMatrixCursor.addRow(values);
                    return mMatrixCursor;
                } else {
                    Logger.d(TAG, "query multi keys,but no params!");
                    return null;
                }
            default:
                Logger.d(TAG, "query no match!");
                return null;
        }
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Null values mean there is nothing to write, so zero rows are reported.
        if (values == null) {
            Logger.d(TAG, "update key,but no params");
            return 0;
        }
        int count = 0;
        int uriFlag = uriMatcher.match(uri);
        switch (uriFlag) {
            // Both URI kinds are handled the same way: any key in the path is ignored and every
            // key in values is processed.
            case 2:
            case 1:
                Iterator<String> it = values.keySet().iterator();
                StringBuffer sb = new StringBuffer(16);
                while (it.hasNext()) {
                    String key = it.next();
                    Object value = values.get(key);
                    // Values that are not Strings are skipped without being logged.
                    if (value instanceof String) {
                        String tempValue = (String) value;
                        initKeyMap();
                        PreferencesUtil.init(getContext());
                        PreferenceKeySpec spec2Saved = keyMap.get(key);
                        // An unknown key is logged and skipped, but it still appears in the update
                        // log line.
                        if (spec2Saved == null) {
                            Logger.d(TAG, "saveData wrong input : " + key);
                        } else if ("reset_default_mode".equals(key)) {
                            PreferencesUtil.resetDefaultMode();
                        } else {
                            PreferencesUtil.writeString(spec2Saved.persistMode, spec2Saved.prefKey,
                                spec2Saved.category, spec2Saved.code, tempValue);
                        }
                        sb.append(key);
                        sb.append(":");
                        sb.append(tempValue);
                        sb.append("__");
                    }
                }
                Logger.d(TAG, "update keys: " + sb.toString());
                // 1 is returned for any matched URI, even when no key was known or written; an
                // unmatched URI returns 0.
                count = 1;
                break;
            default:
                break;
        }
        return count;
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        // Inserting is not supported; settings change only through update.
        return null;
    }

    @Override
    public final String getType(Uri uri) {
        return null;
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
