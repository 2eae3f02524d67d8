/*
 * Runs each save on one worker thread, so pictures are written one at a time in the order save was
 * called. A save inserts a MediaStore image row under DCIM/Camera with the picture's title, time
 * and size, then writes the JPEG bytes into it, deleting the row when writing fails. After close,
 * further pictures are dropped.
 */
package storage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.hihonor.camera.utils.Logger;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Saves the kids camera's pictures into the gallery's camera album, one after another off the
 * main thread; closing lets the pictures already handed over finish saving.
 */
public class PictureSaver {
    private static final String TAG = "PictureSaver";

    private static final long CLOSE_WAIT_SECONDS = 5L;

    private final ContentResolver contentResolver;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public PictureSaver(ContentResolver contentResolver) {
        this.contentResolver = contentResolver;
    }

    public void save(PictureData pictureData) {
        // Pictures without data, and any handed over after close, are ignored without a log.
        if (pictureData == null || pictureData.getData() == null || executor.isShutdown()) {
            return;
        }
        executor.execute(() -> write(pictureData));
    }

    public void close() {
        executor.shutdown();
        try {
            // Waits at most five seconds; saves still running then carry on in the worker thread,
            // since shutdown does not stop them.
            if (!executor.awaitTermination(CLOSE_WAIT_SECONDS, TimeUnit.SECONDS)) {
                Logger.w(TAG, "pictures still saving at close");
            }
        } catch (InterruptedException e) {
            // Keeps the interrupt visible to the caller; queued saves are not cancelled.
            Thread.currentThread().interrupt();
        }
    }

    private void write(PictureData pictureData) {
        ContentValues values = new ContentValues();
        // A title of a gives the display name a.jpg.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, pictureData.getTitle() + ".jpg");
        values.put(MediaStore.Images.Media.TITLE, pictureData.getTitle());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_TAKEN, pictureData.getDateTaken());
        values.put(MediaStore.Images.Media.WIDTH, pictureData.getWidth());
        values.put(MediaStore.Images.Media.HEIGHT, pictureData.getHeight());
        values.put(MediaStore.Images.Media.ORIENTATION, pictureData.getOrientation());
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Camera");
        Uri uri;
        try {
            uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (IllegalArgumentException | SecurityException e) {
            Logger.e(TAG, "insert picture failed: " + e.getMessage());
            return;
        }
        // insert may return null without throwing; no row exists then, so nothing is deleted.
        if (uri == null) {
            Logger.e(TAG, "insert picture failed: no uri");
            return;
        }
        try (OutputStream out = contentResolver.openOutputStream(uri)) {
            if (out == null) {
                throw new IOException("no output stream");
            }
            out.write(pictureData.getData());
        } catch (IOException | SecurityException e) {
            Logger.e(TAG, "write picture failed: " + e.getMessage());
            // Removes the row inserted above so no image entry without its full data is left in
            // MediaStore.
            contentResolver.delete(uri, null, null);
        }
    }
}
