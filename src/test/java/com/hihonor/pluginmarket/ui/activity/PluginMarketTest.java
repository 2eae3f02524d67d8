/*
 * Runs Robolectric tests of the plugin market, which is opened the way
 * DownloadHelper.handleDownload opens it from a bare Activity, then driven through its agreement
 * dialog, list, detail page and the legal pages linked from it. Before each test, setUp overrides
 * a system property, installs the device and market hosts, and then calls newProcess, which nulls
 * the static instance field of four model classes so no state carries over from an earlier test. A
 * preset file is created once for the class and deleted after it. Tests that need the network
 * write a folder with serveFaces, or an empty plugins.json, and serve it with PluginMarketServer.
 * Because queries and downloads run on their own threads, the tests poll with waitFor, and they
 * use rowTitled, touchLink and links to reach rows and spans.
 */
package com.hihonor.pluginmarket.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.android.app.pluginmanager.PluginManager;
import com.hihonor.camera.R;
import com.hihonor.camera.controller.Viewfinder;
import com.hihonor.camera2.ui.container.modeswitch.model.DownloadHelper;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.pluginmarket.model.PluginInfoModelImpl;
import com.hihonor.pluginmarket.model.cloud.CloudPluginManager;
import com.hihonor.pluginmarket.model.source.remote.RemotePluginInfoModel;
import com.hihonor.privacy.PluginMarketPrivacyAboutActivity;
import com.hihonor.privacy.UserAgreementAboutActivity;

import devicehost.DeviceHost;
import devicehost.PluginMarketHost;
import devicehost.PluginMarketServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Rule;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;
import java.util.function.Supplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The plugin market as the mode list opens it (DownloadHelper.handleDownload), on a device in the
 * China zone with the CosplayMode preset, so the market is online.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.hihonor.pluginmarket")
public class PluginMarketTest {
    /**
     * Passed to PluginMarketHost.install in every setUp. The test of a preset that the server does
     * not list refers to this mode as Food.
     */
    private static final String FOOD = "com.hihonor.camera2.mode.food.FoodMode";

    private static final File PRESET_DIR = new File("/data/hn_init/product/camera/preset_plugin");

    /**
     * An empty file, since givePresetOfDevice creates it with createNewFile. After agreeing, the
     * list holds exactly one row, titled capture_mode_title.
     */
    private static final File PRESET = new File(PRESET_DIR, "CosplayMode-master.apk");

    /**
     * JUnit creates a fresh folder for each test, so two tests can both call newFolder("market")
     * without a clash.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private Application app;

    @BeforeClass
    public static void givePresetOfDevice() throws IOException {
        // Passes whether the directory already exists or is made now. If it can be made on neither
        // path, the whole class fails before any test runs.
        assertTrue(PRESET_DIR.isDirectory() || PRESET_DIR.mkdirs());
        // An existing file is kept as it is, and only a missing one is created empty.
        assertTrue(PRESET.isFile() || PRESET.createNewFile());
    }

    @AfterClass
    public static void removePresetOfDevice() {
        File dir = PRESET;
        // Deletes the file and then each parent in turn. It stops at /data, at the root, or at the
        // first delete that fails, for example on a directory that still holds other files. With
        // an empty tree it removes CosplayMode-master.apk, preset_plugin, camera, product and
        // hn_init, then stops at /data.
        while (dir != null && !dir.getPath().equals("/data") && dir.delete()) {
            dir = dir.getParentFile();
        }
    }

    @Before
    public void setUp() throws Exception {
        // Done first, so the host installs and every model built later in the test already see the
        // overridden value.
        ShadowSystemProperties.override("msc.config.optb", "156");
        app = RuntimeEnvironment.getApplication();
        DeviceHost.install(app);
        PluginMarketHost.install(app, FOOD);
        // Runs after the hosts are installed, so any model instance created during installation is
        // also cleared.
        newProcess();
    }

    /** The market's models as a new process of the app finds them. */
    private static void newProcess() throws Exception {
        for (Class<?> type : new Class<?>[] {RemotePluginInfoModel.class, PluginInfoModelImpl.class,
                pluginloader.PluginLoader.class, CloudPluginManager.class}) {
            // Each listed class must declare a field named instance. If one does not,
            // getDeclaredField throws NoSuchFieldException and setUp fails.
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            // The null target is used because the field is static. Clearing it makes the next
            // market start without the model objects an earlier activity or test left behind.
            instance.set(null, null);
        }
    }

    private PluginListActivity start() {
        return market().get();
    }

    private ActivityController<PluginListActivity> market() {
        // A bare Activity, set up through create, start and resume, is the caller that
        // handleDownload starts the market from.
        Activity modeList = Robolectric.buildActivity(Activity.class).setup().get();
        DownloadHelper.handleDownload(modeList);
        // Takes and removes the intent handleDownload started, so that later calls to
        // getNextStartedActivity on other activities are not confused by it.
        Intent intent = shadowOf(modeList).getNextStartedActivity();
        // setup() takes PluginListActivity through create, start and resume, which shows the
        // agreement dialog that every test answers first.
        return Robolectric.buildActivity(PluginListActivity.class, intent).setup();
    }

    private static void idle() {
        // Advances the main looper's clock by one second. This also runs tasks posted with delays
        // of up to one second, not only those already due.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    @Test
    public void agreeingListsThePresetModes() {
        PluginListActivity activity = start();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Accepting stores the agree state and lets the market load its list. The one-second idle
        // lets the posted work finish before the checks.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(PreferencesUtil.getPluginMarketAgreeState(app));
        RecyclerView list = activity.findViewById(R.id.plugin_list);
        // The preset file is the only entry, so exactly one row is expected.
        assertEquals(1, list.getAdapter().getItemCount());
        assertNotNull(rowTitled(list, app.getString(R.string.capture_mode_title)));
    }

    /**
     * Installed from its detail page, a cloud plugin reads Added there, back in the list and after a restart of the
     * list; a newer version on the server reads Update.
     */
    @Test
    public void aCloudPluginShowsItsDetailAndInstalls() throws Exception {
        File folder = temp.newFolder("market");
        // Version 3 is served first. Later it is replaced by version 4 to produce the Update
        // status.
        serveFaces(folder, 3);
        PluginMarketServer server = PluginMarketServer.start(app, folder);
        try {
            ActivityController<PluginListActivity> market = market();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Returns the row once the market has fetched the server's list and laid out a row
            // titled with the label from facemode-info.zip.
            View row = waitFor(() -> rowTitled(market.get().findViewById(R.id.plugin_list), "Faces"));
            row.performClick();
            Intent detailIntent = shadowOf(market.get()).getNextStartedActivity();
            // Only pauses and stops the list, so restart().resume() can bring the same instance
            // back after the detail page closes.
            market.pause().stop();
            ActivityController<PluginDetailActivity> detailPage = Robolectric.buildActivity(PluginDetailActivity.class,
                    detailIntent).setup();
            PluginDetailActivity detail = detailPage.get();
            TextView introduction = detail.findViewById(R.id.plugin_detail_introduce);
            // The detail text comes from the <detail> element of the served info zip.
            waitFor(() -> introduction.getText().toString().equals("Finds the faces and shapes them") ? introduction : null);

            Button download = detail.findViewById(R.id.download_button);
            // Taps the middle of the button, using fractions of its width and height.
            Viewfinder.touch(detail, download, 0.5f, 0.5f);
            // Keeps waiting while the button is enabled and returns it once it is disabled. The
            // status text is then checked for Added.
            waitFor(() -> download.isEnabled() ? null : download);
            assertEquals(app.getString(R.string.plugin_status_added), download.getText().toString());
            // Checks that the plugin manager now holds exactly one plugin, the facemode package
            // just downloaded.
            assertEquals(List.of("facemode"), List.of(PluginManager.getPluginNames(app)));
            detailPage.pause().stop().destroy();
            market.restart().resume();
            waitForStatus(market, R.string.plugin_status_added);
            // Recreates the list activity so that its status is derived again, not kept from the
            // first instance.
            market.recreate();
            waitForStatus(market, R.string.plugin_status_added);
            // Rewrites all four files with versionCode 4. The info zip, and so its SHA-256 in
            // plugins.json, changes with it.
            serveFaces(folder, 4);
            market.pause().stop().destroy();
            // Clears the models after the old market is destroyed, so the next market() queries
            // the server afresh and sees version 4 against the installed version 3.
            newProcess();
            waitForStatus(market(), R.string.plugin_status_update);
        } finally {
            server.stop();
        }
    }

    /**
     * A preset that the market's server does not list (Food; the server lists no plugin, so its detail query
     * fails): its detail page, opened from its row by touch, shows its title (above the page's other lines) and its Add;
     * back in the list, again.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPresetThatTheServerDoesNotListShowsItsTitleAndAddOnItsDetailPage() throws Exception {
        File folder = temp.newFolder("market");
        // An empty JSON array, so the server lists no plugin and the detail query for the preset
        // has nothing to find.
        Files.write(new File(folder, "plugins.json").toPath(), "[]".getBytes(StandardCharsets.UTF_8));
        PluginMarketServer server = PluginMarketServer.start(app, folder);
        try {
            ActivityController<PluginListActivity> market = market();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            RecyclerView list = market.get().findViewById(R.id.plugin_list);
            // Waits until the list has laid out at least one row, which is the preset's row.
            waitFor(() -> list.getChildCount() > 0 ? list : null);
            // The second pass repeats the same route after the list has come back from the detail
            // page through restart and resume.
            for (int i = 0; i < 2; i++) {
                Viewfinder.touch(market.get(), list.getChildAt(0), 0.5f, 0.5f);
                idle();
                // Takes the detail intent that the touch started. The market is then stopped, not
                // destroyed, so it can be resumed at the end of the pass.
                Intent toDetail = shadowOf(market.get()).getNextStartedActivity();
                market.pause().stop();
                ActivityController<PluginDetailActivity> detail = Robolectric.buildActivity(PluginDetailActivity.class,
                        toDetail).setup();
                // isShown requires each view, and every ancestor, to be visible and attached. The
                // wait ends only when the title and the button are both on screen.
                waitFor(() -> shown(detail.get(), R.id.plugin_detail_title)
                        && shown(detail.get(), R.id.download_button) ? detail : null);
                TextView title = detail.get().findViewById(R.id.plugin_detail_title);
                Button add = detail.get().findViewById(R.id.download_button);
                assertEquals(app.getString(R.string.capture_mode_title), title.getText().toString());
                // The title's bottom edge may touch the version line's top edge but must not
                // overlap it.
                assertTrue(title.getBottom() <= detail.get().findViewById(R.id.plugin_version).getTop());
                assertEquals(app.getString(R.string.plugin_status_add), add.getText().toString());
                detail.pause().stop().destroy();
                // Brings back the same list instance, so the second pass touches its first row
                // again.
                market.restart().resume();
            }
        } finally {
            server.stop();
        }
    }

    /** The server's list and files of the Faces plugin (facemode) at this version. */
    private static void serveFaces(File folder, int version) throws Exception {
        // The versionCode attribute follows the argument. The label Faces is the title rowTitled
        // looks for, and the <detail> text is the introduction the detail page waits for.
        String info = "<plugin-info><plugin name=\"facemode\" versionName=\"1.2\" versionCode=\"" + version + "\"/>"
                + "<default-language name=\"en-US\"/><language name=\"en-US\"><describe label=\"Faces\">"
                + "<brief>Shapes faces</brief><detail>Finds the faces and shapes them</detail></describe>"
                + "</language></plugin-info>";
        // Each zip's hex digest is written into plugins.json next to its file name.
        String infoSha = zip(new File(folder, "facemode-info.zip"), "plugin-info.xml", info);
        String mediaSha = zip(new File(folder, "facemode-media.zip"), "face.txt", "face");
        // The package is 20000 zero bytes. plugins.json gives it no hash.
        Files.write(new File(folder, "facemode.apk").toPath(), new byte[20000]);
        // Lists one plugin whose URLs are the names of the files just written in the same folder,
        // with the matching versionCode and digests.
        Files.write(new File(folder, "plugins.json").toPath(), ("[{\"pluginName\":\"facemode\",\"versionCode\":"
                + version + ",\"pluginCategory\":[\"mode\"],\"changelogUrl\":\"facemode-info.zip\","
                + "\"changelogSha256\":\"" + infoSha + "\",\"mediaUrl\":\"facemode-media.zip\",\"mediaSha256\":\""
                + mediaSha + "\",\"packageUrl\":\"facemode.apk\"}]").getBytes(StandardCharsets.UTF_8));
    }

    /** Waits until the market's row of the Faces plugin reads this status. */
    private void waitForStatus(ActivityController<PluginListActivity> market, int status) throws Exception {
        waitFor(() -> {
            View row = rowTitled(market.get().findViewById(R.id.plugin_list), "Faces");
            // row is null until the Faces row exists, and the lookup is skipped in that case, so
            // waitFor keeps polling instead of throwing.
            TextView button = row == null ? null : row.findViewById(R.id.plugin_item_button);
            // Returning null keeps waitFor polling. The button is returned only when its text
            // equals the resource string for the wanted status.
            return button != null && button.getText().toString().equals(app.getString(status)) ? button : null;
        });
    }

    private static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    private static View rowTitled(RecyclerView list, String title) {
        // Forces a measure and layout pass with these arguments before scanning, so the
        // RecyclerView has attached its rows as children.
        list.measure(1000, 2000);
        list.layout(0, 0, 1000, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Expects every child row to have a plugin_item_title view. Only rows currently
            // attached are searched.
            TextView titleView = list.getChildAt(i).findViewById(R.id.plugin_item_title);
            if (title.equals(titleView.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        // Null means no attached row has this title yet, and callers treat that as "keep waiting".
        return null;
    }

    /**
     * Idles the main looper until the condition gives a value, for at most 20 s: the market's queries and
     * downloads run on threads of their own.
     */
    private static <T> T waitFor(Supplier<T> condition) throws InterruptedException {
        // Each of up to 200 rounds idles the looper's clock by one second and then sleeps 100 ms
        // of real time. The worker threads get at least 20 s of wall time, while the looper clock
        // advances by up to 200 s. A value found on the first check returns without any sleep.
        for (int i = 0; i < 200; i++) {
            idle();
            T value = condition.get();
            if (value != null) {
                return value;
            }
            Thread.sleep(100);
        }
        // Reached only after 200 rounds without a value. The test then fails instead of hanging.
        throw new AssertionError("timed out");
    }

    /** Zips one entry of this content into the file; its SHA-256 in hex. */
    public static String zip(File file, String entry, String content) throws Exception {
        // Closing the stream at the end of this block writes the zip's central directory. The
        // digest below is therefore taken over the finished file.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            out.putNextEntry(new ZipEntry(entry));
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(file.toPath()))) {
            // %02x turns each signed byte into two hex digits, for example -1 into ff. The 32-byte
            // digest becomes 64 lowercase characters.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /**
     * The market's copyright line lies apart from the list: its links open the agreement and the privacy statement
     * by touch (which link on), and the first row opens its detail by touch.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theAgreementAndThePrivacyStatementOpenFromTheMarketAndLinkOn() throws Exception {
        // Marks the device as provisioned in the global settings before the market starts.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 1);
        PluginListActivity market = start();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TextView copyright = market.findViewById(R.id.copyright_text);
        RecyclerView list = market.findViewById(R.id.plugin_list);
        waitFor(() -> list.getChildCount() > 0 && copyright.isShown() ? list : null);
        // The first span is used as the agreement link and the second as the privacy link. The
        // class-name checks on the started intents confirm which is which.
        ClickableSpan[] pages = links(copyright);

        touchLink(market, copyright, pages[0]);
        Intent toAgreement = shadowOf(market).getNextStartedActivity();
        assertEquals(UserAgreementAboutActivity.class.getName(), toAgreement.getComponent().getClassName());
        Activity agreement = Robolectric.buildActivity(UserAgreementAboutActivity.class, toAgreement).setup().get();
        TextView aboutUs = agreement.findViewById(R.id.user_agreement_about_us_context);
        assertFalse(aboutUs.getText().toString().isEmpty());
        // each heading (a numbered line) above its text, the sections and the rule's items in their order
        ViewGroup column = (ViewGroup) aboutUs.getParent();
        int section = 0;
        int item = 0;
        // Scans the column from its third child on. Every child must be a TextView with a resource
        // id, or the cast or the name lookup throws. A line such as "3. ..." must follow "2. ..."
        // and be followed by a view whose name starts with the heading's name without _title,
        // placed below it. Rule items must be named with consecutive numbers from 1.
        for (int i = 2; i < column.getChildCount(); i++) {
            View view = column.getChildAt(i);
            String name = app.getResources().getResourceEntryName(view.getId());
            if (((TextView) view).getText().toString().matches("\\d+\\. .*")) {
                assertTrue(name, ((TextView) view).getText().toString().startsWith(++section + ". "));
                View text = column.getChildAt(i + 1);
                assertTrue(name, app.getResources().getResourceEntryName(text.getId())
                        .startsWith(name.replace("_title", "")) && text.getTop() >= view.getBottom());
            } else if (name.startsWith("user_agreement_user_rule_things_")) {
                assertEquals(name, "user_agreement_user_rule_things_" + ++item);
            }
        }
        // The agreement must have exactly 18 numbered headings, in order.
        assertEquals(18, section);

        // The list is still usable after the agreement was opened, and a tap on its first row
        // starts the detail page.
        Viewfinder.touch(market, list.getChildAt(0), 0.5f, 0.5f);
        idle();
        assertEquals(new ComponentName(app, PluginDetailActivity.class),
                shadowOf(market).getNextStartedActivity().getComponent());

        touchLink(market, copyright, pages[1]);
        Intent toPrivacy = shadowOf(market).getNextStartedActivity();
        assertEquals(PluginMarketPrivacyAboutActivity.class.getName(), toPrivacy.getComponent().getClassName());
        Activity privacy = Robolectric.buildActivity(PluginMarketPrivacyAboutActivity.class, toPrivacy).setup().get();
        // the statement's title, and its headings numbered as the page formats them, drawn
        View page = privacy.getWindow().getDecorView();
        // Draws the whole privacy window into an ARGB bitmap. The NATIVE graphics mode makes this
        // render real pixels.
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(page.getWidth(), page.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        page.draw(new android.graphics.Canvas(drawn));
        // Writes the drawing as a PNG to a fixed path, replacing it on each run.
        try (java.io.FileOutputStream png = new java.io.FileOutputStream("/tmp/words-privacy.png")) {
            drawn.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        }
        assertNotNull(Viewfinder.shown(page, app.getString(R.string.plugin_notification_about)));
        // headings and numbers are parallel arrays, so an entry added to one needs its partner at
        // the same index in the other.
        int[] headings = {R.id.privacy_about_how_to_use_info_title, R.id.privacy_about_how_to_use_info_sub_title,
            R.id.device_permission_use_title, R.id.privacy_about_protect_child_title,
            R.id.privacy_about_manage_data_title, R.id.privacy_about_data_storage_title,
            R.id.privacy_about_contact_us_title};
        String[] numbers = {"1. ", "1.1 ", "2. ", "3. ", "4. ", "5. ", "6. "};
        for (int i = 0; i < headings.length; i++) {
            String heading = ((TextView) privacy.findViewById(headings[i])).getText().toString();
            // Each heading must start with its number and must not contain "privacy about" in any
            // letter case.
            assertTrue(heading, heading.startsWith(numbers[i]) && !heading.toLowerCase().contains("privacy about"));
        }
        TextView statement = privacy.findViewById(R.id.text_about_guarantee);
        // Calls the first link's handler directly, without a touch.
        links(statement)[0].onClick(statement);
        Intent browser = shadowOf(privacy).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(app.getString(R.string.honor_consumer_privacy_statement_url), browser.getDataString());
        TextView more = privacy.findViewById(R.id.objectrec_about_update_1_id_more);
        // The "more" link starts an activity in the system manager package, not a browser.
        links(more)[0].onClick(more);
        assertEquals(new ComponentName("com.hihonor.systemmanager", "com.hihonor.dataprivacycenter.MainActivity"),
                shadowOf(privacy).getNextStartedActivity().getComponent());
    }

    /** A finger's tap on the middle of the link's text. */
    public static void touchLink(Activity activity, TextView view, ClickableSpan link) {
        Spanned text = (Spanned) view.getText();
        // The character offset halfway through the link. For example, a span from 10 to 20 gives
        // offset 15, and integer division rounds down.
        int middle = (text.getSpanStart(link) + text.getSpanEnd(link)) / 2;
        Layout layout = view.getLayout();
        int line = layout.getLineForOffset(middle);
        // Converts the offset into the view's own coordinates by adding the padding to the
        // layout's position. This needs the view to be laid out, since getLayout is null before
        // that.
        float x = view.getTotalPaddingLeft() + layout.getPrimaryHorizontal(middle);
        // Uses the vertical middle of the line that holds the offset, so links that wrap are hit
        // on the line where their middle falls.
        float y = view.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
        // Passes the point as fractions of the view's width and height, the form Viewfinder.touch
        // takes.
        Viewfinder.touch(activity, view, x / view.getWidth(), y / view.getHeight());
        // Lets the click that the touch posted run before the caller reads the started intent.
        idle();
    }

    public static ClickableSpan[] links(TextView view) {
        CharSequence text = view.getText();
        // Collects every ClickableSpan over the whole text. The cast requires the text to be
        // Spanned.
        ClickableSpan[] links = ((Spanned) text).getSpans(0, text.length(), ClickableSpan.class);
        // Fails at once if the view has no links, so callers can index [0] without a range check.
        assertTrue(links.length > 0);
        return links;
    }

    @Test
    public void decliningClosesTheMarket() {
        PluginListActivity activity = start();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Declining must finish the market and leave the stored agree state false.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertFalse(PreferencesUtil.getPluginMarketAgreeState(app));
    }
}
