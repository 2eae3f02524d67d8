/*
 * Checks the once-a-day gate that RadarFrequencyController keeps for each issue case, using the
 * timestamps it stores in shared preferences.
 */
package com.hihonor.camera2.utils.radar;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RadarFrequencyControllerTest {
    @Test
    public void anIssueIsReportedAtMostOnceADayWithTheCountOfTheCallsSinceItsLastReport() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(1, RadarFrequencyController.checkRadarReadyByCase(context, "preview_timeout"));
        // Within a day, repeats of the same case return -1, while a different case has its own
        // gate and reports at once.
        assertEquals(-1, RadarFrequencyController.checkRadarReadyByCase(context, "preview_timeout"));
        assertEquals(-1, RadarFrequencyController.checkRadarReadyByCase(context, "preview_timeout"));
        assertEquals(1, RadarFrequencyController.checkRadarReadyByCase(context, "capture_failed"));

        // Backdating the stored time by just over a day reopens the gate. The next call returns 3
        // after the three earlier calls for that case, and the following call is refused again.
        context.getSharedPreferences(RadarFrequencyController.RADAR_CONTROLLER_SP, Context.MODE_PRIVATE).edit()
                .putLong(RadarFrequencyController.DATE_TIME_PREFIX + "preview_timeout",
                        System.currentTimeMillis() - RadarFrequencyController.DAY_TO_MS - 1).commit();
        assertEquals(3, RadarFrequencyController.checkRadarReadyByCase(context, "preview_timeout"));
        assertEquals(-1, RadarFrequencyController.checkRadarReadyByCase(context, "preview_timeout"));
        // An empty case name is refused like a repeat.
        assertEquals(-1, RadarFrequencyController.checkRadarReadyByCase(context, ""));
    }
}
