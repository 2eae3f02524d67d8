/*
 * Checks that StorageCleaner.clear deletes from the media store only rows that are still pending
 * and whose path lies under the internal directory or one of the given external ones. The fixture
 * and reader below are package-visible so DaemonServiceTest can reuse them.
 */
package com.hihonor.camera2.function.storage.postprocess;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.MediaStore;

import devicehost.DeviceHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StorageCleanerTest {
    /** The device's media store with four files: pending but the second, the last in no stored directory. */
    static ContentResolver mediaStore() {
        DeviceHost.install(RuntimeEnvironment.getApplication());
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        String[] files = {"/data/camera/IMG_1.jpg", "/data/camera/IMG_2.jpg", "/storage/sd/DCIM/IMG_3.jpg",
            "/data/other/IMG_4.jpg"};
        for (String file : files) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, file);
            // Only IMG_2 is inserted as not pending (0); the other three are pending (1).
            values.put(MediaStore.MediaColumns.IS_PENDING, file.endsWith("2.jpg") ? 0 : 1);
            resolver.insert(MediaStore.Files.getContentUri("external"), values);
        }
        return resolver;
    }

    /** The files that the media store still holds. */
    static List<String> media(ContentResolver resolver) {
        List<String> files = new ArrayList<>();
        // Sorted by _ID, so files come back in insertion order and the list comparisons are
        // stable.
        try (Cursor cursor = resolver.query(MediaStore.Files.getContentUri("external"),
                new String[] {MediaStore.MediaColumns.DATA}, null, null, MediaStore.MediaColumns._ID)) {
            while (cursor.moveToNext()) {
                files.add(cursor.getString(0));
            }
        }
        return files;
    }

    @Test
    public void deletesOnlyPendingMediaBelowEachStoredDirectory() {
        ContentResolver resolver = mediaStore();

        // The empty string among the external directories must not match every path: IMG_4
        // survives although it is pending.
        StorageCleaner.clear(resolver, "/data/camera", new LinkedHashSet<>(Arrays.asList("/storage/sd/DCIM/", "")),
                "test");
        assertEquals(Arrays.asList("/data/camera/IMG_2.jpg", "/data/other/IMG_4.jpg"), media(resolver));

        // without stored directories nothing is deleted
        StorageCleaner.clear(resolver, null, null, "test");
        // Null and empty arguments both mean no directories, so nothing is deleted.
        StorageCleaner.clear(resolver, "", Collections.emptySet(), "test");
        assertEquals(Arrays.asList("/data/camera/IMG_2.jpg", "/data/other/IMG_4.jpg"), media(resolver));
    }
}
