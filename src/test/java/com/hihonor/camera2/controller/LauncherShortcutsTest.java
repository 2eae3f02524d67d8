package com.hihonor.camera2.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.os.Looper;

import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.util.RearSelfieUiHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher offers the shortcuts that the launcher activity names, each opening the camera in its mode; a
 * locale change publishes the shortcuts again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LauncherShortcutsTest {
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    @Test
    public void eachShortcutOpensItsModeAndALocaleChangePublishesThemAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        XmlResourceParser parser = pm.getActivityInfo(new ComponentName(app, "com.hihonor.camera.controller.CameraActivity"),
                PackageManager.GET_META_DATA).loadXmlMetaData(pm, "android.app.shortcuts");
        List<String> offered = new ArrayList<>();
        String label = null;
        for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && "shortcut".equals(parser.getName())) {
                label = app.getString(parser.getAttributeResourceValue(ANDROID, "shortcutShortLabel", 0));
                assertNotNull(app.getDrawable(parser.getAttributeResourceValue(ANDROID, "icon", 0)));
            } else if (event == XmlPullParser.START_TAG && "intent".equals(parser.getName())) {
                Intent intent = new Intent(parser.getAttributeValue(ANDROID, "action"));
                assertEquals("com.hihonor.camera.controller.CameraActivity",
                        pm.resolveActivity(intent, 0).activityInfo.name);
                ActivityUtil.parsShortcutAction(intent);
                assertTrue(ActivityUtil.isCalledFromShortcut());
                String mode = RearSelfieUiHelper.getMode(intent);
                offered.add(label + ": " + mode.substring(mode.lastIndexOf('.') + 1));
            }
        }
        assertEquals(List.of("Selfie: BeautyMode", "Video: VideoMode", "Aperture: AperturePhotoMode",
                "Front and back video: WBTwinsVideoMode", "Live photo: LivePhotoMode", "Black and white: WhiteBlackMode",
                "Panorama: PanoramaMode", "Pro photo: ProPhotoMode", "Story: StoryMode"), offered);

        app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("RearSelfieUiHelper").stream()
                .anyMatch(log -> log.msg.equals("updateShortcuts true")));
    }
}
