package com.hihonor.camera.controller;

import static org.junit.Assert.assertEquals;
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
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Storage location: on a phone with a memory card whose camera saves to the card (the device setting
 * that the storage service reads), a photo from the shutter is saved on the card's volume. A photo keeps the name
 * that it was taken under.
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

    /**
     * Two photos by touch on the shutter, each in a file of its own under the name that it was taken under (one name a
     * shot): the first name of its second (IMG_date), or the next one of that second beside the one before it
     * (IMG_date_1 beside IMG_date).
     */
    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "storage.names"})
    public void eachPhotoKeepsTheNameItWasTakenUnder() {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        for (int shot = 1; shot <= 2; shot++) {
            int rows = shot;
            Viewfinder.waitFor(() -> Viewfinder.isReady(activity) && Viewfinder.takesAPress(activity));
            Viewfinder.touch(activity, activity.findViewById(R.id.shutter_button), 0.5f, 0.5f);
            Viewfinder.waitFor(() -> Viewfinder.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) == rows);
        }
        List<String> names = new ArrayList<>();
        try (Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {MediaStore.Images.Media.DATA}, null, null,
                null)) {
            while (row.moveToNext()) {
                File photo = new File(row.getString(0));
                assertTrue(photo.getPath(), photo.isFile());
                names.add(photo.getName());
            }
        }
        assertEquals(2, names.size());
        for (String name : names) {
            assertTrue(names.toString(), name.matches("IMG_\\d{8}_\\d{6}(_\\d+)?\\.jpg"));
            Matcher later = Pattern.compile("(.*_\\d{6})_(\\d+)\\.jpg").matcher(name);
            if (later.matches()) {
                int number = Integer.parseInt(later.group(2));
                assertTrue(names.toString(), names.contains(later.group(1)
                        + (number == 1 ? "" : "_" + (number - 1)) + ".jpg"));
            }
        }
        controller.pause().stop().destroy();
    }
}
