/*
 * Adds the preset food mode in the plugin market opened from the camera's mode list, and checks
 * that it still reads Added when the market is opened again. The test hosts the food mode, writes
 * a one-plugin list into a temporary folder for PluginMarketServer, saves the market agreement as
 * already given, and opens the camera. marketRowButton builds the market from the intent the
 * download helper started, then lays out its list by hand so the first row's button can be read.
 * Between the two reads the test goes offline, opens the row's detail page, and pauses and resumes
 * that page. The preset file and its folders are deleted at the end.
 */
package com.hihonor.camera.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.camera.R;
import com.hihonor.camera2.ui.container.modeswitch.model.DownloadHelper;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.pluginmarket.ui.activity.PluginDetailActivity;
import com.hihonor.pluginmarket.ui.activity.PluginListActivity;
import com.hihonor.pluginmarket.ui.activity.PluginMarketTest;

import devicehost.PluginMarketHost;
import devicehost.PluginMarketServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A mode that the user adds in the plugin market, opened from the camera's mode list. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, instrumentedPackages = {"com.hihonor.camera2.utils", "plugin.mode.launch"})
public class PluginModeLaunchTest {
    private static final String FOOD = "com.hihonor.camera2.mode.food.FoodMode";

    /** The market as the mode list opens it, with the status its row of the preset mode shows. */
    private static TextView marketRowButton(CameraActivity camera) {
        // The intent the camera started is taken from its shadow and built into a new market
        // activity each time this is called.
        DownloadHelper.handleDownload(camera);
        Intent intent = shadowOf(camera).getNextStartedActivity();
        PluginListActivity market = Robolectric.buildActivity(PluginListActivity.class, intent).setup().get();
        RecyclerView list = market.findViewById(R.id.plugin_list);
        Viewfinder.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Measured and laid out by hand at 1000 by 2000 px so the RecyclerView has child rows to
        // read.
        list.measure(1000, 2000);
        list.layout(0, 0, 1000, 2000);
        // Only the first child is read, so the preset mode's row must come first in the list.
        return list.getChildAt(0).findViewById(R.id.plugin_item_button);
    }

    /**
     * In the China zone, with the cosplay preset, the market is online: the user agreed to it on an earlier
     * visit, and its server lists a cloud plugin.
     */
    @Test
    public void aPresetModeAddedInTheMarketStaysAddedForTheCamera() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PluginMarketHost.install(app, FOOD);
        ShadowSystemProperties.override("msc.config.optb", "156");
        File preset = new File("/data/hn_init/product/camera/preset_plugin/CosplayMode-master.apk");
        assertTrue(preset.getParentFile().isDirectory() || preset.getParentFile().mkdirs());
        assertTrue(preset.isFile() || preset.createNewFile());
        File folder = Files.createTempDirectory("market").toFile();
        // The info XML gives only a name and an en-US label; the string zip returns goes into
        // changelogSha256.
        String info = PluginMarketTest.zip(new File(folder, "face-info.zip"), "plugin-info.xml",
                "<plugin-info><plugin name=\"face\"/><language name=\"en-US\"><describe label=\"Faces\"/></language>"
                + "</plugin-info>");
        Files.write(new File(folder, "plugins.json").toPath(), ("[{\"pluginName\":\"face\",\"versionCode\":3,"
                + "\"pluginCategory\":[\"mode\"],\"changelogUrl\":\"face-info.zip\",\"changelogSha256\":\"" + info
                + "\"}]").getBytes(StandardCharsets.UTF_8));
        PluginMarketServer server = PluginMarketServer.start(app, folder);
        // The agreement is saved as given before the camera opens, so no agreement dialog has to
        // be answered here.
        PreferencesUtil.setPluginMarketAgreeState(
                app.getSharedPreferences("plugin_market_shared_preferences", Context.MODE_PRIVATE), true);
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity camera = controller.get();

        TextView add = marketRowButton(camera);
        assertEquals(app.getString(R.string.plugin_status_add), add.getText().toString());
        // A performClick rather than a touch; the wait then holds until this same button reads
        // Added.
        add.performClick();
        Viewfinder.waitFor(() -> app.getString(R.string.plugin_status_added).contentEquals(add.getText()));
        // offline, its row opens its detail page; back on the shown page, the page reloads the list
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // The button's parent is the row, and the row's context is the market activity that holds
        // it.
        View row = (View) add.getParent();
        Activity market = (Activity) row.getContext();
        Viewfinder.touch(market, row, 0.5f, 0.5f);
        // Idling the main looper runs the click's posted work, so the detail intent has been
        // started before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<PluginDetailActivity> detail = Robolectric.buildActivity(PluginDetailActivity.class,
                shadowOf(market).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        detail.pause().resume();

        // A second market is built from a new download intent; its first row must still read
        // Added.
        assertEquals(app.getString(R.string.plugin_status_added), marketRowButton(camera).getText().toString());
        controller.pause().stop().destroy();
        server.stop();
        // Deletes the preset file and then each parent up to /data; folders that still hold other
        // files stay.
        for (File made = preset; !made.getPath().equals("/data"); made = made.getParentFile()) {
            made.delete();
        }
    }
}
