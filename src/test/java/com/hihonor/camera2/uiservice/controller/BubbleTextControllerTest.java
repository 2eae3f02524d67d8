/*
 * Checks when a BubbleRestoreState asks for its tip bubble. The bubble shows when no time is kept
 * under its key in the persist_never_restore preferences. It stays hidden when the kept time is
 * six days old and shows again at eight days. After saveDismissTime it stays hidden for good.
 */
package com.hihonor.camera2.uiservice.controller;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.hihonor.camera2.utils.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BubbleTextControllerTest {
    /**
     * One day in milliseconds, 86,400,000; the long factor makes the product a long.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    @Test
    public void aTipBubbleShowsUntilSeenComesBackAfterAWeekAndNeverAfterTheUserDismissedIt() {
        PreferencesUtil.init(RuntimeEnvironment.getApplication());
        BubbleTextController.BubbleRestoreState bubble =
                new BubbleTextController.BubbleRestoreState("test_bubble_shown", 0, "test_text", 0, "test_bubble_");
        assertTrue(bubble.needShowBubbleText());

        // Writes the last-shown time straight into preferences, as milliseconds in a string. Six
        // and eight days back fall on either side of the week after which the bubble may come
        // back.
        PreferencesUtil.writeString("persist_never_restore", "test_bubble_shown",
                String.valueOf(System.currentTimeMillis() - 6 * DAY));
        assertFalse(bubble.needShowBubbleText());
        PreferencesUtil.writeString("persist_never_restore", "test_bubble_shown",
                String.valueOf(System.currentTimeMillis() - 8 * DAY));
        assertTrue(bubble.needShowBubbleText());

        bubble.saveDismissTime();
        // The kept time is still eight days old here, yet the dismissal keeps the bubble hidden.
        assertFalse(bubble.needShowBubbleText());
    }
}
