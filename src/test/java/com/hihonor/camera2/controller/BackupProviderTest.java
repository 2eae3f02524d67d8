/*
 * Registers the backup provider under its authority in Robolectric and drives one restore through
 * a ContentResolver: a start call with version 2, a bulk insert of two preference items, then a
 * complete call whose returned Bundle counts the results.
 */
package com.hihonor.camera2.controller;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A restore by the device's backup app, as it calls the camera's backup provider. */
@RunWith(RobolectricTestRunner.class)
public class BackupProviderTest {
    private static final String AUTHORITY = "com.hihonor.camera.backupprovider";

    @Test
    public void aRestoresCompletionReturnsItsCounts() {
        Robolectric.setupContentProvider(BackupProvider.class, AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri provider = Uri.parse("content://" + AUTHORITY);
        Bundle version = new Bundle();
        version.putInt("version", 2);
        // The start call comes first and carries the backup version in its extras.
        resolver.call(provider, "backup_recover_start", null, version);
        ContentValues mute = new ContentValues();
        mute.put("key", "persist_forever|mute_extension");
        mute.put("value", "on");
        // This item has a key but no value.
        ContentValues noValue = new ContentValues();
        noValue.put("key", "persist_forever|timer_extension");
        resolver.bulkInsert(Uri.withAppendedPath(provider, "preference_items"), new ContentValues[] {mute, noValue});

        Bundle counts = resolver.call(provider, "backup_recover_complete", null, null);
        // The item with a value succeeds and the one without a value fails, so each count is 1.
        assertEquals(1, counts.getInt("success_count"));
        assertEquals(1, counts.getInt("fail_count"));
    }
}
