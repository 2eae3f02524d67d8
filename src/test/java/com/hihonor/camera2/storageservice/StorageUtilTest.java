/*
 * Checks StorageUtil.jpegPath2Name. A .jpg path yields the bare file name, while a path whose only
 * dot sits in a folder name yields an empty string instead of a name cut at that dot.
 */
package com.hihonor.camera2.storageservice;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StorageUtilTest {
    @Test
    public void aJpegNameIsCutFromItsPathEvenInADottedFolder() {
        assertEquals("IMG_1", StorageUtil.jpegPath2Name("/storage/DCIM/Camera/IMG_1.jpg"));
        assertEquals("", StorageUtil.jpegPath2Name("/storage/DCIM/Camera.backup/IMG_1"));
    }
}
