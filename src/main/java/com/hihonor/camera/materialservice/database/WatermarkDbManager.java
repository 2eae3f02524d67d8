/*
 * Process-wide singleton that reads and writes the watermark tables defined by WatermarkDbHelper,
 * storing category, template and per-element custom data as JSON strings keyed by their ids.
 * Callers must call open() before any other method; each query first checks that the shared
 * database handle is open and that the ids are non-empty, returning a sentinel instead (-1, "", an
 * empty list or map). Inserts never check for an existing row, so callers choose between insert
 * and update themselves, and where duplicate keys exist the single-value getters return the last
 * matching row read.
 */
package com.hihonor.camera.materialservice.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 水印数据库操作类.
 */
public class WatermarkDbManager {
    private static final String TAG = "WatermarkDbManager";

    /**
     * Created lazily under the class lock in getInstance and kept for the life of the process.
     */
    private static WatermarkDbManager instance;

    private final WatermarkDbHelper dbHelper;

    /**
     * Null until open() runs; every query method reads this handle.
     */
    private SQLiteDatabase database;

    private WatermarkDbManager(Context context) {
        dbHelper = new WatermarkDbHelper(context);
    }

    /**
     * 获取WatermarkDbManager实例.
     * @param context 应用上下文
     * @return WatermarkDbManager实例
     */
    public static synchronized WatermarkDbManager getInstance(Context context) {
        // A null context returns the existing instance, or null if none was made yet; the
        // application context is stored so the singleton does not hold the caller's context.
        if (instance == null && context != null) {
            instance = new WatermarkDbManager(context.getApplicationContext());
        }
        return instance;
    }

    private boolean isDatabaseOpened() {
        return database != null && database.isOpen();
    }

    /**
     * 打开数据库.
     */
    public void open() {
        if (!isDatabaseOpened()) {
            // getWritableDatabase creates or upgrades the file through the helper's onCreate or
            // onUpgrade when needed.
            database = dbHelper.getWritableDatabase();
        }
    }

    /**
     * 关闭数据库.
     */
    public void close() {
        // Closing through the helper closes the handle kept in database, so isDatabaseOpened turns
        // false and each query returns its sentinel until open() is called again.
        dbHelper.close();
    }

    /**
     * 删除指定分类信息.
     * @param categoryId 分类id
     * @return 删除的行数
     */
    public int deleteCategoryInfo(String categoryId) {
        if (!isDatabaseOpened() || TextUtils.isEmpty(categoryId)) {
            // -1 marks a rejected call, distinct from 0, which means the delete ran but matched no
            // row.
            return -1;
        }
        String whereClause = WatermarkDbHelper.COLUMN_CATEGORY_ID + " = ?";
        String[] whereArgs = {categoryId};
        // Removes every row with this categoryId; the template rows of the same category are kept.
        return database.delete(WatermarkDbHelper.CATEGORY_TABLE_NAME, whereClause, whereArgs);
    }

    /**
     * 删除分类下的指定模板.
     * @param categoryName 分类id
     * @param templateId 模板id
     * @return 删除的行数
     */
    public int deleteTemplateInfo(String categoryName, String templateId) {
        // categoryName is matched against the categoryId column.
        if (!isDatabaseOpened() || TextUtils.isEmpty(categoryName) || TextUtils.isEmpty(templateId)) {
            return -1;
        }
        String whereClause = WatermarkDbHelper.COLUMN_CATEGORY_ID + " = ? AND "
                + WatermarkDbHelper.COLUMN_TEMPLATE_ID + " = ?";
        String[] whereArgs = {categoryName, templateId};
        return database.delete(WatermarkDbHelper.TEMPLATE_TABLE_NAME,
                whereClause, whereArgs);
    }

    /**
     * 返回全部分类信息.
     * @return 全部分类信息
     */
    public List<String> getAllCategoryInfo() {
        List<String> infoList = new ArrayList<>();
        if (!isDatabaseOpened()) {
            return infoList;
        }
        String[] projection = {WatermarkDbHelper.COLUMN_CATEGORY_INFO};
        // No ORDER BY is given, so rows come back in whatever order SQLite returns them.
        Cursor cursor = database.query(WatermarkDbHelper.CATEGORY_TABLE_NAME, projection, null, null, null,
                null, null);
        while (cursor.moveToNext()) {
            String info = cursor.getString(cursor.getColumnIndexOrThrow(
                    WatermarkDbHelper.COLUMN_CATEGORY_INFO));
            infoList.add(info);
        }
        cursor.close();
        return infoList;
    }

    /**
     * 返回全部自定义水印个性化信息.
     * @return 全部自定义水印个性化信息
     */
    public Map<String, String> getAllCustomInfo() {
        if (!isDatabaseOpened()) {
            // The closed-database result is an immutable empty map, while the normal result is a
            // mutable HashMap.
            return Collections.emptyMap();
        }
        Log.i(TAG, "getAllCustomInfo:");
        Map<String, String> infoMap = new HashMap<>();
        String elementId = WatermarkDbHelper.COLUMN_ELEMENT_ID;
        String customInfo = WatermarkDbHelper.COLUMN_CUSTOM_INFO;
        String[] projection = {elementId, customInfo};
        Cursor cursor = database.query(WatermarkDbHelper.CUSTOM_TABLE_NAME, projection,
                null, null, null,
                null, null);
        while (cursor.moveToNext()) {
            String elementIdVal = cursor.getString(cursor.getColumnIndexOrThrow(elementId));
            String info = cursor.getString(cursor.getColumnIndexOrThrow(customInfo));
            // If several rows share an elementId, each later row overwrites the earlier one, so
            // the map keeps the last value read.
            infoMap.put(elementIdVal, info);
            // Logs every stored element id and its full custom data.
            Log.i(TAG, "getAllCustomInfo:elementId=" + elementIdVal + ","
                    + "info=" + info);
        }
        cursor.close();
        return infoMap;
    }

    /**
     * 返回当前下载的所有模板信息.
     * @return 当前下载的所有模板信息
     */
    public List<String> getAllTemplateInfo() {
        List<String> infoList = new ArrayList<>();
        if (!isDatabaseOpened()) {
            return infoList;
        }
        String[] projection = {WatermarkDbHelper.COLUMN_TEMPLATE_INFO};
        Cursor cursor = database.query(WatermarkDbHelper.TEMPLATE_TABLE_NAME, projection,
                null, null, null,
                null, null);
        while (cursor.moveToNext()) {
            String info = cursor.getString(cursor.getColumnIndexOrThrow(
                    WatermarkDbHelper.COLUMN_TEMPLATE_INFO));
            infoList.add(info);
        }
        cursor.close();
        return infoList;
    }

    /**
     * 获取对应分类的数据.
     * @param categoryName 分类id
     * @return 对应分类的数据
     */
    public String getCategoryInfo(String categoryName) {
        if (!isDatabaseOpened() || TextUtils.isEmpty(categoryName)) {
            return "";
        }
        // "" is returned both when no row matches and when the call is rejected, so callers cannot
        // tell the two apart.
        String info = "";
        String[] projection = {WatermarkDbHelper.COLUMN_CATEGORY_INFO};
        String whereClause = WatermarkDbHelper.COLUMN_CATEGORY_ID + " = ?";
        String[] whereArgs = {categoryName};
        try (Cursor cursor = database.query(WatermarkDbHelper.CATEGORY_TABLE_NAME, projection, whereClause, whereArgs,
                null, null, null)) {
            while (cursor.moveToNext()) {
                // Each matching row overwrites info, so with duplicate categoryId rows the last
                // one read wins.
                info = cursor.getString(cursor.getColumnIndexOrThrow(
                        WatermarkDbHelper.COLUMN_CATEGORY_INFO));
            }
        }
        return info;
    }

    /**
     * 获取对应元素的个性化数据.
     * @param elementId 元素id
     * @return 对应元素的个性化数据
     */
    public String getCustomInfoOfElement(String elementId) {
        if (!isDatabaseOpened() || TextUtils.isEmpty(elementId)) {
            return "";
        }
        String info = "";
        String[] projection = {WatermarkDbHelper.COLUMN_CUSTOM_INFO};
        String whereClause = WatermarkDbHelper.COLUMN_ELEMENT_ID + " = ?";
        String[] whereArgs = {elementId};
        try (Cursor cursor = database.query(WatermarkDbHelper.CUSTOM_TABLE_NAME, projection, whereClause,
                whereArgs,
                null, null, null)) {
            while (cursor.moveToNext()) {
                // Same rule as getCategoryInfo: the last matching row read for the elementId is
                // returned.
                info = cursor.getString(cursor.getColumnIndexOrThrow(WatermarkDbHelper.COLUMN_CUSTOM_INFO));
            }
        }
        return info;
    }

    /**
     * 获取对应模板的数据.
     * @param categoryName 分类id
     * @param templateId 模板id
     * @return 对应模板的数据
     */
    public String getTemplateInfo(String categoryName, String templateId) {
        if (!isDatabaseOpened() || TextUtils.isEmpty(categoryName) || TextUtils.isEmpty(templateId)) {
            return "";
        }
        String info = "";
        String[] projection = {WatermarkDbHelper.COLUMN_TEMPLATE_INFO};
        String whereClause = WatermarkDbHelper.COLUMN_CATEGORY_ID + " = ? AND "
                + WatermarkDbHelper.COLUMN_TEMPLATE_ID + " = ?";
        String[] whereArgs = {categoryName, templateId};
        try (Cursor cursor = database.query(WatermarkDbHelper.TEMPLATE_TABLE_NAME, projection,
                whereClause, whereArgs,
                null, null, null)) {
            // Both ids must match; with duplicate rows the last one read is returned.
            while (cursor.moveToNext()) {
                info = cursor.getString(cursor.getColumnIndexOrThrow(
                        WatermarkDbHelper.COLUMN_TEMPLATE_INFO));
            }
        }
        return info;
    }

    /**
     * 获取分类下模板信息.
     * @param categoryName 分类id
     * @return 分类下模板信息列表.
     */
    public List<String> getTemplateInfo(String categoryName) {
        // Returns the template JSON of every row in the category, or an empty list when the call
        // is rejected or nothing matches.
        List<String> infoList = new ArrayList<>();
        if (!isDatabaseOpened() || TextUtils.isEmpty(categoryName)) {
            return infoList;
        }
        String[] projection = {WatermarkDbHelper.COLUMN_TEMPLATE_INFO};
        String whereClause = WatermarkDbHelper.COLUMN_CATEGORY_ID + " = ?";
        String[] whereArgs = {categoryName};
        try (Cursor cursor = database.query(WatermarkDbHelper.TEMPLATE_TABLE_NAME, projection,
                whereClause, whereArgs,
                null, null, null)) {
            while (cursor.moveToNext()) {
                String info = cursor.getString(cursor.getColumnIndexOrThrow(
                        WatermarkDbHelper.COLUMN_TEMPLATE_INFO));
                infoList.add(info);
            }
        }
        return infoList;
    }

    /**
     * 插入分类数据.
     * @param categoryId 分类id
     * @param categoryInfo 分类json串
     * @return 插入行的id，失败返回-1
     */
    public long insertCategoryInfo(String categoryId, String categoryInfo) {
        if (!isDatabaseOpened() || TextUtils.isEmpty(categoryId)
                || TextUtils.isEmpty(categoryInfo)) {
            // -1 matches the value SQLiteDatabase.insert returns on failure, so callers can test
            // for one value in both cases.
            return -1L;
        }
        ContentValues values = new ContentValues();
        values.put(WatermarkDbHelper.COLUMN_CATEGORY_ID, categoryId);
        values.put(WatermarkDbHelper.COLUMN_CATEGORY_INFO, categoryInfo);
        // Calling this twice for the same categoryId stores two rows; use updateCategoryInfo to
        // change an existing entry.
        return database.insert(WatermarkDbHelper.CATEGORY_TABLE_NAME, null, values);
    }

    /**
     * 插入对应元素的个性化数据.
     * @param elementId 元素id
     * @param customInfo 自定义水印个性化数据
     * @return 插入行的id，失败返回-1
     */
    public long insertCustomInfo(String elementId, String customInfo) {
        if (!isDatabaseOpened() || TextUtils.isEmpty(elementId) || TextUtils.isEmpty(customInfo)) {
            return -1L;
        }
        ContentValues values = new ContentValues();
        values.put(WatermarkDbHelper.COLUMN_ELEMENT_ID, elementId);
        values.put(WatermarkDbHelper.COLUMN_CUSTOM_INFO, customInfo);
        // Does not replace an existing row for the element; after a second insert
        // getCustomInfoOfElement returns whichever row the cursor reads last.
        return database.insert(WatermarkDbHelper.CUSTOM_TABLE_NAME, null, values);
    }

    /**
     * 插入模板数据.
     * @param categoryId 分类id
     * @param templateId 模板id
     * @param templateInfo 模板json串
     * @return 插入行的id，失败返回-1
     */
    public long insertTemplateInfo(String categoryId, String templateId, String templateInfo) {
        if (!isDatabaseOpened() || TextUtils.isEmpty(categoryId) || TextUtils.isEmpty(templateId)
                || TextUtils.isEmpty(templateInfo)) {
            return -1L;
        }
        ContentValues values = new ContentValues();
        values.put(WatermarkDbHelper.COLUMN_CATEGORY_ID, categoryId);
        values.put(WatermarkDbHelper.COLUMN_TEMPLATE_ID, templateId);
        values.put(WatermarkDbHelper.COLUMN_TEMPLATE_INFO, templateInfo);
        // No uniqueness check on categoryId plus templateId, so repeated inserts add duplicate
        // rows.
        return database.insert(WatermarkDbHelper.TEMPLATE_TABLE_NAME, null, values);
    }

    /**
     * 更新分类数据.
     * @param categoryName 分类id
     * @param categoryInfo 分类json字符串
     * @return 更新的行数
     */
    public int updateCategoryInfo(String categoryName, String categoryInfo) {
        if (!isDatabaseOpened() || TextUtils.isEmpty(categoryName) || TextUtils.isEmpty(categoryInfo)) {
            // -1 means rejected input; 0 means no row matched, in which case nothing is written
            // and the caller must insert instead.
            return -1;
        }
        ContentValues values = new ContentValues();
        values.put(WatermarkDbHelper.COLUMN_CATEGORY_INFO, categoryInfo);
        String whereClause = WatermarkDbHelper.COLUMN_CATEGORY_ID + " = ?";
        String[] whereArgs = {categoryName};
        // Every row with this categoryId gets the new JSON, including duplicates.
        return database.update(WatermarkDbHelper.CATEGORY_TABLE_NAME, values, whereClause, whereArgs);
    }

    /**
     * 更新元素的个性化数据.
     * @param elementId 元素id
     * @param customInfo 自定义水印个性化数据
     * @return 更新的行数
     */
    public int updateCustomInfo(String elementId, String customInfo) {
        if (!isDatabaseOpened() || TextUtils.isEmpty(elementId) || TextUtils.isEmpty(customInfo)) {
            return -1;
        }
        ContentValues values = new ContentValues();
        values.put(WatermarkDbHelper.COLUMN_CUSTOM_INFO, customInfo);
        String whereClause = WatermarkDbHelper.COLUMN_ELEMENT_ID + " = ?";
        String[] whereArgs = {elementId};
        // Updates all rows for the element, so duplicate rows end up holding the same value.
        return database.update(WatermarkDbHelper.CUSTOM_TABLE_NAME, values, whereClause, whereArgs);
    }

    /**
     * 更新模板数据.
     * @param categoryId 分类id
     * @param templateId 模板id
     * @param templateInfo 模板json串
     * @return 更新的行数
     */
    public int updateTemplateInfo(String categoryId, String templateId, String templateInfo) {
        if (!isDatabaseOpened() || TextUtils.isEmpty(categoryId)
                || TextUtils.isEmpty(templateId) || TextUtils.isEmpty(templateInfo)) {
            return -1;
        }
        ContentValues values = new ContentValues();
        values.put(WatermarkDbHelper.COLUMN_TEMPLATE_INFO, templateInfo);
        String whereClause = WatermarkDbHelper.COLUMN_CATEGORY_ID + " = ? AND "
                + WatermarkDbHelper.COLUMN_TEMPLATE_ID + " = ?";
        String[] whereArgs = {categoryId, templateId};
        // Only rows matching both categoryId and templateId change; the returned count is how many
        // did.
        return database.update(WatermarkDbHelper.TEMPLATE_TABLE_NAME, values,
                whereClause, whereArgs);
    }
}
