package com.hihonor.camera.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.camera.R;
import com.hihonor.camera2.ui.container.modeswitch.model.DownloadHelper;
import com.hihonor.pluginmarket.ui.activity.PluginListActivity;

import devicehost.PluginMarketHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A mode that the user adds in the plugin market, opened from the camera's mode list. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, instrumentedPackages = {"com.hihonor.camera2.utils", "plugin.mode.launch"})
public class PluginModeLaunchTest {
    private static final String FOOD = "com.hihonor.camera2.mode.food.FoodMode";

    /** The market as the mode list opens it, with the status its row of the preset mode shows. */
    private static TextView marketRowButton(CameraActivity camera) {
        DownloadHelper.handleDownload(camera);
        Intent intent = shadowOf(camera).getNextStartedActivity();
        PluginListActivity market = Robolectric.buildActivity(PluginListActivity.class, intent).setup().get();
        RecyclerView list = market.findViewById(R.id.plugin_list);
        Viewfinder.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(1000, 2000);
        list.layout(0, 0, 1000, 2000);
        return list.getChildAt(0).findViewById(R.id.plugin_item_button);
    }

    @Test
    public void aPresetModeAddedInTheMarketStaysAddedForTheCamera() {
        Application app = RuntimeEnvironment.getApplication();
        PluginMarketHost.install(app, FOOD);
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity camera = controller.get();

        TextView add = marketRowButton(camera);
        assertEquals(app.getString(R.string.plugin_status_add), add.getText().toString());
        add.performClick();
        Viewfinder.waitFor(() -> app.getString(R.string.plugin_status_added).contentEquals(add.getText()));

        assertEquals(app.getString(R.string.plugin_status_added), marketRowButton(camera).getText().toString());
        controller.pause().stop().destroy();
    }
}
