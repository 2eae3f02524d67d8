/*
 * Opens the plugin market from a running camera activity and checks what its list, status buttons
 * and privacy notice show. serve writes the plugin list and info archives into a temporary folder,
 * and PluginMarketServer serves from it. setUp creates the preset file under /data, and tearDown
 * deletes it along with its folders, stopping short of /data itself. openMarket pauses and stops
 * the camera, then builds the market from the intent the camera started. closeMarket destroys the
 * market and restarts the camera, so one camera session can open the market several times. Screens
 * are drawn to PNG files under /tmp.
 */
package com.hihonor.camera.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.camera.R;
import com.hihonor.pluginmarket.ui.activity.PluginListActivity;
import com.hihonor.pluginmarket.ui.activity.PluginMarketTest;
import com.hihonor.privacy.PluginMarketPrivacyAboutActivity;

import devicehost.PluginMarketHost;
import devicehost.PluginMarketServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The plugin market as a user opens it from the camera (More by touch, then its Download by touch), on a China zone
 * device with the cosplay preset (the market online, its server a stand-in on the loopback address), drawn as a
 * device draws it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, qualifiers = "w411dp-h891dp", instrumentedPackages = {"com.hihonor.camera2.utils"})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PluginMarketLaunchTest {
    // Created empty in setUp if it is absent, together with its parent folders.
    private static final File PRESET = new File("/data/hn_init/product/camera/preset_plugin/CosplayMode-master.apk");

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private Application app;

    private File folder;

    private PluginMarketServer server;

    @Before
    public void setUp() throws Exception {
        // Set first, before the host app and the market are prepared.
        ShadowSystemProperties.override("msc.config.optb", "156");
        // Passes when the folder already exists or mkdirs makes it; otherwise setUp fails here.
        assertTrue(PRESET.getParentFile().isDirectory() || PRESET.getParentFile().mkdirs());
        assertTrue(PRESET.isFile() || PRESET.createNewFile());
        app = Viewfinder.host();
        PluginMarketHost.install(app, "com.hihonor.camera2.mode.food.FoodMode");
        folder = temp.newFolder("market");
        // Writes an empty list before the server starts, so plugins.json exists even in a test
        // that never calls serve itself.
        serve();
        server = PluginMarketServer.start(app, folder);
    }

    @After
    public void tearDown() {
        server.stop();
        // Deletes the preset file, then each parent in turn, stopping at /data; File.delete
        // removes only empty directories, so folders that hold other files stay.
        for (File made = PRESET; !made.getPath().equals("/data"); made = made.getParentFile()) {
            made.delete();
        }
    }

    /**
     * The preset mode's Add by touch reads Added in letters of Add's size, and each is a finger's button (48dp at
     * least each way); the market opened again shows Added so.
     */
    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "market.status"})
    public void theRowsStatusReadsAtOneSizeOnAFingersButton() throws Exception {
        ActivityController<CameraActivity> camera = Viewfinder.open();
        ActivityController<PluginListActivity> market = openMarket(camera);
        String food = app.getString(R.string.capture_mode_title);
        // Waits for the food mode's row to read Add, and keeps its text size to compare with
        // Added.
        Button add = status(market, food, R.string.plugin_status_add);
        float letters = add.getTextSize();
        fingerSized(add, "/tmp/market-add.png");
        Viewfinder.touch(market.get(), add, 0.5f, 0.5f);
        // Looked up again, waiting until the food row's shown button reads Added.
        Button added = status(market, food, R.string.plugin_status_added);
        // A delta of 0 requires exactly the same float size.
        assertEquals(letters, added.getTextSize(), 0f);
        fingerSized(added, "/tmp/market-added.png");
        closeMarket(camera, market);

        // Reopening builds a fresh market activity, so Added here must come from state kept across
        // activities, not from the earlier view.
        market = openMarket(camera);
        added = status(market, food, R.string.plugin_status_added);
        assertEquals(letters, added.getTextSize(), 0f);
        fingerSized(added, "/tmp/market-added-again.png");
        closeMarket(camera, market);
        camera.pause().stop().destroy();
    }

    /**
     * Each open of the market lists the plugins that the server lists then: one withdrawn and another new, then the
     * first back in a new version beside the new one.
     */
    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "market.list"})
    public void eachOpenListsThePluginsTheServerListsThen() throws Exception {
        String food = app.getString(R.string.capture_mode_title);
        // Each plugin is {name, label, version}; in each expected list below, the food mode's row
        // comes before the served plugins.
        serve(new String[] {"facemode", "Faces", "3"});
        ActivityController<CameraActivity> camera = Viewfinder.open();
        ActivityController<PluginListActivity> market = openMarket(camera);
        waitForTitles(market, List.of(food, "Faces"));
        closeMarket(camera, market);

        // facemode is no longer listed and handmode is new, so Faces must disappear and Hands must
        // appear.
        serve(new String[] {"handmode", "Hands", "1"});
        market = openMarket(camera);
        waitForTitles(market, List.of(food, "Hands"));
        closeMarket(camera, market);

        // facemode returns at version 4 with a new label, listed beside handmode, so the expected
        // order is food, Faces 2, Hands.
        serve(new String[] {"facemode", "Faces 2", "4"}, new String[] {"handmode", "Hands", "1"});
        market = openMarket(camera);
        waitForTitles(market, List.of(food, "Faces 2", "Hands"));
        closeMarket(camera, market);
        camera.pause().stop().destroy();
    }

    /**
     * The market's privacy notice by touch on its link, on a phone not yet set up and then on one set up: the
     * statement's sentence ends apart from the user agreement's words, and alone on its full stop.
     */
    @Test
    public void thePrivacyNoticeEndsInWords() throws Exception {
        ActivityController<CameraActivity> camera = Viewfinder.open();
        ActivityController<PluginListActivity> market = openMarket(camera);
        String statement = "consumer privacy statement.";
        // Two passes, provisioned 0 and then 1; the setting is written before the link is touched
        // each time.
        for (int provisioned = 0; provisioned < 2; provisioned++) {
            Settings.Global.putInt(app.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, provisioned);
            TextView copyright = market.get().findViewById(R.id.copyright_text);
            Viewfinder.waitFor(copyright::isShown);
            PluginMarketTest.touchLink(market.get(), copyright, PluginMarketTest.links(copyright)[1]);
            Intent intent = shadowOf(market.get()).getNextStartedActivity();
            // The notice is built from the exact intent the market started.
            PluginMarketPrivacyAboutActivity notice = Robolectric.buildActivity(PluginMarketPrivacyAboutActivity.class,
                    intent).setup().get();
            String text = ((TextView) notice.findViewById(R.id.text_about_guarantee)).getText().toString();
            // Unprovisioned, the text must end with the statement, a space and the user agreement
            // link text; provisioned, it must end right at the statement's full stop.
            assertTrue(text, text.trim().endsWith(provisioned == 0
                    ? statement + " " + app.getString(R.string.user_agreement_link) : statement));
        }
        closeMarket(camera, market);
        camera.pause().stop().destroy();
    }

    /**
     * More by touch, then its Download by touch: the market that it starts, which the host creates over the stopped
     * camera; its agreement, at the first open, agreed to by touch.
     */
    private static ActivityController<PluginListActivity> openMarket(ActivityController<CameraActivity> camera) {
        CameraActivity activity = camera.get();
        MainPageScreensTest.openMore(activity);
        Viewfinder.touch(activity, activity.findViewById(R.id.btn_more_menu_download), 0.5f, 0.5f);
        // Peeking leaves the intent in place during the wait; getNextStartedActivity then takes
        // it.
        Viewfinder.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PluginListActivity.class.getName(), intent.getComponent().getClassName());
        // The camera is paused and stopped before the market is built, matching the market opening
        // over a stopped camera.
        camera.pause().stop();
        // Remembered before setup, so a dialog left from earlier is not taken for the agreement.
        AlertDialog before = (AlertDialog) ShadowDialog.getLatestDialog();
        ActivityController<PluginListActivity> market = Robolectric.buildActivity(PluginListActivity.class, intent)
                .setup();
        AlertDialog agreement = (AlertDialog) ShadowDialog.getLatestDialog();
        // No new showing dialog means no agreement was asked this time, so nothing is tapped.
        if (agreement != before && agreement != null && agreement.isShowing()) {
            View agree = agreement.getButton(AlertDialog.BUTTON_POSITIVE);
            int[] at = new int[2];
            agree.getLocationInWindow(at);
            long time = SystemClock.uptimeMillis();
            // A DOWN and an UP at the Agree button's centre, sent through the dialog, followed by
            // a wait until the dialog closes.
            for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                agreement.dispatchTouchEvent(MotionEvent.obtain(time, time, action, at[0] + agree.getWidth() / 2f,
                        at[1] + agree.getHeight() / 2f, 0));
            }
            Viewfinder.waitFor(() -> !agreement.isShowing());
        }
        return market;
    }

    /** The back key in the market: the camera again, ready. */
    private static void closeMarket(ActivityController<CameraActivity> camera,
            ActivityController<PluginListActivity> market) {
        // onBackPressed is called directly and the market's lifecycle is then ended by hand;
        // restart followed by resume brings the stopped camera back, and the wait holds until it
        // is ready.
        market.get().onBackPressed();
        market.pause().stop().destroy();
        camera.restart().resume();
        Viewfinder.waitFor(() -> Viewfinder.isReady(camera.get()));
    }

    /** The shown status button of the row with this title, once it reads this status. */
    private static Button status(ActivityController<PluginListActivity> market, String title, int status) {
        // A one-element array lets the lambda hand out the match; when several rows match, the
        // last one checked wins.
        Button[] found = new Button[1];
        Viewfinder.waitFor(() -> {
            for (View row : rows(market)) {
                Button button = row.findViewById(R.id.plugin_item_button);
                // contentEquals compares the String with the CharSequence from getText without
                // converting it; a row matches only if its button is shown and reads the wanted
                // status.
                if (title.contentEquals(((TextView) row.findViewById(R.id.plugin_item_title)).getText())
                        && button.isShown() && market.get().getString(status).contentEquals(button.getText())) {
                    found[0] = button;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static List<View> rows(ActivityController<PluginListActivity> market) {
        RecyclerView list = market.get().findViewById(R.id.plugin_list);
        List<View> rows = new ArrayList<>();
        // A missing or hidden list gives no rows, so callers keep waiting; only attached children
        // are read, meaning the rows the RecyclerView has laid out rather than every adapter item.
        for (int i = 0; list != null && list.isShown() && i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static void waitForTitles(ActivityController<PluginListActivity> market, List<String> titles) {
        List<String> shown = new ArrayList<>();
        try {
            // The titles are collected afresh on each poll; list equality demands the same titles
            // in the same order and count.
            Viewfinder.waitFor(() -> {
                shown.clear();
                for (View row : rows(market)) {
                    shown.add(((TextView) row.findViewById(R.id.plugin_item_title)).getText().toString());
                }
                return shown.equals(titles);
            });
        } catch (AssertionError e) {
            // The AssertionError from waitFor is replaced with one naming what the list last
            // showed and what was wanted.
            throw new AssertionError("the list shows " + shown + ", not " + titles);
        }
    }

    /** The market's window drawn to this PNG: the button is 48dp at least each way and draws its word. */
    private void fingerSized(Button button, String png) throws Exception {
        View window = button.getRootView();
        // The whole window is drawn, not just the button, so the PNG shows the row in place.
        Bitmap drawn = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(drawn));
        try (FileOutputStream out = new FileOutputStream(png)) {
            drawn.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // 48dp converted to pixels: at a density of 2.625 the button needs at least 126 px each
        // way.
        float finger = 48 * app.getResources().getDisplayMetrics().density;
        assertTrue(button.getWidth() + "x" + button.getHeight(),
                button.getWidth() >= finger && button.getHeight() >= finger);
        // The word's drawn width must fit between the paddings: a 300 px button with 24 px of
        // padding on each side leaves 252 px for the text.
        assertTrue(button.getPaint().measureText(button.getText().toString())
                <= button.getWidth() - button.getPaddingLeft() - button.getPaddingRight());
    }

    /** The server's list: these plugins, each {name, label, version}, with their information files. */
    private void serve(String[]... plugins) throws Exception {
        // Builds the JSON array by hand; a comma goes before every entry except the first, which
        // is detected by the builder still holding only the opening bracket.
        StringBuilder list = new StringBuilder("[");
        for (String[] plugin : plugins) {
            // The archive is named by name and version, for example facemode3-info.zip, so a new
            // version gets its own file; versionName reads 1.3 for version 3; the string zip
            // returns goes into changelogSha256.
            String info = PluginMarketTest.zip(new File(folder, plugin[0] + plugin[2] + "-info.zip"),
                    "plugin-info.xml", "<plugin-info><plugin name=\"" + plugin[0] + "\" versionName=\"1." + plugin[2]
                    + "\" versionCode=\"" + plugin[2] + "\"/><default-language name=\"en-US\"/><language name=\"en-US\">"
                    + "<describe label=\"" + plugin[1] + "\"><brief>" + plugin[1] + "</brief></describe></language>"
                    + "</plugin-info>");
            list.append(list.length() > 1 ? "," : "").append("{\"pluginName\":\"").append(plugin[0])
                    .append("\",\"versionCode\":").append(plugin[2]).append(",\"pluginCategory\":[\"mode\"],")
                    .append("\"changelogUrl\":\"").append(plugin[0]).append(plugin[2]).append("-info.zip\",")
                    .append("\"changelogSha256\":\"").append(info).append("\"}");
        }
        // Overwrites plugins.json on each call, so a later read finds only the plugins of the
        // latest call.
        Files.write(new File(folder, "plugins.json").toPath(), list.append("]").toString()
                .getBytes(StandardCharsets.UTF_8));
    }
}
