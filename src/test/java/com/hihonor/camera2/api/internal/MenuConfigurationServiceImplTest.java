/*
 * Checks how MenuConfigurationServiceImpl passes key changes to registered listeners. Recorder
 * turns each callback into a string, and awaitCalls waits for a count instead of expecting the
 * calls to be done when the service returns. On registration a listener gets each of its keys'
 * current values at once, then later changes of those keys only. A removed listener hears nothing
 * more.
 */
package com.hihonor.camera2.api.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.platform.service.MenuConfigurationService;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public class MenuConfigurationServiceImplTest {
    private static final class Recorder extends MenuConfigurationService.MenuConfigurationListener {
        /**
         * A copy-on-write list, because the service may call back on another thread while the test
         * thread polls size and reads entries.
         */
        final List<String> calls = new CopyOnWriteArrayList<>();

        @Override
        public void onStoredConfigurationChanged(int changeType, @NonNull String key, @NonNull String value) {
            // The "stored" prefix tells stored-value callbacks apart from plain configuration
            // changes in the same log.
            calls.add("stored " + changeType + " " + key + "=" + value);
        }

        @Override
        public void onConfigurationChanged(int changeType, @NonNull String key, @NonNull String value) {
            calls.add(changeType + " " + key + "=" + value);
        }

        /**
         * Polls every 10 ms for up to 5 seconds, then asserts at least count calls. More calls
         * than count also pass, so the exact counts are checked separately.
         */
        void awaitCalls(int count) throws InterruptedException {
            long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(5);
            while (calls.size() < count && System.currentTimeMillis() < end) {
                Thread.sleep(10);
            }
            assertTrue(calls.size() >= count);
        }
    }

    @Test
    public void listenersGetTheStoredValueWhenAddedAndEveryChangeOfTheirKey() throws InterruptedException {
        MenuConfigurationServiceImpl service = new MenuConfigurationServiceImpl();
        Recorder recorder = new Recorder();
        // Registering a key replays its current value at once; nothing has been set yet, so the
        // value is empty and the change type is printed as 2.
        service.addMenuConfigurationListener(recorder, "flash");
        recorder.awaitCalls(1);
        assertEquals("2 flash=", recorder.calls.get(0));

        // The assertion expects CHANGE_TYPE_USER to print as 1.
        service.onConfigurationChanged(MenuConfigurationService.CHANGE_TYPE_USER, "flash", "on");
        recorder.awaitCalls(2);
        assertEquals("1 flash=on", recorder.calls.get(1));

        // The recorder listens only to flash, so this timer change must not reach it, as the final
        // size check shows.
        service.onConfigurationChanged(MenuConfigurationService.CHANGE_TYPE_USER, "timer", "3");
        Recorder late = new Recorder();
        // The array form registers each key and replays both current values in array order, each
        // with change type 2.
        service.addMenuConfigurationListener(late, new String[] {"flash", "timer"});
        late.awaitCalls(2);
        assertEquals("2 flash=on", late.calls.get(0));
        assertEquals("2 timer=3", late.calls.get(1));
        // The first listener got neither the timer change nor the replay meant for the late
        // listener.
        assertEquals(2, recorder.calls.size());
    }

    @Test
    public void removedListenersHearNothingMore() throws InterruptedException {
        MenuConfigurationServiceImpl service = new MenuConfigurationServiceImpl();
        Recorder removed = new Recorder();
        Recorder kept = new Recorder();
        service.addMenuConfigurationListener(removed, "hdr");
        removed.awaitCalls(1);
        service.addMenuConfigurationListener(kept, "hdr");
        kept.awaitCalls(1);
        // kept was registered on the same key before this removal, so the removal must drop only
        // the given listener.
        service.removeMenuConfigurationListener(removed, "hdr");

        // CHANGE_TYPE_OTHER is expected to print as 3, and it arrives through the stored-value
        // callback.
        service.onStoredConfigurationChanged(MenuConfigurationService.CHANGE_TYPE_OTHER, "hdr", "off");
        kept.awaitCalls(2);
        assertEquals("stored 3 hdr=off", kept.calls.get(1));
        // Checked after kept got its second call, so a late delivery to the removed listener would
        // most likely already be in its log.
        assertEquals(1, removed.calls.size());
    }
}
