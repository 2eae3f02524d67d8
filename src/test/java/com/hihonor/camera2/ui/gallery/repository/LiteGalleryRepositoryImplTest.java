/*
 * Tests LiteGalleryRepositoryImpl under Robolectric by looking up one changed file by uri, listing
 * the camera folder, and deleting a burst. Media rows come from addCameraFile in the emulated
 * media store, and the gallery's own tables come from GalleryProvider or its SQLite-backed
 * subclass, registered under the gallery authority. Each callback writes one string per event into
 * a list. awaitCallback polls that list while draining the main looper, so results posted to the
 * main thread arrive before the assertions. Each test installs DeviceHost with the application
 * before it builds a repository.
 */
package com.hihonor.camera2.ui.gallery.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import devicehost.DeviceHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LiteGalleryRepositoryImplTest {
    /** Puts a camera file in the device's media store and answers its id. */
    private static String addCameraFile(Uri table, String name, String mimeType, long taken) {
        ContentValues values = new ContentValues();
        // The stored path sits under external storage in DCIM/Camera, so the row carries a
        // camera-folder path like those the gallery rows use.
        values.put(MediaStore.MediaColumns.DATA,
                new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name).getPath());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.MediaColumns.DATE_TAKEN, taken);
        // Insert answers the new row's uri in the given table; only that table holds the row,
        // which the first test relies on when it asks the image table.
        Uri row = RuntimeEnvironment.getApplication().getContentResolver().insert(table, values);
        // parseId takes the trailing number of the row uri, and the tests append it to a content
        // uri or match it against the gallery selection.
        return String.valueOf(ContentUris.parseId(row));
    }

    /** The gallery's own tables: the camera album, and its rows for the media ids asked for. */
    public static class GalleryProvider extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself; it holds the sort
         * clause of each item query, so a test must clear it before use.
         */
        static final List<String> QUERIES = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // An album query always gets one row, the bucket "b1" at /DCIM/Camera, whatever
            // projection or selection it carries.
            if (uri.getPath().endsWith("gallery_album")) {
                cursor.addRow(new Object[] {"b1", "/DCIM/Camera"});
            } else if (selection.contains("'1'") && selection.contains("'2'")) {
                QUERIES.add(order);
                // Values are positional, so they must match the count and order of the
                // repository's projection or MatrixCursor rejects the row; the row with 90 in
                // fourth place is the turned shot whose ratio comes out 3000 / 4000 = 0.75,
                // against 4000 / 3000 ≈ 1.3333334 for the other.
                cursor.addRow(new Object[] {1, "image/jpeg", "/DCIM/Camera/IMG_2.jpg", 90, 4000, 3000, 2000L,
                    "IMG_2.jpg", 2});
                cursor.addRow(new Object[] {2, "image/jpeg", "/DCIM/Camera/IMG_1.jpg", 0, 4000, 3000, 1000L,
                    "IMG_1.jpg", 1});
            }
            // Unmatched queries still return a cursor with the asked columns, just empty.
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes are not served here: insert gives null and delete and update report zero rows;
         * the SQLite subclass overrides those it needs.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Polls up to 200 times at 10 ms, about two seconds, stopping at the first result; each round
     * idles the main looper so runnables the repository posted there run. On timeout it returns
     * quietly and the following assertion fails instead.
     */
    private static void awaitCallback(List<String> results) throws InterruptedException {
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aChangedCameraFileIsLookedUpInItsOwnTableAndReportedByNameOnTheMainThread()
            throws InterruptedException {
        DeviceHost.install(RuntimeEnvironment.getApplication());
        String id = addCameraFile(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "VID_20261214_203000.mp4", "video/mp4",
                1000L);
        LiteGalleryRepositoryImpl repository = new LiteGalleryRepositoryImpl();
        List<String> results = new ArrayList<>();
        LiteGalleryRepository.LiteGalleryOperationCallback<String> callback =
                new LiteGalleryRepository.LiteGalleryOperationCallback<String>() {
                    @Override
                    public void onProgress(String data) {
                        results.add("progress " + data);
                    }

                    @Override
                    public void onComplete(String data) {
                        // Records which thread delivered the result, so the test can demand
                        // delivery on the main looper.
                        results.add((Looper.myLooper() == Looper.getMainLooper() ? "main " : "worker ") + data);
                    }

                    @Override
                    public void onError(String msg) {
                        results.add("error " + msg);
                    }

                    @Override
                    public void onNotFind(String msg) {
                        results.add("notFind " + msg);
                    }
                };

        // The uri names the video table and the id of the file just added there.
        repository.queryLiteItem(RuntimeEnvironment.getApplication(), id,
                "content://media/external/video/media/" + id, 0L, callback);
        awaitCallback(results);
        // Exactly one event is expected: completion on the main thread, carrying the file's
        // display name from its stored path.
        assertEquals(Arrays.asList("main VID_20261214_203000.mp4"), results);

        // an image uri is looked up in the image table, where the file is not
        results.clear();
        // Same id, but the image table has no such row, so the lookup must end in onNotFind with
        // the id.
        repository.queryLiteItem(RuntimeEnvironment.getApplication(), id,
                "content://media/external/images/media/" + id, 0L, callback);
        awaitCallback(results);
        assertEquals(Arrays.asList("notFind " + id), results);
    }

    @Test
    public void theLiteGalleryListsTheCameraFolderNewestFirstWithEachShotsShape() throws InterruptedException {
        DeviceHost.install(RuntimeEnvironment.getApplication());
        // Two images taken at 1000 and 2000, so IMG_2 is the newer one.
        addCameraFile(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "IMG_1.jpg", "image/jpeg", 1000L);
        addCameraFile(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "IMG_2.jpg", "image/jpeg", 2000L);
        Robolectric.setupContentProvider(GalleryProvider.class, "com.hihonor.gallery.provider");
        // The static list may hold queries from earlier runs in the same class loader.
        GalleryProvider.QUERIES.clear();
        List<String> results = new ArrayList<>();
        new LiteGalleryRepositoryImpl().queryLiteBatchAsync(RuntimeEnvironment.getApplication(),
                new LiteGalleryRepository.LiteGalleryOperationCallback<List<LiteItemDataDB>>() {
                    @Override
                    public void onProgress(List<LiteItemDataDB> data) {
                    }

                    @Override
                    public void onComplete(List<LiteItemDataDB> data) {
                        for (LiteItemDataDB item : data) {
                            results.add(item.getUniqueId() + " " + item.getTitle() + " " + item.getRatio());
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        results.add("error " + msg);
                    }

                    @Override
                    public void onNotFind(String msg) {
                        results.add("notFind " + msg);
                    }
                });
        awaitCallback(results);

        // the gallery is asked for the camera files newest first, and a turned shot is tall
        assertEquals(Arrays.asList("2 IMG_2.jpg 0.75", "1 IMG_1.jpg 1.3333334"), results);
        // Only the first item query is checked: its sort clause orders by showDateToken descending
        // and carries a limit of 200 inside the order string.
        assertEquals("showDateToken DESC LIMIT 200", GalleryProvider.QUERIES.get(0));
    }

    /** The gallery's media table, kept in SQLite so that selections apply as they do on a device. */
    public static class GalleryMediaProvider extends GalleryProvider {
        /**
         * An in-memory database made once per provider instance, so each registered provider
         * starts empty.
         */
        final SQLiteDatabase db = SQLiteDatabase.create(null);

        @Override
        public boolean onCreate() {
            // Only display name and path columns exist, which is all the deletion path queries and
            // matches here.
            db.execSQL("CREATE TABLE gallery_media (_display_name TEXT, _data TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Uri and order are ignored, while selection and arguments go to SQLite, so the
            // repository's where clause is applied for real; that is why the test may query with a
            // null uri.
            return db.query("gallery_media", projection, selection, args, null, null, null);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            db.insert("gallery_media", null, values);
            // Answers the given uri rather than a row uri, which is enough for the direct inserts
            // below.
            return uri;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Returns the real count of matched rows, so a selection that misses shows as zero.
            return db.delete("gallery_media", selection, args);
        }
    }

    @Test
    public void deletingABurstCoverRemovesEveryFrameOnDiskAndNoOtherShot() throws Exception {
        DeviceHost.install(RuntimeEnvironment.getApplication());
        // setupContentProvider hands back the instance, letting the test fill and inspect its
        // table directly.
        GalleryMediaProvider provider =
                Robolectric.setupContentProvider(GalleryMediaProvider.class, "com.hihonor.gallery.provider");
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // mkdirs is false when the folder already exists, so either outcome counts as ready.
        assertTrue(dir.mkdirs() || dir.isDirectory());
        String shot = "IMG_20261214_203000";
        // frame 2 is listed but already gone from storage; the "_1" photo was taken in the same second
        List<File> files = new ArrayList<>();
        // Cover, two frames and an "_1" photo all share the same time prefix, so only the burst
        // markers set the frames apart from the other shot.
        for (String name : Arrays.asList(shot + "_BURST001_COVER.jpg", shot + "_BURST002.jpg",
                shot + "_BURST003.jpg", shot + "_1.jpg")) {
            File file = new File(dir, name);
            files.add(file);
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
            values.put(MediaStore.MediaColumns.DATA, file.getPath());
            provider.insert(Uri.parse("content://com.hihonor.gallery.provider/gallery_media"), values);
            // Frame 2 gets a row but no file, so the delete must cope with a listed frame that is
            // missing on disk.
            if (!name.contains("BURST002")) {
                assertTrue(file.createNewFile());
            }
        }
        List<String> results = new ArrayList<>();
        // Only the cover's path is passed; the other frames must be found from it.
        new LiteGalleryRepositoryImpl().deleteLiteItem(RuntimeEnvironment.getApplication(),
                files.get(0).getPath(), new LiteGalleryRepository.LiteGalleryOperationCallback<LiteItemDataDB>() {
                    @Override
                    public void onProgress(LiteItemDataDB data) {
                    }

                    @Override
                    public void onComplete(LiteItemDataDB data) {
                        results.add("complete");
                    }

                    @Override
                    public void onError(String msg) {
                        results.add("error " + msg);
                    }

                    @Override
                    public void onNotFind(String msg) {
                        results.add("notFind " + msg);
                    }
                });
        awaitCallback(results);

        assertEquals(Arrays.asList("complete"), results);
        // Cover and frame 3 are gone from disk while the "_1" photo remains; frame 2 never
        // existed.
        assertFalse(files.get(0).exists());
        assertFalse(files.get(2).exists());
        assertTrue(files.get(3).exists());
        // The only row left is the "_1" photo, so every frame's row, frame 2's included, was
        // removed.
        Cursor left = provider.query(null, new String[] {MediaStore.MediaColumns.DISPLAY_NAME}, null, null, null);
        assertEquals(1, left.getCount());
        left.moveToFirst();
        assertEquals(shot + "_1.jpg", left.getString(0));
        left.close();
    }
}
