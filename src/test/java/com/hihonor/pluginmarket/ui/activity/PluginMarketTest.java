package com.hihonor.pluginmarket.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.camera.R;
import com.hihonor.camera2.ui.container.modeswitch.model.DownloadHelper;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.pluginmarket.model.source.remote.RemotePluginInfoModel;

import devicehost.DeviceHost;
import devicehost.PluginMarketHost;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;

/**
 * The plugin market as the mode list opens it (DownloadHelper.handleDownload), on a device in the
 * China zone with the CosplayMode preset, so the market is online.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.hihonor.pluginmarket")
public class PluginMarketTest {
    private static final String FOOD = "com.hihonor.camera2.mode.food.FoodMode";

    private static final File PRESET_DIR = new File("/data/hn_init/product/camera/preset_plugin");

    private static final File PRESET = new File(PRESET_DIR, "CosplayMode-master.apk");

    private Application app;

    @BeforeClass
    public static void givePresetOfDevice() throws IOException {
        assertTrue(PRESET_DIR.isDirectory() || PRESET_DIR.mkdirs());
        assertTrue(PRESET.isFile() || PRESET.createNewFile());
    }

    @AfterClass
    public static void removePresetOfDevice() {
        File dir = PRESET;
        while (dir != null && !dir.getPath().equals("/data") && dir.delete()) {
            dir = dir.getParentFile();
        }
    }

    @Before
    public void setUp() throws Exception {
        ShadowSystemProperties.override("msc.config.optb", "156");
        app = RuntimeEnvironment.getApplication();
        DeviceHost.install(app);
        PluginMarketHost.install(app, FOOD);
        for (Class<?> type : new Class<?>[] {RemotePluginInfoModel.class, pluginloader.AnimatorPair.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    private ActivityController<PluginListActivity> start() {
        Activity modeList = Robolectric.buildActivity(Activity.class).setup().get();
        DownloadHelper.handleDownload(modeList);
        Intent intent = shadowOf(modeList).getNextStartedActivity();
        return Robolectric.buildActivity(PluginListActivity.class, intent).setup();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    @Test
    public void agreeingListsThePresetModes() {
        PluginListActivity activity = start().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(PreferencesUtil.getPluginMarketAgreeState(app));
        RecyclerView list = activity.findViewById(R.id.plugin_list);
        list.measure(1000, 2000);
        list.layout(0, 0, 1000, 2000);
        assertEquals(1, list.getAdapter().getItemCount());
        TextView title = list.getChildAt(0).findViewById(R.id.plugin_item_title);
        assertEquals(app.getString(R.string.capture_mode_title), title.getText().toString());
    }

    @Test
    public void decliningClosesTheMarket() {
        PluginListActivity activity = start().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertFalse(PreferencesUtil.getPluginMarketAgreeState(app));
    }
}
