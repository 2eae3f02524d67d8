/*
 * Starts a LoadingRingDrawable and stops it, reading its alpha through alphaProperty before and
 * just after stop. The fade that stop begins must not start above the alpha the ring had while
 * spinning.
 */
package com.hihonor.camera2.ui.element.drawable.unit;

import static org.junit.Assert.assertTrue;

import com.hihonor.camera2.utils.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoadingRingDrawableTest {
    @Test
    public void stoppingASpinningRingFadesFromItsAlphaWithoutBrightening() {
        AppUtil.initialize(RuntimeEnvironment.getApplication());
        LoadingRingDrawable ring = new LoadingRingDrawable(RuntimeEnvironment.getApplication());
        ring.start();
        int spinning = ring.alphaProperty.get(ring);

        ring.stop();

        // Read right after stop, before any time passes, so it is the fade's starting alpha.
        int fading = ring.alphaProperty.get(ring);
        assertTrue("fade starts at " + fading + ", above the spinning " + spinning, fading <= spinning);
    }
}
