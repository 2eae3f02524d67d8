package db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.arvector.bean.SceneContentInfoBean;
import com.hihonor.camera2.arvector.bean.ServerContentInfoBean;
import com.hihonor.camera2.arvector.response.GetCosplayContentListResponse;
import com.hihonor.camera2.arvector.response.GetQmojiContentListResponse;
import com.hihonor.camera2.arvector.utils.DbUtils;
import com.hihonor.camera2.ui.element.materialview.MaterialItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The store of the AR materials: one table per material kind (sticker, background, object,
 * cartoon, star, cosplay, qmoji), each row a material by its value, with where it comes from and
 * its local state; beside them the locked materials, the values downloaded, the last use and the
 * favourites. A material without a package address is a preset: it ships with the app and is
 * marked local instead of downloaded.
 */
public final class DbManager {
    private static final String TAG = "DbManager";

    private static final String DB_NAME = "ar_materials.db";

    private static final int DB_VERSION = 1;

    private static final String TABLE_STICKER = "material_sticker_download";

    private static final String TABLE_BACKGROUND = "material_bg_download";

    private static final String TABLE_OBJECT = "material_object_download";

    private static final String TABLE_CARTOON = "material_cartoon_download";

    private static final String TABLE_STAR = "material_star_download";

    private static final String TABLE_COSPLAY = "material_cosplay_download";

    private static final String TABLE_QMOJI = "material_qmoji_download";

    private static final String TABLE_LOCK = "material_lock";

    private static final String TABLE_DOWNLOADED = "material_downloaded";

    private static final String TABLE_USED = "material_used";

    private static final String TABLE_FAVORITE = "material_favorite";

    private static final List<String> MATERIAL_TABLES = Arrays.asList(TABLE_STICKER, TABLE_BACKGROUND,
        TABLE_OBJECT, TABLE_CARTOON, TABLE_STAR, TABLE_COSPLAY, TABLE_QMOJI);

    private static final List<String> CHINA_ZONE_TABLES = Arrays.asList(TABLE_STICKER, TABLE_BACKGROUND,
        TABLE_OBJECT, TABLE_CARTOON, TABLE_STAR);

    private static final List<String> VALUE_TABLES = Arrays.asList(TABLE_LOCK, TABLE_DOWNLOADED, TABLE_FAVORITE);

    private static final String COLUMN_VALUE = "value";

    private static final String COLUMN_CONTENT_ID = "content_id";

    private static final String COLUMN_TYPE = "type";

    private static final String COLUMN_ICON_URL = "icon_url";

    private static final String COLUMN_PKG_URL = "pkg_url";

    private static final String COLUMN_LOCAL_PATH = "local_path";

    private static final String COLUMN_IS_LOCAL = "is_local";

    private static final String COLUMN_IS_DELETABLE = "is_deletable";

    private static final String COLUMN_VECTOR_EXIST = "vector_exist";

    private static final String COLUMN_HAS_MUSIC = "has_music";

    private static final String COLUMN_LOCK_STATUS = "lock_status";

    private static final String COLUMN_USED_TIME = "used_time";

    private static DbManager instance;

    private final SQLiteOpenHelper helper;

    private DbManager(Context context) {
        helper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String table : MATERIAL_TABLES) {
                    db.execSQL("CREATE TABLE " + table + " (" + COLUMN_VALUE + " TEXT PRIMARY KEY, "
                        + COLUMN_CONTENT_ID + " TEXT, " + COLUMN_TYPE + " TEXT, " + COLUMN_ICON_URL + " TEXT, "
                        + COLUMN_PKG_URL + " TEXT, " + COLUMN_LOCAL_PATH + " TEXT, " + COLUMN_IS_LOCAL
                        + " INTEGER DEFAULT 0, " + COLUMN_IS_DELETABLE + " INTEGER DEFAULT 0, "
                        + COLUMN_VECTOR_EXIST + " INTEGER DEFAULT 0, " + COLUMN_HAS_MUSIC + " INTEGER DEFAULT 0, "
                        + COLUMN_LOCK_STATUS + " TEXT)");
                }
                for (String table : VALUE_TABLES) {
                    db.execSQL("CREATE TABLE " + table + " (" + COLUMN_VALUE + " TEXT PRIMARY KEY)");
                }
                db.execSQL("CREATE TABLE " + TABLE_USED + " (" + COLUMN_VALUE + " TEXT PRIMARY KEY, "
                    + COLUMN_USED_TIME + " INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                Logger.d(TAG, "no upgrade from " + oldVersion + " to " + newVersion);
            }
        };
    }

    /**
     * The store of the application.
     *
     * @param context any context; its application context is kept
     * @return the store
     */
    public static synchronized DbManager getInstance(Context context) {
        if (instance == null) {
            instance = new DbManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Stores the materials of one kind, replacing rows of the same value. Locked ones are also
     * kept among the locked materials.
     *
     * @param table the kind's table
     * @param items the materials
     */
    public synchronized void insertMaterials(String table, List<MaterialItem> items) {
        if (!MATERIAL_TABLES.contains(table) || items == null) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (MaterialItem item : items) {
                db.insertWithOnConflict(table, null, toValues(item), SQLiteDatabase.CONFLICT_REPLACE);
                if (MaterialItem.STATUS_LOCK.equals(item.getLockStatus())) {
                    insertValue(db, TABLE_LOCK, item.getValue());
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Reads one stored material.
     *
     * @param value the material's value
     * @param table the kind's table
     * @return the material, or null when it is not stored
     */
    public synchronized MaterialItem queryMaterial(String value, String table) {
        if (!MATERIAL_TABLES.contains(table) || value == null) {
            return null;
        }
        try (Cursor cursor = helper.getReadableDatabase().query(table, null, COLUMN_VALUE + " = ?",
            new String[] {value}, null, null, null)) {
            return cursor.moveToFirst() ? toItem(cursor) : null;
        }
    }

    public void updateSticker(String value, boolean isLocal, boolean isDeletable) {
        updateState(TABLE_STICKER, value, isLocal, isDeletable);
    }

    public void updateBackground(String value, boolean isLocal, boolean isDeletable) {
        updateState(TABLE_BACKGROUND, value, isLocal, isDeletable);
    }

    public void updateObject(String value, boolean isLocal, boolean isDeletable) {
        updateState(TABLE_OBJECT, value, isLocal, isDeletable);
    }

    public void updateCartoon(String value, boolean isLocal, boolean isDeletable) {
        updateState(TABLE_CARTOON, value, isLocal, isDeletable);
    }

    public void updateQmojiMaterialByValue(String value, boolean isLocal, boolean isDeletable) {
        updateState(TABLE_QMOJI, value, isLocal, isDeletable);
    }

    public void updateCosplayMaterialByValue(String value, boolean isLocal, boolean isDeletable) {
        updateState(TABLE_COSPLAY, value, isLocal, isDeletable);
    }

    /**
     * Sets where a downloaded qmoji material was unpacked; null forgets it, and the material is
     * local exactly when it has a path.
     *
     * @param value the material's value
     * @param localPath the folder, or null
     */
    public void updateQmojiMeterialLocalPath(String value, String localPath) {
        updateLocalPath(TABLE_QMOJI, value, localPath);
    }

    public void updateCosplyMeterialLocalPath(String value, String localPath) {
        updateLocalPath(TABLE_COSPLAY, value, localPath);
    }

    /**
     * The values of the locked materials.
     *
     * @return the values, each once
     */
    public synchronized List<String> getLockedMaterialIds() {
        Set<String> ids = new HashSet<>(readValues(TABLE_LOCK, null, null));
        for (String table : MATERIAL_TABLES) {
            ids.addAll(readValues(table, COLUMN_LOCK_STATUS + " = ?", new String[] {MaterialItem.STATUS_LOCK}));
        }
        return new ArrayList<>(ids);
    }

    /**
     * Empties one of the store's tables; a name that is none of them changes nothing.
     *
     * @param table the table
     */
    public synchronized void clearTable(String table) {
        if (MATERIAL_TABLES.contains(table) || VALUE_TABLES.contains(table) || TABLE_USED.equals(table)) {
            helper.getWritableDatabase().delete(table, null, null);
        }
    }

    /**
     * Drops the materials of a kind that are not downloaded, before the server's list is stored
     * again.
     *
     * @param table the kind's table
     */
    public synchronized void deleteByTag(String table) {
        if (MATERIAL_TABLES.contains(table)) {
            helper.getWritableDatabase().delete(table, COLUMN_IS_LOCAL + " = 0", null);
        }
    }

    /**
     * Forgets that a material was downloaded.
     *
     * @param value the material's value
     */
    public synchronized void removeByValue(String value) {
        helper.getWritableDatabase().delete(TABLE_DOWNLOADED, COLUMN_VALUE + " = ?", new String[] {value});
    }

    /**
     * Removes a material of the sticker, background, object, cartoon or star kinds.
     *
     * @param value the material's value
     */
    public synchronized void removeChinaZoneItem(String value) {
        SQLiteDatabase db = helper.getWritableDatabase();
        for (String table : CHINA_ZONE_TABLES) {
            db.delete(table, COLUMN_VALUE + " = ?", new String[] {value});
        }
    }

    /**
     * The presets not yet marked local: stored materials without a package address.
     *
     * @return their values
     */
    public synchronized List<String> getPresetList() {
        List<String> presets = new ArrayList<>();
        for (String table : MATERIAL_TABLES) {
            presets.addAll(readValues(table, "(" + COLUMN_PKG_URL + " IS NULL OR " + COLUMN_PKG_URL + " = '') AND "
                + COLUMN_IS_LOCAL + " = 0", null));
        }
        return presets;
    }

    /**
     * Marks a preset local and deletable, like a downloaded material.
     *
     * @param value the preset's value
     */
    public synchronized void markPresetLocal(String value) {
        for (String table : MATERIAL_TABLES) {
            updateState(table, value, true, true);
        }
    }

    /**
     * Records a material as downloaded without a download (presets and materials at hand).
     *
     * @param value the material's value
     */
    public synchronized void markFakeDownloaded(String value) {
        insertValue(helper.getWritableDatabase(), TABLE_DOWNLOADED, value);
    }

    public synchronized List<String> getDownloadedValues() {
        return readValues(TABLE_DOWNLOADED, null, null);
    }

    /**
     * Records the time a material was last chosen.
     *
     * @param value the material's value
     */
    public synchronized void markUsed(String value) {
        if (value == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(COLUMN_VALUE, value);
        values.put(COLUMN_USED_TIME, System.currentTimeMillis());
        helper.getWritableDatabase().insertWithOnConflict(TABLE_USED, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized void deleteFavorite(String value) {
        helper.getWritableDatabase().delete(TABLE_FAVORITE, COLUMN_VALUE + " = ?", new String[] {value});
    }

    public synchronized void deleteCosplayContentIdByMaterial(String contentId) {
        helper.getWritableDatabase().delete(TABLE_COSPLAY, COLUMN_CONTENT_ID + " = ?", new String[] {contentId});
    }

    public synchronized void deleteQmojiByMaterialContentId(String contentId) {
        helper.getWritableDatabase().delete(TABLE_QMOJI, COLUMN_CONTENT_ID + " = ?", new String[] {contentId});
    }

    /**
     * The downloaded cosplay materials that the server no longer offers.
     *
     * @return them as list items
     */
    public synchronized List<MaterialItem> queryVectorNotExistDownloadMaterial() {
        List<SceneContentInfoBean> beans = new ArrayList<>();
        try (Cursor cursor = queryVectorNotExist(TABLE_COSPLAY)) {
            while (cursor.moveToNext()) {
                MaterialItem item = toItem(cursor);
                SceneContentInfoBean bean = new SceneContentInfoBean();
                bean.conctuctThumbExtension();
                bean.setName(item.getValue());
                bean.setSceneContentId(item.getContentId());
                bean.setLocal(item.isLocal());
                bean.setDeletable(item.isDeletable());
                bean.setLocalpath(item.getLocalPath());
                bean.setVectorExist(false);
                bean.getThumbExtension().setThumbnailFile(item.getmIconUrl());
                bean.setSceneTag(item.hasMusic() ? "hasMusic" : "noMusic");
                beans.add(bean);
            }
        }
        return DbUtils.transformServerBeanListToCosplayMaterialList(beans);
    }

    /**
     * The downloaded qmoji materials that the server no longer offers.
     *
     * @return them as list items
     */
    public synchronized List<MaterialItem> getVectorNotExistDownloadMaterial() {
        List<ServerContentInfoBean> beans = new ArrayList<>();
        try (Cursor cursor = queryVectorNotExist(TABLE_QMOJI)) {
            while (cursor.moveToNext()) {
                MaterialItem item = toItem(cursor);
                ServerContentInfoBean bean = new ServerContentInfoBean();
                bean.conctuctAppExtension();
                bean.conctuctQmojiExtension();
                bean.setName(item.getValue());
                bean.setContentId(item.getContentId());
                bean.setLocal(item.isLocal());
                bean.setDeletable(item.isDeletable());
                bean.setLocalpath(item.getLocalPath());
                bean.setVectorExist(false);
                bean.getQmojiExtension().setThumbnailFile(item.getmIconUrl());
                bean.getAppExtension().setHomePageFile(item.getPkgUrl());
                beans.add(bean);
            }
        }
        return DbUtils.transformServerBeanListToQmojiMaterialList(beans);
    }

    /**
     * Stores the server's cosplay list; each entry keeps the local state stored for it and is
     * offered by the server.
     *
     * @param response the server's answer
     * @return the entries with their local state
     */
    public synchronized List<SceneContentInfoBean> insertContentList(GetCosplayContentListResponse response) {
        if (response == null || response.getContentInfoList() == null) {
            return Collections.emptyList();
        }
        List<SceneContentInfoBean> beans = new ArrayList<>(response.getContentInfoList());
        List<MaterialItem> items = new ArrayList<>(beans.size());
        for (SceneContentInfoBean bean : beans) {
            MaterialItem stored = queryMaterial(bean.getName(), TABLE_COSPLAY);
            if (stored != null) {
                bean.setLocal(stored.isLocal());
                bean.setDeletable(stored.isDeletable());
                bean.setLocalpath(stored.getLocalPath());
            }
            bean.setVectorExist(true);
        }
        items.addAll(DbUtils.transformServerBeanListToCosplayMaterialList(beans));
        insertMaterials(TABLE_COSPLAY, items);
        return beans;
    }

    /**
     * Stores the server's qmoji list; each entry keeps the local state stored for it and is
     * offered by the server.
     *
     * @param response the server's answer
     * @return the entries with their local state
     */
    public synchronized List<ServerContentInfoBean> insertServerContentInfo(GetQmojiContentListResponse response) {
        if (response == null || response.getContentInfoList() == null) {
            return Collections.emptyList();
        }
        List<ServerContentInfoBean> beans = new ArrayList<>(response.getContentInfoList());
        for (ServerContentInfoBean bean : beans) {
            MaterialItem stored = queryMaterial(bean.getName(), TABLE_QMOJI);
            if (stored != null) {
                bean.setLocal(stored.isLocal());
                bean.setDeletable(stored.isDeletable());
                bean.setLocalpath(stored.getLocalPath());
            }
            bean.setVectorExist(true);
        }
        insertMaterials(TABLE_QMOJI, DbUtils.transformServerBeanListToQmojiMaterialList(beans));
        return beans;
    }

    /**
     * Marks the stored cosplay materials the server offers, by content id; the others are marked
     * as no longer offered.
     *
     * @param beans the server's entries
     */
    public synchronized void updateVectorMaterial(List<SceneContentInfoBean> beans) {
        List<String> contentIds = new ArrayList<>();
        if (beans != null) {
            for (SceneContentInfoBean bean : beans) {
                contentIds.add(bean.getSceneContentId());
            }
        }
        updateVectorExist(TABLE_COSPLAY, contentIds);
    }

    /**
     * Marks the stored qmoji materials the server offers, by content id; the others are marked as
     * no longer offered.
     *
     * @param beans the server's entries
     */
    public synchronized void updateQmojiVectorMaterial(List<ServerContentInfoBean> beans) {
        List<String> contentIds = new ArrayList<>();
        if (beans != null) {
            for (ServerContentInfoBean bean : beans) {
                contentIds.add(bean.getContentId());
            }
        }
        updateVectorExist(TABLE_QMOJI, contentIds);
    }

    private void updateVectorExist(String table, List<String> contentIds) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues absent = new ContentValues();
            absent.put(COLUMN_VECTOR_EXIST, 0);
            db.update(table, absent, null, null);
            ContentValues present = new ContentValues();
            present.put(COLUMN_VECTOR_EXIST, 1);
            for (String contentId : contentIds) {
                db.update(table, present, COLUMN_CONTENT_ID + " = ?", new String[] {contentId});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private Cursor queryVectorNotExist(String table) {
        return helper.getReadableDatabase().query(table, null,
            COLUMN_VECTOR_EXIST + " = 0 AND " + COLUMN_IS_LOCAL + " = 1", null, null, null, null);
    }

    private synchronized void updateState(String table, String value, boolean isLocal, boolean isDeletable) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_IS_LOCAL, isLocal ? 1 : 0);
        values.put(COLUMN_IS_DELETABLE, isDeletable ? 1 : 0);
        helper.getWritableDatabase().update(table, values, COLUMN_VALUE + " = ?", new String[] {value});
    }

    private synchronized void updateLocalPath(String table, String value, String localPath) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_LOCAL_PATH, localPath);
        values.put(COLUMN_IS_LOCAL, localPath != null ? 1 : 0);
        helper.getWritableDatabase().update(table, values, COLUMN_VALUE + " = ?", new String[] {value});
    }

    private List<String> readValues(String table, String selection, String[] args) {
        List<String> result = new ArrayList<>();
        try (Cursor cursor = helper.getReadableDatabase().query(table, new String[] {COLUMN_VALUE}, selection,
            args, null, null, null)) {
            while (cursor.moveToNext()) {
                result.add(cursor.getString(0));
            }
        }
        return result;
    }

    private static void insertValue(SQLiteDatabase db, String table, String value) {
        if (value == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(COLUMN_VALUE, value);
        db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private static ContentValues toValues(MaterialItem item) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_VALUE, item.getValue());
        values.put(COLUMN_CONTENT_ID, item.getContentId());
        values.put(COLUMN_TYPE, item.getType());
        values.put(COLUMN_ICON_URL, item.getmIconUrl());
        values.put(COLUMN_PKG_URL, item.getPkgUrl());
        values.put(COLUMN_LOCAL_PATH, item.getLocalPath());
        values.put(COLUMN_IS_LOCAL, item.isLocal() ? 1 : 0);
        values.put(COLUMN_IS_DELETABLE, item.isDeletable() ? 1 : 0);
        values.put(COLUMN_VECTOR_EXIST, item.isVectorExist() ? 1 : 0);
        values.put(COLUMN_HAS_MUSIC, item.hasMusic() ? 1 : 0);
        values.put(COLUMN_LOCK_STATUS, item.getLockStatus());
        return values;
    }

    private static MaterialItem toItem(Cursor cursor) {
        MaterialItem item = new MaterialItem();
        item.setValue(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_VALUE)));
        item.setContentId(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CONTENT_ID)));
        item.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TYPE)));
        item.setIconUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ICON_URL)));
        item.setPkgUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_PKG_URL)));
        item.setLocalPath(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_LOCAL_PATH)));
        item.setLocal(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_IS_LOCAL)) == 1);
        item.setDeletable(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_IS_DELETABLE)) == 1);
        item.setVectorExist(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_VECTOR_EXIST)) == 1);
        item.setMusic(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_HAS_MUSIC)) == 1);
        item.setLockStatus(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_LOCK_STATUS)));
        return item;
    }
}
