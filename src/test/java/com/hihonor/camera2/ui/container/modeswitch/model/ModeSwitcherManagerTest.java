package com.hihonor.camera2.ui.container.modeswitch.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.hihonor.camera2.ui.container.modeswitch.api.CustomizedButtonActiveListener;
import com.hihonor.camera2.ui.container.modeswitch.api.ModeInfo;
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
public class ModeSwitcherManagerTest {
    private static final String MORE = "com.hihonor.camera2.mode.more.MoreMode";
    private static final String EDIT = "com.hihonor.camera2.mode.EditMode";
    private static final String DOWNLOAD = "com.hihonor.camera2.mode.more.DownloadMode";

    @Test
    public void moreEditAndDownloadAreHandledByTheSwitcherAndTellTheCustomizedButtons() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtil.initialize(activity.getApplication());
        ModeSwitcherManager manager = new ModeSwitcherManager(null, activity);
        List<String> events = new ArrayList<>();
        manager.setMoreMenuEventListener(new CustomizedButtonActiveListener() {
            @Override
            public void onMoreActive(boolean refresh) {
                events.add("more:" + refresh);
            }

            @Override
            public void onEditActive() {
                events.add("edit");
            }
        });

        // entering More makes it the current group and lights the More button
        assertEquals(2, manager.setCurrentMode(MORE));
        assertEquals(MORE, manager.getCurrentModeGroupName());
        // More again tells nothing; Edit tells the edit button and keeps More current
        assertEquals(2, manager.setCurrentMode(MORE));
        assertEquals(2, manager.setCurrentMode(EDIT));
        assertEquals(MORE, manager.getCurrentModeGroupName());
        assertEquals(Arrays.asList("more:true", "edit"), events);

        // Download opens the plugin market without changing the mode or the buttons
        assertEquals(2, manager.setCurrentMode(DOWNLOAD));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.hihonor.android.intent.action.LAUNCH_PLUGIN_MARKET", started.getAction());
        assertEquals("com.hihonor.pluginmarket.ui.activity.PluginListActivity",
                started.getComponent().getClassName());
        assertEquals(MORE, manager.getCurrentModeGroupName());
        assertEquals(2, events.size());
    }

    @Test
    public void savedModeOrderIsPersistedAsEachModesRank() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtil.initialize(activity.getApplication());
        PreferencesUtil.init(activity.getApplication());
        ModeSwitcherManager manager = new ModeSwitcherManager(null, activity);
        assertNull(PreferencesUtil.readPersistRank("test.FoodMode", null));

        manager.saveModeOrder(Arrays.asList(new ModeInfo("test.NightMode", "night", 5),
                new ModeInfo("test.FoodMode", "food", 1)));

        assertEquals("0", PreferencesUtil.readPersistRank("test.NightMode", null));
        assertEquals("1", PreferencesUtil.readPersistRank("test.FoodMode", null));
    }
}
