/*
 * Robolectric tests of how a PortraitFocusView animates the alpha of its two paints: the stroke
 * paint rises from 0 to 0xff after focus() and falls back to 0 after unfocus(), while the fill
 * paint reaches 0x7f once the view is made visible and 0 once it is gone. Each change is followed
 * by idling the main looper for 500 ms, so any animation posted there can finish before its end
 * value is checked.
 */
package com.hihonor.camera2.function.fairlight;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.hihonor.camera2.utils.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PortraitFocusViewTest {
    @org.junit.Before
    public void setUp() {
        AppUtil.setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void focusRaisesTheRingAndTightensTheCutoutUnfocusFadesTheRingOut() {
        PortraitFocusView view = new PortraitFocusView(RuntimeEnvironment.getApplication(), null);
        // A new view starts with the ring fully transparent.
        assertEquals(0, view.getStrokePaint().getAlpha());

        view.focus();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(0xff, view.getStrokePaint().getAlpha());

        view.unfocus();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(0, view.getStrokePaint().getAlpha());
    }

    @Test
    public void showingDimsThePreviewAroundTheCircleAndHidingClearsIt() {
        PortraitFocusView view = new PortraitFocusView(RuntimeEnvironment.getApplication(), null);
        view.setVisibility(View.VISIBLE);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(0x7f, view.getFillPaint().getAlpha());

        view.setVisibility(View.GONE);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(0, view.getFillPaint().getAlpha());
    }
}
