/*
 * Checks that OverlapBetweenLocationProcessor restores the views it hid over a location, except
 * one whose visibility other code changed after the hide. Two bars are reported as overlapping and
 * hidden together. Then the first is set to GONE from outside, and after restoreHiddenViews the
 * first must still be GONE while the second is visible again.
 */
package com.hihonor.camera2.ui.utils.processor;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.view.View;

import com.hihonor.camera2.api.platform.UiController;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.ui.element.ProMenuBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OverlapBetweenLocationProcessorMendTest {
    @Test
    public void aViewHiddenElsewhereStaysHiddenAndTheOthersAreRestored() {
        ProMenuBar first = new ProMenuBar(RuntimeEnvironment.getApplication());
        ProMenuBar second = new ProMenuBar(RuntimeEnvironment.getApplication());
        // A dynamic proxy implements UiController: getOverlappedViewsIn returns the two bars, and
        // every other method returns null.
        UiController uiController = (UiController) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {UiController.class}, (proxy, method, args) ->
                        "getOverlappedViewsIn".equals(method.getName()) ? Arrays.asList(first, second) : null);
        OverlapBetweenLocationProcessor processor = new OverlapBetweenLocationProcessor();
        processor.init(uiController);
        // The proxy ignores its arguments, so an empty Rect still makes both bars count as
        // overlapping.
        processor.hideOverlappedViews(new Rect(), Location.PREVIEW_AREA);

        // Other code hides the first bar after the processor did; restoring must not undo that.
        first.setVisibility(View.GONE);
        processor.restoreHiddenViews();

        assertEquals(View.GONE, first.getVisibility());
        assertEquals(View.VISIBLE, second.getVisibility());
    }
}
