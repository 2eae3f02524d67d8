package com.hihonor.camera2.function.storage.postprocess;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Clears what an interrupted post-process left in the storage directories: media rows that are
 * still pending (a finished save clears IS_PENDING) are deleted together with their files.
 */
public final class StorageCleaner {
    private static final String TAG = "StorageCleaner";

    private StorageCleaner() {
    }

    /**
     * Deletes the pending media of the internal directory and of every external directory.
     */
    public static void clear(ContentResolver resolver, String internalDirectory,
            Set<String> externalDirectories, String from) {
        Log.i(TAG, "clear pending media, from: " + from);
        if (resolver == null) {
            return;
        }
        List<String> directories = new ArrayList<>();
        if (!TextUtils.isEmpty(internalDirectory)) {
            directories.add(internalDirectory);
        }
        if (externalDirectories != null) {
            directories.addAll(externalDirectories);
        }
        for (String directory : directories) {
            clearDirectory(resolver, directory);
        }
    }

    private static void clearDirectory(ContentResolver resolver, String directory) {
        if (TextUtils.isEmpty(directory)) {
            return;
        }
        Uri uri = MediaStore.setIncludePending(MediaStore.Files.getContentUri("external"));
        String selection = MediaStore.MediaColumns.DATA + " LIKE ? AND "
                + MediaStore.MediaColumns.IS_PENDING + " = ?";
        String prefix = directory.endsWith("/") ? directory : directory + "/";
        try {
            int count = resolver.delete(uri, selection, new String[]{prefix + "%", "1"});
            Log.i(TAG, "cleared " + count + " pending media in " + directory);
        } catch (IllegalArgumentException | SecurityException e) {
            Log.e(TAG, "clear " + directory + " failed: " + e.getMessage());
        }
    }
}
