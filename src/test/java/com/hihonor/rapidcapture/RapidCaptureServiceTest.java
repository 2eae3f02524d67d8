/*
 * Drives RapidCaptureService through a global command on a host with camera permission and overlay
 * rights, then checks the visible steps in order. These are the countdown toast on the overlay,
 * one saved picture, the add-image broadcast, a placeholder start followed by a camera start
 * carrying a positive elapsed time, and finally the removal of the overlay. The await helper
 * advances the main looper and drains activity starts into a list, so starts made during earlier
 * waits are still available to later checks.
 */
package com.hihonor.rapidcapture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;

import com.hihonor.camera.R;

import devicehost.DeviceHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class RapidCaptureServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The shadow start queue hands out each intent only once, so every intent drained during any
     * wait is kept here in start order.
     */
    private final List<Intent> started = new ArrayList<>();

    /**
     * Polls up to 500 rounds of 10 ms, about five seconds of both real and looper time. It returns
     * one final check, so a condition that becomes true in the last round still passes.
     */
    private boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            // the clock goes on with the wait, so the camera's frames come as on a device
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // Every queued start is drained each round, not just one, so none is lost when two
            // starts come close together.
            for (Intent intent = shadowOf(app).getNextStartedActivity(); intent != null;
                    intent = shadowOf(app).getNextStartedActivity()) {
                started.add(intent);
            }
        }
        return condition.getAsBoolean();
    }

    /**
     * Returns the view most recently added to the window manager, or null when no window is left.
     */
    private View overlay() {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class)))
                .getViews();
        return views.isEmpty() ? null : views.get(views.size() - 1);
    }

    private int countPictures() {
        try (Cursor cursor = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, null, null, null)) {
            // A null cursor counts as zero pictures; try-with-resources skips closing a null
            // resource.
            return cursor == null ? 0 : cursor.getCount();
        }
    }

    @Test
    public void theGlobalCommandCapturesShowsTheTimeSavesAndAnnouncesThePictureAndLaunchesTheCamera()
            throws InterruptedException {
        DeviceHost.install(app);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildService(RapidCaptureService.class,
                new Intent(app, RapidCaptureService.class).putExtra("command", "global")).create().startCommand(0, 1);

        // The overlay shows the seconds to the capture.
        assertTrue(await(() -> {
            View toast = overlay() == null ? null : overlay().findViewById(R.id.rapid_toast_view);
            return toast != null && toast.getVisibility() == View.VISIBLE;
        }));
        // The count must be exactly one, so a second capture would fail this check.
        assertTrue(await(() -> countPictures() == 1));
        assertTrue(await(() -> shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(intent -> "com.hihonor.intent.ADDIMAGE".equals(intent.getAction()))));
        // The place holder came with the overlay; the camera comes after the capture, told the time it took.
        assertTrue(await(() -> started.size() == 2));
        assertEquals("com.hihonor.rapidcapture.RapidPlaceHolderActivity", started.get(0).getComponent().getClassName());
        assertEquals("com.hihonor.camera.controller.CameraActivity", started.get(1).getComponent().getClassName());
        // The elapsed extra must be above zero, showing that the camera was told the time the
        // capture took.
        assertTrue(started.get(1).getDoubleExtra("elapsed", 0) > 0);
        assertTrue(await(() -> overlay() == null));
    }
}
