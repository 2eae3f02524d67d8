package com.hihonor.camera.controller;

import static com.hihonor.camera.controller.ProDialsLaunchTest.dial;
import static com.hihonor.camera.controller.ProDialsLaunchTest.drag;
import static com.hihonor.camera.controller.ProDialsLaunchTest.withText;
import static org.junit.Assert.assertEquals;

import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import camerakeys.CaptureRequestKeys;

import com.hihonor.camera.R;

import devicehost.ShadowStandInCaptureSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Pro mode's stills after ISO dials turned by touch: a class of its own, as the mode it leaves persisted
 * is where a next test of the same JVM would start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, instrumentedPackages = {"com.hihonor.camera2.utils", "prostills"},
        qualifiers = "w411dp-h891dp")
public class ProStillsLaunchTest {
    /** In pro, ISO set on its dial by touch before each of two stills: each still carries the ISO shown then. */
    @Test
    public void eachStillCarriesTheIsoSetOnTheDialBeforeIt() {
        new FunctionsTest().newUser();
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = CaptureModesTest.pick(controller.get(), "Pro",
                "com.hihonor.camera2.mode.prophoto.ProPhotoMode");
        View panel = activity.findViewById(R.id.level1_layout);
        View dials = activity.findViewById(R.id.level2_layout);
        Viewfinder.waitFor(() -> withText(panel, "ISO") != null);
        // the first touch takes pro mode's tip bubble away, as on the device
        Viewfinder.touch(activity, withText(panel, "ISO"), 0.5f, 0.5f);
        TextView iso = (TextView) ((View) withText(panel, "ISO").getParent()).findViewById(R.id.pro_double_text_value);
        String first = null;
        for (int still = 1; still <= 2; still++) {
            Viewfinder.touch(activity, withText(panel, "ISO"), 0.5f, 0.5f);
            Viewfinder.waitFor(() -> dial(dials) != null);
            drag(activity, dial(dials));
            String before = first;
            Viewfinder.waitFor(() -> iso.getText().toString().matches("\\d+")
                    && !iso.getText().toString().equals(before) && Integer.valueOf(iso.getText().toString())
                    .equals(ShadowStandInCaptureSession.lastRepeating().get(CaptureRequestKeys.ISO)));
            first = iso.getText().toString();
            int rows = still;
            Viewfinder.touch(activity, activity.findViewById(R.id.shutter_button), 0.5f, 0.5f);
            Viewfinder.waitFor(() -> Viewfinder.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) == rows);
            assertEquals(Integer.valueOf(first), ShadowStandInCaptureSession.lastCapture().get(CaptureRequestKeys.ISO));
        }
        controller.pause().stop().destroy();
    }
}
