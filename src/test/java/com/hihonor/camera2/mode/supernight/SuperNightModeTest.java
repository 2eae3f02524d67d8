/*
 * Covers two super-night behaviours. A saved picture whose content row is gone yields a null file
 * path; this uses a registered provider that answers every query with an empty cursor. The capture
 * drawable element, once its exposure has run out on the main looper, calls its end callback once,
 * and a later stop does not call it again.
 */
package com.hihonor.camera2.mode.supernight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import com.hihonor.camera2.utils.PluginContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SuperNightModeTest {
    /** A provider whose rows are all gone: every query answers an empty cursor. */
    public static class EmptyProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Only query matters here; the other operations change nothing and report nothing.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has the requested columns but no rows, so any read finds nothing.
            return new MatrixCursor(projection);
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

    @Test
    public void aSavedPictureWhoseRowIsGoneHasNoPath() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registered under the authority night.empty, which the queried URI uses.
        Robolectric.setupContentProvider(EmptyProvider.class, "night.empty");
        SuperNightMode mode = new SuperNightMode(activity);
        // pluginContext is declared on CaptureMode, so the field is looked up there and made
        // accessible before it is set.
        Field pluginContext = com.hihonor.camera2.modebase.CaptureMode.class.getDeclaredField("pluginContext");
        pluginContext.setAccessible(true);
        pluginContext.set(mode, new PluginContext(activity, activity.getAssets(), activity.getResources(), null));

        assertNull(mode.getSaveImageFilePath(Uri.parse("content://night.empty/images/7")));
    }

    @Test
    public void anExposureThatRanToItsEndReportsItsEndOnceWhenStopped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SuperNightCaptureDrawableElement element = new SuperNightCaptureDrawableElement(activity);
        // A one-element array so the lambda can count the ends.
        int[] ends = new int[1];
        element.setCurrentExposureTime(1f);
        element.start(() -> ends[0]++);
        // Two idle seconds are enough for an exposure time of 1f to end by itself and report once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, ends[0]);

        // The shutter goes back to idle after the exposure ended on its own.
        element.stop();
        assertEquals(1, ends[0]);
    }
}
