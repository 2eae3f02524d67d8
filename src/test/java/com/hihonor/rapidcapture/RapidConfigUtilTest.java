/*
 * Checks how RapidConfigUtil reads the rapid mode preference and turns a command intent into a
 * SafeIntent or null. A start command becomes flip in the startwithtake and startonly modes and is
 * dropped when the mode is rapidoff. The global command and both launch commands pass through
 * unchanged. A flip command, an intent without a command, and a null intent all give null.
 */
package com.hihonor.rapidcapture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.secure.android.common.intent.SafeIntent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RapidConfigUtilTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppUtil.setContext(app);
    }

    /**
     * Builds an intent that carries only the command extra, so a test adds any other extras
     * itself.
     */
    private static Intent command(String command) {
        return new Intent().putExtra("command", command);
    }

    private void setRapidMode(String mode) {
        // commit writes synchronously, so the next RapidConfigUtil call reads the new mode.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("pref_camera_rapid_capture_key", mode).commit();
    }

    @Test
    public void quickCaptureStartBecomesAFlipOnlyWhenTheSettingIsOn() {
        setRapidMode("startwithtake");
        assertEquals("startwithtake", RapidConfigUtil.getModeCommand());
        SafeIntent flip = RapidConfigUtil.parseCommandIntent(command("start").putExtra("other", 1));
        assertEquals("flip", flip.getStringExtra("command"));
        // The unrelated "other" extra is dropped: the result holds one extra, the flip command.
        assertEquals(1, flip.getExtras().size());

        setRapidMode("startonly");
        // startonly turns start into flip just as startwithtake does.
        assertEquals("flip", RapidConfigUtil.parseCommandIntent(command("start")).getStringExtra("command"));

        setRapidMode("rapidoff");
        assertEquals("rapidoff", RapidConfigUtil.getModeCommand());
        assertNull(RapidConfigUtil.parseCommandIntent(command("start")));
    }

    @Test
    public void globalAndLaunchCommandsPassAndOthersAreDropped() {
        assertEquals("global", RapidConfigUtil.parseCommandIntent(command("global")).getStringExtra("command"));
        assertEquals("launchHwCamera",
                RapidConfigUtil.parseCommandIntent(command("launchHwCamera")).getStringExtra("command"));
        assertEquals("launchUnderWaterCamera",
                RapidConfigUtil.parseCommandIntent(command("launchUnderWaterCamera")).getStringExtra("command"));
        // A flip command sent as input is refused, so only a start command can produce one.
        assertNull(RapidConfigUtil.parseCommandIntent(command("flip")));
        assertNull(RapidConfigUtil.parseCommandIntent(new Intent()));
        // A null intent yields null rather than an exception.
        assertNull(RapidConfigUtil.parseCommandIntent(null));
    }
}
