/*
 * Checks the event bus wrapper with greenrobot subscribers. post keeps the last event of each type
 * and hands it to sticky subscribers registered later. postNoSticky reaches only the current
 * subscribers and keeps nothing. register and unregister accept repeats and objects that have no
 * handlers.
 */
package com.hihonor.camera2.api.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class BusTest {
    static final class Event {
    }

    public static final class StickySubscriber {
        final List<Event> received = new ArrayList<>();

        @Subscribe(sticky = true)
        public void onEvent(Event event) {
            received.add(event);
        }
    }

    public static final class PlainSubscriber {
        final List<Event> received = new ArrayList<>();

        @Subscribe
        public void onEvent(Event event) {
            received.add(event);
        }
    }

    @Test
    public void postKeepsTheLastEventForLaterStickySubscribers() {
        Bus bus = new Bus();
        Event first = new Event();
        Event last = new Event();
        bus.post(first);
        bus.post(last);
        // Of two posts of the same type, only the later one is kept.
        assertSame(last, bus.getStickyEvent(Event.class));

        StickySubscriber late = new StickySubscriber();
        bus.register(late);
        // Register delivers exactly one event, the kept last one, and not the earlier first one.
        assertEquals(1, late.received.size());
        assertSame(last, late.received.get(0));
    }

    @Test
    public void postNoStickyReachesOnlyRegisteredSubscribersAndIsNotKept() {
        Bus bus = new Bus();
        PlainSubscriber subscriber = new PlainSubscriber();
        bus.register(subscriber);
        bus.postNoSticky(new Event());
        assertEquals(1, subscriber.received.size());
        assertNull(bus.getStickyEvent(Event.class));

        StickySubscriber late = new StickySubscriber();
        bus.register(late);
        // Nothing was kept, so a sticky subscriber registered after the post receives nothing.
        assertEquals(0, late.received.size());
    }

    @Test
    public void registeringTwiceDeliversOnceAndUnregisterStopsDelivery() {
        Bus bus = new Bus();
        // a subscriber without handlers, such as the page switcher, registers without harm
        Object noHandlers = new StringBuilder();
        bus.register(noHandlers);
        bus.unregister(noHandlers);
        PlainSubscriber subscriber = new PlainSubscriber();
        bus.register(subscriber);
        bus.register(subscriber);
        bus.postNoSticky(new Event());
        // Registering twice still gives a single delivery for each post.
        assertEquals(1, subscriber.received.size());

        bus.unregister(subscriber);
        bus.unregister(subscriber);
        bus.postNoSticky(new Event());
        assertEquals(1, subscriber.received.size());
    }
}
