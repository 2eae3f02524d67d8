/*
 * Tests that restoring defaults from the settings page clears a stored setting while the persisted
 * camera id and mode for this activity's entry type survive. The restore listener must be told
 * before and then after, and the restore leaves "true" under restore_without_pause.
 */
package com.hihonor.camera2.ui.menu.item;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SettingPageRestoreDefaultItemTest {
    /**
     * A mode is persisted as this class-name string, which is compared back after the restore.
     */
    private static final String NIGHT = "com.hihonor.camera2.mode.night.NightMode";

    @Test
    public void restoringDefaultsClearsTheSettingsButKeepsTheCameraAndMode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtil.initialize(activity.getApplication());
        // PreferencesUtil needs the application before any read or write below.
        PreferencesUtil.init(activity.getApplication());
        // Camera id and mode are stored per entry type, so the same type must be used when writing
        // and reading back.
        int entryType = ActivityUtil.getCameraEntryType(activity);
        PreferencesUtil.writePersistCameraId(entryType, "1", true);
        PreferencesUtil.writePersistMode(entryType, NIGHT, true);
        // A value in the persist_forever store that the restore is expected to clear.
        PreferencesUtil.writeString("persist_forever", "watermark_switch", "on");
        SettingPageRestoreDefaultItem item = new SettingPageRestoreDefaultItem(activity);
        List<String> calls = new ArrayList<>();
        item.setOnRestoreDefaultListener(new SettingPageRestoreDefaultItem.OnRestoreDefaultListener() {
            @Override
            public void onRestoreDefault() {
                calls.add("after");
            }

            @Override
            public void onPreRestoreDefault() {
                calls.add("before");
            }
        });

        // Confirms the setting was stored, so the later empty result shows a clearing and not a
        // missing write.
        assertEquals("on", PreferencesUtil.readString("persist_forever", "watermark_switch", ""));
        item.restoreDefault();

        // The pre-restore callback runs first, and each callback runs exactly once.
        assertEquals(Arrays.asList("before", "after"), calls);
        assertEquals("", PreferencesUtil.readString("persist_forever", "watermark_switch", ""));
        // Fallbacks "0" and "" differ from the stored values, so a cleared camera id or mode would
        // show.
        assertEquals("1", PreferencesUtil.readPersistCameraId(entryType, "0"));
        assertEquals(NIGHT, PreferencesUtil.readPersistMode(entryType, ""));
        // The restore itself leaves "true" under restore_without_pause in the same store it
        // cleared.
        assertEquals("true", PreferencesUtil.readString("persist_forever", "restore_without_pause", ""));
    }
}
