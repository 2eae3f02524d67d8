/*
 * Drives the black screen function on the main looper's virtual clock. It is initialised with the
 * environment from FunctionFakes, gets a state callback on the BlackScreenService of the same
 * platform, and is then attached to the mode. The test advances time in whole seconds and reads
 * three things: the "black"/"back" entries, the cover view passed to ui.showFullScreenView, and
 * the capture process callback the function registered. Together these show when blackout starts,
 * when it ends and what holds it off.
 */
package com.hihonor.camera2.function.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.hihonor.camera2.api.platform.BlackScreenEmptyCoverView;
import com.hihonor.camera2.api.platform.FullScreenView;
import com.hihonor.camera2.api.platform.service.BlackScreenService;
import com.hihonor.camera2.api.plugin.core.CameraCaptureProcessCallback;
import com.hihonor.camera2.function.FunctionFakes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * After two minutes without use the screen goes black until it is touched; not while a mode holds
 * it off, and not during a shot or a recording.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BlackScreenFunctionTest {
    /**
     * Entries appended by the state callback in the order onEnter and onExit fire; each check
     * compares the whole list.
     */
    private final List<String> states = new ArrayList<>();

    /**
     * Advances the main looper's clock by the given seconds and runs every task that falls due, so
     * the idle timer fires without real sleeping.
     */
    private static void wait(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void theScreenGoesBlackWhenIdleAndComesBackOnATouch() {
        FunctionFakes camera = new FunctionFakes(Robolectric.buildActivity(Activity.class).create().get());
        BlackScreenFunction screen = FunctionFakes.register(new Activator(), BlackScreenFunction.class).get(0);
        screen.init(camera.environment());
        BlackScreenService service = camera.platform.getService(BlackScreenService.class);
        service.addCallback(new BlackScreenService.BlackScreenStateCallback() {
            @Override
            public void onEnter() {
                states.add("black");
            }

            @Override
            public void onExit() {
                states.add("back");
            }
        });
        screen.attach(camera.mode);

        // 119 s adds nothing and 2 s more (121 s in all) blacks the screen, so the idle limit lies
        // between those two marks.
        wait(119);
        assertEquals(List.of(), states);
        wait(2);
        assertEquals(List.of("black"), states);
        FullScreenView cover = (FullScreenView) camera.last("ui.showFullScreenView")[0];
        assertTrue(cover instanceof BlackScreenEmptyCoverView);
        long now = SystemClock.uptimeMillis();
        // A single ACTION_UP on the cover ends blackout, and onExit has already run when the next
        // line checks, with no idling in between.
        cover.getView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(List.of("black", "back"), states);
        assertEquals("BlackScreenEmptyCoverView", camera.last("ui.hideFullScreenView")[0]);

        // Neither 300 s with blackout disabled nor 300 s with a shot in progress may add an entry;
        // the list is checked only after both.
        service.disableBlackScreen();
        wait(300);
        service.enableBlackScreen();
        CameraCaptureProcessCallback shots = (CameraCaptureProcessCallback) camera.last("capture.addCaptureProcessCallback")[0];
        shots.onCaptureProcessStarted(null);
        wait(300);
        assertEquals(List.of("black", "back"), states);
        shots.onCaptureProcessCompleted(null, null);
        // Once the shot completes, 121 s of idling blacks the screen again.
        wait(121);
        assertEquals(List.of("black", "back", "black"), states);
    }
}
