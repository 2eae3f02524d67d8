/*
 * Checks how the GPS listener keeps its fix. The first nonzero fix is stored and fires the update
 * callback. A fix at latitude 0 and longitude 0 is ignored. The stored fix expires by the main
 * looper's clock: it is still there after 119 seconds and gone after 121.
 */
package com.hihonor.camera2.function.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.location.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GpsListenerTest {
    /**
     * Counts callback runs; the listener calls the lambda passed at construction.
     */
    private int updates;

    /**
     * The provider name is "gps"; only latitude and longitude are set on the fix.
     */
    private static Location fix(double latitude, double longitude) {
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    @Test
    public void aFixIsUsedForTwoMinutesAndAZeroFixIsDropped() {
        GpsListener listener = new GpsListener("gps", () -> updates++);
        // Before any fix arrives there is no valid location.
        assertNull(listener.getValidLocation());

        listener.onLocationChanged(fix(48.85, 2.35));
        assertEquals(1, updates);
        assertEquals(48.85, listener.getValidLocation().getLatitude(), 1e-9);

        // The zero fix neither runs the callback (updates stays 1) nor replaces the stored fix
        // (the longitude is still 2.35).
        listener.onLocationChanged(fix(0, 0));
        assertEquals(1, updates);
        assertEquals(2.35, listener.getValidLocation().getLongitude(), 1e-9);

        // Advancing the paused main looper moves the clock the listener's expiry is measured by.
        // 119 seconds keeps the fix, and 2 seconds more (121 in total) clears it.
        ShadowLooper.idleMainLooper(119, TimeUnit.SECONDS);
        assertEquals(48.85, listener.getValidLocation().getLatitude(), 1e-9);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(listener.getValidLocation());
    }
}
