/*
 * Tests the dispatch order of TouchEventManager by TouchEventRank, and the return value of
 * TouchInterceptListener. Each listener appends its name to calls and returns a fixed answer.
 */
package com.hihonor.camera2.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.hihonor.camera2.api.uicontroller.TouchEventRank;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TouchEventManagerTest {
    /**
     * All listeners in a test share this list, so it shows the order in which the manager called
     * them.
     */
    private final List<String> calls = new ArrayList<>();

    private View.OnTouchListener listener(String name, boolean takes) {
        return (view, event) -> {
            calls.add(name);
            return takes;
        };
    }

    /**
     * A single down event at (1, 1) with meta state 0, whose down time and event time are both
     * now.
     */
    private static MotionEvent down() {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0);
    }

    @Test
    public void listenersHearEventsInRankOrderUntilOneTakesIt() {
        TouchEventManager manager = new TouchEventManager();
        View view = new View(RuntimeEnvironment.getApplication());
        View.OnTouchListener zoom = listener("zoom", false);
        manager.addTouchListener(listener("default", true), TouchEventRank.Default);
        manager.addTouchListener(zoom, TouchEventRank.ZOOM);
        manager.addTouchListener(listener("ball", false), TouchEventRank.ExposureBall);
        manager.addTouchListener(listener("swipe", false), TouchEventRank.SwipeOnPreview);

        // Default returns true, so the manager reports the event as taken. The swipe listener is
        // not among those called.
        assertTrue(manager.onTouch(view, down()));
        assertEquals(List.of("ball", "zoom", "default"), calls);

        calls.clear();
        // Adding zoom again under another rank moves it there rather than keeping it twice: zoom
        // is not heard on the next event.
        manager.addTouchListener(zoom, TouchEventRank.SwipeOnPreview);
        manager.onTouch(view, down());
        assertEquals(List.of("ball", "default"), calls);
    }

    @Test
    public void anAreaKeepsUntakenEventsOnlyWhenItIntercepts() {
        View view = new View(RuntimeEnvironment.getApplication());
        TouchInterceptListener passing = new TouchInterceptListener(false);
        passing.addTouchListener(listener("preview", false), TouchEventRank.Default);
        // When it does not intercept and its only listener declines, the area returns false.
        assertFalse(passing.onTouch(view, down()));
        // When it intercepts, the area returns true even with no listeners added.
        assertTrue(new TouchInterceptListener(true).onTouch(view, down()));
    }
}
