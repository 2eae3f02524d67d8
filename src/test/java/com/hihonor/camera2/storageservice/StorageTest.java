/*
 * Tests two Storage paths under Robolectric with native graphics, so Bitmap can encode a real
 * JPEG. The first writes EXIF data for a media row whose path and date taken come from a
 * MatrixCursor, then reads back the GPS date stamp. The second registers a primary phone volume
 * and a removable card volume whose DCIM is a plain file. It saves a picture aimed at the card and
 * expects both the file and the media insert on the phone.
 */
package com.hihonor.camera2.storageservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.media.ExifInterface;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.MediaStore;

import com.hihonor.camera2.utils.AppUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StorageTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aTracedLocationWritesTheGpsDateInExifForm() throws IOException {
        File jpeg = folder.newFile("IMG_1.jpg");
        try (OutputStream out = new FileOutputStream(jpeg)) {
            // A real 8x8 JPEG gives ExifInterface a file it can parse and write to.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The cursor carries only the DATA and DATE_TAKEN columns, in one row.
        MatrixCursor row = new MatrixCursor(new String[]{MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.DATE_TAKEN});
        // 2023-11-14 22:13:20 UTC
        row.addRow(new Object[]{jpeg.getPath(), 1_700_000_000_000L});
        // A new cursor sits before its first row, so it must be moved onto the row before Storage
        // reads it.
        row.moveToFirst();
        Location location = new Location("gps");
        location.setLatitude(48.1);
        location.setLongitude(11.5);

        assertTrue(Storage.writeExifInfo(row, location));
        ExifInterface exif = new ExifInterface(jpeg.getPath());
        // The stamp is derived from DATE_TAKEN and uses EXIF's colon-separated year, month and day
        // form.
        assertEquals("2023:11:14", exif.getAttribute(ExifInterface.TAG_GPS_DATESTAMP));
    }

    @Test
    public void aPictureResavedToThePhoneIsListedWhereItWasWritten() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        AppUtil.setContext(app);
        File phone = folder.newFolder("phone");
        File card = folder.newFolder("card");
        // The card's DCIM is a file, so the camera folder cannot be made on the card.
        assertTrue(new File(card, "DCIM").createNewFile());
        StorageManager storage = app.getSystemService(StorageManager.class);
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("phone", phone, "phone", Process.myUserHandle(),
            "mounted").setIsPrimary(true).build());
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("card", card, "card", Process.myUserHandle(),
            "mounted").setIsPrimary(false).setIsRemovable(true).setFsUuid("1234-ABCD").build());
        // Clears StorageUtil's static internalStoragePath so no value left from an earlier test is
        // used with these volumes.
        ReflectionHelpers.setStaticField(StorageUtil.class, "internalStoragePath", null);
        // Gives the phone volume 100000 blocks, all free and all available.
        ShadowStatFs.registerStats(phone, 100000, 100000, 100000);
        ContentResolver cr = app.getContentResolver();

        // The request targets DCIM/Camera on the card and asks for a media store row. Because that
        // folder cannot be made on the card, the picture is expected on the phone instead.
        Storage.addImage(new RealStorageService.ImageSaveRequest(0).setCr(cr).setTitle("IMG_1")
            .setSavePath(card.getPath() + "/DCIM/Camera/").setJpeg(new byte[] {1, 2, 3}).setJpegLength(3)
            .setAddToMediaStore(true), false);

        File saved = new File(phone, "DCIM/Camera/IMG_1.jpg");
        assertTrue(saved.exists());
        // The first insert's DATA value must be the phone path where the file landed, not the card
        // path from the request.
        assertEquals(saved.getPath(), shadowOf(cr).getInsertStatements().get(0).getContentValues()
            .getAsString(MediaStore.Images.ImageColumns.DATA));
    }
}
