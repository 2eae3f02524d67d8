/*
 * Stand-in for the device's media store (the provider behind the `media` authority), for runs on
 * Robolectric: one plain SQLite table of files; the images, video and audio tables of a volume are its
 * rows of that media type. Rows are inserted, updated, queried and deleted as MediaStore URIs name them
 * (content://media/<volume>/<images|video|audio>/media[/<id>], content://media/<volume>/file[/<id>]);
 * a row's folder, name and bucket come from its _data, or its _data from its relative path and name
 * under the primary storage volume (a name taken in its folder made unique); openFile opens (and for
 * writing creates) the file behind a row, and
 * a deleted row's file is deleted with it, as the device's media store does; a row inserted without a
 * MIME type gets the one its name's extension gives, as the device's store does. A video's width and height,
 * which the device's store reads from the file, come from the resolution ("WxH") that its row gives.
 */
package devicehost;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class MediaStoreProvider extends ContentProvider {
    private static final String TABLE = "files";

    private static final String[] COLUMNS = {
        "_data TEXT", "_display_name TEXT", "title TEXT", "mime_type TEXT", "media_type INTEGER",
        "relative_path TEXT", "bucket_id INTEGER", "bucket_display_name TEXT", "volume_name TEXT",
        "datetaken INTEGER", "date_added INTEGER", "date_modified INTEGER", "_size INTEGER", "width INTEGER",
        "height INTEGER", "orientation INTEGER", "duration INTEGER", "resolution TEXT", "latitude REAL",
        "longitude REAL", "description TEXT", "is_pending INTEGER DEFAULT 0"
    };

    private SQLiteDatabase db;

    private final Set<String> columns = new HashSet<>();

    /** Registers a fresh media store for the `media` authority with the host. */
    static void install() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + TextUtils.join(", ", COLUMNS) + ")");
        columns.add("_id");
        for (String column : COLUMNS) {
            columns.add(column.split(" ")[0]);
        }
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        String volume = volume(uri);
        row.put("volume_name", volume);
        int mediaType = mediaType(uri);
        if (mediaType >= 0) {
            row.put("media_type", mediaType);
        } else if (!row.containsKey("media_type")) {
            String mime = row.getAsString("mime_type");
            row.put("media_type", mime == null ? 0 : mime.startsWith("image/") ? 1 : mime.startsWith("video/") ? 3
                : mime.startsWith("audio/") ? 2 : 0);
        }
        fillPath(row);
        if (row.getAsString("mime_type") == null) {
            row.put("mime_type", URLConnection.guessContentTypeFromName(row.getAsString("_display_name")));
        }
        fillSize(row);
        if (!row.containsKey("date_added")) {
            row.put("date_added", System.currentTimeMillis() / 1000);
        }
        addColumns(row);
        long id = db.insertOrThrow(TABLE, null, row);
        Uri table = id(uri) == null ? uri : tableOf(uri);
        Uri inserted = ContentUris.withAppendedId(table, id);
        getContext().getContentResolver().notifyChange(inserted, null);
        return inserted;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        return db.query(TABLE, projection, where(uri, selection), whereArgs(uri, args), null, null, order);
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] args) {
        ContentValues row = new ContentValues(values);
        if (row.containsKey("_data")) {
            fillPath(row);
        }
        fillSize(row);
        addColumns(row);
        int count = db.update(TABLE, row, where(uri, selection), whereArgs(uri, args));
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] args) {
        String where = where(uri, selection);
        String[] whereArgs = whereArgs(uri, args);
        try (Cursor cursor = db.query(TABLE, new String[] {"_data"}, where, whereArgs, null, null, null)) {
            while (cursor.moveToNext()) {
                if (cursor.getString(0) != null) {
                    new File(cursor.getString(0)).delete();
                }
            }
        }
        int count = db.delete(TABLE, where, whereArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        if (id(uri) == null) {
            return null;
        }
        try (Cursor cursor = query(uri, new String[] {"mime_type"}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (id(uri) == null) {
            throw new FileNotFoundException("no row in " + uri);
        }
        String path;
        try (Cursor cursor = query(uri, new String[] {"_data"}, null, null, null)) {
            if (!cursor.moveToFirst() || cursor.getString(0) == null) {
                throw new FileNotFoundException("no file for " + uri);
            }
            path = cursor.getString(0);
        }
        File file = new File(path);
        if (mode.contains("w")) {
            file.getParentFile().mkdirs();
            try {
                file.createNewFile();
            } catch (IOException e) {
                throw new FileNotFoundException(e.getMessage());
            }
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    /** The volume the uri names; "external" is the primary one. */
    private static String volume(Uri uri) {
        String volume = uri.getPathSegments().get(0);
        return MediaStore.VOLUME_EXTERNAL.equals(volume) ? MediaStore.VOLUME_EXTERNAL_PRIMARY : volume;
    }

    /** The media type of the uri's table (images 1, audio 2, video 3), -1 for the files table. */
    private static int mediaType(Uri uri) {
        List<String> segments = uri.getPathSegments();
        switch (segments.size() > 1 ? segments.get(1) : "") {
            case "images":
                return 1;
            case "audio":
                return 2;
            case "video":
                return 3;
            default:
                return -1;
        }
    }

    /** The row id the uri names, or null for a whole table. */
    private static String id(Uri uri) {
        String last = uri.getLastPathSegment();
        return last != null && last.matches("\\d+") ? last : null;
    }

    private static Uri tableOf(Uri uri) {
        String path = uri.getPath();
        return uri.buildUpon().path(path.substring(0, path.lastIndexOf('/'))).build();
    }

    /** The caller's selection within the uri's volume, table and row. */
    private static String where(Uri uri, String selection) {
        StringBuilder where = new StringBuilder(TextUtils.isEmpty(selection) ? "1" : "(" + selection + ")");
        if (!MediaStore.VOLUME_EXTERNAL.equals(uri.getPathSegments().get(0))) {
            where.append(" AND volume_name = ?");
        }
        if (mediaType(uri) >= 0) {
            where.append(" AND media_type = ?");
        }
        if (id(uri) != null) {
            where.append(" AND _id = ?");
        }
        return where.toString();
    }

    private static String[] whereArgs(Uri uri, String[] args) {
        List<String> all = new ArrayList<>(args == null ? Collections.emptyList() : Arrays.asList(args));
        if (!MediaStore.VOLUME_EXTERNAL.equals(uri.getPathSegments().get(0))) {
            all.add(volume(uri));
        }
        if (mediaType(uri) >= 0) {
            all.add(String.valueOf(mediaType(uri)));
        }
        if (id(uri) != null) {
            all.add(id(uri));
        }
        return all.toArray(new String[0]);
    }

    /**
     * Fills a row's _data from its relative path and name under the primary volume, or its relative
     * path, name, title and bucket from its _data. A name that a file or a row holds in its folder
     * already is made unique ("IMG (1).jpg"), as the device's store does.
     */
    private void fillPath(ContentValues row) {
        File root = Environment.getExternalStorageDirectory();
        String data = row.getAsString("_data");
        if (data == null) {
            String relative = row.containsKey("relative_path") ? row.getAsString("relative_path")
                : Environment.DIRECTORY_PICTURES;
            String given = row.getAsString("_display_name");
            String name = given;
            for (int n = 1; taken(new File(new File(root, relative), name)); n++) {
                int dot = given.lastIndexOf('.');
                name = dot < 0 ? given + " (" + n + ")"
                    : given.substring(0, dot) + " (" + n + ")" + given.substring(dot);
            }
            row.put("_display_name", name);
            data = new File(new File(root, relative), name).getPath();
            row.put("_data", data);
        }
        File file = new File(data);
        File folder = file.getParentFile();
        String rootPath = root.getPath() + "/";
        if (folder.getPath().startsWith(rootPath)) {
            row.put("relative_path", folder.getPath().substring(rootPath.length()) + "/");
        }
        if (!row.containsKey("_display_name")) {
            row.put("_display_name", file.getName());
        }
        if (!row.containsKey("title")) {
            String name = file.getName();
            row.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        }
        row.put("bucket_id", folder.getPath().toLowerCase(Locale.ROOT).hashCode());
        row.put("bucket_display_name", folder.getName());
    }

    /** Whether a file or a row holds the path already. */
    private boolean taken(File file) {
        try (Cursor cursor = db.query(TABLE, new String[] {"_id"}, "_data = ?", new String[] {file.getPath()}, null,
                null, null)) {
            return file.exists() || cursor.getCount() > 0;
        }
    }

    /** A row's width and height from its resolution, where it gives one and not them. */
    private static void fillSize(ContentValues row) {
        String resolution = row.getAsString("resolution");
        if (resolution != null && resolution.matches("\\d+x\\d+") && !row.containsKey("width")) {
            String[] size = resolution.split("x");
            row.put("width", Integer.parseInt(size[0]));
            row.put("height", Integer.parseInt(size[1]));
        }
    }

    /** Adds the columns that a row names and the table lacks (the device's store has vendor columns). */
    private void addColumns(ContentValues row) {
        for (String column : row.keySet()) {
            if (columns.add(column)) {
                db.execSQL("ALTER TABLE " + TABLE + " ADD COLUMN \"" + column.replace("\"", "") + "\"");
            }
        }
    }
}
