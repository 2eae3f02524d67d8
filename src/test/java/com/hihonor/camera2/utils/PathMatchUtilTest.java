/*
 * Checks the static matching of quick thumbnails to saved pictures: a thumbnail path is only
 * reported if the same picture path was recorded first, a null path is rejected, and only the
 * latest twenty recorded paths stay waiting. It also checks the file title taken from a path.
 */
package com.hihonor.camera2.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PathMatchUtilTest {
    @Test
    public void aQuickThumbnailIsReportedOnlyWhenItsPictureCameFirstAndOnlyTheLatestTwentyWait() {
        PathMatchUtil.processJpegPath("/dcim/IMG_1.jpg");
        // IMG_1 was recorded just before, so its thumbnail matches; IMG_2 is recorded only after
        // its thumbnail was asked for, so it does not.
        assertTrue(PathMatchUtil.processThumbnailPath("/dcim/IMG_1.jpg"));
        assertFalse(PathMatchUtil.processThumbnailPath("/dcim/IMG_2.jpg"));
        PathMatchUtil.processJpegPath("/dcim/IMG_2.jpg");
        assertFalse(PathMatchUtil.processThumbnailPath(null));

        // IMG_old is recorded first, then twenty newer paths push it out of the list of waiting
        // paths.
        PathMatchUtil.processJpegPath("/dcim/IMG_old.jpg");
        for (int i = 0; i < 20; i++) {
            PathMatchUtil.processJpegPath("/dcim/IMG_new" + i + ".jpg");
        }
        // The oldest of the twenty still matches while the twenty-first from the end does not.
        assertTrue(PathMatchUtil.processThumbnailPath("/dcim/IMG_new0.jpg"));
        assertFalse(PathMatchUtil.processThumbnailPath("/dcim/IMG_old.jpg"));

        assertEquals("IMG_1", PathMatchUtil.getQuickThumbnailFileTitle("/dcim/IMG_1.jpg"));
        // A string with no folder or extension gives an empty title.
        assertEquals("", PathMatchUtil.getQuickThumbnailFileTitle("12345"));
    }
}
