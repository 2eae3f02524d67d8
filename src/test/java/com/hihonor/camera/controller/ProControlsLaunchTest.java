/*
 * Checks that Pro mode's M, EV and AF controls each reach the latest repeating request. The test
 * opens Pro through CaptureModesTest.pick and works the level-one panel with helpers from
 * ProDialsLaunchTest and ProPanelLaunchTest. Each setting is polled with Viewfinder.waitFor until
 * the request shows it. Manual focus must be chosen before its level-three dial appears, and the
 * metering set first is checked again at the end.
 */
package com.hihonor.camera.controller;

import static com.hihonor.camera.controller.ProDialsLaunchTest.dial;
import static com.hihonor.camera.controller.ProDialsLaunchTest.drag;
import static com.hihonor.camera.controller.ProDialsLaunchTest.withText;
import static com.hihonor.camera.controller.ProPanelLaunchTest.described;
import static org.junit.Assert.assertEquals;

import android.hardware.camera2.CaptureRequest;
import android.view.View;

import camerakeys.CaptureRequestKeys;

import com.hihonor.camera.R;

import devicehost.ShadowStandInCaptureSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Pro mode's metering, EV and focus controls, used from its panel, to the preview request. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, instrumentedPackages = {"com.hihonor.camera2.utils", "procontrols"})
public class ProControlsLaunchTest {
    // newUser is an instance method, so a fresh FunctionsTest is made just to run it before each
    // test.
    @Before
    public void newUser() {
        new FunctionsTest().newUser();
    }

    /**
     * In pro, M's list sets centre metering in the vendor key; EV's dial sets the exposure compensation; AF's
     * list sets manual focus, whose dial above it sets the lens's focus distance.
     */
    @Test
    public void theMeteringEvAndFocusControlsReachThePreviewRequest() {
        CameraActivity activity = CaptureModesTest.pick(Viewfinder.open().get(), "Pro",
                "com.hihonor.camera2.mode.prophoto.ProPhotoMode");
        View panel = activity.findViewById(R.id.level1_layout);
        View level2 = activity.findViewById(R.id.level2_layout);
        Viewfinder.waitFor(() -> withText(panel, "M") != null);
        // the first touch takes pro mode's tip bubble away, as on the device
        Viewfinder.touch(activity, withText(panel, "M"), 0.5f, 0.5f);
        Viewfinder.touch(activity, withText(panel, "M"), 0.5f, 0.5f);
        Viewfinder.waitFor(() -> described(level2, "2") != null);
        described(level2, "2").performClick();
        // The vendor metering key holds a Byte, so the expected value is Byte 2; an Integer 2
        // would never be equal to it.
        Viewfinder.waitFor(() -> Byte.valueOf((byte) 2).equals(repeating(CaptureRequestKeys.METERING_MODE)));

        ((View) withText(panel, "EV").getParent().getParent()).performClick();
        // drag computes its touch points from the dial's width; at width zero every point would
        // fall on the same x.
        Viewfinder.waitFor(() -> dial(level2) != null && dial(level2).getWidth() > 0);
        drag(activity, dial(level2));
        Viewfinder.waitFor(() -> {
            // repeating yields null before any request exists, so the value is checked before it
            // is unboxed, which would otherwise throw inside the wait.
            Integer ev = repeating(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION);
            return ev != null && ev > 0;
        });

        ((View) withText(panel, "AF").getParent().getParent()).performClick();
        Viewfinder.waitFor(() -> described(level2, "MF") != null);
        described(level2, "MF").performClick();
        // AF mode OFF is how camera2 expresses manual focus; calling equals on the expected value
        // also copes with a null result.
        Viewfinder.waitFor(() -> Integer.valueOf(CaptureRequest.CONTROL_AF_MODE_OFF)
                .equals(repeating(CaptureRequest.CONTROL_AF_MODE)));
        // Unlike the EV dial in level two, the focus-distance dial is looked for in level three.
        View level3 = activity.findViewById(R.id.level3_layout);
        Viewfinder.waitFor(() -> dial(level3) != null && dial(level3).getWidth() > 0);
        drag(activity, dial(level3));
        Viewfinder.waitFor(() -> {
            Float distance = repeating(CaptureRequest.LENS_FOCUS_DISTANCE);
            return distance != null && distance > 0f && distance < 10f;
        });
        // Confirms that the metering chosen first still holds after the EV and focus changes
        // rebuilt the request.
        assertEquals(Byte.valueOf((byte) 2), repeating(CaptureRequestKeys.METERING_MODE));
    }

    // The key's type parameter lets each caller get a Byte, Integer or Float without a cast; the
    // result is null while no repeating request has been recorded.
    private static <T> T repeating(CaptureRequest.Key<T> key) {
        CaptureRequest request = ShadowStandInCaptureSession.lastRepeating();
        return request == null ? null : request.get(key);
    }
}
