package com.hihonor.camera.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hihonor.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Night's stop over the shutter while it exposes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, instrumentedPackages = {"com.hihonor.camera2.utils", "nightstop"},
        qualifiers = "w411dp-h891dp")
public class NightStopLaunchTest {
    /**
     * Night from More by touch, the shutter by touch, then, at the count's first number, a touch at the centre of the
     * stop that stands over the shutter, twice: the count stops before its end and the photo is saved. Without the mend
     * the stop stood at the top of the screen with no picture, and the shutter's place let the count run on. The
     * shutter's ring animates during the count, and each frame it asks for moves the looper's clock on, so the whole
     * 1 s count passes within one idle of the looper: the finger's touch comes as the next message after the count's
     * first number (as Viewfinder.touch touches, without its idle first).
     */
    @Test
    public void aTouchOnTheStopOverTheShutterEndsTheExposure() {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        NightCountLaunchTest.night(activity);
        View page = activity.findViewById(R.id.full_screen_page);
        View shutter = activity.findViewById(R.id.shutter_button);
        TextView count = activity.findViewById(R.id.center_big_text);
        List<String> shown = new ArrayList<>();
        ImageView[] touched = new ImageView[1];
        float[] stopCentre = new float[2];
        count.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int before, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int after) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                if (!count.isShown() || !page.isShown()) {
                    return;
                }
                shown.add(text.toString());
                ImageView stop = page.findViewById(R.id.super_night_shutter);
                if (touched[0] == null && text.toString().matches("\\d\\.\\d") && stop != null && stop.isShown()) {
                    touched[0] = stop;
                    int[] at = new int[2];
                    stop.getLocationInWindow(at);
                    stopCentre[0] = at[0] + stop.getWidth() / 2f;
                    stopCentre[1] = at[1] + stop.getHeight() / 2f;
                    new Handler(Looper.getMainLooper()).postAtFrontOfQueue(() -> {
                        long time = SystemClock.uptimeMillis();
                        activity.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN,
                                stopCentre[0], stopCentre[1], 0));
                        activity.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP,
                                stopCentre[0], stopCentre[1], 0));
                    });
                }
            }
        });
        int[] at = new int[2];
        shutter.getLocationInWindow(at);
        float shutterX = at[0] + shutter.getWidth() / 2f;
        float shutterY = at[1] + shutter.getHeight() / 2f;
        for (int shot = 1; shot <= 2; shot++) {
            int rows = shot;
            shown.clear();
            touched[0] = null;
            Viewfinder.touch(activity, shutter, 0.5f, 0.5f);
            Viewfinder.waitFor(() -> Viewfinder.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) == rows
                    && !page.isShown() && Viewfinder.isReady(activity));
            assertNotNull("the stop shown during the count " + shown, touched[0]);
            assertNotNull("the stop's picture", touched[0].getDrawable());
            assertEquals("the stop's centre x", shutterX, stopCentre[0], 0.5f);
            assertEquals("the stop's centre y", shutterY, stopCentre[1], 0.5f);
            assertTrue("the count stopped before its end: " + shown, shown.stream().filter(
                    t -> t.matches("\\d\\.\\d")).count() <= 2);
        }
        controller.pause().stop().destroy();
    }
}
