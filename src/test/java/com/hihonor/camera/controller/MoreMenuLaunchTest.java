package com.hihonor.camera.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.hihonor.camera.R;
import com.hihonor.pluginmarket.ui.activity.PluginListActivity;

import devicehost.PluginMarketHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.io.IOException;

/**
 * More's page opened by touch, drawn as a device draws it.
 * Each test runs in a sandbox of its own (the app keeps state in statics across a process).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, qualifiers = "w411dp-h891dp", instrumentedPackages = {"com.hihonor.camera2.utils"})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoreMenuLaunchTest {
    /**
     * On a China zone device with the cosplay preset (the market online), More's Download draws its picture, and
     * by touch at its centre opens the plugin market; back to the viewfinder, again.
     */
    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "moremenu.download"})
    public void moresDownloadByTouchOpensThePluginMarketTwice() throws IOException {
        ShadowSystemProperties.override("msc.config.optb", "156");
        File preset = new File("/data/hn_init/product/camera/preset_plugin/CosplayMode-master.apk");
        assertTrue(preset.getParentFile().isDirectory() || preset.getParentFile().mkdirs());
        assertTrue(preset.isFile() || preset.createNewFile());
        Application app = Viewfinder.host();
        PluginMarketHost.install(app, "com.hihonor.camera2.mode.food.FoodMode");
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        for (int round = 0; round < 2; round++) {
            MainPageScreensTest.openMore(activity);
            View download = activity.findViewById(R.id.btn_more_menu_download);
            View window = activity.getWindow().getDecorView();
            Bitmap drawn = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(drawn));
            int[] at = new int[2];
            download.getLocationInWindow(at);
            int x = at[0] + download.getWidth() / 2;
            int y = at[1] + download.getHeight() / 2;
            // its picture, unlike the page beside it
            assertNotEquals(drawn.getPixel(at[0] - 4, y), drawn.getPixel(x, y));
            Viewfinder.touch(activity, download, 0.5f, 0.5f);
            Viewfinder.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent market = shadowOf(activity).getNextStartedActivity();
            assertEquals(PluginListActivity.class.getName(), market.getComponent().getClassName());
            controller.pause().stop();
            Robolectric.buildActivity(PluginListActivity.class, market).setup().pause().stop().destroy();
            controller.restart().resume();
            Viewfinder.waitFor(() -> Viewfinder.isReady(activity));
        }
        controller.pause().stop().destroy();
        for (File made = preset; !made.getPath().equals("/data"); made = made.getParentFile()) {
            made.delete();
        }
    }
}
