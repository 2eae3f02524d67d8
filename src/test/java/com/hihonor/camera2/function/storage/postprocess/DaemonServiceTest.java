package com.hihonor.camera2.function.storage.postprocess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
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
        Robolectric.setupContentProvider(StorageCleanerTest.MediaProvider.class, "media");
        StorageCleanerTest.MediaProvider.DELETES.clear();
        ServiceController<DaemonService> controller = Robolectric.buildService(DaemonService.class).create();
        DaemonService service = controller.get();

        Intent intent = new Intent().putExtra("internalDirectory", "/data/camera")
                .putStringArrayListExtra("externalDirectories", new ArrayList<>(Arrays.asList("/storage/sd/DCIM/")));
        assertEquals(Service.START_STICKY, service.onStartCommand(intent, 0, 1));
        assertTrue(StorageCleanerTest.MediaProvider.DELETES.isEmpty());

        // The system restarts a sticky service without its intent.
        service.onStartCommand(null, 0, 2);
        for (int i = 0; i < 100 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(20);
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(Arrays.asList(
                "_data LIKE ? AND is_pending = ? [/data/camera/%, 1]",
                "_data LIKE ? AND is_pending = ? [/storage/sd/DCIM/%, 1]"), StorageCleanerTest.MediaProvider.DELETES);
        controller.destroy();
    }
}
