package com.hihonor.camera.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.event.CameraEvent;
import com.hihonor.camera2.ui.container.modeswitch.view.switcher.ModeSwitcher;

import devicehost.DeviceHost;
import devicehost.ShadowStandInCaptureSession;

import mode.CameraMode;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * Test helper: starts CameraActivity as a new user does, on the device's stand-ins, behind the support check
 * (the test class gives {@link ShadowAppSupport}): the first-run welcome page is agreed to and the user guide
 * stepped through, by a finger's taps, and the viewfinder waited for. The app keeps its state in static
 * singletons, so each test that opens the viewfinder runs in a sandbox of its own: after the first test of a
 * class, a test method gives its own
 * {@code @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "<a name of its own>"})}, one that does not
 * start with a name the class gives (Robolectric drops such a name, and the method then shares the class's sandbox:
 * the mode last used and the first test's screen layout, which sets More's rows, stay).
 */
public final class Viewfinder {
    private Viewfinder() {
    }

    /** The host: the device's parts and the permissions a user grants. */
    public static Application host() {
        Application app = RuntimeEnvironment.getApplication();
        DeviceHost.install(app);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        return app;
    }

    /** Starts the activity with the intent and goes through the first run to its viewfinder. */
    public static ActivityController<CameraActivity> open(Intent intent) {
        host();
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class, intent).setup();
        CameraActivity activity = controller.get();
        waitFor(() -> activity.findViewById(R.id.welcome_page_btn_continue) != null);
        touch(activity, activity.findViewById(R.id.welcome_page_btn_continue), 0.5f, 0.5f);
        waitFor(() -> {
            View next = activity.findViewById(R.id.user_guide_right_button);
            if (next != null && next.isShown() && next.isClickable()) {
                touch(activity, next, 0.5f, 0.5f);
            }
            return isReady(activity);
        });
        return controller;
    }

    /** The launcher's start. */
    public static ActivityController<CameraActivity> open() {
        return open(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /**
     * Whether the viewfinder takes a shot: the shutter is shown and takes a tap (the footer, built once its layouts
     * are inflated, gives it its listener) and the session takes requests.
     */
    public static boolean isReady(CameraActivity activity) {
        View shutter = activity.findViewById(R.id.shutter_button);
        CameraEvent.CameraServiceAvailable session = activity.getBus() == null ? null
                : activity.getBus().getStickyEvent(CameraEvent.CameraServiceAvailable.class);
        return shutter != null && shutter.isShown() && shutter.hasOnClickListeners() && session != null
                && session.isAvailable();
    }

    /**
     * Whether the shutter takes a press: the current mode's capture flow refuses none (ShutterButton drops a press while
     * it does; a video flow does for half a second after a stop's end).
     */
    public static boolean takesAPress(CameraActivity activity) {
        CameraMode mode = activity.getPluginManager().getCurrentMode();
        return mode != null && !mode.getMode().getCaptureFlow().isCaptureAbnormal();
    }

    /** Runs the main looper and lets the camera's threads work until the condition holds (30 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // a stray interrupt of the main thread ends this sleep alone, not the real time of the next ones
                continue;
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** A photo from the shutter, then a tap on its thumbnail: the gallery's intent that the tap starts. */
    public static Intent galleryOfAPhoto(Activity activity) {
        activity.findViewById(R.id.shutter_button).performClick();
        waitFor(() -> rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) == 1);
        ImageView thumbnail = activity.findViewById(R.id.thumbnail_layout);
        waitFor(() -> thumbnail.getDrawable() != null);
        thumbnail.performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.hihonor.gallery.action.VIEW_PHOTO_FROM_HWCAMERA", gallery.getAction());
        return gallery;
    }

    /** A finger's tap on the view, at the given fractions of its width and height. */
    public static void touch(Activity activity, View view, float xFraction, float yFraction) {
        // a finger's touch is queued behind the messages that the main thread already holds
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() * xFraction;
        float y = at[1] + view.getHeight() * yFraction;
        long time = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * A finger's tap on the title of the shown mode bar. The bar drops a tap while it still finishes a switch (the way
     * back from a mode of More masks touches until the switch's end), so the finger taps again, as a user does, until
     * the bar's selection stands on the title.
     */
    public static void tapOnTheBar(Activity activity, View title) {
        ViewGroup titles = activity.findViewById(R.id.mode_switcher_titles);
        ModeSwitcher bar = activity.findViewById(R.id.mode_switcher);
        waitFor(() -> {
            if (titles.isShown() && bar.getCurrentIndex() != titles.indexOfChild(title)) {
                touch(activity, title, 0.5f, 0.5f);
            }
            return bar.getCurrentIndex() == titles.indexOfChild(title);
        });
    }

    /**
     * A finger's tap on the chip, then on the row of the list it opens that shows the title. A tap that opens no dialog
     * in two seconds (on a busy machine, one that came while the screen still settled) is made again, on the chip then
     * shown, as a user does.
     */
    public static void pick(Activity activity, View chip, String title) {
        Dialog before = ShadowDialog.getLatestDialog();
        int[] steps = {0};
        touch(activity, chip, 0.5f, 0.5f);
        waitFor(() -> {
            if (ShadowDialog.getLatestDialog() == before && ++steps[0] % 10 == 0) {
                View shownChip = chip.getId() == View.NO_ID ? null : activity.findViewById(chip.getId());
                touch(activity, shownChip == null ? chip : shownChip, 0.5f, 0.5f);
            }
            return listShowing(title) != null;
        });
        Dialog list = listShowing(title);
        View row = shown(list.getWindow().getDecorView(), title);
        int[] at = new int[2];
        row.getLocationInWindow(at);
        long time = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            list.dispatchTouchEvent(MotionEvent.obtain(time, time, action, at[0] + row.getWidth() / 2f,
                    at[1] + row.getHeight() / 2f, 0));
        }
        waitFor(() -> !list.isShowing());
    }

    /** The shown dialog with a row that shows the title. */
    private static Dialog listShowing(String title) {
        return ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog.isShowing()
                && shown(dialog.getWindow().getDecorView(), title) != null).findFirst().orElse(null);
    }

    /** The first view below the root that shows the text. */
    public static View shown(View root, String text) {
        ArrayList<View> views = new ArrayList<>();
        root.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        return views.stream().filter(View::isShown).findFirst().orElse(null);
    }

    /** Taps the camera switch and waits for the front camera's viewfinder; returns the camera service. */
    public static CameraService front(CameraActivity activity) {
        CaptureRequest back = ShadowStandInCaptureSession.lastRepeating();
        touch(activity, activity.findViewById(R.id.switch_control_default_button), 0.5f, 0.5f);
        CameraService camera = activity.getCameraEnvironment().get(CameraService.class);
        waitFor(() -> isReady(activity) && Integer.valueOf(CameraCharacteristics.LENS_FACING_FRONT)
                .equals(camera.getCameraCharacteristics().get(CameraCharacteristics.LENS_FACING))
                && ShadowStandInCaptureSession.lastRepeating() != back);
        return camera;
    }

    /** The number of MediaStore rows under the uri. */
    public static int rows(Uri uri) {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null,
                null)) {
            return cursor == null ? 0 : cursor.getCount();
        }
    }
}
