package com.hihonor.camera.controller;

import android.app.Application;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;

import com.hihonor.camera.R;

import devicehost.StorageVolumeHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.Locale;

/** Saving to a memory card that fills while shooting. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, instrumentedPackages = {"com.hihonor.camera2.utils"})
public class CardFullLaunchTest {
    /**
     * The camera saves to the card: a photo by the shutter's touch goes to the card; the card fills (20 MB free) and
     * after the next photo, saved on the card, "SD card full. Saving to phone storage." shows, and the next photo goes
     * to the phone's storage. Without the mend no toast showed (the storage strategy kept the tips service that was
     * not bound yet when the storage function started).
     */
    @Test
    public void aCardThatFillsShowsItsToastAndThePhoneTakesTheNextPhoto() {
        File card = savingToACard();
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        View window = activity.getWindow().getDecorView();
        Uri cardImages = MediaStore.Images.Media.getContentUri(card.getName().toLowerCase(Locale.ROOT));
        shoot(activity);
        Viewfinder.waitFor(() -> Viewfinder.rows(cardImages) == 1);
        ShadowStatFs.registerStats(card, 500000, 5000, 5000);
        shoot(activity);
        Viewfinder.waitFor(() -> "SD card full. Saving to phone storage.".equals(UltraHighPixelLaunchTest.toast(window)));
        shoot(activity);
        Uri phoneImages = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        Viewfinder.waitFor(() -> Viewfinder.rows(phoneImages) == 1 && Viewfinder.rows(cardImages) == 2);
        controller.pause().stop().destroy();
    }

    /** A memory card inserted, and the camera's saving place set to it, before the start. */
    static File savingToACard() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.System.putString(app.getContentResolver(), "hw_default_camera_save_loc", "memorycard");
        return StorageVolumeHost.insertCard(app);
    }

    static void shoot(CameraActivity activity) {
        Viewfinder.waitFor(() -> Viewfinder.isReady(activity) && Viewfinder.takesAPress(activity));
        Viewfinder.touch(activity, activity.findViewById(R.id.shutter_button), 0.5f, 0.5f);
    }
}
