package com.hihonor.camera.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.view.ViewGroup;
import android.widget.TextView;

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
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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

    /**
     * More by touch, drawn; Photo's title by touch closes it and a flash value is picked by touch from the flash chip's
     * list; twice; then More by touch again: its tiles' labels are drawn as bright at each open as at the first.
     */
    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "moremenu.labels"})
    public void moresLabelsReadTheSameAfterAPickFromAChipsList() {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        List<String> drawn = new ArrayList<>();
        for (int flash : new int[] {R.string.flash_turned_on, R.string.flash_turned_off}) {
            drawn.add(labelsAsDrawn(activity));
            Viewfinder.touch(activity, MainPageScreensTest.withText(activity.findViewById(R.id.mode_switcher_titles),
                    "Photo"), 0.5f, 0.5f);
            Viewfinder.waitFor(() -> MainPageScreensTest.isShown(activity, R.id.feature_flash));
            Viewfinder.pick(activity, activity.findViewById(R.id.feature_flash), activity.getString(flash));
        }
        drawn.add(labelsAsDrawn(activity));
        assertEquals(Collections.nCopies(3, drawn.get(0)), drawn);
        controller.pause().stop().destroy();
    }

    /** More by touch, its fade-in over, drawn: each tile's label with its brightest pixel's green. */
    private static String labelsAsDrawn(CameraActivity activity) {
        MainPageScreensTest.openMore(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View window = activity.getWindow().getDecorView();
        Bitmap drawn = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(drawn));
        ViewGroup page = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.more_menu_viewpager)).getChildAt(0);
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < page.getChildCount(); i++) {
            TextView label = page.getChildAt(i).findViewById(R.id.more_menu_item_text);
            int[] at = new int[2];
            label.getLocationInWindow(at);
            int brightest = 0;
            for (int x = at[0]; x < at[0] + label.getWidth(); x++) {
                for (int y = at[1]; y < at[1] + label.getHeight(); y++) {
                    brightest = Math.max(brightest, Color.green(drawn.getPixel(x, y)));
                }
            }
            labels.append(label.getText()).append(' ').append(brightest).append(", ");
        }
        return labels.toString();
    }
}
