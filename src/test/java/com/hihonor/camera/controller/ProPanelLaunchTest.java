/*
 * Checks that a white-balance preset chosen on Pro mode's panel reaches both the preview and the
 * saved photo. The test opens WB's presets, picks daylight by content description and waits for
 * the repeating request to carry the daylight mode. It then presses the shutter, waits for one
 * image row in MediaStore and reads the last capture request. described is also used by
 * ProControlsLaunchTest to find list entries.
 */
package com.hihonor.camera.controller;

import static org.junit.Assert.assertEquals;

import android.hardware.camera2.CaptureRequest;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.hihonor.camera.R;

import devicehost.ShadowStandInCaptureSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** Pro mode's own panel to the request. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, instrumentedPackages = {"com.hihonor.camera2.utils", "propanel"})
public class ProPanelLaunchTest {
    @Before
    public void newUser() {
        new FunctionsTest().newUser();
    }

    /** In pro, the panel's WB item opens its presets; daylight reaches the preview's and the still's requests. */
    @Test
    public void theProPanelsWhiteBalanceReachesTheStill() {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = CaptureModesTest.pick(controller.get(), "Pro", "com.hihonor.camera2.mode.prophoto.ProPhotoMode");
        View panel = activity.findViewById(R.id.level1_layout);
        Viewfinder.waitFor(() -> withText(panel, "WB") != null);
        ((View) withText(panel, "WB").getParent().getParent()).performClick();
        View presets = activity.findViewById(R.id.level2_layout);
        Viewfinder.waitFor(() -> described(presets, "daylight") != null);
        described(presets, "daylight").performClick();
        // Waiting for the preview request first means the shutter is pressed only after daylight
        // has been applied.
        Viewfinder.waitFor(() -> Integer.valueOf(CaptureRequest.CONTROL_AWB_MODE_DAYLIGHT)
                .equals(ShadowStandInCaptureSession.lastRepeating().get(CaptureRequest.CONTROL_AWB_MODE)));
        activity.findViewById(R.id.shutter_button).performClick();
        // Exactly one image row means the capture has been saved, so lastCapture is read only
        // after the still's request was issued.
        Viewfinder.waitFor(() -> Viewfinder.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) == 1);
        assertEquals(Integer.valueOf(CaptureRequest.CONTROL_AWB_MODE_DAYLIGHT),
                ShadowStandInCaptureSession.lastCapture().get(CaptureRequest.CONTROL_AWB_MODE));
        controller.pause().stop().destroy();
    }

    // findViewsWithText matches case-insensitive containment, so searching "S" could also return
    // "ISO"; the filter keeps only shown TextViews whose whole text equals the search text.
    private static View withText(View root, String text) {
        ArrayList<View> views = new ArrayList<>();
        root.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        return views.stream().filter(view -> view.isShown() && view instanceof TextView
                && text.contentEquals(((TextView) view).getText())).findFirst().orElse(null);
    }

    // Content descriptions are matched by case-insensitive containment with no exact-match filter;
    // the first shown view, in traversal order, is returned, or null if none is shown.
    static View described(View root, String description) {
        ArrayList<View> views = new ArrayList<>();
        root.findViewsWithText(views, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return views.stream().filter(View::isShown).findFirst().orElse(null);
    }
}
