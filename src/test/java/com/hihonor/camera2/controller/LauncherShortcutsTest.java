/*
 * Reads the dynamic shortcuts that the app's start has already published, turns each one into a
 * "label: mode" line through offered, and compares the sorted lines with a fixed list of nine. It
 * then sends a locale-change broadcast, runs the main looper, and reads the shortcuts again.
 * offered checks each intent as it goes: the intent must resolve to the camera activity and must
 * parse as a shortcut launch.
 */
package com.hihonor.camera2.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Bundle;
import android.os.Looper;

import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.util.RearSelfieUiHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app's start publishes the launcher shortcuts, each opening the camera in its mode, as the only set (the
 * launcher activity names no static ones); a locale change builds them again.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherShortcutsTest {
    /** Each shortcut's label and the mode its intent opens in the launcher activity, in alphabetical order. */
    private static List<String> offered(Application app, List<ShortcutInfo> shortcuts) {
        List<String> offered = new ArrayList<>();
        for (ShortcutInfo shortcut : shortcuts) {
            Intent intent = shortcut.getIntent();
            // The intent is resolved through the package manager, so it has to reach the camera
            // activity by its class name. If it resolves to no activity, resolveActivity returns
            // null and this line throws.
            assertEquals("com.hihonor.camera.controller.CameraActivity",
                    app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
            // The app's own parser reads the intent first, and only then is isCalledFromShortcut
            // expected to report true, so the two calls must stay in this order.
            ActivityUtil.parsShortcutAction(intent);
            assertTrue(ActivityUtil.isCalledFromShortcut());
            String mode = RearSelfieUiHelper.getMode(intent);
            // Only the simple class name after the last dot is kept:
            // "com.hihonor.camera2.mode.aperturephoto.AperturePhotoMode" becomes
            // "AperturePhotoMode". A mode with no dot stays whole, because lastIndexOf gives -1
            // and substring(0) returns the full string.
            offered.add(shortcut.getShortLabel() + ": " + mode.substring(mode.lastIndexOf('.') + 1));
        }
        // Sorting makes the comparison independent of the order in which the shortcuts were
        // published.
        Collections.sort(offered);
        return offered;
    }

    @Test
    public void theStartPublishesTheShortcutsAndALocaleChangeBuildsThemAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = app.getPackageManager().getActivityInfo(new ComponentName(app,
                "com.hihonor.camera.controller.CameraActivity"), PackageManager.GET_META_DATA).metaData;
        // The launcher activity must carry no static shortcuts meta-data, so the dynamic list is
        // the only set the launcher gets.
        assertFalse(metaData != null && metaData.containsKey("android.app.shortcuts"));
        ShortcutManager manager = app.getSystemService(ShortcutManager.class);
        // The test publishes nothing itself, so this list must come from what the application did
        // at start.
        List<ShortcutInfo> published = manager.getDynamicShortcuts();
        List<String> expected = List.of("Aperture: AperturePhotoMode", "Black and white: WhiteBlackMode",
                "Front and back video: WBTwinsVideoMode", "Live photo: LivePhotoMode", "Panorama: PanoramaMode",
                "Pro photo: ProPhotoMode", "Selfie: BeautyMode", "Story: StoryMode", "Video: VideoMode");
        assertEquals(expected, offered(app, published));
        // Only the first shortcut's icon is checked.
        assertNotNull(published.get(0).getIcon());

        // The broadcast is delivered on the main looper, so the looper is idled before the list is
        // read again.
        app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        List<ShortcutInfo> rebuilt = manager.getDynamicShortcuts();
        assertEquals(expected, offered(app, rebuilt));
        for (ShortcutInfo shortcut : rebuilt) {
            // No rebuilt shortcut may equal one from the first list, so the locale change must
            // publish newly built shortcuts rather than leave the old ones in place.
            assertFalse(published.contains(shortcut));
        }
    }
}
