/*
 * Checks that a region converts between an int array, an Android Rect and a camera2
 * MeteringRectangle, and that a negative coordinate or weight gives a zeroed rectangle.
 */
package com.hihonor.camera2.api.platform;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Rect;
import android.hardware.camera2.params.MeteringRectangle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A focus or metering region read from the HAL's left, top, right, bottom, weight array and written
 * back, and given to the camera as a metering rectangle.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RectRegionTest {
    @Test
    public void theHalArrayIsReadAndWrittenBackAsCorners() {
        // Width is 110 - 10 = 100 and height is 70 - 20 = 50; the sixth entry is not kept, so the
        // array written back has five entries.
        RectRegion region = RectRegion.fromIntArray(new int[] {10, 20, 110, 70, 1, 99});
        assertEquals(100, region.getWidth());
        assertEquals(50, region.getHeight());
        assertEquals(new Rect(10, 20, 110, 70), region.getRect());
        assertArrayEquals(new int[] {10, 20, 110, 70, 1}, region.toIntArray());
        // Fewer than five entries, or no array at all, gives null rather than a region.
        assertNull(RectRegion.fromIntArray(new int[] {10, 20, 110, 70}));
        assertNull(RectRegion.fromIntArray(null));
    }

    @Test
    public void aRegionWithANegativeValueMetersNothing() {
        // The constructor takes x, y, width, height and weight in the same order as
        // MeteringRectangle, so the values pass through unchanged and read back equal.
        MeteringRectangle metering = new RectRegion(10, 20, 100, 50, 1).getMeteringRectangle();
        assertEquals(new MeteringRectangle(10, 20, 100, 50, 1), metering);
        assertEquals(new RectRegion(10, 20, 100, 50, 1), RectRegion.fromMeteringRectangle(metering));
        // A left of -1, or in the next line a weight of -1, gives the zeroed rectangle instead of
        // the values that were given.
        assertEquals(new MeteringRectangle(0, 0, 0, 0, 0), new RectRegion(-1, 20, 100, 50, 1).getMeteringRectangle());
        assertEquals(new MeteringRectangle(0, 0, 0, 0, 0), new RectRegion(10, 20, 100, 50, -1).getMeteringRectangle());
    }
}
