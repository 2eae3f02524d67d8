/*
 * Builds RoundProgressBar from attribute sets and checks its maximum and progress. A layout-given
 * maximum is read, and progress above it is held at the maximum. Negative progress or a negative
 * maximum throws and leaves the progress as it was, and without attributes the maximum is 100.
 */
package com.hihonor.camera2.ui.element.materialview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.util.AttributeSet;

import com.hihonor.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RoundProgressBarTest {
    /**
     * Read as each test instance is created, after the test runner has set up the application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theLayoutsMaximumIsReadAndProgressStaysWithinIt() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.rpbMax, "50")
                .addAttribute(R.attr.rpbRoundWidth, "3dp")
                .build();
        // Built from rpbMax 50 and a 3dp ring width.
        RoundProgressBar bar = new RoundProgressBar(app, attrs);
        assertEquals(50, bar.getMax());

        bar.setProgress(20);
        assertEquals(20, bar.getProgress());
        bar.setProgress(80);
        // 80 is above the maximum of 50, so the stored progress is 50.
        assertEquals(50, bar.getProgress());
        assertThrows(IllegalArgumentException.class, () -> bar.setProgress(-1));
        assertThrows(IllegalArgumentException.class, () -> bar.setMax(-1));
        // Neither failed call changed the progress.
        assertEquals(50, bar.getProgress());
    }

    @Test
    public void withoutAttributesTheMaximumIsAHundred() {
        RoundProgressBar bar = new RoundProgressBar(app, Robolectric.buildAttributeSet().build());
        assertEquals(100, bar.getMax());
    }
}
