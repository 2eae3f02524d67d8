/*
 * Checks a countdown timer against a screen whose UI service is a dynamic proxy that logs every
 * centre-tip call into the shared tips list. Robolectric's main looper is paused, so the timer's
 * ticks run only when the test idles it, which lets each assertion read the text, tip type and
 * final "hidden" entry at a known point in time.
 */
package com.hihonor.camera2.modebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.os.Looper;

import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.BusController;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.uiservice.TipType;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.utils.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CountDownTimerImplTest {
    /**
     * Each show call adds "<text> <tip type>" and each call made with no arguments adds "hidden";
     * JUnit builds a new test instance per test, so the list starts empty each time.
     */
    private final List<String> tips = new ArrayList<>();

    /** The camera screen: its environment holds the UI service that shows the centre tip. */
    private final class Screen extends ContextWrapper implements BusController {
        Screen() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public Bus getBus() {
            return null;
        }

        @Override
        public CameraEnvironment getCameraEnvironment() {
            // Any method whose name ends in CenterTip is logged, and a null argument array is
            // taken as a hide call; every other method answers false for a boolean return and null
            // otherwise.
            UiServiceInterface ui = (UiServiceInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {UiServiceInterface.class}, (proxy, method, args) -> {
                    if (method.getName().endsWith("CenterTip")) {
                        tips.add(args == null ? "hidden" : args[0] + " " + args[1]);
                    }
                    return method.getReturnType() == boolean.class ? (Object) false : null;
                });
            // Every CameraEnvironment method returns the same UI proxy whatever it asks for, so
            // the timer reaches this UI service however it looks it up.
            return (CameraEnvironment) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {CameraEnvironment.class}, (proxy, method, args) -> ui);
        }

        @Override
        public FunctionEnvironmentInterface getFunctionEnvironment() {
            return null;
        }
    }

    @Before
    public void setUp() {
        AppUtil.setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theTimerCountsDownInTenthsThenHidesTheTipAndTellsTheListener() {
        // With the US locale, numbers formatted with the default locale use a dot, which the "2.9"
        // and "1.9" prefixes below expect.
        Locale.setDefault(Locale.US);
        List<String> finished = new ArrayList<>();
        // A 3000 ms countdown that ticks every 100 ms and shows its tip with the seconds tip type.
        CountDownTimerImpl timer = new CountDownTimerImpl(new Screen(), 3000, 100, TipType.COUNT_DOWN_TIME_SECOND);
        // The listener records how many tips exist when it fires, so the later check shows it runs
        // before the final hide is logged.
        timer.setTimerListener(() -> finished.add("finished with " + tips.size() + " tips"));
        assertFalse(timer.isCountingDown());
        timer.start();
        // idle runs only tasks already due, so this is the first tick, before any looper time
        // passes.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tips.get(0).endsWith("COUNT_DOWN_TIME_SECOND"));
        // The first tip reads 3 or 2.9 depending on whether the first tick counts the time already
        // spent.
        assertTrue(tips.get(0), tips.get(0).startsWith("3") || tips.get(0).startsWith("2.9"));
        // The last tick due by 1150 ms is the one at 1100 ms, leaving 1900 ms, shown as 1.9.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1150));
        assertTrue(timer.isCountingDown());
        assertTrue(tips.get(tips.size() - 1), tips.get(tips.size() - 1).startsWith("1.9"));
        // 1150 + 2500 = 3650 ms is past the 3000 ms total, so the countdown has ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals("hidden", tips.get(tips.size() - 1));
        assertEquals(List.of("finished with " + (tips.size() - 1) + " tips"), finished);
        assertFalse(timer.isCountingDown());
    }

    @Test
    public void anHourLongCountdownShowsHoursMinutesAndSecondsAndACancelHidesIt() {
        // 3725000 ms is 1 h, 2 min and 5 s, which the hour tip type shows as 01:02:05.
        CountDownTimerImpl timer = new CountDownTimerImpl(new Screen(), 3725_000, 1000, TipType.COUNT_DOWN_TIME_HOUR);
        timer.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("01:02:05 COUNT_DOWN_TIME_HOUR", tips.get(0));
        // Cancelling hides the tip at once, without any looper time passing.
        timer.onCancel();
        assertEquals("hidden", tips.get(1));
        assertFalse(timer.isCountingDown());
        // Five more seconds add no tips, so a cancelled timer posts no further ticks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(2, tips.size());
    }
}
