package com.hihonor.camera2.api.platform;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberMethod;
import org.greenrobot.eventbus.meta.SubscriberInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The camera's event bus. Subscribers mark their handlers with
 * {@link org.greenrobot.eventbus.Subscribe}; post keeps the last event of each type, so a subscriber
 * that registers later still receives it when its handler is sticky.
 */
public class Bus {
    private final EventBus eventBus = EventBus.builder()
            .logNoSubscriberMessages(false)
            .sendNoSubscriberEvent(false)
            .addIndex(Bus::handlersOf)
            .build();

    /**
     * The handlers of a subscriber class, made accessible: many subscribers are private inner classes, whose
     * public handlers the bus could not call otherwise.
     */
    private static SubscriberInfo handlersOf(Class<?> subscriberClass) {
        List<SubscriberMethod> handlers = new ArrayList<>();
        for (Method method : subscriberClass.getDeclaredMethods()) {
            Subscribe subscribe = method.getAnnotation(Subscribe.class);
            if (subscribe != null && method.getParameterTypes().length == 1) {
                method.setAccessible(true);
                handlers.add(new SubscriberMethod(method, method.getParameterTypes()[0], subscribe.threadMode(),
                        subscribe.priority(), subscribe.sticky()));
            }
        }
        SubscriberMethod[] found = handlers.toArray(new SubscriberMethod[0]);
        return new SubscriberInfo() {
            @Override
            public Class<?> getSubscriberClass() {
                return subscriberClass;
            }

            @Override
            public SubscriberMethod[] getSubscriberMethods() {
                return found;
            }

            @Override
            public SubscriberInfo getSuperSubscriberInfo() {
                return null;
            }

            @Override
            public boolean shouldCheckSuperclass() {
                return true;
            }
        };
    }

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
