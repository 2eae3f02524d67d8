package com.hihonor.camera2.storageservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.media.ExifInterface;
import android.provider.MediaStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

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
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        MatrixCursor row = new MatrixCursor(new String[]{MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.DATE_TAKEN});
        // 2023-11-14 22:13:20 UTC
        row.addRow(new Object[]{jpeg.getPath(), 1_700_000_000_000L});
        row.moveToFirst();
        Location location = new Location("gps");
        location.setLatitude(48.1);
        location.setLongitude(11.5);

        assertTrue(Storage.writeExifInfo(row, location));
        ExifInterface exif = new ExifInterface(jpeg.getPath());
        assertEquals("2023:11:14", exif.getAttribute(ExifInterface.TAG_GPS_DATESTAMP));
    }
}
