package com.hihonor.camera2.ui.gallery.repository;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LiteGalleryRepositoryImplTest {
    /** The media provider: one camera file, id 7, in the video table only. */
    public static class MediaProvider extends ContentProvider {
        static final List<String> QUERIES = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            QUERIES.add(uri.getPath() + " " + Arrays.toString(args));
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getPath().contains("video") && "7".equals(args[0]) && "DCIM/Camera/".equals(args[1])) {
                cursor.addRow(new Object[] {"VID_20261214_203000.mp4"});
            }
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

    /** The camera folder as the media provider sees it: files 7 and 8, no burst covers. */
    public static class CameraFolderProvider extends MediaProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (args != null && "DCIM/Camera/".equals(args[0])) {
                cursor.addRow(new Object[] {"7"});
                cursor.addRow(new Object[] {"8"});
            }
            return cursor;
        }
    }

    /** The gallery's own tables: the camera album, and its rows for the media ids asked for. */
    public static class GalleryProvider extends MediaProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getPath().endsWith("gallery_album")) {
                cursor.addRow(new Object[] {"b1", "/DCIM/Camera"});
            } else if (selection.contains("'7'") && selection.contains("'8'")) {
                QUERIES.add(order);
                cursor.addRow(new Object[] {1, "image/jpeg", "/DCIM/Camera/IMG_2.jpg", 90, 4000, 3000, 2000L,
                    "IMG_2.jpg", 8});
                cursor.addRow(new Object[] {2, "image/jpeg", "/DCIM/Camera/IMG_1.jpg", 0, 4000, 3000, 1000L,
                    "IMG_1.jpg", 7});
            }
            return cursor;
        }
    }

    private static void awaitCallback(List<String> results) throws InterruptedException {
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aChangedCameraFileIsLookedUpInItsOwnTableAndReportedByNameOnTheMainThread()
            throws InterruptedException {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        MediaProvider.QUERIES.clear();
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

        repository.queryLiteItem(RuntimeEnvironment.getApplication(), "7",
                "content://media/external/video/media/7", 0L, callback);
        awaitCallback(results);
        assertEquals(Arrays.asList("main VID_20261214_203000.mp4"), results);
        assertEquals("/external/video/media [7, DCIM/Camera/]", MediaProvider.QUERIES.get(0));

        // an image uri is looked up in the image table, where the file is not
        results.clear();
        repository.queryLiteItem(RuntimeEnvironment.getApplication(), "7",
                "content://media/external/images/media/7", 0L, callback);
        awaitCallback(results);
        assertEquals(Arrays.asList("notFind 7"), results);
        assertEquals("/external/images/media [7, DCIM/Camera/]", MediaProvider.QUERIES.get(1));
    }

    @Test
    public void theLiteGalleryListsTheCameraFolderNewestFirstWithEachShotsShape() throws InterruptedException {
        Robolectric.setupContentProvider(CameraFolderProvider.class, MediaStore.AUTHORITY);
        Robolectric.setupContentProvider(GalleryProvider.class, "com.hihonor.gallery.provider");
        MediaProvider.QUERIES.clear();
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
        assertEquals(Arrays.asList("8 IMG_2.jpg 0.75", "7 IMG_1.jpg 1.3333334"), results);
        assertEquals("showDateToken DESC LIMIT 200", MediaProvider.QUERIES.get(0));
    }
}
