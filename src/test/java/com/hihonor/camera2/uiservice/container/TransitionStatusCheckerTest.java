/*
 * Checks when TransitionStatusChecker forwards a completed status to its listener. Of two statuses
 * posted one after the other on a view, only the first reaches the listener once the main looper
 * runs. A status checked 350 ms after markStart is dropped, and the same check passes right after
 * refreshTime.
 */
package com.hihonor.camera2.uiservice.container;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TransitionStatusCheckerTest {
    @Test
    public void onlyACompletedTransitionSoonAfterItsStampIsForwarded() throws Exception {
        List<Integer> forwarded = new ArrayList<>();
        // The list is the listener, so its size counts the forwarded statuses.
        TransitionStatusChecker checker = new TransitionStatusChecker(forwarded::add);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View container = new View(activity);
        // The view is attached to a live activity, so runnables posted to it go to the main
        // looper.
        activity.setContentView(container);

        checker.postCompleted(container, 2);
        checker.postCompleted(container, 1);
        // Runs both posted tasks; only status 2, the first posted, must come through.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, forwarded.size());
        assertEquals(2, (int) forwarded.get(0));

        checker.markStart();
        // A real wait, since the stamp taken by markStart must age past what the checker accepts.
        Thread.sleep(350);
        TransitionStatusChecker.notifyIfCompleted(checker, 2);
        assertEquals(1, forwarded.size());

        // A fresh stamp brings the same check back within its window.
        checker.refreshTime();
        TransitionStatusChecker.notifyIfCompleted(checker, 2);
        assertEquals(2, forwarded.size());
    }
}
