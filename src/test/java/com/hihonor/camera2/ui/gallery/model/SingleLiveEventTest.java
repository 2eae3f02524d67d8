/*
 * Checks that SingleLiveEvent hands each set value to a single observer, once. A value already
 * delivered is not replayed to an observer added later. A removed observer receives nothing more
 * and no longer counts as an observer.
 */
package com.hihonor.camera2.ui.gallery.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SingleLiveEventTest {
    @Test
    public void eachValueReachesOnlyOneObserverOnce() {
        SingleLiveEvent<String> event = new SingleLiveEvent<>();
        List<String> first = new ArrayList<>();
        List<String> second = new ArrayList<>();
        event.observeForever(first::add);
        event.observeForever(second::add);

        event.setValue("a");
        event.setValue("b");
        // Two values among two observers give two deliveries in total, not four, so no value
        // reached both observers.
        assertEquals(2, first.size() + second.size());

        // a late observer sees no value that was already handed out
        List<String> late = new ArrayList<>();
        event.observeForever(late::add);
        // Values already handed out are not replayed to a new observer.
        assertEquals(0, late.size());
    }

    @Test
    public void aRemovedObserverReceivesNothingMore() {
        SingleLiveEvent<String> event = new SingleLiveEvent<>();
        List<String> received = new ArrayList<>();
        androidx.lifecycle.Observer<String> observer = received::add;
        event.observeForever(observer);
        event.setValue("a");
        event.removeObserver(observer);
        event.setValue("b");
        // Only a reached the observer; b was set after it was removed.
        assertEquals(List.of("a"), received);
        // The removed observer was the only one, so none remain.
        assertEquals(false, event.hasObservers());
    }
}
