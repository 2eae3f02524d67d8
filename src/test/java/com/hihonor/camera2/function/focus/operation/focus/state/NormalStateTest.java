/*
 * Robolectric tests of NormalState's handling of taps, captures and focus requests. Its host,
 * manual operation and settings are dynamic proxies that log every call as "name [args]", keep
 * each lock's arguments and answer lock with a settable result. Boolean methods answer true only
 * when their name is in trueAnswers. The tests check the region a tap sends, when a capture is
 * held back or let through, and how a refused focus request is retried once unlocked.
 */
package com.hihonor.camera2.function.focus.operation.focus.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Point;
import android.graphics.Rect;

import com.hihonor.camera2.api.platform.RectRegion;
import com.hihonor.camera2.function.focus.operation.ManualOperation;
import com.hihonor.camera2.function.focus.ui.Indicator;

import focusbase.FocusStateSettings;
import holder.FocusStateHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NormalStateTest {
    /** Every call made on the stand-ins, as "name [args]". */
    private final List<String> calls = new ArrayList<>();
    /**
     * Argument arrays of each lock call, in order, so the tests can inspect the region that was
     * sent.
     */
    private final List<Object[]> locks = new ArrayList<>();
    /**
     * Names of boolean methods that answer true; every other boolean method answers false.
     */
    private final Set<String> trueAnswers = new HashSet<>();
    /**
     * What every lock call returns; the last test sets -1 to make the lock fail.
     */
    private int lockResult = 0;

    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<T> type) {
        return (T) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {type}, (p, m, args) -> {
            calls.add(m.getName() + " " + (args == null ? "[]" : Arrays.toString(args)));
            if ("lock".equals(m.getName())) {
                locks.add(args);
                return lockResult;
            }
            if (m.getReturnType() == boolean.class) {
                return trueAnswers.contains(m.getName());
            }
            if (m.getReturnType() == Indicator.class) {
                // Indicator getters get another recorder, so calls on the indicator are logged in
                // the same list.
                return recorder(Indicator.class);
            }
            return m.getReturnType() == int.class ? 0 : null;
        });
    }

    @SuppressWarnings("unchecked")
    private NormalState state(boolean pendingCapture) {
        return new NormalState(recorder(FocusStateHost.class), recorder(ManualOperation.class),
                recorder(FocusStateSettings.class), pendingCapture);
    }

    @Test
    public void tapLocksFocusOnASquareCentredOnThePoint() {
        NormalState state = state(false);
        Point tap = new Point(400, 300);
        assertTrue(state.startTouchFocus(tap, false));
        Object[] lock = locks.get(0);
        assertEquals(ManualOperation.FocusRegion.SpecificRegion, lock[0]);
        Rect rect = ((RectRegion) lock[1]).getRect();
        // The centre may be off by up to 1 pixel, which the delta allows.
        assertEquals(400, rect.centerX(), 1);
        assertEquals(300, rect.centerY(), 1);
        assertTrue(rect.width() > 0);
        assertEquals(rect.width(), rect.height());
        assertTrue(calls.contains("onStart [" + tap + ", true]"));

        // A second tap may not interrupt the running scan unless the settings allow it.
        assertFalse(state.startTouchFocus(new Point(10, 10), false));
        trueAnswers.add("isInterruptTafSupported");
        assertTrue(state.startTouchFocus(new Point(10, 10), false));
        // The refused tap made no lock call, so only two locks were recorded.
        assertEquals(2, locks.size());
    }

    @Test
    public void captureDuringScanWaitsForFocusThenUnlocksLater() {
        trueAnswers.add("isAutoUnlockAfterFocus");
        NormalState state = state(false);
        state.startTouchFocus(new Point(100, 100), false);
        state.handleCapture();
        // The capture is held while the tap's scan is running.
        assertFalse(calls.contains("continueCapture []"));
        state.onFocusCompleted(true);
        assertEquals(1, calls.stream().filter("continueCapture []"::equals).count());
        // Because isAutoUnlockAfterFocus answers true, completion also requests an unlock of the
        // last locked region with a 3000 ms delay.
        assertTrue(calls.contains("unlock [LastLockedRegion, null, 3000]"));
    }

    @Test
    public void focusRequestRefusedWhileBusyIsRetriedOnUnlock() {
        NormalState state = state(false);
        state.lockFocus();
        RectRegion face = new RectRegion(10, 10, 50, 50, 1000);
        assertFalse(state.requestFocus(true, face, true));
        // The refused request switches to no other state yet.
        assertTrue(calls.stream().noneMatch(c -> c.startsWith("switchState")));
        state.onUnlocked();
        // On unlock the held request is retried, shown by a switchState call whose first argument
        // prints with the DetectingState class name.
        assertTrue(calls.stream().anyMatch(c -> c.startsWith("switchState [" + DetectingState.class.getName())));
    }

    @Test
    public void aScanWhoseLockFailsIsNotReportedAsStartedAndLetsTheCaptureGoOn() {
        lockResult = -1;
        NormalState state = state(false);
        // With the lock failing, startScan reports false and the pending capture is not held.
        assertFalse(state.startScan());
        state.handleCapture();
        assertTrue(calls.contains("continueCapture []"));
    }
}
