/*
 * Checks that DaemonService, when started sticky with an internal directory and a list of external
 * ones, keeps them. A later restart without an intent then clears the pending media under those
 * directories and stops the service. The media store is the four-file fixture shared with
 * StorageCleanerTest.
 */
package com.hihonor.camera2.function.storage.postprocess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DaemonServiceTest {
    @Test
    public void aStickyRestartClearsThePendingMediaOfTheDirectoriesItWasGiven() throws InterruptedException {
        ContentResolver mediaStore = StorageCleanerTest.mediaStore();
        ServiceController<DaemonService> controller = Robolectric.buildService(DaemonService.class).create();
        DaemonService service = controller.get();

        Intent intent = new Intent().putExtra("internalDirectory", "/data/camera")
                .putStringArrayListExtra("externalDirectories", new ArrayList<>(Arrays.asList("/storage/sd/DCIM/")));
        // The first start does not clear anything: all four rows are still present afterwards.
        assertEquals(Service.START_STICKY, service.onStartCommand(intent, 0, 1));
        assertEquals(4, StorageCleanerTest.media(mediaStore).size());

        // The system restarts a sticky service without its intent.
        service.onStartCommand(null, 0, 2);
        // The clearing finishes off the test thread, so the test polls up to 100 times at 20 ms
        // until the service has stopped itself.
        for (int i = 0; i < 100 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(20);
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
        // Pending IMG_1 and IMG_3 lie under the kept directories and are gone. IMG_2 survives
        // because it is not pending, and IMG_4 because it is outside those directories.
        assertEquals(Arrays.asList("/data/camera/IMG_2.jpg", "/data/other/IMG_4.jpg"),
                StorageCleanerTest.media(mediaStore));
        controller.destroy();
    }
}
