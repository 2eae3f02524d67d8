/*
 * Defines the SQLite schema that stores watermark data as JSON text in three tables: categories
 * keyed by categoryId, templates keyed by categoryId plus templateId, and per-element custom data
 * keyed by elementId. onCreate builds all three tables, while onUpgrade only ensures the custom
 * table exists and leaves the other two tables and their rows unchanged. The column constants are
 * what WatermarkDbManager uses to query and write these tables.
 */
package com.hihonor.camera.materialservice.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import androidx.annotation.Nullable;

public class WatermarkDbHelper extends SQLiteOpenHelper {
    private static final String TAG = "WatermarkDbHelper";

    /**
     * database name.
     */
    private static final String DATABASE_NAME = "watermark_template.db";

    /**
     * database version.
     */
    private static final int DATABASE_VERSION = 2;

    /**
     * Public so WatermarkDbManager can build queries; the CREATE statements below spell the same
     * names literally, so renaming a constant means editing the SQL too.
     */
    public static final String COLUMN_ID = "_id";

    public static final String COLUMN_CATEGORY_ID = "categoryId";

    public static final String COLUMN_TEMPLATE_ID = "templateId";

    public static final String COLUMN_ELEMENT_ID = "elementId";

    public static final String COLUMN_CUSTOM_INFO = "customInfo";

    public static final String COLUMN_CATEGORY_INFO = "categoryInfo";

    public static final String COLUMN_TEMPLATE_INFO = "templateInfo";

    /**
     * 下载的模板.
     */
    public static final String TEMPLATE_TABLE_NAME = "template_info";

    /**
     * 下载的分类.
     */
    public static final String CATEGORY_TABLE_NAME = "category_info";

    /**
     * 元素的个性化数据.
     */
    public static final String CUSTOM_TABLE_NAME = "custom_info";

    public WatermarkDbHelper(@Nullable Context context) {
        // No cursor factory is passed, so the default is used; the database file is only opened or
        // created when a readable or writable database is first requested.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    private void createDownloadTemplateTable(SQLiteDatabase db) {
        try {
            if (db.isOpen()) {
                String sql = "CREATE TABLE IF NOT EXISTS " + TEMPLATE_TABLE_NAME + "("
                        + "`_id`" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "`categoryId`" + " VARCHAR(64),"
                        + "`templateId`" + " VARCHAR(64),"
                        + "`templateInfo`" + " TEXT" + ")";
                // No UNIQUE constraint is declared on the id columns, so inserting the same key
                // twice stores two rows.
                db.execSQL(sql);
            }
        } catch (SQLException e) {
            Log.e(TAG, "create " + TEMPLATE_TABLE_NAME + " table failed");
        }
    }

    private void createDownloadCategoryTable(SQLiteDatabase db) {
        try {
            if (db.isOpen()) {
                String sql = "CREATE TABLE IF NOT EXISTS " + CATEGORY_TABLE_NAME + "("
                        + "`_id`" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "`categoryId`" + " VARCHAR(64),"
                        + "`categoryInfo`" + " TEXT" + ")";
                db.execSQL(sql);
            }
        } catch (SQLException e) {
            Log.e(TAG, "create " + CATEGORY_TABLE_NAME + " table failed");
        }
    }

    private void createCustomElementTable(SQLiteDatabase db) {
        try {
            if (db.isOpen()) {
                String sql = "CREATE TABLE IF NOT EXISTS " + CUSTOM_TABLE_NAME + "("
                        + "`_id`" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "`elementId`" + " VARCHAR(64),"
                        + "`customInfo`" + " TEXT" + ")";
                db.execSQL(sql);
            }
        } catch (SQLException e) {
            Log.e(TAG, "create " + CUSTOM_TABLE_NAME + " table failed");
        }
    }

    private void updateDatabase(SQLiteDatabase sqLiteDatabase) {
        // CREATE TABLE IF NOT EXISTS makes this a no-op when the custom table is already there.
        createCustomElementTable(sqLiteDatabase);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // All three tables are created on a fresh install; their order does not matter since no
        // table references another.
        createDownloadCategoryTable(db);
        createDownloadTemplateTable(db);
        createCustomElementTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        Log.i(TAG, "on upgrade oldVersion is " + oldVersion + ",newVersion is " + newVersion);
        // Runs for any version jump up to DATABASE_VERSION; no columns are changed and no existing
        // rows are migrated.
        updateDatabase(sqLiteDatabase);
    }
}
