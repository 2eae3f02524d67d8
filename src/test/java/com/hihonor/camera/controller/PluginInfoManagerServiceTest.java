/*
 * Checks the binder interface that PluginInfoManagerService returns from onBind, called through
 * IPluginService.Stub.asInterface the way a client would call it. Titles, briefs and descriptions
 * must equal the app's string resources for the watermark and food modes, while other names give
 * null or false. Whether a mode is supported follows the application's split source directories.
 */
package com.hihonor.camera.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.RemoteException;

import com.hihonor.camera.R;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.pluginmarket.IPluginService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PluginInfoManagerServiceTest {
    private static final String FOOD = "com.hihonor.camera2.mode.food.FoodMode";

    private static final String WATERMARK = "com.hihonor.camera2.mode.watermark.WaterMarkMode";

    private Application app;

    private IPluginService plugins;

    @Before
    public void bind() {
        app = RuntimeEnvironment.getApplication();
        AppUtil.initialize(app);
        PluginInfoManagerService service = Robolectric.buildService(PluginInfoManagerService.class).create().get();
        // asInterface over a binder in the same process returns the local stub, so the calls below
        // run directly, without IPC.
        plugins = IPluginService.Stub.asInterface(service.onBind(new Intent()));
    }

    @Test
    public void theBinderNamesAndDescribesTheKnownModesOnly() throws RemoteException {
        assertEquals(app.getString(R.string.water_mark_attention_dialog_title), plugins.getPluginTitle(WATERMARK));
        assertEquals(app.getString(R.string.mode_watermark_brief), plugins.getPluginBrief(WATERMARK));
        // the food mode is known by the end of its name
        assertEquals(app.getString(R.string.capture_mode_title), plugins.getPluginTitle("split." + FOOD));
        assertEquals(app.getString(R.string.capture_mode_description), plugins.getPluginDescription(FOOD));
        // A mode name outside the known plugins yields null rather than a title.
        assertNull(plugins.getPluginTitle("com.hihonor.camera2.mode.photo.PhotoMode"));
        // An empty name is reported as not visible.
        assertFalse(plugins.isPluginModeVisible(""));
    }

    @Test
    public void aModeIsSupportedOnlyWhenItsSplitIsInstalled() throws RemoteException {
        assertFalse(plugins.isPluginSupported(FOOD));
        // Only splitSourceDirs changes between the two asserts, so support for food follows
        // whether a split_foodmode.apk path is listed.
        app.getApplicationInfo().splitSourceDirs = new String[] {"/data/app/camera/split_foodmode.apk"};
        assertTrue(plugins.isPluginSupported(FOOD));
    }
}
