package com.hihonor.camera2.function.thumbnail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.BusController;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UpdateLastThumbnailTaskTest {
    /** The camera screen: a bus controller whose environment holds the extra info bundle. */
    public static class Host extends Activity implements BusController {
        @Override public Bus getBus() { return null; }
        @Override public CameraEnvironment getCameraEnvironment() {
            return new CameraEnvironment() {
                @Override public <T> T get(Class<T> cls) { return cls == Bundle.class ? cls.cast(new Bundle()) : null; }
            };
        }
        @Override public FunctionEnvironmentInterface getFunctionEnvironment() { return null; }
    }

    /** The media store, holding one photo: the file the test wrote. */
    public static class MediaProvider extends ContentProvider {
        static final AtomicInteger QUERIES = new AtomicInteger();
        static String photo;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            QUERIES.incrementAndGet();
            MatrixCursor cursor = new MatrixCursor(new String[] {"_data", "mime_type"});
            cursor.addRow(new Object[] {photo, "image/jpeg"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void theNewestPhotoReachesTheCallbackAndAnUnclaimedOneIsKeptForTheNextRequest() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).create().get();
        File file = new File(host.getCacheDir(), "IMG_1.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        MediaProvider.photo = file.getAbsolutePath();
        MediaProvider.QUERIES.set(0);
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        BlockingQueue<Bitmap> delivered = new ArrayBlockingQueue<>(2);
        UpdateLastThumbnailTask task = new UpdateLastThumbnailTask();

        task.requireThumbnail(host, delivered::add);
        assertNotNull(delivered.poll(5, TimeUnit.SECONDS));
        assertEquals(1, MediaProvider.QUERIES.get());

        task.requireThumbnail(host, null);
        task.requireThumbnail(host, delivered::add);
        assertNotNull(delivered.poll(5, TimeUnit.SECONDS));
        assertEquals(2, MediaProvider.QUERIES.get());
        assertTrue(delivered.isEmpty());
    }
}
