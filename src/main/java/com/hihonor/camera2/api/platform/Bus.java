package com.hihonor.camera2.api.platform;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * The camera's event bus. Subscribers mark their handlers with
 * {@link org.greenrobot.eventbus.Subscribe}; post keeps the last event of each type, so a subscriber
 * that registers later still receives it when its handler is sticky.
 */
public class Bus {
    private final EventBus eventBus = EventBus.builder()
            .logNoSubscriberMessages(false)
            .sendNoSubscriberEvent(false)
            .build();

    /**
     * Register a subscriber; registering the same subscriber twice has no further effect, and one
     * without handlers (such as the page switcher) has nothing to receive.
     *
     * @param subscriber the subscriber.
     */
    public void register(Object subscriber) {
        if (subscriber != null && !eventBus.isRegistered(subscriber)) {
            try {
                eventBus.register(subscriber);
            } catch (EventBusException e) {
                // no @Subscribe handler: nothing to deliver to it
                return;
            }
        }
    }

    /**
     * Unregister a subscriber.
     *
     * @param subscriber the subscriber.
     */
    public void unregister(Object subscriber) {
        if (subscriber != null && eventBus.isRegistered(subscriber)) {
            eventBus.unregister(subscriber);
        }
    }

    /**
     * Post an event and keep it as the last event of its type.
     *
     * @param event the event.
     */
    public void post(Object event) {
        eventBus.postSticky(event);
    }

    /**
     * Post an event without keeping it.
     *
     * @param event the event.
     */
    public void postNoSticky(Object event) {
        eventBus.post(event);
    }

    /**
     * Get the last event posted of a type.
     *
     * @param eventType the event type.
     * @param <T> the event type.
     * @return the last event, or null if none was posted.
     */
    public <T> T getStickyEvent(Class<T> eventType) {
        return eventBus.getStickyEvent(eventType);
    }
}
