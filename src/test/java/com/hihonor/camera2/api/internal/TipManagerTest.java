/*
 * Drives a tip manager against real tip views on a Robolectric activity, running the main looper
 * after each call because the view text is checked only once the posted work has run. One test
 * checks that a hide names the hint it hides. The other checks that a text tip asked for before
 * any view is bound reaches the view bound later.
 */
package com.hihonor.camera2.api.internal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.hihonor.camera2.api.plugin.configuration.TipConfiguration;
import com.hihonor.camera2.ui.element.TipViewImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TipManagerTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own manager and no
     * tip state carries over between tests.
     */
    private final TipManager tips = new TipManager();

    private Activity activity;

    @Before
    public void openScreen() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void aHintIsHiddenOnlyByTheHintItShows() {
        TipViewImpl hint = new TipViewImpl(activity, TipConfiguration.Type.TIP_HINT);
        tips.bindTipView(hint);
        tips.showOnScreenHint("hold steady");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hold steady", hint.getMessage());

        // a late hide of an older hint leaves the newer one
        tips.hideOnScreenHint("too dark");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hold steady", hint.getMessage());
        tips.hideOnScreenHint("hold steady");
        shadowOf(Looper.getMainLooper()).idle();
        // Hiding with the text that is shown clears the view to an empty string rather than
        // keeping the old text.
        assertEquals("", hint.getMessage());
    }

    @Test
    public void aTextTipAskedBeforeItsViewIsBoundShowsWhenItIs() {
        tips.showOnScreenTipText("no signal");
        shadowOf(Looper.getMainLooper()).idle();
        TipViewImpl text = new TipViewImpl(activity, TipConfiguration.Type.TIP_TEXT_VIEW);
        tips.bindTipView(text);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("no signal", text.getMessage());
    }
}
