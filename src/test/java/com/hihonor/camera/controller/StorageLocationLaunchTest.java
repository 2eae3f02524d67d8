package com.hihonor.camera.controller;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;

import com.hihonor.camera.R;

import devicehost.StorageVolumeHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Locale;

/**
 * Storage location (issue 30): on a phone with a memory card whose camera saves to the card (the device setting
 * that the storage service reads), a photo from the shutter is saved on the card's volume.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, instrumentedPackages = {"com.hihonor.camera2.utils"})
public class StorageLocationLaunchTest {
    @Test
    public void aPhotoIsSavedOnTheMemoryCard() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.System.putString(app.getContentResolver(), "hw_default_camera_save_loc", "memorycard");
        File card = StorageVolumeHost.insertCard(app);
        ActivityController<CameraActivity> controller = Viewfinder.open();
        controller.get().findViewById(R.id.shutter_button).performClick();
        Uri cardImages = MediaStore.Images.Media.getContentUri(card.getName().toLowerCase(Locale.ROOT));
        Viewfinder.waitFor(() -> Viewfinder.rows(cardImages) == 1);
        try (Cursor row = app.getContentResolver().query(cardImages,
                new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
            row.moveToFirst();
            File photo = new File(row.getString(0));
            assertTrue(photo.getPath(), photo.getPath().startsWith(card.getPath() + "/DCIM/Camera/") && photo.isFile());
        }
        controller.pause().stop().destroy();
    }
}
