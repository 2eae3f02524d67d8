/*
 * Checks that a thumbnail request hands the newest photo in the device's camera folder to its
 * callback as a bitmap. Host is the bus controller; its bus and function environment are null, and
 * its camera environment answers only for Bundle. savePhoto writes a JPEG whose width marks it and
 * inserts its media row with a date taken, so the width of a delivered bitmap names its photo. A
 * request with a null callback is followed by one that still gets that photo, and a newer photo
 * then changes the answer.
 */
package com.hihonor.camera2.function.thumbnail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.BusController;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;

import devicehost.DeviceHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UpdateLastThumbnailTaskTest {
    /** The camera screen: a bus controller whose environment holds the extra info bundle. */
    public static class Host extends Activity implements BusController {
        @Override public Bus getBus() { return null; }
        @Override public CameraEnvironment getCameraEnvironment() {
            return new CameraEnvironment() {
                // Each call builds a new empty Bundle for Bundle.class, so nothing put into one is
                // seen by the next call; any other class gets null.
                @Override public <T> T get(Class<T> cls) { return cls == Bundle.class ? cls.cast(new Bundle()) : null; }
            };
        }
        @Override public FunctionEnvironmentInterface getFunctionEnvironment() { return null; }
    }

    /** Saves a photo of the given width in the camera folder of the device's storage, with its media row. */
    static void savePhoto(Context context, String name, int width, long taken) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name);
        // The camera folder may not exist yet, and without it FileOutputStream would throw
        // FileNotFoundException.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Height stays at 48 and only the width varies, so the width alone tells which photo
            // was delivered; the stream is closed before the row is inserted.
            Bitmap.createBitmap(width, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getPath());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.DATE_TAKEN, taken);
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Test
    public void theNewestPhotoReachesTheCallbackAndAnUnclaimedOneIsKeptForTheNextRequest() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).create().get();
        DeviceHost.install(host);
        // IMG_2 is saved first but has the later date taken (2000 against 1000), so the expected
        // width 64 shows that the later date taken wins over the later insert.
        savePhoto(host, "IMG_2.jpg", 64, 2000L);
        savePhoto(host, "IMG_1.jpg", 16, 1000L);
        // With capacity 2, add throws IllegalStateException on a third bitmap left undrained; poll
        // returns null on timeout, so getWidth throws and fails the test.
        BlockingQueue<Bitmap> delivered = new ArrayBlockingQueue<>(2);
        UpdateLastThumbnailTask task = new UpdateLastThumbnailTask();

        task.requireThumbnail(host, delivered::add);
        assertEquals(64, delivered.poll(5, TimeUnit.SECONDS).getWidth());

        // A request with no callback; the next request still receives width 64, and after that one
        // bitmap the queue holds nothing more.
        task.requireThumbnail(host, null);
        task.requireThumbnail(host, delivered::add);
        assertEquals(64, delivered.poll(5, TimeUnit.SECONDS).getWidth());
        assertTrue(delivered.isEmpty());

        // once delivered, the next request looks again
        savePhoto(host, "IMG_3.jpg", 32, 3000L);
        // IMG_3 has the latest date taken, 3000, so this request gets width 32 instead of the 64
        // delivered before.
        task.requireThumbnail(host, delivered::add);
        assertEquals(32, delivered.poll(5, TimeUnit.SECONDS).getWidth());
    }
}
