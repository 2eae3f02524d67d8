package com.hihonor.camera2.function.storage.postprocess;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
    /**
     * Stands for the media store and keeps each delete it is asked for.
     */
    public static class MediaProvider extends ContentProvider {
        static final List<String> DELETES = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            DELETES.add(selection + " " + Arrays.toString(selectionArgs));
            return 1;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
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
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void deletesOnlyPendingMediaBelowEachStoredDirectory() {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        MediaProvider.DELETES.clear();

        StorageCleaner.clear(RuntimeEnvironment.getApplication().getContentResolver(),
                "/data/camera", new LinkedHashSet<>(Arrays.asList("/storage/sd/DCIM/", "")), "test");

        assertEquals(Arrays.asList(
                "_data LIKE ? AND is_pending = ? [/data/camera/%, 1]",
                "_data LIKE ? AND is_pending = ? [/storage/sd/DCIM/%, 1]"), MediaProvider.DELETES);
    }

    @Test
    public void nothingIsDeletedWithoutStoredDirectories() {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        MediaProvider.DELETES.clear();

        StorageCleaner.clear(RuntimeEnvironment.getApplication().getContentResolver(),
                null, null, "test");
        StorageCleaner.clear(RuntimeEnvironment.getApplication().getContentResolver(),
                "", Collections.emptySet(), "test");

        assertEquals(Collections.emptyList(), MediaProvider.DELETES);
    }
}
