/*
 * One test follows a GPS fix from Robolectric's shadow location manager to the EXIF of a saved
 * JPEG. It enables location and the GPS provider on the host's LocationManager before the
 * viewfinder opens. It then turns the location feature on through the UI service and feeds a fix
 * until the app's bus holds a sticky GpsLocationChanged carrying a location. Only then is a still
 * taken, its media store row found, and the file's EXIF latitude compared with the fix's.
 */
package com.hihonor.camera.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.utils.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.InputStream;

import pluginimpl.PluginManagerImpl;

/**
 * The location tag, from the device's fix to the still's EXIF. A class of its own: the app's location
 * manager keeps the system service of the first application the host makes in a JVM.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, instrumentedPackages = {"com.hihonor.camera2.utils"})
public class FunctionLocationLaunchTest {
    /** With the location on, the device's fix is written into the still's EXIF. */
    @Test
    public void theLocationIsWrittenIntoThePhoto() throws Exception {
        // No @Before exists in this class, so FunctionsTest's first-run reset is called at the top
        // of the test.
        new FunctionsTest().newUser();
        LocationManager locations = Viewfinder.host().getSystemService(LocationManager.class);
        // These are set on the shadow of the host's service before opening, the same service the
        // app's location manager holds.
        shadowOf(locations).setLocationEnabled(true);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        ((PluginManagerImpl) activity.getPluginManager()).getUiService().setFeatureValue(FeatureId.LOCATION, "on");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.5);
        fix.setLongitude(2.25);
        // Both clocks are set to now, so the fix reads as current by wall time and by elapsed
        // realtime.
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        Viewfinder.waitFor(() -> {
            // The fix is simulated again on every poll, not once, so a fix sent before the app
            // starts listening is not the only one.
            shadowOf(locations).simulateLocation(fix);
            GlobalChangeEvent.GpsLocationChanged fixed = activity.getBus()
                    .getStickyEvent(GlobalChangeEvent.GpsLocationChanged.class);
            return fixed != null && fixed.getLocation() != null;
        });
        activity.findViewById(R.id.shutter_button).performClick();
        Viewfinder.waitFor(() -> Viewfinder.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) == 1);
        Uri photo;
        // The wait above reached exactly one row, so the first row of this unsorted query is the
        // still.
        try (Cursor row = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media._ID}, null, null, null)) {
            row.moveToFirst();
            photo = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getLong(0));
        }
        float[] latLong = new float[2];
        try (InputStream jpeg = activity.getContentResolver().openInputStream(photo)) {
            assertNotNull(jpeg);
            // ExifInterface.getLatLong fills the array with latitude then longitude, and returns
            // false when the EXIF has no position.
            assertTrue(new ExifInterface(jpeg).getLatLong(latLong));
        }
        // The tolerance covers EXIF storing degrees as rationals; only the latitude is compared.
        assertEquals(48.5f, latLong[0], 0.01f);
        controller.pause().stop().destroy();
        // The location feature's persisted value is removed so later tests start with it unset.
        PreferencesUtil.removeKey("persist_forever", "location_extension", 3, 55);
    }
}
