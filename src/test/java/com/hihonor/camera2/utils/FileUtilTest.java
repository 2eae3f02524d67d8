/*
 * Writes a checked thumbnail into folders that do not exist yet, reads it back, appends to it,
 * renames it into the album and deletes the whole folder tree, checking the file system after each
 * step.
 */
package com.hihonor.camera2.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileUtilTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aThumbnailIsWrittenIntoNewFoldersAndVerifiedAppendsGrowItAndTheFolderIsDeletedWhole() {
        // FileUtil is only used after AppUtil holds the application context.
        AppUtil.initialize(RuntimeEnvironment.getApplication());
        File album = new File(folder.getRoot(), "DCIM/Camera");
        // Neither DCIM/Camera nor its cache folder exists yet, so the first write also has to
        // create them.
        String thumbnail = new File(album, "cache/IMG_1.thumbnail").getPath();
        byte[] picture = {1, 2, 3, 4, 5};

        // The write is expected to succeed and read back byte for byte.
        assertTrue(FileUtil.writeFileWithCheck(picture, thumbnail, 1));
        assertArrayEquals(picture, FileUtil.readBytes(thumbnail));
        // Appending two bytes grows the five-byte file to seven.
        FileUtil.write(new byte[] {6, 7}, thumbnail, true);
        assertEquals(7, FileUtil.getFileSize(thumbnail));
        // The same file named through a path holding ".." is reported as size 0.
        assertEquals(0, FileUtil.getFileSize(album.getPath() + "/cache/../cache/IMG_1.thumbnail"));

        String renamed = new File(album, "IMG_1.jpg").getPath();
        // After the rename the old path no longer exists and the new one does.
        assertTrue(FileUtil.rename(thumbnail, renamed));
        assertFalse(FileUtil.isFileExist(thumbnail));
        assertTrue(FileUtil.isFileExist(renamed));

        // Deleting the top DCIM folder removes the nested album with its contents.
        FileUtil.deleteDirWithFile(new File(folder.getRoot(), "DCIM"));
        assertFalse(album.exists());
    }
}
