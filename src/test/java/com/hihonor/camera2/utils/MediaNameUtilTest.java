/*
 * Checks photo and video file names built from a timestamp: pictures in the same second get an
 * increasing numeric suffix, raw images keep a separate count, and slow-motion videos get a
 * prefix. The default time zone is switched to UTC for each test and put back afterwards, so names
 * match regardless of the host zone.
 */
package com.hihonor.camera2.utils;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.TimeZone;

public class MediaNameUtilTest {
    private static final long NOON = 1700049600000L; // 2023-11-15 12:00:00 UTC
    private TimeZone zone;

    @Before
    public void useUtc() {
        // The previous default is kept so restoreZone can put it back for later tests.
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void picturesTakenInTheSameSecondGetNumberedNamesAndRawsCountOnTheirOwn() {
        // The first picture in a second has no suffix; pictures at +300 and +900 ms fall in the
        // same second and get _1 and _2.
        assertEquals("IMG_20231115_120000", MediaNameUtil.createJpegName(NOON));
        assertEquals("IMG_20231115_120000_1", MediaNameUtil.createJpegName(NOON + 300));
        assertEquals("IMG_20231115_120000_2", MediaNameUtil.createJpegName(NOON + 900));
        // A raw image in that same second still gets the plain name, since raw names are counted
        // apart from JPEGs.
        assertEquals("IMG_20231115_120000", MediaNameUtil.createRawImageName(NOON + 100, "dng"));
        // At +1000 ms the second changes, so the count starts over with no suffix.
        assertEquals("IMG_20231115_120001", MediaNameUtil.createJpegName(NOON + 1000));
    }

    @Test
    public void videosAreNamedByTheirTimeAndSlowMotionOnesArePrefixed() {
        assertEquals("VID_20231115_120000", MediaNameUtil.createVideoName(NOON));
        // The super-slow video mode only adds a prefix to the usual time-based name.
        assertEquals("SL_MO_VID_20231115_120000", MediaNameUtil.createVideoName(NOON, MediaNameUtil.VIDEO_MODE_SUPER_SLOW));
    }
}
