/*
 * Checks the whole life of ThumbnailFunction. init publishes a ThumbnailService, and attach loads
 * the last saved picture and pushes it to the UI. updateThumbnail then pushes each new bitmap, and
 * destroy removes the service again. The host activity and the saved photo come from
 * UpdateLastThumbnailTaskTest's helpers.
 */
package com.hihonor.camera2.function.thumbnail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.hihonor.camera2.api.platform.service.ThumbnailService;
import com.hihonor.camera2.function.FunctionFakes;

import devicehost.DeviceHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The thumbnail view shows the last saved picture once a mode is on, and each new picture a mode
 * hands to the thumbnail service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ThumbnailFunctionTest {
    @Test
    public void theThumbnailViewShowsTheLastSavedPictureAndThenEachNewOne() throws Exception {
        UpdateLastThumbnailTaskTest.Host host =
                Robolectric.buildActivity(UpdateLastThumbnailTaskTest.Host.class).create().get();
        DeviceHost.install(host);
        // Saves one photo through the shared helper, so attach has a last picture to find.
        UpdateLastThumbnailTaskTest.savePhoto(host, "IMG_2.jpg", 64, 2000L);
        FunctionFakes camera = new FunctionFakes(host);
        ThumbnailFunction thumbnail = FunctionFakes.register(new Activator(), ThumbnailFunction.class).get(0);
        thumbnail.init(camera.environment());
        ThumbnailService service = camera.platform.getService(ThumbnailService.class);
        // Before attach, the default thumbnail is still in place.
        assertFalse(service.isDefaultThumbnailReplaced());

        thumbnail.attach(camera.mode);
        // The last picture loads off the main thread, so the test polls up to 100 times at 50 ms,
        // idling the main looper for the UI update each round.
        for (int i = 0; i < 100 && camera.count("ui.updateThumbnail") == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(camera.last("ui.updateThumbnail")[0]);
        assertTrue(service.isDefaultThumbnailReplaced());

        Bitmap taken = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        service.updateThumbnail(taken);
        shadowOf(Looper.getMainLooper()).idle();
        // After the main looper runs, the bitmap passed in is the one handed to the UI.
        assertEquals(taken, camera.last("ui.updateThumbnail")[0]);

        thumbnail.destroy();
        // After destroy, the platform no longer returns a ThumbnailService.
        assertNull(camera.platform.getService(ThumbnailService.class));
    }
}
