/*
 * Checks stored preferences that are keyed by persistence group, name, camera and entry, through
 * the static PreferencesUtil. The tests cover values dropped on pause, values cleared by restore,
 * values reset after about fifteen minutes away based on a stored pause time, the mode put back
 * after that reset, and an upgrade step that moves a back-camera value. setUp gives AppUtil and
 * PreferencesUtil the application context before each test.
 */
package com.hihonor.camera2.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;

import com.hihonor.camera2.utils.constant.ConstantValue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreferencesUtilTest {
    /**
     * Camera and entry identifiers passed as plain ints; 3 also appears below as a camera
     * argument.
     */
    private static final int FRONT = 1;
    private static final int BACK = 2;
    private static final int MAIN_ENTRY = 48;
    private static final int THIRD_PARTY_ENTRY = 7;

    @Before
    public void setUp() {
        AppUtil.setContext(RuntimeEnvironment.getApplication());
        PreferencesUtil.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aValueIsKeptPerCameraAndEntryAndAnEmptyValueRemovesIt() {
        // One name holds a separate value for each camera and entry pair.
        PreferencesUtil.writeString("persist_forever", "test_size", FRONT, MAIN_ENTRY, "front-main");
        PreferencesUtil.writeString("persist_forever", "test_size", BACK, MAIN_ENTRY, "back-main");
        PreferencesUtil.writeString("persist_forever", "test_size", BACK, THIRD_PARTY_ENTRY, "back-3rd");

        assertEquals("front-main", PreferencesUtil.readString("persist_forever", "test_size", FRONT, MAIN_ENTRY, "d"));
        assertEquals("back-main", PreferencesUtil.readString("persist_forever", "test_size", BACK, MAIN_ENTRY, "d"));
        assertEquals("back-3rd", PreferencesUtil.readString("persist_forever", "test_size", BACK, THIRD_PARTY_ENTRY, "d"));
        // A pair that was never written gives the default "d".
        assertEquals("d", PreferencesUtil.readString("persist_forever", "test_size", FRONT, THIRD_PARTY_ENTRY, "d"));

        // Writing an empty string removes the stored value, so the default comes back.
        PreferencesUtil.writeString("persist_forever", "test_size", BACK, MAIN_ENTRY, "");
        assertEquals("d", PreferencesUtil.readString("persist_forever", "test_size", BACK, MAIN_ENTRY, "d"));
    }

    @Test
    public void leavingTheCameraDropsTheValuesKeptTillExitAndRestoreKeepsTheNeverRestoredOnes() {
        PreferencesUtil.writeString("persist_till_exit", "test_timer", 3, MAIN_ENTRY, "3s");
        PreferencesUtil.writeString("persist_forever", "test_grid", 3, MAIN_ENTRY, "on");
        PreferencesUtil.writeSupportModes(BACK, MAIN_ENTRY, "photo,video");

        // Pausing drops the values kept till exit and leaves the forever ones.
        PreferencesUtil.onPause();
        assertNull(PreferencesUtil.readString("persist_till_exit", "test_timer", 3, MAIN_ENTRY, null));
        assertEquals("on", PreferencesUtil.readString("persist_forever", "test_grid", 3, MAIN_ENTRY, null));

        // Restoring clears the forever values too, but the supported modes list survives.
        PreferencesUtil.restore(RuntimeEnvironment.getApplication());
        assertNull(PreferencesUtil.readString("persist_forever", "test_grid", 3, MAIN_ENTRY, null));
        assertEquals("photo,video", PreferencesUtil.readSupportModes(BACK, MAIN_ENTRY));
    }

    @Test
    public void fifteenMinutesAwayResetTheValuesKeptAwhileAndATorchButNotTheOthers() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        PreferencesUtil.writeString("persist_on_awhile", "test_zoom", BACK, MAIN_ENTRY, "2.0");
        PreferencesUtil.writeString("persist_forever", "video_flash_extension", BACK, MAIN_ENTRY, "torch");
        PreferencesUtil.writeString("persist_forever", "test_grid", BACK, MAIN_ENTRY, "on");

        // The stored pause time is set back by hand to simulate time spent away.
        long now = System.currentTimeMillis();
        PreferencesUtil.writeString("persist_on_awhile", PreferencesUtil.PAUSE_TIME_PERSIST_NAME,
                String.valueOf(now - 14 * 60 * 1000L));
        // 14 minutes away is under the limit, so the zoom value is kept.
        PreferencesUtil.onResume(activity);
        assertEquals("2.0", PreferencesUtil.readString("persist_on_awhile", "test_zoom", BACK, MAIN_ENTRY, null));

        PreferencesUtil.writeString("persist_on_awhile", PreferencesUtil.PAUSE_TIME_PERSIST_NAME,
                String.valueOf(now - 16 * 60 * 1000L));
        // 16 minutes away is over it: the zoom value and the torch setting are cleared while the
        // grid setting stays.
        PreferencesUtil.onResume(activity);
        assertNull(PreferencesUtil.readString("persist_on_awhile", "test_zoom", BACK, MAIN_ENTRY, null));
        assertNull(PreferencesUtil.readString("persist_forever", "video_flash_extension", BACK, MAIN_ENTRY, null));
        assertEquals("on", PreferencesUtil.readString("persist_forever", "test_grid", BACK, MAIN_ENTRY, null));
    }

    @Test
    public void fifteenMinutesAwayPutTheModeBackToTheTimedBackPhotoGroupState() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // a plain launch, not a shortcut's (an earlier launch in this process may have been one)
        ActivityUtil.parsShortcutAction(activity.getIntent());
        PreferencesUtil.writeString("persist_on_awhile", "mode_name", 3, MAIN_ENTRY, "com.hihonor.camera2.mode.video.VideoMode");
        PreferencesUtil.writeString("persist_on_awhile", "pro_photo_state", BACK, MAIN_ENTRY,
                "com.hihonor.camera2.mode.night.NightMode");
        PreferencesUtil.writeString("persist_on_awhile", PreferencesUtil.PAUSE_TIME_PERSIST_NAME,
                String.valueOf(System.currentTimeMillis() - 16 * 60 * 1000L));

        // After more than fifteen minutes the stored video mode gives way to the back camera's
        // photo state.
        PreferencesUtil.onResume(activity);

        assertEquals("com.hihonor.camera2.mode.night.NightMode", PreferencesUtil.readPersistMode(MAIN_ENTRY, null));
    }

    @Test
    public void anUpgradeMovesTheBackCameraEffectSelection() {
        PreferencesUtil.writeString("persist_on_awhile", "cameraid", 3, MAIN_ENTRY, ConstantValue.CAMERA_BACK_NAME);
        PreferencesUtil.writeString("persist_forever", "effect_selected", BACK, MAIN_ENTRY, "filter_back");

        // With the camera recorded as back, the effect selection stored under BACK is copied to
        // camera 3.
        PreferencesUtil.updatePreferencesKeyValue();

        assertEquals("filter_back", PreferencesUtil.readString("persist_forever", "effect_selected", 3, MAIN_ENTRY, null));
    }
}
