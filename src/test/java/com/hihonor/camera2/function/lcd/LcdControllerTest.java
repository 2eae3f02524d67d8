/*
 * Checks that a controller for a camera with no LCD compensate version acts on a preview result
 * whose NEED_LCD_COMPENSATE flag is set, and sets isNeedLcd. The result is built with
 * Robolectric's TotalCaptureResultBuilder holding only the two keys.
 */
package com.hihonor.camera2.function.lcd;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import camerakeys.CaptureResultKeys2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.TotalCaptureResultBuilder;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LcdControllerTest {
    @Test
    public void aCameraWithoutACompensateVersionTakesTheRequestForScreenLight() {
        // The camera names no LCD compensate version, and a preview result asks for screen light.
        LcdController controller = new LcdController();
        // The flag is passed as a byte, and a compensate value of 180 is set alongside it. Only
        // the resulting isNeedLcd flag is checked.
        controller.processCaptureResult(TotalCaptureResultBuilder.newBuilder()
                .set(CaptureResultKeys2.NEED_LCD_COMPENSATE, (byte) 1)
                .set(CaptureResultKeys2.LCD_FLASH_COMPENSATE_VALUE, 180).build());
        assertTrue(controller.isNeedLcd);
    }
}
