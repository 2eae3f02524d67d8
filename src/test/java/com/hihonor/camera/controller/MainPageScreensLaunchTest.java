/*
 * Launch tests that drive CameraActivity through the main page with synthetic finger touches and
 * key events, then check the outcome in the UI service's feature values, in preference strings, in
 * the last repeating request recorded by ShadowStandInCaptureSession, and in the MediaStore image
 * row count. Each test opens the activity with Viewfinder.open and ends with pause, stop and
 * destroy. Between steps the main looper is idled so that posted UI work runs before the next
 * check. The private helpers build the gestures: tap sends a down and up pair at a view's centre,
 * choose opens a chip's list and taps a row, and drag holds and then moves in ten steps. Where the
 * layout or pixels are checked, the decor view is first drawn into a bitmap.
 */
package com.hihonor.camera.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.camera2.CaptureRequest;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.PreferencesUtil;

import devicehost.ShadowStandInCaptureSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Locale;
import java.util.Map;

/**
 * More screens of the main page, each opened from the viewfinder as a user opens it; each test runs in
 * a sandbox of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, instrumentedPackages = {"com.hihonor.camera2.utils"})
public class MainPageScreensLaunchTest {
    // Preference keys whose stored strings list the modes on the mode bar and in More. The tests
    // look for a mode's class name inside those strings with contains.
    private static final String BAR = "mode_custom_indicator_bar_name";
    private static final String MORE = "mode_custom_more_menu_name";
    // Class names of two modes. They are searched for in the BAR and MORE preference strings, and
    // are not compared with the mode the plugin manager reports.
    private static final String STAGGER_HDR = "com.hihonor.camera2.mode.staggerhdr.StaggerHdrMode";
    private static final String APERTURE = "com.hihonor.camera2.mode.aperturephoto.AperturePhotoMode";

    /**
     * The top bar's chips, each tapped by a finger, open their choices, and a choice tapped there takes effect: the
     * flash on reaches the preview request, the timer's 3 s and the photo resolution their values; the mode bar
     * stands below the preview's centre, above the shutter, and Video tapped there becomes the mode.
     */
    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "launch.chips"}, qualifiers = "w411dp-h891dp")
    public void eachTopBarChipOpensItsChoicesByTouchAndAChoiceTakesEffect() {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        // The resolution is checked through the UI service's feature value, not through any
        // capture request.
        choose(activity, R.id.feature_photo_resolution, "1080x1080");
        Viewfinder.waitFor(() -> "1080x1080".equals(ActivityUtil.getUiService(activity)
                .getFeatureValue(FeatureId.PHOTO_RESOLUTION, null)));
        choose(activity, R.id.feature_flash, "on");
        // The flash choice is checked where it lands: the AE mode of the latest repeating preview
        // request must become ON_ALWAYS_FLASH.
        Viewfinder.waitFor(() -> Integer.valueOf(CaptureRequest.CONTROL_AE_MODE_ON_ALWAYS_FLASH)
                .equals(ShadowStandInCaptureSession.lastRepeating().get(CaptureRequest.CONTROL_AE_MODE)));
        choose(activity, R.id.feature_timer_capture, "3");
        Viewfinder.waitFor(() -> "3".equals(ActivityUtil.getUiService(activity)
                .getFeatureValue(FeatureId.WATER_DROP_TIMER_CAPTURE, null)));

        View video = MainPageScreensTest.withText(activity.findViewById(R.id.mode_switcher_titles), "Video");
        // Both checks compare window y coordinates of view centres. Video's label must lie below
        // the preview's centre and above the shutter's centre.
        assertTrue(centre(video)[1] > centre(activity.findViewById(R.id.preview_area))[1]);
        assertTrue(centre(video)[1] < centre(activity.findViewById(R.id.shutter_button))[1]);
        // The tap goes to the label's root view, and the test waits until the plugin manager
        // reports VideoMode and the viewfinder is ready.
        tap(video);
        Viewfinder.waitFor(() -> "com.hihonor.camera2.mode.video.VideoMode".equals(
                activity.getPluginManager().getCurrentModeName()) && Viewfinder.isReady(activity));
        controller.pause().stop().destroy();
    }

    /** The top bar's chips stand in their display order (flash, resolution, timer, settings), the same at two starts. */
    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "launch.chiporder"}, qualifiers = "w411dp-h891dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theTopBarChipsStandInTheirDisplayOrderAtEachStart() {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        assertChipsInDisplayOrder(controller.get());
        controller.pause().stop().destroy();
        // The second start builds a fresh activity from a launcher MAIN intent after the first one
        // was destroyed. It runs in the same sandbox, so stored preferences carry over between the
        // two starts.
        controller = Robolectric.buildActivity(CameraActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        assertChipsInDisplayOrder(controller.get());
        controller.pause().stop().destroy();
    }

    /** The viewfinder's window drawn; its top bar's chips from the start: flash, resolution, timer, settings. */
    private static void assertChipsInDisplayOrder(CameraActivity activity) {
        // The order is read only once the settings entry, the last expected chip, is shown on a
        // ready viewfinder.
        Viewfinder.waitFor(() -> Viewfinder.isReady(activity)
                && MainPageScreensTest.isShown(activity, R.id.feature_setting_entry));
        View window = activity.getWindow().getDecorView();
        // The whole window is drawn into a throwaway bitmap of its own size before the chips'
        // children are read.
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        ViewGroup chips = activity.findViewById(R.id.lyt_tab_bar_items);
        int[] order = {R.id.feature_flash, R.id.feature_photo_resolution, R.id.feature_timer_capture,
            R.id.feature_setting_entry};
        for (int i = 0; i < order.length; i++) {
            // Child i must carry order[i]. Any chips after the fourth are not checked, and a bar
            // with fewer than four children makes getChildAt return null, which fails on getId.
            assertEquals(order[i], chips.getChildAt(i).getId());
        }
    }

    /** A finger on the top bar's chip, then on the row of the value in the list it opens. */
    private static void choose(CameraActivity activity, int chip, String value) {
        // The id overload waits until the chip is shown, then hands its view to the overload that
        // takes a View.
        Viewfinder.waitFor(() -> MainPageScreensTest.isShown(activity, chip));
        choose(activity, activity.findViewById(chip), value);
    }

    /** A finger on the control, then on the row of the value in the list it opens. */
    private static void choose(CameraActivity activity, View control, String value) {
        // One second of main-looper time passes before the touch, so delayed UI work from the
        // previous step has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Viewfinder.touch(activity, control, 0.5f, 0.5f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The list is the first shown ListView found in the decor view of the latest alert dialog.
        // The lookup fails if no dialog has opened.
        ListView list = (ListView) find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(),
                ListView.class);
        for (int i = 0; i < list.getCount(); i++) {
            // Each adapter item is a Map, and the row matches when its "value" entry equals the
            // requested value exactly.
            if (value.equals(((Map<?, ?>) list.getItemAtPosition(i)).get("value"))) {
                // ListView children cover only the visible rows, so the child index is the adapter
                // position minus the first visible position. For example, position 5 with the
                // first visible row at 3 gives child 2.
                tap(list.getChildAt(i - list.getFirstVisiblePosition()));
                return;
            }
        }
        // When no row carries the value, the assertion error holds that value, which names the
        // missing choice.
        throw new AssertionError(value);
    }

    /** A finger's tap at the centre of a view in any window (a dialog's too). */
    static void tap(View view) {
        // Coordinates come from getLocationInWindow, which is relative to the view's own window.
        // Dispatching to the root view therefore hits the view even inside a dialog's window.
        float[] at = centre(view);
        long time = SystemClock.uptimeMillis();
        View root = view.getRootView();
        // Both events share one down time, and the up is stamped 50 ms later. The looper then
        // idles 200 ms so the click and any posted work complete.
        root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        root.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, at[0], at[1], 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    // A depth-first, pre-order search that returns the first view of the given type that is also
    // shown. A view that is not a ViewGroup ends the loop at once, and null comes back when
    // nothing matches.
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view) && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * A mode dragged from More onto the bar stays there once confirmed, and dragged from the bar back into More, shows
     * in More once confirmed (the window drawn); restoring the default order takes the bar back.
     */
    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "launch.modeeditor"}, qualifiers = "w411dp-h891dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void modesDraggedBothWaysAreKeptAndTheDefaultOrderRestored() {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        // The mode is found by its displayed title, both in the editor's pager and on the bar.
        String title = activity.getString(R.string.mode_stagger_hdr);
        openEditor(activity);
        // Stagger HDR is dragged from the editor's pager onto the mode bar, then the edit is
        // confirmed. The bar's stored list must now name its class.
        drag(activity, MainPageScreensTest.withText(activity.findViewById(R.id.mode_edit_view_pager), title),
                activity.findViewById(R.id.mode_bar));
        Viewfinder.touch(activity, activity.findViewById(R.id.btn_mode_menu_edit_confirm), 0.5f, 0.5f);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PreferencesUtil.readString("persist_never_restore", BAR, "").contains(STAGGER_HDR));

        openEditor(activity);
        // The reverse drag goes from the bar back into the pager. After confirming, the bar's list
        // must drop the class and More's list must hold it.
        drag(activity, MainPageScreensTest.withText(activity.findViewById(R.id.mode_bar), title),
                activity.findViewById(R.id.mode_edit_view_pager));
        Viewfinder.touch(activity, activity.findViewById(R.id.btn_mode_menu_edit_confirm), 0.5f, 0.5f);
        shadowOf(Looper.getMainLooper()).idle();
        String bar = PreferencesUtil.readString("persist_never_restore", BAR, "");
        assertFalse(bar.contains(STAGGER_HDR));
        assertTrue(PreferencesUtil.readString("persist_never_restore", MORE, "").contains(STAGGER_HDR));
        MainPageScreensTest.openMore(activity);
        View window = activity.getWindow().getDecorView();
        // More's page is drawn before its pager is searched, so its pages have been laid out and
        // drawn as on a device.
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        assertNotNull(MainPageScreensTest.withText(activity.findViewById(R.id.more_menu_viewpager), title));

        // Restoring the default order goes through More's edit button, the restore button and the
        // dialog's positive button. The bar's list must then lack Stagger HDR and contain the
        // aperture mode.
        Viewfinder.touch(activity, activity.findViewById(R.id.btn_more_menu_edit), 0.5f, 0.5f);
        Viewfinder.waitFor(() -> MainPageScreensTest.isShown(activity, R.id.mode_menu_title));
        Viewfinder.touch(activity, activity.findViewById(R.id.restore_default_button), 0.5f, 0.5f);
        shadowOf(Looper.getMainLooper()).idle();
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        bar = PreferencesUtil.readString("persist_never_restore", BAR, "");
        assertFalse(bar.contains(STAGGER_HDR));
        assertTrue(bar.contains(APERTURE));
        controller.pause().stop().destroy();
    }

    /**
     * The settings page from a tap on the top bar's entry lists its groups and items; the volume keys set to zoom
     * there zoom the viewfinder, and restoring the defaults puts them back to the shutter and the GPS, turned off,
     * on again (the viewfinder's preview request is sent anew with the restored values, the zoom back at 1x);
     * all by touch.
     */
    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "launch.settings"}, qualifiers = "w411dp-h891dp")
    public void theVolumeKeysSetToZoomInTheSettingsZoomUntilTheDefaultsAreRestored() {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        View list = openSettings(activity);
        for (int group : new int[] {R.string.photo_setting_title, R.string.ListviewFirstLine_Setings_VideoSettings,
                R.string.general}) {
            // Group headers are matched in upper case with Locale.ROOT, so the comparison does not
            // depend on the sandbox's default locale.
            assertNotNull(MainPageScreensTest.withText(list, activity.getString(group).toUpperCase(Locale.ROOT)));
        }
        // The label's text view is not itself the touch target, so clickable climbs to the
        // clickable row. That row is also read later for its value text.
        View row = clickable(MainPageScreensTest.withText(list, activity.getString(R.string.volume_key_title)));
        choose(activity, row, "zoom");
        choose(activity, clickable(MainPageScreensTest.withText(list, activity.getString(R.string.pref_camera_gps_title))),
                "off");
        // Location turned off is read back from the UI service, and the volume row's value text
        // must show the localized zoom label.
        assertEquals("off", ActivityUtil.getUiService(activity).getFeatureValue(FeatureId.LOCATION, null));
        assertEquals(activity.getString(R.string.volume_key_zoom),
                ((TextView) row.findViewById(R.id.tv_menu_item_value)).getText().toString());
        activity.onBackPressed();
        // With the keys set to zoom, volume up must narrow the preview crop region below 4000 px
        // wide. The key up is sent only after that wait.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        Viewfinder.waitFor(() -> cropWidth() < 4000);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));

        openSettings(activity);
        // The current repeating request is kept so that the wait after restoring can require a
        // different request object, meaning the preview was sent again.
        CaptureRequest preview = ShadowStandInCaptureSession.lastRepeating();
        Viewfinder.touch(activity, activity.findViewById(R.id.restore_default_button), 0.5f, 0.5f);
        shadowOf(Looper.getMainLooper()).idle();
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // After restoring, three things must hold together: the volume key is back to shutter, a
        // new preview request was sent, and its crop is again at least 4000 px wide.
        Viewfinder.waitFor(() -> "shutter".equals(ActivityUtil.getUiService(activity)
                .getFeatureValue(FeatureId.VOLUME_KEY, null)) && ShadowStandInCaptureSession.lastRepeating() != preview
                && cropWidth() >= 4000);
        assertEquals("on", ActivityUtil.getUiService(activity).getFeatureValue(FeatureId.LOCATION, null));
        // The restore closes the settings page. Volume down then acts as the shutter, which the
        // single image row confirms.
        assertFalse(MainPageScreensTest.isShown(activity, R.id.list_menu_item));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
        Viewfinder.waitFor(() -> Viewfinder.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) == 1);
        controller.pause().stop().destroy();
    }

    /**
     * The settings page opened by touch in Photo, then in Video, drawn: a touch on its title row, where a hidden top
     * bar chip lies under it, opens no chip's list; the page stays.
     */
    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "launch.settingstitle"}, qualifiers = "w411dp-h891dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theSettingsTitleRowKeepsItsTouchesFromTheChipsUnderIt() {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        for (String mode : new String[] {"Photo", "Video"}) {
            Viewfinder.tapOnTheBar(activity, MainPageScreensTest.withText(activity.findViewById(R.id.mode_switcher_titles),
                    mode));
            // the entry takes a tap once the switch to the mode has ended; the finger taps again until the page shows
            Viewfinder.waitFor(() -> {
                View entry = activity.findViewById(R.id.feature_setting_entry);
                if (entry != null && entry.isShown() && !MainPageScreensTest.isShown(activity, R.id.list_menu_item)) {
                    Viewfinder.touch(activity, entry, 0.5f, 0.5f);
                }
                return MainPageScreensTest.isShown(activity, R.id.list_menu_item);
            });
            shadowOf(Looper.getMainLooper()).idle();
            View window = activity.getWindow().getDecorView();
            Bitmap drawn = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(drawn));
            View title = activity.findViewById(R.id.setting_menu_title);
            int[] row = new int[2];
            title.getLocationInWindow(row);
            // The threshold is the back icon's x centre plus half the title row's height. For
            // example, an icon centred at x 60 with a 56 px row gives 88, so only chips centred
            // right of that are probed.
            float back = centre(activity.findViewById(R.id.iv_menu_back))[0] + title.getHeight() / 2f;
            ViewGroup chips = activity.findViewById(R.id.lyt_tab_bar_items);
            int under = 0;
            for (int i = 0; i < chips.getChildCount(); i++) {
                float[] at = centre(chips.getChildAt(i));
                // A chip counts as lying under the title row when its centre is right of the
                // threshold and strictly inside the row's vertical span.
                if (at[0] > back && at[1] > row[1] && at[1] < row[1] + title.getHeight()) {
                    // The latest dialog is taken before the touch. The check passes if no newer
                    // dialog appeared, or if the newest one is not showing.
                    Dialog before = ShadowDialog.getLatestDialog();
                    long time = SystemClock.uptimeMillis();
                    // The touch goes through the activity's dispatch, as a finger on the screen
                    // would, and is not sent straight to the chip.
                    activity.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
                    activity.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, at[0], at[1],
                            0));
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                    assertTrue(ShadowDialog.getLatestDialog() == before || !ShadowDialog.getLatestDialog().isShowing());
                    assertTrue(MainPageScreensTest.isShown(activity, R.id.list_menu_item));
                    under++;
                }
            }
            // This guards the loop itself: at least one chip must have lain under the row, or
            // nothing would have been tested.
            assertTrue(under > 0);
            // A back key down and up closes the page before the next mode is tried.
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            Viewfinder.waitFor(() -> !MainPageScreensTest.isShown(activity, R.id.list_menu_item));
        }
        controller.pause().stop().destroy();
    }

    /** After a photo by touch, the back key closes the settings page opened by touch; twice. */
    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "launch.settingsback"})
    public void theBackKeyClosesTheSettingsAfterAPhoto() {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        for (int photo = 1; photo <= 2; photo++) {
            // The loop variable is copied into an effectively final local because the waiting
            // lambda captures it. The second pass expects two rows in total.
            int rows = photo;
            Viewfinder.touch(activity, activity.findViewById(R.id.shutter_button), 0.5f, 0.5f);
            Viewfinder.waitFor(() -> Viewfinder.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) == rows);
            // Settings open only after the photo's row exists, so the back key is tested after a
            // finished capture.
            openSettings(activity);
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            Viewfinder.waitFor(() -> !MainPageScreensTest.isShown(activity, R.id.list_menu_item));
        }
        controller.pause().stop().destroy();
    }

    /** More by touch, then the back key: More closes and the viewfinder takes a photo by touch; twice. */
    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "launch.moreback"})
    public void theBackKeyClosesMoreAndAPhotoFollows() {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        for (int photo = 1; photo <= 2; photo++) {
            int rows = photo;
            MainPageScreensTest.openMore(activity);
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            // More counts as closed when its edit button is no longer shown and the viewfinder is
            // ready again. The shutter is touched only then.
            Viewfinder.waitFor(() -> !MainPageScreensTest.isShown(activity, R.id.btn_more_menu_edit)
                    && Viewfinder.isReady(activity));
            Viewfinder.touch(activity, activity.findViewById(R.id.shutter_button), 0.5f, 0.5f);
            Viewfinder.waitFor(() -> Viewfinder.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) == rows);
        }
        controller.pause().stop().destroy();
    }

    /**
     * More by touch, drawn: no top bar chip lies under the centre of its edit or info button, and its page covers the
     * viewfinder with a background; Photo's title by touch closes it and the flash chip takes a value by touch; twice.
     */
    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "launch.morechips"}, qualifiers = "w411dp-h891dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void moresButtonsTakeTheTopBarsPlaceOverABackground() {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        // The flash values alternate on, off, so the second pass sets a value different from the
        // first.
        for (String flash : new String[] {"on", "off"}) {
            MainPageScreensTest.openMore(activity);
            View window = activity.getWindow().getDecorView();
            Bitmap drawn = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(drawn));
            ViewGroup chips = activity.findViewById(R.id.lyt_tab_bar_items);
            for (int button : new int[] {R.id.btn_more_menu_edit, R.id.btn_more_menu_info}) {
                float[] at = centre(activity.findViewById(button));
                for (int i = 0; i < chips.getChildCount(); i++) {
                    float[] chip = centre(chips.getChildAt(i));
                    // The assertion fails when a shown chip's bounds contain the button's centre.
                    // An offset is inside when twice its size is under the chip's width or height,
                    // for example a 60 px wide chip covers offsets up to 29 px.
                    assertFalse(chips.getChildAt(i).isShown() && Math.abs(chip[0] - at[0]) * 2 < chips.getChildAt(i)
                            .getWidth() && Math.abs(chip[1] - at[1]) * 2 < chips.getChildAt(i).getHeight());
                }
            }
            // The pixel at half width and a quarter of the height must not be pure black, which
            // the test takes as More's background drawn over the viewfinder.
            assertNotEquals(Color.BLACK, drawn.getPixel(window.getWidth() / 2, window.getHeight() / 4));
            // A touch on Photo's title closes More. The flash chip is chosen only once More's edit
            // button is hidden.
            Viewfinder.touch(activity, MainPageScreensTest.withText(activity.findViewById(R.id.mode_switcher_titles),
                    "Photo"), 0.5f, 0.5f);
            Viewfinder.waitFor(() -> !MainPageScreensTest.isShown(activity, R.id.btn_more_menu_edit));
            choose(activity, R.id.feature_flash, flash);
            Viewfinder.waitFor(() -> flash.equals(ActivityUtil.getUiService(activity).getFeatureValue(FeatureId.FLASH,
                    null)));
        }
        controller.pause().stop().destroy();
    }

    /**
     * The mode editor opened by touch, twice, drawn: its tip is hidden until Scan document, held and dragged onto
     * the bar, is refused there, when the tip says why, and hidden again after the drop; on its way the dragged mode's
     * picture follows the finger (drawn over what lay under the finger before the hold).
     */
    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "launch.editortip"}, qualifiers = "w411dp-h891dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theEditorsTipSaysWhyADropIsRefusedAndTheDraggedModeFollowsTheFinger() throws InterruptedException {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        for (int open = 1; open <= 2; open++) {
            openEditor(activity);
            TextView tip = activity.findViewById(R.id.drag_fixed_tip_view);
            // The window is drawn before the hold so that the mid-drag drawing has a baseline to
            // differ from.
            Bitmap before = drawn(activity);
            assertFalse(tip.isShown());
            float[] start = centre(MainPageScreensTest.withText(activity.findViewById(R.id.mode_edit_view_pager),
                    activity.getString(R.string.capture_mode_scan_document)));
            float[] end = centre(activity.findViewById(R.id.mode_bar));
            long time = SystemClock.uptimeMillis();
            activity.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, start[0], start[1], 0));
            // A real 300 ms hold before the moves. The move timestamps also start 300 ms after the
            // down, matching the hold.
            Thread.sleep(300);
            for (int i = 1; i <= 10; i++) {
                // Each step moves a tenth of the way along a straight line. Step 5 is the
                // midpoint, where the picture under the finger must have changed from the
                // baseline.
                float x = start[0] + (end[0] - start[0]) * i / 10;
                float y = start[1] + (end[1] - start[1]) * i / 10;
                activity.dispatchTouchEvent(MotionEvent.obtain(time, time + 300 + i * 20, MotionEvent.ACTION_MOVE, x, y,
                        0));
                shadowOf(Looper.getMainLooper()).idle();
                if (i == 5) {
                    assertTrue(changed(before, drawn(activity), (int) x, (int) y) > 0);
                }
            }
            // The tip must be shown at full opacity, not merely visible while fading in, and its
            // text must not be empty.
            Viewfinder.waitFor(() -> tip.isShown() && tip.getAlpha() == 1f);
            drawn(activity);
            assertFalse(tip.getText().toString().isEmpty());
            // Lifting over the bar ends the refused drop, after which the tip must be hidden
            // again.
            activity.dispatchTouchEvent(MotionEvent.obtain(time, time + 600, MotionEvent.ACTION_UP, end[0], end[1], 0));
            Viewfinder.waitFor(() -> !tip.isShown());
            // The editor is cancelled rather than confirmed, and Photo's title then closes More,
            // so the second pass starts from the viewfinder.
            Viewfinder.touch(activity, activity.findViewById(R.id.btn_mode_menu_edit_cancel), 0.5f, 0.5f);
            Viewfinder.waitFor(() -> !MainPageScreensTest.isShown(activity, R.id.mode_menu_title));
            Viewfinder.touch(activity, MainPageScreensTest.withText(activity.findViewById(R.id.mode_switcher_titles),
                    "Photo"), 0.5f, 0.5f);
            Viewfinder.waitFor(() -> !MainPageScreensTest.isShown(activity, R.id.btn_more_menu_edit));
        }
        controller.pause().stop().destroy();
    }

    // A fresh ARGB_8888 drawing of the whole window, used for pixel comparison.
    private static Bitmap drawn(CameraActivity activity) {
        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The pixels within 24 px of the point that differ between the two drawings. */
    private static int changed(Bitmap before, Bitmap after, int x, int y) {
        // The box spans 49 by 49, or 2401 pixels, centred on the point. getPixel throws for
        // coordinates outside the bitmap, so the point must be at least 24 px from each edge.
        int count = 0;
        for (int i = x - 24; i <= x + 24; i++) {
            for (int j = y - 24; j <= y + 24; j++) {
                count += before.getPixel(i, j) != after.getPixel(i, j) ? 1 : 0;
            }
        }
        return count;
    }

    /** The settings page opened by a tap on the top bar's entry; its list. */
    private static View openSettings(CameraActivity activity) {
        // The entry is touched only once shown. The returned list is the settings page's item
        // list, searched afterwards by label text.
        Viewfinder.waitFor(() -> MainPageScreensTest.isShown(activity, R.id.feature_setting_entry));
        Viewfinder.touch(activity, activity.findViewById(R.id.feature_setting_entry), 0.5f, 0.5f);
        Viewfinder.waitFor(() -> MainPageScreensTest.isShown(activity, R.id.list_menu_item));
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.list_menu_item);
    }

    // Walks up the parents from the view, returning the view itself when it is clickable.
    private static View clickable(View view) {
        View at = view;
        while (!at.isClickable()) {
            at = (View) at.getParent();
        }
        return at;
    }

    // Width of the crop region in the latest repeating request. When there is no request or no
    // crop it gives Integer.MAX_VALUE, so a wait for below 4000 keeps waiting and a wait for at
    // least 4000 passes.
    private static int cropWidth() {
        CaptureRequest request = ShadowStandInCaptureSession.lastRepeating();
        Rect crop = request == null ? null : request.get(CaptureRequest.SCALER_CROP_REGION);
        return crop == null ? Integer.MAX_VALUE : crop.width();
    }

    // The editor is reached through More's edit button and counts as open when its mode menu title
    // shows. A further second of looper time lets its pages settle before any drag.
    private static void openEditor(CameraActivity activity) {
        MainPageScreensTest.openMore(activity);
        Viewfinder.touch(activity, activity.findViewById(R.id.btn_more_menu_edit), 0.5f, 0.5f);
        Viewfinder.waitFor(() -> MainPageScreensTest.isShown(activity, R.id.mode_menu_title));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A finger held still on the view past the drag delay, then moved onto the target in ten steps and lifted there. */
    private static void drag(CameraActivity activity, View from, View to) {
        float[] start = centre(from);
        float[] end = centre(to);
        long time = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, start[0], start[1], 0));
        // An interrupted hold restores the thread's interrupt flag and goes on with the drag.
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        for (int i = 1; i <= 10; i++) {
            float x = start[0] + (end[0] - start[0]) * i / 10;
            float y = start[1] + (end[1] - start[1]) * i / 10;
            activity.dispatchTouchEvent(MotionEvent.obtain(time, time + 300 + i * 20, MotionEvent.ACTION_MOVE, x, y, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The up is stamped 600 ms after the down, after the ten moves at 20 ms steps. One second
        // of looper time then lets the drop's work finish.
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time + 600, MotionEvent.ACTION_UP, end[0], end[1], 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    // Centre in window coordinates. A view at (100, 200) sized 50 by 30 gives (125, 215).
    private static float[] centre(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new float[] {at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f};
    }
}
