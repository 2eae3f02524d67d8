/*
 * Checks that closeFile on a WatermarkCache built with an open descriptor and one title closes
 * that descriptor.
 */
package com.hihonor.camera2.function.watermarkgroup.entry;

import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.os.ParcelFileDescriptor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WatermarkCacheTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void closeFileClosesTheDescriptorOfACacheWithTitles() throws Exception {
        // A read-only descriptor on an empty temporary file; the cache's other arguments are 0 or
        // null.
        ParcelFileDescriptor pfd = ParcelFileDescriptor.open(folder.newFile(), ParcelFileDescriptor.MODE_READ_ONLY);
        new WatermarkCache(0, null, pfd, Collections.singletonList("title"), null).closeFile();
        // valid() turns false once the underlying descriptor is closed.
        assertFalse(pfd.getFileDescriptor().valid());
    }
}
