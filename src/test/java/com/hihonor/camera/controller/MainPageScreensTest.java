/*
 * Drives the camera activity under Robolectric through the screens of its main page, acting as a
 * user does and checking what the user would see or what gets stored. Most tests open a ready
 * viewfinder with Viewfinder.open. The two first-run tests build the activity themselves with a
 * launcher intent so that they can act on the welcome page. Each test then touches views through
 * Viewfinder, waits on conditions, and asserts on views, PreferencesUtil values, started or
 * returned intents, or pixels of the decor view drawn into an ARGB_8888 bitmap. The static helpers
 * at the end are shared by these tests, and openMore and withText are package-visible. Every test
 * that holds a controller ends it with pause, stop and destroy.
 */
package com.hihonor.camera.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.camera2.CameraCharacteristics;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.ui.render.zoom.ZoomRulerSeekLayout;
import com.hihonor.camera2.utils.PreferencesUtil;

import devicehost.ShadowCustConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The screens of the main page, each opened from the viewfinder (or the first run) as a user opens it; each test
 * runs in a sandbox of its own (the app keeps state in statics across a process).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, instrumentedPackages = {"com.hihonor.camera2.utils"})
public class MainPageScreensTest {
    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "screens.first"})
    public void theWelcomePageAgreedAndTheUserGuideSteppedThroughAreStoredAsDone() {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        // The null default makes a key that was never written fail the check, because it no longer
        // reads as "done".
        assertEquals("done", PreferencesUtil.readString("persist_never_restore", "welcome_page", null));
        assertEquals("done", PreferencesUtil.readString("persist_never_restore", "user_guidance", null));
        controller.pause().stop().destroy();
    }

    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "screens.second"})
    public void aCancelOnTheWelcomePageLeavesTheCamera() {
        // The activity is built by hand rather than through Viewfinder.open, so the welcome page
        // is still on screen when the test looks for its cancel button.
        Viewfinder.host();
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        Viewfinder.waitFor(() -> activity.findViewById(R.id.welcome_page_btn_cancel) != null);
        TextView notice = activity.findViewById(R.id.welcome_allow_network);
        // The welcome page's notice must mention the microphone string among its contents;
        // contains allows other text around it.
        assertTrue(notice.getText().toString().contains(activity.getString(R.string.welcome_microphone)));
        activity.findViewById(R.id.welcome_page_btn_cancel).performClick();
        assertTrue(activity.isFinishing());
        // Besides finishing the activity, a cancel must leave the welcome page's stored state
        // short of "done".
        assertNotEquals("done", PreferencesUtil.readString("persist_never_restore", "welcome_page", null));
    }

    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "screens.third"})
    public void aTapOnTheThumbnailOpensThePhotoInTheGallery() throws Exception {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        Intent gallery = Viewfinder.galleryOfAPhoto(activity);
        // The gallery intent's data must be a MediaStore row on external storage, not a file path.
        assertTrue(gallery.getData().toString().startsWith("content://media/external/"));

        // without a gallery, a viewer of pictures opens it
        shadowOf(activity.getApplication()).checkActivities(true);
        ComponentName viewer = new ComponentName("viewer", "viewer.Pictures");
        IntentFilter pictures = new IntentFilter(Intent.ACTION_VIEW);
        pictures.addCategory(Intent.CATEGORY_DEFAULT);
        pictures.addDataType("image/*");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(viewer, pictures);
        Viewfinder.touch(activity, activity.findViewById(R.id.thumbnail_layout), 0.5f, 0.5f);
        // Runs the main looper's queued work so that any activity start posted by the tap has
        // happened before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The viewer must receive the same content URI that the gallery intent carries.
        assertEquals(gallery.getData(), view.getData());
        controller.pause().stop().destroy();
    }

    /** Every tile of More lies in its page, where a finger reaches it: Night, in the last column, tapped becomes the mode. */
    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "screens.fourth"}, qualifiers = "w411dp-h891dp")
    public void eachTileOfMoreLiesInItsPageAndATapPicksIt() {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        openMore(activity);
        // Only the first page of the More pager, child 0, is checked.
        ViewGroup page = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.more_menu_viewpager)).getChildAt(0);
        assertTrue(page.getChildCount() > 10);
        for (int i = 0; i < page.getChildCount(); i++) {
            View tile = page.getChildAt(i);
            // Each tile must lie within the page's left and right edges and be at least 48 tall.
            // This compares pixels from getHeight, not dp, at the screen size that the qualifiers
            // fix.
            assertTrue(tile.getLeft() >= 0 && tile.getRight() <= page.getWidth() && tile.getHeight() >= 48);
        }
        View night = withText(page, activity.getString(R.string.capture_mode_night));
        // The label found is a TextView, so its parent, the tile that holds it, is the view that
        // is touched.
        Viewfinder.touch(activity, (View) night.getParent(), 0.5f, 0.5f);
        Viewfinder.waitFor(() -> "com.hihonor.camera2.mode.supernight.SuperNightMode"
                .equals(activity.getPluginManager().getCurrentModeName()));
        controller.pause().stop().destroy();
    }

    /**
     * The mode information page, opened from More twice, lists every mode of the menu with its description, drawn
     * over a background of its own; its back button closes it.
     */
    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "screens.fifth"}, qualifiers = "w411dp-h891dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theModeInformationPageOpensFromMoreAndGoesBack() {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        // The page is opened, checked and closed twice, so it must also open again after its own
        // back button has closed it.
        for (int time = 0; time < 2; time++) {
            openMore(activity);
            Viewfinder.touch(activity, activity.findViewById(R.id.btn_more_menu_info), 0.5f, 0.5f);
            Viewfinder.waitFor(() -> isShown(activity, R.id.mode_menu_information_list));
            ListView modes = activity.findViewById(R.id.mode_menu_information_list);
            // The list's adapter must hold exactly one row per mode that the plugin manager
            // reports as available.
            assertEquals(activity.getPluginManager().getAvailableModeEntries(activity).size(),
                    modes.getAdapter().getCount());
            View window = activity.getWindow().getDecorView();
            // The window is drawn into a bitmap that is then thrown away; only the draw pass
            // itself is exercised before the rows are read.
            window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
            // Only the rows currently laid out as children are checked, not every position of the
            // adapter.
            for (int i = 0; i < modes.getChildCount(); i++) {
                assertTrue(((TextView) modes.getChildAt(i).findViewById(R.id.mode_desc)).getText().length() > 0);
            }
            assertNotNull(activity.findViewById(R.id.layout_mode_menu_information).getBackground());
            TextView title = activity.findViewById(R.id.btn_mode_menu_information_title);
            assertTrue(title.isShown() && title.getWidth() > 0);
            // The title is compared with a literal English string, so this check depends on the
            // default-locale resources.
            assertEquals("Mode information", title.getText().toString());
            // Each time this condition is evaluated and the Stagger HDR row is not among the
            // visible children, the list is moved to its last visible position so that later rows
            // come into view. The condition holds once that row is laid out.
            Viewfinder.waitFor(() -> {
                if (withText(modes, "Stagger HDR") == null) {
                    modes.setSelection(modes.getLastVisiblePosition());
                }
                return withText(modes, "Stagger HDR") != null;
            });
            // The description is read from the same row as the title, through the title's parent.
            TextView staggerHdr = ((View) withText(modes, "Stagger HDR").getParent()).findViewById(R.id.mode_desc);
            // The description must not just repeat the mode's name; lower-casing makes the check
            // ignore case.
            assertFalse(staggerHdr.getText().toString().toLowerCase().contains("stagger hdr"));

            Viewfinder.touch(activity, activity.findViewById(R.id.btn_mode_menu_information_back), 0.5f, 0.5f);
            // Waiting for the list to hide lets the next pass open More from the viewfinder again.
            Viewfinder.waitFor(() -> !isShown(activity, R.id.mode_menu_information_list));
        }
        controller.pause().stop().destroy();
    }

    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "screens.sixth"})
    public void theModeEditorOpensFromMoreAndStoresTheOrderConfirmed() {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        openMore(activity);
        Viewfinder.touch(activity, activity.findViewById(R.id.btn_more_menu_edit), 0.5f, 0.5f);
        // The editor's title being shown marks that the edit page has opened.
        Viewfinder.waitFor(() -> isShown(activity, R.id.mode_menu_title));

        Viewfinder.touch(activity, activity.findViewById(R.id.btn_mode_menu_edit_confirm), 0.5f, 0.5f);
        // Runs the queued main-thread work so that the confirm's writes to the preferences are
        // done before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PreferencesUtil.readString("persist_never_restore", "mode_custom_indicator_bar_name", "")
                .contains("com.hihonor.camera2.mode.photo.PhotoMode"));
        String more = PreferencesUtil.readString("persist_never_restore", "mode_custom_more_menu_name", "");
        assertTrue(more.contains("com.hihonor.camera2.mode.staggerhdr.StaggerHdrMode"));
        // indexOf equal to lastIndexOf means DynamicStoryModeGroup appears at most once in the
        // stored More order. If it is absent, both return -1, so absence passes as well.
        assertEquals(more.indexOf("DynamicStoryModeGroup"), more.lastIndexOf("DynamicStoryModeGroup"));
        // Confirming must also close the editor.
        assertFalse(isShown(activity, R.id.mode_menu_title));
        controller.pause().stop().destroy();
    }

    /**
     * A new user's first run by touch: each button of the user guide reads what it does (Next on its first page), and
     * the Movie mode picked by touch describes its shutter to a screen reader as the shutter.
     */
    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "screens.labels"}, qualifiers = "w411dp-h891dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theUserGuidesButtonsAndMoviesShutterSayWhatTheyDo() {
        Viewfinder.host();
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        CameraActivity activity = controller.get();
        Viewfinder.waitFor(() -> activity.findViewById(R.id.welcome_page_btn_continue) != null);
        // Continuing past the welcome page leads into the user guide, which the next loop steps
        // through.
        Viewfinder.touch(activity, activity.findViewById(R.id.welcome_page_btn_continue), 0.5f, 0.5f);
        List<String> labels = new ArrayList<>();
        // On each evaluation that finds the right-hand button shown and clickable, its label is
        // recorded, then the left-hand one's label if that is shown, and then the right-hand
        // button is tapped. So the labels come in page order, right before left, and the loop ends
        // once Viewfinder reports the viewfinder ready. For example, a two-page guide with a back
        // button on page two records Next, then the labels of page two's right and left buttons.
        Viewfinder.waitFor(() -> {
            TextView next = activity.findViewById(R.id.user_guide_right_button);
            if (next != null && next.isShown() && next.isClickable()) {
                labels.add(next.getText().toString());
                TextView previous = activity.findViewById(R.id.user_guide_left_button);
                if (previous.isShown()) {
                    labels.add(previous.getText().toString());
                }
                Viewfinder.touch(activity, next, 0.5f, 0.5f);
            }
            return Viewfinder.isReady(activity);
        });
        // Passing labels.toString() as the message prints every label collected if the check
        // fails.
        assertTrue(labels.toString(), "Next".equalsIgnoreCase(labels.get(0)));
        assertTrue(labels.toString(), labels.stream().noneMatch(label -> label.toLowerCase().contains("guide")));
        ViewGroup titles = activity.findViewById(R.id.mode_switcher_titles);
        // Movie is picked by touching its title in the mode bar, found by its shown text.
        Viewfinder.touch(activity, withText(titles, "Movie"), 0.5f, 0.5f);
        View shutter = activity.findViewById(R.id.shutter_button);
        // The shutter's description is read only after it has left "Take photo", so the check
        // below sees the Movie mode's label rather than the photo mode's leftover one.
        Viewfinder.waitFor(() -> "com.hihonor.camera2.mode.movie.MovieMode".equals(
                activity.getPluginManager().getCurrentModeName()) && Viewfinder.isReady(activity)
                && !"Take photo".contentEquals(shutter.getContentDescription()));
        assertEquals("Shutter", shutter.getContentDescription().toString());
        controller.pause().stop().destroy();
    }

    /** The review page shows each shot (drawn as a device draws it) and takes a retake, then the photo's return. */
    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "screens.seventh"}, qualifiers = "w411dp-h891dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theReviewPageAfterAnExternalCaptureRetakesAndReturnsThePhoto() {
        // Opening with ACTION_IMAGE_CAPTURE runs the camera as another app's capture, so a shot
        // leads to the review page and Done returns a result.
        ActivityController<CameraActivity> controller = Viewfinder.open(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        CameraActivity activity = controller.get();
        Viewfinder.touch(activity, activity.findViewById(R.id.shutter_button), 0.5f, 0.5f);
        // The buttons alone are not enough: the review picture must also show the shot before the
        // window is drawn for the checks below.
        Viewfinder.waitFor(() -> isShown(activity, R.id.btn_review_cancel) && showsTheShot(activity));
        View window = activity.getWindow().getDecorView();
        Bitmap drawn = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(drawn));
        View retake = activity.findViewById(R.id.btn_review_cancel);
        View done = activity.findViewById(R.id.done_button);
        // The retake and done buttons must be drawn in different colours, each sampled at 30% of
        // the button's height.
        assertNotEquals(fill(drawn, retake), fill(drawn, done));
        // Each button must carry drawn text across its middle as well as a colour.
        assertTrue(hasAWord(drawn, retake) && hasAWord(drawn, done));
        assertEquals("Retake", retake.getContentDescription().toString());
        assertEquals("Done", done.getContentDescription().toString());
        Viewfinder.touch(activity, activity.findViewById(R.id.btn_review_cancel), 0.5f, 0.5f);
        // Retake must close the review page, which returns the camera for the second shot.
        Viewfinder.waitFor(() -> !isShown(activity, R.id.btn_review_cancel));

        Viewfinder.touch(activity, activity.findViewById(R.id.shutter_button), 0.5f, 0.5f);
        Viewfinder.waitFor(() -> isShown(activity, R.id.done_button) && showsTheShot(activity));
        Viewfinder.touch(activity, activity.findViewById(R.id.done_button), 0.5f, 0.5f);
        Viewfinder.waitFor(activity::isFinishing);
        // The activity hands back RESULT_OK to its caller.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The intent sets no EXTRA_OUTPUT, so the result is expected under "data", the extra in
        // which ACTION_IMAGE_CAPTURE returns a small bitmap.
        assertNotNull(shadowOf(activity).getResultIntent().getExtras().get("data"));
        controller.pause().stop().destroy();
    }

    /**
     * Held on a zoom value of the fast function row (a phone with the next generation zoom whose product names photo
     * mode's quick choices), the zoom ruler opens across the row and is drawn with the viewfinder; the finger slid
     * along it zooms in (the preview's crop region narrows), and after the lift the ruler closes; held open again, the
     * camera closes under the finger (the held touch is cancelled as the window's views detach after the activity's end).
     */
    @Test
    @Config(shadows = {ShadowAppSupport.class, ShadowCustConfig.class}, qualifiers = "w411dp-h891dp",
            instrumentedPackages = {"com.hihonor.camera2.utils", "com.hihonor.android.cust", "screens.ruler"})
    public void theZoomRulerHeldOpenFromAZoomValueSpansTheRowAndASlideAlongItZooms() throws Exception {
        ActivityController<CameraActivity> controller = QuickZoomLaunchTest.openWithQuickChoices();
        CameraActivity activity = controller.get();
        View window = activity.getWindow().getDecorView();
        // The quick-choice row is ready once a shown view reads "1x".
        Viewfinder.waitFor(() -> Viewfinder.shown(window, "1x") != null);
        int[] at = new int[2];
        View one = Viewfinder.shown(window, "1x");
        one.getLocationInWindow(at);
        // This is the middle of the 1x label in window coordinates. For example, a label placed at
        // (100, 1500) that is 60 by 40 gives (130, 1520).
        float x = at[0] + one.getWidth() / 2f;
        float y = at[1] + one.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        // Down time and event time are the same, which starts a new gesture whose later events
        // share this down time.
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the looper's clock by a second lets delayed main-thread work run without a
        // real wait, so the finger counts as held.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The ruler is looked up as the first child of the row's transient holder, not by an id of
        // its own.
        View ruler = ((ViewGroup) activity.findViewById(R.id.fast_function_bar_holder_transient_view)).getChildAt(0);
        assertTrue(ruler instanceof ZoomRulerSeekLayout && ruler.isShown());
        assertEquals(activity.findViewById(R.id.fast_function_bar).getWidth(), ruler.getWidth());
        // The viewfinder is drawn with the ruler open, so the ruler's drawing code runs alongside
        // the rest of the window.
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        // The sensor's active array width is the crop width with no zoom; any narrower crop means
        // zoom has gone in.
        int sensorWidth = activity.getCameraEnvironment().get(CameraService.class).getCameraCharacteristics()
                .get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE).width();
        // Twenty moves of 10 pixels each to the left, 30 ms apart, take the finger from x to x -
        // 200, the last at time + 1600. Each move is followed by a 30 ms idle so that its handling
        // runs before the next.
        for (int i = 1; i <= 20; i++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(time, time + 1000 + i * 30, MotionEvent.ACTION_MOVE,
                    x - i * 10, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
        }
        Viewfinder.waitFor(() -> QuickZoomLaunchTest.cropWidth() < sensorWidth);
        // The lift comes 100 ms after the last move, at that move's position.
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time + 1700, MotionEvent.ACTION_UP, x - 200, y, 0));
        Viewfinder.waitFor(() -> !ruler.isShown());
        long again = SystemClock.uptimeMillis();
        // A fresh down time starts a second gesture instead of continuing the first.
        activity.dispatchTouchEvent(MotionEvent.obtain(again, again, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ruler.isShown());
        controller.pause().stop().destroy();
    }

    /**
     * The top bar's flash chip shows its whole value inside its cell in two lines at most (text measured as drawn),
     * and the settings page that its entry opens by touch reads Settings above its list.
     */
    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "screens.words"}, qualifiers = "w411dp-h891dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theFlashChipsValueFitsItsCellAndTheSettingsPageReadsItsTitle() {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        // Both chips must be shown before any position or text is measured.
        Viewfinder.waitFor(() -> isShown(activity, R.id.feature_flash) && isShown(activity, R.id.feature_setting_entry));
        View chip = activity.findViewById(R.id.feature_flash);
        TextView value = chip.findViewById(R.id.tv_menu_item_value);
        // The flash value must read the auto flash string, the state a new session is checked in
        // here.
        assertEquals(activity.getString(R.string.accessibility_falsh_mode_auto), value.getText().toString());
        int[] cell = new int[2];
        int[] text = new int[2];
        chip.getLocationInWindow(cell);
        value.getLocationInWindow(text);
        // The value's left and right edges must lie within the chip's cell; for example, a cell at
        // x 20 that is 100 wide allows text from 20 to 120.
        assertTrue(text[0] >= cell[0] && text[0] + value.getWidth() <= cell[0] + chip.getWidth());
        assertTrue(value.getLineCount() <= 2);
        // The last laid-out line must end at the text's final character, so the whole value is
        // laid out within the lines counted. For example, a four-character value on one line needs
        // getLineEnd(0) to be 4.
        assertEquals(value.getText().length(), value.getLayout().getLineEnd(value.getLineCount() - 1));
        Viewfinder.touch(activity, activity.findViewById(R.id.feature_setting_entry), 0.5f, 0.5f);
        // The settings list being shown marks that the settings page has opened.
        Viewfinder.waitFor(() -> isShown(activity, R.id.list_menu_item));
        TextView title = activity.findViewById(R.id.tv_menu_title);
        assertTrue(title.isShown());
        assertEquals(activity.getString(R.string.setting_entry), title.getText().toString());
        controller.pause().stop().destroy();
    }

    /** The window drawn: the middle of the review's picture is the shot, the stand-in camera's plain grey frame. */
    private static boolean showsTheShot(CameraActivity activity) {
        View window = activity.getWindow().getDecorView();
        Bitmap drawn = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(drawn));
        View review = activity.findViewById(R.id.img_review);
        int[] at = new int[2];
        review.getLocationInWindow(at);
        // The pixel is taken at the middle of the review image, in window coordinates.
        int pixel = drawn.getPixel(at[0] + review.getWidth() / 2, at[1] + review.getHeight() / 2);
        // The pixel must be grey: red within 121 to 135, and green and blue equal to red. For
        // example, (128, 128, 128) passes, while (128, 128, 140) and (136, 136, 136) fail.
        return Math.abs(Color.red(pixel) - 128) < 8 && Color.red(pixel) == Color.green(pixel)
                && Color.green(pixel) == Color.blue(pixel);
    }

    /** The drawn colour of a placeholder button's round picture, above its middle. */
    private static int fill(Bitmap drawn, View button) {
        int[] at = new int[2];
        button.getLocationInWindow(at);
        // The sample is on the horizontal middle at 30% of the height. A button at (40, 1800) that
        // is 200 by 100 is read at (140, 1830).
        return drawn.getPixel(at[0] + button.getWidth() / 2, at[1] + button.getHeight() * 3 / 10);
    }

    /** Whether a word is drawn across the middle of the button's picture: pixels there unlike its fill. */
    private static boolean hasAWord(Bitmap drawn, View button) {
        int[] at = new int[2];
        button.getLocationInWindow(at);
        int fill = fill(drawn, button);
        int unlike = 0;
        // Scans one row at half the button's height, from 30% to 70% of its width. A button 200
        // wide gives 80 pixels.
        for (int x = at[0] + button.getWidth() * 3 / 10; x < at[0] + button.getWidth() * 7 / 10; x++) {
            int pixel = drawn.getPixel(x, at[1] + button.getHeight() / 2);
            // A pixel counts as unlike when its three channel differences from the fill add up to
            // more than 96. For example, (200, 200, 200) against a white fill differs by 165 and
            // counts.
            unlike += Math.abs(Color.red(pixel) - Color.red(fill)) + Math.abs(Color.green(pixel) - Color.green(fill))
                    + Math.abs(Color.blue(pixel) - Color.blue(fill)) > 96 ? 1 : 0;
        }
        // More than two unlike pixels are needed, so one or two stray pixels do not pass as a
        // word.
        return unlike > 2;
    }

    /** More: a tap on the last title of the mode bar. */
    static void openMore(CameraActivity activity) {
        ViewGroup titles = activity.findViewById(R.id.mode_switcher_titles);
        // The last child of the mode bar's titles is taken as More.
        Viewfinder.tapOnTheBar(activity, titles.getChildAt(titles.getChildCount() - 1));
        // More's edit button being shown marks that the menu has opened.
        Viewfinder.waitFor(() -> isShown(activity, R.id.btn_more_menu_edit));
    }

    // Searches depth-first in child order and returns the first shown TextView whose text equals
    // the given string exactly, or null when none does.
    static View withText(View view, String text) {
        // contentEquals compares characters, so styled or spanned text still matches plain text.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // An id absent from the current hierarchy gives false instead of a null pointer.
    static boolean isShown(CameraActivity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }
}
