package com.hihonor.camera.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.hardware.camera2.CaptureRequest;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import camerakeys.CaptureRequestKeys;

import com.hihonor.camera.R;
import com.hihonor.camera2.uiservice.renderer.view.RulerSeekBar;

import devicehost.ShadowStandInCaptureSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** Pro mode's ISO and shutter dials, turned by touch, to the preview request. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, instrumentedPackages = {"com.hihonor.camera2.utils", "prodials"})
public class ProDialsLaunchTest {
    @Before
    public void newUser() {
        new FunctionsTest().newUser();
    }

    /**
     * In pro, a touch on ISO opens its dial above the panel; a drag along it sets the ISO shown on the item in
     * the repeating request; S then opens the shutter dial, whose drag sets a manual exposure time.
     */
    @Test
    public void theIsoAndShutterDialsReachThePreviewRequest() {
        CameraActivity activity = CaptureModesTest.pick(Viewfinder.open().get(), "Pro",
                "com.hihonor.camera2.mode.prophoto.ProPhotoMode");
        View panel = activity.findViewById(R.id.level1_layout);
        View dials = activity.findViewById(R.id.level2_layout);
        Viewfinder.waitFor(() -> withText(panel, "ISO") != null);
        // the first touch takes pro mode's tip bubble away, as on the device
        Viewfinder.touch(activity, withText(panel, "ISO"), 0.5f, 0.5f);
        Viewfinder.touch(activity, withText(panel, "ISO"), 0.5f, 0.5f);
        Viewfinder.waitFor(() -> dial(dials) != null);
        drag(activity, dial(dials));
        TextView iso = (TextView) ((View) withText(panel, "ISO").getParent()).findViewById(R.id.pro_double_text_value);
        Viewfinder.waitFor(() -> iso.getText().toString().matches("\\d+") && Integer.valueOf(iso.getText().toString())
                .equals(ShadowStandInCaptureSession.lastRepeating().get(CaptureRequestKeys.ISO)));

        View isoDial = dial(dials);
        Viewfinder.touch(activity, withText(panel, "S"), 0.5f, 0.5f);
        Viewfinder.waitFor(() -> dial(dials) != null && dial(dials) != isoDial);
        drag(activity, dial(dials));
        Viewfinder.waitFor(() -> {
            Integer time = ShadowStandInCaptureSession.lastRepeating().get(CaptureRequestKeys.EXPOSURE_TIME);
            return time != null && time > 0;
        });
        CaptureRequest preview = ShadowStandInCaptureSession.lastRepeating();
        assertEquals(Integer.valueOf(iso.getText().toString()), preview.get(CaptureRequestKeys.ISO));
        assertTrue(preview.get(CaptureRequestKeys.EXPOSURE_TIME) > 0);
    }

    /** A finger's drag along the dial, from 60 % to 20 % of its width. */
    static void drag(CameraActivity activity, View dial) {
        int[] at = new int[2];
        dial.getLocationInWindow(at);
        float y = at[1] + dial.getHeight() / 2f;
        float x = at[0] + dial.getWidth() * 0.6f;
        long time = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 50, MotionEvent.ACTION_MOVE,
                    x - dial.getWidth() * 0.04f * i, y, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time + 600, MotionEvent.ACTION_UP,
                x - dial.getWidth() * 0.4f, y, 0));
    }

    /** The dial shown in the panel's level two, if any. */
    static View dial(View view) {
        if (view instanceof RulerSeekBar) {
            return view.isShown() ? view : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = dial(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View withText(View root, String text) {
        ArrayList<View> views = new ArrayList<>();
        root.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        return views.stream().filter(view -> view.isShown() && view instanceof TextView
                && text.contentEquals(((TextView) view).getText())).findFirst().orElse(null);
    }
}
