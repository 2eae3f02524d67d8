/*
 * Builds a SmartFocusLockIndicator on the application context and drives it with the main looper's
 * clock. Each test shows a frame at a point, runs five seconds of tasks, then checks the drawable
 * resource the frame came from and needShow.
 */
package com.hihonor.camera2.function.smartfocus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.os.Looper;
import android.view.View;

import com.hihonor.camera.R;
import com.hihonor.camera2.utils.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The smart focus frame: the lock frame offered at a touched point fades away by itself, while the
 * frame on a tracked object stays until it is hidden.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SmartFocusLockIndicatorTest {
    private SmartFocusLockIndicator indicator;

    @Before
    public void createIndicator() {
        AppUtil.initialize(RuntimeEnvironment.getApplication());
        indicator = new SmartFocusLockIndicator(RuntimeEnvironment.getApplication());
    }

    /**
     * The resource id the current drawable was created from, as Robolectric records it.
     */
    private int shownImage() {
        return shadowOf(indicator.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void offeredLockFrameFadesAwayByItself() {
        assertEquals(View.GONE, indicator.getVisibility());
        indicator.showLockIndicator(new Point(100, 200));
        // Five seconds is enough for the offered lock frame to end: needShow reports false while
        // the drawable is still the lock image.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(R.drawable.feature_device_ic_camera_capture_selectroicuta, shownImage());
        assertFalse(indicator.needShow());
    }

    @Test
    public void trackingFrameStaysUntilHidden() {
        indicator.showTrackingFrame(new Point(100, 200));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(R.drawable.feature_device_ic_camera_capture_selectroicutat, shownImage());
        // After the same five seconds the tracking frame still reports needShow.
        assertTrue(indicator.needShow());
        indicator.setVisible(true);
        // hideImmediately after setVisible(true), followed by running the pending tasks, clears
        // needShow.
        indicator.hideImmediately();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(indicator.needShow());
    }
}
