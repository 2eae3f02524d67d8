/*
 * Checks ConflictManager with three ConflictableView tips that differ only in priority. Once both
 * priority-2 tips show, the listener's latest list holds just those two and the priority-5 tip
 * turns INVISIBLE, so the lower number wins here. Hiding both brings the low tip back as the only
 * content.
 */
package com.hihonor.camera2.ui.container;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import com.hihonor.camera2.commonui.Conflictable;
import com.hihonor.camera2.ui.element.ConflictableView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConflictManagerTest {
    private static class Tip extends ConflictableView {
        /**
         * Priority is fixed when the tip is built and returned unchanged by getPriority.
         */
        private final int priority;

        Tip(Context context, int priority) {
            super(context);
            this.priority = priority;
        }

        @Override
        public int getPriority() {
            return priority;
        }
    }

    @Test
    public void onlyTheMostUrgentTipsThatWantToShowAreVisible() {
        Context context = RuntimeEnvironment.getApplication();
        Tip first = new Tip(context, 2);
        Tip second = new Tip(context, 2);
        Tip low = new Tip(context, 5);
        ConflictManager manager = new ConflictManager();
        List<List<Conflictable>> shown = new ArrayList<>();
        // The listener records each content list it receives; the assertions read only the latest
        // one.
        manager.addContentVisibilityChangeListener(shown::add);
        manager.addChildConflictable(first);
        manager.addChildConflictable(second);
        manager.addChildConflictable(low);

        low.show(true);
        assertEquals(View.VISIBLE, low.getVisibility());
        first.show(true);
        second.show(true);
        // equal priorities show together and push the lower one out
        assertEquals(Arrays.asList(first, second), shown.get(shown.size() - 1));
        assertEquals(View.INVISIBLE, low.getVisibility());

        first.hide(true);
        second.hide(true);
        assertEquals(Arrays.asList(low), shown.get(shown.size() - 1));
        assertEquals(View.VISIBLE, low.getVisibility());
        // A hidden tip ends INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, first.getVisibility());
    }
}
