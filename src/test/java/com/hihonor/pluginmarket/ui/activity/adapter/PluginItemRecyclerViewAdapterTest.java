/*
 * Tests PluginItemRecyclerViewAdapter over a list of one plugin named food, with a row built by
 * hand from four views that the ViewHolder looks up by id. The listener records each callback it
 * cares about as a string in calls, and each test compares that ordered list. Each step sets the
 * status with updatePluginStatus, rebinds position 0 with onBindViewHolder, then clicks, so the
 * click handler acts on the status just bound.
 */
package com.hihonor.pluginmarket.ui.activity.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hihonor.camera.R;
import com.hihonor.pluginmarket.model.PluginInfo;
import com.hihonor.pluginmarket.ui.activity.PluginItemClickListener;
import com.hihonor.pluginmarket.util.PluginInfoConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PluginItemRecyclerViewAdapterTest {
    /**
     * JUnit creates a new instance for each test, so calls starts empty in every test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private final List<String> calls = new ArrayList<>();

    /**
     * Records only four of the six callbacks. onDownloadPluginRes and
     * onPluginItemDescriptionLoadCompleted add nothing, so they never appear in the expected
     * lists.
     */
    private final PluginItemClickListener listener = new PluginItemClickListener() {
        @Override
        public void onPluginItemClick(PluginInfo pluginInfo, int position) {
            calls.add("open " + pluginInfo.getName());
        }

        @Override
        public void onDownloadPluginRes(PluginInfo pluginInfo) {
        }

        @Override
        public void onDownloadPluginClick(PluginInfo pluginInfo) {
            calls.add("download " + pluginInfo.getName());
        }

        @Override
        public void onCancelDownloadPlugin(String name, String fileId) {
            calls.add("cancel " + name + " " + fileId);
        }

        @Override
        public void onAddPluginClick(String name, String filePath) {
            calls.add("add " + name + " " + filePath);
        }

        @Override
        public void onPluginItemDescriptionLoadCompleted(int delay) {
        }
    };

    @Test
    public void theStatusButtonDoesWhatTheStatusAllows() {
        PluginItemRecyclerViewAdapter adapter = adapterWith(plugin("food"));
        PluginItemRecyclerViewAdapter.ViewHolder holder = row();

        // Walks the five statuses in order, with one click each.
        clickButton(adapter, holder, PluginInfoConfiguration.PLUGIN_STATUS_ADD);
        clickButton(adapter, holder, PluginInfoConfiguration.PLUGIN_STATUS_DOWNLOADING);
        clickButton(adapter, holder, PluginInfoConfiguration.PLUGIN_STATUS_TO_RETRY);
        clickButton(adapter, holder, PluginInfoConfiguration.PLUGIN_STATUS_INSTALLING);
        clickButton(adapter, holder, PluginInfoConfiguration.PLUGIN_STATUS_INSTALLED);

        // Five clicks give three entries. Add sends the name and the download URL as the file
        // path, downloading sends cancel with the file id, and to-retry sends download again.
        // Installing and installed add nothing.
        assertEquals(List.of("add food /preset/food.apk", "cancel food file-1", "download food"), calls);
        // Checked after the last bind, which used the installed status.
        assertFalse(holder.statusButton.isEnabled());
    }

    @Test
    public void aRowOpensItsDetailOnceUntilTheListIsBack() {
        PluginItemRecyclerViewAdapter adapter = adapterWith(plugin("food"));
        PluginItemRecyclerViewAdapter.ViewHolder holder = row();
        adapter.onBindViewHolder(holder, 0);

        // The second click is ignored, since the row has already opened its detail once.
        holder.itemView.performClick();
        holder.itemView.performClick();
        // Setting the flag marks the list as back, which lets the third click open the detail
        // again.
        adapter.setClickFlag(true);
        holder.itemView.performClick();

        assertEquals(List.of("open food", "open food"), calls);
    }

    @Test
    public void updatesReachOnlyTheNamedRow() {
        PluginItemRecyclerViewAdapter adapter = adapterWith(plugin("food"));
        PluginItemRecyclerViewAdapter.ViewHolder holder = row();

        adapter.updatePluginStatus("food", PluginInfoConfiguration.PLUGIN_STATUS_DOWNLOADING);
        // The progress value is shown only while the named row is downloading, so the order of
        // these two calls matters.
        adapter.updatePluginDownloadProgress("food", 42);
        // A status for a name the adapter does not hold must leave the food row alone.
        adapter.updatePluginStatus("other", PluginInfoConfiguration.PLUGIN_STATUS_INSTALLED);
        adapter.onBindViewHolder(holder, 0);

        // Spaces are removed because the formatted progress text may include one. The check is
        // therefore only that 42% is shown.
        assertEquals("42%", holder.statusButton.getText().toString().replace(" ", ""));
    }

    private void clickButton(PluginItemRecyclerViewAdapter adapter, PluginItemRecyclerViewAdapter.ViewHolder holder,
            int status) {
        adapter.updatePluginStatus("food", status);
        adapter.onBindViewHolder(holder, 0);
        holder.statusButton.performClick();
    }

    private PluginItemRecyclerViewAdapter adapterWith(PluginInfo pluginInfo) {
        return new PluginItemRecyclerViewAdapter(context, listener, Collections.singletonList(pluginInfo));
    }

    private static PluginInfo plugin(String name) {
        PluginInfo pluginInfo = new PluginInfo();
        pluginInfo.setName(name);
        pluginInfo.setTitle(name);
        pluginInfo.setPluginFileId("file-1");
        // Becomes the file path in the add callback, as /preset/food.apk for food.
        pluginInfo.setDownloadPluginFileUrl("/preset/" + name + ".apk");
        // An empty icon URL, so binding needs no image to load.
        pluginInfo.setIconUrl("");
        return pluginInfo;
    }

    // the row's views under the ids the row layout gives them
    private PluginItemRecyclerViewAdapter.ViewHolder row() {
        LinearLayout row = new LinearLayout(context);
        addChild(row, new ImageView(context), R.id.plugin_item_icon);
        addChild(row, new TextView(context), R.id.plugin_item_title);
        addChild(row, new TextView(context), R.id.plugin_item_brief);
        addChild(row, new Button(context), R.id.plugin_item_button);
        return new PluginItemRecyclerViewAdapter.ViewHolder(row);
    }

    private static void addChild(LinearLayout row, android.view.View child, int id) {
        child.setId(id);
        row.addView(child);
    }
}
