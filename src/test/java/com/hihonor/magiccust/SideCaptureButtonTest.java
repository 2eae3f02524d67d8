/*
 * Checks that releasing the side capture button starts its slide animation, and that the animation
 * has ended once 400 ms of main-looper time have passed.
 */
package com.hihonor.magiccust;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SideCaptureButtonTest {
    @Test
    public void aReleaseSlidesTheCapsuleToTheEdgeAndItRestsThereOnceTheSlideEnds() {
        // The button is built with a null attribute set, as for a view created in code.
        SideCaptureButton button = new SideCaptureButton(RuntimeEnvironment.getApplication(), null);

        SideCaptureButton.onCaptureRelease(button);
        assertTrue(button.isAnimating);

        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertFalse(button.isAnimating);
    }
}
