package com.hihonor.camera2.ui.element;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TwoSectionSeekBarControllerTest {
    @Test
    public void aMiddleBetweenTwoStepsStopsADragOnTheStepOfItsOwnSide() {
        TwoSectionSeekBarController controller = new TwoSectionSeekBarController(4.5f, 10);

        // Step 4 lies below the middle, so a drag from it may not reach 5.
        controller.onProgressChanged(4, false);
        controller.setOneActionStart();
        assertTrue(controller.isStartedInSectionOne());
        assertTrue(controller.onProgressChanged(2, true));
        assertFalse(controller.onProgressChanged(5, true));
        assertEquals(4, controller.getMidProgress());
        controller.setOneActionStop();

        // From above the middle the drag stops on 5.
        controller.onProgressChanged(8, false);
        controller.setOneActionStart();
        assertFalse(controller.onProgressChanged(4, true));
        assertEquals(5, controller.getMidProgress());
    }
}
