/*
 * Checks the rear-selfie bookkeeping that CameraModeStateHelper keeps in static state. A
 * recordTransition with a nonzero entrance and a direction, then setRearSelfieEntering, marks an
 * enter or an exit; its entrance or export and its duration can then be read. Durations come from
 * the Robolectric system clock, so advancing that clock gives exact millisecond values.
 */
package camerastate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CameraModeStateHelperTest {
    @Before
    public void reset() {
        // Entrance zero resets the exit side, then the enter side. The state is static, so without
        // this a test could see a transition left over from an earlier test in the same JVM.
        CameraModeStateHelper.recordTransition(0, false);
        CameraModeStateHelper.recordTransition(0, true);
    }

    @Test
    public void enterDurationRunsFromTheRecordedEnterAndIsReportedOnce() {
        CameraModeStateHelper.recordTransition(8, true);
        CameraModeStateHelper.setRearSelfieEntering(true);
        // The shadow clock stays still unless advanced, so exactly 150 ms pass between the
        // recorded enter and the reads below.
        ShadowSystemClock.advanceBy(Duration.ofMillis(150));

        assertTrue(CameraModeStateHelper.isEnteringRearSelfie());
        assertFalse(CameraModeStateHelper.isExitingRearSelfie());
        assertEquals(8, CameraModeStateHelper.getEntrance());
        assertEquals(150L, CameraModeStateHelper.getEnterDuration());
        // A later preview restart does not report the same enter again.
        assertFalse(CameraModeStateHelper.isEnteringRearSelfie());
    }

    @Test
    public void resetWithEntranceZeroEndsOnlyItsOwnDirection() {
        CameraModeStateHelper.recordTransition(13, false);
        CameraModeStateHelper.setRearSelfieEntering(false);
        // Resetting the enter side must leave the pending exit alone, as the next two assertions
        // show.
        CameraModeStateHelper.recordTransition(0, true);
        assertTrue(CameraModeStateHelper.isExitingRearSelfie());
        assertEquals(13, CameraModeStateHelper.getExport());

        CameraModeStateHelper.recordTransition(0, false);
        assertFalse(CameraModeStateHelper.isExitingRearSelfie());
        // After the exit side is reset with entrance zero, its duration reads as 0 rather than
        // time elapsed.
        assertEquals(0L, CameraModeStateHelper.getExitDuration());
    }
}
