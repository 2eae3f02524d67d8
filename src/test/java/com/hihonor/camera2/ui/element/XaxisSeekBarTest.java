/*
 * Checks XaxisSeekBar with a TwoSectionSeekBarController whose middle is 10 on a 0 to 20 scale.
 * setTwoSectionProgress reports whether a value was taken. While an action is running, between
 * setOneActionStart and setOneActionStop, a drag may not cross the middle from the side it started
 * on. Outside an action, every value is taken.
 */
package com.hihonor.camera2.ui.element;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class XaxisSeekBarTest {
    private XaxisSeekBar seekBar;

    private TwoSectionSeekBarController controller;

    @Before
    public void setUp() {
        seekBar = new XaxisSeekBar(RuntimeEnvironment.getApplication());
        seekBar.setMax(20);
        // Middle at 10, maximum 20, matching the bar's setMax above.
        controller = new TwoSectionSeekBarController(10, 20);
        seekBar.setTwoSectionController(controller);
    }

    @Test
    public void aDragStartedBelowTheMiddleStopsThereAndTheNextDragGoesOn() {
        // No action is running yet, so 4 is accepted and becomes the side the next action starts
        // from.
        assertTrue(seekBar.setTwoSectionProgress(4));
        controller.setOneActionStart();
        assertTrue(seekBar.setTwoSectionProgress(8));
        // 14 lies past the middle from a start at 4, so it is refused and the bar keeps 8.
        assertFalse(seekBar.setTwoSectionProgress(14));
        assertEquals(8, seekBar.getProgress());
        // The controller reports the middle as the stop point for this drag.
        assertEquals(10, controller.getMidProgress());
        controller.setOneActionStop();

        // Parking the bar on the middle lets the next action start there, and from there 14 is
        // accepted.
        seekBar.setProgress(controller.getMidProgress());
        controller.setOneActionStart();
        assertTrue(seekBar.setTwoSectionProgress(14));
        assertEquals(14, seekBar.getProgress());
    }

    @Test
    public void aDragStartedAboveTheMiddleCannotCrossDownUnlessTheStopIsOff() {
        seekBar.setTwoSectionProgress(16);
        controller.setOneActionStart();
        // From 16, reaching the middle itself is still allowed; only going below it is stopped.
        assertTrue(controller.onProgressChanged(10, true));
        assertFalse(controller.isStartedInSectionOne());
        controller.setOneActionStop();

        seekBar.setTwoSectionProgress(16);
        controller.setOneActionStart();
        assertFalse(seekBar.setTwoSectionProgress(3));
        // Turning off the upper stop lets a drag started above the middle go down to 3.
        controller.setNeedStopUpMid(false);
        assertTrue(seekBar.setTwoSectionProgress(3));
        assertEquals(3, seekBar.getProgress());
    }

    @Test
    public void withoutAnActionEveryProgressIsAccepted() {
        // With no action started, values on either side of the middle are all accepted in turn.
        assertTrue(seekBar.setTwoSectionProgress(2));
        assertTrue(seekBar.setTwoSectionProgress(18));
        assertTrue(seekBar.setTwoSectionProgress(1));
        assertEquals(1, seekBar.getProgress());
    }
}
